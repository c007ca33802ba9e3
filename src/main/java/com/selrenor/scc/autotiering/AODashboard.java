/*
 * Shows AO statistics for one object as a graph, a table and a toolbar inside a Swing panel, with
 * a task menu underneath. Data models are cached in a static map shared by every instance, keyed
 * by getModelKey, so the main dashboard and any detached window for the same key display the same
 * model object. setAllValuesInThisPanel picks or restores the model, brings back persisted export
 * logs, refreshes the view, and then auto-pauses or restores every cached monitor and export
 * according to whether its system has a global model. Models push samples through
 * statisticsUpdated, and timer or export state changes are forwarded through the main dashboard to
 * its toolbar and to the matching detached window. Settings and export state are serialized into a
 * .storage_system folder under the user's home directory.
 */
package com.selrenor.scc.autotiering;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.TimeZoneChangeListener;
import com.selrenor.Hardware_API.Utilities.TimeZoneEvent;
import com.selrenor.Hardware_API.Utilities.TimeZoneUtilities;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.framework.FileUtils;
import com.selrenor.scc.lhn_wizard.HyperLink_Base;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ProgressBar;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.performance.DashboardWindow;
import com.selrenor.scc.performance.EditLineProperties;
import com.selrenor.scc.performance.EditTimePropertiesDialog;
import com.selrenor.scc.performance.LogExportDialog;
import com.selrenor.scc.performance.PerfDashboard;
import com.selrenor.scc.performance.PerfDataModel;
import com.selrenor.scc.performance.PerformanceGraph;
import com.selrenor.scc.performance.PerformanceInterval;
import com.selrenor.scc.performance.PerformanceLine;
import com.selrenor.scc.performance.PerformanceLogExport;
import com.selrenor.scc.performance.PerformanceLogExport.LogStatus;
import com.selrenor.scc.performance.PerformanceLogListener;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.PerformanceStatisticsListener;
import com.selrenor.scc.performance.PerformanceTable;
import com.selrenor.scc.performance.StatisticsDetailsDialog;
import com.selrenor.scc.prefs.CmcAOMonitorPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.mainDetails_Panel;
import com.selrenor.scc.scc_display.AOMenu;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

/**
 * A panel built by one of three constructors. The first builds the main dashboard, the second a
 * detached window bound to a given model (window mode), and the third only creates the components,
 * with no layout, model or listeners.
 */
