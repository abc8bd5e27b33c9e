/*
 * Loads the restaurant's dish categories into AppCache.Categories and requests them from the REST
 * service only when that cache is empty. A fetched response is also saved to the local cache store
 * with a seven-day expiry. The listener fires once categories are available, either at once or
 * after the response arrives.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;

import models.DishCategoriesModel;
import models.LocalCache;

import utils.DateUtils;
import utils.LogHelper;
import utils.WebClient;

public class CategoryFacade {
	Context CurrentContext;
	private OnLoadedListener LoadedWatcher;

	public CategoryFacade(Context CurrentContext) {
		this.CurrentContext=CurrentContext;		
	}
	
	/**
	 * A non-null AppCache.Categories counts as loaded, so the listener is notified at once and no
	 * request is made.
	 */
	public void LoadCategories(int RestaurantID){		
		try {
			if(AppCache.Categories==null)
				GetCategoriesData(RestaurantID);
			else
				OnFinished();
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
	
	public void setOnFinishedEventListener(OnLoadedListener listener){
		LoadedWatcher=listener;
	}
	
	public void OnFinished()
	{
		try{
		EventObject eObj = new EventObject(new Object());
		if(LoadedWatcher!=null)
			LoadedWatcher.OnLoaded(eObj);
		}catch(Exception ex){
			LogHelper.HandleException(ex);
		}
	}
	
	private void GetCategoriesData(int RestaurantID){
		try {						
			String UpdateUrl= "https://services.pos-backend.example/categories-full/" + RestaurantID;
	    	WebClient Wc = new WebClient(CurrentContext);
			Wc.GetData(UpdateUrl);
			
			Wc.setOnResponseReceivedListener(new WebClientListeners() {				
				@Override
				public void OnResponseReceived(WebClientEventObject e) {
					if(e.ResponseData!=null)
						PushToLocalStore(e.ResponseData);
					// For a null body the store write is skipped, and Gson returns null for a null
					// string, so AppCache.Categories stays null and the next load requests again.
					Gson gson = new Gson();
					Type collectionType = new TypeToken<ArrayList<DishCategoriesModel>>() {}.getType();
					AppCache.Categories=gson.fromJson(e.ResponseData, collectionType);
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
			NewCache.CacheName=AppConstants.LocalCacheType.DishCategories.name();
			NewCache.CacheValue=Msg;
			NewCache.UpdatedOn= new Date();
			NewCache.ExpiresOn= DateUtils.AddDays(new Date(), 7);
			AppCache.PutIntoLocalCache(NewCache);
			// The cast requires this facade to be built with an Activity; any other context throws
			// here and the error is only logged.
			AppCache.SaveToStore((Activity)CurrentContext);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}		
	}
}
