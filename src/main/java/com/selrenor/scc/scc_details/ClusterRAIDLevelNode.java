package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * <p>Title: ClusterRAIDLevelNode</p>
 * <p>Description: Tree node for the Disk RAID Consistency best practice.
 * Determines if all storage nodes in each cluster have the same RAID
 * level.</p>
 */
public class ClusterRAIDLevelNode extends BestPracticeAnalyzerTreeNode {
    /**
     * <p>An array holding the RAID level display strings. The first
     * dimension of the array matches the cluster of the same index. The
     * second dimension of the array lists the RAID level for each storage
     * node within the cluster.</p>
     */
    private String[][] raidLevel_;

    /**
     * <p>An array holding the name of the NSM to which each of the stores
     * correspond, indexed like {@link #raidLevel_}.</p>
     */
    private String[][] nsmName_;

    /**
     * <p>An array that identifies whether each cluster contains a violation
     * of the disk RAID consistency best practice. If the storage nodes
     * in a particular cluster don't all have the same RAID level, then that
     * cluster will have an array element of <code>true</code>.</p>
     */
    private boolean[] haveViolation_;

    /**
     * Constructs a <code>ClusterRAIDLevelNode</code>.
     */
    public ClusterRAIDLevelNode(String in_systemId,
                                BestPracticeAnalyzerTreeNode in_parent) {
        super(in_systemId, in_parent);
    }

    /**
     * Gets the name of the best practice that this node represents. The
     * best practice name is shown to the user.
     * @return the name of the best practice
     */
    public String getBestPracticeText() {
        return ApplicationMessages.getString("ClusterRAIDLevelNode.bestPracticeText");
    }

    /**
     * Gets the text that is displayed below the bulleted list that identifies
     * which items are in violation of the current best practice.
     * @return the text
     */
    public String getBelowItemText() {
        return ApplicationMessages.getString("ClusterRAIDLevelNode.belowItemText");
    }

    /**
     * Gets the help id for the best practice that this node represents. The
     * best practice help id is used from the JavaHelp system to display the
     * help topic for this violation
     * @return the help id of the best practice
     */
    public String getHelpID() {
        return "BestPracticeDiskRAIDConsistency";
    }

    /**
     * Gets the text used to identify this node in the tree.
     * @return the text of this node in the best practices tree
     */
    public String getName() {
        return ApplicationMessages.getString("ClusterRAIDLevelNode.name");
    }

    /**
     * <p>Checks the current configuration to see if best practices are being
     * used. Every cluster whose storage nodes don't all share the same RAID
     * level is added to the list of items in violation of the best practice,
     * together with the name and RAID level of each of its storage nodes.</p>
     */
    public void checkBestPractices() {
        // A new list is built on every call, so when no global data model is found, the violations
        // from an earlier check are replaced with an empty list.
        ArrayList clustersInViolation = new ArrayList();

        Global global = getGlobalDataModel(_systemId);

        if (global != null) {
            Cluster[] clusters = global.getClusters();

            // Start off for haveViolation by assuming that no cluster
            // contains a violation.
            haveViolation_ = new boolean[clusters.length];
            raidLevel_ = new String[clusters.length][];
            nsmName_ = new String[clusters.length][];

            // Loop over all of the clusters, adding each storage node from the
            // current cluster to the list of raid levels.
            for (int i = 0; i < clusters.length; ++i) {
                Cluster cluster = clusters[i];

                // A null cluster leaves its rows in raidLevel_ and nsmName_ null and its
                // haveViolation_ entry false, so it is never reported.
                if (cluster != null) {
                    Cluster.Store[] clusterStores = cluster.getStores();

                    raidLevel_[i] = new String[clusterStores.length];
                    nsmName_[i] = new String[clusterStores.length];

                    ArrayList raidLevelsAndNames = new ArrayList();

                    for (int j = 0; j < clusterStores.length; ++j) {
                        // clusterStore only identifies a store ID, but doesn't
                        // include a name. To get the name, the store is
                        // looked up in the global.
                        Store store = global.getStore(clusterStores[j].getStore());
                        CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceByHostname(store.getHostName(global.getSystemId()));

                        if (device != null) {
                            nsmName_[i][j] = device.getHostname();
                            raidLevel_[i][j] = device.getRAIDConfig().GetDisplayString();
                        } else {
                            // A store with no matching device gets the "unknown" text as its
                            // level. Two unknown stores therefore compare equal, while one unknown
                            // store among known levels counts as a mismatch.
                            raidLevel_[i][j] = ApplicationMessages.getString("Store.raidConfigurationUnknown");
                            nsmName_[i][j] = store.getHostName(_systemId);
                        }

                        // Produces entries such as "nsm1 (RAID 5)". The list holds every store of
                        // the cluster, not only the ones that differ.
                        String pairString = nsmName_[i][j] + " (" + raidLevel_[i][j] + ")";
                        raidLevelsAndNames.add(pairString);
                    }

                    // Loop over the raid levels for the current cluster,
                    // comparing them with each other to see if all of them
                    // are the same. If they aren't, mark this cluster as
                    // having a violation.
                    for (int j = 0; j < raidLevel_[i].length; ++j) {
                        // Comparing each level with the one before it is enough, because equality
                        // is transitive. For levels A, A, B the mismatch is found at j = 2. A
                        // cluster with zero or one store never enters the body and is never a
                        // violation. A null level always counts as a mismatch.
                        if (j > 0 && (
                            raidLevel_[i][j] == null ||
                            raidLevel_[i][j - 1] == null ||
                            !raidLevel_[i][j].equals(raidLevel_[i][j - 1]))) {
                            String clusterName = clusters[i].getNameIdName().toString();
                            Icon componentIcon = IconNames.getIconNames().clusterTreeNode;
                            BPObject bpo = new BPObject(_systemId, clusterName, componentIcon);

                            // Attach the names and raid levels of this
                            // cluster's storage nodes.
                            bpo.setRaidLevels(raidLevelsAndNames);
                            clustersInViolation.add(bpo);
                            haveViolation_[i] = true;

                            // Stops at the first mismatch so each cluster is added to the
                            // violation list only once.
                            break;
                        }
                    }
                }
            }
        }

        // Replaces rather than appends, so clusters that are now consistent drop out of the list.
        setObjectViolations(clustersInViolation);
    }
}
