package com.selrenor.scc.event;

/**
 * Holds the event log retention period for one system; aging is one month until set.
 */
public class EventLogPolicyConfiguration {

	//number of months to keep the event log data for
	private int _agingMonths = 1 ;
	
	//system id
	private String _systemID;
	
	public EventLogPolicyConfiguration(String systemID) {
		
		_systemID = systemID ;
	}
	
	public String getSystemID() { return _systemID; } 
	public void setSystemID(String system) { _systemID = system; }
	
	public int getAgingMonths() { return _agingMonths; }
	public void setAgingMonths(int agingMonths) { _agingMonths = agingMonths; }
}
