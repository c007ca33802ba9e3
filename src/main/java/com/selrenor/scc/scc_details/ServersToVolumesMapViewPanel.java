package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.FibreChannelConnection;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.prefs.CmcMapViewPreference;
import com.selrenor.scc.prefs.CmcMapViewPreference.MapViewLayout;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import yguard.A.A.H;
import yguard.A.A.X;
import yguard.A.A.Y;
import yguard.A.G.A.F;
import yguard.A.G.G.n;
import yguard.A.G.w;
import yguard.A.I.A.A;
import yguard.A.I.A.K;
import yguard.A.I.A.L;
import yguard.A.I.C;
import yguard.A.I.HA;
import yguard.A.I.SA;
import yguard.A.I.i;
import yguard.A.I.t;

/**
 * Map View Panel that shows servers and server clusters linked via arrows to volumes/snapshots, grouped
 * when needed under their clusters.  The arrow heads show the direction data may flow (read, write, or both)
 * between the volume/snapshot and the server or server cluster.
 * The arrow is drawn dashed if the volume/snapshot is not connected to the server, green if it is connected,
 * and dark red if there is neither read nor write permission.
 */
public class ServersToVolumesMapViewPanel extends MapViewPanel
{
   private static final long serialVersionUID = 1L;
   
   private n hierarchicLayout = new n();
   private F organicLayout = new F();
   private A hierarchyManager;   
   private L layoutConfigurator;
   
   private Map<Id, Y> volumeIdToNodeMap = new HashMap<Id, Y>();
   private Map<Id, Y> serverClusterIdToNodeMap = new HashMap<Id, Y>();
   private Map<Id, Y> serverIdToNodeMap = new HashMap<Id, Y>();
   private Map<Id, Y> clusterIdToNodeMap = new HashMap<Id, Y>();
   private Map<H, ConnectionInfo> edgeToConnectionInfoMap = new HashMap<H, ConnectionInfo>();
   private Y serversRootNode;
   
   private boolean selectedVolumeFound;
   
   private String systemId = "";
   private Id uniqueId;
   private Id selectionId;

   private List<ServerState> _lstServerStates = new ArrayList<ServerState>();
      
   /**
    * Constructor
    */
   public ServersToVolumesMapViewPanel(Context context)
   {
      super(context);

      HA graph = getGraph2DView().getGraph2D();
     
      hierarchyManager = new A(graph);
      layoutConfigurator = new L(graph);
      
      init(EnumSet.of(MapViewLayout.Organic, MapViewLayout.Hierarchic));
   }
   
   /* (non-Javadoc)
    * @see com.selrenor.scc.scc_details.MapViewPanel#init(java.util.EnumSet)
    */
   @Override
   protected void init(EnumSet<MapViewLayout> supportedLayouts)
   {
      // The organic layouter is configured before it is handed to initializeLayouts and the base
      // init.
      organicLayout.a(80.0);
      organicLayout.p(true);
      
      initializeLayouts(hierarchicLayout, organicLayout);
      
      super.init(supportedLayouts);
   }

   /* (non-Javadoc)
    * @see com.selrenor.scc.scc_details.MapViewPanel#getLayoutOrientation()
    */
   @Override
   protected byte getLayoutOrientation()
   {
      // Orientation is read from the organic layouter. setLayoutOrientation updates both
      // layouters, so either would report the same value.
      return organicLayout.ć();
   }
   
   /**
    * Set the layout orientation
    * @param orientation layout orientation
    */
   @Override
   protected void setLayoutOrientation(byte orientation)
   {
      hierarchicLayout.E(orientation);
      organicLayout.E(orientation);

      super.setLayoutOrientation(orientation);
   }

   /**
    * Perform layout
    * @param graph2D graph
    * @param useNodeSizes use node size during the layout calculation
    * @param edgeLength edge length during the layout calculation
    */
   @Override
   protected void layout(HA graph2D, Y rootNode, boolean useNodeSizes, int edgeLength)
   {
      // When the hierarchy test holds, the base layout runs between the two layoutConfigurator
      // calls. Otherwise it runs on its own.
      if (hierarchyManager.H())
      {
         layoutConfigurator.H();
   
         super.layout(graph2D, rootNode, useNodeSizes, edgeLength);
   
         layoutConfigurator.J();
      }
      else
         super.layout(graph2D, rootNode, useNodeSizes, edgeLength);
   }

   /* (non-Javadoc)
    * @see com.selrenor.scc.scc_details.MapViewPanel#getLayouter()
    */
   @Override
   protected w getLayouter()
   {
      MapViewLayout layout = loadMapViewLayoutPreference();
      // Any preference other than Hierarchic, including none, selects the organic layouter.
      if (layout == MapViewLayout.Hierarchic)
         return hierarchicLayout;
      else
         return organicLayout;
   }

   /* (non-Javadoc)
    * @see com.selrenor.scc.scc_details.MapViewPanel#getEdgeTip(yguard.A.A.H)
    */
   @Override
   protected String getEdgeTip(H edge)
   {
      ConnectionInfo ci;
      if ((ci = edgeToConnectionInfoMap.get(edge)) != null)
      {
         String permissionsText;
         // Write permission alone picks the read/write text without checking canRead. Read-only
         // needs canRead without canWrite. Neither gives the no-permission text.
         if (ci.canWrite)
            permissionsText = ApplicationMessages.getString("ServersToVolumesMapViewPanel.permissionReadWrite"); //$NON-NLS-1$
         else if (ci.canRead)
            permissionsText = ApplicationMessages.getString("ServersToVolumesMapViewPanel.permissionReadOnly"); //$NON-NLS-1$
         else
            permissionsText = ApplicationMessages.getString("ServersToVolumesMapViewPanel.noPermission"); //$NON-NLS-1$
         String connectedText;
         if (ci.isActive)
            connectedText = ApplicationMessages.getString("ServersToVolumesMapViewPanel.connected"); //$NON-NLS-1$
         else
            connectedText = ApplicationMessages.getString("ServersToVolumesMapViewPanel.notConnected"); //$NON-NLS-1$
         return ApplicationMessages.getFormattedString("ServersToVolumesMapViewPanel.edgeTipFormat", //$NON-NLS-1$
               new Object[] { permissionsText, connectedText });
      }
      else
         return ""; //$NON-NLS-1$
   }

