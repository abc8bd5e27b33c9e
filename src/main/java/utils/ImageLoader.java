package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Shows images from the web in ImageViews. The bitmap is read from FileCache or, failing that,
 * downloaded and stored there, off the UI thread. A recycled view shows only the last url asked
 * for it; a failed download leaves the view as it is.
 */
public class ImageLoader {

	private FileCache Cache;
	private Map<ImageView, String> ViewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		Cache = new FileCache(context);
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		ViewUrls.put(imageView, url);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					Bitmap bitmap = FileUtils.GetBitmapFromFile(Cache.getFile(url));
					if (bitmap == null) {
						HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
						bitmap = BitmapFactory.decodeStream(response.getEntity().getContent());
						Cache.PutImage(url, bitmap);
					}
					return bitmap;
				} catch (Exception ex) {
					LogHelper.HandleException(ex);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && url.equals(ViewUrls.get(imageView)))
					imageView.setImageBitmap(bitmap);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
