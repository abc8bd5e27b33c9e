/*
 * Shipping details for one order: customer name, address and phone number, with description,
 * created/modified fields and an ObjectState integer; BillingModel links to it.
 */
package models;

public class OrderShipmentsModel {
    private static final long serialVersionUID = 25357749L;
    //Primary Key
    public int OrderShipmentID;
    public int OrderID;
    public String Description;
    public String CustomerName;
    public String ShippingAddress;
    public String PhoneNo;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
    public int ObjectState;
}
