package com.selrenor.scc.autotiering;

import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.PerformanceStatisticInfo;

/**
 * template for a get stats request
 *
 */
public class AOStoreTierIOStatisticInfo extends PerformanceStatisticInfo implements AOStoreTierInterface {

	private static final long serialVersionUID = -1635229992331051841L;
    // storeId
    private String _storeId;
    
    // tierNum
    int _tierNum;
    
    // store:tier
    private String _storeIdTierNum;

	/**
	 * @param name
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
	public AOStoreTierIOStatisticInfo(String name, String alternateName, String objectId, 
			String objectName, String displayName, double defaultValue,
			PerformanceStatistic.Type type, PerformanceObject.Type objectType, PerformanceStatistic.DataType dataType,
			String storeId, int tierNum) {
		
		super(name, alternateName, objectId, objectName, displayName, defaultValue, type, objectType, dataType);
		
	    _storeId = storeId;
	    _tierNum = tierNum;
	    setStoreTier(_storeId, _tierNum);
	}

	/**
	 * set storeIdTierNum from its parts
	 * 
	 * @param storeId
	 * @param tierNum
	 */
	private void setStoreTier (String storeId, int tierNum) {
		
		// Same key rule as the statistic classes. Unlike them, this class does not set
		// _alternateId.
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
		
		// Rebuilds the key with no null or range check. storeId must be non-null, and a tier of -1
		// gives "s1:-1" rather than the empty key.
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
		// The key is not rebuilt here. Call set_storeId afterwards to bring it in line with the
		// new tier.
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
		 if (!(rhs instanceof AOStoreTierIOStatisticInfo)) {
			 
		    return false;
		}
		 
		AOStoreTierIOStatisticInfo rhsInfo = (AOStoreTierIOStatisticInfo)rhs;

		// Equality uses display name and tier only. Name, object id and store id are ignored, so
		// infos for the same tier on two stores compare equal when their display names match.
		if (this.getDisplayName().equals(rhsInfo.getDisplayName())) {

			if (this._tierNum == rhsInfo._tierNum) {
				
				return true;
			}
		}

		return false;
	}
}
