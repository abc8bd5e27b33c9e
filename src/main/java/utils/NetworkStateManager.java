/*
 * Reports whether the device has a connected mobile or Wi-Fi network, checking mobile first and
 * falling back to Wi-Fi.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateManager {
	/**
	 * checks the network availablity
	 * 
	 * @return true if network is available else return false
	 * @see android.net.ConnectivityManager
	 * **/
	public static boolean isNetworkAvailable(Activity activity) {
		boolean status = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
				status = true;
			} else {
				netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if(netInfo!=null && netInfo.getState()==NetworkInfo.State.CONNECTED)
					status= true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return status;	
	}
}
