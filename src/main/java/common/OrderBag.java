/*
 * Keeps one in-progress restaurant order in static state and gives static operations that build
 * and change it: adding or removing one unit of a dish portion, attaching or removing modifiers,
 * deleting lines and recomputing prices. CurrentOrder is created on the first add through
 * CreateNewOrder and set back to null when its last line is removed or when the user confirms the
 * clear dialog, so null means an empty bag. Lines not yet saved carry an OrderDetailID below 1,
 * and only those are counted up or down; lines with an ID of 1 or more are left as they are.
 * Per-dish counts go back to callers as strings.
 */
package common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import models.DishPortionsModel;
import models.DishesModel;
import models.ModifiersModel;
import models.OrderDetailModifiersModel;
import models.OrderDetailPortionsModel;
import models.OrderDetailsModel;
import models.OrderDetailsViewModel;
import models.OrderModifiersViewModel;
import models.OrdersViewModel;

import utils.LogHelper;

/**
 * The constructor exists only to store a Context for the dialog; everything else works on static
 * fields shared by every caller.
 */
public class OrderBag {

    /**
     * Static, so the last constructed OrderBag decides which Context every later dialog is built
     * on.
     */
    static Context DialogContext;

    public OrderBag(Context context) {
        this.DialogContext = context;
    }

    /**
     * The dialog is built on DialogContext from the constructor; the context argument is only
     * written to the log.
     */
    public void ShowDialogueBox(Context context) {

        try {

            Log.d("MyApp", "c.getApplicationContext() : " + context.getApplicationContext());

            AlertDialog.Builder builder = new AlertDialog.Builder(DialogContext);

            builder.setTitle("Confirm");

            builder.setMessage("Your previous restaurant order is pending,Do you want to clear?");

            // YES drops the whole pending order by nulling CurrentOrder, so the next add starts a
            // fresh order through CreateNewOrder.
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    CurrentOrder = null;

                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });

