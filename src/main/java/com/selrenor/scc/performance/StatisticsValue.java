/*
 * Holds one sampled statistic value with the identity needed to file it: name, sub-name, object
 * id, alternate id and object type. The sample lives in either the double field or the long field,
 * depending on the constructor used, and the DataType decides which one getValueS reports. Every
 * shorter constructor delegates down to one of the two full constructors, filling in the
 * not-applicable alternate id and zero or null defaults. getKey combines sub-name and object id
 * into the lookup key, except that NSM objects are keyed by sub-name alone.
 */
package com.selrenor.scc.performance;

import com.selrenor.i18n.ApplicationMessages;

import java.io.Serializable;
import java.text.MessageFormat;

import org.jfree.data.time.FixedMillisecond;

//************************************************************************
//************************************************************************
//************************************************************************
/**
 * 
 * Title: StatisticsValue.java
 * Description: Statistics Value class base.
 * 
 * 
 */
public class StatisticsValue implements Serializable {

	private static final long serialVersionUID = 2905291763154860218L;

	/* Fields ----------------------------------------------------- Fields */

	// The name of the statistic
	protected String _name;

	// any sub name for this statistic
	protected String _subName;


	private String _objectId;
	private PerformanceObject.Type _type;
	
	/**
	 * Only one of these holds the sample: double constructors set _value, long constructors set
	 * _valueLong, and the other stays 0.
	 */
	private double _value;
	private long _valueLong;
	private PerformanceStatistic.DataType _dataType;

	// Uncompressed time entry for this event
	private FixedMillisecond _time;

	// The timestamp representing this entry
	private long _timestamp;

	// The seqno of the statistic
	private String _seqno;

	/**
	 * Every constructor path assigns _alternateId, so the field initializer below is always
	 * overwritten; this constant is what the shorter constructors pass in.
	 */
	private final static String ALTERNATE_ID_NA = ApplicationMessages
			.getString("CommonText.notApplicable");

	// Machine's specific alternateId, if it exists
	protected String _alternateId = ApplicationMessages
			.getString("CommonText.notApplicable");

	/* Constructors ------------------------------------ Constructors */

	public StatisticsValue(String name, String subName, PerformanceObject.Type type,
			PerformanceStatistic.DataType dataType) {
		// Passes name twice, so the result has name as both _name and _subName, and the argument
		// called subName is stored as _objectId.
		this(name, name, subName, type, dataType);
	}

	public StatisticsValue(String name, String subName, String objectId,
			PerformanceObject.Type type, PerformanceStatistic.DataType dataType) {
		// The untyped 0 and null arguments resolve to the double-value overload, giving value 0.0,
		// a null time, timestamp 0, a null seqno and the not-applicable alternate id.
		this(name, subName, objectId, type, dataType, 0, null, 0, null);
	}

	public StatisticsValue(String name, String subName, String objectId,
			String alternateId, PerformanceObject.Type type, PerformanceStatistic.DataType dataType) {
		// Resolves the same way, to the full double constructor, but keeps the given alternate id.
		this(name, subName, objectId, alternateId, type, dataType, 0, null, 0,
				null);
	}

	public StatisticsValue(String name, String subName, String objectId,
			PerformanceObject.Type type, PerformanceStatistic.DataType dataType, FixedMillisecond time, long value,
			long timestamp, String seqno) {
		this(name, subName, objectId, ALTERNATE_ID_NA, type, dataType, time,
				value, timestamp, seqno);
	}

	public StatisticsValue(String name, String subName, String objectId,
			PerformanceObject.Type type, PerformanceStatistic.DataType dataType, double value, FixedMillisecond time,
			long timestamp, String seqno) {
		this(name, subName, objectId, ALTERNATE_ID_NA, type, dataType, value,
				time, timestamp, seqno);
	}