   /* (non-Javadoc)
    * @see com.selrenor.scc.scc_details.MapViewPanel#handleNodeEvent(com.selrenor.scc.scc_details.MapViewPanel.NodeHandler, yguard.A.A.Y)
    */
   @Override
   protected <R> R handleNodeEvent(NodeHandler<R> nodeHandler, Y node)
   {
      // The data model is looked up with the systemId cached by the last updateGraph, so events
      // act on the system currently drawn.
      systemIdDataModel sysIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
      nodeHandler.setDataModel(sysIdDataModel);

      // Just a default nodeHandler
      if (sysIdDataModel == null || sysIdDataModel.getGlobal() == null)
         return nodeHandler.handleDefault();

      Id serverId;
      Id serverClusterId;
      Id volumeId;
      Id clusterId;
      // The maps are checked in this order, and the first one holding the node decides which
      // handler runs. Unknown nodes, such as group nodes not in any map, fall through to the
      // default.
      if ((serverId = getMapKeyFromValue(serverIdToNodeMap, node)) != null)
      {
         Client_Auth host = sysIdDataModel.getGlobal().getClientAuth(serverId);
         return nodeHandler.handleServer(host, sysIdDataModel.getGlobal());
      }
      else if ((serverClusterId = getMapKeyFromValue(serverClusterIdToNodeMap, node)) != null)
      {
         VolumeList vl = sysIdDataModel.getGlobal().getVolumeList(serverClusterId);
         return nodeHandler.handleServerCluster(vl);
      }
      else if ((volumeId = getMapKeyFromValue(volumeIdToNodeMap, node)) != null)
      {
         VolumeStack volumeStack = (VolumeStack)sysIdDataModel.getGlobal().getVolume(volumeId);
         return nodeHandler.handleVolume(volumeStack);
      }
      else if ((clusterId = getMapKeyFromValue(clusterIdToNodeMap, node)) != null)
      {
         Cluster clusterObj = sysIdDataModel.getGlobal().getCluster(clusterId);
         return nodeHandler.handleCluster(clusterObj);
      }
      else
      {
         // Just a default nodeHandler
         return nodeHandler.handleDefault();
      }
   }
   
   /* (non-Javadoc)
    * @see com.selrenor.scc.scc_details.MapViewPanel#getShowOrientationInRotateIcon()
    */
   @Override
   protected boolean getShowOrientationInRotateIcon()
   {
      // Only the hierarchic layout shows orientation in the rotate icon.
      return loadMapViewLayoutPreference() == MapViewLayout.Hierarchic;
   }
   
   /* (non-Javadoc)
    * @see com.selrenor.scc.scc_details.MapViewPanel#getLayoutPreferenceKey()
    */
   @Override
   protected String getLayoutPreferenceKey()
   {
      return CmcMapViewPreference.SERVERS_TO_VOLUMES_VIEW_LAYOUT_KEY;
   }
   
   /* (non-Javadoc)
    * @see com.selrenor.scc.scc_details.MapViewPanel#getOrientationPreferenceKey()
    */
   @Override
   protected String getOrientationPreferenceKey()
   {
      return CmcMapViewPreference.SERVERS_TO_VOLUMES_VIEW_ORIENTATION_KEY;
   }
   
   /**
    * Determine if the server is using the volume passed
    * @param global
    * @param clientAuth to check
    * @param volumeId to check for
    * @return true if the server is using the volume
    */
   private boolean isServerUsingThisVolumeOrSnapshot(Global global,
      Client_Auth clientAuth, Id volumeId)
   {
      VolumeList vl = global.getVolumeList(clientAuth.getVolumeListId());
      if (vl != null)
      {
         ArrayList<VolumeStack> volumeList = vl.getListOfVolumes(global);
         if (volumeList != null)
         {
            for (VolumeStack volume : volumeList)
            {
               // If this host is using this volume or snapshot then return true
               if (volume.getId().equals(volumeId))
                  return true;
            }
         }
      }
      
      // Check the Bootable volume to see if its this volume also
      if (clientAuth.getBootVolumeId() != null && 
          clientAuth.getBootVolumeId().equals(volumeId))
         return true;
      
      return false;
   }
   
   /**
    * Determine if the server is in the server cluster
    * @param global
    * @param clientAuth to check
    * @param serverClusterId id of the server cluster to check
    * @return true if the server is in the server cluster
    */
   private boolean isServerInServerCluster(Global global,
      Client_Auth clientAuth, Id serverClusterId)
   {
      VolumeList vl = global.getVolumeList(serverClusterId);
      if (vl != null)
      {
         ArrayList<Client_Auth> userList = vl.getListOfUsers(global);
         // A volume list counts as a server cluster only with more than one user. A single-user
         // list is drawn as a plain server, never as a group.
         if (userList != null && userList.size() > 1)
         {
            for (Client_Auth user : userList)
            {
               // If this host matches the user then return true
               if (user.getId().equals(clientAuth.getId()))
                  return true;
            }
         }
      }
      return false;
   }
   
   /**
    * Determine if the server is using a volume that it has a connection to belonging to the cluster passed
    * @param global
    * @param clientAuth to check
    * @param clusterId to check for
    * @return true if the server is using a volume in the cluster
    */
   private boolean isServerUsedInCluster(Global global,
      Client_Auth clientAuth, Id clusterId)
   {
      VolumeList vl = global.getVolumeList(clientAuth.getVolumeListId());
      if (vl != null)
      {
         ArrayList<VolumeStack> volumeList = vl.getListOfVolumes(global);
         if (volumeList != null)
         {
            for (VolumeStack volume : volumeList)
            {
               // If this host is using this volume belonging to the cluster then return true
               if (volume.getCluster(global).equals(clusterId))
                  return true;
            }
         }
      }
      
      // Check the Bootable volume to see if its in the cluster also
      if (clientAuth.getBootVolumeId() != null && !clientAuth.getBootVolumeId().isNone())
      {
         VolumeStack bootVolume = (VolumeStack)global.getVolume(clientAuth.getBootVolumeId());
         if (bootVolume != null && bootVolume.getCluster(global).equals(clusterId))
            return true;
      }
      
      return false;
   }
   
   /**
    * Determine if the server is associated with a volume or snapshot
    * @param global
    * @param clientAuth to check
    * @return true if the server is associated with a volume
    */
   private boolean isServerAssociatedWithVolumeOrSnapshot(Global global, Client_Auth clientAuth)
   {
      VolumeList vl = global.getVolumeList(clientAuth.getVolumeListId());
      if (vl != null)
      {
         ArrayList<VolumeStack> volumeList = vl.getListOfVolumes(global);
         // True when the server's volume list holds at least one volume, or failing that when a
         // boot volume id is set and not none.
         if (volumeList.size() > 0)
            return true;
      }
      
      // Check the Bootable volume also
      if (clientAuth.getBootVolumeId() != null && !clientAuth.getBootVolumeId().isNone())
         return true;
      
      return false;
   }
   
