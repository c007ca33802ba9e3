/*
 * Provides version comparisons on major.minor only, both as an XPath extension function and as
 * plain Java calls. evaluate takes the text of the first node in a node list and a version string,
 * and answers TRUE when the string's major.minor is equal to or newer than the node's. Both paths
 * split versions into numeric sections through getModuleSoftwareVersionSection.
 */
package com.selrenor.scc.UpgradeXML;

import java.util.List;
import java.util.StringTokenizer;

import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath function that compares the major and minor parts of two version strings.
 * 
 */
public class MajorVersionCompare implements XPathFunction {

  public MajorVersionCompare() {

  }

  /**
   * Expects two arguments: a NodeList whose first node's first child holds the current version
   * text, and a String holding the version to compare. Any other argument types give FALSE.
   */
  public Object evaluate(List args) throws XPathFunctionException {
    Object obtainedVer = args.get(0);
    Object compareVer = args.get(1);
    String moduleVersion = null;
    String compareToVersion = null;

    if (obtainedVer instanceof NodeList && compareVer instanceof String) {

      NodeList version = null;

      version = (NodeList) obtainedVer;

      Node node = version.item(0);
      Node firChild = node.getFirstChild();

      moduleVersion = firChild.getNodeValue();
      compareToVersion = (String) compareVer;
    } else {
      return Boolean.FALSE;

    }
    // Module Version
    int modMajorVer = getModuleSoftwareVersionSection(0, moduleVersion);
    int modMinorVer = getModuleSoftwareVersionSection(1, moduleVersion);

    // Upgrade Version
    int useMajorVer = getModuleSoftwareVersionSection(0, compareToVersion);
    int useMinorVer = getModuleSoftwareVersionSection(1, compareToVersion);

    // For example, with node text "4.2.7": "4.3" gives TRUE, "4.2_1" gives TRUE because the
    // versions are equal at major.minor, and "3.9" gives FALSE.
    if (useMajorVer > modMajorVer) {
      return Boolean.TRUE;
    } else if (useMajorVer < modMajorVer) {
      return Boolean.FALSE;
    } else {
      // majorversion equal, check minor
      if (useMinorVer > modMinorVer) {
        return Boolean.TRUE;
      }

      else if (useMinorVer < modMinorVer) {
        return Boolean.FALSE;
      } else {
        return Boolean.TRUE;

      }
    }
  }

  /**
   * Returns section nInt (0-based) of a version split on '.' or '_', trimmed and parsed as an int.
   * A missing or non-numeric section yields 0; for example, section 1 of "4.x" is 0, and '-' does
   * not split, so section 0 of "4-2" is 0.
   */
  public int getModuleSoftwareVersionSection(int nInt, String version) {
    int nRet = 0;
    String strSubV = "";
    String bundleStr = version;
    int nSep = 0;
    StringTokenizer strTok = new StringTokenizer(bundleStr, "._");
    while (strTok.hasMoreTokens()) {
      strSubV = strTok.nextToken().trim();
      if (nInt == nSep) {
        try {
          nRet = Integer.parseInt(strSubV);
        } catch (NumberFormatException e) {
          nRet = 0;
        }
        break;
      }
      nSep++;
    }
    return nRet;
  }

  /**
   * Gives 1 when useVer is newer than curVer at major.minor, -1 when it is older and 0 when they
   * are equal; unlike evaluate, the equal case is reported as 0.
   */
  public int compareMajorVersions(String curVer, String useVer) {
    // Module Version
    int modMajorVer = getModuleSoftwareVersionSection(0, curVer);
    int modMinorVer = getModuleSoftwareVersionSection(1, curVer);
    // Upgrade Version
    int useMajorVer = getModuleSoftwareVersionSection(0, useVer);
    int useMinorVer = getModuleSoftwareVersionSection(1, useVer);

    if (useMajorVer > modMajorVer) {
      return 1;
    } else if (useMajorVer < modMajorVer) {
      return -1;
    } else {
      // majorversion equal, check minor
      if (useMinorVer > modMinorVer) {
        return 1;
      }

      else if (useMinorVer < modMinorVer) {
        return -1;
      } else {
        return 0;
      }
    }
  }
}
