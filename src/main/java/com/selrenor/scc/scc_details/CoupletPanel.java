package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * tabbed panel for the couplet represented by the displayed uniqueID
 * 
 */
public class CoupletPanel extends uniqueId_panel implements updatePanel_interface {
	private static final long serialVersionUID = -854033257319849645L;
	
	
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	/**
	 * The details tab is built with an empty id. setUniqueID passes the real id on to it, so that
	 * call must come before setAllValuesInThisPanel.
	 */
	private CoupletDetailsPanel   detailsPanel = new CoupletDetailsPanel(new unique_Id_Base("", "", ""));

	/**
	 * creates the panel for the given id
	 */
	public CoupletPanel(unique_Id_Base ubase) {
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	/**
	 * GUI Initialization panel
	 */
	private void jbInit() {
		this.setLayout(new BorderLayout());
		this.add(jTabbedPane1, BorderLayout.CENTER);
	}

	public void setUniqueID(String idString, String systemId, String serialnumber) {
		super.setUniqueID(idString, systemId, serialnumber);
		detailsPanel.setUniqueID(idString, systemId, serialnumber);
	}
	
	/*
	 * method to add the relevant tabs to this panel
	 */
	public void setAllValuesInThisPanel() {
		// Read before the tab is removed, since removing it can change the selection.
		Component swapSelComponent = jTabbedPane1.getSelectedComponent();

		// remove panels and re-add them
		// NOTE: the order of the code here will determine the tab order!
		jTabbedPane1.remove(detailsPanel);

		HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

		jTabbedPane1.add(detailsPanel, ApplicationMessages.getString("CoupletPanel.detailsTabHeader"));

		// fall back to the first tab if the previous selection can't be restored
		try {
			// On the first call nothing was selected, so the component is null and the call
			// throws, which selects the first tab instead.
			jTabbedPane1.setSelectedComponent(swapSelComponent);
		} catch (Exception e) {
			jTabbedPane1.setSelectedIndex(0);
		}
		
		//re-populate the tab data..
		detailsPanel.setAllValuesInThisPanel();
		// make sure the selected tab is enabled
		MainForm.ensureSelectedTabIsEnabled(jTabbedPane1);
	}
}
