/*
 * Builds the hardware context menu with run diagnostics, refresh, an optional service-bundle
 * export and help. create clears the given menu and rebuilds it, so it can be called again on the
 * same BaseMenu, and createThis applies it to this instance. The device comes from the serial
 * number held by the main hardware panel, not from lstBases, which is not read here. Each listener
 * resolves the hardware panel again when clicked.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;

public class NsmHardwareMenu extends BaseMenu {
	
	private static final long serialVersionUID = -8009884013897925513L;
	
	public NsmHardwareMenu() {
		super("",null,false);
	} 
	
	protected void createThis(final Component inComp, List<Object> lstBases) {
		create(this, inComp, lstBases);
	}
	
	public static void create(BaseMenu nsmHardwareMenu, final Component inComp, List<Object> lstBases) {
		nsmHardwareMenu.removeAll();
		
		JMenuItem runDiagTestsMenu = new JMenuItem(ApplicationMessages.getString ("NsmHardwareMenu.runDiagTestsMenu"));
		JMenuItem refreshHardwareInfoMenu = new JMenuItem(ApplicationMessages.getString ("NsmHardwareMenu.refreshHardwareInfoMenu"));
		JMenuItem helpMenu = new JMenuItem(ApplicationMessages.getString ("CommonText.Help")); 
		
		HardwareVersion hardwareVersionCheck = new HardwareVersion();
		
		HydraDataModel ourDataModel = HydraDataModel.getOurDataModel();
		CNUSDevice nsm = ourDataModel.GetDeviceBySN(
				MasterComponent.getMasterComponent().getMainDetails().getHardwarePanel().ubase.serialNum);
				
		// Diagnostics is disabled only for a VSA that can do 8.0 but not 8.5. A non-VSA, a VSA
		// below 8.0, or an 8.5-capable VSA keeps the item enabled.
		if ( nsm.isVsa() && hardwareVersionCheck.isHardwareVersion80Capable(nsm.getNsmSoftwareVersion()) ) {
			if ( !hardwareVersionCheck.isHardwareVersion85Capable(nsm.getNsmSoftwareVersion()) ) {
				runDiagTestsMenu.setEnabled(false);
			}
		}

		nsmHardwareMenu.add(runDiagTestsMenu);
		nsmHardwareMenu.addSeparator();
		nsmHardwareMenu.add(refreshHardwareInfoMenu);
		nsmHardwareMenu.addSeparator();

		// The export service bundle item and its separator are added only at the 8.5 level.
		if ( hardwareVersionCheck.isHardwareVersion85Capable(nsm.getNsmSoftwareVersion()) ) {
			nsmHardwareMenu.add(new JMenuItem(new ExportServiceBundleAction(nsm)));
			nsmHardwareMenu.addSeparator();
		}
		
		nsmHardwareMenu.add(helpMenu);
		
		// Listeners look up the panel at click time, so they act on whichever device the hardware
		// panel shows then.
		runDiagTestsMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				MasterComponent.getMasterComponent().getMainDetails().getHardwarePanel().getReportingDiagnosticsPanel().runTests();
			}
		});
		
		refreshHardwareInfoMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				MasterComponent.getMasterComponent().getMainDetails().getHardwarePanel().getReportingPassivePanel().refresh();
			}
		});
		
		helpMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The help topic key and the invoking component are passed to the external help
				// utility.
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("ReportHardwareInfo",
						inComp);
			}
		});
	}
}
