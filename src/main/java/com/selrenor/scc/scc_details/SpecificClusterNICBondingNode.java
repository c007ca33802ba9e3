/*
 * Checks whether the storage nodes of one cluster use matching NIC bonds, and reports the cluster
 * as a best-practice violation when they differ. setCluster must be called before
 * checkBestPractices; until then the check sets an empty violation list. For each store, the
 * device is looked up by host name and its network interfaces are read. Each bonded interface adds
 * an entry, and a store with no bond or no interface data adds a placeholder entry. Every recorded
 * bond key is then compared against the first one.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * NIC bonding best practice node for a specific cluster
 * 
 */
public class SpecificClusterNICBondingNode extends ClusterNICBondingNode
{
    /**
     * host names of the cluster's storage nodes
     */
    private String[] specNsmName_;

    /**
     * cluster the node belongs to
     */
    private com.selrenor.scc.dbd.Cluster cluster_;

    /**
     * Constructor
     */
    public SpecificClusterNICBondingNode(String text, 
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
     * Reports the cluster as a violation if its storage nodes use different NIC bonds
     */
    @Override
    public void checkBestPractices()
    {
        Global globalDataModel = getGlobalDataModel(_systemId);
        ArrayList<BPObject> violations = new ArrayList<BPObject>();
        
        // A missing data model or cluster still sets an empty list, which replaces any violations
        // reported by an earlier run.
        if(globalDataModel == null
            || cluster_ == null)
        {
            setObjectViolations(violations);
            return;
        }
        boolean bondFound = false;
        Cluster.Store[] stores = cluster_.getStores();
        specNsmName_ = new String[stores.length];
        
        // The two lists are appended in step. bondTypes holds the keys that are compared, and
        // bondTypeStrings holds the matching "host (type)" text shown for the violation.
        ArrayList<String> bondTypes = new ArrayList<String>();
        ArrayList<String> bondTypeStrings = new ArrayList<String>();
        for (int iStore = 0; iStore < stores.length; iStore++)
        {
            Store store = globalDataModel.getStore(stores[iStore].getStore());
            CNUSDevice bpDevice = 
                HydraDataModel.getOurDataModel().GetDeviceByHostname(store.getHostName(globalDataModel.getSystemId()));
            if (bpDevice != null)
            {
                specNsmName_[iStore] = bpDevice.getHostname();
                // VSA devices add no entry to either list, so they never affect the comparison.
                if(!bpDevice.isVsa())
                {
                    ArrayList nicInfo = 
                        bpDevice.getHDR_NetworkPanel(new GUI_Utilities().getFrameForComponent(MasterComponent.getMasterComponent())).getNicList();
                    if(nicInfo != null && nicInfo.size() > 0)
                    {
                        boolean storeBondFound = false;
                        for(int i = 0; i < nicInfo.size(); i++)
                        {
                            Info_Network inet = (Info_Network)nicInfo.get(i);
                            // An interface counts as a bond when its type is anything but "NIC"
                            // and its mode is not "disabled". A store with two such interfaces
                            // adds two entries.
                            if(!inet.getInterfaceType().equals("NIC") && 
                               !inet.getIMode().equals("disabled"))
                            {
                                StringBuffer violationText = new StringBuffer();
                                violationText.append(specNsmName_[iStore] + " (");
                                violationText.append(inet.getInterfaceType());
                                violationText.append(")");
                                bondTypes.add(inet.getInterfaceType());
                                bondTypeStrings.add(violationText.toString());
                                bondFound = true;
                                storeBondFound = true;
                            }
                        }
                        // A placeholder entry is added only when the store had interface data but
                        // none of its interfaces qualified as a bond.
                        if(!storeBondFound)
                        {
                            StringBuffer violationText = new StringBuffer();
                            violationText.append(specNsmName_[iStore] + " (");
                            violationText.append(ApplicationMessages.getString("ClusterNICBondingNode.noBond"));
                            violationText.append(")");
                            // The key is the whole text, including the host name. Store A bonded
                            // with type T and an unbonded store B give keys [T, "B (...)"], which
                            // differ, so the cluster is reported.
                            bondTypes.add(violationText.toString());
                            bondTypeStrings.add(violationText.toString());
                        }
                    }else
                    {
                        StringBuffer violationText = new StringBuffer();
                        violationText.append(specNsmName_[iStore] + " (");
                        violationText.append(ApplicationMessages.getString("ClusterNICBondingNode.unknownBond"));
                        violationText.append(")");
                        bondTypes.add(violationText.toString());
                        bondTypeStrings.add(violationText.toString());
                    }
                }
            }else
            {
                // When no device matches the host name, the store's own host name is used and the
                // bond is marked unknown.
                specNsmName_[iStore] = store.getHostName(_systemId);
                StringBuffer violationText = new StringBuffer();
                violationText.append(specNsmName_[iStore] + " (");
                violationText.append(ApplicationMessages.getString("ClusterNICBondingNode.unknownBond"));
                violationText.append(")");
                bondTypes.add(violationText.toString());
                bondTypeStrings.add(violationText.toString());
            }
        }
        // The comparison runs only when at least one real bond was found, so a cluster with no
        // bonds is never reported. This also guarantees bondTypes is not empty for get(0).
        if(bondFound)
        {
            boolean matchFound = true;
            String firstBond = bondTypes.get(0);
            for(int i = 1; i < bondTypes.size(); i++)
            {
                String nextBond = bondTypes.get(i);
                // Any key that differs from the first one makes the cluster a violation, so a
                // single mismatch is enough.
                if(!firstBond.equals(nextBond))
                {
                    matchFound = false;
                    break;
                }
            }
            if(!matchFound)
            {
                String clusterName = cluster_.getNameIdName().toString();
                Icon clusterIcon   = IconNames.getIconNames().clusterTreeNode;
                BPObject bpObject = new BPObject(_systemId, clusterName, clusterIcon);
                // The display strings for every store are attached, so the violation lists each
                // node's bond, not only the mismatching one.
                bpObject.setNICBonds(bondTypeStrings);
                violations.add(bpObject);
            }
        }
        setObjectViolations(violations);
    }
}
