/*
 * Data holder for one role: id, description, ordering number, active flag held as text, and audit
 * stamps.
 */
package models;

public class RolesModel {
    private static final long serialVersionUID = 81869540;
    public int RoleID;
    public String Description;
    public int SeqNo;
    public String IsActive;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
