package com.selrenor.scc.scc_details;

import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.prefs.CmcMapViewPreference;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Icon;

import yguard.A.A.A;
import yguard.A.A.H;
import yguard.A.A.I;
import yguard.A.A.X;
import yguard.A.A.Y;
import yguard.A.A.Z;
import yguard.A.D.__;
import yguard.A.F.i;
import yguard.A.G.A.F;
import yguard.A.G.L.B;
import yguard.A.G.L.L;
import yguard.A.G.L.O;
import yguard.A.G.w;
import yguard.A.I.HA;
import yguard.A.I.LB;
import yguard.A.I.t;

/**
 * Smart clone hierarchy panel
 */
public class SmartCloneHierarchyPanel extends MapViewPanel
{
    private static final long     serialVersionUID = -5276945933752911428L;

    static final Color            clrLINE_COLOR    = new Color(102, 102, 102);

    private L              _treeLayouter          = new L();

    private F     _smartOrganicLayouter  = new F();

    private O            _balloonLayouter       = new O();

    private CollapseExpandViewMode _collapseExpandViewMode;

    private Map<Y, Id> _mapNodeToVolumeStackId = new HashMap<Y, Id>();

    private static final String   strEmpty         = "";

    private String                _strSystemId     = strEmpty;

    private String                _strUniqueId     = strEmpty;

    private String                _strVolumeId     = strEmpty;

    private List<VolumeWrapper>   _lstVolumeWrappers;

    /**
     * Constructor
     * 
     * @param context
     */
    public SmartCloneHierarchyPanel(Context context)
    {
        // Field initializers run after super(context) returns and before this body, so the
        // layouters exist by the time init configures them.
        super(context);
        _lstVolumeWrappers = new ArrayList<VolumeWrapper>();

        // All three layouts are offered; getLayouter maps each preference value to one of the
        // three layouters.
        init(EnumSet.of(CmcMapViewPreference.MapViewLayout.Tree, CmcMapViewPreference.MapViewLayout.Organic,
                CmcMapViewPreference.MapViewLayout.Balloon));
    }

    /**
     * Hook in graph layouter
     */
    @Override
    protected void init(EnumSet<CmcMapViewPreference.MapViewLayout> enumMapViewLayouts)
    {
        super.init(enumMapViewLayouts);

        // configure tree layouter
        _treeLayouter.B(new B());
        _treeLayouter.n(1);

        // configure smart organic layouter
        _smartOrganicLayouter.a(40.0);
        _smartOrganicLayouter.p(true);

        // Called after the tree and organic layouters are configured; the balloon layouter is
        // configured after this call.
        initializeLayouts(_treeLayouter, _smartOrganicLayouter, _balloonLayouter);

        // configure balloon layouter
        _balloonLayouter.¤(0.1);
    }

    @Override
    protected void setLayoutOrientation(byte byteOrientation)
    {
        // All three layouters get the same orientation, so getLayoutOrientation can read it back
        // from _treeLayouter alone.
        _treeLayouter.E(byteOrientation);
        _smartOrganicLayouter.E(byteOrientation);
        _balloonLayouter.E(byteOrientation);

        super.setLayoutOrientation(byteOrientation);
    }

    /**
     * Get the volume wrappers from the snapshot hierarchy
     * 
     * @param strSystemId
     *            the system id
     * @param strUniqueId
     *            the volume id
     * 
     * @return the volume wrappers
     */
    private List<VolumeWrapper> getVolumeWrappers(String strSystemId, String strUniqueId)
    {
        // Returns an empty list when no data model or Global exists for strSystemId.
        List<VolumeWrapper> lstVolumeWrappers = new ArrayList<VolumeWrapper>();

        systemIdDataModel dataModel = HydraDataModel
                .getOurDataModel().getSystemIdModel(strSystemId);

        if (dataModel != null && dataModel.getGlobal() != null)
        {
            VolumeStack volumeStack =  (VolumeStack) dataModel.getGlobal().getVolume(
                    new Id(strUniqueId));
            // One wrapper is added per element of the hierarchy, in hierarchy order.
            List lstVolumeStacks = volumeStack.getVolumeHierarchy(dataModel
                    .getGlobal());
            for (int i = 0; i < lstVolumeStacks.size(); i++)
            {
                volumeStack = (VolumeStack) lstVolumeStacks.get(i);
                lstVolumeWrappers.add(getVolumeWrapper(volumeStack, dataModel.getGlobal()));
            }
        }

        return lstVolumeWrappers;
    }

