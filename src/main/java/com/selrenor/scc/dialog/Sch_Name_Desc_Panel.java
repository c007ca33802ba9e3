/*
 * Holds the label and text field components for a schedule's name and description, sets their
 * label text, and checks the field text when it is read. The name field is bound to the given
 * system id. A document listener on it records whether its text has changed, and setValueNameDesc
 * keeps programmatic fills from counting as such a change.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class Sch_Name_Desc_Panel {
    protected LHN_Label_Highlight desc_label = new LHN_Label_Highlight();
    protected LHN_Label_Highlight name_Label = new LHN_Label_Highlight();
    protected LHN_BaseTextField jTextField_desc = new LHN_BaseTextField();
    protected LhnTextField scheduleTextField_name = LhnTextField.newNameField();
    private String _systemId;
    /**
     * If jbInit throws, the error goes through SCC.DisplayAndWriteException and the object is
     * still returned with whatever setup completed.
     */
    public Sch_Name_Desc_Panel(String systemId) {
        _systemId = systemId;
        try {
            jbInit();

        } catch (Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
    }


    /**
     * Returns null after showing a warning when the text fails StringUtils.safeLengthString or is
     * empty, so callers can treat null as already reported. The length check runs first.
     */
    public String getName(Component parent) {
        if (!StringUtils.safeLengthString(scheduleTextField_name.getText())) {
            new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getString("Sch_Name_Desc_Panel.scheduleNameTooLongError"), JOptionPane.WARNING_MESSAGE);
            return null;
        }
        if (scheduleTextField_name.getText().length() < 1) {
            new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getString("Sch_Name_Desc_Panel.noScheduleNameError"), JOptionPane.WARNING_MESSAGE);
            return null;
        }
        return scheduleTextField_name.getText();
    }

    /**
     * Like getName, but an empty description is accepted; only text failing safeLengthString gives
     * a warning and null.
     */
    public String getDesc(Component parent) {
        if (!StringUtils.safeLengthString(jTextField_desc.getText())) {
            new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getString("Sch_Name_Desc_Panel.scheduleDescriptionTooLongError"), JOptionPane.WARNING_MESSAGE);
            return null;
        }
        return jTextField_desc.getText();
    }

    /**
     * With true, adds a window listener that focuses the name field when the dialog opens, one
     * more listener per call. With false, disables the name field.
     */
    public void setValuesEnabledFocused(boolean enabled, Dialog dialog) {

        if (enabled) {
            dialog.addWindowListener(new WindowAdapter() {
                    public void windowOpened(WindowEvent e) {
                        scheduleTextField_name.requestFocus();
                    }
                });
        }
        else {
            scheduleTextField_name.setEnabled(false);
        }
    }

    public boolean userEnteredNameText() {
        return userEnteredName;
    }

    private boolean userEnteredName = false;

    public void setValueNameDesc(String name, String desc) {
        // setText on the name field fires document events that set userEnteredName, so the earlier
        // value is restored afterwards and only user edits count.
        boolean wasEntered = userEnteredName;
        scheduleTextField_name.setText(name);
        userEnteredName = wasEntered;
        jTextField_desc.setText(desc);
    }

    private void jbInit() throws Exception {
        scheduleTextField_name.setSystemIds(_systemId);

        name_Label.setText(ApplicationMessages.getString("Sch_Name_Desc_Panel.nameLabelText"));
        desc_label.setText(ApplicationMessages.getString("Sch_Name_Desc_Panel.descriptionLabelText"));

        jTextField_desc.setText("");

        // Attached last, after the system id and texts are set, so construction itself never sets
        // userEnteredName.
        scheduleTextField_name.getDocument().addDocumentListener(new ourDecChangedListener());

    }
    /**
     * Every kind of change to the name document, whether insert, removal or attribute change,
     * marks the name as user-entered.
     */
    class ourDecChangedListener implements DocumentListener {


        //Gives notification that there was an insert into the document.  The
        //range given by the DocumentEvent bounds the freshly inserted region.
        public void insertUpdate(DocumentEvent e) {
            userEnteredName = true;
        }

        //Give notification that a portion of the document has been
        //removed.  The range is given in terms of what the view last
        //saw (that is, before updating sticky positions).
        public void removeUpdate(DocumentEvent e) {
               userEnteredName = true;
        }

        //Gives notification that an attribute or set of attributes changed.
        public void changedUpdate(DocumentEvent e) {
            userEnteredName = true;
       }
    }

}
