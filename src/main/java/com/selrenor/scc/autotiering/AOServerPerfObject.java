/*
 * Represents one server, a client authorisation entry, as a performance object whose content is
 * the list of volumes it reaches in one cluster. Each update looks the server up in its system's
 * data model, collects the volume objects for its volume list and its boot volume, and adds the
 * server name to each. It then drops the name from volumes that were in the previous list but not
 * the new one. Volume objects come from the shared AODataModel, and volumes record the server only
 * by name. The statistic hooks are empty, so the server holds no statistics of its own.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.performance.PerformanceObject;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;

import javax.swing.Icon;

public class AOServerPerfObject extends PerformanceObject
{

    private static final long serialVersionUID = 8899712743960050602L;
    private String _systemId;
    private String _clusterId;
    private ArrayList<PerformanceObject> _volumeStatObjects = new ArrayList<PerformanceObject>();
    private AODataModel _dataModel;

    public AOServerPerfObject(String idAsString, String name, String systemId, String clusterId, AODataModel dataModel)
    {
        super(idAsString, name);
        _systemId = systemId;
        _clusterId = clusterId;
        _dataModel = dataModel;
        _type = Type.SERVER;
        initStatistics();
        // This call needs the system id, cluster id and data model set above. The first run starts
        // from an empty list, so it removes the server from nothing.
        update();
    }

    public Icon getIcon()
    {
        return IconNames.getIconNames().authGroupTreeNode;
    }

    protected void initStatistics()
    {
    }

    public void addStatistic(PerformanceStatistic statistic, boolean visible, boolean saved)
    {

    }

    public void editStatistic(PerformanceStatistic statistic)
    {
    }

    public void update()
    {
        // The old list is replaced only after the lookup has used it to unlink volumes that are no
        // longer connected.
        _volumeStatObjects = getConnectedVolumesForServerCluster();
    }

    public ArrayList<PerformanceObject> getConnectedVolumes()
    {
        return _volumeStatObjects;
    }

    private ArrayList<PerformanceObject> getConnectedVolumesForServerCluster()
    {
        ArrayList<PerformanceObject> volumeStatObjects = new ArrayList<PerformanceObject>();

        // If the system or its global is missing, the new list stays empty, and the cleanup below
        // removes the server from every volume it had.
        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);
        if (systemIdModel != null && systemIdModel.getGlobal() != null)
        {
            // _id is the server's id string from the superclass, used here as the client
            // authorisation id.
            Client_Auth client = systemIdModel.getGlobal().getClientAuth(new Id(_id));
            if (client != null)
            {
                // Refreshes the display name from the current record before that name is attached
                // to any volume.
                _name = client.getClient_AuthName().toString();
                VolumeList volumeList = systemIdModel.getGlobal().getVolumeList(client.getVolumeListId());
                if (volumeList != null)
                {
                    ArrayList volumes = volumeList.getListOfVolumes(systemIdModel.getGlobal());

                    for (int i = 0; i < volumes.size(); i++)
                    {
                        VolumeStack volume = (VolumeStack) volumes.get(i);
                        if (volume != null)
                        {
                            AOVolumePerfObject volPerfObj = getVolumePerfObject(volume, client, systemIdModel.getGlobal());
                            if (volPerfObj != null)
                            {
                                volPerfObj.addServer(_name);
                                volumeStatObjects.add(volPerfObj);
                            }
                        }
                    }
                }

                // Boot volume
                Id bootVolumeId = client.getBootVolumeId();
                // The boot volume is handled apart from the volume list; an id that is null or
                // marked none means the server has no boot volume.
                if (bootVolumeId != null && !bootVolumeId.isNone())
                {
                    VolumeStack volume = (VolumeStack) systemIdModel.getGlobal().getVolume(bootVolumeId);
                    if (volume != null)
                    {
                        AOVolumePerfObject volPerfObj = getVolumePerfObject(volume, client, systemIdModel.getGlobal());
                        if (volPerfObj != null)
                        {
                            volPerfObj.addServer(_name);
                            volumeStatObjects.add(volPerfObj);
                        }
                    }
                }
            }
        }
       
        // Remove this server from any volumes no longer connected
        for (PerformanceObject volObj : _volumeStatObjects)
        {
            // Membership is tested with contains, so it depends on the equals of the volume
            // objects. The cast holds because every entry came from getVolumePerfObject.
            if (!volumeStatObjects.contains(volObj))
                ((AOVolumePerfObject) volObj).removeServer(_name);
        }

        return volumeStatObjects;
    }

    public AOVolumePerfObject getVolumePerfObject(VolumeStack volume, Client_Auth client, Global globalHelper)
    {
    	// The volume's cluster id string is compared with the cluster id given at construction.
    	String clusterStr = volume.getCluster(globalHelper).getIdAsString();
    	
    	// Return only the volumes in this cluster that are connected to the server
    	if (clusterStr.equals(_clusterId) && AODataModel.isVolumeConnectedToServer(volume, client, globalHelper))
    	{
	        // Fetches the shared volume object by its id string instead of making a new one, so
	        // every server adds itself to the same instance.
	        return (AOVolumePerfObject) _dataModel.getVolumeObject(volume.getId().getIdAsString());
    	}
    	
        // A volume in another cluster, or one not connected to this server, gives null, and the
        // caller skips it.
        return null;
    }    
}
