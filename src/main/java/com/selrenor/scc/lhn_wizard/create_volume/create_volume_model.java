/*
 * Holds every choice made in the create-volume wizard as public fields, which steps such as
 * SetupSitesStep read and write directly. It also answers questions about how cluster modules are
 * spread across sites. Modules are identified by serial number when a new management group is
 * being built, and by store Id within the management group otherwise; many lookups branch on
 * newManagementGroup. reset clears the per-pass flags every time and, unless repeatSmarter is set,
 * also clears the user, group, cluster, volume, site, email and DNS settings. The site list _sites
 * is the shared state behind all site queries, and sortSitesNsms reorders it.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_NTP;
import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.SiteModule_Interface;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.event.DNSConfiguration;
import com.selrenor.scc.event.EmailConfiguration;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JComponent;

import org.pietschy.wizard.HelpBroker;
import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.models.MultiPathModel;
import org.pietschy.wizard.models.Path;

public class create_volume_model extends MultiPathModel implements HelpBroker, SiteModule_Interface
{
	
	public boolean newManagementGroupCreated = false;
	/**
	 * Chooses between serial-number lookups on new modules and store-Id lookups on existing ones
	 * throughout this class.
	 */
	public boolean newManagementGroup = false;
	public boolean managementGroupUpdated = false;	
	public boolean existingManagementGroupUpdated = false;
	
	public boolean setMgmtGroupRemoteSnapshot = false;
	public String managementGroupName = "";
	public String newManagementGroupName = "";
	public ArrayList<String> nsmsInMg = new ArrayList<String>();
	public ArrayList<String> FOMsInMg = new ArrayList<String>();
	
	public boolean canDo70 = false;
	public boolean canDo80 = false;
	public boolean canDo85 = false;
	public boolean canDo90 = false;
	public boolean canDo110 = false;
	
	public boolean newStandardCluster = false;
	public boolean newMultiSiteSANCluster = false;
	public boolean addVolumeToExistingCluster = false;
	public boolean convertToMultiSiteSANCluster = false;
	
	public String clusterName = "";
	public Id clusterId = Id.none();
	public boolean clusterUpdated = false;
	public boolean existingClusterUpdated = false;
	public boolean clusterNsmListUpdated = false;
	/**
	 * Serial numbers of the storage modules chosen for the cluster; the site queries only offer
	 * modules listed here, and sortSitesNsms replaces this list with a site-interleaved order.
	 */
	public ArrayList<String> nsmsInCluster = new ArrayList<String>();
	public ArrayList<String> FOMsInCluster = new ArrayList<String>();
	
	public String volumeName = "";
	public LengthUnitCombo volumeSize;
	public LengthUnitCombo volumeHardQuota;
	public LengthUnitCombo volumeSoftQuota;
	public boolean volumeNameUpdated = false;
	
	public boolean isThinProvisioned = false;
	public boolean isAutoTieringPermitted = true;
	public String volumeDesc = "";
	
	public boolean _isRemoteVolume = false;
	public boolean _bSkipMGSelection = false;
	public int repLevel = 1;
	public int repPriority = 1;
	public System_Inet System_Inet_VIP = new System_Inet();
	public System_Inet System_Inet_Vmask = new System_Inet();
	public System_Inet System_Inet_Vgate = new System_Inet();
	public boolean dontUseVip = false;
	
	/**
	 * Sites being configured; SetupSitesStep moves the primary site to index 0, and sortSitesNsms
	 * moves a failover-only site to the end.
	 */
	public ArrayList<Site> _sites = new ArrayList<Site>();
	
	public final static int _INT_MAX_VIP_SUBNETS = 3;
	public System_Inet System_Inet_VIPs[];
	public System_Inet System_Inet_Vmasks[];
	
	public boolean createAnotherVolume = false;
	/**
	 * When true, reset keeps the earlier pass's user, group, cluster, volume and site settings, so
	 * another volume can be made with them.
	 */
	public boolean repeatSmarter = false;
	public boolean _hideRepeatNextLinks = false;
	
	public String userName = "";
	public String userDesc = "";
	public String userPass_orig = "";
	public String userPass_conf = "";
	public ArrayList<String> userGroups = new ArrayList<String>();
	public boolean adminUserUpdated = false;
	
	public boolean doNtp = true;
	public GregorianCalendar calendar = null;
	public ArrayList<Info_NTP> ntpServers = new ArrayList<Info_NTP>();
	
	public EmailConfiguration _emailConfig = new EmailConfiguration();
	public DNSConfiguration dnsConfig = new DNSConfiguration();

	public boolean _skipVolumeCreation = false;
	public boolean _skipVolumeCreationUpdated = false;

	public String _helpID = LhnJavaHelpStrings.getLhnJavaHelpStrings().WizardCreateVol;
	
	
	public boolean convertSingleNsmToRaid6 = false;
	
	//This is for Multi-lun
	public boolean isMutltiLunCapable = false;

	public create_volume_model(Path master)
	{
		super(master);
	}
	
	private boolean isCoupletMG = false;
	
	public boolean isCoupletMG() {
		return isCoupletMG;
	}

	public void setCoupletMG(boolean isCoupletMG) {
		this.isCoupletMG = isCoupletMG;
	}
	
	/**
	 * Fields reset here unconditionally are per-pass state; volumeName is cleared even on a
	 * repeat, so each new volume needs a fresh name.
	 */
	public void reset()
	{
		super.reset();
		
		managementGroupUpdated = false;
		existingManagementGroupUpdated = false;
		adminUserUpdated = false;
		
		setMgmtGroupRemoteSnapshot = false;
		
		clusterUpdated = false;
		existingClusterUpdated = false;
		clusterNsmListUpdated = false; 
		
		volumeNameUpdated = false;
		volumeName = "";
		
		_hideRepeatNextLinks = false;
		
		canDo70 = false;
		canDo80 = false;
		canDo85 = false;
		canDo90 = false;
		canDo110 = false;
		
		System_Inet_VIP = new System_Inet();
		System_Inet_Vmask = new System_Inet();
		System_Inet_Vgate = new System_Inet();
		dontUseVip = false;
		
		System_Inet_VIPs = null;
		System_Inet_Vmasks = null;
		
		isMutltiLunCapable = false;
		
		
		if (repeatSmarter == false)
		{
			//user
			userName = "";
			userDesc = "";
			userPass_orig = "";
			userPass_conf = "";
			userGroups = new ArrayList<String>();
			
			//mgmt grp
			managementGroupName = "";
			nsmsInMg = new ArrayList<String>();
			FOMsInMg = new ArrayList<String>();
			doNtp = true;
			
			//cluster
			newStandardCluster = false;
			newMultiSiteSANCluster = false;
			addVolumeToExistingCluster = false;
			convertToMultiSiteSANCluster = false;
			clusterName = "";
			clusterId = Id.none();
			nsmsInCluster = new ArrayList<String>();
			FOMsInCluster = new ArrayList<String>();
			
			//volume
			volumeSize = null;
			volumeHardQuota = null;
			volumeSoftQuota = null;
			volumeDesc = "";
			repLevel = 1;
			repPriority = 1;
			
			isThinProvisioned = false;
			isAutoTieringPermitted = true;
			
			//sites
			_sites = new ArrayList<Site>();
			
			//email
			_emailConfig = new EmailConfiguration();
			
			//DNS
			dnsConfig = new DNSConfiguration();
			
			//skip creation
			_skipVolumeCreation = false;
			_skipVolumeCreationUpdated = false;
		}
	}
	
	public boolean isNewMgmtGroup() {
		return newManagementGroup;
	}
	
	public boolean isModuleSNInSite(String serialNumber) {
		// The serial is turned into a store Id within managementGroupName; a serial with no Id
		// counts as not in any site rather than failing.
		Id moduleId = Site.getStoreIdBySN(serialNumber, managementGroupName);
		if(moduleId == null) {
			return false;
		}
		return isModuleInSite(moduleId);
	}
	
	public boolean isNewModuleInSite(String serialNumber) {
		// New modules are searched only for a new multi-site cluster; in any other flow the answer
		// is false even if a site lists the serial.
		if(newMultiSiteSANCluster) {
			for(int i=0; i<_sites.size(); i++) {
				Site site = _sites.get(i);
				if(site.containsNewModuleSN(serialNumber)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Tests the same new-module serial lists as isNewModuleInSite, so a failover manager counts
	 * only if its serial was added to a site there.
	 */
	public boolean isNewFOMInSite(String serialNumber) {
		if(newMultiSiteSANCluster) {
			for(int i=0; i<_sites.size(); i++) {
				Site site = _sites.get(i);
				if(site.containsNewModuleSN(serialNumber)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public Site getNewModulesSite(String serialNumber) {
		if(newMultiSiteSANCluster) {
			for(int i=0; i<_sites.size(); i++) {
				Site site = _sites.get(i);
				if(site.containsNewModuleSN(serialNumber)) {
					return site;
				}
			}
		}
		return null;
	}
	
	public boolean isModuleInSite(Id moduleId) {
		for(int i=0; i<_sites.size(); i++) {
			Site site = _sites.get(i);
			if(site.containsModuleId(moduleId)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isFOMInSite(Id moduleId) {
		for(int i=0; i<_sites.size(); i++) {
			Site site = _sites.get(i);
			if(site.containsFOMId(moduleId)) {
				return true;
			}
		}
		return false;
	}
	
	public Site getModulesSite(Id moduleId) {
		for(int i=0; i<_sites.size(); i++) {
			Site site = _sites.get(i);
			if(site.containsModuleId(moduleId)) {
				return site;
			}
		}
		return null;
	}
	/**
	 * Unlike getNewModulesSite, this overload searches whatever the cluster type.
	 */
	public Site getModulesSite(String serialNumber) {
		for(int i=0; i<_sites.size(); i++) {
			Site site = _sites.get(i);
			if(site.containsNewModuleSN(serialNumber)) {
				return site;
			}
		}
		return null;
	}
	
	/**
	 * Names are compared exactly with equals, so the match is case-sensitive.
	 */
	public boolean siteNameExists(String name) {
		for(int i=0; i<_sites.size(); i++) {
			Site site = _sites.get(i);
			if(site.getSiteName().equals(name)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first site flagged primary, or null when no site is.
	 */
	public Site getPrimarySite() {
		for(int i=0; i<_sites.size(); i++) {
			Site site = _sites.get(i);
			if(site.isPrimary()) {
				return site;
			}
		}
		return null;
	}
	
	/**
	 * Offers existing modules that have an Id, are in no site yet and belong to nsmsInCluster; for
	 * a new management group the list is always empty.
	 */
	public ArrayList<Id> getAvailableModuleIds() {
		ArrayList<Id> moduleIdsList = new ArrayList<Id>();
		if(newManagementGroup) {	
		} else {
			for(int i=0; i<nsmsInMg.size(); i++) {
				String nsmSerialNumber = nsmsInMg.get(i);
				Id nsmId = Site.getStoreIdBySN(nsmSerialNumber, managementGroupName);
				if(nsmId != null && !isModuleInSite(nsmId) && nsmsInCluster.contains(nsmSerialNumber)) {
					moduleIdsList.add(nsmId);
				}
			}
		}
		return moduleIdsList;
	}
	
	/**
	 * Yields at most one Id, the management group's failover manager, and only if no site already
	 * holds it; a missing model, global data or manager gives an empty list.
	 */
	public ArrayList<Id> getAvailableFOMIds() {
		ArrayList<Id> moduleIdsList = new ArrayList<Id>();
		if(newManagementGroup) {	
		} else {
			systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(managementGroupName);
			if(sysIdModel != null) {
				if(sysIdModel.getGlobal() != null) {
					Manager fom = sysIdModel.getGlobal().getFailoverManager();
					if(fom != null) {
						boolean addFOM = true;
						for(int i=0; i<_sites.size(); i++) {
							Site site = _sites.get(i);
							if(site.containsFOMId(fom.getId())) {
								addFOM = false;
								break;
							}
						}
						if(addFOM) {
							moduleIdsList.add(fom.getId());
						}
					}
				}
			}
		}
		return moduleIdsList;
	}
	
	/**
	 * Walks every discovered device and keeps those outside any management group for which
	 * isNonVManager, isVirtualManager and isFailoverManager are all false, and which are not yet
	 * in a new site and are listed in nsmsInCluster.
	 */
	public ArrayList<String> getNewModuleSNs() {
		ArrayList<String> moduleSnsList = new ArrayList<String>();
		for(int i=0; i<HydraDataModel.getOurDataModel().GetNumberOfDevices() ; i++)
		{
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDevice(i);
			if (dev != null && !dev.isInManagementGroup() && !HydraDataModel.getOurDataModel().isNonVManager(dev.getSerialNumber()) &&
					!dev.isVirtualManager() && !dev.isFailoverManager())
			{
				String nsmSN = dev.getSerialNumber();
				if(!isNewModuleInSite(nsmSN) && nsmsInCluster.contains(nsmSN)) {
					moduleSnsList.add(nsmSN);
				}
			}
		}
		return moduleSnsList;
	}
	
	/**
	 * Same walk as getNewModuleSNs, but it keeps failover managers and filters them against
	 * FOMsInCluster instead.
	 */
	public ArrayList<String> getNewFOMsSNs() {
		ArrayList<String> moduleSnsList = new ArrayList<String>();
		for(int i=0; i<HydraDataModel.getOurDataModel().GetNumberOfDevices() ; i++)
		{
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDevice(i);
			if (dev != null && !dev.isInManagementGroup() && !HydraDataModel.getOurDataModel().isNonVManager(dev.getSerialNumber()) &&
					!dev.isVirtualManager() && dev.isFailoverManager())
			{
				String nsmSN = dev.getSerialNumber();
				if(!isNewModuleInSite(nsmSN) && FOMsInCluster.contains(nsmSN)) {
					moduleSnsList.add(nsmSN);
				}
			}
		}
		return moduleSnsList;
	}
	
	public Site getSite(String name) {
		for(int j=0; j<_sites.size(); j++) {
			Site site = _sites.get(j);
			if(site.getSiteName().equals(name)) {
				return site;
			}
		}
		return null;
	}
	
	/**
	 * Counts distinct site names among the sites holding cluster modules; e.g. cluster modules in
	 * sites A, A and B plus one in no site give 2.
	 */
	public int getNumberSitesInCluster() {
		ArrayList<String> sitesInCluster = new ArrayList<String>();
		for(int i=0; i<nsmsInCluster.size(); i++) {
			String nsmSerialNo = nsmsInCluster.get(i);
			Site site = null;
			if(newManagementGroup) {
				site = getModulesSite(nsmSerialNo);
			} else {
				site = getModulesSite(Site.getStoreIdBySN(nsmSerialNo, managementGroupName));
			}
			if(site != null) {
				if(!sitesInCluster.contains(site.getSiteName())) {
					sitesInCluster.add(site.getSiteName());
				}
			}
		}
		return sitesInCluster.size();
	}
	
	/**
	 * For a new management group with two or more sites, rewrites the module order so that sites
	 * alternate: with sites A [a1, a2] and B [b1, b2], nsmsInCluster becomes a1, b1, a2, b2.
	 */
	public void sortSitesNsms() {
		if(newManagementGroup) {
			if(_sites != null) {
				if(_sites.size() <= 1) {
					//No need to sort if there is only 1 site
					return;
				}
				ArrayList<String> clusterNsms = new ArrayList<String>();
				ArrayList<String> mgNsms = new ArrayList<String>();
				ArrayList<Site> sites = new ArrayList<Site>();
				// Records the index of a single failover-manager site so it can be moved to the
				// end of _sites; failover-only sites are left out of the interleave.
				int fomIndex = -1;
				for(Site site : _sites) {
					if(!site.isSingleFOMSite()) {
						sites.add(site);
					} else {
						fomIndex = _sites.indexOf(site);
					}
				}
				if(fomIndex >= 0) {
					Site fomSite = _sites.remove(fomIndex);
					_sites.add(fomSite);
				}
				// The first storage site's count sets the number of rounds, so every other storage
				// site must hold at least that many new modules; the balance check in
				// SetupSitesStep.applyState ensures this before the call.
				int numModules = sites.get(0).getNewModuleSNs().size();
				for(int i=0; i<numModules; i++) {
					for(int j=0; j<sites.size(); j++) {
						Site site = sites.get(j);
						String nsm = site.getNewModuleSNs().get(i);
						clusterNsms.add(nsm);
						mgNsms.add(nsm);
					}
				}
				// Group members not placed by the interleave keep their relative order after it,
				// so nsmsInMg starts with the same sequence as nsmsInCluster.
				for(int i=0; i<nsmsInMg.size(); i++) {
					String nsm = nsmsInMg.get(i);
					if(!mgNsms.contains(nsm)) {
						mgNsms.add(nsm);
					}
				}
				nsmsInCluster = clusterNsms;
				nsmsInMg = mgNsms;
			}
		}
	}

	public void previousStep()
	{
		((LHNWizardStep)getActiveStep()).resetNextText();
		super.previousStep();
	}
	
	public void activateHelp(JComponent source, WizardModel model)
	{
		// The help topic comes from _helpID; the model argument is not used.
		ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(this._helpID, source);
	}
	
	/**
	 * Adds a copy of each management-group site that holds any of the given modules, skipping
	 * copies that _sites already contains, then trims every site's module Ids to those in
	 * availModuleIds.
	 */
	public void findSitesforAvailModules(ArrayList<Id> availModuleIds) {
		systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(managementGroupName);
		if(sysIdModel != null) {
			if(sysIdModel.getGlobal() != null) {
				List<Site> sites = Arrays.asList(sysIdModel.getGlobal().getSites());
				for(int i=0; i<sites.size(); i++) {
					Site site = sites.get(i);
					for(int j=0; j<availModuleIds.size(); j++) {
						Id availModuleId = availModuleIds.get(j);
						if(site.containsModuleId(availModuleId)) {
							Site newSite = Site.copySite(site);
							if(!_sites.contains(newSite)) {
								_sites.add(newSite);
							}
						}
					}
				}
				// Trimming also applies to sites that were already in _sites; e.g. a site with
				// modules m1, m2, m3 and available m2, m4 keeps only m2, and the trimmed list is
				// stored back with setModuleIds.
				for(int i=0; i<_sites.size(); i++) {
					Site site = _sites.get(i);
					ArrayList<Id> siteModIds = site.getModuleIds();
					siteModIds.retainAll(availModuleIds);
					site.setModuleIds(siteModIds);
				}
			}
		}
	}

}
