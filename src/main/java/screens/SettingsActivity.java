/*
 * Builds the settings screen: it sets the layout and header title, wires the printer button, and
 * then starts an asynchronous load of the signed-in user's restaurants through
 * RestaurantEmployeesFacade, keyed by AppCache.HisUserID. When the facade raises its finished
 * event, the list is bound to MyRestaurantListAdapter and the empty-state text is shown or hidden.
 * Back navigation is routed by the role flags in AppCache. Every failure is passed to LogHelper
 * instead of being thrown.
 */
package screens;

import DorlaTec.OnLoadedListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import adapters.MyRestaurantListAdapter;

import common.AppCache;

import facades.RestaurantEmployeesFacade;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.RestaurantEmployeeModel;

import utils.BaseActivity;
import utils.LogHelper;

/**
 * The user's restaurant memberships, each of which can be left, and the way to the printer
 * settings.
 */
public class SettingsActivity extends BaseActivity {
	/**
	 * Both views are looked up in onCreate and read later in the load callback, so they must be
	 * assigned before LoadMyRestaurants runs.
	 */
	ListView lvMyRestaurants;
	TextView txtNoRestaurants;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_settings);
			setActiobarTitle("Settings");
			lvMyRestaurants = (ListView) findViewById(R.id.lvMyRestaurants);
			txtNoRestaurants = (TextView) findViewById(R.id.txtNoRestaurants);
			Button btnPrinterSettings = (Button) findViewById(R.id.btnPrinterSettings);
			btnPrinterSettings.setTypeface(AppCache.FontQuickRegular);
			btnPrinterSettings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NavigateToPrinterSettings();
				}
			});
			// Runs last, after both views are found, because the finished callback writes to them.
			LoadMyRestaurants();
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The role flags are checked one by one rather than as else-if, so a user with two roles
		// gets both navigation calls, and each runs after super.onBackPressed().
		if (AppCache.IsWaiter) {
			GoToTables();
		}
		if (AppCache.IsChef) {
			GoToKitchenDisplay();
		}
		if (AppCache.IsCashier) {
			GoToReadyToBill();
		}
	}

	private void LoadMyRestaurants() {
		try {
			// Declared final so the anonymous listener can read its MyRestaurantList once loading
			// ends.
			final RestaurantEmployeesFacade EmployeeManager = new RestaurantEmployeesFacade(CurrentContext);
			// The listener is set before LoadMyRestaurantList is called, so the finished event has
			// somewhere to go.
			EmployeeManager.setOnFinishedEventListener(new OnLoadedListener() {
				@Override
				public void OnLoaded(EventObject e) {
					try {
						ArrayList<RestaurantEmployeeModel> MyRestaurants = EmployeeManager.MyRestaurantList;
						// A null list is treated as empty: the adapter gets no rows and the
						// no-restaurants text becomes visible.
						if (MyRestaurants == null)
							MyRestaurants = new ArrayList<RestaurantEmployeeModel>();
						lvMyRestaurants.setAdapter(new MyRestaurantListAdapter(SettingsActivity.this, MyRestaurants));
						txtNoRestaurants.setVisibility(MyRestaurants.isEmpty() ? View.VISIBLE : View.GONE);
					} catch (Exception ex) {
						LogHelper.HandleException(ex);
					}
				}
			});
			EmployeeManager.LoadMyRestaurantList(AppCache.HisUserID);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	private void setActiobarTitle(String title) {
		try {
			// Needs an action bar with a custom view that holds txtHeader; without one, the
			// exception is logged and the title stays as it was.
			TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.txtHeader);
			titleTxtView.setText(title);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	private void NavigateToPrinterSettings() {
		try {
			Intent intent = new Intent(getApplicationContext(), PrinterSettingsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_move_right_open, R.anim.activity_move_right_close);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
}
