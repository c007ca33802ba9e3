/*
 * Derives an average latency per I/O from two cumulative counters that are sampled separately: a
 * latency counter and an I/O count counter, told apart by each incoming sample's sub-name.
 * getStatisticsList asks for one value of each sub-name, and calculateValue then receives those
 * samples one at a time. For each counter it keeps the previous sample (T0) and the newest one
 * (T1). Once all four are present, it divides the latency delta by the I/O delta, records the
 * outcome in _currentError and moves each T1 into T0. Between those points it returns the last
 * value unchanged.
 */
package com.selrenor.scc.performance;

import java.math.BigInteger;
import java.util.ArrayList;

public class IoLatencyStatistic extends PerformanceStatistic
{
    private static final long serialVersionUID = 7503207119465784842L;

    /**
     * These sub-names route each incoming sample to the latency pair or the I/O pair in
     * calculateValue. They are compared with equals, so they must match the sub-names of the
     * returned samples exactly.
     */
    private String _latencyStatSubName;
    private String _ioStatSubName;

    // manage latest samples
    private StatisticsValue _statValueLatencyT0 = null;
    /**
     * T0 is the earlier sample of a counter and T1 the later one. Each T0 is filled once from the
     * first sample, and afterwards only by the shift at the end of a calculation. Each T1 is
     * cleared after every calculation.
     */
    private StatisticsValue _statValueLatencyT1 = null;
    private StatisticsValue _statValueIoT0 = null;
    private StatisticsValue _statValueIoT1 = null;

    public IoLatencyStatistic(String latencyName, String ioName, String name, String alternateId,
            String displayName, String description, double defaultValue, PerformanceObject performanceObject,
            PerformanceLine performanceLine, DataType dataType, boolean visible)
    {
        // The latency sub-name is passed as the first argument of the parent constructor, while
        // the I/O sub-name is kept only here.
        super(latencyName, name, alternateId, displayName, description, 
                defaultValue, performanceObject, performanceLine, dataType, visible);
        _latencyStatSubName = latencyName;
        _ioStatSubName = ioName;
    }

    @Override
    public ArrayList<StatisticsValue> getStatisticsList()
    {
        // The two request entries share the statistic name, object and data type and differ only
        // in sub-name, so one latency sample and one I/O sample are requested for this object.
        ArrayList<StatisticsValue> list = new ArrayList<StatisticsValue>();
        list.add(new StatisticsValue(this._name, _latencyStatSubName, this.getObjectId(),
                this.getObjectType(), _dataType));
        list.add(new StatisticsValue(this._name, _ioStatSubName, this.getObjectId(),
                this.getObjectType(), _dataType));
        return list;
    }

