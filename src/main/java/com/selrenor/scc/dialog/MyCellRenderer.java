/*
 * Renders list entries through a CustomCellRenderer, or through the standard
 * DefaultListCellRenderer when built with false, and the no-argument constructor picks the custom
 * one. Entries whose text equals VolumeAcl.PERMISSION_STRING_NONE are then shown in red.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.VolumeAcl;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

@SuppressWarnings({ "rawtypes", "unchecked" })
class MyCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = -132491459046024084L;

	private final CustomCellRenderer ccr;

	public MyCellRenderer() {
		this(true);
	}

	public MyCellRenderer(boolean useCustomRenderer) {
		if (useCustomRenderer)
			ccr = new CustomCellRenderer();
		else
			ccr = null;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		JLabel label;
		if (ccr != null) {
			// The cast requires the custom renderer to return a JLabel, or a ClassCastException is
			// thrown.
			label = (JLabel) ccr.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);
		} else {
			label = (JLabel) super.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);
		}

		if (value != null) {
			// Reset to black (or the selection colour) first, so a reused label that was red for an
			// earlier entry does not stay red.
			label.setForeground(isSelected ? list.getSelectionForeground() : Color.BLACK);
			// The match uses toString, so any value whose text equals the constant turns red, even
			// when the row is selected.
			if (value.toString().equals(VolumeAcl.PERMISSION_STRING_NONE)) {
				label.setForeground(Color.RED);
			}
		}

		return label;
	}
}
