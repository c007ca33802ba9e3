/*
 * Builds the right-click task menu for one or more selected volumes. create clears the menu and
 * makes every item. It then adds only the items that fit the selection: snapshot, remote copy,
 * clone, server assignment, edit, details and failover/failback appear only for a single volume.
 * Delete and help appear for any non-empty selection, and unassign appears when a server is given.
 * Each listener calls the shared dataBaseActions singleton or opens a dialog or wizard, using the
 * first selection's system ID and volume ID captured when the menu was built. Failover is active
 * only when volumeHasRemoteSnapshots finds remote copies below the volume, and its wizard opens
 * only after a chain of preconditions passes.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.RCPair;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.dialog.AssignServersToVolume_Dialog;
import com.selrenor.scc.lhn_wizard.disaster_recovery.DRFailoverFailbackWizard;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_dialogs.DeleteVolumesConfirm_Dialog;
import com.selrenor.scc.scc_dialogs.VolumeDetailsDialog;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

//**************************************
public class VolumeMenu extends BaseMenu
{
  private static final long serialVersionUID = 3930852800660975169L;

  //**************************************
  public VolumeMenu()
  { this(null, false);}

  //**************************************
  public VolumeMenu(final JTable p_inTable, final boolean varlocalVolume_flag)
  { super(ApplicationMessages.getString("VolumeMenu.volumeTasks"), p_inTable, varlocalVolume_flag);}

  //**************************************
  @Override
  protected void createThis(final Component inComp, final List<Object> lstBases)
  { create(this, inComp, lstBases, (Client_Auth) null);}

  //**************************************
  public static void create(final BaseMenu varBaseMenu, final Component inComp, final List<Object> lstBases, final Client_Auth server)
  {
    final BaseMenu ourBaseMenu = varBaseMenu;
    // Starts from an empty menu so items from an earlier call are not kept alongside the new ones.
    ourBaseMenu.removeAll();

    // A null or empty selection leaves the menu empty, with no help item either.
    if ((lstBases != null) && (lstBases.size() > 0))
    {
      // Only the first entry supplies the system ID and volume ID for single-volume actions and
      // for setManagementGroupId. Entries must be unique_Id_Base, or this cast throws
      // ClassCastException.
      final unique_Id_Base ubase = (unique_Id_Base) lstBases.get(0);

      final JMenuItem newSnapshotItem           = new JMenuItem(ApplicationMessages.getString("VolumeMenu.newSnapshotMenu"));
      final JMenuItem newSnapshotItem_Sched     = new JMenuItem(ApplicationMessages.getString("VolumeMenu.newSnapshotScheduleMenu"));

      final JMenuItem newRemoteSnapshotItem     = new JMenuItem(ApplicationMessages.getString("VolumeMenu.newRemoteCopyMenu"));
      final JMenuItem newRemoteSnapshotItem_Sched = new JMenuItem(ApplicationMessages.getString("VolumeMenu.newRemoteCopyScheduleMenu"));

      // The clone label is formatted with the shared SmartClone string as its argument.
      final JMenuItem newSmartCloneItem          = new JMenuItem(ApplicationMessages.getFormattedString("VolumeMenu.newCloneVolumesMenu", new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone}));

      final JMenuItem assoicatedServerItem      = new JMenuItem(ApplicationMessages.getString("VolumeMenu.associateServerMenu"));

      final JMenuItem assoiciateServerItem_M      = new JMenuItem(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[] {AssignServersToVolume_Dialog.titleText}));
      final JMenuItem unassignVolumesItem         = new JMenuItem(ApplicationMessages.getString("VolumeMenu.unassignVolumesMenu"));

      final JMenuItem editVolumelItem             = new JMenuItem(ApplicationMessages.getString("VolumeMenu.editVolumeMenu"));
      final JMenuItem deleteVolumelItem           = new JMenuItem(ApplicationMessages.getString("VolumeMenu.deleteVolumesMenu"));
      final JMenuItem volumeDetialsItem           = new JMenuItem(ApplicationMessages.getString("VolumeMenu.volumeDetailsMenu"));


      final JMenuItem failoverFailbackItem = new JMenuItem(ApplicationMessages.getString("VolumeMenu.foFbMenu"));
      final JMenuItem helpItem = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

      // The action items passed to setDisabledMenuItems at the end. The details and help items are
      // not in this list.
      final List<JMenuItem> itemList = new ArrayList<JMenuItem>();
      itemList.add(newSnapshotItem);
      itemList.add(newSnapshotItem_Sched);
      itemList.add(newRemoteSnapshotItem);
      itemList.add(newRemoteSnapshotItem_Sched);
      itemList.add(newSmartCloneItem);
      itemList.add(assoicatedServerItem);
      itemList.add(assoiciateServerItem_M);
      itemList.add(unassignVolumesItem);
      itemList.add(editVolumelItem);
      itemList.add(deleteVolumelItem);
      itemList.add(failoverFailbackItem);

      // Can be null when the system ID has no loaded model, in which case the server assignment
      // items are left out below.
      final systemIdDataModel tempSysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

      if ((lstBases.size() == 1))
      {
        ourBaseMenu.add(newSnapshotItem);
          newSnapshotItem.addActionListener(new ActionListener() {public void actionPerformed(final ActionEvent e)
          {
            dataBaseActions.getdataBaseActions().createSnapshot(ubase.systemID, ubase.getIdString(), new StringBuffer(), inComp, true);
          }});


        ourBaseMenu.add(newSnapshotItem_Sched);
        newSnapshotItem_Sched.addActionListener(new ActionListener() {public void actionPerformed(final ActionEvent e)
          {
            dataBaseActions.getdataBaseActions().createSnapSchedual(ubase.getIdString(), ubase.systemID, inComp);
          }});
      }

      if (lstBases.size() == 1)
      {
        ourBaseMenu.add(newRemoteSnapshotItem);
        newRemoteSnapshotItem.addActionListener(new ActionListener() {public void actionPerformed(final ActionEvent e)
          {
            // Resolves the snapshot ID for this volume through MasterComponent first, then passes
            // both that ID and the volume ID to the one-off remote copy.
            dataBaseActions.getdataBaseActions().remoteCopyOneOff(MasterComponent.getSnapshotIdForRemoteVolume(ubase.getIdString(), ubase.systemID), ubase.systemID, ubase.getIdString(), inComp);
          }});

        ourBaseMenu.add(newRemoteSnapshotItem_Sched);
        newRemoteSnapshotItem_Sched.addActionListener(new ActionListener() {public void actionPerformed(final ActionEvent e)
          {
            dataBaseActions.getdataBaseActions().NewRemoteCopySchedual(ubase.systemID, inComp, ubase.getIdString());
          }});
      }

      if (lstBases.size() == 1)
      {
        ourBaseMenu.addSeparator();
        ourBaseMenu.add(newSmartCloneItem);

        newSmartCloneItem.addActionListener(new ActionListener() {public void actionPerformed(final ActionEvent e)
        {
          dataBaseActions.getdataBaseActions().newSmartClone(null, ubase.systemID, ubase.getIdString(), inComp);
        }});
        ourBaseMenu.addSeparator();
      }

      // Server assignment needs a loaded model with global data and exactly one volume. Groups
      // passing canDo61Stuff get the assign dialog, and the others get the older association
      // action.
      if ((tempSysIdModel != null) && (lstBases.size() == 1))
      {
        if (tempSysIdModel.getGlobal() != null)
        {
          if (tempSysIdModel.getGlobal().canDo61Stuff())
          {
            ourBaseMenu.add(assoiciateServerItem_M);
            assoiciateServerItem_M.addActionListener(new ActionListener() {public void actionPerformed(final ActionEvent e)
            {
              // on fibre channel, refuse when this volume is already a server's boot volume
              boolean hasVolumeAssigned = false;
              String serverName = "";
              if(tempSysIdModel.canDoFibreChannel())
              {
                // Skips servers whose boot volume ID is null or none, and stops at the first
                // server booting from this volume. The name put in the message comes from the boot
                // volume's name, not from the server.
                final Client_Auth[] servers = tempSysIdModel.getGlobal().getClientAuth();
                for(Client_Auth server : servers)
                {
                  if(server.getBootVolumeId() != null && !server.getBootVolumeId().isNone())
                  {
                    final Volume bootVolume = tempSysIdModel.getGlobal().getVolume(server.getBootVolumeId());
                    assert bootVolume != null;
                    if(ubase.getId().equals(bootVolume.getId()))
                    {
                      hasVolumeAssigned = true;
                      serverName = bootVolume.getNameIdName().toString();
                      break;
                    }
                  }
                }
                if(hasVolumeAssigned)
                {
                  final GUI_ErrorDialog dialog = new GUI_ErrorDialog();
                  final String text = ApplicationMessages.getFormattedHtmlStringWithoutTags("VolumeMenu.assignServersToBootVolumeError", new Object[] {serverName});
                  dialog.ShowErrorDlg(MasterComponent.getMasterComponent(), text, JOptionPane.INFORMATION_MESSAGE);
                  return;
                }
              }
              // Opens in auto-commit mode for an existing volume, with the ID rebuilt from its
              // string form.
              AssignServersToVolume_Dialog.Create(inComp, tempSysIdModel, new Id(ubase.getIdString()), AssignServersToVolume_Dialog.Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT, null);
            }});

            // When a server is given, the unassign label tells whether this volume is that
            // server's boot volume, matching the branch the unassign listener takes.
            if (server != null)
            {
              if(server.getBootVolumeId().equals(ubase.getId()))
              { unassignVolumesItem.setText(ApplicationMessages.getString("VolumeMenu.unassignBootVolume"));}
              else
              { unassignVolumesItem.setText(ApplicationMessages.getString("VolumeMenu.unassignVolume"));}

              ourBaseMenu.add(unassignVolumesItem);
            }
          }
          else
          {
            ourBaseMenu.add(assoicatedServerItem);
            assoicatedServerItem.addActionListener(new ActionListener() {public void actionPerformed(final ActionEvent e)
            { dataBaseActions.getdataBaseActions().createAssociationForClient(ubase.getIdString(), ubase.systemID, inComp);}});
          }
        }
      }

      if (lstBases.size() == 1)
      {
        ourBaseMenu.add(editVolumelItem);
        editVolumelItem.addActionListener(new ActionListener() {public void actionPerformed(final ActionEvent e)
        { dataBaseActions.getdataBaseActions().editVolume(ubase.systemID, ubase.getIdString(), inComp);}});

        // One volume gets the singular delete label; several keep the plural label set at
        // construction.
        deleteVolumelItem.setText(ApplicationMessages.getString("VolumeMenu.deleteVolume"));
      }

      ourBaseMenu.add(deleteVolumelItem);
      deleteVolumelItem.addActionListener(new ActionListener()
      {public void actionPerformed(final ActionEvent e)
        {

          // One volume goes straight to deleteVolume. Several go through the confirm dialog, after
          // which the model is asked to deliver server info later.
          if (lstBases.size() == 1)
          { dataBaseActions.getdataBaseActions().deleteVolume(((unique_Id_Base) lstBases.get(0)).systemID, ((unique_Id_Base) lstBases.get(0)).getIdString(),  inComp);}
          else
          {
            DeleteVolumesConfirm_Dialog.createDeleteVolumesConfirm_Dialog(inComp, BaseMenu.getListAsUniqueIdBase(lstBases));
            if (tempSysIdModel != null)
            { tempSysIdModel.deliverServerInfoLater();}
          }
      }});

      // For several volumes, unassign is added only with a server and a loaded group passing
      // canDo61Stuff; for one volume it was handled in the block above.
      if ((server != null) && (lstBases.size() > 1) && (tempSysIdModel != null) && (tempSysIdModel.getGlobal() != null) && tempSysIdModel.getGlobal().canDo61Stuff())
      {
        ourBaseMenu.addSeparator();
        ourBaseMenu.add(unassignVolumesItem);
      }

      // Attached even when the item was not added to the menu. For each selected volume, the
      // server's boot volume is removed from the server, and any other volume is removed from the
      // server's volume list.
      unassignVolumesItem.addActionListener(new ActionListener() {public void actionPerformed(final ActionEvent e)
      {
        // The double cast through List<?> reads the Object list as unique_Id_Base entries without
        // copying it.
        for (final unique_Id_Base base:(List<unique_Id_Base>) (List<?>) lstBases)
        {
          if(server.getBootVolumeId().equals(base.getId()))
          {
            dataBaseActions.getdataBaseActions().removeBootVolumeFromServer(base.systemID, server, base.getIdString(), MasterComponent.getMasterComponent());
          }
          else
          {
            dataBaseActions.getdataBaseActions().removeVolumeFromVolumeList(base.systemID, server.getVolumeListId(), base.getIdString(), MasterComponent.getMasterComponent());
          }
        }
      }});

      if (lstBases.size() == 1)
      {
        ourBaseMenu.add(volumeDetialsItem);
        volumeDetialsItem.addActionListener(new ActionListener(){public void actionPerformed(final ActionEvent e)
        { VolumeDetailsDialog.create(inComp, ApplicationMessages.getString("VolumeMenu.volumeDetails"), ubase.systemID, ubase.getIdString());}});

        ourBaseMenu.addSeparator();
        ourBaseMenu.add(failoverFailbackItem);

        // The item is always shown for one volume but only gets a listener when remote copies
        // exist; otherwise it is disabled.
        if (volumeHasRemoteSnapshots(ubase))
        {
          failoverFailbackItem.addActionListener(new ActionListener()
          {public void actionPerformed(final ActionEvent e)
          {
            // Shows the first failed precondition as a warning; only a null result opens the
            // wizard.
            final String failureReason = getPreconditionFailure();
            if (failureReason != null)
            {
              final GUI_ErrorDialog dialog = new GUI_ErrorDialog();
              dialog.ShowErrorDlg(MasterComponent.getMasterComponent(), failureReason, JOptionPane.WARNING_MESSAGE);
            }
            else
            { new DRFailoverFailbackWizard(ubase.getIdString(), ubase.systemID).show_wizard(inComp);}
        }

        // Checks, in order, for any unpaused schedule, any connected iSCSI session, any
        // fibre-channel connection, then any remote copy under 100 percent, and returns the first
        // matching message. For example, with schedules paused and no connections, a remote
        // snapshot at 80 percent returns the complete-remote-copy message. Null means every check
        // passed.
        private String getPreconditionFailure()
        {
          assert((tempSysIdModel != null) && (tempSysIdModel.getGlobal() != null));
          final Id volumeId = new Id(ubase.getIdString());
          final Volume tempVB = tempSysIdModel.getGlobal().getVolume(volumeId);
          assert(tempVB instanceof VolumeStack);
          final VolumeStack tempVS = (VolumeStack) tempVB;

          for (final Schedule schedule: tempVB.getSchedules(tempSysIdModel.getGlobal()))
          { if (!schedule.pause) {return ApplicationMessages.getString("VolumeMenu.failoverPreconditionPauseSchedules");} }

          final iSCSIConnection [] isis = tempVS.getIscsiConnections();
          for (int i = 0; i < isis.length; i++)
          { if (isis[i].isConnected()) { return ApplicationMessages.getString("VolumeMenu.failoverPreconditionDisconnectISCSISessions");} }

          if(tempVS.getFibreChannelConnections(tempSysIdModel.getGlobal()).size() > 0)
            return ApplicationMessages.getString("VolumeMenu.failoverPreconditionUnassignFCActrivePaths");

          for (final Id snapId:Volume.getSnapshotIds(ubase.getIdString(), ubase.systemID))
          {
            final Volume tempSV = tempSysIdModel.getGlobal().getVolume(snapId);
            assert(tempSV instanceof VolumeStack);
            final ArrayList<RCPair> remoteCopies = ((VolumeStack)tempSV).getListOfSnapshotsThatAreCopies(tempSysIdModel.getGlobal());
            for (int i = 0; i < remoteCopies.size(); i++)
            {
              // Remote copies whose management group is not loaded are skipped rather than counted
              // as incomplete.
              final systemIdDataModel remoteModel = HydraDataModel.getOurDataModel().getSystemIdModel(remoteCopies.get(i).getMgName());
              if ((remoteModel != null) && (remoteModel.getGlobal() != null))
              {
                final Volume remoteSnap = remoteModel.getGlobal().getVolume(new Name(remoteCopies.get(i).getSnapName()));
                assert(remoteSnap instanceof VolumeStack);
                if (((VolumeStack)remoteSnap).getPercentDone_RC() < 100)
                { return ApplicationMessages.getString("VolumeMenu.failoverPreconditionCompleteRemoteCopy");}
              }
            }
          }

          return null;
         }
        });
      }
      else
      { failoverFailbackItem.setEnabled(false);}
    }

      // Help is added for every non-empty selection, single or multiple.
      ourBaseMenu.addSeparator();
      ourBaseMenu.add(helpItem);
      helpItem.addActionListener(new ActionListener(){ public void actionPerformed(final ActionEvent e)
        { ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().VolumeOverview, inComp);}});

      // Records the first entry's system ID on the menu, then passes the action item list to
      // setDisabledMenuItems.
      ourBaseMenu.setManagementGroupId(ubase.systemID);
      ourBaseMenu.setDisabledMenuItems(itemList);
    }
  }
  /**
   * True when any stack below the volume has snapshots copied remotely or is itself a remote copy.
   * The stacks are found by following getNextChildStack from the volume to the end of the chain,
   * and the volume's own stack is not tested. Returns false for missing IDs, an unloaded group, a
   * group failing canDo42Stuff, or a volume that is not a VolumeStack.
   */
  private static boolean volumeHasRemoteSnapshots(final unique_Id_Base ubase)
  {
    if ((ubase == null) || (ubase.getIdString() == null) || (ubase.systemID == null))
    { return false;}

    final systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
    if ((model == null) || (model.getGlobal() == null))
    { return false;}

    if (!model.getGlobal().canDo42Stuff()) {return false;}

    final Volume vp = model.getGlobal().getVolume(new Id(ubase.getIdString()));
    if ((vp == null) || !(vp instanceof VolumeStack))
    { return false;}

    // Collects the whole child chain first, so that the remote-copy list test runs over every
    // stack before any isRemoteCopy_RC test.
    final ArrayList<VolumeStack> volStackList = new ArrayList<VolumeStack>();
    VolumeStack nextVs = vp.getNextChildStack(model.getGlobal());

    while (nextVs != null)
    {
      volStackList.add(nextVs);
      nextVs = nextVs.getNextChildStack(model.getGlobal());
    }

    for( int i = 0; i < volStackList.size(); i++)
    {
      final ArrayList<RCPair> remoteCopies = volStackList.get(i).getListOfSnapshotsThatAreCopies(model.getGlobal());
      if ((remoteCopies != null) && (remoteCopies.size() > 0))
      { return true;}
    }

    for( int i = 0; i < volStackList.size(); i++)
    { if (volStackList.get(i).isRemoteCopy_RC(model.getGlobal())) {return true;}}

    return false;
  }
}
