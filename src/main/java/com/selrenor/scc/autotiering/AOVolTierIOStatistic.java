/*
 * Delta statistic for I/O on one tier of a volume. The constructor calls setVolumeTier, and the
 * "volId:tierNum" string it builds feeds both _alternateId and the AOVolTierIOStatisticValue
 * returned by getStatisticsList. Long readings go through the DeltaStatistic calculation. getInfo
 * scans the owning object's infos for an AOVolTierInterface with the same name and tier.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.scc.performance.DeltaStatistic;
import com.selrenor.scc.performance.PerformanceLine;
import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.PerformanceStatisticInfo;
import com.selrenor.scc.performance.StatisticsValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Delta statistic for one storage tier of a volume.
 * The volume id and tier number are combined as "volId:tierNum" and used as
 * the _alternateId, so that statistics of the same volume on different tiers
 * stay apart. Matching statistic infos are found by name and tier number.
 */
public class AOVolTierIOStatistic extends DeltaStatistic implements
        AOVolTierInterface {

    private static final long serialVersionUID = 3468547148507569668L;

    private String _volId = null;
    private int _tierNum;
    private String _volIdTierNum; // volId:tierNum, also used as _alternateId

    public AOVolTierIOStatistic(String name, String subName, String description,
            String formatString, String units, double scale,
            PerformanceObject object, String volId, int tierNum, PerformanceLine line,
            PerformanceStatistic.DataType dataType, boolean isManagementStatistic) {
        super(name, subName, description, formatString, units, scale, object, line,
                dataType, isManagementStatistic);
        _volId = volId;
        _tierNum = tierNum;
        // Runs after super(...), so the _alternateId assigned inside it is the one this object
        // keeps.
        setVolumeTier(_volId, _tierNum);
    }

    private void setVolumeTier(String volId, int tierNum) {
        // Null or empty volume id, or a negative tier, gives an empty combined id, which then also
        // becomes _alternateId.
        if (volId == null || volId.length() <= 0 || tierNum < 0) {
            setVolIdTierNum("");
        } else {
            // Example: volume "V1" and tier 3 give "V1:3".
            setVolIdTierNum(volId.concat(":").concat(new Integer(tierNum)
                    .toString()));
        }
        _alternateId = _volIdTierNum;
    }

    /**
     * Returns a new one-element list on each call; the value's key becomes name:volId:tierNum.
     */
    public ArrayList<StatisticsValue> getStatisticsList() {
        ArrayList<StatisticsValue> values = new ArrayList<StatisticsValue>();
        AOVolTierIOStatisticValue statisticValue = new AOVolTierIOStatisticValue(
                _name, getObjectId(), getObjectType(), _dataType,
                _volIdTierNum);
        values.add(statisticValue);

        return values;
    }

    public String get_volId() {
        return _volId;
    }

    public void set_volId(String id) {
        // Only this field changes; the combined id and _alternateId stay as the constructor set
        // them.
        _volId = id;
    }

    public int get_tierNum() {
        return _tierNum;
    }

    public void set_tierNum(int num) {
        _tierNum = num;
    }

    public String getVolIdTierNum() {
        return _volIdTierNum;
    }

    public void setVolIdTierNum(String idNum) {
        _volIdTierNum = idNum;
    }

    // long values go through the delta calculation, others are used as they are
    public double calculateValue(StatisticsValue rawValue) {
        if (rawValue.isLong()) {
            return super.calculateValue(rawValue);
        } else {
            return rawValue.getValueDouble();
        }
    }

    /**
     * Returns null when there is no owning object. Otherwise it returns the first info in the
     * object's list that implements AOVolTierInterface and has this name and tier number, or null
     * if none does.
     */
    public PerformanceStatisticInfo getInfo() {
        if (_object == null)
            return null;
        List<PerformanceStatisticInfo> infos = _object
                .getPerformanceStatisticInfos();
        for (PerformanceStatisticInfo info : infos) {
            if (info instanceof AOVolTierInterface) {
                AOVolTierInterface volTierStatInfo = (AOVolTierInterface) info;
                // The volume id is not part of the match, so infos that share a name and tier are
                // separated only by their list order.
                if (info.getName().equals(_name)
                        && volTierStatInfo.get_tierNum() == _tierNum)
                    return info;
            }
        }
        return null;
    }

}
