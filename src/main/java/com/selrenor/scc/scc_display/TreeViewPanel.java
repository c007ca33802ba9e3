package com.selrenor.scc.scc_display;

import com.hp.lhn.util.Pair;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.ClonePointCustomTreeUI;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.selectionListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.util.KeystrokePopupAdapter;
import com.selrenor.scc.util.RunOnceDelay;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree view of the home page, management groups and available nodes.
 *
 */
public class TreeViewPanel extends SmartCloneHighlightPanel implements dataModelChangedListener_Interface, TreeSelectionListener, TreeWillExpandListener {
    private static final long serialVersionUID = 7502588063041730654L;
    private ArrayList<selectionListener_Interface> selectionListenerList = new ArrayList<selectionListener_Interface>();

    // Root Children Node Orders
    private static final int HOME_STATUS_PAGE_INDEX = 0;
    private static final int int_GETTING_STARTED_INDEX = 1;
    private static final int int_STATUS_NODE_INDEX = 2;
    private static final int int_AVAILABLE_MODULES_INDEX = 3;

    // Use a hashmap to keep track of whether nodes are expanded or not expanded.
    // The key is built from the toString of the node and its parent (see getNodeKey).
    private HashMap<String, Boolean> expandedMap = new HashMap<String, Boolean>();

    private static final int TreeRefreshDelay = 500;
    private RunOnceDelay refreshTreeDelay = new RunOnceDelay(TreeRefreshDelay, new RefreshTreeRunnable());

    private MouseActionsForTreeNodes contextMenuSupport = new MouseActionsForTreeNodes();
    private boolean skipRefresh = false;

	public TreeViewPanel()
	{
	    addTreeSelectionListener(this);
	    addTreeWillExpandListener(this);
	    addMouseListener(contextMenuSupport);

	    // The root is hidden, so its children appear as top-level rows.
	    setModel(new DefaultTreeModel(new BaseTreeNode()));
	    setShowsRootHandles(true);
	    setAutoscrolls(true);
	    // Single selection, so the code reads the one selected node through
	    // getLastSelectedPathComponent.
	    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	    setRootVisible(false);

	    setCellRenderer(new GraphicalTreeNodeRenderer());

	    // Allow the context menu to be opened from the keyboard
	    addKeyAdapter();
	}

	public void broadcastComplete() {
        // Rebuilds once, then starts listening again, so events fired during the broadcast cause
        // no refreshes. Off the event dispatch thread the rebuild is only queued, so the listener
        // is added before it runs.
        rebuildTreeNow();
        HydraDataModel.getOurDataModel().addModelChangedListener(this);
	}

    public void prepareForBroadcast() {
        // Paired with broadcastComplete. While the listener is removed, model events start no
        // refreshes.
        HydraDataModel.getOurDataModel().removeModelChangedListener(this);
    }


    private void addKeyAdapter() {
       new KeystrokePopupAdapter(this, new Runnable() {
           @Override
           public void run() {
               // Only a selected node that supports right clicks opens a menu from the keyboard.
               final BaseTreeNode node = (BaseTreeNode) getLastSelectedPathComponent();
               if (node == null || !node.isSupportRightClick()) {
                   return;
               }
               assert getSelectionPath() != null;
               Rectangle r = getPathBounds(getSelectionPath());
               // The menu opens at the centre of the selected row. For example, bounds (10, 40,
               // 80, 16) give the point (50, 48).
               final Point menuPoint = new Point(r.x + r.width / 2, r.y + r.height / 2);

               // Show the menu after the current key event has been handled.
               SwingUtilities.invokeLater(new Runnable() {
                   @Override
                   public void run() {
                       // Synthetic event with click count 1 and popup trigger set, standing in for
                       // a right click at menuPoint.
                       MouseEvent m = new MouseEvent(TreeViewPanel.this, 0, 0, 0,
                               menuPoint.x, menuPoint.y, 1, true);
                       JMenu popup = node.doRightClickAction(m, TreeViewPanel.this);
                       if (popup != null && popup.getPopupMenu() != null) {
                           // Focus goes to the popup so the menu can be driven from the keyboard.
                           popup.getPopupMenu().requestFocusInWindow();
                       }
                   }
               });
           }
       });
    }

	/**
	 * Perform Initialization
	 */
	public void init()
	{
		// Ensure we have the Home/Status Page Node, Getting Started Node and Status Node
		verifyHomeStatusPageNode();
		// Called in this order because Getting Started and Status go in at indices 1 and 2.
		reGettingStartedNode();
		reStatusNode();

		// Initially select the Home/Status Page on startup.
		selectHomeStatusPage();
	}

	/**
	 * Install the custom tree UI.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		// super.updateUI installs the look-and-feel UI first. Replacing it afterwards keeps the
		// custom tree UI when the look and feel changes.
		setUI(new ClonePointCustomTreeUI());
	}

	@Override
	public String getToolTipText(MouseEvent e) {
	  // getPathForLocation returns null where there is no row, so this guard prevents a
	  // NullPointerException below.
	  if (getRowForLocation(e.getX(), e.getY()) == -1) {
	     return null;
	  }
	  TreePath curPath = getPathForLocation(e.getX(), e.getY());
	  if (curPath.getLastPathComponent() instanceof BaseTreeNode) {
           return ((BaseTreeNode)curPath.getLastPathComponent()).getToolTipText();
	  } else {
	      return null;
	  }
	}

    /**
   * Add a new select listener
   * @param newListener - New listener to add.
   */
	public void AddSelectionListener(selectionListener_Interface newListener)
	{
              // The same listener added twice is notified twice per selection change.
              this.selectionListenerList.add(newListener);
	}

