/*
 * Builds the task menu for a management group's iSCSI transport view from the storage system and
 * initiator selected in the panel. Add client is always enabled. Edit and delete are enabled only
 * when the initiator's system has IET enabled and an auth record exists for that initiator. A help
 * item opens the iSCSI transport help, and the edit and delete items go to the disabled-item list
 * along with the group ID.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_details.SystemIdIscsiPanel;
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
import javax.swing.JTable;

public class MGiSCSIMenu extends BaseMenu {
	private static final long serialVersionUID = 6086513518424414317L;
	/**
	 * Read on every rebuild and by the add listener; only the one-argument constructor sets it, so
	 * createThis needs the menu built that way.
	 */
	private SystemIdIscsiPanel iSCSIPanel;

	public MGiSCSIMenu(SystemIdIscsiPanel siIscsiPanel) {
		this(null, false);
		iSCSIPanel = siIscsiPanel;
	}
	public MGiSCSIMenu(JTable inTable, boolean inCaptureMode) {
		super(ApplicationMessages.getString("MGiSCSIMenu.iSCSITasks"), inTable, inCaptureMode); //$NON-NLS-1$
	}

	protected void createThis(final Component inComp, List<Object> objects) {
		// Drops items and listeners from an earlier call so rebuilding does not duplicate them.
		this.removeAll();
		final unique_Id_Base ubase = iSCSIPanel.getSelectedStorageSystem();			
		
		final JMenuItem addClientMenuItem = new JMenuItem(ApplicationMessages.getString("AuthGroupPopupMenu.newServerMenuText")); //$NON-NLS-1$
		final JMenuItem editClientMenuItem = new JMenuItem(ApplicationMessages.getString("AuthGroupPopupMenu.editServerMenuText")); //$NON-NLS-1$
		final JMenuItem deleteClientMenuItem = new JMenuItem(ApplicationMessages.getString("MasterMenuBar.actionsDeleteClientMenuText")); //$NON-NLS-1$	

		// Add is enabled whatever is selected, unlike edit and delete, which depend on an existing
		// auth record.
		addClientMenuItem.setEnabled(true);
		editClientMenuItem.setEnabled(false);
		deleteClientMenuItem.setEnabled(false);
		
		addClientMenuItem.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(ActionEvent inEvent){
				// Reads the panel's ubase when the item is clicked, not the selection captured
				// when the menu was built.
				dataBaseActions.getdataBaseActions().createClient(iSCSIPanel.ubase.getIdString(), inComp);
			}
		});

		final unique_Id_Base ibase = iSCSIPanel.getSelectedInitiator();	
		if (ibase != null) {
			systemIdDataModel ibdm = HydraDataModel.getOurDataModel().getSystemIdModel(ibase.systemID);
			// A missing system model, or one without IET enabled, leaves edit and delete disabled
			// with no listeners.
			if (ibdm != null && ibdm.isIETEnabled()){

				// True only when an auth record exists for this initiator's ID; edit and delete
				// need one to act on.
				boolean isReadyForAuth = (ibdm.getGlobal().getClientAuth(new Id(ibase.getIdString()))) != null;
				editClientMenuItem.setEnabled(isReadyForAuth);
				deleteClientMenuItem.setEnabled(isReadyForAuth);

				if (isReadyForAuth){	//client exists so it can be edited or deleted.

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
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgmtGroupiSCSITransportDetails, inComp);
			}
		});
		
		// Only edit and delete are listed; add and help are left out.
		List<JMenuItem> disabledItems = new ArrayList<JMenuItem>();
		disabledItems.add(editClientMenuItem);
		disabledItems.add(deleteClientMenuItem);
		
		// ubase may be null when no storage system is selected, and then no group ID is set.
		if (ubase!=null){
			setManagementGroupId(ubase.systemID);
		}
		setDisabledMenuItems(disabledItems);

	}
}
