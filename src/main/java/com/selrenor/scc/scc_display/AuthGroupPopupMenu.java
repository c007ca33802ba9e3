/*
 * Builds the right-click menu for servers shown in tree views, tree tables and server lists. The
 * static create method clears a BaseMenu, adds items for a new server, edit, delete, an optional
 * new server cluster, volume and boot volume assignment, and help, then enables them by how many
 * objects lstBases holds. Each listener resolves a selected tableCell, unique_Id_Base or tree
 * table row to a system id and server Id, then forwards to the dataBaseActions singleton or an
 * assignment dialog. A system id set through setSystemId takes precedence over the selection when
 * creating servers and clusters. The helper checks read the HydraDataModel system model and show a
 * warning dialog when an action cannot proceed.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dialog.AssignBootVolumeToServer_Dialog;
import com.selrenor.scc.dialog.AssignVolumesToServer_Dialog;
import com.selrenor.scc.dialog.ClientDelete;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.prefs.CmcFibreChannelPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.ServerClusterTreeTableRow;
import com.selrenor.scc.scc_details.ServerTreeTableRow;
import com.selrenor.scc.scc_details.appServersList_Panel;
import com.selrenor.scc.scc_details.tableCell;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.treetable.JIDETreeTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * This class creates the context menu for servers.
 */
public class AuthGroupPopupMenu extends BaseMenu {
	private static final long serialVersionUID = -976558242645939239L;

	/**
	 * The help listener compares the menu's text with this title to decide whether to open the
	 * iSCSI sessions help topic instead of the servers topic.
	 */
	public static final String ISCSI_TITLE = ApplicationMessages.getString("AuthGroupPopupMenu.iSCSITitle");
	public static final String SERVER_TITLE = ApplicationMessages.getString("AuthGroupPopupMenu.serverTitle");

	/**
	 * The empty default counts as unset: create checks trim().length() > 0, so with "" the New and
	 * New Cluster actions use the selected objects' system ids instead.
	 */
	private String systemId = "";
	/**
	 * Stays null until setSystemId is called, and with null the help item always opens the servers
	 * topic.
	 */
	private appServersList_Panel.PanelType pType = null;
	public static final boolean SERVER_CLUSTER_FLAG = true;
	
	/**
	 * The systemId argument goes only to BaseMenu, so the systemId field stays "" until
	 * setSystemId is called.
	 */
	public AuthGroupPopupMenu(String systemId, JTable table) {
		super(systemId, table, SERVER_CLUSTER_FLAG);
    }
	
	/**
	 * Call this before createThis, because create copies both fields into final locals when it
	 * builds the menu, and later changes do not reach listeners that already exist.
	 */
	public void setSystemId(String systemId, appServersList_Panel.PanelType pType) {
        this.systemId = systemId;
		this.pType = pType;
	}
	
	/**
	 * Passing true lets the New item appear, but only when the menu also has non-blank text.
	 */
	public void createThis(Component inComp, List<Object> lstBases)    {
    	AuthGroupPopupMenu.create(this, inComp, lstBases, true);
	}
	
