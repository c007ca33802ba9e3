/*
 * Reports a store queue-depth sample on its own, with no delta or stored history between calls.
 * getStatisticsList requests a single value keyed by sub-name and store id. calculateValue returns
 * a double sample unchanged and passes a long sample through
 * UnitConversion.fromPagesToLargestUnits.
 */
package com.selrenor.scc.performance;

import com.selrenor.Hardware_API.Utilities.UnitConversion;

import java.util.ArrayList;

public class UnmapStoreQdepthStatistic extends SimpleStatistic {

	private static final long serialVersionUID = -2062456214494912655L;

	@Override
	public ArrayList<StatisticsValue> getStatisticsList() {
		ArrayList<StatisticsValue> list = new ArrayList<StatisticsValue>();
		// The object id fills the value's sub-name argument and _storeId its store id.
		list.add(new UnmapStoreQdepthStatisticValue(_name,
				this.getObjectId(),
				getObjectType(),
				_dataType, _storeId));
		return list;
	}

	public String getStoreId() {
		return _storeId;
	}

	public void setStoreId(String _storeId) {
		this._storeId = _storeId;
	}

	private String _storeId;
	
	public UnmapStoreQdepthStatistic(String prettyName, String cmcAttrId,
	            String tooltip, String units, String p4Query,
	            double defaultValue, PerformanceObject parent, String storeId, PerformanceLine chartLine,
	            DataType datatype, boolean defaultEnabled) {
	        super(prettyName, cmcAttrId, tooltip, units, p4Query, defaultValue, parent, chartLine, datatype, defaultEnabled);

	        _storeId = storeId;
	    }
	
	@Override
	public double calculateValue(StatisticsValue newStatValue) 
    {
        double result = 0.0;
        
        // get the value from the statistics object
        if (newStatValue.isLong()) {
            long valLong = newStatValue.getValueLong();
            UnitConversion.UNITS sourceUnits = convertUnit(getUnits());
            result = new UnitConversion().fromPagesToLargestUnits( valLong, sourceUnits ).getValueDouble();
        }
        else {
            result = newStatValue.getValueDouble();
        }
        
        return result;
    }
}
