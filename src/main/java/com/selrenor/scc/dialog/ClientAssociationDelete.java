/*
 * Removes the link between one server and one volume or snapshot after the user confirms. init
 * validates the inputs, stores both ids and picks the prompt text. The overridden
 * b_ok_actionPerformed builds the delete operation from those ids, queues it and hands off to
 * BaseDialog's OK handling. Any validation failure shows an error and cancels before the dialog is
 * positioned.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

public class ClientAssociationDelete
	extends BaseDialog
{
	private static final long serialVersionUID = -2909181616367051100L;
  /**
   * Stays null if init returns early; b_ok_actionPerformed reads it to build the operation.
   */
  private Id client = null;
  private Id vol = null;

public static ClientAssociationDelete Create (Component parent, systemIdDataModel systemId, Id client, Id vol)
  {
	  Window owner = new GUI_Utilities().getWindowForComponent(parent);
	  if(owner instanceof Dialog) {
		  return new ClientAssociationDelete((Dialog)owner, systemId, client, vol);
	  }
	  else {
		  return new ClientAssociationDelete((Frame)owner, systemId, client, vol);
	  }
  }
  
  private ClientAssociationDelete(Frame parent, systemIdDataModel systemId, Id client, Id vol){
	super(parent, systemId, ApplicationMessages.getString("ClientAssociationDelete.title"));
	init(systemId, client, vol); 
  }
  private ClientAssociationDelete(Dialog dialog, systemIdDataModel systemId, Id client, Id vol)
  {
    super(dialog, systemId, ApplicationMessages.getString("ClientAssociationDelete.title"));
    init(systemId, client, vol);
  }
  private void init(systemIdDataModel systemId, Id client, Id vol){
	    if (anyFaliures())
	        return;
	    // Sets the help topic opened by the dialog's help button.
	    jButtonHelp.setHelpID("assigning_server_connections_volume_access");
	    this.client = client;
	    this.vol    = vol;
	      
	    // Checks run in a fixed order: server id, volume id, system, global data, server record,
	    // then volume record. The first one that fails shows its message and cancels.
	    if (this.client == null)
	    {
	        error(ApplicationMessages.getString("ClientAssociationDelete.noServerSelectedError"));
	      b_cancel_actionPerformed(null);
	      return;
	    }
	    if (this.vol == null)
	    {
	        error(ApplicationMessages.getString("ClientAssociationDelete.noVolumeSelectedError"));
	      b_cancel_actionPerformed(null);
	      return;
	    }
	    if (systemId == null)
	    {
	        error(ApplicationMessages.getString("ClientAssociationDelete.missingManagementGroupError"));
	      b_cancel_actionPerformed(null);
	      return;
	    }
	    // A system without global data gets the log-in error, since no server or volume can be
	    // looked up without it.
	    if (systemId.getGlobal() == null)
	    {
	        error(ApplicationMessages.getString("ClientAssociationDelete.logInError"));
	      b_cancel_actionPerformed(null);
	      return;
	    }
	    Client_Auth data = systemId.getGlobal().getClientAuth(this.client);
	    if (data == null) {  
	        error(ApplicationMessages.getString("ClientAssociationDelete.missingServerError"));
	      b_cancel_actionPerformed(null);
	      return;
	    }
	    Volume volume = systemId.getGlobal().getVolume(this.vol);
	    if (volume == null)
	    {
	        error(ApplicationMessages.getString("ClientAssociationDelete.missingVolumeError"));
	      b_cancel_actionPerformed(null);
	      return;
	    }
	    // A top volume gets the volume prompt and anything else gets the snapshot prompt. Both are
	    // formatted with the volume name first and the server name second.
	    if (volume.volumeIsTop(systemId.getGlobal()))
	    {
	      topTextJLabel.setText(ApplicationMessages.getFormattedString("ClientAssociationDelete.volumePrompt", new Object[] {volume.getVolumeName(), data.getClient_AuthName()}));
	    }
	    else
	    {
	      topTextJLabel.setText(ApplicationMessages.getFormattedString("ClientAssociationDelete.snapshotPrompt", new Object[] {volume.getVolumeName(), data.getClient_AuthName()}));
	    }
	    
	    // Set only after every check passes, just before the dialog is positioned.
	    close_even_on_error = true;
	    setPosition();
  }
  
  protected void b_ok_actionPerformed(ActionEvent e) {
	  DbdMessage op = null;
	  try {
	      // Uses the ids stored by init, with dialogDone cast to the system model.
	      op = Operation.delClientAssociation(client, vol, (systemIdDataModel)dialogDone, false);
	  } catch (Exception e1) {
	      // Returning here skips queuing and the base OK handling, so nothing is sent.
	      bailBecauseCommunicationFailed(e1);
	      return;
	  }
	  addActionToDo(op);
	  // BaseDialog's OK handling runs the queued deletion.
	  super.b_ok_actionPerformed(e);
  }
}
