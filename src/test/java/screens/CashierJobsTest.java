/*
 * Drives the cashier screens end to end under Robolectric, starting every test from a fresh server
 * and an empty printer page. Orders are created straight through the HTTP API with order() and
 * http(); the test then signs in on a cashier device, clicks through Ready To Bill, payment, void,
 * pay-later and day open/close dialogs, and checks both the screen text and the server Store,
 * which is read under BackendServer.Lock. Printed output lands in the temp file page, which
 * printed() waits on until the cut marker appears and inOrder() scans in sequence. Host.settle and
 * Host.idleUntil let queued asynchronous work finish before each assertion.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.List;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;
import common.AppCache;
import facades.PaymentTypesFacade;
import models.SalesModel;
import models.SystemSettingsModel;
import nordebex.smartdinein.R;
import support.Host;

/** The cashier's jobs: Ready To Bill, the bill print, payment, void, pay later, day open and close. */
@RunWith(RobolectricTestRunner.class)
public class CashierJobsTest {

    // Chicken Rice x2 with Extra Egg (11.00), dine in; a Large Chicken Rice (7.00) to take away: 18.00 + GST 1.26.
    static final String MEAL = line(11, 111, 2, false, true) + "," + line(11, 112, 1, true, false);
    /**
     * One dine-in line, quantity 1, with no modifier.
     */
    static final String TEA = line(21, 211, 1, false, false);

    /**
     * The file the printer writes into; start() replaces it before each test.
     */
    static File page;

    @Before
    public void fresh() throws IOException {
        start();
    }

    /** A fresh server, hours that raise no day prompt, and an empty printer page. */
    static void start() throws IOException {
        Host.freshServer();
        hours("24:00", "24:00"); // the day prompts read the system clock: these hours never raise one
        page = File.createTempFile("page", ".txt");
        page.deleteOnExit();
        System.setProperty("epos2.output", page.getPath());
    }

    @Test
    public void readyToBillListsBillReadyAndPayLaterOrdersAndATapShowsTheDetails() throws Exception {
        // Orders 1 and 2 end at status 4, order 3 at status 2, so only the first two are expected
        // on Ready To Bill.
        order(1, MEAL, 4);
        int later = order(2, TEA, 4);
        http("orderstatus/savepaylatercustomer", "{\"OrderID\":" + later + ",\"Remarks\":\"Mr Tan 91234567\",\"CreatedBy\":103}");
        order(3, TEA, 2);
        ListView list = Host.signIn("cashier-device").findViewById(R.id.lvRtsOrders);
        List<String> rows = Host.rows(list);
        assertEquals(2, rows.size());
        // The row's total shows 18.0, the sum before GST, under an empty Total label.
        assertTrue(rows.get(0), rows.get(0).matches("Order : #1001 \\| Table 1 \\| .* \\| Total:  \\| 18.0 \\| Print \\| Pay"));
        assertTrue(rows.get(1), rows.get(1).contains("Order : #1002 | Table 2 | ") && rows.get(1).contains("Customer:  | Mr Tan 91234567"));
        list.performItemClick(row(list, 0), 0, 0);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(texts(popup).contains("Order : #1001 | BillReady"));
        List<String> dishes = Host.rows((ListView) popup.findViewById(R.id.lvOrders));
        // Each dish row ends with its portion, the quantity, the line amount (10.00 for two), the
        // modifiers and the kitchen.
        assertTrue(dishes.get(0).endsWith("Chicken Rice | Regular | x | 2 | 10.00 | Void | Extra Egg, | Hot Kitchen"));
        assertTrue(dishes.get(1).endsWith("Chicken Rice | Large | x | 1 | 7.00 | Void | Hot Kitchen"));
    }

