package com.selrenor.scc.UpgradeXML;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ProcessReturnedData.ILODetails;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BIOS;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BootController;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskPreQual;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_EmulexFirmware;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeXML.Patch.SpecialMethodCall;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Evaluates a patch's special method calls by name through reflection. Each check returns a
 * positive Integer when the patch applies and -1 when it does not.
 */
public class SpecialMethodCallInvoker {

	/**
	 * @return true if the patch has no special method call, or if it passes one
	 *         for any of the given entries
	 */
	public boolean doesNonApplicableDoesPatchPassSpecialMethodCall(Patch patch, String[] model, String[] section,
			String[] os, String[] specialMethodCall, Component parent) {
		boolean everFound = false;

		String smcString = patch.getSpecialMethodCall();
		ArrayList<SpecialMethodCall> specialMethodCallList = patch.getSpecialMethodCalls();
		// A patch with neither a single method name nor a list of method entries passes without
		// any check.
		if (smcString == null && (specialMethodCallList == null || specialMethodCallList.size() <= 0))
			return true;
		// Only as many entries as the shortest of the four arrays are checked, and extra entries
		// in longer arrays are ignored. If any array is empty while a method is set, the result is
		// false.
		int iterations = model.length;
		iterations = Math.min(iterations, section.length);
		iterations = Math.min(iterations, os.length);
		iterations = Math.min(iterations, specialMethodCall.length);

		for (int i = 0; i < iterations; i++) {
			boolean tempSpecialMethodValue = true;
			boolean patchPass = doesPatchPassSpecialMethodCall(patch, model[i], section[i], os[i],
					specialMethodCall[i], parent);
			if (patchPass) {
				everFound = true;
			}
		}

		if (everFound) {
			return true;
		}

		return false;
	}

