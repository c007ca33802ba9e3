/*
 * Builds a Swing form for a remote-copy snapshot schedule: name and description, start time,
 * recurrence, primary snapshot retention and remote snapshot retention, all on one GridBagLayout.
 * The constructor creates helper panels that hold the widgets and their state, and jbInit places
 * those widgets one by one into this panel's grid. Three FakeTitleBorder objects group the rows
 * into sections and are drawn over the background in paintComponent. When the model reports
 * canDo85Stuff, extra VSS and volume-set rows are added. Their text comes from a
 * VolumeAssociations callback once setVolumeSetPanelVisible(true) runs, and the verify buttons
 * check that set again and refresh both fields.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Every section shares three grid columns: label, value and an extra control such as a unit combo
 * or button. Rows that span columns 1 and 2 use gridwidth 2.
 */
public class Rc_Sch_Dialog_Panel extends JPanel
{
   /**
    * Left inset for column 0 and right inset for the last column. A few rows use indent + 1 or
    * indent - 1 to line up with neighbouring controls.
    */
   public static final int indent = 10;

   private static final long serialVersionUID = -6936395050832653135L;

   private GridBagLayout gridBagLayout1 = new GridBagLayout();

   protected Sch_Name_Desc_Panel jPanel_name_desc;

   protected sch_recur_panel jPanelSchRecur = null;

   protected sch_thres_panel jPanelSchThres = null;

   protected sch_ret_panel jPanelPriRet = null; // Retention

   protected RC_MG_Vol_SS_Panel jPanel_rc_rc = null; // RemoteCopy

   protected sch_ret_panel jPanelBkRet = null;// RemoteCopy Retension

   private LHN_Label_Highlight jLabel_mg_name = new LHN_Label_Highlight();

   private JLabel jLabel_mg_name_val = new ToolTipLabel();

   private LHN_Label_Highlight jLabel_vol_name = new LHN_Label_Highlight();

   private JLabel jLabel_vol_name_val = new ToolTipLabel();

   /**
    * The three section borders are built at the end of jbInit, each from a header label and that
    * section's components, and painted in paintComponent.
    */
   private FakeTitleBorder recurrenceBorder = null;

   private FakeTitleBorder primaryBorder = null;

   private FakeTitleBorder remoteBorder = null;
   
   /**
    * Both volume-set labels use the same message key, so the primary and remote rows read alike.
    */
   private LHN_Label_Highlight lblVolumeSet = new LHN_Label_Highlight(
         ApplicationMessages.getString("Rc_Sch_Dialog_Panel.volumeSetLabelText")); //$NON-NLS-1$

   private JTextField txtVolumeSetValue = new JTextField();
   
   private JButton btnRefreshVolumeAssociations = new JButton(
         ApplicationMessages.getString("Rc_Sch_Dialog_Panel.verifyAssociationsButtonText")); //$NON-NLS-1$
   
   private LHN_Label_Highlight lblRemoteVolumeSet = new LHN_Label_Highlight(
         ApplicationMessages.getString("Rc_Sch_Dialog_Panel.volumeSetLabelText")); //$NON-NLS-1$

   private JTextField txtRemoteVolumeSetValue = new JTextField();

   private JButton btnRefreshRemoteVolumeAssociations = new JButton(
         ApplicationMessages.getString("Rc_Sch_Dialog_Panel.verifyAssociationsButtonText")); //$NON-NLS-1$
   
   /**
    * Owner of the warning dialogs. Its dialogDone is cast to systemIdDataModel to read the
    * canDo70Stuff and canDo85Stuff flags that decide which rows are built.
    */
   private BaseDialog parentBaseDialog;
   
   /**
    * May be null. The populate methods and the refresh handler then do nothing.
    */
   private VolumeAssociations _volumeAssociations;
   /**
    * Baseline primary volume list. It is set only by populateAssociatedVolumes and passed as is to
    * verifyVolumeAssociations on every refresh.
    */
   private List<String> _lstOrderedAssociatedVolumes;

   

