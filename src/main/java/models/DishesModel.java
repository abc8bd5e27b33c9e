/*
 * Dish record tied to a category and a kitchen, with display content, an open-dish flag, ordering
 * and created/modified fields. Navigation fields can carry the kitchen, the dish's priced portions
 * and its modifier group.
 */
package models;

import java.util.ArrayList;

public class DishesModel {
    //Properties
    private static final long serialVersionUID = 44120131L;
    //Primary Key
    public int DishID;
    public int DishCategoryID;
    public String Description;
    public String Content;
    public String ImageUrl;
    public Boolean IsOpenDish;
    public int KitchenID;
    public int SeqNo;
    public String IsActive;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;

    //Navigation Properties
    public KitchensModel Kitchens;
    public ArrayList<DishPortionsModel> DishPortions;
    public ModifierGroupsModel ModifierGroups;
}
