package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model with one AssociatedVolumesInfo per row: source volume, snapshot name and snapshot
 * description. Every cell holds the whole row object; the renderer picks the field by column.
 */
class AssociatedVolumesTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 3409566532480417245L;

    static final int SOURCE_VOLUME_COLUMN = 0;
    static final int NAME_COLUMN = 1;
    static final int DESCRIPTION_COLUMN = 2;

    private static final String[] COLUMN_NAMES = {
        ApplicationMessages.getString("AssociatedVolumesTableModel.sourceVolumeColumn"),
        ApplicationMessages.getString("AssociatedVolumesTableModel.snapshotNameColumn"),
        ApplicationMessages.getString("AssociatedVolumesTableModel.descriptionColumn")
    };

    private final List<AssociatedVolumesInfo> _lstAssociatedVolumesInfo;

    AssociatedVolumesTableModel(List<AssociatedVolumesInfo> lstAssociatedVolumesInfo)
    {
        _lstAssociatedVolumesInfo = lstAssociatedVolumesInfo;
    }

    public List<AssociatedVolumesInfo> getAssociatedVolumesInfo()
    {
        return _lstAssociatedVolumesInfo;
    }

    public int getRowCount()
    {
        return _lstAssociatedVolumesInfo != null ? _lstAssociatedVolumesInfo.size() : 0;
    }

    public int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }

    public String getColumnName(int column)
    {
        return COLUMN_NAMES[column];
    }

    public Object getValueAt(int row, int column)
    {
        return _lstAssociatedVolumesInfo.get(row);
    }

    /**
     * The source volume is fixed; the snapshot name and description can be edited.
     */
    public boolean isCellEditable(int row, int column)
    {
        return column != SOURCE_VOLUME_COLUMN;
    }

    /**
     * Takes the edited text and stores it in the row's name or description.
     */
    public void setValueAt(Object value, int row, int column)
    {
        AssociatedVolumesInfo info = _lstAssociatedVolumesInfo.get(row);
        String text = value != null ? value.toString() : "";
        if (column == NAME_COLUMN)
        {
            info.setName(text);
        }
        else if (column == DESCRIPTION_COLUMN)
        {
            info.setDescription(text);
        }
        fireTableCellUpdated(row, column);
    }
}
