/*
 * Builds the task menu for a management group's Fibre Channel transport view, rebuilding its items
 * on each createThis call from the storage system and initiator selected in the panel. A toggle
 * item is enabled only when the selected device passes isHardwareVersion10Capable for its software
 * version and reports Fibre Channel capability. When enabled, it asks for confirmation, flips the
 * device's Fibre Channel setting and refreshes the panel. Add, edit and delete client items are
 * enabled by whether an auth record exists for the selected initiator, and a help item opens the
 * transport help page.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_details.SystemIdFibreChannelPanel;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class MGFibreChannelMenu extends BaseMenu {
	private static final long serialVersionUID = -2212710401187779864L;
	/**
	 * Supplies the selected storage system and initiator on every rebuild; only the one-argument
	 * constructor sets it, so createThis needs the menu built that way.
	 */
	private SystemIdFibreChannelPanel fcPanel;
	
	public MGFibreChannelMenu(SystemIdFibreChannelPanel fcpanel) {
		// Delegates with no table and capture mode off, then keeps the panel.
		this(null, false);
		fcPanel = fcpanel;
	}

	public MGFibreChannelMenu(JTable inTable, boolean inCaptureMode) {
		super(ApplicationMessages.getString("MGFibreChannelMenu.fibreChannelTasks"), inTable, inCaptureMode); //$NON-NLS-1$
	}

	protected void createThis(final Component inComp, List<Object> objects) {
		// Clears items left by an earlier call so a rebuild does not stack duplicate items and
		// listeners.
		removeAll();	

		final JMenuItem enableFCMenuItem = new JMenuItem(ApplicationMessages.getString("MGFibreChannelMenu.enableFibreChannel")); //$NON-NLS-1$
		// Starts as a disabled placeholder so the entry still shows when no suitable device is
		// selected.
		enableFCMenuItem.setEnabled(false);
		this.add(enableFCMenuItem);
		this.addSeparator();


		final unique_Id_Base ubase = fcPanel.getSelectedStorageSystem();		
		// Needs a selected storage system with a non-blank system ID; for example a systemID of "
		// " trims to length 0 and leaves the toggle disabled.
		if (ubase != null && ubase.systemID != null && ubase.systemID.trim().length() > 0){

			// The device is found by serial number; a null result leaves the toggle disabled with
			// no listener.
			final CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
			if (dev != null) {
				HardwareVersion ourHardwareVersion = new HardwareVersion(); 
				if (ourHardwareVersion.isHardwareVersion10Capable(dev.getNsmSoftwareVersion()) && dev.isFibreChannelCapable() ) {				
					// Captured once at build time, so the dialog wording, button text and
					// direction of the toggle all reflect the state when the menu was built, not
					// when it is clicked.
					boolean fibreChannelEnabledFlag = dev.isFibreChannelEnabled();
					String disableEnableText = fibreChannelEnabledFlag ? ApplicationMessages.getString("MGFibreChannelMenu.disableText") : ApplicationMessages.getString("MGFibreChannelMenu.enableText"); //$NON-NLS-1$ //$NON-NLS-2$

					enableFCMenuItem.setText(ApplicationMessages.getFormattedString("MGFibreChannelMenu.enableFibreChannelStatusText", new Object[] {disableEnableText}));
					enableFCMenuItem.setEnabled(true);
					this.add(enableFCMenuItem);
					this.addSeparator();


					// ACTION LISTENER: enableFCMenuItem
					enableFCMenuItem.addActionListener(new java.awt.event.ActionListener(){
						public void actionPerformed(ActionEvent inEvent){
							// The confirmation text carries the lower-cased enable or disable word
							// and is wrapped at 90 with HTML hard breaks.
							String msg = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(ApplicationMessages.getFormattedString("MGFibreChannelMenu.confirmEnableDisableFibreChannelOptionText", //$NON-NLS-1$
									new Object[] {disableEnableText.toLowerCase()}), 90, false, GUI_ErrorDialog.HardBreakType.Html);					
							String buttonText = fibreChannelEnabledFlag ? ApplicationMessages.getString("NSMFibreChannelMenu.buttonDisableFibreChannel") : ApplicationMessages.getString("MGFibreChannelMenu.enableFibreChannel"); 
							// options[0] is the action button and options[1] is Cancel, which is
							// also passed as the initial selection below so the dialog focuses
							// Cancel.
							Object[] options = {buttonText, ApplicationMessages.getString("CommonText.Cancel")};

							//WARNING: if user has fibre channel connections he should be warned		
							if (NSMFibreChannelMenu.hasVolumesWithActiveFcConns(ubase)) {
								String dev_name = ApplicationMessages.getString("MultiUseStrings.GUI_Name");
								String warnText = ApplicationMessages.getFormattedHtmlStringWithoutTags("NSMFibreChannelMenu.warnDisableNsmHasFcConns", new Object[] {dev_name});
								msg = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(warnText, 90, false, GUI_ErrorDialog.HardBreakType.Html);
							}

							int result = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(inComp) , msg,
									ApplicationMessages.getString("MGFibreChannelMenu.FibreChannel"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]); //$NON-NLS-1$

							// With a custom options array the dialog returns the chosen index, and
							// OK_OPTION is 0, so only the first button proceeds; Cancel returns 1
							// and closing the window returns CLOSED_OPTION (-1), and neither does
							// anything.
							if (result == JOptionPane.OK_OPTION){

								// Any Throwable from the setter is printed and swallowed, so the
								// panel refresh below still runs.
								try {
									GUIDataSetter_ModulePanel guiDS = new GUIDataSetter_ModulePanel(dev);								
									guiDS.setFibreChannelEnabled(inComp,!fibreChannelEnabledFlag);
								} catch (Throwable e){
									e.printStackTrace();
								}

								// Re-reads the panel's values so it shows the device's state after
								// the toggle.
								fcPanel.setAllValuesInThisPanel();
							}
						}
					});
				}			
			}
		}
		//////////////////////////////	add new client stuff here	/////////////////////////////////////////

		final JMenuItem addClientMenuItem = new JMenuItem(ApplicationMessages.getString("AuthGroupPopupMenu.newServerMenuText")); //$NON-NLS-1$
		final JMenuItem editClientMenuItem = new JMenuItem(ApplicationMessages.getString("AuthGroupPopupMenu.editServerMenuText")); //$NON-NLS-1$
		final JMenuItem deleteClientMenuItem = new JMenuItem(ApplicationMessages.getString("MasterMenuBar.actionsDeleteClientMenuText")); //$NON-NLS-1$	

		// The client items stay disabled unless the initiator's system model exists and can do
		// Fibre Channel.
		addClientMenuItem.setEnabled(false);
		editClientMenuItem.setEnabled(false);
		deleteClientMenuItem.setEnabled(false);

		final unique_Id_Base ibase = fcPanel.getSelectedInitiator();	
		if (ibase != null) {

			systemIdDataModel ibdm = HydraDataModel.getOurDataModel().getSystemIdModel(ibase.systemID);

			if (ibdm != null && ibdm.canDoFibreChannel()){

				// An auth record for the initiator's ID decides the state: add is enabled when
				// none exists, edit and delete when one does, so exactly one path is offered.
				boolean isReadyForAuth = (ibdm.getGlobal().getClientAuth(new Id(ibase.getIdString()))) != null;

				addClientMenuItem.setEnabled(!isReadyForAuth);
				editClientMenuItem.setEnabled(isReadyForAuth);
				deleteClientMenuItem.setEnabled(isReadyForAuth);


				if (isReadyForAuth){	//client exists so it can be edited or deleted. no need to attempt addition.

					editClientMenuItem.addActionListener(new java.awt.event.ActionListener(){
						public void actionPerformed(ActionEvent inEvent){
							dataBaseActions.getdataBaseActions().editClient(ibase.systemID, new Id(ibase.getIdString()), inComp);
						}
					});

					deleteClientMenuItem.addActionListener(new java.awt.event.ActionListener(){
						public void actionPerformed(ActionEvent inEvent){
							dataBaseActions.getdataBaseActions().deleteClient(ibase.systemID, new Id(ibase.getIdString()), false, inComp);
						}
					});


				} else {	//client does not exist yet

					addClientMenuItem.addActionListener(new java.awt.event.ActionListener(){						
						public void actionPerformed(ActionEvent inEvent){
							// The initiator's ID string becomes the name of the new client.
							String initName = ibase.getIdString();

							//the client should not exist we are adding a new one
							dataBaseActions.getdataBaseActions().createClient(ibase.systemID, inComp, initName, 1);
						}
					});				
				}
			}
		} 

		this.add(addClientMenuItem);
		this.add(editClientMenuItem);
		this.add(deleteClientMenuItem);
		this.addSeparator();
		
		final JMenuItem menuItemHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help")); //$NON-NLS-1$
		this.add(menuItemHelp);
	
		// ACTION LISTENER: menuItemHelp
		menuItemHelp.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(ActionEvent inEvent){
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgmtGroupFCTransportDetails, inComp);
			}
		});

		//////////////////////////////	end of add new client stuff here	/////////////////////////////////////////

		//set these menuitems to be disabled
		List<JMenuItem> disabledItems = new ArrayList<JMenuItem>();
		// Only the three client items are listed; the toggle and help items are left out.
		disabledItems.add(addClientMenuItem);
		disabledItems.add(editClientMenuItem);
		disabledItems.add(deleteClientMenuItem);
		
		// ubase can still be null here, since the earlier check guarded only the toggle item.
		if (ubase != null){
			setManagementGroupId(ubase.systemID);
		}
		setDisabledMenuItems(disabledItems);

	}


}
