/*
 * Describes one per-tier store space statistic by adding a store id, a tier number and the same
 * "storeId:tierNum" string that AOStoreTierSpaceStatistic builds.
 * AOStoreTierSpaceStatistic.getInfo finds infos like this one by name and get_tierNum. Unlike the
 * statistic, this class sets no alternate id, and equals treats two infos as the same when their
 * display name and tier match.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.PerformanceStatisticInfo;

public class AOStoreTierSpaceStatisticInfo extends PerformanceStatisticInfo
        implements AOStoreTierInterface {

    private static final long serialVersionUID = 343150593749696018L;

    private String _storeId = null;
    private int _tierNum;
    private String _storeIdTierNum; // storeId:tierNum

    public AOStoreTierSpaceStatisticInfo(String name, String subName, String description,
            String formatString, String units, double scale, PerformanceStatistic.Type statisticType,
            PerformanceObject.Type objectType, PerformanceStatistic.DataType dataType, String storeId, int tierNum) {
        super(name, subName, description, formatString, units, scale, statisticType, objectType, dataType);
        _storeId = storeId;
        _tierNum = tierNum;
        setStoreTier(_storeId, _tierNum);
    }

    private void setStoreTier(String storeId, int tierNum) {
        // Null or empty store id, or a negative tier, gives an empty combined id; otherwise, for
        // example, "S1" and 0 give "S1:0".
        if (storeId == null || storeId.length() <= 0 || tierNum < 0) {
            setStoreIdTierNum("");
        } else {
            setStoreIdTierNum(storeId.concat(":").concat(new Integer(tierNum)
                    .toString()));
        }
    }

    public String get_storeId() {
        return _storeId;
    }
    
    /**
     * Rebuilds the combined id from the new id and the current tier without the validity check in
     * setStoreTier. So tier -1 yields "S1:-1", and a null id throws NullPointerException from
     * concat.
     */
    public void set_storeId(String storeId) {
        _storeId = storeId;
        _storeIdTierNum = storeId.concat(":").concat(new Integer(_tierNum).toString());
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

    /**
     * Compares only the display name and tier; the store id is not looked at, and null or an
     * object of any other type gives false.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof AOStoreTierSpaceStatisticInfo))
            return false;
        AOStoreTierSpaceStatisticInfo aoInfo = (AOStoreTierSpaceStatisticInfo) obj;
        return this.getDisplayName().equals(aoInfo.getDisplayName())
                && _tierNum == aoInfo._tierNum;
    }

}
