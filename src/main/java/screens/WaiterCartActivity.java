/*
 * Shows a waiter the running orders for the selected table, merging OrderBag.RunningOrders with
 * the current order and listing them with the highest order id first. The new-order button clears
 * the current order and opens delivery details or waiter ordering, depending on
 * AppCache.IsDelivery; if the current order has unsaved lines, it first asks for confirmation.
 * When the list adapter reports a change, the badge count is refreshed and the list is rebuilt
 * from OrderBag. Back goes to the tables screen when there are no running orders, and to ordering
 * otherwise.
 */
package screens;

import DorlaTec.OnButtonClickListener;

import adapters.WaiterRunningOrderAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import common.AppCache;
import common.OrderBag;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.ListIterator;

import models.OrderDetailsViewModel;
import models.OrdersViewModel;

import utils.BaseActivity;
import utils.LogHelper;

public class WaiterCartActivity extends BaseActivity implements Comparator {
	LinearLayout lnrOrders, lnrNoOrders;
	Button btnNewOrder;

	private OrdersViewModel ThisOrder;
	private String Tag = "WaiterCartActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_waitercart);

			overridePendingTransition(R.anim.activity_move_left_open,
					R.anim.activity_move_left_close);
			
			
			// Records the display width and height, in pixels, in AppCache.
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
			Display display = wm.getDefaultDisplay(); 
			AppCache.ScreenWidth = display.getWidth();
			AppCache.ScreenHeight = display.getHeight();

			// The button is wired before the list is bound; the badge is set last, from the
			// current order.
			AddButtonListener();

			 BindRunningOrder();
			 
