package com.selrenor.scc.scc_dialogs;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This dialog is for adding the Failover Manager to a management group. It
 * reuses the FOM selection panel of AddSystemsToClusterDialog.
 * 
 */
public class AddFomToManagementGroupDialog extends BaseDialog {
    /**
     * The same dimension is used as the size, preferred size and minimum size, so the dialog opens
     * at 650x500 and cannot be shrunk below that.
     */
    private static Dimension dlgSize = new Dimension(650, 500);
    private AddSystemsToClusterDialog.FomSelectionPanel fomSelectionPanel = null;

    /**
     * Creates the dialog for the given management group.
     * 
     * @param parent
     * the owner frame
     * @param sysIdMdl
     * the data model of the management group, must not be null
     */
    public AddFomToManagementGroupDialog(Frame parent, systemIdDataModel sysIdMdl) {
        // The super call must come first, so BaseDialog receives the model before the null check
        // below runs.
        super(parent, sysIdMdl, ApplicationMessages
                .getString("AddFomToManagementGroupDialog.title"));
        if (sysIdMdl == null)
            throw new IllegalArgumentException("The model cannot be null");
        init(sysIdMdl.getSystemID());

        setSize(dlgSize);
        setPreferredSize(dlgSize);
        setMinimumSize(dlgSize);
    }

    private void init(String sys_id) {
        jButtonHelp.setHelpID("AddFomtToMg");

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(""));

        LHN_Label_Highlight lblMG = new LHN_Label_Highlight(
                ApplicationMessages
                        .getString("AddFomToManagementGroupDialog.mgLabel"));
        GridBagConstraints c1 = new GridBagConstraints();
        c1.insets = new Insets(5, 5, 5, 0);
        c1.anchor = GridBagConstraints.WEST;
        panel.add(lblMG, c1);

        // The system id is shown as the management group name.
        JLabel lblMgName = new JLabel(sys_id);
        c1 = new GridBagConstraints();
        c1.insets = new Insets(5, 5, 5, 5);
        c1.anchor = GridBagConstraints.WEST;
        c1.weightx = 1.0;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(lblMgName, c1);

        JLabel lblDescription = new JLabel(
                ApplicationMessages
                        .getHtmlString("AddFomToManagementGroupDialog.topMsg"));
        c1 = new GridBagConstraints();
        c1.insets = new Insets(5, 5, 5, 5);
        c1.anchor = GridBagConstraints.WEST;
        c1.weightx = 1.0;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(lblDescription, c1);

        final JLabel lblFomFound = new JLabel();
        c1 = new GridBagConstraints();
        c1.insets = new Insets(5, 5, 5, 5);
        c1.anchor = GridBagConstraints.WEST;
        c1.weightx = 1.0;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(lblFomFound, c1);

        fomSelectionPanel = new AddSystemsToClusterDialog.FomSelectionPanel();
        c1 = new GridBagConstraints();
        c1.insets = new Insets(10, 5, 5, 5);
        c1.anchor = GridBagConstraints.WEST;
        c1.weightx = 1.0;
        c1.weighty = 1.0;
        c1.fill = GridBagConstraints.BOTH;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(fomSelectionPanel, c1);

        // The message is chosen once, from the table's row count right after the panel is built.
        // Nothing here updates it if the table changes later.
        if (fomSelectionPanel.getFomTable().getRowCount() == 0) {
            lblFomFound
                    .setText(ApplicationMessages
                            .getHtmlString("AddFomToManagementGroupDialog.noFomFound2"));
        } else {
            lblFomFound
                    .setText(ApplicationMessages
                            .getString("AddFomToManagementGroupDialog.fomFound"));
        }

        super.addCenterComponent(panel, new Insets(0, 5, 0, 5));
    }

    /**
     * This method returns the sn of the selected FOM, which will be added to
     * the managment group. Please note that this method will not check if the
     * current selected FOM is eligible or not.
     * 
     * @return the sn of the first selected FOM, or null if none is selected
     */
    public String getSelectedFom() {
        // Only the first selected serial number is returned; any further selections are ignored.
        List selectedFom = fomSelectionPanel.getSelectedFomSns();
        return (selectedFom == null || selectedFom.size() == 0) ? null
                : (String) selectedFom.get(0);
    }

    /**
     * This method determines if the management group needs a FOM.
     * 
     * @param sysIdMdl
     * the data model of the management group
     * @param targetSN
     * the SN of the target CNUS or store to be added to the SCC or
     * management group
     * @param isTargetStoreOnly
     * if is true, assume the target is a logged in store with an SC,
     * otherwise, assume the target is a NSC.
     * 
     * @return true if a FOM should be added to the management group
     */
    static public boolean doesMgNeedAFom(systemIdDataModel sysIdMdl,
            String targetSN, boolean isTargetStoreOnly) {
        // Without a model or a Global, no FOM is requested.
        if (sysIdMdl == null || sysIdMdl.getGlobal() == null)
            return false;

        // do not need to add an FOM if the MG already contains VSM or FOM
        if (sysIdMdl.hasVirtualOrFailoverManager())
            return false;

        Global global = sysIdMdl.getGlobal();
        Store targetStore = global.getStoreBySn(targetSN);
        // The device lookup runs even when the target is already a store. It is dereferenced in
        // every branch except the store-only case with a known store.
        CNUSDevice targetDevice = HydraDataModel.getOurDataModel()
                .GetDeviceBySN(targetSN);
        int numStores = global.getStores().length;

        // The store-only case tests for a group of 2 once the target is counted: either the target
        // is already one of 2 stores, or it is a device in a management group and the group has 1
        // store.
        if (isTargetStoreOnly)
            return (targetStore != null) ? (numStores == 2)
                    : (targetDevice.isInManagementGroup() && numStores == 1);
        else {
            // if the target is a nsc that is in a management group.
            if (targetDevice.isInManagementGroup())
                return false;

            // Both outcomes mean a group of 3 once the target is counted: either the target is
            // already one of 3 stores, or there are 2 stores plus the new one.
            return (targetStore != null) ? (numStores == 3) : (numStores == 2);
        }
    }
}
