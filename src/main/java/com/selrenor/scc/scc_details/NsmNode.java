/*
 * Swing tree node that stores a string as its user object, plus a public boolean flag set once at
 * construction and readable afterwards.
 */
package com.selrenor.scc.scc_details;

import javax.swing.tree.DefaultMutableTreeNode;

public class NsmNode extends DefaultMutableTreeNode
{
	public boolean shouldBeRed = false;
	
	public NsmNode( String str, boolean shouldRed )
	{
		super( str );
		shouldBeRed = shouldRed;
	}
}
