/*
 * Builds the tasks menu for the SNMP events view of one system, showing either an enable or a
 * disable item according to the general configuration that the details panel currently holds.
 * Every item except Help first passes checkPermission. Enable and disable send a CIM start or stop
 * service call through the first gateway found for the system, wait three seconds, then refresh
 * the general panel. The two edit items refresh their panel only after the dialog's OK is pressed
 * with a valid result, while the send test trap item sends a trap to each storage module of the
 * system and lists any failures in a bulleted warning. The panel and the system ID are held in
 * fields that the listeners read only when they fire.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.cim.CIM_SnmpStartStopService;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.event.CIMCredentials;
import com.selrenor.scc.event.CIMEventManager;
import com.selrenor.scc.event.SnmpGeneralConfiguration;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.EditSNMPSettings_Dialog;
import com.selrenor.scc.nsmConfigGUI.EditSNMPTraps_Dialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_details.EventsSnmpDetailsPanel;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * This class is the tasks menu used when viewing Event snmp.
 */
public class EventsSnmpMenu extends BaseMenu
{
	/**
	 * Our serialVersionUID - used when saving this object to disk
	 */
	private static final long serialVersionUID = -1517774576836144290L;
	
    /**
     * Supplies the current general and traps configuration, runs the CIM start/stop call, is
     * redrawn after each change and parents most error dialogs.
     */
    private EventsSnmpDetailsPanel _snmpDetails;
    /**
     * Used for gateway lookup, credentials, permission checks and the data model; the anonymous
     * listeners read this field when they fire, not when they are built.
     */
    private String _systemID;

    /**
     * constructor "all information in one place" style
     * @param label   the label of this menu
     * @param table   the table this menu will be associated with (may be null)
     * @param snmpDetails parent panel
     * @param systemID the system ID this menu acts on
     */
	public EventsSnmpMenu(String label, JTable table, EventsSnmpDetailsPanel snmpDetails, String systemID)
	{
		super(label, table, true);
		_snmpDetails = snmpDetails;
		_systemID = systemID;
	}
	
	/**
	 * Because listeners read the field at fire time, this also retargets items already built by
	 * createThis, not only the next build.
	 */
	public void setSystemID(String systemID)
	{
		_systemID = systemID;
	}

