package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.scc_interface.dataBaseActions;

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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.JXMonthView;

public class DatePickerDialog extends CancelOpOnClose_dialog implements ActionListener {

	private static final long serialVersionUID = 1324505949735745863L;

	// Constants
	private static final int HALF_SECOND = 500;

	// panel on the view
	private JPanel pickerPanel = new JPanel();
	// date picker swing component
	private JXMonthView datePicker = new JXMonthView();

	// initial and new default day/time
	private GregorianCalendar initialValue; //initial date and time passed in

	private GregorianCalendar newTimeOnly = new GregorianCalendar(); //current time changed by the user and the refresh timer

	private AnalogClock clock; //analog clock view
	private JPanel timeWidget = new JPanel(new GridBagLayout()); //panel to hold combo boxes

	// do we show AM/PM and seconds?
	private TimeWidgetDisplay ampmDisplay = TimeWidgetDisplay.None; 
	private TimeWidgetDisplay secondsDisplay = TimeWidgetDisplay.None; 

	// Time selection combos (hour, minute and second values are Integers)
	private LHN_ComboBox ampmCombo = new LHN_ComboBox();
	private LHN_ComboBox hoursCombo = new LHN_ComboBox();
	private LHN_ComboBox minutesCombo = new LHN_ComboBox();
	private LHN_ComboBox secondsCombo = new LHN_ComboBox();

	private LHN_Label_Highlight  timeZoneLabel = new LHN_Label_Highlight(ApplicationMessages.getString("DatePickerDialog.timeZoneLabelText"));

	private LHN_ComboBox timeZoneComboBox;
	private JLabel timeZoneValue = new JLabel();
	private boolean timeZoneOnly = false;
	private boolean editTimeZone = false;
    /**
     * Set only by OK. The caller reads it after the dialog closes, together with getCalendar.
     */
    public boolean okButtonClicked = false;
    /**
     * Set by the time zone item listener and applied by the time zone action listener. The values
     * are cleared once applied.
     */
    private int timeZoneHourDiff = 0;
    private int timeZoneMinDiff = 0;
    private SecondTimer timer = null;
    public LhnHelpBtn jButtonHelp;
    /**
     * Milliseconds per hour: 3,600,000.
     */
    private static final double dHOUR_OFFSET = 60 * 60 * 1000d;

    // buttons
    private JButton OKButton;
    private JButton cancelButton;
	/**
	 * Orders zone IDs by raw offset, ignoring daylight saving. Nulls and non-Strings compare as
	 * equal, and Collections.sort is stable, so zones with equal offsets keep their order.
	 */
	public static final Comparator<Object> TIMEZONE_OFFSET_COMPARATOR = new Comparator<Object>() {
		public int compare(Object a, Object b) {
			if ((a == null) || (b == null)) {
				return 0;
			}
			if ((a instanceof String) && (b instanceof String)) {
				TimeZone tza = TimeZone.getTimeZone((String) a);
				TimeZone tzb = TimeZone.getTimeZone((String) b);
				return Integer.valueOf(tza.getRawOffset()).compareTo(tzb.getRawOffset());
			}
			else {
				return 0;
			}
		}
	};

	
	// static method to create dialog instance and return it

	public static DatePickerDialog showDatePickerDialog(Component component,
			GregorianCalendar initialValue,boolean timeZoneOnly,
			boolean editTimeZone,ArrayList<String> serialNumbers){
		// Any window that is not a Dialog is passed on as a Frame.
		Window parent = new GUI_Utilities().getWindowForComponent(component);
		String pickerTitle = ApplicationMessages.getString("DatePickerDialog.dateAndTimeTitle");
		if (timeZoneOnly)
			pickerTitle = ApplicationMessages.getString("DatePickerDialog.timeZoneTitle");
		if (parent instanceof Dialog) {
			return new DatePickerDialog((Dialog) parent, pickerTitle,
					initialValue,timeZoneOnly,editTimeZone,serialNumbers);
		} else {
			return new DatePickerDialog((Frame) parent, pickerTitle,
					initialValue, timeZoneOnly,editTimeZone,serialNumbers);
		}
	}

