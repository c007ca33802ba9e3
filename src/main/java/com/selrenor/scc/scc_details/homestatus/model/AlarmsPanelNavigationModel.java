package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.scc_interface.MasterComponent;

/** The navigation model for the Alarms Panel. Selects the most recent alarm associated with the given system, and alarm type */
public class AlarmsPanelNavigationModel implements NavigationModel
{
	private final String sysId;
	private final String alarmType;
	
	/** Construct the Alarms Panel navigation
	 * 
	 * @param sysId The system id to use
	 * @param alarmType the alarm type to select
	 */
	public AlarmsPanelNavigationModel(String sysId, String alarmType)
	{
		// Both values are checked here so doNavigate can pass them on without null checks.
		if (sysId == null) {
			throw new IllegalArgumentException("The sysId cannot be null");
		}
		if (alarmType == null) {
			throw new IllegalArgumentException("The alarmType cannot be null");
		}
		this.sysId = sysId;
		this.alarmType = alarmType;
	}
	
	@Override
	public void doNavigate() {
		
		// Runs synchronously on the calling thread. It selects the most recent alarm of this type
		// for this system.
		MasterComponent.getMasterComponent().
				getAlarmAlertsPanel().
				getAlarmViewPanel().
				selectMostRecentAlarmType(sysId, alarmType);
	}
}