  /**
   * The helper panels must exist before jbInit runs, because jbInit reads their widget fields.
   * id_vol is only shown as the primary volume text.
   */
  public Rc_Sch_Dialog_Panel(String mgName, BaseDialog pbd, Id id_mg,
	  String id_vol, VolumeAssociations volumeAssociations) 
  {
    parentBaseDialog = pbd;
	_volumeAssociations = volumeAssociations;

    jPanel_name_desc = new Sch_Name_Desc_Panel(mgName);    
    // Limits the schedule name field to 119 characters.
    jPanel_name_desc.scheduleTextField_name.setMaxLength(119);
    jPanelSchRecur = new sch_recur_panel(this, parentBaseDialog);
    jPanelSchThres = new sch_thres_panel(this);
    jPanelPriRet = new sch_ret_panel(this);
    jPanelBkRet = new sch_ret_panel(this);

    jLabel_mg_name_val.setText(mgName);
    jLabel_vol_name_val.setText(id_vol);
    
    jPanel_rc_rc = new RC_MG_Vol_SS_Panel(mgName,id_mg,null,parentBaseDialog);

    try
    {
      // If jbInit throws, the exception is reported and the panel stays partly laid out;
      // construction still completes.
      jbInit();
    }
    catch(Exception e)
    {
      SCC.DisplayAndWriteException(e);
    }
  }

  /**
   * Lays out every row at fixed gridy values: 1–2 name and description, 4 start time, 6–11
   * recurrence, 14–22 primary snapshot, 24–31 remote snapshot. Empty rows in a GridBagLayout take
   * no height, so the gaps only reserve numbers. It then builds the section borders and wires the
   * More label.
   */
  private void jbInit() throws Exception
  {
	setLayout(gridBagLayout1);
	
	jLabel_mg_name.setText(ApplicationMessages.getString("Rc_Sch_Dialog_Panel.managementGroupLabelText")); //$NON-NLS-1$

	jLabel_vol_name.setText(ApplicationMessages.getString("Rc_Sch_Dialog_Panel.primaryVolumeLabelText")); //$NON-NLS-1$
	
	JLabel lblRecurrence = new JLabel(ApplicationMessages.getString("Rc_Sch_Dialog_Panel.recurrenceHeader")); //$NON-NLS-1$
	JLabel lblPrimarySnapshot = new JLabel(ApplicationMessages.getString("Rc_Sch_Dialog_Panel.primarySnapshotHeader")); //$NON-NLS-1$
	JLabel lblRemoteSnapshot = new JLabel(ApplicationMessages.getString("Rc_Sch_Dialog_Panel.remoteSnapshotHeader")); //$NON-NLS-1$

	// Section headers are drawn blue so they read as titles over the FakeTitleBorder lines.
	lblRecurrence.setForeground(Color.BLUE);
	lblPrimarySnapshot.setForeground(Color.BLUE);
	lblRemoteSnapshot.setForeground(Color.BLUE);
	
	// Fixed row numbers; the sections leave gaps between them.

	add(jPanel_name_desc.name_Label, new GridBagConstraints(0, 1, 1, 1, 0.0,
			      0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
			      indent, 5, 5), 0, 0));

