/*
 * Builds the right-click menu for a cluster's iSCSI settings: virtual IP and subnet items and iSNS
 * server items, each section optional. The static create method does the work so other callers can
 * fill their own BaseMenu the same way, while createThis feeds this instance's panel and flags
 * into it. Which items appear and which are enabled is read from the cluster and global
 * configuration, found through the data model by the selected node's system id and cluster id.
 * Each item's action calls back into the iSCSI panel and does nothing when no panel was given.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_details.clusterPanel_iScsiPanel;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTable;

/**
 * This is menu for cluster ISCSI right click menu.
 * This menu is used by iSNS server section and VIP and subnet mask section. 
 * Therefore, it provides other peeps a static funciton to share same 
 * menu objects.
 * For instance, VIP section may disable iSNS menu.
 */
public class ClusterISCSIMenu extends BaseMenu {
	
	private static final long serialVersionUID = 7001285653406331379L;

	/**
	 * When set, createThis ignores the caller's selected nodes and builds the menu for this
	 * panel's own ubase.
	 */
	private clusterPanel_iScsiPanel _iscsiPanel = null;
	private boolean _vipSubnetsMenu;
	private boolean _iSnsMenu;
	

	/**
	 * Shows both the VIP/subnet and the iSNS sections.
	 */
	public ClusterISCSIMenu(clusterPanel_iScsiPanel iscsiPanel) {
		this(iscsiPanel, true, true);
	}
	
    public ClusterISCSIMenu(clusterPanel_iScsiPanel iscsiPanel, boolean vipSubnetsMenu, boolean iSnsMenu) {
	    super(ApplicationMessages.getString("ClusterISCSIMenu.title"), null, false);  //$NON-NLS-1$
	    _iscsiPanel = iscsiPanel;
	    _vipSubnetsMenu = vipSubnetsMenu;
	    _iSnsMenu = iSnsMenu;
    }
    
    /**
     * Here _iscsiPanel stays null and both section flags stay false, so createThis passes the
     * caller's nodes through and create adds only a separator and Help.
     */
    public ClusterISCSIMenu(JTable table, boolean dsmAdvanced) {
        super(ApplicationMessages.getString("ClusterISCSIMenu.title"), table, dsmAdvanced);  //$NON-NLS-1$
    }
    
	@Override
    protected void createThis(Component inComp, List<Object> relatedSelNodes) {
		List<Object> uObjs = relatedSelNodes;
		// Replacing the list means the panel's ubase becomes the first, and only, node that create
		// reads.
		if (_iscsiPanel != null) {
			uObjs = new ArrayList<Object>();
			uObjs.add(_iscsiPanel.ubase);
		}
		ClusterISCSIMenu.create(this, inComp, uObjs, _iscsiPanel, _vipSubnetsMenu, _iSnsMenu);
	}

    
    //////////////////////////////////////
    
    /**
     * @param nd
     * @return number of VIPs this cluster has, by querying current node object. 
     */
    private static int getNumberVips(unique_Id_Base nd) {
		// A cluster that can't be found or has no VIP array counts as zero, which greys out the
		// enable-VIP item in create.
		Cluster cluster = getCluster(nd);
		if (cluster==null || cluster.getVirtualIPs()==null) {
			return 0;
		}
		return cluster.getVirtualIPs().length;
    }
    
    private static boolean getDisableVIP(unique_Id_Base nd) {
		Cluster cluster = getCluster(nd);
		// A missing cluster reads as VIP not disabled, so create takes the branch that may offer
		// the disable item.
		if (cluster==null) {
			return false;
		}
		return cluster.getDisableVIP();    	
    }
    
    /**
     * @param nd
     * @return number of iSNS servers this cluster has, by querying current node object. 
     */
    private static int getNumberISnsServers(unique_Id_Base nd) {
		Cluster cluster = getCluster(nd);
		if (cluster==null || cluster.get_iSNS_array()==null) {
			return 0;
		}
		return cluster.get_iSNS_array().length;
    }
    
