package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_details.AuthGroupList_Panel;
import com.selrenor.scc.scc_details.AuthGroupTable_Panel;
import com.selrenor.scc.scc_details.mainDetails_Panel;
import com.selrenor.scc.scc_details.systemIdClients_panel;
import com.selrenor.scc.scc_display.ManGroupAuthGroupTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * The dialog to delete a client.
 *
 */
public class ClientDelete extends BaseDialog
{
	private static final long serialVersionUID = -2238445812687960845L;

	/**
	 * If false, just delete the client.
	 * If true, the delete message is marked forced and its request number rolled.
	 */
	private boolean _bForce;
	
	/**
	 * The id of the client to delete
	 */
	private Id clientId;

	/**
	 * Create the dialog
	 * 
	 * @param comp
	 *            A component to get the parent window from
	 * @param systemIdDataModelObj
	 *            The master data object
	 * @param clientId
	 *            The id of the client to delete
	 * @param bForce
	 *            If true, do a server delete given non-synchronized SAN managers
	 */
	public static ClientDelete Create(Component comp, systemIdDataModel systemIdDataModelObj, Global masterGlobal, Id clientId, boolean bForce)
	{
		// Any window that is not a Dialog is cast to Frame, so the component's window must be one
		// of the two or the cast throws. A null window also takes the Frame branch.
		Window w = new GUI_Utilities().getWindowForComponent( comp );

		if( w instanceof java.awt.Dialog )
		{
			return new ClientDelete((java.awt.Dialog)w, systemIdDataModelObj, masterGlobal ,clientId , bForce);
		}
		else
		{
			return new ClientDelete((java.awt.Frame)w, systemIdDataModelObj, masterGlobal, clientId, bForce);
		}
	}

	/**
	 * These Strings are used to display Warning and Confirmation messages
	 */
	private final String _strDeleteServer = ApplicationMessages.getString("ClientDelete.deleteServerButtonText");
	/**
	 * Field initializers run after super() returns but before init(), so these strings are ready
	 * when init() calls askConfirm(). _strDeleteServer must stay declared above this line, because
	 * initializers run in textual order.
	 */
	private String _strDeleteServerMessage = ApplicationMessages.getFormattedString("ClientDelete.deleteServerMessage", new Object[]{_strDeleteServer});
	private String _strCancelDeleteServerMessage = ApplicationMessages.getFormattedString("ClientDelete.cancelMessage",
			new Object[]
			{
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, BaseDialog.strCancel
			}
		);

	/**
	 * Create the dialog
	 * 
	 * @param fr
	 *            The parent frame
	 * @param systemIdDataModelObj
	 *            The master data object
	 * @param clientId
	 *            The id of the server to be deleted
	 * @param bForce
	 *            If true, do a server delete given non-synchronized SAN managers
	 */
	private ClientDelete(java.awt.Frame fr, systemIdDataModel systemIdDataModelObj, Global masterGlobal,
	        Id clientId, boolean bForce)
	{
		super(fr, systemIdDataModelObj, ApplicationMessages.getString("ClientDelete.title"));
		init( systemIdDataModelObj, masterGlobal, clientId, bForce );
	}

	/**
	 * Create the dialog
	 * 
	 * @param d
	 *            The parent dialog
	 * @param systemIdDataModelObj
	 *            The master data object
	 * @param clientId
	 *            The id of the server to be deleted
	 * @param bForce
	 *            If true, do a server delete given non-synchronized SAN managers
	 */
	private ClientDelete(java.awt.Dialog d, systemIdDataModel systemIdDataModelObj, Global masterGlobal, Id clientId, boolean bForce )
	{
		super(d, systemIdDataModelObj, ApplicationMessages.getString("ClientDelete.title"));
		init( systemIdDataModelObj, masterGlobal, clientId, bForce );
	}

