/*
 * Data holder for one state row tied to a country through CountryID, with description, active
 * flag, ordering and audit fields.
 */
package models;

public class StatesModel {
    private static final long serialVersionUID = 45388420;
    public int StateID;
    public int CountryID;
    public String Description;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
