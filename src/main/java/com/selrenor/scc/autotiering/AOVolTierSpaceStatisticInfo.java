/*
 * Describes one per-tier volume space statistic by adding a volume id, a tier number and a
 * "volId:tierNum" string to PerformanceStatisticInfo. AOVolTierSpaceStatistic.getInfo finds such
 * infos by name and get_tierNum. equals treats infos with the same display name and tier as equal,
 * and this class sets no alternate id.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.PerformanceStatisticInfo;

public class AOVolTierSpaceStatisticInfo extends PerformanceStatisticInfo
        implements AOVolTierInterface {

    private static final long serialVersionUID = -437395299878230612L;

    private String _volId = null;
    private int _tierNum;
    private String _volIdTierNum; // volId:tierNum

    public AOVolTierSpaceStatisticInfo(String name, String subName, String description,
            String formatString, String units, double scale, PerformanceStatistic.Type statisticType,
            PerformanceObject.Type objectType, PerformanceStatistic.DataType dataType, String volId, int tierNum) {
        super(name, subName, description, formatString, units, scale, statisticType, objectType, dataType);
        _volId = volId;
        _tierNum = tierNum;
        setVolumeTier(_volId, _tierNum);
    }

    private void setVolumeTier(String volId, int tierNum) {
        // Null or empty volume id, or a negative tier, gives an empty combined id; otherwise, for
        // example, "V2" and 1 give "V2:1".
        if (volId == null || volId.length() <= 0 || tierNum < 0) {
            setVolIdTierNum("");
        } else {
            setVolIdTierNum(volId.concat(":").concat(new Integer(tierNum)
                    .toString()));
        }
    }

    public String get_volId() {
        return _volId;
    }

    public void set_volId(String id) {
        // Rebuilds the combined id from the new id and the current tier without validation, so
        // tier -1 yields "V2:-1". A null id throws NullPointerException from concat.
        _volId = id;
        _volIdTierNum = id.concat(":").concat(new Integer(_tierNum).toString());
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

    /**
     * Compares only the display name and tier; the volume id is ignored, and null or any other
     * type gives false.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof AOVolTierSpaceStatisticInfo))
            return false;
        AOVolTierSpaceStatisticInfo aoInfo = (AOVolTierSpaceStatisticInfo) obj;
        return this.getDisplayName().equals(aoInfo.getDisplayName())
                && _tierNum == aoInfo._tierNum;
    }

}
