/*
 * Carries a performance-collection error along with the host it concerns, and classifies it from
 * the message text so that callers can ask whether the connection was refused.
 */
package com.selrenor.scc.performance;

import com.selrenor.i18n.ApplicationMessages;

public class PerformanceException extends Exception {

	private static final long serialVersionUID = 2864263968979755471L;

	public enum Type {
		UNKNOWN, CONNECTION_REFUSED, GATEWAY_EXCEPTION
	}

	private Type _type = Type.UNKNOWN;

	private String _connectionHostname = ApplicationMessages.getString("CommonText.notApplicable");

	public PerformanceException(String message, String connectionHostname) {
		super(message);
		// A null message keeps UNKNOWN, and any other message without the connect marker becomes
		// GATEWAY_EXCEPTION.
		if (message != null) {
			if (message.indexOf("EXT_ERR_UNABLE_TO_CONNECT") != -1) {
				_type = Type.CONNECTION_REFUSED;
			} else {
				_type = Type.GATEWAY_EXCEPTION;
			}
		}
		// Replaces the not-applicable default, even when the argument is null.
		_connectionHostname = connectionHostname;
	}

	public String getHostConnection() {
		return _connectionHostname;
	}

	public boolean isConnectionRefused() {
		if (_type.equals(Type.CONNECTION_REFUSED)) {
			return true;
		}
		return false;
	}
}
