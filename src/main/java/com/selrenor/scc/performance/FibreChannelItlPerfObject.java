/*
 * Describes one initiator–target–volume connection as a performance object and declares the
 * statistics it can chart: throughput, IOPS, IO size, queue depth, latency and read cache hits.
 * Each statistic is a set of static constants (key, localized text, units, scale, kind, data type)
 * that ends in one descriptor object. The constructor copies identifying values from the given
 * connection, sets the object type and then has initStatistics register every descriptor in the
 * inherited list. A sorted list of server names is kept beside the statistics and is written into
 * each statistic's server field when statistics are added, edited or refreshed through update.
 */
package com.selrenor.scc.performance;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.FibreChannelConnection;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.TableSorter;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.Icon;

/**
 * Every descriptor passes PerformanceObject.Type.VOLUME as its object type, while the instance
 * itself is tagged FIBRE_CHANNEL_ITL in the constructor, so the two values are set independently.
 */
public class FibreChannelItlPerfObject extends PerformanceObject {

	private static final long serialVersionUID = -5169352869734019503L;

	/**
	 * The key strings such as this one name the statistic, and the text values are looked up once
	 * from the message bundle when the class loads, not per instance.
	 */
	public static final String THROUGHPUT_TOTAL = "FcItlTotalBytes";
	public static final String THROUGHPUT_TOTAL_DISPLAY = ApplicationMessages
			.getString("ClusterPerfObject.throughputTotalDisplay");
	public static final String THROUGHPUT_TOTAL_UNITS = PerformanceStatistic.str_UNITS_BPS;
	public static final String THROUGHPUT_TOTAL_DETAILS = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlTotalBytesDetails");
	public static final String THROUGHPUT_TOTAL_TOOLTIP = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlTotalBytesTooltip");
	public static final double THROUGHPUT_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type THROUGHPUT_TOTAL_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType THROUGHPUT_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	/**
	 * Each descriptor is built from the constants just above it, so changing one unit, scale or
	 * message key changes only the descriptor of that one statistic.
	 */
	public static final PerformanceStatisticInfo THROUGHPUT_TOTAL_INFO = new PerformanceStatisticInfo(
			THROUGHPUT_TOTAL, THROUGHPUT_TOTAL_DISPLAY, THROUGHPUT_TOTAL_UNITS, THROUGHPUT_TOTAL_DETAILS,
			THROUGHPUT_TOTAL_TOOLTIP, THROUGHPUT_TOTAL_SCALE, THROUGHPUT_TOTAL_TYPE, PerformanceObject.Type.VOLUME,
			THROUGHPUT_TOTAL_DATA_TYPE);

	public static final String THROUGHPUT_READ = "FcItlReadBytes";
	public static final String THROUGHPUT_READ_DISPLAY = ApplicationMessages
			.getString("ClusterPerfObject.throughputReadDisplay");
	public static final String THROUGHPUT_READ_UNITS = PerformanceStatistic.str_UNITS_BPS;
	public static final String THROUGHPUT_READ_DETAILS = ApplicationMessages
			.getString("ClusterPerfObject.throughputReadDetails");
	public static final String THROUGHPUT_READ_TOOLTIP = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlReadBytesTooltip");
	public static final double THROUGHPUT_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type THROUGHPUT_READ_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType THROUGHPUT_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo THROUGHPUT_READ_INFO = new PerformanceStatisticInfo(
			THROUGHPUT_READ, THROUGHPUT_READ_DISPLAY, THROUGHPUT_READ_UNITS, THROUGHPUT_READ_DETAILS,
			THROUGHPUT_READ_TOOLTIP, THROUGHPUT_READ_SCALE, THROUGHPUT_READ_TYPE, PerformanceObject.Type.VOLUME,
			THROUGHPUT_READ_DATA_TYPE);

