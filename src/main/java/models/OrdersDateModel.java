/*
 * Request parameters: a restaurant ID and a from/to date range kept as Strings.
 */
package models;

public class OrdersDateModel {
        public int RestaurantID;
        public String FromDate;
        public String Todate;
}
