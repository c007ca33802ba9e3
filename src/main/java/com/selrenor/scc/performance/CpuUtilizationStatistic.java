/*
 * Computes CPU utilization as a percentage from two cumulative counters, CPU uptime and CPU idle
 * time, which arrive as separate samples. getStatisticsList requests one value of each under the
 * shared CPU_UTILIZATION name. calculateValue is then fed those values one at a time and routes
 * each by its sub-name into a T0/T1 pair. The first sample of each counter only fills T0. Once
 * both T1 slots are filled, the percentage is taken from the two deltas, T1 is copied into T0 and
 * T1 is cleared, so each new result needs a fresh uptime sample and a fresh idle sample.
 */
package com.selrenor.scc.performance;

import java.util.ArrayList;

public class CpuUtilizationStatistic extends PerformanceStatistic
{
	private static final long serialVersionUID = 5053049687576823305L;

	/**
	 * Shared statistic name for both requested values; only the sub-names below tell them apart.
	 */
	public static final String CPU_UTILIZATION        = "NsmCpuUtilization";

	public static final String CPU_UPTIME             = "NsmCpuUptime";
	public static final String CPU_IDLE               = "NsmCpuIdle";

	/**
	 * Previous (T0) and latest (T1) uptime samples; T1 is null between completed calculations.
	 */
	private StatisticsValue _statValueCpuUptime_T0 = null;
	private StatisticsValue _statValueCpuUptime_T1 = null;

	private StatisticsValue _statValueCpuIdle_T0   = null;
	private StatisticsValue _statValueCpuIdle_T1   = null;


	public CpuUtilizationStatistic(String name, String subName, String obId, String obType, 
								   String sourceName, double value, PerformanceObject object, 
								   PerformanceLine line, DataType dataType, boolean show)
	{
		super(name, subName, obId, obType, sourceName, value, object, line, dataType, show);
	}

	/**
	 *  CPU utilization needs two values: cpu uptime and cpu idle time
	 */
	@Override
	public ArrayList<StatisticsValue> getStatisticsList()
	{
		// Two requests with the same name, object and data type that differ only by sub-name, so
		// calculateValue can tell the returned values apart.
		ArrayList<StatisticsValue> arrayStats = new ArrayList<StatisticsValue>();

		StatisticsValue  statValue1 = new StatisticsValue(CPU_UTILIZATION, CPU_UPTIME, 
														 getObjectId(),CpuUtilizationStatistic.this.getObjectType(),_dataType);

		arrayStats.add(statValue1);

		StatisticsValue  statValue2 = new StatisticsValue(CPU_UTILIZATION, CPU_IDLE, 
				 getObjectId(),CpuUtilizationStatistic.this.getObjectType(),_dataType);

		arrayStats.add(statValue2);

		return arrayStats;
	}

