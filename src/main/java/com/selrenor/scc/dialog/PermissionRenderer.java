/*
 * Renders a table cell as a picture of a combo box: the value's text on the left, greyed when the
 * row's enabled flag is false, and a drop-down arrow on the right, with alternating row colours
 * and selection highlighting. The constructor takes the arrow button from a throwaway combo box
 * when its UI is ACMComboBoxUI; otherwise each cell gets a fresh one-item LHN_ComboBox.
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

final class PermissionRenderer implements TableCellRenderer
{
	private JButton arrowButton = null;

	private class MyACMComboBoxUI extends ACMComboBoxUI
	{
		public JButton getArrowButton()
		{
			return arrowButton;
		}
	}

	PermissionRenderer()
	{
		LHN_ComboBox lcdummy = new LHN_ComboBox(new String[]
		{});
		if (lcdummy.getUI() instanceof ACMComboBoxUI)
		{
			MyACMComboBoxUI selUI = new MyACMComboBoxUI();
			lcdummy.setUI(selUI);
			arrowButton = selUI.getArrowButton();
			assert (arrowButton != null);
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		if (value == null)
		{
			return (new JLabel());
		}
		boolean showEnabled = false;
		// The table must be a ListeningTable, and column 1 of its model must hold a non-null
		// Boolean, or the cast or unboxing fails.
		if (((ListeningTable) table).FCEnabled || ((ListeningTable) table).IETEnabled)
		{
			showEnabled = (Boolean) table.getModel().getValueAt(row, 1);
		}
		else
		{
			showEnabled = (Boolean) table.getModel().getValueAt(row, 1);
		}
		boolean selected = (row == table.getSelectedRow());
		// Even rows use the light colour and odd rows the dark one, so row 0 is light and row 3 is
		// dark.
		Color rowColor = (0 == (row % 2)) ? LHN_Table.LIGHT_ROW_COLOR : LHN_Table.DARK_ROW_COLOR;

		JComponent retVal;

		if (arrowButton != null)
		{
			BorderLayout layout = new BorderLayout();
			JPanel jp = new JPanel(layout)
			{
				public Insets getInsets()
				{
					return (new Insets(0, 2, 0, 0));
				}
			};
			JLabel leftpart = new DefaultListCellRenderer();
			leftpart.setText(value.toString());
			leftpart.setForeground(showEnabled ? Color.BLACK : Color.GRAY);
			leftpart.setBackground(selected ? table.getSelectionBackground() : rowColor);
			leftpart.setToolTipText(value.toString());
			jp.add(leftpart, BorderLayout.CENTER);
			// The one shared button is moved into each new panel, because a component can have
			// only one parent. This works because a renderer's component is only used to paint the
			// current cell.
			jp.add(arrowButton, BorderLayout.EAST);
			retVal = jp;
		}
		else
		{
			retVal = new LHN_ComboBox(new String[]
			{ value.toString() });
		}

		retVal.setForeground(showEnabled ? Color.BLACK : Color.GRAY);
		retVal.setBackground(selected ? table.getSelectionBackground() : rowColor);

		return (retVal);
	}
}
