/*
 * Holds the details of one firmware package that is not an NSM package, filled in through setters,
 * and turns them into display text. toString and getPanelDisplay give short labels, while
 * getDialogMessage builds an HTML message that also names the local download directory.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.prefs.PreferenceService;

import java.util.EnumSet;

/**
 * This class is used to hold non nsm firmware package information.
 */
public class NonNSMPkg {
	private String version_;

	private String description_;

	private String filename_;

	private int fileSize_ = 0;

	private String globalDBVersion_;

	private boolean afterUpgrade_ = false;

	private String md5_;

	public String getVersion() {
		return version_;
	}

	public void setVersion(String version) {
		this.version_ = version;
	}

	public String getDescription() {
		return description_;
	}

	public void setDescription(String description) {
		this.description_ = description;
	}

	public String getFilename() {
		return filename_;
	}

	public void setFilename(String filename) {
		this.filename_ = filename;
	}

	public int getFileSize() {
		return fileSize_;
	}

	public void setFileSize(int fileSize) {
		this.fileSize_ = fileSize;
	}

	public String getGlobalDBVersion() {
		return globalDBVersion_;
	}

	public void setGlobalDBVersion(String globalDBversion) {
		this.globalDBVersion_ = globalDBversion;
	}

	public String getMD5() {
		return md5_;
	}

	public void setMD5(String md5) {
		md5_ = md5;
	}

	public boolean isAfterUpgrade() {
		return afterUpgrade_;
	}

	/**
	 * Any value other than "true" in some letter case, such as "yes" or "true " with a trailing
	 * space, sets false; a null argument throws NullPointerException.
	 */
	public void setAfterUpgrade(String afterUpgrade) {
		if (afterUpgrade.equalsIgnoreCase("true"))
			afterUpgrade_ = true;
		else
			afterUpgrade_ = false;
	}

	/**
	 * Returns the description unchanged, so a package whose description was never set yields null
	 * here.
	 */
	public String toString() {
		return getDescription();
	}

	public String getPanelDisplay() {
		return ApplicationMessages.getFormattedString(
				"NonNSMPkg.panelDisplay2", new Object[] { version_ });
	}

	/**
	 * Builds an HTML page: the localized message passed through BreakStringIntoStrings with a
	 * width argument of 90, a blank line, then a three-row table pairing hardwareType with the
	 * version, a filename label with filename_, and a directory label with the download directory
	 * read from preferences on each call.
	 */
	public String getDialogMessage(String hardwareType) {
		
//		the download directory is read directly from the preference
		String download = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.downloadDirectory");
		
		StringBuffer buffer = new StringBuffer("<HTML>");
		String dialogMessage = ApplicationMessages
				.getString("NonNSMPkg.dialogMessage2");
		
		dialogMessage = new GUI_ErrorDialog().BreakStringIntoStrings(dialogMessage, true, 90, GUI_ErrorDialog.HardBreakType.Newline, EnumSet.noneOf(GUI_ErrorDialog.StringBreakOption.class), -1, false);
		
		buffer.append(dialogMessage);
		buffer.append("<br><br>");

		// For example, hardware type "Controller" and version "2.1" give a first row of a bold
		// "Controller" cell followed by a cell with two non-breaking spaces and 2.1.
		buffer
				.append(UserLocaleMessageFormat
						.format(
								"<table cellpadding=0><tr><td><b>{0}</b></td><td>&nbsp;&nbsp;{1}</td></tr><tr><td><b>{2}</b></td><td>&nbsp;&nbsp;{3}</td></tr><tr><td><b>{4}</b></td><td>&nbsp;&nbsp;{5}</td></tr></table>",
								new Object[] {
										hardwareType,
										version_,
										ApplicationMessages
												.getString("NonNSMPkg.filename"),
										filename_,
										ApplicationMessages
												.getString("NonNSMPkg.directory"),
										download }));
		buffer.append("</HTML>");
		return buffer.toString();
	}
}
