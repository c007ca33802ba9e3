/*
 * Parses a colon-separated key=value string for one expander into a map, using the same rules as
 * Info_DiskEnclosure. It stores the label from the first argument under "expName". The getters
 * read fixed keys, mostly with an "x" prefix, and return null for absent keys.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

import java.util.HashMap;
import java.util.Map;

public class Info_DiskExpander {

	Map<String, String> expanderDetails = new HashMap<String, String>();

	public Info_DiskExpander(String string, String exp) {

		String[] strExp = exp.split(":");

		for (int i = 0; i < strExp.length; i++) {
			String[] keyAndValue = strExp[i].split("=");
			if (keyAndValue.length == 2)
				expanderDetails.put(keyAndValue[0], keyAndValue[1]);
			else
				expanderDetails.put(keyAndValue[0], " ");
		}

		// Put after parsing, so the label replaces any "expName" entry from the input string.
		expanderDetails.put("expName",string);

	}

	public String getexpanderName() {

		return expanderDetails.get("expName");

	}

	public String getenclosureName() {

		// The enclosure name is taken from the "enumber" entry. Info_DiskEnclosure compares this
		// value across both expanders.
		return expanderDetails.get("enumber");
	}

	public String getfirmwareVersion() {
		return expanderDetails.get("xfirmware");
	}

	public String gethealthState() {
		return expanderDetails.get("xhealth");
	}

	public String getmanufacturer() {
		return expanderDetails.get("xmanufacturer");
	}

	public String getmodel() {
		return expanderDetails.get("xmodel");
	}

	public String getname() {
		return expanderDetails.get("xname");
	}

	public String getpartNumber() {
		return expanderDetails.get("xpart");
	}

	public String getserialNumber() {
		return expanderDetails.get("xserial");
	}

	public String getstatus() {
		return expanderDetails.get("xstatus");
	}

	public String getuuid() {
		return expanderDetails.get("xuuid");
	}
}
