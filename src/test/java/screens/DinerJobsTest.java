/*
 * Walks the diner's screens under Robolectric: sign-in and the scan screen, then restaurants,
 * dishes, cart and confirm, plus profile, promotions and phone checks. It checks both the screens
 * and what reached the server's store. Each test starts from a fresh server and clears the static
 * AppCache and OrderBag fields that the app keeps between screens. Tests move between screens with
 * Host.next and menu clicks, reach the cart through diner, mains and confirmOneChickenRice, and
 * read the store only while holding BackendServer.Lock. Incoming SMS are fed in as broadcast PDUs
 * built by deliverPdu, and sent SMS are read from the SmsManager shadow.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import common.AppCache;
import common.OrderBag;
import models.OrdersViewModel;
import models.RestaurantsModel;
import models.UsersModel;
import nordebex.smartdinein.R;
import support.Host;

/** The diner's jobs (issue 15, items 1-8), on the diner's device of the seed data. */
@RunWith(RobolectricTestRunner.class)
public class DinerJobsTest {

    @Before
    public void freshStart() {
        // Host.freshServer resets the server side. The lines below reset the app's own statics,
        // which would otherwise persist from test to test in the same process.
        Host.freshServer();
        // What a newly started process holds: no restaurant, no location, no verified phone, no cart.
        AppCache.MyRestaurant = null;
        AppCache.IsVerified = false;
        AppCache.Latitude = AppCache.Longitude = -1;
        OrderBag.CurrentOrder = null;
        // Clears the last recorded SMS, so a null check on sent messages sees only this test's
        // sends.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    // ---- the jobs

    @Test
    public void restaurantsSortedByDistanceSearchedAndOpened() {
        // The store is shared with the app's requests, so it is changed only while holding
        // BackendServer.Lock.
        synchronized (BackendServer.Lock) {
            List<RestaurantsModel> All = BackendServer.store().Restaurants;
            // The restaurant without coordinates is inserted first yet must end last, so the order
            // cannot follow the list. The other two lie about 0.005 and 0.05 degrees of latitude
            // from the simulated position: 1.3048 less 1.3000, and 1.3000 less 1.2494.
            All.add(0, restaurant(30, "Nowhere Cafe", "Unknown Road", null, null));
            All.add(restaurant(31, "Sentosa Grill", "Sentosa Island", "1.2494", "103.8303"));
            All.add(restaurant(32, "Orchard Bistro", "Orchard Road", "1.3048", "103.8318"));
        }
        Activity scan = diner();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.3000);
        here.setLongitude(103.8300);
        // Feeds the position to the location manager shadow, and settle lets the app take it in
        // before the restaurants menu is opened.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Host.settle();

        Activity restaurants = menu(scan, R.id.action_restaurant);
        ListView list = restaurants.findViewById(R.id.lvRestaurants);
        assertEquals(Arrays.asList("Orchard Bistro | Orchard Road", "Harbour Kitchen | 12 Harbour Street, Singapore",
                "Sentosa Grill | Sentosa Island", "Nowhere Cafe | Unknown Road"), Host.rows(list));

        ((EditText) restaurants.findViewById(R.id.txtSearch)).setText("harbour");
        // The query is typed in lower case and still finds the one matching restaurant, so the
        // search ignores case.
        restaurants.findViewById(R.id.btnSearch).performClick();
        Host.settle();
        assertEquals(Arrays.asList("Harbour Kitchen | 12 Harbour Street, Singapore"), Host.rows(list));

        // Opening the first row leads to that restaurant's categories, with its name in the
        // header.
        tapRow(list, 0);
        Activity categories = Host.next();
        assertEquals("Harbour Kitchen", title(categories));
        assertEquals(Arrays.asList("Mains", "Drinks", "Others"), Host.rows(categories.findViewById(R.id.lvCategories)));
    }

