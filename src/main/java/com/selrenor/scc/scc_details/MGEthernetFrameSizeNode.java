/*
 * Best-practice check that reports inconsistent frame sizes across the NICs of a management
 * group's nodes. checkBestPractices first gathers the active NICs of every 7.0-capable node in the
 * group and compares their frame-size display strings. Only when at least one differs does it make
 * a second pass over the clusters. That pass builds, for each cluster, a BPObject listing every
 * node's interfaces with their frame sizes. The getters supply localized text and the help ID.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;

public class MGEthernetFrameSizeNode extends BestPracticeAnalyzerTreeNode
{
	/**
	 * Hostnames indexed like the store array of the latest check; an entry stays null where no
	 * device matched the store's hostname.
	 */
	private String[] nsmName_;
	
	public MGEthernetFrameSizeNode(final String name, final BestPracticeAnalyzerTreeNode parentNode)
	{
		super(name, parentNode);
	}
	
	@Override
	public String getBestPracticeText()
	{
		return ApplicationMessages.getString("MGEthernetFrameSizeNode.bestPracticeText"); //$NON-NLS-1$
	}
	
	@Override
	public String getBelowItemText()
	{
		return ApplicationMessages.getString("MGEthernetFrameSizeNode.belowText"); //$NON-NLS-1$
	}
	
	@Override
	public String getHelpID()
	{	
		return LhnJavaHelpStrings.getLhnJavaHelpStrings().BestPracticeFrameSizeConsistency;
	}

	@Override
	public String getName()
	{
		return ApplicationMessages.getString("MGEthernetFrameSizeNode.name"); //$NON-NLS-1$
	}
	
	@Override
	public void checkBestPractices()
	{
		ArrayList<BPObject> tmpList = new ArrayList<BPObject>();
		String currFrameSize = null;
		boolean firstNic = true;
		boolean frameSizeDifference = false;
		
		Global global = getGlobalDataModel(_systemId);
		if (global != null)
		{
			Store[] stores = global.getStores();
			nsmName_ = new String[stores.length];
			// Holds active NICs from all nodes of the group rather than per cluster, so a mismatch
			// between any two nodes counts.
			ArrayList nicInfos = new ArrayList();
			for (int i = 0; i < stores.length; i++)
			{
				CNUSDevice nsmdev =(HydraDataModel.getOurDataModel()).GetDeviceByHostname(
						stores[i].getHostName(global.getSystemId()));
				if (nsmdev != null)
				{
					nsmName_[i] = nsmdev.getHostname();					

					// Collect the enabled NICs of this node that are not parents of other interfaces
					if ((new HardwareVersion().isHardwareVersion70Capable(nsmdev.getNsmSoftwareVersion())) )
					{
						try
						{
							// Any exception while reading this node's NICs is swallowed, and NICs
							// added before the failure stay in the list.
							ArrayList<Info_Network> currNicList = nsmdev.getHDR_NetworkPanel(MasterComponent.getMasterComponent()).getNicList();
							for (Iterator it = currNicList.iterator(); it.hasNext();)
							{
								Info_Network nic = (Info_Network) it.next();
								if ((!Info_Network.isParent(nic.getInterfaceName(), currNicList)) && (!nic.getIMode().equals("disabled")))
								{
									nicInfos.add(nic);
								}
							}
						}
						catch (Throwable t)
						{
							// Nothing to do in case of an error, just continue with the next item
						}
					}
				}
			}
			// The first NIC's display string is the reference, and each later one is compared with
			// it as text. For example, 1500, 1500, 9000 sets the flag, while an empty list leaves
			// it false and nothing is reported.
			for (Iterator it = nicInfos.iterator(); it.hasNext();)
			{
				Info_Network nic = (Info_Network) it.next();
				if (firstNic)
				{
					currFrameSize = nic.getCurrentFrameSizeDisplayString();
					firstNic = false;
 				}
				else
				{
					if (!nic.getCurrentFrameSizeDisplayString().equals(currFrameSize))
					{
						frameSizeDifference = true;
					}
				}
			}
			if (frameSizeDifference)
			{
				// Once any difference is found, every cluster of the group gets an entry, not only
				// the clusters whose nodes differ.
				Cluster[] clusters = global.getClusters();
				for (int i = 0; i < clusters.length; i++)
				{
					// List the frame sizes of the NICs of every node in the cluster
					Cluster.Store[] storesInCluster = clusters[i].getStores();
					
					ArrayList nsms = new ArrayList();
					for (int j = 0; j < storesInCluster.length; j++)
					{
						// Lookup enumerated store
						Store currStore= global.getStore(storesInCluster[j].getStore());
						CNUSDevice nsmdev = (HydraDataModel.getOurDataModel()).GetDeviceByHostname(currStore.getHostName(global.getSystemId()));
						if (nsmdev != null)
						{
							// Nodes whose software is not 7.0-capable add no entry to the list.
							if (new HardwareVersion().isHardwareVersion70Capable(nsmdev.getNsmSoftwareVersion()))
							{
								ArrayList<Info_Network> currNicList = null;
								try
								{
									currNicList = nsmdev.getHDR_NetworkPanel(MasterComponent.getMasterComponent()).getNicList();
								}
								catch (Throwable t)
								{
									// Nothing to do in case of an error, just continue with the next item
								}
								
								// A failed NIC read yields the hostname followed by empty
								// parentheses instead of per-interface entries.
								if (currNicList != null)
								{
									for (Iterator it = currNicList.iterator(); it.hasNext();)
									{
										Info_Network nic = (Info_Network) it.next();
										if ((!Info_Network.isParent(nic.getInterfaceName(), currNicList)) && (!nic.getIMode().equals("disabled")))
										{
											// Each entry reads as hostname (interface - frame
											// size).
											nsms.add(
													nsmdev.getHostname() + " (" //$NON-NLS-1$
													+ nic.getInterfaceName() + " - " //$NON-NLS-1$
													+ nic.getCurrentFrameSizeDisplayString() + ")"); //$NON-NLS-1$
										}
									}
								}
								else
								{
									nsms.add(nsmdev.getHostname() + "()"); //$NON-NLS-1$
								}
							}
						}
						else
						{
							// A store with no matching device is listed by the store's own
							// hostname with empty parentheses.
							nsms.add(currStore.getHostName(_systemId) + "()"); //$NON-NLS-1$
						}
					}
					String clusterName = clusters[i].getNameIdName().toString();
					Icon testIcon = IconNames.getIconNames().clusterTreeNode;
					BPObject bpObj = new BPObject(_systemId, clusterName, testIcon);
					bpObj.setNICFrameSizes(nsms);
					tmpList.add(bpObj);
				}
			}
		}
		// An empty list, when the global model is missing or all sizes agree, clears earlier
		// violations.
		setObjectViolations(tmpList);
	}
}
