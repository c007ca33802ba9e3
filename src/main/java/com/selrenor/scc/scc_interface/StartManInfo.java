/*
 * Bundles a device, a system ID data model and a Manager in package-visible fields, all null until
 * assigned.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;

public class StartManInfo {

  CNUSDevice dev = null;
  systemIdDataModel tempSysIdModel = null;
  Manager vManager = null;

}
