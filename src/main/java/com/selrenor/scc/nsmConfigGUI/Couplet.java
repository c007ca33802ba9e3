package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

/**
 * Couplet represents a collection of two CNUS - generally not more than two - that are members
 * of the same SAN/iQ couplet.
 *
 */
public class Couplet 
{
	private CNUSDevice devNodeA = null;
	private CNUSDevice devNodeB = null;
	
	/**
	 * Node A starts as the given device, which may be null; node B stays empty until addDevice is
	 * called.
	 */
	public Couplet(CNUSDevice devA)
	{
		devNodeA = devA;		
	}

	public CNUSDevice getDeviceA()
	{
		return devNodeA;
	}
	
	public CNUSDevice getDeviceB()
	{
		return devNodeB;
	}
	

	public String getCoupletName()
	{
		if (devNodeA != null)
			return devNodeA.getCoupletName();
		if (devNodeB != null)
			return devNodeB.getCoupletName();
		return null;
	}	


	/**
	 * Fills the first empty slot, A before B. If both slots are taken and assertions are off, the
	 * device is silently dropped.
	 */
	public void addDevice(CNUSDevice nasDevice)
	{
		assert( devNodeA == null || devNodeB == null);
		if (devNodeA == null)
		{
			devNodeA = nasDevice;
		}
		else if (devNodeB == null)
		{
			devNodeB = nasDevice;
		}
	}
	
	/**
	 * Matches by reference, not by serial number. A device in neither slot leaves the couplet
	 * unchanged when assertions are off.
	 */
	public void removeDevice(CNUSDevice nasDevice)
	{
		assert( devNodeA == nasDevice || devNodeB == nasDevice);
		if (devNodeA == nasDevice)
		{
			devNodeA = null;
		}
		else if (devNodeB == nasDevice)
		{
			devNodeB = null;
		}		
	}


	public boolean isEmpty()
	{
		if (devNodeA == null && devNodeB == null)
			return true;
		return false;
	}
	
	
	/**
	 * Returns null when the given device is not in this couplet, or when its partner slot is
	 * empty.
	 */
	public CNUSDevice getOtherDevice(CNUSDevice nasDevice)
	{
		assert(nasDevice != null);
		if (devNodeA == nasDevice)
			return devNodeB;
		if (devNodeB == nasDevice)
			return devNodeA;
		return null;
	}	
	
	
	
	/**
	 * Determines if a node of the couplet is missing, or a logged-in node reports its couplet link
	 * as down or mismatched.
	 */
	public boolean isNotHealthy()
	{
		// A missing node always counts as unhealthy. A node that is not logged in is never asked
		// for its link status. "Not Paired" does not count as unhealthy here.
		return (devNodeA == null 
				|| devNodeB == null 
				
				|| (devNodeA != null && devNodeA.moduleIsLogedIn()
					&& (  devNodeA.getCoupletCommStatus().equals("Down") 
						|| devNodeA.getCoupletCommStatus().equals("Mismatch") ) )
				
				|| (devNodeB != null && devNodeB.moduleIsLogedIn()
					&& (  devNodeB.getCoupletCommStatus().equals("Down") 
						|| devNodeB.getCoupletCommStatus().equals("Mismatch") ) )
				
				);

	
	}
	
	
	/**
	 * Determines if the couplet appears to be in a healthy and communicating state.
	 * 
	 * @return true if healthy/communicating, false if not.
	 */
	public boolean isHealthyUp()
	{
		// One logged-in node reporting "OK" is enough, even if the other node is logged out.
		return (devNodeA != null 
				&& devNodeB != null 
				&& (( devNodeA.moduleIsLogedIn()
						&& devNodeA.getCoupletCommStatus().equals("OK") )
					|| ( devNodeB.moduleIsLogedIn()
						&& devNodeB.getCoupletCommStatus().equals("OK") ) )
						
				);
	}
	
	
	/**
	 * Determines if both nodes are present and a logged-in node reports the couplet as not paired.
	 * 
	 * @return true if both nodes are present and not paired, false if not.
	 */
	public boolean isHealthyNotPaired()
	{
		return (devNodeA != null 
				&& devNodeB != null 
				&& (( devNodeA.moduleIsLogedIn()
						&& devNodeA.getCoupletCommStatus().equals("Not Paired") )
					|| ( devNodeB.moduleIsLogedIn()
						&& devNodeB.getCoupletCommStatus().equals("Not Paired") ) )
						
				);
	}	
	

	
	
