/*
 * Tree node for a couplet of up to two devices, A and B. Its children are one NsmAvailableNode per
 * device while AvailableGroupTreeNode.isNotInMG holds for it, plus a StorageNode while any device
 * is logged in. rePopulate brings those children in line with the Couplet and the data model
 * through the panel's DefaultTreeModel, so tree listeners get insert and remove events, then
 * restores the node's expanded state. The remaining methods derive the label, logged-in state and
 * serial numbers from the couplet.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CoupletAvailableNode extends CoupletBaseNode
{
    /**
     * serialVersionUID
     */
    private static final long   serialVersionUID         = 2188305346566724402L;
    /**
     * Never null once construction completes, so the methods below use it without checks.
     */
    protected Couplet couplet;
    
    
    public CoupletAvailableNode(final String inName, final String inSN, final String inMgtGrpID, Couplet couplet, final TreeViewPanel treeViewPanel)
    {
        super( inName, inSN, inMgtGrpID, treeViewPanel);
        this.couplet = couplet;
        // With assertions on, a null couplet throws AssertionError here. With them off, the check
        // below substitutes new Couplet(null).
        assert couplet != null;
        if (couplet == null) {
        	this.couplet = new Couplet(null);
        }
    }
    
    /**
     * Works in a fixed order: find which devices already have nodes, remove stale children, add
     * missing device nodes, update through NsmBaseNode, add a storage node if needed, then
     * re-expand.
     */
    public void rePopulate(final TreeViewPanel treeViewPanel)
    {
        // remember if node was collapsed; else we will expand at end
        final TreePath nsmPath = new TreePath(this.getPath());
        final boolean wasCollapsed = treeViewPanel.isCollapsed(nsmPath);
        
        // Need to adjust node children if boolean changed
        boolean storageFound = false;
        int foundDeviceA = 0;
        int foundDeviceB = 0;
        // Devices are matched by object identity with those the couplet holds, after looking each
        // child up by serial number.
        for (int childIndx = 0; childIndx < this.getChildCount(); ++childIndx)
        {
            final TreeNode childNode = this.getChildAt(childIndx);
            if ( childNode instanceof NsmAvailableNode) {
            	CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(((NsmAvailableNode)childNode).ubase.serialNum);
            	if (device != null) { 
            		if (device == couplet.getDeviceA()) {
            			foundDeviceA = 1;
            		}
            		if (device == couplet.getDeviceB()) {
            			foundDeviceB = 1;
            		}
            	}
            }
        }
        // Walks backwards so removing a child does not shift the indices still to be visited. The
        // found flags come from the pass above, so a device node removed here is not re-added in
        // this call.
        for (int childIndx = this.getChildCount() - 1; childIndx >= 0; --childIndx)
        {
            final TreeNode childNode = this.getChildAt(childIndx);
            if ( childNode instanceof StorageNode)
            {
                // storageFound is set even when the node is then removed. The add step below also
                // requires a logged-in device, so a removed storage node is not put back in this
                // call.
                storageFound = true;
                if (! this.isLoggedIn())
                {
                    final DefaultTreeModel model = (DefaultTreeModel)treeViewPanel.getModel();
                    model.removeNodeFromParent( (MutableTreeNode)childNode);
                }
                else
                {
                    final StorageNode stgnode = (StorageNode)childNode;
                    stgnode.setSerialNum( chooseLoggedInDevSN() );
                }
            } else if ( (childNode instanceof NsmAvailableNode))
            {
            	CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(((NsmAvailableNode)childNode).ubase.serialNum);
                // A device child is dropped when its serial no longer resolves, isNotInMG fails
                // for it, or it is no longer in a couplet.
                if (device == null || !AvailableGroupTreeNode.isNotInMG(device) || !device.isInCouplet() ) {     
                    final DefaultTreeModel model = (DefaultTreeModel)treeViewPanel.getModel();
                    model.removeNodeFromParent( (MutableTreeNode)childNode);
                }
            }
        }
        
        if ( foundDeviceA == 0 )
        {
        	CNUSDevice device = couplet.getDeviceA();
            // add sub-node for the device
            if (device != null) {
                if (AvailableGroupTreeNode.isNotInMG(device) )
                {
                    final NsmAvailableNode nsmNode = new NsmAvailableNode(device.getSerialNumber(), "", "", treeViewPanel);
                    // Inserts at the alphabetical position through the model so tree listeners see
                    // the change.
                    final int insLocation = treeViewPanel.findAlphabeticalInsertLocation( this, nsmNode);
                    ((DefaultTreeModel) treeViewPanel.getModel()).insertNodeInto(nsmNode, this,
                            insLocation);
                }
            } 
        }
        
        if ( foundDeviceB == 0 )
        {
        	CNUSDevice device = couplet.getDeviceB();
            // add sub-node for the device
            if (device != null) {
                if (AvailableGroupTreeNode.isNotInMG(device) )
                {
                    final NsmAvailableNode nsmNode = new NsmAvailableNode(device.getSerialNumber(), "", "", treeViewPanel);
                    final int insLocation = treeViewPanel.findAlphabeticalInsertLocation( this, nsmNode);
                    ((DefaultTreeModel) treeViewPanel.getModel()).insertNodeInto(nsmNode, this,
                            insLocation);
                }
            } 
        }
        
        // figure out if storage needs to be shown
        NsmBaseNode.treeUpdateNsmBaseNode( treeViewPanel, this);
        
        // Add storage if not found and needed
        if (storageFound == false)
        {
            if ( this.isLoggedIn() )
            {
                final StorageNode stgnode = new StorageNode( chooseLoggedInDevSN(), true);
                final int insLocation = treeViewPanel.findAlphabeticalInsertLocation(this, stgnode);
                treeViewPanel.getTreeModel().insertNodeInto(stgnode, this, insLocation);
                treeViewPanel.getTreeModel().nodeChanged(this);
            }
        }
        if ( !wasCollapsed )
        {
            treeViewPanel.expandPath( nsmPath );
        }
    
        
    }
    
    
    /**
     * Falls back to a localised not-found text when the couplet has no name.
     */
    public String toString() {
    	String s = ApplicationMessages.getString("HydraDataModel.notFoundText");
        if (couplet.getCoupletName() != null) {
        	s = couplet.getCoupletName();
        }
    	return (s);
    }
    
    
    protected boolean isLoggedIn()
    {
        return ((couplet.getFirstLoggedInDevice() != null) ? true : false);
    }
    
    public Couplet getCouplet()
    {
        return (couplet);
    }


    /**
     * Serial of the first logged-in device, or an empty string when none is logged in.
     */
    protected String chooseLoggedInDevSN()
    {
    	CNUSDevice dev = couplet.getFirstLoggedInDevice();
    	if (dev != null) {
        return (dev.getSerialNumber() );
    	} 
    	return ("");
        
    }
    
    /**
     * Prefers device A's serial, then B's, and returns an empty string when neither exists.
     */
    public String chooseDevSN()
    {
    	if (couplet.getDeviceA() != null) {
        return (couplet.getDeviceA().getSerialNumber() );
    	}
    	if (couplet.getDeviceB() != null) {
            return (couplet.getDeviceB().getSerialNumber() );
    	}
    	return "";
    }
    



	/**
	 * Matches only the same Couplet instance, not an equal one.
	 */
	public boolean isCoupletMatching(Couplet cplt) {
		return (cplt == couplet);
	}
    
}
