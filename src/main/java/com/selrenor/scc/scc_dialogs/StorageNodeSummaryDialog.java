/*
 * Shows a resizable table with one row per storage node, built from the shared HydraDataModel, and
 * can export the displayed text to a CSV file. Every cell of a row holds the same unique_Id_Base,
 * carrying a system ID and a serial number, and the inner renderer chooses each cell's text from
 * its column index by looking up the device and its system's data, showing an underlined login
 * prompt wherever the node is not logged in. Clicking a cell runs checkLoggedIn, which logs in and
 * then reloads the rows through setAllValuesInThisPanel. Export runs exportSummaryData,
 * handleSummaryFile and writeSummaryFile, which reuses the renderer so the file holds what the
 * table shows.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_TimePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.framework.FileUtils;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.nsmConfigGUI.UpdateCommMode;
import com.selrenor.scc.performance.PerformanceDashboard;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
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
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class StorageNodeSummaryDialog extends CancelOpOnClose_dialog implements updatePanel_interface
{
	private static final long serialVersionUID = 6229291829224226872L;

	private LhnHelpBtn	jButtonHelp;
	private JLabel lblStorageNodeSummary;

	/**
	 * Column indexes into columnNames and into each row array; the renderer, the click handler and
	 * the sorter setup all branch on these, so the order here must match the order of the header
	 * strings built in both constructors (27 columns, 0 to 26).
	 */
	private static final int iColumnHostname = 0;
	private static final int iColumnIpAddress = 1;
	private static final int iColumnModel = 2;
	private static final int iColumnCoupletName = 3;
	private static final int iColumnAssociatedSys = 4;
	private static final int iColumnAssociatedIp = 5;
	private static final int iColumnSite = 6;
	private static final int iColumnCluster = 7;
	private static final int iColumnRaidStatus = 8;
	private static final int iColumnRaidConfig = 9;
	private static final int iColumnUsableSpace = 10;
	private static final int iColumnRawSpace = 11;
	private static final int iColumnSoftwareVersion = 12;
	private static final int iColumnMgmtGroup = 13;
	private static final int iColumnManager = 14;
	private static final int iColumnSpecialManager = 15;
	private static final int iColumnSanIqInterface = 16;
	private static final int iColumnBond = 17;
	private static final int iColumnBondType = 18;
	private static final int iColumnNetMask = 19;
	private static final int iColumnGateway = 20;
	private static final int iColumnFrameSize = 21;
	private static final int iColumnSpeed = 22;
	private static final int iColumnDuplex = 23;
	private static final int iColumnDNS = 24;
	private static final int iColumnCommunicationList = 25;
	private static final int iColumnTimezone = 26;
	
	/**
	 * Couplet name, associated system and associated system IP are the columns the table may hide;
	 * jbInit passes this list both to setHideableColumns and to changeHideableColumnsVisibility.
	 */
	public static Integer[] hideableColumns = new Integer[]{ new Integer(iColumnCoupletName), new Integer(iColumnAssociatedSys), new Integer(iColumnAssociatedIp) };
	
	/**
	 * Label above the table; setAllValuesInThisPanel replaces its text with a node count after
	 * every reload.
	 */
	private JLabel	lblNodes;					// summary table
	private LHN_ScrollPane	jScrollPane1;
	/**
	 * Localized header strings, one per column index above; the CSV header row is written from
	 * this array rather than from the table.
	 */
	private String[] columnNames;
	private LHN_Table jTable1Nodes; // summary table

	private JLabel	lblDateTime;
	
	/**
	 * File picked in the save dialog, set by handleSummaryFile and opened by createOpenFile.
	 */
	private File _summaryFile;
	/**
	 * Static, so the last folder chosen in the save dialog is shared by every instance of this
	 * dialog and offered again on the next export.
	 */
	private static String _strCurrentFolder;
	/**
	 * Opened by createOpenFile, written by the header and data writers, and flushed and closed by
	 * closeFile.
	 */
	private BufferedWriter _writer;
	/**
	 * Set only after every export step succeeds; the export button's listener reads it to decide
	 * whether to close the dialog.
	 */
	private boolean _exportedSummary;
	
	private JButton jButton_export;
	private JButton jButton_close;
	
	/**
	 * Picks the constructor matching the window that contains parent: a Dialog owner if that
	 * window is a Dialog, otherwise the window is cast to Frame.
	 */
	public static StorageNodeSummaryDialog create( Component parent, String strTitle) {
    	GUI_Utilities util = new GUI_Utilities();
    	Window parentWindow = util.getWindowForComponent(parent);
    	if (parentWindow instanceof Dialog) {
    		return new StorageNodeSummaryDialog((Dialog) parentWindow, strTitle );
    	}
    	return new StorageNodeSummaryDialog((Frame) parentWindow, strTitle );
	}

	/**
	 * Builds the components and header strings, then calls init, which lays out, fills and shows
	 * the dialog before the constructor returns.
	 */
	public StorageNodeSummaryDialog(Dialog owner, String strTitle) {
	    super(owner, strTitle );
	    LhnJavaHelpStrings.getLhnJavaHelpStrings();
	    jButtonHelp = new LhnHelpBtn("SystemSummary");
	  	lblStorageNodeSummary = new JLabel();
	  	lblNodes = new JLabel();		// summary table
	  	jScrollPane1 = new LHN_ScrollPane();
	  	columnNames = new String[] {
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.hostnameColumn"), 
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.ipAddressColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.modelColumn"),
	  					ApplicationMessages.getString("NsmModuleTable.coupletNameColumn"),
	  					ApplicationMessages.getString("NsmModuleTable.associatedSystemColumn"),
	  					ApplicationMessages.getString("NsmModuleTable.associatedSystemIPColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.siteColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.clusterColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.raidStatusColumn"), 
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.raidConfigurationColumn"), 
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.usableSpaceColumn"), 
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.rawSpaceColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.softwareVersionColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.managementGroupColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.managerColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.specialManagerColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.sanIQinterfaceColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.bondColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.bondTypeColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.netmaskColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.gatewayColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.frameSizeColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.speedMethodColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.duplexMethodColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.dnsColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.commListColumn"),
	  					ApplicationMessages.getString("StorageNodeSummaryDialog.timeZoneColumn"),
	  	};
	  	// The LHN_Table is built from columnNames, so its column count and order follow the
	  	// iColumn constants.
	  	jTable1Nodes = new LHN_Table(columnNames, true, null);	// summary table configured in jbInit()
	  	lblDateTime = new JLabel();
	  	init();
	  }

	  /**
	   * Same setup as the Dialog-owner constructor, differing only in the owner type passed to the
	   * superclass.
	   */
	  public StorageNodeSummaryDialog(Frame owner, String strTitle) {
		    super( owner, strTitle );
		    LhnJavaHelpStrings.getLhnJavaHelpStrings();
		    jButtonHelp = new LhnHelpBtn("SystemSummary");
		  	lblStorageNodeSummary = new JLabel();
		  	lblNodes = new JLabel();		// summary table
		  	jScrollPane1 = new LHN_ScrollPane();
		  	columnNames = new String[] {
							ApplicationMessages.getString("StorageNodeSummaryDialog.hostnameColumn"), 
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.ipAddressColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.modelColumn"),
		  					ApplicationMessages.getString("NsmModuleTable.coupletNameColumn"),
		  					ApplicationMessages.getString("NsmModuleTable.associatedSystemColumn"),
		  					ApplicationMessages.getString("NsmModuleTable.associatedSystemIPColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.siteColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.clusterColumn"),
							ApplicationMessages.getString("StorageNodeSummaryDialog.raidStatusColumn"), 
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.raidConfigurationColumn"), 
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.usableSpaceColumn"), 
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.rawSpaceColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.softwareVersionColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.managementGroupColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.managerColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.specialManagerColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.sanIQinterfaceColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.bondColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.bondTypeColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.netmaskColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.gatewayColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.frameSizeColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.speedMethodColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.duplexMethodColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.dnsColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.commListColumn"),
		  					ApplicationMessages.getString("StorageNodeSummaryDialog.timeZoneColumn"),
		  	};
		  	jTable1Nodes = new LHN_Table(columnNames, true, null);	// summary table configured in jbInit()
		  	lblDateTime = new JLabel();
		  	init();
		  }

	/**
   * Builds, fills and shows the dialog
   */
  private void init()
  {
    try
    {
      // Layout must exist before setAllValuesInThisPanel adds rows, and the window is centred only
      // after its size is set so the centring uses the 600x400 size.
      jbInit();
    	  //Use preferred size of 600x400
    	  this.setSize(new Dimension( 600, 400 ) );
    	  this.setResizable(true);
    	  setAllValuesInThisPanel();
      CenterFrame.CenterThisComponent(this);
      setVisible(true);
    }
    catch (Exception e)
    {
      // Any exception during setup is reported through SCC rather than thrown from the
      // constructor, so a failed build can leave the dialog unshown.
      SCC.DisplayAndWriteException(e);
    }

  }
  
  /**
   * The export and close buttons are created only here and handed to the parent class for Enter
   * and Esc handling; jbInit sets their text and listeners, so it depends on this having run
   * first.
   */
  public void childInitEnterAndEscBehavior() {
	  jButton_export = new JButton();
	  jButton_close = new JButton();
	  parentInitEnterAndEscBehavior(jButton_export, jButton_close);
  }

  /**
   * Component initialization
   */
  private void jbInit()
  {
	  setLayout(new GridBagLayout());
	  lblNodes.setText(ApplicationMessages.getString("StorageNodeSummaryDialog.nodesLabelText"));	// summary table label
	  lblStorageNodeSummary.setText(this.getTitle());
	  lblStorageNodeSummary.setFont( LhnLookAndFeel.getBold_16() );
	  jScrollPane1.getViewport().add(jTable1Nodes, null);	// summary table added to scrollpane
	  // Auto resize is off so 27 columns keep their widths and the scroll pane scrolls sideways;
	  // the resize listener below spreads spare width itself.
	  jTable1Nodes.setAutoResizeMode( JTable.AUTO_RESIZE_OFF);
	  
	  // Cells hold unique_Id_Base objects rather than text, so the software version column gets a
	  // comparator supplied by TableSorter for sorting.
	  jTable1Nodes.setSortingComparator(iColumnSoftwareVersion, TableSorter.getSoftwareVersionComparator(false));
	  for(int i =0; i<jTable1Nodes.getColumnCount(); i++){
		  // Every column uses the same renderer, because a cell's text is worked out from its
		  // column index and not from the value it holds.
		  jTable1Nodes.getColumnModel().getColumn(i).setCellRenderer(new StorageNodeTableRenderer());
		  jTable1Nodes.getColumnModel().getColumn(i).setPreferredWidth(80);
	  }
	  jTable1Nodes.setHideableColumns( new ArrayList<Integer>( Arrays.asList(hideableColumns) ) );
	  jTable1Nodes.changeHideableColumnsVisibility(true, new ArrayList<Integer>(Arrays.asList(hideableColumns)) );


	  jTable1Nodes.addMouseListener( new MouseAdapter() {
		  public void mouseClicked( MouseEvent me ) {
			  	// Any click goes to checkLoggedIn, which ignores the click unless a row is
			  	// selected and the column is one that can show the login prompt.
			  	checkLoggedIn();
		  }
	  } );
	  
	  // The timestamp is taken once when the dialog is built and is not refreshed when rows are
	  // reloaded.
	  FormattedCalendar formattedDateTime = FormattedCalendar.fromCalendar( new GregorianCalendar() );
	  String strDateTime = formattedDateTime.toString();
	  lblDateTime.setText(strDateTime);
	  
	  jButton_export.setText(ApplicationMessages.getString("StorageNodeSummaryDialog.exportButtonText"));
	  jButton_close.setText(ApplicationMessages.getString("CommonText.Close"));
	  
	//Add components to dialog
	  // help button
	  add (jButtonHelp,
			  new GridBagConstraints(1, 0, 1, 1, 0., 0., GridBagConstraints.NORTHEAST,
					  GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	  // title
		add(lblStorageNodeSummary, new GridBagConstraints(0, 0, 2, 1, 0.0,
														  0.0, GridBagConstraints.CENTER,
														  GridBagConstraints.NONE,
														  new Insets(5, 5, 5, 5),
														  0, 0));
		// lblNodes
		add(lblNodes,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 5), 0, 0));
		// summary table
		add(jScrollPane1, new GridBagConstraints(0, 3, 2, 2, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(1, 5, 3, 5), 0, 0));

		// lblDateTime
		add(lblDateTime, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(1, 3, 3, 2), 0, 0));

		// jButton_export, at location (0, 6, 1, 1)
		add(jButton_export, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 4, 5, 5), 0, 0));

		// jButton_close, at location (1, 6, 2, 1)
		add(jButton_close, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 4), 0, 0));	 
		
		jButton_export.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// exportSummaryData shows the save dialog and, through its callback, may write the
				// file; on any failure _exportedSummary stays false and the dialog stays open.
				exportSummaryData();
				//If we exported a system summary, close this dialog
				if(_exportedSummary) {
					dispose();
				}
			}
		});
		
		jButton_close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		
		// System Detail Table adjust columns to table view area
		jScrollPane1.addComponentListener( new ComponentAdapter() {
		    public void componentResized(ComponentEvent e){
		        // Extra viewport width is shared equally among the visible columns. Example: view
		        // 2700 px, 27 columns of 80 px make 2160 px, so extra = 540 / 27 = 20 and each
		        // column's preferred width becomes 100; any remainder from the integer division is
		        // left unused, and nothing changes when the table is already wider than the view.
		        int viewWidth  = jScrollPane1.getViewportBorderBounds().width;
		        int tableWidth  = 0;
		        for (int col=0;col<jTable1Nodes.getColumnCount();col++){
		        	tableWidth += jTable1Nodes.getColumnModel().getColumn(col).getWidth();
		        }
		        if (tableWidth < viewWidth){
		        	// there is extra room
		        	int extra = (viewWidth - tableWidth) / jTable1Nodes.getColumnCount();
		        	for (int col=0;col<jTable1Nodes.getColumnCount();col++){
		        		jTable1Nodes.getColumnModel().getColumn(col).setPreferredWidth(
		        				jTable1Nodes.getColumnModel().getColumn(col).getWidth() + extra
		        		);
		        	}
		        }
		        
		    }
		} );
  }
  
  /**
   * The suggested name includes the current folder, and FileUtils gets a callback that stores the
   * folder the user chose and passes the chosen file on to handleSummaryFile.
   */
  private void exportSummaryData() {
	  String suggestedFileName = getDefaultExportFileName();
	  
	  FileUtils.handleSaveFile(	_strCurrentFolder,
	  							suggestedFileName,
	  							new String[]{ ".csv" },
	  							getTitle(),
	  							ApplicationMessages.getString("StorageNodeSummaryDialog.Export"),
	  							MasterComponent.getMasterComponent(),
	  							new FileUtils.SaveFile() {
									public void setCurrentFolder( String strFolder ) { _strCurrentFolder = strFolder; }
									public void handleSaveFile( File fileToSave ) { handleSummaryFile(fileToSave); }
	  							} );
  }
  
  /**
   * Opens _writer on a new file and returns true; returns false after showing a warning when the
   * file already exists or cannot be created or opened, and callers stop the export on false.
   */
  private boolean createOpenFile() { 
	  if(_summaryFile == null){
		  String msg = ApplicationMessages.getFormattedHtmlStringWithoutTags("StorageNodeSummaryDialog.fileCreationError", new Object[] { _summaryFile.getAbsolutePath() });
		  GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
		  errDlg.ShowErrorDlg(this, msg, JOptionPane.WARNING_MESSAGE,true, GUI_ErrorDialog.HardBreakType.Html);
		  return false;
	  }
	  try {
		  // A file that already exists is refused instead of being overwritten.
		  if(_summaryFile.exists()){
			  String msg = ApplicationMessages.getFormattedHtmlStringWithoutTags("StorageNodeSummaryDialog.fileExistsError", new Object[] { _summaryFile.getAbsolutePath() });
			  GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
			  errDlg.ShowErrorDlg(this, msg, JOptionPane.WARNING_MESSAGE,true, GUI_ErrorDialog.HardBreakType.Html);				
			  return false;
		  }
		  _summaryFile.createNewFile();
		  _writer = new BufferedWriter(new FileWriter(_summaryFile));
		  return true;
	  }catch(Exception e){
		  // Any exception from creating or opening the file is reported with the disk-space
		  // message, and the method falls through to return false.
		  String msg = ApplicationMessages.getFormattedHtmlStringWithoutTags("StorageNodeSummaryDialog.fileCreationDiskSpaceError", new Object[] { _summaryFile.getAbsolutePath() });
		  GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
		  errDlg.ShowErrorDlg(PerformanceDashboard.getMainDashboard(), msg, JOptionPane.WARNING_MESSAGE,true, GUI_ErrorDialog.HardBreakType.Html);				
		  e.printStackTrace();
	  }
	  return false;
  }
  
  /**
   * Flushes and closes the writer if one was opened; returns false only when flushing or closing
   * throws.
   */
  private boolean closeFile() {
	  try {
		  if (_writer != null){
			  _writer.flush();
			  _writer.close();
		  }
		  return true;
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  return false;
  }
  
  /**
   * Builds the full path offered in the save dialog: the remembered folder, or the file chooser's
   * default directory on first use, plus a localized name containing the current date and time.
   */
  private String getDefaultExportFileName() {
	  if(_strCurrentFolder == null) {
		  JFileChooser fc = new JFileChooser();
		  _strCurrentFolder = fc.getCurrentDirectory().getAbsolutePath();
	  }
	  FormattedCalendar formattedDateTime = FormattedCalendar.fromCalendar( new GregorianCalendar() );
	  String strDateTime = formattedDateTime.toString();
	  String strTemp = ApplicationMessages.getFormattedString("StorageNodeSummaryDialog.defaultFilename", new Object[] { strDateTime });
	  // Three character codes in the formatted name are each replaced by the same replacement
	  // character, so date and time separators do not end up in the file name.
	  String strFileName = strTemp.replace((char)32, (char)95);
	  strFileName = strFileName.replace((char)58, (char)95);
	  strFileName = strFileName.replace((char)47, (char)95);
	  return (_strCurrentFolder + File.separator + strFileName);
  }
  
  /**
   * Accepts only a file whose extension matches ".csv" ignoring case and which does not yet exist;
   * otherwise it shows an error and returns without writing.
   */
  private void handleSummaryFile(File summaryFile) {
	  if(FileUtils.getExtension( summaryFile ).equalsIgnoreCase( ".csv" ) ) {
		if(summaryFile != null){
			if(summaryFile.exists()){
				GUI_ErrorDialog error = new GUI_ErrorDialog();
				error.ShowErrorDlg( MasterComponent.getMasterComponent(), ApplicationMessages.getFormattedHtmlStringWithoutTags("StorageNodeSummaryDialog.summaryFileExistsError", new Object[] { summaryFile.getAbsolutePath() }), JOptionPane.ERROR_MESSAGE,true, GUI_ErrorDialog.HardBreakType.Html );
				return;
			}
		}else{
			return;
		}
		// The chosen file is stored before writing because createOpenFile reads it from the field.
		_summaryFile = summaryFile;
		writeSummaryFile();
	} else {
		GUI_ErrorDialog error = new GUI_ErrorDialog();
		error.ShowErrorDlg( MasterComponent.getMasterComponent(), ApplicationMessages.getString("StorageNodeSummaryDialog.invalidFileError"), JOptionPane.ERROR_MESSAGE);
	}
}
  
  /**
   * Runs open, header, data and close in order, stopping at the first step that fails; only a full
   * run sets _exportedSummary.
   */
  private void writeSummaryFile() {
	  if(!createOpenFile()) {
		  return;
	  }
	  if(!writeSummaryHeader()) {
		  return;
	  }
	  if(!writeSummaryData()) {
		  return;
	  }
	  closeFile();
	  _exportedSummary = true;
  }
  
  /**
   * Joins all header strings left to right with the localized list pattern, so for headers A, B, C
   * the line is pattern(pattern(A, B), C); one line is written whether or not any rows exist.
   */
  private boolean writeSummaryHeader() {
	  try {
		  String strLine = "";
		  for(int iColumn = 0; iColumn < columnNames.length; iColumn++) {
			  if(iColumn == 0) {
				  strLine = columnNames[iColumn];
			  } else {
				  strLine = ApplicationMessages.getFormattedString("StorageNodeSummaryDialog.summaryList", new Object[] { strLine, columnNames[iColumn] });
			  }
		  }
		  _writer.write(strLine);
		  _writer.newLine();
		  _writer.flush();
	  } catch (Exception e) {
		  e.printStackTrace();
		  return false;
	  }
	  return true;
  }
  
  /**
   * Writes one line per table row, taking each cell's text from a fresh renderer so the file
   * matches what is displayed, including the login prompt text where data is not loaded.
   */
  private boolean writeSummaryData() {
	  try {
		  StorageNodeTableRenderer renderer = new StorageNodeTableRenderer();
		  for(int iRow = 0; iRow < jTable1Nodes.getRowCount(); iRow++) {
			  String strRow = "";
			  for(int iColumn = 0; iColumn < jTable1Nodes.getColumnCount(); iColumn++) {
				  Object value = jTable1Nodes.getValueAt(iRow, iColumn);
				  // Cells are rendered as unselected and unfocused so selection styling plays no
				  // part in the exported text.
				  JLabel label = (JLabel) renderer.getTableCellRendererComponent(jTable1Nodes, value
						  , false, false, iRow, iColumn);
				  if(label != null) {
					  String strCell = label.getText();
					  // The renderer sets null text for blank cells, which becomes an empty field
					  // here.
					  if(strCell == null) {
						  strCell = "";
					  }
					  // Cells are not quoted, so commas in a value, as in a RAID configuration or a
					  // list of addresses, are turned into semicolons to keep each value in its column.
					  strCell = GUI_ErrorDialog.removeHtmlFormatting(strCell).replace(',', ';');
					  if(iColumn == 0) {
						  strRow = strCell;
					  } else {
						  // Fields are joined with the same list pattern as the header, in the
						  // same left fold.
						  strRow = ApplicationMessages.getFormattedString("StorageNodeSummaryDialog.summaryList", new Object[] { strRow, strCell });
					  }
				  }
			  }
			  _writer.write(strRow);
			  _writer.newLine();
			  _writer.flush();
		  }
	  } catch (Exception e) {
		  e.printStackTrace();
		  return false;
	  }
	  return true;
  }
  
  /**
   * Handles a click on the table: if the clicked column can show the login prompt, logs in to the
   * row's system and node when needed, then reloads and repaints the table.
   */
  private void checkLoggedIn(){
	  		 	
	    if ( jTable1Nodes.getSelectedRows().length == 0 ) // nothing selected
	      return;

	    int row = jTable1Nodes.getSelectedRow();
	    int col = jTable1Nodes.getSelectedColumn();
	    // if were NOT clicking on one of the selectable columns, do nothing
	    if ( col == iColumnHostname || col == iColumnIpAddress || col == iColumnMgmtGroup )
	      return;

	    // log in to the selected node's system and the node itself
	    // in case that is needed to see this data value
	    String sysId = ( (unique_Id_Base) ( (DefaultTableModel) ( jTable1Nodes.getModel()
	                                                           ) ).getValueAt( row, col ) ).systemID;
	    systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel( sysId );
	    // The system login is tried only when a model exists for the ID and is not logged in; if
	    // that login fails the node login and the reload are skipped.
	    if ( sysIdModel != null )
	      if ( !sysIdModel.isLoggedIn() )
	      {
	        if ( !dataBaseActions.getdataBaseActions().loginToSystem( sysId, this ) )
	          return;
	      }
	    String sn = ( (unique_Id_Base) ( (DefaultTableModel) ( jTable1Nodes.getModel()
                ) ).getValueAt( row, col ) ).serialNum;
	    // The node itself is logged in by serial number after the system login.
	    dataBaseActions.getdataBaseActions().ensureLoggedIn( sn, this );

	    // Rows are rebuilt so the renderer sees the new logged-in state; the saved selection is
	    // restored inside that call.
	    setAllValuesInThisPanel();
	    jTable1Nodes.repaint();
	  
  }
  
  /*
   * Reloads the table rows; called from init() and after logging in from the table.
   */
  public void setAllValuesInThisPanel()
  {
 // store the current selection, to be restored after the data model is reloaded
    RememberListSelection rememberedSelection = new RememberListSelection( jTable1Nodes );

    ( (DefaultTableModel) ( jTable1Nodes.getModel() ) ).setRowCount( 0 );

    // one row per device of each system, keyed by serial number
    for ( String systemID : HydraDataModel.getOurDataModel().getSystemIdList() )
    {
      // Each serial number listed for the system becomes one row carrying that system ID.
      ArrayList<String> devices = HydraDataModel.getOurDataModel().getDeviceListForSystemId( systemID );
      for( int j = 0; j<devices.size(); j++){
    	  String str = devices.get(j);
    	  unique_Id_Base unique = new unique_Id_Base("",systemID,str);
    	  // One reference per column (27 entries); the renderer reads the serial number and system
    	  // ID from whichever column it draws, so this count must match the column count.
    	  unique_Id_Base[] currInfo =
    	  {
    		  unique, unique, unique, unique, unique, unique, unique, unique, unique, unique, unique,
    		  unique, unique, unique, unique, unique,unique, unique, unique, unique, unique,
    		  unique, unique, unique, unique, unique, unique
    	  };
    	  ( (DefaultTableModel) jTable1Nodes.getModel() ).addRow( currInfo );
      }
    }

    // A second pass adds a row for every device not in a management group, with an empty system
    // ID, so unassigned nodes also appear.
    int deviceCount = HydraDataModel.getOurDataModel().GetNumberOfDevices();
    for ( int i = 0; i < deviceCount; i++ )
    {
      CNUSDevice dev = HydraDataModel.getOurDataModel().GetDevice( i );
      if ( !dev.isInManagementGroup() )
      {

        dev.getHDR_NetworkPanel(this).getNicList();

		// The empty system ID makes the management group column show the available-systems label
		// for this row through the renderer's device branch.
		unique_Id_Base unique = new unique_Id_Base("","",dev.getSerialNumber());
  	  unique_Id_Base[] currInfo =
  	  {
  		  unique, unique, unique, unique, unique, unique, unique, unique, unique, unique, unique,
  		  unique, unique, unique, unique, unique,unique, unique, unique, unique, unique,
  		  unique, unique, unique, unique, unique, unique
  	  };
  	  ( (DefaultTableModel) jTable1Nodes.getModel() ).addRow( currInfo );
      }
    }

    // update the label that tells how many nodes are in the table
    lblNodes.setText( ApplicationMessages.getFormattedString("StorageNodeSummaryDialog.rowOfNodes", new Object[] { deviceCount }) );

    // Restores the selection taken before the rows were cleared.
    rememberedSelection.reselectRows( jTable1Nodes );
  	} // end setAllVaulesInThisPanel
  
  
  /**
   * Works out every cell's text from the column index and the unique_Id_Base in the cell, looking
   * the device up by serial number; where a node is not logged in it shows the login prompt in the
   * table's hyperlink color, which checkLoggedIn responds to when clicked.
   */
  private class StorageNodeTableRenderer extends DefaultHtmlTableCellRenderer {
	  

	private static final long serialVersionUID = -972847750996639647L;

	public StorageNodeTableRenderer() {
	  }

	  // class StorageNodeTableRenderer method
	  public Component getTableCellRendererComponent(
	    JTable table,
	    Object value,
	    boolean isSelected,
	    boolean hasFocus,
	    int iTableRow,
	    int iTableColumn )
	  {
	    // The base renderer prepares the label first; this method then overrides its color, icon
	    // and text.
	    JLabel codd = (JLabel)super.getTableCellRendererComponent( table, value, isSelected,
	                                                               hasFocus, iTableRow, iTableColumn );

	    // A null value keeps the base renderer's output unchanged.
	    if(value == null)
	    	return codd;
	    
	    // Columns whose branch sets no text, for example most network columns when no device
	    // object exists, end up showing this not-applicable text.
	    String strText = ApplicationMessages.getString("CommonText.notApplicable"); // Default value for cells not filled below
	    // Underlined HTML prompt used by every column that needs a logged-in node.
	    String strLoginPrompt = "<html><div style=\"font-weight:normal\"><u>" + ApplicationMessages.getString("CommonText.LogInToView") + "</u></div></html>";

	    // Color is reset for each cell because the same label is reused and a prompt cell earlier
	    // may have set the hyperlink color.
	    codd.setForeground( Color.BLACK ); // The normal text color
	    unique_Id_Base unique = (unique_Id_Base)value;
	    // A null device means the node is known only from its system's lists; several columns
	    // branch on that.
	    CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(unique.serialNum);
	    
	    if ( iTableColumn == iColumnHostname )
    	{
	    	if(device != null){
	    		strText = device.getHostname();
	    	}else{
	    		// Without a device object the hostname cell shows the node type with an
	    		// identifier: the store address when the system's global data has a store for this
	    		// serial, otherwise the serial number, using a different message when StringUtils
	    		// reports five ':' characters in it.
	    		String strHostnameWithLabel = null;
			  	String nodeType = null;
			  	if(HydraDataModel.getOurDataModel().isFailoverManager(unique.serialNum)){
			  		nodeType = ApplicationMessages.getString("StorageNodeTableRenderer.failoverManager");
     		} else {
     			nodeType = ApplicationMessages.getString("StorageNodeTableRenderer.storageNode");
     		}
			  
  		  if(StringUtils.isCharacterCountMatch(unique.serialNum,':',5)){
  			  systemIdDataModel sModel = HydraDataModel.getOurDataModel().getSystemIdModel(unique.systemID);
  			  if(sModel != null && sModel.getGlobal() != null ){
  				  
  				  Store store = sModel.getGlobal().getStoreBySn(unique.serialNum);
  				  if(store != null){
			  			strHostnameWithLabel = ApplicationMessages.getFormattedString("StorageNodeTableRenderer.ipAddress", new Object[] { nodeType, store.getStoreAddress() });
			  		}else{
			  			strHostnameWithLabel = ApplicationMessages.getFormattedString("StorageNodeTableRenderer.macAddress", new Object[] { nodeType, unique.serialNum });
			  		}
  			  }else{
  				  strHostnameWithLabel = ApplicationMessages.getFormattedString("StorageNodeTableRenderer.macAddress", new Object[] { nodeType, unique.serialNum });
  			  }
  		  }else{
  			  strHostnameWithLabel = ApplicationMessages.getFormattedString("StorageNodeTableRenderer.serialNumberFormat", new Object[] { nodeType, unique.serialNum });
  		  }
  		  strText = strHostnameWithLabel;
	    	}
	    	// The icon is chosen from the serial number whether or not a device object exists.
	    	codd.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(unique.serialNum) );
    	}
	    else if ( iTableColumn == iColumnIpAddress)
	    {
	    	if(device != null){
	    		strText = device.getConnectionAddress();
	    	}
	    }
	    else if ( iTableColumn == iColumnModel )
	    {	
	    	if(device != null && device.moduleIsLogedIn()) {
	    		strText = device.getDisplayMarketingModelName();
	    	}else{
  	    	// Model, site, cluster, RAID, space, version and manager columns all treat a missing
  	    	// device like a device that is not logged in and show the prompt.
  	    	codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ));
  	    	strText = strLoginPrompt;
	    	}
	    }
	    else if ( iTableColumn == iColumnCoupletName ){
	    	// Couplet name and the two associated columns are worked out by CoupletUtilities from
	    	// the serial number and system ID, with or without a device object and without any
	    	// login check.
	    	strText = CoupletUtilities.getCoupletName(unique.serialNum, unique.systemID, true);
	    }
	    else if ( iTableColumn == iColumnAssociatedSys ){
		    	strText = CoupletUtilities.getAssociatedString(device, unique.systemID, unique.serialNum, true);
	    }
	    else if ( iTableColumn == iColumnAssociatedIp ){
	    	strText = CoupletUtilities.getAssociatedString(device, unique.systemID, unique.serialNum, false);
	    }
	    else if ( iTableColumn == iColumnSite )
	    {
			if(device != null && device.moduleIsLogedIn()) {
				Site s = device.getSite(true);
				if(s!=null){
					strText = s.getSiteName();
				}else{
					// A logged-in node with no site shows an italic localized unassigned label.
					strText = UserLocaleMessageFormat.format("<html><i>{0}</i></html>", new Object[] { ApplicationMessages.getString("StorageNodeTableRenderer.unassigned") });
				}
			}
			else{
	    	codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
	    	strText = strLoginPrompt;
			}
	    }
	    else if ( iTableColumn == iColumnCluster )
	    {
			if(device != null && device.moduleIsLogedIn()){
				// Only nodes in a management group that are not failover managers are searched
				// for; other logged-in nodes get an empty cluster cell.
				if(device.isInManagementGroup() && !device.isFailoverManager()) {
					//it would be better if there was a function to sort all the stores in a cluster again
					//maybe CoupletUtilities might do
					systemIdDataModel sModel = HydraDataModel.getOurDataModel().getSystemIdModel(unique.systemID);
					if(sModel != null && sModel.getGlobal() != null){
						Cluster[] clusterList = sModel.getGlobal().getClusters();
						if(clusterList != null){
							strText = ""; //stays empty unless a cluster holding this node is found
		    				// Each cluster's stores are compared to this device by NSM serial
		    				// number; the labelled break stops at the first cluster holding the
		    				// node, so a node listed in two clusters shows only the first.
		    				outer: for(Cluster cluster : clusterList){
		    					Cluster.Store[] allStores = cluster.getStores();
		    					for(Cluster.Store store : allStores){
				    				String serial = sModel.getGlobal().getStore(store.getStore()).getNsmSN().toString();
				    				if(serial.equals(device.getSerialNumber())){
				    				    strText = cluster.getNameIdName().toString();
				    					break outer;
				    				}
		    					}
		    				}
						}
					}
	    		}else{
	    			strText = "";
	    		}
			}else {
				codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
				strText = strLoginPrompt;
			}
	    }
	    else if ( iTableColumn == iColumnRaidStatus )
	    {
			if(device != null && device.moduleIsLogedIn()){
				// Failover managers get an empty RAID status, and also empty RAID configuration,
				// usable space and raw space.
				if(!device.isFailoverManager()){
	    			strText = device.getRAIDStatus().getDisplayString();
				}else{
					strText = "";
				}
			}else{
				codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
				strText = strLoginPrompt;
			}
	    }
	    else if ( iTableColumn == iColumnRaidConfig )
	    {
			if(device != null && device.moduleIsLogedIn()){
				if(!device.isFailoverManager()){
	    			strText = device.getRAIDConfig().GetDisplayString();
				} else {
					strText = "";
				}
			}else{
				codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
				strText = strLoginPrompt;
			}
	    }
	    else if ( iTableColumn == iColumnUsableSpace )
	    {
			if(device != null && device.moduleIsLogedIn()){
				if(!device.isFailoverManager()){
	    			systemIdDataModel sModel = HydraDataModel.getOurDataModel().getSystemIdModel(unique.systemID);
					if(sModel != null && sModel.getGlobal() != null){
						Store[] stores = new Store[0];
						// Stores for this serial number come from the system's global data; when
						// none are found the cell keeps the not-applicable text.
						Store[] s = sModel.getGlobal().getFirstOrInLayoutStoresBySn(device.getSerialNumber());
						if(s.length > 0){
							strText = SpaceAndTierUtilities.getStoresUsableSpaceWithTiers(s,sModel);
						}
					}else{
						strText = "";
					}
				} else {
					strText = "";
				}
			}else{
				codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
				strText = strLoginPrompt;
			}
	    }
	    else if ( iTableColumn == iColumnRawSpace )
	    {
			if(device != null && device.moduleIsLogedIn()){
				if(!device.isFailoverManager() ){
	    			// Double.compare treats NaN as equal to NaN, so a NaN raw space skips
	    			// formatting and leaves the not-applicable text.
	    			double iRawSpace = SpaceAndTierUtilities.getRawSpace(this,device);
	    			if(Double.compare(iRawSpace, Double.NaN) != 0){
	    				// Bytes are shown in the largest fitting unit, followed by the per-tier
	    				// breakdown when that string is not empty.
	    				strText =  new UnitConversion().fromBytesToLargestUnits( iRawSpace, null ).toString();
		    			String rawSpaceByTier = SpaceAndTierUtilities.getRawSpaceByTierString(this,device);
		    			if(!StringUtils.isEmpty(rawSpaceByTier)) {
		    				strText += " " + rawSpaceByTier;
		    			}
	    			}
				} else {
					strText = "";
				} 
			}else{
				codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
				strText = strLoginPrompt;
			}
	    }
	    else if ( iTableColumn == iColumnSoftwareVersion )
	    {
			if(device != null && device.moduleIsLogedIn())
				strText = device.getNsmSoftwareVersion();
			else{
				codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
				strText = strLoginPrompt;
			}
	    }
	    else if ( iTableColumn == iColumnMgmtGroup )
	    {
	    	// Always retrievable with no prompting. A row with no device object shows the group
	    	// whose list holds its node.
	    	if(device == null || device.isInManagementGroup()){
	    		if(unique.systemID !=null && unique.systemID.length() > 0 ){
	    			strText = unique.systemID;
	    		}else{
	    			strText = "";
	    		}
	    	} else {
	    		strText = ApplicationMessages.getString("StorageNodeSummaryDialog.availableSystemsFolder");
	    	}
	    }
	    else if ( iTableColumn == iColumnManager )
	    {
			if(device != null && device.moduleIsLogedIn()){
				// Manager status comes from a static helper keyed by serial number and system ID.
				strText = systemIdDataModel.getManagerStatusString(unique.serialNum, false, unique.systemID).getStr();
			}else{
				codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
				strText = strLoginPrompt;
			}
	    }
	    else if ( iTableColumn == iColumnSpecialManager ) {
			if(device != null && device.moduleIsLogedIn()){
				// For failover managers the manager status is shown, and for other nodes the
				// virtual manager status; in both cases a status matching NORMAL or YES ignoring
				// case and outer spaces is replaced by a localized Failover or Virtual label.
				if(HydraDataModel.getOurDataModel().isFailoverManager(unique.serialNum)) {
					strText = systemIdDataModel.getManagerStatusString(unique.serialNum, false, unique.systemID).getStr();
					if(strText.trim().equalsIgnoreCase(systemIdDataModel.NORMAL) ||
						strText.trim().equalsIgnoreCase(systemIdDataModel.YES)){
						strText = new StringAndColor(ApplicationMessages.getString("StorageNodeTableRenderer.Failover")).getStr();
					}
				} else {
					strText = systemIdDataModel.getVirtualManagerStatusString(unique.serialNum, false, unique.systemID).getStr();
					if(strText.trim().equalsIgnoreCase(systemIdDataModel.NORMAL) ||
						strText.trim().equalsIgnoreCase(systemIdDataModel.YES)){
						strText = new StringAndColor(ApplicationMessages.getString("StorageNodeTableRenderer.Virtual")).getStr();
					}
				}
			}else{
				codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
				strText = strLoginPrompt;
			}
	    }
	    else if ( iTableColumn == iColumnSanIqInterface ) {
			if(device != null){
				if(device.moduleIsLogedIn()){
					// Network columns read the device's network panel data, and only when a device
					// object exists; with no device they keep the not-applicable text.
					ArrayList<Info_Network> nics = device.getHDR_NetworkPanel(this).getNicList();
					// Uses the first top-level interface flagged primary; a device with none shows
					// an empty interface cell.
					Info_Network primaryInterface = getPrimaryInterface(nics);
					if(primaryInterface != null){
						strText = primaryInterface.getInterfaceName();
					}else{
						strText = "";
					}
				}else{
					codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
					strText = strLoginPrompt;
				}
			}
	    }
	    else if ( iTableColumn == iColumnBond ) {
			if(device != null){
				if(device.moduleIsLogedIn()){
					
					// find the name of the top-level interface whose type is a bond type
					ArrayList<String> bondTypes = new ArrayList<String>();
					// A null bond-type list is treated as empty, so no interface matches and the
					// cell becomes empty.
					ArrayList<String> types = device.getHDR_NetworkPanel(this).getBondList();
					if(types != null){
						bondTypes = types;
					}
					
					ArrayList<Info_Network> nics = device.getHDR_NetworkPanel(this).getNicList();
					if(nics != null){
						String bondParent = "";
						// The loop runs to the end, so if several top-level interfaces have bond
						// types the last one in the list is shown.
						for(int i=0; i<nics.size(); i++){
							Info_Network iNet = nics.get(i);
							if(iNet.getParentName().equals("NULL")){
								String type = iNet.getInterfaceType();
								if(bondTypes.contains(type)){
									bondParent = iNet.getInterfaceName();
								}
							}
						}
						strText = bondParent;
					}
				}else{
					codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
					strText = strLoginPrompt;
				}
			}
	    }
	    else if ( iTableColumn == iColumnBondType ) {
			if(device != null){
				if(device.moduleIsLogedIn()){
					
					// find the type of the top-level interface whose type is a bond type
					ArrayList<String> bondTypes = new ArrayList<String>();
					ArrayList<String> types = device.getHDR_NetworkPanel(this).getBondList();
					if(types != null){
						bondTypes = types;
					}
					
					// Same search as the bond column, but keeps the matching interface's type
					// instead of its name; again the last match wins.
					ArrayList<Info_Network> nics = device.getHDR_NetworkPanel(this).getNicList();
					if(nics != null){
						String bondType = "";
						for(int i=0; i<nics.size(); i++){
							Info_Network iNet = nics.get(i);
							if(iNet.getParentName().equals("NULL")){
								String type = iNet.getInterfaceType();
								if(bondTypes.contains(type)){
									bondType = iNet.getInterfaceType();
								}
							}
						}
						strText = bondType;
					}
					
				}else{
					codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
					strText = strLoginPrompt;
				}
			}
	    } else
	    if ( iTableColumn == iColumnNetMask ) {
			if(device != null){
				if(device.moduleIsLogedIn()){
					ArrayList<Info_Network> nics = device.getHDR_NetworkPanel(this).getNicList();
					if(nics != null){
						// With no primary interface the netmask is empty, which the final check
						// turns into null text.
						Info_Network primaryInterface = getPrimaryInterface(nics);
						if(primaryInterface != null){
							strText = primaryInterface.getSMask();
						}else{
							strText = "";
						}
					}
				}else{
					codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
					strText = strLoginPrompt;
				}
			}
	    }
	    else if ( iTableColumn == iColumnGateway ) {
			if(device != null){
				if(device.moduleIsLogedIn()){
					ArrayList<Info_Network> nics = device.getHDR_NetworkPanel(this).getNicList();
					if(nics != null){
						Info_Network primaryInterface = getPrimaryInterface(nics);
						if(primaryInterface != null){
							strText = primaryInterface.getSGateway();
						}else{
							strText = "";
						}
					}
				}else{
					codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
					strText = strLoginPrompt;
				}
			}
	    }
	    else if ( iTableColumn == iColumnFrameSize ) {
			if(device != null){
				if(device.moduleIsLogedIn()){
					ArrayList<Info_Network> nics = device.getHDR_NetworkPanel(this).getNicList();
					if(nics != null){
						Info_Network primaryInterface = getPrimaryInterface(nics);
						if(primaryInterface != null){
							// A primary interface that is the parent of other interfaces shows
							// "---" for frame size, speed and duplex; a disabled interface shows
							// an empty cell.
							if(Info_Network.isParent(primaryInterface.getInterfaceName(),nics)){
								strText = "---";
							}else {
								if (primaryInterface.getIMode().equals("disabled")){
									strText = "";
								}else{
									strText = primaryInterface.getCurrentFrameSizeDisplayString();
								}
							}
						}
					}
				}else{
					codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
					strText = strLoginPrompt;
				}
			}
	    }
	    else if ( iTableColumn == iColumnSpeed ) {
			if(device != null){
				if(device.moduleIsLogedIn()){
					ArrayList<Info_Network> nics = device.getHDR_NetworkPanel(this).getNicList();
					if(nics != null){
						Info_Network primaryInterface = getPrimaryInterface(nics);
						if(primaryInterface != null){
							if(Info_Network.isParent(primaryInterface.getInterfaceName(),nics)){
								strText = "---";
							}else {
								if (primaryInterface.getIMode().equals("disabled")){
									strText = "";
								}else{
									// Speed value and method are combined by a localized pattern,
									// as are duplex value and method in the next column.
									strText = ApplicationMessages.getFormattedString("StorageNodeTableRenderer.interfaceSpeed", new Object[] { primaryInterface.getSpeedVal(), primaryInterface.getSpeedMethod() });
								}
							}
						}
					}
				}else{
					codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
					strText = strLoginPrompt;
				}
			}
	    }
	    else if ( iTableColumn == iColumnDuplex ) {
			if(device != null){
				if(device.moduleIsLogedIn()){
					ArrayList<Info_Network> nics = device.getHDR_NetworkPanel(this).getNicList();
					if(nics != null){
						Info_Network primaryInterface = getPrimaryInterface(nics);
						if(primaryInterface != null){
							if(Info_Network.isParent(primaryInterface.getInterfaceName(),nics)){
								strText = "---";
							}else {
								if (primaryInterface.getIMode().equals("disabled")){
									strText = "";
								}else{
									strText = ApplicationMessages.getFormattedString("StorageNodeTableRenderer.interfaceDuplex", new Object[] { primaryInterface.getDuplexVal(), primaryInterface.getDuplexMethod() });
								}
							}
						}
					}
				}else{
					codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
					strText = strLoginPrompt;
				}
			}
	    }
	    else if ( iTableColumn == iColumnDNS ) {
			if(device != null){
				if(device.moduleIsLogedIn()){
					// Servers are joined left to right with the localized DNS list pattern; an
					// empty list yields an empty string and so a blank cell.
					ArrayList<String> dns = device.getHDR_NetworkPanel(this).getDNSServerList();
					if(dns != null){
						String dnsStr = "";
						for(int i=0; i<dns.size();i++){
							String selectedDns = dns.get(i);
							if(i==0){
								dnsStr = selectedDns;
							}else{
								dnsStr = ApplicationMessages.getFormattedString("StorageNodeTableRenderer.dnsList",new Object[]{dnsStr,selectedDns});
							}
						}
						strText = dnsStr;
					}
				}else{
					codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
					strText = strLoginPrompt;
				}
			}
	    }
	    else if ( iTableColumn == iColumnCommunicationList ) {
			if(device != null){
				if(device.moduleIsLogedIn()){
					// Only management group members get a communication list; the secondary buffer
					// filled by UpdateCommMode is split on "/" and rejoined, so "a/b/c" becomes
					// pattern(pattern(a, b), c).
					if(device.isInManagementGroup()){
						StringBuffer primary = new StringBuffer();
						StringBuffer secondary = new StringBuffer();
						UpdateCommMode.getSpecificNSMUdpOptions(this,device,primary,secondary);
						StringTokenizer strTok = new StringTokenizer(secondary.toString() , "/");
						String allIps = "";
						if(strTok.hasMoreTokens()){
							allIps = strTok.nextToken();
							while(strTok.hasMoreTokens()){
								allIps = ApplicationMessages.getFormattedString("StorageNodeTableRenderer.ipList",new Object[]{allIps,strTok.nextToken()});
							}
							strText = allIps;
						}else{
							strText = "";
						}
					}else{
						strText = "";
					}
				}else{
					codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
					strText = strLoginPrompt;
				}
			}
	    }
	    else if ( iTableColumn == iColumnTimezone ) {
			if(device != null){
				if(device.moduleIsLogedIn()){
					// A null time panel leaves the not-applicable text.
					GUIDataRetriever_TimePanel tPanel = device.getHDR_TimePanel(this);
					if(tPanel != null){
						String tzStr = tPanel.getTimeZone();
						strText = tzStr;								
					}
				}else{
					codd.setForeground( ( (LHN_Table)table ).getHyperlinkColor( iTableRow, iTableColumn ) );
					strText = strLoginPrompt;
				}
			}
	    }
	    
		// Text that is empty or only whitespace after HTML is stripped is set to null, so a cell
		// holding only empty markup shows nothing and exports as an empty field.
		if(GUI_ErrorDialog.removeHtmlFormatting(strText != null ? strText : "" ).trim().length() == 0) {
			strText = null; // Don't bother with html if the final text is empty
		}
		codd.setText(strText);
	    return ( codd );
	  } // class StorageNodeTableRenderer method

	  }// class StorageNodeTableRenderer

	/**
	 * Returns the first interface whose parent name is "NULL" and which is flagged primary, in
	 * list order; returns null for a null list or when no top-level interface is primary, and
	 * several renderer columns then keep an empty or not-applicable cell.
	 */
	private Info_Network getPrimaryInterface(ArrayList<Info_Network> nics) {
		if(nics != null){
			for(int i=0; i<nics.size(); i++){
				Info_Network iNet = nics.get(i);
				if(iNet.getParentName().equals("NULL")){
					if(iNet.isIsPrimary()){
						return iNet;
					}
				}
			}
		}
		return null;
	}
}
