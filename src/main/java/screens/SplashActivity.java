/*
 * Startup screen that loads cached data, checks the network and terms acceptance, registers for
 * GCM, identifies the user by device ID, and then opens a screen chosen by the user's role. Two
 * asynchronous paths run side by side: GCM registration ends in HasRegistered, and the user chain
 * LoadUser → ProcessUser → DownloadAccessToken → LoadMyRestaurant ends in GetHisRestaurant's
 * listener. Each path sets its own flag and calls CheckAndRedirect, which navigates only once both
 * flags are set, so the order in which they finish does not matter. State is shared through the
 * static AppCache and persisted with StorageManager and the local cache. When offline, the refresh
 * button reruns InitializeApp.
 */
package screens;

import DorlaTec.OnLoadedListener;
import DorlaTec.UsersFacadeListeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import common.AppCache;
import common.AppConstants;
import common.StorageManager;

import facades.RestaurantsFacade;
import facades.UsersFacade;

import gcmutils.GcmManager;

import nordebex.smartdinein.R;

import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;

import models.DishCategoriesModel;
import models.LocalCache;
import models.PaymentTypesModel;
import models.RestaurantPrintersModel;
import models.RestaurantTablesModel;
import models.RestaurantsModel;
import models.UserRolesModel;
import models.UsersModel;

import utils.BaseActivity;
import utils.DateUtils;
import utils.FileCache;
import utils.FileUtils;
import utils.LogHelper;
import utils.NetworkStateManager;

public class SplashActivity extends BaseActivity implements GcmManager.IGcmRegisterCallback {

	/**
	 * Set by the GCM path and the restaurant path; CheckAndRedirect needs both true.
	 */
	private Boolean IsGcmRegistrationDone;
	private Boolean IsRestaurantsLoaded;
	LinearLayout termsScreen;
	TextView tvErrorMessage;
	ProgressBar pbProgress;
	Button btnRefresh;
	
	/**
	 * Keeps CheckAndRedirect from navigating a second time when the later callback calls it too.
	 */
	private Boolean IsRedirectedAlready = false;

	public static String VerificationCode,VerificationMessage,UnVerifiedPhoneNo;
	public static Date SmsVerificationDate;
	
	LogHelper AppHelper = null;
	AlertDialog PhoneDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
	
			//Content View
			setContentView(R.layout.activity_splash);

			//Get Screen Metrics
			Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();		
			AppCache.ScreenWidth = d.getWidth();		
			AppCache.ScreenHeight = d.getHeight();


			Log.d("MyApp",""+ AppCache.ScreenHeight);
			
			// Set before any callback can fire, because CheckAndRedirect unboxes these and a null
			// would throw.
			IsGcmRegistrationDone = false;
			IsRestaurantsLoaded = false;
			
			FixGcmBug();
			
