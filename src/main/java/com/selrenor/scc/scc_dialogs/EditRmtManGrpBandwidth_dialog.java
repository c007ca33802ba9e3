/*
 * Shows a window for picking a remote-copy bandwidth and returns the choice as a BandwidthResult
 * holding a byte count and an apply-to-associated-group flag. The static Show method picks a
 * Dialog or Frame parent for the caller, and the private constructor stores the inputs, builds the
 * layout, pre-selects controls from the current value and then shows the window. Bandwidth moves
 * between units only through UnitConversion: bytes are turned into Kb to find a preset when the
 * window opens, and the preset or custom value is turned back into bytes on OK. The caller reads
 * the result field after the constructor returns; only the OK handler replaces it, so Cancel,
 * closing the window or a failed setup leave its initial null bandwidth.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.IntTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * The two bandwidth arrays are parallel, so index i of the label array names the rate at index i
 * of the value array; adding a preset means adding to both at the same position.
 */
public class EditRmtManGrpBandwidth_dialog extends CancelOpOnClose_dialog  {
    
    private static final long serialVersionUID = -3082326055502302509L;
    /**
     * Holds the preset labels; its selected index is used directly as an index into
     * long_BANDWIDTH_VALUES.
     */
    private LHN_ComboBox jComboBox_DefaultBandwidth = new LHN_ComboBox();
    /**
     * Preset labels shown in the default combo, in the same order as long_BANDWIDTH_VALUES.
     */
    public static final String[] str_BANDWIDTH_ITEMS =  {
        ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.fractionT1_1over6"), //  1/6 T1
        ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.fractionT1_1over2"), //  1/2 T1
        ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.T1"), // T1
        ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.bondedT1_2"), //  Bonded T1 (2)
        ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.bondedT1_4"), //  Bonded T1 (4)
        ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.ethernet"), // Ethernet
        ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.T3"),  // T3
        ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.fastEthernet"),  // Fast Ethernet
        ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.OC3"),  // OC3
        ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.OC12"), // OC12
        ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.gigaEthernet"), // GigaEthernet
    };
    
    // Values in Kb/sec, matching str_BANDWIDTH_ITEMS; 1 K is taken as 1024 here
    public static final long long_BANDWIDTH_VALUES[] = { 
        256, //  1/6 T1
        768, //  1/2 T1
        (long) (1.544 * 1024),  // T1
        3162, //  Bonded T1 (2)
        (long) (6.176 * 1024), //  Bonded T1 (4)
        10 * 1024,  // Ethernet
        (long) (44.736 * 1024), // T3
        100*1024, // Fast Ethernet
        (long) (155 * 1024), // OC3
        (long) (622 * 1024),  // OC12
        1024*1024 // GigaEthernet
    };

    private LHN_Label_Highlight jLabel_Message = new LHN_Label_Highlight();
    private JLabel lblNote = new JLabel();
    /**
     * Free-form custom rate, read in the units chosen in jComboBox_customUnits.
     */
    private IntTextField jTextField_customBandwidth = new IntTextField(15, '.');
    private LHN_ComboBox jComboBox_customUnits = new LHN_ComboBox();
    private JRadioButton jRadioButton_defaults = new JRadioButton();
    private JRadioButton jRadioButton_custom = new JRadioButton();
    private ButtonGroup buttonGroup_bandwidth = new ButtonGroup();
    private JButton btn_CalcFractionalBandwidth = new JButton();
    private LHN_CheckBox applyAssocMG_checkBox = new LHN_CheckBox();
    
    /**
     * Holds the incoming bandwidth in bytes; OK overwrites it with the new byte value and Cancel
     * sets it to null.
     */
    private Long _inBandWidth = null;  // output argument
    private boolean _applyToAssocMG = true;  // output argument
    /**
     * When false, the apply-to-associated checkbox is disabled and cleared in jbInit.
     */
    private boolean _loggedInRemote = true; // input argument
    /**
     * Compared with _inBandWidth to decide whether the checkbox starts checked.
     */
    private Long _inAssociatedBandwidth = null;  // input argument
    /**
     * The two group names fill the note label only when both are non-null and non-empty.
     */
    private String _inPrimaryManagementGroupName = null;
    private String _inRemoteManagementGroupName = null;
    
    // result returned when the dialog is cancelled
    private BandwidthResult result = new BandwidthResult(_inBandWidth, _applyToAssocMG);
    
    /**
     * Assigned in each constructor right after super(), so it exists before jbInit adds it to the
     * layout.
     */
    private LhnHelpBtn jButtonHelp;
    
