/*
 * Swing panel that shows a device's write-cache setting as an Enable/Disable radio pair and lets
 * the user change it with an Apply button. The constructor stores the serial number and builds the
 * layout, and setValuesInFormStorageManagementTab then loads the device's current state into the
 * radios. Each radio click recomputes whether Apply is enabled. Apply asks for confirmation, sends
 * the selected mode, and refreshes the form through MainForm. The device is looked up by serial
 * number in HydraDataModel on every read and write, never kept in a field.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUIDataSetter_StoragePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class JPnl_StorageManagement extends JPanel{
  
  JButton jButton_Apply = new JButton();
  LhnHelpBtn jButtonSMHelp = new LhnHelpBtn("ConfigStorageManag");
  
  //jRadioButtons
  ButtonGroup radiogroup_CACHE = new ButtonGroup();
  JRadioButton jRadioButton_CacheEnable = new JRadioButton("Enable");
  JRadioButton jRadioButton_CacheDisable = new JRadioButton("Disable");
  
  //jPanels
  JPanel jPanel_cache = new JPanel();
  
  /**
   * Serial number used for every device lookup; it stays empty only if the constructor is
   * bypassed.
   */
  private String nasSn = "";
  

  /**
   * Exceptions from building the layout are reported through SCC.DisplayAndWriteException instead
   * of thrown, so the panel can end up partly built.
   */
  public JPnl_StorageManagement(String nsSn) {
    try {
      nasSn = nsSn;
      jbInit();
    } catch(Exception ex) {
      SCC.DisplayAndWriteException(ex);
    }
  }

  private void jbInit() throws Exception {
    
    this.setLayout(new GridBagLayout());
    
    
    //*************CACHE***************//
    radiogroup_CACHE.add(jRadioButton_CacheEnable);
    // The group keeps the two choices exclusive; neither is selected until the form is loaded from
    // the device.
    radiogroup_CACHE.add(jRadioButton_CacheDisable);
    jPanel_cache.setBorder(new TitledBorder("Write-Cache"));
    jPanel_cache.setLayout(new GridBagLayout());
    {
      // A single shared listener means a click on either radio re-runs the Apply-state check.
      ModeRadioListener l =new ModeRadioListener();
      jRadioButton_CacheEnable.addActionListener(l);
      jRadioButton_CacheDisable.addActionListener(l);
    }
    
    {
      // Disable is placed in row 1 and Enable in row 0, so Enable appears on top whatever the
      // order of these add calls.
      jPanel_cache.add(jRadioButton_CacheDisable      , new GridBagConstraints(0, 1, 1, 1, 0, 0
          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      jPanel_cache.add(jRadioButton_CacheEnable      , new GridBagConstraints(0, 0, 1, 1, 0, 0
          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }
    
    jButton_Apply.setText("Apply");
    
    // All three parts sit in column 1: help in the top-right corner at row 0, the cache box at row
    // 1, Apply right-aligned at row 2.
    add(jButtonSMHelp  , new GridBagConstraints(1, 0, 1, 1, 0, 0
        ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0));
    add(jPanel_cache  , new GridBagConstraints(1, 1, 1, 1, 0, 0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0));    
    add(jButton_Apply  , new GridBagConstraints(1, 2, 1, 1, 0, 0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0));
    
    jButton_Apply.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        jButton_Apply_actionPerformed(e);
      }
    });
    
    
    
  }
  
  
  
  /*initialize all values in form from the device's current state*/
  protected boolean setValuesInFormStorageManagementTab(){
    
    // Returns false and leaves the radios unchanged while the device or its cache state is
    // unknown, so the caller can try again later.
    CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
    if(dev == null) return false;
    
    Boolean currentWriteCache = dev.getHDR_StoragePanel(this).getWriteCache();
    if(currentWriteCache == null) return false;  // write cache state is unknown yet // => don't initialize the panel yet
    
    if(currentWriteCache.booleanValue())
      jRadioButton_CacheEnable.setSelected(true);
    else
      jRadioButton_CacheDisable.setSelected(true);
    
    // Right after loading, the selection matches the device, so this disables Apply.
    setApplyBtnState();
    
    return true;
  }
  
  private void setApplyBtnState(){

    CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
    if(dev == null) return;
    
    Boolean currentWriteCache = dev.getHDR_StoragePanel(this).getWriteCache();
    if(currentWriteCache == null) return;
    
    // Apply is enabled only when the selection differs from the device, for example device true
    // with Disable selected; device true with Enable selected disables it. If the device or state
    // is unknown, the button keeps its previous state.
    if(jRadioButton_CacheEnable.isSelected() && !currentWriteCache)
      jButton_Apply.setEnabled(true);  // changed
    else if(jRadioButton_CacheDisable.isSelected() && currentWriteCache)
      jButton_Apply.setEnabled(true);  // changed
    else
      jButton_Apply.setEnabled(false);  // not changed
  }

  private void jButton_Apply_actionPerformed(ActionEvent e){
    
    //prompt for confirmation
    GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
    String question = "Are you sure that you want to modify this setting?";
    int selectedOption = JOptionPane.showConfirmDialog(this, errDlg.BreakStringIntoArray(question), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    // Cancel or closing the dialog sends nothing and restores the radios from the device.
    if(selectedOption != JOptionPane.OK_OPTION){
      MainForm.setAllValuesIn_JPnl_Storage();  // don't change any values
      return;
    }
    
    
    // modify the NSM
    CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
    // A device that has vanished returns without the final refresh.
    if(dev == null) return;
    try{
      GUIDataSetter_StoragePanel setter = new GUIDataSetter_StoragePanel(dev.getDataRetrieverAndSetter());
      
      boolean enableWC;
      enableWC = jRadioButton_CacheEnable.isSelected();
      
      setter.setWriteCacheMode(this, enableWC, IconNames.getIconNames().Animating_Logo);
    }catch(Throwable t){
      GUI_ErrorDialog dlg = new GUI_ErrorDialog();
      dlg.ShowErrorDlg(this,"Setting the write cache mode failed because " + t.getMessage(), JOptionPane.WARNING_MESSAGE);
      
      MainForm.onIOExceptionClose(t, this, dev.getSerialNumber());
    }
    //finally redisplay these values again.  reset the disabled button
    MainForm.setAllValuesIn_JPnl_Storage();
  }
  
  
  
  
  
  
  private class ModeRadioListener implements ActionListener{ 
    public void actionPerformed(ActionEvent e){
      setApplyBtnState();
    }
  }
  
  
  
}
