/*
 * Shows a management group's events in a paged, filterable table, with a toolbar for filter
 * choice, page moves and a from/to time range. Event data models are kept per system ID in a
 * static map that every instance shares. requestEvents fetches events over CIM, using an event
 * histogram to choose a default span when no dates are given, and stores the model it gets back.
 * updateEventUI then reads one page of events from EventFileIO on the Swing event thread and
 * refills the table. While a model's isUpdating flag is set, most actions return at once, so
 * refreshes do not overlap. Model-change callbacks subscribe to or stop alarm event indications
 * for each device, and clean up a group's alarms, events and files when the group goes away.
 */
package com.selrenor.scc.scc_details;

import com.hp.acm.swing.component.ACMCollapsiblePane;
import com.hp.acm.swing.component.ACMGradientPanel;
import com.hp.lhn.db.reader.EventReader;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.cim.CIMConnection;
import com.selrenor.scc.cim.CIM_GetEventHistogram;
import com.selrenor.scc.cim.CIM_GetEvents;
import com.selrenor.scc.dialog.Noop_Invis;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.event.AlarmEventListener;
import com.selrenor.scc.event.CIMCredentials;
import com.selrenor.scc.event.CIMEventManager;
import com.selrenor.scc.event.EventDataModel;
import com.selrenor.scc.event.EventFileIO;
import com.selrenor.scc.event.EventFilter;
import com.selrenor.scc.event.EventFilterPanel;
import com.selrenor.scc.event.EventHistogram;
import com.selrenor.scc.event.EventIndication;
import com.selrenor.scc.event.EventTable;
import com.selrenor.scc.event.EventsWindow;
import com.selrenor.scc.event.RemoteLogConfiguration;
import com.selrenor.scc.event.SystemEvent;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.DatePickerDialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_dialogs.EventDetailsDialog;
import com.selrenor.scc.scc_display.EventMenu;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.text.NumberFormatter;

/**
 * ubase.systemID keys every per-group lookup in this class: the shared model map, the window map,
 * alarm listeners and time-zone queries.
 */
public class EventsDetailsPanel extends uniqueId_panel implements LHN_Table_DoubleClickInterface , dataModelChangedListener_Interface{

	private final static int INT_HOUR_IN_MILLIS		= (1000 * 60 * 60);	     // 1000 * 60 * 60 = 1 hour in milliseconds
	/**
	 * 24 * 3,600,000 = 86,400,000 ms, which still fits in an int. At the histogram step it is
	 * multiplied by a long day count, so a 7-day default gives 604,800,000 ms without int
	 * overflow.
	 */
	private final static int INT_DAY_MILLIS			= (24 * INT_HOUR_IN_MILLIS); // milliseconds in one day
	private static final long serialVersionUID = -4857295449561471329L;
	
	// controls
	private JPanel 						_toolbarPanel = new JPanel();
	/**
	 * Must be created before _eventFilterPanel. Field initializers run in declaration order, and
	 * the filter panel is built around this toolbar's filter combo.
	 */
	private EventToolbar 	            _eventToolbar = new EventToolbar();
	
	// toolbar strings for combo default
	private static final String strCHOOSE_FROM = ApplicationMessages.getString("EventsDetailsPanel.chooseFrom");
	private static final String strCHOOSE_TO   = ApplicationMessages.getString("EventsDetailsPanel.chooseTo");
	private static final String strNOW         = ApplicationMessages.getString("EventsDetailsPanel.toNow");
	
	/**
	 * Starts as a single-page range of 1..1. setSpinnerMinMaxPages widens it once the model's page
	 * count is known.
	 */
	private SpinnerNumberModel          spinnerModel = new SpinnerNumberModel(1, 1, 1, 1);
	/**
	 * Sits between _pageLabel and _pageLabel2 in the toolbar. Its change listener reloads the
	 * table when the user picks another page.
	 */
	private JSpinner 					pageSpinner = new JSpinner(spinnerModel);
	/**
	 * Set only while updatePageSpinner changes the value in code, so EventPageSpinnerListener
	 * ignores that change and the table is not reloaded a second time.
	 */
	private boolean 					spinnerEdit = false;
	
	/**
	 * Shares the toolbar's filter combo, so both always show the same selected filter name.
	 */
	private EventFilterPanel 			_eventFilterPanel = new EventFilterPanel(_eventToolbar.getFilterCombo());
	/**
	 * The title given here is only the first one; updateStatusTitleBar later replaces the title,
	 * tooltip, icon and paint with the model's status.
	 */
	final  ACMCollapsiblePane 			_eventStatusCollapsiblePane = new ACMCollapsiblePane(_eventFilterPanel.toString(), IconNames.getIconNames().filterIcon, _eventFilterPanel, true);
	private EventTable                  _eventTable  = new EventTable(this);
	private LHN_ScrollPane 			    _scrollPane_events = new LHN_ScrollPane();
	private EventMenu 					_eventMenu;
	
	ArrayList<RemoteLogConfiguration> _remoteLogs = new ArrayList<RemoteLogConfiguration>();
	/**
	 * The model this panel is showing now. requestEvents replaces it with the model returned by
	 * CIM_GetEvents, and several steps write it back into the shared map.
	 */
	EventDataModel               _eventDataModel = new EventDataModel();
	
	// hash table which stores all the event data models for the different management groups
	private static HashMap<String, EventDataModel> 		_eventDataModels = new HashMap<String, EventDataModel>(); // (systemID, EventDataModel) or <key, value>
	// hash table which stores all the different event windows
	private static HashMap<String, EventsWindow> 		_eventWindows = new HashMap<String, EventsWindow>();
	
	/**
	 * True for panels hosted in an EventsWindow: they accept models pushed through
	 * updateEventDataModel and never show the update or new-events buttons.
	 */
	private boolean                     _windowMode = false;
	// attributes
	JLabel 							    _pageLabel = new JLabel("");
	JLabel 							    _pageLabel2 = new JLabel("");
	
	
	
	
	public EventsDetailsPanel(unique_Id_Base id){
		// A new empty model, not window mode. The other constructor tags the model with the id's
		// system ID.
		this(id, new EventDataModel(), false);
	}
	
