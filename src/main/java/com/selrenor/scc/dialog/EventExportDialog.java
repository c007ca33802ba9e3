/*
 * Lets the user choose a new .txt or .csv file, by typing a path or browsing, and on OK writes
 * every page of events from the event data model into it as comma-separated rows. The static
 * create method picks the owner window, each constructor builds the widgets and ends in init,
 * which lays out and shows the dialog. The OK handler runs createOpenFile, createHeader, a page
 * loop calling writeData per event, then closeFile, all sharing one writer. The browse path
 * proposes a timestamped default name and checks the chosen file through handleLogFile. The last
 * browsed folder is static, so later dialogs start there.
 */
package com.selrenor.scc.dialog;

import com.hp.lhn.db.reader.EventReader;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.event.EventDataModel;
import com.selrenor.scc.event.EventFileIO;
import com.selrenor.scc.event.EventTable;
import com.selrenor.scc.event.SystemEvent;
import com.selrenor.scc.framework.FileUtils;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.performance.PerformanceDashboard;
import com.selrenor.scc.scc_interface.MasterComponent;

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
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Displays a dialog to export the events to a file.
 */
public class EventExportDialog extends CancelOpOnClose_dialog {
	
	private static final long		serialVersionUID = 5473881867559305995L;
	
	private static final String		str_TITLE = ApplicationMessages.getString("EventExportDialog.title");
	private static final String		str_BUTTON_TEXT = ApplicationMessages.getString("EventExportDialog.exportButton");	
	private LhnHelpBtn				jButtonHelp;
	private JLabel				    _lblExportInstructions;
	private LHN_Label_Highlight		_lblEventFile;
	private LHN_BaseTextField 		_txtEventFileField;
	private JButton					_btnBrowseButton;
	private JButton 				btnOK;
    private JButton				    btnCancel;
	private boolean			        _isOkPressed;
	/**
	 * Assigned by handleLogFile after browsing, but createOpenFile rebuilds it from the text
	 * field, so the typed path is what gets exported.
	 */
	private File					_eventFile;
	/**
	 * Static so the folder survives across dialog instances; filled lazily by
	 * getDefaultEventFileName and updated by the FileUtils save callback.
	 */
	private static String           _strCurrentFolder;
	/**
	 * Opened only by createOpenFile; createHeader and writeData append to it, and it is closed by
	 * closeFile or by the early-return paths of the OK handler.
	 */
	private BufferedWriter			_writer;
	private EventDataModel			_eventDataModel;
	/**
	 * Field separator used both for the header row and for every data row.
	 */
	private static final String		str_COMMA = ",";
	
	/**
	 * Creates the dialog, owned by the window that contains the given component.
	 * 
	 * @param c Component inside the scc window.
	 * @param eventDataModel Model providing the events to export.
	 */
	public static EventExportDialog create(Component c, EventDataModel eventDataModel) {
		// Any owner window that is not a Dialog is cast to Frame, so the component must sit inside
		// one of those two window types.
		GUI_Utilities util = new GUI_Utilities();
		Window w = util.getWindowForComponent(c);		
		
		if (w instanceof Dialog) {
			return new EventExportDialog((Dialog)w, eventDataModel);
		}
		else {
			return new EventExportDialog((Frame)w, eventDataModel);
		}
	}
	
	/**
	 * Returns true if OK button is pressed
	 */
	public boolean isOkPressed() {
		return _isOkPressed;
	}
	
	
	/**
	 * Both constructors differ only in the owner passed to the superclass; init must come last
	 * because it lays out and shows the dialog using the fields set above.
	 */
	private EventExportDialog(Frame frame, EventDataModel eventDataModel){
		super(frame, str_TITLE);
		
        LhnJavaHelpStrings lhnJavaHelpStrings = LhnJavaHelpStrings.getLhnJavaHelpStrings();
        jButtonHelp = new LhnHelpBtn(lhnJavaHelpStrings.EventExportDialog_HS);
		_lblExportInstructions = new JLabel();
		_lblEventFile = new LHN_Label_Highlight();
		_txtEventFileField = new LHN_BaseTextField();
		_btnBrowseButton = new JButton();
		_isOkPressed = false;
		_eventDataModel = eventDataModel;
		init();
	}
	
