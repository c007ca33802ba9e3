/*
 * Holds the state behind an event list view for one system: the loaded events, paging,
 * per-severity counts, the date range seen, error and loading flags, and the distinct field values
 * offered as filter choices. When an EventFilter is set, the paging calls and filtered count text
 * read the filter; with none, the model's own page fields are used. setTotalEvents recomputes the
 * page count from the page size. The status methods combine the flags, counts and filter into the
 * text, icon and header paint shown to the user. Only the loading and initialized flags are read
 * and written under the object's lock.
 */
package com.selrenor.scc.event;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.SystemEvent.SeverityLevel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.TableSorter;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Point;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.UIManager;

public class EventDataModel {
	private String _systemID;
	private String _timezone;
	
	/**
	 * Default page size; _pageSize starts with this value.
	 */
	public static final int NUMBER_OF_ROWS_PER_PAGE = 100;
	/**
	 * Unfiltered paging state, set to page 1 by resetPages; ignored by the paging methods while a
	 * filter is set, since they go to _eventFilter instead.
	 */
	private int _page = 0;
	private int _totalPages = 0;
	private int _pageSize = NUMBER_OF_ROWS_PER_PAGE;
	private int _totalEvents = 0;	
	
	/**
	 * updateSeverityCounts adds one at a time while the setters overwrite; getEventSeverityText
	 * shows all three.
	 */
	private int _totalCriticalEvents = 0;
	private int _totalWarningEvents = 0;
	private int _totalInformationalEvents = 0;

	/**
	 * Earliest and latest dates seen by updateFromToDates; the matching timestamp strings are kept
	 * in _fromTS and _toTS.
	 */
	private Date _fromDate = null;
	private Date _toDate = null;
	
	private String _fromText = null;
	private String _toText = null;
	
	private String _fromTS = null;
	private String _toTS = null;
	
	/**
	 * Kept by reference: setEvents and getEvents neither copy nor inspect the vector.
	 */
	private Vector<SystemEvent> _events;
	/**
	 * Status flags read by getStatusText and getStatusIcon; they are set from outside and never
	 * cleared here.
	 */
	private boolean _newEvents = false;
	private boolean _hasError = false;
	private boolean _isTimedOut = false;
	private String _hostnameError = null;
	private String _errorString;

	// The current filter.
	private EventFilter _eventFilter;

	/**
	 * Free-form key and value pairs; resetFilterSettings swaps in a new empty map.
	 */
	private HashMap<String, String> _filterSettings = new HashMap<String, String>();
	
	 // Filter settings.
	private Vector<String> _eventFilters = new Vector<String>();
	/**
	 * Each vector holds the distinct values of one event field, gathered by addFilters and ordered
	 * by sortFilters.
	 */
	private Vector<String> _typeFilters = new Vector<String>();
	private Vector<String> _nameFilters = new Vector<String>();
	private Vector<String> _componentFilters = new Vector<String>();
	private Vector<String> _clusterFilters = new Vector<String>();
	private Vector<String> _hostnameFilters = new Vector<String>();
	private Vector<String> _sourceFilters = new Vector<String>();
		

	/**
	 * Fades from a light orange at y 0 to Color.ORANGE at y 20; getStatusPaint returns it while a
	 * filter is set.
	 */
	private static final Color orangeLight = new Color(0xFF, 0xDE, 0xCC);
	private static final GradientPaint orangeGradient = 
			new GradientPaint(
					new Point(0,  0), 
					orangeLight,
					new Point(0, 20),
					Color.ORANGE);

	/**
	 * Read from the look and feel defaults when the class loads; UIManager.get returns null if the
	 * key is unset, and the cast then leaves this null.
	 */
	private static final GradientPaint blueGradient =
			(GradientPaint) UIManager.get("TitledPanel.titleBackgroundPaint");
	
	/**
	 * Accessed only through synchronized methods, so a value set on one thread is seen by another
	 * thread reading status.
	 */
	private boolean _isUpdating = false;
	private boolean _isInitialized = false;
	
	
	public EventDataModel() {
	}
	
	public EventDataModel(String systemID) {
		_systemID = systemID;
	}
	
	public String getSystemID() {
		return _systemID;
	}

	public void setSystemID(String systemID) {
		_systemID = systemID;
	}

	synchronized public boolean isUpdating() {
		return _isUpdating;
	}

