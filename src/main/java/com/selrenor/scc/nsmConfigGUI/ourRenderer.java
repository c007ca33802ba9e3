/*
 * Renders tree nodes: the default renderer first sets colours, selection and focus, then a node
 * whose user object implements TreeNodeInterface takes its text and icon from that object. For a
 * storage module leaf with a device attached, the device's RAID status can swap in the error icon.
 */
package com.selrenor.scc.nsmConfigGUI;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/*****************************************************************
/** treeCellRenderer
/** This class is the cell renderer for this tree. It uses the 
/** TreeIcon class
/** 
*****************************************************************/

class ourRenderer extends DefaultTreeCellRenderer
{
	private final String CVS_INFO_STR = "$Id: ourRenderer.java,v 1.12 2006/07/19 17:54:07 devuser Exp $";

    /**
     * When false, the RAID checks are skipped and nodes keep the icon their own object supplies.
     */
    boolean animateFlip = true;
	
	public Component getTreeCellRendererComponent(JTree tree, Object value,
		boolean sel, boolean expanded, boolean leaf,
		int row, boolean hasFocus) 
	{
		String textstr;
		
		// try the default cell renderer first
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Object o=((DefaultMutableTreeNode)value).getUserObject();
		if (o!=null && o instanceof TreeNodeInterface)
		{
			TreeIcon ti = (TreeIcon)o;
			textstr=ti.toString();
			setText(textstr);
            setIcon(ti.getIcon());

			CNUSDevice d = ti.getCNUSDevice();

			if (d != null && animateFlip)
			{
				String raidStatus = d.getRAIDStatus();
				
				if (ti.getDeviceType() == TreeIcon.MODULE_LEAF_TYPE && textstr.equals(MainForm.STORAGE))
				{
                    // Normal and Rebuilding keep the module icon; Degraded, Rebuilding Halted, or
                    // any other status whose RAID config string is not "None" shows the error
                    // icon.
                    if (!raidStatus.equals("Normal") && !raidStatus.equals("Rebuilding"))
                    {
						if (raidStatus.equals("Degraded"))
							setIcon(IconNames.getIconNames().nodeError);
						else if (raidStatus.equals("Rebuilding Halted"))
							setIcon(IconNames.getIconNames().nodeError);
						else if (!d.getRAIDConfig().GetHydraString().equals("None"))
							setIcon(IconNames.getIconNames().nodeError);
					}
                }
			}
		}

		return this;
	}

}
