/*
 * Exports a caller-supplied list of alarm events to a new CSV file chosen by the user. The create
 * factory picks a Dialog or Frame parent, the constructor keeps the alarm list, and init builds
 * the layout and shows the window. Browse proposes a timestamped default name in a remembered
 * folder and puts an accepted path into the text field. OK reads that field, creates the file,
 * writes a localized header row and then one row per alarm, and closes the file. The methods
 * createOpenFile, createHeader, writeData and closeFile share the _writer and _eventFile fields
 * and must run in that order.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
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
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class AlarmExportDialog extends CancelOpOnClose_dialog {

	private static final long serialVersionUID = -6122930405762798393L;
	private static final String str_TITLE = ApplicationMessages.getString("AlarmExportDialog.exportAlarmsTitle");
	private static final String str_BROWSE_BUTTON_TEXT = ApplicationMessages.getString("EventExportDialog.exportButton"); 

    private LhnHelpBtn jButtonHelp;
	private JLabel _lblExportInstructions = new JLabel();
	private LHN_Label_Highlight _lblEventFile = new LHN_Label_Highlight();
	private LHN_BaseTextField _txtEventFileField = new LHN_BaseTextField();
	private JButton _btnBrowseButton = new JButton();
	private JButton btnOK;
    private JButton btnCancel;
    private boolean _isOkPressed = false;
    private File _eventFile;
    /**
     * Static, so a folder picked in one dialog becomes the default for the next dialog in the same
     * JVM. It stays null until the first browse, when getDefaultEventFileName fills it with the
     * file chooser's default directory.
     */
    private static String _strCurrentFolder;
    /**
     * Opened by createOpenFile, written by createHeader and writeData, and closed by closeFile; it
     * is never reset to null after closing.
     */
    private BufferedWriter _writer;
    /**
     * Holds the caller's list by reference, so changes made to it before OK is pressed appear in
     * the export; rows are written in iteration order.
     */
    private Vector<SystemEvent> _alarms;
	
	/**
	 * Finds the window that contains parent; a Dialog becomes the owner through the Dialog
	 * constructor, and any other window is cast to Frame, so the parent must sit in one of these
	 * two window types.
	 */
	public static AlarmExportDialog create(Component parent, Vector<SystemEvent> all_alarms) {
		GUI_Utilities guiUtil = new GUI_Utilities();

		Window parentWindow = guiUtil.getWindowForComponent(parent);
		
		if (parentWindow instanceof Dialog) {
			return new AlarmExportDialog((Dialog) parentWindow, all_alarms);
		} else  {
			return new AlarmExportDialog((Frame) parentWindow, all_alarms);
		}

	}
	
	/**
	 * Reports true once OK was clicked, even if the export stopped early on a file error.
	 */
	public boolean isOkPressed() {
		return _isOkPressed;
	}
	
	private AlarmExportDialog(Frame parentFrame, Vector<SystemEvent> all_alarms) {
		super(parentFrame, str_TITLE);
        jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().AlarmExportDialog_HS);
        _alarms = all_alarms;
		
		// jbInit adds btnOK and btnCancel, which exist only after childInitEnterAndEscBehavior has
		// run, so that hook must have been called before this point.
		init();
	}

	private AlarmExportDialog(Dialog parentDialog, Vector<SystemEvent> all_alarms) {
		super(parentDialog, str_TITLE);
        jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().AlarmExportDialog_HS);
        _alarms = all_alarms;
		
		init();
	}

	/**
	 * Creates the 'OK' and 'Cancel' buttons and registers them for the
	 * Enter and Esc key handling of this dialog.
	 */
	@Override
	public void childInitEnterAndEscBehavior() {
		
        btnOK = new JButton(ApplicationMessages.getString("CommonText.OK")); 
        btnCancel = new JButton(ApplicationMessages.getString("CommonText.Cancel")); 
        super.parentInitEnterAndEscBehavior(btnOK, btnCancel);
		
	}
	
	/**
	 * If building the layout throws, the exception is printed and the dialog is neither centered
	 * nor shown.
	 */
	private void init() {
		try {
			jbInit();
			CenterFrame.CenterThisComponent(this);
			this.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() {
		
		this.setMinimumSize(new Dimension(400,180));
		
		this.setLayout(new GridBagLayout());
		
		_lblExportInstructions.setText(ApplicationMessages.getString("AlarmExportDialog.exportAlarmsInstructions")); 
		
		_lblEventFile.setText(ApplicationMessages.getString("EventExportDialog.lblEventFile")); 
		
		_btnBrowseButton.setText(ApplicationMessages.getString("EventExportDialog.btnBrowseButton")); 
		
		// Grid of four columns: the help button is at the top right in row 0, the instructions in
		// row 1, and the file label, path field and browse button in row 2. OK and Cancel sit at
		// the far left and right of row 4, and row 3 stays empty. Only the instructions and the
		// path field have weightx 1.0, so they take up any extra width.
		this.add(jButtonHelp, 		new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(_lblExportInstructions, 			new GridBagConstraints(0, 1, 2, 1, 1.0,	0.0,
						GridBagConstraints.NORTHWEST, 
						GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 5, 5), 0, 0));
		this.add(_lblEventFile, 		new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(_txtEventFileField, 		new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(_btnBrowseButton, 		new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(btnOK,  new GridBagConstraints(0, 4, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
                0, 0));
		this.add(btnCancel,  new GridBagConstraints(3, 4, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
                0, 0));
		
	    // The flag is set before the export runs, and the dialog is disposed whatever the export
	    // outcome, so an error message can appear while the dialog closes.
	    btnOK.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(final ActionEvent e) {
	        	_isOkPressed = true;
	        	_btnOK_actionPerformed();
	            AlarmExportDialog.this.dispose();
	        }
	    });
	    
	    btnCancel.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(final ActionEvent e) {
	            AlarmExportDialog.this.dispose();
	        }
	    });

	    _btnBrowseButton.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(final ActionEvent e) {
	        	_btnFileBrowse_actionPerformed();
	        }
	    });

	}
	
	/**
	 * Runs the steps in order. If the file cannot be created, nothing is opened and nothing needs
	 * closing. If the header fails, the open file is closed. A failing row only shows its own
	 * warning, because writeData's result is ignored and the loop goes on with the next alarm.
	 */
	private void _btnOK_actionPerformed() {
		if( ! createOpenFile())
			return;
		
		if( ! createHeader()) {
			closeFile();
			return;
		}
		
		for (SystemEvent systemEvent : _alarms) {
			writeData(systemEvent);
		}
		
		closeFile();
	}
	
    /**
     * Close sits in a finally block, so it runs even when flush throws. An exception from either
     * step shows a warning naming the file path over the main dashboard.
     */
    private void closeFile() {
    	try {
	        if( _writer != null)
	        {
	        	try {
	        		_writer.flush();
	        	}
	        	finally {
	        		_writer.close();
	        	}
	        }
    	}
    	catch(Exception ex) {
    		String msg = 
    			ApplicationMessages.getFormattedHtmlStringWithoutTags(
    					"EventExportDialog.closeFileError", new Object[]
    			                                                       {_eventFile.getAbsolutePath()});

     		new GUI_ErrorDialog().ShowErrorDlg(PerformanceDashboard.getMainDashboard(), msg, 
     				JOptionPane.WARNING_MESSAGE, true,  GUI_ErrorDialog.HardBreakType.Html);
     		ex.printStackTrace();
    	}
    }

	/**
	 * Passes the default path and a .csv filter to FileUtils.handleSaveFile. Its callbacks store
	 * the folder the user browsed to and send the chosen file to handleLogFile for checking.
	 */
	private void _btnFileBrowse_actionPerformed() {

		String defaultFilename = getDefaultEventFileName();

		FileUtils.handleSaveFile(_strCurrentFolder, defaultFilename, new String[]{".csv" }, str_TITLE, str_BROWSE_BUTTON_TEXT, MasterComponent.getMasterComponent(), new FileUtils.SaveFile() {
			public void setCurrentFolder(String currentFolder) {
				_strCurrentFolder = currentFolder;
			}

			public void handleSaveFile(File file) {
				AlarmExportDialog.this.handleLogFile(file);
			}
		});

	}
	
	private String getDefaultEventFileName() {
		String defaultFilename;
		
		if( _strCurrentFolder == null) {
			JFileChooser chooser = new JFileChooser();
			
	        _strCurrentFolder = chooser.getCurrentDirectory().getAbsolutePath();
		}
		
		// Uses a locale-independent timestamp so the default name does not depend on the user's
		// locale settings.
		String date = 
			FormattedCalendar.fromCalendar(new GregorianCalendar()).toLocaleIndependentString();
		
		// Spaces, colons and slashes in the formatted name become underscores so that it is a
		// single valid file name; for example "a b:c/d" becomes "a_b_c_d".
		defaultFilename = 
			UserLocaleMessageFormat.format(ApplicationMessages.getString("EventExportDialog.filenameFormat"), 
					new Object[]{"Export","Alarms", date}).replace(' ', '_').replace(':', '_').replace('/', '_');
		
		defaultFilename = _strCurrentFolder + File.separator + defaultFilename;
		return defaultFilename;
	}
	
	/**
	 * Accepts only files whose extension matches ".csv" in any letter case. An existing file is
	 * refused with an error, and _eventFile and the text field keep their previous values.
	 */
	private void handleLogFile(File file) {
		if( FileUtils.getExtension(file).equalsIgnoreCase(".csv")) {
	 		if(file != null)
	 		{
		        if( file.exists() ) {
					new GUI_ErrorDialog().ShowErrorDlg(
							MasterComponent.getMasterComponent(),
							ApplicationMessages.getFormattedString("EventExportDialog.eventFileExistsError", new Object[]{file.getAbsolutePath()}),
							JOptionPane.ERROR_MESSAGE, true,  GUI_ErrorDialog.HardBreakType.Html); 
					return;
		        } 
		        
		        _eventFile = file;
		
		        _txtEventFileField.setText(_eventFile.getAbsolutePath());
	 		}
		}
		else {
			new GUI_ErrorDialog().ShowErrorDlg(
					MasterComponent.getMasterComponent(),
					ApplicationMessages.getString("EventExportDialog.invalidFileTypeError"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
    /**
     * Takes the path from the text field rather than from the browsed file, so a hand-typed path
     * is used too. An existing file is refused here a second time, because the path may have been
     * typed or the file may have appeared after browsing.
     */
    private boolean createOpenFile() {
    	
    	try {
    		String filename = _txtEventFileField.getText();
    		
	    	_eventFile = new File(filename);
	    	
	    	if( _eventFile.exists()) {
	    		String msg = 
	    			ApplicationMessages.getFormattedHtmlStringWithoutTags(
	    					"EventExportDialog.fileExistsError", new Object[]
	    			                                                       {_eventFile.getAbsolutePath()});

	     		new GUI_ErrorDialog().ShowErrorDlg(AlarmExportDialog.this, msg, 
	     				JOptionPane.WARNING_MESSAGE, true,  GUI_ErrorDialog.HardBreakType.Html);
	     		
	    		return false;
	    	}
	     	
	    	// The result of createNewFile is not checked; the FileWriter opens the new file either
	    	// way.
	    	_eventFile.createNewFile();
	
       		_writer = new BufferedWriter( new FileWriter(_eventFile) );
    	}
    	catch(Exception ex) {
    		String msg = 
    			ApplicationMessages.getFormattedHtmlStringWithoutTags(
    					"EventExportDialog.createFileError", new Object[]
    			                                                       {_eventFile.getAbsolutePath()});

    		new GUI_ErrorDialog().ShowErrorDlg(AlarmExportDialog.this, msg, 
     				JOptionPane.WARNING_MESSAGE, true,  GUI_ErrorDialog.HardBreakType.Html);
    		ex.printStackTrace();
    		return false;
    	}
    	
    	return true;
    }
    
	/**
	 * Separates fields. Every field, including the last one, is followed by this separator, so
	 * each line ends with a trailing comma.
	 */
	private static final String str_COMMA = ",";
	/**
	 * Writes twelve fields in the same order as the twelve header titles in createHeader. Only the
	 * verbose message has its commas replaced; the other fields are written as they are. Flushing
	 * after each row keeps rows already written on disk if a later row fails.
	 */
	private boolean writeData(SystemEvent event) {
		
    	try {
			_writer.write(event.getSeverityLevel().toString());
    		_writer.write(str_COMMA);
    		_writer.write(event.getTimestampFormatted());
    		_writer.write(str_COMMA);
    		_writer.write(event.getExportGmtTimestampFormatted());
    		_writer.write(str_COMMA);
    		_writer.write(event.getEventIdAndSymbol());
    		_writer.write(str_COMMA);
    		// Commas in the message would split the column, so "disk full, retry" is written as
    		// "disk full; retry".
    		_writer.write(event.getVerboseMessage().replace(',', ';'));
    		_writer.write(str_COMMA);
    		_writer.write(event.getObjectTypeDisplayString());
    		_writer.write(str_COMMA);
    		_writer.write(event.getObject());
    		_writer.write(str_COMMA);
			_writer.write(event.getComponent());
    		_writer.write(str_COMMA);
    		_writer.write(event.getCluster());
    		_writer.write(str_COMMA);
    		_writer.write(event.getManagementGroup());
    		_writer.write(str_COMMA);
			_writer.write(event.getHostname());
    		_writer.write(str_COMMA);
    		_writer.write(event.getSource());
    		_writer.write(str_COMMA);
    		_writer.newLine();
    		_writer.flush();
    		
    	}
    	catch(Exception ex) {
    		String msg = 
    			ApplicationMessages.getFormattedHtmlStringWithoutTags(
    					"EventExportDialog.updateFileError", new Object[]
    			                                                       {_eventFile.getAbsolutePath()});

     		new GUI_ErrorDialog().ShowErrorDlg(AlarmExportDialog.this, msg, 
     				JOptionPane.WARNING_MESSAGE, true,  GUI_ErrorDialog.HardBreakType.Html);
     		ex.printStackTrace();
    		return false;
    	}
    	
    	return true;

	}
	
	/**
	 * Must run after createOpenFile and before any writeData call. The localized column titles
	 * match writeData's field order one for one, and the row is flushed so a header-only file is
	 * complete on disk.
	 */
	private boolean createHeader() {

    	try {
    		_writer.write(ApplicationMessages.getString("EventTable.columnNameSeverity"));
    		_writer.write(str_COMMA);
    		_writer.write(ApplicationMessages.getString("EventTable.columnNameDateTime"));
    		_writer.write(str_COMMA);
    		_writer.write(ApplicationMessages.getString("EventExportDialog.gmtDateTime"));
    		_writer.write(str_COMMA);
    		_writer.write(ApplicationMessages.getString("EventTable.columnNameEvent"));
    		_writer.write(str_COMMA);
    		_writer.write(ApplicationMessages.getString("EventTable.columnNameMessage"));
    		_writer.write(str_COMMA);
    		_writer.write(ApplicationMessages.getString("EventTable.columnNameType"));
    		_writer.write(str_COMMA);
    		_writer.write(ApplicationMessages.getString("EventTable.columnNameName"));
    		_writer.write(str_COMMA);
    		_writer.write(ApplicationMessages.getString("EventTable.columnNameComponent"));
    		_writer.write(str_COMMA);
    		_writer.write(ApplicationMessages.getString("EventTable.columnNameCluster"));
    		_writer.write(str_COMMA);
    		_writer.write(ApplicationMessages.getString("EventTable.columnNameManagementGroup"));
    		_writer.write(str_COMMA);
    		_writer.write(ApplicationMessages.getString("EventTable.columnNameHostname"));
    		_writer.write(str_COMMA);
    		_writer.write(ApplicationMessages.getString("EventTable.columnNameSource"));
    		_writer.write(str_COMMA);
    		_writer.newLine();
    		_writer.flush();
    	}
    	catch(Exception ex) {
    		String msg = 
    			ApplicationMessages.getFormattedHtmlStringWithoutTags(
    					"EventExportDialog.updateFileError", new Object[]
    			                                                       {_eventFile.getAbsolutePath()});

     		new GUI_ErrorDialog().ShowErrorDlg(AlarmExportDialog.this, msg, 
     				JOptionPane.WARNING_MESSAGE, true,  GUI_ErrorDialog.HardBreakType.Html);
     		ex.printStackTrace();
    		return false;
    	}
    	
    	return true;
    }
}
