/*
 * Describes one module's performance statistics under the AO monitor type. Module-wide infos are
 * static constants built at class load, and a static block fills nine two-slot arrays with
 * per-tier template infos. The constructor stores the address, store id, login flag and system id.
 * It then calls initStatistics, which registers the module infos plus fresh copies of each tier
 * template, and initStoreStatistics, which writes the store id into those copies once the store
 * and its display serial number resolve through the shared data model. The login flag shapes the
 * displayed name, the icon and isAccessible, and getInfo finds registered infos by name, adding a
 * store-and-tier key for tier infos.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.performance.PerformanceLine;
import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.PerformanceStatisticInfo;
import com.selrenor.scc.performance.TotalIoLatencyStatisticInfo;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Performance object for one module under the AO monitor type. It registers module-wide IOPS,
 * space and latency statistics plus per-tier space, IOPS and latency statistics. Each instance
 * registers its own copies of the tier statistic infos.
 */
public class AOModulePerfObject extends PerformanceObject {

    private static final long serialVersionUID = 9115903562346474733L;

    /**
     * Module-wide total IOPS is counted as a DELTA statistic of LONG values with scale
     * dbl_SCALE_1. Each scalar statistic below is described by the same run of constants: name,
     * display text, units, details, tooltip, scale, type and data type. These are passed in that
     * order to a PerformanceStatisticInfo tagged with PerformanceObject.Type.NSM.
     */
    public static final String IOPS_TOTAL = "NsmIoTotal";
    public static final String IOPS_TOTAL_DISPLAY = ApplicationMessages.getString("ModulePerfObject.iopsTotalDisplay");
    public static final String IOPS_TOTAL_UNITS = PerformanceStatistic.str_UNITS_IOPS;
    public static final String IOPS_TOTAL_DETAILS = ApplicationMessages.getString("ModulePerfObject.iopsTotalDetails");
    public static final String IOPS_TOTAL_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.iopsTotalToolTip");
    public static final double IOPS_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_TOTAL_TYPE = PerformanceStatistic.Type.DELTA;
    public static final PerformanceStatistic.DataType IOPS_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;

    /**
     * The name constant is what getInfo matches against. It must stay unique among this object's
     * non-tier infos, or the first registered match would hide the others.
     */
    public static final PerformanceStatisticInfo IOPS_TOTAL_INFO =
        new PerformanceStatisticInfo(IOPS_TOTAL,
            IOPS_TOTAL_DISPLAY,
            IOPS_TOTAL_UNITS,
            IOPS_TOTAL_DETAILS,
            IOPS_TOTAL_TOOLTIP,
            IOPS_TOTAL_SCALE,
            IOPS_TOTAL_TYPE,
            PerformanceObject.Type.NSM,
            IOPS_TOTAL_DATA_TYPE);

    /**
     * The percentage companion of total IOPS is a SIMPLE statistic of DOUBLE values, unlike the
     * DELTA LONG counter it pairs with. The read and write pairs below follow the same pattern of
     * a DELTA counter plus a SIMPLE percentage.
     */
    public static final String IOPS_TOTAL_PCT = "NsmIoTotalPct";
    public static final String IOPS_TOTAL_PCT_DISPLAY = ApplicationMessages.getString("AOModulePerfObject.iopsTotalPctDisplay");
    public static final String IOPS_TOTAL_PCT_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
    public static final String IOPS_TOTAL_PCT_DETAILS = ApplicationMessages.getString("AOModulePerfObject.iopsTotalPctDetails");
    public static final String IOPS_TOTAL_PCT_TOOLTIP = ApplicationMessages.getString("AOModulePerfObject.iopsTotalPctToolTip");
    public static final double IOPS_TOTAL_PCT_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_TOTAL_PCT_TYPE = PerformanceStatistic.Type.SIMPLE;
    public static final PerformanceStatistic.DataType IOPS_TOTAL_PCT_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;

    public static final PerformanceStatisticInfo IOPS_TOTAL_PCT_INFO =
        new PerformanceStatisticInfo(IOPS_TOTAL_PCT,
            IOPS_TOTAL_PCT_DISPLAY,
            IOPS_TOTAL_PCT_UNITS,
            IOPS_TOTAL_PCT_DETAILS,
            IOPS_TOTAL_PCT_TOOLTIP,
            IOPS_TOTAL_PCT_SCALE,
            IOPS_TOTAL_PCT_TYPE,
            PerformanceObject.Type.NSM,
            IOPS_TOTAL_PCT_DATA_TYPE);

    public static final String IOPS_READ = "NsmIoReads";
    public static final String IOPS_READ_DISPLAY = ApplicationMessages.getString("ModulePerfObject.iopsReadDisplay");
    public static final String IOPS_READ_UNITS = PerformanceStatistic.str_UNITS_IOPS;
    public static final String IOPS_READ_DETAILS = ApplicationMessages.getString("ModulePerfObject.iopsReadDetails");
    public static final String IOPS_READ_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.iopsReadToolTip");
    public static final double IOPS_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_READ_TYPE = PerformanceStatistic.Type.DELTA;
    public static final PerformanceStatistic.DataType IOPS_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;