	synchronized public void setIsUpdating(boolean isUpdating) {
		_isUpdating = isUpdating;
	}
	
	synchronized public boolean isInitialized() {
		return _isInitialized;
	}

	synchronized public void setIsInitialized(boolean isInitialized) {
		_isInitialized = isInitialized;
	}
	
	public String getTimezone() {
		return _timezone;
	}

	public void setTimezone(String _timezone) {
		this._timezone = _timezone;
	}

	public void setEvents(Vector<SystemEvent> events) {
		_events = events;
	}
	
	public Vector<SystemEvent> getEvents() {
		return _events;
	}
	
	/**
	 * With a filter set the call goes to the filter and _page is left untouched; otherwise the
	 * page stops at 1 going back.
	 */
	public int prevPage() {
		if (_eventFilter != null)
			return _eventFilter.prevPage();
			
		if (_page > 1)
			--_page;
		
		return _page;
	}

	public int nextPage() {
		if (_eventFilter != null)
			return _eventFilter.nextPage();

		// Stops at _totalPages, so with 3 pages repeated calls stay at 3.
		if (_page < _totalPages)
			++_page;

		return _page;
	}

	public int getPage() {
		if (_eventFilter != null)
			return _eventFilter.getPage();

		return _page;
	}

	/**
	 * Page 0 stands for no pages; any result with pages starts at page 1.
	 */
	public void firstPage() {
		if (_eventFilter != null) {
			if (_eventFilter.getTotalPages() == 0)
				_eventFilter.setPage(0);
			else
				_eventFilter.setPage(1);
		} else {
			if (_totalPages == 0)
				_page = 0;
			else
				_page = 1;
		}
	}

	/**
	 * Jumps to the page count, which is 0 when there are no pages.
	 */
	public void lastPage() {
		if (_eventFilter != null) {
			_eventFilter.setPage(_eventFilter.getTotalPages());
		} else {
			_page = _totalPages;
		}
	}

	public void setPage(int page) {
		if (_eventFilter != null)
			_eventFilter.setPage(page);
		else
			_page = page;
	}

	public int getTotalPages() {
		if (_eventFilter != null)
			return _eventFilter.getTotalPages();

		return _totalPages;
	}

	/**
	 * Sets the count directly; setTotalEvents computes it instead.
	 */
	public void setTotalPages(int _totalPages) {
		this._totalPages = _totalPages;
	}

	public int getPageSize() {
		return _pageSize;
	}

	/**
	 * Does not recompute the page count, so set the size before setTotalEvents for the new size to
	 * be used.
	 */
	public void setPageSize(int pageSize) {
		this._pageSize = pageSize;
	}

	public int getTotalEvents() {
		return _totalEvents;
	}
	
	/**
	 * Adds one to the matching counter; null or any other level is ignored.
	 */
	public void updateSeverityCounts(SeverityLevel severity) {
		if (severity == null)
			return;
		
		if (severity.equals(SeverityLevel.CRITICAL))
			_totalCriticalEvents++;
		else if (severity.equals(SeverityLevel.WARNING))
			_totalWarningEvents++;
		else if (severity.equals(SeverityLevel.INFORMATIONAL))
			_totalInformationalEvents++;
	}
	
	/**
	 * Picks the page message: the zero form when the filter matched nothing, the filter's page
	 * count while filtering, or the unfiltered count. The result always starts with a space.
	 */
	public String getPageText() {
		String pagetText = " ";

			if (_eventFilter != null) {
				if (_eventFilter.getTotalEvents() == 0) {
					pagetText += ApplicationMessages.getFormattedString(
							"EventDataModel.pageOfZero",
							new Object[] { 0 });					
				} else {
					pagetText += ApplicationMessages.getFormattedString(
							"EventDataModel.getFilteredOfPages",
							new Object[] { _eventFilter.getTotalPages() });
				}
			} else {
				pagetText += ApplicationMessages.getFormattedString(
						"EventDataModel.getEventOfPages",
						new Object[] { _totalPages });
				}
		
		return pagetText;
	}
	
	private String getEventSeverityText() {
		String eventStatus = ApplicationMessages.getFormattedString(
				"EventTable.eventStatusFormat",
				new Object[] {
				ApplicationMessages.getString("SystemEvent.severityCritical"),
				getTotalCriticalEvents(),
				ApplicationMessages.getString("SystemEvent.severityWarning"),
				getTotalWarningEvents(),
				ApplicationMessages.getString("SystemEvent.severityInformational"),
				getTotalInformationalEvents() });
		
		return eventStatus;
	}