public class AODashboard extends uniqueId_panel implements PerfDashboard, dataModelChangedListener_Interface,
PerformanceStatisticsListener, PerformanceLogListener, TimeZoneChangeListener
{
    private static final long serialVersionUID = 1994226049516665717L;

    /**
     * The help ID is switched to "PerfMonWindow" by the window-mode constructor. addComponents
     * places this button at the right end of the toolbar.
     */
    protected LhnHelpBtn jButtonHelp     = new LhnHelpBtn("PerfMonOverview");
    /** The LOCAL date format Object used to format the Date labels. */
    public static DateFormat   df_LOCAL_DATE_FORMAT   = DateFormat.getTimeInstance(DateFormat.MEDIUM,UserLocale.getInstance().getCurrentLocale());
    /** The GMT date format Object used to format the Date labels. */
    public static final DateFormat   df_GMT_DATE_FORMAT    = DateFormat.getTimeInstance(DateFormat.MEDIUM,UserLocale.getInstance().getCurrentLocale());
    /** The GMT time zone ID. */
    public static final String str_GMT_TIMEZONE = "GMT";
    /** The date format used to name the debug file. */
    protected static final String DEBUG_DATE_FORMAT = "MM-dd-yyyy";
    /** The current data model associated with this dashboard. */
    private PerfDataModel _currentDataModel;
    /**
     * Model cache keyed as "id:systemID:AO". Only getDataModel adds entries, and the line-scale
     * save, timer shutdown and logout checks iterate over every entry.
     */
    private static HashMap<String, AODataModel> _dataModels = new HashMap<String, AODataModel>();
    /**
     * At most one detached window per model key. The graph and log forwarders look here to update
     * the toolbar of a window showing that key.
     */
    private static HashMap<String, DashboardWindow> _dashboardWindows = new HashMap<String, DashboardWindow>();
    /**
     * Export per model key. exportLog may store null for a key whose export failed to build, so
     * each reader checks for null before use.
     */
    public static HashMap<String, PerformanceLogExport> _exportLogs = new HashMap<String, PerformanceLogExport>();
    /** The toolbar used to display common functions and options. */
    private PerformanceToolbar _toolBar;
    /** The chart used to display the data. */
    private PerformanceGraph _graph;
    /** The table used to display the statistics selected to display. */
    private PerformanceTable _table;
    /** Whether the graph view is showing. */
    private boolean _isGraphShowing;
    /**
     * Created by doMenu, which jbInit calls before queuing the focus request that dereferences it.
     */
    private AOMenu _taskMenu;
    /**
     * Attached to the table as its base menu in jbInit.
     */
    private AOMenu _tableMenu;
    /**
     * Static, so the folder last picked in saveImage is reused by every dashboard as the starting
     * folder.
     */
    private static String _strCurrentFolder;
    /**
     * True only in the window-mode constructor, and then refreshView also mirrors its refresh into
     * the main dashboard.
     */
    private boolean _windowMode;
    /**
     * Prefix for every graph title; setTitle appends the cluster name to it.
     */
    private static String str_AO_TITLE = ApplicationMessages.getString("AODashboard.performanceTitle");
    /** The title of this graph. */
    private String _title;
    /**
     * Column delimiter used when the line-scale file is written and read.
     */
    private String _lineScaleDelim;
    private String _lineScaleFileName;
    /**
     * Computed once when the class loads, so it holds the MM-dd-yyyy date of that moment. A
     * session that runs past midnight keeps appending to the first day's file.
     */
    private static String _debugFileName = MessageFormat.format("AOdebug_{0}.txt", getFormattedDate());
    
    /**
     * Opened lazily in append mode by debugPrint. closeDebugLog closes it and sets it back to
     * null.
     */
    private static BufferedWriter debugAOBuffWriter;

    /**
     * Set to true in setAllValuesInThisPanel when a persisted export for this system is restored.
     * Apart from the constructors, nothing in this class sets it back to false.
     */
    private boolean wasExporting;
    
    /**
     * Builds the main dashboard. The toolbar, graph and table are created before the try block
     * because setAllValuesInThisPanel refreshes them before jbInit lays them out. Any exception is
     * shown to the user and leaves a partly built panel.
     */
    public AODashboard(unique_Id_Base ubase)
    {
        super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
        _toolBar = new PerformanceToolbar();
        _graph = new PerformanceGraph(this);
        _table = new PerformanceTable(this);
        _isGraphShowing = true;
        _windowMode = false;
        _title = str_AO_TITLE;
        _lineScaleDelim = ",";
        _lineScaleFileName = "AOlines.txt";
        wasExporting = false;
        // The order matters: the GMT format has to carry its zone before the first refresh picks a
        // date format, and listeners are registered only after the initial load.
        try {
            initGmtDateFormat();
            setAllValuesInThisPanel(ubase.systemID);

            jbInit();
            HydraDataModel.getOurDataModel().addModelChangedListener(this) ;
            TimeZoneUtilities.getInstance().addDefaultTimeZoneChangeListener(this);
        } catch (Exception e) {
            SCC.DisplayAndWriteException(e);
        }
    }
    
    /**
     * Builds a detached-window dashboard. dataModel is stored first, but setAllValuesInThisPanel
     * then sets _currentDataModel again from getDataModel(ubase), which returns the cached entry
     * for the same key when one exists.
     */
    public AODashboard(unique_Id_Base ubase, AODataModel dataModel)
    {
        super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
        _toolBar = new PerformanceToolbar();
        _graph = new PerformanceGraph(this);
        _table = new PerformanceTable(this);
        _isGraphShowing = true;
        _windowMode = false;
        _title = str_AO_TITLE;
        _lineScaleDelim = ",";
        _lineScaleFileName = "AOlines.txt";
        wasExporting = false;

        try {
            _currentDataModel = dataModel;
            initGmtDateFormat();
            
            // Must be set before setAllValuesInThisPanel, because the refresh it triggers checks
            // window mode to decide whether to mirror into the main dashboard.
            _windowMode = true;
            jButtonHelp.setHelpID("PerfMonWindow");
            setAllValuesInThisPanel(ubase.systemID);
            
            HydraDataModel.getOurDataModel().addModelChangedListener(this) ;
            TimeZoneUtilities.getInstance().addDefaultTimeZoneChangeListener(this);

            jbInit();

        } catch (Exception e) {
            SCC.DisplayAndWriteException(e);
        }
    }
    
    /**
     * Builds only the components. _currentDataModel stays null until setUniqueID loads a model,
     * and until then the null-guarded state queries such as isRunning return false.
     */
    public AODashboard(String uniqueIDStr,String systemID,String serialNum)
    {
        super(uniqueIDStr, systemID, serialNum);
        _toolBar = new PerformanceToolbar();
        _graph = new PerformanceGraph(this);
        _table = new PerformanceTable(this);
        _isGraphShowing = true;
        _windowMode = false;
        _title = str_AO_TITLE;
        _lineScaleDelim = ",";
        _lineScaleFileName = "AOlines.txt";
        wasExporting = false;
    }
    
    /**
     * Looks up the cluster AO dashboard held by the master component's main details panel. It
     * returns null when either the master component or its details panel does not exist yet.
     */
    public static AODashboard getMainDashboard() {
        if (MasterComponent.getMasterComponent() == null) {
            return null;
        }
        
        mainDetails_Panel mainDetails = MasterComponent.getMasterComponent().getMainDetails();
        if (mainDetails != null) {
            return mainDetails.getClusterAODashboard();
        }
        return null;
    }
    
    /**
     * Initializes the GMT date format used to format labels.
     */
    protected void initGmtDateFormat()
    {
        // Only the shared format's zone is changed; the local format keeps the default zone.
        TimeZone gmt = TimeZone.getTimeZone(str_GMT_TIMEZONE);
        df_GMT_DATE_FORMAT.setTimeZone(gmt);
    }
    
    public unique_Id_Base getUniqueIdBase() {
        return ubase;
    }
    
    /**
     * Get the current data model associated with this dashboard.
     */
    public PerfDataModel getCurrentDataModel()
    {
        return _currentDataModel;
    }
    
    /**
     * Returns true if either the cached monitor model or the data model of the export running for
     * ubase reports a bad status. Both lookups use the same "id:systemID:AO" key.
     */
    public boolean isStatusBad(unique_Id_Base ubase) {
        if (_dataModels.get(getModelKey(ubase)) != null 
            && _dataModels.get(getModelKey(ubase)).isStatusBad())
        {
            return true;
        } 
        
        if (_exportLogs.get(getModelKey(ubase)) != null 
            && _exportLogs.get(getModelKey(ubase)).getDataModel() != null
            && _exportLogs.get(getModelKey(ubase)).getDataModel().isStatusBad())
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Returns whether the debug log is enabled.
     * 
     * @return Whether the debug log is enabled.
     */
    public static boolean isDebugLogEnabled() 
    {
        // Read from the preference service on every call, so changing the debug preference affects
        // the very next debugPrint.
        return PreferenceService.get().getPreferenceValueAsBoolean(CmcAOMonitorPreference.DEBUG_KEY);
    }
    
    /**
     * Write a message to the debug file if the debug log is enabled.
     * 
     * @param message The message to be written.
     */
    @SuppressWarnings("unused")
    public static void debugPrint(String message) {
        // Each message is written as "time: message" on its own line and flushed at once, so the
        // file is complete even if the application exits abruptly. Failures are printed to
        // standard output and are not rethrown.
        if (!isDebugLogEnabled()) {
            return;
        }
        try {
            // A null file means getDebugFile could not create it; the message is then dropped.
            File file = getDebugFile();
            if (file != null) {
                // Opened only once and kept open. After closeDebugLog sets it to null, the next
                // call reopens the file in append mode.
                if (debugAOBuffWriter == null) {
                    debugAOBuffWriter = new BufferedWriter(new FileWriter(file, true));
                }
                if (debugAOBuffWriter != null) {
                    String time = getFormattedTime() + ": ";
                    debugAOBuffWriter.write(time);
                    debugAOBuffWriter.write(message);
                    debugAOBuffWriter.newLine();
                    debugAOBuffWriter.flush();
                }
            }
        } catch (Exception e) {
            String newline = "\n";
            String str = "An error occurred while writing to the debug file," + newline 
                + "." + newline + "Possible causes include a lack of disk space or an invalid directory or filename.";
            System.out.println(str);
            e.printStackTrace();
        }
    }
    
    /**
     * Get the debug file used to write information to.
     * 
     * @return The debug file.
     */
    private static File getDebugFile() 
    {
        // Builds the path as the user storage directory, plus the platform separator, plus the
        // daily file name. A missing file is created empty, and null is returned if creation
        // throws.
        String backSlash = System.getProperty("file.separator");
        String pathName = SCC.userStorageSystemDir + backSlash + _debugFileName;
        File file = null;
        try {
            file = new File(pathName);
            if (!file.exists()) {
                file.createNewFile();
            }

        } catch (Exception e) {
            String newline = "\n";
            String str = "An error occurred while creating the debug file," + newline 
                + pathName + "." + newline + "Possible causes include a lack of disk space or an invalid directory or filename.";
            System.out.println(str);
            e.printStackTrace();
            file = null;
        }
        return file;
    }
    
    /**
     * Formats the current calendar date to a formatted string.
     * 
     * @return The formatted date.
     */
    public static String getFormattedDate() 
    {        
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // threads here.
        Calendar cal = GregorianCalendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DEBUG_DATE_FORMAT);
        return sdf.format(cal.getTime());  
    }
    
    /**
     * Formats the current calendar time to a formatted string.
     * 
     * @return The formatted time.
     */
    public static String getFormattedTime() 
    {        
        Calendar cal = GregorianCalendar.getInstance();
        // Uses the locale's medium time style, so the result carries the time of day only.
        return df_LOCAL_DATE_FORMAT.format(cal.getTime());
    }
    
    /**
     * Get the table displaying the data.
     * 
     * @return The table displaying the data.
     */
    public JTable getTable()
    {
        return _table.getTable();
    }
    
    public boolean inWindowMode()
    {
        return _windowMode;
    }
    
    /**
     * Only the model flag changes here; the graph switches format at the next refreshDateFormat or
     * applyTime.
     */
    public void setGmtDateFormat(boolean isGmt)
    {
        _currentDataModel.setGmtDateFormat(isGmt);  
    }
    
    public boolean isGmtDateFormat()
    {
        return _currentDataModel.isGmtDateFormat();  
    }
    
    public void setDateFormat(DateFormat dateFormat)
    {
        _graph.setDateFormat(dateFormat);  
    }
    
    public DateFormat getDateFormat()
    {
        return _graph.getDateFormat();  
    }

    /**
     * Lays out a grid with the toolbar in row 0, the graph in rows 1 to 2, the table in rows 3 to
     * 4 and the task menu bar in row 5. Graph and table both have weighty 1.0, so they share extra
     * height equally.
     */
    protected void jbInit()
    {
        this.setName("AOPanel");
        this.setLayout(new GridBagLayout());

        // Minimum sizes keep the graph and table readable when the panel shrinks. The table's
        // preferred size is set equal to its minimum.
        Dimension minGraph = new Dimension(600, 250);
        _graph.setMinimumSize(minGraph);

        Dimension minTable = new Dimension(590, 120);
        _table.setMinimumSize(minTable);
        _table.setPreferredSize(minTable);

        _tableMenu = new AOMenu(this);
        
        ((LHN_Table) _table.getTable()).setBaseMenu(_tableMenu);

        this.add(_toolBar, new GridBagConstraints(0,0,4,1,1.0,0.0,GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.HORIZONTAL,new Insets(0,5,0,5),0,0));
 
        this.add(_graph, new GridBagConstraints(0,1,4,2,1.0,1.0,GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.BOTH,new Insets(5,0,0,0),0,0));

        this.add(_table, new GridBagConstraints(0,3,4,2,1.0,1.0,GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.BOTH,new Insets(0,5,0,5),0,0));

        // Must run before the invokeLater below, because doMenu creates the _taskMenu that the
        // queued runnable focuses.
        doMenu(ubase, this, 0, 5, 2);

        // Deferred to the event queue so focus is requested after the panel has been added and
        // shown.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                //make sure the task menu has the focus 
                _taskMenu.requestFocus();
            }
        });
    }
    
    /**
     * Returns whether or not the graph is currently showing.
     */
    public boolean isGraphShowing()
    {
        // Reads the model rather than _isGraphShowing. The field records what is currently laid
        // out, and refreshView compares the two to relayout when another view of the same model
        // has toggled the graph.
        return _currentDataModel.isGraphShowing();
    }

    /**
     * Shows the graph.
     */
    public void showGraph()
    {
        relayoutGraph(true);
    }
    
    /**
     * Hides the graph.
     */
    public void hideGraph()
    {
        relayoutGraph(false);
    }
    
    /**
     * Removes both the graph and the table and re-adds them in the chosen arrangement. When the
     * graph is hidden, the table alone spans rows 1 to 4 with weighty 2.0. invalidate, validate
     * and repaint are needed because the layout changed after the panel was shown.
     */
    protected void relayoutGraph(boolean showGraph)
    {
        _isGraphShowing = showGraph;
        _currentDataModel.setIsGraphShowing(showGraph);

        remove(_graph);
        remove(_table);

        if(showGraph) {
            this.add(_graph, new GridBagConstraints(0,1,4,2,1.0,1.0,GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.BOTH,new Insets(5,0,0,0),0,0));

            this.add(_table, new GridBagConstraints(0,3,4,2,1.0,1.0,GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.BOTH,new Insets(0,5,0,5),0,0));
        } else {
            this.add(_table, new GridBagConstraints(0,1,4,4,1.0,2.0,GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.BOTH,new Insets(0,5,0,5),0,0));
        }

        invalidate();
        validate();
        repaint();
    }

    /** 
     * This method adds in a menu bar with the adaptive optimization 
     * menu items. 
     * @param ubase        is the object that needs configuration
     * @param mainPanel    the JPanel to add the menu into
     * @param x,y,width The GridBagLayout constraints instance 
     */
    protected void doMenu(unique_Id_Base ubase, JPanel mainPanel, int x, int y, int width)
    {
        // The menu bar and the task menu share the same localized name, taken from the
        // "AOMenu.adaptiveOptimizationTasks" key.
        JMenuBar menuBar = new JMenuBarFontIncrease();
        menuBar.setName(ApplicationMessages.getString("AOMenu.adaptiveOptimizationTasks"));

        _taskMenu = new AOMenu(this);
        _taskMenu.setName(ApplicationMessages.getString("AOMenu.adaptiveOptimizationTasks"));

        menuBar.add(_taskMenu);

        // x, y and width give the grid cell; jbInit passes column 0, row 5, two columns wide.
        mainPanel.add(menuBar,new GridBagConstraints(x,y,width,1,1.0,0.0,GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));
    }

    /**
     * Rebinding to a new object reloads the whole panel through setAllValuesInThisPanel.
     */
    public void setUniqueID(String uniqueIDStr,String systemID,String serialNum)
    {
        super.setUniqueID(uniqueIDStr, systemID,serialNum);
        setAllValuesInThisPanel(systemID);
    }

    /**
     * Change, removal, login and status events all fully reload the panel, which also re-runs the
     * logout checks on every cached model and export.
     */
    public void modelChanged_SystemIdChanged(String systemID)
    {
        setAllValuesInThisPanel(systemID);
    }

    public void modelChanged_SystemIdRemoved(String systemID)
    {
        setAllValuesInThisPanel(systemID);
    }

    public void modelChanged_SystemIdLogin(String systemID)
    {
        setAllValuesInThisPanel(systemID);
    }

    public void modelChanged_SystemStatusChanged(String systemID)
    {
        setAllValuesInThisPanel(systemID);
    }

    /**
     * The remaining model events are received but do nothing here.
     */
    public void modelChanged_SystemStatisticsChanged(String systemID)
    {
        
    }

    public void modelChanged_SystemInfoChanged(String systemID)
    {
    }

    public void modelChanged_NsmAdded(ArrayList<String> nsmNames)
    {
        
    }

    public void modelChanged_NsmChanged(ArrayList<String> nsmNames)
    {
        
    }

    public void modelChanged_NsmRemoved(ArrayList<String> nsmNames)
    {
    }
    
    public void modelChanged_NsmSystemIdChanged(ArrayList<String> nsmNames)
    {
    }
    
    /**
     * Reloads the panel for a system. If that system is logged in and the persisted export map has
     * an export still running for it, every persisted entry whose key has systemID as its middle
     * field is moved into _exportLogs, and ubase is replaced by the base of the last such entry's
     * model. The moved entries are removed and the rest of the map is saved again. Then the
     * monitor model is fetched, given the stat objects and cluster of the restored export model,
     * refreshed, and every cached model and export is checked for logout.
     */
    public void setAllValuesInThisPanel(String systemID)
    {   
        AODataModel oldAOD = null;
        HashMap<String, PerformanceLogExport> exportLogs = readPersistedExportLogs();
        if (exportLogs != null && !exportLogs.isEmpty()) {
            systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
            if (model != null && model.isLoggedIn()
                && wasMGExportingLogs(exportLogs, systemID)) 
            {
                List<String> removeList = new ArrayList<String>();
                for (String log : exportLogs.keySet()) {
                    // Keys have the form "id:systemID:AO", so "X:mg1:AO" splits into ["X", "mg1",
                    // "AO"] and temp[1] is the system ID.
                    String[] temp = log.split(":");
                    if (temp[1].equals(systemID)) {
                        wasExporting = true;
                        _exportLogs.put(log, exportLogs.get(log));
                        oldAOD = (AODataModel)exportLogs.get(log).getDataModel();
                        ubase = oldAOD.getUniqueIdBase(); 
                        removeList.add(log);
                    }
                }
                // Removal happens in a second loop because removing from the key set while
                // iterating over it would throw a ConcurrentModificationException.
                for (String log : removeList) {
                    exportLogs.remove(log);
                }
                // saveExportLogsInfo auto-pauses every exporting entry that remains before writing
                // the map back to disk.
                saveExportLogsInfo(exportLogs);
            }
        }
        
        // An object with no ID, for example one built by the third constructor, leaves the panel
        // without a model.
        if (ubase == null || ubase.getIdString() == null || ubase.getIdString().equals("")) {
            return;
        }
        
        String strNOT_APPLICABLE = ApplicationMessages.getString("CommonText.notApplicable");

        _currentDataModel = getDataModel(ubase);
        // The restored export's model carries the volume, module and server stat objects and the
        // cluster that were in use when the export was saved. They are copied into the live model
        // so monitoring continues with the same selection.
        if (wasExporting && oldAOD != null) {
            _currentDataModel.setVolumeStatObjects(oldAOD.getVolumeStatObjects());
            _currentDataModel.setModuleStatObjects(oldAOD.getModuleStatObjects());
            _currentDataModel.setServerStatObjects(oldAOD.getServerStatObjects());
            ((AODataModel)_currentDataModel).set_cluster(oldAOD.get_cluster());
        }
        
        
        // A cluster name equal to the localized not-applicable text means there is no cluster
        // data. The flag becomes the reset argument, so the graph is cleared and rebuilt only when
        // cluster data is present.
        boolean hasClusterMonitorData = !(strNOT_APPLICABLE.equals(_currentDataModel.getClusterName()));
        refreshView(hasClusterMonitorData);
        
        // Both checks cover every cached entry, not only this panel's, so reloading one system
        // also refreshes the auto-pause state of all others.
        checkAllModelMGsForLogoutDowngrade();
        checkAllExportLogMGsForLogoutDowngrade();
    }
    
    /**
     * For each cached model, a system with no global model (or none at all) is auto-paused, and
     * the main dashboard's toolbar is told. When the global model returns, auto-pause is cleared
     * and the toolbar is set to started or stopped to match the model's running or paused state.
     * The isAutoPaused guards keep repeated calls from pausing or notifying again.
     */
    private void checkAllModelMGsForLogoutDowngrade() {
        if (_dataModels == null) {
            return;
        }
        String key = null;
        for (Iterator<String> iter = _dataModels.keySet().iterator(); iter.hasNext();) {
            key = iter.next();
            AODataModel model = _dataModels.get(key);
            
            if (model == null) {
                continue;
            }
            unique_Id_Base tempBase = model.getUniqueIdBase();
            
            if (tempBase == null) {
                continue;
            }
            systemIdDataModel systemModel = HydraDataModel.getOurDataModel().getSystemIdModel(tempBase.systemID);
            if (systemModel == null || systemModel.getGlobal() == null) {
                if (!model.isAutoPaused()) {
                    debugPrint("Auto pausing adaptive optimization monitor for management group" + tempBase.systemID);
                    model.autoPause();
                    if (getMainDashboard() != null) {
                        getMainDashboard().graphAutoPaused(tempBase);
                    }
                }
            } else {
                // This repeats the negation of the if condition, so it holds whenever this branch
                // runs.
                if (systemModel != null && systemModel.getGlobal() != null) {
                    // Turn off auto-pause 
                    if (model.isAutoPaused()) {
                        debugPrint("Turning off auto pause, restoring adaptive optimization monitor for management group" + tempBase.systemID);
                        model.resetAutoPause();
                        if (model.isRunning()) {
                            getMainDashboard().graphStarted(tempBase);
                        } else if (model.isPaused()) {
                            getMainDashboard().graphStopped(tempBase);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Same logic as the model check, applied to export logs. When an export is restored, it is
     * hooked back onto its model as a statistics listener. A null listener list is rebuilt with
     * the main dashboard as its only listener. The log's current status is then replayed to the
     * main dashboard so its toolbar matches.
     */
    private void checkAllExportLogMGsForLogoutDowngrade() {
        if (_exportLogs == null) {
            return;
        }
        String key = null;
        for (Iterator<String> iter = _exportLogs.keySet().iterator(); iter.hasNext();) {
            key = iter.next();
            PerformanceLogExport log = _exportLogs.get(key);
            
            if (log == null 
                || !(log.getDataModel() instanceof AODataModel)) 
            {
                continue;
            }
            
            AODataModel model = (AODataModel)log.getDataModel();
            
            if (model == null) {
                continue;
            }
            unique_Id_Base tempBase = model.getUniqueIdBase();
            
            if (tempBase == null) {
                continue;
            }
            systemIdDataModel systemModel = HydraDataModel.getOurDataModel().getSystemIdModel(tempBase.systemID);
            if (systemModel == null || systemModel.getGlobal() == null) {
                if (!log.isAutoPaused()) {
                    debugPrint("Auto pausing adaptive optimization export for management group" + tempBase.systemID);
                    log.autoPause();
                    if (getMainDashboard() != null) {
                        getMainDashboard().graphAutoPaused(tempBase);
                    }
                }
            } else {
                if (systemModel != null && systemModel.getGlobal() != null) {
                    // Turn off auto-pause 
                    if (log.isAutoPaused()) {
                        debugPrint("Turning off auto pause, restoring adaptive optimization export for management group" + tempBase.systemID);
                        log.resetAutoPause();
                        // The contains check keeps the log from being registered twice on its
                        // own data model.
                        if (!model._listeners.contains(log)) {
                            model.addStatisticsListener(log);
                        }
                        if (log._listeners == null) {
                            log._listeners = new ArrayList<PerformanceLogListener>();
                            log.addListener(getMainDashboard());
                         }
                        // Each status maps to the forwarder of the same name. Any other status
                        // leaves the toolbar as it is.
                        LogStatus filter = log.getStatus();
                        if (filter == LogStatus.RUNNING) {
                            getMainDashboard().logResumed(tempBase);
                        } else if (filter == LogStatus.PAUSED) {
                            getMainDashboard().logPaused(tempBase);
                        } else if (filter == LogStatus.COMPLETE) {
                            getMainDashboard().logComplete(tempBase);
                        } else if (filter == LogStatus.STOPPED) {
                            getMainDashboard().logStopped(tempBase);
                        } else if (filter == LogStatus.WARNING) {
                            getMainDashboard().logWarning(tempBase);
                        } 
                    }
                }
            }
        }
    }

    /** 
     * Returns the data model for the given object, restoring it from the saved
     * settings or creating a new one if it is not cached yet.
     * @param ubase    the AO object that we are pulling information from 
     */

    private AODataModel getDataModel(unique_Id_Base ubase)
    {
        // On a cache miss, a deserialized model has its runtime links rebound, its samples cleared
        // and its module statistics updated, while a new model is initialized. Either way it is
        // cached, given this dashboard as a listener, started, and has its refused-connection
        // state cleared. A later dashboard that gets the same model from the cache is not
        // registered as a listener here.
        if (ubase == null || ubase.getIdString() == null || ubase.getIdString().equals("")) {
            return null;
        }
        AODataModel model = _dataModels.get(getModelKey(ubase));
        if (model == null) {
            model = (AODataModel)readPersistedSettings(ubase);
            if (model == null) {
                model = new AODataModel(ubase, this);
                model.init();    
            } else {
                model.setValuesFromDeserializedObject(ubase, this);
                model.resetData();
                model.updateModuleStatistics();
            }
            _dataModels.put(getModelKey(ubase), model);
            model.addStatisticsListener(this);
            model.startTimer();
            model.resetConnectionRefused();
        } 

        return model;
    }
    /**
     * Set the title this graph.
     * 
     * @param title
     */
    protected void setTitle(String title)
    {
        // For example, a cluster name "C1" yields the title prefix followed directly by "C1", with
        // no separator added here.
        _title = str_AO_TITLE + title;
        _graph.setTitle(_title);
    }
    
    /**
     * Gets the title this graph.
     * 
     * @return The title of this graph.
     */
    public String getTitle()
    {
        return _title;
    }
    
    protected String getModelKey(unique_Id_Base ubase)
    {
        // For ID "abc" and system "mg1" the key is "abc:mg1:AO". The same key indexes the model,
        // window and export maps and names the settings file.
        return MessageFormat.format("{0}:{1}:AO", ubase.getIdString(), ubase.systemID);
    }
    
    /**
     * Adds new data to the graph.
     * 
     * @param statistics The statistics to add.
     */
    public void statisticsUpdated(unique_Id_Base ubase, ArrayList<PerformanceStatistic> statistics)
    {
        //make sure we got the correct update
        if(_currentDataModel == null || !_currentDataModel.getUniqueIdBase().equals(ubase)) {
            return;
        }
        ArrayList<PerformanceStatistic> stats = new ArrayList<PerformanceStatistic>();
        for(Iterator<PerformanceStatistic> stItr = statistics.iterator(); stItr.hasNext();) {
            PerformanceStatistic stat = stItr.next();
            if (stat.isGraphed()) {
                stats.add(stat);
            }
        }
        refreshView(stats, false);
    }
    
    /**
     * If the graph cannot display a polled statistic, this method will be called.
     * 
     * @param warning The message that should let the user know what statistics cannot be displayed.
     */
    public void statisticsWarning(unique_Id_Base ubase, String warning)
    {
        //make sure we got the correct warning
        if(_currentDataModel == null || !_currentDataModel.getUniqueIdBase().equals(ubase)) {
            return;
        }
        _toolBar.refresh();
    }
    
    /**
     * The toolbar refresh runs first, and it may hide the graph when there are more than 250
     * statistics. The relayout check then catches model-side show or hide changes before the graph
     * and table receive data. In window mode the main dashboard is refreshed too if it shows the
     * same model; its own refresh is not in window mode, so this does not recurse.
     */
    public void refreshView(ArrayList<PerformanceStatistic> statistics, boolean reset)
    {
        _toolBar.refresh();
        setTitle(_currentDataModel.getClusterName());
        refreshDateFormat();
        
        if (_currentDataModel.isGraphShowing() != _isGraphShowing) {
            relayoutGraph(_currentDataModel.isGraphShowing());
        }
        
        _graph.update(statistics, reset);
              
        _table.update(statistics);

        repaint();
        
        if (_windowMode) {
            refreshMainView();
        }
    }
    
    /**
     * Refreshes with every graphed statistic of the model and no reset.
     */
    public void refreshView()
    {
        refreshView(false);
    }
    
    public void refreshView(boolean reset)
    {
        // Nothing is drawn before a model has been loaded.
        if (_currentDataModel == null) {
            return;
        }
        refreshView(_currentDataModel.getGraphedStatistics(), reset);
    }
    
    protected void refreshDateFormat()
    {
        // Recreate the local date format so a changed default time zone is picked up
        df_LOCAL_DATE_FORMAT  = DateFormat.getTimeInstance(DateFormat.MEDIUM,UserLocale.getInstance().getCurrentLocale());
        // The model's GMT flag picks between the shared GMT format and the freshly rebuilt local
        // one.
        if (_currentDataModel.isGmtDateFormat()) {
            _graph.setDateFormat(df_GMT_DATE_FORMAT);
        } else {
            _graph.setDateFormat(df_LOCAL_DATE_FORMAT);
        }
    }
    
    /**
     * Skips the refresh when there is no main dashboard or when the main dashboard is showing a
     * different object than this window.
     */
    protected void refreshMainView()
    {
        AODashboard mainDashboard = getMainDashboard();
        if (mainDashboard == null || _currentDataModel == null) {
            return;
        }
        unique_Id_Base cur_Ubase = _currentDataModel.getUniqueIdBase();
        
        //make sure main panel is showing this panel
        if (mainDashboard.getCurrentDataModel() == null 
            || !cur_Ubase.equals(mainDashboard.getCurrentDataModel().getUniqueIdBase()))
        {
            return;
        }
        mainDashboard.refreshView();
    }
    
    /**
     * Returns the monitoring interval used for this performance graph.
     * 
     * @return The monitoring interval used for this performance graph.
     */
    public PerformanceInterval getMonitoringInterval()
    {
        return _currentDataModel.getMonitoringInterval();
    }
    
    /**
     * Sets the monitoring interval used for this performance graph.
     * 
     * @param interval The monitoring interval used for this performance graph.
     */
    public void setMonitoringInterval(PerformanceInterval interval)
    {
        _currentDataModel.setMonitoringInterval(interval);
    }
    /**
     * Edit the monitoring time period.
     */
    public void editTime()
    {
        // Time and date-format changes are applied only when the dialog reports OK.
        EditTimePropertiesDialog dlg = EditTimePropertiesDialog.create(this, _currentDataModel);
        if (dlg.getOkPressed()) {
            applyTime(dlg.getTimeInterval(), dlg.isGmtDateFormat());
            refreshView();
        }
    }
    
    /**
     * Sets the monitoring time period.
     * 
     * @param interval The time interval.
     */
    public void applyTime(PerformanceInterval interval)
    {
        // Keeps the current GMT setting and changes only the interval.
        applyTime(interval, _currentDataModel.isGmtDateFormat());
    }
    
    /**
     * Sets the monitoring time period.
     * 
     * @param interval The time interval.
     * @param isGmtDateFormat Whether to display the time in GMT.
     */
    public void applyTime(PerformanceInterval interval, boolean isGmtDateFormat)
    {
        // The timer is reset after the interval changes so polling restarts at the new rate. The
        // main dashboard is then told, so its toolbar spinner and unit combo follow;
        // graphTimeChanged sets them with _timeUpdating raised, so this method is not entered
        // again.
        _currentDataModel.setMonitoringInterval(interval);
        _currentDataModel.resetTimer();
        _currentDataModel.setGmtDateFormat(isGmtDateFormat);
        if (isGmtDateFormat) {
            _graph.setDateFormat(df_GMT_DATE_FORMAT);
        } else {
            _graph.setDateFormat(df_LOCAL_DATE_FORMAT);
        }
        getMainDashboard().graphTimeChanged(_currentDataModel.getUniqueIdBase(), interval);
    }
    
    /**
     * The state queries return false while no model is loaded.
     */
    public boolean isRunning()
    {
        if (_currentDataModel == null) {
            return false;
        }
        return _currentDataModel.isRunning();
    }
    
    public boolean isPaused()
    {
        if (_currentDataModel == null) {
            return false;
        }
        return _currentDataModel.isPaused();
    }
    
    public boolean isInitializing()
    {
        if (_currentDataModel == null) {
            return false;
        }
        return _currentDataModel.isInitializing();
    }
    
    public boolean isAutoPaused()
    {
        if (_currentDataModel == null) {
            return false;
        }
        return _currentDataModel.isAutoPaused();
    }
    
    /**
     * Save the line scale properties.
     */
    public void saveLineScaleProperties()
    {
        // Rewrites the whole file from every cached model in turn, because FileWriter is opened
        // without append. Passing true to getLineScaleFile makes sure the file exists before
        // writing.
        try {
            File file = getLineScaleFile(true);
            if (file != null) {
                BufferedWriter buffWriter = new BufferedWriter(new FileWriter(file));
                for (Iterator<String> iter = _dataModels.keySet().iterator(); iter.hasNext();) {
                    AODataModel model = _dataModels.get(iter.next());
                    model.saveLineScaleProperties(buffWriter, _lineScaleDelim);
                }
                buffWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Loads the line scale properties.
     */
    public void loadLineScaleProperties(AODataModel model)
    {
        // Fills a single model from the shared file. The model's own loader is responsible for
        // picking out the lines that belong to it.
        try {
            File file = getLineScaleFile(false);
            if (file != null) {
                BufferedReader buffReader = new BufferedReader(new FileReader(file));
                model.loadLineScaleProperties(buffReader, _lineScaleDelim);
                buffReader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Get the properties file for the line scale.
     * 
     * @param mustExist Whether the file must exist.
     * 
     * @return The line scale file.
     */
    protected File getLineScaleFile(boolean mustExist)
    {
        // createNewFile is called when mustExist is true or the file is absent, and it creates an
        // empty file only when none exists. Any exception is printed and null returned, and both
        // callers skip their work on null.
        String backSlash = System.getProperty("file.separator");
        String pathName = SCC.userStorageSystemDir + backSlash + _lineScaleFileName;
        try {
            File file = new File(pathName);
            if (mustExist || !file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Add a performance statistic.
     */
    public void addStatistic()
    {
        // With 250 or fewer added statistics the graph is shown; with more it is hidden and only
        // the table is used. For example, 300 added statistics hides the graph, and the next
        // toolbar refresh also disables the show or hide button.
        AddPerformanceStatisticDialog dlg = AddPerformanceStatisticDialog.create(this, (AODataModel)_currentDataModel, true, null);
        if (dlg.getOkPressed()) {
            if (dlg.getAddedStatistics().size() <= 250) {
                showGraph();
            } else {
                hideGraph();
            }
            _currentDataModel.addRemoveStatsFromGraph(dlg.getAddedStatistics());
            refreshView();
        }
    }
    /**
     * Delete the performance statistics from the table.
     */
    public void deleteStatistics()
    {
        // Asks for confirmation, with No as the default option; only index 0 (Yes) deletes.
        ArrayList<PerformanceStatistic> selectedStatistics = _table.getSelectedStatistics();
        GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
        
        String statsConfirmMessage
            = PluralMessage.getString("PerformanceDashboard.removeStatisticsConfirm", selectedStatistics.size());
        
        String[] outStr = errDlg.BreakStringIntoArray(statsConfirmMessage);
        String str_YES = ApplicationMessages.getString("CommonText.Yes");
        String str_NO = ApplicationMessages.getString("CommonText.No");
    
        Object[] options = {str_YES, str_NO};
        if(JOptionPane.showOptionDialog( new GUI_Utilities().getWindowForComponent (this)
                                       , outStr, ApplicationMessages.getString("PerformanceDashboard.deleteStatistics")
                                       , JOptionPane.YES_NO_OPTION
                                       , JOptionPane.WARNING_MESSAGE
                                       , null
                                       , options
                                       , options[1]) == 0) {
            // Re-shows the graph only when the count crosses from above 250 to 250 or fewer. For
            // example, 260 before with 15 selected gives 245, so showGraph runs. The new count is
            // estimated from the number selected.
            int countBefore = _currentDataModel.getAllStats().size();
            _currentDataModel.deleteStatistics(selectedStatistics);
            
            if(countBefore > 250 
               && (countBefore - selectedStatistics.size()) <= 250)
            {
                showGraph();
            }
            
            refreshView();
        }
    }
    
    /**
     * Stops polling and tells the main dashboard, which updates its own toolbar and the toolbar of
     * any detached window for this key.
     */
    public void pauseTimer()
    {
        _currentDataModel.stopTimer();
        getMainDashboard().graphStopped(_currentDataModel.getUniqueIdBase());
    }
    
    /**
     * The display-changing actions below all refresh with reset set to true, so the graph is
     * rebuilt from the model instead of extended.
     */
    public void resetToDefaults()
    {
        _currentDataModel.resetToDefaults();
        refreshView(true);
    }
    
    public boolean isDisplayMissingAny()
    {    
        return _currentDataModel.isDisplayMissingAny();
    }
    
    /**
     * Remove all the statistics from the graph display, but keep them in the table.
     */
    public void clearDisplay()
    {
        _currentDataModel.setDisplayedAll(false);
        refreshView(true);
    }
    
    public boolean isDisplayShowingAny()
    {
        return _currentDataModel.isDisplayShowingAny();
    }
    
    /**
     * Add all the statistics to the graph display.
     */
    public void displayAll()
    {
        _currentDataModel.setDisplayedAll(true);
        refreshView(true);
    }
    
    /**
     * Clear all of the samples from the graph and the table.
     */
    public void clearSamples()
    {
        _currentDataModel.resetData();
        refreshView(true);
    }
    
    /**
     * Used by the resume button: the timer is stopped and started again, and the
     * refused-connection state is cleared before the toolbars are told the graph has started.
     */
    public void resetTimer()
    {
        _currentDataModel.stopTimer();
        _currentDataModel.startTimer();
        _currentDataModel.resetConnectionRefused();
        getMainDashboard().graphStarted(_currentDataModel.getUniqueIdBase());
    }
    
    /**
     * Edit the selected performance line properties.
     */
    public void editLineProperties()
    {
        // Each selected statistic is copied with a new PerformanceLine holding the same color,
        // shape, width and style. The dialog therefore edits copies, and the model changes only
        // through editStatistics after OK.
        ArrayList<PerformanceStatistic> selectedStats = _table.getSelectedStatistics();
        ArrayList<PerformanceStatistic> newStats = new ArrayList<PerformanceStatistic>();
        PerformanceLine line;
        
        for(Iterator<PerformanceStatistic> stItr = selectedStats.iterator(); stItr.hasNext();) {
            PerformanceStatistic statistic = stItr.next();
            line = new PerformanceLine(statistic.getLine().getColor(), statistic.getLine().getShape(), 
                                       statistic.getLine().getWidth(), statistic.getLine().getStyle());
            
            newStats.add(PerformanceStatistic.getStatistic(statistic.getInfo(), statistic.getObject(), line, true));
        }

        EditLineProperties dlg = EditLineProperties.create(this, newStats, _currentDataModel);
        if (dlg.getOkPressed()) {
            _currentDataModel.editStatistics(dlg.getEditedStats());
            refreshView();
        }
    }
    
    /**
     * Checks exports for every object, not only this panel's, skipping null entries.
     */
    public boolean isExportingLogs()
    {
        for (String key : _exportLogs.keySet()) {
            PerformanceLogExport log = _exportLogs.get(key);
            if (log == null) {
                continue;
            }
            if (log.isExporting()) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unused")
    public boolean wasMGExportingLogs(HashMap<String, PerformanceLogExport> exportLogs, String systemID) {
        // Looks only at keys whose middle field equals systemID, and returns true as soon as one
        // matching export is still running.
        for (String key : exportLogs.keySet()) {
            String[] temp = new String[0];
            try {
                temp = key.split(":");
            } catch (Exception e) {
                CmcCommFile.get().writeThrowable(e);
            }
            if (temp != null && temp[1].equals(systemID)) {
                PerformanceLogExport log = exportLogs.get(key);
                if (log == null) {
                    continue;
                }
                if (log.isExporting()) {
                    return true;
                }
            } 
        }
        return false;   
    }
    
    /**
     * Every exporting entry is auto-paused before the map is serialized to the AOExportLogs file
     * in the storage directory. setAllValuesInThisPanel later reads that file back to resume
     * exports for a system that logs in again.
     */
    public void saveExportLogsInfo(HashMap<String, PerformanceLogExport> exportLogs) {
        for (String key : exportLogs.keySet()) {
            PerformanceLogExport log = exportLogs.get(key);
            if (log != null && log.isExporting()) {
                log.autoPause();
            }
        }
        
        String fName = null;
        try {
            fName = getExportLogInfoFileName("AOExportLogs");
        } catch(Throwable th) {
            CmcCommFile.get().writeThrowable(th);
        }
        
        ObjectOutputStream out = null;
        try {
            File file = new File(fName);
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(exportLogs);
        } catch (Exception e) {
            CmcCommFile.get().writeThrowable(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch(IOException e) {
                    //ignore
                }
            }
        }
    }
    
    /**
     * After the debug writer is closed it is reset to null, so debugPrint reopens the file.
     */
    public void stopAllDashboards()
    {
        // Stops polling for every cached model, including those shown only in detached windows.
        for (String key : _dataModels.keySet()) {
            AODataModel model = _dataModels.get(key);
            if (model == null) {
                continue;
            }
            model.stopTimer();    
        }
        closeDebugLog();
    }
    
    private void closeDebugLog() {
        try {
            if (debugAOBuffWriter != null) {
                debugAOBuffWriter.close();
            }
        } catch (Exception e) {
            String newline = "\n";
            String str = "An error occurred while writing to the debug file," + newline 
                + "." + newline + "Possible causes include a lack of disk space or an invalid directory or filename.";
            System.out.println(str);
            e.printStackTrace();
        } finally {
            // Set to null in finally, so even a failed close lets debugPrint open a new writer
            // next time.
            debugAOBuffWriter = null;
        }
    }
    
    public void stopAllExportLogs()
    {
        // Stops every export still running, whichever object it belongs to.
        for (String key : _exportLogs.keySet()) {
            PerformanceLogExport log = _exportLogs.get(key);
            if (log == null) {
                continue;
            }
            if (log.isExporting()) {
                log.stop();
            }
        }
    }
    
    public boolean isExportingLog()
    {
        // Looks up only the export for this panel's key.
        PerformanceLogExport log = _exportLogs.get(getModelKey(ubase));
        if (log != null && log.isExporting()) {
            return true;
        }
        return false;
    }

    /**
     * Refuses to start when the model reports a bad status, and shows its warning instead.
     * Otherwise it requires a file and both the sampling and duration intervals to exceed 1
     * second; for example, a 1-second sampling interval returns false. An export that reports
     * errors leaves a null entry under this key. A valid one is stored, reports to the main
     * dashboard, and starts with this panel.
     */
    public boolean exportLog()
    {
        if (_currentDataModel.isStatusBad()) {
            String errorMessage = _currentDataModel.getWarningMessage(true);
            new GUI_ErrorDialog().ShowErrorDlg(getMainDashboard(), errorMessage, JOptionPane.WARNING_MESSAGE, 
                true, GUI_ErrorDialog.HardBreakType.Html);
            return false;
        }
        LogExportDialog dlg = LogExportDialog.create(this, _currentDataModel);
        if (dlg.getOkPressed()) {
            File logFile = dlg.getLogFile();
            PerformanceInterval sampleInterval = dlg.getSamplingInterval();
            PerformanceInterval durationInterval = dlg.getDurationInterval();
            if (logFile != null && sampleInterval.getIntervalSeconds() > 1 && durationInterval.getIntervalSeconds() > 1) {
                PerformanceLogExport log = new PerformanceLogExport(logFile, sampleInterval, durationInterval, _currentDataModel);
                if (log.hasErrors()) {
                    _exportLogs.put(getModelKey(ubase), null);
                    return false;
                }
                _exportLogs.put(getModelKey(ubase), log);
                log.addListener(getMainDashboard());
                log.start(this);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Returns true only when an export exists and the user confirms with OK.
     */
    public boolean stopExportLog() {
        PerformanceLogExport log = _exportLogs.get(getModelKey(ubase));
        if (log != null) {
            String message = ApplicationMessages.getString("AODashboard.stopLogExportConfirm");
            // The log is stopped only when the user confirms.
            if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent (this)
                  , new GUI_ErrorDialog().BreakStringIntoArray(message)
                  , Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name
                  , JOptionPane.OK_CANCEL_OPTION
                  , JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
               log.stop();
            
               return true;
            }
        }
        return false;
    }
    
    public boolean isExportLogPaused() {
        PerformanceLogExport log = _exportLogs.get(getModelKey(ubase));
        // Used by the toolbar to decide whether the start button resumes a paused export or begins
        // a new one.
        if (log != null && log.getStatus().equals(LogStatus.PAUSED)) {
            return true;
        }
        return false;
    }
    
    public boolean pauseExportLog() {
        PerformanceLogExport log = _exportLogs.get(getModelKey(ubase));
        if (log != null) {
            log.pause();
            return true;
        }
        return false;
    }
    
    public boolean resumeExportLog() {
        PerformanceLogExport log = _exportLogs.get(getModelKey(ubase));
        // An export that has reported errors is not resumed.
        if (log != null && !log.hasErrors()) {
            log.resume();
            return true;
        }
        return false;
    }
    
    /**
     * Save an image of the specified graph.
     */
    public void saveImage()
    {
        // The file name is built from the graph title, the system ID and the formatted current
        // time, with spaces, colons and slashes turned into underscores. For example, "A B_mg:1"
        // becomes "A_B_mg_1". Only .png and .jpg are offered.
        String cluster = _currentDataModel.getUniqueIdBase().systemID;
        Calendar cal = new GregorianCalendar();
        String calendarWithDate = FormattedCalendar.fromCalendar(cal).toString();
        String filename = _graph.getTitle() + "_" + cluster + "_" + calendarWithDate;
        filename = filename.replace(' ', '_');
        filename = filename.replace(':', '_');
        filename = filename.replace('/', '_');

        FileUtils.handleSaveFile(_strCurrentFolder, filename, new String[]{".png", ".jpg"}, 
            MasterComponent.getMasterComponent(), new FileUtils.SaveFile() {

            public void setCurrentFolder(String folder)
            {
                AODashboard._strCurrentFolder = folder;
            }

            public void handleSaveFile(final File saveFileAs)
            {
                // The capture is deferred to the event queue so it runs after the file dialog has
                // closed.
                SwingUtilities.invokeLater(new Runnable(){
                    public void run()
                    {
                        handleChartSave(saveFileAs);
                    }
                });
            }
        });
    }
    
    /**
     * Performs the save of the file.
     * 
     * @param savedFile The saved file.
     */
    private void handleChartSave(File savedFile)
    {
        // Captures the panel from the screen instead of painting it. The rectangle starts at the
        // window's right edge minus the panel width minus 26, and 71 pixels below the window's
        // top, with the panel's width and its height minus 25. For example, a window at x 100 that
        // is 1000 wide, holding a panel 800 wide, gives x = 100 + 1000 - 826 = 274.
        String extention = FileUtils.getExtension(savedFile);
        if(extention.equalsIgnoreCase(".jpg") || extention.equalsIgnoreCase(".png")) {
            try {           
                if(!savedFile.exists()) {
                    Robot r;
                    Window w = new GUI_Utilities().getWindowForComponent (this);
                    Rectangle winRect = new Rectangle(w.getX() + w.getWidth() - (this.getWidth() 
                                                                + 26), 
                                                                w.getY() + 45 + 26,
                                                                this.getWidth(), this.getHeight() - 25);
                    
                    // The half-second pause lets the screen repaint before it is captured.
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        //Ignore
                    }  
                    
                    r = new Robot();
                    BufferedImage capture = r.createScreenCapture(winRect);
                    // substring(1) drops the dot, so ".png" becomes the "png" format name that
                    // ImageIO expects.
                    ImageIO.write(capture, extention.substring(1, extention.length()), savedFile);
                } else {
                    // An existing file is never overwritten; an error is shown instead.
                    new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent()
                          , ApplicationMessages.getFormattedHtmlStringWithoutTags("PerformanceDashboard.fileExistsError",
                                new Object[] { savedFile.getAbsolutePath() })
                          , JOptionPane.ERROR_MESSAGE
                          , true, GUI_ErrorDialog.HardBreakType.Html);
                }
                
            } catch (AWTException e) {
                String errMsg = ApplicationMessages.getString("PerformanceDashboard.fileSaveUnknownError");
                if(e != null && e.getMessage() != null) {
                    errMsg = ApplicationMessages.getFormattedString("PerformanceDashboard.fileSaveUnknownMsgError",
                                                        new Object[] { e.getMessage() });
                }
                new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent()
                      , errMsg, JOptionPane.ERROR_MESSAGE);
            } catch (IOException ioe) {
                String errMsg = ApplicationMessages.getString("PerformanceDashboard.fileSaveUnknownError");
                if(ioe != null && ioe.getMessage() != null) {
                    errMsg = ApplicationMessages.getFormattedString("PerformanceDashboard.fileSaveUnknownMsgError",
                                                        new Object[] { ioe.getMessage() });
                }
                new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent()
                      , errMsg, JOptionPane.ERROR_MESSAGE);
            }
        } else {
            new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent()
                  , ApplicationMessages.getString("PerformanceDashboard.invalidFileError")
                  , JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Open a dashboard window for the current data model.
     */
    public void openInNewWindow()
    {
        openInNewWindow((AODataModel)_currentDataModel);
    }
    
    public void openInNewWindow(unique_Id_Base ubase) 
    {
        // getDataModel may restore or create the model and start its timer. A panel with no model
        // yet adopts it as its current model.
        AODataModel dataModel = getDataModel(ubase);
        if (dataModel != null) {
            if (_currentDataModel == null) {
                _currentDataModel = dataModel;
            }
            openInNewWindow(dataModel);
        } else {
            String msg = ApplicationMessages.getString("PerformanceDashboard.perfDataNotFoundError");
            new GUI_ErrorDialog().ShowErrorDlg(this,
                                                msg,
                                                JOptionPane.WARNING_MESSAGE,
                                                true,
                                                GUI_ErrorDialog.HardBreakType.Html);
        }
        
    }
    
    /**
     * Reuses a visible window for the same key by bringing it forward. Otherwise it builds a new
     * window-mode dashboard and window and stores it, replacing any hidden window under that key.
     */
    public void openInNewWindow(AODataModel dataModel) 
    {
        String modelKey = getModelKey(dataModel.getUniqueIdBase());
        DashboardWindow dialog = _dashboardWindows.get(modelKey);
        if (dialog == null || !dialog.isVisible()) {
            AODashboard dashboard = new AODashboard(dataModel.getUniqueIdBase(), dataModel);
            dialog = DashboardWindow.createDashboardDialog(dashboard, dataModel);
            dialog.showDashboard(true);
            _dashboardWindows.put(modelKey, dialog);
        } else {
            dialog.showDashboard();
        }
    }
    
    /**
     * View the statistics details for a specified statistic.
     * 
     * @param stat The statistic.
     */ 
    public void viewStatisticsDetails(PerformanceStatistic stat)
    {
        StatisticsDetailsDialog.create(this, _currentDataModel, stat).showDialog();
    }
    
    /**
     * Each forwarder updates this panel's toolbar only when ubase is the object this panel shows,
     * then updates the toolbar of any detached window for the same key. Callers reach them through
     * the main dashboard, so both views stay in step.
     */
    public void graphStopped(unique_Id_Base ubase) {
        if (ubase.equals(this.ubase)) {
            _toolBar.graphStopped(ubase);
        }
        String modelKey = getModelKey(ubase);
        DashboardWindow dialog = _dashboardWindows.get(modelKey);
        if (dialog != null) {
            PerformanceToolbar toolbar = (PerformanceToolbar)dialog.getDashboard().getToolBar();
            toolbar.graphStopped(ubase);
        }
    }
    
    /**
     * An auto-paused graph disables pause, resume and the interval controls, unlike graphStopped,
     * which leaves resume enabled.
     */
    public void graphAutoPaused(unique_Id_Base ubase) {
        if (ubase.equals(this.ubase)) {
            _toolBar.graphAutoPaused(ubase);
        }
        String modelKey = getModelKey(ubase);
        DashboardWindow dialog = _dashboardWindows.get(modelKey);
        if (dialog != null) {
            PerformanceToolbar toolbar = (PerformanceToolbar)dialog.getDashboard().getToolBar();
            toolbar.graphAutoPaused(ubase);
        }
    }
    
    public void graphStarted(unique_Id_Base ubase) {
        if (ubase.equals(this.ubase)) {
            _toolBar.graphStarted(ubase);
        }
        String modelKey = getModelKey(ubase);
        DashboardWindow dialog = _dashboardWindows.get(modelKey);
        if (dialog != null) {
            PerformanceToolbar toolbar = (PerformanceToolbar)dialog.getDashboard().getToolBar();
            toolbar.graphStarted(ubase);
        }
    }
    
    public void graphTimeChanged(unique_Id_Base ubase, PerformanceInterval interval) {
        if (ubase.equals(this.ubase)) {
            _toolBar.graphTimeChanged(ubase, interval);
        }
        String modelKey = getModelKey(ubase);
        DashboardWindow dialog = _dashboardWindows.get(modelKey);
        if (dialog != null) {
            PerformanceToolbar toolbar = (PerformanceToolbar)dialog.getDashboard().getToolBar();
            toolbar.graphTimeChanged(ubase, interval);
        }
    }
    
    /**
     * The log forwarders follow the same pattern for the export controls and the progress bar.
     */
    public void logStarted(unique_Id_Base ubase) 
    {
        if (ubase.equals(this.ubase)) {
            _toolBar.logStarted(ubase);
        }
        String modelKey = getModelKey(ubase);
        DashboardWindow dialog = _dashboardWindows.get(modelKey);
        if (dialog != null) {
            PerformanceToolbar toolbar = (PerformanceToolbar)dialog.getDashboard().getToolBar();
            toolbar.logStarted(ubase);
        }
    }
    
    public void logComplete(unique_Id_Base ubase) 
    {
        if (ubase.equals(this.ubase)) {
            _toolBar.logComplete(ubase);
        }
        String modelKey = getModelKey(ubase);
        DashboardWindow dialog = _dashboardWindows.get(modelKey);
        if (dialog != null) {
            PerformanceToolbar toolbar = (PerformanceToolbar)dialog.getDashboard().getToolBar();
            toolbar.logComplete(ubase);
        }
    }
    
    /**
     * percentComplete is passed through to the progress bar of each toolbar that is updated.
     */
    public void logUpdate(unique_Id_Base ubase, int percentComplete) 
    {
        if (ubase.equals(this.ubase)) {
            _toolBar.logUpdate(ubase, percentComplete);
        }
        String modelKey = getModelKey(ubase);
        DashboardWindow dialog = _dashboardWindows.get(modelKey);
        if (dialog != null) {
            PerformanceToolbar toolbar = (PerformanceToolbar)dialog.getDashboard().getToolBar();
            toolbar.logUpdate(ubase, percentComplete);
        }
    }
    
    public void logFailed(unique_Id_Base ubase) 
    {
        if (ubase.equals(this.ubase)) {
            _toolBar.logFailed(ubase);
        }
        String modelKey = getModelKey(ubase);
        DashboardWindow dialog = _dashboardWindows.get(modelKey);
        if (dialog != null) {
            PerformanceToolbar toolbar = (PerformanceToolbar)dialog.getDashboard().getToolBar();
            toolbar.logFailed(ubase);
        }
    }
    
    public void logStopped(unique_Id_Base ubase) 
    {
        if (ubase.equals(this.ubase)) {
            _toolBar.logStopped(ubase);
        }
        String modelKey = getModelKey(ubase);
        DashboardWindow dialog = _dashboardWindows.get(modelKey);
        if (dialog != null) {
            PerformanceToolbar toolbar = (PerformanceToolbar)dialog.getDashboard().getToolBar();
            toolbar.logStopped(ubase);
        }
    }
    
    public void logPaused(unique_Id_Base ubase) 
    {
        if (ubase.equals(this.ubase)) {
            _toolBar.logPaused(ubase);
        }
        String modelKey = getModelKey(ubase);
        DashboardWindow dialog = _dashboardWindows.get(modelKey);
        if (dialog != null) {
            PerformanceToolbar toolbar = (PerformanceToolbar)dialog.getDashboard().getToolBar();
            toolbar.logPaused(ubase);
        }
    }
    
    public void logAutoPaused(unique_Id_Base ubase) {
        if (ubase.equals(this.ubase)) {
            _toolBar.logAutoPaused(ubase);
        }
        String modelKey = getModelKey(ubase);
        DashboardWindow dialog = _dashboardWindows.get(modelKey);
        if (dialog != null) {
            PerformanceToolbar toolbar = (PerformanceToolbar)dialog.getDashboard().getToolBar();
            toolbar.logAutoPaused(ubase);
        }
    }
    
    public void logResumed(unique_Id_Base ubase) 
    {
        if (ubase.equals(this.ubase)) {
            _toolBar.logResumed(ubase);
        }
        String modelKey = getModelKey(ubase);
        DashboardWindow dialog = _dashboardWindows.get(modelKey);
        if (dialog != null) {
            PerformanceToolbar toolbar = (PerformanceToolbar)dialog.getDashboard().getToolBar();
            toolbar.logResumed(ubase);
        }
    }
    
    public void logWarning(unique_Id_Base ubase) 
    {
        if (ubase.equals(this.ubase)) {
            _toolBar.logWarning(ubase);
        }
        String modelKey = getModelKey(ubase);
        DashboardWindow dialog = _dashboardWindows.get(modelKey);
        if (dialog != null) {
            PerformanceToolbar toolbar = (PerformanceToolbar)dialog.getDashboard().getToolBar();
            toolbar.logWarning(ubase);
        }
    }
    
    /**
     * Get the toolbar associated with this peformance dashboard.
     * 
     * @return The toolbar.
     */
    public PerformanceToolbar getToolBar()
    {
        return _toolBar;
    }
    
    /**
     * When the time zone is changed.
     */
    public void timeZoneChanged(TimeZoneEvent e)
    {
        // The refresh rebuilds the local date format, so graph labels follow the new default time
        // zone.
        refreshView();
    }
    
    /**
     * Serializes the current model to the per-object settings file, replacing the file's previous
     * content. It returns false when the file name cannot be built or writing fails, and true once
     * the stream has been opened, even when the model is not an AODataModel and only the stream
     * header is written.
     */
    public boolean saveSettings() {
        String fName = null;
        try {
            fName = getFileName(ubase);
        } catch(Throwable th) {
            CmcCommFile.get().writeThrowable(th);
        }
        if (fName == null) {
            return false;
        }
        
        File file = new File(fName);
        
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            PerfDataModel dataModel = getCurrentDataModel();
            if(dataModel instanceof AODataModel) {
                out.writeObject((AODataModel)dataModel);
            }      
            
            return true;
        } catch (IOException e) {
            CmcCommFile.get().writeThrowable(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch(IOException e) {
                    //Ignore
                }
            }
        }
    }

    /**
     * Returns null when the name cannot be built, the file is missing, or reading fails, and
     * getDataModel then creates a fresh model. initFields runs right after reading so the object
     * has its runtime fields before setValuesFromDeserializedObject rebinds it.
     */
    public PerfDataModel readPersistedSettings(unique_Id_Base ubase) {
        String fName = null;
        try {
            fName = getFileName(ubase);
        } catch(Throwable th) {
            CmcCommFile.get().writeThrowable(th);
        }
        if (fName == null) {
            return null;
        }

        File file = new File(fName);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            AODataModel dataModel = (AODataModel) in.readObject();
            dataModel.initFields();
            return dataModel;
        } catch (Exception e) {
            CmcCommFile.get().writeThrowable(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    //Ignore
                }
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    public HashMap<String, PerformanceLogExport> readPersistedExportLogs() {
        String fName = null;
        try {
            fName = getExportLogInfoFileName("AOExportLogs");
        } catch(Throwable th) {
            CmcCommFile.get().writeThrowable(th);
        }
        if (fName == null) {
            return null;
        }

        File file = new File(fName);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            HashMap<String, PerformanceLogExport> exportLogs = (HashMap<String, PerformanceLogExport>) in.readObject();
            return exportLogs;
        } catch (Exception e) {
            CmcCommFile.get().writeThrowable(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    //Ignore
                }
            }
        }
    }
    
    /**
     * Builds the path from the user's home directory, the platform separator, .storage_system and
     * fileName. mkdir creates only that last folder, and a failure is thrown to the caller, which
     * logs it. The assert is checked only when assertions are enabled.
     */
    protected String getExportLogInfoFileName(String fileName) throws Exception {
        assert(ubase != null);        
        
        String storageSystemDir = (System.getProperty("user.home")) + System.getProperty("file.separator") + ".storage_system";
        File fStorageSystemDir = new File(storageSystemDir);
        if (!fStorageSystemDir.exists()) {
            boolean createOK = fStorageSystemDir.mkdir();
            if (!createOK) {
            	throw new Exception("Unable to create storage system directory: " + storageSystemDir + " when saving statistics");
            }
        }
        return storageSystemDir +  System.getProperty("file.separator") + fileName;
    }
    
    /**
     * Returns the name of the file the settings for the given object are
     * serialized to, inside the storage system directory of the user's home.
     * 
     * @return The filename.
     */
    protected String getFileName(unique_Id_Base ubase) throws Exception
    {
        assert(ubase != null);
       
        String storageSystemDir = (System.getProperty("user.home")) + System.getProperty("file.separator") + ".storage_system";
        File fStorageSystemDir = new File(storageSystemDir);
        if (!fStorageSystemDir.exists()) {
            boolean createOK = fStorageSystemDir.mkdir();
            if (!createOK) {
            	throw new Exception("Unable to create storage system directory: " + storageSystemDir + " when saving statistics");
            }
        }
        // The name is "AO" followed by the key's String.hashCode, which can be negative, as in
        // "AO-" followed by digits. Two keys with the same hash code would share one file.
        return storageSystemDir +  System.getProperty("file.separator") + "AO" + Integer.toString(getModelKey(ubase).hashCode());
    }
    /**
     * The toolbar with the status, monitoring and export controls.
     */
    private class PerformanceToolbar extends JToolBar 
                                      implements ActionListener, PerformanceLogListener
    {
        private static final long serialVersionUID = 7322270914948330633L;
        protected final String strSTATUS = ApplicationMessages.getString("PerformanceToolbar.statusLabelText");
        protected LHN_Label_Highlight _statusLabel = new LHN_Label_Highlight(strSTATUS);
        protected StatusHyperLinkLabel _statusValueLabel = new StatusHyperLinkLabel();
        private final String str_EXPORT = ApplicationMessages.getString("PerformanceToolbar.exportLabelText");
        protected static final String cmd_ADD_STATISTIC = "ADD_STATISTIC";
        protected static final String cmd_SHOW_HIDE_GRAPH = "SHOW_HIDE_GRAPH";
        protected static final String cmd_PAUSE_GRAPH = "PAUSE_GRAPH";
        protected static final String cmd_RESUME_GRAPH = "RESUME_GRAPH";
        protected static final String cmd_START_EXPORT = "START_EXPORT";
        protected static final String cmd_PAUSE_EXPORT = "PAUSE_EXPORT";
        protected static final String cmd_STOP_EXPORT = "STOP_EXPORT";
        protected final String str_TOOLTIP_ADD_STATISTIC = ApplicationMessages.getString("PerformanceToolbar.addStatisticToolTip");
        protected final String str_TOOLTIP_SHOW_GRAPH = ApplicationMessages.getString("PerformanceToolbar.showGraphToolTip");
        protected final String str_TOOLTIP_HIDE_GRAPH = ApplicationMessages.getString("PerformanceToolbar.hideGraphToolTip");
        protected final String str_TOOLTIP_RESUME_MONITORING = ApplicationMessages.getString("PerformanceToolbar.resumeMonitoringToolTip");
        protected final String str_TOOLTIP_PAUSE_MONITORING = ApplicationMessages.getString("PerformanceToolbar.pauseMonitoringToolTip");
        protected final String str_TOOLTIP_START_EXPORT_LOG = ApplicationMessages.getString("PerformanceToolbar.startExportToolTip");
        protected final String str_TOOLTIP_RESUME_EXPORT_LOG = ApplicationMessages.getString("PerformanceToolbar.resumeExportToolTip");
        protected final String str_TOOLTIP_PAUSE_EXPORT_LOG = ApplicationMessages.getString("PerformanceToolbar.pauseExportToolTip");
        protected final String str_TOOLTIP_STOP_EXPORT_LOG = ApplicationMessages.getString("PerformanceToolbar.stopExportToolTip");
        protected JButton _btnAddStatisticButton = new JButton();
        protected JButton _btnShowHideGraphButton = new JButton();
        protected JButton _btnPauseGraphButton = new JButton();
        protected JButton _btnResumeGraphButton = new JButton();
        protected JSpinner _spnInterval;
        protected SpinnerNumberModel _intervalSpinnerModel;
        protected LHN_ComboBox jCombo_IntervalUnits = new LHN_ComboBox();
        protected LHN_Label_Highlight _lblExportLabel = new LHN_Label_Highlight(str_EXPORT);
        protected StatusHyperLinkLabel _lblExportDetailsLabel = new StatusHyperLinkLabel(true);
        protected JButton _btnStartExportButton = new JButton();
        protected JButton _btnPauseExportButton = new JButton();
        protected JButton _btnStopExportButton = new JButton();
        protected LHN_ProgressBar jProgressbar_Export = new LHN_ProgressBar(0,100);
        /**
         * Raised while the spinner or unit combo is changed by code, so their listeners skip
         * applyTime and no change loop starts.
         */
        public boolean _timeUpdating = false;
        
        /**
         * The spinner, combo and buttons must exist before addComponents adds them, and the status
         * label needs its text before it is added.
         */
        public PerformanceToolbar()
        {
            super();
            this.setFloatable(false);
            this.setRollover(true);
            
            initIntervalSpinner();
            initIntervalUnitsCombo();
            initButtons();
            updateStatus(AODataModel.strNORMAL);
            initProgressBar();
            
            addComponents();
        }
        
        public void refresh()
        {
            // Reads the enclosing panel's current model, so it must not be called before a model
            // has been loaded.
            refresh(_currentDataModel.getMonitoringInterval(), _currentDataModel.getStatusString());
        }
        
        /**
         * The status label is sized to the text width plus 10 pixels of padding in both
         * directions. For example, text 50 pixels wide and 13 high gives 60 by 23. This overrides
         * the size the label set for itself in setText.
         */
        protected void updateStatus(String status)
        {
            _statusValueLabel.setText(status);
            FontMetrics metrics = getFontMetrics(_statusValueLabel.getFont());
            int width = metrics.stringWidth(status) + 10;
            int height = metrics.getHeight() + 10;
            Dimension dim = new Dimension(width, height);
            _statusValueLabel.setPreferredSize(dim);
            _statusValueLabel.setMaximumSize(dim);
            _statusValueLabel.setMinimumSize(dim);
        }
        
        /**
         * Recomputes every control from the model and the export. Initializing disables
         * everything, and auto-pause disables the interactive controls too. More than 250
         * statistics disables the show or hide button and hides the graph. The spinner and combo
         * are set only when they differ, with _timeUpdating raised.
         */
        public void refresh(PerformanceInterval intervalTypeSeconds, String statusString)
        {
            updateStatus(statusString);
            boolean disableAll = statusString.equals(AODataModel.strINITIALIZING);
            boolean isAutoPaused = _currentDataModel.isAutoPaused();
            _btnAddStatisticButton.setEnabled(!disableAll && !isAutoPaused);
            updateShowHideGraph(isGraphShowing());
            if(_currentDataModel.getAllStats().size() <= 250) { 
                _btnShowHideGraphButton.setEnabled(true);
            } else {
                _btnShowHideGraphButton.setEnabled(false);
                hideGraph();
            }
            boolean isRunning = _currentDataModel.isRunning();
            _btnPauseGraphButton.setEnabled(isRunning && !disableAll && !isAutoPaused);
            _btnResumeGraphButton.setEnabled(!isRunning && !disableAll && !isAutoPaused);
            if (_intervalSpinnerModel.getNumber().intValue() != intervalTypeSeconds.getIntervalNumber()) {
                _toolBar._timeUpdating = true;
                _intervalSpinnerModel.setValue(intervalTypeSeconds.getIntervalNumber());
                _toolBar._timeUpdating = false;
            }
            _spnInterval.setEnabled(isRunning && !disableAll && !isAutoPaused);
            if (!((String)jCombo_IntervalUnits.getSelectedItem()).equals(intervalTypeSeconds.getShortTypeString())) {
                _toolBar._timeUpdating = true;
                jCombo_IntervalUnits.setSelectedItem(intervalTypeSeconds.getShortTypeString());
                _toolBar._timeUpdating = false;
            }
            jCombo_IntervalUnits.setEnabled(isRunning && !disableAll && !isAutoPaused);
            String tooltip = intervalTypeSeconds.getStatusString();
            _spnInterval.setToolTipText(tooltip);
            jCombo_IntervalUnits.setToolTipText(tooltip);
            boolean isExporting = isExportingLog();
            boolean isLogPaused = isExportLogPaused();
            // Start stays enabled while the export is paused because the same button resumes it.
            // Otherwise it is enabled only when nothing is exporting.
            _btnStartExportButton.setEnabled(isLogPaused || (!isExporting && !disableAll && !isAutoPaused));
            _btnPauseExportButton.setEnabled(isExporting && !isLogPaused && !disableAll && !isAutoPaused);
            _btnStopExportButton.setEnabled(isExporting && !disableAll && !isAutoPaused);
            int percentComplete = 0;
            PerformanceLogExport log = _exportLogs.get(getModelKey(ubase));
            if (log != null) {
                percentComplete = log.getPercentComplete();
                String statusString2 = log.getStatusString();
                _lblExportDetailsLabel.setText(statusString2);
                // The progress bar shows a percentage only for running, paused, warning or
                // complete exports. Any other state shows the not-applicable text.
                if (log.getStatus() == LogStatus.RUNNING
                    || log.getStatus() == LogStatus.PAUSED
                    || log.getStatus() == LogStatus.WARNING
                    || log.getStatus() == LogStatus.COMPLETE) 
                {
                    jProgressbar_Export.setEnabled(!disableAll && !isAutoPaused);
                    jProgressbar_Export.updateProgress(percentComplete);
                } else {
                    jProgressbar_Export.setEnabled(false);
                    jProgressbar_Export.setProgressText(ApplicationMessages.getString("CommonText.notApplicable"));
                }
            } else {
                _lblExportDetailsLabel.setText("");
                jProgressbar_Export.setEnabled(false);
                jProgressbar_Export.setProgressText(ApplicationMessages.getString("CommonText.notApplicable"));
            }
            this.invalidate();
            this.revalidate();
            this.repaint();            
        }
        
        /**
         * The spinner holds a count of the unit chosen in the combo; the count is in minutes when
         * minutes are selected, despite the variable name.
         */
        public PerformanceInterval getInterval()
        {
            int seconds = _intervalSpinnerModel.getNumber().intValue();
            String intervalType = (String)jCombo_IntervalUnits.getSelectedItem();
            return new PerformanceInterval(seconds, intervalType);
        }
        
        protected void updateShowHideGraph(boolean isShowing)
        {
            if(isShowing) {
                _btnShowHideGraphButton.setIcon(IconNames.getIconNames().toolbarHideGraph);
                _btnShowHideGraphButton.setPressedIcon(IconNames.getIconNames().toolbarHideGraphPressed);
                _btnShowHideGraphButton.setToolTipText(str_TOOLTIP_HIDE_GRAPH);
            } else {
                _btnShowHideGraphButton.setIcon(IconNames.getIconNames().toolbarShowGraph);
                _btnShowHideGraphButton.setPressedIcon(IconNames.getIconNames().toolbarShowGraphPressed);
                String text = str_TOOLTIP_SHOW_GRAPH;
                
                // With more than 250 statistics the show tooltip becomes HTML with an info icon,
                // explaining why the button is disabled.
                if (!(_currentDataModel.getAllStats().size() <= 250)) {
                    StringBuffer toolTip = new StringBuffer("<HTML>");
                    toolTip.append("<img src=\"");
                    toolTip.append(IconNames.getIconNames().HPInfo15Icon);
                    toolTip.append("\"/>");
                    toolTip.append("&nbsp; ");
                    toolTip.append(ApplicationMessages.getString("PerformanceDashboard.showGraphDisabledTooltip"));
                    toolTip.append("</html>");
                    text = toolTip.toString();
                }
                _btnShowHideGraphButton.setToolTipText(text);
            }
        }
        
        /**
         * Runs the action for the clicked button's command, sets the obvious button states at
         * once, and then calls refresh so every control is recomputed from the model and the
         * export.
         */
        public void actionPerformed(ActionEvent e)
        {
            String command = e.getActionCommand();
            if (command.equals(cmd_ADD_STATISTIC)) 
            {
                addStatistic();            
            } 
            else if (command.equals(cmd_SHOW_HIDE_GRAPH))
            {
                if(isGraphShowing()) 
                { 
                    hideGraph();
                } 
                else 
                {
                    showGraph();
                }
                updateShowHideGraph(isGraphShowing());
                _btnShowHideGraphButton.setEnabled(true);
            }
            else if (command.equals(cmd_PAUSE_GRAPH)) 
            {
                pauseTimer();
                _btnPauseGraphButton.setEnabled(false);
                _btnResumeGraphButton.setEnabled(true);
                _spnInterval.setEnabled(false);
                jCombo_IntervalUnits.setEnabled(false);
            } 
            else if (command.equals(cmd_RESUME_GRAPH)) 
            {
                resetTimer();
                _btnResumeGraphButton.setEnabled(false);
                _btnPauseGraphButton.setEnabled(true);
                _spnInterval.setEnabled(true);
                jCombo_IntervalUnits.setEnabled(true);
            } 
            else if (command.equals(cmd_START_EXPORT)) 
            {
                // The start button resumes a paused export and otherwise opens the export dialog.
                if (isExportLogPaused()) {
                    resumeExportLog();    
                } else {
                    exportLog();
                }
            } 
            else if (command.equals(cmd_PAUSE_EXPORT)) 
            {
                pauseExportLog();
                _btnStartExportButton.setEnabled(true);
                _btnPauseExportButton.setEnabled(false);
                _btnStopExportButton.setEnabled(true);
            } 
            else if (command.equals(cmd_STOP_EXPORT)) 
            {
                // The controls change only if the user confirmed the stop.
                if (stopExportLog()) {
                    _btnStartExportButton.setEnabled(true);
                    _btnPauseExportButton.setEnabled(false);
                    _btnStopExportButton.setEnabled(false);
                    jProgressbar_Export.setEnabled(false);
                    jProgressbar_Export.setProgressText(ApplicationMessages.getString("CommonText.notApplicable"));
                }
            }
            refresh();
            
        }
        
        public void graphStopped(unique_Id_Base ubase) 
        {
            _btnPauseGraphButton.setEnabled(false);
            _btnResumeGraphButton.setEnabled(true);
            _spnInterval.setEnabled(false);
            jCombo_IntervalUnits.setEnabled(false);
        }
        
        public void graphAutoPaused(unique_Id_Base ubase) 
        {
            _btnPauseGraphButton.setEnabled(false);
            _btnResumeGraphButton.setEnabled(false);
            _spnInterval.setEnabled(false);
            jCombo_IntervalUnits.setEnabled(false);
        }
        
        public void graphStarted(unique_Id_Base ubase) 
        {
            _btnPauseGraphButton.setEnabled(true);
            _btnResumeGraphButton.setEnabled(false);
            _spnInterval.setEnabled(true);
            jCombo_IntervalUnits.setEnabled(true);
        }
        
        /**
         * Raises _timeUpdating so the spinner and combo listeners do not call applyTime again
         * while the change applied elsewhere is mirrored here.
         */
        public void graphTimeChanged(unique_Id_Base ubase, PerformanceInterval interval) {
            _timeUpdating = true;
            _intervalSpinnerModel.setValue(interval.getIntervalNumber());
            jCombo_IntervalUnits.setSelectedItem(interval.getShortTypeString());
            _timeUpdating = false;
        }
            
        /**
         * Same sizing rule as updateStatus, applied to the export label, and only while an export
         * exists for this panel's key.
         */
        private void updateLogStatus()
        {
            PerformanceLogExport log = _exportLogs.get(getModelKey(ubase));
            if (log != null) {
                String statusString = log.getStatusString();
                _lblExportDetailsLabel.setText(statusString);
                FontMetrics metrics = getFontMetrics(_lblExportDetailsLabel.getFont());
                int width = metrics.stringWidth(statusString) + 10;
                int height = metrics.getHeight() + 10;
                Dimension dim = new Dimension(width, height);
                _lblExportDetailsLabel.setPreferredSize(dim);
                _lblExportDetailsLabel.setMaximumSize(dim);
                _lblExportDetailsLabel.setMinimumSize(dim);
            }
        }
        
        /**
         * The start button's tooltip changes to the resume text because, while an export exists,
         * that button resumes it after a pause.
         */
        public void logStarted(unique_Id_Base ubase) 
        {
            updateLogStatus();
            jProgressbar_Export.updateProgress(0);
            _btnStartExportButton.setEnabled(false);
            _btnPauseExportButton.setEnabled(true);
            _btnStopExportButton.setEnabled(true);
            jProgressbar_Export.setEnabled(true);
            _btnStartExportButton.setToolTipText(str_TOOLTIP_RESUME_EXPORT_LOG);
        }
        
        public void logComplete(unique_Id_Base ubase) 
        {
            jProgressbar_Export.updateProgress(100);
            jProgressbar_Export.setEnabled(true);
            _btnStartExportButton.setEnabled(true);
            _btnPauseExportButton.setEnabled(false);
            _btnStopExportButton.setEnabled(false);
            _btnStartExportButton.setToolTipText(str_TOOLTIP_START_EXPORT_LOG);
        }
        
        public void logUpdate(unique_Id_Base ubase, int percentComplete) 
        {
            jProgressbar_Export.updateProgress(percentComplete);
            jProgressbar_Export.setEnabled(true);
        }
        
        public void logFailed(unique_Id_Base ubase) 
        {
            updateLogStatus();
            jProgressbar_Export.setProgressText(ApplicationMessages.getString("CommonText.notApplicable"));
            jProgressbar_Export.setEnabled(false);
            _btnStartExportButton.setEnabled(true);
            _btnPauseExportButton.setEnabled(false);
            _btnStopExportButton.setEnabled(false);
            _btnStartExportButton.setToolTipText(str_TOOLTIP_START_EXPORT_LOG);
        }
        
        public void logStopped(unique_Id_Base ubase) 
        {
            updateLogStatus();
            jProgressbar_Export.setEnabled(false);
            _btnStartExportButton.setEnabled(true);
            _btnPauseExportButton.setEnabled(false);
            _btnStopExportButton.setEnabled(false);
            _btnStartExportButton.setToolTipText(str_TOOLTIP_START_EXPORT_LOG);
        }
        
        public void logPaused(unique_Id_Base ubase) 
        {
            updateLogStatus();
            jProgressbar_Export.setEnabled(true);
            _btnStartExportButton.setEnabled(true);
            _btnPauseExportButton.setEnabled(false);
            _btnStopExportButton.setEnabled(true);
        }
        
        /**
         * An auto-paused export disables every export control until the logout check restores it.
         */
        public void logAutoPaused(unique_Id_Base ubase) {
            jProgressbar_Export.setEnabled(false);
            _btnStartExportButton.setEnabled(false);
            _btnPauseExportButton.setEnabled(false);
            _btnStopExportButton.setEnabled(false);
        }
        
        public void logResumed(unique_Id_Base ubase) 
        {
            updateLogStatus();
            jProgressbar_Export.setEnabled(true);
            _btnStartExportButton.setEnabled(false);
            _btnPauseExportButton.setEnabled(true);
            _btnStopExportButton.setEnabled(true);
        }
        
        public void logWarning(unique_Id_Base ubase) 
        {
            updateLogStatus();
        }
        
        /**
         * Each spacer is a fixed 10 by 24 label, so the gaps do not stretch.
         */
        public void addSpace()
        {
            JLabel tempLabel = new JLabel(" ");
            Dimension dim = new Dimension(10, 24);
            tempLabel.setMinimumSize(dim);
            tempLabel.setMaximumSize(dim);
            tempLabel.setPreferredSize(dim);
            add(tempLabel);
        }
        
        /**
         * Order from left: status, graph buttons, interval spinner and units, a separator, export
         * status, export buttons and progress bar, then glue that pushes the help button to the
         * right edge.
         */
        private void addComponents()
        {
            addSpace();
            add(_statusLabel);
            addSpace();
            add(_statusValueLabel);
            add(_btnAddStatisticButton);  
            add(_btnShowHideGraphButton); 
            add(_btnResumeGraphButton);  
            add(_btnPauseGraphButton);     
            add(_spnInterval);
            
            addSpace();

            // These sizes replace the 70 by 23 set in initIntervalUnitsCombo, which runs earlier.
            Dimension minDim = new Dimension(52, 16);
            jCombo_IntervalUnits.setMinimumSize(minDim);
            jCombo_IntervalUnits.setMaximumSize(minDim);
            jCombo_IntervalUnits.setPreferredSize(minDim);
                                    
            add(jCombo_IntervalUnits);
            addSeparator(new Dimension(12, 16));
            addSpace();
            add(_lblExportLabel);
            addSpace();
            add(_lblExportDetailsLabel);
            add(_btnStartExportButton);
            add(_btnPauseExportButton);
            add(_btnStopExportButton);
            
            // These sizes replace the 100 by 15 set in initProgressBar, which runs earlier.
            Dimension minProgress = new Dimension(60, 16);
            jProgressbar_Export.setMinimumSize(minProgress);
            jProgressbar_Export.setMaximumSize(minProgress);
            jProgressbar_Export.setPreferredSize(minProgress);
            add(jProgressbar_Export);
            
            add(Box.createHorizontalGlue());
            
            //help button
            add(jButtonHelp);
            addSpace();
        }
        
        /**
         * Initial states assume monitoring is running and no export exists. The first refresh then
         * corrects them from the model.
         */
        private void initButtons()
        {
            _btnAddStatisticButton.setIcon(IconNames.getIconNames().toolbarAddStat);
            _btnAddStatisticButton.setPressedIcon(IconNames.getIconNames().toolbarAddStatPressed);
            _btnAddStatisticButton.setActionCommand(cmd_ADD_STATISTIC);
            _btnAddStatisticButton.addActionListener(this);
            _btnAddStatisticButton.setEnabled(true);
            _btnAddStatisticButton.setToolTipText(str_TOOLTIP_ADD_STATISTIC);
            
            _btnShowHideGraphButton.setIcon(IconNames.getIconNames().toolbarHideGraph);
            _btnShowHideGraphButton.setPressedIcon(IconNames.getIconNames().toolbarHideGraphPressed);
            _btnShowHideGraphButton.setActionCommand(cmd_SHOW_HIDE_GRAPH);
            _btnShowHideGraphButton.addActionListener(this);
            _btnShowHideGraphButton.setEnabled(true);
            _btnShowHideGraphButton.setToolTipText(str_TOOLTIP_HIDE_GRAPH);
            
            _btnResumeGraphButton.setIcon(IconNames.getIconNames().toolbarStart);
            _btnResumeGraphButton.setPressedIcon(IconNames.getIconNames().toolbarStartPressed);
            _btnResumeGraphButton.setActionCommand(cmd_RESUME_GRAPH);
            _btnResumeGraphButton.addActionListener(this);
            _btnResumeGraphButton.setEnabled(false);
            _btnResumeGraphButton.setToolTipText(str_TOOLTIP_RESUME_MONITORING);
            
            _btnPauseGraphButton.setIcon(IconNames.getIconNames().toolbarPause);
            _btnPauseGraphButton.setPressedIcon(IconNames.getIconNames().toolbarPausePressed);
            _btnPauseGraphButton.setActionCommand(cmd_PAUSE_GRAPH);
            _btnPauseGraphButton.addActionListener(this);
            _btnPauseGraphButton.setEnabled(true);
            _btnPauseGraphButton.setToolTipText(str_TOOLTIP_PAUSE_MONITORING);
        
            _btnStartExportButton.setIcon(IconNames.getIconNames().toolbarStart);
            _btnStartExportButton.setPressedIcon(IconNames.getIconNames().toolbarStartPressed);
            _btnStartExportButton.setActionCommand(cmd_START_EXPORT);
            _btnStartExportButton.addActionListener(this);
            _btnStartExportButton.setEnabled(true);
            _btnStartExportButton.setToolTipText(str_TOOLTIP_START_EXPORT_LOG);
            
            _btnPauseExportButton.setIcon(IconNames.getIconNames().toolbarPause);
            _btnPauseExportButton.setPressedIcon(IconNames.getIconNames().toolbarPausePressed);
            _btnPauseExportButton.setActionCommand(cmd_PAUSE_EXPORT);
            _btnPauseExportButton.addActionListener(this);
            _btnPauseExportButton.setEnabled(false);
            _btnPauseExportButton.setToolTipText(str_TOOLTIP_PAUSE_EXPORT_LOG);
            
            _btnStopExportButton.setIcon(IconNames.getIconNames().toolbarStop);
            _btnStopExportButton.setPressedIcon(IconNames.getIconNames().toolbarStopPressed);
            _btnStopExportButton.setActionCommand(cmd_STOP_EXPORT);
            _btnStopExportButton.addActionListener(this);
            _btnStopExportButton.setEnabled(false);
            _btnStopExportButton.setToolTipText(str_TOOLTIP_STOP_EXPORT_LOG);
        }
        
        private void initProgressBar()
        {
            jProgressbar_Export.setName("performanceExportProgress");
            jProgressbar_Export.setStringPainted(true);
            Dimension lblDimension = new Dimension(100, 15);
            jProgressbar_Export.setPreferredSize(lblDimension);
            jProgressbar_Export.setMinimumSize(lblDimension);
            jProgressbar_Export.setMaximumSize(lblDimension);
            jProgressbar_Export.setProgressText(ApplicationMessages.getString("CommonText.notApplicable"));
            jProgressbar_Export.setEnabled(false);
        }
        
        /**
         * Starts at 5 and ranges from the model's minimum seconds interval to 60, in steps of 1.
         * The formatter rejects invalid keystrokes and commits each valid edit, so typing a valid
         * number applies the new interval at once through the change listener.
         */
        private void initIntervalSpinner() 
        {
            Integer value = new Integer(5); 
            Integer min = new Integer(AODataModel.MININUM_SECONDS_INTERVAL); 
            Integer max = new Integer(60); 
            Integer step = new Integer(1);
            _intervalSpinnerModel = new SpinnerNumberModel(value, min, max, step);
            _spnInterval = new JSpinner(_intervalSpinnerModel);
            NumberFormatter formatter = (NumberFormatter)((JSpinner.NumberEditor)_spnInterval.getEditor()).getTextField().getFormatter();
            formatter.setOverwriteMode(false);
            formatter.setAllowsInvalid(false);
            formatter.setCommitsOnValidEdit(true);
            Dimension dim = new Dimension(36, 16);
            _spnInterval.setMinimumSize(dim);
            _spnInterval.setPreferredSize(dim);
            _spnInterval.setMaximumSize(dim);
            _spnInterval.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e)
                {
                    if (!_timeUpdating) {
                        applyTime(_toolBar.getInterval());
                        refreshView();
                    }
                }
            });
        }
        
        /**
         * Choosing seconds raises the spinner minimum, and a value below it, carried over from
         * minutes, is quietly reset to 5. Choosing minutes lowers the minimum to 1. The interval
         * is then applied unless the change came from code.
         */
        private void initIntervalUnitsCombo() 
        {
            jCombo_IntervalUnits.addItem(PerformanceInterval.str_SHORT_SECONDS);
            jCombo_IntervalUnits.addItem(PerformanceInterval.str_SHORT_MINUTES);
            jCombo_IntervalUnits.setSelectedItem(PerformanceInterval.str_SHORT_SECONDS);
            Dimension dimension = new Dimension(70,23);
            jCombo_IntervalUnits.setMinimumSize(dimension);
            jCombo_IntervalUnits.setPreferredSize(dimension);
            jCombo_IntervalUnits.setMaximumSize(dimension);
            jCombo_IntervalUnits.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if (jCombo_IntervalUnits.getSelectedItem().equals(PerformanceInterval.str_SHORT_SECONDS)) {
                        _intervalSpinnerModel.setMinimum(new Integer(AODataModel.MININUM_SECONDS_INTERVAL));
                        if (_intervalSpinnerModel.getNumber().intValue() < AODataModel.MININUM_SECONDS_INTERVAL) {
                            _toolBar._timeUpdating = true;
                            _intervalSpinnerModel.setValue(new Integer(5));
                            _toolBar._timeUpdating = false;
                        }
                    } else {
                        _intervalSpinnerModel.setMinimum(new Integer(1));
                    }
                    if (!_timeUpdating) {
                        applyTime(_toolBar.getInterval());
                        refreshView();
                    }
                }
            });
        }
    };
    
    /**
     * Status text that can be clicked. The warning and initializing states appear as red,
     * underlined links whose click shows the model's message.
     */
    public class StatusHyperLinkLabel extends HyperLink_Base 
    {
        private static final long serialVersionUID = -4538953783698234608L;
        private final String strWARNING_TOOLTIP = ApplicationMessages.getString("StatusHyperLinkLabel.warningToolTip");
        private final String strINITIALIZING_TOOLTIP = ApplicationMessages.getString("StatusHyperLinkLabel.initializingToolTip");
        private FontMetrics _fontMetrics;
        /**
         * True for the export-status label, whose click shows the export model's warning instead
         * of the monitor's.
         */
        private boolean _isExportLog = false;

        public StatusHyperLinkLabel()
        {
            this(false);
        }
        
        public StatusHyperLinkLabel(boolean isExportLog)
        {
            // Widths are measured with the look and feel's plain 11 font, not the label's current
            // font.
            this._fontMetrics = this.getFontMetrics(LhnLookAndFeel.getPlain_11());
            _isExportLog = isExportLog;
            setNoHoverOverColor(Color.black);
            setFocusable(false);
        }
        
        @Override
        public void setText(String text)
        {
            // Null text is shown as an empty string. Only the exact warning and initializing
            // strings turn on link behaviour; any other text is plain black and serves as its own
            // tooltip.
            String cleanText = (text == null) ? "" : text;
            boolean isHTML = false;
            Color noHoverOverColor = Color.black;
            String toolTipString = cleanText;
            if (cleanText.equals(AODataModel.strWARNING)) {
                noHoverOverColor = Color.red;
                isHTML = true;
                toolTipString = strWARNING_TOOLTIP;
            } else if (cleanText.equals(AODataModel.strINITIALIZING)) {
                noHoverOverColor = Color.red;
                isHTML = true;
                toolTipString = strINITIALIZING_TOOLTIP;
            }
            setNoHoverOverColor(noHoverOverColor);
            setIsHTML(isHTML);
            setHyperlinkActivity(isHTML);
            setUnderline(isHTML);
            this.setToolTipText(toolTipString);
            setLabelSize(cleanText);
            super.setText(cleanText);    
        }
        
        /**
         * Width is the text width in that font, and 0 for blank text; height is fixed at 20. All
         * four sizes are set so layouts cannot stretch the label.
         */
        private void setLabelSize(String statusMessage)
        {
            int width = 0;
            if(statusMessage != null && statusMessage.trim().length() != 0) {
                width += _fontMetrics.stringWidth(statusMessage);
            }
            
            Dimension dim = new Dimension(width, 20);
            setPreferredSize(dim);
            setMinimumSize(dim);
            setMaximumSize(dim);
            setSize(dim);
        }
        
        /**
         * Shows a dialog only when getMessage returns a message.
         */
        public void mouseClicked(MouseEvent e)
        {
            String message = getMessage();
            if (message != null) {
                new GUI_ErrorDialog().ShowErrorDlg(this, message, JOptionPane.WARNING_MESSAGE, false);
            }
        }

        /**
         * An initializing model's message comes first. The export label then uses the export
         * model's warning, and returns null when there is no export for this panel's key.
         */
        private String getMessage()
        {
            if (_currentDataModel.isInitializing()) {
                return _currentDataModel.getInitializingMessage();
            }
            if (_isExportLog) {
                PerformanceLogExport log = _exportLogs.get(getModelKey(ubase));
                AODataModel model;
                if (log != null && (model = (AODataModel)log.getDataModel()) != null) {
                    return model.getWarningMessage(true);
                }
                return null;
            } else {
                return _currentDataModel.getWarningMessage(true);    
            }
        }
    }
}
