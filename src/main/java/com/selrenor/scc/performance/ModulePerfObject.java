/*
 * Defines the performance statistics a module can report, and keeps each module's list of them in
 * step with its network interfaces, Fibre Channel ports and unmap support. The static *_INFO
 * descriptors are built once, when the class loads. The constructor filters the NIC list and then
 * calls initStatistics, which fills the inherited _statisticInfos in a fixed order: CPU, memory,
 * per-NIC network blocks, IOPS, throughput, IO size, queue depth, latencies, per-port FC entries
 * and, when enabled, unmap entries. Later, update, updateNicList and logInToView add or drop
 * per-NIC entries as interface modes change. updateUnmapStats adds or removes the unmap trio, and
 * getInfo maps a statistic key plus an interface name or port id back to its descriptor.
 */
package com.selrenor.scc.performance;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.TransportPort;
import com.selrenor.scc.dbd.TransportServer;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Works on state inherited from PerformanceObject (_id, _name, _type, _statisticInfos,
 * _statistics). _statisticInfos is the ordered descriptor list that getInfo and
 * getNetworkStatInfos search. _statistics is pruned together with it when a NIC becomes disabled.
 */
public class ModulePerfObject extends PerformanceObject {

	private static final long serialVersionUID = 5490745276358849473L;

	/**
	 * Statistic key matched by getInfo and getNetworkStatInfos. The display, details and tooltip
	 * texts below are read from the message bundle once, when the class is loaded.
	 */
	public static final String CPU_UTILIZATION = "NsmCpuUtilization";
	public static final String CPU_UTILIZATION_DISPLAY = ApplicationMessages.getString("ModulePerfObject.cpuUtiDisplay");
	public static final String CPU_UTILIZATION_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
	public static final String CPU_UTILIZATION_DETAILS = ApplicationMessages.getString("ModulePerfObject.cpuUtiDetails");
	public static final String CPU_UTILIZATION_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.cpuUtiToolTip");
	public static final double CPU_UTILIZATION_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type CPU_UTILIZATION_TYPE = PerformanceStatistic.Type.NSM_CPU_UTILIZATION;
	public static final PerformanceStatistic.DataType CPU_UTILIZATION_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
	/**
	 * The static descriptors are added to each module's list by reference, so one instance appears
	 * in every module. The localized strings are not compile-time constants, so each *_INFO must
	 * stay below the fields it reads; otherwise it would capture null for them.
	 */
	public static final PerformanceStatisticInfo CPU_UTILIZATION_INFO = new PerformanceStatisticInfo(
			CPU_UTILIZATION, CPU_UTILIZATION_DISPLAY, CPU_UTILIZATION_UNITS, CPU_UTILIZATION_DETAILS,
			CPU_UTILIZATION_TOOLTIP, CPU_UTILIZATION_SCALE, CPU_UTILIZATION_TYPE,
			PerformanceObject.Type.NSM, CPU_UTILIZATION_DATA_TYPE);

	/**
	 * Memory uses the generic SIMPLE type, while CPU has its own NSM_CPU_UTILIZATION type; both
	 * are percent doubles at scale 1.
	 */
	public static final String MEMORY_UTILIZATION = "NsmMemoryUtilization";
	public static final String MEMORY_UTILIZATION_DISPLAY = ApplicationMessages.getString("ModulePerfObject.memoryUtiDisplay");
	public static final String MEMORY_UTILIZATION_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
	public static final String MEMORY_UTILIZATION_DETAILS = ApplicationMessages.getString("ModulePerfObject.memoryUtiDetails");
	public static final String MEMORY_UTILIZATION_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.memoryUtiToolTip");
	public static final double MEMORY_UTILIZATION_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type MEMORY_UTILIZATION_TYPE = PerformanceStatistic.Type.SIMPLE;
	public static final PerformanceStatistic.DataType MEMORY_UTILIZATION_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
	public static final PerformanceStatisticInfo MEMORY_UTILIZATION_INFO = new PerformanceStatisticInfo(
			MEMORY_UTILIZATION, MEMORY_UTILIZATION_DISPLAY, MEMORY_UTILIZATION_UNITS, MEMORY_UTILIZATION_DETAILS,
			MEMORY_UTILIZATION_TOOLTIP, MEMORY_UTILIZATION_SCALE, MEMORY_UTILIZATION_TYPE,
			PerformanceObject.Type.NSM, MEMORY_UTILIZATION_DATA_TYPE);

	/**
	 * Network statistics are kept per interface. The NETWORK_* descriptors built in this block
	 * pass a null interface, and initStatistics does not add them. addNicStats builds fresh copies
	 * with the same keys and settings, bound to each enabled NIC.
	 */
	public static final String NETWORK_UTILIZATION = "NsmNicUtilization";
	public static final String NETWORK_UTILIZATION_DISPLAY = ApplicationMessages.getString("ModulePerfObject.networkUtiDisplay");
	public static final String NETWORK_UTILIZATION_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
	public static final String NETWORK_UTILIZATION_DETAILS = ApplicationMessages.getString("ModulePerfObject.networkUtiDetails");
	public static final String NETWORK_UTILIZATION_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.networkUtiToolTip");
	public static final double NETWORK_UTILIZATION_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type NETWORK_UTILIZATION_TYPE = PerformanceStatistic.Type.NSM_NIC_UTILIZATION;
	public static final PerformanceStatistic.DataType NETWORK_UTILIZATION_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	/**
	 * Its trailing null is the interface argument; addNicStats passes a real Info_Network in that
	 * position.
	 */
	public static final PerformanceStatisticInfo NETWORK_UTILIZATION_INFO = new NetworkUtilizationStatisticInfo(
			NETWORK_UTILIZATION, NETWORK_UTILIZATION_DISPLAY, NETWORK_UTILIZATION_UNITS, NETWORK_UTILIZATION_DETAILS,
			NETWORK_UTILIZATION_TOOLTIP, NETWORK_UTILIZATION_SCALE, NETWORK_UTILIZATION_TYPE,
			PerformanceObject.Type.NSM, NETWORK_UTILIZATION_DATA_TYPE, null);

	/**
	 * Read and write byte counters share the NSM_NETWORK_BYTES type and differ only in key and
	 * localized texts.
	 */
	public static final String NETWORK_BYTES_READ = "NsmNicReadBytes";
	public static final String NETWORK_BYTES_READ_DISPLAY = ApplicationMessages.getString("ModulePerfObject.netBytesReadDisplay");
	public static final String NETWORK_BYTES_READ_UNITS = PerformanceStatistic.str_UNITS_BPS;
	public static final String NETWORK_BYTES_READ_DETAILS = ApplicationMessages.getString("ModulePerfObject.netBytesReadDetails");
	public static final String NETWORK_BYTES_READ_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.netBytesReadToolTip");
	public static final double NETWORK_BYTES_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type NETWORK_BYTES_READ_TYPE = PerformanceStatistic.Type.NSM_NETWORK_BYTES;
	public static final PerformanceStatistic.DataType NETWORK_BYTES_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo NETWORK_BYTES_READ_INFO = new NetworkBytesStatisticInfo(
			NETWORK_BYTES_READ, NETWORK_BYTES_READ_DISPLAY, NETWORK_BYTES_READ_UNITS, NETWORK_BYTES_READ_DETAILS,
			NETWORK_BYTES_READ_TOOLTIP, NETWORK_BYTES_READ_SCALE, NETWORK_BYTES_READ_TYPE,
			PerformanceObject.Type.NSM, NETWORK_BYTES_READ_DATA_TYPE, null);

