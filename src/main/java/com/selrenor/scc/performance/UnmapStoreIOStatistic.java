package com.selrenor.scc.performance;

import java.util.ArrayList;

/**
 * UnmapStoreIOStatistic.java
 */
public class UnmapStoreIOStatistic extends DeltaStatistic {

    /**
     * serial version id
     */
    private static final long serialVersionUID = 7258816506408933114L;

    /**
     * Handed to each UnmapStoreIOStatisticValue built here, where it becomes part of the value's
     * key.
     */
    private String _storeId;

    /**
     * constructor
     * 
     * @param name
     * @param displayName
     * @param description
     * @param units
     * @param format
     * @param defaultValue
     * @param object
     * @param storeId
     * @param line
     * @param dataType
     * @param performPrerequisiteCheck
     */
    public UnmapStoreIOStatistic(String name, String displayName, String description, String units, String format,
            double defaultValue, PerformanceObject object, String storeId, PerformanceLine line,
            PerformanceStatistic.DataType dataType, boolean performPrerequisiteCheck) {
        super(name, displayName, description, units, format, defaultValue, object, line, dataType,
                performPrerequisiteCheck);

        _storeId = storeId;
    }

    /**
     * get statistics value list.
     */
    @Override
    public ArrayList<StatisticsValue> getStatisticsList() {

        // A single value per statistic. Its sub name is the statistic name itself.
        ArrayList<StatisticsValue> statisticsValues = new ArrayList<StatisticsValue>();
        // UnmapStoreIOStatisticValue uses the name as sub name too
        StatisticsValue statisticsValue = new UnmapStoreIOStatisticValue(_name, getObjectId(), _storeId,
                getObjectType(), _dataType);
        statisticsValues.add(statisticsValue);

        return statisticsValues;
    }

    /**
     * get store id.
     * 
     * @return storeId
     */
    public String getStoreId() {
        return _storeId;
    }

    /**
     * set store id.
     * 
     * @param storeId
     */
    public void setStoreId(String storeId) {
        // Affects only lists built after the change. Values already created keep the old store id.
        this._storeId = storeId;
    }

    /**
     * calculate statistic value.
     * 
     * @param statisticsValue
     * @return the calculated value
     */
    @Override
    public double calculateValue(StatisticsValue statisticsValue) {

        // Only long values go through the base class delta. Other values are returned as they are,
        // with no delta against an earlier sample.
        if (statisticsValue.isLong()) {
            // use the base class to calculate the delta
            return super.calculateValue(statisticsValue);
        } else {
            return statisticsValue.getValueDouble();
        }
    }
}
