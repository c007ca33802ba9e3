/*
 * Draws connection-type cells so they look like a combo box. The constructor builds a throwaway
 * LHN_ComboBox. If its UI is an ACMComboBoxUI, the constructor installs a subclass that exposes
 * the protected arrow button. Each render then builds a panel with a text label and that arrow, or
 * falls back to a one-item LHN_ComboBox. The text is black or gray according to the model's
 * Boolean in column 1. The background is the table's selection colour for the selected row and
 * alternates light and dark otherwise.
 */
package com.selrenor.scc.dialog;

import com.hp.acm.swing.plaf.ACMComboBoxUI;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class ConnectionTypeRenderer implements TableCellRenderer
{
	/**
	 * One button instance is shared by every render. Adding it to a new panel moves it from the
	 * previous panel.
	 */
	private JButton arrowButton = null;

	/**
	 * Exists only to expose the protected arrowButton field of the superclass.
	 */
	private class MyACMComboBoxUI extends ACMComboBoxUI
	{
		public JButton getArrowButton()
		{
			return super.arrowButton;
		}
	}

	ConnectionTypeRenderer()
	{
		LHN_ComboBox combo = new LHN_ComboBox(new String[0]);
		if(combo.getUI() instanceof ACMComboBoxUI) {
			MyACMComboBoxUI boxUI = new MyACMComboBoxUI();
			combo.setUI(boxUI);
			// Read after setUI, once the UI has been installed on the combo; it stays null if the
			// UI was not an ACMComboBoxUI.
			arrowButton = boxUI.getArrowButton();
			assert arrowButton != null;
		}
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// A null value renders as an empty label with default colours.
		if(value == null) {
			return new JLabel();
		}

		// The row index is used against the model as given, and column 1 must hold a Boolean.
		final Boolean enabled = (Boolean)table.getModel().getValueAt(row, 1);
		final boolean isRowSelected = (row == table.getSelectedRow());
		// Even rows are light and odd rows are dark; row 3 gets DARK_ROW_COLOR.
		final Color rowColor = (row % 2 == 0) ? LHN_Table.LIGHT_ROW_COLOR : LHN_Table.DARK_ROW_COLOR;

		JComponent component = null;

		if(arrowButton != null) {
			BorderLayout borderLayout = new BorderLayout();
			JPanel panel = new JPanel(borderLayout) {
				public Insets getInsets()
				{
					// Leaves a 2-pixel gap on the left only.
					return new Insets(0, 2, 0, 0);
				}
			};

			// DefaultListCellRenderer is a JLabel and supplies list-style label defaults.
			JLabel label = new DefaultListCellRenderer();
			label.setText(value.toString());
			label.setForeground(enabled.booleanValue() ? Color.black : Color.gray);
			label.setBackground(isRowSelected ? table.getSelectionBackground() : rowColor);
			label.setToolTipText(value.toString());
	
			panel.add(label, BorderLayout.CENTER);
			panel.add(arrowButton, BorderLayout.EAST);
	
			component = panel;
		} else {
			component = new LHN_ComboBox(new String[]{value.toString()});
		}

		// Applies the same colours to the outer component as well as to the label.
		component.setForeground(enabled.booleanValue() ? Color.black : Color.gray);
		component.setBackground(isRowSelected ? table.getSelectionBackground() : rowColor);

		return component;
	}
}
