/*
 * Shows which volume lists grant access to one volume or snapshot, identified by the id string and
 * system id this panel holds. setAllValuesInThisPanel rebuilds the table from the system's global
 * data model. It puts the same VolumeAcl in every cell of a row, and VolumeListTableRenderer turns
 * each cell into text according to its column. The menu bar and the right-click popup send Add,
 * Edit and Remove to dataBaseActions, passing this panel as the last argument. Edit needs exactly
 * one selected row, while Remove takes one or more.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_dialogs.selectVolumeListList_dialog;
import com.selrenor.scc.scc_interface.CommandLineDefines;
import com.selrenor.scc.scc_interface.LHN_Task_Menu;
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
import javax.swing.table.TableColumn;

/**
 * Every lookup and database call here uses ubase's systemID and id string, which the constructor
 * passes to the superclass.
 */
public class VolumePanel_VolumeList extends uniqueId_panel implements
		updatePanel_interface,
		LHN_Table_DoubleClickInterface
{

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();

	LHN_Table jTable1 = null;
	LhnHelpBtn jButtonHelp = new LhnHelpBtn("VolumeTabView");

	/**
	 * Only changes the prompt text of the Add dialog; the dialog type and the database calls are
	 * the same for volumes and snapshots.
	 */
	boolean isSnapshot = false;

	public VolumePanel_VolumeList(unique_Id_Base ub, boolean isSnapshot)
	{
		super(ub.getIdString(), ub.systemID, ub.serialNum);
		this.isSnapshot = isSnapshot;
		// A failure in jbInit is reported through SCC.DisplayAndWriteException and not rethrown,
		// so the constructor still returns a panel that may be only partly built.
		try
		{
			jbInit();
		}

		catch (Exception ex)
		{
			SCC.DisplayAndWriteException(ex);
		}
	}

	void jbInit() throws Exception
	{
		// The column count depends on this flag, and setAllValuesInThisPanel checks the same flag
		// so that each added row has exactly as many cells as the table has columns.
		if (CommandLineDefines.getCommandLineDefines(this).ENABLE_FIBRE_CHANNEL)
		{
			String[] colNames =
			{
			"Volume List Name",
					"Permission Level",
					"Fibre Channel LUN"
			};
			jTable1 = new LHN_Table(colNames, true, this);
		}
		else
		{
			String[] colNames =
			{
			"Volume List Name",
					"Permission Level" };
			jTable1 = new LHN_Table(colNames, true, this);
		}
		
		
		this.setLayout(gridBagLayout1);

		// The help button sits at grid cell (1,0) with no stretch, while the scroll pane at (0,0)
		// has weights of 1.0 and takes all the extra space.
		this.add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		this.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		jScrollPane1.getViewport().add(jTable1, null);

		// Every column gets the custom renderer because each cell holds a VolumeAcl, not display
		// text.
		for (int i = 0; i < jTable1.getColumnCount(); ++i)
		{
			TableColumn tc = jTable1
					.getColumnModel().getColumn(i);
			tc.setCellRenderer(new VolumeListTableRenderer());
		}

		// Puts the menu bar at grid row 2, spanning both columns below the table.
		doMenu(this, 0, 2, 2);
		// Must run after jTable1 is created, because it attaches the popup's mouse listener to the
		// table.
		doVolListPopupMenu();
	}

	
	private void doMenu(JPanel panel, int x, int y, int width){
		JMenuBar jMenuBar1 = new JMenuBar();
		LHN_Task_Menu HydraClusterMenu = new LHN_Task_Menu (
				"Volume List Tasks");

		jMenuBar1.add(HydraClusterMenu);
		JMenuItem hydraVolumeAddItem = new JMenuItem("Add to Volume List...");
		JMenuItem hydraVolumeEditItem = new JMenuItem("Edit Permission Level...");
		JMenuItem hydraVolumeDeleteItem = new JMenuItem ("Remove from Volume List...");
		
		HydraClusterMenu.add(hydraVolumeAddItem);
		HydraClusterMenu.add(hydraVolumeEditItem);
		HydraClusterMenu.add(hydraVolumeDeleteItem);
		
		hydraVolumeDeleteItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
        	jButton_delete_actionPerformed(e);
            }
		});
		hydraVolumeAddItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
        	selectVolumeListList_dialog dialog = null;
        	if (isSnapshot)
        	{
        		dialog = selectVolumeListList_dialog.create (VolumePanel_VolumeList.this, "Select a volume list to add this snapshot to.", false, ubase.getIdString(), ubase.systemID, selectVolumeListList_dialog.DIALOG_TYPE.EDIT);
        	}
        	else
        	{
        		dialog = selectVolumeListList_dialog.create (VolumePanel_VolumeList.this, "Select a volume list to add this volume to.", false, ubase.getIdString(), ubase.systemID, selectVolumeListList_dialog.DIALOG_TYPE.EDIT);
        	}
        	
        	
        	// Each selected entry brings its own system name and volume list id, and leads to one
        	// addVolumeToVolumeList call for this panel's id; if the list is empty, no call is
        	// made.
        	ArrayList<selectVolumeListList_dialog.volList_sys_combo> volListList = dialog.getSelectedVolumeLists();
        	
        	for(int i=0; i<volListList.size(); ++i)
        	{
            	dataBaseActions.getdataBaseActions().addVolumeToVolumeList (volListList.get(i).sysName, volListList.get(i).volListId, ubase.getIdString(), VolumePanel_VolumeList.this);
        	}
        	
            }
		});
		hydraVolumeEditItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
        		doDoubleAction();
            }
		});

		panel.add (jMenuBar1,
				new GridBagConstraints(x, y, width, 1, 0.0, 0.0,
						GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
	}
	/**
	 * Checks both press and release because Swing platforms differ on which of the two events is
	 * the popup trigger.
	 */
	class VolListPopupListener extends MouseAdapter {
	    @Override
			public void mousePressed(MouseEvent e) {
	        showPopup(e);
	    }

	    @Override
			public void mouseReleased(MouseEvent e) {
	        showPopup(e);
	    }

	    private void showPopup(MouseEvent e) {
	        if (e.isPopupTrigger()) {
	        	int row = jTable1.rowAtPoint(e.getPoint ());
	        	// Adds the clicked row to the current selection instead of replacing it, so Edit
	        	// and Remove act on every selected row.
	        	jTable1.addRowSelectionInterval(row, row);
	            volListPopupMenu.show(e.getComponent(), e.getX(), e.getY());
	        }
	    }
	}
	
	/**
	 * Initialised at declaration, so it already exists when jbInit, run from the constructor body,
	 * calls doVolListPopupMenu.
	 */
	private JPopupMenu volListPopupMenu = new JPopupMenu();
	
	private void doVolListPopupMenu() {
		JMenuItem hydraVolumeMenuEdit = new JMenuItem(
				"Edit Permission Level...");
		JMenuItem hydraVolumeMenuDelete = new JMenuItem (
				"Remove from Volume List...");
		
		volListPopupMenu.add (hydraVolumeMenuEdit);
    	volListPopupMenu.add (hydraVolumeMenuDelete);
    	
    	hydraVolumeMenuEdit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
          		doDoubleAction();
            }
		});
    	hydraVolumeMenuDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
        		jButton_delete_actionPerformed(e);
            }
		});
    	
    	VolListPopupListener vholListPopupListener = new VolListPopupListener();
    	jTable1.addMouseListener(vholListPopupListener);
	}

	/**
	 * Saves the current selection, clears all rows, refills them, then restores the selection. The
	 * table stays empty if the system model or its global data is null, if the volume lookup
	 * throws or returns null, or if the volume is not a VolumeStack.
	 */
	public void setAllValuesInThisPanel()
	{
		RememberListSelection
		r = new RememberListSelection(jTable1);

		((DefaultTableModel) jTable1.getModel()).
				setRowCount(0);

		systemIdDataModel sysIdDataModel = HydraDataModel.getOurDataModel().
				getSystemIdModel(ubase.systemID);

		if (sysIdDataModel != null)
		{
			if (sysIdDataModel.getGlobal() != null)
			{
				Volume vol = null;
				try
				{
					vol = sysIdDataModel.getGlobal().getVolume(new Id(ubase.
							getIdString()));
				}
				catch (Exception ex)
				{
					vol = null;
				}

				if (vol != null)
				{
					if (vol instanceof VolumeStack)
					{
						VolumeAcl[] vlArray = ( (VolumeStack) vol).getAclArray();

						for (int i = 0; i < vlArray.length; ++i)
						{
							if (CommandLineDefines.getCommandLineDefines(this).ENABLE_FIBRE_CHANNEL)
							{
								// Each cell holds the same ACL; with fibre channel on, 3 ACLs give
								// 3 rows of 3 identical cells, and the renderer picks the text for
								// each column.
								Object theRow[] =
								{
										vlArray[i], vlArray[i], vlArray[i]
								};
								((DefaultTableModel) jTable1.getModel()).
										addRow(theRow);
							}
							else
							{
								Object theRow[] =
								{
										vlArray[i], vlArray[i]
								};
								((DefaultTableModel) jTable1.getModel()).
										addRow(theRow);
							}
						}
					}
				}
			}
		}

		//always check to make sure if there is some saved selection...
		r.reselectRows(jTable1);
		
	}
	
	/**
	 * Also reached from the Edit menu items. Zero or two or more selected rows give a warning
	 * instead of an edit.
	 */
	public void doDoubleAction()
	{
		int rowArray[] = jTable1.getSelectedRows();

		if (rowArray.length != 1)
		{
			GUI_ErrorDialog ted = new GUI_ErrorDialog ();
			ted.ShowErrorDlg(this, "Select a volume list to edit the permission level for this volume.", JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			// Column 0 holds the row's VolumeAcl, and its auth id names the volume list whose
			// permission is edited.
			VolumeAcl vacl = (VolumeAcl) jTable1.getValueAt(rowArray[0], 0);

			dataBaseActions.getdataBaseActions().
			  editPermissionsOfVolumeInVolumeList (ubase.systemID, vacl.getAuthId(), ubase.getIdString(), VolumePanel_VolumeList.this);
		}
	}

	void jButton_delete_actionPerformed(ActionEvent e)
	{
		int rowArray[] = jTable1.getSelectedRows();

		if (rowArray.length < 1)
		{
			GUI_ErrorDialog ted = new GUI_ErrorDialog ();
			ted.ShowErrorDlg(this, "Select one or more volume lists to remove this volume from.", JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			// Walks the selected rows from last to first and reads each row's ACL just before its
			// remove call; for example, selected rows {1, 4} are handled as 4, then 1.
			for(int i=rowArray.length-1; i>=0; --i)
			{
				VolumeAcl vacl = (VolumeAcl) jTable1.getValueAt(rowArray[i], 0);

				dataBaseActions.getdataBaseActions().
				  removeVolumeFromVolumeList(ubase.systemID, vacl.getAuthId(), ubase.getIdString(), VolumePanel_VolumeList.this);
			}
		}

	}
	
	/**
	 * Looks up the system model again on every paint. Any cell whose lookup fails keeps the text
	 * "N/A".
	 */
	class VolumeListTableRenderer
	extends DefaultTableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object obj,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column)
	{
		JLabel thisLabel = (JLabel)super.getTableCellRendererComponent(table,
			obj,
			isSelected,
			hasFocus,
			row,
			column);

		String nameStr = "N/A";
		// Every cell value put in by setAllValuesInThisPanel is a VolumeAcl, so this cast holds
		// for rows built there.
		VolumeAcl vacl = (VolumeAcl) obj;
		
		systemIdDataModel sysIdDataModel = HydraDataModel.getOurDataModel().
							getSystemIdModel(ubase.systemID);

	if (sysIdDataModel != null)
	{
		if (sysIdDataModel.getGlobal() != null)
		{
			if (column == 0)
			{
				VolumeList vol = null;
				try
				{
					// The ACL's auth id is used as the volume list id to find the list's name.
					vol = sysIdDataModel.getGlobal().getVolumeList(vacl.getAuthId());
				}
				catch (Exception ex)
				{
					vol = null;
				}

				if (vol != null)
				{
					nameStr = vol.getVolumeListName().toString();
				}
				
			}
			else if (column == 1)
			{
				Volume vol = null;
				try
				{
					vol = sysIdDataModel.getGlobal().getVolume(new Id(ubase.
							getIdString()));
				}
				catch (Exception ex)
				{
					vol = null;
				}

				if (vol != null)
				{
					if (vol instanceof VolumeStack)
					{
						// isAuthSnap is true when the volume is not the top of its stack, and it
						// changes how the permission text is built.
						boolean isAuthSnap = !vol.volumeIsTop (sysIdDataModel.getGlobal ());
						nameStr = vacl.getPermissionAsString(sysIdDataModel.getGlobal (), isAuthSnap);
					}
				}
			}
			else if (column == 2)
			{
				if (vacl != null)
				{
					// The LUNs are joined with ", ", so {0, 3} shows as "0, 3". An ACL holds a
					// single LUN.
					long[] lunsArray = { vacl.getLUN () };
					
					nameStr = "";
					for (int i=0; i<lunsArray.length; ++i)
					{
						nameStr += lunsArray[i];
						
						if (i<lunsArray.length-1)
						{
							nameStr += ", ";
						}
					}
				}
			}
		}
	}
	// Replaces the text the superclass set from obj's toString with the computed name, permission
	// or LUN text.
	thisLabel.setText(nameStr);


	return thisLabel;
}
}


}
