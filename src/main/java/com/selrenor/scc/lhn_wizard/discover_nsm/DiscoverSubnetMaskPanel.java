/*
 * A wizard page where the user builds a list of subnets and masks, shown in a SearchList_Panel
 * between two instruction labels. The constructor runs jbInit, which sets the grid layout, fills
 * the labels, places the components and registers two listeners on the panel. Both listeners call
 * determineIfComplete, so setComplete follows the current search list after each table edit or
 * check box action.
 */
package com.selrenor.scc.lhn_wizard.discover_nsm;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.SearchList_Panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class DiscoverSubnetMaskPanel  extends LhnWizardPanel{
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	SearchList_Panel mainPanel = new SearchList_Panel(false);
	JLabel clickAddLabel = new JLabel();
	JLabel clickFinishLabel = new JLabel();
	
	
	public DiscoverSubnetMaskPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception{
		this.setLayout(gridBagLayout1);
		
		String htmlClickAdd = new GUI_ErrorDialog().CreateHtmlBrokenString("Click Add to enter a subnet and mask. Use Edit or Delete to refine your list.", 
																40, false);		
		clickAddLabel.setText(htmlClickAdd);		
		
		String htmlClickFinish = new GUI_ErrorDialog().CreateHtmlBrokenString("To find your Storage Modules on the network, click Finish.", 
															55, false);
		clickFinishLabel.setText(htmlClickFinish);					
		
		// Row 0 has weighty 0 and fills only horizontally, so the label keeps its natural height.
		this.add(clickAddLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// The panel spans grid rows 1 and 2 with weighty 1 and fills both ways, so it takes all
		// spare vertical space while the labels above and below stay fixed.
		this.add(mainPanel, new GridBagConstraints(0, 1, 1, 2, 0.0, 1
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(clickFinishLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		
		// Edits to the table and the auto-discover check box both rerun determineIfComplete, which
		// judges completeness by the size of getSearchList.
		mainPanel.addTableListerner(new TableModelListener(){
			public void tableChanged(TableModelEvent arg0) {
				determineIfComplete();
			}
			
		});
		
		mainPanel.addAutoDiscoverCheckBoxListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				determineIfComplete();
			}
		});
	}
	/**
	 * Deleting the last entry empties the list, so this call sets completeness back to false.
	 */
	@Override
	public void determineIfComplete(){
		// The page is complete only when the search list holds at least one entry.
		if(mainPanel.getSearchList().size() > 0){
			setComplete(true);
		}
		else{
			setComplete(false);
		}
	}
	public void setDynamicValues() {
		
	}
}
