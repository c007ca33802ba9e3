/*
 * Describes the statistics a volume offers under the AO monitor type and builds the live statistic
 * objects for one volume. Class initialization creates descriptors shared by all instances: fixed
 * ones for total, read and write IOPS and their percentages, for used space, and for read, write
 * and total latency, plus per-tier arrays for tiers 0 and 1 that the static block fills. Each
 * constructor registers every descriptor in the inherited _statisticInfos list. If the volume
 * exists in the system data model, it then writes the volume id into the shared tier descriptors
 * and creates one plotted statistic per tier for tier used-space percentage. Later, update() walks
 * the model's client authorizations, collects the servers whose volume lists contain this volume,
 * and pushes the sorted, joined names onto every statistic.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.performance.PerformanceLine;
import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.PerformanceStatisticInfo;
import com.selrenor.scc.performance.TotalIoLatencyStatisticInfo;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.Icon;

/**
 * Works on the fields _type, _id, _statistics and _statisticInfos, which it does not declare, so
 * they come from PerformanceObject; the constructors fill them and initVolumeStatistics reads
 * them.
 */
public class AOVolumePerfObject extends PerformanceObject {
    
    private static final long serialVersionUID = -7233119303778349029L;

    // Volume Statistics
    public static final String IOPS_TOTAL = "VolumeIoTotal";
    /**
     * The display, details and tooltip texts are looked up in ApplicationMessages once, when the
     * class is initialized, and stay fixed in these constants afterwards.
     */
    public static final String IOPS_TOTAL_DISPLAY = ApplicationMessages.getString("VolumePerfObject.iopsTotalDisplay");
    public static final String IOPS_TOTAL_UNITS = PerformanceStatistic.str_UNITS_IOPS;
    public static final String IOPS_TOTAL_DETAILS = ApplicationMessages.getString("VolumePerfObject.iopsTotalDetails");
    public static final String IOPS_TOTAL_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.iopsTotalToolTip");
    public static final double IOPS_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
    /**
     * Counts use the DELTA type with LONG data, while each matching percentage uses SIMPLE with
     * DOUBLE data; the read and write blocks follow the same split.
     */
    public static final PerformanceStatistic.Type IOPS_TOTAL_TYPE = PerformanceStatistic.Type.DELTA;
    public static final PerformanceStatistic.DataType IOPS_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    /**
     * Arguments go in the order name, display, units, details, tooltip, scale, statistic type,
     * owning object type VOLUME, data type; every plain descriptor in this class follows that
     * order.
     */
    public static final PerformanceStatisticInfo IOPS_TOTAL_INFO = new PerformanceStatisticInfo(
            IOPS_TOTAL, IOPS_TOTAL_DISPLAY, IOPS_TOTAL_UNITS, IOPS_TOTAL_DETAILS, IOPS_TOTAL_TOOLTIP, IOPS_TOTAL_SCALE, IOPS_TOTAL_TYPE, Type.VOLUME, IOPS_TOTAL_DATA_TYPE);

    /**
     * Percentage counterpart of the total IOPS count, with the same owner type and a scale of
     * dbl_SCALE_1.
     */
    public static final String IOPS_TOTAL_PCT = "VolumeIoTotalPct";
    public static final String IOPS_TOTAL_PCT_DISPLAY = ApplicationMessages.getString("VolumePerfObject.iopsTotalPctDisplay");
    public static final String IOPS_TOTAL_PCT_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
    public static final String IOPS_TOTAL_PCT_DETAILS = ApplicationMessages.getString("VolumePerfObject.iopsTotalPctDetails");
    public static final String IOPS_TOTAL_PCT_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.iopsTotalPctToolTip");
    public static final double IOPS_TOTAL_PCT_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_TOTAL_PCT_TYPE = PerformanceStatistic.Type.SIMPLE;
    public static final PerformanceStatistic.DataType IOPS_TOTAL_PCT_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
    public static final PerformanceStatisticInfo IOPS_TOTAL_PCT_INFO = new PerformanceStatisticInfo(
            IOPS_TOTAL_PCT, IOPS_TOTAL_PCT_DISPLAY, IOPS_TOTAL_PCT_UNITS, IOPS_TOTAL_PCT_DETAILS, IOPS_TOTAL_PCT_TOOLTIP, IOPS_TOTAL_PCT_SCALE, IOPS_TOTAL_PCT_TYPE, Type.VOLUME, IOPS_TOTAL_PCT_DATA_TYPE);