    /**
     * Returns true if the names of the volumes have changed based on the
     * cluster-specific id of top and base object. Returns false if all the names
     * have not changed
     * 
     * @param strSystemId String
     * @param strUniqueId String
     * 
     * @return boolean
     */
    private boolean getVolumeNamesChanged(String strSystemId, String strUniqueId)
    {
        // Rebuilds wrappers from the current data model and compares them with the list cached by
        // the last rebuild in updateGraph. Returns false when the data model or its Global is
        // missing, so a missing model never forces a rebuild from here.
        systemIdDataModel dataModel = HydraDataModel
                .getOurDataModel().getSystemIdModel(strSystemId);

        if (dataModel != null && dataModel.getGlobal() != null)
        {
            VolumeStack volumeStack =  (VolumeStack) dataModel.getGlobal().getVolume(
                    new Id(strUniqueId));
            List lstVolumeStacks = volumeStack.getVolumeHierarchy(dataModel
                    .getGlobal());

            // A different element count is a change on its own, with no need to compare wrappers.
            if (lstVolumeStacks.size() != _lstVolumeWrappers.size())
            {
                return true;
            }
            else
            {
                for (int i = 0; i < lstVolumeStacks.size(); i++)
                {
                    volumeStack = (VolumeStack) lstVolumeStacks.get(i);

                    VolumeWrapper wrapper = getVolumeWrapper(volumeStack, dataModel
                            .getGlobal());
                    // Matching uses VolumeWrapper.equals through contains, so the comparison
                    // ignores order: the same wrappers in a different order count as unchanged.
                    if (!_lstVolumeWrappers.contains(wrapper))
                    {
                        return true;
                    }
                }// for
            }// else
        }// if

        return false;
    }

    /**
     * Builds the comparison snapshot for one stack. Top volumes carry the backup flag and network
     * RAID text. Other volumes carry the copy flag and an empty protection level. The empty level
     * keeps VolumeWrapper.equals from meeting null there.
     */
    private VolumeWrapper getVolumeWrapper(VolumeStack volumeStack, Global global)
    {
        iSCSIConnection iscsiConnections[] = volumeStack.getIscsiConnections();
        // True only for a non-null, non-empty connection array.
        boolean bActiveSession = iscsiConnections != null && iscsiConnections.length > 0;

        VolumeWrapper wrapper;
        if (volumeStack.volumeIsTop(global))
        {
            wrapper = new VolumeWrapper(volumeStack.getVolumeName().toString(),
                    volumeStack.isRemoteBackup_RC(), bActiveSession, volumeStack
                            .getNetworkRaidText(global), volumeStack.getStatusString()
                            .getStatus());
        }
        else
        {
            wrapper = new VolumeWrapper(volumeStack.getVolumeName().toString(), volumeStack
                    .isRemoteCopy_RC(global), bActiveSession, strEmpty, volumeStack
                    .getStatusString().getStatus());
        }

        return wrapper;
    }

    /**
     * Returns true if the volume id has changed. Returns false if the volume id remains
     * the same
     * 
     * @param strVolumeId String
     * 
     * @return boolean
     */
    private boolean getVolumeIdChanged(String strVolumeId)
    {
        // Null-safe comparison: two nulls count as unchanged, and null against non-null counts as
        // changed.
        if (_strVolumeId == null && strVolumeId == null)
            return false;

        else if (_strVolumeId != null && strVolumeId == null)
            return true;

        else if (_strVolumeId == null && strVolumeId != null)
            return true;

        else if (!_strVolumeId.equals(strVolumeId))
            return true;

        return false;
    }