            // AlertDialog.show must run on the UI thread, so callers must invoke this from it.
            builder.show();


            } catch (Exception ex) {
                LogHelper.HandleException (ex);
             }
       }


    /*Add or Remove Dish Items*/

    public static double TotalAmount = 0;
    /**
     * The bag itself; every static method below reads or replaces it.
     */
    public static OrdersViewModel CurrentOrder;
    public static ArrayList<OrdersViewModel> RunningOrders;
    /**
     * Written by RemoveOneItemFromOrder with the portion it worked on; -2 is the value before any
     * removal.
     */
    public static int SelectedDishPortionId = -2;
    public static int SelectOrderDetailId = -1;
    public static ArrayList<OrdersViewModel> MyOrders;
    /**
     * Sets the quantity on the line that matches the dish, the portion and the given line's ID,
     * and returns that quantity as text. If no order exists yet it creates one with a single line
     * through AddItemInOrder, forces that line to the given quantity and returns "1". When an
     * order exists but nothing matches, null is returned and nothing changes.
     */
    private static String UpdateOrderCount(DishesModel ThatDish, OrderDetailsViewModel ThatOrderDetail, DishPortionsModel SelectedDishPortion, Integer Quantity) {
        String result = null;
        try {

            if (CurrentOrder != null) {
                for (OrderDetailsViewModel item : CurrentOrder.Details) {

                    // Both IDs are compared as strings, so boxed and primitive values of equal
                    // number match.
                    if (String.valueOf(item.DishID).equals(String.valueOf(ThatDish.DishID))&&
                            String.valueOf(item.DishPortionID).equals(String.valueOf(SelectedDishPortion.DishPortionID))) {


                        if (ThatOrderDetail.OrderDetailID == item.OrderDetailID) {

                            item.Quantity = Quantity;
                            item.DishPortionID = SelectedDishPortion.DishPortionID;
                            result = String.valueOf(Quantity);
                            break;
                        }

                    }

                }
            }
            else {


                AddItemInOrder(ThatDish, SelectedDishPortion, Quantity, false,null);
                OrderDetailsViewModel SelectedOrderDetail = CurrentOrder.Details.get(0);
                SelectedOrderDetail.Quantity = Quantity;
                SelectedOrderDetail.DishPortionID = SelectedDishPortion.DishPortionID;

                result = "1";

            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
        return result;
    }
    /**
     * Adds one unit of a dish, using the given portion or else the default from
     * CheckDeliveryPortion. Example: an unsaved line holding 2 is found, DishCount becomes 3,
     * UpdateOrderCount stores 3 and "3" is returned. With no matching unsaved line a zero-quantity
     * line is added first and ends at 1. A line with an ID of 1 or more leaves DishCount at 0, so
     * the count passed on is 1.
     */
    public static String AddOneMoreItemToOrder(DishesModel SelectedDish, DishPortionsModel SelectedPortionModel) {

        String result = null;
        try {
            DishPortionsModel SelectedPortion = CheckDeliveryPortion(SelectedDish);

            if (SelectedPortionModel != null)
                SelectedPortion = SelectedPortionModel;

            OrderDetailsViewModel SelectedOrderDetail = GetOrderDetail(SelectedPortion.DishPortionID);
            int DishCount = 0;

            // When no order exists, no line is added here; UpdateOrderCount then creates the order
            // and its first line itself.
            if (SelectedOrderDetail == null && CurrentOrder != null)
                SelectedOrderDetail = AddItemInOrder(SelectedDish, SelectedPortion, 0, false,null);

            if (SelectedOrderDetail != null && SelectedOrderDetail.OrderDetailID < 1)
                DishCount = SelectedOrderDetail.Quantity;

            DishCount++;

            result = UpdateOrderCount(SelectedDish, SelectedOrderDetail, SelectedPortion, DishCount);

            // In waiter mode the caller gets the dish total over all its portions rather than this
            // portion's count.
            if (AppCache.IsWaiter)
                result = GetExisitOrderCount(SelectedDish);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
            result = null;
        }

        return result;
    }
    /**
     * Removes one unit of a dish portion and returns the new count as text, "0" when the line is
     * gone or absent, or null when the line is already saved (ID of 1 or more), since saved lines
     * cannot be decremented here.
     */
    public static String RemoveOneItemFromOrder(DishesModel SelectedDish, DishPortionsModel SelectedPortionModel) {

        String result = null;

        try {
            DishPortionsModel SelectedPortion;

            if (SelectedPortionModel != null)
                SelectedPortion = SelectedPortionModel;
            else
                SelectedPortion = CheckDeliveryPortion(SelectedDish);

            SelectedDishPortionId = SelectedPortion.DishPortionID;
            OrderDetailsViewModel SelectedOrderDetail = GetOrderDetail(SelectedPortion.DishPortionID);

            if (SelectedOrderDetail != null) {
                int DishCount = SelectedOrderDetail.Quantity;

                if (SelectedOrderDetail.OrderDetailID >= 1)
                    result = null;
                else if (DishCount != 0) {
                    DishCount--;
                    result = "0";
                    // Example: quantity 1 becomes 0, so the line is removed and "0" returned;
                    // quantity 3 becomes 2 and goes through UpdateOrderCount, returning "2".
                    if (DishCount == 0)
                        RemoveItemInOrder(SelectedOrderDetail.OrderDetailID, Integer.valueOf(result));
                    else
                    {
                        result = UpdateOrderCount(SelectedDish, SelectedOrderDetail, SelectedPortion, DishCount);

                        if (AppCache.IsWaiter)
                            result = GetExisitOrderCount(SelectedDish);
                    }

                } else
                    result = "0";
            } else
                result = "0";

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
            result = null;
        }
        return result;
    }
    /**
     * Returns the quantity of the first line with this portion, saved or not, or "0" when there is
     * no order or no such line.
     */
    public static String GetSelectedPortionCount(Integer DishPortionID) {
        String result = "0";

        if (CurrentOrder != null) {
            for (OrderDetailsViewModel eachitem : CurrentOrder.Details) {
                if (eachitem.DishPortionID.equals(DishPortionID)) {
                    result = String.valueOf(eachitem.Quantity);
                    break;
                }

            }
        }
        return result;
    }

    /**
     * Sums quantities of every line for the dish across all portions; for example lines of 2 and 1
     * give "3". Returns "0" without an order or on any exception.
     */
    public static String GetExisitOrderCount(DishesModel EachDish) {

        try {
            Integer DishCount = 0;
            if (CurrentOrder != null) {
                for (OrderDetailsViewModel eachitem : CurrentOrder.Details) {
                    if (eachitem.DishID == EachDish.DishID)
                        DishCount += eachitem.Quantity;

                }
                return String.valueOf(DishCount);
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }

        return "0";
    }
    /**
     * In delivery mode picks the first portion whose description contains "Delivery", falling back
     * to the first portion; otherwise always the first. An empty portion list throws
     * IndexOutOfBoundsException to the caller.
     */
    public static DishPortionsModel CheckDeliveryPortion(DishesModel SelectedDish) {
        DishPortionsModel SelectedPortion;
        if (AppCache.IsDelivery == true) {
            //it should be matched with Actual Delivery Name in DishPorition.Portion
            DishPortionsModel DeliveryDishPortion = null;
            for (DishPortionsModel item : SelectedDish.DishPortions) {
                if (item.Portions.Description.contains("Delivery")) {
                    DeliveryDishPortion = item;
                    break;
                }
            }
            if (DeliveryDishPortion != null)
                SelectedPortion = DeliveryDishPortion;
            else
                SelectedPortion = SelectedDish.DishPortions.get(0);
        } else {
            SelectedPortion = SelectedDish.DishPortions.get(0);
        }

        return SelectedPortion;
    }
    /**
     * Flags every line as take-away when the table name contains "take away" in any letter case;
     * with no order or no lines nothing happens.
     */
    public static void UpdateTakeAway() {
        if (AppCache.TableNo.toLowerCase().contains("take away") && CurrentOrder != null) {
            if (CurrentOrder.Details.size() > 0) {
                for (OrderDetailsViewModel item : CurrentOrder.Details) {
                    item.IsTakeAway = true;
                }
            }
        }
    }

    //region bag Operation

    public static OrderDetailsViewModel AddItemInOrder(DishesModel SelectedDish, DishPortionsModel SelectedDishPortion, Integer Quantity, Boolean IsTakeAway, String OpenDishDescription) {
        // CurrentOrder is assigned before the line is built because CreateOrderDetailViewModel
        // derives the new line's ID from CurrentOrder.Details. On any exception the error is
        // logged and null returned.
        try {
            OrderDetailsViewModel NewOrderDetail;
            if (CurrentOrder == null) {
                CurrentOrder = CreateNewOrder();
                if (CurrentOrder != null)
                    CurrentOrder.Details.add(CreateOrderDetailViewModel(Double.valueOf(SelectedDishPortion.Price), Quantity, SelectedDish, SelectedDishPortion, IsTakeAway, OpenDishDescription));
                // On a new order the added line is the only one, so index 0 is it.
                NewOrderDetail = CurrentOrder.Details.get(0);
            } else {
                NewOrderDetail = CreateOrderDetailViewModel(Double.valueOf(SelectedDishPortion.Price), Quantity, SelectedDish, SelectedDishPortion, IsTakeAway, OpenDishDescription);
                CurrentOrder.Details.add(NewOrderDetail);
            }
            return NewOrderDetail;
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
        return null;
    }

    /**
     * Only unsaved lines (ID 0 or below) are matched, so a saved line for the same portion is
     * skipped and a new one can be started beside it.
     */
    public static OrderDetailsViewModel GetOrderDetail(Integer SelectedDishPortionId) {
        try {
            if (CurrentOrder != null) {
                for (OrderDetailsViewModel model : CurrentOrder.Details) {
                    if (model.DishPortionID.equals(SelectedDishPortionId) && model.OrderDetailID <= 0)
                        return model;
                }
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }

        return null;
    }
    /**
     * Removes every line with the given ID through the iterator, which avoids a
     * ConcurrentModificationException. An emptied list resets CurrentOrder to null so the bag
     * reads as empty.
     */
    public static void RemoveItemInOrder(Integer SelectedOrderDetailID, Integer Quantity) {
        if (CurrentOrder != null) {
            ArrayList<OrderDetailsViewModel> AllOrderDetails = CurrentOrder.Details;
            Iterator<OrderDetailsViewModel> EachItems = AllOrderDetails.iterator();
            while (EachItems.hasNext()) {
                OrderDetailsViewModel EachItem = EachItems.next();
                if (EachItem.OrderDetailID == SelectedOrderDetailID) {
                    EachItems.remove();
                }
            }
            if (AllOrderDetails.size() == 0) {
                CurrentOrder = null;
            } else {
                CurrentOrder.Details = AllOrderDetails;
            }
        }
    }
    /**
     * Starts an order with OrderID -1, meaning not yet saved. Waiter mode binds it to the waiter,
     * restaurant and selected table with Acknowledge status; otherwise it is a Pending order for
     * the selected restaurant with no waiter or table. A non-numeric user ID throws
     * NumberFormatException, which is logged and gives null.
     */
    public static OrdersViewModel CreateNewOrder() {
        try {
            OrdersViewModel NewOrder = new OrdersViewModel();
            NewOrder.OrderID = -1;
            if (AppCache.IsWaiter) {
                NewOrder.RestaurantID = AppCache.MyRestaurant.RestaurantID;
                NewOrder.WaiterID = Integer.valueOf(AppCache.HisUserID);
                NewOrder.RestaurantTableID = AppCache.SelectedRestaurantTable.RestaurantTableID;
                NewOrder.CurrentStatusID = AppConstants.OrderStatus.Acknowledge.value;
                NewOrder.TableName = AppCache.SelectedRestaurantTable.TableName;
                NewOrder.CurrentStatusName = AppConstants.OrderStatus.Acknowledge.name();
            } else {
                NewOrder.RestaurantID = AppCache.SelectedRestaurant.RestaurantID;
                NewOrder.WaiterID = null;
                NewOrder.RestaurantTableID = null;
                NewOrder.CurrentStatusID = AppConstants.OrderStatus.Pending.value;
                NewOrder.TableName = null;
                NewOrder.CurrentStatusName = AppConstants.OrderStatus.Pending.name();
            }
            NewOrder.CreatedBy = Integer.valueOf(AppCache.HisUserID);
            NewOrder.GradTotal = null;
            NewOrder.Remarks = null;
            // Delivery details are copied only when present, so fields stay unset otherwise.
            if (AppCache.DeliveryCustomerName != null)
                NewOrder.Customername = AppCache.DeliveryCustomerName;
            if (AppCache.DeliveryPhoneNo != null)
                NewOrder.PhoneNo = AppCache.DeliveryPhoneNo;
            if (AppCache.DeliveryShippingAddress != null)
                NewOrder.ShippingAddress = AppCache.DeliveryShippingAddress;
            NewOrder.Details = new ArrayList<>();
            // Called while CurrentOrder is still null from AddItemInOrder, so this yields 0.0 in
            // that path.
            NewOrder.Price = CalculateOrderPrice();
            NewOrder.ObjectState = AppConstants.ObjectState.Added.value;
            return NewOrder;
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
        return null;
    }
    /**
     * Sums each line's stored OrderDetailPrice without recomputing it; CalculateGrandTotal is the
     * one that refreshes those prices.
     */
    public static Double CalculateOrderPrice() {
        Double TotalPrice = 0.0;
        if (CurrentOrder != null)
            for (OrderDetailsViewModel model : CurrentOrder.Details) {
                TotalPrice += model.OrderDetailPrice;
            }

        return TotalPrice;
    }
    /**
     * Builds an unsaved line from a dish and portion. OrderDetailPrice starts as the item price
     * passed in and is overwritten with quantity and modifiers by CalculateGrandTotal. A null
     * dish, portion, Portions or Kitchens makes the build fail, logging and returning null.
     */
    public static OrderDetailsViewModel CreateOrderDetailViewModel(Double ItemPrice, Integer Quantity, DishesModel Dish, DishPortionsModel SelectedPortion, Boolean IsTakeAway, String OpenDishDescription) {
        try {
            OrderDetailsViewModel NewOrderDetail = new OrderDetailsViewModel();

            // New lines get their ID from the current list size, negated, so the first line gets
            // 0, the second -1 and the third -2; after a removal that ID may be held already, and
            // the new line then goes below the lowest ID held. A value below 1 is what
            // GetOrderDetail and the add/remove counters read as "not yet saved". CurrentOrder
            // must already be assigned when this runs, or this line throws and null is returned.
            if (CurrentOrder.Details != null) {
                NewOrderDetail.OrderDetailID = -1 * CurrentOrder.Details.size();
                for (OrderDetailsViewModel model : CurrentOrder.Details)
                    if (model.OrderDetailID <= NewOrderDetail.OrderDetailID) NewOrderDetail.OrderDetailID = model.OrderDetailID - 1;
            }
            else NewOrderDetail.OrderDetailID = -1;

            NewOrderDetail.OrderDetailPrice = ItemPrice;
            NewOrderDetail.DishID = Dish.DishID;
            NewOrderDetail.Quantity = Quantity;
            NewOrderDetail.DishPortionID = SelectedPortion.DishPortionID;
            NewOrderDetail.Description = Dish.Description;
            NewOrderDetail.KitchenID = Dish.KitchenID;
            NewOrderDetail.OrderPortionPrice = Double.valueOf(SelectedPortion.Price);
            NewOrderDetail.OrderDetailStatusID = AppConstants.OrderStatus.Pending.value;
            NewOrderDetail.OrderDetailStatusName = AppConstants.OrderStatus.Pending.name();
            NewOrderDetail.IsTakeAway = IsTakeAway;
            NewOrderDetail.PortionName = SelectedPortion.Portions.Description;
            NewOrderDetail.KitchenName = Dish.Kitchens.Description;
            NewOrderDetail.OpenDishDescription = OpenDishDescription;
            NewOrderDetail.Modifiers = new ArrayList<>();
            NewOrderDetail.ObjectState = AppConstants.ObjectState.Added.value;
            return NewOrderDetail;
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
        return null;
    }
    /**
     * Copies a menu modifier into a new order modifier marked Added, with its price converted to
     * Double.
     */
    public static OrderModifiersViewModel CreateOrderModifierViewModel(ModifiersModel SelectedModifier) {
        OrderModifiersViewModel NewOrderModifiers = new OrderModifiersViewModel();
        NewOrderModifiers.ModifierID = SelectedModifier.ModifierID;
        NewOrderModifiers.OrderModifierName = SelectedModifier.Description;
        NewOrderModifiers.OrderModiferPrice = Double.valueOf(SelectedModifier.Price);
        NewOrderModifiers.ObjectState = AppConstants.ObjectState.Added.value;

        return NewOrderModifiers;
    }

    /**
     * Matching lines are collected first and removed afterwards, since removing inside the
     * for-each would throw ConcurrentModificationException. With no order the NullPointerException
     * is logged and nothing changes; an emptied list sets CurrentOrder to null.
     */
    public static void DeleteOrderDetail(OrderDetailsViewModel item) {
        try {
            ArrayList<OrderDetailsViewModel>  RemovableDetails=new ArrayList<>();
            for ( OrderDetailsViewModel Eachdata: CurrentOrder.Details) {
                    if (Eachdata.OrderDetailID == item.OrderDetailID) {
                        RemovableDetails.add(Eachdata);
                    }
            }
                CurrentOrder.Details.removeAll( RemovableDetails);

            if (CurrentOrder.Details.size() == 0 )
                CurrentOrder = null;
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }
    /**
     * Removes every modifier with this ID from each line whose ID matches the given line, using
     * the iterator so removal during traversal is allowed.
     */
    public static void RemoveModifiers(ModifiersModel SelectedModifier, OrderDetailsViewModel SelectedDetail) {
        if (CurrentOrder != null) {
            for (OrderDetailsViewModel EachItem : CurrentOrder.Details) {
                if (SelectedDetail.OrderDetailID == EachItem.OrderDetailID && EachItem.Modifiers != null) {
                    Iterator<OrderModifiersViewModel> EachModifiers = EachItem.Modifiers.iterator();
                    while (EachModifiers.hasNext()) {
                        OrderModifiersViewModel EachModifier = EachModifiers.next();
                        if (EachModifier.ModifierID == SelectedModifier.ModifierID) {
                            EachModifiers.remove();
                        }
                    }
                }
            }
        }
    }
    /**
     * Appends a new modifier to each matching line; no duplicate check is made, so adding the same
     * modifier twice gives two entries, both counted in the total.
     */
    public static void AddModifiers(ModifiersModel SelectedModifier, OrderDetailsViewModel SelectedDetail) {
        if (CurrentOrder != null) {
            for (OrderDetailsViewModel EachItem : CurrentOrder.Details) {
                if (SelectedDetail.OrderDetailID == EachItem.OrderDetailID) {
                    EachItem.Modifiers.add(CreateOrderModifierViewModel(SelectedModifier));
                }
            }
        }
    }

    /**
     * Returns the first line for the dish, whatever its portion or saved state, or null.
     */
    public static OrderDetailsViewModel GetOrderDetailsByDishID(Integer DishID) {
        if (CurrentOrder != null)
            for (OrderDetailsViewModel model : CurrentOrder.Details) {
                if (model.DishID.equals(DishID))
                    return model;
            }

        return null;
    }
    /**
     * Recomputes each line's price as portion price times quantity plus the sum of its modifiers,
     * counted once per line rather than per unit, and stores the sum in CurrentOrder.Price.
     * Example: portion 120.0, quantity 2, modifiers 15.0 and 5.0 give 240.0 + 20.0 = 260.0.
     * Without an order or on any exception 0 is returned.
     */
    public static double CalculateGrandTotal() {
        double GrandTotal = 0;
        try {
            if (CurrentOrder != null) {
                if (CurrentOrder.Details != null) {
                    for (OrderDetailsViewModel EachDetail : CurrentOrder.Details) {
                        double ModifierPrice = 0;
                        if (EachDetail.Modifiers != null) {
                            for (OrderModifiersViewModel EachModifier : EachDetail.Modifiers)
                                ModifierPrice += EachModifier.OrderModiferPrice;
                        }
                        EachDetail.OrderDetailPrice = (EachDetail.OrderPortionPrice * EachDetail.Quantity) + ModifierPrice;
                        GrandTotal += EachDetail.OrderDetailPrice;
                    }
                    Log.d("MyApp", "Total" + GrandTotal);
                    CurrentOrder.Price = GrandTotal;
                }
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
            GrandTotal = 0;
        }
        return GrandTotal;
    }

    /**
     * Same result as CalculateGrandTotal, with that call's side effects on line prices and
     * CurrentOrder.Price.
     */
    public static double CalculateTotal() {
        double total = 0;
        try {
            total = CalculateGrandTotal();
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
        return total;
    }
    //endregion

    private static OrderDetailModifiersModel GetOrderDetailModifiersByModifierID(Integer ModifierID, OrderDetailsModel OrderDish) {
        try {
            // Any exception while scanning, such as a null OrderDetailModifiers list, is swallowed
            // and null returned.
            for (OrderDetailModifiersModel model : OrderDish.OrderDetailModifiers) {
                if (model.ModifierID == ModifierID)
                    return model;
            }
        } catch (Exception ex) {

        }
        return null;
    }

    private static OrderModifiersViewModel GetOrderDetailModifierByModifierID(Integer ModifierID, OrderDetailsViewModel OrderDish) {
        try {
            // ModifierID.equals is used, so a null argument throws and ends in the swallowed
            // catch, giving null.
            for (OrderModifiersViewModel model : OrderDish.Modifiers) {
                if (ModifierID.equals(model.ModifierID))
                    return model;
            }
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Returns the given line itself when its portion matches, else null; no other line is
     * searched.
     */
    public static OrderDetailsViewModel GetOrderDetailPortionsByDishPortionID( Integer DishPortionID, OrderDetailsViewModel OrderDetail) {
        try {
            if (OrderDetail.DishPortionID.equals(DishPortionID)) return OrderDetail;

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
        return null;
    }

    /**
     * Builds a portion entry for a persisted order line with a negative ID one below the list
     * size, for example -3 when two entries exist, or -1 when the list is null. The status is
     * Acknowledge once the order has a saved ID above 0, Pending before that, and left unset when
     * there is no current order.
     */
    public static OrderDetailPortionsModel CreateOrderDetailPortion(Integer DishPortionID, Double Price, Integer Quantity, OrderDetailsModel OrderDish) {
        try {
            OrderDetailPortionsModel NewPortion = new OrderDetailPortionsModel();
            NewPortion.CreatedBy = Integer.parseInt(AppCache.HisUserID);
            NewPortion.CreatedDate = AppConstants.StandardDateFormat.format(new Date());
            NewPortion.SeqNo = 1;
            NewPortion.IsActive = "true";
            NewPortion.DishPortionID = DishPortionID;
            NewPortion.OrderDetailID = OrderDish.OrderDetailID;

            if (OrderDish.OrderDetailPortions != null) NewPortion.OrderDetailPortionID = -1 * (OrderDish.OrderDetailPortions.size() + 1);
            else NewPortion.OrderDetailPortionID = -1;

            NewPortion.Price = Price.toString();
            NewPortion.Quantity = Quantity;
            if (CurrentOrder != null) {
                if (CurrentOrder.OrderID > 0)
                    NewPortion.CurrentStatusID = AppConstants.OrderStatus.Acknowledge.value;
                else
                    NewPortion.CurrentStatusID = AppConstants.OrderStatus.Pending.value;
            }
            NewPortion.ObjectState = AppConstants.ObjectState.Added.value;
            return NewPortion;
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
        return null;
    }
    /**
     * Checks only the first line for the dish from GetOrderDetailsByDishID, so a line for the same
     * dish in another portion further down is not found. The description is renamed only when both
     * name and URL are non-null, and the rename happens even if the portion then does not match.
     */
    public static OrderDetailsViewModel ExistsOrderDetailsPortion(int DishID, int DishPortionID, String DishName, String DishUrl) {
        OrderDetailsViewModel ExistsOrderDetails;
        OrderDetailsViewModel ExistDishPortions;
        try {
            ExistsOrderDetails = GetOrderDetailsByDishID(DishID);
            if (ExistsOrderDetails != null) {
                if (DishName != null)
                    if (DishUrl != null)
                        ExistsOrderDetails.Description = DishName;

                ExistDishPortions = GetOrderDetailPortionsByDishPortionID(DishPortionID, ExistsOrderDetails);
            } else ExistDishPortions = null;
            return ExistDishPortions;
        } catch (Exception ex) {

        }
        return null;
    }
    /**
     * Looks the modifier up within the given line; a null line or any exception yields null.
     */
    public static OrderModifiersViewModel ExistsOrderDetailModifier(int DishID, int ModifierID, OrderDetailsViewModel SelectedOrderDetail) {
        OrderModifiersViewModel ExistDishModifier;
        try {
            if (SelectedOrderDetail != null) {
                ExistDishModifier = GetOrderDetailModifierByModifierID(ModifierID, SelectedOrderDetail);

            } else ExistDishModifier = null;

            return ExistDishModifier;
        } catch (Exception ex) {

        }
        return null;
    }


}
