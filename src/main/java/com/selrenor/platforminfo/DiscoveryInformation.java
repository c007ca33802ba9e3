/*
 * Parses an XML string in the constructor and appends "subnet mask" strings to the caller's list.
 * Nothing is added unless the root PlatformInfo element's resultCode is "0". After that,
 * AutoDiscover elements are read in document order. Each XPath evaluation re-parses the whole
 * string from a fresh reader. An XPath error is printed, and entries already added remain in the
 * list.
 */
package com.selrenor.platforminfo;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

public class DiscoveryInformation
{
  public DiscoveryInformation(String xmldata, ArrayList<String> discoveryArray)
  {
    parseXML(xmldata, discoveryArray);
  }

  private void parseXML(String xmldata, ArrayList<String> discoveryArray)
  {
    try {
        XPath xpath = XPathFactory.newInstance().newXPath();

        String retcode = (String)xpath.evaluate("/PlatformInfo/@resultCode", new InputSource(new StringReader(xmldata)), XPathConstants.STRING);
        String rettext = (String)xpath.evaluate("/PlatformInfo/@resultText", new InputSource(new StringReader(xmldata)), XPathConstants.STRING);

        // A missing resultCode attribute evaluates to an empty string, so it is rejected as well.
        if(retcode.equals("0") == false)
          return;

        // collect "subnet mask" pairs until an entry is missing
        int loop = 1;
        while(true)
        {
          // XPath positions start at 1, which is why loop begins there rather than at 0.
          String mask   = (String)xpath.evaluate("/PlatformInfo/AutoDiscover["+loop+"]/@mask", new InputSource(new StringReader(xmldata)), XPathConstants.STRING);
          String subnet = (String)xpath.evaluate("/PlatformInfo/AutoDiscover["+loop+"]/@subnet", new InputSource(new StringReader(xmldata)), XPathConstants.STRING);

          // With two complete AutoDiscover elements, loop 3 yields empty strings and ends the
          // walk. An element that lacks either attribute also stops it, so any entries after that
          // element are never read.
          if(subnet.trim().length() <= 0 || mask.trim().length() <= 0)
            break;
          discoveryArray.add(subnet + " " + mask);
          loop++;
        }
      } catch (XPathExpressionException ex)
        {
        ex.printStackTrace();
        }
  }
}
