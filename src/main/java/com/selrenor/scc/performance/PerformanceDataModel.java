/*
 * Builds and keeps the performance model for one cluster: performance objects for the cluster, its
 * volumes and snapshots, servers, storage modules and fibre channel ITL connections, all derived
 * from the configuration tree that HydraDataModel holds for the system in _ubase. A timer task
 * fires at the sampling interval, moves onto the Swing event thread and, unless auto-paused, calls
 * updateCluster to reconcile the objects with the configuration and then collectStatistics.
 * Collection workers report back through updateStatistics or updateFailed, and listeners are
 * notified only once isCollectionDone finds every worker finished. Callers must construct the
 * model and call init; after deserialization, setValuesFromDeserializedObject restores the
 * transient state.
 */
package com.selrenor.scc.performance;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.cim.CIMConnection;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.FibreChannelConnection;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import org.jfree.data.time.FixedMillisecond;

/**
 * Serializable, but the timer task and dashboard are transient and the listener list is replaced
 * after reading, so a deserialized instance cannot run until setValuesFromDeserializedObject has
 * supplied them again.
 */
public class PerformanceDataModel extends PerfDataModel implements Serializable
{

  private static final long serialVersionUID = -3211395242191623863L;

  /**
   * Single cluster-level object, created by updateClusterStatistics when null and set back to null
   * by resetToDefaults. Several methods (getLineScaleHeader, getAllClusterStats,
   * getCollectionWorkers) read it without a null check, so init must have run before they are
   * called.
   */
  private ClusterPerfObject _clusterStatObject;
  /**
   * Fibre channel ITL objects, one per connection id, found by a linear scan in
   * getFibreChannelItlObject. Unlike the timer task this list is serialized with the model.
   */
  private ArrayList<PerformanceObject> _fibreChannelItlStatObjects = new ArrayList<PerformanceObject>();

  /**
   * Recreated on every startTimer call; being transient, it is not restored by deserialization.
   */
  private transient PerformanceTimerTask _intervalTimerTask;

  /**
   * 60 * 60 = 3600 seconds, i.e. one hour.
   */
  public static final int MAXIMUM_SAMPLING_SECONDS = 60 * 60;

  /**
   * Needed by updateModuleStatistics to open a module's network panel; while it is null, module
   * NIC lists stay empty.
   */
  private transient PerformanceDashboard _dashboard;


  public ClusterPerfObject getClusterStatObject()
  {
    return _clusterStatObject;
  }

  public void setClusterStatObject(ClusterPerfObject clusterStatObject)
  {
    _clusterStatObject = clusterStatObject;
  }


  /**
   * Copies the three identifying fields into a new unique_Id_Base instead of keeping the caller's
   * instance. No performance objects exist yet; init must be called before the model is used.
   */
  public PerformanceDataModel(unique_Id_Base ubase, PerformanceDashboard dashboard)
  {
    super();
    _ubase = new unique_Id_Base(ubase.getIdString(), ubase.systemID, ubase.serialNum);
    _dashboard = dashboard;
  }


  /**
   * Restores what serialization drops: the identity, the dashboard, and a fresh empty listener
   * list, so any listener registered before saving has to register again. Credentials are re-read
   * because they are not taken from the serialized state.
   */
  @Override
  public void setValuesFromDeserializedObject(unique_Id_Base ubase, PerfDashboard dashboard)
  {
    _ubase = new unique_Id_Base(ubase.getIdString(), ubase.systemID, ubase.serialNum);
    _dashboard = (PerformanceDashboard) dashboard;
    _listeners = new ArrayList<>();
    initCIMCredentials();
  }


  /**
   * Builds every performance object from the configuration first, then loads the CIM credentials
   * used later by getStatisticsSource.
   */
  public void init()
  {
    initStatistics();
    initCIMCredentials();
  }

  /**
   * Connection problems take precedence over the auto-pause notice; null is returned when neither
   * applies. For example, two modules with refused connections and _autoPaused set still produce
   * only the refused-connection warning listing both modules.
   */
  @Override
  public String getWarningMessage(boolean useHtml)
  {
    ArrayList<String> connectFailedList = new ArrayList<String>();
    // Every entry is cast to ModulePerfObject; this class only ever adds ModulePerfObject
    // instances to _moduleStatObjects.
    for (PerformanceObject po : _moduleStatObjects)
    {
      // A module counts as failed either when its connection was refused or when its last
      // collection left it without statistics.
      if (((ModulePerfObject) po).isConnectionRefused() || (!po.hasStatsAvailable()))
      {
        connectFailedList.add(GuiClient.formatStorageModuleAndAddress(((ModulePerfObject) po).getNameIgnoreLogin(),((ModulePerfObject) po).getAddress()));

      }
    }
    if (connectFailedList.size() > 0)
    {
      return getConnnectRefusedWarning(connectFailedList, useHtml);
    }
    else if (_autoPaused)
    {
        return getAutoPausedWarning(useHtml);
    }
    return null;
  }

  /**
   * Shorthand that always asks for the HTML form.
   */
  public static String getConnnectRefusedWarning(ArrayList<String> nodeNames)
  {
    return getConnnectRefusedWarning(nodeNames, true);
  }


