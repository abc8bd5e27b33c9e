/*
 * Joins a dish to a portion size with its price, held as a String, plus ordering and
 * created/modified fields; Portions can carry the linked portion record itself.
 */
package models;

public class DishPortionsModel {
    //Properties
    private static final long serialVersionUID = 31111883L;
    //Primary Key
    public int DishPortionID;
    public int DishID;
    public int PortionID;
    public String Price;
    public int SeqNo;
    public String IsActive;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;

    //Navigation Properties
    public PortionsModel Portions;
}
