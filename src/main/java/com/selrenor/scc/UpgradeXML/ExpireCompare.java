package com.selrenor.scc.UpgradeXML;

import java.util.List;
import java.util.StringTokenizer;

import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import org.w3c.dom.NodeList;

/**
 *  XPath function that tells whether an element's version is newer
 *  than a given base version.
 *
 */
public class ExpireCompare implements XPathFunction {

	@Override
	public Object evaluate(List args) throws XPathFunctionException {
		// At least two arguments are expected; any further ones are ignored.
		Object arg0 = args.get(0);
		Object arg1 = args.get(1);
		
		// arg 0 is the node list holding the element version
		// arg 1 is the SCC Base Version String
		if ( arg0 instanceof NodeList && arg1 instanceof String ) {
			// Uses the text of the first child of the first node only. Returns TRUE only when that
			// version is strictly newer than the base: "9.5.0" against "9.0.1" gives TRUE, and
			// equal versions give FALSE.
			String currentElementVersion = ((NodeList)arg0).item(0).getFirstChild().getNodeValue();
			String sccBaseVersion = (String)arg1;
			int currMaj = getModuleSoftwareVersionSection(0,currentElementVersion);
			int currMin = getModuleSoftwareVersionSection(1,currentElementVersion);
			int currPatch = getModuleSoftwareVersionSection(2,currentElementVersion);
			
			int sccBaseMaj = getModuleSoftwareVersionSection(0,sccBaseVersion);
			int sccBaseMin = getModuleSoftwareVersionSection(1,sccBaseVersion);
			int sccBasePatch = getModuleSoftwareVersionSection(2,sccBaseVersion);
			
			if ( sccBaseMaj > currMaj ) { // not applicable
				return Boolean.FALSE;
			} else if ( sccBaseMaj < currMaj ) { // applicable
				return Boolean.TRUE;
			} else { // equal
				if ( sccBaseMin > currMin ) { // not applicable
					return Boolean.FALSE;
				} else if ( sccBaseMin < currMin ) { // applicable
					return Boolean.TRUE;
				} else { // equal
					if (sccBasePatch < currPatch) {
						return Boolean.TRUE; // applicable
					} else {
						return Boolean.FALSE; // Patches the same or sccBasePatch > currPatch
					}
				}
			}

		} else {
			// Arguments of any other type give FALSE.
			return Boolean.FALSE;
		}
	}
	
	/**
	 * Splits the version on dots and underscores and returns the
	 * section at the given index as a number.
	 * 
	 * @param section - index of the section (0 = Major, 1 = Minor, 2 = Patch, ...)
	 * @param version - the version string
	 * @return the section's value, or 0 if it is missing or not a number
	 */
	public int getModuleSoftwareVersionSection(int section, String version) {
		int sectionCounter = 0;
		// Tokens split on '.' and '_'. For "9.5.01_123", section 2 is parseInt("01") = 1. A
		// missing or non-numeric section is 0, so "9.5" compares equal to "9.5.0".
		StringTokenizer tokens = new StringTokenizer(version,"._");
		while ( tokens.hasMoreTokens() ) {
			String token = tokens.nextToken().trim();
			if ( sectionCounter == section ) {// i.e. Major, Minor, Patch, Build#, Language, Country
				int sectionVal = 0;
				try {
					sectionVal = Integer.parseInt(token);
				} catch (NumberFormatException nfe) {
					return 0;
				}
				return sectionVal;
			}
			//else go to the next token
			sectionCounter++;
		}
		return 0;
	}
	
	/**
	 * Despite the name, this compares major, minor and patch. It returns 1 when burstVersion is
	 * newer, -1 when older and 0 when equal. Sections after the patch are ignored.
	 */
	public int compareMajorVersions(String currentGuidanceVersion, String burstVersion) {
		int currMaj = getModuleSoftwareVersionSection(0,currentGuidanceVersion);
		int currMin = getModuleSoftwareVersionSection(1,currentGuidanceVersion);
		int currPatch = getModuleSoftwareVersionSection(2,currentGuidanceVersion);
		
		int burstMaj = getModuleSoftwareVersionSection(0,burstVersion);
		int burstMin = getModuleSoftwareVersionSection(1,burstVersion);
		int burstPatch = getModuleSoftwareVersionSection(2,burstVersion);
		
		if ( burstMaj > currMaj ) { // applicable
			return 1;
		} else if ( burstMaj < currMaj ) { // not applicable
			return -1;
		} else { // Majors are equal
			if ( burstMin > currMin ) { // applicable
				return 1;
			} else if ( burstMin < currMin ) { // not applicable
				return -1;
			} else { // equal
				if (burstPatch > currPatch) {
					return 1;
				} else if (burstPatch < currPatch) {
					return -1;
				} else { // Patches are equal
					return 0;
				}
			}
		}

	}
	
}
