/*
 * Carries the sales-side calls: the bill lines of an order, saving a list of sales, and the daily
 * sales report of a restaurant. Bill lines land in the shared AppCache.BillingDishData, the report
 * in the instance field BindableSalesReportData, and SaveSales sends its list as one JSON array
 * without reading the answer. Each reply, parsed or not, ends in OnFinished, which tells the
 * single listener set by setOnFinishedEventListener.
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

import models.BillingModel;
import models.DailySalesReportModel;
import models.SalesModel;

import utils.LogHelper;
import utils.WebClient;

public class SalesFacade {

    public ArrayList<DailySalesReportModel> BindableSalesReportData;

    private OnLoadedListener LoadedWatcher;
    Context CurrentContext;

    public SalesFacade(Context CurrentHost) {
        CurrentContext = CurrentHost;
    }

    public void setOnFinishedEventListener(OnLoadedListener listener) {
        this.LoadedWatcher = listener;
    }

    /**
     * EventObject refuses a null source, hence the new Object; any exception from the listener is
     * logged instead of reaching the web client.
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

    //The bill lines of the order; null when they could not be had
    public void LoadBillingData(int OrderID) {
        try {
            final WebClient Wc = new WebClient(CurrentContext);
            Wc.GetData(WebServiceUrls.GetBillingData + OrderID);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    // Cleared first so a failed or unparsable reply leaves null instead of the
                    // bill lines of the order loaded before.
                    AppCache.BillingDishData = null;
                    try {
                        java.lang.reflect.Type CollectionType = new TypeToken<ArrayList<BillingModel>>(){}.getType();
                        AppCache.BillingDishData = new Gson().fromJson(e.ResponseData, CollectionType);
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

    public void SaveSales(ArrayList<SalesModel> Sales) {
        try {
            // The whole list goes in one POST body as a JSON array; an empty list is sent as [].
            String PostData = new Gson().toJson(Sales);
            final WebClient Wc = new WebClient(CurrentContext);
            Wc.PostData(WebServiceUrls.SaveSales, PostData);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    // The reply is ignored, so the listener fires for a failed save just as for a
                    // good one.
                    OnFinished();
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    //BindableSalesReportData stays null when the report could not be had
    public void GetDailySalesReport(int RestaurantID) {
        try {
            final WebClient Wc = new WebClient(CurrentContext);
            Wc.GetData(WebServiceUrls.GetDailyReport + RestaurantID);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    try {
                        java.lang.reflect.Type CollectionType = new TypeToken<ArrayList<DailySalesReportModel>>(){}.getType();
                        // Unlike the bill lines, this field is not reset first, so after a failed
                        // refresh it still holds the previous report.
                        BindableSalesReportData = new Gson().fromJson(e.ResponseData, CollectionType);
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
