/*
 * Display row for a dish in an order, with count, cost and sale price all held as Strings.
 */
package models;

public class OrderDishesViewModal {
   public String DishName;
   public String DishCount;
   public String CostPerPiece;
   public String SalePrice;
   public String PortionName;
}
