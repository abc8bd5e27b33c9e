/*
 * Talks to the restaurant endpoints: the user's own restaurant, the restaurant list for a
 * location, and the printer settings. Results go two ways: LoadMyRestaurant and GetPrinterSettings
 * write into shared AppCache fields and persist the reply with AppCache.PushToLocalStore under a
 * LocalCacheType name, while GetRestaurantsByLocation leaves the raw JSON in ResCollection for the
 * caller to parse. Every reply ends in OnFinished, which fires the one listener set through
 * setOnFinishedEventListener.
 */
package facades;

import DorlaTec.OnLoadedListener;
import DorlaTec.WebClientEventObject;
import DorlaTec.WebClientListeners;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.AppCache;
import common.AppConstants;
import common.WebServiceUrls;

import java.util.ArrayList;
import java.util.EventObject;

import models.RestaurantPrintersModel;
import models.RestaurantsModel;

import utils.LogHelper;
import utils.WebClient;

public class RestaurantsFacade {

    public String ResCollection;

    private OnLoadedListener LoadedWatcher;
    Context CurrentContext;

    public RestaurantsFacade(Context CurrentHost) {
        CurrentContext = CurrentHost;
    }

    public void setOnFinishedEventListener(OnLoadedListener listener) {
        this.LoadedWatcher = listener;
    }

    /**
     * EventObject does not accept a null source, so a fresh Object is passed; the catch keeps a
     * failing listener from breaking the response callback.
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

    //The restaurant the user works for; a user with no restaurant gets null, and the event still comes
    public void LoadMyRestaurant(int UserID) {
        try {
            final WebClient Wc = new WebClient(CurrentContext);
            Wc.GetData(WebServiceUrls.GetRestaurantByUserID + UserID);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    try {
                        Gson gson = new Gson();
                        RestaurantsModel ThatRestaurant = gson.fromJson(e.ResponseData, RestaurantsModel.class);
                        // An empty or null reply parses to null, which leaves both caches as they
                        // were; the listener is still told below.
                        if (ThatRestaurant != null) {
                            AppCache.MyRestaurant = ThatRestaurant;
                            AppCache.PushToLocalStore(e.ResponseData, AppConstants.LocalCacheType.MyRestaurant.name(), CurrentContext);
                            if (ThatRestaurant.RestaurantTables != null) {
                                AppCache.RestaurantTables = ThatRestaurant.RestaurantTables;
                                // The tables are re-serialised from the parsed list and kept under
                                // the Tables entry; a restaurant without tables leaves the earlier
                                // tables cache in place.
                                AppCache.PushToLocalStore(gson.toJson(ThatRestaurant.RestaurantTables), AppConstants.LocalCacheType.Tables.name(), CurrentContext);
                            }
                        }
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

    //ResCollection gets the raw JSON text; "-1" asks for all restaurants
    public void GetRestaurantsByLocation(String Location) {
        try {
            final WebClient Wc = new WebClient(CurrentContext);
            // Uri.encode percent-escapes the location, so "New York" is sent as New%20York, while
            // "-1" goes through unchanged because digits and '-' are not escaped.
            Wc.GetData(WebServiceUrls.GetRestaurantListByLocation + Uri.encode(Location));
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    // Stored as received, unparsed; the caller parses it with Gson after OnLoaded.
                    ResCollection = e.ResponseData;
                    OnFinished();
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    public void GetPrinterSettings(int RestaurantID) {
        try {
            // Once AppCache holds settings, the listener is called at once, synchronously inside
            // this call and before it returns, and no request is made; nothing here clears that
            // cache.
            if (AppCache.RestaurantPrinterSettings != null) {
                OnFinished();
                return;
            }
            final WebClient Wc = new WebClient(CurrentContext);
            Wc.GetData(WebServiceUrls.GetPrinterSettings + RestaurantID);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    try {
                        java.lang.reflect.Type CollectionType = new TypeToken<ArrayList<RestaurantPrintersModel>>(){}.getType();
                        ArrayList<RestaurantPrintersModel> AllPrinters = new Gson().fromJson(e.ResponseData, CollectionType);
                        // A null parse keeps the cache empty, so the next call asks the server
                        // again instead of answering from the cache.
                        if (AllPrinters != null) {
                            AppCache.RestaurantPrinterSettings = AllPrinters;
                            AppCache.PushToLocalStore(e.ResponseData, AppConstants.LocalCacheType.PrinterSettings.name(), CurrentContext);
                        }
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
