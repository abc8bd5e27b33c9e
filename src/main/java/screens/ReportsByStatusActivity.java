/*
 * Shows orders for a date range and lets the user narrow them by order status. On create it fills
 * both date fields with today's date, asks OrdersFacade for that range's orders and for the status
 * list, and draws each one when its facade reports back. Each date load replaces
 * AppCache.AllOrdersByDate, and a status tap filters that cached list without a new request. Date
 * pickers and the search button change the range, and a tapped order opens in a popup dialog. Back
 * leaves for ReadyToBillActivity.
 */
package screens;

import DorlaTec.OnLoadedListener;
import DorlaTec.OnStatusSelectListener;

import adapters.DailySalesReportAdapter;
import adapters.StatusAdapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import common.AppCache;

import controls.OrderDetailControl;

import facades.OrdersFacade;

import nordebex.smartdinein.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EventObject;
import java.util.Locale;

import models.FilterModel;
import models.OrderStatusModel;
import models.OrdersViewModel;
import models.StatusModel;

import utils.BaseActivity;
import utils.LogHelper;

/**
 * Implements View.OnClickListener so the two date fields share the one handler, onClick.
 */
public class ReportsByStatusActivity extends BaseActivity implements View.OnClickListener {

    private String Tag = "DailySalesReportActivity";
    public static Activity CurrentInstance;
    DailySalesReportAdapter DsrAdapter;
    /**
     * Built once in setDateTimeField with today as the initial selection, then reused for every
     * tap on the field.
     */
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * dd-MM-yyyy in Locale.US, the same text the update display methods write, so both ways of
     * filling a field give one format.
     */
    private SimpleDateFormat dateFormatter;
    private EditText txtFromDate;
    private EditText txtToDate;
    /**
     * Today's date, read in onCreate; mMonth is 0-based as Calendar returns it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    LinearLayout RadioLabels;
    RecyclerView lvStatus;
    private ArrayList<OrderStatusModel> Status;
    private ArrayList<StatusModel> BindableStatus;
    static final int START_DATE_DIALOG_ID = 0;
    static final int END_DATE_DIALOG_ID = 0;
    /**
     * Static so other classes can read it; set true in onStart and false in onStop of whichever
     * instance ran them last.
     */
    public static boolean IsRunningNow = false;
    private String Mode = "";

    @Override
    public void onStart() {
        super.onStart();
        IsRunningNow = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        IsRunningNow = false;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_reports_by_status);

            // The search handler wired here reads txtFromDate and txtToDate only when clicked, so
            // it can be set up before findViewsById looks them up.
            InitControls();
            setActiobarTitle("Report By Status");

            getIntent();

            dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

            // Must run before setDateTimeField and the update display calls, which all use
            // txtFromDate and txtToDate.
            findViewsById();

            setDateTimeField();

            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // Both fields get today's date before the first load, since InputParam reads the
            // filter dates from their text. For example, mDay 5 and mMonth 2 give "05-03-" followed
            // by the year, the pickers' dd-MM-yyyy form.
            updateStartDisplay();
            updateEndDisplay();
            // Starts the load for today's range; its result arrives later through the facade
            // listener.
            LoadHisOrderByStatus();
            LoadStatus();
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void findViewsById() {

        txtFromDate = (EditText) findViewById(R.id.startdateDisplay);
        // TYPE_NULL keeps the soft keyboard from typing into the field, so its text comes only
        // from the pickers or the update display methods.
        txtFromDate.setInputType(InputType.TYPE_NULL);
        txtFromDate.requestFocus();

        txtToDate = (EditText) findViewById(R.id.enddateDisplay);
        txtToDate.setInputType(InputType.TYPE_NULL);
    }

    private void setDateTimeField() {
        // A tap on either field goes to onClick, which opens the matching picker.
        txtFromDate.setOnClickListener(this);
        txtToDate.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The time of day from getInstance stays in newDate, but only the date part
                // reaches the text through dateFormatter.
                newDate.set(year, monthOfYear, dayOfMonth);
                txtFromDate.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                txtToDate.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View view) {
        // Matched by reference against the two fields; any other view routed here does nothing.
        if (view == txtFromDate) {
            fromDatePickerDialog.show();
        } else if (view == txtToDate) {
            toDatePickerDialog.show();
        }
    }

