/*
 * Read-only record of one NSM's upgrade result: its serial number, package version and MD5-error
 * flag, all fixed by the constructor.
 */
package com.selrenor.scc.UpgradeEngine;

public class UpgradeListenerReturnInfo
{
   private String serialNumber = "";
   private String packageVersion = "";
   private boolean hasMD5Error = false;
   
   
   public UpgradeListenerReturnInfo(String serialNumber, String packageVersion, boolean hasMD5Error) 
   { 
      this.serialNumber = serialNumber;
      this.packageVersion = packageVersion;
      this.hasMD5Error = hasMD5Error;
   }

   public String getSerialNumber() { return serialNumber; }
   public String getPackageVersion() { return packageVersion; }
   public boolean hasMD5Error() { return hasMD5Error; }
   
   
}
