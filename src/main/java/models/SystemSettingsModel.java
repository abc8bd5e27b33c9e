/*
 * Data holder for one named setting, where ItemValue is stored as text, ItemDataType labels its
 * type, and RestaurantID ties the setting to a restaurant.
 */
package models;

public class SystemSettingsModel {
    private static final long serialVersionUID = 85681582;
    public int SystemSettingID;
    public String ItemName;
    public String ItemValue;
    public String ItemDataType;
    public int SeqNo;
    public String IsActive;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
    public int RestaurantID;
}
