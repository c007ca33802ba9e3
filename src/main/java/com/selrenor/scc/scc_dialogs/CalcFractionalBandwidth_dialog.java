/*
 * Shows a dialog where the user picks a link speed from a combo box and a whole percentage from 0
 * to 100 in a spinner, then computes that percentage of the speed as a long. The static Show
 * method builds the dialog against the window holding the given component, and the constructor
 * runs init, which lays out the controls, wires the listeners, computes a first value and shows
 * the dialog. Each combo, spinner or focus change recomputes the shared _fractionalBandwidth field
 * and its label. OK recomputes once more before closing, while Cancel and a failed calculation
 * leave lng_INVALID_BANDWIDTH.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CalcFractionalBandwidth_dialog extends CancelOpOnClose_dialog  
{
    private static final long serialVersionUID = 1745490125026863045L;

	private LhnHelpBtn                      jButtonHelp                     = new LhnHelpBtn("RemoteCopyCalculateCustomBandwidth");
    private JPanel                          pnl_MainPanel                   = new JPanel();
    private LHN_Label_Highlight             lbl_Heading                     = new LHN_Label_Highlight();
    private JLabel                          lbl_Instructions1               = new JLabel();
    private LHN_ComboBox                    combo_DefaultBandwidths         = new LHN_ComboBox();
    private JLabel                          lbl_Times                       = new JLabel();
    private JSpinner                        spn_Percentage                  = new JSpinner();
    /**
     * Stays null until setupPercentageSpinner creates it, which getPossibleText checks before it
     * reads the text field.
     */
    private JSpinner.NumberEditor           percentEditor                   = null;
    private JTextField                      percentTextField                = null;
    private JLabel                          lbl_PercentEquals               = new JLabel();
    private JLabel                          lbl_FractionalBandwidthValue    = new JLabel();
    private JLabel                          lbl_Instructions2               = new JLabel();
    /**
     * Assigned only in childInitEnterAndEscBehavior; with no field initializer, a value stored
     * there before this class's field initializers run is not overwritten.
     */
    private JButton                         jButton_Cancel;
    private JButton                         jButton_OK;
    
    /**
     * The spinner starts at 95 percent and is bounded to 0..100 inclusive; NumberKeyListener
     * reuses the same bounds to reject keystrokes.
     */
    private static final int                int_INITIAL_VALUE               = 95;
    private static final int                int_MIN_VALUE                   = 0;
    private static final int                int_MAX_VALUE                   = 100;

    /**
     * Returned to callers when the user cancels or when no value could be computed.
     */
    public static final long                lng_INVALID_BANDWIDTH            = -1;
    
    /**
     * Holds the latest computed value and is overwritten on every recalculation, so Cancel has to
     * reset it explicitly.
     */
    private long                            _fractionalBandwidth            = lng_INVALID_BANDWIDTH;
    
    public static long Show_CalcFractionalBandwidth_dialog(Component parent)
    {
        String strTitle = ApplicationMessages.getString("CalcFractionalBandwidth_dialog.calculateBandwidthTitle");
        GUI_Utilities gu = new GUI_Utilities();
        // The owner window picks the constructor, so the new dialog is owned by either a Dialog or
        // a Frame; any Window that is not a Dialog is cast to Frame.
        Window frame = gu.getWindowForComponent(parent);
        
        if (frame instanceof Dialog)
        {
            // The result is read as soon as the constructor returns, which already includes init's
            // setVisible call, so it is whatever the dialog left in _fractionalBandwidth by then.
            return (new CalcFractionalBandwidth_dialog((Dialog)frame, strTitle)).getFractionalBandwidth();
        }
        else
        {
            return (new CalcFractionalBandwidth_dialog((Frame)frame, strTitle)).getFractionalBandwidth();
        }
    }
    
    public long getFractionalBandwidth()
    {
        return _fractionalBandwidth;
    }
    
    private CalcFractionalBandwidth_dialog(Dialog parent, String strTitle)
    {
        super(parent, strTitle);
        
        init();
    }
    
    private CalcFractionalBandwidth_dialog(Frame parent, String strTitle)
    {
        super(parent, strTitle);
        
        init();
    }

    /**
     * Setup errors are reported through SCC.DisplayAndWriteException instead of propagating, so a
     * failed setup still yields a constructed dialog whose result may still be
     * lng_INVALID_BANDWIDTH.
     */
    private void init()
    {
        try
        {
            jbInit();
            
            setSize(650, 250);
            
            CenterFrame.CenterThisComponent(this);
            
            setVisible(true);
        }
        catch (Exception ex)
        {
            SCC.DisplayAndWriteException(ex);
        }
    }
    
    /**
     * Order matters: the combo and spinner are filled before setupListeners attaches their change
     * listeners, so the initial selection fires no recalculation, and the explicit call at the end
     * computes the first value for 95 percent and the preselected speed.
     */
    private void jbInit() throws Exception
    {
        pnl_MainPanel.setLayout(new GridBagLayout());
        
        lbl_Heading.setText(ApplicationMessages.getString("CalcFractionalBandwidth_dialog.calculateBandwidthSpeed"));
        
        String  strInstructions = ApplicationMessages.getHtmlString("CalcFractionalBandwidth_dialog.selectSpeedAndPercent");
        
        lbl_Instructions1.setText(strInstructions);
          
        setupBandwidthMenu();

        lbl_Times.setText(ApplicationMessages.getString("CalcFractionalBandwidth_dialog.times"));

        setupPercentageSpinner();

        lbl_PercentEquals.setText(ApplicationMessages.getString("CalcFractionalBandwidth_dialog.percentEquals"));
        lbl_FractionalBandwidthValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
        strInstructions = ApplicationMessages.getHtmlString("CalcFractionalBandwidth_dialog.instructionsText2");
        lbl_Instructions2.setText(strInstructions);
        
        jButton_Cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
        jButton_OK.setText(ApplicationMessages.getString("CommonText.OK"));

        // Five-column grid: row 0 holds the heading and help button, row 1 the instructions, row 2
        // reads as combo × spinner % = result, row 3 more instructions, row 4 OK at the left and
        // Cancel at the right. The weighty of 1.0 on row 4 pushes the buttons to the bottom.
        pnl_MainPanel.add(lbl_Heading,               new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        pnl_MainPanel.add(jButtonHelp,                       new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnl_MainPanel.add(lbl_Instructions1,         new GridBagConstraints(0, 1, 5, 1, 1.0, 0.0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        pnl_MainPanel.add(combo_DefaultBandwidths,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        pnl_MainPanel.add(lbl_Times,                 new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        pnl_MainPanel.add(spn_Percentage,            new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
        pnl_MainPanel.add(lbl_PercentEquals,         new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        pnl_MainPanel.add(lbl_FractionalBandwidthValue, new GridBagConstraints(4, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,  GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        pnl_MainPanel.add(lbl_Instructions2,    new GridBagConstraints(0, 3, 5, 1, 1.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        pnl_MainPanel.add(jButton_OK,         new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHWEST,  GridBagConstraints.NONE,       new Insets(5, 4, 5, 5), 0, 0));
        pnl_MainPanel.add(jButton_Cancel,         new GridBagConstraints(4, 4, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(pnl_MainPanel);

        setupListeners();
        
        calculateFractionalBandwidth();
    }

    /**
     * Each control that can change the inputs funnels into calculateFractionalBandwidth, so the
     * label and _fractionalBandwidth update live while the dialog is open.
     */
    private void setupListeners()
    {
        combo_DefaultBandwidths.addActionListener
        (
            new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    calculateFractionalBandwidth();
                }
            }
        );
        spn_Percentage.addChangeListener
        (
            new ChangeListener()
            {
                public void stateChanged(ChangeEvent changeEvent)
                {
                    calculateFractionalBandwidth();
                }
            }
        );
        spn_Percentage.addChangeListener
        (
            new ChangeListener()
            {
                public void stateChanged(ChangeEvent changeEvent)
                {
                    calculateFractionalBandwidth();
                }
            }
        );
        jButton_Cancel.addActionListener
        (
            new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    jButton_Cancel_actionPerformed(event);
                }
            }
        );
        jButton_OK.addActionListener
        (
            new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    jButton_OK_actionPerformed(event);
                }
            }
        );
    }

    /**
     * Items are added in str_BANDWIDTH_ITEMS order, so a combo index is also an index into
     * long_BANDWIDTH_VALUES; calculateFractionalBandwidth depends on that pairing.
     */
    private void setupBandwidthMenu()
    {
        for (int i = 0; i < EditRmtManGrpBandwidth_dialog.str_BANDWIDTH_ITEMS.length; i++)
        {
            combo_DefaultBandwidths.addItem(EditRmtManGrpBandwidth_dialog.str_BANDWIDTH_ITEMS[i]);
        }

        // Preselects the third entry (index 2) as the default speed.
        combo_DefaultBandwidths.setSelectedItem(EditRmtManGrpBandwidth_dialog.str_BANDWIDTH_ITEMS[2]);

        combo_DefaultBandwidths.addFocusListener
        (
            new FocusListener()
            {
                public void focusLost(FocusEvent e)
                {
                    calculateFractionalBandwidth();
                }
                public void focusGained(FocusEvent e)
                {
                    calculateFractionalBandwidth();
                }
            }
        );
    }

    private void setupPercentageSpinner()
    {
        // Built from int arguments (initial 95, min 0, max 100, step 1), which matches the Integer
        // cast in calculateFractionalBandwidth.
        SpinnerModel spnModel = new SpinnerNumberModel(int_INITIAL_VALUE, int_MIN_VALUE, int_MAX_VALUE, 1);
        
        spn_Percentage.setModel(spnModel);
        
        percentEditor = new JSpinner.NumberEditor(spn_Percentage);
        
        // Uses the application's current locale for the editor's digit and separator symbols, and
        // zero fraction digits keeps the display to whole percentages.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(UserLocale.getInstance().getCurrentLocale());
        
        percentEditor.getFormat().setDecimalFormatSymbols(symbols);
        percentEditor.getFormat().setMaximumFractionDigits(0);
        
        percentTextField = percentEditor.getTextField();
        
        // Filters keystrokes so that only digits keeping the text within 0..100 reach the field.
        percentTextField.addKeyListener(new NumberKeyListener()); 
        
        percentTextField.setText(new Integer(int_INITIAL_VALUE).toString());
        percentTextField.setEditable(true);
        
        percentTextField.addFocusListener
        (
            new FocusListener()
            {
                public void focusLost(FocusEvent e)
                {
                    calculateFractionalBandwidth();
                }
                public void focusGained(FocusEvent e)
                {
                    calculateFractionalBandwidth();
                }
            }
        );
        // Installs the customised editor whose format, key listener and focus listener were set up
        // above.
        spn_Percentage.setEditor(percentEditor);
    }

    /**
     * Looks up the selected speed, multiplies it by the spinner percentage over 100.0 and
     * truncates to long; for example, 1,000,000 at 95 percent gives 1000000 * 0.95 = 950000. The
     * result is shown through LengthUnitCombo in Kb units with "/sec" appended.
     */
    private void calculateFractionalBandwidth()
    {
        try
        {
            int intIndex = combo_DefaultBandwidths.getSelectedIndex();
            
            long bandwidth = EditRmtManGrpBandwidth_dialog.long_BANDWIDTH_VALUES[intIndex];
            
            SpinnerModel spnModel = spn_Percentage.getModel();
            
            // A model that is not a number model is handled like a parse failure, so the catch
            // below sets the sentinel and shows the not-applicable text.
            if (!(spnModel instanceof SpinnerNumberModel))
            {
                throw new NumberFormatException();
            }
            
            // Dividing by 100.0 keeps the step in floating point; with integer division by 100,
            // every percentage below 100 would give 0.
            _fractionalBandwidth = (long)(bandwidth * (((Integer)(((SpinnerNumberModel)spnModel).getValue())).intValue() / 100.0));
            
            LengthUnitCombo    luc = new LengthUnitCombo(_fractionalBandwidth, UnitConversion.UNITS.Kb);
            lbl_FractionalBandwidthValue.setText(luc.toString() + "/sec");
        }
        catch (NumberFormatException nfe)
        {
            // Leaves the sentinel so callers can tell that no valid value exists.
            _fractionalBandwidth = lng_INVALID_BANDWIDTH;
            lbl_FractionalBandwidthValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
        }
    }

    /**
     * Vets each typed character against the text it would produce and consumes the event to block
     * it.
     */
    public class NumberKeyListener extends KeyAdapter
    {
        public void keyTyped(KeyEvent e)
        {
            processKey(e);
        }

        private void processKey(KeyEvent event)
        {
            char c = event.getKeyChar();

            // Non-digits are consumed here, yet the range check below still runs and may consume
            // again; a second consume has no further effect.
            if ((Character.isDigit(c)         == false))
            {
                event.consume();
            }

            // Builds the text the field would hold if this key were accepted: with "10" and the
            // caret at the end, typing '0' gives "100", which passes, while '1' gives "101", which
            // is blocked as above 100.
            String possibleText = getPossibleText(c);

            try
            {
                // Parsed with the same locale as the editor's symbols, so the digit rules match
                // what the field displays.
                Number tempInt = NumberFormat.getIntegerInstance(UserLocale.getInstance().getCurrentLocale()).parse(possibleText);

                if ((tempInt.intValue() < int_MIN_VALUE) || (tempInt.intValue() > int_MAX_VALUE))
                {
                    event.consume();
                }
            }
            catch (ParseException exc)
            {
                event.consume();
            }
        }

        /**
         * Returns null when no editor or text field exists yet; otherwise it applies the key to
         * the current text, selection and caret.
         */
        private String getPossibleText(char c)
        {
            if (percentEditor == null || (percentEditor != null && percentEditor.getTextField() == null))
            {
                return null;
            }

            JTextField textField = percentEditor.getTextField();

            String selectedText = textField.getSelectedText();
            int selStart = textField.getSelectionStart();
            int selEnd   = textField.getSelectionEnd();
            int caret    = textField.getCaretPosition();
            String stringText;

            if (selectedText != null) // Text was selected, so it's replaced by the new character.
            {
                if (c == KeyEvent.VK_BACK_SPACE || c == KeyEvent.VK_DELETE)
                {
                    stringText = (textField.getText().substring(0, selStart) + textField.getText().substring(selEnd));
                }
                else
                {
                    stringText = (textField.getText().substring(0, selStart) + c + textField.getText().substring(selEnd));
                }
            }
            else // Text was not selected, but the key to delete or backspace may have been pressed.
            {
                if (c == KeyEvent.VK_BACK_SPACE) // Backspace.
                {
                    // Clamps the cut point at 0: with "95" and the caret at 1 this yields "" + "5"
                    // = "5", and with the caret at 0 it leaves "95" unchanged.
                    stringText = (textField.getText().substring(0, ((caret - 1) > 0) ? (caret - 1) : 0) + textField.getText().substring(caret));
                }
                else if (c == KeyEvent.VK_DELETE) // delete key pressed.
                {
                    // Clamps to the text length, so delete at the end leaves the text unchanged;
                    // for example "95" with the caret at 2 stays "95", while the caret at 1 gives
                    // "9".
                    stringText = (textField.getText().substring(0, caret) + textField.getText().substring(((caret + 1) < textField.getText().length()) ? (caret + 1) : textField.getText().length()));
                }
                else // Neither Backspace or Delete was pressed, so the new character is inserted at the caret.
                {
                    stringText = (textField.getText().substring(0, caret) + c + textField.getText().substring(caret));
                }
            }

            return stringText;
        }
    }
    
    /**
     * Resets the result before closing, because each recalculation while the dialog was open
     * overwrote it; exceptions during close are ignored.
     */
    private void jButton_Cancel_actionPerformed(ActionEvent e)
    {
        try
        {
            _fractionalBandwidth = lng_INVALID_BANDWIDTH;
            
            dispose();
        }
        catch (Exception ex) {}
    }

    /**
     * Recomputes from the controls as they stand, so the value returned matches what is on screen
     * even if no listener fired after the last edit; exceptions during close are ignored.
     */
    private void jButton_OK_actionPerformed(ActionEvent e)
    {
        try
        {
            calculateFractionalBandwidth(); // Calculates the fractional bandwidth so _fractionalBandwidth can be set.
            
            dispose();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Creates both buttons and hands them to parentInitEnterAndEscBehavior; it must run before
     * init, since jbInit sets their text and attaches their listeners.
     */
    public void childInitEnterAndEscBehavior()
    {
        jButton_Cancel = new JButton();
        jButton_OK          = new JButton();

        parentInitEnterAndEscBehavior(jButton_OK, jButton_Cancel);
    }
}
