/*
 * Modifier applied to one order detail: the modifier ID, quantity, price as a String,
 * created/modified fields, an ObjectState integer and, optionally, the full ModifiersModel record.
 */
package models;

public class OrderDetailModifiersModel {
    private static final long serialVersionUID = 24161993L;

    //Properties
    //Primary Key
    public int OrderDetailModifierID;
    public int OrderDetailID;
    public int ModifierID;
    public int Quantity;
    public String Price;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;


    //Logical Properties
    public int ObjectState;

    //Navigation Properties
    public ModifiersModel Modifiers;
}
