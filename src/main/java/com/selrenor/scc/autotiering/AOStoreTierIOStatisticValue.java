/*
 * Holds one raw sample for a store tier, keyed by a statistic name plus the colon-joined
 * storeId:tierNum string, which is also passed to the base class as its alternate id. The one-name
 * constructor uses the name as both name and sub name. The two-name constructor keys by the sub
 * name, so values that share a name but differ in sub name get distinct keys.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.StatisticsValue;

import java.text.MessageFormat;

public class AOStoreTierIOStatisticValue extends StatisticsValue implements AOStoreTierInterface {

	/**
	 * just a value, no calculations, straight copy from Nsm session
	 */
	private static final long serialVersionUID = -167624905012894724L;

	/**
	 * Name part of getKey: the name in the first constructor, the sub name in the second.
	 */
	private String _keyName;
	
	// store:tier
	private String _storeIdTierNum;

    public AOStoreTierIOStatisticValue(String name, 
                                        String objectId, 
                                        PerformanceObject.Type objectType,
                                        PerformanceStatistic.DataType dataType,
                                        String storeIdTierNum) {
        
        // use storeIdTierNum as alternate id
        super(name, name, objectId, storeIdTierNum, objectType, dataType);
        _keyName = name;
        _storeIdTierNum = storeIdTierNum;
    }
    
    public AOStoreTierIOStatisticValue(String name,
                                    String subName,
                                    String objectId, 
                                    PerformanceObject.Type objectType,
                                    PerformanceStatistic.DataType dataType,
                                    String storeIdTierNum) {
        
        // use storeIdTierNum as alternate id
        super(name, subName, objectId, storeIdTierNum, objectType, dataType);
        _keyName = subName;
        _storeIdTierNum = storeIdTierNum;
    }


	/**
	 * @see com.selrenor.scc.performance.StatisticsValue#getKey()
	 */
	@Override
	public String getKey() {
		
		// Example: key name "reads" and store tier "s1:2" give "reads:s1:2"; both arguments are
		// strings, so MessageFormat inserts them without number formatting.
		return MessageFormat.format("{0}:{1}", _keyName, _storeIdTierNum);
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
	public int get_tierNum() {
		
		// Returns -1 whatever store:tier string is held; the tier number is not parsed back out of
		// that string.
		return -1;
	}
}
