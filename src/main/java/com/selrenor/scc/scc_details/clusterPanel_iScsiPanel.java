/*
 * Swing panel for one cluster's iSCSI settings. It combines a VIP/subnet editor, a list of iSNS
 * server addresses and a menu bar. setAllValuesInThisPanel looks up the cluster in the system's
 * data model and refills both parts. The add, edit and delete actions never touch the list: each
 * builds a new iSNS array from the cluster object and hands it to
 * ClusterISNSSet_Invis.setClusterISNS, and in this class only setAllValuesInThisPanel rewrites the
 * list. ubase, set by the constructor and by setUniqueID, decides which system and cluster every
 * lookup uses.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dialog.ClusterEdit_VipSubnet_Panel;
import com.selrenor.scc.dialog.ClusterISNSSet_Invis;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IPAddEditDialog;
import com.selrenor.scc.nsmConfigGUI.LHN_List;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.ClusterISCSIMenu;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Implements LHN_Table_DoubleClickInterface so that the iSNS list, which is given this panel when
 * it is built, can call doDoubleAction.
 */
public class clusterPanel_iScsiPanel extends uniqueId_panel implements updatePanel_interface, LHN_Table_DoubleClickInterface
{
   private static final long serialVersionUID = -4699690882417988398L;
   private ClusterEdit_VipSubnet_Panel _vipSubnet_Panel ;
   private JPanel iSNS_panel   = new JPanel();
   private TitledBorder iSNS_border = new TitledBorder(ApplicationMessages.getString("clusterPanel_iScsiPanel.iSNSBorderText")); //$NON-NLS-1$
   private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
   /**
    * Entries are plain address strings, added in the same order as the cluster's iSNS array. Edit
    * and delete rely on a list index matching the array index as of the last refill.
    */
   private LHN_List iSNS_list  = new LHN_List(new DefaultListModel(), this);
   private LhnHelpBtn jButtonHelp;
   
   
   /**
    * Id, system and serial number are copied from ub by the super call. An exception from jbInit
    * is reported through SCC.DisplayAndWriteException instead of escaping the constructor, which
    * can leave the panel only partly built.
    */
   public clusterPanel_iScsiPanel(unique_Id_Base ub)
   {
      super(ub.getIdString(), ub.systemID, ub.serialNum);
      LhnJavaHelpStrings.getLhnJavaHelpStrings();
      jButtonHelp = new LhnHelpBtn("iSCSITab");
      
      try
      {
         jbInit();
      }
      catch (Exception e)
      {
         SCC.DisplayAndWriteException(e);
      }
   }
   
