package com.selrenor.scc.scc_interface;

import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_dialogs.HydraCommand_Interface;
import com.selrenor.scc.scc_dialogs.stopStoreHydraCommand;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Removes every node of a management group. Logged-in nodes are told to leave the group, then
 * nodes that could not be logged into are dropped from the model.
 */
public class KillManagementGroupHydraCommand implements HydraCommand_Interface {

        private String sysID = "";
	
	public KillManagementGroupHydraCommand( String sysid ) {
		sysID = sysid;
	}
		
	public boolean doHydraCommand( Component parentComponent ) {
            
                // get the list of devices to remove before removing them because we might not be logged into some of them
                ArrayList listOfDevicesToRemove = HydraDataModel.getOurDataModel().getDeviceListForSystemId( sysID, true );
                
                // Returns serial numbers of the nodes actually logged into. Only these are sent
                // the leave command.
                ArrayList loggedInDevices = HydraDataModel.getOurDataModel().logIntoAllDevicesOrTry( listOfDevicesToRemove, parentComponent, true, true );
		if ( loggedInDevices.size() < 1 ) {
			// we could not log into ANY of the devices...giveup
			new GUI_ErrorDialog().ShowErrorDlg( parentComponent, ApplicationMessages.getString( "KillManagementGroupHydraCommand.removeNodeError" ),
					JOptionPane.WARNING_MESSAGE );
			return false;
		}
		else if ( loggedInDevices.size() != listOfDevicesToRemove.size() ) {
                    GUI_Utilities guiUtil = new GUI_Utilities();
                    // could not log into all of the devices...get ok to remove them
                    GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
                    Object formattedString = errorDlg.BreakStringIntoArray( ApplicationMessages.getString( "KillManagementGroupHydraCommand.removeNodesConfirm" ) );
                    	
                    int returnbval = JOptionPane.showConfirmDialog(
                                    guiUtil.getWindowForComponent( parentComponent ),
                                    formattedString,
                                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                    JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.WARNING_MESSAGE );
                    if ( returnbval != JOptionPane.OK_OPTION )
                            return false;	// they didn't want to remove the devices
		}
                
                // see if this system id is reported to be in use
                systemIdDataModel sysIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel( sysID );
                // set the flag here
                boolean systemIdInUse = false;
                // systemIdInUse is true only when a global record exists and getNumDuetSystems
                // reports exactly one.
                if ( sysIdDataModel != null && sysIdDataModel.getGlobal() != null )
                    systemIdInUse = sysIdDataModel.getNumDuetSystems() == 1;
                
                // The in-use flag is read before logging out of the system id.
                if ( sysIdDataModel != null )	// log out
                    sysIdDataModel.logout();

                // keep track of any serial numbers that we get that might be reported twice
                ArrayList uniqueSerials = new ArrayList();

		// A node missing from the model, or a failed leave command, returns false at once. Later
		// nodes are left untouched and no model cleanup runs.
		for ( int i=0; i<loggedInDevices.size(); i++ ) {
			String sn = ( String )loggedInDevices.get( i );
			
			// get the device that this is for
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN( sn );
			if ( device == null )
                        {
				return false;
                        }
			
			// check to see if the SERIAL number is there
			boolean reportedMultipleTimes = false;
			// uniqueSerials holds only couplet partners of nodes already handled. Example: couplet
			// A,B both logged in. A runs normally and records B, so B is flagged as reported
			// twice. B then skips the split-brain stop and passes true to the leave command.
			if ( uniqueSerials.contains( sn ) ) {
                            reportedMultipleTimes = true;
                        }
                        else if ( device.isInCouplet() ) {
                                // get the couplet
                                Couplet ourCouplet = device.getCouplet();
                                if ( ourCouplet != null ) {
                                        // add the OTHER node (could be null)
                                        CNUSDevice otherDevice = ourCouplet.getOtherDevice( device );
                                        if ( otherDevice != null && !uniqueSerials.contains( otherDevice.getSerialNumber() ) ) {
                                            uniqueSerials.add( otherDevice.getSerialNumber() );
                                        }			
                                }			
                        }
                        if ( !reportedMultipleTimes && systemIdInUse ) {
                            // stop the split-brain process before leaving
                            try {
                                // Failures are only printed, so the node still attempts to leave.
                                new GUIDataSetter_ModulePanel( device ).stopSplitbrainProcess( null );
                            }
                            catch( Throwable e ) {
                                e.printStackTrace();
                            }
                        }
			// try to do the stopStore
			stopStoreHydraCommand command = new stopStoreHydraCommand( sn, device.getHostname(),  
					device.getConnectionAddress(), ApplicationMessages.getString( "KillManagementGroupHydraCommand.nodeCannotLeaveGroup" ), reportedMultipleTimes );
	
			// now do the command
			if ( !command.doHydraCommand( parentComponent ) )
				return false;
		}
	
		// now remove the devices that are not logged in
		List deviceList = HydraDataModel.getOurDataModel().getDeviceListForSystemId( sysID, true );
		if ( deviceList != null ) {
			// see if any are log in and remove the ones that aren't
			ArrayList nsmsRemoved = new ArrayList();
			Iterator it = deviceList.iterator();
			while(it.hasNext()) {
				// see if the device is logged in
				String oldSN = ( String )it.next();
				CNUSDevice oldDevice = HydraDataModel.getOurDataModel().GetDeviceBySN( oldSN );
				if ( oldDevice != null && !oldDevice.moduleIsLogedIn() ) {
					// Removals collect into nsmsRemoved so listeners get a single event for all of
					// them after the loop.
					HydraDataModel.getOurDataModel().RemoveDevice( oldDevice, true, parentComponent, nsmsRemoved );
				}
			}
			
			// fire the event because we changed the model
			HydraDataModel.getOurDataModel().fireNsmRemoved( nsmsRemoved );
		}
		// A null device list just skips cleanup and still reports success.
		return true;
	}
}
