/*
 * An expandable JIDE grid row with no content: it reports no children, ignores setChildren and
 * returns an empty string for every column.
 */
package com.selrenor.scc.scc_details;

import com.jidesoft.grid.AbstractExpandableRow;

import java.util.List;

public class TreeTableRow extends AbstractExpandableRow
{
	public List<?> getChildren()
	{
		return null;
	}

	public void setChildren( List<?> children )
	{
	}

	public Object getValueAt( int column )
	{
		return "";
	}
}
