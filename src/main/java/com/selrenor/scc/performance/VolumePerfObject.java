/*
 * Describes a storage volume for performance monitoring. Static descriptors set out each volume
 * statistic: its key, localized text, units, scale, statistic type and data type. The constructor
 * registers them through initStatistics, and adds the unmap trio only when
 * isUnmapEnabled(_systemId) allows it. A case-insensitively sorted list of assigned servers is
 * joined into one string and stamped on statistics when they are added or edited and on every
 * update() call. update() also rebuilds the fibre channel ITL objects from the system data model
 * found by _systemId, which getFibreChannelItlObjects(clientId) then filters by the client's port
 * names.
 */
package com.selrenor.scc.performance;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.FibreChannelConnection;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.Icon;

/**
 * A PerformanceObject whose _type is always Type.VOLUME. Each descriptor group below follows one
 * pattern: a key string, localized display/details/tooltip text, units, scale, type and data type,
 * all bundled into one *_INFO object that initStatistics registers.
 */
public class VolumePerfObject extends PerformanceObject {
    private static final long serialVersionUID = -1942700056254231114L;

    /**
     * Key under which the total IOPS statistic is identified. Like the read, write and unmap IOPS
     * keys, it is a DELTA statistic carrying LONG values.
     */
    public static final String IOPS_TOTAL = "VolumeIoTotal";
    public static final String IOPS_TOTAL_DISPLAY = ApplicationMessages.getString("VolumePerfObject.iopsTotalDisplay");
    public static final String IOPS_TOTAL_UNITS = PerformanceStatistic.str_UNITS_IOPS;
    public static final String IOPS_TOTAL_DETAILS = ApplicationMessages.getString("VolumePerfObject.iopsTotalDetails");
    public static final String IOPS_TOTAL_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.iopsTotalToolTip");
    public static final double IOPS_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_TOTAL_TYPE = PerformanceStatistic.Type.DELTA;
    public static final PerformanceStatistic.DataType IOPS_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    /**
     * Every info built here passes Type.VOLUME as the owning object type, so these descriptors
     * belong to volume objects only.
     */
    public static final PerformanceStatisticInfo IOPS_TOTAL_INFO = new PerformanceStatisticInfo(IOPS_TOTAL,
            IOPS_TOTAL_DISPLAY, IOPS_TOTAL_UNITS, IOPS_TOTAL_DETAILS, IOPS_TOTAL_TOOLTIP, IOPS_TOTAL_SCALE, IOPS_TOTAL_TYPE, Type.VOLUME, IOPS_TOTAL_DATA_TYPE);

    /**
     * The percentage counterparts of the IOPS statistics are SIMPLE statistics with DOUBLE values
     * and percent units, unlike the LONG delta IOPS counts they sit next to.
     */
    public static final String IOPS_TOTAL_PCT = "VolumeIoTotalPct";
    public static final String IOPS_TOTAL_PCT_DISPLAY = ApplicationMessages.getString("VolumePerfObject.iopsTotalPctDisplay");
    public static final String IOPS_TOTAL_PCT_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
    public static final String IOPS_TOTAL_PCT_DETAILS = ApplicationMessages.getString("VolumePerfObject.iopsTotalPctDetails");
    public static final String IOPS_TOTAL_PCT_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.iopsTotalPctToolTip");
    public static final double IOPS_TOTAL_PCT_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_TOTAL_PCT_TYPE = PerformanceStatistic.Type.SIMPLE;
    public static final PerformanceStatistic.DataType IOPS_TOTAL_PCT_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
    public static final PerformanceStatisticInfo IOPS_TOTAL_PCT_INFO = new PerformanceStatisticInfo(IOPS_TOTAL_PCT,
            IOPS_TOTAL_PCT_DISPLAY, IOPS_TOTAL_PCT_UNITS, IOPS_TOTAL_PCT_DETAILS, IOPS_TOTAL_PCT_TOOLTIP, IOPS_TOTAL_PCT_SCALE, IOPS_TOTAL_PCT_TYPE, Type.VOLUME, IOPS_TOTAL_PCT_DATA_TYPE);

    /**
     * Read IOPS key; the read latency and read cache-hit descriptors below reuse this same string
     * as their sub name.
     */
    public static final String IOPS_READ = "VolumeIoReads";
    public static final String IOPS_READ_DISPLAY = ApplicationMessages.getString("VolumePerfObject.iopsReadDisplay");
    public static final String IOPS_READ_UNITS = PerformanceStatistic.str_UNITS_IOPS;
    public static final String IOPS_READ_DETAILS = ApplicationMessages.getString("VolumePerfObject.iopsReadDetails");
    public static final String IOPS_READ_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.iopsReadToolTip");
    public static final double IOPS_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_READ_TYPE = PerformanceStatistic.Type.DELTA;
    public static final PerformanceStatistic.DataType IOPS_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo IOPS_READ_INFO = new PerformanceStatisticInfo(IOPS_READ,
            IOPS_READ_DISPLAY, IOPS_READ_UNITS, IOPS_READ_DETAILS, IOPS_READ_TOOLTIP, IOPS_READ_SCALE, IOPS_READ_TYPE, Type.VOLUME, IOPS_READ_DATA_TYPE);

    public static final String IOPS_READ_PCT = "VolumeIoReadsPct";
    public static final String IOPS_READ_PCT_DISPLAY = ApplicationMessages.getString("VolumePerfObject.iopsReadPctDisplay");
    public static final String IOPS_READ_PCT_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
    public static final String IOPS_READ_PCT_DETAILS = ApplicationMessages.getString("VolumePerfObject.iopsReadPctDetails");
    public static final String IOPS_READ_PCT_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.iopsReadPctToolTip");
    public static final double IOPS_READ_PCT_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_READ_PCT_TYPE = PerformanceStatistic.Type.SIMPLE;
    public static final PerformanceStatistic.DataType IOPS_READ_PCT_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
    public static final PerformanceStatisticInfo IOPS_READ_PCT_INFO = new PerformanceStatisticInfo(IOPS_READ_PCT,
            IOPS_READ_PCT_DISPLAY, IOPS_READ_PCT_UNITS, IOPS_READ_PCT_DETAILS, IOPS_READ_PCT_TOOLTIP, IOPS_READ_PCT_SCALE, IOPS_READ_PCT_TYPE, Type.VOLUME, IOPS_READ_PCT_DATA_TYPE);

