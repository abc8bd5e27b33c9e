/*
 * Backs an expandable menu list in which each group is a dish category and each child row is a
 * dish showing its portion prices, its kitchen and the quantity held in the shared
 * OrderBag.CurrentOrder. The plus and minus buttons on a row change the quantity of that dish's
 * editable order detail (OrderDetailID below 1) in the shared order. After that change, every
 * detail is marked take-away if the table name says so, and then the registered
 * OnDishClickListener is notified. Two copies of the category list are kept: originalList stays as
 * built, and DishCategoriesModelList is what the list shows, rebuilt by filterData.
 */
package adapters;

import DorlaTec.OnDishClickListener;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import models.DishCategoriesModel;
import models.DishPortionsModel;
import models.DishesModel;
import models.OrderDetailPortionsModel;
import models.OrderDetailsViewModel;

import utils.LogHelper;

public class ExpandableCategoryListAdapter extends BaseExpandableListAdapter {


    private Context context;
    /**
     * The categories currently shown; every group and child position used by this adapter indexes
     * into this list, so positions follow the last filter.
     */
    private ArrayList<DishCategoriesModel> DishCategoriesModelList;
    /**
     * Unfiltered copy taken at construction; filterData reads from it and never changes it.
     */
    private ArrayList<DishCategoriesModel> originalList;
    /**
     * Optional listener; while null, clicks still change the order but nothing is notified.
     */
    private OnDishClickListener Watcher;
    /**
     * Both lists are new ArrayLists filled with the caller's items, so adding or removing items in
     * the caller's list later does not change what is shown, though the category objects
     * themselves are shared.
     */
    public ExpandableCategoryListAdapter(Context context, List<DishCategoriesModel> DishCategoriesModelList) {
        this.context = context;
        this.DishCategoriesModelList = new ArrayList<>();
        this.DishCategoriesModelList.addAll(DishCategoriesModelList);
        this.originalList = new ArrayList<>();
        this.originalList.addAll(DishCategoriesModelList);
    }
    public void setEventListener(OnDishClickListener listener) {
        this.Watcher = listener;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes the category's Dishes list is non-null and the position is in range for the
        // current filtered list.
        ArrayList<DishesModel> DishesModelList = DishCategoriesModelList.get(groupPosition).Dishes;
        return DishesModelList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final DishesModel Item = (DishesModel) getChild(groupPosition, childPosition);
        // A recycled row is reused as it is; inflation happens only when there is none to reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.waiter_dishitemtemplate, null);
        }


