package com.selrenor.scc.nsmConfigGUI;

import javax.swing.Icon;

/**
 * Implementing this interface for classes used as tree nodes allows
 * custom icons to be specified.
 *
 */
public interface TreeNodeInterface
{
	public Icon getIcon();
	@Override
	public String toString();
}
