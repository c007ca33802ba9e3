/*
 * Flags each device in the system that uses the "Stripe" RAID level and is neither a failover
 * manager nor a VSA. Devices are found by serial number, and each one flagged is listed by a
 * formatted host name and connection address, with the icon for its serial number.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class DiskRaidProtectionNode extends BestPracticeAnalyzerTreeNode
{

	public DiskRaidProtectionNode(String strSystemID, BestPracticeAnalyzerTreeNode parent)
	{
		super(strSystemID, parent);
	}

	@Override
	public String getHelpID()
	{
		String strHelpID = LhnJavaHelpStrings.getLhnJavaHelpStrings().BestPracticeDiskRAIDProt;
		return strHelpID;
	}

	@Override
	public String getName()
	{
		String strName = ApplicationMessages.getString("BestPracticesTreeTableNodeType.raidProtection"); //$NON-NLS-1$
		return strName;
	}
	
	@Override
	public String getBestPracticeText()
	{
		return ApplicationMessages.getString("BestPracticesTreeTableNode.raidProtectionText");
	}
	
	@Override
	public String getBelowItemText()
	{
		return ApplicationMessages.getString("BestPracticesTreeTableNode.raidProtectionBelowText");
	}
	
	@Override
	public void checkBestPractices()
	{
		List<BPObject> lstObjectViolations = new ArrayList<BPObject>();
		
		ArrayList<String> lstDevices = HydraDataModel.getOurDataModel().getDeviceListForSystemId(_systemId);
		for (int i=0; i<lstDevices.size(); i++)
		{
			String strSerialNumber = lstDevices.get(i);
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(strSerialNumber);

			// This flag can only become true when the device was found, so the device calls below
			// are reached only with a non-null device.
			boolean bUsingRaid0 = false;
			if (device != null)
			{
				String strRaidLevel = device.getRAIDConfig().GetHydraString();
				// The constant goes first, so a null RAID string compares false instead of
				// throwing.
				if ("Stripe".equals(strRaidLevel))
					bUsingRaid0 = true;
			}
			if (bUsingRaid0)
			{
				if (device.isFailoverManager() == false && device.isVsa() == false)
				{
					String strLocation = ApplicationMessages.getFormattedString("BestPracticesTreeTableNode.hostnameIPFormat",
							new Object[]{device.getHostname(), device.getConnectionAddress()});

					Icon icon = IconsByModelName.getIconsByModelName().getSmallIcon(strSerialNumber);
					BPObject bpObject = new BPObject(_systemId, strLocation, icon);
					lstObjectViolations.add(bpObject);
				}
			}
		}
		// The list is replaced on every run, so devices that were fixed drop out.
		setObjectViolations(lstObjectViolations);
	}

}
