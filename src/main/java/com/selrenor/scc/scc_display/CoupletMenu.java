/*
 * Builds the right-click menu for a single storage node that may belong to a couplet. It fills
 * whichever BaseMenu it is given, using the shared HydraDataModel as it stands when the menu is
 * built. create clears the menu and shows only a Help entry unless exactly one unique_Id_Base is
 * selected. Otherwise it builds either a short remove-from-group and remove-from-cluster menu for
 * a node with no couplet, or the full couplet menu. Labels and enabled states are fixed at build
 * time, while the listeners read the copied ubase identifiers and in places query the data model
 * again when clicked. The couplet path ends by recording the management group id and the list of
 * group, cluster and couplet items on the menu.
 */
package com.selrenor.scc.scc_display;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPad;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_dialogs.AddFomToManagementGroupDialog;
import com.selrenor.scc.scc_dialogs.AddSystemsToClusterDialog;
import com.selrenor.scc.scc_dialogs.ConfigureCoupletDialog;
import com.selrenor.scc.scc_dialogs.EditCoupletNameDialog;
import com.selrenor.scc.scc_dialogs.EditNsmList_dialog;
import com.selrenor.scc.scc_dialogs.RemoveSystemsFromClusterDialog;
import com.selrenor.scc.scc_dialogs.SetCoupletMaintenanceMode_Dialog;
import com.selrenor.scc.scc_dialogs.nsmJoinSystem_dialog;
import com.selrenor.scc.scc_dialogs.nsmMultipleJoinSystem_dialog;
import com.selrenor.scc.scc_dialogs.nsmMultipleLeaveSystem_dialog;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class CoupletMenu extends BaseMenu
{
    private static final long serialVersionUID = 978111736091794364L;

    /**
     * Localized title shared by every instance; it is looked up once, when the class is
     * initialized.
     */
    private static final String defaultTitle = ApplicationMessages.getString("CoupletMenu.defaultTitle");

    /**
     * The menu has no entries until create fills it.
     */
    public CoupletMenu()
    {
        super(defaultTitle, null, false);
    }

    /** {@inheritDoc} */
    @Override
    protected void createThis(Component component, List<Object> selectedItems)
    {
        // Delegates to the static builder with this menu as the target, so this instance and
        // outside callers build entries the same way.
        create(this, component, selectedItems);
    }

    /**
     * Rebuilds the menu for the selection from scratch: every call starts with removeAll, so
     * repeated calls do not stack entries. The listeners capture inComp as the parent for help and
     * dialogs, and ubase for the node's identifiers.
     */
    public static void create(BaseMenu menu, final Component inComp, List<Object> selectedItems)
    {

        menu.removeAll();

        // A null or empty list, a multi-selection, or any item that is not a unique_Id_Base gets a
        // menu with just the management group help topic.
        if (selectedItems == null || selectedItems.size() != 1 || !(selectedItems.get(0) instanceof unique_Id_Base))
        {
            JMenuItem helpItem = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
            menu.add(helpItem);
            helpItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("MgtGroupOverview", inComp);
                }
            });
            return;
        }

        // Copies the identifiers into a new object instead of keeping the selected one. The
        // listeners capture this copy, and the couplet path may later overwrite its systemID
        // without touching the selected item.
        final unique_Id_Base ubase = new unique_Id_Base(null, null, null);
        {
            unique_Id_Base source = (unique_Id_Base) selectedItems.get(0);
            ubase.systemID = source.systemID;
            ubase.serialNum = source.serialNum;
            ubase.setId(source.getIdString());
        }

        // first check if the NSM isn't part of a couplet
        Couplet couplet = null;
        // A serial number unknown to the data model yields no device, and that case is handled the
        // same as a node outside any couplet.
        CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if (null != device)
            couplet = device.getCouplet();
        if (couplet == null)
        {
            // not part of couplet just add menu for non couplet
            JMenuItem removeFromGroupItem = new JMenuItem(ApplicationMessages.getString("NsmMenu.removeFromGroupMenuText"));
            JMenuItem removeFromCluster = new JMenuItem(ApplicationMessages.getString("NsmMenu.removeFromClusterMenuText"));
            JMenuItem helpItem = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

            menu.add(removeFromGroupItem);
            removeFromGroupItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    EditNsmList_dialog dialog = EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(), false,
                            ubase.systemID, ubase.serialNum, 21);
                    if (dialog.selectedDevList.size() > 0)
                    {

                        ArrayList<String> nsmPortList = new ArrayList<String>();
                        ArrayList<String> rasaddrList = new ArrayList<String>();

                        // The leave dialog takes parallel lists with one port entry and one
                        // address entry per selected node. Here each port is the node's system id
                        // and each address is empty, so two picked nodes give ports [id, id] and
                        // addresses ["", ""].
                        for (int i = 0; i < dialog.selectedDevList.size(); i++)
                        {
                            nsmPortList.add(ubase.systemID);
                            rasaddrList.add("");
                        }

                        nsmMultipleLeaveSystem_dialog.Create(MasterComponent.getMasterComponent(), dialog.selectedDevList, nsmPortList,
                                rasaddrList);
                    }
                }
            });
            // The cluster entry appears only when the data model finds a cluster holding the
            // device. Its listener is attached only when the system model and its global data
            // exist; otherwise the entry is shown with no action.
            Cluster oCluster = HydraDataModel.getOurDataModel().getContainerClusterForDevice(ubase.serialNum);
            if (null != oCluster)
            {
                menu.add(removeFromCluster);
                final systemIdDataModel system = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
                if (null != system && null != system.getGlobal())
                {
                    // Copied into a final local so the anonymous listener can capture it.
                    final Cluster cluster = oCluster;
                    removeFromCluster.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            // The dialog is parented to the window that holds the master
                            // component, and the cast requires that window to be a Frame.
                            Frame frame = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                            RemoveSystemsFromClusterDialog removeSystemsFromClusterDialog = new RemoveSystemsFromClusterDialog(frame, system,
                                    cluster);
                            String[] nsmArg =
                            { ubase.serialNum };
                            // Preselects only this node in the removal dialog before setPosition
                            // is called.
                            removeSystemsFromClusterDialog.setSelectedNsms(nsmArg);
                            removeSystemsFromClusterDialog.setPosition();
                            return;
                        }
                    });
                }
            }
            menu.addSeparator();
            menu.add(helpItem);
            helpItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("MgtGroupOverview", inComp);
                }
            });

            // Returns before any couplet entries are added, and without setting the management
            // group id or the disabled-item list on the menu.
            return;
        }
        // part of a couplet: use the device's management group as the system id
        CNUSDevice otherDevice = couplet.getOtherDevice(device);
        // This must run before the identifier check below and before any listener fires, because
        // every listener reads ubase.systemID when clicked. Outside a management group the
        // selected item's system id is kept.
        if (device.isInManagementGroup())
            ubase.systemID = device.getDBManagerId();

        // make sure we have fine data to work with
        if (ubase.systemID == null || ubase.serialNum == null || ubase.getIdString() == null)
        {
            // With any identifier missing, the menu is left empty: removeAll has run and nothing
            // has been added on this path.
            return;
        }

        final JMenuItem joinSystem = new JMenuItem(ApplicationMessages.getString("NsmMenu.addToNewGroupMenuText"));

        final JMenuItem joinSystemExistingSystem = new JMenuItem(ApplicationMessages.getString("NsmMenu.addToExistingGroupMenuText"));

        final JMenuItem removeMenuItem = new JMenuItem(ApplicationMessages.getString("NsmMenu.removeFromGroupMenuText"));

        final JMenuItem removeFromCluter = new JMenuItem(ApplicationMessages.getString("NsmMenu.removeFromClusterMenuText"));

        final JMenuItem loginItem = new JMenuItem(ApplicationMessages.getString("NsmMenu.logInMenuText"));

        final JMenuItem editCoupletNameItem = new JMenuItem(ApplicationMessages.getString("CoupletMenu.editCoupletName"));

        final JMenuItem setCoupletMaintenanceModeItem = new JMenuItem(ApplicationMessages.getString("CoupletMenu.setMaintenanceMode"));

        final JMenuItem configureCoupletItem = new JMenuItem(ApplicationMessages.getString("CoupletMenu.configureCouplet"));

        final JMenuItem helpItem_notInMg = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

        final JMenuItem helpItem = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

        List<Object> tempList = new ArrayList<Object>();

        tempList.add(joinSystem);
        tempList.add(joinSystemExistingSystem);
        tempList.add(removeMenuItem);
        tempList.add(removeFromCluter);
        tempList.add(editCoupletNameItem);
        tempList.add(setCoupletMaintenanceModeItem);
        tempList.add(configureCoupletItem);

        // The seven group, cluster and couplet actions are gathered here, and the create-cluster
        // and add-to-cluster items are appended later. The whole list goes to setDisabledMenuItems
        // at the end; the login and help items are not in it.
        final List<Object> disableList = tempList;

        // Membership here comes from the data model by serial number, separately from the device's
        // own isInManagementGroup check above. Members get the remove entry; non-members get the
        // two join entries.
        if (HydraDataModel.getOurDataModel().isInManagementGroup(ubase.serialNum))
        {
            menu.add(removeMenuItem);
            removeMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    EditNsmList_dialog dialog = EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(), false,
                            ubase.systemID, ubase.serialNum, 21);
                    if (dialog.selectedDevList.size() > 0)
                    {

                        ArrayList<String> nsmPortList = new ArrayList<String>();
                        ArrayList<String> rasaddrList = new ArrayList<String>();

                        // Same parallel lists as in the non-couplet path, except that each port
                        // entry is empty rather than the system id.
                        for (int i = 0; i < dialog.selectedDevList.size(); i++)
                        {
                            nsmPortList.add("");
                            rasaddrList.add("");
                        }

                        nsmMultipleLeaveSystem_dialog.Create(MasterComponent.getMasterComponent(), dialog.selectedDevList, nsmPortList,
                                rasaddrList);
                    }
                }
            });
        }
        else
        {
            // not part of a mg
            if (HydraDataModel.getOurDataModel().getSystemIdList().size() <= 0)
                joinSystemExistingSystem.setEnabled(false);
            CNUSDevice nusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
            if (nusDevice.isInCouplet())
            {
                Couplet couplet2 = nusDevice.getCouplet();
                // A couplet that is not healthy and up disables both join entries. When it also
                // has no peer, both labels switch to the couplet repair texts.
                if (couplet2.isHealthyUp() == false)
                {
                    joinSystemExistingSystem.setEnabled(false);
                    joinSystem.setEnabled(false);
                    // no peer: show the couplet repair texts
                    CNUSDevice other = couplet2.getOtherDevice(nusDevice);
                    if (null == other)
                    {
                        joinSystemExistingSystem.setText(ApplicationMessages.getString("NsmMenu.addToExistingGroupMenuCoupletRepairText"));
                        joinSystem.setText(ApplicationMessages.getString("NsmMenu.addToNewGroupMenuCoupletRepairText"));
                    }
                }
            }
            // The existing-group entry is placed above the new-group entry.
            menu.add(joinSystemExistingSystem);
            menu.add(joinSystem);

            joinSystem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    String sn = ubase.serialNum;
                    CNUSDevice uiCNUSDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
                    // When this node reports a SAN/iQ configuration mismatch, the action ends
                    // without launching the create flow.
                    if ((null != uiCNUSDevice) && uiCNUSDevice.isSanIqConfigMismatch(MasterComponent.getMasterComponent()))
                        return;
                    LaunchPad.launchCreate(inComp, false, false, "", false ,ubase.serialNum);
                }
            });

            joinSystemExistingSystem.addActionListener(new ActionListener()
            {
                // This list lives as long as the listener, so pairs added on earlier clicks of
                // this menu item stay in it and are visited again by later passes. It holds at
                // most one pair per management group.
                List<Pair<String, String>> nsmAddedToMgs = new ArrayList<Pair<String, String>>();

                /** Update the nsmAddedToMgs list removing duplicates. */
                private void updateNsmMgList(String nsmSn, String mg)
                {
                    // These null checks run only when assertions are enabled.
                    assert nsmSn != null;
                    assert mg != null;
                    // Keeps one pair per group: the first pair for mg is dropped and the new pair
                    // appended, so the latest node wins. For example, [(A,g1)] then (B,g1) gives
                    // [(B,g1)], and then (C,g2) gives [(B,g1),(C,g2)]. Stopping at the first match
                    // is enough while that invariant holds.
                    for (Iterator<Pair<String, String>> iter = nsmAddedToMgs.iterator(); iter.hasNext();)
                    {
                        Pair<String, String> node = iter.next();
                        if (mg.equals(node.getSecond()))
                        {
                            iter.remove();
                            break;
                        }
                    }
                    Pair<String, String> entry = new Pair<String, String>(nsmSn, mg);
                    nsmAddedToMgs.add(entry);
                }

                public void actionPerformed(ActionEvent e)
                {
                    // Stop if this node has a SAN/iQ config mismatch.
                    String sn = ubase.serialNum;
                    CNUSDevice uiCNUSDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
                    if ((null != uiCNUSDevice) && uiCNUSDevice.isSanIqConfigMismatch(MasterComponent.getMasterComponent()))
                        return;
                    // Opens the node picker with an empty system id and this node's serial. The
                    // handler ends if any picked node reports a SAN/iQ mismatch, or if no node was
                    // picked.
                    EditNsmList_dialog dialog = EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(), false,
                            "", ubase.serialNum, 20);
                    {
                        // Stop if any selected node has a SAN/iQ config mismatch.
                        if (CNUSDevice.isAnySanIqConfiMismatch(MasterComponent.getMasterComponent(), dialog.selectedDevList))
                            return;
                    }

                    if((dialog.selectedDevList.size() == 0))
                    {		
                        return;
                    }

                    // The join dialog reports whether nodes were added, which group received them
                    // and which nodes they were. The FOM and license follow-ups run only when
                    // nodes were added.
                    nsmMultipleJoinSystem_dialog newDialog = nsmMultipleJoinSystem_dialog.Create(inComp, dialog.selectedDevList, false, "");
                    if (newDialog.isNsmAdded())
                    {
                        String mg = newDialog.getAddedToManagementGroup();
                        // The group name is expected to be non-empty, but this is checked only
                        // when assertions are enabled.
                        assert !StringUtils.isEmpty(mg);
                        {
                            // For every new NSM member added, update our nsmAdded list.
                            List<String> nsms = newDialog.getadddNSMs();
                            for (String nsmSn : nsms)
                            {
                                updateNsmMgList(nsmSn, mg);
                            }
                            // The FOM prompts are queued on the event thread instead of shown now,
                            // so they appear after this handler, including the license check
                            // below, has finished. The loop walks every pair in nsmAddedToMgs,
                            // including those kept from earlier clicks.
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    for (Pair<String, String> node : nsmAddedToMgs)
                                    {
                                        String sn = node.getFirst();
                                        String g = node.getSecond();
                                        systemIdDataModel thisModel = HydraDataModel.getOurDataModel().getSystemIdModel(g);
                                        // A prompt appears only for a group whose model and global
                                        // data exist and which doesMgNeedAFom reports as needing
                                        // one for that node.
                                        if ((null != thisModel && null != thisModel.getGlobal())
                                                && (AddFomToManagementGroupDialog.doesMgNeedAFom(thisModel, sn, true)))
                                        {
                                            Frame frame = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                                            AddFomToManagementGroupDialog dialog = new AddFomToManagementGroupDialog(frame, thisModel);
                                            dialog.setPosition();
                                            // Cancelling skips this group and moves on to the next
                                            // pair; a null selection likewise adds nothing.
                                            if (dialog.wasCancelled())
                                                continue;
                                            String fomNsmSN = dialog.getSelectedFom();
                                            if (fomNsmSN != null)
                                            {
                                                // The chosen node is joined to group g through the
                                                // join dialog's add action.
                                                nsmJoinSystem_dialog.jButton_add_actionPerformed(MasterComponent.getMasterComponent(), g,
                                                        fomNsmSN);
                                            }
                                        }
                                    }
                                }
                            });
                        }

                        // Check for licensing. For FOM, no prompts.
                        if (!uiCNUSDevice.isFailoverManager())
                            if (!nsmJoinSystem_dialog.checkNsmLicensesSN(uiCNUSDevice.getDBManagerId(), uiCNUSDevice.getSerialNumber()))
                                nsmJoinSystem_dialog.showLicenseHelp(MasterComponent.getMasterComponent());
                    }

                }
            });
        }

        // Cluster entries are built for members and non-members alike. A node already in a cluster
        // gets the remove entry; otherwise only group members get the create and add entries.
        final Cluster cluster = HydraDataModel.getOurDataModel().getContainerClusterForDevice(ubase.serialNum);
        if (null != cluster)
        {
            menu.add(removeFromCluter);
            final systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
            // Without a model and global data, the remove entry stays visible but disabled.
            if (null != model && null != model.getGlobal())
            {
                removeFromCluter.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        Frame frame = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                        RemoveSystemsFromClusterDialog removeSystemsFromClusterDialog = new RemoveSystemsFromClusterDialog(frame, model,
                                cluster);
                        String[] nsmArg =
                        { ubase.serialNum };
                        removeSystemsFromClusterDialog.setSelectedNsms(nsmArg);
                        removeSystemsFromClusterDialog.setPosition();
                        return;
                    }
                });
            }
            else
                removeFromCluter.setEnabled(false);
        }
        else
        {
            if (HydraDataModel.getOurDataModel().isInManagementGroup(ubase.serialNum))
            {
                JMenuItem createCluster = new JMenuItem(ApplicationMessages.getString("NsmMenu.addToNewClusterText"));
                menu.add(createCluster);
                createCluster.addActionListener(new CreateNewClusterAction(ubase.systemID));
                // Both cluster entries are appended to disableList, so they are among the items
                // passed to setDisabledMenuItems.
                disableList.add(createCluster);
                final systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
                // Creating a cluster is disabled when the group is a couplet group and this node's
                // couplet is unhealthy or failed over.
                if (null != model && null != model.getGlobal() && model.getGlobal().isCoupletMG()
                        && model.getGlobal().isCoupletUnHealthyOrFailedOver(ubase.serialNum))
                    createCluster.setEnabled(false);
                JMenuItem addToCluster = new JMenuItem(ApplicationMessages.getString("NsmMenu.addToExistingClusterText"));
                menu.add(addToCluster);
                disableList.add(addToCluster);
                // Adding to an existing cluster needs at least one cluster in the group.
                // getMgCluster returns an empty array when the model or its global data is
                // missing, which also disables the entry.
                if (getMgCluster(ubase).length > 0)
                {
                    addToCluster.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            // The model is read again at click time, so a group that has lost its
                            // global data since the menu was built opens no dialog.
                            final systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
                            if (null != model && null != model.getGlobal())
                            {
                                Frame frame = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                                AddSystemsToClusterDialog dialog = new AddSystemsToClusterDialog(frame, model, null);
                                String[] nsmArg =
                                { ubase.serialNum };
                                dialog.setSelectedNsms(nsmArg);
                                dialog.setPosition();
                            }
                            return;
                        }
                    });
                }
                else
                    addToCluster.setEnabled(false);
                // The couplet-health rule is applied after the cluster-count rule; each can only
                // disable the entry, never re-enable it.
                if (null != model && null != model.getGlobal() && model.getGlobal().isCoupletMG()
                        && model.getGlobal().isCoupletUnHealthyOrFailedOver(ubase.serialNum))
                    addToCluster.setEnabled(false);
            }
        }

        menu.addSeparator();
        menu.add(loginItem);
        // Login stays enabled while some member is logged out. It is disabled only when this node
        // is logged in and the peer is absent or also logged in. For example, this node logged in
        // with the peer logged out leaves it enabled.
        if (device.moduleIsLogedIn() && ((null == otherDevice) || otherDevice.moduleIsLogedIn()))
            loginItem.setEnabled(false);
        loginItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Passes the serial and parent component to ensureCoupletLoggedIn on the shared
                // database actions.
                dataBaseActions.getdataBaseActions().ensureCoupletLoggedIn(ubase.serialNum, inComp);
            }
        });

        menu.addSeparator();

        menu.add(editCoupletNameItem);
        // Renaming is allowed only when the couplet reports healthy and up.
        if (!couplet.isHealthyUp())
            editCoupletNameItem.setEnabled(false);
        editCoupletNameItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                EditCoupletNameDialog.create(inComp, ubase.serialNum);
            }
        });

        menu.add(setCoupletMaintenanceModeItem);
        // Maintenance mode requires group membership. The checks below may change the label or
        // disable the entry further, but never re-enable it.
        if (!HydraDataModel.getOurDataModel().isInManagementGroup(ubase.serialNum))
            setCoupletMaintenanceModeItem.setEnabled(false);
        // mNodeSN stays null unless the couplet reports a maintenance node for this group id. In
        // that case the label switches to the clear text and that node's serial is passed to the
        // dialog.
        String mNodeSN = null;
        systemIdDataModel thisModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
        if (null != thisModel && null != thisModel.getGlobal())
        {
            CNUSDevice uiCNUSDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
            if (null != uiCNUSDevice)
            {
                // device is non-null on this path, because the couplet was found through it.
                CNUSDevice dev = device;
                if ((null != dev) && (null != dev.getCouplet()))
                {
                    Couplet couplet2 = dev.getCouplet();
                    if (null != couplet2.getMaintenanceModeNode(ubase.systemID))
                    {
                        mNodeSN = couplet2.getMaintenanceModeNode(ubase.systemID).getSerialNumber();
                        setCoupletMaintenanceModeItem.setText(ApplicationMessages.getString("CoupletMenu.clearMaintenanceMode"));
                    }
                    else
                    {
                        setCoupletMaintenanceModeItem.setText(ApplicationMessages.getString("CoupletMenu.setMaintenanceMode"));
                    }
                    if (couplet2.getOtherDevice(uiCNUSDevice) == null)
                    // disable when no peer is there on MG.
                    {
                        setCoupletMaintenanceModeItem.setEnabled(false);
                    }
                }
            }
        }
        // Copied into a final local so the listener can capture the value computed above.
        final String mNodeFinalSN = mNodeSN;
        setCoupletMaintenanceModeItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                SetCoupletMaintenanceMode_Dialog.create(inComp, ubase.systemID, ubase.serialNum, mNodeFinalSN);
            }
        });

        menu.add(configureCoupletItem);
        // Configuring is allowed only when the couplet is healthy but not paired.
        if (!couplet.isHealthyNotPaired())
            configureCoupletItem.setEnabled(false);
        configureCoupletItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ConfigureCoupletDialog.create(inComp, ubase.serialNum);
            }
        });

        menu.addSeparator();

        // The help topic follows group membership: the management group overview for members and
        // the available modules topic for everyone else.
        if (HydraDataModel.getOurDataModel().isInManagementGroup(ubase.serialNum))
        {
            menu.add(helpItem);
            helpItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("MgtGroupOverview", inComp);
                }
            });
        }
        else
        {
            menu.add(helpItem_notInMg);
            helpItem_notInMg.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("AvailableModules", inComp);
                }
            });
        }
        // Only the couplet path reaches these calls. They record the possibly replaced system id
        // and the collected group, cluster and couplet items on the menu.
        menu.setManagementGroupId(ubase.systemID);
        menu.setDisabledMenuItems(disableList);
    }

    /**
     * This method will get the list of clusters available in a Mgmt Group
     */
    private static Cluster[] getMgCluster(unique_Id_Base uniqueId)
    {
        // Starts from an empty array so that callers can test the length without a null check when
        // the model or its global data is missing. Otherwise it returns whatever getClusters
        // gives.
        Cluster[] cluster = new Cluster[0];
        HydraDataModel dataModel = HydraDataModel.getOurDataModel();
        systemIdDataModel model = dataModel.getSystemIdModel(uniqueId.systemID);
        if (null != model && null != model.getGlobal())
        {
            cluster = model.getGlobal().getClusters();
        }
        return cluster;
    }
}
