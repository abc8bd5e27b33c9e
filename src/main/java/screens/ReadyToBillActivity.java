/*
 * Lists the restaurant's ready-to-bill orders and raises day-open and day-close prompts. onCreate
 * starts an asynchronous cash-drawer query; its callback stores open or close markers in the local
 * store, then runs the close check and the open check, which compare the clock with the
 * restaurant's opening and closing times and may show a popup. Orders load through an asynchronous
 * OrdersFacade call whose callback binds them in LoadData, which also recomputes
 * AppCache.IsBlockDayClose. Status posts reload the whole list, and a pending NotificationMessage
 * is shown as an alert after a load that returns orders.
 */
package screens;

import DorlaTec.OnDayOpenCloseListener;
import DorlaTec.OnLoadedListener;

import adapters.ReadyToServeAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import common.AppCache;

import controls.DayOpenCloseControl;
import controls.OrderDetailControl;

import facades.CashDrawerFacade;
import facades.OrdersFacade;

import gcmutils.iPostStatus;

import nordebex.smartdinein.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import models.FilterModel;
import models.LocalCache;
import models.OrdersViewModel;

import utils.BaseActivity;
import utils.LogHelper;
import utils.UiUtils;

public class ReadyToBillActivity extends BaseActivity implements iPostStatus {

    private String Tag = "ReadyToBillActivity";
    private String Mode = "";
    ListView lvRtsOrders;
    ReadyToServeAdapter rtsAdapter;
    /**
     * Armed by the first back press and cleared by a delayed task two seconds later; a second
     * press while it is true leaves the app.
     */
    boolean doubleBackToExitPressedOnce;
    /**
     * Set to this in onCreate, so it holds the most recently created instance of this screen.
     */
    public static Activity CurrentInstance;
    /**
     * True once the drawer reports a day close or the close popup has been shown; while true,
     * ChecktTimetoRaiseDayClose and GoToDayClosePopUp show nothing.
     */
    boolean IsDayCloseOpened = false;
    /**
     * True once the drawer reports a day open; while true, the open check and DayOpenDialogue do
     * nothing.
     */
    boolean IsDayOpened = false;
    /**
     * True between onStart and onStop, so it reports whether an instance of this screen is
     * currently started.
     */
    public static boolean IsRunningNow = false;
    /**
     * Shown through AlertRTB after a load that returns orders while it is not ""; the Close button
     * and the auto-dismiss timer reset it to "".
     */
    public static String NotificationMessage = "";
    boolean toscan;

    @Override
    public void PostStatusToOrder(Integer OrderID, Integer OrderDetailID, Integer StatusID) {
      LoadHisBillingOrders();
    }

