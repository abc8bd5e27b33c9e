/*
 * Order summary with its table, waiter, discount, total and status, carrying lists of its item
 * details, sales entries and taxes; OrderTotal is a String while DiscountAmount is a Double.
 */
package models;

import java.util.ArrayList;

public class OrderItemsModel {
    //Properties
    //Primary Key
    public Integer OrderID;
    public Integer OrderCount;
    public String CreatedDate;
    public String TableNumber;
    public Integer WaiterID;
    public Double DiscountAmount;
    public String OrderTotal;
    public String CurrentOrderStatus;
    public String Remarks;
    //Navigation Properties
    public ArrayList<OrderItemDetailModel> OrderItemDetails;
    public ArrayList<SalesModel> CurrentSalesList;
    public ArrayList<OrderTaxesModel> OrderTaxList;

}