    // Only the name field and a few value columns get weightx 1.0, so extra width goes to column 1
    // rather than to labels.
    add(jPanel_name_desc.scheduleTextField_name, new GridBagConstraints(1, 1,
        2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
        5, 5, indent), 0, 0));

	add(jPanel_name_desc.desc_label, new GridBagConstraints(0, 2, 1, 1,
			      0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
			      5, indent, 5, 5), 0, 0));

    add(jPanel_name_desc.jTextField_desc, new GridBagConstraints(1, 2, 2, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
        5, 5, indent), 0, 0));
	
	add(jPanelSchRecur.startDateTimeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0,
			      0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
			      5, indent, 5, 5), 0, 0));

	add(jPanelSchRecur.startDateTimeLabel_value, new GridBagConstraints(1, 4, 1, 1, 1.0,
			      0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			      new Insets(5, 5, 5, 5), 0, 0));

	add(jPanelSchRecur.jButton_cal, new GridBagConstraints(2, 4, 1, 1, 0.0,
			      0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
			      5, 4, 5, indent - 1), 0, 0));

	add(lblRecurrence, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0,
		      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, indent, 5,
			      5), 0, 0));

	add(jPanelSchRecur.rb_recurEvery, new GridBagConstraints(0, 8, 1,
			      1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			      new Insets(5, indent, 0, 5), 0, 0));

	add(jPanelSchRecur.jTextField_recurVal, new GridBagConstraints(1, 8,
			      1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			      new Insets(5, 5, 0, 5), 0, 0));

	add(jPanelSchRecur.jComboBox_recurUnits, new GridBagConstraints(2, 8,
			      1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			      new Insets(5, 5, 0, indent), 0, 0));
	
    // Disable pause if appropriate
    if( !((systemIdDataModel) parentBaseDialog.dialogDone).getGlobal()
        .canDo70Stuff() )
    {
      // Pause is disabled rather than left out: the checkbox is still added at row 9 below.
      jPanelSchRecur.setPauseEnabled(false);
    }

    add(jPanelSchRecur.jCheckBox_Pause, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5),
        0, 0));

	// The negative top inset pulls the never-recur button up toward the recur-every and pause rows
	// above it.
	add(jPanelSchRecur.rb_neverRecur, new GridBagConstraints(0, 10, 1, 1,
			      0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
			      -15, indent, 5, 5), 0, 0));

	add(jPanelSchRecur.nextOccurrenceLabel, new GridBagConstraints(0, 11, 1, 1, 0.0,
			      0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
			      5, indent, 5, 5), 0, 0));

	add(jPanelSchRecur.nextOccurrenceLabel_value, new GridBagConstraints(1, 11, 2, 1, 1.0,
			      0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			      new Insets(5, 5, 5, indent), 0, 0));

    add(lblPrimarySnapshot, new GridBagConstraints(0, 14, 3, 1, 0.0, 0.0,
		      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, indent, 5,
			      5), 0, 0));

	// ipady of 8 makes this first primary row taller than the rows after it.
	add(jLabel_mg_name, new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0,
		      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, indent, 5,
			      5), 0, 8));

	add(jLabel_mg_name_val, new GridBagConstraints(1, 15, 2, 1, 1.0, 0.0,
		      GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0,
			      5, 5, indent), 0, 0));

	add(jLabel_vol_name, new GridBagConstraints(0, 16, 1, 1, 0.0, 0.0,
			      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
			      indent, 5, 5), 0, 0));

	add(jLabel_vol_name_val, new GridBagConstraints(1, 16, 2, 1, 0.0, 0.0,
		      GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5,
			      5, 5, indent), 0, 0));

    // Threshold rows 18–20 are added only when canDo70Stuff is false. In that case the pause
    // checkbox above is disabled.
    if( !((systemIdDataModel) parentBaseDialog.dialogDone).getGlobal().canDo70Stuff() )
    {
      add(jPanelSchThres.jLabel_len_title, new GridBagConstraints(0, 18, 1, 1, 0.0,
			      0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
			      indent, 5, 5), 0, 0));

      add(jPanelSchThres.jLabel_len_val, new GridBagConstraints(1, 18, 1, 1, 0.0,
			      0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
			      5, 5, 5), 0, 0));

	  add(jPanelSchThres.jLabel_len_unit, new GridBagConstraints(2, 18, 1, 1, 0.0,
			      0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
			      5, 5, indent), 0, 0));

      add(jPanelSchThres.jLabel_HT, new GridBagConstraints(0, 19, 1, 1, 0.0, 0.0,
			      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
			      indent, 5, 5), 0, 0));
      
	  add(jPanelSchThres.jTextField_ht, new GridBagConstraints(1, 19, 1, 1, 1.0,
			      0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			      new Insets(5, 5, 5, 5), 0, 0));
      
	  add(jPanelSchThres.jComboBox_htUnits, new GridBagConstraints(2, 19, 1, 1,
			      0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			      new Insets(5, 5, 5, indent), 0, 0));
      
      add(jPanelSchThres.jLabel_ST, new GridBagConstraints(0, 20, 1, 1, 0.0, 0.0,
			      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
			      indent, 5, 5), 0, 0));
      
	  add(jPanelSchThres.jTextField_st, new GridBagConstraints(1, 20, 1, 1, 0.0,
			      0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			      new Insets(5, 5, 5, 5), 0, 0));
      
      add(jPanelSchThres.jComboBox_stUnits, new GridBagConstraints(2, 20, 1, 1,
			      0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			      new Insets(5, 5, 5, indent), 0, 0));
    }
    
    // VSS and volume-set rows 17–19 exist only with canDo85Stuff. chkUseVss and lblMore share
    // column 1 of row 17; lblMore spans two columns with a 30-pixel left inset and is
    // right-aligned later, so it sits to the right of the checkbox.
    if( ((systemIdDataModel) parentBaseDialog.dialogDone).getGlobal().canDo85Stuff() )
    {
       add(jPanelPriRet.lblUseVss, new GridBagConstraints(0, 17, 1, 1, 0.0, 0.0,
			      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, indent + 1,
			      5, 5), 0, 0));
 
       add(jPanelPriRet.chkUseVss, new GridBagConstraints(1, 17, 1, 1, 0.0, 0.0,
			      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 5,
			      5), 0, 0));
    	
 	  add(jPanelPriRet.lblMore, new GridBagConstraints(1, 17, 2, 1, 0.0, 0.0,
			      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 30, 5,
			      indent + 1), 0, 0));
      
      add(lblVolumeSet, new GridBagConstraints(0, 18, 1, 1, 0.0, 0.0,
			      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, indent + 1,
			      5, 5), 0, 0));

      add(txtVolumeSetValue, new GridBagConstraints(1, 18, 2, 1, 0.0, 0.0,
			      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
			      0, indent + 1), 0, 0));

      // Read-only. Its text is set only through setVolumeSetText.
      txtVolumeSetValue.setEditable(false);
      
      add(btnRefreshVolumeAssociations, new GridBagConstraints(1, 19, 2, 1, 0.0, 0.0,
			      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
			      0, indent + 1), 0, 0));

      btnRefreshVolumeAssociations.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {

        	 btnRefreshVolumeAssociations_actionPerformed(e);  
         }
      });
    }

    // Primary retention rows 21–22. The 15-pixel bottom inset leaves room for the remote header,
    // whose -5 top inset moves it up.
    add(jPanelPriRet.jRadioButton_retainTime, new GridBagConstraints(0, 21, 1,
        1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
            indent, 5, 5), 0, 0));

    add(jPanelPriRet.jTextField_retainTime, new GridBagConstraints(1, 21, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
            5, 5, 5), 0, 0));

    add(jPanelPriRet.jComboBox_retainUnits, new GridBagConstraints(2, 21, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
            5, 5, indent), 0, 0));
    
    add(jPanelPriRet.jRadioButton_ratainMax, new GridBagConstraints(0, 22, 1,
        1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
            indent, 15, 5), 0, 0));

    add(jPanelPriRet.jTextField_RetainMax, new GridBagConstraints(1, 22, 1, 1,
        1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
            5, 15, 5), 0, 0));

	add(lblRemoteSnapshot, new GridBagConstraints(0, 24, 3, 1,
			      0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
			      -5, indent, 5, 5), 0, 0));
    
    add(jPanel_rc_rc.jLabel_MGName_rc, new GridBagConstraints(0, 25, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,
            indent, 2, 5), 0, 0));

    add(jPanel_rc_rc.cboManagementGroups, new GridBagConstraints(1, 25, 1,
        1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(2, 5, 2, 5), 0, 0));

    // The warning hyperlink and the warning label occupy the same cell (2, 25) and overlap.
    add(jPanel_rc_rc.hyperLinkWarnRC, new GridBagConstraints(2, 25, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5,
            2, indent), 0, 0));

    add(jPanel_rc_rc.lblWarnRC, new GridBagConstraints(2, 25, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2,
            indent), 0, 0));
    
    add(jPanel_rc_rc.chkIncludePrimaryVolumes, new GridBagConstraints(1, 26, 2, 1,
        1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
            0, 15), 0, 0));
    
    add(jPanel_rc_rc.jLabel_volName_rc, new GridBagConstraints(0, 27, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            indent, 5, 5), 0, 0));

    add(jPanel_rc_rc.cboVolumes, new GridBagConstraints(1, 27, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 5, 5, 5), 0, 0));

    add(jPanel_rc_rc.jButton_newVol_rc, new GridBagConstraints(2, 27, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4,
            5, indent), 0, 0));
    
    // Remote volume-set rows 28–29. Their button is wired to the same handler as the primary one,
    // so either button verifies the primary set and refreshes both fields.
    if (((systemIdDataModel) parentBaseDialog.dialogDone).getGlobal().canDo85Stuff())
    {
        add(lblRemoteVolumeSet, new GridBagConstraints(0, 28, 1, 1, 0.0, 0.0,
    		      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, indent + 1,
    			      5, 5), 0, 0));

        add(txtRemoteVolumeSetValue, new GridBagConstraints(1, 28, 2, 1, 0.0, 0.0,
    		      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
    			      0, indent + 1), 0, 0));

        txtRemoteVolumeSetValue.setEditable(false);
        
        add(btnRefreshRemoteVolumeAssociations, new GridBagConstraints(1, 29, 2, 1, 0.0, 0.0,
    		      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
    			      0, indent + 1), 0, 0));

        btnRefreshRemoteVolumeAssociations.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {

          	 btnRefreshVolumeAssociations_actionPerformed(e);  
           }
        }); 
    }

    add(jPanelBkRet.jRadioButton_retainTime, new GridBagConstraints(0, 30, 1,
        1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
            indent, 5, 5), 0, 0));

    add(jPanelBkRet.jTextField_retainTime, new GridBagConstraints(1, 30, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
            5, 5, 5), 0, 0));

    add(jPanelBkRet.jComboBox_retainUnits, new GridBagConstraints(2, 30, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
            5, 5, indent), 0, 0));
    
    add(jPanelBkRet.jRadioButton_ratainMax, new GridBagConstraints(0, 31, 1,
        1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
            indent, 10, 5), 0, 0));

    add(jPanelBkRet.jTextField_RetainMax, new GridBagConstraints(1, 31, 1, 1,
        1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
            5, 10, 5), 0, 0));

    // Groups the recurrence widgets; the start-time row at gridy 4 stays outside this border.
    recurrenceBorder = new FakeTitleBorder(
    		  lblRecurrence, jPanelSchRecur.rb_neverRecur, jPanelSchRecur.rb_recurEvery,
		      jPanelSchRecur.jTextField_recurVal,
		      jPanelSchRecur.jComboBox_recurUnits,
		      jPanelSchRecur.jCheckBox_Pause,
		      jPanelSchRecur.nextOccurrenceLabel,
		      jPanelSchRecur.nextOccurrenceLabel_value);

    // The VSS label and More label go into the primary border only in the branch where they were
    // added to the grid.
    if (((systemIdDataModel) parentBaseDialog.dialogDone).getGlobal().canDo85Stuff())
    {
        primaryBorder = new FakeTitleBorder(
    		  lblPrimarySnapshot, jLabel_mg_name, jLabel_mg_name_val,
    		  jLabel_vol_name, jLabel_vol_name_val,
    		  jPanelPriRet.jRadioButton_retainTime,
    		  jPanelPriRet.jTextField_retainTime,
    		  jPanelPriRet.jComboBox_retainUnits,
    		  jPanelPriRet.jRadioButton_ratainMax,
    		  jPanelPriRet.jTextField_RetainMax,
    		  jPanelPriRet.lblUseVss, jPanelPriRet.lblMore);
    	
    }
    else
    {
        primaryBorder = new FakeTitleBorder(
    		  lblPrimarySnapshot, jLabel_mg_name, jLabel_mg_name_val,
    		  jLabel_vol_name, jLabel_vol_name_val,
    		  jPanelPriRet.jRadioButton_retainTime,
    		  jPanelPriRet.jTextField_retainTime,
    		  jPanelPriRet.jComboBox_retainUnits,
    		  jPanelPriRet.jRadioButton_ratainMax,
    		  jPanelPriRet.jTextField_RetainMax);
    }
    // The remote border leaves out the warning widgets, the include-primary checkbox and the
    // remote volume-set rows.
    remoteBorder = new FakeTitleBorder(
    		  lblRemoteSnapshot, jPanel_rc_rc.jLabel_MGName_rc,
		      jPanel_rc_rc.cboManagementGroups,
		      jPanel_rc_rc.jLabel_volName_rc, jPanel_rc_rc.cboVolumes,
		      jPanel_rc_rc.jButton_newVol_rc,
		      jPanelBkRet.jRadioButton_retainTime,
		      jPanelBkRet.jTextField_retainTime,
		      jPanelBkRet.jComboBox_retainUnits,
		      jPanelBkRet.jRadioButton_ratainMax,
		      jPanelBkRet.jTextField_RetainMax);

    // Right and bottom alignment puts the text at the far end of the two-column cell it shares
    // with the VSS checkbox.
    jPanelPriRet.lblMore.setHorizontalAlignment(SwingConstants.RIGHT);
    jPanelPriRet.lblMore.setVerticalAlignment(SwingConstants.BOTTOM);
    jPanelPriRet.lblMore.setText(ApplicationMessages.getString("Rc_Sch_Dialog_Panel.moreLabelText"));
    jPanelPriRet.lblMore.addActionListener(new ActionListener()
    {
       public void actionPerformed(ActionEvent e)
       {
          handleMoreClicked();
       }
    });
  }

	/**
	 * Loads the initial primary list, keeps it as the baseline for later verification, and shows
	 * it with the first (owner) volume formatted by the owner format.
	 */
	private void populateAssociatedVolumes()
	{
		if(_volumeAssociations != null)
		{
			_lstOrderedAssociatedVolumes = _volumeAssociations.getInitialVolumeAssociations();
			setVolumeSetText(_lstOrderedAssociatedVolumes, txtVolumeSetValue);
		}
	}

	/**
	 * The remote list is only displayed, in plain format, and is not kept. The refresh handler
	 * fetches it again each time.
	 */
	private void populateAssociatedRemoteVolumes()
	{
		if(_volumeAssociations != null)
		{
			List <String> lstOrderedRemoteAssociatedVolumes = _volumeAssociations.getInitialRemoteVolumeAssociations(); 
			setVolumeSetText(lstOrderedRemoteAssociatedVolumes, txtRemoteVolumeSetValue, false);
		}
	}

	/**
	 * Asks the callback to re-verify the baseline and accepts the result only if
	 * isStateOfPrimaryVolumesOK passes. The remote list is then pruned at the indices of primary
	 * volumes that went missing, both lists are shown in a dialog, and both fields are rewritten.
	 * Example: baseline [A, B, C], verified [A, C] gives indices [1], so remote [RA, RB, RC]
	 * becomes [RA, RC]. A null result from verify does nothing. The baseline field is not replaced
	 * here.
	 */
	private void btnRefreshVolumeAssociations_actionPerformed(ActionEvent e)
	{
		if (_volumeAssociations != null)
		{
			List <String> lstNewOrderedAssociatedVolumes = _volumeAssociations.verifyVolumeAssociations(_lstOrderedAssociatedVolumes);
			ArrayList <Integer> alToDelete = new ArrayList <Integer>();
			if(lstNewOrderedAssociatedVolumes != null && isStateOfPrimaryVolumesOK(lstNewOrderedAssociatedVolumes, alToDelete))
			{
				List <String> lstOrderedRemoteAssociatedVolumes = _volumeAssociations.getInitialRemoteVolumeAssociations();
				setCurrentAssociatedRemoteVolumes(lstOrderedRemoteAssociatedVolumes, alToDelete);

				SnapshotScheduleAssociatedVolumesInfoDialog2.create(this,
						ApplicationMessages.getString("Rc_Sch_Dialog_Panel.verifyAssociationsDialogTitle"), 
						lstNewOrderedAssociatedVolumes,
						lstOrderedRemoteAssociatedVolumes);
				
				setVolumeSetText(lstNewOrderedAssociatedVolumes, txtVolumeSetValue);
				setVolumeSetText(lstOrderedRemoteAssociatedVolumes, txtRemoteVolumeSetValue, false);
			}
		}
	}

	/**
	 * Removes, in place, the entries of the remote list at the given indices, treating the remote
	 * list as parallel to the primary baseline. Nulling slots in a copy first keeps the indices
	 * valid while removing. Example: [RA, RB, RC] with [1] becomes [RA, null, RC], then [RA, RC].
	 * Null names already in the list are dropped too. The list must be mutable and every index
	 * below its size. The asserts run only when assertions are enabled.
	 */
	private void setCurrentAssociatedRemoteVolumes(
			List<String> lstOrderedRemoteAssociatedVolumes,
			List<Integer> alToDelete)
	{
		assert(lstOrderedRemoteAssociatedVolumes != null && alToDelete != null);
		assert(lstOrderedRemoteAssociatedVolumes.size() > alToDelete.size());
		
		String [] strCurrentRemoteAssociatedVolumes = new String [lstOrderedRemoteAssociatedVolumes.size()];
		for(int i = 0; i < lstOrderedRemoteAssociatedVolumes.size(); i++)
		{
			strCurrentRemoteAssociatedVolumes[i] = lstOrderedRemoteAssociatedVolumes.get(i);
		}
		for(int i = 0; i < alToDelete.size(); i++)
		{
			strCurrentRemoteAssociatedVolumes[alToDelete.get(i)] = null;
		}
		
		lstOrderedRemoteAssociatedVolumes.clear();
		for(int i = 0; i < strCurrentRemoteAssociatedVolumes.length; i++)
		{
			String strRemoteVolumeName = strCurrentRemoteAssociatedVolumes[i];
			if(strRemoteVolumeName != null)
			{
				lstOrderedRemoteAssociatedVolumes.add(strRemoteVolumeName);
			}
		}
	}

	/**
	 * Returns true only if the new list is non-empty, a non-empty initial list is available, the
	 * owner (initial element 0) is still present, and no new volume is missing from the initial
	 * list. Each failure shows one warning and returns false. On success it appends, without
	 * clearing, the indices of initial volumes absent from the new list. Example: initial [A, B,
	 * C], new [C, A] gives true and appends 1; new [A, D] warns about D. It calls
	 * _volumeAssociations directly, so that must be non-null.
	 */
	public boolean isStateOfPrimaryVolumesOK(List<String> lstNewAssociatedVolumes, List<Integer> retVolumesToDeleteRemote)
	{
		boolean rc = false;
		assert(lstNewAssociatedVolumes != null);
		if(lstNewAssociatedVolumes.size() == 0)
		{
			JOptionPane.showMessageDialog(parentBaseDialog, ApplicationMessages.getHtmlString("Rc_Sch_Dialog_Panel.noVolumesError"),
				      Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
					  JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			List <String> lstOrderedAssociatedVolumes = _volumeAssociations.getInitialVolumeAssociations();
			if(lstOrderedAssociatedVolumes == null || lstOrderedAssociatedVolumes.size() == 0)
			{
				JOptionPane.showMessageDialog(parentBaseDialog, new JLabel(ApplicationMessages.getString("Rc_Sch_Dialog_Panel.discoverAssociationsFailedError")),
					      Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
						  JOptionPane.WARNING_MESSAGE);
			}
			else
			{
				// Element 0 of the initial list is the owning volume; losing it rejects the whole
				// result.
				if(!lstNewAssociatedVolumes.contains(lstOrderedAssociatedVolumes.get(0)))
				{
					JOptionPane.showMessageDialog(parentBaseDialog, ApplicationMessages.getFormattedHtmlString("Rc_Sch_Dialog_Panel.owningVolumeNotDiscoveredError", new Object[]{lstOrderedAssociatedVolumes.get(0)}),
						      Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							  JOptionPane.WARNING_MESSAGE);
				}
				else
				{
					boolean bFound = true;
					// The loop stops at the first unknown volume, so only one such warning is
					// shown.
					for(int i = 0; i < lstNewAssociatedVolumes.size() && bFound; i++)
					{
						String strVolumeName = lstNewAssociatedVolumes.get(i);
						if(!lstOrderedAssociatedVolumes.contains(strVolumeName))
						{
							bFound = false;
							JOptionPane.showMessageDialog(parentBaseDialog, ApplicationMessages.getFormattedHtmlString("Rc_Sch_Dialog_Panel.newVolumeDiscoveredError", new Object[]{strVolumeName}),
								      Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
									  JOptionPane.WARNING_MESSAGE);
						}
					}
					if(bFound)
					{
						// A null index list is allowed; the check still runs and only the index
						// collection is skipped.
						if(retVolumesToDeleteRemote != null)
						{
							for(int i = 0; i < lstOrderedAssociatedVolumes.size(); i++)
							{
								String strVolumeName = lstOrderedAssociatedVolumes.get(i);
								if(!lstNewAssociatedVolumes.contains(strVolumeName))
								{
									retVolumesToDeleteRemote.add(i);
								}
							}
						}
						rc = true;
					}
				}
			}
		}
		return rc;
	}

	/**
	 * The two-argument form formats the owner volume with the owner format.
	 */
	private void setVolumeSetText(List<String> lstVolumes, JTextField txtVolumes)
	{
		setVolumeSetText(lstVolumes, txtVolumes, true);
	}
	
	private void setVolumeSetText(List<String> lstVolumes, JTextField txtVolumes, boolean bEmbolden)
	{
		// A null or empty list leaves the field's previous text and tooltip unchanged.
		if(lstVolumes != null && lstVolumes.size() > 0)
		{
			txtVolumes.setText(getFormattedAssociatedVolumes(lstVolumes, bEmbolden));
			// Moves the caret to the start so the beginning of a long list is what shows. The
			// tooltip carries the full text.
			txtVolumes.select(0,0);
			txtVolumes.setToolTipText(txtVolumes.getText());
		}
	}

	/**
	 * Folds the list into one string. The first entry uses the owner format when bEmbolden is set,
	 * or stays plain otherwise. Each later entry is combined with the text so far through the list
	 * format, so [A, B, C] becomes list(list(owner(A), B), C). Null entries are skipped. If
	 * element 0 is null, the text so far starts as empty.
	 */
	private String getFormattedAssociatedVolumes(List<String> lstOrderedVolumes, boolean bEmbolden)
	{
		String retVal = "";
		for(int i = 0; i < lstOrderedVolumes.size(); i++)
		{
			String strVolume = lstOrderedVolumes.get(i);
			if(strVolume != null)
			{
				if(i == 0)
				{
					if(bEmbolden)
					{
						retVal = ApplicationMessages.getFormattedString("Rc_Sch_Dialog_Panel.ownerVolumeFormat", new Object[]{strVolume});
					}
					else
					{
						retVal = strVolume;
					}
				}
				else
				{
					retVal = ApplicationMessages.getFormattedString("Rc_Sch_Dialog_Panel.volumeListFormat", new Object[]{retVal, strVolume});
				}
			}
		}
		
		return retVal;
	}
	public boolean isUseVss()
	{
		return jPanelPriRet.chkUseVss.isSelected();
	}
	public void setUseVssSelected(boolean useVss)
	{
		jPanelPriRet.chkUseVss.setSelected(useVss);
	}
	public void setUseVssEnabled(boolean bEnabled)
	{
        jPanelPriRet.chkUseVss.setEnabled(bEnabled);
	}
	/**
	 * doClick fires the checkbox's action listeners as a user click would, which setSelected does
	 * not.
	 */
	public void toggleUseVssCheckbox()
	{
		jPanelPriRet.chkUseVss.doClick();
	}
	/**
	 * Fills both fields before showing them, so the baseline is loaded at that point. Hiding keeps
	 * the current text and baseline. The six components are in the grid only when canDo85Stuff
	 * held during jbInit.
	 */
	public void setVolumeSetPanelVisible(boolean bVisible)
	{
		if(bVisible)
		{
			populateAssociatedVolumes();
			populateAssociatedRemoteVolumes();
		}
		lblVolumeSet.setVisible(bVisible);
		txtVolumeSetValue.setVisible(bVisible);
		btnRefreshVolumeAssociations.setVisible(bVisible);
		lblRemoteVolumeSet.setVisible(bVisible);
		txtRemoteVolumeSetValue.setVisible(bVisible);
		btnRefreshRemoteVolumeAssociations.setVisible(bVisible);
   }
   /**
    * The background is painted first so the section borders are drawn on top. The borders must
    * already be built by jbInit.
    */
   public void paintComponent(Graphics g)
   {
	 super.paintComponent(g);
	 recurrenceBorder.paint(g);  
	 primaryBorder.paint(g);  
	 remoteBorder.paint(g);
   }

   /**
    * The panel's callback for volume sets. Index 0 of the initial primary list is treated as the
    * owner, and the remote list is expected in the same order as the primary list, since removal
    * goes by index. verifyVolumeAssociations receives the stored baseline, which may be null, and
    * may return null to cancel the refresh.
    */
   public interface VolumeAssociations
   {
	   List<String> getInitialVolumeAssociations();
	   
	   List<String> getInitialRemoteVolumeAssociations();
	   
	   List<String> verifyVolumeAssociations(List<String> lstOrderedCurrentAssociatedVolumes);
   }

   /**
    * Shows the shared explanatory message from SnapshotAdd_2_AssociatedVolumesPanel, owned by the
    * window that contains this panel.
    */
   private void handleMoreClicked()
   {
	   JOptionPane.showMessageDialog(
			   new GUI_Utilities().getWindowForComponent(this), 
			   SnapshotAdd_2_AssociatedVolumesPanel.getMoreMessage(),
			   Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,         
		   	   JOptionPane.INFORMATION_MESSAGE);

   }

}
