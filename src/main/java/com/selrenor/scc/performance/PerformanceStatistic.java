/*
 * Models one chartable statistic of a performance object: its naming and presentation text, a
 * rolling time series of recent samples, the current, minimum, maximum and average values, an
 * error code and the chart scale. The static getStatistic factory picks a concrete subclass from
 * the object's class and the info's statistic type. Each new reading enters through updateValue,
 * which either plots the previous value again under an error code or asks the subclass's
 * calculateValue for the value, then recomputes min, max and average, re-runs auto scaling and
 * notifies any linked statistic. getWarningMessage turns connection state, object availability and
 * the error code into an HTML message, and isAvailable reports whether there is none. Negative
 * sample values mean "no data" and are left out of min, max, average and the sample count.
 */
package com.selrenor.scc.performance;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.autotiering.AODashboard;
import com.selrenor.scc.autotiering.AOModulePerfObject;
import com.selrenor.scc.autotiering.AOStoreSpaceStatistic;
import com.selrenor.scc.autotiering.AOStoreTierIOStatistic;
import com.selrenor.scc.autotiering.AOStoreTierIOStatisticInfo;
import com.selrenor.scc.autotiering.AOStoreTierLatencyStatistic;
import com.selrenor.scc.autotiering.AOStoreTierLatencyStatisticInfo;
import com.selrenor.scc.autotiering.AOStoreTierSpaceStatistic;
import com.selrenor.scc.autotiering.AOStoreTierSpaceStatisticInfo;
import com.selrenor.scc.autotiering.AOVolSpaceStatistic;
import com.selrenor.scc.autotiering.AOVolTierIOStatistic;
import com.selrenor.scc.autotiering.AOVolTierIOStatisticInfo;
import com.selrenor.scc.autotiering.AOVolTierSpaceStatistic;
import com.selrenor.scc.autotiering.AOVolTierSpaceStatisticInfo;
import com.selrenor.scc.autotiering.AOVolumePerfObject;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.io.Serializable;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeriesDataItem;

/**
 * Being Serializable, the transient value fields below are not restored on deserialization and
 * come back with Java defaults (0) rather than their initializers, so _minimumValue is then 0
 * instead of DOUBLE_MAX_VALUE until reset() runs.
 */
public abstract class PerformanceStatistic implements Serializable {
    private static final long serialVersionUID = -4016843612344553578L;
    protected String _name; // The internal NSM object name for this statistic
    protected String _displayName; // the user presentable name for this statistic
    /**
     * Besides being shown, this is the second lookup key getInfo uses when the name alone resolves
     * to fibre channel target port info.
     */
    protected String _alternateId = ApplicationMessages.getString("CommonText.notApplicable"); // the alternate statistic id originated by the VSM
    protected DataType _dataType; // the data type for value - either long or double
    private String _server = ""; // the server name on which the statistic is available
    private String _definition; // the user presentable definition for the statistic
    private String _tooltip; // the user presentable tooltip for  statistic
    protected PerformanceObject _object; // the performance object this statistic belongs to
    private double _defaultScale; // scale restored by setDefaultScale() and reset(true)
    /**
     * Not set by the constructor, so it stays null until setStatType is called; the factory
     * dispatches on the info's type, not on this field.
     */
    private Type _statType;
    /**
     * The NSM_STORE_*, NSM_CPU/NIC/NETWORK and VOL_* values only take effect in getStatistic when
     * the performance object has the matching class; the first six values are handled for any
     * object.
     */
    public enum Type {
		SIMPLE, DELTA, IO_LATENCY, TOTAL_IO_LATENCY, CACHE_HITS, IO_SIZE, NSM_CPU_UTILIZATION, NSM_NIC_UTILIZATION, NSM_NETWORK_BYTES, NSM_NETWORK_BYTES_TOTAL,
		NSM_STORE_TOTAL_LATENCY, NSM_STORE_UNMAP_IOPS, NSM_STORE_UNMAP_QDEPTH, NSM_STORE_UNMAP_LATENCY,
		NSM_STORE_SPACE, NSM_STORE_TIER_SPACE, NSM_STORE_TIER_IO, NSM_STORE_TIER_LATENCY,
		VOL_SPACE, VOL_TIER_SPACE, VOL_TIER_IO
	}
    public static final String strIO_SIZE_READ = "IO_SIZE_READ";
	public static final String strIO_SIZE_WRITE = "IO_SIZE_WRITE";
	public static final String strIO_SIZE_TOTAL ="IO_SIZE_TOTAL";
    /**
     * The stored data type is passed through from the info; updateValue chooses its long or double
     * range check from the incoming value's own isLong(), not from this field.
     */
    public enum DataType {
	DOUBLE, LONG
    };
    
