/*
 * Works out upgrade and patch status for each management group, for the devices that belong to no
 * management group, and for the CMC itself, and keeps one ItemUpgradeStatus per entry in a map.
 * calculateUpgradeStatus clears that map and rebuilds every entry from HydraDataModel devices and
 * XMLReader lookups, then folds all entries into one roll-up status. The getters only read the map
 * and the roll-up field, so they return null or UPGRADES_UNKNOWN until calculateUpgradeStatus has
 * run. ItemUpgradeStatus holds per-device lists filled in step, and it answers the urgent-patch
 * question either from a flag set here or by querying XMLReader on demand.
 */
package com.selrenor.scc.UpgradeXML;

import com.hp.lhn.ou.model.Version;
import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.nsmConfigGUI.AboutDialog;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class UpgradePanelWorker
{
    /**
     * Keyed by management group system id, plus the two reserved keys below for the avail-folder
     * and CMC entries; getManagementGroupList filters those two keys out so only group ids are
     * returned.
     */
    private HashMap<String, ItemUpgradeStatus> mgMap = new HashMap<String, ItemUpgradeStatus>();
    
    /**
     * Reserved map key under which calculateCmcInformation stores its entry; getCMCUpgradeInfo
     * reads it back.
     */
    private static final String CMC_MAP_KEY = "CMC_UPGRADE_INFO_KEY_92837465";
    /**
     * Reserved map key for the entry describing devices that are not in any management group.
     */
    private static final String AVAIL_FOLDER_MAP_KEY = "NO_SYSTEM_ID";
    
    /**
     * Stays UPGRADES_UNKNOWN until calculateRollUpUpgradeStatus runs at the end of
     * calculateUpgradeStatus.
     */
    private UpgradeStatus rollUpUpgradeStatus = UpgradeStatus.UPGRADES_UNKNOWN;

    
    
    
    
    public UpgradePanelWorker()
    {
        super();
    }
    
    /**
     * Returns null for an id that was not in the system id list at the last calculation, or when
     * no calculation has run yet.
     */
    public ItemUpgradeStatus getManagementGroupUpgradeInfo(String systemId)
    {
        return mgMap.get(systemId);
    }
    
    public ItemUpgradeStatus getAvailFolderUpgradeInfo()
    {
        return mgMap.get(AVAIL_FOLDER_MAP_KEY);
    }
    
    public ItemUpgradeStatus getCMCUpgradeInfo()
    {
        return mgMap.get(CMC_MAP_KEY);
    }
    
    public UpgradeStatus getRollUpUpgradeStatus()
    {
        return rollUpUpgradeStatus;
    }
        
    
    /**
     * The order matters: the map is cleared first so entries from a removed group do not linger,
     * and the roll-up runs last because it reads every entry the earlier steps stored. comp is
     * only passed on to the device login lookups that fetch patch lists.
     */
    public void calculateUpgradeStatus(Component comp)
    {    
        mgMap.clear();
        
        ArrayList<String> systemIds = HydraDataModel.getOurDataModel().getSystemIdList();
        
        for(int i = 0; i < systemIds.size(); i++)        
        {
            calculateManagementGroupInformation(comp, systemIds.get(i));
        }
        
        calculateAvailFolderInformation(comp);
        
        calculateCmcInformation(comp);
        
        calculateRollUpUpgradeStatus();
    }

    /**
     * Order follows HashMap iteration, so callers must not rely on it matching the system id list.
     */
    public ArrayList<String> getManagementGroupList()
    {
        ArrayList<String> res = new ArrayList<String>();
        
        Set<String> keys = mgMap.keySet();
        
        for(String k : keys)
        {
            if(!k.equals(CMC_MAP_KEY) && !k.equals(AVAIL_FOLDER_MAP_KEY))
            {
                res.add(k);
            }
        }
        
        return res;
    }
    
    
    /**
     * Concatenates the version of every logged-in device across all entries, keeping duplicates;
     * the CMC entry adds nothing because calculateCmcInformation never fills currentVersions.
     */
    public ArrayList<String> getAllKnownVersions()
    {
        ArrayList<String> res = new ArrayList<String>();
        
        Collection<ItemUpgradeStatus> itemUpgradeInfos = mgMap.values();
        
        for(ItemUpgradeStatus info : itemUpgradeInfos)
        {
            if(info.currentVersions != null && info.currentVersions.size() > 0)
            {
                for(int i = 0; i < info.currentVersions.size(); i++)
                {
                    res.add(info.currentVersions.get(i));
                }
            }
        }
        
        return res;
    }
    
    /**
     * Same walk as getAllKnownVersions but over the model-and-architecture strings, again with
     * duplicates kept.
     */
    public ArrayList<String> getAllKnownHardware()
    {
        ArrayList<String> res = new ArrayList<String>();
        
        Collection<ItemUpgradeStatus> itemUpgradeInfos = mgMap.values();
        
        for(ItemUpgradeStatus info : itemUpgradeInfos)
        {
            if(info.modelNameAndBitArchForUpgrades != null && info.modelNameAndBitArchForUpgrades.size() > 0)
            {
                for(int i = 0; i < info.modelNameAndBitArchForUpgrades.size(); i++)
                {
                    res.add(info.modelNameAndBitArchForUpgrades.get(i));
                }
            }
        }
        
        return res;
    }
    
    /**
     * If the XML file is not good the roll-up is UNKNOWN no matter what the entries say. Otherwise
     * each entry adds to at most one status counter, and urgency is counted separately through
     * doesContainUrgentPatch because an urgent patch can sit alongside another stored status.
     */
    private void calculateRollUpUpgradeStatus()
    {   
        final UpgradeStatus status;
        if(!XMLReader.isXmlFileGood())
        {
            rollUpUpgradeStatus = UpgradeStatus.UPGRADES_UNKNOWN;
            return;
        }
        int countNot = 0; 
        int countNo = 0;
        int countYes = 0;
        int oCount = 0;
        int uCount = 0;  
        int rCount = 0; 
        
        // Snapshot of all entries, including the avail-folder and CMC entries, so they take part
        // in the roll-up like any group.
        ItemUpgradeStatus[] allStatus = mgMap.values().toArray(new ItemUpgradeStatus[0]);
        
        for(int i = 0; i < allStatus.length; i++)
        {
            ItemUpgradeStatus st = allStatus[i];
            if(st.getUpgradeStatus() == UpgradeStatus.UPGRADES_AVAILABLE)
            {
                countNot++;
            }
            else if(st.getUpgradeStatus() == UpgradeStatus.UPGRADES_UNKNOWN)
            {
                countNo++;
            }
            else if(st.getUpgradeStatus() == UpgradeStatus.UPGRADES_UP_TO_DATE)
            {
                countYes++;
            }
            else if(st.getUpgradeStatus() == UpgradeStatus.PATCHES_OPTIONAL)
            {
                oCount++;
            }
            else if(st.getUpgradeStatus() == UpgradeStatus.PATCHES_RECOMMENDED)
            {
                rCount++;
            }
            
            // For entries whose urgent flag was never set this triggers the lazy XMLReader query
            // in doesMgHaveUrgentPatches, so the roll-up can be slow; every place in this class
            // that stores PATCHES_URGENT also sets the flag, so those entries are counted here
            // without a query.
            if(st.doesContainUrgentPatch())
            {
                uCount++;
            }
        }
        
        // UP_TO_DATE needs every entry up to date, and an UNKNOWN entry alone blocks it. Otherwise
        // priority is available, urgent, recommended, then optional. Example: one group
        // UPGRADES_AVAILABLE and one PATCHES_URGENT gives UPGRADES_AVAILABLE; an UNKNOWN entry
        // plus a PATCHES_OPTIONAL entry gives PATCHES_OPTIONAL; only UNKNOWN entries fall through
        // to UPGRADES_UNKNOWN.
        if(countNot == 0 && countNo == 0 && uCount == 0 && rCount == 0 && oCount == 0)
        {
            status = UpgradeStatus.UPGRADES_UP_TO_DATE;
        }
        else if(countNot > 0)
        {
            status = UpgradeStatus.UPGRADES_AVAILABLE;
        }
        else if(uCount > 0)
        {
            status = UpgradeStatus.PATCHES_URGENT;
        }
        else if(rCount > 0)
        {
            status = UpgradeStatus.PATCHES_RECOMMENDED;
        }
        else if(oCount > 0)
        {
            status = UpgradeStatus.PATCHES_OPTIONAL;
        }
        else
        {
            status = UpgradeStatus.UPGRADES_UNKNOWN;
        }
        
        rollUpUpgradeStatus = status;        
    }

    
    /**
     * Shared by the per-entry status and the roll-up; PATCHES_URGENT is also reported by
     * isStatusThis from the urgent flag, whatever status is stored.
     */
    public static enum UpgradeStatus
    {
         UPGRADES_UNKNOWN
        ,UPGRADES_UP_TO_DATE
        ,UPGRADES_AVAILABLE
        ,PATCHES_OPTIONAL
        ,PATCHES_RECOMMENDED
        ,PATCHES_URGENT
        
    }
    
    
    /**
     * Non-static inner class created only by the calculate methods, which write its private
     * upgradeStatus directly. nsms gets one entry per device found, while currentVersions,
     * modelNameAndBitArchForUpgrades, currentPatches, hardware and hasNewUpgradeServer get one
     * entry per logged-in device, in the same order, so index i refers to the same device in all
     * five.
     */
    public class ItemUpgradeStatus
    {
        /**
         * Filled only for the CMC entry; group and avail-folder entries leave it null.
         */
        public ArrayList<CMCUpgradePkg> cmcPkg = null;
        
        
        public boolean vssAvailable = false;
        public boolean cliqAvailable = false;
        public boolean dsmAvailable = false;
        
        
        /**
         * Set only for management groups whose system id model has a Global; stays null for the
         * avail-folder and CMC entries.
         */
        public ArrayList<NonNSMPkg> nonNSMPkgs = null;
        
        public boolean mgNeedsToBeLoggedIn = false;
        public boolean anyCurrentVersionNewerThanWhatsInTheXml = false;
        
        public ArrayList<String> nsms = new ArrayList<String>();
        public ArrayList<String> currentVersions = new ArrayList<String>();
        public ArrayList<String> modelNameAndBitArchForUpgrades = new ArrayList<String>();
        public ArrayList<String> currentPatches = new ArrayList<String>();
        public ArrayList<String> hardware = new ArrayList<String>();
        public ArrayList<Boolean> hasNewUpgradeServer = new ArrayList<Boolean>();
        
        /**
         * Null until findNSMPackages runs. It is reset to null when every listed patch is
         * non-applyable and nothing is downloadable, and replaced by an empty list when restricted
         * mode allows no urgent patches.
         */
        public ArrayList<UpgradePkg> upgrades = null;
        
        /**
         * True when at least one device version fails isHardwareVersion70_01Capable; see
         * isOlderThan701.
         */
        public boolean isOlderThan70_01 = false;
        public boolean anyNodesMissing = false;
        public boolean anyNodesNeedToBeLoggedIn = false;
        
        /**
         * Only a true value is cached; a false result from doesMgHaveUrgentPatches is not stored,
         * so later calls query XMLReader again.
         */
        private boolean containsUrgentPatch_ = false; //this is lazy evaluation for Urgent Patches
        
        private UpgradeStatus upgradeStatus = UpgradeStatus.UPGRADES_UNKNOWN;
        
        //custom methods
        public boolean isStatusThis(UpgradeStatus status)
        {
            // Urgent is answered from the patch check rather than the stored status, because an
            // entry stored as, say, UPGRADES_AVAILABLE may still carry an unapplied urgent patch.
            if(status == UpgradeStatus.PATCHES_URGENT) //special case
            {
                return doesContainUrgentPatch();
            }
            else
            {
                return upgradeStatus == status;
            }
        }
        
        /**
         * this function may take a while to compute if needed
         * it uses lazy evaluation.
         * Usually called by isStatusThis() 
         */
        public boolean doesContainUrgentPatch()
        {
            // Any exception from the XML lookup is logged through CmcCommFile and reported as no
            // urgent patch.
            if(containsUrgentPatch_)
            {
                return true;
            }
            else
            {
                try
                {
                    return doesMgHaveUrgentPatches();
                }
                catch(Exception e)
                {
                    CmcCommFile.get().writeThrowable(e);
                    
                    return false;
                }
            }
        }
        
        /**
         * Called by the worker each time it stores PATCHES_URGENT, so later queries skip the
         * XMLReader lookup.
         */
        public void setContainsUrgentPatch(boolean containsUrgentPatch_)
        {
            this.containsUrgentPatch_ = containsUrgentPatch_;
        }

        /**
         * Returns true at the first patch for these versions and models that is in the Urgent
         * category, is not found in any device's patch list, and passes needsUrgentBackendPath.
         * Constant-first equals keeps a null category from throwing. A null patch list from
         * XMLReader counts as no urgent patch.
         */
        private boolean doesMgHaveUrgentPatches() throws Exception
        {
            ArrayList<Patch> patches = XMLReader.findPatchesForVersion(currentVersions.toArray(new String[0]), modelNameAndBitArchForUpgrades.toArray(new String[0]));
            
            if(patches == null){
                return false;
            }
            
            for(Patch p : patches){
                if("Urgent".equals(p.getCategory())){
                    if(!doesSystemContainPatch(p)){
                        if(needsUrgentBackendPath(p)){ 
                            return true;
                        }
                    }
                }
            }
            
            return false;
        }
        
        /**
         * Only non-applyable patches can qualify. Because of the short-circuit, the special-method
         * check runs only for those, using this entry's device arrays and the master component.
         */
        private boolean needsUrgentBackendPath(Patch p)
        {
            boolean needs = false;
            
            SpecialMethodCallInvoker smci = new SpecialMethodCallInvoker();
            
            String[] nsms_String = nsms.toArray(new String[0]);
            
            String[] vers = currentVersions.toArray(new String[0]);
            String[] modelNameAndBitArchForUpgrades_String = modelNameAndBitArchForUpgrades.toArray(new String[0]);
            String[] patches_String = currentPatches.toArray(new String[0]);
            
            
            if(!p.isApplyable() && (smci.doesNonApplicableDoesPatchPassSpecialMethodCall(p, nsms_String, vers, modelNameAndBitArchForUpgrades_String, patches_String, MasterComponent.getMasterComponent())))
            {            
                needs = true;
            }            
            
            return needs;
        }
        
        /**
         * Substring test against each device's whole patch list string, so the patch counts as
         * present if any single device's list contains its version text.
         */
        private boolean doesSystemContainPatch(Patch p){
            for(String currPatch : currentPatches){
                if(currPatch.contains(p.getVersion())){
                    return true;
                }
            }
            
            return false;
        }
        
        public UpgradeStatus getUpgradeStatus()
        {
            return upgradeStatus;
        }
       
    }
    
    
    

    /**
     * The entry goes into the map before the lookup, so it exists with UNKNOWN status even if
     * findCMCPackages throws. comp is not used here.
     */
    private void calculateCmcInformation(Component comp)
    {
        ItemUpgradeStatus information = new ItemUpgradeStatus();
        
        mgMap.put(CMC_MAP_KEY, information);
        
        StringBuffer vSB = new StringBuffer(AboutDialog.getSpecVersion());
        vSB.append(".");
        vSB.append(AboutDialog.getBuildVersion());
        vSB.append(".0");
        
        String ver = vSB.toString();
        
        try
        {
            ArrayList<CMCUpgradePkg> res = new ArrayList<CMCUpgradePkg>();
            
            // findCMCPackages fills res and returns the flag stored as
            // anyCurrentVersionNewerThanWhatsInTheXml; a non-empty res means an upgrade is
            // available.
            information.anyCurrentVersionNewerThanWhatsInTheXml = XMLReader.findCMCPackages(ver, res);
            
            information.cmcPkg = res;
            
            if(information.cmcPkg != null && information.cmcPkg.size() > 0)
            {
                information.upgradeStatus = UpgradeStatus.UPGRADES_AVAILABLE;
            }
            else
            {
                information.upgradeStatus = UpgradeStatus.UPGRADES_UP_TO_DATE;
            }
        }
        catch(Exception e)
        {
            // Unlike the group path, this exception is not logged.
            information.upgradeStatus = UpgradeStatus.UPGRADES_UNKNOWN;
        }
    }
    

    /**
     * The entry is stored before any checks, so each early return leaves a partly filled entry in
     * the map with UNKNOWN status.
     */
    private void calculateManagementGroupInformation(Component comp, String systemId)
    {
        ItemUpgradeStatus information = new ItemUpgradeStatus();
        
        mgMap.put(systemId, information);
        
        
        systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
        
        // A missing system id model is treated the same as a group that is not logged in.
        if(sm == null || !sm.isLoggedIn())
        {
            information.mgNeedsToBeLoggedIn = true;
        }
        
        
        String nsm = null;
        ArrayList<String> nsms = HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemId);
        
        for(int i = 0; i < nsms.size(); i++)
        {
            nsm = nsms.get(i);
            
           
            // A serial number with no matching device sets anyNodesMissing and adds nothing to
            // nsms.
            CNUSDevice d = HydraDataModel.getOurDataModel().GetDeviceBySN(nsm);
            
            if(d == null)
            {
                information.anyNodesMissing = true;
            }
            else
            {
                information.nsms.add(d.getSerialNumber());
                
                if(!d.moduleIsLogedIn())
                {
                    information.anyNodesNeedToBeLoggedIn = true;
                }
                else
                {                    
                    information.currentVersions.add(d.getNsmSoftwareVersion());
                    information.modelNameAndBitArchForUpgrades.add(d.getModelNameAndBitArchForUpgrades());
                    
                    String patches = d.getHDR_LoginStuff(comp).getPatchList();
                    
                    if(patches == null)
                    {
                        // An empty string stands in for a null patch list so the later contains()
                        // tests work and the per-device lists keep the same length.
                        patches = "";
                    }
                    
                    information.currentPatches.add(patches);
                    information.hardware.add(d.getModelNameAndBitArchForUpgrades());
                    information.hasNewUpgradeServer.add(calcHasNewUpgradeServer(patches, d.getNsmSoftwareVersion(), null));                            
                }
            }            
        }
               
        // Checks run in this order: no devices found, XML file not usable, then login or
        // missing-node problems; any of them leaves the status UNKNOWN and skips the package
        // lookup.
        if(information.nsms.size() <= 0)
        {
            information.upgradeStatus = UpgradeStatus.UPGRADES_UNKNOWN;
            
            return;  //return the blank upgradeInfo
        }
        
        if(!XMLReader.isXmlFileGood())
        {
            information.upgradeStatus = UpgradeStatus.UPGRADES_UNKNOWN;
            
            return;  //return the blank upgradeInfo
        }
        
        // With a missing or logged-out device the version lists are incomplete, so an XML lookup
        // would describe the wrong set of devices.
        if(information.mgNeedsToBeLoggedIn || information.anyNodesMissing || information.anyNodesNeedToBeLoggedIn)
        {
            information.upgradeStatus = UpgradeStatus.UPGRADES_UNKNOWN;
            
            return;
        }
        
        //now see if there are upgrades available         
        try
        {            
            information.isOlderThan70_01 = isOlderThan701(information.currentVersions);
            
            // The download directory preference is passed to findNSMPackages along with the
            // per-device arrays.
            String dir = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.downloadDirectory");
                      
            ArrayList<UpgradePkg> upgradePkgs = new ArrayList<UpgradePkg>();
            
            // findNSMPackages fills upgradePkgs and returns whether any device version is newer
            // than what the XML lists.
            information.anyCurrentVersionNewerThanWhatsInTheXml = XMLReader.findNSMPackages(upgradePkgs, information.currentVersions.toArray(new String[0]), information.currentPatches.toArray(new String[0]), information.hardware.toArray(new String[0]) , dir,information.nsms.toArray(new String[0]));
            information.upgrades = upgradePkgs;
            
            //rolly rigid mode, so modify the results if needed based on if we are 1TB or expired license
            //determine if we are a 1TB VSA
            if(sm != null && sm.getGlobal() != null)
            {
                // Global is read once here; the nonNSM lookup later reads it again through sm.
                Global g = sm.getGlobal();
                boolean isExpiredLicensedVSA = g.hasExpiredLicensedVSA();
                boolean is1TBVSA = g.has1TBVSA(); 
                
                // Restricted mode: a group with a 1TB VSA or an expired-license VSA may take only
                // applyable urgent patches, unless the license override check below lets it
                // through.
                if(is1TBVSA || isExpiredLicensedVSA)
                {
                    //if we are a rolly rigid MG you can NOT apply any upgrades 
                    //and only urgent patches are allowed, as long as
                    //they are applyable
                    
                    final boolean handleAsUpgradable;
                    
                    // The override counts only when getLicensedUpgradeVersion is positive and
                    // greater than at least one device version, per
                    // isLicenseUpgradeVersionApplicable.
                    if(g.isOverrideUpgradable())
                    {                                                    
                        ArrayList<String> deviceVersions = information.currentVersions;
                        int overrideVersion = g.getLicensedUpgradeVersion();
                        
                        boolean overrideVersionOK = isLicenseUpgradeVersionApplicable(deviceVersions, overrideVersion);
                        
                        if(overrideVersionOK)
                        {
                            handleAsUpgradable = true;
                        }
                        else
                        {
                            handleAsUpgradable = false;
                        }
                    }
                    else
                    {
                        handleAsUpgradable = false;
                    }
                    
                    
                    // When handleAsUpgradable is true, execution skips this block and continues
                    // with the normal status calculation.
                    if(!handleAsUpgradable) //otherwise consider us upgradable in the normal sense (fall through)
                    {
                        //1TB and expired license stipulate no upgrades, except for urgent patches.
                        if(hasUrgentPatches(information))
                        {
                            information.upgradeStatus = UpgradeStatus.PATCHES_URGENT;
                            information.setContainsUrgentPatch(true);
                        }
                        else
                        {
                            // Clearing the list hides any packages found above, so the panel shows
                            // nothing to install.
                            information.upgrades = new ArrayList<UpgradePkg>();
                            information.upgradeStatus = UpgradeStatus.UPGRADES_UP_TO_DATE;
                        }
                        
                        //done processing for this MG
                        //get any nonNSM pkgs
                        if(sm != null && sm.getGlobal() != null)
                        {
                            // The nonNSM lookup is repeated before each return so every completed
                            // path fills the same fields.
                            long db = sm.getGlobal().getDataBaseVersionNumber();
                            String version = Global.convertDataBaseVersionToString(db);
                            information.nonNSMPkgs = XMLReader.findNonNSMPackages(version);
                            //determine if vss/cliq/dsm products are avail
                            information.vssAvailable = XMLReader.isVSSAVailable(version);
                            information.cliqAvailable = XMLReader.isCliqAVailable(version);
                            information.dsmAvailable = XMLReader.isDSMAVailable(version);
                        }
                      
                        return;
                    }
                }
            }
            //end rolly rigid mode
            
                        
            
            if((information.upgrades != null && information.upgrades.size() > 0) || information.isOlderThan70_01)
            {
                //determine the generaly status
                boolean applyable = false;
                // Example: a device that is not 70_01-capable with no packages found gives no loop
                // iterations, so every count is zero, applyable stays false, and the status ends
                // as UPGRADES_UNKNOWN.
                int uCount = 0;
                int rCount = 0;
                int oCount = 0;
                // Despite its name this sums getPatchNotApplyableCount, so it counts the patches
                // that cannot be applied.
                int applyableCount = 0;
                
                for(int j = 0; j < information.upgrades.size(); j++)
                {
                    UpgradePkg p = information.upgrades.get(j);
                    
                    // A package with a filename is a downloadable upgrade; packages without one
                    // are treated as patch bundles.
                    if(p.getFilename() != null)
                    {
                        applyable = true;
                    }
                    
                    uCount += p.getPatchCategoryCount("Urgent");
                    rCount += p.getPatchCategoryCount("Recommended");
                    oCount += p.getPatchCategoryCount("Optional");
                    applyableCount += p.getPatchNotApplyableCount();                    
                }
                
                
                //if there is nothing to downloaded
                //and all the patches are not applyable
                //we are patch available and up to date as far as it goes                
                if(applyableCount > 0 && !applyable && applyableCount == (uCount + rCount + oCount))
                {
                    // Reached when nothing is downloadable and every categorised patch is
                    // non-applyable. Example: one urgent and two optional patches, three
                    // non-applyable, no filename: upgrades becomes null and the status is
                    // PATCHES_URGENT.
                    information.upgrades = null;
                    
                    if(uCount > 0)
                    {
                        information.upgradeStatus = UpgradeStatus.PATCHES_URGENT;
                        information.setContainsUrgentPatch(true);
                    }
                    else if(rCount > 0)
                    {
                        information.upgradeStatus = UpgradeStatus.PATCHES_RECOMMENDED;
                    }
                    else if(oCount > 0)
                    {
                        information.upgradeStatus = UpgradeStatus.PATCHES_OPTIONAL;
                    }
                  
                    //OK, done
                    
                    //get any nonNSM pkgs
                    if(sm != null && sm.getGlobal() != null)
                    {
                        long db = sm.getGlobal().getDataBaseVersionNumber();
                        String version = Global.convertDataBaseVersionToString(db);
                        information.nonNSMPkgs = XMLReader.findNonNSMPackages(version);
                        //determine if vss/cliq/dsm products are avail
                        information.vssAvailable = XMLReader.isVSSAVailable(version);
                        information.cliqAvailable = XMLReader.isCliqAVailable(version);
                        information.dsmAvailable = XMLReader.isDSMAVailable(version);
                    }
                    
                    return;
                }
                
                //otherwise proceed
                if(applyable)
                {
                    // A downloadable package wins over any patch category.
                    information.upgradeStatus = UpgradeStatus.UPGRADES_AVAILABLE;
                }                
                else if(uCount > 0)
                {
                    information.upgradeStatus = UpgradeStatus.PATCHES_URGENT;
                    information.setContainsUrgentPatch(true);
                }
                else if(rCount > 0)
                {
                    information.upgradeStatus = UpgradeStatus.PATCHES_RECOMMENDED;
                }
                else if(oCount > 0)
                {
                    information.upgradeStatus = UpgradeStatus.PATCHES_OPTIONAL;
                }
                else
                {
                    information.upgradeStatus = UpgradeStatus.UPGRADES_UNKNOWN;  //this is a bit lying, but we can live with it
                }
            }
            else
            {
                // No packages and every device 70_01-capable means nothing to offer.
                information.upgradeStatus = UpgradeStatus.UPGRADES_UP_TO_DATE;
            }
            
            
            //get any nonNSM pkgs
            if(sm != null && sm.getGlobal() != null)
            {
                // The database version number from Global is turned into a version string, which
                // selects the nonNSM packages and the VSS, CLiQ and DSM availability flags.
                long db = sm.getGlobal().getDataBaseVersionNumber();
                String version = Global.convertDataBaseVersionToString(db);
                information.nonNSMPkgs = XMLReader.findNonNSMPackages(version);
                //determine if vss/cliq/dsm products are avail
                information.vssAvailable = XMLReader.isVSSAVailable(version);
                information.cliqAvailable = XMLReader.isCliqAVailable(version);
                information.dsmAvailable = XMLReader.isDSMAVailable(version);
            }
            
            
        }
        catch(Exception e1)
        {
            // Fields already written before the exception, such as upgrades, stay in the entry
            // alongside the UNKNOWN status.
            CmcCommFile.get().writeThrowable(e1);
            
            information.upgradeStatus = UpgradeStatus.UPGRADES_UNKNOWN;
            
            return;
        }        
    }

    
    
    /**
     * Follows the same steps as calculateManagementGroupInformation for devices in no management
     * group. It has no group login or XML-file check, takes restricted-mode facts from all
     * available systems, has no nonNSM lookup, and does not log exceptions.
     */
    private void calculateAvailFolderInformation(Component comp)
    {
        ItemUpgradeStatus information = new ItemUpgradeStatus();
        
        mgMap.put(AVAIL_FOLDER_MAP_KEY, information);
        
        
        //see which nodes are not part of a management group
        CNUSDevice d = null;
        // Walks every device by index; a null slot sets anyNodesMissing even though its group
        // membership cannot be known.
        for(int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
        {
            d = HydraDataModel.getOurDataModel().GetDevice(i);
            
            if(d == null)
            {
                information.anyNodesMissing = true;
            }
            else
            {
                if(!d.isInManagementGroup()) //if not in a MG
                {                
                    information.nsms.add(d.getSerialNumber());
                    
                    if(!d.moduleIsLogedIn())
                    {
                        information.anyNodesNeedToBeLoggedIn = true;
                    }
                    else
                    {
                        information.currentVersions.add(d.getNsmSoftwareVersion());
                        information.modelNameAndBitArchForUpgrades.add(d.getModelNameAndBitArchForUpgrades());
                        
                        String patches = d.getHDR_LoginStuff(comp).getPatchList();
                        
                        if(patches == null)
                        {
                            patches = "";
                        }

                        information.currentPatches.add(patches);
                        information.hardware.add(d.getModelNameAndBitArchForUpgrades());
                        information.hasNewUpgradeServer.add(calcHasNewUpgradeServer(patches, d.getNsmSoftwareVersion(), null)); 
                    }  
                }
            }
            
        }        
        
        
        // Unlike a management group, an avail folder with no devices counts as up to date, not
        // unknown.
        if(information.nsms.size() <= 0)
        {
            //if this occurs it means there are no nodes in this object
            information.upgradeStatus = UpgradeStatus.UPGRADES_UP_TO_DATE;
            
            return;  //return the blank upgradeInfo
        }
        
        // Same reason as for groups: missing or logged-out devices leave the version lists
        // incomplete.
        if(information.anyNodesMissing || information.anyNodesNeedToBeLoggedIn)
        {
            information.upgradeStatus = UpgradeStatus.UPGRADES_UNKNOWN;
            
            return;
        }
        
        //now see if there are upgrades available         
        try
        {            
            information.isOlderThan70_01 = isOlderThan701(information.currentVersions);
            
            String dir = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.downloadDirectory");
                      
            ArrayList<UpgradePkg> upgradePkgs = new ArrayList<UpgradePkg>();
            
            information.anyCurrentVersionNewerThanWhatsInTheXml = XMLReader.findNSMPackages(upgradePkgs, information.currentVersions.toArray(new String[0]), information.currentPatches.toArray(new String[0]), information.hardware.toArray(new String[0]) , dir, information.nsms.toArray(new String[0]));
            information.upgrades = upgradePkgs;
            
            //rolly rigid mode, so modify the results if needed based on if we are 1TB or expired license
            //determine if we are a 1TB VSA
            if(doesAvailSysHave1TBVSA() || doesAvailSysHaveExpiredLicensedVSA())
            {
                //if we are a rolly rigid MG you can NOT apply any upgrades 
                //and only urgent patches are allowed, as long as
                //they are applyable
                
                final boolean handleAsUpgradable;
                
                // Override here needs every restricted available system to be override-upgradable,
                // and the smallest non-zero licensed version among them to be newer than some
                // device version.
                if(isAvailSysOverrideUpgradable())
                {                                                    
                    ArrayList<String> deviceVersions = information.currentVersions;
                    int overrideVersion = getAvailSysLicensedUpgradeVersion();
                    
                    boolean overrideVersionOK = isLicenseUpgradeVersionApplicable(deviceVersions, overrideVersion);
                    
                    if(overrideVersionOK)
                    {
                        handleAsUpgradable = true;
                    }
                    else
                    {
                        handleAsUpgradable = false;
                    }
                }
                else
                {
                    handleAsUpgradable = false;
                }
                
                
                // Same restricted-mode outcome as for a group, but it returns without any nonNSM
                // package lookup.
                if(!handleAsUpgradable) //otherwise consider us upgradable in the normal sense (fall through)
                {
                    //1TB and expired license stipulate no upgrades, except for urgent patches.
                    if(hasUrgentPatches(information))
                    {
                        information.upgradeStatus = UpgradeStatus.PATCHES_URGENT;
                        information.setContainsUrgentPatch(true);
                    }
                    else
                    {
                        information.upgrades = new ArrayList<UpgradePkg>();
                        information.upgradeStatus = UpgradeStatus.UPGRADES_UP_TO_DATE;
                    }
                    
                  
                    return;
                }
            }
            //end rolly rigid mode
            
                        
            
            if((information.upgrades != null && information.upgrades.size() > 0) || information.isOlderThan70_01)
            {
                //determine the generaly status
                boolean applyable = false;
                int uCount = 0;
                int rCount = 0;
                int oCount = 0;
                int applyableCount = 0;
                
                // Same tally as the group path: filename marks a downloadable package, and
                // applyableCount counts non-applyable patches.
                for(int j = 0; j < information.upgrades.size(); j++)
                {
                    UpgradePkg p = information.upgrades.get(j);
                    
                    if(p.getFilename() != null)
                    {
                        applyable = true;
                    }
                    
                    uCount += p.getPatchCategoryCount("Urgent");
                    rCount += p.getPatchCategoryCount("Recommended");
                    oCount += p.getPatchCategoryCount("Optional");
                    applyableCount += p.getPatchNotApplyableCount();                    
                }
                
                
                //if there is nothing to downloaded
                //and all the patches are not applyable
                //we are patch available and up to date as far as it goes                
                if(applyableCount > 0 && !applyable && applyableCount == (uCount + rCount + oCount))
                {
                    // Same all-non-applyable case as for a group; upgrades is cleared and the
                    // status comes from the highest patch category present.
                    information.upgrades = null;
                    
                    if(uCount > 0)
                    {
                        information.upgradeStatus = UpgradeStatus.PATCHES_URGENT;
                        information.setContainsUrgentPatch(true);
                    }
                    else if(rCount > 0)
                    {
                        information.upgradeStatus = UpgradeStatus.PATCHES_RECOMMENDED;
                    }
                    else if(oCount > 0)
                    {
                        information.upgradeStatus = UpgradeStatus.PATCHES_OPTIONAL;
                    }
                  
                    //OK, done
                    
                    return;
                }
                
                //otherwise proceed
                if(applyable)
                {
                    information.upgradeStatus = UpgradeStatus.UPGRADES_AVAILABLE;
                }                
                else if(uCount > 0)
                {
                    information.upgradeStatus = UpgradeStatus.PATCHES_URGENT;
                    information.setContainsUrgentPatch(true);
                }
                else if(rCount > 0)
                {
                    information.upgradeStatus = UpgradeStatus.PATCHES_RECOMMENDED;
                }
                else if(oCount > 0)
                {
                    information.upgradeStatus = UpgradeStatus.PATCHES_OPTIONAL;
                }
                else
                {
                    information.upgradeStatus = UpgradeStatus.UPGRADES_UNKNOWN;  //this is a bit lying, but we can live with it
                }
            }
            else
            {
                information.upgradeStatus = UpgradeStatus.UPGRADES_UP_TO_DATE;
            }
        }
        catch(Exception e1)
        {
            // The exception is dropped without logging, and the status becomes UNKNOWN.
            information.upgradeStatus = UpgradeStatus.UPGRADES_UNKNOWN;
            return;
        }   
    }

    
    /**
     * True at once for a 105-capable version. Otherwise it reads the latest upgrade-server patch
     * version from XML (false if that throws or is blank) and looks for it, trimmed, first in
     * additionalVersions and then in patches. Example: patches "a,b" and latest " b " trims to
     * "b", which is found, so the result is true. patches must be non-null when reached; callers
     * here pass "" for null and pass null for additionalVersions.
     */
    public static  boolean calcHasNewUpgradeServer(String patches, String version, String additionalVersions)
    { 
        boolean useNewUpgradeServer = false;
        String latestPatchVersion = "";

        HardwareVersion hv = new HardwareVersion();

        boolean isNewUpgradeServerCapableNSM = hv.isHardwareVersion105Capable(version);

        if(isNewUpgradeServerCapableNSM)
        {
            useNewUpgradeServer = true;                    
        }
        else
        {
            try
            {
                latestPatchVersion = XMLReader.getLatestUpgradeServerPatchVersion();
            }
            catch(Exception e)
            {
                return false;  // the latest upgrade server patch version is unknown
            }

            String temp = latestPatchVersion.trim();

            if(temp.length() > 0)
            {
                if(additionalVersions != null && additionalVersions.contains(temp))
                {
                    return true;
                }

                if(patches.contains(temp))//there is a patch which indicates we need the new upgrade server
                {
                    useNewUpgradeServer = true;
                }
            }
        }
        return useNewUpgradeServer;
    }
    
    
    
    
    
    
    
    /**
     * Null or empty input gives false; otherwise it returns true at the first version that fails
     * isHardwareVersion70_01Capable.
     */
    private boolean isOlderThan701(ArrayList<String> vers)
    {
        if(vers == null || vers.size() == 0)
        {
            return false;
        }
        
        HardwareVersion hv = new HardwareVersion();
        
        for(int i = 0; i < vers.size(); i++)
        {
            String v = vers.get(i);
            
            boolean isHardwareVersion_70_01_Capable = hv.isHardwareVersion70_01Capable(v);
            
            if(!isHardwareVersion_70_01_Capable)
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Expects item.upgrades to be non-null, which holds because both callers set it from
     * findNSMPackages just before. Only packages without a filename are searched, and one
     * applyable Urgent patch is enough. The break leaves only the inner loop, so later packages
     * are still scanned.
     */
    private boolean hasUrgentPatches(ItemUpgradeStatus item)
    {
        boolean haveUrgent = false;
        
        for(int i = 0; i < item.upgrades.size(); i++)
        {
            UpgradePkg pkg = item.upgrades.get(i);
            
            if(pkg.getFilename() == null) //only care about patches
            {
                //see if these patches contain an applyable urgent patch
                
                for(Patch p : pkg.getPatches())
                {
                    if(p.getCategory().equals("Urgent"))
                    {
                        //even if the pkg is not applyable,
                        //it may have an urgent patch which is applyable
                        if(p.isApplyable())
                        {
                            haveUrgent = true;
                            break;
                        }
                    }
                }
            }
        }
        
        //if have an applyable urgent patch,
        //then we technically have access to urgent patches
        if(haveUrgent)
        {
            return true;
        }
        else
        {
            return false;
        }
        
    }
    
    
    
    /**
     * calculate if the upgrade server version is allowed for a
     * valid upgrade user
     * 
     * @param upgradeServerVersion
     * @return true if ok, false is not
     */
    private boolean isLicenseUpgradeVersionApplicable(List<String> deviceVersions, int upgradeServerVersion)
    {
        // A licensed version of zero or less, which getAvailSysLicensedUpgradeVersion returns when
        // no system sets one, gives false; so does an empty device list. Otherwise it is true when
        // the licensed version compares greater than any one device version.
        if(upgradeServerVersion > 0)
        {
            Version overrideVersion = new Version(Integer.toString(upgradeServerVersion));

            for(String v : deviceVersions)
            {
                Version deviceVersion = new Version(v);
                
                if(overrideVersion.compareTo(deviceVersion) > 0)
                {
                    // if at least one system is older than the licensed
                    // version, the user stays upgradeable
                    return true;
                }
            }
        }

        return false;
    }
    
    
       
    /**
     * Returns the smallest non-zero licensed version across available systems, or 0 when none sets
     * one. Example: systems reporting 0, 12 and 10 give 10.
     */
    private int getAvailSysLicensedUpgradeVersion()
    {
        int licensedUpgradeVersion = Integer.MAX_VALUE;
        int nonDefault = 0;

        for(CNUSDevice sys : HydraDataModel.getOurDataModel().getAvailableSystems())
        {
            int sysVersion = sys.getLicensedUpgradeVersion(MasterComponent.getMasterComponent());
            
            if(sysVersion != 0)
            {
                if(licensedUpgradeVersion > sysVersion)
                {
                    licensedUpgradeVersion = sysVersion;
                }
            }
        }        

        if(licensedUpgradeVersion == Integer.MAX_VALUE)
        {
            return 0;
        }
        
        return licensedUpgradeVersion;
    }
    
    
    public boolean isAvailSysOverrideUpgradable()
    {        
        //the user is upgradable if every system is either a non-1TB VSA
        //with an active license or is override upgradable
        
        
        for(CNUSDevice sys : HydraDataModel.getOurDataModel().getAvailableSystems())
        {
            // Only systems that are 1TB VSA type or have an inactive license need the override; an
            // empty system list gives true.
            if(sys.is1TBVSAType(MasterComponent.getMasterComponent()) || !sys.isLicenseActive(MasterComponent.getMasterComponent()))
            {
                if(! sys.isOverrideUpgradable(MasterComponent.getMasterComponent()))
                {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * True as soon as any available system is 1TB VSA type.
     */
    private boolean doesAvailSysHave1TBVSA()
    {
        for(CNUSDevice sys : HydraDataModel.getOurDataModel().getAvailableSystems())
        {
            if(sys.is1TBVSAType(MasterComponent.getMasterComponent()))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * True as soon as any available system reports an inactive license.
     */
    private boolean doesAvailSysHaveExpiredLicensedVSA()
    {        
        for(CNUSDevice sys : HydraDataModel.getOurDataModel().getAvailableSystems())
        {
            if(!sys.isLicenseActive(MasterComponent.getMasterComponent()))
            {
                return true;
            }
        }
        
        return false;
    }
}