    /**
     * This method takes a systemId and cluster-specific uniqueId and retrieves the
     * appropriate Id from the data model so it can traverse the hierarchy
     * 
     * @param strSystemId String
     * @param strUniqueId String
     * @param strVolumeId String
     */
    @Override
    protected void updateGraph(String strSystemId, String strUniqueId,
            String strVolumeId)
    {
        // Nothing is rebuilt or cached when the system model or its Global is missing.
        systemIdDataModel systemIdDataModel = HydraDataModel
                .getOurDataModel().getSystemIdModel(strSystemId);
        if (systemIdDataModel == null || systemIdDataModel.getGlobal() == null)
        {
            return;
        }

        // check the function parameters to ensure that we have a new hierarchy to
        // generate. if we do not have a new hierarchy the just return
        try
        {
            // if the systems ids match
            if (_strSystemId.equals(strSystemId))
            {
                // The early return needs all four checks to pass: same system id, same unique id,
                // same volume id, and no wrapper change. Any difference falls through and
                // refreshes the cache.
                if (_strUniqueId.equals(strUniqueId))
                {
                    if (!getVolumeIdChanged(strVolumeId))
                    {
                        // check the volume names
                        if (!getVolumeNamesChanged(strSystemId, strUniqueId))
                        {
                            return;
                        }
                    }// if
                }// if
            }// if

            // update the class variables
            _strSystemId = strSystemId;
            _strUniqueId = strUniqueId;
            _strVolumeId = strVolumeId;
            // The cache is refreshed before the graph is rebuilt below, so the next call compares
            // against what is now displayed.
            _lstVolumeWrappers = getVolumeWrappers(strSystemId, strUniqueId);
        }
        catch (Exception ex)
        {
            // Any failure while comparing or refreshing resets the cached ids to empty so the next
            // call cannot match them and rebuilds. The graph is still rebuilt below after a
            // failure.
            _strSystemId = strEmpty;
            _strUniqueId = strEmpty;
            _strVolumeId = strEmpty;
            _lstVolumeWrappers = new ArrayList<VolumeWrapper>();
        }// catch

        // The selected volume can be null. The highlight check below allows for that.
        Id idId = new Id(strVolumeId);
        Volume selectedVolume = systemIdDataModel.getGlobal().getVolume(idId);

        // get the base object, the one the has no parents
        idId = new Id(strUniqueId);
        Volume rootVolume = systemIdDataModel.getGlobal().getVolume(idId);

        // make sure that the root volume is a volume stack before building the graph
        if (rootVolume instanceof VolumeStack)
        {
            HA graph = this.getGraph2DView().getGraph2D();
            // The node map is cleared before the deleting check. For a deleting root, no node
            // stays mapped, and handleNodeEvent falls back to handleDefault.
            graph.È();

            // clear the stored maps
            _mapNodeToVolumeStackId.clear();

            // dont update snapshot tree view for a snapshot that is being deleted
            if (rootVolume.isDeleting())
            {
                return;
            }

            // make a node for the bottom level object and store the node and super parent
            // id in the map
            VolumeStack volumeStack = 
                    rootVolume.getBottomLevelVolumeStack(systemIdDataModel.getGlobal());
            // The root node is built from the bottom-level stack rather than rootVolume itself.
            // Its 115 by 40 size arguments match those used in updateTree.
            Y rootNode = graph.A(0.0, 0.0, 115.0, 40.0, volumeStack.getVolumeName().toString());
            _mapNodeToVolumeStackId.put(rootNode, volumeStack.getId());
            List<Id> lstParentIds = volumeStack.getParentIds();

            // build the graph
            updateTree(systemIdDataModel.getGlobal(), lstParentIds, rootNode, graph);

            // now that the tree is created we need to go through and set the colors,
            // fonts and icons of the nodes
            Y node;
            t nodeRealizer;
            for (yguard.A.A.E iter = graph.Ñ(); iter.C();)
            {
                // Each node gets white defaults first. The root and selected-volume highlights
                // then override them.
                node = iter.I();
                nodeRealizer = graph.f(node);

                // set the default background color of the node to white
                nodeRealizer.D(Color.WHITE);

                // set the default border color of the node to white
                nodeRealizer.B(Color.WHITE);

                // configure the placement of the text label
                nodeRealizer.A(0).G((byte) -3);

                // set the default font
                Font font = this.getFont();

                // highlight the node of the root volume
                if (rootVolume.getVolumeName().toString().equals(
                        nodeRealizer.A(0).h()))
                {
                    // Root highlight is chosen by comparing the volume name with A(0).h(), not by
                    // Id. Any node whose value equals the root's name gets the same colours.
                    nodeRealizer.D(new Color(17, 86, 140));
                    nodeRealizer.B(new Color(231, 238, 242));
                }// if
                
                // if the selected volume's name matches then highlight the node in blue
                if (selectedVolume != null
                        && selectedVolume.getVolumeName().toString().equals(
                            nodeRealizer.A(0).h()))
                {
                    nodeRealizer.A(0).C(Color.BLUE);
                }// if

                nodeRealizer.A(0).A(font);
                // The name checks above read A(0).h() before this call passes that value through
                // fixText with width 115, the same width the nodes were created with.
                nodeRealizer.A(0).B(
                        fixText(nodeRealizer.A(0).h(), this.getFontMetrics(font), this
                                .getGraphics(), 115));

                // provide an icon if necessary
                nodeRealizer.A(1).A((Icon) null);

                // if this is a volume then make sure we add the volume icon
                // otherwise make sure that we add the snapshot icon
                if (node.C() == 0)
                    nodeRealizer.A(0).A(getVolumeImageIcon(node));
                else
                    nodeRealizer.A(0).A(
                            getSnapshotImageIcon(node, MapViewPanel.SnapshotState.NONE));

                iter.B();
            }// for

            // Collapse runs before the expand from rootNode. Reversing the two would leave the
            // collapse as the final state. Depth 10000 is the same value Ctrl-click uses to expand
            // everything.
            _collapseExpandViewMode.collapseSubtree(graph, i.B(graph));
            _collapseExpandViewMode.expandSubtree(graph, rootNode, 10000);

            // use the proper layout
            this.layout(this.getGraph2DView().getGraph2D(), null, true, 0);

            // fit the content into view
            this.getGraph2DView().fitContent();

            // make sure the graph redraw happens
            this.getGraph2DView().updateView();
        }// if
    }