	public StatisticsValue(String name, String subName, String objectId,
			String alternateId, PerformanceObject.Type type,
			PerformanceStatistic.DataType dataType, double value, FixedMillisecond time,
			long timestamp, String seqno) {

		_name = name;
		_subName = subName;

		_objectId = objectId;
		_alternateId = alternateId;

		_type = type;

		_dataType = dataType;

		_value = value;

		_time = time;

		_timestamp = timestamp;

		_seqno = seqno;
	}

	public StatisticsValue(String name, String subName, String objectId,
			String alternateId, PerformanceObject.Type type,
			PerformanceStatistic.DataType dataType, FixedMillisecond time, long value,
			long timestamp, String seqno) {

		_name = name;
		_subName = subName;

		_objectId = objectId;
		_alternateId = alternateId;

		_type = type;

		_dataType = dataType;

		_valueLong = value;

		_time = time;

		_timestamp = timestamp;

		_seqno = seqno;
	}

	/* Public --------------------------------------------- Public */

	/**
	 * This function gets the key of the StatisticsValue. Because of how we need to organize
	 * out statistics, this key is more complex than a simple _subName.
	 *
	 * @return The key of the statistic.
	 */
	public String getKey() {
		// Example: an NSM type with sub-name "disk" gives "disk", while any other type with
		// sub-name "disk" and object id "7" gives "disk:7". MessageFormat renders a null part as
		// the text null.
		if (_type == com.selrenor.scc.performance.PerformanceObject.Type.NSM) {
			return _subName;
		} else {
			return MessageFormat.format("{0}:{1}", _subName, _objectId);
		}
	}
	
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getSubName() {
		return _subName;
	}

	public void setSubName(String subName) {
		this._subName = subName;
	}

	public String getObjectId() {
		return _objectId;
	}

	public void setObjectId(String objectId) {
		this._objectId = objectId;
	}

	public PerformanceObject.Type getType() {
		return _type;
	}

	public void setType(PerformanceObject.Type type) {
		this._type = type;
	}

	public PerformanceStatistic.DataType getDataType() {
		return _dataType;
	}

	public void setDataType(PerformanceStatistic.DataType dataType) {
		this._dataType = dataType;
	}

	public String getValueS() {
		// A LONG data type reads the long field; any other type reads the double field, for
		// example 5.0 as "5.0".
		if (this.isLong()) {
			return 	_valueLong + "";
		} else {
			return _value + "";
		}
	}

	public double getValueDouble() {
		return _value;
	}

	public void setValueDouble(double value) {
		_value = value;
	}
	
	/**
	 * _dataType must be non-null, since equals is called on it.
	 */
	public boolean isLong() {
		return this._dataType.equals(PerformanceStatistic.DataType.LONG);
	}
	
	/**
	 * Changes only the type tag and moves no value between _value and _valueLong, so switching
	 * after construction makes getValueS read the other field, which may be 0.
	 */
	public void setIsLong(boolean isLong) {
		if (isLong) {
			this._dataType = PerformanceStatistic.DataType.LONG;
		} else {
			this._dataType = PerformanceStatistic.DataType.DOUBLE;
		}
	}

	public long getValueLong() {
		return _valueLong;
	}

	public void setValueLong(long value) {
		_valueLong = value;
	}

	public FixedMillisecond getTime() {
		return _time;
	}

	public void setTime(FixedMillisecond time) {
		this._time = time;
	}

	public long getTimestamp() {
		return _timestamp;
	}

	public void setTimestamp(long timestamp) {
		this._timestamp = timestamp;
	}

	public String getSeqno() {
		return _seqno;
	}

	public void setSeqno(String seqno) {
		this._seqno = seqno;
	}

	public String getAlternateId() {
		return _alternateId;
	}

	public void setAlternateId(String alternateId) {
		this._alternateId = alternateId;
	}

	public void debugPrint() {
		// Prints the double field, which is 0.0 for values built with a long constructor.
		System.out.println("\nNAME = " + _name);
		System.out.println("SUB NAME = " + _subName);
		System.out.println("VALUE  = " + _value);
		System.out.println("TIME = " + PerformanceStatistic.formatTimeStamp(_time));
	}

}
