/*
 * Status row reporting how many stores a cluster holds against a limit of 10. updateInfo reads the
 * cluster from the system's global data, sets the icon, texts and warning or error flags, then
 * hands on to the superclass. The row navigates through ClusterStorageSystemsNavigation for that
 * cluster.
 */
package com.selrenor.scc.scc_details.status;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_details.StatusTreeTableNode;
import com.selrenor.scc.scc_details.homestatus.StatusPane;
import com.selrenor.scc.scc_details.homestatus.model.ClusterStorageSystemsNavigation;
import com.selrenor.scc.scc_details.homestatus.model.NavigationModel;

import java.text.NumberFormat;

public class ClusterLimitStatusNode extends StatusTreeTableNode {


    private Id clusterId;
    public ClusterLimitStatusNode(String sysName, Id clusterId) {
        super(sysName);
        this.clusterId= clusterId;
    }

    @Override
    public String toString(int colNum) {
        // Column 2 shows the limit formatted for the user's locale, matching getLimit.
        if (colNum == 2) {
            return NumberFormat.getIntegerInstance(UserLocale.getInstance().getCurrentLocale()).format(10);
        }
        
        return super.toString(colNum);
    }

    @Override
    public void updateInfo() {
        Cluster clusterObj = getSystemIdDataModel().getGlobal().getCluster(clusterId);

        // A missing cluster shows an unknown cluster name, "?" as the count, no icon and neither
        // flag.
        if (clusterObj == null) {
            // The cluster may have gone away
            icon= null;
            textCol0= ApplicationMessages.getFormattedString("StatusTreeTableNode.NodesInCluster",
                    new Object[] {ApplicationMessages.getString("StatusTreeTableNode.UnknownCluster")});
            textCol1= "?";
            isWarn= false;
            isError= false;
        } else {
            int numStores= clusterObj.getStores().length;

            icon= IconNames.getIconNames().Config_Ok_ClusterNodeLimit;
            // 11 to 16 stores set a warning and 17 or more set an error; for example, 12 stores
            // sets isWarn and 17 sets isError.
            if (numStores > 16) {
                isWarn= false;
                isError= true;
            } else if (numStores > 10) {
                isWarn= true;
                isError= false;
            } else {
                isWarn= false;
                isError= false;
            }

            textCol0= ApplicationMessages.getFormattedString("StatusTreeTableNode.NodesInCluster",
                    new Object[] {clusterObj.getClusterName().toString()});
            textCol1= Integer.toString(numStores);
        }
        // Called last so the superclass sees the fields just set.
        super.updateInfo();
    }

    @Override
    public int getLimit(){
        return 10;
    }


    @Override
    public NavigationModel getNavigationModel(StatusPane panel) {
        // Uses the inherited sysId and the cluster id as a string.
        return new ClusterStorageSystemsNavigation(sysId, clusterId.getIdAsString());
    }
}