    /**
     * 
     * @param callerComponent
     * @param title
     * @param inCurBandwidthInput
     * @param inAssociatedBandwidth
     * @param inPrimaryManagementGroupName
     * @param inRemoteManagementGroupName
     * @param inLoggedInRemote
     * @return BandwidthResult
     */
    public static BandwidthResult Show_EditRmtManGrpBandwidth_dialog(Component callerComponent, String title, Long inCurBandwidthInput, 
                                                                 Long inAssociatedBandwidth, String inPrimaryManagementGroupName, 
                                                                 String inRemoteManagementGroupName, boolean inLoggedInRemote) {
        // The parent type decides which private constructor runs; any parent that is not a Dialog
        // is cast to Frame.
        Window parentWindow = new GUI_Utilities().getWindowForComponent(callerComponent);
        if (parentWindow instanceof Dialog) {
            return new EditRmtManGrpBandwidth_dialog((Dialog)parentWindow, title, inCurBandwidthInput, inAssociatedBandwidth, inPrimaryManagementGroupName,
                    inRemoteManagementGroupName, inLoggedInRemote).result;
        } else {
            return new EditRmtManGrpBandwidth_dialog((Frame)parentWindow, title, inCurBandwidthInput, inAssociatedBandwidth, inPrimaryManagementGroupName, 
                    inRemoteManagementGroupName, inLoggedInRemote).result;
        }
    }
    /**
     * 
     * @param title
     * @param inCurBandwidthInput current bandwidth for the current remote group
     * @param inAssociatedBandwidth bandwidth of the associated group
     * @param inPrimaryManagementGroupName
     * @param inRemoteManagementGroupName
     * @param inLoggedInRemote if false, the apply-to-associated checkbox is disabled
     */
    private EditRmtManGrpBandwidth_dialog(Dialog dialog, String title, Long inCurBandwidthInput, 
                                          Long inAssociatedBandwidth, String inPrimaryManagementGroupName, 
                                          String inRemoteManagementGroupName, boolean inLoggedInRemote) {
        // The help button is created here, after super(), and before initAll, because jbInit
        // places it in the grid.
        super(dialog, title);
        jButtonHelp = new LhnHelpBtn("RemoteCopySetBandwidth");
        initAll(inCurBandwidthInput, inLoggedInRemote, inAssociatedBandwidth,
                inPrimaryManagementGroupName, inRemoteManagementGroupName);
                
    }
    
    
    /**
     * 
     * @param title
     * @param inCurBandwidthInput
     * @param inAssociatedBandwidth
     * @param inPrimaryManagementGroupName
     * @param inRemoteManagementGroupName
     * @param inLoggedinRemote
     */
    private EditRmtManGrpBandwidth_dialog(Frame frame, String title, Long inCurBandwidthInput, 
            Long inAssociatedBandwidth, String inPrimaryManagementGroupName, 
            String inRemoteManagementGroupName, boolean inLoggedinRemote) {
        super(frame, title);
        jButtonHelp = new LhnHelpBtn("RemoteCopySetBandwidth");
        initAll(inCurBandwidthInput, inLoggedinRemote, inAssociatedBandwidth, 
                inPrimaryManagementGroupName, inRemoteManagementGroupName);
    }
    
    /**
     * jbInit dereferences both buttons, and this class assigns them only in
     * childInitEnterAndEscBehavior, so that method has to run before initAll. They have no
     * initializers, so a value assigned while the superclass constructor runs is not reset
     * afterwards.
     */
    private JButton jButton_Cancel;
    private JButton jButton_OK;
    /**
     * Creates OK and Cancel and passes them to the parent class, which links them to the Enter and
     * Escape keys.
     */
    @Override
    public void childInitEnterAndEscBehavior() {
        // these buttons must be created before the APIs below are called
        jButton_Cancel = new JButton();
        jButton_OK = new JButton();
        parentInitEnterAndEscBehavior(jButton_OK, jButton_Cancel);
    }
    
    /**
     * Copies the inputs into fields before jbInit, because jbInit and initBandwidth read those
     * fields rather than parameters.
     */
    private void initAll(Long inCurBandwidthInput, boolean inLoggedInRemote,
            Long inAssociatedBandwidth, String inPrimaryManagementGroupName, String inRemoteManagementGroupName) {
                try {
                    _inBandWidth = inCurBandwidthInput;
                    _loggedInRemote = inLoggedInRemote;
                    _inAssociatedBandwidth = inAssociatedBandwidth;
                    _inPrimaryManagementGroupName = inPrimaryManagementGroupName;
                    _inRemoteManagementGroupName = inRemoteManagementGroupName;

                    // Builds and lays out every control and pre-selects the bandwidth; pack() then
                    // sizes the window to that layout.
                    jbInit();
                    this.pack();

                    // Display Dialog
                    CenterFrame.CenterThisComponent(this);
                    // The window is shown from inside the constructor, so the values collected on
                    // OK are stored in the result field before the caller reads it.
                    this.setVisible(true);
                    
                } catch(Exception e) {
                    // Any setup failure is reported here and the window is not shown; the caller
                    // then receives the initial result.
                    SCC.DisplayAndWriteException(e);
                }
    }
    
