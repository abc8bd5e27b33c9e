/*
 * Walks a waiter's work through the real screens: routing table taps by their running orders,
 * delivery details, the category menu with search and plus/minus, dish customisation, open dishes,
 * the cart of running orders, confirming to the kitchen, ready-to-serve with voids, and
 * acknowledging a diner's order. Orders are seeded with saveOrder, which posts through
 * OrdersFacade.SendConfirmOrder and answers AppCache.NewOrderID. Results are read back from
 * screens through Host.rows and Host.texts, or from the server store through serverOrder and
 * kitchenQueue. OrderBag.CurrentOrder is the open cart the screens share, so each test clears it,
 * the running orders and the delivery fields first. Rows are built with getView and a null
 * convertView, giving fresh rows with live buttons.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import common.AppCache;
import common.OrderBag;
import facades.CategoryFacade;
import facades.OrdersFacade;
import models.DishCategoriesModel;
import models.FilterModel;
import models.OrderDetailsViewModel;
import models.OrderShipmentsModel;
import models.OrdersViewModel;
import nordebex.smartdinein.R;
import support.Host;

/** The waiter's jobs (issue 12), each through the screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WaiterJobsTest {

    @Before
    public void fresh() {
        Host.freshServer();
        // These are statics shared by all screens; a cart or delivery left by one test would
        // change where the next test's table taps lead.
        OrderBag.CurrentOrder = null;
        OrderBag.RunningOrders = null;
        AppCache.IsDelivery = false;
        AppCache.DeliveryCustomerName = AppCache.DeliveryPhoneNo = AppCache.DeliveryShippingAddress = null;
    }

    // ---- jobs

    @Test
    public void job1_tableTapRoutesByItsRunningOrders() {
        // Table 1 gets one running order, table 2 two and table 3 none, which sets up the three
        // routes tried below.
        int one = saveOrder(101, 1, 2, 111);
        int two = saveOrder(101, 2, 2, 121), three = saveOrder(101, 2, 2, 211);
        Activity tables = Host.signIn("waiter-device");

        // A table with no running order goes straight to the order screen.
        tapTable(tables, "Table 3");
        assertTrue(Host.next() instanceof WaiterOrderActivity);
        tapTable(tables, "delivery");
        assertTrue(Host.next() instanceof DeliveryDetailActivity);
        assertTrue(AppCache.IsDelivery);

        // A table with exactly one running order loads it into the cart. The badge counts its one
        // line, and the Ordered button is shown for an order that is already saved.
        tapTable(tables, "Table 1");
        Activity order = Host.next();
        assertTrue(order instanceof WaiterOrderActivity);
        assertEquals(Integer.valueOf(one), OrderBag.CurrentOrder.OrderID);
        assertEquals("1", cartCount(order));
        assertEquals(View.VISIBLE, order.findViewById(R.id.btnOrdered).getVisibility());

        // A table with two running orders opens the cart screen listing both.
        tapTable(tables, "Table 2");
        Activity cart = Host.next();
        assertTrue(cart instanceof WaiterCartActivity);
        String rows = Host.rows(cart.findViewById(R.id.lvRunningOrders)).toString();
        assertTrue(rows, rows.contains("Order : #" + two) && rows.contains("Order : #" + three));
    }

    @Test
    public void job2_deliveryDetailsFillFromAKnownPhoneAndAreRequired() {
        synchronized (BackendServer.Lock) {
            // A shipment already stored under this phone number is what the details screen looks
            // up.
            OrderShipmentsModel known = new OrderShipmentsModel();
            known.PhoneNo = "6598765432";
            known.CustomerName = "Ivy Chua";
            known.ShippingAddress = "8 Bay Road";
            BackendServer.store().Shipments.add(known);
        }
        tapTable(Host.signIn("waiter-device"), "delivery");
        Activity details = Host.next();
        EditText phone = details.findViewById(R.id.txtPhoneNumber), name = details.findViewById(R.id.txtCustomerName),
                address = details.findViewById(R.id.txtaddress);
        phone.requestFocus();
        phone.setText("6598765432");
        // Moving focus off the phone field triggers the lookup, and settling lets its answer fill
        // name and address.
        name.requestFocus();
        Host.settle();
        assertEquals("Ivy Chua", name.getText().toString());
        assertEquals("8 Bay Road", address.getText().toString());

        // With only the address empty the toast names the address; with both empty it names the
        // customer, so the name is checked first.
        address.setText("");
        details.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Address ", ShadowToast.getTextOfLatestToast());
        name.setText("");
        details.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Customer Name", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a screen.
        assertNull(started());

        name.setText("Ivy Chua");
        address.setText("9 Bay Road");
        details.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Host.next() instanceof WaiterOrderActivity);
        // The address typed after the lookup is the one kept for the delivery.
        assertEquals("9 Bay Road", AppCache.DeliveryShippingAddress);
    }

    @Test
    public void job3_menuByCategorySearchAndPlusMinusFollowTheCart() {
        tapTable(Host.signIn("waiter-device"), "Table 1");
        // Clearing the cached menu makes the order screen request it from the server.
        AppCache.Categories = null;
        Activity order;
        synchronized (BackendServer.Lock) { // holds the menu's request: a search typed before the menu comes does nothing
            // The intent started by the table tap is taken from the queue and built here by hand,
            // so the query can be set while the lock still holds back the menu.
            order = Robolectric.buildActivity(WaiterOrderActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            ((SearchView) order.findViewById(R.id.search)).setQuery("RICE", false);
        }
        // Settling releases the menu; the "RICE" typed earlier must not have filtered it, so all
        // three categories are listed.
        Host.settle();
        ExpandableListView menu = order.findViewById(R.id.cat_List);
        assertEquals(Arrays.asList("Mains", "Drinks", "Others"), groups(menu));
        // The open dish's row, reused for a dish, shows that dish's plus and minus again.
        View reused = dish(menu, 2, 0);
        // Passing the open dish's row as convertView takes the adapter's recycling path.
        menu.getExpandableListAdapter().getChildView(0, 0, false, reused, menu);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.pnlOrder).getVisibility());

        ((SearchView) order.findViewById(R.id.search)).setQuery("NOODLE", false);
        assertEquals(Arrays.asList("Mains"), groups(menu));
        View row = dish(menu, 0, 0);
        assertEquals("Fried Noodles | Hot Kitchen | Regular : $6.00   | Delivery : $7.00   | - | 0 | +", Host.texts(row));
        // Two plus taps set the row's count to 2 but the badge to 1, because the badge counts
        // lines and the row counts quantity.
        row.findViewById(R.id.btnDishpluse).performClick();
        row.findViewById(R.id.btnDishpluse).performClick();
        assertEquals("2", ((TextView) row.findViewById(R.id.lblDishCount)).getText().toString());
        assertEquals("1", cartCount(order));
        OrderDetailsViewModel line = OrderBag.CurrentOrder.Details.get(0);
        // The line holds portion 121, quantity 2 and the tapped table's name.
        assertEquals(Arrays.asList(121, 2, "Table 1"), Arrays.asList(line.DishPortionID, line.Quantity, OrderBag.CurrentOrder.TableName));

        // Each minus takes one off the quantity. At 0 the line goes, and with no lines left the
        // whole cart is cleared and the badge reads 0.
        row.findViewById(R.id.btnDishMinus).performClick();
        assertEquals("1", ((TextView) row.findViewById(R.id.lblDishCount)).getText().toString());
        row.findViewById(R.id.btnDishMinus).performClick();
        assertEquals("0", ((TextView) row.findViewById(R.id.lblDishCount)).getText().toString());
        assertNull(OrderBag.CurrentOrder);
        assertEquals("0", cartCount(order));

        // a reload that fails keeps the stored menu
        synchronized (BackendServer.Lock) {
            // With the server's categories gone, the reload below gets no menu.
            BackendServer.store().Categories = null;
        }
        AppCache.Categories = null;
        new CategoryFacade(order).LoadCategories(AppCache.MyRestaurant.RestaurantID);
        Host.settle();
        // The failed reload must leave the menu stored under "DishCategories".
        assertTrue(AppCache.GetLocalCacheByName("DishCategories").CacheValue.contains("Mains"));
    }

    @Test
    public void job4_customisingADishShowsInTheCartLines() {
        tapTable(Host.signIn("waiter-device"), "Table 1");
        Activity order = Host.next();
        tapDish(order.findViewById(R.id.cat_List), 0, 0);
        Dialog popup = ShadowDialog.getLatestDialog();
        // Portion buttons use the portion id as their view id. 112 is the portion the cart later
        // shows as Large.
        popup.findViewById(112).performClick();
        Host.settle();
        find(popup.getWindow().getDecorView(), "Extra Egg").performClick();
        // Scrolling rebinds a holder of the unchecked Extra Chilli to the checked Extra Egg.
        RecyclerView modifiers = popup.findViewById(R.id.grvModifiers);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> boxes = modifiers.getAdapter();
        // A holder bound to position 1 and then to 0 must end showing position 0's checked box
        // without adding or dropping a modifier, so only Extra Egg stays on the line.
        RecyclerView.ViewHolder holder = boxes.createViewHolder(modifiers, 0);
        boxes.bindViewHolder(holder, 1);
        boxes.bindViewHolder(holder, 0);
        assertEquals(1, OrderBag.CurrentOrder.Details.get(0).Modifiers.size());
        // Add raises the current line's quantity, shown as " x 2".
        popup.findViewById(R.id.btnaddDish).performClick();
        assertEquals(" x 2", ((TextView) popup.findViewById(R.id.tvDishCount)).getText().toString());
        // Checking take-away and adding a new customisation leaves two lines in the popup.
        popup.findViewById(R.id.chkIsTakeAway).performClick();
        popup.findViewById(R.id.btnAddNewOrderCustomization).performClick();
        assertEquals(2, Host.rows(popup.findViewById(R.id.lvOrderModifiers)).size());
        // Reselecting the take-away line at an ordinary table keeps its choice.
        ((ListView) popup.findViewById(R.id.lvOrderModifiers)).performItemClick(null, 0, 0);
        assertTrue(((CheckBox) popup.findViewById(R.id.chkIsTakeAway)).isChecked());
        // After close, the badge counts the two lines.
        popup.findViewById(R.id.btnClose).performClick();
        Host.settle();
        assertEquals("2", cartCount(order));

        order.findViewById(R.id.btnCart).performClick();
        // Each line shows unit price x quantity = subtotal. Take-away Large is 7.0 x 2 = 14.0, and
        // the Extra Egg's 1.0 is shown apart from that subtotal, not added into it.
        assertEquals(Arrays.asList(
                "Chicken Rice | take away | Remove | Large |  : 7.0 x 2 =  | 14.0 | Extra Egg, | = 1.0",
                "Chicken Rice | Remove | Regular |  : 5.0 x 1 =  | 5.0"), cartLines(Host.next(), 0));
    }

    @Test
    public void job5_openDishNeedsNameQuantityAndPrice() {
        tapTable(Host.signIn("waiter-device"), "Table 1");
        Activity order = Host.next();
        // Group 2 is Others, whose first dish is the open dish with name, quantity and price
        // fields.
        tapDish(order.findViewById(R.id.cat_List), 2, 0);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.txtDishName)).setText("Birthday Cake");
        // One plus tap before submit; without a price, submit is refused and no cart is made.
        popup.findViewById(R.id.btnPlusQty).performClick();
        popup.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Dish Price", ShadowToast.getTextOfLatestToast());
        assertNull(OrderBag.CurrentOrder);
        ((EditText) popup.findViewById(R.id.txtDishPrice)).setText("12,5");
        popup.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Invalid Dish Quantity or Price", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        assertNull(OrderBag.CurrentOrder);

        ((EditText) popup.findViewById(R.id.txtDishPrice)).setText("12.5");
        popup.findViewById(R.id.btnSubmit).performClick();
        assertFalse(popup.isShowing());
        assertEquals("1", cartCount(order));
        OrderDetailsViewModel line = OrderBag.CurrentOrder.Details.get(0);
        assertEquals(Arrays.asList("Birthday Cake", 2, 12.5), Arrays.asList(line.OpenDishDescription, line.Quantity, line.OrderPortionPrice));
    }

    @Test
    public void job6_cartListsEachOrderOnceAndItsButtonsWork() {
        // Order ids start at 1001, above the Integer cache.
        int a = saveOrder(101, 2, 2, 121), b = saveOrder(101, 2, 2, 211);
        tapTable(Host.signIn("waiter-device"), "Table 2");
        Activity cart = Host.next();
        assertEquals(2, Host.rows(cart.findViewById(R.id.lvRunningOrders)).size());
        // Continue loads order a into the cart.
        row(cart, a).findViewById(R.id.btnContinueOrder).performClick();
        Activity order = Host.next();
        assertEquals(Integer.valueOf(a), OrderBag.CurrentOrder.OrderID);
        dish(order.findViewById(R.id.cat_List), 0, 0).findViewById(R.id.btnDishpluse).performClick();
        // Ordered returns to the cart with a's new Chicken Rice line still unsaved.
        order.findViewById(R.id.btnOrdered).performClick();
        cart = Host.next();
        String rows = Host.rows(cart.findViewById(R.id.lvRunningOrders)).toString();
        // Counting "Order : #" occurrences (split length minus 1) proves each order is listed
        // once, even after a was reopened.
        assertEquals(rows, 2, rows.split("Order : #").length - 1);
        assertTrue(rows, rows.contains("Order : #" + a) && rows.contains("Order : #" + b));
        assertEquals(Arrays.asList("Fried Noodles | Regular |  : 6.0 x 1 =  | 6.0", "Chicken Rice | Remove | Regular |  : 5.0 x 1 =  | 5.0"),
                cartLines(cart, index(cart, a)));

        // The row built last is b's: a delete in a's row reloads a's row only.
        View rowA = row(cart, a), rowB = row(cart, b);
        ListView lines = rowA.findViewById(R.id.lvWaiterOrders);
        // Cancels a's second line, the unsaved Chicken Rice.
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.btncancelOrder).performClick();
        // b's row, built after a's, must still show b's id after the delete.
        assertEquals("Order : #" + b, ((TextView) rowB.findViewById(R.id.lblOrderID)).getText().toString());
        assertEquals(Arrays.asList("Fried Noodles | Regular |  : 6.0 x 1 =  | 6.0"), cartLines(cart, index(cart, a)));
        // With the unsaved line gone, the badge reads 1.
        assertEquals("1", cartCount(cart));
        // Add More and Ordered take a round trip back to the cart without changing a.
        row(cart, a).findViewById(R.id.btnAddMore).performClick();
        Host.next().findViewById(R.id.btnOrdered).performClick();

        // New Order drops the cart at once when all its lines are saved, and asks first when one is not
        // (the first line of a new order has id 0).
        Host.next().findViewById(R.id.btnNewOrder).performClick();
        assertNull(OrderBag.CurrentOrder);
        order = Host.next();
        dish(order.findViewById(R.id.cat_List), 0, 0).findViewById(R.id.btnDishpluse).performClick();
        order.findViewById(R.id.btnCart).performClick();
        cart = Host.next();
        // This time the cart holds an unsaved line, so New Order asks and starts nothing until it
        // is answered.
        cart.findViewById(R.id.btnNewOrder).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure,Do you want to clear previous order?", shadowOf(ask).getMessage().toString());
        assertNull(started());
        // Yes empties the cart and opens a new order screen.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertNull(OrderBag.CurrentOrder);
        assertTrue(Host.next() instanceof WaiterOrderActivity);
    }

    @Test
    public void job7_confirmSavesANewOrderForTheKitchenThenAddsLinesToIt() {
        tapTable(Host.signIn("waiter-device"), "Table 1");
        Activity order = Host.next();
        // One Mains dish and one Drinks dish go into a new order for table 1.
        dish(order.findViewById(R.id.cat_List), 0, 0).findViewById(R.id.btnDishpluse).performClick();
        dish(order.findViewById(R.id.cat_List), 1, 0).findViewById(R.id.btnDishpluse).performClick();
        order.findViewById(R.id.btnCart).performClick();
        Activity cart = Host.next();
        ((ListView) cart.findViewById(R.id.lvRunningOrders)).getAdapter().getView(0, null, null)
                .findViewById(R.id.btnConfirm).performClick();
        Activity tables = Host.next();
        assertTrue(tables instanceof TablesActivity);
        // The id of the order just saved is read from AppCache.NewOrderID, as saveOrder does.
        int id = AppCache.NewOrderID;
        OrdersViewModel saved = serverOrder(id);
        // Status 2, waiter 101, table 1, and price 7.5, which is Chicken Rice's 5.0 plus 2.5 for
        // the drink.
        assertEquals(Arrays.asList(2, 101, 1, 7.5), Arrays.asList(saved.CurrentStatusID, saved.WaiterID, saved.RestaurantTableID, saved.Price));
        assertNull(OrderBag.CurrentOrder);
        // Only Chicken Rice reaches the chef's kitchen queue; the drink's line does not.
        assertEquals(Arrays.asList(id + ": Chicken Rice"), kitchenQueue());

        tapTable(tables, "Table 1");
        order = Host.next();
        // Table 1 now has one running order, so the tap reloads that saved order into the cart.
        assertEquals(Integer.valueOf(id), OrderBag.CurrentOrder.OrderID);
        dish(order.findViewById(R.id.cat_List), 0, 1).findViewById(R.id.btnDishpluse).performClick();
        order.findViewById(R.id.btnOrdered).performClick();
        cart = Host.next();
        row(cart, id).findViewById(R.id.btnConfirm).performClick();
        assertTrue(Host.next() instanceof TablesActivity);
        // Confirming again adds lines to the saved order: there is still one order on the server,
        // now with 3 lines.
        synchronized (BackendServer.Lock) {
            assertEquals(1, BackendServer.store().Orders.size());
        }
        assertEquals(3, serverOrder(id).Details.size());
        assertEquals(Arrays.asList(id + ": Chicken Rice", id + ": Fried Noodles"), kitchenQueue());
    }

    @Test
    public void job8_readyToServeListsLineStatesServesOnlyWhenAllAreReadyAndVoidsADish() {
        // Orders a (table 1, two lines) and b (table 3) belong to waiter 101. The third order
        // belongs to waiter 104 and must not be listed for 101.
        int a = saveOrder(101, 1, 2, 111, 211), b = saveOrder(101, 3, 2, 121), other = saveOrder(104, 2, 2, 111);
        OrdersFacade chef = new OrdersFacade(RuntimeEnvironment.getApplication());
        // The chef marks a's first line, Chicken Rice, ready, and the settle lets the server
        // record it.
        chef.GoToReadyToServe(serverOrder(a).Details.get(0).OrderDetailPortionID, a);
        Host.settle();
        Host.signIn("waiter-device").findViewById(R.id.btnServe).performClick();
        Activity rts = Host.next();
        String rows = Host.rows(rts.findViewById(R.id.lvRtsOrders)).toString();
        assertTrue(rows, rows.contains("Order : #" + a) && rows.contains("Order : #" + b) && !rows.contains("#" + other));
        assertEquals(Arrays.asList("\uf121 | Chicken Rice | Regular | x | 1 | Void | Hot Kitchen", "\uf12a | Iced Tea | Regular | x | 1 | Void | Bar"),
                dishes(rts, a));

        // a still has a line that is not ready, so serving is refused and a stays at status 2.
        rtsRow(rts, a).findViewById(R.id.btnReadyToServe).performClick();
        assertEquals("This Order not yet served", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(2), serverOrder(a).CurrentStatusID);

        ListView lines = rtsRow(rts, a).findViewById(R.id.lvRtsOrderItems);
        // Voids a's second line, Iced Tea. An empty reason is refused with a toast before anything
        // is sent.
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.btnDishVoid).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.btnOkVoid).performClick();
        assertEquals("Invalid reason.", ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.txtDetails)).setText("Spilt");
        reason.findViewById(R.id.btnOkVoid).performClick();
        // The void reloads the screen. The line is now at detail status 5 and neither line shows
        // Void any more.
        rts = Host.next();
        assertEquals(Integer.valueOf(5), serverOrder(a).Details.get(1).OrderDetailStatusID);
        assertEquals(Arrays.asList("\uf121 | Chicken Rice | Regular | x | 1 | Hot Kitchen", "\uf12a | Iced Tea | Regular | x | 1"), dishes(rts, a));

        // With the only other line voided, serving succeeds: a moves to status 4 and drops off the
        // list, while b stays.
        rtsRow(rts, a).findViewById(R.id.btnReadyToServe).performClick();
        Host.settle();
        assertEquals(Integer.valueOf(4), serverOrder(a).CurrentStatusID);
        rows = Host.rows(rts.findViewById(R.id.lvRtsOrders)).toString();
        assertTrue(rows, !rows.contains("#" + a) && rows.contains("Order : #" + b));

        ListView list = rts.findViewById(R.id.lvRtsOrders);
        // Tapping b's row opens its details dialog.
        list.performItemClick(null, index(list, b), 0);
        String details = Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(details, details.startsWith("Order : #" + b + " | Acknowledge") && details.contains("Waiter ID :101 | Table:  | Table 3"));
    }

    @Test
    public void job8_voidOrderIsRefusedWhileItIsTheOpenCartAndVoidsItOnTheServer() {
        // The cart and the list are loaded apart, so their ids of the same order are distinct Integers.
        int b = saveOrder(101, 3, 2, 121);
        tapTable(Host.signIn("waiter-device"), "Table 3");
        // Opening table 3 loads b as the open cart before going to ready-to-serve.
        Host.next().findViewById(R.id.btnServe).performClick();
        Activity rts = Host.next();
        // Voiding the order that is the open cart is refused with a toast and no reason dialog.
        rtsRow(rts, b).findViewById(R.id.btnVoid).performClick();
        assertEquals("Please Confirm the Cart", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        rts.findViewById(R.id.btnCart).performClick();
        // All of b's lines are saved, so New Order empties the cart without asking, and the void
        // can then go ahead.
        Host.next().findViewById(R.id.btnNewOrder).performClick();
        Host.next().findViewById(R.id.btnServe).performClick();
        rts = Host.next();
        rtsRow(rts, b).findViewById(R.id.btnVoid).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.txtDetails)).setText("Customer left");
        reason.findViewById(R.id.btnOkVoid).performClick();
        rts = Host.next();
        OrdersViewModel voided = serverOrder(b);
        // The voided order has status 5 with the typed reason as its remarks, and the now empty
        // list shows its "no orders" text.
        assertEquals(Arrays.asList(5, "Customer left"), Arrays.asList(voided.CurrentStatusID, voided.Remarks));
        assertEquals(View.VISIBLE, rts.findViewById(R.id.txtNoOrders).getVisibility());
    }

    @Test
    public void job9_pendingDinerOrderIsAcknowledgedToTheKitchen() {
        // Waiter null makes this a diner's order at status 1; the status-2 order below must not
        // appear as pending.
        int diner = saveOrder(null, 1, 1, 111);
        saveOrder(101, 2, 2, 121);
        shadowOf(Host.signIn("waiter-device")).clickMenuItem(R.id.action_pendingOrders);
        Activity pending = Host.next();
        ListView list = pending.findViewById(R.id.lvpendingorder);
        List<String> rows = Host.rows(list);
        assertEquals(rows.toString(), 1, rows.size());
        // The row starts with the status and dish names and ends with the table, with other fields
        // in between.
        assertTrue(rows.get(0), rows.get(0).startsWith("Pending | Chicken Rice, ") && rows.get(0).endsWith(" | TableNumber: Table 1"));
        list.performItemClick(null, 0, 0);
        Activity details = Host.next();
        assertTrue(details instanceof ShoppingCartActivity);
        assertEquals(Arrays.asList("Chicken Rice | Regular |  : 5.0 x 1 =  | 5.0"), Host.rows((ListView) details.findViewById(R.id.lvOrders)));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnAck).getVisibility());
        // Acknowledging sets status 2, assigns waiter 101, and puts the dish in the chef's kitchen
        // queue.
        details.findViewById(R.id.btnAck).performClick();
        Host.settle();
        assertEquals("Acknowledged", ((TextView) details.findViewById(R.id.tvCurrentStatus)).getText().toString());
        OrdersViewModel acknowledged = serverOrder(diner);
        assertEquals(Arrays.asList(2, 101), Arrays.asList(acknowledged.CurrentStatusID, acknowledged.WaiterID));
        assertTrue(kitchenQueue().contains(diner + ": Chicken Rice"));
    }

    // ---- rules the jobs rest on

    @Test
    public void savedLinesAreLockedAndUnsavedOnesHoldTheCartToItsTable() {
        // A line added to a saved order gets id -1; it holds the table as a new order's line 0 does.
        int saved = saveOrder(101, 1, 2, 121);
        tapTable(Host.signIn("waiter-device"), "Table 1");
        Activity order = Host.next();
        tapDish(order.findViewById(R.id.cat_List), 0, 1);
        Dialog popup = ShadowDialog.getLatestDialog();
        // For the saved line, both Add and the portion button 121 are disabled.
        assertEquals(Arrays.asList(false, false), Arrays.asList(popup.findViewById(R.id.btnaddDish).isEnabled(), popup.findViewById(121).isEnabled()));
        popup.findViewById(R.id.btnClose).performClick();
        Host.settle();
        View noodles = dish(order.findViewById(R.id.cat_List), 0, 1);
        // Minus on a saved line is refused with a toast, and the count stays 1.
        noodles.findViewById(R.id.btnDishMinus).performClick();
        assertEquals("1", ((TextView) noodles.findViewById(R.id.lblDishCount)).getText().toString());
        assertEquals("Sorry can not change it is confirmed!", ShadowToast.getTextOfLatestToast());

        // An unsaved line now ties the cart to table 1: tapping table 2 is refused and starts
        // nothing.
        dish(order.findViewById(R.id.cat_List), 0, 0).findViewById(R.id.btnDishpluse).performClick();
        order.findViewById(R.id.btnTables).performClick();
        Activity tables = Host.next();
        tapTable(tables, "Table 2");
        assertEquals("Please confirm previous table orders..", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        // Returning to table 1 keeps the saved order's id, with its saved line plus the new one.
        tapTable(tables, "Table 1");
        assertTrue(Host.next() instanceof WaiterOrderActivity);
        assertEquals(Arrays.asList(saved, 2), Arrays.asList(OrderBag.CurrentOrder.OrderID, OrderBag.CurrentOrder.Details.size()));
    }

    @Test
    public void deliveryAndTakeAwayTablesPriceAndMarkTheirLinesOnTheServer() {
        Activity tables = Host.signIn("waiter-device");
        tapTable(tables, "delivery");
        Activity details = Host.next();
        ((EditText) details.findViewById(R.id.txtCustomerName)).setText("Ivy Chua");
        ((EditText) details.findViewById(R.id.txtPhoneNumber)).setText("6598765432");
        ((EditText) details.findViewById(R.id.txtaddress)).setText("8 Bay Road");
        // All three details filled, so submit goes on to the order screen.
        details.findViewById(R.id.btnSubmit).performClick();
        Activity order = Host.next();
        dish(order.findViewById(R.id.cat_List), 0, 0).findViewById(R.id.btnDishpluse).performClick();
        confirmCart(order);
        OrdersViewModel delivery = serverOrder(AppCache.NewOrderID);
        // The delivery order carries the customer's details, and its line is priced at the
        // Delivery portion, 6.0.
        assertEquals(Arrays.asList("Ivy Chua", "6598765432", "8 Bay Road", "Delivery", 6.0), Arrays.asList(delivery.Customername,
                delivery.PhoneNo, delivery.ShippingAddress, delivery.Details.get(0).PortionName, delivery.Price));
        // After the confirm the delivery state is cleared, so the next table is an ordinary one.
        assertEquals(Arrays.asList(false, null), Arrays.asList(AppCache.IsDelivery, AppCache.DeliveryShippingAddress));

        tapTable(tables, "take away");
        order = Host.next();
        tapDish(order.findViewById(R.id.cat_List), 0, 0);
        // On the take-away table the popup's take-away box is checked and cannot be unchecked.
        CheckBox takeAway = ShadowDialog.getLatestDialog().findViewById(R.id.chkIsTakeAway);
        assertEquals(Arrays.asList(true, false), Arrays.asList(takeAway.isChecked(), takeAway.isEnabled()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        confirmCart(order);
        OrdersViewModel away = serverOrder(AppCache.NewOrderID);
        // The take-away line is marked on the server and priced at the regular 5.0.
        assertEquals(Arrays.asList("take away", true, 5.0), Arrays.asList(away.TableName, away.Details.get(0).IsTakeAway, away.Price));
    }

    // ---- helpers

    // Saves an order as the app posts it (waiter null: a diner's order); answers its id.
    private static int saveOrder(Integer waiter, Integer table, int status, int... portions) {
        OrdersViewModel order = new OrdersViewModel();
        // OrderID -1 and OrderDetailID 0 make the server treat the order and each line as new.
        order.OrderID = -1;
        order.RestaurantID = 18;
        order.WaiterID = waiter;
        // A diner's order has no waiter and is recorded as created by user 105.
        order.CreatedBy = waiter == null ? 105 : waiter;
        order.RestaurantTableID = table;
        order.CurrentStatusID = status;
        order.Details = new ArrayList<>();
        for (int portion : portions) {
            OrderDetailsViewModel line = new OrderDetailsViewModel();
            line.OrderDetailID = 0;
            // The dish id is the portion id without its last digit, e.g. 111 → 11 and 121 → 12.
            line.DishID = portion / 10;
            line.DishPortionID = portion;
            line.Quantity = 1;
            order.Details.add(line);
        }
        new OrdersFacade(RuntimeEnvironment.getApplication()).SendConfirmOrder(order);
        // Settling lets the post finish so that NewOrderID holds this order's id.
        Host.settle();
        return AppCache.NewOrderID;
    }

    private static OrdersViewModel serverOrder(int id) {
        synchronized (BackendServer.Lock) {
            // Read under the lock while the store's order is wrapped in a fresh OrdersViewModel.
            return new OrdersViewModel(BackendServer.store().FindOrder(id));
        }
    }

    private static void tapTable(Activity tables, String name) {
        GridView grid = tables.findViewById(R.id.grvTables);
        // Finds the tile by its shown label and taps it at that position.
        int i = Host.rows(grid).indexOf(name);
        grid.performItemClick(null, i, i);
        Host.settle();
    }

    private static String cartCount(Activity screen) {
        // The badge text on any screen that shows the cart.
        return ((TextView) screen.findViewById(R.id.txtOrderNotification)).getText().toString();
    }

    private static Activity started() {
        // Peeking first means a null answer consumes nothing; only when something was started does
        // Host.next take it.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null ? null : Host.next();
    }
    // Opens the cart and confirms the new order in it.
    private static void confirmCart(Activity order) {
        // Assumes the new order is the cart's first row.
        order.findViewById(R.id.btnCart).performClick();
        Activity cart = Host.next();
        ((ListView) cart.findViewById(R.id.lvRunningOrders)).getAdapter().getView(0, null, null)
                .findViewById(R.id.btnConfirm).performClick();
        assertTrue(Host.next() instanceof TablesActivity);
    }

    private static List<String> groups(ExpandableListView menu) {
        // Category names in adapter order, so after any search filter.
        List<String> names = new ArrayList<>();
        for (int g = 0; g < menu.getExpandableListAdapter().getGroupCount(); g++)
            names.add(((DishCategoriesModel) menu.getExpandableListAdapter().getGroup(g)).Description);
        return names;
    }

    private static View dish(ExpandableListView menu, int group, int child) {
        // A fresh child view with live buttons for the dish at that group and child.
        return menu.getExpandableListAdapter().getChildView(group, child, false, null, menu);
    }

    private static View rtsRow(Activity rts, int orderId) {
        // Builds the ready-to-serve row of the order, found by its "Order : #id" text.
        ListView orders = rts.findViewById(R.id.lvRtsOrders);
        return orders.getAdapter().getView(index(orders, orderId), null, orders);
    }

    private static List<String> dishes(Activity rts, int orderId) {
        return Host.rows(rtsRow(rts, orderId).findViewById(R.id.lvRtsOrderItems));
    }

    // The lines orders/getkitchenorders gives the chef's kitchen, as the kitchen display asks for them.
    private static List<String> kitchenQueue() {
        FilterModel filter = new FilterModel();
        filter.RestaurantID = 18;
        // Asks only for status 2, for restaurant 18 and the kitchen of chef 102's device.
        filter.StatusIDs = new ArrayList<>(Arrays.asList(2));
        synchronized (BackendServer.Lock) {
            filter.KitchenID = BackendServer.store().FindUser(102).HisUserDevice.KitchenID;
        }
        OrdersFacade kitchen = new OrdersFacade(RuntimeEnvironment.getApplication());
        kitchen.GetKitchenOrders(filter);
        // Settling lets GetKitchenOrders fill BindableKitchenDisply before it is read.
        Host.settle();
        List<String> lines = new ArrayList<>();
        for (OrdersViewModel each : kitchen.BindableKitchenDisply)
            for (OrderDetailsViewModel line : each.Details) lines.add(each.OrderID + ": " + line.Description);
        return lines;
    }

    private static int index(Activity cart, int orderId) {
        return index(cart.findViewById(R.id.lvRunningOrders), orderId);
    }

    private static int index(AbsListView list, int orderId) {
        List<String> rows = Host.rows(list);
        // Answers the first row whose text contains "Order : #" and the id.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains("Order : #" + orderId)) return i;
        // Fails the test with the rows it searched, so a missing order shows what was listed.
        throw new AssertionError(orderId + " not in " + rows);
    }

    private static View row(Activity cart, int orderId) {
        ListView orders = cart.findViewById(R.id.lvRunningOrders);
        return orders.getAdapter().getView(index(cart, orderId), null, orders);
    }

    private static void tapDish(ExpandableListView menu, int group, int child) {
        // The group must be expanded for the child to have a flat list position to click.
        menu.expandGroup(group);
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        menu.performItemClick(null, flat, 0);
        Host.settle();
    }

    private static List<String> cartLines(Activity cart, int row) {
        // Lines of the order at that cart row, read from a freshly built row.
        ListView orders = cart.findViewById(R.id.lvRunningOrders);
        return Host.rows(orders.getAdapter().getView(row, null, orders).findViewById(R.id.lvWaiterOrders));
    }

    private static View find(View root, String text) {
        // Depth-first search for a TextView whose whole text equals the given text; answers null
        // if there is none.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
