/*
 * Represents a statistic backed by exactly one source value. getStatisticsList requests a single
 * StatisticsValue under this statistic's name, object id, object type and data type, and
 * calculateValue returns that value's raw number as a double. convertUnit maps a unit label to a
 * UnitConversion unit.
 */
package com.selrenor.scc.performance;

import com.selrenor.Hardware_API.Utilities.UnitConversion;

import java.util.ArrayList;

public class SimpleStatistic extends PerformanceStatistic
{
    private static final long serialVersionUID = -3742594127030649302L;

    public SimpleStatistic(String name, String className, String objectId, String displayName, String valueUnit, double scale,
            PerformanceObject parent, PerformanceLine line, DataType dataType, boolean visible)
    {
        super(name, className, objectId, displayName, valueUnit, scale, parent, line, dataType, visible);
    }

    @Override
    public ArrayList<StatisticsValue> getStatisticsList()
    {
        ArrayList<StatisticsValue> list = new ArrayList<StatisticsValue>();
        list.add(new StatisticsValue(_name, getObjectId(), getObjectType(), getDataType()));
        return list;
    }

    @Override
    public double calculateValue(StatisticsValue value)
    {
        // Long samples are widened to double; all other samples are read as doubles.
        if (value.isLong())
        {
            return (double)value.getValueLong();
        }
        else
        {
            return value.getValueDouble();
        }
    }

    public static UnitConversion.UNITS convertUnit(String unit)
    {
        // The match is case-sensitive, and a null unit throws NullPointerException from the string
        // switch.
        switch (unit) {
            case "KB":
                return UnitConversion.UNITS.KB;
            case "MB":
                return UnitConversion.UNITS.MB;
            case "GB":
                return UnitConversion.UNITS.GB;
            case "TB":
                return UnitConversion.UNITS.TB;
            // Any other label, such as "kb" or "PB", falls back to GB.
            default:
                return UnitConversion.UNITS.GB;
        }
    }
}
