package com.selrenor.scc.performance;

import java.util.ArrayList;

//************************************************************************
//************************************************************************
//************************************************************************--CLASS
/**
 * Title: StatisticsSource.java
 * Description: Interface for statistics sources.
 * A PerformanceException is thrown if updated values cannot be acquired,
 * so the caller decides how to handle it.
 *
 */
public interface StatisticsSource
{
	/**
	 * The request list names which statistics to fetch; implementations return the acquired values
	 * as a new list.
	 */
	public ArrayList<StatisticsValue> requestStatistics ( ArrayList<StatisticsValue> statsRequestList ) 
		throws	PerformanceException;
}
