/*
 * Collects the settings for exporting performance statistics to a CSV log file: a file path, a
 * sampling interval, an export duration and a list of statistics, and shows a rough file-size
 * estimate as they change. The static create method picks the owner window, and the constructors
 * store the data model and call init, which builds and lays out the controls in jbInit, centers
 * the dialog and shows it. The spinner and unit-combo listeners all lead to calcApproxFileSize,
 * while the file field's document listener keeps _logFile and the OK button in step with the text.
 * Pressing OK runs validateLogInfo; only when every check passes are the table's statistics
 * written into the data model, okPressed set and the dialog disposed. Callers then read
 * getOkPressed, getLogFile and the interval getters, which read the spinners and combos at the
 * time of the call.
 */
package com.selrenor.scc.performance;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.autotiering.AODataModel;
import com.selrenor.scc.framework.FileUtils;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.NumberFormatter;

public class LogExportDialog extends CancelOpOnClose_dialog  {
	private static final long serialVersionUID = -4655218657371907474L;
    private LhnHelpBtn jButtonHelp;
	
	
	private static final String str_INSTRUCTIONS = ApplicationMessages.getString("LogExportDialog.selectInstructions");
	private JLabel _lblInstructions = new JLabel(str_INSTRUCTIONS);
	
	private static final String str_TITLE = ApplicationMessages.getString("LogExportDialog.exportTitle");
	private static final String str_DIALOG_TITLE = ApplicationMessages.getString("LogExportDialog.logFileTitle");
	private static final String str_BUTTON_TEXT = ApplicationMessages.getString("LogExportDialog.exportLogFileButtonText");
	private static final String str_LOG_FILE = ApplicationMessages.getString("LogExportDialog.logFile");
	private static final String str_BROWSE = ApplicationMessages.getString("LogExportDialog.browse");
	private static final String str_INTERVAL = ApplicationMessages.getString("LogExportDialog.sampleEvery");
	private static final String str_DURATION = ApplicationMessages.getString("LogExportDialog.duration");
	

	private LHN_Label_Highlight _lblLogFile = new LHN_Label_Highlight(str_LOG_FILE);
	private LHN_BaseTextField _txtLogFileField = new LHN_BaseTextField();
	private JButton _btnLogFileBrowse = new JButton(str_BROWSE);

	private LHN_Label_Highlight _lblInterval = new LHN_Label_Highlight(str_INTERVAL);
	private JSpinner _spnInterval;
	private SpinnerNumberModel _intervalSpinnerModel;
	private LHN_ComboBox jCombo_IntervalUnits = new LHN_ComboBox();
	/**
	 * Info message shown under the interval row; jbInit replaces its label with the AO variant
	 * when the data model is an AODataModel.
	 */
	private static final Icon INFO_ICON = IconNames.getIconNames().info15Icon;
	private static final String STR_CHANGE_INTERVAL_INFO = ApplicationMessages.getFormattedHtmlString("LogExportDialog.changeIntervalInfoMessage");
	private static final String STR_CHANGE_AO_INTERVAL_INFO = ApplicationMessages.getFormattedHtmlString("LogExportDialog.changeAOIntervalInfoMessage");
	private JLabel _lblChangeIntervalInfo = new JLabel(STR_CHANGE_INTERVAL_INFO);
	
	/**
	 * Applied while seconds is selected in the duration combo, so the dialog starts at 60 seconds.
	 */
	public static final int DEFAULT_DURATION = 60;
	public static final int MINIMUM_DURATION = 1;
	/**
	 * 14 days in seconds: 14 * 24 * 60 * 60 = 1,209,600. It caps the duration spinner while the
	 * unit is seconds, and it is the upper bound validateLogInfo checks after converting to
	 * seconds.
	 */
	public static final int MAXIMUM_DURATION_SECONDS = 14 * 24 * 60 * 60;
	/**
	 * The same 14 days counted in hours (336); TimeActionListener uses it as the spinner cap when
	 * hours is selected.
	 */
	public static final int MAXIMUM_DURATION = 14 * 24;
	public static final int DURATION_STEP = 1;
	private LHN_Label_Highlight _lblDuration = new LHN_Label_Highlight(str_DURATION);
	private JSpinner _spnDuration = new JSpinner();
	private SpinnerNumberModel _durationSpinnerModel;
	private LHN_ComboBox jCombo_DurationUnits = new LHN_ComboBox();

	private static final String str_FILE_SIZE = ApplicationMessages.getString("LogExportDialog.fileSize");
	private LHN_Label_Highlight _lblFileSize = new LHN_Label_Highlight(str_FILE_SIZE);
	private static final String str_APPROX = ApplicationMessages.getString("LogExportDialog.approximate");
	private static final String str_NA = ApplicationMessages.getString("CommonText.notApplicable");
	private JLabel _lblFileSizeValue = new JLabel(str_NA);
	
	/**
	 * Checked against the whole path text, so separators and drive colons stay legal; any one of
	 * these characters anywhere rejects the path.
	 */
	private static final String FILE_PATH_CHECK_PATTERN = "[<>?*|]";							// can have '/', ':' in it
	/**
	 * Checked only against the last path component, where a slash or colon is rejected as well.
	 */
	private static final String FILE_NAME_CHECK_PATTERN = "[<>?*/:|]";							// cannot have '/', ':' in it

