package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SMTPServer;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.beans.Action;
import com.selrenor.Hardware_API.beans.ActionTriggerBean;
import com.selrenor.Hardware_API.beans.Asynchronous;
import com.selrenor.Hardware_API.beans.BeanUtils;
import com.selrenor.Hardware_API.beans.Daily;
import com.selrenor.Hardware_API.beans.Frequency;
import com.selrenor.Hardware_API.beans.IntervalValueTrigger;
import com.selrenor.Hardware_API.beans.MonitorEntryBean;
import com.selrenor.Hardware_API.beans.MonitorEntryCollectionBean;
import com.selrenor.Hardware_API.beans.Seconds;
import com.selrenor.Hardware_API.beans.SingleValueTrigger;
import com.selrenor.Hardware_API.beans.TimeOfDay;
import com.selrenor.Hardware_API.beans.ValueChangesTrigger;
import com.selrenor.Hardware_API.beans.VariableConfigurationBean;
import com.selrenor.Hardware_API.beans.VariableConfigurationCollectionBean;
import com.selrenor.Hardware_API.beans.VariablePreset;
import com.selrenor.Hardware_API.beans.VariablePresetCollection;
import com.selrenor.Hardware_API.beans.Weekly;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Array;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * A wizard dialog to configure a Monitor Entry.  When adding, the user first
 * selects the monitored variable; when editing, the dialog starts at the
 * frequency step.  Variables that already have monitor entries can be hidden
 * from the selection list. <p>
 *
 * Use Create to make the Dialog; the parent window is used as either a Dialog
 * or a Frame. <p>
 *
 */
