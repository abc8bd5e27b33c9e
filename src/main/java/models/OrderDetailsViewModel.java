/*
 * Flattened view of one order line, combining detail, portion, status, kitchen and order values
 * with its modifiers. The copy constructor gives the new instance a fresh Modifiers list of new
 * OrderModifiersViewModel copies, so adding, removing or editing modifiers on the copy leaves the
 * source untouched; every other field is a plain assignment.
 */
package models;

import java.util.ArrayList;

public class OrderDetailsViewModel {
//Properties

    public Integer OrderDetailID;
    public Integer DishID;
    public String Description;
    public Double OrderDetailPrice;
    public Integer DishPortionID;
    public Double OrderPortionPrice;
    public Integer Quantity;
    public Integer OrderDetailStatusID;
    public String OrderDetailStatusName;
    public Boolean IsTakeAway;
    public String PortionName;
    public String KitchenName;
    public ArrayList<OrderModifiersViewModel> Modifiers;
    // IsBuffetMainDish hold the value of a buffet dish
    public Boolean IsBuffetMainDish;

    //View properties
    public Integer OrderID;
    public String OrderCreatedDate;
    public String TableName;
    public String OpenDishDescription;
    public Integer KitchenID;
    public Integer OrderDetailPortionID;

    /**
     * ObjectState is an Integer here, so it can be null, unlike the int ObjectState in the entity
     * models.
     */
    public Integer ObjectState;

    /**
     * Leaves every field null, since all are object types; Modifiers stays null rather than empty.
     */
    public OrderDetailsViewModel() {

    }

    /**
     * Copy constructor; the argument must be non-null, or the first field read throws a
     * NullPointerException. Strings and boxed numbers are shared, which is harmless because they
     * are immutable.
     */
    public OrderDetailsViewModel(OrderDetailsViewModel MyOrderDetailsViewModel) {
        OrderDetailID = MyOrderDetailsViewModel.OrderDetailID;
        DishID = MyOrderDetailsViewModel.DishID;
        Description = MyOrderDetailsViewModel.Description;
        OrderDetailPrice = MyOrderDetailsViewModel.OrderDetailPrice;
        DishPortionID = MyOrderDetailsViewModel.DishPortionID;
        KitchenID = MyOrderDetailsViewModel.KitchenID;
        OrderPortionPrice = MyOrderDetailsViewModel.OrderPortionPrice;
        Quantity = MyOrderDetailsViewModel.Quantity;
        OrderDetailStatusID = MyOrderDetailsViewModel.OrderDetailStatusID;
        OrderDetailStatusName = MyOrderDetailsViewModel.OrderDetailStatusName;
        IsTakeAway = MyOrderDetailsViewModel.IsTakeAway;
        PortionName = MyOrderDetailsViewModel.PortionName;
        KitchenName = MyOrderDetailsViewModel.KitchenName;

        // copy the modifiers list
        Modifiers = new ArrayList<>();
        if (MyOrderDetailsViewModel.Modifiers != null && MyOrderDetailsViewModel.Modifiers.size() > 0) {
            for (OrderModifiersViewModel EachOrderModifiersViewModel : MyOrderDetailsViewModel.Modifiers) {
                // Each modifier goes through its own copy constructor, so the two lists never
                // share modifier objects; a null element in the source list would throw here.
                Modifiers.add(new OrderModifiersViewModel(EachOrderModifiersViewModel));
            }
        }

        IsBuffetMainDish = MyOrderDetailsViewModel.IsBuffetMainDish;
        OrderID = MyOrderDetailsViewModel.OrderID;
        TableName = MyOrderDetailsViewModel.TableName;
        OrderCreatedDate = MyOrderDetailsViewModel.OrderCreatedDate;
        OrderDetailPortionID = MyOrderDetailsViewModel.OrderDetailPortionID;
        OpenDishDescription = MyOrderDetailsViewModel.OpenDishDescription;

        ObjectState = MyOrderDetailsViewModel.ObjectState;
    }
}
