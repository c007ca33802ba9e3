/*
 * Swing panel that shows servers and multi-member volume lists in the inherited table tblListening
 * so they can be assigned to a volume, then compares the user's choices with the volume's existing
 * ACLs. The constructor stores the volume, cluster, data model, dialog type and transport flags,
 * then init fills the table either from unsaved rows or from the global data model. getRows writes
 * the table back out in the same row layout that populateTableBasedOnTempData reads, so unsaved
 * edits can survive the panel being rebuilt. The getServers... methods walk every table row, look
 * up the row's id both as a Client_Auth and as a VolumeList, and sort entries into keep, add or
 * delete lists by comparing the checked state with whether the volume already has an ACL for that
 * list.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class AssignServersToVolume_Panel extends AssignCore_Panel {

	private static final long serialVersionUID = 902068977337513976L;

	/**
	 * Holds tblListening; init places it in the only GridBag cell and puts the table in its
	 * viewport.
	 */
	private LHN_ScrollPane serversTableScrollPane = new LHN_ScrollPane();

    private Volume _volume;

	private Cluster _cluster;

	private systemIdDataModel _systemIdDataModel;

	/**
	 * Overwritten by the constructor. The two EXISTING values make the table and the
	 * classification methods consult the volume's ACLs; NEW_VOLUME and NEW_SNAPSHOT skip every ACL
	 * lookup, so no row starts out assigned.
	 */
	public Type _type = Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT;

	/**
	 * Copied from the constructor arguments and passed unchanged to every ListeningTableModel
	 * built here; FCCapable also decides whether unassigned non-iSCSI entries are hidden.
	 */
	private boolean FCCapable = false;

	private boolean FCEnabled = false;

	/**
	 * Used by the FC classification methods to turn an iSCSI connection value into transport 2
	 * rather than 0.
	 */
	private boolean IETEnabled = false;

    public AssignServersToVolume_Panel ( Volume volume, Cluster cluster, systemIdDataModel sidm, Type type, List<Object[]> unsavedRows,
			JButton btnOk, JButton btnCancel, boolean fcc, boolean fce, boolean ied ) {
        // The base panel receives the same buttons and flags that are also kept in this class's
        // fields.
        super( btnOk, btnCancel, fcc, fce, ied );
        _volume = volume;
		_cluster = cluster;
        _systemIdDataModel = sidm;
        _type = type;
		FCCapable = fcc;
		FCEnabled = fce;
		IETEnabled = ied;

        // Any exception while building the table is reported through SCC.DisplayAndWriteException
        // and not rethrown, so the panel is still created, possibly with an empty or partly built
        // table.
        try {
            init( unsavedRows );
        } catch (Exception ex) {
			SCC.DisplayAndWriteException( ex );
        }
    }

    /**
     * Step order matters: the table is added to the scroll pane before a model exists,
     * populateTable installs the model, and only then does handleEditableTable run against it.
     */
    private void init( List<Object[]> unsavedRows ) {

        setLayout(new GridBagLayout());

        // Weights of 1.0 with BOTH fill let the table grow with the dialog; the insets leave 5
        // pixels on every side but the bottom.
        this.add(serversTableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

        serversTableScrollPane.getViewport().add(tblListening, null);

        populateTable( unsavedRows );

        handleEditableTable();

		// Column widths are set through invokeLater, so they are applied on the event thread after
		// the events already queued there, once the new model is in place.
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				tblListening.setPreferredColumnWidths();
			}
		} );

	}

	/**
	 * Uses the panel's own cluster, so no cluster lookup from the volume is needed unless _cluster
	 * is null.
	 */
	public boolean clusterHasVIP() {
		return clusterHasVIP( _volume, _cluster, _systemIdDataModel );
	}

	/**
	 * Passing a null cluster makes the three-argument version derive the cluster from the volume.
	 */
	public static boolean clusterHasVIP( Volume volume, systemIdDataModel sidm ) {
		return clusterHasVIP( volume, null, sidm );
	}

	/**
	 * Returns false when sidm or its global is null or canDo80Stuff is false; with no cluster
	 * given, one is looked up only for a VolumeStack, so any other volume type yields false.
	 */
	public static boolean clusterHasVIP( Volume volume, Cluster cluster, systemIdDataModel sidm ) {
		if ( null == sidm ) {
			return false;
		}

		if ( null == sidm.getGlobal() || !sidm.getGlobal().canDo80Stuff() ) {
			return false;
		}

		if ( null == cluster ) {
			if ( volume instanceof VolumeStack ) {
				cluster = sidm.getGlobal().getCluster( ((VolumeStack) volume).getCluster( sidm.getGlobal() ) );
			}
		}

		// A cluster with two virtual IPs and getDisableVIP false gives true; zero virtual IPs, or
		// the disable flag set, gives false.
		return null != cluster && cluster.getVirtualIPs().length >= 1 && !cluster.getDisableVIP();
	}

	/**
	 * Ends any cell edit in progress on the table and clears its row selection.
	 */
	public void stopTableEditing() {
		tblListening.stopCellEditing();
		tblListening.clearSelection();
	}

	/**
	 * A non-empty list of unsaved rows wins; a null or empty list rebuilds the table from the data
	 * model, which is what happens when getRows returned null.
	 */
	private void populateTable( List<Object[]> rows ) {
		if ( rows != null && rows.size() > 0 ) {
			populateTableBasedOnTempData( rows );
		} else {
			populateTableBasedOnGDB_Data();
		}
	}

	/**
	 * With canDo100Stuff each entry must be {unique_Id_Base, Boolean assigned, Byte transport,
	 * Long LUN, String permission, Boolean LUN edited}; otherwise {unique_Id_Base, Boolean
	 * assigned, String permission}. A three-element row read under the six-element layout fails
	 * with ClassCastException when its String at entry[2] is cast to Byte.
	 */
	public void populateTableBasedOnTempData( List<Object[]> rows ) {
		List<TableInfo> tableInfoList = new ArrayList<TableInfo>();
		// With null rows no model is built, so the table keeps whatever model it already had.
		if ( rows != null ) {
			TableInfo tableInfo;

			for ( Object[] entry : rows ) {
				if ( _systemIdDataModel.getGlobal().canDo100Stuff() ) {
					tableInfo = new TableInfo ( (unique_Id_Base) entry[0], (Boolean) entry[1], (Byte) entry[2], (Long) entry[3], (String) entry[4] );
					tableInfo.setLunEdited( (Boolean) entry[5] );
					tableInfoList.add( tableInfo );
				}
				else {
					tableInfoList.add( new TableInfo ( (unique_Id_Base) entry[0], (Boolean) entry[1], (String) entry[2] ) );
				}
			}

			// Ends cell editing on mouse release; it is handed to TableSorter together with the
			// table header.
			MouseAdapter defaultMouseListener = new MouseAdapter() {
				@Override
				public void mouseReleased ( MouseEvent mouseEvent ) {
					tblListening.stopCellEditing();
				}
			};

			// Rows are shown in the SERVERS_TO_VOLUME state, and the model is tagged with the
			// volume's id only when a volume exists.
			ListeningTableModel model = new ListeningTableModel( ListeningTableModel.State.SERVERS_TO_VOLUME, tableInfoList, FCCapable, FCEnabled, IETEnabled );
			if ( _volume != null ) {
				model.setId( _volume.getId() );
			}
			tblListening.setModel( new TableSorter( model, tblListening.getTableHeader(), defaultMouseListener ));
		}
	}

	/**
	 * Builds rows in two passes: first each volume list with more than one user, then each client
	 * that does not belong to such a list. A server in a multi-user list therefore appears only
	 * through its list, while a list with zero or one user gets no row and its single member shows
	 * up as an individual client.
	 */
	private void populateTableBasedOnGDB_Data () {

		Client_Auth[] clientAuth = _systemIdDataModel.getGlobal().getClientAuth();
		VolumeList[] volumeLists = _systemIdDataModel.getGlobal().getVolumeListArray();
		List<TableInfo> tableInfoList = new ArrayList<TableInfo>();

		// Handle all the volume lists first.
		for ( VolumeList volumeList : volumeLists ) {
			// A list with exactly one user fails this test; that user's row comes from the client
			// pass below.
			if ( volumeList.getListOfUsers( _systemIdDataModel.getGlobal() ).size() > 1 ) {

				// Defaults used as they stand for a null volume or a new volume or snapshot:
				// unchecked, read-write, transport 0 and LUN 0.
				String permission = VolumeAcl.PERMISSION_STRING_READ_WRITE;
				Boolean isAssigned = false;
				byte fibreChannelFlag = 0;  // 0 = no transport type selected		1 = fiber channel		2 = iSCSI
				long LUN = 0x0;

				unique_Id_Base uniqueIdBase = new unique_Id_Base();
				uniqueIdBase.setId( volumeList.getId().getIdAsString() );
				uniqueIdBase.systemID = _systemIdDataModel.getSystemID();

				// The cast requires _volume to be a VolumeStack whenever the type is one of the
				// EXISTING values.
				if ( _volume != null && _type != Type.NEW_SNAPSHOT && _type != Type.NEW_VOLUME ) {
					VolumeAcl volumeAcl = ( (VolumeStack) _volume ).getVolumeAclForVolumeList ( volumeList.getId() );

					if ( volumeAcl != null ) {
						isAssigned = true;
						// The second argument is true when the volume is not the top of its stack,
						// which changes how the permission string is produced.
						permission = volumeAcl.getPermissionAsString( _systemIdDataModel.getGlobal(), !_volume.volumeIsTop( _systemIdDataModel.getGlobal() ) );
					} else {
						// Only unassigned entries are hidden, and only if they lack iSCSI and
						// either fibre channel is supported but disabled on all NSMs, or the panel
						// is FCCapable with fewer than two FC-enabled systems. Assigned entries
						// stay visible in both cases.
						if ( _systemIdDataModel.canDoFibreChannel() && _systemIdDataModel.allFCDisabledonNSMs() &&
								!( volumeList.is_iSCSI_Enabled( _systemIdDataModel ) ) ) {
							continue;
						} else if ( FCCapable && _systemIdDataModel.getNumFcEnabledSystems() < 2 &&
								!(volumeList.is_iSCSI_Enabled( _systemIdDataModel ) ) ) {
							continue;
						}
					}

					// The LUN is copied only when the ACL's auth id equals the list id; the
					// transport comes from the volume, so every row filled here shares the
					// volume's transport type.
					if ( _systemIdDataModel.getGlobal().canDo100Stuff() ) {
						VolumeAcl volumeAclLUN = ( (VolumeStack) _volume ).getVolumeAclForVolumeList ( volumeList.getId() );
						if ( volumeAclLUN != null && volumeAclLUN.getAuthId().equals( volumeList.getId() ) ) {
							LUN = volumeAclLUN.getLUN();
							fibreChannelFlag = ( (VolumeStack) _volume ).getTransportType();
						}
					}
				}

				// List rows use the five-argument TableInfo whether or not canDo100Stuff holds,
				// unlike the client rows below.
				tableInfoList.add( new TableInfo( uniqueIdBase, isAssigned, fibreChannelFlag, LUN, permission ) );
			}
		}

		// The label lets the ACL loop inside drop the whole client, not just move to the next ACL.
		VOLUMEACL:
		for ( int i = 0; i < clientAuth.length; i++ ) {
			Client_Auth clientEntry = clientAuth[i];

			String permission = VolumeAcl.PERMISSION_STRING_READ_WRITE;
			Boolean isAssigned = false;
			byte fibreChannelFlag = 0;  // 0 = no transport type selected		1 = fiber channel		2 = iSCSI
			long LUN = 0x0;

            // check volume lists to see if the user belongs to a list.
			VolumeList vl;
            // Skips clients whose volume list has more than one user, because that list already
            // received its own row in the first pass.
            if ( _systemIdDataModel.getGlobal() != null &&
                    (vl = _systemIdDataModel.getGlobal().getVolumeList( clientEntry.getVolumeListId() ) ) != null &&
                    vl.getListOfUsers( _systemIdDataModel.getGlobal() ).size() > 1 ) {
                    continue;
            }

			unique_Id_Base uniqueIdBase = new unique_Id_Base();
			uniqueIdBase.setId( clientEntry.getId().getIdAsString() );
			uniqueIdBase.systemID = _systemIdDataModel.getSystemID();

			// Same lookup as for lists, but keyed by the client's volume list id instead of the
			// row's own id.
			if ( _volume != null && _type != Type.NEW_SNAPSHOT && _type != Type.NEW_VOLUME ) {
				VolumeAcl volumeAcl = ( (VolumeStack) _volume ).getVolumeAclForVolumeList ( clientEntry.getVolumeListId() );

				if ( volumeAcl != null ) {
					isAssigned = true;
					permission = volumeAcl.getPermissionAsString( _systemIdDataModel.getGlobal(), !_volume.volumeIsTop( _systemIdDataModel.getGlobal() ) );
				} else {
					if ( _systemIdDataModel.canDoFibreChannel() && _systemIdDataModel.allFCDisabledonNSMs() &&
							!clientEntry.is_iSCSI_Enabled() ) {
						continue;
					} else if ( FCCapable && _systemIdDataModel.getNumFcEnabledSystems() < 2 &&
							!clientEntry.is_iSCSI_Enabled() ) {
						continue;
					}
				}

				if ( _systemIdDataModel.getGlobal().canDo100Stuff() ) {
					VolumeAcl volumeAclLUN = ( (VolumeStack) _volume ).getVolumeAclForVolumeList ( clientEntry.getVolumeListId() );
					if ( volumeAclLUN != null && volumeAclLUN.getAuthId().equals( clientEntry.getVolumeListId() ) ) {
						LUN = volumeAclLUN.getLUN();
						fibreChannelFlag = ( (VolumeStack) _volume ).getTransportType();
					}

					// Every ACL on the volume must match the client: an ACL with a nonzero LUN on
					// a volume whose transport is not 2 requires fibre channel, any other ACL
					// requires iSCSI. With transport 1 and an ACL holding LUN 5, a client without
					// fibre channel is dropped even if assigned; an ACL with LUN 0 drops a client
					// without iSCSI.
					for ( VolumeAcl volumeAcl0 : ( (VolumeStack)  _volume ).getAclArray() ) {
						if ( ( volumeAcl0.getLUN() != 0L && ( (VolumeStack) _volume ).getTransportType() != 2 ) ?
								!clientEntry.isFibreChannelEnabled() : !clientEntry.is_iSCSI_Enabled() ) {
							continue VOLUMEACL;
						}
					}
				}
			}

			// Without canDo100Stuff the row omits transport and LUN, which matches the
			// three-element layout used by getRows.
			if ( _systemIdDataModel.getGlobal().canDo100Stuff() )
				tableInfoList.add( new TableInfo( uniqueIdBase, isAssigned, fibreChannelFlag, LUN, permission ) );
			else
				tableInfoList.add( new TableInfo( uniqueIdBase, isAssigned, permission ) );
		}


		MouseAdapter defaultMouseListener = new MouseAdapter () {
			@Override
			public void mouseReleased ( MouseEvent mouseEvent ) {
				tblListening.stopCellEditing();
			}
		};
		// Built exactly as in populateTableBasedOnTempData, so both sources produce a table with
		// the same state, flags and volume id.
		ListeningTableModel model = new ListeningTableModel( ListeningTableModel.State.SERVERS_TO_VOLUME, tableInfoList, FCCapable, FCEnabled, IETEnabled );
		if ( _volume != null ) {
			model.setId( _volume.getId() );
		}
		tblListening.setModel( new TableSorter( model, tblListening.getTableHeader(), defaultMouseListener ) );

	}
	
	/**
	 * Produces the layout populateTableBasedOnTempData expects, choosing between six and three
	 * elements by the same canDo100Stuff test; if that test changes between saving and reloading,
	 * the casts there fail.
	 */
	public List<Object[]> getRows() {
		List<Object[]> rows = new ArrayList<Object[]>( tblListening.getRowCount() );
		for ( int index = 0; index < tblListening.getRowCount(); index++ ) {
			ListeningTableModel model = tblListening.getListeneingTableModel();
			// These asserts only run when the JVM enables assertions; otherwise a null model or
			// row info fails on the next call.
			assert model != null;
			TableInfo tableInfo = model.getTableInfoForRow( index );
			assert tableInfo != null;

            unique_Id_Base uniqueIdBase = tableInfo.getUniqueIdBase();
            Boolean isAssigned = tableInfo.isAssigned();
			byte fibreChannelFlag = tableInfo.get_connectionType();
			long LUN = tableInfo.get_lun();
            String permission = tableInfo.getPermission();
			boolean isLunEdited = tableInfo.isLunEdited();

			if ( _systemIdDataModel.getGlobal().canDo100Stuff() ) {
				rows.add( new Object[]{ uniqueIdBase, isAssigned, fibreChannelFlag, LUN, permission, isLunEdited } );
			}
			else {
				rows.add( new Object[]{ uniqueIdBase, isAssigned, permission } );
			}
		}

		// Returns null, not an empty list, when the table has no rows, so handing the result back
		// to populateTable rebuilds from the data model.
		return rows.size() > 0 ? rows : null;
	}

	/**
	 * Keep list with transport data: rows that are checked and whose volume already has an ACL for
	 * the client's volume list or for the list itself. Unlike the add variant, LUN and transport
	 * come from the displayed columns rather than from TableInfo.
	 */
	public ArrayList<permissionsForVolume> getServersThatHaveTheVolumeInTheirVolumeListAndItShouldStayFC() {
		ArrayList<permissionsForVolume> serversToHaveTheirVolumeListsChanged = new ArrayList<permissionsForVolume>();

		for ( int index = 0; index < tblListening.getRowCount(); index++ ) {
			ListeningTableModel model = tblListening.getListeneingTableModel();
			assert model != null;
			TableInfo tableInfo = model.getTableInfoForRow( index );
			assert tableInfo != null;
			unique_Id_Base uniqueIdBase = tableInfo.getUniqueIdBase();
			Boolean isAssigned = tableInfo.isAssigned();
			String permission = tableInfo.getPermission();

			// The cast unboxes the column value, so that column must hold a Long.
			long LUN = (long) model.getValueAt( index, ListeningTableModel.FC_LUN_COLUMN );
			// ISCSI_CONNECT with IETEnabled gives 2, ISCSI_CONNECT without it gives 0, and any
			// other column value gives 1.
			byte fibreChannelFlag = (byte) ( model.getValueAt( index, ListeningTableModel.FC_CONNECTION_TYPE_COLUMN ).equals( VolumeAcl.ISCSI_CONNECT ) && IETEnabled ? 2 :
					model.getValueAt( index, ListeningTableModel.FC_CONNECTION_TYPE_COLUMN ).equals( VolumeAcl.ISCSI_CONNECT ) ? 0 : 1 );

			// some servers will be considered both user and volume lists.  These should not be.  Check both.

			Client_Auth clientEntry = _systemIdDataModel.getGlobal().getClientAuth( uniqueIdBase.getId() );
			// The same id is tried as both a client and a volume list; an id that matches both
			// produces an entry for each.
			VolumeList volumeList = _systemIdDataModel.getGlobal().getVolumeList( uniqueIdBase.getId() );

			// Only the two EXISTING types can set this, so for a new volume or snapshot nothing is
			// ever kept and nothing is deleted.
			Boolean userHasTheVolumeInTheirVolumeList = false;
			if ( clientEntry != null && ( _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT ) &&
					( (VolumeStack) _volume ).getVolumeAclForVolumeList ( clientEntry.getVolumeListId() ) != null ) {
				userHasTheVolumeInTheirVolumeList = true;
			}

			if ( volumeList != null && ( _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT ) &&
					( (VolumeStack) _volume ).getVolumeAclForVolumeList ( volumeList.getId() ) != null ) {
				userHasTheVolumeInTheirVolumeList = true;
			}

			// Checked and already present means the ACL stays; the false last argument is passed
			// to every permissionsForVolume that carries LUN data here.
			if ( isAssigned && userHasTheVolumeInTheirVolumeList ) {
				if ( clientEntry != null ) {
					serversToHaveTheirVolumeListsChanged.add( new permissionsForVolume( permission, (VolumeStack) _volume, clientEntry, LUN, fibreChannelFlag, false ) );
				}
				if ( volumeList != null ) {
					serversToHaveTheirVolumeListsChanged.add( new permissionsForVolume( volumeList, permission, (VolumeStack) _volume, LUN, fibreChannelFlag, false ) );
				}
			}
		}

		return serversToHaveTheirVolumeListsChanged;
	}

	/**
	 * Same keep classification as the FC variant, but the entries carry only permission, volume
	 * and the client or list, without LUN or transport.
	 */
	public ArrayList<permissionsForVolume> getServersThatHaveTheVolumeInTheirVolumeListAndItShouldStay() {
		ArrayList<permissionsForVolume> serversToHaveTheirVolumeListsChanged = new ArrayList<permissionsForVolume>();

		for ( int index = 0; index < tblListening.getRowCount(); index++ ) {
			ListeningTableModel model = tblListening.getListeneingTableModel();
			assert model != null;
			TableInfo tableInfo = model.getTableInfoForRow( index );
			assert tableInfo != null;
			unique_Id_Base uniqueIdBase = tableInfo.getUniqueIdBase();
			Boolean isAssigned = tableInfo.isAssigned();
			String permission = tableInfo.getPermission();

			// some servers will be considered both user and volume lists.  These should not be.  Check both.

			Client_Auth clientEntry = _systemIdDataModel.getGlobal().getClientAuth( uniqueIdBase.getId() );
			VolumeList volumeList = _systemIdDataModel.getGlobal().getVolumeList( uniqueIdBase.getId() );

			Boolean userHasTheVolumeInTheirVolumeList = false;
			if ( clientEntry != null && ( _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT ) &&
					( (VolumeStack) _volume ).getVolumeAclForVolumeList ( clientEntry.getVolumeListId() ) != null ) {
				userHasTheVolumeInTheirVolumeList = true;
			}

			if ( volumeList != null && ( _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT ) &&
					( (VolumeStack) _volume ).getVolumeAclForVolumeList ( volumeList.getId() ) != null ) {
				userHasTheVolumeInTheirVolumeList = true;
			}

			if ( isAssigned && userHasTheVolumeInTheirVolumeList ) {
				if ( clientEntry != null ) {
					serversToHaveTheirVolumeListsChanged.add( new permissionsForVolume( permission, (VolumeStack) _volume, clientEntry ) );
				}
				if ( volumeList != null ) {
					serversToHaveTheirVolumeListsChanged.add( new permissionsForVolume( volumeList, permission, (VolumeStack) _volume ) );
				}
			}
		}

		return serversToHaveTheirVolumeListsChanged;
	}

	/**
	 * Add list: checked rows whose volume has no ACL for them yet. For NEW_VOLUME and NEW_SNAPSHOT
	 * the ACL test is skipped, so every checked row qualifies.
	 */
	public ArrayList<permissionsForVolume> getServersThatDoNotHaveTheVolumeInTheirVolumeListAndItShouldBeAdded() {
		ArrayList<permissionsForVolume> serversTohaveVolumeAddedToTheirVolumeList = new ArrayList<permissionsForVolume>();

		for ( int index = 0; index < tblListening.getRowCount(); index++ ) {
			ListeningTableModel model = tblListening.getListeneingTableModel();
			assert model != null;
			TableInfo tableInfo = model.getTableInfoForRow( index );
			assert tableInfo != null;
			unique_Id_Base uniqueIdBase = tableInfo.getUniqueIdBase();
			Boolean isAssigned = tableInfo.isAssigned();
			String permission = tableInfo.getPermission();
			long LUN = tableInfo.get_lun();
			// LUN and transport come from TableInfo here and reach only client entries, and only
			// when canDo100Stuff holds; list entries never carry them.
			byte fibreChannelFlag = tableInfo.get_connectionType();

			// some servers will be considered both user and volume lists.  These should not be.  Check both.

			Client_Auth clientEntry = _systemIdDataModel.getGlobal().getClientAuth( uniqueIdBase.getId() );
			VolumeList volumeList = _systemIdDataModel.getGlobal().getVolumeList( uniqueIdBase.getId() );

			Boolean userHasTheVolumeInTheirVolumeList = false;
			if ( clientEntry != null && ( _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT ) &&
					( (VolumeStack) _volume ).getVolumeAclForVolumeList ( clientEntry.getVolumeListId() ) != null ) {
				userHasTheVolumeInTheirVolumeList = true;
			}

			if ( volumeList != null && ( _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT ) &&
					( (VolumeStack) _volume ).getVolumeAclForVolumeList ( volumeList.getId() ) != null ) {
				userHasTheVolumeInTheirVolumeList = true;
			}

			if ( isAssigned && !userHasTheVolumeInTheirVolumeList ) {
				if ( null != clientEntry ) {
					if ( _systemIdDataModel.getGlobal().canDo100Stuff() )
						serversTohaveVolumeAddedToTheirVolumeList.add( new permissionsForVolume( permission, (VolumeStack) _volume, clientEntry, LUN, fibreChannelFlag, false ) );
					else
						serversTohaveVolumeAddedToTheirVolumeList.add( new permissionsForVolume( permission, (VolumeStack) _volume, clientEntry ) );
				}

				if ( null != volumeList ) {
					serversTohaveVolumeAddedToTheirVolumeList.add( new permissionsForVolume( volumeList, permission, (VolumeStack) _volume ) );
				}
			}
		}

		return serversTohaveVolumeAddedToTheirVolumeList;
	}

	/**
	 * FC add variant: the same selection, but LUN and transport are read from the table columns
	 * and passed for client entries and list entries alike.
	 */
	public ArrayList<permissionsForVolume> getServersThatDoNotHaveTheVolumeInTheirVolumeListAndItShouldBeAddedFC() {
		ArrayList<permissionsForVolume> serversTohaveVolumeAddedToTheirVolumeList = new ArrayList<permissionsForVolume>();

		for ( int index = 0; index < tblListening.getRowCount(); index++ ) {
			ListeningTableModel model = tblListening.getListeneingTableModel();
			assert model != null;
			TableInfo tableInfo = model.getTableInfoForRow( index );
			assert tableInfo != null;
			unique_Id_Base uniqueIdBase = tableInfo.getUniqueIdBase();
			Boolean isAssigned = tableInfo.isAssigned();
			String permission = tableInfo.getPermission();
			long LUN = (long) model.getValueAt( index, ListeningTableModel.FC_LUN_COLUMN );
			// Same mapping as in the FC keep variant: iSCSI with IETEnabled gives 2, iSCSI alone
			// gives 0, anything else gives 1.
			byte fibreChannelFlag = (byte) ( model.getValueAt( index, ListeningTableModel.FC_CONNECTION_TYPE_COLUMN ).equals( VolumeAcl.ISCSI_CONNECT ) && IETEnabled ? 2 :
					model.getValueAt( index, ListeningTableModel.FC_CONNECTION_TYPE_COLUMN ).equals( VolumeAcl.ISCSI_CONNECT ) ? 0 : 1 );

			// some servers will be considered both user and volume lists.  These should not be.  Check both.

			Client_Auth clientEntry = _systemIdDataModel.getGlobal().getClientAuth( uniqueIdBase.getId() );
			VolumeList volumeList = _systemIdDataModel.getGlobal().getVolumeList( uniqueIdBase.getId() );

			Boolean userHasTheVolumeInTheirVolumeList = false;
			if ( clientEntry != null && ( _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT ) &&
					( (VolumeStack) _volume ).getVolumeAclForVolumeList ( clientEntry.getVolumeListId() ) != null ) {
				userHasTheVolumeInTheirVolumeList = true;
			}

			if ( volumeList != null && ( _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT ) &&
					( (VolumeStack) _volume ).getVolumeAclForVolumeList ( volumeList.getId() ) != null ) {
				userHasTheVolumeInTheirVolumeList = true;
			}


			if ( isAssigned && !userHasTheVolumeInTheirVolumeList ) {
				if ( null != clientEntry ) {
					serversTohaveVolumeAddedToTheirVolumeList.add( new permissionsForVolume( permission, (VolumeStack) _volume, clientEntry, LUN, fibreChannelFlag, false ) );
				}

				if ( null != volumeList ) {
					serversTohaveVolumeAddedToTheirVolumeList.add( new permissionsForVolume( volumeList, permission, (VolumeStack) _volume, LUN, fibreChannelFlag, false ) );
				}
			}
		}

		return serversTohaveVolumeAddedToTheirVolumeList;
	}

	/**
	 * Delete list: unchecked rows whose volume already has an ACL for the client's list or for the
	 * list itself. It stays empty for the two NEW types, because their ACL test never runs.
	 */
	public ArrayList<permissionsForVolume> getServersThatHaveTheVolumeInTheirVolumeListAndItShouldBeDeleted() {
		ArrayList<permissionsForVolume> serversToHaveTheirVolumeListsChanged = new ArrayList<permissionsForVolume>();

		for ( int index = 0; index < tblListening.getRowCount(); index++ ) {
			ListeningTableModel model = tblListening.getListeneingTableModel();
			assert model != null;
			TableInfo tableInfo = model.getTableInfoForRow( index );
			assert tableInfo != null;
			unique_Id_Base uniqueIdBase = tableInfo.getUniqueIdBase();
			Boolean isAssigned = tableInfo.isAssigned();
			String permission = tableInfo.getPermission();

			// some servers will be considered both user and volume lists.  These should not be.  Check both.

			Client_Auth clientEntry = _systemIdDataModel.getGlobal().getClientAuth( uniqueIdBase.getId() );
			VolumeList volumeList = _systemIdDataModel.getGlobal().getVolumeList( uniqueIdBase.getId() );

			Boolean userHasTheVolumeInTheirVolumeList = false;
			if ( clientEntry != null && ( _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT ) &&
					 ( (VolumeStack) _volume ).getVolumeAclForVolumeList ( clientEntry.getVolumeListId() ) != null ) {
				userHasTheVolumeInTheirVolumeList = true;
			}

			if ( volumeList != null && ( _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT ) &&
					( (VolumeStack) _volume ).getVolumeAclForVolumeList ( volumeList.getId() ) != null ) {
				userHasTheVolumeInTheirVolumeList = true;
			}

			if ( !isAssigned && userHasTheVolumeInTheirVolumeList ) {
				if ( clientEntry != null ) {
					serversToHaveTheirVolumeListsChanged.add( new permissionsForVolume( permission, (VolumeStack) _volume, clientEntry ) );
				}
				if ( volumeList != null ) {
					serversToHaveTheirVolumeListsChanged.add( new permissionsForVolume( volumeList, permission, (VolumeStack) _volume ) );
				}
			}
		}

		return serversToHaveTheirVolumeListsChanged;
	}

	/**
	 * Collects the id of every row, checked or not, in row order; an empty table gives an empty
	 * list rather than null.
	 */
	public ArrayList<Id> getAllServerServerClusterIdsinTable() {
		ArrayList<Id> ids = new ArrayList<Id>();

		for ( int index = 0; index < tblListening.getRowCount(); index++ ) {
			ListeningTableModel model = tblListening.getListeneingTableModel();
			assert model != null;
			TableInfo tableInfo = model.getTableInfoForRow( index );
			assert tableInfo != null;
			ids.add( tableInfo.getUniqueIdBase().getId() );
		}

		return ids;
	}

	/**
	 * Uses the same selection and the same constructors as the non-FC delete method, so both
	 * return equal entries for the same table.
	 */
	public ArrayList<permissionsForVolume> getServersThatHaveTheVolumeInTheirVolumeListAndItShouldBeDeletedFC() {
		ArrayList<permissionsForVolume> serversToHaveTheirVolumeListsChanged = new ArrayList<permissionsForVolume>();

		for ( int index = 0; index < tblListening.getRowCount(); index++ ) {
			ListeningTableModel model = tblListening.getListeneingTableModel();
			assert model != null;
			TableInfo tableInfo = model.getTableInfoForRow( index );
			assert tableInfo != null;
			unique_Id_Base uniqueIdBase = tableInfo.getUniqueIdBase();
			Boolean isAssigned = tableInfo.isAssigned();
			String permission = tableInfo.getPermission();

			// some servers will be considered both user and volume lists.  These should not be.  Check both.

			Client_Auth clientEntry = _systemIdDataModel.getGlobal().getClientAuth( uniqueIdBase.getId() );
			VolumeList volumeList = _systemIdDataModel.getGlobal().getVolumeList( uniqueIdBase.getId() );

			Boolean userHasTheVolumeInTheirVolumeList = false;
			if ( clientEntry != null && ( _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT ) &&
					( (VolumeStack) _volume ).getVolumeAclForVolumeList ( clientEntry.getVolumeListId() ) != null ) {
				userHasTheVolumeInTheirVolumeList = true;
			}

			if ( volumeList != null && ( _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT || _type == Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT ) &&
					( (VolumeStack) _volume ).getVolumeAclForVolumeList ( volumeList.getId() ) != null ) {
				userHasTheVolumeInTheirVolumeList = true;
			}

			if ( !isAssigned && userHasTheVolumeInTheirVolumeList ) {
				if ( clientEntry != null ) {
					serversToHaveTheirVolumeListsChanged.add( new permissionsForVolume( permission, (VolumeStack) _volume, clientEntry ) );
				}
				if ( volumeList != null ) {
					serversToHaveTheirVolumeListsChanged.add( new permissionsForVolume( volumeList, permission, (VolumeStack) _volume ) );
				}
			}
		}

		return serversToHaveTheirVolumeListsChanged;
	}

	/**
	 * Only the EXISTING/NEW split matters in this class; nothing here treats AUTO_COMMIT and
	 * NO_AUTO_COMMIT differently.
	 */
	public enum Type {
		EXISTING_VOLUME_OR_SNAPSHOT_AUTO_COMMIT,
		EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT,
		NEW_VOLUME,
		NEW_SNAPSHOT,
	}
}