	public String getWarningText() {
		String warningText = ApplicationMessages.getHtmlString("EventDataModel.eventsNotAvailableLong");
		
		String hostname = getHostnameError();
		if (hostname != null)
			warningText = ApplicationMessages.getFormattedHtmlString("EventDataModel.eventsNotAvailableWithHostname", new Object[] { hostname });
		
		return warningText;
	}
	
	/**
	 * Precedence is loading, then timed out (message plus totals), then error, then filtered, then
	 * the plain totals. The new-events note is appended after whichever was chosen.
	 */
	public String getStatusText() {
		String text;
		ApplicationMessages.getString("CommonText.notApplicable");

		if (isUpdating()) { 
			text = ApplicationMessages.getString("EventsDetailsPanel.eventsStatusLoading");
		} else if (isTimedOut()) {
			text = ApplicationMessages.getString("EventDataModel.requestTimedOut");
			text += ApplicationMessages.getFormattedString("EventsDetailsPanel.eventsStatusText",
					new Object[] { getEventTotalText(),
					getEventSeverityText() });
		} else if (hasError()) {
			text = ApplicationMessages.getString("EventDataModel.warningEventsNotAvailable");
		} else {
			if (isFiltering()) {
				if (isUpdating()) {
					text = ApplicationMessages.getString("EventDataModel.filteringStatus");
				} else if (_eventFilter.getTotalEvents() == 0) {
					// With no filter matches, the fixed no-matches text takes the place of the
					// filter totals.
					text = ApplicationMessages.getFormattedString("EventDataModel.filterExpressionSeparator",
							new Object[] { _eventFilter.getFilterExpression(),
							EventFilterPanel.strFILTER_NO_MATCHES_FOUND });
				} else {
					text = ApplicationMessages.getFormattedString("EventDataModel.filterExpressionSeparator",
							new Object[] { _eventFilter.getFilterExpression(),
							getFilterTotalText() });
				}
			} else {
				text = ApplicationMessages.getFormattedString("EventsDetailsPanel.eventsStatusText",
						new Object[] { getEventTotalText(),
						getEventSeverityText() });
			}
		}

		if (hasNewEvents()) {
			text += " " + ApplicationMessages.getString("EventsDetailsPanel.newEventsAvailable");
		}

		return text;
	}

	/**
	 * Returns null while loading; an error or timeout outranks the filter icon.
	 */
	public Icon getStatusIcon() {
		if (isUpdating())
			return null;
		
		if (hasError()
				|| isTimedOut())
			return IconNames.getIconNames().minor11Icon;
		else if (isFiltering())
			return IconNames.getIconNames().filterIcon;
		else
			return null;
	}

	public GradientPaint getStatusPaint() {
		return isFiltering() ? orangeGradient : blueGradient;
	}

	/**
	 * Below one full page only the total is shown; from one page up a range is built from _page.
	 * With page 3, size 100 and 250 events, start is 201 and end 300 is clamped to 250.
	 */
	public String getEventTotalText() {
		String eventCount = "";

		if (_totalEvents < _pageSize) {
			eventCount = ApplicationMessages.getFormattedString("EventDataModel.totalEventText",
					new Object[] { _totalEvents }); 
		} else {
			long start = ((_page - 1) * _pageSize) + 1;
			
			long end = _page * _pageSize;
			if (end > _totalEvents)
				end = _totalEvents;
			
			eventCount = ApplicationMessages.getFormattedString("EventDataModel.startEndTotalEventText", 
					new Object[] { start, 
					end, 
					_totalEvents }); 
		}

		return eventCount;
	}
	
	
	/**
	 * Same range logic as getEventTotalText but on the filter's page and total. _eventFilter is
	 * used without a null check, so a filter must be set; getStatusText calls this only in its
	 * filtering branch.
	 */
	public String getFilterTotalText() {
		String eventCount = "";

		if (_eventFilter.getTotalEvents() < _pageSize) {
			eventCount = ApplicationMessages.getFormattedString("EventDataModel.filterTotalEvents",
					new Object[] { _eventFilter.getTotalEvents() }); 
		} else {
			long start = ((_eventFilter.getPage() - 1) * _pageSize) + 1;

			long end = _eventFilter.getPage() * _pageSize;
			if (end > _eventFilter.getTotalEvents())
				end = _eventFilter.getTotalEvents();
			
			eventCount = ApplicationMessages.getFormattedString(
					"EventDataModel.startEndTotalEventText",
					new Object[] { start,
					end,
					_eventFilter.getTotalEvents() });
		}
		
		return eventCount;
	}
	
