/*
 * Derives an average latency per IO for one store tier from two cumulative counters, a latency
 * total and an IO count, each arriving as a separately sub-named sample. getStatisticsList emits
 * one request value per sub name. calculateValue then receives the resulting samples one at a
 * time, keeping an earlier (T0) and a later (T1) sample of each counter. Once both T1 samples are
 * present, it divides the latency delta by the IO delta, sets _currentError and shifts T1 into T0.
 * getInfo ties the statistic back to its template by name and tier number.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.scc.performance.PerformanceDashboard;
import com.selrenor.scc.performance.PerformanceLine;
import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.PerformanceStatisticInfo;
import com.selrenor.scc.performance.StatisticsValue;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * collects a latency statistic per store tier 
 * total latency delta / total IO delta
 */

public class AOStoreTierLatencyStatistic extends PerformanceStatistic implements AOStoreTierInterface {

	private static final long serialVersionUID = -483425533542013139L;
    // sub name type to get from stat value
	private String _latencyStatSubName;
	/**
	 * Sub name of the IO counter samples; calculateValue dispatches on whether a sample's sub name
	 * equals this or _latencyStatSubName.
	 */
	private String _ioStatSubName;
	
	/**
	 * Earlier latency sample; null until the first latency sample arrives, and from then on it
	 * holds the previous interval's end.
	 */
	private StatisticsValue _statValueLatencyT0 = null;
	/**
	 * Later latency sample; set by each latency sample after the first and cleared after every
	 * completed round, so the newest sample wins if two arrive before the IO pair completes.
	 */
	private StatisticsValue  _statValueLatencyT1 = null;
	/**
	 * Earlier IO sample, filled the same way as the latency T0.
	 */
	private StatisticsValue  _statValueIoT0 = null;
	/**
	 * Later IO sample; the calculation waits until both this and the latency T1 are set.
	 */
	private StatisticsValue  _statValueIoT1 = null;
	
    // storeId
    private String _storeId;
    
    // tierNum
    private int _tierNum;
    
    // store:tier
    private String _storeIdTierNum;

	/**
	 * @param latencyStatSubName sub name type to get Latency raw values from Nsm session, also used as the statistic name
	 * @param ioStatSubName sub name type to get IO raw values from Nsm session
	 * @param alternateName
	 * @param objectId
	 * @param objectName
	 * @param displayName
	 * @param defaultValue
	 * @param object
	 * @param storeId
	 * @param tierNum
	 * @param line
	 * @param dataType
	 * @param showStats
	 */
	public AOStoreTierLatencyStatistic(String latencyStatSubName, String ioStatSubName,
			String alternateName, String objectId, 
			String objectName, String displayName, double defaultValue,
			PerformanceObject object, String storeId, int tierNum, 
			PerformanceLine line, PerformanceStatistic.DataType dataType, boolean showStats) {

		// The latency sub name doubles as the statistic name, so _name and _latencyStatSubName
		// start out equal.
		super(latencyStatSubName, alternateName, objectId, objectName, displayName, defaultValue, object, line, dataType, showStats);
		
		_storeId = storeId;
	    _tierNum = tierNum;
	    // Builds _storeIdTierNum and _alternateId from the arguments; later setStoreId or
	    // set_tierNum calls do not rebuild them.
	    setStoreTier(_storeId, _tierNum);
	    
	    this._latencyStatSubName = latencyStatSubName;
	    this._ioStatSubName = ioStatSubName;
	}

	/**
	 * set storeIdTierNum from its parts
	 * 
	 * also set _alternateId, for sorting and storing
	 * 
	 * @param storeId
	 * @param tierNum
	 */
	private void setStoreTier (String storeId, int tierNum) {
		
		// Store "s1" with tier 3 gives "s1:3"; a null or empty store id, or a negative tier, gives
		// an empty string.
		if (storeId != null && storeId.length() > 0 && tierNum >= 0) {
			
			setStoreIdTierNum(storeId.concat(":").concat(new Integer(tierNum).toString()));
			
		} else {
			
			setStoreIdTierNum("");
		}
		
		// The alternate id follows the combined string, including the empty case.
		_alternateId = _storeIdTierNum;
	}
	