	/**
	 * Constructor
	 * 
	 * @param systemIdDataModelObj
	 *            The master data object
	 * @param clientId
	 *            The id of the server to be deleted
	 * @param bForce
	 *            If true, do a server delete given non-synchronized SAN managers
	 */
	private void init(systemIdDataModel systemIdDataModelObj, Global masterGlobal, Id clientId, boolean bForce)
	{
		// Checked before any field is set, so on a base failure clientId and _bForce keep their
		// defaults.
		if( anyFaliures() ) return;

		jButtonHelp.setHelpID( "DeleteServer" );
		this.clientId = clientId;
		 _bForce = bForce;

		// Each check reports its own error and cancels. The order matters: getGlobal() is only
		// called once the model is known to be non-null, and getClientAuth() only once the global
		// is.
		if( this.clientId == null )
		{
			error(ApplicationMessages.getString("ClientDelete.noServerSelectedError"));
			b_cancel_actionPerformed(null);
			return;
		}

		if( systemIdDataModelObj == null )
		{
			error(ApplicationMessages.getString("ClientDelete.missingManagementGroupError"));
			b_cancel_actionPerformed(null);
			return;
		}

		if( systemIdDataModelObj.getGlobal() == null )
		{
			error(ApplicationMessages.getString("ClientDelete.logInError"));
			b_cancel_actionPerformed(null);
			return;
		}
		
		Client_Auth client = systemIdDataModelObj.getGlobal().getClientAuth( this.clientId  );
		if( client == null )
		{
		    error(ApplicationMessages.getString("ClientDelete.missingServerError"));
		    b_cancel_actionPerformed(null);
		    return;
		}
		
		// Set only after the client is known to exist, just before the delete runs.
		close_even_on_error = true;
		
		//ask prompt about deleting client
		if ( !_bForce && !systemIdDataModelObj.getGlobal().canDo80Stuff() )
		{
			// The prompt appears only for a non-forced delete when canDo80Stuff() is false. If the
			// user declines, no delete message is built.
			if ( askConfirm( client ) )
			{
				// Called directly with a null event, which is passed on to the base handler.
				b_ok_actionPerformed( null );
			}
		}
		else
		{
			// Forced deletes, and globals where canDo80Stuff() is true, delete at once without
			// asking.
			b_ok_actionPerformed( null );
		}
	}

	/**
	 * The delete button comes first and cancel second.
	 */
	public Object[] getOptions()
	{
		return new String[]
		{
			_strDeleteServer, BaseDialog.strCancel
		};
	}

	public Object getInitialValue()
	{
		return null;
	}

	public String[] getFrontEndMessages()
	{
		// A leading "<br>" gives a blank line. The cancel text is built with the same arguments as
		// _strCancelDeleteServerMessage.
		return new String[]
		{
			"<br>", _strDeleteServerMessage,
			ApplicationMessages.getFormattedString("ClientDelete.cancelMessage", new Object[]
			{
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, BaseDialog.strCancel
			})
		};
	}

	/**
	 * Ask the user to confirm deleting the client
	 * 
	 * @param client
	 *            The client to delete
	 * 
	 * @return true if the user presses okay, false if not
	 */
	private boolean askConfirm(Client_Auth client)
	{
		// The client name goes into the warning, followed by two breaks. Text is split into lines
		// of about 90 characters, treating HTML as hard breaks.
		String[] warningMessage = new GUI_ErrorDialog().BreakStringIntoArray(
				UserLocaleMessageFormat.format("{0}<br><br>", new Object[] {ApplicationMessages.getFormattedString("ClientDelete.deleteServerWarning", new Object[] {client.getNameIdName().toString()})}),
				90, GUI_ErrorDialog.HardBreakType.Html);

		String[] confirmMessages = new GUI_ErrorDialog().BreakStringIntoArray(_strDeleteServerMessage + "<br><br>" + _strCancelDeleteServerMessage, 90,
				GUI_ErrorDialog.HardBreakType.Html);

		// Each broken line of the messages goes into its own label.
		int totalNumMessages = warningMessage.length + confirmMessages.length;
		// One array holds both parts. currentIndex carries on across the two loops, so warning
		// lines come before confirmation lines.
		Object warningMessageObjects[] = new Object[totalNumMessages];
		int currentIndex = 0;
		for (int i = 0; i < warningMessage.length; i++, currentIndex++)
		{
			final String s = warningMessage[i];
			warningMessageObjects[currentIndex] = new JLabel(s);
		}

		for (int i = 0; i < confirmMessages.length; i++, currentIndex++)
		{
			final String s = confirmMessages[i];
			warningMessageObjects[currentIndex] = new JLabel(s);
		}

		Component parent = new GUI_Utilities().getWindowForComponent(this);

		// showOptionDialog returns the index of the chosen option: 0 for delete, 1 for cancel, and
		// -1 if the window is closed.
		int answer = JOptionPane.showOptionDialog(parent, warningMessageObjects,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[]
				{_strDeleteServer, BaseDialog.strCancel}, BaseDialog.strCancel);

		// YES_OPTION is 0, so only the first option, the delete button, gives true. Cancel and
		// closing the window both give false.
		if (answer == JOptionPane.YES_OPTION)
			return true;
		else
			return false;
	}

