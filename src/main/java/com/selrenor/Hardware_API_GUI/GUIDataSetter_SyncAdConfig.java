/*
 * Asks dr to sync configuration using the given address string, doing all the work in the
 * constructor. Constructing the object builds the action, runs it through GUIProgressDialog.Create
 * with true rather than false, and calls ThrowExceptionIfItWasSet. Any Throwable raised along the
 * way leaves the constructor.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;

public class GUIDataSetter_SyncAdConfig extends GUIDataRetriever
{

  public GUIDataSetter_SyncAdConfig(GUIDataSetter inDSetter, Component parent, final String strIpAddressToSync) throws Throwable
  {
    super(inDSetter);
    al = new GUI_Interface() {
      @Override
      public boolean actionPerformed()
      {
        try
        {
          // These messages take no location argument, unlike those of the panel setters.
          updateState(ApplicationMessages.getString("GUIDataSetter_SyncAdConfig.syncingConfig"));
          dr.syncAdConfig(strIpAddressToSync);
        }
        catch (Throwable th)
        {
          updateError(ApplicationMessages.getString("GUIDataSetter_SyncAdConfig.failedToSyncConfig"), th);
          return false;
        }
        updateState(ApplicationMessages.getString("GUIDataSetter_SyncAdConfig.successfullySyncedConfig"));
        return true;
      }
    };
    GUIProgressDialog.Create(parent, this, true);
    
    ThrowExceptionIfItWasSet();
  }
}
