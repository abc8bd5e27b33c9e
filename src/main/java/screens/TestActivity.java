/*
 * Offers test buttons. One fetches orders for a fixed restaurant through OrdersFacade and shows a
 * toast when they arrive, another runs a copy demonstration on Tester's static fields, and a third
 * has an empty handler. A speech-recognition request is also built here, and the first recognised
 * phrase is shown in a toast when a result returns under its request code.
 */
package screens;

import DorlaTec.OnLoadedListener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import facades.OrdersFacade;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Locale;

import models.FilterModel;
import models.OrdersViewModel;

import utils.BaseActivity;
import utils.LogHelper;
import utils.UiUtils;

public class TestActivity extends BaseActivity implements LocationListener {

	
	Typeface QuickSandFontLight,QuickSandFontRegular;
	Button btnTest;
	RadioGroup radioPortionGroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_test);
			
			
			Button btnTestOrderCount = (Button) findViewById(R.id.btnTestOrderCount);
		
			Button btnTestOrders = (Button) findViewById(R.id.btnTestOrders);
			
			Button btnTestOrderswithOutchild = (Button) findViewById(R.id.btnTestOrderswithOutchild);
			
			btnTestOrderswithOutchild.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

                    
				}
			});
			
			btnTestOrders.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                        LoadOrdersByRestaurant();
				}
			});
			
			
			btnTestOrderCount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					  // A new Person is cloned into Tester.Second; if clone throws, its message is
					  // shown in a toast and the code goes on with whatever Tester.Second already
					  // held.
					  Tester.First = new Person();
					 
					  try {
						  
						Tester.Second = (Person)Tester.First.clone();
						
					} catch (Exception e) {
						UiUtils.ShowToast((Activity) CurrentContext, e.getMessage());
					}
					  
					  // The names are set after cloning, so the toast below shows the name
					  // assigned to Second, not the one assigned to First.
					  Tester.Second.Name = "Jordan";
					  Tester.First.Name ="Casey";
					  
					  UiUtils.ShowToast((Activity) CurrentContext, Tester.Second.Name);
					  
					  // Copy Tester.FirstAge into Tester.SecondAge
					
					  Tester.SecondAge = Tester.FirstAge;
					  
					  // Set Tester.FirstAge to 100
					  
					  Tester.FirstAge = "100";
					   
					  // SecondAge still holds the reference FirstAge had before FirstAge was
					  // reassigned to "100", so the toast shows that earlier value; on the first
					  // click this is null, because static fields start as null.
					  UiUtils.ShowToast((Activity) CurrentContext, Tester.SecondAge);
					
				}

			});
			
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
	
	public void LoadOrdersByRestaurant() {

		try {
			final OrdersFacade OrderManager = new OrdersFacade(this.CurrentContext);
			// The listener is registered before GetTestOrders is called; when the fetch finishes
			// it only reads BindableTestOrders and shows a toast.
			OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
						@Override
						public void OnLoaded(EventObject e) {

							try {
								
								ArrayList<OrdersViewModel> TestOrders = OrderManager.BindableTestOrders;
										
								Toast.makeText(TestActivity.this,"All Orders Fetched",Toast.LENGTH_SHORT).show();
								
							} catch (Exception ex) {
								LogHelper.HandleException(ex);
							}
						}

					});
			OrderManager.GetTestOrders(InputParam());
		} catch (Exception e) {
			LogHelper.HandleException(e);
		}
	}
	
	/**
	 * The filter carries only a restaurant id of 18; no user id is set.
	 */
	public FilterModel InputParam() {

		FilterModel InputModel = new FilterModel();
		InputModel.RestaurantID = 18;

		return InputModel;
	}
	
	/**
	 * Asks the system recogniser for free-form speech in the device's default locale; a device
	 * without a recogniser throws ActivityNotFoundException, which is answered with a toast.
	 */
	private void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something");

		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(),"Device does'nt support speech", Toast.LENGTH_SHORT).show();
		}
	}

	private final int REQ_CODE_SPEECH_INPUT = 100;
	
	@Override
	protected void onActivityResult(int requestCode, 
            int resultCode,
            Intent data)
	{
	  super.onActivityResult(requestCode, resultCode, data);

	  switch (requestCode)
	  {
	    case REQ_CODE_SPEECH_INPUT:
	      // Only a successful result that carries data is read; result.get(0) is the recogniser's
	      // first match.
	      if (resultCode == RESULT_OK && null != data)
	      {
	        ArrayList<String> result = 
	            data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	        UiUtils.ShowToast(this, result.get(0));
	      }
	      break;
	    default:
	    break;
	  }
	}
	
	protected LocationManager locationManager;

	
}