			 TriggerCartCount();

		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	private void AddButtonListener() {

		btnNewOrder = (Button) findViewById(R.id.btnNewOrder);
		btnNewOrder.setTypeface(AppCache.IonIcons);

		btnNewOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An unsaved detail, marked by an OrderDetailID below 1, makes the user confirm
				// before the current order is dropped.
				if (OrderBag.CurrentOrder != null && OrderBag.CurrentOrder.Details.size() > 0) { 
					for (OrderDetailsViewModel EachOrderDetail : OrderBag.CurrentOrder.Details) {
						if (EachOrderDetail.OrderDetailID <= 0) {
							AlertPrevOrder(v);
							return;
						}
					}
				}
				
				// Reached only when there is no current order or every line is saved; the next
				// screen then begins with no current order.
				OrderBag.CurrentOrder = null;

				if (AppCache.IsDelivery) {

					 Intent CurrentIntent = new Intent(CurrentContext,DeliveryDetailActivity.class);
					 CurrentIntent.putExtra("Mode", "");
					 startActivity(CurrentIntent);
					 overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);
					
				} else
					GoToWaiterOrdering();

			}
		});

	}

	/**
	 * Yes clears the current order and navigates exactly as the new-order button does; No only
	 * closes the dialog and keeps the order.
	 */
	public void AlertPrevOrder(View view) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				CurrentContext);
		alertDialogBuilder
				.setMessage("Are you sure,Do you want to clear previous order?");
		alertDialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						OrderBag.CurrentOrder = null;
						dialog.dismiss();

						if (AppCache.IsDelivery) {
							 Intent CurrentIntent = new Intent(CurrentContext,DeliveryDetailActivity.class);
							 CurrentIntent.putExtra("Mode", "");
							 startActivity(CurrentIntent);
							 overridePendingTransition(R.anim.activity_move_right_open,R.anim.activity_move_right_close);

						} else
							GoToWaiterOrdering();
					}
				});

		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// Get the AlertDialog from create()
		AlertDialog dialog = alertDialogBuilder.create();

		dialog.show();
	}

	private void ShowNoOrder() {

		lnrNoOrders = (LinearLayout) findViewById(R.id.lnrNoOrders);
		lnrOrders = (LinearLayout) findViewById(R.id.lnrOrders);

		lnrNoOrders.setVisibility(View.VISIBLE);
		lnrOrders.setVisibility(View.GONE);

	}

	private void BindRunningOrder() {
		try {

			// Bindable is a new list, so removing the current order's running copy below leaves
			// OrderBag.RunningOrders untouched.
			ArrayList<OrdersViewModel> Bindable = new ArrayList<OrdersViewModel>();
			ArrayList<OrdersViewModel> RunningOrders = new ArrayList<OrdersViewModel>();

			if (OrderBag.RunningOrders != null
					&& OrderBag.RunningOrders.size() > 0) {
				
				Bindable.addAll(OrderBag.RunningOrders);

			}

			// The current order is re-added below, so drop its running copy
			if (Bindable != null && Bindable.size() > 0
					&& OrderBag.CurrentOrder != null)
				for (ListIterator<OrdersViewModel> iter = Bindable
						.listIterator(); iter.hasNext();) {
					OrdersViewModel EachOrder = iter.next();

					if (EachOrder.OrderID.equals(OrderBag.CurrentOrder.OrderID))
						iter.remove();
				}

			// Example: running ids 10 and 12 with current order 12 leave 10 after the removal,
			// then 10 and the current 12, which sort to 12, 10.
			if (OrderBag.CurrentOrder != null)
				Bindable.add(OrderBag.CurrentOrder);

			// With no running orders and no current order, the empty state is shown and no adapter
			// is set.
			if (Bindable.size() == 0)
				ShowNoOrder();
			else {

				LinearLayout lnrOrders = (LinearLayout) findViewById(R.id.lnrOrders);
				lnrOrders.setVisibility(View.VISIBLE);

				ListView lvRunningOrders = (ListView) findViewById(R.id.lvRunningOrders);
				lvRunningOrders.setDivider(null);
				Bindable = SortOrders(Bindable);
				WaiterRunningOrderAdapter waiterRunningOrderAdapter = new WaiterRunningOrderAdapter(
						this, Bindable);

				waiterRunningOrderAdapter
						.setEventListener(new OnButtonClickListener() {

							@Override
							public void OnEnableListView(EventObject e) {
							}

							@Override
							public void OnDisableListView(EventObject e) {

								// After the adapter changes an order, both the badge and the list
								// are rebuilt from OrderBag's present state.
								TiggerCartCount();
								BindRunningOrder();
							}
						});
				lvRunningOrders.setAdapter(waiterRunningOrderAdapter);

			}
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}

	}

	

	/**
	 * Sets the badge to the current order's line count, or 0; exceptions raised here are not
	 * caught in this method.
	 */
	public void TiggerCartCount() {
		TextView txtOrderNotification = (TextView) getActionBar()
				.getCustomView().findViewById(R.id.txtOrderNotification);

		if (OrderBag.CurrentOrder != null) {
			String Count = String.valueOf(OrderBag.CurrentOrder.Details.size());
			txtOrderNotification.setText(Count);
		} else
			txtOrderNotification.setText("0");

	}

	/**
	 * Sorts a copy, so the caller's list keeps its order, and returns a further new list; on any
	 * exception it logs the error and returns null.
	 */
	public ArrayList<OrdersViewModel> SortOrders(
			ArrayList<OrdersViewModel> Bindable) {

		ArrayList<OrdersViewModel> OutputOrders = null;

		try {

			ArrayList<OrdersViewModel> ThisTableOrders = new ArrayList<OrdersViewModel>();

			ThisTableOrders.addAll(Bindable);

			// Descending by the order id
			Collections.sort(ThisTableOrders, new Comparator() {
				@Override
				public int compare(Object lhs, Object rhs) {

					// OrderID is unboxed here; a null id throws and makes SortOrders return null.
					int id1 = ((OrdersViewModel) lhs).OrderID;
					int id2 = ((OrdersViewModel) rhs).OrderID;

					// Ids compare as numbers. For example, 9, 10 and 100 come out as 100, 10, 9.
					return (Integer.compare(id2, id1));

				}
			});

			OutputOrders = new ArrayList<OrdersViewModel>();

			for (OrdersViewModel EachOrder : ThisTableOrders) {

				OutputOrders.add(EachOrder);
			}
		} catch (Exception e) {
			LogHelper.HandleException(e);
			OutputOrders = null;
		}

		return OutputOrders;
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

		// A null or empty running-order list returns to the tables screen; otherwise back goes to
		// ordering.
		if (OrderBag.RunningOrders == null
				|| OrderBag.RunningOrders.size() == 0)
			GoToTables();
		else
			GoToWaiterOrdering();
	}

	private void TriggerCartCount() {
		try {

			TextView txtOrderNotification = (TextView) getActionBar()
					.getCustomView().findViewById(R.id.txtOrderNotification);

			if (OrderBag.CurrentOrder == null)
				txtOrderNotification.setText("0");
			else {
				String Count = String.valueOf(OrderBag.CurrentOrder.Details
						.size());
				txtOrderNotification.setText(Count);
			}
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	/**
	 * Reports every pair as equal; SortOrders sorts with its own comparator, not this one.
	 */
	@Override
	public int compare(Object lhs, Object rhs) {
		return 0;
	}

}
