/*
 * Printer set up for a restaurant: its IP, model and language, with KitchenID held as a String and
 * IsActive as a Boolean, plus created/modified fields.
 */
package models;

public class RestaurantPrintersModel {
    //Properties
    private static final long serialVersionUID = 25807068L;

    //Primary Key
    public int RestaurantPrinterID;
    public int RestaurantID;
    public String KitchenID;
    public String PrinterIp;
    public String PrinterModel;
    public String PrinterLanguage;
    public Boolean IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String Description;
    public String ModifiedDate;
}