  /**
   * Returns null for a null or empty list so callers can use null to mean no warning. The intro
   * text is pluralized by the number of names; the HTML form lists names as bullets wrapped at 90
   * characters, while the plain form joins them with commas.
   */
  public static String getConnnectRefusedWarning(ArrayList<String> nodeNames, boolean useHtml)
  {
    if (nodeNames == null || nodeNames.size() == 0)
    {
      return null;
    }    
    
    String introStr = PluralMessage.getFormattedString("PerformanceDataModel.connectRefusedWarning1", nodeNames.size(),
 Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
    String outroStr = "";

    if (useHtml)
    {
      outroStr = ApplicationMessages.getHtmlStringWithoutTags("PerformanceDataModel.connectRefusedWarning2");
      GUI_ErrorDialog gd = new GUI_ErrorDialog();
      return gd.DisplayMessageWithBullets(introStr, nodeNames, outroStr, false, 90, false, useHtml ? GUI_ErrorDialog.HardBreakType.Html : GUI_ErrorDialog.HardBreakType.None);
    }
    else
    {
      outroStr = ApplicationMessages.getString("PerformanceDataModel.connectRefusedWarning2");
      // The regex removes every line break so the plain-text outro stays on one line after the
      // comma-joined names.
      outroStr = outroStr.replaceAll("\n", "");
      GUI_ErrorDialog gd = new GUI_ErrorDialog();
      return gd.DisplayMessageWithCommas(introStr, nodeNames, outroStr);
    }
  }


  /**
   * Wraps the formatted message at 90 characters, inserting HTML hard breaks when useHtml is true
   * and no break markup otherwise.
   */
  public static String getAutoPausedWarning(boolean useHtml)
  {
    String msg = ApplicationMessages.getFormattedHtmlStringWithoutTags("PerformanceDataModel.autoPausedWarning", Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
    GUI_ErrorDialog gd = new GUI_ErrorDialog();
    return gd.CreateHtmlBrokenStringUseHardBreak(msg, 90, false, useHtml ? GUI_ErrorDialog.HardBreakType.Html : GUI_ErrorDialog.HardBreakType.None);
  }


  /**
   * Falls back to strNA when no cluster object exists yet.
   */
  @Override
  public String getClusterName()
  {
    if (_clusterStatObject != null)
    {
      return _clusterStatObject.getName();
    }
    else
      return strNA;
  }

  /**
   * Builds all object groups in turn; initFibreChannelItlStatistics replaces the ITL list with an
   * empty one before filling it, so ITL objects from before are dropped.
   */
  private void initStatistics()
  {
    initClusterStatistics();
    initVolumeStatistics();
    initServerStatistics();
    initFibreChannelItlStatistics();
    initModuleStatistics();
  }


  /**
   * Walks every client in the configuration: an existing server object is updated and dropped once
   * it has no connected volumes, and a new object is kept only if it has at least one. Returns
   * true when the server list gained or lost an entry, which tells updateCluster to notify
   * listeners.
   */
  @Override
  protected boolean updateServerStatistics()
  {
    boolean result = false;

    // Without a system model or its global configuration nothing can be compared, so the list is
    // left as it is and false is returned.
    systemIdDataModel idm = HydraDataModel.getOurDataModel().getSystemIdModel(_ubase.systemID);
    if ((idm == null) || (idm.getGlobal() == null))
    {
      return result;
    }

    Client_Auth clientList[] = idm.getGlobal().getClientAuth();
    for (int i = 0; i < clientList.length; i++)
    {
      String id = clientList[i].getId().getIdAsString();
      String serverName = clientList[i].getClient_AuthName().toString();

      // Clients without an id are skipped because server objects are looked up by id.
      if (id != null)
      {
        ServerPerfObject temp = (ServerPerfObject) getServerObject(id);
        if (temp != null)
        {
          temp.update();
          if (temp.getConnectedVolumes().size() == 0)
          {
            _serverStatObjects.remove(temp);
            result = true;
          }
        }
        else
        {
          temp = new ServerPerfObject(id, serverName, _ubase.systemID, _ubase.getIdString(), this);
          if (temp.getConnectedVolumes().size() > 0)
          {
            _serverStatObjects.add(temp);
            result = true;
          }
        }
      }
    }
    return result;
  }


  /**
   * Linear search by id; returns null when no ITL object matches, which update and lookup code use
   * as the signal to create one.
   */
  private PerformanceObject getFibreChannelItlObject(String id)
  {

    for (PerformanceObject object : _fibreChannelItlStatObjects)
    {
      if (object.getId().equals(id))
      {
        return object;
      }
    }
    return null;
  }


  /**
   * Calls clearStatistics on the cluster object when present and on every volume, module, server
   * and ITL object; the objects themselves stay in their lists.
   */
  public void clearAllStats()
  {
    if (_clusterStatObject != null)
    {
      _clusterStatObject.clearStatistics();
    }

    for (PerformanceObject object : _volumeStatObjects)
    {
      object.clearStatistics();
    }

    for (PerformanceObject object : _moduleStatObjects)
    {
      object.clearStatistics();
    }

    for (PerformanceObject object : _serverStatObjects)
    {
      object.clearStatistics();
    }

    for (PerformanceObject object : _fibreChannelItlStatObjects)
    {
      object.clearStatistics();
    }
  }


  private void initClusterStatistics()
  {
    updateClusterStatistics();
  }


  /**
   * The name comes from the configuration tree and defaults to strNA when the system model, its
   * configuration or the cluster is missing. The first call creates the object; later calls rename
   * it only when the name changed. For example, a cluster renamed from A to B gives setName("B")
   * and true, so listeners refresh.
   */
  private boolean updateClusterStatistics()
  {
    boolean result = false;
    String clusterName = strNA;

    if (_ubase != null)
    {
      systemIdDataModel idm = HydraDataModel.getOurDataModel().getSystemIdModel(_ubase.systemID);
      if ((idm != null) && (idm.getGlobal() != null))
      {
        // get info from config tree...
        Cluster c = idm.getGlobal().getCluster(new Id(_ubase.getIdString()));
        if (c != null)
        {
          clusterName = c.getClusterName().toString();
        }
      }
    }
    
    if (_clusterStatObject == null)
    {
      _clusterStatObject = new ClusterPerfObject(_ubase.getIdString(), clusterName, _ubase.systemID);
      result = true;
    }
    else if (!_clusterStatObject.getName().equals(clusterName))
    {
      _clusterStatObject.setName(clusterName);
      result = true;
    }
    return result;
  }


  /**
   * Starts from an empty list, so a re-init never keeps ITL objects for connections that vanished.
   */
  private void initFibreChannelItlStatistics()
  {
    _fibreChannelItlStatObjects = new ArrayList<PerformanceObject>();
    updateFibreChannelITLStatistics();
  }


  /**
   * Scans top-of-stack volumes of this cluster: for each fibre channel connection of a connected
   * volume, and of each of its connected snapshots, the ITL object keyed by the connection id is
   * created or updated. A new object gets the volume name, the transport type and the server name,
   * and is updated once before being listed. Returns true only when an object was added; this
   * method never removes one.
   */
  private boolean updateFibreChannelITLStatistics()
  {
    boolean result = false;
    if (_ubase != null)
    {
      systemIdDataModel idm = HydraDataModel.getOurDataModel().getSystemIdModel(_ubase.systemID);
      if (idm != null && idm.getGlobal() != null)
      {
        Volume[] volumes = idm.getGlobal().getVolumes();
        for (int i = 0; i < volumes.length; i++)
        {
          // Only VolumeStack entries that are the top of their stack are taken; their snapshots
          // are reached through getSnapshotIds below.
          if ((volumes[i] instanceof VolumeStack) && (volumes[i].volumeIsTop(idm.getGlobal())))
          {
            // Filters out volumes belonging to other clusters of the same system by comparing the
            // owning cluster id with this model's id.
            if (((VolumeStack) volumes[i]).getCluster(idm.getGlobal()).getIdAsString().equals(_ubase.getIdString()))
            {
              // Check if any ITL nexus volumes are connected and update, or create new objects...
              if (isFcConnectedVolume((VolumeStack) volumes[i], idm.getGlobal()))
              {
                ArrayList<FibreChannelConnection> conns = ((VolumeStack) volumes[i]).getFibreChannelConnections(idm.getGlobal());
                for (FibreChannelConnection fcc : conns)
                {
                  FibreChannelItlPerfObject perfObj = (FibreChannelItlPerfObject) getFibreChannelItlObject(fcc.getId());
                  if (perfObj == null)
                  {
                    byte volType = ((VolumeStack) volumes[i]).getTransportType();
                    perfObj = new FibreChannelItlPerfObject(fcc, volumes[i].getNameIdName().toString(), volType);

                    // Add server names
                    Id serverId = fcc.getServerId();
                    // The server name is resolved from the connection's server id through the
                    // client authorization entry in the same configuration.
                    Client_Auth clientAuth = idm.getGlobal().getClientAuth(serverId);
                    String server_Auth = clientAuth.getClient_AuthName().toString();
                    perfObj.addServer(server_Auth);

                    // The first update fills the new object before it becomes visible in the list.
                    perfObj.update();
                    _fibreChannelItlStatObjects.add(perfObj);
                    result = true;
                  }
                  else
                  {
                    perfObj.update();
                  }
                }
              }
              // Process the snapshots attached to this volume stack...
              ArrayList<Id> snapshotIds = Volume.getSnapshotIds(volumes[i].getId().getIdAsString(), _ubase.systemID);
              for (int j = 0; j < snapshotIds.size(); j++)
              {
                Volume snapVol = idm.getGlobal().getVolume(snapshotIds.get(j));
                if (snapVol != null)
                {
                  unique_Id_Base base = new unique_Id_Base();
                  base.setId(snapVol.getId().getIdAsString());
                  base.systemID = _ubase.systemID;

                  // The cast assumes every snapshot volume is a VolumeStack; any other Volume
                  // subtype would throw ClassCastException here.
                  if (isConnectedVolume((VolumeStack) snapVol, idm.getGlobal()))
                  {
                    // Update the ITL nexus objects of the snapshot, or create new ones...
                    ArrayList<FibreChannelConnection> conns = ((VolumeStack) snapVol).getFibreChannelConnections(idm.getGlobal());
                    for (FibreChannelConnection fcc : conns)
                    {
                      FibreChannelItlPerfObject perfObj = (FibreChannelItlPerfObject) getFibreChannelItlObject(fcc.getId());
                      if (perfObj == null)
                      {
                        byte volType = ((VolumeStack) snapVol).getTransportType();
                        perfObj = new FibreChannelItlPerfObject(fcc, snapVol.getNameIdName().toString(), volType);

                        // Add server names
                        Id serverId = fcc.getServerId();
                        Client_Auth clientAuth = idm.getGlobal().getClientAuth(serverId);
                        String server_Auth = clientAuth.getClient_AuthName().toString();
                        perfObj.addServer(server_Auth);

                        perfObj.update();
                        _fibreChannelItlStatObjects.add(perfObj);
                        result = true;
                      }
                      else
                      {
                        perfObj.update();
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return result;
  }


  /**
   * Two passes: first every connected top volume and connected snapshot of this cluster gets a
   * created or updated VolumePerfObject and its id recorded; then each known object whose id was
   * not seen is removed unless one of its statistics is exported or graphed. Returns true when an
   * object was added or any known volume was missing, even if it was kept.
   */
  @Override
  public boolean updateVolumeStatistics()
  {
    boolean bGoodResult = false;
    ArrayList<String> foundVolumes = new ArrayList<String>();
    systemIdDataModel idm = null;
    if (_ubase != null)
    {
      idm = HydraDataModel.getOurDataModel().getSystemIdModel(_ubase.systemID);
      if ((idm != null) && (idm.getGlobal() != null))
      {
        Volume[] volumes = idm.getGlobal().getVolumes();
        for (int i = 0; i < volumes.length; i++)
        {
          if ((volumes[i] instanceof VolumeStack) && (volumes[i].volumeIsTop(idm.getGlobal())))
          {
            if (((VolumeStack) volumes[i]).getCluster(idm.getGlobal()).getIdAsString().equals(_ubase.getIdString()))
            {
              if (isConnectedVolume((VolumeStack) volumes[i], idm.getGlobal()))
              {
                String id = volumes[i].getId().getIdAsString();
                String name = ((VolumeStack) volumes[i]).getVolumeName().toString();
                VolumeStack.Type type = ((VolumeStack) volumes[i]).getType(idm.getGlobal());
                // Recording the id here is what protects this volume from the removal pass below.
                foundVolumes.add(id);
                VolumePerfObject volObj = (VolumePerfObject) getVolumeObject(id);
                if (volObj == null)
                {
                  volObj = new VolumePerfObject(id, name, type, _ubase.systemID);
                  // A new object gets its tree icon before the first update, so it is drawn
                  // correctly from the start.
                  volObj.setIcon(((VolumeStack) volumes[i]).getIcon(idm.getGlobal(), VolumeStack.IconContext.Tree));
                  volObj.update();
                  _volumeStatObjects.add(volObj);
                  bGoodResult = true;
                }
                else
                {
                  // Existing top volumes have their icon refreshed each cycle, since state shown
                  // by the icon can change.
                  volObj.setIcon(((VolumeStack) volumes[i]).getIcon(idm.getGlobal(), VolumeStack.IconContext.Tree));
                  volObj.update();
                }
              }

              // Process the snapshots attached to this volume stack...
              ArrayList<Id> snapshotIds = Volume.getSnapshotIds(volumes[i].getId().getIdAsString(), _ubase.systemID);
              for (int j = 0; j < snapshotIds.size(); j++)
              {
                Volume snapVol = idm.getGlobal().getVolume(snapshotIds.get(j));
                if (snapVol != null)
                {
                  unique_Id_Base base = new unique_Id_Base();
                  base.setId(snapVol.getId().getIdAsString());
                  base.systemID = _ubase.systemID;

                  if (isConnectedVolume((VolumeStack) snapVol, idm.getGlobal()))
                  {
                    String id = snapVol.getId().getIdAsString();
                    String name = snapVol.getVolumeName().toString();
                    VolumeStack.Type type = ((VolumeStack) snapVol).getType(idm.getGlobal());
                    foundVolumes.add(id);
                    VolumePerfObject volObj = (VolumePerfObject) getVolumeObject(id);
                    if (volObj == null)
                    {
                      volObj = new VolumePerfObject(id, name, type, _ubase.systemID);
                      volObj.setIcon(((VolumeStack) snapVol).getIcon(idm.getGlobal(), VolumeStack.IconContext.Tree));
                      volObj.update();
                      _volumeStatObjects.add(volObj);
                      bGoodResult = true;
                    }
                    else
                    {
                      // Existing snapshot objects are only updated; their icon stays the one set
                      // when they were created.
                      volObj.update();
                    }
                  }
                }
              }
            }
          }
        }
      }
    }


    // Ids are copied first because the loop below removes from _volumeStatObjects, and removing
    // while indexing the live list would skip entries.
    ArrayList<String> knownVolIds = new ArrayList<String>();
    for (int i = 0; i < this._volumeStatObjects.size(); i++)
    {
      knownVolIds.add(_volumeStatObjects.get(i).getId());
    }

    for (int i = 0; i < knownVolIds.size(); i++)
    {
      String id = knownVolIds.get(i);
      if (!foundVolumes.contains(id))
      {
        PerformanceObject volObj = getVolumeObject(id);
        PerformanceDashboard.debugPrint("Volume name = " + volObj.getName() + ", id = " + volObj.getId() + ", has lost its iSCSI connection, or has been removed from its cluster.");
        // A statistic that is exported or graphed keeps the object in the list after its volume
        // disappears, so its chart or export keeps its data; such a volume is reported as missing,
        // and result set to true, on every later cycle.
        boolean found = false;
        // Check for volume stat exported or graphed, if not remove object...
        for (PerformanceStatistic ps : volObj.getStatistics())
        {
          if (ps.isExported())
          {
            found = true;
            break;
          }
          else if (ps.isGraphed())
          {
            found = true;
            break;
          }
        }
        if (!found)
        {
          _volumeStatObjects.remove(volObj);
        }
        bGoodResult = true;
      }
    }
    return bGoodResult;
  }

  /**
   * For each store of this cluster, resolves serial number, host name and address, and, when the
   * module is logged in and a dashboard is set, its NIC list with link speeds where the module
   * version supports the TCP/IP report. Objects are keyed by serial number and created or updated;
   * then every module whose serial number was not seen is removed, without the graphed or exported
   * check used for volumes. Returns true on any add, change or removal.
   */
  @Override
  public boolean updateModuleStatistics()
  {
    boolean result = false;

    ArrayList<String> foundSerialNumbers = new ArrayList<String>();

    if (_ubase != null)
    {
      systemIdDataModel idm = HydraDataModel.getOurDataModel().getSystemIdModel(_ubase.systemID);
      if ((idm != null) && (idm.getGlobal() != null))
      {
        Cluster c = idm.getGlobal().getCluster(new Id(_ubase.getIdString()));
        if (c != null)
        {
          Cluster.Store s[] = c.getStores();
          for (int i = 0; i < s.length; i++)
          {
            String id = s[i].getStore().getIdAsString();
            // The serial number is the key used for the module objects, so getModuleObject and
            // getPerfObject with type NSM expect it as the id.
            String serialNum = HydraDataModel.getOurDataModel().GetDeviceSnBySystemAndID(id, _ubase.systemID);
            unique_Id_Base ubase = new unique_Id_Base(s[i].getStore().getIdAsString(), _ubase.systemID, serialNum);
            String moduleName = HydraDataModel.getOurDataModel().getNsmOrStoreHostName(serialNum, ubase.getIdString(), ubase.systemID);
            String moduleAddress = HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(serialNum, ubase.getIdString(), ubase.systemID);
            boolean loggedIn = false;
            ArrayList<Info_Network> nicList = new ArrayList<Info_Network>();
            CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNum);
            // A module that is not logged in is still tracked, with an empty NIC list and loggedIn
            // false.
            if ((nsm != null) && nsm.moduleIsLogedIn())
            {
              loggedIn = true;
              if (_dashboard != null)
              {
                nicList = nsm.getHDR_NetworkPanel(_dashboard).getNicList();
                // The report is only requested from modules whose software version passes this
                // check; otherwise the NICs keep whatever speed getNicList returned.
                boolean versionCapable = new HardwareVersion().isHardwareVersion95Capable(nsm.getNsmSoftwareVersion());
                if (versionCapable)
                {
                  // Fill in the link speed of each NIC from the TCP/IP status report
                  HALReport_XML report = nsm.getHDR_NetworkPanel(_dashboard).getTCPIPStatusReport();
                  for (Info_Network nic : nicList)
                  {
                    nic.setSpeedVal(getSpeedFromReport(report, nic));
                  }
                }
              }
            }
            else
            {
              PerformanceDashboard.debugPrint("updateModuleStatistics: Device is null OR not logged in, for serial number " + serialNum + ".");
            }

            // Added regardless of login state, so a module that is only logged out is not removed
            // below.
            foundSerialNumbers.add(serialNum);
            PerformanceObject perfObj = getModuleObject(serialNum);
            if (perfObj == null)
            {
              result = true;
              _moduleStatObjects.add(new ModulePerfObject(serialNum, moduleName, moduleAddress, nicList, id, loggedIn, _ubase.systemID));
            }
            else if (((ModulePerfObject) perfObj).update(moduleName, moduleAddress, nicList, loggedIn))
            {
              result = true;
            }
          }
        }
      }
    }


    // Ids are copied before removal for the same reason as in updateVolumeStatistics.
    ArrayList<String> knownModuleIds = new ArrayList<String>();
    for (int i = 0; i < this._moduleStatObjects.size(); i++)
    {
      knownModuleIds.add(_moduleStatObjects.get(i).getId());
    }

    boolean removeFound = false;

    for (int i = 0; i < knownModuleIds.size(); i++)
    {
      String id = knownModuleIds.get(i);
      if (!foundSerialNumbers.contains(id))
      {
        PerformanceObject modObj = getModuleObject(id);
        _moduleStatObjects.remove(modObj);
        result = true;
        removeFound = true;
      }
    }

    return result;


  }



  /**
   * Scans the report rows, skipping null rows and rows with fewer than three columns, for the
   * first row whose column 0 equals the NIC's interface name, and returns column 2 up to its first
   * slash. For example, a row {"nicA", "x", "1000/y"} yields "1000" for nicA. Returns an empty
   * string when the report or NIC is null or no row matches.
   */
  private String getSpeedFromReport(HALReport_XML report, Info_Network nic)
  {
    String speedStr = "";
    if ((report != null) && (nic != null))
    {
      for (int i = 0; i < report.getRowCount(); i++)
      {
        String[] row = report.getRow(i);
        if ((row == null) || row.length < 3)
        {
          continue;
        }
        String col0 = row[0];
        if ((nic.getInterfaceName() != null) && nic.getInterfaceName().equals(col0))
        {
          String col2 = row[2];
          if (col2 != null)
          {
            int index = col2.indexOf("/");
            // index > 0 needs at least one character before the slash; a value such as "/y" or one
            // with no slash leaves the search running over later rows.
            if (index > 0)
            {
              speedStr = col2.substring(0, index);
              break;
            }
          }
        }
      }
    }
    return speedStr;
  }


  /**
   * The same object as getClusterStatObject, typed as PerformanceObject for the base class.
   */
  @Override
  public PerformanceObject getClusterObject()
  {
    return _clusterStatObject;
  }

  /**
   * Returns the field itself, so callers see and can change the live list.
   */
  public ArrayList<PerformanceObject> getAllFibreChannelItlObjects()
  {
    return _fibreChannelItlStatObjects;
  }

  /**
   * Builds a new list in a fixed order: cluster, servers, volumes, ITL connections, modules.
   */
  @Override
  public ArrayList<PerformanceObject> getAllPerformanceObjects()
  {
    ArrayList<PerformanceObject> results = new ArrayList<PerformanceObject>();

    results.add(_clusterStatObject);
    ArrayList<PerformanceObject> temp = getAllServerObjects();
    if (temp != null)
    {
      results.addAll(temp);
    }
    temp = getAllVolumeObjects();
    if (temp != null)
    {
      results.addAll(temp);
    }
    temp = getAllFibreChannelItlObjects();
    if (temp != null)
    {
      results.addAll(temp);
    }

    temp = getAllModuleObjects();
    if (temp != null)
    {
      results.addAll(temp);
    }

    return results;
  }


  /**
   * First pass sets the graph and export flags of each statistic and attaches it to its object,
   * skipping statistics whose object is not found. Then every IoSizeStatistic is linked to
   * throughput and IOPS statistics on the same object, and every NetworkBytesTotalStatistic to
   * read and write byte statistics per interface; an existing one is reused, otherwise a hidden
   * one is created. Adding all requested statistics before linking means a requested statistic
   * that is also a companion is reused rather than duplicated. Listeners are notified once at the
   * end.
   */
  @Override
  public void addStatistics(ArrayList<PerformanceStatistic> stats, boolean graph, boolean export)
  {
    if (stats != null)
    {
      ArrayList<IoSizeStatistic> ioSizeStats = new ArrayList<IoSizeStatistic>();
      ArrayList<NetworkBytesTotalStatistic> netStats = new ArrayList<NetworkBytesTotalStatistic>();

      for (PerformanceStatistic ps : stats)
      {
        ps.addGraphedExported(graph, export);
        PerformanceObject po = getPerfObject(ps.getObjectId(), ps.getObjectType());
        if (po != null)
        {
          po.addStatistic(ps);
          if (ps instanceof IoSizeStatistic)
          {
            ioSizeStats.add((IoSizeStatistic) ps);
          }
          if (ps instanceof NetworkBytesTotalStatistic)
          {
            netStats.add((NetworkBytesTotalStatistic) ps);
          }
        }
      }

      for (IoSizeStatistic ps : ioSizeStats)
      {
        // po cannot be null here because only statistics whose object was found in the first pass
        // were collected.
        PerformanceObject po = getPerfObject(ps.getObjectId(), ps.getObjectType());

        PerformanceStatistic poTotal = po.getStatistic(ps.getThroughputInfo().getName(), ps.getThroughputInfo().getAlternateId());
        if (poTotal == null)
        {
          // The hidden companion takes its graphed state from the statistic it serves, so it
          // samples whenever that statistic is graphed.
          poTotal = PerformanceStatistic.getStatistic(ps.getThroughputInfo(), po, ps.isGraphed());
          poTotal.setHidden(true);
          poTotal.addGraphedExported(graph, export);
          po.addStatistic(poTotal);
        }
        ps.setThroughputStatistic(poTotal);

        PerformanceStatistic poIops = po.getStatistic(ps.getIopsInfo().getName(), ps.getIopsInfo().getAlternateId());
        if (poIops == null)
        {
          poIops = PerformanceStatistic.getStatistic(ps.getIopsInfo(), po, ps.isGraphed());
          poIops.setHidden(true);
          poIops.addGraphedExported(graph, export);
          po.addStatistic(poIops);
        }
        ps.setIopsStatistic(poIops);
      }


      for (NetworkBytesTotalStatistic ps : netStats)
      {
        PerformanceObject po = getPerfObject(ps.getObjectId(), ps.getObjectType());

        PerformanceStatisticInfo nbrInfo = ps.getNetworkBytesReadInfo();
        if (nbrInfo != null)
        {
          // The interface name serves as the alternate id, so each NIC of a module gets its own
          // read companion.
          PerformanceStatistic poNbr = po.getStatistic(nbrInfo.getName(), ((NetworkBytesStatisticInfo) nbrInfo).getInterfaceName());
          if (poNbr == null)
          {
            poNbr = PerformanceStatistic.getStatistic(nbrInfo, po, ps.isGraphed());
            poNbr.setHidden(true);
            poNbr.addGraphedExported(graph, export);
            po.addStatistic(poNbr);
          }
          ps.setNetworkBytesReadStatistic(poNbr);
        }

        PerformanceStatisticInfo nbwInfo = ps.getNetworkBytesWriteInfo();
        if (nbwInfo != null)
        {
          PerformanceStatistic poNbw = po.getStatistic(nbwInfo.getName(), ((NetworkBytesStatisticInfo) nbwInfo).getInterfaceName());
          if (poNbw == null)
          {
            poNbw = PerformanceStatistic.getStatistic(nbwInfo, po, ps.isGraphed());
            poNbw.setHidden(true);
            poNbw.addGraphedExported(graph, export);
            po.addStatistic(poNbw);
          }
          ps.setNetworkBytesWriteStatistic(poNbw);
        }
      }

      updateListeners();
    }
  }


  /**
   * A LinkedStatistic deletes its hidden companions, is unlinked unless still exported, and is
   * then deleted. A statistic with one of the listed names is deleted outright unless another
   * statistic links to it that is not in this batch, in which case it is only hidden. Every other
   * statistic is deleted directly. Listeners are notified once after the whole batch.
   */
  @Override
  public void deleteStatistics(ArrayList<PerformanceStatistic> stats)
  {
    if (stats != null)
    {
      for (PerformanceStatistic ps : stats)
      {
        PerformanceObject po = getPerfObject(ps.getObjectId(), ps.getObjectType());
        if (po != null)
        {
          if (ps instanceof LinkedStatistic)
          {
            ArrayList<PerformanceStatistic> ls = ((LinkedStatistic) ps).getLinkedStatistics();
            for (PerformanceStatistic linkedStat : ls)
            {
              if (linkedStat == null)
              {
                continue;
              }
              // Only hidden companions go with the linked statistic; a companion the user added
              // visibly stays.
              if (linkedStat.isHidden())
              {
                po.deleteStatistic(linkedStat, true, false);
              }
            }
            // When the statistic is still exported, its links are kept in place.
            if (!ps.isExported())
            {
              ((LinkedStatistic) ps).unlinkStatistics();
            }

            po.deleteStatistic(ps, true, false);
          }
          else
          {
            if (ps.getName().equals("ClusterIoTotal") || ps.getName().equals("ClusterIoReads") || ps.getName().equals("ClusterIoWrites")
                || ps.getName().equals("NsmIoTotal") || ps.getName().equals("NsmIoReads") || ps.getName().equals("NsmIoWrites")
                || ps.getName().equals("ServerIoTotal") || ps.getName().equals("ServerIoReads") || ps.getName().equals("ServerIoWrites")
                || ps.getName().equals("VolumeIoTotal") || ps.getName().equals("VolumeIoReads") || ps.getName().equals("VolumeIoWrites")

                || ps.getName().equals("ClusterTotalBytes") || ps.getName().equals("ClusterReadBytes") || ps.getName().equals("ClusterWriteBytes")
                || ps.getName().equals("NsmTotalBytes") || ps.getName().equals("NsmReadBytes") || ps.getName().equals("NsmWriteBytes")
                || ps.getName().equals("ServerTotalBytes") || ps.getName().equals("ServerReadBytes") || ps.getName().equals("ServerWriteBytes")
                || ps.getName().equals("VolumeTotalBytes") || ps.getName().equals("VolumeReadBytes") || ps.getName().equals("VolumeWriteBytes")
                || ps.getName().equals("NsmNicReadBytes") || ps.getName().equals("NsmNicWriteBytes"))
            {
              // The instance stored on the object, found by name and alternate id, is the one
              // whose linked statistic is checked.
              PerformanceStatistic tempStat = po.getStatistic(ps.getName(), ps.getAlternateId());
              if (tempStat != null)
              {
                if (tempStat.getLinkedStatistic() == null)
                {
                  po.deleteStatistic(ps, true, false);
                }
                else if (inStatisticList(stats, (PerformanceStatistic) tempStat.getLinkedStatistic()))
                {
                  po.deleteStatistic(ps, true, false);
                }
                else
                {
                  tempStat.setHidden(true);
                }
              }
            }
            else
            {
              po.deleteStatistic(ps, true, false);
            }
          }
        }
      }

      updateListeners();
    }
  }


  /**
   * Prefix for a line of output, e.g. systemID 7, delimiter "," and cluster "C1" give "7,C1,".
   * Needs a non-null cluster object.
   */
  @Override
  public String getLineScaleHeader(String delimiter)
  {
    return _ubase.systemID + delimiter + _clusterStatObject.getName() + delimiter;
  }


  /**
   * Marks each object named by the failed values as having no statistics, flags the worker failed,
   * and notifies listeners only when every worker has finished, so a partial failure does not
   * redraw early.
   */
  @Override
  public void updateFailed(ArrayList<StatisticsValue> values, PerformanceWorker worker)
  {
    if (values != null)
    {
      for (StatisticsValue value : values)
      {
        PerformanceObject po = getPerfObject(value.getObjectId(), value.getType());
        if (po != null)
        {
          po.setStatsAvailable(false);
        }
      }
    }
    if (worker != null)
    {
      worker.setModelFailed(true);
    }

    if (isCollectionDone())
    {
      updateListeners();
    }
  }


  /**
   * All values of one call get the same timestamp, so samples from one collection line up on the
   * time axis. Values whose object is not found are logged and skipped. Listeners are notified
   * only when every worker has finished.
   */
  @Override
  public void updateStatistics(ArrayList<StatisticsValue> values, PerformanceWorker worker)
  {
    Date now = new Date();
    FixedMillisecond msec = new FixedMillisecond(now);
    if (values != null)
    {
      for (StatisticsValue value : values)
      {
        PerformanceObject po = getPerfObject(value.getObjectId(), value.getType());
        if (po != null)
        {
          value.setTime(msec);
          po.updateStatistic(value);
          po.setStatsAvailable(true);
        }
        else
        {
          System.out.println("DataModel.updateStatistics perfObject is null, stat = " + value.getName());
        }
      }
    }
    if (worker != null)
    {
      worker.setModelUpdated(true);
    }

    if (isCollectionDone())
    {
      updateListeners();
    }
  }


  /**
   * Dispatches on type; CLUSTER ignores the id and any unmatched type gives null.
   */
  @Override
  public PerformanceObject getPerfObject(String id, PerformanceObject.Type type)
  {
    if (type == PerformanceObject.Type.CLUSTER)
    {
      return _clusterStatObject;
    }
    else if (type == PerformanceObject.Type.VOLUME)
    {
      return getVolumeObject(id);
    }
    else if (type == PerformanceObject.Type.NSM)
    {
      return getModuleObject(id);
    }
    else if (type == PerformanceObject.Type.SERVER)
    {
      return getServerObject(id);
    }
    else if (type == PerformanceObject.Type.FIBRE_CHANNEL_ITL)
    {
      return getFibreChannelItlObject(id);
    }
    return null;
  }


  /**
   * Done when there are no workers or each has reached a final state: updated, failed, terminated,
   * timed out, cancelled, thrown an exception or refused. The loop does not stop at the first
   * unfinished worker because it also copies each worker's refused flag onto the module with the
   * same address. Example: one worker updated, another still running gives false, yet both
   * modules' refused flags are refreshed.
   */
  public boolean isCollectionDone()
  {
    if ((_workers == null) || (_workers.size() == 0))
    {
      return true;
    }

    boolean result = true;
    for (int i = 0; i < _workers.size(); i++)
    {
      if (!(_workers.get(i).isModelUpdated() || _workers.get(i).isModelFailed() || _workers.get(i).isTerminated() || _workers.get(i).isTimedOut()
          || _workers.get(i).isCancelled() || _workers.get(i).hasException() || _workers.get(i).isConnectionRefused()))
      {
        result = false;
      }

      // set connection refused for this ND
      PerformanceObject po = getModuleObjectByAddress(_workers.get(i).getConnectionHost());
      if (po != null)
      {
        if (_workers.get(i).isConnectionRefused())
        {
          ((ModulePerfObject) po).setConnectionRefused(true);
        }
        else
        {
          ((ModulePerfObject) po).setConnectionRefused(false);
        }
      }
    }
    return result;
  }


  /**
   * Returns the first module whose address equals the given one exactly, or null for a null
   * address or no match.
   */
  private PerformanceObject getModuleObjectByAddress(String address)
  {
    if (address == null)
    {
      return null;
    }

    for (PerformanceObject po : _moduleStatObjects)
    {
      String temp = ((ModulePerfObject) po).getAddress();
      if (temp != null && temp.equals(address))
      {
        return po;
      }
    }
    return null;
  }


  /**
   * Clears the refused flag on every module so the next collection retries them all.
   */
  @Override
  public void resetConnectionRefused()
  {
    for (PerformanceObject po : _moduleStatObjects)
    {
      ((ModulePerfObject) po).setConnectionRefused(false);
    }
  }


  /**
   * Returns at once when no timer is running. Otherwise runs each reconciler in its own statement
   * so a true result from an earlier one never skips a later one, ORs their results, and notifies
   * listeners once if any changed.
   */
  public void updateCluster()
  {
    if (_intervalTimer == null)
    {
      return;
    }

    boolean updateListeners = false;
    updateListeners = updateClusterStatistics();
    boolean temp = updateVolumeStatistics();
    if (temp)
    {
      updateListeners = true;
    }
    temp = updateModuleStatistics();
    if (temp)
    {
      updateListeners = true;
    }
    temp = updateServerStatistics();
    if (temp)
    {
      updateListeners = true;
    }
    temp = updateFibreChannelITLStatistics();
    if (temp)
    {
      updateListeners = true;
    }
    if (updateListeners)
    {
      updateListeners();
    }
  }


  /**
   * Stops collection, discards the cluster, volume and module objects, rebuilds everything from
   * the configuration, resets the interval to 5 seconds and restarts the timer.
   */
  @Override
  public void resetToDefaults()
  {
    stopTimer();

    _clusterStatObject.nullify();
    // Setting the field to null makes initClusterStatistics create a fresh object instead of
    // reusing the old one.
    _clusterStatObject = null;

    for (PerformanceObject po : _volumeStatObjects)
    {
      po.nullify();
      po = null;
    }

    for (PerformanceObject po : _moduleStatObjects)
    {
      po.nullify();
      po = null;
    }

    initStatistics();
    // The same 5-second default that initFields applies.
    _samplingInterval = new PerformanceInterval(5, PerformanceInterval.IntervalType.SECONDS);
    startTimer();
    resetConnectionRefused();
  }


  /**
   * Any running timer is stopped first so only one schedule exists. The first run comes after one
   * interval and later runs follow at a fixed rate; e.g. a 5-second interval gives 5000 ms delay
   * and 5000 ms period.
   */
  @Override
  public void startTimer()
  {
    if (_intervalTimer != null)
    {
      stopTimer();
    }

    _intervalTimer = new Timer("HP PerformanceDataModel");
    _intervalTimerTask = new PerformanceTimerTask();
    _intervalTimer.scheduleAtFixedRate(_intervalTimerTask, _samplingInterval.getIntervalSeconds() * 1000, _samplingInterval.getIntervalSeconds() * 1000);
  }


  /**
   * Cluster, volume, ITL and server statistics go into one worker opened against the gateway
   * addresses; each module with statistics gets its own worker, or joins the gateway worker when
   * that worker's host is the module's address. When a module worker cannot be created the module
   * is marked refused and unavailable.
   */
  @Override
  public ArrayList<PerformanceWorker> getCollectionWorkers()
  {
    ArrayList<PerformanceWorker> result = new ArrayList<PerformanceWorker>();
    ArrayList<PerformanceStatistic> gatewayStats = new ArrayList<PerformanceStatistic>();

    gatewayStats.addAll(getAllClusterStats());
    gatewayStats.addAll(getAllVolumeStats());
    gatewayStats.addAll(getAllFibreChannelItlStats());
    gatewayStats.addAll(getAllServerStats());

    // Cluster, volume and server statistics are collected through one gateway connection
    boolean clusterHasStats = _clusterStatObject.hasStatsAvailable();

    PerformanceWorker pw = null;
    ArrayList<String> gatewayAddresses = getGatewayAddresses();
    if (gatewayStats.size() > 0)
    {
      if (gatewayAddresses.size() > 0)
      {
        pw = getCollectionWorker(gatewayStats, gatewayAddresses);
        if (pw != null)
        {
          result.add(pw);
          // only set cluster if connection is found
          clusterHasStats = true;
        }
      }
      if (result.size() > 0)
      {
        clusterHasStats = true;
      }
      else
      {
        clusterHasStats = false;
      }
    }

    // Availability is pushed to the cluster, server and volume objects only when it changed.
    if (_clusterStatObject.hasStatsAvailable() != clusterHasStats)
    {
      updateClusterVolumeServerAvailability(clusterHasStats);
    }

    int i = 0;
    // Only the size of this gateway-first list is used; modules are visited in _moduleStatObjects
    // order below.
    ArrayList<PerformanceObject> nsmsToCheck = getModulesWithStatistics();
    if (nsmsToCheck.size() > 0)
    {
      for (PerformanceObject po : _moduleStatObjects)
      {
        ArrayList<PerformanceStatistic> ps = po.getStatistics();
        if (ps.size() > 0)
        {
          // Adding the module's statistics to the worker already connected to that module avoids a
          // second connection to the same host.
          if ((gatewayStats.size() > 0) && (result.size() > 0) && result.get(0).getConnectionHost().equals(((ModulePerfObject) po).getAddress()))
          {
            result.get(0).addStatisticList(getStatisticsList(ps));
          }
          else
          {
            pw = getCollectionWorker(ps, ((ModulePerfObject) po).getAddress());
            if (pw != null)
            {
              po.setStatsAvailable(true);
              result.add(pw);
              i++;
            }
            else
            {
              ((ModulePerfObject) po).setConnectionRefused(true);
              po.setStatsAvailable(false);
            }
          }
        }
      }
    }

    return result;
  }


  /**
   * Cluster, server and volume objects share the gateway worker, so one flag sets the availability
   * of all three groups.
   */
  private void updateClusterVolumeServerAvailability(boolean clusterHasStats)
  {
    _clusterStatObject.setStatsAvailable(clusterHasStats);
    for (PerformanceObject po : _serverStatObjects)
    {
      po.setStatsAvailable(clusterHasStats);
    }
    for (PerformanceObject po : _volumeStatObjects)
    {
      po.setStatsAvailable(clusterHasStats);
    }
  }


  /**
   * Returns null for a null host. Credentials are reloaded on every call so a change takes effect
   * at the next collection. A connection that failed or was refused for bad credentials also
   * yields null, which callers take as no source.
   */
  @Override
  protected StatisticsSource getStatisticsSource(String connectionHost)
  {
    if (connectionHost == null)
    {
      return null;
    }

    initCIMCredentials();
    CIMConnection connection = new CIMConnection(connectionHost, _cimUsername, _cimPassword);
    if (connection.isConnectionFailed() || connection.isCredentialsBad())
    {
      connection = null;
      return null;
    }
    return new CIMStatisticsSource(connection);
  }


  /**
   * Lists the addresses of this cluster's stores that have a module object and have not refused a
   * connection, with the module connection address moved to the front. Example: stores A, B, C
   * with B as that address and C refused give [B, A].
   */
  private ArrayList<String> getGatewayAddresses()
  {
    ArrayList<String> result = new ArrayList<String>();
    String gateway = getModuleConnectionAddress();
    if (_ubase != null)
    {
      systemIdDataModel idm = HydraDataModel.getOurDataModel().getSystemIdModel(_ubase.systemID);
      if ((idm != null) && (idm.getGlobal() != null))
      {
        Cluster c = idm.getGlobal().getCluster(new Id(_ubase.getIdString()));
        if (c != null)
        {
          Cluster.Store s[] = c.getStores();
          for (int i = 0; i < s.length; i++)
          {
            String id = s[i].getStore().getIdAsString();
            String serialNum = HydraDataModel.getOurDataModel().GetDeviceSnBySystemAndID(id, _ubase.systemID);
            unique_Id_Base ubase = new unique_Id_Base(s[i].getStore().getIdAsString(), _ubase.systemID, serialNum);
            String moduleAddress = HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(serialNum, ubase.getIdString(), ubase.systemID);
            // Stores without a known address are skipped.
            if (moduleAddress == null)
            {
              continue;
            }

            // Skip modules that are unknown or refused the connection
            PerformanceObject po = getModuleObjectByAddress(moduleAddress);
            if ((po != null) && !((ModulePerfObject) po).isConnectionRefused())
            {
              if (moduleAddress.equals(gateway))
              {
                result.add(0, moduleAddress);
              }
              else
              {
                result.add(moduleAddress);
              }
            }
          }
        }
      }
    }
    return result;
  }


  /**
   * Modules with at least one statistic, with the module at the connection address first.
   */
  private ArrayList<PerformanceObject> getModulesWithStatistics()
  {
    ArrayList<PerformanceObject> result = new ArrayList<PerformanceObject>();
    String gateway = getModuleConnectionAddress();
    for (PerformanceObject po : _moduleStatObjects)
    {
      if (po.getStatistics().size() > 0)
      {
        if ((gateway != null) && gateway.equals(((ModulePerfObject) po).getAddress()))
        {
          result.add(0, po);
        }
        else
        {
          result.add(po);
        }
      }
    }
    return result;
  }


  /**
   * Concatenates in the order cluster, servers, volumes, ITL connections, modules.
   */
  @Override
  public ArrayList<PerformanceStatistic> getAllStats()
  {
    ArrayList<PerformanceStatistic> result = new ArrayList<PerformanceStatistic>();
    result.addAll(getAllClusterStats());
    result.addAll(getAllServerStats());
    result.addAll(getAllVolumeStats());
    result.addAll(getAllFibreChannelItlStats());
    result.addAll(getAllModuleStats());
    return result;
  }


  /**
   * Same order as getAllStats, leaving out hidden companion statistics.
   */
  @Override
  public ArrayList<PerformanceStatistic> getAllStatsNotHidden()
  {
    ArrayList<PerformanceStatistic> result = new ArrayList<PerformanceStatistic>();
    result.addAll(getAllClusterStatsNotHidden());
    result.addAll(getAllServerStatsNotHidden());
    result.addAll(getAllVolumeStatsNotHidden());
    result.addAll(getAllFibreChannelItlStatsNotHidden());
    result.addAll(getAllModuleStatsNotHidden());
    return result;
  }


  /**
   * Returns the inherited list itself, not a copy.
   */
  @Override
  public ArrayList<PerformanceObject> getAllServerObjects()
  {
    return _serverStatObjects;
  }


  /**
   * Needs a non-null cluster object.
   */
  public ArrayList<PerformanceStatistic> getAllClusterStats()
  {
    return _clusterStatObject.getStatistics();
  }


  public ArrayList<PerformanceStatistic> getAllClusterStatsNotHidden()
  {
    return _clusterStatObject.getStatisticsNotHidden();
  }

  /**
   * Flattens the statistics of every ITL object into one new list.
   */
  public ArrayList<PerformanceStatistic> getAllFibreChannelItlStats()
  {
    ArrayList<PerformanceStatistic> results = new ArrayList<PerformanceStatistic>();
    for (PerformanceObject po : _fibreChannelItlStatObjects)
    {
      results.addAll(po.getStatistics());
    }
    return results;
  }


  public ArrayList<PerformanceStatistic> getAllFibreChannelItlStatsNotHidden()
  {
    ArrayList<PerformanceStatistic> results = new ArrayList<PerformanceStatistic>();
    for (PerformanceObject po : _fibreChannelItlStatObjects)
    {
      results.addAll(po.getStatisticsNotHidden());
    }
    return results;
  }

  public ArrayList<PerformanceStatistic> getAllServerStats()
  {
    ArrayList<PerformanceStatistic> results = new ArrayList<PerformanceStatistic>();
    for (PerformanceObject po : _serverStatObjects)
    {
      results.addAll(po.getStatistics());
    }
    return results;
  }


  public ArrayList<PerformanceStatistic> getAllServerStatsNotHidden()
  {
    ArrayList<PerformanceStatistic> results = new ArrayList<PerformanceStatistic>();
    for (PerformanceObject po : _serverStatObjects)
    {
      results.addAll(po.getStatisticsNotHidden());

    }
    return results;
  }

  /**
   * Replaces any null object list with an empty one and a null interval with 5 seconds; fields
   * that already hold a value are left alone.
   */
  public void initFields()
  {
    if (_volumeStatObjects == null)
    {
      _volumeStatObjects = new ArrayList<PerformanceObject>();
    }
    if (_moduleStatObjects == null)
    {
      _moduleStatObjects = new ArrayList<PerformanceObject>();
    }
    if (_serverStatObjects == null)
    {
      _serverStatObjects = new ArrayList<PerformanceObject>();
    }
    if (_fibreChannelItlStatObjects == null)
    {
      _fibreChannelItlStatObjects = new ArrayList<PerformanceObject>();
    }

    if (_samplingInterval == null)
    {
      _samplingInterval = new PerformanceInterval(5, PerformanceInterval.IntervalType.SECONDS);
    }
  }


  /**
   * Returns null; the other methods look the cluster up through HydraDataModel with _ubase
   * instead.
   */
  @Override
  public Cluster getCluster()
  {
    return null;
  }


  /**
   * Runs on the Timer thread but posts its work with invokeLater, so updateCluster and
   * collectStatistics run on the Swing event thread together with the listeners they notify. The
   * pause check is made inside the posted runnable, so it uses the state at the time the work
   * runs. The configuration is reconciled first so that new objects exist before statistics are
   * collected.
   */
  protected class PerformanceTimerTask extends TimerTask
  {
    @Override
    public void run()
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          if (!isAutoPaused())
          {
            updateCluster();
            collectStatistics();
          }
        }
      });
    }
  }

}