	public static final String THROUGHPUT_WRITE = "FcItlWriteBytes";
	public static final String THROUGHPUT_WRITE_DISPLAY = ApplicationMessages
			.getString("ClusterPerfObject.throughputWriteDisplay");
	public static final String THROUGHPUT_WRITE_UNITS = PerformanceStatistic.str_UNITS_BPS;
	public static final String THROUGHPUT_WRITE_DETAILS = ApplicationMessages
			.getString("ClusterPerfObject.throughputWriteDetails");
	public static final String THROUGHPUT_WRITE_TOOLTIP = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlWriteBytesTooltip");
	public static final double THROUGHPUT_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type THROUGHPUT_WRITE_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType THROUGHPUT_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo THROUGHPUT_WRITE_INFO = new PerformanceStatisticInfo(
			THROUGHPUT_WRITE, THROUGHPUT_WRITE_DISPLAY, THROUGHPUT_WRITE_UNITS, THROUGHPUT_WRITE_DETAILS,
			THROUGHPUT_WRITE_TOOLTIP, THROUGHPUT_WRITE_SCALE, THROUGHPUT_WRITE_TYPE, PerformanceObject.Type.VOLUME,
			THROUGHPUT_WRITE_DATA_TYPE);

	public static final String IOPS_TOTAL = "FcItlIoTotal";
	public static final String IOPS_TOTAL_DISPLAY = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlIoTotal");
	public static final String IOPS_TOTAL_UNITS = PerformanceStatistic.str_UNITS_IOPS;
	public static final String IOPS_TOTAL_DETAILS = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlIoTotalDetails");
	public static final String IOPS_TOTAL_TOOLTIP = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlIoTotalTooltip");
	public static final double IOPS_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IOPS_TOTAL_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType IOPS_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo IOPS_TOTAL_INFO = new PerformanceStatisticInfo(IOPS_TOTAL,
			IOPS_TOTAL_DISPLAY, IOPS_TOTAL_UNITS, IOPS_TOTAL_DETAILS, IOPS_TOTAL_TOOLTIP, IOPS_TOTAL_SCALE,
			IOPS_TOTAL_TYPE, PerformanceObject.Type.VOLUME, IOPS_TOTAL_DATA_TYPE);

	public static final String IOPS_READ = "FcItlIoReads";
	public static final String IOPS_READ_DISPLAY = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlIoReads");
	public static final String IOPS_READ_UNITS = PerformanceStatistic.str_UNITS_IOPS;
	public static final String IOPS_READ_DETAILS = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlIoReadsDetails");
	public static final String IOPS_READ_TOOLTIP = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlIoReadsTooltip");
	public static final double IOPS_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IOPS_READ_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType IOPS_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo IOPS_READ_INFO = new PerformanceStatisticInfo(IOPS_READ,
			IOPS_READ_DISPLAY, IOPS_READ_UNITS, IOPS_READ_DETAILS, IOPS_READ_TOOLTIP, IOPS_READ_SCALE, IOPS_READ_TYPE,
			PerformanceObject.Type.VOLUME, IOPS_READ_DATA_TYPE);

	public static final String IOPS_WRITE = "FcItlIoWrites";
	public static final String IOPS_WRITE_DISPLAY = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlIoWrites");
	public static final String IOPS_WRITE_UNITS = PerformanceStatistic.str_UNITS_IOPS;
	public static final String IOPS_WRITE_DETAILS = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlIoWritesDetails");
	public static final String IOPS_WRITE_TOOLTIP = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlIoWritesTooltip");
	public static final double IOPS_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IOPS_WRITE_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType IOPS_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo IOPS_WRITE_INFO = new PerformanceStatisticInfo(IOPS_WRITE,
			IOPS_WRITE_DISPLAY, IOPS_WRITE_UNITS, IOPS_WRITE_DETAILS, IOPS_WRITE_TOOLTIP, IOPS_WRITE_SCALE,
			IOPS_WRITE_TYPE, PerformanceObject.Type.VOLUME, IOPS_WRITE_DATA_TYPE);