	public static final String NETWORK_BYTES_WRITE = "NsmNicWriteBytes";
	public static final String NETWORK_BYTES_WRITE_DISPLAY = ApplicationMessages.getString("ModulePerfObject.netBytesWriteDisplay");
	public static final String NETWORK_BYTES_WRITE_UNITS = PerformanceStatistic.str_UNITS_BPS;
	public static final String NETWORK_BYTES_WRITE_DETAILS = ApplicationMessages.getString("ModulePerfObject.netBytesWriteDetails");
	public static final String NETWORK_BYTES_WRITE_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.netBytesWriteToolTip");
	public static final double NETWORK_BYTES_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type NETWORK_BYTES_WRITE_TYPE = PerformanceStatistic.Type.NSM_NETWORK_BYTES;
	public static final PerformanceStatistic.DataType NETWORK_BYTES_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo NETWORK_BYTES_WRITE_INFO = new NetworkBytesStatisticInfo(
			NETWORK_BYTES_WRITE, NETWORK_BYTES_WRITE_DISPLAY, NETWORK_BYTES_WRITE_UNITS, NETWORK_BYTES_WRITE_DETAILS,
			NETWORK_BYTES_WRITE_TOOLTIP, NETWORK_BYTES_WRITE_SCALE, NETWORK_BYTES_WRITE_TYPE,
			PerformanceObject.Type.NSM, NETWORK_BYTES_WRITE_DATA_TYPE, null);

	public static final String NETWORK_BYTES_TOTAL = "NsmNicBytesTotal";
	public static final String NETWORK_BYTES_TOTAL_DISPLAY = ApplicationMessages.getString("ModulePerfObject.netBytesTotalDisplay");
	public static final String NETWORK_BYTES_TOTAL_UNITS = PerformanceStatistic.str_UNITS_BPS;
	public static final String NETWORK_BYTES_TOTAL_DETAILS = ApplicationMessages.getString("ModulePerfObject.netBytesTotalDetails");
	public static final String NETWORK_BYTES_TOTAL_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.netBytesTotalToolTip");
	public static final double NETWORK_BYTES_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type NETWORK_BYTES_TOTAL_TYPE = PerformanceStatistic.Type.NSM_NETWORK_BYTES_TOTAL;
	public static final PerformanceStatistic.DataType NETWORK_BYTES_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	/**
	 * The total receives the read and write descriptors as its parts, so it must be declared after
	 * both. addNicStats repeats the same wiring with the per-NIC read and write copies.
	 */
	public static final PerformanceStatisticInfo NETWORK_BYTES_TOTAL_INFO = new NetworkBytesTotalStatisticInfo(
			NETWORK_BYTES_TOTAL, NETWORK_BYTES_TOTAL_DISPLAY, NETWORK_BYTES_TOTAL_UNITS,
			NETWORK_BYTES_TOTAL_DETAILS, NETWORK_BYTES_TOTAL_TOOLTIP, NETWORK_BYTES_TOTAL_SCALE,
			NETWORK_BYTES_TOTAL_TYPE, 
			PerformanceObject.Type.NSM, NETWORK_BYTES_TOTAL_DATA_TYPE, null,
			NETWORK_BYTES_READ_INFO, NETWORK_BYTES_WRITE_INFO);

	/**
	 * IOPS, throughput and FC counters use the DELTA type with LONG data, whereas memory and queue
	 * depth use SIMPLE. The type is only passed through to the descriptor here.
	 */
	public static final String IOPS_TOTAL = "NsmIoTotal";
	public static final String IOPS_TOTAL_DISPLAY = ApplicationMessages.getString("ModulePerfObject.iopsTotalDisplay");
	public static final String IOPS_TOTAL_UNITS = PerformanceStatistic.str_UNITS_IOPS;
	public static final String IOPS_TOTAL_DETAILS = ApplicationMessages.getString("ModulePerfObject.iopsTotalDetails");
	public static final String IOPS_TOTAL_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.iopsTotalToolTip");
	public static final double IOPS_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IOPS_TOTAL_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType IOPS_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo IOPS_TOTAL_INFO = new PerformanceStatisticInfo(
			IOPS_TOTAL, IOPS_TOTAL_DISPLAY, IOPS_TOTAL_UNITS, IOPS_TOTAL_DETAILS,
			IOPS_TOTAL_TOOLTIP, IOPS_TOTAL_SCALE, IOPS_TOTAL_TYPE, 
			PerformanceObject.Type.NSM, IOPS_TOTAL_DATA_TYPE);

	/**
	 * Read IOPS key; the read latency descriptor names this key as its sub-statistic, and
	 * IO_SIZE_READ_INFO is linked to this descriptor.
	 */
	public static final String IOPS_READ = "NsmIoReads";
	public static final String IOPS_READ_DISPLAY = ApplicationMessages.getString("ModulePerfObject.iopsReadDisplay");
	public static final String IOPS_READ_UNITS = PerformanceStatistic.str_UNITS_IOPS;
	public static final String IOPS_READ_DETAILS = ApplicationMessages.getString("ModulePerfObject.iopsReadDetails");
	public static final String IOPS_READ_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.iopsReadToolTip");
	public static final double IOPS_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IOPS_READ_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType IOPS_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo IOPS_READ_INFO = new PerformanceStatisticInfo(
			IOPS_READ, IOPS_READ_DISPLAY, IOPS_READ_UNITS, IOPS_READ_DETAILS,
			IOPS_READ_TOOLTIP, IOPS_READ_SCALE, IOPS_READ_TYPE,
			PerformanceObject.Type.NSM, IOPS_READ_DATA_TYPE);

	/**
	 * Write IOPS key; referenced by name from the write latency descriptor and by object from
	 * IO_SIZE_WRITE_INFO.
	 */
	public static final String IOPS_WRITE = "NsmIoWrites";
	public static final String IOPS_WRITE_DISPLAY = ApplicationMessages.getString("ModulePerfObject.iopsWriteDisplay");
	public static final String IOPS_WRITE_UNITS = PerformanceStatistic.str_UNITS_IOPS;
	public static final String IOPS_WRITE_DETAILS = ApplicationMessages.getString("ModulePerfObject.iopsWriteDetails");
	public static final String IOPS_WRITE_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.iopsWriteToolTip");
	public static final double IOPS_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IOPS_WRITE_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType IOPS_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo IOPS_WRITE_INFO = new PerformanceStatisticInfo(
			IOPS_WRITE, IOPS_WRITE_DISPLAY, IOPS_WRITE_UNITS, IOPS_WRITE_DETAILS,
			IOPS_WRITE_TOOLTIP, IOPS_WRITE_SCALE, IOPS_WRITE_TYPE,
			PerformanceObject.Type.NSM, IOPS_WRITE_DATA_TYPE);

	/**
	 * Throughput totals use bytes-per-second units; each direction is paired with its IOPS
	 * descriptor in the IO size block below.
	 */
	public static final String THROUGHPUT_TOTAL = "NsmTotalBytes";
	public static final String THROUGHPUT_TOTAL_DISPLAY = ApplicationMessages.getString("ModulePerfObject.throughputTotalDisplay");
	public static final String THROUGHPUT_TOTAL_UNITS = PerformanceStatistic.str_UNITS_BPS;
	public static final String THROUGHPUT_TOTAL_DETAILS = ApplicationMessages.getString("ModulePerfObject.throughputTotalDetails");
	public static final String THROUGHPUT_TOTAL_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.throughputTotalToolTip");
	public static final double THROUGHPUT_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type THROUGHPUT_TOTAL_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType THROUGHPUT_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo THROUGHPUT_TOTAL_INFO = new PerformanceStatisticInfo(
			THROUGHPUT_TOTAL, THROUGHPUT_TOTAL_DISPLAY, THROUGHPUT_TOTAL_UNITS, THROUGHPUT_TOTAL_DETAILS,
			THROUGHPUT_TOTAL_TOOLTIP, THROUGHPUT_TOTAL_SCALE, THROUGHPUT_TOTAL_TYPE,
			PerformanceObject.Type.NSM, THROUGHPUT_TOTAL_DATA_TYPE);

