/*
 * Maps the name of an XPath extension function to a new comparison function object, choosing only
 * by the local part of the QName, so the namespace prefix and the arity are ignored. Each call
 * returns a fresh instance, and a name that matches none of the six constants yields null.
 */
package com.selrenor.scc.UpgradeXML;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionResolver;

public  class StringResolver implements XPathFunctionResolver {

  private static final String  PATCH    = "patch-compare";
  private static final String  UPGRADE  = "version-compare";
  private static final String  CMC_UPGRADE  = "cmc-version-compare";
  private static final String  UPGRADE_REVERSE  = "version-compare-reverse";
  private static final String  NONNSM  = "major-version-compare";
  private static final String  PATCH_EXPIRE  = "expire-compare";

      @Override
      public XPathFunction resolveFunction(QName nm, int arity) {
      	if(nm.getLocalPart().equals(UPGRADE)){
      		return new VersionCompare(false);
      	}
      	// Same class as the plain version compare, but built with its flag set to true.
      	if(nm.getLocalPart().equals(UPGRADE_REVERSE)){
      		return new VersionCompare(true);
      	}
        if(nm.getLocalPart().equals(PATCH)){
          return new  PatchCompare();
        }
        if(nm.getLocalPart().equals(PATCH_EXPIRE)){
          return new  ExpireCompare();
        }
        if(nm.getLocalPart().equals(NONNSM)){
        	return new MajorVersionCompare();
        }
        if(nm.getLocalPart().equals(CMC_UPGRADE)){
        	return new CMCVersionCompare();
        }
        return null;
      }
}
