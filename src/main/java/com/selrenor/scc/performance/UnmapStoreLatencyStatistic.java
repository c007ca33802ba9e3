/*
 * Derives an average per-operation latency for one store from two cumulative counters, a
 * total-latency counter and an IO-count counter. getStatisticsList requests both counters for the
 * store, and calculateValue receives each sample on its own, sorting it by sub-name into a
 * baseline (T0) or newest (T1) slot. Once all four slots are filled, the latency delta is divided
 * by the IO delta, T1 becomes the new T0, and the ratio is returned. Until then the method returns
 * the last value or 0.0 and leaves a status code in _currentError.
 */
package com.selrenor.scc.performance;

import java.math.BigInteger;
import java.util.ArrayList;

public class UnmapStoreLatencyStatistic extends PerformanceStatistic {

	private static final long serialVersionUID = 740744481918715011L;

	/**
	 * Sub-names that send an incoming sample to the latency slots or the IO slots. They are
	 * compared with equals, so if both names were equal every sample would go to the latency
	 * slots.
	 */
	private String _latencyStatSubName;
    private String _ioStatSubName;
    /**
     * Baseline (T0) and newest (T1) sample per counter. T0 is set by the first sample of its kind
     * and afterwards only by rolling T1 forward. A T1 that arrives twice before a calculation is
     * overwritten by the later sample.
     */
    private StatisticsValue _statValueLatencyT0 = null;
    private StatisticsValue _statValueLatencyT1 = null;
    private StatisticsValue _statValueIoT0 = null;
    private StatisticsValue _statValueIoT1 = null;

	/**
	 * Set once through set_storeId in the constructor; a later change affects only values built by
	 * later getStatisticsList calls.
	 */
	private String _storeId;

	
	public UnmapStoreLatencyStatistic(String latencyStatSubName, String ioStatSubName,
			String name, String displayName, String units,
			String description, double defaultValue,
			PerformanceObject parentObj, String storeId, PerformanceLine line, 
			DataType dType, boolean init) {
		// We have to set a subname for this median latency statistic for display.  We'll reuse the latency stat subname.
	    super(latencyStatSubName, name, displayName, units, description, defaultValue, parentObj, line, dType, init);
		_latencyStatSubName = latencyStatSubName;
		_ioStatSubName = ioStatSubName;
		set_storeId(storeId);
	}
	@Override
	public ArrayList<StatisticsValue> getStatisticsList() {
		// Latency value first, IO value second. Each is keyed by its own sub-name plus the store
		// id, so both counters are requested for the same store. Both carry this statistic's name
		// and object id, so both come back to it.
		ArrayList<StatisticsValue> list = new ArrayList<StatisticsValue>();
		list.add(new UnmapStoreLatencyStatisticValue(_name,
				getObjectId(),
				_storeId,
				getObjectType(),
				_dataType));
		
		// Built with the same arguments as the latency value; only the sub-name set below tells
		// the two apart when calculateValue sorts incoming samples.
		StatisticsValue ioValue = new UnmapStoreIOStatisticValue(_name,
				getObjectId(),
				_storeId,
				getObjectType(),
				_dataType);
		ioValue.setSubName(_ioStatSubName);
		list.add(ioValue);
		return list;
	}
    
