/*
 * Holds one stored event as a plain bean. EventWriter copies each getter into a column of the
 * EVENTS table, and EventReader.readEvent fills a new instance from a row using the matching
 * setters. EventField lists what the reader's filter and sort texts may name, and EventReader maps
 * each field to a column or to LOWER of a column.
 */
package com.hp.lhn.db.model;

/**
 * One event of a management group's event log as the local event store keeps it: the text fields
 * the node reports, the severity level (1 informational, 2 warning, 3 critical) and the event's
 * time in milliseconds, which orders the log.
 */
public class Event
{
	/**
	 * The fields a stored event can be filtered or sorted on. The _IGNORE_CASE forms compare and
	 * sort without regard to case.
	 */
	public enum EventField
	{
		/**
		 * buildWhere parses filter values for this field as whole numbers, so a value that is no
		 * number, such as "high", makes that alternative match nothing.
		 */
		SEVERITY_LEVEL,
		EVENT_ID,
		EVENT_SYMBOL,
		COMPONENT,
		OBJECT_TYPE,
		/**
		 * Kept in the OBJECT_TYPE_DISPLAY column.
		 */
		OBJECT_TYPE_DISPLAY_STRING,
		/**
		 * Stands for the OBJECT_NAME column.
		 */
		OBJECT,
		CLUSTER,
		HOSTNAME,
		SOURCE,
		/**
		 * Filters and sorts on TIME_MILLIS, not on the TIMESTAMP_RAW text, and its values are
		 * parsed as numbers, as for SEVERITY_LEVEL.
		 */
		TIMESTAMP,
		/**
		 * Both sides are lower-cased, since buildWhere also lowers the filter value, so a filter
		 * value "Disk Error" matches a stored "DISK ERROR".
		 */
		VERBOSE_MESSAGE_IGNORE_CASE,
		OBJECT_TYPE_DISPLAY_STRING_IGNORE_CASE,
		OBJECT_IGNORE_CASE,
		COMPONENT_IGNORE_CASE,
		CLUSTER_IGNORE_CASE,
		/**
		 * The management group has only this case-free form here, because the exact MG match
		 * already comes from the request's mgId.
		 */
		MANAGEMENT_GROUP_IGNORE_CASE,
		HOSTNAME_IGNORE_CASE,
		SOURCE_IGNORE_CASE
	}
	private String _eventID;
	private String _eventSymbol;
	private String _eventType;
	private String _component;
	private String _objectType;
	private String _objectTypeDisplayString;
	private String _object;
	private String _objectStatusAttribute;
	private String _objectState;
	private String _tag;
	private String _source;
	private String _localeLanguage;
	/**
	 * Kept in MG, and EventReader picks rows by exact equality with the request's mgId.
	 */
	private String _managementGroup;
	private String _cluster;
	private String _hostname;
	/**
	 * The raw time text from TIMESTAMP_RAW; ordering and time filters use _timeMillis instead.
	 */
	private String _timestamp;
	private String _timestampFormatted;
	private String _messageType;
	private String _standardMessage;
	private String _briefMessage;
	private String _verboseMessage;
	/**
	 * Read back with getInt, so a stored NULL comes back as 0, which is outside the 1 to 3 range.
	 */
	private int _severityLevel;
	/**
	 * Reads sort on this newest first after any requested columns, and equal times fall back to
	 * the row ID, newest insertion first.
	 */
	private long _timeMillis;

	public String getEventID()
	{
		return _eventID;
	}

	public void setEventID(String eventID)
	{
		_eventID = eventID;
	}

	public String getEventSymbol()
	{
		return _eventSymbol;
	}

	public void setEventSymbol(String eventSymbol)
	{
		_eventSymbol = eventSymbol;
	}

	public String getEventType()
	{
		return _eventType;
	}

	public void setEventType(String eventType)
	{
		_eventType = eventType;
	}

	public String getComponent()
	{
		return _component;
	}

	public void setComponent(String component)
	{
		_component = component;
	}

	public String getObjectType()
	{
		return _objectType;
	}

	public void setObjectType(String objectType)
	{
		_objectType = objectType;
	}

	public String getObjectTypeDisplayString()
	{
		return _objectTypeDisplayString;
	}

	public void setObjectTypeDisplayString(String objectTypeDisplayString)
	{
		_objectTypeDisplayString = objectTypeDisplayString;
	}

	public String getObject()
	{
		return _object;
	}

	public void setObject(String object)
	{
		_object = object;
	}

	public String getObjectStatusAttribute()
	{
		return _objectStatusAttribute;
	}

	public void setObjectStatusAttribute(String objectStatusAttribute)
	{
		_objectStatusAttribute = objectStatusAttribute;
	}

	public String getObjectState()
	{
		return _objectState;
	}

	public void setObjectState(String objectState)
	{
		_objectState = objectState;
	}

	public String getTag()
	{
		return _tag;
	}

	public void setTag(String tag)
	{
		_tag = tag;
	}

	public String getSource()
	{
		return _source;
	}

	public void setSource(String source)
	{
		_source = source;
	}

	public String getLocaleLanguage()
	{
		return _localeLanguage;
	}

	public void setLocaleLanguage(String localeLanguage)
	{
		_localeLanguage = localeLanguage;
	}

	public String getManagementGroup()
	{
		return _managementGroup;
	}

	public void setManagementGroup(String managementGroup)
	{
		_managementGroup = managementGroup;
	}

	public String getCluster()
	{
		return _cluster;
	}

	public void setCluster(String cluster)
	{
		_cluster = cluster;
	}

	public String getHostname()
	{
		return _hostname;
	}

	public void setHostname(String hostname)
	{
		_hostname = hostname;
	}

	public String getTimestamp()
	{
		return _timestamp;
	}

	public void setTimestamp(String timestamp)
	{
		_timestamp = timestamp;
	}

	public String getTimestampFormatted()
	{
		return _timestampFormatted;
	}

	public void setTimestampFormatted(String timestampFormatted)
	{
		_timestampFormatted = timestampFormatted;
	}

	public String getMessageType()
	{
		return _messageType;
	}

	public void setMessageType(String messageType)
	{
		_messageType = messageType;
	}

	public String getStandardMessage()
	{
		return _standardMessage;
	}

	public void setStandardMessage(String standardMessage)
	{
		_standardMessage = standardMessage;
	}

	public String getBriefMessage()
	{
		return _briefMessage;
	}

	public void setBriefMessage(String briefMessage)
	{
		_briefMessage = briefMessage;
	}

	public String getVerboseMessage()
	{
		return _verboseMessage;
	}

	public void setVerboseMessage(String verboseMessage)
	{
		_verboseMessage = verboseMessage;
	}

	public int getSeverityLevel()
	{
		return _severityLevel;
	}

	public void setSeverityLevel(int severityLevel)
	{
		_severityLevel = severityLevel;
	}

	public long getTimeMillis()
	{
		return _timeMillis;
	}

	public void setTimeMillis(long timeMillis)
	{
		_timeMillis = timeMillis;
	}
}
