/*
 * Lets the user edit the performance monitoring interval, as an amount plus a seconds or minutes
 * unit, and choose local or GMT time display, starting from the values held in a PerfDataModel.
 * create picks the Frame or Dialog constructor from the parent's window, and init builds the
 * components, lays them out, centers the dialog and shows it. Apply pushes the current choices to
 * the PerformanceDashboard given as parent and keeps the dialog open. OK applies nothing: it
 * records okPressed and closes, and the choices stay readable through the getters. While open, the
 * dialog listens for default time zone changes to keep the local-time label current, and dispose
 * unregisters it.
 */
package com.selrenor.scc.performance;

import com.selrenor.Hardware_API.Utilities.TimeZoneChangeListener;
import com.selrenor.Hardware_API.Utilities.TimeZoneEvent;
import com.selrenor.Hardware_API.Utilities.TimeZoneUtilities;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

//----------------------------------------------------------------------------------------------------------------
public class EditTimePropertiesDialog extends CancelOpOnClose_dialog implements TimeZoneChangeListener {

    private static final long serialVersionUID = -5885402645152260928L;

    private static final String   str_TITLE                     =
            ApplicationMessages.getString(
                    "EditTimePropertiesDialog.editMonitoringInterval");
    private static final String   str_EDIT_TIME_PROPERTIES      =
            ApplicationMessages.getString(
                    "EditTimePropertiesDialog.editTimeProperties");
    private        JLabel lblEditInstruct                 = new JLabel(str_EDIT_TIME_PROPERTIES);

    private static final String                str_SAMPLE_EVERY            =
            ApplicationMessages.getString(
                    "EditTimePropertiesDialog.sampleEvery");
    private        LHN_Label_Highlight         _lblSampleEvery             =
                                                       new LHN_Label_Highlight(str_SAMPLE_EVERY);
    private        JSpinner                    _spnInterval;
    /**
     * Built in initIntervalSpinner and shared by the getters, the Apply handler and the units
     * combo listener, which moves its minimum when the unit changes.
     */
    private        SpinnerNumberModel          _intervalSpinnerModel;
    /**
     * Holds the seconds and minutes strings; its selection is the unit paired with the spinner
     * amount wherever an interval is built.
     */
    private        LHN_ComboBox                jCombo_IntervalUnits        =
                                                       new LHN_ComboBox();

    
    private static final String                str_TIME_SOURCE             =
            ApplicationMessages.getString(
                    "EditTimePropertiesDialog.timeSource");
    private        LHN_Label_Highlight         _lblTimeSource              =
                                                       new LHN_Label_Highlight(str_TIME_SOURCE);
    private static final String                str_LOCAL_TIME              =
            ApplicationMessages.getString(
                    "EditTimePropertiesDialog.local");
    private static final String                str_GMT_TIME                =
            ApplicationMessages.getString(
                    "EditTimePropertiesDialog.gmtTime");
    /**
     * Once initTimeRadioButtons groups the two buttons, exactly one is selected; the local
     * button's text is later rewritten to include the default time zone label.
     */
    protected      JRadioButton                _rb_LocalTime               =
                                                       new JRadioButton(str_LOCAL_TIME);
    protected      JRadioButton                _rb_GmtTime                 =
                                                       new JRadioButton(str_GMT_TIME);

    private ButtonGroup                _buttonGroupTime            = new ButtonGroup();

    private static final String                str_APPLY                   =
            ApplicationMessages.getString("CommonText.Apply");
    private        JButton                     _btnApply                   =
                                                       new JButton(str_APPLY);

    /**
     * Receives Apply; create obtains it by casting the parent component.
     */
    private PerformanceDashboard _dashboard;

    /**
     * Set only by the OK handler, so Cancel leaves it false.
     */
    private boolean    okPressed = false;
    /**
     * Source of the initial interval, unit and time format; only read while the components are
     * built.
     */
    private PerfDataModel _dataModel;

    /**
     * Not initialized at declaration and assigned only in childInitEnterAndEscBehavior; jbInit
     * places and wires both buttons, so they must exist before init runs.
     */
    private JButton btnOK;
    private JButton btnCancel;

    //----------------------------------------------------------------

