/*
 * Screen that lists restaurant promotion notifications and opens the restaurants screen on back.
 * onCreate stores the display size in AppCache, finds the list view and has a NotificationsFacade
 * load promotions; when its loaded listener fires with a non-null AllRestaurantNotify list,
 * LoadData binds that list to the ListView through a PromotionsAdapter. Each step passes its
 * exceptions to LogHelper.HandleException.
 */
package screens;

import DorlaTec.OnLoadedListener;

import adapters.PromotionsAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import common.AppCache;

import facades.NotificationsFacade;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.RestaurantNotificationsModel;

import utils.BaseActivity;
import utils.LogHelper;

public class PromotionsActivity extends BaseActivity {

	ListView lvRestaurantNotifications;
	PromotionsAdapter promotionAdapter;
	boolean toscan;
	boolean doubleBackToExitPressedOnce;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_promotions);
						
			overridePendingTransition(R.anim.activity_move_left_open,
					R.anim.activity_move_left_close);

			Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			// The display size in pixels is written to AppCache each time this screen is created,
			// overwriting earlier values.
			AppCache.ScreenWidth = d.getWidth();
			AppCache.ScreenHeight = d.getHeight();

			InitControls();

			

		} catch (Exception ex) {

			LogHelper.HandleException(ex);
		}

	}

	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling finishes this screen, RestaurantsActivity is started
		// explicitly with the slide-left animation.
		NavigateToRestaurants();
	}

	private void NavigateToRestaurants() {
		try {

			Intent intent = new Intent(getApplicationContext(),
					RestaurantsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_move_left_open,
					R.anim.activity_move_left_close);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	private void InitControls() {
		try {
			lvRestaurantNotifications = (ListView) findViewById(R.id.lvRestaurantNotifications);
			
			LoadNotifications();
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	private void LoadData(ArrayList<RestaurantNotificationsModel> Notifications) {
		try {
			
			// Each load creates a new adapter; the list divider is removed, and a tapped item is
			// only looked up.
			promotionAdapter = new PromotionsAdapter(this, Notifications);
			lvRestaurantNotifications.setDivider(null);
			lvRestaurantNotifications.setAdapter(promotionAdapter);
			lvRestaurantNotifications.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					promotionAdapter.getItem(position);
					
				}

				

			});

		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	private void LoadNotifications() {
		try {
			// Declared final so the anonymous listener below can read its AllRestaurantNotify
			// field.
			final NotificationsFacade PromotionManager = new NotificationsFacade(CurrentContext);
			PromotionManager.LoadPromotionNotification();
			PromotionManager.setOnFinishedEventListener(new OnLoadedListener() {
				
				@Override
				public void OnLoaded(EventObject e) {
					// LoadData is reached only through OnLoaded and only with a non-null list; a
					// null result leaves the list without an adapter.
					if(PromotionManager.AllRestaurantNotify!=null)
					{
						LoadData(PromotionManager.AllRestaurantNotify);
					}
					
				}
			});
		
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
	

	private void NavigateToCategories() {
		try {
			Intent intent = new Intent(getApplicationContext(),
					CategoriesActivity.class);
			startActivity(intent);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

}
