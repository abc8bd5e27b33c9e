/*
 * Links an order to a table by their IDs, with active flag, ordering and created/modified fields.
 */
package models;

public class OrderTablesModel {
    private static final long serialVersionUID = 21915547L;

    //Properties
    //Primary Key
    public int OrderTableID;
    public int OrderID;
    public int TableID;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
