/*
 * Holds a license key string read from a DbdMessage and a virtual manager registration flag. From
 * these it works out feature license violations by walking the stores, clusters, volumes and
 * schedules of a Global. Several any…Currently methods pick a counting strategy from Global's
 * canDo41/50/60/70Stuff checks: newer paths count stores for which the matching isNSMViolating…
 * method returns non-null. The 5.0 secondary snapshot path instead collects distinct store ids
 * through getStoresForCluster and subtracts the allowance from Lic_SecondarySnaps, and the If…
 * variants project that count under a hypothetical change. Static format methods turn a violating
 * item or violation set into localized text.
 */
package com.selrenor.scc.dbd;

import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.featureregistration.KeyBuilder;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;

public class LicenseData implements Serializable {
  /**
   * Flags combined in an EnumSet by isNSMViolatingMultiSiteSANFeature and mapped to message keys
   * by getMultiSiteSANViolationFormat.
   */
  public enum NSMLicenseViolations {
    MultipleSites, MultipleVIPs
  };

  private static final long serialVersionUID = 777334057062865010L;

  /**
   * Set once by the constructor and returned by Lic_VM when the Global supports 4.1 behaviour.
   */
  private boolean isRegisteredForVMan = false;

  private DbString licInfo = null;

  /**
   * Returned by Lic_SecondarySnaps as the secondary snapshot allowance when the Global lacks the
   * 5.0 capability.
   */
  private int defaultNumLic = 100;

  /**
   * licInfo starts as an empty DbString, so getLicenseString never returns null. The message is
   * read only when the Global has the 5.0 capability; otherwise msg is left unconsumed for the
   * caller.
   */
  public LicenseData(DbdMessage msg, Global global, boolean isRegisteredForVMan) throws Exception {
    licInfo = new DbString("");
    this.isRegisteredForVMan = isRegisteredForVMan;

    if ( global.canDo50Stuff() ) {
      licInfo = new DbString(msg);
    }
  }

  public DbString getLicenseString() {
    return licInfo;
  }

  /*
   * how many are allowed.
   */
  public int Lic_SecondarySnaps(Global global) {
    // A null Global yields an allowance of 0 rather than an exception.
    if ( global == null )
      return 0;

    // On 6.0 and later the allowance is 0, so the If… projections subtract nothing there.
    if ( global.canDo60Stuff() )
      return 0;

    if ( global.canDo50Stuff() ) {
      try {
        // The license string is parsed by KeyBuilder and yields the remote IP copy number only if
        // the key's MD5 matches the Global's and its external version is 1. A parse failure or any
        // other exception falls through to 0.
        KeyBuilder kb = new KeyBuilder(getLicenseString().toString());
        if ( !global.getMD5().equalsArray(kb.getMD5()) ) // md5 mismatch
          return 0;
        if ( kb.getExternalVersionNumber() != 1 )
          return 0;
        return kb.getRemoteIPCopyNumber();
      } catch (Exception e) {
      }
      return 0;
    }
    // pre 5.0
    return defaultNumLic;
  }

  /**
   * Null Global gives false, a 4.1-capable Global gives the registration flag, and anything older
   * is treated as licensed.
   */
  public boolean Lic_VM(Global global) {
    if ( global == null )
      return false;
    if ( global.canDo41Stuff() ) {
      return isRegisteredForVMan;
    }
    return true;
  }

  /**
   * Returns an empty string for null. For a Volume or Schedule it passes the literal "{0}" as
   * argument 0 with the item's name as argument 1, so the result keeps a {0} token for a later
   * formatting step; any other type gets the unknown-item text.
   */
  public static String getManagedSnapshotViolationFormat(Object item) {
    String message = "";
    if ( item != null ) {
      if ( item instanceof Volume )
        message = ApplicationMessages.getFormattedString(
                "LicenseData.snapshotViolationFormat", new Object[] { "{0}",
                        ((Volume) item).getVolumeName() });
      else if ( item instanceof Schedule )
        message = ApplicationMessages.getFormattedString(
                "LicenseData.snapshotScheduleViolationFormat", new Object[] {
                        "{0}", ((Schedule) item).getScheduleName() });
      else
        message = ApplicationMessages
                .getString("LicenseData.unknownItemViolationFormat");
    }
    return message;
  }

