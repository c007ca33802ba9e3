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

public class SpecificClusterRAIDLevelNode extends ClusterRAIDLevelNode
{
    /**
     * The cluster details to check for RAID configurations
     */
    private Cluster   cluster_;

    /**
     * The RAID level information for the storage nodes
     */
    private String[]  specRaidLevel_;

    /**
     * The names of the storage nodes of the cluster
     */
    private String[]  specNsmName_;

    /**
     * Creates the best practice tree node for the cluster RAID level best
     * practice and populate the user object with the short name of the node.
     * 
     * @param shortName
     *            The short name to populate the user object
     * @param parent
     *            The parent tree node
     */
    public SpecificClusterRAIDLevelNode(String shortName, BestPracticeAnalyzerTreeNode parent)
    {
        super(shortName, parent);
    }

    /**
     * The cluster to use for checking the best practices
     * 
     * @param cluster The cluster object
     */
    public void setCluster(Cluster cluster)
    {
        this.cluster_ = cluster;
    }

    /**
     * The master routine to check the best practice on the selected objects.
     */
    @Override
    public void checkBestPractices()
    {
        // flag any RAID level violations
        ArrayList violations = new ArrayList();
        Global gdm = getGlobalDataModel(this._systemId);

        if (gdm == null) {
            // Not possible to check best practices, nothing to report
            this.setObjectViolations(violations);
            return;
        }

        if (cluster_ == null) {
            // Nothing to check for best practices, do nothing
            this.setObjectViolations(violations);
            return;
        }

        // specRaidLevel_ and specNsmName_ are filled in step with nsmList, so index i is the same
        // node in both.
        Cluster.Store nsmList[] = cluster_.getStores();
        this.specRaidLevel_ = new String[nsmList.length];
        this.specNsmName_ = new String[nsmList.length];

        ArrayList raidsList = new ArrayList();
        for (int count = 0; count < nsmList.length; count++)
        {
            Store sgn = gdm.getStore(nsmList[count].getStore());
            // look up the device by the hostname of this Store
            CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceByHostname(sgn.getHostName(gdm.getSystemId()));
            // An unknown device compares as the localized unknown text, so it matches only other
            // unknown nodes.
            if (nsm != null) {
                this.specNsmName_[count] = nsm.getHostname();
                // Levels are compared by their display text.
                this.specRaidLevel_[count] = nsm.getRAIDConfig().GetDisplayString();
            }
            else {
                this.specRaidLevel_[count] = ApplicationMessages.getString("Store.raidConfigurationUnknown");
                this.specNsmName_[count] = sgn.getHostName(this._systemId);
            }

            // Every node is listed as "host (level text)", not just those that differ.
            raidsList.add(specNsmName_[count] + " (" + specRaidLevel_[count] + ")");
        }

        boolean isViolation = false;

        // Comparing neighbours is enough because equality is transitive; zero or one node never
        // flags, and a null level always does.
        for (int i = 0; i < this.specRaidLevel_.length; i++)
        {
            if (i > 0)
            {
                // if the RAID level is not the same a previous node then we
                // have a violation
                if (this.specRaidLevel_[i] == null || this.specRaidLevel_[i - 1] == null
                        || !this.specRaidLevel_[i].equals(this.specRaidLevel_[i - 1]))
                {
                    isViolation = true;
                    break;
                }
            }
        }

        if (isViolation) {
            // we have a violation
            String shortname = cluster_.getNameIdName().toString();
            Icon icon = IconNames.getIconNames().clusterTreeNode;
            BPObject bpRAID = new BPObject(this._systemId, shortname, icon);
            // The single violation is raised on the cluster and lists every node's level.
            bpRAID.setRaidLevels(raidsList);
            violations.add(bpRAID);
        }
        this.setObjectViolations(violations);
    }
}
