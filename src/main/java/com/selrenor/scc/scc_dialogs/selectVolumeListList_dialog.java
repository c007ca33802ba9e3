/*
 * Shows a dialog listing volume lists that have more than one user, drawn from the systems in the
 * shared HydraDataModel or from one given system, and records which lists the user picks. The
 * static create method chooses the Frame or Dialog constructor from the parent's window. Each
 * constructor stores its options, builds and fills the table in jbInit, and shows the dialog only
 * when at least one row was added. The select button and the table, which is given this dialog as
 * its double-click handler, both go through doDoubleAction; it validates the selection, appends
 * the chosen pairs to selectedVolumeLists and disposes. Cancel clears that list, so callers
 * reading getSelectedVolumeLists find it empty after a cancel or when no rows could be offered.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Used in two modes: picking lists to delete or edit, or, when both the volume id and system id
 * are given, picking lists from that one system to add that volume to.
 */
public class selectVolumeListList_dialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface
{
	//variables
	private static final long serialVersionUID = -6174961386811838997L;
	private JPanel panel1 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabelDisplayText = new JLabel();
	/**
	 * Created in jbInit, because its selection mode depends on multiSelect, which is only known
	 * once the constructor has stored it.
	 */
	private LHN_Table jTable1 = null;
	private LhnHelpBtn jButtonHelp = new LhnHelpBtn("ServerClusterOverview");

	public enum DIALOG_TYPE
	{
		DELETE, EDIT
	};

	/**
	 * Pairs a volume list Id with the system id it came from. The same list Id can exist on
	 * several systems, so the system id is needed to look the list up again.
	 */
	public class volList_sys_combo //class to hold pairs of Id and System name
	{
		public Id volListId = null;
		public String sysName = null;
	};

	/**
	 * Filled only by doDoubleAction after every check has passed, and emptied by cancel, so it
	 * never holds a partly validated selection.
	 */
	private ArrayList<volList_sys_combo> selectedVolumeLists = new ArrayList<volList_sys_combo>();
	private boolean multiSelect = true; //allow single or multi select
	/**
	 * When this and systemIdForAddingToThisList are both non-null, doDoubleAction checks the
	 * selection against this volume.
	 */
	private String volumeIdForAddingToThisList = null; //set when we are adding to an existing volume
	private String systemIdForAddingToThisList = null; //set when we are adding to an existing volume
	private DIALOG_TYPE dlg_type;

	//accessors
	public ArrayList<volList_sys_combo> getSelectedVolumeLists()
	{
		// Returns the live list, not a copy, so the caller sees whatever doDoubleAction or cancel
		// left in it.
		return selectedVolumeLists;
	}

	//create method
	public static selectVolumeListList_dialog create(Component parentComponent, String displayText, boolean multiSelect, String volumeIdForAddingToThisList, String systemIdForAddingToThisList, DIALOG_TYPE dlg_type)
	{
		// Dialog and Frame need different superclass constructors. Any parent window that is not a
		// Dialog is cast to Frame.
		Window parentWindow = (new GUI_Utilities()).getWindowForComponent(parentComponent);

		// The constructor does the whole dialog's work, including showing it, so the caller gets
		// the instance back only after construction finishes.
		if (parentWindow instanceof Dialog)
		{
			return new selectVolumeListList_dialog((Dialog) parentWindow, displayText, multiSelect, volumeIdForAddingToThisList, systemIdForAddingToThisList, dlg_type);
		}
		else
		{
			return new selectVolumeListList_dialog((Frame) parentWindow, displayText, multiSelect, volumeIdForAddingToThisList, systemIdForAddingToThisList, dlg_type);
		}
	}