    /**
     * This method builds the tree to be displayed
     * 
     * @param global Global
     * @param lstParentIds List
     * @param parentNode Y
     * @param graph HA
     */
    private void updateTree(Global global, List<Id> lstParentIds, Y parentNode,
            HA graph)
    {
        // Only VolumeStack ids get their own node. Any other volume is passed through: its parents
        // are attached to the current parentNode, so it takes no place in the graph.
        Volume volumeHierarchy;
        Y node;

        // for each of the ids get the appropriate volume and recurse
        for (Id rcId : lstParentIds)
        {
            // get the volume for the specific id and if it is a vst then create a node
            // for it and recurse, if it is a vt then just recurse
            volumeHierarchy = global.getVolume(rcId);
            if (volumeHierarchy instanceof VolumeStack)
            {
                // make a node for the parent object
                node = graph.A(0.0, 0.0, 115.0, 40.0, volumeHierarchy.getVolumeName()
                        .toString());

                // store the node in the cache
                _mapNodeToVolumeStackId.put(node, volumeHierarchy.getId());

                // set the parent
                graph.A(parentNode, node);

                // recurse to get the volume's parents
                updateTree(global, volumeHierarchy.getParentIds(), node, graph);
            }// if
            else
            // recurse to get the volumes parents
            updateTree(global, volumeHierarchy.getParentIds(), parentNode, graph);
        }// for
    }

