/*
 * Lists the categories of AppCache.SelectedRestaurant and opens the dishes screen for a tapped
 * row. InitControls asks a CategoryFacade to load categories by restaurant id; its finished
 * listener calls LoadData, which binds a copy of AppCache.Categories. A tap stores the category in
 * AppCache before DishesActivity starts.
 */
package screens;

import DorlaTec.OnLoadedListener;

import adapters.CategoriesAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.AppCache;

import facades.CategoryFacade;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.DishCategoriesModel;

import utils.BaseActivity;
import utils.LogHelper;

public class CategoriesActivity extends BaseActivity {
	ListView lvCategories;
	CategoriesAdapter categoriesAdapter;
	RelativeLayout progress_panel;
	boolean doubleBackToExitPressedOnce;
	boolean toscan = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_categories);

			// With no selected restaurant nothing is initialised, so the list stays empty and
			// RestaurantID is never read from null.
			if (AppCache.SelectedRestaurant != null) {
				setActiobarTitle(AppCache.SelectedRestaurant.Description);
				InitControls();
			}
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	private void setActiobarTitle(String title) {
		try {
			// Expects the action bar's custom view to contain txtHeader; otherwise the exception
			// is logged and the title stays unset.
			TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.txtHeader);
			titleTxtView.setText(title);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();

			overridePendingTransition(R.anim.activity_move_right_open,
					R.anim.activity_move_right_close);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	private void InitControls() {
		try {
			lvCategories = (ListView) findViewById(R.id.lvCategories);

			LoadRestaruntCategories();

		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}

	}

	private void LoadData() {
		try {
			progress_panel = (RelativeLayout) findViewById(R.id.progress_panel);
			progress_panel.setVisibility(View.VISIBLE);
			lvCategories.setDivider(null);
		    categoriesAdapter = new CategoriesAdapter(CategoriesActivity.this,
					new ArrayList<DishCategoriesModel>(AppCache.Categories));
			lvCategories.setAdapter(categoriesAdapter);
			progress_panel.setVisibility(View.GONE);

			lvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
							final DishCategoriesModel item = categoriesAdapter.getItem(position);
							AppCache.SelectedCategory = item;
							// Clearing Dishes means no list cached for an earlier category reaches
							// the dishes screen.
							AppCache.Dishes = null;
							NavigateToDishes();

						}
					});
		} catch (Exception ex) {
			progress_panel.setVisibility(View.GONE);
			LogHelper.HandleException(ex);
		}
	}

	private void LoadRestaruntCategories() {

		try {
			CategoryFacade cf = new CategoryFacade(this.CurrentContext);
			// The listener is registered before LoadCategories runs so the finish event is not
			// missed; data is bound only when AppCache.Categories is non-null.
			cf.setOnFinishedEventListener(new OnLoadedListener() {
				@Override
				public void OnLoaded(EventObject e) {
					if (AppCache.Categories != null) {
						LoadData();
					}
				}
			});

			cf.LoadCategories(AppCache.SelectedRestaurant.RestaurantID);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}

	}

	private void NavigateToDishes() {
		try {
			Intent intent = new Intent(CategoriesActivity.this.getApplicationContext(), DishesActivity.class);
			startActivity(intent);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
}
