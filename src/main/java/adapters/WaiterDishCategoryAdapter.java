/*
 * Shows dish categories as buttons in a RecyclerView. Tapping one publishes that category's dish
 * list in AppCache.SelectedCatDishes and highlights the tapped button. Each bind compares the
 * category's Dishes with that shared value to choose the highlighted or the default style. The
 * context passed in must be a WaiterOrderActivity, because the click handler casts it.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import common.AppCache;

import nordebex.smartdinein.R;

import java.util.ArrayList;

import models.DishCategoriesModel;

import screens.WaiterOrderActivity;

import utils.LogHelper;

public class WaiterDishCategoryAdapter extends RecyclerView.Adapter<WaiterDishCategoryAdapter.ViewHolder> {
    private String Categories;
    private ArrayList<DishCategoriesModel> AllCategories;
    private String TAG = "WaiterDishCategoryAdapter";
    private Context ThisContext;

    public WaiterDishCategoryAdapter(Context context, ArrayList<DishCategoriesModel> values, String Categories) {
        this.ThisContext = context;
        this.AllCategories = values;
        // The Categories argument is stored but not read anywhere in this adapter.
        this.Categories = Categories;
        Log.d(TAG, "In Constructor");

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.waiter_dishcategoryitemtemplate, parent, false);
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // The highlight test below compares list references with ==, so a category matches
            // only when its own Dishes object is the one published, not an equal copy.
            final DishCategoriesModel CurrentCategory = AllCategories.get(position);
            holder.btnDishCategories.setText(CurrentCategory.Description);
            holder.btnDishCategories.setTypeface(AppCache.FontQuickRegular);
            // A recycled holder is highlighted only when it shows the category whose dishes are
            // published.
            if (AppCache.SelectedCatDishes != null && AppCache.SelectedCatDishes == CurrentCategory.Dishes) {
                holder.btnDishCategories.setBackgroundResource(R.color.nordeBexOrange);
                holder.btnDishCategories.setTextColor(ThisContext.getResources().getColor(R.color.nordeBexDarkGray));
            } else {
                holder.btnDishCategories.setBackgroundResource(R.drawable.nordebex_dark_button);
                holder.btnDishCategories.setTextColor(ThisContext.getResources().getColor(R.color.nordeBexOrange));
            }
            holder.btnDishCategories.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The cast throws ClassCastException when the adapter was built with
                        // another kind of context. Because the cast comes first, the error is
                        // logged and SelectedCatDishes stays unchanged.
                        WaiterOrderActivity activity = (WaiterOrderActivity) ThisContext;

                        // Publishes the list itself, so code that reads AppCache.SelectedCatDishes
                        // sees any later change to this category's Dishes.
                        AppCache.SelectedCatDishes = CurrentCategory.Dishes;
                        // Only the tapped button is recolored here; the others are restored when
                        // they are bound again.
                        holder.btnDishCategories.setBackgroundResource(R.color.nordeBexOrange);
                        holder.btnDishCategories.setTextColor(ThisContext.getResources().getColor(R.color.nordeBexDarkGray));

                    }catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });

        }catch (Exception ex) {
            LogHelper.HandleException(ex);
        }

    }

    @Override
    public int getItemCount() {
        // Sized from the list given to the constructor, which must not be null.
        return AllCategories.size();
    }

    /**
     * Holds the single category button and sets its font once when the holder is created;
     * onBindViewHolder sets the font again on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button btnDishCategories;

        public ViewHolder(View view) {
            super(view);
            btnDishCategories = (Button)view.findViewById(R.id.btnDishCategories);
            btnDishCategories.setTypeface(AppCache.FontQuickRegular);

        }
    }
}
