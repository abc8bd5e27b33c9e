/*
 * One row of a daily sales report: a described item within a section, with its price and quantity.
 */
package models;

public class DailySalesReportModel {
    public String Description;
    public String Section;
    public double Price;
    public int Quantity;
}
