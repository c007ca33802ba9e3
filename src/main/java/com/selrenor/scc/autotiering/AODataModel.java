/*
 * Keeps the auto-tiering performance model for one cluster: the volume, storage-module and server
 * performance objects for that cluster, built from the HydraDataModel discovery data, plus their
 * statistics. A Timer task hands each tick to the Swing thread, where updateCluster refreshes the
 * object lists and statistics collection starts. getCollectionWorkers splits the statistics into
 * CIM-backed PerformanceWorkers, which report back through updateStatistics or updateFailed.
 * Listeners are notified when the lists change, when statistics are added or deleted, and once
 * isCollectionDone finds every worker finished. Each module's connection-refused flag is set by
 * collection and read by the warning text and by gateway selection. Call init after construction,
 * and setValuesFromDeserializedObject after deserialization, to rebuild the transient dashboard,
 * the listeners and the CIM credentials.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.cim.CIMConnection;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.performance.CIMStatisticsSource;
import com.selrenor.scc.performance.IoSizeStatistic;
import com.selrenor.scc.performance.LinkedStatistic;
import com.selrenor.scc.performance.NetworkBytesTotalStatistic;
import com.selrenor.scc.performance.PerfDashboard;
import com.selrenor.scc.performance.PerfDataModel;
import com.selrenor.scc.performance.PerformanceInterval;
import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.performance.PerformanceWorker;
import com.selrenor.scc.performance.StatisticsSource;
import com.selrenor.scc.performance.StatisticsValue;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import org.jfree.data.time.FixedMillisecond;

public class AODataModel extends PerfDataModel implements Serializable
{

	/**
	 * Returns the same field as getCluster; it is null until initCluster finds this cluster in the
	 * discovery data.
	 */
	public Cluster get_cluster() {
		return _cluster;
	}
	public void set_cluster(Cluster cluster) {
		this._cluster = cluster;
	}
	/**
	 * Unlike the two transient fields below, this field is serialized with the model, so a
	 * restored model keeps its last-known cluster until initCluster runs again.
	 */
	private Cluster _cluster;
	/**
	 * Transient, so a deserialized model has no task; startTimer creates a new one each time it
	 * runs.
	 */
	private transient PerformanceTimerTask _intervalTimerTask;
    /**
     * 3600 seconds is one hour; this class does not compare any interval against it.
     */
    public static final int MAXIMUM_SAMPLING_SECONDS = 3600;
	private transient AODashboard _dashboard;
	private static final long serialVersionUID = -1935522181694930345L;
    /**
     * Maximum number of tiers.
     */
    public static final int MAX_TIERS = 2;
    
    public static final  int STATISTICS_LIMIT_GRAPH_DISPLAY = 250;

    
    /****************************************************************
    *
    * Construct an AODataModel.
    *
    ****************************************************************/
    public AODataModel(unique_Id_Base id, AODashboard dashboard)   
    {
        // Keep a copy of the base rather than the passed reference.
        super();

        this._ubase = new unique_Id_Base(id.getIdString(), id.systemID, id.serialNum);
        // The dashboard is transient, so setValuesFromDeserializedObject must set it again after
        // deserialization.
        this._dashboard = dashboard;
    }
    
    /**
     * Statistics objects are built first, and the CIM credentials second; getStatisticsSource
     * needs those credentials before any worker can connect.
     */
    public void init() {
    	initStatistics();
    	initCIMCredentials();
    }
    
    public void initFields(){
    	
    }

    /**
     * Collects a label for every module that is connection-refused or has no statistics available.
     * A refusal warning takes precedence over the auto-pause warning, and the result is null when
     * neither applies. For example, with three modules of which one is refused, the list holds one
     * entry and the plural message is formatted for a count of 1.
     */
    public String getWarningMessage(boolean block) {
    	ArrayList<String> logins = new ArrayList<String>();
    	for (PerformanceObject po: _moduleStatObjects) {
    		
    		// Every entry in the module list is cast to AOModulePerfObject, so that list must hold
    		// only that type.
    		if (((AOModulePerfObject)po).isConnectionRefused() || !po.hasStatsAvailable()) {
    			logins.add(GuiClient.formatStorageModuleAndAddress(((AOModulePerfObject)po).getNameIgnoreLogin(), ((AOModulePerfObject)po).getAddress()));
    		}
    	}
    	
    	if(logins.size() > 0)
    		return getConnnectRefusedWarning(logins, block);
    	else if (_autoPaused) {
    		return getAutoPausedWarning(block);
    	} else
    		return null;
    	
    }
     
    
    /**
     * Convenience overload that always builds the block (HTML, bulleted) form.
     */
    public static String getConnnectRefusedWarning(ArrayList<String> logins) {
    	return getConnnectRefusedWarning(logins, true);
    }
    
    /**
     * Returns null for a null or empty list. In block form the module names become HTML bullets,
     * hard-wrapped at width 90. Otherwise the suffix has its newlines removed and the names are
     * joined with commas on a single line.
     */
    public static String getConnnectRefusedWarning(ArrayList<String> logins, boolean block) {
    	if (logins==null || logins.size()==0) {
    		return null;
    	}
       	
    	String warning = PluralMessage.getFormattedString("AODataModel.connectRefusedWarning1", logins.size(), 
    									   new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name} );
    	
    	String suffix = "";
   
    	if (block){
    		suffix = ApplicationMessages.getHtmlStringWithoutTags("AODataModel.connectRefusedWarning2");
    		// This branch runs only when block is true, so the hard-break type passed here is
    		// always Html.
    		warning = new GUI_ErrorDialog().DisplayMessageWithBullets(warning, logins, suffix,false,90,false,block ? GUI_ErrorDialog.HardBreakType.Html : GUI_ErrorDialog.HardBreakType.None);
    	} else {
    		suffix = ApplicationMessages.getString("AODataModel.connectRefusedWarning2").replaceAll("\n", "");
    		warning = new GUI_ErrorDialog().DisplayMessageWithCommas(warning, logins, suffix);
    	}
      
    	return warning;
    }
    
    /**
     * The GUI name is inserted into the message, which is then wrapped at width 90; HTML hard
     * breaks are used only when block is true.
     */
    public static String getAutoPausedWarning(boolean block) {
    	String warning = ApplicationMessages.getFormattedHtmlStringWithoutTags("AODataModel.autoPausedWarning", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name});
    	return new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(warning, 90, false, block ? GUI_ErrorDialog.HardBreakType.Html : GUI_ErrorDialog.HardBreakType.None);
    }
    
    /****************************************************************
    *
    * @see com.selrenor.scc.performance.PerfDataModel#getCluster()
    *
    ****************************************************************/
	public Cluster getCluster()
	{
		return _cluster;
	}
	
	@Override
	public String getClusterName()
	{
		// Falls back to the inherited strNA placeholder while the cluster is still unresolved.
		return (_cluster!=null) ? _cluster.getClusterName().toString() : strNA;
	}


	/**
	 * initCluster runs first so that the cluster is resolved before the per-object lists are
	 * built.
	 */
	private void initStatistics() {
		initCluster();
		initVolumeStatistics();
		initServerStatistics();
		initModuleStatistics();
	}
	
	/**
	 * Syncs the server list with the client authorizations in the discovery data. A server is
	 * listed only while it has at least one connected volume. An existing server is updated and
	 * dropped once it has none, and a new server is added only if it already has one. Returns true
	 * only when the list's membership changed.
	 */
	@Override
	protected boolean updateServerStatistics(){
		
		boolean changed = false;
        systemIdDataModel lastSystemIDFromDiscovery = HydraDataModel.getOurDataModel().getSystemIdModel(_ubase.systemID);
        if (lastSystemIDFromDiscovery!=null && lastSystemIDFromDiscovery.getGlobal()!=null){
        	// Assumes that getClientAuth returns an array; no null check is made before looping.
        	Client_Auth[] servers = lastSystemIDFromDiscovery.getGlobal().getClientAuth();
        	for (int i =0;i<servers.length;i++){
        		String id = servers[i].getId().getIdAsString();
        		String name = servers[i].getClient_AuthName().toString();
        		// Authorizations whose id string is null are skipped entirely.
        		if (id != null) {
        			AOServerPerfObject serverObj = (AOServerPerfObject)getServerObject(id);
        			if (serverObj != null){
        				serverObj.update();
        				ArrayList<PerformanceObject> volList = serverObj.getConnectedVolumes();
        				if ( volList.size() == 0){
        					_serverStatObjects.remove(serverObj);
        					changed = true;
        				}
        			} else {
        				AOServerPerfObject newServerObj = new AOServerPerfObject(id, name, _ubase.systemID, _ubase.getIdString(), this);
        				ArrayList<PerformanceObject> volList = newServerObj.getConnectedVolumes();
        				if (volList.size() >0){
        					 _serverStatObjects.add(newServerObj);
        					 changed=true;
        				}
        			}
        		}
        	}
        }
		
		return changed;
	}
	
	/****************************************************************
    *
    * Clear all stats for this cluster.
    *
    ****************************************************************/
	public void clearAllStats() 
	{
		for (PerformanceObject vol : _volumeStatObjects) {
			vol.clearStatistics();
		}
		for (PerformanceObject mod: _moduleStatObjects) {
			mod.clearStatistics();
		}
	}

	/****************************************************************
    *
    * Look up this cluster in the connection model and store it in
    * the _cluster field.
    *
    ****************************************************************/
	private void initCluster() 
	{
		// If the system model or its global data is missing, _cluster keeps its previous value,
		// which may be null.
		if (_ubase != null) {
		    systemIdDataModel lastSystemIDFromDiscovery = 
				HydraDataModel.getOurDataModel().getSystemIdModel(_ubase.systemID);
			
			if (lastSystemIDFromDiscovery!=null && lastSystemIDFromDiscovery.getGlobal()!=null) {
				_cluster = lastSystemIDFromDiscovery.getGlobal().getCluster(_ubase.getId());
			}			
		}
	}
	
	/****************************************************************
    *
    * Make sure we have all our Volume objects, and they are
    * up to date.
    *
    ****************************************************************/
	public boolean updateVolumeStatistics() 
	{
        // Every volume id seen in this pass is recorded here; the removal pass at the end drops
        // tracked volumes that are absent from this list.
        ArrayList<String> activeVols = new ArrayList<String>();
        boolean changed = false;
		if (_ubase != null) {
	        systemIdDataModel lastSystemIDFromDiscovery = 
				HydraDataModel.getOurDataModel().getSystemIdModel(_ubase.systemID);
			if (lastSystemIDFromDiscovery!=null && lastSystemIDFromDiscovery.getGlobal()!=null) {
				Volume[] volumes = lastSystemIDFromDiscovery.getGlobal().getVolumes();

	            for (int i=0; i<volumes.length; i++) {
					// Only top-level VolumeStack volumes are considered; non-stack volumes and
					// volumes lower in a stack are ignored.
					if ((volumes[i] instanceof VolumeStack) &&
						volumes[i].volumeIsTop(lastSystemIDFromDiscovery.getGlobal())) {
						
						VolumeStack volume = (VolumeStack) volumes[i];
						Id volClu = volume.getCluster(lastSystemIDFromDiscovery.getGlobal());
						
						// Cluster membership is decided by comparing the volume's cluster id
						// string with this model's id string.
						if (volClu.getIdAsString().equals(_ubase.getIdString())) {
							// It's a volume in our cluster. Is it a tier-able volume?
							if (!volume.isAutoTiering()) {
								if (this._volumeStatObjects.size()>0) {
									for (int j = 0; j<this._volumeStatObjects.size(); j++) {
										// Matches by volume name, ignoring case, not by id.
										if (this._volumeStatObjects.get(j).getName().
											 equalsIgnoreCase(volume.getVolumeName().toString())) {
											// No longer auto-tiering, so dump it from the volume list.
											this._volumeStatObjects.remove(j);
											changed = true;
										}
									}
								}
							} else {
								// It's a ready to be tiered volume. Have we seen it before?
								if (isConnectedVolume(volume,lastSystemIDFromDiscovery.getGlobal())) {
									String volumeID = volume.getId().getIdAsString();
									
									String name = volume.getVolumeName().toString();
									VolumeStack.Type volumeType = volume.getType(lastSystemIDFromDiscovery.getGlobal());
									
									activeVols.add(volumeID);

									AOVolumePerfObject volumeObject = (AOVolumePerfObject)getVolumeObject(volumeID);
									if (volumeObject==null) {
										volumeObject = new AOVolumePerfObject(volumeID, name, volumeType, _ubase.systemID);
										volumeObject.setIcon(volume.getIcon(lastSystemIDFromDiscovery.getGlobal(), VolumeStack.IconContext.Tree));
										// A new object is updated before it is added, so it enters
										// the list already current.
										volumeObject.update();
										this._volumeStatObjects.add(volumeObject);
										changed = true;
									} else {
										volumeObject.setIcon(volume.getIcon(lastSystemIDFromDiscovery.getGlobal(), VolumeStack.IconContext.Tree));
										volumeObject.update();
									}
								}
								
					            // This snapshot pass runs for every auto-tiering volume in this
					            // cluster, whether or not the parent volume itself is connected.
					            ArrayList<Id> snapIds = Volume.getSnapshotIds(volumes[i].getId().getIdAsString(), _ubase.systemID);
								for(int l = 0; l < snapIds.size(); l++)
								{
									Volume snapVol = lastSystemIDFromDiscovery.getGlobal().getVolume(snapIds.get(l));
									if(snapVol != null)
									{
										unique_Id_Base base = new unique_Id_Base();
										base.setId(snapVol.getId().getIdAsString());
										base.systemID = this._ubase.systemID;
																				
										// A snapshot volume is cast to VolumeStack without a type
										// check, so the discovery data must return VolumeStack
										// instances for snapshot ids.
										if (isConnectedVolume((VolumeStack)snapVol,lastSystemIDFromDiscovery.getGlobal())) {
											String volumeID = snapVol.getId().getIdAsString();
											
											String name = snapVol.getVolumeName().toString();
											VolumeStack.Type volumeType = ((VolumeStack)snapVol).getType(lastSystemIDFromDiscovery.getGlobal());
											
											activeVols.add(volumeID);

											AOVolumePerfObject volumeObject = (AOVolumePerfObject)getVolumeObject(volumeID);
											if (volumeObject==null) {
												volumeObject = new AOVolumePerfObject(volumeID, name, volumeType, _ubase.systemID);
												volumeObject.setIcon(((VolumeStack)snapVol).getIcon(lastSystemIDFromDiscovery.getGlobal(), VolumeStack.IconContext.Tree));
												volumeObject.update();
												this._volumeStatObjects.add(volumeObject);
												changed = true;
											} else {
												// Unlike the parent path above, an existing snapshot
												// object is updated without its icon being
												// refreshed.
												volumeObject.update();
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
		
		// volumes lost
		ArrayList<String> oldIds = new ArrayList<String>();
		// The ids are copied into a separate list first, so that removing objects does not disturb
		// the iteration.
		for (int i=0; i<_volumeStatObjects.size(); i++) {
			oldIds.add(_volumeStatObjects.get(i).getId());
		}
		
		for (int i=0; i<oldIds.size(); i++) {
			String oldID = oldIds.get(i);
			if (!activeVols.contains(oldID)) {
				PerformanceObject vol = getVolumeObject(oldID);
				AODashboard.debugPrint("Volume name = " + vol.getName() + ", id = " + vol.getId() + ", has lost its iSCSI connection, or has been removed from its cluster.");
				boolean hasGraphs = false;
				boolean hasExports = false;
				// The scan stops at the first statistic that is either exported or graphed. A lost
				// volume is therefore removed only when none of its statistics is exported or
				// graphed; otherwise it stays listed so that the user's graphs and exports remain.
				for(PerformanceStatistic ps : vol.getStatistics()) {
					if(ps.isExported())
					{
						hasExports = true;
						break;
					}
					if(ps.isGraphed())
					{
						hasGraphs = true;
						break;
					}
				}
				if(!hasExports && !hasGraphs)
					_volumeStatObjects.remove(vol);
				// A change is reported even when the lost volume is kept because it has graphs or
				// exports.
				changed = true;
			}
		}		
		return changed;
	}
	
	/****************************************************************
     *
     * Make sure we have all our Storage Module objects, and they are
     * up to date.
     *
     ****************************************************************/
	public boolean updateModuleStatistics() 
	{
		ArrayList<String> activeMods= new ArrayList<String>();
	    boolean changed = false;

	    // Get system id model and find the cluster we are presenting data for.
		if (_ubase != null) {
			
	        systemIdDataModel lastSystemIDFromDiscovery = 
			    HydraDataModel.getOurDataModel().getSystemIdModel(_ubase.systemID);

			if (lastSystemIDFromDiscovery!=null && lastSystemIDFromDiscovery.getGlobal()!=null) {
				
				// Re-reads the cluster from discovery instead of using _cluster, so stores are
				// taken from the latest discovery data.
				Cluster updateClu = lastSystemIDFromDiscovery.getGlobal().getCluster(new Id(_ubase.getIdString()));
				if (updateClu!=null) {

					Cluster.Store[] stores = updateClu.getStores();
					
					for (int i=0; i<stores.length; i++) {
						Cluster.Store ssn = stores[i];
						
						// Get connection IP data from the data model for the device.
						String storeIDStr = ssn.getStore().getIdAsString();

						// The module is keyed by the device serial number found for this store id;
						// name and address are both looked up by that serial.
						String storeSerial = 
							HydraDataModel.getOurDataModel().GetDeviceSnBySystemAndID(
									storeIDStr, this._ubase.systemID);
						
				        unique_Id_Base mod_ubase = new unique_Id_Base(ssn.getStore().getIdAsString(), this._ubase.systemID, storeSerial);
						String name = HydraDataModel.getOurDataModel().getNsmOrStoreHostName(storeSerial, mod_ubase.getIdString(), mod_ubase.systemID);
						
						String modAddress = HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(
								storeSerial, mod_ubase.getIdString(), mod_ubase.systemID);
						
						 Store lastStoreFromDiscovery = lastSystemIDFromDiscovery.getGlobal().getStore(ssn.getStore());
				    	 // Stores without auto-tiering enabled are not recorded in activeMods, so
				    	 // the removal pass below drops them.
				    	 if (lastStoreFromDiscovery!=null &&
				    		 lastStoreFromDiscovery.isAutoTierEnabled()) {
				    		 
							// This is an auto-tier storage module.  Make sure we have an object for it.
							
							boolean logedIn = false;

								// New module objects start with an empty network-info list.
								ArrayList<Info_Network> empty = new  ArrayList<Info_Network>();
								CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(storeSerial); 
								// A missing device or one that is not logged in yields logedIn
								// false; the module is still tracked.
								if (dev!=null && dev.moduleIsLogedIn()) {
									logedIn = true;
									
								} else {
									AODashboard.debugPrint("updateModuleStatistics: Device is null OR not logged in, for serial number "+storeSerial+".");
								}
								
								activeMods.add(storeSerial); 
								
								
								PerformanceObject module = getModuleObject(storeSerial);
								if (module==null) {
									module = new AOModulePerfObject(storeSerial, name, modAddress, empty, storeIDStr, logedIn, _ubase.systemID);
									this._moduleStatObjects.add(module);
									changed = true;
								} else if (((AOModulePerfObject)module).update(name, modAddress, storeIDStr, logedIn)){
									changed = true;
								}
								
			            	}
				    	 
					}
				}
			}
		}
		ArrayList<String> oldIds = new ArrayList<String>();
		for (int i=0; i<_moduleStatObjects.size(); i++) {
			oldIds.add(_moduleStatObjects.get(i).getId());
		}

		boolean removed = false;
		for (int i=0; i<oldIds.size(); i++) {
			String oldID = oldIds.get(i);
			// Module ids are compared against the serial numbers gathered above. Unlike volumes, a
			// missing module is removed even if it has graphed or exported statistics.
			if (!activeMods.contains(oldID)) {
				PerformanceObject mod = getModuleObject(oldID);
				_moduleStatObjects.remove(mod);
				changed = true;
				removed = true;
			}
		}

		return changed;
	}
	

	/****************************************************************
    *
    * @see com.selrenor.
    			scc.performance.PerfDataModel#getAllPerformanceObjects()
    *
    ****************************************************************/
	public ArrayList<PerformanceObject> getAllPerformanceObjects()
	{
   		ArrayList<PerformanceObject> all = new ArrayList<PerformanceObject>();
  
    	ArrayList<PerformanceObject> volumes = this.getAllVolumeObjects();
    	if (volumes!=null) {
    		all.addAll(volumes);
    	}

    	ArrayList<PerformanceObject> modules = this.getAllModuleObjects();
    	if (modules!=null) {
    		all.addAll(modules);
    	}
    	
    	return all;
	}

	/****************************************************************
    *
    * Add an array of statistics to the appropriate data objects.
    *
    * @param stats
    * @param graph
    * @param export
    *
    ****************************************************************/
	@SuppressWarnings("unchecked")
	public void addStatistics(ArrayList<PerformanceStatistic> stats, boolean graph, boolean export)
	{
		ArrayList<IoSizeStatistic> ioSizeStats = null;
		ArrayList<NetworkBytesTotalStatistic> networkStats = null;
		
		if (stats!=null) {
			
			for (PerformanceStatistic stat : stats) {
				stat.addGraphedExported(graph, export);
				
				PerformanceObject obj = getPerfObject(stat.getObjectId(), stat.getObjectType());
				if (obj!=null) {
					obj.addStatistic(stat);
					
					if (stat instanceof IoSizeStatistic) {
						if (ioSizeStats==null) {
							ioSizeStats = new ArrayList<IoSizeStatistic>();
						}
						
						ioSizeStats.add((IoSizeStatistic) stat);
					}
					
					if (stat instanceof NetworkBytesTotalStatistic) {
						if (networkStats==null) {
							networkStats = new ArrayList<NetworkBytesTotalStatistic>();
						}
						
						networkStats.add((NetworkBytesTotalStatistic) stat);
					}
				}
			}
			

			// Add the linked hidden statistics used to calculate the IO Size statistics.
			if (ioSizeStats!=null) {
				for (IoSizeStatistic stat : ioSizeStats) {
					// This lookup cannot return null here, because only statistics whose object
					// was found were added to ioSizeStats.
					PerformanceObject obj = getPerfObject(stat.getObjectId(), stat.getObjectType());					
					
					PerformanceStatistic throughput = obj.getStatistic(
						(stat.getThroughputInfo()).getName(),
						(stat.getThroughputInfo()).getAlternateId());
							
					if (throughput==null) {
						throughput = PerformanceStatistic.getStatistic(
							stat.getThroughputInfo(), obj, stat.isGraphed());
						throughput.setHidden(true);
						throughput.addGraphedExported(graph, export);
						obj.addStatistic(throughput);
					}

					stat.setThroughputStatistic(throughput);
					
					
					PerformanceStatistic iops = obj.getStatistic(
						(stat.getIopsInfo()).getName(),
						(stat.getIopsInfo()).getAlternateId());
							
					if (iops==null) {
						iops = PerformanceStatistic.getStatistic(
								stat.getIopsInfo(), obj, stat.isGraphed());
						iops.setHidden(true);
						iops.addGraphedExported(graph, export);
						obj.addStatistic(iops);
					}

					stat.setIopsStatistic(iops);
				}
			}

			updateListeners();
			
		}
	}
	

	/****************************************************************
    *
    * If, for a given statistic, which is hidden, and has
    * no ancestors, which are not being removed, delete the
    * statistic.
    *
    * @param stats 
    *
    ****************************************************************/
	public void deleteStatistics(ArrayList<PerformanceStatistic> stats) {
		
		if (stats!=null) {
			for (PerformanceStatistic stat : stats) {
				PerformanceObject obj = getPerfObject(stat.getObjectId(), stat.getObjectType());
				if (obj!=null) {
					
					if (stat instanceof LinkedStatistic) { 
						// Iterate through the linked statistics, and
						// try to delete them, if they are hidden.
				    	for (PerformanceStatistic linkedStat : ((LinkedStatistic)stat).getLinkedStatistics()) {
							// Only hidden linked statistics are deleted here; visible ones that
							// the user selected stay on the object.
							if (linkedStat!=null && linkedStat.isHidden()) {
								obj.deleteStatistic(linkedStat, true, false);
							}
						}
				     	
				     	// An exported statistic keeps its links, so it can go on computing its
				     	// values for export.
				     	if (!stat.isExported())
				     	{
				     		((LinkedStatistic)stat).unlinkStatistics();
				     	}
						obj.deleteStatistic(stat, true,  false);
						
						
					} else if (!stat.getName().equals("NsmIoTotal") && !stat.getName().equals("NsmIoReads") &&
							   !stat.getName().equals("NsmIoWrites") && 
							   !stat.getName().equals("VolumeIoTotal") && !stat.getName().equals("VolumeIoReads") &&
							   !stat.getName().equals("VolumeIoWrites")) {
						
						obj.deleteStatistic(stat, true,  false);
					} else {
						// The statistic was not specifically selected by the user, so don't
						//  delete it from the array list. Just flag it hidden.
						
						PerformanceStatistic parentStat = obj.getStatistic(stat.getName(),(stat.getAlternateId()));
						
						if (parentStat!=null) {
							if (parentStat.getLinkedStatistic()==null) {
								obj.deleteStatistic(stat, true,  false);
								
							} else if (inStatisticList(stats, (PerformanceStatistic)parentStat.getLinkedStatistic())) {
								// The linked statistic is being removed as well, so delete this one.
								obj.deleteStatistic(stat, true,  false);
							} else {
								// Flag the statistic hidden.
								parentStat.setHidden(true);
							}
						}	
					} 
				}
			}
			updateListeners();
		}
	}
	
	/****************************************************************
    *
    * @see com.selrenor.
    			scc.performance.PerfDataModel#getLineScaleHeader(String)
    *
    ****************************************************************/
	public String getLineScaleHeader(String sep)
	{
		StringBuilder buf = new StringBuilder();
		buf.append(_ubase.systemID);
		buf.append(sep);
		// Before initCluster succeeds, the cluster name is strNA. With sep ";",
		// the result is the system ID, ";", the cluster name and a trailing ";".
		buf.append(getClusterName());
		buf.append(sep);
		
		return buf.toString();
	}
	
	/**
	 * Only VOLUME and NSM types are resolved; any other type returns null.
	 */
	public PerformanceObject getPerfObject(String id, PerformanceObject.Type type)
	{
		if (type==PerformanceObject.Type.VOLUME) {
			return getVolumeObject(id);
		} else if (type==PerformanceObject.Type.NSM) {
			return getModuleObject(id);
		}
		return null;
	}
		
	/****************************************************************
    *
    * For Automatic Performance Monitoring, this returns true when we
    *  are done collecting all cluster performance stats.
    *
    ****************************************************************/
	public boolean isCollectionDone(){
		// A null or empty worker list counts as done. A worker is finished when it is in any of
		// seven states: updated, failed, terminated, timed out, cancelled, excepted or refused.
		// For example, with two workers, one updated and one still running, the result is false.
		boolean allUpdated = true;

		if(_workers == null || _workers.size() == 0){
			allUpdated = true;
		}else{
			for(int i = 0; i < _workers.size(); i++){
				if(!_workers.get(i).isModelUpdated() && !_workers.get(i).isModelFailed()
						&& !_workers.get(i).isTerminated()
						&& !_workers.get(i).isTimedOut()
						&& !_workers.get(i).isCancelled()
						&& !_workers.get(i).hasException()
						&& !_workers.get(i).isConnectionRefused())
					allUpdated = false;

				// As a side effect, each module's refused flag is synced with the worker whose
				// connection host matches the module's address; workers with no matching module
				// change nothing.
				PerformanceObject perfObject = getAOModuleObjectByAddress(_workers.get(i).getConnectionHost());
				if (perfObject != null) {
					if (_workers.get(i).isConnectionRefused()) {
						// only set module connection refused
						((AOModulePerfObject)perfObject).setConnectionRefused(true);
					} else {
						((AOModulePerfObject)perfObject).setConnectionRefused(false);
					}
				}
			}
		}
		return allUpdated;
	}
	

	/**
	 * Returns the first module whose address equals host exactly, or null if host is null or
	 * nothing matches.
	 */
	private PerformanceObject getAOModuleObjectByAddress(String host) {
		if (host == null)
			return null;
		for (PerformanceObject po: _moduleStatObjects) {
			String address = ((AOModulePerfObject)po).getAddress();
			if (address != null && address.equals(host))
				return po;
		}
		return null;
	}
	
	public void resetConnectionRefused() {
		for (PerformanceObject po: _moduleStatObjects) {
			((AOModulePerfObject)po).setConnectionRefused(false);
		}
	}

	/****************************************************************
    *
    * @see com.selrenor.
    			scc.performance.PerfDataModel#updateCluster()
    *
    ****************************************************************/
	public void updateCluster()
	{
		// A null timer means that collection is stopped, so no refresh happens. The three updates
		// are assigned separately, so all three always run in order, and listeners are notified at
		// most once per call.
		if (this._intervalTimer != null) {
			boolean volumeChanged = this.updateVolumeStatistics();			
			boolean moduleChanged = this.updateModuleStatistics();
			boolean serverChanged = this.updateServerStatistics();

			if (volumeChanged || moduleChanged || serverChanged ) {
				this.updateListeners();
			}
		}		
	}
	

	/**
	 * Stops the timer, empties each object's data, rebuilds the object lists, restores a 5-second
	 * interval and restarts the timer. Refused flags are cleared last, on whichever module objects
	 * are listed after the rebuild.
	 */
	public void resetToDefaults(){
		stopTimer();
		
		for(PerformanceObject obj: _volumeStatObjects){
			obj.nullify();
			obj = null;
		}
		
		for(PerformanceObject obj: _moduleStatObjects){
			obj.nullify();
			obj = null;
		}
		
		initStatistics();
		
		// set default sampling interval
		_samplingInterval = new PerformanceInterval(5, PerformanceInterval.IntervalType.SECONDS);
		
		//start the timer again
		startTimer();
		
		resetConnectionRefused();
	}
	
	
	/**
	 * Any running timer is stopped first, so at most one timer is ever driven by this model. With
	 * the 5-second default, both the initial delay and the period are 5000 ms, so the first tick
	 * comes one interval after the start.
	 */
	public void startTimer(){
		if(_intervalTimer != null)
			stopTimer();
		
		_intervalTimer = new Timer("HP AODataModel");

		_intervalTimerTask = new PerformanceTimerTask();

		_intervalTimer.scheduleAtFixedRate(_intervalTimerTask,_samplingInterval.getIntervalSeconds()*1000,  _samplingInterval.getIntervalSeconds()*1000); 
	}
	
	/**
	 * Returns a list of PerformanceWorker for autotiering cluster.  Multiple threads will be used to 
	 * collect performance statistics.  One thread will be created for SAN iQ volume statistics.  
	 * One thread will be created per storage module with statistics.
	 * 
	 * @return A list of PerformanceWorker.
	 */
	public ArrayList<PerformanceWorker> getCollectionWorkers() {
		//TODO: use hashtable instead of ArrayLists to prevent multiple threads collecting
		//the same stats
		ArrayList<PerformanceWorker> workers = new ArrayList<PerformanceWorker>();

		// create a worker for all the volume statistics
		ArrayList<PerformanceStatistic> volStats = new ArrayList<PerformanceStatistic>();

		// All volume statistics are gathered into one list, so a single worker collects them
		// against the list of gateway addresses.
		ArrayList<PerformanceStatistic> volStatsNotHidden = getAllVolumeStats();
		volStats.addAll(volStatsNotHidden);

		boolean lastStatsAvailable = false;

		if (_moduleStatObjects.size() > 0) {
			// Records the first module's availability flag as the baseline. It is compared below
			// with the value derived from the volume-worker result.
			lastStatsAvailable = _moduleStatObjects.get(0).hasStatsAvailable();
		}

		// create a worker for all the volume statistics
		if (volStats.size() > 0) {

			// The gateway list already excludes refused modules and places the module connection
			// address first; with no usable gateway, no volume worker is created.
			int gatewayCount = getGatewayAddresses().size();
			if (gatewayCount > 0){

				PerformanceWorker volWorker = getCollectionWorker(volStats, getGatewayAddresses());
				if (volWorker != null) {
					//this will add the volume statistics first
					workers.add(volWorker);
				}
			}

			// flag all volume for no stats available if there are no gateways with stats
			if (workers.size() > 0)
				lastStatsAvailable = true;
			else 
				lastStatsAvailable = false;
		}
		

		boolean currentStatsAvailable = false;

		if (_moduleStatObjects.size() > 0)
			currentStatsAvailable = _moduleStatObjects.get(0).hasStatsAvailable();
		
		// Volume availability is rewritten only when the derived value differs from the first
		// module's current flag. For example, if volume statistics exist but no worker could be
		// built, the derived value is false, and volumes are flagged unavailable when that first
		// module reports true.
		if (currentStatsAvailable != lastStatsAvailable)
			updateClusterVolumeServerAvailability(lastStatsAvailable);

		// create a worker for each module with statistics
		ArrayList<PerformanceObject> nsmsWithStats = getModulesWithStatistics();
		// The ordered list only decides whether this loop runs; the loop itself walks
		// _moduleStatObjects in its own order.
		if (nsmsWithStats.size() > 0) {
			Iterator<PerformanceObject> iter = _moduleStatObjects.iterator();
			while (iter.hasNext()) {
				PerformanceObject currentNsm = iter.next();
				ArrayList<PerformanceStatistic> currentStats = currentNsm.getStatistics();
				if (currentStats.size() > 0) {
					// Relies on the volume worker being at index 0: a module whose address is that
					// worker's host is merged into it instead of opening a second connection.
					if (volStats.size() > 0 && workers.size() > 0 &&
							workers.get(0).getConnectionHost().equals(((AOModulePerfObject)currentNsm).getAddress())) {
						// if gateway address is same as volume performance collection,
						// then append this module performance collection to volume stats performance collection worker
						workers.get(0).addStatisticList(getStatisticsList(currentStats));
					} else {
						PerformanceWorker newWorker = getCollectionWorker(currentStats, ((AOModulePerfObject)currentNsm).getAddress());
						
						if (newWorker != null) {
							currentNsm.setStatsAvailable(true);
							workers.add(newWorker);
						} else {
							((AOModulePerfObject)currentNsm).setConnectionRefused(true);
							currentNsm.setStatsAvailable(false);
						}
					}
				}
			}
		}

		return workers;
	}
	
	/**
	 * Applies one availability flag to every tracked volume.
	 */
	private void updateClusterVolumeServerAvailability(boolean stats) {
		Iterator<PerformanceObject> iter = this._volumeStatObjects.iterator();
		while (iter.hasNext()) {
			PerformanceObject currentVolume = iter.next();
			currentVolume.setStatsAvailable(stats);
		}
	}
	
	/**
	 * Opens a CIM connection with the stored credentials. Returns null for a null address, a
	 * failed connection or bad credentials.
	 */
	protected  StatisticsSource getStatisticsSource(String ip){
		if (ip == null)
			return null;
		CIMConnection connection = new CIMConnection(ip, _cimUsername, _cimPassword);
		if (connection.isConnectionFailed() || connection.isCredentialsBad())
			return null;
		return new CIMStatisticsSource(connection, true);
	}
	
	/**
	 * Lists the connection address of every store in the cluster that matches a tracked,
	 * non-refused module object. The module connection address is put at index 0 so that it is
	 * tried first.
	 */
	private ArrayList<String> getGatewayAddresses() {
		ArrayList<String> list = new ArrayList<String>();
		String modAddress = getModuleConnectionAddress();
		if (_ubase!=null) {
			systemIdDataModel sysmod = HydraDataModel.getOurDataModel().getSystemIdModel(_ubase.systemID);

			if (sysmod!=null && sysmod.getGlobal()!=null) {

				Cluster clu = sysmod.getGlobal().getCluster(new Id(_ubase.getIdString()));
				if (clu!=null) {				
					Cluster.Store[] stores = clu.getStores();

					for (int i=0; i<stores.length; i++) {
						String storeID = stores[i].getStore().getIdAsString();

						String serial = HydraDataModel.getOurDataModel().GetDeviceSnBySystemAndID(
								storeID, this._ubase.systemID);

						unique_Id_Base mod_ubase = new unique_Id_Base(stores[i].getStore().getIdAsString(), this._ubase.systemID, serial);
						
						String address =
							HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(
									serial, mod_ubase.getIdString(), mod_ubase.systemID);

						if (address != null) {
							PerformanceObject perfObj = getAOModuleObjectByAddress(address);
							if (perfObj != null ) {
								if (!((AOModulePerfObject)perfObj).isConnectionRefused()) {
									//make sure the module connection address is always first
									if (address.equals(modAddress))
										list.add(0, address);
									else
										list.add(address);
								}
							}
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Lists the modules that have at least one statistic; the one at the module connection address
	 * is moved to the front.
	 */
	private ArrayList<PerformanceObject> getModulesWithStatistics() {
		ArrayList<PerformanceObject> nsmsWithStats = new ArrayList<PerformanceObject>();
		String modAddress = getModuleConnectionAddress();
		if (!this._moduleStatObjects.isEmpty()) {
			Iterator<PerformanceObject> iter = _moduleStatObjects.iterator();
			while (iter.hasNext()) {
				PerformanceObject currentObj = iter.next();
				if (currentObj.getStatistics().size() > 0) {
					if (modAddress != null && modAddress.equals(((AOModulePerfObject)currentObj).getAddress()))
						nsmsWithStats.add(0, currentObj);
					else
						nsmsWithStats.add(currentObj);
				}
			}
		}
		return nsmsWithStats;
	}
	
	
	/**
	 * Returns an array list of appliable PerformanceStatistic objects for this data model.
	 */
	public ArrayList<PerformanceStatistic> getAllStats() {
		
		// Volume statistics come first and module statistics after; server statistics are not
		// included.
		ArrayList<PerformanceStatistic> allStatistics = new ArrayList<PerformanceStatistic>();

		
		ArrayList<PerformanceStatistic> volumeStatistics = getAllVolumeStats();
		allStatistics.addAll(volumeStatistics);
		
		ArrayList<PerformanceStatistic> moduleStatistics = getAllModuleStats();
		allStatistics.addAll(moduleStatistics);

			
		return allStatistics;
	}
	/**
	 * Returns only stats that don't have hidden = true.
	 */

	public ArrayList<PerformanceStatistic> getAllStatsNotHidden() {
		// Same order as getAllStats, but only statistics that are not hidden; hidden throughput
		// and IOPS inputs are therefore left out.
		ArrayList<PerformanceStatistic> allStatistics = new ArrayList<PerformanceStatistic>();

		
		ArrayList<PerformanceStatistic> volumeStatistics = getAllVolumeStatsNotHidden();
		allStatistics.addAll(volumeStatistics);
		
		ArrayList<PerformanceStatistic> moduleStatistics = getAllModuleStatsNotHidden();
		allStatistics.addAll(moduleStatistics);

			
		return allStatistics;
	}
	 /**
     * Get the server objects.
     *
     * @return the server objects
     */
    public ArrayList<PerformanceObject> getAllServerObjects()
    {
    	// Returns the live list, not a copy, so changes by callers affect this model.
    	return this._serverStatObjects;
    }
	
    /**
     * Rebuilds what serialization drops: a fresh copy of the id base, the dashboard, and a new
     * empty listener list, so listeners registered before serialization are not kept. CIM
     * credentials are rebuilt last.
     */
    public void setValuesFromDeserializedObject(unique_Id_Base ubase, PerfDashboard dash) {
    	this._ubase = new unique_Id_Base(ubase.getIdString(), ubase.systemID, ubase.serialNum);
		this._dashboard = (AODashboard)dash;
		
    	_listeners= new ArrayList<>();

		//reconstruct the credentials
		initCIMCredentials();
    }

	public PerformanceObject getClusterObject() {
		//auto-tier doesn't have a cluster object
		return null;
	}

	/**
	 * Marks every object named in the failed values as unavailable and flags the worker as failed.
	 * Listeners are notified only if that completes the whole collection.
	 */
	@Override
	public void updateFailed(ArrayList<StatisticsValue> statValues,
			PerformanceWorker worker) {
		if (statValues != null)
		{
			for (StatisticsValue statValue : statValues) {
				PerformanceObject perfObj = getPerfObject(statValue.getObjectId(), statValue.getType());
				if (perfObj != null)
					perfObj.setStatsAvailable(false);
			}
		}
		statValues = null;
		
		if (worker != null) {
			worker.setModelFailed(true);
		}

		// Check if all threads are finished executing.
		if (isCollectionDone()) {
			updateListeners();
		}
	
	}

	/**
	 * Stamps every value in the batch with one shared time, so the samples from a single worker
	 * line up on the same chart point. Values whose object is no longer tracked are only logged to
	 * standard output.
	 */
	@Override
	public void updateStatistics(ArrayList<StatisticsValue> statValues,	PerformanceWorker worker) {
		Date now = new Date();
		FixedMillisecond time = new FixedMillisecond(now);
		
		if (statValues != null)
		{
			for (StatisticsValue statValue : statValues) {
				PerformanceObject perfObj = getPerfObject(statValue.getObjectId(), statValue.getType());
				if (perfObj != null) {
					statValue.setTime(time);
					perfObj.updateStatistic(statValue);
					perfObj.setStatsAvailable(true);
				}
				else 
				{
					System.out.println("DataModel.updateStatistics perfObject is null, stat = " + statValue.getName());
				}
			}
		}
		
		statValues = null;
		// Tells the calling PerformanceWorker that this object has been
		// updated by its thread.
		if (worker != null)
		{
			// Flags the worker as updated first, so that the isCollectionDone check below counts
			// it as finished.
			worker.setModelUpdated(true);
		}
		
		// Check if all threads are finished executing.
		if (isCollectionDone()) {
			updateListeners();
		}
	}
	


	/**
	 * Runs on the timer thread but moves all work to the Swing event thread, so model changes and
	 * listener calls happen there. Nothing is done while auto-paused; collection starts only after
	 * the object lists are refreshed.
	 */
	class PerformanceTimerTask extends TimerTask{
		public void run() {
	    	SwingUtilities.invokeLater(new Runnable() {
	    		public void run() {
	    			// Update our model of which clusters and volumes are ready for
	    			//	 tiering, then collect the statistics.
	    			if (!isAutoPaused()) {
	    				updateCluster();
	    				collectStatistics();
	    			}
					
	    		}
	    	});
	    }
	}
}
