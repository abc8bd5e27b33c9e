/*
 * Opens a restaurant's menu from a scanned code: the scan button, or a request flagged by the
 * splash screen, launches an external barcode scanner for a result, and the returned text is
 * matched against the ids of all restaurants fetched through RestaurantsFacade. A match becomes
 * AppCache.SelectedRestaurant and CategoriesActivity is started; no match or a missing scanner
 * shows a message in txtScanMessage.
 */
package screens;

import DorlaTec.OnLoadedListener;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.AppCache;

import facades.RestaurantsFacade;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.RestaurantsModel;

import utils.BaseActivity;
import utils.LogHelper;

/**
 * The diner's home screen: a scanned code is a restaurant id, whose menu then opens. The code
 * comes from a barcode scanner app, as that app's activity result.
 */
public class ScanActivity extends BaseActivity {
	private static final int ScanRequestCode = 1;
	TextView txtScanMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_scan);
			setActiobarTitle("Scan");
			txtScanMessage = (TextView) findViewById(R.id.txtScanMessage);
			Button btnScan = (Button) findViewById(R.id.btnScan);
			Button btnRestaurants = (Button) findViewById(R.id.btnRestaurants);
			btnScan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StartScan();
				}
			});
			btnRestaurants.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoToRestaurants();
				}
			});
			// The flag is cleared before scanning so the automatic scan happens once per request,
			// not again when the activity is created anew.
			if (AppCache.RequestedScanFromSplash) {
				AppCache.RequestedScanFromSplash = false;
				StartScan();
			}
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling each role flag is checked on its own, not as
		// alternatives.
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

	private void StartScan() {
		try {
			startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), ScanRequestCode);
		} catch (ActivityNotFoundException ex) {
			txtScanMessage.setText("No barcode scanner is installed");
			LogHelper.HandleException(ex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan, another request code or a missing intent is ignored without a message.
		if (requestCode == ScanRequestCode && resultCode == RESULT_OK && data != null) {
			OpenRestaurant(data.getStringExtra("SCAN_RESULT"));
		}
	}

	private void OpenRestaurant(final String ScannedCode) {
		try {
			final RestaurantsFacade RestaurantManager = new RestaurantsFacade(CurrentContext);
			RestaurantManager.setOnFinishedEventListener(new OnLoadedListener() {
				@Override
				public void OnLoaded(EventObject e) {
					try {
						// Ids are compared as text against the trimmed code, so a scan of " 42"
						// matches RestaurantID 42 while "042" does not.
						ArrayList<RestaurantsModel> AllRestaurants = new Gson().fromJson(RestaurantManager.ResCollection,
								new TypeToken<ArrayList<RestaurantsModel>>() {}.getType());
						if (AllRestaurants != null) {
							for (RestaurantsModel EachRestaurant : AllRestaurants) {
								if (String.valueOf(EachRestaurant.RestaurantID).equals(ScannedCode.trim())) {
									// Categories are cleared before the new restaurant is
									// selected, so none cached for an earlier selection remain.
									AppCache.Categories = null;
									AppCache.SelectedRestaurant = EachRestaurant;
									AppCache.IsPrevPage = "Scan";
									startActivity(new Intent(getApplicationContext(), CategoriesActivity.class));
									return;
								}
							}
						}
						txtScanMessage.setText("No restaurant found for the code " + ScannedCode);
					} catch (Exception ex) {
						LogHelper.HandleException(ex);
					}
				}
			});
			// Each scan downloads the whole restaurant list and matches it on the device.
			RestaurantManager.GetRestaurantsByLocation("-1");
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	private void setActiobarTitle(String title) {
		try {
			// Reads the header TextView from the action bar's custom view; without an action bar
			// or custom view the call throws and the title stays unset after logging.
			TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.txtHeader);
			titleTxtView.setText(title);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
}
