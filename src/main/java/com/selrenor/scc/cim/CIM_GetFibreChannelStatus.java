package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.client.CIMClient;

/**
 * Retrieves the fibre channel status of a host.
 */
public class CIM_GetFibreChannelStatus extends GUI_Thread implements
		CIMOperation_Interface {

	// Class constants
	private static final String strNAMESPACE = "/root/cimv2";
	private static final String strMODULE_COMPUTER_SYSTEM = "LHN_ModuleComputerSystem";
	private static final String strELEMENT_NAME = "ElementName";
	private static final String strFC_CAPABLE = "FCCapable";
	private static final String strFC_ENABLED = "FCEnabled";

	// Class Attributes
	private String _systemID;
	private String _hostname;
	/**
	 * Both flags default to false. They stay false if the capability check fails, no host matches,
	 * or a property is absent, and execute does not reset them.
	 */
	private boolean isFCCapable = false;
	private boolean isFCEnabled = false;

	private Exception _exception;

	// thread timeout timer
	private Timer _timeoutTimer;
	private TimeoutTimerTask _timeoutTimerTask;

	/**
	 * Constructor
	 * 
	 */
	public CIM_GetFibreChannelStatus(String systemID, String hostname) {
		setName("HP CIM_GetFibreChannelStatus");

		_systemID = systemID;
		_hostname = hostname;
	}

	/**
	 * Returns true if the system is fibre channel enabled. Only valid if the
	 * systems is fibre channel capable.
	 * 
	 * @return
	 * @see #isFCCapable()
	 */
	public boolean isFCEnabled() {
		return isFCEnabled;
	}

	/**
	 * Returns true if the system is fibre channel capable.
	 * 
	 * @return
	 */
	public boolean isFCCapable() {
		return isFCCapable;
	}

	/**
	 * Return the systemId.
	 * 
	 * @return
	 */
	public String getSystemID() {
		return _systemID;
	}

	/**
	 * Executes the CIM-XML Operation to retrieve the fibre channel status.
	 * 
	 * @param parent
	 * @param cimClient
	 * @return
	 */
	public boolean execute(Component parent, final CIMClient cimClient) {
		// start timeout timer
		startTimeoutTimer(cimClient);

		// reset exception
		_exception = null;

		// catch all exceptions and keep them
		al = new GUI_Interface() {
			// The timeout timer was started in execute before the dialog, so its 30 minutes cover
			// this whole action, not a single call.
			public boolean actionPerformed() {
				try {
					// process CIM-XML operation
					updateState(ApplicationMessages.getFormattedString(
							"CIM_GetFibreChannelStatus.getFcStatus",
							new Object[] { _hostname }));

					// call method only if the system supports 10.0 features
					systemIdDataModel systemIdModel = HydraDataModel
							.getOurDataModel().getSystemIdModel(_systemID);
					// When this check fails, no CIM call is made and execute still reports success
					// with both flags false.
					if (systemIdModel != null
							&& systemIdModel.getGlobal() != null
							&& systemIdModel.getGlobal().canDo100Stuff()) {
						getFCStatus(cimClient);
					}
				} catch (CIMException e) {
					CmcCommFile.get().writeThrowable(e);

					_exception = e;
					updateError(ApplicationMessages.getFormattedString(
							"CIM_GetFibreChannelStatus.cimErrorGetFcStatus",
							new Object[] { _hostname }), e);
					return false;
				} catch (Exception e) {
					// keep exceptions
					_exception = e;
					updateError(ApplicationMessages.getFormattedString(
							"CIM_GetFibreChannelStatus.exceptionGetFcStatus",
							new Object[] { _hostname }), e);
					return false;
				} catch (Throwable e) {
					// wrap
					_exception = new Exception(e.getMessage());
					updateError(ApplicationMessages.getFormattedString(
							"CIM_GetFibreChannelStatus.throwableErrorGetFcStatus",
							new Object[] { _hostname }), e);
					return false;
				} finally {
					// close client
					closeCimClient(cimClient);
				}

				updateState(ApplicationMessages.getFormattedString(
						"CIM_GetFibreChannelStatus.completedGetFcStatus",
						new Object[] { _hostname }));
				return true;
			}
		};

		// wait until executed
		if (GUIProgressDialog.Create(parent, this, false, false)) { // not
																	// excusive,
																	// not
																	// stoppable
			_exception = new Exception(ApplicationMessages.getFormattedString(
					"CIM_GetFibreChannelStatus.cancelGetFcStatus",
					new Object[] { _hostname }));
		}

		// cancel timer
		cancelTimer();

		// result indicates whether there is not exception
		return (_exception == null);
	}

	/**
	 * Reads the fibre channel capable and enabled states of the host.
	 * 
	 * @param cimClient
	 */
	public void getFCStatus(CIMClient cimClient) {
		// All module instances are enumerated and matched by ElementName.
		Enumeration e = cimClient.enumerateInstances(new CIMObjectPath(
				strMODULE_COMPUTER_SYSTEM, strNAMESPACE));

		if (e != null) {
			while (e.hasMoreElements()) {
				CIMInstance serverInstance = (CIMInstance) e.nextElement();
				if (serverInstance != null) {
					// compare host name
					CIMProperty prop = serverInstance
							.getProperty(strELEMENT_NAME);
					if (prop != null) {
						// prop.getValue() returns CIMValue instance
						String hostname = prop.getValue().getValue().toString();
						// The match is an exact, case-sensitive comparison, and the first matching
						// instance wins because of the break below.
						if ((hostname != null) && hostname.equals(_hostname)) {
							// get fc capable
							prop = serverInstance.getProperty(strFC_CAPABLE);
							if (prop != null) {
								// A property holding a null value or a non-Boolean value throws
								// here. The handlers in execute catch it and report a failure.
								isFCCapable = ((Boolean) prop.getValue()
										.getValue()).booleanValue();
							}

							// get fc enabled
							prop = serverInstance.getProperty(strFC_ENABLED);
							if (prop != null) {
								isFCEnabled = ((Boolean) prop.getValue()
										.getValue()).booleanValue();
							}

							// setting complete, exit
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Starts the time out timer.
	 * 
	 * @param cimClient
	 */
	private void startTimeoutTimer(CIMClient cimClient) {
		_timeoutTimerTask = new TimeoutTimerTask(cimClient);
		_timeoutTimer = new Timer("HP CIM_GetFibreChannelStatus");
		// 1000 * 1800 ms is 30 minutes.
		_timeoutTimer.schedule(_timeoutTimerTask, 1000 * 1800); // set
																// notification
																// time 30 min
	}

	/**
	 * Cancels the timeout timer.
	 */
	private void cancelTimer() {
		if (_timeoutTimer != null) {
			_timeoutTimer.cancel();
			_timeoutTimer = null;
		}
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
	 * Returns the exception from this operation or null if none occurred.
	 */
	public Exception getException() {
		return _exception;
	}

	/**
	 * Returns the Operation's name.
	 */
	public String getCIMOperationDescription() {
		return "CIM GET FIBRE CHANNEL STATUS";
	}

	/**
	 * The timer task class, which sends a message waking up this thread.
	 */
	class TimeoutTimerTask extends TimerTask {
		CIMClient _cimClient; // WBEM client

		public TimeoutTimerTask(CIMClient cimClient) {
			_cimClient = cimClient;
		}

		public void run() {
			// Unlike the event task, this sets no timed-out flag. execute only reports a timeout
			// if the aborted call surfaces one as an exception.
			interrupt();

			// close cim client
			closeCimClient(_cimClient);
		}
	}

}
