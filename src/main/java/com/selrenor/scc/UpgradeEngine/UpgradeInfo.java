/*
 * Holds the per-package upgrade state shared across steps: the MD5 and logout flags, install info,
 * the InterProcessCom connection and the setup-failure exception, whose null value TwoStagePackage
 * treats as a successful setup.
 */
package com.selrenor.scc.UpgradeEngine;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_InstallSoftware;
import com.selrenor.upgrade.InterProcessCom;

public class UpgradeInfo
   {
      private boolean hasMD5Error = false;
      /**
       * Sticky flag: both setters can set it to true, but neither can clear it once set.
       */
      private boolean NeedToReconnectToNsm = false;
      private boolean didLogOutOfMG = false;
      private Info_InstallSoftware info_install = null;
      /**
       * Starts as a fresh instance, not null, so the getter returns null only if null is passed to
       * the setter.
       */
      private InterProcessCom interProcessCom = new InterProcessCom();
      private Exception HydraKeySpecToSetupFailed = null;
      
      public boolean getNeedToReconnectToNsm() 
         { 
            return NeedToReconnectToNsm;
         }
      public void setNeedToReconnectToNsm(boolean NeedToReconnectToNsm) 
         {
            if(this.NeedToReconnectToNsm == true)
               return;
            else if(NeedToReconnectToNsm == true)
               this.NeedToReconnectToNsm = true; 
         }
      /**
       * Sets the flag when the text contains "reboot" in any case, for example "Please REBOOT
       * now". A null argument throws NullPointerException unless the flag is already set.
       */
      public void setNeedToReconnectToNsm(String checkForReboot)
         {
            if(this.NeedToReconnectToNsm == true)
               return;
            else if(checkForReboot.toLowerCase().indexOf("reboot".toLowerCase()) >= 0)
               NeedToReconnectToNsm = true;
         }
      public boolean hasMD5Error() { return hasMD5Error; }
      public void setHasMD5Error(boolean hasMD5Error) { this.hasMD5Error = hasMD5Error; }
      public boolean didLogOutOfMG() { return didLogOutOfMG; }
      public void setDidLogOutOfMG(boolean didLogOutOfMG) { this.didLogOutOfMG = didLogOutOfMG; }
      public Info_InstallSoftware getInfoInstall() { return info_install; }
      public void setInfoInstall(Info_InstallSoftware info_install) { this.info_install = info_install; }
      public InterProcessCom getInterProcessCom() { return interProcessCom; }
      public void setInterProcessCom(InterProcessCom interProcessCom) { this.interProcessCom = interProcessCom; }
      public Exception getHydraKeySpecToSetupFailed() { return HydraKeySpecToSetupFailed; }
      public void setHydraKeySpecToSetupFailed(Exception hydraKeySpecToSetupFailed) { HydraKeySpecToSetupFailed = hydraKeySpecToSetupFailed; }

   }
