/*
 * Simple statistic for the space of a whole volume, with no tier involved. getStatisticsList wraps
 * its name, object id and type, data type and volume id into a single AOStoreSpaceStatisticValue.
 * calculateValue scales long page counts through UnitConversion and passes other readings through
 * unchanged.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.scc.performance.PerformanceLine;
import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.SimpleStatistic;
import com.selrenor.scc.performance.StatisticsValue;

import java.util.ArrayList;

public class AOVolSpaceStatistic extends SimpleStatistic {

    private static final long serialVersionUID = 2587998842646038289L;
        
    /**
     * Held as given; unlike the tier statistics, no combined id or _alternateId is built from it.
     */
    private String _volId = null;

    public AOVolSpaceStatistic(String name, String subName, String description,
            String formatString, String units, double scale,
            PerformanceObject object, String volId, PerformanceLine line,
            PerformanceStatistic.DataType dataType, boolean isManagementStatistic) {
        super(name, subName, description, formatString, units, scale, object, line,
                dataType, isManagementStatistic);
        _volId = volId;
    }
    
    /**
     * Returns a fresh single-element list on each call.
     */
    public ArrayList<StatisticsValue> getStatisticsList()
    {
        ArrayList<StatisticsValue> values = new ArrayList<StatisticsValue>();
        AOStoreSpaceStatisticValue statisticValue = new AOStoreSpaceStatisticValue(_name, getObjectId(),
                getObjectType(), _dataType, _volId);
        values.add(statisticValue);

        return values;
    }
    
    public String getVolId() {
        return _volId;
    }

    public void setVolId(String id) {
        _volId = id;
    }
    
    // converts a page count to the largest fitting units (MB, GB etc)
    public double calculateValue(StatisticsValue rawValue) {
        double statValue = 0.0;
        // Only long readings are converted; any other reading is returned as its double value.
        if (rawValue.isLong()) {
            long pageNumber = rawValue.getValueLong();
            // The unit string from getUnits is mapped to a UnitConversion unit, and the conversion
            // uses that unit with the page count.
            UnitConversion.UNITS units = SimpleStatistic.convertUnit(getUnits());
            UnitConversion conversion = new UnitConversion();
                statValue = conversion.fromPagesToLargestUnits(pageNumber, units).getValueDouble();
            return statValue;
        } else {
            return rawValue.getValueDouble();
        }
    }

}