	/**
	 * Return true if the specified node is currently the selected node
	 * in the tree.  Return false if that node is not selected, or if node
	 * is null, or if there is no selection in tree
	 * @param node
	 * @return
	 */
	public boolean isSelectedNode(BaseTreeNode node)
	{
	    if (node == null) {
	        return false;
	    }
	    // The cast assumes the selected node is a BaseTreeNode. Single selection mode makes it the
	    // only selected node.
	    BaseTreeNode selectedNode = (BaseTreeNode)getLastSelectedPathComponent();
	    if (selectedNode == null) {
	        return false;
	    }
	    return selectedNode.equals(node);
	}

	/**
	 * Return true if node or one of its descendents is selected
	 * @param node
	 * @return
	 */
	private boolean isNodeOrItsChildSelected(DefaultMutableTreeNode node)
	{
	    // Recursive depth-first search through the whole subtree of node.
	    Object selectedNode = getLastSelectedPathComponent();
	    if (selectedNode == null || node == null) {
	        return false;
	    }

	    if (node.equals(selectedNode)) {
	        return true;
	    }

	    Enumeration<?> e = node.children();
	    while (e.hasMoreElements()) {
	        Object childObj = e.nextElement();
	        assert childObj instanceof DefaultMutableTreeNode;
	        if (isNodeOrItsChildSelected((DefaultMutableTreeNode)childObj)) {
	            return true;
	        }
	    }

	    return false;
	}

