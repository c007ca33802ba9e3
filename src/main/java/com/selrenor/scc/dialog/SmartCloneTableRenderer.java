package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;

import external.Special;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renders one SmartCloneInfo row value per cell. It only works with a SmartCloneTable, and its
 * column layout must mirror the SmartCloneTableModel index constants for the current FC setting.
 */
final class SmartCloneTableRenderer implements TableCellRenderer {
	
	SmartCloneTableRenderer() {
		super();
	}
	
	public Component getTableCellRendererComponent(final JTable table, final Object value, 
					final boolean isSelected, final boolean hasFocus, final int iRow, final int iCol) {
		
		// A null value yields a bare label, which skips the setFocusable call at the end.
		if (value == null) return new JLabel();
		JComponent renderComponent = null;
		
		SmartCloneInfo smartCloneInfo = (SmartCloneInfo)value;
		
		// A table that is not a SmartCloneTable throws ClassCastException here.
		if ( ((SmartCloneTable)table).isFCEnabled())
		{
			switch (iCol) 
			{
			case SmartCloneTableModel.FC_NAME_COLUMN:
				renderComponent = Special.customizeComponent(new JLabel(), table, isSelected, hasFocus, 
						iRow, iCol);
				renderComponent.setOpaque(true);
				((JLabel)renderComponent).setText(smartCloneInfo.getSmartCloneName());
				break;
			case SmartCloneTableModel.FC_PROVISIONING_COLUMN:
				JComponent renderComp = Special.customizeComponent(new LHN_ComboBox(), table,
						isSelected, hasFocus, iRow, iCol);
				JPanel panel = new JPanel();

				//
				// Need to set the LayoutManager to null because want to scale the component
				// to match the table dimensions.
				//
				panel.setLayout(null);

				// The true argument makes the rectangle include intercell spacing.
				Rectangle rect = table.getCellRect(iRow, iCol, true);
				renderComp.setLocation(0, 0);
				renderComp.setSize(rect.width - 1, rect.height);
				// This overrides the two calls above. For a 100x20 cell, the combo sits at (-1,-1)
				// and is 101x21, so its left and top border pixels fall outside the panel and are
				// clipped away.
				renderComp.setBounds(-1, -1, rect.width + 1, rect.height + 1);
				panel.add(renderComp);

				// add provisioning types
				Map<String, Boolean> provisionedOptionToSelected = smartCloneInfo
						.getProvisionedOptionToSelected();
				// A fresh combo is filled on every render, so items never accumulate. Options
				// appear in the map's key order.
				handleLHN_ComboBox( (LHN_ComboBox) renderComp,
						provisionedOptionToSelected );

				// Set to be non-opaque
				renderComp.setOpaque(false);

				// Set to have a border of the same color as the background
				// when the cell is not selected.
				if (!table.isCellSelected(iRow, iCol)) {
					// Odd rows get the dark color and even rows the light one. The line border is
					// drawn in that same color so the combo's own border blends into the row.
					if (iRow % 2 == 1) {
						renderComp.setBackground(LHN_Table.DARK_ROW_COLOR);
					} else {
						renderComp.setBackground(LHN_Table.LIGHT_ROW_COLOR);
					}
					renderComp.setBorder(BorderFactory.createLineBorder(renderComp
							.getBackground(), 1));
				}
				renderComponent = panel;
				break;
			case SmartCloneTableModel.FC_SERVER_COLUMN:
				renderComp = Special.customizeComponent(new LHN_ComboBox(), table,
						isSelected, hasFocus, iRow, iCol);
				panel = new JPanel();

				//
				// Need to set the LayoutManager to null because want to scale the component
				// to match the table dimensions.
				//
				panel.setLayout(null);

				rect = table.getCellRect(iRow, iCol, true);
				renderComp.setLocation(0, 0);
				renderComp.setSize(rect.width - 1, rect.height);
				renderComp.setBounds(-1, -1, rect.width + 1, rect.height + 1);
				panel.add(renderComp);

				Map<String, Boolean> serverOptionToSelected = smartCloneInfo
						.getServerOptionToSelected();
				handleLHN_ComboBox( (LHN_ComboBox) renderComp,
						serverOptionToSelected );

				// Set to be non-opaque
				renderComp.setOpaque(false);

				// Set to have a border of the same color as the background
				// when the cell is not selected.
				if (!table.isCellSelected(iRow, iCol)) {
					if (iRow % 2 == 1) {
						renderComp.setBackground(LHN_Table.DARK_ROW_COLOR);
					} else {
						renderComp.setBackground(LHN_Table.LIGHT_ROW_COLOR);
					}
					renderComp.setBorder(BorderFactory.createLineBorder(renderComp
							.getBackground(), 1));
				}
				renderComponent = panel;
				break;
			case SmartCloneTableModel.FC_CONNECTION_TYPE_COLUMN:
				renderComponent = Special.customizeComponent(new JLabel(), table, 
						isSelected, hasFocus, iRow, iCol);
				renderComponent.setOpaque(true);
				((JLabel)renderComponent).setText(smartCloneInfo.getConnType());
				break;
			case SmartCloneTableModel.FC_LUN_COLUMN:
				{
					JComponent component = Special.customizeComponent(new JLabel(), table, 
							isSelected, hasFocus, iRow, iCol);
					component.setOpaque(true);
					((JLabel)component).setText(new Long(smartCloneInfo.getLun()).toString());
					// Selection here comes from the table's selected row, not from the isSelected
					// argument. Rows use the same alternating colors as the combo columns.
					boolean rowSelected = iRow == table.getSelectedRow();
					Color rowColor = (iRow % 2 == 0) ? 
							LHN_Table.LIGHT_ROW_COLOR : LHN_Table.DARK_ROW_COLOR;
					SmartCloneInfo info = (SmartCloneInfo)value;
					// For Fibre Channel connections the spinner range is 1 to 255. For any other
					// connection type the range is 0 to 0. The comparison ignores case, and a null
					// connection type throws.
					int min = info.getConnType().equalsIgnoreCase(VolumeAcl.FIBRE_CHANNEL_CONNECT) ? 1 : 0;
					int max = info.getConnType().equalsIgnoreCase(VolumeAcl.FIBRE_CHANNEL_CONNECT) ? 255 : 0;
					CyclingSpinnerNumberModel spinnerModel =
						new CyclingSpinnerNumberModel(new Long(info.getLun()).intValue(), min, max, 1);
					// The spinner is returned directly, so the focus and opacity handling after
					// the switch is never applied to it.
					JSpinner spinner = new JSpinner(spinnerModel);
					spinner.setBackground(rowSelected ? table.getSelectionBackground() : rowColor);
					((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setBackground(rowSelected ? table.getSelectionBackground() : rowColor);
					// The tooltip repeats the LUN so the value stays readable if the spinner is
					// narrow.
					spinner.setToolTipText(new Long(info.getLun()).toString());
					return spinner;
				}
			case SmartCloneTableModel.FC_PERMISSION_COLUMN:
				renderComp = Special.customizeComponent(new LHN_ComboBox(), table, 
						isSelected, hasFocus, iRow, iCol);
				panel = new JPanel();
				
				//
				// Need to set the LayoutManager to null because want to scale the 
				// component to match the table dimensions.
				//
				panel.setLayout(null);

				rect = table.getCellRect(iRow, iCol, true);
				renderComp.setLocation(0, 0);
				renderComp.setSize(rect.width-1, rect.height);
				renderComp.setBounds(-1, -1, rect.width+1, rect.height+1);
				panel.add(renderComp);
				
				Map<String, Boolean> permissionOptionToSelected = smartCloneInfo.getPermissionOptionToSelected();
				handleLHN_ComboBox((LHN_ComboBox)renderComp, permissionOptionToSelected);
				
				
				// Editability comes from the model, which makes permission editable only after a
				// server is chosen. An editable cell shows black text, or red when the selected
				// permission is VolumeAcl.PERMISSION_STRING_NONE.
				if (table.getModel().isCellEditable(iRow, iCol)) {
            		renderComp.setForeground(Color.BLACK);
            		if (getSelected(permissionOptionToSelected).equals(VolumeAcl.PERMISSION_STRING_NONE)) 
            			renderComp.setForeground(Color.RED);
				} else {
					// Not an editable cell - therefore read-only - need to give this combo
					// a gray text to hint that it isn't editable
					boolean customForegroundSet = false;
					// Use the look and feel's disabled combo color for read-only cells. If that
					// key does not hold a Color, fall back to the same black/red rule used for
					// editable cells.
					Object disabledForegroundColor = UIManager.get("ComboBox.disabledForeground");
					if (disabledForegroundColor instanceof Color) {
						renderComp.setForeground((Color)disabledForegroundColor);
						customForegroundSet = true;
					}

					if ( ! customForegroundSet) {
						renderComp.setForeground(Color.BLACK);
						if (getSelected(permissionOptionToSelected).equals(VolumeAcl.PERMISSION_STRING_NONE))
							renderComp.setForeground(Color.RED);
					}
				}

				
				
				// Set to be non-opaque
				renderComp.setOpaque(false);

				// Set to have a border of the same color as the background
				// when the cell is not selected.
				if (!table.isCellSelected(iRow, iCol)) {
					if (iRow % 2 == 1) {
						renderComp.setBackground(LHN_Table.DARK_ROW_COLOR);
					} else {
						renderComp.setBackground(LHN_Table.LIGHT_ROW_COLOR);
					}
					renderComp.setBorder(BorderFactory.createLineBorder(renderComp.getBackground(), 1));
				}

				renderComponent = panel;
				break;
			default:
				// Any column index outside the FC layout throws here.
				throw new RuntimeException(ApplicationMessages.getString("SmartCloneTableRenderer.invalidRowError"));
			}
		}
		else
		{
			switch (iCol) {
			case SmartCloneTableModel.NAME_COLUMN:
				renderComponent = Special.customizeComponent(new JLabel(), table, isSelected, hasFocus, 
						iRow, iCol);
				renderComponent.setOpaque(true);
				((JLabel)renderComponent).setText(smartCloneInfo.getSmartCloneName());
				break;
			case SmartCloneTableModel.PROVISIONING_COLUMN:
				JComponent renderComp = Special.customizeComponent(new LHN_ComboBox(), table,
						isSelected, hasFocus, iRow, iCol);
				JPanel panel = new JPanel();

				//
				// Need to set the LayoutManager to null because want to scale the component
				// to match the table dimensions.
				//
				panel.setLayout(null);

				Rectangle rect = table.getCellRect(iRow, iCol, true);
				renderComp.setLocation(0, 0);
				renderComp.setSize(rect.width - 1, rect.height);
				renderComp.setBounds(-1, -1, rect.width + 1, rect.height + 1);
				panel.add(renderComp);

				// add provisioning types
				Map<String, Boolean> provisionedOptionToSelected = smartCloneInfo
						.getProvisionedOptionToSelected();
				handleLHN_ComboBox( (LHN_ComboBox) renderComp,
						provisionedOptionToSelected );

				// Set to be non-opaque
				renderComp.setOpaque(false);

				// Set to have a border of the same color as the background
				// when the cell is not selected.
				if (!table.isCellSelected(iRow, iCol)) {
					if (iRow % 2 == 1) {
						renderComp.setBackground(LHN_Table.DARK_ROW_COLOR);
					} else {
						renderComp.setBackground(LHN_Table.LIGHT_ROW_COLOR);
					}
					renderComp.setBorder(BorderFactory.createLineBorder(renderComp
							.getBackground(), 1));
				}
				renderComponent = panel;
				break;
			case SmartCloneTableModel.SERVER_COLUMN:
				renderComp = Special.customizeComponent(new LHN_ComboBox(), table,
						isSelected, hasFocus, iRow, iCol);
				panel = new JPanel();

				//
				// Need to set the LayoutManager to null because want to scale the component
				// to match the table dimensions.
				//
				panel.setLayout(null);

				rect = table.getCellRect(iRow, iCol, true);
				renderComp.setLocation(0, 0);
				renderComp.setSize(rect.width - 1, rect.height);
				renderComp.setBounds(-1, -1, rect.width + 1, rect.height + 1);
				panel.add(renderComp);

				Map<String, Boolean> serverOptionToSelected = smartCloneInfo
						.getServerOptionToSelected();
				handleLHN_ComboBox( (LHN_ComboBox) renderComp,
						serverOptionToSelected );

				// Set to be non-opaque
				renderComp.setOpaque(false);

				// Set to have a border of the same color as the background
				// when the cell is not selected.
				if (!table.isCellSelected(iRow, iCol)) {
					if (iRow % 2 == 1) {
						renderComp.setBackground(LHN_Table.DARK_ROW_COLOR);
					} else {
						renderComp.setBackground(LHN_Table.LIGHT_ROW_COLOR);
					}
					renderComp.setBorder(BorderFactory.createLineBorder(renderComp
							.getBackground(), 1));
				}
				renderComponent = panel;
				break;
			case SmartCloneTableModel.PERMISSION_COLUMN:
				renderComp = Special.customizeComponent(new LHN_ComboBox(), table, 
						isSelected, hasFocus, iRow, iCol);
				panel = new JPanel();
				
				//
				// Need to set the LayoutManager to null because want to scale the 
				// component to match the table dimensions.
				//
				panel.setLayout(null);

				rect = table.getCellRect(iRow, iCol, true);
				renderComp.setLocation(0, 0);
				renderComp.setSize(rect.width-1, rect.height);
				renderComp.setBounds(-1, -1, rect.width+1, rect.height+1);
				panel.add(renderComp);
				
				Map<String, Boolean> permissionOptionToSelected = smartCloneInfo.getPermissionOptionToSelected();
				handleLHN_ComboBox((LHN_ComboBox)renderComp, permissionOptionToSelected);
				
				
				if (table.getModel().isCellEditable(iRow, iCol)) {
            		renderComp.setForeground(Color.BLACK);
            		if (getSelected(permissionOptionToSelected).equals(VolumeAcl.PERMISSION_STRING_NONE)) 
            			renderComp.setForeground(Color.RED);
				} else {
					// Not an editable cell - therefore read-only - need to give this combo
					// a gray text to hint that it isn't editable
					boolean customForegroundSet = false;
					Object disabledForegroundColor = UIManager.get("ComboBox.disabledForeground");
					if (disabledForegroundColor instanceof Color) {
						renderComp.setForeground((Color)disabledForegroundColor);
						customForegroundSet = true;
					}

					if ( ! customForegroundSet) {
						renderComp.setForeground(Color.BLACK);
						if (getSelected(permissionOptionToSelected).equals(VolumeAcl.PERMISSION_STRING_NONE))
							renderComp.setForeground(Color.RED);
					}
				}

				
				
				// Set to be non-opaque
				renderComp.setOpaque(false);

				// Set to have a border of the same color as the background
				// when the cell is not selected.
				if (!table.isCellSelected(iRow, iCol)) {
					if (iRow % 2 == 1) {
						renderComp.setBackground(LHN_Table.DARK_ROW_COLOR);
					} else {
						renderComp.setBackground(LHN_Table.LIGHT_ROW_COLOR);
					}
					renderComp.setBorder(BorderFactory.createLineBorder(renderComp.getBackground(), 1));
				}

				renderComponent = panel;
				break;
			default:
				// Any column index outside the standard layout throws here.
				throw new RuntimeException(ApplicationMessages.getString("SmartCloneTableRenderer.invalidRowError"));
			}
		}

		//
		// Ensure that the renderers do not receive focus.
		//
		renderComponent.setFocusable(false);
		return renderComponent;
	}
	
    /**
     * This mirrors the model's getSelected. It returns the first TRUE key in iteration order, or
     * an empty string if none is TRUE.
     */
    private static String getSelected(Map<String, Boolean> map) {
       Iterator<String> i = map.keySet().iterator();
       for (String item = null; i.hasNext();) {
          item = i.next();
          Boolean selected = map.get(item);
          if (selected != null && selected) return item;
       }
       
       return "";
    }

	
    /**
     * Fills the combo with every non-null key. If several keys map to TRUE, the last one added
     * wins the selection. A null map adds nothing.
     */
    private static void handleLHN_ComboBox(LHN_ComboBox box, Map<String, Boolean> optionToSelected) {

    	if ( optionToSelected == null )
    		return;

    	Set<String> set = optionToSelected.keySet();
    	if ( set == null )
    		return;

    	for ( String option : set ) {

    		if ( option == null )
    			continue;

    		box.addItem( option );

    		Boolean selected = optionToSelected.get( option );
    		if ( (selected != null) && selected )
    			box.setSelectedItem( option );
    	}
    }
}
