package com.selrenor.scc.performance;

import java.util.ArrayList;

/**
 *
 *  IoSizeStatistic is a derived (calculated) statistic which depends upon 
 *  linked throughput and IOPS statistics.
 *  IoSizeStatistic value is obtained by dividing the throughput by the IOPS.
 *
 */
public class IoSizeStatistic extends PerformanceStatistic implements LinkedStatistic
{
    private static final long serialVersionUID = 5225445333070876723L;
    
    private PerformanceStatisticInfo _throughputInfo;  // PerformanceStatisticInfo object for the matching throughput
    private PerformanceStatisticInfo _iopsInfo;        // PerformanceStatisticInfo object for the matching iops
    
    private PerformanceStatistic _throughputStatistic;
    private PerformanceStatistic _iopsStatistic;       
    
    
    /**
     * The info objects identify the matching throughput and IOPS statistics. The statistics
     * themselves are attached later through the setters.
     */
    public IoSizeStatistic(String name, String alternateId, String displayName, String description,
            String unit, double defaultValue, PerformanceObject performanceObject,
            PerformanceLine performanceLine, DataType dataType, PerformanceStatisticInfo throughputInfo,
            PerformanceStatisticInfo iopsInfo, boolean visible)
    {
        super(name, alternateId, displayName, description, unit, 
                defaultValue, performanceObject, performanceLine, dataType, visible);
        this._throughputInfo = throughputInfo;
        this._iopsInfo = iopsInfo;
    }

    
    /**
     * Null is ignored, so an existing link stays. A non-null statistic is given a back-link to
     * this object so its updates call linkedStatisticUpdated.
     */
    public void setThroughputStatistic(PerformanceStatistic throughputStatistic)
    {
        if(throughputStatistic != null)
        {
            this._throughputStatistic = throughputStatistic;
            this._throughputStatistic.setLinkedStatistic(this);
        }
    }
    
    public PerformanceStatistic getThroughputStatistic()
    {
        return _throughputStatistic;
    }
    
    
    public void setIopsStatistic(PerformanceStatistic iopsStatistic)
    {
        if(iopsStatistic != null)
        {
            this._iopsStatistic = iopsStatistic;
            this._iopsStatistic.setLinkedStatistic(this);
        }
    }

    public PerformanceStatistic getIopsStatistic()
    {
        return _iopsStatistic;
    }
    
    
    /*
     * Because PerformanceStatistic has a link to this (i.e. this IoSizeStatistic 
     * object), setting the LinkedStatistic of the two PerformanceStatistics 
     * associated with this one to null will remove the links.
     * 
     * @see com.selrenor.scc.performance.LinkedStatistic#unlinkStatistics()
     */
    @Override
    public void unlinkStatistics()
    {
        // Only the back-links are cleared. This object keeps its references, so
        // getLinkedStatistics still returns them.
        if (_throughputStatistic != null)
        {
            // link is to this IoSizeStatistic, so set it to null
            _throughputStatistic.setLinkedStatistic(null);
        }
        if (_iopsStatistic != null)
        {
            // link is to this IoSizeStatistic, so set it to null
            _iopsStatistic.setLinkedStatistic(null);
        }
    }
    
    
    public PerformanceStatisticInfo getThroughputInfo()
    {
        return _throughputInfo;
    }
    
    public PerformanceStatisticInfo getIopsInfo()
    {
        return _iopsInfo;
    }
    
    
    /*
     * answer list of PerformanceStatistic objects whose associated StatisticsValue entities
     * are to be requested with this IoSizeStatistic object
     * 
     * @see com.selrenor.scc.performance.LinkedStatistic#getLinkedStatistics()
     */
    @Override
    public ArrayList<PerformanceStatistic> getLinkedStatistics()
    {
        // Entries are null for any setter never called with a non-null statistic.
        ArrayList<PerformanceStatistic> list = new ArrayList<PerformanceStatistic>();
        list.add(_throughputStatistic);
        list.add(_iopsStatistic);
        return list;
    }
    
    
    /**
     * This is set to empty so the getStatisticsList is not used
     */
    @Override
    public ArrayList<StatisticsValue> getStatisticsList()
    {
        return new ArrayList<StatisticsValue>();
    }
    
    

