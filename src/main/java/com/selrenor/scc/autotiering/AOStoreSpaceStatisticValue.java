/*
 * One statistic value for a store, kept apart from values with the same sub name by its store id.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.StatisticsValue;

import java.text.MessageFormat;

public class AOStoreSpaceStatisticValue extends StatisticsValue
{
	private static final long serialVersionUID = 331203887736627492L;

	private String _storeId;

	public AOStoreSpaceStatisticValue(String subName, String parentId, PerformanceObject.Type type, PerformanceStatistic.DataType dataType, String storeId)
    {
		super(subName, parentId, type, dataType);
		_storeId = storeId;
    }

	public String getStoreId() {
		return _storeId;
	}

	public void setStoreId( String storeId) {
		_storeId = storeId;
	}
    
    public String getKey()
    {
         // The key joins the sub name and store id with a colon, so sub name "Used" with store id
         // "7" gives "Used:7".
         return MessageFormat.format("{0}:{1}", _subName, _storeId);
    }
}
