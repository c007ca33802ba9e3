/*
 * Statistic value for one store's latency counter, keyed by its sub-name and store id joined with
 * a colon: sub-name "4" and store "S2" give "4:S2".
 */
package com.selrenor.scc.performance;

import java.text.MessageFormat;

public class UnmapStoreLatencyStatisticValue extends StatisticsValue{

	private static final long serialVersionUID = -7256940621837482556L;
	private String _storeId;
	
	public UnmapStoreLatencyStatisticValue(String prettyName, String subName, String storeId,
			PerformanceObject.Type objectType, PerformanceStatistic.DataType dataType) {
		super(prettyName,prettyName, subName, objectType, dataType);
		_storeId = storeId;
	}
	public String getKey() {
		return MessageFormat.format("{0}:{1}", _subName, _storeId);
	}

}