    @Test
    public void portionAndPlusMinusFillTheCartAndTheCount() {
        Activity dishes = mains(diner());
        ListView list = dishes.findViewById(R.id.lvDishes);
        View chicken = row(list, 0), noodles = row(list, 1);
        assertEquals("Chicken Rice | Regular | Large | Delivery | 5.00 | 7.00 | 6.00 | - | 0 | +", Host.texts(chicken));

        // After view 112, two pluses on the first dish and one plus on the second, the quantities
        // are 2 and 1 but the badge reads 2. So the badge counts cart lines rather than items.
        chicken.findViewById(112).performClick();
        chicken.findViewById(R.id.btnOrdePlus).performClick();
        chicken.findViewById(R.id.btnOrdePlus).performClick();
        noodles.findViewById(R.id.btnOrdePlus).performClick();
        assertEquals("2", count(chicken));
        assertEquals("2", badge(dishes));
        // Clicking view 111 shows 0, and clicking 112 again restores the 2, so each of the two
        // keeps its own count.
        chicken.findViewById(111).performClick();
        assertEquals("0", count(chicken));
        chicken.findViewById(112).performClick();
        assertEquals("2", count(chicken));
        // Minus on a quantity of 1 takes the noodles line out, so the badge drops to 1.
        noodles.findViewById(R.id.btnOrderMinus).performClick();
        assertEquals("0", count(noodles));
        assertEquals("1", badge(dishes));
        // A line added after a removal takes an id of its own: taking it off leaves the others.
        noodles.findViewById(R.id.btnOrdePlus).performClick();
        // Two minuses empty the chicken line, then a plus adds a new one and a minus takes it off.
        // Only the re-added noodles line is left, hence a badge of 1.
        chicken.findViewById(R.id.btnOrderMinus).performClick();
        chicken.findViewById(R.id.btnOrderMinus).performClick();
        chicken.findViewById(R.id.btnOrdePlus).performClick();
        chicken.findViewById(R.id.btnOrderMinus).performClick();
        assertEquals("1", badge(dishes));
    }

    @Test
    public void cartShowsItsLinesAndTotalAndConfirmGoesOn() {
        Activity dishes = mains(diner());
        View chicken = row(dishes.findViewById(R.id.lvDishes), 0);
        chicken.findViewById(R.id.btnOrdePlus).performClick();
        chicken.findViewById(R.id.btnOrdePlus).performClick();
        View noodles = row(dishes.findViewById(R.id.lvDishes), 1);
        noodles.findViewById(R.id.btnOrdePlus).performClick();

        dishes.getActionBar().getCustomView().findViewById(R.id.btnCart).performClick();
        Activity cart = Host.next();
        // Each line is price times quantity: 5.0 x 2 = 10.0 and 6.0 x 1 = 6.0. Together they give
        // the 16.0 total that the confirm screen repeats.
        assertEquals(Arrays.asList("Chicken Rice | Regular |  : 5.0 x 2 =  | 10.0", "Fried Noodles | Regular |  : 6.0 x 1 =  | 6.0"),
                Host.rows(cart.findViewById(R.id.lvOrders)));
        assertEquals("Total : 16.0", text(cart, R.id.tvtot));

        cart.findViewById(R.id.btnConfirm).performClick();
        Activity confirm = Host.next();
        assertEquals(ConfirmOrderActivity.class, confirm.getClass());
        assertEquals("Total amount : 16.0", text(confirm, R.id.lblTotal));
    }