	public static final String THROUGHPUT_READ = "NsmReadBytes";
	public static final String THROUGHPUT_READ_DISPLAY = ApplicationMessages.getString("ModulePerfObject.throughputReadDisplay");
	public static final String THROUGHPUT_READ_UNITS = PerformanceStatistic.str_UNITS_BPS;
	public static final String THROUGHPUT_READ_DETAILS = ApplicationMessages.getString("ModulePerfObject.throughputReadDetails");
	public static final String THROUGHPUT_READ_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.throughputReadToolTip");
	public static final double THROUGHPUT_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type THROUGHPUT_READ_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType THROUGHPUT_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo THROUGHPUT_READ_INFO = new PerformanceStatisticInfo(
			THROUGHPUT_READ, THROUGHPUT_READ_DISPLAY, THROUGHPUT_READ_UNITS, THROUGHPUT_READ_DETAILS,
			THROUGHPUT_READ_TOOLTIP, THROUGHPUT_READ_SCALE, THROUGHPUT_READ_TYPE,
			PerformanceObject.Type.NSM, THROUGHPUT_READ_DATA_TYPE);

	public static final String THROUGHPUT_WRITE = "NsmWriteBytes";
	public static final String THROUGHPUT_WRITE_DISPLAY = ApplicationMessages.getString("ModulePerfObject.throughputWriteDisplay");
	public static final String THROUGHPUT_WRITE_UNITS = PerformanceStatistic.str_UNITS_BPS;
	public static final String THROUGHPUT_WRITE_DETAILS = ApplicationMessages.getString("ModulePerfObject.throughputWriteDetails");
	public static final String THROUGHPUT_WRITE_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.throughputWriteToolTip");
	public static final double THROUGHPUT_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type THROUGHPUT_WRITE_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType THROUGHPUT_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo THROUGHPUT_WRITE_INFO = new PerformanceStatisticInfo(
			THROUGHPUT_WRITE, THROUGHPUT_WRITE_DISPLAY, THROUGHPUT_WRITE_UNITS, THROUGHPUT_WRITE_DETAILS,
			THROUGHPUT_WRITE_TOOLTIP, THROUGHPUT_WRITE_SCALE, THROUGHPUT_WRITE_TYPE,
			PerformanceObject.Type.NSM, THROUGHPUT_WRITE_DATA_TYPE);

	/**
	 * Unlike most keys here, the IO size keys are the constant names themselves, and their tooltip
	 * is just the units string rather than a bundle text.
	 */
	public static final String IO_SIZE_READ = "IO_SIZE_READ";
	public static final String IO_SIZE_READ_DISPLAY = ApplicationMessages.getString("ModulePerfObject.ioSizeReadDisplay");
	public static final String IO_SIZE_READ_UNITS = PerformanceStatistic.str_UNITS_BYTES;
	public static final String IO_SIZE_READ_DETAILS = ApplicationMessages.getString("ModulePerfObject.ioSizeReadDetails");
	public static final String IO_SIZE_READ_TOOLTIP = IO_SIZE_READ_UNITS;
	public static final double IO_SIZE_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IO_SIZE_READ_TYPE = PerformanceStatistic.Type.IO_SIZE;
	public static final PerformanceStatistic.DataType IO_SIZE_READ_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
	/**
	 * Each IO size descriptor receives the throughput and IOPS descriptors of the same direction
	 * (read with read, write with write, total with total). Those descriptors must therefore be
	 * declared first.
	 */
	public static final PerformanceStatisticInfo IO_SIZE_READ_INFO = new IoSizeStatisticInfo(
			IO_SIZE_READ, IO_SIZE_READ_DISPLAY, IO_SIZE_READ_UNITS, IO_SIZE_READ_DETAILS,
			IO_SIZE_READ_TOOLTIP, IO_SIZE_READ_SCALE, IO_SIZE_READ_TYPE,
			PerformanceObject.Type.NSM, IO_SIZE_READ_DATA_TYPE,
			THROUGHPUT_READ_INFO, IOPS_READ_INFO);

	/**
	 * Write IO size, linked to THROUGHPUT_WRITE_INFO and IOPS_WRITE_INFO.
	 */
	public static final String IO_SIZE_WRITE = "IO_SIZE_WRITE";
	public static final String IO_SIZE_WRITE_DISPLAY = ApplicationMessages.getString("ModulePerfObject.ioSizeWriteDisplay");
	public static final String IO_SIZE_WRITE_UNITS = PerformanceStatistic.str_UNITS_BYTES;
	public static final String IO_SIZE_WRITE_DETAILS = ApplicationMessages.getString("ModulePerfObject.ioSizeWriteDetails");
	public static final String IO_SIZE_WRITE_TOOLTIP = IO_SIZE_WRITE_UNITS;
	public static final double IO_SIZE_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IO_SIZE_WRITE_TYPE = PerformanceStatistic.Type.IO_SIZE;
	public static final PerformanceStatistic.DataType IO_SIZE_WRITE_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
	public static final PerformanceStatisticInfo IO_SIZE_WRITE_INFO = new IoSizeStatisticInfo(
			IO_SIZE_WRITE, IO_SIZE_WRITE_DISPLAY, IO_SIZE_WRITE_UNITS, IO_SIZE_WRITE_DETAILS,
			IO_SIZE_WRITE_TOOLTIP, IO_SIZE_WRITE_SCALE, IO_SIZE_WRITE_TYPE,
			PerformanceObject.Type.NSM, IO_SIZE_WRITE_DATA_TYPE,
			THROUGHPUT_WRITE_INFO, IOPS_WRITE_INFO);

	/**
	 * Total IO size, linked to the total throughput and total IOPS descriptors rather than to the
	 * read and write IO size descriptors.
	 */
	public static final String IO_SIZE_TOTAL = "IO_SIZE_TOTAL";
	public static final String IO_SIZE_TOTAL_DISPLAY = ApplicationMessages.getString("ModulePerfObject.ioSizeTotalDisplay");
	public static final String IO_SIZE_TOTAL_UNITS = PerformanceStatistic.str_UNITS_BYTES;
	public static final String IO_SIZE_TOTAL_DETAILS = ApplicationMessages.getString("ModulePerfObject.ioSizeTotalDetails");
	public static final String IO_SIZE_TOTAL_TOOLTIP = IO_SIZE_TOTAL_UNITS;
	public static final double IO_SIZE_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IO_SIZE_TOTAL_TYPE = PerformanceStatistic.Type.IO_SIZE;
	public static final PerformanceStatistic.DataType IO_SIZE_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;
	public static final PerformanceStatisticInfo IO_SIZE_TOTAL_INFO = new IoSizeStatisticInfo(
			IO_SIZE_TOTAL, IO_SIZE_TOTAL_DISPLAY, IO_SIZE_TOTAL_UNITS, IO_SIZE_TOTAL_DETAILS,
			IO_SIZE_TOTAL_TOOLTIP, IO_SIZE_TOTAL_SCALE, IO_SIZE_TOTAL_TYPE,
			PerformanceObject.Type.NSM, IO_SIZE_TOTAL_DATA_TYPE,
			THROUGHPUT_TOTAL_INFO, IOPS_TOTAL_INFO);

	/**
	 * The queue depth units text is a single space instead of one of the PerformanceStatistic unit
	 * constants.
	 */
	public static final String QUEUE_DEPTH_TOTAL = "NsmTotalQDepth";
	public static final String QUEUE_DEPTH_TOTAL_DISPLAY = ApplicationMessages.getString("ModulePerfObject.queueDepthTotalDisplay");
	public static final String QUEUE_DEPTH_TOTAL_UNITS = " ";
	public static final String QUEUE_DEPTH_TOTAL_DETAILS = ApplicationMessages.getString("ModulePerfObject.queueDepthTotalDetails");
	public static final String QUEUE_DEPTH_TOTAL_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.queueDepthTotalToolTip");
	public static final double QUEUE_DEPTH_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type QUEUE_DEPTH_TOTAL_TYPE = PerformanceStatistic.Type.SIMPLE;
	public static final PerformanceStatistic.DataType QUEUE_DEPTH_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo QUEUE_DEPTH_TOTAL_INFO = new PerformanceStatisticInfo(
			QUEUE_DEPTH_TOTAL, QUEUE_DEPTH_TOTAL_DISPLAY, QUEUE_DEPTH_TOTAL_UNITS, QUEUE_DEPTH_TOTAL_DETAILS,
			QUEUE_DEPTH_TOTAL_TOOLTIP, QUEUE_DEPTH_TOTAL_SCALE, QUEUE_DEPTH_TOTAL_TYPE,
			PerformanceObject.Type.NSM, QUEUE_DEPTH_TOTAL_DATA_TYPE);

