/*
 * Lists an order's dishes as rows showing name, portion, quantity, kitchen, joined modifier names
 * and a status icon, and shows the price only for two status strings. Each row has a void button.
 * Clicking it shows a toast if this same order is open in OrderBag; otherwise it opens a
 * VoidControl dialog, and saving the void starts ReadyToServeActivity. The button is offered only
 * while CheckAvailableOrderPortions finds more than one dish whose status ID is not 5. Rows with
 * status 5 are struck through and lose both the button and the kitchen name.
 */
package adapters;

import DorlaTec.OnVoidListener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import common.AppCache;
import common.OrderBag;

import controls.VoidControl;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.OrderDetailsViewModel;
import models.OrderModifiersViewModel;

import screens.ReadyToServeActivity;

import utils.LogHelper;

public class RtsDishesAdapter extends ArrayAdapter<OrderDetailsViewModel> {
    private final Context context;
    private final ArrayList<OrderDetailsViewModel> values;
    /**
     * Compared in getView against "OrderDetailPopUp" and "BillReady"; only those two values make
     * the price label visible.
     */
    private final String status;
    /**
     * Passed into every VoidControl this adapter creates, and compared with OrderBag.CurrentOrder
     * so no void dialog opens while this order is in the cart.
     */
    private final int OrderID;
    public ArrayList<OrderDetailsViewModel> OrderDetails;

    public RtsDishesAdapter(Context context, ArrayList<OrderDetailsViewModel> objects, String Status, int OrderID) {
        super(context, R.layout.rts_dishtemplate, objects);
        this.context = context;
        this.values = objects;
        this.status = Status;
        this.OrderID = OrderID;
    }

    @Override
    public OrderDetailsViewModel getItem(int position) {
        return values.get(position);
    }