    public static EditTimePropertiesDialog create(Component parent, PerfDataModel dataModel) {

        EditTimePropertiesDialog dlg = null;

        GUI_Utilities gutil = new GUI_Utilities();

        // The owner window decides which superclass constructor applies; anything that is not a
        // Dialog is cast to Frame.
        Window win = gutil.getWindowForComponent(parent);
        if(win instanceof Dialog) {
            // The parent component itself must be a PerformanceDashboard, because Apply sends its
            // settings there.
            dlg = new EditTimePropertiesDialog( (Dialog)win, (PerformanceDashboard)parent, dataModel );
        }
        else {
            dlg = new EditTimePropertiesDialog( (Frame)win, (PerformanceDashboard)parent, dataModel );
        }

        return( dlg );
    }

    /**
     * Constructor<br>
     */
    //----------------------------------------------------------------------------------------------------------------
    private EditTimePropertiesDialog( Frame parent, PerformanceDashboard dashboard, PerfDataModel dataModel ) {
        super(parent, str_TITLE );
        _dashboard = dashboard;
        _dataModel = dataModel;
        // Fields are set before init because building reads _dataModel and the Apply handler uses
        // _dashboard.
        init();
    }

    /**
     * Constructor<br>
     */
    //----------------------------------------------------------------------------------------------------------------
    private EditTimePropertiesDialog( Dialog parent, PerformanceDashboard dashboard, PerfDataModel dataModel ) {
        super(parent, str_TITLE );
        _dashboard = dashboard;
        _dataModel = dataModel;
        init();
    }

    /**
     *
     * @return - Returns interval in seconds
     */
    public int getIntervalSecs() {

        // Amount and unit are read live from the components, so the result reflects current edits
        // even if Apply was never pressed.
        int intervalAmount  = _intervalSpinnerModel.getNumber().intValue();
        String   intervalUnits = (String) jCombo_IntervalUnits.getSelectedItem();

        // The unit conversion is left to PerformanceInterval, keyed by the combo's display string.
        int secondsTotal = PerformanceInterval.getIntervalSeconds( intervalAmount, intervalUnits );

        return( secondsTotal );
    }

    public PerformanceInterval getTimeInterval() {

        // Same inputs as getIntervalSecs, but kept as amount and unit rather than a total.
        int intervalAmount  = _intervalSpinnerModel.getNumber().intValue();
        String   intervalUnits = (String) jCombo_IntervalUnits.getSelectedItem();

        PerformanceInterval interval = new PerformanceInterval( intervalAmount, intervalUnits );

        return( interval );
    }

    public boolean isGmtDateFormat() {
        // The group's only other member is the local button, so false means local time.
        return ( _rb_GmtTime.isSelected());
    }

