/*
 * Gathers the settings for a new volume in a wizard step: name, description, replication level and
 * size. Depending on the management group's capabilities it also shows hard and soft quotas or a
 * full/thin choice, plus auto-tiering and an option to skip creating the volume. setDynamicValues
 * fills the controls from the create_volume_model reached through getStep(). Document, key and
 * action listeners send each edit back through updateModel and determineIfComplete, which
 * validates the entries and marks the step complete or not. Until the user sets a quota, two
 * boolean flags let the size and its unit be mirrored into both quota fields, and static helpers
 * estimate usable pages from cluster data or NSM partition sizes.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.dbd.All;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.dialog.VolumeBase_Panel_2;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.DecTextField;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Most instance methods cast getStep().getModel() to create_volume_model without a check, so the
 * panel must be attached to its wizard step first; only determineIfComplete returns quietly when
 * the step or model is missing. The static capacity helpers near the end need no instance, apart
 * from the owner component passed to calcMaxPages.
 */
public class new_volume_panel extends LhnWizardPanel
{
    private static final long serialVersionUID = -7779682329009426622L;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
        
    private LHN_Label_Highlight lblType = new LHN_Label_Highlight();
    private JLabel lblTypeValue = new JLabel();

    private LHN_Label_Highlight name_label = new LHN_Label_Highlight();
    public LhnTextField jTextField_volName = 
        new LhnTextField(" ;", 127);
    private JLabel nameInfoLabel = new JLabel();
    private LHN_Label_Highlight desc_label = new LHN_Label_Highlight();
    public LhnTextField jTextField_desc = new LhnTextField();
    private LHN_Label_Highlight availSpaceLabel = new LHN_Label_Highlight();
    private LHN_BaseTextField availSpaceValue = new LHN_BaseTextField("");
   
    private LHN_Label_Highlight lengthLabel = new LHN_Label_Highlight();
    public DecTextField lengthTextField = new DecTextField(10, 6);
    /**
     * Holds UnitConversion.UNITS values: several methods cast its selection to that type, and
     * reset and setDynamicValues select by index 0 and 1 of BaseDialog.units.
     */
    public LHN_ComboBox lengthUnitsComboBox = new LHN_ComboBox(BaseDialog.units);

    private LHN_Label_Highlight hardQuotaLabel = new LHN_Label_Highlight();
    public DecTextField hardQuotaTextField = new DecTextField(10, 6);
    public LHN_ComboBox hardQuotaUnitsComboBox =
        new LHN_ComboBox(BaseDialog.units);

    private LHN_Label_Highlight softQuotaLabel = new LHN_Label_Highlight();
    public DecTextField softQuotaTextField = new DecTextField(10, 6);
    public LHN_ComboBox softQuotaUnitsComboBox = new LHN_ComboBox(BaseDialog.units);

    private LHN_Label_Highlight ProvisioningLabel = new LHN_Label_Highlight(
            ApplicationMessages.getString("new_volume_panel.provisioningLabelText"));
    private JRadioButton jRadioButton_full = new JRadioButton();
    private JRadioButton jRadioButton_thin = new JRadioButton();
    
    private HyperLink_JButton autoTieringLabel = new HyperLink_JButton();   
    private JRadioButton autoTieringRBPermit = new JRadioButton(
            ApplicationMessages.getString("VolumeBase_Panel_2.autoTieringRBPermitText"));
    private JRadioButton autoTieringRBNotPermit = new JRadioButton(
            ApplicationMessages.getString("VolumeBase_Panel_2.autoTieringRBNotPermitText"));

    private LHN_Label_Highlight replicaLabel = new LHN_Label_Highlight();
    /**
     * Items are decimal strings built by setDynamicValues: 1 to 4, plus 2147483646 and 2147483647
     * (Integer.MAX_VALUE - 1 and Integer.MAX_VALUE) when they are offered. isPbnr returns true for
     * these two, and elsewhere they are counted as 2 and 3 copies. Every reader parses the
     * selection with Integer.parseInt.
     */
    public LHN_ComboBox nreplicaComboBox = new LHN_ComboBox();
    private JLabel buttonInfoLabel = new JLabel();
    
    /**
     * When selected, the volume fields are disabled, determineIfComplete marks the step complete
     * without validation, and the choice is written to the model.
     */
    private LHN_CheckBox chkSkipVolumeCreation = new LHN_CheckBox();  

    /**
     * Listener instances are kept in fields so reset can detach them while it rewrites the
     * controls and then attach them again.
     */
    private ChangedListener changedListener;

    private replica_actionAdapter replicaAdapter;
    private provisioning_actionAdapter provisioningAdapter;
    private autoTiering_actionAdapter autoTieringAdapter;
    
    private SizeListener sizeListener;    
    private ThresholdListener hardQuotaListener;
    private ThresholdListener softQuotaListener;    
    
    private CopySizeListener copySizeListener;
    private CopyThresholdListener copyHardQuotaListener;
    private CopyThresholdListener copySoftQuotaListener;
    
    // Boolean indicates whenever use explicitly sets values on quota fields
    private boolean _thresholdValuesChanged = false;
    
    // Boolean indicates whenever we are copying volume size
    // to quota fields
    private boolean _copyingSizeToThresholds = false;

    private JLabel reminderLabel = new JLabel(ApplicationMessages.getString("VolumeBase_Panel_2.reminderRaid0Msg"),
            IconNames.getIconNames().minor15Icon, SwingConstants.LEFT);
    private JCheckBox areUSureRaid0 = new JCheckBox(
            ApplicationMessages.getString("VolumeBase_Panel_2.notHighlyAvailableText"));

    /**
     * Rebuilt from scratch by layoutPBNRInfoPanel, and emptied and hidden by determineIfComplete
     * while the single-copy warning is shown.
     */
    private JPanel PBNRInfoPanel   = new JPanel(new GridBagLayout());
    private JLabel lblInfoIcon     = new JLabel();
    private JLabel lblWarningIcon = new JLabel();

    private JLabel lblVolSpace     = new JLabel();
    private JLabel volSpaceValue   = new JLabel();
    private JLabel lblVolAppoxSpace = new JLabel();
    private JLabel volApproxSpaceValue = new JLabel();
    private JLabel lblPBNRHeader   = new JLabel();
    private JLabel lblPBNRBullet1  = new JLabel();
    private JLabel lblPBNRBullet2  = new JLabel();

    /**
     * Held in fields so the same instances stay registered; reset leaves these two in place.
     */
    private ActionListener nreplicaComboBoxListener;
    private ItemListener lengthUnitsComboBoxListener;

    /**
     * Page count that caps the thin-provisioned initial figure; getDefaultInitialQuota returns the
     * smaller of this and its argument.
     */
    private long default_initial_quota = 2048;
    