    /**
     * Write IOPS key; the write latency descriptor reuses this string as its sub name.
     */
    public static final String IOPS_WRITE = "VolumeIoWrites";
    public static final String IOPS_WRITE_DISPLAY = ApplicationMessages.getString("VolumePerfObject.iopsWriteDisplay");
    public static final String IOPS_WRITE_UNITS = PerformanceStatistic.str_UNITS_IOPS;
    public static final String IOPS_WRITE_DETAILS = ApplicationMessages.getString("VolumePerfObject.iopsWriteDetails");
    public static final String IOPS_WRITE_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.iopsWriteToolTip");
    public static final double IOPS_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_WRITE_TYPE = PerformanceStatistic.Type.DELTA;
    public static final PerformanceStatistic.DataType IOPS_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo IOPS_WRITE_INFO = new PerformanceStatisticInfo(IOPS_WRITE,
            IOPS_WRITE_DISPLAY, IOPS_WRITE_UNITS, IOPS_WRITE_DETAILS, IOPS_WRITE_TOOLTIP, IOPS_WRITE_SCALE, IOPS_WRITE_TYPE, Type.VOLUME, IOPS_WRITE_DATA_TYPE);

    public static final String IOPS_WRITE_PCT = "VolumeIoWritesPct";
    public static final String IOPS_WRITE_PCT_DISPLAY = ApplicationMessages.getString("VolumePerfObject.iopsWritePctDisplay");
    public static final String IOPS_WRITE_PCT_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
    public static final String IOPS_WRITE_PCT_DETAILS = ApplicationMessages.getString("VolumePerfObject.iopsWritePctDetails");
    public static final String IOPS_WRITE_PCT_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.iopsWritePctToolTip");
    public static final double IOPS_WRITE_PCT_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_WRITE_PCT_TYPE = PerformanceStatistic.Type.SIMPLE;
    public static final PerformanceStatistic.DataType IOPS_WRITE_PCT_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
    public static final PerformanceStatisticInfo IOPS_WRITE_PCT_INFO = new PerformanceStatisticInfo(IOPS_WRITE_PCT,
            IOPS_WRITE_PCT_DISPLAY, IOPS_WRITE_PCT_UNITS, IOPS_WRITE_PCT_DETAILS, IOPS_WRITE_PCT_TOOLTIP, IOPS_WRITE_PCT_SCALE, IOPS_WRITE_PCT_TYPE, Type.VOLUME, IOPS_WRITE_PCT_DATA_TYPE);

    /**
     * The throughput keys use byte-per-second units and, like the IOPS keys, are DELTA statistics
     * with LONG values.
     */
    public static final String THROUGHPUT_TOTAL = "VolumeTotalBytes";
    public static final String THROUGHPUT_TOTAL_DISPLAY = ApplicationMessages.getString("VolumePerfObject.throughputTotalDisplay");
    public static final String THROUGHPUT_TOTAL_UNITS = PerformanceStatistic.str_UNITS_BPS;
    public static final String THROUGHPUT_TOTAL_DETAILS = ApplicationMessages.getString("VolumePerfObject.throughputTotalDetails");
    public static final String THROUGHPUT_TOTAL_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.throughputTotalToolTip");
    public static final double THROUGHPUT_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type THROUGHPUT_TOTAL_TYPE = PerformanceStatistic.Type.DELTA;
    public static final PerformanceStatistic.DataType THROUGHPUT_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo THROUGHPUT_TOTAL_INFO = new PerformanceStatisticInfo(THROUGHPUT_TOTAL,
            THROUGHPUT_TOTAL_DISPLAY, THROUGHPUT_TOTAL_UNITS, THROUGHPUT_TOTAL_DETAILS, THROUGHPUT_TOTAL_TOOLTIP, THROUGHPUT_TOTAL_SCALE, THROUGHPUT_TOTAL_TYPE, Type.VOLUME, THROUGHPUT_TOTAL_DATA_TYPE);

    public static final String THROUGHPUT_READ = "VolumeReadBytes";
    public static final String THROUGHPUT_READ_DISPLAY = ApplicationMessages.getString("VolumePerfObject.throughputReadDisplay");
    public static final String THROUGHPUT_READ_UNITS = PerformanceStatistic.str_UNITS_BPS;
    public static final String THROUGHPUT_READ_DETAILS = ApplicationMessages.getString("VolumePerfObject.throughputReadDetails");
    public static final String THROUGHPUT_READ_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.throughputReadToolTip");
    public static final double THROUGHPUT_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type THROUGHPUT_READ_TYPE = PerformanceStatistic.Type.DELTA;
    public static final PerformanceStatistic.DataType THROUGHPUT_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo THROUGHPUT_READ_INFO = new PerformanceStatisticInfo(THROUGHPUT_READ,
            THROUGHPUT_READ_DISPLAY, THROUGHPUT_READ_UNITS, THROUGHPUT_READ_DETAILS, THROUGHPUT_READ_TOOLTIP, THROUGHPUT_READ_SCALE, THROUGHPUT_READ_TYPE, Type.VOLUME, THROUGHPUT_READ_DATA_TYPE);