    public static final PerformanceStatisticInfo IOPS_READ_INFO =
        new PerformanceStatisticInfo(IOPS_READ,
            IOPS_READ_DISPLAY,
            IOPS_READ_UNITS,
            IOPS_READ_DETAILS,
            IOPS_READ_TOOLTIP,
            IOPS_READ_SCALE,
            IOPS_READ_TYPE,
            PerformanceObject.Type.NSM,
            IOPS_READ_DATA_TYPE);

    public static final String IOPS_READ_PCT = "NsmIoReadsPct";
    public static final String IOPS_READ_PCT_DISPLAY = ApplicationMessages.getString("ModulePerfObject.iopsReadPctDisplay");
    public static final String IOPS_READ_PCT_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
    public static final String IOPS_READ_PCT_DETAILS = ApplicationMessages.getString("ModulePerfObject.iopsReadPctDetails");
    public static final String IOPS_READ_PCT_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.iopsReadPctToolTip");
    public static final double IOPS_READ_PCT_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_READ_PCT_TYPE = PerformanceStatistic.Type.SIMPLE;
    public static final PerformanceStatistic.DataType IOPS_READ_PCT_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;

    public static final PerformanceStatisticInfo IOPS_READ_PCT_INFO =
        new PerformanceStatisticInfo(IOPS_READ_PCT,
            IOPS_READ_PCT_DISPLAY,
            IOPS_READ_PCT_UNITS,
            IOPS_READ_PCT_DETAILS,
            IOPS_READ_PCT_TOOLTIP,
            IOPS_READ_PCT_SCALE,
            IOPS_READ_PCT_TYPE,
            PerformanceObject.Type.NSM,
            IOPS_READ_PCT_DATA_TYPE);

    public static final String IOPS_WRITE = "NsmIoWrites";
    public static final String IOPS_WRITE_DISPLAY = ApplicationMessages.getString("ModulePerfObject.iopsWriteDisplay");
    public static final String IOPS_WRITE_UNITS = PerformanceStatistic.str_UNITS_IOPS;
    public static final String IOPS_WRITE_DETAILS = ApplicationMessages.getString("ModulePerfObject.iopsWriteDetails");
    public static final String IOPS_WRITE_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.iopsWriteToolTip");
    public static final double IOPS_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_WRITE_TYPE = PerformanceStatistic.Type.DELTA;
    public static final PerformanceStatistic.DataType IOPS_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;

    public static final PerformanceStatisticInfo IOPS_WRITE_INFO =
        new PerformanceStatisticInfo(IOPS_WRITE,
            IOPS_WRITE_DISPLAY,
            IOPS_WRITE_UNITS,
            IOPS_WRITE_DETAILS,
            IOPS_WRITE_TOOLTIP,
            IOPS_WRITE_SCALE,
            IOPS_WRITE_TYPE,
            PerformanceObject.Type.NSM,
            IOPS_WRITE_DATA_TYPE);

    public static final String IOPS_WRITE_PCT = "NsmIoWritesPct";
    public static final String IOPS_WRITE_PCT_DISPLAY = ApplicationMessages.getString("ModulePerfObject.iopsWritePctDisplay");
    public static final String IOPS_WRITE_PCT_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
    public static final String IOPS_WRITE_PCT_DETAILS = ApplicationMessages.getString("ModulePerfObject.iopsWritePctDetails");
    public static final String IOPS_WRITE_PCT_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.iopsWritePctToolTip");
    public static final double IOPS_WRITE_PCT_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IOPS_WRITE_PCT_TYPE = PerformanceStatistic.Type.SIMPLE;
    public static final PerformanceStatistic.DataType IOPS_WRITE_PCT_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;

    public static final PerformanceStatisticInfo IOPS_WRITE_PCT_INFO =
        new PerformanceStatisticInfo(IOPS_WRITE_PCT,
            IOPS_WRITE_PCT_DISPLAY,
            IOPS_WRITE_PCT_UNITS,
            IOPS_WRITE_PCT_DETAILS,
            IOPS_WRITE_PCT_TOOLTIP,
            IOPS_WRITE_PCT_SCALE,
            IOPS_WRITE_PCT_TYPE,
            PerformanceObject.Type.NSM,
            IOPS_WRITE_PCT_DATA_TYPE);

    /**
     * Used space across all tiers of the module's store is typed NSM_STORE_SPACE and reported in
     * GB units with the dbl_SCALE_1e_9 scale.
     */
    public static final String STORE_USED_SPACE = "StoreAllTiersUsed";
    public static final String STORE_USED_SPACE_DISPLAY = ApplicationMessages.getString("AOModulePerfObject.storeUsedSpaceDisplay");
    public static final String STORE_USED_SPACE_UNITS = PerformanceStatistic.str_UNITS_GBS;
    public static final String STORE_USED_SPACE_DETAILS = ApplicationMessages.getString("AOModulePerfObject.storeUsedSpaceDetails");
    public static final String STORE_USED_SPACE_TOOLTIP = ApplicationMessages.getString("AOModulePerfObject.storeUsedSpaceToolTip");
    public static final double STORE_USED_SPACE_SCALE = PerformanceStatistic.dbl_SCALE_1e_9;
    public static final PerformanceStatistic.Type STORE_USED_SPACE_TYPE = PerformanceStatistic.Type.NSM_STORE_SPACE;
    public static final PerformanceStatistic.DataType STORE_USED_SPACE_DATA_TYPE = PerformanceStatistic.DataType.LONG;

