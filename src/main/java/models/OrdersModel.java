/*
 * Order entity holding restaurant, waiter, table, guest count, amounts as Strings, remarks,
 * customer contact, an online flag, created/modified fields and an ObjectState integer. Navigation
 * fields can carry the detail lines, restaurant, status, table, status history and taxes; each
 * list element points back through its own OrderID.
 */
package models;

import java.util.ArrayList;

public class OrdersModel {

    private static final long serialVersionUID = 14668479L;

    //Properties
    //Primary Key
    public int OrderID;
    public int RestaurantID;
    public int WaiterID;
    public String Price;
    public String Discount;
    public String GrandTotal;
    public String Remarks;
    public int RestaurantTableID;
    public int GuestCount;
    //Denote: Valid or Invalid order
    public Boolean IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
    public String CustomerPhoneNumber;
    public String ShippingAddress;
    public Boolean IsOnlineOrder;

    //Logical Properties
    public int ObjectState;

    //Navigation Properties
    public ArrayList<OrderDetailsModel> OrderDetails;
    public RestaurantsModel CurrentRestaurant;
    public StatusModel Status;
    public RestaurantTablesModel RestaurantTables;
    public ArrayList<OrderStatusModel> OrderStatus;
    public ArrayList<OrderTaxesModel> OrderTaxList;
}