    public static final String THROUGHPUT_WRITE = "VolumeWriteBytes";
    public static final String THROUGHPUT_WRITE_DISPLAY = ApplicationMessages.getString("VolumePerfObject.throughputWriteDisplay");
    public static final String THROUGHPUT_WRITE_UNITS = PerformanceStatistic.str_UNITS_BPS;
    public static final String THROUGHPUT_WRITE_DETAILS = ApplicationMessages.getString("VolumePerfObject.throughputWriteDetails");
    public static final String THROUGHPUT_WRITE_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.throughputWriteToolTip");
    public static final double THROUGHPUT_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type THROUGHPUT_WRITE_TYPE = PerformanceStatistic.Type.DELTA;
    public static final PerformanceStatistic.DataType THROUGHPUT_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo THROUGHPUT_WRITE_INFO = new PerformanceStatisticInfo(THROUGHPUT_WRITE,
            THROUGHPUT_WRITE_DISPLAY, THROUGHPUT_WRITE_UNITS, THROUGHPUT_WRITE_DETAILS, THROUGHPUT_WRITE_TOOLTIP, THROUGHPUT_WRITE_SCALE, THROUGHPUT_WRITE_TYPE, Type.VOLUME, THROUGHPUT_WRITE_DATA_TYPE);

    // Derived from the read throughput and read IOPS statistics.
    public static final String IO_SIZE_READ = "IO_SIZE_READ";
    /**
     * The IO size descriptors are the only ones with IO_SIZE type and byte units, and their
     * tooltip is simply the units string rather than a localized message.
     */
    public static final String IO_SIZE_READ_DISPLAY = ApplicationMessages.getString("VolumePerfObject.ioSizeReadDisplay");
    public static final String IO_SIZE_READ_UNITS = PerformanceStatistic.str_UNITS_BYTES;
    public static final String IO_SIZE_READ_DETAILS = ApplicationMessages.getString("VolumePerfObject.ioSizeReadDetails");
    public static final String IO_SIZE_READ_TOOLTIP = IO_SIZE_READ_UNITS;
    public static final double IO_SIZE_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IO_SIZE_READ_TYPE = PerformanceStatistic.Type.IO_SIZE;
    public static final PerformanceStatistic.DataType IO_SIZE_READ_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
    /**
     * The throughput info is passed first and the IOPS info second; IoSizeStatisticInfo receives
     * both source descriptors in that order, so swapping them changes which statistic each
     * argument stands for.
     */
    public static final PerformanceStatisticInfo IO_SIZE_READ_INFO = new IoSizeStatisticInfo(IO_SIZE_READ, IO_SIZE_READ_DISPLAY, IO_SIZE_READ_UNITS, IO_SIZE_READ_DETAILS, IO_SIZE_READ_TOOLTIP, IO_SIZE_READ_SCALE, IO_SIZE_READ_TYPE, Type.VOLUME, IO_SIZE_READ_DATA_TYPE, THROUGHPUT_READ_INFO, IOPS_READ_INFO);

    // Derived from the write throughput and write IOPS statistics.
    public static final String IO_SIZE_WRITE = "IO_SIZE_WRITE";
    public static final String IO_SIZE_WRITE_DISPLAY = ApplicationMessages.getString("VolumePerfObject.ioSizeWriteDisplay");
    public static final String IO_SIZE_WRITE_UNITS = PerformanceStatistic.str_UNITS_BYTES;
    public static final String IO_SIZE_WRITE_DETAILS = ApplicationMessages.getString("VolumePerfObject.ioSizeWriteDetails");
    public static final String IO_SIZE_WRITE_TOOLTIP = IO_SIZE_WRITE_UNITS;
    public static final double IO_SIZE_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IO_SIZE_WRITE_TYPE = PerformanceStatistic.Type.IO_SIZE;
    public static final PerformanceStatistic.DataType IO_SIZE_WRITE_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
    /**
     * Pairs the write throughput descriptor with the write IOPS descriptor.
     */
    public static final PerformanceStatisticInfo IO_SIZE_WRITE_INFO = new IoSizeStatisticInfo(IO_SIZE_WRITE, IO_SIZE_WRITE_DISPLAY, IO_SIZE_WRITE_UNITS, IO_SIZE_WRITE_DETAILS, IO_SIZE_WRITE_TOOLTIP, IO_SIZE_WRITE_SCALE, IO_SIZE_WRITE_TYPE, Type.VOLUME, IO_SIZE_WRITE_DATA_TYPE, THROUGHPUT_WRITE_INFO, IOPS_WRITE_INFO);

    // Derived from the total throughput and total IOPS statistics.
    public static final String IO_SIZE_TOTAL = "IO_SIZE_TOTAL";
    public static final String IO_SIZE_TOTAL_DISPLAY = ApplicationMessages.getString("VolumePerfObject.ioSizeTotalDisplay");
    public static final String IO_SIZE_TOTAL_UNITS = PerformanceStatistic.str_UNITS_BYTES;
    public static final String IO_SIZE_TOTAL_DETAILS = ApplicationMessages.getString("VolumePerfObject.ioSizeTotalDetails");
    public static final String IO_SIZE_TOTAL_TOOLTIP = IO_SIZE_TOTAL_UNITS;
    public static final double IO_SIZE_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IO_SIZE_TOTAL_TYPE = PerformanceStatistic.Type.IO_SIZE;
    public static final PerformanceStatistic.DataType IO_SIZE_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
    /**
     * Pairs the total throughput descriptor with the total IOPS descriptor.
     */
    public static final PerformanceStatisticInfo IO_SIZE_TOTAL_INFO = new IoSizeStatisticInfo(IO_SIZE_TOTAL, IO_SIZE_TOTAL_DISPLAY, IO_SIZE_TOTAL_UNITS, IO_SIZE_TOTAL_DETAILS, IO_SIZE_TOTAL_TOOLTIP, IO_SIZE_TOTAL_SCALE, IO_SIZE_TOTAL_TYPE, Type.VOLUME, IO_SIZE_TOTAL_DATA_TYPE, THROUGHPUT_TOTAL_INFO, IOPS_TOTAL_INFO);

