/*
 * Data holder for one status row: id, description, ordering number, active flag held as text, and
 * audit stamps.
 */
package models;

public class StatusModel {
    private static final long serialVersionUID = 45388420;
    public int StatusID;
    public String Description;
    public int SeqNo;
    public String IsActive;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
