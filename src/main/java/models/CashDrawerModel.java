/*
 * Plain record of one cash-drawer entry for a terminal and transaction type, with its value,
 * active flag, ordering and created/modified fields, and no behaviour.
 */
package models;

public class CashDrawerModel {
    //Properties
    private static final long serialVersionUID = 85681452L;
    //Primary Key
    public int CashDrawerID;
    public String TerminalID;
    public int TransactionTypeID;
    public String Description;
    public String Value;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
    public int RestaurantID;
}
