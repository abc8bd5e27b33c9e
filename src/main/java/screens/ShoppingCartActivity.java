/*
 * Shows one order's dish lines in a list with a total, choosing what to show from the "Mode"
 * intent extra. An empty Mode or "ShoppingCart" shows the current cart from OrderBag.CurrentOrder.
 * "MyOrderDetails" and "MyPendingOrderDetails" look an order up by ID in OrderBag.MyOrders or
 * AppCache.PendingOrders. onCreate binds the views and wires the buttons through InitControls,
 * then calls LoadData directly or through LoadHisDishes, which also sets which of Confirm,
 * Acknowledge and the status text are visible. Confirm opens ConfirmOrderActivity, while
 * Acknowledge sends a status change through OrdersFacade and relabels the status once it is saved.
 */
package screens;

import DorlaTec.OnLoadedListener;

import adapters.ShoppingCartAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import common.AppCache;
import common.AppConstants;
import common.OrderBag;

import facades.OrdersFacade;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.OrdersViewModel;

import utils.BaseActivity;
import utils.LogHelper;

public class ShoppingCartActivity extends BaseActivity {
	
	
	private String Tag="ConfirmOrderActivity"; 
	private String Mode="";
	ListView lvOrders;
	ArrayList<OrdersViewModel> OrdersList;
	private OrdersViewModel ThisOrder;
	/**
	 * Order ID as text from the intent, parsed to int both in LoadHisDishes and when
	 * acknowledging; a non-numeric value throws there and is only logged.
	 */
	String ThisOrderModelID;
	boolean doubleBackToExitPressedOnce;
	boolean toscan;
	
