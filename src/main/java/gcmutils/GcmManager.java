/*
 * Registration runs in two steps: an AsyncTask asks Google Cloud Messaging for a registration id
 * off the main thread, and onPostExecute, back on the UI thread, posts that id with the device id,
 * user id, app version and mobile type to the backend. The result is recorded in AppCache.IsGCM
 * and the id in AppCache.RegistrationID. Each failure caught here and each backend reply ends in
 * Answer.
 */
package gcmutils;

import DorlaTec.WebClientEventObject;
import DorlaTec.WebClientListeners;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import common.AppCache;
import common.WebServiceUrls;

import models.UserDevicesModel;

import utils.LogHelper;
import utils.WebClient;

/**
 * Gets this device's push registration id and registers it with the backend for this device and
 * user. The activity, when it implements IGcmRegisterCallback, is told the outcome on the UI
 * thread.
 */
public class GcmManager {

    /**
     * Implemented by an activity that wants the result; IsDone is true only when the backend
     * answered the device registration with a non-null reply.
     */
    public interface IGcmRegisterCallback {
        void HasRegistered(Boolean IsDone);
    }

    //The push sender (project number) this app registers with
    private static final String SENDER_ID = "000000000000";
    //Android in the backend's list of mobile types
    private static final int MOBILE_TYPE_ANDROID = 1;

    Activity CurrentActivity;

    public GcmManager(Activity CurrentActivity) {
        this.CurrentActivity = CurrentActivity;
    }

    public void registerGCM() {
        try {
            // Run with the thread-pool executor so it goes alongside other AsyncTasks instead of
            // queuing on the default serial executor.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        // register blocks on the network, which is why it runs in doInBackground;
                        // a failure returns null, handled below as no id.
                        return GoogleCloudMessaging.getInstance(CurrentActivity).register(SENDER_ID);
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(String RegistrationID) {
                    if (RegistrationID == null || RegistrationID.isEmpty()) {
                        AppCache.IsGCM = false;
                        Answer(false);
                        return;
                    }
                    // The id is cached before the backend call, so it is kept even if the
                    // registration post then fails.
                    AppCache.RegistrationID = RegistrationID;
                    RegisterDevice(RegistrationID);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
            Answer(false);
        }
    }

    private void RegisterDevice(String RegistrationID) {
        try {
            UserDevicesModel ThisDevice = new UserDevicesModel();
            ThisDevice.DeviceID = AppCache.DeviceId;
            ThisDevice.ApiRegistrationID = RegistrationID;
            // The user may not be known yet on a first start; the device id still identifies it.
            if (AppCache.HisUserID != null && !AppCache.HisUserID.isEmpty())
                ThisDevice.UserID = Integer.parseInt(AppCache.HisUserID);
            ThisDevice.AppVersion = AppCache.AppCurrentVersion;
            ThisDevice.MobileTypeID = MOBILE_TYPE_ANDROID;
            String PostData = new Gson().toJson(ThisDevice);
            final WebClient Wc = new WebClient(CurrentActivity);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    // A non-null reply counts as success; the body itself is not checked.
                    AppCache.IsGCM = e.ResponseData != null;
                    Answer(e.ResponseData != null);
                }
            });
            Wc.PostData(WebServiceUrls.GcmDeviceRegistration, PostData);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
            AppCache.IsGCM = false;
            Answer(false);
        }
    }

    private void Answer(Boolean IsDone) {
        try {
            // An activity that does not implement the callback is simply not told.
            if (CurrentActivity instanceof IGcmRegisterCallback)
                ((IGcmRegisterCallback) CurrentActivity).HasRegistered(IsDone);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }
}
