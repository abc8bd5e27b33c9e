/*
 * Robolectric tests drive the chef's kitchen screen against a backend whose store they read under
 * BackendServer.Lock and which they call over HTTP at 127.0.0.1. Each test creates orders and
 * voids through the same JSON endpoints the app uses. It then signs in a device and answers the
 * text-to-speech voice-data check and the engine's init callback, and only then does the screen
 * load. The tests then assert list rows, spoken text, scheduled refreshes and line statuses on the
 * server. Screen flags and messages are static and process-wide, so fresh() resets them before
 * every test.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import common.AppCache;
import common.StorageManager;
import facades.OrdersFacade;
import models.OrderDetailsViewModel;
import nordebex.smartdinein.R;
import support.Host;

/** Issue 13: the chef's kitchen display, from the queue to the waiter's Ready To Serve. */
@RunWith(RobolectricTestRunner.class)
public class KitchenDisplayTest {

    @Before
    public void fresh() {
        // The fixed ids used below (order #1001, details 2002 and 2003) assume each test starts
        // from the same fresh store.
        Host.freshServer();
        // These flags are shared by every instance of each screen, so a screen left running by one
        // test would otherwise leak into the next.
        KitchenDisplayActivity.IsRunningNow = ReadyToServeActivity.IsRunningNow = ReadyToBillActivity.IsRunningNow = false;
        KitchenDisplayActivity.NotificationMessage = ReadyToServeActivity.NotificationMessage = ReadyToBillActivity.NotificationMessage = "";
    }

