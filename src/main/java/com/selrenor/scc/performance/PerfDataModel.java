package com.selrenor.scc.performance;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.FibreChannelConnection;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Timer;

/**
 * Base model for one performance monitor. The derived class fills the volume, module and server
 * object lists and drives sampling through the timer and workers. Transient fields are not
 * restored by deserialization, so listeners, timer, workers, credentials and the auto-pause flag
 * come back null or false.
 */
public abstract class PerfDataModel implements Serializable {

	private static final long serialVersionUID = 2972455430946894742L;

	protected unique_Id_Base _ubase;

	// storage for stat objects, populated by derived class
	protected ArrayList<PerformanceObject> _volumeStatObjects = new ArrayList<PerformanceObject>();
	protected ArrayList<PerformanceObject> _moduleStatObjects = new ArrayList<PerformanceObject>();
	protected ArrayList<PerformanceObject> _serverStatObjects = new ArrayList<PerformanceObject>();

	// list of listeners that will receive callbacks from this performance monitor
	public transient ArrayList<PerformanceStatisticsListener> _listeners = new ArrayList<PerformanceStatisticsListener>();

	// Things displayed to the user
	public static final String strNORMAL = ApplicationMessages.getString("PerformanceDataModel.Normal");
	public static final String strPAUSED = ApplicationMessages.getString("PerformanceDataModel.Paused");
	public static final String strINITIALIZING = ApplicationMessages.getString("PerformanceDataModel.Initializing");
	public static final String strWARNING = ApplicationMessages.getString("PerformanceDataModel.Warning");

	public static final String strNA = ApplicationMessages.getString("CommonText.notApplicable");

	protected transient boolean _autoPaused = false;

	// Timer used to provide intervals between samples
	protected transient Timer _intervalTimer;

	// interval values and limits
	public static final int DEFAULT_INTERVAL = 5; // seconds
	/**
	 * Static and shared by every model; setMinimumInterval keeps it within 1 to DEFAULT_INTERVAL
	 * seconds.
	 */
	public static int MININUM_SECONDS_INTERVAL = 5; // seconds
	public static final int MININUM_INTERVAL = 1;
	public static final int MAXIMUM_INTERVAL = 60;
	public static final int INTERVAL_STEP = 1;

	// Current interval setting
	protected PerformanceInterval _samplingInterval = new PerformanceInterval(DEFAULT_INTERVAL, PerformanceInterval.IntervalType.SECONDS);

	// worker threads of the current collection
	protected transient ArrayList<PerformanceWorker> _workers;

	protected boolean _isGmtDateFormat = false;

	// whether the graph is visible
	protected boolean _isGraphShowing = true;

	// CIM may be null if user is not logged into any module in the ID/Config node
	protected transient String _cimUsername;
	protected transient String _cimPassword;

	public static final int STATISTICS_LIMIT_GRAPH_DISPLAY = 250;

	/**
	 * These getters return the live field list, not a copy; changes made by the caller affect the
	 * model.
	 */
	public ArrayList<PerformanceObject> getVolumeStatObjects() {
		return _volumeStatObjects;
	}

	public void setVolumeStatObjects(ArrayList<PerformanceObject> volumeStatObjects) {
		this._volumeStatObjects = volumeStatObjects;
	}

	public ArrayList<PerformanceObject> getModuleStatObjects() {
		return _moduleStatObjects;
	}

	public void setModuleStatObjects(ArrayList<PerformanceObject> moduleStatObjects) {
		this._moduleStatObjects = moduleStatObjects;
	}

	public ArrayList<PerformanceObject> getServerStatObjects() {
		return _serverStatObjects;
	}

	public void setServerStatObjects(ArrayList<PerformanceObject> serverStatObjects) {
		this._serverStatObjects = serverStatObjects;
	}

	public static void setMinimumInterval(int minInterval) {
		// Only values from 1 to DEFAULT_INTERVAL are accepted: 3 is taken, while 0 or 10 are
		// ignored and the previous minimum stays.
		if ((minInterval > 0) && (minInterval <= DEFAULT_INTERVAL)) { // only allows faster sampling
			MININUM_SECONDS_INTERVAL = minInterval;
		}
	}

