package com.selrenor.scc.performance;

import java.util.ArrayList;
import java.util.Random;

/**
 * Test source giving each requested item a running total that grows by a random step in [0, 100)
 * per item, so successive values rise.
 */
public class MockMonotonicStatSource implements StatisticsSource
{
    private Random _random;
    private double _total = 0.0;
    private static int counter = 1;
    
    /**
     * The static counter makes sources created in the same millisecond get different seeds.
     */
    public MockMonotonicStatSource()
    {
        // multiply time by an incrementing counter to vary the seed when constructed in succession
        long seed = System.currentTimeMillis() * counter;
        counter ++;
        _random = new Random(seed);
    }
    
    
    @Override
    public ArrayList<StatisticsValue> requestStatistics(ArrayList<StatisticsValue> list)
    {
        // Item i first discards i draws, so item 0 takes the next draw and item 2 skips two.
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
            _total += 100.0 * _random.nextDouble();
            newValue.setValueDouble(_total);
            resultList.add(newValue);
        }
        return resultList;
    }

}