	@Override
	public double calculateValue(StatisticsValue statValueCpuUtiliz)
	{
		double _deltaCpuIdle    = 0;
		double _deltaCpuUptime  = 0;

		// The previous result is the default, returned whenever no new percentage is computed.
		double valueCpuUtil = getLastValue();

		String  sub_cpu = statValueCpuUtiliz.getSubName();
		if ( sub_cpu == null )
		{
			// A value without a sub-name can't be routed to either counter, so error -8 is set and
			// the previous value is kept.
			_currentError = -8;
			return valueCpuUtil;
		}
		else
		if ( sub_cpu.equals(CPU_UPTIME) )
		{
			if ( _statValueCpuUptime_T0 == null)
			{
				// The first uptime sample is stored as the baseline, error -1 marks that no result
				// exists yet, and 0 is returned.
				_statValueCpuUptime_T0 = statValueCpuUtiliz;
				_currentError  = -1;
				return 0;
			}
			else
			{
				_statValueCpuUptime_T1 = statValueCpuUtiliz;
			}
		}
		else
		if ( sub_cpu.equals(CPU_IDLE) )
		{
			if ( _statValueCpuIdle_T0 == null)
			{
				_statValueCpuIdle_T0 = statValueCpuUtiliz;
				_currentError  = -1;
				return 0;
			}
			else
			{
				_statValueCpuIdle_T1 = statValueCpuUtiliz;
			}
		}

		// Reached once a T1 slot is filled, or with an unknown sub-name; until both T1 slots hold
		// samples, the previous value is returned with no error.
		_currentError  = 0;

		if ( (_statValueCpuUptime_T0 != null) && (_statValueCpuUptime_T1 != null) &&
			 (_statValueCpuIdle_T0   != null) && (_statValueCpuIdle_T1   != null) )
		{
			// Equal timestamps on either pair mean no new reading, so the previous value is kept
			// instead of computing from zero deltas.
			boolean ignore = (_statValueCpuIdle_T1.getTimestamp() == _statValueCpuIdle_T0.getTimestamp()) ||
			 				 (_statValueCpuUptime_T1.getTimestamp()  == _statValueCpuUptime_T0.getTimestamp());

			if ( ignore )
			{
				//  don't divide by zero
				valueCpuUtil = getLastValue();

				PerformanceDashboard.debugPrint("    CpuUtilizationStatistic:  same timestamp = same value, object = " + getObjectName() + ", " + 
						getDisplayName() + ", last value = " + valueCpuUtil );	
			}
			else
			{
				//  CPU utilization is calculated using cpu's idle_time,  cpu uptime

				_deltaCpuIdle     = _statValueCpuIdle_T1.getValueDouble() - _statValueCpuIdle_T0.getValueDouble();
				_deltaCpuUptime   = _statValueCpuUptime_T1.getValueDouble() - _statValueCpuUptime_T0.getValueDouble();

				if ( _deltaCpuUptime > 0 )
				{
					// The idle share of elapsed uptime is subtracted from 100. Example: uptime
					// going from 1000 to 1200 gives 200 and idle going from 500 to 550 gives 50,
					// so the result is 100 - 50*100/200 = 75.
					valueCpuUtil = 100 - ( _deltaCpuIdle * 100. / _deltaCpuUptime );

					// The value exceeds 100 when idle went down between samples. It
					// goes negative when idle grew more than uptime.
					if ( valueCpuUtil < 0.0 || valueCpuUtil > 100.0 )
					{
						//  special case
						//  1)  delta time for idle > delta time for uptime 
						//  2)  difference between two values is small, like 0.1
						double delta_diff = _deltaCpuIdle - _deltaCpuUptime;
						// Idle growing faster than uptime by less than 0.1 counts as a fully idle
						// CPU. Example: an idle delta of 200.05 over an uptime delta of 200 gives
						// -0.025 and a delta_diff of 0.05, so the result becomes 0. Larger gaps,
						// or idle going down, keep the out-of-range value and set error -2.
						if ( (delta_diff > 0) && (delta_diff < 0.1) )
						{
							valueCpuUtil = 0;
						}
						else
						{
							PerformanceDashboard.debugPrint("    CpuUtilizationStatistic:  ERROR: invalid range: " + getObjectName() + ", " + 
									getDisplayName() + ", _deltaCpuIdle = " + _deltaCpuIdle );	

							PerformanceDashboard.debugPrint("    CpuUtilizationStatistic:  ERROR: invalid range: " + getObjectName() + ", " + 
									getDisplayName() + ", _deltaCpuUptime = " + _deltaCpuUptime );	

							PerformanceDashboard.debugPrint("    CpuUtilizationStatistic:  ERROR: invalid range: " + getObjectName() + ", " + 
									getDisplayName() + ", valueCpuUtil = " + valueCpuUtil );	

							PerformanceDashboard.debugPrint("    CpuUtilizationStatistic:  ERROR: invalid range: " + getObjectName() + ", " + 
									getDisplayName() + ", value = " + statValueCpuUtiliz.getValueS() );	

							PerformanceDashboard.debugPrint("    CpuUtilizationStatistic:  ERROR: invalid range: " + getObjectName() + ", " + 
									getDisplayName() + ", delta of delta = " + delta_diff );	
							_currentError = -2;
						}
					}
				}
				else
				if ( _deltaCpuUptime == 0 )
				{
					PerformanceDashboard.debugPrint("    CpuUtilizationStatistic:  NOTE: CPU Uptime delta is zero: " + getObjectName() + ", " + 
							getDisplayName() + ", _deltaCpuIdle = " + _deltaCpuIdle + ", _deltaCpuUptime = " + _deltaCpuUptime );	

					valueCpuUtil = 0;
				}
			}

			//  save old value
			_statValueCpuIdle_T0   = new StatisticsValue(_statValueCpuIdle_T1.getName(), 
														 _statValueCpuIdle_T1.getSubName(), 
														 _statValueCpuIdle_T1.getObjectId(), 
														 _statValueCpuIdle_T1.getType(), 
														 _statValueCpuIdle_T1.getDataType(), 
														 _statValueCpuIdle_T1.getValueDouble(),
														 _statValueCpuIdle_T1.getTime(),
														 _statValueCpuIdle_T1.getTimestamp(),
														 _statValueCpuIdle_T1.getSeqno() );

			_statValueCpuUptime_T0 = new StatisticsValue(_statValueCpuUptime_T1.getName(), 
														 _statValueCpuUptime_T1.getSubName(), 
														 _statValueCpuUptime_T1.getObjectId(), 
														 _statValueCpuUptime_T1.getType(), 
														 _statValueCpuUptime_T1.getDataType(), 
														 _statValueCpuUptime_T1.getValueDouble(),
														 _statValueCpuUptime_T1.getTime(),
														 _statValueCpuUptime_T1.getTimestamp(),
														 _statValueCpuUptime_T1.getSeqno() );

			// Clearing both T1 slots makes the next calculation wait until a new uptime sample and
			// a new idle sample have both arrived, in either order.
			_statValueCpuIdle_T1   = null;
			_statValueCpuUptime_T1 = null;
		}

		return valueCpuUtil;
	}
}
