/*
 * Lists ready-to-serve orders for the current user and restaurant, filtered by status ID 2.
 * onCreate sets the layout, title and, for cashiers, landscape mode, then calls LoadHisRTS.
 * LoadHisRTS starts an asynchronous OrdersFacade request; its callback shows either the list or a
 * "no orders" text and binds rows through LoadData. A row click opens an order-detail dialog.
 * Status posts reload the list, a pending NotificationMessage appears as an alert after a
 * non-empty load, and back returns to the tables screen.
 */
package screens;

import DorlaTec.OnLoadedListener;

import adapters.ReadyToServeAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import common.AppCache;

import controls.OrderDetailControl;

import facades.OrdersFacade;

import gcmutils.iPostStatus;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Timer;
import java.util.TimerTask;

import models.FilterModel;
import models.OrdersViewModel;

import utils.BaseActivity;
import utils.LogHelper;

public class ReadyToServeActivity extends BaseActivity implements iPostStatus {

    private String Tag = "ReadyToServeActivity";
    private String Mode = "";
    ListView lvRtsOrders;
    ReadyToServeAdapter rtsAdapter;
    boolean doubleBackToExitPressedOnce;
    /**
     * Set to this in onCreate, so it holds the most recently created instance of this screen.
     */
    public static Activity CurrentInstance;
    /**
     * True between onStart and onStop, so it reports whether an instance of this screen is
     * currently started.
     */
    public static boolean IsRunningNow = false;
    /**
     * Shown through AlertRTS after a non-empty load while it is not ""; Close and the auto-dismiss
     * timer reset it to "".
     */
    public static String NotificationMessage = "";
    boolean toscan;

    @Override
    public void PostStatusToOrder(Integer OrderID, Integer OrderDetailID, Integer StatusID) {
        LoadHisRTS();
    }

    public void AlertRTS(String message) {
        // The alert cannot be cancelled with back or an outside touch; it ends through Close or
        // the timer below.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReadyToServeActivity.this);
        // set title
        alertDialogBuilder.setTitle("SmartDinein:Ready To Serve Notification ");
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        NotificationMessage = "";
                        dialog.cancel();
                    }
                });

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
        // The Timer task runs on a background thread, so the dismissal is posted back with
        // runOnUiThread.
        final Timer t = new Timer();

        // auto-dismiss the notification after three seconds, on the UI thread and only while the
        // screen is not finishing, since a finished screen's dialog window is detached
        t.schedule(new TimerTask() {
            public void run() {
                // Clears the message even when Close was not pressed, so each message is alerted
                // once.
                NotificationMessage = "";
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isFinishing())
                            alertDialog.dismiss();
                    }
                });
                // Cancelling after the single run lets the timer's thread end.
                t.cancel();
            }
        }, 3000);
    }



    @Override
    public void onStart(){
        super.onStart();
        IsRunningNow = true;
    }

    public  void onStop(){
        super.onStop();
        IsRunningNow = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       try
        {
      super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready_to_serve);
        InitControls();
            setActiobarTitle("Ready To Serve");
        getIntent();
            CurrentInstance = this;
            // Cashiers get the landscape layout before the list loads.
            if(AppCache.IsCashier)
            {
                TargetLandscape(this);
            }
            LoadHisRTS();
        }
        catch (Exception ex)
      {
	    LogHelper.HandleException(ex);
	  }
      }

    public  void LoadHisRTS()
    {
        try {
            final OrdersFacade OrderManager = new OrdersFacade(CurrentContext);
            // The list view is looked up again here, so the callback below has a view to toggle.
            lvRtsOrders = (ListView) findViewById(R.id.lvRtsOrders);
            OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
          try
          {
            TextView tvNoOrders = (TextView) findViewById(R.id.txtNoOrders);
                 // On a null or empty result the list is hidden rather than left showing earlier
                 // rows, and the "no orders" text is shown instead.
                 if (OrderManager.BindableRtsOrders != null && OrderManager.BindableRtsOrders.size() > 0)
                 {
                      lvRtsOrders.setVisibility(View.VISIBLE);
                      tvNoOrders.setVisibility(View.GONE);
                      LoadData(OrderManager.BindableRtsOrders);
                      // The alert is raised after binding, over the refreshed list.
                      if (NotificationMessage != "") {
                          AlertRTS(NotificationMessage);
                      }
                 }
                 else
                 {
                      lvRtsOrders.setVisibility(View.GONE);
                      tvNoOrders.setVisibility(View.VISIBLE);
                 }
            }
            catch (Exception ex)
            {
		          LogHelper.HandleException(ex);
            }

                }
            });
            OrderManager.GetRTSOrders(InputParam());
        }
        catch (Exception ex)
        {
	     LogHelper.HandleException(ex);
	    }
    }

    /**
     * HisUserID must be numeric text; Integer.valueOf throws otherwise, LoadHisRTS logs the
     * exception, and no request is sent. The filter carries the restaurant and the single status
     * ID 2.
     */
    public FilterModel InputParam() {
        FilterModel item = new FilterModel();
        item.UserID = Integer.valueOf(AppCache.HisUserID);
        item.RestaurantID = AppCache.MyRestaurant.RestaurantID;
        item.StatusIDs = new ArrayList<Integer>();
        item.StatusIDs.add(2);
        return item;
    }


    private void setActiobarTitle(String title) {
        try {
            TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.txtHeader);
            titleTxtView.setText(title);
        } catch (Exception ex) {
	         LogHelper.HandleException(ex);
        }
    }

    private void NavigateToTables() {
        try {

            Intent intent = new Intent(getApplicationContext(), TablesActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);
        } catch (Exception ex) {
          LogHelper.HandleException(ex);
        }
    }

    /**
     * No double press is needed here; the base handling finishes this screen, then the tables
     * screen is started with the slide animation.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        NavigateToTables();
    }


    private void InitControls() {
        try {
            lvRtsOrders = (ListView) findViewById(R.id.lvRtsOrders);
            Log.d(Tag, "InitControls Loaded");
        } catch (Exception ex) {
          LogHelper.HandleException(ex);
        }
    }
    /**
     * Binds the list in the adapter's "FoodReady" mode. A null list leaves the current adapter in
     * place, and no day-close flag is computed here.
     */
    private  void LoadData(ArrayList<OrdersViewModel> AllOrder)
    {
            if (AllOrder != null)
            {
                try {
                    lvRtsOrders.setDivider(null);
                    rtsAdapter = new ReadyToServeAdapter(this, AllOrder,"FoodReady");
                    lvRtsOrders.setAdapter(rtsAdapter);
                        lvRtsOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The clicked row's item is cast to OrdersViewModel, the element type
                            // given to the adapter.
                            OrdersViewModel o = (OrdersViewModel) lvRtsOrders.getItemAtPosition(position);
                            ShowOrderDetailPopup(o);
                        }
                    });
                }
                catch (Exception ex)
                {
		          LogHelper.HandleException(ex);
		        }
           }
    }

    private  void ShowOrderDetailPopup(OrdersViewModel SelectedOrder)
    {
        final Dialog dialog = new Dialog(CurrentContext);
        // The no-title feature must be requested before setContentView, or Android rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        OrderDetailControl Orderpopup =new OrderDetailControl(CurrentContext,SelectedOrder,dialog);
        dialog.setContentView(Orderpopup);
        dialog.show();
    }


}
