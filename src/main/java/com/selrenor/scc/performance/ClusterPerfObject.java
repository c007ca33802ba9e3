/*
 * Defines the catalogue of cluster-level performance statistics and a performance object that
 * shows a subset of them. Each statistic is declared as a group of static constants: a lookup key,
 * display, details and tooltip text fetched from ApplicationMessages, units, scale, computation
 * Type and DataType. These are folded into one PerformanceStatisticInfo tagged
 * PerformanceObject.Type.CLUSTER. Derived I/O size and total latency entries point back at the
 * IOPS, throughput and latency entries they depend on. Constructing a ClusterPerfObject sets its
 * type and then runs initStatistics, which creates four charted statistics in _statistics and
 * lists sixteen infos in _statisticInfos, plus three unmap infos when isUnmapEnabled accepts the
 * stored system id; updateUnmapStats and hasUnmapStats later re-evaluate and query that unmap
 * group using the same id.
 */
package com.selrenor.scc.performance;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.IconNames;

import javax.swing.Icon;

/**
 * Performance object holding the base statistics at the cluster level.
 */
public class ClusterPerfObject extends PerformanceObject
{
	/**
	 * Fixes the serialized form's version so that instances written earlier still deserialize
	 * after compatible edits; changing the number makes previously serialized objects unreadable.
	 */
	private static final long serialVersionUID = -5652209871627659228L;

  /**
   * Lookup key for total cluster IOPS; it is the first argument of IOPS_TOTAL_INFO, and
   * IO_SIZE_TOTAL_INFO carries IOPS_TOTAL_INFO as one of its inputs.
   */
  public static final String IOPS_TOTAL = "ClusterIoTotal";
  /**
   * The display, details and tooltip strings are fetched by message key once, while the class
   * initializes, so later changes to the messages are not picked up by these constants.
   */
  public static final String IOPS_TOTAL_DISPLAY = ApplicationMessages.getString("ClusterPerfObject.iopsTotalDisplay");
  public static final String IOPS_TOTAL_UNITS = PerformanceStatistic.str_UNITS_IOPS;
  public static final String IOPS_TOTAL_DETAILS = ApplicationMessages.getString("ClusterPerfObject.iopsTotalDetails");
  public static final String IOPS_TOTAL_TOOLTIP = ApplicationMessages.getString("ClusterPerfObject.iopsTotalToolTip");
  /**
   * Every statistic in this class uses dbl_SCALE_1; changing one scale constant alters only that
   * statistic's info object.
   */
  public static final double IOPS_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
  /**
   * DELTA is shared by all IOPS and throughput entries here, while queue depths use SIMPLE and the
   * derived entries use their own types.
   */
  public static final PerformanceStatistic.Type IOPS_TOTAL_TYPE = PerformanceStatistic.Type.DELTA;
  public static final PerformanceStatistic.DataType IOPS_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Bundles the total IOPS constants into the info used both for the charted IOPS line in
   * initStatistics and as an input to IO_SIZE_TOTAL_INFO. The short constructor order is key,
   * display, units, details, tooltip, scale, statistic type, object type, data type.
   */
  public static final PerformanceStatisticInfo IOPS_TOTAL_INFO =
      new PerformanceStatisticInfo(IOPS_TOTAL,
                                   IOPS_TOTAL_DISPLAY,
                                   IOPS_TOTAL_UNITS,
                                   IOPS_TOTAL_DETAILS,
                                   IOPS_TOTAL_TOOLTIP,
                                   IOPS_TOTAL_SCALE,
                                   IOPS_TOTAL_TYPE,
                                   PerformanceObject.Type.CLUSTER,
                                   IOPS_TOTAL_DATA_TYPE);
  /**
   * Read IOPS is built exactly like the total; its key is reused as the sub-name of the read
   * latency and cache-hit entries below.
   */
  public static final String IOPS_READ = "ClusterIoReads";
  public static final String IOPS_READ_DISPLAY = ApplicationMessages.getString("ClusterPerfObject.iopsReadDisplay");
  public static final String IOPS_READ_UNITS = PerformanceStatistic.str_UNITS_IOPS;
  public static final String IOPS_READ_DETAILS = ApplicationMessages.getString("ClusterPerfObject.iopsReadDetails");
  public static final String IOPS_READ_TOOLTIP = ApplicationMessages.getString("ClusterPerfObject.iopsReadToolTip");
  public static final double IOPS_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
  public static final PerformanceStatistic.Type IOPS_READ_TYPE = PerformanceStatistic.Type.DELTA;
  public static final PerformanceStatistic.DataType IOPS_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Must stay declared above IO_SIZE_READ_INFO: static fields initialize in textual order, and an
   * info object, unlike a literal key string, is not a compile-time constant, so declaring it
   * later would hand null to IoSizeStatisticInfo.
   */
  public static final PerformanceStatisticInfo IOPS_READ_INFO =
      new PerformanceStatisticInfo(ClusterPerfObject.IOPS_READ,
                                   ClusterPerfObject.IOPS_READ_DISPLAY,
                                   ClusterPerfObject.IOPS_READ_UNITS,
                                   ClusterPerfObject.IOPS_READ_DETAILS,
                                   ClusterPerfObject.IOPS_READ_TOOLTIP,
                                   ClusterPerfObject.IOPS_READ_SCALE,
                                   ClusterPerfObject.IOPS_READ_TYPE,
                                   PerformanceObject.Type.CLUSTER,
                                   ClusterPerfObject.IOPS_READ_DATA_TYPE);

  /**
   * Write IOPS key, reused as IO_LATENCY_WRITE_SUB_NAME and passed by name into
   * IO_LATENCY_TOTAL_INFO.
   */
  public static final String IOPS_WRITE = "ClusterIoWrites";
  public static final String IOPS_WRITE_DISPLAY = ApplicationMessages.getString("ClusterPerfObject.iopsWriteDisplay");
  public static final String IOPS_WRITE_UNITS = PerformanceStatistic.str_UNITS_IOPS;
  public static final String IOPS_WRITE_DETAILS = ApplicationMessages.getString("ClusterPerfObject.iopsWriteDetails");
  public static final String IOPS_WRITE_TOOLTIP = ApplicationMessages.getString("ClusterPerfObject.iopsWriteToolTip");
  public static final double IOPS_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
  public static final PerformanceStatistic.Type IOPS_WRITE_TYPE = PerformanceStatistic.Type.DELTA;
  public static final PerformanceStatistic.DataType IOPS_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;

