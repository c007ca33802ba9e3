/*
 * Builds administration group records from the device and answers permission questions over lists
 * of groups and users. doProcess fetches every group in one query, splits records on semicolons
 * and fields on colons, then calls determineAccessRight once for each access slot 0 to 4. That
 * method maps the slot to key paths with getKeys, finds each key's mode string with
 * adminGroup_GetAccessForKey, converts it to a level from 0 to 3 with getMode and stores the
 * lowest level. The remaining public helpers keep no state and work only on the lists the caller
 * passes in.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessAdminGroups
{
    public ProcessAdminGroups()
    {
    }

    public ArrayList<Info_AdminGroup> doProcess(NetworkConnection conn) throws IOException, CommandFailedException
    {
        // add all of the administration groups to an array of Info_AdminGroup objects
        ArrayList<Info_AdminGroup> infoAdminGroupList = new ArrayList<Info_AdminGroup>();

        ProcessString p = new ProcessString();
        // get the entire list of groups with all of their attributes and permissions

        // note: the results of this get/query are in the form: groupName:groupDescription:users(,user1,user2....):permission(,key1,value1...)
        String info = p.doProcess(conn, "get:/lhn/public/security/admin/group/allgroupAttributes/");

        // Records are separated by semicolons; StringTokenizer skips empty tokens, so consecutive
        // or trailing semicolons produce no empty group.
        StringTokenizer st0 = new StringTokenizer(info, ";");
        while(st0.hasMoreTokens())
        {
            // now get the attributes and values associated with the group
            // note: the results of this get/query are in the form: groupName:groupDescription:,user1,user2....:,key1,value1..
            StringTokenizer st1 = new StringTokenizer(st0.nextToken(), ":", true);

            // With returnDelims true each colon comes back as its own token, which is how an empty
            // field is detected: in "ops::,u1:,/lhn/,gs" the description token is ":" itself, so
            // no description is set and no extra separator is skipped.
            if(st1.hasMoreTokens())
            {
                Info_AdminGroup infoAdminGroup = new Info_AdminGroup();
                // The group is added to the result before its fields are filled, so a record with
                // an empty name still yields an entry.
                infoAdminGroupList.add(infoAdminGroup);
                // A record must reach at least the users field; if it ends earlier, one of the
                // following nextToken calls throws NoSuchElementException and the whole call
                // fails.
                String groupName = st1.nextToken();
                if(!groupName.equals(":"))
                {
                    infoAdminGroup.setAdminGroupName(groupName);
                    st1.nextToken();    // skip the ":"
                }

                String description = st1.nextToken();
                if(!description.equals(":"))
                {
                    infoAdminGroup.setDescription(description);
                    st1.nextToken();
                }

                String users = st1.nextToken();     // not used here
                if(!users.equals(":"))
                 {
                    StringTokenizer st = new StringTokenizer(users, ",");
                    while(st.hasMoreTokens())
                    {
                        // the users are read past but not kept
                        st.nextToken().toString().trim();
                    }
                    st1.nextToken();    // skip the ":"

                }

                // set access for each of the 5 top level keys
                // split the remaining tokens into attributes and values
                ArrayList<String> keys = new ArrayList<String>();
                ArrayList<String> values = new ArrayList<String>();
                // Each remaining non-colon token is a comma list of alternating path and mode:
                // ",/lhn/public/,adgs,/lhn/private/" gives keys [/lhn/public/, /lhn/private/] and
                // values [adgs, ""], keeping both lists the same length for index-based lookup.
                while(st1.hasMoreTokens())
                {
                    String permissions = st1.nextToken();
                    if(!permissions.equals(":"))
                    {
                        StringTokenizer st = new StringTokenizer(permissions, ",");
                        while(st.hasMoreTokens())
                        {
                            String key = st.nextToken().toString().trim();
                            keys.add(key);
                            if(st.hasMoreTokens())
                            {
                                String value = st.nextToken().toString().trim();
                                values.add(value);
                            }
                            else
                                values.add("");
                        }
                        // Consumes the colon after this field; a stray colon token would also be
                        // passed over by the equals check above.
                        if(st1.hasMoreTokens())
                            st1.nextToken();
                    }
                }
                // Each call writes one slot of the group's access array, so slots 0 to 4 are all
                // computed from the same keys and values.
                determineAccessRight(infoAdminGroup, 0, keys, values);
                determineAccessRight(infoAdminGroup, 1, keys, values);
                determineAccessRight(infoAdminGroup, 2, keys, values);
                determineAccessRight(infoAdminGroup, 3, keys, values);
                determineAccessRight(infoAdminGroup, 4, keys, values);
            }
        }

        return infoAdminGroupList;
    }


    /*
    ****************************************************************************************************************
    ****
    ****    HELPER METHODS
    ****
    *****************************************************************************************************************
    */


    // get a list of all administrators
    public ArrayList<String>  getAllAdminUserNames(ArrayList<Info_AdminUser> adminUserList)
    {
        // Names come out in list order; a null list gives an empty list rather than null.
        ArrayList<String> userNameList = new ArrayList<String>();

        if (adminUserList != null)
        {
            for (int i = 0; i < adminUserList.size(); i++)
                userNameList.add(adminUserList.get(i).getAdminUserName());
        }
        return userNameList;
    }

    // get a list of all administration groups by just the group name
    public ArrayList<String>  getAllAdminGroupNames(ArrayList<Info_AdminGroup> adminGroupList)
    {
        // Same order as adminGroupList; a null list gives an empty list.
        ArrayList<String> adminGroupNameList = new ArrayList<String>();

        if (adminGroupList != null)
        {
            for (int i = 0; i < adminGroupList.size(); i++)
                adminGroupNameList.add(adminGroupList.get(i).getAdminGroupName());
        }
        return adminGroupNameList;
    }


    /**
     * Membership is an exact, case-sensitive match of adminGroupName against each user's own group
     * list; a null user list gives an empty result.
     */
    public ArrayList<String>  getAllUsersForAdminGroupName(String adminGroupName, ArrayList<Info_AdminUser> adminUserList)
    {
        ArrayList<String> userNameList = new ArrayList<String>();

        if (adminUserList != null)
        {
            for (int i = 0; i < adminUserList.size(); i++)
            {
                if(adminUserList.get(i).getAdminGroupList().contains(adminGroupName))
                    userNameList.add(adminUserList.get(i).getAdminUserName());
            }
        }
        return userNameList;
    }

    /**
     * Returns true as soon as one requested name equals the name of a group whose access array
     * passes Info_AdminGroup.isFullyPermissioned; names with no matching group are ignored, and
     * either list being null gives false.
     */
    public boolean  isAnyGroupFullyProvisioned(ArrayList<String> adminGroupNameArrayList, ArrayList<Info_AdminGroup> adminGroupList)
    {
        if ((adminGroupNameArrayList != null) && (adminGroupList != null))
        {
            for (int i = 0; i < adminGroupNameArrayList.size(); i++)
            {
                for (int j = 0; j < adminGroupList.size(); j++)
                {
                    if((adminGroupNameArrayList.get(i).equals(adminGroupList.get(j).getAdminGroupName())) &&
                        (Info_AdminGroup.isFullyPermissioned(adminGroupList.get(j).getAccess())))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Groups are matched by getId() compared with ==, not by name.
     */
    private boolean isInGroupArray(Info_AdminGroup adminGroup, ArrayList<Info_AdminGroup> adminGroupList)
    {
        if((adminGroup != null) && (adminGroupList != null))
        {
            for (int i = 0; i < adminGroupList.size(); i++)
            {
                if(adminGroup.getId() == adminGroupList.get(i).getId())
                    return true;
            }
        }
        return false;
    }

    /**
     * Looks only at groups whose id is absent from groupNameArrayList and returns true for the
     * first one that is fully permissioned and named in at least one user's group list, so a fully
     * permissioned group without members does not count; any null list gives false.
     */
    public boolean anyOtherGroupsWithFullPermissionAndUsers(ArrayList<Info_AdminGroup> groupNameArrayList, ArrayList<Info_AdminGroup> groupArray, ArrayList<Info_AdminUser> userArray)
    {
        if ((groupNameArrayList != null) && (groupArray != null) && (userArray != null))
        {
            for (int i = 0; i < groupArray.size(); i++)
            {
                Info_AdminGroup group = groupArray.get(i);
                if(isInGroupArray(group, groupNameArrayList) == false)
                {
                    if((Info_AdminGroup.isFullyPermissioned(group.getAccess())) &&
                        (new ProcessAdminGroups().getAllUsersForAdminGroupName(group.getAdminGroupName(), userArray).size() > 0))
                        return true;
                }
            }
        }
        return false;
    }
    private boolean isInUserArray(Info_AdminUser user,  ArrayList<Info_AdminUser> userArray)
    {
        if((user != null) && (userArray != null))
        {
            for (int i = 0; i < userArray.size(); i++)
            {
                if(user.getId() == userArray.get(i).getId())
                    return true;
            }
        }
        return false;
    }

    // used to see if there are any other users in a group
    public boolean anyOtherUsersInFullPermissionGroups(ArrayList<Info_AdminUser> userNameArrayList,
                                                       ArrayList<Info_AdminUser> userArray, ArrayList<Info_AdminGroup> groupArray)
    {
        // Users whose id appears in userNameArrayList are excluded; for each remaining user the
        // answer is true once any group named in that user's list is fully permissioned in
        // groupArray.
        if ((userNameArrayList != null) && (userArray != null) && (groupArray != null))
        {
            for (int i = 0; i < userArray.size(); i++)
            {
                    Info_AdminUser user = userArray.get(i);
                    if(isInUserArray(user, userNameArrayList) == false)
                    {
                        if(isAnyGroupFullyProvisioned(user.getAdminGroupList(), groupArray))
                            return true;
                    }
            }
        }
        return false;
    }

    /**
     * Returns the group list of the first user whose name equals userName exactly, or null, not an
     * empty list, when no user matches or adminUsers is null, so callers must check for null.
     */
    public ArrayList<String> getAdminUserListOfGroups(String userName, ArrayList<Info_AdminUser> adminUsers)
    {
        if(adminUsers != null)
        {
            for(int i=0;i<adminUsers.size();i++)
            {
                if(adminUsers.get(i).getAdminUserName().equals(userName))
                    return adminUsers.get(i).getAdminGroupList();
            }
        }
        return null;
    }

    /**
     * adminGroups must not be null, since it is read without a check; returns the access array of
     * the first group whose name matches, or null when none does.
     */
    public int[] getAdminGroupAccess(String adminGroupName, ArrayList<Info_AdminGroup> adminGroups)
    {
        for(int i=0; i<adminGroups.size(); i++)
        {
            if(adminGroups.get(i).getAdminGroupName().equals(adminGroupName))
                return adminGroups.get(i).getAccess();
        }
        return null;
    }


    /**
     * Maps each access slot to the key paths it covers; slots 1 and 3 return the same two paths.
     * Any other index yields a single empty key, which only an empty attribute can prefix.
     */
    public String[] getKeys(int accessIndex)
    {
        switch (accessIndex)
        {
            case 0:
            {
                String[] keys = new String[1];
                keys[0] = new String("/lhn/public/network/");
                return keys;
            }
            case 1:
            {
                String[] keys = new String[2];
                keys[0] = new String("/lhn/public/storage/raid/");
                keys[1] = new String("/lhn/public/system/");
                return keys;
            }
            case 2:
            {
                String[] keys = new String[3];
                keys[0] = new String("/lhn/public/system/info/");
                keys[1] = new String("/lhn/public/storage/device-count/");
                keys[2] = new String("/lhn/public/storage/device/");
                return keys;
            }
            case 3:
            {
                String[] keys = new String[2];
                keys[0] = new String("/lhn/public/storage/raid/");
                keys[1] = new String("/lhn/public/system/");
                return keys;
            }
            case 4:
            {
                String[] keys = new String[5];
                keys[0] = new String("/lhn/public/security/admin/");
                keys[1] = new String("/lhn/public/version/");
                keys[2] = new String("/lhn/public/boot/");
                keys[3] = new String("/lhn/public/iscsi/");
                keys[4] = new String("/lhn/private/hal/");
                return keys;
            }
        }
        String[] keys = new String[1];
        keys[0] = new String("");
        return keys;
    }

    /**
     * Worked example for slot 1: with attributes /lhn/public/storage/ mapped to adgs and
     * /lhn/public/system/ mapped to gs, the raid key scores 3 and the system key 2, so access[1]
     * becomes 2.
     */
    public void determineAccessRight(Info_AdminGroup infoAdminGroup, int accessIndex, ArrayList<String> attributes, ArrayList<String> values)
    {
        ArrayList<Integer> indexMissing = new ArrayList<Integer>(); // hold the index into the key array that are missing from the attributes array
        String[] keyArray = getKeys(accessIndex);
        int[] modes = new int[keyArray.length];
        for(int i=0;i<keyArray.length;i++)
        {
            String mode = adminGroup_GetAccessForKey(keyArray[i], attributes, values);
            // A key counts as missing both when no attribute prefixes it and when the matched
            // value is empty.
            if(mode.length() <= 0)
                  indexMissing.add(i);   // this key is missing; save the index associated with the key

            // get the mode value associated with the key
            modes[i] = getMode(mode);
        }

        // Missing keys are skipped rather than scored 0 and set wasFixed on the group, so the
        // level is the lowest over the keys present, and a slot whose keys are all missing gets 3.
        int finalNum = 3;
        for(int i=0;i<modes.length;i++)
        {
            if(indexMissing.contains(i) == false)
            {
                if(modes[i] < finalNum)
                    finalNum = modes[i];
            }
            else
                infoAdminGroup.wasFixed = true; // the access for this group has been changed
        }
        infoAdminGroup.getAccess()[accessIndex] = finalNum;
    }

    // 3 = a, d, g and s present; 2 = g and s; 1 = g only; 0 = otherwise
    private int getMode(String mode)
    {
        // Letters are searched anywhere in the string, so order and extra characters do not
        // matter: "sg" gives 2, "adg" gives 1 for lack of s, and "ads" gives 0 because g is
        // absent.
        int result = 0;
        if((mode.indexOf("a") != -1) && (mode.indexOf("d") != -1) && (mode.indexOf("g") != -1) && (mode.indexOf("s") != -1))
            result = 3;
        else if((mode.indexOf("g") != -1) && (mode.indexOf("s") != -1))
            result = 2;
        else if(mode.indexOf("g") != -1)
            result = 1;
        return result;
    }

    // get the access value for a key.
    // among all attributes that are a prefix of the key, the longest associated value is chosen;
    // an empty string is returned if no attribute matches.
    private String adminGroup_GetAccessForKey(String key, ArrayList<String> attributes, ArrayList<String> values)
    {
        // Ties on value length keep the first matching attribute, since only a strictly longer
        // value replaces the choice, and an empty value still counts as a match because biggest
        // starts at -1. For key /lhn/public/system/info/ with /lhn/ mapped to g and
        // /lhn/public/system/ mapped to gs, the result is gs.
        int biggest = -1;
        int index = -1;
        String result = "";
        // vals collects only matched values, so index points into vals, not into values.
        ArrayList<String> vals = new ArrayList<String>();
        for(int i=0;i<attributes.size();i++)
        {
            if(key.startsWith(attributes.get(i)))
            {
                String value = values.get(i);
                vals.add(value);
                if(value.length() > biggest)
                {
                    biggest = value.length();
                    index = vals.size()-1;
                }
            }
        }
        if(index >=0)
            result = vals.get(index);
        return result;
    }
}
