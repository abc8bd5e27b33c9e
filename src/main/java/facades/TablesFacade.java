/*
 * Fetches the table list of a restaurant into the shared AppCache.RestaurantTables and then fires
 * the single listener set with setOnFinishedEventListener. The restaurant is the one named by
 * OrderBag.CurrentOrder when that order has a RestaurantID, else AppCache.SelectedRestaurant.
 */
package facades;

import DorlaTec.OnLoadedListener;
import DorlaTec.WebClientEventObject;
import DorlaTec.WebClientListeners;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.AppCache;
import common.OrderBag;
import common.WebServiceUrls;

import java.util.ArrayList;
import java.util.EventObject;

import models.RestaurantTablesModel;

import utils.LogHelper;
import utils.WebClient;

public class TablesFacade {

    private OnLoadedListener LoadedWatcher;
    Context CurrentContext;

    public TablesFacade(Context CurrentHost) {
        CurrentContext = CurrentHost;
    }

    public void setOnFinishedEventListener(OnLoadedListener listener) {
        this.LoadedWatcher = listener;
    }

    /**
     * A null source would make EventObject throw, so a new Object is passed; listener exceptions
     * are logged here.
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

    //The tables of the restaurant the order is for; null when they could not be had
    public void LoadRestaruntTables() {
        try {
            Integer RestaurantID;
            // With no current order id and a null SelectedRestaurant, reading its RestaurantID
            // throws, the outer catch logs it, and neither a request nor an event follows.
            if (OrderBag.CurrentOrder != null && OrderBag.CurrentOrder.RestaurantID != null)
                RestaurantID = OrderBag.CurrentOrder.RestaurantID;
            else
                RestaurantID = AppCache.SelectedRestaurant.RestaurantID;
            final WebClient Wc = new WebClient(CurrentContext);
            Wc.GetData(WebServiceUrls.GetRestaurantTables + RestaurantID);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    // Reset before parsing so a failed reply leaves null rather than the tables of
                    // the previous restaurant.
                    AppCache.RestaurantTables = null;
                    try {
                        java.lang.reflect.Type CollectionType = new TypeToken<ArrayList<RestaurantTablesModel>>(){}.getType();
                        AppCache.RestaurantTables = new Gson().fromJson(e.ResponseData, CollectionType);
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                    OnFinished();
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }
}
