package com.selrenor.scc.cim;

import com.hp.lhn.db.reader.EventReader;
import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.event.CIMEventManager;
import com.selrenor.scc.event.EventDataModel;
import com.selrenor.scc.event.EventFileIO;
import com.selrenor.scc.event.EventTable;
import com.selrenor.scc.event.SystemEvent;

import java.awt.Component;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.sblim.wbem.cim.CIMArgument;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.client.CIMClient;

/**
 * Pages event records from the first LHN_AlertAndEventLog instance with GetRecords and then
 * GetNextRecords. It buffers the parsed events, spills them to the event files, and then loads the
 * EventDataModel from those files. The work runs inside a GUIProgressDialog.
 */
public class CIM_GetEvents extends GUI_Thread implements CIMOperation_Interface {
	// Class constants
	private static final String strNAMESPACE = "/root/cimv2";
	private static final String strMETHOD_GET_RECORDS = "GetRecords";
	private static final String strMETHOD_GET_NEXT_RECORDS = "GetNextRecords";

	// OptionArray:Type constants
	private static final String strREQ_TYPE = "Type=";
	private static final String strREQ_TYPE_ALL_EVENTS = strREQ_TYPE
			+ "AllEvents";

	// OptionArray:Format constants
	private static final String strREQ_FORMAT = "Format=";
	private static final String strREQ_FORMAT_CLIENT = strREQ_FORMAT + "Client";

	// OptionArray:Verbosity constants
	private static final String strREQ_VERBOSITY = "Verbosity=";
	private static final String strREQ_VERBOSITY_STANDARD = strREQ_VERBOSITY
			+ "Standard";

	// OptionArray:NsmIpAddresses constants
	private static final String strNSM_IP_ADDRESSES = "NsmIpAddresses=";

	// OptionArray:Filter constants
	private static final String strFILTER = "Filter=";
	private static final String strFILTER_TIME = strFILTER + "Time:And:";

	private static final String strLOCALE_LANGUAGE = "Language=";

	// Class Attributes
	private String _systemID;
	/**
	 * This initial model is replaced by initDataModel in the constructor, so callers only ever see
	 * the one built with the system ID.
	 */
	private EventDataModel _eventDataModel = new EventDataModel(); // data
																	// model to
																	// hold
																	// events
																	// and other
																	// info
	private Date _fromDate;
	private Date _toDate;
	private String _timezone;
	/**
	 * Null means success. It is set by the action's handlers or by a dialog cancel, and execute
	 * returns whether it is still null.
	 */
	private Exception _exception;
	private Timer _timeoutTimer;
	private TimeoutTimerTask _timeoutTimerTask;

	/**
	 * Optional data for tabulating the total number of events.
	 */
	private int _totalEvents = 0;

	/**
	 * The events.
	 */
	private Vector<SystemEvent> events = new Vector<SystemEvent>();

	/**
	 * Page counter, advanced by 10 on each block written to file.
	 */
	int nextPage = 0;

	private static final int EVENT_BLOCK_10K = 10000; // write to disk after
														// accumulating 10k
														// events
	private static final int EVENT_BLOCK_1K = 1000; // events written in blocks
													// of 1k

	/**
	 * Constructor.
	 * 
	 * @param systemID
	 * @param fromDate
	 * @param toDate
	 * @param timezone
	 */
	public CIM_GetEvents(String systemID, Date fromDate, Date toDate,
			String timezone) {
		setName("HP CIM_GetEvents");
		_systemID = systemID;
		_fromDate = fromDate;
		_toDate = toDate;
		_timezone = timezone;

		// initialize data model
		initDataModel();
	}

	/**
	 * Returns the event data model.
	 * 
	 * @return
	 */
	public EventDataModel getEventDataModel() {
		return _eventDataModel;
	}

	/**
	 * Returns the system id for this data model.
	 * 
	 * @return
	 */
	public String getSystemID() {
		return _systemID;
	}

	/**
	 * Initializes the data model.
	 */
	private void initDataModel() {
		// clear data model
		_eventDataModel = new EventDataModel(_systemID);

		// setup data model search criteria
		_eventDataModel.setTimezone(_timezone);
		_eventDataModel.setFromDate(_fromDate);
		_eventDataModel.setToDate(_toDate);
	}

