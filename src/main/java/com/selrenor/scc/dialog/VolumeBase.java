package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.All;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.NameId;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.DecTextField;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Abstract base for the volume and snapshot dialogs. It fills the shared panel from a VolumeStack,
 * or from defaults when the stack is null, and reads and validates the panel back into dbFields.
 */
public abstract class VolumeBase extends BaseDialog
{
  /**
   * Values read from the panel by getFields. The four size fields are in pages, and autoGrow is 0
   * when disabled or 1 when enabled.
   */
  protected class dbFields
  {
    protected String volumeName;
    protected String description;
    protected int    nReplicaField;
    protected int    nAvailField;
    protected long   length;
    protected long   quotaHard;
    protected long   quotaSoft;
    protected long   autoGrow;
    protected String     clusterName;
  };
 
  /**
   * When true, zero sizes pass validation and setFieldData writes "0" into every size field it
   * fills.
   */
  boolean isRemoteVolumeCopy = false;  //true when we need to allow for size 0
  
  protected VolumeBase_Panel volBasePanel = null;

  protected Global        global = null;

  protected VolumeStack   stackObj = null;
  private boolean listenersAreSet = false;
  /**
   * Smallest gap between the soft and hard thresholds that getFields accepts without a warning
   * while autogrow is on. It is only a warning; the user may still apply the settings.
   */
  public static final LengthUnitCombo luc_SNAP_HT_ST_AUTOGROW_DELTA = new LengthUnitCombo(256.0d,"MB");
  protected boolean volumeTypeChanged = false;
  protected boolean origRmtCopy = false;
  /**
   * True only while a prefill method clears a size field and resets its units to GB. It is false
   * again before that method returns.
   */
  protected boolean _copyingSizeUnitsToThresholds = false;
  
  public VolumeBase(Frame parent, DialogDone callback, VolumeStack vsObj, Global global, String title)
  {
    super(parent, callback, title);

    // On failure volBasePanel stays null, which is why setSnapVolumeName checks it before use.
    if(anyFaliures())
      return;
    
    volBasePanel = new VolumeBase_Panel(this);

    stackObj = vsObj;
    this.global = global;
   
  }//end constructor
  
  public VolumeBase(Dialog parent, DialogDone callback, VolumeStack vsObj, Global global, String title)
  {
    super(parent, callback, title);
    
    if(anyFaliures())
      return;

    volBasePanel = new VolumeBase_Panel(this);
    
    stackObj = vsObj;
    this.global = global;
    
  }//end constructor
  
  public void setSnapVolumeName(String volName)
  {
    if(volBasePanel == null || volBasePanel.snapVolNameTextField == null)
      return;
    
    volBasePanel.snapVolNameTextField.setText(volName);
  }//end setSnapVolumeName() 
  
  //================================================================================================//
  private void setUpListeners()
  {
    // The flag keeps a second buildFields call from stacking duplicate listeners. Each duplicate
    // would repeat the recalculation on every change.
    if(!listenersAreSet)
    {     
      //If the replication level changes and the cluster volume is to add to remains the
      //same we want the max size change to take effect, so add the changeListener to
      //autoupdate those values
      volBasePanel.nreplicaComboBox.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Available space depends on the replication level, so it is recomputed whenever the
          // level changes.
          volBasePanel.enableAvailLevelControlsByRepLevelSetting();
          
          long pages = getMaxSizeForCluster();
          
          prefillAvailableSpace(pages);
          
        }//end actionPerformed()
      });//end nreplicaComboBox.addActionListener()
      
      volBasePanel.clusterComboBox.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          long pages = getMaxSizeForCluster();
          
          prefillAvailableSpace(pages);
          
        }//end actionPerformed()
      });//end clusterComboBox.addActionListener()
    }
    
    listenersAreSet = true;
    
  }//end setUpListeners()
  
