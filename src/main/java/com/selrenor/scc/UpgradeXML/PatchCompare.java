package com.selrenor.scc.UpgradeXML;

import java.util.List;
import java.util.StringTokenizer;

import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import org.w3c.dom.NodeList;

/**
 * XPath extension function. It returns true when a node's version differs in major or minor from
 * the given version.
 */
public class PatchCompare implements XPathFunction {
	/**
	 * @see javax.xml.xpath.XPathFunction#evaluate(java.util.List)
	 */
	public Object evaluate(List args) throws XPathFunctionException
	{
		Object v1 = args.get(0);
		Object v2 = args.get(1);

		// The first argument must be a node-set and the second a string; otherwise the result is
		// false rather than an error.
		if (v1 instanceof NodeList == false || v2 instanceof String == false)	{
			return Boolean.FALSE;
		}
		
		//versions are parsed the same way as in compareVersions
		String str_saniqVersion = ((NodeList)v1).item(0).getFirstChild().getNodeValue();
		String str_saniqVersionMin = (String) v2;
		
		StringTokenizer st = new StringTokenizer(str_saniqVersion, "-");
		int majorFloat = Integer.parseInt(st.nextToken());
		int minFloat =   Integer.parseInt(st.nextToken());
		
		st = new StringTokenizer(str_saniqVersionMin, "-");
		int majorAllowed = Integer.parseInt(st.nextToken());
		int minAllowed = Integer.parseInt(st.nextToken());
		
		// "9-5-1" against "9-5" gives false, since only major and minor count; "9-5" against "9-0"
		// gives true.
		if (majorAllowed != majorFloat)
			return Boolean.TRUE;
		if (minAllowed != minFloat)
			return Boolean.TRUE;
		return Boolean.FALSE;
		
	}

	/**
	 * @param saniqVersion1 current SAN IQ version 
	 * @param saniqVersion2 version required by the patch set
	 * @return 0 if saniqVersion1 is empty, -1 if saniqVersion2 is empty or older than saniqVersion1,
	 * 		1 if saniqVersion2 is the same as or newer than saniqVersion1
	 */
	public int compareVersions(String saniqVersion1, String saniqVersion2)
	{
		// The first-argument empty check runs first, so two empty strings give 0.
		if (saniqVersion1.isEmpty())
			return 0;
			
 
		if (saniqVersion2.isEmpty()){
			return -1;
		}

		StringTokenizer st = new StringTokenizer(saniqVersion1, "-");
		int majorFloat = Integer.parseInt(st.nextToken());
		int minFloat =   Integer.parseInt(st.nextToken());
		
		st = new StringTokenizer(saniqVersion2, "-");
		int majorAllowed = Integer.parseInt(st.nextToken());
		int minAllowed = Integer.parseInt(st.nextToken());
		
		// Examples: ("9-5", "10-0") gives 1, ("9-5", "9-5") gives 1, and ("9-5", "9-0") gives -1.
		if (majorAllowed > majorFloat){
			return 1;
		}
		else if (majorAllowed < majorFloat) {
			return -1;
		}
		else{
			if (minAllowed >= minFloat){
				return 1;
			}
			else if (minAllowed < minFloat){
				return -1;
			}
			return 0;
		}
	}
}
