/*
 * Mobile type record: an ID and description with active flag, ordering and created/modified
 * fields, and no behaviour.
 */
package models;

public class MobileTypesModel {
    //Properties
    private static final long serialVersionUID = 70354225L;
    //Primary Key
    public int MobileTypeID;
    public String Description;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