    public static final PerformanceStatisticInfo STORE_USED_SPACE_INFO =
        new PerformanceStatisticInfo(STORE_USED_SPACE,
            STORE_USED_SPACE_DISPLAY,
            STORE_USED_SPACE_UNITS,
            STORE_USED_SPACE_DETAILS,
            STORE_USED_SPACE_TOOLTIP,
            STORE_USED_SPACE_SCALE,
            STORE_USED_SPACE_TYPE,
            PerformanceObject.Type.NSM,
            STORE_USED_SPACE_DATA_TYPE);

    /**
     * The percentage form keeps the NSM_STORE_SPACE type of the GB value but switches to
     * dbl_SCALE_1 and DOUBLE values.
     */
    public static final String STORE_USED_SPACE_PCT = "StoreAllTiersUsedPct";
    public static final String STORE_USED_SPACE_PCT_DISPLAY = ApplicationMessages.getString("AOModulePerfObject.storeUsedSpacePctDisplay");
    public static final String STORE_USED_SPACE_PCT_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
    public static final String STORE_USED_SPACE_PCT_DETAILS = ApplicationMessages.getString("AOModulePerfObject.storeUsedSpacePctDetails");
    public static final String STORE_USED_SPACE_PCT_TOOLTIP = ApplicationMessages.getString("AOModulePerfObject.storeUsedSpacePctToolTip");
    public static final double STORE_USED_SPACE_PCT_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type STORE_USED_SPACE_PCT_TYPE = PerformanceStatistic.Type.NSM_STORE_SPACE;
    public static final PerformanceStatistic.DataType STORE_USED_SPACE_PCT_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;

    public static final PerformanceStatisticInfo STORE_USED_SPACE_PCT_INFO =
        new PerformanceStatisticInfo(STORE_USED_SPACE_PCT,
            STORE_USED_SPACE_PCT_DISPLAY,
            STORE_USED_SPACE_PCT_UNITS,
            STORE_USED_SPACE_PCT_DETAILS,
            STORE_USED_SPACE_PCT_TOOLTIP,
            STORE_USED_SPACE_PCT_SCALE,
            STORE_USED_SPACE_PCT_TYPE,
            PerformanceObject.Type.NSM,
            STORE_USED_SPACE_PCT_DATA_TYPE);

    /**
     * Read latency uses the longer PerformanceStatisticInfo constructor that also takes a sub
     * name. IO_LATENCY_READ_SUB_NAME holds the same text as IOPS_READ, which ties this IO_LATENCY
     * statistic to the read IOPS statistic by name.
     */
    public static final String IO_LATENCY_READ = "NsmReadLatency";
    public static final String IO_LATENCY_READ_SUB_NAME = "NsmIoReads";
    public static final String IO_LATENCY_READ_DISPLAY = ApplicationMessages.getString("ModulePerfObject.ioLatencyReadDisplay");
    public static final String IO_LATENCY_READ_UNITS = PerformanceStatistic.str_UNITS_MS;
    public static final String IO_LATENCY_READ_DETAILS = ApplicationMessages.getString("ModulePerfObject.ioLatencyReadDetails");
    public static final String IO_LATENCY_READ_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.ioLatencyReadToolTip");
    public static final double IO_LATENCY_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IO_LATENCY_READ_TYPE = PerformanceStatistic.Type.IO_LATENCY;
    public static final PerformanceStatistic.DataType IO_LATENCY_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;

    public static final PerformanceStatisticInfo IO_LATENCY_READ_INFO =
        new PerformanceStatisticInfo(IO_LATENCY_READ,
            IO_LATENCY_READ_DISPLAY,
            IO_LATENCY_READ_UNITS,
            IO_LATENCY_READ_DETAILS,
            IO_LATENCY_READ_TOOLTIP,
            IO_LATENCY_READ_SUB_NAME,
            IO_LATENCY_READ_SCALE,
            IO_LATENCY_READ_TYPE,
            PerformanceObject.Type.NSM,
            IO_LATENCY_READ_DATA_TYPE);

    /**
     * Write latency mirrors read latency, with IO_LATENCY_WRITE_SUB_NAME holding the same text as
     * the IOPS_WRITE name.
     */
    public static final String IO_LATENCY_WRITE = "NsmWriteLatency";
    public static final String IO_LATENCY_WRITE_SUB_NAME = "NsmIoWrites";
    public static final String IO_LATENCY_WRITE_DISPLAY = ApplicationMessages.getString("ModulePerfObject.ioLatencyWriteDisplay");
    public static final String IO_LATENCY_WRITE_UNITS = PerformanceStatistic.str_UNITS_MS;
    public static final String IO_LATENCY_WRITE_DETAILS = ApplicationMessages.getString("ModulePerfObject.ioLatencyWriteDetails");
    public static final String IO_LATENCY_WRITE_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.ioLatencyWriteToolTip");
    public static final double IO_LATENCY_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IO_LATENCY_WRITE_TYPE = PerformanceStatistic.Type.IO_LATENCY;
    public static final PerformanceStatistic.DataType IO_LATENCY_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;