    /**
     * The read and write blocks mirror the total block field for field; only the names, message
     * keys and resolved texts differ.
     */
    public static final String IOPS_READ = "VolumeIoReads";
    public static final String IOPS_READ_DISPLAY = ApplicationMessages.getString("VolumePerfObject.iopsReadDisplay");
    public static final String IOPS_READ_UNITS = PerformanceStatistic.str_UNITS_IOPS;
    public static final String IOPS_READ_DETAILS = ApplicationMessages.getString("VolumePerfObject.iopsReadDetails");
    public static final String IOPS_READ_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.iopsReadToolTip");
    public static final double IOPS_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_READ_TYPE = PerformanceStatistic.Type.DELTA;
    public static final PerformanceStatistic.DataType IOPS_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo IOPS_READ_INFO = new PerformanceStatisticInfo(
            IOPS_READ, IOPS_READ_DISPLAY, IOPS_READ_UNITS, IOPS_READ_DETAILS, IOPS_READ_TOOLTIP, IOPS_READ_SCALE, IOPS_READ_TYPE, Type.VOLUME, IOPS_READ_DATA_TYPE);

    public static final String IOPS_READ_PCT = "VolumeIoReadsPct";
    public static final String IOPS_READ_PCT_DISPLAY = ApplicationMessages.getString("VolumePerfObject.iopsReadPctDisplay");
    public static final String IOPS_READ_PCT_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
    public static final String IOPS_READ_PCT_DETAILS = ApplicationMessages.getString("VolumePerfObject.iopsReadPctDetails");
    public static final String IOPS_READ_PCT_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.iopsReadPctToolTip");
    public static final double IOPS_READ_PCT_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_READ_PCT_TYPE = PerformanceStatistic.Type.SIMPLE;
    public static final PerformanceStatistic.DataType IOPS_READ_PCT_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
    public static final PerformanceStatisticInfo IOPS_READ_PCT_INFO = new PerformanceStatisticInfo(
            IOPS_READ_PCT, IOPS_READ_PCT_DISPLAY, IOPS_READ_PCT_UNITS, IOPS_READ_PCT_DETAILS, IOPS_READ_PCT_TOOLTIP, IOPS_READ_PCT_SCALE, IOPS_READ_PCT_TYPE, Type.VOLUME, IOPS_READ_PCT_DATA_TYPE);

    public static final String IOPS_WRITE = "VolumeIoWrites";
    public static final String IOPS_WRITE_DISPLAY = ApplicationMessages.getString("VolumePerfObject.iopsWriteDisplay");
    public static final String IOPS_WRITE_UNITS = PerformanceStatistic.str_UNITS_IOPS;
    public static final String IOPS_WRITE_DETAILS = ApplicationMessages.getString("VolumePerfObject.iopsWriteDetails");
    public static final String IOPS_WRITE_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.iopsWriteToolTip");
    public static final double IOPS_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_WRITE_TYPE = PerformanceStatistic.Type.DELTA;
    public static final PerformanceStatistic.DataType IOPS_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo IOPS_WRITE_INFO = new PerformanceStatisticInfo(
            IOPS_WRITE, IOPS_WRITE_DISPLAY, IOPS_WRITE_UNITS, IOPS_WRITE_DETAILS, IOPS_WRITE_TOOLTIP, IOPS_WRITE_SCALE, IOPS_WRITE_TYPE, Type.VOLUME, IOPS_WRITE_DATA_TYPE);

    public static final String IOPS_WRITE_PCT = "VolumeIoWritesPct";
    public static final String IOPS_WRITE_PCT_DISPLAY = ApplicationMessages.getString("VolumePerfObject.iopsWritePctDisplay");
    public static final String IOPS_WRITE_PCT_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
    public static final String IOPS_WRITE_PCT_DETAILS = ApplicationMessages.getString("VolumePerfObject.iopsWritePctDetails");
    public static final String IOPS_WRITE_PCT_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.iopsWritePctToolTip");
    public static final double IOPS_WRITE_PCT_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_WRITE_PCT_TYPE = PerformanceStatistic.Type.SIMPLE;
    public static final PerformanceStatistic.DataType IOPS_WRITE_PCT_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
    public static final PerformanceStatisticInfo IOPS_WRITE_PCT_INFO = new PerformanceStatisticInfo(
            IOPS_WRITE_PCT, IOPS_WRITE_PCT_DISPLAY, IOPS_WRITE_PCT_UNITS, IOPS_WRITE_PCT_DETAILS, IOPS_WRITE_PCT_TOOLTIP, IOPS_WRITE_PCT_SCALE, IOPS_WRITE_PCT_TYPE, Type.VOLUME, IOPS_WRITE_PCT_DATA_TYPE);

