/*
 * Shows the dishes of the selected category in a list, driven by static state in AppCache.
 * onCreate first decides whether ordering is allowed and stores that in
 * NavigationBag.RestaurantEnableOrder, then finds the list view, then loads the dishes. LoadDishes
 * must run after InitControls because LoadData binds to lvDishes. Plus and minus clicks on a dish
 * refresh the cart badge from OrderBag.CurrentOrder.
 */
package screens;

import DorlaTec.OnDishClickListener;

import adapters.DishesAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.AppCache;
import common.NavigationBag;
import common.OrderBag;

import nordebex.smartdinein.R;

import java.util.EventObject;

import models.DishCategoriesModel;

import utils.BaseActivity;
import utils.LogHelper;

public class DishesActivity extends BaseActivity {
    ListView lvDishes;

    RelativeLayout progress_panel;
    DishesAdapter dishesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_dishes);
            overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);

            // Ordering is forced on when the user's own restaurant is the one being viewed and
            // AppCache.IsRestaurant is set.
            Boolean ShowOrder = false;
            if(AppCache.MyRestaurant!=null && AppCache.SelectedRestaurant!=null && AppCache.MyRestaurant.RestaurantID== AppCache.SelectedRestaurant.RestaurantID && AppCache.IsRestaurant){
                ShowOrder = true;
            }
            if (AppCache.SelectedRestaurant !=null){
                // Ordering is off only when the restaurant has EnableOrder off and the viewer is
                // not that restaurant; for example, EnableOrder false but viewed by its owner
                // gives true.
                if(!AppCache.SelectedRestaurant.EnableOrder && !ShowOrder) {
                    NavigationBag.RestaurantEnableOrder = false;
                } else {
                    NavigationBag.RestaurantEnableOrder = true;
                }
            } else{
                NavigationBag.RestaurantEnableOrder = false;
            }

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
        // Runs outside the try, so the list view is looked up even if the order setup above
        // throws.
        InitControls();

        LoadDishes();

    }

    /**
     * Reads the badge from the action bar's custom view and shows the number of entries in the
     * current order's Details, or "0" when there is no order.
     */
    public void TiggerCartCount(){

        TextView txtOrderNotification = (TextView)getActionBar().getCustomView().findViewById(R.id.txtOrderNotification);
        if (OrderBag.CurrentOrder != null) {
            String Count = String.valueOf(OrderBag.CurrentOrder.Details.size());
            txtOrderNotification.setText(Count);

        } else {
            txtOrderNotification.setText("0");
        }

    }

    private void LoadData() {
        try {
            progress_panel = (RelativeLayout) findViewById(R.id.progress_panel);
            progress_panel.setVisibility(View.VISIBLE);

            dishesAdapter = new DishesAdapter(DishesActivity.this, AppCache.Dishes);
            // Both plus and minus clicks only refresh the badge.
            dishesAdapter.setEventListener(new OnDishClickListener() {
                @Override
                public void OnDishplusClick(EventObject e) {
                    TiggerCartCount();
                }

                @Override
                public void OnDishMinusClick(EventObject e) {
                    TiggerCartCount();
                }
            });
            lvDishes.setAdapter(dishesAdapter);
            progress_panel.setVisibility(View.GONE);
        } catch (Exception ex) {
            progress_panel.setVisibility(View.GONE);
            LogHelper.HandleException(ex);
        }
    }

    private void InitControls() {
        try {
            lvDishes = (ListView) findViewById(R.id.lvDishes);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void LoadDishes(){
        try {
            if(AppCache.Categories!=null) {
                // The first category whose ID matches the selected one wins. If none matches,
                // AppCache.Dishes keeps its old value and nothing is bound. A null
                // SelectedCategory throws here, and the catch logs it.
                for (DishCategoriesModel EachDishCategory : AppCache.Categories) {
                    if (EachDishCategory.DishCategoryID == AppCache.SelectedCategory.DishCategoryID) {
                        AppCache.Dishes = EachDishCategory.Dishes;
                        LoadData();
                        break;
                    }
                }

            }

        }catch (Exception ex){
            LogHelper.HandleException(ex);
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Plays the right-moving animation, the mirror of the left-moving one used on open.
        overridePendingTransition(R.anim.activity_move_right_open, R.anim.activity_move_right_close);
    }

}