	/**
	 * Returns node A if it is logged in, otherwise node B if it is logged in, otherwise null.
	 */
	public CNUSDevice getFirstLoggedInDevice()
	{
		if (devNodeA != null && devNodeA.moduleIsLogedIn())
		{
			return devNodeA;
		}
		else if (devNodeB != null && devNodeB.moduleIsLogedIn())
		{
			return devNodeB;
		}
		return null;
	}
	
	
	/**
	 * False whenever either slot is empty, even if the present node is logged in.
	 */
	public boolean isCoupletBothNodesLoggedIn()
	{
		boolean log = true;
		if (devNodeA != null)
		{
			log = (log && devNodeA.moduleIsLogedIn());
			if (devNodeB != null)
			{
				log = (log && devNodeB.moduleIsLogedIn());
			}
			else
			{
				log = false;
			}
		}
		else
		{
			log = false;
		}
		return log;
	}

	
	
	/**
	 * False whenever either slot is empty, as in isCoupletBothNodesLoggedIn.
	 */
	public boolean isCoupletBothNodesInDuetMG()
	{
		boolean inMG = true;
		if (devNodeA != null)
		{
			inMG = (inMG && devNodeA.isInManagementGroup());
			if (devNodeB != null)
			{
				inMG = (inMG && devNodeB.isInManagementGroup());
			}
			else
			{
				inMG = false;
			}
		}
		else
		{
			inMG = false;
		}
		return inMG;
	}	
	
	
	
	public boolean containsNsmSn(String nsmSerialNum)
	{
		if (devNodeA != null)
		{
			if (devNodeA.getSerialNumber().equals(nsmSerialNum))
				return true;
		}
		
		if (devNodeB != null)
		{
			if (devNodeB.getSerialNumber().equals(nsmSerialNum))
				return true;
		}
		
		return false;
	}

	

	

	
	/**
	 * Parts are joined with the localized separator. A missing partner adds an error, but the link
	 * status is still appended after it. An unrecognized status string adds nothing.
	 */
	public StringAndColor buildStatusString()
	{
		StringAndColor statusString = new StringAndColor("");
		
		String sep = ApplicationMessages.getString("Couplet.statusSeparatorFormat");
		
		if (devNodeA == null
				|| devNodeB == null)
		{
			statusString.combine(new StringAndColor(ApplicationMessages.getString("Couplet.statusPairNotFound"), ItemStatus.Error), sep );
		}

		
		CNUSDevice firstDevice = getFirstLoggedInDevice();
		if (firstDevice != null)	// can't check if not logged in
		{
			// This reads the status from the module panel, not from getCoupletCommStatus on the
			// device as the health checks do.
			String isOk = 
					firstDevice.getHDR_ModulePanel(MasterComponent.getMasterComponent()).getCoupletCommStatus();
			
			if (isOk != null)
			{
				switch (isOk)
				{
				case "Not Paired":
					statusString.combine(new StringAndColor(ApplicationMessages.getString("Couplet.commStatusNotPaired"), ItemStatus.Warning), sep );
					break;
				case "OK":
					statusString.combine(new StringAndColor(ApplicationMessages.getString("Couplet.commStatusUp"), ItemStatus.OK), sep );
					break;
				case "Mismatch":
					statusString.combine(new StringAndColor(ApplicationMessages.getString("Couplet.commStatusMismatch"), ItemStatus.Error), sep );
					break;
				case "Down":
					statusString.combine(new StringAndColor(ApplicationMessages.getString("Couplet.commStatusDown"), ItemStatus.Error), sep );
					break;
				default:
				}
			}
		}
		else
		{
			// Being logged out is reported with OK status, so it does not colour the result as an
			// error.
			statusString.combine(new StringAndColor(ApplicationMessages.getString("Couplet.notLoggedInForCommStatus"), ItemStatus.OK), sep );
		}
		
		
		// The final colour is whatever status the combined parts ended with.
		return new StringAndColor(
				ApplicationMessages.getFormattedString("Couplet.configurationStatusFormat", new Object[]{statusString.getStr()}),
				statusString.getStatus());
	}
	
	
	/**
	 * Returns the node whose primary store is set to prefer backup, or null if none is.
	 */
	public CNUSDevice getMaintenanceModeNode(String volumeId)
	{
		// Node A is checked first, so if both nodes prefer backup, A is returned.
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(volumeId);
		if (model == null || model.getGlobal() == null)
		{
			return null;	// no info
		}
		
		if (devNodeA != null && 
				model.getGlobal().getPrimaryStoreBySn(devNodeA.getSerialNumber()).isBackupPreferred())
		{
			return devNodeA;
		}
		if (devNodeB != null && 
				model.getGlobal().getPrimaryStoreBySn(devNodeB.getSerialNumber()).isBackupPreferred())
		{
			return devNodeB;
		}
		
		
		return null;	// no node is set up to be preferred at this time
				
	}
	
}
