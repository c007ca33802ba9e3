/*
 * Models one server, identified by a client-auth id within a system, as a performance object with
 * sixteen server statistics and a list of the volume performance objects it reaches. The static
 * block builds one info per statistic from a name, localised texts, units, scale, statistic type,
 * object type and data type, and the derived infos are handed the infos or names they depend on.
 * The constructor stores its ids and data model, registers the infos, then calls update. Update
 * reloads the client-auth record and takes its name, gathers matching volumes from the shared
 * HydraDataModel, attaches this server's name to each, detaches it from volumes that dropped out,
 * and stamps the name on every statistic.
 */
package com.selrenor.scc.performance;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;

import javax.swing.Icon;

public class ServerPerfObject extends PerformanceObject
{
  /**
   * Kept fixed so serialized instances still match this class on deserialization while the value
   * is unchanged.
   */
  private static final long serialVersionUID = 6531307272919253143L;

  /**
   * Internal statistic name; the info built below repeats the same literal instead of using this
   * constant, so both must change together.
   */
  public static final String IOPS_TOTAL = "ServerIoTotal";

  /**
   * Resolved through ApplicationMessages once, during class initialisation, so the text stays
   * fixed for the life of the loaded class.
   */
  public static final String IOPS_TOTAL_DISPLAY = ApplicationMessages.getString("ServerPerfObject.iopsTotalDisplay");

  public static final String IOPS_TOTAL_UNITS = PerformanceStatistic.str_UNITS_IOPS;

  public static final String IOPS_TOTAL_DETAILS = ApplicationMessages.getString("ServerPerfObject.iopsTotalDetails");

  public static final String IOPS_TOTAL_TOOLTIP = ApplicationMessages.getString("ServerPerfObject.iopsTotalToolTip");

  public static final double IOPS_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;

  /**
   * DELTA is used for the IOPS and throughput counters; the queue-depth statistics use SIMPLE, and
   * the size, latency and cache statistics have their own types.
   */
  public static final PerformanceStatistic.Type IOPS_TOTAL_TYPE = PerformanceStatistic.Type.DELTA;

  public static final PerformanceStatistic.DataType IOPS_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Argument order is name, display, units, details, tooltip, scale, statistic type, object type,
   * data type; the latency and cache-hit infos insert a sub-name after the tooltip.
   */
  public static final PerformanceStatisticInfo IOPS_TOTAL_INFO = new PerformanceStatisticInfo("ServerIoTotal",
      IOPS_TOTAL_DISPLAY, IOPS_TOTAL_UNITS, IOPS_TOTAL_DETAILS, IOPS_TOTAL_TOOLTIP, IOPS_TOTAL_SCALE, IOPS_TOTAL_TYPE,
      PerformanceObject.Type.SERVER, IOPS_TOTAL_DATA_TYPE);

  public static final String IOPS_READ = "ServerIoReads";

  public static final String IOPS_READ_DISPLAY = ApplicationMessages.getString("ServerPerfObject.iopsReadDisplay");

  public static final String IOPS_READ_UNITS = PerformanceStatistic.str_UNITS_IOPS;

  public static final String IOPS_READ_DETAILS = ApplicationMessages.getString("ServerPerfObject.iopsReadDetails");

  public static final String IOPS_READ_TOOLTIP = ApplicationMessages.getString("ServerPerfObject.iopsReadToolTip");

  public static final double IOPS_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;

  public static final PerformanceStatistic.Type IOPS_READ_TYPE = PerformanceStatistic.Type.DELTA;

  public static final PerformanceStatistic.DataType IOPS_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  public static final PerformanceStatisticInfo IOPS_READ_INFO = new PerformanceStatisticInfo("ServerIoReads",
      IOPS_READ_DISPLAY, IOPS_READ_UNITS, IOPS_READ_DETAILS, IOPS_READ_TOOLTIP, IOPS_READ_SCALE, IOPS_READ_TYPE,
      PerformanceObject.Type.SERVER, IOPS_READ_DATA_TYPE);

  public static final String IOPS_WRITE = "ServerIoWrites";

  public static final String IOPS_WRITE_DISPLAY = ApplicationMessages.getString("ServerPerfObject.iopsWriteDisplay");

  public static final String IOPS_WRITE_UNITS = PerformanceStatistic.str_UNITS_IOPS;

  public static final String IOPS_WRITE_DETAILS = ApplicationMessages.getString("ServerPerfObject.iopsWriteDetails");

