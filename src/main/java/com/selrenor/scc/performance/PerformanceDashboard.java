/*
 * Builds a Swing performance-monitoring panel with a toolbar, a graph, a table and a task menu,
 * and drives it from a PerformanceDataModel chosen by the panel's id. Models, export logs and
 * separate dashboard windows are held in static maps keyed by "idString:systemID", so the embedded
 * dashboard and any window-mode dashboard for the same key share one model and one export log.
 * Models push sample updates through statisticsUpdated, which redraws only when the id matches the
 * shown model. Graph and log state changes are routed to the main dashboard, which updates its own
 * toolbar and the toolbar of any window opened for that key. Settings and export logs are saved
 * with Java serialization under the user's home directory, and restored logs are picked up again
 * in setAllValuesInThisPanel. When a preference is on, debug lines are appended to a per-day file.
 */
package com.selrenor.scc.performance;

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
import com.selrenor.scc.autotiering.AODataModel;
import com.selrenor.scc.framework.FileUtils;
import com.selrenor.scc.lhn_wizard.HyperLink_Base;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ProgressBar;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcPerformanceMonitorPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.mainDetails_Panel;
import com.selrenor.scc.scc_display.PerformanceMenu;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
 * Registered with HydraDataModel for system-id events and with TimeZoneUtilities for default
 * time-zone changes by both full constructors. Models it loads in getDataModel add it as their
 * statistics listener. Export logs call its PerformanceLogListener methods once exportLog, or the
 * restore path, adds the main dashboard as their listener.
 */