    @Test
    public void printPrintsThePreSettlementBillOfTheRow() throws Exception {
        order(1, MEAL, 4);
        ListView list = Host.signIn("cashier-device").findViewById(R.id.lvRtsOrders);
        row(list, 0).findViewById(R.id.btnPrint).performClick();
        // GST at 7% of 18.00 is 1.26, so the total is 19.26; each part must appear after the one
        // before it.
        inOrder(printed(), "Harbour Kitchen\n12 Harbour Street\nSingapore 049321\nTel: 6561234567\nEmail: owner@harbour-kitchen.example",
                "Table No: Table 1", "Bill No: 1001", "Date:", "Dine In", "Chicken Rice                   2   10.00",
                "   Extra Egg                   1    1.00", "Take Away", "Chicken Rice(L)                1    7.00",
                "SUBTOTAL                      S$   18.00", "Discount (0.00%)              S$    0.00",
                "GST (7.0%)                    S$    1.26", "TOTAL    S$ 19.26", "This is a presettlement receipt",
                "Thank you for visiting us", "[CUT]");

        // Emptying the page makes the next printed() wait for a new cut marker rather than return
        // the old page.
        Files.write(page.toPath(), new byte[0]);
        SystemSettingsModel round = new SystemSettingsModel();
        round.ItemName = "Bill Round 5 Cent Floor";
        // The rounding setting is added on the server; signing in again picks it up, and 19.26
        // floored to 5 cents prints as 19.25.
        server(s -> s.Restaurants.get(0).SystemSettings.add(round));
        list = Host.signIn("cashier-device").findViewById(R.id.lvRtsOrders);
        row(list, 0).findViewById(R.id.btnPrint).performClick();
        inOrder(printed(), "Total(Before Rounding)", "S$19.26", "TOTAL    S$ 19.25", "[CUT]");

        System.setProperty("epos2.output", page.getParent()); // a folder: the printer cannot take the page
        row(list, 0).findViewById(R.id.btnPrint).performClick();
        Host.settle();
        String error = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(error, error.startsWith("Error While Sending Data"));
    }

    @Test
    public void payTakesCashWithADiscountSavesTheSaleAndTheOrderLeavesReadyToBill() throws Exception {
        order(1, MEAL, 4);
        Activity pos = pos(0);
        assertEquals("19.26", text(pos, R.id.txtTotal));
        payType(pos, 0);
        // The assertion that follows pins the keypad rule: a leading dot gives 0., and the second
        // dot is dropped, which leaves 0.50.
        keys(pos, ".", "5", ".");
        assertEquals("a dot first makes 0., a second dot is ignored", "0.50", text(pos, R.id.txtEnteredAmount));
        // C clears the amount before 2 and 0 are typed, giving 20.00.
        keys(pos, "C", "2", "0");
        pos.findViewById(R.id.rdo10Discount).performClick();
        // The 10% discount is taken from the 18.00 subtotal, 1.80, and subtracted from 19.26 to
        // give 17.46; the balance is 20.00 - 17.46 = 2.54.
        assertEquals("-1.80 | 17.46 | 20.00 | S$2.54", text(pos, R.id.lblDiscountValue) + " | " + text(pos, R.id.txtTotal)
                + " | " + text(pos, R.id.txtEnteredAmount) + " | " + text(pos, R.id.txtBalance));
        pos.findViewById(R.id.btnPay).performClick();
        Host.settle();
        SalesModel sale = server(s -> s.Sales.get(0));
        assertEquals("1001 1 Cash 20 1.8 17.46 2.54", sale.OrderID + " " + sale.PaymentTypeID + " " + sale.PaymentType + " "
                + sale.CashPaid + " " + sale.DiscountAmount + " " + sale.AmountToBePaid + " " + sale.BalanceAmount);
        // Status 6 is what the server holds once the sale is saved.
        assertEquals((Integer) 6, server(s -> s.FindOrder(1001).CurrentStatusID));
        Activity rtb = Host.next();
        assertEquals(View.VISIBLE, rtb.findViewById(R.id.txtNoOrders).getVisibility());

        // the payment types' loader tells its listener once, and only when the types are there
        int[] told = {0};
        PaymentTypesFacade types = new PaymentTypesFacade(rtb);
        types.setOnFinishedEventListener(e -> told[0]++);
        types.LoadPaymentTypes();
        // With types already in AppCache, the listener is called once, before LoadPaymentTypes
        // returns.
        assertEquals("cached types", 1, told[0]);
        AppCache.PaymentTypes = null;
        types.LoadPaymentTypes();
        assertEquals("not before the fetch answers", 1, told[0]);
        Host.settle();
        assertEquals(2, told[0]);
        assertEquals(2, AppCache.PaymentTypes.size());
    }

