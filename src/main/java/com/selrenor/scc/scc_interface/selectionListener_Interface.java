/*
 * Callback receiving the newly selected tree node.
 */
package com.selrenor.scc.scc_interface;

import javax.swing.tree.DefaultMutableTreeNode;

public interface selectionListener_Interface {
  
  public void selectionChanged(DefaultMutableTreeNode selection);
}
