/*
 * Builds the right-click menu for one or more selected clusters. `create` empties the menu and
 * takes the first selected item as the target. It adds New Volume, Delete and Help for any
 * selection, and adds the Edit Cluster submenu with its six dialogs only when exactly one cluster
 * is selected. Each edit action looks up the management group's data model and the cluster by id
 * again at click time, so a click does nothing if either has gone since the menu was built. Delete
 * acts on every selected item, and New Volume acts on the first only. Last, the management-group
 * id and the items to disable while busy are handed to `BaseMenu`.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.EditClusterPropertiesDialog;
import com.selrenor.scc.dialog.EditIscsiDialog;
import com.selrenor.scc.dialog.EditIsnsServersDialog;
import com.selrenor.scc.dialog.ExchangeClusterSystemsDialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_dialogs.AddRemoveReorderSystemsFromClusterDialog;
import com.selrenor.scc.scc_dialogs.ReorderClusterNsmsDialog;
import com.selrenor.scc.scc_dialogs.SwapSystemsInClusterDialog;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;

/**
 * Cluster popup menu whose items all come from the static `create`, so any `BaseMenu` passed to
 * `create` gets the same items.
 */
public class ClusterMenu extends BaseMenu
{
    private static final long serialVersionUID = 381136964585106636L;

    /**
     * Builds the menu with no data table and internal editing off.
     */
    public ClusterMenu()
    {
        this(null, false);
    }

    /**
     * The title is read from the message bundle; the table and the editing flag are kept by
     * `BaseMenu`.
     */
    public ClusterMenu(JTable dataTable, boolean isInternallyEditing)
    {
        super(ApplicationMessages.getString("ClusterMenu.title"), dataTable, isInternallyEditing);
    }

    @Override
    protected void createThis(Component inComp, List<Object> lstBases)
    {
        // Fills this instance through the shared static builder.
        create(this, inComp, lstBases);
    }

