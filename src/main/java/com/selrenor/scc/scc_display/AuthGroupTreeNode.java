/*
 * Shows one client auth entry, keyed by a system ID and an id stored on ubase, as a tree node. The
 * name and tooltip are looked up live in the HydraDataModel system model's global Client_Auth data
 * each time they are asked for. A right click opens an AuthGroupPopupMenu aimed at ubase, and the
 * status comes from the alarm data for the same id.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

/**
 * <pre>
 * 
 * Title: AuthGroupTreeNode.java
 *
 * Description: This class defines a Default Mutable Tree Node
 *  for the access code group.
 * </pre>
 * @see com.selrenor.scc.scc_display.BaseTreeNode
 * @see javax.swing.tree.DefaultMutableTreeNode
 * @see com.selrenor.scc.dbd.Client_Auth
 */
public class AuthGroupTreeNode extends BaseTreeNode {
    private static final long serialVersionUID = 5529040556668643695L;

    /**
     * Both values become the lookup keys for every later name, tooltip and status query, so they
     * must match the ids the data model uses.
     */
    public AuthGroupTreeNode(String systemID, String id) {
        ubase.systemID = systemID;
        ubase.setId(id);
    }

    /**
     * Falls back to "?" when no name has ever been resolved, so the tree never shows a null label.
     */
    public String toString() {
        String authGroupName = getAuthGroupName();
        if( authGroupName != null )
            return authGroupName;
        return "?";
    }

    /**
     * On a successful lookup the name is cached in nodeName. If the model, global data or auth
     * entry is missing, the last cached name is returned, which stays null until one lookup
     * succeeds.
     */
    public String getAuthGroupName() {
        systemIdDataModel model = HydraDataModel.getOurDataModel()
                .getSystemIdModel(ubase.systemID);
        if( model != null && model.getGlobal() != null ) {
            Client_Auth auth = model.getGlobal().getClientAuth(ubase.getId());
            if( auth != null ) {
                nodeName = auth.getClient_AuthName().toString();
                return nodeName;
            }
        }
        return nodeName;
    }

    /**
     * A new popup is built on each right click, with ubase as its single target.
     */
    public JMenu doRightClickAction(MouseEvent event, Component component) {
        AuthGroupPopupMenu pMenu = new AuthGroupPopupMenu(
                AuthGroupPopupMenu.SERVER_TITLE, null);
        pMenu.displayThis(event, component, ubase);
        return pMenu;
    }

    /**
     * Returns null, so no tooltip is shown, when the auth entry cannot be found.
     */
    public String getToolTipText() {
        systemIdDataModel model = HydraDataModel.getOurDataModel()
                .getSystemIdModel(ubase.systemID);
        if( model != null && model.getGlobal() != null ) {
            Client_Auth auth = model.getGlobal().getClientAuth(ubase.getId());
            if( auth != null ) {
                return auth.getToolTipText(model.getGlobal());
            }
        }
        return null;
    }

    /**
     * Builds an alarm item from this node's id and system ID and returns its highest severity.
     */
    public ItemStatus getStatus(TreeViewPanel tree) {
        ItemStatus ours = ItemStatus.getItemStatus(
                new AlarmDataModel.FibreChannelServerAlarmItem(ubase.getId(), ubase.systemID),
                ubase.systemID);
        return ItemStatus.getHighestSeverity(ours);
    }

}
