/*
 * Draws a graph of sites and their members (storage modules, the failover manager and application
 * servers) for one system, either across a management group or within one cluster whose id is the
 * cookie. updateGraph rebuilds the whole graph from the data model's Global. It clears the graph
 * and the node-to-id maps, hangs each member under a site node created on demand (or under one
 * shared unassigned node), then runs the layout. In group mode, site nodes are group nodes handled
 * through hierarchyManager and only the hierarchic layout is offered; otherwise balloon or organic
 * layout is chosen from preferences. The node maps filled during the rebuild let handleNodeEvent
 * turn a node back into the Site, Store, Client_Auth or Manager it stands for, while a list of
 * SiteWrapper snapshots records the last seen sites so changes can be detected between calls.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.prefs.CmcMapViewPreference;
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
import yguard.A.G.G.m;
import yguard.A.G.L.O;
import yguard.A.G.w;
import yguard.A.I.A.A;
import yguard.A.I.A.K;
import yguard.A.I.A.L;
import yguard.A.I.GB;
import yguard.A.I.HA;
import yguard.A.I.t;

public class SitesMapViewPanel extends MapViewPanel {

    private static final long serialVersionUID = 1L;

    /**
     * One layouter object per layout kind is kept for the panel's lifetime; getLayouter picks
     * among them and setLayoutOrientation writes the orientation into all three.
     */
    private O balloonLayout = new O();
    private F organicLayout = new F();
    private m hierarchicLayout = new m();

    /**
     * Created only in group mode, so both stay null otherwise; every use of them is guarded by
     * useGroups.
     */
    private A hierarchyManager;
    private L layoutConfigurator;

    /**
     * Set at the start of each updateGraph call and read later by handleNodeEvent and when host
     * names are fetched for module and manager nodes.
     */
    private String systemId;
    /**
     * Map each graph node back to the id of the site, store or application server it shows. They
     * are cleared on every rebuild, so they only hold nodes of the current graph, and each node
     * created here enters at most one of them.
     */
    private Map<Y, Id> nodeToSiteIdMap = new HashMap<Y, Id>();
    private Map<Y, Id> nodeToStoreIdMap = new HashMap<Y, Id>();
    private Map<Y, Id> nodeToServerIdMap = new HashMap<Y, Id>();
    /**
     * Both are reset to null on rebuild. failoverManagerNode holds the last manager node created;
     * unassignedSiteNode is the one shared node for members without a site and is never put in
     * nodeToSiteIdMap.
     */
    private Y failoverManagerNode;
    private Y unassignedSiteNode;

    /**
     * Fixed at construction; selects group nodes and the hierarchic layout instead of plain site
     * nodes with balloon or organic layout.
     */
    private boolean useGroups;

    private static final String SITE_UNASSIGNED = ApplicationMessages.getString("SitesMapViewPanel.siteUnassigned");
    private static final Color SITE_GROUP_COLOR = new Color(231, 238, 242);

    private static final String strEmpty = "";
    /**
     * Together with _lstSiteWrappers this forms the cache checked by updateGraph; all three are
     * reset to empty values when building the snapshot throws.
     */
    private String _strSystemId = strEmpty; // remember last systemId
    private String _strUniqueId = strEmpty; // remember last unique id (serial
                                            // number, cluster, ...)
    private List<SiteWrapper> _lstSiteWrappers = new ArrayList<SiteWrapper>(); // remember
                                                                               // last
                                                                               // site
                                                                               // and
                                                                               // system
                                                                               // information

    public SitesMapViewPanel(Context context) {
        // Defaults to the non-group view.
        this(context, false);
    }

    public SitesMapViewPanel(Context context, boolean useGroups) {
        super(context);
        this.useGroups = useGroups;
        // Group mode needs hierarchyManager and layoutConfigurator to exist before init, and
        // limits the offered layouts to hierarchic.
        if (useGroups) {
            HA graph = this.getGraph2DView().getGraph2D();
            hierarchyManager = new A(graph);
            layoutConfigurator = new L(graph);
            init(EnumSet.of(CmcMapViewPreference.MapViewLayout.Hierarchic));
        } else {
            init(EnumSet.of(CmcMapViewPreference.MapViewLayout.Balloon, CmcMapViewPreference.MapViewLayout.Organic));
        }
    }

    protected void init(EnumSet<CmcMapViewPreference.MapViewLayout> layouts) {
        // Configures organicLayout before initializeLayouts receives all three layouters;
        // super.init runs last with the set of layouts to offer.
        organicLayout.a(80.0);
        organicLayout.p(true);

        initializeLayouts(balloonLayout, organicLayout, hierarchicLayout);
        super.init(layouts);
    }

    protected void layout(HA graph, Y willRotateNode, boolean animateViewport, int animationController) {
        // In group mode layoutConfigurator.H runs before the base layout and layoutConfigurator.J
        // after it; outside group mode the base layout runs alone.
        if (useGroups) {
            layoutConfigurator.H();
        }
        super.layout(graph, willRotateNode, animateViewport, animationController);
        if (useGroups) {
            layoutConfigurator.J();
        }
    }

    protected byte getLayoutOrientation() {
        // Reading only balloonLayout is enough because setLayoutOrientation always writes the same
        // value into all three layouters.
        return balloonLayout.ć();
    }

    protected void setLayoutOrientation(byte orientation) {
        balloonLayout.E(orientation);
        organicLayout.E(orientation);
        hierarchicLayout.E(orientation);
        super.setLayoutOrientation(orientation);
    }

    protected w getLayouter() {
        // Any preference other than Balloon or Organic, including null, selects hierarchicLayout;
        // in group mode loadMapViewLayoutPreference always returns Hierarchic.
        CmcMapViewPreference.MapViewLayout layout = loadMapViewLayoutPreference();
        if (layout == CmcMapViewPreference.MapViewLayout.Balloon) {
            return balloonLayout;
        } else if (layout == CmcMapViewPreference.MapViewLayout.Organic) {
            return organicLayout;
        } else {
            return hierarchicLayout;
        }
    }

    protected String getNodeTip(Y node) {
        // The unassigned node has no entry in the id maps, so it gets its own tip with the
        // localized label in italics; every other node uses the base tip.
        if (node.equals(unassignedSiteNode))
            return "<html><i>" + SITE_UNASSIGNED + "</i></html>";
        return super.getNodeTip(node);
    }

    protected String getEdgeTip(H edge) {
        // Edges carry no tip text.
        return "";
    }

    protected <R> R handleNodeEvent(NodeHandler<R> handler, Y node) {
        // The handler receives the data model even when it is null. Lookups go in a fixed order
        // (server, store, site, then failover manager) and the first match decides which handler
        // method runs. Nodes in no map, such as the root or the unassigned node, and a missing
        // model or Global all end in handleDefault.
        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
        handler.setDataModel(systemIdModel);
        if (systemIdModel != null && systemIdModel.getGlobal() != null) {
            Id nodeId;
            if ((nodeId = nodeToServerIdMap.get(node)) != null) {
                Client_Auth clientAuth = systemIdModel.getGlobal().getClientAuth(nodeId);
                return handler.handleServer(clientAuth, systemIdModel.getGlobal());
            }
            if ((nodeId = nodeToStoreIdMap.get(node)) != null) {
                Store store = systemIdModel.getGlobal().getStore(nodeId);
                return handler.handleStore(store);
            }
            if ((nodeId = nodeToSiteIdMap.get(node)) != null) {
                Site site = systemIdModel.getGlobal().getSite(nodeId);
                return handler.handleSite(site);
            }
            if (node.equals(failoverManagerNode)) {
                Manager manager = systemIdModel.getGlobal().getFailoverManager();
                return handler.handleManager(manager);
            }
            return handler.handleDefault();
        }
        return handler.handleDefault();
    }

    protected boolean getShowOrientationInRotateIcon() {
        // The orientation is shown in the rotate icon only in group mode.
        return useGroups;
    }

    protected CmcMapViewPreference.MapViewLayout loadMapViewLayoutPreference() {
        return useGroups ? CmcMapViewPreference.MapViewLayout.Hierarchic : super.loadMapViewLayoutPreference();
    }

    protected void saveMapViewLayoutPreference(CmcMapViewPreference.MapViewLayout newLayout) {
        // In group mode the layout is fixed to Hierarchic, so a new choice is not stored.
        if (!useGroups) {
            super.saveMapViewLayoutPreference(newLayout);
        }
    }

    protected String getLayoutPreferenceKey() {
        return CmcMapViewPreference.SITES_VIEW_LAYOUT_KEY;
    }

    protected String getOrientationPreferenceKey() {
        return CmcMapViewPreference.SITES_VIEW_ORIENTATION_KEY;
    }

    /**
     * Snapshot of one site: its name, the systems in it with their discovered state, and the
     * application server ids; compared through equals to detect changes between updateGraph calls.
     */
    private class SiteWrapper {
        private final String _strSiteName;
        private final List<SystemWrapper> _lstSystems;
        private final List<Id> _lstApplicationServerIds;
        
        public SiteWrapper(String strSiteName, List<SystemWrapper> lstSystems, List<Id> lstApplicationServerIds) {
            _strSiteName	= strSiteName;
            _lstSystems		= lstSystems;
            _lstApplicationServerIds = lstApplicationServerIds;
        }

        @Override
        public boolean equals(Object obj) {
            if(false == (obj instanceof SiteWrapper)){
                return false;
            }
            
            // ------------------------------------
            // Compare site names
            if(false == this._strSiteName.equals(((SiteWrapper)obj)._strSiteName)){
                return false;
            }
            
            // ------------------------------------
            // Compare site systems
            if(this._lstSystems.size() != ((SiteWrapper)obj)._lstSystems.size()){
                return false;
            }
            
            for(SystemWrapper sWrapper1 : this._lstSystems){
                boolean found = false;
                for(SystemWrapper sWrapper2 : ((SiteWrapper)obj)._lstSystems){
                    if(sWrapper1.equals(sWrapper2)){
                        found = true;
                        break;
                    }
                }
                if(found == false){
                    return false;
                }
            }
            
            // ------------------------------------
            // Compare application servers
            if(this._lstApplicationServerIds.size() != ((SiteWrapper)obj)._lstApplicationServerIds.size()){
                return false;
            }
            for(Id id1 : this._lstApplicationServerIds){
                boolean found = false;
                for(Id id2 : ((SiteWrapper)obj)._lstApplicationServerIds){
                    if(id1.equals(id2)){
                        found = true;
                        break;
                    }
                }
                if(found == false){
                    return false;
                }
            }
            // ------------------------------------
            
            return true;
        }
        
    }
    
    /**
     * A system id paired with whether a device with that system's serial exists in the data model;
     * a change in either makes the SiteWrapper comparison report a change.
     */
    private class SystemWrapper{
    	private final Id _systemId;
    	private final boolean _bDiscovered;
    	
    	public SystemWrapper(Id systemId, boolean bDiscovered){
    		this._systemId = systemId;
    		this._bDiscovered = bDiscovered;
    	}
    	
    	@Override
		public boolean equals(Object obj) {
    		// The identity check of Object.equals returns early before the fields are compared.
    		if(super.equals(obj)){
    			return true;
    		}
    		
    		if(false == (obj instanceof SystemWrapper)){
    			return false;
    		}
    		SystemWrapper systemWrapper = (SystemWrapper)obj;
    		// check whether the system ids match
    		if(false == this._systemId.equals(systemWrapper._systemId)){
    			return false;
    		}
    		
    		// check whether "discovered"-states differ
    		if(this._bDiscovered != systemWrapper._bDiscovered){
    			return false;
    		}
    		
    		return true;
		}
    }

    /**
     * Builds one SiteWrapper per name from getSiteNames, including the empty name for unassigned
     * members; returns an empty list when there is no model or Global for the system.
     */
    private List<SiteWrapper> getSiteWrappers(String systemId, String cookie) {
        List<SiteWrapper> siteWrappers = new ArrayList<SiteWrapper>();
        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
        if (systemIdModel == null || systemIdModel.getGlobal() == null)
            return siteWrappers;
        Global global = systemIdModel.getGlobal();
        String[] siteNames = getSiteNames(global, cookie);
        for (String siteName : siteNames) {
            List<SystemWrapper> lstSystems = getSystemsInSite(global, cookie, siteName);
            List<Id> applicationServerIdsInSite = getApplicationServerIdsInSite(global, cookie, siteName);
            siteWrappers.add(new SiteWrapper(siteName, lstSystems, applicationServerIdsInSite));
        }
        return siteWrappers;
    }

    private String[] getSiteNames(Global global, String cookie) {
        List<String> siteNameList = new ArrayList<String>();
        Site[] sites = global.getSites();
        // In management group context every site is listed. In cluster context only sites holding
        // a cluster store are listed, in store order without duplicates, and a store in no site
        // maps to the empty name. Example: cluster stores S1 in site North and S2 in no site give
        // [North, ""], so the final step adds nothing.
        if (getContext() == Context.ManagementGroup) {
            for (Site site : sites) {
                siteNameList.add(site.getSiteName());
            }
        } else if (getContext() == Context.Cluster) {
            Store[] stores = getStores(global, cookie);
            for (Store store : stores) {
                Id storeId = store.getId();
                String siteName = strEmpty;
                for (Site site : sites) {
                    if (site.getModuleIds() != null) {
                        boolean found = false;
                        for (Id id : site.getModuleIds()) {
                            if (id.equals(storeId)) {
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            siteName = site.getSiteName();
                            break;
                        }
                    }
                }
                if (false == siteNameList.contains(siteName)) {
                    siteNameList.add(siteName);
                }
            }
        } else {
            throw new RuntimeException("Not a valid context");
        }
        // The empty entry is appended only when not already present, so unassigned members always
        // get a wrapper.
        if (false == siteNameList.contains(strEmpty)) {
            siteNameList.add(strEmpty); // always add an empty "site" for system not assigned to a site
        }
        String[] siteNames = siteNameList.toArray(new String[0]);
        return siteNames;
    }

    // --------------------------------------------------------------------------
    // Create a list of all systems that are currently in the specified site
    // --------------------------------------------------------------------------
    private List<SystemWrapper> getSystemsInSite(Global global, String cookie, String siteName) {
        List<SystemWrapper> lstSystemIds = new ArrayList<SystemWrapper>();
        // A null result means no site has this name; the else branches then collect members that
        // no site lists.
        Site wantedSite = global.getSite(new Name(siteName));
        if (getContext() == Context.ManagementGroup) {
            if (wantedSite != null) {
                if (wantedSite.getModuleIds() != null) {
                    // -----------------
                    // Module case
                    ArrayList<Id> moduleIds = wantedSite.getModuleIds();

                    // In a couplet management group the module ids come from getCoupletModuleIds
                    // for the system instead of the plain list.
                    if (global.isCoupletMG()) {
                    	moduleIds = wantedSite.getCoupletModuleIds(global.getSystemId());
                    }
                    
                    // Add the systems that are actually in the site.
                    for (Id id : moduleIds) {
                    	lstSystemIds.add(new SystemWrapper(id, isDiscovered(global,id)));
                    }
                }
                // -----------------
                // Manager Case
                if (wantedSite.hasFailoverManager()) {
                	// The site's failover manager is added with the discovered state of the
                	// manager that Global reports.
                	lstSystemIds.add(new SystemWrapper(wantedSite.getFailoverManager(), isFailoverManagerDiscovered(global)));
                }
            } else {
                // Case where site is unassigned
                Site[] sites = global.getSites();
                // Collects every module id and failover manager id listed by any site; stores not
                // in this list count as unassigned.
                List<Id> allSiteIds = new ArrayList<Id>(); // all assigned IDs
                boolean hasFailoverInSite = false;
                if (sites != null) {
                    for (Site site : sites) {
                        ArrayList<Id> moduleIds = site.getModuleIds();
                        if (moduleIds != null) {
                            for (Id id : moduleIds) {
                                allSiteIds.add(id);
                            }
                        }
                        if (site.hasFailoverManager()) {
                            allSiteIds.add(site.getFailoverManager());
                            hasFailoverInSite = true;
                        }
                    }
                }
                // list out all unassigned modules
                Store[] availStorage = global.getStores();
                for (Store store : availStorage) {
                    Id id = store.getId();
                    if (false == allSiteIds.contains(id)) {
                    	lstSystemIds.add(new SystemWrapper(id, isDiscovered(global, id)));
                    }
                }
                // The group's manager counts as unassigned only when no site lists a failover
                // manager at all.
                if (global.getFailoverManager() != null && hasFailoverInSite == false) {
                	lstSystemIds.add(new SystemWrapper(global.getFailoverManager().getId(), isFailoverManagerDiscovered(global)));
                }
            }
        } else if (getContext() == Context.Cluster) {
            if (wantedSite != null) {
                // Cluster context uses the site's couplet module ids limited to the cluster whose
                // id is the cookie; a null result adds nothing.
                ArrayList<Id> siteClusterModulesIds = wantedSite.getCoupletModuleIdsInCluster(
                        global.getCluster(new Id(cookie)), global.getSystemId());
                if (siteClusterModulesIds != null) {
                    for (Id id : siteClusterModulesIds) {
                        lstSystemIds.add(new SystemWrapper(id, isDiscovered(global, id)));
                    }
                }
            } else {
                // Unlike the management group case, failover managers are not considered here, and
                // only the cluster's stores from getStores are checked.
                Site[] sites = global.getSites();
                List<Id> allSiteIds = new ArrayList<Id>(); // all assigned IDs
                if (sites != null) {
                    for (Site site : sites) {
                        ArrayList<Id> moduleIds = site.getModuleIds();
                        if (moduleIds != null) {
                            for (Id id : moduleIds) {
                                allSiteIds.add(id);
                            }
                        }
                    }
                }
                Store[] stores = getStores(global, cookie);
                for (Store store : stores) {
                    Id id = store.getId();
                    if (false == allSiteIds.contains(id)) {
                    	lstSystemIds.add(new SystemWrapper(id, isDiscovered(global, id)));
                    }
                }
            }
        } else {
            throw new RuntimeException("Not a valid context");
        }
        return lstSystemIds;
    }

    private static boolean isDiscovered(Global globalRef, Id id) {
    	// A store counts as discovered when the data model finds a device by the store's serial
    	// string.
    	String sSN = globalRef.getStore(id).getNsmSN().toString();
		return HydraDataModel.getOurDataModel().GetDeviceBySN(sSN) != null;
    }
    
    
    private static boolean isFailoverManagerDiscovered(Global globalRef) {
    	Manager manager = globalRef.getFailoverManager();
    	// Without a failover manager this throws rather than returning false.
    	if(manager != null){
	    	String sSN 		= manager.getSerialId().toString();
			return HydraDataModel.getOurDataModel().GetDeviceBySN(sSN) != null;
    	} else {
    		throw new RuntimeException("There is no failover manager in this management group.");
    	}
    }
    
    // --------------------------------------------------------------------------
    // Obtain the list of application server IDs for the requested site.
    // --------------------------------------------------------------------------
    private List<Id> getApplicationServerIdsInSite(Global global, String cookie, String siteName) {

        List<Id> applicationServerIds = new ArrayList<Id>();

        // In cluster context getApplicationServers returns an empty array, so the result is always
        // empty there.
        Client_Auth[] applicationServers = getApplicationServers(global, cookie);
        for (Client_Auth application : applicationServers) {
            // For the current application server, check if it lies within the specified site
            Site wantedSite;
            wantedSite = global.getSite(application.getSiteId());

            String appServerSiteName;
            // A server whose site id finds no site, or finds one whose id is Id.none(), falls
            // under the empty name, so asking for that name gathers the unassigned servers.
            if (wantedSite != null && wantedSite.getId().equals(Id.none()) == false) {
                appServerSiteName = wantedSite.getSiteName();
            } else {
                appServerSiteName = strEmpty;
            }

            // Compare based on the site name
            if (appServerSiteName.equals(siteName)) {
                applicationServerIds.add(application.getId());
            }
        }
        return applicationServerIds;
    }

    private Client_Auth[] getApplicationServers(Global global, String cookie) {
        if (getContext() == Context.ManagementGroup) {
            return global.getClientAuth();
        } else if (getContext() == Context.Cluster) {
            // for now return empty array
            return new Client_Auth[0];
        } else {
            throw new RuntimeException("Not a valid context");
        }
    }

    private Store[] getStores(Global global, String cookie) {
        Store[] stores = global.getStores();
        if (getContext() == Context.ManagementGroup) {
            return stores;
        } else if (getContext() == Context.Cluster) {
            List<Store> couplets = new ArrayList<Store>();
            Cluster cluster = global.getCluster(new Id(cookie));
            for (Store store : stores) {
                // Keeps each store of Global whose id appears in the cluster's store list, in
                // Global's order; the cookie is read as the cluster's Id.
                Cluster.Store[] clusterBaseStores = cluster.getStores();
                for (Cluster.Store clusterStorage : clusterBaseStores) {
                    if (clusterStorage.getStore().equals(store.getId())) {
                        couplets.add(store);
                        break;
                    }
                }
            }
            return couplets.toArray(new Store[0]);
        } else {
            throw new RuntimeException("Not a valid context");
        }
    }
    
    /**
     * Returns true, if the site wrappers have changed (=differ from the given list of site wrappers)
     */
    private boolean getSiteWrappersChanged(List<SiteWrapper> otherSiteWrappers) {
        // Order is ignored: equal sizes and every new wrapper being contained in the cached list,
        // through SiteWrapper.equals, count as unchanged.
        if(_lstSiteWrappers.size() != otherSiteWrappers.size()){
            return true;
        }
        // Are all the site found?
        for(SiteWrapper siteFound : otherSiteWrappers){
            if(! _lstSiteWrappers.contains(siteFound)){
                return true;
            }
        }
        // OK, both lists are the same
        return false;
    }

    protected void updateGraph(String systemId, String cookie, String saLicense) {
        // Stored before the early return, so handleNodeEvent and the node builders see this system
        // even when nothing is rebuilt.
        this.systemId = systemId;
        
        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
        if (systemIdModel == null || systemIdModel.getGlobal() == null)
            return;

        // Only the cached snapshot is refreshed here; the graph below is rebuilt from Global on
        // every call whatever this block decides. When both ids match, a fresh snapshot is built
        // just for the comparison and built again if it differs.
        try{
            // Only query for sites with the systemId and cookie if:
            // - the passed in systemId differs from the last saved one
            // - the passed in cookie differs from the last saved on
            // - any of the site wrappers have changed
            if ((_strSystemId.equals(systemId) == false || _strUniqueId.equals(cookie) == false)
                || getSiteWrappersChanged(getSiteWrappers(systemId, cookie))) {

            	// Update site wrappers
            	_strSystemId = systemId;
                _strUniqueId = cookie;
                _lstSiteWrappers = getSiteWrappers(systemId, cookie);
            }
        	
        } catch(Exception e){
        	// Reset string references
        	_strSystemId = strEmpty;
        	_strUniqueId = strEmpty;
        	_lstSiteWrappers = new ArrayList<SiteWrapper>();
        }
        

        // Clearing the graph, the node maps and both cached nodes together keeps the maps from
        // pointing at removed nodes and makes the getOrCreate methods build fresh site and
        // unassigned nodes.
        HA graph = this.getGraph2DView().getGraph2D();
        graph.È();
        nodeToSiteIdMap.clear();
        nodeToStoreIdMap.clear();
        nodeToServerIdMap.clear();
        failoverManagerNode = null;
        unassignedSiteNode = null;

        Global global = systemIdModel.getGlobal();
        Y root = graph.Ë();
        graph.f(root).A(false);

        // If inside a cluster, we should only consider storage inside
        // that cluster.
        Cluster clusterToConsider = null;
        // The cookie is read as a cluster id only in cluster context; in management group context
        // clusterToConsider stays null and no store is filtered out.
        if (getContext() == Context.Cluster) {
            clusterToConsider = global.getCluster(new Id(cookie));
        }

        Site[] sites = global.getSites();

        // Build the site trees.
        for (Site site : sites) {
            ArrayList<Id> moduleIds = site.getModuleIds();
            if (global.isCoupletMG()) {
            	moduleIds = site.getCoupletModuleIds(global.getSystemId());
            }
            
            // Add the module children
            for (Id storeId : moduleIds) {
                Store store = global.getStore(storeId);
                if (clusterToConsider != null && isStoreInCluster(store, clusterToConsider) == false)
                    continue;
                Y node = createModuleNode(store);
                // The site node is created when the first member is added, so in cluster context a
                // site with no store in the cluster gets no node.
                associateSiteWithMemberNode(getOrCreateSiteNode(site, root), node);
            }
            // Add the manager/server children.
            if (getContext() == Context.ManagementGroup) {
                // In management group context the site node is created even when the site has no
                // members, so empty sites still appear.
                Y site_node = getOrCreateSiteNode(site, root);
                // Add the management node (if exists)
                if (global.getFailoverManager() != null && site.hasFailoverManager()) {
                    // Each site with hasFailoverManager gets its own manager node;
                    // failoverManagerNode ends up holding the last one created.
                    associateSiteWithMemberNode(site_node, createFailoverManagerNode(global.getFailoverManager()));
                }
                // Add the application servers for this site (if 9.0 or above).
                if (global.canDo90Stuff()) {
                    Client_Auth[] client_auths = global.getClientAuth();
                    for (Client_Auth client_auth : client_auths) {
                        // A server belongs to this site when its site id equals the site's id;
                        // servers with a null site id are skipped.
                        if (client_auth.getSiteId() != null && client_auth.getSiteId().equals(site.getId())) {
                            associateSiteWithMemberNode(site_node, createServerNode(client_auth));
                        }
                    }
                }
            }
        }

        // Add the unassigned storage nodes
        for (Id unassignedModuleId : global.getUnassignedStorageModuleIds()) {
            Store store = global.getStore(unassignedModuleId);
            // Unassigned stores outside the considered cluster are skipped just as assigned ones
            // are.
            if (clusterToConsider != null && isStoreInCluster(store, clusterToConsider) == false)
                continue;
            Y node = createModuleNode(store);
            associateSiteWithMemberNode(getOrCreateUnassignedSiteNode(root), node);
        }

        // Add unassigned nodes for the management group case.
        if (getContext() == Context.ManagementGroup) {
            // The manager goes under the unassigned node only when Global reports no site for it.
            if (global.getFailoverManager() != null && global.getFailoverManagerSite() == null) {
                Y node = createFailoverManagerNode(global.getFailoverManager());
                associateSiteWithMemberNode(getOrCreateUnassignedSiteNode(root), node);
            }
            if (global.canDo90Stuff()) {
                for (Id unassignedServerId : global.getUnassignedServerIds()) {
                    Y node = createServerNode(global.getClientAuth(unassignedServerId));
                    associateSiteWithMemberNode(getOrCreateUnassignedSiteNode(root), node);
                }
            }
        }

        // Lays out with no rotation node and an animated viewport, then fits the view to the new
        // content.
        this.layout(this.getGraph2DView().getGraph2D(), null, true, 0);
        this.getGraph2DView().fitContent();
        this.getGraph2DView().updateView();
    }

    protected String getEmptyGraphText() {
        return ApplicationMessages.getString("SitesMapViewPanel.emptyGraphText");
    }

    private boolean isStoreInCluster(Store store, Cluster cluster) {
        // Scans the cluster's store entries by store id and stops at the first match.
        Cluster.Store[] clusterStores = cluster.getStores();
        boolean inCluster = false;
        for (Cluster.Store clusterStore : clusterStores) {
            if (clusterStore.getStore().equals(store.getId())) {
                inCluster = true;
                break;
            }
        }
        return inCluster;
    }

    private Y getOrCreateUnassignedSiteNode(Y root) {
        // Built at most once per rebuild, with later calls reusing the cached node. The call with
        // root below runs whatever useGroups is, and the node is never added to nodeToSiteIdMap.
        if (unassignedSiteNode != null)
            return unassignedSiteNode;
        HA graph = this.getGraph2DView().getGraph2D();
        Y unassignedNode = createSiteNode(SITE_UNASSIGNED);
        // Sets bit 0x2 in the value read from the node's realizer, keeping its other bits.
        GB realizer = graph.f(unassignedNode).T();
        realizer.A(realizer.p() | 0x2);
        graph.X(graph.A(root, unassignedNode)).F(false);
        unassignedSiteNode = unassignedNode;
        return unassignedNode;
    }

    private Y getOrCreateSiteNode(Site site, Y root) {
        // Finds an existing node by searching nodeToSiteIdMap for the site's id, so repeated calls
        // during one rebuild return the same node.
        Y siteNodeRef = getMapKeyFromValue(nodeToSiteIdMap, site.getId());
        if (siteNodeRef != null) {
            return siteNodeRef;
        }

        HA graph = this.getGraph2DView().getGraph2D();
        Y siteNode = createSiteNode(site);
        // In group mode membership goes through hierarchyManager instead, so no call with root is
        // made.
        if (!useGroups) {
            graph.X(graph.A(root, siteNode)).F(false);
        }
        return siteNode;
    }

    private void associateSiteWithMemberNode(Y siteNode, Y memberNode) {
        // In group mode the member is put into the site's group through hierarchyManager;
        // otherwise graph.A is called with the site node first and the member second.
        if (useGroups) {
            X nodesToAddToGroup = new X();
            nodesToAddToGroup.add(memberNode);
            hierarchyManager.F(nodesToAddToGroup, siteNode);
        } else {
            HA graph = this.getGraph2DView().getGraph2D();
            graph.A(siteNode, memberNode);
        }
    }

    private Y createServerNode(Client_Auth client_auth) {
        String nameStr = client_auth.getNameIdName().toString();
        Y returnNode = createNode(nameStr, IconNames.getIconNames().authGroupTreeNode);
        // Registering the node lets handleNodeEvent route it to handleServer.
        nodeToServerIdMap.put(returnNode, client_auth.getId());
        return returnNode;
    }

    private Y createModuleNode(Store store) {
        Icon iconPixmap = IconsByModelName.getIconsByModelName().getSmallIcon(store.getNsmSN().toString());
        Y returnNode = createNode(store.getHostName(systemId), iconPixmap);
        // Registering the node lets handleNodeEvent route it to handleStore.
        nodeToStoreIdMap.put(returnNode, store.getId());
        return returnNode;
    }

    private Y createFailoverManagerNode(Manager manager) {
        Icon iconPixmap = IconsByModelName.getIconsByModelName().getSmallIcon(manager.getSerialId().toString());
        Y returnNode = createNode(manager.getHostName(systemId).toString(), iconPixmap);
        // The manager node is tracked by a field rather than a map, so handleNodeEvent matches
        // only the most recent one.
        failoverManagerNode = returnNode;
        return returnNode;
    }

    private Y createSiteNode(Site site) {
        Y returnNode = createSiteNode(site.getSiteName());
        // Only nodes for real sites enter nodeToSiteIdMap; the unassigned node built through the
        // String overload does not.
        nodeToSiteIdMap.put(returnNode, site.getId());
        return returnNode;
    }

    private Y createSiteNode(final String siteName) {
        Y returnNode;
        // Group mode builds a group node through hierarchyManager and passes it the site name,
        // SITE_GROUP_COLOR and a darker shade of it; otherwise createNode builds a plain node with
        // the sites icon.
        if(useGroups){
            HA graph = this.getGraph2DView().getGraph2D();
            returnNode = hierarchyManager.L(graph);
            K groupRealizer = (K) graph.f(returnNode);
            groupRealizer.A(siteName);
            groupRealizer.B(SITE_GROUP_COLOR);
            groupRealizer.T().B(SITE_GROUP_COLOR.darker());
            groupRealizer.T().A(1);
            groupRealizer.T().A(new Insets(0, 10, 0, 10));
            groupRealizer.A((Icon)null);
            groupRealizer.B((Icon)null);
            
            groupRealizer.O(true);
        } else {
        	returnNode = createNode(siteName, IconNames.getIconNames().sitesTreeNode);
        }
        return returnNode;
    }

    private Y createNode(String nodeName, Icon icon) {
        HA graph = this.getGraph2DView().getGraph2D();
        // Every node starts at the origin with size 115 by 40, and fixText below fits the label to
        // the same width of 115.
        Y node = graph.A(0.0, 0.0, 115.0, 40.0, nodeName);
        t realizer = graph.f(node);
        Color foregroundColor = Color.WHITE;
        // Both colour settings use white, or SITE_GROUP_COLOR in group mode.
        if (useGroups) {
            foregroundColor = SITE_GROUP_COLOR;
        }
        realizer.D(foregroundColor);
        realizer.B(foregroundColor);
        realizer.A(0).G((byte) 0xfd);
        Font font = getFont();
        realizer.A(0).A(font);
        // getGraphics returns null while the panel is not displayable, so dispose is called only
        // on a non-null context; the null is still passed to fixText.
        Graphics graphics = this.getGraphics();
        realizer.A(0).B(fixText(realizer.A(0).h(), this.getFontMetrics(font), graphics, 115));
        if (graphics != null)
            graphics.dispose();
        // The element at index 1 is given a null icon before the given icon is set on the element
        // at index 0.
        realizer.A(1).A((Icon)null);
        realizer.A(0).A(icon);
        return node;
    }

}