    @Override
    protected void registerViewModes()
    {
        // Register collapse/expand view mode.
        _collapseExpandViewMode = new CollapseExpandViewMode();
        // Stored in a field because updateGraph calls collapseSubtree and expandSubtree directly
        // on this instance.
        this.getGraph2DView().addViewMode(_collapseExpandViewMode);

        super.registerViewModes();
    }

    @Override
    protected w getLayouter()
    {
        // get the current layout style
        final CmcMapViewPreference.MapViewLayout mapViewLayout = loadMapViewLayoutPreference();

        // set the layout
        if (mapViewLayout == CmcMapViewPreference.MapViewLayout.Organic)
            return _smartOrganicLayouter;
        else if (mapViewLayout == CmcMapViewPreference.MapViewLayout.Balloon)
            return _balloonLayouter;
        else
            return _treeLayouter;
    }

    @Override
    protected boolean getShowOrientationInRotateIcon()
    {
        // The orientation is shown for every layout except Organic.
        return loadMapViewLayoutPreference() != CmcMapViewPreference.MapViewLayout.Organic;
    }

    @Override
    protected String getLayoutPreferenceKey()
    {
        return CmcMapViewPreference.VOLUME_VIEW_LAYOUT_KEY;
    }

    @Override
    protected String getOrientationPreferenceKey()
    {
        return CmcMapViewPreference.VOLUME_VIEW_ORIENTATION_KEY;
    }

    @Override
    protected byte getLayoutOrientation()
    {
        return _treeLayouter.ć();
    }

    @Override
    protected String getEdgeTip(H edge)
    {
        return strEmpty;
    }

    @Override
    protected <R> R handleNodeEvent(NodeHandler<R> handler, Y node)
    {
        // Uses the cached _strSystemId, which is empty after a failed update in updateGraph.
        systemIdDataModel dataModel = HydraDataModel.getOurDataModel()
                .getSystemIdModel(_strSystemId);

        handler.setDataModel(dataModel);

        if (dataModel != null && dataModel.getGlobal() != null)
        {
            Id snapshotId = _mapNodeToVolumeStackId.get(node);
            // Nodes not in the map, and ids that no longer resolve to a VolumeStack, go to
            // handleDefault.
            if (snapshotId != null)
            {
                Volume volumeStack =  dataModel.getGlobal().getVolume(
                        snapshotId);
                if (volumeStack instanceof VolumeStack)
                {
                    return handler.handleVolume((VolumeStack)volumeStack);
                }
            }
        }

        return handler.handleDefault();
    }

    private Icon getVolumeImageIcon(Y node)
    {
        // Returns null when the node is unmapped or the system model or its Global is missing.
        Id idRcId = _mapNodeToVolumeStackId.get(node);
        if (idRcId == null)
        {
            return null;
        }

        systemIdDataModel dataModel = HydraDataModel.getOurDataModel()
                .getSystemIdModel(_strSystemId);
        if (dataModel != null && dataModel.getGlobal() != null)
        {
            return getVolumeIcon(dataModel.getGlobal(), idRcId);
        }

        return null;
    }

    private Icon getSnapshotImageIcon(Y node, SnapshotState state)
    {
        // Same null rules as getVolumeImageIcon. The state selects the plain, plus or minus
        // variant.
        Id idRcId = _mapNodeToVolumeStackId.get(node);
        if (idRcId == null)
        {
            return null;
        }

        systemIdDataModel dataModel = HydraDataModel.getOurDataModel()
                .getSystemIdModel(_strSystemId);
        if (dataModel != null && dataModel.getGlobal() != null)
        {
            return getSnapshotIcon(dataModel.getGlobal(), idRcId, state);
        }

        return null;
    }

