/*
 * Swing table where a user picks, for each row, a boot volume, a connection type and a LUN; the
 * editor for each editable cell is chosen from the row's data and the system's global
 * configuration. The table model is expected to be a TableSorter wrapping a
 * BootSCCoreListeningTableModel. Each editor lookup converts the view row to a model row with
 * modelIndex, reads that row's BSCCTableInfo, and then queries HydraDataModel for the system's
 * Global data. The column 2 and 3 editors, and the column 1 listener, are set up once per row and
 * cached in maps keyed by the view row index, while the column 4 editor is chosen again on every
 * call. Call setPanel and setFCEnabled before a row is first edited, because the panel given to
 * that row's listeners and the FC flag that decides its connection-type editor are read only when
 * the row's editors are first built.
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
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_JIDE;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

final class BootSCCoreListeningTable extends LHN_Table_JIDE {

    /**
     * Version number of serialized object.
     */
    private static final long serialVersionUID = -4202927764285811101L;

    /**
     * Shared renderers: getCellRenderer returns the same instance for every row of its column.
     */
    private final BSCCConnectionTypeRenderer _connectionTypeRenderer = new BSCCConnectionTypeRenderer();
    private final BSCCLunRenderer _lunRenderer = new BSCCLunRenderer();
    private final BSCCNameRenderer _nameRenderer = new BSCCNameRenderer();

    /**
     * Attached only to _lunFCOnlyEditor, in the constructor, so edits made with the other two LUN
     * editors never reach this listener.
     */
    private final BSCCLunCellEditorListener lunCellEditorListener = new BSCCLunCellEditorListener(this);

    private final BSCCVolumesRenderer volumesRenderer = new BSCCVolumesRenderer();

    // - iSCSI or FC allowed
    private final DefaultCellEditor _connectionTypeEditor = new DefaultCellEditor(new LHN_ComboBox(new String[]{
            VolumeAcl.FIBRE_CHANNEL_CONNECT, VolumeAcl.ISCSI_CONNECT}));

    // - FC only
    private final DefaultCellEditor _connectionTypeFCOnlyEditor = new DefaultCellEditor(new LHN_ComboBox(new String[]{
            VolumeAcl.FIBRE_CHANNEL_CONNECT}));

    // - iSCSI only
    private final DefaultCellEditor _connectionTypeiSCSIOnlyEditor = new DefaultCellEditor(new LHN_ComboBox(new String[]{
            VolumeAcl.ISCSI_CONNECT}));

    /**
     * Localized prompt placed first in every row's column 2 volume combo; choosing it goes through
     * the same action listener as any other item and is stored as the boot volume name.
     */
    public static final String BOOT_VOLUME_STR = ApplicationMessages.getString("AssignBootVolumeServerClusterCore_Panel.selectBootVolume");

    /**
     * ISCSI_LUN_ONLY is passed for the first three arguments of _luniSCSIOnlyEditor, while
     * FC_LUN_MIN and FC_LUN_MAX bound _lunFCOnlyEditor, so the LUN editor picked for column 4
     * decides which values can be entered.
     */
    public static final int ISCSI_LUN_ONLY = 0;

    public static final int FC_LUN_MIN = 1;

    public static final int FC_LUN_MAX = 255;

    /**
     * Column 4 falls back to this editor only when the system model or its Global is missing, or
     * when neither a client nor a volume list matches the id.
     */
    private final SpinnerEditor _lunEditor = new SpinnerEditor(ISCSI_LUN_ONLY, ISCSI_LUN_ONLY, FC_LUN_MAX, 1);

    private final SpinnerEditor _lunFCOnlyEditor = new SpinnerEditor(FC_LUN_MIN, FC_LUN_MIN, FC_LUN_MAX, 1);

    private final SpinnerEditor _luniSCSIOnlyEditor = new SpinnerEditor(ISCSI_LUN_ONLY, ISCSI_LUN_ONLY, ISCSI_LUN_ONLY, 1);
 
    /**
     * Underlying model captured by setModel; stays null until a TableSorter is installed as the
     * model.
     */
    private BootSCCoreListeningTableModel _BootSCCoreListeningTableModel;

    /**
     * Passed to each row's boot and connection-type listeners when they are created, and read at
     * event time by the volume combo's listener to call toggleOKBtn.
     */
    AssignBootVolumeServerClusterCore_Panel panel;

    /**
     * Read only when a row's connection-type editor is first built; when false that row gets the
     * iSCSI-only editor, and changing the flag later leaves already cached rows as they were.
     */
    boolean FCEnabled = false;

    boolean IETEnabled = false;

    /**
     * View rows whose column 1 editor already carries a bootCellEditorListener, so repeated
     * getCellEditor calls do not stack listeners.
     */
    private Map<Integer, Boolean> bootEditorListenerAdded = new HashMap<Integer, Boolean>();

    /**
     * Per-row volume combos and the DefaultCellEditor wrapping each; both maps are filled together
     * the first time column 2 of a row is edited.
     */
    private Map<Integer, LHN_ComboBox> cmbVolumes = new HashMap<Integer, LHN_ComboBox>();

    private Map<Integer, DefaultCellEditor> volumeEditors = new HashMap<Integer, DefaultCellEditor>();

    /**
     * Column 3 editor per view row; once a row has an entry, its editor and listener are never
     * recomputed.
     */
    Map<Integer, DefaultCellEditor> connTypeEditorAdded = new HashMap<Integer, DefaultCellEditor>();

    /**
     * Enables nested headers and wires the LUN listener to the FC-only LUN editor; the model
     * arrives later through setModel.
     */
    BootSCCoreListeningTable() {
        super(null, false, null);
        this.setNestedTableHeader(true);
        _lunFCOnlyEditor.addCellEditorListener(lunCellEditorListener);
    }

    public void setFCEnabled(boolean fcEnabled) {
        this.FCEnabled = fcEnabled;
    }

    public void setIETEnabled(boolean iETEnabled) {
        this.IETEnabled = iETEnabled;
    }

    public void setPanel(AssignBootVolumeServerClusterCore_Panel panel) {
        this.panel = panel;
    }

    /**
     * Columns 1 and 5, and any other column, use the superclass renderer.
     */
    @Override
    public TableCellRenderer getCellRenderer(int r, int c) {
        switch (c) {
            case 0:
                return _nameRenderer;

            case 2:
                return volumesRenderer;
            case 3:
                return _connectionTypeRenderer;

            case 4:
                return _lunRenderer;

            default:
                return super.getCellRenderer(r, c);
        }
    }

    /**
     * Return the editor used by the specified cell of this table.
     * 
     * @param r
     *            row.
     * @param c
     *            column.
     * @return TableCellEditor the appropriate editor.
     */
    @Override
    public TableCellEditor getCellEditor(int r, int c) {

        // Connection type column: the editor is decided the first time a row is edited and cached
        // in connTypeEditorAdded; later calls only return the cached editor.
        if (c == 3) {

            DefaultCellEditor editor = _connectionTypeEditor;

            if (connTypeEditorAdded.get(r) == null) {
                // With FC disabled, the row gets the iSCSI-only editor without consulting the
                // configuration; that editor still receives the row listener further down.
                if (!FCEnabled) {
                    editor = _connectionTypeiSCSIOnlyEditor;
                    connTypeEditorAdded.put(r, editor);
                } else {
                    // r is in view order, so modelIndex converts it before the row's BSCCTableInfo
                    // is read.
                    BootSCCoreListeningTableModel model = (BootSCCoreListeningTableModel) ((TableSorter) getModel())
                            .getTableModel();
                    BSCCTableInfo ti = model.getTableInfoForRow(((TableSorter) getModel()).modelIndex(r));
                    assert (ti != null);
                    unique_Id_Base uid = ti.getUniqueIdBase();

                    systemIdDataModel sysmodel = HydraDataModel.getOurDataModel().getSystemIdModel(uid.systemID);

                    Global g = sysmodel != null ? sysmodel.getGlobal() : null;

                    if (sysmodel != null && g != null) {// do only for NSM with valid global data
                        Client_Auth cltAuth = null;
                        VolumeList volList = null;
                        Volume vol = null;
                        // In SERVERS_TO_VOLUME the row's id names the client and volume list, and
                        // model.getId() names the volume; in the other state the two roles swap.
                        if (model.getState().equals(ListeningTableModel.State.SERVERS_TO_VOLUME)) {
                            cltAuth = g.getClientAuth(uid.getId());
                            volList = g.getVolumeList(uid.getId());
                            vol = g.getVolume(model.getId());
                        } else {// volumes to Servers standalone network volume
                            cltAuth = g.getClientAuth(model.getId());
                            volList = g.getVolumeList(model.getId());
                            vol = g.getVolume(uid.getId());

                        }
                        // A matching client takes precedence; the volume-list path runs only when
                        // no client matches the id.
                        if (cltAuth != null) {
                            // check for connection type to be enabled on the server.
                            if (cltAuth.is_iSCSI_Enabled()) {
                                // The client has both transports enabled, so the choice depends on
                                // the table state and on the volume.
                                if (cltAuth.isFibreChannelEnabled()) {

                                    if (model.getState().equals(ListeningTableModel.State.SERVERS_TO_VOLUME)) {

                                        // Both options are offered unless allFCDisabledonNSMs
                                        // reports FC disabled on every system.
                                        if (sysmodel.allFCDisabledonNSMs())
                                            editor = _connectionTypeiSCSIOnlyEditor;
                                        else
                                            editor = new DefaultCellEditor(new LHN_ComboBox(new String[] {
                                                    VolumeAcl.FIBRE_CHANNEL_CONNECT, VolumeAcl.ISCSI_CONNECT }));
                                    } else if (vol != null && vol instanceof VolumeStack) {
                                        // Volume-to-servers state with a stack volume: an existing
                                        // ACL for the client's volume list fixes the transport.
                                        VolumeStack vs = (VolumeStack) vol;

                                        VolumeAcl volAcl = vs.getVolumeAclForVolumeList(cltAuth.getVolumeListId());

                                        if (volAcl != null) {
                                            // Transport types 0 and 2 map to the iSCSI-only editor
                                            // and any other value maps to FC-only. The branch
                                            // below maps them the same way.
                                            editor = (vs.getTransportType() != 0 && vs
                                                    .getTransportType() != 2) ? _connectionTypeFCOnlyEditor
                                                    : _connectionTypeiSCSIOnlyEditor;
                                        } else // for volume to servers only
                                        {

                                            // No ACL yet: a volume that is already a boot volume
                                            // keeps its current transport.
                                            if (vs.isBootVolume(g)) {
                                                if (vs.isTransportFibreChannel()) {
                                                    editor = _connectionTypeFCOnlyEditor;
                                                } else {
                                                    editor = _connectionTypeiSCSIOnlyEditor;
                                                }
                                            } else {
                                                // this volume is free to be first boot volume to this user
                                                if (sysmodel.allFCDisabledonNSMs() || !sysmodel.canDoFibreChannelServer()
                                                        || sysmodel.getNumFcEnabledSystems() < 2) {
                                                    editor = _connectionTypeiSCSIOnlyEditor;
                                                } else {

                                                    editor = new DefaultCellEditor(new LHN_ComboBox(new String[] {
                                                            VolumeAcl.FIBRE_CHANNEL_CONNECT, VolumeAcl.ISCSI_CONNECT }));
                                                }
                                            }
                                        }

                                    } else {
                                        // Both transports are enabled, but the volume is missing
                                        // or is not a VolumeStack, so both options are offered.
                                        editor = new DefaultCellEditor(new LHN_ComboBox(new String[] {
                                                VolumeAcl.FIBRE_CHANNEL_CONNECT, VolumeAcl.ISCSI_CONNECT }));
                                    }

                                } else if (cltAuth.isIETEnabled()) {
                                    // for IET only editor is iSCSI only
                                    ti.set_connectionType((byte) 2);
                                    // The row's connection type is forced to 2 before the editor
                                    // is returned, so the stored value matches the only choice
                                    // offered.
                                    editor = _connectionTypeiSCSIOnlyEditor;
                                } else {
                                    editor = _connectionTypeiSCSIOnlyEditor;
                                }
                            } else {
                                // iSCSI is disabled on the client: the row's connection type is
                                // set to 1 and only FC is offered.
                                ti.set_connectionType((byte) 1);
                                editor = _connectionTypeFCOnlyEditor;
                            }
                        } else if (volList != null) {
                            // first check for global configs of servers in the vollist
                            boolean isiSCSIDisabled = false;
                            boolean isFCDisabled = false;

                            // The scan stops at the first client that lacks a transport, and that
                            // client alone decides: a client lacking both gives FC only, and if
                            // the first such client lacks only FC, a later client lacking iSCSI is
                            // never checked. An empty list leaves both flags false.
                            for (Client_Auth ca : volList.getListOfUsers(g)) {
                                if (!ca.is_iSCSI_Enabled()) {
                                    isiSCSIDisabled = true;
                                    break;
                                }
                                if (!ca.isFibreChannelEnabled()) {
                                    isFCDisabled = true;
                                    break;
                                }
                            }
                            if (isiSCSIDisabled) {
                                editor = _connectionTypeFCOnlyEditor;
                            }

                            else if (isFCDisabled) {
                                editor = _connectionTypeiSCSIOnlyEditor;

                            } else {// both iscsi and fc enabled on all servers in vol list
                                // Every listed client has both transports: vol is replaced by the
                                // boot volume of the client named by the row's id when that client
                                // has one; otherwise vol keeps the value fetched earlier.
                                unique_Id_Base u = ti.getUniqueIdBase();
                                Client_Auth ca = sysmodel.getGlobal().getClientAuth(u.getId());
                                if (ca != null && ca.getBootVolumeId() != null && !ca.getBootVolumeId().isNone()) {

                                    vol = sysmodel.getGlobal().getVolume(ca.getBootVolumeId());
                                }
                                if (vol != null && vol instanceof VolumeStack) {
                                    VolumeStack vs = (VolumeStack) vol;
                                    VolumeAcl volAcl = vs.getVolumeAclForVolumeList(volList.getId());

                                    if (volAcl != null) {// for volume to server only
                                        return (vs.getTransportType() == 0 || vs.getTransportType() == 2) ? _connectionTypeiSCSIOnlyEditor
                                                : _connectionTypeFCOnlyEditor;
                                    }

                                    if (vs.isBootVolume(g)) {
                                        if (vs.isTransportFibreChannel()) {
                                            editor = _connectionTypeFCOnlyEditor;
                                        } else {
                                            editor = _connectionTypeiSCSIOnlyEditor;
                                        }
                                    } else {
                                        // this volume is free to be first boot volume to this user
                                        if (sysmodel.allFCDisabledonNSMs()) {
                                            editor = _connectionTypeiSCSIOnlyEditor;
                                        } else {
                                            // Here the iSCSI option is listed first, unlike the
                                            // both-option combos built when a client is found.
                                            editor = new DefaultCellEditor(new LHN_ComboBox(new String[] {
                                                    VolumeAcl.ISCSI_CONNECT, VolumeAcl.FIBRE_CHANNEL_CONNECT }));
                                        }
                                    }
                                } else {
                                    // no boot vol yet

                                    editor = new DefaultCellEditor(new LHN_ComboBox(new String[] {
                                            VolumeAcl.ISCSI_CONNECT, VolumeAcl.FIBRE_CHANNEL_CONNECT }));

                                }
                            }
                        }
                    }
                    // if sysmodel or global is not received play safe and give both options for
                    // volume to server.
                    else {
                        editor = new DefaultCellEditor(new LHN_ComboBox(new String[] { VolumeAcl.ISCSI_CONNECT,
                                VolumeAcl.FIBRE_CHANNEL_CONNECT }));
                    }
                }

                // Every newly chosen editor, shared ones included, gets a listener bound to this
                // row and to the panel as it is now, so a shared editor such as
                // _connectionTypeiSCSIOnlyEditor collects one listener for each row that uses it.
                ConnectionTypeServerClusterBootCellEditorListener cce = new ConnectionTypeServerClusterBootCellEditorListener(
                        this, r);
                cce.setPanel(panel);
                connTypeEditorAdded.put(r, editor);
                editor.addCellEditorListener(cce);

            }

            return connTypeEditorAdded.get(r);
        }

        else if(c == 1){
            
                BSCCTableInfo ti = ((BootSCCoreListeningTableModel) ((TableSorter) getModel())
                        .getTableModel()).getTableInfoForRow(((TableSorter) getModel()).modelIndex(r));
                assert (ti != null);
                // The editor itself comes from the superclass; this table only adds the row's
                // listener, once per row.
                TableCellEditor cellEditor = super.getCellEditor(r, c);
                if (bootEditorListenerAdded.get(r) == null) {
                    bootCellEditorListener b = new bootCellEditorListener(this, r);
                    b.setPanel(panel);
                    cellEditor.addCellEditorListener(b);
                    bootEditorListenerAdded.put(r, true);                  
                }
        
            return cellEditor;
        }
        
        else if (c == 2) {
           
            // Built once per row: the combo lists the prompt, then the stack names that no volume
            // list holds at that moment, so volumes added later do not show up for this row.
            if (cmbVolumes.get(r) == null) {
                final LHN_ComboBox cmb = new LHN_ComboBox(new String[] { BOOT_VOLUME_STR });

                final BSCCTableInfo ti = ((BootSCCoreListeningTableModel) ((TableSorter) getModel()).getTableModel())
                        .getTableInfoForRow(((TableSorter) getModel()).modelIndex(r));
                assert (ti != null);
                unique_Id_Base uid = ti.getUniqueIdBase();

                systemIdDataModel sysmodel = HydraDataModel.getOurDataModel().getSystemIdModel(uid.systemID);

                if (sysmodel != null && sysmodel.getGlobal() != null) {
                    Client_Auth ca = sysmodel.getGlobal().getClientAuth(uid.getId());
                    assert (ca != null);

                    ArrayList<String> vols = getAllNonPublicAssignedVolumeNames(sysmodel);
                    String array[] = vols.toArray(new String[0]);
                    // Names are sorted in String's natural order, so uppercase names come before
                    // lowercase ones.
                    Arrays.sort(array);
                    for (String name : array) {
                        cmb.addItem(name);
                    }
                }

                cmb.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        // Every selection, including the prompt, marks the boot volume as edited
                        // and stores the name, then asks the panel to re-check its OK button.
                        String bootVolName = (String) ((LHN_ComboBox) arg0.getSource()).getSelectedItem();

                            ti.setBootVolumeNameEdited(true);
                        ti.setBootVolumeName(bootVolName);

                         panel.toggleOKBtn();
                    }
                });

                cmbVolumes.put(r, cmb);
                volumeEditors.put(r, new DefaultCellEditor(cmb));
            }

            // One DefaultCellEditor per row wraps the cached combo, so the selection made
            // earlier in the row is kept.
            return volumeEditors.get(r);
        }

        else if (c == 4) {
            // Not cached: the LUN editor is chosen again on every call, so a change to the row's
            // connection type takes effect at the next edit.
            TableCellEditor lunEditor = _lunEditor;

            BootSCCoreListeningTableModel model = (BootSCCoreListeningTableModel) ((TableSorter) getModel())
                    .getTableModel();
            BSCCTableInfo ti = ((BootSCCoreListeningTableModel) ((TableSorter) getModel()).getTableModel())
                    .getTableInfoForRow(((TableSorter) getModel()).modelIndex(r));
            assert (ti != null);
            unique_Id_Base uid = ti.getUniqueIdBase();

            systemIdDataModel sysmodel = HydraDataModel.getOurDataModel().getSystemIdModel(uid.systemID);

            if (sysmodel != null && sysmodel.getGlobal() != null) {
                Client_Auth ca = null;
                VolumeList vl = null;
                // The client and volume list are looked up with the same role swap as in column 3.
                if (model.getState().equals(BootSCCoreListeningTableModel.State.SERVERS_TO_VOLUME)) {
                    ca = sysmodel.getGlobal().getClientAuth(uid.getId());
                    vl = sysmodel.getGlobal().getVolumeList(uid.getId());

                } else {
                    ca = sysmodel.getGlobal().getClientAuth(model.getId());
                    vl = sysmodel.getGlobal().getVolumeList(model.getId());
                }
                if (ca != null) {
                    // For an iSCSI-capable client, only connection type 0 gets the iSCSI-only LUN
                    // editor; any other value, such as 1 or 2, gets the FC-only one.
                    if (ca.is_iSCSI_Enabled()) {

                        if (ti.get_connectionType() == 0)
                            lunEditor = _luniSCSIOnlyEditor;
                        else
                            lunEditor = _lunFCOnlyEditor;
                    } else {// fc stack only
                        lunEditor = _lunFCOnlyEditor;
                    }
                } else if (vl != null) {
                    // first check for global configs of servers in the vollist
                    boolean isiSCSIDisabled = false;

                    // Unlike column 3, only iSCSI is checked here: one client without iSCSI forces
                    // the FC-only LUN editor, and an empty list leaves the choice to the row's
                    // connection type.
                    for (Client_Auth ca1 : vl.getListOfUsers(sysmodel.getGlobal())) {
                        if (!ca1.is_iSCSI_Enabled()) {
                            isiSCSIDisabled = true;
                            break;
                        }
                    }
                    if (isiSCSIDisabled) {
                        lunEditor = _lunFCOnlyEditor;
                    } else {
                        if (ti.get_connectionType() == 0)
                            lunEditor = _luniSCSIOnlyEditor;
                        else
                            lunEditor = _lunFCOnlyEditor;
                    }

                }
            }

            return lunEditor;
        }

        return super.getCellEditor(r, c);
    }

    /**
     * Returns the names of stack volumes that sit in no client's volume list. The first pass adds
     * each stack of each client's real volume list whose ACLs include one with an auth id equal to
     * that list id. The second pass keeps every VolumeStack in Global whose name was not
     * collected, and other Volume kinds are skipped.
     */
    private ArrayList<String> getAllNonPublicAssignedVolumeNames(systemIdDataModel sysmodel) {
        // Construct the list of assigned volumes.
        ArrayList<String> assignedVols = new ArrayList<String>();

        Client_Auth cas[] = sysmodel.getGlobal().getClientAuth();
        for (Client_Auth ca : cas) {
            Id volumeListId = ca.getVolumeListId();
            if (volumeListId != null && !volumeListId.isNone()) {
                VolumeList vl = sysmodel.getGlobal().getVolumeList(volumeListId);
                if (vl != null) {
                    ArrayList<VolumeStack> childList = vl.getListOfVolumes(sysmodel.getGlobal());
                    for (VolumeStack vsRef : childList) {
                        VolumeAcl vas[] = vsRef.getAclArray();
                        for (VolumeAcl va : vas) {
                            // Volumes are matched by the string form of getNameIdName, so two
                            // volumes with the same name count as one.
                            if (va.getAuthId().equals(ca.getVolumeListId())
                                    && !assignedVols.contains(vsRef.getNameIdName().toString())) {
                                assignedVols.add(vsRef.getNameIdName().toString());
                            }
                        }
                    }
                }
            }
        }

        Volume[] volumes = sysmodel.getGlobal().getVolumes();

        ArrayList<String> nonAssignedVolumes = new ArrayList<String>();

        for (Volume vol : volumes) {

            if (vol instanceof VolumeStack) {
                if (!assignedVols.contains(vol.getNameIdName().toString())) {
                    nonAssignedVolumes.add(vol.getNameIdName().toString());
                }
            }
        }
        return nonAssignedVolumes;
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        // Hit-testing gives a view row and column. The row is converted to a model row before the
        // Displayable model is asked for the text, and null means no tooltip, which is also the
        // result when the model is not a TableSorter or not Displayable.
        Point p = e.getPoint();
        int row = rowAtPoint(p);
        int col = columnAtPoint(p);
        TableModel model = getModel();
        if (model instanceof TableSorter) {
            TableSorter sorter = (TableSorter) model;
            TableModel tm = sorter.getTableModel();
            if (tm instanceof Displayable) {
                int modelRow = sorter.modelIndex(row);
                return ((Displayable) tm).getDisplayObj(modelRow, col, tableHeader.getTable());
            }
        }

        return null;
    }

    @Override
    public void setModel(TableModel tableModel) {
        // The superclass is updated first; only a TableSorter refreshes the cached underlying
        // model, and any other model leaves the previous reference in place.
        super.setModel(tableModel);

        if (tableModel instanceof TableSorter) {
            final TableSorter sorter = (TableSorter) tableModel;

            // With assertions off, a wrong inner model shows up as a ClassCastException on the
            // next line instead.
            assert (sorter.getTableModel() instanceof BootSCCoreListeningTableModel);

            _BootSCCoreListeningTableModel =    (BootSCCoreListeningTableModel) sorter.getTableModel();
        }

    }

    /**
     * Shares of the current width are 20% each for columns 0 to 2, 15% for column 3, 10% for
     * column 4 and 15% for column 5, which sums to 100%. An 800-pixel table gives 160, 160, 160,
     * 120, 80 and 120. The int cast truncates, and a table not yet laid out has width 0, so every
     * column then gets 0.
     */
    public void setPreferredColumnWidths() {

        int width = this.getWidth();

       TableColumnModel colModel = this.getColumnModel();

        colModel.getColumn(0).setPreferredWidth(((int) (width * .20)));
        colModel.getColumn(1).setPreferredWidth(((int) (width * .20)));
        colModel.getColumn(2).setPreferredWidth(((int) (width * .20)));
        colModel.getColumn(3).setPreferredWidth(((int) (width * .15)));
        colModel.getColumn(4).setPreferredWidth(((int) (width * .10)));
        colModel.getColumn(5).setPreferredWidth(((int) (width * .15)));
}

    /**
     * @return Returns the _BootSCCoreListeningTableModel.
     */
    public BootSCCoreListeningTableModel getListeneingTableModel() {
        // Null until setModel has been given a TableSorter.
        return _BootSCCoreListeningTableModel;
    }

}