	/**
	 * Executes the CIM Wbem Operation to retrieve the events.
	 * 
	 * @param parent
	 * @param cimClient
	 * @return
	 */
	public boolean execute(Component parent, final CIMClient cimClient) {
		// reset
		_exception = null;

		// catch all exceptions and keep them
		al = new GUI_Interface() {
			// Success or failure, the finally block closes the client, so a client passed to
			// execute cannot be reused afterwards.
			public boolean actionPerformed() {
				try {
					updateState(ApplicationMessages
							.getString("CIM_GetEvents.getEvents"));
					getEventDataModel(cimClient);
				} catch (CIMException e) {
					CmcCommFile.get().writeThrowable(e);

					// keep exceptions
					_exception = e;
					updateError(ApplicationMessages
							.getString("CIM_GetEvents.cimFailedGetEvents"), e);
					return false;
				} catch (Exception e) {
					// keep exceptions
					_exception = e;
					updateError(ApplicationMessages
							.getString("CIM_GetEvents.exceptionGetEvents"), e);
					return false;
				} catch (Throwable e) {
					// wrap
					_exception = new Exception(e.getMessage());
					updateError(ApplicationMessages
							.getString("CIM_GetEvents.exceptionGetEvents"), e);
					return false;
				} finally {
					closeCimClient(cimClient);
				}

				updateState(ApplicationMessages
						.getString("CIM_GetEvents.completedGetEvents"));
				return true;
			}
		};

		// wait until executed
		if (GUIProgressDialog.Create(parent, this, false, false)) { // not
																	// excusive,
																	// not
																	// stoppable
			_exception = new Exception(ApplicationMessages
					.getString("CIM_GetEvents.cancelledGetEvents"));
		}

		// cancel timer
		cancelTimer();

		// result indicates whether there is not exception
		return _exception == null;
	}

	/**
	 * Closes the cim client.
	 * 
	 * @param cimClient
	 */
	private void closeCimClient(CIMClient cimClient) {
		try {
			if (cimClient != null) {
				cimClient.close();
			}
		} catch (Exception e) {
			// ignore errors closing client
		}
	}

	/**
	 * Retrieves the events for this system ID and fills the data model.
	 * 
	 * @param cimClient
	 * @throws Exception
	 */
	public void getEventDataModel(CIMClient cimClient) throws Exception {
		// With a null or blank system ID, nothing is deleted or requested, and the model keeps
		// only its search criteria.
		if ((_systemID == null) || (_systemID.trim().length() == 0)) {
			return;
		}

		// first clear out the existing data
		EventFileIO.deleteEventFiles(_systemID);

		// return data model
		if (requestEvents(cimClient, _fromDate, _toDate) == true) {
			// update data model counts
			EventTable eventTable = EventTable.getSingleton();
			assert (eventTable != null);
			// The table block and the count are both read back from the event files with the same
			// filter and current sort. The count therefore reflects the files, not _totalEvents.
			EventReader.EventRequestInfo requestInfo = new EventReader.EventRequestInfo();
			requestInfo.setMgId(_systemID);

			// save the search and sort parameters
			requestInfo.setFilter(_eventDataModel.isFiltering() ? _eventDataModel
					.getEventFilter().getFilterClause() : null);
			requestInfo.setOrderBy(eventTable.getCurrentSortColumnsAsString());

			// create data block to drive table
			Vector eventBlock = EventFileIO.requestEventDataBlock(requestInfo,
					0);
			int totalEvents = EventFileIO.requestCountOfEvents(requestInfo);
			_eventDataModel.setTotalEvents(totalEvents);
			_eventDataModel.setEvents(eventBlock);

			_eventDataModel.sortFilters();
		}
	}