	public void setTotalEvents(int totalEvents) {
		this._totalEvents = totalEvents;
		// Recomputing pages here keeps _totalPages in step with the new total and moves back to
		// page 1.
		resetPages();
	}
	
	/**
	 * Ceiling division: 250 events at 100 per page gives 2 full pages plus a remainder, so 3. A
	 * page size of 0 throws ArithmeticException.
	 */
	private void resetPages() {
		_page = 1;
		_totalPages = _totalEvents / _pageSize;
		if ((_totalEvents % _pageSize) > 0)
			_totalPages++;
	}
	
	public int getTotalCriticalEvents() {
		return _totalCriticalEvents;
	}

	public void setTotalCriticalEvents(int totalCriticalEvents) {
		this._totalCriticalEvents = totalCriticalEvents;
	}

	public int getTotalWarningEvents() {
		return _totalWarningEvents;
	}

	public void setTotalWarningEvents(int totalWarningEvents) {
		this._totalWarningEvents = totalWarningEvents;
	}

	public int getTotalInformationalEvents() {
		return _totalInformationalEvents;
	}

	public void setTotalInformationalEvents(
			int totalInformationalEvents) {
		this._totalInformationalEvents = totalInformationalEvents;
	}

	/**
	 * Widens the range to include the date and keeps each bound's timestamp string. Before and
	 * after are strict, so an equal date keeps the first timestamp; once a bound exists, date must
	 * not be null.
	 */
	public void updateFromToDates(Date date, String timeStamp) {		
		if (_fromDate == null) {
			_fromDate = date;
			_fromTS = timeStamp;
		} else if (date.before(_fromDate)) {
			_fromDate = date;
			_fromTS = timeStamp;
		}
		
		if (_toDate == null) {
			_toDate = date;
			_toTS = timeStamp;
		} else if (date.after(_toDate)) {
			_toDate = date;
			_toTS = timeStamp;
		}
	}

	public String getFromTS() {
		return _fromTS;
	}
	
	public String getToTS() {
		return _toTS;
	}
	
	public Date getFromDate() {
		return _fromDate;
	}

	public void setFromDate(Date fromDate) {
		this._fromDate = fromDate;
	}

	public Date getToDate() {
		return _toDate;
	}

	public void setToDate(Date toDate) {
		this._toDate = toDate;
	}

	public String getFromText() {
		return _fromText;
	}

	public void setFromText(String fromText) {
		this._fromText = fromText;
	}

	public String getToText() {
		return _toText;
	}

	public void setToText(String toText) {
		this._toText = toText;
	}

	public void setNewEvents(boolean newEvents) {
		_newEvents = newEvents;
	}
	
	public boolean hasNewEvents() {
		return _newEvents;
	}
	
	public void setError(boolean hasError) {
		_hasError = hasError;
	}
	
	public boolean hasError() {
		return _hasError;
	}

	public void setTimedOut(boolean isTimedOut) {
		_isTimedOut = isTimedOut;
	}
	
	public boolean isTimedOut() {
		return _isTimedOut;
	}
	
	public void setHostnameError(String hostname) {
		_hostnameError = hostname;
	}
	
	public String getHostnameError() {
		return _hostnameError;
	}
	
	public String getErrorString() {
		return _errorString;
	}

	public void setErrorString(String errorString) {
		_errorString = errorString;
	}
	
	/**
	 * Filtering means only that an EventFilter is set; setEventFilter(null) ends it and paging
	 * goes back to the local fields.
	 */
	public boolean isFiltering() {
		return (_eventFilter != null);
	}
	
	public String getFilterName() {
		return (_eventFilter != null ? _eventFilter.getName() : null);
	}
	
	public EventFilter getEventFilter() {
		return _eventFilter;
	}

	public void setEventFilter(EventFilter eventFilter) {
		_eventFilter = eventFilter;
	}
	
	public void resetFilterSettings() {
		_filterSettings = new HashMap<String, String>();
	}
	
