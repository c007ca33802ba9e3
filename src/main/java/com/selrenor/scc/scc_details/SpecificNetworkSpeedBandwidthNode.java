/*
 * Flags one storage node whose interfaces include no bond member, reporting it as hostname and
 * address with its model icon. setThisDevice must be called before checkBestPractices. A missing
 * device, a failover manager, a virtual appliance or an absent NIC list all end the check with an
 * empty violation list.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.util.ArrayList;

import javax.swing.Icon;

public class SpecificNetworkSpeedBandwidthNode extends NetworkSpeedBandwidthNode
{
    /**
     * The storage node to check for a NIC bond
     */
    private CNUSDevice thisDevice_;

    public SpecificNetworkSpeedBandwidthNode(String shortName, BestPracticeAnalyzerTreeNode parent)
    {
        super(shortName, parent);
    }

    public void setThisDevice(CNUSDevice thisDevice)
    {
        this.thisDevice_ = thisDevice;
    }

    @Override
    public void checkBestPractices()
    {
        // check if NIC bond
        ArrayList violations = new ArrayList();

        if (thisDevice_ == null)
        {
            this.setObjectViolations(violations);
            return;
        }

        // Failover managers and virtual appliances are not expected to be bonded, so they are
        // never flagged.
        if (thisDevice_.isFailoverManager() == true || thisDevice_.isVsa())
        {
            this.setObjectViolations(violations);
            return;
        }

        boolean foundNicBond = false;

        ArrayList nics = thisDevice_.getHDR_NetworkPanel(MasterComponent.getMasterComponent()).getNicList();
        if (nics == null)
        {
            this.setObjectViolations(violations);
            return;
        }

        // A NIC counts as a bond member when its parent name is set and is not the literal "NULL";
        // the first such NIC ends the scan.
        for (int i = 0; i < nics.size(); i++)
        {
            Info_Network nic = (Info_Network) nics.get(i);
            if (nic == null)
            {
                continue;
            }
            // a nic with a parent is part of a bond
            if (nic.getParentName() != null && !nic.getParentName().equals("NULL"))
            {
                foundNicBond = true;
                break;
            }
        }

        // An empty NIC list, or one holding only null entries, also leaves foundNicBond false and
        // produces a violation.
        if (foundNicBond == false)
        {
            String hostname = thisDevice_.getHostname();
            String ipAddress = thisDevice_.getConnectionAddress();
            String name = ApplicationMessages.getFormattedString("BestPracticesTreeTableNode.hostnameIPFormat",
                    new Object[] { hostname, ipAddress });
            Icon icon = IconsByModelName.getIconsByModelName().getSmallIcon(thisDevice_.getSerialNumber());

            violations.add(new BPObject(_systemId, name, icon));
        }
        this.setObjectViolations(violations);
    }
}
