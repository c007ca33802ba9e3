package com.selrenor.scc.performance;

import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.util.ArrayList;

/*
 * StatisticsListener is a callback when statstics are changing. It enables
 * the statistics gatherer to communicate to listeners of changes it made
 * to the data values.
 */
public interface PerformanceStatisticsListener
{
  /**
   * Receives the statistics that changed for object pdd.
   */
  public void statisticsUpdated(unique_Id_Base pdd, ArrayList<PerformanceStatistic> list);

  /**
   * Reports a non-fatal problem for pdd as text.
   */
  public void statisticsWarning(unique_Id_Base pdd, String message);
}
