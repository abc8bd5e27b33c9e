/*
 * Modifier record linked to a dish and to a modifier group, with its price held as a String, plus
 * ordering and created/modified fields.
 */
package models;

public class ModifiersModel {
    //Properties
    private static final long serialVersionUID = 31561172L;
    //Primary Key
    public int ModifierID;
    public int DishID;
    public int ModifierGroupID;
    public String Description;
    public String Price;
    public int SeqNo;
    public String IsActive;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
