package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * 
 * Displays a dialog describing the user must upgrade their version of the
 * Application Servers or SAN/iQ to meet the version needed for 
 * application managed cluster operations. There are two distinct messages
 * for when the APPS version does not meet the minimum and one where the
 * SAN/iQ version does not meet the minimum.
 * 
 * Also, if both the Application Server version is below the minimum AND the
 * SAN/iQ version is below the minimum, a combined error message is displayed.
 */
public class UnsupportedAppManagedVersionDialog {
  
  /**
   * These minimum versions are only inserted into the messages and are compared with nothing here.
   */
  private static final String MIN_APPS_VERSION = "1.1";
  private static final String MIN_SAN_IQ_VERSION = "8.5";

  private Component parent;
  private boolean wrongAppServerVersion = false;
  private boolean wrongSanIqVersion = false;
  
  public UnsupportedAppManagedVersionDialog(Component parent) {
    // A null parent falls back to the master component, so the dialog always has an owner.
    this.parent = parent != null ? parent : MasterComponent.getMasterComponent();
  }
  
  public void setWrongAppServerVersion(boolean wrongVersion) {
    this.wrongAppServerVersion = wrongVersion;
  }
  
  public void setWrongSanIqVersion(boolean wrongSanIqVersion) {
    this.wrongSanIqVersion = wrongSanIqVersion;
  }

  public void show() {
    // At least one flag must be set before calling show. With assertions disabled and both flags
    // false, the SAN/iQ-only message is shown.
    assert wrongAppServerVersion || wrongSanIqVersion : 
        "Expected either the app server or san/iq version to be invalid for app managed operations";
    String msg = null;
    if (wrongAppServerVersion) {
      if (wrongSanIqVersion) {
        // Arguments are passed SAN/iQ minimum first, then the application server minimum.
        msg = ApplicationMessages.getFormattedHtmlStringWithoutTags(
            "UnsupportedAppManagedVersionDialog.sanIqAndAppServerVersionError", 
            new Object[]{MIN_SAN_IQ_VERSION, 
            MIN_APPS_VERSION});
      } else {
        msg = ApplicationMessages.getFormattedHtmlStringWithoutTags(
            "UnsupportedAppManagedVersionDialog.appServerVersionError", 
            new Object[]{MIN_APPS_VERSION});
      }
    } else {
      // only the SAN/iQ version is below the minimum
      msg = ApplicationMessages.getFormattedHtmlStringWithoutTags(
          "UnsupportedAppManagedVersionDialog.sanIqVersionError", 
          new Object[]{MIN_SAN_IQ_VERSION});
    }
    
    show(new GUI_ErrorDialog().CreateHtmlBrokenString(msg, 90, false));
  }
  
  private void show(String msg) {
    // The warning is modal, titled with the application's GUI name, and holds the HTML message in
    // a JLabel.
    JOptionPane.showMessageDialog(parent, new JLabel(msg), 
        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
        JOptionPane.WARNING_MESSAGE);
  }
}
