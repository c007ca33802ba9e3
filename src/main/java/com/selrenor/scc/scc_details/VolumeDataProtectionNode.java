/*
 * Flags volume stacks whose replica count is 1 while their home cluster has more than one storage
 * node. checkBestPractices walks every volume in the system's global model and builds a BPObject,
 * carrying the name and table icon, for each match. It then hands the list to setObjectViolations.
 * The other methods supply the localized description, the text shown above the violation bullets,
 * the node name and the help ID.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;

import java.util.ArrayList;

import javax.swing.Icon;

public class VolumeDataProtectionNode extends BestPracticeAnalyzerTreeNode
{
	public VolumeDataProtectionNode(final String systemId, final BestPracticeAnalyzerTreeNode parentOfThisNode)
	{
		super(systemId, parentOfThisNode);
	}
	
	public String getBestPracticeText() // best practice description
	{
		return ApplicationMessages.getString("VolumeDataProtectionNode.volumeLevelProtectionText2");
	}
	
	@Override
	public String getBelowItemText() // string displayed above bullet of volumes in violation
	{
		return ApplicationMessages.getString("BestPracticesTreeTableNode.volumeLevelProtectionBelowText");
	}

	@Override
	public String getHelpID()
	{
		return "BestPracticeVolumeDataProt";
	}
	
	@Override
	public String getName()
	{
		return ApplicationMessages.getString("BestPracticesTreeTableNodeType.volumeLevelProtection");
	}

	
	/**
	 * Example: a volume stack with nReplica 1 in a cluster of 3 stores is flagged. The same volume
	 * in a 1-store cluster is not flagged, and a volume with nReplica 2 is never flagged.
	 */
	public void checkBestPractices()
	{
		ArrayList<BPObject> absObjectsInViolation = new ArrayList<BPObject>();
		
		Global gdm = getGlobalDataModel(_systemId);
		if(gdm!=null)
		{
			Volume[] allVolumes = gdm.getVolumes();

			for(Volume vol : allVolumes)
			{
				boolean isVolumeStack = vol instanceof VolumeStack;
				// Volumes that are not VolumeStack instances are skipped entirely.
				if(isVolumeStack) // only care about volume stacks
				{
					VolumeStack volStack = (VolumeStack)vol;
					int nReplica = volStack.getNReplica(gdm);
					if(nReplica==1)
					{
						Cluster volHomeCluster = gdm.getCluster(volStack.getCluster(gdm));
						// If the home cluster cannot be found, the volume is skipped rather than
						// reported.
						if(volHomeCluster!=null)
						{
							if(volHomeCluster.getStores().length>1) // only show best practice violation when there's more than one storage node in the volume's home cluster
							{
								String volDispName = volStack.getVolumeName().toString();
								
								Icon volumeIcon = volStack.getIcon(gdm, VolumeStack.IconContext.Table);
								BPObject bpo = new BPObject(_systemId, volDispName, volumeIcon);
								absObjectsInViolation.add(bpo);
							}
						}
					}
				}
			}
		}

		// This is reached with an empty list when the global model is null or no volume matches.
		setObjectViolations(absObjectsInViolation);
	}
}
