/*
 * Data holder that links one user to one role by their ids, with active flag, ordering number and
 * audit stamps.
 */
package models;

public class UserRolesModel {
    private static final long serialVersionUID = 78651983;
    public int UserRoleID;
    public int UserID;
    public int RoleID;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
