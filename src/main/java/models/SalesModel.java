/*
 * Data holder for a payment against an order; cash paid and balance are kept as strings, while the
 * discount and the amount to be paid are doubles.
 */
package models;

public class SalesModel {
    private static final long serialVersionUID = 45388420;
    public int SaleID;
    public int OrderID;
    public int PaymentTypeID;
    public String PaymentType;
    public String CashPaid;
    public String BalanceAmount;
    public int SeqNo;
    public String IsActive;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
    public double DiscountAmount;
    public double AmountToBePaid;
}
