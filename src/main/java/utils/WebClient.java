package utils;

import DorlaTec.WebClientEventObject;
import DorlaTec.WebClientListeners;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Calls the web API off the UI thread. The response event is raised on the UI thread once the
 * caller has returned, so a listener set after GetData or PostData still gets it. ResponseData is
 * the raw body, or null on any failure.
 */
public class WebClient {

	Context CurrentContext;
	private WebClientListeners ResponseWatcher;

	public WebClient(Context CurrentContext) {
		this.CurrentContext = CurrentContext;
	}

	public void setOnResponseReceivedListener(WebClientListeners listener) {
		ResponseWatcher = listener;
	}

	public void GetData(String url) {
		Send(new HttpGet(url));
	}

	public void PostData(String url, String json) {
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new StringEntity(json, "UTF-8"));
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			Send(httpPost);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	/**
	 * Blocking GET: the body, or null on any failure. Not for the UI thread.
	 */
	public static String ExecuteUrl(String url) {
		return Execute(new HttpGet(url));
	}

	private static String Execute(HttpUriRequest request) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(request);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() >= 400)
				return null;
			return body;
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
			return null;
		}
	}

	private void Send(final HttpUriRequest request) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return Execute(request);
			}

			@Override
			protected void onPostExecute(String result) {
				WebClientEventObject e = new WebClientEventObject(WebClient.this);
				e.ResponseData = result;
				if (ResponseWatcher != null)
					ResponseWatcher.OnResponseReceived(e);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