	/**
	 * The IO size keys are plain words and not the prefixed counter names used above; unlike the
	 * other groups, their tooltips reuse the units string and not a message key.
	 */
	public static final String IO_SIZE_READ = "IO_SIZE_READ";
	public static final String IO_SIZE_READ_DISPLAY = ApplicationMessages.getString("ClusterPerfObject.ioSizeReadDisplay");
	public static final String IO_SIZE_READ_UNITS = PerformanceStatistic.str_UNITS_BYTES;
	public static final String IO_SIZE_READ_DETAILS = ApplicationMessages.getString("ClusterPerfObject.ioSizeReadDetails");
	public static final String IO_SIZE_READ_TOOLTIP = IO_SIZE_READ_UNITS;
	public static final double IO_SIZE_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IO_SIZE_READ_TYPE = PerformanceStatistic.Type.IO_SIZE;
	public static final PerformanceStatistic.DataType IO_SIZE_READ_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
	/**
	 * Static final fields are initialized in textual order, so the throughput and IOPS descriptors
	 * passed here must be declared above this line; moved below, they would still be null when
	 * this constructor runs.
	 */
	public static final PerformanceStatisticInfo IO_SIZE_READ_INFO = new IoSizeStatisticInfo(
			IO_SIZE_READ, IO_SIZE_READ_DISPLAY, IO_SIZE_READ_UNITS, IO_SIZE_READ_DETAILS, IO_SIZE_READ_TOOLTIP,
			IO_SIZE_READ_SCALE, IO_SIZE_READ_TYPE, PerformanceObject.Type.VOLUME, IO_SIZE_READ_DATA_TYPE,
			THROUGHPUT_READ_INFO, IOPS_READ_INFO);

	public static final String IO_SIZE_WRITE = "IO_SIZE_WRITE";
	public static final String IO_SIZE_WRITE_DISPLAY = ApplicationMessages.getString("ClusterPerfObject.ioSizeWriteDisplay");
	public static final String IO_SIZE_WRITE_UNITS = PerformanceStatistic.str_UNITS_BYTES;
	public static final String IO_SIZE_WRITE_DETAILS = ApplicationMessages.getString("ClusterPerfObject.ioSizeWriteDetails");
	public static final String IO_SIZE_WRITE_TOOLTIP = IO_SIZE_WRITE_UNITS;
	public static final double IO_SIZE_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IO_SIZE_WRITE_TYPE = PerformanceStatistic.Type.IO_SIZE;
	public static final PerformanceStatistic.DataType IO_SIZE_WRITE_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
	public static final PerformanceStatisticInfo IO_SIZE_WRITE_INFO = new IoSizeStatisticInfo(
			IO_SIZE_WRITE, IO_SIZE_WRITE_DISPLAY, IO_SIZE_WRITE_UNITS, IO_SIZE_WRITE_DETAILS, IO_SIZE_WRITE_TOOLTIP,
			IO_SIZE_WRITE_SCALE, IO_SIZE_WRITE_TYPE, PerformanceObject.Type.VOLUME, IO_SIZE_WRITE_DATA_TYPE,
			THROUGHPUT_WRITE_INFO, IOPS_WRITE_INFO);

