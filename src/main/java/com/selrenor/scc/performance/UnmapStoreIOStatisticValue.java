package com.selrenor.scc.performance;

import java.text.MessageFormat;

/**
 * UnmapStoreIOStatisticValue.java
 */
public class UnmapStoreIOStatisticValue extends StatisticsValue {

    /**
     * serial version id
     */
    private static final long serialVersionUID = -6654574724213621279L;

    private String _storeId;

    /**
     * constructor
     * 
     * @param name
     * @param objectId
     * @param storeId
     * @param type
     * @param dataType
     */
    public UnmapStoreIOStatisticValue(String name, String objectId, String storeId, PerformanceObject.Type type,
            PerformanceStatistic.DataType dataType) {
        // The name fills both the name and the sub name slot.
        super(name, name, objectId, type, dataType);

        _storeId = storeId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selrenor.scc.performance.StatisticsValue#getKey()
     */
    @Override
    public String getKey() {
        // The store id is part of the key, so the same sub name on stores "1" and "2" gives the
        // distinct keys "name:1" and "name:2".
        return MessageFormat.format("{0}:{1}", _subName, _storeId);
    }

}
