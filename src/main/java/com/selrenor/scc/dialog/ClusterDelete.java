package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * The dialog to delete a cluster
 *
 */
public class ClusterDelete extends BaseDialog
{
	private static final long serialVersionUID = -8954354052823935530L;

	/**
	 * The cluster to delete
	 */
	private Cluster cluster = null;

	/**
	 * Create the dialog
	 * @param comp A component to get the parent window from
	 * @param done The master data object
	 * @param data The global object
	 * @param cluster The cluster to delete
	 */
	public static ClusterDelete Create( Component comp, DialogDone done, Global data, Cluster cluster )
	{
		// Any window that is not a Dialog is cast to Frame, so the parent must be one of the two.
		Window w = new GUI_Utilities().getWindowForComponent( comp );

		if( w instanceof java.awt.Dialog )
		{
			return new ClusterDelete((java.awt.Dialog)w, done, data, cluster );
		}
		else
		{
			return new ClusterDelete((java.awt.Frame)w, done, data, cluster );
		}
	}

	/**
	 * Create the dialog
	 * @param fr The parent frame
	 * @param done The master data object
	 * @param data The global object
	 * @param cluster The cluster to delete
	 */
	private ClusterDelete(Frame fr, DialogDone done, Global data, Cluster cluster )
	{
		super(fr,done, ApplicationMessages.getString("ClusterDelete.title"));

		// Returning here leaves cluster null and skips initClusterDelete, so no help ID or prompt
		// is set.
		if( anyFaliures() ) return;

		this.cluster = cluster;

		initClusterDelete(data);
	}

	/**
	 * Create the dialog
	 * @param d The parent dialog
	 * @param done The master data object
	 * @param data The global object
	 * @param cluster The cluster to delete
	 */
	private ClusterDelete(Dialog d, DialogDone done, Global data, Cluster cluster )
	{
		super(d,done, ApplicationMessages.getString("ClusterDelete.title"));
		if( anyFaliures() ) return;

		this.cluster = cluster;

		initClusterDelete(data);
	}

	/**
	 * Common setup called by both constructors
	 * @param data The global object
	 */
	private void initClusterDelete(Global data)
	{
		jButtonHelp.setHelpID( "ClusterDelete" );

		// The help ID is already set when a null cluster makes this cancel.
		if( cluster == null )
		{
			error(ApplicationMessages.getString("ClusterDelete.noClusterSelectedError"));
			b_cancel_actionPerformed( null );
			return;
		}

		// The prompt shows the cluster name. close_even_on_error is set only once a cluster is
		// known.
		topTextJLabel.setText(ApplicationMessages.getFormattedString("ClusterDelete.confirmPrompt", new Object[]{cluster.getClusterName()}));
		close_even_on_error = true;

		setPosition();
	}

	/**
	 * Remove the cluster from the master data object when the user presses the
	 * OK button
	 * @param e The ActionEvent for pressing the OK button
	 */
	protected void b_ok_actionPerformed(ActionEvent e)
	{
		DbdMessage msg = null;

		try
		{
			// Any exception is treated as a communication failure, and nothing is queued.
			msg = Operation.clusterDelete( cluster.getId(), ((systemIdDataModel)dialogDone), false );
		}
		catch (Exception ex)
		{
			// an exception here means that the communication with the LHN Server
			// failed
			bailBecauseCommunicationFailed(ex);
			return;
		}
		addActionToDo(msg);
		// Runs only after the delete message has been queued.
		super.b_ok_actionPerformed( e );
	}
}
