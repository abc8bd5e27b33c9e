/*
 * Data holder for one user account with login, contact and name fields; it nests the user's role
 * links as UserRolesModel entries, a single UserDevicesModel, and a list of designation ids.
 */
package models;

import java.util.ArrayList;

public class UsersModel{
    private static final long serialVersionUID = 30590061;
    public int UserID;
    public String UserName;
    public String EmailAddress;
    public String Password;
    public String PhoneNo;
    public String IsActive;
    public int SeqNo;
    public int CreatedBy;
    public String CreatedDate;
    public int ModifiedBy;
    public String ModifiedDate;
    public String Address;
    public String FirstName;
    public String LastName;
    public ArrayList<UserRolesModel> UserRoles;
    public UserDevicesModel HisUserDevice;
    public ArrayList<Integer> DesignationIDList;
}
