/*
 * Shows today's sales for AppCache.MyRestaurant. SalesFacade fetches the report, and its
 * completion callback keeps the rows in TodaysData. It binds them to a list through
 * DailyItemAdapter, or shows the no-orders text when the result is null. The print button gives
 * those same rows to BillPrinter as a day-closure report. Cashiers get landscape, and back leads
 * to ReadyToBillActivity.
 */
package screens;

import DorlaTec.OnLoadedListener;

import adapters.DailyItemAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import common.AppCache;

import facades.SalesFacade;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.DailySalesReportModel;

import utils.BaseActivity;
import utils.BillPrinter;
import utils.LogHelper;

public class DailySalesReportActivity extends BaseActivity {

    ListView lvtOrdersDishesList;

    public static Activity CurrentInstance;

    TextView txtNoOrders;
    BillPrinter BillingPrinter;
    /**
     * Stays null until the report callback runs; the print handler passes whatever it holds at the
     * moment of the tap.
     */
    ArrayList<DailySalesReportModel> TodaysData=null;
    LinearLayout PrintBtnLayout;

    Button btnPrintReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dailysalesreport);
            // InitControls must run first, because the report callback and the print listener both
            // use the views it finds.
            InitControls();

            // Only cashiers are switched to landscape; other users keep the default orientation.
            if (AppCache.IsCashier) {
                TargetLandscape(this);
            }

            GetDailySalesReport();
            addButtonListener();

            setActiobarTitle("Daily Sales Report");

        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    public void addButtonListener(){

        try {
        btnPrintReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new BillPrinter, so no printer settings carry over from one
                // tap to the next.
                BillingPrinter = new BillPrinter(CurrentContext);
                BillingPrinter.DayClosureData = TodaysData;
                BillingPrinter.IsDayClosureReport = true;
                BillingPrinter.PrintBill();
            }
        });
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    private void setActiobarTitle(String title) {

        try {
        // The title lives in txtHeader inside the action bar's custom view; if there is no custom
        // view, the lookup throws and the error is only logged.
        TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.txtHeader);
        titleTxtView.setText(title);
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, ReadyToBillActivity is started with a left-slide
        // transition.
        super.onBackPressed();
        NavigateToReadyToBill();
    }

    private void NavigateToReadyToBill() {
        try {
            Intent intent = new Intent(getApplicationContext(), ReadyToBillActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    private void InitControls() {

        try {
            lvtOrdersDishesList = (ListView) findViewById(R.id.lvtOrdersDishesList);
            btnPrintReport = (Button) findViewById(R.id.btnPrintReport);

            // The print button's label is drawn with the IonIcons typeface.
            btnPrintReport.setTypeface(AppCache.IonIcons);
        PrintBtnLayout = (LinearLayout) findViewById(R.id.panelButtonPrint);
        txtNoOrders= (TextView)findViewById(R.id.txtNoOrders);
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    private void GetDailySalesReport(){
        try {
            final SalesFacade SalesManager = new SalesFacade(CurrentContext);
            SalesManager.setOnFinishedEventListener(new OnLoadedListener() {

                @Override
                public void OnLoaded(EventObject e) {
                    try {
                        TodaysData = SalesManager.BindableSalesReportData;
                        // Any non-null result, even an empty list, shows the list and the print
                        // panel. A null result shows only the no-orders text.
                        if (TodaysData != null) {
                            txtNoOrders.setVisibility(View.GONE);
                            PrintBtnLayout.setVisibility(View.VISIBLE);
                            lvtOrdersDishesList.setDivider(null);
                            DailyItemAdapter DsrAdapter = new DailyItemAdapter(CurrentContext, TodaysData);
                            lvtOrdersDishesList.setAdapter(DsrAdapter);
                        }
                        else {
                            txtNoOrders.setVisibility(View.VISIBLE);
                        }


                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });

            // The request starts after the listener is attached, so the finish event has a
            // listener to call.
            SalesManager.GetDailySalesReport(AppCache.MyRestaurant.RestaurantID);
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }
}
