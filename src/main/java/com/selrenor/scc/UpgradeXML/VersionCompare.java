package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.util.List;
import java.util.StringTokenizer;

import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import org.w3c.dom.NodeList;

/**
 * 
 * VersionCompare is an XPathFunction whose first parameter is a NodeList whose
 * node value is a hardware version (Major.Minor.Build.Release) and whose second
 * parameter is an upgrade version (same format).
 * 
 * It evaluates to true if the hardware is 8.0 capable and the hardware version is
 * newer than the upgrade version, or older than it when reverse is set.
 * Equal versions and wrong parameter types evaluate to false.
 * 
 */
public class VersionCompare implements XPathFunction
{
    /**
     * When false the result is true only if the hardware version is newer than the upgrade
     * version; when true, only if it is older. Equal versions give false either way.
     */
    private boolean reverse = false;

    public VersionCompare(boolean reverse)
    {
        this.reverse = reverse;
    }

    // Parameter 1 is a nodelist with one node to determine the nodes value
    // Parameter 2 is a string with a version we are comparing to.
    public Boolean evaluate(List args) throws XPathFunctionException
    {
        // Both arguments must be present; List.get throws IndexOutOfBoundsException when fewer
        // than two are passed.
        Object arg1 = args.get(0);
        Object arg2 = args.get(1);

        // Make sure parameter types are correct
        if (!(arg1 instanceof NodeList) || !(arg2 instanceof String))
        {
            return Boolean.FALSE;
        }

        // Only the first node's first child is read, so the NodeList must hold at least one node
        // that has a text child. Any further nodes are ignored.
        String hardwareVersion = ((NodeList) arg1).item(0).getFirstChild().getNodeValue();
        String upgradeVersion = (String) arg2;

        // First check to see the hardware is 8.0 capable
        if (!new HardwareVersion().isHardwareVersion80Capable(hardwareVersion))
            return Boolean.FALSE;

        int majorComparer = getVersionSection(0, hardwareVersion);
        int minorComparer = getVersionSection(1, hardwareVersion);
        int buildComparer = getVersionSection(2, hardwareVersion);
        int releaseComparer = getVersionSection(3, hardwareVersion);

        int majorComparee = getVersionSection(0, upgradeVersion);
        int minorComparee = getVersionSection(1, upgradeVersion);
        int buildComparee = getVersionSection(2, upgradeVersion);
        int releaseComparee = getVersionSection(3, upgradeVersion);

        // Compare possible future upgrade
        if (majorComparee > majorComparer)
            return reverse;
        else if (majorComparee < majorComparer)
            return !reverse;

        // Compare possible future upgrade
        if (minorComparee > minorComparer)
            return reverse;
        else if (minorComparee < minorComparer)
            return !reverse;

        // Compare possible future upgrade
        if (buildComparee > buildComparer)
            return reverse;
        else if (buildComparee < buildComparer)
            return !reverse;

        // Compare possible future upgrade
        if (releaseComparee > releaseComparer)
            return reverse;
        else if (releaseComparee < releaseComparer)
            return !reverse;

        // Versions are equal
        return Boolean.FALSE;
    }

    // Pass in a string in the form of <major><periodOrUnderscore><minor><periodOrUnderscore><build>
    private int getVersionSection(int index, String version)
    {
        // Tokenize the version
        int cntr = 0;
        // Both '.' and '_' split sections. Empty tokens are skipped, so in "1..2" the value 2 sits
        // at index 1, not 2.
        StringTokenizer st = new StringTokenizer(version, "._");

        // Get each section and parse the one at the requested index
        while (st.hasMoreTokens())
        {
            // Trimming lets sections with surrounding spaces, such as " 3 ", still parse.
            String s = st.nextToken().trim();

            if (cntr == index)
            {
                try
                {
                    return Integer.parseInt(s);
                }
                catch (NumberFormatException e)
                {
                    // A section that is not a number, or is out of int range, counts as 0 instead
                    // of failing the comparison.
                    return 0;
                }
            }
            cntr++;
        }

        // The string is formated wrong so we will return 0 if we can't find the value.
        return 0;
    }

    
    /**
     * Compares 2 versions of the form Major.Minor.Build.Release
     * Checks major, minor, build and then release version
     * 
     * @param version1
     * @param version2
     * 
     * @return
     * 	0 if they are the same
     * 	-1 if version2 is older than version1
     * 	+1 if version2 is newer than version1
     */
    public int compareVersions(String version1, String version2)
    {
        int majorComparer = getVersionSection(0, version1);
        int minorComparer = getVersionSection(1, version1);
        int buildComparer = getVersionSection(2, version1);
        int releaseComparer = getVersionSection(3, version1);

        int majorComparee = getVersionSection(0, version2);
        int minorComparee = getVersionSection(1, version2);
        int buildComparee = getVersionSection(2, version2);
        int releaseComparee = getVersionSection(3, version2);

        // Compare possible future upgrade
        if (majorComparee > majorComparer)
            return 1;
        else if (majorComparee < majorComparer)
            return -1;

        // Compare possible future upgrade
        if (minorComparee > minorComparer)
            return 1;
        else if (minorComparee < minorComparer)
            return -1;

        // Compare possible future upgrade
        if (buildComparee > buildComparer)
            return 1;
        else if (buildComparee < buildComparer)
            return -1;

        // Compare possible future upgrade
        if (releaseComparee > releaseComparer)
            return 1;
        else if (releaseComparee < releaseComparer)
            return -1;

        // Both versions are the same
        return 0;
    }

    /**
     *  Compares 2 versions of the form Major.Minor.Build.Release
     * Checks for Major and Minor versions only!
     * 
     * @param version1
     * @param version2
     * @return
     * 	0 if they are the same
     * 	-1 if version2 is older than version1
     * 	+1 if version2 is newer than version1
     */
    public int compareMajorMinorVersions(String version1, String version2)
    {
        int majorComparer = getVersionSection(0, version1);
        int minorComparer = getVersionSection(1, version1);

        int majorComparee = getVersionSection(0, version2);
        int minorComparee = getVersionSection(1, version2);

        // Compare possible future upgrade
        if (majorComparee > majorComparer)
            return 1;
        else if (majorComparee < majorComparer)
            return -1;

        // Compare possible future upgrade
        if (minorComparee > minorComparer)
            return 1;
        else if (minorComparee < minorComparer)
            return -1;

        // Both versions are the same major and minor. Ie 1.2.X.X and 1.2.Y.Y
        return 0;
    }
}
