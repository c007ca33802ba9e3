package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;

import java.awt.Component;
import java.util.ArrayList;

public class AdminUtils 
{
	/**
	 * True only when both modules are logged in, all user and group lists are present, the
	 * logged-in user belongs to at least one group on each, and the combined permissions match.
	 * Any missing data gives false, not equal.
	 */
	public boolean arePermissionLevelsEqual( Component comp, CNUSDevice nsm1, CNUSDevice nsm2 )
	{
		if (nsm1 == null || nsm2 == null || !nsm1.moduleIsLogedIn() || !nsm2.moduleIsLogedIn())
			return false;
		
		ArrayList nsm1Users = nsm1.getHDR_AdminUsersAndGroupsPanel(comp, true).getAdminUsers();
		ArrayList nsm1Groups = nsm1.getHDR_AdminUsersAndGroupsPanel(comp, true).getAdminGroups();
		if (nsm1Users == null || nsm1Groups == null )
			return false;
			
		ArrayList nsm2Users = nsm2.getHDR_AdminUsersAndGroupsPanel(comp, true).getAdminUsers();
		ArrayList nsm2Groups = nsm2.getHDR_AdminUsersAndGroupsPanel(comp, true).getAdminGroups();
		if (nsm2Users == null || nsm2Groups == null )
			return false;
			
		ArrayList<String> nsm1UserGroups = new ProcessAdminGroups().getAdminUserListOfGroups(nsm1.getNsmUserName(), nsm1Users);
		if( nsm1UserGroups == null || nsm1UserGroups.size() <= 0 )
			return false;
		
		ArrayList<String> nsm2UserGroups = new ProcessAdminGroups().getAdminUserListOfGroups(nsm2.getNsmUserName(), nsm2Users);
		if( nsm2UserGroups == null || nsm2UserGroups.size() <= 0 )
			return false;
		
		// if admin is in more than one group, take the highest access of all groups
		int[] nsm1PermissionArray = new ProcessAdminGroups().getAdminGroupAccess(nsm1UserGroups.get(0),nsm1Groups);
		// Combined access is the element-wise maximum over the user's groups. For example, [1,0,2]
		// and [0,3,1] give [1,3,2].
		for( int i = 1; i < nsm1UserGroups.size(); i++ )
		{
			// get the permissions of this group
			int[] currentPermissionArray = new ProcessAdminGroups().getAdminGroupAccess(nsm1UserGroups.get(i),nsm1Groups);
			for( int j = 0; j < nsm1PermissionArray.length; j++ )
			{
				if( nsm1PermissionArray[j] < currentPermissionArray[j] )
					nsm1PermissionArray[j] = currentPermissionArray[j];
			}
		}
		
		
		// if admin is in more than one group, take the highest access of all groups
		int[] nsm2PermissionArray = new ProcessAdminGroups().getAdminGroupAccess(nsm2UserGroups.get(0),nsm2Groups);
		for( int i = 1; i < nsm2UserGroups.size(); i++ )
		{
			// get the permissions of this group
			int[] currentPermissionArray = new ProcessAdminGroups().getAdminGroupAccess(nsm2UserGroups.get(i),nsm2Groups);
			for( int j = 0; j < nsm2PermissionArray.length; j++ )
			{
				if( nsm2PermissionArray[j] < currentPermissionArray[j] )
					nsm2PermissionArray[j] = currentPermissionArray[j];
			}
		}
		
		// the last step is to compare the two permission arrays
		for( int k =0; k < nsm1PermissionArray.length; k++ )
		{
			// Compared index by index over the length of nsm1's array.
			if( nsm1PermissionArray[k] != nsm2PermissionArray[k])
				return false;
		}
		
		return true;
	
	}
}
