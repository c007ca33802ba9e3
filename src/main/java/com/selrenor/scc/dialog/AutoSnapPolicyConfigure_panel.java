/*
 * Lays out the form for an automatic snapshot schedule. The constructor reads the system ID from
 * the owning dialog, creates the name/description, recurrence, threshold and retention panels, and
 * then calls jbInit, which places those panels' public components on rows of one GridBag grid.
 * Version checks on the dialog's global object decide which optional rows appear: the VSS and
 * volume set rows need canDo85Stuff, and the threshold rows need canDo70Stuff to be false. The
 * volume set text comes only through the VolumeAssociations callbacks: once while the layout is
 * built, and again each time the verify button is clicked. Two FakeTitleBorder objects, built at
 * the end of jbInit, are drawn by paintComponent over the grid.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Places the fields of the name/description, recurrence, threshold and retention child panels on
 * one GridBag grid. The child panels own the components; this panel only positions them.
 */
public class AutoSnapPolicyConfigure_panel extends JPanel {
    private static final long serialVersionUID = 1571256568959322332L;
    /**
     * The layout is installed in jbInit, and every add call there passes GridBagConstraints meant
     * for this layout.
     */
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * The four child panels are assigned only in the constructor. jbInit reads their public
     * component fields, so it cannot run while any of them is still null.
     */
    protected Sch_Name_Desc_Panel jPanel_name_desc = null;
    protected sch_recur_panel jPanelSchRecur = null;
    protected sch_thres_panel jPanelSchThres = null;
    protected sch_ret_panel jPanelPriRet = null;
    /**
     * Management group caption. Its text is set in jbInit, and it is one of the components framed
     * by the setup border.
     */
    private LHN_Label_Highlight jLabel_mg_name =
            new LHN_Label_Highlight();
    /**
     * Shows the system ID, which the constructor sets before jbInit runs.
     */
    private JLabel jLabel_mg_name_val =
            (JLabel) new ToolTipLabel();
    private LHN_Label_Highlight jLabel_vol_name =
            new LHN_Label_Highlight();
    /**
     * Shows the volumeName passed to the constructor.
     */
    private JLabel jLabel_vol_name_val =
            (JLabel) new ToolTipLabel();
    private LHN_Label_Highlight lblUseVss = new LHN_Label_Highlight(ApplicationMessages.getString("AutoSnapPolicyConfigure_panel.snapshotLabelText"));
    /**
     * Holds the VSS choice that isUseVss reports. It is placed on the grid only when canDo85Stuff
     * is true, but the accessors below work on it either way.
     */
    private JCheckBox chkUseVss = new LHN_CheckBox();
    /**
     * Link-style button in the VSS row. Its text, alignment and click handler (handleMoreClicked)
     * are set at the end of jbInit.
     */
    private HyperLink_JButton lblMore = new HyperLink_JButton();
    private LHN_Label_Highlight lblVolumeSet = new LHN_Label_Highlight(ApplicationMessages.getString("AutoSnapPolicyConfigure_panel.volumeSetLabelText"));
    private JTextField txtVolumeSetValue = new JTextField();
    /**
     * Clicking it runs verifyVolumeAssociations. The listener is attached only inside the
     * canDo85Stuff branch of jbInit.
     */
    private JButton btnRefreshVolumeAssociations = new JButton(ApplicationMessages.getString("AutoSnapPolicyConfigure_panel.verifyAssociationsButtonText"));

    /**
     * Both borders stay null until jbInit nears its end. If jbInit throws before that point,
     * paintComponent skips them and the panel is drawn without frames.
     */
    private FakeTitleBorder recurrenceBorder = null;
    private FakeTitleBorder setupBorder = null;
    /**
     * Its dialogDone is cast to systemIdDataModel once in the constructor and again at each
     * version check in jbInit.
     */
    private BaseDialog parentBaseDialog = null;

    // Volume associations interface for initializing the volume set text box and verifying associations.
    private VolumeAssociations _volumeAssociations;

    /**
     * Callbacks that supply the volume set. A null or empty list leaves the volume set field
     * unchanged.
     */
    public interface VolumeAssociations
    {
        /**
         * Called once, from jbInit, when the volume set rows are built.
         */
        List<String> getInitialVolumeAssociations();
        /**
         * Called on every click of the verify button. A non-empty result is shown in a dialog and
         * then replaces the field text.
         */
        List<String> verifyVolumeAssociations();
    }

