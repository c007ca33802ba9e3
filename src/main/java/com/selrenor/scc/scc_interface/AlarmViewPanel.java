/*
 * A Swing panel that lists alarms from management groups and available NSMs in one table, with a
 * status link, a regex filter bar and a tasks menu. The constructor builds the widgets, and jbInit
 * lays them out, fills the table once and registers the panel for HydraDataModel change callbacks.
 * Every refill goes through setAllValuesInThisPanel, which collects and date-sorts alarms on the
 * calling thread and then posts the table rebuild, status refresh and detached-window refresh to
 * the Swing event thread. The enabled state of the filter controls is recomputed by enableFilter
 * after each text edit, row insert, filter apply and filter clear.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.dialog.AlarmExportDialog;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.event.AlarmsTable;
import com.selrenor.scc.event.AlarmsWindow;
import com.selrenor.scc.event.SystemEvent;
import com.selrenor.scc.lhn_wizard.HyperLink_Base;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.LhnTableRowSorter;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcAlarmEventPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_dialogs.EventDetailsDialog;
import com.selrenor.scc.scc_display.BaseMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

/**
 * Acts as the double-click handler for its own alarm table and as a listener for data-model
 * changes; most NSM and status callbacks are left empty, and only system-ID changes, logins and
 * removals reload alarms.
 */
public class AlarmViewPanel extends uniqueId_panel implements LHN_Table_DoubleClickInterface, dataModelChangedListener_Interface
{
   private static final long serialVersionUID = -6723960806702592373L;
   private LhnHelpBtn jButtonHelp;
   private AlarmsTable alarmTable;
   private LHN_ScrollPane jScrollPane_events;
   /**
    * Read once when the class loads and shared by every instance; jbInit only acts on the values
    * "severity" and "datetime", and any other value leaves the table's own initial sort in place.
    */
   private static String ALARM_SORT_DEFAULT = PreferenceService.get().getPreferenceValue( CmcAlarmEventPreference.ALARM_SORT_DEFAULT_KEY );
   private JLabel statusLabel;  
   private StatusHyperLinkLabel statusValue;
   /**
    * Status text shown when no system reports errors; StatusHyperLinkLabel.setText treats any
    * other text as a warning.
    */
   private final String strNORMAL;
   /**
    * Shown when at least one system reports errors, and also used to size the status label so that
    * switching between the two texts does not change the layout.
    */
   private final String strWARNING_ALARMS;
   private JLabel filterLabel;
   private JTextField filterText;
   private JButton filterButton;
   private JButton clearButton;
   /**
    * True when this panel lives inside the detached alarms window; it disables the open-in-window
    * menu item and stops refreshAlarmsWindow from forwarding refreshes.
    */
   private boolean _isWindow = false;
   /**
    * Created lazily by the first open-in-window request and reused afterwards; refreshAlarmsWindow
    * does nothing while it is null.
    */
   private AlarmsWindow _alarmsWindow;