    /**
     * given a cluster node, return its cluster cfg object.
     * @param nd
     * @return
     */
    private static Cluster getCluster(unique_Id_Base nd) {
		// The system's data model is looked up by the node's systemID, then the cluster by the
		// node's id string.
		systemIdDataModel systemidmodel = HydraDataModel.getOurDataModel().getSystemIdModel(nd.systemID);
		if (systemidmodel==null || systemidmodel.getGlobal()==null) {
			return null;
		}
		
		// Any exception from building the Id or from the lookup becomes null, so callers treat it
		// like a missing cluster.
		try {
			return systemidmodel.getGlobal().getCluster(new Id(nd.getIdString()));
		} catch (Exception e) {
			return null;
		}
    }
    
    /**
     * given a cluster node, return its global cfg object.
     * @param nd
     * @return
     */
    private static Global getGlobal(unique_Id_Base nd) {
		systemIdDataModel systemidmodel = HydraDataModel.getOurDataModel().getSystemIdModel(nd.systemID);
		if (systemidmodel==null) {
			return null;
		}
		
		// May be null either for an unknown system or for a system with no global config; callers
		// check for null.
		return systemidmodel.getGlobal();
    }

    
    public static void create(BaseMenu menu, final Component inComp, List<Object> selNodes, 
    		final clusterPanel_iScsiPanel iscsiPanel, boolean vipSubnetsMenu, boolean iSnsMenu) {
        // Clears items from an earlier build, so with no selection the menu is left empty.
        menu.removeAll();

		if (selNodes == null || selNodes.size() <= 0) {
			return;
		}

        // Only the first selected node is used; it must be a unique_Id_Base or the cast throws
        // ClassCastException.
        final unique_Id_Base uniqueObject = (unique_Id_Base) selNodes.get(0);

        final JMenuItem enableVip = new JMenuItem(ApplicationMessages.getString("ClusterISCSIMenu.enableVipMenuText")); //$NON-NLS-1$
        final JMenuItem disableVip = new JMenuItem(ApplicationMessages.getString("ClusterISCSIMenu.deleteVipMenuText")); //$NON-NLS-1$
        final JMenuItem addVip = new JMenuItem(ApplicationMessages.getString("ClusterISCSIMenu.addVipAndMaskMenuText")); //$NON-NLS-1$
        
        final JMenuItem editVip = new JMenuItem(ApplicationMessages.getString("ClusterISCSIMenu.editVipAndMaskMenuText")); //$NON-NLS-1$        
        final JMenuItem deleteVip = new JMenuItem(ApplicationMessages.getString("ClusterISCSIMenu.deleteVipAndMaskMenuText")); //$NON-NLS-1$

        final JMenuItem addIsns = new JMenuItem(ApplicationMessages.getString("ClusterISCSIMenu.addIsnsMenuText")); //$NON-NLS-1$      
        final JMenuItem editIsns = new JMenuItem(ApplicationMessages.getString("ClusterISCSIMenu.editIsnsMenuText")); //$NON-NLS-1$        
        final JMenuItem delIsns = new JMenuItem(ApplicationMessages.getString("ClusterISCSIMenu.deleteIsnsMenuText")); //$NON-NLS-1$        
	       
        JMenuItem help = new JMenuItem(ApplicationMessages.getString("CommonText.Help")); //$NON-NLS-1$
        
        if (vipSubnetsMenu) {
        	// With VIP disabled only the enable item is shown; otherwise the disable item appears
        	// only when the global config exists and canDo80Stuff is false.
        	if (getDisableVIP(uniqueObject))
        		menu.add(enableVip);
        	else {
        		Global global = getGlobal(uniqueObject);
        		if (global!=null && !global.canDo80Stuff()) {
        			menu.add(disableVip);
        		}
        	}
	        menu.addSeparator();
	        menu.add(addVip);
	        menu.add(editVip);
	        menu.add(deleteVip);
        }
        
        // The separator between the sections appears only when both are shown.
        if (vipSubnetsMenu && iSnsMenu) {
        	menu.addSeparator();
        }
        if (iSnsMenu) {
	        menu.add(addIsns);
	        menu.add(editIsns);
	        menu.add(delIsns);
        }
        // Help is always present, even when both sections are off.
        menu.addSeparator();
        menu.add(help);

        // Adding is greyed out at three or more VIPs: with 2 it stays enabled, with 3 it does not.
        if (getNumberVips(uniqueObject)>=3) {
        	addVip.setEnabled(false);
        }
        
        if (getNumberVips(uniqueObject)==0) {
        	enableVip.setEnabled(false);
        }
        
        // Same limit for iSNS servers: three or more greys out adding.
        if (getNumberISnsServers(uniqueObject)>=3) {
        	addIsns.setEnabled(false);
        }
 
        // only 50 stuff or above can do iSNS Server.
    	Global _global = getGlobal(uniqueObject);
    	// A missing global config or one failing canDo50Stuff greys out all three iSNS items,
    	// whatever the server count.
    	if (_global==null || !_global.canDo50Stuff()) {
        	addIsns.setEnabled(false);
        	editIsns.setEnabled(false);
        	delIsns.setEnabled(false);        		
        }

        // VIP actions need both the panel and its VIP subnet panel; without either, a click does
        // nothing.
        enableVip.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if (iscsiPanel!=null && iscsiPanel.getVIPSubnetPanel()!=null) {
            		iscsiPanel.getVIPSubnetPanel().enableVIP(true);
            	}
            }
        });

        disableVip.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if (iscsiPanel!=null && iscsiPanel.getVIPSubnetPanel()!=null) {
            		iscsiPanel.getVIPSubnetPanel().enableVIP(false);
            	}
            }
        });

        addVip.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if (iscsiPanel!=null && iscsiPanel.getVIPSubnetPanel()!=null) {
            		iscsiPanel.getVIPSubnetPanel().addVIPSubnet();
            	}
            }
        });

        editVip.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if (iscsiPanel!=null && iscsiPanel.getVIPSubnetPanel()!=null) {
            		iscsiPanel.getVIPSubnetPanel().editVIPSubnet();
            	}
            }
        });

        deleteVip.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if (iscsiPanel!=null && iscsiPanel.getVIPSubnetPanel()!=null) {
            		iscsiPanel.getVIPSubnetPanel().deleteVIPSubnet();
            	}
            }
        });

        // iSNS actions need only the panel itself.
        addIsns.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if (iscsiPanel!=null) {
            		iscsiPanel.add_iSNS_server();
            	}
            }
        });

        editIsns.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if (iscsiPanel!=null) {
            		iscsiPanel.edit_iSNS_server();
            	}
            }
        });

        delIsns.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if (iscsiPanel!=null) {
            		iscsiPanel.delete_iSNS_server();
            	}
            }
        });

        // Help opens the cluster overview topic, using inComp as the component passed along.
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	ExternalHelp_Utils.getExternalHelp_Utils().
            		showSpecificHelp("ClusterOverview", inComp); //$NON-NLS-1$
            }
        });
        
	    // Every item except Help is listed here and handed to the menu together with the node's
	    // system id.
	    List<Object> disableObjects = new ArrayList<Object> ();
	    disableObjects.add(enableVip);
	    disableObjects.add(disableVip);
	    disableObjects.add(addVip);
	    disableObjects.add(editVip);
	    disableObjects.add(deleteVip);
	    disableObjects.add(addIsns);
	    disableObjects.add(editIsns);
	    disableObjects.add(delIsns);
	    
	    menu.setManagementGroupId(uniqueObject.systemID);
	    menu.setDisabledMenuItems(disableObjects);
        
    }

}