public class MonitorVariableDialog
	extends CancelOpOnClose_dialog
{
//	 Version UID
	private static final long serialVersionUID = 268366438663803179L;

    private final String SELECT_VARIABLE_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.selectVariableText" );
    private final String BACK_BUTTON_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.backText" );
    private final String CANCEL_BUTTON_TEXT = ApplicationMessages.getString( "CommonText.Cancel" );
    private final String NEXT_BUTTON_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.nextText" );
    private final String FINISH_BUTTON_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.finishText" );
    private final String VARIABLE_LABEL_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.variableText" );
    private final String FREQUENCY_LABEL1_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.frequencyText" );
    private final String ACTIONS_LABEL1_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.thresholdsText" );
    private final String SECONDS_RADIO_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.secondsText" );
    private final String MINUTES_RADIO_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.minutesText" );
    private final String HOURS_RADIO_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.hoursText" );
    private final String DAILY_RADIO_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.dailyText" );
    private final String WEEKLY_RADIO_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.weeklyText" );
    private final String MONTHLY_RADIO_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.monthlyText" );

    private final String GUI_POPUP_CHECKBOX_TEXT = ApplicationMessages.getFormattedString( "MonitorVariableDialog.alertText", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name } );
    private final String SNMP_TRAP_CHECKBOX_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.trapText" );
    private final String SHUTDOWN_CHECKBOX_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.shutdownText" );
    private final String POWER_OFF_DRIVE_CHECKBOX_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.powerOffDriveText" );
    private final String EMAIL_CHECKBOX_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.emailText" );

    private final String SECONDS_EXPLAIN_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.enterSecondsText" );
    private final String MINUTES_EXPLAIN_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.enterMinutesText" );
    private final String HOURS_EXPLAIN_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.enterHoursText" );
    private final String DAILY_EXPLAIN_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.enterDayTimeText" );
    private final String DAY_WEEK_EXPLAIN_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.dayOfWeekText" );
    private final String TIME_DAY_WEEK_EXPLAIN_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.timeOfDayText" );
    private final String SCHEDULE_WEEK_EXPLAIN_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.schedWeekText" );
    private final String MONTHLY_EXPLAIN_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.chooseDayTimeText" );

    private final String EMAIL_VALIDATION_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.emailInvalidText" );
    private final String EMAIL_LABEL_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.enterEmailLabelText" );

    private static final String TRIGGER_PREAMBLE_TEXT = "The following actions will occur when the";
	public final String TRIGGER_VALUE_TYPE_TEXT = "value of ";
	public static final String TRIGGER_VALUE_EQUALS_TEXT = "equals ";
	public static final String TRIGGER_VALUE_LESS_THAN_TEXT = "is less than ";
	public static final String TRIGGER_VALUE_GREATER_THAN_TEXT = "exceeds ";
	public static final String TRIGGER_VALUE_NOT_EQUALS_TEXT = "does not equal ";
	public static final String TRIGGER_VALUE_INSIDE_INTERVAL_TEXT = "is between ";
	public static final String TRIGGER_VALUE_OUTSIDE_INTERVAL_TEXT = "is not between ";
	public static final String TRIGGER_VALUE_CHANGES_TEXT = "changes";
	public static final String TRIGGER_VALUE_AND = " and ";
	public static final String TRIGGER_ALWAYS = ApplicationMessages.getString( "MonitorVariableDialog.alwaysText" );

    public final String ACTION_APPLY_TO_ALL_TEXT = ApplicationMessages.getString( "MonitorVariableDialog.applyActionsToAllText" );

    /**
     * The index order is the day value stored in Weekly.
     */
    public static final String[] DAYS_OF_WEEK_STRINGS =
	{
		ApplicationMessages.getString( "MonitorVariableDialog.Sunday" ),
		ApplicationMessages.getString( "MonitorVariableDialog.Monday" ),
		ApplicationMessages.getString( "MonitorVariableDialog.Tuesday" ),
		ApplicationMessages.getString( "MonitorVariableDialog.Wednesday" ),
		ApplicationMessages.getString( "MonitorVariableDialog.Thursday" ),
		ApplicationMessages.getString( "MonitorVariableDialog.Friday" ),
		ApplicationMessages.getString( "MonitorVariableDialog.Saturday" )
	};
    /**
     * The index plus one is the Weekly every value, 1 to 4 weeks.
     */
    public static final String[] EVERY_WEEK_STRINGS =
	{
		ApplicationMessages.getString( "MonitorVariableDialog.everyWeek" ),
		ApplicationMessages.getString( "MonitorVariableDialog.every2Weeks" ),
		ApplicationMessages.getString( "MonitorVariableDialog.every3Weeks" ),
		ApplicationMessages.getString( "MonitorVariableDialog.every4Weeks" )
	};
    private final String[] MONTHS_OF_YEAR_STRINGS =
	{
		ApplicationMessages.getString( "MonitorVariableDialog.January" ),
		ApplicationMessages.getString( "MonitorVariableDialog.February" ),
		ApplicationMessages.getString( "MonitorVariableDialog.March" ),
		ApplicationMessages.getString( "MonitorVariableDialog.April" ),
		ApplicationMessages.getString( "MonitorVariableDialog.May" ),
		ApplicationMessages.getString( "MonitorVariableDialog.June" ),
		ApplicationMessages.getString( "MonitorVariableDialog.July" ),
		ApplicationMessages.getString( "MonitorVariableDialog.August" ),
		ApplicationMessages.getString( "MonitorVariableDialog.September" ),
		ApplicationMessages.getString( "MonitorVariableDialog.October" ),
		ApplicationMessages.getString( "MonitorVariableDialog.November" ),
		ApplicationMessages.getString( "MonitorVariableDialog.December" )
	};

	private static final int NUM_FIELD_COLUNMS = 3;

	/**
	 * Step numbers must stay consecutive, because nextStep and previousStep move by one.
	 * STEP_SAVE_SETTINGS is not a page; it is the save that follows Finish.
	 */
	private static final int STEP_SELECT_VARIABLE = 1;
	private static final int STEP_SELECT_FREQUENCY = 2;
	private static final int STEP_SELECT_ACTION_TRIGGER = 3;
	private static final int STEP_SAVE_SETTINGS = 4;

	private boolean _adding;
	private int _step;
	private int _maxSteps;

	// Master dataset for all the pages
	private VariableConfigurationCollectionBean _varCollectionBean = null;
	private VariableConfigurationBean _varConfigBean = null;
	private MonitorEntryBean _monEntry = null;

	private VariablePresetCollection _variablePresetCollection;

	// One record per row of the threshold table
	private ActionTriggerRecord[] _actionTriggerRecords = null;

	private FreqRadioButtonListener _freqListener = null;
	/**
	 * Set when the trigger table holds rows matching no preset, or holds no rows. It is cleared
	 * with the records when step 1 is shown.
	 */
	private boolean _unknownThresholds = false;

    private LhnHelpBtn jButtonUserHelp = new LhnHelpBtn( "ActiveRptAddVariable" );

    private JPanel selVariablePanel = new JPanel();
    private JPanel helpButtonPanel = new JPanel();
    private LHN_Table variableTable =
		new LHN_Table( new String[] { ApplicationMessages.getString( "MonitorVariableDialog.monitoredVarsColumn" ) }, false, null );
    private LHN_ScrollPane varListScrollPane = new LHN_ScrollPane( variableTable );
    private JLabel selVariableLabel = new JLabel( SELECT_VARIABLE_TEXT );
    private JPanel buttonsPanel = new JPanel();
    private JButton backButton = new JButton( BACK_BUTTON_TEXT );
    private JPanel frequencyPanel = new JPanel();
    private JLabel variableLabel = new JLabel();
    private LHN_Label_Highlight frequencyLabel1 = new LHN_Label_Highlight( FREQUENCY_LABEL1_TEXT );
    private JPanel actionsPanel = new JPanel();
    private JLabel actionsLabel1 = new JLabel( ACTIONS_LABEL1_TEXT );
    private JLabel emailLabel = new JLabel( EMAIL_LABEL_TEXT );
    private JRadioButton secondsRadioButton = new JRadioButton( SECONDS_RADIO_TEXT );
    private JRadioButton minutesRadioButton = new JRadioButton( MINUTES_RADIO_TEXT );
    private JRadioButton hoursRadioButton = new JRadioButton( HOURS_RADIO_TEXT );
    private JRadioButton dailyRadioButton = new JRadioButton( DAILY_RADIO_TEXT );
    private JRadioButton weeklyRadioButton = new JRadioButton( WEEKLY_RADIO_TEXT );
    private JRadioButton monthlyRadioButton = new JRadioButton( MONTHLY_RADIO_TEXT );
    private JRadioButton asyncRadioButton = new JRadioButton(ApplicationMessages.getString( "MonitorVariableDialog.asynchronous" ) );
    private ButtonGroup freqButtonGroup = new ButtonGroup();
    private JPanel verticalStrut = new JPanel();
    private IntTextField unitsTextField = new IntTextField( 3 );
    private IntTextField dailyTimeTextField = new IntTextField( 5, ':' );
    private LHN_ComboBox dayOfWeekComboBox =
		new LHN_ComboBox( DAYS_OF_WEEK_STRINGS );
    private LHN_ComboBox everyWeekComboBox =
		new LHN_ComboBox( EVERY_WEEK_STRINGS );
    private LHN_ComboBox dayOfMonthComboBox =
		new LHN_ComboBox( MONTHS_OF_YEAR_STRINGS );
    private IntTextField weeklyTimeTextField = new IntTextField( 5, ':' );
    private IntTextField monthlyEveryTextField = new IntTextField( 5, ':' );
    private LHN_ScrollPane thresholdTableScrollPane = new LHN_ScrollPane();
    private String[] columns =
	{ ApplicationMessages.getString( "MonitorVariableDialog.thresholdColumn" ),
		ApplicationMessages.getString( "MonitorVariableDialog.activeColumn" )};
    private LHN_Table thresholdTable = new LHN_Table( columns, false, null );
    private JLabel thresholdAndActionLabel1 = new JLabel();
    private JLabel thresholdAndActionLabel2 = new JLabel();
    private JLabel thresholdAndActionLabel3 = new JLabel();
    private LHN_CheckBox popupCheckBox = new LHN_CheckBox( GUI_POPUP_CHECKBOX_TEXT );
    private LHN_CheckBox trapCheckBox = new LHN_CheckBox( SNMP_TRAP_CHECKBOX_TEXT );
    private LHN_CheckBox shutdownCheckBox = new LHN_CheckBox( SHUTDOWN_CHECKBOX_TEXT );
    private LHN_CheckBox powerOffDriveCheckBox = new LHN_CheckBox( POWER_OFF_DRIVE_CHECKBOX_TEXT );
    private LHN_CheckBox emailCheckBox = new LHN_CheckBox( EMAIL_CHECKBOX_TEXT );
    private LHN_TextArea emailTextArea = new LHN_TextArea();
    private LHN_ScrollPane emailScrollPane = new LHN_ScrollPane( emailTextArea );
    /**
     * One-shot flag set by a failed save and consumed by populateActionTriggers.
     */
    private boolean emailCheckBoxSave = false;

    private JLabel frequencyExplainLabel = new JLabel();
    private JLabel frequencyTimeDayLabel = new JLabel();
    private JLabel frequencyEveryWeekLabel = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private GridBagLayout gridBagLayout5 = new GridBagLayout();
    private VariableConfigurationBean[] variableConfigurations;

	private GridBagLayout gridBagLayout6 = new GridBagLayout();

	/**
	 * Serial number used to look up the device each time one is needed.
	 */
	private String nasSn = "";
	private int _actionToApplyToAll = -1;

	private JButton cancelButton;

	private JButton nextButton;


	public static MonitorVariableDialog Create(Component parentComponent, boolean adding,
			String selectedVariableName, MonitorEntryBean preset, MonitorEntryCollectionBean existingEntries,
			String nasSn)
	{
		Window parentWindow = new GUI_Utilities()
				.getWindowForComponent(parentComponent);
		// Any window that is not a Dialog is treated as a Frame, so the component must sit inside
		// one of the two.
		if (parentWindow instanceof Dialog)
		{
			return new MonitorVariableDialog((Dialog) parentWindow, adding,
					selectedVariableName, preset, existingEntries, nasSn);
		}
		else
		{
			return new MonitorVariableDialog((Frame) parentWindow, adding,
					selectedVariableName, preset, existingEntries, nasSn);
		}
	}

	/**
	 * Creates a new MonitorVariableDialog with a multiple choice from which Monitored
	 * Variable is selected.
	 *
	 * @param parent Dialog that called this dialog.
	 * @param adding If true, starts at step 1 (select variable).  If false, step 2.
	 * @param selectedVariableName The variable whose configuration is looked up for the first step.
	 * @param preset The Monitor Entry being edited or filled in.
	 * @param existingEntries If not null, the variables of these entries are hidden from the list.
	 */
	private MonitorVariableDialog(Dialog parent, boolean adding,
			String selectedVariableName, MonitorEntryBean preset,
			MonitorEntryCollectionBean existingEntries, String nasSn)
	{
		super( parent, "" );

		init(adding, selectedVariableName, preset, existingEntries, nasSn);
	}

	/**
	 * Creates a new MonitorVariableDialog with a multiple choice from which Monitored
	 * Variable is selected.
	 *
	 * @param parent Frame that called this dialog.
	 * @param adding If true, starts at step 1 (select variable).  If false, step 2.
	 * @param selectedVariableName The variable whose configuration is looked up for the first step.
	 * @param preset The Monitor Entry being edited or filled in.
	 * @param existingEntries If not null, the variables of these entries are hidden from the list.
	 */
	private MonitorVariableDialog(Frame parent, boolean adding,
			String selectedVariableName, MonitorEntryBean preset,
			MonitorEntryCollectionBean existingEntries, String nasSn)
	{
		super( parent, "" );

		init(adding, selectedVariableName, preset, existingEntries, nasSn);
	}

	/**
	 * Shared by both constructors. It builds the first page and shows the dialog. On any failure
	 * _monEntry ends up null.
	 */
	private void init(boolean adding, String selectedVariableName,
			MonitorEntryBean preset, MonitorEntryCollectionBean existingEntries, String nasSn)
	{
		this.nasSn = nasSn;
	    _monEntry = preset;
	    _adding = adding;
        if (!_adding)
        {
            jButtonUserHelp.setHelpID("ActiveRptEditVariable");
        }

		// Get the data from the appliance
		_varCollectionBean = new VariableConfigurationCollectionBean();

		try
		{
		    CNUSDevice device = HydraDataModel.getOurDataModel()
                    .GetDeviceBySN( this.nasSn );

		    // With no device for the serial number, the dialog is neither built nor shown.
		    if ( device == null )
            {
                return;
            }

			// 4.2-capable appliances supply their own presets; older ones read a bundled file
			// chosen by version.
			if (new HardwareVersion().isHardwareVersion42Capable(device.getNsmSoftwareVersion()))
			{
				 _variablePresetCollection = device.getHDR_MonitoringDialog( this ).getPresetTriggers();
			}
			else if (new HardwareVersion().isHardwareVersion41Capable(device.getNsmSoftwareVersion()))
			{
		        // Older appliances: presets come from a bundled file
				_variablePresetCollection = new VariablePresetCollection("PresetTriggers.v4.1.xml");
			}
			else
			{
		        // Older appliances: presets come from a bundled file
				_variablePresetCollection = new VariablePresetCollection("PresetTriggers.v4.0.xml");
			}

			// jbInit must come before loadVariableConfigurations, which fills and selects rows in
			// the table set up here. calculateSteps must come before setupStep, which switches on
			// _step.
			jbInit();

			loadVariableConfigurations(existingEntries, device);

			calculateSteps(selectedVariableName);

			// Set up the first step
			setupStep(selectedVariableName, false);

			// This stuff all must be done after setupStep is called
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		}
		catch (Exception e)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, e.getMessage(), JOptionPane.WARNING_MESSAGE);

			// For an empty message the error dialog shows nothing useful, so the exception itself
			// is also written out.
			if ( (e.getMessage() == null) || (e.getMessage().trim().length() == 0) )
			{
                SCC.DisplayAndWriteException( e );
			}

	        // A failed start looks to the caller like a cancel.
	        _monEntry = null;
		}
	}

    /**
     * This must run before jbInit, which sets the text of both buttons. The two fields have no
     * initializers, so values assigned here are not overwritten when the fields are initialized.
     */
    public void childInitEnterAndEscBehavior()
    {
        cancelButton = new JButton();
        nextButton = new JButton();
        parentInitEnterAndEscBehavior( nextButton, cancelButton );
    }

	/**
	 * The number of steps depends on whether we're adding or editing
	 * a variable.  If adding a variable,
	 * select variable -> select frequency -> select action triggers.  If editing,
	 * select frequency -> select action triggers.
	 */
	private void calculateSteps(String selectedVariableName)
	{
		if (_adding)
		{
				// Adding gives 3 pages: STEP_SAVE_SETTINGS minus 1.
				_step = STEP_SELECT_VARIABLE;

				// Set the max steps
				_maxSteps = STEP_SAVE_SETTINGS - STEP_SELECT_VARIABLE;
		}
		else
		{
			// Editing gives 2 pages, starting at the frequency page.
			_step = STEP_SELECT_FREQUENCY;

			// Set the max steps
			_maxSteps = STEP_SAVE_SETTINGS - STEP_SELECT_FREQUENCY;
		}
	}

	/**
	 * An accessor that allows the caller to retrieve the successful selection of
	 * a new monitored variable object.  As such, this method must only be called in
	 * the success response and not the cancel response because otherwise it would return
	 * null.
	 *
	 * @return The populated Monitor Entry bean that was modified (edited) or added.
	 */
	public MonitorEntryBean getMonitorEntry()
	{
		// Null after cancel, window close or a failed start. Otherwise it is the same object
		// passed in as preset, updated in place.
		return _monEntry;
	}

	public int getActionToApplyToAll()
	{
		return _actionToApplyToAll;
	}

	/**
	 * GUI builder method that structure's the dialog's visual look.
	 */
	private void jbInit() throws Exception
	{
        cancelButton.setText( CANCEL_BUTTON_TEXT );
        nextButton.setText( NEXT_BUTTON_TEXT );

		// Customize here any items that need customization

		verticalStrut.setVisible(true);
		verticalStrut.setBorder(BorderFactory.createRaisedBevelBorder());
		// 2 pixels wide; the maximum height of 32767 lets it stretch over the rows it spans.
		verticalStrut.setMaximumSize(new Dimension(2, 32767));
		verticalStrut.setMinimumSize(new Dimension(2, 14));
		verticalStrut.setPreferredSize(new Dimension(2, 100));

		getContentPane().setLayout( gridBagLayout1 );
		addWindowListener(
		        new WindowCloseListener() );

		selVariablePanel.setLayout( gridBagLayout2 );
		buttonsPanel.setLayout( gridBagLayout3 );
		frequencyPanel.setLayout( gridBagLayout4 );
		actionsPanel.setLayout( gridBagLayout5 );

		thresholdAndActionLabel1.setText( ApplicationMessages.getString( "MonitorVariableDialog.noActionsText" ) );

		thresholdTable.setPreferredSize(new Dimension(200, 100));
		thresholdTableScrollPane.setPreferredSize(new Dimension(250, 100));

		emailTextArea.setMinimumSize(new Dimension(20, 15));
		emailTextArea.setPreferredSize(new Dimension(60, 40));
		emailTextArea.setColumns(25);
		emailTextArea.setLineWrap(true);
		emailTextArea.setRows(4);
		emailScrollPane.setPreferredSize(new Dimension(200, 55));

		helpButtonPanel.setLayout( gridBagLayout6 );
		helpButtonPanel.add(jButtonUserHelp,
				new GridBagConstraints( 2, 0, 1, 1, 0.0,0.0 ,
		            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
        		    new Insets( 5, 5, 5, 5 ), 0, 0 ) );

		varListScrollPane.setPreferredSize(new Dimension(175, 175));
		varListScrollPane.setMinimumSize(new Dimension(175, 175));
		varListScrollPane.setMaximumSize(new Dimension(175, 175));
		selVariablePanel.add( selVariableLabel, new GridBagConstraints( 0, 0, 3, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        selVariablePanel.add( varListScrollPane, new GridBagConstraints( 0, 1, 3, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 0, 5, 0 ), 0, 0 ) );

		// setupActionTriggerPanel re-enables only the pop-up, trap and email boxes, so these two
		// only show the state of existing actions.
		shutdownCheckBox.setEnabled(false);
		powerOffDriveCheckBox.setEnabled(false);

        buttonsPanel.add( backButton, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 0, 5, 25 ), 0, 0 ) );
        buttonsPanel.add( nextButton, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 25, 5, 25 ), 0, 0 ) );
        buttonsPanel.add( cancelButton, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 5, 25, 5, 0 ), 0, 0 ) );

		// The group makes the frequency choices exclusive. The asynchronous button is only put on
		// the panel for an Asynchronous frequency.
		freqButtonGroup.add(minutesRadioButton);
		freqButtonGroup.add(secondsRadioButton);
		freqButtonGroup.add(hoursRadioButton);
		freqButtonGroup.add(monthlyRadioButton);
		freqButtonGroup.add(weeklyRadioButton);
		freqButtonGroup.add(dailyRadioButton);
		freqButtonGroup.add(asyncRadioButton);

        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the component takes the rest of its
        // row. The same holds for the step panels added to the content pane.
        actionsPanel.add( actionsLabel1, new GridBagConstraints( 0, 0, 0, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

		// Add everything else
		thresholdTableScrollPane.getViewport().add(thresholdTable, null);

		// Single selection keeps one threshold row, and so one ActionTriggerRecord, in use at a
		// time.
		thresholdTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	    variableTable.setSortingStatus(0, 1);
		variableTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Setup the button listeners
		setupListeners();
	}

	/**
	 * Sets the return status to Cancel, which will cause the variable selected
	 * to be null.  That will let the caller determine if this was a cancel.
	 * It also closes this dialog.
	 *
	 */
    public void b_cancel_actionPerformed(ActionEvent e)
	{
		// Null is the cancel signal for getMonitorEntry.
		_monEntry = null;
		dispose();
	}

	/**
	 * Make the cancel, next and back buttons work, and hook up the table, check box
	 * and email listeners.
	 *
	 */
	private void setupListeners()
	{
		// Setup the listeners here
        cancelButton.addActionListener(
            new java.awt.event.ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    b_cancel_actionPerformed( e );
                }
            } );
        nextButton.addActionListener(
            new java.awt.event.ActionListener()
		    {
			    public void actionPerformed( ActionEvent e )
			    {
				    nextStep();
			    }
	        } );
        backButton.addActionListener(
            new java.awt.event.ActionListener()
		    {
			    public void actionPerformed( ActionEvent e )
			    {
				    previousStep();
			    }
	        } );

		thresholdTable.getSelectionModel().addListSelectionListener(new ThresholdListSelectionListener());

		ActionCheckBoxListener actionCBL = new ActionCheckBoxListener();

		popupCheckBox.addActionListener(actionCBL);
		trapCheckBox.addActionListener(actionCBL);
		shutdownCheckBox.addActionListener(actionCBL);
		powerOffDriveCheckBox.addActionListener(actionCBL);
		emailCheckBox.addActionListener(actionCBL);

		variableTable.getSelectionModel().addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged( ListSelectionEvent e )
				{
					// Next is usable only while a variable row is selected; adjusting events are
					// skipped.
					if ( !e.getValueIsAdjusting() )
					{
						if ( variableTable.getSelectedRowCount() == 0 )
						{
							nextButton.setEnabled( false );
						}
						else
						{
							nextButton.setEnabled( true );
						}
					}
				}
		 } );

		emailTextArea.getDocument().addDocumentListener(new EmailTextAreaListener());
	}

    /**
     * Adds the handler to process what happens when the appropriate freq is changed.
     *
     */
	private void addFrequencyListeners(FreqRadioButtonListener freqRadioButtonListener)
	{
		secondsRadioButton.addActionListener(freqRadioButtonListener);
		minutesRadioButton.addActionListener(freqRadioButtonListener);
		hoursRadioButton.addActionListener(freqRadioButtonListener);
		dailyRadioButton.addActionListener(freqRadioButtonListener);
		weeklyRadioButton.addActionListener(freqRadioButtonListener);
		monthlyRadioButton.addActionListener(freqRadioButtonListener);
	}

    /**
     * Removes the handler to process what happens when the appropriate freq is changed.
     *
     */
	private void removeFrequencyListeners(FreqRadioButtonListener freqRadioButtonListener)
	{
		secondsRadioButton.removeActionListener(freqRadioButtonListener);
		minutesRadioButton.removeActionListener(freqRadioButtonListener);
		hoursRadioButton.removeActionListener(freqRadioButtonListener);
		dailyRadioButton.removeActionListener(freqRadioButtonListener);
		weeklyRadioButton.removeActionListener(freqRadioButtonListener);
		monthlyRadioButton.removeActionListener(freqRadioButtonListener);
	}

	/**
	 * Sets the action's maximum frequency: 0 for value-changes triggers and power-off
	 * drive actions, otherwise 10 times a Seconds frequency, or 86400 for any other
	 * frequency.
	 *
	 */
	private void setActionMaxFrequency(ActionTriggerBean actionTrigger, Action action)
	{
		// A null frequency is not Seconds, so it falls to the 86400 case.
		Frequency frequency = _monEntry.getFrequency();
		// Value-changes triggers and power-off actions always get 0.
		if ( ((actionTrigger instanceof ValueChangesTrigger)) || (action.isPowerOffDrive()) )
		{
			action.setMaxFrequency(0);
		}
		else if (frequency instanceof Seconds)
				{
					// The limit is ten polling intervals, so checking every 30 seconds gives 300.
					action.setMaxFrequency(10 * ((Seconds) frequency).getSeconds());
				}
			else
				{
					// Max range value
					action.setMaxFrequency(86400);
				}
	}

	/**
	 * Validates the emails from the address entry box and returns the parsed list.
	 * If an address is invalid or the list is empty, the result is marked invalid and,
	 * when reallyLog is set, a message is displayed.
	 */
	private EmailParseResult parseEmails(boolean reallyLog, ActionTriggerRecord actionTriggerRecord)
	{
		String textString = emailTextArea.getText();
		// Addresses are comma-separated and trimmed. Text "A, ,B" gives two tokens, because the
		// empty one is skipped.
		StringTokenizer emailTokenizer = new StringTokenizer(textString, ",");
		Vector emailVector = new Vector();
		EmailParseResult result = new EmailParseResult();
		// This is cleared first, so a record keeps raw text only while its latest parse fails.
		actionTriggerRecord.invalidEmails = null;

		while (emailTokenizer.hasMoreTokens())
        {
            String e = emailTokenizer.nextToken().trim();

            if ( e.length() == 0 )
            {
                continue;
            }

            if ( GuiClient.isValidEmailAddress( e ) )
            {
                emailVector.addElement( e );
            }
            else
            {
                if ( reallyLog )
                {
                    new GUI_ErrorDialog().ShowErrorDlg( this,
                            EMAIL_VALIDATION_TEXT, JOptionPane.WARNING_MESSAGE );
                }

                // Parsing stops at the first invalid address. The whole raw text is kept on the
                // record so it can be shown again, and emailList holds only the addresses before
                // the bad one.
                result.valid = false;
                actionTriggerRecord.invalidEmails = textString;
                break;
            }
        }

		result.emailList = (String[]) emailVector.toArray(new String[emailVector.size()]);

		// Check for valid row in there and complain
		if ((result.emailList.length == 0) && (result.valid) )
		{
			if (reallyLog)
	        {
				String warningMessage = ApplicationMessages.getString( "MonitorVariableDialog.invalidEmailError" );

				new GUI_ErrorDialog().ShowErrorDlg( this,
	                    warningMessage, JOptionPane.WARNING_MESSAGE );
	        }
			// An empty list is invalid too, with its own message. With reallyLog false, both
			// checks stay silent.
			result.valid = false;
		}

		return result;
	}

	/**
	 * Updates the table cell that shows whether or not an action is currently
	 * configured for the given threshold row.
	 */
	private void populateActiveThresholdCell(int i)
	{
		boolean myResult = false;

		if (popupCheckBox.isSelected() || trapCheckBox.isSelected() ||
			shutdownCheckBox.isSelected() || powerOffDriveCheckBox.isSelected() ||
			emailCheckBox.isSelected())
		{
			myResult=true;
		}
        thresholdTable.getModel().setValueAt("" + (myResult ? ApplicationMessages.getString( "CommonText.Yes") : ApplicationMessages.getString( "CommonText.No") ), i, 1);
	}

	private Object getSelectedValue()
	{
		int row = variableTable.getSelectedRow();
		if (row >= 0)
	    {
	        return variableTable.getValueAt( row, 0 );
	    }
	    else
	    {
	        return null;
	    }
	}

	/**
	 * Take the current data from the selected page, validate it, and move to the
	 * next page.
	 *
	 */
	private void nextStep()
	{
		String variableName = null;

		if (_step == STEP_SELECT_VARIABLE)
		{
			// Get the variableName of the selected variable
			variableName = (String) getSelectedValue();
		}

		// Step to the next step
		_step++;

		// Depending on the current step, do a setup
		try
		{
			// Only step 1 passes a name; later steps pass null so the current configuration is
			// kept. Steps 3 and 4 may move _step back themselves when validation or saving fails.
			setupStep(variableName, false);
		}
		catch (Exception e)
		{
			new GUI_ErrorDialog().ShowErrorDlg( this,
                    ApplicationMessages.getFormattedString( "MonitorVariableDialog.cannotProceedError", new Object[] { e.getMessage() } ), JOptionPane.WARNING_MESSAGE );
		}
	}

	/**
	 * This method is the opposite of nextStep(), the handler for the back button.
	 * It moves to the previous page.
	 *
	 */
	private void previousStep()
	{
		// Step to the previous step
		_step--;

		// Depending on the current step, do a setup
		try
		{
			// Exceptions on Back are dropped.
			setupStep(null, false);
		}
		catch (Exception e)
		{}
	}

	/**
	 * Capture the list of variable configurations from our appliance.  Populate this
	 * information to the UI and retain it.  If <code>monEntryCollection</code> is passed
	 * in, the variables of those existing entries are left out of the list.  If it is
	 * null, all the variables are listed.
	 *
	 */
	private void loadVariableConfigurations(MonitorEntryCollectionBean monEntryCollection, CNUSDevice device) throws Exception
	{

		// get list from NMS Property Panels
		_varCollectionBean = device.getHDR_MonitoringDialog( this ).getMonitoringVariablesSupported();

		// With a null collection, every supported variable is listed.
		if (monEntryCollection == null)
		{
			// Save the value here
			setVariableConfigurations(
				_varCollectionBean.getVariableConfigurations() );
		}
		else
		{
			// It's up to the client of the bean (us) to filter out these monitored
			// variables
			consolidateVariableConfigurations(monEntryCollection);
		}

		// Ok, so now set up the table
		( (DefaultTableModel) variableTable.getModel() ).setRowCount(0);
		// The list is read by property name through BeanUtils. The name "variableConfigurations"
		// matches the getter and setter pair below.
		Object vars = BeanUtils.getProperty( this, "variableConfigurations" );
		if (vars == null)
		{
			// Can't continue on
			return;
		}

		for (int k = 0; k < Array.getLength( vars ); k++)
		{
			try
			{
				Object obj = Array.get( vars, k );
				String var = (String) BeanUtils.getProperty( obj, "variableName" );
				// Configurations with an empty name get no row.
				if ( var.length() > 0 )
				{
				    ( (DefaultTableModel) variableTable.getModel() ).addRow(
	                        new String[] { var } );
				}
			}
			catch (Exception e)
			{
	            // A failure on one element stops the loop; rows added so far stay in the table.
	            return;
			}
		}

		// Set the starting row selection
		if (variableTable.getRowCount() > 0)
		{
			// Selecting the first row fires the selection listener, which enables Next. With no
			// rows, nothing is selected.
			variableTable.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * This method filters out the monEntryCollection from the variableConfigurationsSaved.
	 * Result of this is set to variableConfiguration.
	 *
	 */
	private void consolidateVariableConfigurations(MonitorEntryCollectionBean monEntryCollection)
		throws Exception
	{
		VariableConfigurationBean[] variableConfigurationsSaved = _varCollectionBean.getVariableConfigurations();
		MonitorEntryBean[] monEntries = monEntryCollection.getMonitorEntries();
		boolean found;
		Vector theVector = new Vector();

		// Filter out the items that are already in the monEntries array
		int myLength = variableConfigurationsSaved.length;
		for (int i = 0; i < myLength; i++)
		{
			// Is this already in there?
			found = false;
			int aLength = monEntries.length;
			for (int j = 0; j < aLength; j++)
			{
				// Matching is by exact variable name; a configuration is dropped if any existing
				// entry names it.
				if (variableConfigurationsSaved[i].getVariableName().equals(monEntries[j].getVariableName()))
				{
					found = true;
				}
			}
			if (!found)
			{
				theVector.addElement(variableConfigurationsSaved[i]);
			}
		}

		// Thrown an exception if we end up with an empty set
		if ( theVector.size() == 0 )
		{
			// This reaches init's catch, which shows the message and leaves getMonitorEntry
			// returning null.
			throw new Exception( ApplicationMessages.getString( "MonitorVariableDialog.allVarsConfiguredError" ) );
		}

		// Make our new array
		this.variableConfigurations = new VariableConfigurationBean[ theVector.size() ];
		this.variableConfigurations = (VariableConfigurationBean[]) theVector.toArray(this.variableConfigurations);
	}

	/**
	 * Search the _varCollectionBean object for the specified variable and, if found,
	 * set the variable to _varConfigBean.
	 *
	 */
	private void findVariableConfiguration(String variableName)
	{
		VariableConfigurationBean[] varConfigs = _varCollectionBean.getVariableConfigurations();
		int length = varConfigs.length;
		for (int i = 0; i < length; i++)
		{
			// The first match wins. If none matches, _varConfigBean is left as it was, and
			// setupFrequencyPanel throws if it is still null.
			if (variableName.equals(varConfigs[i].getVariableName()))
			{
				_varConfigBean = varConfigs[i];
				break;
			}
		}
	}

	/**
	 * Unless reloading, clears the content pane and adds the help button.  If a
	 * variable name is given, its configuration becomes the active one.
	 *
	 */
	private void preSetupStep(String variableName, boolean isReload)
	{
		if (!isReload)
		{
			// Content pane rows: the help button is row 0, the step's panel is row 1 (added by
			// each step), and the buttons are row 2 (added by postSetupStep).
			getContentPane().removeAll();
		}

		// Seek the variable configuration
		if (variableName != null)
		{
			// A null name keeps the current _varConfigBean, which is how the steps after the first
			// keep their variable.
			findVariableConfiguration(variableName);
		}

		// This should always go up here
		if (!isReload)
		{
            // The help button gets added to the corner of the dialog here
            getContentPane()
                .add(helpButtonPanel,
                     new GridBagConstraints( 0, 0, 1, 1, 0.0,0.0 ,
                         GridBagConstraints.EAST, GridBagConstraints.NONE,
                         new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		}
	}

	/**
	 * Update common to all pages: unless reloading, adds the button bar, updates
	 * the title and packs the dialog.
	 *
	 */
	private void postSetupStep(boolean isReload)
	{
		// Editing skips step 1, so the title counts from one less. Editing at _step 2 shows 1 of
		// 2; adding at _step 3 shows 3 of 3.
		int realStep = _step;

		if (_adding)
		{
			// Just use _step
			realStep = _step;
		}
		else
		{
			// The variable selection step is skipped when editing
			realStep = _step - 1;
		}

		if (!isReload)
		{
			// This needs to always go at the bottom
            getContentPane().add(buttonsPanel,
                    new GridBagConstraints( 0, 2, 1, 1, 1.0,0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 5), 0, 0 ) );

			getContentPane().invalidate();
			getContentPane().validate();
			setTitle( ApplicationMessages.getFormattedString( "MonitorVariableDialog.dialogTitle", new Object[] { realStep, _maxSteps } ) );

			// Reloads skip pack, so the dialog keeps its size while a radio button or threshold
			// row changes.
			pack();
		}
	}

	/**
	 * Builds the page for the current step; each step is a state of the dialog.
	 * This method should be called when transitioning from one state to another.
	 *
	 * @param variableName The variable selected, or null if the selection is unchanged.
	 * @param isReload If true, only the existing components are updated.
	 *
	 */
	private void setupStep(String variableName, boolean isReload) throws Exception
	{
		switch (_step)
		{
			// STEP_SELECT_VARIABLE
			case STEP_SELECT_VARIABLE:
			{
                //
                // Step One
                //----------------------------------------------------------------------

				// preSetup step here
				preSetupStep(variableName, isReload);

				// Since we can't proceed unless we have data to drive, no Back button
				if (_adding)
				{
					backButton.setEnabled(false);
				}

                // Add components here
                getContentPane()
                    .add(selVariablePanel,
                         new GridBagConstraints( 0, 1, 0, 1, 1.0, 1.0
                         , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                         null != null ? null : new Insets(5, 5, 5, 5), 0, 0));

				// Reset state (this is "step 1" related info
				_actionTriggerRecords = null;
				_unknownThresholds = false;

				// postSetup step here
				postSetupStep(isReload);

				break;
			}


			// STEP_SELECT_FREQUENCY
			case STEP_SELECT_FREQUENCY:
			{
                //
                // Step Two
                //----------------------------------------------------------------------

				// preSetup step here
				preSetupStep(variableName, isReload);

				// Back button is conditionally enabled
				if (_adding)
				{
					backButton.setEnabled(true);

					// A different variable starts again from its own default frequency
					if ( (_freqListener != null) && !getSelectedValue().equals(_monEntry.getVariableName()) )
					{
						removeFrequencyListeners(_freqListener);
						_freqListener = null;
						_monEntry.setFrequency(null);
						freqButtonGroup.clearSelection();
					}
					// The entry takes its name from the table selection. findDefaultFrequency and
					// the trigger table match presets by this name, so it must be set before
					// populateFrequencyFields runs.
					_monEntry.setVariableName((String) getSelectedValue() );
				}
				else
				{
					// Editing starts on this page, so there is nothing to go back to.
					backButton.setEnabled(false);
				}

				// Populate the data but only on the first time, don't do this on reload
				if (!isReload)
				{
					// On a return visit, populateFrequencyFields only swaps the radio button
					// listener, so values already typed stay as they are.
					populateFrequencyFields();
				}

				// Next button
				nextButton.setEnabled(true);

				setupFrequencyPanel(isReload, _monEntry.getFrequency());

				// postSetup step here
				postSetupStep(isReload);

				break;
			}


			// STEP_SELECT_ACTION_TRIGGER
			case STEP_SELECT_ACTION_TRIGGER:
			{
				// Validate the frequency entries
				if (!validateFrequencyEntries())
				{
					// With an invalid frequency, step back and rebuild step 2.
					// validateFrequencyEntries has already shown the error. This check also runs
					// on every reload of step 3, so each change of threshold row re-validates the
					// frequency fields.
					_step--;
					setupStep(variableName, isReload);
					return;
				}

                //
                // Step Three
                //----------------------------------------------------------------------

				// preSetup step here
				preSetupStep(variableName, isReload);

				// The panel is rebuilt on every call, reloads included, before the records are
				// read into it.
				setupActionTriggerPanel();

				populateActionTriggers();

				// back is now enabled
				backButton.setEnabled(true);

				// Next is now "Finish"
		        nextButton.setText(FINISH_BUTTON_TEXT);

				// postSetup step here
				postSetupStep(isReload);

				break;
			}


			// STEP_SAVE_SETTINGS
			case STEP_SAVE_SETTINGS:
			{
				// Only the selected row's email text is checked here; other rows were checked when
				// the selection left them. On failure, emailCheckBoxSave keeps the email check box
				// as the user left it when step 3 is rebuilt.
				try
				{
					// Parse the emails and warn if need be
					if ((emailCheckBox.isSelected()) && (!parseEmails(true, _actionTriggerRecords[thresholdTable.getSelectedRow()]).valid))
					{
						emailCheckBoxSave = true;
						_step--;
						setupStep(variableName, isReload);
						return;
					}

					saveVariableSettings();
				}
				catch (Exception e)
				{
				    // Appliances before 9.0 get the message pretty-printed
				    CNUSDevice device = HydraDataModel.getOurDataModel()
	                    .GetDeviceBySN( nasSn );
				    String exceptionString = e.getMessage();
					try
					{
						if (!(new HardwareVersion().isHardwareVersion90Capable(device.getNsmSoftwareVersion())))
						{
				    exceptionString = BeanUtils.prettyPrint(e.getMessage());
					}
					}
					catch(Throwable t)
					{
						//Do nothing. Keep the exception string as is.
					}

					new GUI_ErrorDialog().ShowErrorDlg( this,
                            ApplicationMessages.getFormattedString( "MonitorVariableDialog.monitorSettingNotSavedError", new Object[] { exceptionString } ),
                            JOptionPane.WARNING_MESSAGE );

                    SCC.DisplayAndWriteException( e );

			        // Go back and redisplay the previous step
			        _step--;
					// After a save failure the dialog returns to step 3. The records are not
					// reset, so the user's settings are kept.
					setupStep(variableName, isReload);
                    return;
				}

				// On success the dialog closes and getMonitorEntry returns the updated entry.
				dispose();
				break;
			}
		}
	}

	/**
	 * Check on validity of the frequency entries.  Return true or false appropriately.
	 * Displays an error when it spots a problem.
	 *
	 */
	private boolean validateFrequencyEntries()
	{
		try
		{
			// The built frequency is discarded; only the validation matters here. The exception
			// message becomes the error text.
			getFrequencyEntries();
			return true;
		}
		catch (Exception e)
		{
			new GUI_ErrorDialog().ShowErrorDlg( this,
                    e.getMessage(), JOptionPane.WARNING_MESSAGE );
			return false;
		}
	}

	/**
	 * Populate the radio buttons related to the frequency for the frequency page of the
	 * wizard.
	 *
	 */
	private void setupFrequencyRadioButtons(boolean isReload, boolean frequencyEnabled, Frequency frequency)
	{
		// If nothing is selected yet, the first supported button gets selected
		boolean b_unassigned = true;
		// Buttons stack in column 0 from row 2 down, below the variable label (row 0) and the
		// frequency label (row 1).
		int startingYPos = 2;
		int frequencyTypesSupported = _varConfigBean.getFrequencyTypesSupported();

		// The asynchronous button is not part of this check.
		if (secondsRadioButton.isSelected() || minutesRadioButton.isSelected() ||
			hoursRadioButton.isSelected() || dailyRadioButton.isSelected() ||
			weeklyRadioButton.isSelected() || monthlyRadioButton.isSelected())
		{
			b_unassigned = false;
		}

		// This is for the Asynchronous (only one)
		if (frequency instanceof Asynchronous)
		{
			// An Asynchronous entry shows only its own button, selected and disabled, so its
			// frequency cannot be changed.
			if (!isReload)
			{
				frequencyPanel.add(asyncRadioButton,
						new GridBagConstraints(0, startingYPos, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
				startingYPos++;
				asyncRadioButton.setSelected(true);
				b_unassigned = false;
			}
			asyncRadioButton.setEnabled(false);
			return;
		}

		// Supported types are bit flags: 1 seconds, 2 minutes, 4 hours, 8 daily, 0x10 weekly, 0x20
		// monthly. For example, 0x0B offers seconds, minutes and daily.
		if ( (frequencyTypesSupported & 1) != 0 )
		{
			if (!isReload)
			{
				frequencyPanel.add(secondsRadioButton,
						new GridBagConstraints(0, startingYPos, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
				startingYPos++;
			}
			// When nothing is selected yet, the first supported type in this order is chosen.
			// Reloads never change the selection.
			if ((b_unassigned) && (!isReload))
			{
				secondsRadioButton.setSelected(true);
				b_unassigned = false;
			}
			secondsRadioButton.setEnabled(frequencyEnabled);
		}
		if ( (frequencyTypesSupported & 2) != 0 )
		{
			if (!isReload)
			{
				frequencyPanel.add(minutesRadioButton,
						new GridBagConstraints(0, startingYPos, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
				startingYPos++;
			}
			if ((b_unassigned) && (!isReload))
			{
				minutesRadioButton.setSelected(true);
				b_unassigned = false;
			}
			minutesRadioButton.setEnabled(frequencyEnabled);
		}
		if ( (frequencyTypesSupported & 4) != 0 )
		{
			if (!isReload)
			{
				frequencyPanel.add(hoursRadioButton,
						new GridBagConstraints(0, startingYPos, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
				startingYPos++;
			}
			if ((b_unassigned) && (!isReload))
			{
				hoursRadioButton.setSelected(true);
				b_unassigned = false;
			}
			hoursRadioButton.setEnabled(frequencyEnabled);
		}
		if ( (frequencyTypesSupported & 8) != 0 )
		{
			if (!isReload)
			{
				frequencyPanel.add(dailyRadioButton,
						new GridBagConstraints(0, startingYPos, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
				startingYPos++;
			}
			if ((b_unassigned) && (!isReload))
			{
				dailyRadioButton.setSelected(true);
				b_unassigned = false;
			}
			dailyRadioButton.setEnabled(frequencyEnabled);
		}
		if ( (frequencyTypesSupported & 0x10) != 0 )
		{
			if (!isReload)
			{
				frequencyPanel.add(weeklyRadioButton,
						new GridBagConstraints(0, startingYPos, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
				startingYPos++;
			}
			if ((b_unassigned) && (!isReload))
			{
				weeklyRadioButton.setSelected(true);
				b_unassigned = false;
			}
			weeklyRadioButton.setEnabled(frequencyEnabled);
		}
		if ( (frequencyTypesSupported & 0x20) != 0 )
		{
			if (!isReload)
			{
				frequencyPanel.add(monthlyRadioButton,
						new GridBagConstraints(0, startingYPos, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
				startingYPos++;
			}
			if ((b_unassigned) && (!isReload))
			{
				monthlyRadioButton.setSelected(true);
				b_unassigned = false;
			}
			monthlyRadioButton.setEnabled(frequencyEnabled);
		}
	}

	/**
	 * Populate the text and other fields related to the frequency on the frequency page
	 * of the wizard.
	 *
	 */
	private void setupFrequencyFields(boolean isReload, boolean frequencyEnabled, Frequency frequency)
	{
		// Fields go in columns 2 and 3; column 1 holds the vertical strut.
		if ((frequency instanceof Asynchronous) && (!isReload))
		{
			frequencyPanel.add(frequencyExplainLabel,
					new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
			frequencyExplainLabel.setText( ApplicationMessages.getString( "MonitorVariableDialog.ayncAlertText" ) );
			return;
		}

		// This is related to multiple radio buttons
		if (!isReload)
		{
			// Weekly places the explain label itself, with different text.
			if (!weeklyRadioButton.isSelected())
			{
				frequencyPanel.add(frequencyExplainLabel,
						new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.BOTH,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
			}
		}

		// Set up the subfields that belong to the selected radio button
		if (secondsRadioButton.isSelected())
		{
			if (!isReload)
			{
				// Seconds, minutes and hours share unitsTextField. The selected button decides the
				// unit when the value is read back.
				frequencyPanel.add(unitsTextField,
						new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.BOTH,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
			}
			// This is related to mult radio buttons
			frequencyExplainLabel.setText( SECONDS_EXPLAIN_TEXT );
			unitsTextField.setEnabled(frequencyEnabled);
		}
		else if (minutesRadioButton.isSelected())
		{
			if (!isReload)
			{
				frequencyPanel.add(unitsTextField,
						new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.BOTH,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
			}
			// This is related to mult radio buttons
			frequencyExplainLabel.setText( MINUTES_EXPLAIN_TEXT );
			unitsTextField.setEnabled(frequencyEnabled);
		}
		else if (hoursRadioButton.isSelected())
		{
			if (!isReload)
			{
				frequencyPanel.add(unitsTextField,
						new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.BOTH,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
			}
			// This is related to mult radio buttons
			frequencyExplainLabel.setText( HOURS_EXPLAIN_TEXT );
			unitsTextField.setEnabled(frequencyEnabled);
		}
		else if (dailyRadioButton.isSelected())
		{
			if (!isReload)
			{
				frequencyPanel.add(dailyTimeTextField,
						new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
			}
			// This is related to mult radio buttons
			frequencyExplainLabel.setText( DAILY_EXPLAIN_TEXT );
			dailyTimeTextField.setEnabled(frequencyEnabled);
		}
		else if (weeklyRadioButton.isSelected())
		{
			if (!isReload)
			{
				// This is related to mult radio buttons
				frequencyExplainLabel.setText( DAY_WEEK_EXPLAIN_TEXT );
				frequencyPanel.add(frequencyExplainLabel,
						new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.BOTH,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
				frequencyPanel.add(dayOfWeekComboBox,
						new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.BOTH,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
				// This is related to mult radio buttons
				frequencyTimeDayLabel.setText( TIME_DAY_WEEK_EXPLAIN_TEXT );
				frequencyPanel.add(frequencyTimeDayLabel,
						new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.BOTH,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
				// This is related to mult radio buttons
				weeklyTimeTextField.setColumns(8);
				frequencyPanel.add(weeklyTimeTextField,
						new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.BOTH,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
				// This is related to mult radio buttons
				frequencyEveryWeekLabel.setText( SCHEDULE_WEEK_EXPLAIN_TEXT );
				frequencyPanel.add(frequencyEveryWeekLabel,
						new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.BOTH,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
				frequencyPanel.add(everyWeekComboBox,
						new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.BOTH,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
			}

			// These are related to mult radio buttons
			dayOfWeekComboBox.setEnabled(frequencyEnabled);
			weeklyTimeTextField.setEnabled(frequencyEnabled);
			everyWeekComboBox.setEnabled(frequencyEnabled);
		}
		else if (monthlyRadioButton.isSelected())
		{
			if (!isReload)
			{
				// This is related to mult radio buttons
				frequencyPanel.add(dayOfMonthComboBox,
						new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
				frequencyPanel.add(monthlyEveryTextField,
						new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							null != null ? null : new Insets(5, 5, 5, 5), 0, 0));

				// This is related to mult radio buttons
				frequencyExplainLabel.setText( MONTHLY_EXPLAIN_TEXT );
			}

			// These are related to mult radio buttons
			dayOfMonthComboBox.setEnabled(frequencyEnabled);
			monthlyEveryTextField.setEnabled(frequencyEnabled);
		}
	}

	/**
	 * Retrieve the default frequency from the variablePresetCollection, if available.
	 * Then, use the name of monEntry Variable Name to return the correct frequency.  Be
	 * sure you have already created the monitored variable before calling this method.
	 * If a preset type is not found, return null.
	 *
	 */
	private Frequency findDefaultFrequency()
	{
		VariablePreset[] triggers = _variablePresetCollection.getPresetTriggers();
        Frequency frequency = null;
		int length = triggers.length;
		for (int i = 0; i < length; i++)
		{
			if ( triggers[i].getVariable().equals( _monEntry.getVariableName()) )
			{
				frequency = triggers[i].getFrequency();
				break;
			}
		}

		return frequency;
	}

	/**
	 * Method to set the proper frequency type and to populate the fields, if any, that
	 * relate to that frequency.  The monitor entry's frequency is used; if it has none,
	 * the preset default frequency is used.
	 *
	 */
	private void populateFrequencyFields()
	{
		Frequency frequency = _monEntry.getFrequency();
				JRadioButton defaultButton = null;

		// Before we really do anything, let's find out what the frequency is
		if (frequency == null)
		{
			frequency = findDefaultFrequency();
			_monEntry.setFrequency(frequency);
		}

		// Need to enforce that only one listener is attached to the buttons
		if (_freqListener == null)
		{
			// Figure out what to activate
			if (frequency instanceof Seconds)
			{
				int seconds = ((Seconds) frequency).getSeconds();
				// Seconds are shown in the largest unit that divides them evenly: 45 and 90 stay
				// in seconds, 300 becomes 5 minutes, and 7200 becomes 2 hours.
				if ((seconds < 60) || (seconds % 60 != 0))
				{
					unitsTextField.setText("" + seconds);
					defaultButton = secondsRadioButton;
				}
				else if (seconds % 3600 != 0)
				{
					unitsTextField.setText("" + seconds / 60);
					defaultButton = minutesRadioButton;
				}
				else
				{
					unitsTextField.setText("" + seconds / 3600);
					defaultButton = hoursRadioButton;
				}
			}
			else if (frequency instanceof Daily)
			{
				Daily daily = (Daily) frequency;
				// Minutes are not zero-padded, so 09:05 shows as 9:5. getTimeOfDay parses each
				// side as an integer, so this reads back unchanged.
				dailyTimeTextField.setText("" + daily.getTimeOfDay().getHour() + ":" + daily.getTimeOfDay().getMinutes());
				defaultButton = dailyRadioButton;
			}
			else if (frequency instanceof Weekly)
			{
				Weekly weekly = (Weekly) frequency;
				weeklyTimeTextField.setText("" + weekly.getTimeOfDay().getHour() + ":" + weekly.getTimeOfDay().getMinutes());
				// The combo index and the stored day value are the same number in both directions;
				// see getFrequencyEntries.
				dayOfWeekComboBox.setSelectedIndex(weekly.getDayOfWeek());
				// The stored every value is 1 to 4 weeks and the combo is zero-based, so every 2
				// selects index 1.
				everyWeekComboBox.setSelectedIndex(weekly.getEvery() - 1);
				defaultButton = weeklyRadioButton;
			}
			else if (frequency instanceof Asynchronous)
			{
				defaultButton = asyncRadioButton;
			}
			else
			{
				if ( PreferenceService.get().getPreferenceValueAsBoolean(
                        CmcSystemPreference.PRINT_DEBUG_INFO_KEY ) )
                {
                    System.out.println("Unknown frequency type");
                }
			}
			if (defaultButton != null)
			{
				defaultButton.setSelected(true);
			}
		}
		else
		{
			// Remove the old listener so that it isn't attached more than once
			defaultButton = _freqListener.getCurrentlySelected();
			removeFrequencyListeners(_freqListener);
		}
		// A fresh listener replaces the removed one, so the buttons never have two attached. It
		// starts from the button chosen last, or on the first pass from the stored frequency.
		_freqListener = new FreqRadioButtonListener(defaultButton);
		addFrequencyListeners(_freqListener);
	}

	/**
	 * Take the trigger bean array and figure out which action triggers have already
	 * been populated in this client.  Update the check boxes and lists to show the
	 * user this.  Displays an error when unrecognized ActionTriggerBeans are found.
	 *
	 */
	private void populateActionTriggers()
	{
		// Step 1, enable "next"
		nextButton.setEnabled( !_unknownThresholds );

		// Populate the list of thresholds -- need to set up the ActionTriggerRecord
		// list now
		populateTriggerTable();

		// Ok, pick the row
		int row = thresholdTable.getSelectionModel().getAnchorSelectionIndex();
		// With no selected threshold row, the description labels and check boxes are left as they
		// were.
		if (row == -1)
		{
			return;
		}

		ActionTriggerRecord selectedRecord = _actionTriggerRecords[row];
		// triggerIndex is the position in the entry's own trigger array, or -1 for a preset that
		// is not yet in the entry.
		int savedIndex = selectedRecord.triggerIndex;

		Action action = null;

		// Time to decide what to grab
		if (savedIndex != -1)
		{
			// Grab the action of the existing trigger
			action = _monEntry.getActionTriggers( savedIndex ).getAction();
		}
		else
		{
			// This ActionTrigger, if present, does not come with an action.  Go in
			// and put one in there.
			if (selectedRecord.actionTrigger.getAction() == null)
			{
				// A preset trigger gets an empty Action when first shown, so the check box and
				// email listeners find one on this row.
				action = new Action();

				setActionMaxFrequency(selectedRecord.actionTrigger, action);

				selectedRecord.actionTrigger.setAction(action);
			}
			else
			{
				action = selectedRecord.actionTrigger.getAction();
			}
		}

		// Now we have a selected action, let's populate the main text
		String[] textRows = generateTriggerText( _monEntry.getVariableName(), selectedRecord.actionTrigger );
		thresholdAndActionLabel1.setText( textRows[0] );
		thresholdAndActionLabel2.setText( textRows[1] );
		thresholdAndActionLabel3.setText( textRows[2] );

		// Reflect the action in the check boxes
		shutdownCheckBox.setSelected(action.isShutdown());
		powerOffDriveCheckBox.setSelected(action.isPowerOffDrive());
		popupCheckBox.setSelected(action.isUdp());
		trapCheckBox.setSelected(action.isTrap());
		// This flag is used once: after a failed save the check box keeps the user's state instead
		// of being reset from the action.
		if (emailCheckBoxSave)
		{
			emailCheckBoxSave = false;
		}
		else
		{
			emailCheckBox.setSelected(action.getEmailListSize()>0);
		}

		emailTextArea.setEnabled(emailCheckBox.isSelected());
		// Text that failed to parse is shown again as typed; otherwise the stored addresses are
		// joined. Setting the text also fires the email document listener.
		emailTextArea.setText(
                selectedRecord.invalidEmails != null ? selectedRecord.invalidEmails : generateEmailList(action));

		// Last of all the cell updates to the table
		populateActiveThresholdCell( row );
	}

	private String generateEmailList(Action action)
	{
		StringBuffer emails = new StringBuffer();
		String[] emailList = action.getEmails();
		int size = action.getEmailListSize();

		// Only the first getEmailListSize entries are used, joined as "first, second".
		for (int i = 0; i < size; i++)
		{
			if (i > 0)
			{
				emails.append(", ");
			}
			emails.append(emailList[i]);
		}

		return emails.toString();
	}

	/**
	 *  Load the trigger table for the selected variable.  The preset triggers are
	 *  listed first, using the existing trigger where one matches.  Existing triggers
	 *  that match no preset are added to the end of the table as "other" thresholds.
	 */
	private void populateTriggerTable()
	{
	    // Don't run through this block again if we've done it once.
	    if (_actionTriggerRecords != null)
        {
            return;
        }

	    // Only real reason we use the entire record is so that we can save off the
	    // string values that could not be parsed back into emails.
		ActionTriggerBean[] actionTriggers = _monEntry.getActionTriggers();
		// Records are built once per visit to step 1, which resets them. A table row number is its
		// index into _actionTriggerRecords, so rows and records must be added in the same order.
		VariablePreset[] preTrigs = _variablePresetCollection.getPresetTriggers();
		int otherCount = 0;

		Vector vector = new Vector();

		// Clear
		( (DefaultTableModel) thresholdTable.getModel()).setRowCount(0);

		int length = preTrigs.length;
		for (int i = 0; i < length; i++)
		{
			// Preset rows come first, in preset order, and only for this entry's variable.
			if ( preTrigs[i].getVariable().equals( _monEntry.getVariableName()) )
			{
				VariablePreset.PresetTrigger[] presets = preTrigs[i].getTriggers();

				int subLength = presets.length;
				for (int k = 0; k < subLength; k++)
				{
				    String[] values = new String[2];
				    int index = -1;
					values[0] = presets[k].name;
					// A preset already in the entry shows Yes and uses the entry's trigger.
					// Otherwise the row uses the preset's own trigger and shows No.
					if (findPresetInActionTriggers(presets[k], actionTriggers) != -1)
					{
						index = findPresetInActionTriggers(presets[k], actionTriggers);
					}

					values[1] = index != -1 ? ApplicationMessages.getString( "CommonText.Yes") : ApplicationMessages.getString( "CommonText.No");
					vector.addElement(new ActionTriggerRecord(index != -1 ? actionTriggers[index] : presets[k].trigger, index));

					( (DefaultTableModel) thresholdTable.getModel() ).addRow( values );
				}
			}
		}

		// Now let's add in the "leftovers"
		if (actionTriggers != null)
		{
			length = actionTriggers.length;
			for (int i = 0; i < length; i++)
			{
				// Leftovers are existing triggers that match no preset. They are labelled in turn
				// with otherCount 1, 2, and so on.
				if (!findActionTriggerInPresets(actionTriggers[i], preTrigs))
				{
				    String[] values = new String[2];
					values[0] = ApplicationMessages.getFormattedString( "MonitorVariableDialog.otherThreshold", new Object[] { ++otherCount } );

					// Existing triggers are always active
					values[1] = ApplicationMessages.getString( "CommonText.Yes");

					vector.addElement(new ActionTriggerRecord(actionTriggers[i], i));

					( (DefaultTableModel) thresholdTable.getModel() ).addRow( values );
				}
			}
		}

		// Warn when triggers were found that match no preset
		if ( otherCount > 0 )
		{
			// Leftovers block Finish: Next is disabled, and _unknownThresholds keeps it disabled
			// whenever step 3 is shown again.
			new GUI_ErrorDialog().ShowErrorDlg( this,
                    ApplicationMessages.getFormattedString( "MonitorVariableDialog.thresholdMismatchError", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name } ), JOptionPane.WARNING_MESSAGE );
			nextButton.setEnabled(false);
			_unknownThresholds = true;
		}

		// Set the action trigger array
		_actionTriggerRecords = new ActionTriggerRecord[vector.size()];
		_actionTriggerRecords = (ActionTriggerRecord[]) vector.toArray(_actionTriggerRecords);

		// Set the widths to be small but fine
		thresholdTable.getColumnModel().
			getColumn( 0 ).setPreferredWidth( 180 );
		thresholdTable.getColumnModel().
			getColumn( 1 ).setPreferredWidth( 70 );

		// Set a selection on the first row
		if ( thresholdTable.getRowCount() > 0 )
		{
			// Selecting row 0 gives populateActionTriggers and the listeners a record to work on.
			// An empty table also blocks Next.
			thresholdTable.addRowSelectionInterval( 0, 0 );
		}
		else
		{
			nextButton.setEnabled(false);
			_unknownThresholds = true;
		}
	}

	/**
	 * Searches the ActionTriggerBeans for one matching the PresetTrigger, using
	 * PresetTrigger.equals for the comparison.  Returns the index found, or -1.
	 */
	private int findPresetInActionTriggers(VariablePreset.PresetTrigger presetTrigger, ActionTriggerBean[] actionTriggers)
	{
		if (actionTriggers == null)
		{
			return -1;
		}

		int length = actionTriggers.length;
		for (int i = 0; i < length; i++)
		{
			if (presetTrigger.equals(_monEntry.getVariableName(), actionTriggers[i]))
			{
				return i;
			}
		}

		return -1;
	}

	private boolean findActionTriggerInPresets(ActionTriggerBean actionTrigger, VariablePreset[] presetTriggers)
	{
        int length = presetTriggers.length;
		for (int i = 0; i < length; i++)
		{
			if (presetTriggers[i].findTrigger(
                    _monEntry.getVariableName(), actionTrigger ) )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * This method populates the frequency panel in the GUI.  It is used for both
	 * creation and refresh.  Set to true to refresh; otherwise create the GUI
	 * components.
	 */
	private void setupFrequencyPanel(boolean isReload, Frequency frequency) throws Exception
	{
        // Reached when the variable name matched no configuration.
        if (_varConfigBean == null)
        {
            throw new Exception( ApplicationMessages.getString( "MonitorVariableDialog.loadVariableError" ) );
        }

		// When the variable's frequency cannot be changed, all controls are shown but disabled.
		boolean frequencyEnabled = _varConfigBean.isFrequencySupported();

         if (!isReload)
		{
			// Always need to start with a fresh slate, this panel gets regenerated on
			// every cycle, so remove all the stuff each time
			frequencyPanel.removeAll();

			// Dispatch out
			String nasVariableName = _varConfigBean.getVariableName();

			String vanillaActionText = "<html><nobr><b>" + VARIABLE_LABEL_TEXT + "</b>  " +
				 nasVariableName + "</nobr></html>";
			variableLabel.setText(vanillaActionText);

			frequencyPanel.add(variableLabel,
					new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
			frequencyPanel.add(frequencyLabel1,
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
		}

		// Setup the radio button panel
		setupFrequencyRadioButtons(isReload, frequencyEnabled, frequency);

		// The strut in column 1 spans six rows between the buttons and their fields. Radio buttons
		// are set up before the fields because the fields follow the selected button.
		if (!isReload)
		{
			// Put in that strut
        	frequencyPanel.add(verticalStrut,
    			new GridBagConstraints(1, 2, 1, 6, 0.0, 1.0,
        			GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
              		null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
		}

		// Setup the fields for the windows
		setupFrequencyFields(isReload, frequencyEnabled, frequency);

		if (!isReload)
		{
			frequencyPanel.revalidate();
			frequencyPanel.repaint();

			getContentPane().add(frequencyPanel,
					new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
			// Step 3 turns this button into Finish, so coming back resets the text.
			nextButton.setText(NEXT_BUTTON_TEXT);
		}
	}

	/**
	 * This method rebuilds the action trigger panel in the GUI, adding a check box
	 * for each supported action.
	 */
	private void setupActionTriggerPanel()
	{
		// Supported actions are bit flags: 1 pop-up, 2 SNMP trap, 4 shutdown, 8 email, 0x20 power
		// off. Boxes are stacked in the order checked below, so power off appears above email.
		int actionsSupported = _varConfigBean.getActionsSupported();
		// Row 5 follows the variable label (row 1) and the three description labels (rows 2 to 4).
		int rowNumber = 5;

		actionsPanel.removeAll();

		// A gridheight of 0 is GridBagConstraints.REMAINDER, so the table runs down the whole left
		// column.
		actionsPanel.add( thresholdTableScrollPane, new GridBagConstraints( 0, 0, 1, 0, 1.0, 1.0
	    		, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 5, 0, 5, 5 ), 0, 0 ) );

		// Get variable information
		String nasVariableName = _varConfigBean.getVariableName();

		String textCommand = "<html><nobr><b>" + VARIABLE_LABEL_TEXT + "</b>   " + nasVariableName + "</nobr></html>";
		actionsPanel.add(new JLabel(textCommand),
				new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
		        	GridBagConstraints.WEST, GridBagConstraints.NONE,
		        	new Insets(0, 5, 5, 5), 0, 0));

		// Description of the selected threshold
		actionsPanel.add(thresholdAndActionLabel1,
				new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
		        	GridBagConstraints.WEST, GridBagConstraints.NONE,
		        	new Insets(5, 5, 0, 5), 0, 0));
		actionsPanel.add(thresholdAndActionLabel2,
				new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
		        	GridBagConstraints.WEST, GridBagConstraints.NONE,
		        	new Insets(0, 5, 0, 5), 0, 0));
		actionsPanel.add(thresholdAndActionLabel3,
				new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
		        	GridBagConstraints.WEST, GridBagConstraints.NONE,
		        	new Insets(0, 5, 0, 5), 0, 0));

		// Only add if supported but do this after they were just removed
        if ( (actionsSupported & 1) != 0 )
		{
		    actionsPanel.add( popupCheckBox, new GridBagConstraints( 3, rowNumber++, 1, 1, 0.0, 0.0
		        , GridBagConstraints.WEST, GridBagConstraints.NONE, (null != null ? null : new Insets( 5, 5, 5, 5 ) ), 0, 0 ) );
			popupCheckBox.setEnabled(true);
		}
		if ( (actionsSupported & 2) != 0 )
		{
		    actionsPanel.add( trapCheckBox, new GridBagConstraints( 3, rowNumber++, 1, 1, 0.0, 0.0
	            , GridBagConstraints.WEST, GridBagConstraints.NONE, (null != null ? null : new Insets( 5, 5, 5, 5 ) ), 0, 0 ) );
			trapCheckBox.setEnabled(true);
		}
		if ( (actionsSupported & 4) != 0 )
		{
		    actionsPanel.add( shutdownCheckBox, new GridBagConstraints( 3, rowNumber++, 1, 1, 0.0, 0.0
	            , GridBagConstraints.WEST, GridBagConstraints.NONE, (null != null ? null : new Insets( 5, 5, 5, 5 ) ), 0, 0 ) );
		}
		if ( (actionsSupported & 0x20) != 0 )
		{
		    actionsPanel.add( powerOffDriveCheckBox, new GridBagConstraints( 3, rowNumber++, 1, 1, 0.0, 0.0
	            , GridBagConstraints.WEST, GridBagConstraints.NONE, (null != null ? null : new Insets( 5, 5, 5, 5 ) ), 0, 0 ) );
		}
		if ( (actionsSupported & 8) != 0 )
		{
		    actionsPanel.add( emailCheckBox, new GridBagConstraints( 3, rowNumber++, 1, 1, 0.0, 0.0
	            , GridBagConstraints.WEST, GridBagConstraints.NONE, (null != null ? null : new Insets( 5, 5, 5, 5 ) ), 0, 0 ) );

            Insets insets = new Insets( 5, 5, 0, 5 );
            actionsPanel.add( emailLabel, new GridBagConstraints( 3, rowNumber++, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, (insets != null ? insets : new Insets( 5, 5, 5, 5 ) ), 0, 0 ) );

		    actionsPanel.add( emailScrollPane, new GridBagConstraints( 3, rowNumber++, 1, 1, 0.0, 1.0
	            , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, (null != null ? null : new Insets( 5, 5, 5, 5 ) ), 0, 0 ) );

			emailCheckBox.setEnabled(true);
			// The text area starts disabled; populateActionTriggers enables it to match the email
			// check box.
			emailTextArea.setEnabled(false);
		}

		// Update the screen
		actionsPanel.revalidate();
		getContentPane().add(actionsPanel,
				new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH,
					null != null ? null : new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * Take the state of the UI and store it in the monitor entry: the frequency and
	 * the action triggers that have an action.
	 *
	 */
	private void saveVariableSettings() throws Exception
	{
		Vector actionTriggerBeans = new Vector();
		boolean trapWarned = false;
		boolean emailWarned = false;

		// The frequency is stored first, so an invalid entry throws before any trigger is changed.
		_monEntry.setFrequency(getFrequencyEntries());

		ActionTriggerBean[] actionTriggers;

		// Keep only the triggers that have an action
		int length = _actionTriggerRecords.length;
		for (int i = 0; i < length; i++)
		{
			// Whether these were updated or not, this code has the same behavior
			Action action = _actionTriggerRecords[i].actionTrigger.getAction();

			// A row that was never shown has no action yet; it is treated as an empty one
			if (action == null)
			{
				action = new Action();
				_actionTriggerRecords[i].actionTrigger.setAction(action);
			}

			// A trigger with no action set is dropped unless it is permanent; permanent triggers
			// are always kept.
			if ( !action.isLog() && !action.isUdp() && !action.isShutdown() &&
				 !action.isTrap() && !action.isPowerOffDrive() && ( action.getEmailListSize() <= 0 ) &&
				 !_actionTriggerRecords[i].actionTrigger.isPermanent() )
			{
				continue;
			}

			// The maximum frequency is recomputed from the frequency just stored.
			setActionMaxFrequency(_actionTriggerRecords[i].actionTrigger, action);

			actionTriggerBeans.addElement(_actionTriggerRecords[i].actionTrigger);

			// Warn once if configuring an SNMP trap while no trap is set up
			CNUSDevice device = HydraDataModel.getOurDataModel()
                .GetDeviceBySN( this.nasSn );
			if ((action.isTrap()) && (!trapWarned))
			{
				String communityTrap = device.getHDR_SnmpPanel( this ).getCommunityTrap();
				List usrs = device.getHDR_SnmpPanel( this ).getSNMPTraps();
				// Traps count as set up only with at least one trap destination and a non-empty
				// community. The warning shows at most once per save.
				if ( (usrs == null) || (usrs.size() <= 0) || (communityTrap == null) || (communityTrap.length() <= 0) )
				{
					new GUI_ErrorDialog().ShowErrorDlg( this,
                            ApplicationMessages.getString( "MonitorVariableDialog.snmpTrapNotEnabledError" ), JOptionPane.WARNING_MESSAGE );
					trapWarned = true;
				}
			}

			// Warn once if configuring emails while no SMTP server is set
			if ((action.getEmailListSize()>0) && (!emailWarned))
			{
			    Info_SMTPServer smtpServer = device.getHDR_ReportPanel_logMain( this ).getSMTPServer();
				// The email warning needs SMTP server info to exist with an empty server name, and
				// shows at most once per save.
				if ( smtpServer != null && ( smtpServer.getServer().length() <= 0 ) )
				{
					new GUI_ErrorDialog().ShowErrorDlg( this,
                            ApplicationMessages.getString( "MonitorVariableDialog.configureEmailRequiredError" ), JOptionPane.WARNING_MESSAGE );
					emailWarned = true;
				}
			}
		}

		actionTriggers = (ActionTriggerBean[]) actionTriggerBeans.toArray(new ActionTriggerBean[actionTriggerBeans.size()]);
		// The entry's triggers are replaced by the kept ones, in table order.
		_monEntry.setActionTriggers(actionTriggers);
	}

	/**
	 * This method harvests the data from the entry fields and returns a new
	 * Frequency object built from them.  Throws an exception if an entry is invalid.
	 */
	private Frequency getFrequencyEntries() throws Exception
	{
		int multiplier = 1;

		if (asyncRadioButton.isSelected())
		{
			// Asynchronous has no fields to read.
			return new Asynchronous();
		}

		if (secondsRadioButton.isSelected())
		{
			// do nothing to the multiplier
		}
		else if (minutesRadioButton.isSelected())
		{
			multiplier = 60;
		}
		else if (hoursRadioButton.isSelected())
		{
			multiplier = 3600;
		}
		else
		{
			if (dailyRadioButton.isSelected())
			{
				// Make a the DailyFrequency bean
				Daily daily = new Daily();

				daily.setTimeOfDay(getTimeOfDay(dailyTimeTextField));

				return daily;
			}
			else if (weeklyRadioButton.isSelected())
			{
				Weekly weekly = new Weekly();

				weekly.setTimeOfDay(getTimeOfDay(weeklyTimeTextField));
				weekly.setDayOfWeek(dayOfWeekComboBox.getSelectedIndex());

				// Zero-based
				weekly.setEvery(everyWeekComboBox.getSelectedIndex() + 1);
				return weekly;
			}
			else if (monthlyRadioButton.isSelected())
			{
				// Monthly frequency is not handled
			}

			// Reached for monthly, or when no button is selected.
			return null;
		}

		// It must be a seconds - derivative, so validate it.
		LHN_BaseTextField htf = unitsTextField;

		String units = ApplicationMessages.getString( "MonitorVariableDialog.seconds" );
		// min and max only fill in the error message. The check below applies the real limits, so
		// hours accept 1 to 24 and minutes 1 to 59.
		String min = "15";
		String max = "59";
		if (minutesRadioButton.isSelected())
		{
			htf = unitsTextField;
			units = ApplicationMessages.getString( "MonitorVariableDialog.minutes" );
			min = "1";
		}
		else if (hoursRadioButton.isSelected())
		{
			htf = unitsTextField;
			units = ApplicationMessages.getString( "MonitorVariableDialog.hours" );
			min = "1";
			max = "24";
		}

		int i = 0;
		try
		{
			i = Integer.parseInt( htf.getText() );
		}
		catch (NumberFormatException nfe)
		{
			throw new Exception(ApplicationMessages.getFormattedString( "MonitorVariableDialog.numberFormatError", new Object[] { units, min, max } ));
		}

		// Both limits apply: the count must be 1 to 59, and the total must be 15 to 86400 seconds.
		// So 10 seconds fails, 59 minutes (3540 s) passes and 60 minutes fails on the count. 24
		// hours is exactly 86400 and passes, while 25 hours (90000 s) fails.
		if ((i < 1) || (i > 59) || ((i*multiplier)<15) || (i*multiplier>86400))
		{
			throw new Exception(ApplicationMessages.getFormattedString( "MonitorVariableDialog.numberFormatError", new Object[] { units, min, max } ));
		}

		// We validated it, so now store it.
		Seconds seconds = new Seconds();
		// Stored in seconds, so 5 minutes becomes 300.
		seconds.setSeconds(i * multiplier);
		return seconds;
	}

	/**
	 * This method checks that the specified entry field holds a time between 00:00 and 23:59
	 * and throws an exception if not.
	 *
	 * @param ht The text field from which we'll read string input in the form HH:MM
	 * @return The time of day entered.
	 * @throws Exception Thrown if the entry fails validation
	 *
	 */
	private TimeOfDay getTimeOfDay(LHN_BaseTextField ht) throws Exception
	{
		String input = ht.getText();

		// You can only break it up on ":"
		int ix = input.indexOf(':');

		// Input is HH:MM split at the first colon, so "9:05" gives 9 and 5. Non-numeric parts
		// throw NumberFormatException.
		if (ix == -1)
		{
			throw new Exception( ApplicationMessages.getString( "MonitorVariableDialog.invalidTimeError" ) );
		}

		int hours = Integer.parseInt(input.substring(0, ix));
		int minutes = Integer.parseInt(input.substring(ix + 1));

		// "24:00" fails here; "23:59" is the latest time accepted.
		if (hours < 0 || hours > 23)
		{
			throw new Exception(ApplicationMessages.getString( "MonitorVariableDialog.hourValueError" ));
		}
		if ( (minutes < 0) || (minutes > 59) )
		{
			throw new Exception(ApplicationMessages.getString( "MonitorVariableDialog.minuteValueError" ));
		}

		return new TimeOfDay(hours, minutes);
	}

	/**
	 * Generate string to describe the trigger in terms that make sense to the user.
	 *
	 */
	private String[] generateTriggerText(String variableName, ActionTriggerBean actionTrigger)
	{
		StringBuffer myString = new StringBuffer();
		String[] textRows = new String[3];
		// Three lines: the fixed preamble, "value of" plus the variable, and the condition ending
		// in a full stop.
		textRows[0] = TRIGGER_PREAMBLE_TEXT;

		myString.append(TRIGGER_VALUE_TYPE_TEXT);
		myString.append(variableName);
		textRows[1] = myString.toString();
		myString.setLength(0);

		if (actionTrigger instanceof SingleValueTrigger)
		{
			SingleValueTrigger trigger = (SingleValueTrigger) actionTrigger;

	        // Comparison types: 0 exceeds, 1 is less than, 2 equals, 3 does not equal. Any other
	        // code adds no words before the value.
	        switch ( trigger.getComparisonType() )
	        {
	        	case 0:
	        		myString.append(TRIGGER_VALUE_GREATER_THAN_TEXT);
	            break;
				case 1:
	        		myString.append(TRIGGER_VALUE_LESS_THAN_TEXT);
	            break;
				case 2:
	        		myString.append(TRIGGER_VALUE_EQUALS_TEXT);
	            break;
				case 3:
	        		myString.append(TRIGGER_VALUE_NOT_EQUALS_TEXT);
	            break;
			}
	        // The value is lower-cased and then units are added: type 0, value "90", units "C"
	        // gives "exceeds 90 C."
	        myString.append(trigger.getValue().toLowerCase());
	        myString.append(getVariableUnits());
		}
		else if (actionTrigger instanceof IntervalValueTrigger)
		{
			IntervalValueTrigger trigger = (IntervalValueTrigger) actionTrigger;
	        if (trigger.isMatchOutsideRange())
			{
	        	myString.append(TRIGGER_VALUE_OUTSIDE_INTERVAL_TEXT);
			}
			else
			{
	        	myString.append(TRIGGER_VALUE_INSIDE_INTERVAL_TEXT);
			}

	        // With units "MB" this reads "is between 10 and 20 MB."
	        myString.append("" + trigger.getLowValue() + TRIGGER_VALUE_AND + trigger.getHighValue());
	        myString.append(getVariableUnits());
		}
		else if (actionTrigger instanceof ValueChangesTrigger)
		{
	    	myString.append(TRIGGER_VALUE_CHANGES_TEXT);
		}

		// Other trigger types leave just the full stop.
		myString.append(".");
		textRows[2] = myString.toString();

		return textRows;
	}

	/**
	 * Pull out the variable units from the variable configuration, prefixed with a
	 * space.  If the units are "-", an empty string is returned.
	 *
	 * @return A space plus the current variable units as text, or an empty string.
	 */
	public String getVariableUnits()
	{
		String units = _varConfigBean.getUnitSupported();
		// "-" marks a variable with no units.
		if (units.equals("-"))
		{
			return "";
		}
		else
		{
			return " " + units;
		}

	}

	/**
	 * Accessor for the list of variables that can be selected in this dialog.
	 *
	 * @param tmp The data set representing the available variable configurations
	 */
	public void setVariableConfigurations(
			VariableConfigurationBean[] tmp)
	{
		this.variableConfigurations = tmp;
	}

	/**
	 * Retrieve the list of variable configurations that can be selected in this dialog.
	 *
	 * @return The list of variable configurations.
	 */
	public VariableConfigurationBean[] getVariableConfigurations()
	{
		return this.variableConfigurations;
	}


	// WindowListener class
	private class WindowCloseListener extends WindowAdapter
	{
		public void windowClosing( WindowEvent e )
		{
			// Closing from the window frame counts as cancel.
			MonitorVariableDialog.this._monEntry = null;
		}
	}

	// TableListSelectionListener class
	private class ThresholdListSelectionListener implements ListSelectionListener
	{
		/**
		 * Starts at 0 to match the first row that populateTriggerTable selects.
		 */
		private int _currentSelection = 0;

		public void valueChanged( ListSelectionEvent e )
		{
			// Only the final event is handled here, as in the variable table listener.
			if ( !e.getValueIsAdjusting() )
			{
				// The records are rebuilt after step 1, so the new table starts at its first row
				if ( _actionTriggerRecords == null )
				{
					_currentSelection = 0;
					return;
				}
				// Nothing to refresh when the selected row has not moved
				if ( thresholdTable.getSelectedRow() == _currentSelection )
				{
					return;
				}
				// Validate the emails of the row being left, possibly showing an error message
				if (!parseEmails(emailCheckBox.isSelected(), _actionTriggerRecords[_currentSelection]).valid)
				{
					// Don't allow this to change in this case
					if (emailCheckBox.isSelected())
					{
						// The listener is removed while the old row is reselected, so the restore
						// does not come back through this method. In single-selection mode, adding
						// the interval replaces the selection.
						thresholdTable.getSelectionModel().removeListSelectionListener(this);
						thresholdTable.addRowSelectionInterval(_currentSelection, _currentSelection);
						thresholdTable.getSelectionModel().addListSelectionListener(this);

						return;
					}
				}

				// Refresh the page for the new selection
				try
				{
					setupStep(null, true);
				}
				catch (Exception e2)
				{}

				// Remember the new selection
				_currentSelection = thresholdTable.getSelectedRow();
			}
		}
	}

	/**
	 * Keeps the selected threshold's Action up to date with the email addresses
	 * whenever the email text area changes.
	 *
	 */
	private class EmailTextAreaListener implements DocumentListener
	{
		public void changedUpdate(DocumentEvent e)
		{
			updateEmailList();
		}

		public void removeUpdate(DocumentEvent e)
		{
			updateEmailList();
		}

		public void insertUpdate(DocumentEvent e)
		{
			updateEmailList();
		}

		private void updateEmailList()
		{
			// The anchor index is the row being edited. It is -1 only when no row was ever
			// selected.
			int row = thresholdTable.getSelectionModel().getAnchorSelectionIndex();

			if ( row == -1 )
			{
				return;
			}

			EmailParseResult emailParseResult = parseEmails(false, _actionTriggerRecords[row]);
			// While the text is invalid, the action keeps its last good list. The raw text is
			// already on the record for redisplay.
			if ( !emailParseResult.valid )
			{
				return;
			}

			String[] stringEmails = emailParseResult.emailList;

			// Stash all that in an action
			Action myAction = _actionTriggerRecords[row].actionTrigger.getAction();

			// A row whose trigger has no action gets one here, the same way as in
			// populateActionTriggers.
			if (myAction == null)
			{
				myAction = new Action();

				setActionMaxFrequency(_actionTriggerRecords[row].actionTrigger, myAction);

				_actionTriggerRecords[row].actionTrigger.setAction(myAction);
			}

			myAction.setEmails(stringEmails);
		}

	}


	/**
	 * Refreshes the frequency page when a different frequency radio button is chosen
	 * and remembers the button last chosen.
	 */
	private class FreqRadioButtonListener implements ActionListener
	{
		private JRadioButton _current;

		public FreqRadioButtonListener( JRadioButton tmp)
		{
			// Starts with the button chosen from the stored frequency; populateFrequencyFields
			// reads it back on later visits.
			_current = tmp;
		}

		public void actionPerformed( ActionEvent e )
		{
			// Remember the button that was chosen
			_current = (JRadioButton) e.getSource();

            // Refresh the page for the selected frequency
			try
			{
				// A reload changes only texts and enabled states; errors are dropped.
				setupStep(null, true);
			}
			catch (Exception e2) {}
		}

		public JRadioButton getCurrentlySelected()
		{
			return _current;
		}
	}

	/**
	 * Rebuilds the selected threshold's Action from the action check boxes.
	 */
	private class ActionCheckBoxListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			int row = thresholdTable.getSelectionModel().getAnchorSelectionIndex();

			if ( row == -1 )
			{
				return;
			}

			populateActiveThresholdCell(row);

			// A new Action replaces the row's old one. Settings with no check box here, such as
			// the log flag, are not copied over.
			Action newAction = new Action();
			newAction.setUdp(popupCheckBox.isSelected());
			newAction.setTrap(trapCheckBox.isSelected());
			newAction.setShutdown(shutdownCheckBox.isSelected());
			newAction.setPowerOffDrive(powerOffDriveCheckBox.isSelected());

			if (emailCheckBox.isSelected())
			{
				// Parse quietly, so that a string of warning messages doesn't hit the user at once
				EmailParseResult parseResult = parseEmails(false, _actionTriggerRecords[row]);

				// Emails are parsed quietly. If the text is invalid, only the addresses before the
				// first bad one are kept.
				newAction.setEmails(parseResult.emailList);
			}

			// The maximum frequency follows the same rule as for any new action.
			setActionMaxFrequency(_actionTriggerRecords[row].actionTrigger, newAction);

			emailTextArea.setEnabled(emailCheckBox.isSelected());

			_actionTriggerRecords[row].actionTrigger.setAction(newAction);
		}
	}


	/**
	 * One row of the threshold table: the ActionTriggerBean, the index of the
	 * monitor entry's trigger it came from (-1 if it comes from a preset only),
	 * and the email text that could not be parsed, if any.
	 *
	 */
	private class ActionTriggerRecord
	{
		public ActionTriggerBean actionTrigger;
		public int triggerIndex;
		/**
		 * Raw email text kept after a failed parse; null otherwise.
		 */
		public String invalidEmails = null;
		public ActionTriggerRecord(ActionTriggerBean actionTrigger, int index)
		{
			this.actionTrigger = actionTrigger;
			triggerIndex = index;
		}
	}


	/**
	 * The result of parsing the email text: the array of valid emails found and
	 * whether the text was valid.  The text is invalid if an address is invalid or
	 * if no address was entered.
	 *
	 */
	private class EmailParseResult
	{
		public String[] emailList = null;
		/**
		 * parseEmails only ever clears this flag.
		 */
		public boolean valid = true;
	}
}
