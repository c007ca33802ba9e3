/*
 * Shows a dialog that lists the admin group names from the supplied group list that the parent
 * dialog's table does not already contain, and copies the user's selection back into that table.
 * The list model is filled once in jbInit, which keeps each name only if the parent's
 * isAlreadyInTheTable check returns false. The OK button and a double-click on the list both end
 * in doDoubleAction, which appends each selected name as a row in the parent and closes the
 * dialog. Cancel closes the dialog without changing anything.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class JPnl_AddGrpsToAdminUsr extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface
{
	private final static long serialVersionUID = 3163578276772672116L;

	/**
	 * Holds the candidate group names as plain strings; the indices selected in the list map
	 * straight onto this model in doDoubleAction.
	 */
	private DefaultListModel list_grps = new DefaultListModel<>();
    private LHN_List jList_Available_Groups = new LHN_List(list_grps, this);
    private LHN_ScrollPane jScrollPane_available_groups = new LHN_ScrollPane(jList_Available_Groups);

    private JPnl_AddAdminUser parentG = null;

    private ArrayList<Info_AdminGroup> ag = null;

    /** Creates the dialog listing the admin groups not yet in the parent's table. */
    public JPnl_AddGrpsToAdminUsr(JPnl_AddAdminUser parent, ArrayList<Info_AdminGroup> ag)
	{
        super(parent, ApplicationMessages.getString("JPnl_AddGrpsToAdminUsr.addAdminGroups") );
        // Any exception during setup is reported through SCC and swallowed, so a failed build
        // leaves the dialog unshown instead of reaching the caller.
        try {
        	parentG = parent;
        	this.ag = ag;
            jbInit();
            
            this.pack();
            CenterFrame.CenterThisComponent(this);
            this.setVisible(true);
        }
        catch(Exception e) {
            SCC.DisplayAndWriteException( e);
        }
    }

    private JButton jButton_OK;
    private JButton jButton_Cancel;
    /**
     * jbInit sets the text and listeners of these buttons, so they must already be created here
     * and registered as the Enter and Escape targets before the constructor reaches jbInit.
     */
    public void childInitEnterAndEscBehavior()
	{
    	jButton_OK = new JButton();
        jButton_Cancel = new JButton();
    	
        parentInitEnterAndEscBehavior(jButton_OK, jButton_Cancel);
    }
    /**
     *  Initialize the display
     */
    private void jbInit() throws Exception
	{
        jButton_OK.setText(ApplicationMessages.getString("CommonText.OK") );
        jButton_Cancel.setText(ApplicationMessages.getString("CommonText.Cancel") );

        this.setLayout(new GridBagLayout());

        this.add(jScrollPane_available_groups, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        this.add(jButton_OK, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
        this.add(jButton_Cancel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
        
        // Keeps the scroll pane's natural width but fixes its preferred height at 200 pixels, so
        // pack sizes the dialog around a list of that height.
        Dimension d = jScrollPane_available_groups.getPreferredSize();
        jScrollPane_available_groups.setPreferredSize( new Dimension( (int) d.getWidth(), 200) );
        
        ArrayList<String> groupnames = (new ProcessAdminGroups()).getAllAdminGroupNames(ag);
        // Example: with groups A, B and C, where B is already in the parent table, the list shows
        // A and C in that order.
        for(int i=0; i<groupnames.size(); i++)
		{
        	if(!parentG.isAlreadyInTheTable(groupnames.get(i) ) )
        	{
        		list_grps.addElement(groupnames.get(i) );
        	}
        }

        // Add button listeners

        jButton_OK.addActionListener(new ActionListener()
		{
            public void actionPerformed(ActionEvent e)
			{
            	doDoubleAction();
            }
        });
        
        jButton_Cancel.addActionListener(new ActionListener()
		{
            public void actionPerformed(ActionEvent e)
			{
            	dispose();
            }
        });

    }
    
    public void doDoubleAction()
	{
    	// Reached from the OK button and, because the list was built with this dialog as its
    	// handler, from a double-click on the list.
    	int [] selectedindices = jList_Available_Groups.getSelectedIndices();
    	// With nothing selected, a warning is shown and the dialog stays open.
    	if(selectedindices.length < 1)
    	{
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddGrpsToAdminUsr.makeSelectionError"), JOptionPane.WARNING_MESSAGE);
    	}
    	else
    	{
    		// Selected rows are added in ascending index order, and each call appends one row to
    		// the parent's table.
    		for(int i=0; i<selectedindices.length; i++)
    		{
    			parentG.addTableRow(list_grps.getElementAt(selectedindices[i]).toString() );
    		}
    		dispose();
    	}
    }
}