    /**
     * Unit labels are resolved from the message bundle once, at class load, so they keep the
     * locale in force at that time.
     */
    public static final String str_UNITS_IOPS = ApplicationMessages
                    .getString("PerformanceStatistic.iopsUnit");
    public static final String str_UNITS_BPS  = ApplicationMessages.getString("PerformanceStatistic.bpsUnit");
    public static final String str_UNITS_BYTES  = ApplicationMessages.getString("PerformanceStatistic.bytesUnit");
    /**
     * A single space rather than an empty string, so a "no units" label still takes up room.
     */
    public static final String str_UNITS_NONE = " ";
    public static final String str_UNITS_MS   = ApplicationMessages.getString("PerformanceStatistic.msUnit");
    public static final String str_UNITS_PERCENT = ApplicationMessages.getString("PerformanceStatistic.percentUnit");
    public static final String str_UNITS_WORDS = ApplicationMessages.getString("PerformanceStatistic.wordsUnit");
    public static final String str_UNITS_FRAMES = ApplicationMessages.getString("PerformanceStatistic.framesUnit");
    public static final String str_UNITS_KBS = ApplicationMessages.getString("PerformanceStatistic.KBUnit");
    public static final String str_UNITS_MBS = ApplicationMessages.getString("PerformanceStatistic.MBUnit");
    public static final String str_UNITS_GBS = ApplicationMessages.getString("PerformanceStatistic.GBUnit");
    public static final String str_UNITS_TBS = ApplicationMessages.getString("PerformanceStatistic.TBUnit");
    
    
    /**
     * DOUBLE_MAX_VALUE also serves as the "no minimum yet" marker for _minimumValue, and MIN_VALUE
     * (0) is the lowest value counted as a real sample.
     */
    public static final double DOUBLE_MAX_VALUE = Double.MAX_VALUE;
    public static final long LONG_MAX_VALUE = Long.MAX_VALUE;
    public static final double MIN_VALUE = 0;
    /**
     * Used by getDeltaBig as the 32-bit unsigned ceiling.
     */
    public static final BigInteger MAX_BIG_INT = new BigInteger("4294967295"); // UINT_MAX;
    protected static long MASK_ALL_ONES_64_BIT =  0xFFFFFFFFFFFFFFFFL;
    public static final long INIT_VALUE = -1;
    public static final long ZERO_VALUE = 0;
    /**
     * The codes from -1 down to -15 form the band that updateValue copies straight into
     * _currentError when a raw reading falls inside it; hasError counts -1, -3, -9 and -10 as not
     * being errors.
     */
    public static final long NA_DELTA_SAMPLE_1 = -1; // n/a - first sample -- or new store
    public static final long INVALID_RANGE_ERROR_2 = -2; // delta value > Long.MAX_VALUE,
															// < -15  exclude -15 to -1 value
    public static final long SAME_TIME_ERROR_3 = -3; // samples returned with identical time stamp
    public static final long GATEWAY_NA_4 = -4; // gateway currently not available
    public static final long GATEWAY_FAILURE_5 = -5; // VM internal or communication error
    public static final long DIVIDE_ZERO_6  = -6; // divide by zero 
    public static final long INVALID_SUB_NAME_7 = -7; // invalid sub name passed to VM
    public static final long NULL_STAT_NAME_8 = -8; // NULL stat passed to VM
    public static final long TIMESTAMP_9 = -9; // invalid timestamp from vm
    public static final long SEQNO_10 = -10;		// negative seq num passed to VM, or stdc2spi made the seq from to zero
    public static final long GATEWAY_INVALID_11 = -11; // invalid gateway ip address passed to VM
    public static final long NULL_STAT_VALUE_12 = -12; // NULL statValue in updateValue()
    public static final long STAT_LINK_NULL_13 = -13; // sibling stat is null for links -- matching values can't be found
    public static final long STAT_LINK_ERROR_14 = -14; // link failure when updating
    public static final long DELTA_WRAP_15 = -15;
    /**
     * Equal to the most negative code, -15, which is the lower edge of the error band.
     */
    public static final long MAX_ERROR = DELTA_WRAP_15;
    /**
     * Set on every updateValue call: the backend time of the reading, or the local clock when the
     * reading is null.
     */
    protected FixedMillisecond _currentTime; // the current minute, second, and
							// millisecond of the current sample
    protected PerformanceTimeSeries _samples;
    /**
     * Also decides whether reset() rebuilds the series; the constructor builds the series in any
     * case.
     */
    protected boolean _saveSamples; // If true, samples are stored in _samples
								// for display on the graph
    public static final int SAMPLES_SIZE = 100; // number of samples to display
												// on the graph
    protected transient double _currentValue; // the current value of the
												// statistic
    protected transient double _minimumValue = DOUBLE_MAX_VALUE; // the
																	// minimum
																	// value of
																	// the
																	// statistic
    protected transient double _maximumValue = MIN_VALUE; // the maximum value of the statistic
    /**
     * Starting at -1 guarantees that the first positive maximum differs from it and so triggers
     * auto scaling.
     */
    private transient double _lastMaximumValue = -1; // during processing if maxValue is changed, then adjust autoScale
    /**
     * Computed as the sum of the non-negative samples divided by their count, not by SAMPLES_SIZE.
     */
    protected transient double _averageValue;
    /**
     * Cleared to 0 at the start of each updateValue, then set from the reading's band,
     * INVALID_RANGE_ERROR_2, NULL_STAT_VALUE_12, or by calculateValue.
     */
    protected transient long _currentError; // current error state (0,INVALID_RANGE_ERROR_2,...
 
    /**
     * Both formatters read the user locale once in the static block; in an English locale
     * valueFormatter renders 1234.56 as "1,234.6" and AOvalueFormatter renders 0.12345 as "0.123".
     */
    private static final NumberFormat valueFormatter;
    private static final NumberFormat AOvalueFormatter; // AO number  formatter
    static {
        Locale currentLocale = UserLocale.getInstance().getCurrentLocale();
        valueFormatter = NumberFormat.getNumberInstance(currentLocale);
        valueFormatter.setGroupingUsed(true);
        valueFormatter.setMinimumFractionDigits(1);
        valueFormatter.setMaximumFractionDigits(1);
        valueFormatter.setMinimumIntegerDigits(1);
        AOvalueFormatter = NumberFormat.getNumberInstance(currentLocale);
        AOvalueFormatter.setGroupingUsed(true);
        AOvalueFormatter.setMinimumFractionDigits(1);
        AOvalueFormatter.setMaximumFractionDigits(3);
        AOvalueFormatter.setMinimumIntegerDigits(1);
    }
   
    /**
     * The chart styling source: getLineScaleProperties, isHighlighted and setHighlighted read it
     * directly, and initSamples hands it to the series.
     */
    private PerformanceLine _line;
    private boolean _displayed = true; // true if the statistic is selected
										// (checked)
    private boolean _hidden = false; // true if the statistic's line is not
										// visible
    private boolean _isExported = false; // if true, the raw sample readings for
											// this statistic are exported

    /**
     * Constructor
     * @param name
     *            The internal NSM object name for this statistic
     * @param displayName
     *            The name displayed to the user
     * @param units
     *            The units of the values of this stat
     * @param definition
     *            A user presentable definition of this stat
     * @param tooltip
     *            A user presentable tooltip of this stat
     * @param scale
     *            scale factor for the values of this chart line
     * @param object
     *            performance object that this statistic contains
     * @param line
     *            the chart line of this stat
     * @param type
     *            DOUBLE or LONG
     * @param isGraphed
     *            if false this stat will not be added to the graph
     */
    public PerformanceStatistic(String name, String displayName, String units, String definition, String tooltip, 
		    				double scale, PerformanceObject object, PerformanceLine line, DataType type, boolean isGraphed) {
	
	// Every field that initSamples reads (_scale, _line, _displayName and _object for the series
	// id) is assigned before it is called at the end.
	_name = name;
	_displayName = displayName;
	_units = units;		
	_scale = scale;
	_definition = definition;
	_tooltip = tooltip;
	// Keeps the constructor's scale so that setDefaultScale and reset(true) can return to it after
	// user or auto scaling.
	_defaultScale = scale;
	_dataType = type;
	_object= object;
	_line = line;
	// At construction, exported is the opposite of graphed; addGraphedExported can later switch
	// either one on.
	setIsGraphed(isGraphed);
	setIsExported(!isGraphed);
	// Runs whether or not the statistic is graphed, so _samples is non-null after construction;
	// getSeriesId dereferences _object here, so the object must not be null.
	initSamples();
	
    
    }