    /**
     * The absolute used space is a LONG shown in GB units with the dbl_SCALE_1e_9 scale, while its
     * percentage below uses dbl_SCALE_1 and DOUBLE data.
     */
    public static final String VOL_USED_SPACE = "VolumeAllTiersUsed";
    public static final String VOL_USED_SPACE_DISPLAY = ApplicationMessages.getString("VolumePerfObject.volUsedSpaceDisplay");
    public static final String VOL_USED_SPACE_UNITS = PerformanceStatistic.str_UNITS_GBS;
    public static final String VOL_USED_SPACE_DETAILS = ApplicationMessages.getString("VolumePerfObject.volUsedSpaceDetails");
    public static final String VOL_USED_SPACE_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.volUsedSpaceToolTip");
    public static final double VOL_USED_SPACE_SCALE = PerformanceStatistic.dbl_SCALE_1e_9;
    /**
     * Both used-space descriptors share the VOL_SPACE statistic type rather than DELTA or SIMPLE.
     */
    public static final PerformanceStatistic.Type VOL_USED_SPACE_TYPE = PerformanceStatistic.Type.VOL_SPACE;
    public static final PerformanceStatistic.DataType VOL_USED_SPACE_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo VOL_USED_SPACE_INFO = new PerformanceStatisticInfo(
            VOL_USED_SPACE, VOL_USED_SPACE_DISPLAY, VOL_USED_SPACE_UNITS, VOL_USED_SPACE_DETAILS, VOL_USED_SPACE_TOOLTIP, VOL_USED_SPACE_SCALE, VOL_USED_SPACE_TYPE, Type.VOLUME, VOL_USED_SPACE_DATA_TYPE);
    
    public static final String VOL_USED_SPACE_PCT = "VolumeAllTiersUsedPct";
    public static final String VOL_USED_SPACE_PCT_DISPLAY = ApplicationMessages.getString("VolumePerfObject.volUsedSpacePctDisplay");
    public static final String VOL_USED_SPACE_PCT_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
    public static final String VOL_USED_SPACE_PCT_DETAILS = ApplicationMessages.getString("VolumePerfObject.volUsedSpacePctDetails");
    public static final String VOL_USED_SPACE_PCT_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.volUsedSpacePctToolTip");
    public static final double VOL_USED_SPACE_PCT_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type VOL_USED_SPACE_PCT_TYPE = PerformanceStatistic.Type.VOL_SPACE;
    public static final PerformanceStatistic.DataType VOL_USED_SPACE_PCT_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
    public static final PerformanceStatisticInfo VOL_USED_SPACE_PCT_INFO = new PerformanceStatisticInfo(
            VOL_USED_SPACE_PCT, VOL_USED_SPACE_PCT_DISPLAY, VOL_USED_SPACE_PCT_UNITS, VOL_USED_SPACE_PCT_DETAILS, VOL_USED_SPACE_PCT_TOOLTIP, VOL_USED_SPACE_PCT_SCALE, VOL_USED_SPACE_PCT_TYPE, Type.VOLUME, VOL_USED_SPACE_PCT_DATA_TYPE);

    public static final String IO_LATENCY_READ = "VolumeReadLatency";
    /**
     * Holds the same text as IOPS_READ, so the read latency descriptor names the read-count
     * statistic as its sub-name.
     */
    public static final String IO_LATENCY_READ_SUB_NAME = "VolumeIoReads";
    public static final String IO_LATENCY_READ_DISPLAY = ApplicationMessages.getString("VolumePerfObject.ioLatencyReadDisplay");
    public static final String IO_LATENCY_READ_UNITS = PerformanceStatistic.str_UNITS_MS;
    public static final String IO_LATENCY_READ_DETAILS = ApplicationMessages.getString("VolumePerfObject.ioLatencyReadDetails");
    public static final String IO_LATENCY_READ_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.ioLatencyReadToolTip");
    public static final double IO_LATENCY_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IO_LATENCY_READ_TYPE = PerformanceStatistic.Type.IO_LATENCY;
    public static final PerformanceStatistic.DataType IO_LATENCY_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    /**
     * Uses the constructor overload that takes the sub-name between the tooltip and the scale.
     */
    public static final PerformanceStatisticInfo IO_LATENCY_READ_INFO = new PerformanceStatisticInfo(
            IO_LATENCY_READ, IO_LATENCY_READ_DISPLAY, IO_LATENCY_READ_UNITS, IO_LATENCY_READ_DETAILS, IO_LATENCY_READ_TOOLTIP, IO_LATENCY_READ_SUB_NAME, IO_LATENCY_READ_SCALE, IO_LATENCY_READ_TYPE, Type.VOLUME, IO_LATENCY_READ_DATA_TYPE);

