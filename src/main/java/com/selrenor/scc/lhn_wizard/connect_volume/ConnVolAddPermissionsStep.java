/*
 * Applies the connect-volume wizard's choices to the management group when the user leaves the
 * permissions page. applyState reads the permissions from ConnVolAddPermissionsPanel, stores them
 * in ConnectVolumeModel and runs doTheWork. doTheWork changes the group in a fixed order. Any
 * failure shows or has shown an error and throws InvalidStateException, which keeps the wizard on
 * this page.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dialog.ClientAddOrSet_Invis;
import com.selrenor.scc.dialog.IsolateAuthGroup_Invis;
import com.selrenor.scc.dialog.VolumeListAddVolume_Invis;
import com.selrenor.scc.dialog.permissionsForVolume;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import javax.swing.JOptionPane;

public class ConnVolAddPermissionsStep extends LHNWizardStep {

  public ConnVolAddPermissionsStep(String name, String description,
                                  LhnWizardPanel panel) {
    super(name, description, panel);
  }

  public void applyState() throws org.pietschy.wizard.InvalidStateException {

    permissionsForVolume perms = null;
    try {
      perms = ((ConnVolAddPermissionsPanel)panel).getPermissionsForVolume();
    }
    catch (Exception ex) {
      (new com.selrenor.Hardware_API_GUI.GUI_ErrorDialog()).ShowErrorDlg(
        panel, ex.getMessage(), JOptionPane.WARNING_MESSAGE);
      // The dialog above has already shown the reason, so the exception carries an empty message.
      throw new org.pietschy.wizard.InvalidStateException("", false);
    }

    ((ConnectVolumeModel)getModel()).setPermissions(perms);

		doTheWork(panel, (ConnectVolumeModel)model, this);

    // Cancel is turned off only after every change has succeeded, because the changes are already
    // applied to the group.
    this.setCancelEnabled(false);

  }

  public void prepare() {

    // Defaults are restored only on a first visit; otherwise the previous permissions are kept for
    // setDynamicValues to reload.
    if (!((ConnectVolumeModel)getModel()).getRepeatSmarter()
        && !((ConnectVolumeModel)getModel()).getPermissionsUpdated()) {
      ((ConnVolAddPermissionsPanel)panel).reset();
		}
    ((ConnVolAddPermissionsPanel)panel).setDynamicValues();

    super.prepare();
  }

	/**
	 * Order of work: check that the group and the volume exist, create the server entry if it is
	 * missing, isolate every server entry, add the volume with the chosen permissions to the
	 * server's volume list, and then set that list and the iSCSI settings on the server.
	 */
	private void doTheWork(java.awt.Component relativeTo, ConnectVolumeModel model, LHNWizardStep step) throws org.pietschy.wizard.InvalidStateException {
		/////////////////////////
	  // Add the User.
	  systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(model.getManagementGroupName());
	  if (sysIdModel == null || sysIdModel.getGlobal() == null) {
	    (new com.selrenor.Hardware_API_GUI.GUI_ErrorDialog()).ShowErrorDlg(
	      relativeTo, com.selrenor.i18n.ApplicationMessages.getFormattedString("ConnVolAddPermissionsStep.missingManagementGroupError", 
	        new Object[] {
	          model.getManagementGroupName()
	        }), 
				JOptionPane.WARNING_MESSAGE);
	    throw new org.pietschy.wizard.InvalidStateException("", false);
	  }
	  // Make sure the volume exists.
	  Volume vol = sysIdModel.getGlobal().getVolume(new Name(model.getSelectedVolume()));
	  if (vol == null) {
	    (new com.selrenor.Hardware_API_GUI.GUI_ErrorDialog()).ShowErrorDlg(
	      relativeTo, com.selrenor.i18n.ApplicationMessages.getFormattedString("ConnVolAddPermissionsStep.missingVolumeError", 
          new Object[] {
	          model.getSelectedVolume()
	        }), 
				JOptionPane.WARNING_MESSAGE);
	    throw new org.pietschy.wizard.InvalidStateException("", false);
		}
	  // Make sure the wizard doesn't get torn apart...
	  setPreviousEnabled(false);
	  // Previous and Finish are turned off before the first change is made and stay off if a later
	  // call throws.
	  setFinishEnabled(false);
	
	  Client_Auth clientAuth;
	  
	  // Create/Enable the Client (SERVER) entry.
	  clientAuth = sysIdModel.getGlobal().getClientAuth(new Name(model.getAuthGroupName()));
	  if (clientAuth == null) {
	    // Creates the server with only its name. The volume list and the iSCSI settings are set by
	    // the second CreateOrSetClient call at the end.
	    if (ClientAddOrSet_Invis.CreateOrSetClient(relativeTo, sysIdModel, model.getAuthGroupName(), null, null, null).anyFaliures())
	      throw new org.pietschy.wizard.InvalidStateException("", false);
	    // After creation the new entry is fetched by name from the model; if it still cannot be
	    // found, the step stops.
	    clientAuth = sysIdModel.getGlobal().getClientAuth(new Name(model.getAuthGroupName()));
	    if (clientAuth == null) {
	      (new com.selrenor.Hardware_API_GUI.GUI_ErrorDialog()).ShowErrorDlg(
	        relativeTo, com.selrenor.i18n.ApplicationMessages.getFormattedString("ConnVolAddPermissionsStep.missingServerError", 
	          new Object[] {
	            model.getAuthGroupName()
	          }), 
							JOptionPane.WARNING_MESSAGE);
	      throw new org.pietschy.wizard.InvalidStateException("", false);
	    }
		}
	
		// Isolate all the Client Auths (servers)
		Client_Auth[] allClientAuths = sysIdModel.getGlobal().getClientAuth();
		// Each server entry in the group is isolated in turn. The first failure stops the loop,
		// and entries handled before it stay isolated.
		for (int i=0; i<allClientAuths.length; i++) {
			if (IsolateAuthGroup_Invis.Create(relativeTo, sysIdModel, allClientAuths[i].getId()).anyFaliures())
				throw new org.pietschy.wizard.InvalidStateException("", false);
		}
	  // Get the server's volume list
	  clientAuth = sysIdModel.getGlobal().getClientAuth(new Name(model.getAuthGroupName()));
	  // Uses the entry fetched again by name after the isolation calls, so the volume-list id
	  // comes from the entry as it stands now rather than from the earlier reference.
	  VolumeList defVolList = sysIdModel.getGlobal().getVolumeList(clientAuth.getVolumeListId());
	  if (defVolList == null) {
      (new com.selrenor.Hardware_API_GUI.GUI_ErrorDialog()).ShowErrorDlg(
        relativeTo, com.selrenor.i18n.ApplicationMessages.getString("ConnVolAddPermissionsStep.missingVolumeListError"), JOptionPane.WARNING_MESSAGE);
	    throw new org.pietschy.wizard.InvalidStateException("", false);
	  }
	  // Add the volume to the volume list...
	  if (VolumeListAddVolume_Invis.AddVolumeToVolumeList(relativeTo, sysIdModel, model.getPermissions(), defVolList).anyFaliures())
	    throw new org.pietschy.wizard.InvalidStateException("", false);
	
		// set the volume list and the iSCSI settings in the Client_Auth
		if (ClientAddOrSet_Invis.CreateOrSetClient(relativeTo, sysIdModel, null, clientAuth, defVolList, model.getIscsiPanel()).anyFaliures())
			throw new org.pietschy.wizard.InvalidStateException("", false);
	}
}
