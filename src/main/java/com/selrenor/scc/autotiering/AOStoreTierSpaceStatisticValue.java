/*
 * One reading of a per-tier store space statistic, created by
 * AOStoreTierSpaceStatistic.getStatisticsList. It holds the "storeId:tierNum" string and builds
 * its lookup key from a key name and that string.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.StatisticsValue;

import java.text.MessageFormat;

public class AOStoreTierSpaceStatisticValue extends StatisticsValue
        implements AOStoreTierInterface {

    private static final long serialVersionUID = -2215197856806491715L;

    private String _keyName = null;
    private String _storeIdTierNum;

    public AOStoreTierSpaceStatisticValue(String name, String objectId, PerformanceObject.Type objectType, 
            PerformanceStatistic.DataType dataType, String storeIdTierNum) {
        // One-name form: name serves as both sub-name and key name. The combined id is also passed
        // to the base constructor.
        super(name, name, objectId, storeIdTierNum, objectType, dataType);
        _keyName = name;
        _storeIdTierNum = storeIdTierNum;
    }

    public AOStoreTierSpaceStatisticValue(String name, String subName, String objectId, PerformanceObject.Type objectType,
            PerformanceStatistic.DataType dataType, String storeIdTierNum) {
        super(name, subName, objectId, storeIdTierNum, objectType, dataType);
        // In this form the key uses subName, not name.
        _keyName = subName;
        _storeIdTierNum = storeIdTierNum;
    }

    public String getKey() {
        // Example: key name "Used" and combined id "S1:2" give "Used:S1:2"; an empty combined id
        // gives "Used:".
        String key = MessageFormat.format("{0}:{1}", _keyName,
                _storeIdTierNum);
        return key;
    }

    public String getStoreIdTierNum() {
        return _storeIdTierNum;
    }

    public void setStoreIdTierNum(String idNum) {
        _storeIdTierNum = idNum;
    }
    
    public int get_tierNum() {
        // Always -1, because a value holds no tier number of its own, only the combined string.
        return -1;
    }

}