	/**
	 * Builds the two sample requests that calculateValue needs, both named _name and tagged with
	 * this tier's store:tier string.
	 */
	public ArrayList<StatisticsValue> getStatisticsList() {
		
		ArrayList<StatisticsValue> statsList = new ArrayList<StatisticsValue>();
		
	    // Latency request: its sub name is _latencyStatSubName, and the value class keys it as
	    // latencySubName:store:tier.
	    AOStoreTierLatencyStatisticValue tierLatencyVal = new AOStoreTierLatencyStatisticValue(_name, 
	    		_latencyStatSubName, getObjectId(), getObjectType(), _dataType, _storeIdTierNum);
	    
	    statsList.add(tierLatencyVal);
	    
	    // IO request: same name, sub name _ioStatSubName, so the two keys differ only in their
	    // first part.
	    tierLatencyVal = new AOStoreTierLatencyStatisticValue(_name, 
	    		_ioStatSubName, getObjectId(), getObjectType(), _dataType, _storeIdTierNum);
	    
	    statsList.add(tierLatencyVal);
		
		return statsList;
	}

    /**
	 * @return the _storeId
	 */
	public String getStoreId() {
		return _storeId;
	}

	/**
	 * @param storeId the _storeId to set
	 */
	public void setStoreId(String storeId) {
		_storeId = storeId;
	}

	/**
	 * @return the _tierNum
	 */
	public int get_tierNum() {
		return _tierNum;
	}

	/**
	 * @param tierNum the _tierNum to set
	 */
	public void set_tierNum(int tierNum) {
		_tierNum = tierNum;
	}

	/**
	 * @return the _storeIdTierNum
	 */
	public String getStoreIdTierNum() {
		return _storeIdTierNum;
	}

	/**
	 * @param storeIdTierNum the _storeIdTierNum to set
	 */
	public void setStoreIdTierNum(String storeIdTierNum) {
		_storeIdTierNum = storeIdTierNum;
	}