			InitControls();
			// Runs after InitControls because it changes the visibility of btnRefresh,
			// tvErrorMessage and pbProgress.
			InitializeApp();
			
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}	
	
	private void FixGcmBug() {
		// Fix bug in GCM
		CurrentContext.sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
		CurrentContext.sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
	}

	private void InitControls()
	{
		try
		{
			
			termsScreen = (LinearLayout) findViewById(R.id.termsScreen);
			tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
			btnRefresh = (Button) findViewById(R.id.btnRefresh);
			TextView tvappversion = (TextView) findViewById(R.id.tvappversion);
			pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
			btnRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Retry reruns the whole startup, including reloading the store.
					InitializeApp();
				}
			});
			
			//Set fonts
			tvErrorMessage.setTypeface(AppCache.FontQuickRegular);
			btnRefresh.setTypeface(AppCache.FontQuickRegular);
			((TextView)findViewById(R.id.tvTermsHead1)).setTypeface(AppCache.FontQuickRegular);
			((TextView)findViewById(R.id.tvTermsHead2)).setTypeface(AppCache.FontQuickRegular);
			((TextView)findViewById(R.id.tvTermsHead3)).setTypeface(AppCache.FontQuickRegular);
			
			
			if(AppCache.AppCurrentVersion!=null)
			{
				tvappversion.setText("AppVersion : "+AppCache.AppCurrentVersion);
				tvappversion.setTypeface(AppCache.FontQuickRegular);

			}
			
				
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}
	private void InitializeUserByDeviceId()
	{
	 try
		{
		// The server lookup runs only when no user ID is held. In InitializeApp this runs before
		// hisuserid is read back from StorageManager, so it tests the value AppCache held before
		// that.
		if(AppCache.HisUserID=="")
		{
			UsersFacade UserManager = new UsersFacade(CurrentContext);
			UserManager.setOnAccessTokenReceivedEventListener(new UsersFacadeListeners() {
				@Override
				public void OnProcesFinished(EventObject e) 
				{
					ProcessUser();
				}

				
			});

			
		UserManager.LoadUser(AppCache.DeviceId);

		}
		}
	 catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	
	}
	protected void ProcessUser()
	{
		try{
		// Expects AppCache.CurrentUser to have been filled by LoadUser before this listener fires.
		UsersModel ThisUser=AppCache.CurrentUser;
		AppCache.HisUserID=Integer.toString(ThisUser.UserID);
		AppCache.HostPhoneNo=ThisUser.PhoneNo;
		AppCache.IsVerifiedByDeviceId=true;
		// The three designation flags are cleared first so that they reflect only this user;
		// IsRestaurant is only ever set to true here.
		AppCache.IsChef=AppCache.IsWaiter=AppCache.IsCashier=false;
		for( UserRolesModel EachRole: AppCache.CurrentUser.UserRoles)
		{
		
			// Example: a user with role 4 and designations [5, 7] gets IsRestaurant, IsChef and
			// IsCashier set, and "ischef" and "iscashier" written to the local cache.
			if(EachRole.RoleID==4)
			{
				
				AppCache.IsRestaurant=true;
				if(ThisUser.DesignationIDList!=null)
				{

				for( int EachDesignationID: ThisUser.DesignationIDList)
			{

				if(EachDesignationID==5)
					{

						AppCache.IsChef=true;
						PushToLocalStore("true", "ischef");

					}
					if(EachDesignationID==6)
					{

						AppCache.IsWaiter=true;
						PushToLocalStore("true", "iswaiter");
					}
					if(EachDesignationID==7)
					{

						AppCache.IsCashier=true;
						PushToLocalStore("true", "iscashier");
					}

			}
				}

			
			}
		}
		// Continues the chain to the token and the restaurant; hisuserid is persisted so the next
		// InitializeApp can restore it.
		GetAccessTokenWithUser();
		StorageManager.Put(CurrentContext, "hisuserid", AppCache.HisUserID.toString());}
		catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
	public void PushToLocalStore(String Msg,String CacheName) {
		try
		{	
			LocalCache NewCache=new LocalCache();
			NewCache.CacheName = CacheName;
			NewCache.CacheValue = Msg;
			NewCache.UpdatedOn = new Date();
			// Each entry expires seven days after it is written, and each call saves the whole
			// store again.
			NewCache.ExpiresOn = DateUtils.AddDays(new Date(), 7);
			AppCache.PutIntoLocalCache(NewCache);
			AppCache.SaveToStore((Activity) CurrentContext);	
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
		
	}
	private void GetAccessTokenWithUser() {
		UsersFacade UserManager = new UsersFacade(CurrentContext);
		UserManager.DownloadAccessToken();
		UserManager.setOnAccessTokenReceivedEventListener(new UsersFacadeListeners() {
			@Override
			public void OnProcesFinished(EventObject e) 
			{
				GetHisRestaurant();
			}
		});
	}

	
	private void GetHisRestaurant()
	{
		try{
			RestaurantsFacade RestaurantManager=new RestaurantsFacade(CurrentContext);
			RestaurantManager.setOnFinishedEventListener(new OnLoadedListener() {

				@Override
				public void OnLoaded(EventObject e) {

				
					IsRestaurantsLoaded = true;
					// Persisted so the next launch restores IsRestaurant; InitializeApp's
					// parseBoolean has already made it non-null.
					StorageManager.Put(CurrentContext, "isrestaurant", AppCache.IsRestaurant.toString());
					// The logo is loaded before the redirect so the next screen finds it in
					// AppCache.RestaurantLogo.
					loadLogoFromCache();
					CheckAndRedirect();
				}
			});
			
			RestaurantManager.LoadMyRestaurant(Integer.parseInt(AppCache.HisUserID));
		
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
		
	}
	private void loadLogoFromCache() {
		try
		{
			// Replaces the "~" prefix in LogoUrl to form the key FileCache uses; if MyRestaurant
			// is null this throws and the logo is left unchanged.
			String	ResourceUrl = AppCache.MyRestaurant.LogoUrl.replace("~", "http://www.pos-backend.example");
			FileCache fc = new FileCache(CurrentContext);
			AppCache.RestaurantLogo = FileUtils.GetBitmapFromFile(fc.getFile(ResourceUrl));
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}
	private void InitializeApp() {
		try
		{
			// The store must load before LoadAppCacheFromStore looks entries up by name.
			AppCache.LoadStore(this);
			LoadAppCacheFromStore();
			
			if (NetworkStateManager.isNetworkAvailable(this))
			{
				
				InitializeUserByDeviceId();
				btnRefresh.setVisibility(View.INVISIBLE);
				tvErrorMessage.setVisibility(View.INVISIBLE);
				pbProgress.setVisibility(View.VISIBLE);
				AppCache.HisUserID = StorageManager.Get(CurrentContext, "hisuserid");
				AppCache.IsRestaurant = Boolean.parseBoolean(StorageManager.Get(CurrentContext, "isrestaurant"));
				// parseBoolean returns false for a missing key or any text other than "true"
				// (case-insensitive), so a first run shows the terms.
				boolean termsaccepted = Boolean.parseBoolean(StorageManager.Get(CurrentContext, "termsaccepted"));
				if(termsaccepted)
				{
				VerifyDeviceId();
				}
				else
				{
				ShowTerms();
				}
			}
			else
			{
				btnRefresh.setVisibility(View.VISIBLE);
				tvErrorMessage.setVisibility(View.VISIBLE);
				pbProgress.setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}

	


	private void LoadAppCacheFromStore()
	{
		try
		{
			// Each entry is decoded from JSON with Gson; an entry that is missing or fails to
			// decode leaves the field null.
			AppCache.MyRestaurant = LoadGenericObjectFromStore(AppConstants.LocalCacheType.MyRestaurant.name(), RestaurantsModel.class);
			AppCache.RestaurantTables = LoadGenericObjectListFromStore(AppConstants.LocalCacheType.Tables.name(), RestaurantTablesModel[].class);
			AppCache.SpokenKitchenOrders = LoadGenericObjectListFromStore(AppConstants.LocalCacheType.SpokenKitchenOrders.name(), Integer[].class);
			AppCache.Categories = LoadGenericObjectListFromStore(AppConstants.LocalCacheType.DishCategories.name(), DishCategoriesModel[].class);
			AppCache.PaymentTypes = LoadGenericObjectListFromStore(AppConstants.LocalCacheType.PaymentTypes.name(), PaymentTypesModel[].class);
			AppCache.RestaurantPrinterSettings = LoadGenericObjectListFromStore(AppConstants.LocalCacheType.PrinterSettings.name(), RestaurantPrintersModel[].class);
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}



	
	
	/**
	 * Returns null both when the entry is missing and when decoding fails.
	 */
	private <T> T LoadGenericObjectFromStore(String ObjectName, Class<T> clazz)
	{
		try
		{
			T Result =null;

			LocalCache ThatItemFromCache= AppCache.GetLocalCacheByName(ObjectName);
			if(ThatItemFromCache != null)
			{
				Gson gsonObj = new Gson();
				Result = gsonObj.fromJson(ThatItemFromCache.CacheValue, clazz);
			}

			return Result;

		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
			return null;
		}
	}
	private <T> List<T> LoadGenericObjectListFromStore(String ObjectName, Class<T[]> clazz)
	{
		try
		{
			List<T> Result = null;

			LocalCache ThatItemFromCache= AppCache.GetLocalCacheByName(ObjectName);
			if(ThatItemFromCache != null && ThatItemFromCache.CacheValue!="")
			{
				Gson gsonObj = new Gson();
				// The array is copied into a LinkedList because the list Arrays.asList returns is
				// fixed-size.
				Result = new LinkedList<T>(Arrays.asList(gsonObj.fromJson(ThatItemFromCache.CacheValue, clazz)));
			}

			return Result;

		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
			return null;
		}
	}
	

	private void ShowTerms() {
		try
		{	
			termsScreen.setVisibility(View.VISIBLE);
			pbProgress.setVisibility(View.INVISIBLE);
			Button btnAccept = (Button) findViewById(R.id.btnAccept);
			btnAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Acceptance is stored before rerunning InitializeApp, which now reads true
					// and goes on to VerifyDeviceId.
					StorageManager.Put(CurrentContext, "termsaccepted", "true");
					termsScreen.setVisibility(View.GONE);
					InitializeApp();
				}
			});
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}

	private void VerifyDeviceId()
	{
		try
		{
				
				AppCache.IsVerifiedByDeviceId=true;
				
				GcmManager GcmClient = new GcmManager(this);
				// The activity implements IGcmRegisterCallback and passes itself in; the result
				// comes back through HasRegistered.
				GcmClient.registerGCM();

		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}

	}

	
	private void NavigateToScan() 
	{
		try
		{

				Intent intent = new Intent(getApplicationContext(), ScanActivity.class);
				// NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to the
				// splash screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				AppCache.RequestedScanFromSplash = true;
				startActivity(intent);
		
			overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}
	private void NavigateToTables() 
	{
		try
		{

				Intent intent = new Intent(getApplicationContext(), TablesActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				AppCache.RequestedScanFromSplash = true;
				startActivity(intent);
		
			overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}
	private void NavigateToKitchen() 
	{
		try
		{

				Intent intent = new Intent(getApplicationContext(), KitchenDisplayActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				AppCache.RequestedScanFromSplash = true;
				startActivity(intent);
		
			overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}
	private void NavigateToReadyToBill() 
	{
		try
		{

				Intent intent = new Intent(getApplicationContext(), ReadyToBillActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				AppCache.RequestedScanFromSplash = true;
				startActivity(intent);
		
			overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}
	
	@Override
	public void HasRegistered(Boolean IsDone) {
		try
		{
			// A false result leaves the GCM flag unset, so this path never redirects.
			if(IsDone)
			{
				IsGcmRegistrationDone=true;
				AppCache.IsGCM=true;
				CheckAndRedirect();
			}
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
		
	}

	private void CheckAndRedirect() 
	{
		try
		{
			// Redirect only once, after GCM registration finished and restaurants were loaded into cache
			if(IsGcmRegistrationDone && IsRestaurantsLoaded && !IsRedirectedAlready)
			{
				// Role order decides the target: waiter, then chef, then cashier. For example,
				// chef plus cashier opens the kitchen, and a user with none of these roles goes to
				// scanning.
				if(AppCache.IsWaiter){
					NavigateToTables();
				}
				else if(AppCache.IsChef)
				{
					NavigateToKitchen();
				}
				else if(AppCache.IsCashier)
				{
					NavigateToReadyToBill();
					
				}
				else
					NavigateToScan();
				
				IsRedirectedAlready = true;
			}
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}

	
}
