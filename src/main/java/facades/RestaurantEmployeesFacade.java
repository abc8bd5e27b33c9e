/*
 * Loads and deletes the user's restaurant memberships through the web service, each call reporting
 * back through the single OnLoaded listener. LoadMyRestaurantList fills MyRestaurantList from the
 * JSON reply, while DeleteMyRestaurantList only signals that its reply came. Both calls share the
 * one listener, so a caller that starts both at once cannot tell from the event which reply has
 * arrived.
 */
package facades;

import DorlaTec.OnLoadedListener;
import DorlaTec.WebClientEventObject;
import DorlaTec.WebClientListeners;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.WebServiceUrls;

import java.util.ArrayList;
import java.util.EventObject;

import models.RestaurantEmployeeModel;

import utils.LogHelper;
import utils.WebClient;

public class RestaurantEmployeesFacade {

    public ArrayList<RestaurantEmployeeModel> MyRestaurantList;

    private OnLoadedListener LoadedWatcher;
    Context CurrentContext;

    public RestaurantEmployeesFacade(Context CurrentHost) {
        CurrentContext = CurrentHost;
    }

    public void setOnFinishedEventListener(OnLoadedListener listener) {
        this.LoadedWatcher = listener;
    }

    /**
     * EventObject rejects a null source, so a fresh Object is passed; a listener's exception is
     * logged here rather than thrown into the response callback.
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

    //The user's restaurant memberships; MyRestaurantList stays null when they could not be had
    public void LoadMyRestaurantList(String UserID) {
        try {
            final WebClient Wc = new WebClient(CurrentContext);
            Wc.GetData(WebServiceUrls.GetMyRestaurantList + UserID);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    try {
                        java.lang.reflect.Type CollectionType = new TypeToken<ArrayList<RestaurantEmployeeModel>>(){}.getType();
                        MyRestaurantList = new Gson().fromJson(e.ResponseData, CollectionType);
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                    // Reached after a parse error as well, so a listener cannot assume
                    // MyRestaurantList holds a fresh list.
                    OnFinished();
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    //Removes one membership, by its RestaurantEmployeeID
    public void DeleteMyRestaurantList(String RestaurantEmployeeID) {
        try {
            final WebClient Wc = new WebClient(CurrentContext);
            // The membership is removed by a GET to the delete address with the id appended; the
            // reply body is not read, so success and failure both end in the same OnFinished.
            Wc.GetData(WebServiceUrls.DeleteMyRestaurantList + RestaurantEmployeeID);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    OnFinished();
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }
}