    public static final String QUEUE_DEPTH_TOTAL = "VolumeTotalQDepth";
    public static final String QUEUE_DEPTH_TOTAL_DISPLAY = ApplicationMessages.getString("VolumePerfObject.queueDepthTotalDisplay");
    /**
     * Queue depth has no unit label, so a single space is used as the units string; the read,
     * write and unmap queue depths do the same.
     */
    public static final String QUEUE_DEPTH_TOTAL_UNITS = " ";
    public static final String QUEUE_DEPTH_TOTAL_DETAILS = ApplicationMessages.getString("VolumePerfObject.queueDepthTotalDetails");
    public static final String QUEUE_DEPTH_TOTAL_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.queueDepthTotalToolTip");
    public static final double QUEUE_DEPTH_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
    /**
     * Queue depths are SIMPLE statistics with LONG values, not DELTA like the IOPS and throughput
     * counters.
     */
    public static final PerformanceStatistic.Type QUEUE_DEPTH_TOTAL_TYPE = PerformanceStatistic.Type.SIMPLE;
    public static final PerformanceStatistic.DataType QUEUE_DEPTH_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo QUEUE_DEPTH_TOTAL_INFO = new PerformanceStatisticInfo(QUEUE_DEPTH_TOTAL,
            QUEUE_DEPTH_TOTAL_DISPLAY, QUEUE_DEPTH_TOTAL_UNITS, QUEUE_DEPTH_TOTAL_DETAILS, QUEUE_DEPTH_TOTAL_TOOLTIP, QUEUE_DEPTH_TOTAL_SCALE, QUEUE_DEPTH_TOTAL_TYPE, Type.VOLUME, QUEUE_DEPTH_TOTAL_DATA_TYPE);

    public static final String QUEUE_DEPTH_READ = "VolumeReadQDepth";
    public static final String QUEUE_DEPTH_READ_DISPLAY = ApplicationMessages.getString("VolumePerfObject.queueDepthReadDisplay");
    public static final String QUEUE_DEPTH_READ_UNITS = " ";
    public static final String QUEUE_DEPTH_READ_DETAILS = ApplicationMessages.getString("VolumePerfObject.queueDepthReadDetails");
    public static final String QUEUE_DEPTH_READ_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.queueDepthReadToolTip");
    public static final double QUEUE_DEPTH_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type QUEUE_DEPTH_READ_TYPE = PerformanceStatistic.Type.SIMPLE;
    public static final PerformanceStatistic.DataType QUEUE_DEPTH_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo QUEUE_DEPTH_READ_INFO = new PerformanceStatisticInfo(QUEUE_DEPTH_READ,
            QUEUE_DEPTH_READ_DISPLAY, QUEUE_DEPTH_READ_UNITS, QUEUE_DEPTH_READ_DETAILS, QUEUE_DEPTH_READ_TOOLTIP, QUEUE_DEPTH_READ_SCALE, QUEUE_DEPTH_READ_TYPE, Type.VOLUME, QUEUE_DEPTH_READ_DATA_TYPE);

    public static final String QUEUE_DEPTH_WRITE = "VolumeWriteQDepth";
    public static final String QUEUE_DEPTH_WRITE_DISPLAY = ApplicationMessages.getString("VolumePerfObject.queueDepthWriteDisplay");
    public static final String QUEUE_DEPTH_WRITE_UNITS = " ";
    public static final String QUEUE_DEPTH_WRITE_DETAILS = ApplicationMessages.getString("VolumePerfObject.queueDepthWriteDetails");
    public static final String QUEUE_DEPTH_WRITE_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.queueDepthWriteToolTip");
    public static final double QUEUE_DEPTH_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type QUEUE_DEPTH_WRITE_TYPE = PerformanceStatistic.Type.SIMPLE;
    public static final PerformanceStatistic.DataType QUEUE_DEPTH_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo QUEUE_DEPTH_WRITE_INFO = new PerformanceStatisticInfo(QUEUE_DEPTH_WRITE,
            QUEUE_DEPTH_WRITE_DISPLAY, QUEUE_DEPTH_WRITE_UNITS, QUEUE_DEPTH_WRITE_DETAILS, QUEUE_DEPTH_WRITE_TOOLTIP, QUEUE_DEPTH_WRITE_SCALE, QUEUE_DEPTH_WRITE_TYPE, Type.VOLUME, QUEUE_DEPTH_WRITE_DATA_TYPE);

    public static final String IO_LATENCY_READ = "VolumeReadLatency";
    /**
     * Sub name linking read latency to the read IOPS key; it is passed through the constructor
     * overload that takes an extra sub-name argument.
     */
    public static final String IO_LATENCY_READ_SUB_NAME = IOPS_READ;
    public static final String IO_LATENCY_READ_DISPLAY = ApplicationMessages.getString("VolumePerfObject.ioLatencyReadDisplay");
    public static final String IO_LATENCY_READ_UNITS = PerformanceStatistic.str_UNITS_MS;
    public static final String IO_LATENCY_READ_DETAILS = ApplicationMessages.getString("VolumePerfObject.ioLatencyReadDetails");
    public static final String IO_LATENCY_READ_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.ioLatencyReadToolTip");
    public static final double IO_LATENCY_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IO_LATENCY_READ_TYPE = PerformanceStatistic.Type.IO_LATENCY;
    public static final PerformanceStatistic.DataType IO_LATENCY_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    /**
     * Uses the ten-argument PerformanceStatisticInfo constructor, with the sub name placed between
     * the tooltip and the scale.
     */
    public static final PerformanceStatisticInfo IO_LATENCY_READ_INFO = new PerformanceStatisticInfo(IO_LATENCY_READ,
            IO_LATENCY_READ_DISPLAY, IO_LATENCY_READ_UNITS, IO_LATENCY_READ_DETAILS, IO_LATENCY_READ_TOOLTIP, IO_LATENCY_READ_SUB_NAME,
            IO_LATENCY_READ_SCALE, IO_LATENCY_READ_TYPE, Type.VOLUME, IO_LATENCY_READ_DATA_TYPE);

