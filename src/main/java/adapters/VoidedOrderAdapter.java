/*
 * Builds one row per voided order. It shows a "Void" label, the dish descriptions, the created
 * date formatted by DateUtils.DateConversion, the price, the table name, the shipping address and
 * the remarks as the void reason. Each optional field is filled only when its value is non-null,
 * so a missing value leaves the layout's default text. The reason panel is shown exactly when
 * Remarks is non-null. Failures are logged under this class's tag and produce a null row.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.AppCache;

import nordebex.smartdinein.R;

import java.util.ArrayList;

import models.OrderDetailsViewModel;
import models.OrdersViewModel;

import utils.DateUtils;
import utils.LogHelper;

public class VoidedOrderAdapter extends ArrayAdapter<OrdersViewModel> {
    private String TAG = "VoidedOrderAdapter";
    private final Context context;
    private final ArrayList<OrdersViewModel> values;

    public VoidedOrderAdapter(Context context, ArrayList<OrdersViewModel> objects) {
        super(context, R.layout.voided_orderitemtemplete, objects);
        this.context = context;
        this.values = objects;
        Log.d(TAG, "In Constructor");
    }

    @Override
    public OrdersViewModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.voided_orderitemtemplete, parent, false);
            OrdersViewModel Order = values.get(position);
            LinearLayout pnlVoidedReason = (LinearLayout) view.findViewById(R.id.pnlVoidedReason);
            TextView voidlblShipping = (TextView) view.findViewById(R.id.voidlblShipping);
            voidlblShipping.setTypeface(AppCache.FontQuickRegular);
            TextView txtVoidReason = (TextView) view.findViewById(R.id.lblVoided);
            txtVoidReason.setTypeface(AppCache.FontQuickRegular);
            TextView txtVoidTable = (TextView) view.findViewById(R.id.txtVoidTable);
            txtVoidTable.setTypeface(AppCache.FontQuickRegular);
            TextView voidtextView1 = (TextView) view.findViewById(R.id.voidtextView1);
            voidtextView1.setTypeface(AppCache.FontQuickRegular);
            TextView voidtxtDishes = (TextView) view.findViewById(R.id.voidtxtDishes);
            voidtxtDishes.setTypeface(AppCache.FontQuickRegular);
            voidtextView1.setText("Void");
            String OrderedFood = "";
            if (Order.Details != null) {
                // Each description is followed by ", ", so "Soup" and "Rice" give "Soup, Rice, ".
                // A null Details list leaves the string empty.
                for (OrderDetailsViewModel EachDish : Order.Details) {
                    OrderedFood += EachDish.Description + ", ";
                }
            }
            if (OrderedFood != "")
                voidtxtDishes.setText(OrderedFood);
            TextView voidlbldate = (TextView) view.findViewById(R.id.voidlbldate);
            voidlbldate.setTypeface(AppCache.FontQuickRegular);
            if (Order.CreatedDate != null) {
                String CreatedDate = DateUtils.DateConversion(Order.CreatedDate);
                voidlbldate.setText(CreatedDate);
            }
            TextView voidlbltotal = (TextView) view.findViewById(R.id.voidlbltotal);
            voidlbltotal.setTypeface(AppCache.FontQuickRegular);
            if (Order.Price != null) {
                // Price is written with String.valueOf, with no rounding or currency added.
                voidlbltotal.setText(String.valueOf(Order.Price));
            }
            // The table name also gates the shipping label: that label becomes visible only when
            // TableName is non-null, and gets "Address : " plus the address only when
            // ShippingAddress is non-null as well.
            if (Order.TableName != null) {
                txtVoidTable.setText(Order.TableName);
                txtVoidTable.setTypeface(AppCache.FontQuickRegular);
                txtVoidTable.setVisibility(View.VISIBLE);
                if (Order.ShippingAddress != null) {
                    voidlblShipping.setText("Address : " + Order.ShippingAddress);
                }
                voidlblShipping.setTypeface(AppCache.FontQuickRegular);
                voidlblShipping.setVisibility(View.VISIBLE);
            }
            // Together the two Remarks checks make the panel's visibility depend on Remarks alone,
            // whatever the layout default is.
            if (Order.Remarks != null) {
                txtVoidReason.setText(Order.Remarks);
                pnlVoidedReason.setVisibility(View.VISIBLE);
            }
            if (Order.Remarks == null) {
                pnlVoidedReason.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error while populating controls", ex);
            LogHelper.HandleException(ex);
            view = null;
        }
        return view;
    }
}
