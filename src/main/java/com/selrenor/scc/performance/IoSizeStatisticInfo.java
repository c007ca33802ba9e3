/*
 * Describes an I/O size statistic: the base descriptor fields plus references to the descriptors
 * of the throughput and IOPS statistics it is derived from.
 */
package com.selrenor.scc.performance;

public class IoSizeStatisticInfo extends PerformanceStatisticInfo
{
    private static final long serialVersionUID = 3579878103798377469L;
    
    private PerformanceStatisticInfo _throughputInfo;
    private PerformanceStatisticInfo _iopsInfo;
    
    public IoSizeStatisticInfo(String name, String alternateId, String displayName,
            String description, String units, double defaultValue, PerformanceStatistic.Type type,
            com.selrenor.scc.performance.PerformanceObject.Type objectType,
            PerformanceStatistic.DataType dataType, PerformanceStatisticInfo throughputInfo,
            PerformanceStatisticInfo iopsInfo)
    {
        super(name, alternateId, displayName, description, units, defaultValue, type, objectType, dataType);
        // The two linked descriptors are stored as given, with no copy or null check, and the
        // getters return these same references.
        this._throughputInfo = throughputInfo;
        this._iopsInfo = iopsInfo;
    }
    
    public PerformanceStatisticInfo getThroughputInfo()
    {
        return this._throughputInfo;
    }
    
    public PerformanceStatisticInfo getIopsInfo()
    {
        return this._iopsInfo;
    }

}
