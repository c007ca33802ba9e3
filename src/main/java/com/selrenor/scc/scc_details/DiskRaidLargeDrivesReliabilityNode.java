/*
 * Flags storage devices that have at least one large drive but are not on the
 * "DoubleParityAndStripe" RAID level. checkBestPractices walks every store of every cluster in the
 * system's global data model and resolves each store's host name to a device. It then checks the
 * drive sizes and the RAID level. The devices it flags become this node's violation list.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_StoragePanel;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class DiskRaidLargeDrivesReliabilityNode extends BestPracticeAnalyzerTreeNode
{

	public DiskRaidLargeDrivesReliabilityNode(String strSystemID, BestPracticeAnalyzerTreeNode parent)
	{
		super(strSystemID, parent);
	}

	@Override
	public String getHelpID()
	{
		String strHelpID = LhnJavaHelpStrings.getLhnJavaHelpStrings().BestPracticeDiskRAIDLargeDrives;
		return strHelpID;
	}

	@Override
	public String getName()
	{
		String strName = ApplicationMessages.getString("DiskRaidLargeDrivesReliabilityNode.bestPracticeName"); //$NON-NLS-1$
		return strName;
	}
	
	@Override
	public String getBestPracticeText()
	{
		return ApplicationMessages.getString("DiskRaidLargeDrivesReliabilityNode.bestPracticeText");
	}
	
	@Override
	public String getBelowItemText()
	{
		return ApplicationMessages.getString("DiskRaidLargeDrivesReliabilityNode.belowItemText");
	}
	
	@Override
	public void checkBestPractices()
	{
		List<BPObject> lstObjectViolations = new ArrayList<BPObject>();
		
		// The threshold is turned into pages once, and each disk is turned into pages too, so both
		// sides of the size test use the same unit.
		LengthUnitCombo muLargeDrives = new LengthUnitCombo(1.85, UnitConversion.UNITS.TB);		// Drives at or above this size count as large
		double dbLargeDrivePages = new UnitConversion().fromLargestUnitsToPages(muLargeDrives);
		
		// With no global model, the empty list is still stored below, so violations from an
		// earlier run are cleared.
		Global global = getGlobalDataModel (_systemId);
		if (global != null)
		{
			Cluster[] aClusters = global.getClusters();
			for (int i=0; i<aClusters.length; i++)
			{
				Cluster cluster = aClusters[i];
				if (cluster == null)
					continue;
				
				Cluster.Store[] aStores = cluster.getStores();
				for (int j=0; j<aStores.length; j++)
				{
					Cluster.Store clusterStore = aStores[j];
					Store store = global.getStore(clusterStore.getStore());
					String strStoreHost = store.getHostName(global.getSystemId());
					CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceByHostname(strStoreHost);
					if (device != null)
					{
						boolean bMeetsSize = false;
						String strModelname = device.getModelName();
						// Only these two model names can ever set bMeetsSize, so devices of any
						// other model are never flagged.
						if (strModelname != null && (strModelname.equals("P4460sb G2") || strModelname.equals("P4000sb")))
						{
							// For 7.0 or above, check the capacity of the drives listed in the disk setup report.
							HardwareVersion hardwareVersion = new HardwareVersion();
							if (hardwareVersion.isHardwareVersion70Capable(device.getNsmSoftwareVersion()))
							{
								// If the device does not have Hardware module then there is no reason to bother checking.
								if (device.getHDR_ModulePanel(MasterComponent.getMasterComponent()) == null)
									continue;
								
								GUIDataRetriever_StoragePanel gui_StoragePanel = device.getHDR_StoragePanel(MasterComponent.getMasterComponent());
								if (gui_StoragePanel != null)
								{
									HALReport_XML reportDiskSetup = gui_StoragePanel.getReportDiskSetup();
									if (reportDiskSetup != null)
									{
										// The loop stops at the first row that is at or above the
										// threshold, because one large drive is enough to flag the
										// device.
										for (int iRow=0; iRow<reportDiskSetup.getRowCount(); iRow++)
										{
											double dbDiskSize = reportDiskSetup.getDiskCapacityNumber(iRow);				// Always in bytes
											LengthUnitCombo lengthUnitCombo = new UnitConversion().fromBytesToLargestUnits(dbDiskSize, null);
											// Each disk goes from bytes to its largest unit and
											// then to pages. A disk of exactly 1.85 TB counts as
											// large, since the test is less-than-or-equal.
											if (dbLargeDrivePages <= (new UnitConversion().fromLargestUnitsToPages (lengthUnitCombo)))
											{
												bMeetsSize = true;
												break;
											}
										}
									}
								}
							}
						}
						if (bMeetsSize == true)
						{
							String strRaidLevel = device.getRAIDConfig().GetHydraString();
							if (strRaidLevel != null)
							{
								// A null RAID string is never flagged, and any level other than
								// this exact string is flagged.
								if (strRaidLevel.equals("DoubleParityAndStripe") == false)
								{
									String strLocation = device.getLocation();
									Icon icon = IconsByModelName.getIconsByModelName().getSmallIcon(device.getSerialNumber());
									BPObject bpObject = new BPObject(_systemId, strLocation, icon);
									lstObjectViolations.add(bpObject);
								}
							}
						}
					}
				}
			}
		}
		setObjectViolations(lstObjectViolations);
	}
}
