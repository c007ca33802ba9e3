package com.selrenor.scc.dialog;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_display.AuthGroupPopupMenu;
import com.selrenor.scc.scc_display.ServerClusterTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Dialog that assigns and unassigns volumes and snapshots for every server in one server cluster.
 * It confirms unassigning volumes and sharing volumes with other servers, then queues one composed
 * operation.
 */
public class AssignVolumesToServerCluster_Dialog extends BaseDialog
{

  private static final long serialVersionUID = -8740892618903294681L;

  public static final String titleText = ApplicationMessages.getString("AssignVolumesToServerCluster_Dialog.titleText"); //$NON-NLS-1$

  private systemIdDataModel  sysIdDataModel;
  private VolumeList         serverCluster;
  private AssignVolumesToServerCluster_Panel avtsc_panel;
  
  private int                displayWidth = 650;
  private int                displayHeight = 450;
  private boolean            FCCapable = false;
  
  private JPanel connTypeInfoPanel = new JPanel();
  private JLabel lblConnTypeInfo = new JLabel();

  /**
   * Creates the dialog, using the window that holds the calling component as its parent.
   * @param callingComponent component the dialog is opened from
   * @param sysIdDM data model of the management group
   * @param volumeListId id of the server cluster's volume list
   * @return the new dialog
   */
  public static AssignVolumesToServerCluster_Dialog Create (Component callingComponent, systemIdDataModel sysIdDM,
                                                            Id volumeListId)
  {
    Window parForDialog = (new GUI_Utilities ()).getWindowForComponent (callingComponent);
    // Any parent window that is not a Dialog is cast to Frame. A window of another type would fail
    // with ClassCastException.
    if (parForDialog instanceof Dialog)
      return new AssignVolumesToServerCluster_Dialog ((Dialog) parForDialog, sysIdDM, volumeListId);
    else
      return new AssignVolumesToServerCluster_Dialog ((Frame) parForDialog, sysIdDM, volumeListId);
  }

  private AssignVolumesToServerCluster_Dialog (Frame parentFrame, systemIdDataModel sysIdDM, Id volumeListId)
  {
    super (parentFrame, sysIdDM, titleText);
    init (parentFrame, sysIdDM, volumeListId);
  }

  private AssignVolumesToServerCluster_Dialog (Dialog parentDialog, systemIdDataModel sysIdDM, Id volumeListId)
  {
    super (parentDialog, sysIdDM, titleText);
    init (parentDialog, sysIdDM, volumeListId);
  }

