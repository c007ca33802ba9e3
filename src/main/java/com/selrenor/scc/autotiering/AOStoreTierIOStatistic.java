package com.selrenor.scc.autotiering;

import com.selrenor.scc.performance.DeltaStatistic;
import com.selrenor.scc.performance.PerformanceLine;
import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.PerformanceStatisticInfo;
import com.selrenor.scc.performance.StatisticsValue;

import java.util.ArrayList;

/**
 * collects a delta statistic per store tier
 */

public class AOStoreTierIOStatistic extends DeltaStatistic implements AOStoreTierInterface {

	private static final long serialVersionUID = -3276795835880143141L;
    // storeId
    private String _storeId;
    
    // tierNum
    private int _tierNum;
    
    // store:tier
    private String _storeIdTierNum;

	/**
	 * @param name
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
	public AOStoreTierIOStatistic(String name, String alternateName, String objectId, 
			String objectName, String displayName, double defaultValue,
			PerformanceObject object, String storeId, int tierNum, 
			PerformanceLine line, PerformanceStatistic.DataType dataType, boolean showStats) {

		super(name, alternateName, objectId, objectName, displayName, defaultValue, object, line, dataType, showStats);
		
		_storeId = storeId;
	    _tierNum = tierNum;
	    setStoreTier(_storeId, _tierNum);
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
		
		// The key is "storeId:tierNum" only when storeId is non-empty and the tier is 0 or more,
		// e.g. "s1" and 2 give "s1:2". Otherwise it is the empty string, never "null:-1".
		if (storeId != null && storeId.length() > 0 && tierNum >= 0) {
			
			setStoreIdTierNum(storeId.concat(":").concat(new Integer(tierNum).toString()));
			
		} else {
			
			setStoreIdTierNum("");
		}
		
		// Only this method copies the key into _alternateId. setStoreId, set_tierNum and
		// setStoreIdTierNum change their field but leave _alternateId and the key as they were.
		_alternateId = _storeIdTierNum;
	}
	
	public ArrayList<StatisticsValue> getStatisticsList() {
		
		ArrayList<StatisticsValue> statsList = new ArrayList<StatisticsValue>();
		
	    // One value per statistic, tagged with the composite key so that requests for different
	    // store tiers get different keys.
	    AOStoreTierSpaceStatisticValue tierSpaceVal = new AOStoreTierSpaceStatisticValue(_name, 
	            getObjectId(), getObjectType(), _dataType, _storeIdTierNum);
	    
	    statsList.add(tierSpaceVal);
		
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
     * Calculates the current value from a raw data value
     * 
     */
    public double calculateValue(StatisticsValue value) {

        // Long raw values go through the base class delta calculation. Any other raw value is
        // returned as is, with no delta.
        if (value.isLong()) {
            
            // use delta code
            return super.calculateValue(value);
            
        } else {
            
            return value.getValueDouble();
        }
    }

    
	/* (non-Javadoc)
	 * @see com.selrenor.scc.performance.PerformanceStatistic#getInfo()
	 */
	@Override
	public PerformanceStatisticInfo getInfo() {
		
 		  if (_object != null) {
			 
			  // Matches on name and tier number only, not on store id, so the first info with the
			  // same name and tier wins. Returns null when there is no object or no info matches.
			  for (PerformanceStatisticInfo statInfo : _object.getPerformanceStatisticInfos()) {
				  
				  if (statInfo instanceof AOStoreTierInterface) {
						
					  AOStoreTierInterface tierStatInfo = (AOStoreTierInterface) statInfo;
					  
					  // Value classes report tier -1, so they match only a statistic whose own
					  // tier is also -1.
					  if (statInfo.getName().equals(_name) && tierStatInfo.get_tierNum() == _tierNum) {
						  
						  return statInfo;
					  }
				  }
			  }
		 }
		
		return null;
	}
}
