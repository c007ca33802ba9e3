/*
 * Holds one customer and site record that travels as a single colon-separated text value. The
 * public constructor splits such a value into ten trimmed fields. The static getPropertyValue
 * builds the value from ten strings, padding empty ones so they survive the round trip, and
 * getPropertyName picks which of two header names the value is stored under. The id and time
 * passed in are only kept and returned.
 */
package com.selrenor.scc.dbd;

import java.util.StringTokenizer;

public class CustomerInfo {

	  public static final String NAME_HEADER         = "customer-info";
	  public static final String NAME_HEADER_I18N    = "customer-info-i18n";

      
	  public String siteId;
	  public String customerName;
	  public String contactName;
	  public String contactEmail;
	  public String contactPhone;
	  public String contactAddress_street;
	  public String contactAddress_city;
	  public String contactAddress_state;
	  public String contactAddress_country;
	  public String contactAddress_zip;
	
	protected Time      lTime;
	protected Id        id;

	
	/**
	 * Leaves every field empty and id and lTime null; CustomerInfo2's constructor runs this
	 * implicitly because it makes no explicit super call.
	 */
	protected CustomerInfo() {
		siteId = "";
		customerName = "";
		contactName = "";
		contactEmail = "";
		contactPhone = "";
		contactAddress_street = "";
		contactAddress_city = "";
		contactAddress_state = "";
		contactAddress_country = "";
		contactAddress_zip = "";
	}
	
	public CustomerInfo(String value, Id id, Time lTime) {
	  siteId = "";
	  customerName = "";
	  contactName = "";
	  contactEmail = "";
	  contactPhone = "";
	  contactAddress_street = "";
	  contactAddress_city = "";
	  contactAddress_state = "";
	  contactAddress_country = "";
	  contactAddress_zip = "";
	  
      this.id = id;
      this.lTime = lTime;

      // Fields are filled in a fixed order, and each is read only if a token is left, so a value
      // with fewer tokens leaves the remaining fields empty; for example "S1:Acme" sets only
      // siteId to S1 and customerName to Acme. Tokens beyond the tenth are ignored, and a colon
      // inside a field splits it and shifts every later field.
      StringTokenizer tokenizer = new StringTokenizer(value, ":");

      if (tokenizer.hasMoreTokens()) {
      	// trim turns the single-blank placeholder written by getPropertyValue back into an empty
      	// string.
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
	
	/**
	 * Returns the customer-info header for false and the customer-info-i18n header for true.
	 */
	public static String getPropertyName(boolean alwaysI18n) {
	  if (!alwaysI18n) {
	    return CustomerInfo.NAME_HEADER;
	  } else {
	    return CustomerInfo.NAME_HEADER_I18N;
	  }
	}
	
	/**
	 * Every argument must be non-null, since length() is called on each. Example: "S1", "", "Ann"
	 * and seven empty strings give "S1: :Ann: : : : : : : ", which the constructor parses back to
	 * S1, an empty name, Ann and empty remaining fields.
	 */
	public static String getPropertyValue(String SiteID, String customerName,
			String contactName, String contactEmail, String contactPhone,
			String contactAddress_street, String contactAddress_city,
			String contactAddress_state, String contactAddress_country,
			String contactAddress_zip) {

		//Empty fields are replaced by a blank because the tokenizer skips
		//empty tokens and the following fields would shift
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
        if (contactAddress_city.length() < 1)
        	contactAddress_city = " ";
        if (contactAddress_state.length() < 1)
        	contactAddress_state = " ";
        if (contactAddress_country.length() < 1)
        	contactAddress_country = " ";
        if (contactAddress_zip.length() < 1)
        	contactAddress_zip = " ";

        // Fields are joined in the same order the constructor reads them, with no leading
        // delimiter, unlike the CustomerInfo2 format.
        return SiteID + ":" + customerName + ":" + contactName + ":" +
				contactEmail + ":" + contactPhone + ":" + 
				contactAddress_street + ":" + contactAddress_city + ":" + 
				contactAddress_state + ":" + contactAddress_country + ":" + 
				contactAddress_zip;
	  }
	
 
	
	   /**
	    * @return Returns the lTime.
	    */
	   public Time getlTime() {
	       return lTime;
	   }
	   
	   /**
	    * @return Returns the id.
	    */
	   public Id getId() {
	       return id;
	   }

}
