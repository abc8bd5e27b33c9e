/*
 * Data holder for one device registered to a user: device id, API registration id, app version,
 * mobile type, a kitchen id and name, plus active flag and audit stamps.
 */
package models;

public class UserDevicesModel {
    private static final long serialVersionUID = 77832983;
    public int UserDeviceID;
    public String DeviceID;
    public String ApiRegistrationID;
    public int UserID;
    public String AppVersion;
    public int MobileTypeID;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
    public int KitchenID;
    public String KitchenName;
}
