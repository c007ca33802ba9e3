/*
 * Reads and writes an extended customer record that adds a second street line between street and
 * city, and whose text value carries its own delimiter as its first character. The constructor
 * takes that character and splits the rest of the value by it into eleven trimmed fields.
 * getPropertyValue produces such a value with a newline as the delimiter, so the two round-trip.
 */
package com.selrenor.scc.dbd;

import java.util.StringTokenizer;

public class CustomerInfo2 extends CustomerInfo {
	/**
	 * Second street line; stays empty unless the value has at least seven tokens.
	 */
	public String
		   contactAddress_street2;
	
	public CustomerInfo2(String value, Id id, Time lTime) {
		  // These assignments repeat those of the inherited no-arg constructor, which has already
		  // run, and add the second street line.
		  siteId = "";
		  customerName = "";
		  contactName = "";
		  contactEmail = "";
		  contactPhone = "";
		  contactAddress_street = "";
		  contactAddress_street2 = "";
		  contactAddress_city = "";
		  contactAddress_state = "";
		  contactAddress_country = "";
		  contactAddress_zip = "";
		  
	     this.id = id;
	     this.lTime = lTime;

	     // A null or empty value leaves every field empty; a one-character value yields no tokens
	     // and has the same effect.
	     if (value != null && value.length() > 0) {
	    	 // the first character of the value is the delimiter
        	 String delim = value.substring(0,1);
        	 // Example: "|S1|Acme|Ann" uses | as the delimiter and sets siteId, customerName and
        	 // contactName, leaving the later fields empty; extra tokens past the zip are ignored.
        	 StringTokenizer tokenizer = new StringTokenizer(value.substring(1), delim);
 
        	 if (tokenizer.hasMoreTokens()) {
        		 siteId = (tokenizer.nextToken().toString()).trim();
        	
        		 if (tokenizer.hasMoreTokens()) {
        			 customerName = (tokenizer.nextToken().toString()).trim();
        	 	
        			 if (tokenizer.hasMoreTokens()) {
        				 contactName = (tokenizer.nextToken().toString()).trim();
        		 	
        				 if (tokenizer.hasMoreTokens()) {
        					 contactEmail = (tokenizer.nextToken().toString()).trim();
        			 	
        					 if (tokenizer.hasMoreTokens()) {
        						 contactPhone = (tokenizer.nextToken().toString()).trim();
        				 	
        						 if (tokenizer.hasMoreTokens()) {
        							 contactAddress_street = (tokenizer.nextToken().toString()).trim();
        					 		
        							 if (tokenizer.hasMoreTokens()) {
        								 contactAddress_street2 = (tokenizer.nextToken().toString()).trim();
        						 	
        								 if (tokenizer.hasMoreTokens()) {
        									 contactAddress_city = (tokenizer.nextToken().toString()).trim();
        						 	
        									 if (tokenizer.hasMoreTokens()) {
        										 contactAddress_state = (tokenizer.nextToken().toString()).trim();
        								 	
        										 if (tokenizer.hasMoreTokens()) {
        											 contactAddress_country = (tokenizer.nextToken().toString()).trim();
        										 	
        										 	if (tokenizer.hasMoreTokens()) {
        										 		contactAddress_zip = (tokenizer.nextToken().toString()).trim();
        										 	}
        									 	}
        								 	}
        							 	}
        						 	}
        				 		}
        			 		}
        		 		}
        	 		}
        	 	}
        	}
	     }
	}

	/**
	 * Every argument must be non-null. Empty fields become a single blank for the same reason as
	 * in CustomerInfo: the tokenizer skips empty tokens, so without the placeholder every later
	 * field would shift.
	 */
	public static String getPropertyValue(String SiteID, String customerName,
			String contactName, String contactEmail, String contactPhone,
			String contactAddress_street, String contactAddress_street2,
			String contactAddress_city,
			String contactAddress_state, String contactAddress_country,
			String contactAddress_zip) {

        if (SiteID.length() < 1)
        	SiteID = " ";
        if (customerName.length() < 1)
        	customerName = " ";
        if (contactName.length() < 1)
        	contactName = " ";
        if (contactEmail.length() < 1)
        	contactEmail = " ";
        if (contactPhone.length() < 1)
        	contactPhone = " ";
        if (contactAddress_street.length() < 1)
        	contactAddress_street = " ";
        if (contactAddress_street2.length() < 1)
        	contactAddress_street2 = " ";
        if (contactAddress_city.length() < 1)
        	contactAddress_city = " ";
        if (contactAddress_state.length() < 1)
        	contactAddress_state = " ";
        if (contactAddress_country.length() < 1)
        	contactAddress_country = " ";
        if (contactAddress_zip.length() < 1)
        	contactAddress_zip = " ";

        // The newline is written first as well as between fields, so the constructor reads it as
        // the delimiter; fields may then contain colons but not newlines.
        String delim = "\n";
        
        return delim + SiteID + delim + customerName + delim + contactName + delim +
        		contactEmail + delim + contactPhone + delim + 
				contactAddress_street + delim + contactAddress_street2 + delim + 
				contactAddress_city + delim + 
				contactAddress_state + delim + contactAddress_country + delim + 
				contactAddress_zip;
	}
}