	public static final String IO_LATENCY_READ = "NsmReadLatency";
	/**
	 * The read latency descriptor names IOPS_READ as its sub-statistic. The sub-name goes through
	 * the longer constructor, in which it sits just before the scale.
	 */
	public static final String IO_LATENCY_READ_SUB_NAME = IOPS_READ;
	public static final String IO_LATENCY_READ_DISPLAY = ApplicationMessages.getString("ModulePerfObject.ioLatencyReadDisplay");
	public static final String IO_LATENCY_READ_UNITS = PerformanceStatistic.str_UNITS_MS;
	public static final String IO_LATENCY_READ_DETAILS = ApplicationMessages.getString("ModulePerfObject.ioLatencyReadDetails");
	public static final String IO_LATENCY_READ_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.ioLatencyReadToolTip");
	public static final double IO_LATENCY_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IO_LATENCY_READ_TYPE = PerformanceStatistic.Type.IO_LATENCY;
	public static final PerformanceStatistic.DataType IO_LATENCY_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo IO_LATENCY_READ_INFO = new PerformanceStatisticInfo(
			IO_LATENCY_READ, IO_LATENCY_READ_DISPLAY, IO_LATENCY_READ_UNITS, IO_LATENCY_READ_DETAILS,
			IO_LATENCY_READ_TOOLTIP, IO_LATENCY_READ_SUB_NAME, IO_LATENCY_READ_SCALE,
			IO_LATENCY_READ_TYPE, PerformanceObject.Type.NSM,
			IO_LATENCY_READ_DATA_TYPE);

	/**
	 * The write latency mirrors the read one, with IOPS_WRITE as its sub-name.
	 */
	public static final String IO_LATENCY_WRITE = "NsmWriteLatency";
	public static final String IO_LATENCY_WRITE_SUB_NAME = IOPS_WRITE;
	public static final String IO_LATENCY_WRITE_DISPLAY = ApplicationMessages.getString("ModulePerfObject.ioLatencyWriteDisplay");
	public static final String IO_LATENCY_WRITE_UNITS = PerformanceStatistic.str_UNITS_MS;
	public static final String IO_LATENCY_WRITE_DETAILS = ApplicationMessages.getString("ModulePerfObject.ioLatencyWriteDetails");
	public static final String IO_LATENCY_WRITE_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.ioLatencyWriteToolTip");
	public static final double IO_LATENCY_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IO_LATENCY_WRITE_TYPE = PerformanceStatistic.Type.IO_LATENCY;
	public static final PerformanceStatistic.DataType IO_LATENCY_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo IO_LATENCY_WRITE_INFO = new PerformanceStatisticInfo(
			IO_LATENCY_WRITE, IO_LATENCY_WRITE_DISPLAY, IO_LATENCY_WRITE_UNITS, IO_LATENCY_WRITE_DETAILS,
			IO_LATENCY_WRITE_TOOLTIP, IO_LATENCY_WRITE_SUB_NAME, IO_LATENCY_WRITE_SCALE,
			IO_LATENCY_WRITE_TYPE, PerformanceObject.Type.NSM,
			IO_LATENCY_WRITE_DATA_TYPE);

	/**
	 * TOTAL_IO_LATENCY is its own type; the descriptor is built by a dedicated class that knows
	 * its parts by key.
	 */
	public static final String IO_LATENCY_TOTAL = "NsmTotalLatency";
	public static final String IO_LATENCY_TOTAL_DISPLAY = ApplicationMessages.getString("ModulePerfObject.ioLatencyTotalDisplay");
	public static final String IO_LATENCY_TOTAL_UNITS = PerformanceStatistic.str_UNITS_MS;
	public static final String IO_LATENCY_TOTAL_DETAILS = ApplicationMessages.getString("ModulePerfObject.ioLatencyTotalDetails");
	public static final String IO_LATENCY_TOTAL_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.ioLatencyTotalToolTip");
	public static final double IO_LATENCY_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IO_LATENCY_TOTAL_TYPE = PerformanceStatistic.Type.TOTAL_IO_LATENCY;
	public static final PerformanceStatistic.DataType IO_LATENCY_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	/**
	 * Declared with its concrete type. It receives the read and write latency keys and their IOPS
	 * sub-names as strings, not descriptor objects, so it refers to them only by name.
	 */
	public static final TotalIoLatencyStatisticInfo IO_LATENCY_TOTAL_INFO = new TotalIoLatencyStatisticInfo(
			IO_LATENCY_TOTAL, IO_LATENCY_TOTAL_DISPLAY, IO_LATENCY_TOTAL_UNITS, IO_LATENCY_TOTAL_DETAILS,
			IO_LATENCY_TOTAL_TOOLTIP, IO_LATENCY_TOTAL_SCALE, IO_LATENCY_TOTAL_TYPE,
			PerformanceObject.Type.NSM, IO_LATENCY_TOTAL_DATA_TYPE,
			IO_LATENCY_READ, IO_LATENCY_WRITE, IO_LATENCY_READ_SUB_NAME, IO_LATENCY_WRITE_SUB_NAME);

	/**
	 * The store-level latency has its own NSM_STORE_TOTAL_LATENCY type and is added right after
	 * the three IO latency descriptors.
	 */
	public static final String STORE_TOTAL_LATENCY = "StoreTotalLatency";
	public static final String STORE_TOTAL_LATENCY_DISPLAY = ApplicationMessages.getString("ModulePerfObject.storeTotalLatencyDisplay");
	public static final String STORE_TOTAL_LATENCY_UNITS = PerformanceStatistic.str_UNITS_MS;
	public static final String STORE_TOTAL_LATENCY_DETAILS = ApplicationMessages.getString("ModulePerfObject.storeTotalLatencyDetails");
	public static final String STORE_TOTAL_LATENCY_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.storeTotalLatencyToolTip");
	public static final double STORE_TOTAL_LATENCY_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type STORE_TOTAL_LATENCY_TYPE = PerformanceStatistic.Type.NSM_STORE_TOTAL_LATENCY;
	public static final PerformanceStatistic.DataType STORE_TOTAL_LATENCY_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo STORE_TOTAL_LATENCY_INFO = new PerformanceStatisticInfo(
			STORE_TOTAL_LATENCY, STORE_TOTAL_LATENCY_DISPLAY, STORE_TOTAL_LATENCY_UNITS, STORE_TOTAL_LATENCY_DETAILS,
			STORE_TOTAL_LATENCY_TOOLTIP, STORE_TOTAL_LATENCY_SCALE, STORE_TOTAL_LATENCY_TYPE,
			PerformanceObject.Type.NSM, STORE_TOTAL_LATENCY_DATA_TYPE);

	/**
	 * The Fibre Channel descriptors here carry a null port id and are not added by initStatistics.
	 * initFcStatistics builds copies of these four for each FC port, passing the port's WWN as the
	 * last argument.
	 */
	public static final String FC_RX_FRAMES = "NsmFcRxFrames";
	public static final String FC_RX_FRAMES_DISPLAY = ApplicationMessages.getString("ModulePerfObject.fcRxFramesDisplayText");
	public static final String FC_RX_FRAMES_UNITS = PerformanceStatistic.str_UNITS_FRAMES;
	public static final String FC_RX_FRAMES_DETAILS = ApplicationMessages.getString("ModulePerfObject.fcRxFramesDetailsText");
	public static final String FC_RX_FRAMES_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.fibreChannelReadFramesTooltipText");
	public static final double FC_RX_FRAMES_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type FC_RX_FRAMES_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType FC_RX_FRAMES_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo FC_RX_FRAMES_INFO = new FibreChannelTargetPortStatisticInfo(
			FC_RX_FRAMES, FC_RX_FRAMES_DISPLAY, FC_RX_FRAMES_UNITS, FC_RX_FRAMES_DETAILS,
			FC_RX_FRAMES_TOOLTIP, FC_RX_FRAMES_SCALE, FC_RX_FRAMES_TYPE,
			PerformanceObject.Type.NSM, FC_RX_FRAMES_DATA_TYPE, null);