  public static final String IOPS_WRITE_TOOLTIP = ApplicationMessages.getString("ServerPerfObject.iopsWriteToolTip");

  public static final double IOPS_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;

  public static final PerformanceStatistic.Type IOPS_WRITE_TYPE = PerformanceStatistic.Type.DELTA;

  public static final PerformanceStatistic.DataType IOPS_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  public static final PerformanceStatisticInfo IOPS_WRITE_INFO = new PerformanceStatisticInfo("ServerIoWrites",
      IOPS_WRITE_DISPLAY, IOPS_WRITE_UNITS, IOPS_WRITE_DETAILS, IOPS_WRITE_TOOLTIP, IOPS_WRITE_SCALE, IOPS_WRITE_TYPE,
      PerformanceObject.Type.SERVER, IOPS_WRITE_DATA_TYPE);

  public static final String THROUGHPUT_TOTAL = "ServerTotalBytes";

  public static final String THROUGHPUT_TOTAL_DISPLAY = ApplicationMessages.getString("ServerPerfObject.throughputTotalDisplay");

  public static final String THROUGHPUT_TOTAL_UNITS = PerformanceStatistic.str_UNITS_BPS;

  public static final String THROUGHPUT_TOTAL_DETAILS = ApplicationMessages.getString("ServerPerfObject.throughputTotalDetails");

  public static final String THROUGHPUT_TOTAL_TOOLTIP = ApplicationMessages.getString("ServerPerfObject.throughputTotalToolTip");

  public static final double THROUGHPUT_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;

  public static final PerformanceStatistic.Type THROUGHPUT_TOTAL_TYPE = PerformanceStatistic.Type.DELTA;

  public static final PerformanceStatistic.DataType THROUGHPUT_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  public static final PerformanceStatisticInfo THROUGHPUT_TOTAL_INFO = new PerformanceStatisticInfo("ServerTotalBytes",
      THROUGHPUT_TOTAL_DISPLAY, THROUGHPUT_TOTAL_UNITS, THROUGHPUT_TOTAL_DETAILS, THROUGHPUT_TOTAL_TOOLTIP,
      THROUGHPUT_TOTAL_SCALE, THROUGHPUT_TOTAL_TYPE, PerformanceObject.Type.SERVER, THROUGHPUT_TOTAL_DATA_TYPE);

  public static final String THROUGHPUT_READ = "ServerReadBytes";

  public static final String THROUGHPUT_READ_DISPLAY = ApplicationMessages.getString("ServerPerfObject.throughputReadDisplay");

  public static final String THROUGHPUT_READ_UNITS = PerformanceStatistic.str_UNITS_BPS;

  public static final String THROUGHPUT_READ_DETAILS = ApplicationMessages.getString("ServerPerfObject.throughputReadDetails");

  public static final String THROUGHPUT_READ_TOOLTIP = ApplicationMessages.getString("ServerPerfObject.throughputReadToolTip");

  public static final double THROUGHPUT_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;

  public static final PerformanceStatistic.Type THROUGHPUT_READ_TYPE = PerformanceStatistic.Type.DELTA;

  public static final PerformanceStatistic.DataType THROUGHPUT_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  public static final PerformanceStatisticInfo THROUGHPUT_READ_INFO = new PerformanceStatisticInfo("ServerReadBytes",
      THROUGHPUT_READ_DISPLAY, THROUGHPUT_READ_UNITS, THROUGHPUT_READ_DETAILS, THROUGHPUT_READ_TOOLTIP,
      THROUGHPUT_READ_SCALE, THROUGHPUT_READ_TYPE, PerformanceObject.Type.SERVER, THROUGHPUT_READ_DATA_TYPE);

  public static final String THROUGHPUT_WRITE = "ServerWriteBytes";

  public static final String THROUGHPUT_WRITE_DISPLAY = ApplicationMessages.getString("ServerPerfObject.throughputWriteDisplay");

  public static final String THROUGHPUT_WRITE_UNITS = PerformanceStatistic.str_UNITS_BPS;

  public static final String THROUGHPUT_WRITE_DETAILS = ApplicationMessages.getString("ServerPerfObject.throughputWriteDetails");

  public static final String THROUGHPUT_WRITE_TOOLTIP = ApplicationMessages.getString("ServerPerfObject.throughputWriteToolTip");

  public static final double THROUGHPUT_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;

  public static final PerformanceStatistic.Type THROUGHPUT_WRITE_TYPE = PerformanceStatistic.Type.DELTA;

