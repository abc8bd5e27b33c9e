/*
 * Drives the screens every role reaches from a signed-in home screen (About, Settings, Printer
 * Settings and the test screen) and the app-version check that runs on sign-in, all against the
 * in-process BackendServer. Each test resets the server and the update-check fields of AppCache
 * and signs a device in through Host. It then follows started activities with Host.next or
 * startedNext and reads results from views, toasts, dialogs or the server store under
 * BackendServer.Lock. The update tests set both sides of the comparison: the server's AppVersion
 * and the installed versionName held by the package manager shadow.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import common.AppCache;
import common.StorageManager;
import models.RestaurantEmployeeModel;
import nordebex.smartdinein.R;
import support.Host;

/** The screens every user shares: About, Settings, Printer Settings, the update check, the test screen. */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {

    @Before
    public void fresh() {
        Host.freshServer();
        // The update-check fields are static in AppCache and would outlive a test; clearing them
        // lets each sign-in decide on the update afresh.
        AppCache.LastUpdateChecked = "";
        AppCache.IsUpdateAvailable = false;
        AppCache.AlreadySentToPlayStoreForUpdates = false;
    }

    @Test
    public void aboutShowsVersionDeviceIdPushStateUserAndLogo() {
        Activity home = Host.signIn("waiter-device");
        shadowOf(home).clickMenuItem(R.id.action_aboutus);
        Activity about = Host.next();
        String registration;
        // The store is read under BackendServer.Lock, as every store access in these tests is.
        synchronized (BackendServer.Lock) {
            registration = BackendServer.store().FindUser(101).HisUserDevice.ApiRegistrationID;
        }
        // The registration the About screen must show is the one the server stored for user 101
        // during sign-in.
        assertTrue(registration.startsWith("nordebex.smartdinein:"));
        // Every About label is prefixed with ": ", and 1.0 is the installed version name.
        assertEquals(": 1.0", label(about, R.id.lblabout));
        assertEquals(": waiter-device", label(about, R.id.lblDeviceID));
        assertEquals(": true", label(about, R.id.lblIsGCM));
        assertEquals(": " + registration, label(about, R.id.lblRegisteredID));
        assertEquals(": 101", label(about, R.id.lblCurrentUserID));
        BitmapDrawable logo = (BitmapDrawable) ((ImageView) about.findViewById(R.id.imgLogo)).getDrawable();
        assertNotNull(logo.getBitmap());
    }

    @Test
    public void backFromAboutOpensEachRoleHomeAndOnlyClosesForADiner() {
        // A waiter-cashier's back from About starts both role homes, oldest first. A diner's
        // starts nothing, so the list is empty.
        assertEquals(List.of(TablesActivity.class.getName(), ReadyToBillActivity.class.getName()), backFromAbout("waitercashier-device"));
        assertEquals(List.of(), backFromAbout("diner-device"));
    }

    @Test
    public void settingsListsMembershipsAndLeavingOneClearsDataAndRestartsAtSplash() {
        Activity settings = openSettings("waiter-device");
        ListView list = settings.findViewById(R.id.lvMyRestaurants);
        assertEquals(List.of("Harbour Kitchen | Waiter | Delete"), Host.rows(list));
        assertEquals(View.GONE, settings.findViewById(R.id.txtNoRestaurants).getVisibility());
        // getView with a null convertView builds a fresh row for the first membership whose delete
        // button carries its click handler.
        View row = list.getAdapter().getView(0, null, list);

        row.findViewById(R.id.btnDeleteRestEmployee).performClick();
        // Answering no must leave the membership on the server.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, memberships(101));

        row.findViewById(R.id.btnDeleteRestEmployee).performClick();
        // Answering yes removes the membership, empties the "SmartDineIn" shared preferences and
        // restarts at the splash.
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent restart = startedNext();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(0, memberships(101));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("SmartDineIn", 0).getAll().isEmpty());
        Activity splash = Host.open(restart);
        // With the stored data gone, accepting the splash leads to ScanActivity, the same landing
        // a diner gets.
        splash.findViewById(R.id.btnAccept).performClick();
        assertEquals(ScanActivity.class, Host.next().getClass());
    }

    @Test
    public void settingsOfAUserWithoutRestaurantsSaysSo() {
        Activity settings = openSettings("diner-device");
        assertEquals(List.of(), Host.rows((ListView) settings.findViewById(R.id.lvMyRestaurants)));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.txtNoRestaurants).getVisibility());
    }

    @Test
    public void printerTestPrintsTheSampleTextAndRefusesAnEmptyOne() throws Exception {
        File page = File.createTempFile("epos2", ".txt");
        page.deleteOnExit();
        // The epos2.output property sends the printer's output to the temp file so the printed
        // text can be read back; the finally block clears it so later tests do not write there.
        System.setProperty("epos2.output", page.getPath());
        try {
            Activity settings = openSettings("waiter-device");
            settings.findViewById(R.id.btnPrinterSettings).performClick();
            Activity printer = Host.next();
            ((TextView) printer.findViewById(R.id.txtIp)).setText("TCP:192.168.1.50");

            // With no sample text the test print is refused with a toast, nothing reaches the file
            // and IsSamplePrint stays false.
            printer.findViewById(R.id.btnPrinterTest).performClick();
            Host.settle();
            assertEquals("Please Enter Sample Text", ShadowToast.getTextOfLatestToast());
            assertEquals("", read(page));
            assertFalse(AppCache.IsSamplePrint);

            ((TextView) printer.findViewById(R.id.txtSampleTest)).setText("Hello printer");
            printer.findViewById(R.id.btnPrinterTest).performClick();
            Host.settle();
            // The page is the sample text followed by two feeds and a cut, each on its own line.
            assertEquals("Hello printer\n[FEED]\n[FEED]\n[CUT]\n", read(page));
            // The printer settings used for the test print hold the address typed into txtIp.
            assertEquals("TCP:192.168.1.50", AppCache.TestPrinterSettings.PrinterIp);
            assertEquals("9", AppCache.TestPrinterSettings.PrinterModel);
        } finally {
            System.clearProperty("epos2.output");
        }
    }

    @Test
    public void aNewerVersionOnTheServerOpensThisAppsStorePage() {
        synchronized (BackendServer.Lock) {
            // Installed 1.0 against server 1.1 counts as an update, so sign-in opens the store
            // page once; the null that follows proves no second start.
            BackendServer.store().AppVersion = "1.1";
        }
        Host.signIn("waiter-device");
        Intent store = startedNext();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=nordebex.smartdinein", store.getDataString());
        assertNull(startedNext());

        // 1.10 must count as newer than 1.9, so the versions are compared part by part as numbers
        // (10 > 9) and not as text, where "1.10" sorts before "1.9".
        installed("1.9");
        synchronized (BackendServer.Lock) {
            BackendServer.store().AppVersion = "1.10";
        }
        AppCache.LastUpdateChecked = "";
        AppCache.IsUpdateAvailable = AppCache.AlreadySentToPlayStoreForUpdates = false;
        // The cached and the stored LastUpdateChecked are both cleared; otherwise the second
        // sign-in would be inside the recheck window and skip the check.
        StorageManager.Put(RuntimeEnvironment.getApplication(), "LastUpdateChecked", "");
        Host.signIn("waiter-device");
        assertEquals("market://details?id=nordebex.smartdinein", startedNext().getDataString());
    }

    @Test
    public void theSameOrAnOlderVersionOnTheServerOpensNoStore() {
        for (String version : new String[] {"1.0", "0.9", "1.9"}) {
            // The three cases are equal (1.0 vs 1.0), older (0.9 vs 1.0) and older by number (1.9
            // vs 1.10). The installed version changes only for the last.
            if (version.equals("1.9")) installed("1.10");
            synchronized (BackendServer.Lock) {
                BackendServer.store().AppVersion = version;
            }
            AppCache.LastUpdateChecked = "";
            StorageManager.Put(RuntimeEnvironment.getApplication(), "LastUpdateChecked", "");
            Host.signIn("waiter-device");
            assertNull(startedNext());
            // A stored check time proves the server was asked and answered, so the null above
            // means "no update" and not "no check".
            assertFalse(StorageManager.Get(RuntimeEnvironment.getApplication(), "LastUpdateChecked").isEmpty()); // answered
        }
    }

    @Test
    public void theServerIsAskedAgainOnlySixHoursAfterTheLastCheck() {
        synchronized (BackendServer.Lock) {
            BackendServer.store().AppVersion = "1.1";
        }
        long hour = 60 * 60 * 1000L;
        // A check one hour ago is too recent, so sign-in does not ask the server and no store page
        // opens, even though 1.1 is newer.
        StorageManager.Put(RuntimeEnvironment.getApplication(), "LastUpdateChecked", String.valueOf(System.currentTimeMillis() - hour));
        Host.signIn("waiter-device");
        assertNull(startedNext());

        // The first sign-in may leave its time in AppCache; clearing it makes the stored time the
        // one that is read.
        AppCache.LastUpdateChecked = "";
        // A check seven hours ago is old enough, so the server is asked again and the newer
        // version opens the store.
        StorageManager.Put(RuntimeEnvironment.getApplication(), "LastUpdateChecked", String.valueOf(System.currentTimeMillis() - 7 * hour));
        Host.signIn("waiter-device");
        assertEquals("market://details?id=nordebex.smartdinein", startedNext().getDataString());
    }

    @Test
    public void testScreenFetchesTheOrders() {
        Host.signIn("waiter-device");
        Activity test = Host.open(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        test.findViewById(R.id.btnTestOrders).performClick();
        Host.settle();
        // The toast is the only sign the test screen gives that the orders were fetched.
        assertEquals("All Orders Fetched", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private static String label(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Activity openSettings(String device) {
        Activity home = Host.signIn(device);
        // Discards whatever sign-in started, such as a store page, so Host.next returns the screen
        // the menu click opens.
        drain();
        shadowOf(home).clickMenuItem(R.id.action_Settings);
        return Host.next();
    }

    private static List<String> backFromAbout(String device) {
        StorageManager.ClearData(RuntimeEnvironment.getApplication()); // each device a fresh install
        Activity home = Host.signIn(device);
        drain();
        shadowOf(home).clickMenuItem(R.id.action_aboutus);
        Activity about = Host.next();
        // Back must finish About whatever else it starts.
        about.onBackPressed();
        assertTrue(about.isFinishing());
        // Inserting each class at the front turns the queue's newest-first order into
        // oldest-first.
        List<String> opened = new ArrayList<>();
        // the newest started comes out first
        for (Intent next = startedNext(); next != null; next = startedNext()) opened.add(0, next.getComponent().getClassName());
        return opened;
    }

    private static void answer(int button) {
        // Clicks a button on the latest alert and settles, so the server call and any screen start
        // it causes finish before the next assertion.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Host.settle();
    }

    private static int memberships(int userId) {
        // Counts the store's Employees entries for the user; after leaving the only restaurant the
        // count is 0.
        int count = 0;
        synchronized (BackendServer.Lock) {
            for (RestaurantEmployeeModel each : BackendServer.store().Employees) if (each.EmployeeID == userId) count++;
        }
        return count;
    }

    private static Intent startedNext() {
        // Settling first lets a pending start be recorded. getNextStartedActivity then consumes
        // it, so repeated calls walk the queue and answer null once it is empty.
        Host.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The version the host reports as installed. */
    private static void installed(String version) {
        // Sets versionName on the package info the package manager shadow keeps for this app,
        // which is the installed version the update check compares against.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = version;
    }

    private static void drain() {
        // Consumes started intents until the queue is empty.
        while (startedNext() != null) { }
    }

    private static String read(File file) throws Exception {
        // Reads the whole file as UTF-8; a file nothing was printed to gives "".
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