   public AlarmViewPanel( unique_Id_Base in_unique_Id )
   {
      this(in_unique_Id, false);
   }
   /**
    * Every field that jbInit reads is assigned before jbInit runs; an exception from jbInit is
    * reported rather than rethrown, so the panel can still be built with a partial layout.
    */
   public AlarmViewPanel( unique_Id_Base in_unique_Id, boolean in_isWindow )
   {
      super(in_unique_Id.getIdString(), in_unique_Id.systemID, in_unique_Id.serialNum);
      jButtonHelp = new LhnHelpBtn( "AlarmPanel" );
      alarmTable = new AlarmsTable( this );
      jScrollPane_events = new LHN_ScrollPane();
      statusLabel = new JLabel( ApplicationMessages.getString( "AlarmViewPanel.statusLabelText" ) );
      statusValue = new StatusHyperLinkLabel();
      strNORMAL = ApplicationMessages.getString( "systemIdDataModel.normalText" );
      strWARNING_ALARMS = ApplicationMessages.getString( "StatusHyperLinkLabel.warningAlarmsMayNotBeAvailable" );
      filterLabel = new JLabel( ApplicationMessages.getString( "AlarmViewPanel.filterAlarmsLabel" ) );
      filterText = new JTextField();
      filterButton = new JButton( ApplicationMessages.getString( "AlarmViewPanel.filterButton" ) );
      clearButton = new JButton( ApplicationMessages.getString( "AlarmViewPanel.clearButton" ) );
      _isWindow = in_isWindow;
      
      try
      {
         jbInit();
      }
      catch( Exception ex )
      {
         SCC.DisplayAndWriteException( ex );
      }
   }
   /**
    * Counts come from the model rather than the view, so alarms hidden by the filter are still
    * included.
    */
   public String getAlarmsRemainingText()
   {
      return ApplicationMessages.getFormattedString( "AlarmViewPanel.alarmsRemaining", new Object[] { alarmTable.getModel().getRowCount() } );
   }
   public String getAlarmsTabText()
   {
      return ApplicationMessages.getFormattedString( "AlarmAlertsPanel.alarms", new Object[] { alarmTable.getModel().getRowCount() } );
   }
   public int getAlarmCount()
   {
      return alarmTable.getModel().getRowCount();
   }
   public Icon getAlarmsTabIcon()
   {
      return getAlarmsTabIcon( false );
   }
   /**
    * Scans model rows and reads the SystemEvent from column 0, returning early on the first
    * CRITICAL; a WARNING is only remembered. For example, rows WARNING, INFO, CRITICAL give the
    * critical icon, while INFO-only or empty tables give null. The small flag picks the 15 variant
    * instead of the 11 variant.
    */
   public Icon getAlarmsTabIcon( boolean small )
   {
      SystemEvent.SeverityLevel worstLevel = null;
      for( int i = 0; i < alarmTable.getModel().getRowCount(); i++ )
      {
         SystemEvent event = (SystemEvent)alarmTable.getModel().getValueAt( i, 0 );
         SystemEvent.SeverityLevel eventLevel = event.getSeverityLevel();
         if( eventLevel == SystemEvent.SeverityLevel.CRITICAL )
         {
            worstLevel = SystemEvent.SeverityLevel.CRITICAL;
            break;
         }
         else if( eventLevel == SystemEvent.SeverityLevel.WARNING )
         {
            worstLevel = SystemEvent.SeverityLevel.WARNING;
         }
      }
      if( worstLevel == null )
         return null;
      else if( worstLevel == SystemEvent.SeverityLevel.WARNING )
      {
         return( small ? IconNames.getIconNames().minor15Icon : IconNames.getIconNames().minor11Icon );
      }
      return( small ? IconNames.getIconNames().critical15Icon : IconNames.getIconNames().critical11Icon );         
   }
   
