/*
 * Extends SimpleStatistic with a store id and returns itself as a one-element list holding a
 * StoreIoLatencyStatisticValue that carries that id, so values of the same statistic for different
 * stores get distinct keys.
 */
package com.selrenor.scc.performance;

import java.util.ArrayList;

/**
 * 
* Title: StoreIoLatencyStatistic.java
* Description: Subclass of SimpleStatistic to define storeId
* 
 */
	public	class	StoreIoLatencyStatistic
	extends	SimpleStatistic
	{
		private static final long serialVersionUID = 3934003272085674305L;

        private String _storeId;

		public	StoreIoLatencyStatistic	(
			String			name,
			String			displayName,
			String			tree,
			String			objectId,
			String			alternateId,
			double			defaultValue,
			PerformanceObject		parent,
			String			storeId,
			PerformanceLine		line,
			PerformanceStatistic.DataType dataType,
			boolean				transient_in )
			{
			super ( name, displayName, tree, objectId, alternateId, defaultValue, parent, line, dataType, transient_in );
			_storeId	= storeId;
			}

	    public ArrayList<StatisticsValue> getStatisticsList() {
	    	ArrayList<StatisticsValue> statsList = new ArrayList<StatisticsValue>();
	    	// Builds a fresh list on each call, passing the object id in the sub-name position;
	    	// the resulting value's key is the statistic name and store id, e.g. latency:3.
	    	StoreIoLatencyStatisticValue sisv = new StoreIoLatencyStatisticValue(this._name,
	    								this.getObjectId(),
	    								this.getObjectType(),
	    								this._dataType,
	    								_storeId);
	        statsList.add( sisv );
	        return statsList;
	    }
	    
		/**
		 * @return Returns the storeId.
		 */
		public String getStoreId() {
			return _storeId;
		}

		/**
		 * @param storeId The storeId to set.
		 */
		public void setStoreId(String storeId) {
			this._storeId = storeId;
		}
}
