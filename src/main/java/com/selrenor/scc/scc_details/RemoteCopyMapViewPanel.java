/*
 * Builds a remote-copy map: a node for the local management group and for each of its remote
 * groups, cluster nodes nested in each group, and volume-stack nodes nested in clusters or volume
 * groups, joined by edges from a volume stack to its copies. updateGraph is the entry point: it
 * skips the rebuild when neither the data-model sequence number nor the selection changed,
 * otherwise resets the graph and the three lookup maps, builds the nesting top-down through
 * updateManagementGroupNode, updateClusterNode, updateVolumeGroupNode and the recursive
 * updateVolumeGroup, then draws edges, removes empty groups and runs the layout. The selected
 * system, cluster and volume ids that updateGraph stores in fields decide colouring and which
 * clusters and volumes are drawn at all. The maps filled during the build are read later by
 * handleNodeEvent to turn a node back into a cluster, volume stack or management group.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.RCPair;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.prefs.CmcMapViewPreference;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import yguard.A.A.H;
import yguard.A.A.X;
import yguard.A.A.Y;
import yguard.A.G.B.A;
import yguard.A.G.G.n;
import yguard.A.G.w;
import yguard.A.I.A.K;
import yguard.A.I.A.L;
import yguard.A.I.A.S;
import yguard.A.I.C;
import yguard.A.I.HA;
import yguard.A.I.i;
import yguard.A.I.t;

/**
 * Build state lives in the fields below and is replaced on every rebuild in updateGraph, so none
 * of it may be cached across calls.
 */