	/**
	 * If multiple SpecialMethodCall's are applicable, then we must pass at least one of them.
	 *
	 * Grammar: (SMC1 OR SMC2 OR .. OR SMCn)
	 */
	public boolean doesPatchPassSpecialMethodCall(Patch patch, String model, String section, String os,
			String specialMethodCall, Component parent) {

		String smcString = patch.getSpecialMethodCall();
		ArrayList<SpecialMethodCall> specialMethodCallList = patch.getSpecialMethodCalls();
		boolean tempSpecialMethodValue = false;

		// A single method name on the patch takes precedence and the list is then ignored. Null is
		// passed as the entry, so the check reads its firmware from the patch itself.
		if (smcString != null) {
			try {
				// The name is looked up as a public method of this class with exactly this
				// seven-parameter signature. A new check must therefore be public, take these
				// types in this order and return Integer.
				Method method = getClass().getMethod(smcString, Patch.class, String.class, String.class, String.class,
						String.class, Component.class, SpecialMethodCall.class);
				Integer differenceInt = (Integer) method
						.invoke(this, patch, model, section, os, specialMethodCall, parent, null);
				// Only a positive result passes; 0 and -1 both fail.
				tempSpecialMethodValue = (differenceInt > 0);
				if (tempSpecialMethodValue) {
					return true;
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			if (specialMethodCallList == null || specialMethodCallList.size() <= 0)
				return false;
			// Entries are ORed in list order, and the first positive result wins.
			for (SpecialMethodCall specialMethodCallObject : specialMethodCallList) {
				try {
					Method method = getClass().getMethod(specialMethodCallObject.getMethod(), Patch.class, String.class,
							String.class, String.class, String.class, Component.class, SpecialMethodCall.class);
					Integer differenceInt = (Integer) method.invoke(this, patch, model, section, os,
							specialMethodCall, parent, specialMethodCallObject);
					tempSpecialMethodValue = (differenceInt > 0);
					if (tempSpecialMethodValue) {
						return true;
					}
				} catch (Exception e) {
					// Any exception ends the search with false, including an unknown method name
					// or a check that throws. Entries after it are not tried.
					e.printStackTrace();
					return false;
				}
			}
			return false;
		}
	}

	/**
	 * Check the firmware level from a device.
	 *
	 * Returns 1 if any firmware found on the device is older than the version in
	 * the xml file, -1 otherwise.
	 *
	 * If the device is not found, return 1 unless the patch is excluded.
	 */
	public Integer checkForFirmware(Patch patch, String model, String section, String os, String specialMethodCall,
			Component parent, SpecialMethodCall sms) {
		// The patch firmware is parsed only when no entry overrides it, so it must then be a
		// numeric string.
		Float firmwareFromXML = new Float((sms != null) ? sms.getFirmware() : patch.getFirmware());

		if (firmwareFromXML != null) {
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(model);
			if (device != null) {
				ArrayList<String> firmwareList = device.getHDR_ModulePanel(parent).getFirmwareList();
				for (String firmwareStr : firmwareList) {
					Float tempFramwreFound = null;
					try {
						tempFramwreFound = new Float(firmwareStr);
						if (tempFramwreFound < firmwareFromXML) {
							return 1;
						}
					} catch (NumberFormatException nfe) {
						// not a number, fall back to a text comparison
						if (firmwareStr.compareTo("" + firmwareFromXML) < 0)
							return 1;
					}
				}
				// A found device with no older firmware, including one with an empty list, never
				// reaches the exclusion check.
				return -1;
			}
		}
		// only support one patch for
		// exclusions, assume the nothing can be excluded on the original entry
		ArrayList<Patch> iPatches = new ArrayList<Patch>();
		iPatches.add(patch);
		// the patch is excluded if its version is in the comma separated list
		String excludePatches = specialMethodCall;
		// Reached only when the device serial is not found. The specialMethodCall argument is a
		// comma-separated list of patch versions, each trimmed. For example, "1.2, 1.3" excludes a
		// patch whose version is "1.3".
		if (excludePatches != null && !excludePatches.isEmpty()) {
			StringTokenizer stringParser = new StringTokenizer(excludePatches, ",");
			while (stringParser.hasMoreTokens()) {
				String patchName = stringParser.nextToken().trim();
				for (Patch targPatch : iPatches) {
					if (patchName.equals(targPatch.getVersion())) {
						return -1;
					}
				}
			}
		}

		return 1;// Not Found
	}

	/**
	 * @return 1 if the device has firmware newer than the version in the xml
	 *         file, -1 otherwise
	 */
	public Integer checkForFirmwareDowngrade(Patch patch, String model, String section, String os,
			String specialMethodCall, Component parent, SpecialMethodCall sms) {
		// Unlike the upgrade check, an unknown device gives -1 here and the exclusion list is not
		// consulted.
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(model);
		if (device != null) {
			Float deviceVersion = new Float(0);
			ArrayList<String> firmwareList = new ArrayList();
			// If the XML value fails to parse, firmwareList is still empty, so the fallback
			// below returns -1. Only a bad device entry leads to the text comparison.
			try {
				deviceVersion = new Float((sms != null) ? sms.getFirmware() : patch.getFirmware());
				firmwareList = device.getHDR_ModulePanel(parent).getFirmwareList();
				if (firmwareList != null && !firmwareList.isEmpty()) {
					for (String firmwareStr : firmwareList) {
						Float tempFramwreFound = null;
						tempFramwreFound = new Float(firmwareStr);
						if (tempFramwreFound > deviceVersion) {
							return 1;
						}
					}
				} else {
					return -1;
				}
			} catch (NumberFormatException nfe) {
				for (String firmwareStr : firmwareList) {
					// The text comparison restarts over the whole list against the Float's text
					// form, e.g. "3.5".
					if (firmwareStr.compareTo("" + deviceVersion) > 0)
						return 1;
				}
				return -1;
			}
		}
		return -1;
	}

	/**
	 * @return 1 if any boot controller has firmware older than the version in
	 *         the xml file, -1 otherwise
	 */
	public Integer checkForBootControllerFirmware(Patch patch, String model, String section, String os,
			String specialMethodCall, Component parent, SpecialMethodCall sms) {
		Float firmwareFromXML = new Float((sms != null) ? sms.getFirmware() : patch.getFirmware());

		if (firmwareFromXML != null) {
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(model);
			if (device != null) {
				boolean fwFound = false;

				ArrayList<Info_BootController> bootControllers = device.getHDR_ModulePanel(parent)
						.getBootController();
				if (bootControllers == null)
					return -1;
				// All controllers are scanned before deciding. A null or empty list gives -1.
				for (Info_BootController bootController : bootControllers) {
					Float tempFramwreFound = null;

					try {
						String firmwareStr = bootController.getFirmware();
						tempFramwreFound = new Float(firmwareStr);
						if (tempFramwreFound < firmwareFromXML) {
							fwFound = true;
						}
					} catch (NumberFormatException nfe) {
						// an unreadable firmware counts as 0
						tempFramwreFound = new Float(0);
						if (tempFramwreFound < firmwareFromXML) {
							fwFound = true;
						}
					}
				}
				if (fwFound) {
					return 1;
				} else {
					return -1;
				}
			}
		}
		// only support one patch for
		// exclusions, assume the nothing can be excluded on the original entry
		ArrayList<Patch> iPatches = new ArrayList<Patch>();
		iPatches.add(patch);
		// the patch is excluded if its version is in the comma separated list
		String excludePatches = specialMethodCall;
		if (excludePatches != null && !excludePatches.isEmpty()) {
			StringTokenizer stringParser = new StringTokenizer(excludePatches, ",");
			while (stringParser.hasMoreTokens()) {
				String patchName = stringParser.nextToken().trim();
				for (Patch targPatch : iPatches) {
					if (patchName.equals(targPatch.getVersion())) {
						return -1;
					}
				}
			}
		}

		return 1;// Not Found
	}

	/**
	 * @return 1 if the BIOS date in the xml file is newer than the device's
	 *         BIOS, -1 otherwise
	 */
	public Integer checkForBIOS(Patch patch, String model, String section, String os, String specialMethodCall,
			Component parent, SpecialMethodCall sms) {
		// BIOS firmware is kept as a date string such as "03/15/2010", not as a number.
		String firmwareFromXML = patch.getFirmware();
		if (sms != null) {
			firmwareFromXML = sms.getFirmware();
		}

		if (firmwareFromXML != null) {
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(model);
			if (device != null) {
				ArrayList<Info_BIOS> biosList = device.getHDR_ModulePanel(parent).getBIOS();

				// the first BIOS entry that can be compared decides the result
				if (biosList != null && biosList.size() > 0) {

					for (Info_BIOS bios : biosList) {
						String firmwareStr = bios.getVersion();

						try {
							// Argument order matters here: a positive result means the XML date is
							// later than the device's.
							int result = compareDates(firmwareStr, firmwareFromXML);
							if (result > 0) {
								return 1;
							} else {
								return -1;
							}
						} catch (Exception e) {
							// the revision strings could not be compared, try
							// the next BIOS entry
						}
					}
				}
			}
		}
		// only support one patch for
		// exclusions, assume the nothing can be excluded on the original entry
		ArrayList<Patch> iPatches = new ArrayList<Patch>();
		// This is also reached with a known device when the BIOS list is empty or no entry could
		// be compared, so such a device is treated as not found.
		iPatches.add(patch);
		// the patch is excluded if its version is in the comma separated list
		String excludePatches = specialMethodCall;
		if (excludePatches != null && !excludePatches.isEmpty()) {
			StringTokenizer stringParser = new StringTokenizer(excludePatches, ",");
			while (stringParser.hasMoreTokens()) {
				String patchName = stringParser.nextToken().trim();
				for (Patch targPatch : iPatches) {
					if (patchName.equals(targPatch.getVersion())) {
						return -1;
					}
				}
			}
		}

		return 1;// Not Found
	}

	/**
	 * @return 1 if a disk of a listed model has firmware older than the version
	 *         in the xml file, -1 otherwise
	 */
	public Integer checkForDiskFirmware(Patch patch, String model, String section, String os, String specialMethodCall,
			Component parent, SpecialMethodCall sms) {
		String fw = patch.getFirmware();
		ArrayList<String> dl = patch.getModelName();
		if (sms != null) {
			fw = sms.getFirmware();
			dl = sms.getModelName();
		}

		// An empty model list skips the device check entirely and goes straight to the exclusion
		// list.
		if (fw != null && (dl != null && dl.size() > 0)) {
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(model);
			if (device != null) {
				ArrayList<Info_DiskPreQual> diskFirmwareList = device.getHDR_ModulePanel(parent)
						.getDiskListFirmware();
				if (diskFirmwareList != null) {
					for (Info_DiskPreQual disk : diskFirmwareList) {
						// Plain String comparison is lexicographic, so "9" counts as newer than
						// "10". Only disks whose model number is in the list are considered.
						if (fw.compareTo(disk.getFirmware()) > 0 && dl.contains(disk.getModelNumber())) {
							return 1;
						}
					}
				}
				return -1;
			}
		}
		// only support one patch for
		// exclusions, assume the nothing can be excluded on the original entry
		ArrayList<Patch> iPatches = new ArrayList<Patch>();
		iPatches.add(patch);
		// the patch is excluded if its version is in the comma separated list
		String excludePatches = specialMethodCall;
		if (excludePatches != null && !excludePatches.isEmpty()) {
			StringTokenizer stringParser = new StringTokenizer(excludePatches, ",");
			while (stringParser.hasMoreTokens()) {
				String patchName = stringParser.nextToken().trim();
				for (Patch targPatch : iPatches) {
					if (patchName.equals(targPatch.getVersion())) {
						return -1;
					}
				}
			}
		}

		return 1;// Not Found
	}

	/**
	 * @return 1 if a disk of a listed model has firmware newer than the version
	 *         in the xml file, -1 otherwise
	 */
	public Integer checkForDiskFirmwareDowngrade(Patch patch, String model, String section, String os,
			String specialMethodCall, Component parent, SpecialMethodCall sms) {
		String fw = patch.getFirmware();
		ArrayList<String> dl = patch.getModelName();
		if (sms != null) {
			fw = sms.getFirmware();
			dl = sms.getModelName();
		}

		if (fw != null && (dl != null && dl.size() > 0)) {
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(model);
			if (device != null) {
				ArrayList<Info_DiskPreQual> diskFirmwareList = device.getHDR_ModulePanel(parent)
						.getDiskListFirmware();
				if (diskFirmwareList != null) {
					for (Info_DiskPreQual disk : diskFirmwareList) {
						// This mirrors the upgrade check with the comparison reversed, and is
						// still lexicographic.
						if (fw.compareTo(disk.getFirmware()) < 0 && dl.contains(disk.getModelNumber())) {
							return 1;
						}
					}
				}
				return -1;
			}
		}
		// The downgrade check has no exclusion list; an unknown device gives -1.
		return -1;// Not Found
	}

	/**
	 * @return 1 if an Emulex NIC has firmware older than the version in the xml
	 *         file, -1 otherwise
	 */
	public Integer checkForEmulexFirmware(Patch patch, String model, String section, String os,
			String specialMethodCall, Component parent, SpecialMethodCall sms) {
		String fw = patch.getFirmware();
		if (sms != null) {
			fw = sms.getFirmware();
		}

		if (fw != null) {
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(model);
			if (device != null) {
				ArrayList<Info_EmulexFirmware> nicFirmwareList = device.getHDR_ModulePanel(parent)
						.getEmulexFirmware();
				if (nicFirmwareList != null && nicFirmwareList.size() > 0) {
					for (Info_EmulexFirmware nic : nicFirmwareList) {
						try {
							// The device version comes first and the XML version second, so a
							// positive result means the XML version is newer.
							int result = compareEmulexFirmwareVersions(nic.getVersion(), fw);
							if (result > 0) {// only return true if the version
												// in the xml file is newer
												// than the fw on the NIC.
								return 1;
							}
						} catch (Exception e) {
							// unknown version format, fall back to a text
							// comparison
							e.printStackTrace();
							// Non-numeric version parts also land here, as a NumberFormatException
							// from the numeric compare.
							SCC.commFile.writeThrowable(e);
							if (fw.compareTo(nic.getVersion()) > 0) {
								return 1;
							}
						}
					}
				}
				return -1;
			}
		}
		// only support one patch for
		// exclusions, assume the nothing can be excluded on the original entry
		ArrayList<Patch> iPatches = new ArrayList<Patch>();
		iPatches.add(patch);
		// the patch is excluded if its version is in the comma separated list
		String excludePatches = specialMethodCall;
		if (excludePatches != null && !excludePatches.isEmpty()) {
			StringTokenizer stringParser = new StringTokenizer(excludePatches, ",");
			while (stringParser.hasMoreTokens()) {
				String patchName = stringParser.nextToken().trim();
				for (Patch targPatch : iPatches) {
					if (patchName.equals(targPatch.getVersion())) {
						return -1;
					}
				}
			}
		}

		return 1;// Not Found
	}

	/**
	 * @return 1 if the iLO type in the xml file is newer, or the type matches and
	 *         the firmware is newer; -1 if the device was found otherwise; 1 if
	 *         there is nothing to compare
	 */
	public Integer checkForILOFirmware(Patch patch, String model, String section, String os, String specialMethodCall,
			Component parent, SpecialMethodCall sms) {
		String iloFrimwareVersion = null;
		Float fwf = null;
		String ilot = "";
		if (sms != null) {
			fwf = Float.parseFloat(sms.getFirmware());
			ilot = sms.getIloType();
		} else {
			ilot = patch.getiLOType();
			if (patch.getFirmware() != null) {
				fwf = Float.parseFloat(patch.getFirmware());
			}
		}

		if (fwf != null && ilot != null) {
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(model);
			if (device != null) {
				ILODetails iloDetails = device.getHDR_ModulePanel(parent).getILOFirmware();
				// A device that reports no iLO firmware version gives -1.
				if (null != iloDetails.getILOFwVersion()) {
					try {
						// The type is compared first, case-insensitively and lexicographically. A
						// greater XML type passes regardless of firmware, and a lesser one fails
						// without comparing firmware.
						if (ilot.compareToIgnoreCase(iloDetails.getILOType()) > 0) {
							return 1;
						} else if (ilot.compareToIgnoreCase(iloDetails.getILOType()) == 0
								&& fwf > iloDetails.getILOFwVersion()) {
							return 1;
						}
					} catch (Exception e) {
						// For example, a null type from the device; it is logged and the result is
						// -1.
						e.printStackTrace();
						SCC.commFile.writeThrowable(e);
					}
				}
				return -1;
			}
		}

		// An unknown device, or a missing type or firmware, passes. This check has no exclusion
		// list.
		return 1;// Not Found
	}

	/**
	 * @return 1 if an Emulex NIC has firmware at or above the version in the xml
	 *         file and the patch is not excluded, -1 otherwise
	 */
	public Integer checkForEmulexDriver(Patch patch, String model, String section, String os, String specialMethodCall,
			Component parent, SpecialMethodCall sms) {
		String fw = patch.getFirmware();

		if (sms != null) {
			fw = sms.getFirmware();
		}
		boolean firmwareNotCurrent = false;
		if (fw != null) {
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(model);
			// An unknown device or an empty NIC list leaves the flag false. The result is then -1
			// without looking at exclusions.
			if (device != null) {
				ArrayList<Info_EmulexFirmware> nicFirmwareList = device.getHDR_ModulePanel(parent)
						.getEmulexFirmware();
				if (nicFirmwareList != null && nicFirmwareList.size() > 0) {
					for (Info_EmulexFirmware nic : nicFirmwareList) {
						try {
							// The arguments are reversed relative to the firmware check. A result
							// of 0 or more means the NIC is at or above the XML version.
							int result = compareEmulexFirmwareVersions(fw, nic.getVersion());
							if (result >= 0) {// the fw on the NIC is the same
												// as or newer than the version
												// in the xml file.
								firmwareNotCurrent = true;
							}
						} catch (Exception e) {
							// unknown version format, fall back to a text
							// comparison
							e.printStackTrace();
							SCC.commFile.writeThrowable(e);
							// The text fallback is strict, so identical strings do not count,
							// unlike the numeric branch.
							if (nic.getVersion().compareTo(fw) > 0) {
								firmwareNotCurrent = true;
							}
						}
					}
				}
			}
		}

		// the driver patch is applicable only if a matching NIC firmware was
		// found
		if (firmwareNotCurrent) {
			// only support one patch for
			// exclusions, assume the nothing can be excluded on the original
			// entry
			ArrayList<Patch> iPatches = new ArrayList<Patch>();
			iPatches.add(patch);
			// the patch is excluded if its version is in the comma separated
			// list
			String excludePatches = specialMethodCall;
			if (excludePatches != null && !excludePatches.isEmpty()) {
				StringTokenizer stringParser = new StringTokenizer(excludePatches, ",");
				while (stringParser.hasMoreTokens()) {
					String patchName = stringParser.nextToken().trim();
					for (Patch targPatch : iPatches) {
						if (patchName.equals(targPatch.getVersion())) {
							return -1;
						}
					}
				}
			}
			return 1;
		}
		// this patch is not applicable
		return -1;// Not Found
	}

	/**
	 * @return 1 if the fibre channel firmware in the xml file is newer than the
	 *         device's, -1 otherwise
	 */
	public Integer checkForFibreChannelFirmware(Patch patch, String model, String section, String os,
			String specialMethodCall, Component parent, SpecialMethodCall sms) {
		String fw = patch.getFirmware();
		if (sms != null) {
			fw = sms.getFirmware();
		}

		if (fw != null) {
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(model);
			if (device != null) {
				String fibreChannelFirmwareFound = device.getHDR_ModulePanel(parent).getFibreChannelFirmware();

				// Empty text or the localized "not applicable" string means no FC firmware is
				// present, which gives -1.
				if (fibreChannelFirmwareFound != null && !fibreChannelFirmwareFound.isEmpty()
						&& !fibreChannelFirmwareFound.equals(ApplicationMessages.getString("CommonText.notApplicable"))) {
					// The device version comes first and the XML version second: a positive result
					// means the XML version is newer.
					int sign = compareFCFirmwareVersions(fibreChannelFirmwareFound, fw);
					if (sign > 0) {

						return 1;
					}

				}
				// no FC installed, or it is not older
				return -1;
			}
		}

		// only support one patch for
		// exclusions, assume the nothing can be excluded on the original entry
		ArrayList<Patch> iPatches = new ArrayList<Patch>();
		iPatches.add(patch);
		// the patch is excluded if its version is in the comma separated list
		String excludePatches = specialMethodCall;
		if (excludePatches != null && !excludePatches.isEmpty()) {
			StringTokenizer stringParser = new StringTokenizer(excludePatches, ",");
			while (stringParser.hasMoreTokens()) {
				String patchName = stringParser.nextToken().trim();
				for (Patch targPatch : iPatches) {
					if (patchName.equals(targPatch.getVersion())) {
						return -1;
					}
				}
			}
		}

		return 1;// Not Found
	}

	/**
	 * Compares two revision dates in MM/DD/YYYY format.
	 *
	 * @param foundRevision
	 *            the revision found on the device
	 * @param targRevisionFromXML
	 *            is the revision as seen in the XML file
	 * @return 1 if the targeted revision is more recent than the found one, -1
	 *         if it is older, 0 if they are equal
	 * @throws Exception
	 */
	private int compareDates(String foundRevision, String targRevisionFromXML) throws Exception {
		// Check for internal consistency
		if (foundRevision.length() != 10 && targRevisionFromXML.length() != 10) {
			Exception e = new Exception("BIOS isn't the right length in the XML file: " + targRevisionFromXML);
			if (CmcCommFile.get().canWriteToFile())
				CmcCommFile.get().writeThrowable(e);
			throw e;
		}
		// This is reached whenever at least one string is 10 characters long, since the length
		// test needs both to differ to throw. A malformed other side surfaces here as a
		// NumberFormatException or a 0 section.
		try {
			int foundRevisionMonth = getModuleSoftwareVersionSection(0, foundRevision);
			int foundRevisionDay = getModuleSoftwareVersionSection(1, foundRevision);
			int foundRevisionYear = getModuleSoftwareVersionSection(2, foundRevision);

			int targRevisionMonth = getModuleSoftwareVersionSection(0, targRevisionFromXML);
			int targRevisionDay = getModuleSoftwareVersionSection(1, targRevisionFromXML);
			int targRevisionYear = getModuleSoftwareVersionSection(2, targRevisionFromXML);

			// For a found date of 03/15/2010 and an XML date of 01/02/2011, the later year decides
			// and 1 is returned before the months are looked at.
			if (targRevisionYear > foundRevisionYear) // targ is more recent
			{
				return 1;
			} else if (foundRevisionYear > targRevisionYear) // not
				return -1;
			else {
				// years are equal
				if (targRevisionMonth > foundRevisionMonth)
					return 1;
				else if (targRevisionMonth < foundRevisionMonth)
					return -1;
				else {
					// months are equal
					return (targRevisionDay > foundRevisionDay) ? 1 : ((targRevisionDay < foundRevisionDay) ? -1 : 0);
				}
			}
		} catch (NumberFormatException nfe) {
			if (CmcCommFile.get().canWriteToFile())
				CmcCommFile.get().writeThrowable(nfe);
			throw nfe;
		}
	}

	/**
	 * @param sectionID
	 *            0, 1, or 2 denoting what section in MM/DD/YYYY format to
	 *            select from
	 * @param moduleSoftwareVersion
	 *            NN/NN/YYYY format to select from
	 * @return section value as a number
	 */
	public int getModuleSoftwareVersionSection(int sectionID, String moduleSoftwareVersion)
			throws NumberFormatException {
		// Sections are counted from 0. Asking past the last one returns 0 rather than throwing;
		// for example, section 2 of "03/15" is 0.
		int key = 0;
		// Both '/' and '_' separate sections, and runs of separators count as one. "03_15_2010"
		// and "03//15/2010" therefore parse the same as "03/15/2010".
		StringTokenizer stringParser = new StringTokenizer(moduleSoftwareVersion, "/_");
		while (stringParser.hasMoreTokens()) {
			String currentText = stringParser.nextToken().trim();
			if (key == sectionID) {
				// section found
				try {
					return Integer.parseInt(currentText);
				} catch (NumberFormatException nfe) {
					throw nfe;
				}
			}
			key++;
		}
		// section not present

		return 0;// in case
	}

	/**
	 * Compares two four part Emulex versions numerically, e.g. 2.10.349.3.
	 *
	 * @param patchVersionFound
	 * @param deviceVersion
	 * @return 1 if the second version is newer than the first, -1 if it is
	 *         older, 0 if they are equal
	 * @throws Exception
	 *             if either version does not have four parts
	 */
	private int compareEmulexFirmwareVersions(String patchVersionFound, String deviceVersion) throws Exception {
		int numberOfTokens1;
		int numberOfTokens2;
		StringTokenizer stringParser1 = new StringTokenizer(patchVersionFound, ".");
		numberOfTokens1 = stringParser1.countTokens();
		StringTokenizer stringParser2 = new StringTokenizer(deviceVersion, ".");
		numberOfTokens2 = stringParser2.countTokens();

		// Exactly four parts are required. Empty parts between dots are skipped by
		// StringTokenizer, so "2..10.3.4" counts as four.
		if (numberOfTokens1 == 4 && numberOfTokens2 == 4) {
			String major1 = null;
			String minor1 = null;
			String micro1 = null;
			String drope1 = null;

			String major2 = null;
			String minor2 = null;
			String micro2 = null;
			String drope2 = null;

			for (int tokens = 0; tokens < numberOfTokens1; tokens++) {
				if (tokens == 0)
					major1 = (String) stringParser1.nextElement();
				else if (tokens == 1)
					minor1 = (String) stringParser1.nextElement();
				else if (tokens == 2)
					micro1 = (String) stringParser1.nextElement();
				else if (tokens == 3)
					drope1 = (String) stringParser1.nextElement();
			}
			for (int tokens = 0; tokens < numberOfTokens2; tokens++) {
				if (tokens == 0)
					major2 = (String) stringParser2.nextElement();
				else if (tokens == 1)
					minor2 = (String) stringParser2.nextElement();
				else if (tokens == 2)
					micro2 = (String) stringParser2.nextElement();
				else if (tokens == 3)
					drope2 = (String) stringParser2.nextElement();
			}
			Integer major1Int = new Integer(major1);
			Integer major2Int = new Integer(major2);
			if (major2Int > major1Int) {
				return 1;
			} else if (major1Int > major2Int) {
				return -1;
			} else {
				// equal
				// try minor
				Integer minor1Int = new Integer(minor1);
				Integer minor2Int = new Integer(minor2);

				if (minor2Int > minor1Int) {
					return 1;
				} else if (minor1Int > minor2Int) {
					return -1;
				} else {
					// equal
					// try micro
					Integer micro1Int = new Integer(micro1);
					Integer micro2Int = new Integer(micro2);

					if (micro2Int > micro1Int) {
						return 1;
					} else if (micro1Int > micro2Int) {
						return -1;
					} else {
						// equal
						// try drope
						Integer drope1Int = new Integer(drope1);
						Integer drope2Int = new Integer(drope2);

						if (drope2Int > drope1Int) {
							return 1;
						} else if (drope1Int > drope2Int) {
							return -1;
						} else
							return 0;
					}
				}
			}
		}

		else // unsupported version format
			throw new Exception("Bad Tokens. The XML or the NIC doesn't match what we know about Emulex formats");
	}

	/**
	 * Compares two fibre channel firmware versions of the form
	 * major.minor&lt;letter&gt;build, e.g. 7.2K105.
	 *
	 * @param versionNew
	 * @param versionDevice
	 * @return 1 if the second version is newer than the first, -1 if it is
	 *         older, 0 if they are equal
	 */
	private int compareFCFirmwareVersions(String versionNew, String versionDevice) {
		// compare the part before the first period
		int indexOfFirstPeriod = versionNew.indexOf(".");
		// Both strings must have a period with a letter somewhere after it. Otherwise substring or
		// Integer parsing throws, and the invoker counts that as a failed call.
		int indexOfFirstPeriod2 = versionDevice.indexOf(".");
		String iToken1 = versionNew.substring(0, indexOfFirstPeriod);
		String iToken2 = versionDevice.substring(0, indexOfFirstPeriod2);
		Integer iDigits1 = new Integer(iToken1);
		Integer iDigits2 = new Integer(iToken2);
		if (iDigits2 > iDigits1)
			return 1;
		else if (iDigits1 > iDigits2)
			return -1;

		// position of the first letter
		int firstLetterVal = -1;
		for (int index = 0; index < versionNew.length(); ++index) {
			if (Character.isLetter(versionNew.charAt(index))) {
				firstLetterVal = index;
				break;
			}
		}

		int firstLetterVal2 = -1;
		for (int index = 0; index < versionDevice.length(); ++index) {
			if (Character.isLetter(versionDevice.charAt(index))) {
				firstLetterVal2 = index;
				break;
			}
		}

		// compare the digits between the period and the letter
		String foundTokenInProcess = versionNew.substring(indexOfFirstPeriod + 1, firstLetterVal);
		String foundTokenInProcess1 = versionDevice.substring(indexOfFirstPeriod2 + 1, firstLetterVal2);
		iDigits1 = new Integer(foundTokenInProcess);

		iDigits2 = new Integer(foundTokenInProcess1);

		if (iDigits2 > iDigits1)
			return 1;
		else if (iDigits1 > iDigits2)
			return -1;

		// compare the letters
		String letter1 = versionNew.substring(firstLetterVal, firstLetterVal + 1);
		String letter2 = versionDevice.substring(firstLetterVal2, firstLetterVal2 + 1);
		// Only a single letter is compared, by char code, so case matters.
		if (letter2.compareTo(letter1) > 0)
			return 1;
		else if (letter1.compareTo(letter2) > 0)
			return -1;

		// compare the digits after the letter
		firstLetterVal++;
		firstLetterVal2++;
		// Everything after the letter must be digits.
		foundTokenInProcess = versionNew.substring(firstLetterVal);
		foundTokenInProcess1 = versionDevice.substring(firstLetterVal2);
		iDigits1 = new Integer(foundTokenInProcess);

		iDigits2 = new Integer(foundTokenInProcess1);

		if (iDigits2 > iDigits1)
			return 1;
		else if (iDigits1 > iDigits2)
			return -1;
		else
			return 0;

	}
}
