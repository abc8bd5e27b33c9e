/*
 * Lists voided orders fetched through OrdersFacade, or shows a no-orders label when the fetch
 * returns none. On back, the user is sent to the screen for their role.
 */
package screens;

import DorlaTec.OnLoadedListener;

import adapters.VoidedOrderAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import common.AppCache;

import facades.OrdersFacade;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.OrdersViewModel;

import utils.BaseActivity;
import utils.LogHelper;

public class VoidedOrderActivity extends BaseActivity {

	ListView lvVoidOrder;
	VoidedOrderAdapter voidorderAdapter;
	boolean doubleBackToExitPressedOnce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_voidedorder);
			setActiobarTitle("Voided Orders");

			Tag = "VoidedOrderAdapter";

			GetVoidOrders();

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

	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();

			// The waiter and cashier checks are separate ifs, so a user with both flags set
			// triggers both navigations, tables first.
			if (AppCache.IsWaiter)
				GoToTables();

			if (AppCache.IsCashier)
				GoToReadyToBill();
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	public void GetVoidOrders() {
		try {
			final OrdersFacade OrderManager = new OrdersFacade(this.CurrentContext);
			// Registered before LoadVoidedOrder, so this callback runs when the fetch ends.
			OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
						@Override
						public void OnLoaded(EventObject e) {
							try {

								TextView tvNoOrders = (TextView) findViewById(R.id.txtNoOrders);

								// A null or empty result shows the no-orders label and leaves the
								// list without an adapter.
								if (OrderManager.BindableVoidOrders != null	&& OrderManager.BindableVoidOrders.size() > 0) {

									tvNoOrders.setVisibility(View.GONE);
									LoadData(OrderManager.BindableVoidOrders);
								} else

									tvNoOrders.setVisibility(View.VISIBLE);
							} catch (Exception ex) {
								LogHelper.HandleException(ex);
							}
						}

					});
			OrderManager.LoadVoidedOrder();
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}

	}

	private void LoadData(ArrayList<OrdersViewModel> AllOrders) {
		try {
			
			// The list view is looked up again on each call; setting the divider to null removes
			// the separators between rows.
			ListView lvVoidOrder = (ListView) findViewById(R.id.lvVoidOrder);
			lvVoidOrder.setDivider(null);
			voidorderAdapter = new VoidedOrderAdapter(this,
					AllOrders);
			lvVoidOrder.setAdapter(voidorderAdapter);

			lvVoidOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View v,
						int position, long id) {

				}
			});

		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
}