   //==============================================================================================
   // Determine the servers to display for the current context
   //==============================================================================================
   private List<Client_Auth> getServers(Global global, Id uniqueId, Id selectionId)
   {
      List<Client_Auth> lstServers = new ArrayList<Client_Auth>();
      
      if (global == null) 
         return lstServers;
      
      Client_Auth[] clientAuths = global.getClientAuth();
      if (clientAuths == null) 
         return lstServers;
      
      // Each context reads uniqueId differently. It is the cluster id in Cluster and Volume
      // contexts, the server id in Server context and the volume list id in VolumeList context.
      // Only Volume context uses selectionId.
      if (getContext() == MapViewPanel.Context.ManagementGroup)
      {
         // Add all servers using a volume or snapshot
         for (Client_Auth clientAuth : clientAuths)
         {
            if (isServerAssociatedWithVolumeOrSnapshot(global, clientAuth))
               lstServers.add(clientAuth);
         }
      }
      else if (getContext() == MapViewPanel.Context.Cluster)
      {
         // Add all servers using a volume belonging to the cluster
         for (Client_Auth clientAuth : clientAuths)
         {
            if (isServerUsedInCluster(global, clientAuth, uniqueId))
               lstServers.add(clientAuth);
         }
      }
      else if (getContext() == MapViewPanel.Context.Server)
      {      
         // Find the server in the list of servers we have, only if it is associated with a volume
         for (Client_Auth clientAuth : clientAuths)
         {
            // Server context yields at most one server, and none if it uses no volume.
            if (clientAuth.getId().equals(uniqueId) &&
                isServerAssociatedWithVolumeOrSnapshot(global, clientAuth))
            {
               lstServers.add(clientAuth);
               break;
            }
         }
      }
      else if (getContext() == MapViewPanel.Context.VolumeList)
      {
         // Add all servers in this server cluster
         for (Client_Auth clientAuth : clientAuths)
         {
            if (isServerInServerCluster(global, clientAuth, uniqueId) &&
                isServerAssociatedWithVolumeOrSnapshot(global, clientAuth))
               lstServers.add(clientAuth);
         }
      }
      else if (getContext() == MapViewPanel.Context.Volume)
      {      
         // Find if any servers are using this volume
         boolean bFound = false;
         for (Client_Auth clientAuth : clientAuths)
         {
            // Volume context lists servers only when at least one server uses the selected volume.
            // It then lists every server using any volume of that cluster.
            if (isServerUsingThisVolumeOrSnapshot(global, clientAuth, selectionId))
            {
               bFound = true;
               break;
            }
         }

         // Only display if there is at least one server using this volume
         if (bFound)
         {
            // Add all servers using any volume belonging to the cluster containing this volume
            for (Client_Auth clientAuth : clientAuths)
            {
               if (isServerUsedInCluster(global, clientAuth, uniqueId))
                  lstServers.add(clientAuth);
            }
         }
      }
      else
         throw new RuntimeException("Invalid context"); //$NON-NLS-1$
      
      return lstServers;
   }
   
   private ConnectionInfo getConnectionInfo(Client_Auth clientAuth, VolumeStack volumeStack, 
      VolumeList vl, Global global)
   {
      boolean isActive = false;
      VolumeAcl volACL = vl != null ? volumeStack.getVolumeAclForVolumeList(vl.getId()) : null;
      // A boot volume missing from the server's list has read/write access, as updateGraph draws it.
      if (volACL == null)
         volACL = new VolumeAcl(true, true);

      // Set the connection items correctly if this is a Fibre Volume
      if (volumeStack.isTransportFibreChannel())
      {
         // A Fibre Channel boot volume is treated as active with read and write access, whatever
         // its ACL says. Transports other than Fibre Channel and iSCSI keep the ACL and stay
         // inactive.
         if (volumeStack.isBootVolume(global))
         {
            isActive = true;
            volACL = new VolumeAcl(true, true);
         }
         else
         {
            for (FibreChannelConnection connection : volumeStack.getFibreChannelConnections(global))
            {
               if (connection.getServerId().equals(clientAuth.getId()))
               {
                  isActive = true;
                  break;
               }
            }
         }
      }
      // Set the connection items correctly if this is a iSCSI Volume
      else if (volumeStack.isTransportISCSI())
      {
         iSCSIConnection[] connections = volumeStack.getIscsiConnections();
         for (iSCSIConnection connection : connections)
         {
            // If this connection's auth user is this server then the connection is active
            if (connection.getAuthId().equals(clientAuth.getId()))
            {
               isActive = true;
               break;
            }
         }
      }

      return new ConnectionInfo(volACL.canReadFrom(), volACL.canWriteTo(), isActive);    
   }
   
   private List<VolumeState> getVolumeStates(Global global, Client_Auth clientAuth)
   {
      List<VolumeState> lstVolumeStates = new ArrayList<VolumeState>();
      
      VolumeList vl = global.getVolumeList(clientAuth.getVolumeListId());
      if (vl != null)
      {
         ArrayList<VolumeStack> volumeList = vl.getListOfVolumes(global);
         if (volumeList != null)
         {
            for (VolumeStack volume : volumeList)
            {
               // These states feed only change detection in update, not drawing.
               Cluster cluster = Cluster.getCluster(global, volume.getCluster(global).getIdAsString());
               lstVolumeStates.add(new VolumeState(
                  volume.getVolumeName().toString(),
                  cluster.getNameIdName().toString(),
                  !volume.isRemoteBackup_RC(),
                  volume.volumeIsTop(global) ? volume.getNetworkRaidText(global) : "", //$NON-NLS-1$
                  getConnectionInfo(clientAuth, volume, vl, global),
                  getItemStatus(global, volume)                                                   
               ));
            }
         }
      }
      
      // Add the Bootable volume also
      if (clientAuth.getBootVolumeId() != null && !clientAuth.getBootVolumeId().isNone())
      {
         VolumeStack bootVolume = (VolumeStack)global.getVolume(clientAuth.getBootVolumeId());
         if (bootVolume != null)
         {
            Cluster cluster = Cluster.getCluster(global, bootVolume.getCluster(global).getIdAsString());
            lstVolumeStates.add(new VolumeState(
               bootVolume.getVolumeName().toString(),
               cluster.getNameIdName().toString(),
               !bootVolume.isRemoteBackup_RC(),
               bootVolume.volumeIsTop(global) ? bootVolume.getNetworkRaidText(global) : "", //$NON-NLS-1$
               getConnectionInfo(clientAuth, bootVolume, vl, global),
               getItemStatus(global, bootVolume)                                                   
            ));
         }
      }
      
      return lstVolumeStates;
   }
   