	public static final String FC_WX_FRAMES = "NsmFcWxFrames";
	public static final String FC_WX_FRAMES_DISPLAY = ApplicationMessages.getString("ModulePerfObject.fcWriteFramesDisplayText");
	public static final String FC_WX_FRAMES_UNITS = PerformanceStatistic.str_UNITS_FRAMES;
	public static final String FC_WX_FRAMES_DETAILS = ApplicationMessages.getString("ModulePerfObject.fcWriteFramesDetailsText");
	public static final String FC_WX_FRAMES_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.fibreChannelWriteFramesTooltipText");
	public static final double FC_WX_FRAMES_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type FC_WX_FRAMES_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType FC_WX_FRAMES_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo FC_WX_FRAMES_INFO = new FibreChannelTargetPortStatisticInfo(
			FC_WX_FRAMES, FC_WX_FRAMES_DISPLAY, FC_WX_FRAMES_UNITS, FC_WX_FRAMES_DETAILS,
			FC_WX_FRAMES_TOOLTIP, FC_WX_FRAMES_SCALE, FC_WX_FRAMES_TYPE,
			PerformanceObject.Type.NSM, FC_WX_FRAMES_DATA_TYPE, null);

	/**
	 * The word counters use the bytes unit, while the frame counters above use the frames unit.
	 */
	public static final String FC_RX_WORDS = "NsmFcRxWords";
	public static final String FC_RX_WORDS_DISPLAY = ApplicationMessages.getString("ModulePerfObject.fcReadWordsDisplayText");
	public static final String FC_RX_WORDS_UNITS = PerformanceStatistic.str_UNITS_BYTES;
	public static final String FC_RX_WORDS_DETAILS = ApplicationMessages.getString("ModulePerfObject.fcReadWordsDetailsText");
	public static final String FC_RX_WORDS_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.fibreChannelReadWordsTooltipText");
	public static final double FC_RX_WORDS_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type FC_RX_WORDS_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType FC_RX_WORDS_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo FC_RX_WORDS_INFO = new FibreChannelTargetPortStatisticInfo(
			FC_RX_WORDS, FC_RX_WORDS_DISPLAY, FC_RX_WORDS_UNITS, FC_RX_WORDS_DETAILS,
			FC_RX_WORDS_TOOLTIP, FC_RX_WORDS_SCALE, FC_RX_WORDS_TYPE,
			PerformanceObject.Type.NSM, FC_RX_WORDS_DATA_TYPE, null);

	public static final String FC_WX_WORDS = "NsmFcWxWords";
	public static final String FC_WX_WORDS_DISPLAY = ApplicationMessages.getString("ModulePerfObject.fcWriteWordsDisplayText");
	public static final String FC_WX_WORDS_UNITS = PerformanceStatistic.str_UNITS_BYTES;
	public static final String FC_WX_WORDS_DETAILS = ApplicationMessages.getString("ModulePerfObject.fcWriteWordsDetailsText");
	public static final String FC_WX_WORDS_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.fibreChannelWriteWordsTooltipText");
	public static final double FC_WX_WORDS_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type FC_WX_WORDS_TYPE = PerformanceStatistic.Type.DELTA;
	public static final PerformanceStatistic.DataType FC_WX_WORDS_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo FC_WX_WORDS_INFO = new FibreChannelTargetPortStatisticInfo(
			FC_WX_WORDS, FC_WX_WORDS_DISPLAY, FC_WX_WORDS_UNITS, FC_WX_WORDS_DETAILS,
			FC_WX_WORDS_TOOLTIP, FC_WX_WORDS_SCALE, FC_WX_WORDS_TYPE,
			PerformanceObject.Type.NSM, FC_WX_WORDS_DATA_TYPE, null);

	/**
	 * Unmap statistics enter a module's list only while isUnmapEnabled reports true for its system
	 * id, checked at construction and in updateUnmapStats.
	 */
	public static final String IOPS_UNMAP = "StoreIOUnmaps";
	public static final String IOPS_UNMAP_DISPLAY = ApplicationMessages.getString("ModulePerfObject.iopsUnmapDisplay");
	public static final String IOPS_UNMAP_UNITS = PerformanceStatistic.str_UNITS_IOPS;
	public static final String IOPS_UNMAP_DETAILS = ApplicationMessages.getString("ModulePerfObject.iopsUnmapDetails");
	public static final String IOPS_UNMAP_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.iopsUnmapToolTip");
	public static final double IOPS_UNMAP_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type IOPS_UNMAP_TYPE = PerformanceStatistic.Type.NSM_STORE_UNMAP_IOPS;
	public static final PerformanceStatistic.DataType IOPS_UNMAP_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo IOPS_UNMAP_INFO = new PerformanceStatisticInfo(
			IOPS_UNMAP, IOPS_UNMAP_DISPLAY, IOPS_UNMAP_UNITS, IOPS_UNMAP_DETAILS,
			IOPS_UNMAP_TOOLTIP, IOPS_UNMAP_SCALE, IOPS_UNMAP_TYPE,
			PerformanceObject.Type.NSM, IOPS_UNMAP_DATA_TYPE);

	public static final String QUEUE_DEPTH_UNMAP = "StoreQDepthUnmaps";
	public static final String QUEUE_DEPTH_UNMAP_DISPLAY = ApplicationMessages.getString("ModulePerfObject.queueDepthUnmapDisplay");
	public static final String QUEUE_DEPTH_UNMAP_UNITS = " ";
	public static final String QUEUE_DEPTH_UNMAP_DETAILS = ApplicationMessages.getString("ModulePerfObject.queueDepthUnmapDetails");
	public static final String QUEUE_DEPTH_UNMAP_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.queueDepthUnmapToolTip");
	public static final double QUEUE_DEPTH_UNMAP_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type QUEUE_DEPTH_UNMAP_TYPE = PerformanceStatistic.Type.NSM_STORE_UNMAP_QDEPTH;
	public static final PerformanceStatistic.DataType QUEUE_DEPTH_UNMAP_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo QUEUE_DEPTH_UNMAP_INFO = new PerformanceStatisticInfo(
			QUEUE_DEPTH_UNMAP, QUEUE_DEPTH_UNMAP_DISPLAY, QUEUE_DEPTH_UNMAP_UNITS, QUEUE_DEPTH_UNMAP_DETAILS,
			QUEUE_DEPTH_UNMAP_TOOLTIP, QUEUE_DEPTH_UNMAP_SCALE, QUEUE_DEPTH_UNMAP_TYPE,
			PerformanceObject.Type.NSM, QUEUE_DEPTH_UNMAP_DATA_TYPE);

	public static final String TOTAL_LATENCY_UNMAP = "StoreLatencyUnmaps";
	/**
	 * The unmap latency names IOPS_UNMAP as its sub-statistic, like the read and write latencies
	 * do with their IOPS keys.
	 */
	public static final String TOTAL_LATENCY_UNMAP_SUB_NAME = IOPS_UNMAP;
	public static final String TOTAL_LATENCY_UNMAP_DISPLAY = ApplicationMessages.getString("ModulePerfObject.totalLatencyUnmapDisplay");
	public static final String TOTAL_LATENCY_UNMAP_UNITS = PerformanceStatistic.str_UNITS_MS;
	public static final String TOTAL_LATENCY_UNMAP_DETAILS = ApplicationMessages.getString("ModulePerfObject.totalLatencyUnmapDetails");
	public static final String TOTAL_LATENCY_UNMAP_TOOLTIP = ApplicationMessages.getString("ModulePerfObject.totalLatencyUnmapToolTip");
	public static final double TOTAL_LATENCY_UNMAP_SCALE = PerformanceStatistic.dbl_SCALE_1;
	public static final PerformanceStatistic.Type TOTAL_LATENCY_UNMAP_TYPE = PerformanceStatistic.Type.NSM_STORE_UNMAP_LATENCY;
	public static final PerformanceStatistic.DataType TOTAL_LATENCY_UNMAP_DATA_TYPE = PerformanceStatistic.DataType.LONG;
	public static final PerformanceStatisticInfo TOTAL_LATENCY_UNMAP_INFO = new PerformanceStatisticInfo(
			TOTAL_LATENCY_UNMAP, TOTAL_LATENCY_UNMAP_DISPLAY, TOTAL_LATENCY_UNMAP_UNITS, TOTAL_LATENCY_UNMAP_DETAILS,
			TOTAL_LATENCY_UNMAP_TOOLTIP, TOTAL_LATENCY_UNMAP_SUB_NAME, TOTAL_LATENCY_UNMAP_SCALE,
			TOTAL_LATENCY_UNMAP_TYPE, PerformanceObject.Type.NSM,
			TOTAL_LATENCY_UNMAP_DATA_TYPE);

