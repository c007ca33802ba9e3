/*
 * Turns successive samples of one counter into a rate per second. getStatisticsList requests a
 * single value under the statistic's name. Each call to calculateValue pairs the new sample with
 * the stored previous one, divides the value delta by the timestamp delta and then makes the new
 * sample the baseline. A long counter that went backwards is unwrapped before dividing. The raw
 * value and time deltas of the last pair are kept for the getters, and _currentError records why a
 * call produced no new rate.
 */
package com.selrenor.scc.performance;

import java.util.ArrayList;

public class DeltaStatistic extends PerformanceStatistic
{
	private static final long serialVersionUID = -717964168721989084L;

	private StatisticsValue _statValueT0 = null;
	private StatisticsValue _statValueT1 = null;

	/**
	 * Raw deltas of the last computed pair; each stays -1 until a long pair or a double pair,
	 * respectively, has been computed.
	 */
	private double  _valueDeltaDouble;	
	private long    _valueDeltaLong;	

	/**
	 * Timestamp difference of the last pair, in milliseconds; it is -1 before the second sample.
	 */
	private long    _timeDelta;	

	public DeltaStatistic(String name, String subName, String obId, String obType, 
						  String sourceName, double value, PerformanceObject object, 
						  PerformanceLine line, DataType dataType, boolean show)
	{
		super(name, subName, obId, obType, sourceName, value, object, line, dataType, show);

		_valueDeltaDouble = -1;	
		_valueDeltaLong   = -1;	

		_timeDelta        = -1;	
	}

	@Override
	public ArrayList<StatisticsValue> getStatisticsList()
	{
		ArrayList<StatisticsValue> arrayStats = new ArrayList<StatisticsValue>();

		StatisticsValue  statValue1 = new StatisticsValue(_name, 
														  getObjectId(),
														  DeltaStatistic.this.getObjectType(),_dataType);

		arrayStats.add(statValue1);

		return arrayStats;
	}