  /**
   * Uses the same message keys as getManagedSnapshotViolationFormat, so for the same item both
   * methods produce the same text.
   */
  public static String getRmtCpyViolationFormat(Object item) {
    String message = "";
    if ( item != null ) {
      if ( item instanceof Volume )
        message = ApplicationMessages.getFormattedString(
                "LicenseData.snapshotViolationFormat", new Object[] { "{0}",
                        ((Volume) item).getVolumeName() });
      else if ( item instanceof Schedule )
        message = ApplicationMessages.getFormattedString(
                "LicenseData.snapshotScheduleViolationFormat", new Object[] {
                        "{0}", ((Schedule) item).getScheduleName() });
      else
        message = ApplicationMessages
                .getString("LicenseData.unknownItemViolationFormat");
    }
    return message;
  }

  /**
   * Both flags select the combined key and a single flag selects its own key. A null or empty set
   * returns an empty string.
   */
  public static String getMultiSiteSANViolationFormat(
          EnumSet<NSMLicenseViolations> violations) {
    String message = "";
    if ( violations != null ) {
      if ( violations.contains(NSMLicenseViolations.MultipleSites)
              && violations.contains(NSMLicenseViolations.MultipleVIPs) )
        message = ApplicationMessages
                .getString("LicenseData.multiSiteAndMultiVIPViolationFormat");
      else if ( violations.contains(NSMLicenseViolations.MultipleSites) )
        message = ApplicationMessages
                .getString("LicenseData.multiSiteViolationFormat");
      else if ( violations.contains(NSMLicenseViolations.MultipleVIPs) )
        message = ApplicationMessages
                .getString("LicenseData.multiVIPViolationFormat");
    }
    return message;
  }

  /**
   * Appends each store id of the cluster that is not already present, so the list behaves as a set
   * and its size counts distinct stores across repeated calls. An unknown cluster adds nothing.
   */
  private void getStoresForCluster(Global global, Id cluster,
          ArrayList<Id> stores) {
    Cluster c = global.getCluster(cluster);
    if ( c != null ) {
      Cluster.Store[] cStores = c.getStores();
      for ( int i = 0; i < cStores.length; i++ ) {
        Id store = cStores[i].getStore();
        if ( !stores.contains(store) )
          stores.add(store);
      }
    }
  }

  /* Virtual Manager */
  public int anyVirtualManagerViolationsCurrently(Global global) {
    // Result is licenses used minus licenses held on 4.1 and later. A configured but unregistered
    // virtual manager gives 1 − 0 = 1, a registered one gives 1 − 1 = 0, and registered with none
    // configured gives 0 − 1 = −1. The 6.0 check comes after Lic_VM but still forces 0.
    int numVMLic = 0;
    if ( Lic_VM(global) ) {
      numVMLic = 1;
    }
    if ( global.canDo60Stuff() ) {
      return 0;
    }
    if ( global.canDo41Stuff() ) {
      return currentVirtualManagerLicUsed(global) - numVMLic;
    }
    return 0;
  }

  /**
   * Exactly one virtual manager license is counted when one is configured, otherwise none.
   */
  private int currentVirtualManagerLicUsed(Global global) {
    if ( global.getVirtualManager() != null ) {
      return 1;
    }
    return 0;
  }

