/*
 * Shows cart lines. For each position it inflates a dish row with its name and adds one nested
 * view with the portion name, "price x quantity =" and their product. Creating the adapter resets
 * the shared OrderBag.TotalAmount to zero, and nothing in this class adds to it afterwards. If
 * building a row throws, the exception is logged and null is returned for that row.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import common.AppCache;
import common.OrderBag;

import nordebex.smartdinein.R;

import java.util.ArrayList;

import models.OrderDetailsViewModel;

import utils.FlowLayout;
import utils.ImageLoader;
import utils.LogHelper;

public class ShoppingCartAdapter extends ArrayAdapter<OrderDetailsViewModel> {
    private final Context context;
    public ImageLoader imageLoader;
    private String Tag = "PendingOrdersActivity";
    private final ArrayList<OrderDetailsViewModel> values;
    double AddOrderItemPrice = 0;

    public ShoppingCartAdapter(Context context, ArrayList<OrderDetailsViewModel> objects) {
        super(context, R.layout.orderitemtemplate, objects);
        this.context = context;
        this.values = objects;
        imageLoader = new ImageLoader(context.getApplicationContext());
        OrderBag.TotalAmount = 0.0;

    }

    @Override
    public OrderDetailsViewModel getItem(int position) {
        return values.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.orderitemtemplate, parent,
                    false);
            OrderDetailsViewModel item = values.get(position);
            ImageView imgOrderDish = (ImageView) view.findViewById(R.id.imgOrderDish);
            TextView tvOrderDishName = (TextView) view
                    .findViewById(R.id.tvOrderDishName);
            tvOrderDishName.setTypeface(AppCache.FontQuickRegular);

            FlowLayout fl = (FlowLayout) view.findViewById(R.id.flPortionsHolder);

            // The detail view is inflated against the FlowLayout only to get its layout params,
            // because attach is false. It is added with fl.addView at the end, so each row holds
            // exactly one portion entry.
            final View HisOrderDetailsView = inflater.inflate(R.layout.ordertemplate, fl, false);
            tvOrderDishName.setText(item.Description);
            tvOrderDishName.setTypeface(AppCache.FontQuickRegular);

            TextView tvDishPortion = (TextView) HisOrderDetailsView.findViewById(R.id.tvDishPortion);
            tvDishPortion.setTypeface(AppCache.FontQuickRegular);
            tvDishPortion.setText(item.PortionName);
            TextView tvDishPrice = (TextView) HisOrderDetailsView.findViewById(R.id.tvDishPrice);
            tvDishPrice.setTypeface(AppCache.FontQuickRegular);
            TextView tvDishTotal = (TextView) HisOrderDetailsView.findViewById(R.id.tvDishTotal);
            tvDishTotal.setTypeface(AppCache.FontQuickRegular);
            // Price and quantity are written as raw numbers, so 2.5 and 4 give " : 2.5 x 4 = ".
            // The total beside it shows 10.0, because both operands are doubles and no rounding is
            // applied.
            tvDishPrice.setText(" : " + item.OrderPortionPrice + " x " + item.Quantity + " = ");
            double Price = item.OrderPortionPrice;
            double Quantity = item.Quantity;
            tvDishTotal.setText(String.valueOf(Price * Quantity));

            fl.addView(HisOrderDetailsView);


        } catch (Exception ex) {
            LogHelper.HandleException(ex);
            view = null;
        }
        return view;
    }
}
