/*
 * Groups the volumes of one cluster under a single tree folder whose label counts that cluster's
 * volumes and snapshots. rePopulate walks the system's global volume list and keeps one
 * VolumeTreeNode child for each top-level VolumeStack on this cluster. It removes nodes that no
 * longer match and, after any addition, reorders the volume nodes by name with nameMS and restores
 * their expansion. The panel last passed in is remembered in lastTree and reused by later null
 * calls and by the expansion helpers. A right click opens a menu of volume and snapshot actions
 * that go through the selection dialogs and dataBaseActions.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API.Utilities.MergeSort;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_dialogs.DeleteVolumesConfirm_Dialog;
import com.selrenor.scc.scc_dialogs.selectSnapshotOrVolumeList_dialog;
import com.selrenor.scc.scc_dialogs.selectVolumeList_dialog;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ClusterVolumesTreeNode extends BaseTreeNode {
	private static final long serialVersionUID = 7874484464131862329L;

	/**
	 * Set by rePopulate whenever it is given a non-null panel. handleExpandedState reads it, so it
	 * must be set before any reordering takes place.
	 */
	private TreeViewPanel lastTree; // used by the recursive helper

	/**
	 * Orders VolumeTreeNode entries by volume name through TableSorter.ITEM_NAME_COMPARATOR. A
	 * null entry compares equal to anything, which lets rePopulate pass arrays with empty slots
	 * for non-volume children.
	 */
	private MergeSort nameMS = new MergeSort() {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.selrenor.Hardware_API.Utilities.MergeSort#compareElementsAt
		 * (int, int)
		 */
		public int compareElementsAt(int i, int j) {
			if ((toSort[i] == null) || (toSort[j] == null)) {
				return 0;
			}
			String istr = ((VolumeTreeNode) toSort[i]).getVolumeName();
			String jstr = ((VolumeTreeNode) toSort[j]).getVolumeName();
			return TableSorter.ITEM_NAME_COMPARATOR.compare(istr, jstr);
		}

	};

	public ClusterVolumesTreeNode(String sysId, String id) {
		ubase.systemID = sysId;
		ubase.setId(id);
	}

	/**
	 * The label is recomputed on every call, so firing nodeChanged after repopulation is enough to
	 * refresh the counts.
	 */
	public String toString() {
		return calcString(HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID),
			ubase.getId());
	}

	/**
	 * Counts VolumeStack entries whose cluster id equals clusterId, counting top-level ones as
	 * volumes and the rest as snapshots; other Volume types are ignored. For example, three top
	 * stacks and two non-top stacks on the cluster give the message arguments 3 and 2. With no
	 * model or global data, both counts stay 0.
	 */
	public static String calcString(systemIdDataModel per_system_model, Id clusterId) {
		long num_vols = 0;
		long num_snaps = 0;

		if (per_system_model != null) {
			if (per_system_model.getGlobal() != null) {
				Volume vols[] = per_system_model.getGlobal().getVolumes();
				for (int i = 0; i < vols.length; i++) {
					if (vols[i] instanceof VolumeStack) {
						VolumeStack vs = (VolumeStack) vols[i];
						Id volClusterId = vs.getCluster(per_system_model.getGlobal());
						if (volClusterId.equals(clusterId)) {
							if (vols[i].volumeIsTop(per_system_model.getGlobal())) {
								num_vols++;
							} else {
								num_snaps++;
							}
						}
					}
				}
			}
		}

		Object msgOpts[] = new Object[] { new Long(num_vols), new Long(num_snaps), };
		final String tmp = com.selrenor.i18n.ApplicationMessages.getFormattedString(
			"ClusterVolumesTreeNode.volumesAndSnapshots", msgOpts); //$NON-NLS-1$
		return tmp;
	}

	/**
	 * A null panel means reuse lastTree; if lastTree was never set either, the later getModel
	 * calls fail. Returns without firing nodeChanged when the model or its global data is missing.
	 */
	public void rePopulate(TreeViewPanel in) {
		if (in != null) {
			lastTree = in;
		} else {
			in = lastTree;
		}

		Id clusterId = ubase.getId();

		systemIdDataModel per_system_model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (per_system_model == null) {
			return;
		}
		if (per_system_model.getGlobal() == null) {
			return;
		}

		boolean didChange = false;

		// Only top-level stacks on this cluster get nodes. Each existing node is matched by id
		// with a linear scan of the children, and new ones are appended at the end until the sort
		// below.
		Volume vols[] = per_system_model.getGlobal().getVolumes();
		for (int i = 0; i < vols.length; i++) {
			if (vols[i] instanceof VolumeStack) {
				VolumeStack vs = (VolumeStack) vols[i];
				if (vs.volumeIsTop(per_system_model.getGlobal())) {
					Id volClusterId = vs.getCluster(per_system_model.getGlobal());
					if (volClusterId.equals(clusterId)) { // on this cluster

						VolumeTreeNode volNode = null;
						for (int j = 0; j < this.getChildCount(); j++) {
							TreeNode npc = this.getChildAt(j);
							if (npc instanceof VolumeTreeNode) {
								VolumeTreeNode vn = (VolumeTreeNode) npc;
								if (vn.ubase.getId().equals(vols[i].getId())) {
									volNode = vn;
									break;
								}
							}
						}

						if (volNode == null) { // Need a node for this volume
							didChange = true;

							volNode = new VolumeTreeNode(ubase.systemID, vols[i].getId()
								.getIdAsString());

							int add_index = this.getChildCount();
							DefaultTreeModel tm = (DefaultTreeModel) in.getModel();
							tm.insertNodeInto(volNode, this, add_index);
						}

						// Every matching volume node is repopulated, new or old, so its own
						// subtree tracks the model.
						volNode.rePopulate(in);

					}
				}
			}
		}

		// double check that we don't have extra volume nodes under us somehow
		for (int i = this.getChildCount() - 1; i >= 0; i--) {
			// Walks backwards so that removing a child does not shift the indices still to visit.
			// A node is kept only if its id matches a top-level VolumeStack on this cluster.
			// Removals do not set didChange, so on their own they never trigger the sort.
			TreeNode npc = this.getChildAt(i);
			if (npc instanceof VolumeTreeNode) {
				VolumeTreeNode vn = (VolumeTreeNode) npc;
				Id vn_id = vn.ubase.getId();

				boolean keep = false;
				for (int j = 0; j < vols.length; j++) {
					if (vols[j] instanceof VolumeStack) {
						VolumeStack vs = (VolumeStack) vols[j];
						if (vs.volumeIsTop(per_system_model.getGlobal())) {
							Id volClusterId = vs.getCluster(per_system_model.getGlobal());
							if (volClusterId.equals(clusterId)) { // on this cluster
								if (vn_id.equals(vols[j].getId())) {
									keep = true;
									break;
								}
							}
						}
					}
				}

				if (!keep) {
					DefaultTreeModel tm = (DefaultTreeModel) in.getModel();
					tm.removeNodeFromParent(vn);
				}
			}
		}

		// sort the nodes
		if (didChange) {
			// One slot per child, with null left in the slots of non-volume children. After
			// sorting, each non-null node is removed and reinserted at its sorted index j through
			// the model, so the tree is notified.
			VolumeTreeNode[] toSort = new VolumeTreeNode[this.getChildCount()];
			for (int j = 0; j < toSort.length; j++) {
				if (this.getChildAt(j) instanceof VolumeTreeNode) {
					// since we can add other node types as peers
					toSort[j] = (VolumeTreeNode) this.getChildAt(j);
				}
			}
			if (toSort != null) {
				nameMS.sort(toSort);
				for (int j = 0; j < toSort.length; j++) {
					if (toSort[j] == null) {
						continue;
					}
					DefaultTreeModel tm = (DefaultTreeModel) in.getModel();
					tm.removeNodeFromParent(toSort[j]);
					tm.insertNodeInto(toSort[j], this, j);
					// Removing a node through the model makes the tree drop the expanded state of
					// that subtree, so each reinserted subtree is re-expanded wherever isExpanded
					// reports true.
					handleExpandedStateForAllNodes(toSort[j]);
				}
			}
		}

		// fire change for our self
		DefaultTreeModel tm = (DefaultTreeModel) in.getModel();
		// Fired unconditionally, so the folder label from calcString refreshes even when no child
		// was added or removed.
		tm.nodeChanged(this);
	}

	/**
	 * helper function
	 * 
	 * @param tn
	 */
	private void handleExpandedStateForAllNodes(BaseTreeNode tn) {
		// Recurses depth first, descending only into children that have children of their own.
		// Every descendant must be a BaseTreeNode because of the cast.
		handleExpandedState(tn);
		for (int i = 0; i < tn.getChildCount(); i++) {
			BaseTreeNode tn2 = (BaseTreeNode) tn.getChildAt(i);
			if (tn2.getChildCount() > 0) {
				handleExpandedStateForAllNodes(tn2);
			}
		}
	}

	/**
	 * helper function
	 * 
	 * @param tn
	 */
	private void handleExpandedState(BaseTreeNode tn) {
		// Figure out if we were expanded before we were re-populated.

		if (tn.isExpanded()) {
			// Builds the path from the model root to tn and expands it on lastTree, which
			// rePopulate must already have set.
			TreeNode realPathToRoot[] = ((DefaultTreeModel) lastTree.getModel()).getPathToRoot(tn);
			TreePath newPathToMe = new TreePath(realPathToRoot);

			// Snapshot subelements should be expanded when the snapshot
			// is expanded
			lastTree.expandPath(newPathToMe);
		}
	}

	public JMenu doRightClickAction(MouseEvent e, Component in) {
		ClusterVolumeMenu temp = new ClusterVolumeMenu();
		temp.displayThis(e, in, ubase);
		return temp;
	}

	private class ClusterVolumeMenu extends BaseMenu {
		private ClusterVolumeMenu() {
			super("", null, false);
		}

		protected void createThis(final Component comp, List<Object> hasSnaps) {
			// Clears earlier items so that building the menu again does not duplicate them.
			// systemList holds only this node's system id and is passed to the selection dialogs.
			this.removeAll();
			final ArrayList systemList = new ArrayList();
			systemList.add(ubase.systemID);

			JMenuItem newVolume = new JMenuItem(ApplicationMessages
				.getString("ClusterVolumesTreeNode.newVolumeMenuText"));//$NON-NLS-1$
			newVolume.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Creates a volume on this cluster, passing the cluster id string and an empty
					// StringBuffer.
					dataBaseActions.getdataBaseActions().createVolume(ubase.systemID,
						ubase.getIdString(), new StringBuffer(), comp);
				}
			});

			JMenuItem newSnap = new JMenuItem(ApplicationMessages
				.getString("ClusterVolumesTreeNode.newSnapshotMenuText"));//$NON-NLS-1$
			newSnap.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectVolumeList_dialog sv_dialog;
					ArrayList selected_snap_array;
					sv_dialog = selectVolumeList_dialog.Create(MasterComponent
						.getMasterComponent(), ApplicationMessages
						.getString("ClusterVolumesTreeNode.selectVolumeForSnapshot"), //$NON-NLS-1$
						1,
						ubase.systemID, ubase.getIdString(), null);
					// Each selected entry carries its own system id and volume id, and a snapshot
					// is requested for each one in turn; a null selection does nothing.
					selected_snap_array = sv_dialog.getSelectedComboArray();
					if (selected_snap_array != null) {
						for (int i = 0; i < selected_snap_array.size(); i++) {
							selectVolumeList_dialog.volumeSysCombo spacevol = (selectVolumeList_dialog.volumeSysCombo) selected_snap_array
								.get(i);
							dataBaseActions.getdataBaseActions().createSnapshot(spacevol.sysId,
								spacevol.volumeId.getIdAsString(), new StringBuffer(),
								MasterComponent.getMasterComponent(), true);
						}
					}
				}
			});

			/**
			 * allows the user to select a snapshot or a non-lock fs volume and edit it the
			 * selection will pick the correct details pane
			 */
			JMenuItem editVolSnap = new JMenuItem(ApplicationMessages.getString("ClusterVolumesTreeNode.editVolumeSnapshot"));//$NON-NLS-1$
			editVolSnap.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectSnapshotOrVolumeList_dialog selectVol = selectSnapshotOrVolumeList_dialog
						.Create(comp, 
							selectSnapshotOrVolumeList_dialog.MessageType.EditVolumeOrSnapshot,
							systemList, ubase.getIdString(), false);
					// A null selection, a missing model or global data, or an id not found as a
					// volume each end the action with no message.
					unique_Id_Base newSnap = selectVol.getSelectedSnapOrVol();
					if (newSnap != null) {
						// see if it is a volume or snapshot
						systemIdDataModel per_system_model = HydraDataModel.getOurDataModel()
							.getSystemIdModel(newSnap.systemID);
						if (per_system_model == null) {
							return;
						}
						if (per_system_model.getGlobal() == null) {
							return;
						}
						Volume vol = per_system_model.getGlobal().getVolume(
							new com.selrenor.scc.dbd.Id(newSnap.getIdString()));
						if (vol != null) {
							// A top-level volume opens the volume editor. Otherwise the item is
							// treated as a snapshot, and its parent volume id string from
							// MasterComponent is passed to editSnapshot.
							if (vol.volumeIsTop(per_system_model.getGlobal())) {
								dataBaseActions.getdataBaseActions().editVolume(newSnap.systemID,
									newSnap.getIdString(), comp);
							} else {
								String volsysid = MasterComponent.getVolumeIdAsString(
									newSnap.systemID, newSnap.getIdString());
								dataBaseActions.getdataBaseActions().editSnapshot(newSnap.systemID,
									newSnap.getIdString(), volsysid, comp);
							}
						}

					}

				}
			});

			/**
			 * allows the user to select volumes and snapshots and delete them
			 */
			JMenuItem deleteVolSnaps = new JMenuItem(ApplicationMessages.getString(
				"ClusterVolumesTreeNode.deleteVolsAndSnapsMenuText"));//$NON-NLS-1$
			deleteVolSnaps.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectSnapshotOrVolumeList_dialog selectVol = selectSnapshotOrVolumeList_dialog
						.Create(comp, 
							selectSnapshotOrVolumeList_dialog.MessageType.DeleteVolumeOrSnapshot,
							systemList, ubase.getIdString(), true);
					// There are three outcomes. When either DeleteVolumesConfirm_Dialog check
					// accepts the selection, only its first item is deleted, with deleteVolume. A
					// list made only of snapshots goes to deleteSnapshot, and any other mix opens
					// the confirmation dialog.
					ArrayList selectedArray = selectVol.getSelectedVolSnapIDArray();

					// check to see if there was a selection
					if (selectedArray != null && selectedArray.size() > 0) {
						// check if we have just one item and it is a volume
						if (DeleteVolumesConfirm_Dialog.isVolumeNoSnapshots(selectedArray)
							|| DeleteVolumesConfirm_Dialog
								.isVolumeWithAtLeastOneSnapshotPre80(selectedArray)) {
							unique_Id_Base ouroneitem = (unique_Id_Base) selectedArray.get(0);
							dataBaseActions.getdataBaseActions().deleteVolume(
								ouroneitem.systemID, ouroneitem.getIdString(),
								MasterComponent.getMasterComponent());
						} else {
							if (DeleteVolumesConfirm_Dialog.areAllSnapshots(selectedArray)) {
								// a list of all snapshots
								dataBaseActions.getdataBaseActions().deleteSnapshot(selectedArray,
									MasterComponent.getMasterComponent());
							} else {
								// select the options
								DeleteVolumesConfirm_Dialog.createDeleteVolumesConfirm_Dialog(
									MasterComponent.getMasterComponent(), selectedArray);
							}
						}
						// re-fetch the server lists
						systemIdDataModel per_system_model = HydraDataModel.getOurDataModel()
							.getSystemIdModel(ubase.systemID);
						// After any of the three paths, this node's system is asked to deliver its
						// server info later; a null or empty selection skips this as well.
						if (per_system_model != null) {
							per_system_model.deliverServerInfoLater();
						}
					}
				}
			});

			/**
			 * Allows the user to select a snaphot or non-locking fs volume and create 1
			 * or more smartclones from the snapshot
			 */
			JMenuItem newSmartCloneFromSnap = new JMenuItem(
				ApplicationMessages.getFormattedString(
					"ClusterVolumesTreeNode.newCloneVolumes",//$NON-NLS-1$
					new Object[]{Multi_Use_Strings_Res
						.getMulti_Use_Strings_Res().SmartClone}));
			newSmartCloneFromSnap.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectSnapshotOrVolumeList_dialog selectVol = selectSnapshotOrVolumeList_dialog
						.Create(comp, 
							selectSnapshotOrVolumeList_dialog.MessageType.NewSmartClone, systemList,
							ubase.getIdString(), false);
					unique_Id_Base newSnap = selectVol.getSelectedSnapOrVol();
					if (newSnap != null) {
						// see if it is a volume or snapshot
						systemIdDataModel per_system_model = HydraDataModel.getOurDataModel()
							.getSystemIdModel(newSnap.systemID);
						if (per_system_model == null
							|| per_system_model.getGlobal() == null) {
							return;
						}
						Volume vol = per_system_model.getGlobal().getVolume(
							new com.selrenor.scc.dbd.Id(newSnap.getIdString()));
						if (vol != null) {
							// For a volume, newSmartClone gets null first and then the volume id.
							// For a snapshot, the snapshot id comes first, followed by its system
							// id and the parent volume id string.
							if (vol.volumeIsTop(per_system_model.getGlobal())) {
								// we have a volume
								dataBaseActions.getdataBaseActions().newSmartClone(null,
									newSnap.systemID, newSnap.getIdString(), comp);
							} else {
								String volsysid = MasterComponent.getVolumeIdAsString(
									newSnap.systemID, newSnap.getIdString());
								dataBaseActions.getdataBaseActions().newSmartClone(
									newSnap.getIdString(), newSnap.systemID, volsysid, comp);
							}
						}
					}
				}
			});


			JMenuItem help = new JMenuItem(com.selrenor.i18n.ApplicationMessages
				.getString("CommonText.Help"));
			help.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Opens the ClusterOverview help topic relative to comp.
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(
						"ClusterOverview", comp);
				}
			});

			// Items are added in menu order, with separators before the clone item and before
			// help.
			this.add(newVolume);
			this.add(newSnap);
			this.add(editVolSnap);
			this.add(deleteVolSnaps);
			addSeparator();
			this.add(newSmartCloneFromSnap);
			addSeparator();
			this.add(help);
			// Every action item except help goes into this list, which is handed to BaseMenu along
			// with this system id as the management group id.
			List disabledItems = new ArrayList();
			disabledItems.add(newVolume);
			disabledItems.add(newSnap);
			disabledItems.add(deleteVolSnaps);
			disabledItems.add(newSmartCloneFromSnap);
			disabledItems.add(editVolSnap);
		
			setManagementGroupId(ubase.systemID);
			setDisabledMenuItems(disabledItems);
		}

	}

}