public class PerformanceDashboard extends uniqueId_panel
      implements PerfDashboard,
                 dataModelChangedListener_Interface,
                 PerformanceStatisticsListener,
                 PerformanceLogListener,
                 TimeZoneChangeListener
{
   private static final long serialVersionUID = 7055949206378432287L;

   protected LhnHelpBtn jButtonHelp;
   // created before the toolbar, which adds the help button
   {
      // The returned instance is not kept; the call comes before the help button is built.
      LhnJavaHelpStrings.getLhnJavaHelpStrings();
      // Help topic for the embedded panel; the window-mode constructor switches it to the window
      // topic.
      jButtonHelp = new LhnHelpBtn("PerfMonOverview");
   }

   /**
    * Not final, because refreshDateFormat replaces it on every refresh so that locale and
    * default-zone changes are picked up. It is shared by all dashboards and also stamps debugPrint
    * lines.
    */
   public static       DateFormat df_LOCAL_DATE_FORMAT = DateFormat.getTimeInstance(
         DateFormat.MEDIUM, UserLocale.getInstance().getCurrentLocale());
   /**
    * Same locale time style as the local format, but initGmtDateFormat sets its zone to GMT. Being
    * static, every constructor re-applies the same zone to the one shared instance.
    */
   public static final DateFormat df_GMT_DATE_FORMAT   = DateFormat.getTimeInstance(
         DateFormat.MEDIUM, UserLocale.getInstance().getCurrentLocale());

   public static final String str_GMT_TIMEZONE = "GMT";
   
   /**
    * Month-day-year pattern, so the debug file name carries the digits of two-digit month,
    * two-digit day and four-digit year.
    */
   public static final String DEBUG_DATE_FORMAT = "MM-dd-yyyy";

   /**
    * Held as the interface type, so it can be a PerformanceDataModel or the AODataModel that
    * saveSettings also handles. It stays null until setAllValuesInThisPanel resolves a non-blank
    * id, unless the window-mode constructor supplies it.
    */
   private PerfDataModel _currentDataModel;
   /**
    * One model per getModelKey key, shared across all dashboard instances, so the embedded view
    * and a window for the same key show the same samples.
    */
   private static HashMap<String, PerformanceDataModel> _dataModels = new HashMap<String, PerformanceDataModel>();
   /**
    * Windows opened by openInNewWindow, keyed like the models. Entries are kept after a window is
    * hidden, and the graph and log callbacks use them to reach the window's toolbar.
    */
   private static HashMap<String, DashboardWindow> _dashboardWindows = new HashMap<String, DashboardWindow>();
   /**
    * Export log per model key. A key may map to null when exportLog built a log that reported
    * errors, and such an entry reads as "no log" everywhere.
    */
   public static HashMap<String, PerformanceLogExport> _exportLogs = new HashMap<String, PerformanceLogExport>();

   /**
    * The graph and table take this dashboard at construction; these initializers run before either
    * constructor body, so jbInit finds them ready.
    */
   private PerformanceToolbar _toolBar = new PerformanceToolbar();
   private PerformanceGraph   _graph   = new PerformanceGraph(this);
   private PerformanceTable   _table   = new PerformanceTable(this);
   /**
    * Layout actually applied. refreshView compares it with the model's flag and relays out only
    * when they differ.
    */
   private boolean _isGraphShowing = true;

   /**
    * Menu placed in the menu bar by doMenu; jbInit requests focus on it later through the event
    * queue.
    */
   private PerformanceMenu _taskMenu;
   /**
    * Context menu attached to the table, a separate PerformanceMenu bound to this same dashboard.
    */
   private PerformanceMenu _tableMenu;

   /**
    * Last folder chosen in saveImage's save dialog, shared by all dashboards.
    */
   private static String _strCurrentFolder;

   /**
    * True only for dashboards built with an explicit model for a separate window. It makes
    * refreshView also refresh the main dashboard when that dashboard shows the same model.
    */
   private boolean _windowMode = false;

   /**
    * Prefix for _title; setTitle appends the cluster name directly after it, with no separator.
    */
   private static String str_PERFORMANCE_TITLE = ApplicationMessages.getString("PerformanceDashboard.performanceTitle");
   private       String _title = str_PERFORMANCE_TITLE;

   /**
    * Delimiter passed to the model's line-scale save and load. The model defines the field layout
    * in perflines.txt.
    */
   private String _lineScaleDelim = ",";
   private String _lineScaleFileName = "perflines.txt";

   /**
    * Evaluated once when the class loads, so the date part of the name stays the same for the rest
    * of the session.
    */
   private static String _debugFileName = MessageFormat.format("perfdebug_{0}.txt", getFormattedDate());
   /**
    * Opened lazily by debugPrint in append mode and shared by all instances. closeDebugLog closes
    * it and sets it back to null.
    */
   private static BufferedWriter debugBuffWriter;

   /**
    * Constructor for the embedded panel. The model for the id is loaded by setAllValuesInThisPanel
    * before jbInit lays out the components, and listeners are registered last. Any exception is
    * shown through SCC and ends construction at that step.
    */
   public PerformanceDashboard(unique_Id_Base _id)
   {
      super(_id.getIdString(), _id.systemID, _id.serialNum);
      
      try
      {
         // The shared GMT format gets its zone before any refresh can select it.
         initGmtDateFormat();
         setAllValuesInThisPanel(_id.systemID);
         jbInit();
         HydraDataModel.getOurDataModel().addModelChangedListener(this);
         TimeZoneUtilities.getInstance().addDefaultTimeZoneChangeListener(this);
      }
      catch(Exception e)
      {
         SCC.DisplayAndWriteException(e);
      }
   }


   /**
    * Constructor for a window-mode dashboard. The given model is set first, so the panel has a
    * model even when setAllValuesInThisPanel returns early on a blank id. Unlike the other
    * constructor, the listeners are registered before jbInit.
    */
   public PerformanceDashboard(unique_Id_Base id, PerformanceDataModel model)
   {
      super(id.getIdString(), id.systemID, id.serialNum);

      try
      {
         _currentDataModel = model;
         initGmtDateFormat();
         // Set before setAllValuesInThisPanel, so the refreshView it triggers also refreshes the
         // main dashboard.
         _windowMode       = true;
         LhnJavaHelpStrings.getLhnJavaHelpStrings();
         // The help button already exists from the instance initializer; only its topic changes
         // here.
         jButtonHelp.setHelpID("PerfMonWindow");
         setAllValuesInThisPanel(id.systemID);
         HydraDataModel.getOurDataModel().addModelChangedListener(this);
         TimeZoneUtilities.getInstance().addDefaultTimeZoneChangeListener(this);
         jbInit();
      }
      catch(Exception e)
      {
         SCC.DisplayAndWriteException(e);
      }
   }
   /**
    * Sets only the superclass id fields: no model, no layout and no listener registration.
    */
   public PerformanceDashboard(String idStr, String sysID, String serial)
   {
      super(idStr, sysID, serial);
   }
   /**
    * Returns the cluster dashboard held by the main details panel, or null when the master
    * component or its details panel does not exist yet. Window-mode dashboards reach the embedded
    * one through this method to keep both toolbars in step.
    */
   public static PerformanceDashboard getMainDashboard()
   {
      if (MasterComponent.getMasterComponent() == null)
         return null;

      mainDetails_Panel mainDetails = MasterComponent.getMasterComponent().getMainDetails();
      if (mainDetails != null)
         return mainDetails.getClusterPerformanceDashboard();
      else
         return null;
   }

   /**
    * Re-applies GMT to the static format; every instance sets the same zone.
    */
   protected void initGmtDateFormat()
   {
      TimeZone gmt = TimeZone.getTimeZone(str_GMT_TIMEZONE);
      df_GMT_DATE_FORMAT.setTimeZone(gmt);
   }

   public unique_Id_Base getUniqueIdBase()
   {
      return ubase;
   }

   public PerfDataModel getCurrentDataModel()
   {
      return _currentDataModel;
   }

   /**
    * Looks up uid's own key, not this panel's key, so it can test any system. Either a bad
    * monitoring model or a bad model behind that key's export log is enough to return true.
    */
   public boolean isStatusBad(unique_Id_Base uid)
   {
      // bad if the monitoring data model is in a bad state
      if(_dataModels.get(getModelKey(uid)) != null 
      && _dataModels.get(getModelKey(uid)).isStatusBad())
         return true;

      // bad if the export log's data model is in a bad state
      if(_exportLogs.get(getModelKey(uid)) != null 
      && _exportLogs.get(getModelKey(uid)).getDataModel() != null
      && _exportLogs.get(getModelKey(uid)).getDataModel().isStatusBad())
         return true;

      return false;
   }
   
   /**
    * Read on every debugPrint call, so toggling the preference takes effect on the next message.
    * Turning it off leaves an already open writer open until closeDebugLog.
    */
   public static boolean isDebugLogEnabled()
   {
      return PreferenceService.get().getPreferenceValueAsBoolean(CmcPerformanceMonitorPreference.DEBUG_KEY);
   }

   /**
    * Each message becomes one line: the current time in the shared local format, then ": ", then
    * the text. Each line is flushed at once.
    */
   public static void debugPrint(String msg)
   {
      if (!isDebugLogEnabled())
         return;
      
      try
      {
         File file = getDebugFile();
         if(file != null)
         {
            // Created once and reused. After closeDebugLog sets it to null, the next message
            // reopens the file in append mode, so earlier lines are kept.
            if (debugBuffWriter == null)
               debugBuffWriter = new BufferedWriter(new FileWriter(file, true));
            if(debugBuffWriter != null)
            {
               String hdr = getFormattedTime() + ": ";
               debugBuffWriter.write(hdr);
               debugBuffWriter.write(msg);
               debugBuffWriter.newLine();
               debugBuffWriter.flush();
            }
         }
      }
      catch (Exception e)
      {
         // Write failures go only to standard output and a stack trace; callers never see them.
         String newline = "\n";
         String reason = "An error occurred while writing to the debug file," + newline + "." + newline
                       + "Possible causes include a lack of disk space or an invalid directory or filename.";
         System.out.println(reason);
         e.printStackTrace();
      }
   }

   /**
    * Builds the path under SCC.userStorageSystemDir and creates an empty file if none exists. It
    * returns null when creation throws, and debugPrint then drops the message.
    */
   private static File getDebugFile()
   {
      String fileName = SCC.userStorageSystemDir +
                        System.getProperty("file.separator") +
                        _debugFileName;
      try
      {
         File file = new File(fileName);
         if(!file.exists())
            file.createNewFile();
         return file;
      }
      catch(Exception e)
      {
         String newline = "\n";
         String reason = "An error occurred while creating the debug file," + newline + fileName + "." + newline
                       + "Possible causes include a lack of disk space or an invalid directory or filename.";
         System.out.println(reason);
         e.printStackTrace();
         
         return null;
      }
   }

   /**
    * A new SimpleDateFormat is built on each call from DEBUG_DATE_FORMAT; this output supplies the
    * date part of the debug file name.
    */
   public static String getFormattedDate()
   {
      Calendar now = GregorianCalendar.getInstance();
      SimpleDateFormat fmt = new SimpleDateFormat(DEBUG_DATE_FORMAT);
      return fmt.format(now.getTime());
   }
   /**
    * Uses whichever local format refreshDateFormat last installed, so the timestamps follow the
    * current locale.
    */
   public static String getFormattedTime()
   {
      Calendar now = GregorianCalendar.getInstance();
      return df_LOCAL_DATE_FORMAT.format(now.getTime());
   }

   public JTable getTable()
   {
      return _table.getTable();
   }

   public boolean inWindowMode()
   {
      return _windowMode;
   }

   /**
    * Both GMT accessors go straight to the current model and throw NullPointerException while no
    * model is set.
    */
   public void setGmtDateFormat(boolean gmt)
   {
      _currentDataModel.setGmtDateFormat(gmt);
   }
   public boolean isGmtDateFormat()
   {
      return _currentDataModel.isGmtDateFormat();
   }

   /**
    * Changes only the graph's format. The model's GMT flag is untouched, so the next
    * refreshDateFormat chooses again from that flag.
    */
   public void setDateFormat(DateFormat format)
   {
      _graph.setDateFormat(format);
   }
   public DateFormat getDateFormat()
   {
      return _graph.getDateFormat();
   }

   /**
    * Grid rows: the toolbar in row 0, the graph in rows 1–2, the table in rows 3–4 and the menu
    * bar in row 5. relayoutGraph repeats the same constraints, so the order holds after a toggle.
    */
   protected void jbInit()
   {
      this.setName("performancePanel");
      this.setLayout(new GridBagLayout());

      // Minimum sizes stop GridBagLayout from shrinking the graph below 600 by 250 or the table
      // below 590 by 120.
      Dimension graphMinSize = new Dimension(600, 250);
      _graph.setMinimumSize(graphMinSize);

      Dimension tableMinSize = new Dimension(590, 120);
      _table.setMinimumSize(tableMinSize);
      _table.setPreferredSize(tableMinSize);

      // The cast assumes the table component built by PerformanceTable is an LHN_Table; only that
      // type offers setBaseMenu.
      _tableMenu = new PerformanceMenu(this);
      ((LHN_Table)_table.getTable()).setBaseMenu(_tableMenu);

      this.add(_toolBar, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      this.add(_graph, new GridBagConstraints(0, 1, 4, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
      this.add(_table, new GridBagConstraints(0, 3, 4, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

      // Places the menu bar in row 5, column 0, spanning two columns.
      doMenu(ubase, this, 0, 5, 2);

      // Posted to the event queue, so the focus request runs after construction finishes.
      // _taskMenu has just been created by doMenu.
      SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               _taskMenu.requestFocus();
            }
         }
      );
   }

   /**
    * Reads the model's flag rather than _isGraphShowing; the two can differ until refreshView
    * relays out.
    */
   public boolean isGraphShowing()
   {
      return _currentDataModel.isGraphShowing();
   }

   public void showGraph()
   {
      relayoutGraph(true);
   }
   public void hideGraph()
   {
      relayoutGraph(false);
   }

   /**
    * Removes both components and adds them back. With the graph, the graph takes rows 1–2 and the
    * table rows 3–4. Without it, the table spans rows 1–4 with vertical weight 2.0. The model flag
    * is written first, so other dashboards on the same model follow on their next refresh.
    */
   protected void relayoutGraph(boolean showGraph)
   {
      _isGraphShowing = showGraph;
      _currentDataModel.setIsGraphShowing(showGraph);
      
      this.remove(_graph);
      this.remove(_table);
      
      if (showGraph)
      {
         this.add(_graph, new GridBagConstraints(0, 1, 4, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
         this.add(_table, new GridBagConstraints(0, 3, 4, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
      }
      else
         this.add(_table, new GridBagConstraints(0, 1, 4, 4, 1.0, 2.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
      
      // The children change while the panel may already be visible, so layout is recomputed and
      // the panel repainted at once.
      this.invalidate();
      this.validate();
      this.repaint();
   }

   /**
    * x, y and wide place the menu bar inside the given panel. The bar and the menu get the same
    * localized name.
    */
   protected void doMenu(unique_Id_Base _id, JPanel panel, int x, int y, int wide)
   {
      JMenuBar menuBar = new JMenuBarFontIncrease();
      menuBar.setName(ApplicationMessages.getString("PerformanceMenu.performanceMonitorTasks"));
      
      _taskMenu = new PerformanceMenu(this);
      _taskMenu.setName(ApplicationMessages.getString("PerformanceMenu.performanceMonitorTasks"));

      menuBar.add(_taskMenu);
      
      panel.add(menuBar, new GridBagConstraints(x, y, wide, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
   }

   /**
    * Resetting the id reloads the model and the view for the new system.
    */
   public void setUniqueID( String idString, String systemID, String serialNum )
   {
      super.setUniqueID(idString, systemID, serialNum);
      setAllValuesInThisPanel(systemID);
   }

   /* dataModelChangedListener_Interface */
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
   public void modelChanged_SystemStatisticsChanged(String systemID)
   {
   }
   public void modelChanged_SystemStatusChanged(String systemID)
   {
      setAllValuesInThisPanel(systemID);
   }
   
   public void modelChanged_SystemInfoChanged(String systemID)
   {
   }

   public void modelChanged_NsmAdded(ArrayList<String> nsmName)
   {
   }
   public void modelChanged_NsmRemoved(ArrayList<String> systemID)
   {
   }
   public void modelChanged_NsmChanged(ArrayList<String> systemID)
   {
   }
   public void modelChanged_NsmSystemIdChanged(ArrayList<String> systemID)
   {
   }


   /**
    * Set to true once a persisted export for this panel's system has been restored, and never set
    * back to false.
    */
   private boolean wasExporting = false;
   
   /**
    * Order of work: restore persisted export logs for systemID, then resolve the model for ubase,
    * then refresh, then re-evaluate auto-pause for every model and export log, then rebuild unmap
    * statistics. Restoring happens only when the system is logged in and its persisted entry says
    * it was exporting.
    */
   public void setAllValuesInThisPanel(String systemID)
   {

      /*
       * Check if MG export in progress, if it is, repopulate the _exportLogs.       
       */
      HashMap<String, PerformanceLogExport> persistentLogList = readPersistedExportLogs();
      // Model of the last restored export log whose key matches systemID. Its id replaces ubase
      // below.
      PerformanceDataModel pdm = null;
      
      // A null map means either no file or a read failure (already logged); in both cases nothing
      // is restored.
      if (persistentLogList != null && !persistentLogList.isEmpty())
      {
         // The restore needs a logged-in system id model; otherwise the persisted file is left as
         // it is.
         systemIdDataModel systemIDModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
         if (systemIDModel != null && systemIDModel.isLoggedIn())
         {
           if (wasMGExportingLogs(persistentLogList, systemID))
           {

              Iterator<String> itr = persistentLogList.keySet().iterator();
              ArrayList<String> removedEntries = new ArrayList<String>();
              while (itr.hasNext())
              {
                 String key = itr.next();
                 // Keys have the form idString:systemID, as built by getModelKey. For example,
                 // "perf:SYS1" splits into "perf" and "SYS1" and matches systemID "SYS1".
                 String[] keyParts = key.split(":");
                 String keyId = keyParts[1];
                 if (keyId.equals(systemID))
                 {
                    wasExporting = true;
                    
                    // The restored log goes into the shared map under its persisted key, so
                    // toolbar queries for that key find it.
                    _exportLogs.put(key, persistentLogList.get(key));
                    
                    pdm = (PerformanceDataModel)persistentLogList.get(key).getDataModel();
                    // ubase becomes the id stored in the export's model, so the current model
                    // resolved below is the one that export belongs to.
                    ubase = pdm.getUniqueIdBase();
                    // Keys are collected here and removed after the loop, because removing through
                    // the map while iterating its keySet would throw
                    // ConcurrentModificationException.
                    removedEntries.add(key);
                 }
              }
              //clean up and save persistent file
              for (String s:removedEntries)
              {
                 // The file then holds only the entries of other systems, so the same export is
                 // not restored twice.
                 persistentLogList.remove(s);
              }
              
              // save to persistent file
              saveExportLogsInfo(persistentLogList);
           }
         }
      }

      // default N/A
      String noValueString = ApplicationMessages.getString("CommonText.notApplicable");

      // if id data not set up yet, return
      if (ubase == null || ubase.getIdString() == null || ubase.getIdString().equals(""))
      {
         // Nothing to show without an id, and the view keeps whatever it had.
         return;
      }

      // update model component
      _currentDataModel = getDataModel(ubase);
      // Only when an export was restored in this call does the cached model take over the restored
      // model's volume, module, server and cluster stat objects, so graph and export refer to the
      // same objects.
      if (wasExporting && pdm != null)
      {
         _currentDataModel.setVolumeStatObjects(pdm.getVolumeStatObjects());
         _currentDataModel.setModuleStatObjects(pdm.getModuleStatObjects());
         _currentDataModel.setServerStatObjects(pdm.getServerStatObjects());
         ((PerformanceDataModel)_currentDataModel).setClusterStatObject(pdm.getClusterStatObject());
      }

      // The graph's data points are reset once the model reports a real cluster name. While the
      // name is still the N/A text, the view refreshes without a reset.
      refreshView(!noValueString.equals(_currentDataModel.getClusterName()));
      
      // check all MG's for logout and if so, downgrade to log-only
      checkAllModelMGsForLogoutDowngrade();
      // Runs after the model check, so main-dashboard toolbars receive model state first and
      // export state second.
      checkAllExportLogMGsForLogoutDowngrade();
      
      checkUnmapChangedStats();
   }
   /**
    * For module objects, the cluster object and volume objects, rebuilds the unmap statistics
    * wherever an object's current unmap stats disagree with whether unmap is enabled for ubase's
    * system. Objects of other types are skipped.
    */
   private void checkUnmapChangedStats()
   {
      if(_currentDataModel == null)
         return;
      
      ArrayList<PerformanceObject> moduleObjects = _currentDataModel.getAllModuleObjects();
      int i=0;
      for(PerformanceObject po : moduleObjects)
      {
         if(po instanceof ModulePerfObject)
         {
            ModulePerfObject mobj = (ModulePerfObject)po;
            // A mismatch in either direction triggers updateUnmapStats: stats present while unmap
            // is disabled, or absent while it is enabled.
            if(mobj.hasUnmapStats() != mobj.isUnmapEnabled(ubase.systemID))
            {
               mobj.updateUnmapStats();
            }
         }
      }
      
      // The cluster object is checked in the same way as the module objects above.
      PerformanceObject po = _currentDataModel.getClusterObject();
      if(po instanceof ClusterPerfObject)
      {
         ClusterPerfObject cobj = (ClusterPerfObject)po;
         if(cobj.hasUnmapStats() != cobj.isUnmapEnabled(ubase.systemID))
         {
            cobj.updateUnmapStats();
         }
      }
      
      // Volume objects are checked last, in the same way as modules and the cluster object.
      ArrayList<PerformanceObject> volumeObjects = _currentDataModel.getAllVolumeObjects();
      for(PerformanceObject vpo : volumeObjects)
      {
         if(vpo instanceof VolumePerfObject)
         {
            VolumePerfObject vobj = (VolumePerfObject)vpo;
            if(vobj.hasUnmapStats() != vobj.isUnmapEnabled(ubase.systemID))
            {
               vobj.updateUnmapStats();
            }
         }
      }
   }

   /**
    * A system with no id model, or with no global data, counts as logged out. Its model is
    * auto-paused once and the main dashboard is told. When global data returns, the auto-pause is
    * cleared and the main dashboard is told whether the model is running or paused. The
    * isAutoPaused checks make each transition fire once.
    */
   private void checkAllModelMGsForLogoutDowngrade()
   {
      if (_dataModels == null)
         return;
      
      Iterator<String> itr = _dataModels.keySet().iterator();
      
      while ( itr.hasNext() )
      {
         String key = itr.next();
         PerformanceDataModel _pdm = _dataModels.get(key);
         
         if ( _pdm == null )
            continue;
         
         unique_Id_Base uid = _pdm.getUniqueIdBase();
         if (uid == null)
            continue;
         
         // The system is looked up from the model's own id, so every cached model is checked, not
         // only this panel's.
         systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(uid.systemID);

         if (systemIdModel == null || systemIdModel.getGlobal() == null)
         {
            if (!_pdm.isAutoPaused())
            {
               debugPrint("Auto pausing performance monitor for management group" + uid.systemID);
               // The model is paused before the toolbar update, so the auto-pause flag is already
               // set when the toolbar reacts.
               _pdm.autoPause();
               if (getMainDashboard() != null)
                  getMainDashboard().graphAutoPaused(uid);
            }
         }
         else if (systemIdModel != null && systemIdModel.getGlobal() != null)
         {
            // Resets only models that this method, or an earlier call, auto-paused.
            if (_pdm.isAutoPaused())
            {
               debugPrint("Turning off auto pause, restoring performance monitor for management group" + uid.systemID);

               //turning off auto pause flag
               _pdm.resetAutoPause();

               //restore graph state
               if (_pdm.isRunning())
                  getMainDashboard().graphStarted(uid);
               else if (_pdm.isPaused())
                  getMainDashboard().graphStopped(uid);
             }
         }
      }
   }

   /**
    * Check if all export Logs MG's are logged in or not, if not downgrade to log-only mode.
    */
   private void checkAllExportLogMGsForLogoutDowngrade()
   {
      if (_exportLogs == null)
         return;
      
      // Same login rule as for models, applied to export logs. The auto-pause flag lives on the
      // log, while the system comes from the log's data model id.
      Iterator<String> itr = _exportLogs.keySet().iterator();
      
      while ( itr.hasNext() )
      {
         String key = itr.next();
         PerformanceLogExport _pel = _exportLogs.get(key);

         if ( _pel == null )
            continue;
         
         // Logs whose model is not a PerformanceDataModel are skipped; instanceof is false for
         // null, so logs with no model are skipped here too.
         if (!(_pel.getDataModel() instanceof PerformanceDataModel))
            continue;
         PerformanceDataModel _pdm = (PerformanceDataModel) _pel.getDataModel();
         
         if ( _pdm == null )
            continue;
         
         unique_Id_Base uid = _pdm.getUniqueIdBase();
         if (uid == null)
            continue;
         
         systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(uid.systemID);

         if (systemIdModel == null || systemIdModel.getGlobal() == null)
         {
            if (!_pel.isAutoPaused())
            {
               debugPrint("Auto pausing performance export for management group" + uid.systemID);
               // Pauses the export itself, not its model. The main dashboard shows the auto-pause
               // through its graph callback.
               _pel.autoPause();
               if (getMainDashboard() != null)
                  getMainDashboard().graphAutoPaused(uid);
            }
         }
         else if (systemIdModel != null && systemIdModel.getGlobal() != null)
         {
            if (_pel.isAutoPaused())
            {
               debugPrint("Turning off auto pause, restoring performance export for management group" + uid.systemID);

               //turning off auto pause flag
               _pel.resetAutoPause();

               //re-associate listener for the log's own graph when switched back to online mode
               if (!_pdm._listeners.contains(_pel))
                  _pdm.addStatisticsListener(_pel);
               
               //re-create export listener if it would be null
               if (_pel._listeners == null)
               {
                  // When the log has no listener list, a new one is created holding only the main
                  // dashboard.
                  _pel._listeners = new ArrayList<PerformanceLogListener>();
                  _pel.addListener(getMainDashboard());
               }
               
               //restore export state
               PerformanceLogExport.LogStatus state =_pel.getStatus();
               if (state == PerformanceLogExport.LogStatus.RUNNING)
                  getMainDashboard().logResumed(uid);
               else if (state == PerformanceLogExport.LogStatus.PAUSED)
                  getMainDashboard().logPaused(uid);
               else if (state == PerformanceLogExport.LogStatus.COMPLETE)
                  getMainDashboard().logComplete(uid);
               else if (state == PerformanceLogExport.LogStatus.STOPPED)
                  getMainDashboard().logStopped(uid);
               else if (state == PerformanceLogExport.LogStatus.WARNING)
                  getMainDashboard().logWarning(uid);
             }
         }
      }
   }

   /**
    * Returns the cached model for id's key. On a miss it first tries the serialized model on disk,
    * otherwise it creates and initializes a new one. It then caches the model, registers this
    * dashboard as its statistics listener, starts its timer and clears its refused-connection
    * state. Only the dashboard that first loads a key becomes its listener. Returns null for a
    * blank id.
    */
   private PerformanceDataModel getDataModel(unique_Id_Base id)
   {
      if (id == null || id.getIdString() == null || id.getIdString().equals(""))
      {
         return null;
      }

      PerformanceDataModel model = _dataModels.get(getModelKey(id));

      if (model == null)
      {
         // A model read from disk needs setValuesFromDeserializedObject to attach the id and this
         // owner. Its samples are then reset and its module statistics updated before it is
         // cached.
         model = (PerformanceDataModel)readPersistedSettings(id);
         if (model == null)
         {
            model = new PerformanceDataModel(id, this);
            model.init();
         }
         else
         {
            model.setValuesFromDeserializedObject(id, this);
            model.resetData();
            model.updateModuleStatistics();
         }
         _dataModels.put(getModelKey(id), model);

         model.addStatisticsListener(this);
         model.startTimer();
         model.resetConnectionRefused();
      }

      return model;
   }

   /**
    * The name is appended directly after the prefix. The graph receives the same title, and
    * saveImage later uses it in the file name.
    */
   protected void setTitle(String name)
   {
      _title = str_PERFORMANCE_TITLE + name;
      _graph.setTitle(_title);
   }

   public String getTitle()
   {
      return _title;
   }

   /**
    * Builds "idString:systemID"; for example, id "perf" on system "SYS1" gives "perf:SYS1". It
    * keys every static map here and, as a hash, the settings file name.
    */
   protected String getModelKey(unique_Id_Base id)
   {
      return MessageFormat.format("{0}:{1}", id.getIdString(), id.systemID);
   }

   // refreshes the view with the graphed statistics of the current data model
   public void statisticsUpdated(unique_Id_Base id, ArrayList<PerformanceStatistic> stats)
   {
      // Models notify all their listeners, so this check drops updates from models other than the
      // one shown. Only statistics flagged as graphed go to the graph and the table, with no reset
      // of data points.
      if (_currentDataModel != null && _currentDataModel.getUniqueIdBase().equals(id))
      {
         ArrayList<PerformanceStatistic> graphedStats = new ArrayList<PerformanceStatistic>();
         for (PerformanceStatistic stat : stats)
         {
            if (stat.isGraphed()) 
               graphedStats.add(stat);
         }
         
         refreshView(graphedStats, false);
      }
   }

   /**
    * Only the toolbar refreshes, so the status label can switch to its warning link.
    */
   public void statisticsWarning(unique_Id_Base id, String warning)
   {
      if (_currentDataModel != null && _currentDataModel.getUniqueIdBase().equals(id))
         _toolBar.refresh();
   }

   /**
    * Requires a non-null current model. Order: toolbar, title, date format, layout (only if the
    * model's graph flag changed), then graph and table data. In window mode the main dashboard
    * also refreshes when it shows the same model.
    */
   public void refreshView(ArrayList<PerformanceStatistic> graphedStats, boolean reset)
   {
      _toolBar.refresh();
      setTitle(_currentDataModel.getClusterName());

      refreshDateFormat();

      if (_currentDataModel.isGraphShowing() != _isGraphShowing)
         relayoutGraph(_currentDataModel.isGraphShowing());
      
      _graph.update(graphedStats, reset);
      _table.update(graphedStats);
      repaint();

      if (_windowMode)
         refreshMainView();
   }

   // default to no reset of data points
   public void refreshView()
   {
      refreshView(false);
   }
   /**
    * Does nothing until a model is loaded, because the full refresh dereferences the model.
    */
   public void refreshView(boolean reset)
   {
      if (_currentDataModel != null)
         refreshView(_currentDataModel.getGraphedStatistics(), reset);
   }

   protected void refreshDateFormat()
   {
      // we want to refresh the local language used - even when the graph is GMT
      df_LOCAL_DATE_FORMAT = DateFormat.getTimeInstance(DateFormat.MEDIUM, UserLocale.getInstance().getCurrentLocale());

      // The GMT flag lives in the model, so every dashboard on that model uses the same zone.
      if (_currentDataModel.isGmtDateFormat())
         _graph.setDateFormat(df_GMT_DATE_FORMAT);
      else
         _graph.setDateFormat(df_LOCAL_DATE_FORMAT);
   }

   /**
    * Skips unless the main dashboard currently shows the same id, so a window does not redraw the
    * main panel while it shows another system. The main panel is not in window mode, so this does
    * not recurse.
    */
   protected void refreshMainView()
   {
      PerformanceDashboard mainPanel = getMainDashboard();
      
      if (mainPanel == null || _currentDataModel == null)
         return;

      unique_Id_Base id = _currentDataModel.getUniqueIdBase();
      if (mainPanel.getCurrentDataModel() == null || !id.equals(mainPanel.getCurrentDataModel().getUniqueIdBase()))
         return;

      mainPanel.refreshView();
   }

   public PerformanceInterval getMonitoringInterval()
   {
      return _currentDataModel.getMonitoringInterval();
   }

   public void setMonitoringInterval(PerformanceInterval interval)
   {
      _currentDataModel.setMonitoringInterval(interval);
   }

   /**
    * The dialog's values are applied only when its OK flag is set, followed by a full refresh.
    */
   public void editTime()
   {
      EditTimePropertiesDialog dialog = EditTimePropertiesDialog.create(this, _currentDataModel);
      
      if (dialog.getOkPressed())
      {
         applyTime(dialog.getTimeInterval(), dialog.isGmtDateFormat());
         refreshView();
      }
   }

   // by default keep the current gmt format setting
   public void applyTime(PerformanceInterval interval)
   {
      applyTime(interval, _currentDataModel.isGmtDateFormat());
   }
   /**
    * Resets the model's timer so the new interval takes effect, then switches the graph's format.
    * Finally it tells the main dashboard, whose toolbar and any window toolbar for this id show
    * the new interval.
    */
   public void applyTime(PerformanceInterval interval, boolean gmt)
   {
      _currentDataModel.setMonitoringInterval(interval);
      _currentDataModel.resetTimer();

      _currentDataModel.setGmtDateFormat(gmt);
      if (gmt)
         _graph.setDateFormat(df_GMT_DATE_FORMAT);
      else
         _graph.setDateFormat(df_LOCAL_DATE_FORMAT);

      getMainDashboard().graphTimeChanged(_currentDataModel.getUniqueIdBase(), interval);
   }

   public boolean isRunning()
   {
      if (_currentDataModel == null) return false;
      else return _currentDataModel.isRunning();
   }
   public boolean isPaused()
   {
      if (_currentDataModel == null) return false;
      else return _currentDataModel.isPaused();
   }
   public boolean isInitializing()
   {
      if (_currentDataModel == null) return false;
      else return _currentDataModel.isInitializing();
   }
   public boolean isAutoPaused()
   {
      if (_currentDataModel == null) return false;
      else return _currentDataModel.isAutoPaused();
   }

   /**
    * Rewrites perflines.txt from the start with the line-scale settings of every cached model, in
    * map iteration order; each model writes its own entries with the comma delimiter. IOExceptions
    * are only printed.
    */
   public void saveLineScaleProperties()
   {
      File lineScaleFile = null;
      try
      {
         lineScaleFile = getLineScaleFile(true);
         if (lineScaleFile != null)
         {
            BufferedWriter _bWriter = new BufferedWriter(new FileWriter(lineScaleFile));
            for (String key : _dataModels.keySet())
            {
               PerformanceDataModel pdm = _dataModels.get(key);
               pdm.saveLineScaleProperties(_bWriter, _lineScaleDelim);
            }
            _bWriter.close();
         }
      }
      catch (IOException ioe)
      {
         ioe.printStackTrace();
      }
   }

   /**
    * Reads the shared file into a single model. Asking without create still creates an empty file
    * when none exists, so the reader always has a file to open.
    */
   public void loadLineScaleProperties(PerformanceDataModel model)
   {
      File lineScaleFile = null;
      try
      {
         lineScaleFile = getLineScaleFile(false);
         if (lineScaleFile != null)
         {
            BufferedReader _bReader = new BufferedReader(new FileReader(lineScaleFile));
            model.loadLineScaleProperties(_bReader, _lineScaleDelim);
            _bReader.close();
         }
      }
      catch (IOException ioe)
      {
         ioe.printStackTrace();
      }
   }


   /**
    * createNewFile does nothing for an existing file, so both modes end with the file present. It
    * returns null only when creation throws.
    */
   protected File getLineScaleFile(boolean create)
   {
      String fileName = SCC.userStorageSystemDir +
                        System.getProperty("file.separator") +
                        _lineScaleFileName;

      try
      {
         File file = new File(fileName);
         if (create || !file.exists())
            file.createNewFile();
         return file;
      }
      catch (Exception e)
      {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * 250 statistics is the graph limit used throughout this panel. Picking more than 250 in the
    * dialog hides the graph; otherwise the graph is shown. The count is taken from the dialog's
    * list, before the statistics reach the model.
    */
   public void addStatistic()
   {
      AddPerformanceStatisticDialog dialog = AddPerformanceStatisticDialog.create(this, _currentDataModel, true, null);
      if (dialog.getOkPressed())
      {
         // if we go over max number, hide graph
         if (dialog.getAddedStatistics().size() > 250)
            hideGraph();
         else
            showGraph();

         _currentDataModel.addRemoveStatsFromGraph(dialog.getAddedStatistics());
         refreshView();
      }
   }

   /**
    * The prompt is pluralised for the selection size, and option 0 is Yes. When deleting brings
    * the total from above 250 to 250 or fewer, the graph is shown again before the deletion. For
    * example, 260 statistics minus 15 selected leaves 245.
    */
   public void deleteStatistics()
   {
      ArrayList<PerformanceStatistic> stats = _table.getSelectedStatistics();
      GUI_Utilities guiUtil = new GUI_Utilities();
      GUI_ErrorDialog guiErrDlg = new GUI_ErrorDialog();
      Component mainComponent = guiUtil.getWindowForComponent(this);
      int size = stats.size();
      String promptKey = PluralMessage.getString("PerformanceDashboard.removeStatisticsConfirm", size);
      String[] promptLines = guiErrDlg.BreakStringIntoArray(promptKey);
      Object[] options = new String[2];
      options[0] = ApplicationMessages.getString("CommonText.Yes");
      options[1] = ApplicationMessages.getString("CommonText.No");
      int selection = JOptionPane.showOptionDialog(mainComponent, promptLines, ApplicationMessages.getString("PerformanceDashboard.deleteStatistics"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE,
                                null,
                                options,
                                options[1]);
      if (selection == 0)
      {
         // if we cross threshold, show graph
         if (_currentDataModel.getAllStats().size() > 250 &&
             _currentDataModel.getAllStats().size() - stats.size() <= 250)
            showGraph();

         _currentDataModel.deleteStatistics(stats);
         refreshView();
      }
   }

   /**
    * Stops sampling, then notifies the main dashboard so its toolbar and any window toolbar for
    * this id show the stopped state.
    */
   public void pauseTimer()
   {
      _currentDataModel.stopTimer();
      getMainDashboard().graphStopped(_currentDataModel.getUniqueIdBase());
   }

   /**
    * Each of these model changes ends with refreshView(true), so the graph drops its existing data
    * points.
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

   public void clearDisplay()
   {
      _currentDataModel.setDisplayedAll(false);
      refreshView(true);
   }

   public boolean isDisplayShowingAny()
   {
      return _currentDataModel.isDisplayShowingAny();
   }

   public void displayAll()
   {
      _currentDataModel.setDisplayedAll(true);
      refreshView(true);
   }

   /**
    * Clears the model's samples; the reset refresh then empties the graph.
    */
   public void clearSamples()
   {
      _currentDataModel.resetData();
      refreshView(true);
   }

   /**
    * Stopping and then starting restarts sampling. Refused-connection state is cleared, and the
    * main dashboard is told the graph has started.
    */
   public void resetTimer()
   {
      _currentDataModel.stopTimer();
      _currentDataModel.startTimer();
      _currentDataModel.resetConnectionRefused();
      getMainDashboard().graphStarted(_currentDataModel.getUniqueIdBase());
   }

   /**
    * Works on copies: each selected statistic is rebuilt with a new PerformanceLine of the same
    * colour, shape, width and style. A cancelled dialog leaves the originals unchanged; only OK
    * passes the edited copies to the model.
    */
   public void editLineProperties()
   {
      ArrayList<PerformanceStatistic> stats = _table.getSelectedStatistics();
      ArrayList<PerformanceStatistic> editedStats = new ArrayList<PerformanceStatistic>();

      for (PerformanceStatistic stat : stats)
      {
         PerformanceLine currentLine = stat.getLine();
         PerformanceLine line = new PerformanceLine(currentLine.getColor(), currentLine.getShape(),
                                                    currentLine.getWidth(), currentLine.getStyle());
         editedStats.add(PerformanceStatistic.getStatistic(stat.getInfo(), stat.getObject(), line, true));
      }
      
      EditLineProperties dialog = EditLineProperties.create(this, editedStats, _currentDataModel);
      if (dialog.getOkPressed())
      {
         _currentDataModel.editStatistics(dialog.getEditedStats());
         refreshView();
      }
   }
   
   // Check if log is getting exported or not
   public boolean isExportingLogs()
   {
      // Checks every key in the shared map, so it returns true if any system's export is running,
      // not just this panel's.
      Iterator<String> itr = _exportLogs.keySet().iterator();
      
      while ( itr.hasNext() )
      {
         String key = itr.next();
         PerformanceLogExport pel = _exportLogs.get(key);
         if ( pel != null )
         {
            if(pel.isExporting())
               return true;
         }
      }
      return false;
   }
   
   /**
    * Returns true when a persisted key's systemID part equals systemID and that entry's log
    * reports exporting. Keys are split the same way getModelKey joins them.
    */
   public boolean wasMGExportingLogs(HashMap<String,PerformanceLogExport> persistentLogList,String systemID)
   {
      for (String key:persistentLogList.keySet())
      {
         String[] keyArr = new String[]{};
         try {keyArr = key.split(":");} catch (Exception e) {CmcCommFile.get().writeThrowable(e);}
         if ( keyArr != null && keyArr[1].equals(systemID) )
         {
            //check for export flag
            PerformanceLogExport pel = persistentLogList.get(key);
            if ( pel != null && pel.isExporting() )
            {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Every log still exporting is auto-paused before the map is written.
    * checkAllExportLogMGsForLogoutDowngrade clears that flag for a restored log once its system
    * has global data again. The whole map replaces the single ExportLogs file.
    */
   public void saveExportLogsInfo(HashMap<String,PerformanceLogExport> exportLogMap)
   {
      Iterator<String> itr = exportLogMap.keySet().iterator();
      while ( itr.hasNext() )
      {
         String key = itr.next();
         PerformanceLogExport pel = exportLogMap.get(key);
         if ( pel != null )
         {
            if ( pel.isExporting() )
            {
               pel.autoPause();
           }
       }
     }

      String fileName = null;
      // If the storage directory cannot be created, the error is logged and fileName stays null.
      // new File(null) then throws NullPointerException, which the catch below also logs.
      try { fileName = getExportLogInfoFileName("ExportLogs"); } catch (Throwable e) {CmcCommFile.get().writeThrowable(e);}

      ObjectOutputStream out = null;
      try
      {
         File statFile = new File(fileName);
         out = new ObjectOutputStream(new FileOutputStream(statFile));
         out.writeObject(exportLogMap);
      }
      catch (Exception e)
      {
         CmcCommFile.get().writeThrowable(e);
      }
      finally
      {
         if (out != null)
         {
            try
            {
               out.close();
            }
            catch (IOException e)
            {
            }
         }
      }
   }

   /**
    * Stops the timer of every cached model, not only this panel's, then closes the shared debug
    * writer.
    */
   public void stopAllDashboards()
   {
      Iterator<String> itr = _dataModels.keySet().iterator();
      while ( itr.hasNext() )
      {
         String key = itr.next();
         PerformanceDataModel pdm = _dataModels.get(key);
         if ( pdm != null )
         {
            pdm.stopTimer();
         }
      }
      closeDebugLog();
   }

   /**
    * The writer is set to null even when close fails, so the next debugPrint opens a fresh writer.
    */
   private void closeDebugLog()
   {
      try
      {
         if(debugBuffWriter != null) 
         {
            debugBuffWriter.close();
         }
      }
      catch (Exception e)
      {
         String newline = "\n";
         String reason = "An error occurred while writing to the debug file," + newline + "." + newline
                       + "Possible causes include a lack of disk space or an invalid directory or filename.";
         System.out.println(reason);
         e.printStackTrace();
      }
      finally
      {
         debugBuffWriter = null;
      }
   }
   /**
    * Stops every export across all keys that reports exporting; the others are left as they are.
    */
   public void stopAllExportLogs()
   {
      Iterator<String> itr = _exportLogs.keySet().iterator();
      while ( itr.hasNext() )
      {
         String key = itr.next();
         PerformanceLogExport pel = _exportLogs.get(key);
         if ( pel != null )
         {
            if ( pel.isExporting() )
            {
               pel.stop();
           }
       }
     }
   }

   /**
    * Looks only at this panel's key, built from ubase.
    */
   public boolean isExportingLog()
   {
      PerformanceLogExport pel = _exportLogs.get(getModelKey(ubase));
      if (pel != null)
      {
         if ( pel.isExporting() )
            return true;
      }
      return false;
   }

   /**
    * Refused with a warning while the model's status is bad. After OK, a missing file or a
    * sampling or duration interval of one second or less aborts without a message. Returns true
    * only when a log was started.
    */
   public boolean exportLog()
   {
      //check for downgrade, no logging in this state
      if (_currentDataModel.isStatusBad())
      {
         String errorMessage = _currentDataModel.getWarningMessage(true);
         GUI_ErrorDialog ged = new GUI_ErrorDialog();
         ged.ShowErrorDlg(getMainDashboard(), errorMessage, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
         return false;
      }

      LogExportDialog dialog = LogExportDialog.create(this, _currentDataModel);
      if (dialog.getOkPressed())
      {
         File file = dialog.getLogFile();
         PerformanceInterval logInterval = dialog.getSamplingInterval();
         PerformanceInterval timeInterval = dialog.getDurationInterval();

         // Both intervals must exceed one second. For example, a 1-second sampling interval
         // returns false here.
         if (file == null || 
             logInterval.getIntervalSeconds() <= 1 || 
             timeInterval.getIntervalSeconds() <= 1) return false;

         PerformanceLogExport log = new PerformanceLogExport(file, logInterval, timeInterval, 
                                                         _currentDataModel);
         if (log.hasErrors())
         {
            _exportLogs.put(getModelKey(ubase), null);   // keep track of a null log
            return false;
         }
         else
         {
            _exportLogs.put(getModelKey(ubase), log);
            // The main dashboard is added as listener before start, so status events raised while
            // starting reach it.
            log.addListener(getMainDashboard());
            log.start(this);
            return true;
         }
      }

      return false;
   }


   /**
    * Needs the user to confirm with OK. It returns false when there is no log or the user cancels,
    * and actionPerformed then leaves the export buttons as they are.
    */
   public boolean stopExportLog()
   {
      PerformanceLogExport pel = _exportLogs.get(getModelKey(ubase));
      if (pel != null)
      {
         GUI_Utilities guiUtil = new GUI_Utilities();
         Component mainComponent = guiUtil.getWindowForComponent(this);
         GUI_ErrorDialog guiErrDlg = new GUI_ErrorDialog();
         String promptKey = ApplicationMessages.getString("PerformanceDashboard.stopLogExportConfirm");
         String[] promptLines = guiErrDlg.BreakStringIntoArray(promptKey);
         int selection = JOptionPane.showConfirmDialog(mainComponent, promptLines, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                                       JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
         if (selection == JOptionPane.OK_OPTION)
         {
            pel.stop();
            return true;
         }
      }
      return false;
   }

   /**
    * True only when this panel's log exists and its status equals PAUSED.
    */
   public boolean isExportLogPaused()
   {
      PerformanceLogExport pel = _exportLogs.get(getModelKey(ubase));
      if (pel != null)
      {
         if (pel.getStatus().equals(PerformanceLogExport.LogStatus.PAUSED))
            return true;
      }
      return false;
   }

   /**
    * Pauses without checking the status first. Returns false only when no log is stored for this
    * key.
    */
   public boolean pauseExportLog()
   {
      PerformanceLogExport pel = _exportLogs.get(getModelKey(ubase));
      if (pel != null)
      {
         pel.pause();
         return true;
      }
      return false;
   }

   /**
    * A log that reported errors is not resumed, and the call returns false as if no log existed.
    */
   public boolean resumeExportLog()
   {
      PerformanceLogExport pel = _exportLogs.get(getModelKey(ubase));
      if (pel != null && !pel.hasErrors()) 
      {
         pel.resume();
         return true;
      }
      else
         return false;
   }

   /**
    * The file name joins the graph title, the system id and the current timestamp, with spaces,
    * colons and slashes replaced by underscores. For example, "Perf Title" on SYS1 gives
    * "Perf_Title_SYS1_" followed by the underscored timestamp. Only .png and .jpg are offered.
    */
   public void saveImage()
   {
      String clusterName = _currentDataModel.getUniqueIdBase().systemID;
      String fileName = FormattedCalendar.fromCalendar(new GregorianCalendar()).toString();
      String title = _graph.getTitle();
      title += "_" + clusterName + "_" + fileName;
      title = title.replace(' ', '_');
      title = title.replace(':', '_');
      title = title.replace('/', '_');

      FileUtils.handleSaveFile(_strCurrentFolder, title, new String[] { ".png", ".jpg" }, MasterComponent.getMasterComponent(), new FileUtils.SaveFile()
         {
            public void setCurrentFolder(String folder)
            {
               _strCurrentFolder = folder;
            }

            // Posted to the event queue; handleChartSave then paints the whole panel into an
            // image.
            public void handleSaveFile(final File file)
            {
               SwingUtilities.invokeLater(new Runnable()
                  {
                     public void run()
                     {
                        handleChartSave(file);
                     }
                  }
               );
            }
         }
      );
   }
   /**
    * The comparison expects the extension with its leading dot, and substring(1) strips it for
    * ImageIO, so ".png" becomes "png". The image is the panel's current size, filled white first,
    * with the whole panel painted over it. An existing file is never overwritten; an error dialog
    * names it instead.
    */
   private void handleChartSave(File file)
   {
      String extension = FileUtils.getExtension(file);
      if (!extension.equalsIgnoreCase(".jpg") && !extension.equalsIgnoreCase(".png"))
      {
         // only png and jpg images are supported
         GUI_ErrorDialog guiErrDlg = new GUI_ErrorDialog();
         String errMessage = ApplicationMessages.getString("PerformanceDashboard.invalidFileError");
         guiErrDlg.ShowErrorDlg(MasterComponent.getMasterComponent(), errMessage, JOptionPane.ERROR_MESSAGE);
         return;
      }

      try
      {
         if (file.exists() == false)
         {
            BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            paint(g);
            g.dispose();
            ImageIO.write(image, extension.substring(1, extension.length()), file);
         }
         else
         {
            // give a message to the user that we can't overwrite files
            GUI_ErrorDialog guiErrDlg = new GUI_ErrorDialog();
            String errMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("PerformanceDashboard.fileExistsError", new Object[] { file.getAbsolutePath() });
            guiErrDlg.ShowErrorDlg(MasterComponent.getMasterComponent(), errMessage, JOptionPane.ERROR_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
         }
      }
      catch (IOException e)
      {
         String errMessage = ApplicationMessages.getString("PerformanceDashboard.fileSaveUnknownError");
         // Uses the message-bearing text when the exception has a message, otherwise the generic
         // save error.
         if (e != null) 
         {
            if (e.getMessage() != null) 
               errMessage = ApplicationMessages.getFormattedString("PerformanceDashboard.fileSaveUnknownMsgError", new Object[] { e.getMessage() });
         }
         
         GUI_ErrorDialog guiErrDlg = new GUI_ErrorDialog();
         guiErrDlg.ShowErrorDlg(MasterComponent.getMasterComponent(), errMessage, JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Casts the current model, so a model of any other type throws ClassCastException.
    */
   public void openInNewWindow()
   {
      openInNewWindow((PerformanceDataModel)_currentDataModel);
   }

   /**
    * Loads or creates the model for id. If this panel has no model yet, that model becomes its
    * current one too. A null model (blank id) shows a warning instead of opening a window.
    */
   public void openInNewWindow(unique_Id_Base id)
   {
      PerformanceDataModel model = getDataModel(id);
      if (model != null)
      {
         if (_currentDataModel == null)
            _currentDataModel = model;
         
         openInNewWindow(model);
      }
      else
      {
         String errorMessage = ApplicationMessages.getString("PerformanceDashboard.perfDataNotFoundError");
         GUI_ErrorDialog ged = new GUI_ErrorDialog();
         ged.ShowErrorDlg(this, errorMessage, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
      }
   }

   /**
    * A visible window for the key is brought forward. Otherwise a new window-mode dashboard on the
    * same model is built, and it replaces any hidden window stored under that key.
    */
   public void openInNewWindow(PerformanceDataModel model)
   {
      String key = getModelKey(model.getUniqueIdBase());
      DashboardWindow window = _dashboardWindows.get(key);
      
      if (window != null && window.isVisible())
         window.showDashboard();
      else
      {
         // keeps the window around for another opening
         PerformanceDashboard dashboard = new PerformanceDashboard(model.getUniqueIdBase(), model);
         window = DashboardWindow.createDashboardDialog(dashboard, model);
         window.showDashboard(true);
         _dashboardWindows.put(key, window);
      }
   }

   public void viewStatisticsDetails(PerformanceStatistic statistic)
   {
      StatisticsDetailsDialog dialog = StatisticsDetailsDialog.create(this, _currentDataModel, statistic);
      dialog.showDialog();
   }

   /**
    * Each of these callbacks runs on the main dashboard. It updates this panel's toolbar only when
    * id is this panel's own, then updates the toolbar of the window stored for id's key, visible
    * or not. The toolbar methods set button states directly; a later refresh recomputes them from
    * the model.
    */
   public void graphStopped(unique_Id_Base id)
   {
      if (id.equals(ubase)) _toolBar.graphStopped(id);

      String key = getModelKey(id);
      DashboardWindow window = _dashboardWindows.get(key);
      if (window != null)
      {
         PerfDashboard dashboard = window.getDashboard();
         PerformanceToolbar tb = (PerformanceToolbar)dashboard.getToolBar();
         tb.graphStopped(id);
      }
   }

   /**
    * Routed like graphStopped. Both toolbars disable Pause, Resume and the interval controls.
    */
   public void graphAutoPaused(unique_Id_Base id)
   {
      if (id.equals(ubase)) _toolBar.graphAutoPaused(id);

      String key = getModelKey(id);
      DashboardWindow window = _dashboardWindows.get(key);
      if (window != null)
      {
         PerfDashboard dashboard = window.getDashboard();
         PerformanceToolbar tb = (PerformanceToolbar)dashboard.getToolBar();
         tb.graphAutoPaused(id);
      }
   }

   /**
    * Routed like graphStopped. Both toolbars re-enable Pause and the interval controls.
    */
   public void graphStarted(unique_Id_Base id)
   {
      if (id.equals(ubase)) _toolBar.graphStarted(id);

      String key = getModelKey(id);
      DashboardWindow window = _dashboardWindows.get(key);
      if (window != null)
      {
         PerfDashboard dashboard = window.getDashboard();
         PerformanceToolbar tb = (PerformanceToolbar)dashboard.getToolBar();
         tb.graphStarted(id);
      }
   }

   /**
    * The interval is forwarded so both toolbars show the same number and unit without re-applying
    * it.
    */
   public void graphTimeChanged(unique_Id_Base id, PerformanceInterval interval)
   {
      if (id.equals(ubase)) _toolBar.graphTimeChanged(id, interval);

      String key = getModelKey(id);
      DashboardWindow window = _dashboardWindows.get(key);
      if (window != null)
      {
         PerfDashboard dashboard = window.getDashboard();
         PerformanceToolbar tb = (PerformanceToolbar)dashboard.getToolBar();
         tb.graphTimeChanged(id, interval);
      }
   }

   /**
    * Sent when an export starts; both toolbars reset progress to 0 and enable Pause and Stop.
    */
   public void logStarted(unique_Id_Base id)
   {
      if (id.equals(ubase)) _toolBar.logStarted(id);

      String key = getModelKey(id);
      DashboardWindow window = _dashboardWindows.get(key);
      if (window != null)
      {
         PerfDashboard dashboard = window.getDashboard();
         PerformanceToolbar tb = (PerformanceToolbar)dashboard.getToolBar();
         tb.logStarted(id);
      }
   }

   /**
    * Both toolbars show 100 percent and enable Start again.
    */
   public void logComplete(unique_Id_Base id)
   {
      if (id.equals(ubase)) _toolBar.logComplete(id);

      String key = getModelKey(id);
      DashboardWindow window = _dashboardWindows.get(key);
      if (window != null)
      {
         PerfDashboard dashboard = window.getDashboard();
         PerformanceToolbar tb = (PerformanceToolbar)dashboard.getToolBar();
         tb.logComplete(id);
      }
   }

   /**
    * The percent value is passed unchanged to both toolbars' progress bars.
    */
   public void logUpdate(unique_Id_Base id, int percent)
   {
      if (id.equals(ubase)) _toolBar.logUpdate(id, percent);

      String key = getModelKey(id);
      DashboardWindow window = _dashboardWindows.get(key);
      if (window != null)
      {
         PerfDashboard dashboard = window.getDashboard();
         PerformanceToolbar tb = (PerformanceToolbar)dashboard.getToolBar();
         tb.logUpdate(id, percent);
      }
   }

   /**
    * Both toolbars set the progress bar to N/A and enable only Start.
    */
   public void logFailed(unique_Id_Base id)
   {
      if (id.equals(ubase)) _toolBar.logFailed(id);

      String key = getModelKey(id);
      DashboardWindow window = _dashboardWindows.get(key);
      if (window != null)
      {
         PerfDashboard dashboard = window.getDashboard();
         PerformanceToolbar tb = (PerformanceToolbar)dashboard.getToolBar();
         tb.logFailed(id);
      }
   }

   /**
    * Routed like the other log callbacks; Start is enabled again and Pause and Stop disabled.
    */
   public void logStopped(unique_Id_Base id)
   {
      if (id.equals(ubase)) _toolBar.logStopped(id);

      String key = getModelKey(id);
      DashboardWindow window = _dashboardWindows.get(key);
      if (window != null)
      {
         PerfDashboard dashboard = window.getDashboard();
         PerformanceToolbar tb = (PerformanceToolbar)dashboard.getToolBar();
         tb.logStopped(id);
      }
   }

   /**
    * Both toolbars keep Stop enabled and turn Start into the way to resume.
    */
   public void logPaused(unique_Id_Base id)
   {
      if (id.equals(ubase)) _toolBar.logPaused(id);

      String key = getModelKey(id);
      DashboardWindow window = _dashboardWindows.get(key);
      if (window != null)
      {
         PerfDashboard dashboard = window.getDashboard();
         PerformanceToolbar tb = (PerformanceToolbar)dashboard.getToolBar();
         tb.logPaused(id);
      }
   }
   
   /**
    * Both toolbars disable every export control until a login change restores them.
    */
   public void logAutoPaused(unique_Id_Base id)
   {
      if (id.equals(ubase)) _toolBar.logAutoPaused(id);

      String key = getModelKey(id);
      DashboardWindow window = _dashboardWindows.get(key);
      if (window != null)
      {
         PerfDashboard dashboard = window.getDashboard();
         PerformanceToolbar tb = (PerformanceToolbar)dashboard.getToolBar();
         tb.logAutoPaused(id);
      }
   }

   /**
    * Both toolbars enable Pause and Stop and disable Start.
    */
   public void logResumed(unique_Id_Base id)
   {
      if (id.equals(ubase)) _toolBar.logResumed(id);

      String key = getModelKey(id);
      DashboardWindow window = _dashboardWindows.get(key);
      if (window != null)
      {
         PerfDashboard dashboard = window.getDashboard();
         PerformanceToolbar tb = (PerformanceToolbar)dashboard.getToolBar();
         tb.logResumed(id);
      }
   }

   /**
    * Only the export status text is refreshed; the buttons keep their states.
    */
   public void logWarning(unique_Id_Base id)
   {
      if (id.equals(ubase)) _toolBar.logWarning(id);

      String key = getModelKey(id);
      DashboardWindow window = _dashboardWindows.get(key);
      if (window != null)
      {
         PerfDashboard dashboard = window.getDashboard();
         PerformanceToolbar tb = (PerformanceToolbar)dashboard.getToolBar();
         tb.logWarning(id);
      }
   }
   
   public PerformanceToolbar getToolBar()
   {
      return _toolBar;
   }
   
   /**
    * refreshView rebuilds the local format, which takes the new default zone; the GMT format keeps
    * GMT.
    */
   public void timeZoneChanged(TimeZoneEvent event)
   {
      refreshView();
   }
   
   /**
    * Serializes the current model to the hash-named file from getFileName, overwriting it. Returns
    * false when the name cannot be built or writing throws an IOException.
    */
   public boolean saveSettings()
   {
      String persistentName = null;
      try { persistentName = getFileName(ubase); } catch (Throwable e) {CmcCommFile.get().writeThrowable(e);}
      if (persistentName == null) return false;

      File statFile = new File(persistentName);
      ObjectOutputStream out = null;
      try
      {
         out = new ObjectOutputStream(new FileOutputStream(statFile));
         
         if (getCurrentDataModel() instanceof PerformanceDataModel)
            out.writeObject( (PerformanceDataModel)getCurrentDataModel());
         else
            out.writeObject( (AODataModel)getCurrentDataModel());
         return true;
      }
      catch (IOException e)
      {
         CmcCommFile.get().writeThrowable(e);
         return false;
      }
      finally
      {
         if (out != null)
         {
            try { out.close(); } catch (IOException e) {}
         }
      }
   }
   
   /**
    * Returns null when the name cannot be built, the file does not exist, or reading or casting
    * fails (logged). initFields runs on the object before it is returned, and getDataModel then
    * attaches the id and owner.
    */
   public PerfDataModel readPersistedSettings(unique_Id_Base id)
   {
      String persistentName = null;
      try { persistentName = getFileName(id); } catch (Throwable e) {CmcCommFile.get().writeThrowable(e);}
      if (persistentName == null) return null;

      File statFile = new File(persistentName);

      // see if we have a previous one to read in from
      if (!statFile.exists()) return null;

      ObjectInputStream in = null;
      PerformanceDataModel model = null;
      try
      {
         in = new ObjectInputStream(new FileInputStream(statFile));
         model = (PerformanceDataModel)in.readObject();
         model.initFields();
         return model;
      }
      catch (Exception e)
      {
         CmcCommFile.get().writeThrowable(e);
         return null;
      }
      finally
      {
         if (in != null)
         {
            try { in.close(); } catch (IOException e) {}
         }
      }
   }

   /**
    * Reads the whole ExportLogs map in one object, or returns null when the file is absent or
    * unreadable.
    */
   public HashMap<String,PerformanceLogExport> readPersistedExportLogs()
   {
      String persistentName = null;
      try { persistentName = getExportLogInfoFileName("ExportLogs"); } catch (Throwable e) {CmcCommFile.get().writeThrowable(e);}
      if (persistentName == null) return null;

      File statFile = new File(persistentName);

      // see if we have a previous one to read in from
      if (!statFile.exists()) return null;

      ObjectInputStream in = null;
      HashMap<String,PerformanceLogExport> exportLogMap = null;
      try
      {
         in = new ObjectInputStream(new FileInputStream(statFile));
         exportLogMap = (HashMap<String,PerformanceLogExport>)in.readObject();
         return exportLogMap;
      }
      catch (Exception e)
      {
         CmcCommFile.get().writeThrowable(e);
         return null;
      }
      finally
      {
         if (in != null)
         {
            try { in.close(); } catch (IOException e) {}
         }
      }
   }
   
   /**
    * The path is the .storage_system folder in user.home plus idx, and mkdir creates only that
    * last folder. The assert runs only with assertions enabled, and ubase is not used to build the
    * path.
    */
   protected String getExportLogInfoFileName(String idx) throws Exception
   {
      assert(ubase != null);

      String storageDirName = System.getProperty("user.home") + System.getProperty("file.separator") + ".storage_system";
      File dirFile = new File(storageDirName);
      if (!dirFile.exists())
      {
         if (!dirFile.mkdir())
         {
            throw new Exception("Unable to create storage system directory: " + storageDirName + " when saving statistics");
         }
      }

      return (storageDirName + System.getProperty("file.separator") + idx);
   }
   
   /**
    * The file name is the decimal String.hashCode of the model key, so it can be negative and
    * start with "-". The same key always maps to the same file.
    */
   protected String getFileName(unique_Id_Base id) throws Exception
   {
      assert(id != null);

      String storageDirName = System.getProperty("user.home") + System.getProperty("file.separator") + ".storage_system";
      File dirFile = new File(storageDirName);
      if (!dirFile.exists())
      {
         if (!dirFile.mkdir())
         {
            throw new Exception("Unable to create storage system directory: " + storageDirName + " when saving statistics");
         }
      }

      String fileID = getModelKey(id);
      Integer hashID = fileID.hashCode();

      return (storageDirName + System.getProperty("file.separator") + hashID.toString());
   }

   /**
    * A label that turns into a red, underlined, clickable link when its text is the model's
    * warning or initializing string; a click shows the detailed message. It is an inner class so
    * it can read the enclosing dashboard's model and key. The export variant reads the model
    * behind that key's export log instead.
    */
   public class StatusHyperLinkLabel extends HyperLink_Base
   {
	  private static final long serialVersionUID = -6549973780522575004L;
      private final String strWARNING_TOOLTIP = ApplicationMessages.getString("StatusHyperLinkLabel.warningToolTip");
      private final String strINITIALIZING_TOOLTIP = ApplicationMessages.getString("StatusHyperLinkLabel.initializingToolTip");

      /**
       * Metrics of LhnLookAndFeel.getPlain_11(), used by setLabelSize to fit the label to its
       * text.
       */
      private FontMetrics _fontMetrics;
      
      private boolean _isExportLog = false;
      
      public StatusHyperLinkLabel()
      {
         this(false);
      }
      
      public StatusHyperLinkLabel(boolean isExportLog)
      {
         _fontMetrics = getFontMetrics(LhnLookAndFeel.getPlain_11());
         _isExportLog = isExportLog;
         setNoHoverOverColor(Color.black);

         setFocusable(false);
      }

      /**
       * Null becomes empty text. Exact equality with the model's warning or initializing constant
       * enables link mode with a red colour and a fixed tooltip. Any other text, such as the
       * normal status, shows plain black with itself as tooltip.
       */
      public void setText(String theText)
      {
         String displayText = theText == null ? "" : theText;
         
         boolean hasLink = false;
         Color linkColor = Color.black;
         String toolTipStr = displayText;
         
         if(displayText.equals(PerformanceDataModel.strWARNING))
         {
            hasLink = true;
            linkColor = Color.red;
            toolTipStr = strWARNING_TOOLTIP;
         }
         else if(displayText.equals(PerformanceDataModel.strINITIALIZING))
         {
            hasLink = true;
            linkColor = Color.red;
            toolTipStr = strINITIALIZING_TOOLTIP;
         }

         setNoHoverOverColor(linkColor);
   
         setIsHTML(hasLink);
         setHyperlinkActivity(hasLink);
         setUnderline(hasLink);
         setToolTipText(toolTipStr);
         
         setLabelSize(displayText);
   
         super.setText(displayText);
      }
      
      /**
       * Height is fixed at 20, and the width is the text's pixel width; blank text gives width 0.
       * All four sizes are set so the toolbar cannot stretch it. For the status label,
       * updateStatus then replaces these sizes with the text width plus 10 and the font height
       * plus 10.
       */
      private void setLabelSize(String text)
      {
         // If no text, just a width of zero
         int width = 0;
         if (text != null && text.trim().length() != 0) {
             // Font metrics will provide good size value
             width += _fontMetrics.stringWidth(text);
          }

          Dimension dim = new Dimension(width, 20);
          setPreferredSize(dim);
          setMinimumSize(dim);
          setMaximumSize(dim);
          setSize(dim);
      }

      /**
       * Shows a warning dialog only when getMessage finds a message; otherwise a click does
       * nothing.
       */
      @Override
      public void mouseClicked(MouseEvent e) 
      {
         String message = getMessage(); 
         if (message != null)
         {
            GUI_ErrorDialog gue = new GUI_ErrorDialog();
            gue.ShowErrorDlg(this, message, JOptionPane.WARNING_MESSAGE, false);
         }
      }
      
      /**
       * Initializing takes priority over warnings. The export label reads the warning of the model
       * behind the export log under this dashboard's key, and yields null when there is no log or
       * no model.
       */
      private String getMessage()
      {
         String message;
         if(PerformanceDashboard.this._currentDataModel.isInitializing())
            message = PerformanceDashboard.this._currentDataModel.getInitializingMessage();
         else if(_isExportLog)
         {
            PerformanceLogExport pexport = PerformanceDashboard._exportLogs.get(getModelKey(ubase));
            message = null;
            if(pexport != null)
            {
               PerformanceDataModel exportModel = (PerformanceDataModel)pexport.getDataModel();
               if(exportModel != null)
                  message = exportModel.getWarningMessage(true);
            }
         }
         else
            message = PerformanceDashboard.this._currentDataModel.getWarningMessage(true);
         return message;
      }
   }

   /**
    * A non-floating toolbar whose buttons dispatch by action command in actionPerformed to the
    * dashboard's methods. refresh derives every enabled state from the current model and this
    * key's export log. The log and graph callbacks set states directly between refreshes.
    */
   private class PerformanceToolbar extends JToolBar implements ActionListener, PerformanceLogListener
   {

	   private static final long serialVersionUID = -547274602608341298L;

	   protected final String strSTATUS = ApplicationMessages.getString("PerformanceToolbar.statusLabelText");

      protected LHN_Label_Highlight _statusLabel = new LHN_Label_Highlight(strSTATUS);
      protected StatusHyperLinkLabel _statusValueLabel = new StatusHyperLinkLabel();
      private final String str_EXPORT = ApplicationMessages.getString("PerformanceToolbar.exportLabelText");
      
      /**
       * Each command string selects one branch in actionPerformed.
       */
      protected static final String cmd_ADD_STATISTIC     = "ADD_STATISTIC";
      protected static final String cmd_SHOW_HIDE_GRAPH   = "SHOW_HIDE_GRAPH";
      protected static final String cmd_PAUSE_GRAPH       = "PAUSE_GRAPH";
      protected static final String cmd_RESUME_GRAPH      = "RESUME_GRAPH";
      protected static final String cmd_START_EXPORT      = "START_EXPORT";
      protected static final String cmd_PAUSE_EXPORT      = "PAUSE_EXPORT";
      protected static final String cmd_STOP_EXPORT       = "STOP_EXPORT";
      
      protected final String str_TOOLTIP_ADD_STATISTIC          = ApplicationMessages.getString("PerformanceToolbar.addStatisticToolTip");
      protected final String str_TOOLTIP_SHOW_GRAPH             = ApplicationMessages.getString("PerformanceToolbar.showGraphToolTip");
      protected final String str_TOOLTIP_HIDE_GRAPH             = ApplicationMessages.getString("PerformanceToolbar.hideGraphToolTip");
      protected final String str_TOOLTIP_RESUME_MONITORING      = ApplicationMessages.getString("PerformanceToolbar.resumeMonitoringToolTip");
      protected final String str_TOOLTIP_PAUSE_MONITORING       = ApplicationMessages.getString("PerformanceToolbar.pauseMonitoringToolTip");
      protected final String str_TOOLTIP_START_EXPORT_LOG       = ApplicationMessages.getString("PerformanceToolbar.startExportToolTip");
      protected final String str_TOOLTIP_RESUME_EXPORT_LOG      = ApplicationMessages.getString("PerformanceToolbar.resumeExportToolTip");
      protected final String str_TOOLTIP_PAUSE_EXPORT_LOG       = ApplicationMessages.getString("PerformanceToolbar.pauseExportToolTip");
      protected final String str_TOOLTIP_STOP_EXPORT_LOG        = ApplicationMessages.getString("PerformanceToolbar.stopExportToolTip");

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
      protected JButton _btnStopExportButton  = new JButton();
      protected LHN_ProgressBar jProgressbar_Export = new LHN_ProgressBar(0, 100);
      /**
       * Raised around programmatic spinner and combo changes, so their listeners do not call
       * applyTime and refresh again for a change the code itself made.
       */
      public boolean _timeUpdating = false;

      /**
       * The spinner and combo are built before the buttons and before addComponents adds them. The
       * status starts as the normal text until the first refresh.
       */
      public PerformanceToolbar()
      {
         super();

         setFloatable(false);
         setRollover(true);

         initIntervalSpinner();
         initIntervalUnitsCombo();

         initButtons();
         updateStatus(PerformanceDataModel.strNORMAL);
         initProgressBar();
         addComponents();
      }

      /**
       * Requires a current model, whose interval and status text it passes on.
       */
      public void refresh()
      {
         refresh(_currentDataModel.getMonitoringInterval(), _currentDataModel.getStatusString());
      }
      /**
       * Uses the metrics of the label's font with 10 pixels of padding each way. For example, text
       * 60 pixels wide in a font 14 pixels high gives 70 by 24.
       */
      protected void updateStatus(String statusStr)
      {
         _statusValueLabel.setText(statusStr);
         
         FontMetrics fontMetrics = getFontMetrics(_statusValueLabel.getFont());
         Dimension dim = new Dimension(fontMetrics.stringWidth(statusStr) + 10, fontMetrics.getHeight() + 10);
         _statusValueLabel.setPreferredSize(dim);
         _statusValueLabel.setMaximumSize(dim);
         _statusValueLabel.setMinimumSize(dim);
      }
      /**
       * Initializing or auto-paused disables the graph and export controls. More than 250
       * statistics disables show/hide and forces the graph hidden.
       */
      public void refresh(PerformanceInterval interval, String statusStr)
      {
         updateStatus(statusStr);

         boolean isInit = statusStr.equals(PerformanceDataModel.strINITIALIZING);
         boolean isAuto = _currentDataModel.isAutoPaused();

         _btnAddStatisticButton.setEnabled(!isInit && !isAuto);
         updateShowHideGraph(isGraphShowing());

         // disable showing graph too large
         if (_currentDataModel.getAllStats().size() <= 250)
            _btnShowHideGraphButton.setEnabled(true);
         else
         {
            _btnShowHideGraphButton.setEnabled(false);
            hideGraph();
         }

         // Pause is enabled only while running and Resume only while stopped; the interval
         // controls follow Pause.
         boolean isRunning = _currentDataModel.isRunning();

         _btnPauseGraphButton.setEnabled(isRunning && !isInit && !isAuto);
         _btnResumeGraphButton.setEnabled(!isRunning && !isInit && !isAuto);

         // The spinner is changed only when it differs, with _timeUpdating raised so its listener
         // does not re-apply the interval. Here _toolBar is this same toolbar instance.
         if (_intervalSpinnerModel.getNumber().intValue() != interval.getIntervalNumber())
         {
            _toolBar._timeUpdating = true;
            _intervalSpinnerModel.setValue(interval.getIntervalNumber());
            _toolBar._timeUpdating = false;
         }
         _spnInterval.setEnabled(isRunning && !isInit && !isAuto);

         // Same guarded update for the unit combo, compared by its short unit string.
         if (!((String)jCombo_IntervalUnits.getSelectedItem()).equals(interval.getShortTypeString()))
         {
            _toolBar._timeUpdating = true;
            jCombo_IntervalUnits.setSelectedItem(interval.getShortTypeString());
            _toolBar._timeUpdating = false;
         }
         jCombo_IntervalUnits.setEnabled(isRunning && !isInit && !isAuto);

         String intervalStatus = interval.getStatusString();
         _spnInterval.setToolTipText(intervalStatus);
         jCombo_IntervalUnits.setToolTipText(intervalStatus);

         // export log
         boolean isLogRun = isExportingLog();
         // Start is enabled to resume a paused log, or to begin one when none is running. Pause
         // needs a running, unpaused log, and Stop needs a running one.
         boolean isLogPaused = isExportLogPaused();
         
         _btnStartExportButton.setEnabled(isLogPaused || (!isLogRun && !isInit && !isAuto));
         _btnPauseExportButton.setEnabled(isLogRun && !isLogPaused && !isInit && !isAuto);
         _btnStopExportButton.setEnabled( isLogRun && !isInit && !isAuto);
         

         int percent = 0;         
         // The bar shows progress only for RUNNING, PAUSED, WARNING or COMPLETE. Any other status,
         // or no log at all, shows N/A and is disabled.
         PerformanceLogExport pel = _exportLogs.get(getModelKey(ubase));
         if (pel != null)
         {
            percent = pel.getPercentComplete();
            String logStatusStr = pel.getStatusString();
            _lblExportDetailsLabel.setText(logStatusStr);

            boolean logEnabled = (pel.getStatus() == PerformanceLogExport.LogStatus.RUNNING ||
                                   pel.getStatus() == PerformanceLogExport.LogStatus.PAUSED ||
                                   pel.getStatus() == PerformanceLogExport.LogStatus.WARNING ||
                                   pel.getStatus() == PerformanceLogExport.LogStatus.COMPLETE);

            if (!logEnabled)
            {
               jProgressbar_Export.setEnabled(false);
               jProgressbar_Export.setProgressText(ApplicationMessages.getString("CommonText.notApplicable"));               
            }
            else
            {
               jProgressbar_Export.setEnabled(!isInit && !isAuto);
               jProgressbar_Export.updateProgress(percent);
            }
         }
         else
         {
            _lblExportDetailsLabel.setText("");
            jProgressbar_Export.setEnabled(false);
            jProgressbar_Export.setProgressText(ApplicationMessages.getString("CommonText.notApplicable"));
         }
         
        invalidate();
        this.revalidate();
        this.repaint();
      }

      /**
       * Builds an interval from the spinner number and the selected short unit string, for example
       * 5 with the seconds unit.
       */
      public PerformanceInterval getInterval()
      {
         int number = _intervalSpinnerModel.getNumber().intValue();
         String type = (String)jCombo_IntervalUnits.getSelectedItem();
         PerformanceInterval interval = new PerformanceInterval(number, type);

         return interval;
      }

      /**
       * The icon shows the action the button will take, so a showing graph gets the hide icon.
       * While the graph is hidden with more than 250 statistics, the tooltip becomes HTML with the
       * info icon and an explanation.
       */
      protected void updateShowHideGraph(boolean isShowing)
      {
         if (isShowing)
         {
            _btnShowHideGraphButton.setIcon(IconNames.getIconNames().toolbarHideGraph);
            _btnShowHideGraphButton.setPressedIcon(IconNames.getIconNames().toolbarHideGraphPressed);
            _btnShowHideGraphButton.setToolTipText(str_TOOLTIP_HIDE_GRAPH);
         }
         else
         {
            _btnShowHideGraphButton.setIcon(IconNames.getIconNames().toolbarShowGraph);
            _btnShowHideGraphButton.setPressedIcon(IconNames.getIconNames().toolbarShowGraphPressed);
            String tooltip = "";
            if (_currentDataModel.getAllStats().size() <= 250)
               tooltip = str_TOOLTIP_SHOW_GRAPH;
            else
            {
               StringBuffer strBuff = new StringBuffer();
               strBuff.append("<HTML>");
               strBuff.append("<img src=\"");
               strBuff.append(IconNames.getIconNames().HPInfo15Icon);
               strBuff.append("\"/>");
               strBuff.append("&nbsp; ");
               strBuff.append(ApplicationMessages.getString("PerformanceDashboard.showGraphDisabledTooltip"));
               strBuff.append("</html>");
               tooltip = strBuff.toString();
            }
            _btnShowHideGraphButton.setToolTipText(tooltip);
         }
      }

      /**
       * Branches set some buttons directly, but the closing refresh recomputes every state from
       * the model, so refresh's rules decide the final result.
       */
      public void actionPerformed(ActionEvent e)
      {
         String cmd = e.getActionCommand();

         if (cmd.equals(cmd_ADD_STATISTIC))
         {
            addStatistic();
         }
         else if (cmd.equals(cmd_SHOW_HIDE_GRAPH))
         {
            if (isGraphShowing())
               hideGraph();
            else
               showGraph();

            // Reads the model's flag again after the toggle so the icon matches the new layout.
            updateShowHideGraph(isGraphShowing());
            _btnShowHideGraphButton.setEnabled(true);
         }
         else if (cmd.equals(cmd_PAUSE_GRAPH))
         {
            pauseTimer();

            _btnPauseGraphButton.setEnabled(false);
            _btnResumeGraphButton.setEnabled(true);

            _spnInterval.setEnabled(false);
            jCombo_IntervalUnits.setEnabled(false);
         }
         else if (cmd.equals(cmd_RESUME_GRAPH))
         {
            resetTimer();

            _btnResumeGraphButton.setEnabled(false);
            _btnPauseGraphButton.setEnabled(true);

            _spnInterval.setEnabled(true);
            jCombo_IntervalUnits.setEnabled(true);
         }
         else if (cmd.equals(cmd_START_EXPORT))
         {
            // Start doubles as Resume when this key's log is paused.
            if (isExportLogPaused()) resumeExportLog();
            else exportLog();
         }
         else if (cmd.equals(cmd_PAUSE_EXPORT))
         {
             pauseExportLog();
             _btnStartExportButton.setEnabled(true);
             _btnPauseExportButton.setEnabled(false);
             _btnStopExportButton.setEnabled(true);
         }
         else if (cmd.equals(cmd_STOP_EXPORT))
         {
            // The export controls are reset only when the user confirmed the stop.
            if (stopExportLog())
            {
                _btnStartExportButton.setEnabled(true);
                _btnPauseExportButton.setEnabled(false);
                _btnStopExportButton.setEnabled(false);
                jProgressbar_Export.setEnabled(false);
                jProgressbar_Export.setProgressText(ApplicationMessages.getString("CommonText.notApplicable"));               
            }
         }

         refresh();
      }

      /**
       * Sets states directly without consulting the model; id is unused because the dashboard has
       * already routed the call.
       */
      public void graphStopped(unique_Id_Base id)
      {
         _btnPauseGraphButton.setEnabled(false);
         _btnResumeGraphButton.setEnabled(true);
         _spnInterval.setEnabled(false);
         jCombo_IntervalUnits.setEnabled(false);
      }

      /**
       * Auto-pause disables Pause and Resume alike; only a login change handled by the dashboard
       * clears it.
       */
      public void graphAutoPaused(unique_Id_Base id)
      {
         _btnPauseGraphButton.setEnabled(false);
         _btnResumeGraphButton.setEnabled(false);
         _spnInterval.setEnabled(false);
         jCombo_IntervalUnits.setEnabled(false);
      }
      
      public void graphStarted(unique_Id_Base id)
      {
         _btnPauseGraphButton.setEnabled(true);
         _btnResumeGraphButton.setEnabled(false);
         _spnInterval.setEnabled(true);
         jCombo_IntervalUnits.setEnabled(true);
      }

      /**
       * The flag stops both listeners from calling applyTime for a change that came from applyTime
       * itself.
       */
      public void graphTimeChanged(unique_Id_Base id, PerformanceInterval interval)
      {
         _timeUpdating = true;
         _intervalSpinnerModel.setValue(interval.getIntervalNumber());
         jCombo_IntervalUnits.setSelectedItem(interval.getShortTypeString());
         _timeUpdating = false;
      }

      /**
       * Sizes the export label to its text with 10 pixels of padding, as updateStatus does. Does
       * nothing when no log is stored for this key.
       */
      private void updateLogStatus()
      {
        PerformanceLogExport pel = _exportLogs.get(getModelKey(ubase));
        if (pel != null)
        {
           String logStatusStr = pel.getStatusString();
            _lblExportDetailsLabel.setText(logStatusStr);

            FontMetrics fontMetrics = getFontMetrics(_lblExportDetailsLabel.getFont());
            Dimension dim = new Dimension(fontMetrics.stringWidth(logStatusStr) + 10, fontMetrics.getHeight() + 10);
            _lblExportDetailsLabel.setPreferredSize(dim);
            _lblExportDetailsLabel.setMaximumSize(dim);
            _lblExportDetailsLabel.setMinimumSize(dim);
        }
      }

      /**
       * Start's tooltip becomes Resume, because pressing Start while the log is paused resumes it.
       * logComplete, logFailed and logStopped restore the Start tooltip.
       */
      public void logStarted(unique_Id_Base id)
      {
         updateLogStatus();

         jProgressbar_Export.updateProgress(0);

         _btnStartExportButton.setEnabled(false);
         _btnPauseExportButton.setEnabled(true);
         _btnStopExportButton.setEnabled(true);

         jProgressbar_Export.setEnabled(true);

         _btnStartExportButton.setToolTipText(str_TOOLTIP_RESUME_EXPORT_LOG);
      }

      /**
       * Forces 100 percent and leaves the bar enabled; the status text is not refreshed here.
       */
      public void logComplete(unique_Id_Base id)
      {
         jProgressbar_Export.updateProgress(100);
         jProgressbar_Export.setEnabled(true);

         _btnStartExportButton.setEnabled(true);
         _btnPauseExportButton.setEnabled(false);
         _btnStopExportButton.setEnabled(false);

         _btnStartExportButton.setToolTipText(str_TOOLTIP_START_EXPORT_LOG);
      }

      public void logUpdate(unique_Id_Base id, int percent)
      {
         jProgressbar_Export.updateProgress(percent);

         jProgressbar_Export.setEnabled(true);
      }

      /**
       * Progress shows N/A and is disabled, and only Start stays enabled for a new attempt.
       */
      public void logFailed(unique_Id_Base id)
      {
         updateLogStatus();

         jProgressbar_Export.setProgressText(ApplicationMessages.getString("CommonText.notApplicable"));
         jProgressbar_Export.setEnabled(false);

         _btnStartExportButton.setEnabled(true);
         _btnPauseExportButton.setEnabled(false);
         _btnStopExportButton.setEnabled(false);

         _btnStartExportButton.setToolTipText(str_TOOLTIP_START_EXPORT_LOG);
      }

      public void logStopped(unique_Id_Base id)
      {
         updateLogStatus();

         jProgressbar_Export.setEnabled(false);
 
         _btnStartExportButton.setEnabled(true);
         _btnPauseExportButton.setEnabled(false);
         _btnStopExportButton.setEnabled(false);
         
         _btnStartExportButton.setToolTipText(str_TOOLTIP_START_EXPORT_LOG);
      }

      /**
       * Stop remains enabled while paused, and Start acts as Resume.
       */
      public void logPaused(unique_Id_Base id)
      {
         updateLogStatus();

         jProgressbar_Export.setEnabled(true);
         _btnStartExportButton.setEnabled(true);
         _btnPauseExportButton.setEnabled(false);
         _btnStopExportButton.setEnabled(true);
      }
      
      /**
       * Every export control is disabled; the status text and progress are left as they were.
       */
      public void logAutoPaused(unique_Id_Base id)
      {
         jProgressbar_Export.setEnabled(false);
         _btnStartExportButton.setEnabled(false);
         _btnPauseExportButton.setEnabled(false);
         _btnStopExportButton.setEnabled(false);
      }

      public void logResumed(unique_Id_Base id)
      {
         updateLogStatus();

         jProgressbar_Export.setEnabled(true);
         _btnStartExportButton.setEnabled(false);
         _btnPauseExportButton.setEnabled(true);
         _btnStopExportButton.setEnabled(true);
      }

      public void logWarning(unique_Id_Base id)
      {
         updateLogStatus();
      }

      /**
       * Fixed 10 by 24 spacer label.
       */
      public void addSpace()
      {
         JLabel space = new JLabel(" ");
         Dimension dim = new Dimension(10, 24);
         space.setMinimumSize(dim);
         space.setMaximumSize(dim);
         space.setPreferredSize(dim);
         this.add(space);
      }

      /**
       * Left to right: status, graph buttons, the interval spinner and unit combo, a separator,
       * export status and buttons, the progress bar, then glue that pushes the help button to the
       * right edge. The 52 by 16 combo size and the 60 by 16 bar size set here replace the sizes
       * from the init methods, which run earlier in the constructor.
       */
      private void addComponents()
      {
         addSpace();
         this.add(_statusLabel);
         addSpace();
         this.add(_statusValueLabel);
         this.add(_btnAddStatisticButton);
         this.add(_btnShowHideGraphButton);

         this.add(_btnResumeGraphButton);
         this.add(_btnPauseGraphButton);

         this.add(_spnInterval);
         addSpace();
         
         Dimension dim = new Dimension(52, 16);
         jCombo_IntervalUnits.setMinimumSize(dim);
         jCombo_IntervalUnits.setMaximumSize(dim);
         jCombo_IntervalUnits.setPreferredSize(dim);
         this.add(jCombo_IntervalUnits);
         addSeparator(new Dimension(12, 16));
         
         addSpace();
         this.add(_lblExportLabel);
         addSpace();
         this.add(_lblExportDetailsLabel);
         this.add(_btnStartExportButton);
         this.add(_btnPauseExportButton);
         this.add(_btnStopExportButton);
         
         dim = new Dimension(60, 16);
         jProgressbar_Export.setMinimumSize(dim);
         jProgressbar_Export.setMaximumSize(dim);
         jProgressbar_Export.setPreferredSize(dim);
         this.add(jProgressbar_Export);

         add (Box.createHorizontalGlue());
         add(jButtonHelp);
         addSpace();
      }

      /**
       * Initial states: add, show/hide, pause graph and start export are enabled; resume graph,
       * pause export and stop export are disabled. refresh adjusts them once a model exists.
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
      
      /**
       * Starts disabled with the N/A text until an export reports progress.
       */
      private void initProgressBar()
      {
         jProgressbar_Export.setName("performanceExportProgress");
         jProgressbar_Export.setStringPainted(true);

         Dimension dim = new Dimension(100, 15);
         jProgressbar_Export.setPreferredSize(dim);
         jProgressbar_Export.setMinimumSize(dim);
         jProgressbar_Export.setMaximumSize(dim);

         jProgressbar_Export.setProgressText(ApplicationMessages.getString("CommonText.notApplicable"));
         jProgressbar_Export.setEnabled(false);
      }
      
      /**
       * Range from MININUM_SECONDS_INTERVAL to 60, step 1, starting at 5. The formatter rejects
       * invalid input while typing and commits each valid edit, so every keystroke that forms a
       * valid number fires the change listener.
       */
      private void initIntervalSpinner()
      {
         Integer value = new Integer(5);
         Integer min = new Integer(PerformanceDataModel.MININUM_SECONDS_INTERVAL);
         Integer max = new Integer(60);
         Integer step = new Integer(1);
         _intervalSpinnerModel = new SpinnerNumberModel(value, min, max, step);
         _spnInterval = new JSpinner(_intervalSpinnerModel);
         JSpinner.NumberEditor editor = (JSpinner.NumberEditor)_spnInterval.getEditor();
         NumberFormatter formatter = (NumberFormatter)editor.getTextField().getFormatter();
         formatter.setOverwriteMode(false);
         formatter.setAllowsInvalid(false);
         formatter.setCommitsOnValidEdit(true);

         Dimension dim = new Dimension(36, 16);
         _spnInterval.setMinimumSize(dim);
         _spnInterval.setPreferredSize(dim);
         _spnInterval.setMaximumSize(dim);

         _spnInterval.addChangeListener(new ChangeListener()
         {
            public void stateChanged(ChangeEvent ce)
            {
               // User changes apply the interval from both controls and refresh; changes made
               // under _timeUpdating are ignored.
               if (!_timeUpdating)
               {
                  applyTime(_toolBar.getInterval());
                  refreshView();
               }
            }
         });
      }
      
      /**
       * Choosing seconds restores the seconds minimum on the spinner and resets a smaller value to
       * 5. Minutes allow values down to 1. A user change of unit then applies the combined
       * interval once.
       */
      private void initIntervalUnitsCombo()
      {
         jCombo_IntervalUnits.addItem(PerformanceInterval.str_SHORT_SECONDS);
         jCombo_IntervalUnits.addItem(PerformanceInterval.str_SHORT_MINUTES);
         jCombo_IntervalUnits.setSelectedItem(PerformanceInterval.str_SHORT_SECONDS);
         // Replaced by the 52 by 16 size that addComponents sets later.
         Dimension dim = new Dimension(70, 23);
         jCombo_IntervalUnits.setMinimumSize(dim);
         jCombo_IntervalUnits.setPreferredSize(dim);
         jCombo_IntervalUnits.setMaximumSize(dim);
         jCombo_IntervalUnits.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               if (jCombo_IntervalUnits.getSelectedItem().equals(PerformanceInterval.str_SHORT_SECONDS))
               {
                  _intervalSpinnerModel.setMinimum(new Integer(PerformanceDataModel.MININUM_SECONDS_INTERVAL));
                  if (_intervalSpinnerModel.getNumber().intValue() < PerformanceDataModel.MININUM_SECONDS_INTERVAL)
                  {
                     _toolBar._timeUpdating = true;
                     // Reset under the flag, so only the apply at the end of this listener takes
                     // effect, with the value already at 5.
                     _intervalSpinnerModel.setValue(new Integer(5));
                     _toolBar._timeUpdating = false;
                  }
               }
               else
                  _intervalSpinnerModel.setMinimum(new Integer(1));

               if (!_timeUpdating)
               {
                  applyTime(_toolBar.getInterval());
                  refreshView();
               }
            }
         });
      }
   }
}
