/*
 * Builds one Info_AdminUser for a given user name from a single query on that user's key. The
 * reply is split on colons into description, comma-separated group names and a numeric user type;
 * the fields are read from the left, and any field the reply lacks leaves the matching property as
 * it was.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;

import java.io.IOException;
import java.util.StringTokenizer;

public class ProcessAdminUser
{
    public ProcessAdminUser()
    {
    }

    public Info_AdminUser doProcess(NetworkConnection conn, String userNameData) throws IOException, CommandFailedException
    {
        Info_AdminUser infoAdminUser = new Info_AdminUser();
        infoAdminUser.setAdminUserName(userNameData);

        // get the description, groups, userType
        ProcessString p = new ProcessString();
        String results = p.doProcess(conn, "get:/lhn/public/security/admin/user/user/" + userNameData + "/");
        // The -1 limit keeps trailing empty fields, so "Ops:full, net :1" gives three parts:
        // description "Ops", groups [full, net] after trimming, and type LDAP.
        String[] allStrings = results.split("\\:", -1);
        if(allStrings.length > 0)
        {
            infoAdminUser.setDescription(allStrings[0].trim());
            if(allStrings.length > 1)
            {
                String groups = allStrings[1];
                StringTokenizer st = new StringTokenizer(groups, ",");
                while(st.hasMoreTokens())
                {
                    String g = st.nextToken().toString().trim();
                    infoAdminUser.getAdminGroupList().add(g);
                }
                // now get the user type
                if(allStrings.length > 2)
                    infoAdminUser.setUserType(getUserType(allStrings[2]));
            }
        }

        return infoAdminUser;
    }

    private Info_AdminUser.UserType getUserType(String type)
    {
        try
        {
            // No trimming happens before parsing, so " 1" throws NumberFormatException and falls
            // to LOCAL like any non-numeric text; only a value that parses to 1 selects LDAP.
            int t = Integer.parseInt(type);
            if(t == 1)
                return Info_AdminUser.UserType.LDAP;
            else
                return Info_AdminUser.UserType.LOCAL;
        }
        catch(Exception e)
        {
            return Info_AdminUser.UserType.LOCAL;
        }
    }

}
