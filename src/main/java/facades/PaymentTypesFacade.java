/*
 * Loads the payment type list into AppCache.PaymentTypes, asking the server only while that cache
 * is null. It also saves the raw JSON reply into the local store with a ten-day expiry.
 * LoadPaymentTypes is the entry point: it either sends the request or signals completion at once.
 * Both paths end in OnFinished, which notifies the registered listener. Exceptions are logged
 * rather than passed to the caller.
 */
package facades;

import DorlaTec.OnLoadedListener;
import DorlaTec.WebClientEventObject;
import DorlaTec.WebClientListeners;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.AppCache;
import common.AppConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;

import models.LocalCache;
import models.PaymentTypesModel;

import utils.DateUtils;
import utils.LogHelper;
import utils.WebClient;

public class PaymentTypesFacade{

    private OnLoadedListener LoadedWatcher;
    Context CurrentContext;

    public PaymentTypesFacade(Context CurrentHost )
    {
        CurrentContext = CurrentHost;
    }

    /**
     * When the cache is already filled, OnFinished runs at once within this call. The listener
     * must therefore be registered before calling this method, or that notice is missed.
     */
    public void LoadPaymentTypes(){
        try {
            if (AppCache.PaymentTypes ==null) {
                ListPaymentTypes();
            }
            else
            {
                OnFinished();
            }
        } catch (Exception ex) {
           LogHelper.HandleException(ex);
        }
    }
    public void setOnFinishedEventListener(OnLoadedListener listener)
    {
        this.LoadedWatcher=listener;
    }
    /**
     * Exceptions thrown by the listener itself are caught and logged here.
     */
    public void OnFinished()
    {
        try {
            EventObject Obj = new EventObject(new Object());

            if(LoadedWatcher!=null)
            {
                LoadedWatcher.OnLoaded(Obj);
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }
    private void ListPaymentTypes(){
        try{
            String UpdateUrl = "https://api.restaurant-orders.example/sales/listpaymenttypes";
            final WebClient Wc =new WebClient(CurrentContext);
            Wc.GetData(UpdateUrl);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    //Store the raw response in the local store
                    if (e.ResponseData!=null)
                        PushToLocalStore(e.ResponseData);
                    java.lang.reflect.Type CollectionType= new TypeToken<ArrayList<PaymentTypesModel>>(){}.getType();
                    // This runs even for a null body. Gson then returns null, so the cache stays
                    // empty and the next LoadPaymentTypes call fetches the list again.
                    AppCache.PaymentTypes = new Gson().fromJson(e.ResponseData,CollectionType);
                    OnFinished();
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }

    }

    private void PushToLocalStore(String Msg)
    {
        try {
            LocalCache NewCache = new LocalCache();
            // The entry is keyed by the PaymentTypes enum name, so each new save is stored under
            // that same name.
            NewCache.CacheName= AppConstants.LocalCacheType.PaymentTypes.name();
            NewCache.CacheValue=Msg;
            NewCache.UpdatedOn=new Date();
            // The entry expires ten days after it is written.
            NewCache.ExpiresOn= DateUtils.AddDays(new Date(), 10);
            //Add the Local Cache Object Local Store
            AppCache.PutIntoLocalCache(NewCache);
            //Now save the updated Local Store
            AppCache.SaveToStore((Activity)CurrentContext);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

}
