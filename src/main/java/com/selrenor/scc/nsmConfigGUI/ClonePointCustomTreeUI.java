/*
 * Computes an extra pixel adjustment for each tree row. Snapshot rows whose volume is a clone
 * point, and volume rows with no iSCSI connections, get a nonzero value, found by looking up the
 * node's system ID in the application's data model.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_display.SnapshotTreeNode;
import com.selrenor.scc.scc_display.VolumeTreeNode;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import external.CustomTreeUI;

import javax.swing.tree.TreePath;

/**
 * This is required for CustomTreeUI for appropriate indexing of clone point
 * icon with image icon
 */
public class ClonePointCustomTreeUI extends CustomTreeUI {

    /**
     * The base offset grows with the look-and-feel font size difference: a difference of 0 gives
     * round(1.0) = 1, and a difference of 3 gives round(2.5) = 3. A row whose system model or
     * global data is missing, or whose volume fails the checks, gets 0 rather than the base
     * offset.
     */
    protected int getAdjustment(TreePath path) {
        int offset = (int) Math.round((LhnLookAndFeel.getFontSizeDiff() + 2) / 2.0);

        if (path.getLastPathComponent() instanceof SnapshotTreeNode) {
            systemIdDataModel sysId = null;
            sysId = HydraDataModel.getOurDataModel().getSystemIdModel(((SnapshotTreeNode) path.getLastPathComponent()).ubase.systemID);
            if (sysId != null && sysId.getGlobal() != null) {
                // Snapshot nodes are matched to a volume by their display text, while volume nodes
                // use getVolumeName.
                Volume vol = sysId.getGlobal().getVolume(new Name(path.getLastPathComponent().toString()));
                if (vol instanceof VolumeStack && ((VolumeStack) vol).isClonePoint()) {
                    return offset + 3;
                }
            }
        } else if (path.getLastPathComponent() instanceof VolumeTreeNode) {
            VolumeTreeNode volTn = (VolumeTreeNode) path.getLastPathComponent();
            systemIdDataModel sysId = null;
            sysId = HydraDataModel.getOurDataModel().getSystemIdModel(volTn.ubase.systemID);
            if (sysId != null && sysId.getGlobal() != null) {
                Volume vol = sysId.getGlobal().getVolume(new Name(volTn.getVolumeName()));
                if (vol instanceof VolumeStack && ((VolumeStack) vol).getIscsiConnections().length == 0) {
                    return offset + 7;
                }
            }
        }

        return 0;
    }
}
