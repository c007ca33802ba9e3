/*
 * Holds one queue-depth value request for a store. getKey joins the sub-name and store id with a
 * colon, so values for different stores under one sub-name get distinct keys.
 */
package com.selrenor.scc.performance;

import java.text.MessageFormat;

public class UnmapStoreQdepthStatisticValue extends StatisticsValue {

	private static final long serialVersionUID = -6930825877068439797L;
	private String _storeId;

	public UnmapStoreQdepthStatisticValue(String prettyName, String subName,
			PerformanceObject.Type objectType, PerformanceStatistic.DataType dataType, String storeId) {
		super(prettyName, subName, objectType, dataType);
		this._storeId = storeId;
	}

	public String getStoreId() {
		return _storeId;
	}

	/**
	 * Changing the store id after construction also changes the key that getKey returns.
	 */
	public void setStoreId(String _storeId) {
		this._storeId = _storeId;
	}

	public String getKey() {
		return MessageFormat.format("{0}:{1}", _subName, _storeId);
	}

}