    /**
     * bd.dialogDone must be a systemIdDataModel. Its system ID labels the management group and is
     * passed to the name/description panel.
     */
    public AutoSnapPolicyConfigure_panel(BaseDialog bd, String volumeName, VolumeAssociations volumeAssociations) {
        parentBaseDialog = bd;
        _volumeAssociations = volumeAssociations;
        // This cast runs before the try block, so a dialogDone of the wrong type throws out of the
        // constructor instead of being shown and logged.
        String systemID = ((systemIdDataModel)parentBaseDialog.dialogDone).getSystemID();
        // The name/description panel gets the same system ID that labels the management group.
        this.jPanel_name_desc = new Sch_Name_Desc_Panel(systemID);
        // The child panels must exist before jbInit, because jbInit adds their components to this
        // grid.
        this.jPanelSchRecur = new sch_recur_panel(this, parentBaseDialog);
        // The threshold and retention panels get only this panel as their parent. Unlike the
        // recurrence panel, they are not given the dialog.
        this.jPanelSchThres = new sch_thres_panel(this);
        this.jPanelPriRet = new sch_ret_panel(this);
        // Both value labels get their text here, before jbInit, so the text is set even if the
        // layout fails partway.
        jLabel_mg_name_val.setText(systemID);
        jLabel_vol_name_val.setText(volumeName);

        // Layout errors are shown and logged, not thrown, so the panel can come out partly built.
        try {
            this.jbInit();
        } catch (Exception e) {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * No separate flag is stored. The checkbox selection is the only record of the VSS choice.
     */
    public boolean
    isUseVss()
    {
        return this.chkUseVss.isSelected();
    }

    public void
    setUseVssSelected(boolean toSelect)
    {
        this.chkUseVss.setSelected(toSelect);
    }

    /**
     * Disabling leaves the selection as it is, so isUseVss keeps returning the last selected
     * state.
     */
    public void
    setUseVssEnabled(boolean toEnable)
    {
        this.chkUseVss.setEnabled(toEnable);
    }

    public void
    toggleUseVssCheckbox()
    {
        // doClick fires the checkbox's action listeners, while setUseVssSelected does not.
        this.chkUseVss.doClick();
    }

    /**
     * Rows as placed: name 1, description 2, start date 4, recurrence header 7, recur-every 8,
     * pause 9, never-recur 10, next occurrence 11, setup header 14, management group 15, source
     * volume 16. With canDo85Stuff, VSS is 17, volume set 18 and the verify button 19. Threshold
     * rows are 18 to 20, retention rows 21 and 22, and the spacer 23. Any exception thrown here
     * reaches the constructor's catch.
     */
    private void jbInit() throws Exception {

        // The layout must be installed first, because each add below passes GridBagConstraints
        // that only a GridBagLayout applies.
        this.setLayout(this.gridBagLayout1);

        jLabel_mg_name.setText(ApplicationMessages.getString("AutoSnapPolicyConfigure_panel.managementGroupLabelText"));

        jLabel_vol_name.setText(ApplicationMessages.getString("AutoSnapPolicyConfigure_panel.sourceVolumeNameLabelText"));

        // jLabel1 heads the recurrence section and jLabel2 heads the setup section. Each is also
        // the first argument of its FakeTitleBorder.
        JLabel jLabel1 = new JLabel(ApplicationMessages.getString("AutoSnapPolicyConfigure_panel.recurrenceHeader"));
        JLabel jLabel2 = new JLabel(ApplicationMessages.getString("AutoSnapPolicyConfigure_panel.snapshotSetupHeader"));
        jLabel1.setForeground(Color.BLUE);
        jLabel2.setForeground(Color.BLUE);

        // Row 0 stays empty. In GridBagLayout, rows without components take no height, so skipped
        // indices leave no visible gap.
        int rowIndex = 1;

        // Labels in column 0 use a left inset of 15, while the section headers use 11, so field
        // labels sit indented under their header.
        this.add(
            this.jPanel_name_desc.name_Label,
            new GridBagConstraints(
                0,
                rowIndex,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 15, 5, 5),
                0,
                0));
        // Spanning columns 1 and 2 with weightx 1.0 lets the name field take the extra width when
        // the panel grows.
        this.add(
            this.jPanel_name_desc.scheduleTextField_name,
            new GridBagConstraints(
                1,
                rowIndex,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 11),
                0,
                0));
        // The pre-increment moves to row 2 for the description.
        this.add(
            this.jPanel_name_desc.desc_label,
            new GridBagConstraints(
                0,
                ++rowIndex,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 15, 5, 5),
                0,
                0));
        // Its weightx is 0, but it still widens with the name field above, because both span the
        // same columns and GridBag sizes columns from the largest weight in them.
        this.add(
            this.jPanel_name_desc.jTextField_desc,
            new GridBagConstraints(
                1,
                rowIndex,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 11),
                0,
                0));
        // Skips row 3, so the start date/time row lands on row 4.
        rowIndex += 2;
        // Start date label on row 4 (1 + 1 + 2).
        this.add(
            this.jPanelSchRecur.startDateTimeLabel,
            new GridBagConstraints(
                0,
                rowIndex,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 15, 5, 5),
                0,
                0));
        // The value label takes column 1's extra width, so the calendar button stays at the right
        // edge in column 2.
        this.add(
            this.jPanelSchRecur.startDateTimeLabel_value,
            new GridBagConstraints(
                1,
                rowIndex,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5),
                0,
                0));
        // The left inset of 4 is 1 px less than other column 2 cells use, which moves the button
        // slightly toward the value label.
        this.add(
            this.jPanelSchRecur.jButton_cal,
            new GridBagConstraints(
                2,
                rowIndex,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 4, 5, 10),
                0,
                0));
        // Together with the pre-increment below, this puts the recurrence header on row 7 (4 + 2 +
        // 1).
        rowIndex += 2;
        this.add(
            jLabel1,
            new GridBagConstraints(
                0,
                ++rowIndex,
                3,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 11, 5, 5),
                0,
                0));
        // Row 8. Its bottom inset of 0, together with the pause row's top inset of 0, keeps
        // recur-every and pause close together as one group.
        this.add(
            this.jPanelSchRecur.rb_recurEvery,
            new GridBagConstraints(
                0,
                ++rowIndex,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 15, 0, 5),
                0,
                0));
        // The recurrence count goes in column 1 and its unit combo box in column 2, matching the
        // threshold and retention rows below.
        this.add(
            this.jPanelSchRecur.jTextField_recurVal,
            new GridBagConstraints(
                1,
                rowIndex,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5),
                0,
                0));
        this.add(
            this.jPanelSchRecur.jComboBox_recurUnits,
            new GridBagConstraints(
                2,
                rowIndex,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 11),
                0,
                0));
        // On systems where canDo70Stuff is false, the pause checkbox is still shown but disabled.
        if (((systemIdDataModel)this.parentBaseDialog.dialogDone).getGlobal().canDo70Stuff() == false)
        {
            // The checkbox is disabled before it is added, so it never appears enabled on those
            // systems.
            this.jPanelSchRecur.jCheckBox_Pause.setEnabled(false);
        }

        // Row 9, in column 1 under the count field rather than in the label column.
        this.add(
            this.jPanelSchRecur.jCheckBox_Pause,
            new GridBagConstraints(
                1,
                ++rowIndex,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 5),
                0,
                0));
        // The negative top inset pulls the never-recur button 15 px up into the space above,
        // closing the gap left by the pause row.
        this.add(
            this.jPanelSchRecur.rb_neverRecur,
            new GridBagConstraints(
                0,
                ++rowIndex,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(-15, 15, 5, 5),
                0,
                0));
        // Row 11. This is the last row the recurrence border frames.
        this.add(
            this.jPanelSchRecur.nextOccurrenceLabel,
            new GridBagConstraints(
                0,
                ++rowIndex,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 15, 5, 5),
                0,
                0));
        // Spans columns 1 and 2 like the name field, with the same weightx of 1.0.
        this.add(
            this.jPanelSchRecur.nextOccurrenceLabel_value,
            new GridBagConstraints(
                1,
                rowIndex,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 11),
                0,
                0));

        // Moves from row 11 to row 14 for the snapshot setup header.
        this.add(
            jLabel2,
            new GridBagConstraints(
                0,
                rowIndex += 3,
                3,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 11, 5, 5),
                0,
                0));
        // An ipady of 8 makes this label's row taller than the other setup rows.
        this.add(
            jLabel_mg_name,
            new GridBagConstraints(
                0,
                ++rowIndex,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 15, 5, 5),
                0,
                8));
        // Row 15, next to the management group caption, spanning both value columns.
        this.add(
            jLabel_mg_name_val,
            new GridBagConstraints(
                1,
                rowIndex,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 11),
                0,
                0));
        // Row 16 for the source volume name.
        this.add(
            jLabel_vol_name,
            new GridBagConstraints(
                0,
                ++rowIndex,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 15, 5, 5),
                0,
                0));
        this.add(
            jLabel_vol_name_val,
            new GridBagConstraints(
                1,
                rowIndex,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 11),
                0,
                0));

        // The VSS, volume set and verify-association rows are added only when canDo85Stuff is
        // true. Without it, the VSS setters and setVolumeSetPanelVisible act on components that
        // are not in the layout.
        if(((systemIdDataModel)this.parentBaseDialog.dialogDone).getGlobal().canDo85Stuff())
        {
            // Row 17, only on systems where canDo85Stuff is true.
            this.add(
                lblUseVss,
                new GridBagConstraints(
                    0,
                    ++rowIndex,
                    1,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(5, 15, 5, 5),
                    0,
                    0));

            // The checkbox is anchored WEST with no fill, so it keeps its preferred size at the
            // left of the two-column span.
            this.add(
                chkUseVss,
                new GridBagConstraints(
                    1,
                    rowIndex,
                    2,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(5, 3, 5, 5),
                    0,
                    0));

            // lblMore shares the checkbox's cell. The 30 px left inset moves it past the checkbox.
            this.add(
                lblMore,
                new GridBagConstraints(
                    1,
                    rowIndex,
                    2,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(4, 30, 5, 11),
                    0,
                    0));

            // Row 18 for the volume set caption.
            this.add(
                lblVolumeSet,
                new GridBagConstraints(
                    0,
                    ++rowIndex,
                    1,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(5, 15, 5, 5),
                    0,
                    0));

            // Its bottom inset of 0 brings the verify button on row 19 up close under the field.
            this.add(
                txtVolumeSetValue,
                new GridBagConstraints(
                    1,
                    rowIndex,
                    2,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 11),
                    0,
                    0));

            // The field is read-only. Its text comes only from the association callbacks.
            this.txtVolumeSetValue.setEditable(false);

            // Row 19. Only columns 1 and 2 hold anything here, so the button sits under the field
            // it refreshes.
            this.add(
                btnRefreshVolumeAssociations,
                new GridBagConstraints(
                    1,
                    ++rowIndex,
                    2,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(5, 4, 0, 10),
                    0,
                    0));

            // Runs after the text field is added, so the initial association list fills a field
            // that is already placed.
            this.populateAssociatedVolumes();

            // The listener is attached after the initial fill, so building the panel never calls
            // verifyVolumeAssociations.
            this.btnRefreshVolumeAssociations.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    btnRefreshVolumeAssociations_actionPerformed(e);
                }
            });
        }
        // the rows below sit at fixed positions whether or not the optional rows above were added
        rowIndex = 18;

        // Threshold rows 18 to 20 are added only when canDo70Stuff is false.
        if(((systemIdDataModel)this.parentBaseDialog.dialogDone).getGlobal().canDo70Stuff() == false)
        {
            // Row 18. The length title, value and unit are all anchored WEST with no fill.
            this.add(this.jPanelSchThres.jLabel_len_title,
                    new GridBagConstraints(
                        0,
                        rowIndex,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(5, 15, 5, 5),
                        0,
                        0));
            this.add(this.jPanelSchThres.jLabel_len_val,
                    new GridBagConstraints(
                        1,
                        rowIndex,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 5),
                        0,
                        0));
            this.add(this.jPanelSchThres.jLabel_len_unit,
                    new GridBagConstraints(
                        2,
                        rowIndex,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 11),
                        0,
                        0));
            // Row 19, with the entry field taking column 1's extra width.
            this.add(this.jPanelSchThres.jLabel_HT,
                    new GridBagConstraints(
                        0,
                        ++rowIndex,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(5, 15, 5, 5),
                        0,
                        0));
            this.add(this.jPanelSchThres.jTextField_ht,
                    new GridBagConstraints(
                        1,
                        rowIndex,
                        1,
                        1,
                        1.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 5, 5),
                        0,
                        0));
            this.add(this.jPanelSchThres.jComboBox_htUnits,
                    new GridBagConstraints(
                        2,
                        rowIndex,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 5, 11),
                        0,
                        0));
            // Row 20. This is the last threshold row, just above the retention rows.
            this.add(this.jPanelSchThres.jLabel_ST,
                    new GridBagConstraints(
                        0,
                        ++rowIndex,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(5, 15, 5, 5),
                        0,
                        0));
            this.add(this.jPanelSchThres.jTextField_st,
                    new GridBagConstraints(
                        1,
                        rowIndex,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 5, 5),
                        0,
                        0));
            this.add(this.jPanelSchThres.jComboBox_stUnits,
                    new GridBagConstraints(
                        2,
                        rowIndex,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 5, 11),
                        0,
                        0));
        }
        // Retention rows start at 21 because of the pre-increment, so they sit below any threshold
        // rows.
        rowIndex = 20;

        // Row 21 for retain-by-time.
        this.add(this.jPanelPriRet.jRadioButton_retainTime,
                new GridBagConstraints(
                    0,
                    ++rowIndex,
                    1,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(5, 15, 5, 5),
                    0,
                    0));
        this.add(this.jPanelPriRet.jTextField_retainTime,
                new GridBagConstraints(
                    1,
                    rowIndex,
                    1,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 5, 5),
                    0,
                    0));
        this.add(this.jPanelPriRet.jComboBox_retainUnits,
                new GridBagConstraints(
                    2,
                    rowIndex,
                    1,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 5, 11),
                    0,
                    0));
        // Row 22. The bottom inset of 15 on this row leaves space before the spacer.
        this.add(this.jPanelPriRet.jRadioButton_ratainMax,
                new GridBagConstraints(
                    0,
                    ++rowIndex,
                    1,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(5, 15, 15, 5),
                    0,
                    0));
        // Its weightx of 1.0 gives column 1 extra width even on systems that have no threshold
        // rows.
        this.add(this.jPanelPriRet.jTextField_RetainMax,
                new GridBagConstraints(
                    1,
                    rowIndex,
                    1,
                    1,
                    1.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 15, 5),
                    0,
                    0));
        // --------------------------------
        // add borders
        // --------------------------------
        this.recurrenceBorder =
            new FakeTitleBorder(
                jLabel1,
                this.jPanelSchRecur.rb_neverRecur,
                this.jPanelSchRecur.rb_recurEvery,
                this.jPanelSchRecur.jTextField_recurVal,
                this.jPanelSchRecur.jComboBox_recurUnits,
                this.jPanelSchRecur.jCheckBox_Pause,
                this.jPanelSchRecur.nextOccurrenceLabel,
                this.jPanelSchRecur.nextOccurrenceLabel_value);
        // Each border frames the components listed after its header label. paintComponent draws
        // each one that is assigned, so they are built once every framed component has been
        // placed.
        this.setupBorder =
            new FakeTitleBorder(
                jLabel2,
                this.jLabel_mg_name,
                this.jLabel_mg_name_val,
                this.jLabel_vol_name,
                this.jLabel_vol_name_val,
                this.jPanelPriRet.jRadioButton_retainTime,
                this.jPanelPriRet.jTextField_retainTime,
                this.jPanelPriRet.jComboBox_retainUnits,
                this.jPanelPriRet.jRadioButton_ratainMax,
                this.jPanelPriRet.jTextField_RetainMax);

        // The spacer takes the row after the last retention row (22 + 1 = 23) and spans all three
        // columns.
        UIUtilities.addSpacerComponent(this, 0, ++rowIndex, 3, 1);

        // Right and bottom alignment push the link text toward the lower right of the button's
        // area.
        this.lblMore.setHorizontalAlignment(SwingConstants.RIGHT);
        this.lblMore.setVerticalAlignment(SwingConstants.BOTTOM);
        this.lblMore.setText(ApplicationMessages.getString("AutoSnapPolicyConfigure_panel.moreLabelText"));
        // Clicks open the information message in handleMoreClicked.
        this.lblMore.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                handleMoreClicked();
            }
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // Volume association methods
    /////////////////////////////////////////////////////////////////////////////////////

    private void populateAssociatedVolumes()
    {
        // With no callbacks, the volume set field stays empty.
        if (this._volumeAssociations != null)
        {
            // The callback's result goes through the same null and empty checks as a verification
            // result.
            this.setVolumeSetText(this._volumeAssociations.getInitialVolumeAssociations());
        }
    }

    private void btnRefreshVolumeAssociations_actionPerformed(ActionEvent e)
    {
        if (this._volumeAssociations != null)
        {
            // The callback is asked again on every click. Nothing from earlier calls is cached.
            List<String> volumeAssociations = this._volumeAssociations.verifyVolumeAssociations();

            // A null or empty verification result shows no dialog and keeps the text from before.
            if ((volumeAssociations != null) && (volumeAssociations.size() > 0))
            {
                // The dialog gets this panel and the verified list, and it is created before the
                // field is updated with the same list.
                SnapshotScheduleAssociatedVolumesInfoDialog.create(
                    this,
                    ApplicationMessages.getString("AutoSnapPolicyConfigure_panel.verifyAssociationsDialogTitle"),
                    volumeAssociations);
                // The field shows the verified list, replacing the initial one.
                this.setVolumeSetText(volumeAssociations);
            }
        }
    }

    private void setVolumeSetText(List<String> volumeNames)
    {
        // A null or empty list leaves the existing text in place.
        if ((volumeNames != null) && (volumeNames.size() > 0))
        {
            // The text is rebuilt from the whole list, so the older text is replaced, not appended
            // to.
            this.txtVolumeSetValue.setText(this.getFormattedAssociatedVolumes(volumeNames));
            // Moves the caret to the start, so a long list is shown from its first name.
            this.txtVolumeSetValue.select(0, 0);
            // The tooltip repeats the full list, since the field may be too narrow to show all of
            // it.
            this.txtVolumeSetValue.setToolTipText(this.txtVolumeSetValue.getText());
        }
    }

    /**
     * The first element uses ownerVolumeFormat, and each later non-null name is folded in with
     * volumeListFormat. Nulls are skipped. For ["a", null, "b"], "a" is formatted first, then "b"
     * is appended. If element 0 is null, element 1 is appended to an empty string.
     */
    private String getFormattedAssociatedVolumes(List<String> volumeNames)
    {
        // Starts empty. A non-empty list whose entries are all null therefore sets the field and
        // tooltip to an empty string.
        String volumeSetText = "";
        for (int i = 0; i < volumeNames.size(); i++)
        {
            String volumeName = volumeNames.get(i);
            if (volumeName != null)
            {
                // Only index 0 uses the owner format. A name at index 0 is always the first one
                // formatted.
                if (i == 0)
                {
                    volumeSetText = ApplicationMessages.getFormattedString(
                        "AutoSnapPolicyConfigure_panel.ownerVolumeFormat",
                         new Object[] { volumeName });
                }
                else
                {
                    // Each step feeds the text built so far back in as the first argument. For
                    // ["a", "b", "c"], volumeListFormat is applied twice: first to the owner text
                    // and "b", then to that result and "c".
                    volumeSetText = ApplicationMessages.getFormattedString("AutoSnapPolicyConfigure_panel.volumeListFormat",
                        new Object[] { volumeSetText, volumeName });
                }
            }
        }

        return volumeSetText;
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // End volume association methods
    /////////////////////////////////////////////////////////////////////////////////////

    public void setVolumeSetPanelVisible(boolean visible)
    {
        // Only visibility changes. When canDo85Stuff is false, these components were never added,
        // so this call has no visible effect.
        this.lblVolumeSet.setVisible(visible);
        this.txtVolumeSetValue.setVisible(visible);
        this.btnRefreshVolumeAssociations.setVisible(visible);
    }

    /**
     * The borders are painted after the background, so the panel fill does not cover them.
     */
    @Override
    public void paintComponent(Graphics g) {
        // The superclass call paints the background first. The borders are painted afterwards, on
        // top of it.
        super.paintComponent(g);
        if (recurrenceBorder != null) {
            recurrenceBorder.paint(g);
        }
        if (setupBorder != null) {
            setupBorder.paint(g);
        }
    }

    /**
     * The message dialog is parented to the window that contains this panel.
     */
    private void handleMoreClicked()
    {
        // The dialog title is the shared gui_name string, and the message text comes from
        // SnapshotAdd_2_AssociatedVolumesPanel.
        JOptionPane.showMessageDialog(
            (new GUI_Utilities()).getWindowForComponent(this),
            SnapshotAdd_2_AssociatedVolumesPanel.getMoreMessage(),
            Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
            JOptionPane.INFORMATION_MESSAGE);

    }
}
