/*
 * Binds a list of dish categories to rows that show each category's image and description. Each
 * getView call inflates a fresh row and hands the shared ImageLoader an encoded URL sized to the
 * screen width. It then sets the name in a cached font. Any failure is logged and gives a null
 * row.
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

import models.DishCategoriesModel;

import utils.ImageLoader;
import utils.LogHelper;

public class CategoriesAdapter extends ArrayAdapter<DishCategoriesModel>
{
    private final Context context;
    private final ArrayList<DishCategoriesModel> values;
    /**
     * Built once per adapter from the application context, not from the context passed in, and
     * shared by all rows.
     */
    public ImageLoader imageLoader;

    public CategoriesAdapter(Context context, ArrayList<DishCategoriesModel> objects)
    {
        super(context, R.layout.categoryitemtemplate, objects);
        this.context = context;
        this.values = objects;
        imageLoader=new ImageLoader(context.getApplicationContext());
    }

    @Override
    public DishCategoriesModel getItem(int position)
    {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = null;
        try
        {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // convertView is never reused, so each call inflates a new row.
            rowView = inflater.inflate(R.layout.categoryitemtemplate, parent, false);
            final DishCategoriesModel item = values.get(position);

            ImageView categoryImg = (ImageView) rowView.findViewById(R.id.imgCat);
            String ImageUrl = item.ImageUrl;
            // If a category has no URL, no image load is started for its row.
            if (ImageUrl != null)
            {
                // The width parameter is added after encoding, so it is not encoded itself. For
                // example, a screen width of 1080 adds &Width=1080.
                ImageUrl = AppCache.EncodeUrl(ImageUrl) + "&Width=" + AppCache.ScreenWidth;
                imageLoader.DisplayImage(ImageUrl, categoryImg);

            }

            TextView tvCatName = (TextView) rowView.findViewById(R.id.tvCatName);
            tvCatName.setText(item.Description);
            tvCatName.setTypeface(AppCache.FontQuickRegular);

        } catch (Exception ex)
        {
            LogHelper.HandleException(ex);
            rowView = null;
        }
        return rowView;
    }


}