	/**
	 * Takes the credentials of the first device in this system that is logged in with a non-empty
	 * user name and password. If none qualifies, or _ubase is null, the fields keep their previous
	 * values, null on a fresh object.
	 */
	protected void initCIMCredentials() {
		if (_ubase == null)
			return;

		// find a device we are logged into
		ArrayList<?> devices = HydraDataModel.getOurDataModel().getDeviceListForSystemId(_ubase.systemID);
		for (int pos = 0; pos < devices.size(); pos++) {
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN((String) devices.get(pos));
			if (dev == null)
				continue;
			else if (!dev.moduleIsLogedIn())
				continue;
			else if ((dev.getNsmUserName() == null) || (dev.getNsmUserName().length() <= 0))
				continue;
			else if ((dev.getNsmUserPassword() == null) || (dev.getNsmUserPassword().length() <= 0))
				continue;

			_cimUsername = dev.getNsmUserName();
			_cimPassword = dev.getNsmUserPassword();
			break; // got a device we are logged into
		}
	}

	/**
	 * Order matters: initializing wins over everything, and a warning is only reported while
	 * running, so a paused model shows paused even if it has a warning.
	 */
	public String getStatusString() {
		if (isInitializing())
			return strINITIALIZING;
		else if (isStatusBad())
			return strWARNING;
		else if (isRunning())
			return strNORMAL;
		else
			return strPAUSED;
	}

	/**
	 * Auto-pause counts as a warning only while the timer still exists; a paused model never
	 * reports bad status.
	 */
	public boolean isStatusBad() {
		if (!isRunning())
			return false; // we don't have aggregated status when paused
		else if (getWarningMessage(true) != null)
			return true;
		else if (isAutoPaused())
			return true;

		return false; // ready for action
	}

	public boolean isInitializing() {
		// The derived getClusterName must return exactly strNA, not null, until the cluster is
		// known; any other value counts as initialized.
		return getClusterName().equals(strNA);
	}

	public String getInitializingMessage() {
		final String strInit = ApplicationMessages.getString("PerformanceDataModel.initializingMessage");
		GUI_ErrorDialog gui = new GUI_ErrorDialog();
		String htmlStr = gui.CreateHtmlBrokenString(strInit, 60, false);
		return htmlStr;
	}

	public void addStatisticsListener(PerformanceStatisticsListener listener) {
		_listeners.add(listener);
	}

	public void removeStatisticsListener(PerformanceStatisticsListener listener) {
		if ((_listeners == null) || (_listeners.isEmpty()))
			return; // nothing to do
		_listeners.remove(listener);
	}

	public unique_Id_Base getUniqueIdBase() {
		return _ubase;
	}

	public String getSystemID() {
		return _ubase.systemID;
	}

	public void setGmtDateFormat(boolean isGMT) {
		_isGmtDateFormat = isGMT;
	}

	public boolean isGmtDateFormat() {
		return _isGmtDateFormat;
	}

	public boolean isExportingLog() {
		return (getExportedStatistics().size() > 0);
	}

	public void removeExportedStats() {
		ArrayList<PerformanceObject> allObjects = getAllPerformanceObjects();
		for (PerformanceObject perfObj : allObjects) {
			// Matches are collected first and deleted afterwards, because deleting while iterating
			// the same list would throw ConcurrentModificationException.
			ArrayList<PerformanceStatistic> removeTheseItems = new ArrayList<PerformanceStatistic>(); // clear for each iteration
			ArrayList<PerformanceStatistic> perfObjStats = perfObj.getStatistics();
			// find all the exported stats
			for (PerformanceStatistic stat : perfObjStats)
				if (stat.isExported()) {
					removeTheseItems.add(stat);
				}
			for (PerformanceStatistic item : removeTheseItems) {
				perfObj.deleteStatistic(item, false, true);
			}

		}
	}

