/*
 * Builds a store-selection table and keeps the two stores of a couplet selected or deselected
 * together. getAvailableTable fills an LHN_Table with one row per candidate store, and every cell
 * in a row holds that store's NSM serial number, which the shared StoreTableRenderer draws. The
 * caller's ListSelectionListener then passes that table to autoSelectCoupletNodes on each
 * selection change, along with a list of previously selected rows that the method rewrites at the
 * end of every call. Couplet partners are found first through the device model from
 * HydraDataModel, and otherwise through a system's Global; getSysIdDataModelbyOneStoreSN locates
 * that system when no model is given.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.ClusterEdit_General_Panel;
import com.selrenor.scc.dialog.StoreTableRenderer;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Holds only static helpers; apart from the caller-owned selection list, no state is kept between
 * calls.
 */
public class DialogUtil {

    /**
     * Returns a new multi-select table of candidate stores. With showClusterStores, the candidates
     * are the stores of currentCluster, which must then be non-null; otherwise they are every
     * store of the Global that is not connected to any cluster and not in standby. Each cell of a
     * row holds the same serial, so column 0 serves as the row's key for the selection code below.
     */
    public static LHN_Table getAvailableTable(systemIdDataModel sysId_model, boolean showClusterStores, Cluster currentCluster) {
		assert sysId_model != null;
		Global global = sysId_model.getGlobal();
		assert global != null;
		LHN_Table availableTable = new LHN_Table(ClusterEdit_General_Panel.columnNames, false, null);
		DefaultTableModel model = (DefaultTableModel) availableTable.getModel();
		availableTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		availableTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		StoreTableRenderer storeTableRenderer = new StoreTableRenderer(sysId_model);
		TableColumnModel columnModel = availableTable.getColumnModel();
		for (int col=0; col<availableTable.getColumnCount(); col++) {
			TableColumn column = columnModel.getColumn(col);
			column.setCellRenderer(storeTableRenderer);
			// Column 0 gets 140 pixels and the others 100; auto-resize is off, so these widths
			// hold instead of being stretched to the table's width.
			column.setPreferredWidth(100 + ((col == 0) ? 40: 0));
		}
		availableTable.setHideableColumns(new ArrayList<Integer>(Arrays.asList(ClusterEdit_General_Panel.columnsToHide)));

		// Hideable columns stay visible only when the Global is in couplet MG mode; otherwise they
		// are hidden after the rows are filled.
		boolean hideColumnsSwitch = true;

		if (global != null) {
			if (global.isCoupletMG()) {
				hideColumnsSwitch = false;
			}
		}
		List<Store> unusedStores = new ArrayList<Store>();
		if (showClusterStores) {
			Cluster.Store[] clusterStores = currentCluster.getStores();
			for (Cluster.Store clusterStore:clusterStores) {
				// Each cluster entry holds a store reference, which is resolved to the Global's
				// Store object so that both branches yield the same kind of object.
				Store t = global.getStore(clusterStore.getStore());
				assert t != null;
				unusedStores.add(t);
			}			
		} else {
			for (Store s:global.getStores()) {
				// A null result here means no cluster uses the store.
				if (global.isStoreConnectedToCluster(s.getId()) == null) {
					if (!s.isInStandby()) {
						unusedStores.add(s);
					}
				}
			}
		}

		if (global != null) {
			if (global.isCoupletMG()) {
				// Couplet mode removes duplicate serials and inserts each store's couplet partner
				// directly after it, even when the partner was not among the candidates. Example:
				// candidates A, C, B with A coupled to B give rows A, B, C; B is skipped later
				// because its serial is already recorded.
				HashSet<String> alreadySelected = new HashSet<String>();
				for (Store currentStore:unusedStores) {
					String nsmsn = currentStore.getNsmSN().toString();
					if (!alreadySelected.contains(nsmsn)) {
						alreadySelected.add(nsmsn);
						String[] storeDataItems = new String[ClusterEdit_General_Panel.columnNames.length];

						for (int i=0; i<storeDataItems.length; i++) {
							storeDataItems[i] = nsmsn;
						}

						model.addRow(storeDataItems);		
					}
					// This partner lookup runs even when the store's own row was skipped as a
					// duplicate; the set keeps the partner from being added twice.
					CoupletStores coupletStore = global.getCoupletStore(currentStore.getId());
					if (coupletStore != null) {
						Store otherStore = coupletStore.getOtherStore(nsmsn);
						if (otherStore != null) {
							if (!alreadySelected.contains(otherStore.getNsmSN().toString())) {
								alreadySelected.add(otherStore.getNsmSN().toString());
								String[] storeDataItems = new String[ClusterEdit_General_Panel.columnNames.length];
								for (int i=0; i<storeDataItems.length; i++) {
									storeDataItems[i] = otherStore.getNsmSN().toString();
								}

								model.addRow(storeDataItems);		
							}
						}						
					}
				}
			} else {
				// Without couplet mode each candidate gets one row in list order, and duplicates
				// are not filtered.
				for (Store currentStore:unusedStores) {
					String nsmsn = currentStore.getNsmSN().toString();
					String[] storeDataItems = new String[ClusterEdit_General_Panel.columnNames.length];

					for (int i=0; i<storeDataItems.length; i++) {
						storeDataItems[i] = nsmsn;
					}

					model.addRow(storeDataItems);				
				}				
			}
		} else {
			for (Store currentStore:unusedStores) {
				String nsmsn = currentStore.getNsmSN().toString();
				String[] storeDataItems = new String[ClusterEdit_General_Panel.columnNames.length];

				for (int i=0; i<storeDataItems.length; i++) {
					storeDataItems[i] = nsmsn;
				}

				model.addRow(storeDataItems);				
			}	
		}

		if (hideColumnsSwitch) {
			availableTable.changeHideableColumnsVisibility(hideColumnsSwitch, new ArrayList<Integer>(Arrays.asList(ClusterEdit_General_Panel.columnsToHide)));
		}
		return availableTable;
	}
	