    public static final String IO_LATENCY_WRITE = "VolumeWriteLatency";
    /**
     * Sub name linking write latency to the write IOPS key.
     */
    public static final String IO_LATENCY_WRITE_SUB_NAME = IOPS_WRITE;
    public static final String IO_LATENCY_WRITE_DISPLAY = ApplicationMessages.getString("VolumePerfObject.ioLatencyWriteDisplay");
    public static final String IO_LATENCY_WRITE_UNITS = PerformanceStatistic.str_UNITS_MS;
    public static final String IO_LATENCY_WRITE_DETAILS = ApplicationMessages.getString("VolumePerfObject.ioLatencyWriteDetails");
    public static final String IO_LATENCY_WRITE_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.ioLatencyWriteToolTip");
    public static final double IO_LATENCY_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IO_LATENCY_WRITE_TYPE = PerformanceStatistic.Type.IO_LATENCY;
    public static final PerformanceStatistic.DataType IO_LATENCY_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo IO_LATENCY_WRITE_INFO = new PerformanceStatisticInfo(IO_LATENCY_WRITE,
            IO_LATENCY_WRITE_DISPLAY, IO_LATENCY_WRITE_UNITS, IO_LATENCY_WRITE_DETAILS, IO_LATENCY_WRITE_TOOLTIP, IO_LATENCY_WRITE_SUB_NAME,
            IO_LATENCY_WRITE_SCALE, IO_LATENCY_WRITE_TYPE, Type.VOLUME, IO_LATENCY_WRITE_DATA_TYPE);

    public static final String IO_LATENCY_TOTAL = "VolumeTotalLatency";
    public static final String IO_LATENCY_TOTAL_DISPLAY = ApplicationMessages.getString("VolumePerfObject.ioLatencyTotalDisplay");
    public static final String IO_LATENCY_TOTAL_UNITS = PerformanceStatistic.str_UNITS_MS;
    public static final String IO_LATENCY_TOTAL_DETAILS = ApplicationMessages.getString("VolumePerfObject.ioLatencyTotalDetails");
    public static final String IO_LATENCY_TOTAL_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.ioLatencyTotalToolTip");
    public static final double IO_LATENCY_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
    /**
     * Total latency has its own TOTAL_IO_LATENCY type and its own info class instead of a sub
     * name.
     */
    public static final PerformanceStatistic.Type IO_LATENCY_TOTAL_TYPE = PerformanceStatistic.Type.TOTAL_IO_LATENCY;
    public static final PerformanceStatistic.DataType IO_LATENCY_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    /**
     * TotalIoLatencyStatisticInfo is given the read and write latency keys and then their two sub
     * names, so both latency descriptors above and the IOPS keys they point to feed this one.
     */
    public static final TotalIoLatencyStatisticInfo IO_LATENCY_TOTAL_INFO = new TotalIoLatencyStatisticInfo(IO_LATENCY_TOTAL,
            IO_LATENCY_TOTAL_DISPLAY, IO_LATENCY_TOTAL_UNITS, IO_LATENCY_TOTAL_DETAILS, IO_LATENCY_TOTAL_TOOLTIP,
            IO_LATENCY_TOTAL_SCALE, IO_LATENCY_TOTAL_TYPE, Type.VOLUME, IO_LATENCY_TOTAL_DATA_TYPE,
            IO_LATENCY_READ, IO_LATENCY_WRITE, IO_LATENCY_READ_SUB_NAME, IO_LATENCY_WRITE_SUB_NAME);

    public static final String CACHE_HITS_READ = "VolumeCacheHits";
    /**
     * Cache hits are tied to the read IOPS key as their sub name, the same key the read latency
     * uses.
     */
    public static final String CACHE_HITS_SUB_NAME = IOPS_READ;
    public static final String CACHE_HITS_READ_DISPLAY = ApplicationMessages.getString("VolumePerfObject.cacheHitsReadDisplay");
    public static final String CACHE_HITS_READ_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
    public static final String CACHE_HITS_READ_DETAILS = ApplicationMessages.getString("VolumePerfObject.cacheHitsReadDetails");
    public static final String CACHE_HITS_READ_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.cacheHitsReadToolTip");
    public static final double CACHE_HITS_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type CACHE_HITS_READ_TYPE = PerformanceStatistic.Type.CACHE_HITS;
    /**
     * Carries percent units but LONG data, and has its own CACHE_HITS type.
     */
    public static final PerformanceStatistic.DataType CACHE_HITS_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo CACHE_HITS_READ_INFO = new PerformanceStatisticInfo(CACHE_HITS_READ,
            CACHE_HITS_READ_DISPLAY, CACHE_HITS_READ_UNITS, CACHE_HITS_READ_DETAILS, CACHE_HITS_READ_TOOLTIP,
            CACHE_HITS_SUB_NAME, CACHE_HITS_READ_SCALE, CACHE_HITS_READ_TYPE, Type.VOLUME, CACHE_HITS_READ_DATA_TYPE);

    /**
     * The three unmap descriptors start here. They are registered only when unmap is enabled for
     * this system, in initStatistics and updateUnmapStats.
     */
    public static final String IOPS_UNMAP = "VolumeIOUnmaps";
    public static final String IOPS_UNMAP_DISPLAY = ApplicationMessages.getString("VolumePerfObject.iopsUnmapDisplay");
    public static final String IOPS_UNMAP_UNITS = PerformanceStatistic.str_UNITS_IOPS;
    public static final String IOPS_UNMAP_DETAILS = ApplicationMessages.getString("VolumePerfObject.iopsUnmapDetails");
    public static final String IOPS_UNMAP_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.iopsUnmapToolTip");
    public static final double IOPS_UNMAP_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_UNMAP_TYPE = PerformanceStatistic.Type.DELTA;
    public static final PerformanceStatistic.DataType IOPS_UNMAP_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo IOPS_UNMAP_INFO = new PerformanceStatisticInfo(IOPS_UNMAP,
            IOPS_UNMAP_DISPLAY, IOPS_UNMAP_UNITS, IOPS_UNMAP_DETAILS, IOPS_UNMAP_TOOLTIP, IOPS_UNMAP_SCALE, IOPS_UNMAP_TYPE, Type.VOLUME, IOPS_UNMAP_DATA_TYPE);

