/*
 * Draws the header of the assign column as a label and an "assign all" checkbox in one panel. That
 * same panel is returned for every header cell the renderer is asked to draw. The constructor
 * registers the renderer as a mouse listener on the table header and sets the checkbox from the
 * current rows. assignChanged re-syncs the checkbox with the model whenever rows change, and a
 * click on view column 1 flips the checkbox and applies it to every row.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

final class AssignColumnHeaderRenderer implements TableCellRenderer, MouseListener {
		private JCheckBox assignAllCheck_;
		private JLabel assignLabel_ = new JLabel(
				ApplicationMessages
						.getString("AssignCore_Panel.assignedColumn"));
		private JPanel panel_;
		private ListeningTable table_;

		public AssignColumnHeaderRenderer(ListeningTable table) {
			assignAllCheck_ = new JCheckBox();
			assignAllCheck_.setOpaque(false);

			table_ = table;

			JTableHeader header = table_.getTableHeader();
			// Registering here means every click anywhere on the header reaches mouseClicked,
			// which filters by column itself.
			header.addMouseListener(this);

			if (header != null) {
				assignLabel_.setForeground(header.getForeground());
				assignLabel_.setFont(header.getFont());
				assignAllCheck_.setForeground(header.getForeground());
				assignAllCheck_.setFont(header.getFont());
			}

			assignChanged();

			panel_ = new JPanel();
			panel_.setLayout(new GridBagLayout());
			panel_.setOpaque(false);
			panel_.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			panel_
					.add(assignLabel_, new GridBagConstraints(0, 0, 2, 1, 0.0,
							0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(5, 0, 5,
									0), 0, 0));

			panel_
					.add(assignAllCheck_, new GridBagConstraints(2, 0, 1, 1,
							1.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 0), 0,
							0));
		}

		/**
		 * The checkbox is selected only when every row is assigned. For example, with three rows
		 * and one unassigned, it is cleared; with no rows, it is selected.
		 */
		public void assignChanged() {
			ListeningTableModel tm = table_.getListeneingTableModel();

			boolean assignState = true;

			for (int row = 0; row < tm.getRowCount(); row++) {
				if (tm.getTableInfoForRow(row).isAssigned() == false)
					assignState = false;
			}

			if (assignState)
				assignAllCheck_.setSelected(true);
			else
				assignAllCheck_.setSelected(false);

			// Repaints are queued on the event thread, so they pick up the checkbox state set
			// above.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					table_.getTableHeader().repaint();
					table_.repaint();
				}
			});
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The row, column and value are ignored, so every column this renderer is used for
			// shows the same label and checkbox.
			return panel_;
		}

		public void mouseClicked(MouseEvent mouseEvent) {
			JTableHeader h = (JTableHeader) mouseEvent.getSource();
			TableColumnModel columnModel = h.getColumnModel();
			// This is a view index, so if the columns are rearranged the toggle follows position
			// 1, not a particular column. A click outside every column gives -1 and does nothing.
			int viewColumn = columnModel.getColumnIndexAtX(mouseEvent.getX());

			// With either flag set or with neither, a click on view column 1 flips the checkbox
			// and then calls setAllAssigned with the new state.
			if (table_.FCEnabled || table_.IETEnabled) {
				if (viewColumn == 1){
					if(assignAllCheck_.isSelected())
						assignAllCheck_.setSelected(false);
					else
						assignAllCheck_.setSelected(true);

					
					ListeningTableModel tm = table_
							.getListeneingTableModel();

					if (viewColumn == 1) {
						tm.setAllAssigned(assignAllCheck_.isSelected());
					}

					h.repaint();
				}
			} else {
				if (viewColumn == 1){
					if(assignAllCheck_.isSelected())
						assignAllCheck_.setSelected(false);
					else
						assignAllCheck_.setSelected(true);

					
					ListeningTableModel tm = table_
							.getListeneingTableModel();

					if (viewColumn == 1) {
						tm.setAllAssigned(assignAllCheck_.isSelected());
					}
					h.repaint();
				}
			}
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	}