	/**
	 * Overload for callers with no OK button; the mixed-couplet check at the end is then skipped.
	 */
	public static void autoSelectCoupletNodes(systemIdDataModel sysId_model, LHN_Table availableTable, ArrayList<Integer> originalSelectedNodes, ListSelectionEvent event, ListSelectionListener listener) {
		autoSelectCoupletNodes(sysId_model, availableTable, originalSelectedNodes, event, listener, null);
	}

	/**
	 * Call this from the table's selection listener, passing that listener and the caller's list
	 * of rows that were selected before this change. The list is what tells a fresh deselection
	 * apart from a row that was never selected, and it is overwritten with the new selection
	 * before returning.
	 */
	public static void autoSelectCoupletNodes(systemIdDataModel sysId_model, LHN_Table availableTable, ArrayList<Integer> originalSelectedNodes, ListSelectionEvent event, ListSelectionListener listener, JButton okButton) {
		int firstSelectionInterval = event.getFirstIndex();
		int lastSelectionInterval = event.getLastIndex();
		int[] currentSelectedRows = availableTable.getSelectedRows();
		ArrayList<Integer> newSelectedNodes = new ArrayList<Integer>();
		ArrayList<Integer> newDeselectedNodes = new ArrayList<Integer>();

		// Only rows inside the event's changed range are examined. A row counts as newly
		// deselected only if it was in the recorded previous selection, so an end of the range
		// that was never selected is ignored.
		for (int i=firstSelectionInterval; i<=lastSelectionInterval; i++) {			
			if (availableTable.isRowSelected(i)) {
				newSelectedNodes.add(i);
			}
			if (!availableTable.isRowSelected(i) && originalSelectedNodes.contains(i)) {
				newDeselectedNodes.add(i);
			}
		}

		// Serials are read from column 0, which getAvailableTable fills with each store's serial;
		// allStores maps a serial back to its row through indexOf.
		ArrayList<String> allStores = new ArrayList<String>();
		for (int i=0; i<availableTable.getRowCount(); i++) {
			allStores.add((String) availableTable.getValueAt(i, 0));
		}
		
		ArrayList<String> allSelectedStores = new ArrayList<String>();
		for (int i: currentSelectedRows) {
			allSelectedStores.add((String) availableTable.getValueAt(i, 0));
		}
		
		systemIdDataModel temp_systemIdModel = null;
		if (sysId_model != null) {
			Global global = sysId_model.getGlobal();
		}
		
		ArrayList<Integer> nodesToBeDeselected = new ArrayList<Integer>();
		ArrayList<Integer> nodesToBeSelected = new ArrayList<Integer>();
		// check for couplet nodes when a node is deselected
		for (int i=0; i<newDeselectedNodes.size(); i++) {
			int selectedIndex = newDeselectedNodes.get(i);
			if (availableTable.getRowCount() > 0) {
				String selectedSN = (String) availableTable.getValueAt(selectedIndex, 0);
				// The device model is tried first. When the device there has no partner device, or
				// the serial is unknown to it, the Global of a system model is consulted instead.
				CNUSDevice tempNode = HydraDataModel.getOurDataModel().GetDeviceBySN(selectedSN);

				if (tempNode != null) {
					Couplet couplet = tempNode.getCouplet();

					if (couplet != null) {
						if (couplet.getOtherDevice(tempNode) != null ) {
							//a node that is already part of the couplet
							String coupletNodeSN = couplet.getOtherDevice(tempNode).getSerialNumber();
							if (allSelectedStores.contains(coupletNodeSN)) {
								if (newSelectedNodes.contains(selectedIndex) || newDeselectedNodes.contains(selectedIndex) || originalSelectedNodes.contains(selectedIndex)) {
									if (!newSelectedNodes.contains(selectedIndex) && originalSelectedNodes.contains(selectedIndex)) {
										if (!allSelectedStores.contains(tempNode.getSerialNumber())) {
											nodesToBeSelected.add(allStores.indexOf(tempNode.getSerialNumber()));
										}									
									}
								} else {
									nodesToBeDeselected.add(allStores.indexOf(coupletNodeSN));
								}
							}						
						} else {
							temp_systemIdModel = null;
							if (sysId_model == null) {
								// A model found here replaces the null parameter, so later rows in
								// this call reuse it without another search across systems.
								sysId_model = getSysIdDataModelbyOneStoreSN(sysId_model, selectedSN);								
							}
							if (sysId_model != null) {
								if (sysId_model.getGlobal() != null) {
									CoupletStores coupletStore = sysId_model.getGlobal().getCoupletStoreBySn(selectedSN);
									if (coupletStore != null) {
										Store primaryCoupletStore = sysId_model.getGlobal().getPrimaryStoreBySn(selectedSN);
										Store otherCoupletStore = coupletStore.getOtherStore(selectedSN);
										if (otherCoupletStore != null) {
											if (allSelectedStores.contains(otherCoupletStore.getNsmSN().toString())) {
												if (newSelectedNodes.contains(selectedIndex) || newDeselectedNodes.contains(selectedIndex) || originalSelectedNodes.contains(selectedIndex)) {
													if (!newSelectedNodes.contains(selectedIndex) && originalSelectedNodes.contains(selectedIndex)) {
														// The deselected row is put back while its partner
														// stays selected.
														if (!allSelectedStores.contains(selectedSN)) {
															nodesToBeSelected.add(selectedIndex);
														}														
													}
												} else {
													nodesToBeDeselected.add(allStores.indexOf(otherCoupletStore.getNsmSN().toString()));
												}
											}
										}
									}							
								}
							}
						}
					}
				} else {
					// ask Global for the couplet partner
					if (sysId_model == null) {
						sysId_model = getSysIdDataModelbyOneStoreSN(sysId_model, selectedSN);								
					}
					if (sysId_model != null) {
						if (sysId_model.getGlobal() != null) {
							CoupletStores coupletStore = sysId_model.getGlobal().getCoupletStoreBySn(selectedSN);
							if (coupletStore != null) {
								Store primaryCoupletStore = sysId_model.getGlobal().getPrimaryStoreBySn(selectedSN);
								Store otherCoupletStore = coupletStore.getOtherStore(selectedSN);
								if (otherCoupletStore != null) {
									if (allSelectedStores.contains(otherCoupletStore.getNsmSN().toString())) {
										if (newSelectedNodes.contains(selectedIndex) || newDeselectedNodes.contains(selectedIndex) || originalSelectedNodes.contains(selectedIndex)) {
											if (!newSelectedNodes.contains(selectedIndex) && originalSelectedNodes.contains(selectedIndex)) {
												// In this branch the row put back is the row of the
												// primary store for the serial, as reported by the
												// Global.
												if (!allSelectedStores.contains(primaryCoupletStore.getNsmSN().toString())) {
													nodesToBeSelected.add(allStores.indexOf(primaryCoupletStore.getNsmSN().toString()));
												}												
											}
										} else {
											nodesToBeDeselected.add(allStores.indexOf(otherCoupletStore.getNsmSN().toString()));
										}
									}
								}
							}							
						}
					}
				}
			}
		}

		// check for couplet nodes when a node is selected
		for (int i=0; i<newSelectedNodes.size(); i++) {
			int selectedIndex = newSelectedNodes.get(i);
			if (availableTable.getRowCount() > 0) {
				String selectedSN = (String) availableTable.getValueAt(selectedIndex, 0);
				CNUSDevice tempNode = HydraDataModel.getOurDataModel().GetDeviceBySN(selectedSN);

				if (tempNode != null) {
					Couplet couplet = tempNode.getCouplet();

					if (couplet != null) {
						if (couplet.getOtherDevice(tempNode) != null ) {
							//a node that is already part of the couplet
							String coupletNodeSN = couplet.getOtherDevice(tempNode).getSerialNumber();
							if (!allSelectedStores.contains(coupletNodeSN)) {
								nodesToBeSelected.add(allStores.indexOf(coupletNodeSN));
							}						
						} else {
							// ask Global for the couplet partner
							if (sysId_model == null) {
								sysId_model = getSysIdDataModelbyOneStoreSN(sysId_model, selectedSN);
							}
							if (sysId_model != null) {
								if (sysId_model.getGlobal() != null) {
									CoupletStores coupletStore = sysId_model.getGlobal().getCoupletStoreBySn(selectedSN);
									if (coupletStore != null) {
										Store otherCoupletStore = coupletStore.getOtherStore(selectedSN);
										if (otherCoupletStore != null) {
											if (!allSelectedStores.contains(otherCoupletStore.getNsmSN().toString())) {
												nodesToBeSelected.add(allStores.indexOf(otherCoupletStore.getNsmSN().toString()));
											}											
										}
									}							
								}
							}
						}
					}
				} else {
					// ask Global for the couplet partner
					if (sysId_model == null) {
						sysId_model = getSysIdDataModelbyOneStoreSN(sysId_model, selectedSN);		
					}
					if (sysId_model != null) {
						if (sysId_model.getGlobal() != null) {
							CoupletStores coupletStore = sysId_model.getGlobal().getCoupletStoreBySn(selectedSN);
							if (coupletStore != null) {
								Store otherCoupletStore = coupletStore.getOtherStore(selectedSN);
								if (otherCoupletStore != null) {
									if (!allSelectedStores.contains(otherCoupletStore.getNsmSN().toString())) {
										nodesToBeSelected.add(allStores.indexOf(otherCoupletStore.getNsmSN().toString()));
									}									
								}
							}							
						}
					}
				}
			}
		}

		// The listener is removed while the computed changes are applied, so those changes do not
		// run this method again; meanwhile the table is disabled if it has mouse listeners. The
		// anchor is saved for the error path.
		ListSelectionModel model = availableTable.getSelectionModel();
		int anchorSelect = model.getAnchorSelectionIndex();
		model.removeListSelectionListener(listener);
		if (availableTable.getMouseListeners().length > 0) {
			availableTable.setEnabled(false);
		}
		// Deselections are applied before selections.
		for (Integer i: nodesToBeDeselected) {
			model.removeSelectionInterval(i, i);
		}

		for (Integer i: nodesToBeSelected) {
			model.addSelectionInterval(i, i);
		}

		if (okButton != null) {
			// The OK button is judged only when nothing was changed automatically; after an
			// automatic correction it keeps its current state.
			if ((nodesToBeSelected.size() == 0) && (nodesToBeDeselected.size() == 0)) {
				int[] indexSelected = availableTable.getSelectedRows();
				boolean isCoupletSelection = false;
				boolean firstDevice = true;
				for (int i=0; i<indexSelected.length; i++) {
					String selectedSN = (String) availableTable.getValueAt(indexSelected[i], 0);
					CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(selectedSN);
					// Rows whose serial has no device in the device model are left out of the
					// mixed-selection check.
					if (device == null) {
						continue;
					}
					if (firstDevice) {
						firstDevice = false;
						// The first selected row with a device decides the kind of selection: in a couplet, or a
						// failover manager. Every later row is compared on couplet membership
						// only.
						isCoupletSelection = device.isInCouplet() || device.isFailoverManager();
					} else {
						// couplet and non-couplet nodes may not be mixed

						if (isCoupletSelection != device.isInCouplet()) {
							GUI_ErrorDialog eDlg = new GUI_ErrorDialog();
							// A mixed selection shows an error, disables OK, restores the listener,
							// the table's enabled state and the anchor, records the selection,
							// and returns.
							eDlg.ShowErrorDlg(availableTable, ApplicationMessages.getString("EditNsmList_dialog.cannotSelectMixedCoupletNodes"), JOptionPane.WARNING_MESSAGE);
							okButton.setEnabled(false);
							model.addListSelectionListener(listener);
							if (availableTable.getMouseListeners().length > 0) {
								availableTable.setEnabled(true);
							}
							originalSelectedNodes.clear();
							for (int row : availableTable.getSelectedRows()) {
								originalSelectedNodes.add(row);
							}
							// Restoring the anchor keeps later shift-click ranges starting from
							// the same row.
							model.setAnchorSelectionIndex(anchorSelect);
							return;
						}
					}
				}
				// OK is enabled when every selected row that has a device matches the first one's
				// kind, and also when the selection is empty.
				okButton.setEnabled(true);
			}
		}

		// On the normal exit the listener and the enabled state are restored, and the current
		// selection becomes the baseline for the next event.
		model.addListSelectionListener(listener);
		if (availableTable.getMouseListeners().length > 0) {
			availableTable.setEnabled(true);
		}
		originalSelectedNodes.clear();
		int[] indices = availableTable.getSelectedRows();
		for(int i=0; i<indices.length; i++) {
			originalSelectedNodes.add(indices[i]);
		}
	}

	/**
	 * Finds the system model whose Global has a primary store for the given serial: it scans
	 * HydraDataModel's system ids in list order and returns the first match. It returns null when
	 * no system matches or when sysId_model is non-null; the callers in this file pass it only
	 * when it is null.
	 */
	public static systemIdDataModel getSysIdDataModelbyOneStoreSN(systemIdDataModel sysId_model, String standbySN) {
		if (sysId_model == null) {
			for (String systemId : HydraDataModel.getOurDataModel().getSystemIdList()) {
				systemIdDataModel tempsystemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
				if (tempsystemIdModel != null && tempsystemIdModel.getGlobal() != null) {
					if (tempsystemIdModel.getGlobal().getPrimaryStoreBySn(standbySN) != null) {
						return tempsystemIdModel;
					}
				}
			}			
		}
		return null;
	}
}