   /**
    * Consumed by IO_SIZE_WRITE_INFO further down, so the same declaration-order rule as for the
    * read info applies.
    */
   public static final PerformanceStatisticInfo IOPS_WRITE_INFO =
      new PerformanceStatisticInfo(ClusterPerfObject.IOPS_WRITE,
                                   ClusterPerfObject.IOPS_WRITE_DISPLAY,
                                   ClusterPerfObject.IOPS_WRITE_UNITS,
                                   ClusterPerfObject.IOPS_WRITE_DETAILS,
                                   ClusterPerfObject.IOPS_WRITE_TOOLTIP,
                                   ClusterPerfObject.IOPS_WRITE_SCALE,
                                   ClusterPerfObject.IOPS_WRITE_TYPE,
                                   PerformanceObject.Type.CLUSTER,
                                   ClusterPerfObject.IOPS_WRITE_DATA_TYPE);

  /**
   * Throughput entries use str_UNITS_BPS instead of the IOPS units but otherwise share the DELTA,
   * LONG shape of the IOPS entries.
   */
  public static final String THROUGHPUT_READ = "ClusterReadBytes";
  public static final String THROUGHPUT_READ_DISPLAY =
    ApplicationMessages.getString("ClusterPerfObject.throughputReadDisplay");  
  public static final String THROUGHPUT_READ_UNITS = PerformanceStatistic.str_UNITS_BPS;
  public static final String THROUGHPUT_READ_DETAILS =
    ApplicationMessages.getString("ClusterPerfObject.throughputReadDetails");
  public static final String THROUGHPUT_READ_TOOLTIP =    
    ApplicationMessages.getString("ClusterPerfObject.throughputReadToolTip");
  public static final double THROUGHPUT_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
  public static final PerformanceStatistic.Type THROUGHPUT_READ_TYPE = PerformanceStatistic.Type.DELTA;
  public static final PerformanceStatistic.DataType THROUGHPUT_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Passed as the throughput input of IO_SIZE_READ_INFO; it is listed in the table but not charted
   * by initStatistics.
   */
  public static final PerformanceStatisticInfo THROUGHPUT_READ_INFO =
      new PerformanceStatisticInfo(ClusterPerfObject.THROUGHPUT_READ,
                                   ClusterPerfObject.THROUGHPUT_READ_DISPLAY,
                                   ClusterPerfObject.THROUGHPUT_READ_UNITS,
                                   ClusterPerfObject.THROUGHPUT_READ_DETAILS,
                                   ClusterPerfObject.THROUGHPUT_READ_TOOLTIP,
                                   ClusterPerfObject.THROUGHPUT_READ_SCALE,
                                   ClusterPerfObject.THROUGHPUT_READ_TYPE,
                                   PerformanceObject.Type.CLUSTER,
                                   ClusterPerfObject.THROUGHPUT_READ_DATA_TYPE);

  /**
   * Write throughput key; its info feeds IO_SIZE_WRITE_INFO.
   */
  public static final String THROUGHPUT_WRITE = "ClusterWriteBytes";
  public static final String THROUGHPUT_WRITE_DISPLAY =
      ApplicationMessages.getString("ClusterPerfObject.throughputWriteDisplay");
  public static final String THROUGHPUT_WRITE_UNITS = PerformanceStatistic.str_UNITS_BPS;
  public static final String THROUGHPUT_WRITE_DETAILS =
     ApplicationMessages.getString("ClusterPerfObject.throughputWriteDetails");
  public static final String THROUGHPUT_WRITE_TOOLTIP =    
    ApplicationMessages.getString("ClusterPerfObject.throughputWriteToolTip");
  public static final double THROUGHPUT_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
  public static final PerformanceStatistic.Type THROUGHPUT_WRITE_TYPE = PerformanceStatistic.Type.DELTA;
  public static final PerformanceStatistic.DataType THROUGHPUT_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Must precede IO_SIZE_WRITE_INFO, which takes it as the throughput input, for the same
   * initialization-order reason as the read info.
   */
  public static final PerformanceStatisticInfo THROUGHPUT_WRITE_INFO =
      new PerformanceStatisticInfo(ClusterPerfObject.THROUGHPUT_WRITE,
                                   ClusterPerfObject.THROUGHPUT_WRITE_DISPLAY,
                                   ClusterPerfObject.THROUGHPUT_WRITE_UNITS,
                                   ClusterPerfObject.THROUGHPUT_WRITE_DETAILS,
                                   ClusterPerfObject.THROUGHPUT_WRITE_TOOLTIP,
                                   ClusterPerfObject.THROUGHPUT_WRITE_SCALE,
                                   ClusterPerfObject.THROUGHPUT_WRITE_TYPE,
                                   PerformanceObject.Type.CLUSTER,
                                   ClusterPerfObject.THROUGHPUT_WRITE_DATA_TYPE);