    @Override
    public double calculateValue(StatisticsValue newSample)
    {
        // Preloaded with the last value, so every path that does not compute a new ratio returns
        // the previous result, including a call that fills only one pair.
        double valueLatency = getLastValue();
        String subName = newSample.getSubName();

        // A sample without a sub-name cannot be routed to either pair. It sets error -8 and leaves
        // all stored samples untouched.
        if (subName == null )
        {
            _currentError = -8L;
            return getLastValue();
        }
        else if (subName.equals(_latencyStatSubName))
        {
            // T0 is never set back to null here, so this branch runs only for the very first
            // latency sample. That sample just seeds T0, and the call returns 0.0 with error -1.
            if (this._statValueLatencyT0 == null)
            {
                this._statValueLatencyT0 = newSample;
                _currentError = -1L;
                return 0.0;
            }
            else
            {
                // A later latency sample replaces T1. If two arrive before the I/O pair is
                // complete, the older one is dropped.
                this._statValueLatencyT1 = newSample;
            }
        }
        else if (subName.equals(_ioStatSubName))
        {
            // Same seeding as for latency: the first I/O sample becomes T0, and the call returns
            // 0.0 with error -1.
            if (this._statValueIoT0== null)
            {
                this._statValueIoT0 = newSample;
                _currentError = -1L;
                return 0.0;
            }
            else
            {
                this._statValueIoT1 = newSample;
            }
        }
        else
        {
            // A sub-name that matches neither configured name sets error -7 and returns the last
            // value without touching the stored samples.
            _currentError = -7L;
            return getLastValue();
        }

        // Cleared before the calculation. The branches below may set it to -2 or -10, and a call
        // that fills only one T1 ends with error 0 and the last value.
        _currentError = 0; // no error message
        
        // perform calculation
        if (this._statValueLatencyT0 != null &&
            this._statValueLatencyT1 != null &&
            this._statValueIoT0 != null &&
            this._statValueIoT1 != null)
        {
            // check to see if same values read again
            boolean sameValue = (this._statValueLatencyT1.getTimestamp() == this._statValueLatencyT0.getTimestamp())
                                    ||
                    (this._statValueIoT1.getTimestamp() == this._statValueIoT0.getTimestamp());
            // A T1 with the same timestamp as its T0 means the counter was read again without a
            // new reading, so the last value is kept. Both pairs are still shifted below.
            if (sameValue)
            {
                valueLatency = getLastValue();
                PerformanceDashboard.debugPrint("    IoLatencyStatistic:  same timestamp = same value, object = " + this.getObjectName()
                        + ", " + this.getDisplayName() + ", last value = " + valueLatency);
            }
            // check for corresponding sequence numbers on samples
            boolean sequenceMatch = this._statValueLatencyT1.getSeqno().equals(this._statValueLatencyT0.getSeqno())
                                        &&
                    this._statValueIoT1.getSeqno().equals(this._statValueIoT0.getSeqno());
            // The ratio is computed only when both timestamps moved and each counter's T1 sequence
            // number equals its T0 sequence number. Example: latency T0 1000 and T1 1600 with I/O
            // T0 200 and T1 230 give deltas of 600 and 30, so the latency is 600 / 30 = 20.0.
            if (!sameValue && sequenceMatch)
            {
                // check for negative deltas, indicates wrapping
                BigInteger valueLatencyDeltaBig = null;
                BigInteger valueIoDeltaBig = null;

                long valueLatencyDelta = this._statValueLatencyT1.getValueLong()
                        - this._statValueLatencyT0.getValueLong();
                // A negative long delta is taken to mean the counter wrapped. getDeltaBig turns it
                // into a BigInteger, and the BigInteger path below is used instead of the long
                // ratio.
                if (valueLatencyDelta < 0)
                {
                    // need to handle negative delta - data wrap
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative Latency delta, data wrap: " + this.getObjectName()
                            + ", " + this.getDisplayName() + ", value latency delta = " + valueLatencyDelta);
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative Latency delta, data wrap: " + this.getObjectName()
                            + ", " + this.getDisplayName() + ", _statValueLatencyT1 = " + this._statValueLatencyT1.getValueLong() );
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative Latency delta, data wrap: " + this.getObjectName()
                            + ", " + this.getDisplayName() + ", _statValueLatencyT0 = " + this._statValueLatencyT0.getValueLong() );
                    valueLatencyDeltaBig = getDeltaBig(valueLatencyDelta);
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative Latency delta, data wrap: " + this.getObjectName()
                            + ", " + this.getDisplayName() + ", valueLatencyDeltaBig = " + valueLatencyDeltaBig.doubleValue());
                }
                long valueIoDelta = this._statValueIoT1.getValueLong() - this._statValueIoT0.getValueLong();
                if (valueIoDelta < 0)
                {
                    // need to handle negative delta - data wrap
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative IO delta, data wrap: " + this.getObjectName()
                            + ", " + this.getDisplayName() + ", value IO delta = " + valueIoDelta);
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative IO delta, data wrap: " + this.getObjectName()
                            + ", " + this.getDisplayName() + ", _statValueIoT1 = " + this._statValueIoT1.getValueLong() );
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative IO delta, data wrap: " + this.getObjectName()
                            + ", " + this.getDisplayName() + ", _statValueIoT0 = " + this._statValueIoT0.getValueLong() );
                    valueIoDeltaBig = getDeltaBig(valueIoDelta);
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative IO delta, data wrap: " + this.getObjectName()
                            + ", " + this.getDisplayName() + ", valueIoDeltaBig = " + valueIoDeltaBig.doubleValue());
                }
                // Neither counter wrapped. A positive I/O delta gives the ratio. Zero I/O with
                // zero latency gives 0.0, and zero I/O with nonzero latency keeps the last value
                // instead of dividing by zero.
                if (valueLatencyDeltaBig == null && valueIoDeltaBig == null)
                {
                    // handle normal case
                    if (valueIoDelta > 0)
                    {
                        valueLatency = (double)valueLatencyDelta / (double)valueIoDelta;
                    }
                    else if (valueIoDelta == 0)
                    {
                        if (valueLatencyDelta == 0)
                        {
                            valueLatency = 0.0;
                            PerformanceDashboard.debugPrint("    IoLatencyStatistic: == zero IO delta: latency is ZERO, " 
                                    + this.getObjectName() + ", " + this.getDisplayName()
                                    + ", IO latency = 0");
                        }
                        else
                        {
                            valueLatency = getLastValue();
                            PerformanceDashboard.debugPrint("    IoLatencyStatistic: == zero IO delta: latency is not ZERO, "
                                    + "ERROR, use last value " 
                                    + this.getObjectName() + ", " + this.getDisplayName()
                                    + ", last value = " + valueLatency);
                        }
                    }
                    else
                    {
                        // don't change value - keep last - invalid 
                        PerformanceDashboard.debugPrint("    IoLatencyStatistic: < zero IO delta: " + this.getObjectName() + ", " + this.getDisplayName()
                                + ", IO delta = " + valueIoDelta);
                    }
                }
                else
                {
                    // handle case of wrapped values - use BigInteger deltas
                    if (valueLatencyDeltaBig == null)
                    {
                        // When only one counter wrapped, the other's long delta is converted
                        // through its decimal string so both operands are BigIntegers. The
                        // division itself is still done in double.
                        valueLatencyDeltaBig = new BigInteger(""+valueLatencyDelta);
                        PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative Latency delta, data wrap: " + this.getObjectName()
                                + ", " + this.getDisplayName() + ", valueLatencyDeltaBig = " + valueLatencyDeltaBig.doubleValue());
                    }
                    if (valueIoDeltaBig == null)
                    {
                        valueIoDeltaBig = new BigInteger(""+valueIoDelta);
                        PerformanceDashboard.debugPrint("    IoLatencyStatistic:  negative IO delta, data wrap: " + this.getObjectName()
                                + ", " + this.getDisplayName() + ", valueIoDeltaBig = " + valueIoDeltaBig.doubleValue());
                    }
                    // Only a positive I/O delta produces a ratio. A zero delta keeps the last
                    // value, and a negative one leaves valueLatency as it stood before this block.
                    if (valueIoDeltaBig.doubleValue() > 0)
                    {
                        valueLatency = valueLatencyDeltaBig.doubleValue() / valueIoDeltaBig.doubleValue();
                    }
                    else if (Double.compare(valueIoDeltaBig.doubleValue(), 0.0) == 0)
                    {   
                        // zero IO delta with wrapped values, use last value
                        valueLatency = getLastValue();
                        PerformanceDashboard.debugPrint("    IoLatencyStatistic: == zero IO delta: wrapped values, "
                                + "use last value" + this.getObjectName() + ", " + this.getDisplayName()
                                + ", IO latency = last value = " + valueLatency);
                    }
                    else
                    {
                        // don't change value - keep last - invalid 
                        PerformanceDashboard.debugPrint("    IoLatencyStatistic: < zero IO delta: " + this.getObjectName() + ", " + this.getDisplayName()
                                + ", IO delta BIG = " + valueIoDeltaBig.doubleValue());
                    }
                }
                
                PerformanceDashboard.debugPrint("    IoLatencyStatistic:  calc value : " + this.getObjectName() + ", " + this.getDisplayName()
                        + ", valueLatency = " + valueLatency);
                
                // A negative or positive-infinite result sets error -2, but the value itself is
                // still returned to the caller.
                if (valueLatency < 0.0 || valueLatency > Double.MAX_VALUE)
                {
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic:  ERROR: invalid range: " + this.getObjectName() + ", " + this.getDisplayName()
                            + ", value = " + newSample.getValueS());
                    _currentError = -2L;
                }
            } // end if (corresponding sequence numbers)
            else
            {
                // corresponding values differ, do not change stat value
                if (!this._statValueLatencyT1.getSeqno().equals(this._statValueLatencyT0.getSeqno() ))
                {
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic: latency seqno different : " + this.getObjectName() + ", " + this.getDisplayName()
                            + ", seqno T1 = " + this._statValueLatencyT1.getSeqno() 
                            + ", seqno T0 = " + this._statValueLatencyT0.getSeqno() );
                }
                if (!this._statValueIoT1.getSeqno().equals(this._statValueIoT0.getSeqno() ))
                {
                    PerformanceDashboard.debugPrint("    IoLatencyStatistic: IO seqno different : " + this.getObjectName() + ", " + this.getDisplayName()
                            + ", seqno T1 = " + this._statValueIoT1.getSeqno()
                            + ", seqno T0 = " + this._statValueIoT0.getSeqno() );
                }
                // Reached when a timestamp repeated or either sequence number changed between T0
                // and T1. The returned value stays as it was, and error -10 is set.
                _currentError = -10L;
            }
            // shift time
            this._statValueLatencyT0 = new StatisticsValue(this._statValueLatencyT1.getName(),
                                                           this._statValueLatencyT1.getSubName(),
                                                           this._statValueLatencyT1.getObjectId(),
                                                           this._statValueLatencyT1.getType(),
                                                           this._statValueLatencyT1.getDataType(),
                                                           this._statValueLatencyT1.getTime(),
                                                           this._statValueLatencyT1.getValueLong(),
                                                           this._statValueLatencyT1.getTimestamp(),
                                                           this._statValueLatencyT1.getSeqno());
            // T0 is rebuilt from T1's fields and T1 is cleared, so the next ratio needs a fresh
            // sample of each sub-name, and its deltas start from this call's readings.
            this._statValueLatencyT1 = null;
            this._statValueIoT0= new StatisticsValue(this._statValueIoT1.getName(),
                                                     this._statValueIoT1.getSubName(),
                                                     this._statValueIoT1.getObjectId(),
                                                     this._statValueIoT1.getType(),
                                                     this._statValueIoT1.getDataType(),
                                                     this._statValueIoT1.getTime(),
                                                     this._statValueIoT1.getValueLong(),
                                                     this._statValueIoT1.getTimestamp(),
                                                     this._statValueIoT1.getSeqno());
            this._statValueIoT1 = null;
        } // end if (null values)
        return valueLatency;
    }
}
