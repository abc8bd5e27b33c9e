/*
 * Renders each restaurant notification as a freshly inflated row showing the restaurant logo, an
 * optional promotion image, the name, the location, the message and the creation date. Images come
 * through one ImageLoader per adapter, built on the application context, and their requested
 * widths come from the shared AppCache screen height. Because convertView is ignored, no row state
 * carries over between positions.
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

import nordebex.smartdinein.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import models.RestaurantNotificationsModel;

import utils.DateUtils;
import utils.ImageLoader;
import utils.LogHelper;

public class PromotionsAdapter extends ArrayAdapter<RestaurantNotificationsModel> {

    private final Context context;
    private final ArrayList<RestaurantNotificationsModel> values;
    /**
     * Created once in the constructor and reused for every row, so all image requests from this
     * adapter go through the same loader.
     */
    public ImageLoader imageLoader;

    public PromotionsAdapter(Context context, ArrayList<RestaurantNotificationsModel> objects) {
        super(context, R.layout.restaurantnotificationsitemtemplate, objects);

        this.context = context;
        this.values = objects;
        imageLoader = new ImageLoader(context.getApplicationContext());

    }

    /**
     * Reads straight from the list given to the constructor, so it reflects later changes to that
     * list; an index out of range throws.
     */
    public RestaurantNotificationsModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.restaurantnotificationsitemtemplate, parent, false);

            RestaurantNotificationsModel item = values.get(position);

            if (item != null) {

                String ImageUrl = "";

                ImageView ResImg = (ImageView) view.findViewById(R.id.imgResLogo);
                ImageView PromoImg = (ImageView) view.findViewById(R.id.imgPromotion);

                // The logo width depends on the screen height: a ScreenHeight of 800 gives 400,
                // while 400 or less gives 100, because the test is strictly greater than.
                int imagesize = 400;

                // Smaller logo on short screens
                if (AppCache.ScreenHeight > 400) {
                    imagesize = 400;
                } else {
                    imagesize = 100;
                }

                if (item.RestaurantLogo != null) {
                    // The width is appended after the encoded URL; with ScreenHeight 800 the
                    // request is EncodeUrl(logo) + "&Width=400". A null logo leaves the image view
                    // as the layout defines it.
                    ImageUrl = AppCache.EncodeUrl(item.RestaurantLogo) + "&Width=" + imagesize;
                    imageLoader.DisplayImage(ImageUrl, ResImg);
                }

                if (item.ImageUrl != null) {
                    // The promotion image asks for the full screen height as its width rather than
                    // the logo size; a null URL sets the view to GONE so it takes no space in the
                    // row.
                    ImageUrl = AppCache.EncodeUrl(item.ImageUrl) + "&Width=" + AppCache.ScreenHeight;
                    imageLoader.DisplayImage(ImageUrl, PromoImg);
                } else {
                    PromoImg.setVisibility(View.GONE);
                }

                TextView tvRestaurantName = (TextView) view.findViewById(R.id.tvRestaurantName);
                TextView tvResLocation = (TextView) view.findViewById(R.id.tvResLocation);
                TextView tvNotificationMsg = (TextView) view.findViewById(R.id.tvNotificationMsg);
                TextView tvNotifyDate = (TextView) view.findViewById(R.id.tvNotifyDate);
                tvResLocation.setText(item.Location);
                tvResLocation.setTypeface(AppCache.FontQuickRegular);
                tvNotifyDate.setTypeface(AppCache.FontQuickLight);

                tvRestaurantName.setText(item.RestaurantName);
                tvRestaurantName.setTypeface(AppCache.FontQuickRegular);

                SimpleDateFormat sdfsource = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdftarget = new SimpleDateFormat("dd MMM yyyy");
                // The shown date is built only by DateUtils.DateConversion from CreatedDate.
                String extractedDate = DateUtils.DateConversion(item.CreatedDate);

                tvNotifyDate.setText(extractedDate);
                tvRestaurantName.setTypeface(AppCache.FontQuickRegular);
                tvNotificationMsg.setText(item.Description);
                tvNotificationMsg.setTypeface(AppCache.FontQuickRegular);


            }


            return view;
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
            return null;
        }

    }

}
