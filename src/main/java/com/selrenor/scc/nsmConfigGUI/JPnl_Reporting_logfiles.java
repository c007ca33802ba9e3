/*
 * Shows the log file names reported for one device in a sorted, multi-select table, and lets the
 * user save the selected files into a chosen local directory. setAllValuesInThisPanel rebuilds the
 * table from the device's file list and its date, and restores the user's selection across the
 * rebuild. The popup menu built by LogFilesMenu drives both actions. Save streams each selected
 * file from the device into its own output file. Refresh clears the device's file list and reports
 * a change for the device's serial number to the data model. The table, its menu and the serial
 * number in ubase are the state these paths share.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_FileList;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class JPnl_Reporting_logfiles
extends uniqueId_panel
implements updatePanel_interface{
	private static final long serialVersionUID = 3683639750963181465L;
	/**
	 * The save action reads each file name from column 0 of the table built from these names.
	 */
	private String[] columnNames = {ApplicationMessages.getString(
	"JPnl_Reporting_logfiles.logFilesColumn")};//one column wide, make the name easy to find
	
	private LHN_Table jTable_FileList = new LHN_Table(columnNames,false,null);
	
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();

	private LogFilesMenu logFilesMenu;
	private LHN_Label_Highlight lastRefreshed = new LHN_Label_Highlight();
	private JLabel lastRefreshed_val = new JLabel();


	public JPnl_Reporting_logfiles(unique_Id_Base ubase) {
		super(ubase.getIdString(),ubase.systemID,ubase.serialNum);
		try {
			jbInit();
		}
		catch(Exception e) {
            SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit() throws Exception {
		TitledBorder titledBorder = new TitledBorder(ApplicationMessages.getString(
				"JPnl_Reporting_logfiles.logsToSaveBorderText"));
		this.setLayout(new GridBagLayout());
		this.setBorder(titledBorder);
		lastRefreshed.setText(
				ApplicationMessages.getString("JPnl_Reporting_logfiles.lastRefreshedLabelText"));
		lastRefreshed_val.setHorizontalAlignment(SwingConstants.LEFT);

		this.add(lastRefreshed,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 5), 0, 0));
		this.add(lastRefreshed_val,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 5), 0, 0));
		this.add(jScrollPane1,
				new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));
		// Multiple-interval selection lets the user pick several non-adjacent files, and the save
		// action loops over every selected row.
		DefaultListSelectionModel selectModel = new DefaultListSelectionModel();
		selectModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		jTable_FileList.setSelectionModel(selectModel);
		jScrollPane1.getViewport().add(jTable_FileList, null);
		// The menu is bound to the table and also registered as the table's base menu, so
		// right-clicking the table offers save and refresh.
		logFilesMenu = new LogFilesMenu(jTable_FileList, false);
		jTable_FileList.setBaseMenu(logFilesMenu);
	}

	public void setAllValuesInThisPanel() {
		// Created before the model is emptied so that reselectRows can be given the refilled table
		// at the end; the early returns below skip that step and leave the table empty.
		RememberListSelection rls = new RememberListSelection(jTable_FileList);
		// Set first so that a missing device or file list leaves the label reading not applicable
		// rather than showing an older date.
		lastRefreshed_val.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		((DefaultTableModel)jTable_FileList.getModel()).setRowCount(0);
		CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(this.ubase.serialNum);
		if(nsmDevice == null)return;
		Info_FileList fileList = nsmDevice.getHDR_ReportPanel_logMain(this).getFileList();
		if(fileList == null || fileList.getList()==null)return;

		lastRefreshed_val.setText(fileList.getDate());

		String[] fileNames = new String[fileList.getList().size()];
		fileNames = fileList.getList().toArray(fileNames);
		// Natural String order is case-sensitive, so "B.log" sorts before "a.log", and "a.log"
		// before "b.log".
		Arrays.sort(fileNames);
		for(int i = 0; i < fileNames.length; i++) {
			String colVal[] = {fileNames[i]};
			((DefaultTableModel)jTable_FileList.getModel()).addRow(colVal);
		}
		rls.reselectRows(this.jTable_FileList);

	}

	/**
	 * Save the selected log files to a directory.
	 */
	private void jButton_saveFile_actionPerformed(ActionEvent e) {
		CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(this.ubase.serialNum);
		if(nsmDevice == null)return;

		int[] rows = this.jTable_FileList.getSelectedRows();
		// Normalised to an empty array so the single count check below covers both a null result
		// and no selection.
		if(rows == null)rows = new int[0];
		if(rows.length < 1) {
			new GUI_ErrorDialog().ShowErrorDlg(
					new GUI_Utilities().getWindowForComponent(this),
					ApplicationMessages.getString("JPnl_Reporting_logfiles.selectOneToSaveError"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		final String directoryName = ApplicationMessages.getString(
		"JPnl_Reporting_logfiles.saveToDirectoryDialogTitle");

		File directoryFile = new FileIO().getSaveFileDirectory(directoryName,
				new GUI_Utilities().getWindowForComponent(this));
		// A null directory ends the save with nothing written.
		if(directoryFile == null)return;
		for(int i = 0; i < rows.length; i++) {
			String filename = (String)this.jTable_FileList.getValueAt(rows[i], 0);
			// A null or empty name is reported and skipped; the remaining selected files are still
			// saved.
			if(filename == null || filename.length() < 1) {
				new GUI_ErrorDialog().ShowErrorDlg(
						new GUI_Utilities().getWindowForComponent(this),
						ApplicationMessages.getString("JPnl_Reporting_logfiles.invalidFilenameError"),
						JOptionPane.WARNING_MESSAGE);
				continue;
			}
			// The name is resolved against the chosen directory and then checked, so a name such
			// as "../x" that would land outside that directory is reported and skipped.
			File targetFile = new File(directoryFile.getPath(),filename);
			if(!isInsideDirectory(directoryFile, targetFile)) {
				new GUI_ErrorDialog().ShowErrorDlg(
						new GUI_Utilities().getWindowForComponent(this),
						ApplicationMessages.getString("JPnl_Reporting_logfiles.invalidFilenameError"),
						JOptionPane.WARNING_MESSAGE);
				continue;
			}
			try {
				FileIO fio = new FileIO();
				FileOutputStream fos = fio.getFileOutputStream(this,
						targetFile);
				if(fos == null)continue;//user may have refused to over write
				// The file contents are written through fos; flush and close run only if this call
				// returns without throwing.
				new GUIDataRetriever_Misc(nsmDevice).getLogFile(filename, new GUI_Utilities().getWindowForComponent(this),fos);
				fos.flush();
				fos.close();
			}
			catch(Throwable ex) {
				// Any Throwable from opening, fetching or closing is handed to this handler with
				// the device serial number, and the loop then continues with the next file.
				MainForm.onIOExceptionClose(ex,new GUI_Utilities().getWindowForComponent(this),
						nsmDevice.getSerialNumber());
			}
		}
	}

	/**
	 * Check that a file resolves to a location within the given directory.
	 */
	private static boolean isInsideDirectory(File directory, File file) {
		try {
			// Both sides are compared as canonical paths, so relative steps such as ".." are
			// resolved before the prefix test.
			String base = directory.getCanonicalPath();
			// The trailing separator stops a sibling with the same prefix from passing: with base
			// "/logs", "/logs2/a" passes a plain prefix test, but it fails against "/logs/".
			if(!base.endsWith(File.separator))base += File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch(IOException ex) {
			// A path that cannot be resolved counts as outside the directory, so that file is
			// skipped.
			return false;
		}
	}

	// - --------------------------------------------
	// Menu utilities
	// - --------------------------------------------

	public LogFilesMenu getLogFilesMenu() {
		return this.logFilesMenu;
	}

	public class LogFilesMenu
	extends BaseMenu {
		private static final long serialVersionUID = -2397804657647491800L;

		public LogFilesMenu() {
			this(null, false);
		}

		public LogFilesMenu(JTable table, boolean singleSelection) {
			super(ApplicationMessages.getString("JPnl_Reporting_logfiles.menuTitle"), table,
					singleSelection);
		}

		/**
		 * The items are rebuilt on each call, so the save item's enabled state matches the table
		 * selection at the moment the menu is built.
		 */
		public void createThis(Component invoker, List<Object> selectInfo) {
			removeAll();
			JMenuItem save = new JMenuItem(ApplicationMessages.getString(
			"JPnl_Reporting_logfiles.saveMenuText"));
			JMenuItem refresh = new JMenuItem(ApplicationMessages.getString(
			"JPnl_Reporting_logfiles.refreshMenuText"));
			add(save);
			add(refresh);

			save.setEnabled(logFilesSelected());

			save.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButton_saveFile_actionPerformed(e);
				}
			});
			
			refresh.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(
									ubase.serialNum);
							if(nsmDevice == null)
								return;
							// Clears the device's file list and then reports a change for this
							// serial number; the table itself is not changed here.
							nsmDevice.resetFileList();
							HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
						}
			} );

		}
	}

	/**
	 * True only when at least one table row is selected.
	 */
	private boolean logFilesSelected() {
		int[] files = jTable_FileList.getSelectedRows();
		if(files == null || files.length == 0)return false;
		return true;
	}
}