  public static final PerformanceStatistic.DataType THROUGHPUT_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  public static final PerformanceStatisticInfo THROUGHPUT_WRITE_INFO = new PerformanceStatisticInfo("ServerWriteBytes",
      THROUGHPUT_WRITE_DISPLAY, THROUGHPUT_WRITE_UNITS, THROUGHPUT_WRITE_DETAILS, THROUGHPUT_WRITE_TOOLTIP,
      THROUGHPUT_WRITE_SCALE, THROUGHPUT_WRITE_TYPE, PerformanceObject.Type.SERVER, THROUGHPUT_WRITE_DATA_TYPE);

  public static final String IO_SIZE_READ = "IO_SIZE_READ";

  public static final String IO_SIZE_READ_DISPLAY = ApplicationMessages.getString("ServerPerfObject.ioSizeReadDisplay");

  public static final String IO_SIZE_READ_UNITS = PerformanceStatistic.str_UNITS_BYTES;

  public static final String IO_SIZE_READ_DETAILS = ApplicationMessages.getString("ServerPerfObject.ioSizeReadDetails");

  /**
   * The tooltip reuses the units string instead of a message key, as it does for the other two I/O
   * size statistics.
   */
  public static final String IO_SIZE_READ_TOOLTIP = IO_SIZE_READ_UNITS;

  public static final double IO_SIZE_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;

  /**
   * Unlike the counters, the I/O size statistics carry DOUBLE data.
   */
  public static final PerformanceStatistic.Type IO_SIZE_READ_TYPE = PerformanceStatistic.Type.IO_SIZE;

  public static final PerformanceStatistic.DataType IO_SIZE_READ_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;

  /**
   * Built as IoSizeStatisticInfo with references to THROUGHPUT_READ_INFO and IOPS_READ_INFO; Java
   * runs static initialisers in textual order, so those two fields must stay declared above this
   * one or it would receive null.
   */
  public static final PerformanceStatisticInfo IO_SIZE_READ_INFO = new IoSizeStatisticInfo("IO_SIZE_READ",
      IO_SIZE_READ_DISPLAY, IO_SIZE_READ_UNITS, IO_SIZE_READ_DETAILS, IO_SIZE_READ_TOOLTIP, IO_SIZE_READ_SCALE,
      IO_SIZE_READ_TYPE, PerformanceObject.Type.SERVER, IO_SIZE_READ_DATA_TYPE, THROUGHPUT_READ_INFO, IOPS_READ_INFO);

  public static final String IO_SIZE_WRITE = "IO_SIZE_WRITE";

  public static final String IO_SIZE_WRITE_DISPLAY = ApplicationMessages.getString("ServerPerfObject.ioSizeWriteDisplay");

  public static final String IO_SIZE_WRITE_UNITS = PerformanceStatistic.str_UNITS_BYTES;

  public static final String IO_SIZE_WRITE_DETAILS = ApplicationMessages.getString("ServerPerfObject.ioSizeWriteDetails");

  public static final String IO_SIZE_WRITE_TOOLTIP = IO_SIZE_WRITE_UNITS;

  public static final double IO_SIZE_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;

  public static final PerformanceStatistic.Type IO_SIZE_WRITE_TYPE = PerformanceStatistic.Type.IO_SIZE;

  public static final PerformanceStatistic.DataType IO_SIZE_WRITE_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;

  /**
   * Paired with the write throughput and write IOPS infos in the same way, which must likewise be
   * declared earlier.
   */
  public static final PerformanceStatisticInfo IO_SIZE_WRITE_INFO = new IoSizeStatisticInfo("IO_SIZE_WRITE",
      IO_SIZE_WRITE_DISPLAY, IO_SIZE_WRITE_UNITS, IO_SIZE_WRITE_DETAILS, IO_SIZE_WRITE_TOOLTIP, IO_SIZE_WRITE_SCALE,
      IO_SIZE_WRITE_TYPE, PerformanceObject.Type.SERVER, IO_SIZE_WRITE_DATA_TYPE, THROUGHPUT_WRITE_INFO,
      IOPS_WRITE_INFO);

  public static final String IO_SIZE_TOTAL = "IO_SIZE_TOTAL";

  public static final String IO_SIZE_TOTAL_DISPLAY = ApplicationMessages.getString("ServerPerfObject.ioSizeTotalDisplay");

  public static final String IO_SIZE_TOTAL_UNITS = PerformanceStatistic.str_UNITS_BYTES;

