/*
 * Parses a colon-separated list of key=value pairs describing an enclosure into a map. It also
 * builds two Info_DiskExpander objects, labelled "1" and "2", from their own strings. The getters
 * read fixed keys from the map and return null for a key that was absent from the input.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

import java.util.HashMap;
import java.util.Map;

public class Info_DiskEnclosure {

     Info_DiskExpander expander1;
     Info_DiskExpander expander2;
     Map<String, String> enclosureDetails = new HashMap<String, String>();
     
     public Info_DiskEnclosure(String en,String exp1, String exp2 ) {
	 
	 // "vendor=X:model=Y" yields two entries. A later duplicate key overwrites an earlier one.
	 String[] strEnc = en.split(":");
	 
	 for(int i=0; i< strEnc.length; i++){
	     String[] keyAndValue = strEnc[i].split("=");

	     // A piece with no "=", an empty value such as "a=", or more than one "=" such as "a=b=c"
	     // is stored with the value " ".
	     if(keyAndValue.length == 2)
		 enclosureDetails.put(keyAndValue[0], keyAndValue[1]);
	     else
		 enclosureDetails.put(keyAndValue[0],  " ");
	 }
	 
	 expander1 = new Info_DiskExpander("1",exp1);
	 expander2 = new Info_DiskExpander("2",exp2);
	
     }
     
     public Info_DiskEnclosure get_diskEnclosure(){
	 
	 return this;
     }
     public Info_DiskExpander get_EnclosureExpander1() {

	 return expander1;

     }
     
     public Info_DiskExpander get_EnclosureExpander2() {

	 return expander2;
	 
}
 
     public String getenclosureName(){
	 
	 // The name is set only when both expanders report the same "enumber"; otherwise it is set to
	 // "". Each call overwrites any "name" entry parsed from the input.
	 String expander1Name = expander1.getenclosureName();
	 if(expander1Name.equals(expander2.getenclosureName()))
		enclosureDetails.put("name", expander1Name);
	 else
	 	enclosureDetails.put("name", "");

	 return enclosureDetails.get("name");
	 
	 
     }
 	
     public String getfirmwareVersion(){
	 return enclosureDetails.get("firmwareVersion");
     }
     
     public String gethealthState(){
	 return  enclosureDetails.get("healthState");
     }
     
     public String getmodel(){
	 return  enclosureDetails.get("model");
     }
     
     public String getnumber(){
	 return  enclosureDetails.get("number");
     }
     
     public String getport(){
	 return  enclosureDetails.get("port");
     }
     
     public String getslotCount(){
	 return  enclosureDetails.get("slotCount");
     }
     
     public String getstatus(){
	 return  enclosureDetails.get("status");
     }
     
     public String getuuid(){
	 return  enclosureDetails.get("uuid");
     }
     
     public String getvendor(){
	 return  enclosureDetails.get("vendor");
     }
	 
 
}
