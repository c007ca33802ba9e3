/*
 * Shows the outcome of a storage module discovery. The step's prepare hook calls setDynamicValues,
 * which gives the results panel the requested hosts, registers its listeners and starts one
 * ActiveSearch, either by host list or by subnet list, according to the model. The listeners are
 * unregistered when the window holding the wizard closes. Two link buttons either restart
 * discovery and reset this wizard or launch the volume creation wizard.
 */
package com.selrenor.scc.lhn_wizard.discover_nsm;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPad;
import com.selrenor.scc.nsmConfigGUI.ActiveSearch;
import com.selrenor.scc.nsmConfigGUI.DiscoveredNSMs_Panel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JLabel;

public class DiscoverSummaryPanel extends LhnWizardPanel
{
	private HyperLink_JButton createVol = new HyperLink_JButton();
	private HyperLink_JButton repeat = new HyperLink_JButton();
	/**
	 * Shared between setDynamicValues, which registers its listeners, and the window-closed
	 * handler, which unregisters them.
	 */
	DiscoveredNSMs_Panel mainPanel = new DiscoveredNSMs_Panel();
	private JLabel notFoundLabel = new JLabel();

	public DiscoverSummaryPanel()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit()
	{
		this.setLayout(new GridBagLayout());
		createVol.setText("Run the Management Groups, Clusters, and Volumes Wizard");
		repeat.setText("Repeat this Wizard");
		
		ArrayList<String> messageLines = new ArrayList<String>();
		messageLines.add("Repeat this wizard using different search criteria");
		messageLines.add("Search again using the Find menu on the "+
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name+"");
		GUI_ErrorDialog adder = new GUI_ErrorDialog();
		
		// The heading and the two bullet lines come back as one formatted string, which becomes
		// the text of the "not found" label.
		String bulletList = adder.DisplayMessageWithBullets("To find additional Storage Modules:",
				messageLines, "", false, 75, false);
		
		notFoundLabel.setText(bulletList);
		
		// With weights of 1.0 the results panel takes all the extra space, so the rows below keep
		// their natural height.
		add(mainPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,new Insets(0, 0, 0, 0), 0, 0));
		// Rows run from 1 to 4 in order: results, guidance text, repeat link, create link.
		add(notFoundLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
		add(repeat,       new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));		
		add(createVol, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		repeat.addActionListener(new repeat_actionAdapter());
		createVol.addActionListener(new createVol_actionAdapter());
			
	}
    public void repeat_actionPerformed(ActionEvent e)
    {
    	// The discovery launch is anchored on the parent of the window that holds this panel.
    	// After it, the button bar and the wizard are reset so this wizard starts again from its
    	// first state.
    	LaunchPad.launchDiscovery(new GUI_Utilities().getWindowForComponent(this).getParent());
    	this.getStep().resetButtonBar();
    	this.getStep().getWizard().reset();		
    }
    public void createVol_actionPerformed(ActionEvent e)
    {
    	LaunchPad.launchCreate(new GUI_Utilities().getWindowForComponent(this).getParent(), false, false, "", false, "");
    }
    class repeat_actionAdapter implements ActionListener
    {
	  public void actionPerformed(ActionEvent e)
	  {
	    repeat_actionPerformed(e);
	  }
	}
    class createVol_actionAdapter implements ActionListener
    {
	  public void actionPerformed(ActionEvent e)
	  {
		  createVol_actionPerformed(e);
	  }
	}
	
	public void determineIfComplete()
	{
		// The summary needs no input, so it is always complete.
		this.setComplete(true);
	}
	public void setDynamicValues()
	{
	    // The requested host list reaches the results panel before its listeners are registered
	    // and before any search starts.
	    mainPanel.setNsmsTryingToFind(((DiscoverNSMModel)this.getStep().getModel()).getIpHostname_list());

	    mainPanel.registerListeners();
	    
	    // At most one search starts. The host flag is checked first, so it wins if both flags are
	    // set. If neither is set, no search runs, but the listeners stay registered.
	    if(((DiscoverNSMModel)this.getStep().getModel()).isIpHostnameSelected())
	    {
			//start the broadcast thread
			new ActiveSearch(this,
					new ArrayList<String>(), ((DiscoverNSMModel)this.getStep().getModel()).getIpHostname_list(),
					false, true, false);	//showDiscoveredDialog, showProgressBar, filterSearchByDM			
	    }
	    else if (((DiscoverNSMModel)this.getStep().getModel()).isSubnetMaskSelected())
	    {
			new ActiveSearch(this,
					((DiscoverNSMModel)this.getStep().getModel()).getSubnet_list(), new ArrayList<String>(),
					false, true, false);	//showDiscoveredDialog, showProgressBar, filterSearchByDM			
			
	    }
		//get the window that leads to the wizard, so that we can add a window listener to it.
        new GUI_Utilities().getWindowForComponent(this).addWindowListener(new WindowAdapter()
        {	    	
			public void windowClosed(WindowEvent e)
			{
			    mainPanel.unRegisterListeners();				
			}
        });
	}
}
