package com.selrenor.scc.performance;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Percent of read IOPS served from cache. It is computed from the change in two counters between
 * consecutive samples of each.
 */
public class CacheHitsStatistic extends PerformanceStatistic {
	
	private static final long serialVersionUID = 3391761567024115157L;
	
	// Statistic parameter names
	private String _cacheHitsName;
	private String _iopsReadName;

	
	/**
	 * T0 holds each counter's previous sample and T1 its current one. A value is produced only
	 * when all four are present.
	 */
	private StatisticsValue _statCacheHitsT0 = null;
	private StatisticsValue _statIopsReadT0 = null;
	
	private StatisticsValue _statCacheHitsT1 = null;
	private StatisticsValue _statIopsReadT1= null;

	
	/**
	 * The statistic name doubles as the cache-hits sub name. Together with iopsReadName, it routes
	 * incoming values in calculateValue.
	 */
	public CacheHitsStatistic(String name, String iopsReadName, String subName, String id, String displayName, String unit, 
			double valueDefault, PerformanceObject parentObject, PerformanceLine line, DataType dataType, boolean gateway) {

		super(name, subName, id, displayName, unit, valueDefault, parentObject, line, dataType, gateway);

		// The statistic name doubles as the cache hits sub name
		_cacheHitsName = name;
		_iopsReadName = iopsReadName;
	}

	
	/**
	 * Calculate Cache Hits percent of statistics values:
	 *  1) Detect IOPS_Read/Cache_Hits (2 pairs to evaluate)
	 *    a. The pair must get both parts to calculate
	 *    b. Delta time from T0 to T1, with additional seqno checks
	 *    c. Calculate differences (Cache Hits percent value)
	 *  
	 *  -- same timestamp = same value
	 *  -- changed seqno = same value
	 *  -- negative value for any delta, use BigInt
	 * 
	 * @return The value of this statistics line item (scalar).
	 */
	public double calculateValue(StatisticsValue stats) {

		// Set this value, unless it's an error condition.
		double valueCacheHits = getLastValue();

		// Called once per incoming value, so the two counters arrive separately. If one counter
		// arrives twice before the other, the later sample replaces the earlier T1. Codes set
		// here: -8 null sub name, -7 unknown sub name, -1 first sample (returns 0).
		String subName = stats.getSubName();
		if (subName == null) {
			_currentError = -8L;
			return valueCacheHits;
		} else if (subName.equals(_cacheHitsName)) {
			if (_statCacheHitsT0 == null) {
				_statCacheHitsT0 = stats;
				_currentError = -1L;
				return 0;
			}
			_statCacheHitsT1 = stats;
		} else if (subName.equals(_iopsReadName)) {
			if (_statIopsReadT0 == null) {
				_statIopsReadT0 = stats;
				_currentError = -1L;
				return 0;
			}
			_statIopsReadT1 = stats;
		} else {
			_currentError = -7L;
			return valueCacheHits;
		}
		
		// No error yet
		_currentError = 0L;

		// Wait for all 4 parts
		if (_statCacheHitsT0 == null || _statCacheHitsT1 == null || _statIopsReadT0 == null || _statIopsReadT1 == null) {
			
			return valueCacheHits;
		}

		// Check timestamps and seqno ...
		boolean timestampSame = (_statCacheHitsT0.getTimestamp() == _statCacheHitsT1.getTimestamp() || 
				_statIopsReadT0.getTimestamp() == _statIopsReadT1.getTimestamp());
		// the value for Cache Hits Percent will be the same, plot last value as last plotted value
		// and skip the calculation
		if (timestampSame)
			PerformanceDashboard.debugPrint("    CacheHitsStatistic:  same timestamp = same value, object = " + getObjectName() + ", " + getDisplayName() + ", last value = " + valueCacheHits);

		// A seqno change on either counter also skips the calculation. This sets error -10, and
		// the last value is kept.
		boolean seqnoSame = (_statCacheHitsT0.getSeqno().equals(_statCacheHitsT1.getSeqno()) &&
				_statIopsReadT0.getSeqno().equals(_statIopsReadT1.getSeqno()));

		if (!timestampSame && seqnoSame) {

			// Calculate Scalar value
			BigInteger valueCacheHitsBig = null;
			BigInteger valueIopsReadBig = null;
			
			// A negative difference is treated as a counter wrap and handed to getDeltaBig.
			long valueCacheHitsDelta = (_statCacheHitsT1.getValueLong() - _statCacheHitsT0.getValueLong());
			if (valueCacheHitsDelta < 0) {
				
				// Negative long value, use BigInt math
				PerformanceDashboard.debugPrint("    CacheHitsStatistic:  negative Cache Hits delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", value CacheHits delta = " + valueCacheHitsDelta);
				PerformanceDashboard.debugPrint("    CacheHitsStatistic:  negative Cache Hits delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", _statCacheHitsT1 = " + _statCacheHitsT1.getValueLong());
				PerformanceDashboard.debugPrint("    CacheHitsStatistic:  negative Cache Hits delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", _statCacheHitsT0 = " + _statCacheHitsT0.getValueLong());
				
				valueCacheHitsBig = getDeltaBig(valueCacheHitsDelta);
				PerformanceDashboard.debugPrint("    CacheHitsStatistic:  negative Cache Hits delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", valueCacheHitsBig = " + valueCacheHitsBig.doubleValue());
			}
			
			long valueIopsReadDelta = (_statIopsReadT1.getValueLong() - _statIopsReadT0.getValueLong());
			if (valueIopsReadDelta < 0) {
				
				// Negative long value, use BigInt math
				PerformanceDashboard.debugPrint("    CacheHitsStatistic:  negative IOPS read delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", value IOPS read delta = " + valueIopsReadDelta);
				PerformanceDashboard.debugPrint("    CacheHitsStatistic:  negative IOPS read delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", _statValueIoT1 = " + _statIopsReadT1.getValueLong());
				PerformanceDashboard.debugPrint("    CacheHitsStatistic:  negative IOPS read delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", _statValueIoT0 = " + _statIopsReadT0.getValueLong());
				
				valueIopsReadBig = getDeltaBig(valueIopsReadDelta);
				PerformanceDashboard.debugPrint("    CacheHitsStatistic:  negative IOPS read delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", valueIopsReadBig = " + valueIopsReadBig.doubleValue());
			}

			// Check for either positive or negative deltas with huge numbers
			// Both delta values are positive use the long values straight
			if (valueCacheHitsBig == null && valueIopsReadBig == null) {
				if (valueIopsReadDelta > 0) {

					// For example, 150 hits over 200 reads gives 75.0. With 250 over 200 it would
					// give 125, which is capped to 100.
					valueCacheHits = ((double)valueCacheHitsDelta / valueIopsReadDelta) * 100;

					if (valueCacheHits > 100) {
						PerformanceDashboard.debugPrint("    CacheHitsStatistic: valueCacheHits: EXCEEDED 100 " + getObjectName() + ", " + getDisplayName() + ", valueCacheHits = " + valueCacheHits + ", valueCacheHitsDelta = " + valueCacheHitsDelta + ", valueIopsReadDelta = " + valueIopsReadDelta);
						valueCacheHits = 100;
					} else
						PerformanceDashboard.debugPrint("    CacheHitsStatistic: valueCacheHits: " + getObjectName() + ", " + getDisplayName() + ", valueCacheHits = " + valueCacheHits + ", valueCacheHitsDelta = " + valueCacheHitsDelta + ", valueIopsReadDelta = " + valueIopsReadDelta);

				} else {
					// Delta values should always be positive and GT 0
					if (valueIopsReadDelta == 0) {
						// A zero read difference yields 0 instead of dividing by zero.
						valueCacheHits = 0;
						PerformanceDashboard.debugPrint("    CacheHitsStatistic: == zero IOPS read delta: " + getObjectName() + ", " + getDisplayName() + ", IOPS read delta = " + valueIopsReadDelta);
					} else  // negative IOPS read delta, keep the last value
						PerformanceDashboard.debugPrint("    CacheHitsStatistic: < zero IOPS read delta: " + getObjectName() + ", " + getDisplayName() + ", IOPS read delta = " + valueIopsReadDelta);
				}
			} else {

				// Use BigInt math to handle negative and/or any large data wrap values
				if (valueCacheHitsBig == null) {
					valueCacheHitsBig = new BigInteger("" + valueCacheHitsDelta);
					PerformanceDashboard.debugPrint("    CacheHitsStatistic:  negative Cache Hits delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", valueCacheHitsBig = " + valueCacheHitsBig.doubleValue());
				}

				if (valueIopsReadBig == null) {
					valueIopsReadBig = new BigInteger("" + valueIopsReadDelta);
					PerformanceDashboard.debugPrint("    CacheHitsStatistic:  negative IOPS read delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", valueIopsReadBig = " + valueIopsReadBig.doubleValue());
				}
				
				// Detect divide by zero
				if (valueIopsReadBig.doubleValue() > 0) {

					valueCacheHits = (valueCacheHitsBig.doubleValue() / valueIopsReadBig.doubleValue()) * 100;

				} else if (Double.compare(valueIopsReadBig.doubleValue(), 0) == 0) {

					valueCacheHits = 0;
					PerformanceDashboard.debugPrint("    CacheHitsStatistic: == zero IOPS read delta: " + getObjectName() + ", " + getDisplayName() + ", IOPS read delta BIG = " + valueIopsReadBig.doubleValue());

				} else  // negative IOPS read delta, keep the last value
					PerformanceDashboard.debugPrint("    CacheHitsStatistic: < zero IOPS read delta: " + getObjectName() + ", " + getDisplayName() + ", IOPS read delta BIG = " + valueIopsReadBig.doubleValue());
			}
			PerformanceDashboard.debugPrint("    CacheHitsStatistic:  calc value : " + getObjectName() + ", " + getDisplayName() + ", valueCacheHits = " + valueCacheHits);
			
			// Detect out of range value
			if (valueCacheHits < 0 || valueCacheHits > Double.MAX_VALUE) {
				
				PerformanceDashboard.debugPrint("    CacheHitsStatistic:  ERROR: invalid range: " + getObjectName() + ", " + getDisplayName() + ", value = " + valueCacheHits);
				_currentError = -2L;

			}
		} else {

			// Same timestamp or changed seqno, log the seqno differences
			if (!_statCacheHitsT1.getSeqno().equals(_statCacheHitsT0.getSeqno()))
				PerformanceDashboard.debugPrint("    CacheHitsStatistic: cache hits seqno different : " + getObjectName() + ", " + getDisplayName() + ", seqno T1 = " + _statCacheHitsT1.getSeqno() + ", seqno T0 = " + _statCacheHitsT0.getSeqno());		
			if (!_statIopsReadT1.getSeqno().equals(_statIopsReadT0.getSeqno()))
				PerformanceDashboard.debugPrint("    CacheHitsStatistic: IOPS read seqno different : " + getObjectName() + ", " + getDisplayName() + ", seqno T1 = " + _statIopsReadT1.getSeqno() + ", seqno T0 = " + _statIopsReadT0.getSeqno());

			_currentError = -10L;
		}

		// Save the T1 values to this SOURCE for the next calculation
		_statCacheHitsT0 = new StatisticsValue(
				_statCacheHitsT1.getName(),
				_statCacheHitsT1.getSubName(),
				_statCacheHitsT1.getObjectId(),
				_statCacheHitsT1.getType(),
				_statCacheHitsT1.getDataType(),
				_statCacheHitsT1.getTime(),
				_statCacheHitsT1.getValueLong(),
				_statCacheHitsT1.getTimestamp(),
				_statCacheHitsT1.getSeqno());

		// T1 value used up, null to catch uninitialized
		_statCacheHitsT1 = null;

		// Save the T1 values to this SOURCE for the next calculation
		_statIopsReadT0 = new StatisticsValue(
				_statIopsReadT1.getName(),
				_statIopsReadT1.getSubName(),
				_statIopsReadT1.getObjectId(),
				_statIopsReadT1.getType(),
				_statIopsReadT1.getDataType(),
				_statIopsReadT1.getTime(),
				_statIopsReadT1.getValueLong(),
				_statIopsReadT1.getTimestamp(),
				_statIopsReadT1.getSeqno());

		// T1 value used up, null to catch uninitialized
		_statIopsReadT1 = null;

		// and return current calculation
		return valueCacheHits;
	}
	
	
	/**
	 * Creates a new list of the StatisticsValues from this PerformanceStatistic.
	 * 
	 * @return The list of statistics values.
	 */
	public ArrayList<StatisticsValue> getStatisticsList() {

		// Both entries share _name and differ only by sub name, which is how replies are told
		// apart in calculateValue.
		ArrayList<StatisticsValue> list = new ArrayList<StatisticsValue>();

		list.add(new StatisticsValue(
				_name, 
				_cacheHitsName, 
				getObjectId(), 
				getObjectType(),
				_dataType));

		list.add(new StatisticsValue(
				_name, 
				_iopsReadName, 
				getObjectId(), 
				getObjectType(),
				_dataType));
		
		return list;
	}
}
