package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.Icon;

/**
 * Best-practice check that flags volume stacks whose server groups do not agree on load balancing.
 */
public class VolumeAccessNode extends BestPracticeAnalyzerTreeNode
{
	public VolumeAccessNode(final String systemId, final BestPracticeAnalyzerTreeNode parentOfThisNode)
	{
		super(systemId, parentOfThisNode);
	}
	
	public String getBestPracticeText() // best practice description
	{
		return ApplicationMessages.getString("BestPracticesTreeTableNode.volumeAccessText");
	}
	
	@Override
	public String getBelowItemText() // string displayed above bullet of volumes in violation
	{
		return ApplicationMessages.getString("BestPracticesTreeTableNode.volumeAccessBelowText");
	}

	@Override
	public String getHelpID()
	{
		return "BestPracticeVolumeAccess";
	}
	
	@Override
	public String getName()
	{
		return ApplicationMessages.getString("BestPracticesTreeTableNodeType.volumeAccess");
	}

	
	/**
	 * setObjectViolations always runs, with an empty list when there is no global model or nothing
	 * violates.
	 */
	public void checkBestPractices()
	{
		ArrayList<BPObject> absObjectsInViolation = new ArrayList<BPObject>();

		Global gdm = getGlobalDataModel(_systemId);
		if(gdm!=null)
		{
			Volume[] allVolumes = gdm.getVolumes();
			TreeMap<String, List<String>> volumeListsMap = new TreeMap<String, List<String>>();

			for(Volume vol : allVolumes)
			{
				boolean isVolumeStack = vol instanceof VolumeStack;
				if(isVolumeStack) // only care about volume stacks
				{
					Set<Boolean> checkLoadBalVals = new HashSet<Boolean>();
					// Fresh per volume, so each shared list is counted once for every volume it
					// holds.
					Set<Id> volListIdsUsed = new HashSet<Id>();
					String volDispName = vol.getVolumeName().toString();
					ArrayList<String> serverNames = new ArrayList<String>();
					if(volumeListsMap.get(volDispName)==null) // don't clobber an existing entry for this name
					{
						volumeListsMap.put(volDispName, serverNames);
					}
					
					Client_Auth[] allAuthGroups = gdm.getClientAuth();
					for(Client_Auth acg : allAuthGroups)
					{
						Id volListId = acg.getVolumeListId();
						if(volListId!=null) // skip groups with no volume list
						{
							VolumeList vl = gdm.getVolumeList(volListId);
							if(vl!=null) // do a check to make sure that the volume list exists
							{
								int numUsers = vl.getListOfUsers(gdm).size();
								// A list with one user always passes. A shared list passes only
								// the first time per volume, because Set.add returns false after
								// that. Example: a list used by 3 groups gives one entry
								// "name(3)", and only the first group's load-balancing value is
								// recorded.
								if(numUsers<=1 || volListIdsUsed.add(volListId)) // don't need or want dups shown if more that one AGs use a volume list
								{
									List<VolumeStack> volumesOnThisGroup = vl.getListOfVolumes(gdm);
									if(volumesOnThisGroup.contains(vol)) // this server host group uses it, but the load balancing value should be the same for all server host groups using this volume
									{
										if(numUsers>1)
										{
											serverNames.add(vl.getVolumeListName().toString() + "(" + numUsers + ")"); // use server host group name, but show how many users there are
										}
										else
										{
											serverNames.add(acg.getClient_AuthName().toString());
										}
										checkLoadBalVals.add(acg.isLoadBalancingEnabled());
									}
								}
							}
						}
					}
					
					// A set of Boolean holds at most two values. A size above 1 means both enabled
					// and disabled were seen, and zero or one group never violates.
					boolean isViolation = checkLoadBalVals.size()>1; // more than one value?
					if(isViolation)
					{
						// sort the host group names alphabetically
						if(serverNames.size()>1)
						{
							String[] serverNamesArray = serverNames.toArray(new String[0]);
							// Natural String order, which is case-sensitive.
							Arrays.sort(serverNamesArray);
							serverNames.clear();
							for(String str : serverNamesArray) serverNames.add(str);
						}

						Icon volumeIcon = ((VolumeStack)vol).getIcon(gdm, VolumeStack.IconContext.Table);
						BPObject bpo = new BPObject(_systemId, volDispName, volumeIcon);
						bpo.setServerNames(serverNames);
						absObjectsInViolation.add(bpo);
					}
				}
			}
		}

		setObjectViolations(absObjectsInViolation);
	}
}