  /**
   * Total throughput is the first statistic charted by initStatistics and the throughput input of
   * IO_SIZE_TOTAL_INFO.
   */
  public static final String THROUGHPUT_TOTAL = "ClusterTotalBytes";
  public static final String THROUGHPUT_TOTAL_DISPLAY =
      ApplicationMessages.getString("ClusterPerfObject.throughputTotalDisplay");
  public static final String THROUGHPUT_TOTAL_UNITS = PerformanceStatistic.str_UNITS_BPS;
  public static final String THROUGHPUT_TOTAL_DETAILS =
     ApplicationMessages.getString("ClusterPerfObject.throughputTotalDetails");
  public static final String THROUGHPUT_TOTAL_TOOLTIP =  
    ApplicationMessages.getString("ClusterPerfObject.throughputTotalToolTip");
  public static final double THROUGHPUT_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
  public static final PerformanceStatistic.Type THROUGHPUT_TOTAL_TYPE = PerformanceStatistic.Type.DELTA;
  public static final PerformanceStatistic.DataType THROUGHPUT_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * The unqualified first argument resolves to the same ClusterPerfObject constant as the
   * qualified ones that follow.
   */
  public static final PerformanceStatisticInfo THROUGHPUT_TOTAL_INFO =
      new PerformanceStatisticInfo(THROUGHPUT_TOTAL,
                                   ClusterPerfObject.THROUGHPUT_TOTAL_DISPLAY,
                                   ClusterPerfObject.THROUGHPUT_TOTAL_UNITS,
                                   ClusterPerfObject.THROUGHPUT_TOTAL_DETAILS,
                                   ClusterPerfObject.THROUGHPUT_TOTAL_TOOLTIP,
                                   ClusterPerfObject.THROUGHPUT_TOTAL_SCALE,
                                   ClusterPerfObject.THROUGHPUT_TOTAL_TYPE,
                                   PerformanceObject.Type.CLUSTER,
                                   ClusterPerfObject.THROUGHPUT_TOTAL_DATA_TYPE);
  /**
   * Unlike the cluster-prefixed keys above, the I/O size keys are the constant names spelled as
   * strings; code that looks statistics up by key must use these exact spellings.
   */
  public static final String IO_SIZE_READ = "IO_SIZE_READ";
  public static final String IO_SIZE_READ_DISPLAY =
      ApplicationMessages.getString("ClusterPerfObject.ioSizeReadDisplay");
  public static final String IO_SIZE_READ_UNITS = PerformanceStatistic.str_UNITS_BYTES;
  public static final String IO_SIZE_READ_DETAILS =
      ApplicationMessages.getString("ClusterPerfObject.ioSizeReadDetails");
  /**
   * The tooltip is the units string itself rather than a message lookup, so the tooltip of each
   * I/O size entry shows only the byte unit.
   */
  public static final String IO_SIZE_READ_TOOLTIP = ClusterPerfObject.IO_SIZE_READ_UNITS;
  public static final double IO_SIZE_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
  /**
   * The IO_SIZE type with the DOUBLE data type sets these entries apart from the LONG counters
   * that feed them.
   */
  public static final PerformanceStatistic.Type IO_SIZE_READ_TYPE = PerformanceStatistic.Type.IO_SIZE;
  public static final PerformanceStatistic.DataType IO_SIZE_READ_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;

  /**
   * IoSizeStatisticInfo takes the nine common arguments followed by the throughput info and then
   * the IOPS info of the same direction; swapping the last two would place each input in the
   * other's slot.
   */
  public static final PerformanceStatisticInfo IO_SIZE_READ_INFO =
      new IoSizeStatisticInfo(ClusterPerfObject.IO_SIZE_READ,
                              ClusterPerfObject.IO_SIZE_READ_DISPLAY,
                              ClusterPerfObject.IO_SIZE_READ_UNITS,
                              ClusterPerfObject.IO_SIZE_READ_DETAILS,
                              ClusterPerfObject.IO_SIZE_READ_TOOLTIP,
                              ClusterPerfObject.IO_SIZE_READ_SCALE,
                              ClusterPerfObject.IO_SIZE_READ_TYPE,
                              PerformanceObject.Type.CLUSTER,
                              ClusterPerfObject.IO_SIZE_READ_DATA_TYPE,
                              ClusterPerfObject.THROUGHPUT_READ_INFO,
                              ClusterPerfObject.IOPS_READ_INFO);
  /**
   * Write I/O size, declared like the read variant with the same key-as-name spelling and
   * units-as-tooltip.
   */
  public static final String IO_SIZE_WRITE = "IO_SIZE_WRITE";
  public static final String IO_SIZE_WRITE_DISPLAY =
      ApplicationMessages.getString("ClusterPerfObject.ioSizeWriteDisplay");
  public static final String IO_SIZE_WRITE_UNITS = PerformanceStatistic.str_UNITS_BYTES;
  public static final String IO_SIZE_WRITE_DETAILS = 
      ApplicationMessages.getString("ClusterPerfObject.ioSizeWriteDetails");
  public static final String IO_SIZE_WRITE_TOOLTIP = ClusterPerfObject.IO_SIZE_WRITE_UNITS;
  public static final double IO_SIZE_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
  public static final PerformanceStatistic.Type IO_SIZE_WRITE_TYPE = PerformanceStatistic.Type.IO_SIZE;
  public static final PerformanceStatistic.DataType IO_SIZE_WRITE_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;

  /**
   * Pairs THROUGHPUT_WRITE_INFO with IOPS_WRITE_INFO in the same trailing order as the read entry.
   */
  public static final PerformanceStatisticInfo IO_SIZE_WRITE_INFO =
      new IoSizeStatisticInfo(ClusterPerfObject.IO_SIZE_WRITE,
                              ClusterPerfObject.IO_SIZE_WRITE_DISPLAY,
                              ClusterPerfObject.IO_SIZE_WRITE_UNITS,
                              ClusterPerfObject.IO_SIZE_WRITE_DETAILS,
                              ClusterPerfObject.IO_SIZE_WRITE_TOOLTIP,
                              ClusterPerfObject.IO_SIZE_WRITE_SCALE,
                              ClusterPerfObject.IO_SIZE_WRITE_TYPE,
                              PerformanceObject.Type.CLUSTER,
                              ClusterPerfObject.IO_SIZE_WRITE_DATA_TYPE,
                              ClusterPerfObject.THROUGHPUT_WRITE_INFO,
                              ClusterPerfObject.IOPS_WRITE_INFO);

  /**
   * Total I/O size is the only I/O size entry that initStatistics also charts.
   */
  public static final String IO_SIZE_TOTAL = "IO_SIZE_TOTAL";
  public static final String IO_SIZE_TOTAL_DISPLAY =
      ApplicationMessages.getString("ClusterPerfObject.ioSizeTotalDisplay");
  public static final String IO_SIZE_TOTAL_UNITS = PerformanceStatistic.str_UNITS_BYTES;
  public static final String IO_SIZE_TOTAL_DETAILS = 
      ApplicationMessages.getString("ClusterPerfObject.ioSizeTotalDetails");
  /**
   * As with the read and write variants, the tooltip repeats the byte units string.
   */
  public static final String IO_SIZE_TOTAL_TOOLTIP = ClusterPerfObject.IO_SIZE_TOTAL_UNITS;
  public static final double IO_SIZE_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
  public static final PerformanceStatistic.Type IO_SIZE_TOTAL_TYPE = PerformanceStatistic.Type.IO_SIZE;
  public static final PerformanceStatistic.DataType IO_SIZE_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;

