package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

/**
 * An invisible dialog that creates a new cluster from a list of storage
 * nodes and updates the tree
 *
 */
public class ClusterCreate_Invis extends BaseDialog
{
	private static final long serialVersionUID = -4649021071478842095L;

	/**
	 * Create a cluster from the given storage nodes
	 * @param comp A component to get the parent from
	 * @param systemIdDataModelObj The data object
	 * @param storeSnList The serial numbers of the storage nodes for the cluster
	 * @param name The name of the cluster to add, or null to pick an unused one
	 */
	public static ClusterCreate_Invis CreateCluster( Component comp, systemIdDataModel systemIdDataModelObj, ArrayList<String> storeSnList, String name )
	{
		Window w = new GUI_Utilities().getWindowForComponent( comp );

		if( w instanceof java.awt.Dialog )
		{
			return new ClusterCreate_Invis((java.awt.Dialog)w, systemIdDataModelObj, storeSnList, name );
		}
		else
		{
			return new ClusterCreate_Invis((java.awt.Frame)w, systemIdDataModelObj, storeSnList, name );
		}
	}

	/**
	 * Create a cluster from the given storage nodes
	 * @param fr The parent frame
	 * @param systemIdDataModelObj The data object
	 * @param storeSnList The serial numbers of the storage nodes for the cluster
	 * @param name The name of the cluster to add, or null to pick an unused one
	 */
	private ClusterCreate_Invis(Frame fr, systemIdDataModel systemIdDataModelObj, ArrayList<String> storeSnList, String name)
	{
		// Invisible dialog, so the title is empty.
		super(fr, systemIdDataModelObj,"");
		init( storeSnList, name );
	}

	/**
	 * Create a cluster from the given storage nodes
	 * @param d The parent dialog
	 * @param systemIdDataModelObj The data object
	 * @param storeSnList The serial numbers of the storage nodes for the cluster
	 * @param name The name of the cluster to add, or null to pick an unused one
	 */
	private ClusterCreate_Invis(Dialog d, systemIdDataModel systemIdDataModelObj, ArrayList<String> storeSnList, String name)
	{
		super(d, systemIdDataModelObj,"");
		init( storeSnList, name );
	}

	private void init( ArrayList<String> storeSnList, String name )
	{
		if( anyFaliures() ) return;

		// Set before any work, so the error paths below still close this dialog.
		close_even_on_error = true;

		// need to find the name of a cluster that doesn't exist yet.
		if( name == null )
		{
			// Picks the lowest free number. If Cluster_1 and Cluster_2 exist, the result is
			// Cluster_3; if only Cluster_2 exists, it is Cluster_1.
			int newClusterCount = 1;

			name = "Cluster_" + newClusterCount;

			while( ((systemIdDataModel)dialogDone).getGlobal().containsCluster(new Name(name)) )
			{
				newClusterCount++;

				name = "Cluster_" + newClusterCount;
			}
		}// if name

		try
		{
			// These are parallel arrays: index i of each belongs to the same storage node. An
			// empty list gives zero-length arrays.
			Id stores[] = new Id[storeSnList.size()];
			Id sniDeviceGroups[] = new Id[storeSnList.size()];

			for( int i = 0; i < storeSnList.size(); i++ )
			{
				// An unknown serial number or a node with no device groups throws here. Only the
				// first device group of each node is used.
				Store store = ((systemIdDataModel)dialogDone).getGlobal().getStoreBySn(storeSnList.get(i) );
				stores[i] = store.getId();
				sniDeviceGroups[i] = store.getDeviceGroups()[0].getId();
			}

			addActionToDo( Operation.clusterAddOp( name, null, stores, sniDeviceGroups, "", ((systemIdDataModel)dialogDone), false) );
		}
		catch (Exception exc)
		{
			// Any exception reports the failure with the chosen name and cancels. Nothing is
			// queued, because addActionToDo runs only after the loop completes.
			error(ApplicationMessages.getFormattedString("ClusterCreate_Invis.createClusterFailedError", new Object[]{name}));
			b_cancel_actionPerformed( null );
			return;
		}
		
		super.b_ok_actionPerformed( null );

		// The tree is re-sorted only if the new cluster is actually present in the global after
		// the base OK handling.
		if( ((systemIdDataModel)dialogDone).getGlobal().getCluster(new Name(name)) != null )
		{
			TreeViewPanel theManagerTreeComponent = MasterComponent.getMasterComponent().getTreeView();
			theManagerTreeComponent.getMgTreeNode( ((systemIdDataModel)dialogDone).getGlobal().getSystemId() )
					.updateNameAndSortClusterNodes( theManagerTreeComponent );
		}
	}
}
