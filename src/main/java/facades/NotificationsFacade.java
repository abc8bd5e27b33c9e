/*
 * Fetches the current user's restaurant notifications from the web service and reports back to one
 * listener. LoadPromotionNotification builds the request from AppCache.HisUserID, and the response
 * callback parses the JSON list into AllRestaurantNotify before calling OnFinished, so the caller
 * reads the field once its OnLoaded fires. OnFinished looks up the listener only when the reply
 * arrives, so a listener set after that moment is never told.
 */
package facades;

import DorlaTec.OnLoadedListener;
import DorlaTec.WebClientEventObject;
import DorlaTec.WebClientListeners;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.AppCache;
import common.WebServiceUrls;

import java.util.ArrayList;
import java.util.EventObject;

import models.RestaurantNotificationsModel;

import utils.LogHelper;
import utils.WebClient;

public class NotificationsFacade {

    public ArrayList<RestaurantNotificationsModel> AllRestaurantNotify;

    private OnLoadedListener LoadedWatcher;
    Context CurrentContext;

    public NotificationsFacade(Context CurrentHost) {
        CurrentContext = CurrentHost;
    }

    public void setOnFinishedEventListener(OnLoadedListener listener) {
        this.LoadedWatcher = listener;
    }

    /**
     * EventObject throws on a null source, so a fresh Object is passed; the try keeps an exception
     * thrown by the listener from escaping into the web client's callback.
     */
    public void OnFinished() {
        try {
            EventObject Obj = new EventObject(new Object());
            if (LoadedWatcher != null) {
                LoadedWatcher.OnLoaded(Obj);
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    //The promotions for this user; AllRestaurantNotify stays null when they could not be had
    public void LoadPromotionNotification() {
        try {
            final WebClient Wc = new WebClient(CurrentContext);
            Wc.GetData(WebServiceUrls.GetHisNotification + AppCache.HisUserID);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    try {
                        java.lang.reflect.Type CollectionType = new TypeToken<ArrayList<RestaurantNotificationsModel>>(){}.getType();
                        AllRestaurantNotify = new Gson().fromJson(e.ResponseData, CollectionType);
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                    // Outside the inner try, so the listener fires after a parse failure too and
                    // then finds no new list.
                    OnFinished();
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }
}