    @Test
    public void inHouseOrderIsSavedPendingAndShowsInTheStaffsPendingOrders() {
        Activity confirm = confirmOneChickenRice();
        // The phone field is filled from the diner's stored number, and submit then goes through
        // with no SMS step.
        assertEquals("6591110005", text(confirm, R.id.txtphone));
        Spinner tables = confirm.findViewById(R.id.ddlTableNo);
        // The table spinner has five entries, and selection 1 is saved as table id 2, Table 2, as
        // the store check shows.
        assertEquals(5, tables.getCount());
        tables.setSelection(1);
        confirm.findViewById(R.id.btnSubmit).performClick();
        Host.settle();
        // A successful submit goes on to the restaurants screen and empties the cart.
        assertEquals(RestaurantsActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(OrderBag.CurrentOrder);
        synchronized (BackendServer.Lock) {
            OrdersViewModel Saved = BackendServer.store().Orders.get(0);
            // Expects status 1 Pending, creator 105 (the diner's user id, looked up by
            // FindUser(105) elsewhere), restaurant 18, table 2 and the 5.0 price of one Chicken
            // Rice.
            assertEquals("1 Pending 105 18 2 Table 2 5.0", Saved.CurrentStatusID + " " + Saved.CurrentStatusName + " "
                    + Saved.CreatedBy + " " + Saved.RestaurantID + " " + Saved.RestaurantTableID + " " + Saved.TableName + " " + Saved.Price);
            assertEquals("Chicken Rice", Saved.Details.get(0).Description);
        }

        // Signing in on the waiter device shows the same order under Pending Orders.
        Activity tablesScreen = Host.signIn("waiter-device");
        Activity pending = menu(tablesScreen, R.id.action_pendingOrders);
        assertEquals("Pending Orders", title(pending));
        String row = Host.rows(pending.findViewById(R.id.lvpendingorder)).get(0);
        assertTrue(row, row.startsWith("Pending | Chicken Rice, "));
        // An empty Mode, a string made at run time as an intent from another process brings it,
        // shows the pending orders too.
        Activity byEmptyMode = Host.open(new Intent(app(), PendingOrdersActivity.class).putExtra("Mode", new String("")));
        assertEquals(Arrays.asList(row), Host.rows(byEmptyMode.findViewById(R.id.lvpendingorder)));
    }

    @Test
    public void myOrdersListsTheDinersOrdersAndARowShowsItsLines() {
        Activity confirm = confirmOneChickenRice();
        confirm.findViewById(R.id.btnSubmit).performClick();
        Host.settle();
        // Takes the screen the submit started off the shadow's started-activity queue, so it is
        // not mistaken for the screen the menu item opens.
        shadowOf(app()).getNextStartedActivity();

        Activity orders = menu(confirm, R.id.action_myorders);
        assertEquals("My Orders", title(orders));
        ListView list = orders.findViewById(R.id.lvpendingorder);
        String row = Host.rows(list).get(0);
        assertTrue(row, row.startsWith("Pending | Chicken Rice, "));

        // The detail of a placed order shows its current status and hides Confirm.
        tapRow(list, 0);
        Activity detail = Host.next();
        assertEquals(Arrays.asList("Chicken Rice | Regular |  : 5.0 x 1 =  | 5.0"), Host.rows(detail.findViewById(R.id.lvOrders)));
        assertEquals("Pending", text(detail, R.id.tvCurrentStatus));
        assertTrue(detail.findViewById(R.id.tvCurrentStatus).isShown());
        assertTrue(!detail.findViewById(R.id.btnConfirm).isShown());
    }

    @Test
    public void promotionsListTheOffersFromTheServer() {
        Activity scan = diner();
        scan.getActionBar().getCustomView().findViewById(R.id.btnPromotions).performClick();
        Activity promotions = Host.next();
        List<String> rows = Host.rows(promotions.findViewById(R.id.lvRestaurantNotifications));
        assertEquals(1, rows.size());
        // The seed data holds one promotion, and the date part of its row is matched loosely.
        assertTrue(rows.get(0), rows.get(0).matches(
                "Harbour Kitchen \\| 12 Harbour Street, Singapore \\| .+ 2024 .+ \\| 10% off every main course on weekdays"));
    }

    @Test
    public void scannedRestaurantIdOpensItsMenuAndAnUnknownOneSaysSo() {
        Activity scan = diner();
        // An id with no restaurant leaves the diner on the scan screen with a message and starts
        // no screen.
        scanned(scan, "99");
        assertEquals("No restaurant found for the code 99", text(scan, R.id.txtScanMessage));
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // Scanning again issues a new scanner request, which is answered with 18, the restaurant
        // id that saved orders carry.
        scan.findViewById(R.id.btnScan).performClick();
        scanned(scan, "18");
        Activity categories = Host.next();
        assertEquals("Harbour Kitchen", title(categories));
        assertEquals(Arrays.asList("Mains", "Drinks", "Others"), Host.rows(categories.findViewById(R.id.lvCategories)));
    }

    @Test
    public void profileShowsTheUserAndSubmitSavesEmailAndAddress() {
        Activity profile = menu(diner(), R.id.action_myprofile);
        assertEquals("6591110005", text(profile, R.id.txtphone));
        assertEquals("diner@mail.example", text(profile, R.id.txtemail));
        assertEquals("5 Garden Lane, Singapore", text(profile, R.id.txtaddress));

        ((EditText) profile.findViewById(R.id.txtemail)).setText("dana@mail.example");
        ((EditText) profile.findViewById(R.id.txtaddress)).setText("8 River Walk, Singapore");
        // Toasts are counted before the click, so the check can tell that none appeared while the
        // update was still pending.
        int toasts = ShadowToast.shownToastCount();
        profile.findViewById(R.id.btnSubmit).performClick();
        // Nothing is called saved, and the progress bar stays, until the update reports back.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.pgrBar).getVisibility());
        Host.settle();
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, profile.findViewById(R.id.pgrBar).getVisibility());
        synchronized (BackendServer.Lock) {
            // The store now holds the new email and address for user 105.
            UsersModel Diner = BackendServer.store().FindUser(105);
            assertEquals("dana@mail.example 8 River Walk, Singapore", Diner.EmailAddress + " " + Diner.Address);
        }
        // A failed update is not called saved (the stand-in answers 500 without its users).
        ArrayList<UsersModel> Users = BackendServer.store().Users;
        // With the user list set to null the update fails on the server side. The list is put back
        // right after the settle, so the store is whole again for the rest of the test.
        BackendServer.store().Users = null;
        profile.findViewById(R.id.btnSubmit).performClick();
        Host.settle();
        BackendServer.store().Users = Users;
        assertEquals("Couldnot proceed now. Try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyPhoneNumberIsNotTakenAsVerified() {
        synchronized (BackendServer.Lock) {
            // An empty string, not only null, must count as having no phone.
            BackendServer.store().FindUser(105).PhoneNo = "";
        }
        Activity profile = menu(diner(), R.id.action_myprofile);
        // Verify is offered, and Submit stays disabled until a number is verified.
        assertTrue(profile.findViewById(R.id.btnverify).isShown());
        assertFalse(profile.findViewById(R.id.btnSubmit).isEnabled());
    }

    // ---- rules, branches and error paths

    @Test
    public void unknownPhoneIsVerifiedBySmsAndAShortNumberRefused() {
        synchronized (BackendServer.Lock) {
            // With no phone stored, the confirm screen asks for verification before an order can
            // go.
            BackendServer.store().FindUser(105).PhoneNo = null;
        }
        Activity confirm = confirmOneChickenRice();
        EditText phone = confirm.findViewById(R.id.txtphone);
        assertTrue(confirm.findViewById(R.id.btnverify).isShown());

        // A five-digit number is refused before any SMS is sent: a toast appears, the field is
        // cleared and nothing goes out.
        phone.setText("91234");
        confirm.findViewById(R.id.btnverify).performClick();
        assertEquals("Phone number invalid, Check please!", ShadowToast.getTextOfLatestToast());
        assertEquals("", phone.getText().toString());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        // A ten-digit number is accepted, and an SMS carrying a four-digit code goes out.
        phone.setText("9123456789");
        confirm.findViewById(R.id.btnverify).performClick();
        String sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        assertTrue(sent, sent.matches("orderhost.example Verification Code is \\d{4}"));
        // Submitting before the code comes back only asks the diner to wait.
        confirm.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Wait... Verifying Your PhoneNo", ShadowToast.getTextOfLatestToast());

        // A different code and a message with no code in it are both ignored, so Submit still
        // waits.
        receiveSms("9123456789", "orderhost.example Verification Code is 0000");
        receiveSms("9123456789", "Verification Code");
        confirm.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Wait... Verifying Your PhoneNo", ShadowToast.getTextOfLatestToast());

        // Receiving the app's own message verifies the number. It is stored in AppCache and on the
        // server, and the next submit saves the order.
        receiveSms("9123456789", sent);
        assertEquals("Your phone number is verified", ShadowToast.getTextOfLatestToast());
        assertEquals("9123456789", AppCache.HostPhoneNo);
        synchronized (BackendServer.Lock) {
            assertEquals("9123456789", BackendServer.store().FindUser(105).PhoneNo);
        }
        confirm.findViewById(R.id.btnSubmit).performClick();
        Host.settle();
        synchronized (BackendServer.Lock) {
            assertEquals(1, BackendServer.store().Orders.size());
        }
    }

    @Test
    public void homeDeliveryNeedsAFullAddressAndUsesTheDeliveryTable() {
        Activity confirm = confirmOneChickenRice();
        // The home option shows the delivery panel.
        confirm.findViewById(R.id.rdbtnHome).performClick();
        assertTrue(confirm.findViewById(R.id.pnlHome).isShown());
        EditText address = confirm.findViewById(R.id.txtaddress);
        // A short address padded with spaces is refused: a toast appears, the field is cleared,
        // and no order reaches the store.
        address.setText("  Lane 5   ");
        confirm.findViewById(R.id.btnSubmit).performClick();
        Host.settle();
        assertEquals("Please Enter Your Full Address", ShadowToast.getTextOfLatestToast());
        assertEquals("", address.getText().toString());
        synchronized (BackendServer.Lock) {
            assertEquals(0, BackendServer.store().Orders.size());
        }

        ((EditText) confirm.findViewById(R.id.txtName)).setText("Dana Goh");
        // With a name and a full address, the order is saved on table id 4, named delivery. It
        // carries the name, the stored phone and the address, and exactly one shipment is made.
        address.setText("5 Garden Lane, Singapore");
        confirm.findViewById(R.id.btnSubmit).performClick();
        Host.settle();
        synchronized (BackendServer.Lock) {
            OrdersViewModel Saved = BackendServer.store().Orders.get(0);
            assertEquals("4 delivery Dana Goh 6591110005 5 Garden Lane, Singapore", Saved.RestaurantTableID + " " + Saved.TableName
                    + " " + Saved.Customername + " " + Saved.PhoneNo + " " + Saved.ShippingAddress);
            assertEquals(1, BackendServer.store().Shipments.size());
        }
    }

    @Test
    public void withoutNetworkTheOrderStaysAndAnInHouseRetryCarriesNoDeliveryAddress() {
        Activity confirm = confirmOneChickenRice();
        confirm.findViewById(R.id.rdbtnHome).performClick();
        ((EditText) confirm.findViewById(R.id.txtaddress)).setText("5 Garden Lane, Singapore");
        // Setting both the mobile and the Wi-Fi network info to null makes the app see no
        // connection. The originals are kept and restored in the finally block, so the retry below
        // and later tests have a network again.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        try {
            confirm.findViewById(R.id.btnSubmit).performClick();
        } finally {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        }
        Host.settle();
        // The failed submit keeps the cart and starts no screen.
        assertEquals("Unable to connect to the internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertTrue("the order is kept", OrderBag.CurrentOrder != null);

        // On the in-house retry the saved order must carry no address, phone or name from the
        // delivery attempt, and no shipment is made.
        confirm.findViewById(R.id.rdbtnRestaurant).performClick();
        ((Spinner) confirm.findViewById(R.id.ddlTableNo)).setSelection(1);
        confirm.findViewById(R.id.btnSubmit).performClick();
        Host.settle();
        synchronized (BackendServer.Lock) {
            OrdersViewModel Saved = BackendServer.store().Orders.get(0);
            assertEquals("2 Table 2 null null null", Saved.RestaurantTableID + " " + Saved.TableName + " " + Saved.ShippingAddress
                    + " " + Saved.PhoneNo + " " + Saved.Customername);
            assertEquals(0, BackendServer.store().Shipments.size());
        }
    }

    @Test
    public void changedPhoneNeedsTheSmsCodeBeforeTheProfileIsSaved() {
        Activity profile = menu(diner(), R.id.action_myprofile);
        // Change enables the phone field and shows Verify.
        profile.findViewById(R.id.btnchange).performClick();
        EditText phone = profile.findViewById(R.id.txtphone);
        assertTrue(phone.isEnabled() && profile.findViewById(R.id.btnverify).isShown());
        phone.setText("9876543210");
        profile.findViewById(R.id.btnverify).performClick();
        String sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        // The code text sent from the profile has a different prefix from the confirm screen's.
        assertTrue(sent, sent.matches("SmartDineIn.com Verification Code is \\d{4}"));
        ((EditText) profile.findViewById(R.id.txtaddress)).setText("8 River Walk, Singapore");
        // Saving with a new number that has not yet been confirmed is refused with a toast.
        profile.findViewById(R.id.btnSubmit).performClick();
        Host.settle();
        assertEquals("Please Verify Your PhoneNumber", ShadowToast.getTextOfLatestToast());

        // Once the code comes back, the save stores both the new number and the address.
        receiveSms("9876543210", sent);
        profile.findViewById(R.id.btnSubmit).performClick();
        Host.settle();
        synchronized (BackendServer.Lock) {
            UsersModel Diner = BackendServer.store().FindUser(105);
            assertEquals("9876543210 8 River Walk, Singapore", Diner.PhoneNo + " " + Diner.Address);
        }
    }

    @Test
    public void emptyCartSaysSoAndConfirmGoesNowhere() {
        // A cart opened with nothing ordered shows the empty panel, and Confirm then starts no
        // screen.
        diner().getActionBar().getCustomView().findViewById(R.id.btnCart).performClick();
        Activity cart = Host.next();
        assertTrue(cart.findViewById(R.id.lnrNoOrders).isShown());
        cart.findViewById(R.id.btnConfirm).performClick();
        Host.settle();
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void closingTheConfirmScreenDestroysItInsteadOfStoppingItTwice() {
        confirmOneChickenRice();
        // The callbacks are registered after the earlier screens were opened, and only stop and
        // destroy events are recorded.
        List<String> seen = new ArrayList<>();
        app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) { seen.add("stopped"); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) { seen.add("destroyed"); }
        });
        // A confirm screen is built on its own while the cart holds a line. Pause, stop and
        // destroy must yield exactly one stop and one destroy; a second stop would show up as an
        // extra entry.
        ActivityController<ConfirmOrderActivity> confirm = Robolectric.buildActivity(ConfirmOrderActivity.class).setup();
        Host.settle();
        confirm.pause().stop().destroy();
        assertEquals(Arrays.asList("stopped", "destroyed"), seen);
    }

    @Test
    public void noPlusOrMinusWhereTheRestaurantDoesNotEnableOrdering() {
        synchronized (BackendServer.Lock) {
            // Turns off ordering on the first restaurant in the store, and the dish rows must then
            // drop their order buttons entirely.
            BackendServer.store().Restaurants.get(0).EnableOrder = false;
        }
        Activity dishes = mains(diner());
        View chicken = row(dishes.findViewById(R.id.lvDishes), 0);
        assertEquals(View.GONE, chicken.findViewById(R.id.pnlOrderButtons).getVisibility());
    }

    // ---- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs the diner in: the splash lands on Scan, which at once asks the scanner app for a code. */
    private static Activity diner() {
        Activity scan = Host.signIn("diner-device");
        // The scanner request is taken off the started-activity queue here, so later calls do not
        // read it as the next screen.
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(app()).getNextStartedActivity().getAction());
        return scan;
    }

    /** The scanner app answers the Scan screen's request with the code. */
    private static void scanned(Activity scan, String code) {
        // Drops the pending entry on the application's started-activity queue. The null check
        // after an unknown code, and the next screen after a known one, then reflect only what the
        // result starts.
        shadowOf(app()).getNextStartedActivity();
        // The for-result request is the intent the scan screen waits on. receiveResult answers it
        // with RESULT_OK and the code under SCAN_RESULT, and settle lets the lookup finish.
        Intent request = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        Host.settle();
    }

    private static Activity menu(Activity screen, int item) {
        // Clicks the options item and returns the screen it started.
        shadowOf(screen).clickMenuItem(item);
        return Host.next();
    }

    /** Harbour Kitchen's Mains, reached from the restaurants list. */
    private static Activity mains(Activity scan) {
        // Always takes the first restaurant row and the first category, which the tests read as
        // the seeded restaurant's Mains.
        Activity restaurants = menu(scan, R.id.action_restaurant);
        tapRow(restaurants.findViewById(R.id.lvRestaurants), 0);
        Activity categories = Host.next();
        tapRow(categories.findViewById(R.id.lvCategories), 0);
        return Host.next();
    }

    /** One Chicken Rice in the cart, then Cart and Confirm. */
    private static Activity confirmOneChickenRice() {
        Activity dishes = mains(diner());
        row(dishes.findViewById(R.id.lvDishes), 0).findViewById(R.id.btnOrdePlus).performClick();
        dishes.getActionBar().getCustomView().findViewById(R.id.btnCart).performClick();
        Activity cart = Host.next();
        cart.findViewById(R.id.btnConfirm).performClick();
        return Host.next();
    }

    /** The phone hands an incoming SMS to the app's receivers as SMS_RECEIVED with its PDUs. */
    private static void receiveSms(String from, String body) {
        // The PDUs go under pdus and the encoding under format, as SMS_RECEIVED carries them. The
        // intent is sent as an ordered broadcast, and settle lets the receivers run.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new byte[][] {deliverPdu(from, body)});
        sms.putExtra("format", "3gpp");
        app().sendOrderedBroadcast(sms, null);
        Host.settle();
    }

    /** A 3GPP SMS-DELIVER PDU, the text in UCS-2. */
    private static byte[] deliverPdu(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes: 10 for a ten-digit number.
        pdu.write(from.length());
        pdu.write(0x81); // national number
        // Digits are packed two per byte, with the second digit in the high nibble, and an odd
        // count pads the last high nibble with F. For 9123456789 the first byte is 0x19.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0x0F;
            pdu.write(high << 4 | from.charAt(i) - '0');
        }
        pdu.write(0x00); // protocol id
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[] {0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}); // 2024-01-01 12:34:56
        // UCS-2 text is written as UTF-16 big-endian, two bytes per character here. The length
        // byte counts those bytes, so the 17-character body Verification Code gives 34.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.writeBytes(text);
        return pdu.toByteArray();
    }

    private static RestaurantsModel restaurant(int id, String name, String location, String latitude, String longitude) {
        // Builds a restaurant with ordering enabled and its coordinates as strings. Either may be
        // null for a place with no known position.
        RestaurantsModel r = new RestaurantsModel();
        r.RestaurantID = id;
        r.Description = name;
        r.Location = location;
        r.Latitude = latitude;
        r.Longitude = longitude;
        r.EnableOrder = true;
        return r;
    }

    /** The row the list shows at that position. */
    private static View row(ListView list, int position) {
        // ListView children cover only the rows on screen, indexed from the first visible one, so
        // the position is shifted by getFirstVisiblePosition. An off-screen row fails the
        // assertion instead of being returned as null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " not shown", row != null);
        return row;
    }

    private static void tapRow(AbsListView list, int position) {
        // Builds a fresh row view from the adapter and fires the item click with the adapter's id,
        // so the listener runs even for a row that is not laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static String title(Activity screen) {
        // Screen titles are read from the action bar's custom view, not from the activity title.
        return ((TextView) screen.getActionBar().getCustomView().findViewById(R.id.txtHeader)).getText().toString();
    }

    private static String badge(Activity screen) {
        // Reads the cart badge in the action bar, which counts cart lines.
        return ((TextView) screen.getActionBar().getCustomView().findViewById(R.id.txtOrderNotification)).getText().toString();
    }

    private static String count(View dishRow) {
        return ((TextView) dishRow.findViewById(R.id.tvCount)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
