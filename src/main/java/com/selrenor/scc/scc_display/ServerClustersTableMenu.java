/*
 * Builds the right-click task menu for a tree table of servers and server clusters. Its items
 * create, edit and delete servers and clusters, assign volumes to a cluster, and open help.
 * populatePopup and createThis both lead into create, which clears and refills the menu, sets each
 * item's enabled state from the selection and system ID, and attaches listeners. When the first
 * selected row is a server row, create hands the rest of the build to AuthGroupPopupMenu. Each
 * listener rereads the _systemID field and the table selection at click time, then runs a test
 * helper that shows a warning and stops the action when the system's data is missing, too old, or
 * no longer holds the item.
 */
package com.selrenor.scc.scc_display;

import com.jidesoft.grid.Row;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dialog.AssignVolumesToServerCluster_Dialog;
import com.selrenor.scc.dialog.AssignVolumesToServer_Dialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_details.ServerClusterTreeTableRow;
import com.selrenor.scc.scc_details.ServerTreeTableRow;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.treetable.JIDETreeTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * A class for creating a popup menu that's shown when a node is selected in a
 * JIDETreeTable.
 */
public class ServerClustersTableMenu extends BaseMenu {

    private static final long serialVersionUID = -5222919196809140677L;
    /**
     * Localized menu title that the two shorter constructors pass on.
     */
    public static final String str_SERVER_CLUSTER_TASKS = ApplicationMessages.getString("ServerClustersTableMenu.menuBarTitle");
    /**
     * System ID that the actions target. The listeners read this field when clicked, so calling
     * updateSystemID or setSystemId after the menu is built changes what an item already on screen
     * acts on. A null or blank value makes every action handler that checks it do nothing.
     */
    private String _systemID = null;

    /**
     * Builds a menu with the default title and no target table; createThis can attach a table
     * later.
     */
    public ServerClustersTableMenu(String systemID) {
        this(null, false, systemID);
    }

    public ServerClustersTableMenu(JIDETreeTable target, boolean isHeaderMenu, String systemID) {
        this(str_SERVER_CLUSTER_TASKS, target, isHeaderMenu, systemID);
    }

    public ServerClustersTableMenu(String title, JIDETreeTable target, boolean isHeaderMenu, String systemID) {
        super(title, target, isHeaderMenu);

        _systemID = systemID;
    }

    /**
     * Takes the component as the target table when it is a JTable, then rebuilds the items; the
     * object list is not read on this path.
     */
    @Override
    public void createThis(Component component, List<Object> objectList) {

        if (component instanceof JTable) {
            _tblTarget = (JIDETreeTable) component;
        }
        create(this, component);
    }

    /**
     * Replaces the system ID that later clicks use; items already built keep the enabled states
     * computed from the old value.
     */
    public void updateSystemID(String systemID) {
        _systemID = systemID;
    }