  public static final String IO_SIZE_TOTAL_DETAILS = ApplicationMessages.getString("ServerPerfObject.ioSizeTotalDetails");

  public static final String IO_SIZE_TOTAL_TOOLTIP = IO_SIZE_TOTAL_UNITS;

  public static final double IO_SIZE_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;

  public static final PerformanceStatistic.Type IO_SIZE_TOTAL_TYPE = PerformanceStatistic.Type.IO_SIZE;

  public static final PerformanceStatistic.DataType IO_SIZE_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.DOUBLE;

  /**
   * Paired with the total throughput and total IOPS infos, and so must also stay below them.
   */
  public static final PerformanceStatisticInfo IO_SIZE_TOTAL_INFO = new IoSizeStatisticInfo("IO_SIZE_TOTAL",
      IO_SIZE_TOTAL_DISPLAY, IO_SIZE_TOTAL_UNITS, IO_SIZE_TOTAL_DETAILS, IO_SIZE_TOTAL_TOOLTIP, IO_SIZE_TOTAL_SCALE,
      IO_SIZE_TOTAL_TYPE, PerformanceObject.Type.SERVER, IO_SIZE_TOTAL_DATA_TYPE, THROUGHPUT_TOTAL_INFO,
      IOPS_TOTAL_INFO);

  public static final String QUEUE_DEPTH_TOTAL = "ServerTotalQDepth";

  public static final String QUEUE_DEPTH_TOTAL_DISPLAY = ApplicationMessages.getString("ServerPerfObject.queueDepthTotalDisplay");

  /**
   * Units are a single space rather than a unit constant, for all three queue-depth statistics.
   */
  public static final String QUEUE_DEPTH_TOTAL_UNITS = " ";

  public static final String QUEUE_DEPTH_TOTAL_DETAILS = ApplicationMessages.getString("ServerPerfObject.queueDepthTotalDetails");

  public static final String QUEUE_DEPTH_TOTAL_TOOLTIP = ApplicationMessages.getString("ServerPerfObject.queueDepthTotalToolTip");

  public static final double QUEUE_DEPTH_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;

  /**
   * SIMPLE, not DELTA, for all three queue-depth statistics.
   */
  public static final PerformanceStatistic.Type QUEUE_DEPTH_TOTAL_TYPE = PerformanceStatistic.Type.SIMPLE;

  public static final PerformanceStatistic.DataType QUEUE_DEPTH_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  public static final PerformanceStatisticInfo QUEUE_DEPTH_TOTAL_INFO = new PerformanceStatisticInfo(
      "ServerTotalQDepth", QUEUE_DEPTH_TOTAL_DISPLAY, QUEUE_DEPTH_TOTAL_UNITS, QUEUE_DEPTH_TOTAL_DETAILS,
      QUEUE_DEPTH_TOTAL_TOOLTIP, QUEUE_DEPTH_TOTAL_SCALE, QUEUE_DEPTH_TOTAL_TYPE, PerformanceObject.Type.SERVER,
      QUEUE_DEPTH_TOTAL_DATA_TYPE);

  public static final String QUEUE_DEPTH_READ = "ServerReadQDepth";

  public static final String QUEUE_DEPTH_READ_DISPLAY = ApplicationMessages.getString("ServerPerfObject.queueDepthReadDisplay");

  public static final String QUEUE_DEPTH_READ_UNITS = " ";

  public static final String QUEUE_DEPTH_READ_DETAILS = ApplicationMessages.getString("ServerPerfObject.queueDepthReadDetails");

  public static final String QUEUE_DEPTH_READ_TOOLTIP = ApplicationMessages.getString("ServerPerfObject.queueDepthReadToolTip");

  public static final double QUEUE_DEPTH_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;

  public static final PerformanceStatistic.Type QUEUE_DEPTH_READ_TYPE = PerformanceStatistic.Type.SIMPLE;

  public static final PerformanceStatistic.DataType QUEUE_DEPTH_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  public static final PerformanceStatisticInfo QUEUE_DEPTH_READ_INFO = new PerformanceStatisticInfo("ServerReadQDepth",
      QUEUE_DEPTH_READ_DISPLAY, QUEUE_DEPTH_READ_UNITS, QUEUE_DEPTH_READ_DETAILS, QUEUE_DEPTH_READ_TOOLTIP,
      QUEUE_DEPTH_READ_SCALE, QUEUE_DEPTH_READ_TYPE, PerformanceObject.Type.SERVER, QUEUE_DEPTH_READ_DATA_TYPE);