    // factory static method
    public static PerformanceStatistic getStatistic(PerformanceStatisticInfo statInfo, PerformanceObject object, boolean isGraphed) {
	// Gives the statistic a new line that uses the next color PerformanceLine hands out, the first
	// default shape and dash style, and width 1.0.
	return getStatistic(statInfo, object, new PerformanceLine(PerformanceLine.getNextColor(), PerformanceLine.defaultShapes[0], 1.0f, PerformanceLine.defaultDashStyles[0]), isGraphed);
    }
    
    
    /**
     * Object-specific types are tried first. If none of them matches, control falls through to the
     * generic types below, so a ModulePerfObject with type SIMPLE still gets a SimpleStatistic. A
     * type from neither group yields null.
     */
    public static PerformanceStatistic getStatistic(PerformanceStatisticInfo statInfo, PerformanceObject object, PerformanceLine line, boolean isGraphed) {

    // Every branch in this block casts the object to ModulePerfObject to get its store id, and the
    // instanceof test guarantees that cast.
    if (object instanceof ModulePerfObject) {	    	
	    if (statInfo.getStatType() == Type.NSM_STORE_TOTAL_LATENCY) {
		return new StoreIoLatencyStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo
												.getDefinition(), statInfo.getTooltip(), statInfo.getScale(), object, ((ModulePerfObject)object).getStoreId(), 
												line, statInfo.getDataType(), isGraphed);
	    }
	    else if (statInfo.getStatType() == Type.NSM_CPU_UTILIZATION) {
			return new CpuUtilizationStatistic(statInfo.getName(),statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
												    .getTooltip(), statInfo.getScale(), object, line, statInfo.getDataType(), isGraphed);
	    }
	    else if (statInfo.getStatType() == Type.NSM_NIC_UTILIZATION && statInfo instanceof NetworkUtilizationStatisticInfo) {
	    	return new NetworkUtilizationStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
												    .getTooltip(), statInfo.getScale(), object, ((NetworkUtilizationStatisticInfo)statInfo).getInterfaceName(), ((NetworkUtilizationStatisticInfo)statInfo).getSpeed(), line, statInfo.getDataType(), isGraphed);
	    }
	    else if (statInfo.getStatType() == Type.NSM_NETWORK_BYTES && statInfo instanceof NetworkBytesStatisticInfo) {
	    	return new NetworkBytesStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
												    .getTooltip(), statInfo.getScale(), object, ((NetworkBytesStatisticInfo)statInfo).getInterfaceName(), line, statInfo.getDataType(), isGraphed);
	    }
	    else if (statInfo.getStatType() == Type.NSM_NETWORK_BYTES_TOTAL && statInfo instanceof NetworkBytesTotalStatisticInfo) {
	    	return new NetworkBytesTotalStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
												    .getTooltip(), statInfo.getScale(), object, ((NetworkBytesTotalStatisticInfo)statInfo)
												    .getInterfaceName(), line, statInfo.getDataType(),
												    ((NetworkBytesTotalStatisticInfo)statInfo).getNetworkBytesReadInfoInfo(),
												    ((NetworkBytesTotalStatisticInfo)statInfo).getNetworkBytesWriteInfoInfo(), 
												    isGraphed);
	    }
	    else if (statInfo instanceof FibreChannelTargetPortStatisticInfo) {
	    	return new FibreChannelTargetPortStatistic(statInfo, object,
												    line, isGraphed);
			}
	    else if (statInfo.getStatType() == Type.NSM_STORE_UNMAP_IOPS) {
			return new UnmapStoreIOStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
												    .getTooltip(), statInfo.getScale(), object, (
												    		(ModulePerfObject)object).getStoreId(), line, statInfo.getDataType(), isGraphed);
	    }
	    else if (statInfo.getStatType() == Type.NSM_STORE_UNMAP_QDEPTH) {
	    	return new UnmapStoreQdepthStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
												    .getTooltip(), statInfo.getScale(), object, (
												    		(ModulePerfObject)object).getStoreId(), line, statInfo.getDataType(), isGraphed);
		}
	    else if (statInfo.getStatType() == Type.NSM_STORE_UNMAP_LATENCY) {
			// Unlike its sibling unmap statistics, this one also receives the info's alternate id
			// before the display name.
			return new UnmapStoreLatencyStatistic(statInfo.getName(), statInfo.getAlternateId()
												    , statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
												    .getTooltip(), statInfo.getScale(), object, (
												    		(ModulePerfObject)object).getStoreId(), line, statInfo.getDataType(), isGraphed);
	    	
	    	}
    
    }
    else if (object instanceof AOModulePerfObject) {
	    if (statInfo.getStatType() == Type.NSM_STORE_SPACE) {
			return new AOStoreSpaceStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
												    .getTooltip(), statInfo.getScale(), object, ((AOModulePerfObject)object).getStoreId(), line, statInfo.getDataType(), isGraphed);
	    }
	    else if (statInfo.getStatType() == Type.NSM_STORE_TIER_SPACE) {
	    	// The info must be an AOStoreTierSpaceStatisticInfo for this type, because it is cast
	    	// without a check in order to read the tier number; the other tier branches below need
	    	// the matching info class in the same way.
	    	return new AOStoreTierSpaceStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
												    .getTooltip(), statInfo.getScale(), object, ((AOModulePerfObject)object).getStoreId(), ((AOStoreTierSpaceStatisticInfo)statInfo)
												    .get_tierNum(), line, statInfo.getDataType(), isGraphed);
	    }
	    else if (statInfo.getStatType() == Type.NSM_STORE_TIER_IO) {
			return new AOStoreTierIOStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
												    .getTooltip(), statInfo.getScale(), object, ((AOModulePerfObject)object).getStoreId(), ((AOStoreTierIOStatisticInfo)statInfo).get_tierNum(),
												     line, statInfo.getDataType(), isGraphed);
		}
	    else if (statInfo.getStatType() == Type.NSM_STORE_TIER_LATENCY) {
			return new AOStoreTierLatencyStatistic(statInfo.getName(), ((AOStoreTierLatencyStatisticInfo)statInfo)
												    .get_ioStatSubName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo
												    .getDefinition(), statInfo.getTooltip(), statInfo.getScale(), object, ((AOModulePerfObject)object).getStoreId(), 
												    ((AOStoreTierLatencyStatisticInfo)statInfo).get_tierNum(), line, statInfo.getDataType(), isGraphed);
	    	
	    	}
    }
    else if (object instanceof AOVolumePerfObject) {
	    if (statInfo.getStatType() == Type.VOL_SPACE) {
			return new AOVolSpaceStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
												    .getTooltip(), statInfo.getScale(), object, ((AOVolumePerfObject)object).getId(), line, statInfo.getDataType(), isGraphed);
	    }
	    else if (statInfo.getStatType() == Type.VOL_TIER_SPACE) {
			return new AOVolTierSpaceStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
												    .getTooltip(), statInfo.getScale(), object, ((AOVolumePerfObject)object).getId(),
												     ((AOVolTierSpaceStatisticInfo)statInfo).get_tierNum(), line, statInfo.getDataType(), isGraphed);
		}
	    else if (statInfo.getStatType() == Type.VOL_TIER_IO) {
	    	return new AOVolTierIOStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
												    .getTooltip(), statInfo.getScale(), object, ((AOVolumePerfObject)object).getId(), ((AOVolTierIOStatisticInfo)statInfo).get_tierNum(),
												     line, statInfo.getDataType(), isGraphed);
	    	}
    	}

	// Reached for any object class, including a null object (instanceof is false for null), and
	// for object-specific types that matched nothing above.
	if (statInfo.getStatType() == Type.SIMPLE) {
	    return new SimpleStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
						    .getTooltip(), statInfo.getScale(), object, line, statInfo.getDataType(), isGraphed);
	}
	else if (statInfo.getStatType() == Type.DELTA) {
	    return new DeltaStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
						    .getTooltip(), statInfo.getScale(), object, line, statInfo.getDataType(), isGraphed);
	}
	else if (statInfo.getStatType() == Type.IO_LATENCY) {
	    return new IoLatencyStatistic(statInfo.getName(), statInfo.getAlternateId(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo
						    .getDefinition(), statInfo.getTooltip(), statInfo.getScale(), object, line, statInfo.getDataType(), isGraphed);
	}
	else if (statInfo.getStatType() == Type.TOTAL_IO_LATENCY) {
	    // The info must be a TotalIoLatencyStatisticInfo, which supplies the four read and write
	    // latency and I/O sub-names used here.
	    return new TotalIOLatencyStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo
						    .getDefinition(), statInfo.getTooltip(), statInfo.getScale(), object, line, statInfo.getDataType(), 
						    ((TotalIoLatencyStatisticInfo)statInfo).getReadLatencySubName(), ((TotalIoLatencyStatisticInfo)statInfo).getWriteLatencySubName(), 
						    ((TotalIoLatencyStatisticInfo)statInfo).getReadIoSubName(), ((TotalIoLatencyStatisticInfo)statInfo).getWriteIoSubName(),isGraphed
						    );
	}
	else if (statInfo.getStatType() == Type.CACHE_HITS) {
	    return new CacheHitsStatistic(statInfo.getName(), statInfo.getAlternateId(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
						    .getTooltip(), statInfo.getScale(), object, line, statInfo.getDataType(), isGraphed);
	}
	else if (statInfo.getStatType() == Type.IO_SIZE) {
	    // The info must be an IoSizeStatisticInfo, whose throughput and IOPS infos are passed to
	    // the new statistic.
	    return new IoSizeStatistic(statInfo.getName(), statInfo.getDisplayName(), statInfo.getUnits(), statInfo.getDefinition(), statInfo
						    .getTooltip(), statInfo.getScale(), object, line, statInfo.getDataType(), 
						    ((IoSizeStatisticInfo)statInfo).getThroughputInfo(), ((IoSizeStatisticInfo)statInfo).getIopsInfo(), isGraphed);
	}
	else {
	    // Callers receive null for any unhandled type and must check for it.
	    return null;
	}
    }

    @Override
    public String toString() {
	return _displayName;
    }

    /**
     * Looks the info up by name; when that result is fibre channel target port info, the lookup is
     * repeated with _alternateId too, and the second result is returned. Without an object it
     * returns null.
     */
    public PerformanceStatisticInfo getInfo() {
	if (_object != null) {
		if ((_object.getInfo(_name)) instanceof FibreChannelTargetPortStatisticInfo) {
			return _object.getInfo(_name,_alternateId);
		} else {
			return _object.getInfo(_name);
		}
	}
	return null;
    }

    private void initSamples() {
	// The series id is computed now from the display name and object id, so a later rename changes
	// the series only when initSamples runs again, through reset.
	_samples = new PerformanceTimeSeries(getSeriesId(), FixedMillisecond.class, _scale, _line);
	_samples.setMaximumItemCount(SAMPLES_SIZE);
	// Add empty samples to the series with dates in descending order, so
	// the dates are easier to read
	long timeInMS = System.currentTimeMillis();
	Date time = new Date(timeInMS);
	FixedMillisecond fms = new FixedMillisecond(time);
	for (int i = 0; i < SAMPLES_SIZE; i++) {
	    // Placeholders are -1.0, below MIN_VALUE, so calcMinMaxAvg and getSampleCount skip them
	    // and getLastValue reports them as 0. The stamps go now, now−1 s, … now−99 s, giving
	    // exactly SAMPLES_SIZE items.
	    _samples.add(fms, -1.0);
	    timeInMS = timeInMS - 1000;
	    time = new Date(timeInMS);
	    fms = new FixedMillisecond(time);
	}
    }

    /**
     * Joins seven fields with the separator in a fixed order: object name, display name, color,
     * dash, width, shape, scale. Anything that splits this string relies on that order.
     */
    public String getLineScaleProperties(String separator) {
    	String nsmObjectName = getObjectName();
    	String name = getDisplayName();
    	String color = _line.getColorString();
    	String dash = _line.getDashStyleString();
    	String width = _line.getWidth() + "";
    	String shape = _line.getShapeString();
    	String scale = _scale + "";
    	return nsmObjectName + separator + name + separator + color + separator + dash + separator + width + separator + shape + separator + scale;
    }
    
    public String getSeriesId() {
	return ApplicationMessages.getFormattedString("PerformanceStatistic.seriesId", new Object[] { getDisplayName(),
						_object.getId() });
    }

    public String getName() {
	return _name;
    }

    public void setName(String name) {
	_name = name;
    }

    public PerformanceObject getObject() {
	return _object;
    }

    public void setObject(PerformanceObject object) {
	_object = object;
    }

    /**
     * These accessors delegate to _object and need it to be non-null; the setters change the
     * referenced PerformanceObject itself, so every holder of that object sees the change.
     */
    public String getObjectName() {
	return _object.getName();
    }

    public void setObjectName(String objName) {
	_object.setName(objName);
    }

    public String getObjectId() {
	return _object.getId();
    }

    public void setObjectId(String objId) {
	_object.setId(objId);
    }

    public PerformanceObject.Type getObjectType() {
	return _object.getType();
    }

    public void setObjectType(PerformanceObject.Type objType) {
    _object.setType(objType);
    }
    
    public String getDisplayName() {
	return _displayName;
    }

    public void setDisplayName(String displayName) {
	_displayName = displayName;
    }

    public String getServer() {
	return _server;
    }

    public void setServer(String server) {
	_server = server;
    }

    public String getDefinition() {
	return _definition;
    }

    public void setDefinition(String definition) {
	_definition = definition;
    }

    public String getTooltip() {
	return _tooltip;
    }

    public void setTooltip(String tooltip) {
	_tooltip = tooltip;
    }
    
    public Type getStatType() {
	return _statType;
    }

    public void setStatType(Type statType) {
	_statType = statType;
    }
    
    public DataType getDataType() {
	return _dataType;
    }

    public void setDataType(DataType dataType) {
	_dataType = dataType;
    }
    
    /**
     * Subclasses supply the list of raw statistics values they need.
     */
    public abstract ArrayList<StatisticsValue> getStatisticsList();

    public PerformanceTimeSeries getSamples() {
	return _samples;
    }

    /**
     * Any negative current value, such as the 0-clamped previous value being unavailable, prints
     * as the "not applicable" text; otherwise it is shown with one decimal.
     */
    public String getCurrentValueF() {
	if (_currentValue < 0)
	    return ApplicationMessages.getString("CommonText.notApplicable");
	return formatValue(_currentValue);
    }
    
    /**
     * Same rule as getCurrentValueF, but uses the AO formatter with up to three decimals.
     */
    public String getAOCurrentValueF() {
    	if (_currentValue < 0)
    		return ApplicationMessages.getString("CommonText.notApplicable");
    		return formatAOValue(_currentValue);
    }

    /**
     * Reads index SAMPLES_SIZE−1, which is the newest item because the series is kept full at
     * exactly SAMPLES_SIZE items and TimeSeries orders items by time. A negative value, such as
     * the -1 placeholder, is returned as 0.0.
     */
    public double getLastValue() {
		if (_samples == null)
			return 0.0d;
		TimeSeriesDataItem lastItem = _samples.getDataItem(SAMPLES_SIZE - 1);
		if (lastItem == null)
			return 0.0d;
			double lastValue = lastItem.getValue().doubleValue();
		if (lastValue < 0)
			lastValue = 0.0d;
			return lastValue;
    }

    public double getCurrentValue() {
	return _currentValue;
    }

    public void setCurrentValue(double currentValue) {
	_currentValue = currentValue;
    }
    
   // error checking 
	public boolean hasError() {
		
		// Returns true for negative codes other than -1, -3, -9 and -10: for example -2 or -12
		// gives true, while 0 or -3 gives false.
		if (_currentError < 0	&& _currentError != PerformanceStatistic.NA_DELTA_SAMPLE_1   // no error
				&& _currentError != PerformanceStatistic.SAME_TIME_ERROR_3	 // same error
				&& _currentError != PerformanceStatistic.TIMESTAMP_9  // no error
				&& _currentError != PerformanceStatistic.SEQNO_10){  // no error
				
			return true;
		}
		return false;
	}
	
    
    /**
     * True exactly when getWarningMessage produces no message, so connection and object state
     * count as well as this statistic's error code.
     */
    public boolean isAvailable() {
	    String errString = getWarningMessage();
	   if (errString == null) {
		return true;
	    }
	    
	    return false;
	}

    /**
     * The first match wins: a refused connection on a module object, then an object with no
     * statistics available, then this statistic's own error. Each message goes through
     * CreateHtmlBrokenString with 60 as its width argument. Null means nothing to warn about.
     */
    public String getWarningMessage() {

	if ((getObject() instanceof ModulePerfObject) && (((ModulePerfObject)getObject()).isConnectionRefused())) {
	    String title = GuiClient
			    .formatStorageModuleAndAddress(((ModulePerfObject)getObject()).getNameIgnoreLogin()
												    , ((ModulePerfObject)getObject()).getAddress());
	    ArrayList <String>sc = new ArrayList<String>();
	    sc.add( title);
	    return PerformanceDataModel.getConnnectRefusedWarning(sc );	
	}
	else if ((getObject() instanceof AOModulePerfObject) && (((AOModulePerfObject)getObject()).isConnectionRefused())) {
		String title = GuiClient
			    .formatStorageModuleAndAddress(((AOModulePerfObject)getObject()).getNameIgnoreLogin()
												    , ((AOModulePerfObject)getObject()).getAddress());
	    ArrayList <String>sc = new ArrayList<String>();
	    sc.add( title);
	    return PerformanceDataModel.getConnnectRefusedWarning(sc );
	}
	// getObject() is dereferenced here without a null check, so the statistic must have an object.
	if (!getObject().hasStatsAvailable()) {
		    String errMsg = ApplicationMessages.getFormattedHtmlStringWithoutTags("PerformanceStatistic.notAvailableError",
				 new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name });
	    return new GUI_ErrorDialog().CreateHtmlBrokenString(errMsg, 60, false);
	 }
		
	if (hasError()) {
	// -2, -6 and -15 give the invalid-data text and -4 gives the no-connected-volumes text. Every
	// other code that hasError accepts, for example -12, falls through to the statistic-not-found
	// text.
	if (getCurrentError() == PerformanceStatistic.INVALID_RANGE_ERROR_2 || getCurrentError() == PerformanceStatistic.DIVIDE_ZERO_6 || getCurrentError() == PerformanceStatistic.DELTA_WRAP_15 ) {
		String errMsg = ApplicationMessages.getFormattedHtmlStringWithoutTags("PerformanceStatistic.invalidDataError", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name });					    
		return new GUI_ErrorDialog().CreateHtmlBrokenString(errMsg, 60, false);
	  }
	else if (getCurrentError() == PerformanceStatistic.GATEWAY_NA_4) {
	    String errMsg = ApplicationMessages.getFormattedHtmlStringWithoutTags("PerformanceStatistic.noConnectedVolumesError",
		    new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name });
	    return new GUI_ErrorDialog().CreateHtmlBrokenString(errMsg, 60, false);
	}
	  String errMsg =  ApplicationMessages.getFormattedHtmlStringWithoutTags("PerformanceStatistic.statNotFoundError",
		    new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name });
	   return new GUI_ErrorDialog().CreateHtmlBrokenString(errMsg, 60, false);	    
	}
	
	
	return null;
	
	
    }
    
    public long getCurrentError() {
	return _currentError;
    }
    
    public void setCurrentError(long currentError) {
    	_currentError = currentError;
        }

    /**
     * Clears the values but keeps the current scale.
     */
    public void reset() {
	reset(false);
    }

    /**
     * Restores the initial min, max and average markers. With clearSamples the constructor's scale
     * also returns, and a rebuilt series picks it up because initSamples builds the series from
     * _scale.
     */
    public void reset(boolean clearSamples) {
	_currentValue = 0;
	_minimumValue = DOUBLE_MAX_VALUE;
	_maximumValue = 0;
	// Resetting to -1 makes the next positive maximum trigger auto scaling again.
	_lastMaximumValue = -1;
	_averageValue = 0;
	if (clearSamples)
	    _scale = _defaultScale;
	if (_saveSamples)
	    initSamples();
    }

    /**
     * Returns MAX_BIG_INT + delta + 1, that is 2^32 + delta; for delta = -10 the result is
     * 4294967286. The arithmetic is done in BigInteger.
     */
    public BigInteger getDeltaBig(long delta) {
	BigInteger deltaBig = new BigInteger("" + (delta + 1));
	return MAX_BIG_INT.add(deltaBig);

    }

    /**
     * Called by updateValue only for in-range readings. An implementation may set _currentError to
     * a negative code, and updateValue then plots the value without updating min, max, average or
     * scale.
     */
    public abstract double calculateValue(StatisticsValue currentValue);

    /**
     * If there is a LinkedStatistic connected, this will update it with the current value being tracked
     * @param currentStatisticsValue the current StatisticsValue of this PerformanceStatistic
     */
    private void updateLinkedStatistic(StatisticsValue currentStatisticsValue) {
    	if (_linkedStatistic != null) {
    		_linkedStatistic.linkedStatisticUpdated(currentStatisticsValue);
    	}
    }


    
    /**
     * Optional; when null, updates are not forwarded anywhere.
     */
    private LinkedStatistic _linkedStatistic;
    
    public LinkedStatistic getLinkedStatistic() {
    	return _linkedStatistic;
    }
    
    public void setLinkedStatistic(LinkedStatistic linkedStatistic) {
    	_linkedStatistic = linkedStatistic;
    }
    
    /**
     * Update the value for this statistic.
     * A new line item will be added to the Statistic's output samples
     * Also update the min, max and average values. set the error based on the current stat value.
     * @param currentStatisticsValue
     */
    public void updateValue(StatisticsValue currentStatisticsValue) {

	    // Uses PERFORMANCE as the monitor type.
	    updateValue(currentStatisticsValue, PerformanceObject.MonitorType.PERFORMANCE);
    }
    public void updateValue(StatisticsValue currentStatisticsValue, PerformanceObject.MonitorType monitorType) {
	
	// The newest sample with negatives clamped to 0 becomes the fallback value, so an error keeps
	// the line at its last level while it shifts right.
	double previousValue = getLastValue(); // Use the last value in the samples -- shift the sample
													// window
	_currentValue = previousValue;
	// Clearing the error on each reading keeps a code from an earlier sample from lasting; only
	// this reading's checks or calculateValue can set it again.
	_currentError = 0;
	
	if (currentStatisticsValue == null) { // currentStatisticsValue could be null for SimpleStatistic due to invalid time stamp
		_currentValue = previousValue;
		_currentError = NULL_STAT_VALUE_12;
		debugPrint("    updateValue: ERROR: NULL statValue: " + getObjectName() + ", " + getDisplayName());
		_currentTime = new FixedMillisecond(new Date()); // need to set the time. metric_chart mistakenly use. use the user time.
		// just to graph the previous value with new time to get sliding graph shift to right
		updateLinkedStatistic(currentStatisticsValue);
		return;
	}
	
	_currentTime = currentStatisticsValue.getTime();		
	// A reading in the -15 to -1 band keeps its own status code; any other negative reading
	// ends as INVALID_RANGE_ERROR_2. The previous value is plotted again at the new backend time
	// so the chart still shifts, and min, max and average are not recalculated.
	if (currentStatisticsValue.isLong()) {
		// An out-of-range long leads to one of two outcomes. A reading of -6 lies in the -15..-1
		// band and becomes _currentError -6, while -20 becomes INVALID_RANGE_ERROR_2. Either way
		// the previous value is used again.
		if (currentStatisticsValue.getValueLong() < PerformanceStatistic.MIN_VALUE
									    || currentStatisticsValue.getValueLong() > PerformanceStatistic.LONG_MAX_VALUE) {
		    if (currentStatisticsValue.getValueLong() >= PerformanceStatistic.DELTA_WRAP_15
		    	&& currentStatisticsValue.getValueLong() < PerformanceStatistic.ZERO_VALUE){
				_currentValue = previousValue;
				_currentError = currentStatisticsValue.getValueLong();
			}
			else {
				_currentValue = previousValue;
				_currentError = INVALID_RANGE_ERROR_2;
			}
			
		 debugPrint("    updateValue:  ERROR: Value range error: " + getObjectName() + ", " + getDisplayName()
			+ ", value = " + currentStatisticsValue.getValueLong());
			
		// addOrUpdate replaces the item when the backend sends the same timestamp twice instead of
		// adding a duplicate; the fixed item cap then drops the oldest sample.
		if (_samples != null) { // show previousValue
				_samples.addOrUpdate(_currentTime, previousValue); 
		}
		updateLinkedStatistic(currentStatisticsValue);		
		return;
			
		     }
		} else {
		    if (currentStatisticsValue.getValueDouble() < PerformanceStatistic.MIN_VALUE
									    || currentStatisticsValue.getValueDouble() > PerformanceStatistic.DOUBLE_MAX_VALUE) {
			if (currentStatisticsValue.getValueDouble() >= PerformanceStatistic.DELTA_WRAP_15
												    && currentStatisticsValue.getValueDouble() < PerformanceStatistic.ZERO_VALUE){
				_currentValue = previousValue;
				// The cast truncates toward zero, so a double reading of -2.5 is stored as error
				// code -2.
				_currentError = (long) currentStatisticsValue.getValueDouble();
			} else {
				_currentValue = previousValue;
				_currentError = INVALID_RANGE_ERROR_2;
			}
			
					     debugPrint("    updateValue:  ERROR: Value range error: " + getObjectName() + ", " + getDisplayName()
						     + ", value = " + currentStatisticsValue.getValueDouble());
					     if (_samples != null) {
							    _samples.addOrUpdate(_currentTime, previousValue); // show previousValue
							    
					      }
					updateLinkedStatistic(currentStatisticsValue);
						     return;
			   }
		}

	// values are valid
	_currentValue = calculateValue(currentStatisticsValue);
	debugPrint("    updateValue: " + getObjectName() + ", " + getDisplayName() + ", value = " + _currentValue
						     + ", local time = " + _currentTime + ", backend time "
						     + currentStatisticsValue.getTime());
			     
		// This error can only come from calculateValue, because every earlier error path has
		// already returned. The value is plotted but statistics and scale are left as they were.
		if (_currentError < 0) {   // with deviate error
			debugPrint("    updateValue: ERROR = " + _currentError + ", use Last Value, " + getObjectName() + ", "
				+ getDisplayName() + ", last value = " + _currentValue);
			_samples.addOrUpdate(_currentTime, _currentValue);
		} else { // valid values 
			_samples.addOrUpdate(_currentTime, _currentValue);
			// The order matters: adjustAutoScale compares the maximum that calcMinMaxAvg has just
			// recomputed against _lastMaximumValue.
			calcMinMaxAvg();
			if (_autoScale)
				adjustAutoScale();
		     }		
		updateLinkedStatistic(currentStatisticsValue);
		}
		


    
    /**
     * Routes the message to the AO or the performance dashboard by the object's monitor type;
     * _object and its monitor type must not be null.
     */
    protected void debugPrint(String msg) {
    	if (_object.get_monitorType().equals(PerformanceObject.MonitorType.AO)) {
    	    AODashboard.debugPrint(msg);
    	}else {
    		PerformanceDashboard.debugPrint(msg);
    	}
    }

    /**
     * Scans the whole window and skips negative values such as placeholders. For example, 98
     * placeholders plus samples 4 and 6 give min 4, max 6 and average 10/2 = 5. If no sample is
     * non-negative, min keeps the DOUBLE_MAX_VALUE marker and max and average are 0.
     */
    protected void calcMinMaxAvg() {
		double min = DOUBLE_MAX_VALUE;
		double max = MIN_VALUE;
		double avg = 0;

	for (int i = 0; i < _samples.getItems().size(); i++) {
	    double value = ((Double) (_samples.getDataItem(i).getValue())).doubleValue();
	    if (value >= MIN_VALUE) {
			min = Math.min(min, value);
			max = Math.max(max, value);
			avg += value;
	    }
	}
	_minimumValue = min;
	_maximumValue = max;
	// getSampleCount scans again with the same non-negative test, so the divisor matches the
	// samples that were summed.
	int numSamples = getSampleCount();
	if (numSamples > 0)
	    _averageValue = avg / numSamples;
	else
	    _averageValue = 0;
    }
  

    /**
     * Null until the first updateValue call.
     */
    public Date getCurrentDateTime() {
	if (_currentTime == null)
	    return null;
	return _currentTime.getTime();
 }

    public static String formatTimeStamp(FixedMillisecond datetime) {
	if (datetime == null)
	    return ApplicationMessages.getString("CommonText.notApplicable");
	Date date = datetime.getTime();
	return formatDateTime(date);
    }

    /**
     * Medium date and medium time, in the locale read once at class load.
     */
    public static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
		    UserLocale.getInstance().getCurrentLocale());

    public static String formatDateTime(Date date) {
	if (date == null)
	    return ApplicationMessages.getString("CommonText.notApplicable");
	return dateFormat.format(date);
    }

    public String getMinimumValueF() {
	return formatValue(getMinimumValue());
    }

    /**
     * Turns the "no minimum yet" marker into 0 so an empty window shows 0.
     */
    public double getMinimumValue() {
	if (_minimumValue == DOUBLE_MAX_VALUE)
	    return 0.0;
	return _minimumValue;
    }

    public void setMinimumValue(double minimumValue) {
	// Only ever lowers the minimum; a larger argument is ignored.
	_minimumValue = Math.min(_minimumValue, minimumValue);
    }

    public String getMaximumValueF() {
	return formatValue(_maximumValue);
    }

    public double getMaximumValue() {
	return _maximumValue;
    }

    public String getAverageValueF() {
	return formatValue(_averageValue);
    }

    public double getAverageValue() {
	return _averageValue;
    }

    /**
     * Counts only values of 0 or more, so a new series with three valid updates reports 3 even
     * though it holds SAMPLES_SIZE items.
     */
    public int getSampleCount() {
	int sampleCount = 0;
	for (int i = 0; i < _samples.getItems().size(); i++) {
	    double value = ((Double) (_samples.getDataItem(i).getValue())).doubleValue();
	    if (value >= MIN_VALUE)
		sampleCount++;
	}
	return sampleCount;
    }

    private double _scale;

    public double getScale() {
	return _scale;
    }
    
    
    /**
     * Pushes the scale to the series, when there is one, so the plotted line changes with it.
     */
    public void setScale(double scale) {
	_scale = scale;
	if (_samples != null)
	    _samples.setScale(scale);
    }

    /**
     * Parses with the user's current locale, so "1,5" reads as 1.5 in a German locale.
     * NumberFormat.parse stops at the first character it cannot use, so "12abc" gives 12. On a
     * parse failure it prints the stack trace and returns -1.
     */
    private double parseDouble(String number) {
        try {
            NumberFormat nf = NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale());
            return nf.parse(number).doubleValue();
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }
    
    public void setScale(String scale) {
    double newScale = parseDouble(scale);
    
	// Zero, negative and unparsable input (which gives -1) leave the scale unchanged.
	if (newScale > 0)
	    setScale(newScale);
    }

    /**
     * Auto scaling is on by default; updateValue re-runs it after each valid sample while it stays
     * on.
     */
    private boolean _autoScale = true;
    public static final String strDEFAULT_SCALE = ApplicationMessages.getString("PerformanceStatistic.Default");
    public static final String strAUTO_SCALE = ApplicationMessages.getString("PerformanceStatistic.Auto");

    public void setAutoScale(boolean autoScale) {
	// Only a change of state does anything. Switching auto scaling on forces a new scale at once,
	// while switching it off keeps whatever scale is current.
	if (_autoScale != autoScale) { // only adjust the scaling the first time going into AutoScale
	    _autoScale = autoScale;
	    if (_autoScale)
		adjustAutoScale(true);
	}
    }

    private void adjustAutoScale() {
	adjustAutoScale(false);
    }

    private void adjustAutoScale(boolean forceAutoScale) {
	// Since && binds tighter than ||, this runs when forced, or when the maximum has changed and
	// is positive. It picks the first factor, from the largest down, that puts maximum × factor in
	// [10, 100]. A maximum of 0.5 gets 100 and 250 gets 0.1. A maximum outside [1e-5, 1e9], or 0
	// when forced, matches no factor and leaves the scale as it is.
	if (forceAutoScale || _lastMaximumValue != _maximumValue && _maximumValue > 0.0) {
	    _lastMaximumValue = _maximumValue;
	    for (int i = 0; i < dbl_DEFAULT_SCALES.length; i++) {
		double scaleValue = _maximumValue * dbl_DEFAULT_SCALES[i];
		if (scaleValue >= 10 && scaleValue <= 100) {
		    setScale(dbl_DEFAULT_SCALES[i].doubleValue());
		    debugPrint("    autoScale: " + getObjectName() + ", " + getDisplayName() + ", scale = " + _scale);
		    return;
		}
	    }
	}
    }

    public static final Double dbl_SCALE_1000000 = new Double(1e6);
    public static final Double dbl_SCALE_100000 = new Double(1e5);
    public static final Double dbl_SCALE_10000 = new Double(1e4);
    public static final Double dbl_SCALE_1000 = new Double(1e3);
    public static final Double dbl_SCALE_100 = new Double(1e2);
    public static final Double dbl_SCALE_10 = new Double(1e1);
    public static final Double dbl_SCALE_1 = new Double(1);
    public static final Double dbl_SCALE_0_1 = new Double(1e-1);
    public static final Double dbl_SCALE_0_01 = new Double(1e-2);
    public static final Double dbl_SCALE_0_001 = new Double(1e-3);
    public static final Double dbl_SCALE_0_0001 = new Double(1e-4);

    
    public static final Double dbl_SCALE_0_00001 = new Double(1e-5);
    
    public static final Double dbl_SCALE_0_000001 = new Double(1e-6);
    
    public static final Double dbl_SCALE_0_0000001 = new Double(1e-7);
    
    /**
     * Same value as dbl_SCALE_0_0000001.
     */
    public static final Double dbl_SCALE_1e_7 = new Double(1e-7);
    
    public static final Double dbl_SCALE_1e_8 = new Double(1e-8);
    public static final Double dbl_SCALE_1e_9 = new Double(1e-9);
    public static final Double dbl_SCALE_1e_10 = new Double(1e-10);
    public static final Double dbl_SCALE_1e_11 = new Double(1e-11);
    public static final Double dbl_SCALE_1e_12 = new Double(1e-12);

    
    /**
     * These large factors are not in dbl_DEFAULT_SCALES, so auto scaling never picks them.
     */
    public static final Double dbl_SCALE_1e7 = new Double(1e7);
    public static final Double dbl_SCALE_1e8 = new Double(1e8);
    public static final Double dbl_SCALE_1e9 = new Double(1e9);
    public static final Double dbl_SCALE_1e10 = new Double(1e10);
    public static final Double dbl_SCALE_1e11 = new Double(1e11);
    public static final Double dbl_SCALE_1e12 = new Double(1e12);
    
    /**
     * Ordered from largest to smallest because adjustAutoScale takes the first factor that fits;
     * reordering would change which scale is picked.
     */
    public static final Double dbl_DEFAULT_SCALES[] = { 
    	dbl_SCALE_1000000, 
			dbl_SCALE_100000, 
			dbl_SCALE_10000, 
			dbl_SCALE_1000, 
			dbl_SCALE_100, 
			dbl_SCALE_10, 
			dbl_SCALE_1, 
			dbl_SCALE_0_1, 
			dbl_SCALE_0_01, 
			dbl_SCALE_0_001, 
			dbl_SCALE_0_0001, 
			dbl_SCALE_0_00001, 
			dbl_SCALE_0_000001, 
			dbl_SCALE_0_0000001
		};

    public static final NumberFormat scaleFormatter;
	static {
		Locale currentLocale = UserLocale.getInstance().getCurrentLocale();
		scaleFormatter = NumberFormat.getNumberInstance(currentLocale);
		scaleFormatter.setGroupingUsed(true);
		// With seven fraction digits the smallest default factor, 1e-7, prints as 0.0000001
		// instead of rounding to 0.
		scaleFormatter.setMaximumFractionDigits(7); // 7 digits of precision to show minimal values
	}

    /**
     * In auto mode the label combines the Auto text with the current factor; otherwise it is the
     * factor alone.
     */
    public String getScaleString() {
	if (isAutoScale())
	    return formatAutoScale(getScale());
	return scaleFormatter.format(getScale());
    }
        
    private String formatAutoScale(double scale) {
		String autoStr = ApplicationMessages.getString("PerformanceStatistic.Auto");
		// A scale of zero or less shows the bare Auto text without a number.
		if (scale > 0)
			autoStr = ApplicationMessages.getFormattedString("PerformanceStatistic.autoScaleS", new Object[] { autoStr,
										scaleFormatter.format(scale) });
		return autoStr;
    }

    public boolean isAutoScale() {
	return _autoScale;
    }

    /**
     * Assigns only the field; unlike setScale, it does not pass the scale to _samples.
     */
    public void setDefaultScale() {
	_scale = _defaultScale;
    }
    

    
    private String _units;
    
    public String getAlternateId() {
	    return _alternateId;
	}

	public void setAlternateId(String _alternateId) {
	    this._alternateId = _alternateId;
	}
	
	public String getUnits() {
    return _units;
    }

    public void setUnits(String units) {
	_units = units;
    }

    public static String formatValue(double value) {
	return valueFormatter.format(value);
    }
    
    public static String formatAOValue(double value) {
    	return AOvalueFormatter.format(value);
    }

    public boolean isHighlighted() {
	return _line.isHighlighted();
    }

    public void setHighlighted(boolean selected) {
	_line.setHighlighted(selected);
    }

    public PerformanceLine getLine() {
	return _line;
    }

    public void setLine(PerformanceLine line) {
	_line = line;
    }

    public boolean isDisplayed() {
	return _displayed;
    }

    public void setDisplayed(boolean displayed) {
	_displayed = displayed;

    }

    public boolean isHidden() {
	return _hidden;
    }

    public void setHidden(boolean hidden) {
	_hidden = hidden;
    }

    /**
     * Graphed state is the _saveSamples flag, which also controls whether reset rebuilds the
     * series.
     */
    public boolean isGraphed() {
	return _saveSamples;
    }

    public void setIsGraphed(boolean saveSamples) {
	_saveSamples = saveSamples;
    }

    public boolean isExported() {
	return _isExported;
    }

    public void setIsExported(boolean isExported) {
	_isExported = isExported;
    }

    /**
     * Can only switch flags on, never off; (false, true) sets exported and leaves the graphed flag
     * as it was.
     */
    public void addGraphedExported(boolean isGraphed, boolean isExported) {
	if (isGraphed)
	    setIsGraphed(isGraphed);
	if (isExported)
	    setIsExported(isExported);
    }

   
}
