/*
 * Lazily created singleton holding simulator connection entries read from sim_connections.txt,
 * taken from the user storage directory when present and from the CMC directory otherwise. The
 * file is read as lines grouped in threes: name, address, port. Valid groups become sim_instance
 * entries in sim_list, in file order.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.scc.nsmConfigGUI.FileIO;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.awt.Component;
import java.util.ArrayList;

public class sim_object {
  
  /**
   * Only the parent passed on the first getsim_object call is used; later calls return this same
   * instance whatever parent they pass.
   */
  private static sim_object oursim_object = null;
  public ArrayList<sim_instance> sim_list = new ArrayList<sim_instance>();
  
  public static sim_object getsim_object(Component parent) {
    if (oursim_object == null) {
      oursim_object = new sim_object(parent);
    }
    return oursim_object;
  }
  
  private sim_object(Component parent) {
    
    ArrayList<String> rawdata = new ArrayList<String>();
    
    // read file
    if (new FileIO().fileExists(SCC.userStorageSystemDir + System.getProperty("file.separator") + "sim_connections.txt")) {
      new FileIO().ReadListFromFile(parent, rawdata, SCC.userStorageSystemDir + System.getProperty("file.separator") + "sim_connections.txt", false);
    }
    else {
      // fall back to the sim_connections.txt in the CMC directory
      new FileIO().ReadListFromFile(parent, rawdata, SCC.currentCmcDir + System.getProperty("file.separator") + "sim_connections.txt", false);
    }
    
    // fill sim_list
    if (rawdata.size() % 3 == 0) {
      while (rawdata.size() > 0) {
        String name = null;
        String ip = null;
        String port = null;
        // sim name
        name = rawdata.remove(0);
        // sim ip address
        ip = rawdata.remove(0);
        // sim port
        port = rawdata.remove(0);
        try {
          int portInt = Integer.parseInt(port);
          // Entries with an empty name or address or a negative port are skipped, and a
          // non-numeric port throws NumberFormatException, which the catch turns into skipping
          // just that entry.
          if (ip != null && name != null && ip.length() > 0 && name.length() > 0 && portInt > -1) {
            // add new sim
            sim_instance thissim = new sim_instance();
            thissim.sim_name = name;
            thissim.sim_ip = ip;
            thissim.sim_port = portInt;
            sim_list.add(thissim);
            if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
              System.out.println("Found simulater connection settings for " + thissim.sim_name + " at " + thissim.sim_ip + ", " + thissim.sim_port + ".");
          }
        } catch (Exception e) {
          // Not a number. Ignore this one.
        }
      }
    }
  }
}
