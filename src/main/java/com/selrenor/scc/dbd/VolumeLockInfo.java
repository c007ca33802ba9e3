package com.selrenor.scc.dbd;

import java.io.Serializable;

/**
 * A volume lock entry read from a message. Only the client name is kept. The other fields are
 * popped in wire order so the message position stays correct.
 */
public class VolumeLockInfo implements Serializable {
  
  private static final long serialVersionUID = -3157960392833473356L;

  private Name client;
  
  VolumeLockInfo(DbdMessage msg, Global g) throws Exception {
    
    //generation count
    msg.pop_uint64();
    
    //read type
    msg.pop();
    
    //md5
    new MD5(msg);
    client = new Name(msg,g);
    
    //persistent reservation id
    msg.pop_uint64();
  
  }
  
  public Name getName() {
    return client;
  }
  
  /**
   * Returns the trimmed text after the first '-'. With no dash, indexOf gives -1 and the whole
   * string is returned, e.g. "SCSI-XYZ" gives "XYZ".
   */
  public String getOwnerIP()  {
    String temp = this.client.toString();
    int dashPos = temp.indexOf('-');
    return temp.substring(dashPos+1, temp.length()).trim();  
  }

  public boolean doesClientContainString(Addr address) {
    //given the stored client value, does it contain the
    //addresses we are looking for?
    boolean returnValue = false;
   
    String stringAddressThis = address.getThisAddress().trim();
    if (stringAddressThis.length() <= 0) return false;
    
    String stringAddress = this.client.toString().trim();
    if (stringAddress.length() <= 0) return false;
    
    int matchpos = stringAddress.indexOf(stringAddressThis,0);  //look for the address we are looking for
    while (matchpos >= 0) {  //while we still find the address in the string
      if (noDigitBeforeOrAfter(matchpos,stringAddress,stringAddressThis)) { //and it is not IP123 or 123IP
        returnValue = true;  //probably really matched
        break; 
      }
      else matchpos = stringAddress.indexOf(stringAddressThis,matchpos+stringAddressThis.length());  //else compute next pos
    }  
    return returnValue;
  }
  
  public boolean matchAddressSCSI(String strStoreSerialNumber) {
    //given the stored client value, does serial number passed in look like the serial number of the box
    // if so, then return true, since the client is locked to that SCSI/serial number
    boolean returnValue = false;
    final String SCSI = "SCSI-";
   
    String stringAddress = this.client.toString().trim();
    if (stringAddress.length() <= 0) return returnValue;
    
    // Only names starting with "SCSI-" can match. The rest must equal the serial number exactly,
    // case included.
    if ( stringAddress.startsWith(SCSI)){
      String testSerialNumber = stringAddress.substring(SCSI.length(),stringAddress.length());
      if (testSerialNumber.equals(strStoreSerialNumber)) {
        returnValue = true;
      }
        
    }
    
    return returnValue;
  }
  
  private boolean noDigitBeforeOrAfter(int pos, String string, String key) {
    boolean returnValue = true;
    if (pos > 0) { //and it is not 123IP
      if (Character.isDigit(string.charAt(pos-1)))
        returnValue = false;
    }
    // Checks that a character follows the match, i.e. pos + key length < string length.
    if (pos + key.length() <= string.length()-1) {
      if (Character.isDigit(string.charAt(pos + key.length()))) { //and it is not IP123
        returnValue = false;
      }
    }
    return returnValue;
  }
  
}
