/*
 * Table within a restaurant, identified by ID and name, with active flag, ordering and
 * created/modified fields.
 */
package models;

public class RestaurantTablesModel {
    //Properties
    private static final long serialVersionUID = 25807038L;
    //Primary Key
    public int RestaurantTableID;
    public int RestaurantID;
    public String TableName;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
