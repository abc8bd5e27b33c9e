/*
 * Filter criteria: a from/to date range, a list of status IDs, optional user, restaurant, table,
 * kitchen and DinnerID values, and two Boolean switches.
 */
package models;

import java.util.ArrayList;

public class FilterModel {

    public String FromDate;
    public String ToDate;
    public Integer UserID = null;
    public ArrayList<Integer> StatusIDs;
    public Integer RestaurantID = null;
    public Integer RestaurantTableID = null;
    public Integer KitchenID = null;
    public Integer DinnerID = null;

    public Boolean CanCalculateTaxes;
    public Boolean OutPutModel;
}
