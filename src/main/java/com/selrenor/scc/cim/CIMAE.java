/*
 * Command-line client that logs in to a CIM server, pulls alert or event records from the first
 * LHN_AlertAndEventLog instance and prints each one. main checks the arguments and picks one of
 * the two constructors. Each constructor takes the server address from the first entry of the
 * address list, opens a CIMConnection, runs one paged fetch and closes the client in a finally
 * block. Both fetches page the same way: while the return code is 1 they call again with the
 * returned iteration identifier. Alert records also build up in _alarms for getAlarms().
 */
package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

import org.sblim.wbem.cim.CIMArgument;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMNameSpace;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.client.CIMClient;
import org.sblim.wbem.client.PasswordCredential;
import org.sblim.wbem.client.UserPrincipal;

/*
 * Command line tool that reads alerts or events from the CIM class
 * LHN_AlertAndEventLog using the GetRecords / GetNextRecords methods.
 */
public class CIMAE {
	private static final String strNAMESPACE = "/root/cimv2";
	private static final String strMETHOD_GET_RECORDS = "GetRecords";
	private static final String strMETHOD_GET_NEXT_RECORDS = "GetNextRecords";
	private static final String strREQ_TYPE = "Type=";
	private static final String strREQ_TYPE_ALL_ALARMS = strREQ_TYPE + "AllAlerts";
	private static final String strREQ_TYPE_ALL_EVENTS = strREQ_TYPE + "AllEvents";
	private static final String strFILTER = "Filter=";
	private static final String strFILTER_TIME = strFILTER + "Time:And:";
	private static final int INT_HOUR_IN_MILLIS = 60 * 60 * 1000;
	private static final int INT_DAY_MILLIS = 24 * INT_HOUR_IN_MILLIS;
	private static final String strREQ_FORMAT = "Format=";
	private static final String strREQ_FORMAT_CLIENT = strREQ_FORMAT + "Client";
	private static final String strREQ_VERBOSITY = "Verbosity=";
	private static final String strREQ_VERBOSITY_STANDARD = strREQ_VERBOSITY + "Standard";
	private static final String strNSM_IP_ADDRESSES = "NsmIpAddresses=";

	private String _systemID;
	private String _gateway;

	/**
	 * Filled only by the alert fetch; getAlarms() returns this same Vector, so callers see any
	 * later additions.
	 */
	private Vector<String> _alarms = new Vector<String>();

	private static final String ALARMS = "alarms";
	private static final String EVENTS = "events";

	public static void main(String[] args) {
		String operationMode;
		String iplist;
		String username;
		String password;
		String timeCondition;

		// Fewer than four arguments, or a mode other than exactly "alarms" or "events"
		// (case-sensitive), only prints the usage text.
		if (args.length >= 4) {
			operationMode = args[0];
			iplist = args[1];
			username = args[2];
			password = args[3];

			if (operationMode.equals(ALARMS)) {
				new CIMAE(iplist, username, password);
			} else if (operationMode.equals(EVENTS)) {
				// The default window is the 24 hours up to now in GMT. A fifth argument replaces
				// it whole and must be start:end in yyyyMMddHHmmss, e.g.
				// 20100404155101:20100406155101 gives
				// Filter=Time:And:20100404155101:20100406155101.
				timeCondition = getTimeFilter();

				if (args.length > 4) {
					timeCondition = "Filter=Time:And:" + args[4];
				}
				new CIMAE(iplist, username, password, timeCondition);
			} else {
				usage();
			}
		} else {
			usage();
		}
	}

	public static void usage() {
		System.out.println(
				"\n\nUsage: CIMAE <alarms|events> <iplist> <username> <password> [events_timefilter],\nwhere timefilter is yyyyMMddHHmmss:yyyyMMddHHmmss, default is last 24 hours in GMT");
		System.out.println("\ne.g. CIMAE alarms 10.0.12.166;10.0.12.165 admin admin");
		System.out.println("\ne.g. CIMAE events 10.0.12.166;10.0.12.165 admin admin 20100404155101:20100406155101");
	}