    /**
     * Called once per incoming sample, not once per pair. Status codes left in _currentError: -8
     * null sub-name, -7 unknown sub-name, -1 first sample of a kind, 0 accepted, -10 seqno
     * mismatch, -2 result out of range.
     */
    public double calculateValue(StatisticsValue newStatValue) {
        double valueLatency = getLastValue();   // return the last value as default, if no new value can be returned

        String attrName = newStatValue.getSubName();
        if (attrName == null) {
            _currentError = -8L;
            return valueLatency;
        }
        if (attrName.equals(_latencyStatSubName) ) {
        	// The first sample of each kind only fills the baseline. Returning 0.0 here, not the
        	// last value, means the first reading of each counter yields zero.
        	if ( _statValueLatencyT0 == null) {
        		_statValueLatencyT0 = newStatValue;
        		_currentError = -1L;
        		return 0.0;
        	}
            _statValueLatencyT1 = newStatValue;
        }
        else if (attrName.equals(_ioStatSubName)) {
            if ( _statValueIoT0 == null) {
            	_statValueIoT0 = newStatValue;
            	_currentError = -1L;
            	return 0.0;
            }
            _statValueIoT1 = newStatValue;
        }
        else  {
            _currentError = -7L;
            return valueLatency;
        }

        // The sample was accepted. If the other counter's T1 is still missing, the block below is
        // skipped and the last value is returned with status 0.
        _currentError = 0L;
        
        if (_statValueLatencyT0 != null && _statValueLatencyT1 != null && _statValueIoT0 != null && _statValueIoT1 != null) {
            // Local Latency = Delta (T1-T0) Latency / Delta (T1-T0) IO Count
            boolean isSameTimeStamp = false;
            // Either counter repeating its timestamp means there is no new interval, so the last
            // value is kept. The slots are still rolled forward below.
            if (_statValueLatencyT1.getTimestamp() == _statValueLatencyT0.getTimestamp() || _statValueIoT1.getTimestamp() == _statValueIoT0.getTimestamp()) {
                isSameTimeStamp = true;
            }
            if (isSameTimeStamp) {
                // same timestamp is same value
                valueLatency = getLastValue();
                PerformanceDashboard.debugPrint("    IoLatencyStatistic:  same timestamp = same value, object = " + getObjectName() + ", " + getDisplayName() + ", last value = "+valueLatency);
            }
            
            // only calculate if the sequence number is same, indicating same Data Source Object ID
			boolean isSameDataSourceObjectId = false;
			// A seqno change on either counter between T0 and T1 blocks the calculation and sets
			// -10 further down, but the new samples still become the next baseline.
			if (_statValueLatencyT1.getSeqno().equals(_statValueLatencyT0.getSeqno())
					&& _statValueIoT1.getSeqno().equals(_statValueIoT0.getSeqno())) {		
				isSameDataSourceObjectId = true;
			}

            if (!isSameTimeStamp && isSameDataSourceObjectId) {
            	
				// Plain long subtraction. A counter that went backwards gives a negative delta,
				// which is handed to getDeltaBig below.
				long valueLatencyDelta = _statValueLatencyT1.getValueLong()
						- _statValueLatencyT0.getValueLong();
				BigInteger valueLatencyDeltaBig = null;
				
				if (valueLatencyDelta < 0) {
					// calculate negative delta, data wrap
					PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative Latency delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", value latency delta = "
							+ valueLatencyDelta);
					PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative Latency delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", _statValueLatencyT1 = "
							+ _statValueLatencyT1.getValueLong());
					PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative Latency delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", _statValueLatencyT0 = "
							+ _statValueLatencyT0.getValueLong());

					// delta with 64 bit wrap
					valueLatencyDeltaBig = getDeltaBig(valueLatencyDelta);
					
					PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative Latency delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", valueLatencyDeltaBig = "
							+ valueLatencyDeltaBig.doubleValue());
				}
				long valueIoDelta = _statValueIoT1.getValueLong()
						- _statValueIoT0.getValueLong();
				BigInteger valueIoDeltaBig = null;
				
				if (valueIoDelta < 0) {
					// calculate negative delta, data wrap
					PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative IO delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", value IO delta = " + valueIoDelta);
					PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative IO delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", _statValueIoT1 = "
							+ _statValueIoT1.getValueLong());
					PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative IO delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", _statValueIoT0 = "
							+ _statValueIoT0.getValueLong());
					// delta with 64 bit wrap
					valueIoDeltaBig = getDeltaBig(valueIoDelta);
					
					PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative IO delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", valueIoDeltaBig = "
							+ valueIoDeltaBig.doubleValue());
				}
				
				// If either delta went through getDeltaBig, both are taken as BigInteger so the
				// division uses matching types. The other delta is converted through its decimal
				// string.
				if (valueLatencyDeltaBig != null || valueIoDeltaBig != null) {
					// one of the deltas has to be converted to a BigInteger
					if (valueLatencyDeltaBig == null) {
						valueLatencyDeltaBig = new BigInteger(valueLatencyDelta+"");
						PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative Latency delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", valueLatencyDeltaBig = "
								+ valueLatencyDeltaBig.doubleValue());
					}
					if (valueIoDeltaBig == null) {
						valueIoDeltaBig = new BigInteger(valueIoDelta+"");
						PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative IO delta, data wrap: " + getObjectName() + ", " + getDisplayName() + ", valueIoDeltaBig = "
								+ valueIoDeltaBig.doubleValue());
					}
					if (valueIoDeltaBig.doubleValue() > 0) {
						valueLatency = valueLatencyDeltaBig.doubleValue()/valueIoDeltaBig.doubleValue();
					}
					else if (Double.compare(valueIoDeltaBig.doubleValue(), 0.0) == 0) {
						// IO delta is zero, so just use last value
						valueLatency = getLastValue();
						PerformanceDashboard.debugPrint("    IoLatencyStatistic: == zero IO delta: wrapped values, use last value" + getObjectName() + ", " + getDisplayName() + ", IO latency = last value = "+valueLatency);
					}
					else {
						PerformanceDashboard.debugPrint("    IoLatencyStatistic: < zero IO delta: " + getObjectName() + ", " + getDisplayName() + ", IO delta BIG = "+valueIoDeltaBig.doubleValue());
					}
				}
				else 
				{

	                // Example: latency counter 1000 to 1600 and IO counter 10 to 13 give 600 / 3 =
	                // 200 per IO. The double cast keeps the fraction, so 7 / 2 gives 3.5 rather
	                // than 3.
	                if (valueIoDelta > 0 ) {
	                    
	                    valueLatency = valueLatencyDelta / (double)valueIoDelta;
	                }
	                else if (valueIoDelta == 0) {
	                    // No IO and no latency in the interval is an idle period and reports 0.0,
	                    // while latency without any IO keeps the last value.
	                    if (valueLatencyDelta == 0) {
	                        valueLatency = 0.0;
	                        PerformanceDashboard.debugPrint("    IoLatencyStatistic: == zero IO delta: latency is ZERO, " + getObjectName() + ", " + getDisplayName() + ", IO latency = 0");
	                    }
	                    else {
	                        // latency has nonzero value, but IO has just gone to zero
                        valueLatency = getLastValue();
	                        PerformanceDashboard.debugPrint("    IoLatencyStatistic: == zero IO delta: latency is not ZERO, ERROR, use last value " + getObjectName() + ", " + getDisplayName() + ", last value = "+valueLatency);
	                    }
	                    
	                }
	                else {
	                    PerformanceDashboard.debugPrint("    IoLatencyStatistic: < zero IO delta: " + getObjectName() + ", " + getDisplayName() + ", IO delta = "+valueIoDelta);
	                }
				}
                
                PerformanceDashboard.debugPrint("    IoLatencyStatistic:  calc value : " + getObjectName() + ", " + getDisplayName() + ", valueLatency = "+valueLatency);
                
                // The upper test catches positive infinity. The error code is set, but the
                // out-of-range value is still returned.
                if (valueLatency < 0 || valueLatency > Double.MAX_VALUE) {
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  ERROR: invalid range: " + getObjectName() + ", " + getDisplayName() + ", value = " + newStatValue.getValueS());
                    _currentError = -2L;
                }
            }
            else {
            	 if (!_statValueLatencyT1.getSeqno().equals(_statValueLatencyT0.getSeqno())) {
            		PerformanceDashboard.debugPrint("    IoLatencyStatistic: latency seqno different : " + getObjectName() + ", " + getDisplayName() + ", seqno T1 = " + _statValueLatencyT1.getSeqno() + ", seqno T0 = " + _statValueLatencyT0.getSeqno()); 
             	}
                 if (!_statValueIoT1.getSeqno().equals(_statValueIoT0.getSeqno())) {
                	PerformanceDashboard.debugPrint("    IoLatencyStatistic: IO seqno different : " + getObjectName() + ", " + getDisplayName() + ", seqno T1 = " + _statValueIoT1.getSeqno() + ", seqno T0 = " + _statValueIoT0.getSeqno()); 
                 }
                _currentError = -10L;
            }
            
            // save the last values
			_statValueLatencyT0 = new StatisticsValue(_statValueLatencyT1.getName(), _statValueLatencyT1.getSubName(), 
					_statValueLatencyT1.getObjectId(), _statValueLatencyT1.getType(), _statValueLatencyT1.getDataType(), 
					_statValueLatencyT1.getTime(), _statValueLatencyT1.getValueLong(), 
					_statValueLatencyT1.getTimestamp(), _statValueLatencyT1.getSeqno());
            // T1 has been copied into a new StatisticsValue as the next baseline. Clearing it
            // makes the next calculation wait for a fresh sample of each counter.
            _statValueLatencyT1 = null;

			_statValueIoT0 = new StatisticsValue(_statValueIoT1.getName(), _statValueIoT1.getSubName(), 
					_statValueIoT1.getObjectId(), _statValueIoT1.getType(), _statValueIoT1.getDataType(), 
					_statValueIoT1.getTime(), _statValueIoT1.getValueLong(), 
					_statValueIoT1.getTimestamp(), _statValueIoT1.getSeqno());
            _statValueIoT1 = null;

        }

        // Holds the computed ratio, 0.0 for an idle interval, or the last value when no new ratio
        // could be formed.
        return valueLatency;
    }
	public String get_storeId() {
		return _storeId;
	}
	public void set_storeId(String _storeId) {
		this._storeId = _storeId;
	}
}
