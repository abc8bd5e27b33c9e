/*
 * Restaurant-scoped modifier group with display content, ordering and created/modified fields;
 * Modifiers can carry the group's modifier records, each of which points back through its own
 * ModifierGroupID.
 */
package models;

import java.util.ArrayList;

public class ModifierGroupsModel {
    //Properties
    private static final long serialVersionUID = 60114245L;
    //Primary Key
    public int ModifierGroupID;
    public int RestaurantID;
    public String Description;
    public String Content;
    public int SeqNo;
    public String IsActive;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;

    //Navigation Properties
    public ArrayList<ModifiersModel> Modifiers;
}
