/*
 * Shows the restaurant's tables in a grid and, when a waiter taps one, fetches that table's
 * running orders and routes to the next screen. Tables come from AppCache, filled from the cached
 * restaurant if needed. A progress panel shown at start is hidden once the grid is bound or a tap
 * is handled. Order state is shared through OrderBag and AppCache: OrderBag.CurrentOrder decides
 * whether a tap may switch tables, and the fetch result sets the selected table, table name,
 * running orders and delivery flag that later screens read.
 */
package screens;

import DorlaTec.OnLoadedListener;

import adapters.TablesAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.AppCache;
import common.OrderBag;

import facades.OrdersFacade;

import nordebex.smartdinein.R;

import java.util.EventObject;

import models.FilterModel;
import models.OrderDetailsViewModel;
import models.OrdersViewModel;
import models.RestaurantTablesModel;

import utils.BaseActivity;
import utils.LogHelper;

public class TablesActivity extends BaseActivity {

	GridView grvTables;
	TablesAdapter TablesAdapter;
	RelativeLayout progress_panel;
	/**
	 * True for two seconds after a first back press; a second press within that window leaves for
	 * the home screen.
	 */
	boolean doubleBackToExitPressedOnce;
	boolean toscan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_tables);
			setActiobarTitle("Tables");

			// Cashiers get the landscape layout; other roles keep the default orientation.
			if (AppCache.IsCashier)
				TargetLandscape(this);

			// InitControls must run first: it finds the grid and shows the progress panel that
			// BindTables later hides.
			InitControls();

			LoadRestaruntTables();

		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	private void setActiobarTitle(String Title) {
		try {
			TextView titleTxtView = (TextView) getActionBar().getCustomView()
					.findViewById(R.id.txtHeader);
			titleTxtView.setText(Title);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	/**
	 * Sets the action bar badge to the number of lines in the current order, or 0 when there is no
	 * current order.
	 */
	public void TriggerCartCount() {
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

	@Override
	public void onBackPressed() {

		try {
			if (doubleBackToExitPressedOnce) {
				// On the second press, the normal back handling runs, then the home screen opens
				// in a new task and this activity finishes.
				super.onBackPressed();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			} else {
				this.doubleBackToExitPressedOnce = true;
				Toast.makeText(this, "Please click BACK again to exit",
						Toast.LENGTH_SHORT).show();

				// Clears the flag after 2000 ms, so two presses more than two seconds apart each
				// only show the toast.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doubleBackToExitPressedOnce = false;
					}
				}, 2000);

			}
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	private void InitControls() {

		try {
			grvTables = (GridView) findViewById(R.id.grvTables);
			progress_panel = (RelativeLayout) findViewById(R.id.progress_panel);

			progress_panel.setVisibility(View.VISIBLE);

		} catch (Exception ex) {
			LogHelper.HandleException(ex);
			progress_panel.setVisibility(View.GONE);
		}
	}

	private void BindTables() {
		try {

			// The adapter reads AppCache.RestaurantTables, which LoadRestaruntTables fills before
			// calling this method.
			TablesAdapter = new TablesAdapter(this, AppCache.RestaurantTables);
			grvTables.setAdapter(TablesAdapter);

			grvTables.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

					progress_panel.setVisibility(View.VISIBLE);

					RestaurantTablesModel SelectedTable = TablesAdapter.getItem(position);

					// A null or empty current order has nothing to lose, so the tapped table's
					// running orders are fetched directly.
					if (OrderBag.CurrentOrder == null
							|| OrderBag.CurrentOrder.Details.size() == 0)
						LoadRunningOrders(SelectedTable);
					else {
						// Tapping the table the current order already belongs to skips the fetch
						// and returns to ordering with that order as it is.
						if (OrderBag.CurrentOrder.RestaurantTableID == SelectedTable.RestaurantTableID) {
							progress_panel.setVisibility(View.GONE);
							GoToWaiterOrdering();
						} else {

							// Unsaved details of another table block switching tables
							for (OrderDetailsViewModel EachOrderDetail : OrderBag.CurrentOrder.Details) {
								if (EachOrderDetail.OrderDetailID <= 0) {
									progress_panel.setVisibility(View.GONE);
									Toast.makeText(TablesActivity.this, "Please confirm previous table orders..",Toast.LENGTH_SHORT).show();
									return;
								}
							}
							
							// Every detail has a positive OrderDetailID here, so the current order
							// may be replaced by the new table's fetch.
							LoadRunningOrders(SelectedTable);

						}
					}
				}
			});

			progress_panel.setVisibility(View.GONE);

		} catch (Exception ex) {
			LogHelper.HandleException(ex);
			progress_panel.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the request filter from the logged-in user and restaurant; Integer.valueOf throws
	 * NumberFormatException if AppCache.HisUserID is not a number, and LoadRunningOrders catches
	 * this by hiding the progress panel.
	 */
	public FilterModel InputParam() {
		FilterModel TableModel = new FilterModel();
		TableModel.UserID = Integer.valueOf(AppCache.HisUserID);
		TableModel.RestaurantID = AppCache.MyRestaurant.RestaurantID;
		return TableModel;
	}

	private void LoadRunningOrders(final RestaurantTablesModel MyRestaurantTableModel) {

		try {
			final OrdersFacade OrderManager = new OrdersFacade(this.CurrentContext);
			// The listener is set before the request is made, so the finish callback has a target.
			OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
						@Override
						public void OnLoaded(EventObject e) {

							// The fetched result replaces any order in progress; the tapped table
							// becomes the selected table and its name becomes the table number.
							OrderBag.CurrentOrder = null;
							AppCache.SelectedRestaurantTable = MyRestaurantTableModel;
							AppCache.TableNo = MyRestaurantTableModel.TableName;
							OrderBag.RunningOrders = OrderManager.BindableRunningOrder;

							// A single running order is resumed as the current order. Several
							// running orders send the waiter to the cart to choose. None, or a
							// null list, starts a new order through GoToOrder.
							if (OrderBag.RunningOrders != null && OrderBag.RunningOrders.size() == 1) {
								OrderBag.CurrentOrder = new OrdersViewModel(OrderBag.RunningOrders.get(0));
								GoToOrder();
							} else if (OrderBag.RunningOrders != null && OrderBag.RunningOrders.size() != 0) {
								// For example, a table named "Delivery 3" lowercases to "delivery
								// 3", contains "delivery", and so sets IsDelivery true.
								if (AppCache.TableNo.toLowerCase().contains("delivery"))
									AppCache.IsDelivery = true;
								else
									AppCache.IsDelivery = false;
								GoToWaiterCart();
							} else {
								GoToOrder();
							}

							progress_panel.setVisibility(View.GONE);

						}
					});
			FilterModel InputParam = InputParam();
			InputParam.RestaurantTableID = MyRestaurantTableModel.RestaurantTableID;

			OrderManager.GetRunningOrdersByWaitor(InputParam);
		} catch (Exception ex) {
			progress_panel.setVisibility(View.GONE);
			LogHelper.HandleException(ex);
		}

	}

	private void GoToOrder() {

		// A table name containing "delivery" in any case opens the delivery details screen with an
		// empty Mode; any other name opens waiter ordering.
		if (AppCache.TableNo.toLowerCase().contains("delivery")) {
			AppCache.IsDelivery = true;
			Intent CurrentIntent = new Intent(this.CurrentContext,DeliveryDetailActivity.class);
			CurrentIntent.putExtra("Mode", "");
			this.CurrentContext.startActivity(CurrentIntent);

		} else {
			AppCache.IsDelivery = false;
			NavigateToWaiterOrder();
		}

	}

	private void LoadRestaruntTables() {
		try {

			// Uses the cached table list if present, otherwise takes it from the cached
			// restaurant; if both are null, nothing is bound and the progress panel stays visible.
			if (AppCache.RestaurantTables != null)
				BindTables();
			else if (AppCache.MyRestaurant != null) {
				AppCache.RestaurantTables = AppCache.MyRestaurant.RestaurantTables;
				BindTables();
			}

		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	private void NavigateToWaiterOrder() {
		try {
			Intent i = new Intent(getApplicationContext(),WaiterOrderActivity.class);
			startActivity(i);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);

		}
	}

}
