/*
 * Fetches and saves cash drawer data for the restaurant in AppCache.MyRestaurant through WebClient
 * calls to a REST service. Each request method stores its response in its own public field
 * (CurrentCashDrawer, DayOpenAmount, DayCloseAmount or SavedAmount) and then calls OnFinished. All
 * requests share one completion listener, so the caller reads the field that matches the request
 * it made.
 */
package facades;

import DorlaTec.OnLoadedListener;
import DorlaTec.WebClientEventObject;
import DorlaTec.WebClientListeners;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.AppCache;

import java.lang.reflect.Type;
import java.util.EventObject;

import models.CashDrawerModel;

import utils.LogHelper;
import utils.WebClient;

public class CashDrawerFacade {

	Context CurrentContext;
	public CashDrawerModel CurrentCashDrawer;
	/**
	 * The one completion listener shared by every request method; setting it again replaces the
	 * previous one, and while it is null OnFinished does nothing.
	 */
	private OnLoadedListener LoadedWatcher;
	public String DayOpenAmount;
	public String DayCloseAmount;
	public String SavedAmount;
	
	public CashDrawerFacade(Context CurrentContext) {
		this.CurrentContext=CurrentContext;		
	}
	
	public void setOnFinishedEventListener(OnLoadedListener listener){
		LoadedWatcher=listener;
	}
	
	public void OnFinished()
	{
		try{
		// The event's source is a fresh placeholder object, so listeners learn only that some
		// request finished, not which one or whether it succeeded.
		EventObject eObj = new EventObject(new Object());
		if(LoadedWatcher!=null)
			LoadedWatcher.OnLoaded(eObj);
		}catch(Exception ex){
			LogHelper.HandleException(ex);
		}
	}
	
	public void CheckDayOpenClose(){
		final String LoadUrl = "https://services.pos-backend.example/cashdrawer/checkdayopenandclose/" + AppCache.MyRestaurant.RestaurantID;
		WebClient Wc = new WebClient(CurrentContext);
		Wc.GetData(LoadUrl);
		Wc.setOnResponseReceivedListener(new WebClientListeners() {			
			@Override
			public void OnResponseReceived(WebClientEventObject e) {
				// A missing body or the literal text null skips parsing and leaves
				// CurrentCashDrawer at its previous value, but the listener is still notified.
				if(e.ResponseData!=null && !e.ResponseData.trim().equals("null")){
					Gson gson = new Gson();
					Type collectionType = new TypeToken<CashDrawerModel>(){}.getType();
					CurrentCashDrawer=gson.fromJson(e.ResponseData, collectionType);
				}
				OnFinished();
			}
		});
	}
	
	public void GetDayOpenAmout(){
		try {
			final String LoadUrl = "https://services.pos-backend.example/cashdrawer/getsaleamountbydayopen/" + AppCache.MyRestaurant.RestaurantID;
			WebClient Wc = new WebClient(CurrentContext);
			Wc.GetData(LoadUrl);
			Wc.setOnResponseReceivedListener(new WebClientListeners() {			
				@Override
				public void OnResponseReceived(WebClientEventObject e) {
					if(e.ResponseData!=null){
						// The raw response text is stored as is, not parsed into a number.
						DayOpenAmount=e.ResponseData;
					}
					OnFinished();
				}
			});
			
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
	
	public void GetDayCloseAmout(){
		try {
			final String LoadUrl = "https://services.pos-backend.example/cashdrawer/getsalesamountbydayclose/" + AppCache.MyRestaurant.RestaurantID;
			WebClient Wc = new WebClient(CurrentContext);
			Wc.GetData(LoadUrl);
			Wc.setOnResponseReceivedListener(new WebClientListeners() {			
				@Override
				public void OnResponseReceived(WebClientEventObject e) {
					if(e.ResponseData!=null){
						DayCloseAmount=e.ResponseData;
					}
					OnFinished();
				}
			});
			
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
	
	/**
	 * The parameter shadows the CurrentCashDrawer field, so the argument is what gets serialized
	 * and the field is left unchanged.
	 */
	public void SaveCurrentCashDrawer(CashDrawerModel CurrentCashDrawer){
		try {
			Gson gson = new Gson();
			String PostData = gson.toJson(CurrentCashDrawer);
			WebClient Wc = new WebClient(CurrentContext);
			Wc.PostData("https://services.pos-backend.example/cashdrawer/savecashdrawer", PostData);
			Wc.setOnResponseReceivedListener(new WebClientListeners() {			
				@Override
				public void OnResponseReceived(WebClientEventObject e) {
					if(e.ResponseData!=null){
						SavedAmount=e.ResponseData;
					}
					OnFinished();
				}
			});
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
		
		
	}
}
