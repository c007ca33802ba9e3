/*
 * Swing table model that lists BSCTableInfo rows for assigning boot volumes between one object
 * held in id and the items in the rows. The State value decides which side is the server and which
 * is the volume. Cell values are worked out on each read from the system data model, found through
 * each row's unique id systemID, and edits are written back into the row's BSCTableInfo. Reading
 * the connection-type column can itself store a connection type into the row. The LUN column reads
 * that column to suggest the lowest free LUN. Cells that look up the client auth use id, which
 * stays null until setId is called.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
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
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Rows are positions in _lstTableInfo, and the column indices are the constants below; getValueAt,
 * isCellEditable and setValueAt all branch on those indices.
 */
final class BootServerCoreListeningTableModel extends AbstractTableModel implements Displayable {

	private static final long serialVersionUID = -8591835705848564010L;

	/**
	 * Only the connection-type column reads this. With SERVERS_TO_VOLUME the row's id names the
	 * server and id names the volume; with VOLUMES_TO_SERVER the roles are swapped.
	 */
	public static enum State {
		SERVERS_TO_VOLUME, VOLUMES_TO_SERVER
	};

	final State _state;

	/**
	 * The order must match the index constants below, since getColumnName indexes this array and
	 * getColumnCount returns its length.
	 */
	private static final String[] COLUMN_NAMES =
	{ ApplicationMessages.getString("AssignBootVolumeServerCore_Panel.availableVolumeColumn"),
	ApplicationMessages.getString("AssignBootVolumeServerCore_Panel.bootColumn"),
	ApplicationMessages.getString("AssignCore_Panel.connectionTypeColumn"),
	ApplicationMessages.getString("AssignCore_Panel.LunColumn"),
	ApplicationMessages.getString("AssignCore_Panel.permissionColumn") };

	public static final int NAME_COLUMN = 0;
	public static final int BOOT_ASSIGN_COLUMN = 1;
	public static final int CONNECTION_TYPE_COLUMN = 2;
	public static final int LUN_COLUMN = 3;
	public static final int PERMISSION_COLUMN = 4;

	private final List<BSCTableInfo> _lstTableInfo;
	private AssignBootVolumeServerCore_Panel panel;
	private Id id;
	/**
	 * These flags choose the connection-type rules; with both false the connection-type column
	 * always shows iSCSI.
	 */
	boolean FCEnabled = false;
	boolean IETEnabled = false;

	//Map stores each created radio button by row
	private Map<Integer, JRadioButton> btnsMap = new HashMap<Integer, JRadioButton>();

	public Map<Integer, JRadioButton> getBtnsMap() {
		return btnsMap;
	}

	public void setPanel(AssignBootVolumeServerCore_Panel p)
	{

		panel = p;
	}

	/**
	 * Stores the given list itself, so later changes to that list change the rows shown.
	 */
	BootServerCoreListeningTableModel(State state, List<BSCTableInfo> listOfTableInfo)
	{
		_state = state;
		_lstTableInfo = listOfTableInfo;
	}

	BootServerCoreListeningTableModel(State state, List<BSCTableInfo> listOfTableInfo, boolean FC, boolean IET)
	{
		this(state, listOfTableInfo);
		this.FCEnabled = FC;
		this.IETEnabled = IET;
	}

	/**
	 * The first two headers are read from the message bundle again with the fixed suffix appended.
	 * The other headers come straight from COLUMN_NAMES.
	 */
	@Override
	public String getColumnName(int column) {
		if (column == NAME_COLUMN)
			return ApplicationMessages.getString("AssignBootVolumeServerCore_Panel.availableVolumeColumn").concat("@r:2:1:2");
		else if (column == BOOT_ASSIGN_COLUMN)
			return ApplicationMessages.getString("AssignBootVolumeServerCore_Panel.bootColumn").concat("@r:2:1:2");
		else
			return COLUMN_NAMES[column];
	}