  public static final String QUEUE_DEPTH_WRITE = "ServerWriteQDepth";

  public static final String QUEUE_DEPTH_WRITE_DISPLAY = ApplicationMessages.getString("ServerPerfObject.queueDepthWriteDisplay");

  public static final String QUEUE_DEPTH_WRITE_UNITS = " ";

  public static final String QUEUE_DEPTH_WRITE_DETAILS = ApplicationMessages.getString("ServerPerfObject.queueDepthWriteDetails");

  public static final String QUEUE_DEPTH_WRITE_TOOLTIP = ApplicationMessages.getString("ServerPerfObject.queueDepthWriteToolTip");

  public static final double QUEUE_DEPTH_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;

  public static final PerformanceStatistic.Type QUEUE_DEPTH_WRITE_TYPE = PerformanceStatistic.Type.SIMPLE;

  public static final PerformanceStatistic.DataType QUEUE_DEPTH_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  public static final PerformanceStatisticInfo QUEUE_DEPTH_WRITE_INFO = new PerformanceStatisticInfo("ServerWriteQDepth",
      QUEUE_DEPTH_WRITE_DISPLAY, QUEUE_DEPTH_WRITE_UNITS, QUEUE_DEPTH_WRITE_DETAILS, QUEUE_DEPTH_WRITE_TOOLTIP,
      QUEUE_DEPTH_WRITE_SCALE, QUEUE_DEPTH_WRITE_TYPE, PerformanceObject.Type.SERVER, QUEUE_DEPTH_WRITE_DATA_TYPE);

  public static final String IO_LATENCY_READ = "ServerReadLatency";

  /**
   * Same text as IOPS_READ; passed as the sub-name argument of the read latency info.
   */
  public static final String IO_LATENCY_READ_SUB_NAME = "ServerIoReads";

  public static final String IO_LATENCY_READ_DISPLAY = ApplicationMessages.getString("ServerPerfObject.ioLatencyReadDisplay");

  public static final String IO_LATENCY_READ_UNITS = PerformanceStatistic.str_UNITS_MS;

  public static final String IO_LATENCY_READ_DETAILS = ApplicationMessages.getString("ServerPerfObject.ioLatencyReadDetails");

  public static final String IO_LATENCY_READ_TOOLTIP = ApplicationMessages.getString("ServerPerfObject.ioLatencyReadToolTip");

  public static final double IO_LATENCY_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;

  public static final PerformanceStatistic.Type IO_LATENCY_READ_TYPE = PerformanceStatistic.Type.IO_LATENCY;

  public static final PerformanceStatistic.DataType IO_LATENCY_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Uses the constructor that takes a sub-name between tooltip and scale, as the write latency and
   * cache-hit infos also do.
   */
  public static final PerformanceStatisticInfo IO_LATENCY_READ_INFO = new PerformanceStatisticInfo("ServerReadLatency",
      IO_LATENCY_READ_DISPLAY, IO_LATENCY_READ_UNITS, IO_LATENCY_READ_DETAILS, IO_LATENCY_READ_TOOLTIP,
      IO_LATENCY_READ_SUB_NAME, IO_LATENCY_READ_SCALE, IO_LATENCY_READ_TYPE, PerformanceObject.Type.SERVER,
      IO_LATENCY_READ_DATA_TYPE);

  public static final String IO_LATENCY_WRITE = "ServerWriteLatency";

  /**
   * Same text as IOPS_WRITE; the sub-name for write latency.
   */
  public static final String IO_LATENCY_WRITE_SUB_NAME = "ServerIoWrites";

  public static final String IO_LATENCY_WRITE_DISPLAY = ApplicationMessages.getString("ServerPerfObject.ioLatencyWriteDisplay");

  public static final String IO_LATENCY_WRITE_UNITS = PerformanceStatistic.str_UNITS_MS;

  public static final String IO_LATENCY_WRITE_DETAILS = ApplicationMessages.getString("ServerPerfObject.ioLatencyWriteDetails");

  public static final String IO_LATENCY_WRITE_TOOLTIP = ApplicationMessages.getString("ServerPerfObject.ioLatencyWriteToolTip");

  public static final double IO_LATENCY_WRITE_SCALE = PerformanceStatistic.dbl_SCALE_1;

  public static final PerformanceStatistic.Type IO_LATENCY_WRITE_TYPE = PerformanceStatistic.Type.IO_LATENCY;

