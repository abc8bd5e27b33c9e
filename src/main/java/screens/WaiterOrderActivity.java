/*
 * A waiter's ordering screen: it loads the restaurant's menu categories into an expandable list,
 * lets the waiter filter dishes through a SearchView, and opens a dialog for each tapped dish.
 * onCreate wires the controls first and then starts the category load, whose callback builds the
 * adapter and attaches the dish and child-click listeners. Dish plus/minus clicks and modifier
 * count changes all refresh the cart badge from OrderBag.CurrentOrder. Menu data, order state and
 * the restaurant id are shared through the static AppCache and OrderBag fields.
 */
package screens;

import DorlaTec.OnDishClickListener;
import DorlaTec.OnLoadedListener;
import DorlaTec.OnModifierListener;

import adapters.ExpandableCategoryListAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.TextView;

import common.AppCache;
import common.OrderBag;

import controls.DishOpenControl;
import controls.ModifierControl;

import facades.CategoryFacade;

import nordebex.smartdinein.R;

import java.util.EventObject;

import models.DishesModel;

import utils.BaseActivity;
import utils.LogHelper;

public class WaiterOrderActivity extends BaseActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener{
	
	boolean doubleBackToExitPressedOnce;
	ExpandableListView expListView;
	private ExpandableCategoryListAdapter CatAdapter;
	private String Tag="WaiterOrderActivity";
	private String Mode = "";
	private Activity ThisContext;
	private SearchView search;
	Button btnOrdered;
	
	protected void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waiter_orders);
		ThisContext=this;
		InitControls();
		LoadRestaruntCategories();		
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}	
	
	
	public boolean onClose() {		
		// Clears the filter before collapsing, so every group comes back collapsed. Returning
		// false leaves the SearchView's own close behaviour in place. Before the categories have
		// loaded there is nothing to filter.
		if(CatAdapter==null)
			return false;
		CatAdapter.filterData("");
		CollapseAll();
		return false;
	}


	/**
	 * Each keystroke refilters the adapter and then expands every remaining group, so matching
	 * dishes show without a tap. Returning false leaves the SearchView's default handling in
	 * place.
	 */
	public boolean onQueryTextChange(String query) {
		if(CatAdapter==null)
			return false;
		CatAdapter.filterData(query);
	
		expandAll();
		return false;
	}


	public boolean onQueryTextSubmit(String query) {
		if(CatAdapter==null)
			return false;
		CatAdapter.filterData(query);
		expandAll();
		return false;
	}
	
	/**
	 * The group count is read after filtering, so only the groups that survived the filter are
	 * expanded.
	 */
	private void expandAll()
	{
		int count = CatAdapter.getGroupCount();
		for(int i = 0; i < count; i++){
			expListView.expandGroup(i);   		
		}
	}
	
	private void CollapseAll()
	{
		int count = CatAdapter.getGroupCount();
		for(int i = 0; i < count; i++){
			expListView.collapseGroup(i);   		
		}	
	}
		
	/**
	 * Runs at startup and again whenever the modifier popup closes. Each run builds a fresh
	 * adapter from AppCache.Categories and rebinds both listeners. If the load leaves
	 * AppCache.Categories null, the list keeps whatever adapter it had.
	 */
	private void LoadRestaruntCategories()
	{
		try
		{
			CategoryFacade cf = new CategoryFacade(CurrentContext);
			cf.setOnFinishedEventListener(new OnLoadedListener(){
				public void OnLoaded(EventObject e) {		
					if(AppCache.Categories!=null)
					{
					 CatAdapter=new ExpandableCategoryListAdapter(CurrentContext,AppCache.Categories);
					 expListView.setAdapter(CatAdapter);
					 CatAdapter.setEventListener(new OnDishClickListener(){
						public void OnDishplusClick(EventObject e) {							
							TiggerCartCount();
						}
						public void OnDishMinusClick(EventObject e) {
							TiggerCartCount();
						}
					 });
					 expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {						
						@Override
						public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
							// The child is cast to DishesModel. IsOpenDish picks the open-dish
							// dialog over the modifier popup. Returning true marks the click as
							// handled.
							DishesModel selected = (DishesModel) CatAdapter.getChild(groupPosition, childPosition);
							if(selected.IsOpenDish)
							{
								GoToDishOpen(selected);
							}
							else
							{
								ShowModifierPopup(selected);
							}							
							return true;
						}
					   });
					 }					
				}			
			 });
			// The listener above fires only after this call finishes loading, so CatAdapter stays
			// null until then, which is why the search callbacks guard against null.
			cf.LoadCategories(AppCache.MyRestaurant.RestaurantID);			
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}
	}	
    
	protected void GoToDishOpen(DishesModel item)
	{
		try
		{
			final Dialog dialog = new Dialog(CurrentContext);
			DishOpenControl dishopen=new DishOpenControl(CurrentContext,dialog,item);
			dialog.setContentView(dishopen);
			dialog.setTitle("Open Dish");
			// The dialog cannot be dismissed by tapping outside it, so it closes only through
			// DishOpenControl, which receives the dialog.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();			
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}		
	}
	
	/**
	 * super.onBackPressed runs first, then navigation is handed to GoToTables.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		GoToTables();
	}
	
	private void InitControls()
	{ 
		try
		{
			expListView = (ExpandableListView) findViewById(R.id.cat_List);			
			btnOrdered=(Button)findViewById(R.id.btnOrdered);
			btnOrdered.setTypeface(AppCache.IonIcons);
			btnOrdered.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GoToWaiterCart();					
				}
			});			
			SearchManager searchManager =(SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView search = (SearchView) findViewById(R.id.search);	
			search.clearFocus();	    
			search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			search.setIconifiedByDefault(false);
	    	search.setOnQueryTextListener(this);
	    	search.setOnCloseListener(this);
			// The Ordered button shows only when OrderBag.RunningOrders holds at least one entry;
			// a null or empty list hides it.
			if(OrderBag.RunningOrders!=null && OrderBag.RunningOrders.size()>0)
			{
				btnOrdered.setVisibility(View.VISIBLE);
			}
			else
			{
				btnOrdered.setVisibility(View.GONE);	
			}
		}
		catch(Exception ex)
		{
			LogHelper.HandleException(ex);
		}		
	}
	
	public void ShowModifierPopup(DishesModel item)
	{		
		// The shared selected portion id is reset before the modifier control is built, so a
		// previous dish's choice does not carry over.
		OrderBag.SelectedDishPortionId=-2;	
		final Dialog dialog = new Dialog(CurrentContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		ModifierControl Customizer=new ModifierControl(CurrentContext,item,null,dialog);				
		dialog.setContentView(Customizer);		
		Customizer.setEventListener(new OnModifierListener(){
			public void OnClose(EventObject e) {				
				LoadRestaruntCategories();				
			}
			public void OnDishCountChange(EventObject e) {
			TiggerCartCount();				
			}			
		});		
		// Back presses and outside touches cannot close this dialog. It ends only through
		// ModifierControl, whose OnClose reloads the categories.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();		
	}

	/**
	 * The badge shows the number of detail lines in the current order, for example 3 lines gives
	 * "3". With no current order it shows "0".
	 */
	public void TiggerCartCount()
	{
		TextView txtOrderNotification=(TextView)getActionBar().getCustomView().findViewById(R.id.txtOrderNotification);
		if(OrderBag.CurrentOrder!=null)
		{
			String Count=String.valueOf(OrderBag.CurrentOrder.Details.size());
			txtOrderNotification.setText(Count);
		}
		else
		{
			txtOrderNotification.setText("0");
		}
	}	
}
