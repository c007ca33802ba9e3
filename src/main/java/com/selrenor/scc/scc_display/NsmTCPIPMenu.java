/*
 * Builds the right-click popup for a storage module chosen in a table, filling it with group,
 * cluster, manager, configuration, network, shutdown, ID LED, service bundle and help entries.
 * Which entries appear depends on the module's state in the shared HydraDataModel. The instance
 * hook createThis forwards to the static create. create clears the menu and resolves the first
 * selected entry into a unique_Id_Base holding the serial number and management group id. It then
 * adds items whose visibility, enabled state and listeners depend on group membership,
 * failover-manager role, login state and software version. The anonymous listeners capture that
 * unique_Id_Base and the device found at build time, and open dialogs or call dataBaseActions only
 * when clicked. Building ends by handing the group id and the collected item list to BaseMenu; the
 * private helpers toggle the ID LED, fetch a group's clusters and count unassigned modules.
 */
package com.selrenor.scc.scc_display;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IdLed;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_ShuttingDown;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dialog.stopManager;
import com.selrenor.scc.dialog.stopVirtualManager;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPad;
import com.selrenor.scc.nsmConfigGUI.ApplyConfigDialog;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.EditSANiQInterface_Dialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.JPnl_TCP_NICList_Select;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.scc_dialogs.AddFomToManagementGroupDialog;
import com.selrenor.scc.scc_dialogs.AddSystemsToClusterDialog;
import com.selrenor.scc.scc_dialogs.BackupAndRestoreDialog;
import com.selrenor.scc.scc_dialogs.Bury_NSM_Dialog;
import com.selrenor.scc.scc_dialogs.EditHostNameDialog;
import com.selrenor.scc.scc_dialogs.EditNsmList_dialog;
import com.selrenor.scc.scc_dialogs.RemoveSystemsFromClusterDialog;
import com.selrenor.scc.scc_dialogs.ShutDownDialog;
import com.selrenor.scc.scc_dialogs.nsmJoinSystem_dialog;
import com.selrenor.scc.scc_dialogs.nsmLeaveSystem_dialog;
import com.selrenor.scc.scc_dialogs.nsmMultipleJoinSystem_dialog;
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
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * create is public, static and takes any BaseMenu, so it can fill a menu that is not an
 * NsmTCPIPMenu; this class's own instances reach it through createThis.
 */
public class NsmTCPIPMenu extends BaseMenu
{

    private static final long   serialVersionUID = 617047136782699284L;
    /**
     * Resolved once, when the class is initialised, so the no-argument constructor always uses the
     * text from the bundle loaded at that moment.
     */
    private static final String defaultTitle     = ApplicationMessages.getString("NsmMenu.defaultTitle");

    public NsmTCPIPMenu()
    {
        // Default form: standard title, no table and no check that a module is selected.
        this(defaultTitle, null, false);
    }

    /**
     * All three arguments go to BaseMenu unchanged; nothing here depends on them directly.
     */
    public NsmTCPIPMenu(String title, JTable table, boolean checkModSelected)
    {
        super(title, table, checkModSelected);
    }

    protected void createThis(Component inComp, List<Object> selectedList)
    {
        // Delegates to the static builder with this menu as the target, so the same code serves
        // instance and static callers.
        NsmTCPIPMenu.create(this, inComp, selectedList);
    }