	/**
	 * The boot column is always editable. The LUN column is editable if the row's LUN was edited
	 * before, or else it follows isBoot, except that it is locked for the volume stack that is
	 * already the server's boot volume. In FC-only mode the connection type is locked when it
	 * shows Fibre Channel and FC is off on all NSMs, or when fewer than two systems have FC. All
	 * other columns are read-only.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		// For a valid row both lookups return the same object. For a row past the end, List.get
		// throws before the null check on utinfo is reached.
		BSCTableInfo tableInfo = _lstTableInfo.get(row);
		BSCTableInfo utinfo = getTableInfoForRow(row);
		assert (utinfo != null);
		unique_Id_Base uniqueId = utinfo.getUniqueIdBase();
		systemIdDataModel idModel = HydraDataModel.getOurDataModel().getSystemIdModel(uniqueId.systemID);

		if (column == BOOT_ASSIGN_COLUMN)
			return true;
		if (column == LUN_COLUMN) {
			if (idModel != null && idModel.getGlobal() != null) {
				Global m_global = idModel.getGlobal();
				Client_Auth auth = m_global.getClientAuth(id);
				Volume bv = m_global.getVolume(uniqueId.getId());
				assert (auth != null);
				// Lun is editable, if it is edited earlier
				if (utinfo.isLunEdited())
					return true;
				if (bv != null && bv instanceof VolumeStack) {
					VolumeStack vStack = (VolumeStack) bv;
					if (auth.getBootVolumeId().equals(vStack.getId()))
						return false;
					else
						return tableInfo.isBoot();
				}
			}

			return tableInfo.isBoot();
		} else if (column == CONNECTION_TYPE_COLUMN) {

			// The two branches are exclusive: when all FC is disabled but the cell shows iSCSI,
			// the fewer-than-two-systems check is skipped and the result falls through to isBoot.
			if (FCEnabled && !IETEnabled && idModel != null && idModel.allFCDisabledonNSMs()) {
				//if FC is disabled on all the NSMs then an FC connection type can't be changed
				if ((getValueAt(row, column)).equals(VolumeAcl.FIBRE_CHANNEL_CONNECT))
					return false;
			} else if (FCEnabled && !IETEnabled && idModel != null && idModel.getNumFcEnabledSystems() < 2) {
				return false;
			}

			return tableInfo.isBoot();
		}
		return false;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		Object obj = null;
		BSCTableInfo utInfo = getTableInfoForRow(row);
		assert (utInfo != null);

		switch (column)
		{
		case NAME_COLUMN:
		{
			unique_Id_Base uniqueId = utInfo.getUniqueIdBase();
			// The not-applicable text is only replaced when the system model and its Global are
			// both present.
			obj = ApplicationMessages.getString("CommonText.notApplicable");
			systemIdDataModel idModel = HydraDataModel.getOurDataModel().getSystemIdModel(uniqueId.systemID);
			if (idModel != null && idModel.getGlobal() != null) {
				Global m_global = idModel.getGlobal();
				Volume bv = m_global.getVolume(new Id(uniqueId.getIdString()));
				assert (bv != null);
				obj = bv.getNameIdName().toString();
			}
			break;
		}
		case BOOT_ASSIGN_COLUMN:
		{
			unique_Id_Base uniqueId = utInfo.getUniqueIdBase();
			systemIdDataModel idModel = HydraDataModel.getOurDataModel().getSystemIdModel(uniqueId.systemID);
			if (idModel != null && idModel.getGlobal() != null) {
				Global m_global = idModel.getGlobal();
				Client_Auth auth = m_global.getClientAuth(id);
				assert (auth != null);

				// A button is built once per row and then reused, so the same component is
				// returned on every read of that cell.
				if (btnsMap.get(row) == null) {
					JRadioButton assignRB = new JRadioButton();
					assignRB.setHorizontalAlignment(SwingConstants.CENTER);
					assignRB.setSelected(utInfo.isBoot());
					btnsMap.put(row, assignRB);
				}

				obj = btnsMap.get(row);
			} else
				obj = new JRadioButton();
			break;
		}

		case CONNECTION_TYPE_COLUMN:
		{
			// IET-only mode records type 2 in the row as a side effect of reading the cell, so a
			// later setValueAt is not needed for that value.
			if (!FCEnabled && IETEnabled)
			{
				utInfo.set_connectionType((byte) 2);
				obj = VolumeAcl.ISCSI_CONNECT;
			} else if (!FCEnabled)
			{
				obj = VolumeAcl.ISCSI_CONNECT;
			} else
			{
				unique_Id_Base uniqueId = utInfo.getUniqueIdBase();
				systemIdDataModel idModel = HydraDataModel.getOurDataModel().getSystemIdModel(uniqueId.systemID);
				Global m_global = idModel != null ? idModel.getGlobal() : null;
				if (idModel != null && m_global != null) {
					Client_Auth auth = null;
					VolumeList volList = null;
					com.selrenor.scc.dbd.Volume vol = null;

					// Resolves which id is the server (client auth and volume list) and which is
					// the volume, based on _state.
					if (_state.equals(State.SERVERS_TO_VOLUME)) {
						auth = m_global.getClientAuth(new Id(uniqueId.getIdString()));
						volList = m_global.getVolumeList(new Id(uniqueId.getIdString()));
						vol = m_global.getVolume(id);
					} else {
						auth = m_global.getClientAuth(id);
						volList = m_global.getVolumeList(id);
						vol = m_global.getVolume(new Id(uniqueId.getIdString()));
					}

					// A server with iSCSI off is forced to Fibre Channel and the row records type
					// 1. A server with FC off shows iSCSI. When both are on, an existing ACL or
					// the row's stored type decides.
					if (auth != null)//For server
					{
						if (auth.is_iSCSI_Enabled() == false) {
							utInfo.set_connectionType((byte) 1);
							obj = VolumeAcl.FIBRE_CHANNEL_CONNECT;
						} else if (auth.isFibreChannelEnabled() == false) {
							obj = VolumeAcl.ISCSI_CONNECT;
						} else {
							if (vol != null && vol instanceof VolumeStack) {
								VolumeStack vs = (VolumeStack) vol;
								VolumeAcl vacl = vs.getVolumeAclForVolumeList(auth.getVolumeListId());

								if (vacl != null) //volumeAcl exist
								{
									// Transport types 0 and 2 map to iSCSI and any other value
									// maps to FC; for example, transport 1 gives Fibre Channel.
									obj = (vs.getTransportType() == 0 || vs.getTransportType() == 2) ?
											VolumeAcl.ISCSI_CONNECT :
											VolumeAcl.FIBRE_CHANNEL_CONNECT;
								} else //first connection to Server
								{
									if (idModel.allFCDisabledonNSMs()) //Check if all FC is disabled on all the NSMs
									{
										obj = VolumeAcl.ISCSI_CONNECT;
									} else if (vs.isBootVolume(m_global)) //boot volume
									{
										obj = vs.isTransportFibreChannel() ? VolumeAcl.FIBRE_CHANNEL_CONNECT : VolumeAcl.ISCSI_CONNECT;
									} else //not boot volume
									{
										obj = (utInfo.get_connectionType() == 0 || utInfo.get_connectionType() == 2) ?
												VolumeAcl.ISCSI_CONNECT :
												VolumeAcl.FIBRE_CHANNEL_CONNECT;
									}
								}
							} else {
								obj = (utInfo.get_connectionType() == 0 || utInfo.get_connectionType() == 2) ?
										VolumeAcl.ISCSI_CONNECT :
										VolumeAcl.FIBRE_CHANNEL_CONNECT;
							}
						}
					} else if (volList != null) //for volume
					{
						// On the volume side, a single mapped server without iSCSI forces Fibre
						// Channel for the row.
						boolean anyServerWithoutIscsi = false;
						ArrayList<Client_Auth> auths = volList.getListOfUsers(idModel.getGlobal());

						//Iterate through mapped servers.
						for (Client_Auth ca : auths) {
							if (ca.is_iSCSI_Enabled() == false) {
								anyServerWithoutIscsi = true;
								break; //Atleast one FC server with this volume list....
							}
						}

						if (anyServerWithoutIscsi) {
							utInfo.set_connectionType((byte) 1);
							obj = VolumeAcl.FIBRE_CHANNEL_CONNECT;
						} else {
							if (vol != null && vol instanceof VolumeStack) {
								VolumeStack vs = (VolumeStack) vol;
								VolumeAcl volAcl = vs.getVolumeAclForVolumeList(volList.getId());

								if (volAcl != null) {
									// Unlike the server branch, only type 0 maps to iSCSI here, so
									// a stored type 2 shows as Fibre Channel.
									obj = vs.getTransportType() == 0 ? VolumeAcl.ISCSI_CONNECT : VolumeAcl.FIBRE_CHANNEL_CONNECT;
								} else {
									obj = utInfo.get_connectionType() == 0 ? VolumeAcl.ISCSI_CONNECT : VolumeAcl.FIBRE_CHANNEL_CONNECT;
								}

							} else {
								obj = utInfo.get_connectionType() == 0 ? VolumeAcl.ISCSI_CONNECT : VolumeAcl.FIBRE_CHANNEL_CONNECT;
							}
						}
					} else {
						// In both fallbacks only type 1 shows Fibre Channel, while 0, 2 or any
						// other value shows iSCSI.
						obj = utInfo.get_connectionType() == 1 ? VolumeAcl.FIBRE_CHANNEL_CONNECT : VolumeAcl.ISCSI_CONNECT;
					}
				} else {
					obj = utInfo.get_connectionType() == 1 ? VolumeAcl.FIBRE_CHANNEL_CONNECT : VolumeAcl.ISCSI_CONNECT;
				}
			}
			break;
		}

		case LUN_COLUMN:
		{
			unique_Id_Base uniqueId = utInfo.getUniqueIdBase();
			systemIdDataModel idModel = HydraDataModel.getOurDataModel().getSystemIdModel(uniqueId.systemID);
			if (idModel != null && idModel.getGlobal() != null) {

				Global m_global = idModel.getGlobal();
				Client_Auth auth = m_global.getClientAuth(id);
				Volume bv = m_global.getVolume(new Id(uniqueId.getIdString()));
				assert (auth != null);
				// Keep the Lun the user has edited earlier
				if (utInfo.isLunEdited())
					return utInfo.get_lun();
				if (bv != null && bv instanceof VolumeStack) {
					VolumeStack vStack = (VolumeStack) bv;
					// The server's current boot volume keeps the boot LUN already stored on the
					// client auth.
					if (auth.getBootVolumeId().equals(vStack.getId()))
						obj = auth.getBootVolumeLun();
					else {
						// Calls back into getValueAt for the connection type, which may store a
						// type in this row, and then picks the LUN pool from it.
						String conType = getValueAt(row, CONNECTION_TYPE_COLUMN).toString();
						if (conType.equalsIgnoreCase(VolumeAcl.FIBRE_CHANNEL_CONNECT)) {
							obj = getFCNextServerAvailablePrivateLun(idModel, auth, row);
						} else if (conType.equalsIgnoreCase(VolumeAcl.ISCSI_CONNECT)) {
							if (IETEnabled) {
								obj = getIETNextServerAvailablePrivateLun(idModel, auth, row);
							} else {
								obj = utInfo.get_lun();
							}
						} else {
							obj = utInfo.get_lun();
						}
					}
				} else
					obj = utInfo.get_lun();
			} else
				obj = utInfo.get_lun();
			break;
		}

		case PERMISSION_COLUMN:
		{
			obj = VolumeAcl.PERMISSION_STRING_READ_WRITE;
			break;
		}

		default:
			assert (false) : ("Unsupported column in data model " + column);
			obj = "";
			break;
		}
		return obj;
	}

	/**
	 * Collects the LUNs the panel reports as already assigned, adds the LUNs of every other row
	 * marked boot, and returns the lowest number from 1 to 255 that is not taken. For example,
	 * assigned {1, 2} plus another boot row with LUN 3 gives 4. When all 255 are taken it returns
	 * 1.
	 */
	private long getFCNextServerAvailablePrivateLun(systemIdDataModel idModel, Client_Auth auth, int row) {
		ArrayList<Long> assignedLunList = AssignBootVolumeServerCore_Panel.getAllAsignedPublicLuns(idModel, auth, new HashMap<>());
		/*
		 * Check for boot volumes which are selected as per current selection in the same screen.
		 * 	i.e., If other boot volumes on same server are selected, their corresponding LUNs should not
		 * 		be allowed for current boot volume also.
		 */
		for (int nRow = 0; nRow < this.getRowCount(); nRow++) {
			if (nRow != row) {
				BSCTableInfo tInfo = getTableInfoForRow(nRow);
				if (tInfo.isBoot()) {
					if (assignedLunList.contains(tInfo.get_lun()) == false) {
						assignedLunList.add(Long.valueOf(tInfo.get_lun()));
					}
				}
			}
		}
		// Each candidate is checked with a linear contains, so the cost grows with both the range
		// and the list size.
		for (long i = 1; i <= 255; i++) {
			if (assignedLunList.contains(i) == false) {
				return i;
			}
		}
		return 1L; //Default value
	}

