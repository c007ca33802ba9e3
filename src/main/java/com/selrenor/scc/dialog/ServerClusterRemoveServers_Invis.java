/*
 * Reassigns each given server to a new volume list that copies the cluster list's volume access,
 * without showing a window. The static factory picks a Dialog or Frame owner, and each private
 * constructor calls init at once, so all the work happens during construction. init gathers one
 * batch of operations: a new list per server, a reassignment of the server to it, and one access
 * entry per cluster volume. The batch is sent through the base dialog's OK handling, and on
 * success the cluster's tree node is selected.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_display.ServerClusterTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

public class ServerClusterRemoveServers_Invis extends BaseDialog
{


	private static final long serialVersionUID = -7300793850896153828L;

	/**
	 * Finds the window that holds parentComp; any window that is not a Dialog is cast to Frame.
	 */
	public static ServerClusterRemoveServers_Invis removeServers(Component parentComp,
			systemIdDataModel sysDataModel, VolumeList volumeList, ArrayList<Client_Auth> clients)
	{
		GUI_Utilities util = new GUI_Utilities();
		Window frame = util.getWindowForComponent(parentComp);
		if (frame instanceof Dialog) {
			return new ServerClusterRemoveServers_Invis((Dialog) frame, sysDataModel,
					volumeList, clients);
		} else {
			return new ServerClusterRemoveServers_Invis((Frame) frame, sysDataModel,
					volumeList, clients);
		}
	}

	/**
	 * Empty title; init runs inside the constructor, so the returned object has already done its
	 * work.
	 */
	private ServerClusterRemoveServers_Invis(Frame frame, systemIdDataModel sysDataModel,
			VolumeList volumeList, ArrayList<Client_Auth> clients)
	{
		super(frame, sysDataModel, "");
		init(volumeList, clients);
	}

	private ServerClusterRemoveServers_Invis(final Dialog dialog, systemIdDataModel sysDataModel,
			VolumeList volumeList, ArrayList<Client_Auth> clients)
	{
		super(dialog, sysDataModel, "");
		init(volumeList, clients);
	}
	
	private void init(VolumeList volumeList, ArrayList<Client_Auth> clients)
	{
		DbdMessage msg = null;
		ArrayList<DbdMessage> msgs = new ArrayList<DbdMessage>(); 
		try
		{
			Global global = ((systemIdDataModel)dialogDone).getGlobal();
				ArrayList<VolumeStack> listOfVolumes = volumeList.getListOfVolumes(global);
				// Finds the lowest unused numeric list name, starting from 1. Example: with lists
				// named 1 and 2 already present, listName becomes 3.
				int uniqueNumber = 1;
				String listName = "" + uniqueNumber;
				while (global.getVolumeList(new Name(listName)) != null)
				{
					uniqueNumber++;
					listName = "" + uniqueNumber;
				}
			for (Client_Auth ca : clients)
			{
				// On the queued path this stays 0; only the path that creates the list at once
				// sets a real id.
				Id volumeListId = new Id(0L);
				if (global.canDo90Stuff())
				{
					// The list is only queued, so the model still lacks this name; the counter is
					// raised by hand before searching again, giving each server a different name.
					// Example: the first server takes 3, and the next search starts at 4.
					msg = Operation.addVolumeList(false, new Name(listName), new Name(""),
							(systemIdDataModel) dialogDone, false);
					if (msg != null)
						msgs.add(msg);
					uniqueNumber++;
					listName = "" + uniqueNumber;
					while (global.getVolumeList(new Name(listName)) != null)
					{
						uniqueNumber++;
						listName = "" + uniqueNumber;
					}
				}
				else
				{
					// Creates the list at once; if that fails or gives no list, the dialog is
					// cancelled and the operations already gathered for earlier servers are never
					// sent.
					VolumeListAdd_Invis volumeListAddInvis = VolumeListAdd_Invis.CreateVolumeList(
							MasterComponent.getMasterComponent(),
							(systemIdDataModel) dialogDone, null,
							ApplicationMessages.getFormattedString(
									"IsolateAuthGroup_Invis.createdByGui", 
									new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name }));
					if ((volumeListAddInvis.anyFaliures()) || (volumeListAddInvis.newVolumeList == null))
					{
						this.b_cancel_actionPerformed(null);
						return;
					}
					volumeListId = volumeListAddInvis.newVolumeList.getId();
				}

				// is FC system?
				if (((systemIdDataModel) dialogDone).canDoFibreChannel())
				{
					// Each nexus adds its WWNN and then its WWPN, so two nexuses give four
					// strings; hasNexus is true when any were added.
					int i = 0;
					boolean hasNexus = false;
					ArrayList<TransportNexus> nexusArray = ca.getAssignedNexus();
					ArrayList<String> aList = new ArrayList<String>();
					for (TransportNexus thisNexus : nexusArray)
					{
						String wwpn = thisNexus.getWWPN();
						aList.add(thisNexus.getWWNN());
						aList.add(wwpn);
					}
					hasNexus = (aList.toArray().length > 0);
					msg = Operation.setUser2(false, ca.getId(), ca.getDescription(),
							volumeListId, false, new Name(""), false, new ArrayList<String>(),
							ca.is_iSCSI_Enabled(), ca.getClient_IQNName(), ca.is_chap_required(), 
							ca.getClient_CHAPName(), ca.getClient_Target_Secret(), 
							ca.getClient_Initiator_Secret(), hasNexus, aList, new DbString(ca.getIpAddress()),
							(systemIdDataModel) dialogDone, false);		

				}
				else
				{
					msg = Operation.setUser(false, ca.getId(), ca.getDescription(),
							volumeListId, false, new Name(""), false, new ArrayList<String>(),
							ca.is_iSCSI_Enabled(), ca.getClient_IQNName(), ca.is_chap_required(), 
							ca.getClient_CHAPName(), ca.getClient_Target_Secret(), 
							ca.getClient_Initiator_Secret(), false, new ArrayList<String>(),
							(systemIdDataModel) dialogDone, false);		
				}
				if (msg != null)
					msgs.add(msg);
				// Each volume's permission is taken from the cluster list's ACL. Read alone gives
				// read, read plus write gives read-write, and neither gives none.
				for (VolumeStack stack : listOfVolumes)
				{
					VolumeAcl acl = stack.getVolumeAclForVolumeList(volumeList.getId());
					if (((systemIdDataModel)dialogDone).canDoFibreChannel())
					{
						// The Fibre Channel call also carries the cluster ACL's LUN and the
						// volume's transport type, while the iSCSI call passes an empty LUN array.
						msg = Operation.addClientVolumeListFC(false, volumeListId, stack.getId(),
								acl.canReadFrom(), (acl.canReadFrom() && acl.canWriteTo()),
								(!acl.canReadFrom() && !acl.canWriteTo()),
								acl.getLUN(), stack.getTransportType(),
								(systemIdDataModel) dialogDone, false);
					}
					else
					{
						msg = Operation.addClientVolumeList(false,
								volumeListId,
								stack.getId(),
								acl.canReadFrom(),
								(acl.canReadFrom() && acl.canWriteTo()),
								(!acl.canReadFrom() && !acl.canWriteTo()),
								new long[] {},
								(systemIdDataModel) dialogDone, false);
					}
					if (msg != null)
						msgs.add(msg);				
				}

			}
			
			// All the gathered messages are merged into one operation labelled as a cluster edit
			// and sent through the base OK handler; when none were gathered, nothing is sent.
			if (msgs.size() > 0)
			{
				msg = Operation.composeOperations(msgs, ApplicationMessages.getString("ServerClusterEdit.editServerCluster"),
						(systemIdDataModel) dialogDone, false);
				addActionToDo(msg);
				super.b_ok_actionPerformed(null);
			}
			// The tree node is found by system id and cluster list id, and is selected only if it
			// exists.
			if (!this.anyFaliures())
			{
				TreeViewPanel treeViewPanel = MasterComponent.getMasterComponent().getTreeView();
				ServerClusterTreeNode stn = treeViewPanel.getServerClusterNode(
						((systemIdDataModel) dialogDone).getGlobal().getSystemId(), volumeList.getId());
				if (stn != null)
					treeViewPanel.selectTreeNode(stn);
			}
		}
		catch (Exception e)
		{
			error(PluralMessage.getFormattedString("ServerClusterRemoveServers_Invis.serverClusterRemoveServersFailedError", clients.size()));
		}

	}

}