    /*
     *  Called when a linked statistic (samples) have been updated.
     *  When the sample time matches the current time of this statistic,
     *  this method calls updateValue; otherwise it records the new time.
     *  
     * @see com.selrenor.scc.performance.LinkedStatistic#linkedStatisticUpdated(com.selrenor.scc.performance.StatisticsValue)
     */
    @Override
    public void linkedStatisticUpdated(StatisticsValue statisticsValue)
    {
        // A null sample sets -12 and missing links set -13. No value is computed in either case.
        if (statisticsValue == null)
        {
            // put error code on stat and return without calculating the value
            _currentError = -12L;
            return;
        }

        // make sure references to this.linked statistics are available to perform calculation
        if (_throughputStatistic == null || _iopsStatistic == null)
        {
            _currentError = -13L;
            return;
        }
        
        // An update at a new time only records the time. Any later update with an equal time,
        // normally from the other linked statistic, triggers updateValue.
        if (_currentTime == null || !(_currentTime.equals(statisticsValue.getTime())) )
        {
            this._currentTime = statisticsValue.getTime();
            PerformanceDashboard.debugPrint("    IoSizeStatistic.linkedStatisticUpdated: updateTime, time = " + 
                                            this._currentTime + ", statValue name = " + statisticsValue.getName());
        }
        else 
        {
            PerformanceDashboard.debugPrint("    IoSizeStatistic.linkedStatisticUpdated: call updateValue, time = " + 
                    this._currentTime + ", statValue name = " + statisticsValue.getName());
            this.updateValue(statisticsValue);
        }
        return;
    }
    

    /*
     * calculateValue is called by updateValue
     * and updateValue is called by this.linkedStatisticUpdated, after the time values match for two linked statistics
     * 
     */
    @Override
    public double calculateValue(StatisticsValue newSample)
    {
        // The time is recorded so a later update at a different time restarts the pairing.
        this._currentTime = newSample.getTime();
        
        PerformanceDashboard.debugPrint("    IoSizeStatistic.linkedStatisticUpdated: calculateValue, time = " + 
                this._currentTime + ", statValue name = " + newSample.getName());

        // check for error condition on IoPerSecond and Throughput stats
        if (_throughputStatistic.hasError() || _iopsStatistic.hasError())
        {
            // An error on either linked statistic sets -14 and keeps the last value.
            this._currentError = -14L;
            return getLastValue();
        }
        
        // COMMON CASE - IO size equals throughput / IoPerSecond
        // get current statistic values
        double currentIoThroughput = _throughputStatistic.getCurrentValue();
        double currentIoPerSec = _iopsStatistic.getCurrentValue();

        // -1 marks a linked value as unavailable. Both that case and zero IOPS return 0.0 without
        // an error code. Otherwise 4096000 / 1000 gives 4096.0.
        if (currentIoThroughput == -1 || currentIoPerSec == -1)
        {
            // linked values not available, return 0
            return 0.0;
        }
        else
        {
            // valid throughput and iops
            if (currentIoPerSec == 0)
            {
                return 0.0;
            }
            else
            {
                return (currentIoThroughput / currentIoPerSec);
            }
        }
        
    }

    
    /**
     * Calculate Max, Min, Average for a derived statistic that is calculated from a ratio
     * of average values of the linked statistics.  
     */
    @Override
    protected void calcMinMaxAvg()
    {
        // Minimum and maximum come from this statistic's own samples, skipping negatives. With no
        // non-negative samples, min stays Double.MAX_VALUE and max stays 0.
        int numDataPoints = _samples.getItems().size();
        double dataValue = 0;
        double min = Double.MAX_VALUE;
        double max = 0;
        double sum = 0;

        for (int i = 0; i < numDataPoints; i++)
        {
            // The cast assumes every sample value is a Double.
            dataValue = (Double) _samples.getDataItem(i).getValue();
            // omit invalid values (< 0)
            if (dataValue >= 0)
            {
                min = Math.min(min, dataValue);
                max = Math.max(max, dataValue);
                sum += dataValue;
            }
        }
        _minimumValue = min;
        _maximumValue = max;

        // ratio of linked statistic averages: throughput / iops
        double avgThroughput = _throughputStatistic.getAverageValue();
        // The average is the ratio of the linked averages, not the mean of per-sample ratios. For
        // example, 2000 / 4 = 500 even if individual ratios vary.
        double avgIoPerSec = _iopsStatistic.getAverageValue();
        if (avgIoPerSec == 0)
        {
            _averageValue = 0;
        }
        else
        {
            _averageValue = avgThroughput / avgIoPerSec;
        }
    }
    
}