    private class CollapseExpandViewMode extends LB
    {
        final I collapsedState = __
                .C(new WeakHashMap());

        final I collapsedEdges = __
                .C(new WeakHashMap());

        public void mouseClicked(MouseEvent e)
        {
            Y node = getHitInfo(e).C();
            // Only the primary button toggles. Ctrl widens the action from one node to its whole
            // subtree.
            if (node != null && e.getButton() == MouseEvent.BUTTON1)
            {
                if (collapsedState.B(node))
                {
                    // determine the expansion depth
                    if (e.isControlDown())
                    {
                        // expand all
                        expandSubtree(getGraph2D(), node, 10000);
                    }
                    else
                    {
                        expandNode(getGraph2D(), node);
                    }
                }
                else
                {
                    // determine the collapsion depth
                    if (e.isControlDown())
                    {
                        // collapse all
                        collapseSubtree(getGraph2D(), node);
                    }
                    else
                    {
                        collapseNode(getGraph2D(), node);
                    }
                }

                // The clicked node is passed to layout here. updateGraph passes null, true and 0
                // instead.
                SmartCloneHierarchyPanel.this.layout(getGraph2D(), node, false,
                        Integer.MIN_VALUE);
            }
        }

        /**
         * Collapses the given subtree.
         */
        public void collapseSubtree(HA graph, Y node)
        {
            // Every node in the result except node itself is collapsed first, skipping ones
            // already collapsed. Node is collapsed last.
            yguard.A.A.E nodes = yguard.A.F.B.A(
                    graph,
                    new X(node),
                    graph.á()).N();
            nodes.A();

            while (nodes.C())
            {
                Y v = nodes.I();
                if (!collapsedState.B(v) && v != node)
                {
                    collapseNode(graph, v);
                }
                nodes.G();
            }

            collapseNode(graph, node);
        }

        /**
         * Collapses a single node.
         */
        public void collapseNode(HA graph, Y node)
        {
            // An existing edge entry is reused, so collapsing an already collapsed node adds to
            // the stored edges instead of replacing them.
            A cachedEdges =
                    collapsedEdges.D(node) != null
                            ? (A) collapsedEdges.D(node)
                            : new A();

            // Keep the edges of the node for later restoration
            cachedEdges.A(node.G());

            yguard.A.A.E nodes =
                    yguard.A.F.B
                            .A(graph, new X(node), graph.á())
                            .N();
            while (nodes.C())
            {
                Y v = nodes.I();
                cachedEdges.A(v.G());

                // Each hidden node keeps 1% of its S/O difference from node. For example, a
                // difference of 200 becomes an argument of 2.
                double dx = graph.S(v) - graph.S(node);
                double dy = graph.O(v) - graph.O(node);
                graph.f(v).A(0.01 * dx, 0.01 * dy);
                graph.E(v);
                nodes.B();
            }

            collapsedState.A(node, true);
            collapsedEdges.A(node, cachedEdges);

            // The plus icon is shown only when edges were actually stored.
            if (!cachedEdges.isEmpty())
            {
                this
                        .getGraph2D()
                        .f(node)
                        .A(0)
                        .A(getSnapshotImageIcon(node, SnapshotState.PLUS));
            }
        }

        /**
         * Expands the given subtree (to the specified depth).
         */
        public void expandSubtree(HA graph, Y node, int depth)
        {
            // Depth 0 or below stops the recursion. Each level passes depth - 1, so 10000 allows
            // at most 10000 nested levels.
            if (depth <= 0)
            {
                return;
            }

            expandNode(graph, node);

            yguard.A.A.E nodes =
                    yguard.A.F.B
                            .A(graph, new X(node), depth)
                            .N();
            while (nodes.C())
            {
                Y v = nodes.I();
                // Only nodes still marked collapsed are expanded again; expanded ones are skipped.
                if (collapsedState.B(v))
                {
                    expandSubtree(graph, v, depth - 1);
                }
                nodes.B();
            }
        }

