/*
 * Base class for a monitored object that keeps two lists: the statistic definitions it can offer
 * (_statisticInfos) and the statistics currently in use (_statistics), each identified by name
 * plus alternate id. Subclasses fill these through initStatistics and supply an icon. Adding a
 * statistic either appends it or merges its graphed/exported flags into the existing entry.
 * Deleting clears the requested flags and drops the entry only once neither flag remains.
 * updateStatistic routes incoming values to the matching statistic along with the monitor type,
 * which also chooses the dashboard that receives debug output.
 */
package com.selrenor.scc.performance;

import com.selrenor.scc.autotiering.AODashboard;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public abstract class PerformanceObject implements Serializable
{
  private static final long serialVersionUID = 566954113833668861L;

  public static enum Type
  { CLUSTER, VOLUME, SERVER, NSM, FIBRE_CHANNEL_ITL, }

  public static enum MonitorType
  { PERFORMANCE, AO }

  protected String _id;
  protected String _name;
  /**
   * Defaults to an empty string rather than null, so getServer returns non-null until setServer is
   * called with null.
   */
  protected String _server = "";
  /**
   * Stays null until setType is called; the constructor does not set it.
   */
  protected Type _type = null;
  protected ArrayList<PerformanceStatisticInfo> _statisticInfos;
  protected ArrayList<PerformanceStatistic> _statistics;
  
  /**
   * Passed to PerformanceStatistic.updateValue and used by debugPrint to choose a dashboard, so it
   * should be set before values arrive.
   */
  protected MonitorType _monitorType = MonitorType.PERFORMANCE;

  public MonitorType get_monitorType()
  {
    return _monitorType;
  }

  public void set_monitorType(MonitorType _monitorType)
  {
    this._monitorType = _monitorType;
  }

  /**
   * Starts true and changes only through setStatsAvailable.
   */
  private boolean _statsAvailable = true;

  public PerformanceObject(String id, String name)
  {
    this._id = id;
    this._name = name;
    _statistics = new ArrayList<PerformanceStatistic>();
    _statisticInfos = new ArrayList<PerformanceStatisticInfo>();
  }

  protected abstract void initStatistics();

  public abstract Icon getIcon();

  /**
   * After this call both lists are null. clearStatistics is the only list method that checks for
   * that, so the others throw NullPointerException when they touch a list.
   */
  public void nullify()
  {
    _id = null;
    _name = null;
    _statistics = null;
    _statisticInfos = null;
  }

  @Override
  public String toString()
  {
    return _name;
  }

  public boolean hasStatsAvailable()
  {
    return _statsAvailable;
  }

  public void setStatsAvailable(boolean a)
  {
    _statsAvailable = a;
  }

  public String getId()
  {
    return _id;
  }

  public void setId(String id)
  {
    this._id = id;
  }

  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    this._name = name;
  }

  public String getServer()
  {
    return _server;
  }

  public void setServer(String server)
  {
    this._server = server;
  }

  public Type getType()
  {
    return _type;
  }

  public void setType(Type type)
  {
    this._type = type;
  }

  public ArrayList<PerformanceStatistic> getStatistics()
  {
    return _statistics;
  }

  /**
   * Builds a new list on each call, but the statistic objects in it are the same ones held in
   * _statistics.
   */
  public ArrayList<PerformanceStatistic> getStatisticsNotHidden()
  {
    ArrayList<PerformanceStatistic> result = new ArrayList<PerformanceStatistic>();
    for (PerformanceStatistic stat : _statistics)
    {
      if (!stat.isHidden())
      {
        result.add(stat);
      }
    }
    return result;
  }

  public ArrayList<PerformanceStatisticInfo> getStatisticInfos()
  {
    return _statisticInfos;
  }

  /*
   * Returns a list of PerformanceStatisticInfo that are not represented in the statistics list
   */
  public ArrayList<PerformanceStatisticInfo> getAvailableStatisticInfos()
  {
    // Each info is matched on its name and alternate id pair. For example, infos A/x and B/x with
    // stat A/x already added return only B/x.
    ArrayList<PerformanceStatisticInfo> results = new ArrayList<PerformanceStatisticInfo>();
    for (int i = 0; i < _statisticInfos.size(); i++)
    {
      if (containsStatistic(_statisticInfos.get(i).getName(),
              _statisticInfos.get(i).getAlternateId()) == false)
      {
        results.add(_statisticInfos.get(i));
      }
    }
    return results;
  }

  public void editStatistic(PerformanceStatistic stat)
  {
    // Lookups need both keys, so a statistic missing either one is ignored silently.
    if (stat == null || stat.getName() == null || stat.getAlternateId() == null)
      return;
    if (containsStatistic(stat.getName(), stat.getAlternateId()))
    {
      PerformanceStatistic editStat = getStatistic(stat.getName(), stat.getAlternateId());
      // Only the line setting is copied onto the stored statistic; its other fields are left as
      // they were.
      editStat.setLine(stat.getLine());
    }
  }

  /*
   * Checks if a stat with the given name and alternateId exists. If it does not
   * exist, adds to list. If it does exist, unhides the IO and byte statistics and
   * merges the graphed/exported flags.
   */
  public void addStatistic(PerformanceStatistic stat)
  {
    if (stat == null || stat.getName() == null || stat.getAlternateId() == null)
      return;
    if (!containsStatistic(stat.getName(), stat.getAlternateId()))
    {
      _statistics.add(stat);
    }
    else
    {
      PerformanceStatistic curstat = getStatistic(stat.getName(), stat.getAlternateId());
      // Re-adding one of these IO count or byte statistics makes a hidden entry visible again. Any
      // other name keeps its current hidden state.
      if (stat.getName().equals("ClusterIoTotal") || stat.getName().equals("ClusterIoReads")
              || stat.getName().equals("ClusterIoWrites") || stat.getName().equals("NsmIoTotal")
              || stat.getName().equals("NsmIoReads") || stat.getName().equals("NsmIoWrites")
              || stat.getName().equals("ServerIoTotal") || stat.getName().equals("ServerIoReads")
              || stat.getName().equals("ServerIoWrites") || stat.getName().equals("VolumeIoTotal")
              || stat.getName().equals("VolumeIoReads")
              || stat.getName().equals("VolumeIoWrites")
              || stat.getName().equals("ClusterTotalBytes")
              || stat.getName().equals("ClusterReadBytes")
              || stat.getName().equals("ClusterWriteBytes")
              || stat.getName().equals("NsmTotalBytes") || stat.getName().equals("NsmReadBytes")
              || stat.getName().equals("NsmWriteBytes")
              || stat.getName().equals("ServerTotalBytes")
              || stat.getName().equals("ServerReadBytes")
              || stat.getName().equals("ServerWriteBytes")
              || stat.getName().equals("VolumeTotalBytes")
              || stat.getName().equals("VolumeReadBytes")
              || stat.getName().equals("VolumeWriteBytes")
              || stat.getName().equals("NsmNicReadBytes")
              || stat.getName().equals("NsmNicWriteBytes"))
      {
        if (curstat != null && curstat.isHidden())
          curstat.setHidden(false);
      }
      // The existing entry is kept and the new object is discarded after its flags are merged.
      if (curstat != null)
        curstat.addGraphedExported(stat.isGraphed(), stat.isExported());
    }
  }

  public void deleteStatistic(PerformanceStatistic sd, boolean removeGraphed, boolean removeExported)
  {
    if (sd == null || sd.getName() == null || sd.getAlternateId() == null)
      return;

    // Each flag is cleared only when requested, and the entry is removed only when both are false.
    // For example, a stat that is graphed and exported, deleted with removeGraphed only, stays as
    // exported; a later call with removeExported removes it.
    if (containsStatistic(sd.getName(), sd.getAlternateId()))
    {
      PerformanceStatistic curstat = getStatistic(sd.getName(), sd.getAlternateId());
      if (removeGraphed)
      {
        curstat.setIsGraphed(false);
      }
      if (removeExported)
      {
        curstat.setIsExported(false);
      }

      if (!curstat.isGraphed() && !curstat.isExported())
      {
        _statistics.remove(curstat);
      }
    }
  }

  public boolean containsStatistic(String name, String alternateId)
  {
    if (getStatistic(name, alternateId) != null)
    {
      return true;
    }
    return false;
  }

  public PerformanceStatistic getStatistic(String name, String alternateId)
  {
    if (name == null || alternateId == null)
      return null;
    // Linear scan in which the first match wins. The comparison calls equals on each stored name
    // and alternate id, which addStatistic guarantees are non-null.
    for (int i = 0; i < _statistics.size(); i++)
    {
      if (_statistics.get(i).getName().equals(name)
              && _statistics.get(i).getAlternateId().equals(alternateId))
      {
        return _statistics.get(i);
      }
    }
    return null;
  }

  public void updateStatistic(StatisticsValue sv)
  {
    if (sv == null)
      return;
    // Values whose name or alternate id is null, or that match no statistic in use, are dropped
    // without effect.
    PerformanceStatistic pds = getStatistic(sv.getName(), sv.getAlternateId());
    if (pds != null)
    {
      pds.updateValue(sv, get_monitorType());
      debugPrint("PerformanceObject.updateStatistic: " + pds.getObjectName() + ", " + pds.getDisplayName() + ", " + "value = " + sv.getValueS() + ", ts = " + sv.getTimestamp() + ", seqno = " + sv.getSeqno());
    }
  }
  
  private void debugPrint(String mesg)
  {
    // AO output goes to AODashboard; any other monitor type goes to PerformanceDashboard.
    if (get_monitorType().equals(MonitorType.AO))
      AODashboard.debugPrint(mesg);
    else
      PerformanceDashboard.debugPrint(mesg);
  }

  /**
   * Matches on name alone and ignores the alternate id, so with several infos sharing a name it
   * returns the first one in list order, or null if there is none.
   */
  public PerformanceStatisticInfo getInfo(String name)
  {
    for (PerformanceStatisticInfo psi : _statisticInfos)
    {
      if (psi.getName().equals(name))
        return psi;
    }
    return null;
  }

  public void clearStatistics()
  {
    if (_statistics != null)
      _statistics.clear();
  }

  /**
   * Always true in this class.
   */
  public boolean isAccessible()
  {
    return true;
  }

  /**
   * Both name and alternate id must match. Passing a null name can still reach equals, which
   * returns false rather than throwing.
   */
  public PerformanceStatisticInfo getInfo(String name, String aid)
  {
    for (PerformanceStatisticInfo psi : _statisticInfos)
    {
      if (psi.getName().equals(name) && psi.getAlternateId().equals(aid))
        return psi;
    }
    return null;
  }

  /**
   * Returns the same list object as getStatisticInfos, typed as List.
   */
  public List<PerformanceStatisticInfo> getPerformanceStatisticInfos()
  {
    return _statisticInfos;
  }

  public boolean isUnmapEnabled(String systemId)
  {
    boolean enabled = false;

    // Looks the system id up in the shared data model. The result is false when no model exists
    // for that id or when the model has no global settings.
    systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
    if (sidm != null && sidm.getGlobal() != null)
      enabled = sidm.getGlobal().isUnmapEnabled();
    return enabled;
  }

}
