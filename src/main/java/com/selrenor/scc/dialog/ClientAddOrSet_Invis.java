/*
 * Adds a server by name or updates an existing server, all from the constructor without a visible
 * form. init queues one operation and runs it through BaseDialog's OK handling. It then calls
 * IsolateAuthGroup_Invis for every client auth in the model. Finally it re-reads the server and
 * passes it, with the iSCSI panel's load-balancing choice, to
 * UserCreateModify_dialog.updateLoadBalancing. Failing to build the operation, or any isolation
 * failure, cancels the dialog and stops.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

public class ClientAddOrSet_Invis
	extends BaseDialog
{
	
  private static final long serialVersionUID = -5883980379891255371L;

public static ClientAddOrSet_Invis CreateOrSetClient (Component parent, systemIdDataModel systemId,
      String NameToAdd, Client_Auth ChapData, VolumeList chapVolumeList, user_iscsi_panel iSCSIdata)
  {
	  Window owner = new GUI_Utilities().getWindowForComponent(parent);
	  if(owner instanceof Dialog) {
		  return new ClientAddOrSet_Invis((Dialog)owner, systemId, NameToAdd, ChapData, chapVolumeList, iSCSIdata);
	  }
	  else {
		  return new ClientAddOrSet_Invis((Frame)owner, systemId, NameToAdd, ChapData, chapVolumeList, iSCSIdata);
	  }
  }
  
  private ClientAddOrSet_Invis(Frame parent, systemIdDataModel systemId,
      String NameToAdd, Client_Auth ChapData, VolumeList chapVolumeList, user_iscsi_panel iSCSIdata)
  {
    super(parent, systemId, "");
    init(NameToAdd, ChapData, chapVolumeList, iSCSIdata);
  }
  private ClientAddOrSet_Invis(Dialog dialog, systemIdDataModel systemId, String NameToAdd, Client_Auth ChapData, VolumeList chapVolumeList, user_iscsi_panel iSCSIdata){
	  super(dialog, systemId, "");
	    init(NameToAdd, ChapData, chapVolumeList, iSCSIdata);
  }
  private void init(String NameToAdd, Client_Auth ChapData, VolumeList chapVolumeList, user_iscsi_panel iSCSIdata)
  {
    if (anyFaliures())
        return;

    close_even_on_error = true;
    
    // A non-null NameToAdd wins: ChapData, chapVolumeList and iSCSIdata are then ignored for the
    // operation.
    if(NameToAdd != null) {
      DbdMessage op;
      try {
          // Only the name is real. The id is 0, and every other name and string is empty, every
          // flag false and every list empty.
          op = Operation.addUser(new Name(NameToAdd), new Name (""), new Id(0L),
          		false, new Name(""), false, new ArrayList<>(), false, 
          		new DbString(""), false, new DbString(""), new DbString(""), 
          		new DbString(""), false, new ArrayList<>(), (systemIdDataModel)dialogDone, false);
          addActionToDo(op);
      } catch (Exception e) {
          error(ApplicationMessages.getFormattedString("ClientAddOrSet_Invis.createServerFailedError", new Object[] {NameToAdd}));
          b_cancel_actionPerformed(null);
          return;
      }
    }
    else if (ChapData != null)
    {
      // A server marked as deleting gets no update, and init returns before any action runs or any
      // group is isolated.
      if(ChapData.isDeleting()) {
    	  System.out.println("Server is DELETING, do something?");
    	  return;
      }
      Id prevUserId = ChapData.getId();
      DbdMessage op;
      try {
          // Keeps the existing id and takes the volume list id and all iSCSI fields from the
          // panel, with fibre channel data from ChapData. A null chapVolumeList or iSCSIdata
          // throws inside this try and ends as the set-failed error.
          op = Operation.setUser(true, prevUserId, new Name (""),
              chapVolumeList.getId(), false, new Name(""), false, new ArrayList<>(),
              iSCSIdata.is_iSCSI_Enabled(), new DbString(iSCSIdata.getIqnName()), iSCSIdata.is_chap_required(), 
              new DbString(iSCSIdata.getChapName()), 
              new DbString(new String(iSCSIdata.getTargetSecretName())), 
              new DbString(new String(iSCSIdata.getInitiatorSecretName())),
              ChapData.isFibreChannelEnabled(), ChapData.getFibreChannelNameAndWWNs(), (systemIdDataModel)dialogDone, false);
          addActionToDo(op);
      } catch (Exception e) {
          error(ApplicationMessages.getFormattedString("ClientAddOrSet_Invis.setServerFailedError", new Object[] {ChapData.getClient_AuthName()}));      
          b_cancel_actionPerformed(null);
          return;
      }
    }
	 // Runs the queued operation. If neither branch queued one, init still goes on to isolation.
	 super.b_ok_actionPerformed(null);
   
    // Isolate the authentication group of each server
    Client_Auth data[] = ((systemIdDataModel)dialogDone).getGlobal().getClientAuth(); 

    // Each server's group is isolated in turn. The first failure cancels the dialog, and the
    // remaining servers are skipped.
    for (int q=0; q<data.length; q++)
    {
        if (IsolateAuthGroup_Invis.Create(this, (systemIdDataModel)dialogDone, data[q].getId()).anyFaliures())
        {
            b_cancel_actionPerformed(null);
            return;
        }
        
    }
    
    // Re-reads the server from the refreshed model: by name for a new server, since it was sent
    // with id 0, and by id otherwise. With non-null iSCSIdata, a true result from
    // updateLoadBalancing triggers a second OK run.
    if (NameToAdd != null)
    {
        ChapData = ((systemIdDataModel)dialogDone).getGlobal().getClientAuth(new Name(NameToAdd));
    }
    else if (ChapData != null)
        ChapData = ((systemIdDataModel)dialogDone).getGlobal().getClientAuth(ChapData.getId());
    // Lastly, update the load balance state
    if (iSCSIdata != null)
      if (UserCreateModify_dialog.updateLoadBalancing(iSCSIdata.getLoadBalancing(), ChapData, this))
        super.b_ok_actionPerformed(null);
  }  
}