	protected void initServerStatistics() {
		// Each init replaces the list before the derived update fills it, so a list obtained
		// earlier from a getter keeps the old objects.
		_serverStatObjects = new ArrayList<PerformanceObject>();
		updateServerStatistics();
	}

	protected PerformanceObject getServerObject(String servSerialNum) {
		PerformanceObject result = null;
		// The first object whose id matches is returned; null when none matches.
		for (PerformanceObject perfObject : _serverStatObjects) {
			if (perfObject.getId().equals(servSerialNum))
				return perfObject;
		}
		return result;
	}

	protected void initVolumeStatistics() {
		_volumeStatObjects = new ArrayList<PerformanceObject>();
		updateVolumeStatistics();
	}

	protected void initModuleStatistics() {
		_moduleStatObjects = new ArrayList<PerformanceObject>();

		// call the derived model update to fill in the _moduleStatObjects
		updateModuleStatistics();
	}

	/**
	 * True as soon as any non-null iSCSI connection is connected; otherwise true when there is at
	 * least one Fibre Channel connection.
	 */
	public static boolean isConnectedVolume(VolumeStack vs, Global globalList) {
		// first check iSCSI
		if (isIscsiConnectedVolume(vs)) {
			return true;
		}

		// next check Fibre Channel
		if (isFcConnectedVolume(vs, globalList)) {
			return true;
		}

		return false;
	}

