/*
 * Test source that answers each requested item with a value following a sine wave over time.
 */
package com.selrenor.scc.performance;

import java.util.ArrayList;

public class MockSinusoidStatisticsSource implements StatisticsSource
{
    private static long _start = System.currentTimeMillis();
    
    @Override
    public ArrayList<StatisticsValue> requestStatistics(ArrayList<StatisticsValue> list)
    {
        ArrayList<StatisticsValue> resultList = new ArrayList<StatisticsValue>();
        // Time in units of ten seconds since class initialization. Because _start is static, all
        // instances share one time base.
        double time = (System.currentTimeMillis() - _start)/10000.0;
        for (int i=0; i<list.size(); i++)
        {
            String key = list.get(i).getKey();
            StatisticsValue value = new StatisticsValue(list.get(i).getName(), list.get(i).getObjectId(), list.get(i).getType(), list.get(i).getDataType());
            // Amplitude and offset are both 50/(i+1), so the value swings from 0 to 2*50/(i+1): 0
            // to 100 for the first item and 0 to 50 for the second. The key's hash shifts each
            // item's phase.
            value.setValueDouble((50.0/(i+1)) * Math.sin(time + key.hashCode()) + (50.0/(i+1)));
            resultList.add(value);
        }
        return resultList;
    }

}
