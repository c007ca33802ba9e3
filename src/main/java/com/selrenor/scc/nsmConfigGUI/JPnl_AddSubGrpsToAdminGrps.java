/*
 * Shows a dialog listing the admin group names of the device found by nasSn, leaving out names
 * already in the parent panel's jTable_subgroups, and appends the chosen names to that table. The
 * constructor stores nasSn and the parent before jbInit runs. jbInit lays out the list and
 * buttons, fills the list, and attaches listeners through setupListeners on each of its return
 * paths. Add writes straight into the parent's table model and then disposes the dialog, while
 * Cancel only disposes it.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

public class JPnl_AddSubGrpsToAdminGrps extends CancelOpOnClose_dialog
{
	private final String CVS_INFO_STR = "$Id: JPnl_AddSubGrpsToAdminGrps.java,v 1.20 2006/06/01 15:53:11 devuser Exp $";

	JPanel jPanel_AddSubGroupsToAdminGroups = new JPanel();
	LHN_ScrollPane jScrollPane_subgroups = new LHN_ScrollPane();
	LHN_ScrollPane dialogScrollPane = new LHN_ScrollPane();
	DefaultListModel list_usrs = new DefaultListModel();
	JList jList_Available_Groups = new JList(list_usrs);
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	private String nasSn = "";
	JPnl_AddAdminGroup parentG;
	
	/**
	 * No initializer here, so buttons created by childInitEnterAndEscBehavior are not reset by
	 * field initialization; jbInit needs both to be non-null.
	 */
	private JButton jButton_Add;
	private JButton jButton_Cancel;

	public JPnl_AddSubGrpsToAdminGrps(JPnl_AddAdminGroup parentG, String nasSn)
	{
		super(parentG,"Add Subgroups",true);
 		try
 		{
 			// Both fields must be set before jbInit, which uses nasSn to find the device and
 			// parentG to filter the list.
 			this.nasSn = nasSn;
 			this.parentG = parentG;
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} 
		catch (Exception ex) 
		{
			SCC.DisplayAndWriteException(ex);
		}
	}
	/**
	 * Creates both buttons and hands them to parentInitEnterAndEscBehavior; their text, layout and
	 * listeners are set later in jbInit.
	 */
	public void childInitEnterAndEscBehavior()
	{
		jButton_Add = new JButton();
		jButton_Cancel = new JButton();
		parentInitEnterAndEscBehavior(jButton_Add,jButton_Cancel);	
	}
	
	private void jbInit() throws Exception
	{
		this.getContentPane().setLayout(gridBagLayout1);
		jPanel_AddSubGroupsToAdminGroups.setLayout(gridBagLayout1);
	
		dialogScrollPane.getViewport().add(jPanel_AddSubGroupsToAdminGroups, null);

		jButton_Add.setText("Add");
		jButton_Cancel.setText("Cancel");

		
		jScrollPane_subgroups.getViewport().add(jList_Available_Groups, null);
		// With a zero preferred size, the 250 by 200 internal padding in the panel constraints
		// below alone sets the list's size.
		jScrollPane_subgroups.setPreferredSize(new Dimension(0,0));
		
		this.getContentPane().add(
	        	dialogScrollPane,
	            new GridBagConstraints(
                            0, // col,row,numcols,numrows,weightx,weighty...
	                        0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
	            		GridBagConstraints.BOTH,
	                        new Insets(0,0,0,0),
	                        0,0)
	            );
		
		// Spans two columns so the list sits above both Add in column 0 and Cancel in column 1 of
		// row 1.
		jPanel_AddSubGroupsToAdminGroups.add(
		jScrollPane_subgroups,
        	new GridBagConstraints(
	                0, // col,row,numcols,numrows,weightx,weighty...                  
	                0,2,1,1.0,1.0,GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH,
			new Insets(0,0,0,0),
			250,200)
			);

		jPanel_AddSubGroupsToAdminGroups.add(
		jButton_Add,
		new GridBagConstraints( // col,row,numcols,numrows,weightx,weighty...
		0,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
		GridBagConstraints.NONE,
		new Insets(5,5,5,5),
		0,0)
		);
		jPanel_AddSubGroupsToAdminGroups.add(
		jButton_Cancel,
		new GridBagConstraints( // col,row,numcols,numrows,weightx,weighty...
		1,1,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,
		GridBagConstraints.NONE,
		new Insets(5,5,5,5),
		0,0));
		

		CNUSDevice deviceObj = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (deviceObj == null)
		{
			// The list stays empty on this early return, but both buttons still get their
			// listeners.
			setupListeners();
			return;
		}
		ArrayList adminGroups = deviceObj.getHDR_AdminUsersAndGroupsPanel(this, true).getAdminGroups();
		// A null group list ends setup the same way as a missing device: an empty list, but
		// working buttons.
		if (adminGroups == null)
		{
			setupListeners();
			return;
		}
		ProcessAdminGroups processData = new ProcessAdminGroups();
		ArrayList all_groupNames = processData.getAllAdminGroupNames(adminGroups);
		
		// only offer groups that are not already subgroups
		for (int i=0; i < all_groupNames.size(); i++)
		{
			if (!IsAlreadyMember((String)all_groupNames.get(i)))
			{
				list_usrs.addElement(all_groupNames.get(i));
			}
		}
		
		setupListeners();
	}

	protected void setupListeners() 
	{
		jButton_Add.addActionListener(new ActionListener()
				{public void actionPerformed(ActionEvent e){jButton_Add_actionPerformed(e);}});
	      
		jButton_Cancel.addActionListener(new ActionListener() 
        	{public void actionPerformed(ActionEvent e) {b_cancel_actionPerformed(e);}});
	}

	
	/**
	 * Linear scan of column 0 of the parent's table; both sides are trimmed, so " ops" matches
	 * "ops", but case must match exactly.
	 */
	private boolean IsAlreadyMember(String name)
	{
		int numRows = parentG.jTable_subgroups.getRowCount(); 
		for(int i = 0 ; i<numRows; i++)
		{
			String value = (String)parentG.jTable_subgroups.getValueAt(i,0);
    			//compare the strings now
    			name = name.trim();
    			value = value.trim();
    			if (name.equals(value))
    			{
    				return true;
    			}
		}
		return false;
	}

	void jButton_Add_actionPerformed(ActionEvent e) 
    	{
    		int[] selectedRows = jList_Available_Groups.getSelectedIndices();
    		// With nothing selected, an error is shown and the dialog stays open so the user can
    		// choose again.
    		if (selectedRows.length < 1 )
    		{
    			GUI_ErrorDialog error_dialog = new GUI_ErrorDialog();
    			error_dialog.ShowErrorDlg(this,"Make a selection",2);
    			return;
    		}
    		
    		// getSelectedIndices returns indexes in ascending order, so names reach the parent
    		// table in list order, each as a one-column row.
    		for (int i=0; i < selectedRows.length ; i++)
    		{
    			String[] row = 
    			{
    				list_usrs.getElementAt(selectedRows[i]).toString()    			
    			};
    			DefaultTableModel TableModel = (DefaultTableModel)parentG.jTable_subgroups.getModel(); 
    			TableModel.addRow(row);
    		}
    		
    		// The dialog closes only after a successful add; the parent's table already holds the
    		// new rows.
    		dispose();
        }

    public void b_cancel_actionPerformed(ActionEvent e) 
    {
    	dispose();
    }

}
