/*
 * Builds a Swing panel that lists the hosts connected to a volume, snapshot, cluster or management
 * group. It shows either an iSCSI sessions table or a fibre channel table inside one scroll pane.
 * The constructor picks a help button and calls jbInit, which builds the tables through a
 * hostsTableRenderer, lays out the label, help button and task menu (all left out for
 * ForDRVolPanel) and then picks the table for the connection type. setUniqueID re-targets both
 * popup menus and, for volume and snapshot panels, re-reads the transport type from the data model
 * and swaps the table when it has changed. setAllValuesInThisPanel fills only the table now shown
 * and updates the count in the label.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.AuthGroupPopupMenu;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/*
 * This panel is used several places.
 * 
 * ForClusterPanel - shows the iSCSI sessions connected in that cluster.
 * 
 * ForSnapPanel - this is a panel that shows which application servers
 * are connected to what snapshot.
 * 
 * ForVolPanel - this is a panel that shows which application servers
 * are connected to what volume.
 * 
 * ForManagementGroupPanel - this is a panel that shows all of the application servers
 * that are connected in this management group.
 * 
 * ForDRVolPanel - shows only the table, without label, help button or task menu.
 */

public class appServersList_Panel extends uniqueId_panel implements updatePanel_interface
{
    private static final long serialVersionUID = 7489418674444761742L;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private LHN_ScrollPane jScrollPane_appServs = new LHN_ScrollPane();
    private LhnHelpBtn jButton_help = null;
    /**
     * Built once in jbInit, and both popup menus are bound to it even when the fibre channel table
     * is the one shown.
     */
    private LHN_Table jTableIscsiAppServs = null;
    /**
     * Created lazily by updateTable the first time a fibre channel type is shown, then reused for
     * both type 1 and type 2.
     */
    private LHN_Table tableFcAppServs = null;
    private PanelType pType = null;
    private hostsTableRenderer htr = null;
    /**
     * taskAgm is the task menu placed in the menu bar and retitled for each table; popAgm is the
     * right-click base menu of the iSCSI table.
     */
    private AuthGroupPopupMenu taskAgm = null;
    private AuthGroupPopupMenu popAgm = null;

    public enum PanelType { ForSnapPanel, ForVolPanel, ForClusterPanel, ForManagementGroupPanel, ForDRVolPanel };

    private JLabel tableLabel = new JLabel(ApplicationMessages.getString("appServersList_Panel.tableLabelText")); //$NON-NLS-1$

    /**
     * 0 selects the iSCSI sessions table; 1 and 2 select the fibre channel table and its label
     * text. The constructors set it, and updateTable() later keeps it in line with
     * getConnectionType for volume and snapshot panels.
     */
    private byte connectionType;
    
    /**
     * Creates the panel showing the iSCSI sessions table (connection type 0).
     */
    public appServersList_Panel(unique_Id_Base ubase, PanelType pType)
    {
    	this(ubase, pType, (byte) 0);
    }

