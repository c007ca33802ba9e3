/*
 * Shows a device's diagnostic tests in a three-column table (run check box, test name, result
 * lines), lets the user check tests, send them to the device to run, and save the table as a text
 * or CSV report. Each row keeps one Info_Diag object in both the first and second columns and a
 * list of result lines in the third, and the check box editor writes the check mark straight into
 * that object. setAllValuesInThisPanel rebuilds the rows from the device and its cached results,
 * while running tests sends a list built from the rows through GUIDataSetter_ReportingPanel and
 * then asks the device for fresh results. A version test on the device disables the check-all, run
 * and clear-all menu items, and the same test shows a warning label above the table.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Diag;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_ReportingPanel;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ReportingPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.framework.CustomFileFilter;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import external.Special;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/*
 * Diagnostics reporting panel: runs diagnostic tests and saves the results to a file
 */

public class JPnl_Reporting_Diagnostics extends uniqueId_panel implements updatePanel_interface {
	private static final long serialVersionUID = -1502421168701071590L;
    
    private GridBagLayout 			gridBagLayout1 = 			new GridBagLayout();
    private LHN_ScrollPane			jScrollPane1 =				new LHN_ScrollPane();
    /**
     * Header labels for the run, test and result columns, in that order; jbInit sizes those
     * columns at 40, 200 and 400 pixels in the same order.
     */
    private String[]				sysInfoTableColumns		=       new String[]{ApplicationMessages.getString("JPnl_Reporting_Diagnostics.runColumn"),
    																			 ApplicationMessages.getString("JPnl_Reporting_Diagnostics.testColumn"),
    																			 ApplicationMessages.getString("JPnl_Reporting_Diagnostics.resultColumn")};
	private LHN_Table				jTable1	 =						new LHN_Table(sysInfoTableColumns, false, null);
    
    
    private LhnHelpBtn		jButtonHelp;
    /**
     * Warning label above the table, made visible by setAllValuesInThisPanel only for the device
     * versions whose run, check-all and clear-all menu items are disabled.
     */
    private JLabel			noDiagnosticsLabel;
    // Used for making the table a current component. 
	private boolean			focusedRowCol;