  /**
   * Pairs the total throughput and total IOPS infos, matching the two statistics wired into the
   * charted IoSizeStatistic in initStatistics.
   */
  public static final PerformanceStatisticInfo IO_SIZE_TOTAL_INFO =
      new IoSizeStatisticInfo(ClusterPerfObject.IO_SIZE_TOTAL,
                              ClusterPerfObject.IO_SIZE_TOTAL_DISPLAY,
                              ClusterPerfObject.IO_SIZE_TOTAL_UNITS,
                              ClusterPerfObject.IO_SIZE_TOTAL_DETAILS,
                              ClusterPerfObject.IO_SIZE_TOTAL_TOOLTIP,
                              ClusterPerfObject.IO_SIZE_TOTAL_SCALE,
                              ClusterPerfObject.IO_SIZE_TOTAL_TYPE,
                              PerformanceObject.Type.CLUSTER,
                              ClusterPerfObject.IO_SIZE_TOTAL_DATA_TYPE,
                              ClusterPerfObject.THROUGHPUT_TOTAL_INFO,
                              ClusterPerfObject.IOPS_TOTAL_INFO);
  
  /**
   * Read latency in milliseconds, typed IO_LATENCY; unlike the plain entries it names a companion
   * statistic through a sub-name.
   */
  public static final String IO_LATENCY_READ = "ClusterReadLatency";
  /**
   * The sub-name is the read IOPS key, tying this latency to the I/O count of the same direction.
   */
  public static final String IO_LATENCY_READ_SUB_NAME = ClusterPerfObject.IOPS_READ;
  public static final String IO_LATENCY_READ_DISPLAY =
      ApplicationMessages.getString("ClusterPerfObject.ioLatencyReadDisplay");
  public static final String IO_LATENCY_READ_UNITS = PerformanceStatistic.str_UNITS_MS;
  public static final String IO_LATENCY_READ_DETAILS = 
      ApplicationMessages.getString("ClusterPerfObject.ioLatencyReadDetails");
  public static final String IO_LATENCY_READ_TOOLTIP = 
      ApplicationMessages.getString("ClusterPerfObject.ioLatencyReadToolTip");
  public static final double IO_LATENCY_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
  public static final PerformanceStatistic.Type IO_LATENCY_READ_TYPE = PerformanceStatistic.Type.IO_LATENCY;
  public static final PerformanceStatistic.DataType IO_LATENCY_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Uses the longer constructor, where the sub-name sits between the tooltip and the scale, so
   * every later argument shifts by one position relative to the short form.
   */
  public static final PerformanceStatisticInfo IO_LATENCY_READ_INFO =
      new PerformanceStatisticInfo(ClusterPerfObject.IO_LATENCY_READ,
                                   ClusterPerfObject.IO_LATENCY_READ_DISPLAY,
                                   ClusterPerfObject.IO_LATENCY_READ_UNITS,
                                   ClusterPerfObject.IO_LATENCY_READ_DETAILS,
                                   ClusterPerfObject.IO_LATENCY_READ_TOOLTIP,
                                   ClusterPerfObject.IO_LATENCY_READ_SUB_NAME,
                                   ClusterPerfObject.IO_LATENCY_READ_SCALE,
                                   ClusterPerfObject.IO_LATENCY_READ_TYPE,
                                   PerformanceObject.Type.CLUSTER,
                                   ClusterPerfObject.IO_LATENCY_READ_DATA_TYPE);

  /**
   * Write latency mirrors read latency in units, type and data type.
   */
  public static final String IO_LATENCY_WRITE = "ClusterWriteLatency";
  /**
   * The write IOPS key serves as the companion sub-name, as the read IOPS key does for read
   * latency.
   */
  public static final String IO_LATENCY_WRITE_SUB_NAME = ClusterPerfObject.IOPS_WRITE;
  public static final String IO_LATENCY_WRITE_DISPLAY =
      ApplicationMessages.getString("ClusterPerfObject.ioLatencyWriteDisplay");
  public static final String IO_LATENCY_WRITE_UNITS = PerformanceStatistic.str_UNITS_MS;
  public static final String IO_LATENCY_WRITE_DETAILS =
       ApplicationMessages.getString("ClusterPerfObject.ioLatencyWriteDetails");
  public static final String IO_LATENCY_WRITE_TOOLTIP = 
      ApplicationMessages.getString("ClusterPerfObject.ioLatencyWriteToolTip");
  public static final double IO_LATENCY_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
  public static final PerformanceStatistic.Type IO_LATENCY_WRITE_TYPE = PerformanceStatistic.Type.IO_LATENCY;
  public static final PerformanceStatistic.DataType IO_LATENCY_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Same long constructor order as IO_LATENCY_READ_INFO, with the sub-name in sixth position.
   */
  public static final PerformanceStatisticInfo IO_LATENCY_WRITE_INFO =
      new PerformanceStatisticInfo(ClusterPerfObject.IO_LATENCY_WRITE,
                                   ClusterPerfObject.IO_LATENCY_WRITE_DISPLAY,
                                   ClusterPerfObject.IO_LATENCY_WRITE_UNITS,
                                   ClusterPerfObject.IO_LATENCY_WRITE_DETAILS,
                                   ClusterPerfObject.IO_LATENCY_WRITE_TOOLTIP,
                                   ClusterPerfObject.IO_LATENCY_WRITE_SUB_NAME,
                                   ClusterPerfObject.IO_LATENCY_WRITE_SCALE,
                                   ClusterPerfObject.IO_LATENCY_WRITE_TYPE,
                                   PerformanceObject.Type.CLUSTER,
                                   ClusterPerfObject.IO_LATENCY_WRITE_DATA_TYPE);

