/*
 * Fills the pending-orders list. Each row shows the order's status and dishes, its date and phone,
 * and either its shipping address or its table. Every getView inflates a fresh row, fills it from
 * the order at that position and returns it. If any step throws, the error is logged and null is
 * returned for that row.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.AppCache;

import nordebex.smartdinein.R;

import java.util.ArrayList;

import models.OrderDetailsViewModel;
import models.OrdersViewModel;

import utils.DateUtils;
import utils.ImageLoader;
import utils.LogHelper;

public class PendingOrdersAdapter extends ArrayAdapter<OrdersViewModel> {
    private final Context context;
    private final ArrayList<OrdersViewModel> values;
    /**
     * Created once per adapter from the application context, not from the activity passed in.
     */
    public ImageLoader imageLoader;
    private String TAG = "PendingOrdersActivity";


    public PendingOrdersAdapter(Context context, ArrayList<OrdersViewModel> values) {
        super(context, R.layout.pendingorderitemtemplate, values);
        this.context = context;
        this.values = values;
        this.imageLoader = new ImageLoader(context
                .getApplicationContext());
        Log.d(TAG, "In Constructor");
    }

    @Override
    public OrdersViewModel getItem(final int index) {
        return values.get(index);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.pendingorderitemtemplate, parent,
                    false);
            final OrdersViewModel item = values.get(position);
            Log.d(TAG, "Orders View : " + item);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.pnlOrder);
            ImageView imgOrder = (ImageView) view.findViewById(R.id.img);


            TextView lblTable = (TextView) view.findViewById(R.id.lblTable);
            TextView lblAddress = (TextView) view.findViewById(R.id.lbladdress);
            TextView lblStatus = (TextView) view.findViewById(R.id.textView1);
            TextView lblIsOnline = (TextView) view.findViewById(R.id.lblIsOnline);
            lblIsOnline.setTypeface(AppCache.FontQuickRegular);

            Log.d(TAG, "ShippingAddress :" + item.ShippingAddress);
            // Status and dishes are filled only when the order has details; otherwise the layout's
            // text stays. Dishes are joined with a trailing separator, so Soup and Rice show as
            // "Soup, Rice, ".
            if (item.Details != null && item.Details.size() > 0) {
                TextView txtDishes = (TextView) view.findViewById(R.id.txtDishes);
                lblStatus.setText(item.CurrentStatusName);
                String OrderedFood = "";
                for (OrderDetailsViewModel EachDish : item.Details) {
                    OrderedFood = OrderedFood + EachDish.Description + ", ";
                }
                txtDishes.setText(OrderedFood);
                txtDishes.setTypeface(AppCache.FontQuickRegular);
                lblStatus.setTypeface(AppCache.FontQuickRegular);
            }

            // Only the font is applied here; no restaurant name text is set.
            if (item.RestaurantID != null) {
                TextView lblRestaurantName = (TextView) view.findViewById(R.id.lblRestaurantName);
                lblRestaurantName.setTypeface(AppCache.FontQuickRegular);

            }
            // True unless the address is exactly empty and the phone is null. A null address
            // passes the first test, since "".equals(null) is false, so an order with neither
            // still fills date and phone.
            if (!"".equals(item.ShippingAddress) || item.PhoneNo != null) {

                TextView lblphone = (TextView) view.findViewById(R.id.lblphone);
                TextView lbldate = (TextView) view.findViewById(R.id.lbldate);

                lbldate.setText(DateUtils.DateConversion((item.CreatedDate)));
                lbldate.setTypeface(AppCache.FontQuickRegular);
                lblphone.setText(item.PhoneNo);
                lblphone.setTypeface(AppCache.FontQuickRegular);

            }

            // An order with an address shows the address and hides the table label, keeping its
            // space in the layout. Any other order shows the table label set below.
            if (item.ShippingAddress != null) {
                // An empty address is not null, so it still hides the table label and shows a
                // blank address.
                Log.d(TAG, "ShippingAddress :" + item.ShippingAddress);
                lblAddress.setText(item.ShippingAddress);
                lblAddress.setTypeface(AppCache.FontQuickRegular);
                lblAddress.setVisibility(View.VISIBLE);
                lblTable.setVisibility(View.INVISIBLE);

            }

            else {
                lblTable.setVisibility(View.VISIBLE);

            }
            // The table text is set even when the label was hidden above.
            if (item.TableName != null) {
                lblTable.setText("TableNumber: " + item.TableName);
                lblTable.setTypeface(AppCache.FontQuickRegular);
            }
            return view;

        } catch (Exception ex) {
            Log.e(TAG, "Error while populating controls", ex);
            LogHelper.HandleException(ex);
        }
        return null;


    }


}