    public static final String QUEUE_DEPTH_UNMAP = "VolumeQDepthUnmaps";
    public static final String QUEUE_DEPTH_UNMAP_DISPLAY = ApplicationMessages.getString("VolumePerfObject.queueDepthUnmapDisplay");
    public static final String QUEUE_DEPTH_UNMAP_UNITS = " ";
    public static final String QUEUE_DEPTH_UNMAP_DETAILS = ApplicationMessages.getString("VolumePerfObject.queueDepthUnmapDetails");
    public static final String QUEUE_DEPTH_UNMAP_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.queueDepthUnmapToolTip");
    public static final double QUEUE_DEPTH_UNMAP_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type QUEUE_DEPTH_UNMAP_TYPE = PerformanceStatistic.Type.SIMPLE;
    public static final PerformanceStatistic.DataType QUEUE_DEPTH_UNMAP_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo QUEUE_DEPTH_UNMAP_INFO = new PerformanceStatisticInfo(QUEUE_DEPTH_UNMAP,
                    QUEUE_DEPTH_UNMAP_DISPLAY, QUEUE_DEPTH_UNMAP_UNITS, QUEUE_DEPTH_UNMAP_DETAILS, QUEUE_DEPTH_UNMAP_TOOLTIP, QUEUE_DEPTH_UNMAP_SCALE, QUEUE_DEPTH_UNMAP_TYPE, Type.VOLUME, QUEUE_DEPTH_UNMAP_DATA_TYPE);

    /**
     * Despite TOTAL in its name, this unmap latency uses the plain IO_LATENCY type with the unmap
     * IOPS key as its sub name, the same pattern as read and write latency.
     */
    public static final String TOTAL_LATENCY_UNMAP = "VolumeLatencyUnmaps";
    public static final String TOTAL_LATENCY_UNMAP_SUB_NAME = IOPS_UNMAP;
    public static final String TOTAL_LATENCY_UNMAP_DISPLAY = ApplicationMessages.getString("VolumePerfObject.totalLatencyUnmapDisplay");
    public static final String TOTAL_LATENCY_UNMAP_UNITS = PerformanceStatistic.str_UNITS_MS;
    public static final String TOTAL_LATENCY_UNMAP_DETAILS = ApplicationMessages.getString("VolumePerfObject.totalLatencyUnmapDetails");
    public static final String TOTAL_LATENCY_UNMAP_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.totalLatencyUnmapToolTip");
    public static final double TOTAL_LATENCY_UNMAP_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type TOTAL_LATENCY_UNMAP_TYPE = PerformanceStatistic.Type.IO_LATENCY;
    public static final PerformanceStatistic.DataType TOTAL_LATENCY_UNMAP_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo TOTAL_LATENCY_UNMAP_INFO = new PerformanceStatisticInfo(TOTAL_LATENCY_UNMAP,
            TOTAL_LATENCY_UNMAP_DISPLAY, TOTAL_LATENCY_UNMAP_UNITS, TOTAL_LATENCY_UNMAP_DETAILS, TOTAL_LATENCY_UNMAP_TOOLTIP, TOTAL_LATENCY_UNMAP_SUB_NAME, TOTAL_LATENCY_UNMAP_SCALE, TOTAL_LATENCY_UNMAP_TYPE, Type.VOLUME, TOTAL_LATENCY_UNMAP_DATA_TYPE);

    /**
     * Volume stack type given at construction, used by getIcon to pick the default icon.
     */
    private VolumeStack.Type _volumeType;

    // All the servers to which this volume is assigned.
    private ArrayList<String> _serversList = new ArrayList<>();

    /**
     * ITL objects built by updateFibreChannelItlObjects. update() replaces the whole list, so a
     * reference obtained earlier from getFibreChannelItlObjects() keeps the old contents.
     */
    private ArrayList<PerformanceObject> _fibreChannelItlObjects = new ArrayList<>();
    /**
     * Key used to look up this volume's system in HydraDataModel. It stays null when the
     * three-argument constructor is used.
     */
    private String _systemId = null;
    /**
     * Transient, so it is not serialized; after deserialization it is null and getIcon falls back
     * to the computed icon.
     */
    private transient Icon _icon = null;

    /**
     * The type is set and initStatistics runs with _systemId still null, so the unmap check is
     * made with a null system id.
     */
    public VolumePerfObject(String name, String id, VolumeStack.Type volumeType) {
        super(name, id);
        _type = Type.VOLUME;
        _volumeType = volumeType;
        initStatistics();
    }

    /**
     * _systemId must be assigned before initStatistics, because initStatistics passes it to
     * isUnmapEnabled to decide whether the unmap descriptors are registered.
     */
    public VolumePerfObject(String name, String id, VolumeStack.Type volumeType, String systemId) {
        super(name, id);
        _type = Type.VOLUME;
        _volumeType = volumeType;
        _systemId = systemId;
        initStatistics();
    }

