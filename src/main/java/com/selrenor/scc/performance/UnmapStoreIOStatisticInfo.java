package com.selrenor.scc.performance;

/**
 * UnmapStoreIOStatisticInfo.java
 */
public class UnmapStoreIOStatisticInfo extends PerformanceStatisticInfo {

    /**
     * serial version id
     */
    private static final long serialVersionUID = 5386552788791880558L;

    /**
     * Stored as given. The accessors keep the underscore form get_storeId and set_storeId.
     */
    private String _storeId;

    /**
     * UnmapStoreIOStatisticInfo constructor.
     * 
     * @param name
     * @param displayName
     * @param description
     * @param units
     * @param format
     * @param defaultValue
     * @param statisticType
     * @param objectType
     * @param dataType
     * @param storeId
     */
    public UnmapStoreIOStatisticInfo(String name, String displayName, String description, String units, String format,
            double defaultValue, PerformanceStatistic.Type statisticType, PerformanceObject.Type objectType,
            PerformanceStatistic.DataType dataType, String storeId) {
        super(name, displayName, description, units, format, defaultValue, statisticType, objectType, dataType);

        this._storeId = storeId;
    }

    /**
     * @return the _storeId
     */
    public String get_storeId() {
        return _storeId;
    }

    /**
     * @param _storeId
     *            the _storeId to set
     */
    public void set_storeId(String _storeId) {
        this._storeId = _storeId;
    }
}