   private String getServerClusterName(Global global, Client_Auth clientAuth)
   {
      VolumeList vl = global.getVolumeList(clientAuth.getVolumeListId());
      if (vl != null)
      {
         ArrayList<Client_Auth> userList = vl.getListOfUsers(global);
         // Returns "" for a single-user list, so a server joining or leaving a server cluster
         // changes its state.
         if (userList.size() > 1)
            return vl.getVolumeListName().toString();
      }
      return ""; //$NON-NLS-1$
   }
   
   private List<ServerState> getServerStates(Global global, Id uniqueId, Id selectionId)
   {
      List<ServerState> lstServerStates = new ArrayList<ServerState>();
      
      // Builds one state per server picked for the current context, used to detect when a redraw
      // is needed.
      List<Client_Auth> lstServers = getServers(global, uniqueId, selectionId);
      if (lstServers != null)
      {
         for (Client_Auth clientAuth : lstServers)
         {
            lstServerStates.add(new ServerState(clientAuth.getClient_AuthName().toString(),
               getServerClusterName(global, clientAuth),
               getVolumeStates(global, clientAuth)
            ));
         }
      }
      return lstServerStates;
   }
   
   /**
    * Order-insensitive comparison. Old [A, B] against new [B, A] counts as unchanged, while any
    * size change or any old state without an equal new state counts as different.
    */
   private boolean areServerStatesDifferent(List<ServerState> lstOld, List<ServerState> lstNew)
   {
      // If the number of servers changed, then update the graph
      if (lstOld.size() != lstNew.size())
         return true;
      
      // Determine if any servers changed by looking for a non-equal server
      for (ServerState oldServer : lstOld)
      {
         boolean bFoundOne = false;
         for (ServerState newServer : lstNew)
         {
            if (oldServer.equals(newServer))
            {
               bFoundOne = true;
               break;
            }
         }
         if (!bFoundOne)
            return true;
      }
      
      return false;
   }
   
   private boolean update(String systemId, String uniqueId, String selectionId)
   {
      systemIdDataModel sysIdDataModel = 
         HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
      
      // Only refresh the graph if there is server data and the selection changed or
      // the number of servers changed or any server changed.
      if (sysIdDataModel == null || sysIdDataModel.getGlobal() == null)
         return false;
      // Any change of system, context id or selection forces a rebuild without comparing server
      // states. The freshly built states become the baseline that later refreshes of the same
      // selection are compared against.
      if (!systemId.equals(this.systemId) ||
          !new Id(uniqueId).equals(this.uniqueId) ||
          !new Id(selectionId).equals(this.selectionId))
      {
         _lstServerStates = getServerStates(sysIdDataModel.getGlobal(), new Id(uniqueId), new Id(selectionId));
         return true;
      }
      List<ServerState> lstServerStates = getServerStates(sysIdDataModel.getGlobal(), new Id(uniqueId), new Id(selectionId));
      if (areServerStatesDifferent(_lstServerStates, lstServerStates))
      {
         _lstServerStates = lstServerStates;
         return true;
      }
      return false;
   }
   
