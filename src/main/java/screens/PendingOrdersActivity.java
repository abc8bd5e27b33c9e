/*
 * Shows a list of orders in one of two modes chosen by the intent extra "Mode": a restaurant's
 * pending orders, or the signed-in diner's own orders. Each load goes through OrdersFacade, and
 * the completion callback reads the results from a shared static list (AppCache.PendingOrders or
 * OrderBag.MyOrders) rather than from the event. LoadData then binds that list to a
 * PendingOrdersAdapter. Tapping a row opens ShoppingCartActivity with the order ID and a detail
 * mode derived from the same Mode value. Back always returns to the tables screen.
 */
package screens;

import DorlaTec.OnLoadedListener;

import adapters.PendingOrdersAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.AppCache;
import common.OrderBag;

import facades.OrdersFacade;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.FilterModel;
import models.OrdersViewModel;

import utils.BaseActivity;
import utils.LogHelper;

public class PendingOrdersActivity extends BaseActivity {

    private String Tag = "PendingOrdersActivity";
    RelativeLayout progress_panel;
    ListView lvpendingorder;
    PendingOrdersAdapter pendingordersAdapter;
    boolean toscan;
    boolean doubleBackToExitPressedOnce;
    /**
     * Replaced in onCreate by the intent extra, which may be null, and read again in
     * NavigateToOrderDetail to pick the detail mode.
     */
    private String Mode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_pending_orders);
            InitControls();

            Mode = getIntent().getStringExtra("Mode");
            // A null Mode loads nothing. An empty Mode, or one containing "RestaurantPendingOrders",
            // loads the pending orders; any other Mode but "MyOrders" also loads nothing.
            if (Mode != null) {
                if (!Mode.isEmpty() && !Mode.contains("RestaurantPendingOrders")) {
                    if (Mode.equals("MyOrders")) {
                        setActiobarTitle("My Orders");
                        LoadHisOrders();
                    }
                } else {
                    setActiobarTitle("Pending Orders");
                    // Without a restaurant no load starts, so the list stays empty and the
                    // no-orders text keeps its layout visibility.
                    if (AppCache.MyRestaurant != null) {
                        LoadPendingOrder();
                    }
                }
            }

        } catch (Exception ex) {
            utils.LogHelper.HandleException(ex);
        }
    }


    /**
     * Filters by AppCache.MyRestaurant and status IDs 1, 7 and 8. MyRestaurant must be non-null,
     * which onCreate checks before calling LoadPendingOrder.
     */
    public FilterModel PendingOrderInputParam() {
        FilterModel item = new FilterModel();
        item.RestaurantID = AppCache.MyRestaurant.RestaurantID;
        item.StatusIDs = new ArrayList<>();
        item.StatusIDs.add(1);
        item.StatusIDs.add(7);
        item.StatusIDs.add(8);
        return  item;
    }

    public FilterModel MyOrdersInputParam() {
        FilterModel item = new FilterModel();
        // HisUserID must be a decimal integer string; for example, "42" gives DinnerID 42. A null
        // or non-numeric value throws NumberFormatException, which LoadHisOrders catches and logs.
        item.DinnerID = Integer.parseInt(AppCache.HisUserID);
        return  item;
    }
    private void LoadHisOrders() {
        try {
            OrdersFacade OrderManager = new OrdersFacade(CurrentContext);
            OrderManager.LoadMyOrders(MyOrdersInputParam());
            // The callback shows either the list or the txtNoOrders text. It hides the progress
            // panel itself only on the empty branch, because LoadData hides it on the other.
            OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
                    TextView tvNoOrders = (TextView) findViewById(R.id.txtNoOrders);
                    if (OrderBag.MyOrders!= null && OrderBag.MyOrders.size() > 0) {
                        tvNoOrders.setVisibility(View.GONE);
                        LoadData(OrderBag.MyOrders);

                    } else {
                        tvNoOrders.setVisibility(View.VISIBLE);
                        progress_panel.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception ex) {
            progress_panel.setVisibility(View.GONE);
            utils.LogHelper.HandleException(ex);
        }
    }

    /**
     * Needs an action bar whose custom view holds txtHeader. Otherwise the exception is logged and
     * the title stays unchanged.
     */
    private void setActiobarTitle(String title) {
        try {
            TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.txtHeader);
            titleTxtView.setText(title);
        } catch (Exception ex) {
            utils.LogHelper.HandleException(ex);
        }
    }

    private void NavigateToTables() {
        try {
            Intent intent = new Intent(getApplicationContext(), TablesActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);
        } catch (Exception ex) {
            utils.LogHelper.HandleException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished this screen and starts TablesActivity with the left-slide
        // animation, whatever Mode is.
        NavigateToTables();

    }

    private void InitControls() {
        try {
            lvpendingorder = (ListView) findViewById(R.id.lvpendingorder);
            progress_panel = (RelativeLayout) findViewById(R.id.progress_panel);
            Log.d(Tag, "InitControls Loaded");
        } catch (Exception ex) {
            utils.LogHelper.HandleException(ex);
        }
    }

    /**
     * Binds a new adapter and a row-click handler. The panel is shown and hidden within this same
     * call. A null or empty list changes nothing, so callers hide the panel themselves in that
     * case.
     */
    private void LoadData(ArrayList<OrdersViewModel> AllOrder) {
        try {
            if (AllOrder != null && AllOrder.size() > 0) {
                progress_panel.setVisibility(View.VISIBLE);
                lvpendingorder.setDivider(null);
                pendingordersAdapter = new PendingOrdersAdapter(this, AllOrder);
                lvpendingorder.setAdapter(pendingordersAdapter);
                lvpendingorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the adapter's list, so the tapped row's OrderID is the
                        // one opened.
                        OrdersViewModel item = pendingordersAdapter.getItem(position);
                        NavigateToOrderDetail(item.OrderID);
                    }
                });
                progress_panel.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            progress_panel.setVisibility(View.GONE);
            utils.LogHelper.HandleException(ex);
        }
    }

    private void LoadPendingOrder() {
        try {
            Log.d("RestaurantID: ", "" + AppCache.MyRestaurant.RestaurantID);
            OrdersFacade OrderManager = new OrdersFacade(CurrentContext);
            OrderManager.LoadPendingOrders(PendingOrderInputParam());
            // Same flow as LoadHisOrders, but the results come from AppCache.PendingOrders. The
            // callback's own catch also hides the progress panel.
            OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
                    try {
                        TextView tvNoOrders = (TextView) findViewById(R.id.txtNoOrders);
                        if (AppCache.PendingOrders != null && AppCache.PendingOrders.size() > 0) {
                            tvNoOrders.setVisibility(View.GONE);
                            LoadData(AppCache.PendingOrders);

                        } else {
                            tvNoOrders.setVisibility(View.VISIBLE);
                            progress_panel.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        progress_panel.setVisibility(View.GONE);
                        utils.LogHelper.HandleException(ex);
                    }
                }
            });

        } catch (Exception ex) {
            utils.LogHelper.HandleException(ex);
        }
    }

    private void NavigateToOrderDetail(Integer OrderID) {
        try {
            Intent OrderIntent = new Intent(getApplicationContext(), ShoppingCartActivity.class);
            // The ID is passed as a string; for example, 15 becomes "15".
            OrderIntent.putExtra("ThisOrderModelID", Integer.toString(OrderID));
            // Mode is non-null here because rows exist only when onCreate loaded a list under a
            // non-null Mode. An empty value, or one containing "RestaurantPendingOrders", maps to
            // "MyPendingOrderDetails", "MyOrders" maps to "MyOrderDetails", and any other value
            // adds no Mode extra.
            if (!Mode.isEmpty() && !Mode.contains("RestaurantPendingOrders")) {
                if (Mode.equals("MyOrders")) {
                    OrderIntent.putExtra("Mode", "MyOrderDetails");
                }
            } else {
                OrderIntent.putExtra("Mode", "MyPendingOrderDetails");
            }

            startActivity(OrderIntent);
            overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);
        } catch (Exception ex) {
            utils.LogHelper.HandleException(ex);
        }
    }


}