    /**
     * override base class method to calculate value from 2 stat values
     * 
     * @see com.selrenor.scc.performance.PerformanceStatistic#calculateValue(com.selrenor.scc.performance.StatisticsValue)
     */
    public double calculateValue(StatisticsValue statValue) {

        // Starting value for every early return: the last reported value, kept until a calculation
        // replaces it.
        double value = getLastValue();
        
        // check subName, get stats object
        String subName = statValue.getSubName();
        	        
       	// Error codes set below: -8 no sub name, -7 unknown sub name, -1 first sample of a
       	// counter, 0 accepted, -10 same timestamp or seqno mismatch, -2 result out of range.
       	if (subName == null)  {
       	  
       		// no subname
            _currentError = -8L;
            
            // return last value
            return value;
       	}
       	
        // Sub names are compared with equals, so a sample whose sub name matches neither counter
        // is rejected with -7 and the last value is returned.
        if ( subName.equals(_latencyStatSubName) ) {
        	
            // The first sample of each counter only seeds T0 and returns 0.0, not the last value.
            if (_statValueLatencyT0 == null) {

            	// first time
            	// save Latency stat value
            	_statValueLatencyT0 = statValue;
            	
            	// init, no value yet
            	_currentError = -1L;
                return 0.0;
                
            } else {
            	
            	// else - save Latency stat value
            	_statValueLatencyT1 = statValue;
            }
        
        } else if (subName.equals(_ioStatSubName)) {
        	
            if (_statValueIoT0 == null) {

            	// first time
            	// save IO stat value
            	_statValueIoT0 = statValue;
            	
            	// init, no value yet
            	_currentError = -1L;
                return 0.0;
                
            } else {
            	
            	// else - save IO stat value
            	_statValueIoT1 = statValue;
            }
            
        } else {
        	// bad sub name
            _currentError = -7L;
            
            // return last value
            return value;
        }
        
        // no error
        _currentError = 0L;
        
        // Nothing is computed until both T1 samples exist: latency A, IO B, latency C, IO D return
        // 0.0, 0.0, the last value (with _currentError already 0), then the ratio computed on D.
        if ((_statValueLatencyT0 != null) && (_statValueLatencyT1 != null)  
                && (_statValueIoT0 != null) && (_statValueIoT1 != null) ) {
        	
        	// same timestamp on either the latency or the IO pair
    		boolean bSameTimestamp =  
    			(_statValueLatencyT1.getTimestamp() == _statValueLatencyT0.getTimestamp()) ||
    				(_statValueIoT1.getTimestamp() == _statValueIoT0.getTimestamp());
    		
    		// Equal timestamps in either pair mean no new interval has elapsed, so the last value
    		// is reported.
    		if (bSameTimestamp) {
    			
    			value = getLastValue();
    			
    			PerformanceDashboard.debugPrint("    IoLatencyStatistic:  same timestamp = same value, object = " 
    					+ getObjectName() + ", " + getDisplayName() + ", last value = " + value);
    		}
     		
    		// seqnos must match between the two samples of each pair
    		boolean bValidSeqno = (_statValueLatencyT1.getSeqno().equals(_statValueLatencyT0.getSeqno())) &&
    				(_statValueIoT1.getSeqno().equals(_statValueIoT0.getSeqno()));
    		
    		// no calculation possible: report seqno differences and flag the error
        	if (bSameTimestamp || !bValidSeqno) {
            	
            	if (!_statValueLatencyT1.getSeqno().equals(_statValueLatencyT0.getSeqno())) {

                	PerformanceDashboard.debugPrint("    IoLatencyStatistic: latency seqno different : " 
            				+ getObjectName() + ", "
            				+ getDisplayName() + ", seqno T1 = " + _statValueLatencyT1.getSeqno() + ", seqno T0 = " 
        					+ _statValueLatencyT0.getSeqno());
        		}
        		
            	if (!_statValueIoT1.getSeqno().equals(_statValueIoT0.getSeqno())) {

                	PerformanceDashboard.debugPrint("    IoLatencyStatistic: IO seqno different : " 
            				+ getObjectName() + ", "
            				+ getDisplayName() + ", seqno T1 = " + _statValueIoT1.getSeqno() + ", seqno T0 = " 
        					+ _statValueIoT0.getSeqno());
        		}
            	
                // Same-timestamp and seqno-mismatch cases both end with -10, the value left at the
                // last value, and the pairs still shifted below.
                _currentError = -10L;
            }
    			
        	// if same timestamps, don't do calcs
    	    // if invalid seqnos, don't do calcs
    		if (!bSameTimestamp && bValidSeqno) {
    			
            	// calculate latency delta
        		BigInteger bigIntValueLatencyDelta = null;
        		BigInteger bigIntValueIoDelta = null;
            	
            	// Raw counter difference over the interval; a negative result is treated as a
            	// counter wrap rather than a real drop.
            	long valueLatencyDelta = _statValueLatencyT1.getValueLong() - _statValueLatencyT0.getValueLong();            
                
                if (valueLatencyDelta < 0) {
                	
                	// negative delta, data wrap
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative Latency delta, data wrap: " 
            				+ getObjectName() + ", "
            				+ getDisplayName() + ", value latency delta = " + valueLatencyDelta);
                    
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative Latency delta, data wrap: " 
            				+ getObjectName() + ", "
            				+ getDisplayName() + ", _statValueLatencyT1 = " + _statValueLatencyT1.getValueLong());

                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative Latency delta, data wrap: " 
            				+ getObjectName() + ", "
            				+ getDisplayName() + ", _statValueLatencyT0 = " + _statValueLatencyT0.getValueLong());

                    // The BigInteger from getDeltaBig replaces the negative delta; being non-null,
                    // it sends the calculation down the wrap branch.
                    bigIntValueLatencyDelta = getDeltaBig(valueLatencyDelta);

                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative Latency delta, data wrap: " 
            				+ getObjectName() + ", "
            				+ getDisplayName() + ", valueLatencyDeltaBig = " + bigIntValueLatencyDelta.doubleValue());

                }
            	
            	
            	// IO count difference, checked for a wrap the same way as the latency delta.
            	long valueIoDelta = _statValueIoT1.getValueLong() - _statValueIoT0.getValueLong();            
                
				if (valueIoDelta < 0) {
				    
					// negative delta, data wrap
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative IO delta, data wrap: " 
            				+ getObjectName() + ", "
            				+ getDisplayName() + ", value IO delta = " + valueIoDelta);

                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative IO delta, data wrap: " 
            				+ getObjectName() + ", "
            				+ getDisplayName() + ", _statValueIoT1 = " + _statValueIoT1.getValueLong());

                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative IO delta, data wrap: " 
            				+ getObjectName() + ", "
            				+ getDisplayName() + ", _statValueIoT0 = " + _statValueIoT0.getValueLong());

                    bigIntValueIoDelta = getDeltaBig(valueIoDelta);

                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative IO delta, data wrap: " 
            				+ getObjectName() + ", "
            				+ getDisplayName() + ", valueIoDeltaBig = " + bigIntValueIoDelta.doubleValue());
                }
                				
                // Both BigIntegers still null means neither delta was negative, so plain long
                // arithmetic is used.
                if (bigIntValueLatencyDelta == null && bigIntValueIoDelta == null) {
                	
                	// no data wrap
                    
                    // calculate latency
                    if (valueIoDelta > 0) {
                    	
                        // Example: latency 1000 to 1600 and IO 200 to 230 give 600 / 30 = 20.0.
                        value =  ((double) valueLatencyDelta)/ (double) valueIoDelta;
                        
                    } else if (valueIoDelta == 0) {
                    	
                        // With no IO in the interval, a zero latency change is reported as zero;
                        // any latency change keeps the last value while _currentError stays 0.
                        if (valueLatencyDelta == 0) {
                        	
                        	// no IO and no latency: latency is zero
                            value = 0;
                            
                            PerformanceDashboard.debugPrint("    IoLatencyStatistic: == zero IO delta: latency is ZERO, "
                				+ getObjectName() + ", "
                				+ getDisplayName() + ", IO latency = 0");
                            
                        } else { 
                            
                            // error: latency changed without any IO, keep last value
                            value =  getLastValue();
                            
                            PerformanceDashboard.debugPrint("    IoLatencyStatistic: == zero IO delta: latency is not ZERO, ERROR, use last value "
                	                		+ getObjectName() + ", "
                	                		+ getDisplayName() + ", last value = " + value);
                        }
                        
                    } else {
                        
                        // valueIoDelta < 0
                	    // < zero IO delta, error
                        PerformanceDashboard.debugPrint("    IoLatencyStatistic: < zero IO delta: "
                	                		+ getObjectName() + ", "
                	                		+ getDisplayName() + ", IO delta = " + valueIoDelta);
                    }
                	
                } else {
                    
                	// data wrap
                    
                	if (bigIntValueLatencyDelta == null) {
                		// Only one counter wrapped, so the other, still a non-negative long delta,
                		// is lifted to BigInteger for the mixed division.
                		bigIntValueLatencyDelta = new BigInteger("" + valueLatencyDelta);
  
                        PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative Latency delta, data wrap: " 
        	            				+ getObjectName() + ", "
        	            				+ getDisplayName() + ", valueLatencyDeltaBig = " + bigIntValueLatencyDelta.doubleValue());
                	}
                	
                	if (bigIntValueIoDelta == null) {
                		bigIntValueIoDelta = new BigInteger("" + valueIoDelta);

                        PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative IO delta, data wrap: " 
        	            				+ getObjectName() + ", "
        	            				+ getDisplayName() + ", valueIoDeltaBig = " + bigIntValueIoDelta.doubleValue());
                	}
                	
                    // The wrapped path divides as doubles; a zero IO delta keeps the last value,
                    // and a negative one logs and leaves the value at the last value.
                    if (bigIntValueIoDelta.doubleValue() > 0 ) {
                        
                        value =  (bigIntValueLatencyDelta.doubleValue() / bigIntValueIoDelta.doubleValue());
                        
                    } else if (Double.compare(bigIntValueIoDelta.doubleValue(), (double) 0) == 0) {
                        
                        // compare doubles
                    	// keep last value
                        value = getLastValue();
                        
                        PerformanceDashboard.debugPrint("    IoLatencyStatistic: == zero IO delta: wrapped values, use last value" 
                                 + getObjectName() + ", "
                                 + getDisplayName() + ", IO latency = last value = " + value );
                        
                    } else {
                    	
                        // error
                        PerformanceDashboard.debugPrint("    IoLatencyStatistic: < zero IO delta: "
	                		+ getObjectName() + ", "
	                		+ getDisplayName() + ", IO delta BIG = " + bigIntValueIoDelta.doubleValue());	
                    }
                }

                PerformanceDashboard.debugPrint("    IoLatencyStatistic:  calc value : " 
        				+ getObjectName() + ", "
        				+ getDisplayName() + ", valueLatency = " + value);
            	
                // validate the value
                if (value < 0 || value > Double.MAX_VALUE)  {
                    
                    // Only the error code changes; the out-of-range value is still returned.
                    // Negative results or infinity trip the check, and the log shows the incoming
                    // sample's raw string, not the computed value.
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  ERROR: invalid range: " 
                        	         + getObjectName() + ", "
                        	         + getDisplayName() + ", value = " + statValue.getValueS() );
    	                      
                    _currentError = -2L;
                }            	
            }
            
    		// shift T1 into T0 for the next interval
    		_statValueLatencyT0 = new StatisticsValue(_statValueLatencyT1.getName(), _statValueLatencyT1.getSubName(), 
                    _statValueLatencyT1.getObjectId(),_statValueLatencyT1.getType(), _statValueLatencyT1.getDataType(), 
                    _statValueLatencyT1.getTime(), _statValueLatencyT1.getValueLong(), _statValueLatencyT1.getTimestamp(), _statValueLatencyT1.getSeqno()); 
 
    		// The shift runs after every four-sample round, even when the calculation was skipped,
    		// so the next interval starts from this round's T1 samples. T0 is rebuilt as a new
    		// StatisticsValue from T1's fields, and clearing T1 makes the next round wait for
    		// fresh samples of both counters.
    		_statValueLatencyT1 = null;
    		
    		_statValueIoT0 = new StatisticsValue(_statValueIoT1.getName(), _statValueIoT1.getSubName(), 
                    _statValueIoT1.getObjectId(),_statValueIoT1.getType(), _statValueIoT1.getDataType(), 
                    _statValueIoT1.getTime(), _statValueIoT1.getValueLong(), _statValueIoT1.getTimestamp(), _statValueIoT1.getSeqno()); 
 
    		_statValueIoT1 = null;
        }
    		
        // On every path that computed nothing, the returned number is the last value, so the
        // number alone does not show whether a new interval was measured.
        return value;
    }

	/* (non-Javadoc)
	 * @see com.selrenor.scc.performance.PerformanceStatistic#getInfo()
	 */
	@Override
	public PerformanceStatisticInfo getInfo() {
		
  		  // Returns null when no performance object is attached.
  		  if (_object != null) {
			 
			  for (PerformanceStatisticInfo statInfo : _object.getPerformanceStatisticInfos()) {
				  
				  // Only tier-aware infos are considered; the name must equal _name, which starts
				  // out as the latency sub name, and the tier number must match.
				  if (statInfo instanceof AOStoreTierInterface) {
						
					  AOStoreTierInterface tierStatInfo = (AOStoreTierInterface) statInfo;
					  
					  if (statInfo.getName().equals(_name) && tierStatInfo.get_tierNum() == _tierNum) {
						  
						  return statInfo;
					  }
				  }
			  }
		  }
		
		// Also null when no info matches; the value classes report tier -1, so they match only a
		// statistic built with tier -1.
		return null;
	}
}