    public void AlertRTB(String message) {
        // Builds an alert that the user cannot cancel with back or an outside touch, so it ends
        // only through Close or the timer below.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReadyToBillActivity.this);
        // set title
        alertDialogBuilder.setTitle("SmartDinein:Ready To Bill Notification ");
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                      // Clearing the message here keeps the next reload from showing the same
                      // alert again.
                      NotificationMessage = "";
                        dialog.cancel();
                    }
                });

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
        // The Timer runs its task on its own background thread, which is why the dismissal below
        // is posted with runOnUiThread.
        final Timer t = new Timer();

        // auto-dismiss the notification after three seconds, on the UI thread and only while the
        // screen is not finishing, since a finished screen's dialog window is detached
        t.schedule(new TimerTask() {
            public void run() {
                // Clears the message even when Close was never pressed, so the alert is shown at
                // most once per message.
                NotificationMessage = "";
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isFinishing())
                            alertDialog.dismiss();
                    }
                });
                // Cancelling the timer after its single run lets its background thread end.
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
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ready_to_serve);
            // Returns before the drawer result arrives; the day checks run later in its callback.
            CheckCurrentDayStatus();
            InitControls();
            setActiobarTitle("Ready To Bill");
            getIntent();
            CurrentInstance = this;
            // The order list is fetched asynchronously and bound when the facade's callback fires.
            LoadHisBillingOrders();
        } catch (Exception ex) {
          LogHelper.HandleException(ex);
        }
    }

    /**
     * Runs only while no day open is known. It reads the "isdayopendone" marker, clears it once if
     * expired, then shows the open dialog only when SleepValue is 0, the current hour lies between
     * the opening and closing hours inclusive, and no marker date was parsed. Example with opening
     * 09:30 and closing 22:00: at 10:05 the hour 10 exceeds 9, so the dialog shows; at 09:15
     * neither 9 > 9 nor 15 > 30 holds, so it does not; at 09:45 it shows; at 23:00 the hour
     * exceeds 22, so it does not.
     */
    public void ChecktTimetoRaiseDayOpen() {
        try {
            if (IsDayOpened == false) {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date LastDate = null;
                // Reloads the local store so that the marker read next reflects what
                // CheckCurrentDayStatus just pushed.
                AppCache.LoadStore(this);
                int PrevHour = 0;
                int PrevMinute = 0;
                LocalCache PrvSaveTime = AppCache.GetLocalCacheByName("isdayopendone");
                if (PrvSaveTime != null)
                {
                    // an expired marker is cleared and the check runs again
                    if (PrvSaveTime.ExpiresOn.before(c.getTime()))
                    {
                        if (PrvSaveTime.CacheValue != null)
                        {
                            // Writing null clears the value, so the recursive call does not enter
                            // this branch again, because it requires a non-null CacheValue.
                            AppCache.PushToLocalStore(null, "isdayopendone", CurrentContext);
                            ChecktTimetoRaiseDayOpen();
                            return;
                        }
                    }
                    // The value is Date.toString text written by CheckCurrentDayStatus;
                    // ConvertDate returns null when it cannot be parsed, leaving LastDate null.
                    String SavedDate = PrvSaveTime.CacheValue;
                    if (SavedDate != null) {
                        LastDate = ConvertDate(SavedDate);
                        if (LastDate != null) {
                            PrevHour = LastDate.getHours();
                            PrevMinute = LastDate.getMinutes();
                        }
                    }
                }
                int CurrentHour = c.get(Calendar.HOUR_OF_DAY);
                int CurrentMinute = c.get(Calendar.MINUTE);
                if (PrevHour != 0 && PrevMinute != 0) {
                    CurrentHour = PrevHour;
                    CurrentMinute = PrevMinute;
                }

                // Surrounding quote characters are stripped before splitting on ':'. A value
                // without a colon, or with non-numeric parts, throws here; the catch below logs it
                // and no dialog is shown.
                String OpenTime = AppCache.MyRestaurant.OpeningTime.replaceAll("\"", "");
                String[] SplittedTime = OpenTime.split(":");
                int OpenTimeHour = Integer.parseInt(SplittedTime[0]);
                int OpenTimeMinute = Integer.parseInt(SplittedTime[1]);

                String ClosingTime = AppCache.MyRestaurant.ClosingTime.replaceAll("\"", "");
                String[] CloseSplittedTime = ClosingTime.split(":");
                int CloseTimeHour = Integer.parseInt(CloseSplittedTime[0]);
                int CloseTimeMinute = Integer.parseInt(CloseSplittedTime[1]);


                if (AppCache.SleepValue == 0 && CurrentHour >= OpenTimeHour && CurrentHour <= CloseTimeHour && LastDate == null) {
                    // On the opening hour itself, only a minute strictly past the opening minute
                    // counts, so exactly 09:30 does not prompt.
                    if (CurrentHour > OpenTimeHour || CurrentMinute > OpenTimeMinute) {
                        DayOpenDialogue();
                    }
                }
            }
        } catch (Exception e) {
          LogHelper.HandleException(e);
        }
    }
    /**
     * Parses the text produced by Date.toString(), whose day and month names are English whatever
     * the device locale. Returns null instead of throwing when parsing fails.
     */
    private Date ConvertDate(String InputDateString)
    {
        String format="EEE MMM dd HH:mm:ss z yyyy";
        SimpleDateFormat formater=new SimpleDateFormat(format, Locale.US);
        Date date;
        try
        {
            date=formater.parse(InputDateString);
        }
        catch(Exception e)
        {
            date=null;
            // A parse failure is printed to standard output and reported to the caller as null.
            System.out.println(e.getMessage());
        }
        return date;
    }
    /**
     * Captures the current time before the drawer query so the stored markers hold the request
     * time, not the callback time. The callback records a marker for transaction type 1 or 2, then
     * runs the close check before the open check; both checks run even when no drawer record came
     * back.
     */
    public void CheckCurrentDayStatus()
    {
        final Calendar c = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:MM");
        final Date CurrentDateTime=c.getTime();
        final CashDrawerFacade cf = new CashDrawerFacade(CurrentContext);
        cf.setOnFinishedEventListener(new OnLoadedListener() {
            @Override
            public void OnLoaded(EventObject e) {

                if(cf.CurrentCashDrawer!=null) {
                    // transaction type 1 marks a day open, 2 a day close
                    if (cf.CurrentCashDrawer.TransactionTypeID == 1) {
                        AppCache.PushToLocalStore(CurrentDateTime.toString(), "isdayopendone", CurrentContext);
                        IsDayOpened = true;
                    }

                    if (cf.CurrentCashDrawer.TransactionTypeID == 2) {

                        IsDayCloseOpened = true;
                        AppCache.PushToLocalStore(CurrentDateTime.toString(), "isdayclosedone", CurrentContext);
                    }
                }
                ChecktTimetoRaiseDayClose();
                ChecktTimetoRaiseDayOpen();
            }
        });
        // The listener is attached before this call, so the callback has its target when the query
        // finishes.
        cf.CheckDayOpenClose();

    }
    /**
     * Mirrors the open check on the "isdayclosedone" marker. It shows the close popup when
     * SleepValue is 0, no marker date was parsed, and the time is at or past closing. Example with
     * closing 22:30: at 22:30, 30 >= 30 holds and the popup shows; at 22:29 it does not; at 23:05
     * the hour exceeds 22 and it shows; just after midnight the hour 0 is below 22, so it does
     * not.
     */
    public void ChecktTimetoRaiseDayClose() {
        try {
            if (IsDayCloseOpened == false) {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date LastDate = null;
                AppCache.LoadStore(this);
                int PrevHour = 0;
                int PrevMinute = 0;
                LocalCache PrvSaveTime = AppCache.GetLocalCacheByName("isdayclosedone");
                if (PrvSaveTime != null)
                {
                    // an expired marker is cleared and the check runs again
                    if (PrvSaveTime.ExpiresOn.before(c.getTime()))
                    {
                        if (PrvSaveTime.CacheValue != null)
                        {
                            AppCache.PushToLocalStore(null, "isdayclosedone", CurrentContext);
                            ChecktTimetoRaiseDayClose();
                            return;
                        }
                    }
                    String SavedDate = PrvSaveTime.CacheValue;
                    if (SavedDate != null) {
                        LastDate = ConvertDate(SavedDate);
                        if (LastDate != null) {
                            PrevHour = LastDate.getHours();
                            PrevMinute = LastDate.getMinutes();
                        }
                    }
                }
                int CurrentHour = c.get(Calendar.HOUR_OF_DAY);
                int CurrentMinute = c.get(Calendar.MINUTE);
                if (PrevHour != 0 && PrevMinute != 0) {
                    CurrentHour = PrevHour;
                    CurrentMinute = PrevMinute;
                }
                // Only the closing time is read here, so a malformed opening time does not stop
                // this check.
                String ClosingTime = AppCache.MyRestaurant.ClosingTime.replaceAll("\"", "");
                String[] SplittedTime = ClosingTime.split(":");
                int CloseTimeHour = Integer.parseInt(SplittedTime[0]);
                int CloseTimeMinute = Integer.parseInt(SplittedTime[1]);


                if (AppCache.SleepValue == 0 && CurrentHour >= CloseTimeHour && LastDate == null) {
                    // Unlike the open check, reaching the exact minute is enough, because the
                    // comparison here is >=.
                    if (CurrentHour > CloseTimeHour || CurrentMinute >= CloseTimeMinute) {
                        GoToDayClosePopUp();
                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * The control is built with this dialog and the "OPEN" mode. Its open and close callbacks only
     * show a toast, and snooze calls this method again to show a fresh dialog while IsDayOpened is
     * still false.
     */
    public void DayOpenDialogue() {
        if (IsDayOpened == false) {
            final Dialog dialog = new Dialog(CurrentContext);
            final DayOpenCloseControl dayopen = new DayOpenCloseControl(CurrentContext, dialog, "OPEN");
            dialog.setContentView(dayopen);
            dialog.setTitle("Welcome to Day Open");
            dialog.show();
            dayopen.setEventListener(new OnDayOpenCloseListener() {
                @Override
                public void OnDayOpen(EventObject e) {
                    UiUtils.ShowToast((Activity) CurrentContext, "DayOpened");
                }

                @Override
                public void OnDayClose(EventObject e) {
                    UiUtils.ShowToast((Activity) CurrentContext, "DayClosed");
                }

                @Override
                public void OnSnooze(EventObject e) {
                    DayOpenDialogue();
                }
            });

        }
    }
    /**
     * IsDayCloseOpened is set once the popup is shown, so later calls show nothing more; the snooze
     * callback clears it to show the popup again.
     */
    public void GoToDayClosePopUp() {
        try {
            if (IsDayCloseOpened == false) {


                final Dialog dialog = new Dialog(CurrentContext);
                final DayOpenCloseControl dayclose = new DayOpenCloseControl(CurrentContext, dialog, "CLOSE");
                dialog.setContentView(dayclose);
                dialog.setTitle("Day Close");
                dialog.show();
                // Set right after showing so that another check in the same session cannot stack a
                // second close popup.
                IsDayCloseOpened = true;
                dayclose.setEventListener(new OnDayOpenCloseListener() {
                    @Override
                    public void OnDayOpen(EventObject e) {
                        UiUtils.ShowToast((Activity) CurrentContext, "DayOpened");
                    }

                    @Override
                    public void OnDayClose(EventObject e) {
                        UiUtils.ShowToast((Activity) CurrentContext, "DayClosed");

                    }

                    @Override
                    public void OnSnooze(EventObject e) {
                        try {
                            // Must be cleared before the call, or the guard at the top of this
                            // method would stop the popup from showing again.
                            IsDayCloseOpened = false;
                            GoToDayClosePopUp();
                        } catch (Exception ex) {
                         LogHelper.HandleException(ex);
                        }

                    }
                });
            }
        } catch (Exception ex) {
           LogHelper.HandleException(ex);
        }

    }
    /**
     * Filters only by restaurant. AppCache.MyRestaurant must already be loaded; otherwise the
     * exception is caught by the caller and no request is made.
     */
    public FilterModel InputParam() {
        FilterModel item = new FilterModel();
        item.RestaurantID = AppCache.MyRestaurant.RestaurantID;
        return item;
    }

    /**
     * Creates a new facade for each load. The callback hides the "no orders" text and binds the
     * list when orders came back; on a null or empty result it shows that text and clears
     * IsBlockDayClose, since LoadData is not reached to recompute it.
     */
    public void LoadHisBillingOrders() {
        try {
            final OrdersFacade OrderManager = new OrdersFacade(CurrentContext);
            OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
                    try {
                        TextView tvNoOrders = (TextView) findViewById(R.id.txtNoOrders);
                        if (OrderManager.BindableReadyToBillOrders != null && OrderManager.BindableReadyToBillOrders.size() > 0) {
                            tvNoOrders.setVisibility(View.GONE);
                            LoadData(OrderManager.BindableReadyToBillOrders);
                            // The alert is raised only after the list is bound, so it appears over
                            // the refreshed orders.
                            if (NotificationMessage != "") {
                                AlertRTB(NotificationMessage);
                            }
                        } else {
                            tvNoOrders.setVisibility(View.VISIBLE);
                            AppCache.IsBlockDayClose = false;
                        }
                    } catch (Exception ex) {
                     LogHelper.HandleException(ex);
                    }

                }
            });
            OrderManager.GetRTBOrders(InputParam());
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void setActiobarTitle(String title) {
        try {
            // Depends on a custom action-bar view that contains txtHeader; if either is missing,
            // the exception is logged and the title stays unchanged.
            TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.txtHeader);
            titleTxtView.setText(title);
        } catch (Exception ex) {
	         LogHelper.HandleException(ex);
        }
    }

    private void NavigateToRestaurants() {
        try {

            Intent intent = new Intent(getApplicationContext(), RestaurantsActivity.class);
            startActivity(intent);
            // The slide animation pair is applied right after startActivity, which the platform
            // requires for it to affect this transition.
            overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);
        } catch (Exception ex) {
          LogHelper.HandleException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                // Starts the launcher's home screen in a new task so the app goes to the
                // background, then finishes this screen.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                // The Handler is created on the UI thread here, so the reset runs on that thread's
                // message queue.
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
            lvRtsOrders = (ListView) findViewById(R.id.lvRtsOrders);
            Log.d(Tag, "InitControls Loaded");
        } catch (Exception ex) {
          LogHelper.HandleException(ex);
        }
    }

    /**
     * Recomputes IsBlockDayClose from scratch: it becomes true only if some order has status
     * "BillReady" and a CreatedDate whose yyyy-MM-dd part equals today's, so a BillReady order
     * from an earlier day does not block. If a CreatedDate cannot be parsed, the catch logs the
     * ParseException, the adapter below is not bound, and the flag keeps whatever earlier orders
     * set.
     */
    private void LoadData(ArrayList<OrdersViewModel> AllOrder) {
        if (AllOrder != null) {
            try {
                // day close is blocked while any of today's orders is still ready to bill
                AppCache.IsBlockDayClose = false;
                for (OrdersViewModel EachOrder : AllOrder) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Formatting and reparsing reduces now to today's day part; CurrentDate is
                    // that day as yyyy-MM-dd text for the string comparison.
                    Date Today = dateFormat.parse(dateFormat.format(new Date()));
                    String CurrentDate = dateFormat.format(Today);
                    if (EachOrder != null) {
                        // Parsing reads only a leading yyyy-MM-dd, so any time part that follows
                        // in CreatedDate is ignored.
                        Date CreatedOn = dateFormat.parse(EachOrder.CreatedDate);
                        String ModelCreatedDate = dateFormat.format(CreatedOn);
                        if (EachOrder.CurrentStatusName.equals("BillReady") && ModelCreatedDate.equals(CurrentDate)) {
                            AppCache.IsBlockDayClose = true;
                        }
                    }

                }
                lvRtsOrders.setDivider(null);
                // Null entries are skipped for the flag but still handed to the adapter, which
                // renders the list in its "BillReady" mode.
                rtsAdapter = new ReadyToServeAdapter(this, AllOrder, "BillReady");
                lvRtsOrders.setAdapter(rtsAdapter);
                lvRtsOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // The clicked row's item is cast to OrdersViewModel, the element type the
                        // adapter was given.
                        OrdersViewModel o = (OrdersViewModel) lvRtsOrders.getItemAtPosition(position);
                        ShowOrderDetailPopup(o);
                    }
                });
            } catch (Exception ex) {
                LogHelper.HandleException(ex);
            }
        }
    }

    private void ShowOrderDetailPopup(OrdersViewModel SelectedOrder) {
        final Dialog dialog = new Dialog(CurrentContext);
        // The title-less window feature must be requested before setContentView; Android rejects
        // the request once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The detail control receives the dialog that hosts it.
        OrderDetailControl Orderpopup = new OrderDetailControl(CurrentContext, SelectedOrder, dialog);
        dialog.setContentView(Orderpopup);

        dialog.show();
    }


}
