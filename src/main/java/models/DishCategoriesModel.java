/*
 * Dish category record with display content, ordering and created/modified fields, plus its list
 * of dishes. The only constructor fills just the description and the dish list, so every other
 * field starts at Java's default of 0 or null.
 */
package models;

import java.util.ArrayList;

public class DishCategoriesModel {
    //Properties
    private static final long serialVersionUID = 40380752L;
    //Primary Key
    public int DishCategoryID;
    public int RestaurantID;
    public String Description;
    public String Content;
    public String ImageUrl;
    public int SeqNo;
    public String IsActive;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;

    //Navigation Properties
    public ArrayList<DishesModel> Dishes;

    /**
     * The passed list itself is stored, not a copy, so later changes to that list show up in
     * Dishes.
     */
    public DishCategoriesModel(String Category, ArrayList<DishesModel> dishesList) {
        Description = Category;
        Dishes = dishesList;
    }
}
