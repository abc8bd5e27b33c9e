/*
 * Plain record of a currency with its code, symbol and description, plus active flag, ordering and
 * created/modified fields and no methods.
 */
package models;

public class CurrenciesModel {
    //Properties
    private static final long serialVersionUID = 84333584L;
    //Primary Key
    public int CurrencyID;
    public String CurrencyCode;
    public String CurrencySymbol;
    public String Description;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