    /**
     * do operations that require this to be realized
     */
    //----------------------------------------------------------------------------------------------------------------
    private void init() {

        // Any exception while building disposes the dialog and is rethrown, so create does not
        // return an incomplete dialog. An out-of-range stored interval in the spinner model ends
        // up here.
        try {
            jbInit();
            // pack comes before centering so the center is computed from the final size, and the
            // dialog is shown only once it is complete.
            pack();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        }
        catch (Exception e) {
            e.printStackTrace();
            dispose();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Component initialization.
     */
    //----------------------------------------------------------------------------------------------------------------
    private void jbInit() {
        // A five-column grid: column 0 holds labels and OK, columns 1 to 3 hold the controls and
        // Apply, and column 4 holds Cancel.
        this.setLayout(new GridBagLayout());

        initIntervalSpinner();
        initIntervalUnitsCombo();
        initTimeRadioButtons();

        // Row 0: the instruction spans all five columns.
        this.getContentPane().add(lblEditInstruct, new GridBagConstraints(0, 0, 5, 1,    1.0, 0.0  ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        // Row 1: label, amount spinner and unit combo side by side.
        this.getContentPane().add(_lblSampleEvery, new GridBagConstraints(0, 1, 1, 1,    0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(_spnInterval,    new GridBagConstraints(1, 1, 1, 1,    0.0, 0.0  ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 5, 5), 0, 0));
        this.getContentPane().add(jCombo_IntervalUnits,     new GridBagConstraints(2, 1, 1, 1,    0.0, 0.0  ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 5, 5), 0, 1));

        this.getContentPane().add(_lblTimeSource,  new GridBagConstraints(0, 2, 1, 1,    0.0, 0.0  ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Rows 2 and 3: the two radio buttons stacked in columns 1 to 4, beside the time source
        // label.
        this.getContentPane().add(_rb_LocalTime,  new GridBagConstraints(1, 2, 4, 1,    1.0, 0.0  ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 5), 0, 0));
        this.getContentPane().add(_rb_GmtTime,  new GridBagConstraints(1, 3, 4, 1,    1.0, 0.0  ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

        // Row 4 gets weighty 1.0, so extra height goes above the buttons and keeps them at the
        // bottom.
        this.getContentPane().add( btnOK,               new GridBagConstraints(0, 4, 1, 1,    0.0, 1.0  ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));

        this.getContentPane().add(_btnApply,       new GridBagConstraints(1, 4, 3, 1,    1.0, 1.0  ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add( btnCancel,       new GridBagConstraints(4, 4, 1, 1,    0.0, 1.0  ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));



        btnOK.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Settings are not applied here; the flag only reports OK to whoever inspects
                // getOkPressed.
                okPressed = true;
                dispose();
            }
        });


        _btnApply.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Apply builds the interval the same way getTimeInterval does, so what is applied
                // matches what the getters report.
                int intervalAmount  = _intervalSpinnerModel.getNumber().intValue();
                String   intervalUnits = (String) jCombo_IntervalUnits.getSelectedItem();

                PerformanceInterval interval = new PerformanceInterval( intervalAmount, intervalUnits );

                boolean bGmtDateFormat         = _rb_GmtTime.isSelected();

                _dashboard.applyTime( interval, bGmtDateFormat );
                _dashboard.refreshView();

                // It stays disabled until a spinner, combo or radio button listener enables it
                // again.
                _btnApply.setEnabled(false);
            }
        });
        // This runs after the init methods, whose setup, including the direct
        // radioButton_actionPerformed call, enables Apply; disabling here opens the dialog with
        // Apply off until the user edits something.
        _btnApply.setEnabled(false);

        btnCancel.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Closes without setting okPressed; anything already sent with Apply stays
                // applied.
                dispose();
            }
        });
    }