   private void jbInit() throws Exception
   {
      this.setLayout(new GridBagLayout());
      // Grid layout: help button at row 0 in column 1, VIP/subnet panel across both columns in row
      // 1, iSNS list in row 2, menu bar in row 3. The VIP/subnet panel is created for this panel's
      // system and cluster, with its use-VIP control disabled.
      _vipSubnet_Panel = new ClusterEdit_VipSubnet_Panel(ubase.systemID, ubase.getIdString(),false);
      _vipSubnet_Panel.setUseVIPenable(false);
      this.add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      // The negative insets let the VIP/subnet panel reach a few pixels past its cell at the top
      // and sides.
      this.add(_vipSubnet_Panel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(-8, -2, 0, -2), 0, 0));
      iSNS_panel.setLayout(new GridBagLayout());
      iSNS_panel.setBorder(iSNS_border);
      jScrollPane1.getViewport().add(iSNS_list, null);
      iSNS_panel.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
      this.add(iSNS_panel,            new GridBagConstraints(0, 2, 2, 1, 1,   1,        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 1, 1, 0),  0, 0));
      // The VIP/subnet table gets its own ClusterISCSIMenu bound to this panel, in addition to the
      // menu bar that doMenu adds below.
      _vipSubnet_Panel.getVipSubnetsTable().setBaseMenu(new ClusterISCSIMenu(this,true,false));
      doMenu(ubase, this, 0, 3, 1);
   
   }
   
   /**
    * Places a menu bar holding a ClusterISCSIMenu in the given cell. weighty 0 keeps it at its
    * preferred height, while weightx 1 with HORIZONTAL fill stretches it across the row.
    */
   private void doMenu(unique_Id_Base ubase, JPanel p, int grid_x, int grid_y, int grid_width)
   {       
      //Menu Bar for System
      JMenuBar menuBar = new JMenuBarFontIncrease();

      menuBar.add(new ClusterISCSIMenu(this));

      p.add(menuBar, new GridBagConstraints(grid_x, grid_y, grid_width, 1, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 3, 2, 5), 0, 0));      
   }
   
   public ClusterEdit_VipSubnet_Panel getVIPSubnetPanel(){
      return _vipSubnet_Panel;
   }
   
   //This is to be called when the data model is using different objects which shouldn't
   //object != new object, even if they represent the same thing
   public void setUniqueID(String idString, String systemID, String svSerialNum)
   {
      // After ubase is updated, the new ids reach the VIP/subnet panel only when the system model
      // and its global object exist and canDo70Stuff is true. Otherwise that panel keeps its old
      // ids.
      super.setUniqueID(idString, systemID, svSerialNum);
      systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
      if (sidm == null || sidm.getGlobal() == null) return;
      if (!sidm.getGlobal().canDo70Stuff()) return;
      _vipSubnet_Panel.setSystemClusterIds(ubase.systemID, ubase.getIdString()); 
   }
   
   /**
    * Returns quietly when there is no model or global object. If the cluster lookup throws, the
    * exception is swallowed and cl stays null, so neither part is refreshed. The VIP part is
    * refreshed only when canDo70Stuff holds, but the iSNS list is refilled for any cluster that is
    * found.
    */
   public void setAllValuesInThisPanel()
   {
      systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
      if (sidm == null || sidm.getGlobal() == null) return;
      Cluster cl = null;
      try
      {
        cl = sidm.getGlobal().getCluster(new Id(ubase.getIdString()));
      }
      catch (Exception e)
      {}

      if (cl != null)
      {
         //Assume that if it canDo70Stuff that it will have this object
         if (sidm.getGlobal().canDo70Stuff())
         {
            _vipSubnet_Panel.setUseVIP(!cl.getDisableVIP());
            _vipSubnet_Panel.setVIPsSubnets(cl.getVirtualIPs(), cl.getSubnetMasks());
            _vipSubnet_Panel.setCluster(cl);
            _vipSubnet_Panel.setSystemDataModel(sidm);
         }
         //iSNS list
         RememberListSelection save_selns = new RememberListSelection(iSNS_list);
         ((DefaultListModel) iSNS_list.getModel()).removeAllElements(); 
         DbString[] iSNS_serv = cl.get_iSNS_array();
         for (int i=0; i<iSNS_serv.length; i++)
            ((DefaultListModel) iSNS_list.getModel()).addElement(iSNS_serv[i].toString());
         save_selns.reselectRows(iSNS_list);
      }      
   }
   
   /**
    * Uses exact, case-sensitive string equality against the entries currently shown in the list,
    * not against the cluster object.
    */
   private boolean isDuplicateIP(String IP)
   {
      for (int i=0; i<iSNS_list.getModel().getSize(); i++)
         if (iSNS_list.getModel().getElementAt(i).toString().equals(IP))
            return true;
      return false;
   }
   
   /**
    * Builds a new DbString array from the list text, in list order. An empty list gives a
    * zero-length array.
    */
   public DbString[] getISNSArray()
   {
      DbString[] iSNS_server = new DbString[iSNS_list.getModel().getSize()];
      for (int i=0; i<iSNS_server.length; i++)
         iSNS_server[i] = new DbString(iSNS_list.getModel().getElementAt(i).toString());
      return iSNS_server;
   }
   
   /**
    * Rejects the add once the list shows 3 entries, then asks for an address. A cancelled (null)
    * or empty reply, or an address already listed, ends the add with no change.
    */
   public void add_iSNS_server()
   {
      //first check for the server limit
      if (iSNS_list.getModel().getSize() >= 3)
      {
         new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("clusterPanel_iScsiPanel.serverNumberLimit", new Object[] { 3 }), JOptionPane.WARNING_MESSAGE);
         return;
      }
      
      //prompt user for IP address of server to add
      String title = ApplicationMessages.getString("clusterPanel_iScsiPanel.addServerDialogTitle"); //$NON-NLS-1$
      // An empty current value makes the dialog open blank.
      String currentIP = "";
      String IP = IPAddEditDialog.ShowIPAddEditDialog(this, title, currentIP);
      if (IP == null || IP.equals("")) //ignore
         return;
      if (isDuplicateIP(IP))
      {
         new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("clusterPanel_iScsiPanel.addressExistsError"), JOptionPane.WARNING_MESSAGE);
         return;
      }
      
      //do cli to add this iSNS server
      systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
      if (sidm == null || sidm.getGlobal() == null) return;
      Cluster cl = null;
      try
      {
        cl = sidm.getGlobal().getCluster(new Id(ubase.getIdString()));
      }
      catch (Exception e)
      {
         // Any lookup failure ends the add silently.
         return;
      }

      if (cl == null)
         return;   //log error quietly?
      // The cluster's array is copied with the new address appended. For example, a cluster
      // holding [a, b] has length 2, so newArray has length 3 and becomes [a, b, IP].
      int length = cl.get_iSNS_array().length;
      DbString[] newArray = new DbString[length+1];
      System.arraycopy(cl.get_iSNS_array(), 0, newArray, 0, length);
      newArray[newArray.length-1] = new DbString(IP);
      
      // The whole replacement array is sent, not just the added address.
      ClusterISNSSet_Invis res_handler = ClusterISNSSet_Invis.setClusterISNS(this, sidm, cl.getId(), newArray);
      if (res_handler.anyFaliures())
      {
         //Add server failed
         //currently gets handled properly in setClusterISNS - displaying error message
      }
   }
   /**
    * A double-click goes through the same path as Edit, so it is subject to the same
    * exactly-one-selection rule.
    */
   public void doDoubleAction() {
      edit_iSNS_server();
   }
   
   /**
    * Requires exactly one selected row, and opens the dialog prefilled with that row's text.
    */
   public void edit_iSNS_server()
   {
      //get selected entry
      int[] selection = iSNS_list.getSelectedIndices();
      if (selection == null || selection.length != 1)
      {
         new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("clusterPanel_iScsiPanel.selectOneForEditError"), JOptionPane.WARNING_MESSAGE);
         return;
      }
      String currentIP = iSNS_list.getModel().getElementAt(selection[0]).toString();
      //prompt user for new entry
      String title = ApplicationMessages.getString("clusterPanel_iScsiPanel.editServerDialogTitle"); //$NON-NLS-1$
      String IP = IPAddEditDialog.ShowIPAddEditDialog(this, title, currentIP);
      if (IP == null || IP.equals("")) //to ignore
         return;
      // Returning the same address is accepted. Only a change to an address already in the list is
      // rejected.
      if (!IP.equals(currentIP) && isDuplicateIP(IP))
      {
         new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("clusterPanel_iScsiPanel.addressExistsError"), JOptionPane.WARNING_MESSAGE);
         return;
      }
      
      //do cli to edit this iSNS server
      systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
      if (sidm == null || sidm.getGlobal() == null) return;
      Cluster cl = null;
      try
      {
        cl = sidm.getGlobal().getCluster(new Id(ubase.getIdString()));
      }
      catch (Exception e)
      {
         return;
      }

      if (cl == null)
         return;   //log error quietly?
      // The selected list index is used directly as the array index. For example, with [a, b, c]
      // and the second row selected, changing it to x sends [a, x, c].
      DbString[] editedArray = cl.get_iSNS_array();
      editedArray[selection[0]] = new DbString(IP);
      
      ClusterISNSSet_Invis res_handler = ClusterISNSSet_Invis.setClusterISNS(this, sidm, cl.getId(), editedArray);
      if (res_handler.anyFaliures())
      {
         //Edit server failed
         //currently gets handled properly in setClusterISNS - displaying error message
      }
   }
   
   /**
    * Each selected address gets its own confirmation and its own setClusterISNS call.
    */
   public void delete_iSNS_server()
   {
      //get selected entries
      int[] selection = iSNS_list.getSelectedIndices();
      if (selection.length <= 0)
      {
         new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("clusterPanel_iScsiPanel.selectOneForDeleteError"), JOptionPane.WARNING_MESSAGE);
         return;
      }
      
      // Works from the highest selected index down. If the cluster's array already reflects an
      // earlier deletion in this loop, the lower indices still point at the same entries. The
      // address text shown in the prompt comes from the list, which this loop does not change.
      for(int i=selection.length-1; i>=0; i--){
         
         //prompt user for ok to delete
      
         String IP = iSNS_list.getModel().getElementAt(selection[i]).toString();
         String question = ApplicationMessages.getFormattedString("clusterPanel_iScsiPanel.deleteConfirmationDialogText", new Object[] { IP }); //$NON-NLS-1$          
         String title = ApplicationMessages.getString("clusterPanel_iScsiPanel.deleteConfirmationDialogTitle"); //$NON-NLS-1$
         String[] strings = (new GUI_ErrorDialog()).BreakStringIntoArray(question);
      
         Object[] options = { 
               ApplicationMessages.getString("clusterPanel_iScsiPanel.Delete"),  //$NON-NLS-1$
               ApplicationMessages.getString("CommonText.Cancel")};   //$NON-NLS-1$
         int option = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this), strings, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
               null, options, options[1]);                      
                   
         // Cancel returns 1 and closing the dialog returns JOptionPane.CLOSED_OPTION (-1). Both
         // skip this address and move on to the next one.
         if (option != 0)  //only 0 is Delete
            continue;
      
         //do cli to delete this iSNS server
         systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
         // A missing model only skips this address, but the lookup exception below ends the whole
         // loop.
         if (sidm == null || sidm.getGlobal() == null) continue;
         Cluster cl = null;
         try
         {
           cl = sidm.getGlobal().getCluster(new Id(ubase.getIdString()));
         }
         catch (Exception e)
         {
            return;
         }

         if (cl == null)
            continue;   //log error quietly?
         DbString[] currentArray = cl.get_iSNS_array();
         int length = currentArray.length;
         // The new array is one shorter and copies every entry except the one at selection[i]. For
         // example, 3 servers with index 1 removed keeps old 0 and 2 as new 0 and 1.
         DbString[] newArray = new DbString[length-1];
         
         // j walks the old array, while k advances only on entries that are kept.
         for (int j=0, k=0; j<length; j++)
            if ((j != selection[i]))
               newArray[k++] = cl.get_iSNS_array()[j];
         
         // Sends the shortened array to setClusterISNS, the same call used by add and edit.
         ClusterISNSSet_Invis res_handler = ClusterISNSSet_Invis.setClusterISNS(this, sidm, cl.getId(), newArray);
         if (res_handler.anyFaliures())
         {
            //Delete server failed
            //currently gets handled properly in setClusterISNS - displaying error message
         }
      }
   }  
}
