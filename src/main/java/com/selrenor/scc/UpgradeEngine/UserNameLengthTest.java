/*
 * Blocks an upgrade when the first node's management group has administrator user names longer
 * than MAX_CHARACTER_LENGTH. runTest runs the check only if doWeHaveMinimumUpgrade finds a
 * qualifying full upgrade package in the first entry and that node is in a group. It then gets the
 * long names through checkLength and isLengthTooLong. Problems are reported by throwing an
 * exception whose message is an HTML list of the names.
 */
package com.selrenor.scc.UpgradeEngine;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeXML.VersionCompare;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Component;
import java.util.ArrayList;

public class UserNameLengthTest 
{
	/**
	 * A package qualifies when compareVersions against this value returns zero or less.
	 */
	public static final String MINIMUM_VERSION = "10.0.00.0000";
	/**
	 * Names of 31 or more characters are reported, and a name of exactly 30 passes.
	 */
	public static final int MAX_CHARACTER_LENGTH = 30; 
	/**
	 * Appears only as a parameter in the message text; no name is checked against it.
	 */
	public static final int MIN_CHARACTER_LENGTH = 3; 

	/**
	 * Returns normally when no long name is found and throws the HTML message when at least one
	 * is.
	 */
	public static void runTest(Component inComp, ArrayList<NsmAndItsPackages> inNsmAndPackages, UpgradeProcess upProcess) throws Exception 
	{
	    CNUSDevice targetNode = null;
	    if (!doWeHaveMinimumUpgrade(inNsmAndPackages.get(0)))
            return; // if it does not contain a full upgrade up to the minimum version, then do not run this test
        targetNode = HydraDataModel.getOurDataModel().GetDeviceBySN(inNsmAndPackages.get(0).getSerialNumber()); // the first node in the list.
        if (!targetNode.isInManagementGroup()) return; // no sense at this test level if not in a group.
        String [] targetNodes = checkLength(inComp, targetNode, upProcess);
        if (targetNodes == null || targetNodes.length == 0)
            return; // no special usernames found...
        StringBuffer targetNodesString = new StringBuffer("<HTML>");
        // The wording is chosen by count: two long names use the plural keys and one uses the
        // singular keys, each filled with the minimum and maximum lengths.
        if (targetNodes.length > 1)
        {
            targetNodesString.append(ApplicationMessages.getFormattedString("UserNameLengthTest.pluralValidString", new Object[]{Integer.valueOf(MIN_CHARACTER_LENGTH),Integer.valueOf(MAX_CHARACTER_LENGTH)}));
            targetNodesString.append(" ");
            targetNodesString.append(ApplicationMessages.getFormattedString("UserNameLengthTest.pluralCorrect", new Object[]{Integer.valueOf(MAX_CHARACTER_LENGTH)}));
            targetNodesString.append("<br><br>");
            targetNodesString.append(ApplicationMessages.getString("UserNameLengthTest.followingPlural"));
            targetNodesString.append("<br>");
        }
        else
        {
            targetNodesString.append(ApplicationMessages.getFormattedString("UserNameLengthTest.validSingular", new Object[]{Integer.valueOf(MIN_CHARACTER_LENGTH),Integer.valueOf(MAX_CHARACTER_LENGTH)}));
            targetNodesString.append(" ");
            targetNodesString.append(ApplicationMessages.getFormattedString("UserNameLengthTest.singularCorrect", new Object[]{Integer.valueOf(MAX_CHARACTER_LENGTH)}));
            targetNodesString.append("<br><br>");
            targetNodesString.append(ApplicationMessages.getString("UserNameLengthTest.followingSingular"));
            targetNodesString.append("<br>");
        }
        targetNodesString.append("<ul>");
        for (int i = 0; i < targetNodes.length; i++)
        {
            targetNodesString.append("<li>");
            targetNodesString.append(targetNodes[i]);
            targetNodesString.append("</li>");
        }
        targetNodesString.append("</ul>");
        targetNodesString.append("</HTML>");
        // The exception message itself carries the report of long names.
        throw new Exception(targetNodesString.toString()); // we throw an exception with the string.
	}
	
	/*
	 * Checks if we have a complete upgrade package (no patch category) whose version
	 * is not greater than MINIMUM_VERSION.
	 */
	private static boolean doWeHaveMinimumUpgrade(NsmAndItsPackages saPackage)
	{
		// Without an upgrade in the entry, the check is skipped.
		if (!saPackage.containsUpgrade())
			return false;
		
		VersionCompare vc = new VersionCompare(false);
		int packLength = saPackage.getNumberOfPackages();
		for (int packIndex = 0; packIndex < packLength; packIndex++)		
		{
			BasePackage base = saPackage.getPackage(packIndex);
			String swVersion = base.getVersionName();
			// All three conditions must hold for the same package, and the first package that
			// meets them ends the search with true.
			if (base.getPackageFileName().contains(".upgrade") &&
			base.getPatchCategory() == null && vc.compareVersions(swVersion,  MINIMUM_VERSION) <= 0)
				return true;
		}	
		return false;
	}
	
	
	/**
	 * Logs before and after the user scan and checks for cancellation around it; returns
	 * isLengthTooLong's result unchanged.
	 */
	private static String[] checkLength(Component inComp, CNUSDevice targetNode, UpgradeProcess upProcess) throws Exception
	{
	    String [] returnString = null;
	    
   		upProcess.checkCancelState(); // throws exception if cancelled
		SCC.commFile.writeStringWithNewLine("Online Upgrade: Iterating through all devices during username analysis.", null);
		returnString = isLengthTooLong(inComp, targetNode);
		upProcess.checkCancelState(); // throws exception if cancelled                
		SCC.commFile.writeStringWithNewLine("Online Upgrade: Completed iteration through all devices during username analysis.", null);
		
		return returnString;
	}
	
	/**
	 * Returns null when no name is too long, never an empty array, and runTest accepts either.
	 */
	private static String [] isLengthTooLong(Component inComp, CNUSDevice CNUS_device)
	{
        ArrayList<Info_AdminUser> userList = CNUS_device.getHDR_AdminUsersAndGroupsPanel(inComp, false).getAdminUsers();
        ArrayList<String> containsLongName = new ArrayList<String>();
    	
        for (Info_AdminUser UN_User : userList)
        {
            String userName = UN_User.getAdminUserName();       
            if (userName.length() > MAX_CHARACTER_LENGTH)
                containsLongName.add(userName);
        }
        String[] result = null;
        if (containsLongName.size() > 0) 
        {
            result = new String[containsLongName.size()];
        	containsLongName.toArray(result);
        }
        return result;
	}
}
