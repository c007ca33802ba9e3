/*
 * Builds a popup menu of snapshot actions for the current selection and wires each item to a call
 * on the dataBaseActions singleton or to a dialog. createThis hands the selection to the static
 * create, which clears the menu and then takes one of three paths: handleNoSelectedItems for an
 * empty selection, a help-only menu when any entry is not a unique_Id_Base, or the full menu. For
 * the full menu it first drops entries that resolve to an already-listed volume, then adds
 * single-select or multi-select items for the group of the first entry. Several listeners call
 * getSpecificParent to let the user pick a parent volume when none can be derived, and
 * getScheduleType and getScheduleId find the schedule of a VolumeStack in the group's Global. Each
 * build ends by giving the group id and the list of action items to setManagementGroupId and
 * setDisabledMenuItems on the BaseMenu.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.AssignServersToVolume_Dialog;
import com.selrenor.scc.dialog.SnapshotScratchDelete;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_dialogs.VolumeDetailsDialog;
import com.selrenor.scc.scc_dialogs.selectVolumeList_dialog;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;


/**
 * Snapshot specific menu.
 */
public class SnapshotMenu extends BaseMenu {
	private static final long serialVersionUID = -5117536447636408071L;

	/** Optional panel holds ubase info of selected snapshot. */
	private uniqueId_panel _pnlUniqueId;

	/** Indicates main Map View opened app. */
	private boolean _bInvokedFromMapView;

	public enum State {
		TABLE,
		TASK_BUTTON,
		RIGHT_CLICK
	}

	/**
	 * Default constructor. Build empty menu.
	 */
	public SnapshotMenu(State state) {
		// Delegates with a null table and multiSelect false, and leaves _pnlUniqueId null.
		this(null, false, state);
	}

	/**
	 * Builds menu from provided table.
	 * 
	 * @param table  or null to show empty menu
	 */
	public SnapshotMenu(JTable table, boolean multiSelect, State state) {
		// No panel is set, so an empty selection leaves this menu empty, because
		// handleNoSelectedItems returns early when _pnlUniqueId is null.
		this(table, multiSelect, null, state);
	}

	/**
	 * Build menu with provided uniqueId_panel. Use
	 * to show menu with no table selection.
	 */
	public SnapshotMenu(JTable table, boolean multiSelect, uniqueId_panel pnlUniqueId, State state) {
		// The title comes from the resource bundle, while the table and the multi-select flag go
		// to BaseMenu.
		super(ApplicationMessages.getString("SnapshotMenu.snapshotTasksTitle"), table, multiSelect);
		// handleNoSelectedItems reads the system id and volume id from this panel's ubase when
		// nothing is selected.
		_pnlUniqueId = pnlUniqueId;
	}

	/**
	 * Indicates main Map View opened app.
	 * @param state true if main Map View opened app, false otherwise.
	 */
	public void setInvokedFromMapView(boolean state) {
		// Only the Rollback listener reads this flag, and it reads it at click time, so a change
		// made after the menu is built still takes effect.
		_bInvokedFromMapView = state;
	}

	/**
	 * Rebuilds this menu from the given selection, replacing existing contents.
	 * 
	 * @param inComp component that triggered request
	 * @param lstBases selected unique_Id_Base objects
	 */
	@Override
	protected void createThis(final Component inComp, List<Object> lstBases) {
		// Passes null as the server, so on this path the Unassign Servers item is never added for
		// either selection size.
		create(this, inComp, lstBases, null);
	}

