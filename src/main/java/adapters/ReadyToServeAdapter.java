/*
 * Shows each order as a card whose controls depend on the status string given to the constructor.
 * With "BillReady" the card shows the order price with print and pay buttons; with any other
 * status it shows a dish count with void and ready-to-serve buttons. Each card also fills an
 * AutoGrowListView through an RtsDishesAdapter built from the order's details. Print and pay first
 * copy the order's billing figures into static AppCache fields, then print a bill or open
 * PosActivity. The ready-to-serve action saves status 4 through OrdersFacade and, once the save
 * succeeds, casts the context to the hosting activity to reload the list, so the adapter must be
 * built with a ReadyToServeActivity or ReadyToBillActivity context.
 */
package adapters;

import DorlaTec.OnLoadedListener;
import DorlaTec.OnVoidListener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import common.AppCache;
import common.OrderBag;

import controls.VoidControl;

import facades.OrdersFacade;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.OrderDetailsViewModel;
import models.OrdersViewModel;

import screens.PosActivity;
import screens.ReadyToBillActivity;
import screens.ReadyToServeActivity;

import utils.AutoGrowListView;
import utils.BillPrinter;
import utils.DateUtils;
import utils.LogHelper;
import utils.UiUtils;

public class ReadyToServeAdapter extends ArrayAdapter<OrdersViewModel> {
    private final Context CurrentContext;
    private final ArrayList<OrdersViewModel> values;
    /**
     * Tag used for the debug and error log lines in this adapter.
     */
    private String TAG = "KitchenDisplayActivity";

    /**
     * Fixed for the adapter's lifetime; it picks the buttons, the total text and the click
     * behavior for every card, and is passed on to each card's dish adapter.
     */
    private final String status;

    /**
     * Keeps the caller's list itself, so getItem and getView see later changes made to it.
     */
    public ReadyToServeAdapter(Context context, ArrayList<OrdersViewModel> objects, String Status) {
        super(context, R.layout.rts_ordertemplate, objects);
        CurrentContext = context;
        values = objects;
        status = Status;
        Log.d(TAG, "In Constructor");
    }

