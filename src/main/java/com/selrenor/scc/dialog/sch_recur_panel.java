/*
 * Builds and drives the Swing controls for a schedule's start time and recurrence interval, kept
 * as fields that an enclosing dialog lays out. setControlRecurValues loads a start calendar, a
 * NumAndUnit interval and optionally a device Schedule. After that, listeners on the radio
 * buttons, pause box, value field, unit combo and date button keep lastNau and the next-occurrence
 * label in step as the user edits. getStartDate, isNeverRecur, isPaused and getRecurVal read the
 * result back, and getRecurVal converts the interval to microseconds. setControlRecurValues must
 * run before any listener fires or getStartDate is called, because calendar and lastNau start out
 * null.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.dbd.NumAndUnit;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.nsmConfigGUI.DatePickerDialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IntTextField;
import com.selrenor.scc.nsmConfigGUI.JPnl_NSMTime;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class sch_recur_panel  {

	protected javax.swing.JButton jButton_cal = new JButton();
	protected LHN_Label_Highlight startDateTimeLabel = new LHN_Label_Highlight();
	protected JLabel startDateTimeLabel_value = new JLabel();
	/**
	 * Placeholder shown while no start time has been chosen. setNextOccurrence compares the label
	 * text against this exact string to detect that state.
	 */
	private final String s_DEFAULT_LABEL = "<HTML><FONT COLOR=\"blue\">" +
		ApplicationMessages.getString("sch_recur_panel.selectTimeLabelText")+
		"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
		"</FONT></HTML>";
	private final String strNOT_AVAILABLE = ApplicationMessages.getString("CommonText.notApplicable");
	private final String strPAUSED = ApplicationMessages.getString("sch_recur_panel.recurrencePaused");
	private final String strNEVER  = ApplicationMessages.getString("sch_recur_panel.nextOccurranceNever");
	
	protected JRadioButton rb_neverRecur = new JRadioButton(ApplicationMessages.getString("sch_recur_panel.neverRecurOption"));
	protected JRadioButton rb_recurEvery = new JRadioButton(ApplicationMessages.getString("sch_recur_panel.recurOption"));
	protected ButtonGroup rbg_recurrence = new ButtonGroup();
	protected IntTextField jTextField_recurVal = new IntTextField(5);
	/**
	 * Shares the unit list of the retention panel, so recurrence is offered in minutes, hours,
	 * days or weeks.
	 */
	protected LHN_ComboBox jComboBox_recurUnits = new LHN_ComboBox(sch_ret_panel.retain_units);
	/**
	 * The pause box uses the same paused text as its caption that setNextOccurrence shows as the
	 * next occurrence while paused.
	 */
	protected LHN_CheckBox jCheckBox_Pause = new LHN_CheckBox(strPAUSED);
	protected LHN_Label_Highlight nextOccurrenceLabel = new LHN_Label_Highlight();
	protected JLabel nextOccurrenceLabel_value = new JLabel();
	
	private GregorianCalendar calendar;
	private java.awt.Component parentComp = null;
	private String ipAddress;
	private Schedule schedule;
	private String systemID;
	/**
	 * A one-day interval. It is used when no calendar is loaded, and when switching from never to
	 * recurring while lastNau holds a zero count.
	 */
	private NumAndUnit defaultNau = new NumAndUnit(1L, NumAndUnit.TimeUnit.Days);
	/**
	 * Last interval loaded or typed. It survives toggling to Never Recur so switching back can
	 * restore it, and it is null until setControlRecurValues runs.
	 */
	private NumAndUnit lastNau;
	private BaseDialog parentBaseDialog;

	//////////////////////////////////////////////////////////////////////////////////////////
	public sch_recur_panel(Component parentComp, BaseDialog parentBaseDialog) {
		try {
			this.parentComp = parentComp;
			this.parentBaseDialog = parentBaseDialog;
			jbInit();
		} catch (Exception e) {
			// Setup errors are reported here rather than thrown, so the constructor still returns
			// an object.
			SCC.DisplayAndWriteException(e);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	private void jbInit() throws Exception {
		
		startDateTimeLabel.setText(ApplicationMessages.getString("sch_recur_panel.startTimeLabelText"));
		startDateTimeLabel_value.setText("");
		startDateTimeLabel_value.setHorizontalTextPosition(SwingConstants.LEFT);
		jButton_cal.setText(ApplicationMessages.getString("sch_recur_panel.editStartTimeButtonText"));
		
		rb_neverRecur.setFont(LhnLookAndFeel.getBold_11());
		rb_recurEvery.setFont(LhnLookAndFeel.getBold_11());
		rbg_recurrence.add(rb_neverRecur);
		rbg_recurrence.add(rb_recurEvery);

		nextOccurrenceLabel.setText(ApplicationMessages.getString("sch_recur_panel.nextOccurenceLabelText"));
		nextOccurrenceLabel_value.setText(strNOT_AVAILABLE);

		//This is the same listener for both the buttons.
		rb_neverRecur.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) { rb_recurrence_actionPerformed(e); }});

		rb_recurEvery.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rb_recurrence_actionPerformed(e); }});
		

		jCheckBox_Pause.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) { jCheckBox_Pause_actionPerformed(e);}});

		// A document listener rather than an action listener, so the next occurrence is refreshed
		// on every edit of the text, not only on Enter.
		jTextField_recurVal.getDocument().addDocumentListener(new MyDocumentListener());
			
		jComboBox_recurUnits.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) { valueCombo_doRecur_actionPerformed(e);}});

		jButton_cal.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) { jButton_cal_actionPerformed(e); }});

	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a copy of the start date calendar
	 */
	public GregorianCalendar getStartDate()
	{
		// Throws NullPointerException if called before setControlRecurValues has set calendar.
		return (GregorianCalendar)calendar.clone();
	}

	/**
	 * Enables the pause check box only if requested and the system supports pausing
	 */
	public void setPauseEnabled(boolean enabled)
	{
		com.selrenor.scc.scc_interface.systemIdDataModel ourModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
		// Each check must pass: the enabled flag, a system model for systemID, its global object,
		// and canDo70Stuff returning true. If any one fails, the box is disabled.
		if (enabled && ourModel != null && (ourModel.getGlobal() != null)
        	&& ourModel.getGlobal().canDo70Stuff())
			jCheckBox_Pause.setEnabled(true);
		else
			jCheckBox_Pause.setEnabled(false);
	}
	/**
	 * Show whether schedule is paused
	 */
	public boolean isPaused()
	{
		return jCheckBox_Pause.isSelected();
	}
	
	/**
	 * Show whether schedule is set to never recur
	 */
	public boolean isNeverRecur()
	{
		return rb_neverRecur.isSelected();
	}
	
	/**
	 * Retrieve time between recurrences in microseconds, or null
	 */
	public Long getRecurVal()
    {
		// Never Recur yields zero without looking at the text field, so zero means no recurrence,
		// while null means invalid input.
		if(rb_neverRecur.isSelected())
			return new Long(0);

		String recurStr = jTextField_recurVal.getText();

		// Parsing uses the user's locale, so grouping separators are accepted, and
		// NumberFormat.parse reads a leading number and ignores any text after it.
		try {
	        // Parse with the number format of the user's locale
	        long recurLong = java.text.NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale()).parse(recurStr).longValue();
	        //convert no. of units to seconds 
	        double recur_seconds = Schedule.getSecForUnits(recurLong, (NumAndUnit.TimeUnit) jComboBox_recurUnits.getSelectedItem());

	        //Convert time from sec to microSec.
	        recur_seconds = recur_seconds*1000000.0;
  		        
	        // Rejects results outside the long range and any count below one. For example, if
	        // getSecForUnits gives 7200 seconds for 2 Hours, the value returned is 7,200,000,000
	        // microseconds.
	        if(recur_seconds == Double.NaN || recur_seconds == Double.NEGATIVE_INFINITY || recur_seconds == Double.POSITIVE_INFINITY 
	        		|| recur_seconds > java.lang.Long.MAX_VALUE || recur_seconds < java.lang.Long.MIN_VALUE
	        		|| recurLong < 1)
	        	throw new Exception();  		        
  		        	            	            
        	// The cast drops any fractional microseconds.
        	return new Long((long)recur_seconds);
		} catch (Exception e) {
		}
		// Reached by any parse failure or rejected value. The warning is shown here, and null
		// tells the caller that the input was invalid.
		new GUI_ErrorDialog().ShowErrorDlg(parentComp, ApplicationMessages.getString("sch_recur_panel.invalidRecurrenceTimeError"), JOptionPane.WARNING_MESSAGE);
		return null;
    }

	public void setControlRecurValues(String ipAddress, NumAndUnit nau, GregorianCalendar calendar) {
		// With no Schedule and no systemID, the pause box is disabled and the next occurrence is
		// computed from the start date alone.
		setControlRecurValues(ipAddress, nau, calendar, null, null);
	}
		
	//////////////////////////////////////////////////////////////////////////////////////////
	public void setControlRecurValues(String ipAddress, NumAndUnit nau, GregorianCalendar calendar, Schedule schedule, String systemID)
	{
		this.ipAddress = ipAddress;
		this.schedule = schedule;
		this.systemID = systemID;
		// With a schedule, the pause box keeps its previous enabled state until a radio button
		// event calls setPauseEnabled.
		if (schedule == null)
			setPauseEnabled(false);
		
		// No calendar means a new schedule. The nau argument is ignored, a calendar is built by
		// JPnl_NSMTime for the device at ipAddress, and the placeholder and arrow prompt the user.
		// OK stays disabled until jButton_cal_actionPerformed gets a picked date.
		if (calendar==null) {
			lastNau = defaultNau;
			this.calendar = JPnl_NSMTime.createNewCalFromNSMFromGMT(HydraDataModel.getOurDataModel().GetDeviceByIP(ipAddress), true, parentComp);
			startDateTimeLabel_value.setText(s_DEFAULT_LABEL);
			startDateTimeLabel_value.setIcon(IconNames.getIconNames().Indicator_Arrow);
			//disable the OK button until user selects an edited start date
			parentBaseDialog.b_ok.setEnabled(false);
    	}
    	else {
    		lastNau = nau;
    		// The given calendar is moved with changeZoneToNSMZone before display, so the label
    		// and the later next-occurrence math use the converted time.
    		this.calendar = JPnl_NSMTime.changeZoneToNSMZone(ipAddress, calendar, parentComp);
			startDateTimeLabel_value.setText(FormattedCalendar.fromCalendar(this.calendar).toString());
			startDateTimeLabel_value.setIcon(null);
		}
        //set the recurrence value and unit controls
        jTextField_recurVal.setText(Long.toString(lastNau.num));
        // Setting the field text just above and this unit both fire listeners. When Recur Every is
        // already selected, those listeners rewrite lastNau from the controls through
        // saveRecurValue.
        jComboBox_recurUnits.setSelectedItem(lastNau.unit);
        
        // A count of zero is how Never Recur is represented, matching the zero that getRecurVal
        // returns.
        if (lastNau.num==0) {
        	//set the Never Recur radio button selected
        	rb_neverRecur.setSelected(true);
        }
        else {
        	//set the  Recurring value radio button selected
        	rb_recurEvery.setSelected(true);
        	// Pause is only restored for recurring schedules. setSelected fires no action event,
        	// so neither this nor the radio selection runs their action handlers.
        	if (schedule!=null && schedule.pause) jCheckBox_Pause.setSelected(true);
        }
        
        // For a new schedule the placeholder is showing, so the argumentless form sets the label
        // to not applicable.
        if (calendar!=null)
        	this.setNextOccurrence(lastNau);
        else 
        	this.setNextOccurrence();
	}
	
	/*******************************************************************************************
		Select start date
	 ******************************************************************************************/
	private void jButton_cal_actionPerformed(ActionEvent e) {
		if (calendar==null) {
			//Should not occur.
			new GUI_ErrorDialog().ShowErrorDlg(parentComp, ApplicationMessages.getString("sch_recur_panel.parseCalendarError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
			
		// The device list comes from the system ID of parentBaseDialog.dialogDone, so that field
		// must hold a systemIdDataModel or the cast fails.
		DatePickerDialog datePickerDialog = DatePickerDialog.showDatePickerDialog(
				 (parentComp != null) ? parentComp : null,
				 calendar, false, false, HydraDataModel.getOurDataModel().getDeviceListForSystemId(((systemIdDataModel)parentBaseDialog.dialogDone).getSystemID()));
    	
    	//if user cancelled;
    	if (datePickerDialog.okButtonClicked == false) return;

    	// Replacing the placeholder label text is what lets setNextOccurrence compute a date
    	// instead of showing not applicable.
    	calendar = datePickerDialog.getCalendar();
    	startDateTimeLabel_value.setText(FormattedCalendar.fromCalendar(calendar).toString());
    	startDateTimeLabel_value.setIcon(null);
		this.setNextOccurrence(lastNau);
		//we can enable the OK button now.
		parentBaseDialog.b_ok.setEnabled(true);
	}

	/*******************************************************************************************
		save the recurrence value
	 ******************************************************************************************/
	private void saveRecurValue()
	{
		// Text that cannot be parsed is stored as 1. Unlike getRecurVal, this does no range check
		// and shows no warning, so a zero or negative count is stored as typed.
		long num;
		String recurStr = jTextField_recurVal.getText();
			
		try {
    		// Parse with the number format of the user's locale
			num = java.text.NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale()).parse(recurStr).longValue();
		}
		catch(Exception e) {
			num = 1;
		}
		lastNau = new NumAndUnit(num, (NumAndUnit.TimeUnit) jComboBox_recurUnits.getSelectedItem());		
	}
	
	private void setNextOccurrence()
	{
		setNextOccurrence(null);
	}
	
	/**
	 * Checks run in priority order: no start time, then never, then paused. A date is computed
	 * only when none of these applies and nau is non-null, and a null nau leaves the label as it
	 * was.
	 */
	private void setNextOccurrence(NumAndUnit nau)
	{
		GregorianCalendar nextOccur;
		
		//if user didn't set start time, there's no occurrence
		if (startDateTimeLabel_value.getText().equals(s_DEFAULT_LABEL))
			nextOccurrenceLabel_value.setText(strNOT_AVAILABLE);
		else if (rb_neverRecur.isSelected())
			nextOccurrenceLabel_value.setText(strNEVER);
		else if (jCheckBox_Pause.isSelected())
			nextOccurrenceLabel_value.setText(strPAUSED);
		else {
			if(nau != null) {
				// With a loaded schedule, the count starts from the schedule's stored start and
				// the system's current time, both zone-converted. A start date picked in this
				// panel therefore does not change the value shown.
				if (schedule!=null) { //All data is comming from device
					com.selrenor.scc.scc_interface.systemIdDataModel ourModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
					if (ourModel==null || ourModel.getGlobal()==null)
						nextOccurrenceLabel_value.setText(strNOT_AVAILABLE);
					else {
						nextOccur = Schedule.getNextOccurrenceTime(
								//These are NSM times, comming from the device
								JPnl_NSMTime.changeZoneToNSMZone(ipAddress, schedule.startDateTime.getAsGregCal(), parentComp),
								JPnl_NSMTime.changeZoneToNSMZone(ipAddress, ourModel.getGlobal().getCurrentTime().getAsGregCal(), parentComp),
								nau);
				        nextOccurrenceLabel_value.setText(FormattedCalendar.fromCalendar(nextOccur).toString());
					}
				}
				else  { //Nothing from device; use the selected start date
					// For a new schedule, the picked start date serves as both the start and the
					// reference time.
					nextOccur = Schedule.getNextOccurrenceTime(
							calendar, calendar, nau);
			        nextOccurrenceLabel_value.setText(FormattedCalendar.fromCalendar(nextOccur).toString());
				}
			}
		}
	}
	

	/*******************************************************************************************
		Recurrence Value and Units Radio Button Listeners
	 ******************************************************************************************/
	private void rb_recurrence_actionPerformed(ActionEvent e)
	{
		// Switching to Recur Every enables the interval inputs and restores lastNau, or the
		// one-day default if its count is zero, for example after loading a never-recurring
		// schedule.
		if (rb_recurEvery.isSelected()) {
			jTextField_recurVal.setEnabled(true);
			jComboBox_recurUnits.setEnabled(true);
			setPauseEnabled(true);
			
			if(lastNau.num==0) {
				lastNau = defaultNau;
        		jComboBox_recurUnits.setSelectedItem(defaultNau.unit);
        		jTextField_recurVal.setText(Long.toString(defaultNau.num));        		
			}
			else {
				jComboBox_recurUnits.setSelectedItem(lastNau.unit);
        		jTextField_recurVal.setText(Long.toString(lastNau.num));        		
			}
			setNextOccurrence(lastNau);
		}
		else {
			//never recur option choosen
			jTextField_recurVal.setEnabled(false);
			jComboBox_recurUnits.setEnabled(false);
			// Never Recur disables pause and the interval inputs but keeps lastNau in them, so
			// switching back restores it. The listeners fired by these setters only refresh the
			// label, because Recur Every is no longer selected.
			setPauseEnabled(false);
			//show the last recurrence value and unit
			jTextField_recurVal.setText(Long.toString(lastNau.num));
			jComboBox_recurUnits.setSelectedItem(lastNau.unit);
			setNextOccurrence();
		}
	}

	/*******************************************************************************************
		Pause Recurrence
	 ******************************************************************************************/
	private void jCheckBox_Pause_actionPerformed(ActionEvent e) {
		// The label then follows the box: checked shows paused, and unchecked recomputes the date
		// from lastNau.
		jComboBox_recurUnits.setSelectedItem(lastNau.unit);
		jTextField_recurVal.setText(Long.toString(lastNau.num));
		setNextOccurrence(lastNau);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Updates the next occurrence when the recurrence value text changes
	 */
	private class MyDocumentListener implements DocumentListener {
		/**
		 * One setText can produce both a remove and an insert, so the shared handler may run twice
		 * for a single change.
		 */
		public void insertUpdate(DocumentEvent e) {
			valueCombo_doRecur_actionPerformed(null);
		}
		public void removeUpdate(DocumentEvent e) {
			valueCombo_doRecur_actionPerformed(null);
		}
		public void changedUpdate(DocumentEvent e) {
			valueCombo_doRecur_actionPerformed(null);
		}
	}
	
	/** update the next occurrence and save the recurrence value when either the text field or the unit changes
	 */
	private void valueCombo_doRecur_actionPerformed(ActionEvent e)
	{
		// Text that fails to parse, such as an empty field mid-edit, is shown as a one-unit
		// interval. For example, an empty field with Hours selected is computed as 1 Hours.
		if (rb_recurEvery.isSelected()) {
			String recurStr = jTextField_recurVal.getText();
			long num = 0;
				
			try {
    		    // Parse with the number format of the user's locale
        		num = java.text.NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale()).parse(recurStr).longValue();			
			}
			catch(Exception ex) {
				//incomplete input....put some usefull number here
				num = 1;
			}
			setNextOccurrence(new NumAndUnit(num, (NumAndUnit.TimeUnit) jComboBox_recurUnits.getSelectedItem()));
			//also save recur value
			saveRecurValue();
		}
		else setNextOccurrence();
	}


}
