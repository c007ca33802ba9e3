package com.selrenor.scc.performance;

import java.util.ArrayList;
import java.util.Random;

/**
 * Test source returning values in [0.0, 100.0) with no relation to earlier requests.
 */
public class MockRandomStatisticsSource implements StatisticsSource
{
    private Random _random;
    private static int counter = 1;

    /**
     *  This statistics source simulates randomly varying statistics
     */
    public MockRandomStatisticsSource()
    {
        // multiply time by an incrementing counter to vary the seed when constructed in succession
        long seed = System.currentTimeMillis() * counter;
        counter ++;
        _random = new Random(seed);
    }

    /*
     *  The list of statistics sent in the requestStatistics request only supplies
     *  the identity of each value; the values themselves are random
     *
     * @see com.selrenor.scc.performance.StatisticsSource#requestStatistics(java.util.ArrayList)
     */
    @Override
    public ArrayList<StatisticsValue> requestStatistics(ArrayList<StatisticsValue> list)
    {
        // One result per requested item, in request order. Only the name, object id, type and data
        // type are carried over.
        ArrayList<StatisticsValue> resultList = new ArrayList<StatisticsValue>();
        for (int i=0; i<list.size(); i++)
        {
            // skip generated values to vary the results
            for (int j=0; j<i; j++)
            {
                _random.nextDouble();
            }
            StatisticsValue value = list.get(i);
            StatisticsValue newValue = new StatisticsValue(value.getName(), value.getObjectId(), value.getType(), value.getDataType());
            newValue.setValueDouble(100.0 * _random.nextDouble());
            resultList.add(newValue);
        }
        return resultList;
    }

}