  public static final PerformanceStatistic.DataType IO_LATENCY_WRITE_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  public static final PerformanceStatisticInfo IO_LATENCY_WRITE_INFO = new PerformanceStatisticInfo("ServerWriteLatency",
      IO_LATENCY_WRITE_DISPLAY, IO_LATENCY_WRITE_UNITS, IO_LATENCY_WRITE_DETAILS, IO_LATENCY_WRITE_TOOLTIP,
      IO_LATENCY_WRITE_SUB_NAME, IO_LATENCY_WRITE_SCALE, IO_LATENCY_WRITE_TYPE, PerformanceObject.Type.SERVER,
      IO_LATENCY_WRITE_DATA_TYPE);

  public static final String IO_LATENCY_TOTAL = "ServerTotalLatency";

  public static final String IO_LATENCY_TOTAL_DISPLAY = ApplicationMessages.getString("ServerPerfObject.ioLatencyTotalDisplay");

  public static final String IO_LATENCY_TOTAL_UNITS = PerformanceStatistic.str_UNITS_MS;

  public static final String IO_LATENCY_TOTAL_DETAILS = ApplicationMessages.getString("ServerPerfObject.ioLatencyTotalDetails");

  public static final String IO_LATENCY_TOTAL_TOOLTIP = ApplicationMessages.getString("ServerPerfObject.ioLatencyTotalToolTip");

  public static final double IO_LATENCY_TOTAL_SCALE = PerformanceStatistic.dbl_SCALE_1;

  public static final PerformanceStatistic.Type IO_LATENCY_TOTAL_TYPE = PerformanceStatistic.Type.TOTAL_IO_LATENCY;

  public static final PerformanceStatistic.DataType IO_LATENCY_TOTAL_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Gets no sub-name; instead its last four arguments are the read and write latency names and
   * then the read and write IOPS names, in that order.
   */
  public static final com.selrenor.scc.performance.TotalIoLatencyStatisticInfo IO_LATENCY_TOTAL_INFO = new TotalIoLatencyStatisticInfo(
      "ServerTotalLatency", IO_LATENCY_TOTAL_DISPLAY, IO_LATENCY_TOTAL_UNITS, IO_LATENCY_TOTAL_DETAILS,
      IO_LATENCY_TOTAL_TOOLTIP, IO_LATENCY_TOTAL_SCALE, IO_LATENCY_TOTAL_TYPE, PerformanceObject.Type.SERVER,
      IO_LATENCY_TOTAL_DATA_TYPE, IO_LATENCY_READ, IO_LATENCY_WRITE, IOPS_READ,IOPS_WRITE);

  public static final String CACHE_HITS_READ = "ServerCacheHits";

  /**
   * Takes its value from IOPS_READ by reference, so renaming that statistic changes this sub-name
   * too.
   */
  public static final String CACHE_HITS_SUB_NAME = IOPS_READ;

  public static final String CACHE_HITS_READ_DISPLAY = ApplicationMessages.getString("ServerPerfObject.cacheHitsReadDisplay");

  public static final String CACHE_HITS_READ_UNITS = PerformanceStatistic.str_UNITS_PERCENT;

  public static final String CACHE_HITS_READ_DETAILS = ApplicationMessages.getString("ServerPerfObject.cacheHitsReadDetails");

  public static final String CACHE_HITS_READ_TOOLTIP = ApplicationMessages.getString("ServerPerfObject.cacheHitsReadToolTip");

  public static final double CACHE_HITS_READ_SCALE = PerformanceStatistic.dbl_SCALE_1;

  /**
   * A CACHE_HITS statistic shown in percent units while its data type is LONG.
   */
  public static final PerformanceStatistic.Type CACHE_HITS_READ_TYPE = PerformanceStatistic.Type.CACHE_HITS;

  public static final PerformanceStatistic.DataType CACHE_HITS_READ_DATA_TYPE = PerformanceStatistic.DataType.LONG;

  /**
   * Unlike the other infos, this one passes the CACHE_HITS_READ constant instead of repeating the
   * literal name.
   */
  public static final PerformanceStatisticInfo CACHE_HITS_READ_INFO = new PerformanceStatisticInfo(
      CACHE_HITS_READ, CACHE_HITS_READ_DISPLAY, CACHE_HITS_READ_UNITS, CACHE_HITS_READ_DETAILS,
      CACHE_HITS_READ_TOOLTIP, CACHE_HITS_SUB_NAME, CACHE_HITS_READ_SCALE, CACHE_HITS_READ_TYPE,
      PerformanceObject.Type.SERVER, CACHE_HITS_READ_DATA_TYPE);