	/**
	 * Localized not-applicable text. initNicStatistics compares the module name with it to decide
	 * whether a module with no NIC list still gets a network block.
	 */
	public static final String str_MODULE_NA = ApplicationMessages.getString("CommonText.notApplicable");

	private String _address;
	/**
	 * Holds only entries whose interface type is "NIC", in reverse of the order received. Null
	 * means no list was given, and initNicStatistics and updateNicList handle null differently
	 * from an empty list.
	 */
	private ArrayList<Info_Network> _nicList;
	private String _storeId;
	/**
	 * Written only by setConnectionRefused and read only by isConnectionRefused within this class.
	 */
	private boolean _connectionRefused = false;
	/**
	 * Drives getName, getIcon and isAccessible. During construction initFcStatistics may raise it
	 * to true even when the constructor argument was false.
	 */
	private boolean _loggedIn = false;
	/**
	 * System id used to find the systemIdDataModel that holds the FC transport servers, and to ask
	 * isUnmapEnabled.
	 */
	private String _systemID;

	public ModulePerfObject(String name, String serialNumber, String address,
			ArrayList<Info_Network> nicList, String storeId, boolean loggedIn, String systemId) {
		super(name, serialNumber);
		_address = address;
		// The NIC list must be filtered before initStatistics runs, because initNicStatistics
		// reads _nicList to build the per-NIC entries.
		initNicList(nicList);
		_storeId  = storeId;
		_loggedIn = loggedIn;
		// Assigned before initStatistics because both the FC lookup and the unmap check read
		// _systemID; calling initStatistics earlier would hand them null.
		_systemID = systemId;
		_type = Type.NSM;
		// Runs last so every field it reads is already set. It may still change _loggedIn through
		// initFcStatistics.
		initStatistics();
	}
	
	/**
	 * Copies only the NIC-type entries into a new list, so later changes to the caller's list do
	 * not affect _nicList; a null input leaves _nicList null.
	 */
	private void initNicList(ArrayList<Info_Network> nicList) {
		if(nicList == null)
			_nicList = null;
		else{
			_nicList = new ArrayList<Info_Network>();
	
			// Walks backwards, so input [A, B, C] becomes [C, B, A]. addNicStats later inserts
			// each NIC's block at index 2, which turns this reversal back into input order within
			// _statisticInfos.
			for(int i=nicList.size()-1; i>=0; i--){
				Info_Network NIC = nicList.get(i);
				String type = NIC.getInterfaceType();
	
				// Each entry must report a non-null interface type, since equals is called on it.
				// Entries of any other type are dropped and get no network statistics.
				if(type.equals("NIC"))
					_nicList.add(NIC);
			}
		}
	}