	public void setFilterSettings(String key, String setting) {
		_filterSettings.put(key, setting);
	}
	
	public String getFilterSettings(String key) {
		return _filterSettings.get(key);
	}
	
	/**
	 * Adds each field of the event to its distinct-value list; new values go to the end, so call
	 * sortFilters afterwards for display order.
	 */
	public void addFilters(SystemEvent event) {
		addEventFilters(event.getEventIdAndSymbol());
		addTypeFilters(event.getObjectTypeDisplayString());
		addNameFilters(event.getObject());
		addComponentFilters(event.getComponent());
		addClusterFilters(event.getCluster());
		addHostnameFilters(event.getHostname());
		addSourceFilters(event.getSource());
	}
	
	public void sortFilters() {
		// Sorted with the case-insensitive comparator, while the add methods compare exactly with
		// contains, so values that differ only in case stay as separate entries.
		Collections.sort(_eventFilters, TableSorter.CASE_INSENSITIVE_COMPARATOR);
		Collections.sort(_typeFilters, TableSorter.CASE_INSENSITIVE_COMPARATOR);
		Collections.sort(_nameFilters, TableSorter.CASE_INSENSITIVE_COMPARATOR);
		Collections.sort(_componentFilters, TableSorter.CASE_INSENSITIVE_COMPARATOR);
		Collections.sort(_clusterFilters, TableSorter.CASE_INSENSITIVE_COMPARATOR);
		Collections.sort(_hostnameFilters, TableSorter.CASE_INSENSITIVE_COMPARATOR);
		Collections.sort(_sourceFilters, TableSorter.CASE_INSENSITIVE_COMPARATOR);
	}
	
	public Vector<String> getEventFilters() {
		return _eventFilters;
	}

	/**
	 * Despite its get prefix this replaces the list with the given vector, as do the other
	 * one-argument get...Filters methods below.
	 */
	public void getEventFilters(Vector<String> eventFilters) {
		this._eventFilters = eventFilters;
	}

	public void addEventFilters(String eventFilter) {
		// Skips a value already present, compared with equals.
		if (!_eventFilters.contains(eventFilter))
			this._eventFilters.add(eventFilter);
	}

	public Vector<String> getTypeFilters() {
		return _typeFilters;
	}

	public void getTypeFilters(Vector<String> typeFilter) {
		this._typeFilters = typeFilter;
	}

	public void addTypeFilters(String typeFilter) {
		if (!_typeFilters.contains(typeFilter))
			this._typeFilters.add(typeFilter);
	}

	public Vector<String> getNameFilters() {
		return _nameFilters;
	}

	public void getNameFilters(Vector<String> objectFilter) {
		this._nameFilters = objectFilter;
	}

	public void addNameFilters(String objectFilter) {
		if (!_nameFilters.contains(objectFilter))
			this._nameFilters.add(objectFilter);
	}

	public Vector<String> getComponentFilters() {
		return _componentFilters;
	}

	public void getComponentFilters(Vector<String> componentFilter) {
		this._componentFilters = componentFilter;
	}

	public void addComponentFilters(String componentFilter) {
		if (!_componentFilters.contains(componentFilter))
			this._componentFilters.add(componentFilter);
	}

	public Vector<String> getClusterFilters() {
		return _clusterFilters;
	}

	public void getClusterFilters(Vector<String> clusterFilter) {
		this._clusterFilters = clusterFilter;
	}

	public void addClusterFilters(String clusterFilter) {
		if (!_clusterFilters.contains(clusterFilter))
			this._clusterFilters.add(clusterFilter);
	}

	public Vector<String> getHostnameFilters() {
		return _hostnameFilters;
	}

	public void getHostnameFilters(Vector<String> hostnameFilter) {
		this._hostnameFilters = hostnameFilter;
	}

	public void addHostnameFilters(String hostnameFilter) {
		if (!_hostnameFilters.contains(hostnameFilter))
			this._hostnameFilters.add(hostnameFilter);
	}

	public Vector<String> getSourceFilters() {
		return _sourceFilters;
	}

	public void getSourceFilters(Vector<String> sourceFilter) {
		this._sourceFilters = sourceFilter;
	}

	public void addSourceFilters(String sourceFilter) {
		if (!_sourceFilters.contains(sourceFilter))
			this._sourceFilters.add(sourceFilter);
	}
}
