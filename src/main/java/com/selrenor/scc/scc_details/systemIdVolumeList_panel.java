/*
 * Shows one system's volume lists in a three-column table, with a "Volume List Tasks" menu bar and
 * a right-click popup for creating, editing and deleting lists. setAllValuesInThisPanel rebuilds
 * the rows from HydraDataModel's model for this system. It stores each list's Id in every column,
 * and SystemVolListTableRenderer turns that Id into the list name, its volume names or its client
 * auth names each time a cell is painted. Edit and delete read the Id from column 0 of the
 * selected rows and hand it, with this panel, to dataBaseActions.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.LHN_Task_Menu;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class systemIdVolumeList_panel extends uniqueId_panel implements updatePanel_interface, LHN_Table_DoubleClickInterface
{
	final private String	CVS_INFO_STR	=	"$Id: systemIdVolumeList_panel.java,v 1.10 2006/06/01 16:24:17 devuser Exp $";

	
	
	GridBagLayout	gridBagLayout1	=	new GridBagLayout();
	
	/**
	 * The third header is the shared auth-group resource string with "s" appended.
	 */
	String []		columnNames = {
			"Volume List Name",
			"Volumes",
			Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auth_Grp + "s"
	};
	
	/**
	 * Passes this panel as the table's LHN_Table_DoubleClickInterface handler.
	 */
	LHN_Table		jTable1			=	new LHN_Table(columnNames, true, this);
	LHN_ScrollPane	jScrollPane1	=	new LHN_ScrollPane();
	JPopupMenu		volListPopupMenu	=	new JPopupMenu();
	LhnHelpBtn		jButtonHelp = new LhnHelpBtn("MgtGroupTabView");
	
	public systemIdVolumeList_panel(unique_Id_Base u)
	{
		// Later code looks up this system's data through ubase.getIdString().
		super(u.getIdString(), u.systemID, u.serialNum);
		
		// A failure while building the layout is reported through SCC.DisplayAndWriteException and
		// not rethrown, so the panel can end up partly built.
		try 
		{
			jbInit();
		}
		catch(Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}
	
	void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		// The help button sits at column 1, row 0, pinned to the top right. The scroll pane at
		// column 0, row 0 takes all extra space (weights 1.0, fill BOTH).
		this.add(jButtonHelp,		
				new GridBagConstraints(1, 0, 1, 1, 0.0
						, 0.0
						, GridBagConstraints.NORTHEAST
						, GridBagConstraints.NONE
						, new Insets(5, 5, 5, 5)
						, 0, 0) );
		this.add(jScrollPane1,		
				new GridBagConstraints(0, 0, 1, 1, 1.0
						, 1.0
						, GridBagConstraints.CENTER
						, GridBagConstraints.BOTH
						, new Insets(5, 5, 5, 5)
						, 0, 0) );
		
		this.jScrollPane1.getViewport().add(jTable1, null);
		
		// Every column holds the same Id, so each gets a renderer that chooses its text by column
		// index.
		for( int j=0; j< jTable1.getColumnCount(); j++ )
			jTable1.getColumnModel().getColumn(j).setCellRenderer( new SystemVolListTableRenderer() );
		
		// Puts the menu bar at grid column 0, row 2, spanning two columns below the table and help
		// button.
		doMenu(this, 0, 2, 2);
		doVolListPopupMenu();
	}
	private void doMenu(JPanel panel, int x, int y, int w)
	{
		JMenuBar  mb = new JMenuBar();
		
		LHN_Task_Menu menu = new LHN_Task_Menu("Volume List Tasks");
		mb.add(menu);
		JMenuItem addItem = new JMenuItem("New Volume List...");
		JMenuItem editItem = new JMenuItem("Edit Volume List...");
		JMenuItem deleteItem = new JMenuItem("Delete Volume List");
		
		menu.add( addItem );
		menu.add( editItem );
		menu.add( deleteItem );
		
		addItem.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton_add_actionPerformed(e);
			}
		});
		// Reuses doDoubleAction, so the menu's edit keeps the single-selection rule.
		editItem.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				doDoubleAction();
			}
		});
		deleteItem.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton_remove_actionPerformed();
			}
		});
		
		panel.add(mb,		
				new GridBagConstraints(x, y, w, 1, 0.0
						, 0.0
						, GridBagConstraints.SOUTHWEST
						, GridBagConstraints.NONE
						, new Insets(0, 5, 5, 5)
						, 0, 0) );
	}	
	class VolListPopupListener extends MouseAdapter
	{
		public void mousePressed(MouseEvent e) 
		{
			showPopup(e);
		}
		public void mouseReleased(MouseEvent e) 
		{
			showPopup(e);
		}
		/**
		 * Both press and release are checked because which of them is the popup trigger depends on
		 * the platform.
		 */
		private void showPopup(MouseEvent e) 
		{
			if (e.isPopupTrigger()) 
			{
			    int row = jTable1.rowAtPoint(e.getPoint());
			    // addRowSelectionInterval adds to the current selection and does not replace it.
			    // The popup's delete therefore also covers rows that were already selected.
			    jTable1.addRowSelectionInterval(row, row);
				volListPopupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	
	private void doVolListPopupMenu()
	{
		JMenuItem editItem = new JMenuItem("Edit Volume List...");
		JMenuItem deleteItem = new JMenuItem("Delete Volume List");

		volListPopupMenu.add( editItem );
		volListPopupMenu.add( deleteItem );

		//Use inner class to handle popups
		editItem.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				doDoubleAction();
			}
		});
		deleteItem.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton_remove_actionPerformed();
			}
		});
		
		VolListPopupListener popupListener = new VolListPopupListener();
        jTable1.addMouseListener(popupListener);
	}	
	
	public void setAllValuesInThisPanel()
	{
		// The selection is captured before setRowCount(0) clears it, so it can be restored after
		// the rebuild.
		RememberListSelection rls = new RememberListSelection(jTable1);
		
		DefaultTableModel model = (DefaultTableModel)jTable1.getModel();
		model.setRowCount(0);			//	ALSO CLEARS SELECTED ROWS. reselectRows() must be called.
		
		systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		if( sidm != null && sidm.getGlobal() != null )
		{
			VolumeList	[] vl		= sidm.getGlobal().getVolumeListArray();
			for( int i=0; i<vl.length; i++ )
			{
				// All three cells hold the same Id. For example, a list with volumes A and B shows
				// "A, B" in column 1 once rendered.
				Object [] row = {vl[i].getId(), vl[i].getId(), vl[i].getId()};
				model.addRow(row);
			}
		}
		
		rls.reselectRows(jTable1);
	}
	
	void jButton_add_actionPerformed(ActionEvent e)
	{
		dataBaseActions.getdataBaseActions().createVolumeList(this.ubase.getIdString(),this);
	}

	public void doDoubleAction()    //    user has doubleClicked a table entry
	{
		int [] rows = jTable1.getSelectedRows();

		// Exactly one row must be selected; zero or several rows give a warning instead. Column 0
		// supplies the Id.
		if( rows != null && rows.length == 1 )
			dataBaseActions.getdataBaseActions().editVolumeList(this.ubase.getIdString(), (Id)jTable1.getValueAt(rows[0], 0), this);
		else
		{
			GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
			errorDlg.ShowErrorDlg( this, "Select a volume list to edit.",JOptionPane.WARNING_MESSAGE);
		}
	}

	
	void jButton_remove_actionPerformed()
	{
		int [] rows = jTable1.getSelectedRows();
		
		if( rows == null || rows.length < 1 )
		{
			GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
			errorDlg.ShowErrorDlg( this, "Select one or more volume lists to delete.",JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Rows are processed from the highest selected index down. If a delete removes its row
		// from the table before the next lookup, the indices still to be read are lower and have
		// not shifted.
		for( int i = rows.length -1 ; i >= 0 ; i-- ) 
			dataBaseActions.getdataBaseActions().deleteVolumeList(this.ubase.getIdString(), (Id)jTable1.getValueAt(rows[i], 0), this );
	}
	
	class SystemVolListTableRenderer extends DefaultTableCellRenderer 
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
		    // The base renderer supplies selection and focus styling, and only the label text is
		    // replaced.
		    JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		    String text = "N/A";
		    
		    systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
			// Without a system model or its global data, every cell shows "N/A".
			if( sidm == null || sidm.getGlobal() == null ) 
			{
				label.setText(text);
		    	return label;
    		}

			VolumeList vl = null;
			// Any lookup exception is swallowed and leaves vl null, so the cell shows "N/A". A
			// column index above 2 also keeps "N/A".
			try
			{
				vl	= sidm.getGlobal().getVolumeList((Id)value);
			}
			catch(Exception e)
			{
				
			}
			if( vl != null )
			{
				if( column == 0 ) 
					text = vl.getVolumeListName().toString();
			    else if( column == 1 )
			    {                    
			    	ArrayList<VolumeStack> volumes = vl.getListOfVolumes(sidm.getGlobal());
			    	text = "";
			    	// Names are joined with ", ", with no separator after the last. An empty list
			    	// gives an empty cell, not "N/A".
			    	for( int i = 0; i < volumes.size(); i++ )
					{
			    		text += volumes.get(i).getVolumeName().toString();
			    		if( i < volumes.size() - 1 ) text += ", ";
					}
			    }
			    else if( column == 2 )
			    {
				    ArrayList<Client_Auth> users = vl.getListOfUsers(sidm.getGlobal());
			    	text = "";
			    	for( int i = 0; i < users.size(); i++ )
					{
			    		text += users.get(i).getClient_AuthName().toString();
			    		if( i < users.size() - 1 ) text += ", ";
					}
		    	}
			}
			label.setText(text);
		    return label;
		}
	}
}
