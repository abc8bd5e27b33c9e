/*
 * Portion chosen for one order detail, with quantity, price as a String and created/modified
 * fields. It also carries an ObjectState integer, the current status as both ID and name, and
 * optionally the linked DishPortionsModel.
 */
package models;

public class OrderDetailPortionsModel {
    private static final long serialVersionUID = 53461533L;
    //Properties
    //Primary Key
    public int OrderDetailPortionID;
    public int OrderDetailID;
    public int DishPortionID;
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

    public int CurrentStatusID;
    public String CurrentStatus;
    //Navigation Properties
    public DishPortionsModel DishPortions;

}
