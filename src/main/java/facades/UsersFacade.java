/*
 * Handles the user and device calls against the web service: finding or creating the user for a
 * device id, fetching the access token, updating user details or the phone number, and reading the
 * current app version. LoadUser and DownloadAccessToken write straight into AppCache, while
 * UpdateUser and LoadCurrentVersion leave the raw reply in UpdateResponse and CurrentVersion for
 * the listener to read. All calls share the one UsersFacadeListeners set by
 * setOnAccessTokenReceivedEventListener, so calls started together cannot be told apart by the
 * event.
 */
package facades;

import DorlaTec.UsersFacadeListeners;
import DorlaTec.WebClientEventObject;
import DorlaTec.WebClientListeners;

import android.content.Context;

import com.google.gson.Gson;

import common.AppCache;
import common.WebServiceUrls;

import java.util.EventObject;

import models.UserDevicesModel;
import models.UsersModel;

import utils.LogHelper;
import utils.WebClient;

/**
 * One listener serves every operation: it is told when each request has come back, also when
 * the request failed.
 */
public class UsersFacade {

    public String CurrentVersion;
    // The reply to UpdateUser, null when the update failed.
    public String UpdateResponse;

    private UsersFacadeListeners ProcessWatcher;
    Context CurrentContext;

    public UsersFacade(Context CurrentHost) {
        CurrentContext = CurrentHost;
    }

    public void setOnAccessTokenReceivedEventListener(UsersFacadeListeners listener) {
        this.ProcessWatcher = listener;
    }

    /**
     * EventObject throws on a null source, so a new Object is given; a throwing listener is logged
     * instead of escaping into the response callback.
     */
    public void OnFinished() {
        try {
            EventObject Obj = new EventObject(new Object());
            if (ProcessWatcher != null) {
                ProcessWatcher.OnProcesFinished(Obj);
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    //Gets or creates the user of this device
    public void LoadUser(String DeviceId) {
        try {
            // Only DeviceID is filled in; the other fields of the device model are sent with their
            // default values.
            UserDevicesModel ThisDevice = new UserDevicesModel();
            ThisDevice.DeviceID = DeviceId;
            String PostData = new Gson().toJson(ThisDevice);
            final WebClient Wc = new WebClient(CurrentContext);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    try {
                        UsersModel ThisUser = new Gson().fromJson(e.ResponseData, UsersModel.class);
                        // An unparsable or empty reply keeps the user already in
                        // AppCache.CurrentUser.
                        if (ThisUser != null) {
                            AppCache.CurrentUser = ThisUser;
                        }
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                    OnFinished();
                }
            });
            Wc.PostData(WebServiceUrls.UserCreationByDeviceService, PostData);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    public void DownloadAccessToken() {
        try {
            final WebClient Wc = new WebClient(CurrentContext);
            Wc.GetData(WebServiceUrls.GetAccessTokenWithUser + AppCache.HisUserID);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    if (e.ResponseData != null) {
                        // Every double quote is stripped and surrounding blanks trimmed, so a
                        // reply of "tok123" in quotes with a trailing newline becomes tok123; a
                        // null reply leaves the old token in place.
                        AppCache.AccessToken = e.ResponseData.replace("\"", "").trim();
                    }
                    OnFinished();
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    public void UpdateUser(UsersModel UserDetails) {
        try {
            String PostData = new Gson().toJson(UserDetails);
            final WebClient Wc = new WebClient(CurrentContext);
            Wc.PostData(WebServiceUrls.UserUpdationService, PostData);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    UpdateResponse = e.ResponseData;
                    OnFinished();
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    //Saves the verified phone number (AppCache.HostPhoneNo) for the current user
    public void UpdateUserByPhoneNo() {
        try {
            // This is the cached object itself, not a copy, so the phone number set below also
            // changes AppCache.CurrentUser.
            UsersModel ThisUser = AppCache.CurrentUser;
            if (ThisUser == null) {
                // Without a cached user a bare model carries only the id; if HisUserID is empty or
                // not a number, parseInt throws, the outer catch logs it, and no request is sent
                // and no event fires.
                ThisUser = new UsersModel();
                ThisUser.UserID = Integer.parseInt(AppCache.HisUserID);
            }
            ThisUser.PhoneNo = AppCache.HostPhoneNo;
            String PostData = new Gson().toJson(ThisUser);
            final WebClient Wc = new WebClient(CurrentContext);
            Wc.PostData(WebServiceUrls.UpdateUserDetails, PostData);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    // The reply is not read; the listener learns only that the request came back.
                    OnFinished();
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    //The raw reply, a version text that may come in quotes
    public void LoadCurrentVersion() {
        try {
            final WebClient Wc = new WebClient(CurrentContext);
            Wc.GetData(WebServiceUrls.AppVersionSyncService);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    CurrentVersion = e.ResponseData;
                    OnFinished();
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }
}
