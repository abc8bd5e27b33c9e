/*
 * Assigns an employee to a restaurant under a designation, with created/modified fields;
 * Restaurant and Designation hold the related names as Strings rather than linked objects.
 */
package models;

public class RestaurantEmployeeModel {
    //Properties
    private static final long serialVersionUID = 40680852L;
    //Primary Key
    public int RestaurantEmployeeID;
    public int RestaurantID;
    public int DesignationID;
    public int EmployeeID;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;

    //Navigation Properties
    public String Restaurant;
    public String Designation;
}
