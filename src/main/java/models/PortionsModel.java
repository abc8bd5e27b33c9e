/*
 * Portion size record: an ID and description, referenced by DishPortionsModel through PortionID,
 * with ordering and created/modified fields.
 */
package models;

public class PortionsModel {
    //Properties
    private static final long serialVersionUID = 92631342L;
    //Primary Key
    public int PortionID;
    public String Description;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
