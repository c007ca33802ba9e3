/*
 * Combines four cumulative counters of one performance object (read latency, write latency, read
 * IO count, write IO count) into one IO latency figure per interval. getStatisticsList asks for
 * one sample of each counter, and calculateValue is then called once for each arriving sample.
 * Each call stores its sample as that counter's earlier point (T0) or latest point (T1). Only when
 * all eight points are present does it compute (read latency delta + write latency delta) / (read
 * IO delta + write IO delta). It then copies each T1 into a new T0 and clears T1; the outcome of
 * each call is reported through the inherited _currentError code.
 */
package com.selrenor.scc.performance;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * TotalIOLatencyStatistic. Calculate IO Latency by dividing the summed Read and Write Latency deltas
 * by the summed Read and Write IO deltas.
 */
public class TotalIOLatencyStatistic extends PerformanceStatistic {

    private static final long serialVersionUID = -8521932141825512537L;

    /**
     * calculateValue matches a sample's sub name against these four with equals, in the order read
     * latency, write latency, read IO, write IO, so if two configured names are equal the earlier
     * branch always takes the sample.
     */
    private String _readLatencyStatSubName;
    private String _writeLatencyStatSubName;
    private String _readIoStatSubName;
    private String _writeIoStatSubName;
    
    // These stats could be null. Calc uses timestamps to identify no data case.
    private StatisticsValue _statValueReadLatencyT0 = null;
    /**
     * T0 holds a counter's earlier sample and T1 its latest. T1 is filled only once T0 exists.
     * After each full pass T1 is cleared and T0 is replaced by a copy of that T1.
     */
    private StatisticsValue _statValueReadLatencyT1 = null;
    private StatisticsValue _statValueWriteLatencyT0 = null;
    private StatisticsValue _statValueWriteLatencyT1 = null;
    private StatisticsValue _statValueReadIoT0 = null;
    private StatisticsValue _statValueReadIoT1 = null;
    private StatisticsValue _statValueWriteIoT0 = null;
    private StatisticsValue _statValueWriteIoT1 = null;

