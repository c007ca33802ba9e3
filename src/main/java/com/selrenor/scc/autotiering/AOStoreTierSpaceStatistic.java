/*
 * Simple (non-delta) statistic for the space used on one storage tier of a store, built like
 * AOVolTierIOStatistic but keyed by store id. The constructor joins store id and tier number into
 * a "storeId:tierNum" string. That string becomes _alternateId and is copied into the
 * AOStoreTierSpaceStatisticValue that getStatisticsList produces. calculateValue hands long
 * readings to UnitConversion, and getInfo finds the matching statistic info on the owning object
 * by name and tier number.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.scc.performance.PerformanceLine;
import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.PerformanceStatisticInfo;
import com.selrenor.scc.performance.SimpleStatistic;
import com.selrenor.scc.performance.StatisticsValue;

import java.util.ArrayList;
import java.util.List;

/**
 * See comments in AOVolTierIOStatistic.java
 * @see AOVolTierIOStatistic
 */
public class AOStoreTierSpaceStatistic extends SimpleStatistic implements
        AOStoreTierInterface {

    private static final long serialVersionUID = 7830748322465343395L;

    private String _storeId = null;
    private int _tierNum;
    /**
     * Assigned only through setStoreTier and setStoreIdTierNum.
     */
    private String _storeIdTierNum; // storeId:tierNum

    public AOStoreTierSpaceStatistic(String name, String subName, String description,
            String formatString, String units, double scale,
            PerformanceObject object, String storeId, int tierNum, PerformanceLine line,
            PerformanceStatistic.DataType dataType, boolean isManagementStatistic) {
        super(name, subName, description, formatString, units, scale, object, line,
                dataType, isManagementStatistic);
        _storeId = storeId;
        _tierNum = tierNum;
        // Called after super(...), so the _alternateId set inside it is the one this object keeps.
        setStoreTier(_storeId, _tierNum);
    }

    private void setStoreTier(String storeId, int tierNum) {
        // Null or empty store id, or a negative tier, gives an empty combined id rather than
        // strings like "null:3" or "S1:-1".
        if (storeId == null || storeId.length() <= 0 || tierNum < 0) {
            setStoreIdTierNum("");
        } else {
            // Example: store "S1" and tier 2 give "S1:2"; the tier is written in decimal.
            setStoreIdTierNum(storeId.concat(":").concat(new Integer(tierNum)
                    .toString()));
        }
        // _alternateId mirrors the combined id, so it is also empty in the invalid case.
        _alternateId = _storeIdTierNum;
    }

    /**
     * Returns a new one-element list on each call. The value carries this statistic's name, object
     * id and type, data type and combined store-tier id, so its key becomes name:storeId:tierNum.
     */
    public ArrayList<StatisticsValue> getStatisticsList() {
        ArrayList<StatisticsValue> values = new ArrayList<StatisticsValue>();
        AOStoreTierSpaceStatisticValue statisticValue = new AOStoreTierSpaceStatisticValue(
                _name, getObjectId(), getObjectType(), _dataType,
                _storeIdTierNum);
        values.add(statisticValue);

        return values;
    }

    public String getStoreId() {
        return _storeId;
    }

    public void setStoreId(String storeId) {
        _storeId = storeId;
    }

    public int get_tierNum() {
        return _tierNum;
    }

    public void set_tierNum(int num) {
        _tierNum = num;
    }

    public String getStoreIdTierNum() {
        return _storeIdTierNum;
    }

    public void setStoreIdTierNum(String idNum) {
        _storeIdTierNum = idNum;
    }

    // converts a page count to the largest fitting units (MB, GB etc)
    public double calculateValue(StatisticsValue rawValue) {
        double statValue = 0.0;
        // Only long readings are converted; any other reading is returned unchanged as its double
        // value.
        if (rawValue.isLong()) {
            long pageNumber = rawValue.getValueLong();
            // The statistic's unit string is mapped to a UnitConversion unit, and that unit is
            // passed to the conversion along with the page count.
            UnitConversion.UNITS units = SimpleStatistic.convertUnit(getUnits());
            UnitConversion conversion = new UnitConversion();
            statValue = conversion.fromPagesToLargestUnits(pageNumber, units)
                    .getValueDouble();
            return statValue;
        } else {
            return rawValue.getValueDouble();
        }
    }

    /**
     * Returns null when no owning object is set. It also returns null when none of the object's
     * infos implements AOStoreTierInterface with the same name and tier number.
     */
    public PerformanceStatisticInfo getInfo() {
        if (_object == null)
            return null;
        List<PerformanceStatisticInfo> infos = _object
                .getPerformanceStatisticInfos();
        for (PerformanceStatisticInfo info : infos) {
            if (info instanceof AOStoreTierInterface) {
                AOStoreTierInterface storeTierStatInfo = (AOStoreTierInterface) info;
                // The store id is not compared, so the first info in list order with this name and
                // tier is returned.
                if (info.getName().equals(_name)
                        && storeTierStatInfo.get_tierNum() == _tierNum)
                    return info;
            }
        }
        return null;
    }

}
