package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.LhnTextField;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table of the volumes of a volume set and the snapshot to take of each. Column 0 shows the source
 * volume, column 1 the snapshot name and column 2 the snapshot description. The description can be
 * edited only while descriptions are in use; otherwise the renderer shows a placeholder.
 */
class AssociatedVolumesTable extends JTable
{
    private static final long serialVersionUID = -2786021955236311784L;

    private final AssociatedVolumesTextTableRenderer _renderer = new AssociatedVolumesTextTableRenderer();
    private final TextEditor _nameEditor = new TextEditor(new LhnTextField(" ;", 127));
    private final TextEditor _descriptionEditor = new TextEditor(new LhnTextField("", 127));
    private boolean _bUseDescription = true;

    AssociatedVolumesTable()
    {
        super();
        getTableHeader().setReorderingAllowed(false);
    }

    public void setUseDescription(boolean bUseDescription)
    {
        // An edit in the description column ends when descriptions are switched off, so the text
        // typed so far is kept but no longer editable.
        if (!bUseDescription && isEditing() && getEditingColumn() == AssociatedVolumesTableModel.DESCRIPTION_COLUMN)
        {
            stopCellEditing();
        }
        _bUseDescription = bUseDescription;
        repaint();
    }

    public boolean getUseDescription()
    {
        return _bUseDescription;
    }

    /**
     * Ends an edit in progress and stores its value in the model.
     */
    public void stopCellEditing()
    {
        if (isEditing())
        {
            getCellEditor().stopCellEditing();
        }
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        if (convertColumnIndexToModel(column) == AssociatedVolumesTableModel.DESCRIPTION_COLUMN && !_bUseDescription)
        {
            return false;
        }
        return super.isCellEditable(row, column);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column)
    {
        return _renderer;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column)
    {
        if (convertColumnIndexToModel(column) == AssociatedVolumesTableModel.DESCRIPTION_COLUMN)
        {
            return _descriptionEditor;
        }
        return _nameEditor;
    }

    /**
     * Edits the snapshot name or description of a row in place and returns the typed text.
     */
    private static class TextEditor extends AbstractCellEditor implements TableCellEditor
    {
        private static final long serialVersionUID = 5123829430071560376L;
        private final LhnTextField _textField;

        TextEditor(LhnTextField textField)
        {
            _textField = textField;
            _textField.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(Color.GRAY),
                    new EmptyBorder(1, 4, 0, 0)));
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            String text = "";
            if (value != null)
            {
                AssociatedVolumesInfo info = (AssociatedVolumesInfo)value;
                text = table.convertColumnIndexToModel(column) == AssociatedVolumesTableModel.DESCRIPTION_COLUMN
                        ? info.getDescription() : info.getName();
            }
            _textField.setText(text != null ? text : "");
            return _textField;
        }

        public Object getCellEditorValue()
        {
            return _textField.getText();
        }
    }
}