    public static final PerformanceStatisticInfo IO_LATENCY_WRITE_INFO =
        new PerformanceStatisticInfo(IO_LATENCY_WRITE,
            IO_LATENCY_WRITE_DISPLAY,
            IO_LATENCY_WRITE_UNITS,
            IO_LATENCY_WRITE_DETAILS,
            IO_LATENCY_WRITE_TOOLTIP,
            IO_LATENCY_WRITE_SUB_NAME,
            IO_LATENCY_WRITE_SCALE,
            IO_LATENCY_WRITE_TYPE,
            PerformanceObject.Type.NSM,
            IO_LATENCY_WRITE_DATA_TYPE);

    /**
     * Total latency is typed TOTAL_IO_LATENCY. It is built as a TotalIoLatencyStatisticInfo that
     * receives both latency names and both IOPS sub names, so renaming any of those four constants
     * changes what this info refers to.
     */
    public static final String IO_LATENCY_TOTAL = "NsmTotalLatency";
    public static final String IO_LATENCY_TOTAL_DISPLAY = ApplicationMessages.getString("ModulePerfObject.ioLatencyTotalDisplay");
    public static final String IO_LATENCY_TOTAL_UNITS = PerformanceStatistic.str_UNITS_MS;
    public static final String IO_LATENCY_TOTAL_DETAILS = ApplicationMessages.getString("ModulePerfObject.ioLatencyTotalDetails");
    public static final String IO_LATENCY_TOTAL_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.ioLatencyTotalToolTip");
    public static final double IO_LATENCY_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
    public static final PerformanceStatistic.Type IO_LATENCY_TOTAL_TYPE = PerformanceStatistic.Type.TOTAL_IO_LATENCY;
    public static final PerformanceStatistic.DataType IO_LATENCY_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;

    public static final TotalIoLatencyStatisticInfo IO_LATENCY_TOTAL_INFO =
        new TotalIoLatencyStatisticInfo(IO_LATENCY_TOTAL,
            IO_LATENCY_TOTAL_DISPLAY,
            IO_LATENCY_TOTAL_UNITS,
            IO_LATENCY_TOTAL_DETAILS,
            IO_LATENCY_TOTAL_TOOLTIP,
            IO_LATENCY_TOTAL_SCALE,
            IO_LATENCY_TOTAL_TYPE,
            PerformanceObject.Type.NSM,
            IO_LATENCY_TOTAL_DATA_TYPE,
            IO_LATENCY_READ,
            IO_LATENCY_WRITE,
            IO_LATENCY_READ_SUB_NAME,
            IO_LATENCY_WRITE_SUB_NAME);

    /**
     * Each per-tier array has two slots, filled by the static block below. initStatistics sizes
     * its loop from this array's length alone, so all nine arrays must keep the same length as
     * this one.
     */
    public static final String STORE_USED_TIER_SPACE = "StoreTierUsed";
    public static final PerformanceStatisticInfo[] STORE_USED_TIER_SPACE_INFO =
            new PerformanceStatisticInfo[2];

    public static final String STORE_USED_TIER_SPACE_PCT = "StoreTierUsedPct";
    public static final PerformanceStatisticInfo[] STORE_USED_TIER_SPACE_PCT_INFO =
            new PerformanceStatisticInfo[2];

    /**
     * The per-tier IOPS arrays (total, read, write and their percentages) are filled with
     * AOStoreTierIOStatisticInfo objects of type NSM_STORE_TIER_IO. The counters use LONG values
     * and the percentages use DOUBLE.
     */
    public static final String STORE_TIER_IO = "StoreIoTierTotal";
    public static final PerformanceStatisticInfo[] STORE_TIER_IO_INFO =
            new PerformanceStatisticInfo[2];

    public static final String STORE_TIER_IO_PCT = "StoreIoTierTotalPct";
    public static final PerformanceStatisticInfo[] STORE_TIER_IO_PCT_INFO =
            new PerformanceStatisticInfo[2];

    public static final String STORE_TIER_IO_READ = "StoreIoTierReads";
    public static final PerformanceStatisticInfo[] STORE_TIER_IO_READ_INFO =
            new PerformanceStatisticInfo[2];

    public static final String STORE_TIER_IO_READ_PCT = "StoreIoTierReadsPct";
    public static final PerformanceStatisticInfo[] STORE_TIER_IO_READ_PCT_INFO =
            new PerformanceStatisticInfo[2];

    public static final String STORE_TIER_IO_WRITE = "StoreIoTierWrites";
    public static final PerformanceStatisticInfo[] STORE_TIER_IO_WRITE_INFO =
            new PerformanceStatisticInfo[2];

    public static final String STORE_TIER_IO_WRITE_PCT = "StoreIoTierWritesPct";
    public static final PerformanceStatisticInfo[] STORE_TIER_IO_WRITE_PCT_INFO =
            new PerformanceStatisticInfo[2];

    /**
     * Per-tier latency is filled with AOStoreTierLatencyStatisticInfo objects whose IO sub name is
     * STORE_TIER_IO, linking each tier's latency to that tier's IOPS statistic.
     */
    public static final String STORE_TIER_LATENCY = "StoreTierLatency";
    public static final PerformanceStatisticInfo[] STORE_TIER_LATENCY_INFO =
            new PerformanceStatisticInfo[2];