  private void init (Component callingComponent, systemIdDataModel sysIdDM, Id volumeListId)
  {
    // The base constructor may already have recorded a failure. In that case nothing here is set
    // up, and avtsc_panel stays null.
    if (anyFaliures ()) return;
    
    // Minimum and preferred size are both 650 by 450.
    this.setMinimumSize (new Dimension(displayWidth, displayHeight));
    this.setPreferredSize (new Dimension(displayWidth, displayHeight));
    
    sysIdDataModel = sysIdDM;

    jButtonHelp.setHelpID (LhnJavaHelpStrings.getLhnJavaHelpStrings().AssignUnassignVolumesSnapshots_HS);
   
                
    // test here if we would be unable to read/write to servers
    if (sysIdDataModel == null)
    {
      error (ApplicationMessages.getString("AssignVolumesToServer_Dialog.missingManagementGroupError")); //$NON-NLS-1$
      // Each early exit cancels the dialog and returns, leaving later fields such as serverCluster
      // and avtsc_panel unset.
      b_cancel_actionPerformed (null); // dismiss early 
      return;
    }

    // check that we have a management group
    if (sysIdDataModel.getGlobal () == null)
    {
      error (ApplicationMessages.getString("AssignVolumesToServer_Dialog.logInError")); //$NON-NLS-1$
      b_cancel_actionPerformed (null); // dismiss early 
      return;
    }

    // check that an isolate auth group exists; test not done elsewhere for this dialog
    // need to test for selecting more than one volume before calling more than one of these dialogs
    Client_Auth[] users = sysIdDataModel.getGlobal().getClientAuth();
    // Every auth group in the management group is checked, not only this cluster's members. One
    // failure cancels the whole dialog.
    for (int u_idx = 0; u_idx < users.length; u_idx += 1)
    {
      IsolateAuthGroup_Invis iagi_invis = IsolateAuthGroup_Invis.Create (callingComponent, sysIdDataModel,
                  users[ u_idx].getId ());
      if (iagi_invis.anyFaliures ())
      {
        b_cancel_actionPerformed (null); // dismiss early 
        return;
      }
    }

   
    // it is possible to invoke this dialog when not selecting a server
    if (volumeListId == null)
    {
      error (ApplicationMessages.getString("AssignVolumesToServer_Dialog.noServerSelectedError")); //$NON-NLS-1$
      b_cancel_actionPerformed (null); // dismiss early 
      return;
    }

    // get the volume list; get the server
    serverCluster = sysIdDataModel.getGlobal().getVolumeList (volumeListId);
    if (serverCluster == null)
    {
      error (ApplicationMessages.getString("AssignVolumesToServer_Dialog.missingServerError")); //$NON-NLS-1$
      b_cancel_actionPerformed (null);  // dismiss early
      return;
    }
    
    // set up top text
    topTextJLabel.setText ("<html>" +
        ApplicationMessages.getFormattedString("AssignVolumesToServerCluster_Dialog.chooseVolumesAndSnapshotsToAssign", //$NON-NLS-1$ //$NON-NLS-2$ 
            new Object[] {
                serverCluster.getVolumeListName().toString()
            } ) + "</html>"); //$NON-NLS-1$    

    
    // NPIV: test for FCCapable connection type
    FCCapable = AuthGroupPopupMenu.isFCCapableConnectionType(sysIdDataModel.getSystemID());    
    
    // do this here to avoid running into the middle of displaying components below
    // NPIV: test for FCCapable connection type
    if ((FCCapable) && (sysIdDataModel.getNumFcEnabledSystems() < 2)) {
	// set up connection type text
	connTypeInfoPanel.setLayout(new GridBagLayout());
	JLabel iconInfo = new JLabel();
	iconInfo.setIcon(UIManager.getIcon("OptionPane.informationIcon")); //$NON-NLS-1$
	connTypeInfoPanel.add(iconInfo,new GridBagConstraints(0,0,1,1,0.0,0.0
		,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,5,5),0,0));
	lblConnTypeInfo.setText("<html>" + 
		ApplicationMessages.getString(
                    "AssignServersToVolume_Dialog.connTypeiSCSIOnlyInfoText") + "</html>");
	connTypeInfoPanel.add(lblConnTypeInfo,new GridBagConstraints(1,0,1,1,1.0,1.0
		,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
	upperPanel.add(connTypeInfoPanel,new GridBagConstraints(0,1,1,1,1.0,1.0
		,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
    }
    
    // make sure we get to the OnHide method if requested.
    close_even_on_error = true;
    
    boolean fc_enabled = sysIdDataModel.canDoFibreChannel();
    boolean iet_enabled = sysIdDataModel.isIETEnabled();
    
    // can't use the automatic method <because it won't depend on the manager having been set
    // and sizing the panel appropriately>
    avtsc_panel = new AssignVolumesToServerCluster_Panel (serverCluster, sysIdDataModel, b_ok,this.jButtonHelp, FCCapable, fc_enabled,iet_enabled);
    
    // see if we actually have any items in the listening table
    if (avtsc_panel.tblListening.getRowCount() == 0)
    {
      // display some informative text
      String msg = ApplicationMessages.getString("AssignVolumesToServer_Dialog.noVolAvailableAssignUnassign"); //$NON-NLS-1$
      ArrayList<String> bullets = new ArrayList<String> ();
      bullets.add(ApplicationMessages.getString("AssignVolumesToServer_Dialog.noVolAvailableAssignUnassignBullet1")); //$NON-NLS-1$
      bullets.add(ApplicationMessages.getString("AssignVolumesToServer_Dialog.noVolAvailableAssignUnassignBullet2")); //$NON-NLS-1$
      // The bulleted text is wrapped at 90 characters before it is shown.
      msg = new GUI_ErrorDialog().DisplayMessageWithBullets(msg, bullets, "", false, 90, false); //$NON-NLS-1$
      new GUI_ErrorDialog().ShowErrorCloseDlg(this, new String [] { msg }, JOptionPane.WARNING_MESSAGE);
    }
    
    // the VIP note only applies when load balancing is enabled for the server cluster
    boolean VIPcapable = true;
    ArrayList<Client_Auth> authGrps = serverCluster.getListOfUsers(sysIdDataModel.getGlobal());
    // Load balancing is read from the first member only. A cluster with no members keeps
    // VIPcapable true.
    if (authGrps.size() > 0)
      VIPcapable = authGrps.get(0).isLoadBalancingEnabled();    
    
    //NPIV:Determine if the platform has only one node of an FC HBA in
	//the local, assume multiple nodes in the remote system.
	if (sysIdDataModel.canDoFibreChannel() && sysIdDataModel.isSingleFCNodeMG())
	{
		//As long as there is any other iSCSI volume list on the FC Capable Platform, must not allow this Operation.
		boolean is_volumeList_all_iscsi = true;
		// Every member must have iSCSI enabled. An empty cluster leaves the flag true and passes
		// the check.
		for (Client_Auth client_auth : authGrps){
			is_volumeList_all_iscsi &= client_auth.is_iSCSI_Enabled();
		}
		if (!is_volumeList_all_iscsi){
			//Alert dialog
			new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), ApplicationMessages.getString("AuthGroupPopupMenu.singleFCNodeAssignVolError1"), JOptionPane.WARNING_MESSAGE);      //$NON-NLS-1$
			b_cancel_actionPerformed (null);
			return;
		}
	}
    
    if ((VIPcapable) && (avtsc_panel.hasVolumeClusterWithoutVIP()))
    {
      String vl_name = serverCluster.getVolumeListName().toString();
      String strHdr = ApplicationMessages.getString("AssignVolumesToServerCluster_Dialog.noteHeader"); //$NON-NLS-1$
      String strMsg = ApplicationMessages.getFormattedString("AssignVolumesToServerCluster_Dialog.noteMessage", //$NON-NLS-1$
          new Object [] { vl_name });
      
      String strForm = ApplicationMessages.getFormattedString("AssignVolumesToServerCluster_Dialog.noteFormat", //$NON-NLS-1$
          new Object [] { "<B>" + strHdr + "</B>", strMsg }); //$NON-NLS-1$ //$NON-NLS-2$
      
      strForm = (new GUI_ErrorDialog ()).CreateHtmlBrokenStringUseHardBreak (strForm, 
          90, false, GUI_ErrorDialog.HardBreakType.Html);

      JLabel vipLvl = new JLabel(strForm);
      vipLvl.setIcon(IconNames.getIconNames().imgInfoIcon);
      vipLvl.setVerticalTextPosition (JLabel.TOP);
      upperPanel.add(vipLvl, new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,5,5),0,0));
    }
    