	@Override
	public double calculateValue(StatisticsValue statValue)
	{
		double nsmDiff = 0;
		
		double actualValue = getLastValue();

		// The first sample only becomes the baseline, error -1 marks that no rate exists yet, and
		// 0 is returned.
		if ( _statValueT0 == null)
		{
			_statValueT0 = statValue;
			_currentError  = -1;
			return 0;
		}
		else
		{
			_statValueT1 = statValue;
		}

		_currentError  = 0;

		if ( (_statValueT0 != null) && (_statValueT1 != null) )
		{
			// Equal timestamps mean a repeated reading. The previous value is kept, and this case
			// also ends in the error -10 branch below with _timeDelta set to 0.
			boolean ignore = (_statValueT1.getTimestamp() == _statValueT0.getTimestamp());

			if ( ignore )
			{
				//  don't divide by zero
				actualValue = getLastValue();

				debugPrint("    DeltaStatistic:  same timestamp = same value, object = " + getObjectName() + ", " + 
						getDisplayName() + ", last value = " + actualValue );	
			}
			
			_timeDelta       = _statValueT1.getTimestamp() - _statValueT0.getTimestamp();
			// A pair is only used when the sequence numbers match; equals is called on the
			// returned object.
			boolean seqnoEqual = _statValueT1.getSeqno().equals(_statValueT0.getSeqno());

			if ( (ignore == false) && (seqnoEqual == true) )
			{
				if ( _timeDelta > 0 )
				{
					if ( _statValueT1.isLong() )
					{
						//  special case for data wrapping
						//  if data source is 64bit value, but statistics API treats 64 bit as signed value
						_valueDeltaLong = _statValueT1.getValueLong() - _statValueT0.getValueLong();

						if ( _valueDeltaLong  < 0 ) 
						{
							debugPrint("    DeltaStatistic:  negative delta, data wrap: " + getObjectName() + ", " + 
									getDisplayName() + ", _statValueT1 = " + _statValueT1.getValueLong() );	

							debugPrint("    DeltaStatistic:  negative delta, data wrap: " + getObjectName() + ", " + 
									getDisplayName() + ", _statValueT0 = " + _statValueT0.getValueLong() );	

							debugPrint("    DeltaStatistic:  negative delta, data wrap: " + getObjectName() + ", " + 
									getDisplayName() + ", original _valueDeltaLong = " + _valueDeltaLong );

							//  old value below the 32 bit limit: unwrap as a 32 bit counter
							if ( _statValueT0.getValueLong() < MAX_BIG_INT.longValue() )
							{
								_valueDeltaLong = getDeltaBig(_valueDeltaLong).longValue();

								debugPrint("    DeltaStatistic:  negative delta, data wrap, 32bit: " + getObjectName() + ", " + 
										getDisplayName()   + ", _statValueT0 = " + _statValueT0.getValueLong() );
							}
							else
							{
								debugPrint("    DeltaStatistic:  negative delta, data wrap, 64bit: " + getObjectName() + ", " + 
										getDisplayName()   + ", _statValueT0 = " + _statValueT0.getValueLong() );

								_valueDeltaLong = _valueDeltaLong &  MASK_ALL_ONES_64_BIT;
							}
							
							debugPrint("    DeltaStatistic:  negative delta, data wrap: " + getObjectName() + ", " + 
									getDisplayName() + ", unwrapped _valueDeltaLong = " + _valueDeltaLong );
						}

						// Delta per second. Example: a delta of 5000 over a timestamp delta of
						// 2000 gives 5000 / 2.0 = 2500.
						nsmDiff = (double)_valueDeltaLong / ((double)_timeDelta / 1000.0);
					}
					else
					{
						_valueDeltaDouble = _statValueT1.getValueDouble() - _statValueT0.getValueDouble();
						// Double deltas are divided by the timestamp delta in seconds, as for longs.
						nsmDiff = _valueDeltaDouble / ((double)_timeDelta / 1000.0);
					}

					actualValue = nsmDiff;

					// Only a negative rate or infinity passes this test; the value is still
					// returned, but error -2 is set.
					if ( nsmDiff < 0.0 || nsmDiff > Double.MAX_VALUE )
					{
						debugPrint("    DeltaStatistic:  ERROR: invalid range: " + getObjectName() + ", " + 
								   getDisplayName() + ", value = " + nsmDiff );	

						_currentError = -2;
					}
				}
				else
				if ( _timeDelta == 0 )
				{
					debugPrint("    DeltaStatistic:  same time, divide by zero: " + getObjectName() + ", " + 
							getDisplayName() + ", value = " + statValue.getValueLong() );	

					_currentError = -3;
				}
				else
				{
					debugPrint("    DeltaStatistic:  negative timestamp delta: " + getObjectName() + ", " + 
							getDisplayName() + ", value = " + statValue.getValueLong() );	

					// Timestamps going backwards give error -9 and keep the previous value.
					_currentError = -9;
				}
			}
			else
			{
				debugPrint("    DeltaStatistic: seqno different : " + getObjectName() + ", " + 
						getDisplayName() + ", seqno T1 = " + _statValueT1.getSeqno() + ", seqno T0 = " + _statValueT0.getSeqno()  );	

				// Reached for mismatched sequence numbers and for equal timestamps. The previous
				// value is kept, and the new sample still becomes the baseline below.
				_currentError = -10;
			}

			//  save old value
			if ( _statValueT1.isLong() )
			{
				// The long and double constructors take the value and the time in different
				// orders, so each form copies T1 with its own overload.
				_statValueT0 = new StatisticsValue(_statValueT1.getName(), 
												   _statValueT1.getSubName(), 
												   _statValueT1.getObjectId(), 
												   _statValueT1.getType(), 
												   _statValueT1.getDataType(), 
												   _statValueT1.getTime(), 
												   _statValueT1.getValueLong(), 
												   _statValueT1.getTimestamp(), 
												   _statValueT1.getSeqno() );
			}
			else
			{
				_statValueT0 = new StatisticsValue(_statValueT1.getName(), 
						  						   _statValueT1.getSubName(), 
						  						   _statValueT1.getObjectId(), 
						  						   _statValueT1.getType(), 
						  						   _statValueT1.getDataType(), 
						  						   _statValueT1.getValueDouble(), 
						  						   _statValueT1.getTime(), 
						  						   _statValueT1.getTimestamp(), 
						  						   _statValueT1.getSeqno() );
			}

			// T1 is cleared so the next call fills it again against the new baseline.
			_statValueT1  = null;
		}

		return actualValue;
	}

	public double getValueDelta( )
	{
		double value = 0;

		// Picks the long or double delta by the statistic's declared data type; either one is -1
		// until a matching pair has been computed.
		if ( _dataType.equals(DataType.LONG) )
		{
			value = _valueDeltaLong;
		}
		else
		{
			value = _valueDeltaDouble;
		}

		return value;
	}

	public double getValueDeltaDouble( )
	{
		return _valueDeltaDouble;
	}

	public long getValueDeltaLong( )
	{
		return _valueDeltaLong;
	}

	/**
	 * The millisecond delta, widened to double.
	 */
	public double getTimeDelta( )
	{
		return _timeDelta;
	}
}
