/*
 * Shows the waiter's running orders as a list, one row per order. Each row has its table, its
 * order number, an embedded list of order lines with their total, and buttons to confirm, add more
 * or continue. getView inflates a fresh row and stores its child views in adapter fields, which
 * LoadData then fills, so those fields always refer to the row built last. Confirming writes
 * OrderBag.CurrentOrder back through OrdersFacade as a new or modified order and returns to the
 * tables screen, while continuing or adding more opens the ordering screen. A registered
 * OnButtonClickListener is told when the list should be enabled or disabled.
 */
package adapters;

import DorlaTec.OnButtonClickListener;
import DorlaTec.OnDeleteDishListener;
import DorlaTec.OnLoadedListener;
import DorlaTec.OnModifierListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.AppCache;
import common.AppConstants;
import common.OrderBag;

import controls.ModifierControl;

import facades.OrdersFacade;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.DishesModel;
import models.OrderDetailsViewModel;
import models.OrdersViewModel;

import screens.TablesActivity;
import screens.WaiterOrderActivity;

import utils.AutoGrowListView;
import utils.LogHelper;
import utils.NumberUtils;

public class WaiterRunningOrderAdapter extends ArrayAdapter<OrdersViewModel> {
    /**
     * Child views of the row most recently built by getView. LoadData, AddButtonListener and the
     * modifier popup all act on whichever row these point to.
     */
    TextView lbltableNo;
    TextView lblOrderID;
    TextView tvOrderTotal;
    AutoGrowListView lvOrders;
    LinearLayout lnrOrders;
    Button btnConfirm;
    Button btnAddMore;
    Button btnContinueOrder;
    /**
     * Order line last tapped in a row's inner list, which ShowModifierPopup passes to
     * ModifierControl. It stays null until a line is tapped.
     */
    OrderDetailsViewModel SelectedOrderDetail;
    ArrayList<OrdersViewModel> OrdersList;
    WaiterCartAdapter WaiterCarAdapter;
    private final Context context;
    private final ArrayList<OrdersViewModel> values;
    private String TAG = "WaiterRunningOrderAdapter";
    boolean doubleBackToExitPressedOnce;
    private OnButtonClickListener Watcher;

    public WaiterRunningOrderAdapter(Context context, ArrayList<OrdersViewModel> values) {
        super(context, R.layout.waiter_running_ordertemplate, values);
        this.context = context;
        this.values = values;
    }
    /**
     * Only one watcher is kept, and a later call replaces it.
     */
    public void setEventListener(OnButtonClickListener watcher) {
        this.Watcher = watcher;
    }