  /**
   * Total latency has no sub-name; instead its info names both directional latencies and both
   * directional IOPS counts.
   */
  public static final String IO_LATENCY_TOTAL = "ClusterTotalLatency";
  public static final String IO_LATENCY_TOTAL_DISPLAY =
      ApplicationMessages.getString("ClusterPerfObject.ioLatencyTotalDisplay");
  public static final String IO_LATENCY_TOTAL_UNITS = PerformanceStatistic.str_UNITS_MS;
  public static final String IO_LATENCY_TOTAL_DETAILS = 
      ApplicationMessages.getString("ClusterPerfObject.ioLatencyTotalDetails");
  public static final String IO_LATENCY_TOTAL_TOOLTIP =     
    ApplicationMessages.getString("ClusterPerfObject.ioLatencyTotalToolTip");
  public static final double IO_LATENCY_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
  /**
   * TOTAL_IO_LATENCY is used only by this entry in the class; the unmap latency below uses plain
   * IO_LATENCY.
   */
  public static final PerformanceStatistic.Type IO_LATENCY_TOTAL_TYPE = PerformanceStatistic.Type.TOTAL_IO_LATENCY;
  public static final PerformanceStatistic.DataType IO_LATENCY_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Receives the nine common arguments and then four keys in the order read latency, write
   * latency, read IOPS, write IOPS. These are literal-initialized key strings, which are
   * compile-time constants, so unlike the info objects handed to the I/O size entries they stay
   * valid wherever they are declared.
   */
  public static final TotalIoLatencyStatisticInfo IO_LATENCY_TOTAL_INFO =
      new TotalIoLatencyStatisticInfo(ClusterPerfObject.IO_LATENCY_TOTAL,
                                      ClusterPerfObject.IO_LATENCY_TOTAL_DISPLAY,
                                      ClusterPerfObject.IO_LATENCY_TOTAL_UNITS,
                                      ClusterPerfObject.IO_LATENCY_TOTAL_DETAILS,
                                      ClusterPerfObject.IO_LATENCY_TOTAL_TOOLTIP,
                                      ClusterPerfObject.IO_LATENCY_TOTAL_SCALE,
                                      ClusterPerfObject.IO_LATENCY_TOTAL_TYPE,
                                      PerformanceObject.Type.CLUSTER,
                                      ClusterPerfObject.IO_LATENCY_TOTAL_DATA_TYPE,
                                      ClusterPerfObject.IO_LATENCY_READ,
                                      ClusterPerfObject.IO_LATENCY_WRITE,
                                      ClusterPerfObject.IOPS_READ,
                                      ClusterPerfObject.IOPS_WRITE);

  /**
   * Queue depth entries are point readings typed SIMPLE rather than DELTA, read directly rather
   * than derived from counters of other entries.
   */
  public static final String QUEUE_DEPTH_TOTAL = "ClusterTotalQDepth";
  public static final String QUEUE_DEPTH_TOTAL_DISPLAY =
      ApplicationMessages.getString("ClusterPerfObject.queueDepthTotalDisplay");
  /**
   * The unit is a single space, shared by all four queue depth entries, rather than one of the
   * PerformanceStatistic unit constants.
   */
  public static final String QUEUE_DEPTH_TOTAL_UNITS = " ";
  public static final String QUEUE_DEPTH_TOTAL_DETAILS = 
      ApplicationMessages.getString("ClusterPerfObject.queueDepthTotalDetails");
  public static final String QUEUE_DEPTH_TOTAL_TOOLTIP = 
     ApplicationMessages.getString("ClusterPerfObject.queueDepthTotalToolTip");
  public static final double QUEUE_DEPTH_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;
  public static final PerformanceStatistic.Type QUEUE_DEPTH_TOTAL_TYPE = PerformanceStatistic.Type.SIMPLE;
  public static final PerformanceStatistic.DataType QUEUE_DEPTH_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Charted as the fourth and last line by initStatistics.
   */
  public static final PerformanceStatisticInfo QUEUE_DEPTH_TOTAL_INFO =
      new PerformanceStatisticInfo(QUEUE_DEPTH_TOTAL,
                                   ClusterPerfObject.QUEUE_DEPTH_TOTAL_DISPLAY,
                                   ClusterPerfObject.QUEUE_DEPTH_TOTAL_UNITS,
                                   ClusterPerfObject.QUEUE_DEPTH_TOTAL_DETAILS,
                                   ClusterPerfObject.QUEUE_DEPTH_TOTAL_TOOLTIP,
                                   ClusterPerfObject.QUEUE_DEPTH_TOTAL_SCALE,
                                   ClusterPerfObject.QUEUE_DEPTH_TOTAL_TYPE,
                                   PerformanceObject.Type.CLUSTER,
                                   ClusterPerfObject.QUEUE_DEPTH_TOTAL_DATA_TYPE);
  /**
   * Read queue depth follows the same SIMPLE, space-unit pattern as the total.
   */
  public static final String QUEUE_DEPTH_READ = "ClusterReadQDepth";
  public static final String QUEUE_DEPTH_READ_DISPLAY =
      ApplicationMessages.getString("ClusterPerfObject.queueDepthReadDisplay");
  public static final String QUEUE_DEPTH_READ_UNITS = " ";
  public static final String QUEUE_DEPTH_READ_DETAILS = 
      ApplicationMessages.getString("ClusterPerfObject.queueDepthReadDetails");
  public static final String QUEUE_DEPTH_READ_TOOLTIP = 
     ApplicationMessages.getString("ClusterPerfObject.queueDepthReadToolTip");
  public static final double QUEUE_DEPTH_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
  public static final PerformanceStatistic.Type QUEUE_DEPTH_READ_TYPE = PerformanceStatistic.Type.SIMPLE;
  public static final PerformanceStatistic.DataType QUEUE_DEPTH_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Table-only entry built with the short constructor.
   */
  public static final PerformanceStatisticInfo QUEUE_DEPTH_READ_INFO =
      new PerformanceStatisticInfo(ClusterPerfObject.QUEUE_DEPTH_READ,
                                   ClusterPerfObject.QUEUE_DEPTH_READ_DISPLAY,
                                   ClusterPerfObject.QUEUE_DEPTH_READ_UNITS,
                                   ClusterPerfObject.QUEUE_DEPTH_READ_DETAILS,
                                   ClusterPerfObject.QUEUE_DEPTH_READ_TOOLTIP,
                                   ClusterPerfObject.QUEUE_DEPTH_READ_SCALE,
                                   ClusterPerfObject.QUEUE_DEPTH_READ_TYPE,
                                   PerformanceObject.Type.CLUSTER,
                                   ClusterPerfObject.QUEUE_DEPTH_READ_DATA_TYPE);

