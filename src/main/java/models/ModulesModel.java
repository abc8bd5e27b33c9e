/*
 * Module entry with a file path and two flags, needing authentication and showing in a menu, both
 * held as Strings like IsActive, plus ordering and created/modified fields.
 */
package models;

public class ModulesModel {
    //Properties
    private static final long serialVersionUID = 26626037L;
    //Primary Key
    public int ModuleID;
    public String Description;
    public String FilePath;
    public String IsNeedAuthentication;
    public String CanDisplayInMenu;
    public int SeqNo;
    public String IsActive;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
}
