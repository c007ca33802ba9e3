package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.UpgradeXML.UpgradePanelWorker;
import com.selrenor.scc.scc_interface.MasterComponent;

/** Calculate the upgrade status for the master component.
 * 
 */
public class SanStatusUpgradeWorker extends UpgradePanelWorker
{
	/** Start a new upgrade worker. Calls {@link UpgradePanelWorker#calculateUpgradeStatus} with the master component
	 * 
	 */
	public SanStatusUpgradeWorker()
	{
		super();
		// Calculation starts in the constructor, so creating the worker is enough to run it for
		// the master component.
		super.calculateUpgradeStatus(MasterComponent.getMasterComponent());
	}
}