	public EventsDetailsPanel(unique_Id_Base id, EventDataModel eventDataModel, boolean inWindowMode)
	{
		// A null model argument is replaced with a new one for the id's system; a given model is
		// re-tagged with that system ID. Exceptions from jbInit are reported and not thrown, so
		// the panel can come back partly built.
		super(id.getIdString(), id.systemID, id.serialNum);
	    _eventDataModel = eventDataModel;	 
		if(_eventDataModel != null){
			_eventDataModel.setSystemID(id.systemID);
		}else{
			_eventDataModel = new EventDataModel(id.systemID);
		}
		_windowMode = inWindowMode;
	    try {
			jbInit();
		}catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}	
	}

	public void updateEventDataModel(EventDataModel eventDataModel){
		// Only window-mode panels take a model from outside; the main panel gets its model from
		// the shared map through setAllValuesInThisPanel.
		if(_windowMode){
			_eventDataModel = eventDataModel;
			updateEventUI();
		}
	}
	
	public static EventsDetailsPanel getEventDetails(){
		// Reaches the panel through the master component and its main details panel; returns null
		// if either one is not there yet.
		MasterComponent masterComponent = MasterComponent.getMasterComponent();
		if(masterComponent == null){
			return null;
		}
		
		mainDetails_Panel  mainDetailsPanel = masterComponent.getMainDetails();
		if(mainDetailsPanel != null){
			return mainDetailsPanel.getEventDetailsPanel();
		}
		return null;
	}


	
	public EventTable getTable(){
		return _eventTable;
	}
	
	public boolean isWindowMode(){
		return _windowMode;
	}
	
	public void setUniqueID(String id, String systemID,String serialNum){
		// Re-targets the panel and the event menu only when the system really changes. It then
		// always asks for events, and these are fetched only if the group has no initialized
		// model.
		if(!ubase.systemID.equals(systemID)){
			super.setUniqueID(id, systemID, serialNum);
			_eventMenu.setSystemID(systemID);
		}
		setAllValuesInThisPanel(true);
	}
	
	/**
	 * Static synchronized, so it locks on the class object and serialises all access to the map
	 * across instances.
	 */
	public synchronized static EventDataModel getEventDataModel(String toSystemID){
		return _eventDataModels.get(toSystemID);
	}
	
	public synchronized static void putEventDataModel(String toSystemID,
			              EventDataModel eventDataModel){
		// A null value may be stored here (cleanupAlarmsEventsMG does so); later gets then return
		// null just as for an unknown key.
		_eventDataModels.put(toSystemID, eventDataModel);
	}
	
	public void reloadFilters(){
		_eventToolbar.reloadFilters();
	}
	
	public boolean hasCustomFilters(){
		return _eventFilterPanel.hasCustomFilters();
	}
	
	public String getFilterExpression(){
		return _eventFilterPanel.getFilterExpression();
	}
	
	public ItemStatus getStatus(){
		// The only warning condition is a model error flag; a null model counts as OK.
		if((_eventDataModel != null) && 
		    _eventDataModel.hasError()){
			return ItemStatus.Warning;
		}
		return ItemStatus.OK;
	}

	public boolean hasNewEvents(){
		if(_eventDataModel != null){
			return _eventDataModel.hasNewEvents();
		}else{
			return false;
		}
	}
	
	private void resetFilterAction()
	{
		// Does nothing while a load is running. Otherwise it clears the filter in the panel and
		// the model, resets the spinner to the full page range, and reloads the table.
		if((_eventDataModel == null) ||
		    _eventDataModel.isUpdating()){
			return;
		}
		_eventFilterPanel.clearFilter();
		_eventDataModel.setEventFilter(null);
		_eventToolbar.setSpinnerMinMaxPages(_eventDataModel);
		updateEventUI();
	}
	
	public boolean hasNewEvents(String systemID){
		// Checks the shared map for the given group, not this panel's current model.
		EventDataModel eventDataModel = getEventDataModel(systemID);
		if(eventDataModel != null){
			return eventDataModel.hasNewEvents();
		}else{
			return false;
		}
	}
	
	public void updateNewEvents(String systemID){
		EventDataModel eventDataModel = getEventDataModel(systemID);
		if(eventDataModel != null){
			// Turning the flag on makes the toolbar add its new-events button. The refresh and the
			// title update still run when the group has no model.
			eventDataModel.setNewEvents(true);
			_eventToolbar.updateNewEvents(eventDataModel);
		}
		_eventToolbar.refresh();
		updateStatusTitleBar();
	}

	
	
	/**
	 * A system Id has changed. If the management group is known, make sure we subscribe
	 * to its alarm event indications; otherwise, unless it is still logged in, clean up
	 * its alarms and events.
	 */
	@Override
	public void modelChanged_SystemIdChanged(String SystemId) {		
		systemIdDataModel systemIDModel = HydraDataModel.getOurDataModel().getSystemIdModel(SystemId);
		// A group with a global object gets its alarm subscription, unless it is already
		// registered. A group present in the model but logged in without one is left untouched.
		// Any other case clears the group's alarms, events and files.
		if(systemIDModel != null && systemIDModel.getGlobal() != null){
			if(!AlarmEventListener.isRegisteredAlarmsEvents(SystemId)) {
				AlarmEventListener.getAlarmEventListener(SystemId).subscribeAlarmEventIndications(null);
			}
		}else{
			if((systemIDModel != null) && (systemIDModel.isLoggedIn())){
				//its in model but we have not completed logging on to it  
			}else{
				cleanupAlarmsEventsMG(SystemId);
			}
		}
		
		setAllValuesInThisPanel();

	}
	@Override
	public void modelChanged_SystemIdRemoved(final String SystemId) {
		// The lookup and cleanup are queued on the event thread, but setAllValuesInThisPanel below
		// runs at once, so the panel can refresh before the group's data is cleared.
		SwingUtilities.invokeLater(  new Runnable()  {  public void run() {  
		//	 delete alarms list.
		systemIdDataModel systemIDModel = HydraDataModel.getOurDataModel().getSystemIdModel(SystemId);
		if(systemIDModel == null){
			cleanupAlarmsEventsMG(SystemId);
		}else{
			if(!systemIDModel.isLoggedIn()){	
				cleanupAlarmsEventsMG(SystemId);
			}
		}
		}});
		setAllValuesInThisPanel();
	}
	@Override
	/** system in my model has logged on 
	 */
	public void modelChanged_SystemIdLogin(String SystemId) {  
		// Subscribes once per group; isRegisteredAlarmsEvents stops repeated logins from
		// subscribing again.
		if(!AlarmEventListener.isRegisteredAlarmsEvents(SystemId)) {
			AlarmEventListener.getAlarmEventListener(SystemId).subscribeAlarmEventIndications(null);
		}
	}
	@Override
	public void modelChanged_SystemStatusChanged(String SystemId) {
	}
	@Override
	public void modelChanged_SystemStatisticsChanged(String SystemId) {
	}
	@Override
	public void modelChanged_SystemInfoChanged(String SystemId) {
	}

    /**
     * Renders canned filters in bold and custom ones in plain type. The tooltip repeats the full
     * name, because the combo is capped at 180 pixels wide.
     */
    class FilterListCellRender extends DefaultListCellRenderer 
	{
		private static final long serialVersionUID = -2159265951614996468L;

		public Component getListCellRendererComponent(	
			    JList list,             // the list
			    Object value,           // value to display
			    int index,              // cell index
			    boolean isSelected,     // is the cell selected
			    boolean cellHasFocus)   // does the cell have focus
		{
			JLabel filter = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// The combo holds only the filter name strings added by reloadFilters, so the cast
			// holds for every item it shows.
			String filterName = (String)value;
			//bold canned filters and plain custom filters
			if(EventFilterPanel.isCannedFilter(filterName)){
				filter.setFont(LhnLookAndFeel.getBold_11());
			}else{
				filter.setFont(LhnLookAndFeel.getPlain_11());
			}
			filter.setText(filterName);
			filter.setToolTipText(filterName);
			return filter;
		}
   }   // class FilterListCellRender
	
	
	
	
   /**
    * An inner class, so it reads and changes the outer panel's model, spinner and labels directly.
    * initToolbar must run once before it is used.
    */
   class EventToolbar extends JToolBar{
	private static final long serialVersionUID = -1234295456781470101L;
	
	   private LhnHelpBtn jButtonHelp = new LhnHelpBtn("EventOverview");
	   private JComboBox filterCombo = new JComboBox();
	   JButton applyButton = new JButton(ApplicationMessages.getString("CommonText.Apply"));
	   JButton resetButton  = new JButton(ApplicationMessages.getString("EventToolbar.reset"));
	   JButton firstButton = new JButton("|<");
	   JButton prevButton = new JButton("<<");
	   JButton nextButton = new JButton(">>");
	   JButton lastButton = new JButton(">|");
	   private JLabel fromDateTimeLabel = new JLabel(ApplicationMessages.getString("EventToolbar.fromLabel"));
	   private LHN_ComboBox fromDateTimeCombo = new LHN_ComboBox();
	   private static final String strSPACE = " ";
	   private JLabel toDateTimeLabel = new JLabel(strSPACE + ApplicationMessages.getString("EventToolbar.toLabel"));
	   private LHN_ComboBox toDateTimeCombo = new LHN_ComboBox();
	   private JButton updateEvents = new JButton(ApplicationMessages.getString("EventToolbar.updateButton"));
	   private final String strNEW_EVENTS = ApplicationMessages.getString("EventToolbar.newEventsButtonText");
	   private JButton newEventsButton = new JButton("");
	   
	   boolean editingDateTime = false;
	   
	   public EventToolbar(){
		   setFloatable(false);
	   }

	   public void refresh(){
		   // Reads the shared map entry for this group rather than _eventDataModel, and skips
		   // everything while that model is loading. It then syncs the filter choice, page label,
		   // spinner, date combos and new-events button.
		   EventDataModel eventDataModel = EventsDetailsPanel.getEventDataModel(ubase.systemID);
		   if((eventDataModel == null) || eventDataModel.isUpdating()){
			   return;
		   }
		   String customFilter = eventDataModel.getFilterName();
		   if(customFilter != null){
			   filterCombo.setSelectedItem(customFilter);
		   }else{
			   filterCombo.setSelectedItem(EventFilterPanel.strFILTER_SELECT);
		   }
		   updatePageLabel(eventDataModel);
		   // This fires EventPageSpinnerListener, which reloads only if the value differs from
		   // _eventDataModel's current page.
		   pageSpinner.getModel().setValue(eventDataModel.getPage());
		   _eventToolbar.updateFromToCombos(eventDataModel.getFromDate(), eventDataModel.getToDate());
		   updateNewEvents(eventDataModel);
		   revalidate();
		   repaint();
	   }	   

	   public void setSpinnerMinMaxPages(EventDataModel eventDataModel){
		   if(eventDataModel == null){
			   return;
		   }
		   // Filtered with no matches gives a 0..0 range at 0. Otherwise the range is 1..pages at
		   // page 1: a filter with 4 pages of results gives 1..4 showing 1. Without a filter the
		   // model's total page count is the maximum.
		   if(eventDataModel.isFiltering()){
			   EventFilter eventFilter = eventDataModel.getEventFilter();
			   if(eventFilter.getTotalEvents() == 0){
					((SpinnerNumberModel)pageSpinner.getModel()).setValue(new Integer(0)) ;
					((SpinnerNumberModel)pageSpinner.getModel()).setMinimum(new Integer(0)) ;
				    ((SpinnerNumberModel)pageSpinner.getModel()).setMaximum(new Integer(0));
			   }else{
					((SpinnerNumberModel)pageSpinner.getModel()).setValue(new Integer(1)) ;
					((SpinnerNumberModel)pageSpinner.getModel()).setMinimum(new Integer(1)) ;
				    ((SpinnerNumberModel)pageSpinner.getModel()).setMaximum(new Integer(eventFilter.getTotalPages()));			   
			   }
		   }else{
				((SpinnerNumberModel)pageSpinner.getModel()).setValue(new Integer(1)) ;
				((SpinnerNumberModel)pageSpinner.getModel()).setMinimum(new Integer(1)) ;
			    ((SpinnerNumberModel)pageSpinner.getModel()).setMaximum(new Integer(eventDataModel.getTotalPages()));			   

		   }
	   }
	   
	   public boolean getEditingDateTime(){
		   return editingDateTime;
	   }
	   
	   /**
	    * Raised while DateTimeFilterAction reacts to a choice, so the item events caused by
	    * rebuilding or reselecting combo items are ignored rather than opening another picker.
	    */
	   public void setEditingDateTime(boolean flag){
		   editingDateTime = flag;
	   }
	   
	   public String getFromDateTime(){
		   return (String)fromDateTimeCombo.getSelectedItem();
	   }
	   
	   public String getToDateTime(){
		   return (String)toDateTimeCombo.getSelectedItem();
	   }
	   
	   public JComboBox getFilterCombo(){
		   return filterCombo;
	   }
	   
	   public void updateFromToCombos(Date fromDate, Date toDate){	
		   // Needs both dates and no load in progress. The to side is left alone while the to
		   // combo shows "now", so that choice survives a refresh.
		   if((fromDate == null) || (toDate == null)){
			   return;
		   }
		   if((_eventDataModel == null) ||
			   _eventDataModel.isUpdating()){
			   return;
		   }
		   // The stored from/to text is stamped in the group's time zone, with GMT as the
		   // fallback. The combo text is formatted from a calendar in the JVM's default zone.
		   String tz = getMgmtGroupTimeZone(ubase.systemID, this);
		   Calendar cal = new GregorianCalendar();
		   cal.setTime(fromDate);
		   updateDateTimeCombo(fromDateTimeCombo, cal);
		   // update data model
		   String fromText = SystemEvent.getTimestampWithZone(fromDate, tz);
		   _eventDataModel.setFromText(fromText);
		   _eventDataModel.setFromDate(fromDate);
		   String toSelected = (String)toDateTimeCombo.getSelectedItem();
		   if((toSelected == null) || toSelected.equals(strNOW)){
			   return;
		   }
		   cal.setTime(toDate);
		   String toText = SystemEvent.getTimestampWithZone(toDate, tz);
		   updateDateTimeCombo(toDateTimeCombo, cal);
		   // update data model
		   _eventDataModel.setToText(toText);
		   _eventDataModel.setToDate(toDate);
	   }
	   
	   public void enableUpdateButton(){
		   // Enabled only when both combos hold a real choice rather than a choose-placeholder;
		   // "now" counts as a valid end.
		   boolean enableUpdate = false;
		   String from = EventsDetailsPanel.this._eventToolbar.getFromDateTime();
		   String to = EventsDetailsPanel.this._eventToolbar.getToDateTime();
		   if(    (from != null) 
		   	   && !from.equals(EventsDetailsPanel.strCHOOSE_FROM) 
		   	   && (to != null)
		   	   && !to.equals(EventsDetailsPanel.strCHOOSE_TO))
		   {
				enableUpdate = true;
		   }
		   updateEvents.setEnabled(enableUpdate);
	   }
	   
	   public void updateNewEvents(EventDataModel eventDataModel){
		   // always remove help button, to force it to end of toolbar.
		   this.remove(jButtonHelp);
		   // Window-mode toolbars never show the button. Elsewhere it appears only while the model
		   // reports new events, and its text is cleared when it is hidden.
		   if(!_windowMode){
			   if(eventDataModel.hasNewEvents()){
				   this.add(newEventsButton);
				   newEventsButton.setText(strNEW_EVENTS);
				   newEventsButton.setToolTipText(strNEW_EVENTS);
				   newEventsButton.setFocusable(true);
			   }else{
				   this.remove(newEventsButton);
				   newEventsButton.setText(null);
				   newEventsButton.setToolTipText(null);
				   newEventsButton.setFocusable(false);
			   }
		   }else{
			   this.remove(newEventsButton);
			   newEventsButton.setText(null);
			   newEventsButton.setToolTipText(null);
			   newEventsButton.setFocusable(false);
		   }
		   this.add(jButtonHelp);
	   }
	   
	   private void updateDateTimeCombo(JComboBox dateTimeCombo, Calendar cal){

		   // Rebuilds the combo as placeholders followed by the chosen time: from gives
		   // [choose-from, date], to gives [choose-to, now, date]. It also writes the date into
		   // the current model.
		   FormattedCalendar formatCal = FormattedCalendar.fromCalendar(cal);
		   String str = formatCal.toString();
		   dateTimeCombo.removeAllItems();
		   // The combo argument is matched against the from combo to pick which placeholders and
		   // which model date to set; any other combo is treated as the to combo.
		   if(dateTimeCombo.equals(fromDateTimeCombo)){
			   fromDateTimeCombo.addUniqueItem(strCHOOSE_FROM);
			   _eventDataModel.setFromDate(cal.getTime());
		   }else{
			   toDateTimeCombo.addUniqueItem(strCHOOSE_TO);
			   toDateTimeCombo.addUniqueItem(strNOW);
			   _eventDataModel.setToDate(cal.getTime());
		   }
		   dateTimeCombo.addItem(str);
		   dateTimeCombo.setSelectedItem(str);
	   }
	   
	   public void reloadFilters(){
		   // Keeps the previous choice across the reload. If that name no longer exists, a
		   // non-editable JComboBox ignores setSelectedItem and keeps the first item selected
		   // after the refill.
		   EventFilterPanel.reloadCustomFilters();
		   String selectItem = (String)filterCombo.getSelectedItem();
		   filterCombo.removeAllItems();
		   for(String filterName : EventFilterPanel.getAllFilterNames()){
			   filterCombo.addItem(filterName);
		   }
		   if(selectItem != null){
			   filterCombo.setSelectedItem(selectItem);
		   }
	   }
	   
	   public void initToolbar(){

	   // All toolbar controls are 17 pixels tall. The combos may shrink to 90 pixels, and grow to
	   // 160 (dates) or 180 (filters) wide.
	   Dimension buttonSeparatorDimension			= new Dimension(10, 17);
	   Dimension dateTimeCombo_IntrinsicCeiling 		= new Dimension(160, 17);
	   Dimension dateTimeCombo_IntrinsicFloor		= new Dimension(90, 17);
	   Dimension filterCombo_IntrinsicCeiling 		= new Dimension(180, 17);
	   Dimension filterCombo_IntrinsicFloor 		= new Dimension(90, 17);

	   filterCombo.setMaximumSize(filterCombo_IntrinsicCeiling);
	   filterCombo.setMinimumSize(filterCombo_IntrinsicFloor);
	   filterCombo.setPreferredSize(filterCombo_IntrinsicFloor);
	   filterCombo.setRenderer(new FilterListCellRender());
	   // Fills the combo before any listeners are attached, so the first filling runs no apply or
	   // reset action.
	   reloadFilters();
	   applyButton.setToolTipText(ApplicationMessages.getString("CommonText.Apply"));
	   applyButton.addActionListener(
			   new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Ignored while a load is running, so a second apply cannot start another
					// reload on top of it.
					if((_eventDataModel == null) ||
					    _eventDataModel.isUpdating())
					{
						return;
					}
					String filterName  = (String)filterCombo.getSelectedItem();
					// The select-placeholder with no filter set in the panel acts as a reset. Any
					// other choice builds a filter, narrows the spinner to its pages and reloads
					// page 1.
					if( filterName.equals(EventFilterPanel.strFILTER_SELECT) &&
					   !_eventFilterPanel.isFilterSet())
					{
						resetFilterAction();
					}else{
						EventFilter eventFilter = _eventFilterPanel.filterEvents(filterName);
						  _eventDataModel.setEventFilter(eventFilter);
						  setSpinnerMinMaxPages(_eventDataModel);
						  updateEventUI();   
					}
					// When the button is inside an EventsWindow, the main details view is also
					// scheduled to reload if its selected panel shows events, so both views catch
					// up.
					if(SwingUtilities.getAncestorOfClass(EventsWindow.class,
													     applyButton) != null){
								SwingUtilities.invokeLater(new Runnable() {
								  public void run() {
									mainDetails_Panel  mainDetailsPanel = MasterComponent.getMasterComponent().getMainDetails();
									JComponent detailsPanel = mainDetailsPanel.getSelectedPanel();
									if(detailsPanel instanceof EventsDetailsPanel){
										((EventsDetailsPanel)detailsPanel).setAllValuesInThisPanel();
									}
								  }
								});
					}
			   }
		    } );
	   // Reset button
	   resetButton.setToolTipText(ApplicationMessages.getString("EventsDetailsPanel.clearButton"));
	   resetButton.addActionListener(
			   new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					resetFilterAction();
					if(SwingUtilities.getAncestorOfClass(EventsWindow.class,
													     resetButton) != null){
						SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							mainDetails_Panel  mainDetailsPanel = MasterComponent.getMasterComponent().getMainDetails();
							JComponent detailsPanel = mainDetailsPanel.getSelectedPanel();
							if(detailsPanel instanceof EventsDetailsPanel){
								((EventsDetailsPanel)detailsPanel).setAllValuesInThisPanel();
							}
						}
						});
					}
			   }
		   }   );
	   
	   //Page labels
	   if(_eventDataModel != null){
		   // Starts the page label from the model; updatePageLabel later adds the caption and
		   // moves the text to _pageLabel2.
		   _pageLabel.setText(_eventDataModel.getPageText());
	   }
	   firstButton.addActionListener(
			   new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if((_eventDataModel == null) || 
					   _eventDataModel.isUpdating()){
						return;
					}
					// The page is compared before and after the move, so a press that cannot move
					// does nothing. For example, "first" while on page 1 leaves page 1 and skips
					// the reload.
					int oldPage = _eventDataModel.getPage();
					_eventDataModel.firstPage();
					int newPage = _eventDataModel.getPage();
					if(newPage != oldPage){
						updatePageLabel(_eventDataModel);
						// Goes through updatePageSpinner, which raises spinnerEdit, so the spinner
						// listener does not start a second reload.
						updatePageSpinner(_eventDataModel.getPage());
						updateEventUI();
					}
				}
			   }
		      );
		   
	   prevButton.addActionListener(
			   new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if((_eventDataModel == null) || 
					   _eventDataModel.isUpdating()){
						return;
					}
					int oldPage = _eventDataModel.getPage();
					_eventDataModel.prevPage();
					int newPage = _eventDataModel.getPage();
					if(newPage != oldPage){
						updatePageLabel(_eventDataModel);
						updatePageSpinner(_eventDataModel.getPage());
						updateEventUI();
					}
				}
			   }
		      );	   
		   
	   nextButton.addActionListener(
			   new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if((_eventDataModel == null) || 
					   _eventDataModel.isUpdating()){
						return;
					}
					int oldPage = _eventDataModel.getPage();
					_eventDataModel.nextPage();
					int newPage = _eventDataModel.getPage();
					if(newPage != oldPage){
						updatePageLabel(_eventDataModel);
						updatePageSpinner(_eventDataModel.getPage());
						updateEventUI();
					}
				}
			   }
		      );	
		   
	   lastButton.addActionListener(
			   new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if((_eventDataModel == null) || 
					   _eventDataModel.isUpdating()){
						return;
					}
					int oldPage = _eventDataModel.getPage();
					_eventDataModel.lastPage();
					int newPage = _eventDataModel.getPage();
					if(newPage != oldPage){
						updatePageLabel(_eventDataModel);
						updatePageSpinner(_eventDataModel.getPage());
						updateEventUI();
					}
				}
			   }
		      );
	   // The from combo starts with only its placeholder; a real date appears after the date
	   // picker or a refresh supplies one.
	   fromDateTimeCombo.addUniqueItem(strCHOOSE_FROM);
	   // create DateTimeFilter Action specific to the fromDateTimeCombo comboBox 
	   fromDateTimeCombo.addItemListener(new DateTimeFilterAction(fromDateTimeCombo));
	   fromDateTimeCombo.setMaximumSize(dateTimeCombo_IntrinsicCeiling);
	   fromDateTimeCombo.setMinimumSize(dateTimeCombo_IntrinsicFloor);
	   fromDateTimeCombo.setPreferredSize(dateTimeCombo_IntrinsicFloor);
	   
	   toDateTimeCombo.addUniqueItem(strCHOOSE_TO);
	   toDateTimeCombo.addUniqueItem(strNOW);
	   // "now" is chosen before the listener is attached, so building the toolbar never opens the
	   // date picker.
	   toDateTimeCombo.setSelectedItem(strNOW);
	   toDateTimeCombo.addItemListener(new DateTimeFilterAction(toDateTimeCombo));
	   toDateTimeCombo.setMaximumSize(dateTimeCombo_IntrinsicCeiling);
	   toDateTimeCombo.setMinimumSize(dateTimeCombo_IntrinsicFloor);
	   toDateTimeCombo.setPreferredSize(dateTimeCombo_IntrinsicFloor);
	   
	   updateEvents.setToolTipText(ApplicationMessages.getString("EventToolbar.updateButton"));
	   updateEvents.setEnabled(false);
	   updateEvents.addActionListener(
			   new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if((_eventDataModel == null) ||
					    _eventDataModel.isUpdating()){
						return;
					}
					String fromDateTime = _eventToolbar.getFromDateTime();
					String toDateTime = _eventToolbar.getToDateTime();
				    if((fromDateTime == null) || 
				       (fromDateTime.equals(strCHOOSE_FROM)) ||
				       (toDateTime == null)  ||
				       (toDateTime.equals(strCHOOSE_TO))){
				    	return;
				    }
				    // With "now" as the end, the range runs from the model's from date to the
				    // group's current clock. Otherwise both stored model dates are used.
				    if(toDateTime.equals(strNOW)){
				    	Date fromDate = _eventDataModel.getFromDate();
				    	updateEventsDefaultTimeRangeToNow(fromDate);
				    }else{
				    	updateEventsUsingFromToDates();
				    }
				}
			   }
		      );
	   newEventsButton.addActionListener(
			   new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if((_eventDataModel == null) ||
					    _eventDataModel.isUpdating()){
						return;
					}
					// Reloads from the model's existing from date up to now, and then clears the
					// new-events state.
					updateEventsDefaultTimeRange();
				}
			   }
		      );			   
	   this.add(new JLabel(ApplicationMessages.getString("EventsDetailsPanel.filtersLabelText")));
		   
	   this.add(filterCombo);
	   this.add(applyButton);
	   this.add(resetButton);
	   addSeparator(buttonSeparatorDimension);
	   // The spinner's number editor is set to reject invalid keystrokes and to commit each valid
	   // edit at once, so a typed page number reaches the change listener without Enter.
	   JFormattedTextField txt = ((JSpinner.NumberEditor)pageSpinner.getEditor()).getTextField();
	   NumberFormatter formatter = (NumberFormatter)txt.getFormatter();
	   formatter.setOverwriteMode(false);
	   formatter.setAllowsInvalid(false);
	   formatter.setCommitsOnValidEdit(true);
	   Dimension spinnerPreferredDimension = new Dimension(40, 17);
	   Dimension spinnerMaximumDimension = new Dimension(60, 17);
	   pageSpinner.setMinimumSize(spinnerPreferredDimension);
	   pageSpinner.setMaximumSize(spinnerMaximumDimension);
	   pageSpinner.setPreferredSize(spinnerPreferredDimension);
	   pageSpinner.addChangeListener(new EventPageSpinnerListener());

	   firstButton.setToolTipText(ApplicationMessages.getString("EventToolbar.eventsFirstPageTooltip"));
	   prevButton.setToolTipText(ApplicationMessages.getString("EventToolbar.eventsPreviousPageTooltip"));
	   nextButton.setToolTipText(ApplicationMessages.getString("EventToolbar.eventsNextPageTooltip"));
	   lastButton.setToolTipText(ApplicationMessages.getString("EventToolbar.eventsLastPageTooltip"));

	   // The order of add calls sets the left-to-right layout: filter controls, paging controls
	   // around the spinner, then the date range.
	   this.add(firstButton);
	   this.add(prevButton);
	   this.add(_pageLabel);
	   this.add(pageSpinner);
	   this.add(_pageLabel2);
	   this.add(nextButton);
	   this.add(lastButton);
		   
	   addSeparator(buttonSeparatorDimension);
	   this.add(fromDateTimeLabel);
	   this.add(fromDateTimeCombo);
	   this.add(toDateTimeLabel);
	   this.add(toDateTimeCombo);
	   // Window-mode panels only follow models pushed to them, so they never show the update
	   // button.
	   if(!_windowMode){
		   this.add(updateEvents);
	   }
	   this.add(jButtonHelp);
	 }
   }   // class EventToolbar	
   
   /** Item listener for a date/time combo box; opens the date picker when a "choose" entry is selected. */
   class DateTimeFilterAction implements ItemListener  {
	   /**
	    * The combo this listener belongs to; the picker's result is written back into it.
	    */
	   LHN_ComboBox _dateTimeCombo;
	   public DateTimeFilterAction(LHN_ComboBox dateTimeCombo){
		   _dateTimeCombo = dateTimeCombo;
	    }

		public void itemStateChanged(ItemEvent e) {
			// Returns while another choice is being handled, so the item events fired by
			// rebuilding or reselecting combo items do not open a second picker.
			if(_eventToolbar.getEditingDateTime()){
				return;
			}
			String selected = (String) e.getItem();
			// Only the two choose-placeholders open the picker. Picking a date or "now" only
			// re-evaluates the update button below.
			if((selected != null) && 
			   (selected.equals(strCHOOSE_FROM) ||
			    selected.equals(strCHOOSE_TO))){
				_eventToolbar.setEditingDateTime(true);
				GregorianCalendar now = (GregorianCalendar) GregorianCalendar.getInstance();
				
				// need to get list of all CNUSDevices in this Management group
				ArrayList<String> devicesInMG = new ArrayList<String>();
				if (ubase.systemID != null) {
					// first get list of CNUS's in this management group, and use those as list.
					for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++) {
						CNUSDevice aDevice = HydraDataModel.getOurDataModel().GetDevice(i);
						if (aDevice != null) {
							if (aDevice.isInManagementGroup() && aDevice.getDBManagerId().equals(ubase.systemID)) {
								if (!HydraDataModel.getOurDataModel().isFailoverManager(aDevice.getSerialNumber())) {
									devicesInMG.add(aDevice.getSerialNumber());
								}
							}
						}
					}
					DatePickerDialog datePicker = DatePickerDialog.showDatePickerDialog(_dateTimeCombo, now, false, false, devicesInMG);
					// The picked calendar rebuilds the combo and sets the model's date while
					// editingDateTime is still raised, so the rebuild's own item events are
					// ignored.
					if(datePicker.okButtonClicked){
						   Calendar cal = datePicker.getCalendar(); 
						   datePicker.dispose();
						   _eventToolbar.updateDateTimeCombo(_dateTimeCombo, cal);
					}else{
						// On cancel, index 1 is selected again: in the to combo that is "now", in
						// the from combo the date after the placeholder. The flag still suppresses
						// the event this fires.
						_dateTimeCombo.setSelectedIndex(1);
					   
					}
				}
			}
			// Reached for every handled event, so the flag is always cleared and the update button
			// reflects the new pair of choices.
			_eventToolbar.setEditingDateTime(false);
			_eventToolbar.enableUpdateButton();
		}
	   	
   }  // class DateTimeFilterAction 
   
   
   class EventPageSpinnerListener implements ChangeListener{
	   
	@Override
		public void stateChanged(ChangeEvent arg0) {
			// Skips changes made in code through updatePageSpinner.
			if(spinnerEdit){
				return;
			}
			Integer pageValue = (Integer)pageSpinner.getModel().getValue();
			// Reloads only on a real page change; setting the same page again, as refresh does,
			// costs nothing.
			if(_eventDataModel.getPage() != pageValue.intValue()){
				_eventDataModel.setPage(pageValue);
				updatePageLabel(_eventDataModel);
				updateEventUI();
			}
		}
	   
   } // class EventPageSpinnerListener
   
   public void updatePageSpinner(int page){
	   // The flag wraps only the setValue call, so only that change is hidden from the spinner
	   // listener.
	   spinnerEdit = true;
	   pageSpinner.setValue(new Integer(page));
	   spinnerEdit = false;
   }
   
   public void updatePageLabel(EventDataModel eventDataModel){
	   // The caption goes in the first label and the model's page text in the second, placed
	   // either side of the spinner.
	   _pageLabel.setText(ApplicationMessages.getString("EventsDetailsPanel.eventsPageText"));
	   _pageLabel2.setText(eventDataModel.getPageText());
   }
   
	
   private void jbInit() throws Exception {
	   this.setName("eventsPanel");	
	   _eventTable.setName("eventsTable");
	   // Grid rows hold the toolbar (0), the status/filter pane (1), the table (2) and the task
	   // menu bar (3). Only the table row has weighty 1.0, so it takes all extra height.
	   this.setLayout(new GridBagLayout());
	   // initToolbar must run before _toolbarPanel adds the toolbar, because it creates the
	   // controls and listeners that are shown.
	   _eventToolbar.initToolbar();
	   updateStatusTitleBar();
	   _toolbarPanel.setLayout(new BorderLayout());
	   _toolbarPanel.add(_eventToolbar, BorderLayout.NORTH);
	   
	   this.add(_toolbarPanel, new GridBagConstraints(0, 0, 5, 1, 1.0, 0.0, 
	// 	   x,y,    columns to occupy,  rowLength, weightx, weighty,   
	 		     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
	 //bottom,  height, anchor,               fill,       left right top insets,  paddingX, paddingY.
	   this.add(_eventStatusCollapsiblePane, new GridBagConstraints(0, 1, 5, 1, 1.0, 0.0, 
		// 	   x,y,    columns to occupy,  rowLength, weightx, weighty,   
		 		     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));	 
	   // scroll pane for Events table
	   this.add(_scrollPane_events, new GridBagConstraints(0, 2, 5, 1, 1.0, 1.0,
	   // 	   x,y,    columns to occupy,  rowLength, weightx, weighty,   
		   		     GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,5,0,5), 0, 0));
	   
	   // Events (main) table 
	   _scrollPane_events.getViewport().add(_eventTable, null);
	   // With auto-resize off, columns keep their widths and the scroll pane scrolls sideways
	   // instead of squeezing them.
	   _eventTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	   
	   // event Tasks menu

		JMenuBar jMenuBar1 = new JMenuBarFontIncrease();
		jMenuBar1.setName(ApplicationMessages.getString("EventMenu.eventTasks")); 
		
		_eventMenu = new EventMenu(_eventTable, this, false, ubase.systemID);
		_eventMenu.setName(ApplicationMessages.getString("EventMenu.eventTasks"));
		jMenuBar1.add(_eventMenu);
		this.add(jMenuBar1, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, 
		   //	   x,y,    columns to occupy,  rowLength, weightx, weighty,   
		   		     GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		 // Registers for system and device change callbacks, which drive alarm subscriptions and
		 // cleanup.
		 HydraDataModel.getOurDataModel().addModelChangedListener(this);
		 
		 // Loads the table at construction only when the given model already holds events; an
		 // empty model waits for setAllValuesInThisPanel.
		 if((_eventDataModel != null) &&
		     _eventDataModel.getTotalEvents() > 0){
			 updateEventUI();
		 }
   } 
   
   private void updateStatusTitleBar(){
	   if(_eventDataModel != null){
		   // Title, tooltip, icon and gradient all come from the current model; nothing changes
		   // when there is no model.
		   String statusTitle =_eventDataModel.getStatusText();
		   _eventStatusCollapsiblePane.setTitle(statusTitle);
		   _eventStatusCollapsiblePane.setToolTipText(statusTitle);
		   Icon icon = _eventDataModel.getStatusIcon();
		   _eventStatusCollapsiblePane.setIcon(icon);
		   GradientPaint statusPaint = _eventDataModel.getStatusPaint();
		   ((ACMGradientPanel)_eventStatusCollapsiblePane.getTitleRenderer()).setBackgroundPaint(statusPaint);
		   // An error shows the model's warning text and expands the pane so it can be seen.
		   // Without an error the warning is hidden again but the pane stays as it was.
		   if(_eventDataModel.hasError()){
			   String warningMessage = _eventDataModel.getWarningText();
			   _eventFilterPanel.showWarning(warningMessage);
			   _eventStatusCollapsiblePane.setCollapsed(false);
		   }else{
			   _eventFilterPanel.hideWarning();
		   }
	   }
   }
   
   public static Calendar getMgmtGroupTime(String toSystemID, 
		                                   Component comp,
		                                   boolean reportErrors)
   {
	   systemIdDataModel systemIDModel = HydraDataModel.getOurDataModel().getSystemIdModel(toSystemID);
		// Returns null unless the group is in the data model with a global object. Otherwise the
		// group's current time comes back as a calendar built with its connected address.
		if (systemIDModel != null && systemIDModel.getGlobal() != null) {
			Calendar calendar = systemIDModel.getGlobal().getCurrentTime().getAsNsmTimeCalendar(systemIDModel.getConnectedAddress(), getEventDetails());
			return calendar;
		} else {
			return null;
		}
   }
   
   public static String getMgmtGroupTimeZone(String toSystemID,
		                                     Component comp) 
   {
	    // Falls back to "GMT" when the group's clock cannot be read; otherwise uses the zone ID of
	    // the group's calendar.
	    String tz = "GMT"; // get something
	    Calendar cal = getMgmtGroupTime(toSystemID, comp, false);
	    if(cal != null){
	    	tz = cal.getTimeZone().getID();
	    }
	    return tz;
   }
   
   private boolean requestEvents(){
	    // Null dates tell requestEvents to work out a default range from the event histogram.
	    return requestEvents(null, null);
   }
   
   private boolean requestEvents(Date fromDate, Date toDate){
	   // A null or blank system ID aborts with a log line and false before any model is touched.
	   if((ubase.systemID == null) || ubase.systemID.trim().equals("")){
		   SCC.commFile.writeStringWithNewLine("EventsDetailsPanel: requestEvents, MG not ready, systemID = " + ubase.systemID, null);
		   return false;
	   }
    systemIdDataModel mgmtGroup = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
	if(mgmtGroup != null && mgmtGroup.getGlobal() != null){
		// A group that fails this check keeps or gets an empty model, marked not updating, stored
		// and redrawn, and the call returns false without contacting any gateway.
		if(!mgmtGroup.getGlobal().canDo90Stuff()){
			if(_eventDataModel == null){
			   _eventDataModel = new EventDataModel(ubase.systemID);
			   putEventDataModel(ubase.systemID, _eventDataModel);
			}
			_eventDataModel.setIsUpdating(false);
		    putEventDataModel(ubase.systemID, _eventDataModel);
			updateEventUI();
			return false;
		}
		// Adopts the shared model for the group, creating and storing one if there is none, so
		// every panel for the group works on the same object.
		EventDataModel eventDataModel = EventsDetailsPanel.getEventDataModel(ubase.systemID);
		if(eventDataModel == null){
			_eventDataModel = new EventDataModel(ubase.systemID);
			putEventDataModel(ubase.systemID, _eventDataModel);
		}else{
			_eventDataModel = eventDataModel;
		}
		// Need to get ipAddress or dns name, username and password for CIMXML session.
		ArrayList<String> hostnames = CIMEventManager.getGatewayAddresses(ubase.systemID);
		// With no gateway address the model is flagged as an error and false is returned;
		// isUpdating has not been set yet at this point.
		if(hostnames.size() == 0){
			_eventDataModel.setError(true);
			return false;
		}
		// Marked as updating before any network call, so toolbar actions and updateEventUI back
		// off during the fetch.
		_eventDataModel.setIsUpdating(true);
		updateStatusTitleBar();
		
		// For now, just use the first address in the ArrayList.
		String hostname = hostnames.get(0);
		if((hostname != null) && (hostname.trim().length() > 0)){
			// get CIM credentials, username and password.
			CIMCredentials credentials = CIMCredentials.getCIMCredentials(ubase.systemID);
			if(credentials != null){
				CIMEventManager eventManager = new CIMEventManager(ubase.systemID, 
						                                           hostname, 
						                                           credentials.getUsername(), 
						                                           credentials.getPassword());
				// Events are requested in the group's time zone, with GMT as the fallback.
				String tzStr = "GMT";
			    Calendar cal = EventsDetailsPanel.getMgmtGroupTime(ubase.systemID, EventsDetailsPanel.this, false);
			    if(cal != null){
			    	tzStr = cal.getTimeZone().getID();
			    }

				// without a time range, use the histogram's default number of days up to the MG time.
			    if((fromDate == null) || (toDate == null)){
			    	CIM_GetEventHistogram getHisto = new CIM_GetEventHistogram(ubase.systemID);
					CIMConnection connection = eventManager.getCIMConnection();
					// A failed histogram call or a null histogram records the error and the
					// failing host, clears updating, redraws, closes the CIM client and returns
					// false.
					boolean success = getHisto.execute(this, connection.getCIMClient());
					EventHistogram eventHisto = getHisto.getEventHistogram();
					if(!success || (eventHisto == null)){
						_eventDataModel.setError(true);
						_eventDataModel.setHostnameError(hostname);
						putEventDataModel(ubase.systemID, _eventDataModel);
						_eventDataModel.setIsUpdating(false);
						updateEventUI();
						connection.getCIMClient().close();
						return false;
					}
					// The default span ends at the group's current time and goes back numberOfDays
					// days. For example 7 days gives from = to - 604,800,000 ms.
					long numberOfDays = eventHisto.getDefaultEventsInDays(cal);
					toDate = new Date();
					toDate.setTime(cal.getTimeInMillis());
			        fromDate = new Date();
			        fromDate.setTime(cal.getTimeInMillis() - (INT_DAY_MILLIS * numberOfDays));
					SCC.commFile.writeStringWithNewLine("EventsDetailsPanel: requestEvents, histogram, default days = " + numberOfDays, null);
					_eventDataModel.setHostnameError(null);
				}

				
				CIM_GetEvents getEvents = new CIM_GetEvents(ubase.systemID, fromDate, toDate, tzStr);
				// Whatever the outcome, the model is replaced by the one CIM_GetEvents built. A
				// false result or a stored exception flags an error and records the host; only a
				// clean result marks the model initialized.
				boolean success = getEvents.execute(this, eventManager.getCIMConnection().getCIMClient());
		        Exception exception = getEvents.getException();
		        _eventDataModel = getEvents.getEventDataModel();
		        if((success == false) || (exception != null)){
		        	_eventDataModel.setError(true);
		        }else{
		        	_eventDataModel.setError(false);
		        }
		        if(_eventDataModel.hasError()){
					_eventDataModel.setHostnameError(hostname);
				}else{
					_eventDataModel.setIsInitialized(true);
					_eventDataModel.setHostnameError(null);
				}
				// Resets the spinner range to the fresh data, which also puts the spinner back on
				// page 1.
				_eventToolbar.setSpinnerMinMaxPages(_eventDataModel);
				// need to save the _eventDataModel by mgId;
				putEventDataModel(ubase.systemID, _eventDataModel);
			}
		}
       }else{
    	   if(_eventDataModel == null){
 			  _eventDataModel = new EventDataModel(ubase.systemID);
 			  putEventDataModel(ubase.systemID, _eventDataModel);
    	   }
   		  _eventDataModel.setIsUpdating(false);
	      putEventDataModel(ubase.systemID, _eventDataModel);
		  updateEventUI();
		  return false;
       }
       // The common ending clears updating, stores the model and schedules a table reload;
       // reaching it returns true.
       _eventDataModel.setIsUpdating(false);
       putEventDataModel(ubase.systemID, _eventDataModel);
       updateEventUI();
       return true;
	}	   
   
   public void updateEventUI(){
		 // Queued on the event thread; the isUpdating check inside runs when the task runs, not
		 // when it was queued.
		 SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			   // A missing model is replaced by an empty one for this group and stored, so the
			   // table can still be cleared and redrawn.
			   if(_eventDataModel == null){
				   _eventDataModel = new EventDataModel(ubase.systemID);
				   putEventDataModel(ubase.systemID, _eventDataModel);
			   }
			   if(_eventDataModel.isUpdating()){
				   return;
			   }
			   _eventFilterPanel.setEventDataModel(_eventDataModel);
	           // Held while the table is rebuilt, so toolbar actions return early. It is cleared
	           // again before refresh, which skips models that are still updating.
	           _eventDataModel.setIsUpdating(true);
	           EventsDetailsPanel.this.updateStatusTitleBar();
			   Vector<SystemEvent> events = new Vector<SystemEvent>(); 
			   EventReader.EventRequestInfo eventRequest = new EventReader.EventRequestInfo();
			   eventRequest.setMgId(ubase.systemID);
			   String filter = null;
			   // Only a filtering model passes a filter clause; otherwise the request carries a
			   // null filter.
			   if(_eventDataModel.isFiltering()){
				   filter = _eventDataModel.getEventFilter().getFilterClause();
			   }
			   eventRequest.setFilter(filter);
			   // The current sort columns of the table go with the request, so each page comes
			   // back already in display order.
			   String orderBy = _eventTable.getCurrentSortColumnsAsString();
			   eventRequest.setOrderBy(orderBy);
			   // Pages are 1-based in the model and 0-based here. Page 1 and the empty-filter page
			   // 0 both give offset 0.
			   int pageOffset = Math.max(_eventDataModel.getPage() - 1, 0);
			   events = EventFileIO.requestEventDataBlock(eventRequest, pageOffset);
			   // The selection is remembered before the rows are cleared and restored after the
			   // refill, so paging or reloading keeps the same rows selected where possible.
			   RememberListSelection remember = new RememberListSelection(_eventTable, false);
			   DefaultTableModel model = (DefaultTableModel)_eventTable.getModel();
			   model.setRowCount(0);
			   Enumeration iter = events.elements();
			   while(iter.hasMoreElements()){
				   SystemEvent event = (SystemEvent)iter.nextElement();
				   addEventToTable(event);
			   }
			   remember.reselectRows(_eventTable);
			   _eventDataModel.setIsUpdating(false);
			   // Stored under the model's own system ID, which is the group whose events were just
			   // shown.
			   putEventDataModel(_eventDataModel.getSystemID(), _eventDataModel);
			   _eventToolbar.refresh();
			   // repaint table header, so ensure proper cached Default icons displayed.
			   _eventTable.getTableHeader().repaint(); 
			   EventsDetailsPanel.this.updateStatusTitleBar();			   
			}});
   }
   
   public void addEventToTable(SystemEvent event){
		if(event == null){
			return;
		}
		// Every one of the ten columns receives the whole event object rather than a single field.
		Object row[] = {
						event,
						event,
					    event,
					    event,
						event,
						event,			
						event,
						event,
						event,
						event
					   };
		int[] selectedRows = _eventTable.getSelectedRows();
		boolean addRowToListSelectionModel = false;
		// Notes whether the first selected row is row 0 before the new row is appended.
		if((selectedRows != null) && 
		   (selectedRows.length > 0)){
			int firstRowIndex = selectedRows[0];
			if(firstRowIndex == 0){
				addRowToListSelectionModel = true;
			}
		}
		((DefaultTableModel)_eventTable.getModel()).addRow(row);
		// if the first row was selected, reselect from the second selected row to the last one.
		if(addRowToListSelectionModel){
			selectedRows = _eventTable.getSelectedRows(); // get selected rows again.
			if((selectedRows != null) && (selectedRows.length > 1)){
				int firstIndex = selectedRows[1]; // skip first selected element.
				int lastIndex  = selectedRows[selectedRows.length-1];
				_eventTable.setRowSelectionInterval(firstIndex, lastIndex);
			}
		}
	}
   
   public void doDoubleAction(){
	   viewEventDetails(this);
   }
   
   private void viewEventDetails(Component parent){
		int[] selected = _eventTable.getSelectedRows();
   		// Exactly one row must be selected; none or several shows a warning instead.
   		// getSelectedRows and JTable.getValueAt both use view indexes, so a sorted table still
   		// yields the clicked row's event from column 0.
   		if((selected != null) && (selected.length == 1)){
   			int selectedModelIndex = selected[0];
   			
   			SystemEvent event = (SystemEvent)_eventTable.getValueAt(selectedModelIndex, 0);
   			EventDetailsDialog.create(parent, _eventTable, event);
   		}else{
   	    new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EventsDetailsPanel.selectEventRequiredError"), JOptionPane.WARNING_MESSAGE);
   		}
   }
   
   public void openInNewWindow(){
	   openInNewWindow(ubase);
   }
   
   public void openInNewWindow(unique_Id_Base id){
	   // Needs an id with a system ID. A missing or hidden window is replaced by a new one built
	   // on this panel's current model and stored in the map; a visible one is shown again.
	   if((id == null) || (id.systemID == null)){
		   return;
	   }
	   EventsWindow eventsWindow = _eventWindows.get(id.systemID);
	   if((eventsWindow == null) || 
	      !eventsWindow.isVisible()){
		   eventsWindow = EventsWindow.createEventsWindow(id, _eventDataModel); 
		   eventsWindow.showWindow(true);
		   _eventWindows.put(id.systemID, eventsWindow);
	   }else{
		   eventsWindow.showWindow(false);
	   }
   }
	
   /**
    * This is called when we need to update the whole panel for a possible new system.
   */
   public void setAllValuesInThisPanel(){
	    setAllValuesInThisPanel(false);
   }
   
   public void setAllValuesInThisPanel(boolean requestEvents)
   {
	   	// Looks up the shared model for the panel's current group.
	   	EventDataModel eventDataModel = EventsDetailsPanel.getEventDataModel(ubase.systemID);
	   	// A fetch happens only when asked for and the group has no initialized model; it is queued
	   	// on the event thread. On failure the toolbar and status bar are still refreshed.
	   	if(requestEvents && ((eventDataModel == null) ||
			  !eventDataModel.isInitialized())){
	   		SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
			    	boolean success = requestEvents();
			    	if(success){
			    		updateEventUI();
			    	}else{
			    		_eventToolbar.refresh();
			    		updateStatusTitleBar();
			    	}
			    }
	   		});
	   	}else{
	   		// Otherwise the panel adopts the shared model, possibly null, in which case
	   		// updateEventUI creates and stores an empty one.
	   		_eventDataModel = eventDataModel;
	   		updateEventUI();
	   	}
   }
   
   	/**
   	 * Whenever someone joins a management group, we make sure that we 
   	 * subscribe to the alarm indications sent when things change in the
   	 * management group.
   	 */
   	@Override
   	public void modelChanged_NsmAdded(ArrayList<String> serialNumbers) {
   		// For each added device whose group is known, its group's listener subscribes to the
   		// device's connection address, unless it is already listening or the device has no
   		// address.
   		for (String serialNumber : serialNumbers) {
   			String systemId = getSystemID(serialNumber);
   			if (systemId != null) {
   				AlarmEventListener alarmEventListener = AlarmEventListener.getAlarmEventListener(systemId);
   				if ((alarmEventListener != null) && !alarmEventListener.isListening(serialNumber)) {
   					CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
   					if (nsm != null) {
						String ipAddress = nsm.getConnectionAddress();
						if (ipAddress != null) {
							alarmEventListener.subscribeAlarmEventIndications(ipAddress);
						}   					
   					}
   				}
   			}
   		}
   	}
   	
   	/**
   	 * Whenever someone leaves a management group, we make sure that we 
   	 * we clear the alarm indications we maintain for the management group.
   	 */
   	@Override
   	public void modelChanged_NsmRemoved(ArrayList<String> serialNumbers) {
   		// Stops listening only to devices the group's listener is listening to now.
   		for (String serialNumber : serialNumbers) {
   			String systemId = getSystemID(serialNumber);
   			if (systemId != null) {
   				AlarmEventListener alarmEventListener = AlarmEventListener.getAlarmEventListener(systemId);
   				if ((alarmEventListener != null) && alarmEventListener.isListening(serialNumber)) {
   					alarmEventListener.stopListening(serialNumber);
   				}
   			}
   		}
   	}
		
	@Override
	public void modelChanged_NsmChanged(ArrayList<String> SN) {	}
	
	/** Here's where we check to see if we need to start or stop listening.
	 */
   	@Override
   	public void modelChanged_NsmSystemIdChanged(ArrayList<String> serialNumbers) {
   		// Devices need both a known group and a connection address. Being in a management group
   		// then starts a subscription if there is none, and leaving one stops any subscription.
   		for (String serialNumber : serialNumbers) {
   			CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
   			if (nsm != null) {
   				String ipAddress = nsm.getConnectionAddress();
   				String systemId = getSystemID(serialNumber);
   				if ((systemId != null) && (ipAddress != null)) {
   					AlarmEventListener alarmEventListener = AlarmEventListener.getAlarmEventListener(systemId);
   					if (alarmEventListener != null) {
   						if (nsm.isInManagementGroup()) {
   							if (!alarmEventListener.isListening(serialNumber)) {
   								alarmEventListener.subscribeAlarmEventIndications(ipAddress);
   							}
   						} else {
   							if (alarmEventListener.isListening(serialNumber)) {
   								alarmEventListener.stopListening(serialNumber);
   							}   							
   						}
   					}
   				}
   			}
   		}
   	}
   	
   	private String getSystemID(String serialNumber) {
   		// Scans every group's device list and returns the first group holding the serial number;
   		// null input or no match gives null.
   		if (serialNumber == null) {
   			return null;
   		}
   		for (String systemId : HydraDataModel.getOurDataModel().getSystemIdList()) {
   			for (String aSerialNumber : HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemId)) {
   				if (aSerialNumber.equals(serialNumber)) {
   					return systemId;
   				}
   			}
   		}
   		return null;
   	}
   	
	public void cleanupAlarmsEvents() {
		// Cancels the alarm timer first, clears every group's alarm and event data, then stops the
		// event indication server.
		AlarmDataModel.cancelTimer();
		for (String systemId : HydraDataModel.getOurDataModel().getSystemIdList()) {
			cleanupAlarmsEventsMG(systemId);
		}
		EventIndication.stopServer();
	}

	public static void cleanupAlarmsEventsMG(String systemId) {
		// Deregisters the group's alarm and event subscriptions before its data is dropped.
		AlarmEventListener.deregisterAlarmsEvents(systemId);	
		EventDataModel eventDataModel = getEventDataModel(systemId);
		if(eventDataModel != null){
			// Marks the old model as not initialized, so any panel still holding that object
			// fetches again through setAllValuesInThisPanel(true).
			eventDataModel.setIsInitialized(false);
			eventDataModel = null;
		}
		// Always writes null for the group, so later lookups return null and rebuild a model.
		putEventDataModel(systemId, eventDataModel);
		// After the map is cleared, the group's stored event files and alarm model are removed as
		// well.
		EventFileIO.deleteEventFiles(systemId);
		AlarmDataModel.setAlarmDataModel(systemId, null);
	}
	
	private void updateEventsUsingFromToDates(){
		if((_eventDataModel == null) ||
		   _eventDataModel.isUpdating()){
			return;
		}
		final String fromDateTime = _eventToolbar.getFromDateTime();
		final String toDateTime = _eventToolbar.getToDateTime();
	    
		// Both combos must hold real choices; a placeholder on either side returns without a
		// warning.
		if((fromDateTime == null) || 
		   (fromDateTime.equals(strCHOOSE_FROM)) ||
		   (toDateTime == null)  ||
		   (toDateTime.equals(strCHOOSE_TO))){
			return;
		}
		final Date fromDate = _eventDataModel.getFromDate();
		final Date toDate =   _eventDataModel.getToDate();
		// The start must be strictly before the end; otherwise a warning quotes both combo texts
		// and nothing is fetched.
		if(fromDate.before(toDate)){
		SwingUtilities.invokeLater(new Runnable() {
		  public void run() {
		   // This runs later, on the event thread. The lines after the if/else run first and clear
		   // updating and store the model before this fetch starts.
		   _eventDataModel.setIsUpdating(true);
		   _eventFilterPanel.clearFilter();
		   EventsDetailsPanel.this.updateStatusTitleBar();		   
		   RememberListSelection remember = new RememberListSelection(_eventTable, false);
		   systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		   // Shows Noop_Invis for the group, then waits half a second before the fetch begins. The
		   // wait runs on the Swing event thread.
		   Noop_Invis.Create(EventsDetailsPanel.this, systemIdModel);
		   try{
		   Thread.sleep(500); // half a second
		   }catch(Exception e){
		   }
		   // requestEvents replaces _eventDataModel, so the lines below act on the freshly fetched
		   // model.
		   requestEvents(fromDate, toDate);
		   // A user-chosen range counts as caught up, so the new-events flag is cleared on the
		   // fetched model.
		   _eventDataModel.setNewEvents(false);
		   _eventFilterPanel.setEventDataModel(_eventDataModel);
		   updatePageLabel(_eventDataModel);
		   remember.reselectRows(_eventTable);
		   _eventDataModel.setIsUpdating(false);
		   putEventDataModel(_eventDataModel.getSystemID(), _eventDataModel);
		   EventsDetailsPanel.this.updateStatusTitleBar();
		   }
		});
		}else{
			String warningText = ApplicationMessages.getFormattedString("EventsDetailsPanel.invalidTimeFilter", 
					                                                    new Object[]{fromDateTime, toDateTime});
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(this, warningText, JOptionPane.WARNING_MESSAGE, true);
		}
	    _eventDataModel.setIsUpdating(false);
		putEventDataModel(_eventDataModel.getSystemID(), _eventDataModel);
		updateStatusTitleBar();
	}
	
	private void updateEventsDefaultTimeRange(){
		// A null start means the model's existing from date is used, and only when there are new
		// events to show.
		updateEventsDefaultTimeRangeToNow(null); // null = now
	}
	
	// if inFromDate is null, use existing fromDate set by model. 
	private void updateEventsDefaultTimeRangeToNow(final Date inFromDate){
			// Does nothing for a group without a shared model. With no start date and no new
			// events it only updates the new-events button.
			EventDataModel eventDataModel = getEventDataModel(ubase.systemID);
			if(eventDataModel == null){
				return;
			}
			if((inFromDate == null) && !eventDataModel.hasNewEvents()){
				_eventToolbar.updateNewEvents(eventDataModel);
				return;
			}
			// The check uses this panel's current model, not the shared map entry read above.
			if(_eventDataModel.isUpdating()){
				return;
			}
			SwingUtilities.invokeLater(new Runnable() {
			  public void run() {
				// An explicit start overrides the model's from date.
				Date fromDate = _eventDataModel.getFromDate();
				if(inFromDate != null){
					fromDate = inFromDate;
				}
				systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
				Noop_Invis.Create(EventsDetailsPanel.this, systemIdModel);
				try{
				Thread.sleep(500); // half a second
				}catch(Exception e){
				}
				String tzStr = "GMT";
			    // The end time is the group's current clock, or the local clock when that cannot
			    // be read. Changing the calendar's zone keeps the same instant, so toDate is that
			    // moment.
			    Calendar cal = EventsDetailsPanel.getMgmtGroupTime(ubase.systemID, EventsDetailsPanel.this, true);
			    if(cal != null){
			    	tzStr = cal.getTimeZone().getID();
			    }else{
			    	cal = Calendar.getInstance();
			    }
			    cal.setTimeZone(TimeZone.getTimeZone(tzStr));
			    long timeInMillis = cal.getTimeInMillis();
			    Date toDate = new Date(timeInMillis);
				// A start on or after the end only shows a warning. It quotes the to combo text
				// followed by the computed end time, both stamped in the group's zone.
				if(fromDate.before(toDate)){
					_eventDataModel.setIsUpdating(true);
					_eventFilterPanel.clearFilter();
					EventsDetailsPanel.this.updateStatusTitleBar();		   
					RememberListSelection remember = new RememberListSelection(_eventTable, false);
					// The fetch replaces _eventDataModel; the flags, label and selection below are
					// then applied to the new model.
					requestEvents(fromDate, toDate);
					_eventDataModel.setNewEvents(false);
					_eventFilterPanel.setEventDataModel(_eventDataModel);
					updatePageLabel(_eventDataModel);
					remember.reselectRows(_eventTable);
					_eventDataModel.setIsUpdating(false);
					EventsDetailsPanel.this.updateStatusTitleBar();
				}else{
					String fromString = SystemEvent.getTimestampWithZone(fromDate, tzStr);
					String toString = _eventToolbar.getToDateTime();
					toString += ", " + SystemEvent.getTimestampWithZone(toDate, tzStr);
					String warningText = ApplicationMessages.getFormattedString("EventsDetailsPanel.invalidTimeFilter", 
							                                                    new Object[]{fromString, toString});
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(EventsDetailsPanel.this, warningText, JOptionPane.WARNING_MESSAGE, true);
					EventsDetailsPanel.this.updateStatusTitleBar();
				}
			  }
			});
		    // Runs before the queued fetch, so the new-events flag is cleared and the button
		    // hidden as soon as the request is scheduled.
		    _eventDataModel.setNewEvents(false);
		    _eventToolbar.updateNewEvents(_eventDataModel);
	}
}   // class EventsDetailsPanel
