/*
 * Backs an expandable menu list from a category list plus a map from each category to its dishes,
 * with each dish row showing its portions, kitchen and ordered quantity. All order changes are
 * left to static OrderBag methods: plus and minus clicks update the shared order, set the row's
 * count label from OrderBag's result, apply the take-away rule and then notify the registered
 * OnDishClickListener. The list and map are kept by reference, so the caller's later changes to
 * them are what the adapter reads.
 */
package adapters;

import DorlaTec.OnDishClickListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.AppCache;
import common.OrderBag;

import nordebex.smartdinein.R;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import models.DishCategoriesModel;
import models.DishPortionsModel;
import models.DishesModel;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * An Activity rather than a plain Context, so its own layout inflater can be used for child
     * rows; it also creates portion labels and shows messages.
     */
    private Activity context;
    /**
     * Every category in Categories must be a key here, otherwise the lookup returns null and
     * getChild and getChildrenCount throw; lookup relies on DishCategoriesModel's equals and
     * hashCode.
     */
    private Map<DishCategoriesModel, List<DishesModel>> CatDishes;
    private List<DishCategoriesModel> Categories;
    private OnDishClickListener Watcher;

    /**
     * Both collections are stored as given, not copied; after changing them the caller must call
     * notifyDataSetChanged.
     */
    public ExpandableListAdapter(Activity context, List<DishCategoriesModel> Categories,
                                 Map<DishCategoriesModel, List<DishesModel>> CatDishes) {
        this.context = context;
        this.CatDishes = CatDishes;
        this.Categories = Categories;
    }

    public void setEventListener(OnDishClickListener listener) {
        this.Watcher = listener;
    }
    public Object getChild(int groupPosition, int childPosition) {
        return CatDishes.get(Categories.get(groupPosition)).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final DishesModel Item = (DishesModel) getChild(groupPosition, childPosition);
        LayoutInflater inflater = context.getLayoutInflater();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.waiter_dishitemtemplate, null);
        }

        LinearLayout portionpnl = (LinearLayout)convertView.findViewById(R.id.portionpnl);
        // Recycled rows keep the previous dish's portion labels, so the panel is cleared before
        // new ones are added.
        portionpnl.removeAllViews();
        if (Item.DishPortions != null) {
            for(final DishPortionsModel EachPortion: Item.DishPortions) {
                if (Item.DishID == EachPortion.DishID) {
                    TextView tv = new TextView(this.context);
                    tv.setTextSize(10);
                    tv.setTypeface(AppCache.FontQuickRegular);
                    tv.setText(EachPortion.Portions.Description + " : $" + EachPortion.Price + "  ");
                    portionpnl.addView(tv);
                }
            }
        }


        TextView tvDishName = (TextView) convertView.findViewById(R.id.tvDishName);
        LinearLayout pnlOrder = (LinearLayout) convertView.findViewById(R.id.pnlOrder);
        // A null IsOpenDish counts as not open, so only an explicit true hides the order panel.
        if(Item.IsOpenDish != null && Item.IsOpenDish) {
            pnlOrder.setVisibility(View.GONE);
        } else {
            pnlOrder.setVisibility(View.VISIBLE);
        }
        tvDishName.setText(Item.Description);
        tvDishName.setTypeface(AppCache.FontQuickRegular);
        final TextView lblDishCount = (TextView) convertView.findViewById(R.id.lblDishCount);
        lblDishCount.setTypeface(AppCache.FontQuickRegular);

        TextView tvKitchenName = (TextView) convertView.findViewById(R.id.tvKitchenName);
        // The count comes from OrderBag and is used only for display.
        String DishCount = OrderBag.GetExisitOrderCount(Item);
        if(DishCount != null)
            lblDishCount.setText(DishCount);
        else
            lblDishCount.setText("0");
        if(Item.Kitchens != null) {
            tvKitchenName.setText(Item.Kitchens.Description);
            tvKitchenName.setTypeface(AppCache.FontQuickRegular);
        } else {
            tvKitchenName.setText("");
        }

        Button btnDishMinus = (Button) convertView.findViewById(R.id.btnDishMinus);
        btnDishMinus.setTypeface(AppCache.IonIcons);
        // Tagging the current dish at each bind makes a click on a recycled row act on the dish it
        // shows now.
        btnDishMinus.setTag(Item);
        btnDishMinus.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A null result is taken as the detail being confirmed, so the message is shown
                // and the label stays as it was.
                String Qty = OrderBag.RemoveOneItemFromOrder((DishesModel)v.getTag(),null);
                if(Qty == null)
                    Toast.makeText(context, "Sorry can not change it is confirmed!",Toast.LENGTH_SHORT).show();
                else
                {
                    lblDishCount.setText(Qty);
                }
                // The take-away rule and the listener run even when the removal was refused.
                OrderBag.UpdateTakeAway();
                RaiseOnDishMinusClick();
            }
        });

        Button btnDishpluse = (Button) convertView.findViewById(R.id.btnDishpluse);
        btnDishpluse.setTag(Item);
        btnDishpluse.setTypeface(AppCache.FontQuickRegular);
        btnDishpluse.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The label shows whatever string OrderBag returns for the new quantity.
                String Qty = OrderBag.AddOneMoreItemToOrder((DishesModel)v.getTag(),null);
                lblDishCount.setText(Qty);
                OrderBag.UpdateTakeAway();
                RaiseOnDishPlusClick();
            }
        });

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // Throws if the category has no entry in the map.
        return CatDishes.get(Categories.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return Categories.get(groupPosition);
    }

    public int getGroupCount() {
        return Categories.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        DishCategoriesModel ThisCategory = (DishCategoriesModel) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.group_item, null);
        }

        TextView lblCatName = (TextView) convertView.findViewById(R.id.lblCatName);
        lblCatName.setTypeface(null, Typeface.BOLD);
        lblCatName.setTypeface(AppCache.FontQuickRegular);
        lblCatName.setText(ThisCategory.Description);
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    public void RaiseOnDishPlusClick() {

        // The event's source is a fresh Object, so the listener gets no dish from it, only the
        // fact that a plus click happened; with no listener this does nothing.
        EventObject eObj = new EventObject(new Object());
        if (Watcher != null)
            Watcher.OnDishplusClick(eObj);

    }

    public void RaiseOnDishMinusClick() {
        // Same as the plus event: a bare notification that a minus click happened, skipped when no
        // listener is set.
        EventObject eObj = new EventObject(new Object());
        if (Watcher != null)
            Watcher.OnDishMinusClick(eObj);

    }

}
