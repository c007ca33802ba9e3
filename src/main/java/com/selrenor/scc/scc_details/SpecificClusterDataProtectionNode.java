package com.selrenor.scc.scc_details;

import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.nsmConfigGUI.IconNames;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Data protection best practice node for a specific cluster
 * 
 */
public class SpecificClusterDataProtectionNode 
	extends ClusterDataProtectionNode
{
    /**
     * cluster the node belongs to
     */
    private com.selrenor.scc.dbd.Cluster cluster_;

    /**
     * Constructor
     */
    public SpecificClusterDataProtectionNode(String text, 
                                             BestPracticeAnalyzerTreeNode best_practice_analyzer_tree_node)
    {
    	super(text, best_practice_analyzer_tree_node);
    }
        
    /**
     * Sets the cluster the node belongs to
     * 
     * @param cluster to associate with node
     */
    public void setCluster( Cluster cluster)
    {
    	cluster_ = cluster;
    }
    
    /**
     * Reports the cluster as a violation if it has a single storage node
     */
    @Override
    public void checkBestPractices()
    {
        // An empty list is still set when the model or cluster is missing, so older violations are
        // replaced rather than kept.
        ArrayList<BPObject> violations = new ArrayList<BPObject>();
        
        if(getGlobalDataModel(_systemId) == null
            || cluster_ == null)
        {
            setObjectViolations(violations);
            return;
        }

        String clusterName = null;
        Icon clusterIcon   = null;
        Cluster.Store[] stores = cluster_.getStores();
        // Null or zero stores produce no violation; only exactly one store does.
        if(stores != null && stores.length == 1)
        {
            clusterName = cluster_.getNameIdName().toString();
            clusterIcon = IconNames.getIconNames().clusterTreeNode;
            BPObject bpObject = new BPObject(_systemId, clusterName, clusterIcon);
            violations.add(bpObject);
        }// if
        setObjectViolations(violations);
    }
}
