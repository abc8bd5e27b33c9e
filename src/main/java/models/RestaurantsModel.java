/*
 * Plain data holder for one restaurant record with public mutable fields and no behaviour; besides
 * flat values such as ids, location text, opening and closing times and audit stamps, it nests an
 * owner UsersModel and lists of SystemSettingsModel and RestaurantTablesModel entries.
 */
package models;

import java.util.ArrayList;

public class RestaurantsModel {
    private static final long serialVersionUID = 24459170;
    public int RestaurantID;
    public int RestaurantTypeID;
    public int CountryID;
    public String Country;
    public String CurrencySymbol;
    public int CurrencyID;
    public String Description;
    public int SeqNo;
    public String IsActive;
    public boolean Remarks;
    public String Location;
    public String Latitude;
    public String Longitude;
    public String OpeningTime;
    public String ClosingTime;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
    public String SecretKey;
    public UsersModel RestaurantOwner;
    public float DistanceFromDevice;
    public int UserID;
    public String LogoUrl;
    public int LocationID;
    public boolean IsInclusiveTax;
    /**
     * Each SystemSettingsModel also carries its own RestaurantID, so entries in this list can be
     * matched back to this record's RestaurantID.
     */
    public ArrayList<SystemSettingsModel> SystemSettings;
    public String Content;
    public String CanShowOutDoor;
    /**
     * Boxed Boolean, so unlike IsInclusiveTax this can be null when no value was set.
     */
    public Boolean EnableOrder;
    public ArrayList<RestaurantTablesModel> RestaurantTables;
}