    //----------------------------------------------------------------
    private void initIntervalSpinner() {

        PerformanceInterval monitoringInterval = _dataModel.getMonitoringInterval();
        // The stored amount seeds the spinner, and the stored unit type picks its minimum.
        int initialInterval = monitoringInterval.getIntervalNumber();

        Integer value     = new Integer(initialInterval);
        Integer min       = new Integer(PerformanceDataModel.MININUM_SECONDS_INTERVAL);
        // Seconds use the data model's minimum seconds interval; any other unit allows down to 1.
        if ( !monitoringInterval.getIntervalType().equals( PerformanceInterval.IntervalType.SECONDS ))
            min       = new Integer(1);

        // Both units share an upper bound of 60 with step 1.
        Integer max       = new Integer(60);
        Integer step      = new Integer(1);

        _intervalSpinnerModel = new SpinnerNumberModel( value, min, max, step );

        _spnInterval = new JSpinner( _intervalSpinnerModel );

        // A SpinnerNumberModel gives the spinner a NumberEditor, which makes this cast hold.
        JSpinner.NumberEditor editor = (JSpinner.NumberEditor)_spnInterval.getEditor();

        //  customize format of number in spinner

        JFormattedTextField tf = editor.getTextField();

        NumberFormatter formatter =
                (NumberFormatter)tf.getFormatter();
        // Typing inserts rather than overwrites.
        formatter.setOverwriteMode(false);
        // Keystrokes that would make the text unparseable or out of range are refused.
        formatter.setAllowsInvalid(false);
        // Each valid keystroke commits, so the change listener fires while typing and not only on
        // focus loss.
        formatter.setCommitsOnValidEdit(true);

        // Any change to the amount, typed or stepped, enables Apply.
        _spnInterval.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                _btnApply.setEnabled( true );
            }
        });
    }

    /**
     * initialize
     */
    //----------------------------------------------------------------------------------------------------------------
    private void initIntervalUnitsCombo() {

        //  set values of combo boxes to indicate previous interval

        jCombo_IntervalUnits.addItem( PerformanceInterval.str_SECONDS);
        jCombo_IntervalUnits.addItem( PerformanceInterval.str_MINUTES);
        // The stored unit is selected before the listener is added, so this initial selection does
        // not enable Apply.
        jCombo_IntervalUnits.setSelectedItem( _dataModel.getMonitoringInterval().getTypeString());
        jCombo_IntervalUnits.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                String selected = (String) jCombo_IntervalUnits.getSelectedItem();

                //  adjust minimum if units is set in seconds

                if ( selected.equals(PerformanceInterval.str_SECONDS )) {

                    // Raising the minimum does not move the current value, so the value is checked
                    // by hand next.
                    _intervalSpinnerModel.setMinimum(new Integer(PerformanceDataModel.MININUM_SECONDS_INTERVAL));

                    // For example, with 1 minute chosen and the seconds minimum above 1, switching
                    // to seconds sees 1 below the minimum and resets the amount to 5.
                    int current = _intervalSpinnerModel.getNumber().intValue();

                    //  Adjust current value if it is lower than minimum required

                    if ( current < PerformanceDataModel.MININUM_SECONDS_INTERVAL ) {
                        //  set initial seconds interval to 5 seconds if user selects units
                        _intervalSpinnerModel.setValue(new Integer(5));
                    }
                }
                else {
                    //  adjust minimum if units is set in minutes
                    _intervalSpinnerModel.setMinimum(new Integer(1));
                }

                // This runs for either unit, so every unit change enables Apply.
                _btnApply.setEnabled( true );
            }
        });
    }

    /**
     * initialize
     */
    //----------------------------------------------------------------------------------------------------------------
    private void initTimeRadioButtons() {
        //  update time zone label when default time zome change event is detected
        TimeZoneUtilities.getInstance().addDefaultTimeZoneChangeListener(this);

        // The label is set before display and is then kept in step by timeZoneChanged.
        setTimeRadioButtonText();

        _buttonGroupTime.add( _rb_LocalTime);
        _buttonGroupTime.add( _rb_GmtTime);

        // Selection is made before the listeners are added, so it does not itself enable Apply.
        if ( _dataModel.isGmtDateFormat()) {
            _rb_GmtTime.setSelected(true);
        }
        else {
            _rb_LocalTime.setSelected(true);
        }


        _rb_LocalTime.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                radioButton_actionPerformed();
            }
        });
        _rb_GmtTime.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                radioButton_actionPerformed();
            }
        });
        // This enables Apply, but jbInit disables it again after all init methods have run.
        radioButton_actionPerformed();
    }

    //---------------------------------------------------------------
    private void radioButton_actionPerformed() {
        // Both radio buttons route here, so a time source change only marks the dialog as having
        // unapplied edits.
        _btnApply.setEnabled(true);
    }

    //----------------------------------------------------------------------------------------------------------------
    public boolean getOkPressed() {
        // True only if OK closed the dialog.
        return( okPressed );
    }

    @Override
    public void childInitEnterAndEscBehavior() {

        //  these button references are here for call to super.parentInitEnterAndEscBehavior below

        btnOK = new JButton( ApplicationMessages.getString(      "CommonText.OK"      ));
        btnCancel = new JButton( ApplicationMessages.getString(  "CommonText.Cancel"  ));

        // btnOK and btnCancel exist only after this call, and jbInit relies on that when it lays
        // them out.
        super.parentInitEnterAndEscBehavior( btnOK, btnCancel );
    }

    /**
     * TimeZoneChangeListener interface.
     */
    //------------------------------------------------------------------------------------
    public void timeZoneChanged(TimeZoneEvent e) {
        // Keeps the local-time label matching the new default zone while the dialog is open.
        setTimeRadioButtonText();
    }

    //------------------------------------------------------------------------------------
    @Override
    public void dispose() {
        // OK, Cancel and a failed build all close the dialog here, so it stops listening for
        // time zone changes as it goes.
        TimeZoneUtilities.getInstance().removeDefaultTimeZoneChangeListener(this);
        super.dispose();
    }

    //------------------------------------------------------------------------------------
    private void setTimeRadioButtonText() {
        TimeZone defaultTimeZone = TimeZone.getDefault();
        // The local button reads the localized local-time text followed by the zone label that
        // PerformanceGraph builds for the current default zone.
        String timezoneLabel = str_LOCAL_TIME + PerformanceGraph.getTimeZoneLabel( defaultTimeZone );
        _rb_LocalTime.setText( timezoneLabel);
    }
}
