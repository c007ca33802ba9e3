/*
 * Builds and lays out a graph of storage clusters, their store modules and the servers that use
 * them, filtered by the panel's context: one cluster, one server, one volume list, or everything.
 * updateGraph rebuilds the graph from the system's data model in passes. Connected iSCSI
 * connections and connected Fibre Channel nexuses add weighted module-to-server edges, then each
 * server's volume assignments add zero-weight edges to the couplet modules of the volume's
 * cluster. Four id-to-node maps and an edge-to-weight map are cleared at the start of each
 * rebuild; they let the helpers reuse nodes and edges, and let handleNodeEvent and getEdgeTip map
 * graph elements back to model objects. Edge widths are scaled from the accumulated weights, empty
 * cluster groups are dropped, and layout applies the layouter chosen by the stored preference,
 * refitting group bounds for the hierarchic layout.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.TransportServer;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.prefs.CmcMapViewPreference;
import com.selrenor.scc.prefs.CmcMapViewPreference.MapViewLayout;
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
import yguard.A.G.B.A;
import yguard.A.G.C.G;
import yguard.A.G.G.m;
import yguard.A.G.I;
import yguard.A.G.s;
import yguard.A.G.w;
import yguard.A.I.A.L;
import yguard.A.I.HA;
import yguard.A.I.SA;
import yguard.A.I.i;
import yguard.A.I.t;
import yguard.A.J.K;
import yguard.A.J.W;

public class ServersToNodesMapViewPanel extends MapViewPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Fill for cluster group nodes and store module nodes; createClusterNode also uses a darker
	 * shade of it.
	 */
	private static final Color SELECTED_CLUSTER_FILL_COLOR = new Color(231, 238,
			242);

	// Layouts
	private m hierarchicLayout = new m();
	/**
	 * The three layouter fields are handed to initializeLayouts and all receive the same
	 * orientation in setLayoutOrientation; getLayouter picks one of them by the stored layout
	 * preference.
	 */
	private F organicLayout = new F();
	private A orthogonalLayout = new A();

	// Node Hierarchy
	private yguard.A.I.A.A hierarchyManager;
	/**
	 * Both helpers are built in the constructor over the view's own graph. hierarchyManager
	 * creates group nodes and assigns children to them, and layoutConfigurator brackets every
	 * layout pass.
	 */
	private L layoutConfigurator;

	// Graph data structures
	private Map<Id, Y> storeIdToNodeMap = new HashMap<Id, Y>();
	/**
	 * Each id map is filled only through its getOrCreate helper, so a rebuild has one node per id.
	 * updateGraph clears them all before rebuilding, and handleNodeEvent searches them by value to
	 * find the model object behind a node.
	 */
	private Map<Id, Y> serverClusterIdToNodeMap = new HashMap<Id, Y>();
	private Map<Id, Y> serverIdToNodeMap = new HashMap<Id, Y>();
	private Map<Id, Y> clusterIdToNodeMap = new HashMap<Id, Y>();
	/**
	 * Holds every edge created by createOrIncrementEdgeWeight together with its iSCSI and FC
	 * connection counts; it drives edge width in updateGraph and tooltip text in getEdgeTip.
	 */
	private Map<H, ConnectionEdgeWeight> edgeWeightMap = new HashMap<H, ConnectionEdgeWeight>();

	// Data model
	private String systemId;
	/**
	 * Id form of the context entity's id passed to updateGraph; it is used to filter by server and
	 * to look up the volume list, while systemId selects the data model and host names.
	 */
	private Id uniqueId;

	/**
	 * Constructor for servers to nodes graph.
	 */
	public ServersToNodesMapViewPanel(Context context) {
		super(context);

		this.hierarchyManager = new yguard.A.I.A.A(
				this.getGraph2DView().getGraph2D());
		this.layoutConfigurator = new L(this.getGraph2DView()
				.getGraph2D());

		// All three layout choices are offered to the base class.
		init(EnumSet.of(MapViewLayout.Organic, MapViewLayout.Hierarchic,
				MapViewLayout.Orthogonal));
	}

	// Initializers and load methods

	protected void init(EnumSet<MapViewLayout> layoutOrientationOptions) {
		// No layout applied yet, apply settings before init
		this.organicLayout.a(80.0d);
		this.organicLayout.p(true);

		this.hierarchicLayout.l(100.0d);
		this.hierarchicLayout.j(50.0d);

		this.initializeLayouts(hierarchicLayout, organicLayout,
				orthogonalLayout);

		super.init(layoutOrientationOptions);
	}

	/**
	 * Only organicLayout is read, because setLayoutOrientation writes the same value to all three
	 * layouters; they stay in step as long as orientation is changed only through that method.
	 */
	@Override
	protected byte getLayoutOrientation() {
		return this.organicLayout.ć();
	}

	@Override
	protected void setLayoutOrientation(byte orientation) {
		// Apply the orientation to every layouter
		this.hierarchicLayout.E(orientation);
		this.organicLayout.E(orientation);
		this.orthogonalLayout.E(orientation);

		super.setLayoutOrientation(orientation);
	}

	@Override
	protected w getLayouter() {
		// Hierarchic and Organic preferences pick their own layouter. Any other value, including
		// Orthogonal or a null preference, falls through to orthogonalLayout.
		MapViewLayout layoutType = this.loadMapViewLayoutPreference();

		if (layoutType == MapViewLayout.Hierarchic) {
			return this.hierarchicLayout;
		} else if (layoutType == MapViewLayout.Organic) {
			return this.organicLayout;
		}

		return this.orthogonalLayout;
	}

	// Layout

	@Override
	protected void layout(HA graph2D, Y layoutObject,
			boolean reset, int orientation) {

		// Update to layout mode if required
		this.layoutConfigurator.H();

		// Only the hierarchic case is computed here. layoutData is passed to hierarchicLayout's H
		// before the run and to its L after it. Then each node accepted by the hierarchy manager's
		// V check gets its box refitted around its children, before the panel animates to the
		// result and caches it. Other preferences use the base class layout unchanged.
		if (this.loadMapViewLayoutPreference() == MapViewLayout.Hierarchic) {
			yguard.A.G.T layouter = new yguard.A.G.T(this.getLayouter());
			I layoutGraph = layouter.è(graph2D);
			G layoutData = new G();
			this.hierarchicLayout.H(layoutData);
			I finalLayout = layouter.I(graph2D,
					layoutGraph);
			this.hierarchicLayout.L(layoutData);

			// The group refit changes finalLayout before animation, so the animation already
			// targets the corrected group boxes.
			for (Y group : graph2D.ä()) {
				if (this.hierarchyManager.V(group))
					this.fixGroupNodeBounds(finalLayout, group);
			}

			this.animateToLayout(finalLayout,
					layoutObject, reset, orientation);
			// Update cached model
			this.setLayout(finalLayout);
		} else {
			super.layout(graph2D, layoutObject, reset,
					orientation);
		}

		// Remove layout mode
		this.layoutConfigurator.J();
	}

	/**
	 * Computes the union of the children's boxes from finalLayout, reading each child's C(), A(),
	 * B() and D() as x, y, width and height. It then grows the union by the layouter's insets and
	 * overwrites the group's own box. Example: children (10,20,100,40) and (0,50,115,40) give x 0,
	 * width 115, y 20, height 70. A group with no children keeps bounds null and is left
	 * untouched.
	 */
	private void fixGroupNodeBounds(I finalLayout, Y groupNode) {
		K bounds = null;
		yguard.A.A.E nodeCursor = this.hierarchyManager
				.D(groupNode);
		while (nodeCursor.C()) {
			Y node = nodeCursor.I();
			s layout = finalLayout.L(node);

			if (bounds == null) {
				bounds = new K(layout.C(), layout.A(),
						layout.B(), layout.D());
			} else {
				// Expand union bounds
				double bx = bounds.¤;
				double by = bounds.ª;
				double bw = bounds.£;
				double bh = bounds.¢;

				// When a child starts left of the box, width first grows by the shift so the right
				// edge stays put, then x moves; the right-edge check below uses the new x.
				if (layout.C() < bx) {
					bw += bx - layout.C();
					bx = layout.C();
				}

				if (layout.C() + layout.B() > bx + bw) {
					bw = layout.C() + layout.B() - bx;
				}

				// Same pattern vertically: height grows by the upward shift, then the bottom check
				// extends height to the child's lower edge.
				if (layout.A() < by) {
					bh += by - layout.A();
					by = layout.A();
				}

				if (layout.A() + layout.D() > by + bh) {
					bh = layout.A() + layout.D() - by;
				}

				bounds = new K(bx, by, bw, bh);
			}

			nodeCursor.B();
		}

		if (bounds != null) {
			HA graph2D = this.getGraph2DView().getGraph2D();
			Insets border = this.hierarchicLayout
					.Ȅ().A();
			yguard.A.I.A.K realizer = (yguard.A.I.A.K) graph2D
					.f(groupNode);
			// The top inset is enlarged by a value taken from the group realizer's T() object. The
			// W values are then subtracted from x and y and added on both sides to width and
			// height.
			W b = new W(
					border.top + realizer.T().X(), border.left,
					border.bottom, border.right);
			bounds = new K(bounds.¤ - b.C, bounds.ª - b.D,
					bounds.£ + b.C + b.B, bounds.¢ + b.D
							+ b.A);

			// Position and size are written back into finalLayout, which the caller then animates
			// and caches.
			s dataProviderLayout = finalLayout.L(groupNode);
			dataProviderLayout.A(bounds.¤, bounds.ª);
			dataProviderLayout.B(bounds.£, bounds.¢);
		}
	}

	@Override
	protected String getEdgeTip(H edge) {
		// Edges not in edgeWeightMap get an empty tip. A known edge with a total of 0 can only
		// come from the assignment pass, which never increments, and it shows the not-connected
		// text.
		if (this.edgeWeightMap.containsKey(edge)) {
			ConnectionEdgeWeight weight = this.edgeWeightMap.get(edge);
			int weightValue = weight.getTotalWeight();

			if (weightValue == 0) {
				return ApplicationMessages
						.getString("ServersToNodesMapViewPanel.notConnected");
			}

			// An HTML table with three rows: total, iSCSI count and FC count; the total is always
			// the sum of the other two.
			return "<html>" + "<table cellpadding=0>" + "<tr>"
					+ "<td><b>"
					+ ApplicationMessages
							.getString("ServersToNodesMapViewPanel.edgeTipNumberConnections")
					+ "</b></td><td>&nbsp;&nbsp;" + weightValue + "</td>"
					+ "</tr>"
					+ "<tr>"
					+ "<td><b>"
					+ ApplicationMessages
							.getString("ServersToNodesMapViewPanel.edgeTipIscsiConnections")
					+ "</b></td><td>&nbsp;&nbsp;" + weight.getIscsiWeight()
					+ "</td>"
					+ "</tr>"
					+ "<tr>"
					+ "<td><b>"
					+ ApplicationMessages
							.getString("ServersToNodesMapViewPanel.edgeTipFcConnections")
					+ "</b></td><td>&nbsp;&nbsp;" + weight.getFcWeight()
					+ "</td>"
					+ "</tr>" + "</table>" + "</html>";
		}

		return "";
	}

	@Override
	protected <R> R handleNodeEvent(NodeHandler<R> handler, Y node) {
		// The data model is fetched fresh by systemId on every event and given to the handler even
		// when null; without a model or its global object, handleDefault is used.
		systemIdDataModel model = HydraDataModel.getOurDataModel()
				.getSystemIdModel(this.systemId);
		handler.setDataModel(model);

		if (model != null && model.getGlobal() != null) {
			Id id;

			// Maps are tried in the order servers, server groups, stores, clusters, and the first
			// non-null key decides which handler method runs. A server-group key is a volume list
			// id, so it is looked up as a volume list.
			if ((id = getMapKeyFromValue(this.serverIdToNodeMap, node)) != null) {
				return handler.handleServer(model.getGlobal().getClientAuth(id),
						model.getGlobal());
			} else if ((id = getMapKeyFromValue(this.serverClusterIdToNodeMap,
					node)) != null) {
				return handler.handleServerCluster(model.getGlobal()
						.getVolumeList(
								id));
			} else if ((id = getMapKeyFromValue(this.storeIdToNodeMap, node)) != null) {
				return handler.handleStore(model.getGlobal().getStore(id));
			} else if ((id = getMapKeyFromValue(this.clusterIdToNodeMap, node)) != null) {
				return handler.handleCluster(model.getGlobal().getCluster(id));
			}

			return handler.handleDefault();
		} else {
			return handler.handleDefault();
		}
	}

	@Override
	protected boolean getShowOrientationInRotateIcon() {
		// The orientation is shown for every layout except Organic.
		return (this.loadMapViewLayoutPreference() != MapViewLayout.Organic);
	}

	// Preferences

	@Override
	protected String getLayoutPreferenceKey() {
		return CmcMapViewPreference.SERVERS_TO_NODES_VIEW_LAYOUT_KEY;
	}

	@Override
	protected String getOrientationPreferenceKey() {
		return CmcMapViewPreference.SERVERS_TO_NODES_VIEW_ORIENTATION_KEY;
	}

	// Graph creation

	@Override
	protected void updateGraph(String systemId, String uniqueId, String cname) {
		// Context ids are stored before the model check, so later node events use them even when
		// no model was found and the graph was left as it was.
		this.systemId = systemId;
		this.uniqueId = new Id(uniqueId);

		systemIdDataModel ourDataModel = HydraDataModel.getOurDataModel()
				.getSystemIdModel(systemId);

		if (ourDataModel != null && ourDataModel.getGlobal() != null) {
			HA graph2D = this.getGraph2DView().getGraph2D();
			// The graph and all five maps are cleared together; without this, the getOrCreate
			// helpers and the edge lookup would return nodes and edges from a previous rebuild.
			graph2D.È();
			this.clusterIdToNodeMap.clear();
			this.storeIdToNodeMap.clear();
			this.serverClusterIdToNodeMap.clear();
			this.serverIdToNodeMap.clear();
			this.edgeWeightMap.clear();

			Global global = ourDataModel.getGlobal();
			Cluster[] clusters = null;

			// In Cluster context uniqueId is a cluster id and only that cluster is scanned;
			// otherwise all clusters are scanned.
			if (this.getContext() == Context.Cluster) {
				clusters = new Cluster[] { global.getCluster(new Id(uniqueId)) };
			} else {
				clusters = global.getClusters();
			}

			for (Cluster cluster : clusters) {
				Y clusterNode = getOrCreateClusterNode(cluster);
				ArrayList<VolumeStack> volumeStacks = new ArrayList<VolumeStack>();
				// getVolumeStacksInList is called with false here, and each returned Volume is
				// cast to VolumeStack below.
				Volume[] volumes = cluster.getVolumeStacksInList(global, false).toArray(new Volume[0]);
				VolumeStack[] stackSnapshot = new VolumeStack[volumes.length];

				for (Volume volume : volumes) {
					volumeStacks.add((VolumeStack) volume);
				}

				// Iterating the array copy lets scratch stacks be appended to the list without a
				// ConcurrentModificationException; the appended scratch stacks are not expanded
				// further.
				for (VolumeStack vs : volumeStacks.toArray(stackSnapshot)) {
					for (VolumeStack scratch : global.getEachScratchVolumeStack(vs)) {
						volumeStacks.add(scratch);
					}
				}

				for (VolumeStack vs : volumeStacks) {
					for (iSCSIConnection connection : vs.getIscsiConnections()) {
						// Each connected iSCSI connection adds one increment. An edge's iSCSI
						// count therefore equals the number of connected connections between that
						// module and server across all scanned volume stacks.
						if (connection.isConnected()) {
							Store store = global.getStore(connection
									.getStoreId(systemId));
							Store backup = null;

							// Add backup module to cluster
							if (global.isCoupletMG()) {
								String snStr = store.getNsmSN().toString();
								CoupletStores couplet = global
										.getCoupletStoreBySn(store.getNsmSN().toString());

								if (couplet.isActivePassive()) {
									backup = couplet.getOtherStore(snStr);
								} else if (store.getBackupState() == 1) {
									// MM passive, use the other store instead
									store = couplet.getOtherStore(snStr);
								}
							}

							Id server = connection.getAuthId();
							// In Server context only connections from the selected server pass. In
							// VolumeList context the server must also be one of the list's users,
							// and if the list is missing no connection passes.
							if ((this.getContext() != Context.Server)
									|| (server.equals(this.uniqueId))) {
								if (this.getContext() == Context.VolumeList) {
									VolumeList volumeList = global
											.getVolumeList(this.uniqueId);
									boolean accept = false;

									if (volumeList != null) {
										for (Client_Auth user : volumeList
												.getListOfUsers(global)) {
											if (server.equals(user.getId())) {
												accept = true;
												break;
											}
										}
									}

									if (!accept)
										continue;
								}

								// Passing true for aggregateServers makes a server that shares its
								// volume list with other users appear inside a server group node.
								Y serverNode = getOrCreateServerNode(
										global.getClientAuth(server), global,
										true);

								// Connect the module node to the server node
								this.createOrIncrementEdgeWeight(
										getOrCreateModuleNode(store,
												clusterNode),
										serverNode, true);

								if (backup != null) {
									this.createOrIncrementEdgeWeight(
											getOrCreateModuleNode(backup,
													clusterNode), serverNode,
											true);
								}
							}
						}
					}
				}

				// Iterate storemodules (for FC connections)
				Cluster.Store[] cStores = cluster.getStores();
				// The second pass adds FC weight. For each store in the cluster whose device
				// reports Fibre Channel capability and whose transport server is up, each
				// connected nexus with a known server adds one FC increment to the
				// module-to-server edge.
				for (int x = 0; x < cStores.length; x++) {
					String storeSn = ourDataModel.getGlobal()
							.getStore(cStores[x].getStore()).getNsmSN()
							.toString();

					CNUSDevice cnusDevice = HydraDataModel.getOurDataModel()
							.GetDeviceBySN(storeSn);

					if (cnusDevice != null
							&& cnusDevice.isFibreChannelCapable()) {
						Store store = ourDataModel.getGlobal().getStoreBySn(
								storeSn);
						if (store != null) {
							String serialNumber = cnusDevice.getSerialNumber();
							TransportServer transportServerNode = ourDataModel
									.getGlobal().getTransportServer(
											serialNumber);
							if (transportServerNode != null
									&& transportServerNode.isTransportUp()) {
								Map<String, TransportNexus> nexuses = transportServerNode
										.getUniqueNexus();
								for (String key : nexuses.keySet()) {
									TransportNexus nexus = nexuses.get(key);

									Id serverId = nexus.getServerId();
									if (nexus.isConnected() && serverId != null) {
										Client_Auth server = global
												.getClientAuth(serverId);
										if (server != null) {
											Y serverNode = getOrCreateServerNode(
													server, global, true);
											if (serverNode != null) {
												Y storeNode = getOrCreateModuleNode(
														store, clusterNode);
												if (storeNode != null) {
													// The four-argument overload marks the increment as
													// FC, so these counts appear in the FC row of the
													// tooltip.
													this.createOrIncrementEdgeWeight(
															storeNode,
															serverNode, true,
															true);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			} // for cluster loop

			// Iterate the servers of the current context
			Client_Auth[] clients;
			// The server set for the assignment pass follows the context: the selected server, the
			// users of the selected volume list (all servers if that list is missing), or all
			// servers.
			if (this.getContext() == Context.Server) {
				clients = new Client_Auth[] { global
						.getClientAuth(this.uniqueId) };
			} else if (this.getContext() == Context.VolumeList) {
				VolumeList volumeList = global.getVolumeList(this.uniqueId);
				if (volumeList != null) {
					clients = volumeList.getListOfUsers(global).toArray(
							new Client_Auth[0]);
				} else {
					clients = global.getClientAuth();
				}
			} else {
				clients = global.getClientAuth();
			}

			for (Client_Auth node : clients) {
				VolumeList volumeList = global.getVolumeList(node
						.getVolumeListId());
				ArrayList<VolumeStack> volumeAssignments = new ArrayList<VolumeStack>();

				if (volumeList != null) {
					volumeAssignments = volumeList.getListOfVolumes(global);
				}

				// Boot volumes
				if (node.getBootVolumeId() != null
						&& node.getBootVolumeLun() != 0
						&& global.getVolume(node.getBootVolumeId()) != null) {
					volumeAssignments.add((VolumeStack) global.getVolume(node
							.getBootVolumeId()));
				}

				for (VolumeStack vs : volumeAssignments) {
					Id clusterId = vs.getCluster(global);

					// Skip volumes outside the selected cluster
					if (this.getContext() == Context.Cluster
							&& !clusterId.getIdAsString().equals(uniqueId))
						continue;

					Y serverNode = getOrCreateServerNode(node, global, true);
					Cluster cluster = global.getCluster(clusterId);
					Y clusterNode = getOrCreateClusterNode(cluster);

					// Add module connections if necessary
					ArrayList<Id> coupletModuleIds = cluster
							.getCoupletModuleIdsInCluster(global);
					for (Id id : coupletModuleIds) {
						this.createOrIncrementEdgeWeight(
								getOrCreateModuleNode(global.getStore(id),
										clusterNode), serverNode, false);
					}
				}
			}

			// Update the edge line strength
			final int maxLineWeight = 16;
			float scaleFactor = 1f;

			// Determine the reduction rate
			for (ConnectionEdgeWeight weight : this.edgeWeightMap.values()) {
				final int connectionCount = weight.getTotalWeight();

				if (connectionCount > maxLineWeight) {
					float edgeScaleFactor = (float) maxLineWeight / (float) connectionCount;

					if (edgeScaleFactor < scaleFactor) {
						scaleFactor = edgeScaleFactor;
					}
				}
			}

			for (Map.Entry<H, ConnectionEdgeWeight> entry : this.edgeWeightMap
					.entrySet()) {
				float thickness = entry.getValue().getTotalWeight();
				thickness = thickness * scaleFactor;
				SA strokeType;

				if (entry.getValue().getTotalWeight() > 0) {
					// Scaled widths below 1 are raised to 1, so an edge with any connection stays
					// visible.
					strokeType = SA.A(
							Math.max(1.0f, thickness), 0, 2, 1.0f, null, 0f);
				} else {
					// No line
					strokeType = SA.P;
				}

				i edgeRealizer = graph2D
						.X(entry.getKey());
				edgeRealizer.C(strokeType);
				edgeRealizer.I(new Color(80, 100, 180));
			}

			// Remove any empty clusters
			List<Id> emptyGroups = new ArrayList<Id>();
			Y clusterNode = null;

			for (Map.Entry<Id, Y> entry : this.clusterIdToNodeMap
					.entrySet()) {
				clusterNode = entry.getValue();
				if (hierarchyManager.D(entry.getValue())
						.F() == 0) {
					graph2D.B(clusterNode);
					emptyGroups.add(entry.getKey());
				}
			}

			for (Id gid : emptyGroups) {
				this.clusterIdToNodeMap.remove(gid);
			}

			// Apply a layout manually
			this.layout(graph2D, null, true, 0);

			// Zoom fit content
			this.getGraph2DView().fitContent();
			this.getGraph2DView().updateView();
		}
	}

	@Override
	protected String getEmptyGraphText() {
		return ApplicationMessages
				.getString("ServersToNodesMapViewPanel.emptyGraphText");
	}

	/* GRAPH HELPERS */

	private Y getOrCreateClusterNode(Cluster cluster) {
		Y clusterNode;

		// Cluster ids key the cache, so a cluster reached from both the cluster loop and the
		// assignment pass gets one group node.
		if (this.clusterIdToNodeMap.containsKey(cluster.getId())) {
			clusterNode = this.clusterIdToNodeMap.get(cluster.getId());
		} else {
			clusterNode = createClusterNode(cluster);
			this.clusterIdToNodeMap.put(cluster.getId(), clusterNode);
		}

		return clusterNode;
	}

	private Y getOrCreateModuleNode(Store store,
			Y clusterNode) {
		Y node;

		// A module is placed in a cluster group only when its node is first created. Later calls
		// with another clusterNode leave it in the first group, and a null clusterNode leaves it
		// ungrouped.
		if (this.storeIdToNodeMap.containsKey(store.getId())) {
			node = this.storeIdToNodeMap.get(store.getId());
		} else {
			node = createModuleNode(store);
			this.storeIdToNodeMap.put(store.getId(), node);

			// Assign to a cluster
			if (clusterNode != null) {
				X subgraph = new X();
				subgraph.add(node);
				this.hierarchyManager.F(subgraph,
						clusterNode);
			}
		}

		return node;
	}

	private Y getOrCreateServerNode(
			Client_Auth serverId, Global global, boolean aggregateServers) {
		Y node;

		// Keyed by the server's id. createServerNode may itself put nodes for this server and its
		// fellow list users into this map first; this put then stores the same node again.
		if (this.serverIdToNodeMap.containsKey(serverId.getId())) {
			node = this.serverIdToNodeMap.get(serverId.getId());
		} else {
			node = createServerNode(serverId, global, aggregateServers);
			this.serverIdToNodeMap.put(serverId.getId(), node);
		}

		return node;
	}

	private void createOrIncrementEdgeWeight(
			Y fromNode,
			Y toNode, boolean incrementWeight) {
		createOrIncrementEdgeWeight(fromNode, toNode, incrementWeight, false);
	}

	private void createOrIncrementEdgeWeight(
			Y fromNode,
			Y toNode, boolean incrementWeight, boolean isFcConnection) {
		boolean createEdge = true;

		// Linear scan over every edge, matching the exact direction from fromNode to toNode. All
		// callers pass the module node first and the server node second, so each pair has at most
		// one edge.
		for (H edge : this.edgeWeightMap.keySet()) {
			if (edge.X() == fromNode
					&& edge.V() == toNode) {
				if (incrementWeight) {
					ConnectionEdgeWeight weight = this.edgeWeightMap.get(edge);

					if (isFcConnection) {
						weight.incrementFcWeight();
					} else {
						weight.incrementIscsiWeight();
					}

					this.edgeWeightMap.put(edge, weight);
				}

				createEdge = false;
				break;
			}
		}

		// A new edge starts with both counts at zero and gets one increment only when
		// incrementWeight is true.
		if (createEdge) {
			H newEdge = this.getGraph2DView().getGraph2D()
					.A(fromNode, toNode);
			ConnectionEdgeWeight weight = new ConnectionEdgeWeight();

			if (incrementWeight) {
				if (isFcConnection) {
					weight.incrementFcWeight();
				} else {
					weight.incrementIscsiWeight();
				}
			}

			this.edgeWeightMap.put(newEdge, weight);
		}
	}

	/* NODE CREATION */

	private Y createClusterNode(Cluster cluster) {
		HA graph2D = this.getGraph2DView().getGraph2D();
		// The group node comes from the hierarchy manager and is labelled with the cluster's name;
		// both icons are cleared.
		Y cluterNode = this.hierarchyManager.L(graph2D);
		yguard.A.I.A.K clusterNodeRealizer = (yguard.A.I.A.K) graph2D
				.f(cluterNode);
		clusterNodeRealizer.T().B(
				cluster.getNameIdName().toString());
		clusterNodeRealizer.B(SELECTED_CLUSTER_FILL_COLOR);
		clusterNodeRealizer.T().B(
				SELECTED_CLUSTER_FILL_COLOR.darker());
		clusterNodeRealizer.T().A(1);
		clusterNodeRealizer.B((javax.swing.Icon) null);
		clusterNodeRealizer.A((javax.swing.Icon) null);
		clusterNodeRealizer.T().A(
				new Insets(2, 10, 2, 10));
		clusterNodeRealizer.O(true);

		return cluterNode;
	}

	private Y createServerNode(Client_Auth serverId,
			Global global, boolean aggregateServers) {
		// When aggregateServers is true and the volume list has more than one user, a group node
		// for the list is ensured first. The server's node is then fetched through the cache with
		// aggregation off, which returns the node created inside that group. Otherwise a plain
		// white server node is made.
		if (aggregateServers) {
			VolumeList list = global.getVolumeList(serverId.getVolumeListId());

			if (list != null) {
				ArrayList<Client_Auth> nodes = list.getListOfUsers(global);

				if (nodes != null && nodes.size() > 1) {
					this.getOrCreateServerClusterNode(global, list,
							new ArrayList<Id>());
					return getOrCreateServerNode(serverId, global, false);
				}
			}
		}

		return this.createNode(serverId.getNameIdName().toString(),
				IconNames.getIconNames().authGroupTreeNode,
				Color.WHITE);
	}

	private Y createModuleNode(Store store) {
		Icon modelIcon = IconsByModelName.getIconsByModelName().getSmallIcon(
				store.getNsmSN().toString());
		// Module nodes are labelled with the store's host name for this system and show the small
		// icon looked up by the store's serial number.
		return createNode(store.getHostName(this.systemId), modelIcon,
				SELECTED_CLUSTER_FILL_COLOR);
	}

	private Y createNode(String name, Icon icon,
			Color fillColor) {
		HA graph2D = this.getGraph2DView().getGraph2D();
		// Every plain node starts at the origin with a 115 by 40 box, which the layouter
		// repositions later.
		Y nodeRef = graph2D.A(0.0, 0.0, 115.0, 40.0, name);
		t realizer = graph2D.f(nodeRef);
		realizer.D(fillColor);
		realizer.B(fillColor);
		realizer.A(0).G((byte) -3);

		// Set some font parameters for better layouting, e.g. node size
		// calculated by yFiles adjusts to this font/text size and the
		// layouter has to adjust the size with the real fonts/used text
		Font font = this.getFont();
		realizer.A(0).A(font);
		// getGraphics returns null when the panel is not displayable, hence the null check before
		// dispose. The same 115 width is passed to fixText as the available label width.
		Graphics graphics = this.getGraphics();
		realizer.A(0).B(
				fixText(realizer.A(0).h(),
						this.getFontMetrics(font), graphics, 115));
		if (graphics != null)
			graphics.dispose();
		realizer.A(1).A((Icon) null);
		realizer.A(0).A(icon);
		return nodeRef;
	}

	private Y getOrCreateServerClusterNode(Global global,
			VolumeList volumeList, ArrayList<Id> serverNodes) {
		HA graph2D = this.getGraph2DView().getGraph2D();
		Y clusterNode;

		// Server group nodes are keyed by volume list id. On first creation every user of the list
		// is created without aggregation and moved into the group, so later lookups of those
		// servers hit the cache.
		if (this.serverClusterIdToNodeMap.containsKey(volumeList.getId())) {
			clusterNode = this.serverClusterIdToNodeMap.get(volumeList.getId());
		} else {
			clusterNode = this.hierarchyManager.L(graph2D);
			yguard.A.I.A.K realizer = (yguard.A.I.A.K) graph2D
					.f(clusterNode);
			realizer.A(volumeList.getVolumeListName().toString());
			realizer.O(true);
			realizer.B(Color.WHITE);
			realizer.G(new Color(201, 201, 201));
			realizer.B((byte) -1);
			realizer.C((byte) -1);
			realizer.T().B(
					realizer.S().darker().darker());
			realizer.T().A(1);
			realizer.P(false);
			realizer.B((javax.swing.Icon) null);
			realizer.A((javax.swing.Icon) null);
			realizer.T().A(new Insets(2, 10, 2, 10));

			this.serverClusterIdToNodeMap.put(volumeList.getId(), clusterNode);

			// Add all the volume list servers
			ArrayList<Client_Auth> users = volumeList.getListOfUsers(global);
			// serverNodes is cleared and refilled with the grouped server ids only when the group
			// is new.
			serverNodes.clear();

			// Users are grouped only when the list has more than one, matching the check in
			// createServerNode.
			if (users.size() > 1) {
				for (Client_Auth node : users) {
					Y node2 = getOrCreateServerNode(node, global, false);
					serverNodes.add(node.getId());
					this.hierarchyManager.F(new X(node2), clusterNode);
				}
			}
		}

		return clusterNode;
	}

	// Class to hold the edge weight/line thickness of each edge

	class ConnectionEdgeWeight {
		/**
		 * Both counts start at zero; getTotalWeight is the sum used for edge width and for the
		 * zero check in getEdgeTip.
		 */
		private int iscsiConnectionsWeight;
		private int fcConnectionsWeight;

		public int getIscsiWeight() {
			return this.iscsiConnectionsWeight;
		}

		public void incrementIscsiWeight() {
			this.iscsiConnectionsWeight++;
		}

		public void setIscsiWeight(int weight) {
			this.iscsiConnectionsWeight = weight;
		}

		public int getFcWeight() {
			return this.fcConnectionsWeight;
		}

		public void incrementFcWeight() {
			this.fcConnectionsWeight++;
		}

		public void setFcWeight(int weight) {
			this.fcConnectionsWeight = weight;
		}

		public int getTotalWeight() {
			return iscsiConnectionsWeight + fcConnectionsWeight;
		}
	}
}
