/*
 * Lets the user choose a boot volume for each server of one server cluster, then applies the
 * choices as a single composed operation. Create picks a Dialog or Frame owner, and both private
 * constructors funnel into init. init checks the data model, the login, auth-group isolation, the
 * given Id and the cluster, and leaves through the cancel handler on the first failure; otherwise
 * it builds the table panel and an optional note. OK commits table edits and validates the rows.
 * It then queues removal operations before set operations, runs the base OK handler and, on
 * success, selects the cluster in the tree view.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_display.AuthGroupPopupMenu;
import com.selrenor.scc.scc_display.ServerClusterTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

// a dialog for choosing the boot volume of each server in a server cluster
public class AssignBootVolumeToServerCluster_Dialog extends BaseDialog
{
    private static final long serialVersionUID = -8740892618903294681L;
    
    /**
     * Resolved once, when the class loads, from the message bundle; both constructors pass it to
     * the base class as the window title.
     */
    public static final String titleText =
        ApplicationMessages.getString("AssignBootVolumeToServerCluster_Dialog.titleText");
    
    /**
     * Assigned in init only after the base class reports no failures, so it stays null when init
     * returns at the first check.
     */
    private systemIdDataModel sysIdDataModel;

    /**
     * Looked up in init from the Id passed to Create; after a successful OK its Id locates the
     * tree node to select.
     */
    private VolumeList serverCluster;
    /**
     * Created near the end of init, so it is null whenever init returned early.
     */
    private AssignBootVolumeToServerCluster_Panel abvtsc_panel;

    /**
     * Width and height in pixels, used for both the minimum and the preferred size.
     */
    private int displayWidth = 650;
    private int displayHeight = 450;

    /**
     * Filled from isFCCapableConnectionType for the model's system ID and passed to the panel as
     * its third flag.
     */
    private boolean FCCapable = false;

    // ---------------------------- Create ------------------------------
    public static AssignBootVolumeToServerCluster_Dialog Create(Component liaisonParent,
                                                         systemIdDataModel passed_sysIdDataModel,Id p_Id)
    {
        // The dialog is owned by the window that contains the given component. Dialog and Frame
        // owners need different base constructors.
        Window envTop = new GUI_Utilities().getWindowForComponent(liaisonParent);
        if (envTop instanceof Dialog) {
            return new AssignBootVolumeToServerCluster_Dialog((Dialog)envTop, passed_sysIdDataModel,p_Id);
        }
        else {
            // Any window that is not a Dialog is cast to Frame, so a window of another kind would
            // raise a ClassCastException here.
            return new AssignBootVolumeToServerCluster_Dialog((Frame)envTop, passed_sysIdDataModel,p_Id);
        }
    }
    // ---------------------------- ctor ------------------------------
    private AssignBootVolumeToServerCluster_Dialog(Frame passed_frame,
                                            systemIdDataModel passed_sysIdDataModel,Id p_Id)
    {
        super(passed_frame, passed_sysIdDataModel, titleText);

        // Both constructors share this setup, which runs after the base class has built the common
        // buttons and panels.
        init(passed_frame, passed_sysIdDataModel,p_Id);
    } // ---------------------------- ctor ------------------------------

    private AssignBootVolumeToServerCluster_Dialog(Dialog passed_frame,
                                            systemIdDataModel passed_sysIdDataModel,Id p_Id)
    {
        super(passed_frame, passed_sysIdDataModel, titleText);

        init(passed_frame, passed_sysIdDataModel,p_Id);
    } // ---------------------------- ctor ------------------------------

    private void init (Component presentationParent , systemIdDataModel passed_sysIdDataModel,Id p_Id)
    {

        // The base constructor may already have recorded a failure; setup stops then, before any
        // sizing or panel creation.
        if (anyFaliures())
        {
            return;
        }

        setMinimumSize(new Dimension(displayWidth, displayHeight));
        setPreferredSize(new Dimension(displayWidth, displayHeight));

        sysIdDataModel = passed_sysIdDataModel;

       jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().AssignUnassignVolumesSnapshots_HS);

        //
        // make sure we have a database
        //
        if (sysIdDataModel == null)
        {
            error(ApplicationMessages.getString("AssignVolumesToServer_Dialog.missingManagementGroupError"));
            // Each early exit calls the cancel handler with a null event, so no panel is built and
            // no operation is queued.
            b_cancel_actionPerformed(null);
            return;
        }

       //
        // make sure we have database
        //
        if (sysIdDataModel.getGlobal() == null)
        {
            error(ApplicationMessages.getString("AssignVolumesToServer_Dialog.logInError"));
            b_cancel_actionPerformed(null);
            return;
        }
        
        // check to see if any of the auth groups have isolated volumes
        Client_Auth auths[] = sysIdDataModel.getGlobal().getClientAuth();
        // One IsolateAuthGroup_Invis is created for every client auth in the global data. The
        // first one that reports a failure cancels the dialog. This runs before the Id check, so
        // it happens even when no cluster was selected.
        for (int i = 0; i < auths.length; i++)
        {
           IsolateAuthGroup_Invis ai =
                 IsolateAuthGroup_Invis.Create(presentationParent, sysIdDataModel,auths[i].getId());
            if (ai.anyFaliures())
            {
                b_cancel_actionPerformed(null);
                return;
            }
        }

        if (p_Id == null)
        {
            error(ApplicationMessages.getString("AssignVolumesToServer_Dialog.noServerSelectedError"));
            b_cancel_actionPerformed(null);
            return;
        }
        
        // The Id must name a VolumeList in the global data; a null result is reported as a missing
        // server.
        serverCluster = sysIdDataModel.getGlobal().getVolumeList(p_Id);
        if (serverCluster == null)
        {
            error(ApplicationMessages.getString("AssignVolumesToServer_Dialog.missingServerError"));
            b_cancel_actionPerformed(null);
            return;
        }

        // Wrapping the formatted text in html tags lets the label wrap over several lines.
        topTextJLabel.setText("<html>" + ApplicationMessages.getFormattedString("AssignVolumesToServerCluster_Dialog.chooseVolumesAndSnapshotsToAssign",
              new Object[]{serverCluster.getVolumeListName().toString()}) + "</html>");
        
        // allow close (OK) even if we have errors
        close_even_on_error = true;
        
        // Three capability flags go to the panel: FC-capable connection type, fibre channel
        // possible and IET enabled.
        FCCapable = AuthGroupPopupMenu.isFCCapableConnectionType(sysIdDataModel.getSystemID());
        boolean hasFCPossible = sysIdDataModel.canDoFibreChannel();
        boolean hasIETPossible = sysIdDataModel.isIETEnabled();
        
        // The panel fills its table in its constructor, so hasVolumeClusterWithoutVIP already
        // holds its final value on the next lines.
        abvtsc_panel = new AssignBootVolumeToServerCluster_Panel(  serverCluster,
        sysIdDataModel,
        b_ok ,
        jButtonHelp,
        FCCapable ,
        hasFCPossible,
        hasIETPossible );
       

      // only add this message if we do have load balancing enabled and this cluster doesnt support
      // it (i.e., no VIP)
      ArrayList auths1 = 
         serverCluster.getListOfUsers(sysIdDataModel.getGlobal());
      // Defaults to true when the cluster has no users, so the note can still appear for an empty
      // cluster; otherwise only the first user's load-balancing setting is consulted.
      boolean lb = true;
      if (auths1.size() > 0)
      {
          lb = ((Client_Auth)auths1.get(0)).isLoadBalancingEnabled();
      }
      // lb means that load balancing is enabled
      // abvtsc.hasVolumeClusterWithoutVIP() means this cluster does not support load balancing (i.e, no VIP)
      if (lb && abvtsc_panel.hasVolumeClusterWithoutVIP())
      {
         String nameString = serverCluster.getVolumeListName().toString();
         String header = ApplicationMessages.getString("AssignVolumesToServerCluster_Dialog.noteHeader");
         String body = ApplicationMessages.getFormattedString("AssignVolumesToServerCluster_Dialog.noteMessage", new Object[]{nameString});
         String msg = ApplicationMessages.getFormattedString("AssignVolumesToServerCluster_Dialog.noteFormat", new Object[]{"<B>" + header + "</B>", body});
         // Breaks the note into lines of at most 90 characters using HTML hard breaks, so the
         // label stays narrow.
         msg = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(msg,90,false,GUI_ErrorDialog.HardBreakType.Html);
         JLabel jLabel1 = new JLabel(msg);
         jLabel1.setIcon(IconNames.getIconNames().imgInfoIcon);
         jLabel1.setVerticalTextPosition(SwingConstants.TOP);
         // Placed at grid row 1 of the upper panel, below the row-0 content, anchored west with no
         // stretching.
         upperPanel.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0,0,
               GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      }
      // The table panel is added whether or not the note was shown.
      addCenterComponent(abvtsc_panel);
      
        // Positioned only after every component is in place, so the final layout is used.
        setPosition();
    } // init
    
    
    // ---------------------------- b_ok_actionPerformed ------------------------------
    protected void b_ok_actionPerformed(ActionEvent e)
    {
      
        // Any cell still being edited is committed first, so validation and the later reads see
        // the values the user typed.
        abvtsc_panel.stopTableEditing();
               
    
        // When validation fails, no operation is built and the base OK handler is not called.
        if (abvtsc_panel.validateSelectBootValues())
            executeOperationsFC();
    }
   

    // ----------------------------------------------------------------------------
    private void executeOperationsFC()
   {
       // Collects one setUser3 operation per changed server; they are later merged into one
       // composed action.
       ArrayList operations = new ArrayList();
       
       // The panel returns removal entries followed by addition entries; the two loops below still
       // split them by isBoot.
       ArrayList volumeRemovalsAndShouldBeAdded =
           abvtsc_panel.getBootVolumesRemovalsAndShouldBeAddedFC();
      

       //
       // First remove the boot volumes, then set the new ones
       //
        try
        {
           // First pass: entries with isBoot false clear the current boot volume. Running all
           // clears before any set keeps removals ahead of additions in the composed operation.
           for (int i = 0; i < volumeRemovalsAndShouldBeAdded.size(); i++)
           {
              Client_Auth clientAuth = null;
              //First Remove
              if( ! (((permissionsForVolume) volumeRemovalsAndShouldBeAdded.get(i)).isBoot()) )
             {
                 ArrayList allWwns = new ArrayList();
                 Id bootId = ((permissionsForVolume) volumeRemovalsAndShouldBeAdded.get(i)).getBootId();
                 // The auth is re-read from the global data on each pass rather than carried over
                 // from the panel.
                 clientAuth = ((systemIdDataModel)dialogDone).getGlobal().getClientAuth(bootId);

                 // Every assigned nexus adds its WWNN and then its WWPN. For example, two nexuses
                 // A and B give the list nnA, pnA, nnB, pnB.
                 TransportNexus nexuses[] = clientAuth.getAssignedNexus().toArray(new TransportNexus[0]);
                String wwpn;

                for (int s = 0; s < nexuses.length; s++)
                {
                   wwpn = nexuses[s].getWWPN();
                   allWwns.add(nexuses[s].getWWNN());
                   allWwns.add(wwpn);
                }
                // Rebuilds the auth from its current fields unchanged, except that new Id(0L) is
                // passed in the slot where the second pass passes the chosen volume stack id.
                operations.add(Operation.setUser3(false,
                                          clientAuth.getId(),
                                          clientAuth.getDescription(),
                                          clientAuth.getVolumeListId(),
                                          clientAuth.is_iSCSI_Enabled(),
                                          clientAuth.getClient_IQNName(),
                                          clientAuth.is_chap_required(),
                                          clientAuth.getClient_CHAPName(),
                                          clientAuth.getClient_Target_Secret(),
                                          clientAuth.getClient_Initiator_Secret(),
                                          clientAuth.isFibreChannelEnabled(),
                                          allWwns,
                                          new DbString(clientAuth.getIpAddress()),
                                          new Id(0L),
                                          ((permissionsForVolume)volumeRemovalsAndShouldBeAdded.get(i)).getLun(),
                                          ((permissionsForVolume)volumeRemovalsAndShouldBeAdded.get(i)).getTransport_type(),
                                          ((systemIdDataModel)dialogDone),false));  // operation to remove boot

             }
           }
           //Next Add
           for (int i = 0; i < volumeRemovalsAndShouldBeAdded.size(); i++)
           {
              // Second pass: entries with isBoot true set their chosen volume stack as the boot
              // volume.
              Client_Auth clientAuth = null;
             if( ((permissionsForVolume) volumeRemovalsAndShouldBeAdded.get(i)).isBoot() )
             {
                 ArrayList allWwns = new ArrayList();
                 Id bootId = ((permissionsForVolume) volumeRemovalsAndShouldBeAdded.get(i)).getBootId();
                 clientAuth = ((systemIdDataModel)dialogDone).getGlobal().getClientAuth(bootId);

                 TransportNexus nexuses[] = clientAuth.getAssignedNexus().toArray(new TransportNexus[0]);
                String wwpn;

                for (int s = 0; s < nexuses.length; s++)
                {
                   wwpn = nexuses[s].getWWPN();
                   allWwns.add(nexuses[s].getWWNN());
                   allWwns.add(wwpn);
                }
                // Same argument list as the removal call, but with the entry's volume stack id.
                operations.add(Operation.setUser3(false,
                                          clientAuth.getId(),
                                          clientAuth.getDescription(),
                                          clientAuth.getVolumeListId(),
                                          clientAuth.is_iSCSI_Enabled(),
                                          clientAuth.getClient_IQNName(),
                                          clientAuth.is_chap_required(),
                                          clientAuth.getClient_CHAPName(),
                                          clientAuth.getClient_Target_Secret(),
                                          clientAuth.getClient_Initiator_Secret(),
                                          clientAuth.isFibreChannelEnabled(),
                                          allWwns,
                                          new DbString(clientAuth.getIpAddress()),
                                          ((permissionsForVolume)volumeRemovalsAndShouldBeAdded.get(i)).getvolStackId(),
                                          ((permissionsForVolume)volumeRemovalsAndShouldBeAdded.get(i)).getLun(),
                                          ((permissionsForVolume)volumeRemovalsAndShouldBeAdded.get(i)).getTransport_type(),
                                          ((systemIdDataModel)dialogDone),false));  // operation to set boot

             }
           }
           
        }
        catch (Exception ex)
        {
            // Any exception while building the list abandons the whole batch, so nothing is
            // composed or queued.
            error( ApplicationMessages.getString("AssignVolumesToServer_Dialog.addVolumesFailedError"));
            bailBecauseCommunicationFailed(ex);
            return;
        }
        
      

        //
        // Combine the operations...
        //
        try
        {
           // With no changed rows nothing is queued, but the base OK handler below still runs.
           if (operations.size() > 0)
               addActionToDo(Operation.composeOperations(operations,
                                   ApplicationMessages.getString("AssignVolumesToServer_Dialog.modifyServerOperation"),
                                   ((systemIdDataModel)dialogDone),false));
        }

        catch (Exception e)
        {
            // A failure while composing also abandons the batch before the base OK handler runs.
            error( ApplicationMessages.getString("AssignVolumesToServer_Dialog.composeOperationsFailedError"));
            bailBecauseCommunicationFailed(e);
            return;
        }

        // do the work for the operation
        super.b_ok_actionPerformed(null);

        //
        // if we are good, then select the entity in the tree's view
        //
        if (!anyFaliures())
        {
            // After a successful run the cluster's node is selected in the tree view; if the tree
            // has no such node, the selection is left as it was.
            Id clusterId = serverCluster.getId();
            TreeViewPanel treeViewPanel = MasterComponent.getMasterComponent().getTreeView();
            ServerClusterTreeNode t = treeViewPanel.getServerClusterNode(((systemIdDataModel)dialogDone).getGlobal().getSystemId(), clusterId);
            if (t != null)
            {
                treeViewPanel.selectTreeNode(t);
            }
        }
    }
    
   
}