	public static final String IO_SIZE_TOTAL = "IO_SIZE_TOTAL";
	public static final String IO_SIZE_TOTAL_DISPLAY = ApplicationMessages.getString("ClusterPerfObject.ioSizeTotalDisplay");
	public static final String IO_SIZE_TOTAL_UNITS = PerformanceStatistic.str_UNITS_BYTES;
	public static final String IO_SIZE_TOTAL_DETAILS = ApplicationMessages.getString("ClusterPerfObject.ioSizeTotalDetails");
	public static final String IO_SIZE_TOTAL_TOOLTIP = IO_SIZE_TOTAL_UNITS;
	public static final double IO_SIZE_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IO_SIZE_TOTAL_TYPE = PerformanceStatistic.Type.IO_SIZE;
	public static final PerformanceStatistic.DataType IO_SIZE_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
	public static final PerformanceStatisticInfo IO_SIZE_TOTAL_INFO = new IoSizeStatisticInfo(
			IO_SIZE_TOTAL, IO_SIZE_TOTAL_DISPLAY, IO_SIZE_TOTAL_UNITS, IO_SIZE_TOTAL_DETAILS, IO_SIZE_TOTAL_TOOLTIP,
			IO_SIZE_TOTAL_SCALE, IO_SIZE_TOTAL_TYPE, PerformanceObject.Type.VOLUME, IO_SIZE_TOTAL_DATA_TYPE,
			THROUGHPUT_TOTAL_INFO, IOPS_TOTAL_INFO);

	/**
	 * Queue depth statistics use the SIMPLE kind rather than DELTA, unlike the throughput and IOPS
	 * groups.
	 */
	public static final String QUEUE_DEPTH_TOTAL = "FcItlTotalQDepth";
	public static final String QUEUE_DEPTH_TOTAL_DISPLAY = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlIoQDepthTotal");
	/**
	 * A single space is used as the unit label, so a queue depth value is shown with no real unit
	 * but the label is not empty.
	 */
	public static final String QUEUE_DEPTH_TOTAL_UNITS = " ";
	public static final String QUEUE_DEPTH_TOTAL_DETAILS = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlTotalQDepthDetails");
	public static final String QUEUE_DEPTH_TOTAL_TOOLTIP = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlTotalQDepthTooltiop");
	public static final double QUEUE_DEPTH_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type QUEUE_DEPTH_TOTAL_TYPE = PerformanceStatistic.Type.SIMPLE;
	public static final PerformanceStatistic.DataType QUEUE_DEPTH_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo QUEUE_DEPTH_TOTAL_INFO = new PerformanceStatisticInfo(
			QUEUE_DEPTH_TOTAL, QUEUE_DEPTH_TOTAL_DISPLAY, QUEUE_DEPTH_TOTAL_UNITS, QUEUE_DEPTH_TOTAL_DETAILS,
			QUEUE_DEPTH_TOTAL_TOOLTIP, QUEUE_DEPTH_TOTAL_SCALE, QUEUE_DEPTH_TOTAL_TYPE, PerformanceObject.Type.VOLUME,
			QUEUE_DEPTH_TOTAL_DATA_TYPE);

	public static final String QUEUE_DEPTH_READ = "FcItlReadQDepth";
	public static final String QUEUE_DEPTH_READ_DISPLAY = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlReadQDepth");
	public static final String QUEUE_DEPTH_READ_UNITS = " ";
	public static final String QUEUE_DEPTH_READ_DETAILS = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlReadQDepthDetails");
	public static final String QUEUE_DEPTH_READ_TOOLTIP = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlReadQDepthTooltip");
	public static final double QUEUE_DEPTH_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type QUEUE_DEPTH_READ_TYPE = PerformanceStatistic.Type.SIMPLE;
	public static final PerformanceStatistic.DataType QUEUE_DEPTH_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo QUEUE_DEPTH_READ_INFO = new PerformanceStatisticInfo(
			QUEUE_DEPTH_READ, QUEUE_DEPTH_READ_DISPLAY, QUEUE_DEPTH_READ_UNITS, QUEUE_DEPTH_READ_DETAILS,
			QUEUE_DEPTH_READ_TOOLTIP, QUEUE_DEPTH_READ_SCALE, QUEUE_DEPTH_READ_TYPE, PerformanceObject.Type.VOLUME,
			QUEUE_DEPTH_READ_DATA_TYPE);

