/*
 * Binds each restaurant to a freshly inflated row showing its logo, description and location, with
 * all fonts taken from AppCache. One ImageLoader per adapter fetches the logos, each requested at
 * the screen height as its width.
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

import java.util.ArrayList;

import models.RestaurantsModel;

import utils.ImageLoader;
import utils.LogHelper;

public class RestaurantsAdapter extends ArrayAdapter<RestaurantsModel> {

    private final Context context;
    private final ArrayList<RestaurantsModel> values;
    public ImageLoader imageLoader;


    /**
     * The loader is built on the application context and shared by every row this adapter creates.
     */
    public RestaurantsAdapter(Context context, ArrayList<RestaurantsModel> objects) {
        super(context, R.layout.restaurantsitemtemplate, objects);

        this.context = context;
        this.values = objects;
        imageLoader = new ImageLoader(context.getApplicationContext());

    }

    /**
     * Reads straight from the list passed in, so an index outside it throws.
     */
    public RestaurantsModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on each call and convertView is ignored.
            View view = inflater.inflate(R.layout.restaurantsitemtemplate, parent, false);

            RestaurantsModel item = values.get(position);

            //logo url
            ImageView ResImg = (ImageView) view.findViewById(R.id.imgResLogo);
            // A null LogoUrl leaves the logo view at its layout default; otherwise, with
            // ScreenHeight 800, the request is EncodeUrl(LogoUrl) + "&Width=800".
            if (item.LogoUrl != null) {
                String ImageUrl = AppCache.EncodeUrl(item.LogoUrl) + "&Width=" + AppCache.ScreenHeight;
                imageLoader.DisplayImage(ImageUrl, ResImg);
            }

            TextView tvRestaurantName = (TextView) view.findViewById(R.id.tvRestaurantName);
            tvRestaurantName.setText(item.Description);
            tvRestaurantName.setTypeface(AppCache.FontQuickRegular);

            TextView tvResLocation = (TextView) view.findViewById(R.id.tvResLocation);
            tvResLocation.setText(item.Location);
            tvResLocation.setTypeface(AppCache.FontQuickRegular);

            return view;

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
            return null;
        }
    }
}
