/*
 * One status entry for an order or an order detail, holding a status ID, remarks, created/modified
 * fields and an ObjectState integer.
 */
package models;

public class OrderStatusModel {
    private static final long serialVersionUID = 81869547L;

    //Properties
    //Primary Key
    public int OrderStatusID;
    public int OrderDetailID;
    public int OrderID;
    public int StatusID;
    public String Remarks;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
    //Logical Properties
    public int ObjectState;
}
