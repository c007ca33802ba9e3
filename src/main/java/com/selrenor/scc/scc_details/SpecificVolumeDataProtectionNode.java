package com.selrenor.scc.scc_details;

import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Flags a volume whose getNReplica is 1 on a cluster that has more than one storage node.
 */
public class SpecificVolumeDataProtectionNode extends VolumeDataProtectionNode
{

    /** The id of the volume to be checked for best practice data protection level */
    private String idStr_;

    /**
     * Creates the best practice tree node for the volume data protection best
     * practice and populate the user object with the short name of the node.
     * 
     * @param shortName
     *            The short name to populate the user object
     * @param parent
     *            The parent tree node
     */
    public SpecificVolumeDataProtectionNode(String shortName, BestPracticeAnalyzerTreeNode parent)
    {
        super(shortName, parent);
    }

    public void setIdString(String idStr)
    {
        this.idStr_ = idStr;
    }

    @Override
    public void checkBestPractices()
    {
        ArrayList violations = new ArrayList();
        Global gdm = getGlobalDataModel(this._systemId);
        
        if (gdm == null || idStr_ == null) {
            setObjectViolations(violations);
            return;
        }

        // A missing volume, or one that is not a VolumeStack, reports nothing.
        Volume vol = gdm.getVolume(new Id(idStr_));

        // make sure this is a stack volume
        if (vol instanceof VolumeStack)
        {
            // When isCoupletMG is true, no volume is flagged.
            if (!gdm.isCoupletMG())
            {
                if (((VolumeStack) vol).getNReplica(gdm) == 1)
                {
                    // check to see if cluster has more than 1 node
                    Cluster cluster = gdm.getCluster(((VolumeStack) vol).getCluster(gdm));
                    // A cluster that cannot be found, or one with a single storage node, is never
                    // flagged.
                    if (cluster != null)
                    {
                        if (cluster.getStores().length > 1)
                        {
                            // flag this volume
                            String volName = vol.getVolumeName().toString();
                            Icon icon = ((VolumeStack) vol).getIcon(gdm, VolumeStack.IconContext.Table);
                            violations.add(new BPObject(_systemId, volName, icon));
                        }
                    }
                }
            }
        }
        this.setObjectViolations(violations);
    }
}