    public static final String IO_LATENCY_WRITE = "VolumeWriteLatency";
    /**
     * Holds the same text as IOPS_WRITE, so the write latency descriptor names the write-count
     * statistic as its sub-name.
     */
    public static final String IO_LATENCY_WRITE_SUB_NAME = "VolumeIoWrites";
    public static final String IO_LATENCY_WRITE_DISPLAY = ApplicationMessages.getString("VolumePerfObject.ioLatencyWriteDisplay");
    public static final String IO_LATENCY_WRITE_UNITS = PerformanceStatistic.str_UNITS_MS;
    public static final String IO_LATENCY_WRITE_DETAILS = ApplicationMessages.getString("VolumePerfObject.ioLatencyWriteDetails");
    public static final String IO_LATENCY_WRITE_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.ioLatencyWriteToolTip");
    public static final double IO_LATENCY_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IO_LATENCY_WRITE_TYPE = PerformanceStatistic.Type.IO_LATENCY;
    public static final PerformanceStatistic.DataType IO_LATENCY_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    public static final PerformanceStatisticInfo IO_LATENCY_WRITE_INFO = new PerformanceStatisticInfo(
            IO_LATENCY_WRITE, IO_LATENCY_WRITE_DISPLAY, IO_LATENCY_WRITE_UNITS, IO_LATENCY_WRITE_DETAILS, IO_LATENCY_WRITE_TOOLTIP, IO_LATENCY_WRITE_SUB_NAME, IO_LATENCY_WRITE_SCALE, IO_LATENCY_WRITE_TYPE, Type.VOLUME, IO_LATENCY_WRITE_DATA_TYPE);

    public static final String IO_LATENCY_TOTAL = "VolumeTotalLatency";
    public static final String IO_LATENCY_TOTAL_DISPLAY = ApplicationMessages.getString("VolumePerfObject.ioLatencyTotalDisplay");
    public static final String IO_LATENCY_TOTAL_UNITS = PerformanceStatistic.str_UNITS_MS;
    public static final String IO_LATENCY_TOTAL_DETAILS = ApplicationMessages.getString("VolumePerfObject.ioLatencyTotalDetails");
    public static final String IO_LATENCY_TOTAL_TOOLTIP = ApplicationMessages.getString("VolumePerfObject.ioLatencyTotalToolTip");
    public static final double IO_LATENCY_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IO_LATENCY_TOTAL_TYPE = PerformanceStatistic.Type.TOTAL_IO_LATENCY;
    public static final PerformanceStatistic.DataType IO_LATENCY_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;
    /**
     * Built as a TotalIoLatencyStatisticInfo, which receives the read and write latency names and
     * both sub-names besides the usual fields, so it refers to all four related statistics by
     * name.
     */
    public static final TotalIoLatencyStatisticInfo IO_LATENCY_TOTAL_INFO = new TotalIoLatencyStatisticInfo(
            IO_LATENCY_TOTAL, IO_LATENCY_TOTAL_DISPLAY, IO_LATENCY_TOTAL_UNITS, IO_LATENCY_TOTAL_DETAILS, IO_LATENCY_TOTAL_TOOLTIP, IO_LATENCY_TOTAL_SCALE, IO_LATENCY_TOTAL_TYPE, Type.VOLUME, IO_LATENCY_TOTAL_DATA_TYPE,
            IO_LATENCY_READ, IO_LATENCY_WRITE, IO_LATENCY_READ_SUB_NAME, IO_LATENCY_WRITE_SUB_NAME);
    
    public static final String VOL_USED_TIER_SPACE = "VolumeTierUsed";
    /**
     * Each tier array has two slots, for tier 0 and tier 1, filled by the static block. Its loop
     * bound of 2 must match this size: a larger bound throws ArrayIndexOutOfBoundsException, and a
     * smaller one leaves null slots that initStatistics adds and initVolumeStatistics
     * dereferences.
     */
    public static final PerformanceStatisticInfo[] VOL_USED_TIER_SPACE_INFO = new PerformanceStatisticInfo[2];
    
    public static final String VOL_USED_TIER_SPACE_PCT = "VolumeTierUsedPct";
    public static final PerformanceStatisticInfo[] VOL_USED_TIER_SPACE_PCT_INFO = new PerformanceStatisticInfo[2];
    
    public static final String VOL_TIER_IO = "VolumeIoTierTotal";
    public static final PerformanceStatisticInfo[] VOL_TIER_IO_INFO = new PerformanceStatisticInfo[2];
    
    public static final String VOL_TIER_IO_PCT = "VolumeIoTierTotalPct";
    public static final PerformanceStatisticInfo[] VOL_TIER_IO_PCT_INFO = new PerformanceStatisticInfo[2];
    
    public static final String VOL_TIER_IO_READ = "VolumeIoTierReads";
    public static final PerformanceStatisticInfo[] VOL_TIER_IO_READ_INFO = new PerformanceStatisticInfo[2];
    