  /**
   * An unknown serial number yields null. Otherwise the first match is returned: a placeholder
   * cluster when a virtual manager exists and the store lacks clustering registration, else the
   * first multi-store cluster containing this unregistered store.
   */
  public Cluster isNSMViolatingClusteringFeature(Global global, String sn) {
    Store s = global.getStoreBySn(sn);
    if ( s == null ) {
      // "can't find" is OK by me
      return null;
    }

    // Any store is violating the clustering feature if the clustering
    // feature is not licensed and a virtual manager is configured
    if ( (global.getVirtualManager() != null)
            && !s.isRegisteredForClustering() ) {
      // A synthetic Cluster, not one from Global, so callers receive a non-null result meaning
      // "violating".
      return new com.selrenor.scc.dbd.Cluster("[virtual manager]");
    }

    // Return any cluster that is using this (sn) store
    Cluster[] clusters = global.getClusters();
    for ( int i = 0; i < clusters.length; i++ ) {
      Cluster.Store[] stores = clusters[i].getStores();
      // Single-store clusters are skipped, so a store alone in its cluster never counts as a
      // clustering violation.
      if ( stores.length > 1 ) {
        for ( int j = 0; j < stores.length; j++ ) {
          if ( stores[j].getStore().equals(s.getId())
                  && !s.isRegisteredForClustering() ) {
            return clusters[i];
          }
        }
      }
    }

    return null;
  }

  public int anyClusteringViolationsCurrently(Global global) {
    // Counts stores, not clusters: a store in several offending clusters adds 1. Globals without
    // the 6.0 capability return 0.
    int numLic = 0;
    if ( global.canDo60Stuff() ) {
      numLic = 0;
      // count stores violating
      Store s[] = global.getStores();
      for ( int i = 0; i < s.length; i++ ) {
        Cluster violationCluster = isNSMViolatingClusteringFeature(global,
                s[i].getNsmSN().toString());
        if ( violationCluster != null ) {
          numLic++;
        }
      }
    }
    return numLic;
  }

  /**
   * Scans each VolumeStack and returns whatever isUsingManagedSnap reports for the first volume
   * whose cluster contains this store without managed snapshot registration. Returns null for an
   * unknown serial number or when no volume matches.
   */
  public Object isNSMViolatingManSnapFeature(Global global, String sn) {
    Store store = global.getStoreBySn(sn);
    if ( store == null ) {
      // "can't find" is OK with me
      return null;
    }
    Volume[] vol = global.getVolumes();
    for ( int i = 0; i < vol.length; i++ ) {
      if ( vol[i] instanceof VolumeStack ) {
        Object violationMaybe = ((VolumeStack) vol[i]).isUsingManagedSnap(false,
                global);
        if ( violationMaybe != null ) {
          if ( isStoreViolatingManSnap(global
                  .getCluster(((VolumeStack) vol[i]).getCluster(global)), store) ) // check
                                                                                   // if
                                                                                   // our
                                                                                   // store
                                                                                   // is
                                                                                   // in
                                                                                   // the
                                                                                   // violation
            return violationMaybe;
        }
      }
    }
    return null;
  }