    /**
     * Fills _statisticInfos in a fixed order: IOPS and their percentages, throughput, IO size,
     * queue depth and latency, each as read then write then total, followed by cache hits. The
     * unmap trio comes last, when enabled.
     */
    @Override
    protected void initStatistics() {
        _statisticInfos.add(IOPS_READ_INFO);
        _statisticInfos.add(IOPS_READ_PCT_INFO);
        _statisticInfos.add(IOPS_WRITE_INFO);
        _statisticInfos.add(IOPS_WRITE_PCT_INFO);
        _statisticInfos.add(IOPS_TOTAL_INFO);
        _statisticInfos.add(IOPS_TOTAL_PCT_INFO);
        _statisticInfos.add(THROUGHPUT_READ_INFO);
        _statisticInfos.add(THROUGHPUT_WRITE_INFO);
        _statisticInfos.add(THROUGHPUT_TOTAL_INFO);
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

        // The unmap trio is added only when enabled. updateUnmapStats later adds or removes the
        // same three objects when the setting is re-checked.
        if (isUnmapEnabled(_systemId)) {
            _statisticInfos.add(IOPS_UNMAP_INFO);
            _statisticInfos.add(QUEUE_DEPTH_UNMAP_INFO);
            _statisticInfos.add(TOTAL_LATENCY_UNMAP_INFO);
        }
    }

    /**
     * A null statistic is silently ignored. Otherwise the current joined server string is set on
     * the statistic before it is handed to the superclass, so stored statistics carry the server
     * list as it was at that moment.
     */
    public void addStatistic(PerformanceStatistic statistic, boolean editMode, boolean updateAllAssociations) {
        if (statistic != null) {
            statistic.setServer(getServersList());
            super.addStatistic(statistic);
        }
    }

    /**
     * Updates an already registered statistic identified by its name plus alternate id. Nothing
     * happens when the argument, its name or its alternate id is null, or when no matching
     * statistic exists.
     */
    @Override
    public void editStatistic(PerformanceStatistic statistic) {
        if (statistic == null || statistic.getName() == null || statistic.getAlternateId() == null) {
            return;
        }

        // The server string is set on the incoming statistic, while only the line value is copied
        // from it onto the stored statistic found by name and alternate id.
        if (containsStatistic(statistic.getName(), statistic.getAlternateId())) {
            statistic.setServer(getServersList());
            PerformanceStatistic existing = getStatistic(statistic.getName(), statistic.getAlternateId());
            existing.setLine(statistic.getLine());
        }
    }

    /**
     * Adds the server to the servers list.
     *
     * @param serverName the server name
     */
    public void addServer(String serverName) {
        // A name already present is not added again, so the list holds no duplicates through this
        // method. The list is re-sorted on every call, even when nothing was added.
        if (!_serversList.contains(serverName)) {
            _serversList.add(serverName);
        }

        // Statistics that already exist keep their old server string until update(), addStatistic
        // or editStatistic stamps the new joined value.
        Collections.sort(_serversList, TableSorter.CASE_INSENSITIVE_COMPARATOR);
    }

    /**
     * Removes the server from the servers list.
     *
     * @param serverName the server name to remove
     */
    public void removeServer(String serverName) {
        // An absent name is a no-op. ArrayList.remove(Object) deletes the first equal entry, which
        // here is the only one because addServer rejects duplicates.
        if (_serversList.contains(serverName)) {
            _serversList.remove(serverName);
        }

        // Removal does not disturb the order of the remaining entries, so this sort keeps the list
        // ordered as before.
        Collections.sort(_serversList, TableSorter.CASE_INSENSITIVE_COMPARATOR);
    }

    /**
     * Gets the Servers list as a String.
     *
     * @return the Server list
     */
    private String getServersList() {
        // An empty list yields the empty string, which is then what every statistic receives as
        // its server text.
        if (_serversList == null || _serversList.size() == 0) {
            return "";
        }

        String servers = "";

        // The joined text is built left to right. The first server stands alone, and each later
        // one is folded in through the serverList message with the text so far as argument 0 and
        // the new server as argument 1. For servers A, B and C the result is format(format(A, B),
        // C).
        for (int i = 0; i < _serversList.size(); i++) {
            String server = _serversList.get(i);

            if (i == 0) {
                servers = server;
            } else {
                servers = ApplicationMessages.getFormattedString("VolumePerfObject.serverList", new Object[]{servers, server});
            }
        }

        return servers;
    }

    /**
     * Returns the live internal list, not a copy, so changes made by callers affect this object
     * until the next update().
     */
    public ArrayList<PerformanceObject> getFibreChannelItlObjects() {
        return _fibreChannelItlObjects;
    }

    /**
     * Always returns a new list, left empty when there are no ITL objects, the system model or its
     * global data is missing, or the client id has no Client_Auth.
     */
    public ArrayList<PerformanceObject> getFibreChannelItlObjects(String clientId) {
        ArrayList<PerformanceObject> itlObjects = new ArrayList<PerformanceObject>();

        if (_fibreChannelItlObjects.size() <= 0) {
            return itlObjects;
        }

        // The data model for this SystemId can be null.
        systemIdDataModel systemDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);
        if (systemDataModel == null || systemDataModel.getGlobal() == null) {
            return itlObjects;
        }

        // The client is looked up by wrapping the given string in an Id.
        Client_Auth clientAuth = systemDataModel.getGlobal().getClientAuth(new Id(clientId));
        if (clientAuth == null) {
            return itlObjects;
        }

        ArrayList<String> portNames = new ArrayList<String>();
        // The list returned by getAssignedNexus is used directly, and the fallback nexus below is
        // appended to that same list.
        ArrayList<TransportNexus> transportNexi = clientAuth.getAssignedNexus();

        // No assigned nexus: fall back to the IET nexus of the server.
        if (transportNexi.size() == 0) {
            TransportNexus iscsiNexus = systemDataModel.getIetAssignedNexusByServer(clientAuth);
            transportNexi.add(iscsiNexus);
        }

        // Each nexus contributes one port name: its formatted WWPN in upper case when that is
        // non-empty, otherwise its initiator port name as text, without case change.
        for (TransportNexus transportNexus : transportNexi) {
            if (transportNexus.getWWPNFormatted().length() > 0) {
                portNames.add(transportNexus.getWWPNFormatted().toUpperCase());
            } else {
                portNames.add(transportNexus.getInitiatorPortName().toString());
            }
        }