	/**
	 * A chosen save path ending in the CSV extension switches the report to comma-separated
	 * output; any other ending gives the padded text layout.
	 */
	public static final String	strTextFileType				=		".txt";		//$NON-NLS-1$
    public static final String	strCSVFileType				=		".csv";		//$NON-NLS-1$	
	public static final String	strTextFileDesc	=	ApplicationMessages.getString("JPnl_Reporting_Diagnostics.textFilesDescription");	//$NON-NLS-1$
	public static final String	strCSVFileDesc	=	ApplicationMessages.getString("JPnl_Reporting_Diagnostics.CSVFilesDescription");	//$NON-NLS-1$
    
    
    /**
     * Builds the widgets first and then lays them out; if jbInit throws, the exception is reported
     * and the constructor still returns a panel that may be only partly laid out.
     */
    public JPnl_Reporting_Diagnostics(unique_Id_Base ubase) {
        super(ubase.getIdString(),ubase.systemID, ubase.serialNum);
        
        LhnJavaHelpStrings.getLhnJavaHelpStrings();
        jButtonHelp = new LhnHelpBtn("ReportingDiagnostics");

        noDiagnosticsLabel = new JLabel(ApplicationMessages.getString("JPnl_Reporting_Diagnostics.noDiagnosticsLabel"));

        // Used for making the table a current component.
        focusedRowCol = false;
        
    	try {
    		jbInit();
    	}
    	catch(Exception e) {
    		SCC.DisplayAndWriteException(e);
    	}
    }
    
    
	//////////////////////////////////////////////////////////////////////////////////
	//    jbInit
	//////////////////////////////////////////////////////////////////////////////////
	//
	//
	//////////////////////////////////////////////////////////////////////////////////    
    private void jbInit() throws Exception {
        GridBagConstraints	gridBagConstraints;
        int					verticalRow;
        
        verticalRow = 0;
        setLayout(gridBagLayout1);
        
        // Rows are counted by verticalRow: the help button takes row 0, the warning label row 1
        // and the scroll pane row 2, so doMenu receives 3 and the menu bar lands under the table.
        gridBagConstraints = new GridBagConstraints(0, verticalRow++, 1, 1, 0, 0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0);
        add(jButtonHelp, gridBagConstraints);
        
        
        gridBagConstraints = new GridBagConstraints(0, verticalRow++, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 3, 5, 2), 0, 0);
        add(noDiagnosticsLabel, gridBagConstraints);
        noDiagnosticsLabel.setIcon(IconNames.getIconNames().minor15Icon);

        
        // Only the scroll pane has non-zero weights, so it takes all extra space when the panel is
        // resized.
        gridBagConstraints = new GridBagConstraints(0, verticalRow++, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 3, 5, 2), 0, 0);
        add(jScrollPane1, gridBagConstraints);

        doMenu(null, this, 0, verticalRow, 1);
        
        
       jScrollPane1.getViewport().add(jTable1, null);
        jScrollPane1.getViewport().setPreferredSize(new Dimension(480,200));
        jTable1.getColumnModel().getColumn(0).setPreferredWidth(40);
        jTable1.getColumnModel().getColumn(1).setPreferredWidth(200);
        jTable1.getColumnModel().getColumn(2).setPreferredWidth(400);
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Cell renderers
        jTable1.addColumnEditable(new Integer(0));
        // Column 0 is both rendered and edited as a check box bound to the row's Info_Diag; column
        // 1 shows the test's display text and column 2 the list of result lines.
        jTable1.getColumnModel().getColumn(0).setCellRenderer(new CheckboxCellRenderer());
        jTable1.getColumnModel().getColumn(0).setCellEditor(new CheckboxCellEditor(new LHN_CheckBox()));
        
        jTable1.getColumnModel().getColumn(1).setCellRenderer(new MyCellRenderer());
        
        jTable1.getColumnModel().getColumn(2).setCellRenderer(new MultiLineCellRenderer());
    }
    
 
	//////////////////////////////////////////////////////////////////////////////////
	//    doMenu
	//////////////////////////////////////////////////////////////////////////////////
	///
	//
	//////////////////////////////////////////////////////////////////////////////////
	private void doMenu(unique_Id_Base ubase, JPanel paramPanel, int x, int y, int width) {
    	// The menu bar sits at grid position (x, y), spans width columns and stretches
    	// horizontally.
    	JMenuBar		jMenuBar1 = new JMenuBarFontIncrease();
    	jMenuBar1.add(new DiagnosticsMenu());
        paramPanel.add(jMenuBar1, new GridBagConstraints(x, y, width, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5), 0, 0));    
    }
    
    
	//////////////////////////////////////////////////////////////////////////////////
	//    DiagnosticsMenu
	//////////////////////////////////////////////////////////////////////////////////
	///
	//
	//////////////////////////////////////////////////////////////////////////////////
    private class DiagnosticsMenu extends BaseMenu {
		private static final long serialVersionUID = -7529935015494670881L;
    
    	public DiagnosticsMenu() { this(null, false);  }
        
    	public DiagnosticsMenu(JTable thisTable, boolean addListener) {
    		super(ApplicationMessages.getString("JPnl_Reporting_Diagnostics.menuTitle"), thisTable, addListener);
        }
        
        /**
         * Rebuilds the menu each time it is called: check all, run, clear all, save, a separator
         * and help, each wired to the panel method that does the work.
         */
        protected void createThis(final Component startingPanel, final List<Object> runList) {
            // First clear all items in case this is a running total
            removeAll();
            
            JMenuItem			checkAllMenuItem = new JMenuItem(ApplicationMessages.getString("JPnl_Reporting_Diagnostics.checkAllMenuText"));		//$NON-NLS-1$
            JMenuItem			runDiagnosticsMenuItem = new JMenuItem(ApplicationMessages.getString("JPnl_Reporting_Diagnostics.runTestsMenuText"));		//$NON-NLS-1$
            JMenuItem			clearAllMenuItem = new JMenuItem(ApplicationMessages.getString("JPnl_Reporting_Diagnostics.clearAllMenuText"));		//$NON-NLS-1$
            JMenuItem			saveThisMenuItem = new JMenuItem(ApplicationMessages.getString("JPnl_Reporting_Diagnostics.saveMenuText"));		//$NON-NLS-1$
            JMenuItem			jMenuHelpThis = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));		//$NON-NLS-1$
            
            // The support preference is read each time the menu is built; here it only relabels
            // the run item, and the run handler reads the preference again to pass it to the
            // device.
            boolean runTestsJustForSupport = PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_DIAG_KEY);
            if ( runTestsJustForSupport ) {
            	runDiagnosticsMenuItem.setText("** SUPPORT TESTS **"); //$NON-NLS-1$
            }
    		// An NSMv MUST disable these buttons.
    		HardwareVersion				hardwareVersion = new HardwareVersion();
    		// The device is looked up through the serial number of the main details hardware
    		// panel, not through this panel's own ubase.
    		CNUSDevice					oDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(MasterComponent.getMasterComponent().getMainDetails().getHardwarePanel().ubase.serialNum);
    		// Same version test as the warning label: a device whose isVsa is true and whose
    		// software version is 8.0 capable but not 8.5 capable gets check all, run and clear
    		// all disabled, while save and help stay active.
    		if (oDevice.isVsa() == true && hardwareVersion.isHardwareVersion80Capable(oDevice.getNsmSoftwareVersion()) == true &&
    									    hardwareVersion.isHardwareVersion85Capable(oDevice.getNsmSoftwareVersion()) == false) {
    			checkAllMenuItem.setEnabled(false);
    			runDiagnosticsMenuItem.setEnabled(false);
    			clearAllMenuItem.setEnabled(false);
    		}

            add(checkAllMenuItem);
            add(runDiagnosticsMenuItem);
            add(clearAllMenuItem);
            add(saveThisMenuItem);
            addSeparator();
            add(jMenuHelpThis);
    
            checkAllMenuItem.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        all_none_actionPerformed(true);
                    }
            	}
            );

            runDiagnosticsMenuItem.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton_settings_actionPerformed(e);
                    }
                }
            );
            
            clearAllMenuItem.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
            	         all_none_actionPerformed(false);
                    }
                }
            );
            
            saveThisMenuItem.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton_toFile_actionPerformed(e);
                    }
                }
            );
            jMenuHelpThis.addActionListener(
                    new java.awt.event.ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                        	ExternalHelp_Utils	help = ExternalHelp_Utils.getExternalHelp_Utils();
                        	LhnJavaHelpStrings.getLhnJavaHelpStrings();
                        	// Opens the same help topic id as the help button built in the
                        	// constructor.
                        	help.showSpecificHelp("ReportingDiagnostics", JPnl_Reporting_Diagnostics.this);
                        }
                    }
            );
        }    
    }
    
    
    /**
     *  setAllValuesInThisPanel - Reloads the diagnostics table from the device, keeping the previous check marks
     */
    public void setAllValuesInThisPanel() {
        ArrayList<String> diagLines;
        // One array is reused for every row; DefaultTableModel copies its elements into a new row
        // vector on insertRow and addRow, so later writes do not alter rows already added.
        Object [] rowValues = new Object[3];
        // Created before the rows are cleared so the current row selection can be replayed by
        // reselectRows once the table is rebuilt.
        RememberListSelection rowSelection = new RememberListSelection(jTable1, false);
        
        
		// Remember which tests were checked so the selection survives the reload.
        ArrayList<Boolean>	diagWasSelected = new ArrayList<Boolean>(); 
        // Check marks are kept by row position, not by test name: if row 2 was checked, whatever
        // test lands in row 2 after the reload is checked.
        for (int i = 0; i < jTable1.getRowCount(); i++) {
        	Object				thsValue = jTable1.getValueAt(i, 0);
        	if (thsValue instanceof Info_Diag) {
        		diagWasSelected.add(((Info_Diag)thsValue).getSelected());
        	}
        }

        
        ((DefaultTableModel)jTable1.getModel()).setRowCount(0);
        
        // If the device is not found the table stays empty, since the rows were already cleared
        // above.
        CNUSDevice					cnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if (cnusDevice == null) return;
        HardwareVersion				hardwareVersion = new HardwareVersion();

        // The label is updated before the 5.0 check, so it is set even when the placeholder row is
        // shown.
        noDiagnosticsLabel.setVisible(cnusDevice.isVsa() && 
        							  hardwareVersion.isHardwareVersion80Capable(cnusDevice.getNsmSoftwareVersion()) &&
        							  hardwareVersion.isHardwareVersion85Capable(cnusDevice.getNsmSoftwareVersion()) == false);
        
        
		// Devices below version 5.0 do not support diagnostics.
        if (hardwareVersion.isHardwareVersion50Capable(cnusDevice.getNsmSoftwareVersion()) == false) {
            // Devices below 5.0 get one placeholder row whose result text explains the version
            // requirement; its check mark is false and earlier check marks are dropped.
            Info_Diag				aDiag = new Info_Diag("", ApplicationMessages.getString("JPnl_Reporting_Diagnostics.notAvailable"), false,  //$NON-NLS-1$
            													ApplicationMessages.getFormattedString("JPnl_Reporting_Diagnostics.version5OrHigherValue", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName })); //$NON-NLS-1$
            diagLines = getLines(aDiag.getResult());
            rowValues[0] = aDiag;
            rowValues[1] = aDiag;
            rowValues[2] = diagLines;
            ((DefaultTableModel)jTable1.getModel()).insertRow(0, rowValues);
        	// Returning here skips the row height, selection and focus steps at the end.
        	return;
        }
            
        
        // Get the main HDR details panel information
       	GUIDataRetriever_ReportingPanel			oPanel = cnusDevice.getHDR_ReportPanel_logMain(this);
        ArrayList<Info_Diag>						diagList = oPanel.getDiagList();
        // A null list leaves the table empty and skips the row height, selection and focus steps
        // below.
        if (diagList == null) return;
        // Gets the information in cache to put it back in place if the test has already been run previously.
        ArrayList<Info_Diag>						diagListCache = cnusDevice.getDiagResultList_cached();

        
        // Reset all the rows in the table.
        ((DefaultTableModel)jTable1.getModel()).setRowCount(0);

        
        for (int i = 0; i < diagList.size(); i++) {
            // Each row gets a new Info_Diag built from the retrieved entry; a cached result with
            // the same name replaces its result, and if several cached entries share that name the
            // last one wins because the inner loop does not stop at the first match.
            Info_Diag				aDiag = new Info_Diag(diagList.get(i));
            if (diagListCache != null) {
                for (int j = 0; j < diagListCache.size(); j++) {
                	// Brute force approach is ok because the numbers are small
                    if (diagListCache.get(j).getName().equals(aDiag.getName()) == true) {
                    	// Copy the result into a new String so the cached entry is not shared
                        aDiag.setResult(new String(diagListCache.get(j).getResult()));
                    }
                }
            }
            
            // Set the selection even if the diagnostics test is already in place in the table (cached).
            if (i < diagWasSelected.size()) aDiag.setSelected(diagWasSelected.get(i));
            
            // The result text is split into lines for column 2; columns 0 and 1 hold the same
            // Info_Diag, so a check made in column 0 is visible through column 1 as well.
            diagLines = getLines(aDiag.getResult());
            rowValues[0] = aDiag;
            rowValues[1] = aDiag;
            rowValues[2] = diagLines;
            ((DefaultTableModel)jTable1.getModel()).addRow(rowValues);
        }

        
        // Called once after all rows are added rather than per row, and the saved selection is
        // then replayed on the final rows.
        MultiLineCellRenderer.setAllRowHeights(jTable1);
        rowSelection.reselectRows(jTable1);
        
        
		// Give the focus back to the JTable if requested.
		if (focusedRowCol == true) {
			// The flag is cleared after use, so focus is requested only on the first reload after
			// it is set.
			jTable1.requestFocus();
			focusedRowCol = false;
		}
    }

    
	/**
	 * Sets every row's check mark to all, true for check all and false for clear all; the flags
	 * change on the Info_Diag objects in place, which fires no model event, so the table is
	 * repainted explicitly.
	 */
	private void all_none_actionPerformed(boolean all) {
        int i; 

        // Update data structure
        jTable1.stopCellEditing();	// need to do this for individual table cell editors

        // Column 0 is cast to Info_Diag, which holds for every row setAllValuesInThisPanel adds,
        // the placeholder row included.
        for (i = 0; i < ((DefaultTableModel)jTable1.getModel()).getRowCount(); i++) {
        	((Info_Diag)((DefaultTableModel)jTable1.getModel()).getValueAt(i, 0)).setSelected(all);
        }

        jTable1.repaint();
	}
    

	/**
	 * Entry point for starting the tests from outside the menu; the handler does not read its
	 * event argument, so null is passed.
	 */
	public void runTests() {
      	jButton_settings_actionPerformed(null);
    }
    
	
	//////////////////////////////////////////////////////////////////////////////////
	//    jButton_settings_actionPerformed
	//////////////////////////////////////////////////////////////////////////////////
	///
	//
	//////////////////////////////////////////////////////////////////////////////////
	private void jButton_settings_actionPerformed(ActionEvent e) {
		// Runs the tests: rejects devices below 5.0 with a warning, sends the rows with their
		// check marks to the device, then requests results, resets the device's file list and
		// fires an NSM change for this serial number.
		CNUSDevice										oDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum); 
        if (oDevice == null) return;
        HardwareVersion			hardwareVersion = new HardwareVersion();
        if (hardwareVersion.isHardwareVersion50Capable(oDevice.getNsmSoftwareVersion()) == false) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_Reporting_Diagnostics.version5Required", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName }), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
        	return;
        }
        

        // A new list with one Info_Diag per row, checked or not, carries the check marks to the
        // device; the support preference decides whether the support variant of the tests is
        // requested.
        ArrayList<Info_Diag>												thsDiagList = buildListFromTable();
        boolean																runTestsJustForSupport = PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_DIAG_KEY);
        try {
	        GUIDataSetter_ReportingPanel									setupPanel = new GUIDataSetter_ReportingPanel(oDevice);
	        setupPanel.setDiagnosticTestEnabled(this, thsDiagList, runTestsJustForSupport);
        }
        catch(Throwable e2) {
            // After a failure the error is shown and MainForm.onIOExceptionClose is called, but
            // the method then continues and still requests results below.
            new GUI_ErrorDialog().ShowErrorDlg(this, UserLocaleMessageFormat.format(ApplicationMessages.getString("JPnl_Reporting_Diagnostics.testSettingsNotSavedError"), 
            																   new Object[] { e2.getMessage() }), 
            																   JOptionPane.WARNING_MESSAGE);

			MainForm.onIOExceptionClose(e2, this, oDevice.getSerialNumber());
        }
        
        
		// The device is responsible for updating and caching the list of diagnostic tests.
		oDevice.getDiagResultList(this, buildListFromTable());
		// The results request uses a second list built from the table, separate from the one sent
		// above, and the file list is reset only after that request.
		oDevice.resetFileList();
        
		// Notify listeners that the NSM display needs updating.
		HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
	}    
    
    
	//////////////////////////////////////////////////////////////////////////////////
	//    buildListFromTable
	//////////////////////////////////////////////////////////////////////////////////
	///
	//
	//////////////////////////////////////////////////////////////////////////////////
	private ArrayList<Info_Diag> buildListFromTable() {
		// Returns one new Info_Diag per row in table order, each built from the row's column 0
		// object; an empty table gives an empty list.
		ArrayList<Info_Diag>	testList = new ArrayList<Info_Diag>();
        TableModel				tableModel = jTable1.getModel();

        for (int i = 0; i < tableModel.getRowCount(); i++) {
            testList.add(new Info_Diag((Info_Diag)tableModel.getValueAt(i,0)));
        }
        return testList;
    }
	

    
    /**
     * Writes the table to a file the user picks: CSV when the path ends with the CSV extension,
     * otherwise a text layout with two-tab separators, a padded test column and separator lines.
     * Each table row becomes one string that may hold newlines, one per extra line of test name or
     * result.
     */
    private void jButton_toFile_actionPerformed(ActionEvent e) {
        String									thsLine;
        boolean									useCSVFile;
        
        
        // Show the JFileChooser to help the user select the correct oFile.  Get the oFile name back from the 
        // JFileChooser as oFile will already exist; create the oFile path and write the oFile.
        
		CNUSDevice				oDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (oDevice == null) return;
        HardwareVersion			hardwareVersion = new HardwareVersion();
        // Saving uses the same 5.0 check as running tests; here the warning is parented to the
        // panel's window rather than to the panel.
        if (hardwareVersion.isHardwareVersion50Capable(oDevice.getNsmSoftwareVersion()) == false) {
			new GUI_ErrorDialog().ShowErrorDlg(new GUI_Utilities().getWindowForComponent(this), ApplicationMessages.getFormattedString("JPnl_Reporting_Diagnostics.version5Required", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName }), JOptionPane.WARNING_MESSAGE);
			return;
        }


        ArrayList<FileFilter>				arr = new ArrayList<FileFilter>();
        arr.add(new JFileChooser().getAcceptAllFileFilter());
        arr.add(new CustomFileFilter(strCSVFileType, strCSVFileDesc));
        arr.add(new CustomFileFilter(strTextFileType, strTextFileDesc));
        File						pathFile = new FileIO().getSaveFileNameMulti("Diagnostics", new GUI_Utilities().getWindowForComponent(this), arr, true);
        //
        // If user canceled JFileChooser.
        //
        if (pathFile == null) return;

		useCSVFile = false;
		// The format follows the returned path's ending alone, not which filter was selected in
		// the dialog.
		if (pathFile.getAbsolutePath().endsWith(strCSVFileType) == true) useCSVFile = true;
       
        
        // Get the data from the JTable
        String fieldSeparator = "\t\t";
        String separatorLine	= "========================================================================================================================";
        String dashSeparatorLine = "------------------------------------------------------------------------------------------------------------------------";


        if (useCSVFile == true) fieldSeparator = ",";
        ArrayList<String>			lines = new ArrayList<String>();
        // Find the maximum length string of the displayable information.
        String maxStr =  "";

        // Text mode pads the test column to the longest display line of any test name; for
        // example, if that line has 30 characters, a 4-character test header gets 26 spaces so the
        // result column starts at the same place on each line.
        if (useCSVFile == false) {
            for (int i = 0; i < jTable1.getRowCount(); i++) {
                ArrayList<String>	oLines = getLines(((Info_Diag)jTable1.getValueAt(i,1)).getDisplay());
                for (String thsStr : oLines) { 
	                if (thsStr != null && maxStr.length() < thsStr.length()) {
	                    maxStr = thsStr;
	                }
                }
            }
        }


        // Build the header and add it to the oFile.  
        String	runHeader = ApplicationMessages.getString("JPnl_Reporting_Diagnostics.runColumn").toUpperCase(UserLocale.getInstance().getCurrentLocale());	//$NON-NLS-1$
        String	testHeader = ApplicationMessages.getString("JPnl_Reporting_Diagnostics.testColumn").toUpperCase(UserLocale.getInstance().getCurrentLocale());	//$NON-NLS-1$
        String	resultHeader = ApplicationMessages.getString("JPnl_Reporting_Diagnostics.resultColumn").toUpperCase(UserLocale.getInstance().getCurrentLocale());	//$NON-NLS-1$
        StringBuffer	headerStr = new StringBuffer();
        headerStr.append(runHeader);
        headerStr.append(fieldSeparator);
        headerStr.append(testHeader);
        if (useCSVFile == false) {
        	headerStr.append(getSpacesText(maxStr.length() - testHeader.length()));
        }
        headerStr.append(fieldSeparator);
        headerStr.append(resultHeader);


        lines.add(headerStr.toString());        
        if (useCSVFile == false) lines.add(separatorLine);


        // Add all of the table's to the oFile.
        for (int index = 0; index < jTable1.getRowCount(); index++) {
            {
	            thsLine = "";	//$NON-NLS-1$
	
	            // The run column records the row's check mark as the localized Yes or No text.
	            if (((Info_Diag)jTable1.getValueAt(index, 0)).getSelected() == true) {
	                thsLine += ApplicationMessages.getString("CommonText.Yes"); //$NON-NLS-1$
	            }
	            else {
	                thsLine += ApplicationMessages.getString("CommonText.No"); //$NON-NLS-1$
	            }
	            thsLine += fieldSeparator;
	            
	            ArrayList<String>				langLines = getLines(((Info_Diag)jTable1.getValueAt(index, 1)).getDisplay());
	            ArrayList<String>				resultLines = (ArrayList<String>)jTable1.getValueAt(index, 2);
	            // A row spans as many output lines as the longer of its test-name and result
	            // lists. For example, one name line and two result lines in CSV give
	            // "Yes,Name,r1", a newline and ",,r2", so r2 stays in the result column; in text
	            // mode the second line instead starts with two tabs and a full column of spaces.
	            int	lineCount = Math.max(langLines.size(), resultLines.size());
	            for (int nTh = 0; nTh < lineCount; nTh++) {
	                if (nTh < langLines.size()) {
	                    thsLine += GUI_ErrorDialog.removeHtmlFormatting(langLines.get(nTh));
	                	if (useCSVFile == false) thsLine += getSpacesText(maxStr.length() - langLines.get(nTh).length());
					}
	                else {
	                	if (useCSVFile == true) {
	                		thsLine += fieldSeparator;
	                	}
	                	else {
	                		thsLine += getSpacesText(maxStr.length());
	                	}
	                }
	                thsLine += fieldSeparator;
	
	                if (nTh < resultLines.size()) {
	                    String 			strTest = GUI_ErrorDialog.removeHtmlFormatting(resultLines.get(nTh));
	                    // Commas in results become spaces in CSV so they do not start new columns;
	                    // test names are not changed this way.
	                    if (useCSVFile == true) strTest = strTest.replace(",", " ");
	                    thsLine += strTest;
	                }
	                if (nTh < lineCount-1) {
	                	thsLine += "\n";
	                	// In text mode each continuation line starts with the separator so it
	                	// lines up behind the empty run column.
	                	if (useCSVFile == false) thsLine += fieldSeparator;
	                }
	            }
	
	            lines.add(thsLine);
	            if (useCSVFile == false) lines.add(dashSeparatorLine);
            }
        }

        
        // Write the information out to the oFile after the \n are corrected.
        new FileIO().CorrectLineReturns(lines);
        new FileIO().WriteListToFile(new GUI_Utilities().getWindowForComponent(this), lines, pathFile, true, true);
    }
    

	/**
	 * Returns maxCount spaces, or an empty string for zero or a negative count, which occurs when
	 * a line is as long as the longest one or longer.
	 */
	private String getSpacesText(int maxCount) {
		if (maxCount <= 0) return "";
		StringBuffer		oBuffer = new StringBuffer();
		for (int i = 0; i < maxCount; i++) {
			oBuffer.append(' ');
		}
		return oBuffer.toString();
	}
	

	/**
	 * Splits on newlines; StringTokenizer skips empty tokens, so "a\n\nb" gives two lines and an
	 * empty string gives an empty list, never a blank entry.
	 */
	private ArrayList<String> getLines(String html) {
		ArrayList<String> 	stringLines = new ArrayList<String>();
		StringTokenizer									strTokens = new StringTokenizer(html, "\n", false);	//$NON-NLS-1$
		while (strTokens.hasMoreTokens() == true) {
			stringLines.add(strTokens.nextToken());
		}
		return stringLines;
	}


	/*******************************************************************************
	**	Inner class:
	**
	**		<code>MyCellRenderer</code>
	**	
	*******************************************************************************/
	private class MyCellRenderer extends DefaultHtmlTableCellRenderer {
		private static final long serialVersionUID = 5016695972095935975L;

		/**
		 * The value is the row's Info_Diag, and its display text replaces the text the superclass
		 * set; alignment for the row comes from MultiLineCellRenderer.setAlignment.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected,boolean hasFocus,int row,int column) {
			JLabel					label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			MultiLineCellRenderer.setAlignment(table, row, label);
			String					thsStr = ((Info_Diag)value).getDisplay();
			label.setText(thsStr);
			return label;
		}
	}


	/*******************************************************************************
	**	Inner class:
	**
	**		<code>CheckboxCellRenderer</code>
	**	
	*******************************************************************************/
	private class CheckboxCellRenderer extends  LHN_CheckBox implements javax.swing.table.TableCellRenderer {
		private static final long serialVersionUID = 8895512500937951757L;

		public CheckboxCellRenderer() {
			super();
			setHorizontalAlignment(JLabel.CENTER);
			setVerticalAlignment(JLabel.CENTER);
		}


		/**
		 * One instance paints every check box cell, so colours and the focus border are set on
		 * each call; a null value leaves the check state from the cell painted before.
		 */
		public Component getTableCellRendererComponent(JTable jTable, Object oSelected, boolean isSelected, boolean hasFocus, int row, int col) {
			if (isSelected == true) {
				setForeground(jTable.getSelectionForeground());
				setBackground(jTable.getSelectionBackground());
			}
			else {
				setForeground(jTable.getForeground());
				setBackground(jTable.getBackground());
			}
			setBorderPainted(true);
				     
			// Determine if there is focus and draw a border or not
			if (hasFocus == true) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			}
			else {
				setBorder(null);
			}

			if (oSelected != null) {
				setSelected(((Info_Diag)oSelected).getSelected());
			}
			return this;
		}
	}


	/*******************************************************************************
	**	Inner class:
	**
	**		<code>CheckboxCellEditor</code>
	**	
	*******************************************************************************/
	private class CheckboxCellEditor extends DefaultCellEditor {
		private static final long serialVersionUID = 8067342346257928579L;

		private Info_Diag oDiag = null;
		
		/**
		 * The superclass delegate is replaced by one that holds the row's Info_Diag: setValue
		 * loads it into the check box, each item change writes the new state straight into that
		 * object, and getCellEditorValue hands the same object back. The superclass constructor's
		 * own delegate stays registered as an action listener, and a click ends editing through
		 * the current delegate.
		 */
		public CheckboxCellEditor(final JCheckBox oCheckbox) {
			super(oCheckbox);
			oCheckbox.setHorizontalAlignment(JLabel.CENTER);
			oCheckbox.setVerticalAlignment(JLabel.CENTER);
			editorComponent = oCheckbox;
			
			oCheckbox.setOpaque(true);
			
		    delegate = new DefaultCellEditor.EditorDelegate() {
		    	private static final long serialVersionUID = 4345614770334243000L;

				public void setValue(Object value) {
					oDiag = ((Info_Diag)value);
					oCheckbox.setSelected(oDiag.getSelected());
		        }

		        public Object getCellEditorValue() {
		        	return oDiag;
		        }

		        public void itemStateChanged(ItemEvent e) {
		        	// The null guard covers item events fired before setValue has loaded any row.
		        	if (oDiag !=null) oDiag.setSelected((e.getStateChange() == ItemEvent.SELECTED));
		        }
		    };
		    oCheckbox.addItemListener(delegate);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		    // The row's value is loaded before the shared check box is customised and returned, so
		    // the box shows that row's check mark.
		    delegate.setValue(value);
	        Special.customizeComponent(editorComponent, table, true, false, row, column);
		    return editorComponent;
		}
	}


}
