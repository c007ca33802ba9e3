/*
 * Renders navigation tree nodes. The DefaultTreeCellRenderer superclass supplies text and colours,
 * and shared snapshots are then re-rendered so they look unselected. After that,
 * setNodeIconOnLabel picks an icon for the node's type, and for BaseTreeNode values a second pass
 * applies the node's status to that icon. For volume and snapshot nodes, the volume is looked up
 * in the system-ID data model. VolumeStack volumes supply their own icons, and other volumes get
 * fixed icons. setNodeIconOnLabel is static, so other labels can reuse the same icon logic.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class GraphicalTreeNodeRenderer extends DefaultTreeCellRenderer
{
    private static final long serialVersionUID = 4104032140448400672L;

    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // the superclass determines the label, foreground, and background colors
        Component rendererComponent = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        // DefaultTreeCellRenderer returns itself, so the cast holds, and the second super call
        // below changes this same label.
        assert (rendererComponent instanceof JLabel);
        JLabel textRenderer = (JLabel) rendererComponent;
        // A 4-pixel gap is used by default; for VolumeTreeNode values backed by a VolumeStack,
        // setNodeIconOnLabel replaces it with the stack's own gap.
        textRenderer.setIconTextGap(4);   // override the meaning of the DefaultTreeCellRenderer

        if (value instanceof SnapshotTreeNode)
        {
            systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(((SnapshotTreeNode) value).ubase.systemID);
            if (systemIdModel != null && systemIdModel.getGlobal() != null)
            {
                Volume volume = systemIdModel.getGlobal().getVolume(new Id(((SnapshotTreeNode) value).ubase.getIdString()));
                // We'll only deal with Virtual Volumes
                if (volume instanceof VolumeStack)
                {
                    VolumeStack vstack = (VolumeStack) volume;
                    // Calling super again with sel and hasFocus set to false gives shared
                    // snapshots normal colours and no focus border, even while they are selected.
                    if (vstack.isSharedSnapshot(systemIdModel.getGlobal()))
                    {
                        // render shared snapshots as unselected and without focus
                        super.getTreeCellRendererComponent(tree, value, false, expanded, leaf, row, false);
                    }
                }
            }
        }

        // The icon is set last because the super calls assign their own default icon; doing it
        // earlier would let that default overwrite the chosen one.
        setNodeIconOnLabel(value, textRenderer);

        return textRenderer;
    }

    /**
     * Only the first matching instanceof branch applies, so the order of the chain decides the
     * icon of any node that matches more than one type. Values that match nothing get the folder
     * icon. Afterwards, BaseTreeNode values have their status applied.
     */
    public static void setNodeIconOnLabel(final Object value, final JLabel label)
    {
        // Here's where we set the icons for the left side navigation tree
        //
        if (value instanceof VolumeTreeNode)
        {
            // If the model or its global data is missing, this branch sets no icon, and the label
            // keeps whatever icon it already had.
            systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(((VolumeTreeNode) value).ubase.systemID);
            if (systemIdModel != null && systemIdModel.getGlobal() != null)
            {
                Volume volume = systemIdModel.getGlobal().getVolume(new Id(((VolumeTreeNode) value).ubase.getIdString()));
                // We'll only deal with Virtual Volumes
                if (volume instanceof VolumeStack)
                {
                    VolumeStack vstack = (VolumeStack) volume;

                    // The stack icon is built with OK status here; the status pass below may
                    // rebuild it with the node's real status.
                    label.setIcon(vstack.getIcon(systemIdModel.getGlobal(), VolumeStack.IconContext.Tree, ItemStatus.OK));
                    label.setIconTextGap(vstack.getIconTextGap(systemIdModel.getGlobal()));
                }
                else
                {
                    // This also covers a null from getVolume, because instanceof is false for
                    // null.
                    label.setIcon(IconNames.getIconNames().volumePrimary_Base);
                }
            }
        }
        else if (value instanceof SnapshotTreeNode)
        {
            systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(((SnapshotTreeNode) value).ubase.systemID);
            if (systemIdModel != null && systemIdModel.getGlobal() != null)
            {
                Volume volume = systemIdModel.getGlobal().getVolume(new Id(((SnapshotTreeNode) value).ubase.getIdString()));
                // We'll only deal with Virtual Volumes
                if (volume instanceof VolumeStack)
                {
                    VolumeStack vstack = (VolumeStack) volume;

                    label.setIcon(vstack.getIcon(systemIdModel.getGlobal(), VolumeStack.IconContext.Tree, ItemStatus.OK));
                }
                else
                {
                    // As with volumes, a null or non-stack snapshot gets the fixed snapshot icon.
                    label.setIcon(IconNames.getIconNames().snapshotSmall_69);
                }
            }
        }
        else if (value instanceof NsmBaseNode)
        {
            // The icon is chosen from the node's serial number through IconsByModelName.
            label.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(((NsmBaseNode) value).ubase.serialNum, false));
        }
        else if (value instanceof GettingStartedTreeNode)
        {
            label.setIcon(IconNames.getIconNames().gettingStarted);
        }
        else if (value instanceof StatusTreeNode)
        {
            ((StatusTreeNode) value).setupUpgradeMenuButton();
            // setupUpgradeMenuButton, called just before this, runs every time a StatusTreeNode is
            // rendered, not only once.
            label.setIcon(IconNames.getIconNames().Config_Ok_TreeNode);
        }
        else if (value instanceof VirtualManagerTreeNode)
        {
            label.setIcon(IconNames.getIconNames().vMan_NR);
        }
        else if (value instanceof SitesTreeNode)
        {
            label.setIcon(IconNames.getIconNames().sitesTreeNode);
        }
        else if (value instanceof ClusterTreeNode)
        {
            label.setIcon(IconNames.getIconNames().clusterTreeNode);
        }
        else if (value instanceof ManagementGroupTreeNode)
        {
            ManagementGroupTreeNode mgNode = ((ManagementGroupTreeNode) value);
            // The icon depends on whether the user is logged in to that management group, so it
            // changes after a login without any change to the node itself.
            label.setIcon(mgNode.isLoggedInToMG() ? IconNames.getIconNames().mgTreeNode : IconNames.getIconNames().notLoggedInMgTreeNode);
        }
        else if (value instanceof ClusterPerformanceTreeNode)
        {
            label.setIcon(IconNames.getIconNames().clusterPerfTreeNode);
        }
        else if (value instanceof ClusterAOTreeNode)
        {
            // Reuses the cluster performance icon.
            label.setIcon(IconNames.getIconNames().clusterPerfTreeNode);
        }
        else if (value instanceof ClusterVolumesTreeNode)
        {
            label.setIcon(IconNames.getIconNames().clusterVolsTreeNode);
        }
        else if (value instanceof ClusterModulesTreeNode)
        {
            label.setIcon(IconNames.getIconNames().clusterModsTreeNode);
        }
        else if (value instanceof AvailableGroupTreeNode)
        {
            // Reuses the cluster modules icon.
            label.setIcon(IconNames.getIconNames().clusterModsTreeNode);
        }
        else if (value instanceof com.selrenor.scc.scc_display.TimeNode)
        {
            label.setIcon(IconNames.getIconNames().DateTime_Node_9);
        }
        else if (value instanceof com.selrenor.scc.scc_display.AdminNode)
        {
            label.setIcon(IconNames.getIconNames().AdminUsersGroups_Node_11);
        }
        else if (value instanceof com.selrenor.scc.scc_display.HardwareNode)
        {
            label.setIcon(IconNames.getIconNames().Diagnostics_Node);
        }
        else if (value instanceof com.selrenor.scc.scc_display.SnmpNode)
        {
            label.setIcon(IconNames.getIconNames().SNMP_Node_12);
        }
        else if (value instanceof com.selrenor.scc.scc_display.AlertsNode)
        {
            label.setIcon(IconNames.getIconNames().Reporting_Node_13);
        }
        else if (value instanceof com.selrenor.scc.scc_display.StorageNode)
        {
            label.setIcon(IconNames.getIconNames().Storage_Node_5);
        }
        else if (value instanceof com.selrenor.scc.scc_display.NetworkNode)
        {
            label.setIcon(IconNames.getIconNames().Network_Node_10);
        }
        else if (value instanceof EventsTreeNode)
        {
            label.setIcon(IconNames.getIconNames().eventsTreeNodeIcon);
        }
        else if (value instanceof EventsEmailTreeNode)
        {
            label.setIcon(IconNames.getIconNames().eventsEmailTreeNodeIcon);
        }
        else if (value instanceof EventsSnmpTreeNode)
        {
            label.setIcon(IconNames.getIconNames().eventsSnmpTreeNodeIcon);
        }
        else if (value instanceof ManGroupAuthGroupTreeNode)
        {
            label.setIcon(IconNames.getIconNames().manGroupAuthGroupTreeNode);
        }
        else if (value instanceof AuthGroupTreeNode)
        {
            label.setIcon(IconNames.getIconNames().authGroupTreeNode);
        }
        else if (value instanceof ServerClusterTreeNode)
        {
            label.setIcon(IconNames.getIconNames().serverClusterTreeNode);
        }
        else if (value instanceof MessageTreeNode)
        {
            label.setIcon(IconNames.getIconNames().messageTreeNode);
        }
        else if (value instanceof HomeStatusPageTreeNode)
        {
            label.setIcon(IconNames.getIconNames().homeStatusPageIcon);
        }
        else if (value instanceof CoupletBaseNode)
        {
            label.setIcon(IconNames.getIconNames().coupletBaseNodeIcon);
        }
        else
        {
            // Fallback for any value, BaseTreeNode or not, that matched none of the types above.
            label.setIcon(IconNames.getIconNames().treeFolder);
        }

        // Now apply the node status to the icon
        if (value instanceof BaseTreeNode)
        {
            // Status is looked up against the main window's tree view, so it reflects that panel
            // rather than the tree passed to the renderer.
            TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
            ItemStatus baseTreeNodeStatus = ((BaseTreeNode) value).getNodeStatus(treeView);
            // Volume nodes get their status icon from the volume itself
            if (value instanceof VolumeBaseTreeNode)
            {
                // Volume-based nodes get a newly built stack icon that includes the status,
                // instead of an overlay, so this replaces the icon chosen above.
                systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(((VolumeBaseTreeNode) value).ubase.systemID);
                if (systemIdModel != null && systemIdModel.getGlobal() != null)
                {
                    Volume volume = systemIdModel.getGlobal().getVolume(new Id(((VolumeBaseTreeNode) value).ubase.getIdString()));
                    // If the volume is missing or is not a VolumeStack, the icon from the first
                    // pass stays as it is, with no status applied.
                    if (volume != null && volume instanceof VolumeStack)
                    {
                        VolumeStack volumeStack = (VolumeStack) volume;

                        label.setIcon(volumeStack.getIcon(systemIdModel.getGlobal(), VolumeStack.IconContext.Tree, baseTreeNodeStatus));
                    }
                }
            }
            else
            {
                // Other nodes get the status layered onto their current icon; for example, a
                // GettingStartedTreeNode keeps its gettingStarted icon with its status added.
                label.setIcon(ItemStatus.getIconWithStatus(label.getIcon(), baseTreeNodeStatus));
            }
        }

    }
}
