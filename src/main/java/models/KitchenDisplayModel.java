/*
 * Flattened row for one order-detail portion, joining order, dish, portion, modifier, table and
 * status values into a single object; Count is kept as a String.
 */
package models;

public class KitchenDisplayModel {
    //Properties
    private static final long serialVersionUID = 14668499L;
    //Primary Key
    public int OrderDetailPortionID;
    public int OrderID;
    public String CreatedDate;
    public Boolean IsTakeAway;
    public String DishName;
    public int DishPortionID;
    public int CurrentStatusID;
    public String Count;
    public String ModifierName;
    public String DishPortion;
    public int RestaurantID;
    public String TableNumber;
    public String OrderStatus;
    public int DishID;
}
