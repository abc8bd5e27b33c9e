/*
 * Signs each role's device in through Host.signIn and checks where the splash sends it and what
 * that screen shows: which buttons and panels are visible, which menu items stay visible, and what
 * AppCache holds after sign-in. The server is built once for the whole class. The no-network test
 * removes both networks from the connectivity shadow, reconnects Wi-Fi before Refresh, and puts
 * the saved mobile network back at the end.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNetworkInfo;

import common.AppCache;
import nordebex.smartdinein.R;
import support.Host;

/** The start: the splash signs each device in and sends it to its role's screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        // Built once per class, so every test here signs in against the same server state.
        Host.freshServer();
    }

    private static Menu menuOf(Activity screen) {
        // Runs create then prepare on a RoboMenu in the framework's order, so role-based
        // visibility set in either call is in place.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static boolean shown(Activity screen, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void waiterLandsOnTablesWithWaiterBarAndMenu() {
        Activity screen = Host.signIn("waiter-device");
        assertTrue(screen instanceof TablesActivity);
        assertEquals("101", AppCache.HisUserID);
        // The sign-in took its token from the web API over TLS (the stand-in's 443).
        assertTrue(common.WebServiceUrls.GetAccessTokenWithUser.startsWith("https://") && AppCache.AccessToken != null);
        assertTrue(shown(screen, R.id.btnTables) && shown(screen, R.id.btnServe) && shown(screen, R.id.panelCart));
        assertFalse(shown(screen, R.id.btnBill));
        Menu menu = menuOf(screen);
        assertTrue(menu.findItem(R.id.action_Tables).isVisible() && menu.findItem(R.id.action_pendingOrders).isVisible());
        assertFalse(menu.findItem(R.id.action_KitchenDisplay).isVisible() || menu.findItem(R.id.action_DayClose).isVisible());
        assertTrue(AppCache.IsGCM);
        assertTrue(AppCache.FontQuickRegular != null);

        // AboutActivity registers itself as a location listener once set up and must unregister
        // when destroyed; the two contains checks cover both ends.
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        assertTrue(shadowOf(gps).getRequestLocationUpdateListeners().contains(about.get()));
        about.pause().stop().destroy();
        assertFalse(shadowOf(gps).getRequestLocationUpdateListeners().contains(about.get()));
    }

    @Test
    public void chefLandsOnKitchenDisplayWithKitchenName() {
        Activity screen = Host.signIn("chef-device");
        assertTrue(screen instanceof KitchenDisplayActivity);
        assertTrue(shown(screen, R.id.txtKitchenName));
        // The kitchen name shown is that of the chef device's kitchen.
        assertEquals("Hot Kitchen", ((TextView) screen.findViewById(R.id.txtKitchenName)).getText().toString());
        Menu menu = menuOf(screen);
        assertTrue(menu.findItem(R.id.action_KitchenDisplay).isVisible());
        assertFalse(menu.findItem(R.id.action_Tables).isVisible());
    }

    @Test
    public void cashierLandsOnReadyToBillWithBillButtonAndDayMenu() {
        Activity screen = Host.signIn("cashier-device");
        assertTrue(screen instanceof ReadyToBillActivity);
        assertTrue(shown(screen, R.id.btnBill));
        assertFalse(shown(screen, R.id.btnTables));
        Menu menu = menuOf(screen);
        assertTrue(menu.findItem(R.id.action_DayOpen).isVisible() && menu.findItem(R.id.action_DailyReport).isVisible());
        // The cashier's restaurant is 18, the restaurant id the other tests save orders under.
        assertEquals(18, AppCache.MyRestaurant.RestaurantID);
    }

    @Test
    public void dinerLandsOnScanWithDinerMenu() {
        Activity screen = Host.signIn("diner-device");
        assertTrue(screen instanceof ScanActivity);
        assertTrue(shown(screen, R.id.btnPromotions) && shown(screen, R.id.panelCart));
        Menu menu = menuOf(screen);
        assertTrue(menu.findItem(R.id.action_restaurant).isVisible() && menu.findItem(R.id.action_myorders).isVisible());
        assertFalse(menu.findItem(R.id.action_Tables).isVisible());
    }

    @Test
    public void withoutNetworkRefreshShowsAndGoesOnOnceBack() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network info is kept so it can be restored at the end; clearing both types
        // makes the device look offline.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Host.device("diner-device");
        AppCache.CurrentUser = null; // the very first start: no user yet
        // The splash is built directly instead of through Host.signIn, so the offline state is
        // seen before any screen is started.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.settle();
        assertTrue(shown(splash, R.id.btnRefresh) && shown(splash, R.id.tvErrorMessage));
        for (int id : new int[] {R.id.btnTables, R.id.btnServe, R.id.btnBill, R.id.btnPromotions, R.id.panelCart}) assertFalse(shown(splash, id));
        // peekNextStartedActivity does not consume, so this only proves that nothing was started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With Wi-Fi connected, Refresh retries the start and accepting then leads to the diner's
        // ScanActivity, with the refresh button hidden again.
        splash.findViewById(R.id.btnRefresh).performClick();
        Host.settle();
        splash.findViewById(R.id.btnAccept).performClick();
        assertTrue(Host.next() instanceof ScanActivity);
        assertFalse(shown(splash, R.id.btnRefresh));
        // Puts back the saved mobile info; Wi-Fi stays connected for the tests that follow.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }
}