    /**
     * Works with any BaseMenu, but only an AuthGroupPopupMenu supplies systemId and pType; any
     * other menu gets null for both. lstBases must not be null, since its size is read
     * unconditionally. Enable states and listeners capture this selection, so the menu must be
     * rebuilt whenever the selection changes.
     */
    static public void create(final BaseMenu baseMenu, final Component inComp, final  List<Object> lstBases, boolean bCreateNew) {
		// Clears the items from the previous build so repeated calls do not pile up duplicates.
		baseMenu.removeAll();

		JMenuItem miNew = new JMenuItem(ApplicationMessages.getString("AuthGroupPopupMenu.newServerMenuText"));
		JMenuItem miEdit = new JMenuItem(ApplicationMessages.getString("AuthGroupPopupMenu.editServerMenuText"));
		// Starts with the singular label for one server; when more than one object is selected,
		// the label is replaced later with the plural form for that count.
		JMenuItem miDelete = new JMenuItem(PluralMessage.getFormattedString("AuthGroupPopupMenu.deleteServerMenuText", 1));
		JMenuItem miAssignMyVolumes = new JMenuItem(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[] { AssignVolumesToServer_Dialog.titleText }));
		JMenuItem miAssignMyBootVolume;
		miAssignMyBootVolume = new JMenuItem(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[] { AssignBootVolumeToServer_Dialog.titleText}));

		JMenuItem miHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
		JMenuItem miNewCluster = null;
		
		// Final copies are needed because the anonymous listeners below capture them.
		final String systemId;
		final appServersList_Panel.PanelType pType;
		if (baseMenu instanceof AuthGroupPopupMenu) {
			systemId = ((AuthGroupPopupMenu)baseMenu).systemId; 
			pType = ((AuthGroupPopupMenu)baseMenu).pType;
		} else {
			systemId = null;
			pType = null;
		}
		
		// On a TreeViewPanel, the panel decides whether New Cluster appears. On a JIDETreeTable,
		// the first column of the selected row must be a server or cluster row, and the system
		// must report more than one single server available. For example, a count of 2 shows the
		// item and a count of 1 hides it.
		if (inComp instanceof TreeViewPanel && ((TreeViewPanel)inComp).isServersAvailableForClusterServerNodeSelected()) {
			miNewCluster = new JMenuItem(ApplicationMessages.getString("AuthGroupPopupMenu.newServerClusterMenuText"));
		} else if (inComp instanceof JIDETreeTable) {
			int selectedRow = ((JIDETreeTable)inComp).getSelectedRow();
			if (selectedRow >= 0) {
				systemIdDataModel system = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
				if (system != null && system.getGlobal() != null) {
					Object obj = ((JIDETreeTable)inComp).getValueAt(selectedRow, 0);
					if (obj instanceof ServerClusterTreeTableRow || obj instanceof ServerTreeTableRow) {
						if (system.getGlobal().getSingleServerAvailable() > 1) {
							miNewCluster = new JMenuItem(ApplicationMessages.getString("AuthGroupPopupMenu.newServerClusterMenuText"));
						}
					}
				}
			}
		}
		
		// New is added only when the menu has a non-blank title and bCreateNew is set. The other
		// items are always added.
		if (baseMenu.getText() != null && baseMenu.getText().trim().length() > 0 && bCreateNew) {
			baseMenu.add(miNew);
		}
		baseMenu.add(miEdit);
		baseMenu.add(miDelete);
		baseMenu.addSeparator();
		if (miNewCluster != null) {
			baseMenu.add(miNewCluster);
			baseMenu.addSeparator();
		}
		baseMenu.add(miAssignMyVolumes);
		baseMenu.add(miAssignMyBootVolume);
		baseMenu.addSeparator();
		baseMenu.add(miHelp);
		
		// New is disabled only when no system id is set and nothing is selected. Any set system
		// id, or a selection of one or more objects, enables it.
		if (systemId != null && systemId.trim().length() > 0) {
        	miNew.setEnabled(true);
		}else if (lstBases.size() < 1) {
        	miNew.setEnabled(false);
        } else if (lstBases.size() == 1) {
        	miNew.setEnabled(true);
        } else if (lstBases.size() > 1) {
        	miNew.setEnabled(true);
        }
		
        // The enable state follows the selection size: nothing selected disables every selection
        // action, one allows edit and maybe more, and several allow only delete.
        if (lstBases.size() < 1) {
        	miEdit.setEnabled(false);
        	miDelete.setEnabled(false);
        	miAssignMyVolumes.setEnabled(false);
        	miAssignMyBootVolume.setEnabled(false);
        } else if (lstBases.size() == 1) {
        	miEdit.setEnabled(true);
			// If the one selected server shares its volume list with other users, edit remains
			// enabled but delete and both assignments are disabled.
			if (anyServerInServerCluster(lstBases)) {
				miDelete.setEnabled(false);
				miAssignMyVolumes.setEnabled(false);
				miAssignMyBootVolume.setEnabled(false);
			} else {
	        	miDelete.setEnabled(true);
	        	miAssignMyVolumes.setEnabled(true);
	
	        	// For a selected object of an unrecognised type, id stays null, and the boot
	        	// volume item keeps the enabled state from the line above.
	        	Id id = null;
				String sysId = null;
				Object obj = lstBases.get(0);
				if (obj instanceof tableCell) {
					tableCell cell = (tableCell) lstBases.get(0);
					id = cell.conn.getAuthId();
					sysId = cell.sysId;
				} else if (obj instanceof unique_Id_Base) {
					unique_Id_Base id2 = (unique_Id_Base) lstBases.get(0);
					id = id2.getId();
					sysId = id2.systemID;
				} else if (obj instanceof ServerTreeTableRow) {
					final ServerTreeTableRow row4 = (ServerTreeTableRow) obj;
					sysId = row4.getUniqueId().systemID;
					id = row4.getClientAuth().getId();
				}
				
				if (id != null) {
					systemIdDataModel system = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
					if (system != null && system.getGlobal() != null) {
						Client_Auth cAuth = system.getGlobal().getClientAuth(id);
						// Boot volume assignment needs Fibre Channel enabled with at least one
						// WWPN, or iSCSI enabled on a system where isIETEnabled is true. For
						// example, Fibre Channel enabled with zero WWPNs and iSCSI disabled leaves
						// the item disabled.
						if (cAuth != null && ((cAuth.isFibreChannelEnabled() && cAuth.getWWPNs().size() > 0) || (cAuth.is_iSCSI_Enabled() && system.isIETEnabled()))) {
				        	miAssignMyBootVolume.setEnabled(true);
						} else {
				        	miAssignMyBootVolume.setEnabled(false);
						}
					} else {
			        	miAssignMyBootVolume.setEnabled(false);
					}
				}
				
			}
        } else if (lstBases.size() > 1) {
        	miEdit.setEnabled(false);
			if (anyServerInServerCluster(lstBases)) {
				miDelete.setEnabled(false);
			} else {
				miDelete.setEnabled(true);
			}
			miDelete.setText(PluralMessage.getFormattedString("AuthGroupPopupMenu.deleteServerMenuText", lstBases.size()));
        	
        	miAssignMyVolumes.setEnabled(false);
        	miAssignMyBootVolume.setEnabled(false);
        }

		// The menu's own system id wins. Otherwise createServerCluster runs once per selected
		// object, from last to first, so two servers from the same system trigger two calls.
		if (miNewCluster != null) {
			miNewCluster.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					if (systemId != null && systemId.trim().length() > 0) {
						dataBaseActions.getdataBaseActions().createServerCluster(systemId, inComp);
					} else {
						for (int i = lstBases.size()-1; i >= 0; i--) {
							Object obj = lstBases.get(i);
							if (obj instanceof tableCell) {
								final tableCell cell = (tableCell) lstBases.get(i);
								dataBaseActions.getdataBaseActions().createServerCluster(cell.sysId, inComp);
								
							} else if (obj instanceof unique_Id_Base) {
									final unique_Id_Base id = (unique_Id_Base) lstBases.get(i);
									dataBaseActions.getdataBaseActions().createServerCluster(id.systemID, inComp);
							} else if (obj instanceof ServerClusterTreeTableRow) { // Add new Server Cluster
								unique_Id_Base id = ((ServerClusterTreeTableRow) obj).getUniqueId();
								dataBaseActions.getdataBaseActions().createServerCluster(id.systemID, inComp);
							} else if (obj instanceof ServerTreeTableRow) {
								unique_Id_Base id = ((ServerTreeTableRow) obj).getUniqueId();
								dataBaseActions.getdataBaseActions().createServerCluster(id.systemID, inComp);
							}
						}
					}
				}
			});
		}

		// Follows the same rule as New Cluster: one call for the menu's system id, or one
		// createClient call per selected object when no system id is set.
		miNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (systemId != null && systemId.trim().length() > 0) {
					dataBaseActions.getdataBaseActions().createClient(systemId, inComp);	
				} else {
					for (int i = lstBases.size()-1; i >= 0; i--) {
						Object obj = lstBases.get(i);
						if (obj instanceof tableCell) {
							final tableCell cell = (tableCell) lstBases.get(i);
		            		dataBaseActions.getdataBaseActions().createClient(cell.sysId, inComp);
							
						} else if (obj instanceof unique_Id_Base) {
				            final unique_Id_Base base = (unique_Id_Base) lstBases.get(i);
				    		dataBaseActions.getdataBaseActions().createClient(base.systemID, inComp);
						} else if (obj instanceof ServerClusterTreeTableRow) {
							unique_Id_Base id = ((ServerClusterTreeTableRow) lstBases.get(i)).getUniqueId();
				    		dataBaseActions.getdataBaseActions().createClient(id.systemID, inComp);
						} else if (obj instanceof ServerTreeTableRow) {
							unique_Id_Base id = ((ServerTreeTableRow) lstBases.get(i)).getUniqueId();
				    		dataBaseActions.getdataBaseActions().createClient(id.systemID, inComp);
						}
					}
				}
			}
		});

		// This loops over the whole selection, but the item is only enabled for a single
		// selection. Only tableCell selections go through testCapability first; the other kinds go
		// straight to editClient.
		miEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				for (int i = lstBases.size()-1; i >= 0; i--) {
					Object obj = lstBases.get(i);
					if (obj instanceof tableCell) {
						final tableCell cell = (tableCell) lstBases.get(i);
						if (testCapability(inComp, cell.sysId, cell.conn.getAuthId().getIdAsString())) {
                    		dataBaseActions.getdataBaseActions().editClient(cell.sysId, cell.conn.getAuthId(), inComp);
						}
					} else if (obj instanceof unique_Id_Base) {
						final unique_Id_Base base = (unique_Id_Base) lstBases.get(i);
	               		dataBaseActions.getdataBaseActions().editClient(base.systemID, new Id(base.getIdString()),
	               				inComp);
					} else if (obj instanceof ServerTreeTableRow) {
						ServerTreeTableRow row = (ServerTreeTableRow)obj;
						unique_Id_Base id = row.getUniqueId();
	               		dataBaseActions.getdataBaseActions().editClient(id.systemID, row.getClientAuth().getId(),
	               				inComp);
					}
				}
			}
		});

		// A single delete calls deleteClient with false. Several selected servers must first pass
		// the multiple-delete confirmation, and then each call passes true.
		miDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if(lstBases.size() == 1) {
					Object obj = lstBases.get(0);
					if (obj instanceof tableCell) {
						final tableCell cell = (tableCell) obj;
						if (testCapability(inComp, cell.sysId, cell.conn.getAuthId().getIdAsString())) {
							dataBaseActions.getdataBaseActions().deleteClient(cell.sysId, cell.conn.getAuthId(), false, inComp);
						}
					} else if (obj instanceof unique_Id_Base) {
						final unique_Id_Base base = (unique_Id_Base) obj;
               			dataBaseActions.getdataBaseActions().deleteClient(base.systemID, new Id(base.getIdString()), false, inComp);
					} else if (obj instanceof ServerTreeTableRow) {
						ServerTreeTableRow row = (ServerTreeTableRow)obj;
						unique_Id_Base id = row.getUniqueId();
	               		dataBaseActions.getdataBaseActions().deleteClient(id.systemID, row.getClientAuth().getId(), false,
	               				inComp);
					}
				} else if (ClientDelete.confirmDeleteOfMultipleServers()) {
					// The two lists are parallel by index: entry i of arrParamSysId belongs to
					// entry i of arrParamAuthId. Duplicate server Ids are skipped through
					// contains, which relies on Id equality.
					ArrayList<String> arrParamSysId = new ArrayList<String>();
					ArrayList<Id> arrParamAuthId = new ArrayList<Id>();
					for (int i = lstBases.size()-1; i >= 0; i--) {
						Object obj = lstBases.get(i);
						if (obj instanceof tableCell) {
							final tableCell cell = (tableCell) obj;
							if (testCapability(inComp, cell.sysId, cell.conn.getAuthId().getIdAsString())
									&& !arrParamAuthId.contains(cell.conn.getAuthId())) {
								arrParamSysId.add(cell.sysId);
								arrParamAuthId.add(cell.conn.getAuthId());
							}
						} else if (obj instanceof unique_Id_Base) {
								final unique_Id_Base base = (unique_Id_Base) obj;
								Id id = new Id(base.getIdString());
								if (!arrParamAuthId.contains(id)) {
									arrParamSysId.add(base.systemID);
									arrParamAuthId.add(id);
								}
						} else if (obj instanceof ServerTreeTableRow) {
							unique_Id_Base id = ((ServerTreeTableRow) obj).getUniqueId();
							if (!arrParamAuthId.contains(id.getId())) {
								arrParamSysId.add(id.systemID);
								arrParamAuthId.add(id.getId());
							}
						}
					}
					// Deletes run in collection order, which is the reverse of the selection order
					// because the loop above walks lstBases from the end.
					for (int i = 0; i < arrParamAuthId.size(); i++) {
						dataBaseActions.getdataBaseActions().deleteClient(arrParamSysId.get(i),
								arrParamAuthId.get(i), true, inComp);
					}
				}
			}
		});

        // canDoVolumeServerAssignment runs first, and && short-circuits, so a tableCell that fails
        // that check never reaches testCapability or its warning dialogs.
        miAssignMyVolumes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
        		for (int i = lstBases.size()-1; i >= 0; i--) {
        			Object obj = lstBases.get(i);
        			if (obj instanceof tableCell) {
    					final tableCell cell = (tableCell) lstBases.get(i);
    					if (canDoVolumeServerAssignment(cell.sysId) && testCapability(inComp, cell.sysId, cell.conn.getAuthId().getIdAsString())) {
            				AssignVolumesToServer_Dialog.Create(inComp, HydraDataModel.getOurDataModel().getSystemIdModel(cell.sysId), cell.conn.getAuthId());
	            		}
        			} else if (obj instanceof unique_Id_Base) {
	            		final unique_Id_Base base = (unique_Id_Base) lstBases.get(i);
	        			if (canDoVolumeServerAssignment(base.systemID)) {
	        				AssignVolumesToServer_Dialog.Create(inComp, HydraDataModel.getOurDataModel().getSystemIdModel(base.systemID), base.getId());
	        			}
        			} else if (obj instanceof ServerTreeTableRow) {
						ServerTreeTableRow row = (ServerTreeTableRow)obj;
						unique_Id_Base id = row.getUniqueId();
						if (canDoVolumeServerAssignment(id.systemID)) {
							AssignVolumesToServer_Dialog.Create(inComp, HydraDataModel.getOurDataModel().getSystemIdModel(id.systemID), row.getClientAuth().getId());
						}
        			}
        		}
			}
		});

        // Uses the same checks and selection handling as the volume assignment item, but opens the
        // boot volume dialog.
        miAssignMyBootVolume.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
        		for (int i = lstBases.size()-1; i >= 0; i--) {
        			Object obj = lstBases.get(i);
        			if (obj instanceof tableCell) {
    					final tableCell cell = (tableCell) lstBases.get(i);
    					if (canDoVolumeServerAssignment(cell.sysId) && testCapability(inComp, cell.sysId, cell.conn.getAuthId().getIdAsString())) {
	            			AssignBootVolumeToServer_Dialog.Create(inComp, HydraDataModel.getOurDataModel().getSystemIdModel(cell.sysId), cell.conn.getAuthId());
	        			}
        			} else if (obj instanceof unique_Id_Base) {
	            		final unique_Id_Base base = (unique_Id_Base) lstBases.get(i);
	        			if (canDoVolumeServerAssignment(base.systemID)) {
	        				AssignBootVolumeToServer_Dialog.Create(inComp, HydraDataModel.getOurDataModel().getSystemIdModel(base.systemID), base.getId());
	        			}
        			} else if (obj instanceof ServerTreeTableRow) {
						ServerTreeTableRow row = (ServerTreeTableRow)obj;
						unique_Id_Base id = row.getUniqueId();
						if (canDoVolumeServerAssignment(id.systemID)) {
							AssignBootVolumeToServer_Dialog.Create(inComp, HydraDataModel.getOurDataModel().getSystemIdModel(id.systemID), row.getClientAuth().getId());
						}
        			}
        		}
			}
		});

        // When the menu carries the iSCSI title and pType is set, each of the four listed panel
        // types opens the iSCSI sessions topic, and any other panel type opens nothing. Any other
        // title opens the servers topic.
        miHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (baseMenu.getText().equals(AuthGroupPopupMenu.ISCSI_TITLE) && pType != null) {
					if (pType == appServersList_Panel.PanelType.ForVolPanel) {
						ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().iSCSISessionsTab, inComp);
					} else if (pType == appServersList_Panel.PanelType.ForSnapPanel) {
						ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().iSCSISessionsTab, inComp);
					} else if (pType == appServersList_Panel.PanelType.ForClusterPanel) {
						ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().iSCSISessionsTab, inComp);
					} else if (pType == appServersList_Panel.PanelType.ForManagementGroupPanel) {
						ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().iSCSISessionsTab, inComp);
					}
				} else {
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().ServersTopNode, inComp);
				}
			}
		});
        
        // Every item except Help is handed to setDisabledMenuItems, together with the New Cluster
        // item when it was created.
        List<JMenuItem> disabledItems = new ArrayList<JMenuItem>();
        disabledItems.add(miNew);
        disabledItems.add(miEdit);
        disabledItems.add(miDelete);
        disabledItems.add(miAssignMyVolumes);
        disabledItems.add(miAssignMyBootVolume);
        if (miNewCluster != null) {
        	disabledItems.add(miNewCluster);
        }
    	
        // The management group is the menu's system id if one is set. Otherwise it comes from the
        // first selected object, but only when that object is a unique_Id_Base. A tableCell or row
        // selection leaves it null or empty.
        String mgmtId = systemId;
        if ((mgmtId == null || mgmtId.length() == 0) && lstBases != null && lstBases.size() > 0 &&
        		lstBases.get(0) instanceof unique_Id_Base) 
        {
        	mgmtId = ((unique_Id_Base) lstBases.get(0)).systemID;
        }
        baseMenu.setManagementGroupId(mgmtId);
        baseMenu.setDisabledMenuItems(disabledItems);
	}

	/**
	 * Returns true as soon as one selected server's volume list has more than one user, which the
	 * code treats as the server being in a cluster. For example, a list shared by two users
	 * returns true. Objects whose system is not loaded, or whose Id is none, are skipped.
	 */
	private static boolean anyServerInServerCluster(
			List<Object> lstBases) 
	{
		for (Object obj : lstBases) {
			// A selected object of an unrecognised type keeps this default-constructed id.
			unique_Id_Base id = new unique_Id_Base();
			if (obj instanceof tableCell) {
				final tableCell cell = (tableCell) obj;
				id = new unique_Id_Base(cell.sysId, cell.conn.getAuthId());
			} else if (obj instanceof unique_Id_Base) {
				id = (unique_Id_Base) obj;
			} else if (obj instanceof ServerTreeTableRow) {
				id = ((ServerTreeTableRow) obj).getUniqueId();
			}
			
			systemIdDataModel system = HydraDataModel.getOurDataModel().getSystemIdModel(id.systemID);
			if (system == null || system.getGlobal() == null) { continue; }
				
			if (id.getId().isNone()) { continue; }
			Client_Auth cAuth = system.getGlobal().getClientAuth(id.getId());
			if (cAuth != null && !cAuth.getVolumeListId().isNone()
					&& system.getGlobal().getVolumeList(cAuth.getVolumeListId()).getListOfUsers(system.getGlobal()).size() > 1) {
				return true; 
			}
		}
		return false;
	}
	
	/**
	 * Passes only when the system is loaded, canDo80Stuff is true, and the server Id names an
	 * existing client auth. The checks run in that order, and each failure shows its own warning
	 * dialog over inComp before returning false.
	 */
	private static boolean testCapability(Component inComp, String sysId, String id) {
		systemIdDataModel system = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
		if (system != null && system.getGlobal() != null) {
    		if (!system.getGlobal().canDo80Stuff()) {
    			new GUI_ErrorDialog().ShowErrorDlg(inComp, ApplicationMessages.getString("AuthGroupPopupMenu.upgradeError"), JOptionPane.WARNING_MESSAGE);
    			return false;
    		}
    		Client_Auth cAuth = system.getGlobal().getClientAuth(new Id(id));
    		if (cAuth == null) {
    			new GUI_ErrorDialog().ShowErrorDlg(inComp, ApplicationMessages.getString("AuthGroupPopupMenu.notExistError"), JOptionPane.WARNING_MESSAGE);
    			return false;
    		}
		} else {
			new GUI_ErrorDialog().ShowErrorDlg(inComp, ApplicationMessages.getString("AuthGroupPopupMenu.logInError"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}	
    /**
     * Systems that cannot do Fibre Channel always pass. On Fibre Channel systems, the debug
     * preference or Fibre Channel server support allows the assignment. Otherwise it is refused,
     * with a dialog, only when there is no iSCSI server. A system that is not loaded is refused
     * with the log-in error.
     */
    public static boolean canDoVolumeServerAssignment(String sysID) {
    	// Unlike testCapability, the dialogs here are parented to the master component rather than
    	// the component that opened the menu.
    	systemIdDataModel system = HydraDataModel.getOurDataModel().getSystemIdModel(sysID);
    	if (system == null) {
			new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), ApplicationMessages.getString("AuthGroupPopupMenu.logInError"), JOptionPane.WARNING_MESSAGE);
			return false;
    	}
    	if (system.canDoFibreChannel()) {
    		if (PreferenceService.get().getPreferenceValueAsBoolean(CmcFibreChannelPreference.DEBUG_KEY)) {
    			return true;
    		} else if (system.canDoFibreChannelServer()) {
				return true;
    		} else if (!system.hasiSCSIServer()){
				new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), ApplicationMessages.getString("AuthGroupPopupMenu.singleFCNodeAssignVolError1"), JOptionPane.WARNING_MESSAGE);
				return false;
    		}
    	}
		return true;
    }

	/**
	 * Returns false when the system cannot do Fibre Channel, and true when it supports Fibre
	 * Channel servers. Otherwise every device of the system that can be found by serial number
	 * must be Fibre Channel capable. For example, three devices with one not capable give false.
	 * An empty device list gives true, because the flag starts true, and serials with no device
	 * are skipped.
	 */
	public static boolean isFCCapableConnectionType(String systemIdFilter) {
		systemIdDataModel system = HydraDataModel.getOurDataModel().getSystemIdModel(systemIdFilter);
		if (system.canDoFibreChannel()) {
			if (system.canDoFibreChannelServer()) {
				return true;
			} else {
				ArrayList<String> snList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemIdFilter);
				boolean bServerCluster = true;
				for (String crtSn : snList) {
					CNUSDevice crtDev = HydraDataModel.getOurDataModel().GetDeviceBySN(crtSn);
					if (crtDev != null) {
						bServerCluster = bServerCluster & crtDev.isFibreChannelCapable();
					}
				}
				return bServerCluster;				
			}
		}
        return false;
	}
}
