/*
 * Customizes a sortable table of volume access entries whose columns depend on whether the wrapped
 * model has Fibre Channel enabled. With it enabled there are four columns (name, connection type,
 * LUN, permission); without it there are two (name, permission). Renderers and editors are picked
 * per column from that flag, and the model is always reached through the TableSorter wrapper.
 * Fibre Channel LUN edits use one cached spinner editor per row, whose listener writes the new LUN
 * back and rechecks conflicts. A flag set around mouse handling lets other code ask whether a
 * mouse event is being processed.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.nsmConfigGUI.Displayable;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

final class ListeningVolAclTable extends LHN_Table
{
    private static final long serialVersionUID = -8051423000227238406L;

    /**
     * Renderers and editors are single shared instances reused for every row of their column.
     */
    private final VolumeNameRenderer _nameRenderer = new VolumeNameRenderer();

    private final VolumePermissionRenderer _permissionRenderer = new VolumePermissionRenderer();

    private final VolumePermissionEditor _permissionEditor = new VolumePermissionEditor();

    private final ConnectionTypeValueOnlyRenderer _connTypeRenderer = new ConnectionTypeValueOnlyRenderer();

    private final LunConflictRenderer _lunRenderer = new LunConflictRenderer();

    public static final int ISCSI_LUN_ONLY = 0;

    public static final int FC_LUN_MIN = 1;

    public static final int FC_LUN_MAX = 255;

    /**
     * Keyed by the row index passed to getCellEditor; the same map is handed to each
     * LunConflictCellEditorListener so it can find an editor's row when nothing is selected.
     */
    Map< Integer, SpinnerEditor > lunEditors = new HashMap< Integer, SpinnerEditor >();

    /**
     * True only while processMouseEvent is delegating to the superclass.
     */
    private boolean _bExecutingMouseEvent;

    ListeningVolAclTable()
    {
        super( null, false, null );
    }
    
    /**
     * We override processMouseEvent to ensure that we set a flag indicating that we are processing the mouse event.
     */
    @Override
    public void processMouseEvent( MouseEvent e )
    {
        // Set before delegating so that anything the superclass triggers synchronously, such as
        // selection or starting an edit, sees the flag as true.
        _bExecutingMouseEvent = true;
        
        super.processMouseEvent( e );
        
        _bExecutingMouseEvent = false;
    }
    
    /**
     * @return Returns the _bExecutingMouseEvent.
     */
    public boolean isExecutingMouseEvent()
    {
        return _bExecutingMouseEvent;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column)
    {
        // Assumes the model is a TableSorter wrapping a ListeningTableVolAclModel; any other model
        // throws ClassCastException.
        ListeningTableVolAclModel model = (ListeningTableVolAclModel)((TableSorter)getModel()).getTableModel();
        
        if ( model.isFCEnabled() )
        {
            switch(column)
            {
            case 0:
                return _nameRenderer;

            case 1:
                return _connTypeRenderer;
                
            case 2:
                return _lunRenderer;

            case 3:
                return _permissionRenderer;
                                
            default:
                break;
            }
        }
        else
        {
            switch(column)
            {
            case 0:
                return _nameRenderer;

            case 1:
                return _permissionRenderer;

            default:
                break;
            }
        }

        // Columns without a custom renderer fall back to the LHN_Table choice.
        return super.getCellRenderer(row, column);
    }
    
    /**
     * The lun column gets a spinner editor whose range depends on the connection type.
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column)
    {
        ListeningTableVolAclModel model = (ListeningTableVolAclModel)((TableSorter)getModel()).getTableModel();
        
        if ( model.isFCEnabled() )
        {
            switch(column)
            {
            case 2:
                
                //0. get associated cluster if any
                Object valueAt = this.getValueAt(row, 0);
                // Column 0 holds the row's TableVolAclInfo, which carries the system id used for
                // the lookup.
                TableVolAclInfo tableVolAclInfo = (TableVolAclInfo) valueAt;
                unique_Id_Base uniqueIdBase = tableVolAclInfo.getUniqueIdBase();
                systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(uniqueIdBase.systemID);
                
                // With no system model or no global data, a fresh editor is returned that is not
                // cached and has no listener, so its edits are never written back as a LUN.
                if ( systemIdModel == null || systemIdModel.getGlobal() == null ) {
                    return new SpinnerEditor(ISCSI_LUN_ONLY, ISCSI_LUN_ONLY, 255, 1);
                    
                }
                
                //1. check if connectiontype is FC
                String connectionType = (String) this.getValueAt(row, 1);
                // A null connection type in column 1 would throw NullPointerException here.
                if ( connectionType.equalsIgnoreCase(VolumeAcl.FIBRE_CHANNEL_CONNECT) ) {
                    
                    //2. return spinner editor for lun for FC volume/servers
                    
                    if ( lunEditors.get(row) == null )
                    {
                        SpinnerEditor spinnerEditor = new SpinnerEditor(FC_LUN_MIN, FC_LUN_MIN, 255, 1);
                        LunConflictCellEditorListener lunConflictCellEditorListener = new LunConflictCellEditorListener(this);
                        
                        spinnerEditor.addCellEditorListener(lunConflictCellEditorListener);
                        // Giving the listener the shared map lets editingStopped match the editor
                        // back to its row.
                        lunConflictCellEditorListener.setMap(lunEditors);
                        lunEditors.put(row, spinnerEditor );
                        // The SpinnerListener keeps the row index captured at creation time.
                        spinnerEditor.addChangeListener(new SpinnerListener(ListeningVolAclTable.this, row));
                    }
                    
                    return lunEditors.get(row);
                }
                // Rows with a non-Fibre Channel connection get a fresh, uncached editor with no
                // conflict listener.
                return new SpinnerEditor(ISCSI_LUN_ONLY, ISCSI_LUN_ONLY, 0, 1);

            case 3:
                return _permissionEditor;
                                
            default:
                break;
            }
        }
        else
        {
            switch(column)
            {
            case 1:
                return _permissionEditor;
                
            default:
                break;
            }
        }
        // Includes the name column in both layouts and the connection type column in the Fibre
        // Channel layout.
        return super.getCellEditor(row, column);
    }

    /**
     * Overridden default tool-tip display behavior fetches protected table data from
     * display object.
     */
    @Override
    public String getToolTipText( MouseEvent e )
    {
        Point p = e.getPoint();
        // rowAtPoint gives -1 when the point is below the last row.
        int row = rowAtPoint( p );
        int col = columnAtPoint( p );
        TableModel model = getModel();
        if( model instanceof TableSorter )
        {
            TableSorter sorter = (TableSorter) model;
            model = sorter.getTableModel();
            if( model instanceof Displayable )
            {
                // The view row is turned into a model row because the sorter may reorder rows; the
                // column is passed unchanged.
                row = sorter.modelIndex( row );
                return ((Displayable) model).getDisplayObj( row, col, tableHeader.getTable() );
            }
        }
        // Null means no tooltip when the model is not a TableSorter over a Displayable.
        return null;
    }
    
    public void setPreferredColumnWidths()
    {
        // Widths are fractions of the current width that add up to 1.0. For example, 800 pixels
        // gives 200, 200, 160 and 240 with Fibre Channel, or 560 and 240 without. A width of 0
        // before layout gives all zeros.
        int tableWidth = this.getWidth();
        
        ListeningTableVolAclModel model = (ListeningTableVolAclModel)((TableSorter)getModel()).getTableModel();
        
        if ( model.isFCEnabled() )
        {
            getColumnModel().getColumn(0).setPreferredWidth((int)(tableWidth * 0.25));
            getColumnModel().getColumn(1).setPreferredWidth((int)(tableWidth * 0.25));
            getColumnModel().getColumn(2).setPreferredWidth((int)(tableWidth * 0.2));
            getColumnModel().getColumn(3).setPreferredWidth((int)(tableWidth * 0.3));
        }
        else
        {
            getColumnModel().getColumn(0).setPreferredWidth((int)(tableWidth * 0.7));
            getColumnModel().getColumn(1).setPreferredWidth((int)(tableWidth * 0.3));
        }
    }
    
    @Override
    public boolean stopCellEditing()
    {
        // Ends any permission edit in progress along with the table's own editing.
        _permissionEditor.stopCellEditing();
        
        return super.stopCellEditing();
    }
}