	/**
	 * Create the menu items and set up actions attached to the items
	 */
	protected void createThis(final Component inComp, List<Object> selRows)
	{
		// Clears items from an earlier build so that repeated calls do not stack duplicate
		// entries.
		removeAll();
		
		// menu item for disabling snmp
    	final JMenuItem disableSnmpItem = new JMenuItem(
    			ApplicationMessages.getString("SNMPGeneralMenu.disableAgentMenu"));
     	// menu item for enabling snmp
    	final JMenuItem enableSnmpItem = new JMenuItem(
    			ApplicationMessages.getString("SNMPGeneralMenu.enableAgentMenu"));
     	// menu item for editing general
    	final JMenuItem editGeneralItem = new JMenuItem(
    			ApplicationMessages.getString("EventsSnmpMenu.editGeneralSettings"));
     	// menu item for editing traps
    	final JMenuItem editTrapsItem = new JMenuItem(
    			ApplicationMessages.getString("EventsSnmpMenu.editTrapsSettings"));
     	// menu item for sending test trap
    	final JMenuItem sendTestTrapItem = new JMenuItem(
    			ApplicationMessages.getString("SNMPTrapsMenu.sendTestTrapMenuText"));
    	// menu item for help on this option
    	final JMenuItem helpItem = new JMenuItem(
    			ApplicationMessages.getString("CommonText.Help"));

    	// Read once per build; the enable listener later tests isValid on this same captured
    	// object rather than fetching a fresh one from the panel.
    	final SnmpGeneralConfiguration snmpGeneralConfig = _snmpDetails.getSnmpGeneralConfiguration();
    	
    	// enable or disable snmp
    	if (snmpGeneralConfig.isEnabled())
    	{
    		// Only one of the two toggle items is shown, for example an enabled agent gets only
    		// the disable item.
    		add(disableSnmpItem);
    	}
    	else
    	{
    		add(enableSnmpItem);
    	}
    	
    	add(editGeneralItem);
    	add(editTrapsItem);
    	add(sendTestTrapItem);
		addSeparator();
    	add(helpItem);

    	// respond to disable snmp menu item
    	disableSnmpItem.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent e)
    		{
    			// On a failed check the user has already seen a warning, so the action just ends.
    			if (checkPermission())
    			{
					// The listener returns at once; the queued work, including the three-second
					// pause, then runs later on the Swing event dispatch thread.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
			    			GUI_ErrorDialog ed;
			    			ArrayList<String> gateways = CIMEventManager.getGatewayAddresses(_systemID);
			    			
			    			// With no gateways nothing happens and no message is shown; when
			    			// several exist only the first is tried.
			    			if (gateways.size() > 0)
			    			{
			    				// just try the first
			    				String gateway = gateways.get(0);

			    				CIMCredentials credentials = CIMCredentials.getCIMCredentials(_systemID);
			    				// Missing credentials also end the action without a message.
			    				if (credentials != null)
			    				{
			    					CIMEventManager csm = new CIMEventManager(
			    							_systemID, gateway,
			    							credentials.getUsername(), credentials.getPassword());
			    					
			    					if (csm != null)
			    					{
			    						// The string selects the operation; the enable listener
			    						// passes "StartService" instead.
			    						CIM_SnmpStartStopService cimAction = new CIM_SnmpStartStopService("StopService", _systemID);
			    						cimAction.execute(_snmpDetails, csm.getCIMConnection().getCIMClient());
			    						// Failures come back through getException rather than as a
			    						// thrown exception; a message is shown as a warning and
			    						// the panel refresh is skipped.
			    						Exception dataException = cimAction.getException();
			    						if (dataException != null)
			    						{
			    							ed = new GUI_ErrorDialog();
			    							ed.ShowErrorDlg(_snmpDetails, dataException.getMessage(), JOptionPane.WARNING_MESSAGE);
			    							return;
			    						}
			    						try
										{
											// Gives the agent time to change state before the
											// panel re-reads it.
											Thread.sleep(3000); // let it settle
										}
			    						catch (Exception ex)
			    						{
			    							// ignore
			    						}

										// Re-reads the configuration, so the next build of this
										// menu offers enable instead of disable.
										_snmpDetails.setSnmpGeneralPanel();
			    					}
			    				}
			    			}
						}
					});

    			}
    		}
    	});
    	
    	
    	// respond to enable snmp menu item
    	enableSnmpItem.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent e)
    		{
    			if (checkPermission())
    			{
    				// An invalid configuration makes no CIM call; instead the user is told to use
    				// the edit settings item in the tasks menu, whose labels are filled into the
    				// message.
    				if (snmpGeneralConfig.isValid())
    				{
    					// config is valid
    					SwingUtilities.invokeLater(new Runnable()
    					{
    						public void run()
    						{
    			    			ArrayList<String> gateways = CIMEventManager.getGatewayAddresses(_systemID);

    			    			if (gateways.size() > 0)
    			    			{
    			    				// just try the first
    			    				String gateway = gateways.get(0);

    			    				CIMCredentials credentials = CIMCredentials.getCIMCredentials(_systemID);
    			    				if (credentials != null)
    			    				{
    			    					CIMEventManager csm = new CIMEventManager(
    			    							_systemID, gateway,
    			    							credentials.getUsername(), credentials.getPassword());
    			    					
    			    					if (csm != null)
    			    					{
    			    						CIM_SnmpStartStopService cimAction = new CIM_SnmpStartStopService("StartService", _systemID);
    			    						cimAction.execute(_snmpDetails, csm.getCIMConnection().getCIMClient());
    			    						Exception dataException = cimAction.getException();
    			    						if (dataException != null)
    			    						{
    			    							GUI_ErrorDialog ed = new GUI_ErrorDialog();
    			    							ed.ShowErrorDlg(_snmpDetails, dataException.getMessage(), JOptionPane.WARNING_MESSAGE);
    			    							return;
    			    						}

    			    						try
											{
												Thread.sleep(3000); // let it settle
											}
    			    						catch (Exception ex)
    			    						{
    			    							// ignore
    			    						}

											_snmpDetails.setSnmpGeneralPanel();
    			    					}
    			    				}
    			    			}
    						}
    					});
    				}
    				else
    				{
    					// config not valid
    					String errMsg = ApplicationMessages.getFormattedString(
    							"EventsSnmpMenu.invalidSnmpEnable",
    							new Object[] {
    									ApplicationMessages.getString("EventsSnmpMenu.editGeneralSettings"),
    									ApplicationMessages.getString("EventsSnmpDetailsPanel.tasksMenu")
    							});

    					GUI_ErrorDialog ed = new GUI_ErrorDialog();

    					// Maximum characters per line passed to BreakStringIntoArray when
    					// splitting the message.
    					int wrap = 75;
    					// Message type 2 is the value of JOptionPane.WARNING_MESSAGE.
    					JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(_snmpDetails),
    							ed.BreakStringIntoArray(errMsg, wrap),
    							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
    							2);
    				}
    			}
    		}
    	});
    	
    	// respond to edit general snmp menu item
    	editGeneralItem.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent e)
    		{
    			if (checkPermission())
    			{
    				EditSNMPSettings_Dialog d;
    				// The null argument and the panel's current configuration seed the dialog;
    				// only OK with a valid resulting configuration leads to the pause and refresh,
    				// so cancel or an invalid result leaves the panel unchanged.
    				d = EditSNMPSettings_Dialog.createEditSNMPDialog(inComp, null, _systemID, _snmpDetails.getSnmpGeneralConfiguration());

    				// did user OK changes?  if so, and config is valid, go to work
    				if (d.getOkPressed() && d.getSnmpGeneralConfiguration().isValid())
    				{
    					try
						{
							Thread.sleep(3000); // let it settle
						}
    					catch (Exception ex)
    					{
    						// ignore
    					}

						_snmpDetails.setSnmpGeneralPanel();
    				}
    			}
    		}
    	});
    	
    	// respond to edit traps menu item
    	editTrapsItem.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent e)
    		{
    			if (checkPermission())
    			{
    				EditSNMPTraps_Dialog d;
    				// Same pattern as editing general settings, but it checks the traps
    				// configuration and refreshes the traps panel.
    				d = EditSNMPTraps_Dialog.createEditSNMPTrapsDialog(
    						inComp, null, _snmpDetails.getSnmpTrapsConfiguration());
    				
    				// did user OK changes?  if so, and config is valid, go to work
    				if (d.getOkPressed() && d.getSnmpTrapsConfiguration().isValid())
    				{
    					try
						{
							Thread.sleep(3000); // let it settle
						}
    					catch (Exception ex)
    					{
    						// ignore
    					}

						_snmpDetails.setSnmpTrapsPanel();
    				}
    			}
    		}
    	});
    	
    	// respond to send test trap menu item
    	sendTestTrapItem.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent e)
    		{
    			if (checkPermission())
    			{
    				Store[] stores;
    				String storeSN;
    				CNUSDevice device;
    				GUIDataRetriever_Misc cimCnusAction;
    				// Serial numbers are gathered first; a missing system model, global object or
    				// store array leaves this list empty, no trap is sent, and since no failure is
    				// recorded the success dialog still appears.
    				ArrayList<String> storeSNs = new ArrayList<String>();
    				ArrayList<String> failedDisplay = new ArrayList<String>();

    				systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
    				if (sidm != null && sidm.getGlobal() != null)
    				{
    					stores = sidm.getGlobal().getStores();

    					if (stores != null)
    					{
    						for (Store s : stores)
    						{
    			    			// Each store contributes its storage module serial number as a
    			    			// string key for the device lookup below.
    			    			storeSN = s.getNsmSN().toString();
    			    			storeSNs.add(storeSN);
    						}
    					}
    				}

    				// go through the storage modules of this system and send each the testtrap

    				for (String sn : storeSNs)
    				{
    	    			// get the "device" for this storage module
    	    			device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
    	    			assert(device!=null);

    					// Catching Throwable for each module lets the loop go on to the remaining
    					// modules; each failure is recorded as a formatted host name and address
    					// line.
    					try
						{
							// send the testtrap
							cimCnusAction = new GUIDataRetriever_Misc(device);
							cimCnusAction.sendTestTrap(_snmpDetails);
						}
    					catch (Throwable ex)
    					{
    						failedDisplay.add(GuiClient.formatStorageModuleAndAddress(
    								device.getHostname(), device.getConnectionAddress()));
    					}
    				}
    				
    				// For example, three modules with one failing give a list of one entry, so the
    				// plural message for one failure is used with a single bullet.
    				if (failedDisplay.size() == 0)
    				{
        				// notify user that traps were sent
    					JOptionPane notificationPane = new JOptionPane(
    							ApplicationMessages.getString("SNMPTrapsMenu.trapsSentDialogText"),
    							JOptionPane.PLAIN_MESSAGE);
    					// JOptionPane.createDialog makes a modal dialog parented on the window of
    					// inComp, so setVisible blocks until the user dismisses it.
    					JDialog dlg = notificationPane.createDialog(new GUI_Utilities().getWindowForComponent(inComp),
    							ApplicationMessages.getString("SNMPTrapsMenu.trapsSentDialogTitle"));

    					dlg.setVisible(true);
    				}
    				else
    				{
    					String errMsg = PluralMessage.getString("EventsSnmpMenu.failedSendTestTrap",
    							failedDisplay.size());
    					String columnHeader = ApplicationMessages.getString("EventsSnmpMenu.failedTryAgain");
    					boolean isDetails = false;
    					boolean addColon = false;
    					// Line wrap width for the bulleted text; isDetails is passed unchanged to
    					// both the formatting and the display call.
    					int wrap = 60;
    	    			GUI_ErrorDialog ed = new GUI_ErrorDialog();
    	    			String err = ed.DisplayMessageWithBullets(errMsg, failedDisplay, columnHeader,
    	    					isDetails, wrap, addColon);
    	    			ed.ShowErrorDlg(_snmpDetails, err,	JOptionPane.WARNING_MESSAGE, isDetails);
    				}
    			}
    		}
    	});
    	
    	// respond to help menu item
    	helpItem.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent e)
    		{
    			ExternalHelp_Utils helpUtils = ExternalHelp_Utils.getExternalHelp_Utils();
    			LhnJavaHelpStrings.getLhnJavaHelpStrings();
    			// Opens the "SNMPIntro" help topic relative to the invoking component; this item
    			// skips the permission check.
    			helpUtils.showSpecificHelp("SNMPIntro", inComp);
    		}
    	});
    	

    	// Every item except Help goes into this list, which is handed with the system ID as
    	// management group to setDisabledMenuItems.
    	List<JMenuItem> disabledItems = new ArrayList<JMenuItem>();
    	disabledItems.add(disableSnmpItem);
    	disabledItems.add(enableSnmpItem);
    	disabledItems.add(editGeneralItem);
    	disabledItems.add(editTrapsItem);
    	disabledItems.add(sendTestTrapItem);

    	setManagementGroupId(_systemID);
    	setDisabledMenuItems(disabledItems);
	}
	
	/**
	 * Returns true only when a data model exists for the system and havePermissionFor(2) holds;
	 * otherwise it shows a warning parented on this menu and returns false.
	 */
	private boolean checkPermission()
	{
		systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
    	if (sidm != null && sidm.havePermissionFor(2))
    	{
    		return true;
    	}
    	else
    	{
    		new GUI_ErrorDialog().ShowErrorDlg(this,
        			ApplicationMessages.getString(
        					"CIM_SetSnmpGeneralConfiguration.permissionsWarning"),
        			JOptionPane.WARNING_MESSAGE);
    	}

    	return false;
	}
}