    private void updateEndDisplay() {
        try {
            txtToDate.setText(
                    new StringBuilder()
                            // Month is 0 based so add 1
                            .append(String.format(Locale.US, "%02d", mDay)).append("-")
                            .append(String.format(Locale.US, "%02d", mMonth + 1)).append("-")
                            .append(mYear).append(""));
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }

    }

    private void updateStartDisplay() {
        try {
            txtFromDate.setText(
                    new StringBuilder()
                            // Month is 0 based so add 1
                            .append(String.format(Locale.US, "%02d", mDay)).append("-")
                            .append(String.format(Locale.US, "%02d", mMonth + 1)).append("-")
                            .append(mYear).append(""));
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }

    }


    /**
     * Filters the cached orders by substring, not equality: a status name contained in a longer
     * one matches both, and an empty Status keeps every order.
     */
    public void GetOrdersByStatus(String Status) {
        try {
            ArrayList<OrdersViewModel> BindableOrder = new ArrayList<OrdersViewModel>();
            // A null cache, a null Status or an order with a null CurrentStatusName throws inside
            // the try, so the error is logged and the list on screen stays as it was; null entries
            // are skipped.
            for (OrdersViewModel item : AppCache.AllOrdersByDate) {
                if (item != null && item.CurrentStatusName.contains(Status)) {
                    BindableOrder.add(item);
                }
            }
            LoadData(BindableOrder);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    public void LoadHisOrderByStatus() {
        try {
            // A new facade per call gives each load its own listener, which is registered before
            // LoadOrdersByDate starts the request.
            final OrdersFacade OrderManager = new OrdersFacade(CurrentContext);

            OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
                    try {
                        // A null result leaves both the screen and the cache unchanged.
                        if (OrderManager.BindableOrdersByDate != null) {
                            LoadData(OrderManager.BindableOrdersByDate);
                            // Kept so later status taps can filter these orders without another
                            // request.
                            AppCache.AllOrdersByDate = OrderManager.BindableOrdersByDate;
                        }
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });

            // InputParam copies the field texts now, so later edits do not alter a request already
            // sent.
            OrderManager.LoadOrdersByDate(InputParam());
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * The dates go out exactly as the fields show them, in dd-MM-yyyy form. Needs
     * AppCache.MyRestaurant to be set.
     */
    public FilterModel InputParam() {
        FilterModel item = new FilterModel();

        item.FromDate = String.valueOf(txtFromDate.getText());
        item.ToDate = String.valueOf(txtToDate.getText());
        // With no restaurant cached this throws; InputParam has no catch, so the caller's catch
        // logs it and no load is sent.
        item.RestaurantID = AppCache.MyRestaurant.RestaurantID;

        return item;
    }

    /**
     * Resets each button now shown to the unselected look. RecyclerView.getChildAt indexes only
     * the laid-out children, so indexes past them give null and are skipped; the list size is only
     * the loop bound.
     */
    public void ClearSelectedButtonStyles(ArrayList AllStatus) {
        try {
            for (int i = 0; i < AllStatus.size(); i++) {
                View v = lvStatus.getChildAt(i);
                if (v != null) {
                    Button btnStatus = (Button) v.findViewById(R.id.btnStatus);
                    btnStatus.setBackgroundResource(R.drawable.nordebex_dark_button);
                    btnStatus.setTextColor(CurrentContext.getResources().getColor(R.color.nordeBexOrange));
                }
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void setActiobarTitle(String title) {
        try {
            // If the action bar or its custom view is missing, the exception is logged and the
            // title stays unset.
            TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.txtHeader);
            titleTxtView.setText(title);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    boolean doubleBackToExitPressedOnce, toscan;

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, then ReadyToBillActivity is started in its
        // place with a left slide.
        super.onBackPressed();
        NavigateToReadyToBill();
    }

    private void NavigateToReadyToBill() {
        try {
            Intent intent = new Intent(getApplicationContext(), ReadyToBillActivity.class);
            startActivity(intent);
            /// --- Override Pending Transition -- ///
            overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private Button btnSearch;
    ListView lvDsrOrders;

    private void InitControls() {
        try {
            btnSearch = (Button) findViewById(R.id.btnSearch);
            final ListView lvOrderList = (ListView) findViewById(R.id.lvOrderList);

            btnSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only checks that both fields hold text before reloading the range.
                    if (!TextUtils.isEmpty(txtFromDate.getText()) && !TextUtils.isEmpty(txtToDate.getText())) {
                        LoadHisOrderByStatus();
                    } else {
                        Toast.makeText(ReportsByStatusActivity.this, "Please select Date", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            LoadStatus();

            Log.d(Tag, "InitControls Loaded");

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void LoadData(ArrayList<OrdersViewModel> AllOrder) {
        try {
            // A null list is ignored, leaving the previous adapter on screen.
            if (AllOrder != null) {
                final ListView lvDsrOrders = (ListView) findViewById(R.id.lvOrderList);
                lvDsrOrders.setDivider(null);

                // A fresh adapter per call replaces the old rows entirely; the "BillReady" string
                // is handed to DailySalesReportAdapter as given.
                DailySalesReportAdapter DsrAdapter = new DailySalesReportAdapter(ReportsByStatusActivity.this, AllOrder, "BillReady");
                lvDsrOrders.setAdapter(DsrAdapter);

                lvDsrOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // getItemAtPosition returns the adapter's row item, one of the
                        // OrdersViewModel entries passed in.
                        OrdersViewModel o = (OrdersViewModel) lvDsrOrders.getItemAtPosition(position);
                        ShowOrderDetailPopup(o);
                    }
                });
            }

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void ShowOrderDetailPopup(OrdersViewModel SelectedOrder) {
        final Dialog dialog = new Dialog(CurrentContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The popup has no title bar, and OrderDetailControl receives the dialog itself along with
        // the order.
        OrderDetailControl Orderpopup = new OrderDetailControl(CurrentContext, SelectedOrder, dialog);
        dialog.setContentView(Orderpopup);
        dialog.show();
    }

    public void LoadStatus() {
        try {

            // A separate facade from the order load, so the two listeners are held by different
            // objects and do not replace each other.
            final OrdersFacade OrderManager = new OrdersFacade(CurrentContext);
            OrderManager.LoadStatus();

            OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
                    try {
                        CreateStatusButtons(OrderManager.BindableStatus);
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    public void CreateStatusButtons(final ArrayList<StatusModel> BindableStatus) {
        try {

            // lvStatus is assigned here, and ClearSelectedButtonStyles depends on it being set.
            lvStatus = (RecyclerView) findViewById(R.id.lvStatus);
            LinearLayoutManager HozLayoutManager = new LinearLayoutManager(CurrentContext, LinearLayoutManager.HORIZONTAL, false);
            lvStatus.setLayoutManager(HozLayoutManager);
            lvStatus.setItemAnimator(new DefaultItemAnimator());
            lvStatus.setHasFixedSize(true);
            StatusAdapter adapter = new StatusAdapter(ReportsByStatusActivity.this, BindableStatus);
            adapter.setEventListener(new OnStatusSelectListener() {
                @Override
                public void OnSelect(EventObject e) {
                    // AppCache.SelectedStatus is read at the moment a button fires; the filtered
                    // orders are shown first, then the strip's styles are reset.
                    GetOrdersByStatus(AppCache.SelectedStatus);
                    ClearSelectedButtonStyles(BindableStatus);
                }
            });

            lvStatus.setAdapter(adapter);

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Converts dp to pixels with the display density, rounding to nearest: 12 at density 2.0 gives
     * 24.5, cast to 24, and 10 at 1.25 gives 13. If the lookup fails, the input comes back
     * unscaled.
     */
    private int ToDp(Integer InputDp) {
        try {
            float scale = getApplicationContext().getResources().getDisplayMetrics().density;
            return (int) (InputDp * scale + 0.5f);
        } catch (Exception ex) {
            Log.e(Tag, "" + ex);
            LogHelper.HandleException(ex);
        }
        return InputDp;
    }

}
