package com.selrenor.scc.performance;

/**
 * TotalIoLatencyStatisticInfo.java
 */
public class TotalIoLatencyStatisticInfo extends PerformanceStatisticInfo {

    /**
     * serial version id
     */
    private static final long serialVersionUID = -5456470838680872455L;

    /**
     * Four sub names held as given, null included. They can be replaced through the setters after
     * construction.
     */
    private String _readLatencyStatSubName;
    private String _writeLatencyStatSubName;
    private String _readIoStatSubName;
    private String _writeIoStatSubName;

    /**
     * TotalIoLatencyStatisticInfo constructor.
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
     * @param readLatencyStatSubName
     * @param writeLatencyStatSubName
     * @param readIoStatSubName
     * @param writeIoStatSubName
     */
    public TotalIoLatencyStatisticInfo(String name,
            String displayName,
            String description,
            String units,
            String format,
            double defaultValue,
            PerformanceStatistic.Type statisticType,
            PerformanceObject.Type objectType,
            PerformanceStatistic.DataType dataType,
            String readLatencyStatSubName,
            String writeLatencyStatSubName,
            String readIoStatSubName,
            String writeIoStatSubName) {
        // Only the base fields go to the superclass. The four sub names are kept here.
        super(name, displayName, description, units, format, defaultValue, statisticType, objectType, dataType);

        _readLatencyStatSubName = readLatencyStatSubName;
        _writeLatencyStatSubName = writeLatencyStatSubName;
        _readIoStatSubName = readIoStatSubName;
        _writeIoStatSubName = writeIoStatSubName;
    }

    /**
     * @return the readLatencyStatSubName
     */
    public String getReadLatencySubName() {
        // The getters and setters are named ReadLatency, WriteLatency, ReadIo and WriteIo, without
        // the "Stat" part used in the field names.
        return _readLatencyStatSubName;
    }

    /**
     * @param readLatencyStatSubName
     *            the readLatencyStatSubName to set
     */
    public void setReadLatencySubName(String readLatencyStatSubName) {
        this._readLatencyStatSubName = readLatencyStatSubName;
    }

    /**
     * @return the writeLatencyStatSubName
     */
    public String getWriteLatencySubName() {
        return _writeLatencyStatSubName;
    }

    /**
     * @param writeLatencyStatSubName
     *            the writeLatencyStatSubName to set
     */
    public void setWriteLatencySubName(String writeLatencyStatSubName) {
        this._writeLatencyStatSubName = writeLatencyStatSubName;
    }

    /**
     * @return the readIoStatSubName
     */
    public String getReadIoSubName() {
        return _readIoStatSubName;
    }

    /**
     * @param readIoStatSubName
     *            the readIoStatSubName to set
     */
    public void setReadIoSubName(String readIoStatSubName) {
        this._readIoStatSubName = readIoStatSubName;
    }

    /**
     * @return the writeIoStatSubName
     */
    public String getWriteIoSubName() {
        return _writeIoStatSubName;
    }

    /**
     * @param writeIoStatSubName
     *            the writeIoStatSubName to set
     */
    public void setWriteIoSubName(String writeIoStatSubName) {
        this._writeIoStatSubName = writeIoStatSubName;
    }
}
