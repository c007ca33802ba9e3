package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessAdminUsers
{
	public ProcessAdminUsers()
	{
	}

	/**
	 * The reply is a comma list of user names. Each name costs one more request to fetch its
	 * description and groups.
	 */
	public ArrayList<Info_AdminUser> doProcess(NetworkConnection conn) throws IOException, CommandFailedException
	{
        // add all of the administration users to an array of Info_AdminUser objects
        ArrayList<Info_AdminUser> infoAdminUserList = new ArrayList<Info_AdminUser>();

        ProcessString p = new ProcessString();
        String information = p.doProcess(conn, "get:/lhn/public/security/admin/user/users/");
        StringTokenizer st = new StringTokenizer(information, ",");
        while(st.hasMoreTokens())
        {
            String adminUserName = st.nextToken().toString().trim();
            Info_AdminUser infoAdminUser = new Info_AdminUser();
            infoAdminUserList.add(infoAdminUser);
            // Set this users name.
            infoAdminUser.setAdminUserName(adminUserName);

            p = new ProcessString();
            String r = p.doProcess(conn, "get:/lhn/public/security/admin/user/user/" + infoAdminUser.getAdminUserName() + "/");

            // StringTokenizer skips empty tokens, so after a leading ':' the first token is the
            // group list. The description stays unset.
            if(r.indexOf(':') == 0)     // if the first token is ":" then there is no description and only the groups are returned in this token
            {
                // get the attributes associated with the access rights
                StringTokenizer st1 = new StringTokenizer(r, ":");
                if(st1.hasMoreTokens())
                {
                    String attr = st1.nextToken().toString();
                    // now get the groups
                    StringTokenizer st2 = new StringTokenizer(attr, ",");
                    while(st2.hasMoreTokens())
                    {
                        String adminGroupName = st2.nextToken().toString().trim();
                        infoAdminUser.getAdminGroupList().add(adminGroupName);  // Add this user to the listed of groups he/she belongs to
                    }
                }
            }
            else
            {
                // get user data
                StringTokenizer st1 = new StringTokenizer(r, ":");
                // With no leading ':', the first token is the description and the second is the
                // groups. Any further field is ignored here, so the user type is never set. An
                // empty reply sets nothing.
                if(st1.hasMoreTokens())
                {
                    infoAdminUser.setDescription(st1.nextToken().toString().trim());  // user description
                    if(st1.hasMoreTokens())
                    {
                        String adminGroupData = st1.nextToken().toString();
                        StringTokenizer st2 = new StringTokenizer(adminGroupData, ",");
                        while(st2.hasMoreTokens())
                        {
                            String adminGroupName = st2.nextToken().toString().trim();
                            infoAdminUser.getAdminGroupList().add(adminGroupName);  // Add this user to the listed of groups he/she belongs to
                        }
                    }
                }
            }
        }
        return infoAdminUserList;
    }
}