        // The cast relies on updateFibreChannelItlObjects being the only source of this list, and
        // it only creates FibreChannelItlPerfObject instances.
        for (PerformanceObject itlObject : _fibreChannelItlObjects) {
            final FibreChannelItlPerfObject itl = (FibreChannelItlPerfObject)itlObject;

            String wwpn = itl.getInitiatorWWPN();
            // The initiator WWPN is upper-cased before the lookup, so it matches formatted WWPNs
            // regardless of case. An initiator-port-name entry matches only if its text is already
            // upper case.
            if (portNames.contains(wwpn.toUpperCase())) {
                itlObjects.add(itl);
            }
        }

        return itlObjects;
    }

    /**
     * Brings this object in step with the current server list and data model. Every held statistic
     * gets the freshly joined server string, then the ITL list is rebuilt from scratch.
     */
    public void update() {
        for (PerformanceStatistic statistic : _statistics) {
            statistic.setServer(getServersList());
        }

        _fibreChannelItlObjects = updateFibreChannelItlObjects();
    }

    /**
     * Creates new ITL objects on every call instead of reusing old ones. The result is empty when
     * the system model or its global data is missing, or when the volume looked up by this
     * object's id is not a VolumeStack.
     */
    private ArrayList<PerformanceObject> updateFibreChannelItlObjects() {
        ArrayList<PerformanceObject> itlObjects = new ArrayList<PerformanceObject>();

        // The data model for this SystemId can be null.
        systemIdDataModel systemDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);
        if (systemDataModel == null || systemDataModel.getGlobal() == null) {
            return itlObjects;
        }

        Volume volume = systemDataModel.getGlobal().getVolume(new Id(getId()));

        if (volume instanceof VolumeStack) {
            final VolumeStack vs = (VolumeStack)volume;

            for (FibreChannelConnection itlConnection : vs.getFibreChannelConnections(systemDataModel.getGlobal())) {
                // Each ITL object receives its connection, the volume's name as a string, and the
                // stack's transport type.
                final PerformanceObject itl = new FibreChannelItlPerfObject(itlConnection, volume.getNameIdName().toString(), ((VolumeStack)volume).getTransportType());
                itlObjects.add(itl);
            }
        }

        return itlObjects;
    }

    /**
     * Each call looks the volume up again in the data model, so the answer tracks the current
     * model. It is false when the model, its global data or a VolumeStack volume is missing.
     */
    public boolean isTransportIscsi() {
        boolean isIscsi = false;

        // The data model for this SystemId can be null.
        systemIdDataModel systemDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);
        if (systemDataModel == null || systemDataModel.getGlobal() == null) {
            return false;
        }

        Volume volume = systemDataModel.getGlobal().getVolume(new Id(getId()));

        if (volume instanceof VolumeStack) {
            final VolumeStack vs = (VolumeStack)volume;
            isIscsi = vs.isTransportISCSI();
        }

        return isIscsi;
    }

    /**
     * Same lookup as isTransportIscsi, but reports the stack's IET iSCSI flag instead.
     */
    public boolean isTransportIETIscsi() {
        boolean isIscsi = false;

        // The data model for this SystemId can be null.
        systemIdDataModel systemDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);
        if (systemDataModel == null || systemDataModel.getGlobal() == null) {
            return false;
        }

        Volume volume = systemDataModel.getGlobal().getVolume(new Id(getId()));

        if (volume instanceof VolumeStack) {
            final VolumeStack vs = (VolumeStack)volume;
            isIscsi = vs.isTransportIETISCSI();
        }

        return isIscsi;
    }

    /**
     * Same lookup again, reporting whether the stack uses fibre channel. Like the other two checks
     * it returns false rather than failing when data is missing.
     */
    public boolean isTransportFibreChannel() {
        boolean isFibreChannel = false;

        // The data model for this SystemId can be null.
        systemIdDataModel systemDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);
        if (systemDataModel == null || systemDataModel.getGlobal() == null) {
            return false;
        }

        Volume volume = systemDataModel.getGlobal().getVolume(new Id(getId()));

        if (volume instanceof VolumeStack) {
            final VolumeStack vs = (VolumeStack)volume;
            isFibreChannel = vs.isTransportFibreChannel();
        }

        return isFibreChannel;
    }

    @Override
    public Icon getIcon() {
        // An icon set through setIcon takes precedence. Otherwise the icon is computed from the
        // volume type in the table context on every call, without caching.
        return _icon != null ? _icon : VolumeStack.getIcon(_volumeType, null, null, VolumeStack.IconContext.Table );
    }

    /**
     * Passing null restores the computed default icon.
     */
    public void setIcon(Icon icon) {
        _icon = icon;
    }

    // Adds or removes the unmap statistics depending on whether unmap is enabled
    public void updateUnmapStats() {
        // Re-evaluates the unmap setting for this system and adds or removes all three unmap
        // descriptors together. Only _statisticInfos changes; statistics already held in
        // _statistics are left as they are.
        if (isUnmapEnabled(_systemId)) {
            _statisticInfos.add(IOPS_UNMAP_INFO);
            _statisticInfos.add(QUEUE_DEPTH_UNMAP_INFO);
            _statisticInfos.add(TOTAL_LATENCY_UNMAP_INFO);
        } else {
            _statisticInfos.remove(IOPS_UNMAP_INFO);
            _statisticInfos.remove(QUEUE_DEPTH_UNMAP_INFO);
            _statisticInfos.remove(TOTAL_LATENCY_UNMAP_INFO);
        }
    }

    // Return true if the unmap statistics are present
    public boolean hasUnmapStats() {
        // Checks only the unmap IOPS descriptor as a marker for the whole trio, which holds
        // because the three are always added and removed together.
        return _statisticInfos.contains(IOPS_UNMAP_INFO);
    }
}