	/**
	 * Same search as the FC version, but the starting list comes from the IET assignment query.
	 */
	private long getIETNextServerAvailablePrivateLun(systemIdDataModel idModel, Client_Auth auth, int row) {
		ArrayList<Long> assignedLunList = AssignBootVolumeServerCore_Panel.getAllIETAsignedPublicLuns(idModel, auth, new HashMap<>());
		/*
		 * Check for boot volumes which are selected as per current selection in the same screen.
		 * 	i.e., If other boot volumes on same server are selected, their corresponding LUNs should not
		 * 		be allowed for current boot volume also.
		 */
		for (int nRow = 0; nRow < this.getRowCount(); nRow++) {
			if (nRow != row) {
				BSCTableInfo tInfo = getTableInfoForRow(nRow);
				if (tInfo.isBoot()) {
					if (assignedLunList.contains(tInfo.get_lun()) == false) {
						assignedLunList.add(Long.valueOf(tInfo.get_lun()));
					}
				}
			}
		}
		for (long i = 1; i <= 255; i++) {
			if (assignedLunList.contains(i) == false) {
				return i;
			}
		}
		return 1L; //Default value 
	}

	/**
	 * Writes edits into the row's BSCTableInfo. The NAME and PERMISSION columns are ignored.
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
		assert (value != null);
		BSCTableInfo tabinfo = getTableInfoForRow(row);
		assert (tabinfo != null);

		if (col == BOOT_ASSIGN_COLUMN) {
			unique_Id_Base uniqueId = tabinfo.getUniqueIdBase();

			systemIdDataModel idModel = HydraDataModel.getOurDataModel().getSystemIdModel(uniqueId.systemID);
			if (idModel != null && idModel.getGlobal() != null) {
				Global m_global = idModel.getGlobal();
				Client_Auth auth = m_global.getClientAuth(getId());
				assert (auth != null);

				// The value must be a Boolean, or the cast throws. The flag is only stored when
				// the row's system model and Global exist.
				tabinfo.setBoot((Boolean) value);
			}
			return;
		} else if (col == CONNECTION_TYPE_COLUMN) {
			// Maps the shown text back to a stored type: iSCSI gives 2 in IET mode and 0
			// otherwise, and any other text gives 1.
			String currConType = (String) value;
			int conType;
			if (currConType.equals(VolumeAcl.ISCSI_CONNECT) && IETEnabled) {
				conType = 2;
			} else if (currConType.equals(VolumeAcl.ISCSI_CONNECT)) {
				conType = 0;
			} else {
				conType = 1;
			}

			tabinfo.set_connectionType((byte) conType);
			return;
		} else if (col == LUN_COLUMN) {
			// The editor must supply an Integer here.
			tabinfo.set_lun(((Integer) value).intValue());
			return;
		}

		return;
	}

	public int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	/**
	 * A null list is treated as an empty table.
	 */
	public int getRowCount() {
		return _lstTableInfo != null ? _lstTableInfo.size() : 0;
	}

	/**
	 * Every column falls back to the AbstractTableModel default class.
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		switch (columnIndex)
		{
		default:
		{
			return super.getColumnClass(columnIndex);
		}
		}
	}

	/**
	 * Turns a cell into text: radio buttons become "true" or "false", and a null value becomes an
	 * empty string.
	 */
	public String getDisplayObj( int row, int col, JTable table ) {

		Object obj = getValueAt(row,col);
		if( obj instanceof JRadioButton ) {
			JRadioButton button = (JRadioButton)obj;
			return (new Boolean(button.isSelected())).toString();
		}

		return obj!=null ? obj.toString() : "";
	}

	/**
	 * Returns null for an index at or past the end, and a negative index still throws from
	 * List.get.
	 */
	public BSCTableInfo getTableInfoForRow(int row) {

		if (row >= _lstTableInfo.size())
			return null;

		return _lstTableInfo.get(row);
	}

	public BootServerCoreListeningTableModel.State getState() {
		return _state;
	}

	public Id getId() {
		return id;
	}

	/**
	 * Sets the id that the client-auth, volume and volume-list lookups use in value, edit and LUN
	 * checks.
	 */
	public void setId(Id id) {
		this.id = id;
	}
}
