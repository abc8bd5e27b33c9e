/*
 * Base class for the app's screens. On creation it caches device details and typefaces, starts GPS
 * updates when no position is known, builds an action bar that depends on the user's roles, and
 * checks for a newer app version at most every six hours. The waiter, cashier and chef flags in
 * AppCache are restored from the local cache and decide which bar controls and menu items appear
 * and where the back button leads. Navigation helpers start each target screen from the
 * application context with a slide animation, often passing a Mode extra. SMS verification,
 * location callbacks and the update redirect write their results into static AppCache fields, so
 * every screen shares that state.
 */
package utils;

import DorlaTec.OnModifierListener;
import DorlaTec.UsersFacadeListeners;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.NavUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.AppCache;
import common.OrderBag;
import common.StorageManager;

import controls.DayOpenCloseControl;
import controls.ModifierControl;

import facades.UsersFacade;

import nordebex.smartdinein.R;

import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.concurrent.TimeUnit;

import models.LocalCache;

import screens.AboutActivity;
import screens.DailySalesReportActivity;
import screens.KitchenDisplayActivity;
import screens.MyProfileActivity;
import screens.PendingOrdersActivity;
import screens.PromotionsActivity;
import screens.ReadyToBillActivity;
import screens.ReadyToServeActivity;
import screens.ReportsByStatusActivity;
import screens.RestaurantsActivity;
import screens.ScanActivity;
import screens.SettingsActivity;
import screens.ShoppingCartActivity;
import screens.SplashActivity;
import screens.TablesActivity;
import screens.VoidedOrderActivity;
import screens.WaiterCartActivity;
import screens.WaiterOrderActivity;

/**
 * Screens inherit from it. It is also the SMS callback for verification messages and the location
 * listener registered in InitApp, so both kinds of event arrive at whichever subclass instance is
 * running.
 */
public class BaseActivity  extends Activity implements SmsCatcher.ISmsActivatorCallback, LocationListener  {
   
	static int txtNotification;
	static int txtPromotionNotification;
	/**
	 * Initialised to "Test", but the constructor body runs after field initialisers and replaces
	 * it with "MyApp", so LogMe writes under "MyApp" unless a subclass changes it.
	 */
	protected String Tag = "Test";  	 
	 /**
	  * Set to this in onCreate. Dialogs, back routing and the user facades read it, so it stays
	  * null until onCreate has started.
	  */
	 public Context CurrentContext;
	 
		  
	 protected void TargetPortrait(){
	   	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
	 }
	 
	 /**
	  * Unlike TargetPortrait, this applies the orientation to the activity passed in rather than
	  * to this one.
	  */
	 protected void TargetLandscape(Activity ThisActivity){
			ThisActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    }
	    