    /**
     * Constructor
     * 
     * @param name
     * @param displayName
     * @param description
     * @param units
     * @param format
     * @param defaultValue
     * @param object
     * @param line
     * @param dataType
     * @param readLatencySubName
     * @param writeLatencySubName
     * @param readIoSubName
     * @param writeIoSubName
     * @param performPrerequisiteCheck
     */
    public TotalIOLatencyStatistic(String name, String displayName, String description, String units, String format,
            double defaultValue, PerformanceObject object, PerformanceLine line, DataType dataType,
            String readLatencySubName, String writeLatencySubName, String readIoSubName, String writeIoSubName,
            boolean performPrerequisiteCheck) {
        super(name, displayName, description, units, format, defaultValue, object, line, dataType,
                performPrerequisiteCheck);

        // The names are stored as given. A null name here never matches, because the sample's own
        // non-null sub name is the receiver of equals. Samples for that counter would then fall
        // into the unknown sub name branch and no ratio would ever be computed.
        _readLatencyStatSubName = readLatencySubName;
        _writeLatencyStatSubName = writeLatencySubName;
        _readIoStatSubName = readIoSubName;
        _writeIoStatSubName = writeIoSubName;

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.selrenor.scc.performance.PerformanceStatistic#getStatisticsList()
     */
    @Override
    public ArrayList<StatisticsValue> getStatisticsList() {

        // A fresh list is built on each call, holding four request values in the fixed order read
        // latency, write latency, read IO, write IO. All four share this statistic's name, object
        // id, object type and data type and differ only in sub name, which is how calculateValue
        // later routes each returned sample.
        ArrayList<StatisticsValue> statisticsValues = new ArrayList<StatisticsValue>();

        // total io latency uses four stats, one per sub name
        StatisticsValue statisticsValue = new StatisticsValue(_name, _readLatencyStatSubName,
                                                              getObjectId(), getObjectType(), _dataType);
        statisticsValues.add(statisticsValue);

        statisticsValue = new StatisticsValue(_name, _writeLatencyStatSubName,
                                              getObjectId(), getObjectType(), _dataType);
        statisticsValues.add(statisticsValue);

        statisticsValue = new StatisticsValue(_name, _readIoStatSubName,
                                              getObjectId(), getObjectType(), _dataType);
        statisticsValues.add(statisticsValue);

        statisticsValue = new StatisticsValue(_name, _writeIoStatSubName,
                                              getObjectId(), getObjectType(), _dataType);
        statisticsValues.add(statisticsValue);

        return statisticsValues;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.selrenor.scc.performance.PerformanceStatistic#calculateValue
     * (com.selrenor.scc.performance.StatisticsValue)
     */
    @Override
    public double calculateValue(StatisticsValue statisticsValue) {

        // Each call handles exactly one sample, and every early exit returns either 0 or this last
        // value. Callers must read _currentError to tell a real result from a placeholder.
        double lastValue = getLastValue(); // use the last value on an error

        String subName = statisticsValue.getSubName();
        // A sample without a sub name can't be routed to any slot, so no stored state is touched.
        // The call reports -8 and returns the last value.
        if (subName == null) {
            // null sub name
            _currentError = -8L;
            return lastValue;
        }

        if (subName.equals(_readLatencyStatSubName)) {
            // The very first sample of each counter only becomes its T0. The call returns 0 with
            // error -1 and computes nothing. So the first four calls, one per counter, each return
            // 0 before any ratio is possible.
            if (_statValueReadLatencyT0 == null) {
                _statValueReadLatencyT0 = statisticsValue;
                // first sample
                _currentError = -1L;
                return 0;
            }
            // latest stat here
            _statValueReadLatencyT1 = statisticsValue;
        } else if (subName.equals(_writeLatencyStatSubName)) {
            // As with read latency, the first write latency sample becomes T0 and later ones
            // overwrite T1. If a counter receives several samples before the other three arrive,
            // only the newest is kept, and its delta spans from T0 to that newest sample.
            if (_statValueWriteLatencyT0 == null) {
                _statValueWriteLatencyT0 = statisticsValue;
                _currentError = -1L;
                return 0;
            }
            // latest stat here
            _statValueWriteLatencyT1 = statisticsValue;
        } else if (subName.equals(_readIoStatSubName)) {
            if (_statValueReadIoT0 == null) {
                _statValueReadIoT0 = statisticsValue;
                _currentError = -1L;
                return 0;
            }
            // latest stat here
            _statValueReadIoT1 = statisticsValue;
        } else if (subName.equals(_writeIoStatSubName)) {
            if (_statValueWriteIoT0 == null) {
                _statValueWriteIoT0 = statisticsValue;
                _currentError = -1L;
                return 0;
            }
            // latest stat here
            _statValueWriteIoT1 = statisticsValue;
        } else {
            // unknown sub name
            _currentError = -7L;
            // A sub name matching none of the four configured names leaves all eight slots
            // unchanged and reports -7 with the last value.
            return lastValue;
        }

        // Cleared here so that a call which stored a T1 but still waits on other counters returns
        // the last value with error 0. For example, the read latency T1 arrives while write IO has
        // only its T0.
        _currentError = 0L;

        // Starts as the last value and stays that way unless a branch below assigns a new result.
        // This covers waiting, repeated timestamps, changed seqnos and an undefined ratio.
        double value = lastValue;

        // calculate only when every stat has both samples
        if (_statValueReadLatencyT0 != null && _statValueReadLatencyT1 != null
                && _statValueWriteLatencyT0 != null && _statValueWriteLatencyT1 != null
                && _statValueReadIoT0 != null && _statValueReadIoT1 != null
                && _statValueWriteIoT0 != null && _statValueWriteIoT1 != null) {

            // slower stat updates than performance dashboard update interval
            // so it is possible that we process the same data without error check.
            //
            // error check to see only new data interval is processed
            //
            // each of the four values stats timestamp must have changed from the last read
            boolean sameTimestamp = _statValueReadLatencyT1.getTimestamp() == _statValueReadLatencyT0.getTimestamp()
                || _statValueWriteLatencyT1.getTimestamp() == _statValueWriteLatencyT0.getTimestamp()
                || _statValueReadIoT1.getTimestamp() == _statValueReadIoT0.getTimestamp()
                || _statValueWriteIoT1.getTimestamp() == _statValueWriteIoT0.getTimestamp();
            // A repeated timestamp on any single counter voids the whole interval. No ratio is
            // computed, the else branch below sets -10, and the points are still rolled forward
            // afterwards.
            if (sameTimestamp) {
                // process same data again, reuse the last value
                value = lastValue;
                PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  same timestamp = same value, object = " + getObjectName() + ", "
                        + getDisplayName() + ", last value = " + lastValue);
            }

            // data wrap check
            boolean sameSeqno = _statValueReadLatencyT1.getSeqno().equals(_statValueReadLatencyT0.getSeqno())
                     && _statValueWriteLatencyT1.getSeqno().equals(_statValueWriteLatencyT0.getSeqno())
                     && _statValueReadIoT1.getSeqno().equals(_statValueReadIoT0.getSeqno())
                     && _statValueWriteIoT1.getSeqno().equals(_statValueWriteIoT0.getSeqno());

            // The ratio is computed only when every timestamp moved and every counter kept the
            // same seqno from T0 to T1. Any other combination goes to the else branch.
            if (!sameTimestamp && sameSeqno) {

                // if == data wrapped we have to use BigInteger calculation
                // else use faster long calc within range
                BigInteger valueReadLatencyDeltaBig = null;
                // Each BigInteger stays null unless its counter's long delta came out negative. A
                // non-null value both marks that counter as wrapped and switches the division to
                // the BigInteger path.
                BigInteger valueWriteLatencyDeltaBig = null;
                BigInteger valueReadIoDeltaBig = null;
                BigInteger valueWriteIoDeltaBig = null;

                // TimeStamps and seqno are good here

                // start with read latency delta
                long valueReadLatencyDelta = _statValueReadLatencyT1.getValueLong() - _statValueReadLatencyT0.getValueLong();

                // Delta Subtraction Overflow and Value out of Range are the same, negative delta for this case.
                if (valueReadLatencyDelta < 0) {
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative Read Latency delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", value Read latency delta = "
                            + valueReadLatencyDelta);
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative Read Latency delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", _statValueReadLatencyT1 = "
                            + _statValueReadLatencyT1.getValueLong());
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative Read Latency delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", _statValueReadLatencyT0 = "
                            + _statValueReadLatencyT0.getValueLong());
                    // The inherited getDeltaBig turns the negative long delta into the BigInteger
                    // used for this counter from here on. The value it yields is defined there,
                    // not in this class.
                    valueReadLatencyDeltaBig = getDeltaBig(valueReadLatencyDelta);
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative Read Latency delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", valueReadLatencyDeltaBig = " + valueReadLatencyDeltaBig.doubleValue());
                }