	private selectVolumeListList_dialog(Frame parentFrame, String displayText, boolean multiSelect, String volumeIdForAddingToThisList, String systemIdForAddingToThisList, DIALOG_TYPE dlg_type)
	{
		super(parentFrame, ApplicationMessages.getString("selectVolumeListList_dialog.listOfVolumeListsTitle1"));

		try
		{
			this.multiSelect = multiSelect;
			jLabelDisplayText.setText(displayText);
			this.volumeIdForAddingToThisList = volumeIdForAddingToThisList;
			this.systemIdForAddingToThisList = systemIdForAddingToThisList;
			this.dlg_type = dlg_type;

			// The label describing logged-in volume lists only applies when every system is
			// listed, so it is hidden when one system is given.
			jLabel1.setVisible(this.systemIdForAddingToThisList == null);

			// If jbInit finds no rows, it has already shown a warning and returns false. The
			// dialog is then never packed or shown, and the selection stays empty.
			if (jbInit() == true)
			{
				//have to call pack before center me
				pack();
				CenterFrame.CenterThisComponent(this);
				setVisible(true);
			}
		}
		catch (Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}

	private selectVolumeListList_dialog(Dialog parentDialog, String displayText, boolean multiSelect, String volumeIdForAddingToThisList, String systemIdForAddingToThisList, DIALOG_TYPE dlg_type)
	{
		super(parentDialog, ApplicationMessages.getString("selectVolumeListList_dialog.listOfVolumeListsTitle1"));

		try
		{
			this.multiSelect = multiSelect;
			jLabelDisplayText.setText(displayText);
			this.volumeIdForAddingToThisList = volumeIdForAddingToThisList;
			this.systemIdForAddingToThisList = systemIdForAddingToThisList;
			this.dlg_type = dlg_type;

			jLabel1.setVisible(this.systemIdForAddingToThisList == null);

			if (jbInit() == true)
			{
				//have to call pack before center me
				pack();
				CenterFrame.CenterThisComponent(this);
				setVisible(true);
			}
		}
		catch (Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}

	//default ok and cancel buttons, set up in childInitEnterAndEscBehavior
	private JButton jButton_select;
	private JButton jButton_cancel;

	/**
	 * jbInit sets text and listeners on these buttons, so this method must have run before jbInit.
	 * The two fields have no initializer, so a value assigned during the superclass constructor is
	 * not overwritten afterwards.
	 */
	@Override
	public void childInitEnterAndEscBehavior()
	{
		jButton_select = new JButton();
		jButton_cancel = new JButton();

		// Hands the pair to the superclass, whose name suggests it binds Enter to select and
		// Escape to cancel.
		parentInitEnterAndEscBehavior(jButton_select, jButton_cancel);
	}

	//component initialization
	private boolean jbInit() throws Exception
	{
		//set the default text on the buttons and labels
		final String tableDesc[] =
			{ ApplicationMessages.getString("selectVolumeListList_dialog.volumeListNameColumn1"),
		ApplicationMessages.getString("selectVolumeListList_dialog.managementGroupColumn") };

		// Passing this makes the dialog the table's LHN_Table_DoubleClickInterface, so a
		// double-click runs doDoubleAction just as the select button does.
		jTable1 = new LHN_Table(tableDesc, true, this);
		if (multiSelect)
		{
			jTable1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		else
		{
			jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		panel1.setLayout(gridBagLayout1);

		//put help system on a button
		if (dlg_type == DIALOG_TYPE.DELETE)
		{
			// In delete mode the button reads OK; in every other mode, including EDIT, it reads
			// Continue. The help topic changes with it.
			jButton_select.setText(ApplicationMessages.getString("CommonText.OK"));
			jButtonHelp.setHelpID("ServerClusterDel");
		}
		else
		{
			jButton_select.setText(ApplicationMessages.getString("selectVolumeListList_dialog.continueButtonText"));
			jButtonHelp.setHelpID("ServerClusterEdit");
		}

		// The select button deliberately reuses the double-click path so that both get the same
		// validation.
		jButton_select.addActionListener
			(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent evt)
					{
						doDoubleAction();
					}
				}
			);

		jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		jButton_cancel.addActionListener
			(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent evt)
					{
						b_cancel_actionPerformed(evt);
					}
				}
			);

		jLabel1.setText(ApplicationMessages.getString("selectVolumeListList_dialog.loggedInVolumeLists1"));

		//now add the world
		jScrollPane1.setPreferredSize(new Dimension(600, 205));

		this.getContentPane().add(panel1);

		// Grid layout: row 1 holds the display text in column 0 and help in column 1; row 2 holds
		// the logged-in label; row 3 holds the table across both columns; row 4 holds the two
		// buttons.
		panel1.add
			(
				jButtonHelp,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
					, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0)
			);
		panel1.add
			(
				jLabelDisplayText,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0)
			);

		panel1.add
			(
				jLabel1,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0)
			);

		// This is the only cell with non-zero weights, so the table absorbs all extra space when
		// the dialog is resized.
		panel1.add
			(
				jScrollPane1,
				new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0)
			);

		panel1.add
			(
				jButton_select,
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0)
			);

		// Cancel sits in the same grid row as select but spans both columns anchored EAST, so it
		// lands at the right edge while select stays at the left.
		panel1.add
			(
				jButton_cancel,
				new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0)
			);
		jScrollPane1.getViewport().add(jTable1, null);

		//loop through the world filling in each row of the table
		boolean atLeastOneInstanceFound = false;

		//walk through the ArrayList of system ids that we got
		ArrayList<String> systemIdList = new ArrayList<String>();

		// With a single system given, only that system is scanned. Otherwise every system id in
		// the data model is scanned.
		if (systemIdForAddingToThisList != null)
		{
			systemIdList.add(systemIdForAddingToThisList);
		}
		else
		{
			systemIdList = HydraDataModel.getOurDataModel().getSystemIdList();
		}

		for (int i = 0; i < systemIdList.size(); i++)
		{
			systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemIdList.get(i));

			// Systems with no model, no global data, or without the permission tested here add no
			// rows, and no error is shown for them.
			if (sysModel != null && sysModel.getGlobal() != null && sysModel.havePermissionFor(2))
			{
				VolumeList[] volArray = sysModel.getGlobal().getVolumeListArray();

				// A list with zero or one user is skipped. For example, with lists of 1, 2 and 3
				// users, only the last two become rows.
				for (int volArrayIndex = 0; volArrayIndex < volArray.length; volArrayIndex++) //loop through each volumelist
				{
					//only offer volume lists that have more than one user
					if (volArray[volArrayIndex].getListOfUsers(sysModel.getGlobal()).size() > 1)
					{
						volList_sys_combo comb = new volList_sys_combo();

						comb.sysName = systemIdList.get(i);
						comb.volListId = volArray[volArrayIndex].getId();

						// Both columns hold the same combo object. The renderer picks the text by
						// column index, and doDoubleAction reads the object back from column 0.
						Object info[] =
							{ comb, comb };

						((DefaultTableModel) jTable1.getModel()).addRow(info);
						atLeastOneInstanceFound = true;
					}
				}
			}
		}

		// If no rows were added, the message depends on the mode. When the volume id or the system
		// id is missing it uses the login-related text; when both are set it uses the
		// no-volume-lists text.
		if (atLeastOneInstanceFound == false)
		{
			String errMsg = null;

			if (volumeIdForAddingToThisList == null || systemIdForAddingToThisList == null)
			{
				errMsg = ApplicationMessages.getString("selectVolumeListList_dialog.loginVolumeListsGroupError2");
			}
			else
			{
				errMsg = ApplicationMessages.getString("selectVolumeListList_dialog.noVolumeListsGroupError1");
			}

			(new GUI_ErrorDialog()).ShowErrorDlg(this, errMsg, JOptionPane.WARNING_MESSAGE);

			//nothing to select, so the dialog is not shown
			return false;
		}

		//make each column of the table use a certain renderer
		for (int jj = 0; jj < jTable1.getColumnCount(); jj++)
		{
			// A fresh renderer per column. Without it, cells would show the combo object's default
			// text instead of names.
			jTable1.getColumnModel().getColumn(jj).setCellRenderer(new VolListTableRenderer());
		}

		//select the first row so the table does not look weird with no rows selected
		if (jTable1.getRowCount() > 0) jTable1.setRowSelectionInterval(0, 0);

		return true;
	}

	public void b_cancel_actionPerformed(ActionEvent e)
	{
		// Clearing here means a cancel always leaves getSelectedVolumeLists empty.
		selectedVolumeLists.clear();
		dispose();
	}

	//table renderer class - this is the renderer for the volume list table
	class VolListTableRenderer extends DefaultHtmlTableCellRenderer
	{
		/**
		 * Overrides the default getTableCellRendererComponent to adjust what is displayed on the cell.
		 * @param table
		 * @param value
		 * @param isSelected
		 * @param hasFocus
		 * @param row
		 * @param column
		 * @return the jlabel for this cell.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The superclass label supplies the colours and borders for selection and focus; only
			// its text is replaced below.
			JLabel retLabel = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// Otherwise the text falls back to not-applicable when the system model or its global
			// data is missing, when the lookup throws or returns null, or when the column is not 0
			// or 1.
			if (value == null) return retLabel;
			String stringToCenter = ApplicationMessages.getString("CommonText.notApplicable");

			volList_sys_combo comb = (volList_sys_combo) value;
			systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(comb.sysName);

			VolumeList volList = null;

			if (sysModel != null && sysModel.getGlobal() != null)
			{
				try
				{
					volList = sysModel.getGlobal().getVolumeList(comb.volListId); //look up
				}
				catch (Exception e)
				{
					volList = null;
				}

				if (volList != null)
				{
					// Column 0 shows the list name, looked up again on each paint, so a renamed
					// list shows its current name. Column 1 shows the stored system id.
					if (column == 0)
					{
						stringToCenter = volList.getVolumeListName().toString();
					}
					else if (column == 1)
					{
						stringToCenter = comb.sysName;
					}
				}
			}
			retLabel.setText(stringToCenter);

			return retLabel;
		}

		private static final long serialVersionUID = 3931477563817462608L;
	}

	@Override
	public void doDoubleAction()
	{
		// Any failed check below shows a warning and returns without touching selectedVolumeLists
		// or disposing, so the user can fix the selection and try again.
		int selRows[] = jTable1.getSelectedRows();
		if (selRows != null && (selRows.length > 0))
		{
			// A single-select dialog needs exactly one row. An empty selection falls to the outer
			// else branch and gets the same message.
			if (multiSelect == false && selRows.length != 1)
			{
				(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("selectVolumeListList_dialog.volumeListMissingError1"), JOptionPane.WARNING_MESSAGE);
				return;
			}

			//further error check selection
			if (volumeIdForAddingToThisList != null && systemIdForAddingToThisList != null)
			{
				// The add-to-volume checks run only when both ids were given. The target system
				// must still have a model with global data at the moment the user confirms.
				systemIdDataModel newSysModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemIdForAddingToThisList);
				if (newSysModel == null || newSysModel.getGlobal() == null)
				{
					(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getFormattedString("selectVolumeListList_dialog.mustLoginToGroupError",
																																					 new Object[] { systemIdForAddingToThisList }), JOptionPane.WARNING_MESSAGE);
					return;
				}
				Volume addToVol = null;
				try
				{
					// The lookup is treated as throwing when the volume is not found, so an
					// exception and a null result are handled the same way.
					addToVol = newSysModel.getGlobal().getVolume(new Id(volumeIdForAddingToThisList));
				}
				catch (Exception e)
				{
					//if not found throws exception
					addToVol = null;
				}

				if (addToVol == null)
				{
					(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("selectVolumeListList_dialog.volumeNotFoundError"), JOptionPane.WARNING_MESSAGE);
					return;
				}

				for (int ii = 0; ii < selRows.length; ii++)
				{
					// Every selected row must belong to the target system. One mismatched row
					// rejects the whole selection.
					volList_sys_combo comb = (volList_sys_combo) jTable1.getValueAt(selRows[ii], 0);
					if (!comb.sysName.equals(systemIdForAddingToThisList))
					{
						(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getFormattedString("selectVolumeListList_dialog.groupsNotMatchError",
																																						 new Object[] { comb.sysName, systemIdForAddingToThisList }), JOptionPane.WARNING_MESSAGE);
						return;
					}

					//the volume must not already be shared in the selected volume list
					VolumeAcl[] vArray = ((VolumeStack) addToVol).getAclArray();
					// Rejects the selection if any ACL entry on the volume already has this list's
					// Id as its auth id, meaning the volume is already shared through this list.
					for (int vArrayIdx = 0; vArrayIdx < vArray.length; vArrayIdx++)
					{
						// The check runs for each selected row in turn, so the first such list
						// found stops the whole operation.
						if (vArray[vArrayIdx].getAuthId().equals(comb.volListId))
						{
							(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getFormattedString("selectVolumeListList_dialog.volumeExistsError1",
																																							 new Object[] { addToVol.getVolumeName() }), JOptionPane.WARNING_MESSAGE);
							return;
						}
					}
				}
			} //end of volumeIdForAddingToThisList != null && systemIdForAddingToThisList != null

			//if we pass this point we are good
			for (int nn = 0; nn < selRows.length; nn++)
				selectedVolumeLists.add((volList_sys_combo) jTable1.getValueAt(selRows[nn], 0));

			// Rows are appended in selected-row order. For example, selecting rows 0 and 2 adds
			// two combos, row 0's first, and then the dialog closes.
			dispose();
		}
		else
		{
			(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("selectVolumeListList_dialog.volumeListMissingError1"), JOptionPane.WARNING_MESSAGE);
		}
	} //end of doubleclick action performed
}
