/*
 * Decides, cell by cell, which renderer and editor a server/volume assignment table uses, with two
 * layouts: name, assign and permission columns, or, when FC or IET is enabled, added
 * connection-type and LUN columns at 2 and 3. The view is expected to wrap a ListeningTableModel
 * in a TableSorter, so each lookup first maps the view row to a model row. Connection-type editors
 * are chosen from the client auth, volume list and volume stack found through HydraDataModel for
 * the row's system, then cached per model row. The setFCEnabled, setIETEnabled, setFCCapable and
 * setPanel calls must come before editing starts, and setPanel before setModel.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.Displayable;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_JIDE;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

final class ListeningTable extends LHN_Table_JIDE {

	private static final long serialVersionUID = -132391459046024082L;

	private final ConnectionTypeRenderer _connectionTypeRenderer = new ConnectionTypeRenderer();

    private final LunRenderer	_lunRenderer			= new LunRenderer();
   
    private final PermissionRenderer	_permissionRenderer			= new PermissionRenderer();

    private final NameRenderer	_nameRenderer			= new NameRenderer();
   
    /**
     * Shared by every row, so all rows see the same three permission choices.
     */
    private final DefaultCellEditor	_permissionEditor	= new DefaultCellEditor(new LHN_ComboBox(new String[] {
            VolumeAcl.PERMISSION_STRING_NONE, VolumeAcl.PERMISSION_STRING_READ,
            VolumeAcl.PERMISSION_STRING_READ_WRITE }));

    /**
     * Offers both connection types; it is also the fallback when no client auth and no volume list
     * are found for a row.
     */
    private final DefaultCellEditor	_connectionTypeEditor	= new DefaultCellEditor(new LHN_ComboBox(new String[] {
            VolumeAcl.FIBRE_CHANNEL_CONNECT,
            VolumeAcl.ISCSI_CONNECT }));
    
    private final DefaultCellEditor	_connectionTypeFCOnlyEditor	= new DefaultCellEditor(new LHN_ComboBox(new String[] {
            VolumeAcl.FIBRE_CHANNEL_CONNECT}));
    
    private final DefaultCellEditor	_connectionTypeiSCSIOnlyEditor	= new DefaultCellEditor(new LHN_ComboBox(new String[] {
             VolumeAcl.ISCSI_CONNECT}));
    
    /**
     * Attached only to the FC-only LUN spinner, and only by setFCEnabled or setIETEnabled.
     */
    private final LunCellEditorListener lunCellEditorListener = new LunCellEditorListener(this);
    
    /** LUN value used for an iSCSI-only connection */
    public final static int ISCSI_LUN_ONLY = 0;
    
    /** The min value for fibre channel LUN */
    public final static int FC_LUN_MIN = 1;
    
    /** The max value for fibre channel LUN */
    public final static int FC_LUN_MAX = 255;

    /**
     * Covers the full LUN range from ISCSI_LUN_ONLY to FC_LUN_MAX; used for column 3 when the
     * row's system data cannot be resolved.
     */
    private final SpinnerEditor		_lunEditor			= new SpinnerEditor(ISCSI_LUN_ONLY, ISCSI_LUN_ONLY, FC_LUN_MAX, 1);
    /**
     * Limited to FC_LUN_MIN through FC_LUN_MAX, so a LUN of 0 cannot be picked.
     */
    private final SpinnerEditor		_lunFCOnlyEditor	= new SpinnerEditor(FC_LUN_MIN, FC_LUN_MIN, FC_LUN_MAX, 1);
    /**
     * Every bound is ISCSI_LUN_ONLY, so the only choice is 0.
     */
    private final SpinnerEditor		_luniSCSIOnlyEditor	= new SpinnerEditor(ISCSI_LUN_ONLY, ISCSI_LUN_ONLY, ISCSI_LUN_ONLY, 1);
    
    private ListeningTableModel _listeningTableModel;
    
    /**
     * When false, getCellEditor gives a row's connection-type cell the iSCSI-only editor without
     * looking up any system data.
     */
    private boolean FCCapable = false;
    AssignCore_Panel panel;
    boolean FCEnabled = false;
    boolean IETEnabled = false;
    
    /**
     * Per-row connection-type editor, keyed by the model index of the row passed to getCellEditor.
     * Once a row has an entry, the editor and its listener are reused instead of being rebuilt.
     */
    Map<Integer, DefaultCellEditor> connTypeEditorAdded = new HashMap<Integer,DefaultCellEditor>();
    
    ListeningTable() {
		super(null, false, null);
		this.setNestedTableHeader(true);
	}
    
    public void setFCEnabled(boolean FCEnabled) {
    	this.FCEnabled = FCEnabled;
    	// The zero-listener check keeps the listener from being attached twice when both
    	// setFCEnabled and setIETEnabled are called with true.
    	if(FCEnabled && _lunFCOnlyEditor.getCellEditorListeners().length == 0) {
    		// add listener for this cell editor
    		_lunFCOnlyEditor.addCellEditorListener(lunCellEditorListener);
    	}
    	
    }
    
    public void setIETEnabled(boolean IETEnabled) {
    	this.IETEnabled = IETEnabled;
    	// Uses the same check on the same FC-only LUN editor as setFCEnabled, so whichever setter
    	// runs first attaches the listener.
    	if(IETEnabled && _lunFCOnlyEditor.getCellEditorListeners().length == 0) {
    		// add listener for this cell editor
    		_lunFCOnlyEditor.addCellEditorListener(lunCellEditorListener);
    	}
    	
    }    
    
    public void setPanel(AssignCore_Panel panel)
    {
    	this.panel = panel;
    }
    
    public void setFCCapable(boolean FCCapable) {
    	this.FCCapable = FCCapable;
    }
    
	@Override
	public TableCellRenderer getCellRenderer(final int row, final int column) {
		// The column numbers shift with the mode: with FC or IET, permission is column 4; without
		// them, it is column 2, and connection type and LUN do not exist.
		if (FCEnabled || IETEnabled) {
			switch (column) {			
			case 0 :
				return _nameRenderer;
			case 2:
				return _connectionTypeRenderer;
			case 3 :
				return _lunRenderer;
			case 4 :
				return _permissionRenderer;				
			default :
				return super.getCellRenderer(row, column);
			}		
		}else
		{
			switch (column) {			
			case 0 :
				return _nameRenderer;
			
			case 2 :
				return _permissionRenderer;
			
			default :
				return super.getCellRenderer(row, column);
			}
			
		}
			
		
		
	}
	
	@Override
	public TableCellEditor getCellEditor(final int row, final int column) {	
		if (FCEnabled || IETEnabled) 
		{
			
			DefaultCellEditor connTypeEditor = _connectionTypeEditor;			
			if(column == 2)
            {
				// Keyed by model row, so sorting the view does not move a row's cached editor to
				// another row.
				final int modelRow = ((TableSorter) getModel()).modelIndex(row);
				if( connTypeEditorAdded.get(modelRow) == null) 
				{
					if (FCCapable == false) {
						// not FC capable: connection type is iSCSI only
						connTypeEditor = _connectionTypeiSCSIOnlyEditor;	
						connTypeEditorAdded.put(modelRow, connTypeEditor);
					}
					else {
						ListeningTableModel tableModel  = (ListeningTableModel)((TableSorter) getModel()).getTableModel();
						TableInfo ti = tableModel.getTableInfoForRow(modelRow);
						assert(ti != null);
						unique_Id_Base ubase = ti.getUniqueIdBase();
						systemIdDataModel sdm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
						if (sdm != null && sdm.getGlobal() != null) {
							Client_Auth ca = null;
							VolumeList vlist = null;
							Volume vol = null;
							// In SERVERS_TO_VOLUME the row's id is looked up as the client auth
							// and volume list and the table's id as the volume; in the other state
							// the roles are swapped.
							if (tableModel.getState().equals(ListeningTableModel.State.SERVERS_TO_VOLUME))
							{
								ca = sdm.getGlobal().getClientAuth(ubase.getId());
								vlist	= sdm.getGlobal().getVolumeList(ubase.getId());
								vol		= sdm.getGlobal().getVolume(tableModel.getId());
							}
							else	
							{
								ca = sdm.getGlobal().getClientAuth(tableModel.getId());
								vlist = sdm.getGlobal().getVolumeList(tableModel.getId());
								vol		= sdm.getGlobal().getVolume(ubase.getId());
							}
							
							// With a client auth, the chosen editor follows its flags. iSCSI with
							// FC can offer both types; iSCSI with IET sets connection type 2 and
							// allows iSCSI only; iSCSI alone allows iSCSI only; no iSCSI sets
							// connection type 1 and allows FC only.
							if (ca != null) {								
								if(ca.is_iSCSI_Enabled()) {
									if(ca.isFibreChannelEnabled()) {									
										if (tableModel.getState().equals(ListeningTableModel.State.SERVERS_TO_VOLUME))
										{
											if(sdm.allFCDisabledonNSMs())
												connTypeEditor = _connectionTypeiSCSIOnlyEditor;
											else
												connTypeEditor = new DefaultCellEditor(new LHN_ComboBox(new String[] {
														VolumeAcl.FIBRE_CHANNEL_CONNECT,
														VolumeAcl.ISCSI_CONNECT }));
											
											
										}
										else if (vol != null && vol instanceof VolumeStack) {
											// When the stack already has an ACL for this server's
											// volume list, the stack's transport type fixes the
											// editor: 0 or 2 gives iSCSI only, and any other value
											// gives FC only.
											VolumeStack vstack = (VolumeStack) vol;
											VolumeAcl volAcl = vstack.getVolumeAclForVolumeList(ca.getVolumeListId());
											if(volAcl != null) {
												connTypeEditor = (vstack.getTransportType() == 0 || vstack.getTransportType() == 2)
														? _connectionTypeiSCSIOnlyEditor : _connectionTypeFCOnlyEditor;
											}
											else // volAcl not present 
											{
												if(sdm.allFCDisabledonNSMs()) // FC disabled on all NSMs, so only iSCSI connection to server
													connTypeEditor = _connectionTypeiSCSIOnlyEditor;
												else if(sdm.canDoFibreChannelServer() && sdm.getNumFcEnabledSystems() >= 2 ) // at least 2 FC enabled systems, not necessarily in current volume list
													connTypeEditor = new DefaultCellEditor(new LHN_ComboBox(new String[] {
														VolumeAcl.FIBRE_CHANNEL_CONNECT,
														VolumeAcl.ISCSI_CONNECT }));
												else
													connTypeEditor = _connectionTypeiSCSIOnlyEditor;
											}
										}
										else // no volume stack present, so offer both FC and iSCSI
										{
												connTypeEditor = new DefaultCellEditor(new LHN_ComboBox(new String[] {
														VolumeAcl.FIBRE_CHANNEL_CONNECT,
														VolumeAcl.ISCSI_CONNECT }));
										}
										
									}
									else if (ca.isIETEnabled()) {
										ti.set_connectionType((byte) 2);										
										connTypeEditor = _connectionTypeiSCSIOnlyEditor;
										
									}									
									else {
										// iSCSI only
										connTypeEditor = _connectionTypeiSCSIOnlyEditor;									
									}
								}
								else {
									// iSCSI not enabled, need to create FC connection
									ti.set_connectionType((byte) 1);
									connTypeEditor = _connectionTypeFCOnlyEditor;
								}
							} else if (vlist != null) {
								// ca is null (server record not created yet)
								// look at all the servers in the volume list to enable
								// iSCSI or FC connection accordingly
								boolean atleastOneServerDoesNotHaveiSCSIEnabled = false;
								// The loop stops at the first server lacking iSCSI or FC, and
								// checks iSCSI first. So that first server alone decides the
								// result: for servers [A: both, B: iSCSI only, C: FC only] it
								// stops at B and picks iSCSI only. An empty list sets neither flag
								// and falls through to the volume-based choice.
								boolean atleastOneServerDoesNotHaveFCEnabled = false;
								for (Client_Auth client_Auth : vlist.getListOfUsers(sdm.getGlobal())) {
									if (client_Auth.is_iSCSI_Enabled() == false) {
										atleastOneServerDoesNotHaveiSCSIEnabled = true;
										break;
									}
									if (client_Auth.isFibreChannelEnabled() == false) {
										atleastOneServerDoesNotHaveFCEnabled = true;
										break;
									}
								}
								if(atleastOneServerDoesNotHaveiSCSIEnabled) {
									connTypeEditor = _connectionTypeFCOnlyEditor;
								}else if(atleastOneServerDoesNotHaveFCEnabled) {
									connTypeEditor = _connectionTypeiSCSIOnlyEditor;									
								}
								else // both FC and iSCSI are enabled on all servers, so decide by volume and NSM FC state
								{
									if (vol != null && vol instanceof VolumeStack) {
										VolumeStack vstack = (VolumeStack) vol;
										VolumeAcl volAcl = vstack.getVolumeAclForVolumeList(vlist.getId());
										if(volAcl != null) {
											// Returns straight away, so for this case the editor
											// is not stored in connTypeEditorAdded and no
											// ConnectionTypeCellEditorListener is added.
											return (vstack.getTransportType() == 0 || vstack.getTransportType() == 2)
													? _connectionTypeiSCSIOnlyEditor : _connectionTypeFCOnlyEditor;
										}
										else // volAcl not present 
										{
											if(sdm.allFCDisabledonNSMs()) // FC disabled on all NSMs, so only iSCSI connection to server
												connTypeEditor = _connectionTypeiSCSIOnlyEditor;
											else 
												connTypeEditor = new DefaultCellEditor(new LHN_ComboBox(new String[] {
														VolumeAcl.FIBRE_CHANNEL_CONNECT,
														VolumeAcl.ISCSI_CONNECT }));
											
										}
									}
									else // no volume stack present, so offer both FC and iSCSI
									{
										connTypeEditor = new DefaultCellEditor(new LHN_ComboBox(new String[] {
												VolumeAcl.FIBRE_CHANNEL_CONNECT,
												VolumeAcl.ISCSI_CONNECT }));
									}
								}								
							}
							
						}
						else {
							// Without system data for the row's system, both connection types are
							// offered.
							connTypeEditor = new DefaultCellEditor(new LHN_ComboBox(new String[] {
									VolumeAcl.FIBRE_CHANNEL_CONNECT,
									VolumeAcl.ISCSI_CONNECT }));
						}							
					}					

					// The listener is bound to this model row and needs the panel, so setPanel
					// must run before editing starts.
					final ConnectionTypeCellEditorListener listener = new ConnectionTypeCellEditorListener(this,modelRow);
					// Takes the panel held at this moment; a later setPanel call does not reach
					// listeners that already exist.
					listener.setPanel(panel);		
					
					connTypeEditorAdded.put(modelRow, connTypeEditor);
					// The shared FC-only and iSCSI-only editors can get one listener per row that
					// picks them, each bound to its own model row.
					connTypeEditor.addCellEditorListener(listener);
				}
					
                // Looks the editor up again, so a row that is already cached gets its first editor
                // back even if the server or volume state has changed since.
                return connTypeEditorAdded.get(modelRow);
               
            }	
			
			else if (column == 3)
			{
				ListeningTableModel tableModel  = (ListeningTableModel)((TableSorter) getModel()).getTableModel();
				TableInfo ti = ((ListeningTableModel)((TableSorter) getModel()).getTableModel()).getTableInfoForRow(((TableSorter) getModel()).modelIndex(row));
				assert(ti != null);
				unique_Id_Base ubase = ti.getUniqueIdBase();
				systemIdDataModel sdm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
				if (sdm != null && sdm.getGlobal() != null) {
					Client_Auth ca = null;
					VolumeList vlist = null;
					if (tableModel.getState().equals(ListeningTableModel.State.SERVERS_TO_VOLUME))
					{
						ca = sdm.getGlobal().getClientAuth(ubase.getId());
						vlist	= sdm.getGlobal().getVolumeList(ubase.getId());
					}
					else	
					{
						ca = sdm.getGlobal().getClientAuth(tableModel.getId());
						vlist = sdm.getGlobal().getVolumeList(tableModel.getId());
					}
					// Mirrors the connection-type rules. A server without iSCSI always gets the
					// FC-only spinner. Otherwise the row's stored connection type decides: 0 gives
					// the fixed-0 spinner, and any other value gives the 1–255 spinner.
					if (ca != null) {
						if(ca.is_iSCSI_Enabled()) {
								if (ti.get_connectionType() ==  0)
									return _luniSCSIOnlyEditor;
								else
									return _lunFCOnlyEditor;
						}
						else {
							return _lunFCOnlyEditor;									
						}
					} else if (vlist != null) {					
						boolean atleastOneServerDoesNotHaveiSCSIEnabled = false;
						// Only the iSCSI flag is checked here. The first server without iSCSI
						// forces the FC-only spinner for the whole volume list.
						for (Client_Auth client_Auth : vlist.getListOfUsers(sdm.getGlobal())) {
							if (client_Auth.is_iSCSI_Enabled() == false) {
								atleastOneServerDoesNotHaveiSCSIEnabled = true;
								break;
							}
						}
						if(atleastOneServerDoesNotHaveiSCSIEnabled) {
							// at least one server has iSCSI disabled, so FC only editor
							return  _lunFCOnlyEditor;
						}else {
							if (ti.get_connectionType() ==  0)
								return _luniSCSIOnlyEditor;
							else
								return _lunFCOnlyEditor;
						}
					}
				}				
				// Reached when system data is missing or when the row has neither a client auth
				// nor a volume list.
				return _lunEditor;
			}
			else if (column == 4)
				return _permissionEditor;

			final TableCellEditor cellEditor = super.getCellEditor(row, column);
			final ListeningTableModel tableModel  = (ListeningTableModel)((TableSorter) getModel()).getTableModel();
			final int modelRow = ((TableSorter) getModel()).modelIndex(row);
			TableInfo ti = tableModel.getTableInfoForRow(modelRow);
			// For the name and assign columns, a row with connection type 1 or 2 that is assigned
			// has its LUN refreshed from the model's FC_LUN_COLUMN before the editor is returned.
			if(ti.get_connectionType() ==  1 || ti.get_connectionType() ==  2 )
            {
                if (ti.isAssigned())
                    ti.set_lun((Long) tableModel.getValueAt(modelRow, ListeningTableModel.FC_LUN_COLUMN));
            } 
			return cellEditor;
            
		}
		else
		{
			if (column == 2)
				return _permissionEditor;
			return super.getCellEditor(row, column);
			
		}
		
	}
    
    
	@Override
	public String getToolTipText(final MouseEvent event)
	{
		final Point point = event.getPoint();
		final int row = rowAtPoint(point);
		final int column = columnAtPoint(point);
		final TableModel m = this.getModel();
		if (m instanceof TableSorter)
		{
			final TableSorter sorter = (TableSorter) m;
			final TableModel realModel = sorter.getTableModel();
			if (realModel instanceof Displayable)
			{

				// Converts the view row to a model row, since the Displayable model is indexed by
				// model rows; with no sorter or no Displayable model, no tooltip is shown.
				final int modelrow = sorter.modelIndex(row);

				return ((Displayable) realModel).getDisplayObj(modelrow, column, this.tableHeader.getTable());
			}
		}
		return null;
	}
	
	@Override
	public void setModel(final TableModel model) {
		super.setModel(model);
		if (model instanceof TableSorter) {
			final TableSorter sorter = (TableSorter)model;
			// Only a TableSorter over a ListeningTableModel is expected. Any other model leaves
			// _listeningTableModel unchanged, and the model does not get the panel.
			assert sorter.getTableModel() instanceof ListeningTableModel;
			_listeningTableModel = (ListeningTableModel)sorter.getTableModel();
			_listeningTableModel.setPanel(panel);
		}

	}
	
	public void setPreferredColumnWidths()
	{
		
		// Sizes come from the current table width, so this should run after layout has given the
		// table its size. It also needs setModel to have run first, because it uses
		// _listeningTableModel.
		int width = this.getWidth();
		
		if (FCEnabled || IETEnabled) 
		{
			// The shares add up to 95% of the width; for example, width 1000 gives 300, 170, 200,
			// 80 and 200.
			this.getColumnModel().getColumn(0).setPreferredWidth((int) (width * 0.3)); // name column
			this.getColumnModel().getColumn(1).setPreferredWidth((int) (width * 0.17)); //assign
			// The model gets a reference to the same header renderer, so it can drive the assign
			// column's header.
			AssignColumnHeaderRenderer headerRenderer = new AssignColumnHeaderRenderer(this);
			this.getColumnModel().getColumn(1).setHeaderRenderer(headerRenderer);
			_listeningTableModel.setAssignRenderer(headerRenderer);
			this.getColumnModel().getColumn(2).setPreferredWidth((int) (width * 0.2));	//connection type		
			this.getColumnModel().getColumn(3).setPreferredWidth((int) (width * 0.08));	//lun	
			this.getColumnModel().getColumn(4).setPreferredWidth((int) (width * 0.2)); //permission
			
			
		}
		else
		{
			// The three columns take the full width; for example, width 800 gives 400, 200 and
			// 200.
			this.getColumnModel().getColumn(0).setPreferredWidth((int) (width * 0.5)); // name column
			this.getColumnModel().getColumn(1).setPreferredWidth((int) (width * 0.25)); //assign column
			AssignColumnHeaderRenderer headerRenderer = new AssignColumnHeaderRenderer(this);
			this.getColumnModel().getColumn(1).setHeaderRenderer(headerRenderer);
			_listeningTableModel.setAssignRenderer(headerRenderer);
			this.getColumnModel().getColumn(2).setPreferredWidth((int) (width * 0.25));	//permission
			
		}		
	}
   
    public ListeningTableModel getListeneingTableModel()
    {
    	return _listeningTableModel;
    }
    
}
