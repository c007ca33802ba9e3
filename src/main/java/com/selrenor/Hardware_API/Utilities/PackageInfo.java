/*
 * Builds a display string of the form Version "x", Build "y" from this package's manifest
 * specification and implementation versions. Fixed fallback values replace an entry that is
 * missing or still holds an unreplaced placeholder.
 */
package com.selrenor.Hardware_API.Utilities;

/**
 * Utility class to identify the API and Build version.
 * 
 */
public class PackageInfo {

	private String getSpecVersion() {
		String strSpecVersion = Package.getPackage(
				"com.selrenor.Hardware_API.Utilities")
				.getSpecificationVersion();
		if (strSpecVersion == null || strSpecVersion.equals("\"LHN_VERSION\"")) {
			strSpecVersion = "99.9.99";
		}
		// Double quotes are stripped here because getAPIVersionAndBuild adds its own quotes around
		// the value.
		return strSpecVersion.replaceAll("\"", "");
	}

	private String getBuildVersion() {
		String strBuildVersion = Package.getPackage(
				"com.selrenor.Hardware_API.Utilities")
				.getImplementationVersion();
		if (strBuildVersion == null
				|| strBuildVersion.equals("\"BUILD_VERSION\"")) {
			strBuildVersion = "9999";
		}
		return strBuildVersion.replaceAll("\"", "");
	}

	public String getAPIVersionAndBuild() {
		StringBuilder sb = new StringBuilder();
		sb.append("Version ");
		sb.append('"');
		sb.append(getSpecVersion());
		sb.append('"');
		sb.append(", ");
		sb.append("Build ");
		sb.append('"');
		sb.append(getBuildVersion());
		sb.append('"');
		
		return sb.toString();
	}

}
