package utils;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.concurrent.Callable;

public class WebApiClient<T> {
    public T Result = null;

    // CallBack Will Executed After T is Bind Properly
    public void Execute(final Class<T> MyClass, String WebApiUrl, final Callable<String> CallBack) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return WebClient.ExecuteUrl(params[0]);
            }

            @Override
            protected void onPostExecute(String msg) {
                // A body that fails to parse leaves Result null, as a failed request does, and
                // CallBack runs either way; its own failure is logged.
                try {
                    Result = new Gson().fromJson(msg, MyClass);
                } catch (Exception ex) {
                    Result = null;
                    LogHelper.HandleException(ex);
                }
                try {
                    CallBack.call();
                } catch (Exception ex) {
                    LogHelper.HandleException(ex);
                }
            }
        }.execute(WebApiUrl.trim(), null, null);
    }
}
