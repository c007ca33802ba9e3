/*
 * Builds and submits, with no user input, an update to a server's settings. The update resends the
 * server's current values, but with a zero Id in the boot-volume slot and a boot-volume state of
 * 1. The factory picks the owner window. init checks for earlier failures and for a null server or
 * volume, reporting an error and cancelling if either is missing. It then sets the prompt text and
 * calls b_ok_actionPerformed itself, which builds the single setUser3 operation and passes on to
 * the base OK handling.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class DeleteBootVolumeFromServer extends BaseDialog
{
	private static final long serialVersionUID = 1321000335192596147L;
	private Client_Auth server = null;
	private Volume vol = null;

	static public DeleteBootVolumeFromServer Create(Component comp, systemIdDataModel global,
			Client_Auth server, Volume vol)
	{
		Window w = new GUI_Utilities().getWindowForComponent(comp);
		if (w instanceof Dialog)
			return new DeleteBootVolumeFromServer((Dialog)w, global, server, vol);
		return new DeleteBootVolumeFromServer((Frame)w, global, server, vol);
	}

	private DeleteBootVolumeFromServer(Frame owner, systemIdDataModel global, Client_Auth cli,
			Volume bootVol)
	{
		super(owner, global, "");
		init(cli, bootVol);
	}

	private DeleteBootVolumeFromServer(Dialog owner, systemIdDataModel global, Client_Auth cli,
			Volume bootVol)
	{
		super(owner, global, "");
		init(cli, bootVol);
	}

	private void init(Client_Auth cli, Volume bootVol)
	{
		if (anyFaliures())
			return;
		server = cli;
		vol = bootVol;
		jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().ServerClusterOverview);

		if (cli == null)
		{
			error(ApplicationMessages.getString("DeleteBootVolumeFromServer.noServerSelectedError"));
			b_cancel_actionPerformed(null);
			return;
		}
		if (vol == null)
		{
			error(ApplicationMessages.getString("DeleteBootVolumeFromServer.noVolumeSelectedError"));
			b_cancel_actionPerformed(null);
			return;
		}

		topTextJLabel.setText(ApplicationMessages.getFormattedString(
				"DeleteBootVolumeFromServer.removeBootVolumePrompt", new Object[] {
						vol.getVolumeName(), cli.getClient_AuthName().toString() }));

		// Set before the OK call below, so it is already in effect when the base OK handling runs.
		close_even_on_error = true;
		b_ok_actionPerformed(null);
	}

	protected void b_ok_actionPerformed(ActionEvent e)
	{
		try
		{

			// collect WWNN and WWPN of each assigned nexus
			ArrayList nexusNames = new ArrayList();

			// Names are appended in pairs, node name before port name; two nexuses give [wwnn1,
			// wwpn1, wwnn2, wwpn2].
			for (TransportNexus nexus : server.getAssignedNexus())
			{
				String wwpn = nexus.getWWPN();
				String wwnn = nexus.getWWNN();
				nexusNames.add(wwnn);
				nexusNames.add(wwpn);
			}

			// Apart from the zero Id and the state byte, every argument is read from the current
			// server object, so the rest of its configuration is sent as it stands.
			addActionToDo(Operation.setUser3(true,
					server.getId(), server.getDescription(), server.getVolumeListId(),
					server.is_iSCSI_Enabled(), server.getClient_IQNName(), server
							.is_chap_required(), server.getClient_CHAPName(), server
							.getClient_Target_Secret(), server.getClient_Initiator_Secret(), server
							.isFibreChannelEnabled(), nexusNames, new DbString(server
							.getIpAddress()), new Id(0L), // boot volume
					server.getBootVolumeLun(), (byte)1, // bootVolumeState
					(systemIdDataModel)dialogDone, false));

		}
		catch (Exception exc)
		{
			// A failure while reading the server or building the operation skips the base OK
			// handling.
			bailBecauseCommunicationFailed(exc);
			return;
		}

		super.b_ok_actionPerformed(e);
	}
}