	private EventExportDialog(Dialog dlg, EventDataModel eventDataModel) {
		super(dlg, str_TITLE);
		
        LhnJavaHelpStrings lhnJavaHelpStrings = LhnJavaHelpStrings.getLhnJavaHelpStrings();
        jButtonHelp = new LhnHelpBtn(lhnJavaHelpStrings.EventExportDialog_HS);

		_lblExportInstructions = new JLabel();
		_lblEventFile = new LHN_Label_Highlight();
		_txtEventFileField = new LHN_BaseTextField();
		_btnBrowseButton = new JButton();
		_isOkPressed = false;		
		_eventDataModel = eventDataModel;
		init();
	}
	
	/**
	 * btnOK and btnCancel are created only here and jbInit adds them to the layout, so this must
	 * have run before jbInit; the parent binds Enter and Escape to these two buttons.
	 */
	@Override
	public void childInitEnterAndEscBehavior()
	{
        btnOK = new JButton(ApplicationMessages.getString("CommonText.OK"));
        btnCancel = new JButton(ApplicationMessages.getString("CommonText.Cancel")); 
        parentInitEnterAndEscBehavior(btnOK, btnCancel);
	}
	
	private void init() {
		// A layout failure is only printed, so the dialog may stay hidden with no message to the
		// user.
		try {
			jbInit();
            CenterFrame.CenterThisComponent(this);
            this.setVisible(true);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() {	
		// Grid rows: help button at column 3 of row 0, instructions across two columns in row 1,
		// label, path field and Browse in row 2, OK and Cancel at the outer columns of row 4.
		setMinimumSize(new Dimension(400,180));
		
		this.setLayout(new GridBagLayout());
		_lblExportInstructions.setText(ApplicationMessages.getString("EventExportDialog.lblExportInstructions"));
		_lblEventFile.setText(ApplicationMessages.getString("EventExportDialog.lblEventFile"));
		_btnBrowseButton.setText(ApplicationMessages.getString("EventExportDialog.btnBrowseButton"));
		
        this.add(jButtonHelp, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(_lblExportInstructions, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(_lblEventFile, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(_txtEventFileField, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(_btnBrowseButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        this.add(btnOK, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(btnCancel, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // The dialog is disposed after any export attempt, whether the export finished or stopped
        // on an error.
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _btnOK_actionPerformed();
                dispose();
            }
        });
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
		_btnBrowseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_btnFileBrowse_actionPerformed();
			}
		});
	}

	/**
	 * Each step returns false after showing its own warning, so this method only has to stop and
	 * release the writer.
	 */
	private void _btnOK_actionPerformed() {
		// Open file
		if (!createOpenFile()) {
			return;
		}
		
		// Create header row
		if (!createHeader()) {
			// The created file stays on disk, empty or partial; only the writer is released.
			try {
				_writer.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		
		// Pages are fetched by zero-based index; with zero pages the file holds just the header
		// row.
		int totalPages = _eventDataModel.getTotalPages();
		
		// Loop through the pages to get all event data
		for (int pageIndex = 0; pageIndex < totalPages; ++pageIndex) {
			// The table singleton supplies the current sort order; the assert only checks it when
			// assertions are enabled.
			EventTable eventTable = EventTable.getSingleton();
			assert (eventTable != null);

			// The request is rebuilt per page from the model's system ID, its filter clause only
			// while filtering is on (otherwise null), and the table's sort columns, so the file
			// follows the order shown on screen.
			EventReader.EventRequestInfo info = new EventReader.EventRequestInfo();
			info.setMgId(_eventDataModel.getSystemID());
			info.setFilter(_eventDataModel.isFiltering() ? _eventDataModel.getEventFilter().getFilterClause() : null);
			info.setOrderBy(eventTable.getCurrentSortColumnsAsString());
			Vector currEvents = EventFileIO.requestEventDataBlock(info, pageIndex);
			
			// Write each event of the page to the file
			Enumeration eventEnum = currEvents.elements();
			while (eventEnum.hasMoreElements()) {
				SystemEvent event = (SystemEvent)eventEnum.nextElement();

				// Write data row
				if (event == null || !writeData(event)) {					
					try {
						_writer.close();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			}
		}
		
		closeFile();
	}
	
	/**
	 * Flushes and closes the writer if one was opened; a failure is reported on the main dashboard
	 * window, since the dialog may already be going away.
	 */
	private void closeFile() {
		try {
			if (_writer != null) {
				_writer.flush();
				_writer.close();
			}
		}
		catch (Exception e) {
			String errorMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("EventExportDialog.closeFileError", new Object[] { _eventFile.getAbsolutePath() });
			new GUI_ErrorDialog().ShowErrorDlg(PerformanceDashboard.getMainDashboard(), errorMessage, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
			
			e.printStackTrace();
		}
	}
	
	/**
	 * FileUtils receives the default path, the allowed extensions and a callback that stores the
	 * chosen folder and passes the picked file to handleLogFile.
	 */
	private void _btnFileBrowse_actionPerformed() {
		String defaultFile = getDefaultEventFileName();
		FileUtils.handleSaveFile(_strCurrentFolder, defaultFile, new String[] { ".txt", ".csv" }, str_TITLE, str_BUTTON_TEXT, MasterComponent.getMasterComponent(),
				new FileUtils.SaveFile(){
					public void setCurrentFolder(String currentFolder) {
						_strCurrentFolder = currentFolder;
					}
					
					public void handleSaveFile(File saveFile) {
						handleLogFile(saveFile);
					}
				});
	}
	
	/**
	 * Builds the full default path: the remembered folder plus a localized name made from a
	 * prefix, the system ID and the current time.
	 */
	private String getDefaultEventFileName()
	{
		// First use falls back to the file chooser's default directory.
		if(_strCurrentFolder == null)
			_strCurrentFolder = new JFileChooser().getCurrentDirectory().getAbsolutePath();
		
		String dateTime = FormattedCalendar.fromCalendar(new GregorianCalendar()).toLocaleIndependentString();
		String strFileName = UserLocaleMessageFormat.format(ApplicationMessages.getString("EventExportDialog.filenameFormat"), new Object[] {
			ApplicationMessages.getString("EventExportDialog.defaultFileNamePrefix"),_eventDataModel.getSystemID(),dateTime});
		
		// filter out punctuation that will break the filename
		strFileName = strFileName.replace(' ', '_');
		strFileName = strFileName.replace(':', '_');
		strFileName = strFileName.replace('/', '_');
		strFileName = strFileName.replace('<', '_');
		strFileName = strFileName.replace('>', '_');
		strFileName = strFileName.replace('"', '_');
		strFileName = strFileName.replace('\\', '_');
		strFileName = strFileName.replace('|', '_');
		strFileName = strFileName.replace('?', '_');
		strFileName = strFileName.replace('*', '_');
		
		return _strCurrentFolder + File.separator + strFileName;
	}
	
	/**
	 * Accepts only .csv or .txt, compared without case, so "events.CSV" passes; an existing file
	 * is rejected and the path field keeps its old text.
	 */
	private void handleLogFile(File saveFile) {
		String ext = FileUtils.getExtension(saveFile);
		if(!ext.equalsIgnoreCase(".csv") && !ext.equalsIgnoreCase(".txt")) {			
			new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(),
					ApplicationMessages.getString("EventExportDialog.invalidFileTypeError"), JOptionPane.ERROR_MESSAGE);
		}
		else {
			if (saveFile != null) {				
				// Fail if the event file exists
				if (saveFile.exists()) {
					new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(),					
						ApplicationMessages.getFormattedString("EventExportDialog.eventFileExistsError", new Object[] { saveFile.getAbsolutePath() }), JOptionPane.ERROR_MESSAGE,
						true, GUI_ErrorDialog.HardBreakType.Html);
					return;
				}
				
				// The field is filled with the chosen path, but the user can still edit it before
				// pressing OK.
				_eventFile = saveFile;
				_txtEventFileField.setText(_eventFile.getAbsolutePath());
			}
		}
	}
	
	/*
	 * Returns true if the file was created and opened successfully
	 */
	private boolean createOpenFile() {
		// Checked again here because the path may have been typed and never went through
		// handleLogFile; existing files are never overwritten.
		try {
			String fileName = _txtEventFileField.getText();
			_eventFile = new File(fileName);
			
			// Fail if the event file exists
			if (_eventFile.exists()) {
				String errorMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("EventExportDialog.fileExistsError", new Object[] { 
					_eventFile.getAbsolutePath() });
				new GUI_ErrorDialog().ShowErrorDlg(this, errorMessage, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
				return false;
			}
			
			// The result of createNewFile is not checked; the FileWriter below opens the file for
			// writing from its start.
			_eventFile.createNewFile();
			_writer = new BufferedWriter(new FileWriter(_eventFile));
			return true;
		}
		catch (Exception e) {
			String errorMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("EventExportDialog.createFileError", new Object[] { _eventFile.getAbsolutePath() });
			new GUI_ErrorDialog().ShowErrorDlg(this, errorMessage, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
			
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Writes twelve fields in the same order as createHeader, each followed by a comma, so every
	 * row ends with a trailing separator. Only the message has its commas replaced by semicolons
	 * to keep the column count. A null field makes write throw, which lands in the catch and
	 * returns false.
	 */
	private boolean writeData(SystemEvent event) {
		try {
			_writer.write(event.getSeverityLevel().toString());_writer.write(str_COMMA);
			_writer.write(event.getTimestampFormatted());_writer.write(str_COMMA);
			_writer.write(event.getExportGmtTimestampFormatted());_writer.write(str_COMMA);
			_writer.write(event.getEventIdAndSymbol());_writer.write(str_COMMA);
            _writer.write(event.getVerboseMessage().replace(',', ';'));_writer.write(str_COMMA);
            _writer.write(event.getObjectTypeDisplayString());_writer.write(str_COMMA);
            _writer.write(event.getObject());_writer.write(str_COMMA);
            _writer.write(event.getComponent());_writer.write(str_COMMA);
			_writer.write(event.getCluster());_writer.write(str_COMMA);
			_writer.write(event.getManagementGroup());_writer.write(str_COMMA);
			_writer.write(event.getHostname());_writer.write(str_COMMA);
			_writer.write(event.getSource());_writer.write(str_COMMA);
			_writer.newLine();
			// Flushing every row means a later failure still leaves all earlier rows in the file.
			_writer.flush();
			return true;
		}
		catch (Exception e) {
			String errorMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("EventExportDialog.updateFileError", new Object[] { _eventFile.getAbsolutePath() });
			new GUI_ErrorDialog().ShowErrorDlg(this, errorMessage, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
			
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Column titles must stay in the same order and count as the fields written by writeData, or
	 * the columns will not line up.
	 */
	private boolean createHeader() {
		try {
			_writer.write(ApplicationMessages.getString("EventTable.columnNameSeverity"));_writer.write(str_COMMA);
			_writer.write(ApplicationMessages.getString("EventTable.columnNameDateTime"));_writer.write(str_COMMA);
			_writer.write(ApplicationMessages.getString("EventExportDialog.gmtDateTime"));_writer.write(str_COMMA);
			_writer.write(ApplicationMessages.getString("EventTable.columnNameEvent"));_writer.write(str_COMMA);
			_writer.write(ApplicationMessages.getString("EventTable.columnNameMessage"));_writer.write(str_COMMA);
			_writer.write(ApplicationMessages.getString("EventTable.columnNameType"));_writer.write(str_COMMA);
			_writer.write(ApplicationMessages.getString("EventTable.columnNameName"));_writer.write(str_COMMA);
			_writer.write(ApplicationMessages.getString("EventTable.columnNameComponent"));_writer.write(str_COMMA);
			_writer.write(ApplicationMessages.getString("EventTable.columnNameCluster"));_writer.write(str_COMMA);
			_writer.write(ApplicationMessages.getString("EventTable.columnNameManagementGroup"));_writer.write(str_COMMA);
			_writer.write(ApplicationMessages.getString("EventTable.columnNameHostname"));_writer.write(str_COMMA);
			_writer.write(ApplicationMessages.getString("EventTable.columnNameSource"));_writer.write(str_COMMA);
			_writer.newLine();
			_writer.flush();
			return true;
		}
		catch (Exception e) {
			String errorMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("EventExportDialog.updateFileError", new Object[] { _eventFile.getAbsolutePath() });
			new GUI_ErrorDialog().ShowErrorDlg(this, errorMessage, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
			
			e.printStackTrace();
			return false;
		}
	}
}