	/**
	 * Handle menu when nothing selected -- only menu items that handle
	 * no selected items; disable menu.
	 * 
	 * @param menu to build
	 */
	private static void handleNoSelectedItems(BaseMenu menu, final Component inComp) {
		// Only a SnapshotMenu carries _pnlUniqueId, so any other BaseMenu is left empty after the
		// removeAll in create.
		if (! (menu instanceof SnapshotMenu)) {
			return;
		}
		SnapshotMenu snapMenu = (SnapshotMenu) menu;
		if (snapMenu._pnlUniqueId == null) {
			return;
		}
		// Both ids are captured as final locals, so the listeners below use the values the panel
		// held when the menu was built, not later ones.
		final String strSystemId = snapMenu._pnlUniqueId.ubase.systemID;
		final String strVolumeId = snapMenu._pnlUniqueId.ubase.getIdString();
		if (strSystemId == null || strVolumeId == null) {
			return;
		}

		JMenuItem mnuNewSmartClone	= new JMenuItem(
				ApplicationMessages.getFormattedString("SnapshotMenu.newCloneVolumesMenu",
						new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone}));
		JMenuItem mnuPlaceHolder2 = new JMenuItem(ApplicationMessages.getString("SnapshotMenu.newSnapshotScheduleMenu"));
		JMenuItem mnuNewRemoteSnapshot = new JMenuItem(ApplicationMessages.getString("SnapshotMenu.newRemoteSnapshotMenu"));
		JMenuItem mnuNewRemoteSchedule = new JMenuItem(ApplicationMessages.getString("SnapshotMenu.newRemoteCopyScheduleMenu"));

		JMenuItem mnuHelp			= new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

		/*
		 * Create list of BaseMenu menu items.
		 */