    // Component initialization
    private void jbInit() throws Exception  {

        this.jLabel_Message.setText(ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.remoteBandwidthLabelText"));
        // With either group name missing or empty, a generic note is shown; otherwise both names
        // are filled into the formatted note.
        if (_inPrimaryManagementGroupName == null || _inPrimaryManagementGroupName.isEmpty() 
         || _inRemoteManagementGroupName  == null || _inRemoteManagementGroupName.isEmpty()) {
            this.lblNote.setText(ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.noteLabelText"));
        } else {
            this.lblNote.setText(ApplicationMessages.getFormattedString("EditRmtManGrpBandwidth_dialog.noteLabelFormat",
                    new Object[]{_inPrimaryManagementGroupName, _inRemoteManagementGroupName} ));
        }
        // Puts the caret in the custom bandwidth field when the window first opens.
        this.addWindowListener(new WindowAdapter() {   
            public void windowOpened(WindowEvent e) { jTextField_customBandwidth.requestFocus(); }
          });

        jButton_Cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
        jButton_Cancel.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e)
          {
            b_cancel_actionPerformed(e);
          }
        });
        jButton_OK.setText(ApplicationMessages.getString("CommonText.OK"));
        jButton_OK.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e)
          {
            jButton_OK_actionPerformed(e);
          }
        });
        
        this.getContentPane().setLayout( new GridBagLayout() );
        jRadioButton_defaults.setText(ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.Defaults"));
        jRadioButton_custom.setText(ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.Custom"));
        jRadioButton_defaults.setFont( LhnLookAndFeel.getBold_11() );
        jRadioButton_custom.setFont( LhnLookAndFeel.getBold_11() );
        jRadioButton_defaults.addActionListener(new BandwidthRadio_ActionListener());
        jRadioButton_custom.addActionListener(new BandwidthRadio_ActionListener());
        buttonGroup_bandwidth.add( jRadioButton_defaults );
        buttonGroup_bandwidth.add( jRadioButton_custom );
        setupBandwidthMenu();
        jTextField_customBandwidth.setColumns(10);
        btn_CalcFractionalBandwidth.setText(ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.calcCustomBandwidth"));
        
        // The checkbox starts checked only when the remote side is logged in and both bandwidths
        // are equal by value (Long.equals). A null associated bandwidth leaves it unchecked.
        if ( !_loggedInRemote ) {
            // disable and uncheck the applyAssocMG checkbox
            applyAssocMG_checkBox.setEnabled(false);
            applyAssocMG_checkBox.setSelected(false);
        } else if ((_inAssociatedBandwidth != null) && _inAssociatedBandwidth.equals(_inBandWidth)) {
            // checked if both cur-bandwidth & associated bandwidth are same
            applyAssocMG_checkBox.setSelected(true);
        } else {
            applyAssocMG_checkBox.setSelected(false);
        }
        applyAssocMG_checkBox.setText(ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.applyAssocMGText"));
        
        this.getContentPane().add( jLabel_Message,
        new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add( lblNote,
               new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0,
                   GridBagConstraints.WEST, GridBagConstraints.NONE, 
                   new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add( jButtonHelp,
                                   new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
                                          new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add( jRadioButton_defaults,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 25, 5, 5), 0, 0));
        this.getContentPane().add( jComboBox_DefaultBandwidth,
        new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(5, 5, 5, 10), 0, 0));
        this.getContentPane().add( jRadioButton_custom,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 25, 5, 5), 0, 0));
        this.getContentPane().add( jTextField_customBandwidth,
                       new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                           new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add( jComboBox_customUnits,
                       new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE, 
                           new Insets(5, 5, 5, 10), 0, 0));
        this.getContentPane().add( btn_CalcFractionalBandwidth,
                       new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE, 
                           new Insets(5, 4, 5, 5), 0, 0));
        this.getContentPane().add( applyAssocMG_checkBox, // checkbox
                       new GridBagConstraints(0, 5, 4, 1, 1.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE, 
                           new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add( jButton_OK,
                       new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0,
                           GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, 
                           new Insets(5, 4, 5, 5), 0, 0));
        this.getContentPane().add( jButton_Cancel,
                 new GridBagConstraints(2, 6, 2, 1, 0.0, 1.0,
                 GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, 
                 new Insets(5, 5, 5, 4), 0, 0));
        
        // Runs after every control has been added, because it switches radio buttons and enables
        // or disables the custom controls.
        initBandwidth();
        
        btn_CalcFractionalBandwidth.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                calcFractionalBandwidth_ActionPerformed();
            }
        });
    }
          
    /**
     * Fills the custom field from the fractional-bandwidth calculator; a return of -1 leaves the
     * field and units as they were.
     */
    private void calcFractionalBandwidth_ActionPerformed() {
        long calcBandwidth = CalcFractionalBandwidth_dialog.Show_CalcFractionalBandwidth_dialog(this);
        if (calcBandwidth != -1) {
            jTextField_customBandwidth.setText(""+calcBandwidth);
            // The calculator's value is treated as Kb/sec, so the units combo is set to match.
            jComboBox_customUnits.setSelectedItem(UnitConversion.UNITS.Kb + "/sec");
        }
    }
    
    
    /**
     * The units combo gets three entries in the order Kb, Mb, Gb; getCustomUnits relies on that
     * order.
     */
    private void setupBandwidthMenu()
    {
        for(int i = 0; i < str_BANDWIDTH_ITEMS.length; i++) {
            jComboBox_DefaultBandwidth.addItem(str_BANDWIDTH_ITEMS[i]);
        }
        // T1 (index 2) is the starting preset; initBandwidth may then select a different one.
        jComboBox_DefaultBandwidth.setSelectedItem(str_BANDWIDTH_ITEMS[2]);
        
        jComboBox_customUnits.addItem(UnitConversion.UNITS.Kb + "/sec");
        jComboBox_customUnits.addItem(UnitConversion.UNITS.Mb + "/sec");
        jComboBox_customUnits.addItem(UnitConversion.UNITS.Gb + "/sec");
    }
    
    /**
     * Converts the stored byte count to Kb and looks for an exact preset match; without one the
     * dialog opens in custom mode with the converted value in the text field.
     */
    private void initBandwidth()
    {
        UnitConversion unitConv = new UnitConversion();
        LengthUnitCombo bandwidth = unitConv.fromBytesToLargestUnits(_inBandWidth, UnitConversion.UNITS.Kb);
        int item_Index = getBandwidthKb(bandwidth.getValueDouble());
        // For example, a rate of exactly 1581 Kb matches the T1 entry, (long)(1.544 * 1024) =
        // 1581, and selects preset index 2; 1582 Kb matches nothing and opens custom mode.
        if (item_Index == -1) {
            jRadioButton_custom.setSelected(true);
            enableCustomBandwidth(true);
            jTextField_customBandwidth.setText(bandwidth.toString());
        } else {
            jRadioButton_defaults.setSelected(true);
            jComboBox_DefaultBandwidth.setSelectedIndex(item_Index);
            enableCustomBandwidth(false);
        }
        // Units always start at Kb/sec, whichever mode was chosen above.
        jComboBox_customUnits.setSelectedItem(UnitConversion.UNITS.Kb + "/sec");
    }
    
    /**
     * Linear search for a preset whose Kb value exactly equals the argument; returns its index, or
     * -1 when none does.
     */
    public static int getBandwidthKb(double initBandwidth)
    {
        int index = -1;
        for(int i = 0; i < long_BANDWIDTH_VALUES.length; i++) {
            // Exact double comparison, so fractional Kb values never match. Presets built from
            // decimals are truncated: 6.176 * 1024 = 6324.224 is stored as 6324, and 44.736 * 1024
            // = 45809.664 as 45809.
            if (initBandwidth == long_BANDWIDTH_VALUES[i]) {
                index = i;
                break;
            }
        }
        return index;
    }
    
    /**
     * Converts the chosen rate to bytes, stores it with the checkbox state in a new result and
     * closes the window. A custom value that cannot be parsed shows a warning and keeps the window
     * open.
     */
    private void jButton_OK_actionPerformed(ActionEvent e)
    {
        try {
            double bandwidth_value = 0.0;
            UnitConversion.UNITS bandwidth_units = UnitConversion.UNITS.Kb;
            // In custom mode the number and units come from the text field and units combo;
            // otherwise the preset's value is used, and it is always in Kb.
            if ( jRadioButton_custom.isSelected() ) {
                bandwidth_value = parseCustomBandwidth();
                bandwidth_units = getCustomUnits();
            } else {
                int item_Index = jComboBox_DefaultBandwidth.getSelectedIndex();
                bandwidth_value = long_BANDWIDTH_VALUES[item_Index];
            }
            LengthUnitCombo bandwidth = new LengthUnitCombo(bandwidth_value, bandwidth_units);
            UnitConversion unitConv = new UnitConversion();
            double temp_double = unitConv.fromLargestUnitsToBytes(bandwidth, true);
            // The cast truncates any fractional byte count toward zero.
            _inBandWidth = new Long((long) temp_double); // Converts the bandwidth into bytes
            _applyToAssocMG = applyAssocMG_checkBox.isSelected();
            // This is the only place the result is replaced, so the caller sees the new bandwidth
            // only after OK.
            result = new BandwidthResult(_inBandWidth, _applyToAssocMG);
            this.dispose();
        } catch( BandwidthParseException ex ) {
            new GUI_ErrorDialog().ShowErrorDlg(this,
                    ApplicationMessages.getString("EditRmtManGrpBandwidth_dialog.decimalNumRequiredError"),
                    JOptionPane.WARNING_MESSAGE);
            jTextField_customBandwidth.requestFocus();
        }    
    }
    
    /**
     * Maps the units combo index to a unit in the order added by setupBandwidthMenu (0 Kb, 1 Mb, 2
     * Gb); any other index, including -1 for no selection, keeps the MB starting value.
     */
    private UnitConversion.UNITS getCustomUnits()
    {
        int item_Index = jComboBox_customUnits.getSelectedIndex();
        UnitConversion.UNITS new_unit = UnitConversion.UNITS.MB;
        switch (item_Index) {
        case 0:
            new_unit  = UnitConversion.UNITS.Kb;
            break;
        case 1:
            new_unit = UnitConversion.UNITS.Mb;
            break;
        case 2:
            new_unit = UnitConversion.UNITS.Gb;
            break;
        case 3:
            new_unit = UnitConversion.UNITS.Gb;
            break;
        }
        
        return new_unit;
    }
    
    /**
     * Parses the custom field with the user's locale, so the decimal separator follows that
     * locale. Any parse failure, including an empty field, becomes a BandwidthParseException.
     */
    private double parseCustomBandwidth() throws BandwidthParseException
    {
        double temp_double = 0;
        try {
            NumberFormat number_format = NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale());
            // NumberFormat.parse reads only the leading number, so trailing text is ignored:
            // "12abc" gives 12.
            Number parsed_number = number_format.parse(jTextField_customBandwidth.getText());
            temp_double = parsed_number.doubleValue();
        } catch (Exception ex) {
            throw new BandwidthParseException();
        }

        return temp_double; 
    }

    
    /**
     * Inner class holding the returned values; getBandwidthValue is null when the user cancelled.
     */
    public class BandwidthResult {
        Long bandwidthValue;
        boolean applyToAssocMG;
        public BandwidthResult(Long bandwidthValue, boolean applyToAssocMG) {
            this.bandwidthValue = bandwidthValue;
            this.applyToAssocMG = applyToAssocMG;
        }
        
        public Long getBandwidthValue() {
            return this.bandwidthValue;
        }
        
        /**
         * Returns true if the Apply To AssocMG Checkbox is selected.
         * @return
         */
        public boolean getApplyToAssocMG() {
            return this.applyToAssocMG;
        }
    }
    
    /**
     * Nulls the stored bandwidth and closes the window without touching the result field, so the
     * caller keeps the initial result.
     */
    public void b_cancel_actionPerformed(ActionEvent e) {
        _inBandWidth = null;
        dispose();
    }
    
    /**
     * The preset combo and the custom controls are always enabled opposite each other, including
     * the calculator button.
     */
    private void enableCustomBandwidth(boolean enable)
    {
        jComboBox_DefaultBandwidth.setEnabled(!enable);
        jTextField_customBandwidth.setEnabled(enable);
        jComboBox_customUnits.setEnabled(enable);
        btn_CalcFractionalBandwidth.setEnabled(enable);
    }
    
      /**
       * Both radio buttons share this listener; the ButtonGroup lets only one be selected, and the
       * selected one decides which controls are enabled.
       */
      class BandwidthRadio_ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            if ( jRadioButton_defaults.isSelected() ) {
                enableCustomBandwidth(false);
            } else if ( jRadioButton_custom.isSelected() ) {
                enableCustomBandwidth(true);
            }
        }

    }
}
