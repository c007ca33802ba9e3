/*
 * Tree node for a storage node that is available in the view. Its tooltip, status and children all
 * depend on finding the device by serial number in the data model. A missing device gives a
 * warning status with an unable-to-locate message. Children are rebuilt only while the device is
 * logged in and are removed otherwise.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class NsmAvailableNode extends NsmBaseNode 
{
	private static final long serialVersionUID = -2698067086477443203L;

	private String errorMsg = null;
	public NsmAvailableNode(String serialNum, String systemId, String displayString, TreeViewPanel treeViewPanel)
	{
		super(serialNum, systemId, displayString);
	}

	@Override
    public String getToolTipText()
	{
		CNUSDevice node = getDevice();
		// Returns null when the device cannot be found.
		return node == null? null: node.getToolTipText();
	}

	@Override
	public ItemStatus getStatus(TreeViewPanel treeViewPanel)
	{
		// The device is looked up on each call, so status follows the current data model.
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		ItemStatus status = null;
		if (nsm != null)
		{
			if (!nsm.moduleIsLogedIn() && errorMsg != null)
			{
				return new StringAndColor(ApplicationMessages.getString("NsmAvailableNode.unableToLoginMsg"), ItemStatus.Warning).getStatus();
			}
			else
				errorMsg = null;
			// Combines the device's own status string with the base node status, keeping the
			// highest severity.
			status = nsm.buildStatusString().getStatus();
			return ItemStatus.getHighestSeverity(super.getStatus(treeViewPanel), status);
		}
		
		// The device could not be found in the data model
		return new StringAndColor(ApplicationMessages.getString("NsmAvailableNode.unableToLocateNsmMsg"), ItemStatus.Warning).getStatus();
	}

	@Override
	public void rePopulate(TreeViewPanel treeViewPanel) 
	{
		// Children are rebuilt through the parent class only for a found, logged-in device;
		// otherwise any existing children are dropped.
		CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		
		if (dev != null && dev.moduleIsLogedIn())
		{
			//NSM is tracked and logged in, so do a repopulate for the children
			super.rePopulate(treeViewPanel);
		}
		else
		{
		    if (this.getChildCount() > 0)
		    {
				// Each child is removed through DefaultTreeModel.removeNodeFromParent so the tree
				// receives removal events. nodeStructureChanged then tells the view to reload this
				// node.
				DefaultTreeModel model = (DefaultTreeModel) treeViewPanel.getModel();

				Enumeration children = children();
				while (children.hasMoreElements())
				{
					model.removeNodeFromParent((DefaultMutableTreeNode) children.nextElement());
				}
				removeAllChildren();
				model.nodeStructureChanged(this);
		    }
		}
	}

	public CNUSDevice getDevice()
	{
		// Not cached: each call returns whatever the data model holds now, or null.
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		
		return nsm;
	}
}
