/*
 * Flags one storage node whose RAID configuration is a plain stripe, reporting it as hostname and
 * address with its model icon. setThisDevice must be called first; with no device, the check sets
 * an empty violation list.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;

import java.util.ArrayList;

import javax.swing.Icon;

public class SpecificDiskRaidProtectionNode extends DiskRaidProtectionNode
{
    /**
     * The storage node to check for an unprotected (striped) RAID configuration
     */
    private CNUSDevice thisDevice_;

    public SpecificDiskRaidProtectionNode(String shortName, BestPracticeAnalyzerTreeNode parent)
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
        ArrayList violations = new ArrayList();
        // Failover managers and virtual appliances are exempt. Comparing from the "Stripe" literal
        // also yields false, rather than throwing, when the config string is null.
        if (thisDevice_ != null && "Stripe".equals(thisDevice_.getRAIDConfig().GetHydraString())
                && thisDevice_.isFailoverManager() == false && thisDevice_.isVsa() == false)
        {
            String name = ApplicationMessages.getFormattedString("BestPracticesTreeTableNode.hostnameIPFormat",
                    new Object[] { thisDevice_.getHostname(), thisDevice_.getConnectionAddress() });
            Icon icon = IconsByModelName.getIconsByModelName().getSmallIcon(thisDevice_.getSerialNumber());
            violations.add(new BPObject(_systemId, name, icon));
        }
        this.setObjectViolations(violations);
    }
}