	/**
	 * Find ManagmentGroupNode directly under the root with given mg id.
	 * If not found return null.
	 * @param mgSystemId - System Id which is used for management group name
	 * @return
	 */
    public ManagementGroupTreeNode getMgTreeNode(String mgSystemId) {
        ManagementGroupTreeNode mgTreeNode = null;

        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) getModel().getRoot();
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            // Only direct children of the root are checked, and mgSystemId must not be null.
            if (rootNode.getChildAt(i) instanceof ManagementGroupTreeNode && mgSystemId.equals(
                    ((ManagementGroupTreeNode) rootNode.getChildAt(i)).ubase.getIdString())) {
                mgTreeNode = (ManagementGroupTreeNode) rootNode.getChildAt(i);
                break;
            }
        }

        return mgTreeNode;
    }

    /**
     * Get the Sites Tree Node for specified mg.
     * Return null if not found
     * @param mgSystemId - SystemId which is used for management group name
     * @return
     */
    public SitesTreeNode getSitesTreeNode(String mgSystemId)
    {
        ManagementGroupTreeNode mgTreeNode = getMgTreeNode(mgSystemId);
        if (mgTreeNode == null)
        {
            return null;
        }

        // Search for sites node
        int numChildren = mgTreeNode.getChildCount();
        for (int i = 0; i < numChildren; i++)
        {
            // Only direct children of the group are searched, not deeper levels.
            TreeNode curNode = mgTreeNode.getChildAt(i);
            if (curNode instanceof SitesTreeNode)
            {
                return ((SitesTreeNode)curNode);
            }
        }

        return null;
    }

    public boolean isServersAvailableForClusterServerNodeSelected() {
        BaseTreeNode selectedNode = (BaseTreeNode)getLastSelectedPathComponent();
        return selectedNode instanceof ManGroupAuthGroupTreeNode;
    }

    /**
     * Return reference to cluster with specified id.
     * If not found just return null.
     * @param volumeClusterId Id of cluster node
     * @return node or null if none found
     */
    public ClusterTreeNode getClusterNode(String managmentGroupId, String volumeClusterId)
    {
        ManagementGroupTreeNode mgTreeNode = getMgTreeNode(managmentGroupId);
        if (mgTreeNode == null) {
            return null;
        }

        int numChildren = mgTreeNode.getChildCount();
        for (int i = 0; i < numChildren; i++)
        {
            TreeNode curNode = mgTreeNode.getChildAt(i);
            if (curNode instanceof ClusterTreeNode)
            {
                ClusterTreeNode curVol = (ClusterTreeNode)curNode;
                if (volumeClusterId.equals(curVol.ubase.getIdString()))
                {
                    return curVol;
                }
            }
        }

        return null;
    }

    /**
     * Find the nsm node with specified serial number
     * @param serialNum serial number of NSM
     * @return the node (if found) or null
     */
    public BaseTreeNode getNsmNode(String serialNum) {
        // Searches the whole tree and returns the first match in breadth-first order.
        Enumeration<?> e = ((BaseTreeNode)getModel().getRoot()).breadthFirstEnumeration();
        // Skip root
        e.nextElement();
        while(e.hasMoreElements())
        {
            Object o = e.nextElement();

            if (o instanceof NsmBaseNode && serialNum.equals(((NsmBaseNode) o).ubase.serialNum)) {
                return (BaseTreeNode) o;
            }
        }
        return null;
    }

    /**
     * Return reference to volume with specified volume id.
     * If not found just return null.
     * Searches mg with given id.
     * @param volId Id of volume node
     * @return node or null if none found
     */
    public VolumeTreeNode getVolumeNode(String mgSystemId, String volId)
    {
    	return getVolumeNode(mgSystemId, volId, false);
    }

    /**
     * Return reference to volume with specified volume id (or name)
     * If not found just return null.
     * Searches mg with given id.
     * @param volId Id or name of volume node
     * @param byname true to search by name, not id
     * @return node or null if none found
     */
    public VolumeTreeNode getVolumeNode(String mgSystemId, String volId, boolean byname)
    {
        ManagementGroupTreeNode mgTreeNode = getMgTreeNode(mgSystemId);
        if (mgTreeNode == null) {
            return null;
        }
    	
        // if the specified volume information is null, we will return null
        if (volId == null) {
            return null;
        }

  		// Breadth-first, so the shallowest matching volume in the group is returned.
  		Enumeration<?> e = mgTreeNode.breadthFirstEnumeration();
        // Skip root
        e.nextElement();
        while(e.hasMoreElements())
        {
            Object o = e.nextElement();

            if (o instanceof VolumeTreeNode)
            {
                // See if it matches id or name
            	if (byname) {
                    VolumeTreeNode curVol = (VolumeTreeNode)o;
					if (volId.equals(curVol.getVolumeName())) {
						return (VolumeTreeNode)o;
					}
            	} else {
	                VolumeTreeNode curVol = (VolumeTreeNode)o;
	                if (volId.equals(curVol.ubase.getIdString())) {
	                    return (VolumeTreeNode)o;
	                }
            	}
            }
        }

        return null;
    }

    /**
     * Find node for mg events, null if not found
     * @param mgId MG id
     * @return reference or null
     */
    public EventsTreeNode getMGEventsNode(String mgId)
    {
        ManagementGroupTreeNode mgTreeNode = getMgTreeNode(mgId);
        if (mgTreeNode == null) {
            return null;
        }

        Enumeration<?> e = mgTreeNode.breadthFirstEnumeration();
        // Skip root
        e.nextElement();
        while(e.hasMoreElements())
        {
            Object o = e.nextElement();
            if (o instanceof EventsTreeNode)
            {
                return (EventsTreeNode)o;
            }
        }

        return null;
    }

    /**
     * Find the server cluster for the MG, null if not found
     * @param mgId MG-id
     * @return reference or null
     */
    public ManGroupAuthGroupTreeNode getManGroupAuthGroupNode(String mgId)
    {
        ManagementGroupTreeNode mgTreeNode = getMgTreeNode(mgId);
        if (mgTreeNode == null) {
            return null;
        }

        Enumeration<?> e = mgTreeNode.breadthFirstEnumeration();
        // Skip root
        e.nextElement();
        while(e.hasMoreElements())
        {
            Object o = e.nextElement();
            if (o instanceof ManGroupAuthGroupTreeNode)
            {
                return (ManGroupAuthGroupTreeNode)o;
            }
        }

        return null;
    }

    /**
     * Find node for auth group, null if not found
     * @param authId auth group id
     * @return reference or null
     */
    public AuthGroupTreeNode getAuthGroupNode(String mgId, Id authId)
    {
        ManagementGroupTreeNode mgTreeNode = getMgTreeNode(mgId);
        if (mgTreeNode == null) {
            return null;
        }

    	// If the ID is not set, return null
    	if (authId == null) {
    		return null;
    	}

        Enumeration<?> e = mgTreeNode.breadthFirstEnumeration();
        // Skip root
        e.nextElement();
        while(e.hasMoreElements())
        {
            Object o = e.nextElement();
			if (o instanceof AuthGroupTreeNode) {
				AuthGroupTreeNode n = (AuthGroupTreeNode)o;
				Id id = n.ubase.getId();
				if (authId.equals(id)) {
					return n;
				}
			}
        }

        return null;
    }

    public ServerClusterTreeNode getServerClusterNode(String mgId, Id serverClusterId) {
        ManagementGroupTreeNode mgTreeNode = getMgTreeNode(mgId);
        if (mgTreeNode == null) {
            return null;
        }

        // If the ID is not set, return null
        if (serverClusterId == null) {
            return null;
        }

        Enumeration<?> e = mgTreeNode.breadthFirstEnumeration();
        // Skip root
        e.nextElement();
        while(e.hasMoreElements())
        {
            Object o = e.nextElement();
            if (o instanceof ServerClusterTreeNode) {
                ServerClusterTreeNode n = (ServerClusterTreeNode)o;
                Id id = n.ubase.getId();
                if (serverClusterId.equals(id)) {
                    return n;
                }
            }
        }

        return null;
    }


    /**
     * Retrieve list of snapshot nodes in the given management group with the specified snapshot id.
     * If none are found an empty list is returned.
     * @param snapshotId Snapshot id
     * @return list of nodes (may be empty)
     */
    public List<SnapshotTreeNode> getSnapshotNodes(String mgSystemId, String snapshotId) {
        // Never returns null. Every match in the group is collected, not just the first.
        List<SnapshotTreeNode> nodes = new ArrayList<SnapshotTreeNode>();

        ManagementGroupTreeNode mgTreeNode = getMgTreeNode(mgSystemId);
        if (mgTreeNode == null) {
            return nodes;
        }

        Enumeration<?> e = mgTreeNode.breadthFirstEnumeration();
        // Skip root
        e.nextElement();
        while(e.hasMoreElements())
        {
            Object o = e.nextElement();

            if (!(o instanceof SnapshotTreeNode))
            {
                continue;
            }

            SnapshotTreeNode curSnap = (SnapshotTreeNode)o;
            if (snapshotId.equals(curSnap.ubase.getIdString()))
            {
                nodes.add((SnapshotTreeNode)o);
            }
        }

        return nodes;
    }

	/**
	 * Get the storage node with specified serial number, or null if it does
	 * not exist.
	 * @param serialNumber serial number
	 * @return
	 */
	public StorageNode getStorageNode(String serialNumber)
	{
        Enumeration<?> e = ((BaseTreeNode)getModel().getRoot()).breadthFirstEnumeration();
        // Skip root
        e.nextElement();
        while(e.hasMoreElements())
        {
            Object o = e.nextElement();
            if (o instanceof StorageNode)
            {
                StorageNode curStorage = (StorageNode)o;
                if (serialNumber.equals(curStorage.ubase.serialNum))
                {
                    return (StorageNode)o;
                }
            }
        }

        return null;
    }

	/**
	 * Return the Home/Status Page Tree Node
	 * @return reference or null
	 */
	public HomeStatusPageTreeNode getHomeStatusPageTreeNode()
	{
		// Unlike the other searches, this one does not skip the root.
		Enumeration<?> e = ((BaseTreeNode)getModel().getRoot()).breadthFirstEnumeration();
		while (e.hasMoreElements())
		{
			Object o = e.nextElement();
			if (o instanceof HomeStatusPageTreeNode)
			{
				return (HomeStatusPageTreeNode)o;
			}
		}

		return null;
	}

    /**
     * Called after items were cleared from the tree.
     * If the selection is not the Status node, changes selection
     * to the Home/Status Page node.
     */
	public void itemsClearedReslectPermanentNode()
	{
         BaseTreeNode selectedNode = (BaseTreeNode)getLastSelectedPathComponent();
         // A selected Status node stays selected. Any other selection, including none, moves to
         // the Home/Status Page.
         if (!(selectedNode instanceof StatusTreeNode)) {
             selectHomeStatusPage();
         }
	 }


	/**
	 * Select the "Getting Started" Node in the Tree.
	 */
	public void selectGettingStarted()
	{
		// Re-create the Getting Started Tree Node
		reGettingStartedNode();

		// Ensure the Root is Expanded
		ensureRootIsExpanded();

		// Search for node.
        Enumeration<?> e = ((BaseTreeNode)getModel().getRoot()).breadthFirstEnumeration();
        // Skip root
        e.nextElement();
        while(e.hasMoreElements())
        {
            Object o = e.nextElement();
            if (o instanceof GettingStartedTreeNode)
            {
            	selectTreeNode((GettingStartedTreeNode)o);
                break;
            }
        }
	}

	/**
	 * Select the "Home/Status Page" Node in the Tree.
	 */
	public void selectHomeStatusPage()
	{
		// Ensure we have the Home/Status Page Node
		verifyHomeStatusPageNode();

		// Ensure the Root is Expanded
		ensureRootIsExpanded();

		// Search for node.
        Enumeration<?> e = ((BaseTreeNode)getModel().getRoot()).breadthFirstEnumeration();
        // Skip root
        e.nextElement();
        while(e.hasMoreElements())
        {
            Object o = e.nextElement();
            if (o instanceof HomeStatusPageTreeNode)
            {
                selectTreeNode((HomeStatusPageTreeNode)o);
                break;
            }
        }
	}

    /**
     * Select the "Status" Node in the Tree.
     */
	public void selectStatus()
	{
		// Re-create the Status Tree Node
		reStatusNode();

		// Ensure the Root is Expanded
		ensureRootIsExpanded();

		// Search for node.
        Enumeration<?> e = ((BaseTreeNode)getModel().getRoot()).breadthFirstEnumeration();
        // Skip root
        e.nextElement();
        while(e.hasMoreElements())
        {
            Object o = e.nextElement();
            if (o instanceof StatusTreeNode)
            {
            	selectTreeNode((StatusTreeNode)o);
                break;
            }
        }
	}

	/**
	 * Select the indicated rows from the tree
	 * @see javax.swing.JTree#setSelectionRows(int[])
	 */
	public void selectTreeNode(int[] rows) {
		// A null or empty row array leaves the selection unchanged.
		if ((rows == null) || (rows.length <= 0)) {
			return;
		}

		setSelectionRows(rows);
		// Only the first selected row is scrolled into view.
		scrollRowToVisible(rows[0]);
	}


	/**
	 * Select the indicated node from the tree, expanding nodes along the way.
	 * @see #selectTreeNode
	 * @param node
	 */
	public void selectTreeNode(DefaultMutableTreeNode node) {
	    selectTreeNode(node, true);
    }
	public void selectTreeNode(DefaultMutableTreeNode node, boolean forceScrollTo) {
		// The parent is read now, so the private overload can fall back to it if the node is no
		// longer in the tree.
		selectTreeNode(node, node != null ? (DefaultMutableTreeNode)node.getParent() : null, forceScrollTo);
	}
	private void selectTreeNode(DefaultMutableTreeNode node, DefaultMutableTreeNode parent, boolean forceScrollTo)
	{
		// If node is null, assume they want home status
		if (node == null)
		{
			// A null node selects the Home/Status Page. This includes a null parent at the end of
			// the fallback chain.
			selectHomeStatusPage();
			return;
		}

		// Calc Path to root to node.
		TreeNode[] nodeTreePath = getTreeModel().getPathToRoot(node);

		// If path length is greater than 1 (root) then ready to attempt
		if ((nodeTreePath != null) && (nodeTreePath.length > 1))
		{
			// Expand nodes from root to node.
			TreePath treePath = new TreePath(nodeTreePath);
			// A refresh passes false here, so the user's expansion and scroll position are left
			// alone.
			if (forceScrollTo) {
				expandPath(treePath);	
			}

			// Select path
			getSelectionModel().setSelectionPath(treePath);

			if (forceScrollTo) {
				scrollPathToVisible(treePath);
			}
		}

		// Not good, try the parent
		else
		{
			// Reached when the node is no longer attached to the tree, whose path to root then has
			// length 1.
			selectTreeNode(parent, forceScrollTo);
		}
	}

	/**
	 * Find the right location to insert a node into the parent node
	 * so it will be in alphabetical sequence (case insensitive)
	 * @param parent parent node
	 * @param node Node we are ready to insert
	 * @return location index to insert node.
	 */
	public int findAlphabeticalInsertLocation(DefaultMutableTreeNode parent, DefaultMutableTreeNode node)
	{
		// Loop through remaining nodes, searching for correct insert location
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);

			// Does node belong before sibling?
			if (child.toString().compareToIgnoreCase(node.toString()) > 0) {
				// Returns the first sibling that sorts strictly after the node, so equal names go
				// after existing ones. Example: children "alpha", "Beta", "delta" and node
				// "charlie" give index 2. This assumes the children are already sorted.
				return i;
			}
		}

		// Otherwise, just put at the end
		return parent.getChildCount();
	}

	/**
	 * Find the right location to insert a node into the parent node
	 * so it will be in alphabetical sequence (case insensitive) of the management groups,
	 * skipping the permanent nodes
	 * @param parent parent node
	 * @param node Node we are ready to insert
	 * @return location index to insert node.
	 */
	private int findMgmtGroupAlphabeticalInsertLocation(DefaultMutableTreeNode parent, DefaultMutableTreeNode node)
	{
		// Loop through remaining nodes, searching for correct insert location
		for (int i = 0; i < parent.getChildCount(); i++) {
			// Permanent nodes are skipped, so only management group names are compared. The
			// returned index may sit among permanent nodes, which a refresh moves back to their
			// fixed indices afterwards.
			if ((parent.getChildAt(i) instanceof GettingStartedTreeNode)
					|| (parent.getChildAt(i) instanceof AvailableGroupTreeNode) 
					|| (parent.getChildAt(i) instanceof HomeStatusPageTreeNode) 
					|| (parent.getChildAt(i) instanceof StatusTreeNode)) {
				continue;
			}
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);

			// Does node belong before sibling?
			if (child.toString().compareToIgnoreCase(node.toString()) > 0) {
				return i;
			}
		}

		// Otherwise, just put at the end
		return parent.getChildCount();
	}

    /**
     * Re-build the Getting Started Node.  It is removed and placed
     * back at second.
     */
	private void reGettingStartedNode()
	{
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)getModel().getRoot();

        // Search for Getting Started Node
        GettingStartedTreeNode node = null;
        for (int i = 0; i < rootNode.getChildCount(); i++) 
        {
        	if (rootNode.getChildAt(i) instanceof GettingStartedTreeNode)
        	{
        		node = (GettingStartedTreeNode)rootNode.getChildAt(i);
        		break;
        	}
        }

        // Create new node if not found
        if (node == null)
        {
        	node = new GettingStartedTreeNode();
        	// Index 1 requires the Home/Status Page node to be present already, otherwise the
        	// insert throws.
        	getTreeModel().insertNodeInto(node, rootNode, int_GETTING_STARTED_INDEX);
            getTreeModel().nodeChanged(rootNode);
        }

        // Ensure we are in the right location
        if (getTreeModel().getIndexOfChild(rootNode, node) != int_GETTING_STARTED_INDEX)
        {
        	// Moved by removal and re-insertion, since DefaultTreeModel has no move operation.
        	// This puts the node back at its fixed index if other insertions shifted it.
        	getTreeModel().removeNodeFromParent(node);
            getTreeModel().nodeChanged(rootNode);
        	getTreeModel().insertNodeInto(node, rootNode, int_GETTING_STARTED_INDEX);
            getTreeModel().nodeChanged(rootNode);
        }
	}

	   /**
     * Re-build the Status  Node.  It is removed and placed
     * back at third.
     */
    private void reStatusNode()
    {
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)getModel().getRoot();

        // Search for Status Node
        StatusTreeNode node = null;
        for (int i = 0; i < rootNode.getChildCount(); i++)
        {
            if (rootNode.getChildAt(i) instanceof StatusTreeNode)
            {
                node = (StatusTreeNode)rootNode.getChildAt(i);
                break;
            }
        }

        // Create new node if not found
        if (node == null)
        {
            node = new StatusTreeNode();
            // Index 2 requires two children to be present already, which reGettingStartedNode
            // provides.
            getTreeModel().insertNodeInto(node, rootNode, int_STATUS_NODE_INDEX);
            getTreeModel().nodeChanged(rootNode);
        }

        // Ensure we are in the right location
        if (getTreeModel().getIndexOfChild(rootNode, node) != int_STATUS_NODE_INDEX)
        {
            getTreeModel().removeNodeFromParent(node);
            getTreeModel().nodeChanged(rootNode);
            getTreeModel().insertNodeInto(node, rootNode, int_STATUS_NODE_INDEX);
            getTreeModel().nodeChanged(rootNode);
        }
    }

	/**
	 * Verify the Root has a Home/Status Node.  If not, it is
	 * added as first node.
	 */
	private void verifyHomeStatusPageNode()
	{
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)getModel().getRoot();

        // Search for Home/Status Page Node under Root
		for (int i = 0; i < rootNode.getChildCount(); i++)
		{
			if (rootNode.getChildAt(i) instanceof HomeStatusPageTreeNode)
			{
				return;
			}
		}

		// Not found so add a new node to root
		getTreeModel().insertNodeInto(new HomeStatusPageTreeNode(), rootNode, HOME_STATUS_PAGE_INDEX);
        getTreeModel().nodeChanged(rootNode);
	}

    /**
     * The cast relies on the DefaultTreeModel set in the constructor.
     */
    public DefaultTreeModel getTreeModel() {
        return (DefaultTreeModel)getModel();
    }

	/**
	 * Make sure available nodes are all placed in new node
	 */
	private void rePopulateAvailableNode()
	{
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)getModel().getRoot();

        // Find AvailableNode
        AvailableGroupTreeNode availNode = null;
        for (int i = 0; i < rootNode.getChildCount(); i++)
        {
        	if (rootNode.getChildAt(i) instanceof AvailableGroupTreeNode)
        	{
        		availNode = (AvailableGroupTreeNode)rootNode.getChildAt(i);
        		break;
        	}
        }

        // Create New node if not found
        if (availNode == null)
        {
    		availNode = new AvailableGroupTreeNode();
    		// Index 3 requires three children already at the root.
    		getTreeModel().insertNodeInto(availNode, rootNode, int_AVAILABLE_MODULES_INDEX);
            getTreeModel().nodeChanged(rootNode);
        }
        // Repopulated before the position and empty checks, so the emptiness test sees the fresh
        // contents.
        availNode.rePopulate(this);

        // If it is not in the correct spot, remove and re-add it
        if (getTreeModel().getIndexOfChild(rootNode, availNode) != int_AVAILABLE_MODULES_INDEX)
        {
        	getTreeModel().removeNodeFromParent(availNode);
            getTreeModel().nodeChanged(rootNode);
        	getTreeModel().insertNodeInto(availNode, rootNode, int_AVAILABLE_MODULES_INDEX);
            getTreeModel().nodeChanged(rootNode);
        }

        // Remove node if it is empty
        if (availNode.getChildCount() <= 0)
        {
        	// An empty group is dropped from the tree. The next refresh creates it again and keeps
        	// it if nodes have become available.
        	getTreeModel().removeNodeFromParent(availNode);
            getTreeModel().nodeChanged(rootNode);
        }
	}

	/**
	 * Make sure that all management groups are in tree
	 */
	private void rePopulateManagementGroups()
	{
        DefaultTreeModel theModel = (DefaultTreeModel)getModel();
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)theModel.getRoot();

        PrepManagementGroupListing pmgList = new PrepManagementGroupListing(rootNode);

        // Loop through the devices of our data model and insert
        // a node for each management group not yet in the tree.
        for (int index = 0; index < HydraDataModel.getOurDataModel().GetNumberOfDevices(); index++)
        {
           CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(index);
           // Devices outside any management group create no group nodes.
           if (!device.isInManagementGroup()) {
        	   continue;
           }
           // Finding a node also marks it as kept, so finalizeNodes does not remove it.
           if (pmgList.findMgNodeWithId(device.getDBManagerId()) != null) {
        	   continue;
           }
           
           ManagementGroupTreeNode mgTreeNode = pmgList.newTreeNodeRequired(device.getDBManagerId());

            // Insert into model at correct location
            theModel.insertNodeInto(mgTreeNode, rootNode, findMgmtGroupAlphabeticalInsertLocation(rootNode, mgTreeNode));
            theModel.nodeChanged(rootNode);
        }
        
        pmgList.finalizeNodes(theModel);
    }

	private void ensureRootIsExpanded()
	{
        // With the root hidden, its children can only be shown and selected once the root is
        // expanded.
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)getModel().getRoot();
        // Ensure Root Is Expanded
        TreeNode[] rootTreePath = getTreeModel().getPathToRoot(rootNode);
        expandPath(new TreePath(rootTreePath));
	}

	/**
	 * Save which nodes are expanded, and which ones are not.
	 * This information is used by restoreExpandedStates().
	 */
	public void saveExpandedStates()
	{
        // Replaced rather than merged, so the states of nodes no longer in the tree are discarded
        // on each save.
        expandedMap = new HashMap<String, Boolean>();

        // Loop for each node in tree checking expansion state.
        Enumeration<?> e = ((BaseTreeNode)getModel().getRoot()).breadthFirstEnumeration();
        // Skip root
        e.nextElement();
        while(e.hasMoreElements())
        {
            // The cast assumes every node below the root is a BaseTreeNode.
            BaseTreeNode curNode = (BaseTreeNode)e.nextElement();

			String nodeKey = getNodeKey(curNode);
			// Records the node's own flag, kept current by treeWillExpand and treeWillCollapse,
			// not JTree's expansion state.
			expandedMap.put(nodeKey, new Boolean(curNode.isExpanded()));
        }

    }

    /**
     * Return key used to save, restore node expanded states
     * @return key
     */
    private String getNodeKey(BaseTreeNode curNode)
    {
		// Generate a key for this node
		// For the key, use the node's parent's toString plus the node toString.
		// Two nodes with the same text under the same parent share a key and
		// are restored with the same state.
		String keyStr =  ApplicationMessages.getString("TreeViewPanel.noParent"); 
		// Only a node without a parent uses the noParent text. Both callers skip the root, so
		// every node passed in has a parent.
		if (curNode.getParent() != null) {
			keyStr = curNode.getParent().toString();
		}
		// Example: a node "Volumes" under a parent "Cluster1" gets the key "Cluster1:Volumes".
		// Keys depend on display text, so a renamed node or parent loses its saved state.
		keyStr += ":" + curNode.toString();

		return keyStr;
	}


    /**
     * Restore the expanded states.
     *
     * If no expanded states have been saved, method just returns
     * without effect.
     *
     * Expands each node that was saved as expanded.
     */
    public void restoreExpandedStates()
    {
    	// If no stored expanded states, return
    	if (expandedMap == null) {
    		return;
    	}

        // Loop for each node in tree and expand the ones saved as expanded.
        Enumeration<?> e = ((BaseTreeNode)getModel().getRoot()).breadthFirstEnumeration();
        // Skip root
        e.nextElement();
        while(e.hasMoreElements())
        {
            BaseTreeNode curNode = (BaseTreeNode)e.nextElement();

			String nodeKey = getNodeKey(curNode);

			// Get saved value
			Boolean expandedBool = expandedMap.get(nodeKey);
			// Only TRUE entries cause expansion. Nodes missing from the map, or saved as
			// collapsed, are left as they are and nothing is collapsed.
			if ((expandedBool != null) && (expandedBool.booleanValue() == true))
			{
				// Was expanded, expand now.
				TreeNode[] curNodeTreePath = ((DefaultTreeModel)getModel()).getPathToRoot(curNode);
		        // expandPath fires treeWillExpand, so restoring may trigger logins, and a vetoed
		        // login leaves that node collapsed. expandPath also expands every ancestor on the
		        // path.
		        expandPath(new TreePath(curNodeTreePath));
			}
        }


    }

	/**
	 * Called whenever the value of the selection changes.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {

	    DefaultMutableTreeNode selNode;

	    selNode = (DefaultMutableTreeNode)getLastSelectedPathComponent();

	    // Notify our selected node listeners
        for (int ii = 0; ii < selectionListenerList.size(); ii++) {
            // Listeners are notified in the order they were added and receive null when the
            // selection is cleared.
            selectionListenerList.get(ii).selectionChanged(selNode);
        }

        repaint();
	}

    @Override
    public void treeWillExpand(final TreeExpansionEvent event) throws ExpandVetoException {
        // check login
        Object treeNode = event.getPath().getLastPathComponent();
        
        if (treeNode instanceof ManagementGroupTreeNode) {
            String mgId = ((ManagementGroupTreeNode) treeNode).ubase.getIdString();
            // Login is attempted only when the data model has a system model for this group id.
            // Otherwise the group expands without a login check.
            if (HydraDataModel.getOurDataModel().getSystemIdModel(mgId) != null) {
                // A failed login vetoes the expansion and JTree leaves the node collapsed.
                if (!dataBaseActions.getdataBaseActions().loginToSystem(mgId, this)) {
                    // failed login, so cancel the expansion
                    throw new ExpandVetoException(event);
                }
            } 
        }
        
        if (treeNode instanceof NsmBaseNode) {
            String sn = ((NsmBaseNode) treeNode).ubase.serialNum;
            if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(sn, this)) {
                // failed login, so cancel the expansion
                throw new ExpandVetoException(event);
            }
        } 

        // Reached only when no login check vetoed. This keeps the node's own expanded flag, which
        // saveExpandedStates reads, in line with what the tree shows.
        if (treeNode instanceof BaseTreeNode) {
            ((BaseTreeNode)treeNode).setExpanded(true);
        }
    }
    
    @Override
    public void treeWillCollapse(TreeExpansionEvent event) {
        Object treeNode = event.getPath().getLastPathComponent();
        if (treeNode instanceof BaseTreeNode) {
            ((BaseTreeNode)treeNode).setExpanded(false);
        }
    }





    @Override
	public void modelChanged_NsmAdded(ArrayList<String> newSerialNums) {
	    beginRefreshTree();
	}

	@Override
	public void modelChanged_NsmRemoved(ArrayList<String> removedNsmSerialNum) {
	    beginRefreshTree();
	}

	@Override
	public void modelChanged_NsmChanged(ArrayList<String> changedNsmSerialNums) {
	    beginRefreshTree();
	}

	/**
	 * This notification does not restructure the tree, so no refresh is started.
	 */
	@Override
    public void modelChanged_NsmSystemIdChanged(ArrayList<String> changedNsmSerialNums) {
	}

	@Override
	public void modelChanged_SystemIdChanged(String systemId) {
	    beginRefreshTree();
	}

	@Override
	public void modelChanged_SystemIdRemoved(String systemId) {
	    beginRefreshTree();
	}

	@Override
    public void modelChanged_SystemIdLogin(String systemId) {
        beginRefreshTree();
    }

	/**
	 * Status, statistics and info changes start no refresh.
	 */
	@Override
	public void modelChanged_SystemStatusChanged(String systemId) {
	}

	@Override
	public void modelChanged_SystemStatisticsChanged(String systemId) {
	}

	@Override
    public void modelChanged_SystemInfoChanged(String systemId) {
	}

    public void beginRefreshTree() {
        // Events arriving while skipping is on are dropped, not deferred. rebuildTreeNow does not
        // check this flag.
        if (isSkipRefresh()) {
            return;
        }
        refreshTreeDelay.run();
    }

    private void rebuildTreeNow(){
        Runnable workingRunnable = new RefreshTreeRunnable();
        
        // Tree model changes belong on the event dispatch thread, so off it the rebuild is queued
        // there.
        if (SwingUtilities.isEventDispatchThread()) {
            workingRunnable.run();
        } else {
            SwingUtilities.invokeLater(workingRunnable);
        }
    }

       /**
        * If the currently selected node belongs to the management group
        * with the given id, selects that management group node.
        * @param mgId Management group id
        */
       public void selectMGNodeIfLogoutMGNeeded(String mgId) {

           TreeNode selectedNode = (DefaultMutableTreeNode)getLastSelectedPathComponent();
           if (selectedNode instanceof BaseTreeNode) {
               BaseTreeNode baseNode = (BaseTreeNode)selectedNode;
               // Matches when the selected node's systemID equals mgId. The selection then moves
               // up to that group node.
               if (baseNode.ubase.systemID != null && baseNode.ubase.systemID.equals(mgId)) {
                   ManagementGroupTreeNode mgNode = getMgTreeNode(mgId);
                   if (mgNode != null) {
                       selectTreeNode(mgNode);
                   }
               }
           }
       }


       /**
        * If the selection is inside a management group and the management group of the
        * given storage node is connected through that device, selects the management group node.
        * @param device the Storage node device which has connected system
        */
       public void selectMGNodeIfSanIqNsmRebooted(CNUSDevice device) {
           TreeNode selectedNode = (DefaultMutableTreeNode)getLastSelectedPathComponent();
           // Walks up to the nearest management group ancestor. The selection need only be inside
           // some group, while the group selected afterwards is the device's own.
           while (selectedNode != null && !(selectedNode instanceof ManagementGroupTreeNode)) {
               selectedNode = selectedNode.getParent();
           }
           if (selectedNode != null) {
               String systemId = device.getDBManagerId();
               systemIdDataModel systemModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
               // Proceeds only when the group's connected address is this device's connection
               // address.
               if (systemModel != null && systemModel.getConnectedAddress().equals(device.getConnectionAddress())) {
                   ManagementGroupTreeNode mgNode = getMgTreeNode(systemId);
                   if (mgNode != null) {
                       selectTreeNode(mgNode);
                   }
               }
           }
       }

       /**
       * Class for saving off MG nodes while re-populating tree
       */
      private class PrepManagementGroupListing
      {
    	  /**
    	   * Each pair holds a management group node and whether it is kept. Nodes already in the
    	   * tree start FALSE. findMgNodeWithId and newTreeNodeRequired set TRUE, and finalizeNodes
    	   * removes the rest.
    	   */
    	  private List<Pair<ManagementGroupTreeNode, Boolean>> prepMGs = new ArrayList<Pair<ManagementGroupTreeNode, Boolean>> ();
          private DefaultMutableTreeNode rootNode;

          private PrepManagementGroupListing(DefaultMutableTreeNode rootNode)
          {
              this.rootNode = rootNode;

              // A null root gives an empty listing.
              if (this.rootNode != null) {
	              Enumeration<?> e = rootNode.children();
	              while (e.hasMoreElements()) {
	                  Object childObj = e.nextElement();
	                  if (childObj instanceof ManagementGroupTreeNode) {
	                      Pair<ManagementGroupTreeNode, Boolean> pair =
	                              new Pair<ManagementGroupTreeNode, Boolean>((ManagementGroupTreeNode)childObj, Boolean.FALSE);
	                      prepMGs.add(pair);
	                  }
	              }
              }
          }

          /**
           * Find ManagementGroupTreeNode with given id, and mark that node to not be removed
           * @param mgId
           * @return node with that id or null
           */
          private ManagementGroupTreeNode findMgNodeWithId(String mgId)
          {
              // mgId must not be null.
              assert mgId != null;
              for (Pair<ManagementGroupTreeNode, Boolean> pair: prepMGs) {
                  // Marking the match as kept is a side effect, so this lookup must be made for
                  // every device that still belongs to the group.
                  if (pair.getFirst().ubase.getIdString().equals(mgId)) {
                      // This is a valid node
                      pair.setSecond(Boolean.TRUE);
                      return pair.getFirst();
                  }
              }

              return null;
          }

          /**
           * Convenience method, generates new node,
           * marks that node to be kept and
           * returns newly created node.
           * There should be no node with given id currently
           * in the tree.
           * @param mgId
           * @return newly created node
           */
          private ManagementGroupTreeNode newTreeNodeRequired(String mgId)
          {
              ManagementGroupTreeNode mgTreeNode = new ManagementGroupTreeNode(mgId);
              // The new node is registered here, so a second device of the same group finds it
              // through findMgNodeWithId and no duplicate node is inserted.
              prepMGs.add(new Pair<ManagementGroupTreeNode, Boolean>(mgTreeNode, Boolean.TRUE));
              return mgTreeNode;
          }

          private void finalizeNodes(DefaultTreeModel model) {
              boolean needReSelectPermanentNode = false;

              for (Pair<ManagementGroupTreeNode, Boolean> pair: prepMGs) {
                  ManagementGroupTreeNode mgNode = pair.getFirst();
                  // FALSE means the node was in the tree before this pass and no device in the
                  // data model claimed it, so it is dropped.
                  if (!pair.getSecond()) {  // remove from tree only if the node is originally presented in tree and not any more
                      // Checked before removal, while the selection path still runs through this
                      // node.
                      if (isNodeOrItsChildSelected(mgNode)) {
                          needReSelectPermanentNode = true;
                      }

                      // Remove from tree
                      model.removeNodeFromParent(mgNode);
                      model.nodeChanged(rootNode);
                  } else {
                      // Only groups with a login get their contents rebuilt.
                      if (mgNode.isLoggedInToMG()) {
                      	mgNode.rePopulate(TreeViewPanel.this);
                      } else {
                          // Collapsed before its children are dropped, so treeWillCollapse clears
                          // the node's expanded flag. A group without a login keeps no child
                          // nodes.
                          collapsePath(new TreePath(mgNode.getPath()));
                          // Remove all child nodes from tree
                          Enumeration<?> e = mgNode.children();
                          while (e.hasMoreElements()) {
                              DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)e.nextElement();
                              model.removeNodeFromParent(curNode);
                          }
                          mgNode.removeAllChildren();
                          model.nodeStructureChanged(mgNode);
                      }
                  }
              }

              if (needReSelectPermanentNode) {
                  // Deferred so it runs after the whole refresh, including the selection restore
                  // at the end of RefreshTreeRunnable, and therefore overrides it.
                  SwingUtilities.invokeLater(new Runnable() {
                  @Override
                  public void run() {
                          itemsClearedReslectPermanentNode();
                      }
                  });
              }
          }
      }

      private class RefreshTreeRunnable implements Runnable {

        @Override
        public void run() {
            // Captured before the rebuild because removing a node clears its parent link. The
            // parent kept here is what lets the selection fall back one level.
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)getLastSelectedPathComponent();
            DefaultMutableTreeNode parentNode = selectedNode != null ? (DefaultMutableTreeNode)selectedNode.getParent() : null;
            
            // Order matters. The permanent nodes sit at fixed indices 0, 1, 2 and 3, and
            // insertNodeInto throws when the index exceeds the child count. So Home must exist
            // before Getting Started, and Getting Started before Status. Management groups go in
            // before the permanent nodes are pulled back to their indices.
            verifyHomeStatusPageNode();
            rePopulateManagementGroups();
            reGettingStartedNode();
            reStatusNode();
            rePopulateAvailableNode();
            // Selection is restored last and with forceScrollTo false, so a background rebuild
            // never expands or scrolls. If the old node was removed, its path to root has length 1
            // and the captured parent is tried instead. If that parent is gone too, the chain ends
            // at null and the Home/Status Page is selected.
            selectTreeNode(selectedNode, parentNode, false);
        }
    }

    public void setSkipRefresh(boolean skipRefresh) {
        // While true, model change events do not refresh the tree.
        this.skipRefresh = skipRefresh;
    }

    public boolean isSkipRefresh() {
        return skipRefresh;
    }
}
