/*
 * Links a designation to a restaurant and a kitchen by their integer IDs, with no behaviour.
 */
package models;

public class DesignationCreationModel {
    private static final long serialVersionUID = 85681552L;

    //Properties

    public int DesignationID;
    public int RestaurantID;
    public int KitchenID;
}