	/**
	 * Adds four FC descriptors per Fibre Channel port, but only when every check below passes. A
	 * failed check adds nothing and raises no error.
	 */
	private void initFcStatistics() {
		String sn = _id;
		// If there are no Fibre Channel (FC) Ports on the module, then there
		// are no FC statistics to capture.
		CNUSDevice device;
		// The device is looked up by _id. A device that is not found, or not logged in,
		// contributes no FC entries.
		device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
		if (device != null) {
			if (device.moduleIsLogedIn()) {
				// A logged-in device marks this object logged in, overriding the constructor
				// argument. Nothing here sets the flag back to false.
				_loggedIn = true;
				if (device.isFibreChannelEnabled()) {
					String fcWWN;
					systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
					// Both the system model for _systemID and its global part must exist before
					// the transport server can be fetched.
					if (systemIdModel != null && systemIdModel.getGlobal() != null) {
						TransportServer ts = systemIdModel.getGlobal().getTransportServer(sn);
						// A missing transport server, or one that is not up, yields no FC entries
						// even when the device has FC enabled.
						if (ts != null && ts.isTransportUp()) {
							/*
							 * add statistics for each valid fibre channel port
							 */
							for (TransportPort tp : ts.getFCPorts()) {
								// The WWN becomes the alternate id that getInfo compares against,
								// since every port shares the same four keys.
								fcWWN = tp.getWWN();
								FibreChannelTargetPortStatisticInfo fcRxFrames = new FibreChannelTargetPortStatisticInfo(
										FC_RX_FRAMES, FC_RX_FRAMES_DISPLAY, FC_RX_FRAMES_UNITS,
										FC_RX_FRAMES_DETAILS, FC_RX_FRAMES_TOOLTIP, FC_RX_FRAMES_SCALE,
										FC_RX_FRAMES_TYPE, PerformanceObject.Type.NSM,
										FC_RX_FRAMES_DATA_TYPE, fcWWN);

								FibreChannelTargetPortStatisticInfo fcTxFrames = new FibreChannelTargetPortStatisticInfo(
										FC_WX_FRAMES, FC_WX_FRAMES_DISPLAY, FC_WX_FRAMES_UNITS,
										FC_WX_FRAMES_DETAILS, FC_WX_FRAMES_TOOLTIP, FC_WX_FRAMES_SCALE,
										FC_WX_FRAMES_TYPE, PerformanceObject.Type.NSM,
										FC_WX_FRAMES_DATA_TYPE, fcWWN);

								FibreChannelTargetPortStatisticInfo fcRxWords = new FibreChannelTargetPortStatisticInfo(
										FC_RX_WORDS, FC_RX_WORDS_DISPLAY, FC_RX_WORDS_UNITS,
										FC_RX_WORDS_DETAILS, FC_RX_WORDS_TOOLTIP, FC_RX_WORDS_SCALE,
										FC_RX_WORDS_TYPE, PerformanceObject.Type.NSM,
										FC_RX_WORDS_DATA_TYPE, fcWWN);

								FibreChannelTargetPortStatisticInfo fcTxWords = new FibreChannelTargetPortStatisticInfo(
										FC_WX_WORDS, FC_WX_WORDS_DISPLAY, FC_WX_WORDS_UNITS,
										FC_WX_WORDS_DETAILS, FC_WX_WORDS_TOOLTIP, FC_WX_WORDS_SCALE,
										FC_WX_WORDS_TYPE, PerformanceObject.Type.NSM,
										FC_WX_WORDS_DATA_TYPE, fcWWN);
								// Appended at the end of the list, after STORE_TOTAL_LATENCY_INFO
								// and before any unmap entries. Each port adds, in order, rx
								// frames, tx frames, rx words and tx words.
								_statisticInfos.add(fcRxFrames);
								_statisticInfos.add(fcTxFrames);
								_statisticInfos.add(fcRxWords);
								_statisticInfos.add(fcTxWords);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sets _nicList to a new empty list rather than null, so a later updateNicList takes its
	 * comparison path and finds no stored NICs to compare. _statisticInfos is not touched.
	 */
	public void initializeFromDeserializedObject()
	{
		initNicList(new ArrayList<Info_Network>());
	}
	
	
	/**
	 * Collects every descriptor whose key equals the given name. Per-NIC copies share keys, so
	 * asking for NETWORK_BYTES_READ on a module with two enabled NICs returns two entries, one per
	 * interface, in list order.
	 */
	public ArrayList<PerformanceStatisticInfo> getNetworkStatInfos(String name) {
		ArrayList<PerformanceStatisticInfo> matchingInfoList = new ArrayList<PerformanceStatisticInfo>();
		for(PerformanceStatisticInfo info : _statisticInfos) {
			if(info.getName().equals(name)) {
				matchingInfoList.add(info);
			}
		}
		return matchingInfoList;
	}

	/**
	 * Each of name, address, NIC list and login flag is compared and applied independently. The
	 * result is true if any of them changed.
	 */
	public boolean update(String name, String address,
			ArrayList<Info_Network> nicList, boolean logedIn) {
		boolean hasChanged = false;

		// _name and _address must be non-null here, because equals is called on them.
		if(!_name.equals(name)) {
			_name = name;
			hasChanged = true;
		}
		if(!_address.equals(address)) {
			_address = address;
			hasChanged = true;
		}
		// When updateNicList reports a change, it has already added or removed the per-NIC
		// entries. _nicList is then replaced by the passed list as given, without initNicList's
		// NIC-type filter or reversal.
		if (updateNicList(nicList)) {
			_nicList = nicList;
			hasChanged = true;
		}
		// Only the flag changes here; FC entries built at construction are not revisited.
		if(_loggedIn != logedIn) {
			_loggedIn = logedIn;
			hasChanged = true;
		}

		return hasChanged;
	}

	public boolean updateNicList(ArrayList<Info_Network> nicList) {
		boolean hasChanged = false;
		
		// A null list counts as no new information, so nothing is changed and false is returned.
		if(nicList == null)
			return false;

		// Comparison path: each stored NIC is matched with the new entry of the same interface
		// name.
		if(_nicList != null) {
			for(int i=_nicList.size()-1; i>=0; i--){
				Info_Network myNIC = _nicList.get(i);
				String type = myNIC.getInterfaceType();
				// Entries stored by initNicList already passed this test. It matters only for
				// entries that update copied in unfiltered.
				if(type.equals("NIC")){
					// Matching is by interface name. A stored NIC that is absent from the new list
					// is left as it is.
					Info_Network newNIC = getInterfaceByName(nicList, myNIC.getInterfaceName());
					if(newNIC != null) {
						String newMode = newNIC.getIMode();
						String oldMode = myNIC.getIMode();
						// Only transitions into or out of "disabled" change statistics. Moving
						// from "disabled" to any other mode adds the four network descriptors, and
						// moving from a non-disabled mode to "disabled" removes them. A change
						// between two non-disabled modes leaves both the statistics and the stored
						// entry untouched.
						if(!oldMode.equals(newMode)) {
							if(oldMode.equals("disabled") && !newMode.equals("disabled")) {
								// The descriptors are built from the stored entry, whose interface
								// name equals the new one's, and the stored slot is then replaced
								// with the new entry.
								addNicStats(myNIC);
								_nicList.set(i, newNIC);
								hasChanged = true;
							} else if(!oldMode.equals("disabled") && newMode.equals("disabled")) {
								// Removal matches by interface name, so passing the new entry or
								// the stored one gives the same result.
								removeNicStats(newNIC);
								_nicList.set(i, newNIC);
								hasChanged = true;
							}
						}
					}
				}
			}
		}
		else {
			// Reached when no NIC list was stored; the network entries are then built from the new
			// list.
			if(_nicList != null && _nicList.size() > 0){
				for(int i=_nicList.size()-1; i>=0; i--) {
					removeNicStats(_nicList.get(i));
				}
			}
			// Filters and reverses the new list, then adds a network block for each enabled NIC.
			// This path reports a change even if no NIC turns out to be enabled.
			initNicList(nicList);
			initNicStatistics();
			hasChanged = true;
		}
		
		return hasChanged;
	}

	/**
	 * Linear search that returns the first entry with an equal interface name. It returns null
	 * when either argument is null or nothing matches.
	 */
	private Info_Network getInterfaceByName(ArrayList<Info_Network> nicList, String nicName) {
		if(nicList == null || nicName == null)
			return null;

		for(Info_Network nic : nicList) {
			if(nicName.equals(nic.getInterfaceName()))
				return nic;
		}
		
		return null;
	}
	
	/**
	 * Builds the read, write, total and utilization descriptors for one interface. NIC may be
	 * null, which initNicStatistics uses for the not-applicable module.
	 */
	private void addNicStats(Info_Network NIC) {
		NetworkBytesStatisticInfo readBytes = new NetworkBytesStatisticInfo(NETWORK_BYTES_READ, NETWORK_BYTES_READ_DISPLAY, NETWORK_BYTES_READ_UNITS,
				NETWORK_BYTES_READ_DETAILS, NETWORK_BYTES_READ_TOOLTIP, NETWORK_BYTES_READ_SCALE, NETWORK_BYTES_READ_TYPE,
				PerformanceObject.Type.NSM, NETWORK_BYTES_READ_DATA_TYPE, NIC);
		NetworkBytesStatisticInfo writeBytes = new NetworkBytesStatisticInfo(NETWORK_BYTES_WRITE, NETWORK_BYTES_WRITE_DISPLAY, NETWORK_BYTES_WRITE_UNITS,
				NETWORK_BYTES_WRITE_DETAILS, NETWORK_BYTES_WRITE_TOOLTIP, NETWORK_BYTES_WRITE_SCALE, NETWORK_BYTES_WRITE_TYPE,
				PerformanceObject.Type.NSM, NETWORK_BYTES_WRITE_DATA_TYPE, NIC);
		// The total is wired to this NIC's own read and write copies, not to the static templates.
		NetworkBytesTotalStatisticInfo networkBytesTotal = new NetworkBytesTotalStatisticInfo(NETWORK_BYTES_TOTAL, NETWORK_BYTES_TOTAL_DISPLAY, NETWORK_BYTES_TOTAL_UNITS,
				NETWORK_BYTES_TOTAL_DETAILS, NETWORK_BYTES_TOTAL_TOOLTIP, NETWORK_BYTES_TOTAL_SCALE, NETWORK_BYTES_TOTAL_TYPE,
				PerformanceObject.Type.NSM, NETWORK_BYTES_TOTAL_DATA_TYPE, NIC, readBytes, writeBytes);
		NetworkUtilizationStatisticInfo networkUtilization = new NetworkUtilizationStatisticInfo(NETWORK_UTILIZATION, NETWORK_UTILIZATION_DISPLAY, NETWORK_UTILIZATION_UNITS,
				NETWORK_UTILIZATION_DETAILS, NETWORK_UTILIZATION_TOOLTIP, NETWORK_UTILIZATION_SCALE, NETWORK_UTILIZATION_TYPE,
				PerformanceObject.Type.NSM, NETWORK_UTILIZATION_DATA_TYPE, NIC);
		
		// Every insert goes to index 2, right after CPU and memory, so the four end up in the
		// order utilization, read, write, total. A NIC added later lands in front of earlier
		// blocks. The list must already hold at least two entries, or ArrayList.add throws
		// IndexOutOfBoundsException.
		_statisticInfos.add(2, networkBytesTotal);
		_statisticInfos.add(2, writeBytes);
		_statisticInfos.add(2, readBytes);
		_statisticInfos.add(2, networkUtilization);
	}
	
	/**
	 * Drops every live statistic and descriptor that implements NetworkStatisticInterface and
	 * carries this NIC's interface name; entries of other kinds are kept.
	 */
	private void removeNicStats(Info_Network NIC) {
		// Iterates from the end, so a removal does not shift indices that have not been visited
		// yet.
		for(int i=_statistics.size()-1; i>=0; i--){
			PerformanceStatistic performanceStatistic = _statistics.get(i);
			if(performanceStatistic instanceof NetworkStatisticInterface) {
				if(((NetworkStatisticInterface) performanceStatistic).getInterfaceName().equals(NIC.getInterfaceName())) {
					_statistics.remove(i);
				}
			}
		}
		// Removes the descriptors with the same rule, so the list that getInfo searches no longer
		// offers statistics for this interface.
		for(int i=_statisticInfos.size()-1; i>=0; i--){
			PerformanceStatisticInfo statisticInfo = _statisticInfos.get(i);
			if(statisticInfo instanceof NetworkStatisticInterface) {
				if(((NetworkStatisticInterface) statisticInfo).getInterfaceName().equals(NIC.getInterfaceName())) {
					_statisticInfos.remove(i);
				}
			}
		}
	}

	private void initNicStatistics() {
		if(_nicList != null){

			// Iterates the reversed _nicList. Combined with the index-2 inserts, this leaves the
			// blocks in the original input order.
			for(Info_Network NIC : _nicList) {
				String mode = NIC.getIMode();
				// Only NICs whose mode is not "disabled" get statistics; the mode must be
				// non-null.
				if(!mode.equals("disabled"))
					addNicStats(NIC);
			}
		}
		else {
			// With no NIC list, a module whose name equals the not-applicable text still gets one
			// network block with a null interface. Any other name gets none.
			if(_name != null && _name.equals(str_MODULE_NA))
				addNicStats(null);
		}
	}

	/**
	 * Builds the descriptor list in display order. CPU and memory must come first, because
	 * addNicStats inserts at index 2.
	 */
	@Override
	protected void initStatistics(){
		_statisticInfos.add(CPU_UTILIZATION_INFO);
		_statisticInfos.add(MEMORY_UTILIZATION_INFO);

		initNicStatistics();	// adds stats for the NICs that are not disabled

		// The fixed storage descriptors follow the network blocks, so their positions shift by
		// four for each enabled NIC.
		_statisticInfos.add(IOPS_READ_INFO);
		_statisticInfos.add(IOPS_WRITE_INFO);
		_statisticInfos.add(IOPS_TOTAL_INFO);

		_statisticInfos.add(THROUGHPUT_READ_INFO);
		_statisticInfos.add(THROUGHPUT_WRITE_INFO);
		_statisticInfos.add(THROUGHPUT_TOTAL_INFO);

		_statisticInfos.add(IO_SIZE_READ_INFO);
		_statisticInfos.add(IO_SIZE_WRITE_INFO);
		_statisticInfos.add(IO_SIZE_TOTAL_INFO);

		_statisticInfos.add(QUEUE_DEPTH_TOTAL_INFO);

		// The read and write latencies come before the total, which refers to them by key.
		_statisticInfos.add(IO_LATENCY_READ_INFO);
		_statisticInfos.add(IO_LATENCY_WRITE_INFO);
		_statisticInfos.add(IO_LATENCY_TOTAL_INFO);
		
		_statisticInfos.add(STORE_TOTAL_LATENCY_INFO);
		
		// FC entries depend on the device state at construction time and are not rebuilt later by
		// anything in this class.
		initFcStatistics();
		
		/**
		 * unmapStatistics
		 */
		if (isUnmapEnabled(_systemID)) {
		// The unmap trio is appended last, and only when unmap is enabled for _systemID.
		// updateUnmapStats can add or remove it afterwards.
		_statisticInfos.add(IOPS_UNMAP_INFO);
		_statisticInfos.add(QUEUE_DEPTH_UNMAP_INFO);
		_statisticInfos.add(TOTAL_LATENCY_UNMAP_INFO);
		}
	}
	
	/**
	 * Membership of IOPS_UNMAP_INFO alone stands for the whole trio, because both places that add
	 * or remove unmap entries handle all three together.
	 */
	public boolean hasUnmapStats() {
		return _statisticInfos.contains(IOPS_UNMAP_INFO);
	}
	
	/**
	 * Raw name, without the suffix that getName appends when the module is not logged in.
	 */
	public String getNameIgnoreLogin() {
		return _name;
	}
	
	/*
	 * Get Name, return not available if not logged in
	 */
	@Override
	public String getName() {
		// When not logged in, the localized not-available text is appended directly, with no
		// separator added here.
		if (_loggedIn) {
			return _name;
		} else {
			return _name
					+ ApplicationMessages.getString(
							"ModulePerfObject.notAvailable");
		}
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return _address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		_address = address;
	}	
	
	/**
	 * @return the store ID
	 */
	public String getStoreId() {
		return _storeId;
	}	

	/**
	 * @param storeId the store ID to set
	 */
	public void setStoreId(String storeId) {
		_storeId = storeId;
	}	

	@Override
	public Icon getIcon() {
		// The small icon is looked up by _id, the same key used to find the device.
		Icon icon = IconsByModelName.getIconsByModelName().getSmallIcon(_id);
		if (_loggedIn) {
			return icon;
		} else {
			// When not logged in, the icon is returned with the Error status overlay from
			// ItemStatus.
			return ItemStatus.getIconWithStatus(icon,
					ItemStatus.Error);
		}
	}
	
	/**
	 * Return true if last performance access was refused.
	 */
	public boolean isConnectionRefused() {
		return _connectionRefused;
	}

	/**
	 * Set _connectionRefused.
	 * @param connectionRefused
	 */
	public void setConnectionRefused(boolean connectionRefused) {
		_connectionRefused = connectionRefused;
	}

	/**
	 * Returns the resulting login flag, which may also refresh the NIC entries.
	 */
	public boolean logInToView(Component comp) {
		// The database layer is asked to ensure a login for _id, with comp passed along, and its
		// answer becomes the flag.
		_loggedIn = dataBaseActions.getdataBaseActions().ensureLoggedIn(_id, comp);
		
		// A device that reports itself logged in forces the flag to true even if ensureLoggedIn
		// returned false. Its current NIC list, read from the network panel, then goes through
		// updateNicList, which may add or remove per-NIC entries.
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(_id);
		if(device != null && device.moduleIsLogedIn())
		{
			_loggedIn  = true;
			updateNicList(device.getHDR_NetworkPanel(comp).getNicList());
		}
		return _loggedIn;
	}
	
	public boolean isLoggedIn(){ return _loggedIn;}

	public void setLoggedIn(boolean loggedIn){ 
		// Changes only the flag; NIC and FC entries are not rebuilt.
		_loggedIn = loggedIn;
	}

	/**
	 *  Get PeformanceStatisticInfo from the list of stats for this
	 *  device.  If there is no match, return null.
	 */
	@Override
	public PerformanceStatisticInfo getInfo(String name, String alternateId) {
		// Returns the first descriptor, in list order, that matches. For example,
		// getInfo(NETWORK_BYTES_READ, "eth1") skips eth0's read entry and returns eth1's.
		// getInfo(CPU_UTILIZATION, anything) returns CPU_UTILIZATION_INFO, because ordinary
		// descriptors ignore alternateId.
		for (PerformanceStatisticInfo info : _statisticInfos) {
			boolean objectMatch = false;

			// Network descriptors need both the key and an interface name equal to alternateId. A
			// network entry with a matching key but another interface is skipped.
			if (info instanceof NetworkStatisticInterface) {
				if (info.getName().equals(name)
						&& ((NetworkStatisticInterface) info)
								.getInterfaceName().equals(alternateId)) {
					objectMatch = true;
				}
			} else if(info instanceof FibreChannelTargetPortStatisticInfo) {
				// FC descriptors compare alternateId with their port id, which is the WWN given in
				// initFcStatistics.
				if(info.getName().equals(name)
						&& ((FibreChannelTargetPortStatisticInfo) info)
								.getAlternateId().equals(alternateId)) {
					objectMatch = true;
				}
			} else {
				if(info.getName().equals(name)) {
					objectMatch = true;
				}
			}
			if(objectMatch)
				return info;
		}		
		// Null when no descriptor matches, including a network key asked for with an interface
		// that has no entries.
		return null;
	}

	@Override
	public boolean isAccessible(){
		// Accessibility is exactly the login flag.
		return _loggedIn;
	}
	/**
	 * Brings the unmap trio in line with the current isUnmapEnabled answer. ArrayList.add appends
	 * whether or not the entries are already present. ArrayList.remove takes out only the first
	 * equal occurrence of each, and does nothing when the entry is absent.
	 */
	public void updateUnmapStats() {
		if (isUnmapEnabled(_systemID)) {
			_statisticInfos.add(IOPS_UNMAP_INFO);
			_statisticInfos.add(QUEUE_DEPTH_UNMAP_INFO);
			_statisticInfos.add(TOTAL_LATENCY_UNMAP_INFO);
		}
		else {
			_statisticInfos.remove(IOPS_UNMAP_INFO);
			_statisticInfos.remove(QUEUE_DEPTH_UNMAP_INFO);
			_statisticInfos.remove(TOTAL_LATENCY_UNMAP_INFO);
		}
	}
}