        /**
         * Performs the operations necessary to expand the node.
         */
        public void expandNode(HA graph, Y node)
        {
            A remove = (A) collapsedEdges.D(node);
            if (remove != null)
            {
                // Each stored edge is restored. Any endpoint not currently present is re-added and
                // positioned by adding its U/N values to node's.
                Z edgeCursor = remove.ġ();
                while (edgeCursor.C())
                {
                    H e = edgeCursor.K();
                    if (!graph.J(e.X()))
                    {
                        graph.G(e.X());
                        graph.B(e.X(), graph.U(node)
                                + graph.U(e.X()), graph.N(node)
                                + graph.N(e.X()));
                    }
                    if (!graph.J(e.V()))
                    {
                        graph.G(e.V());
                        graph.B(e.V(), graph.U(node)
                                + graph.U(e.V()), graph.N(node)
                                + graph.N(e.V()));
                    }
                    graph.A(e);
                    graph.X(e).µ();
                    edgeCursor.B();
                }
                // The entry is cleared after restoring, so a second expand finds nothing to
                // restore. The collapsed flag is reset either way.
                collapsedEdges.A(node, null);
            }
            collapsedState.A(node, false);

            if (node.C() > 0)
            {
                // Change icon for nodes that are not the reference node
                getGraph2D().f(node).A(0).A(
                        getSnapshotImageIcon(node, SnapshotState.MINUS));
            }
        }
    }

    /**
     * Object to hold all the relevant information for the given volume
     */
    private class VolumeWrapper
    {
        /**
         * Displayed volume name
         */
        private final String _strVolumeName;

        /**
         * Remote or local icon
         */
        private final boolean _bRemote;

        /**
         * iSCSI active connection
         */
        private final boolean _bActiveSession;

        /**
         * Network raid level
         */
        private final String _strDataProtectionLevel;
        
        /**
         * Volume Status 
         */
        private final ItemStatus _itemStatus;

        /**
         * Constructor
         * 
         * @param strVolumeName
         * @param bRemote
         * @param bActiveSession
         * @param strDataProtectionLevel
         * @param iStatus
         */
        public VolumeWrapper(String strVolumeName, boolean bRemote,
                boolean bActiveSession, String strDataProtectionLevel, ItemStatus iStatus)
        {
            _strVolumeName = strVolumeName;
            _bRemote = bRemote;
            _bActiveSession = bActiveSession;
            _strDataProtectionLevel = strDataProtectionLevel;
            _itemStatus = iStatus;
        }

        /**
         * @param obj
         * @return true if the two states are the same
         */
        @Override
        public boolean equals(Object obj)
        {
            if(super.equals(obj))
            {
                return true;
            }
            
            if(!(obj instanceof VolumeWrapper))
            {
                return false;
            }
            
            // Two wrappers are equal when name, both flags, protection level and status all match.
            // Status comparison is null-safe.
            VolumeWrapper volumeWrapper = (VolumeWrapper)obj;
            if (_strVolumeName.equals(volumeWrapper._strVolumeName)
                    && _bRemote == volumeWrapper._bRemote
                    && _bActiveSession == volumeWrapper._bActiveSession
                    && _strDataProtectionLevel.equals(volumeWrapper._strDataProtectionLevel)
                    && itemStatusesEqual(volumeWrapper._itemStatus))
            {
                return true;
            }

            return false;
        }// equals
        
        /**
         * Do the item statues equal?
         * @param itemStatus
         * @return true if both statuses are null or equal
         */
        private boolean itemStatusesEqual(ItemStatus itemStatus)
        {
            // Two null statuses count as equal; a single null counts as different.
            if(_itemStatus == null && itemStatus == null)
            {
                return true;
            }
            else if(_itemStatus == null && itemStatus != null)
            {
                return false;
            }
            else if(_itemStatus != null && itemStatus == null)
            {
                return false;
            }
            
            return _itemStatus.equals(itemStatus);
        }
    }// VolumeWrapper
}
