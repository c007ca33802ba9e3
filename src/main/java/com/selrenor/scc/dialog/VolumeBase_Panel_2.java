/*
 * Builds the Swing panel for a storage volume's name, description, size, cluster, data protection
 * level, type, provisioning and auto tiering, for a new or an existing volume. The owning
 * VolumeBase_2 dialog fills the controls through the set* methods, passing a VolumeStack for an
 * existing volume or null for a new one, and reads the user's choices back through the get*
 * methods. Edits to size, unit, cluster, level, type or provisioning lead to setSpaceValues. That
 * method estimates the space left in the selected cluster and rebuilds a message panel below the
 * tabs with an error, shrink notice, over-provisioning notice or PBNR warning. Level and cluster
 * changes also run ChangingDataProtectionLevel, whose acknowledgement checkbox controls the
 * dialog's OK button. Cluster changes rebuild the level list only after installClusterItemListener
 * has been called.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.All;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.NameId;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.DecTextField;
import com.selrenor.scc.nsmConfigGUI.FieldMaximumLengthAdapter;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.AuthGroupPopupMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel with a basic and an advanced tab, plus an optional message panel in row 1 of its own
 * GridBagLayout. Every model lookup goes through currBase.dialogDone cast to systemIdDataModel, so
 * that object must implement it before the constructor runs.
 */
public class VolumeBase_Panel_2 extends JPanel {

    private static final long serialVersionUID = -204885948052290416L;

    // Tabs
    private JPanel basicPanel = new JPanel();
    private JPanel advancedPanel = new JPanel();
    private JPanel advancedConfigPanel = new JPanel();
    private JPanel advancedVolSpacePanel = new JPanel();

    // String names
    private LHN_Label_Highlight nameLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_2.volumeLabelText"));
    private LHN_Label_Highlight descriptionLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_2.descriptionLabelText"));
    private LHN_Label_Highlight replicaLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_2.replicationLevelLabelText"));
    private LHN_Label_Highlight lengthLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_2.sizeLabelText"));
    private LHN_Label_Highlight clusterLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_2.clusterLabelText"));
    private LHN_Label_Highlight typeLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_2.typeLabelText"));
    private LHN_Label_Highlight ProvisioningLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_2.provisioningLabelText"));
    private LHN_Label_Highlight _availSpaceLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_2.clusterAvailableSpace"));
    private LHN_Label_Highlight lblServers = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_2.serversLabelText"));

