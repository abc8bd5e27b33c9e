/*
 * Drives the cashier's three report screens under Robolectric, starting each test from the shared
 * state that CashierJobsTest.start() sets up. Each test seeds orders, payments and voids through
 * the shared order and http helpers. It then signs in on the cashier device and opens a report
 * from the menu. Results are read back as list rows through Host.rows and as print output through
 * printed() and inOrder. The private helpers serve the Reports By Status screen: status clicks a
 * status button by its label, highlighted reads which buttons carry the highlight colour, and pick
 * sets a date through the picker dialog.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.CashierJobsTest.MEAL;
import static screens.CashierJobsTest.TEA;
import static screens.CashierJobsTest.http;
import static screens.CashierJobsTest.inOrder;
import static screens.CashierJobsTest.order;
import static screens.CashierJobsTest.printed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nordebex.smartdinein.R;
import support.Host;

/** The cashier's reports: Voided Orders, Daily Sales Report and Reports By Status with the reprint. */
@RunWith(RobolectricTestRunner.class)
public class CashierReportsTest {

    /**
     * Runs before every test so each one starts from the same state. The hard-coded ids below,
     * such as 1001 for the first order placed, depend on that reset.
     */
    @Before
    public void fresh() throws IOException {
        CashierJobsTest.start();
    }

    @Test
    public void voidedOrdersListsTheVoidedOrdersWithTheirReasons() throws Exception {
        // Two orders are placed but only the first, id 1001, is voided. With OrderDetailID 0 the
        // void covers the whole order, as the Voided Orders section of the daily report test also
        // shows. So the list must hold exactly one row.
        order(1, MEAL, 4);
        order(2, TEA, 4);
        http("orderstatus/savevoidorder", "{\"OrderID\":1001,\"OrderDetailID\":0,\"Remarks\":\"Customer left\",\"CreatedBy\":103}");
        shadowOf(Host.signIn("cashier-device")).clickMenuItem(R.id.action_VoidedOrder);
        List<String> rows = Host.rows((ListView) Host.next().findViewById(R.id.lvVoidOrder));
        assertEquals(1, rows.size());
        // MEAL gives two Chicken Rice lines totalling 18.0, and the void's remarks come back as
        // the reason. The part matched by .* is left open because the test data does not pin it.
        assertTrue(rows.get(0), rows.get(0).matches("Void \\| Table 1 \\| .* \\| Chicken Rice, Chicken Rice,  \\| Total:  \\| 18.0 \\| Reason:  \\| Customer left"));
    }

    @Test
    public void dailySalesReportListsTodaysFiguresAndPrintsThemSectionBySection() throws Exception {
        // order(...) returns the new order's id, which is spliced into the JSON. Paying 20 cash
        // with 0.74 handed back gives 19.26, the figure the Cash row and the Payment section show.
        // That is the 18.00 order plus the 1.26 tax.
        http("sales/createsale", "[{\"OrderID\":" + order(1, MEAL, 4) + ",\"PaymentTypeID\":1,\"CashPaid\":\"20\",\"BalanceAmount\":\"0.74\",\"CreatedBy\":103}]");
        // The table 2 order is voided whole, and 1003 has a single detail voided. So Orders counts
        // 2 although three orders are placed, and bill 1002 appears among the voided orders.
        http("orderstatus/savevoidorder", "{\"OrderID\":" + order(2, TEA, 4) + ",\"OrderDetailID\":0,\"Remarks\":\"Spilt\",\"CreatedBy\":103}");
        order(3, MEAL + "," + TEA, 4);
        http("orderstatus/savevoidorder", "{\"OrderID\":1003,\"OrderDetailID\":2006,\"Remarks\":\"Wrong dish\",\"CreatedBy\":103}");
        shadowOf(Host.signIn("cashier-device")).clickMenuItem(R.id.action_DailyReport);
        Activity report = Host.next();
        // Only chosen rows are compared: positions 0, 1, 8 and 13 are the Orders, Paid Orders,
        // Cash and voided-bill rows. On screen, amounts carry three decimals, while the print
        // below uses two with the S$ prefix.
        List<String> rows = Host.rows((ListView) report.findViewById(R.id.lvtOrdersDishesList));
        assertEquals(List.of("Orders | 2 | 36.000", "Paid Orders | 1 | 18.000", "Cash | 1 | 19.260", "Bill 1002 Table 2 | 1 | 2.500"),
                List.of(rows.get(0), rows.get(1), rows.get(8), rows.get(13)));
        report.findViewById(R.id.btnPrintReport).performClick(); // the first print since sign-in: printer settings not loaded yet
        // The pieces are listed in the order the report prints its sections, from the restaurant
        // header through Orders, Sales, Staff Sales, Payment, Item and Modifier Sales and the two
        // void sections, down to the cut.
        inOrder(printed(), "Harbour Kitchen", "Orders\nOrders                         2  S$   36.00\nPaid Orders                    1  S$   18.00",
                "Taxes                          0  S$    1.26\n-----", "Sales\nDine In                        4  S$   22.00",
                "Take Away                      2  S$   14.00", "Staff Sales\nWendy                          2  S$   36.00",
                "Payment\nCash                           1  S$   19.26", "Item Sales\nChicken Rice (Regular)         4  S$   20.00",
                "Modifier Sales\nExtra Egg                      2  S$    2.00", "Voided Orders\nBill 1002 Table 2              1  S$    2.50",
                "Voided Items\nIced Tea                       1  S$    2.50", "[CUT]");
    }

