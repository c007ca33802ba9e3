/*
 * Leaf node for one module in the sites tree table. getColumnValue maps a column index to display
 * text by pulling live data on every call: the device is looked up by serial number from
 * HydraDataModel, the system's Global comes from SitesTreeTableModel, and the couplet and space
 * utilities supply the rest. Nothing is cached, so each cell shows the current model state. The
 * failover-manager flag fixed at construction changes how the site is found and blanks the RAID
 * columns. When data needs a login, several cells recolour the caller's renderer with the tree
 * table's hyperlink colour and return underlined HTML.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.create_volume.new_volume_panel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.treetable.JTreeTable;
import com.selrenor.scc.treetable.NestedTreeTableLeafNode;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public class SitesTreeTableModuleNode extends NestedTreeTableLeafNode implements SitesTreeTableNode
{
	/**
	 * Values passed as the column argument to getColumnValue. Any index outside 0 to 18 falls
	 * through the switch and yields an empty string.
	 */
	public static final int MODULE_TABLE_NAME_COLUMN = 0;
	public static final int MODULE_TABLE_IP_ADDRESS_COLUMN = 1;
	public static final int MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN = 2;
	public static final int MODULE_TABLE_STORE_STATUS_COLUMN = 3;
	public static final int MODULE_TABLE_MODEL_COLUMN = 4;
	public static final int MODULE_TABLE_COUPLET_NAME_COLUMN = 5;   // associated couplet
	public static final int MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN = 6;         // virtual or failover association
	public static final int MODULE_TABLE_ASSOCIATED_IP_COLUMN = 7;
	public static final int MODULE_TABLE_MANAGER_COLUMN = 8;
	public static final int MODULE_TABLE_SPECIAL_MANAGER_COLUMN = 9;
	public static final int MODULE_TABLE_RAID_STATUS_COLUMN = 10;
	public static final int MODULE_TABLE_RAID_CONFIGURATION_COLUMN = 11;
	public static final int MODULE_TABLE_SOFTWARE_VERSION_COLUMN = 12;
	public static final int MODULE_TABLE_DISK_TYPE_COLUMN = 13;
	public static final int MODULE_TABLE_LOGGED_IN_COLUMN = 14;
	public static final int MODULE_TABLE_MANAGEMENT_GROUP_COLUMN = 15;
   public static final int MODULE_TABLE_CLUSTER_COLUMN = 16;
   public static final int MODULE_TABLE_USABLE_SPACE_COLUMN = 17;
   public static final int MODULE_TABLE_RAW_SPACE_COLUMN = 18;

	/**
	 * The serial number selects the device, the system ID selects the system data model, and the
	 * id string is used for the connection address.
	 */
	private unique_Id_Base ubase;
	/**
	 * Supplies the hyperlink colour and is passed to the storage and space utilities.
	 */
	private JTreeTable treeTable;
	/**
	 * Fixed at construction and not rechecked; getSpecialManager asks HydraDataModel directly
	 * instead of reading this field.
	 */
	private boolean isFailoverManager;

	public SitesTreeTableModuleNode(JTreeTable jTreeTable, unique_Id_Base ubase) {
		this(jTreeTable, ubase, false);
	}

	public SitesTreeTableModuleNode(JTreeTable jTreeTable, unique_Id_Base ubase, boolean isFailoverManager) {
		super();
		this.treeTable = jTreeTable;
		this.ubase = ubase;
		this.isFailoverManager = isFailoverManager;
	}

	@Override
	public Site getSite() {
		Global global = SitesTreeTableModel.getGlobal(ubase);
        if (global == null) {
            return null;
        }
        
    	// for the failover manager, can only return the site that the failover
    	// manager is in.  There is no way to determine successfully what site
    	// it would move to if the site manager failed...
        if (isFailoverManager) {
			// For a failover manager this returns the first site in array order that reports
			// having a failover manager.
			for (int i = 0; i < global.getSites().length; i++) {
				if (global.getSites()[i].hasFailoverManager()) {
					return global.getSites()[i];
				}
			}
        } else {
			// A regular module is mapped from serial number to store id, and the first site
			// containing that id is returned.
			Id moduleId = Site.getStoreIdBySN(ubase.serialNum, ubase.systemID);
			//Special case for failover manager
			if (moduleId == null) { return null; }
			for (int i = 0; i < global.getSites().length; i++) {
				if (global.getSites()[i].containsModuleId(moduleId)) {
					return global.getSites()[i];
				}
			}
        }
        // Reached when no site matches the module or the failover manager.
        return null;
	}

	@Override
	public String toString() {
		CNUSDevice theDevice = getModule();
		if (theDevice != null) {
			return theDevice.getHostname();
		}
		// Shown as the name column when the device is not in the model.
		return ApplicationMessages.getString("CommonText.notApplicable");
	}

	@Override
	public String getColumnValue(int row, int column, JLabel renderer) {
		// Stays empty for unknown columns and for cases whose conditions are not met, such as RAID
		// columns of a failover manager.
		String columnText = "";

		switch (column) {
		case MODULE_TABLE_NAME_COLUMN:
			columnText = toString();
			break;

		case MODULE_TABLE_IP_ADDRESS_COLUMN:
			columnText = getIPAddress();
			break;

		case MODULE_TABLE_STORE_STATUS_COLUMN:
			columnText = CoupletUtilities.getStoreString(ubase.systemID, ubase.serialNum);
			break;

		case MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN:
			columnText = CoupletUtilities.getBackupStoreString(ubase.systemID, ubase.serialNum);
			break;

		case MODULE_TABLE_MODEL_COLUMN:
			columnText = getModelName();
			break;

		case MODULE_TABLE_COUPLET_NAME_COLUMN:
           	columnText = CoupletUtilities.getCoupletName(ubase.serialNum, ubase.systemID, true);
			break;

		case MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN:
			columnText = CoupletUtilities.getAssociatedString(getModule(), ubase.systemID, ubase.serialNum, true);
			break;

		case  MODULE_TABLE_ASSOCIATED_IP_COLUMN :
			columnText = CoupletUtilities.getAssociatedString(getModule(), ubase.systemID, ubase.serialNum, false);
			break;

		case MODULE_TABLE_MANAGER_COLUMN:
			columnText = getManager();
			break;
			
		case MODULE_TABLE_SPECIAL_MANAGER_COLUMN:
			columnText = getSpecialManager();
			break;

		case MODULE_TABLE_RAID_STATUS_COLUMN:
	   	   // Uses the construction-time flag, whereas the disk type and cluster columns check the
	   	   // device's own isFailoverManager.
	   	   if(!isFailoverManager())
	   	      columnText = getRAIDStatus();
			break;

		case MODULE_TABLE_RAID_CONFIGURATION_COLUMN:
		   if(!isFailoverManager())
		      columnText = getRAIDConfig();
		   break;

	     case MODULE_TABLE_SOFTWARE_VERSION_COLUMN:
	          columnText = getSoftwareVersion();
	          break;
	          
	     case MODULE_TABLE_DISK_TYPE_COLUMN:
	         // Disk type is shown only for a logged-in, non-failover device. A logged-out,
	         // non-failover device gets the login prompt, and a missing device leaves the cell
	         // blank.
	         CNUSDevice theDevice = getModule();
	         if (theDevice != null)
	         {
	             if(theDevice.moduleIsLogedIn())
	             {
	            	 if (!theDevice.isFailoverManager()) {
		            	 columnText = theDevice.getHDR_StoragePanel(treeTable).getRaidType();
	            	 }
	             }
	             else
	             {
	            	if (!theDevice.isFailoverManager()) {
	            		// Default to not logged in cell display
	            		renderer.setForeground(treeTable.getHyperlinkColor(row, column));
	            		columnText = ApplicationMessages.getString("CommonText.LogInToView");
	            		columnText = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
                                columnText);
	            	}
	             }
	         }
	         break;
	         
	     case MODULE_TABLE_LOGGED_IN_COLUMN:
	    	  columnText = getLoggedIn(renderer, row, column);
	    	  break;

	     case MODULE_TABLE_MANAGEMENT_GROUP_COLUMN:
	    	 if (getModule() != null) {
	    		 // The management group column shows the device's database manager id.
	    		 columnText = getModule().getDBManagerId();
	    	 }
	    	 break;

	     case MODULE_TABLE_CLUSTER_COLUMN:
	    	 if (getModule() != null) {
	    		 if (!getModule().isFailoverManager()) {
		    		 columnText = getCluster();
	    		 }
	    	 }
	    	 break;
	         
         case MODULE_TABLE_USABLE_SPACE_COLUMN:
             columnText = getUsableSpace(renderer, row, column);
             break;
             
         case MODULE_TABLE_RAW_SPACE_COLUMN:
             columnText = getRawSpace(renderer, row, column);
             break;
		}

		return columnText;
	}


	public unique_Id_Base getUniqueId() {
		return ubase;
	}

	public CNUSDevice getModule() {
		// Looked up by serial number on every call. This may be null when the device is absent
		// from the model, so every caller checks for null.
		return HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
	}

	public String getIPAddress() {
		return HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(ubase.serialNum, ubase.getIdString(), ubase.systemID);
	}

	public String getModelName() {
		CNUSDevice theDevice = getModule();
		if (theDevice != null) {
			return theDevice.getDisplayMarketingModelName();
		}
		return ApplicationMessages.getString("CommonText.notApplicable");
	}

	/**
	 * Walks every store of every cluster, converting each store id to a serial number and
	 * comparing it with the device's serial number; the first match gives the cluster name.
	 * Returns not-applicable when the device, Global or cluster list is missing, and an empty
	 * string when no cluster holds the device.
	 */
	public String getCluster() {
		CNUSDevice theDevice = getModule();
		Global dataModel = SitesTreeTableModel.getGlobal(ubase);
		if (theDevice != null && dataModel != null && dataModel.getClusters() != null) {
			Cluster[] clusters = dataModel.getClusters();
			for (int clusterIndex=0; clusterIndex < clusters.length; clusterIndex++) {
				Cluster.Store[] clusterStores = clusters[clusterIndex].getStores();
				for (int storeIndex=0; storeIndex < clusterStores.length; storeIndex++) {
					String currentStoreSerNum = Site.getSNbyStoreId(clusterStores[storeIndex].getStore(), ubase.systemID);
					String myStoreSerNum = theDevice.getSerialNumber();
					if (currentStoreSerNum.equals(myStoreSerNum)) {
						return clusters[clusterIndex].getClusterName().toString();
					}
				}
			}
		} else {
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		return "";
	}

	public String getRAIDStatus()
	{
	   // A failover manager has no RAID data, so the cell is left blank.
	   if(isFailoverManager()) return "";

	   CNUSDevice theDevice = getModule();
	   if (theDevice == null) {
	      return ApplicationMessages.getString("CommonText.notApplicable");
	   }
	   return theDevice.getRAIDStatus().getDisplayString();
	}

	public String getRAIDConfig()
	{
	   if(isFailoverManager()) return "";

	   CNUSDevice theDevice = getModule();
	   // Not-applicable covers both a missing device and a device without a RAID configuration.
	   if (theDevice != null && theDevice.getRAIDConfig() != null) {
		   return theDevice.getRAIDConfig().GetDisplayString();
	   }
	   return ApplicationMessages.getString("CommonText.notApplicable");
	}

	/**
	 * The failover branch is chosen by HydraDataModel for this serial number. A trimmed manager
	 * status equal to NORMAL or YES, ignoring case, becomes the localized Failover label; any
	 * other status is shown as is. Other modules use the virtual-manager status in the same way,
	 * mapping to the Virtual label.
	 */
	public String getSpecialManager() {
		systemIdDataModel dataModel = SitesTreeTableModel.getSystemDataModel(ubase);
		if (dataModel == null) {
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		String specialManagerString = "";
		if (HydraDataModel.getOurDataModel().
		      isFailoverManager(ubase.serialNum)) {
		  StringAndColor sac = systemIdDataModel.getManagerStatusString(ubase.serialNum,
          false, ubase.systemID);			
		  specialManagerString = sac.getStr();
		  String v = specialManagerString.trim();
		  if (v.equalsIgnoreCase(systemIdDataModel.NORMAL)
					|| v.equalsIgnoreCase(systemIdDataModel.YES)) {
		    sac = new StringAndColor(ApplicationMessages.getString("SiteTreeTableNode.Failover"));
		    specialManagerString = sac.getStr();
		   }
		} else {
		  StringAndColor sac = systemIdDataModel.getVirtualManagerStatusString(ubase.serialNum,
		       false, ubase.systemID);
		   specialManagerString = sac.getStr();
		   String v = specialManagerString.trim();
		   if (v.equalsIgnoreCase(systemIdDataModel.NORMAL)
		        || v.equalsIgnoreCase(systemIdDataModel.YES)) {
		      sac = new StringAndColor(ApplicationMessages.getString("SiteTreeTableNode.Virtual"));
              specialManagerString = sac.getStr();
		   }
		}
		return specialManagerString;
	}

	public String getManager() {
		systemIdDataModel dataModel = SitesTreeTableModel.getSystemDataModel(ubase);
		if (dataModel == null) {
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		// Returns the manager status text without its colour.
		return systemIdDataModel.getManagerStatusString(ubase.serialNum,
                                                    false, ubase.systemID).getStr();
	}

	public String getSoftwareVersion()
	{
	    CNUSDevice theDevice = getModule();
	   if (theDevice == null) {
	      return ApplicationMessages.getString("CommonText.notApplicable");
	   }
	   return theDevice.getNsmSoftwareVersion();
	}

	@Override
	public void doRightClickAction(MouseEvent e, Component location) {
		// Do nothing
	}

	public boolean isFailoverManager() {
		return isFailoverManager;
	}

	public String getLoggedIn(JLabel renderer, int row, int column) {
		String logonStatus = "";
		// A missing device is treated like a logged-out one and gets the hyperlink prompt.
		if(getModule() != null && getModule().moduleIsLogedIn()){
			logonStatus = ApplicationMessages.getString("CommonText.Yes");
			// use default cell display
		} else {
			// Set to not logged in hyperlink cell display
			renderer.setForeground(treeTable.getHyperlinkColor(row, column));
			logonStatus = ApplicationMessages.getString("SitesDetailsPanel.notLoggedIn");
			logonStatus = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
                    logonStatus);
		}
		return logonStatus;
	}

	public String getUsableSpace(JLabel renderer, int row, int column) {
	    // something like 6.3 GB
	    String notApplicableMessage = ApplicationMessages.getString("CommonText.notApplicable");
	    String numStripeableUnits = notApplicableMessage;

	    CNUSDevice theDevice = getModule();

	    if(theDevice != null)
	    {
           // The data model is chosen by the device's database manager id, not by the unique id's
           // system ID.
           systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(theDevice.getDBManagerId());
           if (dataModel != null) {
                 Global dataGlobal = dataModel.getGlobal();
                 if (dataGlobal != null) {
                         // could have multiples since range scoping
                         Store[] stores = new com.selrenor.scc.dbd.Store[0];

					     // Usable space with tiers is computed from the model only when at least
					     // one store matches the serial number.
					     stores = dataGlobal.getFirstOrInLayoutStoresBySn(theDevice.getSerialNumber());

					     if (stores.length > 0) {
					         numStripeableUnits = SpaceAndTierUtilities.getStoresUsableSpaceWithTiers(stores, dataModel);
					     }
                 }
           }

           // Still holding the not-applicable text means the model gave no answer, so the device
           // itself is asked next.
           boolean usableSpaceErrorState = numStripeableUnits.equals(notApplicableMessage);
           if (usableSpaceErrorState) {
               if(theDevice.moduleIsLogedIn())
               {
                  if (!theDevice.isFailoverManager())
                  {
	                  // A RAID configuration whose string is None gets a prompt to configure RAID
	                  // instead of a size.
	                  if(theDevice.getRAIDConfig() != null && theDevice.getRAIDConfig().GetHydraString().equals("None"))
	                  {
                          numStripeableUnits = ApplicationMessages.getString("SitesDetailsPanel.configureRAID");
	                  }
	                  else
	                  {
	                  	/*
	                  	 * use the Hardware API when it is 110 capable, otherwise fall back.
	                  	 */
	              	    boolean useHardwareAPI = new HardwareVersion().isHardwareVersion110Capable(theDevice.getNsmSoftwareVersion());
	                    if (useHardwareAPI) {
					        // Both branches turn a page count into the largest fitting unit; only
					        // this branch appends the per-tier breakdown after a space.
					        long numStripable = SpaceAndTierUtilities.getNsmUsablePages(treeTable, theDevice);
					        UnitConversion unitConversion     = new UnitConversion();
		                    numStripeableUnits  = unitConversion.fromPagesToLargestUnits(numStripable).toString();
		               	    String perTierDetails = SpaceAndTierUtilities.getNsmUsableSpaceByTierString(treeTable, theDevice);
		                    if (perTierDetails != "") {
		                    	numStripeableUnits += " " + perTierDetails;
				            }
	                    } else {
					        // fall back
					        ArrayList<String> nsmSerialNumList = new ArrayList<String>();
					        nsmSerialNumList.add(theDevice.getSerialNumber());
					        // Falls back to the volume panel's page calculation for a single
					        // module, given a count of 1 and a list holding only this serial
					        // number.
					        long numStripable = new_volume_panel.calcMaxPages(treeTable, 1, nsmSerialNumList);
					        UnitConversion unitConversion     = new UnitConversion();
	                    	numStripeableUnits  = unitConversion.fromPagesToLargestUnits(numStripable).toString();
	                    }
	                  }
                  }
               }

               // Reached when the device is logged out or every computation left not-applicable.
               // Failover devices keep the plain not-applicable text instead of the login prompt.
               if (numStripeableUnits.equals(notApplicableMessage) && !theDevice.isFailoverManager()) {
                  // Default to not logged in error state cell display
                  renderer.setForeground(treeTable.getHyperlinkColor(row, column));
                  numStripeableUnits = ApplicationMessages.getString("CommonText.LogInToView");
                  numStripeableUnits = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
                          numStripeableUnits);   // not logged in
               }
           }
	    }
	    return numStripeableUnits;
	}

	public String getRawSpace(JLabel rendererComponent, int row, int column) {
	    // something like 24.6 GB
	    String notApplicableMessage = ApplicationMessages.getString("CommonText.notApplicable");
	    String rawSpaceMessage = notApplicableMessage;

	    CNUSDevice theDevice = getModule();
	    // A missing device or a failover manager keeps the not-applicable text.
	    if (theDevice != null && !theDevice.isFailoverManager()) {
            double rawSpace = SpaceAndTierUtilities.getRawSpace(treeTable, theDevice);
            // Double.compare treats NaN as equal to itself, so this is false only when rawSpace is
            // NaN, which marks the raw space as unavailable.
            if (Double.compare(rawSpace, Double.NaN) != 0) {
                UnitConversion unitConversion = new UnitConversion();
                rawSpaceMessage = unitConversion.fromBytesToLargestUnits(rawSpace, null).toString();
                final String perTierString = SpaceAndTierUtilities.getRawSpaceByTierString(treeTable, theDevice);
                // The per-tier breakdown, when not empty, follows the total after a space.
                if (!StringUtils.isEmpty(perTierString)) {
                    rawSpaceMessage += " " + perTierString;
                }
            } else {
               // Default to not logged in error state cell display
               rendererComponent.setForeground(treeTable.getHyperlinkColor(row, column));
               rawSpaceMessage = ApplicationMessages.getString("CommonText.LogInToView");
               rawSpaceMessage = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
                       rawSpaceMessage);  // not logged in
	       }
	    }
	    return rawSpaceMessage;
	}
}