    public OrdersViewModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater) CurrentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.rts_ordertemplate, parent, false);
            // Final so that the click listeners below can capture this order and read its ID,
            // price, taxes and details when clicked.
            final OrdersViewModel item = values.get(position);


            Log.d(TAG, "Orders View : " + item);
            final LinearLayout pnlRemarks = (LinearLayout) view.findViewById(R.id.pnlRemarks);
            final LinearLayout pnlCustomerInfo = (LinearLayout) view.findViewById(R.id.pnlCustomerInfo);
            TextView txtRtsTable = (TextView) view.findViewById(R.id.txtRtsTable);
            TextView txtRtsDate = (TextView) view.findViewById(R.id.txtRtsDate);
            TextView lblRtsTotal = (TextView) view.findViewById(R.id.lblRtsTotal);
            TextView lblOrderID = (TextView) view.findViewById(R.id.lblOrderID);
            TextView lblCustomerPhoneNum = (TextView) view.findViewById(R.id.lblCustomerPhoneNum);
            TextView lblCustomerPhoneNumber = (TextView) view.findViewById(R.id.lblCustomerPhoneNumber);
            Button btnPrint = (Button) view.findViewById(R.id.btnPrint);
            final Button btnvoidOrder = (Button) view.findViewById(R.id.btnVoid);
            Button btnPay = (Button) view.findViewById(R.id.btnPay);

            lblCustomerPhoneNum.setTypeface(AppCache.FontQuickRegular);

            final Button btnReadyToServe = (Button) view.findViewById(R.id.btnReadyToServe);

            final TextView txtRtsTotal = (TextView) view.findViewById(R.id.txtRtsTotal);

            txtRtsTable.setText(item.TableName);
            txtRtsDate.setText(DateUtils.DateConversion(item.CreatedDate));

            // The remarks panel and the customer phone panel below are each shown or hidden by a
            // null check on their field; an empty string still counts as present and shows the
            // panel.
            if (item.Remarks != null) {
                pnlRemarks.setVisibility(View.VISIBLE);
                TextView lblinfo = (TextView) view.findViewById(R.id.lblinfo);
                TextView lblRemarks = (TextView) view.findViewById(R.id.lblRemarks);
                lblRemarks.setText(item.Remarks);
                lblinfo.setTypeface(AppCache.FontQuickRegular);
                lblRemarks.setTypeface(AppCache.FontQuickRegular);
            }

            if (item.Remarks == null) {
                pnlRemarks.setVisibility(View.GONE);
            }


            if (item.PhoneNo != null) {
                lblCustomerPhoneNumber.setText(item.PhoneNo);
                lblCustomerPhoneNumber.setTypeface(AppCache.FontQuickRegular);
                pnlCustomerInfo.setVisibility(View.VISIBLE);
            }

            if (item.PhoneNo == null) {
                pnlCustomerInfo.setVisibility(View.GONE);
            }

            txtRtsTotal.setTypeface(AppCache.FontQuickRegular);
            txtRtsTable.setTypeface(AppCache.FontQuickRegular);
            btnPrint.setTypeface(AppCache.FontQuickRegular);
            txtRtsDate.setTypeface(AppCache.FontQuickRegular);
            // Buttons use the icon typeface; btnPrint gets the regular font first, and this later
            // setTypeface call replaces it.
            btnReadyToServe.setTypeface(AppCache.IonIcons);
            btnvoidOrder.setTypeface(AppCache.IonIcons);
            btnPrint.setTypeface(AppCache.IonIcons);
            btnPay.setTypeface(AppCache.IonIcons);
            lblRtsTotal.setTypeface(AppCache.FontQuickRegular);
            lblOrderID.setTypeface(AppCache.FontQuickRegular);


            // The order ID is stored on the button so the listener reads it from the clicked view
            // instead of from the position.
            btnvoidOrder.setTag(item.OrderID);

            btnvoidOrder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    Integer OrderID = (Integer) v.getTag();

                    // Voiding is refused with a toast when this order is the one currently held in
                    // OrderBag.CurrentOrder; otherwise a VoidControl is shown inside a dialog.
                    if (OrderBag.CurrentOrder != null && OrderBag.CurrentOrder.OrderID.equals(OrderID)) {
                        Toast.makeText(CurrentContext, "Please Confirm the Cart", Toast.LENGTH_SHORT).show();
                    } else {
                        final Dialog dialog = new Dialog(CurrentContext);
                        VoidControl voidorder = new VoidControl(CurrentContext, dialog, OrderID, 0);
                        voidorder.setEventListener(new OnVoidListener() {

                            // After a void is saved, ReadyToServeActivity is started with a Mode
                            // extra rather than refreshing this list in place.
                            @Override
                            public void OnSaveVoid(EventObject e) {
                                Intent intent = new Intent(
                                        CurrentContext.getApplicationContext(),
                                        ReadyToServeActivity.class);
                                intent.putExtra("Mode", "RestaurantKitchenDisplay");
                                CurrentContext.startActivity(intent);
                            }

                        });
                        dialog.setContentView(voidorder);
                        dialog.setTitle("Reason for void");
                        dialog.show();
                    }


                }
            });
            btnPrint.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {

                    // Sets the shared AppCache billing fields for this order, clearing CurrentSale
                    // and resetting the discount to 0.0, before BillPrinter prints a
                    // pre-settlement bill.
                    AppCache.PayableOrderID = item.OrderID;
                    AppCache.BillAmount = item.Price;
                    AppCache.CurrentTaxes = item.Taxes;
                    AppCache.CurrentSale = null;
                    AppCache.DiscountAmount = 0.0;
                    AppCache.PayableTableName = item.TableName;
                    BillPrinter BillingPrinter = new BillPrinter(CurrentContext);
                    BillingPrinter.IsPreSettlementBill = true;
                    BillingPrinter.PrintBill();
                }
            });

            btnPay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {

                    // Sets the same AppCache fields as the print button and then starts
                    // PosActivity through the clicked view's context.
                    AppCache.PayableOrderID = item.OrderID;
                    AppCache.BillAmount = item.Price;
                    AppCache.CurrentTaxes = item.Taxes;
                    AppCache.CurrentSale = null;
                    AppCache.DiscountAmount = 0.0;
                    AppCache.PayableTableName = item.TableName;

                    Intent intent = new Intent(
                            v.getContext().getApplicationContext(),
                            PosActivity.class);
                    v.getContext().startActivity(intent);

                }
            });

            btnReadyToServe.setOnClickListener(new View.OnClickListener() {

                // Held by the listener and reset to true at the start of every click, so a result
                // from an earlier click does not carry over.
                Boolean IsAllItemReady;

                @Override
                public void onClick(View v) {
                    try {

                        IsAllItemReady = true;

                        // Only the "FoodReady" status acts on this click; for any other status the
                        // click does nothing.
                        if (status == "FoodReady") {

                            for (OrderDetailsViewModel itemDetail : item.Details) {
                                // A detail blocks the save unless its status is 5 or 3 or it is a
                                // buffet main dish; for example, non-buffet details with statuses
                                // 5, 3 and 2 give false and show the toast, while statuses 5 and 3
                                // lead to saving status 4.
                                if (itemDetail.OrderDetailStatusID != 5 && itemDetail.OrderDetailStatusID != 3 && itemDetail.IsBuffetMainDish != true) {
                                    IsAllItemReady = false;
                                }
                            }

                            if (IsAllItemReady == true) {
                                SaveOrderStatus(item.OrderID, 4);
                            } else {
                                Toast.makeText(CurrentContext, "This Order not yet served", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });

            AutoGrowListView lvRtsOrderItems = (AutoGrowListView) view.findViewById(R.id.lvRtsOrderItems);

            ArrayList<OrderDetailsViewModel> ItemList = new ArrayList<OrderDetailsViewModel>();

            // "BillReady" cards show the price and the print and pay buttons; every other status
            // shows the void and ready-to-serve buttons and a dish count.
            if (status == "BillReady") {
                btnvoidOrder.setVisibility(View.GONE);
                btnPrint.setVisibility(View.VISIBLE);
                txtRtsTotal.setText(String.valueOf(item.Price));
                btnReadyToServe.setVisibility(View.GONE);
                btnPay.setVisibility(View.VISIBLE);
            } else {
                btnPrint.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                btnvoidOrder.setVisibility(View.VISIBLE);
                btnReadyToServe.setVisibility(View.VISIBLE);

                // Counts the details whose status is not 5; for example, statuses 1, 5 and 2 show
                // "2". With null or empty details the total text keeps its layout value.
                if (item.Details != null && item.Details.size() > 0) {
                    int DishCount = 0;
                    for (OrderDetailsViewModel MyOrderDetail : item.Details) {
                        if (MyOrderDetail.OrderDetailStatusID != 5)
                            DishCount += 1;
                    }

                    txtRtsTotal.setText("" + DishCount);
                }
            }

            lblOrderID.setText("Order : #" + item.OrderID);

            UiUtils.SetNordebexButton(CurrentContext, btnReadyToServe);

            // Each card gets its own dish adapter with the order's details, the status and the
            // order ID.
            RtsDishesAdapter DishAdapter = new RtsDishesAdapter(CurrentContext, item.Details, status, item.OrderID);
            lvRtsOrderItems.setAdapter(DishAdapter);


            return view;
        } catch (Exception ex) {
            Log.e(TAG, "Error while populating controls", ex);
            LogHelper.HandleException(ex);
            return null;
        }
    }

    /**
     * Builds a print-choice dialog; OK reads the checked option's text and closes the dialog only
     * when an option is checked, while Close always closes it.
     */
    public void ShowPopup() {
        try {
            final Dialog dialog = new Dialog(CurrentContext);
            dialog.setContentView(R.layout.customprintdialog);
            dialog.setTitle("Select For Print");

            // set the custom dialog components - text, image and button
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            // if a print type is selected, close the custom dialog
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        RadioGroup rdoGrpPrint = (RadioGroup) dialog.findViewById(R.id.rdoGrpPrint);

                        // When no option is checked the group reports no checked ID, the lookup
                        // finds no button, and the dialog stays open.
                        RadioButton SelectedRdobtn = (RadioButton) dialog.findViewById(rdoGrpPrint.getCheckedRadioButtonId());

                        if (SelectedRdobtn != null) {

                            String SelectedPrintType = SelectedRdobtn.getText().toString();

                            if (SelectedPrintType.equals("Print")) {

                            } else if (SelectedPrintType.equals("Pay And Print")) {

                            }

                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });

            Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
            // if button is clicked, close the custom dialog
            btnClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            dialog.show();
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Requests the status save through a new OrdersFacade and then registers the finish listener;
     * nothing happens after the event unless IsStatusSaved is true.
     */
    private void SaveOrderStatus(int OrderID, int StatusID) {
        try {
            final OrdersFacade OrderManager = new OrdersFacade(CurrentContext);
            OrderManager.SaveOrderStatus(OrderID, StatusID);

            OrderManager.setOnFinishedEventListener(new OnLoadedListener() {

                @Override
                public void OnLoaded(EventObject e) {

                    if (OrderManager.IsStatusSaved) {
                        // On a successful save, "FoodReady" reloads through ReadyToServeActivity
                        // and every other status reloads through ReadyToBillActivity, each reached
                        // by casting the adapter's context.
                        if (status == "FoodReady") {
                            ReadyToServeActivity ParentActivity = (ReadyToServeActivity) CurrentContext;
                            ParentActivity.LoadHisRTS();
                        } else {
                            ReadyToBillActivity ParentActivity = (ReadyToBillActivity) CurrentContext;
                            ParentActivity.LoadHisBillingOrders();
                        }


                    }
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }
}
