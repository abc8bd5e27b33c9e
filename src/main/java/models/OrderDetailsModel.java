/*
 * One dish line within an order, linked by OrderID and DishID, with its own price, status,
 * take-away flag and created/modified fields. It can carry the full dish record and lists of the
 * chosen portions and modifiers, each pointing back through its OrderDetailID.
 */
package models;

import java.util.ArrayList;

public class OrderDetailsModel {
    private static final long serialVersionUID = 53461533L;
    //Properties
    //Primary Key
    public int OrderDetailID;
    public int OrderID;
    public int DishID;
    public String Description;
    public String ImageUrl;
    public int CurrentStatusID;
    public String DishDescription;
    public String Price;
    public int SeqNo;
    public String IsActive;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
    //Logical Properties
    public int ObjectState;
    //Navigation Properties
    public DishesModel Dishes;
    public Boolean IsTakeAway;
    public ArrayList<OrderDetailPortionsModel> OrderDetailPortions;
    public ArrayList<OrderDetailModifiersModel> OrderDetailModifiers;
}
