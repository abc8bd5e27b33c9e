/*
 * Data holder linking a user to a restaurant by their ids, with active flag, ordering number and
 * audit stamps.
 */
package models;

public class UserVisitsModel {
    private static final long serialVersionUID = 42772263;
    public int UserVisitID;
    public int UserID;
    public int RestaurantID;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
