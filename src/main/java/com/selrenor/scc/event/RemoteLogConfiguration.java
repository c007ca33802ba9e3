package com.selrenor.scc.event;

import java.awt.Component;
import java.util.ArrayList;

/**
 * Defines the Remote Log Configuration for a system (to be sent in a SET call).
 **/
public class RemoteLogConfiguration {
	/**
	 * getRemoteLogs returns this live list, so changes made by callers affect isValid.
	 */
	ArrayList<SyslogPolicy> _remoteSyslogs = new ArrayList<SyslogPolicy>();
	private String _systemID; // name of system addressed

	public RemoteLogConfiguration() {
		super();
	}

	public RemoteLogConfiguration(final String systemID) {
		super();
		_systemID = systemID;
	}

	public String getSystemID() {
		return _systemID;
	}

	public void setSystemID(final String systemID) {
		_systemID = systemID;
	}

	public ArrayList<SyslogPolicy> getRemoteLogs() {
		return _remoteSyslogs;
	}

	public void setRemoteLogs(final ArrayList<SyslogPolicy> remoteSyslogs) {
		this._remoteSyslogs = remoteSyslogs;
	}

	public boolean isValid() {
		return isValid(null);
	}

	// returns true if RemoteLogConfiguration is ready to send to VSM as a SET.
	// Checks throughout the depth of this nested class.
	public boolean isValid(final Component comm) {
		// Stops at the first invalid policy; an empty list counts as valid.
		for (SyslogPolicy syslogPolicy : _remoteSyslogs) {
			if (!syslogPolicy.isValid(comm)) {
				return false;
			}
		}
		return true;
	}
} // end of class RemoteLogConfiguration
