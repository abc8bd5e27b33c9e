/*
 * Kitchen record: an ID and description with active flag, ordering and created/modified fields,
 * and no behaviour.
 */
package models;

public class KitchensModel {
    //Properties
    private static final long serialVersionUID = 45388420L;
    //Primary Key
    public int KitchenID;
    public String Description;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