	public static final String QUEUE_DEPTH_WRITE = "FcItlWriteQDepth";
	public static final String QUEUE_DEPTH_WRITE_DISPLAY = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlWriteQDepth");
	public static final String QUEUE_DEPTH_WRITE_UNITS = " ";
	public static final String QUEUE_DEPTH_WRITE_DETAILS = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlWriteQDepthDetails");
	public static final String QUEUE_DEPTH_WRITE_TOOLTIP = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlWriteQDepthTooltip");
	public static final double QUEUE_DEPTH_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type QUEUE_DEPTH_WRITE_TYPE = PerformanceStatistic.Type.SIMPLE;
	public static final PerformanceStatistic.DataType QUEUE_DEPTH_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo QUEUE_DEPTH_WRITE_INFO = new PerformanceStatisticInfo(
			QUEUE_DEPTH_WRITE, QUEUE_DEPTH_WRITE_DISPLAY, QUEUE_DEPTH_WRITE_UNITS, QUEUE_DEPTH_WRITE_DETAILS,
			QUEUE_DEPTH_WRITE_TOOLTIP, QUEUE_DEPTH_WRITE_SCALE, QUEUE_DEPTH_WRITE_TYPE, PerformanceObject.Type.VOLUME,
			QUEUE_DEPTH_WRITE_DATA_TYPE);

	/**
	 * The latency descriptors use the constructor form that also takes a sub name, placed between
	 * the tooltip and the scale.
	 */
	public static final String IO_LATENCY_READ = "FcItlReadLatency";
	/**
	 * Pairs read latency with the read IOPS key; IOPS_READ is a compile-time constant, so this
	 * reference does not depend on declaration order.
	 */
	public static final String IO_LATENCY_READ_SUB_NAME = FibreChannelItlPerfObject.IOPS_READ;
	public static final String IO_LATENCY_READ_DISPLAY = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlReadLatency");
	public static final String IO_LATENCY_READ_UNITS = PerformanceStatistic.str_UNITS_MS;
	public static final String IO_LATENCY_READ_DETAILS = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlReadLatencyDetails");
	public static final String IO_LATENCY_READ_TOOLTIP = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlReadLatencyTooltip");
	public static final double IO_LATENCY_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IO_LATENCY_READ_TYPE = PerformanceStatistic.Type.IO_LATENCY;
	public static final PerformanceStatistic.DataType IO_LATENCY_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo IO_LATENCY_READ_INFO = new PerformanceStatisticInfo(
			IO_LATENCY_READ, IO_LATENCY_READ_DISPLAY, IO_LATENCY_READ_UNITS, IO_LATENCY_READ_DETAILS,
			IO_LATENCY_READ_TOOLTIP, IO_LATENCY_READ_SUB_NAME, IO_LATENCY_READ_SCALE, IO_LATENCY_READ_TYPE,
			PerformanceObject.Type.VOLUME, IO_LATENCY_READ_DATA_TYPE);

	public static final String IO_LATENCY_WRITE = "FcItlWriteLatency";
	public static final String IO_LATENCY_WRITE_SUB_NAME = FibreChannelItlPerfObject.IOPS_WRITE;
	public static final String IO_LATENCY_WRITE_DISPLAY = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlWriteLatency");
	public static final String IO_LATENCY_WRITE_UNITS = PerformanceStatistic.str_UNITS_MS;
	public static final String IO_LATENCY_WRITE_DETAILS = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlWriteLatencyDetails");
	public static final String IO_LATENCY_WRITE_TOOLTIP = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlWriteLatencyTooltip");
	public static final double IO_LATENCY_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IO_LATENCY_WRITE_TYPE = PerformanceStatistic.Type.IO_LATENCY;
	public static final PerformanceStatistic.DataType IO_LATENCY_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo IO_LATENCY_WRITE_INFO = new PerformanceStatisticInfo(
			IO_LATENCY_WRITE, IO_LATENCY_WRITE_DISPLAY, IO_LATENCY_WRITE_UNITS, IO_LATENCY_WRITE_DETAILS,
			IO_LATENCY_WRITE_TOOLTIP, IO_LATENCY_WRITE_SUB_NAME, IO_LATENCY_WRITE_SCALE, IO_LATENCY_WRITE_TYPE,
			PerformanceObject.Type.VOLUME, IO_LATENCY_WRITE_DATA_TYPE);

