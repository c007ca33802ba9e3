/*
 * Groups a system's name and IP with its Info_UnmapMemory result; all three are set only by the
 * constructor and read through getters, with no setters.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_UnmapMemory;

public class UnmapMemoryInfo {
  private String systemName;
  private String systemIP;
  private Info_UnmapMemory memoryInfo;

  public UnmapMemoryInfo(String systemName, String systemIP, Info_UnmapMemory memoryInfo) {
    this.systemName = systemName;
    this.systemIP = systemIP;
    this.memoryInfo = memoryInfo;
  }

  public String getSystemName() {
    return systemName;
  }

  public String getSystemIP() {
    return systemIP;
  }

  public Info_UnmapMemory getMemoryInfo() {
    return memoryInfo;
  }
}