   /**
    * Update the graph
    * @param systemId id of global that the unique id belongs to
    * @param uniqueId id of global, volume list, or volume depending on context
    * @param selectionId id of a volume in the volume list if context is volume else ignored
    */
   @Override
   protected void updateGraph(String systemId, String uniqueId, String selectionId)
   {  
      //==============================================================================================
      // Reset variables and return right away if this is a refresh to the same data we just displayed
      //==============================================================================================
      try
      {
         // update returns false only when the selection is unchanged and the computed server
         // states match the cached ones, so repeated refresh messages leave the graph alone. If
         // the comparison throws, the cached ids and states are cleared and the graph is rebuilt
         // anyway.
         if (!update(systemId, uniqueId, selectionId))
            return;
      } 
      catch(Exception e)
      {
         this.systemId = ""; //$NON-NLS-1$
         this.uniqueId = null;
         this.selectionId = null;
         _lstServerStates = new ArrayList<ServerState>();
      }
      
      //==============================================================================================
      // Save off uniqueId, selectionId, and systemId every time we process data
      // to make sure we don't process refresh messages for the same data
      //==============================================================================================
      this.systemId = systemId;
      // These ids must be stored before any node is built, because the loops below and
      // createVolumeNode read this.uniqueId and this.selectionId to filter by cluster and to
      // highlight the selected volume.
      this.uniqueId = new Id(uniqueId);
      this.selectionId = new Id(selectionId);

      systemIdDataModel sysIdDataModel = 
         HydraDataModel.getOurDataModel().getSystemIdModel(systemId);

      // Just return if we don't have server data
      if (sysIdDataModel == null || sysIdDataModel.getGlobal() == null)
         return;
    
      HA graph = getGraph2DView().getGraph2D();
      
      // Remove everything
      graph.È();
      // The id-to-node maps drive node reuse and event lookup, so they are emptied together with
      // the graph. Stale entries would point at nodes no longer in it.
      volumeIdToNodeMap.clear();
      serverClusterIdToNodeMap.clear();
      serverIdToNodeMap.clear();
      clusterIdToNodeMap.clear();
      edgeToConnectionInfoMap.clear();
      // createVolumeNode sets this flag when it draws the selected volume, so it must start false
      // on every rebuild. serversRootNode is reset so getOrCreateServerNode makes a fresh hidden
      // root in the new graph.
      selectedVolumeFound = false;
      serversRootNode = null;
            
      Global global = sysIdDataModel.getGlobal();

      Client_Auth[] hosts;
      // Server context draws only the selected server. Volume list context draws only the selected
      // volume list. All other contexts use every host and every list.
      if (getContext() == MapViewPanel.Context.Server)
         hosts = new Client_Auth[] { global.getClientAuth(this.uniqueId) };
      else
         hosts = global.getClientAuth();
      
      VolumeList[] serverClusterList;
      if (getContext() == MapViewPanel.Context.VolumeList)
         serverClusterList = new VolumeList[] { global.getVolumeList(this.uniqueId) };
      else
         serverClusterList = global.getVolumeListArray();
             
      //==============================================================================================
      // Display the SAN like normal if the context is not a server
      //==============================================================================================
      if (getContext() != MapViewPanel.Context.Server)
      {
         //===========================================================================================
         // Add all the server and cluster groups to map view.
         //===========================================================================================
         for (VolumeList vl : serverClusterList)
         {
            // Only do the ones with users
            if (vl != null && vl.getListOfUsers(global) != null && vl.getListOfUsers(global).size() > 0)
            {
               Y node;
               ArrayList<VolumeStack> volumeList = vl.getListOfVolumes(global);
               if (volumeList != null && volumeList.size() > 0)
               {
                  for (VolumeStack volume : volumeList)
                  {
                     //===============================================================================
                     // Only process volumes belonging to the cluster being selected or all clusters
                     //===============================================================================
                     if ((getContext() == MapViewPanel.Context.Cluster || 
                          getContext() == MapViewPanel.Context.Volume) && 
                         !volume.getCluster(global).equals(this.uniqueId))
                     {
                        continue;
                     }
                     
                     //===============================================================================
                     // Find if any connection is active i.e. iSCSI connection with auth user 
                     // of the appropriate server or a Fibre Connection with the server's id
                     //===============================================================================
                     VolumeAcl volACL = volume.getVolumeAclForVolumeList(vl.getId());
                     long lun = volACL.getLUN();
                     // Stays false here. Boot volumes get their node and edge from the boot loop
                     // below, which passes true.
                     boolean bootable = false;
                     boolean isActive = false;
                     // One active flag covers the whole volume list. The edge is drawn as
                     // connected if any user of the list has a connection to the volume. Volumes
                     // with IET iSCSI transport are matched through the Fibre Channel connection
                     // list, like Fibre Channel volumes.
                     for (Client_Auth auth : vl.getListOfUsers(global))
                     {
                        if ((volume.isTransportFibreChannel() || volume.isTransportIETISCSI()) &&
                            !volume.isBootVolume(global))
                        { 
                           for (FibreChannelConnection connection : volume.getFibreChannelConnections(global))
                           {
                              if (connection.getServerId().equals(auth.getId()))
                              {
                                 isActive = true;
                                 break;
                              }
                           }
                        }
                        else if (volume.isTransportISCSI())  
                        {
                           iSCSIConnection[] connections = volume.getIscsiConnections();
                           for (iSCSIConnection connection : connections)
                           {
                              // If this connection's auth user is this server then the connection is active
                              if (connection.getAuthId().equals(auth.getId()))
                              {
                                 isActive = true;
                                 break;
                              }
                           }
                        }
                     }
                     
                     //===============================================================================
                     // Reuse existing volume node or create new one, then create another node for 
                     // the server group we are associated with.
                     //===============================================================================
                     if (this.volumeIdToNodeMap.containsKey(volume.getId()))
                        node = this.volumeIdToNodeMap.get(volume.getId());
                     else
                        node = createVolumeNode(global, volume, lun, bootable);
                     
                     Y serverClusterNode = null;
                     Y serverNode = null;
   
                     // After the Volume Node is created, 
                     // Add the server cluster node if there is more than one user which we treat 
                     // like a cluster and then draw from the volume to the server cluster node, 
                     // or if it contains only one server then just draw from volume to the server node
                     if (vl.getListOfUsers(global).size() > 1)
                     {
                        serverClusterNode = getOrCreateServerClusterNode(global, vl);
                     }
                     else if (vl.getListOfUsers(global).size() == 1)
                     {
                        Client_Auth auth = vl.getListOfUsers(global).get(0);
                        if (auth != null)
                           serverNode = getOrCreateServerNode(auth, null);
                     }
                     
                     // Create the Edge
                     i er;
                     // Every edge runs from the volume node to the server or server cluster node.
                     // Its arrow ends and colour are then set from the ACL and the connection
                     // state.
                     H edge = graph.A(node, serverClusterNode != null ? serverClusterNode : serverNode);
                     er = graph.X(edge);
                     setEdgeStyleColor(er, volACL);
                     setEdgeActive(er, isActive);
                     // Keyed by edge so getEdgeTip can describe it. Edges missing from this map,
                     // such as the hidden root links, get an empty tip.
                     edgeToConnectionInfoMap.put(edge, 
                           new ConnectionInfo(volACL.canReadFrom(), volACL.canWriteTo(), isActive));
                  }
               }
            }
         }
         
         //==============================================================================================
         // Add all the bootable volumes to map view.
         //==============================================================================================
         for (Client_Auth auth : hosts)
         {
            // Get the bootable volume
            VolumeStack volume = (VolumeStack)global.getVolume(auth.getBootVolumeId());
            // Hosts without a boot volume are skipped. In Cluster and Volume contexts uniqueId is
            // a cluster id, so boot volumes in other clusters are skipped too.
            if (volume == null || 
                (getContext() == MapViewPanel.Context.Cluster || 
                 getContext() == MapViewPanel.Context.Volume) &&
                !volume.getCluster(global).equals(this.uniqueId))
               continue;
            
            // Boot volumes are always active and READ/WRITE
            VolumeAcl acl = new VolumeAcl(true, true);
            boolean isActive = true;
            boolean bootable = true;
            // Boot volumes show the host's boot LUN rather than an ACL LUN.
            long lun = auth.getBootVolumeLun();
            Y node;
            if (this.volumeIdToNodeMap.containsKey(volume.getId()))
               node = this.volumeIdToNodeMap.get(volume.getId());
            else
               node = createVolumeNode(global, volume, lun, bootable);
            H edge = graph.A(node, getOrCreateServerNode(auth, global));
            i er = graph.X(edge);
            setEdgeStyleColor(er, acl);
            setEdgeActive(er, isActive);
            edgeToConnectionInfoMap.put(edge, 
                  new ConnectionInfo(acl.canReadFrom(), acl.canWriteTo(), isActive));
         }   
      }
      
      //==============================================================================================
      // Display How servers are connected if the context is a server (reversed from SAN)
      //==============================================================================================
      else
      {
         //===========================================================================================
         // Add every server connection with the volumes, boot volumes, etc to map view.
         //===========================================================================================
         for (Client_Auth client : hosts)
         {
            VolumeList vl = null;
            if (client != null)
               vl = global.getVolumeList(client.getVolumeListId());

            ArrayList<VolumeStack> volumeList = null;
            if (vl != null)
               volumeList = vl.getListOfVolumes(global);
            
            // See if the server is using a bootable volume
            VolumeStack volume = client != null ? (VolumeStack)global.getVolume(client.getBootVolumeId()) : null;
            // The boot volume is appended to the server's volume list so the loop below draws it
            // like any other volume.
            if (volume != null)
            {
               if (volumeList == null)
                  volumeList = new ArrayList<VolumeStack>();
               volumeList.add(volume);
            }
            
            // Make sure we have some volumes before we proceed, then create the volume node
            Y node;
            if (volumeList != null && volumeList.size() > 0)
            {
               for (VolumeStack aVolume : volumeList)
               {
                  // If we are in volume or cluster context 
                  // process volumes belonging to the cluster being selected
                  if ((getContext() == MapViewPanel.Context.Cluster || 
                       getContext() == MapViewPanel.Context.Volume) && 
                      !aVolume.getCluster(global).equals(this.uniqueId))
                  {
                     continue;
                  }
                     
                  // Iterate over every volume  so we can show every cluster and the host hanging off it
                  VolumeAcl aVolACL = aVolume.getVolumeAclForVolumeList(client.getVolumeListId());
                  long lun = 0;
                  boolean bootable = false;
                  if (aVolACL != null)
                     lun = aVolACL.getLUN();
                  else
                  {
                     // Only the boot volume added above can be missing from the server's list.
                     // Like the boot volumes of the SAN view, it gets read/write access and the
                     // host's boot LUN.
                     bootable = true;
                     lun = client.getBootVolumeLun();
                     aVolACL = new VolumeAcl(true, true);
                  }
                  boolean isActive = false;
                  // The nested if/else below belongs to the Fibre Channel/IET iSCSI test, and the
                  // following "else if" attaches to that outer test. Boot volumes get read/write
                  // access, the host's boot LUN and active state. Other volumes are active only
                  // when a Fibre Channel connection names this client.
                  if (aVolume.isTransportFibreChannel() || aVolume.isTransportIETISCSI())
                     if (aVolume.isBootVolume(global))
                     {
                        bootable = true;
                        lun = client.getBootVolumeLun();
                        aVolACL = new VolumeAcl(true, true);
                        isActive = true;
                     }
                     else
                     { 
                        for (FibreChannelConnection connection : aVolume.getFibreChannelConnections(global))
                        {
                           if (connection.getServerId().equals(client.getId()))
                           {
                              isActive = true;
                              break;
                           }
                        }
                     }
                  else if (aVolume.isTransportISCSI())  
                  {
                     iSCSIConnection[] connections = aVolume.getIscsiConnections();
                     for (iSCSIConnection connection : connections)
                     {
                        // If this connection's auth user is this server then the connection is active
                        if (connection.getAuthId().equals(client.getId()))
                        {
                           isActive = true;
                           break;
                        }
                     }
                  }
   
                  //===============================================================================
                  // Reuse existing volume node or create new one
                  //===============================================================================
                  if (this.volumeIdToNodeMap.containsKey(aVolume.getId()))
                     node = this.volumeIdToNodeMap.get(aVolume.getId());
                  else
                     node = createVolumeNode(global, aVolume, lun, bootable);
                  
                  // After the Volume Node is created, 
                  // Add the server node if not already created then draw from the server
                  // to the volume
                  H edge = graph.A(node, getOrCreateServerNode(client, null));
                  i er = graph.X(edge);
                  setEdgeStyleColor(er, aVolACL);
                  setEdgeActive(er, isActive);
                  edgeToConnectionInfoMap.put(edge, 
                        new ConnectionInfo(aVolACL.canReadFrom(), aVolACL.canWriteTo(), isActive));
               }
            }
         }   
      }
   
      // If we are on a volume that we are not using yet then blank out the map view
      if (getContext() == MapViewPanel.Context.Volume && !selectedVolumeFound)
         graph.È();
      
      // Layout runs only after all nodes, edges and group memberships exist. The view is then
      // fitted to the result.
      layout(graph, null, true, 0);
      getGraph2DView().fitContent();
      getGraph2DView().updateView();  
   }
   