	/**
	 * constructor for parent frame
	 * @param parent - frame
	 * @param title - string
	 * @param initValue - Initial Date and Time
	 * @param timeZoneOnly - true if only the time zone is shown
	 * @param editTimeZone - true if user can change time zone
	 */
	private DatePickerDialog(Frame parent, String title,
			GregorianCalendar initValue,boolean timeZoneOnly,boolean editTimeZone,
			ArrayList<String> serialNumbers) {
		super(parent, title);
		LhnJavaHelpStrings dialogHelpPage = LhnJavaHelpStrings.getLhnJavaHelpStrings();
    	jButtonHelp = new LhnHelpBtn(dialogHelpPage.SetTimeZone);
		// jButtonHelp must exist before initAll, because setupPickerPanel adds it in
		// time-zone-only mode.
		initAll(parent, initValue,timeZoneOnly,editTimeZone,serialNumbers);

	}

	/**
	 * constructor for dialog
	 * @param parent - window
	 * @param title - Dialog TItle
	 * @param initValue - Initial Date and Time
	 * @param timeZoneOnly - true if the capability to edit fields other than time zone is disabled
	 * @param editTimeZone - true if the ability to edit time zone is enabled
	 */
	private DatePickerDialog(Dialog parent, String title,
			GregorianCalendar initValue,boolean timeZoneOnly, boolean editTimeZone,
			ArrayList<String>serialNumbers) {
		super(parent, title);
		LhnJavaHelpStrings dialogHelpPage = LhnJavaHelpStrings.getLhnJavaHelpStrings();
    	jButtonHelp = new LhnHelpBtn(dialogHelpPage.SetTimeZone);
		initAll(parent, initValue,timeZoneOnly,editTimeZone,serialNumbers);
	}

   /**
    * OKButton and cancelButton are created only here. setupListeners and setupPickerPanel
    * dereference them, so this must run before initAll. These fields have no initializer, so if
    * this runs from the superclass constructor, the buttons are not reset afterwards.
    */
   @Override
   public void childInitEnterAndEscBehavior()
   { 

       // Create the OK and Cancel buttons
       OKButton = new JButton(ApplicationMessages.getString("CommonText.OK"));
       cancelButton = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
       
       // Initialize Enter to click the OK button and Esc to click the cancel button
       parentInitEnterAndEscBehavior(OKButton,cancelButton);
   } 
    