                // write latency
                long valueWriteLatencyDelta = _statValueWriteLatencyT1.getValueLong() - _statValueWriteLatencyT0.getValueLong();

                // Delta Subtraction Overflow and Value out of Range are the same, negative delta for this case.
                if (valueWriteLatencyDelta < 0) {
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative Write Latency delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", value Write latency delta = "
                            + valueWriteLatencyDelta);
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative Write Latency delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", _statValueWriteLatencyT1 = "
                            + _statValueWriteLatencyT1.getValueLong());
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative Write Latency delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", _statValueWriteLatencyT0 = "
                            + _statValueWriteLatencyT0.getValueLong());
                    valueWriteLatencyDeltaBig = getDeltaBig(valueWriteLatencyDelta);
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative Write Latency delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", valueWriteLatencyDeltaBig = " + valueWriteLatencyDeltaBig.doubleValue());
                }

                // read Io
                long valueReadIoDelta = _statValueReadIoT1.getValueLong() - _statValueReadIoT0.getValueLong();

                // Delta Subtraction Overflow and Value out of Range are the same, negative delta for this case.
                if (valueReadIoDelta < 0) {
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative IO delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", value IO delta = "
                            + valueReadIoDelta);
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative IO delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", _statValueIoT1 = "
                            + _statValueReadIoT1.getValueLong());
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative IO delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", _statValueIoT0 = "
                            + _statValueReadIoT0.getValueLong());
                    valueReadIoDeltaBig = getDeltaBig(valueReadIoDelta);
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative IO delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", valueIoDeltaBig = " + valueReadIoDeltaBig.doubleValue());
                }
                
                // write Io
                long valueWriteIoDelta = _statValueWriteIoT1.getValueLong() - _statValueWriteIoT0.getValueLong();

                // Delta Subtraction Overflow and Value out of Range are the same, negative delta for this case.
                if (valueWriteIoDelta < 0) {
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative IO delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", value Write IO delta = "
                            + valueWriteIoDelta);
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative IO delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", _statValueWriteIoT1 = "
                            + _statValueWriteIoT1.getValueLong());
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative IO delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", _statValueWriteIoT0 = "
                            + _statValueWriteIoT0.getValueLong());
                    valueWriteIoDeltaBig = getDeltaBig(valueWriteIoDelta);
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative IO delta, data wrap: "
                            + getObjectName() + ", " + getDisplayName() + ", valueWriteIoDeltaBig = " + valueWriteIoDeltaBig.doubleValue());
                }
                
                // have to use Big calculation if any was negative
                if (valueReadLatencyDeltaBig != null || valueWriteLatencyDeltaBig != null
                        || valueReadIoDeltaBig != null || valueWriteIoDeltaBig != null) {
                    
                    // convert the non-wrapped deltas to Big with the same value
                    if (valueReadLatencyDeltaBig == null) {
                        // Reaching here means this long delta was not negative. Converting it
                        // through its decimal string gives an exact BigInteger, so all four
                        // operands are BigInteger before the sums are taken.
                        valueReadLatencyDeltaBig = new BigInteger("" + valueReadLatencyDelta);
                        PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative Read Latency delta, data wrap: "
                                + getObjectName() + ", " + getDisplayName() + ", valueReadLatencyDeltaBig = " + valueReadLatencyDeltaBig.doubleValue());
                    }
                    
                    if (valueWriteLatencyDeltaBig == null) {
                        valueWriteLatencyDeltaBig = new BigInteger("" + valueWriteLatencyDelta);
                        PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative Write Latency delta, data wrap: "
                                + getObjectName() + ", " + getDisplayName() + ", valueWriteLatencyDeltaBig = " + valueWriteLatencyDeltaBig.doubleValue());
                    }
                    
                    if (valueReadIoDeltaBig == null) {
                        valueReadIoDeltaBig = new BigInteger("" + valueReadIoDelta);
                        PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative Read IO delta, data wrap: "
                                + getObjectName() + ", " + getDisplayName() + ", valueReadIoDeltaBig = " + valueReadIoDeltaBig.doubleValue());
                    }
                    
                    if (valueWriteIoDeltaBig == null) {
                        valueWriteIoDeltaBig = new BigInteger("" + valueWriteIoDelta);
                        PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  negative Write IO delta, data wrap: "
                                + getObjectName() + ", " + getDisplayName() + ", valueWriteIoDeltaBig = " + valueWriteIoDeltaBig.doubleValue());
                    }

                    // The sums are formed exactly in BigInteger and converted to double only for
                    // the comparison and the division. Very large sums therefore keep their
                    // magnitude but may lose low-order precision.
                    BigInteger latencySumBig = valueReadLatencyDeltaBig.add(valueWriteLatencyDeltaBig);
                    BigInteger ioSumBig = valueReadIoDeltaBig.add(valueWriteIoDeltaBig);

                    // we check positive so that this defaults to the last value for a zero delta
                    if (ioSumBig.doubleValue() > 0) {
                        // For example, a latency sum of 900 and an IO sum of 30 give 30.0.
                        value = (latencySumBig.doubleValue() / ioSumBig.doubleValue());
                    } else if (ioSumBig.doubleValue() == 0) {
                        // In this path a zero IO sum always keeps the last value, whatever the
                        // latency sum is. The long path below differs: it returns 0 when both sums
                        // are zero.
                        value = lastValue; // use last value
                        PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic: == zero Big IO delta: ERROR use last value" + getObjectName() + ", "
                                + getDisplayName() + ", IO delta BIG = " + ioSumBig.doubleValue());
                    } else {
                        // just use last value
                        PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic: < zero Big IO delta: " + getObjectName() + ", "
                                + getDisplayName() + ", total IO latency is last value " + lastValue);
                    }
                } else {
                    // use normal double precision calculation with result (or using last value if delta is < 0)
                    double sumLatencyDelta = valueReadLatencyDelta + valueWriteLatencyDelta;
                    // Both sums are added as long and then widened to double. The deltas are known
                    // not to be negative here, because any negative one would have taken the
                    // BigInteger path.
                    double sumIoDelta = valueReadIoDelta + valueWriteIoDelta;

                    if (sumIoDelta > 0) {
                        // Worked example: a read latency delta of 300, write latency delta of 500,
                        // read IO delta of 10 and write IO delta of 10 give 800 / 20 = 40.
                        value = (sumLatencyDelta / sumIoDelta);
                    } else if (Double.compare(sumIoDelta, 0.0) == 0) {
                        // if the latency delta is zero (and the io is 0) then we set the value to zero
                        if (Double.compare(sumLatencyDelta, 0.0) == 0) {
                            // An idle interval, where no counter moved at all, reports 0 instead
                            // of repeating the last value. For example, latency 0 + 0 over IO 0 +
                            // 0 gives 0.
                            value = 0;
                            PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic: == zero sum IO delta, IO latency is ZERO, so ZERO " + getObjectName() + ", "
                                    + getDisplayName() + ", total IO latency = 0");
                        // otherwise force last value if the IO is zero and the latency is not zero
                        } else {
                            // Latency grew while no IO was counted, so the ratio is undefined. The
                            // last value is kept instead of dividing by zero.
                            value = lastValue; // use last value
                            PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic: == zero sum IO delta: ERROR use last value" + getObjectName() + ", "
                                    + getDisplayName() + ", total IO latency is last value = " + lastValue);
                        }
                    } else {
                        // just use last value
                        PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic: < zero sum IO delta: " + getObjectName() + ", "
                                + getDisplayName() + ", sum IO delta = " + sumIoDelta);
                    }
                }

                // just for debug
                PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  calc value : " + getObjectName() + ", "
                        + getDisplayName() + ", valueLatency = " + value);

                // Flags a negative result, or one above Double.MAX_VALUE (positive infinity), with
                // error -2. The value itself is still returned and the points are still rolled
                // forward below.
                if (value < 0 || value > Double.MAX_VALUE) {
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic:  ERROR: invalid range: " + getObjectName()
                            + ", " + getDisplayName() + ", value = " + statisticsValue.getValueS());
                    // value out of range
                    _currentError = -2L;
                }
            } else {
                // Logs which counters changed seqno between T0 and T1. The same error -10 is set
                // whether the cause was a changed seqno or a repeated timestamp, and the result
                // stays the last value.
                if (!_statValueReadLatencyT1.getSeqno().equals(_statValueReadLatencyT0.getSeqno()))
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic: Read latency seqno different : " + getObjectName() + ", "
                            + getDisplayName() + ", seqno T1 = " + _statValueReadLatencyT1.getSeqno() + ", seqno T0 = " + _statValueReadLatencyT0.getSeqno());
                if (!_statValueWriteLatencyT1.getSeqno().equals(_statValueWriteLatencyT0.getSeqno()))
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic: Write latency seqno different : " + getObjectName() + ", "
                            + getDisplayName() + ", seqno T1 = " + _statValueWriteLatencyT1.getSeqno() + ", seqno T0 = " + _statValueWriteLatencyT0.getSeqno());
                if (!_statValueReadIoT1.getSeqno().equals(_statValueReadIoT0.getSeqno()))
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic: Read IO seqno different : " + getObjectName() + ", "
                            + getDisplayName() + ", seqno T1 = " + _statValueReadIoT1.getSeqno() + ", seqno T0 = " + _statValueReadIoT0.getSeqno());
                if (!_statValueWriteIoT1.getSeqno().equals(_statValueWriteIoT0.getSeqno()))
                    PerformanceDashboard.debugPrint("    TotalIoLatencyStatistic: Write IO seqno different : " + getObjectName() + ", "
                            + getDisplayName() + ", seqno T1 = " + _statValueWriteIoT1.getSeqno() + ", seqno T0 = " + _statValueWriteIoT0.getSeqno());
                // new seqno or same timestamp
                _currentError = -10L;
            }

            // now set latest to first points for next sample interval
            _statValueReadLatencyT0 = new StatisticsValue(_statValueReadLatencyT1.getName(),
                                                          _statValueReadLatencyT1.getSubName(),
                                                          _statValueReadLatencyT1.getObjectId(),
                                                          _statValueReadLatencyT1.getType(),
                                                          _statValueReadLatencyT1.getDataType(),
                                                          _statValueReadLatencyT1.getTime(),
                                                          _statValueReadLatencyT1.getValueLong(),
                                                          _statValueReadLatencyT1.getTimestamp(),
                                                          _statValueReadLatencyT1.getSeqno());
            // clear the latest object, wait for new data
            _statValueReadLatencyT1 = null;

            // As for read latency just above, T1 is copied field by field into a new T0 instead of
            // being reused, and T1 is cleared. Because T0 is now non-null, the next sample of each
            // counter goes straight into T1. A new ratio then needs a fresh sample of all four
            // counters.
            _statValueWriteLatencyT0 = new StatisticsValue(_statValueWriteLatencyT1.getName(),
                    _statValueWriteLatencyT1.getSubName(),
                    _statValueWriteLatencyT1.getObjectId(),
                    _statValueWriteLatencyT1.getType(),
                    _statValueWriteLatencyT1.getDataType(),
                    _statValueWriteLatencyT1.getTime(),
                    _statValueWriteLatencyT1.getValueLong(),
                    _statValueWriteLatencyT1.getTimestamp(),
                    _statValueWriteLatencyT1.getSeqno());
            // clear the latest object, wait for new data
            _statValueWriteLatencyT1 = null;

            // Same roll-forward for the read IO counter, keeping its timestamp and seqno so the
            // next interval's checks compare against them.
            _statValueReadIoT0 = new StatisticsValue(_statValueReadIoT1.getName(),
                    _statValueReadIoT1.getSubName(),
                    _statValueReadIoT1.getObjectId(),
                    _statValueReadIoT1.getType(),
                    _statValueReadIoT1.getDataType(),
                    _statValueReadIoT1.getTime(),
                    _statValueReadIoT1.getValueLong(),
                    _statValueReadIoT1.getTimestamp(),
                    _statValueReadIoT1.getSeqno());
            // clear the latest object, wait for new data
            _statValueReadIoT1 = null;

            // The fourth and last roll-forward. After it, every T1 is null again, so the
            // all-eight-present check fails until each counter delivers a new sample.
            _statValueWriteIoT0 = new StatisticsValue(_statValueWriteIoT1.getName(),
                    _statValueWriteIoT1.getSubName(),
                    _statValueWriteIoT1.getObjectId(),
                    _statValueWriteIoT1.getType(),
                    _statValueWriteIoT1.getDataType(),
                    _statValueWriteIoT1.getTime(),
                    _statValueWriteIoT1.getValueLong(),
                    _statValueWriteIoT1.getTimestamp(),
                    _statValueWriteIoT1.getSeqno());
            // clear the latest object, wait for new data
            _statValueWriteIoT1 = null;
        } // if every stat has both samples

        // The result is one of four things: the computed ratio; 0 for an idle interval; a negative
        // or infinite value flagged -2; or the last value for waiting, skipped or undefined
        // intervals. _currentError distinguishes these cases.
        return value;
    }
    
}
