/*
 * Checks that the kitchen display, ready-to-serve and ready-to-bill screens each react to a pushed
 * message while they are open. Each screen first shows its "no orders" text. An order is then
 * saved on the server and push delivers the message. The screen must then hide that text, list
 * exactly one row with the expected label, and show an alert with the expected title and message,
 * which its negative button closes. Setup and the order, line, push and device helpers come from
 * KitchenDisplayTest, so each test here starts from that class's reset state.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.KitchenDisplayTest.asDevice;
import static screens.KitchenDisplayTest.call;
import static screens.KitchenDisplayTest.kitchen;
import static screens.KitchenDisplayTest.line;
import static screens.KitchenDisplayTest.order;
import static screens.KitchenDisplayTest.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import nordebex.smartdinein.R;
import support.Host;

/** Issue 13 item 4: a pushed order update reloads the running screen's orders and shows its alert. */
@RunWith(RobolectricTestRunner.class)
public class PushedUpdatesTest {

    @Before
    public void fresh() {
        // Runs KitchenDisplayTest's reset on a throwaway instance so these tests start from the
        // same server and cache state as that class.
        new KitchenDisplayTest().fresh();
    }

    @Test
    public void kitchenDisplay() {
        // The screen opens before any order exists, so its first load finds nothing, which is the
        // precondition pushed() asserts.
        Activity screen = kitchen();
        order(1, line(11, 111, 1, false));
        pushed(screen, R.id.lvKitchenOrders, "Chicken Rice", "SmartDinein:Kitchen Notification ", "New order at Table 1");
    }

    @Test
    public void readyToServe() {
        asDevice("waiter-device");
        Activity screen = Host.open(new Intent(RuntimeEnvironment.getApplication(), ReadyToServeActivity.class));
        // The order is saved only after the screen is open, so the list can show it only through
        // the reload the push triggers.
        order(2, line(12, 121, 1, false));
        pushed(screen, R.id.lvRtsOrders, "Table 2", "SmartDinein:Ready To Serve Notification ", "Fried Noodles is ready");
    }

    @Test
    public void readyToBill() {
        Activity screen = asDevice("cashier-device");
        // asDevice answers the landing screen, so the push is tested against the screen a cashier
        // really lands on.
        assertEquals(ReadyToBillActivity.class, screen.getClass());
        int id = order(3, line(11, 111, 1, false));
        // Moves the new order on to status 4 before the push, since the ready-to-bill list is
        // expected to show it afterwards.
        call("orderstatus/saveorderstatus/" + id + "/4/101", null);
        pushed(screen, R.id.lvRtsOrders, "Table 3", "SmartDinein:Ready To Bill Notification ", "Table 3 asks for the bill");
    }

    /** The screen still says "no orders" until the push; then it lists the one order and alerts. */
    private static void pushed(Activity screen, int listId, String shown, String title, String message) {
        // A visible "no orders" text here proves that the row checked below came from the push
        // reload and not from the first load.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoOrders).getVisibility());
        push(message);
        assertEquals(View.GONE, screen.findViewById(R.id.txtNoOrders).getVisibility());
        List<String> rows = Host.rows((AbsListView) screen.findViewById(listId));
        // Passing the rows as the message shows the whole list if the count is wrong.
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains(shown));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(title, shadowOf(alert).getTitle().toString());
        assertEquals(message, shadowOf(alert).getMessage().toString());
        // The click only posts the dismissal to the main looper, so the looper is idled before
        // isShowing is checked.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
    }
}
