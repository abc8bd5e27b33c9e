/*
 * Builds order-confirmation rows, one per order detail. Each row holds the dish image and one
 * sub-view per ordered portion, showing the portion name, price times quantity, and their product.
 * The image request adds a size chosen from AppCache.ScreenHeight; the request adds only a width,
 * or both height and width for the placeholder image. It then passes the encoded URL to this
 * adapter's ImageLoader. Creating the adapter resets OrderBag.TotalAmount to 0. An error in any
 * row is logged, and the row is returned as far as it was built.
 */
package adapters;

import android.content.Context;
import android.util.Log;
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

import models.OrderDetailPortionsModel;
import models.OrderDetailsModel;

import utils.FlowLayout;
import utils.ImageLoader;
import utils.LogHelper;

public class WaiterConfirmOrderAdapter extends ArrayAdapter<OrderDetailsModel> {
    private final Context context;
    private final ArrayList<OrderDetailsModel> values;
    private String Tag = "PendingOrdersActivity";
    public ImageLoader imageLoader;
    double AddOrderItemPrice = 0;

    public WaiterConfirmOrderAdapter(Context context, ArrayList<OrderDetailsModel> values) {
        super(context, R.layout.orderitemtemplate, values);
        this.context = context;
        this.values = values;

        // Each adapter instance creates its own loader, built from the application context rather
        // than the context passed in.
        this.imageLoader = new ImageLoader(context.getApplicationContext());
        OrderBag.TotalAmount = 0;

    }

    @Override
    public OrderDetailsModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on each call. If a later step throws, this partly filled row
            // is still returned rather than null.
            view = inflater.inflate(R.layout.orderitemtemplate, parent, false);
            final OrderDetailsModel item = values.get(position);
            ImageView imgOrderDish = (ImageView) view.findViewById(R.id.imgOrderDish);
            final TextView tvOrderDishName = (TextView) view.findViewById(R.id.tvOrderDishName);
            tvOrderDishName.setTypeface(AppCache.FontQuickRegular);
            // item.Dishes must not be null; otherwise the exception is logged and the bare
            // inflated row is returned.
            String ImageUrl = item.Dishes.ImageUrl;
            int imagesize = 100;
            // A screen height above 400 requests images at width 400, and a height of 400 or less
            // requests width 100. For example, a height of 800 appends "&width=400".
            if (AppCache.ScreenHeight > 400) {
                imagesize = 400;
            } else {
                imagesize = 100;
            }
            Log.d("MyApp", "ShoppingCart" + ImageUrl);
            if ((ImageUrl != null) && !(ImageUrl.isEmpty())) {
                ImageUrl = AppCache.EncodeUrl(ImageUrl) + "&width=" + imagesize;
                Log.d(Tag, "Dishes ImageUrl" + ImageUrl);
                this.imageLoader.DisplayImage(ImageUrl.trim(), imgOrderDish);
            } else {
                // With no image URL, a fixed placeholder path is requested as a square of the same
                // size, for example "&height=100&width=100" on a short screen.
                String PlaceholderImage = "~/UploadedImages/2015/6/19/NoImagedish.jpg";
                ImageUrl = AppCache.EncodeUrl(PlaceholderImage) + "&height=" + imagesize + "&width=" + imagesize;
                this.imageLoader.DisplayImage(ImageUrl.trim(), imgOrderDish);
            }
            ArrayList<OrderDetailPortionsModel> HisOrderPortionDetails = item.OrderDetailPortions;
            FlowLayout fl = (FlowLayout) view.findViewById(R.id.flPortionsHolder);

            // Each portion adds its own sub-view to the FlowLayout. The dish name is set only
            // inside this loop, so a detail with no portions keeps the name text from the layout.
            if (HisOrderPortionDetails != null && HisOrderPortionDetails.size() > 0) {
                for (int ii = 0; ii < HisOrderPortionDetails.size(); ii++) {
                    View HisOrderDetailsView = inflater.inflate(R.layout.ordertemplate, fl, false);
                    //set dish
                    tvOrderDishName.setText(item.Dishes.Description);
                    tvOrderDishName.setTypeface(AppCache.FontQuickRegular);
                    //Set portion
                    TextView tvDishPortion = (TextView) HisOrderDetailsView.findViewById(R.id.tvDishPortion);
                    // DishPortions and its Portions must not be null; a null stops the loop, and
                    // the row keeps the portions already added.
                    tvDishPortion.setText(HisOrderPortionDetails.get(ii).DishPortions.Portions.Description);
                    // set price
                    TextView tvDishPrice = (TextView) HisOrderDetailsView.findViewById(R.id.tvDishPrice);
                    TextView tvDishTotal = (TextView) HisOrderDetailsView.findViewById(R.id.tvDishTotal);
                    tvDishPrice.setTypeface(AppCache.FontQuickRegular);
                    tvDishPortion.setTypeface(AppCache.FontQuickRegular);
                    tvDishTotal.setTypeface(AppCache.FontQuickRegular);
                    tvDishPrice.setText(" : " + HisOrderPortionDetails.get(ii).Price + " x " + HisOrderPortionDetails.get(ii).Quantity + " = ");
                    // Price is held as text and parsed here. A non-numeric value throws, the
                    // exception is logged and the row is shown as far as it was filled. For
                    // example, "4.5" with quantity 2 shows "9.0".
                    double Price = Double.parseDouble(HisOrderPortionDetails.get(ii).Price);
                    double Quantity = HisOrderPortionDetails.get(ii).Quantity;
                    double total = Price * Quantity;
                    tvDishTotal.setText(String.valueOf(total));
                    Log.d("MyApp", "Total" + total);
                    // A sub-view is added only after its total is set, so a portion whose price
                    // fails to parse is never added.
                    fl.addView(HisOrderDetailsView);
                }
            }

        } catch (Exception e) {
            LogHelper.HandleException(e);
        }
        return view;
    }
}