   private void setEdgeActive(i er, boolean isActive)
   {
      // If the connection is not active then dash it otherwise color it green
      if (isActive)
         er.I(new Color(0, 127, 0));
      else
         er.C(SA.P);
   }
   
   private void setEdgeStyleColor(i er, VolumeAcl volACL)
   {
      // Read and write each set one arrow end. A read/write edge gets both ends, and an edge with
      // neither gets the dark red colour instead.
      if (volACL.canReadFrom())
         er.C(C.V);
      
      if (volACL.canWriteTo())
         er.A(C.V);

      if (!volACL.canReadFrom() && !volACL.canWriteTo())
         er.I(new Color(127, 0, 0));      
   }
   
   /**
    * Get the text to display when the graph is empty
    * @return text to display when edge graph is empty
    */
   @Override
   protected String getEmptyGraphText()
   {
      return ApplicationMessages.getString("ServersToVolumesMapViewPanel.emptyGraphText"); //$NON-NLS-1$
   }

   /**
    * Create the server node in the graph
    * @param c server
    * @param global global
    * @return node
    */
   private Y createServerNode(Client_Auth c, Global global)
   {
      Y newNode;
      newNode = createNode(c.getNameIdName().toString(), IconNames.getIconNames()
            .authGroupTreeNode);
      
      // Now put the server node in our map, after we've created it
      this.serverIdToNodeMap.put(c.getId(), newNode);
      return newNode;
   }