    /**
     * Both raise methods fire the matching callback with an event whose source is a fresh Object.
     * They do nothing when no watcher has been set.
     */
    public void RaiseOnEnable() {
        EventObject eObj = new EventObject(new Object());
        if (Watcher != null)
            Watcher.OnEnableListView(eObj);
    }
    public void RaiseOnDisable() {
        EventObject eObj = new EventObject(new Object());
        if (Watcher != null)
            Watcher.OnDisableListView(eObj);
    }
    /**
     * Fills the current row views from an order, running CalculateGrandTotal first. An order with
     * a Price of zero or no lines only disables the list and leaves the row's views unfilled.
     */
    public void LoadData(OrdersViewModel CurrentOrder) {
        try {
            OrderBag.CalculateGrandTotal();
            if (CurrentOrder.Price == 0 || CurrentOrder.Details.size() == 0) {
                RaiseOnDisable();
            } else {
                if (CurrentOrder.TableName != null)
                    lbltableNo.setText(CurrentOrder.TableName);
                // A zero or negative OrderID leaves the order label as the layout set it.
                if (CurrentOrder.OrderID > 0)
                    lblOrderID.setText("Order : #" + CurrentOrder.OrderID);

                if (CurrentOrder != null && CurrentOrder.Details.size() != 0) {
                    WaiterCarAdapter = new WaiterCartAdapter(context, CurrentOrder.Details, tvOrderTotal);
                    final TextView RowTableNo = lbltableNo, RowOrderID = lblOrderID, RowOrderTotal = tvOrderTotal;
                    final AutoGrowListView RowOrders = lvOrders;
                    WaiterCarAdapter.setEventListener(new OnDeleteDishListener() {
                        @Override
                        public void OnDelete(EventObject e) {
                            // After a dish is deleted, the same order is reloaded into this row's
                            // views, not those of the row built last. The list is then disabled
                            // even if the order still has lines.
                            lbltableNo = RowTableNo;
                            lblOrderID = RowOrderID;
                            tvOrderTotal = RowOrderTotal;
                            lvOrders = RowOrders;
                            LoadData(CurrentOrder);
                            RaiseOnDisable();
                        }
                    });
                    lvOrders.setAdapter(WaiterCarAdapter);
                    // The row total shows the order's Price as formatted by NumberUtils, not a sum
                    // of the lines computed here.
                    tvOrderTotal.setText("Total : " + NumberUtils.FormatCurrency(CurrentOrder.Price));

                    // Tapping a line records it as SelectedOrderDetail and stores its
                    // OrderDetailID in OrderBag, so a later ShowModifierPopup works on that line.
                    lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                OrderDetailsViewModel o = CurrentOrder.Details.get(position);
                                SelectedOrderDetail = o;
                                OrderBag.SelectOrderDetailId =SelectedOrderDetail.OrderDetailID;
                                if(OrderBag.CurrentOrder !=null) {
                                    Integer OrderId = OrderBag.CurrentOrder.OrderID;
                                    Integer Orid = o.OrderID;
                                }
                            } catch (Exception ex) {
                                LogHelper.HandleException(ex);
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Asks whether to drop the order currently held in OrderBag. Yes sets it to null and disables
     * the list, and No only closes the dialog. The tapped order is not made current either way.
     */
    public void AlertPrevOrder(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage("Are you sure,you want to clear previous order?");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OrderBag.CurrentOrder = null;
                        dialog.dismiss();
                        RaiseOnDisable();
                    }
                });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }
    @Override
    public OrdersViewModel getItem(int position) {

        return values.get(position);
    }

    /**
     * Inflates a new row on every call without reusing convertView, points the adapter's view
     * fields at it, fills it and wires its buttons. Returns null if any step throws.
     */
    @Override
    public View getView(int position,  View convertView,ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = inflater.inflate(R.layout.waiter_running_ordertemplate, parent, false);
            final OrdersViewModel item = values.get(position);

            lvOrders = (AutoGrowListView) rowView.findViewById(R.id.lvWaiterOrders);
            tvOrderTotal = (TextView) rowView.findViewById(R.id.tvOrderTotal);
            lbltableNo = (TextView) rowView.findViewById(R.id.lbltableNo);
            lblOrderID = (TextView) rowView.findViewById(R.id.lblOrderID);
            lnrOrders = (LinearLayout) rowView.findViewById(R.id.lnrOrders);

            btnConfirm = (Button) rowView.findViewById(R.id.btnConfirm);
            btnContinueOrder = (Button) rowView.findViewById(R.id.btnContinueOrder);
            btnAddMore = (Button) rowView.findViewById(R.id.btnAddMore);

            btnAddMore.setTypeface(AppCache.IonIcons);
            btnContinueOrder.setTypeface(AppCache.IonIcons);
            btnConfirm.setTypeface(AppCache.IonIcons);
            // LoadData must run after the fields above are reassigned, because it writes into
            // whatever views they hold.
            LoadData(item);

            // The row whose OrderID equals that of the current OrderBag order gets Confirm, Add
            // More and an orange background, and two null IDs count as equal. Other rows get
            // Continue instead. With no current order, every row shows Continue and hides Confirm.
            if (OrderBag.CurrentOrder != null) {
                if (item.OrderID == null ? OrderBag.CurrentOrder.OrderID == null
                        : item.OrderID.equals(OrderBag.CurrentOrder.OrderID)) {
                    btnConfirm.setVisibility(View.VISIBLE);
                    btnAddMore.setVisibility(View.VISIBLE);
                    lnrOrders.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.nordebex_listview_item));
                    lnrOrders.setBackgroundColor(getContext().getResources().getColor(R.color.LightOrange));
                    btnContinueOrder.setVisibility(View.GONE);
                } else {
                    btnConfirm.setVisibility(View.GONE);
                    btnAddMore.setVisibility(View.INVISIBLE);
                    lnrOrders.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.nordebex_listview_item));
                    btnContinueOrder .setVisibility(View.VISIBLE);
                }
            } else {
                btnConfirm.setVisibility(View.GONE);
                btnContinueOrder.setVisibility(View.VISIBLE);
            }
            AddButtonListener(item);

            return rowView;
        } catch (Exception ex) {
            Log.e(TAG, "Error while populating controls", ex);
            LogHelper.HandleException(ex);
        }
        // Reached only when building the row threw.
        return null;
    }

    /**
     * Binds the three buttons of the row just built to that row's order.
     */
    private void AddButtonListener(final OrdersViewModel item) {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is visible only on the row that matches the current order by OrderID.
                // The row's order takes the cached delivery address when there is one and a Price
                // recomputed by CalculateTotal. PopulateOrders then sends OrderBag.CurrentOrder.
                OrdersViewModel ConfirmOrder = item;
                if (AppCache.DeliveryShippingAddress != null) {
                    ConfirmOrder.ShippingAddress = AppCache.DeliveryShippingAddress;
                }
                if (ConfirmOrder != null) {
                    ConfirmOrder.Price = OrderBag.CalculateTotal();
                    PopulateOrders();
                }
            }
        });
        btnAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoToWaiterOrdering() ;
            }
        });
        btnContinueOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when no order is current does this row's order become current and the
                // ordering screen open. Otherwise the user is asked whether to clear the existing
                // one.
                if (OrderBag.CurrentOrder == null) {
                    OrderBag.CurrentOrder = null;
                    OrderBag.CurrentOrder = item;
                    GoToWaiterOrdering() ;
                } else {
                    // Last Previoue Order has not been confirmed.
                    AlertPrevOrder(v);
                }
            }
        });
    }

    /**
     * Both navigation helpers start the activity from the application context, and a failure to
     * start is logged through LogHelper.
     */
    protected void GoToWaiterOrdering() {
        try {
            Intent intent = new Intent(context.getApplicationContext(), WaiterOrderActivity.class);
            context.startActivity(intent);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Fills OrderBag.CurrentOrder with the waiter ID, the selected table if any, and the delivery
     * details when IsDelivery is set. It then saves the order and goes to the tables screen. An
     * exception at any step, such as a HisUserID that is not an integer, stops everything after
     * it, including the save and the navigation.
     */
    private void PopulateOrders() {
        try {
            OrdersViewModel MyOrders = OrderBag.CurrentOrder;
            MyOrders.WaiterID = Integer.parseInt(AppCache.HisUserID);

            if (AppCache.SelectedRestaurantTable != null) {
                MyOrders.RestaurantTableID = AppCache.SelectedRestaurantTable.RestaurantTableID;
            }

            OrderBag.CalculateGrandTotal();

            if (AppCache.IsDelivery == true) {
                MyOrders.ShippingAddress = AppCache.DeliveryShippingAddress;
                MyOrders.PhoneNo = AppCache.DeliveryPhoneNo;
                MyOrders.Customername = AppCache.DeliveryCustomerName;
            }
            // A positive OrderID marks the order Modified and updates it. A zero or negative one
            // marks it Added and sends it as new.
            if (OrderBag.CurrentOrder.OrderID > 0) {
                MyOrders.ObjectState = AppConstants.ObjectState.Modified.value;
                UpdateOrder(MyOrders);
            } else {
                MyOrders.ObjectState = AppConstants.ObjectState.Added.value;
                SendConfirmOrder(MyOrders);
            }
            OrderBag.RunningOrders=null;
            GoToTables();
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    protected void GoToTables() {
        try {
            Intent intent = new Intent(context.getApplicationContext(), TablesActivity.class);
            context.startActivity(intent);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Starts the update first and registers the finish listener afterwards, and that listener does
     * nothing.
     */
    public void UpdateOrder(OrdersViewModel ConfirmOrder) {
        OrdersFacade OrderManager = new OrdersFacade(context);
        OrderManager.UpdateOrder(ConfirmOrder);
        OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
            @Override
            public void OnLoaded(EventObject e) {
            }
        });
    }

    /**
     * The listener is set before sending. On finish it clears the cached delivery name, address
     * and phone and resets IsDelivery, so the next order starts without them.
     */
    public void SendConfirmOrder(OrdersViewModel ConfirmOrder) {
        OrdersFacade OrderManager = new OrdersFacade(context);
        OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
            @Override
            public void OnLoaded(EventObject e) {
                AppCache.DeliveryCustomerName = null;
                AppCache.DeliveryShippingAddress = null;
                AppCache.DeliveryPhoneNo = null;
                AppCache.IsDelivery = false;
            }
        });
        OrderManager.SendConfirmOrder(ConfirmOrder);
    }
    /**
     * Opens a dialog with no title that holds a ModifierControl for the dish and the last tapped
     * order line. Closing it reloads OrderBag.CurrentOrder into the row views built last.
     * OrderBag.SelectedDishPortionId is set to -2 before the control is created.
     */
    public void ShowModifierPopup(DishesModel item) {
        OrderBag.SelectedDishPortionId =-2;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ModifierControl Customizer = new ModifierControl(context, item, SelectedOrderDetail,dialog);
        dialog.setContentView(Customizer);
        Customizer.setEventListener(new OnModifierListener() {
            @Override
            public void OnClose(EventObject e) {
                LoadData(OrderBag.CurrentOrder);
            }

            @Override
            public void OnDishCountChange(EventObject e) {

            }
        });

        dialog.show();
    }
}
