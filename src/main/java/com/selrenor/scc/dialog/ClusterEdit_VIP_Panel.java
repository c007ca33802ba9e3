/*
 * A Swing panel for entering an optional cluster virtual IP, subnet mask and gateway, with a check
 * box that switches the three address fields on and off. Values come in through setValues and go
 * out through getVip, getMask and getGate as System_Inet objects. The isVipOK, isMaskOK and
 * isGateOK methods check the field text before it is read. While a wizard panel is attached, each
 * check box toggle and each text edit calls its updateModel and then determineIfComplete. The
 * static checkVip compares a proposed address with other clusters' virtual IPs, store addresses,
 * and the connection addresses and NICs of the listed devices.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.lhn_wizard.create_volume.new_cluster_panel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IPJTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The panel listens to its own check box: jbInit registers this instance as that box's
 * ActionListener.
 */
public class ClusterEdit_VIP_Panel
   extends javax.swing.JPanel
   implements ActionListener
{
   
   private static final long serialVersionUID = 6717439841681730801L;
   
   // ////////////////////////
   // / Vip Panel
   // ////////////////////////
   private GridBagLayout gridBagLayout_vip = new GridBagLayout();
   /**
    * Built in jbInit, because its title text comes from ApplicationMessages at run time.
    */
   private TitledBorder titledBorder1;
   
   /**
    * Labels for the address, mask and gateway rows, enabled and disabled together with their
    * fields.
    */
   private LHN_Label_Highlight jLabel1 = new LHN_Label_Highlight();
   private LHN_Label_Highlight jLabel2 = new LHN_Label_Highlight();
   private LHN_Label_Highlight jLabel3 = new LHN_Label_Highlight();
   
   /**
    * Holds the virtual IP text that is read by isVipOK, getVip and checkVip callers.
    */
   private IPJTextField jTextField_iscsi_vip = new IPJTextField();
   private IPJTextField jTextField_mask = new IPJTextField();
   private IPJTextField jTextField_gate = new IPJTextField();
   
   /**
    * When selected, the VIP is in use. When cleared, every validator returns true and every getter
    * returns an empty System_Inet, whatever the fields contain.
    */
   private LHN_CheckBox doUseVip = new LHN_CheckBox();
   /**
    * Wrapped instruction text shown in a column to the right of the fields. Only the constructor's
    * disabled mode changes its enabled state; actionPerformed leaves it alone.
    */
   private JLabel jLabel_instr = new JLabel();

   /**
    * Read only during jbInit. False starts the labels, fields and instruction label disabled, but
    * the check box itself stays enabled.
    */
   private boolean enableControls = false;
   /**
    * Picks the layout spacing in jbInit: inside the wizard there is no top inset and no extra
    * width on the VIP field.
    */
   private boolean fromWizard = false;

   /**
    * Null means the panel is used on its own. When it is set, edits and toggles push their changes
    * into the wizard straight away.
    */
   private new_cluster_panel wizardListener = null;
   

   /**
    * Any exception from building the layout is only printed, so a failure can leave the panel
    * partly built.
    */
   public ClusterEdit_VIP_Panel(
      boolean enableControls,
      boolean fromWizard)
   {
      this.enableControls = enableControls;
      this.fromWizard = fromWizard;
      try
      {
         jbInit();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }
   

   /**
    * Builds the grid. Row 0 holds the check box across three columns. Rows 1 to 3 put a label in
    * column 0 and its field in column 1, with the instruction label in column 2.
    */
   private void jbInit()
      throws Exception
   {
      this.setLayout(gridBagLayout_vip);
      titledBorder1 = new TitledBorder(ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.virtualIPBorderText"));
      this.setBorder(titledBorder1);


      // These defaults suit neither mode; the branch below changes one of them depending on
      // fromWizard.
      int topInset = 5;
      int ipadX = 0;
      
      doUseVip.setText(ApplicationMessages.getString("ClusterEdit_VIP_Panel.useVIPForCluster"));
      
      jLabel1.setText(ApplicationMessages.getString("clusterPanelDetails_panel.ipAddressLabelText"));
      jLabel2.setText(ApplicationMessages.getString("clusterPanelDetails_panel.subnetMaskLabelText"));
      jLabel3.setText(ApplicationMessages.getString("clusterPanelDetails_panel.gatewayLabelText"));
      
      
      // no top inset inside the wizard; wider VIP field otherwise
      if (fromWizard)
      {
         topInset = 0;
      }
      else
      {
         ipadX = 100;
      }
      
      // If controls are disabled, go ahead and disable now
      if (!enableControls)
      {
         jLabel1.setEnabled(false);
         jLabel2.setEnabled(false);
         jLabel3.setEnabled(false);
         jTextField_iscsi_vip.setEnabled(false);
         jTextField_mask.setEnabled(false);
         jTextField_gate.setEnabled(false);
         jLabel_instr.setEnabled(false);
      }
      
      
      // CreateHtmlBrokenString turns the message into a broken HTML string so the JLabel can show
      // it over several lines. The 40 and false are simply passed to that helper.
      GUI_ErrorDialog dialog = new GUI_ErrorDialog();
      String instructionText = dialog.CreateHtmlBrokenString(
         ApplicationMessages.getString("ClusterEdit_VIP_Panel.vipIsRequiredError"), 40, false);
      jLabel_instr.setText(instructionText);
      
      
      this.add(
         doUseVip,
         new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, 5, 0, 5), 0, 0));

      this.add(
         jLabel1,
         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, 5, 5, 5), 0, 0));
      // This is the only field with weightx 1.0, so it takes any extra width. Outside the wizard,
      // ipadX adds 100 pixels to its preferred width.
      this.add(
         jTextField_iscsi_vip,
         new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(topInset, 5, 5, 5), ipadX, 0));

      this.add(
         jLabel2,
         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, 5, 5, 5), 0, 0));
      this.add(
         jTextField_mask,
         new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(topInset, 5, 5, 5), 0, 0));

      this.add(
         jLabel3,
         new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, 5, 5, 5), 0, 0));
      this.add(
         jTextField_gate,
         new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(topInset, 5, 5, 5), 0, 0));

      // Anchored NORTH and spanning rows 1 to 3, so the text lines up with the top of the address
      // row.
      this.add(
         jLabel_instr,
         new GridBagConstraints(2, 1, 1, 3, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
            new Insets(topInset, 5, 5, 5), 0, 0));

      // The listeners are added after all the components exist. From then on, any setText,
      // including those in setValues, fires document events.
      doUseVip.addActionListener(this);

      // Swing's setText replaces the text, which can fire a remove and an insert. That means one
      // programmatic change may notify the wizard twice.
      jTextField_iscsi_vip.getDocument().addDocumentListener(new ChangedListener());
      jTextField_mask.getDocument().addDocumentListener(new ChangedListener());
      jTextField_gate.getDocument().addDocumentListener(new ChangedListener());

   }
   
   
   /**
    * The event object is never read, which lets setValues call this method with null just to bring
    * the field states in line with the check box.
    */
   public void actionPerformed(ActionEvent e)
   {
      if (!doUseVip.isSelected())
      {
         jTextField_iscsi_vip.setEnabled(false);
         jTextField_mask.setEnabled(false);
         jTextField_gate.setEnabled(false);

         jLabel1.setEnabled(false);
         jLabel2.setEnabled(false);
         jLabel3.setEnabled(false);
      }
      else
      {
         jTextField_iscsi_vip.setEnabled(true);
         jTextField_mask.setEnabled(true);
         jTextField_gate.setEnabled(true);

         jLabel1.setEnabled(true);
         jLabel2.setEnabled(true);
         jLabel3.setEnabled(true);
      }
      // The model is updated before completeness is judged, so determineIfComplete sees the new
      // check box state.
      if (wizardListener != null)
      {
         wizardListener.updateModel();
         wizardListener.determineIfComplete();
      }

   }
   

   /**
    * Only one wizard panel can be attached; a second call replaces the first.
    */
   public void addWizardListeners(
      new_cluster_panel newwizardlistener)
   {
      wizardListener = newwizardlistener;
   }
   

   /**
    * Call this when the panel leaves the wizard, so later edits stop driving a stale wizard.
    */
   public void removeWizardListeners()
   {
      wizardListener = null;
   }
   

   public void setValues(
      boolean dontUseVIP,
      System_Inet vip,
      System_Inet mask,
      System_Inet gate)
   {
      doUseVip.setSelected(!dontUseVIP);

      // Turning the VIP off blanks all three fields, so re-selecting the box later starts from
      // empty values.
      if (dontUseVIP)
      {
         jTextField_iscsi_vip.setText("");
         jTextField_mask.setText("");
         jTextField_gate.setText("");
      }
      else
      {
         if (vip != null && vip.isNonZero())
            jTextField_iscsi_vip.setText(vip.fromLongToString());
         else
            jTextField_iscsi_vip.setText("");

         if (mask != null && mask.isNonZero())
            jTextField_mask.setText(mask.fromLongToString());
         else
            jTextField_mask.setText("");

         if (gate != null && gate.isNonZero())
            jTextField_gate.setText(gate.fromLongToString());
         else
            jTextField_gate.setText("");
      }

      // Updates the enabled state of the fields to match the check box selected above, then
      // notifies any attached wizard.
      actionPerformed(null);
   }
   

   /**
    * The inverse of the check box, matching the first argument of setValues.
    */
   public boolean dontUseVip()
   {
      return !doUseVip.isSelected();
   }
   

   /**
    * A VIP is required when the box is checked: blank text, text that fails isValidIP, or an
    * all-zero address each return false. The warning dialog, and the switch to the iSCSI tab,
    * happen only when clustereditpanel is not null; a null panel gets a silent false.
    */
   public boolean isVipOK(
      java.awt.Component parent,
      ClusterEdit_Panel clustereditpanel)
   {
      if (!doUseVip.isSelected())
         return true;

      String vipString = jTextField_iscsi_vip.getText();

      if ((vipString == null) || (vipString.length() < 1))
      {
         if (clustereditpanel != null)
         {
            clustereditpanel.showIscsiPanel();
            GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
            errorDlg.ShowErrorDlg(
               parent,
               ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.invalidVipError"),
               JOptionPane.WARNING_MESSAGE);
         }
         return false;
      }

      // check for valid IP
      Integer[] exactDenyingMatch = jTextField_iscsi_vip.isValidIP(
         IPJTextField.validIPSection1,
         IPJTextField.TYPES.INCLUSIVE,
         IPJTextField.validIPSection2,
         IPJTextField.TYPES.INCLUSIVE,
         IPJTextField.validIPSection3,
         IPJTextField.TYPES.INCLUSIVE,
         IPJTextField.validIPSection4,
         IPJTextField.TYPES.INCLUSIVE);

      // A null result from isValidIP marks text that does not pass the four section checks.
      if (exactDenyingMatch == null)
      {
         if (clustereditpanel != null)
         {
            clustereditpanel.showIscsiPanel();
            GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
            errorDlg.ShowErrorDlg(
               parent,
               ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.invalidVipError"),
               JOptionPane.WARNING_MESSAGE);
         }
         return false;
      }

      // make sure the IP isn't 0.0.0.0
      System_Inet si = new System_Inet(vipString);
      if (!si.isNonZero())
      {
         if (clustereditpanel != null)
         {
            clustereditpanel.showIscsiPanel();
            GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
            errorDlg.ShowErrorDlg(
               parent,
               ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.invalidVipError"),
               JOptionPane.WARNING_MESSAGE);
         }
         return false;
      }

      return true;
   }
   

   /**
    * Unlike the VIP, a blank mask is accepted. Only non-blank text that fails isValidIP is
    * rejected, and an all-zero mask is not rejected here.
    */
   public boolean isMaskOK(
      java.awt.Component parent,
      ClusterEdit_Panel clustereditpanel)
   {
      
      if (!doUseVip.isSelected())
         return true;
      
      String maskString = jTextField_mask.getText();
      
      if ((maskString == null) || (maskString.length() < 1))
      {
           return true;
      }
      
      // check for valid IP
      Integer[] exactDenyingMatch = jTextField_mask.isValidIP(
         IPJTextField.validIPSection1,
         IPJTextField.TYPES.INCLUSIVE,
         IPJTextField.validIPSection2,
         IPJTextField.TYPES.INCLUSIVE,
         IPJTextField.validIPSection3,
         IPJTextField.TYPES.INCLUSIVE,
         IPJTextField.validIPSection4,
         IPJTextField.TYPES.INCLUSIVE);
      
      if (exactDenyingMatch == null)
      {
         if (clustereditpanel != null)
         {
            clustereditpanel.showIscsiPanel();
            GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
            errorDlg.ShowErrorDlg(
               parent,
               ApplicationMessages.getString("ClusterEdit_VIP_Panel.enterSubnetMaskError"),
               JOptionPane.WARNING_MESSAGE);
         }
         return false;
      }
      
      return true;
      
   }

   /**
    * The same rules as isMaskOK, applied to the gateway field with its own error message.
    */
   public boolean isGateOK(
      java.awt.Component parent,
      ClusterEdit_Panel clustereditpanel)
   {
      if (!doUseVip.isSelected())
         return true;
      
      String gateString = jTextField_gate.getText();
      
      if ((gateString == null) || (gateString.length() < 1))
      {
           return true;
      }
      
      // check for valid IP
      Integer[] exactDenyingMatch = jTextField_gate.isValidIP(
         IPJTextField.validIPSection1,
         IPJTextField.TYPES.INCLUSIVE,
         IPJTextField.validIPSection2,
         IPJTextField.TYPES.INCLUSIVE,
         IPJTextField.validIPSection3,
         IPJTextField.TYPES.INCLUSIVE,
         IPJTextField.validIPSection4,
         IPJTextField.TYPES.INCLUSIVE);
      
      if (exactDenyingMatch == null)
      {
         if (clustereditpanel != null)
         {
            clustereditpanel.showIscsiPanel();
            GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
            errorDlg.ShowErrorDlg(
               parent,
               ApplicationMessages.getString("ClusterEdit_VIP_Panel.enterDefaultGatewayError"),
               JOptionPane.WARNING_MESSAGE);
         }
         return false;
      }
      
      return true;
      
   }
   

   /**
    * These getters do no validation. Call isVipOK first, or the System_Inet constructor gets
    * whatever text the user typed.
    */
   public System_Inet getVip()
   {
      if (!doUseVip.isSelected())
         return new System_Inet();
      
      String vipString = jTextField_iscsi_vip.getText();

      if ((vipString == null) || (vipString.length() < 1))
         return new System_Inet();
      else
         return new System_Inet(vipString);
   }
   

   /**
    * An empty System_Inet stands for "no mask", both when the VIP is unused and when the field is
    * blank.
    */
   public System_Inet getMask()
   {
      if (!doUseVip.isSelected())
         return new System_Inet();
      
      String maskString = jTextField_mask.getText();

      if ((maskString == null) || (maskString.length() < 1))
         return new System_Inet();
      else
         return new System_Inet(maskString);
   }
   

   /**
    * Mirrors getMask for the gateway field.
    */
   public System_Inet getGate()
   {
      if (!doUseVip.isSelected())
         return new System_Inet();
      
      String gateString = jTextField_gate.getText();
      
      if ((gateString == null) || (gateString.length() < 1))
         return new System_Inet();
      else
         return new System_Inet(gateString);
   }
   

   /**
    * @param parent
    * @param vip
    * @param id
    * @param name
    * @param snList
    * @return boolean, false indicates an error or cancel
    */
   public static boolean checkVip(
      java.awt.Component parent,
      System_Inet vip,
      String id,
      String name,
      ArrayList<String> snList)
   {
      // get serial numbers of nodes in the group
      ArrayList<String> allSerialNumbers = new ArrayList<String>();
      // Copying the caller's list means that adding the failover manager's serial number below
      // leaves the caller's list unchanged.
      allSerialNumbers.addAll(snList);
      
      // With no model for this system ID, the cluster, store and failover-manager checks are
      // skipped, and only the devices in snList are checked.
      systemIdDataModel sidModel = 
         HydraDataModel.getOurDataModel().getSystemIdModel(id);
      
      if (sidModel != null)
      {
         if (sidModel.getGlobal() != null)
         {
            // The cluster being edited is found by name, so its own current VIP does not count as
            // a clash. A null name means every cluster is checked.
            Cluster serverCluster = null;
            if (name != null)
            {
               serverCluster = sidModel.getGlobal().getCluster(new Name(name));
            }
            
            // check against clusters
            Cluster clusters[] = sidModel.getGlobal().getClusters();
            for (int c = 0; c < clusters.length; c++)
            {
               
               // The loop body runs only when there is no cluster being edited, or when this
               // cluster's id differs from it.
               if (serverCluster == null || 
                  (serverCluster != null) &&
                  (!serverCluster.getId().equals(clusters[c].getId())))
               {
                  System_Inet vips[] = clusters[c].getVirtualIPs();
                  if (vips != null)
                  {
                     for (int i = 0; i < vips.length; i++)
                     {
                        // An all-zero VIP is never reported as in use, even if another cluster
                        // lists 0.0.0.0.
                        if (vips[i].equals(vip) && vip.isNonZero())
                        {
                           new GUI_ErrorDialog().ShowErrorDlg(
                              parent, 
                              ApplicationMessages.getFormattedString(
                                 "ClusterEdit_VIP_Panel.vipInUseClusterError",
                                 new Object[]{vip.fromLongToString(), 
                                    clusters[c].getClusterName().toString()}),
                              JOptionPane.WARNING_MESSAGE);
                           
                           return false;
                        }
                     }
                  }
               }
            }
            
            // check against nodes
            Store stores[] = sidModel.getGlobal().getStores();
            // Each store's system address is compared as a System_Inet, so the comparison does not
            // depend on how the address is formatted as text.
            for (int i = 0; i < stores.length; i++)
            {
               if (stores[i].getAddress().getSystemAddress().
                     getSystemInet().equals(vip) && vip.isNonZero())
               {
                  new GUI_ErrorDialog().ShowErrorDlg(
                     parent, 
                     ApplicationMessages.getFormattedString(
                        "ClusterEdit_VIP_Panel.vipInUseNodeError",
                        new Object[]{stores[i].getHostName(sidModel.getGlobal().getSystemId())}),
                     JOptionPane.WARNING_MESSAGE);
                  
                  return false;
               }
            }
            
            // add the serial number of the failover manager to the list of
            // devices to check.
            Manager fom = sidModel.getGlobal().getFailoverManager();
            // The failover manager is checked through the device loop below, like the listed
            // nodes, but only when the global model has one.
            if (fom != null)
            {
               allSerialNumbers.add(fom.getSerialId().toString());
            }
         }  // if sidModel.getGlobal() != null
      }  // if sidModel != null,
      
      
      // check all devices
      for (int i = 0; i < allSerialNumbers.size(); i++)
      {
         // get the node
         CNUSDevice dev = 
            HydraDataModel.getOurDataModel().
               GetDeviceBySN(allSerialNumbers.get(i));
         // A serial number with no matching device means that device cannot be checked.
         if (dev == null)
         {
            GUI_ErrorDialog dlg = new GUI_ErrorDialog();
            String errorMsg = dlg.CreateHtmlBrokenString(
               ApplicationMessages.getFormattedString(
                  "ClusterEdit_VIP_Panel.couldNotLocateNode",
                  new Object[]{HydraDataModel.getOurDataModel().getNsmOrStoreHostName(allSerialNumbers.get(i), "", "")}),
                  60, false);
            // Answering Yes skips this device and goes on with the rest of the list. No returns
            // false, which the caller treats as cancel.
            if (JOptionPane.showConfirmDialog(
               (new GUI_Utilities()).getWindowForComponent(parent),
               errorMsg,
               ApplicationMessages.getString("ClusterEdit_VIP_Panel.checkClusterVIP"),
               JOptionPane.YES_NO_OPTION,
               JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
            {
               continue;
            }
            else
            {
               return false;
            }
         }
         
      
         // compare with nodes IP address
         String inetString = dev.getConnectionAddress();
         // This is a text comparison against the VIP's dotted form, so an address written
         // differently, for example with leading zeros, would not match. There is no non-zero test
         // here.
         if (inetString.equals(vip.fromLongToString()))
         {
            new GUI_ErrorDialog().ShowErrorDlg(
               parent, 
               ApplicationMessages.getFormattedString(
                  "ClusterEdit_VIP_Panel.vipInUseNodeError",
                  new Object[]{dev.getHostname()}),
               JOptionPane.WARNING_MESSAGE);
            
            return false;
         }
        
         // compare with nodes NICs
         ArrayList nics = dev.getHDR_NetworkPanel(parent).getNicList();
         if (nics != null)
         {
            for (int n = 0; n < nics.size(); n++)
            {
               Info_Network inet = (Info_Network) nics.get(n);
               // NICs with all-zero addresses are skipped, so unconfigured interfaces do not block
               // a zero VIP.
               System_Inet niNic = new System_Inet(inet.getNicAddress());
               inetString = inet.getNicAddress();
               if (inetString.equals(vip.fromLongToString()) && niNic.isNonZero())
               {
                  new GUI_ErrorDialog().ShowErrorDlg(
                     parent, 
                     ApplicationMessages.getFormattedString(
                        "ClusterEdit_VIP_Panel.vipInUseInterfaceError",
                        new Object[]{inet.getInterfaceName(), dev.getHostname()}),
                     JOptionPane.WARNING_MESSAGE);
                  
                  return false;
               }
            }
         }
      }  // for
      
      
      // Reached only when no clash was found and the user chose to skip every device that could
      // not be located.
      return true;
   }  // checkVIP()
   

   /**
    * All three callbacks do the same thing: any change to a field's document, whether insert,
    * remove or attribute change, refreshes the wizard model and its completeness check.
    */
   class ChangedListener
      implements DocumentListener
   {
      /**
       * Fires for attribute changes. It is kept the same as the other two callbacks so that every
       * kind of edit is reported.
       */
      public void changedUpdate(
         DocumentEvent e)
      {
         if (wizardListener != null)
         {
            wizardListener.updateModel();
            wizardListener.determineIfComplete();
         }
      }
      

      public void insertUpdate(
         DocumentEvent e)
      {
         // Called for each insertion, including the insert half of a setText.
         if (wizardListener != null)
         {
            wizardListener.updateModel();
            wizardListener.determineIfComplete();
         }
      }
      

      public void removeUpdate(
         DocumentEvent e)
      {
         // Called for each removal, including the remove half of a setText. The wizard may
         // therefore briefly see an empty field.
         if (wizardListener != null)
         {
            wizardListener.updateModel();
            wizardListener.determineIfComplete();
         }
      }
   }
   
}