   /**
    * Create the volume node in the graph
    * @param global global
    * @param volumeObject volume
    * @param lunNum LUN shown in the label
    * @param bootable true if the volume is a boot volume
    * @return node
    */
   private Y createVolumeNode(Global global, VolumeStack volumeObject, long lunNum, boolean bootable)
   {
      String nodeLabel = volumeObject.getNameIdName().toString();
   	
      // Fibre Channel volumes always show the LUN, with the boot format when bootable. iSCSI
      // volumes show it only above zero: LUN 3 adds the LUN text, while LUN 0 leaves the bare
      // name.
      if (volumeObject.isTransportFibreChannel())
      {
      	if (bootable)
          nodeLabel += ApplicationMessages.getFormattedString("ServersToVolumesMapViewPanel.formatVolumeLunBoot", //$NON-NLS-1$
              new Object[] { Long.valueOf(lunNum) });
      	else
      	  nodeLabel += ApplicationMessages.getFormattedString("ServersToVolumesMapViewPanel.formatVolumeLun", //$NON-NLS-1$
      	    new Object[] { Long.valueOf(lunNum) });
      }
   	  
      else if (volumeObject.isTransportISCSI())
      {
      	if (lunNum > 0)
      	   nodeLabel += ApplicationMessages.getFormattedString("ServersToVolumesMapViewPanel.formatVolumeLun", //$NON-NLS-1$
      	     new Object[] { Long.valueOf(lunNum) });
      }
   	  
      Y newNode = createNode(nodeLabel, getVolumeOrSnapshotIcon(global, volumeObject.getId()));

      // Now put the volume node in our map, after we've created it
      this.volumeIdToNodeMap.put(volumeObject.getId(), newNode);
      
      // If we are looking at the whole SAN, a server or a server cluster then add this volume to a cluster group
      if (getContext() == MapViewPanel.Context.ManagementGroup ||
          getContext() == MapViewPanel.Context.Server || 
          getContext() == MapViewPanel.Context.VolumeList)
      {
         // Create a cluster group node and associate the volume to it
         Cluster clusterObject = global.getCluster(volumeObject.getCluster(global));
         Y clusterNode = getOrCreateClusterNode(global, clusterObject);
         hierarchyManager.F(new X(newNode), clusterNode);
      }
      
      // If we are looking for a single volume then highlight this volume only
      if (getContext() == MapViewPanel.Context.Volume && volumeObject.getId().equals(this.selectionId))
      {
         HA graph = getGraph2DView().getGraph2D();
         t nodeRealizer = graph.f(newNode);
         nodeRealizer.D(new Color(0x11, 0x56, 0x8C));
         nodeRealizer.B(new Color(0xe7, 0xee, 0xf2));
         selectedVolumeFound = true;
      }

      return newNode;
   }

   /**
    * Get or create the cluster group node in the graph
    * @param global global
    * @param clusterObject cluster
    * @return node
    */
   private Y getOrCreateClusterNode(Global global, Cluster clusterObject)
   {
      Y newNode;
      final HA graph = getGraph2DView().getGraph2D();

      // If the cluster node already exists in our map, then we are done
      if (clusterIdToNodeMap.containsKey(clusterObject.getId()))
         newNode = clusterIdToNodeMap.get(clusterObject.getId());
      else
      {
         newNode = hierarchyManager.L(graph);
         final K clusterNodeRealizer = (K) (Object) graph.f(newNode);
         clusterNodeRealizer.A(clusterObject.getNameIdName().toString());

         // Let the organic layouter layout nodes in the cluster
         clusterNodeRealizer.O(true);

         //finally, adjust the group node's visual attributes
         clusterNodeRealizer.B(Color.WHITE);
         clusterNodeRealizer.G(new Color(201, 201, 201));
         // Group styling matches getOrCreateServerClusterNode. Keep the two in step so clusters
         // and server clusters look alike.
         clusterNodeRealizer.B((byte) -1);
         clusterNodeRealizer.C((byte) -1);
         clusterNodeRealizer.T().B(clusterNodeRealizer.S().darker().darker());
         clusterNodeRealizer.T().A(1);
         clusterNodeRealizer.P(false);

         // We don't want these group border icons in the SCC
         clusterNodeRealizer.B((Icon) null);
         clusterNodeRealizer.A((Icon) null);

         //Set a margin, so that the text label is fully inside the drawn group node shape
         clusterNodeRealizer.T().A(new Insets(2, 10, 2, 10));
      	
         // Now put the cluster node in our map, after we've created it
         this.clusterIdToNodeMap.put(clusterObject.getId(), newNode);
      }
      
      return newNode;
   }
   
   /**
    * Get or create the server node in the graph
    * @param c server (used to create the node if it is not present in map)
    * @param global global
    * @return server node
    */
   private Y getOrCreateServerNode(Client_Auth c, Global global)
   {
      Y newNode;

      // If the server node already exists in our map, then we are done
      if (serverIdToNodeMap.containsKey(c.getId()))
         newNode = serverIdToNodeMap.get(c.getId());
      else
      {
         // Create the server node and put it in our map
         newNode = createServerNode(c, global);
         this.serverIdToNodeMap.put(c.getId(), newNode);
         
         // Create a root so we can link all servers to it so every server gets and starts on the first rank
         HA graph = getGraph2DView().getGraph2D();
         // The hidden root is created once per rebuild, on the first new server. Every new server
         // gets a hidden edge from it, which is kept out of edgeToConnectionInfoMap.
         if (serversRootNode == null)
         {
            serversRootNode = graph.Ë();
            t nr = graph.f(serversRootNode);
            nr.A(false);
         }
         
         // Create the link from the root node which is invisible so that every server node starts at the top
         i er = graph.X(graph.A(serversRootNode, newNode));
         er.F(false);
      }
      
      return newNode;
   }

   /**
    * Create a node in the graph
    * @param text text to label node
    * @param icon icon to display
    * @return node
    */
   private Y createNode(String text, Icon icon)
   {
      HA graph = getGraph2DView().getGraph2D();
      // The node is 115 wide, and the label is truncated to the same 115 below. Keep the two
      // numbers equal or labels will overflow or be cut early.
      Y newNode = graph.A(0.0, 0.0, 115.0, 40.0, text);
      final t nodeRealizer = graph.f(newNode);
      nodeRealizer.D(Color.WHITE);
      nodeRealizer.B(Color.WHITE);
      nodeRealizer.A(0).G((byte) -3);
      
      // set the text in the node
      Font font = getFont();
      nodeRealizer.A(0).A(font);
      Graphics graphics = getGraphics();
      String truncText = fixText(nodeRealizer.A(0).h(), getFontMetrics(font), graphics, 115);
      if (graphics != null)
         graphics.dispose();
      nodeRealizer.A(0).B(truncText);
   	
      // Label 0 carries both the text and the icon. The icon of label 1 is cleared.
      nodeRealizer.A(1).A((Icon) null);
      nodeRealizer.A(0).A(icon);
      return newNode;
   }
   