public class RemoteCopyMapViewPanel extends MapViewPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * getLayouter picks one of these two by the stored layout preference; setLayoutOrientation
     * sets the orientation on both so switching layouts keeps it.
     */
    private n hierarchicGroupLayout = new n();
    private A orthogonalLayout = new A();
    /**
     * Created in the constructor over the view's graph; every management group, cluster and volume
     * group node here is obtained through it, and it is handed the child lists of those nodes.
     */
    private yguard.A.I.A.A hierarchyManager;
    /**
     * Its H and J calls bracket every run of layout().
     */
    private L layoutConfigurator;

    /**
     * Filled by updateVolumeGroup with the volume id and owning system id for each volume node;
     * updateGraph walks it to draw copy edges and handleNodeEvent reads it to resolve a clicked
     * volume.
     */
    private Map<Y, unique_Id_Base> nodeToVolumeStackIdMap = new HashMap<Y, unique_Id_Base>();
    /**
     * Keyed by the local systemId and by each remote group's getNameIdName, which must match the
     * names returned by RCPair.getMgName for edges to find their group.
     */
    private Map<String, Y> managementGroupToNodeMap = new HashMap<String, Y>();
    /**
     * Holds only clusters that kept at least one child; handleNodeEvent searches it by node.
     */
    private Map<unique_Id_Base, Y> clusterIdToNodeMap = new HashMap<unique_Id_Base, Y>();

    /**
     * systemId, uniqueId and selectionId are overwritten at the start of each updateGraph, before
     * its null checks, so they hold the latest request even when no rebuild follows.
     */
    private String systemId;
    private Id uniqueId;
    private Id selectionId;
    private boolean showVolumeHierarchies;
    /**
     * Set by updateVolumeGroup when the selected volume gets a node; in the Volume context a false
     * value makes updateGraph reset the graph after building.
     */
    private boolean selectedVolumeFound;

    /**
     * Width and height of every volume node; the width is also the limit fixText trims labels to.
     */
    private static final int iNODE_WIDTH = 115;
    private static final int iNODE_HEIGHT = 30;
    private static final Color RC_LINE_COLOR = new Color(72, 134, 201);
    private static final Color SELECTED_MG_FILL_COLOR = new Color(201, 226, 239);
    private static final Color SELECTED_CLUSTER_FILL_COLOR = new Color(231, 238, 242);
    private static final Color UNSELECTED_MG_FILL_COLOR = new Color(217, 217, 255);
    private static final Color UNSELECTED_CLUSTER_FILL_COLOR = new Color(229, 229, 255);
    /**
     * White is used both as volume group fill and as the border of unselected volume nodes, so
     * those borders match their fill.
     */
    private static final Color VOLUME_GROUP_FILL_COLOR = new Color(0xFF, 0xFF, 0xFF);
    private static final Color VOLUME_GROUP_LINE_COLOR = new Color(0xC9, 0xC9, 0xC9);

    /**
     * Used for tracking the data model which caused the last UI update.
     */
    private long prevSeqNum_ = -1;

    /**
     * Used for tracking the system, cluster and volume shown by the last UI update.
     */
    private String prevSelectionKey_ = null;

    /**
     * Defaults to the flat view with one volume group node per top-level stack.
     */
    public RemoteCopyMapViewPanel(Context context)
    {
        this(context, false);
    }

    /**
     * hierarchyManager and layoutConfigurator must exist before init runs, because init reads
     * hierarchyManager.
     */
    public RemoteCopyMapViewPanel(Context context, boolean showVolumeHierarchies)
    {
        super(context);
        this.showVolumeHierarchies = showVolumeHierarchies;
        hierarchyManager = new yguard.A.I.A.A(getGraph2DView().getGraph2D());
        layoutConfigurator = new L(getGraph2DView().getGraph2D());
        // Only the hierarchic and orthogonal layouts are offered.
        init(EnumSet.of(CmcMapViewPreference.MapViewLayout.Hierarchic, CmcMapViewPreference.MapViewLayout.Orthogonal));
    }

    public boolean getShowVolumeHierarchies()
    {
        return showVolumeHierarchies;
    }

    /**
     * The flag is not part of updateGraph's early-out key, so a change alone does not pass that
     * check; resetLayout is what applies it.
     */
    public void setShowVolumeHierarchies(boolean showVolumeHierarchies)
    {
        this.showVolumeHierarchies = showVolumeHierarchies;
        resetLayout();
    }

    @Override
    protected void init(EnumSet<CmcMapViewPreference.MapViewLayout> enabledMapViewLayouts)
    {
        // Base setup first, then the settings specific to this view.
        super.init(enabledMapViewLayouts);

        {
            // Done once here, before updateGraph creates any node through hierarchyManager.
            K nodeRealizer = hierarchyManager.F().E();
            nodeRealizer.O(true);
            nodeRealizer.A((Icon)null);
            nodeRealizer.B((Icon)null);
        }

        hierarchicGroupLayout.Ȑ().C(true);
        initializeLayouts(hierarchicGroupLayout, orthogonalLayout);
    }

    /**
     * Returns without touching the graph when the local system has no data model or no Global,
     * leaving the previous drawing in place.
     */
    @Override
    protected void updateGraph(String systemId, String clusterId, String selectedVolumeId)
    {
        this.systemId = systemId;
        this.uniqueId = new Id(clusterId);
        this.selectionId = new Id(selectedVolumeId);
        systemIdDataModel systemIdModel = HydraDataModel.
        getOurDataModel().getSystemIdModel(systemId);
        if (systemIdModel == null || systemIdModel.getGlobal() == null)
            return;

        Global localManagementGroup = systemIdModel.getGlobal();

        // Early out if no updates have been made to the data model or the selection
        long seqno = localManagementGroup.getSeqno(); 
        // For systemId "A", clusterId "c1", volume "v7" the key is "A\nc1\nv7"; the separator
        // keeps ("ab","c") distinct from ("a","bc").
        String selectionKey = systemId + "\n" + clusterId + "\n" + selectedVolumeId;
        // Both must match to skip; the first call always builds because prevSelectionKey_ starts
        // null and equals(null) is false.
        if (seqno == prevSeqNum_ && selectionKey.equals(prevSelectionKey_))
            return;
        // Recorded before building, so a later identical call is skipped even if this build draws
        // nothing.
        prevSeqNum_ = seqno;
        prevSelectionKey_ = selectionKey;

        HA graph = getGraph2DView().getGraph2D();
        // Reset and map clearing go together so no map key can refer to a node from the previous
        // build.
        graph.È();
        nodeToVolumeStackIdMap.clear();
        managementGroupToNodeMap.clear();
        clusterIdToNodeMap.clear();
        selectedVolumeFound = false;

        Y localManagementGroupNode = hierarchyManager.L(graph);
        graph.A(localManagementGroupNode, systemId);
        updateManagementGroupNode(localManagementGroup, localManagementGroupNode);

        managementGroupToNodeMap.put(systemId, localManagementGroupNode);
        // Iterates a copy of the remote group array.
        RemoteManagementGroup[] Rmgs = localManagementGroup.getRemoteGrpArray().clone();
        for (RemoteManagementGroup rMG : Rmgs)
        {
            // Map key and model lookup use getNameIdName, while labels use getRMGName.
            String rMGName = rMG.getNameIdName().toString(); 
            systemIdDataModel opt1Model = HydraDataModel.
            getOurDataModel().getSystemIdModel(rMGName);
            Y managementGroupNode = hierarchyManager.L(graph);
            // Three cases: no model gives the not-discovered label, a model without Global the
            // not-logged-in label, otherwise the real name with its clusters; the first two get
            // the unselected colour and no children.
            if (opt1Model == null || opt1Model.getGlobal() == null) {
                if(opt1Model == null ){
                	graph.A(managementGroupNode, ApplicationMessages.getFormattedString("RemoteCopyMapViewPanel.notDiscoveredFormat", new Object[]{rMG.getRMGName().toString()}));
                }
                else {
                 graph.A(managementGroupNode, ApplicationMessages.getFormattedString("RemoteCopyMapViewPanel.notLoggedInFormat", new Object[]{rMG.getRMGName().toString()}));
                }
                updateManagementGroupNode(null, managementGroupNode);
            }
            else
            {   graph.A(managementGroupNode, rMG.getRMGName().toString());
                updateManagementGroupNode(opt1Model.getGlobal(), managementGroupNode);
            }
            // Every remote group is registered, loaded or not, so copy edges can end at its node.
            managementGroupToNodeMap.put(rMGName, managementGroupNode);
        }

        // Edge pass over every volume node built above, now that both ends of any copy can exist.
        for (Map.Entry<Y, unique_Id_Base> vsIdEntry : nodeToVolumeStackIdMap.entrySet())
        {
            systemIdDataModel systemIdModelAux = HydraDataModel.
            getOurDataModel().getSystemIdModel(vsIdEntry.getValue().systemID);
            Global lMG = systemIdModelAux.getGlobal();
            VolumeStack volumeStack = (VolumeStack)lMG.getVolume(vsIdEntry.getValue().getId());
            // Each RCPair names the group holding a copy (getMgName) and the copy's name
            // (getSnapName).
            RCPair[] remoteSnaps = volumeStack.getListOfSnapshotsThatAreCopies(systemIdModelAux.getGlobal()).toArray(new RCPair[0]);
            for (RCPair remoteSnap : remoteSnaps)
            {   
        		boolean foundACopyLocally = false;
                // systemIdModelAux now refers to the destination group and is reused by the
                // fallback check below.
                systemIdModelAux = HydraDataModel.
                        getOurDataModel().getSystemIdModel(remoteSnap.getMgName());

                // An edge is drawn only when the source or the destination lies in the local
                // group; the first destination volume in that group whose name equals the copy
                // name wins, so at most one edge per copy.
                for (Map.Entry<Y, unique_Id_Base> destVsIdEntry : nodeToVolumeStackIdMap.entrySet())
                {
                	if(remoteSnap.getMgName().equals(destVsIdEntry.getValue().systemID)) {
                        if((vsIdEntry.getValue().systemID.equals(systemId) )|| (destVsIdEntry.getValue().systemID.equals(systemId))){
                            VolumeStack destVolumeStack = (VolumeStack)systemIdModelAux.getGlobal().getVolume(destVsIdEntry.getValue().getId());
                            if (remoteSnap.getSnapName().equals(destVolumeStack.getNameIdName().toString()))
                            {
                                createRemoteCopyEdge(graph, vsIdEntry.getKey(), destVsIdEntry.getKey());
                                foundACopyLocally = true;
                                break;
                            }
                        }
                	}
                }
                // Fallback: the copy points at the group node only when that group's model or
                // Global is unavailable and the group has a node; a loaded group with no matching
                // volume node gets no edge.
                if(foundACopyLocally == false) {
                	if( (systemIdModelAux == null || systemIdModelAux.getGlobal() == null) 
                		&& managementGroupToNodeMap.containsKey(remoteSnap.getMgName())) {
                    	createRemoteCopyEdge(graph, vsIdEntry.getKey(), managementGroupToNodeMap.get(remoteSnap.getMgName()));
                	}
                }
            }
            // Reverse direction: when this stack is itself a copy whose primary group has a node
            // but no loaded model, the edge runs from that group node to this stack, since the
            // primary side's volumes were never drawn.
            RCPair RcRmgNameAndVolName =
                volumeStack.getPrimaryMgNameAndSnapNameOfThisRcCopy(vsIdEntry.getValue().systemID);
            if(managementGroupToNodeMap.containsKey(RcRmgNameAndVolName.getMgName())) {
            	//Check if there is an unecessary edge
                systemIdModelAux = HydraDataModel.
                getOurDataModel().getSystemIdModel(RcRmgNameAndVolName.getMgName());
                if( systemIdModelAux == null || systemIdModelAux.getGlobal() == null) {
                	createRemoteCopyEdge(graph, managementGroupToNodeMap.get(RcRmgNameAndVolName.getMgName()), vsIdEntry.getKey());	
                }
            }
        }   
        // Outside the ManagementGroup context, group nodes for which both mgNode.N() and
        // hierarchyManager.D(mgNode).F() return 0 are dropped from the graph and the map.
        if (getContext() != Context.ManagementGroup)
        {
            // Remove all loose management group nodes.
            for (Map.Entry<String, Y> mgEntry : new ArrayList<Map.Entry<String, Y>>(managementGroupToNodeMap.entrySet()))
            {
                Y mgNode = mgEntry.getValue();
                if (mgNode.N() == 0)
                {
                    if (hierarchyManager.D(mgNode).F() == 0)
                    {
                        graph.B(mgNode);
                        managementGroupToNodeMap.remove(mgEntry.getKey());
                    }
                }
            }
        }
        // Repeats the reset call made at the start of the rebuild, discarding everything built
        // when the selected volume got no node.
        if (getContext() == Context.Volume && selectedVolumeFound == false) {
            graph.È();
        }
        // Full recalculation with no anchor node, then the view is fitted and repainted.
        layout(getGraph2DView().getGraph2D(), null, true, 0);
        getGraph2DView().fitContent();
        getGraph2DView().updateView();
    }

    @Override
    protected String getEmptyGraphText()
    {
    	// The message key is used exactly as spelled.
    	return ApplicationMessages.getString("RemoteCopyMapViewPanel.emtpyGraphText");
    }

    /**
     * Edges run from the side holding the original to the side holding the copy, styled with
     * RC_LINE_COLOR.
     */
    private void createRemoteCopyEdge(HA graph, Y sourceNode, Y targetNode)
    {
        H edge = graph.A(sourceNode, targetNode);
        i edgeRealizer = graph.X(edge);
        edgeRealizer.B(C.V);
        edgeRealizer.I(RC_LINE_COLOR);
    }

    /**
     * Overriding here means every layout run, including ones the base class starts, is wrapped by
     * H before and J after.
     */
    @Override
    protected void layout(HA graph, Y node, boolean recalculate, int mode)
    {
        layoutConfigurator.H();
        super.layout(graph, node, recalculate, mode);
        layoutConfigurator.J();
    }


    /**
     * localMG is null for groups that could not be loaded; the fill marks the local system as
     * selected.
     */
    private void updateManagementGroupNode(Global localMG, Y mgNode)
    {
        HA graph = getGraph2DView().getGraph2D();
        t mgNodeRealizer = graph.f(mgNode);
        if (localMG == null || !localMG.getSystemId().equals(systemId))
        {
            mgNodeRealizer.B(UNSELECTED_MG_FILL_COLOR);
        }
        else
        {
            mgNodeRealizer.B(SELECTED_MG_FILL_COLOR);
        }
        // The border colour is derived from the fill just set, so this must come after the fill.
        mgNodeRealizer.T().B(mgNodeRealizer.S().darker());
        mgNodeRealizer.T().A(1);

        mgNodeRealizer.T().A(new Insets(2, 10, 2, 10));
        if (localMG != null) {
            X clusterNodes = new X();
            // Sorting a copy leaves the model's own array order unchanged; names compare
            // case-insensitively, so "beta" and "Alpha" give Alpha, beta.
            Cluster[] clusters = localMG.getClusters().clone();
            Arrays.sort(clusters, new Comparator<Cluster>() {

                public int compare(Cluster o1, Cluster o2)
                {
                    return o1.getClusterName().toString().
                        compareToIgnoreCase(o2.getClusterName().toString());
                }
            });
            for (Cluster c : clusters)
            {
                // Every cluster is drawn for remote groups and in the ManagementGroup context; for
                // the local group otherwise only the selected cluster uniqueId.
                if (getContext() == Context.ManagementGroup ||
                    !localMG.getSystemId().equals(systemId) ||
                    c.getId().equals(uniqueId))
                {
                    Y clusterNode = hierarchyManager.N(mgNode);
                    graph.A(clusterNode, c.getNameIdName().toString());

                    // A cluster that ends up with no children is removed inside updateClusterNode
                    // and is neither listed nor mapped.
                    if (updateClusterNode(localMG, c, clusterNode))
                    {
                        clusterNodes.add(clusterNode);
                        clusterIdToNodeMap.put(new unique_Id_Base(c.getId().getIdAsString(), localMG.getSystemId(), ""), clusterNode);
                    }
                }
            }

            hierarchyManager.F(clusterNodes, mgNode);
        }
    }

    /**
     * Returns false, after removing clusterNode from the graph, when none of its volume stacks
     * produced a visible node.
     */
    private boolean updateClusterNode(Global localMG, Cluster c, Y clusterNode)
    {
        HA graph = getGraph2DView().getGraph2D();
        K clusterNodeRealizer = (K)graph.f(clusterNode);
        if (localMG.getSystemId().equals(systemId))
        {
            clusterNodeRealizer.B(SELECTED_CLUSTER_FILL_COLOR);
        }
        else
        {
            clusterNodeRealizer.B(UNSELECTED_CLUSTER_FILL_COLOR);
        }
        clusterNodeRealizer.T().B(clusterNodeRealizer.S().darker());

        // In hierarchy mode the selection colours set above are overridden with the white fill,
        // grey line and a border two shades darker.
        if (showVolumeHierarchies)
        {
            clusterNodeRealizer.B(VOLUME_GROUP_FILL_COLOR);
            clusterNodeRealizer.G(VOLUME_GROUP_LINE_COLOR);
            clusterNodeRealizer.B((byte)-1);
            clusterNodeRealizer.C((byte)-1);
            clusterNodeRealizer.T().B(clusterNodeRealizer.S().darker().darker());
        }
        clusterNodeRealizer.T().A(1);
        clusterNodeRealizer.P(false);
        clusterNodeRealizer.B((Icon)null);
        clusterNodeRealizer.A((Icon)null);
        clusterNodeRealizer.T().A(new Insets(2, 10, 2, 10));

        X nodes = new X();
        // Stacks are collapsed to their bottom-level stack without duplicates; if s1 and s2 share
        // bottom b, only b is processed once.
        VolumeStack[] volumeStacks = c.getVolumeStacks(localMG, false).clone();
        ArrayList<VolumeStack> topLevelVolumeStacks = new ArrayList<VolumeStack>();
        for (VolumeStack volumeStack : volumeStacks)
        {
            VolumeStack topex = volumeStack.getBottomLevelVolumeStack(localMG);
            if (!topLevelVolumeStacks.contains(topex))
        	{
                topLevelVolumeStacks.add(topex);
        	}
        }

        for (VolumeStack topLevelVolumeStack : topLevelVolumeStacks)
        {
            // Hierarchy mode puts volume nodes straight under the cluster; otherwise each bottom
            // stack gets its own volume group node.
            if (showVolumeHierarchies)
            {
                X childNodes = new X();
                updateVolumeGroup(localMG, Arrays.asList(new Id[]{topLevelVolumeStack.getId()}), childNodes, new ArrayList<Id>(), null);
                nodes.addAll(childNodes);
            }
            else
            {
                Y volumeGroupNode = hierarchyManager.N(clusterNode);

                VolumeStack[] tops = topLevelVolumeStack.getTopLevelVolumeStacks(localMG);
                // A single top stack names the group after itself; several tops get the generic
                // volume group label.
                if (tops.length == 1)
                {
                    graph.A(volumeGroupNode, tops[0].getNameIdName().toString());
                }
                else
                {
                	graph.A(volumeGroupNode, ApplicationMessages.getString("RemoteCopyMapViewPanel.volumeGroup2"));
                }

                if (updateVolumeGroupNode(localMG, topLevelVolumeStack, volumeGroupNode))
                {
                    nodes.add(volumeGroupNode);
                }
            }
        }

        if (nodes.size() > 0)
        {
            hierarchyManager.F(nodes, clusterNode);
            return true;
        }
        else
        {
            graph.B(clusterNode);
            return false;
        }
    }

    /**
     * Same pattern as updateClusterNode: returns false and removes the group node when the stack
     * yields no visible volume.
     */
    private boolean updateVolumeGroupNode(Global localMG, VolumeStack volume, Y volumeGroupNode)
    {
        HA graph = getGraph2DView().getGraph2D();
        K volumeGroupNodeRealizer = (K)graph.f(volumeGroupNode);
        volumeGroupNodeRealizer.B(VOLUME_GROUP_FILL_COLOR);
        volumeGroupNodeRealizer.D(VOLUME_GROUP_LINE_COLOR);
        volumeGroupNodeRealizer.T().B(volumeGroupNodeRealizer.S().darker().darker());
        volumeGroupNodeRealizer.T().A(1);
        volumeGroupNodeRealizer.P(false);
        volumeGroupNodeRealizer.B((Icon)null);
        volumeGroupNodeRealizer.A((Icon)null);
        volumeGroupNodeRealizer.T().A(new Insets(2, 10, 2, 10));

        X nodes = new X();
        updateVolumeGroup(localMG, Arrays.asList(new Id[]{volume.getId()}), nodes, new ArrayList<Id>(), null);

        if (nodes.size() > 0)
        {
            hierarchyManager.F(nodes, volumeGroupNode);
            return true;
        }
        else
        {
            graph.B(volumeGroupNode);
            return false;
        }
    }

    /**
     * Depth-first walk from the given ids through getParentIds, adding each visible, non-scratch
     * volume stack to parentNodes; other volumes draw nothing but their parents are still walked.
     * recursionList records every id drawn, and previousNode threads the hierarchy chain.
     */
    private void updateVolumeGroup(Global localMG, List<Id> volumeStackIds, X parentNodes, 
        List<Id> recursionList, Y previousNode)
    {
        if (volumeStackIds == null || volumeStackIds.size() == 0)
        {
            return;
        }
        HA graph = getGraph2DView().getGraph2D();
        for (Id id : volumeStackIds)
        {
            Volume volume = localMG.getVolume(id);
            if (volume instanceof VolumeStack && !volume.isScratch())
            {
                VolumeStack volumeStack = (VolumeStack)volume;
                boolean visible = false;
                // Visible if any copy of this stack is in context; the loop does not stop early
                // but the result is the same.
                RCPair[] snapshotsThatAreCopies = volumeStack.getListOfSnapshotsThatAreCopies(localMG).toArray(new RCPair[0]);
                for (RCPair pair : snapshotsThatAreCopies)
                {
                    if (isRemoteCopyInContext(localMG, pair))
                    {
                        visible = true;
                    }
                }
                // Otherwise a stack that is itself a copy is visible when its primary is in
                // context.
                if (visible == false && 
                    volumeStack.isRemoteCopy_RC(localMG)) 
                {
                    if(isRemoteCopyInContext(localMG,volumeStack.getPrimaryMgNameAndSnapNameOfThisRcCopy(localMG.getSystemId()))) {
                        visible = true;
                    }
                }
                // In hierarchy mode a top stack is also shown when its child chain reaches a
                // volume already drawn, keeping the chain connected.
                if (showVolumeHierarchies &&
                    volumeStack.volumeIsTop(localMG))
                {
                    if(visible == false) {
                        if(findDirectSnapshot(localMG, volumeStack.getNextChildStack(localMG), recursionList)) {
                            visible = true;
                        }
                    }
                }
                if (visible)
                {
                    Y volumeNode = graph.A(0, 0,iNODE_WIDTH,
                    iNODE_HEIGHT, volume.getNameIdName().toString());

                    if (showVolumeHierarchies)
                    {
                        // In hierarchy mode each new node is joined to the previously drawn one
                        // with the same two-argument call createRemoteCopyEdge uses.
                        if( previousNode != null) {
                            graph.A(volumeNode, previousNode);
                        }
                        previousNode = volumeNode; 
                    }

                    parentNodes.add(volumeNode);
                    
                    nodeToVolumeStackIdMap.put(volumeNode, new unique_Id_Base(volume.getId().getIdAsString(), localMG.getSystemId(), null));
    
                    recursionList.add(id);

                    t volumeNodeRealizer = graph.f(volumeNode);
    
                    Color lineColor = VOLUME_GROUP_FILL_COLOR;
                    Color bgColor = VOLUME_GROUP_FILL_COLOR;
                    // Only the local group's copy of the selected volume, and only in the Volume
                    // context, is highlighted and counted as found.
                    if (getContext() == Context.Volume &&
                        localMG.getSystemId().equals(systemId) &&
                        ((Volume)volumeStack).getId().equals(selectionId))
                    {
                        lineColor = new Color(0x11, 0x56, 0x8C);
                        bgColor = SELECTED_CLUSTER_FILL_COLOR;
                        selectedVolumeFound = true;
                    }
    
                    volumeNodeRealizer.D(lineColor);
                    volumeNodeRealizer.B(bgColor);
    
                    volumeNodeRealizer.A(0).G((byte)-3);
    
                    Font nodeFont = getFont();
                    volumeNodeRealizer.A(0).A(nodeFont);
                    // The label is shortened by fixText to fit the node width.
                    volumeNodeRealizer.A(0).B(
                    fixText(volumeNodeRealizer.A(0).h(),
                        getFontMetrics(nodeFont), getGraphics(), iNODE_WIDTH));
    
                    volumeNodeRealizer.A(1).A((Icon)null);

                    Icon volumeOrSnapshotIcon = null;
                    volumeOrSnapshotIcon = getVolumeOrSnapshotIcon(localMG, id);
    
                    volumeNodeRealizer.A(0).A(volumeOrSnapshotIcon);
                }

                // Parents are walked whether or not this stack got a node, passing the latest
                // previousNode down the recursion.
                updateVolumeGroup(localMG, volume.getParentIds(), parentNodes, recursionList, previousNode);
            }
            else
            {
                updateVolumeGroup(localMG, volume.getParentIds(), parentNodes, recursionList, previousNode);
            }
        }
    }

    /**
     * Local-group copies are always in context; for a remote group only copies held in the local
     * system count, always in the ManagementGroup context and otherwise only when the selected
     * cluster has a volume stack named like the copy.
     */
    private boolean isRemoteCopyInContext(Global localMG, RCPair pair)
    {
        boolean visible = false;
        if (localMG.getSystemId().equals(systemId))
        {
            visible = true;
        }
        else
        {
            if (pair.getMgName().equals(systemId))
            {
                if (getContext() == Context.ManagementGroup)
                {
                    visible = true;
                }
                else
                {
                    systemIdDataModel systemIdModel = HydraDataModel.
                    getOurDataModel().getSystemIdModel(systemId);
                    if (systemIdModel != null && systemIdModel.getGlobal() != null)
                    {
                        // For example a remote copy named "db1" in the local system is in context
                        // only if the selected cluster holds a stack named "db1".
                        Cluster uniqueCluster = systemIdModel.getGlobal().getCluster(uniqueId);
                        VolumeStack[] volumeStacks = uniqueCluster.getVolumeStacks(systemIdModel.getGlobal(), false);
                        for (VolumeStack vs : volumeStacks)
                        {
                            if (vs.getNameIdName().toString().equals(pair.getSnapName()))
                            {
                                visible = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return visible;
    }

    /**
     * Follows getNextChildStack from volumeStack: true on reaching a stack already in
     * recursionList, false on null or a clone point; recursion depth equals the chain length.
     */
    private boolean findDirectSnapshot(Global localMG, VolumeStack volumeStack, List<Id> recursionList)
    {
        boolean found = false;
        if (volumeStack == null || volumeStack.isClonePoint())
        {
            found = false;
        }
        else
        {
            if (recursionList.contains(volumeStack.getId()))
            {
                found = true;
            }
            else
            {
                found = findDirectSnapshot(localMG, volumeStack.getNextChildStack(localMG), recursionList);
            }
        }
        return found;
    }

    @Override
    protected String getEdgeTip(H edge)
    {
        return "";
    }

    /**
     * Resolution order is cluster, then volume, then management group; setDataModel is called even
     * with a null model, and handleDefault is the result when nothing matched or the model or
     * Global is missing.
     */
    @Override
    protected <R> R handleNodeEvent(NodeHandler<R> nodeHandler, Y node)
    {
        unique_Id_Base clusterId;
        if ((clusterId = getMapKeyFromValue(clusterIdToNodeMap, node)) != null)
        {
            systemIdDataModel systemIdModel = HydraDataModel.
            getOurDataModel().getSystemIdModel(clusterId.systemID);
            nodeHandler.setDataModel(systemIdModel);
            if (systemIdModel != null && systemIdModel.getGlobal() != null)
            {
                Cluster cluster = systemIdModel.getGlobal().getCluster(clusterId.getId());
                return nodeHandler.handleCluster(cluster);
            }
        }
        else
        {
            unique_Id_Base volumeId;
            if ((volumeId = nodeToVolumeStackIdMap.get(node)) != null)
            {
                systemIdDataModel systemIdModel = HydraDataModel.
                getOurDataModel().getSystemIdModel(volumeId.systemID);
                nodeHandler.setDataModel(systemIdModel);
                if (systemIdModel != null && systemIdModel.getGlobal() != null)
                {
                    VolumeStack volumeStack = (VolumeStack)systemIdModel.getGlobal().getVolume(volumeId.getId());
                    return nodeHandler.handleVolume(volumeStack);
                }
            }
            else
            {
                String name;
                if ((name = getMapKeyFromValue(managementGroupToNodeMap, node)) != null)
                {
                    systemIdDataModel systemIdModel = HydraDataModel.
                    getOurDataModel().getSystemIdModel(name);
                    nodeHandler.setDataModel(systemIdModel);
                    // A management group only needs a data model, not a Global.
                    if (systemIdModel != null)
                    {
                        return nodeHandler.handleManagementGroup(systemIdModel);
                    }
                }            
            }
        }
        return nodeHandler.handleDefault();
    }

    @Override
    protected byte getLayoutOrientation()
    {
        // Read from the hierarchic layout only; setLayoutOrientation keeps both layouts equal.
        return hierarchicGroupLayout.ć();
    }

    @Override
    protected void setLayoutOrientation(byte orientation)
    {
        // Both layouts get the orientation before the base class records it.
        hierarchicGroupLayout.E(orientation);
        orthogonalLayout.E(orientation);
        super.setLayoutOrientation(orientation);
    }

    @Override
    protected boolean getShowOrientationInRotateIcon()
    {
        // The rotate icon reflects orientation only under the hierarchic layout.
        return (loadMapViewLayoutPreference() == CmcMapViewPreference.MapViewLayout.Hierarchic);
    }

    @Override
    protected String getLayoutPreferenceKey()
    {
        return CmcMapViewPreference.REMOTE_COPY_VIEW_LAYOUT_KEY;
    }

    @Override
    protected String getOrientationPreferenceKey()
    {
        return CmcMapViewPreference.REMOTE_COPY_VIEW_ORIENTATION_KEY;
    }

    @Override
    protected w getLayouter()
    {
        // Any preference other than Hierarchic selects the orthogonal layout.
        if (loadMapViewLayoutPreference() == CmcMapViewPreference.MapViewLayout.Hierarchic)
        {
            return hierarchicGroupLayout;
        }
        else
        {
            return orthogonalLayout;
        }
    }
}
