/*
 * Lays out the body of the make-primary dialog in a single GridBag column. The confirmation text
 * comes first, split into label rows, followed by a threshold panel and, optionally, a note for
 * volumes without snapshots. Rows are numbered by the shared place counter, so addNoSnapText,
 * called after construction, appends below the threshold panel.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Split_RC_Dialog_Panel extends JPanel {
    private final String CVS_INFO_STR = "$Id: Split_RC_Dialog_Panel.java,v 1.14 2005/01/26 19:01:34 jsmith Exp $";
    private GridBagLayout gridBagLayout = new GridBagLayout();
    /**
     * Protected so Split_RC_Dialog can set, read and focus the thresholds directly.
     */
    protected sch_thres_panel jPanelSchThres = new sch_thres_panel("Thresholds for Primary Volume", true, false);

    /**
     * Next free grid row; each label and the threshold panel take one row and advance it.
     */
    private int place = 0;
    private systemIdDataModel targSys = null;
    private Volume  targVol = null;

    /**
     * Any exception from the layout is shown and logged through SCC.DisplayAndWriteException, and
     * the panel keeps whatever rows were added before it.
     */
    public Split_RC_Dialog_Panel(systemIdDataModel targSys,
	    Volume targVol) {
        try {
            this.targSys = targSys;
            this.targVol = targVol;
            jbInit();
        }
        catch(Exception e) {
            SCC.DisplayAndWriteException(e);
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout);

        GUI_ErrorDialog errDlg = new GUI_ErrorDialog();

        String text =  "Volume " + targVol.getVolumeName() +
                " in management group " + targSys.getSystemID() +
        " is currently a remote volume. When it is changed to a primary volume," +
		       " the hard and soft threshold below will be assigned to the volume. " +
                "Do you want to make this volume a primary volume?";

        // BreakStringIntoArray splits the long text into lines, and each line becomes its own
        // label.
        String []textRes = errDlg.BreakStringIntoArray(text);

        for (int i = 0; i < textRes.length; i++) {
            this.add(
                    new JLabel( (String) textRes[i]),
                    new GridBagConstraints(
                            0, place, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            place++;
        }

        // Only the threshold panel fills horizontally; the labels keep their natural width.
        this.add(jPanelSchThres,
               new GridBagConstraints(
                       0, place, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        place++;
    }

    /**
     * Disables the hard and soft threshold fields and appends the note rows after the last used
     * row.
     */
    public void addNoSnapText() {

        jPanelSchThres.disableHardAndSoftThresholds();

        String text =  "NOTE: This volume has no snapshots. The size, hard threshold, and soft threshold will be set to 0. After this volume has been made primary edit it to change these values.";
        GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
        String []textRes = errDlg.BreakStringIntoArray(text);

        for (int i = 0; i < textRes.length; i++) {
            this.add(
                    new JLabel( (String) textRes[i]),
                    new GridBagConstraints(
                            0, place, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            place++;
        }
    }

}
