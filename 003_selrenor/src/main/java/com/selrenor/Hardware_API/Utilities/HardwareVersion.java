/*
 * Checks whether a module software version string is at or above fixed thresholds. Each check
 * splits the same string through getModuleSoftwareVersionSection into numeric major, minor, dot
 * and fourth sections and compares them field by field, so a higher earlier section wins
 * regardless of later ones. A section that is missing or not a plain integer reads as 0, so a
 * short string like "10" counts as 10.0.0.0. The class holds no state, so calls can come in any
 * order and one instance can serve every check.
 */
package com.selrenor.Hardware_API.Utilities;

import java.util.StringTokenizer;

/**
 * Hardware version comparison logic.
 * 
 */
public class HardwareVersion {

	/**
	 * Only the major section is read, so any 9.x or later version qualifies: "9.0" gives true and
	 * "8.9" gives false.
	 */
	public boolean isHardwareVersionLocaleAware(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		return major_release >= 9;
	}

	/**
	 * True for 12.0 or later; because a missing minor section reads as 0, "12" alone also
	 * qualifies.
	 */
	public boolean isHardwareVersion120Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 12)
			return true;
		else if (major_release == 12 && minor_release >= 0)
			return true;
		return false;
	}

	/**
	 * Requires 11.5 or later: "11.4" fails, while "11.5" and "12.0" pass.
	 */
	public boolean isHardwareVersion115Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		return (major_release == 11 && minor_release >= 5) || major_release > 11;
	}

	public boolean isHardwareVersion110Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		// A major above 11 passes before the minor section is looked at, so "12.0" passes even
		// though its minor is below 5.
		if (major_release > 11)
			return true;
		else if (major_release == 11 && minor_release >= 0)
			return true;
		return false;
	}

	/**
	 * Requires 10.5 or later: "10.4" fails, while "10.5" and "11.0" pass.
	 */
	public boolean isHardwareVersion105Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		return (major_release == 10 && minor_release >= 5) || major_release > 10;
	}

	public boolean isHardwareVersion10Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 10)
			return true;
		else if (major_release == 10 && minor_release >= 0)
			return true;
		return false;
	}

	/**
	 * Requires 9.5 or later; the exact-9 test comes first, and any major above 9 passes on the
	 * second test.
	 */
	public boolean isHardwareVersion95Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release == 9 && minor_release >= 5)
			return true;
		if (major_release > 9)
			return true;
		return false;
	}

	/**
	 * Threshold is 9.0.1: "9.0" fails because its dot section reads as 0, while "9.0.1", "9.1" and
	 * "10" pass.
	 */
	public boolean isHardwareVersion90SP1Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		int dot_release = getModuleSoftwareVersionSection(2, moduleVersion);
		// The dot section matters only when the version is exactly 9.0; from 9.1 upward the next
		// test accepts it without reading the dot section.
		if ((major_release == 9 && minor_release == 0) && dot_release >= 1)
			return true;
		if (major_release == 9 && minor_release >= 1)
			return true;
		if (major_release > 9)
			return true;
		return false;
	}

	/**
	 * Threshold is 8.5.1: "8.5.0" fails, "8.5.1" and "8.6" pass, and every 9.x or later passes
	 * through the second test.
	 */
	public boolean isHardwareVersion85SP1Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		int dot_release = getModuleSoftwareVersionSection(2, moduleVersion);
		if (major_release == 8 && (minor_release > 5 || (minor_release == 5 && dot_release >= 1)))
			return true;
		if (major_release >= 9)
			return true;
		return false;
	}

	public boolean isHardwareVersion90Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 9)
			return true;
		else if (major_release == 9 && minor_release >= 0)
			return true;
		return false;
	}

	public boolean isHardwareVersion85Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 8)
			return true;
		else if (major_release == 8 && minor_release >= 5)
			return true;
		return false;
	}

	public boolean isHardwareVersion80Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 8)
			return true;
		else if (major_release == 8 && minor_release >= 0)
			return true;
		return false;
	}

	/**
	 * Threshold is 7.0.1. Because underscore is also a separator, "7.0_01" splits into 7, 0 and
	 * "01", and "01" parses to 1, so it passes.
	 */
	public boolean isHardwareVersion70_01Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		int dot_release = getModuleSoftwareVersionSection(2, moduleVersion);
		if (major_release > 7)
			return true;
		if (major_release == 7 && minor_release > 0)
			return true;
		if (major_release == 7 && minor_release == 0 && dot_release >= 1)
			return true;
		return false;
	}

	public boolean isHardwareVersion70Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 7)
			return true;
		else if (major_release == 7 && minor_release >= 0)
			return true;
		return false;
	}

	/**
	 * Requires 6.6 or later: "6.5" fails and "6.6" passes.
	 */
	public boolean isHardwareVersion66Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 6)
			return true;
		else if (major_release == 6 && minor_release >= 6)
			return true;
		return false;
	}

	public boolean isHardwareVersion65Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 6)
			return true;
		else if (major_release == 6 && minor_release >= 5)
			return true;
		return false;
	}

	public boolean isHardwareVersion64rev6Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		int dot_release = getModuleSoftwareVersionSection(2, moduleVersion);
		int minor_dot_release = getModuleSoftwareVersionSection(3,
				moduleVersion);
		if (major_release > 6)
			return true;
		else if (major_release == 6 && minor_release > 4)
			return true;
		else if (major_release == 6 && minor_release == 4 && dot_release > 0)
			return true;
		else if (major_release == 6 && minor_release == 4 && dot_release == 0
				&& minor_dot_release >= 6)
			return true;
		return false;
	}

	public boolean isHardwareVersion64Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 6)
			return true;
		else if (major_release == 6 && minor_release >= 4)
			return true;
		return false;
	}

	/**
	 * Threshold is 6.3.35, with the dot section compared as a number, so "6.3.34" fails and
	 * "6.3.35" passes; "6.4" passes on its minor section alone.
	 */
	public boolean isHardwareVersion63SP1Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		int dot_release = getModuleSoftwareVersionSection(2, moduleVersion);
		if (major_release > 6)
			return true;
		else if (major_release == 6 && minor_release > 3)
			return true;
		else if (major_release == 6 && minor_release == 3 && dot_release >= 35)
			return true;
		return false;
	}

	public boolean isHardwareVersion63Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 6)
			return true;
		else if (major_release == 6 && minor_release >= 3)
			return true;
		return false;
	}

	public boolean isHardwareVersion61Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 6)
			return true;
		else if (major_release == 6 && minor_release >= 1)
			return true;
		return false;
	}

	public boolean isHardwareVersion60Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 6)
			return true;
		else if (major_release == 6 && minor_release >= 0)
			return true;
		return false;
	}

	public boolean isHardwareVersion51Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 5)
			return true;
		else if (major_release == 5 && minor_release >= 1)
			return true;
		return false;
	}

	public boolean isHardwareVersion50Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 5)
			return true;
		else if (major_release == 5 && minor_release >= 0)
			return true;
		return false;
	}

	public boolean isHardwareVersion42Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 4)
			return true;
		else if (major_release == 4 && minor_release >= 2)
			return true;
		return false;
	}

	public boolean isHardwareVersion41Capable(String moduleVersion) {
		int major_release = getModuleSoftwareVersionSection(0, moduleVersion);
		int minor_release = getModuleSoftwareVersionSection(1, moduleVersion);
		if (major_release > 4)
			return true;
		else if (major_release == 4 && minor_release >= 1)
			return true;
		return false;
	}

	/**
	 * Gets a section of the module software version number. Extracts integer
	 * values for major release, minor release and so forth.
	 * 
	 * @param which_section
	 *            0 for major_release, 1 for minor release and so forth.
	 * @return The given section of the module software version.
	 */
	public int getModuleSoftwareVersionSection(int which_section,
			String moduleVersion) {
		// Counts tokens as they are read; the loop returns as soon as the count reaches the
		// requested index.
		int token_number = 0;
		// Both '.' and '_' separate sections, and StringTokenizer skips empty tokens, so "9..5"
		// yields sections 9 and 5 with no empty section between them.
		StringTokenizer version_tokens = new StringTokenizer(moduleVersion,
				"._");
		while(version_tokens.hasMoreTokens()) {
			// Whitespace around a section is trimmed before parsing, so "9. 5" still gives a minor
			// section of 5.
			String v = version_tokens.nextToken().trim();
			if (token_number == which_section) {
				try {
					return Integer.parseInt(v);
				} catch (NumberFormatException e) {
					// A section that is not a plain integer, such as "5b", reads as 0 instead of
					// making the whole check throw.
					return 0;
				}
			}
			token_number++;
		}
		// Asking past the last section gives 0; for example, section 2 of "9.5" is 0.
		return 0;
	}

}
