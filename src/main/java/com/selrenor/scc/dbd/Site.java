/*
 * Holds one site: a name and Id, a description, a primary flag, an optional failover manager Id,
 * and the storage module Ids assigned to it. A site is either decoded from a DbdMessage or built
 * by callers through the other constructors and setters. The static helpers find the Global of a
 * system Id through HydraDataModel's data model and map between serial numbers and store Ids. The
 * couplet variants add or swap in partner stores when the management group is a couplet one.
 * toString and getToolTipText turn the same state into localized text.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Site extends NameId implements Serializable {

	private static final long serialVersionUID = -4160212130457212942L;

	private Name _description;

	/**
	 * Constructors that take a list, and setModuleIds, store the caller's list itself, so later
	 * changes through this site also show in the caller's list.
	 */
	private ArrayList<Id> _moduleIds;

	/**
	 * Serial numbers of modules tracked only in memory: the message constructor does not read
	 * them, equals does not compare them and copySite does not carry them over; every constructor
	 * starts them empty.
	 */
	private ArrayList<String> _newModuleSNs;

	private boolean _isPrimary;

	/**
	 * Starts as Id.none(); hasFailoverManager counts a manager as present only when this Id's
	 * numeric value is non-zero.
	 */
	private Id _failoverManagerId = Id.none();

	/**
	 * Both name and description start as empty strings, and the primary flag stays false.
	 */
	public Site() {
		setSiteName("");
		this._description = new Name("");
		_moduleIds = new ArrayList<Id>();
		_newModuleSNs = new ArrayList<String>();
	}

	/**
	 * Fields are popped in a fixed order after the NameId part: description, primary flag,
	 * failover manager Id, a uint32 count, then that many module Ids; the sender must use the same
	 * order.
	 */
	public Site(DbdMessage msg, Global global) throws Exception {
		super(msg, global);
		
		this._description = new Name(msg, global);
		this._isPrimary = msg.pop_bool();
		_failoverManagerId = new Id(msg);
		_moduleIds = new ArrayList<Id>();
		// The uint32 is cast to int, so a count above Integer.MAX_VALUE turns negative and the
		// loop reads no Ids.
		int finalNum = (int) msg.pop_uint32();
		for (int lcv = 0; lcv < finalNum; lcv++) {
			Id id = new Id(msg);
			_moduleIds.add(id);
		}
		_newModuleSNs = new ArrayList<String>();
	}

	public Site(Name name, Id id) {
		super(name, id);
		this._description = new Name("");
		_moduleIds = new ArrayList<Id>();
		_newModuleSNs = new ArrayList<String>();
	}

	public Site(String siteName, String desc) {
		setSiteName(siteName);
		this._description = new Name(desc);
		_moduleIds = new ArrayList<Id>();
		_newModuleSNs = new ArrayList<String>();
	}

	public Site(String siteName, String desc, ArrayList<Id> moduleIds) {
		setSiteName(siteName);
		this._description = new Name(desc);
		_moduleIds = moduleIds;
		_newModuleSNs = new ArrayList<String>();
	}

	public Site(String siteName, String desc, ArrayList<Id> moduleIds,
			boolean isPrimary) {
		setSiteName(siteName);
		this._description = new Name(desc);
		_moduleIds = moduleIds;
		_isPrimary = isPrimary;
		_newModuleSNs = new ArrayList<String>();
	}

	public Site(String siteName, String desc, ArrayList<Id> moduleIds,
			boolean isPrimary, Id failoverManagerId) {
		setSiteName(siteName);
		this._description = new Name(desc);
		_moduleIds = moduleIds;
		_isPrimary = isPrimary;
		_newModuleSNs = new ArrayList<String>();
		_failoverManagerId = failoverManagerId;
	}

	/**
	 * Indents the name line by depth spaces, each detail line by depth + 1 and each module
	 * hostname by depth + 2. A null name or description prints as an empty string.
	 */
	public String toString(Global global, int depth) {
		StringBuffer sb = new StringBuffer();
		
		String tempName = getSiteName();
		if (tempName == null) {
			tempName = "";
		}
		sb.append(Global.createXSpaces(depth) +
				ApplicationMessages.getFormattedString("Site.nameFormat", new Object[] {tempName}) + "\n");
		
		String tempDesc = getDescription();
		if (tempDesc == null) {
			tempDesc = "";
		}
		sb.append(
				Global.createXSpaces(depth + 1) +
				ApplicationMessages.getFormattedString("Site.descriptionFormat", new Object[] {tempDesc}) + "\n");
		
		sb.append(
				Global.createXSpaces(depth + 1) +
				ApplicationMessages.getFormattedString("Site.primaryFormat",
				    new Object[] { isPrimary() ? 
				    	ApplicationMessages.getString("CommonText.Yes") :
				    	ApplicationMessages.getString("CommonText.No") }) + "\n");
		// With at least one module the header gets an empty argument and the hostnames follow;
		// with none it gets the "no storage nodes" text and no lines follow.
		sb.append(Global.createXSpaces(depth + 1) +
				ApplicationMessages.getFormattedString("Site.storageNodes",
				    new Object[] {
					  getModuleIds().size() > 0 ? 
							"" :
							ApplicationMessages.getString("Site.noStorageNodes") }) + "\n");
		for (int i = 0; i < getModuleIds().size(); i++) {
			sb.append(
					Global.createXSpaces(depth + 2) +
					ApplicationMessages.getFormattedString("Site.hostnameFormat",
					    new Object[] { getHostname(
					    		getModuleIds().get(i), global
					    .getSystemId()) }) + "\n");
		}

		sb.append(
				Global.createXSpaces(depth + 1) +
				ApplicationMessages.getFormattedString("Site.failoverManagerFormat",
					new Object[] {
						hasFailoverManager() ? 
							ApplicationMessages.getString("CommonText.Yes") : 
							ApplicationMessages.getString("CommonText.No") }) + "\n");

		return sb.toString();
	}

	/**
	 * The serial number comes from getSNbyStoreId and is null when the system or the store cannot
	 * be found; it is passed on together with the Id's string form.
	 */
	private String getHostname(Id id, String systemId) {
		return HydraDataModel.getOurDataModel().getNsmOrStoreHostName(
				getSNbyStoreId(id, systemId), id.getIdAsString(), systemId);
	}

	/**
	 * Module Ids are compared without regard to order: the sizes must match and each of this
	 * site's Ids must occur in the other list. With duplicates, [a, a] and [a, b] count as equal
	 * because both have size 2 and a is in [a, b].
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Site))
			return false;
		// object must be Site at this point
		Site p = (Site) o;
		if (!getSiteName().equals(p.getSiteName()))
			return false;
		if (!getId().equals(p.getId()))
			return false;
		if (!getDescription().equals(p.getDescription()))
			return false;
		if (isPrimary() != p.isPrimary())
			return false;
		if (getModuleIds().size() != p.getModuleIds().size())
			return false;
		for (int i = 0; i < getModuleIds().size(); i++) {
			if (!p.getModuleIds().contains(getModuleIds().get(i)))
				return false;
		}
		if (!getFailoverManager().equals(p.getFailoverManager())) {
			return false;
		}
		return true;
	}

	/*********** Static helper methods ***********/

	public static ArrayList<Id> convertSNsToIds(ArrayList<String> SNs,
			String systemId) {		
		// Serial numbers that resolve to no store are dropped, so the result can be shorter than
		// the input and its positions need not line up with it.
		ArrayList<Id> ids = new ArrayList<Id>();
		for (int i = 0; i < SNs.size(); i++) {
			Id id = getStoreIdBySN(SNs.get(i), systemId);
			if (id != null) {
				ids.add(id);
			}
		}
		return ids;
	}
	
	/**
	 * Returns null for a null system Id or a system the data model does not know; every static
	 * helper here then returns null as well.
	 */
	public static Global getGlobal(String systemId) {
		if (systemId == null) {
			return null;
		}
		systemIdDataModel systemModel = HydraDataModel.getOurDataModel()
				.getSystemIdModel(systemId);
		if (systemModel == null) {
			return null;
		}
		return systemModel.getGlobal();
	}

	public static Id getStoreIdBySN(String SN, String systemId) {
		Global global = getGlobal(systemId);
		if (global == null) {
			return null;
		}
		Store store = null;
		Id id = null;
		// In a couplet group the serial number is looked up among primary stores, so it maps to
		// the primary store's Id; otherwise any store with that serial number is used.
		if (!global.isCoupletMG()) {
			store = global.getStoreBySn(SN);
			if (store == null) {
				return null;
			}
		} else {
			store = global.getPrimaryStoreBySn(SN);
			if (store == null) {
				return null;
			}
		}
		id = store.getId();
		return id;
	}

	/**
	 * Returns null when the Id is null, the system is unknown or no store has that Id.
	 */
	public static String getSNbyStoreId(Id id, String systemId) {
		if (id == null) {
			return null;
		}
		Global global = getGlobal(systemId);
		if (global == null) {
			return null;
		}
		Store store = global.getStore(id);
		if (store == null) {
			return null;
		}
		return store.getNsmSN().toString();
	}
	
	public static String getSNbyPrimaryStoreId(Id id, String systemId, boolean getSecondaryStore) {
		if (id == null) {
			return null;
		}
		Global global = getGlobal(systemId);
		if (global == null) {
			return null;
		}
		Store store = global.getStore(id);
		if (store == null) {
			return null;
		}
		// Outside a couplet group, or when the secondary is asked for, the store's own serial
		// number is returned.
		if (!global.isCoupletMG() || getSecondaryStore) {
			return store.getNsmSN().toString();
		} else {
			// In a couplet group, backup state 4 or 2 gives null, backup state 1 gives the partner
			// store's serial number, and any other state falls through to the store's own serial
			// number.
			if (store.getBackupState() == 4
					|| store.getBackupState() == 2) {
				return null;
			} else if (store.getBackupState() == 1) {
				String sn = store.getNsmSN().toString();
				CoupletStores stores = global.getCoupletStoreBySn(sn);
				return stores.getOtherStore(sn).getNsmSN().toString();
			}
		}
		return store.getNsmSN().toString();
	}

	public String getSiteName() {
		return getNameIdName().toString();
	}

	public void setSiteName(String siteName) {
		super.setName(new Name(siteName));
	}

	public String getDescription() {
		return _description.toString();
	}

	public void setDescription(String desc) {
		this._description = new Name(desc);
	}

	public boolean isPrimary() {
		return _isPrimary;
	}

	public void setPrimary(boolean isPrimary) {
		this._isPrimary = isPrimary;
	}

	public boolean hasFailoverManager() {
		return (_failoverManagerId.getLong() != 0);
	}
	
	public Id getFailoverManager() {
		return _failoverManagerId;
	}
	
	public void setFailoverManager(Id fomId) {
		_failoverManagerId = fomId;
	}
	
	/**
	 * Returns true in three cases: a failover manager with no modules and no new serial numbers;
	 * exactly one new serial number whose device is a failover manager; or, when the new serial
	 * number count is not exactly one, exactly one module Id together with a failover manager. Any
	 * other combination gives false, for example two module Ids with a failover manager.
	 */
	public boolean isSingleFOMSite() {
		if (hasFailoverManager() && getNewModuleSNs().size() == 0 && getModuleIds().size() == 0) {
			return true;
		}
		// Both sides are plain size checks, so the non-short-circuit | gives the same result as
		// ||.
		boolean singleSystem = (getNewModuleSNs().size() == 1) |  (getModuleIds().size() == 1);
		if (singleSystem) {
			if (getNewModuleSNs().size() == 1) {
				String SN = getNewModuleSNs().get(0);
				// A serial number the data model does not know gives false.
				CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
				if (device != null) {
					return (singleSystem && device.isFailoverManager());
				} else {
					return false;
				}
			}
			return singleSystem && hasFailoverManager();
		} else {
			if (getNewModuleSNs().size() == 0 && getModuleIds().size() == 0) {
				return hasFailoverManager();
			}
		}
		return singleSystem;
	}

	public void addModuleId(Id id) {
		_moduleIds.add(id);
	}

	public void removeModuleId(Id id) {
		_moduleIds.remove(id);
	}

	public ArrayList<Id> getModuleIds() {
		return _moduleIds;
	}
	
	/**
	 * Each module Id is kept. In a couplet group, an active-passive store's partner Id is also
	 * added once, and a store in backup state 1 is replaced by its partner. Example: modules [A],
	 * A not active-passive and in backup state 1, partner B, gives [B]. systemId must name a known
	 * system and every module Id must have a store, as nothing here checks for null.
	 */
	public ArrayList<Id> getCoupletModuleIds(String systemId) {
		ArrayList<Id> couplets = new ArrayList<Id>();
		Global global = getGlobal(systemId);
		
		for (Id id : _moduleIds) {
			couplets.add(id);
			Store store = global.getStore(id);
			String sn = store.getNsmSN().toString();
			
			if (global.isCoupletMG()) {
				CoupletStores coupletStores = global.getCoupletStoreBySn(sn);
				if (coupletStores.isActivePassive()) {
					Store second = coupletStores.getOtherStore(sn);
					if (second != null && !couplets.contains(second.getId())) {
						couplets.add(second.getId());
					}
				} else if (store.getBackupState() == 1) {
					Store first = coupletStores.getOtherStore(sn);
					if (couplets.contains(id)) {
						couplets.remove(id);
						couplets.add(first.getId());
					}
				}
			}
		}
		return couplets;
	}
	
	/**
	 * Keeps the cluster's store order and returns only the Ids that also belong to this site.
	 */
	public ArrayList<Id> getModuleIdsInCluster(Cluster cluster) {
		ArrayList<Id> siteStoreIdsInCluster = new ArrayList<Id>();
		Cluster.Store[] clusterStores = cluster.getStores();
		for (int i = 0 ; i < clusterStores.length; i++) {
			Id id = clusterStores[i].getStore();
			if (containsModuleId(id)) {
				siteStoreIdsInCluster.add(id);
			}
		}
		return siteStoreIdsInCluster;
	}
	
	/**
	 * Works like getCoupletModuleIds but walks the cluster's stores: only stores in this site are
	 * added directly, but the partner of any active-passive store in the cluster is added whether
	 * or not that store belongs to this site. The same preconditions on systemId and stores hold.
	 */
	public ArrayList<Id> getCoupletModuleIdsInCluster(Cluster cluster, String systemId) {
		ArrayList<Id> siteStoreIdsInCluster = new ArrayList<Id>();
		Cluster.Store[] clusterStores = cluster.getStores();
		
		for (int i = 0 ; i < clusterStores.length; i++) {
			Id id = clusterStores[i].getStore();
			if (containsModuleId(id)) {
				siteStoreIdsInCluster.add(id);
			}
			
			Global global = getGlobal(systemId);
			Store store = global.getStore(id);
			String sn = store.getNsmSN().toString();
			
			if (global.isCoupletMG()) {
				CoupletStores coupletStores = global.getCoupletStoreBySn(sn);
				if (coupletStores.isActivePassive()) {
					Store second = coupletStores.getOtherStore(sn);
					if (second != null && !siteStoreIdsInCluster.contains(second.getId())) {
						siteStoreIdsInCluster.add(second.getId());
					}
				} else if (store.getBackupState() == 1) {
					Store first = coupletStores.getOtherStore(sn);
					if (containsModuleId(id)) {
						siteStoreIdsInCluster.remove(id);
						siteStoreIdsInCluster.add(first.getId());
					}
				}
			}
		}
		return siteStoreIdsInCluster;
	}

	/**
	 * Returns true as soon as one multi-site SAN cluster holds at least one of this site's
	 * modules; a null Global or no clusters gives false.
	 */
	public boolean isInMultiSiteCluster(Global global) {
		if (global == null) {
			return false;
		}

		Cluster[] clusters = global.getClusters();
		if (clusters == null || clusters.length == 0) {
			return false;
		}

		for (int i = 0; i < clusters.length; i++) {
			if (global.isMultiSiteSANCluster(clusters[i])) {
				// make sure this site has storage nodes in multi-site cluster
				ArrayList<Id> multiSiteStores = getModuleIdsInCluster(clusters[i]);
				if (multiSiteStores != null && multiSiteStores.size() > 0) {
					return true;
				}
			}
		}

		return false;
	}

	public void setModuleIds(ArrayList<Id> moduleIds) {
		this._moduleIds = moduleIds;
	}

	public boolean containsModuleId(Id id) {
		return _moduleIds.contains(id);
	}
	
	/**
	 * A site has at most one failover manager Id, so this is a single equals check.
	 */
	public boolean containsFOMId(Id id) {
		return _failoverManagerId.equals(id);
	}

	/**
	 * A new list replaces the old one instead of emptying it, so a list obtained earlier from
	 * getModuleIds or passed in keeps its contents.
	 */
	public void clearModuleIds() {
		_moduleIds = new ArrayList<Id>();
	}

	public ArrayList<String> getModuleSNs(String systemId) {
		return getModuleSNs(systemId, false);
	}

	/**
	 * Gives one entry per module Id, in the same order, with null where a serial number cannot be
	 * resolved. When getFOMsn is set and the site has a failover manager, the serial number of the
	 * Global's failover manager is appended; it is not looked up from this site's failover manager
	 * Id.
	 */
	public ArrayList<String> getModuleSNs(String systemId, boolean getFOMsn) {
		ArrayList<String> sns = new ArrayList<String>();
		for (int i = 0; i < _moduleIds.size(); i++) {
			sns.add(Site.getSNbyStoreId(_moduleIds.get(i), systemId));
		}
		if (getFOMsn) {
			if (hasFailoverManager()) {
				Global global = getGlobal(systemId);
				if (global != null) {
					Manager fom = global.getFailoverManager();
					if (fom != null) {
						sns.add(fom.getSerialId().toString());
					}
				}
			}
		}
		return sns;
	}

	public ArrayList<String> getNewModuleSNs() {
		return _newModuleSNs;
	}

	public void setNewModuleSNs(ArrayList<String> sns) {
		this._newModuleSNs = sns;
	}

	public void addNewModuleSN(String sn) {
		this._newModuleSNs.add(sn);
	}

	public void removeModuleSN(String sn) {
		this._newModuleSNs.remove(sn);
	}

	public void clearModuleSNs() {
		_newModuleSNs = new ArrayList<String>();
	}

	public boolean containsNewModuleSN(String sn) {
		return _newModuleSNs.contains(sn);
	}

	/**
	 * Fills a three-row HTML table with label and value pairs: site name, number of module Ids and
	 * number of associated servers; a null Global shows 0 servers.
	 */
	public String getToolTipText(Global global) {
		return UserLocaleMessageFormat.format(
				"<html>" +
				  "<table cellpadding=0>" + 
				    "<tr>" + 
				      "<td><b>{0}</b></td>" +
				      "<td>&nbsp;&nbsp;{1}</td>" +
				    "</tr>" +
				    "<tr>" +
				      "<td><b>{2}</b></td>" +
				      "<td>&nbsp;&nbsp;{3}</td>" +
				    "</tr>" +
				    "<tr>" +
				      "<td><b>{4}</b></td>" +
				      "<td>&nbsp;&nbsp;{5}</td>" +
				    "</tr>" +
				  "</table>" +
				"</html>", new Object[] {
			  ApplicationMessages.getString("systemIdDetails_panel.nameLabelText"),
			  getNameIdName().toString(),
			  ApplicationMessages.getString("Site.systemsInSites"),
			  _moduleIds.size(),
			  ApplicationMessages.getString("Site.serversInSites"),
			  getAssociatedServers(global).size()
			});
	}
	
	/**
	 * Collects the client auth entries whose site Id equals this site's Id; entries with no site
	 * Id are skipped, and a null Global gives an empty list.
	 */
	public List<Client_Auth> getAssociatedServers(Global global) {
		List<Client_Auth> servers = new ArrayList<Client_Auth>();
		if (global == null) {
			return servers;
		}
		for (Client_Auth client : global.getClientAuth()) {
			if (client.getSiteId() != null && client.getSiteId().equals(getId())) {
				servers.add(client);
			}
		}
		return servers;
	}

	// static method for making a duplicate Site object
	public static Site copySite(Site site) {
		// The copy gets its own module Id list, but the Id objects and the failover manager Id are
		// shared with the original. New serial numbers are not copied, so the copy starts with
		// none.
		Site newSite = new Site(site.getNameIdName(), site.getId());
		ArrayList<Id> siteids = new ArrayList<Id>();
		siteids.addAll(site.getModuleIds());
		newSite.setDescription(site.getDescription());
		newSite.setModuleIds(siteids);
		newSite.setPrimary(site.isPrimary());
		newSite.setFailoverManager(site.getFailoverManager());
		return newSite;
	}

	public void setSiteId(Id id) {
		setId(id);
	}
	
	
}
