/*
 * Shows a table of the devices in the shared data model that are not in a management group, one
 * row per device, with columns for name, address, model, couplet, RAID, version, disk type, login
 * state and space. setAllValuesInThisPanel rebuilds the rows from HydraDataModel and stores the
 * same serial-number id object in every cell of a row. The inner renderer looks the device up
 * again by that serial number on each paint and derives the text from the column index. Clicking a
 * cell outside the name and address columns calls ensureLoggedIn for that row's device. The three
 * couplet columns are hidden unless at least one listed device is in a couplet.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.create_volume.new_volume_panel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_display.AvailableGroupTreeNode;
import com.selrenor.scc.scc_display.NsmMenu;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.scc_interface.updateUI_panel;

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

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class aebsModeList_Panel extends updateUI_panel implements updatePanel_interface
{
	/**
	 * Column indexes 0 to 12; they must match the order of columnNames, the 13-entry row arrays
	 * built in setAllValuesInThisPanel and the column checks in the renderer.
	 */
	private static final int MODULE_TABLE_NAME_COLUMN = 0;
	private static final int MODULE_TABLE_IP_ADDRESS_COLUMN = 1;
	private static final int MODULE_TABLE_MODEL_COLUMN = 2;
	private static final int MODULE_TABLE_COUPLET_NAME_COLUMN = 3;
	private static final int MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN = 4;
	private static final int MODULE_TABLE_ASSOCIATED_IP_COLUMN = 5;
	private static final int MODULE_TABLE_RAID_STATUS_COLUMN = 6;
	private static final int MODULE_TABLE_RAID_CONFIGURATION_COLUMN = 7;
	private static final int MODULE_TABLE_SOFTWARE_VERSION_COLUMN = 8;
	private static final int MODULE_TABLE_DISK_TYPE_COLUMN = 9;
	private static final int MODULE_TABLE_LOGGED_IN_COLUMN = 10;
	private static final int MODULE_TABLE_USABLE_SPACE_COLUMN = 11;
	private static final int MODULE_TABLE_RAW_SPACE_COLUMN = 12;
	
	//Couplet columns, shown only when a listed device is in a couplet
	private Integer[] columnsToHide =  new Integer[]{
			new Integer(MODULE_TABLE_COUPLET_NAME_COLUMN),		
			new Integer(MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN),
			new Integer(MODULE_TABLE_ASSOCIATED_IP_COLUMN)
	};
	
	/**
	 * generated serial number--change if new fields added which affect serialization
	 */
	private static final long serialVersionUID = 1873019112649277864L;

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();

    /**
     * Header texts in column-index order; their count sets the table's column count used by the
     * loops in jbInit and must equal the length of each row array.
     */
    private String[] columnNames = { 
			ApplicationMessages.getString("aebsModeList_Panel.nameColumn"), 
			ApplicationMessages.getString("aebsModeList_Panel.ipAddressColumn"),
			ApplicationMessages.getString("aebsModeList_Panel.modelColumn"), 
			ApplicationMessages.getString("NsmModuleTable.coupletNameColumn"),
			ApplicationMessages.getString("NsmModuleTable.associatedSystemColumn"),
			ApplicationMessages.getString("NsmModuleTable.associatedSystemIPColumn"),			
			ApplicationMessages.getString("aebsModeList_Panel.raidStatusColumn"),
			ApplicationMessages.getString("aebsModeList_Panel.raidConfigurationColumn"),
			ApplicationMessages.getString("aebsModeList_Panel.versionColumn"), 
			ApplicationMessages.getString("aebsModeList_Panel.diskTypeColumn"),
			ApplicationMessages.getString("aebsModeList_Panel.loggedInColumn"),
			ApplicationMessages.getString("aebsModeList_Panel.usableSpaceColumn"), 
			ApplicationMessages.getString("aebsModeList_Panel.rawSpaceColumn"),};

    private LHN_Table jTable1 = new LHN_Table (columnNames, true, null);
    private JLabel jLabel1 = new JLabel();
	private LhnHelpBtn jButtonHelp;
	
	/**
	 * Underlined, non-bold HTML text shown instead of a value for a device that is not logged in;
	 * the renderer pairs it with the table's hyperlink colour.
	 */
	private final String strLogInToView = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", 
			new Object[] { ApplicationMessages.getString("CommonText.LogInToView") });

    /**
     * The help button is created before jbInit because jbInit adds it to the layout; any exception
     * during layout is reported through SCC and not rethrown, so the panel keeps whatever was
     * added before the failure.
     */
    public aebsModeList_Panel()
    {
    	jButtonHelp = new LhnHelpBtn("AvailableModules");
		try
        {
            jbInit();
        } catch (Exception e)
        {
        	SCC.DisplayAndWriteException(e);
        }
    }


    /**
     * Grid layout: label at column 0 row 0, help button at column 1 row 0, scroll pane spanning
     * both columns over rows 1 to 3 and taking all spare space, and the menu bar in row 4.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        jLabel1.setText(ApplicationMessages.getString("aebsModeList_Panel.nodesAvailableForUse"));
        
        
        // Add the help button
        this.add(
        		jButtonHelp, 
        		new GridBagConstraints(1, 0, 1, 1, 0.0, // hpw
                        0, // VPW
                        GridBagConstraints.NORTHEAST, // anchor
                        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        
        
        this.add(
                jLabel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(
                jScrollPane1, new GridBagConstraints(0, 1, 2, 3, 1.0, 1.0
                        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        
        // Row 4 is the first free grid row below the scroll pane, which occupies rows 1 through 3.
        doMenu(0, 4, 1);
        
        jScrollPane1.getViewport().add(jTable1, null);

        // With auto-resize off, columns keep their own widths and the scroll pane scrolls
        // sideways; the resize listener below only widens them when the viewport has room to
        // spare.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        for(int i = 0; i < jTable1.getColumnCount(); i++)
        {
        	// One renderer instance per column, each starting at 100 pixels wide, so the 13
        	// columns start at 1300 pixels in total.
        	jTable1.getColumnModel().getColumn(i).setCellRenderer(new aebsNsmTableRenderer());
        	jTable1.getColumnModel().getColumn(i).setPreferredWidth(100);
        }
        
        // The couplet columns are registered as hideable here; setAllValuesInThisPanel decides on
        // each reload whether they are shown.
        jTable1.setHideableColumns(new ArrayList<Integer>(Arrays.asList(columnsToHide)));
        
       	// The version column is sorted with a software-version comparator rather than by plain
       	// text.
       	jTable1.setSortingComparator(MODULE_TABLE_SOFTWARE_VERSION_COLUMN, TableSorter.getSoftwareVersionComparator(false));
        jTable1.setBaseMenu(new NsmMenu(jTable1, false));
        
        // Spreads any unused viewport width evenly over the columns. For example, a 1500-pixel
        // viewport with 13 columns of 100 pixels leaves 200 pixels, so each column grows by 200 /
        // 13 = 15 and 5 pixels stay unused. Columns are never narrowed when the viewport is
        // smaller than their total.
        jScrollPane1.addComponentListener(new ComponentAdapter() 
        {
            public void componentResized (ComponentEvent event) 
            {
                int viewportWidth =  jScrollPane1.getViewportBorderBounds().width; 
                int totalColumnWidth = 0;
                
                for(int i = 0; i < jTable1.getColumnCount(); i++)
                {
                    totalColumnWidth = totalColumnWidth +  jTable1.getColumnModel().getColumn(i).getWidth();
                }
                
                if(totalColumnWidth < viewportWidth)
                {
                    int moreWidth = viewportWidth - totalColumnWidth;
                    // Integer division; the remainder is not handed out, so the columns can fall a
                    // few pixels short of the viewport.
                    int addToColumns = moreWidth /  jTable1.getColumnCount();
                
                    for(int i = 0; i < jTable1.getColumnCount(); i++)
                    {
                        jTable1.getColumnModel().getColumn(i).setPreferredWidth(jTable1.getColumnModel().getColumn(i).getWidth() + addToColumns);
                    }
                }
            }
        });
        
        // Any click in the table may trigger a login for the selected device; see checkLoggedIn.
        jTable1.addMouseListener(new MouseAdapter() 
        {
        	public void mouseClicked(MouseEvent e) 
        	{
        		// logs in devices in list if necessary
        		checkLoggedIn();
        	}
        });
    }
    
    /**
     * Builds a menu bar holding an NsmMenu bound to the table and places it at the given grid
     * cell, stretched horizontally; the table's own base menu is a separate NsmMenu set in jbInit.
     */
    private void doMenu(int gridX, int gridY, int gridWidth)
    {
        JMenuBar jMenuBar = new JMenuBarFontIncrease();

        jMenuBar.add(new NsmMenu(jTable1, true ));
        
        this.add(jMenuBar, new GridBagConstraints(gridX, gridY, gridWidth, 1, 1.0, 0.0
                , GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    }
    
    /**
     * Do a login for a logged out device as necessary.
     */
    private void checkLoggedIn()
    {
    	// only bother if a single row is selected
    	if(jTable1.getSelectedRows().length != 1)
    	{ 
    		// Returns when no row is selected or when several rows are selected.
    		return;
    	}
    	
		int i = jTable1.getSelectedRow();
		int j = jTable1.getSelectedColumn();
		// Every cell of a row holds that row's id object, so whichever column was clicked yields
		// the device's serial number.
		unique_Id_Base id = (unique_Id_Base) ((DefaultTableModel)jTable1.getModel()).getValueAt(i, j);
		CNUSDevice theTestDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(id.serialNum);
		// Clicks in the name and IP address columns do nothing. Any other column, including the
		// couplet columns, calls ensureLoggedIn and then requests the device's raw space.
		if(j != MODULE_TABLE_NAME_COLUMN && j != MODULE_TABLE_IP_ADDRESS_COLUMN)
		{
			dataBaseActions.getdataBaseActions().ensureLoggedIn(id.serialNum, this);
			SpaceAndTierUtilities.getRawSpace(this, theTestDevice);
		}
    }


	/**
	 * Reloads the list of devices that are not in a management group.
	 */
	public void setAllValuesInThisPanel()
	{
    	// Starts true and is set to false as soon as any listed device is in a couplet.
    	boolean hideableColumnsShouldBeHidden = true;
    	// Captures the current selection before the rows are cleared; it is restored after the
    	// rebuild so a refresh keeps what the user had selected.
    	RememberListSelection remember = new RememberListSelection(jTable1);

        // Remove all rows
        ((DefaultTableModel)jTable1.getModel()).setRowCount(0);
        CNUSDevice theDevice;

        // load the storage details of each available device
        for(int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices();
            i++)
        {
            theDevice = HydraDataModel.getOurDataModel().GetDevice(i);

            // Skip empty slots
            if(theDevice == null)
            {
                continue;
            }
            
            //skip if the device belongs to a mgmt group
            if(!AvailableGroupTreeNode.isNotInMG(theDevice)){
            	continue;
            }

            // The first pass asks each available device's storage panel for its RAID type and
            // ignores the returned value; no rows are added until the second pass.
            theDevice.getHDR_StoragePanel(this).getRaidType();
        }

        // Remove all rows
        ((DefaultTableModel)jTable1.getModel()).setRowCount(0);        
        // The second pass applies the same filters as the first: empty slots and devices that
        // belong to a management group are skipped, and each remaining device adds one row.
        for(int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices();i++)
        {
            theDevice = HydraDataModel.getOurDataModel().GetDevice(i);

            // Skip empty slots
            if(theDevice == null)
            {
                continue;
            }

            //skip if the device belongs to a mgmt group
            if(!AvailableGroupTreeNode.isNotInMG(theDevice)){
            	continue;
            }
            
            // the couplet columns are shown only when a device is in a couplet
            if( theDevice.isInCouplet())
            {
            	hideableColumnsShouldBeHidden = false;
            }
            
            // every cell of the row holds the same id object
            unique_Id_Base rowId = new unique_Id_Base("", "", theDevice.getSerialNumber());
            // Thirteen entries, one per column; the renderer reads only the serial number and
            // picks the text from the column index.
            unique_Id_Base dateRow[] = { 
            		rowId, rowId, rowId, rowId, rowId, rowId, rowId,
            		rowId, rowId, rowId, rowId, rowId, rowId
            };
            ((DefaultTableModel)jTable1.getModel()).addRow(dateRow);
        }
        
		remember.reselectRows(jTable1);

        // Exactly one row uses the singular label; any other count, zero included, goes through
        // the plural message with the row count.
        if(jTable1.getRowCount() == 1)
        {
            jLabel1.setText(ApplicationMessages.getString("aebsModeList_Panel.nodeAvailableForUse"));
        }
        else
        {
            jLabel1.setText(PluralMessage.getFormattedString("aebsModeList_Panel.nodesAvailableForMgmtGroup", jTable1.getRowCount()));
        }        
        
        // The couplet columns are hidden when no listed device is in a couplet, which includes an
        // empty list.
        jTable1.changeHideableColumnsVisibility(hideableColumnsShouldBeHidden, new ArrayList<Integer>(Arrays.asList(columnsToHide)));
    }

	
	
	
	/**
	 * Renders every column. It looks up the device by the serial number stored in the cell, then
	 * chooses the text, colour and, for the name column, the icon from the column index.
	 */
	private class aebsNsmTableRenderer extends DefaultHtmlTableCellRenderer
	{
		private static final long serialVersionUID = -1859734359965119062L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
			      boolean isSelected,
			      boolean hasFocus,
			      int row,
			      int column)
		{
	        JLabel retval = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	        // A cell with no value keeps the base renderer's output unchanged.
	        if(value == null)
	        {
	        	return retval;
	        }
	
	        // Black is the default colour; the branches for a logged-out device replace it with
	        // the table's hyperlink colour for that cell.
	        retval.setForeground(Color.black);
	
	        CNUSDevice device;
	        // Default text, kept when the device is no longer in the model or when its raw space
	        // is NaN.
	        String result = ApplicationMessages.getString("CommonText.notApplicable");
	        unique_Id_Base snl = (unique_Id_Base) value;
	        device = HydraDataModel.getOurDataModel().GetDeviceBySN(snl.serialNum);
	        if(device  == null)
	        {
	        	retval.setText(result);
	        	return retval;
	        }
	
	        if(column == MODULE_TABLE_NAME_COLUMN)
	        {
	        	result = device.getHostname();
	        	// The model icon is looked up by serial number and set only in the name column.
	        	retval.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(snl.serialNum));
	        }
	        else if(column == MODULE_TABLE_IP_ADDRESS_COLUMN)
	        {
	        	result = device.getConnectionAddress();
	        }
	        else if(column == MODULE_TABLE_MODEL_COLUMN)
	        {
	            // Model, RAID, version, disk type and space columns all follow the same pattern:
	            // real values when logged in, otherwise the hyperlink-coloured log-in text that a
	            // click turns into a login.
	            if (device.moduleIsLogedIn()) 
	            {
	            	result = device.getDisplayMarketingModelName();
	            } else 
	            {
	            	retval.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
	            	result = strLogInToView;
	            }
	        }
	        else if(column == MODULE_TABLE_COUPLET_NAME_COLUMN)
	        {
	        	// Devices with no couplet show an empty cell rather than the not-applicable text.
	        	if( device.getCouplet()!= null )
	        	{
	               	result = device.getCoupletName();
	        	}
	        	else{
	        		result = "";
	        	}
	        		
	        }
	        else if(column == MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN)
	        {
	        	result = CoupletUtilities.getPeerDeviceName(device);
	        }
	        else if(column == MODULE_TABLE_ASSOCIATED_IP_COLUMN)
	        {
	        	result = CoupletUtilities.getPeerDeviceIP(device);
	        }
	        else if(column == MODULE_TABLE_RAID_STATUS_COLUMN)
	        {
	            if (device.moduleIsLogedIn()) 
	            {
	            	// A failover manager shows an empty RAID status; the RAID configuration, disk
	            	// type and space columns do the same.
	            	if(!device.isFailoverManager())
		            {
		            	result = device.getRAIDStatus().getDisplayString();
		            }
	            	else
	            	{
	            		result = "";
	            	}
	            } else {
	            	retval.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
	            	result = strLogInToView;
	            }
	        }
	        else if(column == MODULE_TABLE_RAID_CONFIGURATION_COLUMN)
	        {
	            if (device.moduleIsLogedIn()) 
	            {
	            	if(!device.isFailoverManager())
	            	{
	            		result = device.getRAIDConfig().GetDisplayString();
	            	}
	            	else
	            	{
	            		result = "";
	            	}
	            } else {
	            	retval.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
	            	result = strLogInToView;
	            }
	            
	        }
	        else if(column == MODULE_TABLE_SOFTWARE_VERSION_COLUMN)
	        {
	            if (device.moduleIsLogedIn()) 
	            {
	            	result = device.getNsmSoftwareVersion();
	            } else {
	            	retval.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
	            	result = strLogInToView;
	            }
	        }
	        else if(column == MODULE_TABLE_DISK_TYPE_COLUMN)
	        {
	        	if (device.moduleIsLogedIn()) 
	            {	
		        	if(!device.isFailoverManager())
		        	{
		        		// get the disk drive type
		        		result = device.getHDR_StoragePanel(this).getRaidType();
		        	}
		        	else
		        	{
	            		result = "";
	            	}
	        	} else {
	            	retval.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
	            	result = strLogInToView;
	            }
	        }
	        else if(column == MODULE_TABLE_LOGGED_IN_COLUMN)
	        {
	            if (device.moduleIsLogedIn()) 
	            {
	            	result = ApplicationMessages.getString("CommonText.Yes");
	            } else {
	            	retval.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
	                // The logged-in column shows its own underlined "not logged in" text rather
	                // than the shared log-in-to-view text.
	                result = UserLocaleMessageFormat.format(
	    	                "<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", 
	    	                new Object[] { ApplicationMessages.getString("aebsNsmTableRenderer.notLoggedIn") });	                        
	            }
	        }
	        else if(column == MODULE_TABLE_USABLE_SPACE_COLUMN )
	        {                
	        	// Checked in order: logged out gives the link text, a failover manager gives an
	        	// empty cell, and a RAID configuration of "None" gives the RAID-off text.
	        	// Otherwise the space is computed from usable pages when
	        	// isHardwareVersion110Capable accepts the device's software version, or from
	        	// calcMaxPages when it does not.
	        	if ( !device.moduleIsLogedIn() )
	        	{
	        		retval.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
	        		result = strLogInToView;
	        	}
	        	else if(device.isFailoverManager())
	            {
	                result = "";
	            }
	        	else if(device.getRAIDConfig().GetHydraString().equals("None"))
	        	{
	        		result = ApplicationMessages.getString("unconfiguredNsmPanel.usableSpaceRAIDOffLabelText");
	        	}
	        	else if( new HardwareVersion().isHardwareVersion110Capable(device.getNsmSoftwareVersion()))
	            {
	        		long usablePages = 0;
					usablePages = SpaceAndTierUtilities.getNsmUsablePages(this, device);
	        		result = new UnitConversion().fromPagesToLargestUnits(usablePages).toString();
	        		// A tier breakdown, when there is one, is appended after a space.
	        		String tierUsable = SpaceAndTierUtilities.getNsmUsableSpaceByTierString(this, device);
	        		if (tierUsable != "")
	        		{
	        			result = result + " " + tierUsable;
	        		}
	            }
	            else
	            {
	            	ArrayList<String> snList = new ArrayList <String> ();
	            	snList.add(device.getSerialNumber());
	            	// Asks for the maximum pages for a list holding only this device's serial
	            	// number.
	            	long maxUsablePagesNum = new_volume_panel.calcMaxPages(this, 1, snList);
	            	// A negative page count is treated as zero, so the cell shows a zero size
	            	// rather than a negative one.
	            	if(maxUsablePagesNum < 0)
	            	{
	            		maxUsablePagesNum = 0;
	            	}
	

	            	result = new UnitConversion().fromPagesToLargestUnits(maxUsablePagesNum).toString();	
	            }
	                        
	        }                
	        else if(column == MODULE_TABLE_RAW_SPACE_COLUMN)
	        {   
	        	if ( !device.moduleIsLogedIn() )
	        	{
	        		retval.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
	        		result = strLogInToView;
	        	}
	        	else if(device.isFailoverManager())
	            {
	                result = "";
	            }
	            else
	            {
	            	double rawSpace = SpaceAndTierUtilities.getRawSpace(this, device);
	            	// Double.compare returns 0 against NaN only when rawSpace is itself NaN; in
	            	// that case no size is formatted and the not-applicable default stays.
	            	if ( Double.compare(rawSpace, Double.NaN) != 0 )
	            	{
	            		result = new UnitConversion().fromBytesToLargestUnits(rawSpace, null).toString();
	            		String tierRawSpace = SpaceAndTierUtilities.getRawSpaceByTierString(this, device);                                
	            		if (!StringUtils.isEmpty(tierRawSpace))  {
	            			result = result + " " + tierRawSpace;
	            		}
	            	}
	            	//else  nothing is set; result should have been initialized
	            }
	        }
	        retval.setText(result);
	        return retval;
		}
	}	
}