    addCenterComponent (avtsc_panel);
    setPosition ();
   
  }
  
  private String getMultipleVolumeListForVolumeErrorMessage()
  {
    ArrayList voliumeListsToAssign = avtsc_panel.getVolumesThatAreInTheVolumeListAndShouldStay();
    ArrayList volumeListsToUnAssign = avtsc_panel.getVolumesThatAreNotInTheVolumeListAndShouldBeAdded();

    List<permissionsForVolume> volumes = new ArrayList<permissionsForVolume>();
    List<VolumeStack> errorVolumes= new ArrayList<VolumeStack>();

    // Both the volumes that stay and the volumes being added are checked for assignments to other
    // servers.
    volumes.addAll(voliumeListsToAssign);
    volumes.addAll(volumeListsToUnAssign);

    //sorting the volume names in case-insensitive order
    Collections.sort(volumes, CASE_INSENSITIVE_PERMISSION_FOR_VOLUME_COMPARATOR);

    for (int i = 0; i < volumes.size(); i++)
    {
      VolumeStack volumeStack =  volumes.get(i).getVolumeStack((systemIdDataModel) dialogDone);

      List<Client_Auth> authGroups = getOtherServersForVolume(volumeStack) ;
      if(authGroups!= null)
        errorVolumes.add(volumeStack);
    }

    // Only whether any volume is shared matters here. The message itself carries just the two
    // button labels.
    if(errorVolumes.size() > 0)
    {
      // display a warning listing all the volumes that are impacted.  Allow the user to bail or continue.
      return ApplicationMessages.getFormattedString(
         "AssignVolumesToServer_Dialog.multipleServersWarning", //$NON-NLS-1$
         new Object[] { strContinue, strCancel }
      );
    }
    return null;
  }

  private static final String strContinue = ApplicationMessages.getString("AssignVolumesToServer_Dialog.continueButtonText"); //$NON-NLS-1$
  private static final String strCancel = ApplicationMessages.getString("CommonText.Cancel"); //$NON-NLS-1$


  /**
   * 
   * private method for finding out if the volume is assign to any other servers, if so. 
   * caller will display a warning messages point out all the volumes that are assigned to multiple servers 
   * and ask for user confirmation whether to go forward.
   * 
   * @param volumeStack which could be Volume or snapshot
   * @return the list of servers that the volume has been assigned too
   */

  private List<Client_Auth> getOtherServersForVolume(VolumeStack volumeStack)
  { 
    systemIdDataModel sidd = (systemIdDataModel) dialogDone;
    //get all the authgroups. Find out all servers other than the server that have already assigned
    //to VolumeList other than currenlt selected servers
    Client_Auth[] authGroups = sidd.getGlobal().getClientAuth();

    List<Client_Auth> resultServers = new ArrayList<Client_Auth> ();
    ArrayList<Id> selectedIds= new ArrayList<Id>(); //selected servers user selected when start this dialog
    ArrayList<Client_Auth> others = serverCluster.getListOfUsers(sidd.getGlobal());
    for (Client_Auth client_Auth : others)
    {
      selectedIds.add(client_Auth.getId());
    }
    if (authGroups != null)
    {
      for (int index = 0; index < authGroups.length; index++)
      {
        // exclude volume lists for the other group from being testable for this volume
        if (!selectedIds.contains(authGroups[index].getId()))
        {
          // A non-null ACL for that server's volume list means the volume is already assigned to a
          // server outside this cluster.
          if (volumeStack.getVolumeAclForVolumeList (authGroups[index].getVolumeListId ()) != null)
            resultServers.add (authGroups[index]);
        }
      }
    }
    // An empty result is returned as null. The caller treats any non-null result as "shared with
    // another server".
    if (resultServers.size() > 0)
      return resultServers;
    else
      return null;
  }
  
  private boolean verifyVolumeAssociations()
  {
    String  message = getMultipleVolumeListForVolumeErrorMessage ();
    if (message != null)
    {
      // Lines are broken at 65 characters with newline breaks, and each line becomes a separate
      // message object.
      String [] strBuffer = (new GUI_ErrorDialog ())
              .BreakStringIntoArray (message, 65, GUI_ErrorDialog.HardBreakType.Newline);
      // create a custom set of objects to avoid the word wrap function
      Object [] oa = getMessageAsObjectArray (new String[] { }, strBuffer);
  
      JOptionPane pane = new JOptionPane(oa,
                        JOptionPane.WARNING_MESSAGE,
                        JOptionPane.OK_CANCEL_OPTION,
                        null, new Object[] { strContinue, strCancel }, null);
      JDialog dialog = pane.createDialog(
                        MasterComponent.getMasterComponent(),
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res ().gui_name);
                        
      // MUST set the dialog back over the parent component in order to prevent it from floating.
      dialog.setLocationRelativeTo (MasterComponent.getMasterComponent());                        
      dialog.setVisible(true);
      // The dialog from createDialog is modal, so setVisible returns only after a choice is made.
      // The chosen value stays on the pane after dispose.
      dialog.dispose();

      Object selectedValue = pane.getValue();
      // getValue returns the chosen button object, null when the window was closed, or
      // UNINITIALIZED_VALUE. Only an exact match with strContinue goes ahead, so closing the
      // warning counts as cancel.
      if (!strContinue.equals(selectedValue))
      {
        return false;
      }
    }
    return true;
  }

  @Override
  protected void b_ok_actionPerformed (ActionEvent e)
  {
    // Stopping table editing first commits any cell still being edited, so the lists read below
    // reflect it.
    avtsc_panel.stopTableEditing ();
        
    // first question: are we deleting volumes that are connected??
    boolean reallyDeleteAssociations = true;
    // scan list; need to test against list of all if at all possible
    ArrayList<permissionsForVolume> deletedAssociations = avtsc_panel.getVolumesThatAreInTheVolumeListAndShouldBeDelete();
    // The confirmation is asked only when at least one volume is being unassigned. Pure adds and
    // changes skip straight to the shared-volume check.
    if (deletedAssociations.size () > 0)
    {
      // issue warning
      String msg = ""; //$NON-NLS-1$

      // Only zero versus nonzero matters here: it picks the warning that mentions connected iSCSI
      // sessions.
      int anyiSCSIConnected = anyVolumeiSCSIConnected(deletedAssociations);
      if (anyiSCSIConnected==0)
      { 
        // The single-volume message names the volume at index 0, which is the only entry in that
        // case.
        if (deletedAssociations.size () > 1)
          msg = (new GUI_ErrorDialog ()).CreateHtmlBrokenStringUseHardBreak (
                                                                           ApplicationMessages.getFormattedString (
                                                                               "AssignServerVolumeAssociationsConfirm_Dialog.unassignVolumesfromServerClusterConfirmationWarning", //$NON-NLS-1$
                                                                               new Object [] {serverCluster.getVolumeListName().toString() , strOK, strCancel}), 90, false, GUI_ErrorDialog.HardBreakType.Newline);
        else
          msg = (new GUI_ErrorDialog ()).CreateHtmlBrokenStringUseHardBreak (
                                                                           ApplicationMessages.getFormattedString (
                                                                               "AssignServerVolumeAssociationsConfirm_Dialog.unassign1VolumefromServerClusterConfirmationWarning", //$NON-NLS-1$
                                                                               new Object [] {deletedAssociations.get (0).getVolumeStack(sysIdDataModel).getVolumeName().toString(), 
                                                                                              serverCluster.getVolumeListName().toString(), strOK, strCancel}), 90, false, GUI_ErrorDialog.HardBreakType.Newline); //$NON-NLS-1$                                                  
      }
      else //when any number of the volumes are iSCSI connected
      {
        if (deletedAssociations.size () > 1)
          msg = (new GUI_ErrorDialog ()).CreateHtmlBrokenStringUseHardBreak (
                                                                           ApplicationMessages.getFormattedString (
                                                                               "AssignServerVolumeAssociationsConfirm_Dialog.unassignVolumesfromServerClusteriSCSIConfirmationWarning", //$NON-NLS-1$
                                                                               new Object [] {serverCluster.getVolumeListName().toString() , strOK, strCancel}), 90, false, GUI_ErrorDialog.HardBreakType.Newline);
        else
          msg = (new GUI_ErrorDialog ()).CreateHtmlBrokenStringUseHardBreak (
                                                                           ApplicationMessages.getFormattedString (
                                                                               "AssignServerVolumeAssociationsConfirm_Dialog.unassign1VolumefromServerClusteriSCSIConfirmationWarning", //$NON-NLS-1$
                                                                               new Object [] {deletedAssociations.get (0).getVolumeStack(sysIdDataModel).getVolumeName().toString(), 
                                                                                              serverCluster.getVolumeListName().toString(), strOK, strCancel}), 90, false, GUI_ErrorDialog.HardBreakType.Newline); //$NON-NLS-1$
      }
    
      String caption = Multi_Use_Strings_Res.getMulti_Use_Strings_Res ().gui_name;
      JLabel label = new JLabel(msg);

      // get the parent window
      Window parWindow = (new GUI_Utilities ()).getWindowForComponent (this);

      // confirm close 
      int rtn;
      rtn = JOptionPane.showOptionDialog(parWindow,
          label,
          
          caption,
          JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
          null,          
          new Object [] {strOK, strCancel},
          strCancel);

      // The buttons are a custom array, so showOptionDialog returns the index of the chosen
      // button. Index 0 is strOK and equals YES_OPTION. Cancel (1) and closing the window
      // (CLOSED_OPTION, -1) both leave the associations in place.
      reallyDeleteAssociations = (rtn ==  JOptionPane.YES_OPTION);
    }

    // Declining the confirmation leaves the dialog open with its edits intact.
    if (!reallyDeleteAssociations)
      return; // short circuit the clicking of the OK button

    if (verifyVolumeAssociations())
    {
      // The FC/IET path runs only when dialogDone holds a data model with a global and either
      // Fibre Channel or IET is enabled. Otherwise plain iSCSI operations are built without LUNs
      // or transport types.
      if (dialogDone != null && ((systemIdDataModel) dialogDone).getGlobal()!= null && (((systemIdDataModel) dialogDone).canDoFibreChannel() || ((systemIdDataModel) dialogDone).isIETEnabled()))
        executeOperationsFC ();
      else
        executeOperations ();
    }
  }


  /**
   * Counts the connected iSCSI sessions of this server cluster's servers to the volumes being unassigned.
   * @param deletedAssociations volumes that are going to be removed from the server cluster
   * @return the number of connected sessions found; counting stops once it exceeds 1
   */
  private int anyVolumeiSCSIConnected (ArrayList<permissionsForVolume> deletedAssociations)
  {
    //  Creating a unique list of destination volume ids for later ease of checking
    int iSCSICount=0;
    ArrayList<Id> volIdList = new ArrayList<Id>();
    for (permissionsForVolume pfv : deletedAssociations)
    {
      volIdList.add(pfv.getVolumeStack(sysIdDataModel).getId());
    }
    
    // A missing cluster, a "none" id or no global all return 0. The caller then shows the warning
    // without the iSCSI wording.
    if (serverCluster==null)
      return iSCSICount;
      
    Id serverClusterId = serverCluster.getId();
    if (serverClusterId.isNone())
      return iSCSICount;
    
    Global global = sysIdDataModel.getGlobal();
    if (global==null)
      return iSCSICount;
    
    
    ArrayList<Id> Client_Auth_selectedserveridList = new ArrayList<Id>();
    for (Client_Auth client_Auth : sysIdDataModel.getGlobal().getClientAuth())
    {
      // A server belongs to this cluster when its volume list id is the cluster's id. Only
      // sessions from these servers are counted below.
      if (client_Auth.getVolumeListId().equals(serverCluster.getId()))
      {      
        Client_Auth_selectedserveridList.add(client_Auth.getId());
      }
    }
    
    // Loop through the list of volumes that may be deleted and see if any have any iSCSI connections.
    // only count iSCSI connections to the server for which you are operating. it's due to the caller 
    // being a server dialog, not necessarily only volume.
    VolumeList volumeList = global.getVolumeList(serverClusterId);
    if (volumeList!=null)
    {
      ArrayList<VolumeStack> listOfVolumes = volumeList.getListOfVolumes(global);

      for (VolumeStack vStak: listOfVolumes)
      {
        Id vStakId = vStak.getId();
        if (volIdList.contains(vStakId))
        {
          for (iSCSIConnection iscsiConn : vStak.getIscsiConnections())
          {
            // Only sessions that are connected and come from a member server of this cluster
            // count. Sessions to the same volume from other servers are ignored.
            if (iscsiConn.isConnected() && Client_Auth_selectedserveridList.contains(iscsiConn.getAuthId()))
            {
              iSCSICount++;
              // Counting stops at 2 because callers only test for zero versus nonzero. The result
              // is therefore 0, 1 or 2, never the full session count.
              if (iSCSICount>1)
                return iSCSICount;
            }
          }
        }
      }
    }

    return iSCSICount;
  }

  private void executeOperations ()
  {
    ArrayList<DbdMessage> operations = new ArrayList<DbdMessage> ();

    try
    {
      // First, set
      // Get all the permissions for volumes we currently have
      ArrayList<permissionsForVolume> existingPermissions = avtsc_panel.getVolumesThatAreInTheVolumeListAndShouldStay();

      // next, add those with different values
      for (int i = 0; i < existingPermissions.size (); i++)
      {
        // (has potential to fail!!)
        DbdMessage setClientVolumeListOperation = Operation.setClientVolumeList (
            false,
            serverCluster.getId (),
            existingPermissions.get (i).getVolumeStack ((systemIdDataModel) dialogDone).getId (),
            existingPermissions.get (i).read,
            existingPermissions.get (i).readWrite,
            existingPermissions.get (i).none,
            new long [0],
            (systemIdDataModel) dialogDone, false);
        operations.add (setClientVolumeListOperation);
      }
      
      // Second, add
      // get the volumes we need to add
      ArrayList<permissionsForVolume> newPermissions = avtsc_panel.getVolumesThatAreNotInTheVolumeListAndShouldBeAdded ();

      // next, add those with different values
      for (int i = 0; i < newPermissions.size (); i++)
      {
        // (has potential to fail!!)
        DbdMessage addClientVolumeListOperation = Operation.addClientVolumeList (
            false,
            serverCluster.getId (),
            newPermissions.get (i).getVolumeStack ((systemIdDataModel) dialogDone).getId (),
            newPermissions.get (i).read,
            newPermissions.get (i).readWrite,
            newPermissions.get (i).none,
            new long [0],
            (systemIdDataModel) dialogDone, false);
        operations.add (addClientVolumeListOperation);        
      }

      // Last of all, delete those permissions we need to delete
      // Get all the permissions for volumes we currently have
      ArrayList<permissionsForVolume> permissionsToDelete = avtsc_panel.getVolumesThatAreInTheVolumeListAndShouldBeDelete();

      for (int i = 0; i < permissionsToDelete.size (); i++)
      {
        DbdMessage delClientVolumeListOperation = Operation.delClientVolumeList (
            false,
            serverCluster.getId (),
            permissionsToDelete.get (i).getVolumeStack ((systemIdDataModel) dialogDone).getId (),
            (systemIdDataModel) dialogDone, false);
        operations.add (delClientVolumeListOperation);        
      }
      
      // With no changes, nothing is queued and the base OK handling is skipped.
      if (operations.size () > 0)
      {
        String strOps = ApplicationMessages.getString (  //$NON-NLS-1$
           "AssignVolumesToServerCluster_Dialog.modifyServerOperation");
            
        DbdMessage op = Operation.composeOperations (
            operations, 
            strOps, 
            (systemIdDataModel) dialogDone, false);
        addActionToDo (op);
  
        super.b_ok_actionPerformed (null);
      }
    }
    catch (Exception ex)
    {
      error (ApplicationMessages.getString ("AssignVolumesToServerCluster_Dialog.modifyServerOperation")); //$NON-NLS-1$
      bailBecauseCommunicationFailed (ex);
      return;
    }        

    // tree refresh
    if (!anyFaliures ())
    {
      // select the first node in the newly selected server
      Id serverId = serverCluster.getId();
      TreeViewPanel treeView = MasterComponent.getMasterComponent ().getTreeView ();
      // The cluster node is looked up by system id and cluster id. It may be absent, in which case
      // nothing is selected.
      ServerClusterTreeNode treeNode = treeView.getServerClusterNode (((systemIdDataModel) dialogDone).getGlobal ().getSystemId (), serverId);
  
      if (treeNode != null)
      {
        // selecting this node ensures that it will not be the same one selected as before the operation.
        // likewise for the two method overrides of selectTreeNode
        treeView.selectTreeNode (treeNode);
      }
    }
  }

  private void executeOperationsFC ()
  {
    ArrayList<DbdMessage> operations = new ArrayList<DbdMessage> ();
    // allocatedLuns is handed to both LUN lookups below and then extended as adds are queued. It
    // is keyed by server cluster id, with pairs of volume id and LUN.
    Map<Id,ArrayList<Pair<Id,Long>>> allocatedLuns= new HashMap<Id, ArrayList<Pair<Id,Long>>>();
    systemIdDataModel sysIdDataModel = (systemIdDataModel)dialogDone;
    // The FC and IET LUN lists are separate, so the same LUN number may appear once in each.
    ArrayList<Long> allAssignedFcLuns = AssignCore_Panel.getAllAsignedLunsServerCluster(sysIdDataModel,serverCluster,allocatedLuns);
    ArrayList<Long> allAssignedIETLuns = AssignCore_Panel.getAllIETAsignedLunsServerCluster(sysIdDataModel,serverCluster,allocatedLuns);
    ArrayList<permissionsForVolume> volumesToDel = avtsc_panel.getVolumesThatAreInTheVolumeListAndShouldBeDeleteFC();
    try
    {
      // First, Remove volumes that are in the volume list and should be deleted
      for(permissionsForVolume permToDel:volumesToDel)
      {
        DbdMessage delClientVolumeListOperation = Operation.delClientVolumeList (
             false,
             serverCluster.getId (),
             permToDel.getVolumeStack (sysIdDataModel).getId (),
             (systemIdDataModel)dialogDone, false);
        operations.add (delClientVolumeListOperation);
        //To check if this lun exists.
        if (permToDel.getTransport_type() == 1)
          allAssignedFcLuns.remove(AssignCore_Panel.getDeletedAsignedLunServerCluster(sysIdDataModel,serverCluster,permToDel.getVolumeStack (sysIdDataModel),allocatedLuns));
        else
           allAssignedIETLuns.remove(AssignCore_Panel.getDeletedAsignedLunServerCluster(sysIdDataModel,serverCluster,permToDel.getVolumeStack (sysIdDataModel),allocatedLuns));   
      }	
    } 
    catch (Exception ex)
    {
      error (ApplicationMessages.getString ("AssignVolumesToServerCluster_Dialog.deleteVolumeListFailedError")); //$NON-NLS-1$
      bailBecauseCommunicationFailed (ex);
      // A failure while building deletes ends the run before anything is queued.
      return;
    }        

    try
    {
      // Second, add
      // get the volumes we need to add
      ArrayList<permissionsForVolume> newPermissions = avtsc_panel.getVolumesThatAreNotInTheVolumeListAndShouldBeAddedFC ();

      // next, add those with different values
      for (int i = 0; i < newPermissions.size (); i++)
      {
        // An entry that fails transport type and LUN validation is left out. Nothing is queued for
        // it.
        if (AssignVolumesToServer_Dialog.validateTransportTypeAndLun(this,newPermissions.get(i).getTransport_type(),newPermissions.get(i).getLun()))
        {
          boolean isAlreadyUsed = false;
          if (newPermissions.get(i).getTransport_type() == 1)//TO check if already used.
            isAlreadyUsed = allAssignedFcLuns.contains(newPermissions.get(i).getLun());          
          else
            isAlreadyUsed = allAssignedIETLuns.contains(newPermissions.get(i).getLun());          
          // A LUN of 0 is always accepted without the duplicate check. Any other LUN is accepted
          // only if it is not already in the used list for its transport type.
          if (newPermissions.get(i).getLun() == 0 || (newPermissions.get(i).getLun() != 0 && !isAlreadyUsed))
          {
            // (has potential to fail!!)
            DbdMessage addClientVolumeListOperation = Operation.addClientVolumeListFC (
                 false,
                 serverCluster.getId (),
                 newPermissions.get(i).getVolumeStack (sysIdDataModel).getId (),
                 newPermissions.get(i).read,
                 newPermissions.get(i).readWrite,
                 newPermissions.get(i).none,
                 newPermissions.get(i).getLun(),
                 newPermissions.get(i).getTransport_type(),
                 sysIdDataModel, false);
             operations.add (addClientVolumeListOperation); 
             // The LUN is recorded as used right away, so a second new volume asking for the same
             // LUN in this batch is rejected. For example, two adds both asking for LUN 5: the
             // first is queued, the second gets the duplicate error.
             if (newPermissions.get(i).getTransport_type() == 1)//To keep track of the allocated lun's so far.
                 allAssignedFcLuns.add(newPermissions.get(i).getLun());
             else
                 allAssignedIETLuns.add(newPermissions.get(i).getLun());
             // The new pair goes into allocatedLuns under this cluster's id. The update pass reads
             // this map through isExistingAssignment, so it must see adds from this same run.
             ArrayList<Pair<Id,Long>> existAsign = allocatedLuns.get(serverCluster.getId());
             if(existAsign == null )
             {
               existAsign = new ArrayList<Pair<Id,Long>>();
               allocatedLuns.put(serverCluster.getId(), existAsign);
             }
            existAsign.add(new Pair<Id, Long>(newPermissions.get(i).getVolumeStack (sysIdDataModel).getId (),newPermissions.get(i).getLun()));
          }
          else
          {
            // A rejected entry is reported and skipped. The loop goes on, and the remaining
            // entries are still composed and submitted.
            error (ApplicationMessages.getFormattedString ("AssignVolumesToServerCluster_Dialog.fcDuplicateLunErrorMessage", //$NON-NLS-1$
                    new Object [] { newPermissions.get(i).getLun(),serverCluster.getNameIdName()}));                                         
          }
        }
      }
    }
    catch (Exception ex)
    {
      error (ApplicationMessages.getString ("AssignVolumesToServerCluster_Dialog.addVolumesFailedError")); //$NON-NLS-1$
      bailBecauseCommunicationFailed (ex);
      // A failure while adding abandons the run. The deletes built earlier are not queued either,
      // because composing happens only at the end.
      return;
    }        
		
    try
    {
      // Last of all, update permissions
      // Get all the permissions for volumes we currently have
      ArrayList<permissionsForVolume> permissionsToUpdate = avtsc_panel.getVolumesThatAreInTheVolumeListAndShouldStayFC();
      // Updates are checked last, against LUNs freed by deletes and taken by adds in this run.
      for (int i = 0; i < permissionsToUpdate.size (); i++)
      {
        if (AssignVolumesToServer_Dialog.validateTransportTypeAndLun(this,permissionsToUpdate.get(i).getTransport_type(),permissionsToUpdate.get(i).getLun()))
        {
          boolean isAlreadyUsed = false;
          // a lun counts as used only if it is taken and not by this volume's existing assignment
          if (permissionsToUpdate.get(i).getTransport_type() == 1)//TO check if already used.
            isAlreadyUsed = allAssignedFcLuns.contains(permissionsToUpdate.get(i).getLun()) && !AssignCore_Panel.isExistingAssignment(allocatedLuns, serverCluster.getId(),permissionsToUpdate.get(i).getVolumeStack(sysIdDataModel).getId(),permissionsToUpdate.get(i).getLun());
          else
            isAlreadyUsed = allAssignedIETLuns.contains(permissionsToUpdate.get(i).getLun()) && !AssignCore_Panel.isExistingAssignment(allocatedLuns, serverCluster.getId(),permissionsToUpdate.get(i).getVolumeStack(sysIdDataModel).getId(),permissionsToUpdate.get(i).getLun());
          if (permissionsToUpdate.get(i).getLun() == 0 || (permissionsToUpdate.get(i).getLun() != 0 && !isAlreadyUsed))
          {
            DbdMessage also_update_VolListOperation = Operation.setClientVolumeListFC (
                  false,
                  serverCluster.getId (),
                  permissionsToUpdate.get(i).getVolumeStack (sysIdDataModel).getId (),
                  permissionsToUpdate.get(i).read,
                  permissionsToUpdate.get(i).readWrite,
                  permissionsToUpdate.get(i).none,
                  permissionsToUpdate.get(i).getLun(),
                  permissionsToUpdate.get(i).getTransport_type(),
                  sysIdDataModel, false);
                operations.add (also_update_VolListOperation);
          }
          else
          {
            error (ApplicationMessages.getFormattedString ("AssignVolumesToServerCluster_Dialog.fcDuplicateLunErrorMessage", //$NON-NLS-1$
                    new Object [] { permissionsToUpdate.get(i).getLun(),serverCluster.getNameIdName()}));                         
          }
        }
      }
      
      // All deletes, adds and updates go into one composed operation. If nothing was queued, the
      // base OK handling is not called, so nothing is submitted.
      if (operations.size () > 0)
      {
        String strOps = ApplicationMessages.getString (  //$NON-NLS-1$
        "AssignVolumesToServerCluster_Dialog.modifyServerOperation");        
        DbdMessage op = Operation.composeOperations (
            operations,
            strOps,
            sysIdDataModel, false); 
        addActionToDo (op); 
    
        super.b_ok_actionPerformed (null);
      }
    }
    
    catch (Exception ex)
    {
      error (ApplicationMessages.getString ("AssignVolumesToServerCluster_Dialog.modifyServerOperation")); //$NON-NLS-1$
      bailBecauseCommunicationFailed (ex);
      return;
    }
    
    // tree refresh
    if (!anyFaliures ())
    {
      // select the first node in the newly selected server
      Id serverId = serverCluster.getId();
      TreeViewPanel treeView = MasterComponent.getMasterComponent ().getTreeView ();
      ServerClusterTreeNode treeNode = treeView.getServerClusterNode (((systemIdDataModel) dialogDone).getGlobal ().getSystemId (), serverId);
  
      if (treeNode != null)
      {
        // selecting this node ensures that it will not be the same one selected as before the operation.
        // likewise for the two method overrides of selectTreeNode
        treeView.selectTreeNode (treeNode);
      }
    }
  }
  private final Comparator<permissionsForVolume> CASE_INSENSITIVE_PERMISSION_FOR_VOLUME_COMPARATOR = new Comparator<permissionsForVolume>() {
    @Override
    public int compare(permissionsForVolume o1, permissionsForVolume o2) {
      VolumeStack volumeStack1 = o1.getVolumeStack((systemIdDataModel) dialogDone);      
      VolumeStack volumeStack2 = o2.getVolumeStack((systemIdDataModel) dialogDone);
      
      // Names are compared after upper-casing, so "vol2" and "VOL1" compare as "VOL2" and "VOL1"
      // and sort VOL1 first.
      return volumeStack1.getNameIdName ().toString().toUpperCase().compareTo (volumeStack2.getNameIdName ().toString().toUpperCase());
    }};   
  
}