	/**
	 * Requests the events for the specified date range.
	 * 
	 * @param cimClient
	 * @param fromDate
	 * @param toDate
	 * @return
	 * @throws Exception
	 */
	public boolean requestEvents(CIMClient cimClient, Date fromDate, Date toDate)
			throws Exception {
		// initialize get records iteration counter to the first request
		// operation
		String strMethod = strMETHOD_GET_RECORDS;

		// Stays null until a call returns "1". It is only sent along with GetNextRecords.
		CIMValue cimIterationId = null;

		// whether more records are available
		boolean moreData = true;

		// create option options array (pre-population for multiple calls)
		Vector optionArgs = new Vector();
		// The option list is built once and resent unchanged on every paging call.
		optionArgs.add(strREQ_TYPE_ALL_EVENTS); // do not filter by type
		optionArgs.add(strREQ_FORMAT_CLIENT); // use client format
		optionArgs.add(strREQ_VERBOSITY_STANDARD); // use standard verbosity
		Locale currentLocale = UserLocale.getInstance().getCurrentLocale();
		String strLocale = UserLocale.getBackEndLocalePrefix(currentLocale);
		optionArgs.add(strLOCALE_LANGUAGE + strLocale); // use the current
														// locale's language
		optionArgs.add(getTimeFilter(fromDate, toDate)); // filter on specified
															// time range
		String nsmIPs = CIMEventManager.getNsmIpAddresses(_systemID);
		// NsmIpAddresses is only sent when the manager returns a non-null value.
		if (nsmIPs != null) {
			// add optional NsmIpAddresses option
			optionArgs.add(strNSM_IP_ADDRESSES + nsmIPs);
		}

		// Perform at least one invocation to get the records. If the return
		// value of the operation is 1, more records are available and the
		// operation is called again.
		while (moreData)
		{
			// initialize arguments
			Vector inArgs = new Vector();
			CIMArgument optionArrayArg = new CIMArgument("OptionArray",
					new CIMValue(optionArgs.toArray(), new CIMDataType(
							24))); // string array type
			inArgs.add(optionArrayArg);

			// second and subsequent app call to GetNextRecords will have
			// additional param of the iteration id returned by GetRecords
			if (strMethod.equals(strMETHOD_GET_NEXT_RECORDS)) {
				CIMArgument itArg = new CIMArgument("IterationIdentifier",
						cimIterationId);
				inArgs.add(itArg);
			}

			// used for operation response and arguments
			Vector outArgs = new Vector();

			// start timer and invoke operation
			startTimeoutTimer(cimClient);
			// A fresh 30-minute timer covers each paging call. If it fires, the task marks the
			// model timed out, interrupts this thread and closes the client.
			CIMValue cimValue = invokeMethodOnFirstInstance(cimClient,
					"LHN_AlertAndEventLog", strMethod, inArgs, outArgs);

			// determine if the operation timed out.
			boolean timedOut = _eventDataModel.isTimedOut();
			// On timeout, the buffered events are flushed and the method returns true. The caller
			// then loads whatever was written as its result.
			if (timedOut == true) {
				if (events.size() > 0) {
					EventFileIO.writeEventDataToFile(_systemID, events);
					events.removeAllElements();
				}
				return true;
			}

			// cancel the timer since we didn't time out
			cancelTimer();

			// the AlertEvents return value (first param of the returned
			// arguments)
			Vector rowsOfData = (Vector) ((CIMArgument) outArgs.get(0))
					.getValue().getValue();

			// validate all the received events
			for (int i = 0; i < rowsOfData.size(); i++) {
				Object temp = rowsOfData.get(i);
				if (temp != null) {
					SystemEvent se = SystemEvent.parseEvent(temp.toString(),
							_timezone, _systemID);

					// && binds tighter than ||, so an event is dropped when it is null, when its
					// ID is invalid, or when its group is non-empty and differs from _systemID.
					// Events with a null or empty group are kept.
					if (se == null || !se.isValidEventID()
							|| (se.getManagementGroup() != null)
							&& !se.getManagementGroup().equals("")
							&& !se.getManagementGroup().equals(_systemID)) {
						// ignore invalid events and events from other
						// Management Groups
						continue;
					}
					// This counts accepted events across every page of this run.
					_totalEvents++; // keep track of the total number of events
					_eventDataModel.updateSeverityCounts(se.getSeverityLevel());
					_eventDataModel.addFilters(se);
					events.add(se);
				}
			}

			// the second return value indicates whether or not more data is
			// available
			String returnVal = cimValue.getValue().toString();

			// if = 1, then there is more valid data available
			if (returnVal.equals("1")) {
				// switch the call operation to next records.
				strMethod = strMETHOD_GET_NEXT_RECORDS;

				// save the iteration id for subsequent requests to
				// GetNextRecords
				cimIterationId = ((CIMArgument) outArgs.get(1)).getValue();
			}

			else {
				// no other records available
				moreData = false;
			}

			// sort the events in descending order by date
			Comparator<SystemEvent> comparator = SystemEvent.DATE_COMPARATOR; // ascending
			// The whole buffer is re-sorted newest first after every page, so each 1K block taken
			// from the front holds the newest events buffered so far.
			comparator = Collections.reverseOrder(comparator); // descending
			Collections.sort(events, comparator);

			// now save the events to file periodically
			if (moreData) {
				// Spilling starts only at 10,000 buffered events, and only 1,000 leave per page.
				// For example, 10,400 buffered leaves 9,400, and the rest waits for the final
				// page.
				if (events.size() >= EVENT_BLOCK_10K) {
					// write the first 1K events to disk now
					Vector eventsToWrite = new Vector();
					for (int i = 0; i < EVENT_BLOCK_1K; i++) {
						eventsToWrite.add(events.get(i));
					}

					// Make room for new events.
					for (int i = 0; i < EVENT_BLOCK_1K; i++) {
						// Removing index 0 shifts the vector each time, so this takes the same
						// 1,000 events copied above.
						events.remove(0);
					}

					EventFileIO.writeEventDataToFile(_systemID, eventsToWrite);
					nextPage += 10;
				}
			} else {
				// finish by writing what's left
				EventFileIO.writeEventDataToFile(_systemID, events);
				// On the last page everything remaining is written in one block.
				events.removeAllElements();
			}

		} // end while (moreData)

		// This is the only normal return. Failures reach the caller as exceptions.
		return true;
	}