	 /**
	  * The order of steps matters: InitAppCache must load the typefaces before InflateActionBar
	  * applies them to the bar. A failure in any step is logged and skips every step after it, but
	  * super.onCreate has already run by then.
	  */
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	    	try{
	    		 
	    		super.onCreate(savedInstanceState); 
	    		// Assigned before the init steps because InitAppCache, the dialog built in
	    		// InflateActionBar and the update helpers all read CurrentContext.
	    		CurrentContext = this;
	    		
	    		InitApp();
	    		
		    	InitAppCache();    		
		    	
		        InflateActionBar(); 		        
		        
		        SyncUpdates();		        
		        
		        NetworkStateManager.isNetworkAvailable(this);
		        
	    	} catch (Exception ex){
	    		LogHelper.HandleException(ex);
	    	}
	    }
	 
	 public BaseActivity(){
	        Tag = "MyApp";	 
	    }	 
	 
	 /**
	  * Starts location updates for this activity only when no usable position is cached yet;
	  * onLocationChanged stores each fix and onDestroy unregisters the listener.
	  */
	 private void InitApp(){
		 try{
			 
		 	// Updates are requested only when a cached coordinate is zero or below. With a minimum
		 	// time of 0 ms and a minimum distance of 0 m, the GPS provider reports every fix it
		 	// gets to onLocationChanged.
		 	if(AppCache.Latitude <=0 || AppCache.Longitude <=0){
		 		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		 		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, this);
		 	}		 	
		 	
		 } catch (Exception ex){LogHelper.HandleException(ex);}
	 }
	 
	 /**
	  * Restores the role flags, then replaces the bar with the custom menu_actionbar view, shows
	  * the controls for the current roles, wires their clicks and fills the cart badge. An
	  * exception inside one role block is logged within that block; an exception anywhere else
	  * aborts the rest of the setup.
	  */
	 private void InflateActionBar(){

	        try {

	        	// Loads the stored cache first so that the GetLocalCacheByName lookups below can
	        	// find the saved role entries.
	        	AppCache.LoadStore(this);
	        	
	        	//Restore Roles
				LocalCache IsChef = AppCache.GetLocalCacheByName("ischef");
				// Each flag is overwritten only when its entry exists with a non-empty value.
				// Boolean.parseBoolean yields true only for "true" in any letter case, so any
				// other stored text clears the flag.
				if (IsChef != null && !TextUtils.isEmpty(IsChef.CacheValue)) {
					AppCache.IsChef = Boolean.parseBoolean(IsChef.CacheValue);		    				
		    	}
				LocalCache IsWaiter = AppCache.GetLocalCacheByName("iswaiter");
				if (IsWaiter != null && !TextUtils.isEmpty(IsWaiter.CacheValue)) {
		    		AppCache.IsWaiter = Boolean.parseBoolean(IsWaiter.CacheValue);
		    	}
				LocalCache IsCashier = AppCache.GetLocalCacheByName("iscashier");
				if (IsCashier != null && !TextUtils.isEmpty(IsCashier.CacheValue)) {
		    		AppCache.IsCashier = Boolean.parseBoolean(IsCashier.CacheValue);
		    	}	

	            // getActionBar returns null when the theme has no action bar; in that case only
	            // the role flags above are restored.
	            ActionBar actionBar = getActionBar();

	            if (actionBar != null) {
	            	 // The stock title, logo, home and up parts are all turned off so that the
	            	 // custom view fills the bar at full width and height.
	            	 actionBar.setDisplayShowTitleEnabled(false);
		             actionBar.setDisplayUseLogoEnabled(false);
		             actionBar.setDisplayHomeAsUpEnabled(false);
		             actionBar.setDisplayShowCustomEnabled(true);
		             actionBar.setDisplayShowHomeEnabled(false);
		             ActionBar.LayoutParams navParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
		
		             View customNav = LayoutInflater.from(this).inflate(R.layout.menu_actionbar, null); 		             
		             actionBar.setCustomView(customNav, navParams);
		             
		             // These views are looked up through the activity after setCustomView has
		             // attached the inflated bar, so the lookups must stay after that call.
		             Button btnGoBack = (Button) findViewById(R.id.btnGoBack);
		             Button btnServe = (Button) findViewById(R.id.btnServe);
		             Button btnBill = (Button) findViewById(R.id.btnBill);
		             Button btnTables = (Button) findViewById(R.id.btnTables);
		             Button btnPromotions = (Button) findViewById(R.id.btnPromotions);
		             Button btnCart = (Button) findViewById(R.id.btnCart);
		             
		             
		             TextView txtHeader = (TextView) findViewById(R.id.txtHeader); 
		             TextView txtKitchenName = (TextView) findViewById(R.id.txtKitchenName);
		             
		             txtHeader.setEllipsize(TextUtils.TruncateAt.END);
		             TextView txtOrderNotification = (TextView) findViewById(R.id.txtOrderNotification);
		             RelativeLayout panelCart = (RelativeLayout)findViewById(R.id.panelCart);
		             LinearLayout panelHeader = (LinearLayout)findViewById(R.id.panelHeader);
		             LinearLayout panelIcon = (LinearLayout)findViewById(R.id.panelIcon);
		             
		             // The bar buttons draw glyphs from the icon typeface that InitAppCache loads
		             // into AppCache, which is why that method runs earlier in onCreate.
		             btnGoBack.setTypeface(AppCache.LinearIcons);
		             btnPromotions.setTypeface(AppCache.LinearIcons);
		             btnCart.setTypeface(AppCache.LinearIcons);
		             btnTables.setTypeface(AppCache.LinearIcons);
		             btnServe.setTypeface(AppCache.LinearIcons);
		             btnBill.setTypeface(AppCache.LinearIcons);
		             
		             
		             txtOrderNotification.setTypeface(AppCache.FontQuickRegular);
		             txtHeader.setTypeface(AppCache.FontQuickRegular);
		             // The header shows the activity's own title, so each screen's label comes
		             // from that screen's title.
		             txtHeader.setText(getTitle());
		             txtKitchenName.setTypeface(AppCache.FontQuickRegular);
		             
		             // This reads through CurrentUser and its device. If either is null, the outer
		             // handler logs the exception and the rest of the setup is skipped, including
		             // every click listener and the badge count.
		             String KitchenName = AppCache.CurrentUser.HisUserDevice.KitchenName;		             
		             if(KitchenName!=null){
		            	 try{
		            		 txtKitchenName.setText(KitchenName);
		            	 }catch (Exception e) {
		            		 LogHelper.HandleException(e);
		    			} 		 		   		  
    				}    	
		             
		             // Every role-specific control starts hidden. Exactly one of the eight role
		             // blocks below then matches, because together they cover each combination of
		             // the waiter, cashier and chef flags once.
		             btnPromotions.setVisibility(View.GONE);
		             panelCart.setVisibility(View.GONE);
		             btnTables.setVisibility(View.GONE);
		             btnBill.setVisibility(View.GONE);
		             btnServe.setVisibility(View.GONE);
		             txtKitchenName.setVisibility(View.GONE);
		             txtKitchenName.setVisibility(View.GONE);
		             		             		 
						// Waiter only: header 0.5, tables 0.1, serve 0.2 and cart 0.2, weights
						// that total 1.0. Setting weight on the object returned by getLayoutParams
						// edits the view's own params, which take effect at the first layout pass.
						if (AppCache.IsWaiter && !AppCache.IsCashier && !AppCache.IsChef) {
							try {

								LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) panelHeader.getLayoutParams();
								param.weight = 0.5f;
								txtKitchenName.setVisibility(View.GONE);
								param = (LinearLayout.LayoutParams) btnTables.getLayoutParams();
								param.weight = 0.1f;
								param = (LinearLayout.LayoutParams) btnServe.getLayoutParams();
								param.weight = 0.2f;
								param = (LinearLayout.LayoutParams) panelCart.getLayoutParams();
								param.weight = 0.2f;

								panelCart.setVisibility(View.VISIBLE);
								btnServe.setVisibility(View.VISIBLE);
								btnTables.setVisibility(View.VISIBLE);								

							} catch (Exception e) {
								LogHelper.HandleException(e);
							}
		    		
		    	}
		             		             	             
						// Cashier only: the header and the bill button each get 0.5, so they split
						// the bar evenly.
						if (AppCache.IsCashier && !AppCache.IsWaiter && !AppCache.IsChef) {
							try {

								LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) panelHeader.getLayoutParams();
								param.weight = 0.5f;
								txtKitchenName.setVisibility(View.GONE);
								param = (LinearLayout.LayoutParams) btnBill.getLayoutParams();
								param.weight = 0.5f;

								btnBill.setVisibility(View.VISIBLE);								

							} catch (Exception e) {
								LogHelper.HandleException(e);
							}
		    		
		    	}					
					// Chef only: no navigation buttons are shown, and the kitchen name appears
					// beside the header.
					if (AppCache.IsChef && !AppCache.IsWaiter && !AppCache.IsCashier) {
						try {

							LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) panelHeader.getLayoutParams();
							param.weight = 0.5f;							
							txtKitchenName.setVisibility(View.VISIBLE);							

						} catch (Exception e) {
							LogHelper.HandleException(e);
						}
					}
		    		         
					// All three roles: bill, serve, tables and cart are shown with 2-pixel top and
					// bottom margins and keep the weights given by the layout resource. The
					// kitchen name is shown as well.
					if (AppCache.IsCashier && AppCache.IsWaiter
							&& AppCache.IsChef) {
						try {							
							
							LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams)btnBill.getLayoutParams(); 
							lParam.setMargins(0, 2, 0, 2);
							btnBill.setLayoutParams(lParam);
							
							btnBill.setVisibility(View.VISIBLE);
							 lParam = (LinearLayout.LayoutParams)btnServe.getLayoutParams(); 
							lParam.setMargins(0, 2, 0, 2);
							btnServe.setLayoutParams(lParam);
							
							btnServe.setVisibility(View.VISIBLE);
							
							lParam = (LinearLayout.LayoutParams)btnTables.getLayoutParams(); 
							lParam.setMargins(0, 2, 0, 2);
							btnTables.setLayoutParams(lParam);
							
							btnTables.setVisibility(View.VISIBLE);
														
							lParam = (LinearLayout.LayoutParams)panelCart.getLayoutParams(); 
							lParam.setMargins(0, 2, 0, 2);
							panelCart.setLayoutParams(lParam);
							panelCart.setVisibility(View.VISIBLE);							
							
							txtKitchenName.setVisibility(View.VISIBLE);							

						} catch (Exception e) {
							LogHelper.HandleException(e);
						}
					}
		    		         
					// Waiter and cashier: the header and the icon panel each take 0.5, and the
					// four controls get 0.25 each, so the four total 1.0.
					if (AppCache.IsWaiter && AppCache.IsCashier && !AppCache.IsChef) {
						try {
							
							LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) panelHeader.getLayoutParams();
							param.weight = 0.5f;
							
							param = (LinearLayout.LayoutParams) panelIcon.getLayoutParams();
							param.weight = 0.5f;							

							LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams)btnBill.getLayoutParams(); 
							lParam.setMargins(0, 2, 0, 2);
							btnBill.setLayoutParams(lParam);
							
							param = (LinearLayout.LayoutParams) btnBill.getLayoutParams();
							param.weight = 0.25f;
							
							btnBill.setVisibility(View.VISIBLE);
							lParam = (LinearLayout.LayoutParams)btnServe.getLayoutParams(); 
							lParam.setMargins(0, 2, 0, 2);
							btnServe.setLayoutParams(lParam);
							
							param = (LinearLayout.LayoutParams) btnServe.getLayoutParams();
							param.weight = 0.25f;
							
							btnServe.setVisibility(View.VISIBLE);							
							lParam = (LinearLayout.LayoutParams)btnTables.getLayoutParams(); 
							lParam.setMargins(0, 2, 0, 2);
							btnTables.setLayoutParams(lParam);
							
							param = (LinearLayout.LayoutParams) btnTables.getLayoutParams();
							param.weight = 0.25f;
							
							btnTables.setVisibility(View.VISIBLE);
														
							lParam = (LinearLayout.LayoutParams)panelCart.getLayoutParams(); 
							lParam.setMargins(0, 2, 0, 2);
							panelCart.setLayoutParams(lParam);
							
							param = (LinearLayout.LayoutParams) panelCart.getLayoutParams();
							param.weight = 0.25f;
							
							panelCart.setVisibility(View.VISIBLE);							

						} catch (Exception e) {
							LogHelper.HandleException(e);
						}
					}
		    		         
					// Chef and waiter: header 0.3, serve 0.1, tables 0.1 and cart 0.2. The cart
					// weight is set after setLayoutParams, but it edits the same params object
					// before the first layout, so it still applies.
					if (AppCache.IsChef && AppCache.IsWaiter && !AppCache.IsCashier) {
						try {
							
							LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) panelHeader.getLayoutParams();
							param.weight = 0.3f;														
							
							LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams)btnServe.getLayoutParams(); 
							lParam.setMargins(0, 2, 0, 2);
							lParam.weight = 0.1f;
							btnServe.setLayoutParams(lParam);
							
							btnServe.setVisibility(View.VISIBLE);							
							lParam = (LinearLayout.LayoutParams)btnTables.getLayoutParams(); 
							lParam.setMargins(0, 2, 0, 2);
							btnTables.setLayoutParams(lParam);							
							btnTables.setVisibility(View.VISIBLE);
							
							param = (LinearLayout.LayoutParams) btnTables.getLayoutParams();
							param.weight = 0.1f;
														
							lParam = (LinearLayout.LayoutParams)panelCart.getLayoutParams(); 
							lParam.setMargins(0, 2, 0, 2);
							panelCart.setLayoutParams(lParam);
							
							panelCart.setVisibility(View.VISIBLE);										
							
							lParam.weight = 0.2f;
							
							txtKitchenName.setVisibility(View.VISIBLE);							

						} catch (Exception e) {
							LogHelper.HandleException(e);
						}
					}
		    		         
					// Chef and cashier: header 0.4 and bill 0.2, with the kitchen name shown and
					// no cart or table controls.
					if (AppCache.IsChef && AppCache.IsCashier && !AppCache.IsWaiter) {
						try {
							
							LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) panelHeader.getLayoutParams();
							param.weight = 0.4f;														
														
							LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams)btnBill.getLayoutParams(); 
							lParam.setMargins(0, 2, 0, 2);
							lParam.weight = 0.2f;
							btnBill.setLayoutParams(lParam);
							
							btnBill.setVisibility(View.VISIBLE);							
							
							txtKitchenName.setVisibility(View.VISIBLE);							

						} catch (Exception e) {
							LogHelper.HandleException(e);
						}
					}
		    		         
					// No staff role, the customer case: header 0.5, cart 0.2 and promotions 0.3,
					// which again total 1.0.
					if ( !AppCache.IsCashier && !AppCache.IsChef  && !AppCache.IsWaiter) {
						try {
							LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) panelHeader.getLayoutParams();
							param.weight = 0.5f;
							param = (LinearLayout.LayoutParams) panelCart.getLayoutParams();
							param.weight = 0.2f;
							panelCart.setVisibility(View.VISIBLE);

							param = (LinearLayout.LayoutParams) btnPromotions.getLayoutParams();
							param.weight = 0.3f;
							btnPromotions.setVisibility(View.VISIBLE);							

						} catch (Exception e) {
							LogHelper.HandleException(e);
						}
					}
		    		         
		             // Calls OnBackPressed, this class's own routing method, not the framework's
		             // onBackPressed.
		             btnGoBack.setOnClickListener(new View.OnClickListener() {
		                 public void onClick(View v) {
		                     try {
		                         Log.d("MyApp", "Clicked Back" + CurrentContext.toString());
		                         OnBackPressed();
		                     } catch (Exception ex) {
		                         LogHelper.HandleException(ex);
		                     }
		                 }
		             });
		             
		             btnCart.setOnClickListener(new View.OnClickListener() {
		                 public void onClick(View v) {
		                     try {
		                         Log.d("MyApp", "Go to Cart Hit");
		                         // Waiters open the waiter cart screen; everyone else opens the
		                         // customer shopping cart.
		                         if (AppCache.IsWaiter) {
		                             GoToWaiterCart();
		                         } else {
		                             GoToCart();
		                         }
		                     } catch (Exception ex) {
		                         LogHelper.HandleException(ex);
		                     }
		                 }
		             });
		             
		             btnPromotions.setOnClickListener(new View.OnClickListener() {
		                 public void onClick(View v) {
		                     try {
		                         Log.d("MyApp", "Go to Cart Hit");
		                         GoToPromotions();
		                     } catch (Exception ex) {
		                         LogHelper.HandleException(ex);
		                     }
		                 }
		             });
		             
		             btnBill.setOnClickListener(new View.OnClickListener() {
		                 public void onClick(View v) {
		                     try {
		                         Log.d("MyApp", "Go to Cart Hit");
		                         GoToReadyToBill();
		                     } catch (Exception ex) {
		                         LogHelper.HandleException(ex);
		                     }
		                 }
		             });

		             btnServe.setOnClickListener(new View.OnClickListener() {
		                 public void onClick(View v) {
		                     try {
		                         Log.d("MyApp", "Go to Cart Hit");
		                         GoToReadyToServe();
		                     } catch (Exception ex) {
		                         LogHelper.HandleException(ex);
		                     }
		                 }
		             });

		             btnTables.setOnClickListener(new View.OnClickListener() {
		                 public void onClick(View v) {
		                     try {
		                         Log.d("MyApp", "Go to Cart Hit");
		                         GoToTables();
		                     } catch (Exception ex) {
		                         LogHelper.HandleException(ex);
		                     }
		                 }
		             });
		             
		             // Builds a dialog with no title that hosts a ModifierControl. Its dish-count
		             // callback refreshes the cart badge. The dialog is created and wired here but
		             // not shown.
		             final Dialog dialog = new Dialog(CurrentContext);
		             dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		             ModifierControl Customizer = new ModifierControl(CurrentContext, null, null, dialog);
		             dialog.setContentView(Customizer);
		             Customizer.setEventListener(new OnModifierListener() {
		                 @Override
		                 public void OnClose(EventObject e) {}
		
		                 @Override
		                 public void OnDishCountChange(EventObject e) {
		                     try {
		                         UpdateCount();
		                     } catch (Exception ex) {
		                         LogHelper.HandleException(ex);
		                     }
		                 }
		             });
		                 

		             // Fills the badge once the bar exists, because UpdateCount finds its TextView
		             // through the activity.
		             UpdateCount();
	            }

	        } catch (Exception e) {
	            LogHelper.HandleException(e);
	        }    
	    }  
	    
	 /**
	  * Writes the number of detail lines in OrderBag.CurrentOrder into the badge, for example "3"
	  * for three lines, or "0" when there is no current order. If the bar was never inflated, the
	  * lookup yields null and the resulting exception is only logged.
	  */
	 public void UpdateCount(){
		 try{
			
			 TextView txtOrderNotification = (TextView) findViewById(R.id.txtOrderNotification);	 
			 
			 if (OrderBag.CurrentOrder != null) {
				 String Count = String.valueOf(OrderBag.CurrentOrder.Details.size());
	             txtOrderNotification.setText(Count);
	         } else {
	             txtOrderNotification.setText("0");
	             
	         }
			 
		 } catch (Exception ex){
			 LogHelper.HandleException(ex);
		 }	 
	 }
	 
	 /**
	  * Routes the custom back button by screen. The activity's string form, which by default
	  * starts with its fully qualified class name, is matched against each screen name. Every
	  * matching branch first runs the framework back handling and may then open another screen; a
	  * screen that matches no branch does nothing.
	  */
	 public void OnBackPressed(){
		 
		 // Reloads AppCache from its store before the role flags below are read.
		 AppCache.LoadStore(this);		 
		 
		 try {
			 // Simple screens go back with the right-slide animation pair. The transition is set
			 // right after the back call so that it applies to that step.
			 if (CurrentContext.toString().contains("screens.CategoriesActivity")) {
	             super.onBackPressed();
	             overridePendingTransition(R.anim.activity_move_right_open, R.anim.activity_move_right_close);
	         } else if (CurrentContext.toString().contains("screens.DishesActivity")) {
	         	super.onBackPressed();
				 overridePendingTransition(R.anim.activity_move_right_open, R.anim.activity_move_right_close);
	         } else if (CurrentContext.toString().contains("screens.TablesActivity")) {
	         	super.onBackPressed();
				 overridePendingTransition(R.anim.activity_move_right_open, R.anim.activity_move_right_close);
	         } else if (CurrentContext.toString().contains("screens.ConfirmOrderActivity")) {
	         	super.onBackPressed();
	        	GoToRestaurants();
	         } else if (CurrentContext.toString().contains("screens.ReadyToServeActivity")) {
	         	super.onBackPressed();
				 GoToTables();
	         } else if (CurrentContext.toString().contains("screens.ReadyToBillActivity")) {
	         	super.onBackPressed();
				 overridePendingTransition(R.anim.activity_move_right_open, R.anim.activity_move_right_close);
	         } else if (CurrentContext.toString().contains("screens.MyProfileActivity")) {
	             // Profile, settings and about go back and then open the home screen of each role
	             // the user holds. With several roles, several screens start and the last one
	             // started ends on top; for example, a waiter who is also a cashier gets tables
	             // and then ready-to-bill, with ready-to-bill on top.
	             super.onBackPressed();
				 if(AppCache.IsWaiter){
					 GoToTables();
				 }
				 if(AppCache.IsChef){
					 GoToKitchenDisplay();
				 }	
				 if(AppCache.IsCashier){
					 GoToReadyToBill();
				 }	
			}
	         
	         else if (CurrentContext.toString().contains("screens.SettingsActivity")) {
	        	 super.onBackPressed();
				 if(AppCache.IsWaiter){
					 GoToTables();
				 }
				 if(AppCache.IsChef){
					 GoToKitchenDisplay();
				 }	
				 if(AppCache.IsCashier){
					 GoToReadyToBill();
				 }	
			}
	         	         
	         else if (CurrentContext.toString().contains("screens.AboutActivity")) {
	        	 super.onBackPressed();
				 if(AppCache.IsWaiter){
					 GoToTables();
				 }
				 if(AppCache.IsChef){
					 GoToKitchenDisplay();
				 }	
				 if(AppCache.IsCashier){
					 GoToReadyToBill();
				 }	
			}
	         else if (CurrentContext.toString().contains("screens.PromotionsActivity")) {
	         	super.onBackPressed();
	        	 GoToRestaurants();
				}
	         else if (CurrentContext.toString().contains("screens.ShoppingCartActivity")) {
	         	super.onBackPressed();
				 overridePendingTransition(R.anim.activity_move_right_open, R.anim.activity_move_right_close);
	         }
	         else if (CurrentContext.toString().contains("screens.ReportsByStatusActivity")) {
	         	super.onBackPressed();
	        	 GoToReadyToBill();
			}
	         else if (CurrentContext.toString().contains("screens.DailySalesReportActivity")) {
	         	super.onBackPressed();
	        	 GoToReadyToBill();
			}
	         else if (CurrentContext.toString().contains("screens.PendingOrdersActivity")) {
	         	super.onBackPressed();
	        	 GoToRestaurants();
	         } else if (CurrentContext.toString().contains("screens.WaiterCartActivity")) {
	         	super.onBackPressed();
	         } 
	         else if (CurrentContext.toString().contains("screens.WaiterOrderActivity")) {
	         	super.onBackPressed();
	        	 GoToTables();
	         }
	         else if (CurrentContext.toString().contains("screens.PosActivity")) {
	        	 super.onBackPressed();
	        	 GoToReadyToBill();
	         }
	         else if (CurrentContext.toString().contains("screens.KitchenDisplayActivity")) {
	         	super.onBackPressed();
				 overridePendingTransition(R.anim.activity_move_right_open, R.anim.activity_move_right_close);
	         } 
	         else if (CurrentContext.toString().contains("screens.PrinterSettingsActivity")) {
	         	super.onBackPressed();
	        	 GoToSettings();
	         }	         
		 }catch(Exception ex){
			 
			 LogHelper.HandleException(ex);
		 }
	 }
	    
	 /**
	  * Inflates the shared menu; onPrepareOptionsMenu rebuilds it before each display.
	  */
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        getMenuInflater().inflate(R.menu.main_activity_bar, menu);
	        return super.onCreateOptionsMenu(menu);
	    }
	    
	    boolean toscan;
	    /**
	     * Maps each menu item to its navigation helper and returns true for every handled id;
	     * unknown ids go to the framework. If a helper throws, the exception is logged and the
	     * framework's result is returned instead.
	     */
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	
	    	boolean ReturnVal = true;
	    	
	    	try{
	    		
	    		Log.d("MyApp", "onOptionsItemSelected"+item.getItemId());
	    		switch(item.getItemId()){
	    		
	    		// NavUtils sends the user up to the parent activity declared for this screen in
	    		// the manifest.
	    		case android.R.id.home:	    			
	    			NavUtils.navigateUpFromSameTask(this);	    			
	    			break;
	    		case R.id.action_DayOpen:    			
	    			GoToDayOpen();
	    			break;
	    		case R.id.action_scan:
	    			// Set to true whenever the scan item is chosen, just before the scan screen
	    			// starts.
	    			toscan = true;  
	    			NavigateToScan();    		
	    			break;
	    		case R.id.action_myorders:    			
	    			GoToMyOrders();
	        		break;
	    		case R.id.action_myprofile:    			
	    			GoToMyProfile();
	    			break;
	    		case R.id.action_pendingOrders:    			
	    			GoToPendingOrders();
	    			break;
	    		case R.id.action_promotion:
	    			GoToPromotions();
	    			break;
	    		case R.id.action_restaurant:    			
	    			GoToRestaurants();
	    			break;
	    		case R.id.action_aboutus:    			
	    			GoToAboutUs();
	    			break;
	    		case R.id.action_KitchenDisplay: 
	    			GoToKitchenDisplay();
	    			break;
	    		case R.id.action_ReadyToServe:
	    			GoToReadyToServe();
	    			break;
	    		case R.id.action_ReadyToBill:
	    			GoToReadyToBill();
	    			break;
	    		case R.id.action_Tables:
	    			GoToTables();
	    			break;
	    		case R.id.action_Settings:
	    			GoToSettings();
	    			break;
	    		case R.id.action_DailyReport:
	    			GoToDailySalesReport();
	    			break;
	    		case R.id.action_ReportByStatus:
	        			GoToReportsByStatus();
	    			break;	    		
				case R.id.action_VoidedOrder:
					GoToVoidedOrder();
					break;
				case R.id.action_DayClose:
					GoToDayClose();
					break;
	    		// Returns true with no action, so this item counts as handled without any
	    		// navigation.
	    		case R.id.action_DeliveredOrders:
	    			
	    			break;
	    		default:
	    			ReturnVal = super.onOptionsItemSelected(item);
	    			break;
	    		}		
	    		
	    	}catch(Exception ex){
	    		
	    		LogHelper.HandleException(ex);
	    		ReturnVal = super.onOptionsItemSelected(item);
	    	}	    		    	
	    	return ReturnVal;
	    }

	/**
	 * The report helpers and most other helpers slide in from the right; Tables, Restaurants and
	 * Scan use the left-slide pair.
	 */
	private void GoToDailySalesReport() {
		try {
			Intent myIntent = new Intent(getApplicationContext(),
					DailySalesReportActivity.class);
			startActivity(myIntent);
			overridePendingTransition(R.anim.activity_move_right_open,
					R.anim.activity_move_right_close);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
		
	private void GoToReportsByStatus() {
		try {
			Intent myIntent = new Intent(getApplicationContext(),
					ReportsByStatusActivity.class);
			startActivity(myIntent);
			overridePendingTransition(R.anim.activity_move_right_open,
					R.anim.activity_move_right_close);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
	
		
		/**
		 * Sets AppCache.RequestedScanFromSplash to true before starting, the same flag
		 * NavigateToScan sets.
		 */
		protected void GoToTables(){
			try{
				Intent intent = new Intent(getApplicationContext(), TablesActivity.class);				
				AppCache.RequestedScanFromSplash = true;
				startActivity(intent);
				overridePendingTransition(R.anim.activity_move_left_open,R.anim.activity_move_left_close);
			}catch(Exception ex){
				LogHelper.HandleException(ex);
			}	
		 }
		 			
		 /**
		  * Uses the same PendingOrdersActivity as GoToMyOrders. The Mode extra,
		  * RestaurantPendingOrders here and MyOrders there, is the only difference between the two
		  * launches.
		  */
		 protected void GoToPendingOrders(){
			 
			 try{
			 Intent intent = new Intent(getApplicationContext(), PendingOrdersActivity.class);
			 intent.putExtra("Mode", "RestaurantPendingOrders");
			 startActivity(intent);
			 overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);	
			 }catch(Exception ex){
				 LogHelper.HandleException(ex);
			 }
		 }	
		 
		 protected void GoToReadyToBill(){
			 
			 try{
			 Intent intent = new Intent(getApplicationContext(), ReadyToBillActivity.class);
			 intent.putExtra("Mode", "ReadyToBillActivity");
			 startActivity(intent);
			 overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);	
			 }catch(Exception ex){
				 LogHelper.HandleException(ex);
			 }
		 }	
		 
		 protected void GoToWaiterOrdering(){
			 
			 try{
			 Intent intent = new Intent(getApplicationContext(), WaiterOrderActivity.class);
			 intent.putExtra("Mode", "WaiterOrderActivity");
			 startActivity(intent);
			 overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);	
			 }catch(Exception ex){
				 LogHelper.HandleException(ex);
			 }
		 }	
		 
		 /**
		  * Passes the same Mode value as GoToKitchenDisplay, even though the target screen is
		  * different.
		  */
		 protected void GoToReadyToServe(){
			 try{
			 Intent intent = new Intent(getApplicationContext(), ReadyToServeActivity.class);
			 intent.putExtra("Mode", "RestaurantKitchenDisplay");
			 startActivity(intent);
			 overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);
		 	 }catch(Exception ex){
	 			 LogHelper.HandleException(ex);
	 		 }	
		 }
		 
		 protected void GoToKitchenDisplay(){
			 try{
			 Intent intent = new Intent(getApplicationContext(), KitchenDisplayActivity.class);
			 intent.putExtra("Mode", "RestaurantKitchenDisplay");
			 startActivity(intent);
			 overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);	
		 	 }catch(Exception ex){
	 			 LogHelper.HandleException(ex);
	 		 }
		 }
		 
		 
		 protected void GoToAboutUs(){
			 
			 try{
				Intent intent = new Intent(getApplicationContext(), AboutActivity.class);				
				startActivity(intent);
				overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);	
			 } catch (Exception ex){
				 LogHelper.HandleException(ex); 
			 }			 
		 }		 	
		 
		 protected void GoToVoidedOrder(){
			 
			 try{
				Intent intent = new Intent(getApplicationContext(), VoidedOrderActivity.class);				
				startActivity(intent);
				overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);	
			 } catch (Exception ex){
				 LogHelper.HandleException(ex); 
			 }			 
		 }		 	
		 
		 /**
		  * Day close and day open share DayOpenCloseControl and differ only in the CLOSE or OPEN
		  * mode string. The control becomes the dialog's content and the dialog is shown at once.
		  */
		 protected void GoToDayClose(){
			 
			 try{
				Dialog dialog = new Dialog(CurrentContext);				 
				DayOpenCloseControl dayclose = new DayOpenCloseControl(CurrentContext, dialog, "CLOSE");
				dialog.setContentView(dayclose);
				dialog.setTitle("Day Close");
				dialog.show();
			 } catch (Exception ex){
				 LogHelper.HandleException(ex); 
			 }			 
		 }
		 
		 protected void GoToDayOpen(){
			 
			 try{
				Dialog dialog = new Dialog(CurrentContext);				 
				DayOpenCloseControl dayOpen = new DayOpenCloseControl(CurrentContext, dialog, "OPEN");
				dialog.setContentView(dayOpen);
				dialog.setTitle("Day Open");
				dialog.show();
			 } catch (Exception ex){
				 LogHelper.HandleException(ex); 
			 }			 
		 }
		 
		 
		 	private void GoToPromotions(){
		 		
		 		try{
		 			Intent intent = new Intent(getApplicationContext(), PromotionsActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);
		 		 }catch(Exception ex){
		 			 LogHelper.HandleException(ex);
		 		 }
		 	 }
		 
		 	/**
		 	 * Opens the customer cart. GoToWaiterCart passes the same Mode value to a different
		 	 * screen.
		 	 */
		 	private void GoToCart(){
		 		
		 		 try{
			 		 Intent intent = new Intent(getApplicationContext(), ShoppingCartActivity.class);
			 		 intent.putExtra("Mode", "ShoppingCart");
			 		 startActivity(intent);
			 		 overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);
		 		 }catch(Exception ex){
		 			 LogHelper.HandleException(ex);
		 		 }
		 	 }	

		 	protected void GoToWaiterCart(){
		 		
		 		 try{
			 		 Intent intent = new Intent(getApplicationContext(), WaiterCartActivity.class);
			 		 intent.putExtra("Mode", "ShoppingCart");
			 		 startActivity(intent);
			 		 overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);
		 		 }catch(Exception ex){
		 			 LogHelper.HandleException(ex);
		 		 }
		 	 }	

		 	
			 protected void GoToRestaurants(){		 
				 try{
					 Intent intent = new Intent(getApplicationContext(), RestaurantsActivity.class);				
					 startActivity(intent);
					 overridePendingTransition(R.anim.activity_move_left_open,R.anim.activity_move_left_close);

				 } catch (Exception ex){
					 LogHelper.HandleException(ex);
				 }			 
			 }			
			
			protected void GoToMyOrders(){
				try{
					Intent myIntent = new Intent(getApplicationContext(), PendingOrdersActivity.class);
					myIntent.putExtra("Mode", "MyOrders");
					startActivity(myIntent);
					overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);
				}catch(Exception ex){
					 LogHelper.HandleException(ex);
				 }
			 }
			 
			 protected void GoToSettings(){
				 try{
					 Intent myIntent = new Intent(getApplicationContext(), SettingsActivity.class);
					 startActivity(myIntent); 
					 overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);
				 }catch(Exception ex){
					 LogHelper.HandleException(ex);
				 }	
			 }
			 
			 protected void GoToSplash(){
				 try{
					 Intent myIntent = new Intent(getApplicationContext(), SplashActivity.class);
					 startActivity(myIntent); 
					 overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);
				 }catch(Exception ex){
					 LogHelper.HandleException(ex);
				 }	
			 }
			 
			 
			 protected void GoToMyProfile(){			 
				 try{
					Intent myIntent = new Intent(getApplicationContext(), MyProfileActivity.class);
					startActivity(myIntent);
					overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);
				 } catch (Exception ex){
					 LogHelper.HandleException(ex);
				 }				 
			 }			
			
			
			/**
			 * Clears and reinflates the menu before each display so that item visibility follows
			 * the current role flags. Inflating without the clear would add a second set of items.
			 */
			@Override
			public boolean onPrepareOptionsMenu(Menu menu){
			
				try{			
				 menu.clear();
				 getMenuInflater().inflate(R.menu.main_activity_bar, menu);
				 MenuSplit(menu);
				}catch(Exception ex){
					LogHelper.HandleException(ex);			
				}
				 return super.onPrepareOptionsMenu(menu);
			}
			
			/**
			 * Hides every role item, always shows profile, about, scan and settings, then adds
			 * items for each role. Roles add up rather than exclude each other: a waiter who is
			 * also a cashier sees the tables, serve and pending items plus the six cashier items.
			 * Customer items appear only when no role is held. A missing item makes setVisible
			 * throw, which is logged and skips the rest.
			 */
			public void MenuSplit(Menu menu){
				
				try{
					
					MenuItem table = menu.findItem(R.id.action_Tables);				
					MenuItem ReportByStatus = menu.findItem(R.id.action_ReportByStatus);				
					MenuItem ReadyToServe = menu.findItem(R.id.action_ReadyToServe);				
					MenuItem pendingOrders =menu.findItem(R.id.action_pendingOrders);				
					MenuItem promotion = menu.findItem(R.id.action_promotion);				
					MenuItem restaurant = menu.findItem(R.id.action_restaurant);				
					MenuItem myprofile = menu.findItem(R.id.action_myprofile);				
					MenuItem myorders = menu.findItem(R.id.action_myorders);				
					MenuItem scan =menu.findItem(R.id.action_scan);				
					MenuItem KitchenDisplay = menu.findItem(R.id.action_KitchenDisplay);				
					MenuItem ReadyToBill = menu.findItem(R.id.action_ReadyToBill);				
					MenuItem aboutus = menu.findItem(R.id.action_aboutus);			
					MenuItem DailySalesReport = menu.findItem(R.id.action_DailyReport);
					MenuItem VoidedOrder = menu.findItem(R.id.action_VoidedOrder);				
					MenuItem DayClose = menu.findItem(R.id.action_DayClose);
					MenuItem Settings = menu.findItem(R.id.action_Settings);
					MenuItem DayOpen = menu.findItem(R.id.action_DayOpen);
					
					pendingOrders.setVisible(false);
					ReadyToServe.setVisible(false);				
					table.setVisible(false);
					promotion.setVisible(false);
					restaurant.setVisible(false);
					myorders.setVisible(false);
					scan.setVisible(false);
					DailySalesReport.setVisible(false);
					KitchenDisplay.setVisible(false);
					ReadyToBill.setVisible(false);
					DayOpen.setVisible(false);	
					VoidedOrder.setVisible(false);
					DayClose.setVisible(false);
					ReportByStatus.setVisible(false);
					
					myprofile.setVisible(true);
					aboutus.setVisible(true);
					scan.setVisible(true);
					Settings.setVisible(true);
					
					if(AppCache.IsWaiter){
						table.setVisible(true);	
						ReadyToServe.setVisible(true);
						pendingOrders.setVisible(true);
					}

					if(AppCache.IsChef){
						KitchenDisplay.setVisible(true);
					}	
					
					if(AppCache.IsCashier){
						DayOpen.setVisible(true);	
						ReadyToBill.setVisible(true);
						VoidedOrder.setVisible(true);
						DayClose.setVisible(true);
						DailySalesReport.setVisible(true);
						ReportByStatus.setVisible(true);
					}	
					
					if(!AppCache.IsWaiter && !AppCache.IsCashier  && !AppCache.IsChef){					
						promotion.setVisible(true);
						restaurant.setVisible(true);
						myorders.setVisible(true);					
						
					}
										
				}catch(Exception ex){
					LogHelper.HandleException(ex);
				}								
			}
			 
			/**
			 * ActivateSms reads VerificationMessage and UnVerifiedPhoneNo, and the timer runnable
			 * reads SmsVerificationDate. Being static, all of these are shared by every screen.
			 */
			public static String VerificationMessage;
			public static  Date SmsVerificationDate;
			public static String VerificationCode;
			public static String UnVerifiedPhoneNo;
			
			
			/**
			 * Returns true only when a verification text is set and the incoming message contains
			 * it. In that case the pending number becomes the host number and is saved under
			 * HostPhoneNo, the user is marked verified and updated on the server, and the timer is
			 * cancelled. Any other message returns false after the "Got Sms" toast.
			 */
			@Override
			public Boolean ActivateSms(String PhoneNo, String Msg) {
				Boolean ReturnVal = false;
				try{					
					Toast.makeText(getApplicationContext(), "Got Sms", Toast.LENGTH_LONG).show();
					if (VerificationMessage != null){
						if (Msg != null && Msg.contains(VerificationMessage)){
							Toast.makeText(getApplicationContext(), "Your phone number is verified", Toast.LENGTH_LONG).show();
							AppCache.HostPhoneNo = UnVerifiedPhoneNo;
							StorageManager.Put(CurrentContext,"HostPhoneNo",AppCache.HostPhoneNo);
							AppCache.IsVerified = true;						
							UpdateUser(CurrentContext);
							handler.removeCallbacks(runnable);
							ReturnVal = true;
						}
					}
					
				} catch (Exception ex){
					LogHelper.HandleException(ex);
				}				
				return ReturnVal;
			}
			
			/**
			 * Like GoToTables, sets RequestedScanFromSplash before starting the scan screen.
			 */
			private void NavigateToScan(){
				try{
					Intent intent = new Intent(getApplicationContext(), ScanActivity.class);
					AppCache.RequestedScanFromSplash = true;
					startActivity(intent);
					overridePendingTransition(R.anim.activity_move_left_open,R.anim.activity_move_left_close);
				}catch(Exception ex){LogHelper.HandleException(ex);}
		    }
		    
			/**
			 * Caches the screen size, installed version, device id and the typefaces used by the
			 * bar. The work is guarded by the DeviceId check and stores the new id there, so
			 * activities created after an id is stored skip this block and share the cached
			 * values.
			 */
			private void InitAppCache(){
				DisplayMetrics displaymetrics = null;
				try{
					if (AppCache.DeviceId == "") {
						displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay()
								.getMetrics(displaymetrics);
						AppCache.ScreenWidth = displaymetrics.widthPixels;
						AppCache.ScreenHeight = displaymetrics.heightPixels;
						AppCache.AppCurrentVersion = GetInstalledVersion();
						AppCache.DeviceId = GetDeviceUid();
						AppCache.LinearIcons = Typeface.createFromAsset(CurrentContext.getAssets(), "fonts/Linearicons-Free.ttf");
						AppCache.FontQuickLight = Typeface.createFromAsset(
								CurrentContext.getAssets(),
								"fonts/Quicksand-Light.ttf");

						AppCache.FontQuickRegular = Typeface.createFromAsset(
								CurrentContext.getAssets(),
								"fonts/Quicksand-Regular.ttf");	
						
						AppCache.IonIcons = Typeface.createFromAsset(CurrentContext.getAssets(), "fonts/ionicons.ttf");
						AppCache.FontRuppee = Typeface.createFromAsset(CurrentContext.getAssets(), "fonts/Rupee_Foradian.ttf");
						
					}
					
				} catch (Exception ex){
					LogHelper.HandleException(ex);
				}	
	 	}	        
		    
		/**
		 * Uses the telephony device id and falls back to the secure ANDROID_ID setting when that
		 * id is null or empty.
		 */
		private String GetDeviceUid(){
			
			TelephonyManager tm = (TelephonyManager) 
					getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			String FoundDeviceUid = tm.getDeviceId();
			
			if (TextUtils.isEmpty(FoundDeviceUid)){
				FoundDeviceUid = Settings.Secure.getString(
			    getContentResolver(), 
			    Settings.Secure.ANDROID_ID); 
			}
			return FoundDeviceUid;
		}	
		
		/**
		 * Static so that it can run with any context. The facade updates the user record by phone
		 * number, and the listener attached afterwards ignores completion.
		 */
		public static void UpdateUser(Context CurrentContext){
			try{
				
				UsersFacade HisUser = new UsersFacade(CurrentContext);
								
				HisUser.UpdateUserByPhoneNo();
				
				HisUser.setOnAccessTokenReceivedEventListener(new UsersFacadeListeners() {
					@Override
					public void OnProcesFinished(EventObject e) {
					}
				});
				
			}catch(Exception ex){ LogHelper.HandleException(ex); }			
		}		
		
		/**
		 * Runs the remote version check at most once every six hours: 1000*60*60*6 is 21,600,000
		 * ms. A check 5 hours ago gives 18,000,000 ms, so no check runs; a check 7 hours ago gives
		 * 25,200,000 ms, so the check runs. With no stored time, the check always runs.
		 */
		private void SyncUpdates(){

			  try{

			    Log.d("SmartUpdates","AppCache.LastUpdateChecked  "+AppCache.LastUpdateChecked);

			    // Falls back to the persisted timestamp when the in-memory value matches the empty
			    // literal.
			    if(AppCache.LastUpdateChecked == ""){

			    	AppCache.LastUpdateChecked = StorageManager.Get(this, "LastUpdateChecked");

			   } 

			   Boolean CheckDurationExpired = true;

			   if (AppCache.LastUpdateChecked !=null &&   AppCache.LastUpdateChecked != ""){

			    // The stored value is milliseconds since the epoch. Text that is not a number
			    // throws here, and the outer handler then skips both the check and the redirect.
			    Long HowLong = Calendar.getInstance().getTimeInMillis() - Long.parseLong(AppCache.LastUpdateChecked);    

			    CheckDurationExpired = (HowLong <= (1000 * 60 * 60 *6)) ? false : true;//greater than 6 hours

			   }

			   Log.d("SmartUpdates","CheckDurationExpired "+CheckDurationExpired);

			   if(CheckDurationExpired)

			   {

			    VerifyPendingUpdates();

			   }

			   // IsUpdateAvailable is written in the completion callback of VerifyPendingUpdates,
			   // so this line sees whatever value is set at this moment.
			   // AlreadySentToPlayStoreForUpdates stops the redirect from repeating.
			   if(AppCache.IsUpdateAvailable && !AppCache.AlreadySentToPlayStoreForUpdates){

			    GoToUpdates();

			   }

			  } catch (Exception ex){LogHelper.HandleException(ex);}

			}
		
		
		/**
		 * Shows a toast, then opens the store page through the market scheme. If no app handles
		 * that scheme, ActivityNotFoundException leads to the web page instead. The flag is set
		 * after either launch succeeds.
		 */
		private void GoToUpdates(){

			  try{

				  	Activity ht = (Activity)CurrentContext;
				  
				  	UiUtils.ShowToast(ht, "Update to New Version");
				  
					  try {

			            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=nordebex.smartdinein")));

			        } catch (ActivityNotFoundException anfe) {

			            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=nordebex.smartdinein")));

					  LogHelper.HandleException(anfe);
					  }				    

			  AppCache.AlreadySentToPlayStoreForUpdates = true;

			  } catch (Exception ex){LogHelper.HandleException(ex);}

		}

		/**
		 * Registers the completion listener before LoadCurrentVersion so that the callback is in
		 * place when the answer arrives. Double quotes are replaced with spaces and trimmed, so a
		 * quoted reply "2.1" becomes 2.1. The flag is only ever raised, never cleared. The
		 * timestamp is saved only for a non-empty reply, so an empty or missing reply leaves the
		 * next activity creation to retry.
		 */
		private void VerifyPendingUpdates() {
			try {
				final UsersFacade HisUser = new UsersFacade(CurrentContext);
				HisUser.setOnAccessTokenReceivedEventListener(new UsersFacadeListeners() {
					@Override
					public void OnProcesFinished(EventObject e) {
						if(HisUser.CurrentVersion !=null){
							
							String Version = HisUser.CurrentVersion.replace('"',' ');
							Version = Version.trim();

							if (!Version.isEmpty()){
								if (VersionComparer.IsNewVersion(
										AppCache.AppCurrentVersion, Version)) {
									AppCache.IsUpdateAvailable = true;
								}

								Log.d("SmartUpdates",
										"Version services responded as " + Version
												+ "; so there is a new version yes? "
												+ AppCache.IsUpdateAvailable);

								AppCache.LastUpdateChecked = Long.toString(Calendar
										.getInstance().getTimeInMillis());
								StorageManager.Put(CurrentContext,"LastUpdateChecked",AppCache.LastUpdateChecked);
							}
						}
					}
				});
				HisUser.LoadCurrentVersion();

			} catch (Exception ex) {
				LogHelper.HandleException(ex);
			}
		}		
		
		/**
		 * Returns the manifest versionName, or null when the package lookup fails. InitAppCache
		 * stores it as the installed version that VerifyPendingUpdates compares against.
		 */
		private String GetInstalledVersion(){
			String versionName = null;
			
			try{
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				versionName = pInfo.versionName;
				
			} catch (PackageManager.NameNotFoundException e) {
				LogHelper.HandleException(e);
			}
			return versionName;
		}
	
		/**
		 * Bound to the looper of the thread that constructs the activity. ActivateSms removes the
		 * runnable from it when verification succeeds.
		 */
		private Handler handler = new Handler();
	    private Runnable runnable = new Runnable() {
		   private Boolean stop = false;

		   // Polls once a second while verification is pending. When SmsVerificationDate is set
		   // and more than 10 seconds have passed without verification, it removes itself;
		   // otherwise it reposts after 1000 ms. With no date set, it returns without reposting,
		   // which ends the loop.
		   @Override
		   public void run() {
			Date NowDate = Calendar.getInstance().getTime();
			if(SmsVerificationDate != null){
				long diffInMs = NowDate.getTime() - SmsVerificationDate.getTime(); 
				long seconds = TimeUnit.MILLISECONDS.toSeconds(diffInMs);        					 								 
				if(seconds > 10 && AppCache.IsVerified == false) {
					handler.removeCallbacks(BaseActivity.this.runnable);
				} else {
			       handler.postDelayed(this, 1000);					
				}
			}
		   }	   
		   
	    };	    
	    
	    /**
	     * Logs at debug level under Tag, which is "MyApp" after construction.
	     */
	    protected void LogMe(String Msg){
        	Log.d(Tag, Msg);
        }
		
		/**
		 * Unregisters the location listener that InitApp may have registered. A failure is logged
		 * after the framework teardown has already run.
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			try{
				((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
			} catch (Exception ex){LogHelper.HandleException(ex);}
		}

		/**
		 * Narrows each coordinate to float and stores it in AppCache. Once both values are above
		 * zero, later InitApp calls stop requesting updates.
		 */
		public void onLocationChanged(Location location) {
			
			AppCache.Latitude = (float) location.getLatitude();
			AppCache.Longitude = (float) location.getLongitude();
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
}
