/*
 * Holds one billing line: a dish, its count, cost and sale price, portion, take-away flag, chosen
 * modifiers and optional shipping details, all as public mutable fields.
 */
package models;

import java.util.ArrayList;

public class BillingModel {

    private static final long serialVersionUID = 85681552L;

    //Properties
    public int DishID;
    public int DishCount;
    public String DishName;
    public String CostPerPiece;
    public Double SalePrice;
    public Boolean IsTakeAway;
    public String Portion;
    public ArrayList<OrderDetailModifiersModel> ModifiersList;
    public OrderShipmentsModel ShippingDetails;
}