	ShoppingCartAdapter  BindshoppingcartAdapter;
	Button btnConfirm,btnAck;
	TextView tvtot,tvCurrentStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		try
		{
			super.onCreate(savedInstanceState);	
			Intent myIntent = getIntent();
			Mode=myIntent.getStringExtra("Mode");
			//Content View
			setContentView(R.layout.activity_shoppingcart);			
			overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);			
			//Get Screen Metrics
			Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();	
			// Screen size is written to the shared AppCache so other screens can read it.
			AppCache.ScreenWidth = d.getWidth();		
			AppCache.ScreenHeight = d.getHeight();
			btnConfirm=(Button) findViewById(R.id.btnConfirm);
			tvtot = (TextView)findViewById(R.id.tvtot);
			btnAck = (Button)findViewById(R.id.btnAck);
			tvCurrentStatus=(TextView)findViewById(R.id.tvCurrentStatus);
			ThisOrder=OrderBag.CurrentOrder;
			// Must run before LoadData or LoadHisDishes, because they use lvOrders, which
			// InitControls looks up.
			InitControls();
			// A null Mode skips all loading, so the screen keeps its layout defaults.
			if(Mode!=null)
			{
				// Example: "" or "ShoppingCart" goes to the cart branch, "MyOrderDetails" goes to
				// the lookup, and any other value loads nothing.
				if (!Mode.isEmpty() && !(Mode.equals("ShoppingCart")))
				{	
					if(Mode.equals("MyOrderDetails"))
					{
						ThisOrderModelID=myIntent.getStringExtra("ThisOrderModelID");
						OrdersList= OrderBag.MyOrders;
						LoadHisDishes(ThisOrderModelID,Mode);
						
					}
					else if(Mode.equals("MyPendingOrderDetails"))
					{
						ThisOrderModelID=myIntent.getStringExtra("ThisOrderModelID");
						OrdersList=AppCache.PendingOrders;
						LoadHisDishes(ThisOrderModelID,Mode);
					}
				}
				else{
					if(ThisOrder!=null)
						ThisOrder.Price=OrderBag.CalculateTotal();
					LoadData(ThisOrder);
					btnConfirm.setVisibility(View.VISIBLE);
					btnAck.setVisibility(View.INVISIBLE);
				}
		    }
			
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	
		
	}
	/**
	 * Scans the list for the first order whose OrderID equals the parsed ID (e.g. "12" matches
	 * OrderID 12), loads it and returns; with no match nothing is loaded.
	 */
	private void LoadHisDishes(String ThisOrderModelID,String Mode) {
		try{
		for( OrdersViewModel EachOrder : OrdersList)
		{
			
			if(EachOrder.OrderID==Integer.parseInt(ThisOrderModelID))
			{
				ThisOrder=EachOrder;
				LoadData(ThisOrder);
				if(Mode.equals("MyPendingOrderDetails")){
					// Boolean.TRUE.equals treats a null IsRestaurant as false.
					if(Boolean.TRUE.equals(AppCache.IsRestaurant)){
						btnConfirm.setVisibility(View.INVISIBLE);
						// Restaurant users get the Acknowledge button only while the status name
						// contains "Pending"; otherwise they see the status text.
						if((EachOrder.CurrentStatusName != null) && (EachOrder.CurrentStatusName.contains("Pending")))
						{	
							btnAck.setVisibility(View.VISIBLE);
							tvCurrentStatus.setVisibility(View.INVISIBLE);
						}
						else
						{
							btnAck.setVisibility(View.INVISIBLE);
							tvCurrentStatus.setVisibility(View.VISIBLE);
						}
					}
					else{
						btnAck.setVisibility(View.INVISIBLE);
						btnConfirm.setVisibility(View.INVISIBLE);
						tvCurrentStatus.setVisibility(View.VISIBLE);
					}
					
				}
				else {
					// For MyOrderDetails only the status text is shown; button visibility stays as
					// the layout set it.
					tvCurrentStatus.setVisibility(View.VISIBLE);
				}
		
				return;
			}
		}
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
		
	}

	@Override
	public void onBackPressed() {
		try
		{
			super.onBackPressed();	
			overridePendingTransition(R.anim.activity_move_right_open, R.anim.activity_move_right_close);
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}

	private void InitControls() {
		try
		{
			lvOrders=(ListView) findViewById(R.id.lvOrders);
			btnConfirm.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					
						// With no current order the click does nothing.
						if(ThisOrder!=null)
						{
							ThisOrder.Price=OrderBag.CalculateTotal();
							Intent intent =new Intent(getApplicationContext(),ConfirmOrderActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);
						}
					
				}
			});
			btnAck.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The button is hidden at once, but the status text changes to "Acknowledged"
					// only when the facade reports the save.
					tvCurrentStatus.setVisibility(View.VISIBLE);
					btnAck.setVisibility(View.INVISIBLE);
					AcceptOrderFromDinner(Integer.parseInt(ThisOrderModelID),AppConstants.OrderStatus.Acknowledge.value);
							
				}
			});
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}
	private void AcceptOrderFromDinner(int OrderID, int StatusID)
	{
		try
		{
			final OrdersFacade OrderManager=new OrdersFacade(CurrentContext);
			OrderManager.AcceptOrderFromDinner(OrderID, StatusID); 

			OrderManager.setOnFinishedEventListener(new OnLoadedListener() {

				@Override
				public void OnLoaded(EventObject e) {
					  if(OrderManager.IsStatusSaved)
					   {
						  tvCurrentStatus.setText("Acknowledged");

					}
					
				}
			});
			
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
		
	}
	private void LoadData(OrdersViewModel CurrentOrder) 
	{
		try {
			LinearLayout lnrOrders=(LinearLayout)findViewById(R.id.lnrOrders);
			LinearLayout lnrNoOrders=(LinearLayout)findViewById(R.id.lnrNoOrders);
			// A null order or one with no detail lines shows the empty panel instead.
			if(CurrentOrder!=null && CurrentOrder.Details.size()!=0)
			{
				lnrOrders.setVisibility(View.VISIBLE);
				lnrNoOrders.setVisibility(View.GONE);
				lvOrders .setDivider(null);
				BindshoppingcartAdapter = new ShoppingCartAdapter(this,CurrentOrder.Details);
				OrderBag.CalculateTotal();
				tvtot.setText("Total : "+CurrentOrder.Price);
				// The adapter is attached through post, so it is set on the UI thread in a later
				// message-queue pass.
				lvOrders.post(new Runnable() { public void run() {lvOrders.setAdapter(BindshoppingcartAdapter);}});
				Log.d("MyApp","CurrentOrderStatus: "+CurrentOrder.CurrentStatusName);
			tvCurrentStatus.setText(CurrentOrder.CurrentStatusName);
				
			}
			else
			{
				
				lnrNoOrders.setVisibility(View.VISIBLE);
				lnrOrders.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
		
	}
	

}