    public static final String VOL_TIER_IO_READ_PCT = "VolumeIoTierReadsPct";
    public static final PerformanceStatisticInfo[] VOL_TIER_IO_READ_PCT_INFO = new PerformanceStatisticInfo[2];
    
    public static final String VOL_TIER_IO_WRITE = "VolumeIoTierWrites";
    public static final PerformanceStatisticInfo[] VOL_TIER_IO_WRITE_INFO = new PerformanceStatisticInfo[2];
   
    public static final String VOL_TIER_IO_WRITE_PCT = "VolumeIoTierWritesPct";
    public static final PerformanceStatisticInfo[] VOL_TIER_IO_WRITE_PCT_INFO = new PerformanceStatisticInfo[2];

    /**
     * Read only by getIcon to pick the default icon when none was set.
     */
    private VolumeStack.Type _volumeType;
    /**
     * Stays null when the three-argument constructor is used, and is the key for every data-model
     * lookup in this class.
     */
    private String _systemId = null;
    /**
     * Transient, so it is not serialized; after deserialization it is null and getIcon falls back
     * to the icon derived from _volumeType.
     */
    private transient Icon _icon = null;
    /**
     * Accumulates server names over repeated update() calls. addServer keeps it free of duplicates
     * and sorted case-insensitively, and names leave it only through removeServer.
     */
    private ArrayList<String> _serversList = new ArrayList<String>();
    static {
        // The tier index is both the message argument and the descriptor's tier, so both tiers
        // share one statistic name and differ only by tier number.
        for (int tier=0; tier<2;tier++) {
            String name = VOL_USED_TIER_SPACE;
            String display = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierUsedSpaceDisplay", new Object[]{tier});
            String units = PerformanceStatistic.str_UNITS_GBS;
            String details = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierUsedSpaceDetails", new Object[]{tier});
            String tooltip = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierUsedSpaceToolTip", new Object[]{tier});
            double scale = PerformanceStatistic.dbl_SCALE_1e_9;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.VOL_TIER_SPACE;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.LONG;
            String subId = "";
            // Space descriptors are created as AOVolTierSpaceStatisticInfo; initVolumeStatistics
            // casts to this class, so any other type here would fail there with
            // ClassCastException.
            VOL_USED_TIER_SPACE_INFO[tier] = new AOVolTierSpaceStatisticInfo(
                    name, display, units, details, tooltip, scale, type, Type.VOLUME, dataType, subId, tier);      
        }
        // The tier used-space percentage is the only tier descriptor for which
        // initVolumeStatistics creates a plotted statistic.
        for (int tier=0; tier<2;tier++) {
            String name = VOL_USED_TIER_SPACE_PCT;
            String display = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierUsedSpacePctDisplay", new Object[]{tier});
            String units = PerformanceStatistic.str_UNITS_PERCENT;
            String details = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierUsedSpacePctDetails", new Object[]{tier});
            String tooltip = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierUsedSpacePctToolTip", new Object[]{tier});
            double scale = PerformanceStatistic.dbl_SCALE_1;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.VOL_TIER_SPACE;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.DOUBLE;
            String subId = "";
            VOL_USED_TIER_SPACE_PCT_INFO[tier] = new AOVolTierSpaceStatisticInfo(
                    name, display, units, details, tooltip, scale, type, Type.VOLUME, dataType, subId, tier);      
        }
        // IO descriptors are created as AOVolTierIOStatisticInfo and cast to it later; the counts
        // and the percentages all use the VOL_TIER_IO type.
        for (int tier=0; tier<2;tier++) {
            String name = VOL_TIER_IO;
            String display = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIODisplay", new Object[]{tier});
            String units = PerformanceStatistic.str_UNITS_IOPS;
            String details = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIODetails", new Object[]{tier});
            String tooltip = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOToolTip", new Object[]{tier});
            double scale = PerformanceStatistic.dbl_SCALE_1;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.VOL_TIER_IO;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.LONG;
            String subId = "";
            VOL_TIER_IO_INFO[tier] = new AOVolTierIOStatisticInfo(
                    name, display, units, details, tooltip, scale, type, Type.VOLUME, dataType, subId, tier);      
        }
        // Same as the tier IO count, but with percent units and DOUBLE data.
        for (int tier=0; tier<2;tier++) {
            String name = VOL_TIER_IO_PCT;
            String display = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOPctDisplay", new Object[]{tier});
            String units = PerformanceStatistic.str_UNITS_PERCENT;
            String details = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOPctDetails", new Object[]{tier});
            String tooltip = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOPctToolTip", new Object[]{tier});
            double scale = PerformanceStatistic.dbl_SCALE_1;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.VOL_TIER_IO;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.DOUBLE;
            String subId = "";
            VOL_TIER_IO_PCT_INFO[tier] = new AOVolTierIOStatisticInfo(
                    name, display, units, details, tooltip, scale, type, Type.VOLUME, dataType, subId, tier);      
        }
        // Tier read count, LONG in IOPS units.
        for (int tier=0; tier<2;tier++) {
            String name = VOL_TIER_IO_READ;
            String display = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOReadDisplay", new Object[]{tier});
            String units = PerformanceStatistic.str_UNITS_IOPS;
            String details = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOReadDetails", new Object[]{tier});
            String tooltip = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOReadToolTip", new Object[]{tier});
            double scale = PerformanceStatistic.dbl_SCALE_1;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.VOL_TIER_IO;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.LONG;
            String subId = "";
            VOL_TIER_IO_READ_INFO[tier] = new AOVolTierIOStatisticInfo(
                    name, display, units, details, tooltip, scale, type, Type.VOLUME, dataType, subId, tier);      
        }
        // Tier read percentage, DOUBLE in percent units.
        for (int tier=0; tier<2;tier++) {
            String name = VOL_TIER_IO_READ_PCT;
            String display = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOReadPctDisplay", new Object[]{tier});
            String units = PerformanceStatistic.str_UNITS_PERCENT;
            String details = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOReadPctDetails", new Object[]{tier});
            String tooltip = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOReadPctToolTip", new Object[]{tier});
            double scale = PerformanceStatistic.dbl_SCALE_1;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.VOL_TIER_IO;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.DOUBLE;
            String subId = "";
            VOL_TIER_IO_READ_PCT_INFO[tier] = new AOVolTierIOStatisticInfo(
                    name, display, units, details, tooltip, scale, type, Type.VOLUME, dataType, subId, tier);      
        }
        // Tier write count, LONG in IOPS units.
        for (int tier=0; tier<2;tier++) {
            String name = VOL_TIER_IO_WRITE;
            String display = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOWriteDisplay", new Object[]{tier});
            String units = PerformanceStatistic.str_UNITS_IOPS;
            String details = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOWriteDetails", new Object[]{tier});
            String tooltip = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOWriteToolTip", new Object[]{tier});
            double scale = PerformanceStatistic.dbl_SCALE_1;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.VOL_TIER_IO;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.LONG;
            String subId = "";
            VOL_TIER_IO_WRITE_INFO[tier] = new AOVolTierIOStatisticInfo(
                    name, display, units, details, tooltip, scale, type, Type.VOLUME, dataType, subId, tier);      
        }
        // Tier write percentage, DOUBLE in percent units.
        for (int tier=0; tier<2;tier++) {
            String name = VOL_TIER_IO_WRITE_PCT;
            String display = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOWritePctDisplay", new Object[]{tier});
            String units = PerformanceStatistic.str_UNITS_PERCENT;
            String details = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOWritePctDetails", new Object[]{tier});
            String tooltip = ApplicationMessages.getFormattedString("AOVolumePerfObject.volTierIOWritePctToolTip", new Object[]{tier});
            double scale = PerformanceStatistic.dbl_SCALE_1;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.VOL_TIER_IO;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.DOUBLE;
            String subId = "";
            VOL_TIER_IO_WRITE_PCT_INFO[tier] = new AOVolTierIOStatisticInfo(
                    name, display, units, details, tooltip, scale, type, Type.VOLUME, dataType, subId, tier);      
        }
    }