    static {
        // Each loop runs for tier indexes 0 and 1, matching the two-slot arrays. The literal bound
        // must change together with the array sizes, or the assignment would throw
        // ArrayIndexOutOfBoundsException or leave slots null.
        for (int i = 0; i < 2; i++) {
            // Display text and tooltip are formatted with the tier index as their single argument,
            // so tier 0 and tier 1 get distinct labels. The details text is shared by both tiers.
            String display = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierUsedSpaceDisplay", new Object[]{i});
            String units = PerformanceStatistic.str_UNITS_GBS;
            String details = ApplicationMessages.getString("AOModulePerfObject.storeTierUsedSpaceDetails");
            String toolTip = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierUsedSpaceToolTip", new Object[]{i});
            double scale = PerformanceStatistic.dbl_SCALE_1e_9;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.NSM_STORE_TIER_SPACE;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.LONG;

            // The static infos are created with an empty store id and serve as templates.
            // newTierInfo copies them for each module, and initStoreStatistics writes a store id
            // only into those copies, never into these templates.
            STORE_USED_TIER_SPACE_INFO[i] =
                new AOStoreTierSpaceStatisticInfo(STORE_USED_TIER_SPACE,
                    display,
                    units,
                    details,
                    toolTip,
                    scale,
                    type,
                    PerformanceObject.Type.NSM,
                    dataType,
                    "",
                    i);
        }

        // The percentage form of tier space keeps the NSM_STORE_TIER_SPACE type and its own name,
        // but uses dbl_SCALE_1 and DOUBLE instead of the GB scale and LONG.
        for (int i = 0; i < 2; i++) {
            String display = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierUsedSpacePctDisplay", new Object[]{i});
            String units = PerformanceStatistic.str_UNITS_PERCENT;
            String details = ApplicationMessages.getString("AOModulePerfObject.storeTierUsedSpacePctDetails");
            String toolTip = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierUsedSpacePctToolTip", new Object[]{i});
            double scale = PerformanceStatistic.dbl_SCALE_1;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.NSM_STORE_TIER_SPACE;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.DOUBLE;

            STORE_USED_TIER_SPACE_PCT_INFO[i] =
                new AOStoreTierSpaceStatisticInfo(STORE_USED_TIER_SPACE_PCT,
                    display,
                    units,
                    details,
                    toolTip,
                    scale,
                    type,
                    PerformanceObject.Type.NSM,
                    dataType,
                    "",
                    i);
        }

        // These tier IOPS infos are the ones that tier latency refers to through the STORE_TIER_IO
        // sub name.
        for (int i = 0; i < 2; i++) {
            String display = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierIODisplay", new Object[]{i});
            String units = PerformanceStatistic.str_UNITS_IOPS;
            String details = ApplicationMessages.getString("AOModulePerfObject.storeTierIODetails");
            String toolTip = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierIOToolTip", new Object[]{i});
            double scale = PerformanceStatistic.dbl_SCALE_1;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.NSM_STORE_TIER_IO;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.LONG;

            STORE_TIER_IO_INFO[i] =
                new AOStoreTierIOStatisticInfo(STORE_TIER_IO,
                    display,
                    units,
                    details,
                    toolTip,
                    scale,
                    type,
                    PerformanceObject.Type.NSM,
                    dataType,
                    "",
                    i);
        }

        for (int i = 0; i < 2; i++) {
            String display = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierIOPctDisplay", new Object[]{i});
            String units = PerformanceStatistic.str_UNITS_PERCENT;
            String details = ApplicationMessages.getString("AOModulePerfObject.storeTierIOPctDetails");
            String toolTip = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierIOPctToolTip", new Object[]{i});
            double scale = PerformanceStatistic.dbl_SCALE_1;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.NSM_STORE_TIER_IO;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.DOUBLE;

            STORE_TIER_IO_PCT_INFO[i] =
                new AOStoreTierIOStatisticInfo(STORE_TIER_IO_PCT,
                    display,
                    units,
                    details,
                    toolTip,
                    scale,
                    type,
                    PerformanceObject.Type.NSM,
                    dataType,
                    "",
                    i);
        }

        for (int i = 0; i < 2; i++) {
            String display = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierIOReadDisplay", new Object[]{i});
            String units = PerformanceStatistic.str_UNITS_IOPS;
            String details = ApplicationMessages.getString("AOModulePerfObject.storeTierIOReadDetails");
            String toolTip = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierIOReadToolTip", new Object[]{i});
            double scale = PerformanceStatistic.dbl_SCALE_1;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.NSM_STORE_TIER_IO;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.LONG;

            STORE_TIER_IO_READ_INFO[i] =
                new AOStoreTierIOStatisticInfo(STORE_TIER_IO_READ,
                    display,
                    units,
                    details,
                    toolTip,
                    scale,
                    type,
                    PerformanceObject.Type.NSM,
                    dataType,
                    "",
                    i);
        }

        for (int i = 0; i < 2; i++) {
            String display = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierIOReadPctDisplay", new Object[]{i});
            String units = PerformanceStatistic.str_UNITS_PERCENT;
            String details = ApplicationMessages.getString("AOModulePerfObject.storeTierIOReadPctDetails");
            String toolTip = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierIOReadPctToolTip", new Object[]{i});
            double scale = PerformanceStatistic.dbl_SCALE_1;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.NSM_STORE_TIER_IO;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.DOUBLE;

            STORE_TIER_IO_READ_PCT_INFO[i] =
                new AOStoreTierIOStatisticInfo(STORE_TIER_IO_READ_PCT,
                    display,
                    units,
                    details,
                    toolTip,
                    scale,
                    type,
                    PerformanceObject.Type.NSM,
                    dataType,
                    "",
                    i);
        }

        for (int i = 0; i < 2; i++) {
            String display = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierIOWriteDisplay", new Object[]{i});
            String units = PerformanceStatistic.str_UNITS_IOPS;
            String details = ApplicationMessages.getString("AOModulePerfObject.storeTierIOWriteDetails");
            String toolTip = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierIOWriteToolTip", new Object[]{i});
            double scale = PerformanceStatistic.dbl_SCALE_1;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.NSM_STORE_TIER_IO;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.LONG;

            STORE_TIER_IO_WRITE_INFO[i] =
                new AOStoreTierIOStatisticInfo(STORE_TIER_IO_WRITE,
                    display,
                    units,
                    details,
                    toolTip,
                    scale,
                    type,
                    PerformanceObject.Type.NSM,
                    dataType,
                    "",
                    i);
        }

        for (int i = 0; i < 2; i++) {
            String display = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierIOWritePctDisplay", new Object[]{i});
            String units = PerformanceStatistic.str_UNITS_PERCENT;
            String details = ApplicationMessages.getString("AOModulePerfObject.storeTierIOWritePctDetails");
            String toolTip = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierIOWritePctToolTip", new Object[]{i});
            double scale = PerformanceStatistic.dbl_SCALE_1;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.NSM_STORE_TIER_IO;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.DOUBLE;

            STORE_TIER_IO_WRITE_PCT_INFO[i] =
                new AOStoreTierIOStatisticInfo(STORE_TIER_IO_WRITE_PCT,
                    display,
                    units,
                    details,
                    toolTip,
                    scale,
                    type,
                    PerformanceObject.Type.NSM,
                    dataType,
                    "",
                    i);
        }

        // Tier latency is typed NSM_STORE_TIER_LATENCY, with LONG values in millisecond units.
        for (int i = 0; i < 2; i++) {
            String display = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierLatencyDisplay", new Object[]{i});
            String units = PerformanceStatistic.str_UNITS_MS;
            String details = ApplicationMessages.getString("AOModulePerfObject.storeTierLatencyDetails");
            String toolTip = ApplicationMessages.getFormattedString("AOModulePerfObject.storeTierLatencyToolTip", new Object[]{i});
            double scale = PerformanceStatistic.dbl_SCALE_1;
            PerformanceStatistic.Type type = PerformanceStatistic.Type.NSM_STORE_TIER_LATENCY;
            PerformanceStatistic.DataType dataType = PerformanceStatistic.DataType.LONG;

            // Unlike the other tier infos, the latency constructor takes the IO sub name as its
            // second argument, before the display text. newTierInfo passes its arguments in this
            // same order when copying.
            STORE_TIER_LATENCY_INFO[i] =
                new AOStoreTierLatencyStatisticInfo(STORE_TIER_LATENCY,
                    STORE_TIER_IO,
                    display,
                    units,
                    details,
                    toolTip,
                    scale,
                    type,
                    PerformanceObject.Type.NSM,
                    dataType,
                    "",
                    i);
        }
    }