	/**
	 * initializes the dialog (common code)
	 * @param parent - Component that is user interface context
	 * @param initValue - Initial Date and Time
	 * @param timeZoneOnly - true if editing fields other than time zone is disabled
	 * @param editTimeZone - true if the ability to edit time zone is enabled
	 * @param serialNumbers - serial numbers of the devices to read time zones from
	 */
	private void initAll(Component parent, GregorianCalendar initValue, boolean timeZoneOnly,
			boolean editTimeZone,
			ArrayList<String>serialNumbers) {
		try {
			// Cloned so later changes by the caller do not reach the clock or the start time. A
			// null value throws here and is reported by the catch below.
			initialValue = (GregorianCalendar) initValue.clone();
			this.timeZoneOnly = timeZoneOnly;
			this.editTimeZone = editTimeZone;
			// set datePicker selected date and time and add key listener
			datePicker.setTimeZone(initValue.getTimeZone());
			datePicker.setSelectionDate(initValue.getTime());
			
			datePicker.addKeyListener(new KeyAdapter() {
				@Override
                public void keyPressed(KeyEvent event) {
					if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
						cancelButton.doClick();
					}
				}
			});
			
			// initialize dialog components
			if (jbInit(parent,
					serialNumbers)) {

				// The dialog is packed and shown only if initialization succeeded. Otherwise it is
				// returned unshown, and okButtonClicked stays false.
				this.pack();
				CenterFrame.CenterThisComponent(this);
				this.setVisible(true);
			}
		}
		catch (Exception ex) {
			// Any exception during setup is reported, and the dialog object is still returned to
			// the caller.
			SCC.DisplayAndWriteException(ex);
		}
	}

	/**
	 * 1) jbInit method
	 * 
	 * @param parent
	 * @return initialization success
	 */
	private boolean jbInit(Component parent,
			ArrayList<String> serialNumbers) {
		setupListeners();

		Locale locale = UserLocale.getInstance().getCurrentLocale();

		// A fully transparent background leaves today without highlight.
		datePicker.setTodayBackground(new Color(0, 0, 0, 0));
		datePicker.setMonthStringForeground(new Color(255, 255, 255));
		datePicker.setTraversable(true);
        datePicker.setLocale(locale); // for the date picker to use the user's language



		// get the time
		clock = new AnalogClock(160, 160, initialValue); // 160 by 160 size of
															// clock

		newTimeOnly.set(Calendar.HOUR_OF_DAY,
				initialValue.get(Calendar.HOUR_OF_DAY));
		// Only time-of-day fields are copied. The date part of newTimeOnly stays today and is
		// never used for the result.
		newTimeOnly.set(Calendar.MINUTE, initialValue.get(Calendar.MINUTE));
		newTimeOnly.set(Calendar.SECOND, initialValue.get(Calendar.SECOND));

		// setup the time widget panel
		setupTimeWidget();
		
		// get time zone list
		final String origInitialZone = initialValue.getTimeZone().getID();
		ArrayList<String> timeZoneList = getTimeZoneIDArray(parent,
				serialNumbers);
		// Null means no listed device gave a time zone list, so the dialog is not shown.
		if (timeZoneList == null) {
			new GUI_ErrorDialog().ShowErrorDlg(parent,
					ApplicationMessages.getString("DatePickerDialog.getTimeZonesFailedError"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		else {
			timeZoneComboBox = new LHN_ComboBox(new DefaultComboBoxModel(timeZoneList.toArray()));
			timeZoneComboBox.setRenderer(new TimeZoneComboRenderer());
			
			// set selected item to origInitialZone if supported, otherwise a matching zone, otherwise GMT or first GMT
			final String selectedZone = getValidTimeZone(timeZoneList, origInitialZone);
			// Falls back to the first zone in the list when getValidTimeZone finds no match.
			if (selectedZone != null) {
				timeZoneComboBox.setSelectedItem(selectedZone);
				timeZoneValue.setText(selectedZone);
			}
			else {
				timeZoneComboBox.setSelectedItem(timeZoneList.get(0));
				timeZoneValue.setText(timeZoneList.get(0));
			}

			// add listeners
			timeZoneComboBox.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {

					int hour = newTimeOnly.get(Calendar.HOUR_OF_DAY) + timeZoneHourDiff; // get hour from time
					int min = newTimeOnly.get(Calendar.MINUTE);
					int sec = newTimeOnly.get(Calendar.SECOND);
					
					if (timeZoneMinDiff > 0) {
						min = min + timeZoneMinDiff;
						if ( min > 59) {
							hour++; // add extra hour
							min = min % 60;
						}
					} else if (timeZoneMinDiff < 0) {
						min = min + timeZoneMinDiff;
						if ( min < 0) {
							hour--; // take off one hour
							min = min + 60;
						}
					}
					if (hour < 0 || hour >= 24) {
						Calendar day = Calendar.getInstance(initialValue.getTimeZone());
						day.setTime(datePicker.getSelectionDate());
						day.add(Calendar.DAY_OF_MONTH, Math.floorDiv(hour, 24));
						datePicker.setSelectionDate(day.getTime());
						hour = Math.floorMod(hour, 24);
					}
					setTimeWidget(hour,min,sec);
					timeZoneHourDiff = 0;
					timeZoneMinDiff = 0;
					
				}
			});
			// This runs for both the deselect and select events. On the select event the item
			// equals the selection, so only the deselect event stores a difference. Both offsets
			// are taken at the current instant, so the difference follows each zone's offset now,
			// not on the picked date. Example: 14:00 in the old zone and 19:30 in the new one give
			// hourDiff 5 and minDiff 30.
			timeZoneComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					String deselected = (String) e.getItem();
					String selected = (String) e.getItemSelectable().getSelectedObjects()[0];
					if (!deselected.equals(selected)) {
						// The timer is stopped so the next tick does not overwrite the shift.
						// actionPerformed restarts it.
						timer.stop();
						long now = System.currentTimeMillis();
						int offsetMin = (TimeZone.getTimeZone(selected).getOffset(now) - TimeZone.getTimeZone(deselected).getOffset(now)) / 60000;
						timeZoneHourDiff = offsetMin / 60;
						timeZoneMinDiff = offsetMin % 60;
					}
				}
			});
			
			// add window listener to notify user if original time zone not supported
			this.addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					// give notice if origInitialZone not supported
					if (!origInitialZone.equals(selectedZone)) {
						// The notice appears only when the zone can be edited.
						if (editTimeZone)
							new GUI_ErrorDialog().ShowErrorDlg(DatePickerDialog.this, 
								ApplicationMessages.getString("DatePickerDialog.originalTimeZoneNotSupportedError"), JOptionPane.WARNING_MESSAGE);
					}
				}
				public void windowClosed(WindowEvent e) {
					// stop SecondTimer when window closes
					if (timer != null && timer.isRunning()) {
						timer.stop();
						timer = null;
					}
				}
			});
		}

		// setup the panel
		setupPickerPanel();

		// add panel to dialog instance
		this.getContentPane().add(pickerPanel);

		// setup the timer, this updates the time panel every half second
		timer = new SecondTimer(HALF_SECOND);
		timer.start();

		return true; // jbInit success
	}

	/**
	 * 2) Panel add methods
	 */
	private void setTimeWidget(int hour,int min,int sec){
		
		// Maps 24-hour values to 12-hour values: 0 or 24 gives 12 before noon, 13 to 23 give 1 to
		// 11 after noon, 12 stays 12 after noon, and 1 to 11 stay before noon.
		if (ampmDisplay != TimeWidgetDisplay.None) {
			if (hour == 0 || hour == 24) {
				hoursCombo.setSelectedItem(12);
				ampmCombo.setSelectedIndex(0);
			}
			else if (hour > 12) {
				hoursCombo.setSelectedItem(hour - 12);
				ampmCombo.setSelectedIndex(1);
			}
			else {
				hoursCombo.setSelectedItem(hour);
				ampmCombo.setSelectedIndex((hour == 12) ? 1 : 0);
			}
		} else {
			// Wraps 24, which can come from a positive zone shift, to 0.
			hoursCombo.setSelectedItem(hour % 24);
		}
		minutesCombo.setSelectedItem(min % 60);
		if (secondsDisplay != TimeWidgetDisplay.None) {
			secondsCombo.setSelectedItem(sec % 60);
		}		
	}
	
	/**
	 * Rows 0 and 1 hold the date and clock panels, row 2 the help button (time-zone-only mode),
	 * row 3 the time zone, and row 4 OK and Cancel.
	 */
	private void setupPickerPanel() {
		pickerPanel.setLayout(new GridBagLayout());
		if (!timeZoneOnly){
			//panel to hold the date picker
			JPanel datePickerPanel = new JPanel();
			TitledBorder datePickerTB = new TitledBorder(ApplicationMessages.getString("DatePickerDialog.dateBorderText"));
			datePickerPanel.setLayout(new GridBagLayout());
			datePickerPanel.setBorder(datePickerTB);
			datePickerPanel.add(datePicker, new GridBagConstraints(0, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
			//add date picker
			pickerPanel.add(datePickerPanel, new GridBagConstraints(0, 0, 2, 2,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(5,3,5,3),0,0));
			//panel to hold the clock and time widget
			JPanel clockPanel = new JPanel();
			TitledBorder clockTB = new TitledBorder(ApplicationMessages.getString("DatePickerDialog.timeBorderText"));
			clockPanel.setLayout(new GridBagLayout());
			clockPanel.setBorder(clockTB);
			//add clock
			Dimension sz = new Dimension(160, 160);
			clock.setPreferredSize(sz);
			clock.setMinimumSize(sz);
			clockPanel.add(clock, new GridBagConstraints(0, 0, 2, 2, 0.0, 0.0,GridBagConstraints.NORTH, GridBagConstraints.NONE,new Insets(5, 5, 5, 5), 0, 0));
			//add time widget
			clockPanel.add(timeWidget, new GridBagConstraints(0,2,2,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,5,5,5),0,0));
			//add clock and time widget panel
			pickerPanel.add(clockPanel, new GridBagConstraints(2, 0, 2, 2, 1.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,new Insets(5, 3, 5, 3), 0, 0));
		}
		Insets labelInsets = new Insets(8, 5, 5, 5);
		Insets timeZoneInsets = new Insets(5, 5, 5, 5);
		if (timeZoneOnly) {
			labelInsets = new Insets(23, 5, 20, 5);
			timeZoneInsets = new Insets(20, 5, 20, 5);
			pickerPanel.add(jButtonHelp, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST,
					GridBagConstraints.NONE, new Insets(5, 5, -10, 5), 0, 0));
		}
		pickerPanel.add(timeZoneLabel, new GridBagConstraints(0, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				labelInsets, 0, 0));
		
		// The zone is selectable only when it may be edited. Otherwise its ID is shown as plain
		// text.
		if (editTimeZone) {
			pickerPanel.add(timeZoneComboBox, new GridBagConstraints(1, 3, 3, 1, 1.0,
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					timeZoneInsets, 0, 0));
		}
		else {
			pickerPanel.add(timeZoneValue, new GridBagConstraints(1, 3, 3, 1, 1.0,
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(8, 5, 5, 5), 0, 0));
		}
		pickerPanel.add(OKButton, new GridBagConstraints(0, 4, 1, 1, 0.0,
				1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
				new Insets(5, 4, 5, 5), 0, 0));
		pickerPanel.add(cancelButton, new GridBagConstraints(3, 4, 1, 1, 0.0,
				1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 4), 0, 0));
	}

	/**
	 * Beginning and End give the position of AM/PM, and Exists means seconds are shown.
	 */
	private enum TimeWidgetDisplay { None, Beginning, End, Exists };
	// add time widget, AM/PM, Hours, Minutes, Seconds combo boxes
	private void setupTimeWidget() {
		// This pattern is used when the locale format is not a SimpleDateFormat.
		String timePattern = "hh:mm:ss a";
		DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM, UserLocale.getInstance().getCurrentLocale());
		if (df instanceof SimpleDateFormat) {
			timePattern = ((SimpleDateFormat) df).toPattern();
		}
		assert(timePattern != null);
		// Lowercasing lets 'H' and 'h' match alike. For example, "HH.mm.ss" becomes "hh.mm.ss",
		// which selects "." as separator and shows seconds.
		timePattern = timePattern.toLowerCase();
		
		// do time format matching based on built-in patterns
		ampmDisplay = TimeWidgetDisplay.None;
		
		// AM/PM indicated in pattern?
		int iampm = timePattern.indexOf('a');
		if (iampm==0)
			ampmDisplay = TimeWidgetDisplay.Beginning;
		else if (iampm>0)
			ampmDisplay = TimeWidgetDisplay.End;

		secondsDisplay = timePattern.contains("ss") ? TimeWidgetDisplay.Exists : TimeWidgetDisplay.None;
		
		// separator is ":" or ".", used everywhere
		final String separator = timePattern.contains("h.") ? "." : ":";
		
		GridBagConstraints c = new GridBagConstraints();
		// The label row mirrors the combo row below it, column for column. An empty label holds
		// the column above the AM/PM combo, and GridBagConstraints.REMAINDER on the last cell ends
		// the row.
		if (ampmDisplay==TimeWidgetDisplay.Beginning) {
			c.anchor = GridBagConstraints.CENTER;
			c.insets = new Insets(5, 0, 5, 2);
	 		timeWidget.add(new JLabel(""), c);
		}
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 0, 5, 2);
 		timeWidget.add(new JLabel(ApplicationMessages.getString("DatePickerDialog.hoursLabel")), c);
 		c = new GridBagConstraints();
 		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 0, 5, 2);
		timeWidget.add(new JLabel(separator),c);
		 		
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 0, 5, 2);
		if (secondsDisplay==TimeWidgetDisplay.None && ampmDisplay!=TimeWidgetDisplay.End)
			c.gridwidth = GridBagConstraints.REMAINDER;
		timeWidget.add(new JLabel(ApplicationMessages.getString("DatePickerDialog.minutesLabel")), c);
		if (secondsDisplay==TimeWidgetDisplay.Exists) {
			c = new GridBagConstraints();
			c.anchor = GridBagConstraints.CENTER;
			c.insets = new Insets(5, 0, 5, 2);
	 		timeWidget.add(new JLabel(separator),c);
	 		c = new GridBagConstraints();
			c.anchor = GridBagConstraints.CENTER;
			c.insets = new Insets(5, 0, 5, 2);
			if (ampmDisplay!=TimeWidgetDisplay.End)	
				c.gridwidth = GridBagConstraints.REMAINDER;
			timeWidget.add(new JLabel(ApplicationMessages.getString("DatePickerDialog.secondsLabel")),c);
		}
		if (ampmDisplay==TimeWidgetDisplay.End) {
			c.anchor = GridBagConstraints.CENTER;
			c.insets = new Insets(5, 0, 5, 2);
			c.gridwidth = GridBagConstraints.REMAINDER;
	 		timeWidget.add(new JLabel(""), c);
		}
		
		// populate combo boxes
		if (ampmDisplay!=TimeWidgetDisplay.None) {
			// The order of these items matters. Index 0 is before noon and index 1 is after noon,
			// and setTimeWidget, getCalendar and actionPerformed all rely on it.
			ampmCombo.addItem(ApplicationMessages.getString("DatePickerDialog.beforeNoonChoice"));
			ampmCombo.addItem(ApplicationMessages.getString("DatePickerDialog.afterNoonChoice"));
		}
		if (ampmDisplay==TimeWidgetDisplay.Beginning) {
			c = new GridBagConstraints();
			c.insets = new Insets(0, 0, 5, 2);
			timeWidget.add(ampmCombo, c);
		}
		c = new GridBagConstraints();
		c.insets = new Insets(0, 5, 5, 2);
		
		// In 12-hour mode the hours run from 1 to 12, otherwise from 0 to 23. Items are Integers,
		// which the casts in getCalendar and actionPerformed depend on.
		int firsthour = 1, lasthour = 12;
		if (ampmDisplay==TimeWidgetDisplay.None) {
			firsthour = 0;
			lasthour = 23;
		}
		for (int i=firsthour; i<=lasthour; i++)
			hoursCombo.addItem(i); //ints
		timeWidget.add(hoursCombo, c);
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 0, 5, 2);
		timeWidget.add(new JLabel(separator),c);
		 		
		c = new GridBagConstraints();
		c.insets = new Insets(0, 5, 5, 2);
		for (int i = 0; i < 60; i++) minutesCombo.addItem(i); //ints
	 	if (secondsDisplay==TimeWidgetDisplay.None && ampmDisplay!=TimeWidgetDisplay.End)
			c.gridwidth = GridBagConstraints.REMAINDER;
		timeWidget.add(minutesCombo, c);
		if (secondsDisplay==TimeWidgetDisplay.Exists) {
			c = new GridBagConstraints();
			c.anchor = GridBagConstraints.CENTER;
			c.insets = new Insets(0, 0, 5, 2);
	 		timeWidget.add(new JLabel(separator),c);
	 		c = new GridBagConstraints();
			c.insets = new Insets(0, 5, 5, 2);
	 		for (int i = 0; i < 60; i++) secondsCombo.addItem(i); //ints
			if (ampmDisplay!=TimeWidgetDisplay.End)	
				c.gridwidth = GridBagConstraints.REMAINDER;
			timeWidget.add(secondsCombo, c);
		}
		if (ampmDisplay==TimeWidgetDisplay.End) {
			c = new GridBagConstraints();
			c.insets = new Insets(0, 5, 5, 2);
			timeWidget.add(ampmCombo, c);
		}
		// The listeners are added only after every combo is filled, so filling them never reaches
		// actionPerformed.
		ampmCombo.addActionListener(this);
		hoursCombo.addActionListener(this);
		minutesCombo.addActionListener(this);
		secondsCombo.addActionListener(this);
	}

	/**
	 * 3) Behavior and ActionListener methods
	 */
	private void setupListeners() {
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				b_cancel_actionPerformed(e);
			}
		});
		OKButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				b_ok_actionPerformed(e);
			}
		});
	}

	private void b_ok_actionPerformed(ActionEvent e) {
        okButtonClicked = true;
		dispose();
	}
	
	private TimeZone getTimeZone() {
		return TimeZone.getTimeZone((String) timeZoneComboBox.getSelectedItem());
	}
	
	private void b_cancel_actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * Gets the selected date and time in the selected time zone.
	 * @return
	 */
	public GregorianCalendar getCalendar() {

		// Takes the day from the month view and the time from the combos, in the selected time
		// zone.
		Calendar c = Calendar.getInstance(getTimeZone(),UserLocale.getInstance().getCurrentLocale());
		Calendar day = Calendar.getInstance(initialValue.getTimeZone());
		day.setTime(datePicker.getSelectionDate());
		c.clear();
		c.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		int hours = (Integer)hoursCombo.getSelectedItem();
		
		if (ampmDisplay!=TimeWidgetDisplay.None) {
			if (hours == 12) {
				hours = (ampmCombo.getSelectedIndex() == 0) ? 0 : 12;
			}
			else {
				if (ampmCombo.getSelectedIndex() == 1)
					hours += 12;
			}
		}
		c.set(Calendar.HOUR_OF_DAY, hours);
		c.set(Calendar.MINUTE, (Integer) minutesCombo.getSelectedItem());
		c.set(Calendar.SECOND, secondsDisplay!=TimeWidgetDisplay.None ? (Integer) secondsCombo.getSelectedItem() : 0);

		return (GregorianCalendar) c;
	}

	/**
	 * The dialog is the action listener of all four time combos, so any action event they fire
	 * ends up here, including ones caused by setTimeWidget. The timer pauses while the shown
	 * values are copied into newTimeOnly, and the half-second count then restarts from that edit.
	 */
	public void actionPerformed(ActionEvent e) {
		if (timer != null && timer.isRunning())
			timer.stop();
		int hours = (Integer)hoursCombo.getSelectedItem();
		
		if (ampmDisplay!=TimeWidgetDisplay.None) {
			// Converts 12-hour input to 24-hour: 12 AM gives 0, 12 PM gives 12, and 1 to 11 PM
			// give 13 to 23.
			if (hours == 12) {
				hours = (ampmCombo.getSelectedIndex() == 0) ? 0 : 12;
			}
			else {
				if (ampmCombo.getSelectedIndex() == 1)
					hours += 12;
			}
		}
		
		int minutes = (Integer)minutesCombo.getSelectedItem();
		// Seconds are 0 when the locale pattern hides them.
		int seconds = secondsDisplay!=TimeWidgetDisplay.None ? (Integer)secondsCombo.getSelectedItem() : 0;
		newTimeOnly.set(Calendar.HOUR_OF_DAY, hours);
		newTimeOnly.set(Calendar.MINUTE, minutes);
		newTimeOnly.set(Calendar.SECOND,seconds);
		clock.userSetTime(newTimeOnly);
		if (timer != null && !timer.isRunning())
			timer.start();
	}

	/**
	 * 4) Static utility methods
	 */
	
	// format GMT +/-HH:MM (zone.getID(); zone.getDisplayName())
	private static String formatTimeZoneOffset(final TimeZone zone) {
		// Raw offset in hours, without daylight saving. Example: +5:30 is 19,800,000 ms, giving
		// 5.5, so hour 5 and min 30. -3:30 gives -3.5, so hour -3 and min 30.
		double time_offset = zone.getRawOffset() / dHOUR_OFFSET;
		String tzWithHints = ApplicationMessages.getFormattedString(
									"DatePickerDialog.timeZoneDisplayNameFormat", 
									new Object[]{ zone.getID(), zone.getDisplayName() });
		if (time_offset==0)
			return ApplicationMessages.getFormattedString(
					"DatePickerDialog.gmtTimeZoneFormat", 
					new Object[]{ tzWithHints });

		int min = Math.abs((int)((time_offset % 1) * 60));
		int hour = (int)(time_offset - time_offset%1);
		TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
		Locale locale = UserLocale.getInstance().getCurrentLocale();
		SimpleDateFormat gmtFormat = new SimpleDateFormat(ApplicationMessages.getString("DatePickerDialog.timeZoneTimeOffsetPattern"),locale);
		gmtFormat.setTimeZone(gmtTimeZone);
		Calendar ca = new GregorianCalendar(gmtTimeZone, locale);
		// Only the hour and minute of this GMT instant matter, since they are rendered through the
		// offset pattern.
		ca.set(2000, 0, 1, Math.abs(hour), min);
		String gmtZoneStr = gmtFormat.format(ca.getTime());
		if (hour < 0) {
			return ApplicationMessages.getFormattedString(
					"DatePickerDialog.gmtMinusTimeZoneFormat", 
					new Object[]{ gmtZoneStr, tzWithHints });
		} else {
			return ApplicationMessages.getFormattedString(
					"DatePickerDialog.gmtPlusTimeZoneFormat", 
					new Object[]{ gmtZoneStr, tzWithHints });
		}
		
	}

    /**
     * @param serialNumbers
     * @return list of time zones to pick from, or null if failed
     */
	public static ArrayList<String> getTimeZoneIDArray(Component parent,
			ArrayList<String> serialNumbers) {
		CNUSDevice device;
		ArrayList<String> timeZones;
		// The first pass asks only devices already logged in. The second pass tries to log in the
		// remaining ones. The first non-empty list wins and is sorted in place by raw offset. An
		// empty serial list yields null.
		for (int i = 0; i < serialNumbers.size(); i++) {
			device = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumbers.get(i));
			if (device != null && device.moduleIsLogedIn()) {
				timeZones = device.getHDR_TimePanel(parent).getTimeZoneList();
				if (timeZones != null && timeZones.size() > 0) {
					Collections.sort(timeZones, TIMEZONE_OFFSET_COMPARATOR);
					return timeZones;
				}
			}
		}
		for (int i = 0; i < serialNumbers.size(); i++) {
			device = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumbers.get(i));
			if (device != null && !device.moduleIsLogedIn()
					&& dataBaseActions.getdataBaseActions().ensureLoggedIn(serialNumbers.get(i), parent)) {
				timeZones = device.getHDR_TimePanel(parent).getTimeZoneList();
				if (timeZones != null && timeZones.size() > 0) {
					Collections.sort(timeZones, TIMEZONE_OFFSET_COMPARATOR);
					return timeZones;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns a valid valid time-zone ID from given list. 
	 * @param timeZones time zone IDs, may be null.
	 * @param original time zone ID to be found, may not be null.
	 * @return validTimeZoneID
	 * 1 - equal to original
	 * 2 - with same rules (searched from last to first)
	 * 3 - with last Offset (right-most) == original offset
	 * 4 - GMT
	 * 5 - GMT substring
	 * null - null time zone list or original time zone match not found
	 */

	public static String getValidTimeZone(final ArrayList<String> timeZones, String original) {

		if (timeZones==null) // ensure not null
			return null;
		else if (timeZones.contains(original)) {// equal to original, highest preference
			return original;
		}
		
		// get offset and rules for original time zone
		TimeZone originalTZ = TimeZone.getTimeZone(original);
		String lastTZWithSameOffset = null;

		// search for best "resembling" time zones, from last to first in list
		for (int i = timeZones.size()-1; i >= 0; i--) {
			final String zoneID = timeZones.get(i);
			TimeZone zoneTZ = TimeZone.getTimeZone(zoneID);

			if (originalTZ.hasSameRules(zoneTZ)) {
				return zoneID;
			}
			if (lastTZWithSameOffset == null) {
				if (originalTZ.getRawOffset() == zoneTZ.getRawOffset())
					lastTZWithSameOffset = zoneID;
			}
		}
		if (lastTZWithSameOffset != null)
			return lastTZWithSameOffset;
		else if (timeZones.contains("GMT"))
			return "GMT";
		// Takes the first ID containing "GMT", counting from the start.
		for (int i = 0; i < timeZones.size(); i++) {
			final String zoneID = timeZones.get(i);
			if (zoneID.indexOf("GMT") >= 0)
				return zoneID;
		}
		return null;
	}
 	
	// SecondTimer - swing timer that kicks off timer actionPerformed every half a second
	class SecondTimer extends Timer implements ActionListener {

		private static final long serialVersionUID = -4142250348450064666L;

		SecondTimer(int interval) {
			super(interval, null);
			addActionListener(this);
		}

		public void actionPerformed(ActionEvent e) {
			// Advances the time by the timer interval on every tick.
			newTimeOnly.add(GregorianCalendar.MILLISECOND, HALF_SECOND);

			// only update the time panel if user is not editing it
			if (ampmCombo.hasFocus() || hoursCombo.hasFocus()
					|| minutesCombo.hasFocus() ||
					secondsCombo.hasFocus()) {
				// do nothing
			} else {
				setTimeWidget(newTimeOnly.get(Calendar.HOUR_OF_DAY),newTimeOnly.get(Calendar.MINUTE),newTimeOnly.get(Calendar.SECOND));
				
			}
			clock.userSetTime(newTimeOnly);
		}
	} // end SecondTimer

	// ComboRenderer - displays time zone IDs with their GMT offset
	private class TimeZoneComboRenderer extends LHN_ComboBox.ComboRenderer {

		private static final long serialVersionUID = 5278366352719518178L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus
                ) {
			// index is the row index
			// check to see that value is not null before formatting it
			String displayValue = null;
			// A null value, such as an empty selection, is rendered as null.
			if (value != null) {
				displayValue = DatePickerDialog.formatTimeZoneOffset(TimeZone.getTimeZone((String)value));
			}
			return super.getListCellRendererComponent(list, displayValue, index, isSelected, cellHasFocus);
		}
		
	}

	
}