	public static final String IO_LATENCY_TOTAL = "FcItlTotalLatency";
	public static final String IO_LATENCY_TOTAL_DISPLAY = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlTotalLatencyDisplay");
	public static final String IO_LATENCY_TOTAL_UNITS = PerformanceStatistic.str_UNITS_MS;
	public static final String IO_LATENCY_TOTAL_DETAILS = ApplicationMessages
			.getString("FibreChannelItlPerfObject.cItlTotalLatencyDetails");
	public static final String IO_LATENCY_TOTAL_TOOLTIP = ApplicationMessages
			.getString("FibreChannelItlPerfObject.fcItlTotalLatencyTooltip");
	public static final double IO_LATENCY_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IO_LATENCY_TOTAL_TYPE = PerformanceStatistic.Type.TOTAL_IO_LATENCY;
	public static final PerformanceStatistic.DataType IO_LATENCY_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	/**
	 * The total latency descriptor gets no sub name; instead it is given both latency keys and
	 * both IOPS keys, the read ones before the write ones in each pair.
	 */
	public static final TotalIoLatencyStatisticInfo IO_LATENCY_TOTAL_INFO = new TotalIoLatencyStatisticInfo(
			IO_LATENCY_TOTAL, IO_LATENCY_TOTAL_DISPLAY, IO_LATENCY_TOTAL_UNITS, IO_LATENCY_TOTAL_DETAILS,
			IO_LATENCY_TOTAL_TOOLTIP, IO_LATENCY_TOTAL_SCALE, IO_LATENCY_TOTAL_TYPE, PerformanceObject.Type.VOLUME,
			IO_LATENCY_TOTAL_DATA_TYPE, IO_LATENCY_READ, IO_LATENCY_WRITE, IOPS_READ, IOPS_WRITE);

	public static final String CACHE_HITS_READ = "FcItlReadAhead";
	/**
	 * Cache hits are tied to the read IOPS key in the same way as read latency, though shown in
	 * percent units.
	 */
	public static final String CACHE_HITS_SUB_NAME = FibreChannelItlPerfObject.IOPS_READ;
	public static final String CACHE_HITS_READ_DISPLAY = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlReadAheadDisplay");
	public static final String CACHE_HITS_READ_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
	public static final String CACHE_HITS_READ_DETAILS = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlReadAheadDetails");
	public static final String CACHE_HITS_READ_TOOLTIP = ApplicationMessages
			.getString("FibreChannelItlPerfObject.FcItlReadAheadTooltip");
	public static final double CACHE_HITS_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type CACHE_HITS_READ_TYPE = PerformanceStatistic.Type.CACHE_HITS;
	public static final PerformanceStatistic.DataType CACHE_HITS_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo CACHE_HITS_READ_INFO = new PerformanceStatisticInfo(
			CACHE_HITS_READ, CACHE_HITS_READ_DISPLAY, CACHE_HITS_READ_UNITS, CACHE_HITS_READ_DETAILS,
			CACHE_HITS_READ_TOOLTIP, CACHE_HITS_SUB_NAME, CACHE_HITS_READ_SCALE, CACHE_HITS_READ_TYPE,
			PerformanceObject.Type.VOLUME, CACHE_HITS_READ_DATA_TYPE);