	public CIMAE(String host, String username, String password) {
		// Only the part of the list before the first semicolon is used to connect; the full list
		// still goes to the server as the NsmIpAddresses option.
		_gateway = getCoordMgr(host);

		CIMConnection cimConn = new CIMConnection(_gateway, username, password);
		CIMClient cimClient = cimConn.getCIMClient();

		try {
			getAlarms(cimClient, host);
		} finally {
			closeCimClient(cimClient);
		}
	}

	public CIMAE(String host, String username, String password, String timeCondition) {
		_gateway = getCoordMgr(host);

		CIMConnection cimConn = new CIMConnection(_gateway, username, password);
		CIMClient cimClient = cimConn.getCIMClient();

		try {
			getEvents(cimClient, host, timeCondition);
		} finally {
			closeCimClient(cimClient);
		}
	}

	private static void closeCimClient(CIMClient cimClient) {
		if (cimClient == null)
			return;
		// A failure while closing is only printed, so it never replaces the fetch outcome.
		try {
			cimClient.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getCoordMgr(String ipaddr) {
		if (ipaddr != null) {
			int semicolon = ipaddr.indexOf(";");
			int dot = ipaddr.indexOf(".");
			if (semicolon > 0) {
				return ipaddr.substring(0, semicolon);
			} else if (dot > 0)
				return ipaddr;
		}
		System.out.println("No gateway IP found.");
		return null;
	}

	public Vector<String> getAlarms() {
		return _alarms;
	}

	public String getSystemID() {
		return _systemID;
	}

	/**
	 * Pages through all alerts for the given addresses, appending each non-null record to _alarms
	 * and printing it. Any exception is printed and ends the fetch; records gathered before it are
	 * kept.
	 */
	private void getAlarms(CIMClient cimClient, String iplist) {
		if (cimClient == null) {
			System.out.println("Null cim client");
			return;
		}

		final int RC_MORE_DATA = 1;
		// used internally to tell class to iterate through all the alerts
		// it will return the results in a client result set
		try {
			boolean stillMoreRecords = true;
			String method = strMETHOD_GET_RECORDS;
			CIMValue cimvIterationID = null;
			CIMValue cimReturnCode = null;

			while (stillMoreRecords) { // loop until the last record is received
				// The option array is rebuilt for every page, so continuation calls send the same
				// type, format, verbosity and address options as the first call.
				Vector<String> options = new Vector<String>();
				options.add(strREQ_TYPE_ALL_ALARMS);
				options.add(strREQ_FORMAT_CLIENT);
				options.add(strREQ_VERBOSITY_STANDARD);

				// only return alerts from a specific system
				options.add(strNSM_IP_ADDRESSES + iplist);

				Vector<CIMArgument> inp = new Vector<CIMArgument>();
				// 24: string array data type
				inp.add(new CIMArgument("OptionArray", new CIMValue(options.toArray(), new CIMDataType(24)) ));

				// Only continuation calls carry the IterationIdentifier; the first GetRecords call
				// sends the options alone.
				if (method.equals(strMETHOD_GET_NEXT_RECORDS))
					inp.add(new CIMArgument("IterationIdentifier", cimvIterationID)); // get remaining records

				Vector<CIMArgument> outp = new Vector<CIMArgument>();
				cimReturnCode = invokeMethodOnFirstInstance(cimClient, "LHN_AlertAndEventLog", method, inp, outp);

				// results are an array of strings.
				Vector<?> recordArray = (Vector<?>) (outp.get(0)).getValue().getValue();
				// outp[0] holds this page of records and outp[1] the iteration identifier; null
				// entries in the page are skipped.
				for (int i = 0; i < recordArray.size(); i++) {
					Object o = recordArray.get(i);
					if (o != null) {
						String s = o.toString();
						_alarms.add(s);
						System.out.println(s);
					}
				}

				// next check the return code to see if we are done
				if (cimReturnCode.getValue().toString().equals("" + RC_MORE_DATA)) {
					// A return code of 1 means more data, so the next pass calls GetNextRecords
					// with the identifier just returned. Any other code ends the loop.
					method = strMETHOD_GET_NEXT_RECORDS;
					cimvIterationID = (outp.get(1)).getValue();
				} else {
					stillMoreRecords = false;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Same paging as the alert fetch, but it asks for all events, sends timefilter verbatim as an
	 * option, and returns the records in a new Vector. On an exception it returns whatever was
	 * gathered before it.
	 */
	public Vector<String> getEvents(CIMClient cimClient, String iplist, String timefilter) {
		final int RC_MORE_DATA = 1;
		// used internally to tell class to iterate through all the events
		// it will return the results in a client result set
		Vector<String> events = new Vector<String>();
		try {
			boolean stillMoreRecords = true;
			String method = strMETHOD_GET_RECORDS;
			CIMValue cimvIterationID = null;
			CIMValue cimRC = null;

			while (stillMoreRecords) { // loop until the last record is received
				Vector<String> options = new Vector<String>();
				options.add(strREQ_TYPE_ALL_EVENTS);
				options.add(strREQ_FORMAT_CLIENT);
				options.add(strREQ_VERBOSITY_STANDARD);
				options.add(timefilter);
				// only return events from a specific system
				options.add(strNSM_IP_ADDRESSES + iplist);

				// Now we need to configure the method call
				Vector<CIMArgument> inp = new Vector<CIMArgument>();
				// 24: string array data type
				inp.add(new CIMArgument("OptionArray", new CIMValue(options.toArray(), new CIMDataType(24)) ));

				if (method.equals(strMETHOD_GET_NEXT_RECORDS))
					inp.add(new CIMArgument("IterationIdentifier", cimvIterationID)); // get remaining records

				Vector<CIMArgument> outp = new Vector<CIMArgument>();
				cimRC = invokeMethodOnFirstInstance(cimClient, "LHN_AlertAndEventLog", method, inp, outp);

				Vector<?> recordArray = (Vector<?>) (outp.get(0)).getValue().getValue();
				for (int i = 0; i < recordArray.size(); i++) {
					Object o = recordArray.get(i);
					if (o != null) {
						String s = o.toString();
						events.add(s);
						System.out.println(s);
					}
				}

				// next check the return code to see if we are done
				if (cimRC.getValue().toString().equals("" + RC_MORE_DATA)) {
					method = strMETHOD_GET_NEXT_RECORDS;
					cimvIterationID = (outp.get(1)).getValue();
				} else {
					stillMoreRecords = false;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return events;
	}

	/**
	 * Builds the filter for the 24 hours ending now, formatted in GMT; the earlier instant, held
	 * in end, becomes the first timestamp. E.g. at 2010-04-06 15:51:01 GMT it returns
	 * Filter=Time:And:20100405155101:20100406155101.
	 */
	private static String getTimeFilter() {
		StringBuilder filter = new StringBuilder(strFILTER_TIME);

		long millis = System.currentTimeMillis();
		Date start = new Date(millis);
		Date end = new Date(millis - INT_DAY_MILLIS);

		TimeZone zone = TimeZone.getTimeZone("GMT");
		GregorianCalendar startCal = new GregorianCalendar(zone);
		startCal.setTimeInMillis(end.getTime());
		GregorianCalendar endCal = new GregorianCalendar(zone);
		endCal.setTimeInMillis(start.getTime());

		String startTimestamp = getCalendarTimestamp(startCal);
		String endTimestamp = getCalendarTimestamp(endCal);

		filter.append(startTimestamp).append(":").append(endTimestamp);
		return filter.toString();
	}

	/**
	 * Writes the calendar's fields in its own time zone as yyyyMMddHHmmss, zero-padding each field
	 * below 10; the year is not padded. MONTH is zero-based, hence the +1. E.g. 4 April 2010
	 * 15:51:01 gives 20100404155101.
	 */
	public static String getCalendarTimestamp(Calendar calendar) {
		StringBuffer timestamp = new StringBuffer();

		timestamp.append(calendar.get(Calendar.YEAR));
		int val = calendar.get(Calendar.MONTH) + 1;
		if (val < 10) {
			timestamp.append("0");
		}
		timestamp.append(val);

		val = calendar.get(Calendar.DAY_OF_MONTH);
		if (val < 10) {
			timestamp.append("0");
		}
		timestamp.append(val);

		val = calendar.get(Calendar.HOUR_OF_DAY);
		if (val < 10) {
			timestamp.append("0");
		}
		timestamp.append(val);

		val = calendar.get(Calendar.MINUTE);
		if (val < 10) {
			timestamp.append("0");
		}
		timestamp.append(val);

		val = calendar.get(Calendar.SECOND);
		if (val < 10) {
			timestamp.append("0");
		}
		timestamp.append(val);

		return timestamp.toString();

	}

	/**
	 * Enumerates the instance names of className in /root/cimv2 and invokes methodName on the
	 * first one. The call fills outp with the output arguments and returns the method's return
	 * value; it throws when no instance exists.
	 */
	private CIMValue invokeMethodOnFirstInstance(
			CIMClient c,
			String className,
			String methodName,
			Vector<CIMArgument> inp,
			Vector<CIMArgument> outp)
				throws Exception {
		CIMObjectPath eventLogPath = new CIMObjectPath(className, strNAMESPACE);

		Enumeration<?> iter = c.enumerateInstanceNames(eventLogPath);

		if (iter == null || !iter.hasMoreElements())
			throw new Exception("No object found to invoke method");

		CIMObjectPath classPath = (CIMObjectPath) iter.nextElement();
		return c.invokeMethod(classPath, methodName, inp, outp);

	}

	/**
	 * Reports the failure on the console and through CmcCommFile. For a CIMException it also
	 * prints the description and each parameter: an Exception's message, a String as-is, and for
	 * any other type only its index.
	 */
	private static void handleCIMException(Exception e) {
		System.out.println("CIMCLIENT Exception: " + e);
		CmcCommFile.get().writeThrowable(e);
		if (e instanceof CIMException) {
			System.out.println(((CIMException) e).getDescription());
			Object params[] = ((CIMException) e).getParams();
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					if (params[i] instanceof Exception) {
						System.out.println("Message: " + ((Exception) params[i]).getMessage());
					} else if (params[i] instanceof String)
						System.out.println("String: " + (String) params[i]);
					else
						System.out.println("Unknown exception param type: " + i);
				}
			}
		} else
			System.out.println(e.getMessage());

		e.printStackTrace();
	}

	/**
	 * When the credential or client cannot be created, the exception is reported and _cimClient
	 * stays null, which getCIMClient then returns.
	 */
	class CIMConnection {
		private String _host;
		private String _nameSpace = strNAMESPACE;
		private String _user;
		private char[] _passwordChars;
		private CIMNameSpace _cimNameSpace;
		private UserPrincipal _userPrincipal;
		private PasswordCredential _passwordCredential;
		private CIMClient _cimClient;

		public CIMConnection(String hostname, String username, String password) {
			_host = hostname;
			_cimNameSpace = new CIMNameSpace(_host, _nameSpace);
			// User and password are kept only when both are non-empty; otherwise both stay null
			// and are passed that way to the principal and credential.
			if (username != null && username.length() > 0 && password != null && password.length() > 0) {
				_user = username;
				_passwordChars = password.toCharArray();
			}
			try {
				_userPrincipal = new UserPrincipal(_user);
				_passwordCredential = new PasswordCredential(_passwordChars);
				_cimClient = new CIMClient(_cimNameSpace, _userPrincipal, _passwordCredential);
			} catch (Exception e) {
				System.out.println("CIMConnection exception, hostname: " + _host);
				handleCIMException(e);
			}
		}

		public String getHost() {
			return _host;
		}

		public CIMClient getCIMClient() {
			return _cimClient;
		}
	}

}
