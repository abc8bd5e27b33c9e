/*
 * Shows a diagnostics screen whose labels onCreate fills from AppCache: registration id, GCM flag,
 * device id, app version, user id, and a screen-density name. A logo is fetched on an AsyncTask,
 * decoded off the UI thread and set into the image view in onPostExecute. Back finishes this
 * screen, then navigates once for each role flag set.
 */
package screens;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import common.AppCache;

import nordebex.smartdinein.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import utils.BaseActivity;
import utils.LogHelper;
import utils.NetworkStateManager;
import utils.UiUtils;

public class AboutActivity extends BaseActivity {
	EditText txtService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_about);
			TextView lblabout = (TextView) findViewById(R.id.lblabout);
			TextView lblDeviceID = (TextView) findViewById(R.id.lblDeviceID);

			TextView lblIsGCM = (TextView) findViewById(R.id.lblIsGCM);
			TextView lblRegisteredID = (TextView) findViewById(R.id.lblRegisteredID);
			TextView lblCurrentUserID = (TextView) findViewById(R.id.lblCurrentUserID);

			lblRegisteredID.setText(": " + AppCache.RegistrationID);
			lblIsGCM.setText(": " + AppCache.IsGCM);
			lblDeviceID.setText(": " + AppCache.DeviceId);
			lblabout.setText(": " + AppCache.AppCurrentVersion);
			lblCurrentUserID.setText(": " + AppCache.HisUserID);

			ShowDisplay();
			ShowLogo();
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The three role checks are independent ifs, so a user flagged for several roles gets each
		// matching navigation call, in waiter, chef, cashier order.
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

	private void ShowLogo() {
		try {
			String URL = "http://staging.vendor.example/Images/SmallLogo.png";
			GetDataStream(URL);
		} catch (Exception ex) {
			UiUtils.ShowDialog(AboutActivity.this, "Error " + ex.getMessage());
		}
	}

	public void GetDataStream(String ResourceUrl) {
		try {
			// The cast expects CurrentContext to be an Activity; with no network the fetch is
			// skipped and only a toast is shown.
			if (NetworkStateManager.isNetworkAvailable((Activity) CurrentContext)) {

				// Only params[0] is read in doInBackground; the two extra nulls passed to execute
				// are ignored.
				new AsyncTask<String, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(String... params) {
						Bitmap myBitmap = null;
						HttpClient httpclient = new DefaultHttpClient();
						try {

							String url = params[0];

							HttpGet Get = new HttpGet(url);

							Get.addHeader("Accept", "application/json");
							// Authorization is sent only when a token is cached and the scheme is
							// https; the logo URL in ShowLogo is http, so that request carries
							// only Accept.
							if (AppCache.AccessToken != null
									&& "https".equalsIgnoreCase(Get.getURI().getScheme())) {
								String authorizationString = "VendorKey " + AppCache.AccessToken.toString();
								Get.addHeader("Authorization", authorizationString);
							}

							HttpResponse response = httpclient.execute(Get);
							// On any exception the error is logged and null is returned;
							// decodeStream also returns null when the body is not a decodable
							// image.
							myBitmap = BitmapFactory.decodeStream(response.getEntity().getContent());
						} catch (Exception ex) {
							LogHelper.HandleException(ex);
						} finally {
							// Closes the response stream and the client's connections.
							httpclient.getConnectionManager().shutdown();
						}

						return myBitmap;
					}

					@Override
					protected void onPostExecute(Bitmap myBitmap) {
						try {

							ImageView imageView = (ImageView) findViewById(R.id.imgLogo);
							// A null bitmap just clears the image view, so a failed download
							// leaves the logo empty instead of crashing.
							imageView.setImageBitmap(myBitmap);

						} catch (Exception ex) {
							LogHelper.HandleException(ex);
						}
					}

				}.execute(ResourceUrl, null, null);
			} else {
				UiUtils.ShowToast((Activity) CurrentContext,
						"Unable to connect to the internet");
			}

		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	private void ShowDisplay() {
		try {
			TextView lblDisplay;
			lblDisplay = (TextView) findViewById(R.id.lblDisplay);
			String DisplayPanelInfo = "";
			int density = getResources().getDisplayMetrics().densityDpi;
			// Only four densities get a name: densityDpi 240 matches DENSITY_HIGH and shows ":
			// HDPI", while any other value, such as 480, leaves the string empty and shows just ":
			// ".
			switch (density) {
				case DisplayMetrics.DENSITY_HIGH:
					DisplayPanelInfo = "HDPI";
					break;
				case DisplayMetrics.DENSITY_LOW:
					DisplayPanelInfo = "LDPI";
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					DisplayPanelInfo = "MDPI";
					break;
				case DisplayMetrics.DENSITY_XHIGH:
					DisplayPanelInfo = "XHDPI";
					break;
			}
			lblDisplay.setText(": " + DisplayPanelInfo);
			Log.d("MyApp", "density - " + density);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
}