	public static boolean isIscsiConnectedVolume(VolumeStack vs) {
		iSCSIConnection[] iscsiConnections = vs.getIscsiConnections();
		if (iscsiConnections != null) {
			for (int ii = 0; ii < iscsiConnections.length; ii++) {
				if ((iscsiConnections[ii] != null) && (iscsiConnections[ii].isConnected())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isFcConnectedVolume(VolumeStack vs, Global globalList) {
		if (vs.getFibreChannelConnections(globalList).size() > 0) {
			return true;
		}
		return false;
	}

	public static boolean isVolumeConnectedToServer(VolumeStack vs, Client_Auth client_auth, Global globalList) {
		// first check iSCSI
		if (isVolumeConnectedToServerISCSI(vs, client_auth)) {
			return true;
		}

		// next check Fibre Channel
		if (isVolumeConnectedToServerFC(vs, client_auth, globalList)) {
			return true;
		}

		return false;
	}

	public static boolean isVolumeConnectedToServerISCSI(VolumeStack vs, Client_Auth client_auth) {
		iSCSIConnection[] iscsiConnections = vs.getIscsiConnections();
		if (iscsiConnections != null) {
			for (int ii = 0; ii < iscsiConnections.length; ii++) {
				// A connection matches the server when it is connected and its auth id string
				// equals the client's; null entries are skipped.
				if ((iscsiConnections[ii] != null) && (iscsiConnections[ii].isConnected()) && (iscsiConnections[ii].getAuthId().getIdAsString().equals(client_auth.getId().getIdAsString()))) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isVolumeConnectedToServerFC(VolumeStack vs, Client_Auth client_auth, Global globalList) {
		for (FibreChannelConnection fcConnection : vs.getFibreChannelConnections(globalList)) {
			if (fcConnection.getServerId().equals(client_auth.getId())) {
				return true;
			}
		}
		return false;
	}

	public ArrayList<PerformanceStatistic> getStatistics() {
		ArrayList<PerformanceStatistic> stats = new ArrayList<PerformanceStatistic>();
		ArrayList<PerformanceObject> allObjects = getAllPerformanceObjects();

		for (PerformanceObject ob : allObjects) {
			stats.addAll(ob.getStatistics());
		}

		return stats;
	}

	public ArrayList<PerformanceStatistic> getGraphedStatistics() {
		ArrayList<PerformanceStatistic> graphed = new ArrayList<PerformanceStatistic>();

		ArrayList<PerformanceObject> allObjects = getAllPerformanceObjects();
		for (PerformanceObject ob : allObjects) {
			ArrayList<PerformanceStatistic> perfObjStats = ob.getStatistics();
			for (PerformanceStatistic stat : perfObjStats)
				if (stat.isGraphed()) {
					graphed.add(stat);
				}
		}

		return graphed;
	}

	public ArrayList<PerformanceStatistic> getExportedStatistics() {
		ArrayList<PerformanceStatistic> exported = new ArrayList<PerformanceStatistic>();

		ArrayList<PerformanceObject> allObjects = getAllPerformanceObjects();
		for (PerformanceObject ob : allObjects) {
			ArrayList<PerformanceStatistic> perfObjStats = ob.getStatistics();
			for (PerformanceStatistic stat : perfObjStats)
				if (stat.isExported()) {
					exported.add(stat);
				}
		}

		return exported;
	}

	/**
	 * A statistic that exists but is hidden counts as not contained.
	 */
	public boolean containsStatistic(PerformanceStatistic stat) {
		PerformanceStatistic mStat = getStatistic(stat);
		if (mStat != null) {
			if (mStat.isHidden())
				return false;
			return true;
		}
		return false;
	}

	public PerformanceStatistic getStatistic(PerformanceStatistic stat) {
		// Matching is by name, object name and display name, not identity; hidden statistics are
		// searched too and the first match wins.
		ArrayList<PerformanceStatistic> stats = getStatistics(); // all statistics, whether displayed or not
		for (int ii = 0; ii < stats.size(); ii++) {
			PerformanceStatistic perfStat = stats.get(ii);
			if ((perfStat.getName().equals(stat.getName())) && (perfStat.getObjectName().equals(stat.getObjectName())) && (perfStat.getDisplayName().equals(stat.getDisplayName()))) {
				return perfStat;
			}
		}
		return null;
	}

	public PerformanceObject getVolumeObject(String id) {
		if ((id == null) || (_volumeStatObjects.size() == 0))
			return null;

		for (PerformanceObject vObj : _volumeStatObjects) {
			if (vObj.getId().equals(id))
				return vObj;
		}

		return null;
	}

	public PerformanceObject getModuleObject(String id) {
		if ((id == null) || (_moduleStatObjects.size() == 0))
			return null;

		for (PerformanceObject vObj : _moduleStatObjects) {
			if (vObj.getId().equals(id))
				return vObj;
		}

		return null;
	}

	public ArrayList<PerformanceObject> getAllVolumeObjects() {
		return _volumeStatObjects;
	}

	public ArrayList<PerformanceObject> getAllModuleObjects() {
		return _moduleStatObjects;
	}

	/**
	 * Gets all the StatisticValues associated with the specified Statistics
	 * 
	 * @param stats
	 *            the statistics whose values are collected
	 * @return the values of all the specified statistics
	 */
	protected ArrayList<StatisticsValue> getStatisticsList(ArrayList<PerformanceStatistic> stats) {
		ArrayList<StatisticsValue> statsList = new ArrayList<StatisticsValue>();

		for (int i = 0; i < stats.size(); i++) {
			PerformanceStatistic stat = stats.get(i);
			ArrayList<StatisticsValue> values = stat.getStatisticsList();
			statsList.addAll(values);
		}
		return statsList;
	}

	protected void updateListeners() {
		ArrayList<PerformanceStatistic> stats = getStatistics();

		// The list is iterated directly, so a listener must not add or remove listeners from
		// inside its callback.
		for (PerformanceStatisticsListener listener : _listeners) {
			listener.statisticsUpdated(_ubase, stats);
		}
	}

	protected void warnListeners() {
		// report back to the listeners
		for (PerformanceStatisticsListener listener : _listeners) {
			listener.statisticsWarning(_ubase, getWarningMessage(true));
		}
	}

	/**
	 * Edits a list of statistics
	 * 
	 * @param stats
	 *            the statistics to edit
	 */
	public void editStatistics(ArrayList<PerformanceStatistic> stats) {
		if (stats == null)
			return;

		// Statistics whose object cannot be found are skipped. Listeners are notified once after
		// all edits, even if nothing matched or the list was empty.
		for (PerformanceStatistic stat : stats) {
			PerformanceObject perfObj = getPerfObject(stat.getObjectId(), stat.getObjectType());
			if (perfObj != null) {
				perfObj.editStatistic(stat);
			}
		}
		updateListeners();
	}

	/**
	 * Adds new statistics and removes old ones. Note: Stats passed in represent the statistics that should be displayed, deletes performance statistics that do not exist in the specified list
	 * 
	 * @param newStats
	 *            the statistics that should be displayed
	 */
	public void addRemoveStatsFromGraph(ArrayList<PerformanceStatistic> newStats) {
		// find all the stats no longer in the graph
		ArrayList<PerformanceStatistic> removeTheseStats = new ArrayList<PerformanceStatistic>();
		// Deletion runs before the add, and membership uses the statistic's equals, not the
		// name-based match used elsewhere.
		ArrayList<PerformanceStatistic> oldStats = getAllStatsNotHidden();
		for (PerformanceStatistic oldStat : oldStats) {
			if (!newStats.contains(oldStat)) {
				removeTheseStats.add(oldStat);
			}
		}
		deleteStatistics(removeTheseStats);
		// More than 250 requested statistics means none of them is graphed: with 251, all are
		// added but left off the graph.
		if (newStats.size() <= STATISTICS_LIMIT_GRAPH_DISPLAY) {	// limited for UI display performance
			addStatistics(newStats, true, false);
		} else {
			// add them but don't set as graphed
			addStatistics(newStats, false, false);
		}
	}

	/**
	 * Returns true if the statistic is in the list of statistics, matched by name, object name and display name.
	 * 
	 * @param stats
	 *            the list to search
	 * @param stat
	 *            the statistic to look for
	 * @return true if a matching statistic is in the list
	 */
	protected boolean inStatisticList(ArrayList<PerformanceStatistic> stats, PerformanceStatistic stat) {
		for (PerformanceStatistic s : stats) {
			if ((s.getName().equals(stat.getName())) && (s.getObjectName().equals(stat.getObjectName())) && (s.getDisplayName().equals(stat.getDisplayName()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This method will write LineScale properties out to the given writer.
	 * 
	 * @param br
	 *            writer receiving the line and scale properties
	 * @param delim
	 *            field delimiter
	 */
	public void saveLineScaleProperties(BufferedWriter br, String delim) {
		try {
			if (br != null) {
				// save line and scale properties
				String lineScaleHeader = getLineScaleHeader(delim);
				ArrayList<PerformanceStatistic> stats = getAllStats();
				for (PerformanceStatistic stat : stats) {
					String buff = stat.getLineScaleProperties(delim);
					br.write(lineScaleHeader + buff);
					br.newLine();
				}
			}
		} catch (IOException e) {
			// An IOException is printed and swallowed; rows written before the failure remain.
			e.printStackTrace();
		}
	}

	/**
	 * This method loads line and scale properties from a BufferReader.
	 * 
	 * @param br
	 *            reader containing the line and scale properties
	 * @param delim
	 *            field delimiter
	 */
	public void loadLineScaleProperties(BufferedReader br, String delim) {
		try {
			String lineScaleHeader = getLineScaleHeader(delim);
			// read all the data rows
			for (String buff = br.readLine(); buff != null; buff = br.readLine()) {
				// ignore row if it doesn't start with the header
				if (!buff.startsWith(lineScaleHeader))
					continue;
				buff = buff.substring(lineScaleHeader.length(), buff.length());// chop off the header
				this.loadLine(buff, delim); // load values from line
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Given a line from the log, tokenize it and assign the line and scale properties to the correct statistics.
	 * 
	 * @param line
	 *            the line without its header
	 * @param delim
	 *            field delimiter
	 */
	protected void loadLine(String line, String delim) {
		PerformanceStatistic stat;
		int count = 0;
		// With delimiters not returned as tokens, consecutive delimiters collapse, so an empty
		// field disappears and shifts the later fields down; such a line ends up short of seven
		// tokens and is ignored.
		StringTokenizer st = new StringTokenizer(line, delim, false);

		// these are the readable strings associated with the line and scale objects.
		// we need to parse the string and assign them to a real line or scale object.
		String objName = "";
		String statName = "";
		String strColor = "";
		String strPattern = "";
		String strWidth = "";
		String strIsFilled = "";
		String strScale = "";
		// stepping through the line delimted by "delim" number of tokens.
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (token != null) {
				switch (count) {
				case 0:
					objName = token;
					break; // object name
				case 1:
					statName = token;
					break; // statistic name
				case 2:
					strColor = token;
					break; // color
				case 3:
					strPattern = token;
					break; // line pattern
				case 4:
					strWidth = token;
					break; // line width
				case 5:
					strIsFilled = token;
					break;
				case 6:
					strScale = token;
					break; // scale
				default:
					System.out.println("loadLine: extra token, tokenCount = " + count);
					break;
				}
			}
			count++;
		}
		// Exactly seven tokens are required: object name, statistic name, colour, pattern, width,
		// filled flag and scale. A line with extra tokens is logged and then dropped like a short
		// one.
		if (count == 7) {
			if ((objName != null) && (statName != null) && (strColor != null) && (strPattern != null) && (strWidth != null) && (strIsFilled != null) && (strScale != null)) {
				// The second field is matched against the display name, not the internal statistic
				// name.
				stat = getStatistic(objName, statName);
				if (stat != null) {
					stat.getLine().loadLine(strColor, strPattern, strWidth, strIsFilled);
					stat.setScale(strScale);
				}
			}
		}
	}

	/**
	 * Returns the statistic matching the specified object name and statistic display name
	 * 
	 * @param objName
	 *            the object name
	 * @param statName
	 *            the statistic display name
	 * @return the matching statistic, or null if none matches
	 */
	protected PerformanceStatistic getStatistic(String objName, String statName) {
		ArrayList<PerformanceStatistic> stats = getAllStats();
		for (PerformanceStatistic stat : stats) {
			if (stat.getObjectName().equals(objName)) {
				if (stat.getDisplayName().equals(statName)) {
					return stat;
				}
			}
		}
		return null;
	}

	public boolean isGraphShowing() {
		return _isGraphShowing;
	}

	public void setIsGraphShowing(boolean graphShowing) {
		_isGraphShowing = graphShowing;
	}

	public PerformanceInterval getMonitoringInterval() {
		return _samplingInterval;
	}

	public void setMonitoringInterval(int intervalSeconds) {
		_samplingInterval = new PerformanceInterval(intervalSeconds);
	}

	public void setMonitoringInterval(PerformanceInterval interval) {
		_samplingInterval = interval;
	}

	/**
	 * Running needs both a timer and a known cluster. isPaused looks only at the timer, so while
	 * initializing with a timer the model is neither running nor paused.
	 */
	public boolean isRunning() {
		if ((_intervalTimer != null) && (!isInitializing()))
			return true;
		return false;
	}

	public boolean isPaused() {
		if (_intervalTimer == null) {
			return true;
		}
		return false;
	}

	/**
	 * Resets all statistics
	 */
	public void resetData() {
		// don't delete graph values
		resetData(false);
	}

	/**
	 * Stops collection, resets statistics, and resets timer.
	 * 
	 * @param deleteGraphedStats
	 *            whether graphed values are deleted too
	 */
	public void resetData(boolean deleteGraphedStats) {
		// The timer is stopped first so no new sampling round starts while statistics are being
		// reset.
		stopTimer();
		// terminate current worker threads and wait a moment before resetting the data
		if (_workers != null) {
			for (int ii = 0; ii < _workers.size(); ii++) {
				_workers.get(ii).terminate();
			}
		}

		try {
			// Gives the terminated workers a fixed second to wind down before their values are
			// cleared. An interruption is only printed and the reset still goes ahead.
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ArrayList<PerformanceObject> allObjects = getAllPerformanceObjects();
		for (PerformanceObject perfObject : allObjects) {
			ArrayList<PerformanceStatistic> stats = perfObject.getStatistics();
			for (int indx = 0; indx < stats.size(); ++indx) {
				stats.get(indx).reset(deleteGraphedStats);
			}
		}
		// Always ends by calling startTimer again, so a paused model is running afterwards.
		resetTimer();
	}

	public boolean isDisplayShowingAny() {
		boolean anyDisplayed = false;
		ArrayList<PerformanceObject> allObjects = getAllPerformanceObjects();
		for (PerformanceObject object : allObjects) {
			ArrayList<PerformanceStatistic> stats = object.getStatistics();
			for (PerformanceStatistic stat : stats) {
				if (stat.isDisplayed()) {
					// This break leaves only the inner loop; the outer loop still visits the
					// remaining objects, but the result is already fixed.
					anyDisplayed = true;
					break;
				}
			}
		}
		return anyDisplayed;
	}

	public boolean isDisplayMissingAny() {
		boolean isMissingDisplay = false;
		ArrayList<PerformanceObject> allObjects = getAllPerformanceObjects();
		for (PerformanceObject object : allObjects) {
			ArrayList<PerformanceStatistic> stats = object.getStatistics();
			for (PerformanceStatistic stat : stats) {
				if (stat.isDisplayed() == false) {
					isMissingDisplay = true;
					break;
				}
			}
		}
		return isMissingDisplay;
	}

	public void setDisplayedAll(boolean displayValue) {
		// turn on or off the display of all stats
		ArrayList<PerformanceObject> allObjects = getAllPerformanceObjects();
		for (PerformanceObject object : allObjects) {
			ArrayList<PerformanceStatistic> stats = object.getStatistics();
			for (PerformanceStatistic stat : stats) {
				stat.setDisplayed(displayValue);
			}
		}
	}

	public boolean isAutoPaused() {
		return _autoPaused;
	}

	public void autoPause() {
		_autoPaused = true;
	}

	public void resetAutoPause() {
		_autoPaused = false;
	}

	/**
	 * Nulling the timer is what isPaused and isRunning key on, so cancel alone is not enough.
	 */
	public void stopTimer() {
		if (_intervalTimer != null) {
			_intervalTimer.cancel();
			_intervalTimer = null;
		}
		stopCollection();
	}

	/**
	 * Only workers that are not yet done are terminated.
	 */
	public void stopCollection() {
		if ((_workers == null) || (_workers.size() == 0))
			return;

		// stop running workers
		for (int ii = 0; ii < _workers.size(); ii++) {
			if (!_workers.get(ii).isDone()) {
				_workers.get(ii).terminate();
			}
		}
	}

	public void resetTimer() {
		stopTimer();
		startTimer();
	}

	public void collectStatistics() {
		// Replaces the worker list; workers from the previous round are not terminated here.
		_workers = getCollectionWorkers();

		// Run it!
		if (_workers != null) {
			for (int ii = 0; ii < _workers.size(); ii++) {
				_workers.get(ii).execute();
			}
		}

		// we have no workers, report warnings or the current statistics to the listeners
		if ((_workers == null) || (_workers.size() == 0)) {
			if (isStatusBad()) {
				warnListeners();
			} else {
				updateListeners();
			}
		}
	}

	protected PerformanceWorker getCollectionWorker(ArrayList<PerformanceStatistic> stats, String NsmIP) {
		// A null statistics list or address yields no worker rather than an exception.
		if ((stats == null) || (NsmIP == null))
			return null;

		ArrayList<String> ips = new ArrayList<String>();
		ips.add(NsmIP);

		return getCollectionWorker(stats, ips);
	}

	protected PerformanceWorker getCollectionWorker(ArrayList<PerformanceStatistic> stats, ArrayList<String> NsmIPs) {
		if ((stats == null) || (NsmIPs == null))
			return null;

		PerformanceWorker worker = null;

		// get the statistics source for the ips
		StatisticsSource statisticsSource = getStatisticsSource(NsmIPs);

		// return null if no statistics source is specified
		if (statisticsSource == null) {
			return null;
		}

		// get the list of statistics values
		ArrayList<StatisticsValue> statsList = getStatisticsList(stats);

		worker = new PerformanceWorker(statisticsSource, statsList, this);

		return worker;
	}

	/**
	 * Gets the statistics source based on the ips
	 * 
	 * @param ips
	 *            candidate addresses
	 * @return the first available statistics source, or null
	 */
	protected StatisticsSource getStatisticsSource(ArrayList<String> ips) {
		// Addresses are tried in order and the first one yielding a source wins; null, empty or no
		// source at all gives null.
		if (ips != null && (ips.size() > 0)) {

			// return the first available statistics source
			for (String ip : ips) {
				StatisticsSource statisticsSource = getStatisticsSource(ip);
				if (statisticsSource != null) {
					return statisticsSource;
				}
			}
		}
		return null;
	}

	protected String getModuleConnectionAddress() {
		if (this._ubase != null) {
			// Null when there is no _ubase or no system model for its system id.
			systemIdDataModel sys_model = HydraDataModel.getOurDataModel().getSystemIdModel(_ubase.systemID);
			if (sys_model != null) {
				// get the connected address
				return sys_model.getConnectedAddress();
			}
		}
		return null;

	}

	/**
	 * Builds a new flat list on each call; hidden statistics are included here but excluded by the
	 * NotHidden variant.
	 */
	public ArrayList<PerformanceStatistic> getAllVolumeStats() {
		ArrayList<PerformanceStatistic> stats = new ArrayList<PerformanceStatistic>();
		for (PerformanceObject obj : _volumeStatObjects) {
			stats.addAll(obj.getStatistics());
		}
		return stats;
	}

	public ArrayList<PerformanceStatistic> getAllVolumeStatsNotHidden() {
		ArrayList<PerformanceStatistic> stats = new ArrayList<PerformanceStatistic>();
		for (PerformanceObject obj : _volumeStatObjects) {
			stats.addAll(obj.getStatisticsNotHidden());
		}
		return stats;
	}

	public ArrayList<PerformanceStatistic> getAllModuleStats() {
		ArrayList<PerformanceStatistic> stats = new ArrayList<PerformanceStatistic>();
		for (PerformanceObject obj : _moduleStatObjects) {
			stats.addAll(obj.getStatistics());
		}
		return stats;
	}

	public ArrayList<PerformanceStatistic> getAllModuleStatsNotHidden() {
		ArrayList<PerformanceStatistic> stats = new ArrayList<PerformanceStatistic>();
		for (PerformanceObject obj : _moduleStatObjects) {
			stats.addAll(obj.getStatisticsNotHidden());
		}
		return stats;
	}

	protected abstract StatisticsSource getStatisticsSource(String ip);

	public abstract String getClusterName();

	public abstract void resetConnectionRefused();

	public abstract Cluster getCluster();

	public abstract String getWarningMessage(boolean detailed);

	public abstract void updateStatistics(ArrayList<StatisticsValue> allStats, PerformanceWorker worker);

	public abstract void updateFailed(ArrayList<StatisticsValue> allStats, PerformanceWorker worker);

	public abstract void startTimer();

	public abstract ArrayList<PerformanceWorker> getCollectionWorkers();

	public abstract ArrayList<PerformanceObject> getAllPerformanceObjects();

	public abstract PerformanceObject getPerfObject(String id, PerformanceObject.Type type);

	public abstract PerformanceObject getClusterObject();

	public abstract ArrayList<PerformanceStatistic> getAllStats();

	public abstract ArrayList<PerformanceStatistic> getAllStatsNotHidden();

	public abstract ArrayList<PerformanceObject> getAllServerObjects();

	public abstract void resetToDefaults();

	public abstract void deleteStatistics(ArrayList<PerformanceStatistic> deleteThese);

	public abstract void addStatistics(ArrayList<PerformanceStatistic> stats, boolean graphed, boolean exported);

	protected abstract boolean updateServerStatistics();

	public abstract String getLineScaleHeader(String delim);

	public abstract void setValuesFromDeserializedObject(unique_Id_Base ubase, PerfDashboard dashboard);

	public abstract boolean updateVolumeStatistics();

	public abstract boolean updateModuleStatistics();

}
