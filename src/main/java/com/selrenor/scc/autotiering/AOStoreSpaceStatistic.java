/*
 * Space statistic tied to one store. It reports a single value keyed by its store id and turns a
 * page count into an amount in its configured units.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.scc.performance.PerformanceLine;
import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.SimpleStatistic;
import com.selrenor.scc.performance.StatisticsValue;

import java.util.ArrayList;

public class AOStoreSpaceStatistic extends SimpleStatistic {

	private static final long serialVersionUID = 3710568546211208296L;
	private String _storeId;

	public AOStoreSpaceStatistic(String name, String subName, String units, String description, String currentValue, double maxValue, PerformanceObject parent, String storeId, PerformanceLine performanceLine, PerformanceStatistic.DataType dataType,
            boolean dialConfigured)
    {
        super(name, subName, units, description, currentValue, maxValue, parent, performanceLine, dataType, dialConfigured);
        _storeId = storeId;
    }

	@Override
	public ArrayList<StatisticsValue> getStatisticsList()
	{
		ArrayList<StatisticsValue> list = new ArrayList<StatisticsValue>();
		// Exactly one entry per statistic, carrying the store id so that each store's value gets
		// its own key.
		list.add(new AOStoreSpaceStatisticValue(_name, getObjectId(), getObjectType(), _dataType, _storeId));
		return list;
	}
	
	public String getStoreId() {
		return _storeId;
	}

	public void setStoreId( String storeId) {
		_storeId = storeId;
	}
	
    public double calculateValue(StatisticsValue statValue)
    {
    	// Long values are taken as page counts and scaled by UnitConversion to the largest fitting
    	// form of the statistic's units; any other value is returned as stored.
    	if (statValue.isLong())
    	{
    		long pages = statValue.getValueLong();
    		UnitConversion.UNITS units = convertUnit(getUnits());
    		UnitConversion unitConversion = new UnitConversion();
    		return unitConversion.fromPagesToLargestUnits(pages, units).getValueDouble();
    	}
    	else
    	{
    		return statValue.getValueDouble();
    	}
    }
}