  /**
   * Key passed to getSystemIdModel to find the system that holds this server's client-auth record.
   */
  private String _systemId;

  /**
   * Compared with each volume's assigned cluster id; if this is null, String.equals returns false,
   * so no volume would match.
   */
  private String _clusterId;

  /**
   * Volumes found at the last update; it starts empty so the first detach step has a non-null list
   * to walk.
   */
  private ArrayList<PerformanceObject> _volumeStatObjects = new ArrayList<>();

  /**
   * Supplies the VolumePerfObject for a volume id string.
   */
  private PerformanceDataModel _dataModel;

  /**
   * The field assignments must come before update, which reads _systemId, _clusterId, _dataModel
   * and the inherited _id; _volumeStatObjects is already an empty list because field initialisers
   * run right after super returns.
   */
  public ServerPerfObject(String id, String name, String systemId, String clusterId, PerformanceDataModel model)
  {
    super(id, name);

    this._systemId = systemId;
    this._clusterId = clusterId;
    this._dataModel = model;
    this._type = PerformanceObject.Type.SERVER;

    // Infos are registered unconditionally, so they exist even when the system or client-auth
    // record cannot be found.
    initStatistics();
    // Update may replace the name passed to this constructor with the client-auth record's name.
    update();
  }

  public Icon getIcon()
  {
    // Servers share the icon used for authentication-group tree nodes.
    return IconNames.getIconNames().authGroupTreeNode;
  }

  /**
   * Adds the sixteen infos to the inherited _statisticInfos, read then write then total within
   * each group, with the single cache-hit info last.
   */
  protected void initStatistics()
  {
    this._statisticInfos.add(IOPS_READ_INFO);
    this._statisticInfos.add(IOPS_WRITE_INFO);
    this._statisticInfos.add(IOPS_TOTAL_INFO);
    this._statisticInfos.add(THROUGHPUT_READ_INFO);
    this._statisticInfos.add(THROUGHPUT_WRITE_INFO);
    this._statisticInfos.add(THROUGHPUT_TOTAL_INFO);
    this._statisticInfos.add(IO_SIZE_READ_INFO);
    this._statisticInfos.add(IO_SIZE_WRITE_INFO);
    this._statisticInfos.add(IO_SIZE_TOTAL_INFO);
    this._statisticInfos.add(QUEUE_DEPTH_READ_INFO);
    this._statisticInfos.add(QUEUE_DEPTH_WRITE_INFO);
    this._statisticInfos.add(QUEUE_DEPTH_TOTAL_INFO);
    this._statisticInfos.add(IO_LATENCY_READ_INFO);
    this._statisticInfos.add(IO_LATENCY_WRITE_INFO);
    this._statisticInfos.add(IO_LATENCY_TOTAL_INFO);
    this._statisticInfos.add(CACHE_HITS_READ_INFO);
  }

  public void addStatistic(PerformanceStatistic stat, boolean createLine, boolean save)
  {
    // A null statistic is ignored; otherwise the current server name is stamped on it before it
    // goes to the parent's one-argument addStatistic.
    if (stat != null)
    {
      stat.setServer(getName());
      super.addStatistic(stat);
    }
  }

  /**
   * Changes only the line of an already registered statistic, found by name and alternate id; a
   * statistic missing either key, or one not registered, is ignored.
   */
  public void editStatistic(PerformanceStatistic stat)
  {
    if ((stat == null) || (stat.getName() == null) || (stat.getAlternateId() == null))
    {
      return;
    }
    if (containsStatistic(stat.getName(), stat.getAlternateId()))
    {
      // The server name is set on the caller's object, while the registered statistic only
      // receives the line.
      stat.setServer(getName());
      getStatistic(stat.getName(), stat.getAlternateId()).setLine(stat.getLine());
    }
  }

  /**
   * The volume list is rebuilt first because that step can rename this server from its client-auth
   * record; the loop after it then stamps the current name on every registered statistic.
   */
  public void update()
  {
    // Replaces the field with a fresh list, so a list obtained earlier from getConnectedVolumes
    // keeps its old contents.
    this._volumeStatObjects = getConnectedVolumesForServerCluster();
    

    for (PerformanceStatistic stat : this._statistics)
    {
      stat.setServer(getName());
    }
  }