	/**
	 * Returns the Time filter clause at the specified date range.
	 * 
	 * @param fromDate
	 * @param toDate
	 * @return
	 */
	private String getTimeFilter(Date fromDate, Date toDate) {
		// always use GMT TimeZone for converting to string start and end times
		TimeZone tz = TimeZone.getTimeZone("GMT");

		// start time
		GregorianCalendar startCalendar = new GregorianCalendar(tz);
		// Both ends are converted in GMT, so the filter does not depend on the client's zone. A
		// null fromDate or toDate throws here. The result has the form "Filter=Time:And:" + from +
		// ":" + to.
		startCalendar.setTimeInMillis(fromDate.getTime());

		// end time
		GregorianCalendar endCalendar = new GregorianCalendar(tz);
		endCalendar.setTimeInMillis(toDate.getTime());

		// create a formatted date values
		String strFrom = SystemEvent.getCalendarTimestamp(startCalendar);
		String strTo = SystemEvent.getCalendarTimestamp(endCalendar);

		// create filter string
		return strFILTER_TIME + strFrom + ":" + strTo;
	}

	/**
	 * Executes the API Method on the CIMClient.
	 * 
	 * @param cimClient
	 * @param objName
	 * @param methodName
	 * @param input
	 * @param output
	 * @return
	 * @throws Exception
	 */
	private CIMValue invokeMethodOnFirstInstance(CIMClient cimClient,
			String objName, String methodName, Vector input, Vector output)
			throws Exception {
		// Set the Locale based on the user's current locale
		Locale currentLocale = UserLocale.getInstance().getCurrentLocale();
		cimClient.setLocale(currentLocale);

		// Only the first enumerated instance is used. An empty enumeration throws before any
		// method is invoked.
		Enumeration iter = cimClient.enumerateInstanceNames(new CIMObjectPath(
				objName, strNAMESPACE));

		if (iter == null || !iter.hasMoreElements()) {
			throw new Exception("No object found to invoke method");
		}

		CIMObjectPath op = (CIMObjectPath) iter.nextElement();
		return cimClient.invokeMethod(op, methodName, input, output);
	}

	/**
	 * Returns the Operation's description.
	 * 
	 * @return
	 */
	public String getCIMOperationDescription() {
		return "CIM GET EMAIL SERVER CONFIGURATION";
	}

	/**
	 * Returns the exception from this operation or null if none occurred.
	 */
	public Exception getException() {
		return _exception;
	}

	/**
	 * Starts the time out timer.
	 * 
	 * @param cimClient
	 */
	private void startTimeoutTimer(CIMClient cimClient) {
		_timeoutTimerTask = new TimeoutTimerTask(cimClient);
		_timeoutTimer = new Timer("HP CIM_GetEvents Timer");
		// 1000 * 1800 ms is 1,800,000 ms. Each call creates a new Timer, and the previous one is
		// cancelled before the next call starts.
		_timeoutTimer.schedule(_timeoutTimerTask, 1000 * 1800); // set
																// notification
																// time 30 min
	}

	/**
	 * Cancels the timeout timer.
	 */
	private void cancelTimer() {
		if (_timeoutTimer != null) {
			// Cancelling after the task has already fired is harmless and stops the timer thread.
			_timeoutTimer.cancel();
			_timeoutTimer = null;
		}
	}

	/**
	 * The timer task class, which sends a message waking up this thread.
	 */
	class TimeoutTimerTask extends TimerTask {
		CIMClient _cimClient; // WBEM client

		public TimeoutTimerTask(CIMClient cimClient) {
			_cimClient = cimClient;
		}

		/**
		 * Runs on the timer thread. interrupt() targets this GUI_Thread, and closing the shared
		 * client from here aborts the blocked request.
		 */
		public void run() {
			// set cim operation is timeout
			if (_eventDataModel != null) {
				_eventDataModel.setTimedOut(true);
			}

			// interrupt to close transaction
			interrupt();

			// close cim client
			closeCimClient(_cimClient);
		}
	}
}