    @Test
    public void voidNeedsAReasonAndVoidsTheOrderFromPaymentOrALineFromTheDetails() throws Exception {
        order(1, MEAL, 4);
        order(2, MEAL, 4);
        Activity pos = pos(0);
        pos.findViewById(R.id.btnVoid).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.btnOkVoid).performClick();
        // An empty reason is refused with a toast and nothing is sent.
        assertEquals("Invalid reason.", ShadowToast.getTextOfLatestToast());
        type(reason.findViewById(R.id.txtDetails), "Customer left");
        reason.findViewById(R.id.btnOkVoid).performClick();
        Host.settle();
        // Voiding the whole order sets status 5 and stores the reason as the order's remarks.
        assertEquals("5 Customer left", server(s -> s.FindOrder(1001).CurrentStatusID + " " + s.FindOrder(1001).Remarks));
        ListView list = Host.next().findViewById(R.id.lvRtsOrders);
        assertEquals(1, Host.rows(list).size());
        list.performItemClick(row(list, 0), 0, 0);
        ListView dishes = ShadowDialog.getLatestDialog().findViewById(R.id.lvOrders);
        row(dishes, 1).findViewById(R.id.btnDishVoid).performClick();
        reason = ShadowDialog.getLatestDialog();
        type(reason.findViewById(R.id.txtDetails), "Wrong dish");
        reason.findViewById(R.id.btnOkVoid).performClick();
        Host.settle();
        // Voiding only the take-away line leaves the order at status 4, sets that line to 5 and
        // lowers the price from 18.00 to 11.0.
        assertEquals("4 1 5 11.0", server(s -> s.FindOrder(1002).CurrentStatusID + " " + s.FindOrder(1002).Details.get(0).OrderDetailStatusID
                + " " + s.FindOrder(1002).Details.get(1).OrderDetailStatusID + " " + s.FindOrder(1002).Price));
        assertEquals("Wrong dish", server(s -> s.OrderStatuses.get(s.OrderStatuses.size() - 1).Remarks));
    }

    @Test
    public void payLaterSavesTheCustomerDetailsAndShowsThemOnTheRow() throws Exception {
        order(1, MEAL, 4);
        Activity pos = pos(0);
        pos.findViewById(R.id.btnPayLater).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.btnSaveDetail).performClick();
        assertEquals("Please Enter Details", ShadowToast.getTextOfLatestToast());
        type(details.findViewById(R.id.txtDetails), "Mr Tan 91234567");
        details.findViewById(R.id.btnSaveDetail).performClick();
        Host.settle();
        // Pay later moves the order to status 9 and keeps the typed details as its remarks.
        assertEquals("9 Mr Tan 91234567", server(s -> s.FindOrder(1001).CurrentStatusID + " " + s.FindOrder(1001).Remarks));
        List<String> rows = Host.rows((ListView) Host.next().findViewById(R.id.lvRtsOrders));
        assertTrue(rows.get(0), rows.get(0).contains("Customer:  | Mr Tan 91234567"));
    }

    @Test
    public void dayOpenAndDayCloseFromTheMenuShowTheDrawerAndSaveTheNewAmount() throws Exception {
        Activity rtb = Host.signIn("cashier-device");
        Dialog open = menuDialog(rtb, R.id.action_DayOpen);
        assertEquals("$0.00", text(open, R.id.lblcashdrawerAmt));
        type(open.findViewById(R.id.txtTypedAmt), "150");
        open.findViewById(R.id.btnOkCash).performClick();
        Host.settle();
        http("sales/createsale", "[{\"OrderID\":" + order(1, MEAL, 4) + ",\"PaymentTypeID\":1,\"CashPaid\":\"20\",\"CreatedBy\":103}]");
        Dialog close = menuDialog(rtb, R.id.action_DayClose);
        // The drawer shows the 150 opened plus the 20 cash sale.
        assertEquals("$170.00", text(close, R.id.lblcashdrawerAmt));
        type(close.findViewById(R.id.txtTypedAmt), "120");
        close.findViewById(R.id.btnOkCash).performClick();
        Host.settle();
        // The CLOSE entry's 50 is the drawer's 170 less the 120 typed; the 1 and 2 are the
        // transaction types, and 103 is the terminal.
        assertEquals("[1 OPEN 150.0 103, 2 CLOSE 50.0 103]", server(s -> drawer(s).toString()));
        assertEquals(" Cash Drawer amount updated successfully. ", ShadowToast.getTextOfLatestToast());
        // Both local cache flags are set once open and close have each been saved.
        assertTrue(AppCache.GetLocalCacheByName("isdayopendone").CacheValue != null && AppCache.GetLocalCacheByName("isdayclosedone").CacheValue != null);
    }

    // ---- rules and error paths

    @Test
    public void aWaiterWhoIsCashierAlsoSeesOrdersStillInTheKitchen() throws Exception {
        order(1, MEAL, 2);
        order(2, TEA, 4);
        // With the waiter-cashier role, the status 2 order appears and the status 1 order does
        // not, giving two rows.
        order(3, TEA, 1);
        shadowOf(Host.signIn("waitercashier-device")).clickMenuItem(R.id.action_ReadyToBill);
        List<String> rows = Host.rows((ListView) Host.next().findViewById(R.id.lvRtsOrders));
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("Order : #1001 | Table 1") && rows.get(1).startsWith("Order : #1002 | Table 2"));
    }

    @Test
    public void payIsRefusedWhileShortAndTheDiscountsAndCardMakeUpTheDue() throws Exception {
        order(1, MEAL, 4);
        Activity pos = pos(0);
        payType(pos, 0);
        // A key reused for another key shows that key and types it.
        GridView grid = pos.findViewById(R.id.grvPos);
        View key = grid.getAdapter().getView(0, null, grid);
        // Key view 0 is handed back as the convertView for position 8, so it must be relabelled to
        // 1 and now type 1.
        grid.getAdapter().getView(8, key, grid);
        assertEquals("1", ((TextView) key.findViewById(R.id.btnPos)).getText().toString());
        key.findViewById(R.id.btnPos).performClick();
        keys(pos, "0");
        pos.findViewById(R.id.btnPay).performClick();
        // 10 entered against 19.26 due is refused.
        assertEquals("Please Enter the Correct Amount", ShadowToast.getTextOfLatestToast());
        pos.findViewById(R.id.rdo20Discount).performClick();
        // 20% of 18.00 is 3.60, and 19.26 - 3.60 = 15.66.
        assertEquals("15.66", text(pos, R.id.txtTotal));
        pos.findViewById(R.id.rdoCustomDiscount).performClick();
        Dialog custom = ShadowDialog.getLatestDialog();
        type(custom.findViewById(R.id.txtDiscountValue), "50");
        custom.findViewById(R.id.btnOk).performClick();
        // 50% of 18.00 is 9.00, so 10.26 is due, and the 10 entered leaves -0.26.
        assertEquals("Discount(50%) | 10.26 | S$-0.26", text(pos, R.id.lblDiscountCaption) + " | " + text(pos, R.id.txtTotal) + " | " + text(pos, R.id.txtBalance));
        pos.findViewById(R.id.btnPay).performClick();
        Host.settle();
        // A negative balance saves no sale.
        assertTrue(server(s -> s.Sales.isEmpty()));
        pos.findViewById(R.id.rdoNoDiscount).performClick();
        payType(pos, 1);
        RecyclerView types = pos.findViewById(R.id.lvPaymentTypes);
        int gray = pos.getResources().getColor(R.color.nordeBexDarkGray);
        assertEquals(List.of(false, true), List.of(((TextView) types.getChildAt(0).findViewById(R.id.btnPaymentType)).getCurrentTextColor() == gray,
                ((TextView) types.getChildAt(1).findViewById(R.id.btnPaymentType)).getCurrentTextColor() == gray));
        // With Card chosen after 10 in cash, the entered amount reaches the full 19.26 due, so the
        // balance is 0.00.
        assertEquals("19.26 | 19.26 | S$0.00", text(pos, R.id.txtTotal) + " | " + text(pos, R.id.txtEnteredAmount) + " | " + text(pos, R.id.txtBalance));
        pos.findViewById(R.id.btnPay).performClick();
        Host.settle();
        // One sale row is saved per payment type: 10 in cash and the remaining 9.26 by card.
        assertEquals("[Cash 10, Card 9.26]", server(s -> s.Sales.stream().map(e -> e.PaymentType + " " + e.CashPaid).toList().toString()));
    }

    @Test
    public void payAndPrintPrintsPaymentsChangeAndDrawerPulseThenSavesTheSale() throws Exception {
        order(1, MEAL, 4);
        Activity pos = pos(0);
        payType(pos, 0);
        keys(pos, "$50");
        pos.findViewById(R.id.rdo10Discount).performClick();
        pos.findViewById(R.id.btnPayAndPrint).performClick(); // the printer settings load first
        Host.settle();
        // The first click only loads the printer settings and prints nothing.
        assertEquals("", read());
        pos.findViewById(R.id.btnPayAndPrint).performClick();
        // The change is 50.00 - 17.46 = 32.54, and the drawer pulse marker comes before the
        // closing lines.
        inOrder(printed(), "Bill No: 1001", "Discount (10.00%)", "TOTAL    S$ 17.46", "Cash                          S$   50.00",
                "CHANGE                        S$   32.54", "[PULSE]", "Thank you for visiting us", "[CUT]");
        assertFalse(read().contains("presettlement"));
        Host.settle();
        assertEquals("1001 50 32.54", server(s -> s.Sales.get(0).OrderID + " " + s.Sales.get(0).CashPaid + " " + s.Sales.get(0).BalanceAmount));
        assertEquals(ReadyToBillActivity.class, Host.next().getClass());
    }

    @Test
    public void aDiscountChosenForOneBillIsNotCarriedToTheNext() throws Exception {
        order(1, MEAL, 4);
        order(2, MEAL, 4);
        Activity pos = pos(0);
        payType(pos, 0);
        keys(pos, "$50");
        pos.findViewById(R.id.rdo10Discount).performClick();
        pos.findViewById(R.id.btnPay).performClick();
        Host.settle();
        ListView list = Host.next().findViewById(R.id.lvRtsOrders);
        row(list, 0).findViewById(R.id.btnPay).performClick();
        pos = Host.next();
        // The second bill opens with no discount, so it shows the full 19.26.
        assertEquals("19.26", text(pos, R.id.txtTotal));
        pos.findViewById(R.id.rdo20Discount).performClick();
        pos.onBackPressed();
        list = Host.next().findViewById(R.id.lvRtsOrders);
        row(list, 0).findViewById(R.id.btnPrint).performClick();
        // The 20% picked before going back is not kept: the print shows 0.00%.
        inOrder(printed(), "Bill No: 1002", "Discount (0.00%)              S$    0.00", "TOTAL    S$ 19.26");
    }

    @Test
    public void dayCloseIsRefusedWhileBillsAreLiveAndWhenTheWithdrawalExceedsTheDrawer() throws Exception {
        order(1, MEAL, 4);
        Activity rtb = Host.signIn("cashier-device");
        Dialog close = menuDialog(rtb, R.id.action_DayClose);
        type(close.findViewById(R.id.txtTypedAmt), "0");
        close.findViewById(R.id.btnOkCash).performClick();
        // An open bill blocks day close before anything is sent.
        assertEquals("Please Clear Live Orders", ShadowToast.getTextOfLatestToast());
        http("orderstatus/savevoidorder", "{\"OrderID\":1001,\"OrderDetailID\":0,\"Remarks\":\"Test\",\"CreatedBy\":103}");
        shadowOf(rtb).clickMenuItem(R.id.action_ReadyToBill);
        close = menuDialog(Host.next(), R.id.action_DayClose);
        assertEquals("$0.00", text(close, R.id.lblcashdrawerAmt));
        type(close.findViewById(R.id.txtTypedAmt), "10");
        close.findViewById(R.id.btnOkCash).performClick();
        // A withdrawal of 10 from a drawer of 0.00 is refused, and no drawer entry is saved.
        assertEquals("Entered amount cannot be withdrawn", ShadowToast.getTextOfLatestToast());
        Host.settle();
        assertTrue(server(s -> s.CashDrawers.isEmpty()));
    }

    @Test
    public void readyToBillPromptsDayOpenOnceOpenAndSnoozeAsksAgain() throws Exception {
        // The opening time is an hour ago, so signing in raises the day-open prompt.
        hours(anHourAgo(), "24:00");
        Host.signIn("cashier-device");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt).startsWith("Welcome to Day Open | Cash drawer amount:  | $0.00 | Amount topup"));
        prompt.findViewById(R.id.rdoSnooze5).setTag("1"); // snooze reads its seconds from the tag: 1 s
        prompt.findViewById(R.id.btnSnooze).performClick();
        // Waits until the snooze brings up a new dialog in place of the first prompt.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != prompt);
        Dialog again = ShadowDialog.getLatestDialog();
        Host.settle();
        assertFalse(prompt.isShowing());
        assertEquals("$0.00", text(again, R.id.lblcashdrawerAmt));
        type(again.findViewById(R.id.txtTypedAmt), "80");
        again.findViewById(R.id.btnOkCash).performClick();
        Host.settle();
        assertEquals("[1 OPEN 80.0 103]", server(s -> drawer(s).toString()));
        Host.signIn("cashier-device");
        // Once the day is open, a new sign-in raises no new prompt, so the latest dialog is still
        // the earlier one.
        assertEquals(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void readyToBillPromptsDayCloseAtClosingTimeAndSnoozeAsksAgain() throws Exception {
        // The closing time is an hour ago, so signing in raises the day-close prompt.
        hours("24:00", anHourAgo());
        Host.signIn("cashier-device");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt).startsWith("Day Close | Cash drawer amount:  | $0.00 | Amount withdrawn"));
        prompt.findViewById(R.id.rdoSnooze5).setTag("1");
        prompt.findViewById(R.id.btnSnooze).performClick();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != prompt);
        Dialog again = ShadowDialog.getLatestDialog();
        Host.settle();
        type(again.findViewById(R.id.txtTypedAmt), "0");
        again.findViewById(R.id.btnOkCash).performClick();
        Host.settle();
        assertEquals("[2 CLOSE 0.0 103]", server(s -> drawer(s).toString()));
        Host.signIn("cashier-device");
        assertEquals(again, ShadowDialog.getLatestDialog());
    }

    // ---- helpers

    /** Signs the cashier in and taps Pay on a row of Ready To Bill. */
    static Activity pos(int index) {
        ListView list = Host.signIn("cashier-device").findViewById(R.id.lvRtsOrders);
        row(list, index).findViewById(R.id.btnPay).performClick();
        // Host.next returns the screen that the Pay click started.
        return Host.next();
    }

    static void payType(Activity pos, int index) {
        // Settles first so the payment types are loaded before a row is clicked, then again for
        // the effects of the choice.
        Host.settle();
        RecyclerView types = pos.findViewById(R.id.lvPaymentTypes);
        types.getChildAt(index).findViewById(R.id.btnPaymentType).performClick();
        Host.settle();
    }

    /**
     * Each key is matched against the keypad adapter's items and clicked by position, with no
     * view; a label that is not on the keypad clicks nothing.
     */
    static void keys(Activity pos, String... keys) {
        AbsListView grid = pos.findViewById(R.id.grvPos);
        for (String key : keys)
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
                if (key.equals(grid.getAdapter().getItem(i))) grid.performItemClick(null, i, i);
        Host.settle();
    }

    static Dialog menuDialog(Activity screen, int item) {
        shadowOf(screen).clickMenuItem(item);
        Host.settle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A fresh row built by the adapter with no convertView, so the click listeners the adapter
     * sets are the ones that fire.
     */
    static View row(AbsListView list, int index) {
        return list.getAdapter().getView(index, null, list);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String texts(Dialog dialog) {
        return Host.texts(dialog.getWindow().getDecorView());
    }

    /**
     * Throws ClassCastException if the view is not an EditText.
     */
    static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    static List<String> drawer(Store s) {
        return s.CashDrawers.stream().map(d -> d.TransactionTypeID + " " + d.Description + " " + d.Value + " " + d.TerminalID).toList();
    }

    /**
     * Reads the store under the same lock that hours() takes, so a read never interleaves with
     * other holders of it.
     */
    static <T> T server(Function<Store, T> read) {
        synchronized (BackendServer.Lock) {
            return read.apply(BackendServer.store());
        }
    }

    static String read() throws IOException {
        return new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
    }

    /** The printed page, once the printer has taken it. */
    static String printed() throws IOException {
        // The cut marker ends each printed page, so waiting for it means the printer has finished.
        // An IOException is wrapped as AssertionError because the lambda cannot throw checked
        // exceptions.
        Host.idleUntil(() -> {
            try {
                return read().contains("[CUT]");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        return read();
    }

    static void inOrder(String text, String... parts) {
        // Each part is searched from the end of the previous match, so the order matters: for "a b
        // c" with parts "b" then "a", "a" is searched from 3 and the check fails.
        int at = 0;
        for (String part : parts) {
            int found = text.indexOf(part, at);
            assertTrue("'" + part + "' after " + at + " in:\n" + text, found >= 0);
            at = found + part.length();
        }
    }

    /** Minute 59 of the hour before (00:00 in the first hour): past, whatever the minute now. */
    static String anHourAgo() throws InterruptedException {
        // Waits out the span from 23:58:50 to 00:01 so the returned time and the server's check
        // fall on the same side of midnight.
        while (LocalTime.now().isAfter(LocalTime.of(23, 58, 50)) || LocalTime.now().isBefore(LocalTime.of(0, 1)))
            Thread.sleep(1000);
        int hour = LocalTime.now().getHour();
        // At 14:20 this returns "13:59"; the hour is not zero-padded, so 10:05 gives "9:59".
        return hour == 0 ? "00:00" : (hour - 1) + ":59";
    }

    static void hours(String open, String close) {
        synchronized (BackendServer.Lock) {
            BackendServer.store().Restaurants.get(0).OpeningTime = open;
            BackendServer.store().Restaurants.get(0).ClosingTime = close;
        }
    }

    static String line(int dish, int portion, int quantity, boolean takeAway, boolean egg) {
        // For example, line(21, 211, 1, false, false) gives
        // {"OrderDetailID":0,"DishID":21,"DishPortionID":211,"Quantity":1,"IsTakeAway":false}, and
        // egg adds modifier 1.
        return "{\"OrderDetailID\":0,\"DishID\":" + dish + ",\"DishPortionID\":" + portion + ",\"Quantity\":" + quantity
                + ",\"IsTakeAway\":" + takeAway + (egg ? ",\"Modifiers\":[{\"ModifierID\":1}]" : "") + "}";
    }

    /** Saves a waiter's order at a table as the cart does, then sets its status as Served does (4). */
    static int order(int table, String lines, int status) throws IOException {
        // OrderID -1 asks for a new order, saved at status 2; the response body is the new id,
        // 1001 for the first order in these tests.
        String id = http("orders/save-optimized", "{\"OrderID\":-1,\"RestaurantID\":18,\"WaiterID\":101,\"CreatedBy\":101,"
                + "\"RestaurantTableID\":" + table + ",\"CurrentStatusID\":2,\"Details\":[" + lines + "]}");
        // A null body sends no content, so this status call goes out as a GET.
        http("orderstatus/saveorderStatus/" + id + "/" + status + "/101", null);
        return Integer.parseInt(id);
    }

    static String http(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.restaurant-orders.example/" + path).openConnection();
        if (body != null) {
            // setDoOutput turns the request into a POST with the JSON body.
            c.setDoOutput(true);
            c.setRequestProperty("Content-type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            // The body is trimmed so order() can parse it as an integer.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }
}
