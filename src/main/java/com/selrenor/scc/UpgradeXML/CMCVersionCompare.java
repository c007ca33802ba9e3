/*
 * Implements an XPath extension function that compares a version read from an XML node with a
 * version string passed as the second argument. evaluate takes the text of the first node's first
 * child and returns false unless HardwareVersion reports that text as 8.0-capable. It then splits
 * both strings into five numeric sections with getModuleSoftwareVersionSection and compares them
 * section by section. The result is true only when the node's version is greater at the first
 * section that differs. Equal versions, a greater argument and wrong argument types all give
 * false.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.util.List;
import java.util.StringTokenizer;

import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import org.w3c.dom.NodeList;

/**
 * compares two CMC version strings, return true if current is newer, false if equal or older
 */
public class CMCVersionCompare implements XPathFunction {

    public Boolean evaluate(List arg0) throws XPathFunctionException {

        Object arg0_o = arg0.get(0);
        Object arg1_o = arg0.get(1);

        // XPath passes node-set arguments as a NodeList and string arguments as a String; any
        // other combination of argument types falls through to false.
        if ((arg0_o instanceof NodeList) && (arg1_o instanceof String)) {

            String modelNum = ((NodeList) arg0_o).item(0).getFirstChild()
                    .getNodeValue();
            String newSwVer = (String) arg1_o;

            if (!(new HardwareVersion()).isHardwareVersion80Capable(modelNum)) {

                return Boolean.FALSE;
            }

            int installedVersion = 0;
            int installedVersion1 = 0;
            int installedVersion2 = 0;
            int installedVersion3 = 0;
            int installedVersion4 = 0;

            // Sections are looked up by position, so a string with fewer than five sections
            // compares as if the missing ones were 0; for example 8.1 and 8.1.0.0.0 come out
            // equal.
            installedVersion = getModuleSoftwareVersionSection(0, modelNum);
            installedVersion1 = getModuleSoftwareVersionSection(1, modelNum);
            installedVersion2 = getModuleSoftwareVersionSection(2, modelNum);
            installedVersion3 = getModuleSoftwareVersionSection(3, modelNum);
            installedVersion4 = getModuleSoftwareVersionSection(4, modelNum);

            int newVersion = 0;
            int newVersion1 = 0;
            int newVersion2 = 0;
            int newVersion3 = 0;
            int newVersion4 = 0;

            newVersion = getModuleSoftwareVersionSection(0, newSwVer);
            newVersion1 = getModuleSoftwareVersionSection(1, newSwVer);
            newVersion2 = getModuleSoftwareVersionSection(2, newSwVer);
            newVersion3 = getModuleSoftwareVersionSection(3, newSwVer);
            newVersion4 = getModuleSoftwareVersionSection(4, newSwVer);

            // A larger argument section yields false and a larger node section yields true, so
            // node 9.0.1 against argument 9.0.0 returns true at section 2.
            if (newVersion > installedVersion) {
                return false;
            } else if (newVersion < installedVersion) {
                return true;
            } else { // section 0's are equal.
                if (newVersion1 > installedVersion1) {
                    return false;
                } else if (newVersion1 < installedVersion1) {
                    return true;
                } else {
                    if (newVersion2 > installedVersion2) {
                        return false;
                    } else if (newVersion2 < installedVersion2) {
                        return true;
                    } else {
                        if (newVersion3 > installedVersion3) {
                            return false;
                        } else if (newVersion3 < installedVersion3) {
                            return true;
                        } else {
                            if (newVersion4 > installedVersion4) {
                                return false;
                            } else if (newVersion4 < installedVersion4) {
                                return true;
                            } else { // Totally equal... Don't offer to upgrade.
                                return Boolean.FALSE;
                            }
                        }
                    }
                }
            }

        } else {

            return Boolean.FALSE;
        }
    }

    /**
     * Parse the module or firmware software version string, in the format
     * maj0._min0.par0.ser0_maj1._min1.par1.ser1, and return the particular
     * subpart specified by the caller.
     */
    private int getModuleSoftwareVersionSection(int iSectionNum, String modVer) {

        // Counts tokens split on both '.' and '_', and StringTokenizer skips empty tokens, so
        // '8..1' yields sections 8 and 1. A non-numeric token at the requested index returns 0,
        // and so does an index past the last token. For example, section 3 of '8.1.02.0034.0' is
        // parsed from '0034' as 34.
        int idx = 0;

        StringTokenizer strTok = new StringTokenizer(modVer, "._");
        while (strTok.hasMoreTokens()) {
            String val = strTok.nextToken().trim();
            if (idx == iSectionNum) {
                try {
                    return Integer.parseInt(val);
                } catch (NumberFormatException nfe) {
                    return 0;
                }
            }

            idx++;

        }

        return 0; // got some problema concerning ze version.
    }

}
