package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.scc_display.ClusterTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * This dialog adds a new cluster to the LHN Server. It shows an empty table of storage nodes for
 * the user choose from.
 *
 */
public class ClusterAdd extends ClusterEdit
{
	private static final long serialVersionUID = 8016734102365874168L;

	/**
	 * Create the dialog
	 * @param comp A component to get the parent window from
	 * @param systemIdDataModelObj The data object
	 */
	public static ClusterAdd Create( Component comp, systemIdDataModel systemIdDataModelObj )
	{
		// Any window that is not a Dialog is cast to Frame, so the parent must be one of the two.
		Window w = new GUI_Utilities().getWindowForComponent( comp );

		if( w instanceof java.awt.Dialog )
		{
			return new ClusterAdd((java.awt.Dialog)w, systemIdDataModelObj );
		}
		else
		{
			return new ClusterAdd((java.awt.Frame)w, systemIdDataModelObj );
		}
	}

	/**
	 * Create the dialog
	 * @param fr The parent frame
	 * @param systemIdDataModelObj The data object
	 */
	private ClusterAdd(Frame fr, systemIdDataModel systemIdDataModelObj)
	{
		super(fr, systemIdDataModelObj, null, false, ApplicationMessages.getString("ClusterAdd.title"), ApplicationMessages.getString("ClusterAdd.tableMessage"), null);
		init_ca();
	}

	/**
	 * Create the dialog
	 * @param d The parent dialog
	 * @param systemIdDataModelObj The data object
	 */
	private ClusterAdd(Dialog d, systemIdDataModel systemIdDataModelObj)
	{
		super(d, systemIdDataModelObj, null, false, ApplicationMessages.getString("ClusterAdd.title"), ApplicationMessages.getString("ClusterAdd.tableMessage"), null);
		init_ca();
	}

	/**
	 * Constructor. Fails if there are no storage nodes on the system.
	 */
	private void init_ca()
	{
		// init_ca runs after the whole ClusterEdit constructor, and is skipped if that constructor
		// recorded a failure.
		if( anyFaliures() ) return;

		// A system with no storage nodes reports an error and cancels, so nothing is positioned or
		// selected. getStores() is used here without a null check.
		if( ((systemIdDataModel)dialogDone).getGlobal().getStores().length == 0 )
		{
			error(ApplicationMessages.getFormattedString("ClusterAdd.storageNodeNotFoundError", new Object[]
			{
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().COMPANY_SUPPORT_CONTACT
			}));
			b_cancel_actionPerformed( null );
			return;
		}

		// set position
		setPosition();

		// The cluster is looked up by the name the dialog holds. If no cluster has that name,
		// nothing is selected.
		selectCluster();
	}

	/**
	 * Select the newly-created cluster, if any
	 */
	private void selectCluster()
	{

		TreeViewPanel theManagerTreeComponent = MasterComponent.getMasterComponent().getTreeView();

		Cluster newCluster = ((systemIdDataModel)dialogDone).getGlobal().getCluster( new Name(getClusterName()) );

		String managerSystemId = ((systemIdDataModel)dialogDone).getGlobal().getSystemId();

		if( newCluster != null )
		{
			// The tree node is keyed by system id plus the cluster id string. A missing node
			// leaves the selection as it was.
			ClusterTreeNode clusterNode = theManagerTreeComponent.getClusterNode( managerSystemId, newCluster.getId().getIdAsString() );
			if( clusterNode != null )
			{
				theManagerTreeComponent.selectTreeNode( clusterNode );
			}
		}
	}

}
