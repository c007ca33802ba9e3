package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_EmulexFirmware;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class retrieves the Emulex NIC information. It determines which devices are the Emulex NICs and
 * then retrieves the information for each NIC.
 */
public class ProcessEmulexNICFirmware   {
  /**
   * A NIC counts as Emulex when its driver name contains this text, case-sensitive.
   */
  private static final String EMULEX_NAME  = "be2net";
  private static final String deviceCommand  = "get:/lhn/public/network/device/list/";
  /**
   * {0} is replaced by the NIC name through MessageFormat.
   */
  private static final String nameCommand    = "get:/lhn/public/network/device/{0}/info/driver-name/";
  private static final String versionCommand = "get:/lhn/public/network/device/{0}/info/firmware-version/";


  public ArrayList<Info_EmulexFirmware> doProcess(NetworkConnection networkpipe, String version)
                throws Exception {
    
    return processNics(networkpipe, getNicNames((new ProcessString()).doProcess(networkpipe, deviceCommand))); 
  }
  
  
  /**
   * This method takes a comma delimited NIC list and pulls out the names. It will only pull the 
   * names between the commas and before the first semicolon. The return value is the array of  
   * NIC names. If there are no NICs, an array with zero elements will be returned. 
   */
  private String[] getNicNames(String nicList) {
    if (nicList == null) {
      return new String[0];
    }    
    
    StringTokenizer st = new StringTokenizer(nicList, ",");
    List<String> list = new ArrayList<String>();
    
    while (st.hasMoreTokens()) {
      String name = st.nextToken();
      // Entries without a semicolon are dropped. For example, "eth0;a,eth1" yields only "eth0".
      int index = name.indexOf(';');
      if (index >= 0) {
        list.add(name.substring(0, index));
      }
    }
    return list.toArray(new String[0]);
  }
  
  
  /**
   *  This method will find the Emulex NICs found in the Array of NIC names and return
   *  the Info_EmulexFirmware objects in the ArrayList.  
   */
  private ArrayList<Info_EmulexFirmware> processNics(NetworkConnection networkpipe, String[] nics) throws Exception   {
    ArrayList<Info_EmulexFirmware> results = new ArrayList<Info_EmulexFirmware>();
    
    for (String nic : nics) {
      String netName = nic;
      // The lowercased copy is used only for matching. The original name goes into commands and
      // results.
      netName = netName.toLowerCase();
      
      // Other device names are skipped without any query, so only these count as NIC candidates.
      if (netName.contains("eth") || netName.contains("nicslot") || netName.contains("bladeboard")) {
        String command 
              = (new MessageFormat(nameCommand)).format(new String[] {nic});
        String devName
              = (new ProcessString()).doProcess(networkpipe, command);
        // Firmware is queried only for NICs whose driver matched.
        if (devName.indexOf(EMULEX_NAME) >= 0) {
          Info_EmulexFirmware info = new Info_EmulexFirmware();
          info.setNIC(nic);
          command 
                = (new MessageFormat(versionCommand)).format(new String[] {nic});
          info.setVersion((new ProcessString()).doProcess(networkpipe, command));
          results.add(info);
        }
      }
    }    
    return results;
  }
}
