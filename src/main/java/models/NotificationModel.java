/*
 * Notification payload: its type, its data as a String, the name of that data's type, and the
 * creation date.
 */
package models;

public class NotificationModel {
    private static final long serialVersionUID = 81869549L;

    //Properties
    public String NotificationType;
    public String NotificationData;
    public String NotificationDataType;
    public String NotificationCreatedDate;
}