    public appServersList_Panel(unique_Id_Base ubase, PanelType pType, byte connectionType)
    {
        super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
        try
        {
            this.pType = pType;
            this.connectionType = connectionType;
            
            // Connection type 1 takes the fibre channel help topic whatever the panel type;
            // ForDRVolPanel with any other type leaves jButton_help null, and jbInit never adds
            // the button for that panel type.
            if(connectionType == 1)
            {
            	jButton_help = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().VolumeFCActivePaths);
            }
            else if(this.pType == PanelType.ForVolPanel)
            {
            	jButton_help = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().iSCSISessionsTab);
            }
            else if(this.pType == PanelType.ForSnapPanel)
            {
            	jButton_help = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().iSCSISessionsTab);
            }
            else if(this.pType == PanelType.ForClusterPanel)
            {
            	jButton_help = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().iSCSISessionsTab);
            }
            else if(this.pType == PanelType.ForManagementGroupPanel)
            {
            	jButton_help = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().iSCSISessionsTab);
            }

            jbInit();
        }
        catch (Exception e)
        {
        	SCC.DisplayAndWriteException(e);
        }
    }
    private void jbInit() throws Exception
    {
    	htr = new hostsTableRenderer(pType, ubase);
    	jTableIscsiAppServs = htr.createTableISCSI();
        // Both menus are built here, before updateTable and doMenu use taskAgm.
        taskAgm = new AuthGroupPopupMenu(ApplicationMessages.getString("appServersList_Panel.sessionsTasks"), jTableIscsiAppServs); //$NON-NLS-1$
        popAgm = new AuthGroupPopupMenu("", jTableIscsiAppServs);
        this.setLayout(gridBagLayout1);
        // Grid layout: label at row 0 column 0, help button at row 0 column 2, table across three
        // columns in row 1 and, through doMenu, the task menu bar across row 2.
        if(pType != PanelType.ForDRVolPanel)
        {
        	this.add(tableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 5, 5), 0, 0));
        	this.add(jScrollPane_appServs, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 5, 2), 0, 0));
        	this.add(jButton_help, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        }
        else
        {
        	this.add(jScrollPane_appServs, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        }
        jScrollPane_appServs.getViewport().add(jTableIscsiAppServs, null);
        // The iSCSI table is added first; this call clears the viewport and puts back whichever
        // table matches connectionType.
        updateTable(connectionType);
        if(pType != PanelType.ForDRVolPanel)
        {
        	doMenu(this, 0, 2, 3);
        }
        jTableIscsiAppServs.setBaseMenu(this.popAgm);
    }

	@Override
	public void setUniqueID(String uniqueIDString, String systemID, String serialNumber)
	{
		super.setUniqueID(uniqueIDString, systemID, serialNumber);
        taskAgm.setSystemId(systemID, pType);
        popAgm.setSystemId(systemID, pType);
        updateTable();
	}

	private void updateTable()
	{
		// Only volume and snapshot panels re-read the transport type, and the viewport is rebuilt
		// only when it differs; e.g. a stored 0 and a volume now returning 1 switches to the fibre
		// channel table.
		if((pType == PanelType.ForVolPanel || pType == PanelType.ForSnapPanel) && (connectionType != getConnectionType()))
		{
			connectionType = getConnectionType();
            updateTable(connectionType);
		}
	}

    private void updateTable(byte type)
    {
    	// Clearing first keeps exactly one table in the viewport as the type switches back and
    	// forth.
    	jScrollPane_appServs.getViewport().removeAll();
    	if(type == 1)
    	{
    		if(tableFcAppServs == null)
    		{
    			tableFcAppServs = htr.createTableFibreChannel(1);
    		}
    		jScrollPane_appServs.getViewport().add(tableFcAppServs, null);
            taskAgm.setText(ApplicationMessages.getString("appServersList_Panel.activePathsTasks")); //$NON-NLS-1$
            if(pType != PanelType.ForDRVolPanel)
            {
            	tableLabel.setIcon(IconNames.getIconNames().fibreChannelActivePath);
            	// The count starts at 0 here; setAllValuesInThisPanel replaces it with the number
            	// returned when the fibre channel table is populated.
            	tableLabel.setText(ApplicationMessages.getFormattedString("appServersList_Panel.fibreChannelActivePathsCount", new Object[] {0})); //$NON-NLS-1$
            }
    	}
    	else if(type == 2)
    	{
    		if(tableFcAppServs == null)
    		{
    			tableFcAppServs = htr.createTableFibreChannel(2);
    		}
    		jScrollPane_appServs.getViewport().add(tableFcAppServs, null);
            taskAgm.setText(ApplicationMessages.getString("appServersList_Panel.activePathsTasks")); //$NON-NLS-1$
            if(pType != PanelType.ForDRVolPanel)
            {
            	tableLabel.setIcon(IconNames.getIconNames().fibreChannelActivePath);
            	tableLabel.setText(ApplicationMessages.getFormattedString("appServersList_Panel.tableLableWithNumberText", new Object[] {0})); //$NON-NLS-1$
            }
    	}
    	else
    	{
    		jScrollPane_appServs.getViewport().add(jTableIscsiAppServs, null);
            taskAgm.setText(ApplicationMessages.getString("appServersList_Panel.sessionsTasks")); //$NON-NLS-1$
            if(pType != PanelType.ForDRVolPanel)
            {
            	tableLabel.setIcon(IconNames.getIconNames().iSCSI_Session);
            	tableLabel.setText(ApplicationMessages.getFormattedString("appServersList_Panel.tableLableWithNumberText", new Object[] {jTableIscsiAppServs.getRowCount()})); //$NON-NLS-1$
            }
    	}
    }

    public byte getConnectionType()
    {
    	// Falls back to 0 (iSCSI) when the system model, its Global or the volume is missing, or
    	// when the id names a Volume that is not a VolumeStack.
    	byte retVal = 0;
		systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		Global global = sidm != null ? sidm.getGlobal() : null;
		if(sidm != null && global != null)
		{
			Volume v = global.getVolume(new Id(ubase.getIdString()));
			if(v != null && v instanceof VolumeStack)
			{
				// A boot volume on a system where canDo120Stuff is false is reported as type 1
				// regardless of its stored transport type; otherwise the VolumeStack's own
				// transport type is returned.
				if(global.canDo120Stuff() || !((VolumeStack) v).isBootVolume(global))
				{
					retVal = ((VolumeStack)v).getTransportType();
				}
				else
				{
					retVal = 1;
				}
			}
		}
    	return retVal;
    }

    @Override
    public void setAllValuesInThisPanel()
    {
    	// Nothing is refreshed while the panel is hidden.
    	if(this.isVisible())
    	{
    		/**
    		 * so we do not do unneccessary work (this could be big sometimes if we are looking at what all the 
    		 * servers are connected to a cluster)
    		 * we do the work for which 2 tables are we showing
    		 */
    		if(connectionType == 0)
    		{
				// The label uses the row count read before populateIscsiTable runs.
				tableLabel.setText(ApplicationMessages.getFormattedString("appServersList_Panel.tableLableWithNumberText", new Object[] {jTableIscsiAppServs.getRowCount()})); //$NON-NLS-1$
    			htr.populateIscsiTable(jTableIscsiAppServs);
    		}
    		else if(connectionType == 2)
    		{
    			int aps = htr.populateFibreChannelTable(tableFcAppServs, connectionType);
				tableLabel.setText(ApplicationMessages.getFormattedString("appServersList_Panel.tableLableWithNumberText", new Object[] {aps})); //$NON-NLS-1$
    		}
    		else
    		{
				// Covers type 1 and any other value besides 0 and 2, labelled with the active
				// paths count returned by populateFibreChannelTable.
				int aps = htr.populateFibreChannelTable(tableFcAppServs, connectionType);
				tableLabel.setText(ApplicationMessages.getFormattedString("appServersList_Panel.fibreChannelActivePathsCount", new Object[] {aps})); //$NON-NLS-1$
    		}
    	}
    }

    /**
     * simple menuBar with javax.swing
     */
    private void doMenu(JPanel jPanelToAddMenuTo, int gridx, int gridy, int gridwidth)
    {
        // The menu bar spans gridwidth columns with horizontal weight 1, so it stretches across
        // the panel width below the table.
        JMenuBar jMenuBarVolumePanel = new JMenuBarFontIncrease();
        jMenuBarVolumePanel.add(taskAgm);
        jPanelToAddMenuTo.add(jMenuBarVolumePanel, new GridBagConstraints(gridx, gridy, gridwidth, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5), 0, 0));
    }

}
