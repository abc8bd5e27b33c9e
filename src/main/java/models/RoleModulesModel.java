/*
 * Data holder linking a role to a module by their ids, with ordering number, active flag and audit
 * stamps.
 */
package models;

public class RoleModulesModel {
    private static final long serialVersionUID = 96820010;
    public int RoleModuleID;
    public int RoleID;
    public int ModuleID;
    public int SeqNo;
    public String IsActive;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
