/*
 * Blocks an online upgrade when a targeted device has Emulex firmware older than the EMULEX level.
 * runTest goes through the NSM list and keeps only the NSMs that pass doWeHaveMinimumUpgrade. It
 * looks each one up by serial number in HydraDataModel, skips VSA and failover-manager devices,
 * and gets one message per device from checkFirmware through needsEmulexFirmware. All messages go
 * into one HTML string that is thrown as an Exception, so the caller gets either a normal return
 * or a single combined report. compareEmulexFirmwareVersions compares the four dotted numeric
 * parts, and a plain string comparison is the fallback when it throws.
 */
package com.selrenor.scc.UpgradeEngine;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_EmulexFirmware;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeXML.VersionCompare;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class FirmwareTest {
	
	/**
	 * A device is checked only when one of its upgrade packages has a version for which
	 * compareVersions against this value returns zero or less.
	 */
	public static final String MINIMUM_VERSION = "10.0.00.0000";
	/**
	 * The lowest accepted Emulex firmware; it is shown in the header text and used by both
	 * comparison paths.
	 */
	public static final String EMULEX =  "4.0.360.15";
	public static final float BOOTCONTROLLER = 5.14f;
	/**
	 * The patch number given in every device line that asks for newer Emulex firmware.
	 */
	public static final String EMULEX_PATCH = "10118";
	public static final String BOOTCONTROLLER_PATCH = "10122";
	
	/**
	 * The HTML header is built first but is used only when at least one device produced a message,
	 * which messageDialog tracks; a normal return means no checked device needs the patch.
	 */
	public static void runTest(java.awt.Component parent_comp, ArrayList<NsmAndItsPackages> listOfNsmsAndPackages, UpgradeProcess upProc) throws Exception {
		
		String errorMsg = null;
		boolean messageDialog = false;
		StringBuffer msg = new StringBuffer("<HTML>");
		msg.append(ApplicationMessages.getString("FirmwareTest.upgradeFailedMessage"));
		msg.append(" ");
		msg.append(ApplicationMessages.getFormattedString("FirmwareTest.firmwareVersions",
				new Object[]{EMULEX}));
		msg.append("<br><br>");
		msg.append(ApplicationMessages.getString("FirmwareTest.followingNeedUpgrade"));
		msg.append("<br>");
		
		for (int index = 0 ; index < listOfNsmsAndPackages.size(); index++) {
			// An NSM with no qualifying upgrade package is not looked up or checked.
			if (doWeHaveMinimumUpgrade(listOfNsmsAndPackages.get(index))) {
				CNUSDevice device =
					HydraDataModel.getOurDataModel().GetDeviceBySN(listOfNsmsAndPackages.get(index).getSerialNumber());
				if (!device.isVsa() && !device.isFailoverManager()) {
					errorMsg = FirmwareTest.checkFirmware(parent_comp, device, upProc);
					if (errorMsg != null) {
						messageDialog = true;
						msg.append(errorMsg);
						msg.append("<br>");
					}
				}
			}
		}
		if (messageDialog) {
			msg.append("</HTML>");
			throw new Exception(msg.toString());
		}
		
	}
	
	/**
	 * Returns true only when the upgrade flag is set and some package has ".upgrade" in its file
	 * name, no patch category, and a compareVersions result of zero or less against
	 * MINIMUM_VERSION; the first such package ends the scan.
	 */
	private static boolean doWeHaveMinimumUpgrade(NsmAndItsPackages pkgs) {
	
		if(pkgs.containsUpgrade()) {
			VersionCompare vc = new VersionCompare(false);
			
			int numpkgs = pkgs.getNumberOfPackages();
			
			for (int pkgIndx = 0; pkgIndx < numpkgs; pkgIndx++) {
			
				BasePackage tmpPkg = pkgs.getPackage(pkgIndx);
				
				String version = tmpPkg.getVersionName();
				
				if ((tmpPkg.getPackageFileName().contains(".upgrade")) && (tmpPkg.getPatchCategory() == null)) {					
					if (vc.compareVersions(version,MINIMUM_VERSION) <= 0)
						return true;					
				}
			}		
		}
		
		return false;
	}
	
	/**
	 * Returns needsEmulexFirmware's message or null, with checkCancelState called before and after
	 * the module-panel query so the upgrade process can abort on either side of it.
	 */
	private static String checkFirmware( java.awt.Component parent_comp, 
			CNUSDevice device, UpgradeProcess upProc) throws Exception {
		
		upProc.checkCancelState();
		
		SCC.commFile.writeStringWithNewLine("Online Upgrade: Iterating through all devices during firmware analysis.", null);
		
		String emulex = needsEmulexFirmware(parent_comp, device);
		
		upProc.checkCancelState();
		
		SCC.commFile.writeStringWithNewLine("Online Upgrade: Completed iteration through all devices during firmware analysis.", null);
		
		if (emulex != null)
			return emulex;
		
		return null;
		
	}
	
	/**
	 * For the first listed adapter older than EMULEX, returns hostname, label, found version,
	 * install text and EMULEX_PATCH; returns null when the list is null or empty or when every
	 * adapter is current.
	 */
	private static String needsEmulexFirmware(java.awt.Component parent_comp, CNUSDevice device) {
		
		@SuppressWarnings("unchecked")
		ArrayList<Info_EmulexFirmware> list = device.getHDR_ModulePanel(parent_comp).getEmulexFirmware();
		
		StringBuffer msg = new StringBuffer(device.getHostname());
		msg.append(" ");
		msg.append(ApplicationMessages.getString("FirmwareTest.emulexFirmware"));
		msg.append(" ");
		
		if ((list != null) && (list.size() > 0)) {
			for (Info_EmulexFirmware current_emulex_fw : list) {			
				try{
					if((FirmwareTest.compareEmulexFirmwareVersions(current_emulex_fw.getVersion(), EMULEX)>0)){
						msg.append(current_emulex_fw.getVersion());
						msg.append(" ");
						msg.append(ApplicationMessages.getString("FirmwareTest.installPatch"));
						msg.append(" ");
						msg.append(EMULEX_PATCH);
						return msg.toString();
					}					
				} catch (Exception e) {
					// Reached when a version lacks four parts or a part is not an integer; the
					// fallback compares the whole strings character by character, so "3.9" is
					// flagged because '4' sorts after '3'.
					e.printStackTrace();
					SCC.commFile.writeThrowable(e);
					if (EMULEX.compareTo(current_emulex_fw.getVersion()) > 0) {
						msg.append(current_emulex_fw.getVersion());
						msg.append(" ");
						msg.append(ApplicationMessages.getString("FirmwareTest.installPatch"));
						msg.append(" ");
						msg.append(EMULEX_PATCH);
						return msg.toString();					
					}					
				}
			}
		}
		return null;
		
	}
	/**
	 * Returns 1 when the second version is higher, -1 when the first is, and 0 when all parts
	 * match, comparing major, minor, build and revision as integers in that order.
	 */
	private static int compareEmulexFirmwareVersions(String emulexString1, String emulexString2)
		throws Exception{
		
			StringTokenizer	st1 = new StringTokenizer(emulexString1, ".");
			int	count1 = st1.countTokens();
			StringTokenizer	st2 = new StringTokenizer(emulexString2, ".");
			int	count2 = st2.countTokens();
				
			// StringTokenizer drops empty tokens, so "4..0.360.15" still counts as four; any other
			// count throws, and needsEmulexFirmware then uses its string fallback.
			if (count1 == 4 && count2 == 4) {
				String major = null;
				String minor = null;
				String build = null;
				String revision = null;
				String major2 = null;
				String minor2 = null; 
				String build2 = null;
				String revision2 = null;
				
				for (int i=0; i< count1; i++) {
					if (i == 0)
						major = (String)st1.nextElement();
					else if (i == 1)
						minor = (String)st1.nextElement();
					else if (i == 2)
						build = (String)st1.nextElement();
					else if (i == 3)
						revision = (String) st1.nextElement();															
				}
				
				for (int i=0; i< count2; i++) {
					if (i == 0)
						major2 = (String)st2.nextElement();
					else if (i == 1)
						minor2 = (String)st2.nextElement();
					else if (i == 2)
						build2 = (String)st2.nextElement();
					else if (i == 3)
						revision2 = (String) st2.nextElement();															
				}				
				
				// new Integer throws NumberFormatException for a part that is not a number, such
				// as one with a letter suffix, and this also leads to the fallback.
				Integer major_compare = new Integer(major);
				Integer major2_compare = new Integer(major2);
				if (major2_compare.intValue() > major_compare.intValue()) {
					return 1;
				} else if (major_compare.intValue() > major2_compare.intValue()) {
					return -1;
				} else {
					Integer minor_compare = new Integer(minor);
					Integer minor2_compare = new Integer(minor2);
					if (minor2_compare.intValue() > minor_compare.intValue()) {
						return 1;
					} else if (minor_compare.intValue() > minor2_compare.intValue()) {
						return -1;
					} else {
						Integer build_compare = new Integer(build);
						Integer build2_compare = new Integer(build2);
						if (build2_compare.intValue() > build_compare.intValue()) {
							return 1;
						} else if (build_compare.intValue() > build2_compare.intValue()) {
							return -1;
						} else {
							Integer revision_compare = new Integer(revision);
							Integer revision2_compare = new Integer(revision2);
							if (revision2_compare.intValue() > revision_compare.intValue()) {
								return 1;
							} else if (revision_compare.intValue() > revision2_compare.intValue()) {
								return -1;
							} else {
								return 0; //Everything was equal.
							}
						}
					}
				}				
			} else {
				throw new Exception("Bad Tokens. The XML or the NIC doesn't match what we know about Emulex formats");
			}
		} //end method
} //end class