    /**
     * Leaves _systemId null, so every data-model lookup from this instance passes a null system
     * id.
     */
    public AOVolumePerfObject(String id, String name, VolumeStack.Type type) {
        super(id, name);
        _type = Type.VOLUME;
        _volumeType = type;
        // initStatistics is called last, after the fields are set, because initVolumeStatistics
        // reads _id and _systemId.
        set_monitorType(MonitorType.AO);
        initStatistics();
    }
    
    public AOVolumePerfObject(String id, String name, VolumeStack.Type type, String systemId) {
        super(id, name);
        _type = Type.VOLUME;
        _volumeType = type;
        // Must be assigned before initStatistics, since the volume lookup in initVolumeStatistics
        // is keyed by this id.
        _systemId = systemId;
        set_monitorType(MonitorType.AO);
        initStatistics();
    }

    @Override
    protected void initStatistics() {
        _statisticInfos.add(IOPS_TOTAL_INFO);
        _statisticInfos.add(IOPS_TOTAL_PCT_INFO);
        _statisticInfos.add(IOPS_READ_INFO);
        _statisticInfos.add(IOPS_READ_PCT_INFO);
        _statisticInfos.add(IOPS_WRITE_INFO);
        _statisticInfos.add(IOPS_WRITE_PCT_INFO);
        _statisticInfos.add(VOL_USED_SPACE_INFO);
        _statisticInfos.add(VOL_USED_SPACE_PCT_INFO);

        _statisticInfos.add(IO_LATENCY_READ_INFO);
        _statisticInfos.add(IO_LATENCY_WRITE_INFO);
        _statisticInfos.add(IO_LATENCY_TOTAL_INFO);

        // The bound comes from VOL_USED_TIER_SPACE_INFO.length but indexes all eight arrays, so
        // they must have equal length. Within a tier the order is space, space %, IO, IO %, read,
        // write, read %, write %, which differs from the order of the static block.
        for (int tier=0, length=VOL_USED_TIER_SPACE_INFO.length;tier<length;tier++) {
            _statisticInfos.add(VOL_USED_TIER_SPACE_INFO[tier]);
            _statisticInfos.add(VOL_USED_TIER_SPACE_PCT_INFO[tier]);
            _statisticInfos.add(VOL_TIER_IO_INFO[tier]);
            _statisticInfos.add(VOL_TIER_IO_PCT_INFO[tier]);
            _statisticInfos.add(VOL_TIER_IO_READ_INFO[tier]);
            _statisticInfos.add(VOL_TIER_IO_WRITE_INFO[tier]);
            _statisticInfos.add(VOL_TIER_IO_READ_PCT_INFO[tier]);
            _statisticInfos.add(VOL_TIER_IO_WRITE_PCT_INFO[tier]);
        }
        
        // Runs after registration, so the descriptors are already in _statisticInfos even when the
        // volume lookup below returns early.
        initVolumeStatistics();
    }
    
