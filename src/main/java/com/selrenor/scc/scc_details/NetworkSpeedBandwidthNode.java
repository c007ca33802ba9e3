/*
 * Provides a best-practice tree node whose check flags storage devices that have no network
 * interface with a parent interface. checkBestPractices walks the devices of the system id and
 * skips failover managers, VSAs and devices without a NIC list. It then records each remaining
 * device that lacks such a NIC as a violation, with its hostname/IP text and small icon. The other
 * methods return localized texts and a fixed help key.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.util.ArrayList;

import javax.swing.Icon;

public class NetworkSpeedBandwidthNode extends BestPracticeAnalyzerTreeNode {

	public NetworkSpeedBandwidthNode(String systemID,
            BestPracticeAnalyzerTreeNode parent) {
	    super(systemID, parent);
	    
    }
	
	@Override
    public String getBestPracticeText() {
		return ApplicationMessages
				.getString("BestPracticesTreeTableNode.netSpeedAndBandwidthText");
    }

	@Override
    public String getBelowItemText() {
		return ApplicationMessages
				.getString("BestPracticesTreeTableNode.netSpeedAndBandwidthBelowText");
    }

	@Override
    public String getHelpID() {
	    return "BestPracticeNetworkSpeedBW";
    }
	
	@Override
	public String getName() {
		return ApplicationMessages.getString("BestPracticesTreeTableNodeType.netSpeedAndBandwidth2");
	}
	
	@Override
	public void checkBestPractices() {
		ArrayList<BPObject> lstObj = new ArrayList<BPObject>();
		ArrayList<String> devices = HydraDataModel.getOurDataModel().getDeviceListForSystemId(_systemId);
		
		// With no device list, the violation list stays empty.
		if (devices != null) {
			for (int ii=0;ii<devices.size();ii++) {
		    	String sn = devices.get(ii);
		    	
		    	CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
		    	
		    	if (device != null) {
		    		if (device.isFailoverManager()) {
		    			continue;
		    		}

		    		if (device.isVsa()) {
		    			continue;
		    		}
		    		
					// The NIC list comes from the device's network panel, built against the master
					// component.
					ArrayList<Info_Network> nics = device.getHDR_NetworkPanel(MasterComponent.getMasterComponent()).getNicList();

					if (nics != null) {
						// look for a NIC that has a parent interface
						boolean hasNicWithParent = false;
						
						for (int iii = 0; iii < nics.size(); iii++) {
							Info_Network nic = nics.get(iii);

							if (nic != null) {
								// A parent name that is null or the literal string "NULL" counts
								// as none. Null entries are skipped, and the first NIC with a real
								// parent ends the scan.
								if (nic.getParentName() == null) {
									continue;
								}
								if (nic.getParentName().equals("NULL")) {
									continue;
								}

								hasNicWithParent = true;
								break;
							}
						}

						// A device with an empty NIC list is also flagged, because
						// hasNicWithParent stays false.
						if (!hasNicWithParent) {
							String hostnameIpStr = ApplicationMessages.getFormattedString("BestPracticesTreeTableNode.hostnameIPFormat", new Object[] { device.getHostname(), device.getConnectionAddress() });
							Icon icon = IconsByModelName.getIconsByModelName().getSmallIcon(device.getSerialNumber());
							
							lstObj.add(new BPObject(_systemId, hostnameIpStr, icon));
						}
					}
		    	}
		    }
		}
		
		// Called once with the whole list, even when it is empty.
		setObjectViolations(lstObj);
	}
}
