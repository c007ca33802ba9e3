/*
 * Edits the load-balancing setting and per-volume access rights of every server in a server
 * cluster at once. The factory picks a Dialog or Frame owner, and the constructors store the
 * servers and the volume-to-ACL map before init. init sets the title and hands both to
 * ServerClusterLoadBalancingEdit_Panel. On OK, executeOperations compares the panel's choices with
 * each server's current state and batches only the differences into one composed operation for the
 * base dialog, after which the dialog closes. Cancel marks an owning ServerClusterEdit as
 * cancelled.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class ServerClusterLoadBalancingEdit extends BaseDialog {
	private static final long serialVersionUID = 8956018113786917535L;

	private String serverClusterName; /*!< server cluster name for displaying in header of dialog */
	private ServerClusterLoadBalancingEdit_Panel ServerClusterLoadBalancingVolAclEditPanel;
	
	/**
	 * Cluster members and, for each volume, its ACLs; both are passed unchanged to the panel, and
	 * servers is walked again when the operations are built.
	 */
	Client_Auth[] servers;
	TreeMap<VolumeStack, ArrayList<VolumeAcl>> volumes;

	public ServerClusterLoadBalancingEdit(Frame owner,
			systemIdDataModel dialogDone, String serverClusterName,
			final Client_Auth[] servers, 
			final TreeMap<VolumeStack, ArrayList<VolumeAcl>> volumes) {
		// The base receives the bare name as title; init then replaces it with the localized
		// title.
		super(owner, dialogDone, serverClusterName);
		this.servers = servers;
		this.volumes = volumes;
		this.serverClusterName = serverClusterName;

		// The fields must be assigned before this call, because init passes them to the panel.
		init();
	}

	public ServerClusterLoadBalancingEdit(Dialog owner,
			systemIdDataModel dialogDone, String serverClusterName,
			final Client_Auth[] servers, 
			final TreeMap<VolumeStack, ArrayList<VolumeAcl>> volumes) {
		super(owner, dialogDone, serverClusterName);
		this.servers = servers;
		this.volumes = volumes;
		this.serverClusterName = serverClusterName;

		init();
	}
	
	/**
	 * Create a server cluster load balancing edit dialog
	 * @param parentComponent component that define the location of dialog
	 * @return a server cluster load balancing edit dialog
	 */
	public static ServerClusterLoadBalancingEdit Create(Component parentComponent,
			systemIdDataModel dialogDone, String serverClusterName,
			final Client_Auth[] servers,
			final TreeMap<VolumeStack, ArrayList<VolumeAcl>> volumes) {
		Window owner = (new GUI_Utilities()).getWindowForComponent(parentComponent);
		if (owner instanceof Dialog) {
			return new ServerClusterLoadBalancingEdit((Dialog) owner, dialogDone,
					serverClusterName, servers, volumes);
		} else {
			return new ServerClusterLoadBalancingEdit((Frame) owner, dialogDone,
					serverClusterName, servers, volumes);
		}
	}

	private void init() {
		// An empty name gets its own title text instead of a title with an empty slot.
		if (serverClusterName.length()==0)
			setTitle(ApplicationMessages.getString("ServerClusterEdit_Dialog.unifyServerClusterLBVolAclEmptyNameTitle"));
		else
			setTitle(ApplicationMessages.getFormattedString("ServerClusterEdit_Dialog.unifyServerClusterLBVolAclTitle", new Object[] { serverClusterName }));
		
		// The panel receives the OK and help buttons along with the data, so it can act on them
		// while the user edits.
		ServerClusterLoadBalancingVolAclEditPanel = new ServerClusterLoadBalancingEdit_Panel(
				(systemIdDataModel) dialogDone, servers, volumes, b_ok, jButtonHelp);
		jButtonHelp.setHelpID("ServerClusterNew");
		addCenterComponent(ServerClusterLoadBalancingVolAclEditPanel);

		setPosition();
	}
	
	protected String getServerClusterName() {
		return serverClusterName;
	}
	
	public void b_cancel_actionPerformed(ActionEvent e) {
        // For a window, getParent returns its owner, so an owning ServerClusterEdit learns that
        // the edit was cancelled.
        Container c = this.getParent();

        if (c instanceof ServerClusterEdit) {
            ((ServerClusterEdit)c).setCancelled(true);
        }
        
		dispose();
	}
	
	protected void b_ok_actionPerformed(ActionEvent e) {
		// Operations are queued and submitted first; dispose runs even when nothing changed or
		// building the operations failed.
		executeOperations();
		dispose();
	}

	private void executeOperations() {
		ArrayList<DbdMessage> setOps = new ArrayList<DbdMessage>();
		DbdMessage setOp = null;
		// The panel supplies one cluster-wide load-balancing choice and a map from volume to its
		// new ACL; a volume absent from the map is left unchanged.
		boolean newLBOption = ServerClusterLoadBalancingVolAclEditPanel.getLoadBalancingOption();
		HashMap<VolumeStack, VolumeAcl> tableInfo = ServerClusterLoadBalancingVolAclEditPanel.getLstTableInfo();
		try {
			//go through servers in the server cluster
			for (Client_Auth server: servers) {
				//if the server's unique load balancing setting was changed, set op
				if (server.isLoadBalancingEnabled() != newLBOption) {
					// Only servers whose current setting differs get an operation, so an unchanged
					// choice queues nothing.
					setOp = Operation.setLoadBalancing_2(false, server.getId(), newLBOption, (systemIdDataModel) dialogDone, false);
					if (setOp != null)
						setOps.add(setOp);
				}
			}
			final Global global = ((systemIdDataModel) dialogDone)
					.getGlobal();
			//go through servers in the server cluster again
			for (Client_Auth server: servers) {
				//get all assigned volumes
				for (VolumeStack volume: global.getVolumeList(server.getVolumeListId()).getListOfVolumes(global)) {
					//if there has been a change in the assigned volume table for this volume
					if (tableInfo.containsKey(volume)) {
						// Only ACL entries owned by this server's volume list are changed, and
						// only when read or write differ, or, with Fibre Channel, the LUN.
						VolumeAcl[] aclArray = volume.getAclArray();
						//set these new assigned settings to all servers in the cluster
						//loop through they look for which security policy it is changing and change from there
						VolumeAcl newAcl = tableInfo.get(volume);
						for (VolumeAcl acl: aclArray) {
							setOp = null;
							if (((systemIdDataModel) dialogDone).canDoFibreChannel()) {
								if (acl.getAuthId().equals(server.getVolumeListId()) && (acl.canWriteTo() != newAcl.canWriteTo() || acl.canReadFrom() != newAcl.canReadFrom() || acl.getLUN()!=newAcl.getLUN())) {
									// The flags are read, read-write, and a third one that is true
									// unless both read and write are granted; for example,
									// read-only gives true, false, true.
									setOp = Operation.setClientVolumeListFC(false, server.getVolumeListId(), volume.getId(), newAcl.canReadFrom(), newAcl.canReadFrom() && newAcl.canWriteTo(), !(newAcl.canReadFrom()) || !(newAcl.canWriteTo()), newAcl.getLUN(), volume.getTransportType(), (systemIdDataModel) dialogDone, false);
								}
							}
							else {
								if (acl.getAuthId().equals(server.getVolumeListId()) && (acl.canWriteTo() != newAcl.canWriteTo() || acl.canReadFrom() != newAcl.canReadFrom())) {
									setOp = Operation.setClientVolumeList(false, server.getVolumeListId(), volume.getId(), newAcl.canReadFrom(), newAcl.canReadFrom() && newAcl.canWriteTo(), !(newAcl.canReadFrom()) || !(newAcl.canWriteTo()), new long[0], (systemIdDataModel)dialogDone, false);
								}
							}
							if (setOp != null)
								setOps.add(setOp);
						}
						
					}
				}
			}
			// All differences go into one composed operation; with no differences, nothing is
			// submitted.
			if (setOps.size() > 0) {
				DbdMessage newOperation = Operation.composeOperations(setOps, ApplicationMessages.getString("ServerClusterEdit.changeServerClusterSetting"), (systemIdDataModel) dialogDone, false);
				addActionToDo(newOperation);
				super.b_ok_actionPerformed(null);
			}
		}
        catch (Exception e)
        {
            // Any exception while building or submitting goes to the base dialog's
            // communication-failure handling.
            bailBecauseCommunicationFailed(e);
        }
	}
}
