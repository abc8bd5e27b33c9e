/*
 * Plain record of a country, linked to a currency by CurrencyID, with its time zone, ordering and
 * created/modified fields and no methods.
 */
package models;

public class CountriesModel {
    //Properties
    private static final long serialVersionUID = 85681452L;
    //Primary Key
    public int CountryID;
    public int CurrencyID;
    public String Description;
    public String TimeZone;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
