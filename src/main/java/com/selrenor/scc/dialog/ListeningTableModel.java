/*
 * Swing table model that lists servers or volumes with an assigned checkbox and a permission. When
 * FC or IET is enabled it switches to a wider layout that also shows a connection type and a LUN.
 * Each row is a TableInfo from the list given at construction. getValueAt derives names,
 * connection types and suggested LUNs by finding the row's system in HydraDataModel and matching
 * client, volume list and volume records, and some of those reads write the chosen type or LUN
 * back into the row. isCellEditable repeats those lookups to lock cells, and setValueAt stores
 * edits in the row.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.Displayable;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

final class ListeningTableModel extends AbstractTableModel implements Displayable
{
	private static final long serialVersionUID = -6000114053058972253L;
	/**
	 * Chooses which side a row stands for: in SERVERS_TO_VOLUME each row is a client or volume
	 * list and id names the volume; otherwise each row is a volume and id names the client or
	 * volume list.
	 */
	final State _state;

	// Order matters
	private static final String[] COLUMN_NAMES = { "", // Intentionally left
														// blank
			ApplicationMessages.getString("AssignCore_Panel.assignedColumn"),
			ApplicationMessages.getString("AssignCore_Panel.permissionColumn") };

	/**
	 * Indexes into COLUMN_NAMES for the three-column layout used when neither FC nor IET is
	 * enabled; getColumnName replaces the blank header at index 0.
	 */
	public static final int NAME_COLUMN = 0;
	public static final int ASSIGNED_COLUMN = 1;
	public static final int PERMISSION_COLUMN = 2;

	/**
	 * Headers for the five-column layout used when FC or IET is enabled; the blank at index 0 is
	 * likewise replaced by getColumnName.
	 */
	private static final String[] FC_COLUMN_NAMES = {
			"", // Intentionally left blank
			ApplicationMessages.getString("AssignCore_Panel.assignedColumn"),
			ApplicationMessages
					.getString("AssignCore_Panel.connectionTypeColumn"),
			ApplicationMessages.getString("AssignCore_Panel.LunColumn"),
			ApplicationMessages.getString("AssignCore_Panel.permissionColumn") };

	/**
	 * PERMISSION_COLUMN and FC_CONNECTION_TYPE_COLUMN share the value 2, so an index means
	 * different things depending on which layout is active.
	 */
	public static final int FC_NAME_COLUMN = 0;
	public static final int FC_ASSIGNED_COLUMN = 1;
	public static final int FC_CONNECTION_TYPE_COLUMN = 2;
	public static final int FC_LUN_COLUMN = 3;
	public static final int FC_PERMISSION_COLUMN = 4;

	/**
	 * Held by reference, so changes made elsewhere to this list or its TableInfo objects show up
	 * here; element n backs row n.
	 */
	private final List<TableInfo> _lstTableInfo;

	/**
	 * setValueAt calls this unconditionally after an assigned edit, so it must be set before the
	 * first checkbox change.
	 */
	private AssignColumnHeaderRenderer assignRenderer_;
	/**
	 * In SERVERS_TO_VOLUME the LUN logic casts this to AssignServersToVolume_Panel to read its
	 * _type.
	 */
	private AssignCore_Panel panel;

	/**
	 * Other end of the assignment, paired with each row's id in the record lookups; see _state for
	 * which side it names.
	 */
	private Id id;
	/**
	 * These flags are set only by the five-argument constructor, so the layout chosen by FCEnabled
	 * or IETEnabled stays fixed for the life of the model.
	 */
	private boolean FCCapable = false; // FC support for this Management group
										// exists
	private boolean FCEnabled = false;
	private boolean IETEnabled = false;

	/**
	 * Maps handed out through the getters below; this class itself does not read or fill them.
	 */
	private Map<Integer, JRadioButton> btnsMap = new HashMap<Integer, JRadioButton>();
	private Map<Integer, Object> chksMap = new HashMap<Integer, Object>();

	/**
	 * @return the btnsMap
	 */
	public Map<Integer, JRadioButton> getBtnsMap() {
		return btnsMap;
	}

	public void setPanel(AssignCore_Panel panel)
	{
		this.panel = panel;
	}

	/**
	 * @return the chksMap
	 */
	public Map<Integer, Object> getChksMap() {
		return chksMap;
	}

	/**
	 * All three flags stay false here, so this model always uses the three-column layout.
	 */
	ListeningTableModel(State state, List<TableInfo> list)
	{
		_state = state;
		_lstTableInfo = list;
	}

	ListeningTableModel(State state, List<TableInfo> list, boolean FCCapable,
			boolean FCEnabled, boolean IETEnabled) {
		_state = state;
		_lstTableInfo = list;
		this.FCCapable = FCCapable;
		this.FCEnabled = FCEnabled;
		this.IETEnabled = IETEnabled;
	}

	/**
	 * Sets every row's assigned flag, then stores the LUN the table would now show so it stays
	 * fixed. The LUN is read after setAssigned, so it is derived from the new state; an unassigned
	 * row goes through getFCLunNumber, which resets its stored LUN to 0.
	 */
	public void setAllAssigned(boolean isAssigned)
	{
		for (int a = 0; a < _lstTableInfo.size(); a++)
		{
			TableInfo tbf = _lstTableInfo.get(a);
			tbf.setAssigned(isAssigned);
			// In the five-column layout index 2 is the connection type. Because && binds tighter
			// than ||, an FC row always qualifies, while an iSCSI row qualifies only when IET is
			// enabled.
			if (VolumeAcl.FIBRE_CHANNEL_CONNECT.equals(this.getValueAt(a,
					PERMISSION_COLUMN))
					|| VolumeAcl.ISCSI_CONNECT.equals(this.getValueAt(a,
							PERMISSION_COLUMN)) && IETEnabled) {
				tbf.set_lun((Long) this.getValueAt(a,
						FC_LUN_COLUMN));
			}
		}
		// A single event for the whole batch rather than one per row.
		super.fireTableDataChanged();
	}

	public void setAssignRenderer(AssignColumnHeaderRenderer assignRenderer)
	{
		assignRenderer_ = assignRenderer;
	}

	/**
	 * Header 0 depends on _state rather than the arrays; every other index reads the active
	 * layout's array, so an index past its end throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public String getColumnName(int column)
	{
		if (!FCEnabled && !IETEnabled) {
			if (column == NAME_COLUMN)
			{
				if (_state.equals(State.SERVERS_TO_VOLUME))
					return ApplicationMessages
							.getString("AssignCore_Panel.serverNameColumn");
				else
					return ApplicationMessages
							.getString("AssignCore_Panel.volumeOrSnapshotNameColumn");
			}
			else
			{
				return COLUMN_NAMES[column];
			}
		} else {
			if (column == FC_NAME_COLUMN) {
				if (_state.equals(State.SERVERS_TO_VOLUME))
					return ApplicationMessages
							.getString("AssignCore_Panel.serverNameColumn");
				else
					return ApplicationMessages
							.getString("AssignCore_Panel.volumeOrSnapshotNameColumn")
							.concat("@r:2:1:2");
			} else {
				return FC_COLUMN_NAMES[column];
			}
		}

	}

	/**
	 * In the three-column layout the checkbox is always editable and the permission only for
	 * assigned rows. In the five-column layout each cell consults the row's systemIdDataModel, so
	 * FC cells can be locked when every system reports FC disabled or when fewer than two systems
	 * have it.
	 */
	@Override
	public boolean isCellEditable(int row, int column)
	{
		if (!FCEnabled && !IETEnabled) {
			if (column == ASSIGNED_COLUMN)
			{
				return true;
			}
			else if (column == PERMISSION_COLUMN)
			{
				return _lstTableInfo.get(row).isAssigned();
			}

			return false;
		} else {
			TableInfo tbi = _lstTableInfo.get(row);
			assert tbi != null;
			// The row's systemID picks the system model; idModel may be null, and each branch
			// checks for that before use.
			unique_Id_Base uId = tbi.getUniqueIdBase();
			systemIdDataModel idModel = HydraDataModel.getOurDataModel()
					.getSystemIdModel(uId.systemID);
			if (column == FC_ASSIGNED_COLUMN) {
				if (this.IETEnabled) {
					return true;
				} else {
					// An unassigned FC row cannot be ticked when every system reports FC disabled;
					// an assigned one stays editable so it can still be unticked.
					if (idModel != null && idModel.allFCDisabledonNSMs()
							&& this.getValueAt(row, FC_CONNECTION_TYPE_COLUMN)
									.equals(VolumeAcl.FIBRE_CHANNEL_CONNECT)
							&& !tbi.isAssigned()) {
						return false;
					}
					return true;
				}
			} else if (column == FC_CONNECTION_TYPE_COLUMN) {

				// With FC on and IET off, a row already set to FC is locked when FC is disabled
				// everywhere, and every row is locked when FCCapable holds and fewer than two
				// systems have FC. Otherwise only assigned rows may change type.
				if (this.FCEnabled
						&& !this.IETEnabled
						&& idModel != null && idModel
								.allFCDisabledonNSMs()) {
					if (this.getValueAt(row, column).equals(
							VolumeAcl.FIBRE_CHANNEL_CONNECT))
						return false;
				} else if (this.FCEnabled
						&& !this.IETEnabled
						&& FCCapable
						&& idModel != null && idModel
								.getNumFcEnabledSystems() < 2) {
					return false;
				}

				return tbi.isAssigned();

			} else if (column == FC_LUN_COLUMN) {
				// if FC is enabled but all servers are disabled don't allow
				// lun editing
				if (this.FCEnabled
						&& !this.IETEnabled
						&& idModel != null && idModel
								.allFCDisabledonNSMs()) {
					if (this.getValueAt(row, FC_CONNECTION_TYPE_COLUMN).equals(
							VolumeAcl.FIBRE_CHANNEL_CONNECT))
						return false;
					else
						return false;
				} else if (this.FCEnabled && !this.IETEnabled
						&& this.FCCapable
						&& idModel != null && idModel
								.getNumFcEnabledSystems() < 2) {
					return false;
				}

				// Only assigned rows reach the record lookups; unassigned rows end at the final
				// false.
				if (tbi.isAssigned()) {
					if ((idModel == null)
							|| (idModel.getGlobal() == null))
						return false;

					Client_Auth ca = null;
					VolumeList vl = null;
					Volume vol = null;
					AssignServersToVolume_Panel.Type type = null;
					// Same pairing of row id and id as in getValueAt, so that editability matches
					// the value shown.
					if (_state.equals(State.SERVERS_TO_VOLUME)) {
						ca = idModel
								.getGlobal().getClientAuth(uId.getId());
						vl = idModel.getGlobal().getVolumeList(
								uId.getId());
						vol = idModel.getGlobal().getVolume(id);
						type = ((AssignServersToVolume_Panel) panel)._type;
					} else {
						ca = idModel.getGlobal().getClientAuth(id);
						vl = idModel.getGlobal().getVolumeList(id);
						vol = idModel.getGlobal().getVolume(
								uId.getId());
					}

					// A LUN the user has already edited stays editable. Otherwise the cell locks
					// when the volume already has an ACL for the client's volume list, because
					// getValueAt then shows that ACL's LUN.
					if (tbi.isLunEdited()) {
						return true;
					} else if (ca != null) {
						// Boot volumes dictate the client lun
						if ((vol != null && vol instanceof VolumeStack)) {
							VolumeStack vs = (VolumeStack) vol;
							// getValueAt shows the client's boot LUN for its boot volume, so that
							// cell is never editable.
							if (ca.getBootVolumeId().equals(vs.getId())) {
								return false;
							} else {
								VolumeAcl vacl = vs
										.getVolumeAclForVolumeList(ca
												.getVolumeListId());
								// type is set only in SERVERS_TO_VOLUME, so this exception for a
								// new snapshot never applies in the other state; it keeps the cell
								// editable even when an ACL exists.
								if (type == AssignServersToVolume_Panel.Type.NEW_SNAPSHOT) {
									return true;
								} else if (vacl != null) {
									return false;
								} else {
									return tbi.isAssigned();
								}
							}
						} else {
							return tbi.isAssigned();
						}
					} else if (vl != null) {
						// Same ACL rule for a volume list: an existing ACL locks the LUN, and
						// without one the cell is editable.
						if ((vol != null && vol instanceof VolumeStack)) {
							VolumeStack vs = (VolumeStack) vol;
							VolumeAcl vacl = vs.getVolumeAclForVolumeList(vl
									.getId());
							if (vacl != null)
								return false;
							else
								return true;
						} else {
							return tbi.isAssigned();
						}
					}
				}
				return false;

			} else if (column == FC_PERMISSION_COLUMN) {
				// An FC row's permission is locked under the same all-FC-disabled condition as its
				// type; otherwise only assigned rows may change it.
				if (this.FCEnabled
						&& !this.IETEnabled
						&& idModel != null && idModel
								.allFCDisabledonNSMs()
						&& this.getValueAt(row, FC_CONNECTION_TYPE_COLUMN)
								.equals(VolumeAcl.FIBRE_CHANNEL_CONNECT)) {
					return false;
				} else
					return tbi.isAssigned();

			} else
				return false;
		}
	}

	/**
	 * Returns null for a row past the end. Connection-type and LUN reads can call
	 * set_connectionType or set_lun, so simply rendering a cell may update the row's TableInfo.
	 */
	@Override
	public Object getValueAt(int row, int column)
	{
		final TableInfo tbf = getTableInfoForRow(row);
		if (tbf == null) return null;

		if (!FCEnabled && !IETEnabled) {
			switch (column)
			{
				case NAME_COLUMN:
					// Falls back to the not-applicable text when the system model or its global
					// data is missing. It then prefers a client name, then a volume list name,
					// then a volume name when the id resolves to a VolumeStack.
					String ao = ApplicationMessages.getString("CommonText.notApplicable");

					unique_Id_Base uId = tbf.getUniqueIdBase();
					systemIdDataModel idModel = HydraDataModel
							.getOurDataModel().getSystemIdModel(uId.systemID);
					if ((idModel == null)
							|| (idModel.getGlobal() == null))
						return ao;

					Client_Auth ca = idModel.getGlobal().getClientAuth(
							new Id(uId.getIdString()));
					VolumeList vl = idModel.getGlobal().getVolumeList(
							uId.getId());
					Volume vol = idModel.getGlobal()
							.getVolume(new Id(uId.getIdString()));

					if (ca != null)
						ao = ca.getClient_AuthName().toString();
					else if (vl != null) {
						ao = vl.getVolumeListName().toString();
					} else if (vol instanceof VolumeStack) {
						ao = vol.getVolumeName().toString();
					}
					return ao;
				case ASSIGNED_COLUMN:
					return tbf.isAssigned();
				case PERMISSION_COLUMN:
					return tbf.getPermission();
			}
			// An unknown column fails only when assertions are enabled; otherwise an empty string
			// is returned.
			assert (false) : "Unsupported column in data model " + column;
			return "";
		} else {
			switch (column)
			{
				// Same name resolution as the three-column layout.
				case FC_NAME_COLUMN:
					String name = ApplicationMessages.getString("CommonText.notApplicable");

					unique_Id_Base uId = tbf.getUniqueIdBase();
					systemIdDataModel idModel = HydraDataModel
							.getOurDataModel().getSystemIdModel(uId.systemID);
					if ((idModel == null)
							|| (idModel.getGlobal() == null))
						return name;

					Client_Auth ca = idModel.getGlobal().getClientAuth(
							new Id(uId.getIdString()));
					VolumeList vl = idModel.getGlobal().getVolumeList(
							uId.getId());
					Volume vol = idModel.getGlobal()
							.getVolume(new Id(uId.getIdString()));

					if (ca != null)
						name = ca.getClient_AuthName().toString();
					else if (vl != null) {
						name = vl.getVolumeListName().toString();
					} else if (vol instanceof VolumeStack) {
						name = vol.getVolumeName().toString();
					}
					return name;
				case FC_ASSIGNED_COLUMN:
					return tbf.isAssigned();
				case FC_CONNECTION_TYPE_COLUMN:
					// connection types: 0 = iSCSI, 1 = FC, 2 = iSCSI with IET
					if (this.FCCapable == false && IETEnabled) {
						tbf.set_connectionType((byte) 2);
						return VolumeAcl.ISCSI_CONNECT;
					} else if (this.FCCapable == false
							&& this.IETEnabled == false)
						return VolumeAcl.ISCSI_CONNECT;

					uId = tbf.getUniqueIdBase();
					idModel = HydraDataModel.getOurDataModel()
							.getSystemIdModel(uId.systemID);

					// Without system data the stored type decides, and only type 1 shows as FC.
					if ((idModel == null)
							|| (idModel.getGlobal() == null))
						return tbf.get_connectionType() == 1 ? VolumeAcl.FIBRE_CHANNEL_CONNECT
								: VolumeAcl.ISCSI_CONNECT;

					ca = null;
					vl = null;
					vol = null;
					if (_state.equals(State.SERVERS_TO_VOLUME)) {
						ca = idModel.getGlobal().getClientAuth(
								new Id(uId.getIdString()));
						vl = idModel.getGlobal().getVolumeList(
								new Id(uId.getIdString()));
						vol = idModel.getGlobal().getVolume(id);
					} else {
						ca = idModel.getGlobal().getClientAuth(id);
						vl = idModel.getGlobal().getVolumeList(id);
						vol = idModel.getGlobal().getVolume(
								new Id(uId.getIdString()));
					}
					// A client with iSCSI disabled can only use FC, so the row is forced to type
					// 1.
					if (ca != null) {
						if (!ca.is_iSCSI_Enabled()) {
							// must be FC
							tbf.set_connectionType((byte) 1);
							return VolumeAcl.FIBRE_CHANNEL_CONNECT;
						} else if ((vol != null && vol instanceof VolumeStack)) {
							VolumeStack vs = (VolumeStack) vol;
							VolumeAcl vacl = vs
									.getVolumeAclForVolumeList(ca
											.getVolumeListId());
							// An existing ACL for the client's volume list means the volume is
							// already presented, so the volume's transport type decides: any value
							// other than 0 or 2 shows as FC.
							if (vacl != null) {
								return vs.getTransportType() != 0
										&& vs.getTransportType() != 2 ? VolumeAcl.FIBRE_CHANNEL_CONNECT
										: VolumeAcl.ISCSI_CONNECT;
							} else if (idModel
									.allFCDisabledonNSMs())
								// everyone has iSCSI enabled, no volumes were
								// connected, and no FC is enabled totally on
								// the NSMs, always
								// default to iSCSI
								return VolumeAcl.ISCSI_CONNECT;
							else {
								// return the UI int type (either FC for FC
								// enabled NSM's or iSCSI/IET) according to if
								// there was previous user attempts.
								return tbf.get_connectionType() != 0
										&& tbf.get_connectionType() != 2
										&& vs.getTransportType() != 2 ? VolumeAcl.FIBRE_CHANNEL_CONNECT
										: VolumeAcl.ISCSI_CONNECT;
							}
						} else
							return tbf.get_connectionType() != 0
									&& tbf.get_connectionType() != 2
									&& tbf.get_connectionType() != 2 ? VolumeAcl.FIBRE_CHANNEL_CONNECT
									: VolumeAcl.ISCSI_CONNECT;
					} else if (vl != null) {
						// For a volume list, a single member without iSCSI forces FC for the row,
						// just as for a lone client.
						boolean oneUserNotISCSI = false;
						ArrayList<Client_Auth> cll = vl
								.getListOfUsers(idModel.getGlobal());
						for (Client_Auth c : cll) {
							if (!c.is_iSCSI_Enabled()) {
								// must be FC
								oneUserNotISCSI = true;
								break;
							}
						}
						if (oneUserNotISCSI) {
							tbf.set_connectionType((byte) 1);
							return VolumeAcl.FIBRE_CHANNEL_CONNECT;
						} else if ((vol != null && vol instanceof VolumeStack)) {
							VolumeStack vs = (VolumeStack) vol;
							VolumeAcl vacl = vs.getVolumeAclForVolumeList(vl
									.getId());
							if (vacl != null) {
								return vs.getTransportType() != 0
										&& vs.getTransportType() != 2 ? VolumeAcl.FIBRE_CHANNEL_CONNECT
										: VolumeAcl.ISCSI_CONNECT;
							} else
								// return the UI int type (either FC for FC
								// enabled NSM's or iSCSI/IET) according to if
								// there was previous user attempts.
								return tbf.get_connectionType() != 0
										&& tbf.get_connectionType() != 2 ? VolumeAcl.FIBRE_CHANNEL_CONNECT
										: VolumeAcl.ISCSI_CONNECT;
						} else
							return tbf.get_connectionType() != 0
									&& tbf.get_connectionType() != 2 ? VolumeAcl.FIBRE_CHANNEL_CONNECT
									: VolumeAcl.ISCSI_CONNECT;
					}
					// When neither a client nor a volume list resolves, the stored type decides.
					return tbf.get_connectionType() == 1 ? VolumeAcl.FIBRE_CHANNEL_CONNECT
							: VolumeAcl.ISCSI_CONNECT;
				// LUN order: a user-edited LUN wins. For a client this is followed by the boot LUN
				// when the volume is its boot volume, then the ACL's LUN if one exists, then a
				// free LUN for the connection type. For a volume list it is the ACL's LUN or a
				// free LUN across all its members. Otherwise the stored LUN is used.
				case FC_LUN_COLUMN:
					uId = tbf.getUniqueIdBase();
					idModel = HydraDataModel.getOurDataModel()
							.getSystemIdModel(uId.systemID);

					if ((idModel == null)
							|| (idModel.getGlobal() == null))
						return tbf.get_lun();

					ca = null;
					vl = null;
					vol = null;
					AssignServersToVolume_Panel.Type type = null;
					if (_state.equals(State.SERVERS_TO_VOLUME)) {
						ca = idModel.getGlobal().getClientAuth(
								new Id(uId.getIdString()));
						vl = idModel.getGlobal().getVolumeList(
								new Id(uId.getIdString()));
						vol = idModel.getGlobal().getVolume(id);
						type = ((AssignServersToVolume_Panel) panel)._type;
					} else {
						ca = idModel.getGlobal().getClientAuth(id);
						vl = idModel.getGlobal().getVolumeList(id);
						vol = idModel.getGlobal().getVolume(
								new Id(uId.getIdString()));
					}

					// The type is resolved first because it picks the LUN pool to search, and this
					// call can also update the row's stored type.
					String conType = this.getValueAt(row,
							ListeningTableModel.FC_CONNECTION_TYPE_COLUMN)
							.toString();

					if (tbf.isLunEdited()) {
						return tbf.get_lun(); // last saved lun will be used
													// where isAssigned is false
					} else
						if (ca != null) {
						// Boot volumes dictate the client lun
						if ((vol != null && vol instanceof VolumeStack)) {
							VolumeStack vs = (VolumeStack) vol;
							if (ca.getBootVolumeId().equals(vs.getId()))
								return ca.getBootVolumeLun();
							else {
								VolumeAcl vacl = vs
										.getVolumeAclForVolumeList(ca
												.getVolumeListId());
								// For a new snapshot any existing ACL is ignored and a free LUN is
								// proposed straight away, without getFCLunNumber, so the row's
								// stored LUN is not consulted; plain iSCSI without IET keeps the
								// stored LUN.
								if (type == AssignServersToVolume_Panel.Type.NEW_SNAPSHOT) {
									return conType
											.equalsIgnoreCase(VolumeAcl.FIBRE_CHANNEL_CONNECT) ? getFCNextServerAvailableLun(
											idModel, ca, row)
											: conType
													.equalsIgnoreCase(VolumeAcl.ISCSI_CONNECT)
													&& IETEnabled ? getIETNextServerAvailableLun(
													idModel, ca, row)
													: tbf.get_lun();
								} else if (vacl != null) {
									return vacl.getLUN();
								} else {
									if (conType
											.equalsIgnoreCase(VolumeAcl.FIBRE_CHANNEL_CONNECT)) {
										long lun = getFCLunNumber(
												tbf,
												getFCNextServerAvailableLun(
														idModel, ca, row));
										return lun;
									} else if (conType
											.equalsIgnoreCase(VolumeAcl.ISCSI_CONNECT)
											&& IETEnabled) {
										long lun = getFCLunNumber(
												tbf,
												getIETNextServerAvailableLun(
														idModel, ca, row));
										return lun;
									} else // do nothing until the user changes
											// the connection type
										return conType
												.equalsIgnoreCase(VolumeAcl.FIBRE_CHANNEL_CONNECT) ? getFCNextServerAvailableLun(
												idModel, ca, row)
												: conType
														.equalsIgnoreCase(VolumeAcl.ISCSI_CONNECT)
														&& IETEnabled ? getIETNextServerAvailableLun(
														idModel, ca, row)
														: tbf.get_lun();
								}
							}
						} else
							return conType
									.equalsIgnoreCase(VolumeAcl.FIBRE_CHANNEL_CONNECT) ? getFCNextServerAvailableLun(
									idModel, ca, row)
									: conType
											.equalsIgnoreCase(VolumeAcl.ISCSI_CONNECT)
											&& IETEnabled ? getIETNextServerAvailableLun(
											idModel, ca, row)
											: tbf.get_lun();
					} else if (vl != null) {
						if ((vol != null && vol instanceof VolumeStack)) {
							VolumeStack vs = (VolumeStack) vol;
							VolumeAcl vacl = vs.getVolumeAclForVolumeList(vl
									.getId());
							if (vacl != null)
								return vacl.getLUN();
							else {
								boolean oneUserNotISCSI = false;
								ArrayList<Client_Auth> cll = vl
										.getListOfUsers(idModel.getGlobal());
								for (Client_Auth c : cll) {
									if (!c.is_iSCSI_Enabled()) {
										// must be FC
										oneUserNotISCSI = true;
										break;
									}
								}
								// A member without iSCSI makes the row FC whatever conType says,
								// so the FC cluster pool is searched.
								if (oneUserNotISCSI) {
									long lun = getFCLunNumber(
											tbf,
											getFCNextServerClusterAvailableLun(
													idModel, vl, row));
									return lun;
								} else if (conType
										.equalsIgnoreCase(VolumeAcl.FIBRE_CHANNEL_CONNECT)) {
									long lun = getFCLunNumber(
											tbf,
											getFCNextServerClusterAvailableLun(
													idModel, vl, row));
									return lun;
								} else if (conType
										.equalsIgnoreCase(VolumeAcl.ISCSI_CONNECT)
										&& IETEnabled) {
									long lun = getFCLunNumber(
											tbf,
											getIETNextServerClusterAvailableLun(
													idModel, vl, row));
									return lun;
								} else
									return conType
											.equalsIgnoreCase(VolumeAcl.FIBRE_CHANNEL_CONNECT) ? getFCNextServerClusterAvailableLun(
											idModel, vl, row)
											: conType
													.equalsIgnoreCase(VolumeAcl.ISCSI_CONNECT)
													&& IETEnabled ? getIETNextServerClusterAvailableLun(
													idModel, vl, row)
													: tbf.get_lun();
							}
						} else
							return conType
									.equalsIgnoreCase(VolumeAcl.FIBRE_CHANNEL_CONNECT) ? getFCNextServerClusterAvailableLun(
									idModel, vl, row)
									: conType
											.equalsIgnoreCase(VolumeAcl.ISCSI_CONNECT)
											&& IETEnabled ? getIETNextServerClusterAvailableLun(
											idModel, vl, row)
											: tbf.get_lun();
					} else
						return tbf.get_lun();
				case FC_PERMISSION_COLUMN:
					return tbf.getPermission();
			}
			assert (false) : "Unsupported column in data model " + column;
			return "";
		}
	}

	/**
	 * Keeps a nonzero stored LUN for an assigned row unless IET is enabled. Example: an assigned
	 * row with LUN 5 and no IET returns 5, while one with LUN 0 returns nxtAvailableLun. An
	 * unassigned row has its stored LUN reset to 0 and also gets nxtAvailableLun.
	 */
	private long getFCLunNumber(TableInfo tbf, long nxtAvailableLun)
	{
		if (tbf.isAssigned()) {
			if (tbf.get_lun() != 0 && !this.IETEnabled)
				return tbf.get_lun(); // don't bother changing the lun
			else
				return nxtAvailableLun; // get the next available lun
		} else {
			tbf.set_lun(0);
			return nxtAvailableLun;
		}
	}

	/**
	 * Collects the client's FC LUNs from AssignCore_Panel plus the LUNs of the other assigned FC
	 * rows, skipping this row so its own LUN does not block it. Returns the smallest value from 1
	 * to 255 not in use. Example: used {1, 2, 4} gives 3; when all 255 are taken it still returns
	 * 1, and 0 is never returned.
	 */
	private long getFCNextServerAvailableLun(systemIdDataModel idModel,
			Client_Auth ca, int row) {
		ArrayList<Long> allLuns = AssignCore_Panel
				.getAllAsignedLuns(idModel, ca, new HashMap<>());
		for (int n = 0; n < this.getRowCount(); n++) {
			if (n != row) {
				TableInfo tbf = getTableInfoForRow(n);
				if (tbf.isAssigned()) {
					if (tbf.get_connectionType() == 1) {
						if (!allLuns.contains(tbf.get_lun()))
							allLuns.add(tbf.get_lun());
					}
				}
			}
		}

		for (long nxtlun = 1; nxtlun <= 255; nxtlun++) {
			if (!allLuns.contains(nxtlun)) {
				return nxtlun;
			}
		}
		return 1;
	}

	/**
	 * Same search over the client's IET LUNs, counting other assigned rows of type 0 or 2.
	 */
	private long getIETNextServerAvailableLun(systemIdDataModel idModel,
			Client_Auth ca, int row) {
		ArrayList<Long> allLuns = AssignCore_Panel
				.getAllIETAsignedLuns(idModel, ca, new HashMap<>());
		for (int n = 0; n < this.getRowCount(); n++) {
			if (n != row) {
				TableInfo tbf = getTableInfoForRow(n);
				if (tbf.isAssigned()
						&& (tbf.get_connectionType() == 0 || tbf
								.get_connectionType() == 2)) {
					if (!allLuns.contains(tbf.get_lun()))
						allLuns.add(tbf.get_lun());
				}
			}
		}

		for (long nxtlun = 1; nxtlun <= 255; nxtlun++) {
			if (!allLuns.contains(nxtlun)) {
				return nxtlun;
			}
		}
		return 1;
	}

	/**
	 * Volume-list version: unions the FC LUNs of every client in the list, then adds the LUN of
	 * every other assigned row whatever its type, and searches 1 to 255 the same way; duplicates
	 * from addAll do not affect the contains checks.
	 */
	private long getFCNextServerClusterAvailableLun(systemIdDataModel idModel,
			VolumeList vl, int row) {
		ArrayList<Client_Auth> cl = vl.getListOfUsers(idModel.getGlobal());
		ArrayList<Long> allLuns = new ArrayList<Long>();
		for (Client_Auth c : cl) {
			ArrayList<Long> lm = AssignCore_Panel.getAllAsignedLuns(idModel, c,
					new HashMap<>());
			allLuns.addAll(lm);
		}
		for (int n = 0; n < this.getRowCount(); n++) {
			if (n != row) {
				TableInfo tbf = getTableInfoForRow(n);
				if (tbf.isAssigned()) {
					if (!allLuns.contains(tbf.get_lun()))
						allLuns.add(tbf.get_lun());
				}
			}
		}

		for (long nxtlun = 1; nxtlun <= 255; nxtlun++) {
			if (!allLuns.contains(nxtlun)) {
				return nxtlun;
			}
		}
		return 1;
	}

	/**
	 * Same as the FC volume-list search, but drawing each member's LUNs from the IET list.
	 */
	private long getIETNextServerClusterAvailableLun(systemIdDataModel idModel,
			VolumeList vl, int row) {
		ArrayList<Client_Auth> cl = vl.getListOfUsers(idModel.getGlobal());
		ArrayList<Long> allLuns = new ArrayList<Long>();
		for (Client_Auth c : cl) {
			ArrayList<Long> lm = AssignCore_Panel.getAllIETAsignedLuns(idModel,
					c, new HashMap<>());
			allLuns.addAll(lm);
		}
		for (int n = 0; n < this.getRowCount(); n++) {
			if (n != row) {
				TableInfo tbf = getTableInfoForRow(n);
				if (tbf.isAssigned()) {
					if (!allLuns.contains(tbf.get_lun()))
						allLuns.add(tbf.get_lun());
				}
			}
		}

		for (long nxtlun = 1; nxtlun <= 255; nxtlun++) {
			if (!allLuns.contains(nxtlun)) {
				return nxtlun;
			}
		}
		return 1;
	}

	/**
	 * Values are written straight into the row's TableInfo; only an assigned edit notifies the
	 * header renderer.
	 */
	@Override
	public void setValueAt(Object aValue, int row, int column)
	{
		assert (aValue != null);
		final TableInfo tbf = getTableInfoForRow(row);
		assert (tbf != null);
		if (!FCEnabled && !IETEnabled) {
			if (column == ASSIGNED_COLUMN)
			{
				// Parsing the text form accepts a Boolean or its string, and any other text
				// becomes false.
				tbf.setAssigned((Boolean.parseBoolean(aValue.toString())));
				// Broadcast the change
				assignRenderer_.assignChanged();
			}
			else if (column == PERMISSION_COLUMN)
			{
				tbf.setPermission(aValue.toString());
			}
		} else {
			if (column == FC_ASSIGNED_COLUMN) {
				tbf.setAssigned((Boolean.parseBoolean(aValue.toString())));
				// Broadcast the change
				assignRenderer_.assignChanged();
				// plain iSCSI becomes iSCSI with IET when IET is enabled
				if (tbf.get_connectionType() == 0
						&& this.IETEnabled)
					tbf.set_connectionType((byte) 2);
			} else if (column == FC_PERMISSION_COLUMN) {
				tbf.setPermission(aValue.toString());
			} else if (column == FC_CONNECTION_TYPE_COLUMN) {
				String conType = (String) aValue;
				// Maps the chosen text to a code: iSCSI with IET enabled gives 2, plain iSCSI
				// gives 0, and any other text gives 1, for example the FC label.
				tbf.set_connectionType((byte) (conType
						.equals(VolumeAcl.ISCSI_CONNECT) && this.IETEnabled ? 2
						: conType.equals(VolumeAcl.ISCSI_CONNECT) ? 0
								: 1));
			} else if (column == FC_LUN_COLUMN) {
				long lun;
				// The editor may hand back either a Long or an Integer; any other type fails the
				// cast.
				if (aValue instanceof Long)
					lun = (Long) aValue;
				else
					lun = (Integer) aValue;
				tbf.set_lun(lun);
			}
		}
	}

	@Override
	public int getColumnCount()
	{
		// Three columns in the plain layout, five when FC or IET is enabled.
		if (!FCEnabled && !IETEnabled) {
			return COLUMN_NAMES.length;
		} else
			return FC_COLUMN_NAMES.length;
	}

	@Override
	public int getRowCount()
	{
		// A null list is reported as zero rows.
		return _lstTableInfo != null ? _lstTableInfo.size() : 0;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		// Only the assigned column reports Boolean, which lets JTable draw a checkbox; every other
		// column gets AbstractTableModel's Object.
		if (!FCEnabled && !IETEnabled) {
			switch (columnIndex)
			{
				case ASSIGNED_COLUMN:
					return Boolean.class;
			}
			return super.getColumnClass(columnIndex);
		} else {
			switch (columnIndex)
			{
				case FC_NAME_COLUMN:
					return super.getColumnClass(columnIndex);
				case FC_ASSIGNED_COLUMN:
					return Boolean.class;
				case FC_CONNECTION_TYPE_COLUMN:
					return super.getColumnClass(columnIndex);
				case FC_LUN_COLUMN:
					return super.getColumnClass(columnIndex);
				case FC_PERMISSION_COLUMN:
					return super.getColumnClass(columnIndex);
			}
			return super.getColumnClass(columnIndex);
		}
	}

	@Override
	public String getDisplayObj(int row, int column, JTable table)
	{
		// Text for the Displayable interface; a null value, as for a row past the end, becomes an
		// empty string.
		final Object get = getValueAt(row, column);
		return get != null ? get.toString() : "";
	}

	public TableInfo getTableInfoForRow(int row)
	{
		// Rows past the end give null instead of throwing, which getValueAt relies on; negative
		// rows still go to the list.
		if (row >= _lstTableInfo.size()) return null;
		return _lstTableInfo.get(row);
	}

	/**
	 * Direction of the dialog; see _state for how it pairs row ids with id.
	 */
	public static enum State
	{
		SERVERS_TO_VOLUME, VOLUMES_TO_SERVER;
	}

	public State getState()
	{
		return _state;
	}

	public Id getId()
	{
		return id;
	}

	/**
	 * The connection-type, LUN and editability lookups all read this id, so it should be set
	 * before those cells are shown.
	 */
	public void setId(Id id)
	{
		this.id = id;
	}

}