  // The store is "in" the cluster and we don't have an available lic
  private boolean isStoreViolatingManSnap(Cluster cluster, Store store) {
    // A null cluster, as from a volume whose cluster id Global cannot resolve, counts as no
    // violation.
    if ( cluster != null ) {
      Cluster.Store[] stores = cluster.getStores();
      for ( int i = 0; i < stores.length; i++ ) {
        if ( stores[i].getStore().equals(store.getId())
                && !store.isRegisteredForManagedSnap() ) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Adds 1 per store with a non-null managed snapshot violation; before 6.0 the count is 0.
   */
  public int anyManagedSnapshotViolationsCurrently(Global global) {
    int numLic = 0;
    if ( global.canDo60Stuff() ) {
      numLic = 0;
      Store s[] = global.getStores();
      for ( int i = 0; i < s.length; i++ ) {
        Object violation = isNSMViolatingManSnapFeature(global, s[i]
                .getNsmSN().toString());
        if ( violation != null ) {
          numLic++;
        }
      }
    }
    return numLic;
  }

  // The store is "in" the cluster and we don't have an available lic
  private boolean isStoreViolatingRmtCP(Cluster cluster, Store store) {
    if ( cluster != null ) {
      Cluster.Store[] stores = cluster.getStores();
      for ( int i = 0; i < stores.length; i++ ) {
        if ( stores[i].getStore().equals(store.getId())
                && !store.isRegisteredForRmtCP() ) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Same scan as isNSMViolatingManSnapFeature, but driven by isUsingRmtCP and the store's remote
   * copy registration.
   */
  public Object isNSMViolatingRmtCPFeature(Global global, String sn) {
    Store store = global.getStoreBySn(sn);
    if ( store == null ) {
      // "can't find" is OK in my household
      return null;
    }

    // go through the volumes looking for this store in clusters
    // using remote copy without a license
    Volume[] vol = global.getVolumes();
    for ( int i = 0; i < vol.length; i++ ) {
      if ( vol[i] instanceof VolumeStack ) {
        Object violationMaybe = ((VolumeStack) vol[i]).isUsingRmtCP(false,
                global);
        if ( violationMaybe != null ) {
          if ( isStoreViolatingRmtCP(global
                  .getCluster(((VolumeStack) vol[i]).getCluster(global)), store) ) // check
                                                                                   // if
                                                                                   // our
                                                                                   // store
                                                                                   // is
                                                                                   // in
                                                                                   // the
                                                                                   // violation
            return violationMaybe;
        }
      }
    }
    return null;
  }

  /**
   * On 6.0 and later it counts stores with a remote copy violation. On 5.0 it counts distinct
   * stores in clusters used by remote schedules or remote volumes and subtracts the allowance, so
   * a negative result means spare licenses. Older Globals give 0.
   */
  public int anySecSnapViolationsCurrently(Global global) {
    int numLic = 0;
    if ( global.canDo60Stuff() ) {
      numLic = 0;
      Store s[] = global.getStores();
      for ( int i = 0; i < s.length; i++ ) {
        Object violationMaybe = isNSMViolatingRmtCPFeature(global, s[i]
                .getNsmSN().toString());
        if ( violationMaybe != null )
          numLic++;
      }
    }

    else if ( global.canDo50Stuff() ) {
      // Holds distinct store ids filled by getStoresForCluster from both the schedule scan and the
      // volume scan, so a store reached through both is counted once.
      ArrayList nsmList = new ArrayList();

      // Look for any schedules that are remote backups or remote copies
      Schedule[] sched = global.getSchedules();
      for ( int i = 0; i < sched.length; i++ ) {
        if ( (sched[i].GetScheduleType() == 2)
                || (sched[i].GetScheduleType() == 1) ) {
          Volume v = global.getVolume(sched[i].volumeId);
          if ( v instanceof VolumeStack ) {
            getStoresForCluster(global, ((VolumeStack) v)
                    .getCluster(global), nsmList);
          }
        }
      }

      // Now look at all volumes, looking for anything that is 
      // a schedule remote copy, remote control, or copy volume snapshot
      Volume[] vol = global.getVolumes();
      for ( int i = 0; i < vol.length; i++ ) {
        if ( vol[i] instanceof VolumeStack ) {
          if ( (((VolumeStack) vol[i]).isRemoteBackup_RC())
                  || (((VolumeStack) vol[i]).isRemoteCopy_RC(global))
                  || (((VolumeStack) vol[i]).getListOfSnapshotsThatAreCopies(global).size() > 0) ) {
            getStoresForCluster(global, ((VolumeStack) vol[i])
                    .getCluster(global), nsmList);
          }
        }
      }

      // For example, 3 distinct stores with a key allowing 2 gives 3 − 2 = 1 violation, and 1
      // store gives −1.
      numLic = nsmList.size() - Lic_SecondarySnaps(global);
    }
    return numLic;
  }

  /**
   * Returns the first VolumeStack using manual snapshots whose cluster holds this store without
   * manual snapshot registration, or null.
   */
  public Volume isNSMViolatingManualSnapshotFeature(Global global, String sn) {
    Store store = global.getStoreBySn(sn);
    if ( store == null ) {
      return null;
    }

    Volume[] vol = global.getVolumes();
    for ( int i = 0; i < vol.length; i++ ) {
      if ( vol[i] instanceof VolumeStack
              && ((VolumeStack) vol[i]).isUsingManualSnapshot(global) ) {
        if ( isStoreViolatingManualSnapshot(global
                .getCluster(((VolumeStack) vol[i]).getCluster(global)), store,
                global) ) // check if our store is in the violation
          return vol[i];
      }
    }
    return null;
  }

  // The store is "in" the cluster and we don't have an available lic
  private boolean isStoreViolatingManualSnapshot(Cluster cluster, Store store,
          Global global) {
    if ( cluster != null ) {
      Cluster.Store[] stores = cluster.getStores();
      for ( int i = 0; i < stores.length; i++ ) {
        if ( stores[i].getStore().equals(store.getId())
                && !store.isRegisteredForManualSnapshot(global) ) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Counts stores for which a violating volume is found; before 6.0 it returns 0.
   */
  public int anyManualSnapshotViolationsCurrently(Global global) {
    int numLic = 0;
    if ( global.canDo60Stuff() ) {
      numLic = 0;
      Store s[] = global.getStores();
      for ( int i = 0; i < s.length; i++ ) {
        Object violation = isNSMViolatingManualSnapshotFeature(global, s[i]
                .getNsmSN().toString());
        if ( violation != null ) {
          numLic++;
        }
      }
    }
    return numLic;
  }

  /**
   * Looks the device up by serial number in the shared data model. It requires the HAL enabled
   * Boolean to be non-null before unboxing it as true, then reports a violation only when the RAID
   * setup report exists and has exactly five headings.
   */
  public boolean isNSMViolatingAutoTier(String sn) {
    CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
    if ( device != null
            && device.getHDR_ModulePanel(MasterComponent.getMasterComponent())
                    .getHalEnabled() != null
            && device.getHDR_ModulePanel(MasterComponent.getMasterComponent())
                    .getHalEnabled() ) {
      HALReport_XML report = device.getHDR_StoragePanel(
              MasterComponent.getMasterComponent()).getReportRaidSetup();
      if ( report != null
              && (report.getHeadings().size() == 5) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * A null store array returns 0 without subtracting the allowance. Otherwise it returns the
   * projected store count minus Lic_SecondarySnaps.
   */
  public int anySecSnapViolationsIfMultipleNSMsAddedToACluster(Global global,
          Id cluster, Id[] stores) {
    if ( stores == null )
      return 0;
    return SecSnapNumberOfNSMsIfMultipleNSMsAddedToACluster(global, cluster,
            stores) - Lic_SecondarySnaps(global);
  }

  /**
   * Projects the 5.0 count as if the given stores joined the cluster. When a remote schedule or
   * remote volume lives on that cluster, the passed ids are added in place of the cluster's
   * current members; for example, a remote volume on that cluster with stores [A, B, D] passed
   * adds 3 ids.
   */
  private int SecSnapNumberOfNSMsIfMultipleNSMsAddedToACluster(Global global,
          Id cluster, Id[] stores) {
    ArrayList nsmList = new ArrayList();

    // Look for any schedules that are remote backups or remote copies
    Schedule[] sched = global.getSchedules();
    for ( int i = 0; i < sched.length; i++ ) {
      if ( (sched[i].GetScheduleType() == 2)
              || (sched[i].GetScheduleType() == 1) ) {
        Volume v = global.getVolume(sched[i].volumeId);
        if ( v instanceof VolumeStack ) {
          Id scheduledVolCluster = ((VolumeStack) v).getCluster(global);
          if ( scheduledVolCluster.equals(cluster) ) {
            // Schedule could be for one of the nsm's being added to the
            // cluster
            for ( int j = 0; j < stores.length; j++ ) {
              Id store = stores[j];
              if ( !nsmList.contains(store) )
                nsmList.add(store);
            }
          } else {
            getStoresForCluster(global, scheduledVolCluster, nsmList);
          }
        }
      }
    }

    // Now look at all volumes, looking for anything that is 
    // a schedule remote copy, remote control, or copy volume snapshot
    Volume[] vol = global.getVolumes();
    for ( int i = 0; i < vol.length; i++ ) {
      if ( vol[i] instanceof VolumeStack ) {
        if ( (((VolumeStack) vol[i]).isRemoteBackup_RC())
                || (((VolumeStack) vol[i]).isRemoteCopy_RC(global))
                || (((VolumeStack) vol[i]).getListOfSnapshotsThatAreCopies(global).size() > 0) ) {
          Id vol_cluster = ((VolumeStack) vol[i]).getCluster(global);
          if ( vol_cluster.equals(cluster) ) {
            // Could be for one of the nsm's just being added to the cluster
            for ( int j = 0; j < stores.length; j++ ) {
              Id store = stores[j];
              if ( !nsmList.contains(store) )
                nsmList.add(store);
            }
          } else {
            getStoresForCluster(global, vol_cluster, nsmList);
          }
        }
      }
    }

    return nsmList.size();
  }

  /**
   * The current 5.0 count plus the stores of the cluster identified by the argument, minus the
   * allowance. Stores already counted are not added twice.
   */
  public int anySecSnapViolationsIfOneSecSnapAdded(Global global,
          Id firstNSMInNewCluster) {
    return SecSnapNumberOfNSMsIfOneAdded(global, firstNSMInNewCluster)
            - Lic_SecondarySnaps(global);
  }

  private int SecSnapNumberOfNSMsIfOneAdded(Global global,
          Id firstNSMInNewCluster) {
    ArrayList nsmList = new ArrayList();

    // Look for any schedules that are remote backups or remote copies
    Schedule[] sched = global.getSchedules();
    for ( int i = 0; i < sched.length; i++ ) {
      if ( (sched[i].GetScheduleType() == 2)
              || (sched[i].GetScheduleType() == 1) ) {
        Volume v = global.getVolume(sched[i].volumeId);
        if ( v instanceof VolumeStack ) {
          getStoresForCluster(global, ((VolumeStack) v).getCluster(global),
                  nsmList);
        }
      }
    }

    // Now look at all volumes, looking for anything that is 
    // a schedule remote copy, remote control, or copy volume snapshot
    Volume[] vol = global.getVolumes();
    for ( int i = 0; i < vol.length; i++ ) {
      if ( vol[i] instanceof VolumeStack ) {
        if ( (((VolumeStack) vol[i]).isRemoteBackup_RC())
                || (((VolumeStack) vol[i]).isRemoteCopy_RC(global))
                || (((VolumeStack) vol[i]).getListOfSnapshotsThatAreCopies(global).size() > 0) ) {
          getStoresForCluster(global, ((VolumeStack) vol[i])
                  .getCluster(global), nsmList);
        }
      }
    }

    // Now add any NSMs from the additional cluster that are passed in
    getStoresForCluster(global, firstNSMInNewCluster, nsmList);

    return nsmList.size();
  }

  /**
   * Projected count after moving the volume, minus the allowance; the result is positive when the
   * move would exceed the license.
   */
  public int anySecSnapViolationsIfMoveVolToDifferentCluster(Global global,
          Id newCluster, Id volume) {
    return SecSnapNumberOfNSMsIfVolMoved(global, newCluster, volume)
            - Lic_SecondarySnaps(global);
  }

  /**
   * Like the 5.0 count, except that the moved volume, and the schedules on it, count the stores
   * of newCluster in place of those of its current cluster.
   */
  private int SecSnapNumberOfNSMsIfVolMoved(Global global, Id newCluster,
          Id volume) {
    ArrayList nsmList = new ArrayList();

    // Look for any schedules that are remote backups or remote copies
    Schedule[] sched = global.getSchedules();
    for ( int i = 0; i < sched.length; i++ ) {
      if ( (sched[i].GetScheduleType() == 2)
              || (sched[i].GetScheduleType() == 1) ) {
        Volume v = global.getVolume(sched[i].volumeId);
        if ( v instanceof VolumeStack ) {
          // Schedules on the moved volume count newCluster's stores, and all other schedules count
          // their own cluster's stores.
          getStoresForCluster(global, v.getId().equals(volume) ? newCluster
                  : ((VolumeStack) v).getCluster(global), nsmList);
        }
      }
    }

    // Now look at all volumes, looking for anything that is 
    // a schedule remote copy, remote control, or copy volume snapshot
    Volume[] vol = global.getVolumes();
    for ( int i = 0; i < vol.length; i++ ) {
      if ( vol[i] instanceof VolumeStack ) {
        if ( (((VolumeStack) vol[i]).isRemoteBackup_RC())
                || (((VolumeStack) vol[i]).isRemoteCopy_RC(global))
                || (((VolumeStack) vol[i]).getListOfSnapshotsThatAreCopies(global).size() > 0) ) {
          getStoresForCluster(global, vol[i].getId().equals(volume) ? newCluster
                  : ((VolumeStack) vol[i]).getCluster(global), nsmList);
        }
      }
    }

    return nsmList.size();
  }

  /**
   * Returns an empty set for an unknown serial number. For a multi-site SAN cluster with more than
   * one store that contains this unregistered store, MultipleSites is set first and then refined:
   * both site and VIP conditions give both flags, a VIP-only cluster gives MultipleVIPs, and
   * neither keeps MultipleSites.
   */
  public EnumSet<NSMLicenseViolations> isNSMViolatingMultiSiteSANFeature(
          Global global, String sn) {
    EnumSet<NSMLicenseViolations> nsmLicenseViolations = EnumSet
            .noneOf(NSMLicenseViolations.class);

    Store store = global.getStoreBySn(sn);
    if ( store == null ) {
      // "can't find" is OK with me
      return nsmLicenseViolations;
    }

    // Check the multi-site SAN licensing criteria for each cluster for the
    // given nsm
    Cluster[] clusters = global.getClusters();
    for ( int i = 0; i < clusters.length; i++ ) {
      Cluster cluster = clusters[i];

      // go through clusters looking for this store
      if ( global.isMultiSiteSANCluster(cluster) ) {
        Cluster.Store[] stores = cluster.getStores();
        if ( stores.length > 1 ) {
          for ( int j = 0; j < stores.length; j++ ) {
            if ( stores[j].getStore().equals(store.getId())
                    && !store.isRegisteredForMultiSiteSAN() ) {
              nsmLicenseViolations = EnumSet
                      .<NSMLicenseViolations> of(NSMLicenseViolations.MultipleSites);
              if ( global.isMultiSiteCluster(cluster)
                      && global.isMultiVIPCluster(cluster) ) {
                nsmLicenseViolations = EnumSet
                        .<NSMLicenseViolations> of(
                                NSMLicenseViolations.MultipleSites,
                                NSMLicenseViolations.MultipleVIPs);
              } else if ( global.isMultiSiteCluster(cluster)
                      && !global.isMultiVIPCluster(cluster) ) {
                nsmLicenseViolations = EnumSet
                        .<NSMLicenseViolations> of(NSMLicenseViolations.MultipleSites);
              } else if ( !global.isMultiSiteCluster(cluster)
                      && global.isMultiVIPCluster(cluster) ) {
                nsmLicenseViolations = EnumSet
                        .<NSMLicenseViolations> of(NSMLicenseViolations.MultipleVIPs);
              }
              // Only the first matching store entry in a cluster is evaluated.
              break;
            }
          }
          // The first cluster that yields flags decides the result; later clusters are not
          // examined.
          if ( !nsmLicenseViolations.isEmpty() ) {
            return nsmLicenseViolations;
          }
        }
      }
    }
    return nsmLicenseViolations;
  }

  /**
   * On 7.0 and later it counts stores with a non-empty violation set, each store adding 1
   * whichever flags it carries.
   */
  public int anyMultiSiteSANViolationsCurrently(Global global) {
    if ( global.canDo70Stuff() ) {
      int numLic = 0;
      Store s[] = global.getStores();
      for ( int i = 0; i < s.length; i++ ) {
        EnumSet<NSMLicenseViolations> licenseViolations = isNSMViolatingMultiSiteSANFeature(
                global, s[i].getNsmSN().toString());
        if ( !licenseViolations.isEmpty() ) {
          numLic++;
        }
      }
      return numLic;
    }

    // Pre 7.0 store licenses don't support multisite SAN
    // licensing, so there aren't any multisite SAN licensing
    // violations.
    return 0;
  }

}
