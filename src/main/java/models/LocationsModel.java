/*
 * Location record under a state, with latitude and longitude held as Strings, plus description,
 * ordering and created/modified fields and no methods.
 */
package models;

public class LocationsModel {
    //Properties
    private static final long serialVersionUID = 88594785L;
    //Primary Key
    public int LocationID;
    public int StateID;
    public String Latitude;
    public String Longitude;
    public String Description;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