		//  add new
		snapMenu.add(mnuNewSmartClone);
		// Passes null in place of a snapshot id because no snapshot is selected, and takes the
		// volume id from the panel.
		mnuNewSmartClone.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// This check also rejects an id made only of whitespace, which the earlier null
				// check lets through.
				if (strVolumeId != null && strVolumeId.trim().length() > 0) {
					dataBaseActions.getdataBaseActions().newSmartClone(null, strSystemId, strVolumeId, inComp);
				}
			}
		});

		snapMenu.addSeparator();

		//  schedule
		snapMenu.add(mnuPlaceHolder2);
		mnuPlaceHolder2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (strVolumeId != null && strVolumeId.trim().length() > 0) {
					dataBaseActions.getdataBaseActions().createSnapSchedual(strVolumeId, strSystemId, inComp);
				}
			}
		});

		snapMenu.add(mnuNewRemoteSnapshot);
		mnuNewRemoteSnapshot.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent ev) {
				if (strVolumeId != null && strVolumeId.trim().length() > 0) {
					// The snapshot id is looked up from the panel's volume and group, whereas the
					// selected-snapshot path in create passes the snapshot's own id.
					dataBaseActions.getdataBaseActions().remoteCopyOneOff(MasterComponent.getSnapshotIdForRemoteVolume(strVolumeId, strSystemId),
							strSystemId, strVolumeId, inComp);
				}
			}
		});

		snapMenu.add(mnuNewRemoteSchedule);
		mnuNewRemoteSchedule.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent ev) {
				if (strVolumeId != null && strVolumeId.trim().length() > 0) {
					dataBaseActions.getdataBaseActions().NewRemoteCopySchedual(strSystemId, inComp, strVolumeId);
				}
			}
		});

		snapMenu.addSeparator();
		snapMenu.add(mnuNewSmartClone);

		snapMenu.addSeparator();
		snapMenu.add(mnuHelp);

		// Handle Help request
		mnuHelp.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent ev) {
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("SnapshotOverview", inComp);
			}
		});

		/*
		 * No selected items. Disable menu and menu items.
		 */

		List<Object> listMenuItems = new ArrayList<Object>();

		// common
		listMenuItems.add(mnuNewSmartClone);
		listMenuItems.add(mnuPlaceHolder2);
		listMenuItems.add(mnuNewRemoteSnapshot);
		listMenuItems.add(mnuNewRemoteSchedule);

		// Giving the group id and the action items to BaseMenu ends the build, and Help is not in
		// that list.
		snapMenu.setManagementGroupId(strSystemId);
		snapMenu.setDisabledMenuItems(listMenuItems);
	}

	/**
	 * Remove IDs that refer to a volume already represented earlier in the list.
	 */
	private static void removeDuplicateIds(List<Object> listBases) {
		// A null or empty list is left unchanged.
		if (listBases != null && listBases.size() > 0) {
			List<Volume> listVolumes = new ArrayList<Volume>();
			List<unique_Id_Base> listIdsToRemove = new ArrayList<unique_Id_Base>();

			// TBD:  Handle scenario where list contains multiple groups (sysIds)
			systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(((unique_Id_Base)listBases.get(0)).systemID);
			// Every id is resolved against the Global of the first entry's group, and when that
			// model or its Global is missing, nothing is removed.
			if (sysIdModel != null && sysIdModel.getGlobal() != null) {
				Iterator <Object> listItr = listBases.iterator();
				Volume vol;

				// Example: for ids A, B and C where B and C map to the same volume V2, A adds V1
				// and B adds V2, then C finds V2 in listVolumes and is marked, so the earliest
				// entry for a volume survives.
				while (listItr.hasNext()) {
					Object o = listItr.next();
					vol = sysIdModel.getGlobal().getVolume(((unique_Id_Base)o).getId());
					// An id whose volume is not found maps to null and is always kept.
					if (vol != null && listVolumes.contains(vol)) {
						listIdsToRemove.add((unique_Id_Base)o);
					} else {
						listVolumes.add(vol);
					}
				}
			}

			// Removal happens after the scan so that listBases is not changed while the first
			// loop's iterator is still walking it.
			Iterator <unique_Id_Base> idItr = listIdsToRemove.iterator();

			while (idItr.hasNext()) {
				listBases.remove(idItr.next());
			}
		}
	}

	/**
	 * Confirms all entries in List contain unique_Id_Base objects.
	 * 
	 * @param listBases
	 * @return true if all unique_Id_Base, else false
	 */
	private static boolean allUniqueIds(List<Object> listBases) {
		// Returns false on the first entry that is not a unique_Id_Base, which includes a null
		// entry, and returns true for an empty list.
		Iterator <Object> itr = listBases.iterator();
		Object o;

		while (itr.hasNext()) {
			o = itr.next();
			if (! (o instanceof unique_Id_Base)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Creates this menu.
	 * 
	 * @param menu into which to set menu items
	 * @param component that triggered request
	 * @param bases of selected Snapshots
	 * @param server object containing parameters for request or null if
	 * request was not from menu associated with Server.
	 */
	public static void create(BaseMenu menu, final Component inComp, List<Object> listBases, Client_Auth server) {
		// Contents are cleared first, so repeated calls rebuild the menu rather than append to it.
		menu.removeAll();

		// An empty selection goes to handleNoSelectedItems, which builds items only when menu is a
		// SnapshotMenu with a panel holding both ids.
		if (listBases.size() == 0) {
			handleNoSelectedItems(menu, inComp);
			return;
		}

		JMenuItem mnuHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

		// Only a selection made up entirely of unique_Id_Base objects gets the full menu
		if (! (allUniqueIds(listBases))) {
			// A mixed selection gets Help alone, with no separator and no disabled-item list.
			menu.add(mnuHelp);
			mnuHelp.addActionListener(new ActionListener() {
				public void actionPerformed (ActionEvent ev) {
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("SnapshotOverview", inComp);
				}
			});

			return;
		}


		// Every item is built up front, even those added only for single selection, because the
		// list handed to setDisabledMenuItems at the end names all of them.
		JMenuItem mnuNewSmartClone		= new JMenuItem(
				ApplicationMessages.getFormattedString("SnapshotMenu.newCloneVolumesMenu",
						new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone}));
		JMenuItem mnuNewSchedule		= new JMenuItem(ApplicationMessages.getString("SnapshotMenu.newSnapshotScheduleMenu"));
		JMenuItem mnuEditSnapshot		= new JMenuItem(ApplicationMessages.getString("SnapshotMenu.editSnapshotMenu"));
		JMenuItem mnuDeleteSnapshot		= new JMenuItem(ApplicationMessages.getString("SnapshotMenu.deleteSnapshotMenu"));
		JMenuItem mnuDetails			= new JMenuItem(ApplicationMessages.getString("SnapshotMenu.snapshotDetailsMenu"));
		JMenuItem mnuDeleteTempSpace	= new JMenuItem(ApplicationMessages.getString("SnapshotMenu.deleteTempSpaceMenu"));
		JMenuItem mnuConvertTempSpace	= new JMenuItem(ApplicationMessages.getString("SnapshotMenu.convertTempSpaceMenu"));
		JMenuItem mnuNewRemoteSnapshot	= new JMenuItem(ApplicationMessages.getString("SnapshotMenu.newRemoteSnapshotMenu"));
		JMenuItem mnuNewRemoteSchedule	= new JMenuItem(ApplicationMessages.getString("SnapshotMenu.newRemoteCopyScheduleMenu"));
		JMenuItem mnuEditRemoteSchedule	= new JMenuItem(ApplicationMessages.getString("SnapshotMenu.editRemoteCopyScheduleMenu"));
		JMenuItem mnuAbortRemoteSchedule = new JMenuItem(ApplicationMessages.getString("SnapshotMenu.abortRemoteCopyMenu"));
		JMenuItem mnuSetAuthentication	= new JMenuItem(ApplicationMessages.getString("SnapshotMenu.associateServerMenu"));
		JMenuItem mnuAssignServers		= new JMenuItem(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat",
				new Object[] {AssignServersToVolume_Dialog.titleText}));
		JMenuItem mnuUnassignServers	= new JMenuItem(ApplicationMessages.getString("SnapshotMenu.unassignSnapshotMenu"));
		JMenuItem mnuRollback			= new JMenuItem(ApplicationMessages.getString("SnapshotMenu.rollbackVolumeMenu"));
		JMenuItem mnuBandwidth			= new JMenuItem(ApplicationMessages.getString("SnapshotMenu.editRemoteBandwidthMenu"));


		// Peel off a systemId from the first selection.
		removeDuplicateIds(listBases);
		// Deduplication runs before any size check, so two entries for the same volume count as
		// one selection and get the single-select items, and the first remaining entry supplies
		// the group for the whole menu.
		unique_Id_Base ubase = (unique_Id_Base) listBases.get(0);
		// Looked up once at build time and captured by the listeners, and it can be null when no
		// model exists for that group.
		final systemIdDataModel tempSysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);


		{
			if (listBases.size() == 1)
			{

				menu.add(mnuNewSmartClone);
				mnuNewSmartClone.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						// The parent volume id is resolved when the item is clicked, so it
						// reflects the data model at that moment.
						String strVolumeId = MasterComponent.getVolumeIdAsString(ubase.systemID, ubase.getIdString());
						dataBaseActions.getdataBaseActions().newSmartClone(ubase.getIdString(), ubase.systemID, strVolumeId, inComp);
					}
				});

				menu.addSeparator();
				menu.add(mnuNewSchedule);

				mnuNewSchedule.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						String strVolumeId = MasterComponent.getVolumeIdAsString(ubase.systemID, ubase.getIdString());
						// When no parent volume can be derived, the user is asked to pick one, and
						// a cancelled or empty pick returns null, so nothing is created.
						if (strVolumeId != null && strVolumeId.trim().length() > 0) {
							dataBaseActions.getdataBaseActions().createSnapSchedual(strVolumeId, ubase.systemID, inComp);
						} else {
							strVolumeId = SnapshotMenu.getSpecificParent(ubase.systemID, ubase.getIdString(),
									ApplicationMessages.getString("SnapshotMenu.selectParentVolumeForSchedule"),
									2, inComp);
							if (strVolumeId != null && strVolumeId.trim().length() > 0) {
								dataBaseActions.getdataBaseActions().createSnapSchedual(strVolumeId, ubase.systemID, inComp);
							}
						}
					}
				});

				menu.add(mnuEditSnapshot);

				mnuEditSnapshot.addActionListener(new ActionListener () {
					public void actionPerformed (ActionEvent ev) {
						String strVolumeId = MasterComponent.getVolumeIdAsString(ubase.systemID, ubase.getIdString());
						dataBaseActions.getdataBaseActions().editSnapshot(ubase.systemID, ubase.getIdString(), strVolumeId, inComp);
					}
				});

				// Single selection switches both delete items to the texts under the keys without
				// the Menu suffix, while a multi-selection keeps the texts set at creation.
				mnuDeleteSnapshot.setText(ApplicationMessages.getString("SnapshotMenu.deleteSnapshot"));
				mnuDeleteTempSpace.setText(ApplicationMessages.getString("SnapshotMenu.deleteTempSpace"));
			}

			// Delete is added for any selection size.
			menu.add(mnuDeleteSnapshot);

			mnuDeleteSnapshot.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					// Every entry is a unique_Id_Base here, since allUniqueIds passed, and the
					// assert fires only when assertions are enabled.
					List<unique_Id_Base> listIds = new ArrayList<unique_Id_Base>();

					for (Object o : listBases) {
						assert (o instanceof unique_Id_Base);

						listIds.add((unique_Id_Base) o);
					}

					Component component;

					// A single delete is anchored to the triggering component, while a batch
					// delete is anchored to the master component.
					if (listBases.size() == 1) {
						component = inComp;
					} else {
						component = MasterComponent.getMasterComponent();
					}

					dataBaseActions.getdataBaseActions().deleteSnapshot(listIds, component);

					// A refresh is queued after the delete call, and it is skipped when no model
					// was found for the group.
					if (tempSysIdModel != null) {
						tempSysIdModel.deliverServerInfoLater();
					}
				}
			});

			if (listBases.size() == 1) {
				menu.add(mnuDetails);

				mnuDetails.addActionListener(new ActionListener() {
					public void actionPerformed (ActionEvent ev) {
						VolumeDetailsDialog.create(inComp, ApplicationMessages.getString("SnapshotMenu.snapshotDetailsTitle"), ubase.systemID, ubase.getIdString());
					}
				});
			}

			menu.add(mnuDeleteTempSpace);

			mnuDeleteTempSpace.addActionListener(new ActionListener () {
				public void actionPerformed (ActionEvent ev) {
					// Example: with one selected snapshot the scratch space is deleted at once
					// with false as the third argument, while with three selected the user
					// confirms once and each is then deleted with true.
					if (listBases.size() == 1) {
						unique_Id_Base snapshotToDelete = (unique_Id_Base)listBases.get(0);
						dataBaseActions.getdataBaseActions().deleteSnapshotScratch(snapshotToDelete.systemID,
								snapshotToDelete.getIdString(), false, MasterComponent.getMasterComponent());
					} else if (SnapshotScratchDelete.confirmDeleteOfMultipleScratchSpaces(MasterComponent.getMasterComponent())) {
						for (int i = 0; i < listBases.size(); i++) {
							unique_Id_Base snapshotToDelete = (unique_Id_Base)listBases.get(i);

							dataBaseActions.getdataBaseActions().deleteSnapshotScratch(snapshotToDelete.systemID,
									snapshotToDelete.getIdString(), true, MasterComponent.getMasterComponent());
						}
					}
				}
			});


			// For a multi-selection, Unassign is offered only with a server context and a Global
			// that passes canDo61Stuff, and the single-select case is added further down.
			if (server != null && listBases.size() > 1) { 
				if (tempSysIdModel != null && tempSysIdModel.getGlobal() != null && tempSysIdModel.getGlobal().canDo61Stuff()) {
					menu.addSeparator();

					menu.add(mnuUnassignServers);


				}
			}

			// The listener is attached whether or not the item is added, and it relies on server
			// being non-null, which holds whenever the item is in the menu.
			mnuUnassignServers.addActionListener(new ActionListener () {
				public void actionPerformed (ActionEvent ev) {
					for (Object o : listBases) {
						unique_Id_Base itrBase = (unique_Id_Base) o;
						// A snapshot whose id equals the server's boot volume id is detached as
						// the boot volume, and any other is removed from the server's volume list.
						if (server.getBootVolumeId().equals(itrBase.getId())) {
							dataBaseActions.getdataBaseActions().removeBootVolumeFromServer(itrBase.systemID,
									server, itrBase.getIdString(), MasterComponent.getMasterComponent());
						} else {
							dataBaseActions.getdataBaseActions().removeVolumeFromVolumeList(itrBase.systemID,
									server.getVolumeListId(), itrBase.getIdString(), MasterComponent.getMasterComponent());
						}
					}
				}
			});

			if (listBases.size() == 1) {
				menu.add(mnuConvertTempSpace);

				mnuConvertTempSpace.addActionListener(new ActionListener () {
					public void actionPerformed (ActionEvent ev) {
						dataBaseActions.getdataBaseActions().convertTemporarySpace(ubase.systemID, ubase.getIdString(), inComp);
					}
				});
			}

			{
				menu.addSeparator();

				{ //--------single select
					if (listBases.size() == 1) {
						menu.add(mnuNewRemoteSnapshot);

						mnuNewRemoteSnapshot.addActionListener(new ActionListener() {
							public void actionPerformed (ActionEvent ev) {
								String strVolumeId = MasterComponent.getVolumeIdAsString(ubase.systemID, ubase.getIdString());
								dataBaseActions.getdataBaseActions().remoteCopyOneOff(ubase.getIdString(), ubase.systemID, strVolumeId, inComp);
							}
						});

						menu.add(mnuNewRemoteSchedule);
						mnuNewRemoteSchedule.addActionListener(new ActionListener () {
							public void actionPerformed (ActionEvent ev) {
								String strVolumeId = MasterComponent.getVolumeIdAsString(ubase.systemID, ubase.getIdString());
								if (strVolumeId != null && strVolumeId.trim().length() > 0) {
									dataBaseActions.getdataBaseActions().NewRemoteCopySchedual(ubase.systemID, inComp, strVolumeId);
								} else {
									strVolumeId = SnapshotMenu.getSpecificParent(ubase.systemID, ubase.getIdString(),
											ApplicationMessages.getString("SnapshotMenu.selectParentVolumeForRemoteSnapshot"),
											4, inComp);
									if (strVolumeId != null && strVolumeId.trim().length() > 0) {
										dataBaseActions.getdataBaseActions().NewRemoteCopySchedual(ubase.systemID, inComp, strVolumeId);
									}
								}
							}
						});

						// add Edit Remote Snapshot Schedule menu item only for remote copy schedule types
						Byte bScheduleType = getScheduleType(tempSysIdModel, new Id(ubase.getIdString()));
						// The type is checked at build time to decide whether to add the item, and
						// again in the listener because the model can change before the click; if
						// it no longer matches, an error dialog is shown instead.
						if (bScheduleType != null
								&& (bScheduleType.byteValue() == 1
										|| bScheduleType.byteValue() == 2)) {
							menu.add(mnuEditRemoteSchedule);
							mnuEditRemoteSchedule.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent ev) {
									Byte bScheduleType = getScheduleType(tempSysIdModel, new Id(ubase.getIdString()));
									if (bScheduleType != null
											&& (bScheduleType.byteValue() == 1
													|| bScheduleType.byteValue() == 2)) {
										// getScheduleId returns null when the volume is not a
										// VolumeStack, and in that case the click does nothing.
										Id scheduleId = getScheduleId(tempSysIdModel.getGlobal(),
												new Id(ubase.getIdString()));
										if (scheduleId != null) {
											dataBaseActions.getdataBaseActions().EditRemoteCopySchedual(
													ubase.systemID, inComp, scheduleId.getIdAsString());
										}
									} else {
										JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(inComp),
												ApplicationMessages.getString("SnapshotMenu.snapshotNotAssociateWithSchedule"),
												ApplicationMessages.getString("SnapshotMenu.unableToPerform"), JOptionPane.ERROR_MESSAGE);
									}
								}
							});
						}

						// Abort is added for every single selection, whatever the schedule type.
						menu.add(mnuAbortRemoteSchedule);
						mnuAbortRemoteSchedule.addActionListener(new ActionListener () {
							public void actionPerformed (ActionEvent ev) {
								dataBaseActions.getdataBaseActions().abortRemoteCopyOneOff(ubase.getIdString(), ubase.systemID, inComp);
							}
						});
					}
				}

				/*
				 * Associate Server, Assign Server, Unassign Server. Restore/Rollback
				 */
				{ //--------single select
					if (listBases.size() == 1) {
						menu.addSeparator();

						// Groups whose Global fails canDo61Stuff get Associate Server, and every
						// other case, including a missing model or Global, gets Assign Servers.
						if (tempSysIdModel != null && tempSysIdModel.getGlobal() != null 
								&& ! tempSysIdModel.getGlobal().canDo61Stuff()) {

							menu.add(mnuSetAuthentication);
							mnuSetAuthentication.addActionListener(new ActionListener() {
								public void actionPerformed (ActionEvent ev) {
									dataBaseActions.getdataBaseActions().createAssociationForClient(ubase.getIdString(), ubase.systemID, inComp);
								}
							});
						} else {
							menu.add(mnuAssignServers);

							mnuAssignServers.addActionListener(new ActionListener () {
								public void actionPerformed (ActionEvent ev) {
									AssignServersToVolume_Dialog.Create(inComp, tempSysIdModel, new Id(ubase.getIdString()),
											AssignServersToVolume_Dialog.Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT,
											null);
								}
							});

							// Single-select unassign is added only with a server context, using
							// its single-item text.
							if (server != null) {
								mnuUnassignServers.setText(ApplicationMessages.getString("SnapshotMenu.unassignSnapshot"));
								menu.add(mnuUnassignServers);

							}

						}

						menu.add(mnuRollback);

						mnuRollback.addActionListener(new ActionListener () {
							public void actionPerformed (ActionEvent ev) {
								// The variable stays null when the flag is set or when menu is not
								// a SnapshotMenu, and either case falls through to the
								// parent-volume prompt.
								String strVolumeId = null;

								// When opened from the Map View, always ask for the parent volume
								if ((menu instanceof SnapshotMenu) && ! ((SnapshotMenu) menu)._bInvokedFromMapView) {
									strVolumeId = MasterComponent.getVolumeIdAsString(ubase.systemID, ubase.getIdString());
								}

								if (strVolumeId != null && strVolumeId.trim().length() > 0) {
									dataBaseActions.getdataBaseActions().restoreFromSnapshot(ubase.systemID, ubase.getIdString(), strVolumeId, inComp);
								} else {
									strVolumeId = SnapshotMenu.getSpecificParent(ubase.systemID, ubase.getIdString(),
											ApplicationMessages.getString("SnapshotMenu.selectParentVolumeForRollback"),
											8, inComp);
									if (strVolumeId != null && strVolumeId.trim().length() > 0) {
										dataBaseActions.getdataBaseActions().restoreFromSnapshot(ubase.systemID, ubase.getIdString(), strVolumeId, inComp);
									}
								}
							}
						});
					}
				}

				{ //---single select section
					if (listBases.size() == 1) {
						menu.addSeparator();

						// Bandwidth is offered only for a single selection and is framed by
						// separators on both sides.
						menu.add(mnuBandwidth);
						mnuBandwidth.addActionListener(new ActionListener () {
							public void actionPerformed (ActionEvent ev) {
								dataBaseActions.getdataBaseActions().showEditRemoteBandwidthDialog(
										ubase.getIdString(), ubase.systemID, inComp);
							}
						});

						menu.addSeparator();
					}
				}
			}

			// Help is appended last for every non-empty selection of unique_Id_Base entries and is
			// kept out of the disabled list below.
			menu.add(mnuHelp);

			mnuHelp.addActionListener(new ActionListener() {
				public void actionPerformed (ActionEvent ev) {
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("SnapshotOverview", inComp);
				}
			});
		}


		// Items that were never added to the menu are still listed, so the list is always the full
		// set of sixteen action items, whatever the selection size.
		List <Object> listMenuItems = new ArrayList<Object>();

		// common
		listMenuItems.add(mnuNewSmartClone);
		listMenuItems.add(mnuNewSchedule);
		listMenuItems.add(mnuNewRemoteSnapshot);
		listMenuItems.add(mnuNewRemoteSchedule);
		listMenuItems.add(mnuEditSnapshot);
		listMenuItems.add(mnuDeleteSnapshot);
		listMenuItems.add(mnuDetails);
		listMenuItems.add(mnuDeleteTempSpace);
		listMenuItems.add(mnuConvertTempSpace);
		listMenuItems.add(mnuEditRemoteSchedule);
		listMenuItems.add(mnuAbortRemoteSchedule);
		listMenuItems.add(mnuSetAuthentication);
		listMenuItems.add(mnuAssignServers);
		listMenuItems.add(mnuUnassignServers);
		listMenuItems.add(mnuRollback);
		listMenuItems.add(mnuBandwidth);

		// The group id is that of the first entry after deduplication.
		menu.setManagementGroupId(ubase.systemID);
		menu.setDisabledMenuItems(listMenuItems);
	}

	/**
	 * Opens selectVolumeList_dialog. Gets parent of volume associated with this.
	 * 
	 * @param systemId of relevant group
	 * @param volumeId for which parent is required
	 * @param title of dialog
	 * @param paramType
	 * @param inComp relevant component
	 * 
	 * @return volume ID of associated parent or null if cancelled.
	 */
	private static String getSpecificParent(String systemId, String volumeId, String title, int paramType, final Component inComp) {
		// paramType is passed to the dialog unchanged, and callers here use 2, 4 and 8.
		String volID = null;
		selectVolumeList_dialog slist = selectVolumeList_dialog.Create(inComp, title, paramType, systemId, null, volumeId);
		ArrayList list = slist.getSelectedComboArray();
		// Only the first selected row is used, and an empty or null selection returns null, which
		// callers treat as no choice.
		if((list != null) && (list.size() >0)){
			volID = ((selectVolumeList_dialog.volumeSysCombo) list.get(0)).volumeId.getIdAsString();
		}
		return volID;
	}


	/**
	 * Gets the schedule ID of the volume with the given ID.
	 * 
	 * @param global
	 * @param id
	 * @return schedule ID, or null if the volume is not a VolumeStack
	 */
	private static Id getScheduleId(Global global, Id id) {
		// A null global or id, an unknown volume, or a volume that is not a VolumeStack all yield
		// null.
		Id returnId = null;

		if (global != null && id != null) {
			Volume vol = global.getVolume(id);

			if (vol != null) {
				if (vol instanceof VolumeStack) {
					returnId = ((VolumeStack) vol).getScheduleId();
				}
			}
		}

		return returnId;
	}

	/**
	 * Gets the type of the schedule associated with the volume with the given ID.
	 * 
	 * @param sysIdDM
	 * @param id
	 * @return schedule type, or null if there is no schedule
	 */
	private static Byte getScheduleType(systemIdDataModel sysIdDM, Id id) {
		// Walks from the model to its Global, then to the schedule id and to the Schedule, and a
		// miss at any step returns null, which create treats like a non-matching type.
		Global global = null;
		Byte bReturn = null;

		if (sysIdDM != null) {
			global = sysIdDM.getGlobal();
		}

		if (global != null) {
			Id scheduleId = getScheduleId(global, id);

			if (scheduleId != null) {
				Schedule sched = global.getSchedule(scheduleId);

				if (sched != null) {
					// Boxing into Byte lets null stand for the case where no schedule is found.
					bReturn = new Byte(sched.GetScheduleType());
				}
			}
		}

		return bReturn;                         
	}
}
