/*
 * A statistics value that also carries a store id and is keyed by sub-name and store id instead of
 * by object type and object id.
 */
package com.selrenor.scc.performance;

import java.text.MessageFormat;

/**
 * Title: StoreIoLatencyStatisticValue.java
 * Description: Subclass of StatisticsValue for latency statistics,
 * keyed by store ID.
 */
public	class	StoreIoLatencyStatisticValue
	extends	StatisticsValue
	{
		private static final long serialVersionUID = -6775570735117654656L;
		
		private String _storeId;
	
	    public StoreIoLatencyStatisticValue (
	    		String name,
	    		String subName,
	    		PerformanceObject.Type type,
	    		PerformanceStatistic.DataType dataType,
	    		String storeId) 
	    {
	        // The four-argument base constructor stores name as both _name and _subName and stores
	        // subName as _objectId, so getKey yields name:storeId.
	        super(name, subName, type, dataType);
	        _storeId = storeId;
	    }

	    public String getStoreId() {
	    	return _storeId;
	    }

	    public void setStoreId(String storeId) {
	        this._storeId = storeId;
	    }

	    public String getKey() {
	    	return 	MessageFormat.format( "{0}:{1}", _subName, _storeId );
	    }
}