    /**
     * Returns (idx + 1) modulo TOTAL_COLORS, which wraps back to the first default color; for
     * example, with 8 colors an input of 7 gives 0.
     */
    private int nextColorIndex(int idx) {
        idx++;
        idx = idx % TOTAL_COLORS;
        return idx;
    }
    
    /**
     * Adds one plotted statistic per tier, but only for a non-empty id whose volume exists in the
     * global model of _systemId; otherwise it returns with no tier statistics.
     */
    private void initVolumeStatistics() {
        if (_id == null || _id.length() <= 0)
            return;

        // Equals 2, the number of tiers built by the static block.
        int tiersAdded = VOL_USED_TIER_SPACE_INFO.length;                 
        systemIdDataModel volModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);
        // Any missing link in the chain (system model, its global data or the volume itself) ends
        // the method before the shared descriptors are touched.
        if (volModel == null || volModel.getGlobal() == null || volModel.getGlobal().getVolume(new Id(_id)) == null) { 
            // Volume not known to the system model; no tier statistics can be added
            return;
        }    
        // The tier descriptors are static, so each set_volId call replaces the volume id held by
        // the single shared descriptor seen by every instance.
        for (int tier=0; tier<tiersAdded;tier++) {
            ((AOVolTierSpaceStatisticInfo) VOL_USED_TIER_SPACE_INFO[tier]).set_volId(_id);
            ((AOVolTierSpaceStatisticInfo) VOL_USED_TIER_SPACE_PCT_INFO[tier]).set_volId(_id);
            ((AOVolTierIOStatisticInfo) VOL_TIER_IO_INFO[tier]).set_volId(_id);
            ((AOVolTierIOStatisticInfo) VOL_TIER_IO_PCT_INFO[tier]).set_volId(_id);
            ((AOVolTierIOStatisticInfo) VOL_TIER_IO_READ_INFO[tier]).set_volId(_id);
            ((AOVolTierIOStatisticInfo) VOL_TIER_IO_READ_PCT_INFO[tier]).set_volId(_id);
            ((AOVolTierIOStatisticInfo) VOL_TIER_IO_WRITE_INFO[tier]).set_volId(_id);
            ((AOVolTierIOStatisticInfo) VOL_TIER_IO_WRITE_PCT_INFO[tier]).set_volId(_id);
            // Only add the % tiered stats
            int colorIndex = nextColorIndex((_statistics.size()-1));
            // Passing size - 1 to nextColorIndex yields size modulo TOTAL_COLORS: with an empty
            // _statistics, tier 0 gets color 0 and tier 1 gets color 1, and when size reaches
            // TOTAL_COLORS the index wraps to 0. Shape and dash style are always the first
            // defaults, with a width of 1.0.
            PerformanceLine perfLine = new PerformanceLine(PerformanceLine.defaultColors[colorIndex],
                    PerformanceLine.defaultShapes[0], 1.0f, PerformanceLine.defaultDashStyles[0]);
            // Only the tier used-space percentage descriptor becomes a plotted statistic; the
            // other tier descriptors stay registered but unplotted.
            PerformanceStatistic pStat = PerformanceStatistic.getStatistic(VOL_USED_TIER_SPACE_PCT_INFO[tier], this, perfLine, true);
            // Appends straight to _statistics rather than through addStatistic.
            this._statistics.add(pStat);
        }
    }
    
    /**
     * The isInitialLoad and feedbackLoop flags are ignored; a non-null statistic goes to the
     * superclass's single-argument addStatistic, and null is dropped silently.
     */
    public void addStatistic(PerformanceStatistic statistic, boolean isInitialLoad, boolean feedbackLoop) {
        if (statistic != null) {       
            super.addStatistic(statistic);
        }
    }
    
    @Override
    public void editStatistic(PerformanceStatistic editedStatistic) {
        // A statistic is found by its name plus alternate id, so either one missing makes the edit
        // a no-op.
        if (editedStatistic == null || editedStatistic.getName() == null || editedStatistic.getAlternateId() == null)
            return;
        // Only the line style is copied onto the stored statistic; every other field of the edited
        // statistic is ignored, and an unknown name and id pair changes nothing.
        if (containsStatistic(editedStatistic.getName(), editedStatistic.getAlternateId())) {
            PerformanceStatistic statistic = getStatistic(editedStatistic.getName(), editedStatistic.getAlternateId());
            statistic.setLine(editedStatistic.getLine());
        }
        
    }
    
    /**
     * Computes the server string once per statistic; all statistics end up with the same value,
     * since getServersList depends only on this object's volume and list.
     */
    public void update() {
        for(PerformanceStatistic stat : _statistics) {
            stat.setServer(getServersList());
        }
    }
    
    /**
     * Finds servers whose client authorization's volume list contains this volume, adds them to
     * _serversList, then joins the whole list. If the model or volume is missing it still returns
     * the names gathered by earlier calls.
     */
    private String getServersList() {
        systemIdDataModel volModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);
        if (volModel != null && volModel.getGlobal() != null) {
            Volume volume = volModel.getGlobal().getVolume(new Id(_id));
            
            // Each client authorization names one server and points to one volume list by id.
            for (Client_Auth clientAuth : volModel.getGlobal().getClientAuth()) {
                String svr = clientAuth.getClient_AuthName().toString();
                VolumeList volList = volModel.getGlobal().getVolumeList(clientAuth.getVolumeListId());
                // When the volume or the list is unknown, that authorization adds nothing.
                if (volList != null && volume != null) {
                    ArrayList<VolumeStack> volumeList = volList.getListOfVolumes(volModel.getGlobal());
                    for (int v=0; v<volumeList.size(); v++) {
                        // Volumes are matched by id with equals; repeated matches in one list are
                        // harmless, because addServer skips names already present.
                        if (volumeList.get(v).getId().equals(volume.getId())) {
                            addServer(svr);
                        }
                    }
                }
            }
        }

        // Empty list gives the empty string and one name gives that name. Each later name is
        // merged with the text so far through the serverList message; for example, a, b, c becomes
        // format(format(a, b), c).
        String returnString = "";
        for (int i = 0; i < _serversList.size(); i++) {
            String svrName = _serversList.get(i);
            if (i == 0) {
                returnString = svrName;
            }
            else {
                returnString = ApplicationMessages.getFormattedString("VolumePerfObject.serverList", new Object[] { returnString, svrName });
            }
        }

        return returnString;
    }
    
    /**
     * Sorts on every call, even when the name was already present, so the list stays in
     * case-insensitive order for the join in getServersList.
     */
    public void addServer(String server) {
        if (!_serversList.contains(server)) {
            _serversList.add(server);
        }
        Collections.sort(_serversList, TableSorter.CASE_INSENSITIVE_COMPARATOR);      
    }
    
    @Override
    public Icon getIcon() {
        // An icon set through setIcon takes precedence; otherwise the icon is derived from the
        // volume type in the table context.
        if (_icon != null)
            return _icon;
        return VolumeStack.getIcon(_volumeType, null, null, VolumeStack.IconContext.Table);
    }
    
    /**
     * Passing null restores the default icon derived from the volume type.
     */
    public void setIcon(Icon icon) {
        _icon = icon;
    }
    
    /**
     * A name not in the list is ignored; the list is re-sorted either way.
     */
    public void removeServer(String server) {
        if (_serversList.contains(server)) {
            _serversList.remove(server);
        }
        Collections.sort(_serversList, TableSorter.CASE_INSENSITIVE_COMPARATOR);
    }

    /**
     * Not a compile-time constant, so it is set during class initialization after the static
     * block; it is read only by instance code, which runs after initialization completes. Because
     * it equals the number of default colors, the modulo in nextColorIndex keeps the index within
     * defaultColors.
     */
    public static final int TOTAL_COLORS = PerformanceLine.defaultColors.length;
}