    /**
     * Any exception thrown while the controls are built is printed and swallowed, so a failure
     * leaves a partly built panel instead of failing construction.
     */
    public new_volume_panel()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the fixed part of the panel in one pass: texts from ApplicationMessages, radio
     * groups, the controls that never move, and every listener. Grid rows 7 and 8 are filled later
     * by changeFieldsBasedOnManagementGroupVersion, because their content depends on the model.
     */
    private void jbInit() throws Exception
    {
        jTextField_volName.setName("volumeName");
        lengthTextField.setName("volumeSize");
        
        this.setLayout(gridBagLayout1);
        
        lblType.setText(ApplicationMessages.getString("new_volume_panel.typeLabelText"));
        availSpaceValue.setEditable(false);
        name_label.setText(ApplicationMessages.getString("new_volume_panel.volumeNameLabelText"));
        String nameLabelText = ApplicationMessages.getHtmlString("new_volume_panel.nameInfoLabelText");
        nameInfoLabel.setText(nameLabelText);
        desc_label.setText(ApplicationMessages.getString("new_volume_panel.descriptionLabelText"));
        availSpaceLabel.setText(ApplicationMessages.getString("new_volume_panel.clusterAvailableSpace"));
        lengthLabel.setText(ApplicationMessages.getString("new_volume_panel.sizeLabelText"));
        hardQuotaLabel.setText(ApplicationMessages.getString("new_volume_panel.hardThresholdLabelText"));
        softQuotaLabel.setText(ApplicationMessages.getString("new_volume_panel.softThresholdLabelText"));
        
        jRadioButton_full.setText(ApplicationMessages.getString("new_volume_panel.provisionFull"));
        jRadioButton_thin.setText(ApplicationMessages.getString("new_volume_panel.provisionThin"));
        autoTieringLabel.setText(ApplicationMessages.getString("VolumeBase_Panel_2.autoTieringLabelText"));

        // Each ButtonGroup makes its pair of radio buttons mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        bg.add(jRadioButton_full);
        bg.add(jRadioButton_thin);

        ButtonGroup autoTieringGroup = new ButtonGroup();
        autoTieringGroup.add(autoTieringRBPermit);
        autoTieringGroup.add(autoTieringRBNotPermit);
        
        replicaLabel.setText(ApplicationMessages.getString("new_volume_panel.replicationLevelLabelText"));

        final String helpText =
            ApplicationMessages.getHtmlString("new_volume_panel.buttonInfoLabelText1");
        buttonInfoLabel.setText(helpText);
                
        // fields for pbnr info panel
        Font  boldFont = new Font(lblVolSpace.getFont().getFontName(), Font.BOLD,lblVolSpace.getFont().getSize());
        String volSpace= new GUI_ErrorDialog().CreateHtmlBrokenString(
            ApplicationMessages.getString("VolumeBase_Panel_2.volConsumedSpaceText"), 100, true);
        lblVolSpace.setText(volSpace);
        volSpaceValue.setFont(boldFont);
        String approxSpace = new GUI_ErrorDialog().CreateHtmlBrokenString(
            ApplicationMessages.getString("VolumeBase_Panel_2.approxClusterSpaceText"), 35, false);
        lblVolAppoxSpace.setText(approxSpace);
        lblPBNRHeader.setText(
            ApplicationMessages.getString("VolumeBase_Panel_2.PBNRheaderText"));
        // Each bullet text is wrapped in HTML as a single list item, so the label draws it with a
        // bullet.
        lblPBNRBullet1.setText(HTMLULWrappedBullet(
            ApplicationMessages.getString("VolumeBase_Panel_2.PBNRBullet1Text")));
        lblPBNRBullet2.setText(HTMLULWrappedBullet(
            ApplicationMessages.getString("VolumeBase_Panel_2.PBNRBullet2Text")));
        
        chkSkipVolumeCreation.setText(
            ApplicationMessages.getString("new_volume_panel.skipVolumeCreateCheckBoxText"));

        // Every state change of the skip box goes through chkSkipVolumeCreation_itemStateChanged,
        // whether it comes from the user or from setSelected, so the model always records it.
        chkSkipVolumeCreation.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                chkSkipVolumeCreation_itemStateChanged(e);
            }
        });

        // Grid rows: 0 holds the type and 1 the name, with its info line in row 2. Row 3 is the
        // description, 4 the replication level, 5 the available space and 6 the size and unit.
        // Rows 7 and 8 are kept for the version-dependent controls and row 9 for the parity info
        // panel. Rows 10 and 11 hold the single-copy warning and its acknowledgement, and row 12
        // holds the help text and the skip box.
        this.add(lblType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        this.add(lblTypeValue, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 5, 3, 5), 0, 0));
                                                  
        this.add(name_label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 3, 5), 0, 0));
        this.add(jTextField_volName, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(5, 5, 0, 5), 0, 0));
        this.add(nameInfoLabel, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0,
                                                  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 5, 3, 5), 0, 0));
        this.add(desc_label, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 3, 5), 0, 0));
        this.add(jTextField_desc, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 3, 5), 0, 0));

       this.add(replicaLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(5, 5, 3, 5), 0, 0));

        this.add(nreplicaComboBox, new GridBagConstraints(1, 4, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 3, 5), 0, 0));

        this.add(availSpaceLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 3, 5), 0, 0));
        this.add(availSpaceValue, new GridBagConstraints(1, 5, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 3, 5), 0, 0));
                
        this.add(lengthLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 5, 3, 5), 0, 0));
        this.add(lengthTextField, new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 3, 5), 0, 0));
        this.add(lengthUnitsComboBox, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 0, 2, 5), 0, 0));

        // Added empty here; layoutPBNRInfoPanel fills it and adds it again, at row 8 when
        // auto-tiering is not offered.
        this.add(PBNRInfoPanel, new GridBagConstraints(1, 9, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 3, 5),0,0));
        
        this.add(reminderLabel, new GridBagConstraints(0, 10, 4, 1, 0.5, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

        this.add(areUSureRaid0, new GridBagConstraints(0, 11, 4, 1, 0.5, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 15, 5, 5), 0, 0));
               
        // A weighty of 1.0 on this bottom row takes the spare vertical space, which keeps the help
        // text and skip box anchored at the bottom.
        this.add(buttonInfoLabel, new GridBagConstraints(0, 12, 2, 1, 0.0, 1.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(15, 5, 2, 5), 0, 0));
        
        this.add(chkSkipVolumeCreation, new GridBagConstraints(2, 12, 2, 1, 0.0, 1.0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                new Insets(15, 5, 2, 5), 0, 0));

        jRadioButton_full.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // enable or disable finish button
                determineIfComplete();
            }
        });
            
        jRadioButton_thin.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // enable or disable finish button
                determineIfComplete();
            }
        });

        // The auto-tiering label acts as a link: pressing it opens an explanation and changes no
        // setting.
        autoTieringLabel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                VolumeBase_Panel_2.showAOExplanation(new_volume_panel.this);
            }
        });

        // add listener for notHighlyavailable checkbox
        areUSureRaid0.addActionListener(
            new ActionListener(){
                public void actionPerformed(ActionEvent e){

                    // recalculate if we can fininsh or not
                    determineIfComplete();
                }
            }
        );
        
        //Add listeners
        nreplicaComboBoxListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // enable or disable finish button
                determineIfComplete();
            }
        };

        // Two listeners sit on the replication box. This one rechecks completeness, and
        // replicaAdapter, added below, refreshes the available space and the model and then
        // handles a parity choice.
        nreplicaComboBox.addActionListener(nreplicaComboBoxListener);        

        // Set cell renderer to display Network RAID values as text
        nreplicaComboBox.setRenderer(new MyNumberOfReplicasCellRenderer());
        
        //Quota threshold listeners
        sizeListener = new SizeListener();
        // The size document carries both sizeListener and changedListener, added below.
        // sizeListener mirrors the size into the quota fields; changedListener updates the model
        // and completeness.
        lengthTextField.getDocument().addDocumentListener(sizeListener);
        
        hardQuotaListener = new ThresholdListener();
        // Any key event on a quota field marks the quotas as user-set, which stops further
        // mirroring from the size field.
        hardQuotaTextField.addKeyListener(hardQuotaListener);
        
        softQuotaListener = new ThresholdListener();
        softQuotaTextField.addKeyListener(softQuotaListener);
        
        copySizeListener = new CopySizeListener();
        // A change of the size unit also mirrors into the quota fields. A change of a quota unit
        // marks the quotas as user-set, unless the program is doing the copy.
        this.lengthUnitsComboBox.addActionListener(copySizeListener);
        
        copyHardQuotaListener = new CopyThresholdListener();
        this.hardQuotaUnitsComboBox.addActionListener(copyHardQuotaListener);

        copySoftQuotaListener = new CopyThresholdListener();        
        this.softQuotaUnitsComboBox.addActionListener(copySoftQuotaListener);

        changedListener = new ChangedListener();
        jTextField_volName.getDocument().addDocumentListener(changedListener);
        jTextField_desc.getDocument().addDocumentListener(changedListener);
        lengthTextField.getDocument().addDocumentListener(changedListener);        
        hardQuotaTextField.getDocument().addDocumentListener(changedListener);
        softQuotaTextField.getDocument().addDocumentListener(changedListener);
        // The replica, provisioning and auto-tiering adapters are stored so reset can swap them
        // for fresh instances.
        replicaAdapter = new  replica_actionAdapter();
        nreplicaComboBox.addActionListener(replicaAdapter);
        provisioningAdapter = new provisioning_actionAdapter();
        jRadioButton_full.addActionListener(provisioningAdapter);
        jRadioButton_thin.addActionListener(provisioningAdapter);
        autoTieringAdapter = new autoTiering_actionAdapter();
        autoTieringRBPermit.addActionListener(autoTieringAdapter);
        autoTieringRBNotPermit.addActionListener(autoTieringAdapter);

        // Adjust the allowed number of digits of the size field when
        // the unit changes.
        lengthUnitsComboBoxListener = new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // The unit decides the second setLengthRestrictions argument: MB 2, GB 5, TB 8,
                // any other unit 3; the first argument stays 10. The available space is then shown
                // in the new unit and completeness is rechecked. A combo box item listener is
                // called for both the deselected and the selected item, so this runs twice per
                // change with the same result.
                UnitConversion.UNITS unit = (UnitConversion.UNITS) lengthUnitsComboBox.getSelectedItem();

                int digLeft = 0;
                if (unit.equals(UnitConversion.UNITS.MB))
                    digLeft = 2;
                else if (unit.equals(UnitConversion.UNITS.GB))
                    digLeft = 5;
                else if (unit.equals(UnitConversion.UNITS.TB))
                    digLeft = 8;
                else
                    digLeft = 3;
                        
                lengthTextField.setLengthRestrictions(10, digLeft);
                prefillAvailableSpace();
                determineIfComplete();
            }
        };
        
        lengthUnitsComboBox.addItemListener(lengthUnitsComboBoxListener);
    }

    /**
     * False when neither radio button is selected, as before setDynamicValues has chosen one.
     */
    public boolean getIsThinProvisioned()
    {
        return jRadioButton_thin.isSelected();
    }

    /**
     * Decides which controls fill grid rows 7 and 8 from the model's canDo70 and canDo110 flags.
     * It reads the step's model, so it needs an attached step.
     */
    public void changeFieldsBasedOnManagementGroupVersion()
    {
        create_volume_model model = (create_volume_model) getStep().getModel();

        // Remove all the fields we know about so we won't be adding duplicates.
        this.remove(hardQuotaLabel);
        this.remove(hardQuotaTextField);
        this.remove(hardQuotaUnitsComboBox);

        this.remove(softQuotaLabel);
        this.remove(softQuotaTextField);
        this.remove(softQuotaUnitsComboBox);

        this.remove(ProvisioningLabel);
        this.remove(jRadioButton_full);
        this.remove(jRadioButton_thin);

        this.remove(autoTieringLabel);
        this.remove(autoTieringRBPermit);
        this.remove(autoTieringRBNotPermit);

        // canDo70 puts the full/thin choice in row 7 and keeps the quota fields off the panel.
        // They still receive copies of the size through copySizeUnits.
        if ( model.canDo70 )
        {
            // Provisioning choice instead of thresholds
            this.add(ProvisioningLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 3, 5), 0, 0));
            this.add(jRadioButton_full, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 5, 3, 5), 0, 0));
            this.add(jRadioButton_thin, new GridBagConstraints(2, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 5, 3, 5), 0, 0));
        }
        else
        {
            // Hard and soft threshold arrangement
            this.add(hardQuotaLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(10, 5, 3, 5), 0, 0));
            this.add(hardQuotaTextField, new GridBagConstraints(1, 7, 2, 1, 1.0, 0.0,
                                                      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                      new Insets(10, 5, 3, 5), 0, 0));
            this.add(hardQuotaUnitsComboBox, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(10, 0, 3, 5), 0, 0));
            this.add(softQuotaLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(10, 5, 3, 5), 0, 0));
            this.add(softQuotaTextField, new GridBagConstraints(1, 8, 2, 1, 1.0, 0.0,
                                                      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                      new Insets(10, 5, 3, 5), 0, 0));
            this.add(softQuotaUnitsComboBox, new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(10, 0, 3, 5), 0, 0));

        }
        
        // Auto-tiering also goes in row 8, the row the soft quota uses when canDo70 is false.
        if ( model.canDo110 )
        {
            this.add(autoTieringLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                     GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 3, 5), 0, 0));
            this.add(autoTieringRBPermit, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0,
                     GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 3, 5), 0, 0));
            this.add(autoTieringRBNotPermit, new GridBagConstraints(2, 8, 1, 1, 1.0, 0.0,
                     GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 3, 5), 0, 0));
        }
    }
    
    // Sets the volume name to the configured volume prefix
    private void setVolumeName()
    {
        // Setting the text fires the name document's listeners, so updateModel and
        // determineIfComplete run unless reset has detached them first.
        jTextField_volName.setText(PreferenceService.get().getPreferenceValue(CmcNamingPreference.VOLUME_PREFIX_NAMING_KEY));
    }
    
    /**
     * Each of the six text fields here can show a balloon tip; this hides all of them.
     */
    public void hideBalloonTips()
    {
        jTextField_volName.hideBalloonTip();
        jTextField_desc.hideBalloonTip();
        availSpaceValue.hideBalloonTip();
        lengthTextField.hideBalloonTip();
        hardQuotaTextField.hideBalloonTip();
        softQuotaTextField.hideBalloonTip();
    }
    
    /**
     * Returns the controls to their initial state. Listeners are detached first, so the
     * programmatic text and unit changes neither write to the model, recheck completeness, nor
     * mirror the size into the quotas. Fresh ChangedListener and adapter instances are then
     * attached, and both mirroring flags are cleared before the size and quota listeners come
     * back.
     */
    public void reset()
    {
        jTextField_volName.getDocument().removeDocumentListener(changedListener);
        jTextField_desc.getDocument().removeDocumentListener(changedListener);
        lengthTextField.getDocument().removeDocumentListener(changedListener);        
        nreplicaComboBox.removeActionListener(replicaAdapter);
        jRadioButton_full.removeActionListener(provisioningAdapter);
        jRadioButton_thin.removeActionListener(provisioningAdapter);
        autoTieringRBPermit.removeActionListener(autoTieringAdapter);
        autoTieringRBNotPermit.removeActionListener(autoTieringAdapter);
        
        lengthTextField.getDocument().removeDocumentListener(sizeListener);
        hardQuotaTextField.removeKeyListener(hardQuotaListener);
        softQuotaTextField.removeKeyListener(softQuotaListener);        
        lengthUnitsComboBox.removeActionListener(copySizeListener);
        hardQuotaUnitsComboBox.removeActionListener(copyHardQuotaListener);
        softQuotaUnitsComboBox.removeActionListener(copySoftQuotaListener);

        // The prefilled name is set while the change listener is detached, so it is not written to
        // the model here.
        setVolumeName();
        jTextField_desc.setText("");
        lengthTextField.setText("");
        lengthTextField.setCaretPosition(0);
        lengthUnitsComboBox.setSelectedIndex(0);
        hardQuotaTextField.setText("");
        hardQuotaTextField.setCaretPosition(0);
        hardQuotaUnitsComboBox.setSelectedIndex(0);
        softQuotaTextField.setText("");
        softQuotaTextField.setCaretPosition(0);
        softQuotaUnitsComboBox.setSelectedIndex(0);
        nreplicaComboBox.setSelectedItem(new Integer(0).toString());
        
        changedListener = new ChangedListener();
        jTextField_volName.getDocument().addDocumentListener(changedListener);
        jTextField_desc.getDocument().addDocumentListener(changedListener);
        lengthTextField.getDocument().addDocumentListener(changedListener);        
        replicaAdapter = new  replica_actionAdapter();
        nreplicaComboBox.addActionListener(replicaAdapter);
        provisioningAdapter = new provisioning_actionAdapter();
        jRadioButton_full.addActionListener(provisioningAdapter);
        jRadioButton_thin.addActionListener(provisioningAdapter);
        autoTieringAdapter = new autoTiering_actionAdapter();
        autoTieringRBPermit.addActionListener(autoTieringAdapter);
        autoTieringRBNotPermit.addActionListener(autoTieringAdapter);
        
        // Clearing _thresholdValuesChanged turns mirroring of the size into both quota fields back
        // on for the next entry.
        _thresholdValuesChanged = false;
        _copyingSizeToThresholds = false;   
        
        lengthTextField.getDocument().addDocumentListener(sizeListener);
        hardQuotaTextField.addKeyListener(hardQuotaListener);
        softQuotaTextField.addKeyListener(softQuotaListener);        
        lengthUnitsComboBox.addActionListener(copySizeListener);
        hardQuotaUnitsComboBox.addActionListener(copyHardQuotaListener);
        softQuotaUnitsComboBox.addActionListener(copySoftQuotaListener);
        
        // The skip box's item listener stays attached, so clearing the box also records the choice
        // in the model and re-enables the volume fields if it was selected.
        chkSkipVolumeCreation.setSelected(false);
    }

    /**
     * Fills the panel from the model in order. It rebuilds the replication choices, scopes the
     * name checks to the management group, and sets the volume type and which controls are
     * visible. It then restores earlier entries on a repeat or a name update, or sets defaults
     * otherwise. Last, it sets the skip box, shows the available space, rechecks completeness and
     * queues the focus change.
     */
    public void setDynamicValues()
    {
        create_volume_model model = (create_volume_model) getStep().getModel();

        // Clear replica number drop-down menu
        _copyingSizeToThresholds = true;
        nreplicaComboBox.removeAllItems();
        _copyingSizeToThresholds = false;

        // A copy count i from 1 to 4 is offered only if the cluster can hold it. On an existing
        // cluster the limit is its store count; on a cluster still being created it is the NSMs
        // about to join. When i is 2 and canDo85 is set, the two parity levels go in just before
        // "2" if nsmsInCluster is large enough. Example with canDo85 and canDo90, four stores and
        // four NSMs: 1, 2147483646 (needs 3), 2, 3, 4; 2147483647 needs 5 and is left out.
        for (int i = 1; i <= 4; i++)
        {
            // Parity levels are only offered when the management group supports them.
            int legacyNetworkRaidLevel = 2147483646;
            int parityNetworkRaidLevel = 2147483647;
            
            if (!((create_volume_model)getStep().getModel()).newStandardCluster && !((create_volume_model)getStep().getModel()).newMultiSiteSANCluster)
            {
                systemIdDataModel idModel =
                    HydraDataModel.getOurDataModel().getSystemIdModel(((create_volume_model) getStep().getModel()).managementGroupName);

                if (idModel == null || idModel.getGlobal() == null)
                {
                    // Skips this i only; the same lookup runs again for each following i.
                    continue;
                }
                Cluster cluster = idModel.getGlobal().getCluster(new Name(((create_volume_model) getStep().getModel()).clusterName));
                if (cluster == null)
                {
                    continue;
                }

                // If for this volume the number of replicas is more than the number of stores
                // in its cluster, then dont add this as one of the options.
                if (i <= cluster.getStores().length)
                {
                    if ((i == 2) && (model.canDo85 == true))
                    {
                        // The threshold is compared with the NSM count in nsmsInCluster, not the
                        // store count tested above. getMinimumNetworkRaidStores gives 3 or 5 with
                        // canDo90 and 4 or 6 without it.
                        if (model.nsmsInCluster.size() >= getMinimumNetworkRaidStores(true, model.canDo90, legacyNetworkRaidLevel))
                            nreplicaComboBox.addItem(new Integer(legacyNetworkRaidLevel).toString());
                        if (model.nsmsInCluster.size() >= getMinimumNetworkRaidStores(true, model.canDo90, parityNetworkRaidLevel))
                            nreplicaComboBox.addItem(new Integer(parityNetworkRaidLevel).toString());
                    }
                    nreplicaComboBox.addItem(new Integer(i).toString());
                }

            }
            else
            {
                if (i > ((create_volume_model) getStep().getModel()).nsmsInCluster.size()) continue;

                // This cluster is just being created - can't get cluster info from
                // management group, so go with the NSMs about to be added to the cluster.
                
                if ((i == 2) && (model.canDo85 == true))
                {
                    if (model.nsmsInCluster.size() >= getMinimumNetworkRaidStores(true, model.canDo90, legacyNetworkRaidLevel))
                        nreplicaComboBox.addItem(new Integer(legacyNetworkRaidLevel).toString());
                    if (model.nsmsInCluster.size() >= getMinimumNetworkRaidStores(true, model.canDo90, parityNetworkRaidLevel))
                        nreplicaComboBox.addItem(new Integer(parityNetworkRaidLevel).toString());
                }
                nreplicaComboBox.addItem(new Integer(i).toString());
            }
        }
        
        // ensure that there are no duplicate volume names.
        if (model.isNewMgmtGroup())
        {
            // Use the SNs as list to validate volume names uniqueness.
            String sns[] = model.nsmsInMg.toArray( new String[model.nsmsInMg.size()] );

            // The text fields identify a new group by its NSMs' serial numbers, and an existing
            // group by its management group name.
            jTextField_volName.setNsmSerialNumbers( sns );
            jTextField_desc.setNsmSerialNumbers( sns );
        }
        else
        {
            jTextField_volName.setSystemIds( model.managementGroupName );
            jTextField_desc.setSystemIds( model.managementGroupName );
        }

        // A remote volume has no size, quotas, provisioning choice or skip option on this panel,
        // so those controls are hidden; determineIfComplete later asks only for a name.
        if (model._isRemoteVolume)
        {
        	lblTypeValue.setText(ApplicationMessages.getString("new_volume_panel.volumeTypeRemote"));

            availSpaceLabel.setVisible(false);
            availSpaceValue.setVisible(false);
            lengthLabel.setVisible(false);
            lengthTextField.setVisible(false);
            lengthUnitsComboBox.setVisible(false);
            hardQuotaLabel.setVisible(false);
            hardQuotaTextField.setVisible(false);
            hardQuotaUnitsComboBox.setVisible(false);
            softQuotaLabel.setVisible(false);
            softQuotaTextField.setVisible(false);
            softQuotaUnitsComboBox.setVisible(false);
            ProvisioningLabel.setVisible(false);
            jRadioButton_full.setVisible(false);
            jRadioButton_thin.setVisible(false);
            chkSkipVolumeCreation.setVisible(false);
        }
        else
        {
        	lblTypeValue.setText(ApplicationMessages.getString("new_volume_panel.volumeTypePrimary"));
        }

        // setSelected on a radio button fires no action event, so provisioningAdapter does not
        // copy this back; the model already holds the value.
        if (model.isThinProvisioned)
        {
            jRadioButton_thin.setSelected(true);
        }
        else
        {
            jRadioButton_full.setSelected(true);
        }
        
        // Auto-tiering is forced off for remote volumes. The model is updated directly because
        // setSelected does not reach autoTieringAdapter.
        if (model._isRemoteVolume || !model.isAutoTieringPermitted)
        {
            autoTieringRBNotPermit.setSelected(true);
            model.isAutoTieringPermitted = false;
        }
        else
        {
            autoTieringRBPermit.setSelected(true);
        }
            
        // This is a little tricky - copying of the volume size into the quota initialization
        // needs to be disabled when any field is set equal by the program.
        if (model.repeatSmarter || model.volumeNameUpdated)
        {
            // A repeat without a name edit starts again from the prefix; otherwise the name
            // entered earlier is restored.
            if (model.repeatSmarter && !model.volumeNameUpdated)
                setVolumeName();
            else
                jTextField_volName.setText(model.volumeName);
            
            jTextField_desc.setText(model.volumeDesc);

            // Each unit change below can run copySizeUnits through the size-unit listener, and
            // copySizeUnits clears _copyingSizeToThresholds when it ends. The flag is therefore
            // raised again before each quota, so CopyThresholdListener does not count the restored
            // quotas as user-set. The quotas are set after the size, so the model's quota values
            // overwrite the copies of the size.
            if (model.volumeSize != null)
            {
                _copyingSizeToThresholds = true;
                
                lengthTextField.setTextNoCheck(String.valueOf(model.volumeSize.getValueDouble()));
                lengthTextField.setCaretPosition(0);
                lengthUnitsComboBox.setSelectedItem(model.volumeSize.getUnit());

                _copyingSizeToThresholds = true;
                // updateModel stores volumeHardQuota and volumeSoftQuota under the same size test
                // as volumeSize, so the quotas are expected to be present here too.
                hardQuotaTextField.setTextNoCheck(String.valueOf(model.volumeHardQuota.getValueDouble()));
                hardQuotaTextField.setCaretPosition(0);
                hardQuotaUnitsComboBox.setSelectedItem(model.volumeHardQuota.getUnit());

                _copyingSizeToThresholds = true;
                softQuotaTextField.setTextNoCheck(String.valueOf(model.volumeSoftQuota.getValueDouble()));
                softQuotaTextField.setCaretPosition(0);            
                softQuotaUnitsComboBox.setSelectedItem(model.volumeSoftQuota.getUnit());

                _copyingSizeToThresholds = false;
            }
            else
            {
                // We can fill this in because it will be OK if a user modifies it - this is the 
                // default maximum value.
                long maximum = calcMax();

                // Round up so these values are not impossibly small.
                LengthUnitCombo maxSize = new UnitConversion().fromPagesToGBCeilingUnits(maximum);

                // Select the unit of the maximum size.
                lengthUnitsComboBox.setSelectedItem(maxSize.getUnit());
            }
            // A stored level of 0 or 1 is raised to 2 once nsmsInCluster has more than one entry;
            // the parity values are larger and are kept.
            int repLevel = model.repLevel;
            // If the cluster has grown and is now large enough to support
            // two-level protection, auto-select that option.
            if (repLevel < 2 && ((create_volume_model) getStep().getModel()).nsmsInCluster.size() > 1)
                repLevel = 2;
            
            // A non-editable JComboBox selects by equals against its items and ignores a value
            // that is not in the list, so the selection stays unchanged if this level is no longer
            // offered.
            nreplicaComboBox.setSelectedItem(new Integer(repLevel).toString());
        }
        else
        {
            // Initialize with default values.
            setVolumeName();
            
            jTextField_desc.setText("");

            if (!((create_volume_model)getStep().getModel()).newStandardCluster && !((create_volume_model)getStep().getModel()).newMultiSiteSANCluster)
            {
                systemIdDataModel idModel =
                    HydraDataModel.getOurDataModel().getSystemIdModel(((create_volume_model) getStep().getModel()).managementGroupName);
    
                if (idModel != null && idModel.getGlobal() != null)
                {
                    Cluster cluster = idModel.getGlobal().getCluster(new Name(((create_volume_model) getStep().getModel()).clusterName));
    
                    // If this cluster supports two-level protection, just default to that.
                    // If it does't, default to the only thing supported.
                    if (cluster != null)
                    {
                        // A cluster with more than one store defaults to 2, otherwise to 1. If the
                        // cluster or its data is missing, the selection stays as the rebuilt list
                        // left it.
                        if (cluster.getStores().length > 1)
                            nreplicaComboBox.setSelectedItem(new Integer(2).toString());
                        else
                            nreplicaComboBox.setSelectedItem(new Integer(1).toString());
                    }
                }
                    
            }
            else
            {
                if (((create_volume_model) getStep().getModel()).nsmsInCluster.size() > 1)
                    nreplicaComboBox.setSelectedItem(new Integer(2).toString());
                else
                    nreplicaComboBox.setSelectedItem(new Integer(1).toString());
            }

            // Special case: couplet management groups with at most two storage systems
            // default to a single copy unless a multi-site cluster is being created
            if (model.isCoupletMG() && (model.nsmsInCluster.size() <= 2) && !model.newMultiSiteSANCluster)
                nreplicaComboBox.setSelectedItem(new Integer(1).toString());

            // "All" numeric fields should be 'empty' in this case			
            _copyingSizeToThresholds = true;
            // Index 1 of BaseDialog.units is the default unit for new entries. Each
            // setSelectedIndex may run copySizeUnits, which clears the flag, so the flag is raised
            // before every call.
            lengthUnitsComboBox.setSelectedIndex(1);

            _copyingSizeToThresholds = true;
            hardQuotaUnitsComboBox.setSelectedIndex(1);

            _copyingSizeToThresholds = true;
            softQuotaUnitsComboBox.setSelectedIndex(1);

            _copyingSizeToThresholds = false;
        }
        
    	// Enable/disable with isSkipVolumeCreation value
        // and only initialize value if not doing a Repeat.
        if (!model.repeatSmarter && !model._skipVolumeCreationUpdated)
        {
            // When neither a repeat nor an earlier change of the skip box applies, only a
            // conversion to a multi-site cluster preselects skipping. Otherwise the choice stored
            // in the model is restored.
            if (model.convertToMultiSiteSANCluster)
            {
                chkSkipVolumeCreation.setSelected(true);
            }            
        }
        else
        {
            chkSkipVolumeCreation.setSelected(model._skipVolumeCreation);
        }
        
        // The volume fields are enabled here only while skipping is off. When it is on, they keep
        // the disabled state that chkSkipVolumeCreation_itemStateChanged gave them.
        setChkSkipVolumeCreationEnabled(true);
        if (!isSkipVolumeCreation())
            setVolumeFieldsEnabled(true);         

        prefillAvailableSpace();
        
        LhnJavaHelpStrings.getLhnJavaHelpStrings();
        model._helpID = "CreateVolFinishWiz";
        
        determineIfComplete();
        
        // set the focus to the finish button if all the required fields are filled in. OTW, put the focus in the Name field
        if (getStep().isComplete())
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // The focus requests are queued with invokeLater, so they run after the
                    // current event has been handled.
                    getStep().getWizard().getButtonBar().getNextButton().requestFocusInWindow();
                }
            });
        else
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    jTextField_volName.requestFocusInWindow();
                }
            });
    }
    
    /**
     * Returns the minimum NSM count for a parity level. With isRaid10NetworkRAIDSupported it is 3
     * for 2147483646 and 5 for 2147483647; without it, 4 and 6. Any other level throws a
     * RuntimeException, as does a call with both flags false; each caller in this panel passes
     * true for the first flag.
     */
    private int getMinimumNetworkRaidStores(boolean legacyNetworkRAIDSupported, boolean isRaid10NetworkRAIDSupported, int networkRAID)
    {
        if (isRaid10NetworkRAIDSupported)
        {
            if (networkRAID == 2147483646)
            {
                return 3;
            }
            else if (networkRAID == 2147483647)
            {
                return 5;
            }
            else
            {
                throw new RuntimeException(ApplicationMessages.getString("new_volume_panel.invalidNetworkRAID"));
            }
        }

        // If 10 level network RAID isn't supported at all bail
        if (!legacyNetworkRAIDSupported)
            throw new RuntimeException(ApplicationMessages.getString("new_volume_panel.unsupoortedRAIDSetting"));
        
        if (networkRAID == 2147483646)
        {
            return 4;
        }
        else if (networkRAID == 2147483647)
        {
            return 6;
        }
        else
        {
            throw new RuntimeException(ApplicationMessages.getString("new_volume_panel.invalidNetworkRAID"));
        }
    }

    /**
     * Shows calcMax's single-copy maximum in the unit currently chosen for the size, with three
     * decimals rounded down: 12.3459 appears as 12.345, so the figure is never rounded up.
     */
    private void prefillAvailableSpace()
    {
        // "Available space" field, in the unit selected for the volume size.
        long HQmax = calcMax();
        
        LengthUnitCombo availSpace =
            UnitConversion.getInSpecifiedUnit(HQmax, ((UnitConversion.UNITS) lengthUnitsComboBox.getSelectedItem()));

        // report the space with three decimals, rounded down
        availSpaceValue.setText(availSpace.toString(3, RoundingMode.DOWN));
    }

    /**
     * Returns the pages a single-copy volume could use. For an existing cluster this is
     * All.clusterPagesAvailableForHQ at level 1; for a cluster being created it is calcMaxPages
     * over its NSMs. It returns 0 when the management group data or the cluster cannot be found.
     */
    private long calcMax()
    {
        long maximum = 0;
        
        if (!((create_volume_model)getStep().getModel()).newStandardCluster && !((create_volume_model)getStep().getModel()).newMultiSiteSANCluster)
        {
            systemIdDataModel idModel =
                HydraDataModel.getOurDataModel().getSystemIdModel(((create_volume_model) getStep().getModel()).managementGroupName);
            if (idModel != null && idModel.getGlobal() != null)
            {
                Cluster cluster = idModel.getGlobal().getCluster(new Name(((create_volume_model) getStep().getModel()).clusterName));
                if (cluster != null)
                    maximum = All.clusterPagesAvailableForHQ(cluster, idModel, 1);
            }
        }
        else
        {
            int repLevel = 1; // max for one rep one priority
            maximum = calcMaxPages(this, repLevel, ((create_volume_model) getStep().getModel()).nsmsInCluster);
        }
        
        return maximum;
    }
    
    public void setChkSkipVolumeCreationEnabled(boolean value) { chkSkipVolumeCreation.setEnabled(value); }

    public boolean isSkipVolumeCreation() { return chkSkipVolumeCreation.isSelected(); }
    
    /**
     * Keeps the fields, the model's skip flag and completeness in step with the box.
     * _skipVolumeCreationUpdated makes setDynamicValues restore this choice instead of applying
     * its default.
     */
    private void chkSkipVolumeCreation_itemStateChanged(ItemEvent e)
    {
        setVolumeFieldsEnabled(!chkSkipVolumeCreation.isSelected());
        ((create_volume_model)getStep().getModel())._skipVolumeCreation = chkSkipVolumeCreation.isSelected();
        ((create_volume_model)getStep().getModel())._skipVolumeCreationUpdated = true;        
        determineIfComplete();
    }
    
    /**
     * The provisioning radios are left alone for a remote volume, where setDynamicValues hides
     * them.
     */
    public void setVolumeFieldsEnabled(boolean tf)
    {
        jTextField_volName.setEnabled(tf);
        jTextField_desc.setEnabled(tf);
        nreplicaComboBox.setEnabled(tf);
        lengthTextField.setEnabled(tf);
        hardQuotaTextField.setEnabled(tf);
        softQuotaTextField.setEnabled(tf);        
        lengthUnitsComboBox.setEnabled(tf);
        hardQuotaUnitsComboBox.setEnabled(tf);
        softQuotaUnitsComboBox.setEnabled(tf);
        if (!((create_volume_model) getStep().getModel())._isRemoteVolume)
        {
            jRadioButton_full.setEnabled(tf);
            jRadioButton_thin.setEnabled(tf);
        }
        autoTieringRBPermit.setEnabled(tf);
        autoTieringRBNotPermit.setEnabled(tf);
    }
    
    // Called after any one of the inputs changes to see
    // if we are complete.
    public void determineIfComplete()
    {
        // Listeners can fire before a step or model is attached; the check is skipped then.
        if (getStep() == null || getStep().getModel() == null) 
            return;
        
        if (!chkSkipVolumeCreation.isSelected())
        {
            create_volume_model model = (create_volume_model) getStep().getModel();
            // The single-copy warning needs more than one NSM and index 0 selected, which holds
            // "1" whenever setDynamicValues offers it.
            boolean show_raid0_warning = (model.nsmsInCluster.size() > 1 
                    && nreplicaComboBox.getSelectedIndex() == 0);

            // The warning is only kept while no storage system (failover
            // managers excluded) is in a couplet.
            for(String sn: model.nsmsInMg)
            {
                // One non-FOM device that is in a couplet turns the warning off; devices that
                // cannot be found and failover managers are ignored. Example: with NSMs A and B,
                // where B is in a couplet, no warning is shown.
                CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
                if(dev == null || dev.isFailoverManager())
                    continue;
                show_raid0_warning = show_raid0_warning && !dev.isInCouplet();
                if(!show_raid0_warning) 
                    break;
            }
            
            // Clear and hide the PBNR info while the RAID-0 warning is shown
            if (show_raid0_warning)
            {
                // The parity panel is emptied and hidden while the warning is shown;
                // layoutPBNRInfoPanel rebuilds it on a later check.
                PBNRInfoPanel.removeAll();
                PBNRInfoPanel.setBorder(new EmptyBorder(0,0,0,0));
                PBNRInfoPanel.setVisible(!show_raid0_warning);
            }

            areUSureRaid0.setVisible(show_raid0_warning);

            reminderLabel.setVisible(show_raid0_warning);

            // Until the acknowledgement is ticked the step stays incomplete, and nothing below
            // runs, validateFields included.
            if (show_raid0_warning && !areUSureRaid0.isSelected()){
                setComplete(false);
                
                return;
            }
                
            // The parity panel is rebuilt on every check, so its figures follow the current size
            // and unit.
            PBNRInfoPanel.setVisible(isPbnr() && !show_raid0_warning);
            if (isPbnr() && !show_raid0_warning)
            {
                layoutPBNRInfoPanel();
            } 
            
            if (model._isRemoteVolume)
            {
                // A remote volume needs only a non-empty name; the size, quota and space checks
                // are skipped.
                setComplete(jTextField_volName.getText().length() > 0 );
                return;
            }
            if (!validateFields())
            {
                // validateFields has already put its error on the button bar, except for a size
                // under 4 pages or an empty replication choice, which fail without a message.
                getStep().setFinishEnabled(false);
                setComplete(false);
                return;
            }          
            
            // With canDo70 the quota fields are not on the panel, but copySizeUnits keeps them
            // filled from the size. This test therefore passes once the size is entered, as long
            // as the quotas have not been marked user-set.
            if ( jTextField_volName.getText().length() > 0 && 
                    lengthTextField.getText().length() > 0 && 
                    hardQuotaTextField.getText().length() > 0 && 
                    softQuotaTextField.getText().length() > 0 )
            {
                setComplete( true );
            }
            else
            {
                setComplete(false);
            }
        }
        else
        {
            // Skipping creation needs no input, so any earlier message is cleared and the step is
            // complete.
            if (getStep().getWizard() != null)
                getStep().getWizard().getButtonBar().clearMessage();
            
            setComplete(true);
        }
    }
    
    /**
     * Copies the name, description, replication level and provisioning choice into the model while
     * checking them, so it has side effects even when it returns false. The checks run in order:
     * name length, description length, name already used in the management group, a size of at
     * least 4 pages, a replication choice, then space. The first failure returns false.
     */
    private boolean validateFields()
    {
        create_volume_model model = (create_volume_model) getStep().getModel();

        if (getStep().getWizard() != null)
            getStep().getWizard().getButtonBar().clearMessage();
            
        if (!isSkipVolumeCreation())
        {
            // make sure it's not too long.
            model.volumeName = jTextField_volName.getText();
            if (!StringUtils.safeLengthString(model.volumeName))
            {
                getStep().getWizard().getButtonBar().setMessage(
                    ApplicationMessages.getString("new_volume_step.volumeNameTooLongError"));
                return false;
            }

            model.volumeDesc = jTextField_desc.getText();
            if (model.volumeDesc.length()<=0)
                model.volumeDesc = "";
            // make sure it's not too long.
            if (!StringUtils.safeLengthString(model.volumeDesc))
            {
                getStep().getWizard().getButtonBar().setMessage(
                    ApplicationMessages.getString("new_volume_step.volumeDescriptionTooLongError"));
                return false;
            }

            // the name must not be in use in an existing management group
            if (!model.newManagementGroup)
            {
                systemIdDataModel idModel = HydraDataModel.getOurDataModel().getSystemIdModel(model.managementGroupName);

                // A missing management group model is reported the same way as a name that is
                // already in use.
                if (idModel == null || idModel.getGlobal() == null
                        || idModel.getGlobal().containsVolume( new  Name(model.volumeName)))
                {
                    getStep().getWizard().getButtonBar().setMessage(
                        ApplicationMessages.getString("new_volume_step.volumeNameInUseError"));
                    return false;
                }
            }

            // The size text and unit are converted to pages; fewer than 4 pages fails without a
            // message.
            long sizeInPages = BaseDialog.getSizeInPages(lengthTextField, lengthUnitsComboBox);
                    
            if (model._isRemoteVolume == false && (sizeInPages < 4))
                    return false;

            if(nreplicaComboBox.getSelectedItem() == null || ((String) nreplicaComboBox.getSelectedItem()).trim().equals(""))
               return false;

            model.repLevel = Integer.parseInt((String) nreplicaComboBox.getSelectedItem());

            // Check to make sure that the volume size picked is less than or equal to
            // the max available space.

            int repLevel = model.repLevel;
            
            // map the parity levels to their number of copies
            if (repLevel == 2147483646)
                repLevel = 2;    
            else if (repLevel == 2147483647)
                repLevel = 3;

            model.isThinProvisioned = getIsThinProvisioned();

            // Long.MIN_VALUE stays if the cluster cannot be found, so every size then counts as
            // too large and fails, unless the thin-provisioning exemption below applies.
            long HQmax = Long.MIN_VALUE;
            
            if (!((create_volume_model)getStep().getModel()).newStandardCluster && !((create_volume_model)getStep().getModel()).newMultiSiteSANCluster)
            {
                systemIdDataModel idModel =
                    HydraDataModel.getOurDataModel().getSystemIdModel(model.managementGroupName);
                if (idModel != null && idModel.getGlobal() != null)
                {
                    if (idModel.getGlobal().getCluster(new Name(model.clusterName)) != null)
                        HQmax = All.clusterPagesAvailableForHQ(idModel .getGlobal().getCluster(new Name(model.clusterName)), idModel, repLevel);
                }
            }
            else
            {
                // For a cluster being created, the limit comes from calcMaxPages over its NSMs,
                // using the copy count mapped above.
                HQmax = calcMaxPages(this, repLevel, model.nsmsInCluster);
            }

            // The volume must fit into the available space unless it is thin provisioned.
            if ((!model.canDo70 && sizeInPages > HQmax)
                    || (model.canDo70 && (!model.isThinProvisioned) && sizeInPages > HQmax))
            {
                getStep().getWizard().getButtonBar().setMessage(
                    ApplicationMessages.getString("new_volume_step.insufficientSpaceError"));
            
                lengthTextField.requestFocus();
                return false;
            }

            // This panel stores only 1 as the priority; updateModel does the same.
            model.repPriority = 1;
        }
        else
        {
            if (getStep().getWizard() != null)
                getStep().getWizard().getButtonBar().clearMessage();
            jTextField_volName.setText(null);
        }
        
        return true;
    }
    
    /**
     * True only for the two parity values; a null selection, as with an empty list, gives false.
     */
    public boolean isPbnr()
    {
        String num = (String) nreplicaComboBox.getSelectedItem();
        if (num != null)
            return (Integer.parseInt(num) == 2147483646
                || Integer.parseInt(num) == 2147483647);
        else
            return false;
    }

    /**
     * Writes the current entries into the model. Name and description are stored once either one
     * is non-empty, and volumeNameUpdated then stays set, so later edits, even clearing a field,
     * keep being stored. The size and both quotas are stored only when the size is at least 4
     * pages, each converted from pages to its largest unit; the test for all three is the size,
     * not the quota itself.
     */
    public void updateModel()
    {
        create_volume_model model = (create_volume_model) getStep().getModel();

        if (jTextField_volName.getText().length() > 0 || model.volumeNameUpdated)
        {
            model.volumeNameUpdated = true;
            model.volumeName = jTextField_volName.getText();
        }
        
        if (jTextField_desc.getText().length() > 0 || model.volumeNameUpdated)
        {
            model.volumeNameUpdated = true;
            model.volumeDesc = jTextField_desc.getText();
        }
        
        long sizeInPages = BaseDialog.getSizeInPages(lengthTextField, lengthUnitsComboBox);
        
        if (sizeInPages >= 4)
            model.volumeSize = new UnitConversion().fromPagesToLargestUnits(sizeInPages);
    
        long quotaSizeInPages = BaseDialog.getSizeInPages(hardQuotaTextField, hardQuotaUnitsComboBox);
        if (sizeInPages >= 4)
            model.volumeHardQuota = new UnitConversion().fromPagesToLargestUnits(quotaSizeInPages);
        
        quotaSizeInPages = BaseDialog.getSizeInPages(softQuotaTextField, softQuotaUnitsComboBox);
        if (sizeInPages >= 4)
            model.volumeSoftQuota = new UnitConversion().fromPagesToLargestUnits(quotaSizeInPages);
        
        String num = (String) nreplicaComboBox.getSelectedItem();
        if (num != null)
            model.repLevel = Integer.parseInt(num) ;
        
        model.repPriority = 1;

    }

    /**
     * Finds how many of raw_user_connected_pages remain after reserving NumVolumes pages (doubled
     * with dualController) plus calcLSMD metadata sized on what is left. It starts from the raw
     * count minus the reserve and steps down one page at a time until data, reserve and metadata
     * fit. Example, single controller, one volume, 5000 pages: it starts at 4999 with 132 metadata
     * pages and takes 132 steps down to 4867, where 4867 + 1 + 132 = 5000.
     */
    public static long remove_LSMD_Pages(boolean dualController, long NumVolumes, long raw_user_connected_pages)
    {
    
    // Size the LSM metadata
        long pagesOnVol = NumVolumes;
        if (dualController)
        {
            pagesOnVol *= 2;  // System space plus data space
        }
        
        long pagesLeft = raw_user_connected_pages;
        long pagesLeftOrig = raw_user_connected_pages;
    
        pagesLeft -= pagesOnVol;

        double lsmdPages = calcLSMD(dualController, pagesLeft);

        while ((pagesLeft + pagesOnVol + lsmdPages) > pagesLeftOrig)
        {
            pagesLeft -= 1;
            lsmdPages = calcLSMD(dualController, pagesLeft);
        }
        
        return pagesLeft;
    }

    /**
     * Metadata pages: pagesLeft divided by 1536 as a long division, which drops the remainder,
     * plus 129, doubled when dualController is true. Example: 5000 pages give 3 + 129 = 132, or
     * 264 with two controllers.
     */
    private static double calcLSMD(boolean dualController, long pagesLeft)
    {
        double LSMD_in_pages;
        long LSMduplicateFlag;
        
        if (dualController)
            LSMduplicateFlag = 1;
        else
            LSMduplicateFlag = 0;
        
        double calc1 = pagesLeft/1536 + 129;
        double calc2 = Math.ceil(calc1);
        
        if (LSMduplicateFlag !=0 )
            LSMD_in_pages = calc2 * 2;
        else
            LSMD_in_pages = calc2;

        return LSMD_in_pages;
    }

    /**
     * Runs the same search as remove_LSMD_Pages for drive metadata. It reserves NumVolumes pages
     * plus eight times that, then lowers pagesLeft one page at a time until it, the reserve and
     * calcOMD fit in the raw count. Example, one volume and 5000 pages: it starts at 4991 with 2
     * metadata pages, a total of 5002; two steps give 4989, where 2 + 4989 + 9 = 5000.
     */
    private static long remove_OMD_Pages(long NumVolumes, long raw_user_connected_pages)
    {

        // Size the drive OMD metadata
        long pagesOnVol = NumVolumes;
        long mirrorVolFactor = 8;
        long pagesLeft = raw_user_connected_pages - pagesOnVol - (pagesOnVol * mirrorVolFactor);
        long pagesLeftOrig = raw_user_connected_pages;

        double omdPages = calcOMD(pagesLeft);        
        while((omdPages + pagesLeft + pagesOnVol + (pagesOnVol * mirrorVolFactor)) > pagesLeftOrig)
        {
            pagesLeft -= 1;
            omdPages = calcOMD(pagesLeft);
        }
        
        return pagesLeft;
    }

    /**
     * pagesLeft times 64, divided by 262144 (1024 × 256) in floating point, rounded up to whole
     * pages. Example: 4991 gives 319424 / 262144 ≈ 1.22, so 2 pages.
     */
    private static double calcOMD(long pagesLeft)
    {
        double OMD_in_pages;
        
        double drive_omd = (pagesLeft * 64) / (1024.0 * 256);

        //Round up to next whole page
        OMD_in_pages = Math.ceil(drive_omd);

        return OMD_in_pages;
    }


    /**
     * Prints, for raw sizes from 5000 to 6000000 pages in steps of 5000, the pages each metadata
     * search reserves for one volume on a single controller; the first line shows 133 and 11.
     */
    public static void test()
    {
        int pages;
        for (pages = 5000; pages <= 6000000; pages += 5000)
        {
            long lsmd = remove_LSMD_Pages(false, 1, pages);
            long omd  = remove_OMD_Pages(1, pages);
            System.out.println(MessageFormat.format("pages: {0}, lsmd: {1}, omd: {2}", 
                new Object[] { Integer.valueOf(pages), Long.valueOf(pages-lsmd), Long.valueOf(pages-omd)}));
        }
    }
     
    /**
     * Estimates the cluster's virtual space in pages for a copy count. Each logged-in NSM with a
     * known partition size gives its partition pages divided by repLevel; the smallest result is
     * kept and multiplied by the length of the list, whether or not every NSM reported. With none
     * reporting the result is 0. Example: NSMs reporting 900 and 600 pages plus one not logged in,
     * repLevel 2: min(450, 300) = 300, times 3 = 900.
     */
    public static long calcMaxPages(Component cowner, int repLevel, ArrayList<String> nsmsInCluster)
    {
        long maximum = Long.MAX_VALUE;
        for (int i = 0; i < nsmsInCluster.size(); i++)
        {
        	CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmsInCluster.get(i));
            if (nsm != null && nsm.moduleIsLogedIn())
        	{
                Double _cntrlPartitionSize = nsm.getHDR_StoragePanel(cowner).getSaniqPartitionSize();
                if (_cntrlPartitionSize != null)
                {
                    // The partition size is multiplied by 1024 before it is passed on as a byte
                    // count.
                    LengthUnitCombo tmp = new UnitConversion().fromBytesToLargestUnits(_cntrlPartitionSize.doubleValue() * 1024, null);
                    long _partitionPages = (long)new UnitConversion().fromLargestUnitsToPages(tmp);
                    if ((_partitionPages / repLevel) < maximum)
                        maximum = _partitionPages / repLevel;
                }
            }
    	}

        // If maximum is still set to this value then even one storage node was not ready
        if (maximum == Long.MAX_VALUE)
            maximum = 0;
        else // Account for number of nsm to calculate VirtualSpace
            maximum *= nsmsInCluster.size();
        
        return(maximum);
    
    }
    
    /**
     * When a parity level is chosen on a fully provisioned volume, shows a recommendation and
     * switches to thin. setSelected fires no action event, so provisioningAdapter does not run;
     * the model's thin flag and completeness are refreshed here instead.
     */
    private void handlePbnrChoice()
    {
        // Conditionally enable/disable panel if PBNR is chosen
        int s = Integer.parseInt((String) nreplicaComboBox.getSelectedItem());
        // Nothing happens for other levels or when thin is already chosen, so the recommendation
        // appears only when a parity level meets full provisioning.
        if (s == 2147483646 || s == 2147483647)
        {
            // Change default for PBNR volumes to be thin provisioning
            // if user hasn't already chosen that option.
            if (!jRadioButton_thin.isSelected())
            {
                final String msg2 = ApplicationMessages.getHtmlStringWithoutTags(
                        "new_volume_panel.thinProvisioningRecommendedForParity"); 
        
                GUI_ErrorDialog err = new GUI_ErrorDialog();
        
                err.ShowErrorDlgHTMLBreak(new GUI_Utilities().getWindowForComponent(this),
                    msg2, 
                    JOptionPane.INFORMATION_MESSAGE, GUI_ErrorDialog.HardBreakType.Html);
                
                jRadioButton_thin.setSelected(true);
                ((create_volume_model)getStep().getModel()).isThinProvisioned = true;
                layoutPBNRInfoPanel();
                determineIfComplete();
            }
        }
    }
    
    // Action listeners for quota threshold settings
    class SizeListener implements DocumentListener
    {
        /**
         * Each edit of the size text, including setText from code, mirrors the value into the
         * quota fields through copySizeUnits.
         */
        public void changedUpdate(DocumentEvent event)
        {
            copySizeUnits();
        }

        public void insertUpdate(DocumentEvent event)
        {
            copySizeUnits();
        }

        public void removeUpdate(DocumentEvent event)
        {
            copySizeUnits();
        }
    }    
    
    class ThresholdListener implements KeyListener
    {
        /**
         * Any key event on a quota field, even one that changes nothing such as an arrow key,
         * marks the quotas as user-set; only reset clears that flag again.
         */
        public void keyPressed(KeyEvent event)
        {
            _thresholdValuesChanged = true;
        }
        
        public void keyReleased(KeyEvent event)
        {
            _thresholdValuesChanged = true;
        }
        
        public void keyTyped(KeyEvent event)
        {
            _thresholdValuesChanged = true;
        }
    }    
    
    class CopySizeListener implements ActionListener
    {
        /**
         * Registered on the size unit box, so a unit change is mirrored to the quotas just like a
         * size edit.
         */
        public void actionPerformed(ActionEvent event)
        {
            copySizeUnits();
        }
    }
    
    class CopyThresholdListener implements ActionListener
    {
        /**
         * Registered on both quota unit boxes. A change counts as the user's own only when
         * _copyingSizeToThresholds shows that no programmatic copy is under way.
         */
        public void actionPerformed(ActionEvent event)
        {
            if (!_copyingSizeToThresholds)
                _thresholdValuesChanged = true;
        }
    }    
    
    /**
     * Mirrors the size text and unit into both quota fields until the user has set a quota. The
     * flag is raised so the quota unit changes made by setFieldData are not counted as user edits,
     * and it is cleared at the end, which is why callers that need it afterwards raise it again.
     * Example: typing 5 with GB selected puts 5 GB in both quota fields.
     */
    private void copySizeUnits()
    {
        if (!_thresholdValuesChanged)
        {
            String sizeValue = lengthTextField.getText();
            UnitConversion.UNITS sizeUnits = (UnitConversion.UNITS)lengthUnitsComboBox.getSelectedItem();
            
            _copyingSizeToThresholds = true;
            setFieldData(hardQuotaTextField, hardQuotaUnitsComboBox, sizeValue, sizeUnits);
            setFieldData(softQuotaTextField, softQuotaUnitsComboBox, sizeValue, sizeUnits);
                
            _copyingSizeToThresholds = false;
        }
    }
    
    /**
     * Text, caret and unit are set in that order. The unit change fires the quota box's
     * CopyThresholdListener, which the caller's raised flag makes a no-op.
     */
    private void setFieldData(DecTextField field, JComboBox units, String value, UnitConversion.UNITS unitValue)
    {
        field.setTextNoCheck(value);
        field.setCaretPosition(0);
        units.setSelectedItem(unitValue);
    }
    
    class ChangedListener implements DocumentListener
    {
        /**
         * Each edit of a watched document stores the entries in the model and then rechecks
         * completeness, in that order, so the check sees the new values.
         */
        public void changedUpdate(DocumentEvent event)
        {
            updateModel();
            determineIfComplete();
        }

        public void insertUpdate(DocumentEvent event)
        {
            updateModel();
            determineIfComplete();
        }

        public void removeUpdate(DocumentEvent event)
        {
            updateModel();
            determineIfComplete();
        }
    }
    
    class provisioning_actionAdapter implements ActionListener
    {
        /**
         * Keeps the model's thin flag in line with the user's choice and redraws the parity panel,
         * whose content differs between thin and full provisioning.
         */
        public void actionPerformed(ActionEvent e)
        {
            ((create_volume_model)getStep().getModel()).isThinProvisioned = jRadioButton_thin.isSelected();
                        
            if (isPbnr())
            	layoutPBNRInfoPanel();
            
        }
    }
    
    class autoTiering_actionAdapter implements ActionListener
    {
        /**
         * Stores the user's auto-tiering choice in the model.
         */
        public void actionPerformed(ActionEvent e)
        {
            ((create_volume_model)getStep().getModel()).isAutoTieringPermitted =
                    autoTieringRBPermit.isSelected();
        }
    }
    
    class replica_actionAdapter implements ActionListener
    {
        /**
         * Redraws the available space and updates the model. handlePbnrChoice is queued with
         * invokeLater, so its dialog opens after the combo's event has finished.
         */
        public void actionPerformed(ActionEvent e)
        {
            // reset the max avail space quota since number selected rep affects this
            prefillAvailableSpace();
            updateModel();
            // check wether PBNR is chosen or not
            SwingUtilities.invokeLater(new Runnable(){
            		public void run(){
                		handlePbnrChoice();
                	}
            });
        }
    }

    class MyNumberOfReplicasCellRenderer
            extends LHN_ComboBox.ComboRenderer
    {
        private static final long serialVersionUID = 7548825750036901371L;
        
        /**
         * Items are stored as decimal strings; each one is parsed and shown as the text
         * Volume.getNetworkRaidText returns for it, not as the number.
         */
        @Override
        public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
        {
            // Map the numeric Network RAID value to its display text
            String displayString = Volume.getNetworkRaidText(Integer.parseInt((String) value));

            return super.getListCellRendererComponent(list, displayString, index, isSelected, cellHasFocus);
        }
    }

    /**
     * Rebuilds the parity info panel from scratch on every call: hide it, empty it, then for a
     * parity level fill it. The thin layout holds the space figures, the header and the second
     * bullet; the full layout holds the header, the warning icon and both bullets. For any other
     * level the panel stays hidden and empty.
     */
    public void layoutPBNRInfoPanel()
    {
        PBNRInfoPanel.setVisible(false);
        PBNRInfoPanel.removeAll();
        PBNRInfoPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        create_volume_model model = (create_volume_model)getStep().getModel();
        
        if (isPbnr())
        {
            if (getIsThinProvisioned())
            {
                PBNRInfoPanel.add(lblInfoIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                PBNRInfoPanel.add(lblVolSpace, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
                PBNRInfoPanel.add(volSpaceValue, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
                PBNRInfoPanel.add(lblVolAppoxSpace, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 15, 0), 0, 0));
                PBNRInfoPanel.add(volApproxSpaceValue, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 15, 5), 0, 0));
                PBNRInfoPanel.add(lblPBNRHeader, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
                PBNRInfoPanel.add(lblPBNRBullet2, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 15, 0), 0, 0));
            }
            else
            {
                PBNRInfoPanel.add(lblPBNRHeader, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
                PBNRInfoPanel.add(lblWarningIcon, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                PBNRInfoPanel.add(lblPBNRBullet1, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
                PBNRInfoPanel.add(lblPBNRBullet2, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 15, 0), 0, 0));
            }
            
            // With canDo110 the panel goes to row 9, below auto-tiering, otherwise to row 8.
            // Adding a component that is already in this container first removes it, so this moves
            // it instead of duplicating it.
            if (model.canDo110)
            {
                add(PBNRInfoPanel, new GridBagConstraints(1, 9, 3, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 3, 5),0,0));
            }
            else
            {
                add(PBNRInfoPanel, new GridBagConstraints(1, 8, 3, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 3, 5),0,0));
            }

            setPBNRValues();
            
            PBNRInfoPanel.setBorder(UIManager.getBorder("OptionPane.borderInfo"));
            PBNRInfoPanel.setVisible(true);
        }
    }
    
    /**
     * Fills the two figures shown for thin parity volumes; with full provisioning no figure is
     * set. The size text is parsed with the user's locale, so separators are read as that locale
     * defines them; a parse failure is printed and counts as 0.
     */
    private void setPBNRValues()
    {
        double maxcap = 0;
        String sizeIn = lengthTextField.getText();
        java.text.NumberFormat nf = java.text.NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale());
        try
        {
            if ( sizeIn.length() > 0 )
                maxcap = nf.parse(sizeIn).doubleValue();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        
        double capacityIn = maxcap;
        UnitConversion.UNITS sizeUnits = (UnitConversion.UNITS)lengthUnitsComboBox.getSelectedItem();
        String units = UnitConversion.UnitsToString(sizeUnits);
        
        if ( sizeIn.length() > 0 )
        {
            if (getIsThinProvisioned())
            {
                double unitsIn = capacityIn;
                double cap;
                
                // The estimate takes the smaller of the entered size and the 2048-page initial
                // quota, in the size unit, times the copies from getPBNRTopVolReplicationValue (2
                // or 3 for the parity levels).
                unitsIn = getMRThinInitQuota(unitsIn, sizeUnits);
                cap = unitsIn;

                int numReplicas = getPBNRTopVolReplicationValue();
                cap *= numReplicas;
                
                volSpaceValue.setText(
                    ApplicationMessages.getFormattedString("VolumeBase_Panel_2.PBNREstCreationTimeText",
                    new Object[]{Double.valueOf(cap),units}));
                
                String clusterAvail = getEstClusterAvailableSpaceAfter(cap, sizeUnits);  
                volApproxSpaceValue.setText(clusterAvail);
            }
        }
        else
        {
            // With no size entered yet, both figures show only their unit.
            if (getIsThinProvisioned())
            {
                volSpaceValue.setText(
                    ApplicationMessages.getFormattedString("VolumeBase_Panel_2.PBNREstCreationTimeText",
                    new Object[]{"",units}));
    
                volApproxSpaceValue.setText(
                    ApplicationMessages.getFormattedString("VolumeBase_Panel_2.volConsumedSpaceValue",
                    new Object[]{"",UnitConversion.UnitsToString((UnitConversion.UNITS)lengthUnitsComboBox.getSelectedItem())}));
            }
        }
    }

    /**
     * Estimates the space left after creating the volume. The model's parity level is mapped to 2
     * or 3 copies, and calcMaxPages for that count is multiplied back by it to get raw pages.
     * These are converted to the given unit and the capacity is subtracted. Example: NSMs of 900
     * and 600 pages at level 2147483647 give min(300, 200) = 200, times 2 NSMs = 400, times 3 =
     * 1200 pages before the subtraction.
     */
    private String getEstClusterAvailableSpaceAfter(double capacity, UnitConversion.UNITS units)
    {   
        // Calculate available space after
        LengthUnitCombo capacityLUC = new LengthUnitCombo(capacity, units);

        create_volume_model model = (create_volume_model) getStep().getModel();
        
    	int repLevel = model.repLevel;

		// map the parity levels to their number of copies
        if (repLevel == 2147483646)
            repLevel = 2;    
        else if (repLevel == 2147483647)
            repLevel = 3;
	
        long MR = repLevel * calcMaxPages(this, repLevel, model.nsmsInCluster);
        LengthUnitCombo maxCapCombo = new UnitConversion().fromPagesToLargestUnits(MR, units);
        double availBefore = maxCapCombo.getValueDouble();
        double adjAvailBefore = availBefore ;   
        double availAfter = adjAvailBefore - capacityLUC.getValueDouble();
        LengthUnitCombo availAfterLUC = new LengthUnitCombo(availAfter, units);            
        
        return availAfterLUC.toString();  
    }
    
    /**
     * Wraps the text in html and body elements as a single list item, so a JLabel draws it with a
     * bullet.
     */
    private String HTMLULWrappedBullet(String msg)
    {
        final String prefix = "<html><body><li>";
        final String postfix = "</li></body></html>";
        return prefix + msg + postfix;
    }
    
    /**
     * Returns the copies behind the selected level: 2147483646 gives 2, 2147483647 gives 3, and
     * any other level is its own number, so "3" gives 3.
     */
    public int getPBNRTopVolReplicationValue()
    {
        int level = Integer.parseInt((String) nreplicaComboBox.getSelectedItem());
        switch(level)
        {
        case 2147483646:
            // extended replication (top-level striped)
            return 2;
        case 2147483647:
            return 3;
        default:
            return level;
        }
    }

    /**
     * Converts the capacity to bytes with unitConvert, then to pages, caps it with
     * getDefaultInitialQuota, and converts it back to the given unit. A value under 2048 pages
     * comes back at its own size; a larger one comes back as 2048 pages expressed in that unit.
     */
    private double getMRThinInitQuota(double capacityInB, UnitConversion.UNITS units)
    {
        double unitsIn;
        long cap;
        LengthUnitCombo tmp;

        // Convert the capacity to bytes
        unitsIn = unitConvert(capacityInB, units);
        
        tmp = new UnitConversion().fromBytesToLargestUnits(unitsIn, units);
        cap = getDefaultInitialQuota((long)new
            UnitConversion().fromLargestUnitsToPages(tmp));

        LengthUnitCombo maxCapCombo = new UnitConversion().fromPagesToLargestUnits(
            cap, units);
        
        unitsIn = maxCapCombo.getValueDouble();

        return unitsIn;
    }
    
    /**
     * Example: 5000 pages give 2048, and 1000 pages give 1000.
     */
    public long getDefaultInitialQuota(long maxPageSize) 
    {
        return Math.min(default_initial_quota, maxPageSize);
    }
    
    /**
     * Scales a value in the given unit to bytes by powers of 1024: KB × 1024, MB × 1048576, GB ×
     * 1073741824, TB × 1099511627776. Any other unit is returned unchanged. The long cast in the
     * TB case is needed because 1024 to the fourth power does not fit in an int.
     */
    private double unitConvert(double unitsIn, UnitConversion.UNITS units) {
        if ( units == UnitConversion.UNITS.KB )
        {
            unitsIn *= 1024;
        }
        else if ( units == UnitConversion.UNITS.MB )
        {
            unitsIn *= (1024*1024);
        }
        else if ( units == UnitConversion.UNITS.GB )
        {
            unitsIn *= (1024*1024*1024);
        }
        else if ( units == UnitConversion.UNITS.TB )
        {
            unitsIn *= ((long)1024*1024*1024*1024);
        }
        
        return unitsIn;
    }
}