	/**
	 * Marked transient, so it is left out when the object goes through Java serialization and
	 * reads back as null; the string and number fields below keep the identity.
	 */
	private transient FibreChannelConnection _fcConnection;
	/**
	 * Despite the name, this holds an IP address when the transport type is 2; with a type other
	 * than 1 or 2 it and the target field stay null.
	 */
	private String _initiatorWWPN;
	private String _targetWWPN;
	private String _volumeId;
	private String _volumeName;
	private long _lun;
	/**
	 * Kept free of exact duplicates and sorted case-insensitively by addServer and removeServer;
	 * names differing only in case are both kept, since contains compares exactly.
	 */
	private ArrayList<String> _serversList = new ArrayList<String>();

	/**
	 * Separator placed between the parts of the key built by getId.
	 */
	private static final String DELIM = ":";

	/**
	 * Only the values 1 and 2 are acted on, and only in the constructor.
	 */
	private byte transportType;

	/**
	 * The connection must not be null, as its id and display name are read before anything else.
	 */
	public FibreChannelItlPerfObject(FibreChannelConnection fcConnection, String volumeName, byte transportType) {
		// The display name joins volume and connection, for example volume "vol1" and connection
		// "X" give "vol1 - X".
		super(fcConnection.getId(), volumeName + " - " + fcConnection.getDisplayName());
		this.transportType = transportType;
		_fcConnection = fcConnection;
		// transport 1 is identified by WWPNs, transport 2 by IP address and target identifier
		if (this.transportType == 1) {
			_initiatorWWPN = fcConnection.getInitatiatorWWPNFormatted();
			_targetWWPN = fcConnection.getTargetWWPNFormatted();
		} else if (this.transportType == 2) {
			_initiatorWWPN = fcConnection.getInitatiatorIP();
			_targetWWPN = fcConnection.getTargetIdent();
		}
		// Volume id, name and LUN are copied for every transport type, unlike the two endpoint
		// fields above.
		_volumeId = fcConnection.getVolumeId().getIdAsString();
		_volumeName = volumeName;
		_lun = fcConnection.getLUN();

		// Set before initStatistics runs, so the object type is already in place when the
		// statistics are registered.
		_type = Type.FIBRE_CHANNEL_ITL;
		// Must stay last, after the fields above are filled, because it is the step that fills the
		// inherited descriptor list.
		initStatistics();
	}

	public FibreChannelConnection getFibreChannelConnection() {
		return _fcConnection;
	}

	/**
	 * Builds a lookup key without needing an instance; if any of the three arguments is null the
	 * result is null rather than a partial key.
	 */
	public static String getId(String initiatorWWPN, String targetWWPN, String volumeId) {
		if (initiatorWWPN == null || targetWWPN == null || volumeId == null) {
			return null;
		}
		// Only the two endpoint values are upper-cased, so "ab", "cd", "Vol1" give "AB:CD:Vol1"
		// and the volume id keeps its case.
		return initiatorWWPN.toUpperCase() + DELIM + targetWWPN.toUpperCase() + DELIM + volumeId;
	}

	public String getVolumeName() {
		return _volumeName;
	}

	public String getInitiatorWWPN() {
		return _initiatorWWPN;
	}

	public String getTargetWWPN() {
		return _targetWWPN;
	}

	public String getVolumeId() {
		return _volumeId;
	}

	public long getLun() {
		return _lun;
	}

	@Override
	protected void initStatistics() {
		// Registers all sixteen descriptors declared above, in groups of read, write, then total,
		// except the single cache hits entry; this order is the order of the inherited list.
		_statisticInfos.add(THROUGHPUT_READ_INFO);
		_statisticInfos.add(THROUGHPUT_WRITE_INFO);
		_statisticInfos.add(THROUGHPUT_TOTAL_INFO);

		_statisticInfos.add(IOPS_READ_INFO);
		_statisticInfos.add(IOPS_WRITE_INFO);
		_statisticInfos.add(IOPS_TOTAL_INFO);

		_statisticInfos.add(IO_SIZE_READ_INFO);
		_statisticInfos.add(IO_SIZE_WRITE_INFO);
		_statisticInfos.add(IO_SIZE_TOTAL_INFO);

		_statisticInfos.add(QUEUE_DEPTH_READ_INFO);
		_statisticInfos.add(QUEUE_DEPTH_WRITE_INFO);
		_statisticInfos.add(QUEUE_DEPTH_TOTAL_INFO);

		_statisticInfos.add(IO_LATENCY_READ_INFO);
		_statisticInfos.add(IO_LATENCY_WRITE_INFO);
		_statisticInfos.add(IO_LATENCY_TOTAL_INFO);

		_statisticInfos.add(CACHE_HITS_READ_INFO);
	}