    @Test
    public void queueShowsTheKitchenLinesOnceTheEngineIsReady() {
        // Three lines are created, but the detail voided below is the second one (2002), and the
        // third (dish 21) never appears in the queue.
        int id = order(1, line(11, 112, 2, true, 1), line(12, 121, 1, false), line(21, 211, 1, false));
        voidLine(id, 2002);
        KitchenDisplayActivity screen = (KitchenDisplayActivity) Host.signIn("chef-device");
        ListView list = screen.findViewById(R.id.lvKitchenOrders);
        // The list has no adapter until the voice-data check and the engine's init have both been
        // answered.
        assertNull("nothing loads before the engine answers", list.getAdapter());

        ready(screen);
        List<String> rows = Host.rows(list);
        assertEquals(rows.toString(), 2, rows.size());
        // The expected date is formatted through DateUtils from the row's own created date, so the
        // assertion does not depend on when the test runs.
        String date = utils.DateUtils.DateConversion(((OrderDetailsViewModel) list.getAdapter().getItem(0)).OrderCreatedDate);
        assertEquals("Ready | Order :#1001 | Table 1 | " + date + " | Chicken Rice | Large | x | 2 | ,Extra Egg | TakeAway", rows.get(0));
        assertEquals("Order :#1001 | Table 1 | " + date + " | Fried Noodles | Regular | x | 1 | Voided", rows.get(1));
        // A fresh row view is built so the paint flags can be read from the voided line's dish
        // name.
        TextView voided = list.getAdapter().getView(1, null, list).findViewById(R.id.txtDishname);
        assertTrue("a voided line is struck through", (voided.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void emptyQueueSaysNoOrders() {
        KitchenDisplayActivity screen = kitchen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoOrders).getVisibility());
        assertEquals("No orders in the queue", ((TextView) screen.findViewById(R.id.txtNoOrders)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.lvKitchenOrders).getVisibility());
        // With nothing queued, the engine is never asked to speak.
        assertEquals(Collections.emptyList(), engine().getSpokenTextList());

        // a load that fails still reports back
        synchronized (BackendServer.Lock) {
            // Removing the store's order list makes the next load fail on the server side.
            BackendServer.store().Orders = null;
        }
        boolean[] told = {false};
        OrdersFacade load = new OrdersFacade(screen);
        // The finished listener must fire even when the load fails.
        load.setOnFinishedEventListener(e -> told[0] = true);
        load.GetKitchenOrders(screen.InputParam());
        Host.settle();
        assertTrue(told[0]);
    }

    @Test
    public void newLinesAreSpokenOnceEvenAfterReloadOrRestart() {
        int id = order(1, line(11, 112, 2, false, 1), line(12, 121, 1, false), line(11, 111, 1, false));
        voidLine(id, 2003);
        KitchenDisplayActivity screen = kitchen();
        // Both live lines are joined into one utterance; the third line (detail 2003) is voided
        // and left out.
        assertEquals(Arrays.asList("Chicken Rice . Large  with   . Extra Egg.2 ............ Fried Noodles . Regular  1 ........... "),
                engine().getSpokenTextList());
        // The queue mode appends the utterance behind anything already being spoken.
        assertEquals(TextToSpeech.QUEUE_ADD, engine().getQueueMode());
        screen.onBackPressed(); // one press only: the exit prompt runs out and the cook stays
        // Waiting three seconds lets the single back press's exit prompt run out, so the screen
        // and its engine stay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("one back press keeps the speech engine", engine().isShutdown());

        order(2, line(12, 121, 3, false));
        // A push with no message still makes the screen reload, and the reload picks up order 2's
        // line.
        push(null);
        assertEquals("a reload speaks only the new line", "Fried Noodles . Regular  3 ........... ", engine().getLastSpokenText());
        // One utterance from the first load plus one from the reload.
        assertEquals(2, engine().getSpokenTextList().size());

        // Clearing the in-memory record of spoken lines stands in for a restart; since nothing is
        // spoken again, the record has to survive outside this field.
        AppCache.SpokenKitchenOrders = null; // the app restarts
        KitchenDisplayActivity again = kitchen();
        // Three rows from order 1, the voided one included, plus one from order 2.
        assertEquals(4, Host.rows((AbsListView) again.findViewById(R.id.lvKitchenOrders)).size());
        // engine() now returns the new screen's engine, so this list holds only what the restarted
        // screen spoke.
        assertEquals("nothing is spoken again after a restart", Collections.emptyList(), engine().getSpokenTextList());
    }

    @Test
    public void withoutVoiceDataNoLineCountsAsSpokenAndAClosedScreenStopsItsRefresh() {
        order(1, line(12, 121, 1, false));
        KitchenDisplayActivity mute = (KitchenDisplayActivity) Host.signIn("chef-device");
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The failed voice-data check leaves this screen without an engine, and the screen starts
        // the install-data action instead.
        shadowOf(mute).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        push(null);
        // Without an engine, the pushed reload still fills the list.
        assertEquals(1, Host.rows((AbsListView) mute.findViewById(R.id.lvKitchenOrders)).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // A second screen with a working engine still speaks the line, which shows the mute screen
        // did not record it as spoken.
        ActivityController<KitchenDisplayActivity> voiced = Robolectric.buildActivity(KitchenDisplayActivity.class).setup();
        ready(voiced.get());
        assertEquals("a screen with an engine speaks the line", "Fried Noodles . Regular  1 ........... ", engine().getLastSpokenText());
        // The periodic refresh is expected at least 180000 ms (three minutes) ahead.
        long refresh = SystemClock.uptimeMillis() + 180000;
        assertTrue(shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= refresh);
        voiced.pause().stop().destroy();
        // Destroying the screen has to remove its pending refresh, so the last scheduled task
        // falls before that time.
        assertTrue("no refresh check outlives its screen", shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() < refresh);
    }

    @Test
    public void readyButtonOrSwipeMarksALineReadyButNotAVoidedOne() {
        int id = order(1, line(11, 111, 1, false), line(12, 121, 1, false), line(11, 112, 1, false));
        voidLine(id, 2003);
        KitchenDisplayActivity screen = kitchen();
        ListView list = screen.findViewById(R.id.lvKitchenOrders);

        // Clicking the first row's ready button moves the first line's status from 1 to 3 and
        // drops it from the list; the voided third line stays at 5.
        list.getChildAt(0).findViewById(R.id.btnReadyToServe).performClick();
        Host.settle();
        assertEquals(Arrays.asList(3, 1, 5), statuses(id));
        assertEquals(2, list.getAdapter().getCount());

        // A swipe on the new first row does the same for the second line.
        swipe(list, 0);
        assertEquals(Arrays.asList(3, 3, 5), statuses(id));
        assertEquals(1, list.getAdapter().getCount());

        swipe(list, 0);
        // The only row left is the voided one, so the swipe is refused with a toast and nothing
        // changes.
        assertEquals("Sorry you can't swipe voided dish", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(3, 3, 5), statuses(id));
        assertEquals(1, list.getAdapter().getCount());
        // Voided rows hide the ready button.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.btnReadyToServe).getVisibility());

        // The waiter side uses a separate device with cleared local storage and its own sign-in.
        asDevice("waiter-device");
        Activity serve = Host.open(new Intent(RuntimeEnvironment.getApplication(), ReadyToServeActivity.class));
        ListView orders = serve.findViewById(R.id.lvRtsOrders);
        View row = orders.getAdapter().getView(0, null, orders);
        List<String> dishes = Host.rows((AbsListView) row.findViewById(R.id.lvRtsOrderItems));
        // The two lines marked ready share one leading character, and the voided line carries a
        // different one.
        assertTrue(dishes.get(0), dishes.get(0).startsWith("\uf121 | Chicken Rice | Regular"));
        assertTrue(dishes.get(1), dishes.get(1).startsWith("\uf121 | Fried Noodles | Regular"));
        assertTrue(dishes.get(2), dishes.get(2).startsWith("\uf12a | Chicken Rice | Large"));
    }

    @Test
    public void actionBarBackLeavesTheKitchen() {
        KitchenDisplayActivity screen = kitchen();
        screen.findViewById(R.id.btnGoBack).performClick();
        assertTrue(screen.isFinishing());
    }

    // ---- helpers

    /** Gives the engine's answers as the text-to-speech program would: voice data present, then ready. */
    static void ready(KitchenDisplayActivity screen) {
        // The next started activity must be the voice-data check that the screen launched on
        // creation; it is answered with a pass.
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(screen).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        // The engine reports a successful init, which is the second condition the screen waits for
        // before loading.
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Host.settle();
    }

    static KitchenDisplayActivity kitchen() {
        KitchenDisplayActivity screen = (KitchenDisplayActivity) Host.signIn("chef-device");
        ready(screen);
        return screen;
    }

    static ShadowTextToSpeech engine() {
        // This always returns the most recently created engine, so after a second screen is opened
        // it refers to that screen's engine.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    /** Starts the app on another device, which has its own store. */
    static Activity asDevice(String deviceId) {
        // Clearing stored data makes the next sign-in start with an empty local store, as a
        // different device would.
        StorageManager.ClearData(RuntimeEnvironment.getApplication());
        return Host.signIn(deviceId);
    }

    /** Delivers a pushed order update as the push service does. */
    static void push(String message) {
        // The order, detail and status extras are fixed; the tests rely only on the broadcast
        // triggering a reload.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("nordebex.smartdinein")
                .putExtra("OrderID", "1001").putExtra("OrderDetailID", "0").putExtra("StatusID", "2");
        // The message extra is added only when a message is given.
        if (message != null) intent.putExtra("message", message);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Host.settle();
    }

    /** Swipes a row of the list to the right, as a finger does, and lets the row slide off. */
    static void swipe(ListView list, int position) {
        // The list position becomes a child index by subtracting the first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The drag starts 10 px in at mid-height and travels 80% of the row width; for example, a
        // 1000 px row moves from 10 to 810, passing 410 halfway.
        float y = row.getTop() + row.getHeight() / 2f, x = 10, to = x + row.getWidth() * 0.8f;
        long down = SystemClock.uptimeMillis();
        // Every event shares the same down time, so the list treats them as one gesture spread
        // over 300 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, (x + to) / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_MOVE, to, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, to, y, 0));
        // One second lets the slide-off animation finish before the resulting server call is
        // settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.settle();
    }

    /** The statuses of an order's lines on the server. */
    static List<Integer> statuses(int orderId) {
        synchronized (BackendServer.Lock) {
            // The store is read under the server's lock so the read does not overlap the handling
            // of a request.
            return BackendServer.store().FindOrder(orderId).Details.stream().map(l -> l.OrderDetailStatusID).collect(java.util.stream.Collectors.toList());
        }
    }

    /** Saves a waiter's new order for a table as the waiter's cart does (orders/save-optimized); answers its id. */
    static int order(int table, String... lines) {
        // The server answers with the id possibly wrapped in quotes, so quotes and whitespace are
        // stripped before parsing; for example, a body of "1001" in quotes becomes 1001.
        return Integer.parseInt(call("orders/save-optimized", "{\"OrderID\":-1,\"RestaurantID\":18,\"WaiterID\":101,\"RestaurantTableID\":" + table
                + ",\"CurrentStatusID\":2,\"CurrentStatusName\":\"Acknowledge\",\"CreatedBy\":101,\"ObjectState\":1,\"Details\":["
                + String.join(",", lines) + "]}").replace("\"", "").trim());
    }

    /** A new order line (dish, portion, quantity, take-away, modifier ids) in the shape the app sends. */
    static String line(int dish, int portion, int quantity, boolean takeAway, int... modifiers) {
        StringBuilder mods = new StringBuilder();
        // Modifiers are joined with commas; with none given the array stays empty.
        for (int m : modifiers) mods.append(mods.length() > 0 ? "," : "").append("{\"ModifierID\":").append(m).append(",\"ObjectState\":1}");
        return "{\"OrderDetailID\":0,\"DishID\":" + dish + ",\"DishPortionID\":" + portion + ",\"Quantity\":" + quantity + ",\"OrderDetailStatusID\":1,\"IsTakeAway\":"
                + takeAway + ",\"Modifiers\":[" + mods + "],\"ObjectState\":1}";
    }

    /** Voids one line as the void dialog does (orderstatus/savevoidorder). */
    static void voidLine(int orderId, int detailId) {
        call("orderstatus/savevoidorder", "{\"OrderID\":" + orderId + ",\"OrderDetailID\":" + detailId + ",\"Remarks\":\"Out of stock\",\"CreatedBy\":103}");
    }

    static String call(String path, String json) {
        try {
            // Without a body this is a plain GET; setDoOutput(true) makes the connection send a
            // POST.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/" + path).openConnection();
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // A non-success status makes getInputStream throw, and the catch below turns that into
            // a test failure.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
