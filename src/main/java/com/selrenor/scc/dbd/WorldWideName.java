package com.selrenor.scc.dbd;

/**
 * Class to contain the 8-byte worldwide name.
 *
 */
public class WorldWideName {

  public static final int BYTES_8 = 8;
  
  public static final String DELIMITER = ":";
  
  private byte[] wwnBytes = new byte[BYTES_8];
  
  /**
   * Null input, or input of any length but 8, is ignored and the default array is kept.
   */
  public WorldWideName(byte[] bytes) {
    if (bytes != null && bytes.length == BYTES_8) {
      System.arraycopy(bytes, 0, wwnBytes, 0, BYTES_8);
    }
  }
  
  /**
   * Returns the internal array, not a copy.
   */
  public byte[] getBytes() {
    return wwnBytes;
  }
  
  /**
   * Parses the worldwide name message into a worldwide name String that can be displayed.
   */
  public static String parseWWN(DbString wwns) {
    String fcWwnString = "";
    if (wwns != null) {
      fcWwnString = parseWWNBytes(wwns.toString());
    }
    return fcWwnString;
  }
  
  public static String removeDelimiter(String wwn) {
    String wwnNoDelimiter = "";
    if (wwn != null) {
      // Removes every colon, e.g. "01:23" becomes "0123".
      wwnNoDelimiter = wwn.replace(DELIMITER, "");
    }
    return wwnNoDelimiter;
  }
  
  /**
   * The string holds the 8-byte WWN as 16 hex characters without delimiters.
   * Insert a colon after every 2 characters (one byte).
   * @param hexStr the undelimited hex string
   * @return the delimited WWN, or an empty string if the input is not 16 characters long
   */
  public static String parseWWNBytes(String hexStr) { 
    int index = 0;
    StringBuffer wwn = new StringBuffer();
    // Only a 16-character input is formatted, e.g. "0123456789abcdef" gives
    // "01:23:45:67:89:ab:cd:ef". Any other length gives "". Characters are not checked for being
    // hex.
    if (hexStr != null && hexStr.length() == 16) {
      wwn.append(hexStr.substring(0,2));
      index = 2;
      while (index < hexStr.length()) {
        wwn.append(DELIMITER);
        wwn.append(hexStr.substring(index, index+2));
        index += 2;
      }
    }
    return wwn.toString();
  }
  
  @Override
  public String toString() {
    StringBuffer wwn = new StringBuffer();
    wwn.append(hexByte(wwnBytes[0]));
    for (int i = 1; i < BYTES_8; i++) { 
      wwn.append(DELIMITER);
      wwn.append(hexByte(wwnBytes[i]));
    }
    return wwn.toString();
  }
  
  /**
   * @return the Vendor ID portion of the WWN as a Hex string
   */
  public String getVendorId() {
    StringBuffer id = new StringBuffer();
    // Vendor id is bytes 2 to 4. Serial number is bytes 5 to 7.
    id.append(hexByte(wwnBytes[2]));
    id.append(DELIMITER);
    id.append(hexByte(wwnBytes[3]));
    id.append(DELIMITER);
    id.append(hexByte(wwnBytes[4]));
    return id.toString();
  }
  
  /**
   * @return the Serial Number portion of the WWN as a Hex string
   */
  public String getSerialNumber() {
    StringBuffer sn = new StringBuffer();
    sn.append(hexByte(wwnBytes[5]));
    sn.append(DELIMITER);
    sn.append(hexByte(wwnBytes[6]));
    sn.append(DELIMITER);
    sn.append(hexByte(wwnBytes[7]));
    return sn.toString();
  }
  
  private String hexByte(byte buffer) {
    // Masking with 0xFF keeps negative bytes from sign-extending, e.g. (byte)0xAB gives "ab", not
    // "ffffffab". A single digit is padded, so 5 gives "05".
    String hex = Integer.toHexString(0xFF & buffer);
    if (hex.length() == 1) {
      hex = "0" + hex;
    }
    return hex;
  }
}