	@Override
	public Icon getIcon() {
		// The icon comes from the shared icon registry, not from this instance's state.
		return IconNames.getIconNames().fibreChannelItlIcon;
	}

	/**
	 * Re-sorts after every call, even when the name was already present, so the list stays ordered
	 * however it was changed.
	 */
	public void addServer(String server) {
		if (!_serversList.contains(server)) {
			_serversList.add(server);
		}
		// Sorting here keeps getServersList output in case-insensitive order, for example "alpha",
		// "Beta", "gamma".
		Collections.sort(_serversList, TableSorter.CASE_INSENSITIVE_COMPARATOR);
	}

	/**
	 * Removing a name that is absent changes nothing; the list is still re-sorted.
	 */
	public void removeServer(String server) {
		if (_serversList.contains(server)) {
			_serversList.remove(server);
		}
		Collections.sort(_serversList, TableSorter.CASE_INSENSITIVE_COMPARATOR);
	}

	/**
	 * Joins the names into one display string; an empty list gives "" and a single name is
	 * returned as it stands.
	 */
	public String getServersList() {
		if (_serversList == null || _serversList.size() == 0) {
			return "";
		}
		String serversList = "";
		for (int i = 0; i < _serversList.size(); i++) {
			String server = _serversList.get(i);
			if (i == 0) {
				serversList = server;
			} else {
				// Each further name is folded in through the message pattern with the text so far
				// and the next name, so [a, b, c] becomes format(format(a, b), c), and the
				// separator comes entirely from the message bundle.
				serversList = ApplicationMessages.getFormattedString("VolumePerfObject.serverList", new Object[] {
						serversList, server });
			}
		}
		return serversList;
	}

	/**
	 * A null statistic is ignored; otherwise the current server text is stamped on the statistic
	 * before it is handed to the one-argument addStatistic of the parent. The force and fetchAll
	 * arguments are not read here.
	 */
	public void addStatistic(PerformanceStatistic statistic, boolean force, boolean fetchAll) {
		if (statistic != null) {
			// This copies the server text as it is now; later addServer or removeServer calls
			// reach existing statistics only through update.
			statistic.setServer(getServersList());
			super.addStatistic(statistic);
		}
	}

	@Override
	public void editStatistic(PerformanceStatistic statistic) {
		// A statistic is matched by name and alternate id together, so a statistic missing either
		// one is ignored.
		if (statistic == null || statistic.getName() == null || statistic.getAlternateId() == null) {
			return;
		}
		// Only a statistic already held under the same name and alternate id is edited; otherwise
		// the call has no effect and does not add it.
		if (containsStatistic(statistic.getName(), statistic.getAlternateId())) {
			statistic.setServer(getServersList());
			PerformanceStatistic oldStatistic = getStatistic(statistic.getName(), statistic.getAlternateId());

			// From the incoming statistic only the line is copied onto the stored one, which keeps
			// all its other state; the server text above is set on the incoming object.
			oldStatistic.setLine(statistic.getLine());
		}
	}

	/**
	 * Call after changing the server list so every held statistic shows the current sorted, joined
	 * server text; the string is rebuilt once per statistic.
	 */
	public void update() {
		for (PerformanceStatistic statistic : _statistics) {
			statistic.setServer(getServersList());
		}
	}
}
