/*
 * Adapts a tree of DiskUsageDetailsNode objects to a four-column tree table whose headers are
 * localized HTML strings built once when the class loads. Column 0 reports the TreeTableModel
 * class so it renders the hierarchy, and the other columns report String. Every cell value is the
 * node itself, so renderers must derive each column's text from the node. Child lookups cast the
 * node and copy its getNodes() collection into a fresh array on each call.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.treetable.AbstractTreeTableModel;
import com.selrenor.scc.treetable.TreeTableModel;

/**
 * The model to support the details table for the expanding disk usage summary.
 */
@SuppressWarnings("restriction")
public class DiskUsageDetailsTreeTableModel extends AbstractTreeTableModel implements TreeTableModel {

	private static final String[] aCOLUMN_NAMES;
	static {
		// Column 0 is black and the rest are blue and underlined; nobr keeps each header on one
		// line.
		aCOLUMN_NAMES = new String[] {
			UserLocaleMessageFormat.format("<html><nobr><div style=\"color:black;text-align:center;\">{0}</div></nobr></html>", new Object[]{ApplicationMessages.getString("DiskUsageDetailsTreeTableModel.nameColumn")}),
			UserLocaleMessageFormat.format("<html><nobr><div style=\"color:blue;text-align:center;\"><u>{0}</u></div></nobr></html>", new Object[]{ApplicationMessages.getString("DiskUsageDetailsTreeTableModel.replicationLevelColumn")}),
			UserLocaleMessageFormat.format("<html><nobr><div style=\"color:blue;text-align:center;\"><u>{0}</u></div></nobr></html>", new Object[]{ApplicationMessages.getString("DiskUsageDetailsTreeTableModel.provisioningTypeColumn")}),
			UserLocaleMessageFormat.format("<html><nobr><div style=\"color:blue;text-align:center;\"><u>{0}</u></div></nobr></html>", new Object[]{ApplicationMessages.getString("DiskUsageDetailsTreeTableModel.consumedSpaceColumn")})
		};
	}
	
	public DiskUsageDetailsTreeTableModel(Object root) {
		super(root);
	}
	
	public Object getValueAt(Object node, int iColumn) {
		return node;
	}

	public int getColumnCount() {
		return aCOLUMN_NAMES == null ? 0 : aCOLUMN_NAMES.length;
	}
	
	public String getColumnName(int iColumn) {
		// Indexes outside 0 to 3 throw ArrayIndexOutOfBoundsException.
		return aCOLUMN_NAMES[iColumn];
	}
	
	public Class<?> getColumnClass(int iColumn) {
		if (iColumn == 0) {
			return TreeTableModel.class;
		} else {
			return String.class;
		}
	}
	
	public int getChildCount(Object node) {
		Object[] aChildren = getChildren(node);
		// A node whose getNodes() is null counts as a leaf with zero children.
		return aChildren != null ? aChildren.length : 0;
	}
	
	public Object getChild(Object node, int iIndex) {
		// There is no null guard, so callers must keep iIndex below getChildCount(node).
		return getChildren(node)[iIndex];
	}
	
	private Object[] getChildren(Object node) {
		DiskUsageDetailsNode castNode = (DiskUsageDetailsNode) node;
		return castNode.getNodes() != null ? ((DiskUsageDetailsNode) node).getNodes().toArray() : null;
	}
}