     /**
      * Fills `newMenu` in place. Every element of `lstBases` is cast to `unique_Id_Base`, so any
      * other type throws `ClassCastException`. A null or empty list leaves the menu empty, because
      * `removeAll` has already run.
      */
     public static void create(BaseMenu newMenu, Component inComp, List<Object> lstBases)
    {
        // Clears earlier items so that building the same menu again does not add duplicates.
        newMenu.removeAll();
        if (lstBases == null || lstBases.size() <= 0)
        {
            return;
        }
        // Only the first selection drives New Volume, the edit submenu and the management-group
        // id. It is final so that the anonymous listeners below can capture it.
        final unique_Id_Base ubase = (unique_Id_Base)(lstBases.get(0));
        // Create the menu items that we use.
        JMenuItem menuItemNewVolume = new JMenuItem(ApplicationMessages.getString("ClusterMenu.newVolumeMenuText"));
        // Edit Cluster is a submenu, not a plain item. It is always created and put in the
        // busy-disable list, but it is attached to the menu only for a single selection.
        JMenu menuItemEditCluster = new JMenu(ApplicationMessages.getString("ClusterMenu.editClusterMenuText2"));
        JMenuItem menuItemDeleteCluster = new JMenuItem(ApplicationMessages.getString("ClusterMenu.deleteClusterMenuText"));
        JMenuItem menuItemHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
        
        // now that they're created, add them to the menu
        newMenu.add(menuItemNewVolume);
        newMenu.addSeparator();
        // The edit dialogs each work on one cluster, so they are offered only when exactly one
        // item is selected.
        if (lstBases.size() == 1)
        {
            newMenu.add(menuItemEditCluster);
            JMenuItem menuItemEditProperties = new JMenuItem(ApplicationMessages.getString("ClusterMenu.editClusterPropertiesMenuText"));
            menuItemEditCluster.add(menuItemEditProperties);
            menuItemEditProperties.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) 
    			{
                    // The model is fetched at click time rather than captured when the menu was
                    // built, so a group removed in the meantime gives null here and the click is
                    // ignored.
                    systemIdDataModel ourDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
                    if (ourDataModel == null || ourDataModel.getGlobal() == null)
                    {
                    	// management group no longer exists
                    	return;
                    }
            		//	verify it still exists
                    Cluster reCheck = ourDataModel.getGlobal().getCluster(new Id(ubase.getIdString()));
                    if (reCheck == null)
                    {
                    	// cluster no longer exists
                    	return;
                    }
                   // The cast assumes the window returned for the master component is a `Frame`;
                   // any other window type would throw `ClassCastException`.
                   java.awt.Frame parentFrame = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                   (new EditClusterPropertiesDialog(parentFrame, ourDataModel, reCheck)).setPosition();
                }
            });
            menuItemEditCluster.addSeparator();
            
            // exchanging or swapping systems needs at least one system that is not connected to a cluster
            boolean sawNotConnected = false;
            systemIdDataModel ourDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
            if (ourDataModel != null && ourDataModel.getGlobal() != null)
            {
            	Global theGlobal = ourDataModel.getGlobal();
            	// Couplet groups check whole couplet pairs; other groups check individual stores.
            	// In both cases the loop stops at the first pair or store found outside any
            	// cluster.
            	if (theGlobal.isCoupletMG())
            	{
            		for (Iterator itCouplets = theGlobal.getCoupletStores().iterator(); itCouplets.hasNext(); )
            		{
            			CoupletStores coupletStore = (CoupletStores)itCouplets.next();
            			if (coupletStore.isConnectedToCluster(theGlobal) == false)
            			{
            				sawNotConnected = true;
            				break;
            			}
            		}            		
            	}
            	else
            	{
            		// `isStoreConnectedToCluster` gives the owning cluster, or null when the store
            		// belongs to none. The sorted copy does not change the result, since only the
            		// presence of an unconnected store matters.
            		Store[] stores = Store.copySort(theGlobal.getStores(), ourDataModel.getSystemID());
            		for (Store store : stores)
            		{
            			if (theGlobal.isStoreConnectedToCluster(store.getId()) == null)
            			{
            				sawNotConnected = true;
            				break;
            			}
            		}
            	}
            }
           
            // Unlike Exchange and Swap, this item stays enabled whether or not a free system
            // exists.
            final JMenuItem menuItemEditSystems = new JMenuItem(ApplicationMessages.getString("ClusterMenu.addRemoveReorderSystemsMenuTex"));
            menuItemEditCluster.add(menuItemEditSystems);
            menuItemEditSystems.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) 
    			{
                    systemIdDataModel ourDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
                    if (ourDataModel == null || ourDataModel.getGlobal() == null)
                    {
                    	// management group no longer exists
                    	return;
                    }
            		//	verify it still exists
                    Cluster reCheck = ourDataModel.getGlobal().getCluster(new Id(ubase.getIdString()));
                    if (reCheck == null)
                    {
                    	// cluster no longer exists
                    	return;
                    }
                   java.awt.Frame parentFrame = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                   (new AddRemoveReorderSystemsFromClusterDialog(parentFrame, ourDataModel, reCheck)).setPosition();
                }
            });

            final JMenuItem menuItemNsmIdUpgrade = new JMenuItem(ApplicationMessages.getString("ClusterMenu.exchangeSystemsMenuText"));
            menuItemEditCluster.add(menuItemNsmIdUpgrade);
            menuItemNsmIdUpgrade.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) 
    			{
                    systemIdDataModel ourDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
                    if (ourDataModel == null || ourDataModel.getGlobal() == null)
                    {
                    	// management group no longer exists
                    	return;
                    }
            		//	verify it still exists
                    Cluster reCheck = ourDataModel.getGlobal().getCluster(new Id(ubase.getIdString()));
                    if (reCheck == null)
                    {
                    	// cluster no longer exists
                    	return;
                    }
                   java.awt.Frame parentFrame = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                   (new ExchangeClusterSystemsDialog(parentFrame, ourDataModel, reCheck)).setPosition();
                }
            });
            // Exchange needs a system outside every cluster, so it is greyed out when none was
            // found.
            menuItemNsmIdUpgrade.setEnabled(sawNotConnected);

            final JMenuItem menuItemSwapSystems = new JMenuItem(ApplicationMessages.getString("ClusterMenu.swapSystemsText"));
            menuItemEditCluster.add(menuItemSwapSystems);
            menuItemSwapSystems.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) 
    			{
                    systemIdDataModel ourDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
                    if (ourDataModel == null || ourDataModel.getGlobal() == null)
                    {
                    	// management group no longer exists
                    	return;
                    }
            		//	verify it still exists
                    Cluster reCheck = ourDataModel.getGlobal().getCluster(new Id(ubase.getIdString()));
                    if (reCheck == null)
                    {
                    	// cluster no longer exists
                    	return;
                    }
                   java.awt.Frame parentFrame = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                   (new SwapSystemsInClusterDialog(parentFrame, ourDataModel, reCheck)).setPosition();
                }
            });
            // Uses the same free-system test as Exchange.
            menuItemSwapSystems.setEnabled(sawNotConnected);

            final JMenuItem menuItemReorderNsms = new JMenuItem(ApplicationMessages.getString("ClusterMenu.recorderSystemMenuItemText"));
            
            // The item and its listener are always created but shown only when the model exists
            // and the group is not a couplet group. With a null model the item is not shown
            // either.
            if(ourDataModel != null && ourDataModel.isCoupletMG()==false)
            menuItemEditCluster.add(menuItemReorderNsms);//a couplet should not show this item
            menuItemReorderNsms.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) 
    			{
                    systemIdDataModel ourDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
                    if (ourDataModel == null || ourDataModel.getGlobal() == null)
                    {
                    	// management group no longer exists
                    	return;
                    }
            		//	verify it still exists
                    Cluster reCheck = ourDataModel.getGlobal().getCluster(new Id(ubase.getIdString()));
                    if (reCheck == null)
                    {
                    	// cluster no longer exists
                    	return;
                    }
                   java.awt.Frame parentFrame = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                   (new ReorderClusterNsmsDialog(parentFrame, ourDataModel, reCheck)).setPosition();
                }
            });
            // Separates the system-membership items from the iSCSI and iSNS items.
            menuItemEditCluster.addSeparator();
            JMenuItem menuItemEditVirtualIps = new JMenuItem(ApplicationMessages.getString("ClusterMenu.editVirtualIpsMenuText"));
            menuItemEditCluster.add(menuItemEditVirtualIps);
            menuItemEditVirtualIps.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) 
    			{
                    systemIdDataModel ourDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
                    if (ourDataModel == null || ourDataModel.getGlobal() == null)
                    {
                    	// management group no longer exists
                    	return;
                    }
            		//	verify it still exists
                    Cluster reCheck = ourDataModel.getGlobal().getCluster(new Id(ubase.getIdString()));
                    if (reCheck == null)
                    {
                    	// cluster no longer exists
                    	return;
                    }
                   java.awt.Frame parentFrame = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                   (new EditIscsiDialog(parentFrame, ourDataModel, reCheck)).setPosition();
                }
            });
            JMenuItem menuItemEditIsns = new JMenuItem(ApplicationMessages.getString("ClusterMenu.editIsnsServersMenuText"));
            menuItemEditCluster.add(menuItemEditIsns);
            menuItemEditIsns.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) 
    			{
                    systemIdDataModel ourDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
                    if (ourDataModel == null || ourDataModel.getGlobal() == null)
                    {
                    	// management group no longer exists
                    	return;
                    }
            		//	verify it still exists
                    Cluster reCheck = ourDataModel.getGlobal().getCluster(new Id(ubase.getIdString()));
                    if (reCheck == null)
                    {
                    	// cluster no longer exists
                    	return;
                    }
                   java.awt.Frame parentFrame = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                   (new EditIsnsServersDialog(parentFrame, ourDataModel, reCheck)).setPosition();
                }
            });
        }
        // Delete and Help are shown for any selection size, after the submenu when it is present.
        newMenu.add(menuItemDeleteCluster);
        newMenu.addSeparator();
        newMenu.add(menuItemHelp);
        
        // Associate an action listener with each menu item.
        menuItemNewVolume.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) 
			{
        		// Creates the volume in the first selected cluster only, even when several are
        		// selected.
        		dataBaseActions.getdataBaseActions().createVolume( ubase.systemID, ubase.getIdString(), new StringBuffer(), inComp );
            }
        } );
        menuItemDeleteCluster.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) 
			{
            	// Makes one delete call per selected cluster, using each item's own management
            	// group and id.
            	for( Iterator itin = lstBases.iterator(); itin.hasNext(); )
            	{
            		unique_Id_Base base = (unique_Id_Base)itin.next();
	            	dataBaseActions.getdataBaseActions().deleteCluster( base.systemID, base.getIdString(), inComp );
            	}
            }
        } );
        //this fuction will open help
        menuItemHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
			{
				ExternalHelp_Utils helpUtils = ExternalHelp_Utils.getExternalHelp_Utils();
				// The return value is not used; only the call itself happens before the help topic
				// is shown.
				LhnJavaHelpStrings.getLhnJavaHelpStrings();
				helpUtils.showSpecificHelp("ClusterOverview", inComp);
           }
        } );
        // now for the busy code.  Create a list of all of the menu items that
        // should be disabled while this mode is in effect, and tell our
        // superclass to make these items behave.
        List lstDisabledMenuItems = new ArrayList();
        lstDisabledMenuItems.add( menuItemNewVolume );
        lstDisabledMenuItems.add( menuItemEditCluster );
        lstDisabledMenuItems.add( menuItemDeleteCluster );
        // The busy state is tied to the management group of the first selected cluster.
        newMenu.setManagementGroupId( ubase.systemID );
        newMenu.setDisabledMenuItems( lstDisabledMenuItems );
    }

}    // end of ClusterMenu class