    public static final String str_MODULE_NA = ApplicationMessages.getString("CommonText.notApplicable");

    /**
     * The module address. update compares it with equals on the stored value, so it must be
     * non-null once the object exists.
     */
    private String _address;
    /**
     * The store id of the module, which may be null. initStoreStatistics treats null or empty as
     * having no store and leaves the tier infos unchanged.
     */
    private String _storeId;
    /**
     * Set and read only through setConnectionRefused and isConnectionRefused; no other method in
     * this class consults it.
     */
    private boolean    _connectionRefused  = false;
    /**
     * The login state that drives getName, getIcon and isAccessible. logInToView recomputes it.
     */
    private boolean _loggedIn = false;
    /**
     * The system id, used to pick the system model from the shared HydraDataModel when the store
     * is resolved.
     */
    private String _systemID;

    /**
     * The number of default line colors, read from PerformanceLine at class load.
     */
    public static final int TOTAL_COLORS = PerformanceLine.defaultColors.length;

    /**
     * Pre-increments idx, then wraps it into the range 0 to TOTAL_COLORS - 1. If TOTAL_COLORS were
     * 8, idx 7 would become 8 % 8 = 0 and idx 2 would become 3.
     */
    private int nextColorIndex(int idx) {
        return ++idx % TOTAL_COLORS;
    }

    /**
     * The store id and system id are assigned before initStatistics runs, because that call
     * resolves the store from them during construction.
     */
    public AOModulePerfObject(String name, String id, String address, ArrayList<Info_Network> network, String storeId, boolean logedIn,
            String systemID) {
        super(name,id);
        this._address = address;
        this._storeId = storeId;
        this._loggedIn = logedIn;
        this._systemID = systemID;

    // The object type and monitor type are fixed here to NSM and AO before any statistics are
    // registered.
    this._type = Type.NSM;

        set_monitorType(MonitorType.AO);


        // Registers the AO module statistics and then applies the store id to this module's tier
        // copies.
        initStatistics();
    }