    @Test
    public void reportsByStatusSearchesADateRangeFiltersByStatusAndReprintsAPaidBill() throws Exception {
        order(1, MEAL, 4);
        order(2, TEA, 4);
        // pos(0) opens position 0 on the point-of-sale screen. It is paid with payment type 0, a
        // keyed $50 and the 10% discount selected, and settle lets the payment finish before the
        // menu is used.
        Activity pos = CashierJobsTest.pos(0);
        CashierJobsTest.payType(pos, 0);
        CashierJobsTest.keys(pos, "$50");
        pos.findViewById(R.id.rdo10Discount).performClick();
        pos.findViewById(R.id.btnPay).performClick();
        Host.settle();
        shadowOf(Host.next()).clickMenuItem(R.id.action_ReportByStatus);
        Activity reports = Host.next();
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")); // the pickers' form
        // Both date fields open on today, so the first search covers today's orders, and both
        // appear before any status filter is chosen.
        assertEquals(List.of(today, today), List.of(((TextView) reports.findViewById(R.id.startdateDisplay)).getText().toString(),
                ((TextView) reports.findViewById(R.id.enddateDisplay)).getText().toString()));
        ListView list = reports.findViewById(R.id.lvOrderList);
        assertEquals(2, Host.rows(list).size());
        // Selecting BillReady filters the list; the holder checks below run while that status is
        // selected.
        status(reports, "BillReady");
        // The clicked button's holder, bound to another status, drops the highlight, and takes it back when bound again.
        RecyclerView buttons = reports.findViewById(R.id.lvStatus);
        // Scrolling lays out the holder for position 3. Calling onBindViewHolder directly with
        // position 0 mimics the recycler reusing that holder for another status, without a real
        // scroll.
        buttons.scrollToPosition(3);
        Host.settle();
        RecyclerView.ViewHolder ready = buttons.findViewHolderForAdapterPosition(3);
        ((RecyclerView.Adapter) buttons.getAdapter()).onBindViewHolder(ready, 0);
        assertEquals(List.of(), highlighted(reports));
        ((RecyclerView.Adapter) buttons.getAdapter()).onBindViewHolder(ready, 3);
        assertEquals(List.of("BillReady"), highlighted(reports));
        List<String> rows = Host.rows(list);
        // Only the table 2 order, at S$2.5, is BillReady after the payment.
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).matches("Table 2 \\| .* \\| BillReady \\| Total:  \\| S\\$2.5"));
        status(reports, "BillPrinted");
        assertTrue(Host.rows(list).get(0).startsWith("Table 1 | "));
        // Under BillPrinted, the first row is table 1, and its reprint button prints that order's
        // bill again.
        CashierJobsTest.row(list, 0).findViewById(R.id.btnreprint).performClick();
        // The last payment made in the app is not the reprinted order's.
        String page = printed();
        inOrder(page, "Harbour Kitchen", "Reprinted Bill", "Table No: Table 1", "Bill No: 1001", "Discount (0.00%)", "TOTAL    S$ 19.26", "[CUT]");
        // A change line must not appear on this reprint.
        assertFalse(page, page.contains("CHANGE"));
        // DatePicker months count from zero, so 0 is January and 11 is December. A start in a past
        // year with today's end date keeps both orders. Each pick only applies when Search is
        // pressed.
        pick(reports, R.id.startdateDisplay, 2020, 0, 1);
        reports.findViewById(R.id.btnSearch).performClick();
        Host.settle();
        assertEquals(2, Host.rows(list).size());
        // Moving the end date to the close of that past year puts the whole range before today, so
        // the search returns no rows.
        pick(reports, R.id.enddateDisplay, 2020, 11, 31);
        reports.findViewById(R.id.btnSearch).performClick();
        Host.settle();
        assertEquals(List.of(), Host.rows(list));
    }

    @Test
    public void reprintTakesOnlyTheTappedOrdersFieldsInAnyLocaleAndAnOrderWithoutDishesKeepsItsRow() throws Exception {
        // Table 1 gets MEAL. A takeaway order with only TEA and no table field is saved through
        // orders/save-optimized, whose answer is the id used in the status URL. Table 3 gets an
        // order with no dishes.
        order(1, MEAL, 6);
        String away = http("orders/save-optimized", "{\"OrderID\":-1,\"RestaurantID\":18,\"WaiterID\":101,\"CreatedBy\":101,\"Details\":[" + TEA + "]}");
        // Gives the takeaway order the same status code that order() is given for the other two,
        // so all three show under BillPrinted.
        http("orderstatus/saveorderStatus/" + away + "/6/101", null);
        order(3, "", 6);
        shadowOf(Host.signIn("cashier-device")).clickMenuItem(R.id.action_ReportByStatus);
        Activity reports = Host.next();
        ListView list = reports.findViewById(R.id.lvOrderList);
        status(reports, "BillPrinted");
        List<String> rows = Host.rows(list);
        // The dishless order still gets a row, the last one, with a total of S$0.0.
        assertTrue(rows.toString(), rows.size() == 3 && rows.get(2).matches("Table 3 \\| .* \\| Total:  \\| S\\$0.0"));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a comma decimal separator
        // The finally block restores the default locale, so later tests do not run with comma
        // decimals. The total still prints as 19.26 with a point.
        try {
            CashierJobsTest.row(list, 0).findViewById(R.id.btnreprint).performClick();
            inOrder(printed(), "Reprinted Bill", "Table No: Table 1", "Bill No: 1001", "TOTAL    S$ 19.26", "[CUT]");
        } finally {
            Locale.setDefault(locale);
        }
        // Empties CashierJobsTest.page, the printed output, so that printed() below holds only the
        // next reprint and the Table 1 check cannot match the earlier one.
        Files.write(CashierJobsTest.page.toPath(), new byte[0]);
        CashierJobsTest.row(list, 1).findViewById(R.id.btnreprint).performClick();
        String page = printed();
        // The takeaway order, bill 1002, prints an empty table name, and none of table 1's fields
        // may carry over.
        inOrder(page, "Reprinted Bill", "Table No: ", "Bill No: 1002", "[CUT]");
        assertFalse(page, page.contains("Table 1"));
    }

    /**
     * Clicks every status button whose label equals name. Each position is scrolled to and settled
     * first, because the RecyclerView creates holders only for positions it has laid out, and
     * findViewHolderForAdapterPosition returns null for the rest. The loop does not stop at a
     * match, and an unknown name clicks nothing.
     */
    private static void status(Activity reports, String name) {
        RecyclerView buttons = reports.findViewById(R.id.lvStatus);
        for (int i = 0; i < buttons.getAdapter().getItemCount(); i++) {
            buttons.scrollToPosition(i);
            Host.settle();
            TextView button = buttons.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btnStatus);
            if (button.getText().toString().equals(name)) button.performClick();
        }
    }

    // The names of the status buttons on screen that show the highlight.
    private static List<String> highlighted(Activity reports) {
        RecyclerView buttons = reports.findViewById(R.id.lvStatus);
        List<String> names = new ArrayList<>();
        // Only children currently laid out are checked, so buttons scrolled off screen are never
        // reported. The highlight is read as a text colour equal to nordeBexDarkGray.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView button = buttons.getChildAt(i).findViewById(R.id.btnStatus);
            if (button.getCurrentTextColor() == reports.getResources().getColor(R.color.nordeBexDarkGray))
                names.add(button.getText().toString());
        }
        return names;
    }

    /**
     * Clicking the date field opens a DatePickerDialog, taken as the latest dialog. updateDate
     * sets it, and the positive button commits the date to the field. The list is not searched
     * again here; callers press Search themselves.
     */
    private static void pick(Activity reports, int field, int year, int month, int day) {
        reports.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }
}
