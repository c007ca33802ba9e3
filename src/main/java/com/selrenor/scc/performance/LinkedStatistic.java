package com.selrenor.scc.performance;

import java.util.ArrayList;

/*
 * Interface for objects with dependencies on other performance statistics
 * for calculations that need to execute after the linked statistics
 * have been updated.
 * 
 * These links allow other stats to insert operations after the update
 * of the latest linked statistic information.
 */

public interface LinkedStatistic
{
    /*
     *  Called when a linked statistic (samples) have been updated
     */
    public void linkedStatisticUpdated(StatisticsValue newSample);
    
    /**
     * Answers the statistic objects this LinkedStatistic depends on.
     */
    public ArrayList<PerformanceStatistic> getLinkedStatistics();
    
    /**
     * To be called to remove the links from the linked statistics to this LinkedStatistic
     */
    public void unlinkStatistics();

}