    /**
     * Counts dishes whose OrderDetailStatusID is not 5 and returns true only when that count is at
     * least two. For example, three dishes with one at status 5 count 2 and give true, two dishes
     * with one at status 5 count 1 and give false, and an empty list counts 0 and gives false.
     * getView calls it once per row, so the whole list is scanned for every row drawn.
     */
    public boolean CheckAvailableOrderPortions() {
        boolean Result = true;
        int CheckAvailableDishCount = 0;
        for (OrderDetailsViewModel EachOrderItemDetail : values) {
            if (EachOrderItemDetail.OrderDetailStatusID != 5) {
                CheckAvailableDishCount++;
            }
        }
        if (CheckAvailableDishCount <= 1) {
            Result = false;
        }
        return Result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        try {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rts_dishtemplate, parent, false);
            final OrderDetailsViewModel item = values.get(position);
            TextView txtRtsDishName = (TextView) rowView.findViewById(R.id.txtRtsDishName);
            TextView txtRtsDishCheckIcon = (TextView) rowView.findViewById(R.id.txtRtsDishCheckIcon);
            TextView txtRtsDishPortion = (TextView) rowView.findViewById(R.id.txtRtsDishPortion);
            TextView txtRtsDishQty = (TextView) rowView.findViewById(R.id.txtRtsDishQty);
            TextView lblPrice = (TextView) rowView.findViewById(R.id.lblPrice);
            Button btnDishVoid = (Button) rowView.findViewById(R.id.btnDishVoid);
            btnDishVoid.setTypeface(AppCache.IonIcons);
            // The detail ID travels on the button as its tag, and the click handler reads it back
            // with v.getTag() to tell VoidControl which dish to void.
            btnDishVoid.setTag(item.OrderDetailID);
            btnDishVoid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer OrderDetailID = (Integer) v.getTag();
                    // When the order in OrderBag.CurrentOrder has this adapter's OrderID, only a
                    // toast is shown and no dialog opens.
                    if (OrderBag.CurrentOrder != null && OrderBag.CurrentOrder.OrderID == OrderID) {
                        Toast.makeText(RtsDishesAdapter.this.context, "Please Confirm the Cart", Toast.LENGTH_SHORT).show();
                    } else {
                        final Dialog dialog = new Dialog(context);
                        VoidControl voidorder = new VoidControl(RtsDishesAdapter.this.context, dialog, OrderID, OrderDetailID);
                        // A saved void starts a fresh ReadyToServeActivity from this adapter's
                        // context; the adapter's own list is not changed here.
                        voidorder.setEventListener(new OnVoidListener() {
                            @Override
                            public void OnSaveVoid(EventObject e) {
                                Intent intent = new Intent(context.getApplicationContext(), ReadyToServeActivity.class);
                                context.startActivity(intent);
                            }
                        });
                        dialog.setContentView(voidorder);
                        dialog.setTitle("Reason for void");
                        dialog.show();
                    }
                }
            });
            lblPrice.setTypeface(AppCache.FontQuickRegular);
            // The price starts hidden, and only the status check below makes it visible again.
            lblPrice.setVisibility(View.GONE);

            TextView txtModifiername = (TextView) rowView.findViewById(R.id.txtModifiername);
            txtRtsDishCheckIcon.setTypeface(AppCache.IonIcons);
            // let's set kitchen name
            TextView txtKitchenName = (TextView) rowView.findViewById(R.id.txtKitchenName);
            txtKitchenName.setTypeface(AppCache.FontQuickRegular);
            String DishKitchenName = item.KitchenName;
            if (DishKitchenName != null)
                txtKitchenName.setText(DishKitchenName);
            txtRtsDishName.setTypeface(AppCache.FontQuickRegular);
            txtRtsDishPortion.setTypeface(AppCache.FontQuickRegular);
            txtRtsDishQty.setTypeface(AppCache.FontQuickRegular);
            txtModifiername.setTypeface(AppCache.FontQuickRegular);
            if ("OrderDetailPopUp".equals(status) || "BillReady".equals(status)) {
                lblPrice.setVisibility(View.VISIBLE);
                // The row price is the unit portion price times the quantity, rounded to 2 places
                // by AppCache.round; for example, 4.5 x 3 gives 13.5.
                lblPrice.setText(AppCache.round(item.OrderPortionPrice * item.Quantity, 2));
            }
            if (item == null)
                txtModifiername.setVisibility(View.GONE);
            txtRtsDishName.setText(item.Description);
            String ModifierName = "";
            // Non-null modifier names are joined with a comma after each one, so "Spicy" and
            // "Cheese" give "Spicy,Cheese,". A null Modifiers list throws, and the catch below
            // handles it.
            for (OrderModifiersViewModel EachModifier : item.Modifiers) {
                if (EachModifier.OrderModifierName != null)
                    ModifierName = ModifierName + EachModifier.OrderModifierName + ",";
            }
            txtModifiername.setText(ModifierName);
            // Status ID 3 gets one glyph in green, and any other status gets a different glyph in
            // red. Both are drawn with the IonIcons typeface set above.
            if (item.OrderDetailStatusID == 3) {
                txtRtsDishCheckIcon.setText("\uf121");
                txtRtsDishCheckIcon.setTextColor(Color.parseColor("#00ff00"));
            } else {
                txtRtsDishCheckIcon.setText("\uf12a");
                txtRtsDishCheckIcon.setTextColor(Color.parseColor("#ff0000"));
            }
            txtRtsDishPortion.setText(item.PortionName);
            txtRtsDishQty.setText(Integer.toString(item.Quantity));
            if (CheckAvailableOrderPortions())
                btnDishVoid.setVisibility(View.VISIBLE);
            else
                btnDishVoid.setVisibility(View.GONE);
            // Take-away rows get a tinted background. Every call inflates a fresh row, so other
            // rows keep the layout's default background.
            if (item.IsTakeAway == true) {
                rowView.setBackgroundColor(Color.parseColor("#ffcc99"));
            }
            // Status 5 overrides the visibility chosen just above, so such rows never show the
            // void button even when CheckAvailableOrderPortions returns true.
            if (item.OrderDetailStatusID == 5) {
                txtRtsDishName.setPaintFlags(txtRtsDishName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txtModifiername.setPaintFlags(txtRtsDishName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txtRtsDishPortion.setPaintFlags(txtRtsDishName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txtRtsDishQty.setPaintFlags(txtRtsDishName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                lblPrice.setPaintFlags(txtRtsDishName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txtKitchenName.setVisibility(View.GONE);
                btnDishVoid.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // The row is returned filled as far as it got, never null.
            LogHelper.HandleException(ex);
        }
        return rowView;
    }
}