   /**
    * Grid row 0 holds the status, filter and help controls, row 1 holds the table spanning all
    * seven columns and taking all spare space, and row 2 holds the tasks menu bar.
    */
   private void jbInit() throws Exception
   {
      setLayout( new GridBagLayout() );
      alarmTable.setName( "alarmsTable" );
      alarmTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
      jScrollPane_events.getViewport().add( alarmTable, null );
      // The table is still empty here, so this disables the filter field and both filter buttons.
      enableFilter( false );
      filterText.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            filterEvents();
         }
      } );
      // Each keystroke only re-evaluates which filter controls are enabled; the filter itself is
      // applied by Enter in the field or by the filter button.
      filterText.getDocument().addDocumentListener( new FilterTextDocumentListener() );
      filterButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            filterEvents();
         }
      } );
      clearButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            clearFilter();
         }
      } );
      // Fixes the label width to that of the warning text before the normal text is shown.
      statusValue.setLabelSize( strWARNING_ALARMS );
      statusValue.setText( strNORMAL );

      add( statusLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0D, 0.0D, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 0, 5, 5 ), 0, 0));
      add( statusValue, new GridBagConstraints( 1, 0, 1, 1, 0.0D, 0.0D, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 0, 6, 5 ), 0, 0));
      add( filterLabel, new GridBagConstraints( 2, 0, 1, 1, 0.0D, 0.0D, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 0, 5, 5 ), 0, 0));
      add( filterText, new GridBagConstraints( 3, 0, 1, 1, 1.0D, 0.0D, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0));
      add( filterButton, new GridBagConstraints( 4, 0, 1, 1, 0.0D, 0.0D, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0));
      add( clearButton, new GridBagConstraints( 5, 0, 1, 1, 0.0D, 0.0D, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0));
      add( jButtonHelp, new GridBagConstraints( 6, 0, 1, 1, 0.0D, 0.0D, 
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0));      
      add( jScrollPane_events, new GridBagConstraints( 0, 1, 7, 1, 1.0D, 1.0D, 
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 0, 0, 0 ), 0, 0 ));
      JMenuBar menuBar = new JMenuBarFontIncrease();
      menuBar.setName( ApplicationMessages.getString( "AlarmMenu.alarmsTasksMenu" ) );
      // Passed no table; its items act on alarmTable directly through the outer panel's methods.
      AlarmMenu alarmMenu = new AlarmMenu(null, false);
      alarmMenu.setName( ApplicationMessages.getString( "AlarmMenu.alarmsTasksMenu" ) );
      menuBar.add( alarmMenu );
      add( menuBar, new GridBagConstraints( 0, 2, 5, 1, 1.0D, 0.0D, 
            GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 5 ), 0, 0));
      if( ALARM_SORT_DEFAULT.equals( "severity" ) )
      {
         alarmTable.setDefaultSortBySeverityDescending();
      }
      else if( ALARM_SORT_DEFAULT.equals( "datetime" ) )
      {
         alarmTable.setDefaultSortByTimeDescending();
      }
      // The first fill passes true to the AlarmDataModel getters, while later refills pass false.
      setAllValuesInThisPanel( true );
      // Registered after the first fill, so change callbacks can only arrive once the panel is
      // populated.
      HydraDataModel.getOurDataModel().addModelChangedListener( this );
   }
   /**
    * The "(?i)" prefix makes the match case-insensitive, and with no column indices
    * RowFilter.regexFilter keeps a row if any column's string contains a match. For example,
    * "crit" matches "Critical". Blank text removes the filter. An invalid pattern such as "["
    * throws PatternSyntaxException, which shows a warning and leaves whatever filter was already
    * set untouched.
    */
   private void filterEvents()
   {
      LhnTableRowSorter rowSorter = alarmTable.getRowSorter();
      if( rowSorter != null )
      {
         String filterString = filterText.getText(); 
         if( filterString != null && filterString.trim().length() != 0 )
         {
            try
            {
               rowSorter.setRowFilter( RowFilter.regexFilter( "(?i)" + filterString ) );
               // Once a filter is active, enableFilter locks the field and filter button and
               // enables clear, so the user must clear before entering a new pattern.
               enableFilter( true );
            }
            catch( PatternSyntaxException pse )
            {
               enableFilter( true );
               new GUI_ErrorDialog().ShowErrorDlg( this, ApplicationMessages.getString( "AlarmViewPanel.invalidRegexError" ),
                     JOptionPane.WARNING_MESSAGE );
            }            
         }
         else
         {
            rowSorter.setRowFilter( null );
            enableFilter( false );
         }
      }
   }
   /**
    * Setting the text to empty fires the document listener while the old filter is still set; the
    * final enableFilter call, made after the filter is removed, is what leaves the controls in
    * their unfiltered state.
    */
   private void clearFilter()
   {
      filterText.setText( "" );
      LhnTableRowSorter rowSorter = alarmTable.getRowSorter();
      if( rowSorter != null )
      {
         rowSorter.setRowFilter( null );
      }
      enableFilter( false );
   }
   /**
    * Decides purely from current state; the boolean argument is not read. With model rows, a
    * non-blank text disables the field and filter button exactly when a filter is active, and a
    * blank text enables the field but not the filter button. Clear is enabled only while a filter
    * is set. An empty model disables all three controls, but a filter that hides every row still
    * leaves them enabled.
    */
   private void enableFilter( boolean setAgain )
   {
      if( alarmTable.getModel().getRowCount() > 0 )
      {
         boolean rowFilterActive = false;
         LhnTableRowSorter rowSorter = alarmTable.getRowSorter();
         if( rowSorter != null && rowSorter.getRowFilter() != null )
         {
            rowFilterActive = true;
         }
         String filterString = filterText.getText(); 
         if( filterString != null && filterString.trim().length() != 0 )
         {
            filterText.setEnabled( !rowFilterActive );
            filterButton.setEnabled( !rowFilterActive );
         }
         else
         {
            filterText.setEnabled( true );
            filterButton.setEnabled( false );
         }
         clearButton.setEnabled( rowFilterActive );
      }
      else
      {
         filterText.setEnabled( false );
         filterButton.setEnabled( false );
         clearButton.setEnabled( false );
      }
   }

   /**
    * Inserts the alarm as a new model row 0, with the same event object in each of the 11 cells;
    * other methods read it back from column 0.
    */
   public void alarmReceived( SystemEvent alarm )
   {
      boolean selnMoved = false;
      Object[] writeData = new Object[] { alarm,alarm,alarm,alarm,alarm,alarm,alarm,alarm,alarm,alarm,alarm };
      int selectedRows[] = alarmTable.getSelectedRows();
      // When row 0 is selected, inserting at 0 also selects the new row, because the selection
      // model copies the selection state of the index it inserts before. For example, if only row
      // 0 was selected, rows 0 and 1 are selected after the insert, and the interval 1..1 puts the
      // selection back on the earlier alarm alone.
      if( selectedRows != null && selectedRows.length > 0 && selectedRows[0] == 0 )
      {
         selnMoved = true;
      }
      ((DefaultTableModel)alarmTable.getModel()).insertRow( 0, writeData );
      if( selnMoved )
      {
         selectedRows = alarmTable.getSelectedRows();
         if( selectedRows != null && selectedRows.length > 1 )
         {
            alarmTable.setRowSelectionInterval( selectedRows[1], selectedRows[selectedRows.length - 1] );
         }
      }
      // The row count may just have gone from zero to one, which changes which filter controls are
      // usable.
      enableFilter( true );
   }
   public void doDoubleAction()
   {
      viewAlarmDetails();
   }
   public void modelChanged_NsmAdded( ArrayList<String> in_NsmIds )
   { 
   }
   public void modelChanged_NsmRemoved( ArrayList<String> in_NsmIds )
   { 
   }
   public void modelChanged_NsmChanged( ArrayList<String> in_NsmIds )
   { 
   }
   public void modelChanged_NsmSystemIdChanged( ArrayList<String> in_SystemIds )
   { 
   }
   /**
    * Acts only when an alarm data model exists for the ID. The first global after login triggers a
    * full alarm refresh. While logged in with a global, only a changed time zone triggers work:
    * the timestamps are recomputed and the model is stored again. Any other state is handled
    * through logout. Each branch that does work repopulates the panel, and an unchanged time zone
    * leaves the panel untouched.
    */
   public void modelChanged_SystemIdChanged( String in_SystemId )
   {
      AlarmDataModel alarmDataModel = AlarmDataModel.getAlarmDataModel( in_SystemId );
      if( alarmDataModel != null )
      {
         systemIdDataModel systemIdDataMdl = HydraDataModel.getOurDataModel().getSystemIdModel( in_SystemId );
         if( systemIdDataMdl != null && systemIdDataMdl.isFirstGlobalAfterLogin() )
         {
            AlarmDataModel.refreshAlarms( in_SystemId );
            setAllValuesInThisPanel( false );
         }
         else if( systemIdDataMdl != null && systemIdDataMdl.getGlobal() != null && systemIdDataMdl.isLoggedIn() )
         {
            String globalTimeZone = AlarmDataModel.getGlobalTimeZone( in_SystemId );
            // A null global zone, or one equal to the model's current zone, skips the timestamp
            // update.
            if( globalTimeZone != null && !globalTimeZone.equals( alarmDataModel.getTimeZone() ) )
            {
               alarmDataModel.setTimeZone( globalTimeZone );
               alarmDataModel.updateAlarmTimestamps();
               AlarmDataModel.setAlarmDataModel( in_SystemId, alarmDataModel );
               setAllValuesInThisPanel( false );
            }
         }
         else
         {
            AlarmDataModel.logout( in_SystemId );
            setAllValuesInThisPanel( false );
         }
      }
   }
   /**
    * Removal and login both refresh that system's alarms and then rebuild the whole table, not
    * just that system's rows.
    */
   public void modelChanged_SystemIdRemoved( String in_SystemId )
   {
      AlarmDataModel.refreshAlarms( in_SystemId );
      setAllValuesInThisPanel( false );
   }
   public void modelChanged_SystemIdLogin( String in_SystemId )
   {
      AlarmDataModel.refreshAlarms( in_SystemId );
      setAllValuesInThisPanel( false );
   }
   public void modelChanged_SystemStatusChanged( String in_SystemId )
   { 
   }
   public void modelChanged_SystemStatisticsChanged( String in_SystemId )
   { 
   }
   public void modelChanged_SystemInfoChanged( String in_SystemId )
   { 
   }
   public void setAllValuesInThisPanel()
   {
      setAllValuesInThisPanel( false );
   }
   /**
    * Alarms are gathered and sorted newest first on the calling thread, and only the Swing updates
    * are posted to the event thread. Because updateAlarmTable inserts each alarm at row 0, the
    * model ends up oldest first: times t3, t2, t1 become model rows t1, t2, t3. The on-screen
    * order comes from the row sorter.
    */
   public void setAllValuesInThisPanel( boolean reReadAlarms )
   {
      final Vector<SystemEvent> allAlarms = new Vector<SystemEvent>();
      allAlarms.addAll( AlarmDataModel.getAllMGAlarms( reReadAlarms ) );
      allAlarms.addAll( AlarmDataModel.getAllAvailNSMAlarms( reReadAlarms ) );
      Collections.sort( allAlarms, Collections.reverseOrder( SystemEvent.DATE_COMPARATOR ) );
      SwingUtilities.invokeLater( 
         new Runnable()
         {
            public void run()
            {
               updateAlarmTable( allAlarms );
               refreshStatus();
               refreshAlarmsWindow();
            }
         }
      );
   }
   /**
    * Passes the list of systems with errors, which switches the status label between normal text
    * and the warning link.
    */
   private void refreshStatus()
   {
      statusValue.setMGsWithErrors( AlarmDataModel.getSystemsWithErrors() );
   }
   /**
    * Records the selection, empties the model and re-adds every alarm through alarmReceived, which
    * also recomputes the filter controls for each row. It then restores the selection and updates
    * the alarm tab count in the master component, when both the component and its panel exist.
    */
   private synchronized void updateAlarmTable( Vector<SystemEvent> in_Alarms )
   {
      RememberListSelection remember = new RememberListSelection( alarmTable, false );
      ((DefaultTableModel)alarmTable.getModel()).setRowCount( 0 );
      for( SystemEvent event : in_Alarms )
      {
         alarmReceived( event );
      }
      remember.reselectRows( alarmTable );
      // The tab count is refreshed after the rebuild so that it reads the new row count.
      MasterComponent masterComp = MasterComponent.getMasterComponent();
      if( masterComp != null )
      {
         AlarmAlertsPanel alarmAlertsPnl = masterComp.getAlarmAlertsPanel();
         if( alarmAlertsPnl != null )
         {
            alarmAlertsPnl.updateAlarmTabCount();
         }
      }
   }
   /**
    * Only the docked panel forwards the refresh; the panel inside the window has _isWindow set, so
    * the refresh cannot bounce back.
    */
   public void refreshAlarmsWindow()
   {
      if( !_isWindow && _alarmsWindow != null )
      {
         _alarmsWindow.refreshWindow();
      }
   }
   /**
    * Needs exactly one selected row; zero or several selected rows show a warning instead.
    * JTable.getValueAt takes a view index, so the sort and filter are accounted for.
    */
   private void viewAlarmDetails()
   {
      int selectedRows[] = alarmTable.getSelectedRows();
      if( selectedRows != null && selectedRows.length == 1 )
      {
         int selRow = selectedRows[0];
         SystemEvent theData = (SystemEvent)alarmTable.getValueAt( selRow, 0 );
         EventDetailsDialog.create( this, alarmTable, theData );
      }
      else
      {
         new GUI_ErrorDialog().ShowErrorDlg( this, ApplicationMessages.getString( "AlarmViewPanel.selectEventForDetails" ),
               JOptionPane.WARNING_MESSAGE );
      }
   }
   /**
    * Deferred to the event thread, and it exports only what getAllMGAlarms returns; an empty
    * result shows an information dialog instead of the export dialog.
    */
   private void exportAlarms()
   {
      SwingUtilities.invokeLater(
         new Runnable()
         {
            public void run()
            {
               Vector<SystemEvent> events = AlarmDataModel.getAllMGAlarms();
               if( events.size() > 0 )
               {
                  AlarmExportDialog.create( AlarmViewPanel.this, events );
               }
               else
               {
                  new GUI_ErrorDialog().ShowErrorDlg( AlarmViewPanel.this, 
                        ApplicationMessages.getString( "AlarmViewPanel.noAlarmsWarning" ), JOptionPane.INFORMATION_MESSAGE );
               }
            }
         }
      );
   }
   /**
    * The first request creates the window and shows it with true; later requests only show the
    * existing window again.
    */
   private void openAlarmsInWindow()
   {
      SwingUtilities.invokeLater(
         new Runnable()
         {
            public void run()
            {
               if( _alarmsWindow == null )
               {
                  _alarmsWindow = AlarmsWindow.createAlarmsWindow();
                  _alarmsWindow.showWindow( true );
               }
               else
               {
                  _alarmsWindow.showWindow();
               }
            }
         }
      );
   }
   /**
    * Walks view rows from the top, so the current sort and filter apply, and selects and scrolls
    * to the first row that matches both the type and the management group. The match is the most
    * recent one only when the view is sorted newest first. Null arguments or no match leave the
    * selection unchanged.
    */
   public void selectMostRecentAlarmType( String in_MG, String in_AlarmType )
   {
      if( in_MG != null && in_AlarmType != null )
      {
         for( int i = 0; i < alarmTable.getRowCount(); i++ )
         {
            SystemEvent event = (SystemEvent)alarmTable.getValueAt( i, 0 );
            if( in_AlarmType.equals( event.getObjectType() ) && in_MG.equals( event.getManagementGroup() ) )
            {
               alarmTable.setRowSelectionInterval( i, i );               
               alarmTable.scrollRectToVisible( alarmTable.getCellRect( i, 0, true ) );
               break;
            }
         }
      }
   }
   
   /**
    * Tasks menu whose items call back into the outer panel; each call to createThis rebuilds it
    * from scratch.
    */
   private class AlarmMenu extends BaseMenu
   {
      private static final long serialVersionUID = 6806472013241430069L;

      public AlarmMenu( JTable in_Table, boolean in_isModal )
      {
         super( ApplicationMessages.getString( "AlarmMenu.alarmsTasksMenu" ), in_Table, in_isModal );
      }

      @Override
      protected void createThis( final Component dlgComp, List<Object> selection )
      {
         // Clearing first keeps repeated builds from duplicating items, and it lets the enabled
         // states reflect the row count at build time.
         this.removeAll();
         JMenuItem details = new JMenuItem( ApplicationMessages.getString( "AlarmMenu.alarmDetailsMenu" ) );
         JMenuItem export = new JMenuItem( ApplicationMessages.getString( "AlarmMenu.exportAlarms" ) );
         JMenuItem openInWindow = new JMenuItem( ApplicationMessages.getString( "AlarmMenu.openWindowMenu" ) );
         JMenuItem help = new JMenuItem( ApplicationMessages.getString( "AlarmMenu.helpMenu" ) );          
         // listeners
         details.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent e )
            {
               viewAlarmDetails();
            }
         } );
         export.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent e )
            {
               exportAlarms();
            }
         } );
         openInWindow.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent e )
            {
               openAlarmsInWindow();
            }
         } );
         help.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent e )
            {
               ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp( "AlarmPanel", dlgComp );
            }
         } );
         // Uses the view row count, so a filter that hides every row disables details, window and
         // export.
         boolean hasAlarms = ( alarmTable.getRowCount() > 0 );
         details.setEnabled( hasAlarms );
         this.add( details );
         this.addSeparator();
         // Disabled inside the detached window so that a window cannot open another one.
         openInWindow.setEnabled( hasAlarms && !_isWindow );
         this.add( openInWindow );
         this.addSeparator();
         export.setEnabled( hasAlarms );
         this.add( export );
         this.addSeparator();
         this.add( help );
      }
      /**
       * Reuses the tab text, so the menu border shows the current model row count.
       */
      public String getMenuBorderString()
      {
         return getAlarmsTabText();
      }
      @Override
      public Icon getMenuBorderIcon()
      {
         return IconNames.getIconNames().alarmsIcon;
      }
   }
   /**
    * Re-evaluates control states on every insert, remove or attribute change in the filter text
    * without applying the filter.
    */
   private class FilterTextDocumentListener implements DocumentListener
   {

      public void insertUpdate( DocumentEvent arg0 )
      {
         enableFilter( true );
      }
      public void removeUpdate( DocumentEvent arg0 )
      {
         enableFilter( true );
      }
      public void changedUpdate( DocumentEvent arg0 )
      {
         enableFilter( true );
      }
   }
   /**
    * Status label that shows the normal text in black, or the warning text as a red, underlined,
    * HTML hyperlink with an icon; clicking it while systems have errors opens a bulleted
    * explanation dialog.
    */
   private class StatusHyperLinkLabel extends HyperLink_Base
   {
      private static final long serialVersionUID = -3161399090256692827L;
      /**
       * Metrics of the plain 11 font; setLabelSize measures text width with them.
       */
      private FontMetrics _fontMetrics = getFontMetrics( LhnLookAndFeel.getPlain_11() );
      private ArrayList<String> theMGsWithErrors;
      public StatusHyperLinkLabel()
      {
         super();
         this.theMGsWithErrors = new ArrayList<String>();
         this.setNoHoverOverColor( Color.black );
         this.setFocusable( false );
         this.setIcon( null );
      }
      /**
       * Returns early when the text is unchanged; null is treated as the normal text. Any other
       * text switches colour, hyperlink behaviour, underline, tooltip and icon together.
       */
      public void setText( String text )
      {
         String oldText = getText();
         
         // nothing to do if the text is unchanged
         if( oldText != null && oldText.equals( text ) )
         {
            return;
         }
         // if text is null, treat the same as noErrorsString
         String textToSet = text;
         if( textToSet == null )
         {
            textToSet = strNORMAL;
         }
         // set colors and tooltips etc.
         Color notHoverOverColor = Color.black;
         boolean hyperlink = false;
         Icon theIcon = null;
         if( !textToSet.equals( strNORMAL ) )
         {
            notHoverOverColor = Color.red;
            hyperlink = true;
            theIcon = IconNames.getIconNames().minor11Icon;
         }
         setNoHoverOverColor( notHoverOverColor );
         setIsHTML( hyperlink );
         setHyperlinkActivity( hyperlink );
         setUnderline( hyperlink );
         setToolTipText( textToSet );
         super.setText( textToSet );
         setIcon( theIcon );
      }
      /**
       * Width is the text width plus 25 pixels at a fixed height of 20, and blank text gives width
       * 0. For example, text 200 pixels wide gives 225×20. Preferred, minimum and maximum sizes
       * are all set to that value, so GridBagLayout cannot resize the label.
       */
      private void setLabelSize( String in_Text )
      {
         int prefSize = 0; // use default
         if( in_Text != null && in_Text.trim().length() != 0 )
         {
            prefSize = _fontMetrics.stringWidth( in_Text ) + 25;
         }
         Dimension preferredSize = new Dimension( prefSize, 20 );
         this.setPreferredSize( preferredSize );
         this.setMinimumSize( preferredSize );
         this.setMaximumSize( preferredSize );
         this.setSize( preferredSize );
      }
      /**
       * Clicks do nothing unless at least one system is listed with errors.
       */
      public void mouseClicked( MouseEvent e )
      {
         if( theMGsWithErrors.size() > 0 )
         {
            String message = getMessage();
            if( message != null )
            {
               new GUI_ErrorDialog().ShowErrorDlg( this, message, JOptionPane.WARNING_MESSAGE, false );
            }
         }
      }
      /**
       * Keeps the given list itself rather than a copy; mouseClicked and getMessage later read its
       * size and names.
       */
      public void setMGsWithErrors( ArrayList<String> in_theMGsWithDetailErrors )
      {
         this.theMGsWithErrors = in_theMGsWithDetailErrors;
         if( this.theMGsWithErrors.size() > 0 )
         {
            statusValue.setText( strWARNING_ALARMS );
         }
         else
         {
            statusValue.setText( strNORMAL );
         }
      }
      /**
       * The header and tail are plural forms chosen by the number of systems, and the tail is
       * formatted with the GUI name; the system names become the bullet list between them.
       */
      private String getMessage()
      {
         String pluralMessage = PluralMessage.getString( "StatusHyperLinkLabel.alarmsMayNotAvailDialog", this.theMGsWithErrors.size() );

         String tailMessage = PluralMessage.getFormattedString(
               "StatusHyperLinkLabel.consoleWillContinue", this.theMGsWithErrors.size(),
               new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, } );

         return new GUI_ErrorDialog().DisplayMessageWithBullets( pluralMessage, this.theMGsWithErrors, tailMessage,
               false, 60, false );
      }
   }
}
