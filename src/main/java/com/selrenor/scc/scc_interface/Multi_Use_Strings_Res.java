/*
 * Holds display strings used across the interface, read from the application message bundle when
 * the single shared instance is built, plus fixed web addresses. Callers get the instance only
 * through getMulti_Use_Strings_Res, which creates it on first use, and then read its fields
 * directly. The two static address constants need no instance.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.i18n.ApplicationMessages;

public class Multi_Use_Strings_Res {

    private static Multi_Use_Strings_Res ourMulti_Use_Strings_Res = null;  
    
    /**
     * Final fields are read from the bundle once, when the instance is constructed.
     */
    public final String COMPANY_NAME = ApplicationMessages.getString("MultiUseStrings.CompanyName3");
    public final String gui_name = ApplicationMessages.getString("MultiUseStrings.GUI_Name");
    public final String backEndName = ApplicationMessages.getString("MultiUseStrings.backendName");
    
    public final String COMPANY_SALES_CONTACT = "https://licensing.vendor.example";
    public final String COMPANY_SUPPORT_CONTACT = ApplicationMessages.getString("MultiUseStrings.supportContact");
    
    public final String COMPANY_WEB_CONTACT = "http://www.vendor.example/go/StoreVirtual";

    public static final String DOWNLOAD_FOM_URL = "http://www.vendor.example/go/StoreVirtualdownloads";
    public static final String MEMORY_PURCHASE_URL = "http://www.vendor.example/go/P4000G2memory";


    /**
     * Builds the instance on the first call, which runs all the bundle lookups in the field
     * initialisers, and returns that same object on every later call.
     */
    public static Multi_Use_Strings_Res getMulti_Use_Strings_Res() {
        if (null == ourMulti_Use_Strings_Res) {
            ourMulti_Use_Strings_Res = new Multi_Use_Strings_Res();
        }
        return ourMulti_Use_Strings_Res;
    }

    //////////////////////////////////////////////////
    
    public String Remote_IP_Copy = ApplicationMessages.getString("MultiUseStrings.RemoteCopy");
    
    public String Multi_Node_Virtualization_and_Clustering = ApplicationMessages.getString("MultiUseStrings.MultiNodeVirtCluster");
    public String Managed_Snapshot = ApplicationMessages.getString("MultiUseStrings.ManagedSnapshot");
    
    public String Multi_Site_Sync = ApplicationMessages.getString("MultiUseStrings.MultiSiteSAN");
    public String Auto_Tiering = ApplicationMessages.getString("MultiUseStrings.AutoTiering");
    public String Multi_Site = ApplicationMessages.getString("MultiUseStrings.MultiSite");  
    
    public String SmartClone = ApplicationMessages.getString("MultiUseStrings.SmartCloneTitle");
    
    // the word for a server (authentication group) inside a sentence, and at its start
    public String auth_grp = ApplicationMessages.getString("MultiUseStrings.authGroup");
    public String Auth_grp = ApplicationMessages.getString("MultiUseStrings.AuthGroup");
    /**
     * Takes the value Auth_grp has at construction; since neither field is final, a later change
     * to Auth_grp is not reflected here.
     */
    public String Auth_Grp = Auth_grp;
    
    public String hardwareName = ApplicationMessages.getString("MultiUseStrings.hardwareName");
    
    //////////////////////////////////////////////////

    private Multi_Use_Strings_Res() {
    }
    
}