        LinearLayout portionpnl = (LinearLayout)convertView.findViewById(R.id.portionpnl);
        // Recycled rows still hold the portion labels of the dish they last showed, so the panel
        // is emptied before new labels are added.
        portionpnl.removeAllViews();
        if (Item.DishPortions != null) {
            for(final DishPortionsModel EachPortion: Item.DishPortions) {
                // Only portions whose DishID equals the dish's own DishID get a label, e.g. a
                // portion described as Large with price 12.5 shows as "Large : $12.5  ".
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
        // IsOpenDish is a nullable Boolean; null is treated as false, so only dishes explicitly
        // marked open hide the order buttons.
        if (Item.IsOpenDish != null && Item.IsOpenDish) {
            pnlOrder.setVisibility(View.GONE);
        } else {
            pnlOrder.setVisibility(View.VISIBLE);
        }
        tvDishName.setText(Item.Description);
        tvDishName.setTypeface(AppCache.FontQuickRegular);
        final TextView lblDishCount = (TextView) convertView.findViewById(R.id.lblDishCount);
        lblDishCount.setTypeface(AppCache.FontQuickRegular);
        TextView tvKitchenName = (TextView) convertView.findViewById(R.id.tvKitchenName);
        // The label shows the summed quantity of every detail of this dish in the current order,
        // confirmed ones included, not just the editable one.
        String DishCount = GetExisitOrderCount(Item);
        if (DishCount != null)
            lblDishCount.setText(DishCount);
        else
            lblDishCount.setText("0");
        if (Item.Kitchens != null) {
            tvKitchenName.setText(Item.Kitchens.Description);
            tvKitchenName.setTypeface(AppCache.FontQuickRegular);
        } else {
            tvKitchenName.setText("");
        }

        Button btnDishMinus = (Button) convertView.findViewById(R.id.btnDishMinus);
        btnDishMinus.setTypeface(AppCache.IonIcons);
        // The dish is stored on the button at each bind, so a click on a recycled row acts on the
        // dish it currently shows.
        btnDishMinus.setTag(Item);
        btnDishMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    DishesModel SelectedDish = (DishesModel) v.getTag();
                    // Order of steps matters: the quantity changes first, then the take-away flag,
                    // then the listener is told, so the listener sees the updated order.
                    RemoveOneItemFromOrder(SelectedDish, lblDishCount);
                            UpdateTakeAway();
                            RaiseOnDishMinusClick();


            }
        });

        Button btnDishpluse = (Button) convertView.findViewById(R.id.btnDishpluse);
        btnDishpluse.setTag(Item);
        btnDishpluse.setTypeface(AppCache.FontQuickRegular);
        btnDishpluse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    DishesModel SelectedDish = (DishesModel)v.getTag();
                                AddOneMoreItemToOrder(SelectedDish, lblDishCount);
                                UpdateTakeAway();
                                RaiseOnDishPlusClick();
                           }
        });

        return convertView;
    }
    private OrderDetailsViewModel CreateOrderDetail(DishesModel SelectedDish, DishPortionsModel SelectedDishPortion)
    {
        // Builds the detail through OrderBag from the portion's price and appends it to
        // CurrentOrder.Details, so a later GetOrderDetail finds it; CurrentOrder must be non-null
        // when this is called.
        OrderDetailsViewModel NewOrderDetail = OrderBag.CreateOrderDetailViewModel(Double.valueOf(SelectedDishPortion.Price), 0, SelectedDish, SelectedDishPortion, false, null);
        OrderDetailPortionsModel OrderDetailPortion = new OrderDetailPortionsModel();
        OrderBag.CurrentOrder.Details.add(NewOrderDetail);
        return NewOrderDetail;
    }
    /**
     * Picks the portion, finds the dish's editable detail or creates one when an order exists,
     * adds one to its quantity and writes the new quantity through UpdateOrderCount. For example,
     * an editable detail at quantity 2 becomes 3, and the label then shows 3 plus any confirmed
     * quantity of the same dish. With no current order, no detail is found, the count starts at 0
     * and becomes 1, and UpdateOrderCount adds the item through OrderBag instead.
     */
    private void AddOneMoreItemToOrder(DishesModel SelectedDish, TextView txtDishCount)
    {
        try {
            int DishCount = 0;

            DishPortionsModel SelectedPortion = CheckDeliveryPortion(SelectedDish);
            OrderDetailsViewModel SelectedOrderDetail = GetOrderDetail(SelectedDish);
            if (SelectedOrderDetail == null)
            {
                if (OrderBag.CurrentOrder != null)
                {
                    SelectedOrderDetail = CreateOrderDetail(SelectedDish, SelectedPortion);
                }
            }
            if (SelectedOrderDetail != null)
            {
                // A detail with an ID of 1 or more is confirmed, so its quantity is not used as
                // the base and counting starts from zero.
                if (SelectedOrderDetail.OrderDetailID < 1)
                {
                    DishCount = SelectedOrderDetail.Quantity;
                }
            }

            DishCount++;
            UpdateOrderCount(SelectedDish, SelectedOrderDetail, SelectedPortion, DishCount);
            String Quantity = GetExisitOrderCount(SelectedDish);
            txtDishCount.setText(Quantity);
        }
        catch (Exception ex)
        {
            // Any failure, such as a dish without portions, is only logged and the label keeps its
            // old value.
            LogHelper.HandleException(ex);
        }
    }
    public void RaiseOnDishPlusClick() {

        // The event's source is a fresh Object, so the listener learns only that a plus click
        // happened, not which dish.
        EventObject eObj = new EventObject(new Object());
        if (Watcher != null)
            Watcher.OnDishplusClick(eObj);

    }

    public void RaiseOnDishMinusClick() {
        EventObject eObj = new EventObject(new Object());
        if (Watcher != null)
            Watcher.OnDishMinusClick(eObj);

    }
    private void UpdateTakeAway()
    {
           // TableNo must be non-null; the match is case-insensitive. The flag is set on every
           // detail, older ones included, and is never reset to false here.
           if (AppCache.TableNo.toLowerCase().contains("take away") && OrderBag.CurrentOrder != null && OrderBag.CurrentOrder.Details.size() > 0)
           {
               for (OrderDetailsViewModel item : OrderBag.CurrentOrder.Details)
               {
                   item.IsTakeAway = true;
               }
           }

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The category's Dishes list must be non-null or this throws.
        ArrayList<DishesModel> DishesModelList = DishCategoriesModelList.get(groupPosition).Dishes;
        return DishesModelList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return DishCategoriesModelList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return DishCategoriesModelList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view,
                             ViewGroup parent) {
        DishCategoriesModel ThisCategory = (DishCategoriesModel) getGroup(groupPosition);
        if (view == null) {
            LayoutInflater inf = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inf.inflate(R.layout.group_item, null);
        }

        TextView lblCatName = (TextView) view.findViewById(R.id.lblCatName);
        lblCatName.setTypeface(null, Typeface.BOLD);
        lblCatName.setTypeface(AppCache.FontQuickRegular);
        lblCatName.setText(ThisCategory.Description);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    // Keeps only the categories and dishes whose description contains the query
    public void filterData(String query) {

        // The query must be non-null; lowercasing both sides makes the match case-insensitive. A
        // category is kept only when at least one of its dishes matches, and the category's own
        // description is not tested. For example, "chi" on a category holding "Chicken Curry" and
        // "Beef Stew" yields a new category with only "Chicken Curry".
        query = query.toLowerCase();
        DishCategoriesModelList.clear();
        if (query.isEmpty()) {
            DishCategoriesModelList.addAll(originalList);
        } else {
            for (DishCategoriesModel DishCatModel : originalList) {

                ArrayList<DishesModel> DishesModelList = DishCatModel.Dishes;
                ArrayList<DishesModel> newList = new ArrayList<DishesModel>();
                for (DishesModel EachDish : DishesModelList) {
                    if (EachDish.Description.toLowerCase().contains(query)) {
                        newList.add(EachDish);
                    }
                }
                if (newList.size() > 0) {
                    // A new category object holds the matching dishes, so the categories in
                    // originalList keep all their dishes for the next filter.
                    DishCategoriesModelList.add(new DishCategoriesModel(DishCatModel.Description, newList));
                }
            }
        }
        Log.v("MyListAdapter", String.valueOf(DishCategoriesModelList.size()));
        // Tells the list view to re-read group and child counts from the rebuilt list.
        notifyDataSetChanged();
    }
    /**
     * In delivery mode, this returns the first portion whose description contains "Delivery"
     * (case-sensitive); otherwise, or when no such portion exists, it returns the first portion.
     * DishPortions must be non-null and non-empty, otherwise this throws to the caller's catch.
     */
    private DishPortionsModel CheckDeliveryPortion(DishesModel SelectedDish)
    {
        DishPortionsModel DeliveryDishPortion;
        if (AppCache.IsDelivery) {
            DeliveryDishPortion = null;
            for (DishPortionsModel item : SelectedDish.DishPortions) {
                if (item.Portions.Description.contains("Delivery")) {
                    DeliveryDishPortion = item;
                    break;
                }
            }
            if (DeliveryDishPortion != null)
                return DeliveryDishPortion;
            else
                return SelectedDish.DishPortions.get(0);
        } else
            return SelectedDish.DishPortions.get(0);
    }
    private OrderDetailsViewModel GetOrderDetail(DishesModel SelectedDish)
    {
        try {
            // Returns the first editable detail of the dish; with no current order, or no editable
            // detail, the result is null.
            if (OrderBag.CurrentOrder != null) {
                for (OrderDetailsViewModel eachitem : OrderBag.CurrentOrder.Details) {
                    // Only an unconfirmed detail of this dish can be changed
                    if (eachitem.DishID == SelectedDish.DishID) {
                        if (eachitem.OrderDetailID <= 0)
                            return eachitem;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
        return null;
    }
    /**
     * Records the chosen portion in OrderBag.SelectedDishPortionId, takes the editable detail's
     * quantity as the base and lowers it by one. For example, 3 becomes 2 and is written through
     * UpdateOrderCount. A count of 1 becomes 0, which removes the detail through OrderBag and sets
     * the label to "0" before the refresh below.
     */
    private void RemoveOneItemFromOrder(DishesModel SelectedDish, TextView txtDishCount)
    {
        String Quantity;
        int DishCount =0;
        DishPortionsModel SelectedPortion;
        try
        {
            SelectedPortion = CheckDeliveryPortion(SelectedDish);
            OrderBag.SelectedDishPortionId = SelectedPortion.DishPortionID;
            OrderDetailsViewModel SelectedOrderDetail = GetOrderDetail(SelectedDish);
            if (SelectedOrderDetail != null)
            {
                DishCount = SelectedOrderDetail.Quantity;
            }
            if (SelectedOrderDetail != null && SelectedOrderDetail.OrderDetailID >= 1)
            {
                // Showing the message and returning leaves the order and the label unchanged.
                Toast.makeText(context, "Sorry can not change it is confirmed!",Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {

                // A non-zero count means an editable detail exists with a quantity to lower.
                if (DishCount != 0)
                {
                    Quantity = "0";
                    DishCount--;
                    Log.d("MyVisit", "DishCount :" + DishCount);
                    if (DishCount == 0)
                    {
                        // Removal passes the detail's own OrderDetailID, which is 0 or below for
                        // an editable detail, together with the new count of 0.
                        OrderBag.RemoveItemInOrder(SelectedOrderDetail.OrderDetailID, DishCount);
                        txtDishCount.setText(Quantity);
                    }
                    else
                    {
                        UpdateOrderCount(SelectedDish, SelectedOrderDetail, SelectedPortion, DishCount);
                        Quantity = GetExisitOrderCount(SelectedDish);
                        txtDishCount.setText(Quantity);
                    }
                    // With an order present, the new count is written again and the label is
                    // refreshed from GetExisitOrderCount, so it ends up showing the dish's total
                    // across all details.
                    if (OrderBag.CurrentOrder != null)
                    {
                        UpdateOrderCount(SelectedDish, SelectedOrderDetail, SelectedPortion, DishCount);
                        Quantity = GetExisitOrderCount(SelectedDish);
                        txtDishCount.setText(Quantity);
                    }
                    else
                    {
                        Quantity = GetExisitOrderCount(SelectedDish);
                        txtDishCount.setText(Quantity);
                    }
                }
                else
                {
                    // With no editable detail the order is left unchanged and the label shows the
                    // confirmed count; when there is one, the user is told it can not change.
                    Quantity = GetExisitOrderCount(SelectedDish);
                    if (!Quantity.equals("0"))
                        Toast.makeText(context, "Sorry can not change it is confirmed!",Toast.LENGTH_SHORT).show();
                    txtDishCount.setText(Quantity);
                }
            }
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }
    /**
     * With an order present, this sets the quantity on the detail that matches the dish, the
     * portion and the given detail's OrderDetailID, and returns the quantity as text; if nothing
     * matches, it returns null. With no order, it adds the item through OrderBag and then reads
     * the first detail of CurrentOrder, so that call must leave a non-null order whose first
     * detail is the new item. That branch returns "1" whatever quantity was passed, and any
     * exception is logged with null returned.
     */
    private String UpdateOrderCount(DishesModel ThatDish, OrderDetailsViewModel ThatOrderDetail, DishPortionsModel SelectedDishPortion, Integer Quantity)
    {
        try
        {
            if (OrderBag.CurrentOrder != null)
            {

                for (OrderDetailsViewModel item : OrderBag.CurrentOrder.Details)
                {
                    // The dish and portion IDs must be equal, and the OrderDetailID check then
                    // narrows the match to one detail. ThatOrderDetail must be non-null here.
                    if (item.DishID == ThatDish.DishID && item.DishPortionID == SelectedDishPortion.DishPortionID)
                    {
                        if (ThatOrderDetail.OrderDetailID == item.OrderDetailID)
                        {
                            item.Quantity = Quantity;
                            item.DishPortionID = SelectedDishPortion.DishPortionID;
                            return String.valueOf(Quantity);
                        }
                    }
                }
            }
            else
            {
                OrderBag.AddItemInOrder(ThatDish, SelectedDishPortion, Quantity, false, null);
                OrderDetailsViewModel SelectedOrderDetail = OrderBag.CurrentOrder.Details.get(0);
                SelectedOrderDetail.Quantity = Quantity;
                SelectedOrderDetail.DishPortionID = SelectedDishPortion.DishPortionID;
                return "1";
            }
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }

        return null;

    }
    /**
     * Sums the quantity of every detail with this DishID, across all portions and whether
     * confirmed or not; for example, a confirmed 2 plus an editable 1 gives "3". With no current
     * order it returns "0".
     */
    private String GetExisitOrderCount(DishesModel EachDish)
    {
        Integer DishCount = 0;
        if (OrderBag.CurrentOrder != null)
        {
            for (OrderDetailsViewModel eachitem : OrderBag.CurrentOrder.Details)
            {
                if (eachitem.DishID == EachDish.DishID)
                {
                    DishCount += eachitem.Quantity;
                }
            }
            return String.valueOf(DishCount);
        }
        return "0";
    }
}