    /**
     * Copies each changed value into the object and returns true if at least one differed, or
     * false if all matched. The parameter _loggedIn shadows the field, so the field is reached
     * through this. Changing the store id here does not call initStoreStatistics, so tier infos
     * keep the store id they were given at construction.
     */
    public boolean update(String name, String address, String storeId, boolean _loggedIn) {
        boolean res = false;

        // Name and address are compared with equals on the stored value, so those stored values
        // must be non-null. A null argument counts as a change and is stored.
        if (! this._name.equals(name)){
            this._name = name;
            res = true;
        }

        if (! this._address.equals(address)){
            this._address = address;
            res = true;
        }
        // The store id comparison tolerates null on either side. Null against null is no change,
        // while null against a value, or a value against null, is a change.
        if (this._storeId == null ? storeId != null : ! this._storeId.equals(storeId)){
            this._storeId = storeId;
            res = true;
        }
        if (this._loggedIn != _loggedIn){
            this._loggedIn = _loggedIn;
            res = true;
        }

        return res;
    }

    /**
     * Initializes the module statistics.
     */
    @Override
    protected void initStatistics() {
        // Module
        _statisticInfos.add(IOPS_TOTAL_INFO);
        // getInfo walks this list in registration order and returns the first match, so this order
        // would decide which info wins if two non-tier infos ever shared a name.
        _statisticInfos.add(IOPS_TOTAL_PCT_INFO);

        _statisticInfos.add(IOPS_READ_INFO);
        _statisticInfos.add(IOPS_READ_PCT_INFO);

        _statisticInfos.add(IOPS_WRITE_INFO);
        _statisticInfos.add(IOPS_WRITE_PCT_INFO);

        _statisticInfos.add(STORE_USED_SPACE_INFO);
        _statisticInfos.add(STORE_USED_SPACE_PCT_INFO);

        _statisticInfos.add(IO_LATENCY_READ_INFO);
        _statisticInfos.add(IO_LATENCY_WRITE_INFO);
        _statisticInfos.add(IO_LATENCY_TOTAL_INFO);

        // Module store storage and latency by tier
        int numTiers = STORE_USED_TIER_SPACE_INFO.length;
        // Each module registers its own copies of the nine tier infos per tier, so the store id
        // set on them belongs to this module alone.
        for (int i = 0; i < numTiers; i++) {
            // Nine copies are registered per tier. With two tiers that adds 18 tier infos to the
            // 11 module infos, so this method adds 29 infos in all.
            _statisticInfos.add(newTierInfo(STORE_USED_TIER_SPACE_INFO[i]));
            _statisticInfos.add(newTierInfo(STORE_USED_TIER_SPACE_PCT_INFO[i]));

            _statisticInfos.add(newTierInfo(STORE_TIER_IO_INFO[i]));
            _statisticInfos.add(newTierInfo(STORE_TIER_IO_PCT_INFO[i]));

            _statisticInfos.add(newTierInfo(STORE_TIER_IO_READ_INFO[i]));
            _statisticInfos.add(newTierInfo(STORE_TIER_IO_READ_PCT_INFO[i]));

            _statisticInfos.add(newTierInfo(STORE_TIER_IO_WRITE_INFO[i]));
            _statisticInfos.add(newTierInfo(STORE_TIER_IO_WRITE_PCT_INFO[i]));

            _statisticInfos.add(newTierInfo(STORE_TIER_LATENCY_INFO[i]));
        }

        // Now init store-specific data that applies to all periodic stats in the module.
        initStoreStatistics();
    }

    /**
     * A copy of one of the static tier infos, with no store id yet.
     */
    private static PerformanceStatisticInfo newTierInfo(PerformanceStatisticInfo info) {
        // Dispatches on the runtime class of the template. Space and IO infos are rebuilt from
        // their getters, with an empty store id and the template's tier number.
        if (info instanceof AOStoreTierSpaceStatisticInfo) {
            return new AOStoreTierSpaceStatisticInfo(info.getName(), info.getDisplayName(), info.getUnits(),
                info.getDefinition(), info.getTooltip(), info.getScale(), info.getStatType(), info.getObjectType(),
                info.getDataType(), "", ((AOStoreTierSpaceStatisticInfo) info).get_tierNum());
        } else if (info instanceof AOStoreTierIOStatisticInfo) {
            return new AOStoreTierIOStatisticInfo(info.getName(), info.getDisplayName(), info.getUnits(),
                info.getDefinition(), info.getTooltip(), info.getScale(), info.getStatType(), info.getObjectType(),
                info.getDataType(), "", ((AOStoreTierIOStatisticInfo) info).get_tierNum());
        }
        // Any info that is neither a space nor an IO tier info must be a tier latency info, or
        // this cast throws ClassCastException.
        AOStoreTierLatencyStatisticInfo latency = (AOStoreTierLatencyStatisticInfo) info;
        // The copy keeps the template's IO sub name, so each module's tier latency still refers to
        // STORE_TIER_IO.
        return new AOStoreTierLatencyStatisticInfo(latency.getName(), latency.get_ioStatSubName(), latency.getDisplayName(),
            latency.getUnits(), latency.getDefinition(), latency.getTooltip(), latency.getScale(), latency.getStatType(),
            latency.getObjectType(), latency.getDataType(), "", latency.get_tierNum());
    }

