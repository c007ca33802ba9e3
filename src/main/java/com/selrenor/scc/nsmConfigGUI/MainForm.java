package com.selrenor.scc.nsmConfigGUI;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JTabbedPane;

public class MainForm {

    /** if there is an IO exception then assume we got disconnected */
    public static void onIOExceptionClose(Throwable t, Component parent, String sNSMSerialNum) {
        // Only IO failures log out the module. Other throwables are ignored.
        if( t != null && t instanceof IOException ){
            CNUSDevice moduleSelectedInModuleListTableDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(sNSMSerialNum);
            // The device can be gone from the data model, in which case nothing happens.
            if(moduleSelectedInModuleListTableDevice != null) {
                moduleSelectedInModuleListTableDevice.moduleLogout(true);
            }
        }
    }
    
    /** selects the first enabled tab if no tab or a disabled tab is selected */
    public static void ensureSelectedTabIsEnabled(JTabbedPane tabbedpane) {
        boolean isTabEnabled = false;
        int selectedTabIndex = tabbedpane.getSelectedIndex();
        // A tab pane with no selection reports -1, which counts as not enabled.
        if ( selectedTabIndex < 0 ) {
            isTabEnabled = false;
        } else {
            isTabEnabled = tabbedpane.isEnabledAt(selectedTabIndex);
        }
        if ( !isTabEnabled ) {
            // If no tab is enabled, the selection is left unchanged.
            for ( int i = 0; i < tabbedpane.getTabCount(); i++ ) {
                if ( tabbedpane.isEnabledAt(i) ) {
                    tabbedpane.setSelectedIndex(i);
                    break;
                }
            }
        } 
    }

}
