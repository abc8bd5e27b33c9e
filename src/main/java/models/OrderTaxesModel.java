/*
 * One tax applied to an order, with type, percentage and value held as Strings.
 */
package models;

public class OrderTaxesModel {
    //Properties
    private static final long serialVersionUID = 81869547L;
    public int OrderID;
    public String TaxType;
    public String TaxPercentage;
    public String TaxValue;
    public int RestaurantTaxTypeID;
    public int ObjectState;
}