    public void create(final BaseMenu menu, final Component inComp) {

        // When given a ServerClustersTableMenu, which populatePopup passes when no row is
        // selected, nothing is rebuilt and the menu keeps its current items.
        if (!((inComp instanceof ServerClustersTableMenu))) {
            menu.removeAll();

            JMenuItem createServerClusterAction = new JMenuItem(ApplicationMessages.getString("MasterMenuBar.actionsCreateServerClusterMenuText"));
            JMenuItem editServerClusterAction = new JMenuItem(ApplicationMessages.getString("MasterMenuBar.actionsEditServerClusterMenuText"));
            JMenuItem deleteServerClusterAction = new JMenuItem(ApplicationMessages.getString("MasterMenuBar.actionsDeleteServerClusterMenuText"));
            JMenuItem createServerAction = new JMenuItem(ApplicationMessages.getString("AuthGroupPopupMenu.newServerMenuText"));
            JMenuItem editServerAction = new JMenuItem(ApplicationMessages.getString("AuthGroupPopupMenu.editServerMenuText"));
            JMenuItem deleteServerAction = new JMenuItem(ApplicationMessages.getString("AuthGroupPopupMenu.deleteServerMenuText_PL0"));
            JMenuItem assignVolumesAction = new JMenuItem(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[]{(AssignVolumesToServer_Dialog.titleText)}));
            JMenuItem helpAction = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

            // Uses the passed component as the table only when no target is set yet. The enabled
            // checks below still read _tblTarget, so in that case they turn the selection-based
            // items off.
            JIDETreeTable table = (JIDETreeTable) _tblTarget;
            if (inComp != null && inComp instanceof JIDETreeTable && table == null) {
                table = (JIDETreeTable) inComp;
            }
            //NEW SERVER MENU ITEM
            menu.add(createServerAction);
            createServerAction.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    if (_systemID != null && _systemID.trim().length() > 0) {
                        dataBaseActions.getdataBaseActions().createClient(_systemID, MasterComponent.getMasterComponent());
                    }
                }
            });

            // Final copy so the anonymous listeners can capture the table chosen above.
            final JIDETreeTable targetTable = table;
            //EDIT SERVER MENU ITEM
            menu.add(editServerAction);
            // Enabled only with a target table, at least one selected row, and a system ID that is
            // null or non-blank. The click handler also requires a non-blank ID and a server row
            // before anything runs.
            editServerAction.setEnabled(_tblTarget != null && _tblTarget.getSelectedRowCount() != 0 && (_systemID == null || _systemID.trim().length() != 0));
            editServerAction.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    // The row is looked up at click time, so the selection when clicked, not when
                    // the menu was built, decides which server is edited. The capability test may
                    // show a warning and stop the edit.
                    if (targetTable != null && _systemID != null && _systemID.trim().length() > 0 && targetTable.getSelectedRowCount() > 0) {
                        Object targetObj = targetTable.getRowAt(targetTable.getSelectedRow());
                        if (targetObj instanceof ServerTreeTableRow) {
                            ServerTreeTableRow row = (ServerTreeTableRow) targetObj;
                            Client_Auth authRule = row.getClientAuth();
                            if (authRule != null && testServerCapability(MasterComponent.getMasterComponent(), _systemID, authRule.getId().getIdAsString())) {
                                dataBaseActions.getdataBaseActions().editClient(_systemID, authRule.getId(), MasterComponent.getMasterComponent());
                            }
                        }
                    }
                }
            });

            //DELETE SERVER MENU ITEM
            menu.add(deleteServerAction);
            deleteServerAction.setEnabled(_tblTarget != null && _tblTarget.getSelectedRowCount() != 0 && (_systemID == null || _systemID.trim().length() != 0));
            deleteServerAction.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    // Follows the same steps as the edit handler but ends in deleteClient, passing
                    // false as its third argument.
                    if (targetTable != null && targetTable instanceof JIDETreeTable) {
                        if (_systemID != null && _systemID.trim().length() > 0 && targetTable.getSelectedRowCount() > 0) {
                            Object targetObj = targetTable.getRowAt(targetTable.getSelectedRow());
                            if (targetObj instanceof ServerTreeTableRow) {
                                ServerTreeTableRow row = (ServerTreeTableRow) targetObj;
                                Client_Auth authRule = row.getClientAuth();
                                if (authRule != null && testServerCapability(MasterComponent.getMasterComponent(), _systemID, authRule.getId().getIdAsString())) {
                                    dataBaseActions.getdataBaseActions().deleteClient(_systemID, authRule.getId(), false, MasterComponent.getMasterComponent());
                                }
                            }
                        }
                    }
                }
            });
            menu.addSeparator();

            // The first selected row decides the layout. A cluster row adjusts enablement and
            // keeps building, and a server row hands the menu off. Any other row, or no selection,
            // falls through with the states set above.
            if (table != null && table.getSelectedRows() != null && table.getSelectedRows().length > 0) {
                Object o = table.getRowAt(table.getSelectedRows()[0]);
                if (o instanceof ServerClusterTreeTableRow) {
                    if (_systemID != null && HydraDataModel.getOurDataModel().getSystemIdModel(_systemID) != null) {
                        Global global = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID).getGlobal();
                        if (global != null) {
                            Client_Auth[] auths = global.getClientAuth();
                            // Counts client auths whose volume list has exactly one user; creating
                            // a cluster is enabled only when more than one such auth exists. For
                            // example, user counts 1, 1 and 2 give a count of 2 and enable it,
                            // while 1, 2 and 3 give 1 and disable it. Outside this branch the item
                            // keeps JMenuItem's default enabled state.
                            int numWithSingletonList = 0;
                            for (Client_Auth auth : auths) {
                                if (global.getVolumeList(auth.getVolumeListId()).getListOfUsers(global) != null && (global.getVolumeList(auth.getVolumeListId()).getListOfUsers(global).size() == 1)) {
                                    numWithSingletonList++;
                                }
                            }
                            if (numWithSingletonList > 1) {
                                createServerClusterAction.setEnabled(true);
                            } else {
                                createServerClusterAction.setEnabled(false);
                            }
                        }
                        // Server edit and delete are switched off on a cluster row whenever the
                        // system model exists, even if it has no Global.
                        editServerAction.setEnabled(false);
                        deleteServerAction.setEnabled(false);
                    }
                } else if (o instanceof ServerTreeTableRow) {
                    // On a server row, the menu built so far (the server items and a separator)
                    // goes to AuthGroupPopupMenu.create with the row's unique ID. The return then
                    // skips the cluster items, help and the disabled-item registration below.
                    ServerTreeTableRow row = (ServerTreeTableRow) o;
                    List<Object> o_list = new ArrayList<Object>();
                    o_list.add((Object) (row.getUniqueId()));
                    AuthGroupPopupMenu.create(menu, inComp, o_list, true);
                    return;
                }
            }

            menu.add(createServerClusterAction);
            // Cluster creation passes the component the menu was built for, not the master
            // component, and needs only a non-blank system ID.
            createServerClusterAction.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    if (_systemID != null && _systemID.trim().length() > 0) {
                        dataBaseActions.getdataBaseActions().createServerCluster(_systemID, inComp);
                    }
                }
            });

            //EDIT SERVER CLUSTER MENU ITEM
            menu.add(editServerClusterAction);
            editServerClusterAction.setEnabled(_tblTarget != null && _tblTarget.getSelectedRowCount() != 0 && (_systemID == null || _systemID.trim().length() != 0));
            editServerClusterAction.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    if (targetTable != null && _systemID != null && _systemID.trim().length() > 0 && targetTable.getSelectedRowCount() > 0) {
                        Object targetObj = targetTable.getRowAt(targetTable.getSelectedRow());
                        if (targetObj instanceof ServerClusterTreeTableRow) {
                            ServerClusterTreeTableRow row = (ServerClusterTreeTableRow) targetObj;
                            VolumeList volList = row.getVolumeList();
                            // Edit and delete of a cluster show their capability warnings over
                            // inComp, while the assign handler below uses the master component.
                            if (volList != null && testVolListCapability(inComp, _systemID, volList.getId().getIdAsString())) {
                                dataBaseActions.getdataBaseActions().editServerCluster(_systemID, volList.getId(), MasterComponent.getMasterComponent());
                            }
                        }
                    }
                }
            });

            //DELETE SERVER CLUSTER MENU ITEM
            menu.add(deleteServerClusterAction);
            deleteServerClusterAction.setEnabled(_tblTarget != null && _tblTarget.getSelectedRowCount() != 0 && (_systemID == null || _systemID.trim().length() != 0));
            deleteServerClusterAction.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    if (targetTable != null && _systemID != null && _systemID.trim().length() > 0 && targetTable.getSelectedRowCount() > 0) {
                        Object targetObj = targetTable.getRowAt(targetTable.getSelectedRow());
                        if (targetObj instanceof ServerClusterTreeTableRow) {
                            ServerClusterTreeTableRow row = (ServerClusterTreeTableRow) targetObj;
                            VolumeList volList = row.getVolumeList();
                            // Same lookup as the edit handler; only a cluster row whose volume
                            // list still resolves reaches deleteServerCluster.
                            if (volList != null && testVolListCapability(inComp, _systemID, volList.getId().getIdAsString())) {
                                dataBaseActions.getdataBaseActions().deleteServerCluster(_systemID, volList.getId(), MasterComponent.getMasterComponent());
                            }
                        }
                    }
                }
            });
            menu.addSeparator();

            menu.add(assignVolumesAction);
            // Enabled on any selection, but the handler acts only when the selected row is a
            // cluster row.
            assignVolumesAction.setEnabled(_tblTarget != null && _tblTarget.getSelectedRowCount() != 0 && (_systemID == null || _systemID.trim().length() != 0));
            assignVolumesAction.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    if (targetTable != null && _systemID != null && _systemID.trim().length() > 0 && targetTable.getSelectedRowCount() > 0) {
                        Object targetObj = targetTable.getRowAt(targetTable.getSelectedRow());
                        if (targetObj instanceof ServerClusterTreeTableRow) {
                            ServerClusterTreeTableRow row = (ServerClusterTreeTableRow) targetObj;
                            VolumeList volList = row.getVolumeList();
                            if (volList != null && testVolListCapability(MasterComponent.getMasterComponent(), _systemID, volList.getId().getIdAsString())) {
                                // Assigning also needs
                                // AuthGroupPopupMenu.canDoVolumeServerAssignment to agree before
                                // the dialog opens for the cluster's volume list.
                                if (AuthGroupPopupMenu.canDoVolumeServerAssignment(_systemID)) {
                                    AssignVolumesToServerCluster_Dialog.Create(MasterComponent.getMasterComponent(), HydraDataModel.getOurDataModel().getSystemIdModel(_systemID), volList.getId());
                                }
                            }
                        }
                    }
                }
            });

            menu.addSeparator();

            //HELP MENU ITEM
            menu.add(helpAction);

            helpAction.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    ExternalHelp_Utils helpUtils = ExternalHelp_Utils.getExternalHelp_Utils();
                    // Called only for its effect; the return value is dropped before help opens at
                    // the fixed topic key.
                    LhnJavaHelpStrings.getLhnJavaHelpStrings();
                    helpUtils.showSpecificHelp("ServerClusterOverview", inComp);
                }
            });

            // Registers the seven action items, with help left out, and the current system ID with
            // the base menu.
            List<JMenuItem> disabledMnuItems = new ArrayList<JMenuItem>();
            disabledMnuItems.add(createServerClusterAction);
            disabledMnuItems.add(editServerClusterAction);
            disabledMnuItems.add(deleteServerClusterAction);
            disabledMnuItems.add(createServerAction);
            disabledMnuItems.add(editServerAction);
            disabledMnuItems.add(deleteServerAction);
            disabledMnuItems.add(assignVolumesAction);
            menu.setManagementGroupId(_systemID);
            menu.setDisabledMenuItems(disabledMnuItems);
        }
    }

    /**
     * Checks in order that the system's data model and Global exist, that canDo80Stuff is true,
     * and that the auth ID still resolves in Global. The first check that fails shows its warning
     * over regErrParent and returns false. The existence check must come first because the later
     * checks dereference Global.
     */
    private static boolean testServerCapability(Component regErrParent, String systemID, String authID) {
        systemIdDataModel sysID_dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
        if (sysID_dataModel == null || sysID_dataModel.getGlobal() == null) {
            new GUI_ErrorDialog().ShowErrorDlg(regErrParent, ApplicationMessages.getString("AuthGroupPopupMenu.logInError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (!sysID_dataModel.getGlobal().canDo80Stuff()) {
            new GUI_ErrorDialog().ShowErrorDlg(regErrParent, ApplicationMessages.getString("AuthGroupPopupMenu.upgradeError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (sysID_dataModel.getGlobal().getClientAuth(new Id(authID)) == null) {
            new GUI_ErrorDialog().ShowErrorDlg(regErrParent, ApplicationMessages.getString("AuthGroupPopupMenu.notExistError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Runs the same three checks as testServerCapability, but for a volume list and with
     * ServerClusterPopupMenu messages. The not-found message is formatted with the list ID.
     */
    private static boolean testVolListCapability(Component regErrParent, String systemID, String volListID) {
        systemIdDataModel sysID_dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
        if (sysID_dataModel == null || sysID_dataModel.getGlobal() == null) {
            new GUI_ErrorDialog().ShowErrorDlg(regErrParent, ApplicationMessages.getString("ServerClusterPopupMenu.logInError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (!sysID_dataModel.getGlobal().canDo80Stuff()) {
            new GUI_ErrorDialog().ShowErrorDlg(regErrParent, ApplicationMessages.getString("ServerClusterPopupMenu.upgradeError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (sysID_dataModel.getGlobal().getVolumeList(new Id(volListID)) == null) {
            new GUI_ErrorDialog().ShowErrorDlg(regErrParent,
                    ApplicationMessages.getFormattedString("ServerClusterPopupMenu.notExistError", new Object[]{(volListID)}),
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Same effect as updateSystemID.
     */
    public void setSystemId(String systemID) {
        _systemID = systemID;
    }

    @Override
    public void populatePopup() {
        JTable table = getTblTarget();
        if (table != null && table.getSelectedRow() >= 0) {
            List<Object> iList = new ArrayList<Object>();
            iList.add(table.getValueAt(table.getSelectedRow(), 0));
            createThis(table, iList);
        } else {
            createThis(this, getObjectList());
        }
    }
}