    public static void create(final BaseMenu thisMenu, final Component inComp, List<Object> selectedList)
    {
        // Clears entries from any earlier build so that rebuilding for a new selection does not
        // stack old items and their listeners onto the new ones.
        thisMenu.removeAll();
        // With a null or empty selection the menu gets only one help entry, for the management
        // group overview, and the return below skips setManagementGroupId and setDisabledMenuItems
        // entirely.
        if (selectedList == null || selectedList.size() <= 0)
        {
            JMenuItem helpMenuItem = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
            thisMenu.add(helpMenuItem);
            helpMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ExternalHelp_Utils lhnHUtils = ExternalHelp_Utils.getExternalHelp_Utils();
                    // The help helper is fetched at click time, not when the menu is built.
                    lhnHUtils.showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupOverview, inComp);
                }
            });
            return;
        }

        // for the moment we're only doing something for one system
        final unique_Id_Base ubase = new unique_Id_Base(null, null, null);
        // Only element 0 is examined; any further selected entries only matter through the size
        // check further down, which hides most items when more than one is selected.
        if (selectedList.get(0) instanceof unique_Id_Base)
        {
            // the selection may hold unique_Id_Base objects or serial numbers
            unique_Id_Base locUbase = (unique_Id_Base) selectedList.get(0);
            // Values are copied into the final ubase instead of keeping the selected object,
            // because the anonymous listeners below can only capture final locals and all of them
            // read ubase.
            ubase.systemID = locUbase.systemID;
            ubase.serialNum = locUbase.serialNum;
            ubase.setId(locUbase.getIdString());
        }
        else
        {
            // locUbase is a serial number
            String locUbase = selectedList.get(0).toString();
            // A plain serial number must name a known device that already belongs to a management
            // group; otherwise the method returns with the menu left empty after removeAll.
            CNUSDevice locNsmDev = HydraDataModel.getOurDataModel().GetDeviceBySN(locUbase);
            if (locNsmDev == null || !locNsmDev.isInManagementGroup())
            {
                return;
            }
            // The group id comes from the device's DB manager id, and the id string is set to
            // empty rather than null so the null check below lets this path through.
            ubase.systemID = locNsmDev.getDBManagerId();
            ubase.serialNum = locUbase;
            ubase.setId("");
        }

        // If any of the three identifiers is null, building stops with an empty menu; for example
        // a unique_Id_Base selection whose systemID is null produces no items at all.
        if (ubase.systemID == null || ubase.serialNum == null || ubase.getIdString() == null)
            return;

        // Computed once and reused to hide cluster, manager, backup and ID LED items and to pick
        // help topics for failover managers.
        final boolean isFomModule = HydraDataModel.getOurDataModel().isFailoverManager(ubase.serialNum);

        JMenuItem addToNewGroup = new JMenuItem(ApplicationMessages.getString("NsmMenu.addToNewGroupMenuText"));
        JMenuItem addToExistingGroup = new JMenuItem(
                ApplicationMessages.getString("NsmMenu.addToExistingGroupMenuText"));
        JMenuItem removeFromGroupMntm = new JMenuItem(ApplicationMessages.getString("NsmMenu.removeFromGroupMenuText"));
        JMenuItem removeFromClusterMntm = new JMenuItem(
                ApplicationMessages.getString("NsmMenu.removeFromClusterMenuText"));
        JMenuItem startStorageManager = new JMenuItem(ApplicationMessages.getString("NsmMenu.startManagerMenuText"));
        JMenuItem stopStorageManagerMntm = new JMenuItem(ApplicationMessages.getString("NsmMenu.stopManagerMenuText"));
        JMenuItem startVManagerMntm = new JMenuItem(ApplicationMessages.getString("NsmMenu.startVMMenuText"));
        JMenuItem stopVManagerMntm = new JMenuItem(ApplicationMessages.getString("NsmMenu.stopVMMenuText"));
        JMenuItem repairNode = new JMenuItem(ApplicationMessages.getString("NsmMenu.repairNodeMenuText"));
        JMenuItem copyConfig = new JMenuItem(ApplicationMessages.getString("NsmMenu.copyConfigMenuText"));
        JMenuItem loginMntm = new JMenuItem(ApplicationMessages.getString("NsmMenu.logInMenuText"));
        JMenuItem helpGroupsMntm = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
        JMenuItem helpAvailMntm = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
        JMenuItem editHostnameMntm = new JMenuItem(ApplicationMessages.getString("NsmMenu.editHostnameMenuText"));
        JMenuItem backup_restore = new JMenuItem(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat",
                new Object[]
                { BackupAndRestoreDialog.strTITLE }));
        // Created without text because its label depends on the shutdown state read further down.
        final JMenuItem shutDown = new JMenuItem();
        // Starts with the "on" label; it is switched to the "off" label later when the LED is
        // found lit.
        JMenuItem idLedMntm = new JMenuItem(ApplicationMessages.getString("NsmMenu.idLedOnMenuText"));
        JMenuItem editTCPIP = new JMenuItem(ApplicationMessages.getString("JPnl_TCP_NICList_Select.btnEditTCPIP"));
        JMenuItem newBond = new JMenuItem(ApplicationMessages.getString("JPnl_TCP_NICList_Select.btnNewBond"));

        // The backend interface name is substituted into the formatted label.
        JMenuItem backEndSelect = new JMenuItem(ApplicationMessages.getFormattedString(
                "TCPMultiUniMenu.selectBackendInterfaceMenuText",
                new Object[]
                { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName }));

        // Looked up by serial number and captured by many listeners; login state is read from it
        // now, so the enabled state of items reflects the moment the menu was built.
        final CNUSDevice nsmDev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

        // items handed to the base menu for its disabled-state handling
        List<JMenuItem> allNsmItems = new ArrayList<JMenuItem>();
        // Every candidate item goes into this list whether or not it ends up in the menu; the
        // login and help items are not included, and the two cluster-add items are appended only
        // where they are created.
        allNsmItems.add(addToNewGroup);
        allNsmItems.add(addToExistingGroup);
        allNsmItems.add(removeFromGroupMntm);
        allNsmItems.add(removeFromClusterMntm);
        allNsmItems.add(startStorageManager);
        allNsmItems.add(stopStorageManagerMntm);
        allNsmItems.add(startVManagerMntm);
        allNsmItems.add(stopVManagerMntm);
        allNsmItems.add(repairNode);
        allNsmItems.add(copyConfig);
        allNsmItems.add(editHostnameMntm);
        allNsmItems.add(backup_restore);
        allNsmItems.add(shutDown);
        allNsmItems.add(idLedMntm);
        allNsmItems.add(editTCPIP);
        allNsmItems.add(newBond);
        allNsmItems.add(backEndSelect);

        // Group, cluster, manager, configuration, network, shutdown and LED entries exist only for
        // a single selection; with several selected rows, building skips straight to the service
        // bundle and help sections.
        if (selectedList.size() == 1)
        {
            // adjust 'add to/remove from group'
            if (HydraDataModel.getOurDataModel().isInManagementGroup(ubase.serialNum))
            {
                // module is already in a management group
                thisMenu.add(removeFromGroupMntm);

                // The removal entry is still shown when the module is not logged in, but disabled
                // and without a listener.
                if (!nsmDev.moduleIsLogedIn())
                {
                    removeFromGroupMntm.setEnabled(false);
                }
                else
                {
                    removeFromGroupMntm.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            // Only the first serial chosen in the list dialog is passed on to the
                            // leave dialog; when nothing is chosen the click ends here.
                            EditNsmList_dialog dlgEdit = EditNsmList_dialog.Create_EditNsmList_dialog(
                                    MasterComponent.getMasterComponent(), true, ubase.systemID, ubase.serialNum, 17);

                            if (dlgEdit.selectedDevList.size() > 0)
                            {
                                String nsmSerial = dlgEdit.selectedDevList.get(0);

                                // The leave dialog receives the chosen serial but the group id and
                                // id string captured for the right-clicked module.
                                nsmLeaveSystem_dialog sysReg = nsmLeaveSystem_dialog.Create(inComp, nsmSerial,
                                        ubase.systemID, ubase.getIdString());
                                // a failover manager leaving doesn't bring up the fom dialog
                                if (!sysReg.wasCancelled() && !nsmDev.isFailoverManager())
                                {
                                    // The check for a missing failover manager is posted with
                                    // invokeLater, so it runs after the current event has been
                                    // handled.
                                    SwingUtilities.invokeLater(new Runnable()
                                    {
                                        public void run()
                                        {
                                            // The group model is read again inside the runnable,
                                            // and nothing is offered when the model or its global
                                            // data is missing.
                                            systemIdDataModel smodel = HydraDataModel.getOurDataModel()
                                                    .getSystemIdModel(ubase.systemID);
                                            if (smodel != null && smodel.getGlobal() != null)
                                            {
                                                if (AddFomToManagementGroupDialog.doesMgNeedAFom(smodel,
                                                        ubase.serialNum, false))
                                                {
                                                    GUI_Utilities guiUtilities = new GUI_Utilities();
                                                    // The dialog owner is the window holding the master
                                                    // component, cast to Frame.
                                                    java.awt.Frame parentFrame = (java.awt.Frame) guiUtilities
                                                            .getWindowForComponent(MasterComponent.getMasterComponent());
                                                    AddFomToManagementGroupDialog fomDlg = new AddFomToManagementGroupDialog(
                                                            parentFrame, smodel);
                                                    // wasCancelled is read right after setPosition, and
                                                    // a cancelled or empty choice adds nothing.
                                                    fomDlg.setPosition();
                                                    if (!fomDlg.wasCancelled())
                                                    {
                                                        String fomToAdd = fomDlg.getSelectedFom();
                                                        if (fomToAdd != null)
                                                        {
                                                            // The chosen failover manager joins the group
                                                            // through the join dialog's add handler, using the
                                                            // captured group id.
                                                            nsmJoinSystem_dialog.jButton_add_actionPerformed(
                                                                    inComp, ubase.systemID, fomToAdd);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
            else
            {
                // module is not in a management group
                if (HydraDataModel.getOurDataModel().getSystemIdList().size() <= 0)
                {
                    // there were no systems to add to
                    addToExistingGroup.setEnabled(false);
                }
                // Added in both cases; when there are no groups it appears disabled, although its
                // listener is still attached below.
                thisMenu.add(addToExistingGroup);

                // Ordinary modules always get "new group"; a failover manager gets it only if
                // getNumberOfNSMs finds at least one unassigned ordinary module, e.g. a count of 0
                // leaves the entry out.
                if (!isFomModule || getNumberOfNSMs() > 0)
                {
                    thisMenu.add(addToNewGroup);
                    addToNewGroup.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            final String nsmSerial = ubase.serialNum;
                            CNUSDevice nsmDev = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerial);
                            if (nsmDev != null)
                            {
                                // A configuration mismatch reported by the device ends the click
                                // before the create wizard starts; an unknown device skips this
                                // check.
                                if (nsmDev.isSanIqConfigMismatch(MasterComponent.getMasterComponent()))
                                    return;
                            }

                            // Starts the group creation wizard for this serial number; the other
                            // arguments are fixed values.
                            LaunchPad.launchCreate(inComp, false, false, "", false, ubase.serialNum);
                        }
                    });
                }

                addToExistingGroup.addActionListener(new ActionListener()
                {
                    // Lives as a field of this listener, so it persists across clicks of the same
                    // item until the menu is rebuilt with a new listener; each pair holds a serial
                    // and a group id.
                    private List<Pair<String, String>> nsmAddedToMgs = new ArrayList<Pair<String, String>>();

                    public void actionPerformed(ActionEvent e)
                    {
                        final String nsmSerial = ubase.serialNum;
                        CNUSDevice nsmDev = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerial);
                        if (nsmDev != null)
                        {
                            if (nsmDev.isSanIqConfigMismatch(MasterComponent.getMasterComponent()))
                                return;
                        }

                        // use EDIT_NSM_LIST and ADD_TO_GROUP
                        EditNsmList_dialog dlgEdit = EditNsmList_dialog.Create_EditNsmList_dialog(
                                MasterComponent.getMasterComponent(), false, "", ubase.serialNum, 19);
                        // Every device picked in the list dialog is checked, and any mismatch ends
                        // the click before the join dialog opens.
                        if (CNUSDevice.isAnySanIqConfiMismatch(MasterComponent.getMasterComponent(),
                                dlgEdit.selectedDevList))
                            return;
                        // The join dialog adds the picked modules; its results are read back from
                        // it once it returns.
                        nsmMultipleJoinSystem_dialog sysReg = nsmMultipleJoinSystem_dialog.Create(inComp,
                                dlgEdit.selectedDevList, false, "");

                        if (sysReg.isNsmAdded())
                        {
                            // The assert only fires when assertions are enabled; otherwise an
                            // empty id just flows into updateNsmMgList.
                            String mgId = sysReg.getAddedToManagementGroup();
                            assert !StringUtils.isEmpty(mgId);
                            List<String> sns = sysReg.getadddNSMs();
                            // Each added serial goes through updateNsmMgList, which keeps at most
                            // one pair per group id in nsmAddedToMgs.
                            for (String sn : sns)
                            {
                                updateNsmMgList(sn, mgId);
                            }

                            // offer a failover manager to the groups that need one
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    for (Pair<String, String> p : nsmAddedToMgs)
                                    {
                                        String sn = p.getFirst();
                                        String mgid = p.getSecond();
                                        systemIdDataModel smodel = HydraDataModel.getOurDataModel().getSystemIdModel(
                                                mgid);
                                        if (smodel != null && smodel.getGlobal() != null)
                                        {
                                            // Unlike the leave path, which passes false, this call
                                            // passes true as the last argument.
                                            if (AddFomToManagementGroupDialog.doesMgNeedAFom(smodel, sn, true))
                                            {
                                                GUI_Utilities guiUtilities = new GUI_Utilities();
                                                java.awt.Frame parentFrame = (java.awt.Frame) guiUtilities
                                                        .getWindowForComponent(MasterComponent.getMasterComponent());

                                                AddFomToManagementGroupDialog fomDlg = new AddFomToManagementGroupDialog(
                                                        parentFrame, smodel);
                                                fomDlg.setPosition();

                                                if (!fomDlg.wasCancelled())
                                                {
                                                    String fomToAdd = fomDlg.getSelectedFom();
                                                    if (fomToAdd != null)
                                                    {
                                                        // Here the master component is the parent, where the
                                                        // leave path uses inComp.
                                                        nsmJoinSystem_dialog.jButton_add_actionPerformed(
                                                                MasterComponent.getMasterComponent(), mgid, fomToAdd);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });

                            // This nsmDev is the local looked up at click time, shadowing the one
                            // captured at build time; its DB manager id and serial are used for
                            // the license check.
                            if (!nsmDev.isFailoverManager())
                            {
                                // Check if NSMs have license
                                boolean haveLicense = nsmJoinSystem_dialog.checkNsmLicensesSN(nsmDev.getDBManagerId(),
                                        nsmDev.getSerialNumber());
                                if (!haveLicense)
                                {
                                    // License help is shown only when the check returns false;
                                    // failover managers skip the check.
                                    nsmJoinSystem_dialog.showLicenseHelp(MasterComponent.getMasterComponent());
                                }
                            }
                        }
                    }

                    // toggles the entry for a management group: an existing entry is dropped, otherwise one is added
                    private void updateNsmMgList(String sn, String mgId)
                    {
                        // Both arguments must be non-null when assertions are enabled; with
                        // assertions off, a null mgId fails at the equals call below.
                        assert (sn != null);
                        assert (mgId != null);
                        boolean hadToRemove = false;
                        // An explicit iterator allows removing the matching pair during the scan
                        // without a ConcurrentModificationException. Example: with an empty list,
                        // (A,G) is added; a later call with (B,G) finds G and removes that pair,
                        // leaving none; a third call with (C,G) adds (C,G).
                        Iterator<Pair<String, String>> iter = nsmAddedToMgs.iterator();
                        while (iter.hasNext())
                        {
                            Pair<String, String> p = iter.next();
                            if (mgId.equals(p.getSecond()))
                            {
                                hadToRemove = true;
                                iter.remove();
                                // Stops after the first pair with this group id, so at most one
                                // pair is removed per call.
                                break;
                            }
                        }
                        if (!hadToRemove)
                        {
                            Pair<String, String> np = new Pair<String, String>(sn, mgId);
                            nsmAddedToMgs.add(np);
                        }
                    }
                });
            }

            // Failover managers get no cluster entries.
            if (!isFomModule)
            {
                Cluster containerCluster = HydraDataModel.getOurDataModel()
                        .getContainerClusterForDevice(ubase.serialNum);
                // A module inside a cluster is offered removal; one in a group but outside any
                // cluster is offered the two add entries; one in neither gets no cluster entries.
                if (containerCluster != null)
                {
                    // it's in a cluster, it can be removed
                    thisMenu.add(removeFromClusterMntm);
                    final systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
                    // Without a group model or its global data the removal entry is shown disabled
                    // and gets no listener.
                    if (mg == null || mg.getGlobal() == null)
                    {
                        removeFromClusterMntm.setEnabled(false);
                    }
                    else
                    {
                        // Copied into a final local so the anonymous listener can capture it.
                        final Cluster inCluster = containerCluster;
                        removeFromClusterMntm.addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                GUI_Utilities mgrIdUtils = new GUI_Utilities();
                                java.awt.Frame parentFrame = (java.awt.Frame) mgrIdUtils
                                        .getWindowForComponent(MasterComponent.getMasterComponent());

                                RemoveSystemsFromClusterDialog dlg = new RemoveSystemsFromClusterDialog(parentFrame,
                                        mg, inCluster);
                                // Preselects this module's serial in the removal dialog.
                                dlg.setSelectedNsms(new String[]
                                { ubase.serialNum });
                                dlg.setPosition();
                            }
                        });
                    }
                }
                else
                // there's no containing cluster
                if (HydraDataModel.getOurDataModel().isInManagementGroup(ubase.serialNum))
                {
                    JMenuItem addToNewCluster = new JMenuItem(
                            ApplicationMessages.getString("NsmMenu.addToNewClusterText"));
                    thisMenu.add(addToNewCluster);
                    // Creating a cluster needs the module to be logged in; otherwise the entry is
                    // shown disabled.
                    if (nsmDev.moduleIsLogedIn())
                    {
                        // The action receives only the group id.
                        addToNewCluster.addActionListener(new CreateNewClusterAction(ubase.systemID));
                    }
                    else
                    {
                        addToNewCluster.setEnabled(false);
                    }

                    JMenuItem addToExistingCluster = new JMenuItem(
                            ApplicationMessages.getString("NsmMenu.addToExistingClusterText"));
                    thisMenu.add(addToExistingCluster);
                    // An empty array comes back when the group model or its global data is
                    // missing, so in that case, as for a group with zero clusters, the entry is
                    // disabled.
                    Cluster[] mgClusters = getMgCluster(ubase);
                    if (mgClusters.length > 0)
                    {
                        addToExistingCluster.addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(
                                        ubase.systemID);
                                // The model is checked again at click time, and the click does
                                // nothing if it has disappeared.
                                if (model != null && model.getGlobal() != null)
                                {
                                    GUI_Utilities mgrIdUtils = new GUI_Utilities();
                                    java.awt.Frame parentFrame = (java.awt.Frame) mgrIdUtils
                                            .getWindowForComponent(MasterComponent.getMasterComponent());

                                    // Passes null where the removal dialog receives the containing
                                    // cluster, with this module preselected below.
                                    AddSystemsToClusterDialog dlg = new AddSystemsToClusterDialog(parentFrame,
                                            model, null);
                                    dlg.setSelectedNsms(new String[]
                                    { ubase.serialNum });
                                    dlg.setPosition();
                                }
                            }
                        });
                    }
                    else
                    {
                        addToExistingCluster.setEnabled(false);
                    }

                    // These two entries exist only in this branch, so they join the list only
                    // here.
                    allNsmItems.add(addToNewCluster);
                    allNsmItems.add(addToExistingCluster);
                }
            }

            // Separates group and cluster entries from the manager entries.
            thisMenu.addSeparator();

            /** MANAGER CAPABILITIES */
            if (!isFomModule)
            {
                // Records whether any manager entry was added, so that a separator follows only a
                // non-empty manager section.
                boolean addSep = false;
                // Each manager entry is shown only when its CanDo check returns non-null; the
                // returned value is not used further.
                if (dataBaseActions.getdataBaseActions().CanDoStartManager(inComp, ubase.serialNum, false,
                        false) != null)
                {
                    thisMenu.add(startStorageManager);
                    addSep = true;
                    startStorageManager.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            dataBaseActions.getdataBaseActions().startManager(inComp, ubase.serialNum, false);
                        }
                    });
                }

                // stop manager action
                if (stopManager.CanDoStopManager(inComp, new StringBuffer(ubase.serialNum), new StringBuffer(
                        ubase.systemID), new StringBuffer(ubase.getIdString()), false, "", "") != null)
                {
                    // Fresh StringBuffers wrap the identifiers both for the check and for the
                    // dialog call at click time.
                    thisMenu.add(stopStorageManagerMntm);
                    addSep = true;
                    stopStorageManagerMntm.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            stopManager.CreateStopManager(inComp, new StringBuffer(ubase.serialNum), new StringBuffer(
                                    ubase.systemID), new StringBuffer(ubase.getIdString()), null);
                        }
                    });
                }

                // start virtual manager action
                if (dataBaseActions.getdataBaseActions().CanDoStartVirtualManager(inComp, ubase.serialNum,
                        false) != null)
                {
                    thisMenu.add(startVManagerMntm);
                    addSep = true;
                    startVManagerMntm.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            // Starts the virtual manager through the shared dataBaseActions
                            // instance for this serial.
                            dataBaseActions.getdataBaseActions().startVirtualManager(inComp, ubase.serialNum);
                        }
                    });
                }

                if (stopVirtualManager.CanDoStopVirtualManager(inComp, new StringBuffer(ubase.serialNum),
                        new StringBuffer(ubase.systemID), new StringBuffer(ubase.getIdString()), false, "", "") != null)
                {
                    thisMenu.add(stopVManagerMntm);
                    addSep = true;
                    stopVManagerMntm.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            stopVirtualManager.Create(inComp, new StringBuffer(ubase.serialNum), new StringBuffer(
                                    ubase.systemID), new StringBuffer(ubase.getIdString()), false);
                        }
                    });
                }

                // Skipped when no manager entries were added, avoiding two separators in a row.
                if (addSep)
                {
                    thisMenu.addSeparator();
                }

                // repair node menu item
                if (Bury_NSM_Dialog.CanDoRepair(inComp, new StringBuffer(ubase.serialNum), new StringBuffer(
                        ubase.systemID), new StringBuffer(ubase.getIdString()), false, "", "") != null)
                {
                    // The repair entry comes after the manager separator and has no separator of
                    // its own.
                    thisMenu.add(repairNode);
                    repairNode.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            Bury_NSM_Dialog.Create(inComp, new StringBuffer(ubase.serialNum), new StringBuffer(
                                    ubase.systemID), new StringBuffer(ubase.getIdString()));
                        }
                    });
                }
            }

            /** NON-MANAGER CAPABILITIES */
            // Copy the config -- this is the "default" config for the unit
            boolean canDoV90Stuff = false;
            // For a group member the capability comes from the group's global data; for any other
            // module it comes from the device's software version; missing data leaves it false.
            if (HydraDataModel.getOurDataModel().isInManagementGroup(ubase.serialNum))
            {
                systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
                if (mg != null && mg.getGlobal() != null)
                {
                    if (mg.getGlobal().canDo90Stuff())
                        canDoV90Stuff = true;
                }
            }
            else
            {
                if (nsmDev != null)
                {
                    HardwareVersion hVer = new HardwareVersion();
                    String ver = nsmDev.getNsmSoftwareVersion();
                    if (hVer.isHardwareVersion90Capable(ver))
                        canDoV90Stuff = true;
                }
            }
            // Copy configuration is offered only when the capability is false, and needs login to
            // be enabled.
            if (!canDoV90Stuff)
            {
                thisMenu.add(copyConfig);
                if (nsmDev.moduleIsLogedIn())
                {
                    copyConfig.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            ApplyConfigDialog.createApplyConfigDialog(inComp, ubase.serialNum);
                        }
                    });
                }
                else
                {
                    copyConfig.setEnabled(false);
                }
            }

            // Log in
            if (nsmDev != null)
            {
                // The login entry appears only when the module is not logged in, and it is not in
                // the disabled-item list.
                if (!nsmDev.moduleIsLogedIn())
                {
                    thisMenu.add(loginMntm);
                    loginMntm.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            dataBaseActions.getdataBaseActions().loginToSystem(nsmDev.getDBManagerId(), inComp);
                        }
                    });
                }
                // This separator is added only when the device is known.
                thisMenu.addSeparator();
            }

            // edit hostname menu item
            thisMenu.add(editHostnameMntm);
            // Editing the host name needs the module to be logged in.
            if (nsmDev.moduleIsLogedIn())
            {
                editHostnameMntm.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        EditHostNameDialog.create(inComp, ubase.serialNum);
                    }
                });
            }
            else
            {
                editHostnameMntm.setEnabled(false);
            }

            thisMenu.addSeparator();

            // Edit TCP/IP
            thisMenu.add(editTCPIP);
            if (nsmDev.moduleIsLogedIn())
            {
                editTCPIP.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Login is checked again at click time; the panel opens only when
                        // ensureLoggedIn returns true.
                        if (dataBaseActions.getdataBaseActions().ensureLoggedIn(ubase.serialNum, inComp))
                        {
                            // Opens the NIC panel for this module with the edit title and false as
                            // the last argument.
                            JPnl_TCP_NICList_Select.Create(
                                    MasterComponent.getMasterComponent(), ubase, ApplicationMessages
                                            .getString("JPnl_TCP.editTCPIPTitle"), false);
                        }
                    }
                });
            }
            else
            {
                editTCPIP.setEnabled(false);
            }

            // New bond panel
            thisMenu.add(newBond);
            if (nsmDev.moduleIsLogedIn())
            {
                newBond.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (dataBaseActions.getdataBaseActions().ensureLoggedIn(ubase.serialNum, inComp))
                        {
                            // Same panel as the edit entry, but with the bond title and true as
                            // the last argument.
                            JPnl_TCP_NICList_Select.Create(
                                    MasterComponent.getMasterComponent(), ubase, ApplicationMessages
                                            .getString("JPnl_TCP.createBondTitle"), true);
                        }
                    }
                });
            }
            else
            {
                newBond.setEnabled(false);
            }

            // Select backend/Service user interface
            thisMenu.add(backEndSelect);
            if (nsmDev.moduleIsLogedIn())
            {
                backEndSelect.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (dataBaseActions.getdataBaseActions().ensureLoggedIn(ubase.serialNum, inComp))
                        {
                            GUI_Utilities mgrIdUtils = new GUI_Utilities();
                            java.awt.Frame parentFrame = null;
                            parentFrame = (java.awt.Frame) mgrIdUtils.getWindowForComponent(MasterComponent
                                    .getMasterComponent());

                            // The dialog gets this serial, the SAN/iQ interface type and the group
                            // id.
                            EditSANiQInterface_Dialog dlg = new EditSANiQInterface_Dialog(parentFrame, ubase.serialNum,
                                    EditSANiQInterface_Dialog.InterfaceType.SanIqInterface, ubase.systemID);
                            // Only OK triggers fireNsmChanged for this serial; cancelling leaves
                            // the model untouched.
                            boolean isOKPressed = dlg.getOkPressed();
                            if (isOKPressed)
                            {
                                HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
                            }
                        }
                    }
                });
            }
            else
            {
                backEndSelect.setEnabled(false);
            }

            thisMenu.addSeparator();

            // Backup and restore is hidden for failover managers and for modules where the
            // capability above is true.
            if (!isFomModule && !canDoV90Stuff)
            {
                // Backup & restore
                thisMenu.add(backup_restore);
                if (nsmDev.moduleIsLogedIn())
                {
                    backup_restore.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            BackupAndRestoreDialog.create(inComp, ubase.serialNum);
                        }
                    });
                }
                else
                {
                    backup_restore.setEnabled(false);
                }
            }

            // fall back to an empty shutdown state when none is available
            Info_ShuttingDown tmpShuttingDown = null;
            // The shutdown state comes from the device's module panel; when it is missing, a fresh
            // Info_ShuttingDown is used instead, and its flags pick the title below.
            if (nsmDev != null)
                tmpShuttingDown = nsmDev.getHDR_ModulePanel(inComp).getShuttingDown();
            if (tmpShuttingDown == null)
            {
                tmpShuttingDown = new Info_ShuttingDown();
            }
            final Info_ShuttingDown shuttingDown = tmpShuttingDown;
            // Shutdown
            String tmpText = ShutDownDialog.NORMAL_TITLE;
            // Power-off is checked first, so if both flags were set the cancel-power-off title
            // would win; with neither set the normal title is used.
            if (shuttingDown.isPoweringOff())
            {
                tmpText = ShutDownDialog.CANCEL_POWEROFF_TITLE;
            }
            else if (shuttingDown.isRebooting())
            {
                tmpText = ShutDownDialog.CANCEL_REBOOT_TITLE;
            }
            final String shutdownActionText = tmpText;
            // The chosen title is wrapped in the ellipsis format and reused unwrapped as the
            // dialog text below.
            shutDown.setText(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[]
            { shutdownActionText }));

            thisMenu.add(shutDown);
            if (nsmDev.moduleIsLogedIn())
            {
                shutDown.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // The dialog receives the shutdown state and title captured when the menu
                        // was built.
                        ShutDownDialog.create(inComp, ubase.serialNum, shuttingDown, shutdownActionText);
                    }
                });
            }
            else
            {
                shutDown.setEnabled(false);
            }

            // Turn the ID LED on or off
            if (!isFomModule)
            {
                if (nsmDev != null)
                {
                    // Only the first LED entry is consulted; the entry appears only when that LED
                    // is supported, with the "off" label when its status is true.
                    ArrayList lstIdLedInfo = nsmDev.getHDR_ModulePanel(inComp).getIdLedInformation();
                    Info_IdLed idLedInfo = null;
                    if (lstIdLedInfo != null && lstIdLedInfo.size() > 0)
                    {
                        idLedInfo = (Info_IdLed) lstIdLedInfo.get(0);
                    }
                    if (idLedInfo != null)
                    {
                        if (idLedInfo.getSupport())
                        {
                            if (idLedInfo.getStatus())
                            {
                                // Turn off
                                idLedMntm.setText(ApplicationMessages.getString("NsmMenu.idLedOffMenuText"));
                            }
                            thisMenu.add(idLedMntm);
                            final Component locInComp = inComp;
                            idLedMntm.addActionListener(new ActionListener()
                            {
                                public void actionPerformed(ActionEvent e)
                                {
                                    // The toggle reads the LED state again at click time, not the
                                    // state used for the label.
                                    jButton_TrunIdLed_actionPerformed(locInComp, ubase);
                                }
                            });
                        }
                    }
                }
            }

            thisMenu.addSeparator();
        }

        // export svc bundle (esb)
        if (nsmDev != null && new HardwareVersion().isHardwareVersion85Capable(nsmDev.getNsmSoftwareVersion()))
        {
            // The item takes its text and action from the action object; only its enabled state is
            // set here.
            JMenuItem itemExportEsb = new JMenuItem(new ExportServiceBundleAction(nsmDev));
            thisMenu.add(itemExportEsb);

            if (!nsmDev.moduleIsLogedIn())
            {
                itemExportEsb.setEnabled(false);
            }

            // add separator as well
            thisMenu.addSeparator();
        }

        // now add help menu items
        // if we are in a group
        if (HydraDataModel.getOurDataModel().isInManagementGroup(ubase.serialNum))
        {
            // Group members get the failover manager topic or the group overview; other modules
            // get the failover manager topic or the available-modules topic.
            thisMenu.add(helpGroupsMntm);
            if (isFomModule)
            {
                helpGroupsMntm.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        ExternalHelp_Utils lhnHUtils = ExternalHelp_Utils.getExternalHelp_Utils();
                        lhnHUtils.showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().ModuleFailoverManager,
                                inComp);
                    }
                });
            }
            else
            {
                helpGroupsMntm.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        ExternalHelp_Utils lhnHUtils = ExternalHelp_Utils.getExternalHelp_Utils();
                        lhnHUtils.showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupOverview, inComp);
                    }
                });
            }
        }
        else
        {
            thisMenu.add(helpAvailMntm);
            if (isFomModule)
            {
                helpAvailMntm.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        ExternalHelp_Utils lhnHUtils = ExternalHelp_Utils.getExternalHelp_Utils();
                        lhnHUtils.showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().ModuleFailoverManager,
                                inComp);
                    }
                });
            }
            else
            {
                helpAvailMntm.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        ExternalHelp_Utils lhnHUtils = ExternalHelp_Utils.getExternalHelp_Utils();
                        lhnHUtils.showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().AvailableModules, inComp);
                    }
                });
            }
        }

        // Reached only once ubase has been resolved; the group id and the candidate list are
        // handed to BaseMenu last, after every item has been added.
        thisMenu.setManagementGroupId(ubase.systemID);
        thisMenu.setDisabledMenuItems(allNsmItems);
    }

    /**
     * Toggles the first ID LED of the given module.
     *
     * @param inComp
     * @param ubase
     */
    private static void jButton_TrunIdLed_actionPerformed(Component inComp, unique_Id_Base ubase)
    {
        // The device and LED list are looked up again at click time; a missing device, an empty
        // list or a refused login ends the call silently.
        CNUSDevice locNsmDev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if (locNsmDev == null)
            return;
        ArrayList localIdLedInfos = locNsmDev.getHDR_ModulePanel(inComp).getIdLedInformation();
        if (localIdLedInfos == null || localIdLedInfos.size() < 1)
            return;
        // show login dialog, if necessary
        if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(ubase.serialNum, inComp))
            return;
        try
        {
            // Only the first LED is toggled; the new value is the inverse of its current status.
            int idLedIdx = 0;
            Info_IdLed idLed = (Info_IdLed) localIdLedInfos.get(idLedIdx);

            boolean isOn = idLed.getStatus();
            boolean turnOn = !isOn;
            // The setter object is created for this device and applies the new LED status.
            GUIDataSetter_ModulePanel _myModulePanelDFP = new GUIDataSetter_ModulePanel(locNsmDev);
            _myModulePanelDFP.setIdLedStatus(inComp, idLedIdx, turnOn);
        }
        catch (Throwable e)
        {
            // Any Throwable is shown as a warning that includes its message, and then passed to
            // onIOExceptionClose with this serial; fireNsmChanged runs afterwards on both success
            // and failure.
            GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
            errDlg.ShowErrorDlg(inComp,
                    UserLocaleMessageFormat.format(ApplicationMessages.getString("NsmMenu.idLedFailedError"),
                            new Object[]
                            { e.getMessage() }), JOptionPane.WARNING_MESSAGE);
            MainForm.onIOExceptionClose(e, inComp, ubase.serialNum);
        }
        // update GUI
        HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
    }

    /**
     * Returns the clusters of the module's group, or an empty array when the group model or its
     * global data is missing.
     */
    private static Cluster[] getMgCluster(unique_Id_Base ubase)
    {
        // get MGID for NSM serial number;
        systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
        if (model == null || model.getGlobal() == null)
            return new Cluster[0];

        return model.getGlobal().getClusters();
    }

    /**
     * @return the number of nsms we see that aren't managers, vmanagers,
     *         failover managers, or in a group.
     */
    private static int getNumberOfNSMs()
    {
        // Visits indices 0 to count-1 and skips null slots. Example: three devices, one in a
        // group, one virtual manager and one free, give a count of 1.
        int totalDevs = HydraDataModel.getOurDataModel().GetNumberOfDevices();
        int nsmCount = 0;
        for (int idx = 0; idx < totalDevs; idx++)
        {
            CNUSDevice dev = HydraDataModel.getOurDataModel().GetDevice(idx);
            if (dev == null)
                continue;
            if (!dev.isInManagementGroup()
                    && !HydraDataModel.getOurDataModel().isNonVManager(dev.getSerialNumber())
                    && !HydraDataModel.getOurDataModel().isVirtualManager(dev.getSerialNumber())
                    && !dev.isFailoverManager())
            {
                nsmCount++;
            }
        }
        return nsmCount;
    }

}
