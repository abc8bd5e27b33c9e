/*
 * Notification posted for a restaurant, carrying an image URL, description and copies of the
 * restaurant's name, logo and location as Strings, with ordering and created/modified fields.
 */
package models;

public class RestaurantNotificationsModel {
    //Properties
    private static final long serialVersionUID = 37018129L;
    //Primary Key
    public int RestaurantNotificationID;
    public int RestaurantID;
    public String ImageUrl;
    public String RestaurantName;
    public String Description;
    public String RestaurantLogo;
    public String Location;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
