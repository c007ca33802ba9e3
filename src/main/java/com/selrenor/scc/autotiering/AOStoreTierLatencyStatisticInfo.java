package com.selrenor.scc.autotiering;

import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.PerformanceStatisticInfo;

/**
 * template for a get stats request
 *
 */
public class AOStoreTierLatencyStatisticInfo extends PerformanceStatisticInfo implements AOStoreTierInterface {

	private static final long serialVersionUID = 1956991704350241928L;
    // storeId
    private String _storeId;
    
    // tierNum
    private int _tierNum;
    
    // store:tier
    private String _storeIdTierNum;
    
    // sub name type to get from stat value
	private String _latencyStatSubName;
	private String _ioStatSubName;



	/**
	 * @param latencyStatSubName sub name type to get Latency raw values from Nsm session, also used as the statistic name
	 * @param ioStatSubName sub name type to get IO raw values from Nsm session
     * 
	 * @param alternateName
	 * @param objectId
	 * @param objectName
	 * @param displayName
	 * @param defaultValue
	 * @param type
	 * @param objectType
	 * @param dataType
	 * @param storeId
	 * @param tierNum
	 */
	public AOStoreTierLatencyStatisticInfo(String latencyStatSubName, String ioStatSubName,
			String alternateName, String objectId, 
			String objectName, String displayName, double defaultValue,
			PerformanceStatistic.Type type, PerformanceObject.Type objectType, PerformanceStatistic.DataType dataType,
			String storeId, int tierNum) {
		
		// The latency sub name doubles as the info name, which the statistic's getInfo compares
		// with its own name.
		super(latencyStatSubName, alternateName, objectId, objectName, displayName, defaultValue, type, objectType, dataType);
		
	    _storeId = storeId;
	    _tierNum = tierNum;
	    setStoreTier(_storeId, _tierNum);
	    
	    this._latencyStatSubName = latencyStatSubName;
	    this._ioStatSubName = ioStatSubName;
	}

	/**
	 * @return the latency stat sub name
	 */
	public String get_latencyStatSubName() {
		return _latencyStatSubName;
	}

	/**
	 * @param latencyStatSubName
	 */
	public void set_latencyStatSubName(String latencyStatSubName) {
		_latencyStatSubName = latencyStatSubName;
	}

    	/**
	 * @return the IO stat sub name
	 */
	public String get_ioStatSubName() {
		return _ioStatSubName;
	}

	/**
	 * @param ioStatSubName
	 */
	public void set_ioStatSubName(String ioStatSubName) {
		_ioStatSubName = ioStatSubName;
	}
	/**
	 * set storeIdTierNum from its parts
	 * 
	 * @param storeId
	 * @param tierNum
	 */
	private void setStoreTier (String storeId, int tierNum) {
		
		// The key is "storeId:tierNum" only for a non-empty store id and a tier of 0 or more,
		// otherwise it is empty. _alternateId is not set here.
		if (storeId != null && storeId.length() > 0 && tierNum >= 0) {
			
			setStoreIdTierNum(storeId.concat(":").concat(new Integer(tierNum).toString()));
			
		} else {
			
			setStoreIdTierNum("");
		}
	}
	
    /**
	 * @return the _storeId
	 */
	public String get_storeId() {
		return _storeId;
	}

	/**
	 * @param storeId the _storeId to set
	 */
	public void set_storeId(String storeId) {
		_storeId = storeId;
		
		// No null or range check. storeId must be non-null, and a negative tier goes into the key
		// as is, e.g. "s1:-1".
		_storeIdTierNum = _storeId.concat(":").concat(new Integer(_tierNum).toString());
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
		// The key is not rebuilt here. Call set_storeId afterwards to refresh it.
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

	@Override
	public boolean equals(Object rhs) {

		 // Objects of any other class are never equal. A subclass instance passes this check.
		 if (!(rhs instanceof AOStoreTierLatencyStatisticInfo)) {
			 
		    return false;
		}
		 
		AOStoreTierLatencyStatisticInfo rhsInfo = (AOStoreTierLatencyStatisticInfo)rhs;

		// compare display name and tier only, not the name
		if (this.getDisplayName().equals(rhsInfo.getDisplayName())) {

			// Store id and both sub names are ignored, so infos for the same tier on two stores
			// compare equal when their display names match.
			if (this._tierNum == rhsInfo._tierNum) {
				
				return true;
			}
		}

		return false;
	}
}
