/*
 * Builds one list row per cart line: the dish name, portion, take-away label, unit price times
 * quantity with its line total, a strip listing modifiers, and a cancel button. A tap on cancel
 * removes that line through OrderBag.DeleteOrderDetail and then calls the registered
 * OnDeleteDishListener so the owner can refresh. Creating the adapter resets the shared
 * OrderBag.TotalAmount to 0. A null txtTotal switches the price text to a shorter form and hides
 * the modifier total.
 */
package adapters;

import DorlaTec.OnDeleteDishListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import common.AppCache;
import common.OrderBag;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.OrderDetailsViewModel;
import models.OrderModifiersViewModel;

import utils.FlowLayout;
import utils.LogHelper;

public class WaiterCartAdapter extends ArrayAdapter<OrderDetailsViewModel> {
    private final Context context;
    private final ArrayList<OrderDetailsViewModel> values;
    public final TextView txtTotal;
    private String Tag = "PendingOrdersActivity";
    Button btnCancelOrder;
    double AddOrderItemPrice = 0;
    private OnDeleteDishListener Watcher;

    public WaiterCartAdapter(Context context, ArrayList<OrderDetailsViewModel> values, TextView txtTotal) {
        super(context, R.layout.waiter_confirm_orderitemtemplate, values);
        this.context = context;
        this.values = values;
        this.txtTotal = txtTotal;
        // Creating the adapter zeroes the shared running total in OrderBag, so any amount summed
        // before this point starts again from 0.
        OrderBag.TotalAmount = 0;

    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and passing null turns
     * notifications off.
     */
    public void setEventListener(OnDeleteDishListener listener) {
        Watcher = listener;
    }

    /**
     * Called after a cart line is deleted. The event's source is a new Object, so the listener
     * learns only that a delete happened, not which line it was.
     */
    public void RaiseOnClose() {
        final EventObject eObj = new EventObject(new Object());
        if (Watcher != null) {
            Watcher.OnDelete(eObj);
        }
    }

    @Override
    public OrderDetailsViewModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // If any step below throws, the catch sets this back to null, and null is returned for
        // that position.
        View rowView = null;
        try {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on every call and convertView is not reused, so no listener or
            // modifier view carries over from another position.
            rowView = inflater.inflate(R.layout.waiter_confirm_orderitemtemplate, parent, false);


            final OrderDetailsViewModel item = values.get(position);
            final TextView tvOrderDishName = (TextView) rowView.findViewById(R.id.tvOrderDishName);
            tvOrderDishName.setTypeface(AppCache.FontQuickRegular);
            final TextView lbltakeaway = (TextView) rowView.findViewById(R.id.lbltakeaway);
            lbltakeaway.setTypeface(AppCache.FontQuickRegular);
            // IsTakeAway is a boxed Boolean; both null and false leave the label with the text
            // from the layout.
            if (item.IsTakeAway != null) {
                if (item.IsTakeAway == true) {
                    lbltakeaway.setText("take away");
                }
            }

            tvOrderDishName.setText(item.Description);
            tvOrderDishName.setTypeface(AppCache.FontQuickRegular);

            final TextView tvDishPortion = (TextView) rowView.findViewById(R.id.tvDishPortion);
            tvDishPortion.setText(item.PortionName);


            final TextView tvDishPrice = (TextView) rowView.findViewById(R.id.tvDishPrice);
            final TextView tvDishTotal = (TextView) rowView.findViewById(R.id.tvDishTotal);
            // Built from the boxed price and quantity, so a null in either appears as "null" in
            // the text. For example, price 4.5 and quantity 2 give " : 4.5 x 2 = ".
            String PriceText = " : " + item.OrderPortionPrice + " x " + item.Quantity + " = ";

            // A null txtTotal selects a shorter form that shows only the quantity, for example "
            // -   2 = " for quantity 2.
            if (txtTotal != null) {
                tvDishPrice.setText(PriceText);
            } else {
                tvDishPrice.setText("   -   " + item.Quantity + " = ");
            }
            // The line total is set only when both values are present; otherwise tvDishTotal keeps
            // its layout text. Price 4.5 and quantity 2 show "9.0".
            if (item.OrderPortionPrice != null && item.Quantity != null) {
                Double ItemTotal = item.OrderPortionPrice * item.Quantity;
                tvDishTotal.setText(String.valueOf(ItemTotal));
            }
            tvDishPrice.setTypeface(AppCache.FontQuickRegular);
            tvDishPortion.setTypeface(AppCache.FontQuickRegular);
            tvDishTotal.setTypeface(AppCache.FontQuickRegular);

            Button btncancelOrder = (Button) rowView.findViewById(R.id.btncancelOrder);
            btncancelOrder.setTypeface(AppCache.IonIcons);

// cancel button is shown only while OrderDetailID is not positive.

            if (item.OrderDetailID > 0) {
                btncancelOrder.setVisibility(View.GONE);
            }
            // The listener captures this row's item, so a tap deletes exactly that line and then
            // notifies the listener. If the delete throws, the error is logged and no notification
            // is sent.
            btncancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        OrderBag.DeleteOrderDetail(item);
                        RaiseOnClose();


                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });


            ArrayList<OrderModifiersViewModel> HisOrderModifiers = item.Modifiers;
            double TotalModifierPrice = 0.0d;
            FlowLayout fl = (FlowLayout) rowView.findViewById(R.id.flModifiersHolder);
            // All modifiers are merged into one inflated view, with each name followed by a comma
            // and the prices summed. For example, names A and B with prices 1.0 and null give
            // "A,B," and 1.0. A null or empty list adds nothing to the FlowLayout.
            if (HisOrderModifiers != null && HisOrderModifiers.size() > 0) {

                View HisModifiersView = inflater.inflate(R.layout.waiter_confirm_ordertemplate, fl, false);

                final TextView tvDishModifier = (TextView) HisModifiersView.findViewById(R.id.tvDishModifier);
                tvDishModifier.setTypeface(AppCache.FontQuickRegular);
                final TextView tvModifierTotal = (TextView) HisModifiersView.findViewById(R.id.tvModifierTotal);
                tvModifierTotal.setTypeface(AppCache.FontQuickRegular);
                String OrderModifierName = "";
                for (int ii = 0; ii < HisOrderModifiers.size(); ii++) {
                    if (HisOrderModifiers.get(ii).OrderModifierName != null) {
                        OrderModifierName += HisOrderModifiers.get(ii).OrderModifierName + ",";
                    }
                    if (HisOrderModifiers.get(ii).OrderModiferPrice != null) {
                        TotalModifierPrice += HisOrderModifiers.get(ii).OrderModiferPrice;
                    }
                }
                tvDishModifier.setText(OrderModifierName);
                // The modifier total is shown only when txtTotal exists and the sum is above zero;
                // a zero sum leaves the field as the layout has it.
                if (txtTotal != null) {
                    if (TotalModifierPrice > 0) {
                        tvModifierTotal.setText("= " + String.valueOf(TotalModifierPrice));
                    }
                }

                fl.addView(HisModifiersView);
            }
        } catch (Exception e) {
            LogHelper.HandleException(e);
            rowView = null;
        }
        return rowView;
    }
}
