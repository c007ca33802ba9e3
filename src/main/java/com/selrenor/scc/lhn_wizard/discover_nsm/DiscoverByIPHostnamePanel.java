/*
 * Collects the list of IP addresses or host names for an individual search. A DeviceIPList_Panel
 * is built around listPanel and owns the device table. This page stacks an instruction label,
 * listPanel and a closing label in one GridBagLayout column. Every change to the table model
 * re-runs determineIfComplete, so the page is complete only while the table has at least one row.
 * getIpHostnames reads the table back for DiscoverByIPHostnameStep to store in the model.
 */
package com.selrenor.scc.lhn_wizard.discover_nsm;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.DeviceIPList_Panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class DiscoverByIPHostnamePanel  extends LhnWizardPanel{
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel listPanel = new JPanel(new GridBagLayout());
	/**
	 * listPanel is handed to this constructor and is the component laid out below. mainPanel
	 * itself is never added to this page; only its jTableDevices is read.
	 */
	DeviceIPList_Panel mainPanel = new DeviceIPList_Panel(listPanel, "IP Address or Host Name");
	JLabel clickAddLabel = new JLabel();
	JLabel clickFinishLabel = new JLabel();
	
	
	public DiscoverByIPHostnamePanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception{
		this.setLayout(gridBagLayout1);
		
		String htmlClickAdd = new GUI_ErrorDialog().CreateHtmlBrokenString("Click Add to enter an IP address or host name. Use Edit or Delete to refine your list.", 
																48, false);		
		clickAddLabel.setText(htmlClickAdd);		
		
		String htmlClickFinish = new GUI_ErrorDialog().CreateHtmlBrokenString("To find your Storage Modules on the network, click Finish.", 
															55, false);
		clickFinishLabel.setText(htmlClickFinish);					
		
		this.add(clickAddLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// listPanel spans grid rows 1–2 and is the only component with vertical weight (weighty 1,
		// fill BOTH), so extra height goes to the list. The finish label therefore sits at row 3.
		this.add(listPanel, new GridBagConstraints(0, 1, 1, 2, 0.0, 1
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(clickFinishLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		// Any insert, update or delete on the table model recomputes completeness. Adding the
		// first row makes the page complete; removing the last row makes it incomplete again.
		mainPanel.jTableDevices.getModel().addTableModelListener(new TableModelListener(){

			public void tableChanged(TableModelEvent arg0) {
				determineIfComplete();
			}
		});
	}
	
	public ArrayList<String> getIpHostnames(){
		ArrayList<String> ipHostList = new ArrayList<String>();
		// Walks rows in table order and takes column 0 of each. An empty table gives an empty
		// list, not null.
		for(int i=0; i<mainPanel.jTableDevices.getRowCount(); i++){
			String ipHost = mainPanel.jTableDevices.getValueAt(i, 0).toString();
			ipHostList.add(ipHost);
		}
		return ipHostList;
	}
	
	@Override
	public void determineIfComplete(){
		if(mainPanel.jTableDevices.getRowCount() > 0){
			setComplete(true);
		}
		else{
			setComplete(false);
		}
	}
	/**
	 * Nothing to refresh, but DiscoverByIPHostnameStep.prepare calls this each time the page is
	 * shown.
	 */
	public void setDynamicValues() {
		
	}
}
