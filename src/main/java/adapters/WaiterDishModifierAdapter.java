/*
 * Lists the modifiers available for one dish as checkboxes in a RecyclerView, and ticks each one
 * the order line already holds. Toggling a box adds or removes that modifier on the given order
 * line through OrderBag. It then asks the owning ModifierControl to reload for the dish. The order
 * line, dish and control are fixed at construction and shared by every row, and a line with a
 * positive OrderDetailID is shown read-only.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import common.AppCache;
import common.OrderBag;

import controls.ModifierControl;

import nordebex.smartdinein.R;

import java.util.ArrayList;

import models.DishesModel;
import models.ModifiersModel;
import models.OrderDetailsViewModel;
import models.OrderModifiersViewModel;

import utils.LogHelper;

public class WaiterDishModifierAdapter
        extends RecyclerView.Adapter<WaiterDishModifierAdapter.ViewHolder> {

    private Context ThisContext;
    private ArrayList<ModifiersModel> AllModifiers;
    private DishesModel SelectedDish;
    private OrderDetailsViewModel SelectedOrderDetail;
	private ModifierControl MyModifier;
    private String TAG = "WaiterDishCategoryAdapter";

    public WaiterDishModifierAdapter(Context context, ArrayList<ModifiersModel> objects, DishesModel Dish,
                                           OrderDetailsViewModel SelectedOrderDetail, ModifierControl MyModifier) {
        ThisContext = context;
        AllModifiers = objects;
        SelectedDish=Dish;
        this.SelectedOrderDetail=SelectedOrderDetail;
		this.MyModifier =MyModifier;
        Log.d(TAG, "In Constructor");
    }

    /**
     * Returns true only when OrderBag finds a modifier with this ID for the dish on the adapter's
     * order line. A null dish or any exception thrown during the lookup gives false instead of
     * propagating.
     */
    public Boolean ExistsOrderModifier(DishesModel item,int ModifierID) {
        Boolean b = false;
        try {
            OrderModifiersViewModel ExistModifier = OrderBag.ExistsOrderDetailModifier(item.DishID, ModifierID,SelectedOrderDetail);
            b = ExistModifier != null?true:false;
        } catch (Exception ex) {
            b = false;
        }
        return b;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox chkModifier;

        public ViewHolder(View view) {
            super(view);
            chkModifier= (CheckBox) view.findViewById(R.id.grid_item_checkbox);
        }
    }

    @Override
    public WaiterDishModifierAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.waiter_griditemtemplate, parent, false);
        return new ViewHolder(sView);
    }

    /**
     * Fills a row from the modifier at this position. Any exception goes to LogHelper and can
     * leave the row only partly bound.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Each bind replaces the shared AppCache.SelectedModifiers with a new empty list, so
            // whatever it held before this row was drawn is dropped.
            AppCache.SelectedModifiers = new ArrayList<ModifiersModel>();
            ModifiersModel ThisItem = AllModifiers.get(position);
            holder.chkModifier.setTypeface(AppCache.FontQuickRegular);
            holder.chkModifier.setText(ThisItem.Description);
            // The checkbox's view ID becomes the modifier ID and its tag becomes the row position.
            // The listener below reads the tag back to find which modifier was toggled.
            holder.chkModifier.setId(ThisItem.ModifierID);
            holder.chkModifier.setTag(position);
            Boolean TobeChecked = ExistsOrderModifier(SelectedDish, ThisItem.ModifierID);
            // A recycled holder still has the listener of its previous row; it must not hear this
            // setChecked.
            holder.chkModifier.setOnCheckedChangeListener(null);
            holder.chkModifier.setChecked(TobeChecked);
            holder.chkModifier.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        CheckBox chkmodifier = (CheckBox) buttonView;
                        int pos = (Integer) buttonView.getTag();
                        ModifiersModel ThisItem = AllModifiers.get(pos);
                        if (isChecked == true) {
                            OrderBag.AddModifiers(ThisItem,SelectedOrderDetail);
                        } else {
							OrderBag.RemoveModifiers(ThisItem,SelectedOrderDetail);
                        }
                        // Runs after every add or remove, so the control can refresh from the
                        // updated order line for the same dish.
                        MyModifier.LoadCustomizedOrders(SelectedDish.DishID);
                    } catch (Exception ex) {
                        Log.e(TAG, "" + ex);
                        LogHelper.HandleException(ex);
                    }
                }
            });
            // A positive OrderDetailID makes the checkbox read-only. With a zero or negative ID,
            // the enabled state is left as the view already had it.
            if(SelectedOrderDetail.OrderDetailID>0){
                holder.chkModifier.setEnabled(false);
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    @Override
    public int getItemCount() {
        return AllModifiers.size();
    }
}
