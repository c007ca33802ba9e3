/*
 * Builds the right-click popup for a table of management-group objects and picks its items from
 * what is selected. createThis always empties the menu first. With no values passed, it adds tasks
 * for the hosting panel's kind plus Help. Otherwise it rereads the table's selected rows in column
 * _iIndex, resolves ids and detail nodes into model objects through getConvertedValues, and tests
 * them with isSameType. A uniform selection is handed to ClusterMenu, NsmMenu, VolumeMenu or
 * SnapshotMenu to fill this menu, while a mixed all-VolumeStack selection gets delete and unassign
 * items before Help.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.AssignVolumesToServerCluster_Dialog;
import com.selrenor.scc.dialog.AssignVolumesToServer_Dialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_details.AuthGroupVolumes_Panel;
import com.selrenor.scc.scc_details.ClusterVolumes_Panel;
import com.selrenor.scc.scc_details.DiskUsageDetailsNode;
import com.selrenor.scc.scc_details.ServerClusterVolumes_Panel;
import com.selrenor.scc.scc_dialogs.DeleteVolumesConfirm_Dialog;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTable;

public class CombinedMenu extends BaseMenu
{
    private static final long serialVersionUID = -2673843330904823823L;
    private static final String strTITLE = ApplicationMessages.getString("CombinedMenu.title");
    /**
     * Column of _tblTarget that getSelectedValues reads for each selected row.
     */
    private final int           _iIndex;
    /**
     * Panel hosting the table. Its ubase gives the system id for every model lookup and the id
     * passed to createVolume, the assignment dialogs and getClientAuth. Its concrete class picks
     * the tasks shown when createThis gets no values.
     */
    private final uniqueId_panel  _pnlUniqueId;
    
    /**
     * Topic opened by the Help item. It starts at the static default and is replaced only when the
     * constructor gets a non-null topic. The static field it reads is set during class
     * initialisation, before any instance is built, so the later declaration does not leave it
     * null.
     */
    private String              _strGenericHelpTopicId = _strGENERIC_HELP_TOPIC_ID;
    private static final String _strGENERIC_HELP_TOPIC_ID  = LhnJavaHelpStrings
                                                           .getLhnJavaHelpStrings().MgtGroupOverviewTopicId;
    
    public CombinedMenu(final JTable inTblTarget, final int inintIndex,
    		final uniqueId_panel inpnl,
            final String inHelpTopicId)
    {
        // Defaults inIsFire to true for BaseMenu.
        this(inTblTarget, inintIndex, inpnl, true, inHelpTopicId);
    }
    
    public CombinedMenu(final JTable inTblTarget, final int inintIndex,
    		final uniqueId_panel inpnl,
            final boolean inIsFire, final String inHelpTopicId)
    {
        super(strTITLE, inTblTarget, inIsFire);
        _iIndex = inintIndex;
        _pnlUniqueId = inpnl;
        // A null topic keeps the default set by the field initialiser.
        if (inHelpTopicId != null)
        {
            _strGenericHelpTopicId = inHelpTopicId;
        }
        
    }
    
    /**
     * Returns true when every value has the same runtime class and, for VolumeStack values, when
     * all are top-level or all are snapshots; null or a single value counts as the same type.
     * Classes are compared by their toString text pairwise, so two different VolumeStack
     * subclasses count as different types.
     */
    private boolean isSameType(final List<Object> inlstValues)
    {
    	// nothing is not same :)
    	if (inlstValues == null || inlstValues.size() <= 1) 	{
    		return true;
    	}
    	
        final List<String> lstTypes = new ArrayList<String>();
        for (final Object obj : inlstValues) {
            lstTypes.add(obj.getClass().toString());
        }
        
        for (final String strType : lstTypes) {
            for (final String strType2 : lstTypes)
            {
                if (!strType.equals(strType2)) {
                    return false;
                }
            }
        }
        
        // Special case for top-level (cluster) or snapshot volumes, 
        // all have to be same level in order to show the appropriate menu
		if (inlstValues.get(0) instanceof VolumeStack) 	{
			final systemIdDataModel modelCurrent = HydraDataModel.getOurDataModel().getSystemIdModel(_pnlUniqueId.ubase.systemID);
			// Despite their names, missingSnapVols counts top-level volumes seen and
			// missingTopVols counts the others, and meeting one kind after any count of the other
			// fails. Example: top, top leaves missingSnapVols at 2 and returns true; top then
			// snapshot finds missingSnapVols 1 on the second and returns false.
			int missingTopVols = 0;
			int missingSnapVols = 0;
			for (final VolumeStack vol : (List<VolumeStack>)(List<?>)inlstValues) {
				if (vol.volumeIsTop(modelCurrent.getGlobal())) {
					if (missingTopVols > 0) {
					  return false;
					} else {
						missingSnapVols++;
					}
				} else {
					if (missingSnapVols > 0) {
					  return false;
					} else {
						missingTopVols++;
					}
				}
			}
		}

        return true;
    }
    
    /**
     * True when every value is a VolumeStack. An empty list also gives true, but createThis only
     * calls this after a non-empty selection.
     */
    private boolean isAllVolumeStack(final List<Object> inlstValues)
    {
    	
    	for (final Object obj : inlstValues) {
    		// all objects must be a volumeStack
            if (obj instanceof VolumeStack) {
                // keep going
            } else {
            	return false;
            }
        }
    	return true;
    }
    
    
    
    /**
     * Collects the object in column _iIndex for each selected row, in selection order. It returns
     * null, not an empty list, when no row is selected. getSelectedRows gives view indices, which
     * is what getValueAt expects.
     */
    private List<Object> getSelectedValues()
    {
        final int[] arySelected = _tblTarget.getSelectedRows();
        if (arySelected == null || arySelected.length <= 0)
        {
            return null;
        }
        final List<Object> lstValues = new ArrayList<Object>();
        
        for (final int iIndex : arySelected)
        {
            lstValues.add(_tblTarget.getValueAt(iIndex, _iIndex));
        }
        
        return lstValues;
    }
    
    /**
     * Replaces each table value with the model object it refers to, keeping order and size. Values
     * that cannot be resolved, or whose system model or global is missing, pass through unchanged.
     * A unique_Id_Base is tried as a cluster, then a store, then a volume in the panel's system,
     * and a DiskUsageDetailsNode uses the system id it carries itself.
     */
    private List<Object> getConvertedValues(final List<Object> inlstValues)
    {
        if (inlstValues == null || inlstValues.size() <= 0)
        {
            return inlstValues;
        }
        final List<Object> lstConvertedValues = new ArrayList<Object>();
        for (Object obj : inlstValues)
        {
            if (obj instanceof unique_Id_Base)
            {
            	final systemIdDataModel modelCurrent = HydraDataModel.getOurDataModel().getSystemIdModel(_pnlUniqueId.ubase.systemID);
            	
            	if (modelCurrent != null && modelCurrent.getGlobal() != null) {
	              Cluster clusterTemp = modelCurrent.getGlobal()
                        .getCluster(
                                new Id(((unique_Id_Base) obj)
                                        .getIdString()));
                
                if (clusterTemp != null)
                {
                    obj = clusterTemp;
                }
                else
                {
                    Store storeTemp = modelCurrent.getGlobal()
                            .getStore(
                                    new Id(
                                            ((unique_Id_Base) obj)
                                                    .getIdString()));
                    if (storeTemp != null)
                    {
                        obj = storeTemp;
                    } else
                    {
                    	// The volume is cast to VolumeStack, the type that isSameType and
                    	// createThis test for.
                    	VolumeStack volObjectTemp = (VolumeStack)modelCurrent.getGlobal().getVolume(
                    			
                                new Id(
                                        ((unique_Id_Base) obj)
                                                .getIdString()));
                if (volObjectTemp != null)
                    {
                        obj = volObjectTemp;
                    }
                    }
                }
            	}
            }
            else if (obj instanceof DiskUsageDetailsNode)
            {
                final DiskUsageDetailsNode node = (DiskUsageDetailsNode) obj;
                // A cluster node resolves through Cluster.getCluster with its id string; any other
                // node is looked up as a volume.
                if (node.isForCluster())
                {
                	
                	final systemIdDataModel modelCurrent = HydraDataModel.getOurDataModel().getSystemIdModel(node.getClusterUniqueIdBase().systemID);
                	if (modelCurrent != null && modelCurrent.getGlobal() != null) {
                    
                    Cluster clusterObject = Cluster.getCluster(modelCurrent.getGlobal(), node
                            .getClusterUniqueIdBase().getIdString());
                    if (clusterObject != null)
                    {
                        obj = clusterObject;
                    }
                }
                }
                else
                {
                	final systemIdDataModel modelCurrent = HydraDataModel.getOurDataModel().getSystemIdModel(node.getVolumeUniqueIdBase().systemID);
                	
                	if (modelCurrent != null && modelCurrent.getGlobal() != null) {
                	VolumeStack volObjectTemp = (VolumeStack)modelCurrent.getGlobal().getVolume(new Id(
                                    node.getVolumeUniqueIdBase().getIdString()));
                
                  
                if (volObjectTemp != null)
                    {
                        obj = volObjectTemp;
                    }
                	}
                }
            }
            lstConvertedValues.add(obj);
        }
        
        return lstConvertedValues;
    }
    
    /**
     * Adds a Help item that opens _strGenericHelpTopicId for inComp. Callers add it after their
     * task items so it sits last.
     */
    private void handleGeneralHelp(final Component inComp)
    {
    	
        final JMenuItem mnuHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
        add(mnuHelp);
       
        mnuHelp.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                ExternalHelp_Utils.getExternalHelp_Utils()
                .showSpecificHelp(_strGenericHelpTopicId, inComp);
                
            }
        });
    }
    
    /**
     * Tasks for a cluster's volume list when nothing is passed. Only New Volume gets a listener
     * here. Edit and Delete are created disabled, and all three go into disabledMenuItems.
     */
    private void handleVolumeTasks(final Component inComp) {
        final JMenuItem nvmNewVol = new JMenuItem(ApplicationMessages.getString("CombinedMenu.newVolumeMenuText"));
		final JMenuItem nvmEditVol = new JMenuItem(ApplicationMessages.getString("CombinedMenu.editVolumeMenuText"));
        final JMenuItem itemDeleteVolumes = new JMenuItem(ApplicationMessages.getString("CombinedMenu.deleteVolsAndSnapsMenuText"));

        add(nvmNewVol);
        add(nvmEditVol);
        add(itemDeleteVolumes);
        nvmEditVol.setEnabled(false);
        itemDeleteVolumes.setEnabled(false);
		
		nvmNewVol.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Creates the volume under the panel's own object in its system, passing a fresh empty
			// StringBuffer.
			dataBaseActions.getdataBaseActions().createVolume(
					_pnlUniqueId.ubase.systemID,
					_pnlUniqueId.ubase.getIdString(), new StringBuffer (),
					inComp);
		}
		});

        /* add the menu separator here */
        addSeparator();
        disabledMenuItems.add(nvmNewVol);
        disabledMenuItems.add(nvmEditVol);
        disabledMenuItems.add(itemDeleteVolumes);
    }
    
    /**
     * Assign-volumes item for an AuthGroupVolumes_Panel. The permission check runs at click time,
     * and a refusal simply ends the action without opening the dialog.
     */
    private void handleServerTasks(final Component inComp)
    {
        final JMenuItem mnuAssignVolumesToServer = new JMenuItem(
                        ApplicationMessages.getFormattedString("CommonText.ellipsisFormat",
                                                               new Object[] {AssignVolumesToServer_Dialog.
                                                                       titleText}));
        add(mnuAssignVolumesToServer);
        mnuAssignVolumesToServer.addActionListener(new ActionListener()
        {
            
            public void actionPerformed(final ActionEvent e)
            {
                if (!AuthGroupPopupMenu.canDoVolumeServerAssignment(_pnlUniqueId.ubase.systemID)) {
                    return;
                }
                AssignVolumesToServer_Dialog.Create(inComp, HydraDataModel.getOurDataModel().
                		getSystemIdModel(_pnlUniqueId.ubase.systemID),
                        _pnlUniqueId.ubase.getId());
            }
        });
        
        /* add the menu separator here */
        addSeparator();
        disabledMenuItems.add(mnuAssignVolumesToServer);
    }
    
    /**
     * Same as handleServerTasks, but opens the server-cluster assignment dialog.
     */
    private void handleServerClusterTasks(final Component inComp)
    {
        final JMenuItem mnuAssignVolumesToServer = new JMenuItem(
                        ApplicationMessages.getFormattedString("CommonText.ellipsisFormat",
                                                               new Object[] {AssignVolumesToServer_Dialog.
                                                                       titleText}));
        add(mnuAssignVolumesToServer);
        mnuAssignVolumesToServer.addActionListener(new ActionListener()
        {
            
            public void actionPerformed(final ActionEvent e)
            {
                if (!AuthGroupPopupMenu.canDoVolumeServerAssignment(_pnlUniqueId.ubase.systemID)) {
                    return;
                }
                AssignVolumesToServerCluster_Dialog.Create(inComp,  HydraDataModel.getOurDataModel().getSystemIdModel(_pnlUniqueId.ubase.systemID),
                        _pnlUniqueId.ubase.getId());
            }
        });
        
        /* add the menu separator here */
        addSeparator();
        disabledMenuItems.add(mnuAssignVolumesToServer);
    }
    
    
    

    
	/**
	 * Rebuilds the menu on each popup; removeAll and clearing disabledMenuItems keep items from
	 * earlier popups from piling up. inlstValues only selects the empty or non-empty path, because
	 * the objects acted on come from the table's current selection.
	 */
	protected void createThis(final Component inComp, final List<Object> inlstValues)
    {
        removeAll();
        disabledMenuItems.clear();
        if (inlstValues == null || inlstValues.size() <= 0)
        {
            // Any other panel type gets only Help.
            if (_pnlUniqueId instanceof ClusterVolumes_Panel)
            {
                handleVolumeTasks(inComp);
            }
            else if (_pnlUniqueId instanceof AuthGroupVolumes_Panel)
            {
                handleServerTasks(inComp);
                
            }
            else if (_pnlUniqueId instanceof ServerClusterVolumes_Panel)
            {
                handleServerClusterTasks(inComp);
               
            }
            handleGeneralHelp(inComp);
            setDisabledMenuItems(disabledMenuItems);
            setManagementGroupId(_pnlUniqueId.ubase.systemID);
            return;
        }
        
        // If the table has no selection even though values were passed, the menu is left empty.
        final List<Object> lstSelectedValues = getSelectedValues();
        if (lstSelectedValues == null || lstSelectedValues.size() <= 0)
        {
            return;
        }
        final List<Object> lstConvertedValues = getConvertedValues(lstSelectedValues);
        // A uniform selection whose first entry is none of Cluster, Store or VolumeStack, such as
        // an id that did not resolve, matches no branch and leaves the menu empty.
        if (isSameType(lstConvertedValues))
        {
            final List<Object> lstUid = new ArrayList<Object>();
            
            if (lstConvertedValues.get(0) instanceof Cluster)
            {
                for (Object obj : lstConvertedValues)
                {
                    // Cluster ids are wrapped with the panel's system id and an empty third
                    // argument, whereas stores below pass their NSM serial.
                    lstUid.add(new unique_Id_Base(((Cluster) obj).getId()
                            .getIdAsString(), _pnlUniqueId.ubase.systemID,""));
                }
                ClusterMenu.create(this, inComp, lstUid);
            }
            else if (lstConvertedValues.get(0) instanceof Store)
            {
                for (Object obj : lstConvertedValues)
                {
                    lstUid.add(new unique_Id_Base(((Store) obj).getId()
                            .getIdAsString(), _pnlUniqueId.ubase.systemID, ((Store) obj).getNsmSN().toString() ));
                }
                NsmMenu.create(this, inComp, lstUid);
            }

         
            else if (lstConvertedValues.get(0) instanceof VolumeStack)
            {
            	final systemIdDataModel modelCurrent = HydraDataModel.getOurDataModel().getSystemIdModel(_pnlUniqueId.ubase.systemID);
            	
            	// Without a loaded model and global, no volume menu is built.
            	if (modelCurrent != null && modelCurrent.getGlobal() != null) {
                    for (Object obj : lstConvertedValues)
                    {
                        lstUid.add(new unique_Id_Base(((VolumeStack) obj).getId()
                                .getIdAsString(), _pnlUniqueId.ubase.systemID, ""));
                    }
                    // caSrv is the client auth whose id matches the panel's id, or null when none
                    // does. The volume and snapshot menus receive it either way.
                    Client_Auth caSrv = null;
                    systemIdDataModel modelCurrent1 = HydraDataModel.getOurDataModel().getSystemIdModel(_pnlUniqueId.ubase.systemID);
                	
                	if (modelCurrent1 != null && modelCurrent1.getGlobal() != null) {
                		caSrv = modelCurrent1.getGlobal().getClientAuth(_pnlUniqueId.ubase.getId());
            	}
                	

                // Checking only the first volume is enough, because isSameType already rejected a
                // mix of top-level volumes and snapshots.
                final VolumeStack box =  (VolumeStack)lstConvertedValues.get(0);

                if (box.volumeIsTop(modelCurrent.getGlobal())) {
                	VolumeMenu.create(this, inComp, lstUid, caSrv);
                } else {

                	SnapshotMenu.create(this, inComp, lstUid, caSrv);
                }

            	}
            
            }

        }
        else {
        	
        	// Reached for differing classes or for a mix of top-level volumes and snapshots. Only
        	// an all-VolumeStack mix gets the delete and unassign items.
        	if (isAllVolumeStack(lstConvertedValues)) {
        		handleDeleteVolumesSnapshots(inComp, lstConvertedValues, _pnlUniqueId.ubase.systemID);
        	} 
            
        	handleGeneralHelp(inComp);
            setDisabledMenuItems(disabledMenuItems);
            setManagementGroupId(_pnlUniqueId.ubase.systemID);
        }
        }

    /**
     * Adds a delete item for the given volumes and, when the panel's id names a client auth in the
     * system, an unassign item; both go into disabledMenuItems. The listeners capture objects and
     * systemID and build their ids only when clicked.
     */
    private void handleDeleteVolumesSnapshots(final Component inComp, final List <Object> objects, final String systemID){
    	final JMenuItem itemDeleteVolumesSnapshots = new JMenuItem(ApplicationMessages.getString("CombinedMenu.deleteVolsAndSnapsMenuText"));
		disabledMenuItems.add(itemDeleteVolumesSnapshots);
		itemDeleteVolumesSnapshots.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
        	    ArrayList<unique_Id_Base> ids = new ArrayList <unique_Id_Base>();
        	    for (Volume volume: (List<Volume>)(List<?>)objects) {
        	    	ids.add(new unique_Id_Base(volume.getId().getIdAsString(), 
        	    			systemID,
        	    			""));
        	    }
        		
        	    DeleteVolumesConfirm_Dialog.createDeleteVolumesConfirm_Dialog(
            		inComp, ids);

        		// Runs after createDeleteVolumesConfirm_Dialog returns, and a missing model just
        		// skips the request.
        		systemIdDataModel systemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);

        		// Ask for delay refresh
        		if ( systemIdDataModel != null ) {
        			systemIdDataModel.deliverServerInfoLater();
        		}

            }
        });
		add(itemDeleteVolumesSnapshots);
		addSeparator();
		
		final systemIdDataModel modelCurrent = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
    	
    	// With no model or no matching server, only the delete item is shown.
    	if (modelCurrent == null || modelCurrent.getGlobal() == null) {
    		return;
    	}
        
        // The server is looked up once, while the menu is built, and the listener reuses that
        // object.
        final Client_Auth server = modelCurrent.getGlobal().getClientAuth(_pnlUniqueId.ubase.getId());
    	if  (server == null) {	
    		return;
    	}
        
        final JMenuItem itemUnassignVolumesSnapshots = new JMenuItem(ApplicationMessages.getString("CombinedMenu.unassignVolsAndSnapsMenuText"));
        disabledMenuItems.add(itemUnassignVolumesSnapshots);
        itemUnassignVolumesSnapshots.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
        		for (Object volume: objects) {
        			// The server's boot volume needs its own removal call, and every other volume
        			// is removed from the server's volume list. Volumes are handled one call each,
        			// in selection order.
        			if (server.getBootVolumeId().equals(((Volume)volume).getId())) {
        				dataBaseActions.getdataBaseActions().removeBootVolumeFromServer(systemID, server, ((Volume) volume).getId().getIdAsString(), MasterComponent.getMasterComponent());
        			} else {
        				dataBaseActions.getdataBaseActions().removeVolumeFromVolumeList( systemID, server.getVolumeListId(), ((Volume) volume).getId().getIdAsString(), MasterComponent.getMasterComponent());
        			}
        		}
            }
        });
        add(itemUnassignVolumesSnapshots);
        addSeparator();
    }
}
