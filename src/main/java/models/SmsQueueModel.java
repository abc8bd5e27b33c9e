/*
 * Data holder for one queued SMS: recipient number, a Description string, a sent flag held as
 * text, plus ordering and audit fields.
 */
package models;

public class SmsQueueModel {
    private static final long serialVersionUID = 24908459;
    public int SmsQueueID;
    public String RecipientNo;
    public String Description;
    public String IsSent;
    public int SeqNo;
    public String IsActive;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
