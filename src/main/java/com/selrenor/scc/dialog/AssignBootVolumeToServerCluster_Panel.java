/*
 * Shows one table row per client auth in a server cluster, with a boot flag and the name of its
 * current boot volume stack. The table is filled at construction. That pass also records whether
 * any volume stack's cluster lacks a VIP, which the dialog reads to decide on its note. After
 * editing, validateSelectBootValues rejects checked rows that still hold the placeholder.
 * getBootVolumesRemovalsAndShouldBeAddedFC then turns the rows into removal entries and addition
 * entries for the dialog to submit.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// the panel listing the servers of a server cluster together with their boot volume
public class AssignBootVolumeToServerCluster_Panel extends AssignBootVolumeServerClusterCore_Panel{
    private static final long serialVersionUID = -8608925392717805321L;

    /**
     * Hosts the inherited tblListening table inside this panel's grid layout.
     */
    private LHN_ScrollPane volumesTableScrollPane = new LHN_ScrollPane();
   
    private VolumeList serverCluster;
    private systemIdDataModel tempSystemIdDataModel;

    /**
     * Set to true during populateTable when any volume stack's cluster lacks a VIP; once set it is
     * never cleared.
     */
    private boolean _bHasVolumeClusterWithoutVIP = false;

    /**
     * Local copies of the flags also passed to the base class; IETEnabled chooses the initial
     * transport type in populateTable.
     */
    private boolean iSCSIOnly   = false;
    private boolean FCEnabled  = false;
    private boolean IETEnabled = false;
    
    // ----------------------------------- ctor ------------------------------------
    public AssignBootVolumeToServerCluster_Panel(VolumeList p_serverCluster,
                                          systemIdDataModel p_tempSystemIdDataModel,                                         
                                          JButton okButton,
                                          JButton cancelButton,
                                          boolean  iSCSIOnly,
                                          boolean  FCEnabled,
                                          boolean  IETEnabled)
                                                            
    {
       super( okButton, cancelButton,  iSCSIOnly,   FCEnabled,   IETEnabled);
        serverCluster = p_serverCluster;
        tempSystemIdDataModel = p_tempSystemIdDataModel;
        
        this.iSCSIOnly = iSCSIOnly;
        this.FCEnabled = FCEnabled;
        this.IETEnabled = IETEnabled;
        try
        {
            // A failure in jbInit is shown and logged by SCC.DisplayAndWriteException, and
            // construction continues with whatever was built.
            jbInit();
        }
        catch (Exception ex)
        {
            SCC.DisplayAndWriteException(ex);
        }
        // Runs after the table is filled, so the OK button state reflects the initial rows.
        toggleOKBtn();
    }

    // ----------------------------------- jbInit ------------------------------------
    private void jbInit() throws Exception
    {

        this.setLayout(new GridBagLayout());

        volumesTableScrollPane.setPreferredSize(
                new Dimension( 420, 200));
        volumesTableScrollPane.setMinimumSize(new Dimension( 420, 200));

        this.add(volumesTableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1, 1,
               GridBagConstraints.CENTER, GridBagConstraints.BOTH,
               new Insets(5, 5, 0, 5), 0, 0));
  
        
        //
        // setup the Create Volumes table
        //
        volumesTableScrollPane.getViewport().add(tblListening, null);
        // The model must be installed before handleEditableTable sets up editing on it.
        populateTable();
        handleEditableTable();

        // Column widths are set later on the event thread, once the newly installed model is in
        // place.
        SwingUtilities.invokeLater (new Runnable ()
        {
           public void run()
              {
               tblListening.setPreferredColumnWidths();
              }
        } );

    }

    public void stopTableEditing()
    {
      // finish any pending cell edit before the values are read
      tblListening.stopCellEditing();
      // The selection is cleared after the edit is stopped, so reads that follow see committed
      // values.
      tblListening.clearSelection();
    }
    
    // ----------------------------------- populateTable ------------------------------------
    // fill the table
    private void populateTable()
    {        
        
        // Holds every volume and snapshot; only VolumeStack entries are considered below.
        Volume volsAndSnaps[] = tempSystemIdDataModel.getGlobal().getVolumes();
        
        String permissionString = VolumeAcl.PERMISSION_STRING_READ_WRITE;
      byte transportType;
       
      
         // Every row starts with the same transport type: 2 when IET is enabled, otherwise 1.
         transportType = (byte) (IETEnabled ? 2 : 1);
       
        // lun is the same for all so set to 0
      long lun = 0;
        int clusterNodeId = 0;
        String levelString = "";

      List tableInfos = new ArrayList();

      // A single VolumeStack whose cluster has no VIP is enough to set the flag.
      for (int i = 0; i < volsAndSnaps.length; i++)
      {
          Volume vp  = volsAndSnaps[i];
          if ( vp instanceof VolumeStack )
          {
           boolean bClusterHasVIP = AssignServersToVolume_Panel.clusterHasVIP(vp, tempSystemIdDataModel);
           if (! bClusterHasVIP )
           {
              _bHasVolumeClusterWithoutVIP = true;
           }
          }
      }

      ArrayList allListedAuthGroups = serverCluster.getListOfUsers(tempSystemIdDataModel.getGlobal());
      
      // One row is built per client auth that the server cluster lists as a user.
      for (int ccc = 0; ccc < allListedAuthGroups.size(); ccc++ )
      {
         Client_Auth rowOrId = (Client_Auth) allListedAuthGroups.get(ccc);
         
         boolean isBootVol = false;
         String bootVolName = "";
         // The first VolumeStack whose id equals the auth's boot volume id gives the row its
         // checked state and name. With no match, the row is unchecked with an empty name.
         for (int j = 0; j < volsAndSnaps.length; j++)
         {
              Volume vp  = volsAndSnaps[j];
              if ( vp instanceof VolumeStack )
              {
               if (rowOrId.getBootVolumeId().equals(vp.getId()))
               {
                  isBootVol = true;
                  bootVolName = vp.getNameIdName().toString();
                  break;
               }
              }
         }
         // The row identity keeps the auth's id string and the system ID, which is how rows are
         // later mapped back to their auth.
         unique_Id_Base id = new unique_Id_Base();
         id.setId(rowOrId.getId().getIdAsString());
         id.systemID = tempSystemIdDataModel.getSystemID();
         BSCCTableInfo bsccti = new BSCCTableInfo(id,
                                       transportType,
                                       lun,
                                       permissionString,
                                       isBootVol,
                                       bootVolName);
         tableInfos.add(bsccti);
      }
      

      MouseAdapter ma;
      // Handed to the TableSorter; on mouse release it commits any pending cell edit.
      ma = new MouseAdapter()
      {
         public void mouseReleased(MouseEvent e)
         {
            tblListening.stopCellEditing();
         }
      };

      BootSCCoreListeningTableModel bootSCCoreListeningTableModel = new BootSCCoreListeningTableModel(
                                 BootSCCoreListeningTableModel.State.VOLUMES_TO_SERVER,
                                 tableInfos,
                                 tblListening.FCEnabled,
                                 tblListening.IETEnabled);

      bootSCCoreListeningTableModel.setId(serverCluster.getId());
      tblListening.setModel(new TableSorter (bootSCCoreListeningTableModel, tblListening.getTableHeader(),
                                              ma));

    } // populateTable

    
    // ----------------------------- hasVolumeClusterWithoutVIP -----------------------------
    public boolean hasVolumeClusterWithoutVIP()
    {
      return _bHasVolumeClusterWithoutVIP;
    }
    
    /**
     * Unchanged rows yield nothing. The returned list holds removals first, followed by additions.
     */
    public ArrayList<permissionsForVolume> getBootVolumesRemovalsAndShouldBeAddedFC()
    {
       ArrayList vol_removals = new ArrayList();
       ArrayList vol_should_be_added = new ArrayList();
       //get all the rows

       for (int i=0;i< tblListening.getRowCount();i++)
           {

            BootSCCoreListeningTableModel vtm =tblListening.getListeneingTableModel();
            assert vtm != null;
            BSCCTableInfo tableInfo = vtm.getTableInfoForRow(i);
            assert tableInfo != null;
            unique_Id_Base rowOrGroupId =tableInfo.getUniqueIdBase();
            String permission = VolumeAcl.PERMISSION_STRING_READ_WRITE;
            // The LUN comes from the model's LUN column, which must hold a Long.
            long lun = ((Long)vtm.getValueAt(i, BootSCCoreListeningTableModel.LUN_COLUMN)).longValue();

            String connectionType = vtm.getValueAt(i, BootSCCoreListeningTableModel.CONNECTION_TYPE_COLUMN).toString();

            byte transport_type;
            String volVStackCeretedName;
            boolean volumeCheckBoolValue;

            // An iSCSI row gets 2 when IET is enabled and 0 otherwise; every other connection type
            // gets 1. For example, a non-iSCSI row on an IET system still gets 1.
            if (connectionType.equals(VolumeAcl.ISCSI_CONNECT))
            {
               if (tempSystemIdDataModel.isIETEnabled())
               {
                  transport_type = 2;
               }
               else
               {
                  transport_type = 0; //non IET default
               }
            }            
            else 
            {
               transport_type = 1;
            }
            
            
            volVStackCeretedName = (String)vtm.getValueAt(i, BootSCCoreListeningTableModel.VOLUME_COLUMN);
            
            
            volumeCheckBoolValue = ((Boolean)vtm.getValueAt(i, BootSCCoreListeningTableModel.BOOT_ASSIGN_COLUMN)).booleanValue();
            permissionsForVolume pFORv = null;

            //get the server's auth group
            Client_Auth clientAuthGroups  =
               tempSystemIdDataModel.getGlobal().getClientAuth(rowOrGroupId.getId());

            assert clientAuthGroups != null;

            // A checked row's volume is looked up by the name shown in the volume column.
            if (volumeCheckBoolValue == true)
            {
               Volume bootVolumeName = tempSystemIdDataModel.getGlobal().getVolume(new Name(volVStackCeretedName));
               assert bootVolumeName != null;

               // only add when the boot volume changed
               if (!clientAuthGroups.getBootVolumeId().equals(bootVolumeName.getId()))
               {
                               
                  // The named volume must be a VolumeStack, or this cast throws.
                  pFORv = new permissionsForVolume(permission, (VolumeStack) bootVolumeName, clientAuthGroups,
                                            lun,transport_type, volumeCheckBoolValue, clientAuthGroups.getId());
                  vol_should_be_added.add(pFORv);

               }

            }
            //Remove the ones which are not checked
            if (volumeCheckBoolValue == false)
            {
               // An unchecked row becomes a removal only when its auth currently has a boot volume
               // id that is neither null nor none; the entry carries a null volume.
               if (clientAuthGroups.getBootVolumeId() != null && (!clientAuthGroups.getBootVolumeId().isNone()))
               {
                  pFORv = new permissionsForVolume( permission, null, clientAuthGroups, lun,transport_type, volumeCheckBoolValue, clientAuthGroups.getId());
                  vol_removals.add(pFORv);
               }


            }

         }


         // Additions are appended after removals, so the returned list keeps that order.
         vol_removals.addAll(vol_should_be_added );
         return vol_removals;
    }
    
    public boolean validateSelectBootValues()
    {
       //get all the rows

       for (int i=0;i< tblListening.getRowCount();i++)
           {

            BootSCCoreListeningTableModel vtm =tblListening.getListeneingTableModel();
            assert vtm != null;
            BSCCTableInfo tableInfo = vtm.getTableInfoForRow(i);
            assert tableInfo != null;
            unique_Id_Base rowOrGroupId =tableInfo.getUniqueIdBase();
            
            // Values are read through the table view using fixed columns 2 (volume) and 1 (boot
            // flag), not the model's named column constants.
            String val = (String)tblListening.getValueAt(i, 2);
            boolean volumeCheckBoolValue = ((Boolean)tblListening.getValueAt(i, 1)).booleanValue();

            //get the server's auth group
            Client_Auth clientAuthGroups  =
               tempSystemIdDataModel.getGlobal().getClientAuth(rowOrGroupId.getId());

            assert clientAuthGroups != null;

            // a checked row still showing the placeholder has no boot volume chosen
            if (volumeCheckBoolValue && val.equalsIgnoreCase(BootSCCoreListeningTable.BOOT_VOLUME_STR))
            {
               GUI_ErrorDialog eD = new GUI_ErrorDialog();
               eD.ShowErrorDlg(this, ApplicationMessages.getString("AssignBootVolumeToServerCluster_Panel.selectBootVolumeErr"), JOptionPane.ERROR_MESSAGE);
               // Only the first offending row is reported; later rows are not checked.
               return false;
            }           
            
         }
       // Also true for an empty table.
       return true;
    }
                                
}
