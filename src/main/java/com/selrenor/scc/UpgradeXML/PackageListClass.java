package com.selrenor.scc.UpgradeXML;

import com.selrenor.i18n.ApplicationMessages;

/**
 * This class is used to put status into the list of firmware update packages.
 * Adds an error status onto the text when the package did not load or the MD5
 * checksum does not match.
 */
public class PackageListClass {

	private boolean error_ = false;

	private boolean MD5Error_ = false;

	private String version_;

	public PackageListClass(String version, boolean error, boolean MD5Error) {
		version_ = version;
		error_ = error;
		MD5Error_ = MD5Error;
	}

	/**
	 * Either flag counts as an error.
	 */
	public boolean isError() {
		if (error_ || MD5Error_)
			return true;
		else
			return false;
	}

	public boolean isMD5Error() {
		return MD5Error_;
	}

	public String toString() {
		String errorMsg = "";
		// The MD5 check comes first, so a corrupt file shows the corrupt-file text rather than the
		// not-installed one. With no error the result is the version plus a trailing space.
		if (isMD5Error())
			errorMsg = ApplicationMessages
					.getString("PackageListClass.corruptFile");
		else if (isError())
			errorMsg = ApplicationMessages
					.getString("PackageListClass.notInstalled");

		return version_ + " " + errorMsg;
	}

}
