/*
 * Builds a tabbed reporting panel that holds three child panels (diagnostics, hardware information
 * and log files), each created from the same id as this panel. The constructor creates the
 * children before laying them out, because the layout step places those child instances into the
 * tabs. Later ID changes and refresh requests reach this panel and are passed on to every child,
 * so all of them show the same node.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

/**
 * The Reporting Panel consisting of Diagnostics, Hardware Information and Log Files
 */
public class JPnl_Hardware extends uniqueId_panel implements updatePanel_interface {
	private static final long serialVersionUID = 7716306108647190446L;

	protected JTabbedPane sysInfoTabbedPane = new JTabbedPane();

	private JPnl_Reporting_Passive passivePanel = null;

	private JPnl_Reporting_logMain logMainPanel = null;

	private JPnl_Reporting_Diagnostics jPanel_Diagnostics = null;

	private static final String strDIAGNOSTICS = ApplicationMessages.getString("JPnl_Hardware.diagnosticsTab");

	private static final String strHARDWARE_INFORMATION = ApplicationMessages
			.getString("JPnl_Hardware.hwInformationTab");

	private static final String strLOG_FILES = ApplicationMessages.getString("JPnl_Hardware.logFilesTab");

	public JPnl_Hardware(unique_Id_Base id) {
		super(id.getIdString(), id.systemID, id.serialNum);
		// The child panels must exist before jbInit runs, since jbInit adds these instances as
		// tabs.
		try {
			logMainPanel = new JPnl_Reporting_logMain(id);
			passivePanel = new JPnl_Reporting_Passive(id);
			jPanel_Diagnostics = new JPnl_Reporting_Diagnostics(id);
			jbInit();
		} catch (Exception e) {
			// A failure while creating a child or laying out is shown and logged instead of
			// thrown, so construction still returns a panel.
			SCC.DisplayAndWriteException(e);
		}

	}

	public JPnl_Reporting_Diagnostics getReportingDiagnosticsPanel() {
		return jPanel_Diagnostics;
	}

	public JPnl_Reporting_Passive getReportingPassivePanel() {
		return passivePanel;
	}

	private void jbInit() throws Exception {
		this.setLayout(new BorderLayout());
		this.add(sysInfoTabbedPane, BorderLayout.CENTER);
		// Tab order follows add order, so Diagnostics is index 0, hardware information 1 and log
		// files 2.
		sysInfoTabbedPane.add(jPanel_Diagnostics, strDIAGNOSTICS);
		sysInfoTabbedPane.add(passivePanel, strHARDWARE_INFORMATION);
		sysInfoTabbedPane.add(logMainPanel, strLOG_FILES);
	}

	/**
	 * Set the ID of this panel and of all its child panels.
	 */
	public void setUniqueID(String Id, String nSM, String ESMNum) {
		super.setUniqueID(Id, nSM, ESMNum);
		jPanel_Diagnostics.setUniqueID(Id, nSM, ESMNum);
		logMainPanel.setUniqueID(Id, nSM, ESMNum);
		passivePanel.setUniqueID(Id, nSM, ESMNum);
	}

	/**
	 * Refreshes the values of all child panels.
	 */
	public void setAllValuesInThisPanel() {
		jPanel_Diagnostics.setAllValuesInThisPanel();
		logMainPanel.setAllValuesInThisPanel();
		passivePanel.setAllValuesInThisPanel();
	}

}