    private HyperLink_JButton autoTieringLabel = new HyperLink_JButton();
    private JButton btnServers = new JButton(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[]{AssignServersToVolume_Dialog.titleText}));

    private AssignServersToVolume_Dialog _dlgAssignServersToVolume = null;

    LhnTextField volNameTextField = new LhnTextField(" ;", 127);
    LhnTextField descriptionTextField = new LhnTextField("", 127);
    private LHN_BaseTextField _availSpaceLabel_Value = new LHN_BaseTextField("");

    private VolumeSizeTextField lengthTextField = new VolumeSizeTextField(10, 6);
    // size text as last loaded from the volume, used to detect edits
    private String volLengthStr = "";
    // size unit as last loaded from the volume, used to detect edits
    private String volLengthUnit = "";
    private LHN_ComboBox lengthUnitsComboBox = new LHN_ComboBox(BaseDialog.units);

    private JRadioButton jRadioButton_full = new JRadioButton(ApplicationMessages.getString("VolumeBase_Panel_2.provisionFull"));
    private JRadioButton jRadioButton_thin = new JRadioButton(ApplicationMessages.getString("VolumeBase_Panel_2.provisionThin"));
    private LHN_ComboBox nreplicaComboBox = new LHN_ComboBox();
    private LHN_ComboBox clusterComboBox = new LHN_ComboBox();
    // the rebuild listener installed by installClusterItemListener, or null before the first call
    private ItemListener clusterRebuildListener = null;
    private JRadioButton availability_rb = new JRadioButton(ApplicationMessages.getString("VolumeBase_Panel_2.replicationPriorityAvailability"));
    private JRadioButton redundancy_rb = new JRadioButton(ApplicationMessages.getString("VolumeBase_Panel_2.replicationPriorityRedundancy"));
    private JRadioButton asPrimary_rb = new JRadioButton(ApplicationMessages.getString("VolumeBase_Panel_2.typePrimary"));
    private JRadioButton asRemote_rb = new JRadioButton(ApplicationMessages.getString("VolumeBase_Panel_2.typeRemote"));
    private JRadioButton autoTieringRBPermit = new JRadioButton(ApplicationMessages.getString("VolumeBase_Panel_2.autoTieringRBPermitText"));
    private JRadioButton autoTieringRBNotPermit = new JRadioButton(ApplicationMessages.getString("VolumeBase_Panel_2.autoTieringRBNotPermitText"));

    /**
     * Free space of the selected cluster in pages, as last computed by setAvailableValue; it is 0
     * when no cluster is selected.
     */
    private long maxAvailableClusterValue;

    /**
     * Owning dialog; its type decides whether the name is editable and which server assignment
     * mode is used, and its OK button is enabled or disabled from here.
     */
    private VolumeBase_2 currBase = null;
    // the volume being edited, or null for a new volume
    private VolumeStack _volumeStack = null;

    private JLabel reminderLabel = new JLabel(ApplicationMessages.getString("VolumeBase_Panel_2.reminderRaid0Msg"), IconNames.getIconNames().minor15Icon, SwingConstants.LEFT);
    private JCheckBox areUSureRaid0 = new JCheckBox(ApplicationMessages.getString("VolumeBase_Panel_2.notHighlyAvailableText"));

    /**
     * Preferred size captured at the end of jbInit and returned by getPreferredSize, so the
     * message panel being added or removed later does not change the size this panel asks for.
     */
    private Dimension prefSize = null;
    /**
     * Level the existing volume had when loaded, with PBNR volumes stored as their sentinel level;
     * it stays -1 for a new volume, which turns off the downgrade check in
     * ChangingDataProtectionLevel.
     */
    private int originalReplicationLevel = -1;

    /**
     * When true the type, provisioning and auto tiering controls go on the basic tab and the
     * advanced tab stays empty; when false they go on the advanced tab with their space listeners.
     */
    private boolean forDRWizard;

    private JLabel lblInfoIcon = new JLabel();
    private JLabel lblRemoteVolInfo = new JLabel();
    private HyperLink_JButton lblMoreOnVolumeSpace = new HyperLink_JButton(false);
    private JLabel lblWarningIcon = new JLabel();
    private JLabel lblPBNRHeader = new JLabel();
    private JLabel lblPBNRBullet1 = new JLabel();
    private JLabel lblPBNRBullet2 = new JLabel();
    private JLabel lblPBNRBullet3 = new JLabel();
    private JLabel lblPRNRWarning = new JLabel();
    private JLabel lblErrorIcon = new JLabel();
    private JLabel lblErrorMsg = new JLabel();
    private JLabel lblShrinkMsg = new JLabel();
    private JLabel lblThinOverProvMsg = new JLabel();
    private JLabel lblAutoTieringMsg = new JLabel();

    private JTabbedPane tabPane = new JTabbedPane();

    protected HyperLink_JButton lblMore = new HyperLink_JButton();

    /**
     * Any exception from building the controls is reported through SCC.DisplayAndWriteException
     * and not rethrown, so the panel can be created with a partial layout.
     */
    public VolumeBase_Panel_2(VolumeBase_2 currBase, boolean forDRWizard) {
        this.currBase = currBase;
        this.forDRWizard = forDRWizard;
        try {
            jbInit();
        } catch (Exception e) {
            SCC.DisplayAndWriteException(e);
        }
    }

    public JPanel getBasicPanel() {
        return basicPanel;
    }

    public String getDecription() {
        return descriptionTextField.getText();
    }

    public AssignServersToVolume_Dialog getAssignServersToVolume_Dialog() {
        return _dlgAssignServersToVolume;
    }

    /**
     * Lays out both tabs, wires listeners and applies the defaults of a new volume. The set*(null)
     * calls near the end run before the later listeners are added, and prefSize is taken last so
     * it covers the full starting layout.
     */
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        volNameTextField.setName(nameLabel.getText());
        descriptionTextField.setName(descriptionLabel.getText());
        _availSpaceLabel_Value.setName(_availSpaceLabel.getText());
        lengthTextField.setName(lengthLabel.getText());
        jRadioButton_full.setName(jRadioButton_full.getText());
        jRadioButton_thin.setName(jRadioButton_thin.getText());
        asPrimary_rb.setName(asPrimary_rb.getText());
        asRemote_rb.setName(asRemote_rb.getText());
        autoTieringRBPermit.setName(autoTieringRBPermit.getText());
        autoTieringRBNotPermit.setName(autoTieringRBNotPermit.getText());

        nreplicaComboBox.setName("volumeDataProtect");

        // set systemIds
        volNameTextField.setSystemIds(((systemIdDataModel) currBase.dialogDone).getSystemID());

        tabPane.add(basicPanel, ApplicationMessages.getString("VolumeBase_Panel_2.basicTab"));
        tabPane.add(advancedPanel, ApplicationMessages.getString("VolumeBase_Panel_2.advancedTab"));
        this.add(tabPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

        _availSpaceLabel_Value.setEditable(false);
        _availSpaceLabel_Value.setFocusable(false);

        basicPanel.setLayout(new GridBagLayout());
        advancedPanel.setLayout(new GridBagLayout());
        advancedConfigPanel.setLayout(new GridBagLayout());
        advancedVolSpacePanel.setLayout(new GridBagLayout());

        // The DR wizard shows two radio buttons per row in columns 1 and 2, so value fields span
        // three columns there instead of two, and the size field spans two so the unit combo stays
        // in the last column.
        int valueSpan = 2;
        int lengthSpan = 1;
        if (forDRWizard) {
            valueSpan = 3;
            lengthSpan = 2;
        }

        basicPanel.add(nameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        basicPanel.add(volNameTextField, new GridBagConstraints(1, 2, valueSpan, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        basicPanel.add(descriptionLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        basicPanel.add(descriptionTextField, new GridBagConstraints(1, 3, valueSpan, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        basicPanel.add(_availSpaceLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        basicPanel.add(_availSpaceLabel_Value, new GridBagConstraints(1, 8, valueSpan, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        basicPanel.add(lengthLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        basicPanel.add(lengthTextField, new GridBagConstraints(1, 9, lengthSpan, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        basicPanel.add(lengthUnitsComboBox, new GridBagConstraints(1 + lengthSpan, 9, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        // Servers button for assigning servers to the volume
        if (!forDRWizard) {
            basicPanel.add(lblServers, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            basicPanel.add(btnServers, new GridBagConstraints(1, 10, valueSpan, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 5, 4), 0, 0));
            btnServers.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnServers_actionPerformed(e);
                }
            });
        }

        // the number of allowed decimals depends on the selected unit
        lengthUnitsComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                UnitConversion.UNITS selectedUnit = (UnitConversion.UNITS) lengthUnitsComboBox.getSelectedItem();
                int scaleForUnit;
                // Larger units get more decimals so the smallest step stays near 10 KB: 0.01 MB is
                // about 10.5 KB, 0.00001 GB about 10.7 KB and 0.00000001 TB about 11 KB.
                if (selectedUnit.equals(UnitConversion.UNITS.MB)) {
                    scaleForUnit = 2;
                } else if (selectedUnit.equals(UnitConversion.UNITS.GB)) {
                    scaleForUnit = 5;
                } else if (selectedUnit.equals(UnitConversion.UNITS.TB)) {
                    scaleForUnit = 8;
                } else {
                    scaleForUnit = 3;
                }
                lengthTextField.setLengthRestrictions(10, scaleForUnit);
                // The available space is shown in the selected unit, so it is recomputed before
                // the space estimate is redone.
                setAvailableValue();
                setSpaceValues();
            }
        });

        // Each change is handled later on the event thread, so the estimate reads the text after
        // the edit is complete; the size field then gets focus back in case a relayout of the
        // message panel took it.
        lengthTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent de) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setSpaceValues();
                        reFocusToSize();
                    }
                });
            }

            public void insertUpdate(DocumentEvent de) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setSpaceValues();
                        reFocusToSize();
                    }
                });
            }

            public void removeUpdate(DocumentEvent de) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setSpaceValues();
                        reFocusToSize();
                    }
                });
            }
        });

        advancedConfigPanel.add(clusterLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        advancedConfigPanel.add(clusterComboBox, new GridBagConstraints(1, 5, 3, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        advancedConfigPanel.add(replicaLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        advancedConfigPanel.add(nreplicaComboBox, new GridBagConstraints(1, 6, 3, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        lblInfoIcon.setIcon(IconNames.getIconNames().info15Icon);
        lblWarningIcon.setIcon(IconNames.getIconNames().minor15Icon);
        lblErrorIcon.setIcon(IconNames.getIconNames().critical15Icon);

        lblAutoTieringMsg.setIcon(IconNames.getIconNames().info15Icon);
        lblAutoTieringMsg.setVerticalTextPosition(SwingConstants.TOP);

        lblMore.setHorizontalAlignment(SwingConstants.LEFT);
        lblMore.setVerticalAlignment(SwingConstants.BOTTOM);

        lblMore.setText(ApplicationMessages.getString("DiskUsageSummaryPanel.moreLabelText"));
        lblMore.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleMoreClicked();
            }
        });
        if (forDRWizard) {
            basicPanel.add(typeLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            basicPanel.add(asPrimary_rb, new GridBagConstraints(1, 10, 1, 1, 0.5, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            basicPanel.add(asRemote_rb, new GridBagConstraints(2, 10, 1, 1, 0.5, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));

            // the DR wizard shows the volume type but does not let the user change it
            asPrimary_rb.setEnabled(false);
            asRemote_rb.setEnabled(false);

            basicPanel.add(ProvisioningLabel, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            basicPanel.add(jRadioButton_full, new GridBagConstraints(1, 11, 1, 1, 0.5, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            basicPanel.add(jRadioButton_thin, new GridBagConstraints(2, 11, 1, 1, 0.5, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));

            if (((systemIdDataModel) currBase.dialogDone).getGlobal().canDo110Stuff()) {
                basicPanel.add(autoTieringLabel, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                basicPanel.add(autoTieringRBPermit, new GridBagConstraints(1, 12, 1, 1, 0.5, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                basicPanel.add(autoTieringRBNotPermit, new GridBagConstraints(2, 12, 1, 1, 0.5, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));
            }

            basicPanel.add(reminderLabel, new GridBagConstraints(0, 13, 3, 1, 0.5, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            basicPanel.add(areUSureRaid0, new GridBagConstraints(0, 14, 3, 1, 0.5, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 5), 0, 0));
        } else {
            advancedConfigPanel.add(typeLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            advancedConfigPanel.add(asPrimary_rb, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            advancedConfigPanel.add(asRemote_rb, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));
            // Only in this layout do type and provisioning clicks update the space messages; a
            // primary volume gets a new estimate, while a remote one is switched to the remote
            // information panel.
            asPrimary_rb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!VolumeBase_Panel_2.this.getRemoteValue()) {
                        setSpaceValues();
                    }
                }
            });
            asRemote_rb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (VolumeBase_Panel_2.this.getRemoteValue()) {
                        clearSpaceValues();
                    }
                }
            });

            advancedConfigPanel.add(ProvisioningLabel, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

            advancedConfigPanel.add(jRadioButton_full, new GridBagConstraints(1, 12, 1, 1, 0.5, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            advancedConfigPanel.add(jRadioButton_thin, new GridBagConstraints(2, 12, 1, 1, 0.5, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));
            // Both provisioning buttons redo the estimate because full and thin volumes are
            // checked against different space rules in setSpaceValues.
            jRadioButton_full.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setSpaceValues();
                }
            });
            jRadioButton_thin.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setSpaceValues();
                }
            });

            advancedConfigPanel.add(lblMore, new GridBagConstraints(3, 12, 1, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));

            if (((systemIdDataModel) currBase.dialogDone).getGlobal().canDo110Stuff()) {
                advancedConfigPanel.add(autoTieringLabel, new GridBagConstraints(0, 13, 1, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                advancedConfigPanel.add(autoTieringRBPermit, new GridBagConstraints(1, 13, 1, 1, 0.5, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                advancedConfigPanel.add(autoTieringRBNotPermit, new GridBagConstraints(2, 13, 1, 1, 0.5, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));
                advancedConfigPanel.add(lblAutoTieringMsg, new GridBagConstraints(1, 14, 2, 1, 0.5, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

                // Either auto tiering choice refreshes the message, which also depends on the
                // selected cluster's capability.
                autoTieringRBPermit.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        changeAutoTieringMessage();
                    }
                });
                autoTieringRBNotPermit.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        changeAutoTieringMessage();
                    }
                });
            }

            advancedConfigPanel.add(reminderLabel, new GridBagConstraints(0, 15, 3, 1, 0.5, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            advancedConfigPanel.add(areUSureRaid0
                    , new GridBagConstraints(0, 16, 3, 1, 0.5, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 5), 0, 0));

            // The advanced configuration panel is placed in the advanced tab only here; in the DR
            // wizard layout that tab gets no content.
            advancedPanel.add(advancedConfigPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                    , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

            // link to help on volume space, shown in the volume space panel
            lblMoreOnVolumeSpace.setWrapText(false);
            lblMoreOnVolumeSpace.setHorizontalAlignment(SwingConstants.RIGHT);
            lblMoreOnVolumeSpace.setText(ApplicationMessages.getString("VolumeBase_Panel_2.moreOnVolSpaceText"));
            lblMoreOnVolumeSpace.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("VolumeOverview", VolumeBase_Panel_2.this);
                }
            });
            advancedVolSpacePanel.add(lblMoreOnVolumeSpace, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
                    , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            advancedVolSpacePanel.setBorder(UIManager.getBorder("OptionPane.borderInfo"));
            // Message panel starts in row 1 under the tabs; layoutVolSpacePanel and
            // clearSpaceValues remove and re-add it as the messages change.
            add(advancedVolSpacePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                    , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        }

        autoTieringLabel.setText(ApplicationMessages.getString("VolumeBase_Panel_2.autoTieringLabelText"));
        autoTieringLabel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showAOExplanation(VolumeBase_Panel_2.this);
            }
        });

        // While the reminder checkbox is visible, determineHaVisibleWidgets disables OK; ticking
        // the box is the only way shown here to enable it again.
        areUSureRaid0.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                currBase.getOkButton().setEnabled(areUSureRaid0.isSelected());
            }
        });
        // Spacers sit below the last used rows (14 on the basic tab and 16 on the advanced panel)
        // to push the controls to the top.
        UIUtilities.addSpacerComponent(basicPanel, 0, 15, 3, 1);
        UIUtilities.addSpacerComponent(advancedConfigPanel, 0, 17, 3, 1);

        nreplicaComboBox.setRenderer(new MyNumberOfReplicasCellRenderer());

        // placeholder for the initial replication level; the other levels are added later
        nreplicaComboBox.addItem(new Integer(1).toString());
        lengthTextField.setColumns(1);

        // Groups make each pair exclusive, so selecting one button of a pair clears the other.
        ButtonGroup provisionBG = new ButtonGroup();
        provisionBG.add(jRadioButton_full);
        provisionBG.add(jRadioButton_thin);

        ButtonGroup roleBG = new ButtonGroup();
        roleBG.add(asPrimary_rb);
        roleBG.add(asRemote_rb);

        ButtonGroup autoTiering = new ButtonGroup();
        autoTiering.add(autoTieringRBPermit);
        autoTiering.add(autoTieringRBNotPermit);

        // Null means a new volume: full provisioning, auto tiering permitted when supported,
        // availability preferred, primary type and no volume stack.
        setThinProvValue(null);
        setAutoTieringInitialSelection(null);
        setAvailabilityValue(null);
        setRemoteValue(null);
        setVolumeStack(null);

        // Swing sends ActionEvents only for user clicks (or doClick), not for setSelected, so the
        // defaults set above do not run these listeners. In the non-DR layout these run in
        // addition to the listeners added earlier on the same buttons.
        asPrimary_rb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                currBase.setUpRemoteVsPrimary(false);
                setSpaceValues();
            }
        });

        asRemote_rb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                currBase.setUpRemoteVsPrimary(true);
                clearSpaceValues();
            }
        });

        // ===== Begin formatted components of error panel ===== // 
        lblRemoteVolInfo.setText(ApplicationMessages.getFormattedHtmlString("VolumeBase_Panel_2.remoteVolText", new Object[0]));
        lblPBNRHeader.setText(ApplicationMessages.getString("VolumeBase_Panel_2.PBNRheaderText"));
        lblPBNRBullet1.setText(HTMLULWrappedBullet(ApplicationMessages.getString("VolumeBase_Panel_2.PBNRBullet1Text")));
        lblPBNRBullet2.setText(HTMLULWrappedBullet(ApplicationMessages.getString("VolumeBase_Panel_2.PBNRBullet2Text")));
        lblPBNRBullet3.setText(HTMLULWrappedBullet(ApplicationMessages.getString("VolumeBase_Panel_2.PBNRBullet3Text")));
        lblPRNRWarning.setVerticalTextPosition(SwingConstants.TOP);
        lblPRNRWarning.setText(ApplicationMessages.getFormattedHtmlString("VolumeBase_Panel_2.PBNRWarningText", new Object[0]));
        lblPRNRWarning.setIcon(IconNames.getIconNames().info15Icon);
        // ===== End formatted components of error panel ===== //  

        clusterComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setAvailableValue();
                setSpaceValues();
            }
        });

        nreplicaComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setSpaceValues();
            }
        });

        // ===== Begin formatted components of error panel ===== //  
        String linkHeader = ApplicationMessages.getFormattedHtmlString("VolumeBase_Panel_2.shrinkVolMsgHeader", new Object[0]);
        String linkBody = ApplicationMessages.getFormattedHtmlString("VolumeBase_Panel_2.shrinkVolMsgBody", new Object[0]);
        String linkEnd = ApplicationMessages.getFormattedHtmlString("VolumeBase_Panel_2.shrinkVolMsgEnd", new Object[0]);
        // The shrink notice is built once from a header, body and closing part joined by HTML
        // breaks, and reused each time the message panel is rebuilt.
        lblShrinkMsg.setText(new GUI_ErrorDialog().DisplayCombinedHTMLMessageByBreak(linkHeader, linkBody, linkEnd));

        String header2 = ApplicationMessages.getString("VolumeBase_Panel_2.overProvisionedVolHeader");
        ArrayList<String> volThinOverprovisionedBullets = new ArrayList<String>();
        volThinOverprovisionedBullets.add(ApplicationMessages.getString("VolumeBase_Panel_2.overProvisionedVolBullet"));
        String message = (new GUI_ErrorDialog()).DisplayMessageWithBullets(header2, volThinOverprovisionedBullets, false);
        lblThinOverProvMsg.setText(message);
        // ===== End formatted components of error panel ===== 
        prefSize = this.getPreferredSize();

        // max length on description field
        new FieldMaximumLengthAdapter(descriptionTextField);
    }

    /**
     * Set up the advancedVolSpacePanel based on the current volume thin provisioning state and size growth activity
     */
    private void layoutVolSpacePanel(boolean forError, boolean forShrink, boolean forNotice, boolean forThinOverprov) {
        // The message panel is detached and emptied first, so every call rebuilds it from scratch
        // from the flags alone.
        this.remove(advancedVolSpacePanel);
        advancedVolSpacePanel.removeAll();
        // For non-PBNR levels the message panel is re-added only when one of error, shrink or
        // over-provisioning is set; with none set it stays off and only the tabs remain.
        if (!isPbnr()) {
            int row = 0;
            this.remove(tabPane);
            this.add(tabPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                    , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

            advancedVolSpacePanel.setBorder(UIManager.getBorder("OptionPane.borderInfo"));
            // The error border replaces the info border set just above, and the error text already
            // set in lblErrorMsg takes row 0.
            if (forError) {
                advancedVolSpacePanel.setBorder(UIManager.getBorder("OptionPane.borderError"));
                advancedVolSpacePanel.add(lblErrorIcon, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST
                        , GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                advancedVolSpacePanel.add(lblErrorMsg, new GridBagConstraints(1, row++, 2, 1, 1.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
                this.remove(tabPane);
                this.add(tabPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
                this.add(advancedVolSpacePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            }

            // In both shrink and overprovision cases, show the help link in the advancedVolSpacePanel
            if (forShrink) {
                // Row values traced for a shrink alone: the message takes row 0 and row++ moves
                // on, so the help link goes to row 1, column 2 under it.
                advancedVolSpacePanel.add(lblShrinkMsg, new GridBagConstraints(1, row++, 2, 1, 1.0, 1.0
                        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
                advancedVolSpacePanel.add(lblMoreOnVolumeSpace, new GridBagConstraints(2, row, 1, 1, 1.0, 0.0
                        , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
                this.remove(tabPane);
                this.add(tabPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
                this.add(advancedVolSpacePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            } else if (forThinOverprov) {
                advancedVolSpacePanel.add(lblThinOverProvMsg, new GridBagConstraints(1, row++, 2, 1, 1.0, 1.0
                        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
                advancedVolSpacePanel.add(lblMoreOnVolumeSpace, new GridBagConstraints(2, row, 1, 1, 1.0, 0.0
                        , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
                this.remove(tabPane);
                this.add(tabPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
                this.add(advancedVolSpacePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            }
        } else {
            // For PBNR levels the message panel is always re-added, so a warning or shrink notice
            // is shown even when the size field is empty.
            advancedVolSpacePanel.setBorder(UIManager.getBorder("OptionPane.borderInfo"));
            boolean thinProvValue = getThinProvValue();
            // Fully provisioned PBNR volume: a shrink notice alone, or otherwise the full warning
            // with all three bullets.
            if (!thinProvValue) {
                int row = 0;
                if (forShrink) {
                    advancedVolSpacePanel.add(lblShrinkMsg, new GridBagConstraints(1, row++, 2, 1, 1.0, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }

                if (!forShrink) {
                    // show the PBNR warning only if not shrinking the volume
                    advancedVolSpacePanel.setBorder(UIManager.getBorder("OptionPane.borderWarn"));
                    // Header and icon share row 0 (the icon's row++ moves on), bullets take rows 1
                    // to 3, the warning row 4 and the help link row 5.
                    advancedVolSpacePanel.add(lblPBNRHeader, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

                    advancedVolSpacePanel.add(lblWarningIcon, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST
                            , GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
                    advancedVolSpacePanel.add(lblPBNRBullet1, new GridBagConstraints(1, row++, 2, 1, 1.0, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    advancedVolSpacePanel.add(lblPBNRBullet2, new GridBagConstraints(1, row++, 2, 1, 1.0, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    advancedVolSpacePanel.add(lblPBNRBullet3, new GridBagConstraints(1, row++, 2, 1, 1.0, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    advancedVolSpacePanel.add(lblPRNRWarning, new GridBagConstraints(1, row++, 2, 1, 1.0, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    advancedVolSpacePanel.add(lblMoreOnVolumeSpace, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0
                            , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
                }

                this.remove(tabPane);
                this.add(tabPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
                this.add(advancedVolSpacePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            } else {
                int row = 0;
                if (forError) {
                    advancedVolSpacePanel.setBorder(UIManager.getBorder("OptionPane.borderError"));
                    advancedVolSpacePanel.add(lblErrorIcon, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST
                            , GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                    advancedVolSpacePanel.add(lblErrorMsg, new GridBagConstraints(1, row++, 2, 1, 1.0, 1.0
                            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
                }
                if (forShrink) {
                    advancedVolSpacePanel.add(lblShrinkMsg, new GridBagConstraints(1, row++, 2, 1, 1.0, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
                } else {
                    // The thin PBNR warning leaves out the first bullet and shows only bullets 2
                    // and 3 under the header.
                    advancedVolSpacePanel.setBorder(UIManager.getBorder("OptionPane.borderWarn"));
                    advancedVolSpacePanel.add(lblWarningIcon, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST
                            , GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                    advancedVolSpacePanel.add(lblPBNRHeader, new GridBagConstraints(1, row++, 2, 1, 1.0, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
                    advancedVolSpacePanel.add(lblPBNRBullet2, new GridBagConstraints(1, row++, 2, 1, 1.0, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    advancedVolSpacePanel.add(lblPBNRBullet3, new GridBagConstraints(1, row++, 2, 1, 1.0, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    advancedVolSpacePanel.add(lblPRNRWarning, new GridBagConstraints(1, row++, 2, 1, 1.0, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    advancedVolSpacePanel.add(lblMoreOnVolumeSpace, new GridBagConstraints(1, row++, 2, 1, 1.0, 0.0
                            , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
                }
                this.remove(tabPane);
                this.add(tabPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
                this.add(advancedVolSpacePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            }
        }

        // force a relayout by toggling the selected tab
        invalidate();
        repaint();
        // With two tabs and tab 0 selected this selects tab 1 and then tab 0 again, which makes
        // the tab pane lay out its content afresh.
        if (tabPane.getTabCount() > 1) {
            int index = tabPane.getSelectedIndex();
            tabPane.setSelectedIndex(tabPane.getTabCount() - 1 - index);
            tabPane.setSelectedIndex(index);
        }
    }

    /**
     * Returns the size captured in jbInit once it exists; during construction, before prefSize is
     * set, the normal computed size is used.
     */
    public Dimension getPreferredSize() {
        return (prefSize == null) ? super.getPreferredSize() : prefSize;
    }

    /**
     * A PBNR level is one of two sentinel values stored in the level combo as decimal strings;
     * with no selection the answer is false.
     */
    private boolean isPbnr() {
        String repStr = (String) nreplicaComboBox.getSelectedItem();
        if (repStr != null) {
            int repLev = Integer.parseInt(repStr);
            return (repLev == 2147483646 || repLev == Integer.MAX_VALUE);
        } else {
            return false;
        }
    }

    /**
     * Recommends thin provisioning for PBNR volumes and selects it.
     */
    private void handlePbnrChoice() {
        // Runs after a level change; setSelected does not fire the thin button's ActionEvent, so
        // the space estimate is redone here by hand.
        if (isPbnr() && !jRadioButton_thin.isSelected()) {
            new GUI_ErrorDialog().ShowErrorDlgHTMLBreak(currBase, ApplicationMessages.getHtmlStringWithoutTags("VolumeBase_Panel_2.thinProvisioningRecommendedForParity")
                    , JOptionPane.INFORMATION_MESSAGE, GUI_ErrorDialog.HardBreakType.Html);
            jRadioButton_thin.setSelected(true);
            setSpaceValues();
        }
    }

    /**
     * Returns focus to the size field when the basic tab is showing.
     */
    public void reFocusToSize() {
        // Only the basic tab holds the size field, so focus is not moved while the user is on the
        // advanced tab.
        if (tabPane.getSelectedIndex() == 0) {
            lengthTextField.requestFocus();
        }
    }

    /**
     * Switches to the basic tab and focuses the size field.
     */
    public void requestFocusToSize() {
        tabPane.setSelectedIndex(0);
        lengthTextField.requestFocus();
    }

    // The volume name is only editable when adding a volume
    public void enableAndDisableControls(boolean enabled) {
        // The enabled flag is ignored for the name field; it depends only on the owning dialog
        // being VolumeAdd_2.
        volNameTextField.setEnabled(currBase instanceof VolumeAdd_2);
        lengthTextField.setEnabled(enabled);
        lengthUnitsComboBox.setEnabled(enabled);
        jRadioButton_thin.setEnabled(enabled);
        jRadioButton_full.setEnabled(enabled);
    }

    public void refresh() {
        // Has no effect until the servers button has created a dialog.
        if (_dlgAssignServersToVolume != null) {
            _dlgAssignServersToVolume.refresh(_dlgAssignServersToVolume.getPreviousRows());
        }
    }

    private void btnServers_actionPerformed(ActionEvent e) {
        // an existing volume may be the boot volume, which cannot be assigned to servers here
        if (this.currBase.getStackObj() == null || !this.currBase.getStackObj().isBootVolume(((systemIdDataModel) currBase.dialogDone).getGlobal())) {
            // Without the assignment permission the click does nothing.
            if (AuthGroupPopupMenu.canDoVolumeServerAssignment(((systemIdDataModel) currBase.dialogDone).getSystemID())) {
                // A new dialog is created on each click; the rows of the previous dialog, if any,
                // are passed in so earlier choices carry over. The volume id is null for a new
                // volume.
                _dlgAssignServersToVolume = AssignServersToVolume_Dialog.Create(this, (systemIdDataModel) currBase.dialogDone
                        , getClusterValue()
                        , ((_volumeStack != null) ? _volumeStack.getId() : null)
                        , (currBase instanceof VolumeAdd_2) ? AssignServersToVolume_Dialog.Type.NEW_VOLUME : AssignServersToVolume_Dialog.Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT
                        , ((_dlgAssignServersToVolume != null) ? _dlgAssignServersToVolume.getPreviousRows() : null));
            }
        } else {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("VolumeBase_Panel_2.assignBootVolumeInstruction"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * @return The currently selected cluster as an object
     */
    public Cluster getClusterValue() {
        // Looks the cluster up by the name shown in the combo, so the combo's entries must match
        // cluster names exactly.
        return ((systemIdDataModel) currBase.dialogDone).getGlobal().getCluster(new Name((String) clusterComboBox.getSelectedItem()));
    }

    /**
     * @param clusterOldName - cluster to select when no volume stack is given
     */
    public void setClusterValues(VolumeStack volumeStack, String clusterOldName) {
        // an existing volume selects its own cluster
        if (volumeStack != null) {
            Id currClusterId = volumeStack.getCluster(((systemIdDataModel) currBase.dialogDone).getGlobal());
            if (currClusterId != null && !currClusterId.isNone()) {
                clusterOldName = ((systemIdDataModel) currBase.dialogDone).getGlobal().getCluster(currClusterId).getClusterName().toString();
            }
        }
        // list the clusters sorted by name
        Cluster[] clusterArray = Cluster.coerce(NameId.copySort(((systemIdDataModel) currBase.dialogDone).getGlobal().getClusters()));
        // Names are appended without clearing the combo, so calling this twice lists each cluster
        // twice; the item equal to clusterOldName is selected when present.
        for (int i = 0; i < clusterArray.length; i++) {
            String clusterName = clusterArray[i].getClusterName().toString();
            clusterComboBox.addItem(clusterName);
            if (clusterName.equals(clusterOldName)) {
                clusterComboBox.setSelectedItem(clusterName);
            }
        }
    }

    /**
     * PBNR levels come back as their sentinel values; getTopLevelVolRepValue gives the copy count
     * used in space math.
     */
    public int getReplicationValue() {
        return (nreplicaComboBox.getSelectedItem() != null)
                ? Integer.parseInt((String) nreplicaComboBox.getSelectedItem())
                : 1;
    }

    /**
     * Copy count for space estimates: plain levels unchanged, the PBNR levels 2147483646 and
     * Integer.MAX_VALUE as 2 and 3.
     */
    public int getTopLevelVolRepValue() {
        return !isPbnr() ? getReplicationValue() : getPBNRTopVolReplicationValue();
    }

    /**
     * Same mapping as getPBNRTopVolReplicationValue but on a given value, e.g. 2147483646 gives 2
     * and a plain level 3 stays 3.
     */
    public int convertTopLevelVolRepValue(int repValue) {
        int intendedTopLevelRepValue = repValue;
        switch (repValue) {
            case 2147483646:
                intendedTopLevelRepValue = 2;
                break;
            case Integer.MAX_VALUE:
                intendedTopLevelRepValue = 3;
                break;
            default:
                break;
        }
        return intendedTopLevelRepValue;
    }

    /**
     * Selects the starting level and decides whether the reminder is shown. An existing volume
     * keeps its own level; a new volume defaults to 2, or 1 when the named cluster has fewer than
     * two stores or the couplet case below applies.
     */
    public void setReplicationValue(VolumeStack volumeStack, String clusterOldName) {
        int unchangedRepLev = 2;
        int repLevValueToSelect = unchangedRepLev;
        boolean isValueChangeable = true;
        Cluster clusterInSystem = null;
        if (volumeStack != null) {
            if (volumeStack.isPbnrEnabled()) {
                // the parity count identifies the PBNR level
                if (volumeStack.getPbnrK() == 1) {
                    unchangedRepLev = 2147483646;
                } else if (volumeStack.getPbnrK() == 2) {
                    unchangedRepLev = Integer.MAX_VALUE;
                } else {
                    // Only parity counts 1 and 2 have a PBNR level, so any other value stops the
                    // load with an exception.
                    throw new IllegalArgumentException("Invalid parity for PBNR");
                }
            } else {
                unchangedRepLev = volumeStack.getNReplica(((systemIdDataModel) currBase.dialogDone).getGlobal());
            }
            repLevValueToSelect = unchangedRepLev;

            // Recorded so later level changes can be compared against the loaded level for
            // downgrade warnings.
            originalReplicationLevel = unchangedRepLev;

            // In a couplet management group an existing volume's level is treated as fixed for the
            // reminder logic.
            if (((systemIdDataModel) currBase.dialogDone).isCoupletMG()) {
                isValueChangeable = false;
            }
        } else if (clusterOldName != null) {
            // a new volume: use the named cluster to pick the initial level
            Cluster discoveredCluster = ((systemIdDataModel) currBase.dialogDone).getGlobal().getCluster(new Name(clusterOldName));
            if (discoveredCluster != null) {
                clusterInSystem = discoveredCluster;
                if (clusterInSystem.getStores().length < 2) {
                    // a single store allows only one replica
                    repLevValueToSelect = 1;
                } else if (((systemIdDataModel) currBase.dialogDone).isCoupletMG()
                        && !clusterInSystem.isMultiSiteSAN()
                        && ((systemIdDataModel) currBase.dialogDone).getAllCoupletInMG().size() < 2) {
                    // A couplet group with fewer than two couplets and a cluster that is not
                    // multi-site gets a fixed single copy.
                    repLevValueToSelect = 1;
                    isValueChangeable = false;
                }
            }
        }

        // Selection only succeeds if setReplicaValues has already put this level in the combo;
        // otherwise the combo keeps its current item.
        nreplicaComboBox.setSelectedItem(new Integer(repLevValueToSelect).toString());

        // Outside couplet groups only a level of 1 counts as changeable, so the reminder below can
        // appear only for single-copy volumes there.
        if (!((systemIdDataModel) currBase.dialogDone).isCoupletMG() && repLevValueToSelect != 1) {
            isValueChangeable = false;
        }

        final Cluster selectedCluster = clusterInSystem;
        // Each call registers one more listener on the combo. It captures the cluster found for a
        // new volume, which stays null for an existing one.
        nreplicaComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                determineHaVisibleWidgets(selectedCluster);
                enableAvailLevelControlsByRepLevelSetting();
                // The PBNR recommendation is deferred so the level change and the widgets above
                // settle before the dialog appears.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        handlePbnrChoice();
                    }
                });
            }
        });

        // Display reminder label and raid0 warning in case the user decides to make a 1 replica volume
        boolean isVariableMessageVisible = (nreplicaComboBox.getItemCount() > 1
                && ((systemIdDataModel) currBase.dialogDone).isCoupletMG() && selectedCluster != null && selectedCluster.isMultiSiteSAN())
                || !((systemIdDataModel) currBase.dialogDone).isCoupletMG() && (repLevValueToSelect == 1);

        // Trace for a non-couplet group and a new volume on a single-store cluster: level 1 is
        // selected, isValueChangeable stays true and the second clause is true, so the reminder
        // shows; the checkbox stays hidden until the level changes.
        reminderLabel.setVisible(isValueChangeable && isVariableMessageVisible);
        areUSureRaid0.setVisible(false);
        areUSureRaid0.setSelected(false);
    }

    /**
     * Reads the selected level, asks ChangingDataProtectionLevel whether a message applies (which
     * also sets the texts) and shows or hides the reminder and checkbox together.
     */
    private void determineHaVisibleWidgets(Cluster selectedCluster) {
        int newDataProtectionLevel = Integer.parseInt(nreplicaComboBox.getSelectedItem().toString());
        ChangingDataProtectionLevel changingDataProtectionLevel = new ChangingDataProtectionLevel(originalReplicationLevel, newDataProtectionLevel);

        // Display reminder label and raid0 warning in case the user decides to make a 1 replica volume (again)
        boolean isVariableMessageVisible = changingDataProtectionLevel.hasSetDataProtectionLevelMessages(selectedCluster);
        reminderLabel.setVisible(isVariableMessageVisible);
        areUSureRaid0.setVisible(isVariableMessageVisible);
        areUSureRaid0.setSelected(false);
        // The checkbox is reset on each change, so a visible message always disables OK until the
        // user ticks it again.
        currBase.getOkButton().setEnabled(!isVariableMessageVisible);
    }

    /**
     * @return The value for the "As a Remote Backup Volume" radio button.
     */
    public boolean getRemoteValue() {
        return asRemote_rb.isSelected();
    }

    /**
     * @param volumeStack the volume being edited, or null for a new volume
     */
    public void setVolumeStack(VolumeStack volumeStack) {
        _volumeStack = volumeStack;
    }

    /**
     * @param volumeStack the volume whose type is shown, or null for a primary volume
     */
    public void setRemoteValue(VolumeStack volumeStack) {
        // A null stack means primary. Choosing remote also swaps in the remote information panel,
        // since no space estimate applies to a remote volume.
        boolean isCurrRemoteBackup = false;
        if (volumeStack != null) {
            isCurrRemoteBackup = volumeStack.isRemoteBackup_RC();
        }
        if (isCurrRemoteBackup) {
            asRemote_rb.setSelected(true);
            clearSpaceValues();
            asPrimary_rb.setSelected(false);
        } else {
            asRemote_rb.setSelected(false);
            asPrimary_rb.setSelected(true);
        }
    }

    /**
     * Unlike the VolumeStack form, this sets only the buttons and leaves the message panel as it
     * is.
     */
    public void setRemoteValue(boolean isSrcFromRemote) {
        if (isSrcFromRemote) {
            asRemote_rb.setSelected(true);
            asPrimary_rb.setSelected(false);
        } else {
            asRemote_rb.setSelected(false);
            asPrimary_rb.setSelected(true);
        }
    }

    /**
     * @return 1 when availability is preferred, otherwise 2
     */
    public int getAvailabilityValue() {
        return (availability_rb.isSelected() ? 1 : 2);
    }

    /**
     * A stored value of 1 selects availability; any other value selects redundancy. A null stack
     * gives 1.
     */
    public void setAvailabilityValue(VolumeStack volumeStack) {
        int nwRaidAvailValue = 1;
        if (volumeStack != null) {
            nwRaidAvailValue = volumeStack.getNAvail(((systemIdDataModel) currBase.dialogDone).getGlobal());
        }
        if (nwRaidAvailValue == 1) {
            availability_rb.setSelected(true);
            redundancy_rb.setSelected(false);
        } else {
            availability_rb.setSelected(false);
            redundancy_rb.setSelected(true);
        }
    }

    public boolean getThinProvValue() {
        return jRadioButton_thin.isSelected();
    }


    /**
     * A null stack, or one that is not thin provisioned, selects full provisioning.
     */
    public void setThinProvValue(VolumeStack volumeStack) {
        boolean isCurrThinProv = false;
        if (volumeStack != null) {
            isCurrThinProv = volumeStack.isThinProvisoned(((systemIdDataModel) currBase.dialogDone).getGlobal());
        }
        if (isCurrThinProv) {
            jRadioButton_thin.setSelected(true);
            jRadioButton_full.setSelected(false);
        } else {
            jRadioButton_thin.setSelected(false);
            jRadioButton_full.setSelected(true);
        }
    }

    /**
     * @return true if the auto tiering radio button is selected
     */
    public boolean isAutoTieringSelected() {
        return autoTieringRBPermit.isSelected();
    }

    /**
     * Set the value for auto tiering.
     */
    public void setAutoTieringValue(boolean permit) {
        // Refreshes the explanation at once because setSelected does not run the buttons' action
        // listeners.
        if (permit) {
            autoTieringRBPermit.setSelected(true);
        } else {
            autoTieringRBNotPermit.setSelected(true);
        }
        changeAutoTieringMessage();
    }

    /**
     * @param volumeStack the volume whose auto tiering setting is shown, or null to permit auto tiering
     */
    public void setAutoTieringInitialSelection(VolumeStack volumeStack) {
        // When the management group lacks this support neither auto tiering button is selected, so
        // isAutoTieringSelected returns false.
        if (!((systemIdDataModel) currBase.dialogDone).getGlobal().canDo110Stuff()) {
            return;

        }
        // default to permitting the setting, otherwise use the volume's setting
        boolean currAutoTieringSetting = true;
        if (volumeStack != null) {
            currAutoTieringSetting = volumeStack.isAutoTiering();
        }
        if (currAutoTieringSetting) {
            autoTieringRBPermit.setSelected(true);
        } else {
            autoTieringRBNotPermit.setSelected(true);
        }
        changeAutoTieringMessage();
    }

    public DecTextField getLengthField() {
        return lengthTextField;
    }

    /**
     * @return The description text field
     */
    public LHN_BaseTextField getDescriptionField() {
        return descriptionTextField;
    }

    /**
     * Converts the entered size and unit to pages through BaseDialog.
     */
    public long getSizeValue() {
        return BaseDialog.getSizeInPages(lengthTextField, lengthUnitsComboBox);
    }

    /**
     * Fills the size field and unit from the volume. It stores the baseline text and unit used to
     * detect edits only when the shown size is the volume's own (including a new volume), and then
     * refreshes the available space.
     */
    public void setSizeValue(VolumeStack volumeStack, Global global) {

        // a remote volume shown as primary takes its size from its child stack
        boolean useRemoteDiff = false;

        // a remote volume shows a size of zero
        boolean useRemoteZero = false;

        // A new volume starts in GB, with 0 when remote and an empty field when primary.
        if (volumeStack == null) {
            if (getRemoteValue()) {
                lengthTextField.setTextNoCheck("0");
                lengthUnitsComboBox.setSelectedItem(UnitConversion.UNITS.GB);
            } else {
                lengthTextField.setText("");
                lengthUnitsComboBox.setSelectedItem(UnitConversion.UNITS.GB);
            }
        } else {
            NumberFormat nF = NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale());

            // A remote volume being shown as primary takes its size from its next child stack, or
            // 0 GB when it has none; that size is not kept as the edit baseline.
            if ((volumeStack.isRemoteBackup_RC() && !getRemoteValue())) {
                useRemoteDiff = true;
                VolumeStack childVolumeStack = volumeStack.getNextChildStack(global);
                if (childVolumeStack == null) {
                    lengthTextField.setTextNoCheck("0");
                    lengthUnitsComboBox.setSelectedItem(UnitConversion.UNITS.GB);
                } else {
                    // The page count is shown in its largest fitting unit and formatted for the
                    // user's locale.
                    LengthUnitCombo lengthUnitCombo = new UnitConversion().fromPagesToLargestUnits(childVolumeStack.getLen());
                    String doubleStr = nF.format(lengthUnitCombo.getValueDouble());
                    lengthTextField.setTextNoCheck(doubleStr);
                    lengthUnitsComboBox.setSelectedItem(lengthUnitCombo.getUnit());
                    // Caret moved to the start so the beginning of a long number stays in view.
                    lengthTextField.setCaretPosition(0);
                }
            } else if (!volumeStack.isRemoteBackup_RC() && !getRemoteValue()) {
                LengthUnitCombo lengthUnitCombo = new UnitConversion().fromPagesToLargestUnits(volumeStack.getLen());
                String doubleStr = nF.format(lengthUnitCombo.getValueDouble());
                lengthTextField.setTextNoCheck(doubleStr);
                lengthUnitsComboBox.setSelectedItem(lengthUnitCombo.getUnit());
                lengthTextField.setCaretPosition(0);
            } else {
                useRemoteZero = true;
                lengthTextField.setTextNoCheck("0");
                lengthUnitsComboBox.setSelectedItem(UnitConversion.UNITS.GB);
            }
        }

        // The baseline is kept only for sizes that are the volume's own, so isShrinkingVolume
        // compares edits against the real size.
        if (!useRemoteDiff && !useRemoteZero) {
            volLengthStr = lengthTextField.getText().trim();
            volLengthUnit = lengthUnitsComboBox.getSelectedItem().toString();
        }

        // The unit may have changed above, so the available space is redrawn in it.
        setAvailableValue();
    }

    /**
     * Levels 1 and below and both PBNR levels select availability; other levels leave the current
     * choice untouched.
     */
    private void enableAvailLevelControlsByRepLevelSetting() {
        int replicaNumberSelection = Integer.parseInt(nreplicaComboBox.getSelectedItem().toString());

        // single replica and PBNR levels always favor availability
        if (replicaNumberSelection <= 1 || replicaNumberSelection == 2147483646 || replicaNumberSelection == Integer.MAX_VALUE) {
            availability_rb.setSelected(true);
            redundancy_rb.setSelected(false);
        }
    }

    /**
     * Updates the available space shown for the selected cluster in the selected unit.
     */
    protected void setAvailableValue() {
        // Reset first so a missing cluster selection shows 0 and getMaxAvailableClusterValue
        // returns 0.
        maxAvailableClusterValue = 0L;

        String clusterName = (String) clusterComboBox.getSelectedItem();
        if (clusterName != null) {
            maxAvailableClusterValue = All.clusterPagesAvailableForHQ(((systemIdDataModel) currBase.dialogDone).getGlobal()
                    .getCluster(new Name(clusterName)), ((systemIdDataModel) currBase.dialogDone), 1L);
        }
        // Shown in the unit chosen for the size, with three decimals rounded down so the figure
        // never exceeds the pages available.
        LengthUnitCombo selClusterLengthUnitCombo = UnitConversion.getInSpecifiedUnit(maxAvailableClusterValue, (UnitConversion.UNITS) lengthUnitsComboBox.getSelectedItem());
        _availSpaceLabel_Value.setText(selClusterLengthUnitCombo.toString(3, RoundingMode.DOWN));
    }

    /**
     * Appends the levels the cluster supports after whatever the combo already holds; callers put
     * 1 in first. An existing volume's own cluster overrides clusterName.
     */
    public void setReplicaValues(VolumeStack volumeStack, String clusterName) {

        // an existing volume uses its own cluster
        if (volumeStack != null) {
            Id currClusterId = volumeStack.getCluster(((systemIdDataModel) currBase.dialogDone).getGlobal());
            if (currClusterId != null && !currClusterId.isNone()) {
                clusterName = ((systemIdDataModel) currBase.dialogDone).getGlobal().getCluster(currClusterId).getClusterName().toString();
            }
        }

        Cluster clusterInstance = ((systemIdDataModel) currBase.dialogDone).getGlobal().getCluster(new Name(clusterName));
        if (clusterInstance != null) {
            // add levels up to min(4, nStores), with the PBNR levels ahead of level 2
            int minReqStores = 2;
            Global locGlobal = ((systemIdDataModel) currBase.dialogDone).getGlobal();
            // Trace for four stores with canDo85Stuff and canDo90Stuff: at i = 2 the minimums are
            // 3 and 5 stores, so 2147483646 is added but not Integer.MAX_VALUE, then 2, 3 and 4
            // follow. Without canDo90Stuff the minimums are 4 and 6, giving the same list.
            for (int i = minReqStores; i <= 4; i++) {
                if (clusterInstance.isMultiSiteSAN()) {
                    if (locGlobal != null && i <= clusterInstance.getStores().length) {
                        if (i == minReqStores && locGlobal.canDo85Stuff()) {
                            if (clusterInstance.getStores().length >= getMinimumNetworkRaidStores(true, locGlobal.canDo90Stuff(), 2147483646)) {
                                nreplicaComboBox.addItem(new Integer(2147483646).toString());
                            }
                            if (clusterInstance.getStores().length >= getMinimumNetworkRaidStores(true, locGlobal.canDo90Stuff(), Integer.MAX_VALUE)) {
                                nreplicaComboBox.addItem(new Integer(Integer.MAX_VALUE).toString());
                            }
                        }
                        nreplicaComboBox.addItem(new Integer(i).toString());
                    }
                } else {
                    if (locGlobal != null && i <= clusterInstance.getStores().length) {
                        if (i == minReqStores && locGlobal.canDo85Stuff()) {
                            if (clusterInstance.getStores().length >= getMinimumNetworkRaidStores(true, locGlobal.canDo90Stuff(), 2147483646)) {
                                nreplicaComboBox.addItem(new Integer(2147483646).toString());
                            }
                            if (clusterInstance.getStores().length >= getMinimumNetworkRaidStores(true, locGlobal.canDo90Stuff(), Integer.MAX_VALUE)) {
                                nreplicaComboBox.addItem(new Integer(Integer.MAX_VALUE).toString());
                            }
                        }
                        nreplicaComboBox.addItem(new Integer(i).toString());
                    }
                }
            }
        }
    }

    /**
     * @param classic whether the classic store minimums apply
     * @param canDo90Stuff whether the management group supports the 9.0 minimums
     * @param volRepLev the PBNR replication level
     * @return The corresponding number of stores
     */
    private int getMinimumNetworkRaidStores(boolean classic, boolean canDo90Stuff, int volRepLev) {
        // Minimum store counts for the two PBNR levels: 3 and 5 with canDo90Stuff, otherwise 4 and
        // 6. Any other level, or a non-classic request without canDo90Stuff, throws.
        int minimumNetworkRaidStores = 0;
        if (canDo90Stuff) {
            if (volRepLev == 2147483646) {
                minimumNetworkRaidStores = 3;
            } else if (volRepLev == Integer.MAX_VALUE) {
                minimumNetworkRaidStores = 5;
            } else {
                throw new RuntimeException(ApplicationMessages.getString("new_volume_panel.invalidNetworkRAID"));
            }
        } else {
            if (classic) {
                if (volRepLev == 2147483646) {
                    minimumNetworkRaidStores = 4;
                } else if (volRepLev == Integer.MAX_VALUE) {
                    minimumNetworkRaidStores = 6;
                } else {
                    throw new RuntimeException(ApplicationMessages.getString("new_volume_panel.invalidNetworkRAID"));
                }
            } else {
                throw new RuntimeException(ApplicationMessages.getString("new_volume_panel.unsupoortedRAIDSetting"));
            }
        }
        return minimumNetworkRaidStores;
    }

    /**
     * Rebuilds the data protection levels whenever a different cluster is selected.
     */
    public void installClusterItemListener() {
        // replace the listener installed by an earlier call, so repeated calls keep a single
        // rebuild listener
        clusterComboBox.removeItemListener(clusterRebuildListener);
        // On a new selection the level list is rebuilt for that cluster while keeping the user's
        // level where possible; deselect events are ignored.
        clusterComboBox.addItemListener(clusterRebuildListener = new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    String volRep = (String) nreplicaComboBox.getSelectedItem();

                    // The first registered action listener is removed during the rebuild so
                    // clearing and refilling the combo does not run it, and it is added back
                    // afterwards.
                    ActionListener nReplicaChoiceFilter = nreplicaComboBox.getActionListeners()[0];

                    // detach the listener while the levels are rebuilt
                    nreplicaComboBox.removeActionListener(nReplicaChoiceFilter);
                    nreplicaComboBox.removeAllItems();
                    nreplicaComboBox.addItem(new Integer(1).toString());
                    setReplicaValues(null, (String) clusterComboBox.getSelectedItem());

                    // keep the previous level if the new cluster supports it
                    nreplicaComboBox.setSelectedItem(volRep);

                    // otherwise select the second entry
                    if (!((String) nreplicaComboBox.getSelectedItem()).equals(volRep)) {
                        if (nreplicaComboBox.getItemCount() > 1) {
                            nreplicaComboBox.setSelectedIndex(1);
                        }
                    }

                    nreplicaComboBox.addActionListener(nReplicaChoiceFilter);

                    Cluster clusterInstance = ((systemIdDataModel) currBase.dialogDone).getGlobal().getCluster(new Name((String) clusterComboBox.getSelectedItem()));
                    // Run by hand because the level listener was detached while the selection
                    // changed.
                    determineHaVisibleWidgets(clusterInstance);
                }
            }
        });
    }

    public long getMaxAvailableClusterValue() {
        return maxAvailableClusterValue;
    }

    public JRadioButton getThinProvisionButton() {
        return jRadioButton_thin;
    }

    public JRadioButton getFullProvisionButton() {
        return jRadioButton_full;
    }

    /**
     * Replaces the volume space messages with the remote volume information
     */
    public void clearSpaceValues() {
        // already showing the remote volume information
        for (Component component : advancedVolSpacePanel.getComponents()) {
            if (component.equals(lblRemoteVolInfo)) {
                return;
            }
        }
        // The message panel is emptied and refilled with the info icon, remote volume text and
        // help link, then put back in row 1 of this panel.
        advancedPanel.remove(advancedVolSpacePanel);
        advancedVolSpacePanel.removeAll();
        advancedVolSpacePanel.add(lblInfoIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST
                , GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        advancedVolSpacePanel.add(lblRemoteVolInfo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));

        advancedVolSpacePanel.add(lblMoreOnVolumeSpace, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

        this.add(advancedVolSpacePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

        // force a relayout by toggling the selected tab
        invalidate();
        repaint();
        if (tabPane.getTabCount() > 1) {
            int index = tabPane.getSelectedIndex();
            tabPane.setSelectedIndex(tabPane.getTabCount() - 1 - index);
            tabPane.setSelectedIndex(index);
        }
    }

    /**
     * Does nothing for a remote volume. For a primary one it parses the size, picks the case and
     * lets layoutVolSpacePanel build the matching message.
     */
    public void setSpaceValues() {

        if (!getRemoteValue()) {
            UnitConversion.UNITS selectedUnit = (UnitConversion.UNITS) lengthUnitsComboBox.getSelectedItem();
            UnitConversion.UnitsToString(selectedUnit);

            String volLenS = lengthTextField.getText();
            NumberFormat numberFormatter = NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale());
            try {
                // Parsed with the user's locale, so "1,5" is 1.5 where the comma is the decimal
                // mark; an empty field counts as 0.
                double volLenD = (volLenS.length() > 0) ? numberFormatter.parse(volLenS).doubleValue() : 0;

                boolean isShrinking = isShrinkingVolume(volLenD, selectedUnit);

                if (volLenS.length() > 0) {
                    if (!isPbnr()) {
                        if (!getThinProvValue()) {
                            // Trace for a new full volume with 100 GB free: 30 GB at two copies
                            // requests 60 GB and leaves 40 GB, so no error; 60 GB at two copies
                            // requests 120 GB, leaves -20 GB and shows the error.
                            LengthUnitCombo volConsumedLengthUnitCombo = getEstClusterAvailableSpaceAfter(volLenD * getTopLevelVolRepValue(), selectedUnit);
                            if (volConsumedLengthUnitCombo.getValueDouble() < 0) {
                                lblErrorMsg.setText(ApplicationMessages.getFormattedHtmlString("VolumeBase_Panel_2.volConsumedSpaceTooLarge", new Object[0]));
                                layoutVolSpacePanel(true, false, false, false);
                            } else {
                                layoutVolSpacePanel(false, isShrinking, true, false);
                            }
                        } else {
                            LengthUnitCombo volConsumedLengthUnitCombo = null;
                            if (_volumeStack == null) {
                                // a new thin volume initially consumes only its initial quota
                                volConsumedLengthUnitCombo = getEstClusterAvailableSpaceAfter(getMRThinInitQuota(volLenD, selectedUnit) * getTopLevelVolRepValue(), selectedUnit);
                            } else {
                                // An existing thin volume is checked with the entered size alone;
                                // getEstClusterAvailableSpaceAfter then works from its hard quota
                                // rather than from this size.
                                volConsumedLengthUnitCombo = getEstClusterAvailableSpaceAfter(volLenD, selectedUnit);
                            }
                            // When the thin estimate is negative no layout call is made, so the
                            // message panel keeps whatever it showed before.
                            if (volConsumedLengthUnitCombo.getValueDouble() >= 0) {
                                boolean isClusterOverprovisioned = isVolThinOverprovisioned(volLenD * getTopLevelVolRepValue(), selectedUnit);
                                if (isClusterOverprovisioned) {
                                    layoutVolSpacePanel(false, false, false, true);
                                } else {
                                    layoutVolSpacePanel(false, isShrinking, false, false);
                                }
                            }
                        }
                    } else {
                        // Both provisioning choices lead to the same call; layoutVolSpacePanel
                        // reads the thin setting itself for PBNR levels.
                        if (getThinProvValue()) {
                            layoutVolSpacePanel(false, isShrinking, false, false);
                        } else {
                            layoutVolSpacePanel(false, isShrinking, false, false);
                        }
                    }
                } else {
                    // An empty field clears the non-PBNR messages; for a PBNR level the warning
                    // still appears.
                    layoutVolSpacePanel(false, false, false, false);
                }
            } catch (Exception e) {
                // A parse failure or any other exception is printed and the message panel is left
                // unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the auto tiering message for the volume setting and the selected cluster's capability
     */
    public void changeAutoTieringMessage() {
        // Picks one of four texts from the volume's choice and the selected cluster's capability;
        // with no cluster selected the cluster counts as not capable.
        Cluster clusterInstance = null;
        String clusterName = (String) clusterComboBox.getSelectedItem();
        if (clusterName != null) {
            clusterInstance = ((systemIdDataModel) currBase.dialogDone).getGlobal().getCluster(new Name(clusterName));
        }

        if (autoTieringRBPermit.isSelected()) {
            if (clusterInstance != null && clusterInstance.isAutoTieringCapable()) {
                // vol on and cluster on 
                lblAutoTieringMsg.setText(ApplicationMessages.getHtmlString("VolumeBase_Panel_2.autoTieringLabelVolOnClusterOnText"));
            } else {
                // vol on cluster off
                lblAutoTieringMsg.setText(ApplicationMessages.getHtmlString("VolumeBase_Panel_2.autoTieringLabelVolOnClusterOffText"));
            }
        } else {
            if (clusterInstance != null && clusterInstance.isAutoTieringCapable()) {
                // vol off cluster on
                lblAutoTieringMsg.setText(ApplicationMessages.getHtmlString("VolumeBase_Panel_2.autoTieringLabelVolOffClusterOnText"));
            } else {
                // vol off cluster off
                lblAutoTieringMsg.setText(ApplicationMessages.getHtmlString("VolumeBase_Panel_2.autoTieringLabelVolOffClusterOffText"));
            }
        }
    }

    /**
     * Maps the selected PBNR sentinel to its copy count (2147483646 to 2, Integer.MAX_VALUE to 3);
     * any other level is returned as is.
     */
    public int getPBNRTopVolReplicationValue() {
        int pbnrBaseLev = Integer.parseInt((String) nreplicaComboBox.getSelectedItem());
        int intendedTopLevelRepValue = pbnrBaseLev;
        switch (pbnrBaseLev) {
            case 2147483646:
                intendedTopLevelRepValue = 2;
                break;
            case Integer.MAX_VALUE:
                intendedTopLevelRepValue = 3;
                break;
            default:
                break;
        }
        return intendedTopLevelRepValue;
    }

    /**
     * @param volLen the volume length in the user's unit
     * @param userUnit for the calling GUI 
     * @return The estimated space left in the selected cluster after the volume is created or changed
     */
    private LengthUnitCombo getEstClusterAvailableSpaceAfter(double volLen, UnitConversion.UNITS userUnit) {
        // All arithmetic here is in bytes: the request is converted with binary multipliers, and
        // the free pages are turned into units and then into bytes.
        double assignedUnitsVolLen = unitConvert(volLen, userUnit);

        // space available in the selected cluster
        String clusterName = (String) clusterComboBox.getSelectedItem();
        long clusSemiselectedLengthUnitCombo = All.clusterPagesAvailableForHQ(((systemIdDataModel) currBase.dialogDone).getGlobal().getCluster(new Name(clusterName)), ((systemIdDataModel) currBase.dialogDone), 1L);
        LengthUnitCombo clusSemiselectedLengthUnitComboLUC = new UnitConversion().fromPagesToLargestUnits(clusSemiselectedLengthUnitCombo, userUnit);

        double clusSemiselectedLengthUnitByte = new UnitConversion().fromLargestUnitsToBytes(clusSemiselectedLengthUnitComboLUC, false);

        LengthUnitCombo volConsumedLengthUnitCombo = null;
        // New volume: free bytes minus requested bytes, expressed back in the user's unit; a
        // negative value means it does not fit.
        if (_volumeStack == null) {
            volConsumedLengthUnitCombo = new UnitConversion().fromBytesToLargestUnits(clusSemiselectedLengthUnitByte - assignedUnitsVolLen, userUnit);
        } else {
            int repValue = getTopLevelVolRepValue();

            Global globalInstance = ((systemIdDataModel) currBase.dialogDone).getGlobal();
            // The volume's current footprint: its quota times the selected copy count.
            long origVolLenFull = _volumeStack.getQuota(globalInstance) * repValue;

            // whether the volume is moving to another cluster
            boolean movingToAnotherCluster = false;

            // With no cluster found for the selected name, the free space is returned without
            // subtracting anything.
            if (getClusterValue() == null) {
                return (new LengthUnitCombo(clusSemiselectedLengthUnitByte, userUnit));
            }

            if (!_volumeStack.getCluster(globalInstance).equals(getClusterValue().getId())) {
                movingToAnotherCluster = true;
            }

            // use the original replication level if it has been changed
            int origRepLev = _volumeStack.getNReplica(((systemIdDataModel) currBase.dialogDone).getGlobal());

            // Both branches give the quota times the volume's stored replica count, since the
            // first is used only when that count equals the selected one.
            long multiQuota = ((origRepLev == getTopLevelVolRepValue()) ? origVolLenFull : _volumeStack.getQuota(globalInstance) * origRepLev);
            LengthUnitCombo volConsumedLengthUnitComboToDisplay = new UnitConversion().fromPagesToLargestUnits(multiQuota, userUnit);

            if (!movingToAnotherCluster) {
                // same cluster: the volume's current space is given back first
                if (!getThinProvValue()) {
                    // Same cluster, full: the volume's current footprint is counted as free again
                    // before the new size is subtracted. With 10 GB free, a 20 GB footprint and a
                    // 25 GB request the result is 5 GB.
                    volConsumedLengthUnitCombo = new UnitConversion().fromBytesToLargestUnits(clusSemiselectedLengthUnitByte + unitConvert(volConsumedLengthUnitComboToDisplay.getValueDouble(), userUnit) - assignedUnitsVolLen, userUnit);

                } else {
                    // Thin: only the hard quota times the copy count is reserved, so the entered
                    // size does not enter the result.
                    long currMinUsedFull = _volumeStack.getQuotaHard() * repValue;

                    LengthUnitCombo resultLUC = new UnitConversion().fromPagesToLargestUnits(currMinUsedFull, userUnit);
                    volConsumedLengthUnitCombo = new UnitConversion().fromBytesToLargestUnits(clusSemiselectedLengthUnitByte + unitConvert(volConsumedLengthUnitComboToDisplay.getValueDouble(), userUnit) - unitConvert(resultLUC.getValueDouble(), userUnit), userUnit);
                }
            } else {
                // the cluster has been changed
                if (!getThinProvValue()) {
                    // Moving clusters: the old footprint stays on the old cluster, so only the new
                    // cluster's free space counts.
                    volConsumedLengthUnitCombo = new UnitConversion().fromBytesToLargestUnits(clusSemiselectedLengthUnitByte - assignedUnitsVolLen, userUnit);
                } else {
                    long currMinUsedFull = _volumeStack.getQuotaHard() * repValue;

                    LengthUnitCombo resultLUC = new UnitConversion().fromPagesToLargestUnits(currMinUsedFull, userUnit);

                    volConsumedLengthUnitCombo = new UnitConversion().fromBytesToLargestUnits(clusSemiselectedLengthUnitByte - unitConvert(resultLUC.getValueDouble(), userUnit), userUnit);
                }
            }
        }
        return (volConsumedLengthUnitCombo);
    }

    /**
     * @param volLen the entered volume length
     * @param userUnit for the calling GUI 
     * @return true if the entered size is smaller than the current volume size
     */
    private boolean isShrinkingVolume(double volLen, UnitConversion.UNITS userUnit) {
        // Trace: a 100 GB volume loaded as "100" GB, then changed to "80": the text differs from
        // the baseline and 80 is below 100, so the shrink notice applies. An unedited field is
        // never shrinking.
        if (_volumeStack != null) {
            // only when the size has been edited
            if (isVolLengthStringEdited() || isVolLengthUnitEdited()) {
                long origVolLenPages = _volumeStack.getLen();
                LengthUnitCombo origVolLenFull = new UnitConversion().fromPagesToLargestUnits(origVolLenPages, userUnit);
                if (volLen < origVolLenFull.getValueDouble()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isVolThinOverprovisioned(double volLengthNoPresetRep, UnitConversion.UNITS userUnit) {
        // The request includes the copy count, e.g. 50 GB at two copies is compared as 100 GB.
        double assignedUnitsVolLen = unitConvert(volLengthNoPresetRep, userUnit);

        // space available in the selected cluster
        String clusterName = (String) clusterComboBox.getSelectedItem();
        long clusSemiselectedLengthUnitCombo = All.clusterPagesAvailableForHQ(((systemIdDataModel) currBase.dialogDone).getGlobal().getCluster(new Name(clusterName)), ((systemIdDataModel) currBase.dialogDone), 1L);
        LengthUnitCombo clusSemiselectedLengthUnitComboLUC = new UnitConversion().fromPagesToLargestUnits(clusSemiselectedLengthUnitCombo, userUnit);

        double clusSemiselectedLengthUnitByte = new UnitConversion().fromLargestUnitsToBytes(clusSemiselectedLengthUnitComboLUC, false);

        // default condition 
        boolean isOverprovisioned = false;

        // New volume: over-provisioned when the request, in largest units, is more than the
        // cluster's free space.
        if (_volumeStack == null) {
            LengthUnitCombo estLengthUnitComboLUC = new UnitConversion().fromBytesToLargestUnits(assignedUnitsVolLen, userUnit);
            LengthUnitCombo clusterMaxLengthUnitComboLUC = new UnitConversion().fromPagesToLargestUnits(clusSemiselectedLengthUnitCombo, userUnit);

            // see if the volume size exceeds the amount available
            isOverprovisioned = (estLengthUnitComboLUC.compareTo(clusterMaxLengthUnitComboLUC) > 0);
        } else {
            int repValue = getTopLevelVolRepValue();

            Global globalInstance = ((systemIdDataModel) currBase.dialogDone).getGlobal();

            if (getClusterValue() != null) {
                if (_volumeStack.getCluster(globalInstance).equals(getClusterValue().getId())) {
                    // same cluster: the volume's current hard quota is given back first
                    long currMinUsedFull = _volumeStack.getQuotaHard() * repValue;

                    // Same cluster: the volume's reserved hard quota times the copy count is
                    // counted as free again before comparing.
                    isOverprovisioned = clusSemiselectedLengthUnitByte + unitConvert(new UnitConversion().fromPagesToLargestUnits(currMinUsedFull, userUnit).getValueDouble(), userUnit) < assignedUnitsVolLen;
                } else {
                    // Another cluster: compared with that cluster's free space alone. With no
                    // cluster found the result stays false.
                    isOverprovisioned = clusSemiselectedLengthUnitByte < assignedUnitsVolLen;
                }
            }
        }

        return isOverprovisioned;
    }

    /**
     * @param volLenNoPresetRep the entered volume length
     * @param userUnit for the calling GUI 
     * @return The initial quota of a new thin-provisioned volume, in the user's unit
     */
    private double getMRThinInitQuota(double volLenNoPresetRep, UnitConversion.UNITS userUnit) {
        // Converts the size to pages, asks the global model for the default starting quota of a
        // volume that size and returns that quota in the user's unit.
        double assignedUnitsVolLen = unitConvert(volLenNoPresetRep, userUnit);

        LengthUnitCombo estLengthUnitComboLUC = new UnitConversion().fromBytesToLargestUnits(assignedUnitsVolLen, userUnit);
        long assignedUnitsVolLenPage = (long) new UnitConversion().fromLargestUnitsToPages(estLengthUnitComboLUC);
        long minUsableTestQ = ((systemIdDataModel) currBase.dialogDone).getGlobal().getDefaultInitialQuota(assignedUnitsVolLenPage);

        return (new UnitConversion().fromPagesToLargestUnits(minUsableTestQ, userUnit).getValueDouble());
    }

    /**
     * @param volLen the length in the user's unit
     * @param userUnit for the calling GUI 
     * @return The length in bytes
     */
    private double unitConvert(double volLen, UnitConversion.UNITS userUnit) {
        // Binary multipliers: KB 2^10, MB 2^20, GB 2^30, TB 2^40, so 2 GB gives 2147483648 bytes;
        // other units return the value unchanged.
        double volPrimitiveLen = volLen;
        switch (userUnit) {
            case KB:
                volPrimitiveLen *= 1024.0;
                break;
            case MB:
                volPrimitiveLen *= 1.048576E06;
                break;
            case GB:
                volPrimitiveLen *= 1.073741824E09;
                break;
            case TB:
                volPrimitiveLen *= 1.099511627776E12;
                break;
            default:
                break;
        }
        return volPrimitiveLen;
    }

    private String HTMLULWrappedBullet(String bulletText) {
        // Wrapping the text as an HTML list item makes a JLabel draw it with a bullet.
        return "<html><body><li>" + bulletText + "</li></body></html>";
    }

    /**
     * @return true if the size value was edited in this dialog
     */
    public boolean isVolLengthStringEdited() {
        // Compares the trimmed text with the baseline stored by setSizeValue; before that baseline
        // exists any non-empty text counts as edited.
        return !(volLengthStr.equals(lengthTextField.getText().trim()));
    }

    /**
     * @return true if the size unit was edited in this dialog
     */
    public boolean isVolLengthUnitEdited() {
        return !volLengthUnit.equals(lengthUnitsComboBox.getSelectedItem().toString());
    }

    /**
     * Builds the glossary bullets at width 150, puts them after the middle paragraph below the
     * main bullets and shows everything in one close-only information dialog.
     */
    public static void showAOExplanation(Component parent) {
        String glossaryBulletedList = GUI_ErrorDialog.getHTMLBulletedSection(Arrays.asList(new String[]{
                    ApplicationMessages.getString("VolumeBase_Panel_2.AOExplanationGlossary0"),
                    ApplicationMessages.getString("VolumeBase_Panel_2.AOExplanationGlossary1"),
                    ApplicationMessages.getString("VolumeBase_Panel_2.AOExplanationGlossary2"),
                    ApplicationMessages.getString("VolumeBase_Panel_2.AOExplanationGlossary3")
                }), false, 150);

        String glossaryBulletedListAndBelowBody = new GUI_ErrorDialog().DisplayMessageWithBullets(ApplicationMessages.getString("VolumeBase_Panel_2.AOExplanationTopParagraph")
                , Arrays.asList(new String[]{
                    ApplicationMessages.getString("VolumeBase_Panel_2.AOExplanationBullet0"),
                    ApplicationMessages.getString("VolumeBase_Panel_2.AOExplanationBullet1"),
                    ApplicationMessages.getString("VolumeBase_Panel_2.AOExplanationBullet2"),
                    ApplicationMessages.getString("VolumeBase_Panel_2.AOExplanationBullet3")
                }), UserLocaleMessageFormat.format("{0}<br>{1}", new Object[]{ApplicationMessages.getString("VolumeBase_Panel_2.AOExplanationMiddleParagraph"), glossaryBulletedList})
                , false, 150, false, GUI_ErrorDialog.HardBreakType.Html);

        new GUI_ErrorDialog().ShowErrorCloseDlg(parent, new String[]{glossaryBulletedListAndBelowBody}, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shows the thin provisioning best practice text in a popup.
     */
    private void handleMoreClicked() {

        // The dialog is owned by the window holding this panel and titled with the application's
        // name.
        String thinProvText = ApplicationMessages.getString("VolumeBase_Panel_2.thinBestPractice");

        // wrap the text at about 90 characters, without hard breaks
        thinProvText = new GUI_ErrorDialog().CreateHtmlBrokenString(thinProvText, 90, false);

        JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this), thinProvText,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Level entries are stored as decimal strings; this renders each as its network RAID name, so
     * the PBNR sentinels show readable names.
     */
    private class MyNumberOfReplicasCellRenderer extends LHN_ComboBox.ComboRenderer {
        private static final long serialVersionUID = 4419171153916131830L;

        /**
         * Shows the network RAID name instead of the raw replication level
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected, boolean cellHasFocus) {
            // Every item must be a parseable integer string, otherwise rendering throws.
            int replicaCount = Integer.parseInt((String) value);
            return (super.getListCellRendererComponent(list, Volume.getNetworkRaidText(replicaCount), index, isSelected,
                    cellHasFocus));
        }
    }

    /**
     * Compares the loaded level with a newly chosen one and decides whether the user must
     * acknowledge the change, setting the reminder and checkbox texts as a side effect.
     */
    private class ChangingDataProtectionLevel {

        private final int originalDataProtectionLevel;
        private final int newDataProtectionLevel;

        private ChangingDataProtectionLevel(int originalDataProtectionLevel, int newDataProtectionLevel) {
            this.originalDataProtectionLevel = originalDataProtectionLevel;
            this.newDataProtectionLevel = newDataProtectionLevel;
            // -1 marks an unknown original level, which is allowed; the new level must be a real
            // selection.
            assert this.newDataProtectionLevel != -1;
        }

        /**
         * Single-copy protection counts as optional only when the combo offers more than one
         * level.
         */
        private boolean isCreatingOptionalVolumeRaid0() {
            return Volume.getRaidType(null, null, newDataProtectionLevel) == Volume.RaidType.Raid0 && nreplicaComboBox.getItemCount() > 1;
        }

        /**
         * True for a single-copy choice when the volume is leaving a cluster with more than one
         * store; the selected cluster's store count is not consulted.
         */
        private boolean isMigratinglVolumeToRaid0() {
            return Volume.getRaidType(null, null, newDataProtectionLevel) == Volume.RaidType.Raid0 && convertingFromMultipltToSingleNodeCluster();

        }

        /**
         * A level change counts as a downgrade only for an existing volume whose cluster is also
         * changing; on the same cluster any change passes.
         */
        private boolean isDataProtectionLevelDowngraded() {
            if (originalDataProtectionLevel != -1 && originalDataProtectionLevel != newDataProtectionLevel) {
                if (!isUserChangingVolumeClster()) {
                    return false;       // simple allow change of data protection level
                }
                Volume.RaidType originalRaidType = Volume.getRaidType(null, null, originalDataProtectionLevel);
                assert originalRaidType != Volume.RaidType.Unknown;
                Volume.RaidType newRaidType = Volume.getRaidType(null, null, newDataProtectionLevel);
                assert newRaidType != Volume.RaidType.Unknown;
                // Examples: Raid10Plus2 to Raid10 is a downgrade; Raid0 to Raid5 is not; anything
                // to Raid0 is; nothing counts as a downgrade to Raid10Plus2.
                switch (newRaidType) {
                    case Raid0:
                        return true;
                    case Raid5:
                        return originalRaidType != Volume.RaidType.Raid0;
                    case Raid6:
                        return originalRaidType != Volume.RaidType.Raid0 && originalRaidType != Volume.RaidType.Raid5;
                    case Raid10:
                        return originalRaidType == Volume.RaidType.Raid10Plus2 || originalRaidType == Volume.RaidType.Raid10Plus1;
                    case Raid10Plus1:
                        return originalRaidType == Volume.RaidType.Raid10Plus2;
                    case Raid10Plus2:
                        return false;
                    default:
                        assert false : "Unexpected RaidType " + newRaidType;
                        return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Checks three cases in order and stops at the first: optional single copy (or any level
         * in a couplet group's multi-site cluster), single copy while leaving a multi-store
         * cluster, then a downgrade.
         */
        private boolean hasSetDataProtectionLevelMessages(Cluster cluster) {

            // Read as (not couplet and optional single copy) or (couplet and a multi-site
            // cluster).
            if ((!((systemIdDataModel) currBase.dialogDone).isCoupletMG() && isCreatingOptionalVolumeRaid0())
                    || ((systemIdDataModel) currBase.dialogDone).isCoupletMG() && cluster != null && cluster.isMultiSiteSAN()) {
                reminderLabel.setText(ApplicationMessages.getString("VolumeBase_Panel_2.reminderRaid0Msg"));
                areUSureRaid0.setText(ApplicationMessages.getString("VolumeBase_Panel_2.notHighlyAvailableText"));
                return true;
            }
            if (isMigratinglVolumeToRaid0()) {
                reminderLabel.setText(ApplicationMessages.getHtmlString("VolumeBase_Panel_2.migratingVolumeToDifferentCluster"));
                areUSureRaid0.setText(ApplicationMessages.getHtmlString("VolumeBase_Panel_2.acknowledgeVolumeMigration"));
                return true;
            }
            if (isDataProtectionLevelDowngraded()) {
                reminderLabel.setText(ApplicationMessages.getFormattedHtmlString("ChangingDataProtectionLevel.downgradeVolumeDuringClusterMigration", new Object[]{Volume.getNetworkRaidText(newDataProtectionLevel),
                        Volume.getNetworkRaidText(originalDataProtectionLevel)}));
                areUSureRaid0.setText(ApplicationMessages.getString("ChangingDataProtectionLevel.acknowledgeDowngradeVolume"));
                return true;
            } else {
                return false;
            }
        }

        /**
         * True only for an existing volume whose cluster differs from the selection and had more
         * than one store.
         */
        private boolean convertingFromMultipltToSingleNodeCluster() {
            if (_volumeStack != null) {
                systemIdDataModel dataModel = ((systemIdDataModel) currBase.dialogDone);
                if (dataModel != null && dataModel.getGlobal() != null) {
                    Id volumeClusterId = _volumeStack.getCluster(dataModel.getGlobal());
                    if (volumeClusterId != null && !volumeClusterId.isNone()) {
                        Cluster cluster = dataModel.getGlobal().getCluster(volumeClusterId);
                        if (cluster != null && !((String) clusterComboBox.getSelectedItem()).equals(cluster.getClusterName().toString())) {
                            return cluster.getStores().length > 1;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * True only for an existing volume whose current cluster name differs from the selected
         * one; missing model or cluster data gives false.
         */
        private boolean isUserChangingVolumeClster() {
            if (_volumeStack != null) {
                systemIdDataModel dataModel = ((systemIdDataModel) currBase.dialogDone);
                if (dataModel != null && dataModel.getGlobal() != null) {
                    Id volumeClusterId = _volumeStack.getCluster(dataModel.getGlobal());
                    if (volumeClusterId != null && !volumeClusterId.isNone()) {
                        Cluster cluster = dataModel.getGlobal().getCluster(volumeClusterId);
                        if (cluster != null) {
                            return !((String) clusterComboBox.getSelectedItem()).equals(cluster.getClusterName().toString());
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Size field that accepts decimals but never shows the balloon tip of its base class.
     */
    private static class VolumeSizeTextField extends DecTextField {

        private VolumeSizeTextField(int lengthLen, int len) {
            super(lengthLen, len);
        }

        @Override
        public void showBalloonTip(String iconText) {
            // do nothing - suppress displaying balloon tip
        }
    }
}
