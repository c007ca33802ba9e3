/*
 * Swing table for assigning boot volumes to servers, with custom name, boot, connection type and
 * LUN columns. It picks a renderer for each column and builds cell editors from the row's client
 * auth, volume list and volume, found in the system's Global model. Connection-type editors are
 * built once per row and cached in connTypeEditorAdded, each with a listener bound to that row and
 * to the panel passed to setPanel. For that reason setPanel must run before any connection-type
 * cell is edited. The model sits inside a TableSorter, and view rows are mapped to model indices
 * before row info is looked up.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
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
import javax.swing.JCheckBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

final class BootServerCoreListeningTable extends LHN_Table_JIDE {
	private static final long serialVersionUID = 8583447284049207307L;

	private final BSCConnectionTypeRenderer _connectionTypeRenderer = new BSCConnectionTypeRenderer();
	private final BSCLunRenderer _lunRenderer = new BSCLunRenderer();
	private final BSCBootRenderer _bootRenderer = new BSCBootRenderer();
	private final BSCNameRenderer _nameRenderer = new BSCNameRenderer();

	/**
	 * Shared combo editors offering both transports, Fibre Channel only, or iSCSI only; rows that
	 * need no special choice reuse these.
	 */
	private final DefaultCellEditor _connectionTypeEditor = new DefaultCellEditor(new LHN_ComboBox(new String[] {VolumeAcl.FIBRE_CHANNEL_CONNECT, VolumeAcl.ISCSI_CONNECT}));
	private final DefaultCellEditor _connectionTypeFCOnlyEditor = new DefaultCellEditor(new LHN_ComboBox(new String[] {VolumeAcl.FIBRE_CHANNEL_CONNECT}));
	private final DefaultCellEditor _connectionTypeiSCSIOnlyEditor = new DefaultCellEditor(new LHN_ComboBox(new String[] {VolumeAcl.ISCSI_CONNECT}));	
	/**
	 * Registered only on the FC-only LUN spinner in the constructor, so edits made in the other
	 * two LUN editors never reach it.
	 */
	private final BSCLunCellEditorListener lunCellEditorListener = new BSCLunCellEditorListener(this);
	private final BSCRadioButtonBootEditor bootEditor = new BSCRadioButtonBootEditor(new JCheckBox());	
	Map<Integer, DefaultCellEditor> bootCellEditors = new HashMap<Integer, DefaultCellEditor>();
	
	
	/**
	 * iSCSI uses LUN 0 alone and Fibre Channel 1 to 255, so the three spinners below cover 0..255,
	 * 1..255 and a single fixed 0.
	 */
	public static final int ISCSI_LUN_ONLY = 0;
	public static final int FC_LUN_MIN = 1;
	public static final int FC_LUN_MAX = 255;
	private final SpinnerEditor _lunEditor = new SpinnerEditor(ISCSI_LUN_ONLY, ISCSI_LUN_ONLY, FC_LUN_MAX, 1);
	private final SpinnerEditor _lunFCOnlyEditor = new SpinnerEditor(FC_LUN_MIN, FC_LUN_MIN, FC_LUN_MAX, 1);
	private final SpinnerEditor _luniSCSIOnlyEditor = new SpinnerEditor(ISCSI_LUN_ONLY, ISCSI_LUN_ONLY, ISCSI_LUN_ONLY, 1);
	
	private BootServerCoreListeningTableModel _BootServerCoreListeningTableModel;
	AssignBootVolumeServerCore_Panel panel;
	
	boolean FCEnabled = false;
	boolean IETEnabled = false;
	
	// connection type editor cached per row
	Map<Integer, DefaultCellEditor> connTypeEditorAdded = new HashMap<Integer, DefaultCellEditor>();

	BootServerCoreListeningTable() {
		super(null, false, null);
		
		setNestedTableHeader(true);
		
		_lunFCOnlyEditor.addCellEditorListener(lunCellEditorListener);
		
	}
	
	public void setFCEnabled(boolean b){
		FCEnabled = b;
	}
	
	public void setIETEnabled(boolean b){
		IETEnabled = b;
	}
	
	public void setPanel (AssignBootVolumeServerCore_Panel p) {
		panel = p;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Columns 0 to 3 get the custom renderers; any further column, such as column 4, falls
		// back to the superclass.
		switch (column) {
		case 0:
			return _nameRenderer;
		case 1:
			return _bootRenderer;
		case 2:
			return _connectionTypeRenderer;
		case 3:
			return _lunRenderer;
		default:
			return super.getCellRenderer(row, column);
		}
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// Stays the shared two-choice editor when no branch below replaces it, for example when
		// both the client auth and the volume list are missing.
		DefaultCellEditor tableCellEditor  = _connectionTypeEditor ;
		if (column == 2) {
			
			
			// Keys are view row indices, and a cached editor is returned on every later request,
			// even after FCEnabled changes.
			if (connTypeEditorAdded.get(row) == null) {

				// With Fibre Channel off, every row is offered iSCSI only.
				if (FCEnabled == false) {
					tableCellEditor = _connectionTypeiSCSIOnlyEditor;
					connTypeEditorAdded.put(row, tableCellEditor); 

				} else {
					BootServerCoreListeningTableModel model = (BootServerCoreListeningTableModel) ((TableSorter) getModel()).getTableModel();
					// The sorter maps the view row to a model index before the row info is
					// fetched.
					BSCTableInfo info = model.getTableInfoForRow(((TableSorter) getModel()).modelIndex(row));
					assert info != null;
					unique_Id_Base base = info.getUniqueIdBase();
					systemIdDataModel idModel = HydraDataModel.getOurDataModel().getSystemIdModel(base.systemID);
					Global global = idModel != null ? idModel.getGlobal() : null;
					if(idModel != null && global != null)
					{
						Client_Auth ca = null;
						VolumeList vlist = null; 
						Volume volume = null;
						// In SERVERS_TO_VOLUME state the row holds a server and the model's id is
						// the volume; in the other state the two roles swap.
						if(model.getState().equals(ListeningTableModel.State.SERVERS_TO_VOLUME))
						{	 ca = global.getClientAuth(base.getId());
						 	 vlist = global.getVolumeList(base.getId());
						 	volume = global.getVolume(model.getId());
						}
						else
						{
 							 ca = global.getClientAuth(model.getId());
						 	 vlist = global.getVolumeList(model.getId());
						 	volume = global.getVolume(base.getId());
						}
						if(ca != null)
						{
							if(ca.is_iSCSI_Enabled())
							{
								if(ca.isFibreChannelEnabled())
								{
									if(model.getState().equals(ListeningTableModel.State.SERVERS_TO_VOLUME))
									{
										// The server allows both transports, but FC is offered
										// only if at least one NSM still has it enabled.
										if (idModel.allFCDisabledonNSMs())
											tableCellEditor = _connectionTypeiSCSIOnlyEditor;
										else
											tableCellEditor = new DefaultCellEditor(new LHN_ComboBox(new String[] {VolumeAcl.FIBRE_CHANNEL_CONNECT, VolumeAcl.ISCSI_CONNECT}));
									}
									else
									{
										if(volume != null && volume instanceof VolumeStack)
										{
											VolumeStack vs = (VolumeStack) volume;
											// An existing ACL for this server's volume list fixes
											// the transport. Types 0 and 2 lock the row to iSCSI,
											// and any other type locks it to FC.
											VolumeAcl vA = vs.getVolumeAclForVolumeList(ca.getVolumeListId());
											if(vA != null)
											{
												if(vs.getTransportType() == 0 ||
														vs.getTransportType() == 2)
													tableCellEditor = _connectionTypeiSCSIOnlyEditor;
												else
													tableCellEditor = _connectionTypeFCOnlyEditor;
											}
											else
											{
												// A boot volume without an ACL here keeps the
												// transport it already uses.
												if(vs.isBootVolume(global))
												{
													if (vs.isTransportFibreChannel())
														tableCellEditor = _connectionTypeFCOnlyEditor;
													else 
														tableCellEditor = _connectionTypeiSCSIOnlyEditor;
												}
												else
												{
													// Both choices are offered only when FC is enabled
													// on some NSM, the system can serve FC, and at least
													// two systems have FC enabled.
													if(idModel.allFCDisabledonNSMs() || idModel.canDoFibreChannelServer() == false 
														|| idModel.getNumFcEnabledSystems() < 2)
														tableCellEditor = _connectionTypeiSCSIOnlyEditor;
													else
														tableCellEditor = new DefaultCellEditor(new LHN_ComboBox(new String[] {VolumeAcl.FIBRE_CHANNEL_CONNECT, VolumeAcl.ISCSI_CONNECT}));
												}														
											}
											
	
										}
										else
											tableCellEditor = new DefaultCellEditor(new LHN_ComboBox(new String[] {VolumeAcl.FIBRE_CHANNEL_CONNECT, VolumeAcl.ISCSI_CONNECT}));
									}							
								}
								else
								{
									// Both branches give the iSCSI-only editor; the IET case also
									// stores connection type 2 in the row info.
									if(ca.isIETEnabled())
									{
										info.set_connectionType((byte) 2);
										tableCellEditor = _connectionTypeiSCSIOnlyEditor;
	
									}
									else 
										tableCellEditor = _connectionTypeiSCSIOnlyEditor;
								}
							}
							else //only Fibre Channel Enabled.
							{
								// An FC-only server has connection type 1 written into the row
								// info, so the LUN column then uses the FC spinner.
								info.set_connectionType((byte) 1);
								tableCellEditor = _connectionTypeFCOnlyEditor;
							}
						}
						else 
						{
							// With no client auth, the row is treated through its volume list; one
							// member without iSCSI forces the FC-only editor.
							if(vlist != null)
							{
								boolean nonIscsiUser = false;
								for(Client_Auth auth: vlist.getListOfUsers(global))
								{
									if(!auth.is_iSCSI_Enabled())
									{
										nonIscsiUser = true;
										break;
									}
								}
								if(nonIscsiUser)
									tableCellEditor = _connectionTypeFCOnlyEditor;
								else if(volume != null && volume instanceof VolumeStack)
								{
									VolumeStack vs = (VolumeStack) volume;
									VolumeAcl vA = vs.getVolumeAclForVolumeList(vlist.getId());
									if(vA != null)
									{
										// These returns skip the caching and listener setup below,
										// so this row's editor is chosen again on every request.
										if(vs.getTransportType() == 0)
											return _connectionTypeiSCSIOnlyEditor;
										else
											return _connectionTypeFCOnlyEditor;
									}
									else
									{
										if(idModel.allFCDisabledonNSMs())
											tableCellEditor = _connectionTypeiSCSIOnlyEditor;
										else
											tableCellEditor = new DefaultCellEditor(new LHN_ComboBox(new String[] {VolumeAcl.FIBRE_CHANNEL_CONNECT, VolumeAcl.ISCSI_CONNECT}));
									}
								}
								else
									tableCellEditor = new DefaultCellEditor(new LHN_ComboBox(new String[] {VolumeAcl.FIBRE_CHANNEL_CONNECT, VolumeAcl.ISCSI_CONNECT}));
							}
						}
					}
					else
						tableCellEditor = new DefaultCellEditor(new LHN_ComboBox(new String[] {VolumeAcl.FIBRE_CHANNEL_CONNECT, VolumeAcl.ISCSI_CONNECT}));
				}
				// The listener knows its row and the panel current at creation; a panel set later
				// does not reach it.
				ConnectionTypeBootCellEditorListener listener = new ConnectionTypeBootCellEditorListener(this, row);
				listener.setPanel(panel);
				connTypeEditorAdded.put(row, tableCellEditor); 
				// Shared editors gain one more listener for each row that caches them.
				tableCellEditor.addCellEditorListener(listener);
			}
			return connTypeEditorAdded.get(row);
		}
		
		else if (column == 1) {
			BootServerCoreListeningTableModel model = (BootServerCoreListeningTableModel) ((TableSorter) getModel()).getTableModel();
			// The buttons map is attached only on the first request, taken from the model as it
			// was then.
			if (bootEditor.getBtnsMap() == null)
				bootEditor.addBtnsMap(panel, model.getBtnsMap());
			
			return bootEditor;
		} else if (column == 3) {
			BootServerCoreListeningTableModel model = (BootServerCoreListeningTableModel) ((TableSorter) getModel()).getTableModel();
			BSCTableInfo info = ((BootServerCoreListeningTableModel) ((TableSorter) getModel()).getTableModel()).getTableInfoForRow(((TableSorter) getModel()).modelIndex(row));
			assert info != null;
			unique_Id_Base base = info.getUniqueIdBase();
			systemIdDataModel idModel = HydraDataModel.getOurDataModel().getSystemIdModel(base.systemID);
			if(idModel != null && idModel.getGlobal() != null )
			{
				Global global = idModel.getGlobal();
				// Unlike column 2, the client auth here is always looked up by the model's id,
				// whatever the state.
				Client_Auth ca = global.getClientAuth(model.getId());
				if (ca != null) {
					if (ca.is_iSCSI_Enabled()) 
					{
						// A stored connection type of 0 pins the LUN at 0; any other value opens
						// the FC range 1..255.
						if (info.get_connectionType() == 0) 
						{
							return _luniSCSIOnlyEditor;
						}
						else
						{
							return _lunFCOnlyEditor;
						}
					}
					else //assume only Fibre Channel is available.
					{
						return _lunFCOnlyEditor;
					}
					
				}
			}
			// Used when the system model, Global or client auth is missing: the full range 0..255.
			return _lunEditor;
		}
		
		return super.getCellEditor(row, column);
	}
	
	@Override
	public String getToolTipText(final MouseEvent e) {
		Point p = e.getPoint();
		int row = rowAtPoint(p);
		int column = columnAtPoint(p);

	    // Tooltips come from the unwrapped model when it is Displayable, using the model index;
	    // any other model gives no tooltip.
	    TableModel m = getModel();
	    if (m instanceof TableSorter) {
	    	TableSorter sorter = (TableSorter) m;
	    	m = sorter.getTableModel();
	    	if (m instanceof Displayable) {
	    		int index = sorter.modelIndex(row);
	    		return ((Displayable) m).getDisplayObj(index, column, tableHeader.getTable());
	    	}
	    }
	    return null;
	}
	
	@Override
	public void setModel(TableModel m) {
		super.setModel(m);
		// Only a TableSorter-wrapped model replaces the cached reference returned by
		// getListeneingTableModel.
		if (m instanceof TableSorter) {
			TableSorter sorter = (TableSorter) m;
			assert sorter.getTableModel() instanceof BootServerCoreListeningTableModel;
			_BootServerCoreListeningTableModel = (BootServerCoreListeningTableModel) sorter.getTableModel();
		}
	}
	
	public void setPreferredColumnWidths() {
		// Shares come from the current width, so a table not yet laid out (width 0) gets all zero;
		// at 800 px the columns get 200, 160, 160, 120 and 160.
		int tableWidth = this.getWidth();
		getColumnModel().getColumn(0).setPreferredWidth((int) (tableWidth * .25)); // 25% for name
		getColumnModel().getColumn(1).setPreferredWidth((int) (tableWidth * .20)); // 20% for boot column
		getColumnModel().getColumn(2).setPreferredWidth((int) (tableWidth * .20)); // 20% for Transport column
		getColumnModel().getColumn(3).setPreferredWidth((int) (tableWidth * .15)); // 15% for Lun
		getColumnModel().getColumn(4).setPreferredWidth((int) (tableWidth * .20));
		
	}
	
	public BootServerCoreListeningTableModel getListeneingTableModel() {
		return _BootServerCoreListeningTableModel;
	}
	
}