	private static final String str_EXPORT_STATISTICS = ApplicationMessages.getString("LogExportDialog.exportStatistics");
	private JPanel exportStatsPanel = new JPanel();
	private TitledBorder exportStatsBorder = new TitledBorder(str_EXPORT_STATISTICS);
	private static final String str_ADD_STATISTICS = ApplicationMessages.getString("LogExportDialog.addStatistics");
	private JButton _btnAddStatistics = new JButton(str_ADD_STATISTICS);
	private static final String str_REMOVE_STATISTICS = ApplicationMessages.getString("LogExportDialog.removeStatistics");
	private JButton _btnRemoveStatistics = new JButton(str_REMOVE_STATISTICS);
	/**
	 * Each row holds the same PerformanceStatistic object in both columns; getAddedStats reads
	 * column 0, and the tooltip reads whichever cell is under the mouse.
	 */
	private LHN_Table _addedStatsTable;
	private static final String columnNames[] = new String[] { 
		ApplicationMessages.getString("LogExportDialog.nameColumn"),
		ApplicationMessages.getString("LogExportDialog.statisticColumn")
	};
	private LHN_ScrollPane jScrollPane1_addedStats = new LHN_ScrollPane();
	/**
	 * Supplies the starting interval, cluster name and system id for the default file name and the
	 * starting statistics, and receives the chosen statistics on OK.
	 */
	private PerfDataModel _dataModel;
	
	
	/**
	 * Kept in sync with the file text field as the user types, then replaced in validateLogInfo by
	 * a File resolved against _strCurrentFolder when the text is relative.
	 */
	private File _logFile;
	/**
	 * Static, so the last folder chosen in the browse dialog is shared by every instance and
	 * carried over to the next dialog opened; getDefaultLogFileName fills it on first use.
	 */
	private static String _strCurrentFolder = null;
	/**
	 * Stays false unless OK is pressed and validation passes.
	 */
	private boolean okPressed = false;
	private JButton btnOK;
	private JButton btnCancel;
	
	
	
	/**
	 * Finds the window that holds parentComponent and uses it as owner; any window that is not a
	 * Dialog, including null, takes the Frame branch and is cast to Frame.
	 */
	public static LogExportDialog create(Component parentComponent, PerfDataModel dataModel) {
		Window window = new GUI_Utilities().getWindowForComponent(parentComponent);
		
		if (window instanceof Dialog) 
			return new LogExportDialog((Dialog)window, dataModel);
		else 
			return new LogExportDialog((Frame)window, dataModel);
	}
	
	// control enter BEHAVIOR - decide which button you want on default to respond to the enter key, and which button is the cancel (escape) button
	public void childInitEnterAndEscBehavior(){
		// The OK and Cancel buttons are created only here, so this must have run before jbInit,
		// which attaches listeners to both and sets OK's enabled state through
		// checkEnableOKButton.
		btnOK = new JButton(ApplicationMessages.getString("CommonText.OK"));
		btnCancel = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
		super.parentInitEnterAndEscBehavior(btnOK, btnCancel);
	}
	