//================================================================================================//
  public static boolean testSnapName(String name, Component parent)
  {
    // The length check runs first. safeLengthString receives the raw name, and the message gives
    // the limit as under 128 characters.
    if(!StringUtils.safeLengthString(name))
    {
      GUI_ErrorDialog d = new GUI_ErrorDialog();
      d.ShowErrorDlg(parent,
                     "The snapshot name must be less than 128 characters. Enter a new name.",
                     2);

      return false;
      
    }//endif name too long
    
    if(name.length() < 1)
    {
      GUI_ErrorDialog d = new GUI_ErrorDialog();
      d.ShowErrorDlg(parent,
                     "Enter a snapshot name.",
                     2);

      return false;
      
    }//endif name too short
    
    return true;
    
  }//end testSnapName()
  
  //================================================================================================//
  public static boolean testSnapDesc(String desc, Component parent) 
  {
    if(!StringUtils.safeLengthString(desc))
    {
      GUI_ErrorDialog d = new GUI_ErrorDialog();
      d.ShowErrorDlg(parent,
                     "The snapshot description must be less than 128 characters. Enter a new description.",
                     2);

      return false;
      
    }//endif description too long
    
    return true;
    
  }//end testSnapDesc()
  
  //================================================================================================//
  protected boolean getFields(dbFields db, boolean ensureNotZeroSize)
  {
    db.volumeName = volBasePanel.snapVolNameTextField.getText();
    
    if(!ensureNotZeroSize)
    {
      if(!testSnapName(db.volumeName, this))
        return false;
    }//endif this is a snapshot
    else
    {//edit or add volume here
      if(!StringUtils.safeLengthString(db.volumeName))
      {
        GUI_ErrorDialog d = new GUI_ErrorDialog();
        d.ShowErrorDlg(this,
                       "The volume name must be less than 128 characters. Enter a new name.",
                       2);
        
        return false;
        
      }//endif name too long
      
      if(db.volumeName.length() < 1)
      {
        GUI_ErrorDialog d = new GUI_ErrorDialog();
        d.ShowErrorDlg(this,
                       "Enter a volume name.",
                       2);

        return false;
        
      }//endif name too short
      
    }//end else editing or adding a volume
    
    db.description = volBasePanel.descriptionTextField.getText();
   
    if(!ensureNotZeroSize)
    {
      if(!testSnapDesc(db.description, this))
        return false;
    }//endif snapshot
    else
    {//edit or add here
      if(!StringUtils.safeLengthString(db.description))
      {
        GUI_ErrorDialog d = new GUI_ErrorDialog();
        d.ShowErrorDlg(this,
                       "The volume description must be less than 128 characters. Enter a new description.",
                       2);

        return false;
        
      }//endif volume description too long
      
    }//end else editing or adding volume
    
    // The replication combo holds digit strings, so text that is not a number throws
    // NumberFormatException here.
    db.nReplicaField = Integer.parseInt((String)volBasePanel.nreplicaComboBox.getSelectedItem());
    
    // Availability is stored as 1 and redundancy as 2.
    if(volBasePanel.availability_rb.isSelected())
      db.nAvailField = 1;
    else
      db.nAvailField = 2;
    
    // With these codes, the rejected case is redundancy (2) combined with a replication level of
    // 1.
    if(global.canDo50Stuff() && db.nAvailField > db.nReplicaField)
    {
      GUI_ErrorDialog d = new GUI_ErrorDialog();
      d.ShowErrorDlg(this,
                     "The replication priority cannot be set to redundancy if the replication level is 2-Way or higher.",
                      2);

      return false;
      
    }//endif redundancy level is to high for the replication factor
    
    db.clusterName = (String)volBasePanel.clusterComboBox.getSelectedItem();
    Cluster cluster = global.getCluster(new Name(db.clusterName));
    
    if(cluster == null)
    {
      error("A cluster named "+db.clusterName+
               " does not exist.");
      return false;
      
    }//endif error - cluster wasn't found in db
    
    db.length      = getSizeInPages(volBasePanel.lengthTextField,volBasePanel.lengthUnitsComboBox);

    db.quotaSoft   = getSizeInPages(volBasePanel.softQuotaTextField,volBasePanel.softQuotaUnitsComboBox);
    db.quotaHard   = getSizeInPages(volBasePanel.hardQuotaTextField,volBasePanel.hardQuotaUnitsComboBox);
    
    try
    {
      db.autoGrow = volBasePanel.AutoGrow_Panel.getAutoGrowVal(db.length , db.quotaHard );
    }//end try to get autogrow values from controls
    catch(Exception e)
    {
      error(e.getMessage());
      return false;
      
    }//end catch error getting autogrow value
    
    // Validation order is zero sizes, then soft not above hard, then hard not above length. The
    // result is 0 < soft <= hard <= length unless this is a remote copy.
    if(!isRemoteVolumeCopy && (db.length <= 0 || db.quotaSoft <= 0 || db.quotaHard <= 0))
    {
      //Allow for 0 size if individual creating remoteVolume copy
      error("The volume or snapshot cannot be created if the size, hard threshold, or soft threshold values are 0. Enter the appropriate values in these fields.");
      
      return false; 
      
    }//endif one or more sizes is 0
    
    if(db.quotaSoft > db.quotaHard)
    {
      error("The soft threshold must be equal to or less than the hard threshold. Either increase the hard threshold or decrease the soft threshold.");
      
      return false;
      
    }//endif soft quo larger than hard quota
   
    if(db.quotaHard > db.length)
    {
      error("The hard threshold must be equal to or less than the volume size. Either increase the volume size or decrease the hard threshold size.");

      return false;
      
    }//endif hard quota larger than volume size
    
    // The gap warning applies only when autogrow is on and the hard threshold sits below the
    // volume size.
    if((db.length > db.quotaHard) && (db.autoGrow >= 1))
    {
      long minGap = (long)new UnitConversion().fromLargestUnitsToPages(luc_SNAP_HT_ST_AUTOGROW_DELTA);
      
      if(db.quotaHard < db.quotaSoft + minGap)
      {
        String s =  "As a best practice for Auto Grow, the hard threshold should be greater than the soft threshold by at least "+ 
                      luc_SNAP_HT_ST_AUTOGROW_DELTA.toString() +
                      ". Either increase the hard threshold, or decrease the soft threshold.";
                    
        String formattedErrMsg = new GUI_ErrorDialog().BreakStringIntoStrings(s,true, 60);
        
        String formattedErrMsg2 = new GUI_ErrorDialog().BreakStringIntoStrings(
                    "Are you sure you want to apply your current threshold settings?"
                    ,true,
                    60);
        
        String html = "<html><div style=\"font-weight:normal\">"+formattedErrMsg+"<BR><BR>"+formattedErrMsg2+"</div></html>";
        
        GUI_Utilities u = new GUI_Utilities();
        Object[] options = {"Apply",
                            "Cancel"};
        
        // showOptionDialog returns the index of the chosen button. "Apply" is index 0, which
        // equals YES_OPTION. Cancel is the default, and closing the window returns CLOSED_OPTION,
        // so both cancel the save.
        int returnValue = JOptionPane.showOptionDialog(u.getWindowForComponent(this),
                                                       html,
                                                       "Confirm Threshold Settings",
                                                       JOptionPane.YES_NO_OPTION,
                                                       JOptionPane.WARNING_MESSAGE,
                                                       null,
                                                       options,
                                                       options[1]);
        
        if(returnValue != JOptionPane.YES_OPTION)
        {
          // Focus returns to the hard threshold field so the user can correct the gap.
          volBasePanel.hardQuotaTextField.requestFocus();
          volBasePanel.hardQuotaTextField.selectAll();
          return false;
          
        }//endif user wants to return and fix issue
          
      }//endif gap between thresholds too small while autogrow is enabled
      
    }//endif autogrow is enabled and quotaHard < db.length
    
    return true;
    
  }//end getFields()
  
