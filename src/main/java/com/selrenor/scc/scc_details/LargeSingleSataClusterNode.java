/*
 * Best-practice check that flags each cluster made of a single storage node holding at least
 * twelve SATA disks whose RAID setting is not the double-parity-and-stripe mode.
 * checkBestPractices walks the clusters in the global model for _systemId. It resolves each
 * cluster's lone store to a device through HydraDataModel, tests that device with
 * isLargeSingleNode and passes the collected BPObject list to setObjectViolations. The other
 * getters supply the localized text, name and help ID for the analyzer tree.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Disk;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class LargeSingleSataClusterNode extends BestPracticeAnalyzerTreeNode
{
	/**
	 * Serves twice: as the disk count a node must report before its disks are classified at all,
	 * and as the SATA count at which a node counts as large.
	 */
	private static final int		minNumberDisksSATA		= 12;

	/**
	 * Matched as a substring of each disk class, so any class text containing SATA is counted.
	 */
	private static final String	strSATA					= "SATA";
  
	public LargeSingleSataClusterNode(final String name, final BestPracticeAnalyzerTreeNode parentNode)
	{
		super(name, parentNode);

	}


	@Override
	public String getBestPracticeText()
	{
		return ApplicationMessages.getString("BestPracticesTreeTableNode.singleNodeClusterText"); //$NON-NLS-1$
	}
	
	@Override
	public String getBelowItemText()
	{
		return ApplicationMessages.getString("BestPracticesTreeTableNode.singleNodeClusterBelowText"); //$NON-NLS-1$
	}
	
	@Override
	public String getHelpID()
	{
		return LhnJavaHelpStrings.getLhnJavaHelpStrings().BestPractice12DiskSATAClust;
	}

	@Override
	public String getName()
	{
		return ApplicationMessages.getString("BestPracticesTreeTableNodeType.singleNodeCluster"); //$NON-NLS-1$
	}
	
	@Override
	public void checkBestPractices()
	{
		// Starts empty on every run and replaces the earlier violations, so a missing global model
		// clears previous results.
		ArrayList<BPObject> tmpList = new ArrayList<BPObject>();
		
		Global global = getGlobalDataModel(_systemId);
		if (global != null)
		{
			Cluster[] clusters = global.getClusters();
			for (int i = 0; i < clusters.length; i++)
			{
				if (clusters[i] != null)
				{
					
					// Is this cluster a single node cluster ?
					Cluster.Store[] storesInCluster = clusters[i].getStores();
					// Only clusters with exactly one store are treated as single node clusters; a
					// null store array or more stores is skipped.
					if ((storesInCluster != null) && (storesInCluster.length == 1))
					{
						String nsmName = (HydraDataModel.getOurDataModel()).GetDeviceSnBySystemAndID(
								storesInCluster[0].getStore().getIdAsString(), _systemId);
						CNUSDevice node = (HydraDataModel.getOurDataModel()).GetDeviceBySN(nsmName);

						// The cluster has just one node. But, is this node a large SATA one ?
						//  If so, raise an issue
						if ((node != null) 
							&& (isLargeSingleNode(node)) 
							&& (!node.getRAIDConfig().GetHydraString().equals("DoubleParityAndStripe")))
						{
							String clusterName = clusters[i].getNameIdName().toString();
							Icon testIcon = IconNames.getIconNames().clusterTreeNode;
							tmpList.add(new BPObject(_systemId, clusterName, testIcon));
						}
					}
				}
			}
		}
		
		setObjectViolations(tmpList);
	}

	
	/**
	 * Counts disks whose class text contains SATA and returns true at twelve or more; for example,
	 * 14 disks with 12 SATA give true, while 14 with 11 SATA give false. A null HAL flag leaves
	 * the count at zero, so the result is false.
	 */
	public static boolean isLargeSingleNode(CNUSDevice dev)
	{
	  	int numberDisksSATA = 0;
		
		if (dev.getHDR_ModulePanel(MasterComponent.getMasterComponent()).getHalEnabled() != null)
		{
			// Nodes with HAL enabled and 7.0-capable software are read from the HAL disk report;
			// all others fall back to the storage panel's disk list.
			if (new HardwareVersion().isHardwareVersion70Capable(dev.getNsmSoftwareVersion()) && 
				dev.getHDR_ModulePanel(MasterComponent.getMasterComponent()).getHalEnabled())
			{
				HALReport_XML treeDiskSetup;
				treeDiskSetup = dev.getHDR_StoragePanel(MasterComponent.getMasterComponent()).getReportDiskSetup();
				// A report with fewer than twelve rows cannot reach the threshold, so its classes
				// are not scanned.
				if ((treeDiskSetup != null) && (treeDiskSetup.getRowCount() >= minNumberDisksSATA))
				{
					List classCol = null;
					if (new HardwareVersion().isHardwareVersion70Capable(dev.getNsmSoftwareVersion()))
						classCol = treeDiskSetup.getDiskClass();
					else
						classCol = treeDiskSetup.getClassColumn();

					for (int i = 0; i < classCol.size(); i++)
					{
						String pClass = (String) classCol.get(i);
						if ((pClass != null) && (pClass.indexOf(strSATA) != -1))
						{
							numberDisksSATA++;
						}
					}
				}
			}
			else 
			{
				ArrayList<Info_Disk> diskList = dev.getHDR_StoragePanel(MasterComponent.getMasterComponent()).getDiskList();
				if ((diskList != null) && (diskList.size() >= minNumberDisksSATA))
				{
					Iterator<Info_Disk> it = diskList.iterator();
					while (it.hasNext())
					{
						Info_Disk idsk = it.next();
						// Disks with a null class string are skipped rather than counted.
						if ((idsk.getClassString() != null) && (idsk.getClassString().indexOf(strSATA) != -1))
						{
							numberDisksSATA++;
						}
					}
				}
			}
		}

		return (numberDisksSATA >= minNumberDisksSATA);
	}

}
