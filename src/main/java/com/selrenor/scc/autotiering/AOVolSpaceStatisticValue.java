/*
 * A volume space reading that stores a volume id alongside the base StatisticsValue fields and
 * uses subName:volId as its key.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.StatisticsValue;

import java.text.MessageFormat;

public class AOVolSpaceStatisticValue extends StatisticsValue {

    private static final long serialVersionUID = -2329988144583594529L;
    
    private String _volId = null;

    public AOVolSpaceStatisticValue(String name, String objectId, PerformanceObject.Type objectType, 
            PerformanceStatistic.DataType dataType, String volId) {
        super(name, objectId, objectType, dataType);
        _volId = volId;
    }
    
    public String getVolId() {
        return _volId;
    }

    public void setVolId(String id) {
        _volId = id;
    }
    
    public String getKey() {
        // Uses the inherited _subName; for example, sub-name "Used" and volume "V7" give
        // "Used:V7".
        String key = MessageFormat.format("{0}:{1}", _subName, _volId);
        return key;
    }
    
}
