/*
 * Tabbed container that gives one module's information, backup, power, feature key and boot device
 * panels their own tabs, all built with the same serial number. setAllValuesInThis refreshes every
 * sub-panel and shows the Boot Devices tab only when the device reports boot devices. If that tab
 * was selected, it stays selected after being rebuilt. modelChanged_SystemIdChanged forwards a
 * system ID change to the feature key panel only.
 */
package com.selrenor.scc.nsmConfigGUI;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class JPnl_ModuleMain 	extends JPanel
{
	protected JTabbedPane jTabbedPane1  = new JTabbedPane();
	private JPnl_ModuleInfo jPanel_Info = null;
	private JPnl_ShutDown jPanelShutdown = null;
	private BackupAndRestore_Panel backupAndRestorePanel = null;
	private JPnl_BootDevices bootDevices = null;

    private JPnl_ModuleFeatureKey  keyPanel = null;

	private String nasSn;
	public JPnl_ModuleMain( String nasSn)
	{
		this.nasSn= "";
		try {
			this.nasSn=nasSn;

			// All five sub-panels are created before jbInit, because jbInit adds them to the tabs.
			jPanel_Info = new JPnl_ModuleInfo(this.nasSn);
			jPanelShutdown = new JPnl_ShutDown(this.nasSn);
			backupAndRestorePanel= new BackupAndRestore_Panel(this.nasSn);
			bootDevices=new JPnl_BootDevices(this.nasSn);
			keyPanel = new JPnl_ModuleFeatureKey(this.nasSn);

			jbInit();
		}
		catch (Exception e)
		{
			SCC.DisplayAndWriteException( e);
		}
	}

	void jbInit() throws Exception
	{
		this.setLayout(new GridBagLayout());
		this.add(jTabbedPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH,  new Insets(0, 0, 0, 0), 0, 0));

		jTabbedPane1.add( jPanel_Info, "Information" );
		jTabbedPane1.add(backupAndRestorePanel, "Backup & Restore");
		jTabbedPane1.add(jPanelShutdown, "Power Off");

	    jTabbedPane1.add( keyPanel, "Feature Registration" );
		// The Boot Devices tab is always added here. It is only removed later, by
		// setAllValuesInThis.
		jTabbedPane1.add(bootDevices, "Boot Devices" );

	}

    public void modelChanged_SystemIdChanged(String systemId) {
    	this.keyPanel.modelChanged_SystemIdChanged(systemId);
    }



	public void setAllValuesInThis()
	{
		// indexOfComponent returns -1 when the tab is absent, so the restore below only happens
		// when the boot tab was present and selected.
		int indexSelected = jTabbedPane1.getSelectedIndex();
		int bootListIndex = jTabbedPane1.indexOfComponent(bootDevices);
		// The boot devices tab is shown only when the module reports boot devices
		jTabbedPane1.remove(bootDevices);
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		// A missing device returns before any sub-panel refresh and leaves the boot tab removed.
		if (device == null)
			return;
		ArrayList bootDevicesArray = device.getHDR_ModulePanel(this).getBootDevices();
		if ((bootDevicesArray != null) && (bootDevicesArray.size() > 0)) {
			// The tab is re-added at the end. For example, with five tabs where Boot Devices sits
			// at index 4 and is selected, it returns to index 4 and the selection is set back to
			// it.
			jTabbedPane1.add(bootDevices, "Boot Devices");
		}
		int newBootListIndex = jTabbedPane1.indexOfComponent(bootDevices);
		if ((newBootListIndex >= 0) && (indexSelected >= 0)
				&& (indexSelected == bootListIndex)) {
			jTabbedPane1.setSelectedIndex(newBootListIndex);
		}

		jPanelShutdown.setAllValuesInShutDown();
		jPanel_Info.setAllValuesInModuleInfo();
		bootDevices.setAllValuesBootDevices();
		keyPanel.setAllValuesInModuleFeatureKey(true);
	}


	}
