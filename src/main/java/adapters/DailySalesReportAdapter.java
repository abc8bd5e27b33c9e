/*
 * Builds one row per order for a sales report filtered by a status. Each row shows the table,
 * date, status, total and a nested list of the order's dishes. Orders whose status name contains
 * BillPrinted get a reprint button. Pressing it loads that order into shared AppCache fields and
 * sends a reprint through BillPrinter. The status string given to the constructor decides the
 * total text and is passed on to the nested dish adapter. Each call inflates a fresh row, and
 * errors are logged while the partly filled row is still returned.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import common.AppCache;

import nordebex.smartdinein.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import models.OrdersViewModel;

import utils.AutoGrowListView;
import utils.BillPrinter;
import utils.DateUtils;
import utils.LogHelper;

public class DailySalesReportAdapter extends ArrayAdapter<OrdersViewModel> {
    private final Context context;
    private final ArrayList<OrdersViewModel> values;
    private String TAG = "DailySalesReportActivity";
    /**
     * The report status chosen by the caller. It is compared with BillReady for the total and
     * forwarded to DsrDishesAdapter.
     */
    private final String status ;

    public DailySalesReportAdapter(Context context, ArrayList<OrdersViewModel> objects,String Status) {
        super(context, R.layout.reportbystatus_order_itemtemplate, objects);
        this.context = context;
        this.values = objects;
        this.status = Status;
        Log.d(TAG, "In Constructor");
    }

    @Override
    public OrdersViewModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.reportbystatus_order_itemtemplate, parent, false);
            final OrdersViewModel item = values.get(position);

            Log.d(TAG, "Orders View : " + item);

            TextView txtDsrTable = (TextView) rowView.findViewById(R.id.txtDsrTable);
            TextView txtDsrDate = (TextView) rowView.findViewById(R.id.txtDsrDate);
            TextView lblDsrTotal = (TextView) rowView.findViewById(R.id.lblDsrTotal);
            TextView txtDsrStatus = (TextView) rowView.findViewById(R.id.txtDsrStatus);

            Button btnreprint = (Button) rowView.findViewById(R.id.btnreprint);
            // The icon typeface is applied so that the escaped character set on the button below
            // is drawn from the icon font.
            btnreprint.setTypeface(AppCache.IonIcons);

            txtDsrStatus.setTypeface(AppCache.FontQuickRegular);

            // Without a status name, neither the status text nor the button is changed.
            if (item.CurrentStatusName != null) {
                try {
                    // This is a substring match, so any status name that contains BillPrinted
                    // shows the button instead of the status text. Other statuses show their name
                    // and leave the button's visibility as inflated.
                    if (item.CurrentStatusName.contains("BillPrinted")) {
                        btnreprint.setVisibility(View.VISIBLE);
                        // The order ID is stored on the button as its tag so the click handler can
                        // read it back.
                        btnreprint.setTag(item.OrderID);
                        btnreprint.setText("\uf3a5");
                    } else {
                        txtDsrStatus.setText(item.CurrentStatusName);
                    }
                }
                catch (Exception ex)
                {

                }
            }

            // The handler captures this row's item, so each button prints its own order.
            btnreprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is copied into shared AppCache fields before printing. A null
                    // field is copied as null, as the pay screen does, so nothing is kept from an
                    // earlier order.
                    AppCache.PayableOrderID = (int) v.getTag();

                    AppCache.PayableTableName = item.TableName;
                    if (item.Price != null) {
                        // Rounds to three decimals by formatting and parsing back, so 10.4567
                        // becomes 10.457. US formatting, so parseDouble reads the dot.
                        AppCache.BillAmount = Double.parseDouble(String.format(Locale.US, "%.3f", (new BigDecimal((double) item.Price))));
                    } else {
                        AppCache.BillAmount = null;
                    }
                    AppCache.CurrentTaxes = item.Taxes;

                    // The last payment's discount and payments belong to another order.
                    AppCache.DiscountAmount = 0.0;
                    AppCache.CurrentSale = null;

                    // A new printer is created from the adapter's context on every click and
                    // marked as a reprint before printing.
                    BillPrinter BillingPrinter = new BillPrinter(context);
                    BillingPrinter.IsReprint = true;
                    BillingPrinter.PrintBill();
                }
            });


            TextView txtDsrTotal = (TextView) rowView.findViewById(R.id.txtDsrTotal);
            // A missing table name or creation date leaves that view untouched.
            if (item.TableName != null) {
                txtDsrTable.setText(item.TableName);
            }

            if (item.CreatedDate != null) {
                txtDsrDate.setText(DateUtils.DateConversion(item.CreatedDate));
            }

            txtDsrTotal.setTypeface(AppCache.FontQuickRegular);
            txtDsrDate.setTypeface(AppCache.FontQuickRegular);
            txtDsrTable.setTypeface(AppCache.FontQuickRegular);
            txtDsrStatus.setTypeface(AppCache.FontQuickRegular);
            lblDsrTotal.setTypeface(AppCache.FontQuickRegular);

            AutoGrowListView lvDsrOrderItems = (AutoGrowListView) rowView.findViewById(R.id.lvDsrOrderItems);
            int TotalItems=0;

            // An order with no details shows its row with its total and no dish list.
            if (item.Details.size() == 0) {
                // The raw price follows the prefix without rounding, unlike the reprint amount.
                // String concatenation turns a null price into the text null.
                txtDsrTotal.setText("S$" + item.Price);
            } else {
                txtDsrTotal.setText("S$" + item.Price);
                if(!"BillReady".equals(status))
                 txtDsrTotal.setText(Integer.toString(TotalItems));
                if (item.Details != null) {
                    // A new dish adapter is built for each row over this order's details, and it
                    // gets the same status.
                    DsrDishesAdapter DishAdapter = new DsrDishesAdapter(context, item.Details,status);
                    lvDsrOrderItems.setAdapter(DishAdapter);
                }
            }

        } catch (Exception ex) {
            // On any failure, the error is logged and the row is returned filled as far as it got.
            Log.e(TAG, "Error while populating controls", ex);
            LogHelper.HandleException(ex);
        }
        return rowView;
    }
}