  /**
   * Write queue depth, identical in shape to the read variant.
   */
  public static final String QUEUE_DEPTH_WRITE = "ClusterWriteQDepth";
  public static final String QUEUE_DEPTH_WRITE_DISPLAY =
      ApplicationMessages.getString("ClusterPerfObject.queueDepthWriteDisplay");
  public static final String QUEUE_DEPTH_WRITE_UNITS = " ";
  public static final String QUEUE_DEPTH_WRITE_DETAILS = 
      ApplicationMessages.getString("ClusterPerfObject.queueDepthWriteDetails");
  public static final String QUEUE_DEPTH_WRITE_TOOLTIP = 
     ApplicationMessages.getString("ClusterPerfObject.queueDepthWriteToolTip");
  public static final double QUEUE_DEPTH_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;
  public static final PerformanceStatistic.Type QUEUE_DEPTH_WRITE_TYPE = PerformanceStatistic.Type.SIMPLE;
  public static final PerformanceStatistic.DataType QUEUE_DEPTH_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Table-only entry built with the short constructor.
   */
  public static final PerformanceStatisticInfo QUEUE_DEPTH_WRITE_INFO =
      new PerformanceStatisticInfo(ClusterPerfObject.QUEUE_DEPTH_WRITE,
                                   ClusterPerfObject.QUEUE_DEPTH_WRITE_DISPLAY,
                                   ClusterPerfObject.QUEUE_DEPTH_WRITE_UNITS,
                                   ClusterPerfObject.QUEUE_DEPTH_WRITE_DETAILS,
                                   ClusterPerfObject.QUEUE_DEPTH_WRITE_TOOLTIP,
                                   ClusterPerfObject.QUEUE_DEPTH_WRITE_SCALE,
                                   ClusterPerfObject.QUEUE_DEPTH_WRITE_TYPE,
                                   PerformanceObject.Type.CLUSTER,
                                   ClusterPerfObject.QUEUE_DEPTH_WRITE_DATA_TYPE);

  /**
   * Only a read variant of cache hits is defined; it is typed CACHE_HITS and reported in
   * str_UNITS_PERCENT units.
   */
  public static final String CACHE_HITS_READ = "ClusterCacheHits";
  /**
   * Shares the read IOPS key as its sub-name, the same companion that IO_LATENCY_READ_SUB_NAME
   * names.
   */
  public static final String CACHE_HITS_SUB_NAME = ClusterPerfObject.IOPS_READ;
  public static final String CACHE_HITS_READ_DISPLAY =
      ApplicationMessages.getString("ClusterPerfObject.cacheHitsReadDisplay");
  public static final String CACHE_HITS_READ_UNITS = PerformanceStatistic.str_UNITS_PERCENT;
  public static final String CACHE_HITS_READ_DETAILS = 
    ApplicationMessages.getString("ClusterPerfObject.cacheHitsReadDetails");
  public static final String CACHE_HITS_READ_TOOLTIP = 
      ApplicationMessages.getString("ClusterPerfObject.cacheHitsReadToolTip");
  public static final double CACHE_HITS_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;
  public static final PerformanceStatistic.Type CACHE_HITS_READ_TYPE = PerformanceStatistic.Type.CACHE_HITS;
  public static final PerformanceStatistic.DataType CACHE_HITS_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Built with the long constructor, so CACHE_HITS_SUB_NAME occupies the sixth argument position.
   */
  public static final PerformanceStatisticInfo CACHE_HITS_READ_INFO =
       new PerformanceStatisticInfo(ClusterPerfObject.CACHE_HITS_READ,
                                    ClusterPerfObject.CACHE_HITS_READ_DISPLAY,
                                    ClusterPerfObject.CACHE_HITS_READ_UNITS,
                                    ClusterPerfObject.CACHE_HITS_READ_DETAILS,
                                    ClusterPerfObject.CACHE_HITS_READ_TOOLTIP,
                                    ClusterPerfObject.CACHE_HITS_SUB_NAME,
                                    ClusterPerfObject.CACHE_HITS_READ_SCALE,
                                    ClusterPerfObject.CACHE_HITS_READ_TYPE,
                                    PerformanceObject.Type.CLUSTER,
                                    ClusterPerfObject.CACHE_HITS_READ_DATA_TYPE);

  /**
   * The three unmap entries are listed only when isUnmapEnabled accepts the system id; the final
   * static modifier order here means the same as static final.
   */
  public final static String IOPS_UNMAP = "ClusterIOUnmaps";
  public final static String IOPS_UNMAP_DISPLAY = ApplicationMessages.getString("ClusterPerfObject.iopsUnmapDisplay");
  public final static String IOPS_UNMAP_UNITS = PerformanceStatistic.str_UNITS_IOPS;
  public final static String IOPS_UNMAP_DETAILS =
    ApplicationMessages.getString("ClusterPerfObject.iopsUnmapDetails");
  public final static String IOPS_UNMAP_TOOLTIP =
    ApplicationMessages.getString("ClusterPerfObject.iopsUnmapToolTip");
  public final static double IOPS_UNMAP_SCALE = PerformanceStatistic.dbl_SCALE_1;
  public final static PerformanceStatistic.Type IOPS_UNMAP_TYPE = PerformanceStatistic.Type.DELTA;
  public final static PerformanceStatistic.DataType IOPS_UNMAP_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Its presence in _statisticInfos is the marker that hasUnmapStats checks for the whole unmap
   * group.
   */
  public static final PerformanceStatisticInfo IOPS_UNMAP_INFO =
         new PerformanceStatisticInfo(IOPS_UNMAP,
                                      IOPS_UNMAP_DISPLAY,
                                      IOPS_UNMAP_UNITS,
                                      IOPS_UNMAP_DETAILS,
                                      IOPS_UNMAP_TOOLTIP,
                                      IOPS_UNMAP_SCALE,
                                      IOPS_UNMAP_TYPE,
                                      PerformanceObject.Type.CLUSTER,
                                      IOPS_UNMAP_DATA_TYPE);