  public ArrayList<PerformanceObject> getConnectedVolumes()
  {
    // Returns the field itself rather than a copy, so changes a caller makes to it alter what the
    // next update compares against.
    return this._volumeStatObjects;
  }

  /**
   * Empty when the system model or its Global is missing, or when no client-auth record matches
   * this server's id; in those cases every previously held volume is detached from this server
   * further down.
   */
  private ArrayList<PerformanceObject> getConnectedVolumesForServerCluster()
  {
    ArrayList<PerformanceObject> result = new ArrayList<>();
    // The shared model is queried on every update, so the result follows its current state rather
    // than anything cached here.
    systemIdDataModel dm = HydraDataModel.getOurDataModel().getSystemIdModel(this._systemId);
    
    if ((dm != null) && (dm.getGlobal() != null))
    {
      // The server's own id, wrapped as an Id, is the key of its client-auth record.
      Id id = new Id(this._id);
      Client_Auth clAu = dm.getGlobal().getClientAuth(id);
      
      if (clAu != null)
      {
        // The name is refreshed from the record, so the addServer and removeServer calls below use
        // the name as of this update.
        this._name = clAu.getClient_AuthName().toString();
        
        // Ordinary volumes come through the record's volume list; the boot volume is handled
        // separately below.
        VolumeList volList = dm.getGlobal().getVolumeList(clAu.getVolumeListId());
        
        if (volList != null)
        {
          // The volume list is resolved against the same Global used for the later cluster and
          // connectivity checks.
          ArrayList<VolumeStack> vols = volList.getListOfVolumes(dm.getGlobal());

          // Null entries are skipped, and each remaining volume must pass getVolumePerfObject's
          // cluster and connectivity checks; a volume that fails is left out of the result.
          for (int i = 0; i < vols.size(); i++)
          {
        	VolumeStack curVol = vols.get(i);
            
            if (curVol != null)
            {
              VolumePerfObject obj = getVolumePerfObject(curVol, clAu, dm.getGlobal());
              if (obj != null)
              {
                // The server name is added to the volume before the volume joins the result.
                obj.addServer(this._name);
                result.add(obj);
              }
            }
          }
        }
        // A null or none boot id means there is no boot volume to add; otherwise the cast below
        // throws ClassCastException if the volume found is not a VolumeStack.
        Id bootId = clAu.getBootVolumeId();
        if ((bootId != null) && (!bootId.isNone()))
        {
          Global glbl = dm.getGlobal();
          VolumeStack bootVol = (VolumeStack)glbl.getVolume(bootId);
          
          if (bootVol != null)
          {
            VolumePerfObject obj = getVolumePerfObject(bootVol, clAu, dm.getGlobal());
            if (obj != null)
            {
              obj.addServer(this._name);
              result.add(obj);
            }
          }
        }
      }
    }
    // Detach this server from volumes that are no longer connected to it
    if (!result.equals(this._volumeStatObjects))
    {
      // List.equals compares element by element in order, so the same volumes in another order
      // also reach this loop, but only volumes absent from the new result lose the server. For
      // example, old [A, B] and new [B, C] detach only A, while C already had the server added
      // above. The cast holds because every entry came from getVolumePerfObject.
      for (PerformanceObject perfObj : this._volumeStatObjects)
      {
        if (!result.contains(perfObj))
        {
          ((VolumePerfObject)perfObj).removeServer(this._name);
        }
      }
    }
    // The only caller, update, stores this as the new _volumeStatObjects.
    return result;
  }

  /**
   * Returns the data model's object for the volume only when the volume's assigned cluster, as a
   * string, equals _clusterId and PerformanceDataModel reports it connected to the client-auth
   * record; otherwise null. The cluster test runs first, so the connectivity check is skipped for
   * volumes of other clusters.
   */
  public VolumePerfObject getVolumePerfObject(VolumeStack volStack, Client_Auth clAuth, Global glbl)
  {
    VolumePerfObject result = null;
    // The assigned cluster is compared by its string form against the stored cluster id.
    Id clusterAssigned = volStack.getCluster(glbl);
    
    if ((clusterAssigned.getIdAsString().equals(this._clusterId)) && (PerformanceDataModel.isVolumeConnectedToServer(volStack, clAuth, glbl)))
    {
      // The cast expects the data model to hold a VolumePerfObject under the volume's id string; a
      // null lookup result is returned as null, and the callers skip it.
      result = (VolumePerfObject)this._dataModel.getVolumeObject(volStack.getId().getIdAsString());
    }
    return result;
  }
}
