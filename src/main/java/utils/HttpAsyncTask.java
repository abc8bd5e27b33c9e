/*
 * Posts a JSON string to a URL on an AsyncTask background thread and then notifies a listener on
 * the UI thread. Results do not travel through the AsyncTask result: doInBackground fills the
 * public Response and Error fields, and the listener reads them from the task once
 * RequestCompleted fires.
 */
package utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The String varargs passed to execute are not read; the body and URL come from the constructor.
 */
public class HttpAsyncTask extends AsyncTask<String, Void, String> {
	
	private String url="";
	private String requestJson="";	
	private HttpTaskListener listener;	
	
	/**
	 * Exactly one of Response and Error is non-null after the background work: the body on
	 * success, a fixed message otherwise.
	 */
	public String Response;
	public String Error;
	public interface HttpTaskListener {
	    public void RequestCompleted();
	  }
	
    public HttpAsyncTask(String requestJson,String url,HttpTaskListener listener){
    	this.requestJson=requestJson;
    	this.url=url;
    	this.listener=listener;
    }
	
	/**
	 * Any exception in building, sending or reading the request is logged and turned into the
	 * Error message instead of propagating.
	 */
	@Override
    protected String doInBackground(String... strings) {
	  try
	  {			
		HttpClient httpclient = new DefaultHttpClient();
		// make POST request to the given URL		 
		HttpPost httpPost = new HttpPost(url);
		// set json to StringEntity
		StringEntity se = new StringEntity(requestJson);
		// set httpPost Entity
		httpPost.setEntity(se);
		// Set some headers to inform server about the type of the content
		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-type", "application/json");
		// Execute POST request to the given URL
		HttpResponse httpResponse = httpclient.execute(httpPost);						    
	    InputStream inputStream = httpResponse.getEntity().getContent();
	    if(inputStream != null)
	    {
	      Response=convertInputStreamToString(inputStream);
	      Log.i("Resp received", Response);
	      Error=null;
	    }
	    else
	    {
	      Response=null;
	      Error="Couldnot proceed now. Try again later.";
	    }	    
	  }
	  catch(Exception ex)
	  {
    	LogHelper.HandleException(ex);
    	Response=null;
    	Error="Couldnot proceed now. Try again later.";
	  }
      // Always returns null; callers must read the fields instead.
      return null;
    }
	
	@Override
  protected void onPostExecute(String result) {
		if(listener!=null){
	     listener.RequestCompleted();
	    }
  }
	
	/**
	 * Lines are concatenated without separators, so a body of "{" then "\"a\":1" then "}" becomes
	 * {"a":1}. The stream is closed in every case, and null is returned if reading throws.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException{
	     try
	     {
	    	BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
			String line = "";
			String result = "";
			while((line = bufferedReader.readLine()) != null)
			    result += line;       
	        return result;
	     }
	     catch(Exception ex)
	     {
	      LogHelper.HandleException(ex); 
	     }
	     finally
	     {
	      inputStream.close();
	     }
	     return null;
	}
}
