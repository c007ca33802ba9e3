/*
 * Builds a Swing panel that lets the user pick a time zone ID for one device, identified by serial
 * number, and send it to that device. The constructor lays out the controls and fills the combo
 * box from the static ID list, which is the sorted JVM time zone IDs minus a fixed set of short
 * IDs. The Apply button looks up the device in the shared data model and writes the chosen zone
 * through a time-panel data setter, then asks the main form to reload the general panels.
 * setValuesInForm_TimeZone reads the device's current zone back into the combo box.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUIDataSetter_TimePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.scc_interface.Master_String_Res;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JPnl_TimeZone extends JPanel {
    private final String CVS_INFO_STR ="$Id: JPnl_TimeZone.java,v 1.32 2005/09/08 17:23:56 jdoe Exp $";

    private JComboBox timeZoneComboBox;
    private JButton timeZoneApplyButton = new JButton("Apply");
    private JLabel networkStorageModuleTimeZoneLabel = new JLabel(Master_String_Res.getMaster_String_Res().lhn_str_245);
    private JLabel jLabel2 = new JLabel();

    private LhnHelpBtn jButtonHelp;
    // Serial number of the device this panel configures.
    private String nasSn = "";

    /**
     * Any exception from building the layout is reported through SCC rather than thrown, so the
     * panel can still be created with only part of its layout.
     */
    public JPnl_TimeZone(String senderSN) {
        super();
        jButtonHelp = new LhnHelpBtn("SetTimeZone");

        try {
            nasSn = senderSN;
            jbInit();
        }
        catch (Exception e) {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Places the help button at the top right (column 2, row 0) and the caption across columns 0
     * and 1 of row 1. The zone label and combo box share row 3, and the Apply button sits below
     * the label in row 4.
     */
    void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        String[] timeZoneIDArray = getTimeZoneIDArray();

        DefaultComboBoxModel timeZoneComboBoxModel = new DefaultComboBoxModel(timeZoneIDArray);
        timeZoneComboBox = new JComboBox(timeZoneComboBoxModel);
        jLabel2.setText(Master_String_Res.getMaster_String_Res().lhn_str_246);
        this.add(networkStorageModuleTimeZoneLabel,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(timeZoneApplyButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(timeZoneComboBox, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        this.add(jLabel2, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                    , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        timeZoneApplyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                timeZoneApplyButtonActionPerformed(e);
            }
        });
    }


    /**
     * Does nothing if the device is no longer in the data model. After either success or failure
     * it triggers a reload of the general panels, so they show whatever the device now reports.
     */
    void timeZoneApplyButtonActionPerformed(ActionEvent e) {
        CNUSDevice curDev = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
        if (curDev == null)
            return;

        String timeZoneStr = (String)timeZoneComboBox.getSelectedItem();

        try {
            GUIDataSetter_TimePanel timeDataSetter = new GUIDataSetter_TimePanel(curDev.getDataRetrieverAndSetter());
            timeDataSetter.setTimeZone(this, timeZoneStr, IconNames.getIconNames().Animating_Logo);
        }
        catch (Throwable exObj) {
            // curDev is known to be non-null here because of the early return. Any Throwable, not
            // only IO errors, is shown to the user before it is passed on to the IO-close handler.
            GUI_ErrorDialog ged = new GUI_ErrorDialog();

            ged.ShowErrorDlg(this, "Time zone not updated because " + exObj.getMessage(), 2);

            // Close on IO exceptions.
            MainForm.onIOExceptionClose(exObj, this, curDev.getSerialNumber());
        }

        // Be sure that we get all new values in all panels.
        MainForm.setAllValuesIn_JPnl_General();
    }


   /**
    * Returns false when the device is missing or no zone could be read, and leaves the current
    * selection unchanged. A true result only means a zone string was read.
    */
   public boolean setValuesInForm_TimeZone() {
        CNUSDevice curDev = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);

        if (curDev == null)
            return false;

        String tmpCvStr = curDev.getHDR_TimePanel(this).getTimeZone();

        // don't update if no time zone could be read
        if (tmpCvStr == null)
            return false;

        // For a non-editable JComboBox, a string that is not in the list, such as one of the
        // removed short IDs, leaves the selection as it was.
        timeZoneComboBox.setSelectedItem(tmpCvStr);
        return true;
    }


   /**
    * Each call builds a new array. It is static so the list can be built without a panel instance.
    */
   protected static String[] getTimeZoneIDArray() {
        // Get all default time zone ids
        String[] timeZoneIDArray = TimeZone.getAvailableIDs();

        // Sorting before copying keeps the combo box in alphabetical order, because removal from
        // the Vector keeps the order of the remaining items.
        Arrays.sort(timeZoneIDArray);

        // convert the array to a Vector so that we can remove items from it
        Vector tempVector = new Vector();
        for (int i = 0; i < timeZoneIDArray.length; i++) {
            tempVector.add(timeZoneIDArray[i]);
        }

        // remove the undesired three-letter time zone IDs
        String[] undesired = {
            "ACT"
            , "AET"
            , "AGT"
            , "ART"
            , "AST"
            , "BET"
            , "BST"
            , "CAT"
            , "CNT"
            , "CST"
            , "CTT"
            , "EAT"
            , "ECT"
            , "IET"
            , "IST"
            , "JST"
            , "MIT"
            , "NET"
            , "NST"
            , "PLT"
            , "PNT"
            , "PRT"
            , "PST"
            , "SST"
            , "SST"
            , "VST"};

        for (int i = 0; i < undesired.length; i++) {
            // Vector.remove(Object) deletes the first equal entry and returns false when the ID is
            // absent, so a JVM that lacks one of these IDs does no harm.
            tempVector.remove(undesired[i]);
        }

        return (String[]) tempVector.toArray(new String[tempVector.size()]);
    }
}