  /**
   * Unmap queue depth follows the SIMPLE, space-unit pattern of the other queue depths.
   */
  public static final String QUEUE_DEPTH_UNMAP = "ClusterQDepthUnmaps";
  public static final String QUEUE_DEPTH_UNMAP_DISPLAY =
      ApplicationMessages.getString("ClusterPerfObject.queueDepthUnmapDisplay");
  public static final String QUEUE_DEPTH_UNMAP_UNITS = " ";
  public static final String QUEUE_DEPTH_UNMAP_DETAILS = 
      ApplicationMessages.getString("ClusterPerfObject.queueDepthUnmapDetails");
  public static final String QUEUE_DEPTH_UNMAP_TOOLTIP = 
     ApplicationMessages.getString("ClusterPerfObject.queueDepthUnmapToolTip");
  public static final double QUEUE_DEPTH_UNMAP_SCALE = PerformanceStatistic.dbl_SCALE_1;
  public static final PerformanceStatistic.Type QUEUE_DEPTH_UNMAP_TYPE = PerformanceStatistic.Type.SIMPLE;
  public static final PerformanceStatistic.DataType QUEUE_DEPTH_UNMAP_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Listed and removed together with the other two unmap infos.
   */
  public static final PerformanceStatisticInfo QUEUE_DEPTH_UNMAP_INFO =
      new PerformanceStatisticInfo(ClusterPerfObject.QUEUE_DEPTH_UNMAP,
                                   ClusterPerfObject.QUEUE_DEPTH_UNMAP_DISPLAY,
                                   ClusterPerfObject.QUEUE_DEPTH_UNMAP_UNITS,
                                   ClusterPerfObject.QUEUE_DEPTH_UNMAP_DETAILS,
                                   ClusterPerfObject.QUEUE_DEPTH_UNMAP_TOOLTIP,
                                   ClusterPerfObject.QUEUE_DEPTH_UNMAP_SCALE,
                                   ClusterPerfObject.QUEUE_DEPTH_UNMAP_TYPE,
                                   PerformanceObject.Type.CLUSTER,
                                   ClusterPerfObject.QUEUE_DEPTH_UNMAP_DATA_TYPE);

  /**
   * Latency of unmap operations in milliseconds.
   */
  public static final String TOTAL_LATENCY_UNMAP = "ClusterLatencyUnmaps";
  /**
   * Names IOPS_UNMAP as its sub-name, exactly as the read and write latencies name their IOPS
   * keys.
   */
  public static final String TOTAL_LATENCY_UNMAP_SUB_NAME = IOPS_UNMAP;
  public static final String TOTAL_LATENCY_UNMAP_DISPLAY =
      ApplicationMessages.getString("ClusterPerfObject.totalLatencyUnmapDisplay");
  public static final String TOTAL_LATENCY_UNMAP_UNITS = PerformanceStatistic.str_UNITS_MS;
  public static final String TOTAL_LATENCY_UNMAP_DETAILS = 
      ApplicationMessages.getString("ClusterPerfObject.totalLatencyUnmapDetails");
  public static final String TOTAL_LATENCY_UNMAP_TOOLTIP =     
    ApplicationMessages.getString("ClusterPerfObject.totalLatencyUnmapToolTip");
  public static final double TOTAL_LATENCY_UNMAP_SCALE = PerformanceStatistic.dbl_SCALE_1;
  /**
   * Typed IO_LATENCY rather than TOTAL_IO_LATENCY, so it is built with the sub-name constructor
   * instead of the four-key form used by IO_LATENCY_TOTAL_INFO.
   */
  public static final PerformanceStatistic.Type TOTAL_LATENCY_UNMAP_TYPE = PerformanceStatistic.Type.IO_LATENCY;
  public static final PerformanceStatistic.DataType TOTAL_LATENCY_UNMAP_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Long constructor order again: the sub-name sits between tooltip and scale.
   */
  final public static PerformanceStatisticInfo TOTAL_LATENCY_UNMAP_INFO =
      new PerformanceStatisticInfo(TOTAL_LATENCY_UNMAP,
                                   TOTAL_LATENCY_UNMAP_DISPLAY,
                                   TOTAL_LATENCY_UNMAP_UNITS,
                                   TOTAL_LATENCY_UNMAP_DETAILS,
                                   TOTAL_LATENCY_UNMAP_TOOLTIP,
                                   TOTAL_LATENCY_UNMAP_SUB_NAME,
                                   TOTAL_LATENCY_UNMAP_SCALE,
                                   TOTAL_LATENCY_UNMAP_TYPE,
                                   PerformanceObject.Type.CLUSTER,
                                   TOTAL_LATENCY_UNMAP_DATA_TYPE);

  /**
   * System id handed to isUnmapEnabled; the two-argument constructor leaves it null, and nothing
   * in this class reassigns it after construction, so every unmap check uses the id given at
   * construction.
   */
  private String _systemId = null;

  /*
   * For an unknown systemId
   */
  public ClusterPerfObject(final String currentAppServerName,
        final String name)
  {
    // The superclass is built first; the inherited _statistics and _statisticInfos collections
    // must already exist when initStatistics adds to them below.
    super(currentAppServerName, name);
    // Matches the object type stamped into every info constant above.
    _type = PerformanceObject.Type.CLUSTER;
    // Runs last, after the type is set; with this constructor the unmap check receives a null id.
    initStatistics();
  }

  /*
   * For a known systemId, which decides whether the unmap stats are available
   */
  public ClusterPerfObject(final String currentAppServerName,
      final String name,
      final String systemId)
  {
    // Same superclass setup as the two-argument constructor.
    super(currentAppServerName, name);
    _type = PerformanceObject.Type.CLUSTER;
    // Stored before initStatistics runs because that method passes it to isUnmapEnabled; moving
    // the assignment after the call would make the check see null.
    _systemId = systemId;
    // Builds the chart and table contents with the system id already in place.
    initStatistics();
  }

