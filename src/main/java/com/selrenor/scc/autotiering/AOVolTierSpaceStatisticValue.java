/*
 * One reading of a per-tier volume space statistic, produced by
 * AOVolTierSpaceStatistic.getStatisticsList. It stores the "volId:tierNum" string and uses it with
 * a key name to form its key.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.StatisticsValue;

import java.text.MessageFormat;

public class AOVolTierSpaceStatisticValue extends StatisticsValue implements
        AOVolTierInterface {

    private static final long serialVersionUID = 451388949865847127L;

    private String _keyName = null;
    private String _volIdTierNum;

    public AOVolTierSpaceStatisticValue(String name, String objectId, PerformanceObject.Type objectType,
            PerformanceStatistic.DataType dataType, String volIdTierNum) {
        // Name serves as both sub-name and key name, and the combined id is also given to the base
        // constructor.
        super(name, name, objectId, volIdTierNum, objectType, dataType);
        _keyName = name;
        _volIdTierNum = volIdTierNum;
    }

    public AOVolTierSpaceStatisticValue(String name, String subName, String objectId, PerformanceObject.Type objectType,
            PerformanceStatistic.DataType dataType, String volIdTierNum) {
        super(name, subName, objectId, volIdTierNum, objectType, dataType);
        // In this form the key uses subName instead of name.
        _keyName = subName;
        _volIdTierNum = volIdTierNum;
    }

    public String getKey() {
        // Example: "Used" with "V2:1" gives "Used:V2:1"; an empty combined id gives "Used:".
        String key = MessageFormat.format("{0}:{1}", _keyName,
                _volIdTierNum);
        return key;
    }

    public String getVolIdTierNum() {
        return _volIdTierNum;
    }

    public void setVolIdTierNum(String idNum) {
        _volIdTierNum = idNum;
    }
    
    public int get_tierNum() {
        // Fixed at -1; the tier is carried only in the combined string.
        return -1;
    }

}