//================================================================================================//
  public static long getSizeInPages(DecTextField textField, JComboBox comboBox)
  {
    // Empty text or a lone "." count as 0. Any other text that does not parse throws
    // NumberFormatException. The page count is truncated toward zero when cast to long.
    String val = textField.getText();
    
    if(val.length() < 1)
      val = "0";
    
    if(val.equals("."))
      val = "0";
    
    double fval  = Double.parseDouble(val);
    String units = (String)comboBox.getSelectedItem();
    LengthUnitCombo luc = new LengthUnitCombo(fval,units);
    
    return (long)new UnitConversion().fromLargestUnitsToPages(luc);
    
  }//end getSizeInPages()
  
  //================================================================================================//
  protected void buildFields(VolumeStack vsObj,
                             String chosenClusterName,
                             boolean isAutoGrowFromSettingOrStack)
  {
    if(vsObj != null)
    {
      // A top volume takes its role from isRemoteBackup_RC, and any other volume in a chain takes
      // it from isRemoteCopy_RC.
      if(vsObj.volumeIsTop(global))
      {
        if(vsObj.isRemoteBackup_RC())
          volBasePanel.asRemote_rb.setSelected(true);
        else
          volBasePanel.asPrimary_rb.setSelected(true);
        
      }//endif this is a top volume of a chain of volumes
      else
      {
        if(vsObj.isRemoteCopy_RC(global))
          volBasePanel.asRemote_rb.setSelected(true);
        else
          volBasePanel.asPrimary_rb.setSelected(true);
        
      }//end else it is in the middle of a chain
      
    }//endif we are editing a volume
    else
    {
      if(isRemoteVolumeCopy )
        volBasePanel.asRemote_rb.setSelected(true);
      else
        volBasePanel.asPrimary_rb.setSelected(true);
    }//endif we are creating a volume
    
    // Defaults for a new volume are replication 2 and availability, with replication dropped to 1
    // when the cluster has fewer than two stores.
    long nReplica      = 2;
    long nAvail        = 1;
    
    if(vsObj != null)
    {
      nReplica = vsObj.getNReplica(global);
      nAvail   = vsObj.getNAvail(global);
      
    }//end if editing existing volume
    else
    {
      Cluster insCluster = global.getCluster(new Name(chosenClusterName));
      
      if(insCluster.getStores().length < 2)
        nReplica = 1;
        
    }//endif creating a new volume

    // Selected as a string because the combo items are strings, not Integers.
    volBasePanel.nreplicaComboBox.setSelectedItem(new Integer((int)nReplica).toString());
    
    if(nAvail == 1)
    {
      volBasePanel.availability_rb.setSelected(true);
      volBasePanel.redundancy_rb.setSelected(false);
    }//endif availability to be checked
    else
    {
      volBasePanel.availability_rb.setSelected(false);
      volBasePanel.redundancy_rb.setSelected(true);
    }//else redundancy to be checked
    
    volBasePanel.enableAvailLevelControlsByRepLevelSetting();

    if(vsObj != null)
    {
      volBasePanel.snapVolNameTextField.setText(vsObj.getVolumeName().toString());
      volBasePanel.descriptionTextField.setText(vsObj.getDescription().toString());
     
      Id    clusterId   = vsObj.getCluster(global);
       
      // When editing, the volume's own cluster replaces the chosenClusterName argument.
      if(clusterId != null && !clusterId.isNone())
        chosenClusterName = global.getCluster(clusterId).getClusterName().toString();
      
    }//endif using volume stack
    
    ///Begin setting autogrow fields
    //An existing volume takes its stack value when requested; otherwise
    //autogrow defaults to enabled when the system supports 6.1 features.
    if(vsObj != null)
    {//Existing volume or snapshot
      if(isAutoGrowFromSettingOrStack)
      {//Use stack value
        volBasePanel.AutoGrow_Panel.setAutoGrowValues(vsObj.getAutogrow(global));
      }//end if autogrow from stack
      else
      {
        if(global.canDo61Stuff())
          volBasePanel.AutoGrow_Panel.setAutoGrowValues(1);
        else
          volBasePanel.AutoGrow_Panel.setAutoGrowValues(0);       
      }// end else display defaults
    }//end if editing a volume
    else
    {//adding a new volume
      if(isAutoGrowFromSettingOrStack)
      {
        if(global.canDo61Stuff())
          volBasePanel.AutoGrow_Panel.setAutoGrowValues(1);
        else
          volBasePanel.AutoGrow_Panel.setAutoGrowValues(0);
      }
      else
      {
        if(global.canDo61Stuff())
          volBasePanel.AutoGrow_Panel.setAutoGrowValues(1);
        else
          volBasePanel.AutoGrow_Panel.setAutoGrowValues(0);
        
      }// end else display defaults 
    }//end else creating a new volume
    
    ///End setting autogrow fields

    Cluster[] clusters = Cluster.coerce(NameId.copySort(global.getClusters()));

    // Clusters are added sorted by name. If no name matches chosenClusterName, the combo keeps its
    // default selection of the first item added.
    for(int i = 0; i < clusters.length; i++)
    {
      String clusName = clusters[i].getClusterName().toString();
      
      volBasePanel.clusterComboBox.addItem(clusName);
      
      if(clusName.equals(chosenClusterName))
        volBasePanel.clusterComboBox.setSelectedItem(clusName);
      
    }//end for element in clusters array

    // Runs after the cluster combo is filled so getMaxSizeForCluster sees the selected cluster.
    // Listeners are attached last, so filling the combo does not trigger the recalculation.
    prefilSizeFields(vsObj);
    
    setUpListeners();
    
  }//end buildFields()
  
  //================================================================================================//
  protected void prefilSizeFields(VolumeStack stack)
  {
    long pages = getMaxSizeForCluster();
    
    prefillAvailableSpace(pages);
    
    // Order matters: the hard threshold clamps against the length field, and the soft threshold
    // clamps against the hard field and then the length field, so each must already be filled.
    prefillLengthField(stack, pages);
    prefillHardQuotaField(stack,pages);
    prefillSoftQuotaField(stack,pages);
    
  }//end prefilSizeFields()
  
  //================================================================================//
  
  protected void prefillAvailableSpace(long clusterPagesAvailableToHQ)
  {
    LengthUnitCombo luc = new UnitConversion().fromPagesToLargestUnits(clusterPagesAvailableToHQ);

    // Rounds down to three decimals so the displayed space never exceeds what is available. For
    // example, 1.23456 GB shows as "1.234 GB" and 2.5 GB shows as "2.5 GB", because the pattern
    // drops trailing zeros.
    DecimalFormat df = new DecimalFormat("###.###");
    BigDecimal bd = new BigDecimal(luc.getValueDouble());
    bd = bd.setScale(3, BigDecimal.ROUND_DOWN);
    String displayVal = df.format(bd.doubleValue()) + " " + luc.getUnit();

    volBasePanel._availSpaceLabel_Value.setText(displayVal);
    
  }//end prefillAvailableSpace()
  
  //================================================================================//
  private void prefillSoftQuotaField(VolumeStack stack, long clustAvail )
  {
    prefillSoftQuotaField(stack, clustAvail , false);

  }//end prefillSoftQuotaField()
  
  private void prefillSoftQuotaField(VolumeStack stack, long clustAvail , boolean force)
  {
    long ltotal;
    
    if(stack != null)
    {
      // When the volume type has changed on a volume that was a remote copy, the threshold starts
      // from the original snapshot's size.
      if(volumeTypeChanged && origRmtCopy)
      {
        ltotal = getVolumeSnapshotSize(stack);
        
      }//endif snapshot size is what we are comparing for creation of remotecopy
      else
        ltotal = stack.getQuotaSoft();
      
      // Forced on a top volume, the threshold grows by the space still available. Forced elsewhere
      // in a chain, it takes the volume length.
      if(force)
      {
        if(stack.volumeIsTop(global))
          ltotal = ltotal+clustAvail;
        else
          ltotal = stack.getLen();//we can't have this exceed the new snapshot size
      }//endif we are forcing the value
      
    }//end if we are not creating a new volume
    else if(force)
    {
      ltotal = clustAvail;
    }//endif New snapshot on new volume
    else 
    {
      // With no stack and no force, the field is left empty with GB units.
      _copyingSizeUnitsToThresholds = true;
      
      volBasePanel.softQuotaTextField.setText("");
      volBasePanel.softQuotaUnitsComboBox.setSelectedItem("GB");
    
      _copyingSizeUnitsToThresholds = false;
      
      return;
    
    }//end else clear the fields
    
    //If the hard threshold change make sure this is not bigger than hard
    if(ltotal > getSizeInPages(volBasePanel.hardQuotaTextField, volBasePanel.hardQuotaUnitsComboBox))
    {
      setFieldData(volBasePanel.softQuotaTextField, 
              volBasePanel.softQuotaUnitsComboBox,
              volBasePanel.hardQuotaTextField.getText(),
              volBasePanel.hardQuotaUnitsComboBox.getSelectedItem().toString());
      
      return;
    }//endif size too big
    
    //If the volume size change make sure this is not bigger than volume size
    if(ltotal > getSizeInPages(volBasePanel.lengthTextField, volBasePanel.lengthUnitsComboBox))
    {
      setFieldData(volBasePanel.softQuotaTextField, 
            volBasePanel.softQuotaUnitsComboBox,
            volBasePanel.lengthTextField.getText(),
            volBasePanel.lengthUnitsComboBox.getSelectedItem().toString());
      
      return;
    }//endif size too big
    
    
    LengthUnitCombo luc = new UnitConversion().fromPagesToLargestUnits(ltotal);
    
    setFieldData(volBasePanel.softQuotaTextField, 
                 volBasePanel.softQuotaUnitsComboBox,
                 String.valueOf(luc.getValueDouble()),
                 luc.getUnit());
    
  }//end prefillSoftQuotaField()
  
  //================================================================================//
  private void prefillHardQuotaField(VolumeStack stack, long clVolAvailable )
  {
    prefillHardQuotaField(stack, clVolAvailable , false);

  }//end prefillHardQuotaField()
  
  private void prefillHardQuotaField(VolumeStack stack, long clVolAvailable , boolean force)
  {
    long ltotal;
    
    if(stack != null)
    {
      // Same sources as the soft threshold. The hard threshold is clamped only against the length
      // field.
      if(volumeTypeChanged && origRmtCopy)
      {
        ltotal = getVolumeSnapshotSize(stack);
        
      }//endif snapshot size is what we are comparing for creation of remotecopy
      else
        ltotal = stack.getQuotaHard();
      
      if(force)
      {
        if(stack.volumeIsTop(global))
          ltotal = ltotal+clVolAvailable;
        else
          ltotal = stack.getLen();//we can't have this exceed the new snapshot size

      }//endif we are forcing the value
      
    }//end if we are not creating a new volume
    else if(force)
    {
      ltotal = clVolAvailable;
    }//endif New snapshot on new volume
    else 
    {
      _copyingSizeUnitsToThresholds = true;
      
      volBasePanel.hardQuotaTextField.setText("");
      volBasePanel.hardQuotaUnitsComboBox.setSelectedItem("GB");
    
      _copyingSizeUnitsToThresholds = false;
      
      return;
    
    }//end else clear the fields
    
    //If the volume size change make sure this is not bigger than volume size
    if(ltotal > getSizeInPages(volBasePanel.lengthTextField, volBasePanel.lengthUnitsComboBox))
    {
      setFieldData(volBasePanel.hardQuotaTextField, 
                   volBasePanel.hardQuotaUnitsComboBox,
                   volBasePanel.lengthTextField.getText(),
                   volBasePanel.lengthUnitsComboBox.getSelectedItem().toString());
      
      return;
    }//endif size too big
    
    LengthUnitCombo luc = new UnitConversion().fromPagesToLargestUnits(ltotal);

    setFieldData(volBasePanel.hardQuotaTextField, 
                 volBasePanel.hardQuotaUnitsComboBox,
                 String.valueOf(luc.getValueDouble()),
                 luc.getUnit());
    
  }//end prefillHardQuotaField()
  
  //================================================================================//
  private void prefillLengthField(VolumeStack stack, long clustAvail )
  {
    prefillLengthField(stack, clustAvail , false);
  }
  private void prefillLengthField(VolumeStack stack, long clustAvail , boolean force )
  {
    if(stack != null)
    {
      long ltotal = 0;
 
      // Unlike the thresholds, any type change uses the snapshot size here, whatever origRmtCopy
      // is.
      if(volumeTypeChanged)
        ltotal = getVolumeSnapshotSize(stack);
      else
        ltotal = stack.getLen();
      
      // Forcing adds the cluster's available space to the current length. The length field is
      // never clamped.
      if(force)//new snapshot
        ltotal = ltotal+clustAvail ;
      
      LengthUnitCombo luc = new UnitConversion().fromPagesToLargestUnits(ltotal);
     
      setFieldData(volBasePanel.lengthTextField,
                   volBasePanel.lengthUnitsComboBox,
                   String.valueOf(luc.getValueDouble()),
                  luc.getUnit());
      
    }//end if we are not creating a new volume
    else if(force)
    {
      long ltotal = clustAvail;

      LengthUnitCombo luc = new UnitConversion().fromPagesToLargestUnits(ltotal);
      
      setFieldData(volBasePanel.lengthTextField,
          volBasePanel.lengthUnitsComboBox,
          String.valueOf(luc.getValueDouble()),
          luc.getUnit());
    }//end else New snapshot on new volume
    else 
    {
      _copyingSizeUnitsToThresholds = true;
      
      volBasePanel.lengthTextField.setText("");
      volBasePanel.lengthUnitsComboBox.setSelectedItem("GB");
    
      _copyingSizeUnitsToThresholds = false;
    
    }//end else clear the fields
    
  }//end prefillLengthField()
  
  //================================================================================//
  private long getVolumeSnapshotSize(VolumeStack stack)
  {
    long ln = 0;
    // Uses the size of the first id returned, or 0 when the volume has no snapshots.
    ArrayList originalSnaps = Volume.getSnapshotIds(stack.getId().getIdAsString(), global.getSystemId());
    
    if(originalSnaps != null && originalSnaps.size() != 0)
    {//Find the size of the snapshot and make that the default snapshot length
      
      VolumeStack origVolStack = (VolumeStack)global.getVolume((Id)originalSnaps.get(0));
      
      ln = origVolStack.getLen();
    }//endif original snapshots exists
    
    return ln;
    
  }//end getVolumeSnapshotSize()
  
  //================================================================================//
  protected long getMaxSizeForCluster()throws NumberFormatException
  {
    // A null selection passes a null cluster to All.clusterPagesAvailableForHQ.
    String chosenClusterName = (String) volBasePanel.clusterComboBox.getSelectedItem();
    
    int nReplica = Integer.parseInt((String)volBasePanel.nreplicaComboBox.getSelectedItem());
    
    Cluster cluster = null;
    
    if(chosenClusterName != null)
      cluster = global.getCluster(new Name(chosenClusterName));
      
    return All.clusterPagesAvailableForHQ(cluster, global, nReplica);
    
  }//end getMaxSizeForCluster()
  
  protected void setFieldData(DecTextField textField, JComboBox comboBox, String val, String unit)
  {
    // A remote copy always shows 0, whatever value was passed in.
    if(isRemoteVolumeCopy)
      textField.setTextNoCheck("0");
    else
      textField.setTextNoCheck(val);
       
    // Moving the caret to the start keeps the beginning of a long value in view.
    textField.setCaretPosition(0);
    comboBox.setSelectedItem(unit);
    
  }//end setFieldData()
  
}//end class VolumeBase
