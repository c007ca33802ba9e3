/*
 * Shows the storage modules of one cluster as rows of a seventeen-column Swing table, with a
 * title, a help button and a menu bar around it. setAllValuesInThisPanel clears the model, finds
 * the cluster for this panel's id in the system's global model and adds one row per store serial
 * number. In couplet mode it also adds each store's couplet partner and skips serial numbers it
 * has already added. Every cell of a row holds the same unique_Id_Base, and the inner renderer
 * works out each cell's text from the column index when it paints. Clicking a single row's disk
 * type or raw space cell asks for a login on that module, then rebuilds the table.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_display.NsmMenu;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class Modules_Panel extends uniqueId_panel implements updatePanel_interface, LHN_Table_DoubleClickInterface{

	private static final long serialVersionUID = -4384407419265326624L;
	
	/**
	 * These indices must match the order of columnNames and the renderer's column branches; each
	 * later constant is chained from the one before, so inserting a column shifts all that follow,
	 * e.g. MODEL = 3 + 1 = 4 and RAW_SPACE ends at 16, giving 17 columns.
	 */
	private static final int MODULE_TABLE_NAME_COLUMN              = 0;
    private static final int MODULE_TABLE_IP_ADDRESS_COLUMN        = 1;
    private static final int MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN = 2;
    private static final int MODULE_TABLE_STORE_STATUS_COLUMN = 3;
    private static final int MODULE_TABLE_MODEL_COLUMN             = MODULE_TABLE_STORE_STATUS_COLUMN + 1;
    private static final int MODULE_TABLE_COUPLET_NAME_COLUMN      = MODULE_TABLE_MODEL_COLUMN+1;
    private static final int MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN = MODULE_TABLE_COUPLET_NAME_COLUMN + 1;
    private static final int MODULE_TABLE_ASSOCIATED_IP_COLUMN     = MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN + 1;
    private static final int MODULE_TABLE_MANAGER_COLUMN           = MODULE_TABLE_ASSOCIATED_IP_COLUMN +1;
    private static final int MODULE_TABLE_SPECIAL_MANAGER_COLUMN   = MODULE_TABLE_MANAGER_COLUMN + 1;
    private static final int MODULE_TABLE_RAID_STATUS_COLUMN       = MODULE_TABLE_SPECIAL_MANAGER_COLUMN + 1;
    private static final int MODULE_TABLE_RAID_CONFIGURATION_COLUMN = MODULE_TABLE_RAID_STATUS_COLUMN +1 ;
    private static final int MODULE_TABLE_SOFTWARE_VERSION_COLUMN = MODULE_TABLE_RAID_CONFIGURATION_COLUMN + 1;
    private static final int MODULE_TABLE_DISK_TYPE_COLUMN         = MODULE_TABLE_SOFTWARE_VERSION_COLUMN+1;
    private static final int MODULE_TABLE_SITE_COLUMN              = MODULE_TABLE_DISK_TYPE_COLUMN+1;
    private static final int MODULE_TABLE_USABLE_SPACE_COLUMN      = MODULE_TABLE_SITE_COLUMN+1;
    private static final int MODULE_TABLE_RAW_SPACE_COLUMN         = MODULE_TABLE_USABLE_SPACE_COLUMN+1;

    /**
     * The backup store, store, couplet name and associated system columns; setAllValuesInThisPanel
     * passes them with a flag that stays true unless the global model reports couplet MG mode.
     */
    private Integer[] hideableColumns = { MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN, MODULE_TABLE_STORE_STATUS_COLUMN, MODULE_TABLE_COUPLET_NAME_COLUMN, MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN, MODULE_TABLE_ASSOCIATED_IP_COLUMN };
    
    private GridBagLayout  gridBagLayout1 = new GridBagLayout();
    private LHN_ScrollPane jScrollPane1   = new LHN_ScrollPane();

    /**
     * Must be declared before jTable1, because field initializers run in source order and the
     * table is built from this array; its seventeen entries follow the column constants above.
     */
    private String[] columnNames =
	{
    		ApplicationMessages.getString("Modules_Panel.nameColumn"),
    		ApplicationMessages.getString("Modules_Panel.ipAddressColumn"),
    		ApplicationMessages.getString("NsmModuleTable.backupStoreColumn"),
    		ApplicationMessages.getString("NsmModuleTable.storeColumn"),
    		ApplicationMessages.getString("Modules_Panel.modelColumn"),
    		ApplicationMessages.getString("NsmModuleTable.coupletNameColumn"),
    		ApplicationMessages.getString("NsmModuleTable.associatedSystemColumn"),
    		ApplicationMessages.getString("NsmModuleTable.associatedSystemIPColumn"),
    		ApplicationMessages.getString("Modules_Panel.managerColumn"),
    		ApplicationMessages.getString("Modules_Panel.specialManagerColumn"),
            ApplicationMessages.getString("Modules_Panel.raidStatusColumn"),
            ApplicationMessages.getString("Modules_Panel.raidConfigurationColumn"),
            ApplicationMessages.getString("Modules_Panel.versionColumn"),
            ApplicationMessages.getString("Modules_Panel.diskTypeColumn"),
            ApplicationMessages.getString("Modules_Panel.siteColumn"),
            ApplicationMessages.getString("Modules_Panel.usableSpaceColumn"),
            ApplicationMessages.getString("Modules_Panel.rawSpaceColumn")
	};
    
    private LHN_Table  jTable1                    = new LHN_Table(columnNames, true, this);

    private JLabel titleText = new JLabel(ApplicationMessages.getString("Modules_Panel.storageNodesLabelText"));

    private LhnHelpBtn jButtonHelp; 


    public Modules_Panel(unique_Id_Base idIn){
    	// Each module panel extends the uniqueID panel so we can have a unique id for this panel.
        super(idIn.getIdString(), idIn.systemID, idIn.serialNum);
        LhnJavaHelpStrings.getLhnJavaHelpStrings();
        jButtonHelp = new LhnHelpBtn("ClusterModulesList");
        // A failure in jbInit is reported through SCC.DisplayAndWriteException rather than thrown,
        // so the panel is still constructed even if its layout is incomplete.
        try {
            jbInit();
        }
        catch (Exception e) {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Puts a menu bar holding an NsmMenu bound to the table into the given grid cell, stretched
     * horizontally with weightx 1 so it takes the row's width.
     */
    private void doMenu(int leftColumn, int topRow, int numberOfColumnsToSpan) {
        JMenuBar menuBar = new JMenuBarFontIncrease();
        menuBar.add( new NsmMenu(jTable1, true) );
	    add(menuBar, new GridBagConstraints(leftColumn, topRow, numberOfColumnsToSpan, 1, 1.0, 0.0
,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5,
            5), 0, 0));


    }

    /**
     * Grid layout: row 0 holds the title and help button, rows 1 to 3 hold the scroll pane across
     * both columns taking all spare space, and row 4 holds the menu bar.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);

        titleText.setIcon(IconNames.getIconNames().clusterModsTreeNode);
        this.add(titleText,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0,
                    5), 0, 0));
        this.add(jButtonHelp,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5,
                    5), 0, 0));
        int currentRow = 1;
        this.add(jScrollPane1,            new GridBagConstraints(0, currentRow, 2, 3, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0,
                5), 0, 0));
        // The scroll pane spans three grid rows, so the menu bar goes in row 4, directly below it.
        currentRow += 3;

        this.doMenu(0, currentRow, 1);
  	
        jScrollPane1.getViewport().add(jTable1, null);
        jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Resizing is turned off so columns keep their widths and the table scrolls sideways; the
        // resize listener below widens them when the viewport has room left over.
        jTable1.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);
        // Each column gets its own renderer instance and starts at 100 pixels wide.
        for (int i=0; i<jTable1.getColumnCount(); i++) {
            jTable1.getColumnModel().getColumn(i).setCellRenderer(new ClusterNsmTableRenderer());

            jTable1.getColumnModel().getColumn(i).setPreferredWidth(100);
        }
        jTable1.setHideableColumns(new ArrayList<Integer>(Arrays.asList(hideableColumns)));
        // The version column is sorted with a software-version comparator instead of the table's
        // default.
        jTable1.setSortingComparator(MODULE_TABLE_SOFTWARE_VERSION_COLUMN, TableSorter.getSoftwareVersionComparator(false));
        jTable1.setBaseMenu(new NsmMenu(jTable1, false));
        // Every click is passed on; checkLoggedIn itself decides whether the click matters.
        jTable1.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                checkLoggedIn();
            }
        });
        
        // Spread any leftover viewport width evenly across the columns
        jScrollPane1.addComponentListener(new ComponentAdapter()
        {
             // Only widens columns and never shrinks them. Example: a 2000-pixel viewport with 17
             // columns of 100 pixels sums to 1700, so 300 / 17 = 17 pixels are added to each
             // column, and integer division drops the remaining 11.
             public void componentResized(ComponentEvent e){
                 int tableWidth=jScrollPane1.getViewportBorderBounds().width;
                 int columnWidths=0;
                 for(int i=0;i<jTable1.getColumnCount();i++)
                 {
                     columnWidths+=jTable1.getColumnModel().getColumn(i).getWidth();
                 }
                 if(columnWidths<tableWidth)
                 {
                     int differenceWidth=tableWidth-columnWidths;
                     int newWidth=differenceWidth/jTable1.getColumnCount();
                     for(int i=0;i<jTable1.getColumnCount();i++)
                     {
                         jTable1.getColumnModel().getColumn(i).setPreferredWidth(jTable1.getColumnModel().getColumn(i).getWidth()+newWidth);
                     }
                 }
             }
        });
    }
    
    /**
     * Acts only when exactly one row is selected and the selected column is disk type or raw
     * space, the two cells that can show a log-in link.
     */
    private void checkLoggedIn() {
        if (jTable1.getSelectedRows().length != 1)
            return;
        
        int column = jTable1.getSelectedColumn();
        if (column == MODULE_TABLE_DISK_TYPE_COLUMN ||
        	column == MODULE_TABLE_RAW_SPACE_COLUMN) { 
        	int row    = jTable1.getSelectedRow();
        	// Every cell holds a unique_Id_Base, as addToTable builds it, so the cast gives the
        	// module's serial number whatever column was clicked.
        	unique_Id_Base value = (unique_Id_Base)((DefaultTableModel)jTable1.getModel()).getValueAt(row, column);
        	dataBaseActions.getdataBaseActions().ensureLoggedIn(value.serialNum, this);
        	// Rebuilds the whole table after the login attempt so the renderer asks again for the
        	// values that needed a login.
        	this.setAllValuesInThisPanel();
        }
    }

 // implements LHN_Table_DoubleClickInterface.doDoubleAction()
	public void doDoubleAction() {
	}

	public void setAllValuesInThisPanel() {
        // The current selection is captured before the rows are cleared and restored at the end,
        // so a refresh keeps the user's selected rows.
        RememberListSelection  ourSelectionRememberer = new RememberListSelection(jTable1);

        // Stays true, and the table stays empty, when the system model or its global is missing.
        boolean hideIdAndState = true;
        ((DefaultTableModel)jTable1.getModel()).setRowCount(0);

        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
        if (systemIdModel != null && systemIdModel.getGlobal() != null) {
            if(systemIdModel.getGlobal().isCoupletMG()) {
                hideIdAndState = false;
            }

            Cluster cluster = null;
            // getCluster can throw for a cluster that was never added; that is treated like a
            // missing cluster and no rows are added.
            try {
                cluster = systemIdModel.getGlobal().getCluster(new Id(ubase.getIdString()));
            }
            catch(Exception ex) {
                //to handle cases where cluster never got added
                cluster = null;
            }

            if(cluster != null) {
                // Build the cluster modules table
                if(systemIdModel.getGlobal().isCoupletMG()) {
                    // Couplet mode dedupes by serial number. Example: stores A (SN1) and B (SN2)
                    // are partners; on A, SN1 is added and then partner SN2; on B, both SN2 and
                    // SN1 are already in the set, so the table has two rows.
                    com.selrenor.scc.dbd.Cluster.Store[] stores = cluster.getStores();
                    HashSet<String> addedStores = new HashSet<String>();
                    for(int storeNum = 0; storeNum < stores.length; storeNum++ ) {
                        String serialNumber = systemIdModel.getGlobal().getStore(stores[storeNum].getStore()).getNsmSN().toString();
                        if(!addedStores.contains(serialNumber)) {
                            addToTable(serialNumber, stores[storeNum].getStore().getIdAsString());
                            addedStores.add(serialNumber);
                        }
                        // Also add the couplet partner's store, once
                        CoupletStores couplets = systemIdModel.getGlobal().getCoupletStore(stores[storeNum].getStore());
                        if(couplets != null) {
                            Store second = couplets.getOtherStore(serialNumber);
                            if(second != null) {
                                if(!addedStores.contains(second.getNsmSN().toString())) {
                                    addToTable(second.getNsmSN().toString(), second.getId().getIdAsString());
                                    addedStores.add(second.getNsmSN().toString());
                                }
                            }
                        }
                    }

                }
                else {
                    // Without couplet mode there is no dedupe, so a serial number that appears in
                    // two store entries gives two rows.
                    com.selrenor.scc.dbd.Cluster.Store[] stores = cluster.getStores();
                    for(int storeNum = 0; storeNum < stores.length; storeNum++ ) {
                        addToTable(systemIdModel.getGlobal().getStore(stores[storeNum].getStore()).getNsmSN().toString(), stores[storeNum].getStore().getIdAsString());
                    }
                }
            }
        }
		// Column visibility is applied after the rows are filled, using the couplet flag worked
		// out above.
		jTable1.changeHideableColumnsVisibility(hideIdAndState, new ArrayList<Integer>(Arrays.asList(hideableColumns)));
		ourSelectionRememberer.reselectRows(jTable1);
   		// The title gets the row count through a plural-aware message, so one and many modules
   		// read correctly.
   		titleText.setText(PluralMessage.getFormattedString("Modules_Panel.storageNodes", jTable1.getRowCount()));
	}

    /**
     * Adds one row for a module, identified by its store id, the panel's system id and its serial
     * number.
     */
    private void addToTable(String serialNumber, String idString) {
        Object[] row;
        CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
        // The raw space and RAID type results are not kept here; the renderer asks for the same
        // values per cell when it paints.
        if (nsm != null) {
            SpaceAndTierUtilities.getRawSpace(this, nsm);
            nsm.getHDR_StoragePanel(this).getRaidType();
        }
        unique_Id_Base moduleSpecific = new unique_Id_Base(idString,ubase.systemID, serialNumber);
        // The same id object fills all seventeen cells, so the renderer has the module's full
        // identity in any column; the count must equal the number of columns.
        row = new Object[]{moduleSpecific,
                moduleSpecific,
                moduleSpecific,
                moduleSpecific,
                moduleSpecific,
                moduleSpecific,
                moduleSpecific,
                moduleSpecific,
                moduleSpecific,
                moduleSpecific,
                moduleSpecific,
                moduleSpecific,
                moduleSpecific,
                moduleSpecific,
                moduleSpecific,
                moduleSpecific,
                moduleSpecific,
        };
        ((DefaultTableModel)jTable1.getModel()).addRow(row);
    }
    
    /**
     * Renders the cells of the storage node table.
     */
    private class ClusterNsmTableRenderer extends DefaultHtmlTableCellRenderer
    {
        private static final long serialVersionUID = 292033967979287214L;

        /**
         * Lets the HTML renderer set selection colours and focus first, then replaces only the
         * text, icon and foreground.
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
														boolean isSelected, boolean hasFocus, int row, int column) {
        	JLabel c = (JLabel)super.getTableCellRendererComponent(table, value, isSelected,
        														  hasFocus, row, column);
        	
        	// STOP if I have nothing to show! Empty cell!
        	if (value == null)
        	return c;
        	
            // Any branch that leaves the message unset shows this text, e.g. the model column when
            // no device is found, or the RAID columns for a failover manager.
            String message = ApplicationMessages.getString("CommonText.notApplicable");
        	
       		// The renderer component is reused across cells, so the foreground is reset here; the
       		// log-in link branches set it to the hyperlink colour again.
       		c.setForeground(Color.BLACK);
       		// Convert the value to the object of the cell's value type
        	unique_Id_Base boxID = (unique_Id_Base)value;
	        // May be null when no device matches the serial number; every branch that uses it
	        // checks for null first.
	        CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(boxID.serialNum);
        	if (column == MODULE_TABLE_NAME_COLUMN)
        	{
        	    //Right now just get hostname
        	    message = HydraDataModel.getOurDataModel().getNsmOrStoreHostName(boxID.serialNum, boxID.getIdString(),boxID.systemID);
        	    c.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(boxID.serialNum));
        	}
        	else if (column == MODULE_TABLE_IP_ADDRESS_COLUMN)
        	{
        	    message = HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(boxID.serialNum, boxID.getIdString(), boxID.systemID);
        	}
        	else if (column == MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN)
        	{
        	    message = CoupletUtilities.getBackupStoreString(boxID.systemID, boxID.serialNum);
        	}
        	else if (column == MODULE_TABLE_STORE_STATUS_COLUMN)
        	{
        	    message = CoupletUtilities.getStoreString(boxID.systemID,boxID.serialNum);
        	}
        	else if (column == MODULE_TABLE_MODEL_COLUMN)
        	{
        	    if (device != null)
        	        message = device.getDisplayMarketingModelName();
        	}
        	else if (column == MODULE_TABLE_COUPLET_NAME_COLUMN)
        	{
        	    message = CoupletUtilities.getCoupletName(boxID.serialNum, boxID.systemID, true);
        	}
        	else if (column == MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN)
        	{
        	    message = CoupletUtilities.getAssociatedString(device, boxID.systemID, boxID.serialNum, true);
        	}
        	else if (column == MODULE_TABLE_ASSOCIATED_IP_COLUMN)
        	{
        	    message = CoupletUtilities.getAssociatedString(device, boxID.systemID, boxID.serialNum, false);
        	}
        	else if (column == MODULE_TABLE_MANAGER_COLUMN)  // Manager status
        	{
        	    message = systemIdDataModel.getManagerStatusString(boxID.serialNum, false,boxID.systemID).getStr();
        	}
        	else if (column == MODULE_TABLE_SPECIAL_MANAGER_COLUMN) {  // Manager status
        	    // Failover managers show the plain manager status and other modules show the
        	    // virtual manager status; in either case a status of NORMAL or YES is replaced by
        	    // the Failover or Virtual label.
        	    String htmlStr = "";
        	    if (HydraDataModel.getOurDataModel().isFailoverManager(boxID.serialNum)) {
        	        htmlStr = systemIdDataModel.getManagerStatusString(boxID.serialNum, false,boxID.systemID).getStr();
                    if (htmlStr.trim().equalsIgnoreCase(systemIdDataModel.NORMAL) || htmlStr.trim().equalsIgnoreCase(systemIdDataModel.YES))
                        htmlStr = new StringAndColor(ApplicationMessages.getString("ClusterNsmTableRenderer.Failover")).getStr();
        	    }
        	    else {
        	        htmlStr = systemIdDataModel.getVirtualManagerStatusString(boxID.serialNum, false,boxID.systemID).getStr();
                    if (htmlStr.trim().equalsIgnoreCase(systemIdDataModel.NORMAL) || htmlStr.trim().equalsIgnoreCase(systemIdDataModel.YES))
                        htmlStr = new StringAndColor(ApplicationMessages.getString("ClusterNsmTableRenderer.Virtual")).getStr();
        	    }

            	// The status is HTML; if no visible text remains once the formatting is stripped,
            	// the cell is given null text instead of empty markup.
            	message = (null != htmlStr) ? htmlStr : "";
            	// Show nothing if there is no visible text once HTML is stripped
                if(GUI_ErrorDialog.removeHtmlFormatting(message).trim().length() == 0)
                    message = null; 
        	}
        	else if (column == MODULE_TABLE_RAID_STATUS_COLUMN)
        	{
        		// Failover managers skip this and keep the not-applicable text; the RAID
        		// configuration column does the same.
        		if(device != null) {
        		    if (!device.isFailoverManager()) {
                    	message = device.getRAIDStatus().getDisplayString();
        		    }
        		}
        	}
        	else if (column == MODULE_TABLE_RAID_CONFIGURATION_COLUMN)
        	{
        		if(device != null) { 
        		    if (!device.isFailoverManager()) {
    					message = device.getRAIDConfig().GetDisplayString();
        		    }
        		}
        	}
        	else if (column == MODULE_TABLE_SOFTWARE_VERSION_COLUMN)
        	{
        	    if (device != null)
        	    {
        	        message = device.getNsmSoftwareVersion();
        	    }
        	}
        	else if (column == MODULE_TABLE_DISK_TYPE_COLUMN)
        	{
        	    // A logged-in module shows its RAID type; otherwise a hyperlink-styled log-in
        	    // prompt is shown, and clicking it runs checkLoggedIn.
        	    if (device != null) {
        	        if(device.moduleIsLogedIn()) {
           		        if (!device.isFailoverManager())
           		        	message = device.getHDR_StoragePanel(this).getRaidType();
        	        }
        	        else {
        	            if (!device.isFailoverManager()){
        	                c.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
        	                message = "<html><div style=\"font-weight:normal\"><u>" + ApplicationMessages.getString("CommonText.LogInToView") + "</u></div></html>";
        	            }
        	        }
        	    }
        	}
        	else if (column == MODULE_TABLE_SITE_COLUMN)
        	{
        	    if (device != null) {
       	            // A module with no site is shown as an italic Unassigned label.
       	            Site site = device.getSite(true);
        	    	if (site != null)
        	    	    message = site.getSiteName();
        	        else
        	            message = UserLocaleMessageFormat.format("<html><i>{0}</i></html>", new Object[]{ApplicationMessages.getString("ClusterNsmTableRenderer.Unassigned")});
        	    }
        	}
        	else if( column == MODULE_TABLE_USABLE_SPACE_COLUMN){
        	    if (device != null) {
        	        systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(boxID.systemID);
            	    // Long.MAX_VALUE marks an unknown size and leaves the not-applicable text,
            	    // though the per-tier string below is still appended to it. The cluster comes
            	    // from the panel's own id, not the row's.
            	    long usableSpace = SpaceAndTierUtilities.getUsableSpace(dataModel, dataModel.getGlobal().getCluster(ubase.getId()), boxID.serialNum);
            	    if (usableSpace != Long.MAX_VALUE)
            	        message = DiskUsageSummaryChart.formatValue((new UnitConversion()).fromPagesToLargestUnits(usableSpace));
                    //usable by tier
                    Store stores[] = new Store[0];
                    // The tier count is taken from the first store returned; with no stores the
                    // tier string stays empty and nothing is appended.
                    Store[] selectedStores = dataModel.getGlobal().getFirstOrInLayoutStoresBySn(boxID.serialNum);
                    String storeString = "";
                    if(selectedStores.length > 0) {
                        storeString = SpaceAndTierUtilities.getSystemsUsableSpaceByTierString(selectedStores, dataModel.getAll(), selectedStores[0].getNumTiers());
                    }
                    if(!StringUtils.isEmpty(storeString)) {
                        message += (" " + storeString);
                    }
        	    }
        	}
        	else if( column == MODULE_TABLE_RAW_SPACE_COLUMN){
        	    if (device != null) {
          		    if (!device.isFailoverManager())
          		    {
    	                double rawSpace =  SpaceAndTierUtilities.getRawSpace(this, device);
    	                // Double.compare treats NaN as equal to NaN, so this is true for any real
    	                // size and false only for NaN, which shows the log-in link instead.
    	                if (Double.compare(rawSpace, Double.NaN) != 0) {
	    	                UnitConversion strg = new UnitConversion();
	    	                double spaceB = rawSpace;
	                		// Raw space is converted from bytes, while usable space above is
	                		// converted from pages.
	                		message = strg.fromBytesToLargestUnits(spaceB,null).toString();
	                		String storeString = SpaceAndTierUtilities.getRawSpaceByTierString(this, device);
	        	            if(!StringUtils.isEmpty(storeString)) {
	        	                message += (" " + storeString);
	        	            }
    	                }
    	                else {
    	                    c.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
    	                    message = "<html><div style=\"font-weight:normal\"><u>" + ApplicationMessages.getString("CommonText.LogInToView") + "</u></div></html>";
    	                }
          		    }
                }
            }

        	// The message may be null here, from the special manager branch, which leaves the
        	// label empty.
        	c.setText(message);
            return c;
        }
    }
}
