/*
 * Small UI helpers: screen size in pixels, and a toast or OK dialog that can be requested from any
 * thread, because each is posted to the activity's UI thread.
 */
package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.Toast;

import nordebex.smartdinein.R;

public class UiUtils {

	public static class DisplayInfo {
		public int Width;
		public int Height;
	}

	public static DisplayInfo GetDisplayInfo(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		DisplayInfo info = new DisplayInfo();
		// Raw pixels from DisplayMetrics, not density-independent units.
		info.Width = metrics.widthPixels;
		info.Height = metrics.heightPixels;
		return info;
	}

	public static void ShowToast(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void ShowDialog(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked on the UI thread when the runnable runs, so a dialog is skipped for an
				// activity that began finishing after the call was posted.
				if (activity.isFinishing())
					return;
				new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
			}
		});
	}

	public static void SetNordebexButton(Context context, Button button) {
		button.setBackgroundResource(R.drawable.nordebex_dark_button);
		button.setTextColor(context.getResources().getColor(R.color.nordeBexOrange));
	}
}