  /**
   * Builds the default chart and the table contents. Four statistics go into _statistics in this
   * order: total throughput, total IOPS, total I/O size and total queue depth, drawn with
   * defaultColors indexes 0 to 3, shape 0 and width 1.0f; the first two use dash style 0 and the
   * last two dash style 1. Sixteen infos then go into _statisticInfos, grouped read, write, total,
   * plus three when unmap is enabled, giving nineteen.
   */
  @Override
  protected void initStatistics()
  {
    // Throughput
    PerformanceLine line =
        new PerformanceLine(PerformanceLine.defaultColors[0],
                            PerformanceLine.defaultShapes[0],
                            1.0f,
                            PerformanceLine.defaultDashStyles[0]);
    // getStatistic builds a statistic from an info, this owner and a line style; the trailing true
    // is passed for each of the four charted statistics.
    PerformanceStatistic statistic =
    PerformanceStatistic.getStatistic(THROUGHPUT_TOTAL_INFO, this, line, true);

    // Adding it before the IOPS statistic makes throughput the first entry in _statistics.
    _statistics.add(statistic);

    // IOPS
    PerformanceLine iopsline =
        new PerformanceLine(PerformanceLine.defaultColors[1],
                            PerformanceLine.defaultShapes[0],
                            1.0f,
                            PerformanceLine.defaultDashStyles[0]);
    // Kept in its own variable because the I/O size statistic below needs this exact instance.
    PerformanceStatistic statistic1 =
        PerformanceStatistic.getStatistic(IOPS_TOTAL_INFO, this, iopsline, true);

    // IOPS becomes the second charted entry.
    _statistics.add(statistic1);

    // I/O size
    PerformanceLine iosizeline =
         new PerformanceLine(PerformanceLine.defaultColors[2],
                              PerformanceLine.defaultShapes[0],
                              1.0f,
                              PerformanceLine.defaultDashStyles[1]);
    // The cast holds only if getStatistic returns an IoSizeStatistic for IO_SIZE_TOTAL_INFO;
    // passing a different info here would throw ClassCastException.
    IoSizeStatistic statistic2 =
        (IoSizeStatistic)
         PerformanceStatistic.getStatistic(IO_SIZE_TOTAL_INFO,
                                           this, iosizeline, true);

    // Hook up the throughput and IOPS statistics
    // which are used to determine I/O size
    statistic2.setThroughputStatistic(statistic);
    // Uses the instances created above, so the I/O size line follows the same throughput and IOPS
    // objects that are charted; both must exist before this point.
    statistic2.setIopsStatistic(statistic1);
    // Added after wiring, so the statistic is already linked to its inputs when it enters the
    // list.
    _statistics.add(statistic2);

    // Queue Depth
    PerformanceLine qline =
        new PerformanceLine(PerformanceLine.defaultColors[3],
                            PerformanceLine.defaultShapes[0],
                            1.0f,
                            PerformanceLine.defaultDashStyles[1]);
    // Queue depth completes the four charted lines and depends on none of the other statistics.
    PerformanceStatistic statistic3 =
        PerformanceStatistic.getStatistic(QUEUE_DEPTH_TOTAL_INFO, this, qline, true);

    // Fourth and last entry in _statistics.
    _statistics.add(statistic3);

    // Add all info stats for information in the table
    // IOPS
    _statisticInfos.add(ClusterPerfObject.IOPS_READ_INFO);
    // Within each group, infos are added in read, write, total order, and that is the order in
    // which they are stored.
    _statisticInfos.add(ClusterPerfObject.IOPS_WRITE_INFO);
    _statisticInfos.add(ClusterPerfObject.IOPS_TOTAL_INFO);

    // Throughput
    _statisticInfos.add(ClusterPerfObject.THROUGHPUT_READ_INFO);
    // The total throughput info listed here is the same object as the one behind the first charted
    // statistic.
    _statisticInfos.add(ClusterPerfObject.THROUGHPUT_WRITE_INFO);
    _statisticInfos.add(ClusterPerfObject.THROUGHPUT_TOTAL_INFO);

    // I/O size
    _statisticInfos.add(ClusterPerfObject.IO_SIZE_READ_INFO);
    // The I/O size infos already carry their input infos from the constant declarations, so no
    // wiring step appears for these table entries, unlike the charted IoSizeStatistic.
    _statisticInfos.add(ClusterPerfObject.IO_SIZE_WRITE_INFO);
    _statisticInfos.add(ClusterPerfObject.IO_SIZE_TOTAL_INFO);

    // Queue depth
    _statisticInfos.add(QUEUE_DEPTH_READ_INFO);
    // Read and write queue depths appear only in the table; only the total is charted.
    _statisticInfos.add(QUEUE_DEPTH_WRITE_INFO);
    _statisticInfos.add(ClusterPerfObject.QUEUE_DEPTH_TOTAL_INFO);

    // I/O latency
    _statisticInfos.add(ClusterPerfObject.IO_LATENCY_READ_INFO);
    // The total latency info refers to the directional latency and IOPS entries by key, and all
    // four of those keys belong to infos listed in this same collection.
    _statisticInfos.add(ClusterPerfObject.IO_LATENCY_WRITE_INFO);
    _statisticInfos.add(ClusterPerfObject.IO_LATENCY_TOTAL_INFO);

    // Cache hits
    _statisticInfos.add(ClusterPerfObject.CACHE_HITS_READ_INFO);

    // Evaluated once here; a later change in the answer is reflected only when updateUnmapStats is
    // called.
    if (isUnmapEnabled(_systemId))
    {
      // The three unmap infos are added as a group, which keeps the single-entry check in
      // hasUnmapStats accurate.
      _statisticInfos.add(ClusterPerfObject.IOPS_UNMAP_INFO);
      _statisticInfos.add(ClusterPerfObject.QUEUE_DEPTH_UNMAP_INFO);
      _statisticInfos.add(ClusterPerfObject.TOTAL_LATENCY_UNMAP_INFO);
    }
  }

  /**
   * Supplies the tree icon for this object.
   */
  @Override
  public Icon getIcon()
  {
    // Every cluster object returns the same clusterTreeNode icon from the shared IconNames
    // instance.
    return IconNames.getIconNames().clusterTreeNode;
  }
  // Adds or removes the unmap stats depending on whether unmap is enabled
  public void updateUnmapStats()
  {
    // Runs the same check as initStatistics with the stored id, so the result follows whatever
    // isUnmapEnabled now reports for that id.
    if (isUnmapEnabled(_systemId))
     {
       // Adds the group in the same order as initStatistics does.
       _statisticInfos.add(IOPS_UNMAP_INFO);
       _statisticInfos.add(ClusterPerfObject.QUEUE_DEPTH_UNMAP_INFO);
       _statisticInfos.add(ClusterPerfObject.TOTAL_LATENCY_UNMAP_INFO);
     }
    else {
      // Removal targets the same static info instances that were added, so the objects removed are
      // the ones that were listed.
      _statisticInfos.remove(IOPS_UNMAP_INFO);
      _statisticInfos.remove(QUEUE_DEPTH_UNMAP_INFO);
      _statisticInfos.remove(ClusterPerfObject.TOTAL_LATENCY_UNMAP_INFO);
    }
  }
  // Whether the unmap stats are currently listed
  public boolean hasUnmapStats()
  {
    // Checks only the unmap IOPS info; this answers for all three because initStatistics and
    // updateUnmapStats add and remove the group together.
    return _statisticInfos.contains(IOPS_UNMAP_INFO);
  }
}