    /**
     * Resolves the module's store through the shared data model. Only when every lookup succeeds
     * does it stamp this module's tier infos with _storeId.
     */
    private void initStoreStatistics() {

         // Each guard below returns early and leaves this module's tier infos with whatever store
         // id they already held. The guards cover: no store id, no system model or global data, an
         // unknown store, and a store without a display serial number.
         if (_storeId == null || _storeId.length() <= 0) {
         return;
         }

         // The system model is chosen by _systemID, and its global data holds the store that is
         // looked up next.
         final systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
         if (dataModel == null || dataModel.getGlobal() == null) {
             return;
         }

         // The store id string is wrapped in an Id for the lookup.
         Store store = dataModel.getGlobal().getStore(new Id(_storeId));
         if (store == null) {
             return;
         }

         // The store must also have a non-empty display serial number before the store id is
         // applied.
         String storeSN = store.get_reg_panel_display_SN();
         if (storeSN == null || storeSN.length() <= 0) {
             return;
         }

         HydraDataModel.getOurDataModel().GetDeviceBySN(storeSN);

         // This loop writes the store id into the tier infos registered by this module only.
         for (PerformanceStatisticInfo info : _statisticInfos) {
         // Module-wide infos fall through all three checks and are left untouched. Every tier info
         // receives the same _storeId, and the tier number set at copy time still tells the two
         // tiers apart.
         if (info instanceof AOStoreTierSpaceStatisticInfo) {
             ((AOStoreTierSpaceStatisticInfo)info).set_storeId(_storeId);
         } else if (info instanceof AOStoreTierIOStatisticInfo) {
             ((AOStoreTierIOStatisticInfo)info).set_storeId(_storeId);
         } else if (info instanceof AOStoreTierLatencyStatisticInfo) {
             ((AOStoreTierLatencyStatisticInfo)info).set_storeId(_storeId);
         }
         }

    }

    /**
     * Returns the raw module name, without the login-dependent suffix that getName adds.
     */
    public String getNameIgnoreLogin() {
        return _name;
    }

    @Override
    public String getName() {
        // When not logged in, the localized not-available text is appended. Code that needs the
        // plain name regardless of login should use getNameIgnoreLogin.
        if (_loggedIn)
            return _name;
        else
            return _name + ApplicationMessages.getString("ModulePerfObject.notAvailable");
    }

    public String getAddress() {
        return _address;
    }

    /**
     * Replaces the address directly. update expects the stored address to be non-null.
     */
    public void setAddress(String _ipAddress) {
        _address = _ipAddress;
    }



    public String getStoreId() {
        return _storeId;
    }

    /**
     * Only the field changes here. The store id already written into the tier infos is not
     * refreshed.
     */
    public void setStoreId(String _storeid) {
        _storeId = _storeid;
    }


    @Override
    public Icon getIcon() {
        // The icon is looked up by the module id _id, not by the name.
        Icon icon = IconsByModelName.getIconsByModelName().getSmallIcon(_id);

        if (_loggedIn) {
            return icon;
        }

        // When not logged in, the same icon is returned decorated with the Error status.
        return ItemStatus.getIconWithStatus(icon, ItemStatus.Error);
    }

    public boolean isConnectionRefused() {
        return _connectionRefused;
    }

    public void setConnectionRefused(boolean portFailed) {
        _connectionRefused = portFailed;
    }

    /**
     * Returns true if either the database login check or the device's own login state reports a
     * login, and false otherwise.
     */
    public boolean logInToView(Component parent) {
        // The result of ensureLoggedIn for this module id sets the flag first.
        _loggedIn = dataBaseActions.getdataBaseActions().ensureLoggedIn(_id, parent);

        //now get a CNUSDevice for the Module
        CNUSDevice module = HydraDataModel.getOurDataModel().GetDeviceBySN(_id);
        // The device is found by using the module id as its serial number. If the device exists
        // and reports a login, the flag is forced true even when ensureLoggedIn returned false,
        // and the module's NIC list is requested through its network panel.
        if (module != null && module.moduleIsLogedIn()) {
            _loggedIn = true;

            // request the module's NIC list
            module.getHDR_NetworkPanel(parent).getNicList();
        }

        return _loggedIn;
    }

    public boolean isLoggedIn() {
        return _loggedIn;
    }

    public void setLoggedIn(boolean _loggedIn) {
        this._loggedIn = _loggedIn;
    }

    /**
     * Tier infos that implement AOStoreTierInterface match only when both the name and the
     * store-and-tier key agree, so the two tier copies that share a name are told apart. Other
     * infos match on name alone and ignore storeIdTierNum. Returns the first match in registration
     * order, or null if nothing matches.
     */
    @Override
    public PerformanceStatisticInfo getInfo(String name, String storeIdTierNum) {
        for (PerformanceStatisticInfo statisticInfo : _statisticInfos) {
            if (statisticInfo instanceof AOStoreTierInterface) {
                if (statisticInfo.getName().equals(name)
                        && ((AOStoreTierInterface) statisticInfo).getStoreIdTierNum().equals(storeIdTierNum)) {
                    return statisticInfo;
                }
            } else if (statisticInfo.getName().equals(name)) {
                return statisticInfo;
            }
        }

        return null;
    }

    /**
     * Accessibility depends on the login flag alone; the connection-refused flag is not
     * considered.
     */
    @Override
    public boolean isAccessible() {

        return _loggedIn;
    }

}
