/*
 * Tree node for the license view that keeps a hostname as its user object, plus the status and
 * icon that LicNodeRenderer combines into the displayed icon.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.scc_display.ItemStatus;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class LicNode extends DefaultMutableTreeNode
{
  private static final long serialVersionUID = -2310235953542732322L;
  public ItemStatus status = ItemStatus.OK;
  public Icon displayIcon = null;
  
  public LicNode(String hostname, ItemStatus status, Icon displayIcon)
  {
    super(hostname);
    this.status = status;
    this.displayIcon = displayIcon;
  }
}