   /**
    * Get or create a graph group node for a server cluster
    * @param global global
    * @param vl volume list describing the cluster
    * @return Group Node for the server cluster
    */
   private Y getOrCreateServerClusterNode(Global global, VolumeList vl)
   {
      Y newNode;
      final HA graph = getGraph2DView().getGraph2D();

      // If the cluster node already exists in our map, then we are done
      if (serverClusterIdToNodeMap.containsKey(vl.getId()))
         newNode = serverClusterIdToNodeMap.get(vl.getId());
      else
      {
         newNode = hierarchyManager.L(graph);
         final K clusterNodeRealizer = (K) (Object) graph.f(newNode);
         clusterNodeRealizer.A(vl.getVolumeListName().toString());

         // Let the organic layouter layout nodes in the cluster
         clusterNodeRealizer.O(true);

         //finally, adjust the group node's visual attributes
         clusterNodeRealizer.B(Color.WHITE);
         clusterNodeRealizer.G(new Color(201, 201, 201));
         clusterNodeRealizer.B((byte) -1);
         clusterNodeRealizer.C((byte) -1);
         clusterNodeRealizer.T().B(clusterNodeRealizer.S().darker().darker());
         clusterNodeRealizer.T().A(1);
         clusterNodeRealizer.P(false);

         // We don't want these group border icons in the SCC
         clusterNodeRealizer.B((Icon) null);
         clusterNodeRealizer.A((Icon) null);

         //Set a margin, so that the text label is fully inside the drawn group node shape
         clusterNodeRealizer.T().A(new Insets(2, 10, 2, 10));
      	
         // Now put the server cluster node in our map, after we've created it
         this.serverClusterIdToNodeMap.put(vl.getId(), newNode);
         
         // Add the all the servers to this cluster group
         ArrayList<Client_Auth> userList = vl.getListOfUsers(global);
         // The same more-than-one-user rule as in updateGraph, so single-user lists never get a
         // group here.
         if (userList.size() > 1)
         {
            for (Client_Auth auth : userList)
            {
               Y node = getOrCreateServerNode(auth, global);
               hierarchyManager.F(new X(node), newNode);
            }
         }
      }
      
      return newNode;
   }


   /**
    * Compare enough of the volume to every other volume to determine 
    * whether we should update the view without having to compare every field
    */
   private final class VolumeState
   {
      /**
       * Only these fields are compared. Changes elsewhere in the volume do not trigger a redraw.
       */
      private final String _strVolumeName;
      private final String _strClusterName;
      private final boolean _bPrimary;
      private final String _strDataProtectionLevel;
      private final ConnectionInfo _connectionInfo;
      private final ItemStatus _itemStatus;
   
      public VolumeState(String strVolumeName, String strClusterName, 
         boolean bPrimary, String strDataProtectionLevel, ConnectionInfo connectionInfo, ItemStatus itemStatus)
      {
         _strVolumeName = strVolumeName;
         _strClusterName = strClusterName;
         _bPrimary = bPrimary;
         _strDataProtectionLevel = strDataProtectionLevel;
         _connectionInfo = connectionInfo;
         _itemStatus = itemStatus;
      }
      
      @Override
      public boolean equals(Object object)
      {
         // This is the identity shortcut from Object; the field checks below decide value
         // equality.
         if (super.equals(object))
            return true;
         
         if (!(object instanceof VolumeState))
            return false;
         
         VolumeState other = (VolumeState)object;
         
         if (!_strVolumeName.equals(other._strVolumeName))
            return false;
         if (!_strClusterName.equals(other._strClusterName))
            return false;
         if (_bPrimary != other._bPrimary)
            return false;
         if (!_strDataProtectionLevel.equals(other._strDataProtectionLevel))
            return false;
         if (!_connectionInfo.equals(other._connectionInfo))
            return false;
         if (!itemStatusesEqual(other._itemStatus))
            return false;
         
         return true;
      }
      
      private boolean itemStatusesEqual(ItemStatus other)
      {
         // Two null statuses count as equal. A null against a non-null status counts as different.
         if (_itemStatus == null && other == null)
            return true;
         else if (_itemStatus == null && other != null)
            return false;
         else if (_itemStatus != null && other == null)
            return false;
         return _itemStatus.equals(other);
      }
   }
   
   /**
    * Compare enough of the server to every other server to determine 
    * whether we should update the view without having to compare every field
    */
   private final class ServerState
   {
      private final String _strServerName;
      private final String _strServerClusterName;
      private final List<VolumeState> _lstVolumeStates;
      
      public ServerState(String strServerName, String strServerClusterName,
         List<VolumeState> lstVolumeStates)
      {
         _strServerName = strServerName;
         _strServerClusterName = strServerClusterName;
         _lstVolumeStates = lstVolumeStates;
      }
      
      @Override
      public boolean equals(Object object)
      {
         if (super.equals(object))
            return true;
         
         if (!(object instanceof ServerState))
            return false;
         
         ServerState other = (ServerState)object;
         
         if (!_strServerName.equals(other._strServerName))
            return false;
         if (!_strServerClusterName.equals(other._strServerClusterName))
            return false;
         if (_lstVolumeStates.size() != other._lstVolumeStates.size())
            return false;
         
         // Volume order does not matter. Each volume here must have an equal volume in the other
         // list, and the sizes must match.
         for (VolumeState thisVolumeState : _lstVolumeStates)
         {
            boolean bFoundOne = false;
            for (VolumeState otherVolumeState : other._lstVolumeStates)
            {
               if (thisVolumeState.equals(otherVolumeState))
               {
                  bFoundOne = true;
                  break;
               }
            }
            if (!bFoundOne)
               return false;
         }
         
         return true;
      }
   }
   
   /**
    * Permissions and connection state of a volume to server edge.
    */
   private class ConnectionInfo
   {
     private boolean canRead = false;
     private boolean canWrite = false;
     private boolean isActive = false;
     
     public ConnectionInfo(boolean canRead, boolean canWrite, boolean isActive)
     {
        this.canRead = canRead;
        this.canWrite = canWrite;
        this.isActive = isActive;
     }

     @Override
     public boolean equals(Object object)
     {
        // Value equality over the three flags, so change detection treats edges with the same
        // permissions and connection state as unchanged.
        if (super.equals(object))
           return true;
        
        if (!(object instanceof ConnectionInfo))
           return false;
        
        ConnectionInfo other = (ConnectionInfo)object;
        
        if (this.canRead != other.canRead)
           return false;
        if (this.canWrite != other.canWrite)
           return false;
        if (this.isActive != other.isActive)
           return false;
        
        return true;
     }
   }

}
