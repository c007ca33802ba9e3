/*
 * Shows a dialog where the user keeps a list of subnets and masks and starts a hardware search
 * over it. Create picks the owner window, the constructor builds and shows the dialog, Find passes
 * the panel's list to an active search, and Close saves the panel's settings before disposing. The
 * static itemsExist helper lets callers reject a subnet and mask pair that a table already holds.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class SearchList_Dialog extends CancelOpOnClose_dialog
{

	private   LhnHelpBtn jButtonHelp=new LhnHelpBtn("FindHardwareSubnetMask");
	
	private SearchList_Panel mainPanel=new SearchList_Panel();

	private GridBagLayout gridBagLayout1=new GridBagLayout();
	private JButton   jButtonDone;
	private JButton   jButtonDiscover;



	/**
	 * Resolves the window that holds the given component and passes it to the constructor that
	 * matches its type: a Dialog owner for a Dialog, otherwise a Frame.
	 */
	public static SearchList_Dialog Create(Component OwnerWin)
	{
		 Window W=(new GUI_Utilities()).getWindowForComponent(OwnerWin);
		if (W instanceof Dialog) {
			return new SearchList_Dialog((Dialog) W);
		} else {
			return new SearchList_Dialog((Frame) W);
		}
	}


	/**
	 * Any exception from building or showing the dialog is reported through SCC rather than thrown
	 * to the caller.
	 */
	private SearchList_Dialog(Frame owner)
	{

		super(owner,"List of Subnets to Search"); 
		
        try
	    {
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
		    setVisible(true);
	    } catch(Exception ex)
	    {
	    	SCC.DisplayAndWriteException(ex);
	    }
	}

	private SearchList_Dialog(Dialog owner)
	{
		super(owner,"List of Subnets to Search"); 
        try
	    {
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
		    setVisible(true);
	    } catch(Exception ex)
	    {
	    	SCC.DisplayAndWriteException(ex);
	    }
	}

	/**
	 * The two buttons are only created here, so this must run before jbInit, which sets their text
	 * and listeners.
	 */
	public void childInitEnterAndEscBehavior()
	{
		jButtonDone=new JButton();
		jButtonDiscover=new JButton();
		
		parentInitEnterAndEscBehavior(jButtonDiscover, jButtonDone);
	}

	void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);

		jButtonDiscover.setText("Find");
		jButtonDone.setText("Close");

		this.getContentPane().add(jButtonHelp, new GridBagConstraints(0, 0, 1, 1, 0.0,0.0 ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 0, 0, 1), 0, 0));
		this.getContentPane().add(mainPanel, new GridBagConstraints(0, 1, 1, 1, 0.0,0.0 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Find and Close share grid row 2; Find is anchored west and spans two columns while Close
		// is anchored east, so they sit at opposite ends of that row.
		this.getContentPane().add(jButtonDiscover, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.getContentPane().add(jButtonDone, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,	GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		jButtonDiscover.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
			jButtonDiscover_actionPerformed(e);
		}
		});

		jButtonDone.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
			b_cancel_actionPerformed(e);
		}
		});
	}

	//on escapekey
	public void b_cancel_actionPerformed(ActionEvent e)
	{
		// The panel's settings are saved before dispose, so they are written whether the dialog
		// closes through the Close button or the escape key.
		mainPanel.saveSettingsToFiles();
		dispose();
	}

	//on launch button
	void jButtonDiscover_actionPerformed(ActionEvent e)
	{
		ArrayList SubAndMasks=mainPanel.getSearchList();
	 	// An empty list starts no search; the warning mentions auto discovery only when the panel
	 	// reports that it is working.
	 	if (SubAndMasks.size()>0)
	 	{
			ActiveSearch activeSearch=new ActiveSearch(this, SubAndMasks, new ArrayList(),true,true,false);	//showDiscoveredDialog, showProgressBar, filterSearchByDM
	 	}
	 	else
	 	{
	 		if(mainPanel.isAutoDiscoveryWorking())  //auto discovery is available, so suggest it as well
	 		{
	 			GUI_ErrorDialog g=new GUI_ErrorDialog();
	 			g.ShowErrorDlg(this,"Enter a subnet and mask in the list, or use auto discovery.", JOptionPane.WARNING_MESSAGE);
	 		}
		 	else
		 	{
		 		GUI_ErrorDialog g=new GUI_ErrorDialog();
	 			g.ShowErrorDlg(this,"Enter a subnet and mask in the list.",JOptionPane.WARNING_MESSAGE);
	 		}
	 	}
	}


	//verify that the values that are going in don't already exist in the table.
	 public static boolean itemsExist(StringBuffer newIP, StringBuffer newMask, JTable table,Component comp)
	{

		 // Checks every row and compares both columns as strings; the first row whose subnet and
		 // mask both match shows a warning and returns true, and an empty table returns false.
		 for(int i=0; i<table.getRowCount(); ++i)
		 {
			String currIP=(String)table.getValueAt(i, 0);

			String currMask=(String)table.getValueAt(i, 1);

			if(currIP.equals(newIP.toString()) && currMask.equals(newMask.toString()))
			{
				GUI_ErrorDialog g=new GUI_ErrorDialog();
				g.ShowErrorDlg(comp, "This subnet and mask already exists.",JOptionPane.WARNING_MESSAGE);
				return true;
			}
		}
		return false;
	}


}
