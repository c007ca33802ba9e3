/*
 * Rebuilds a five-column table of volumes for the stores handed in through setStores, reading
 * per-store availability records from the system's data model found by the panel's system id. For
 * each non-null store it picks one of two record types according to canDo90Stuff, and each
 * reported volume that exists and is not deleting becomes a row through displayVolumeInfo. Rows
 * are kept unique by the unique_Id_Base in column 0 and are only added when the volume has at
 * least one iSCSI connection. lblTableDescription carries the per-store error, warning or
 * description text. userNeedsToSeeThis decides visibility from the row count and the data model's
 * state.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.StoreVolumeAvail;
import com.selrenor.scc.dbd.StoreVolumeAvail2;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.framework.InfoMessageUtility;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.scc_details.NSM_Panel_Vol_Avail;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_display.CombinedMenu;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

//////////////////////////////////////////////////////////////////////////////////////////
// The UpgradeVolAvail shows the availability of the volumes on the storage servers
// that are being upgraded.
//
public class UpgradeVolAvail extends NSM_Panel_Vol_Avail
{
	private static final long serialVersionUID = -4L;
	
	/**
	 * Stores whose volumes are listed; null or empty leaves the table with no rows, and a null
	 * element produces an error message instead of rows.
	 */
	private ArrayList<Store> stores_;
	
	public UpgradeVolAvail(String systemId)
	{
		// Only the system id part is filled; later methods read it back as ubase.systemID to fetch
		// this system's data model.
		super(new unique_Id_Base("", systemId, ""), true);
	}
	
	/**
	 * Keeps the list reference as given; nothing reads it until setAllValuesInThisPanel, so call
	 * this before that method.
	 */
	public void setStores(ArrayList<Store> stores)
	{
		stores_ = stores;
	}
	
	/**
	 * Each call starts from an empty table, then adds rows store by store, so the label text left
	 * at the end comes from the last store that set it.
	 */
	@Override
	public void setAllValuesInThisPanel()
    {
        // We have to reselect the previous selection...
        RememberListSelection rememberListSelection = new RememberListSelection(jTable1);

        // Clear out the table with the volume info
        DefaultTableModel tableModel = (DefaultTableModel)jTable1.getModel();
        // Rows must be cleared first because isAlreadyInTable only sees current rows; without this
        // each rebuild would keep stale volumes.
        tableModel.setRowCount(0);

        // Get the systemIdDataModel that we are under
        systemIdDataModel sysIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

        // Make sure we have a global object
        if (sysIdDataModel == null || sysIdDataModel.getGlobal() == null)
        {
            // This is totally bogus and should not happen
            String msg = ApplicationMessages.getString("NSM_Panel_Vol_Avail.logInToView");
            // Returning here leaves the table empty and skips the row-height and reselection steps
            // at the end.
            lblTableDescription.setText(new GUI_ErrorDialog().CreateHtmlBrokenString(msg, 100, false));
            return;
        }

        // Check to see if we have up-to-date information
        if (sysIdDataModel.getVersion().canDoInfoMessages() == false)
        {
            // The back-end name fills the message's placeholder; wrapped at 100 characters like
            // the other messages here.
            String errMsg = ApplicationMessages.getFormattedString("NSM_Panel_Vol_Avail.upgradeRequiredError", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName });

            // set max line length
            int maxLineLen = 100;
            GUI_ErrorDialog guiErrDialog = new GUI_ErrorDialog();
            errMsg = guiErrDialog.CreateHtmlBrokenString(errMsg, maxLineLen, false);

            lblTableDescription.setText(errMsg);

            return;
        }

        // With a null or empty list no row is added and lblTableDescription keeps whatever text it
        // had before this call.
        if (stores_ != null && stores_.size() > 0)
        {
        for (int ii = 0; ii < stores_.size(); ii++)
        {
        	Store nsm = stores_.get(ii);
        	// A null entry sets an error but the loop goes on, so a later store's text can replace
        	// it on the label.
        	if (nsm == null)
        	{
                // set max line length
                int maxLineLen = 100;
                GUI_ErrorDialog guiErrDialog = new GUI_ErrorDialog();

                // Print the message...
                String errMsg = ApplicationMessages.getString("NSM_Panel_Vol_Avail.storageServerNotFoundError");
                errMsg = guiErrDialog.CreateHtmlBrokenString(errMsg, maxLineLen, false);
                lblTableDescription.setText(errMsg);
        	}
        	else
        	{
            	// The serial number is only used for the quorum check below.
            	Name nsm_sn = nsm.getNsmSN();
            	StoreVolumeAvail nsmAvail = sysIdDataModel.getStoreVolAvail(nsm.getId());
            	StoreVolumeAvail2 nsmAvail2 = sysIdDataModel.getStoreVolAvail2(nsm.getId());

            	// verify complete information for this SCC v. API version
	            boolean incompleteInformation = false;
	            // Only the record matching canDo90Stuff is required; the other one may be null
	            // without marking the information incomplete.
	            if (sysIdDataModel.getGlobal().canDo90Stuff())
	            {
		            if (nsmAvail2 == null)
		            {
		            	incompleteInformation = true;
		            }
	            }
	            else
	            {
		            if (nsmAvail == null)
		            {
		            	incompleteInformation = true;
		            }
            	}
            	
            	// If can't get all the information about this NSM, give the user the generic "I couldn't tell" message
            	if (incompleteInformation)
            	{
            		String msg = ApplicationMessages.getString("NSM_Panel_Vol_Avail.missingInformationWarning2");
            		String boldHeader = ApplicationMessages.getString("NSM_Panel_Vol_Avail.WARNING");
            		// The warning header is bolded inside an HTML label; this store contributes no
            		// rows.
            		msg = UserLocaleMessageFormat.format("<html><b>{0}</b>{1}</html>", new Object[]{ boldHeader, msg });
            		lblTableDescription.setText(msg);
            	}
            	else
            	{
	            	ArrayList<String> nsmSnStrings = new ArrayList<String>();
	            	nsmSnStrings.add(nsm_sn.toString());
	            	// The quorum check is asked about this one store alone, as a single-element
	            	// list of its serial number; the method only sets lblQuorumDependency and does
	            	// not clear it.
	            	if (sysIdDataModel.getStatus() != null && sysIdDataModel.getStatus().willOperationBreakQuorum(sysIdDataModel.getGlobal(), nsmSnStrings, true))
	            	{
	            		lblQuorumDependency.setText(ApplicationMessages.getFormattedHtmlString("NSM_Panel_Vol_Avail.quorumDependencyLabelText", new Object[] {
	            			(UserLocaleMessageFormat.format("<img src=\"{0}\"/><b>{1}</b>", new Object[] { IconNames.getIconNames().minor11Url, ApplicationMessages.getString("NSM_Panel_Vol_Avail.quorumDependencyHeader")})),
	            			sysIdDataModel.getSystemID()}));
	            	}
	            	
	                // Display the description above the table
	                lblTableDescription.setText(ApplicationMessages.getHtmlString("UpgradeVolAvail.volumeReboot2"));

	                // See if the NSM has supplied a reason for the volume failure
	                if (sysIdDataModel.getGlobal().canDo90Stuff())
	                {	                
	            		// lstReasons and lstAdditionalInfo are read with the same index kk, so
	            		// each reason must have a matching additional-info entry.
	            		StoreVolumeAvail2.VolumeReason[] volReasons = nsmAvail2.getVolumeReasons();
	                	for (int jj = 0; jj < volReasons.length; jj++)
	                	{
	                		VolumeStack vol = (VolumeStack)sysIdDataModel.getGlobal().getVolume(volReasons[jj].volumeId);
	                		// This branch also skips automatic volumes; the older branch below
	                		// does not check that.
	                		if (vol != null && !vol.isDeleting() && !vol.isAutomatic())
	                		{
		                		StringBuffer reasonString = new StringBuffer();
		                		for (int kk = 0; kk < volReasons[jj].lstReasons.size(); kk++)
		                		{
		                			// The byte reason id plus its additional info are turned into
		                			// text by InfoMessageUtility.
		                			byte infoId = volReasons[jj].lstReasons.get(kk).byteValue();
		                			String infoMsg = InfoMessageUtility.getInfoMessage(infoId, sysIdDataModel.getGlobal(), volReasons[jj].lstAdditionalInfo.get(kk));
		                			
		                			// Add the separator unless this is the last entry
		                			reasonString.append(infoMsg);
		                			// The separator goes only between entries: three reasons A, B,
		                			// C give "A sep B sep C" with no trailing separator.
		                			if (kk+1 < volReasons[jj].lstReasons.size())
			                		{
		                				String reasonSeparator = ApplicationMessages.getString("InfoMessageUtility.reasonSeparator");
		                				reasonString.append(reasonSeparator);
			                		}
		                		}
		                		
		                		// display the info
		                		displayVolumeInfo(vol, reasonString.toString(), sysIdDataModel);
	                		}
	                	}
	                }
	                else
	                {
	                	// Old API reasons
	        			StoreVolumeAvail.VolumeReason[] volReasons = nsmAvail.getVolumeReasons();
	                	// Older records carry a single reason object per volume, used through its
	                	// toString.
	                	for (int jj = 0; jj < volReasons.length; jj++)
	                	{
	                		VolumeStack vol = (VolumeStack)sysIdDataModel.getGlobal().getVolume(volReasons[jj].volumeId);
	                		if (vol != null && !vol.isDeleting())
	                		{
	                			// The same volume reported by several stores appears once, with
	                			// the reason from the first store that added it.
	                			displayVolumeInfo(vol, volReasons[jj].reason.toString(), sysIdDataModel);
	                		}
	                	}
	                }
            	}
	        }
        }
        }
        	
        // When we are done, set the heights of all the rows
        MultiLineCellRenderer.setAllRowHeights(jTable1);

        // reselect the nodes that we want selected
        rememberListSelection.reselectRows(jTable1);
	}

	/**
	 * Lays out a grid: help button at column 1 row 0, description at row 1, caption at row 2,
	 * table at row 3, and the menu from doMenu at row 4.
	 */
	@Override
	protected void jbInit() throws Exception 
	{
		this.setLayout( new GridBagLayout() );

        // create the border
        TitledBorder titledBorder = new TitledBorder(ApplicationMessages.getString("UpgradeVolAvail.availability"));
        titledBorder.setTitleColor(Color.blue);
        this.setBorder(titledBorder);
		
        jScrollPane1.getViewport().add(jTable1, null);
        
        // The help button and the doMenu block are both left out when hideStuff is set.
        if (!super.hideStuff)
        	this.add( jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0) );
        
        // Weight 1.0 across lets the description stretch horizontally with the panel.
        this.add( lblTableDescription, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0) );
        
        this.add( new JLabel(ApplicationMessages.getString("UpgradeVolAvail.volumesAndSnapshots")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 2, 5), 0, 0) );
        
        // The scroll pane spans both columns and takes all extra width and height.
        this.add( jScrollPane1, new GridBagConstraints(0, 3, 2, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        		new Insets(2, 5, 5, 5), 0, 0) );
        
        if (!super.hideStuff)
    		    doMenu(0,4,1);

        // Allow multiple selections
        jTable1.getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

	       // Columns 0 to 3 use the availability renderer; the table model must have at least five
	       // columns or getColumn(4) throws.
	       jTable1.getColumnModel().getColumn(0).setCellRenderer(new NSM_Panel_Vol_Avail.VolumeAvailability_TableRenderer());
	       jTable1.getColumnModel().getColumn(1).setCellRenderer(new NSM_Panel_Vol_Avail.VolumeAvailability_TableRenderer());
	       jTable1.getColumnModel().getColumn(2).setCellRenderer(new NSM_Panel_Vol_Avail.VolumeAvailability_TableRenderer());
	       jTable1.getColumnModel().getColumn(3).setCellRenderer(new NSM_Panel_Vol_Avail.VolumeAvailability_TableRenderer());

	       // Column 4 holds the list of connection statuses built in displayVolumeInfo, so it gets
	       // the multi-line renderer whose row heights are set after each rebuild.
	       jTable1.getColumnModel().getColumn(4).setCellRenderer(new MultiLineCellRenderer());

	       // Preferred widths are 150, 125, 125, 200 and 100 for columns 0 to 4; any further
	       // column keeps its default width.
	       for (int colNum = 0; colNum < jTable1.getColumnCount(); colNum++)
			{
				// Get a pointer to the column
				TableColumn col = jTable1.getColumnModel().getColumn(colNum);

				// Set a default preferred column width
				if (colNum == 0)
				{
					col.setPreferredWidth(150);
				}
				else if (colNum == 1)
				{
					col.setPreferredWidth(125);
				}
				else if (colNum == 2)
				{
					col.setPreferredWidth(125);
				}
				else if (colNum == 3)
				{
					col.setPreferredWidth(200);
				}
				else if (colNum == 4)
				{
					col.setPreferredWidth(100);
				}
			}             
	       
	      // Column 0 is passed to the menu, the column holding each row's unique_Id_Base.
	      jTable1.setBaseMenu(new CombinedMenu(jTable1, 0, this, false, LhnJavaHelpStrings.getLhnJavaHelpStrings().ModuleAvailabilityTab));
	}
	
    //////////////////////////////////////////////////////////////////////////////////
    // This will show some information about a volume if necessary
    protected void displayVolumeInfo(VolumeStack vol, String reason, systemIdDataModel sysIdDataModel)
    {
        // Get the StatusString object for this volume
        StringAndColor statusSAC = vol.getStatusString();
        // The RAID text depends on the system's global object, so it is passed in.
        String raidStatus = vol.getNetworkRaidText(sysIdDataModel.getGlobal());

        // Get all the status of all the iscsi connections to this volume
        ArrayList<Object> lstStatus = new ArrayList<Object>();
        // One status is collected per connection, in connection order; an empty array yields an
        // empty list and then no row.
        iSCSIConnection[] iscsiCons = vol.getIscsiConnections();
        for (int ii = 0; ii < iscsiCons.length; ii++)
        {
        	// Get the status of the single connection
        	Object cStatus = iscsiCons[ii].getStatus(sysIdDataModel.getSystemID());
        	lstStatus.add(cStatus);
        }

        // Row order must match the column renderers: id, status, RAID text, reason, connection
        // statuses.
        Object[] rowData = new Object[] {
        		new unique_Id_Base(vol.getId().getIdAsString(), sysIdDataModel.getSystemID(), ""),
        		statusSAC,
        		raidStatus,
        		reason,
   				lstStatus };

		// Rows need at least one connection status and an id not already in column 0.
		if (lstStatus.size() > 0 && !isAlreadyInTable(rowData) )
    	{
			// Add the volume to the table
			DefaultTableModel tableModel = (DefaultTableModel)jTable1.getModel();
			tableModel.addRow( rowData );
    	}    	
    }


   /////////////////////////////////////////////////////////////////////////
    // Decide whether this panel has to be shown to the user
    @Override
    public boolean userNeedsToSeeThis()
    {
		// Do we have anything in the "volumes not available" table?
		if (jTable1.getRowCount() > 0)
			// We do
			return true;

    	// Reached only when the table is empty; each problem case below returns true so the user
    	// sees the panel's message.
    	systemIdDataModel cModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (cModel == null || cModel.getGlobal() == null)
		{
			// Something is wrong here, but I don't know what.
			return true;
		}

		if (!cModel.getVersion().canDoInfoMessages())
		{
			return true;
		}

		// Show the panel if none of the devices of this system is a known store
    	boolean foundVSA = false;
		// The device list holds serial strings, hence the cast before looking each device up.
		ArrayList deviceList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(ubase.systemID);
		for (int ii = 0; ii < deviceList.size(); ii++)
		{
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN((String)deviceList.get(ii));
			Store store = cModel.getGlobal().getStoreBySn(dev.getSerialNumber());
			if (store != null)
			{
				// Any one matching store is enough; the loop does not stop early but the result is
				// the same.
				foundVSA = true;
			}
		}

		if (!foundVSA)
			return true;

		// False only when the table is empty, the data model is usable and at least one device is
		// a known store.
		return false;
	}
    
    /**
     * Compares column 0 of every row against the new row's id using equals.
     */
    private boolean isAlreadyInTable(Object[] theRowData )
    {
     	unique_Id_Base ub = (unique_Id_Base)theRowData[0];
    	DefaultTableModel tableModel = (DefaultTableModel)jTable1.getModel();
    	
    	if (tableModel.getRowCount() == 0)
    		return false;
    	
    	for (int ii = 0; ii < tableModel.getRowCount(); ii++)
    	{
    		unique_Id_Base ub2 = (unique_Id_Base)tableModel.getValueAt(ii, 0);
    		if (ub.equals(ub2))
    			return true;
    	}
    	
    	return false;
    }
}
