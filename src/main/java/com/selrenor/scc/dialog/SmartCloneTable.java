/*
 * Shows the smart clones to be created and picks an editor for each cell, with one shared renderer
 * for all cells. With FCEnabled there are six columns (2 server, 4 LUN, 5 permission); without it
 * there are four (3 permission). When the panel's connection type is Fibre Channel, server and LUN
 * editors are created lazily, one per row, and cached. Each server editor therefore knows the row
 * whose LUN it fills in. processMouseEvent raises a flag during mouse dispatch, and the combo
 * editors check it to decide whether to open their popup. In FC mode setPanel must be called
 * before any edit, because getCellEditor reads the panel's connection type.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_JIDE;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

final class SmartCloneTable extends LHN_Table_JIDE
{
    private static final long serialVersionUID = -7822066236795917481L;

    private final SmartCloneTableRenderer _smartCloneTableRenderer;

    private SmartCloneTextTableEditor _smartCloneTextTableEditor = null;

    private SmartCloneProvisionedOptionTableEditor _smartCloneProvisionedOptionTableEditor;

    private SmartCloneServerOptionTableEditor _smartCloneServerOptionTableEditor;

    private SmartClonePermissionOptionTableEditor _smartClonePermissionOptionTableEditor;

    private boolean _bExecutingMouseEvent;

    /**
     * Chooses the column layout in getCellEditor and setPreferredColumnWidths.
     */
    boolean FCEnabled = false;

    /**
     * Keyed by row index and never cleared, so a later row at the same index reuses the cached
     * editor and its panel.
     */
    private Map<Integer, SmartCloneServerOptionTableEditor> serverEditordMap = new HashMap<Integer, SmartCloneServerOptionTableEditor>();

    private NewSmartClonePanel panel;

    private Map<Integer, SpinnerEditor> lunEditordMap = new HashMap<Integer, SpinnerEditor>();

    /**
     * Used in the FC layout when the connection type is not Fibre Channel. It is built with 0, 0,
     * 0, 1, whereas per-row FC editors are built with 1, 1, 255, 1.
     */
    private final SpinnerEditor luniSCSIOnlyEditor;



    public SmartCloneTable(String strSmartCloneName, boolean FCEnabled)
    {
        super(null, false, null);

        _smartCloneTableRenderer = new SmartCloneTableRenderer();

        luniSCSIOnlyEditor = new SpinnerEditor(0, 0, 0, 1);

        this.FCEnabled = FCEnabled;

        this.setNestedTableHeader(true);

        this._smartCloneTextTableEditor = new SmartCloneTextTableEditor(strSmartCloneName);

        this._smartCloneProvisionedOptionTableEditor = new SmartCloneProvisionedOptionTableEditor();

        this._smartCloneServerOptionTableEditor = new SmartCloneServerOptionTableEditor();

        this._smartClonePermissionOptionTableEditor = new SmartClonePermissionOptionTableEditor();
    }

    public void setPanel(NewSmartClonePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void processMouseEvent(MouseEvent e)
    {
        // Lets the cell editors know whether they were started by a mouse event
        this._bExecutingMouseEvent = true;

        super.processMouseEvent(e);

        // Cleared after dispatch, so editors started from key events see false.
        this._bExecutingMouseEvent = false;
    }

    public boolean isExecutingMouseEvent()
    {
        return this._bExecutingMouseEvent;
    }

    @Override
    public TableCellRenderer getCellRenderer(int nRow, int nColumn)
    {
        return _smartCloneTableRenderer;
    }

    @Override
    public TableCellEditor getCellEditor(int nRow, int nColumn)
    {
        if (FCEnabled)
        {
            switch (nColumn)
            {
                case 0:
                    return _smartCloneTextTableEditor;
                case 1:
                    return _smartCloneProvisionedOptionTableEditor;
                case 2:
                    // Dereferences panel, so in the FC layout editing a server or LUN cell fails
                    // until setPanel has been called.
                    if (panel.getVolConnType().equalsIgnoreCase(VolumeAcl.FIBRE_CHANNEL_CONNECT))
                    {
                        // The first edit of a row creates an editor bound to that row and panel;
                        // later edits reuse it.
                        if (serverEditordMap.get(nRow) == null)
                        {

                            SmartCloneServerOptionTableEditor editor = new SmartCloneServerOptionTableEditor(nRow);
                            editor.setPanel(panel);
                            serverEditordMap.put(nRow, editor);

                        }

                        return serverEditordMap.get(nRow);
                    }

                    return _smartCloneServerOptionTableEditor;
                case 4:
                    if (panel.getVolConnType().equalsIgnoreCase(VolumeAcl.FIBRE_CHANNEL_CONNECT))
                    {
                        if (lunEditordMap.get(nRow) == null)
                        {
                            SpinnerEditor lunEditor = new SpinnerEditor(1, 1, 255, 1);

                            lunEditordMap.put(nRow, lunEditor);

                        }

                        return lunEditordMap.get(nRow);
                    }
                    return luniSCSIOnlyEditor;
                case 5:
                    return _smartClonePermissionOptionTableEditor;
                // Columns not listed above fall back to the base table's editor, including column
                // 3 in the FC layout.
                default:
                    return super.getCellEditor(nRow, nColumn);
            }
        }

        switch (nColumn)
        {
            case 0:
                return _smartCloneTextTableEditor;
            case 1:
                return _smartCloneProvisionedOptionTableEditor;
            case 2:
                return _smartCloneServerOptionTableEditor;
            case 3:
                return _smartClonePermissionOptionTableEditor;
            default:
                return super.getCellEditor(nRow, nColumn);
        }
    }

    @Override
    public String getToolTipText(MouseEvent event)
    {
        Point point = event.getPoint();

        int nRow = this.rowAtPoint(point);
        int nColumn = this.columnAtPoint(point);

        TableModel model = this.getModel();

        if (model instanceof SmartCloneTableModel)
        {
            // Passes the row and column under the pointer to the model as they are; rows outside
            // the table come through as -1.
            return ((SmartCloneTableModel) model).getDisplayObj(nRow, nColumn,
                tableHeader.getTable());
        }

        return null;
    }

    public void setPreferredColumnWidths()
    {
        // The FC fractions sum to 0.95 and the others to 1.0. For example, a 1000-pixel table
        // gives 250, 150, 180, 170, 100 and 150, and the int cast truncates fractional pixels.
        final int tableWidth = getWidth();

        if (FCEnabled)
        {
            getColumnModel().getColumn(0).setPreferredWidth(((int) (tableWidth * 0.250)));
            getColumnModel().getColumn(1).setPreferredWidth(
                ((int) (tableWidth * 0.150)));
            getColumnModel().getColumn(2).setPreferredWidth(
                ((int) (tableWidth * 0.180)));
            getColumnModel().getColumn(3).setPreferredWidth(
                ((int) (tableWidth * 0.170)));
            getColumnModel().getColumn(4).setPreferredWidth(
                ((int) (tableWidth * 0.100)));
            getColumnModel().getColumn(5).setPreferredWidth(
                ((int) (tableWidth * 0.150)));
        }
        else
        {
            getColumnModel().getColumn(0).setPreferredWidth(((int) (tableWidth * 0.430)));
            getColumnModel().getColumn(1).setPreferredWidth(
                ((int) (tableWidth * 0.170)));
            getColumnModel().getColumn(2).setPreferredWidth(
                ((int) (tableWidth * 0.200)));
            getColumnModel().getColumn(3).setPreferredWidth(
                ((int) (tableWidth * 0.200)));
        }

    }

    @Override
    public boolean stopCellEditing()
    {
        // Deferred so the selection is cleared after this editing stop has finished.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                clearSelection();
            }
        });

        // Stops only the shared editors; the per-row server and LUN editors in the maps are not
        // stopped here.
        _smartCloneTextTableEditor.stopCellEditing();
        _smartCloneProvisionedOptionTableEditor.stopCellEditing();
        _smartCloneServerOptionTableEditor.stopCellEditing();
        _smartClonePermissionOptionTableEditor.stopCellEditing();

        return super.stopCellEditing();
    }

    public boolean isFCEnabled()
    {
        return FCEnabled;
    }

    public void setFCEnabled(boolean FCEnabled)
    {
        this.FCEnabled = FCEnabled;
    }
}
