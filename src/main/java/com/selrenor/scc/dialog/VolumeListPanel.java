/*
 * Lays out a name field, a description field and a tabbed pane with a volumes tab and a servers
 * tab. VolumeListDialog reads and fills these through their package-visible fields. The
 * constructor builds both tab panels from the same model and list Id, handing itself to the
 * volumes panel, and then calls jbInit to place everything.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class VolumeListPanel extends JPanel {
    private static final long serialVersionUID = -5575859057455324157L;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
    LHN_Label_Highlight jLabel_name = new LHN_Label_Highlight();
    LHN_Label_Highlight jLabel_desc = new LHN_Label_Highlight();
    LHN_BaseTextField jTextField_name = new LHN_BaseTextField();
    LHN_BaseTextField jTextField_desc = new LHN_BaseTextField();

    JTabbedPane jTabbedPane1 = new JTabbedPane();
    /**
     * Null until the constructor creates it. Stays null if the model check throws.
     */
    VolumeListPanel_VolumesPanel jPanel_vols = null;
    VolumeListPanel_UsersPanel jPanel_users = null;

    /**
     * A null model, or one whose getGlobal() is null, throws; the catch only prints it, so the
     * panel is left empty. volListId is passed on as given.
     */
    public VolumeListPanel(systemIdDataModel tempSysIdModel, Id volListId) {
        try {
            if ((tempSysIdModel == null) || (tempSysIdModel.getGlobal() == null))
                throw new Exception(ApplicationMessages.getString("VolumeListPanel.displayListFailedError"));
            
            jPanel_users = new VolumeListPanel_UsersPanel(tempSysIdModel, volListId);
            jPanel_vols = new VolumeListPanel_VolumesPanel(tempSysIdModel, volListId, this);

            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels sit in column 0 and text fields in column 1, on rows 0 and 1. The fields fill
     * horizontally but take no extra-width weight.
     */
    void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        jLabel_name.setText(ApplicationMessages.getString("VolumeListPanel.nameLabelText"));
        jLabel_desc.setText(ApplicationMessages.getString("VolumeListPanel.descriptionLabelText"));
        this.add(jLabel_name, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(jLabel_desc, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(jTextField_name, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 7), 0, 0));
        this.add(jTextField_desc, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 7), 0, 0));

        // Row 2 spans both columns with weight 1.0 in each direction, so the tabs take all spare
        // space when the dialog grows.
        this.add(jTabbedPane1, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 7), 0, 0));
        // Both tabs ask for the same 400 by 200 size, so switching tabs does not change the
        // preferred size.
        jPanel_vols.setPreferredSize(new Dimension(400, 200));
        jPanel_users.setPreferredSize(new Dimension(400, 200));

        jTabbedPane1.add(jPanel_vols, ApplicationMessages.getString("VolumeListPanel.volumesAndSnapshotsTab"));
        jTabbedPane1.add(jPanel_users, ApplicationMessages.getString("VolumeListPanel.serversTab"));

    }
}
