package com.selrenor.scc.scc_details;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.Icon;

/**
 * Flags a volume when the clients that can reach it do not all share one load balancing setting.
 */
public class SpecificVolumeAccessNode extends VolumeAccessNode
{
    /**
     * The volume to check for access issues
     */
    private String idStr_;

    public SpecificVolumeAccessNode(String shortName, BestPracticeAnalyzerTreeNode parent)
    {
        super(shortName, parent);
    }
    

    public void setIdString(String idStr)
    {
        this.idStr_ = idStr;
    }

    /**
     * The main routine to check for best practices analysis
     */
    @Override
    public void checkBestPractices()
    {
        
        ArrayList violationArray = new ArrayList();
        Global gdm = getGlobalDataModel(this._systemId);

        if (gdm == null || idStr_ == null) {
	        this.setObjectViolations(violationArray);
	        return;
        }

        // A missing volume, or one that is not a VolumeStack, fails the instanceof test below and
        // reports nothing.
        Volume volume = gdm.getVolume(new Id(idStr_));

        // Map where the keys are volume names, and the values are lists of
        // client names
        TreeMap clientsMap = new TreeMap();

        if (volume instanceof VolumeStack) {
            HashSet loadBalanceSettings = new HashSet();

            // don't show the same volume list twice if there is more than
            // one user
            HashSet volListSeen = new HashSet();

            String volName = volume.getVolumeName().toString();

            ArrayList clientsList = new ArrayList();
            // The map is new, so this always stores clientsList; names added to the list later
            // show up under volName.
            if (clientsMap.get(volName) == null) {
                clientsMap.put(volName, clientsList);
            }

            // for each client
            for (Iterator ci = Arrays.asList(gdm.getClientAuth()).iterator(); ci.hasNext();) {
                Client_Auth client = (Client_Auth) ci.next();

                Id volListId = client.getVolumeListId();

                if (volListId == null) {
                    continue;
                }

                // return a list of all the volumes that this client can
                // access
                VolumeList volList = gdm.getVolumeList(volListId);

                if (volList == null) {
                    continue;
                }

                int numUsers = volList.getListOfUsers(gdm).size();

                // for volume groups (numUsers > 1), only bother looking
                // at each volume list once, rather than for each user in
                // the volume list
                if (numUsers > 1 && !volListSeen.add(volListId)) {
                    continue;
                }

                if (volList.getListOfVolumes(gdm).contains(volume)) {
                    // add this client's LB setting to the mix
                    if (numUsers > 1) {
                        // A shared list is shown as its name with the user count, e.g. "ListA(3)".
                        clientsList.add(volList.getVolumeListName()
                                .toString()
                                + "(" + numUsers + ")"); //$NON-NLS-1$ //$NON-NLS-2$
                    } else {
                        clientsList.add(client.getClient_AuthName()
                                .toString());
                    }

                    // Only true and false can be stored, so the set holds at most two values and a
                    // size above one means both were found.
                    loadBalanceSettings.add(client.isLoadBalancingEnabled());
                }
            }

            // If more than one LB setting was found, then flag as a
            // violation
            if (loadBalanceSettings.size() > 1) {
                // Names are sorted only when a violation is reported.
                if (clientsList.size() > 1) {
                    String strs[] = (String[]) clientsList
                            .toArray(new String[0]);
                    Arrays.sort(strs);
                    // clear old list
                    clientsList.clear();
                    for (int i = 0; i < strs.length; i++) {
                        clientsList.add(strs[i]);
                    }
                }

                Icon icon = ((VolumeStack) volume)
                        .getIcon(
                        		gdm,
                                VolumeStack.IconContext.Table);
                BPObject bpClient = new BPObject(this._systemId, volName,
                        icon);
                bpClient.setServerNames(clientsList);
                violationArray.add(bpClient);

            }
        }

        this.setObjectViolations(violationArray);
    }
}