	/**
	 * The help button and data model are set before init because jbInit lays out jButtonHelp and
	 * reads _dataModel while building the interval spinner, the default file name and the
	 * statistics table.
	 */
	private LogExportDialog(Frame owner, PerfDataModel dataModel) {
		super(owner, str_TITLE);
		jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().ExportStat);
		_dataModel = dataModel;
		init();
	}
	
	/**
	 * Same steps as the Frame constructor, for a Dialog owner.
	 */
	private LogExportDialog(Dialog owner, PerfDataModel dataModel) {
		super(owner, str_TITLE);
		jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().ExportStat);
		_dataModel = dataModel;
		init();
	}

	public boolean getOkPressed() {
		return okPressed;
	}
	
	public File getLogFile() {
		return _logFile;
	}
	
	/**
	 * Pairs the spinner number with the selected unit text as it stands, with no conversion.
	 */
	public PerformanceInterval getSamplingInterval() {
		int interval = _intervalSpinnerModel.getNumber().intValue();
		String type = (String)jCombo_IntervalUnits.getSelectedItem();
		return new PerformanceInterval(interval, type);
	}
	
	/**
	 * Same inputs as getSamplingInterval, converted to seconds by PerformanceInterval;
	 * calcApproxFileSize and validateLogInfo compare values in these units.
	 */
	public int getSamplingIntervalSeconds() {
		int interval = _intervalSpinnerModel.getNumber().intValue();
		String type = (String)jCombo_IntervalUnits.getSelectedItem();
		return PerformanceInterval.getIntervalSeconds(interval, type);
	}
	
	/**
	 * Duration counterpart of getSamplingInterval, taken from the duration spinner and its unit
	 * combo (seconds, minutes or hours).
	 */
	public PerformanceInterval getDurationInterval() {
		int duration = _durationSpinnerModel.getNumber().intValue();
		String type = (String)jCombo_DurationUnits.getSelectedItem();
		return new PerformanceInterval(duration, type);
	}
	
	public int getDurationIntervalSeconds() {
		int interval = _durationSpinnerModel.getNumber().intValue();
		String type = (String)jCombo_DurationUnits.getSelectedItem();
		return PerformanceInterval.getIntervalSeconds(interval, type);
	}
	
	/**
	 * Any exception while building, such as a SpinnerNumberModel rejecting an out-of-range
	 * starting value, is only printed; the dialog is then neither centered nor made visible here.
	 */
	private void init() {
		try {
			jbInit();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds every control, wires its listeners, then lays them out on a GridBagLayout of six
	 * columns (0 to 5) and rows 0 to 9.
	 */
	private void jbInit() {
		this.setMinimumSize(new Dimension(580, 420));
		this.setSize(new Dimension(680, 420));
		this.getContentPane().setLayout(new GridBagLayout());
		
		// init combo boxes first
		initIntervalUnitsCombo();
		
		// init spinners
		initIntervalSpinner();
		// The interval combo is filled first because initIntervalSpinner takes its minimum from
		// the selected unit; both spinners must exist before calcApproxFileSize reads them.
		initDurationSpinner();
		
		initDurationUnitsCombo();
		
		// The table must be built before the size estimate and the OK check, which both read its
		// row count; it starts filled with the model's non-hidden statistics.
		initAddedStatsTable();
		
		// calc file size
		calcApproxFileSize();
		
		// file
		_txtLogFileField.getDocument().addDocumentListener(new LogFileNameListener());
		
		// The document listener is attached first, so setting this default path already runs
		// setLogFile and checkEnableOKButton; .csv is added here because getDefaultLogFileName
		// returns the name without an extension.
		_txtLogFileField.setText(getDefaultLogFileName() + ".csv");
		
		_btnLogFileBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				_btnLogFileBrowse_actionPerformed();
			}
		});
		
		// statistics
		_btnAddStatistics.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				_btnAddStatistics_actionPerformed();
			}
		});
		checkEnableRemoveButton();  // because no row is selected at first
		_btnRemoveStatistics.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				_btnRemoveStatistics_actionPerformed();
			}
		});
		
		// With the default path set and the table filled, OK starts enabled unless the model
		// supplied no non-hidden statistics.
		checkEnableOKButton();
		
		// ok/cancel
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				_btnOK_actionPerformed();
			}
		});
		
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// Cancel disposes without touching okPressed or the data model.
				LogExportDialog.this.dispose();
			}
		});
		
		
		// constraints: col, row, gridWidth, gridHeight, weightx, weighty, anchor, fill, insets, ipadx, ipady
		getContentPane().add(jButtonHelp, new GridBagConstraints(5, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		// instructions
		getContentPane().add(_lblInstructions, new GridBagConstraints(0, 1, 6, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));

		getContentPane().add(_lblLogFile, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 5, 5), 0, 0));
		getContentPane().add(_txtLogFileField, new GridBagConstraints(1, 2, 4, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 5, 5), 0, 0));
		getContentPane().add(_btnLogFileBrowse, new GridBagConstraints(5, 2, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 4, 5, 4), 0, 0));
		
		_lblDuration.setHorizontalAlignment(SwingConstants.RIGHT);
		getContentPane().add(_lblInterval, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(_spnInterval, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 5), 0, 0));
		getContentPane().add(jCombo_IntervalUnits, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 5), 0, 0));
		getContentPane().add(_lblDuration, new GridBagConstraints(3, 3, 1, 1, 1, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(_spnDuration, new GridBagConstraints(4, 3, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 5, 5, 5), 0, 0));
		getContentPane().add(jCombo_DurationUnits, new GridBagConstraints(5, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 5, 5), 0, 0));
		
		// The label object is replaced, not just its text, so this has to happen before the icon
		// is set and the label is added.
		if(_dataModel instanceof AODataModel){
			_lblChangeIntervalInfo = new JLabel(STR_CHANGE_AO_INTERVAL_INFO);
		}
		_lblChangeIntervalInfo.setIcon(INFO_ICON);
		getContentPane().add(_lblChangeIntervalInfo, new GridBagConstraints(1, 4, 5, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		getContentPane().add(_lblFileSize, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(_lblFileSizeValue, new GridBagConstraints(1, 5, 3, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		// statistics panel
		exportStatsPanel.setBorder(exportStatsBorder);
		exportStatsPanel.setLayout(new GridBagLayout());
		
		// A label with the interval text, drawn in white, takes the panel's column 0, so that
		// column is about as wide as the interval label and the table starts to the right of it.
		JLabel lblTemp = new JLabel(str_INTERVAL);
		lblTemp.setForeground(Color.white);
		exportStatsPanel.add(lblTemp, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		exportStatsPanel.add(jScrollPane1_addedStats, new GridBagConstraints(1, 0, 5, 2, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,	new Insets(5, 6, 5, 5), 0, 0));
		exportStatsPanel.add(_btnAddStatistics, new GridBagConstraints(1, 2, 2, 1, 1, 0	, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		exportStatsPanel.add(_btnRemoveStatistics, new GridBagConstraints(4, 2, 2, 1, 1, 0, GridBagConstraints.NORTHEAST,	GridBagConstraints.NONE, new Insets(0, 5, 5, 4), 0, 0));
		
		getContentPane().add(exportStatsPanel, new GridBagConstraints(0, 6, 6, 3, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,	new Insets(0, 3, 0, 3), 0, 0));
		
		
		// ok/cancel
		getContentPane().add(btnOK, new GridBagConstraints(0, 9, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		getContentPane().add(btnCancel, new GridBagConstraints(5, 9, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		
		// Queued on the event thread, so the focus request is processed after jbInit returns and
		// init has made the dialog visible.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_btnLogFileBrowse.requestFocus();
			}
		});
	}
	
	private String getDefaultLogFileName() {
		// we always want to set the default file name to a full path
		// we will use the last folder selected if there are any, else the file chooser's default folder
		if (_strCurrentFolder == null)
			_strCurrentFolder = new JFileChooser().getCurrentDirectory().getAbsolutePath();
				
		// Builds prefix_cluster_systemID_timestamp, with a different prefix for an AODataModel; no
		// extension is added here.
		String cluster = _dataModel.getClusterName();
		String id = _dataModel.getUniqueIdBase().systemID;
		String formattedDate = FormattedCalendar.fromCalendar(new GregorianCalendar()).toLocaleIndependentString();
		String logName = UserLocaleMessageFormat.format("{0}_{1}_{2}_{3}", ApplicationMessages.getString("LogExportDialog.defaultFileNamePrefix"), cluster, id, formattedDate);
		if(_dataModel != null){
			if( _dataModel instanceof AODataModel){
				logName = UserLocaleMessageFormat.format("{0}_{1}_{2}_{3}", ApplicationMessages.getString("AOLogExportDialog.defaultFileNamePrefix"), cluster, id, formattedDate);
			}
		}
		// Spaces, colons and slashes become underscores, e.g. "a b:c/d" turns into "a_b_c_d", so
		// cluster or timestamp text cannot add path levels or trip FILE_NAME_CHECK_PATTERN.
		Character replaceChar = '_';
		logName = logName.replace(' ', replaceChar);
		logName = logName.replace(':', replaceChar);
		logName = logName.replace('/', replaceChar);
		// Joined onto the remembered folder, so the default is always a full path.
		return _strCurrentFolder + File.separator + logName;
	}

	/**
	 * Blank or whitespace-only text clears _logFile to null; any other text becomes a File exactly
	 * as typed, possibly relative.
	 */
	private void setLogFile(String fileName) {
		if ((fileName == null) || (fileName.trim().length() == 0))
			_logFile = null;
		else
			_logFile = new File(fileName);
	}

	/**
	 * Only a quick precheck: OK is enabled when the path text is not blank and at least one
	 * statistic is listed; the remaining rules wait for validateLogInfo.
	 */
	private void checkEnableOKButton() {
		String name = _txtLogFileField.getText();

		if ((name == null) || (name.trim().length() == 0)) {
			btnOK.setEnabled(false);
			return;
		}
		
		if (_addedStatsTable.getRowCount() == 0) {
			btnOK.setEnabled(false);
			return;
		}

		btnOK.setEnabled(true);
	}
	
	/**
	 * Remove is enabled only while at least one table row is selected.
	 */
	private void checkEnableRemoveButton() {
		if (_addedStatsTable.getSelectedRows().length == 0)  // none selected
			_btnRemoveStatistics.setEnabled(false);
		else
			_btnRemoveStatistics.setEnabled(true);
	}
	
	/**
	 * Opens the save chooser at the remembered folder with the default name and a .csv filter; the
	 * callback stores any newly chosen folder in the static field and passes the chosen file to
	 * handleLogFile.
	 */
	private void _btnLogFileBrowse_actionPerformed() {
		String fileName = getDefaultLogFileName();
		
		FileUtils.handleSaveFile(_strCurrentFolder, fileName, new String[] { ".csv" }, str_DIALOG_TITLE, str_BUTTON_TEXT, MasterComponent.getMasterComponent(), 
			new FileUtils.SaveFile() {
				public void setCurrentFolder(String str) {
					_strCurrentFolder = str;
				}
				public void handleSaveFile(File file) {
					handleLogFile(file);
				}
		});
		
		// Rechecked afterwards because handleLogFile may have changed the path text.
		checkEnableOKButton();
		calcApproxFileSize();
	}
	
	private void _btnAddStatistics_actionPerformed() {
		if (_dataModel != null) {
			// Both statistic pickers are given includeVirtual as false.
			boolean includeVirtual = false;   
			if(_dataModel instanceof AODataModel){
				// The AO model gets the autotiering picker; each picker receives the current list
				// so it can start from the statistics already chosen.
				com.selrenor.scc.autotiering.AddPerformanceStatisticDialog dlg = com.selrenor.scc.autotiering.AddPerformanceStatisticDialog.create(this, (AODataModel)_dataModel, includeVirtual, getAddedStats());
				// check ok
				if (dlg.getOkPressed()) {
					// The table is emptied and refilled from the picker's list, so the result
					// replaces the previous selection instead of adding to it; cancelling the
					// picker leaves the table unchanged.
					DefaultTableModel model = (DefaultTableModel)_addedStatsTable.getModel();
					while (model.getRowCount() > 0)
						model.removeRow(0);
					
					for (PerformanceStatistic stat : dlg.getAddedStatistics()) {
						model.addRow(new Object[] { stat, stat });
					}
				}
				
			}
			else{
				AddPerformanceStatisticDialog dlg = AddPerformanceStatisticDialog.create(this, _dataModel, includeVirtual, getAddedStats());
				// check ok
				if (dlg.getOkPressed()) {
					DefaultTableModel model = (DefaultTableModel)_addedStatsTable.getModel();
					while (model.getRowCount() > 0)
						model.removeRow(0);
					
					for (PerformanceStatistic stat : dlg.getAddedStatistics()) {
						model.addRow(new Object[] { stat, stat });
					}
				}
			}	
		}
		
		// Row count and selection may have changed, so OK, Remove and the size estimate are all
		// refreshed.
		checkEnableOKButton();
		checkEnableRemoveButton();
		calcApproxFileSize();
	}
	
	/**
	 * Estimates the CSV size as 40 bytes of title, 30 bytes of header per statistic, and per
	 * sample row 40 bytes of timestamp plus 25 bytes per statistic. Example: 3 statistics, a 5
	 * second interval and a 60 second duration give 12 rows; 40 + 90 = 130 header bytes plus 12 *
	 * (40 + 75) = 1380 row bytes, 1510 bytes in all.
	 */
	private void calcApproxFileSize() {
		// file header size
		
		// up to the title must be around 40 bytes
		int titleSize = 40;
		int headerSize = 30;
		int numStats = _addedStatsTable.getRowCount();
		
		// With no statistics there are no data rows to estimate, so the not-applicable text is
		// shown.
		if (numStats == 0)  {
			_lblFileSizeValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
			return;
		}
				
		// title + header = x bytes
		int titleAndHeaderSize = titleSize + (headerSize * numStats);
		
		int sampleInterval = getSamplingIntervalSeconds();
		int duration = getDurationIntervalSeconds();
		
		// An interval longer than the duration would give zero rows, a case validateLogInfo also
		// rejects, so the estimate shows not-applicable instead.
		if (sampleInterval > duration) {
			_lblFileSizeValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
			return;
		}
		
		// get the number of rows per stat so we can calculate the dataportion of the file
		int numRowsPerStat = duration / sampleInterval;
		
		// for the rows:  assume 40 bytes per row for timestamps
		long rowSizes = (40L * numRowsPerStat) + (25L * numStats * numRowsPerStat);
		
		// The row term used long constants (40L, 25L), so large statistic and row counts do not
		// overflow int before the sum; the total becomes a double for the unit conversion.
		double dataSize = (double)(titleAndHeaderSize + (rowSizes));
		
		// Chooses the largest unit the conversion may use: above 1073741824 bytes GB, above
		// 1048576 bytes MB, otherwise KB, so the 1510 byte example is shown in KB.
		UnitConversion.UNITS max = UnitConversion.UNITS.KB;
		if (dataSize > 1073741824.0)
			max = UnitConversion.UNITS.GB;
		else if (dataSize > 1048576.0)
			max = UnitConversion.UNITS.MB;
		
		// do unit conversions
		LengthUnitCombo res = new UnitConversion().fromBytesToLargestUnits(dataSize, max);
		
		// display
		_lblFileSizeValue.setText(UserLocaleMessageFormat.format(str_APPROX, res.toString()));
	}
	
	private void _btnRemoveStatistics_actionPerformed() {
		int[] selectedRows = _addedStatsTable.getSelectedRows();
		
		if ((selectedRows == null) || (selectedRows.length == 0))
			return;
		
		// Rows are removed from the highest selected index down, since JTable returns the
		// selection in ascending order and removing a lower row first would shift the later
		// indices; a selection of {1, 3} removes row 3 and then row 1.
		for (int i=selectedRows.length-1; i>=0; i--) {
			int row = selectedRows[i];
			
			// Any index no longer inside the table is skipped.
			if (row < _addedStatsTable.getRowCount()) {
				((DefaultTableModel)_addedStatsTable.getModel()).removeRow(row);
			}
		}
		
		checkEnableOKButton();
		checkEnableRemoveButton();
		calcApproxFileSize();
	}
	
	/**
	 * Statistics reach the data model and okPressed becomes true only when every check passes;
	 * otherwise the error has already been shown and the dialog stays open.
	 */
	private void _btnOK_actionPerformed() {
		if (validateLogInfo()) {
			addStatsToModel();
			okPressed = true;
			this.dispose();
		}
	}
	
	/**
	 * Checks run in a fixed order and the first failure shows its error and returns false: blank
	 * path, illegal path characters, illegal name characters, existing file, file access errors,
	 * interval range, duration range, interval longer than duration, and an empty statistics list.
	 */
	private boolean validateLogInfo() {
		// log file
		String logFileString = _txtLogFileField.getText();
		
		if ((logFileString == null) || (logFileString.trim().length() == 0)) {
			new GUI_ErrorDialog().ShowErrorDlg(
					MasterComponent.getMasterComponent(),
					ApplicationMessages.getString("LogExportDialog.logFilePathError"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// valid path check
		if (validateString(logFileString, FILE_PATH_CHECK_PATTERN)) {  // returns true if it does have the characters in the string
			new GUI_ErrorDialog().ShowErrorDlg(
					MasterComponent.getMasterComponent(),
					ApplicationMessages.getString("LogExportDialog.invalidLogFilePath"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// check for a valid name
		try
		{
			// A relative entry is resolved against the remembered folder, so out.csv becomes that
			// folder, a separator and out.csv; _logFile keeps this File even if a later check
			// fails.
			_logFile = new File(logFileString);
			
			if (!_logFile.isAbsolute())
				_logFile = new File(_strCurrentFolder + File.separator + logFileString);
			
			if (validateString(_logFile.getName(), FILE_NAME_CHECK_PATTERN)) {  // returns true if it does have the characters in the string
				new GUI_ErrorDialog().ShowErrorDlg(
						MasterComponent.getMasterComponent(),
						ApplicationMessages.getString("LogExportDialog.invalidLogFileName"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// if the file already exists, we don't want to overwrite it
			if (_logFile.exists()) {
				// Refused here as well as in the browse callback, because the path may have been
				// typed directly into the field.
				new GUI_ErrorDialog().ShowErrorDlgHTMLBreak(
						MasterComponent.getMasterComponent(),
						ApplicationMessages.getFormattedHtmlStringWithoutTags("LogExportDialog.fileExistsError", _logFile.getAbsolutePath()),
						JOptionPane.ERROR_MESSAGE, GUI_ErrorDialog.HardBreakType.Html);
				return false;
			}
		}
		catch (Exception e)
		{
			// Exceptions from these file checks, such as a SecurityException from exists, are
			// reported with their message when there is one and with a generic error otherwise.
			if(e.getMessage() == null)
				new GUI_ErrorDialog().ShowErrorDlg(
					MasterComponent.getMasterComponent(),
					ApplicationMessages.getString("LogExportDialog.unKnownError"),
					JOptionPane.ERROR_MESSAGE);
			else new GUI_ErrorDialog().ShowErrorDlg(
					MasterComponent.getMasterComponent(),
					ApplicationMessages.getFormattedString("LogExportDialog.accessingFileError",e.getMessage()),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// sampling interval
		int secondsInterval = getSamplingIntervalSeconds();
		
		// The interval in seconds must lie from PerformanceDataModel.MININUM_SECONDS_INTERVAL to
		// 60 * 60 = 3600, both inclusive.
		if (secondsInterval < PerformanceDataModel.MININUM_SECONDS_INTERVAL || secondsInterval > (60*60)) {
			new GUI_ErrorDialog().ShowErrorDlg(
					MasterComponent.getMasterComponent(),
					ApplicationMessages.getFormattedString("LogExportDialog.samplingIntervalOutsideRangeError", PerformanceDataModel.MININUM_SECONDS_INTERVAL, 60*60),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// duration
		secondsInterval = getDurationIntervalSeconds();
		
		// The duration in seconds must lie from MINIMUM_DURATION to MAXIMUM_DURATION_SECONDS, that
		// is 1 to 1,209,600 inclusive.
		if (secondsInterval < MINIMUM_DURATION || secondsInterval > MAXIMUM_DURATION_SECONDS) {
			new GUI_ErrorDialog().ShowErrorDlg(
					MasterComponent.getMasterComponent(),
					ApplicationMessages.getFormattedString("LogExportDialog.exportDurationOutsideRangeError", MINIMUM_DURATION, MAXIMUM_DURATION_SECONDS),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// sampling interval bigger than duration
		if (getSamplingIntervalSeconds() > getDurationIntervalSeconds()) {
			new GUI_ErrorDialog().ShowErrorDlg(
					MasterComponent.getMasterComponent(),
					ApplicationMessages.getString("LogExportDialog.expIntBiggerThanDurationError"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// must have picked some statistics
		if (_addedStatsTable.getRowCount() == 0) {
			new GUI_ErrorDialog().ShowErrorDlg(
					MasterComponent.getMasterComponent(),
					ApplicationMessages.getFormattedString("LogExportDialog.statisticsSelectionRequiredError", str_ADD_STATISTICS), 
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Reads column 0 of every row in table order into a list built fresh on each call.
	 */
	private ArrayList<PerformanceStatistic> getAddedStats() {
		ArrayList<PerformanceStatistic> list = new ArrayList<PerformanceStatistic>();
		
		for (int i=0; i<_addedStatsTable.getRowCount(); i++) {
			list.add((PerformanceStatistic)_addedStatsTable.getModel().getValueAt(i, 0));
		}
		
		return list;
	}

	private void addStatsToModel() {

		// just overwrite
		ArrayList<PerformanceStatistic> list = getAddedStats();
		// Statistics are refreshed and charts are not, since refreshCharts is the negation of
		// refreshStats.
		boolean refreshStats = true;
		boolean refreshCharts = !refreshStats;
		_dataModel.addStatistics(list, refreshCharts, refreshStats);
	}
	
	/**
	 * The model's monitoring interval number must lie between the unit's minimum and 60, since
	 * SpinnerNumberModel throws IllegalArgumentException for a starting value outside its range,
	 * which init then catches and prints.
	 */
	private void initIntervalSpinner() {
		assert(jCombo_IntervalUnits.getItemCount() > 0);

		int currentValue = _dataModel.getMonitoringInterval().getIntervalNumber();
		Integer value = new Integer(currentValue);
		
		// The minimum follows the unit already selected by initIntervalUnitsCombo:
		// MININUM_SECONDS_INTERVAL for seconds, 1 otherwise. TimeActionListener handles later unit
		// changes; it is not yet attached when the first unit is selected.
		Integer minimum = jCombo_IntervalUnits.getSelectedItem().toString().equals(PerformanceInterval.str_SECONDS)? PerformanceDataModel.MININUM_SECONDS_INTERVAL : 1;
		Integer maximum = new Integer(60);
		Integer step = new Integer(1);
		_intervalSpinnerModel = new SpinnerNumberModel(value, minimum, maximum, step);
		_spnInterval = new JSpinner(_intervalSpinnerModel);
		
        JSpinner.NumberEditor editor = (JSpinner.NumberEditor)_spnInterval.getEditor();
        JFormattedTextField tf = editor.getTextField();
        NumberFormatter formatter = (NumberFormatter)tf.getFormatter();
        // Edits are inserted rather than overwritten, edits that do not give a valid number are
        // refused, and each valid edit is committed to the model at once, so the change listener
        // updates the size estimate while the user types.
        formatter.setOverwriteMode(false);
        formatter.setAllowsInvalid(false);
        formatter.setCommitsOnValidEdit(true);
        								
		_spnInterval.addChangeListener(new SpinnerListener());
	}
	
	/**
	 * Starts at DEFAULT_DURATION under the seconds cap; TimeActionListener changes the cap when
	 * the duration unit changes.
	 */
	private void initDurationSpinner() {
		Integer value = new Integer(DEFAULT_DURATION);
		Integer minimum = new Integer(MINIMUM_DURATION);
		Integer maximum = new Integer(MAXIMUM_DURATION_SECONDS);
		Integer step = new Integer(DURATION_STEP);
		_durationSpinnerModel = new SpinnerNumberModel(value, minimum, maximum, step);
		_spnDuration = new JSpinner(_durationSpinnerModel);
		
        JSpinner.NumberEditor editor = (JSpinner.NumberEditor)_spnDuration.getEditor();
        JFormattedTextField tf = editor.getTextField();
        NumberFormatter formatter = (NumberFormatter)tf.getFormatter();
        formatter.setOverwriteMode(false);
        formatter.setAllowsInvalid(false);
        formatter.setCommitsOnValidEdit(true);
        								
		_spnDuration.addChangeListener(new SpinnerListener());
	}
	
	/**
	 * The listener is attached after the starting unit is selected, so that first selection does
	 * not run it.
	 */
	private void initIntervalUnitsCombo() {
		jCombo_IntervalUnits.addItem(PerformanceInterval.str_SECONDS);
		jCombo_IntervalUnits.addItem(PerformanceInterval.str_MINUTES);
		
		String startSelection = _dataModel.getMonitoringInterval().getTypeString();
		jCombo_IntervalUnits.setSelectedItem(startSelection);

		jCombo_IntervalUnits.addActionListener(new TimeActionListener());
	}

	/**
	 * Seconds is selected before the listener is attached, matching DEFAULT_DURATION and the
	 * MAXIMUM_DURATION_SECONDS cap set in initDurationSpinner.
	 */
	private void initDurationUnitsCombo() {
		jCombo_DurationUnits.addItem(PerformanceInterval.str_SECONDS);
		jCombo_DurationUnits.addItem(PerformanceInterval.str_MINUTES);
		jCombo_DurationUnits.addItem(PerformanceInterval.str_HOURS);
		
		jCombo_DurationUnits.setSelectedItem(PerformanceInterval.str_SECONDS);

		jCombo_DurationUnits.addActionListener(new TimeActionListener());
	}
	
	/**
	 * One instance is attached to each unit combo; whichever combo fires, it reapplies both the
	 * interval minimum and the duration maximum, then refreshes the size estimate.
	 */
	class TimeActionListener implements ActionListener {
		/**
		 * Duration unit seen on this listener's previous run; each instance keeps its own copy,
		 * starting at seconds.
		 */
		private String prevSelectedUnit = PerformanceInterval.str_SECONDS;
		public void actionPerformed(ActionEvent e) {
			// check to see if we need to change the interval setting in the model
			if (jCombo_IntervalUnits.getSelectedItem().equals(PerformanceInterval.str_SECONDS)) {
				// setMinimum does not move a value that is already below the new minimum, so such
				// a value is reset to 5 explicitly.
				_intervalSpinnerModel.setMinimum(new Integer(PerformanceDataModel.MININUM_SECONDS_INTERVAL));
				if (_intervalSpinnerModel.getNumber().intValue() < PerformanceDataModel.MININUM_SECONDS_INTERVAL) {
					_intervalSpinnerModel.setValue(new Integer(5));
				}

			}
			else {
				_intervalSpinnerModel.setMinimum(new Integer(1));
			}
			
			// check to see if we need to change duration max
			if (jCombo_DurationUnits.getSelectedItem().equals(PerformanceInterval.str_SECONDS)) {
				// Changing the unit only changes the cap and does not convert the number, so 60
				// seconds switched to hours reads 60 hours.
				_durationSpinnerModel.setMaximum(MAXIMUM_DURATION_SECONDS);
			}
			else if (jCombo_DurationUnits.getSelectedItem().equals(PerformanceInterval.str_MINUTES)) {
				// 14 days in minutes is 20,160; a larger value is clamped, so 1,000,000 carried
				// over from seconds becomes 20,160.
				int maximum = 14 * 24 * 60;
				_durationSpinnerModel.setMaximum(maximum);
				// need to change the current value if it is set to 
				// MAXIMUM_DURATION since we changed units.
				int value = ((Integer)_spnDuration.getValue()).intValue();
				if (value >= maximum)
					_spnDuration.setValue(maximum);
			}
			else if (jCombo_DurationUnits.getSelectedItem().equals(PerformanceInterval.str_HOURS)) {
				// Hours are capped at 336; 20,160 carried over from minutes becomes 336.
				int maximum = MAXIMUM_DURATION;
				_durationSpinnerModel.setMaximum(maximum);
				// need to change the current value if it is set to 
				// MAXIMUM_DURATION since we changed units.
				int value = ((Integer)_spnDuration.getValue()).intValue();
				if (value >= maximum)
					_spnDuration.setValue(maximum);
			}
			else {
				// For a unit other than the three listed, a value at or above the cap is converted
				// from the previous unit instead of clamped, never below 1: 7,200 after seconds
				// becomes 2, and 600 after minutes becomes 10.
				int maximum = MAXIMUM_DURATION;
				_durationSpinnerModel.setMaximum(maximum);
				// need to change the current value if it is set to 
				// MAXIMUM_DURATION since we changed units.
				int value = ((Integer)_spnDuration.getValue()).intValue();
				if (value >= maximum) {
					if (prevSelectedUnit.equals(PerformanceInterval.str_SECONDS)){
						_spnDuration.setValue(Math.max(value/60/60, 1));
					}
					else if (prevSelectedUnit.equals(PerformanceInterval.str_MINUTES)){
						_spnDuration.setValue(Math.max(value/60, 1));
					}
				}
			}
			
			// Taken from the duration combo even when the interval combo fired.
			prevSelectedUnit = (String)jCombo_DurationUnits.getSelectedItem();
			
			calcApproxFileSize();
		}
	}
	
	/**
	 * Attached to both spinners, so any value change, typed or stepped, refreshes the size
	 * estimate.
	 */
	public class SpinnerListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
        	calcApproxFileSize();
        }
    }
	
	private void initAddedStatsTable() {
		_addedStatsTable = new LHN_Table(columnNames, true, null) {
			
			private static final long serialVersionUID = -2481236365487819183L;

			// Shows the name, statistic, units and definition of the statistic in the cell under
			// the mouse as an HTML table; both columns hold the same object, so either cell gives
			// the same tip.
			public String getToolTipText(MouseEvent e) {
			    String tip = null;
			    Point p = e.getPoint();
			    int rowIndex = rowAtPoint(p);
			    int colIndex = columnAtPoint(p);
			    PerformanceStatistic stat = (PerformanceStatistic)getValueAt(rowIndex, colIndex);
			    
			    tip = UserLocaleMessageFormat.format("<HTML> <TABLE NOWRAP BORDER=0 CELLSPACING=0 CELLPADDING=0>" +
									"<TR><TD WIDTH=75><B>{0}</B></TD><TD WIDTH=150>{1}</TR>" +
									"<TR><TD WIDTH=75><B>{2}</B></TD><TD WIDTH=150>{3}</TR>" +
									"<TR><TD WIDTH=75><B>{4}</B></TD><TD WIDTH=150>{5}</TR>" +
									"<TR><TD WIDTH=75><B>{6}</B></TD><TD WIDTH=150>{7}</TR>" +
									"</TABLE> </HTML>", 
									ApplicationMessages.getString("LogExportDialog.nameRow"), 
									stat.getObjectName(),
									ApplicationMessages.getString("LogExportDialog.statisticRow"),
									stat.getDisplayName(),
									ApplicationMessages.getString("LogExportDialog.unitsRow"),
									stat.getUnits(),
									ApplicationMessages.getString("LogExportDialog.definitionRow"),
									stat.getDefinition());
			    
			    return tip;
			}
		};

		// The same renderer class is set on every column.
		for(int colNum = 0; colNum < _addedStatsTable.getColumnCount(); colNum++){
			_addedStatsTable.getColumnModel().getColumn(colNum).setCellRenderer(new StatisticTableRenderer());
		}
				
		jScrollPane1_addedStats.getViewport().add(_addedStatsTable, null);
		jScrollPane1_addedStats.setPreferredSize(new Dimension(140,120));
		
		_addedStatsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				checkEnableRemoveButton();
			}
		});

		// adding all stats of the selected component
		// problem is, we don't have a current selected component!
		if (_dataModel != null) {
			// The table starts with every statistic the model does not hide, so OK can be pressed
			// without opening the picker.
			DefaultTableModel model = (DefaultTableModel)_addedStatsTable.getModel();
			for (PerformanceStatistic stat : _dataModel.getAllStatsNotHidden()) {
				model.addRow(new Object[] { stat, stat });
			}
		}
	}

	/**
	 * Only files with a .csv extension are accepted, and an existing file is refused rather than
	 * overwritten. An accepted File is stored and its absolute path written to the field, which
	 * through the document listener sets _logFile again from that text.
	 */
	private void handleLogFile(File file) {
		if (FileUtils.getExtension(file).equalsIgnoreCase(".csv")) {  // use this control to validate the extension
			if (file != null) {
				if (file.exists()) {
					new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(),
							ApplicationMessages.getFormattedString("LogExportDialog.logFileExistsError", file.getAbsolutePath()),
							JOptionPane.ERROR_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
					return;
				}
				
				_logFile = file;
				_txtLogFileField.setText(_logFile.getAbsolutePath());
			}
		}
		else {  // invalid file type
			new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(),
					ApplicationMessages.getString("LogExportDialog.invalidFileError"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * All three document events run the same update, so typing, deleting and attribute changes
	 * each resync _logFile and the OK button.
	 */
	private class LogFileNameListener implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			String text = _txtLogFileField.getText();
			setLogFile(text);
			checkEnableOKButton();
		}

		public void insertUpdate(DocumentEvent e) {
			String text = _txtLogFileField.getText();
			setLogFile(text);
			checkEnableOKButton();
		}

		public void removeUpdate(DocumentEvent e) {
			String text = _txtLogFileField.getText();
			setLogFile(text);
			checkEnableOKButton();
		}
	};
	
    /**
     * Returns true when the pattern matches anywhere in the string, which callers treat as a
     * forbidden character being present; "a?b.csv" against FILE_PATH_CHECK_PATTERN gives true. If
     * compiling or matching throws, the error is logged and false is returned, so the text passes.
     */
    private boolean validateString(String strToValidate, String pattern)
    {
    	try
    	{
	        Pattern filePattern = Pattern.compile(pattern);
	        Matcher filePathMaker = filePattern.matcher(strToValidate);
	
	        return filePathMaker.find();
    	}
    	catch (Exception ex)
    	{
    		CmcCommFile.get().writeThrowable(ex);
    		return false;
    	}
    }
}
