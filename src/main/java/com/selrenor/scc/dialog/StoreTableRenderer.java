/*
 * Renders each cell of a store table by treating the cell value as a device serial number and
 * choosing what to show from the column index, 0 through 15. The optional system-id model supplies
 * the system ID and the Global used for store lookups, while HydraDataModel, CoupletUtilities and
 * SpaceAndTierUtilities supply the shown values. Each call starts from a not-applicable default
 * and sets the label text once at the end, so many column branches that find no device simply
 * leave that default in place.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * The only state is the model given at construction; everything else is looked up on each call, so
 * one instance can serve every row.
 */
public class StoreTableRenderer extends DefaultHtmlTableCellRenderer {
  private static final long                     serialVersionUID = -7740830787185572985L;

  /**
   * May be null; then columns 0, 1, 2, 3, 6 and 7 show an empty string and column 5 passes an
   * empty system ID.
   */
  private final systemIdDataModel tempSystemIdDataModel;
  
  public StoreTableRenderer(systemIdDataModel tempSystemIdDataModel) {
      this.tempSystemIdDataModel = tempSystemIdDataModel;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column) {
    // The superclass prepares the label for selection and focus, and the cast relies on it
    // returning a JLabel.
    JLabel label = (JLabel) super.getTableCellRendererComponent(table,
                                                                value, isSelected, hasFocus, row, column);
    // The same label is reused for every cell, so the colour and icon set for an earlier cell (the
    // hyperlink colour of columns 12 and 15, the icon of column 0) must be reset here.
    label.setForeground(Color.BLACK);
    label.setIcon(null);

    // A null cell value becomes an empty serial number, which every lookup below then uses.
    String SN = "";
    if (value != null)
    {
      SN = value.toString();
    }
    // Text shown when a column or lookup yields nothing; column numbers above 15 always keep it.
    String display = ApplicationMessages.getString("CommonText.notApplicable");
    
    Global global = null;
    if (tempSystemIdDataModel != null) {
        global = tempSystemIdDataModel.getGlobal();
    }
    
    if(column == 0)
    {
        // The store ID is optional: it stays null when there is no Global or no store with this
        // serial number, and the host-name lookup receives that null.
        String storeId = null;
        Store store = null;
        if (global != null) {
            store = global.getStoreBySn(SN);
        }
        if (store != null) {
            storeId = store.getId().getIdAsString();
        }
      if (tempSystemIdDataModel != null)
        display = HydraDataModel.getOurDataModel()
                            .getNsmOrStoreHostName( SN, 
                                                    storeId,
                                                    tempSystemIdDataModel.getSystemID());
      else
        display = "";
    	// The icon is chosen from the serial number alone and is set even when no system-id model
    	// exists.
    	label.setIcon(IconsByModelName.getIconsByModelName()
    								  .getSmallIcon(SN));
    }
    else if(column == 1)
    {
        // Same store-ID resolution as column 0, here feeding the connection-address lookup.
        String storeId = null;
        Store store = null;
        if (global != null) {
            store = global.getStoreBySn(SN);
        }
        if (store != null) {
            storeId = store.getId().getIdAsString();
        }
      if (tempSystemIdDataModel != null)
        display = HydraDataModel.getOurDataModel()
        					.getNsmOrStoreConnectionAddress( SN, 
        													 storeId,
                                                             tempSystemIdDataModel.getSystemID());
      else
        display = "";
    }
    else if(column == 2)
    {
      if (tempSystemIdDataModel != null)
        display = CoupletUtilities.getBackupStoreString( tempSystemIdDataModel.getSystemID(), SN);
      else
        display = "";
    }
    else if(column == 3)
    {
      if (tempSystemIdDataModel != null)
        display = CoupletUtilities.getStoreString( tempSystemIdDataModel.getSystemID(), SN);
      else
        display = "";
    }
    else if(column ==4)
    { // store module type
      CNUSDevice csd = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
      if( csd != null)
      {
        display = csd.getDisplayMarketingModelName();
      }
    }
    else if(column == 5)
    {
      // Unlike its neighbours, the couplet name is looked up even without a model, using an empty
      // system ID.
      display = CoupletUtilities.getCoupletName(SN, 
                                                (tempSystemIdDataModel != null) ? tempSystemIdDataModel.getSystemID() : "", 
                                                true);
    }
    else if(column == 6)
    {
      // The device may be null here and is passed on unchecked; columns 6 and 7 differ only in the
      // final boolean flag.
      CNUSDevice csd = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
      if (tempSystemIdDataModel != null)
        display = CoupletUtilities.getAssociatedString(csd, tempSystemIdDataModel.getSystemID(), SN, true );
      else
        display = "";
    }
    else if(column == 7)
    {
      CNUSDevice csd = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
      if (tempSystemIdDataModel != null)
        display = CoupletUtilities.getAssociatedString(csd, tempSystemIdDataModel.getSystemID(), SN, false);
      else
        display = "";
    }
    else if(column ==8)
    { // Manager
      CNUSDevice csd = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
      if( csd != null)
      {
          // The status text comes from a static lookup keyed by the device's own serial number and
          // its manager ID.
          display = systemIdDataModel.getManagerStatusString(csd.getSerialNumber(), false, 
                                                             csd.getDBManagerId()).getStr();
      }
    }
    else if(column ==9)
    { // Virtual Manager
      CNUSDevice csd = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
      if( csd != null)
      {
          // Failover managers get the regular manager status and others the virtual-manager
          // status; in both cases a status equal to NORMAL or YES, ignoring case and surrounding
          // spaces, is replaced by a special-manager label.
          if (HydraDataModel.getOurDataModel().isFailoverManager(csd.getSerialNumber())) {
            display = systemIdDataModel.getManagerStatusString(csd.getSerialNumber(), false,
                                                               csd.getDBManagerId()).getStr();
            if (display.trim().equalsIgnoreCase(systemIdDataModel.NORMAL) ||
                display.trim().equalsIgnoreCase(systemIdDataModel.YES))
            {
                display = ApplicationMessages.getHtmlString("storeTableRenderer.failoverSpecialManager");
            }
          } else {
            display = systemIdDataModel.getVirtualManagerStatusString(csd.getSerialNumber(), false, 
                                                                      csd.getDBManagerId()).getStr();
            if (display.trim().equalsIgnoreCase(systemIdDataModel.NORMAL) ||
                display.trim().equalsIgnoreCase(systemIdDataModel.YES))
            {
              display = ApplicationMessages.getString("storeTableRenderer.virtualSpecialManager");
            }
          }

          // A null status becomes empty so the HTML-stripping check below has a string to work on.
          if (display == null){
              display = "";
          } 
          // Clear the text only if it is empty without HTML formatting. Legit texts
          // including colorful ones and plain strings will be kept as is.
          if (GUI_ErrorDialog.removeHtmlFormatting(display).trim().length() == 0) {
              // Null, rather than the not-applicable default, leaves the cell blank when the
              // status is nothing but markup.
              display = null;
          }
      }
    }
    else if(column == 10)
    { // RAID Status
      CNUSDevice csd = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
      // Failover managers have no RAID status shown, so they keep the not-applicable default.
      if (csd != null && !csd.isFailoverManager()) {
          display = csd.getRAIDStatus().getDisplayString();
      }
    }
    else if(column ==11)
    { // RAID Configuration
      CNUSDevice csd = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
      if( csd != null && !csd.isFailoverManager()) {
          display = csd.getRAIDConfig().GetDisplayString();
      }
    }
    else if(column ==12)
    { // RAID Type
    	CNUSDevice csd = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
		if( csd != null) {
			// When logged in, the RAID type is read from the storage panel; otherwise the cell
			// shows an underlined log-in-to-view link in the table's hyperlink colour, which needs
			// the table to be an LHN_Table.
			if(csd.moduleIsLogedIn()) {
				if (!csd.isFailoverManager()) {
					display = csd.getHDR_StoragePanel(this).getRaidType();
				}
			} else {
				if (!csd.isFailoverManager()) {
					label.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
					Object[] params = {ApplicationMessages.getString("CommonText.LogInToView")};
					String formatted = "<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>";
					display = UserLocaleMessageFormat.format(formatted, params);
				}
			}		
		}
    }
    else if(column ==13)
    {
    	// site name
    	CNUSDevice csd = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
    	if( csd != null)
    	{
    		// A device with no site shows the localized unassigned text in italics instead of a
    		// site name.
    		Site site = csd.getSite(true);
    		if (site != null) 
    		{
    			display = site.getSiteName();
    		} 
    		else 
    		{
    			  Object[] params = {ApplicationMessages.getString("ClusterEdit_General_Panel.siteUnassigned")};
    			  String formatted = "<html><i>{0}</i></html>";
    			  display = UserLocaleMessageFormat.format(formatted, params);
    		}
    	}
    }
    else if(column ==14)
    {
    	// Usable space
    	CNUSDevice csd = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
    	if( csd != null)
    	{
    		// Usable space uses the system-id model that manages this device, not the renderer's
    		// own model, and stays not-applicable when that model, its Global or any matching
    		// stores are missing.
    		systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(csd.getDBManagerId());
    		if (null != sidm && sidm.getGlobal()!= null)
    		{
    			Store[]  in_layout_stores = new Store[0];
    			Store[] firstOrInLayoutStores =
                        sidm.getGlobal().getFirstOrInLayoutStoresBySn(csd.getSerialNumber());
    			
            	if (firstOrInLayoutStores.length >0)
            	{
            		display =  SpaceAndTierUtilities.getStoresUsableSpaceWithTiers(firstOrInLayoutStores,sidm );
            	}
    		}
    	}
    }
    else if( column == 15 )
    {
    	CNUSDevice csd = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
    	if( csd != null && !csd.isFailoverManager())
    	{
        double rawSpace = SpaceAndTierUtilities.getRawSpace(this, csd);
        // Double.compare returns 0 only when both values are NaN, so this branch runs whenever a
        // raw space was obtained and NaN falls through to the log-in-to-view link.
        if (Double.compare(rawSpace, Double.NaN) != 0) {
          UnitConversion unitConversion = new UnitConversion();
          // Bytes are scaled to the largest fitting unit, and any per-tier breakdown is appended
          // after a single space.
          display = unitConversion
              .fromBytesToLargestUnits(rawSpace, null).toString();
        	// Now the raw space by tier string (if any)
        	String modulatedString = SpaceAndTierUtilities.getRawSpaceByTierString(this, csd);
        	if (!StringUtils.isEmpty(modulatedString))
        	{
        		display += " " + modulatedString;
        	}
        } else {
          label.setForeground(((LHN_Table) table).getHyperlinkColor(row, column));
          Object[] params = { ApplicationMessages
              .getString("CommonText.LogInToView") };
          String formatted = "<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>";
          display = UserLocaleMessageFormat.format(formatted, params);
        }
    	}
    }
    // Column 9 may pass null here, which leaves the label with no text.
    label.setText(display);
    return label;
  }
  
}
