/*
 * Lets the user pick between a subnet-and-mask broadcast search and a per-device IP/host-name
 * search. The two radio buttons share a ButtonGroup, so at most one of them is selected at a time.
 * An action listener on each button re-runs determineIfComplete. DiscoverChoiceStep reads
 * isSubnetMaskSelected and isIpHostnameSelected in applyState to set the model flags that decide
 * which wizard branch follows.
 */
package com.selrenor.scc.lhn_wizard.discover_nsm;

import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class DiscoverChoicePanel  extends LhnWizardPanel {
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel howDiscoverLabel = new JLabel();
	/**
	 * Makes the two options mutually exclusive. Once one is selected, clicking cannot return the
	 * group to having nothing selected.
	 */
	private ButtonGroup buttonGroup1 = new ButtonGroup();
	private JRadioButton subnetMaskRadioButton = new JRadioButton();
	private JRadioButton ipHostnameRadioButton = new JRadioButton();
	private JLabel toContinueLabel = new JLabel();
	
	public DiscoverChoicePanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception{
		this.setLayout(gridBagLayout1);
		howDiscoverLabel.setText("How would you like to search for your Storage Modules?");
		subnetMaskRadioButton.setText("By Subnet and Mask (global broadcast)");
		ipHostnameRadioButton.setText("By " + "Storage Module" + " IP or Host Name (individual search)");
		buttonGroup1.add(subnetMaskRadioButton);
		buttonGroup1.add(ipHostnameRadioButton);
		toContinueLabel.setText("To continue, click Next.");		
		this.add(howDiscoverLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(subnetMaskRadioButton, new GridBagConstraints(0, 1, 1, 1, 0, 0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 5, 5), 0, 0));
		this.add(ipHostnameRadioButton, new GridBagConstraints(0, 2, 1, 1, 0, 0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 5, 5), 0, 0));
		// A label holding only spaces acts as a spacer row between the choices and the continue
		// hint.
		this.add(new JLabel("              "), new GridBagConstraints(0, 3, 1, 1, 0, 0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(toContinueLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// The listeners are attached before the default selection below. setSelected does not fire
		// an ActionEvent, so the initial completeness comes from the determineIfComplete call
		// DiscoverNSMWizard makes after building this panel.
		setupListeners();
		// With IP/host name preselected, the page starts with one option chosen.
		ipHostnameRadioButton.setSelected(true);
	}
	
	public boolean isSubnetMaskSelected(){
		return subnetMaskRadioButton.isSelected();
	}
	
	public boolean isIpHostnameSelected(){
		return ipHostnameRadioButton.isSelected();
	}

	private void setupListeners(){
		subnetMaskRadioButton.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(ActionEvent e) {
				determineIfComplete();
			}
		});
		
		ipHostnameRadioButton.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(ActionEvent e) {
				determineIfComplete();
			}
		});
	}
	@Override
	public void determineIfComplete(){
		// Complete whenever either option is selected. The false branch is reached only if neither
		// button is selected.
		if(subnetMaskRadioButton.isSelected() || ipHostnameRadioButton.isSelected()){
			setComplete(true);
		}
		else{
			setComplete(false);
		}
	}
	public void setDynamicValues(){
		
	}	
}