	/**
	 * Ask the user to confirm deleting more than one client.
	 * 
	 * @return true if the user presses okay, false if not
	 */
	public static boolean confirmDeleteOfMultipleServers()
	{
		// This is static, so it needs no dialog instance. The parent window comes from the master
		// component instead.
		String strOkay = ApplicationMessages.getString("ClientDelete.deleteMultipleWarningOKButtonText");

		String[] warningMessage = new GUI_ErrorDialog().BreakStringIntoArray(
				ApplicationMessages.getHtmlStringWithoutTags("ClientDelete.deleteMultipleWarningMainMessage"), 90, GUI_ErrorDialog.HardBreakType.Html);

		String[] confirmMessages = new GUI_ErrorDialog().BreakStringIntoArray(
				ApplicationMessages.getFormattedHtmlStringWithoutTags("ClientDelete.deleteMultipleWarningButtonMessage", new Object[]
				{
					strOkay, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, BaseDialog.strCancel
				}), 90, GUI_ErrorDialog.HardBreakType.Html);

		// Each broken line of the messages goes into its own label.
		int totalNumMessages = warningMessage.length + confirmMessages.length;
		Object warningMessageObjects[] = new Object[totalNumMessages];
		int currentIndex = 0;
		for (int i = 0; i < warningMessage.length; i++, currentIndex++)
		{
			final String s = warningMessage[i];
			warningMessageObjects[currentIndex] = new JLabel(s);
		}

		for (int i = 0; i < confirmMessages.length; i++, currentIndex++)
		{
			final String s = confirmMessages[i];
			warningMessageObjects[currentIndex] = new JLabel(s);
		}

		Component parent = new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());

		int answer = JOptionPane.showOptionDialog(parent, warningMessageObjects, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[]
				{strOkay, BaseDialog.strCancel}, BaseDialog.strCancel);

		// Only index 0, strOkay, confirms. Cancel (1) and closing the window (-1) give false.
		if (answer == JOptionPane.YES_OPTION)
			return true;
		else
			return false;
	}

	/**
	 * When the user presses the OK button, remove the client from the master
	 * data object
	 * 
	 * @param e
	 *            The ActionEvent for pressing the OK button
	 */
	protected void b_ok_actionPerformed(ActionEvent e)
	{
		DbdMessage msg = null;

		try
		{
			// dialogDone must be a systemIdDataModel. Any exception here, including a failed cast,
			// takes the communication-failure path.
			msg = Operation.delClient(clientId, (systemIdDataModel) dialogDone, false );
			
			// The message is marked forced and its request number rolled after it is built and
			// before it is queued below.
			if( _bForce )
			{
				Operation.ResetMessageToForcedAndRollReqNum( msg, (systemIdDataModel) dialogDone );
			}
		}
		catch ( Exception ex )
		{
			// an exception here means that the communication with the LHN Server
			// failed
			bailBecauseCommunicationFailed(ex);
			return;
		}

		// Reached only when a message was built. Queued before the base OK handling runs, and
		// anyFaliures() is checked only after that.
		addActionToDo(msg);

		super.b_ok_actionPerformed( e );
		// Only on success: select the management group's auth-group node and clear both client
		// tables' selections. Every lookup may be null, and each one is guarded.
		if( !anyFaliures() )
		{
			TreeViewPanel theManagerTreeComponent = MasterComponent.getMasterComponent().getTreeView();
			ManGroupAuthGroupTreeNode mainNode = theManagerTreeComponent.getManGroupAuthGroupNode( ((systemIdDataModel) dialogDone).getGlobal().getSystemId() );
			if( mainNode != null )
			{
				theManagerTreeComponent.selectTreeNode( mainNode );

				mainDetails_Panel mainDetailsPanel = MasterComponent.getMasterComponent().getMainDetails();
				if (mainDetailsPanel != null)
				{
					systemIdClients_panel systemIdClientsPanel = mainDetailsPanel.getAuthGroupPanel();
					if (systemIdClientsPanel != null)
					{
						AuthGroupList_Panel clientsListPanel = systemIdClientsPanel.getAuthGroupListPanel();
						if (clientsListPanel != null)
						{
							clientsListPanel.clearTableSelection();
						}

						AuthGroupTable_Panel clientsTablePanel = systemIdClientsPanel.getAuthGroupTablePanel();

						if (clientsTablePanel != null)
						{
							clientsTablePanel.clearTableSelection();
						}
					}
				}
			}
		}

		// This runs whether or not the delete succeeded, but not when building the message threw,
		// because that path returns early.
		DeleteUnusedVolumeLists_Invis.Create( this.getParent(), (systemIdDataModel) dialogDone );
	}
}
