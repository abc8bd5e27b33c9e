/*
 * One item of an order as listed: dish, modifier, portion, count, price, take-away flag, status ID
 * and kitchen name.
 */
package models;

public class OrderItemDetailModel {
    //Properties
    //Primary Key
    public Integer OrderDetailID;
    public String DishName;
    public String ModifierName;
    public String DishPortion;
    public Integer Count;
    public Double Price;
    public Boolean IsTakeAway;
    public Integer CurrentStatusID;
    public String KitchenName;
}
