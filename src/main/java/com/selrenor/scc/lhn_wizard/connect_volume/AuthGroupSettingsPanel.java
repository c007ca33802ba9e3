/*
 * Shows the iSCSI settings for the server (auth group) picked earlier in the connect-volume
 * wizard, and carries the user's edits back into the shared ConnectVolumeModel. On entry, reset
 * restores the defaults only when the model holds no earlier iSCSI edits and is not in repeat
 * mode. setDynamicValues then lays out the page and loads the matching Client_Auth into the
 * embedded user_iscsi_panel. updateModel stores this panel instance and its load-balancing choice
 * in the model, where later steps read them.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dialog.user_iscsi_panel;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class AuthGroupSettingsPanel extends LhnWizardPanel {

	private static final long serialVersionUID = -3774088358791811121L;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	
	/**
	 * setDynamicValues may swap this field for the panel kept in the model, so callers should
	 * fetch it through getIscsiPanel each time rather than hold a reference.
	 */
	user_iscsi_panel iscsi_panel = new user_iscsi_panel(true);

	private JLabel settingsInfoLabel = new JLabel();
	private JLabel buttonInfoLabel = new JLabel();

	public AuthGroupSettingsPanel() {
		super();
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public user_iscsi_panel getIscsiPanel() {
		return iscsi_panel;
	}
	
	
	private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
		iscsi_panel.wizardListener = this;
	}

	public void reset() {
		// reset the iscsiPanel to defaults unless user has entered settings before
		if (!((ConnectVolumeModel) getStep().getModel()).getRepeatSmarter()
		    && !((ConnectVolumeModel) getStep().getModel()).getUserIscsiUpdated()) {
				// The listener is unhooked during the reset and hooked back afterwards, so
				// callbacks that resetForWizard may raise do not reach this page.
				iscsi_panel.wizardListener = null;
				iscsi_panel.resetForWizard();
				iscsi_panel.wizardListener = this;
		}
	}


	public void setDynamicValues() {
    // The iSCSI panel is removed first because the field may point at a different instance further
    // down. The labels need no removal, since adding a component that is already in this container
    // moves it.
    this.remove(iscsi_panel);

		String formatString = com.selrenor.i18n.ApplicationMessages.getFormattedHtmlString("AuthGroupSettingsPanel.initiatorNodeNameLabelText", new Object[] {
		  Client_Auth.INITIATOR_NAME
		});
    String InfoLabelText = com.selrenor.i18n.ApplicationMessages.getHtmlString("AuthGroupSettingsPanel.buttonInfoLabelText");
		
    this.buttonInfoLabel.setText(InfoLabelText);
    this.add(settingsInfoLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		// After the user has saved edits, the panel instance stored in the model goes on the page
		// in place of the field's own.
		if(((ConnectVolumeModel) getStep().getModel()).getUserIscsiUpdated())
			iscsi_panel=((ConnectVolumeModel) getStep().getModel()).getIscsiPanel();
    this.settingsInfoLabel.setText(formatString);
    this.add(iscsi_panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
    // Row 2 is left empty. The weighty of 1.0 on this row takes the spare height, so the hint sits
    // at the bottom-left.
    this.add(buttonInfoLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
          ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(25, 10, 5, 5), 0, 0));	
		
		systemIdDataModel sidModel = HydraDataModel.getOurDataModel().getSystemIdModel(((ConnectVolumeModel) getStep().getModel()).getManagementGroupName());

		// This is null when no Client_Auth carries the auth-group name, as with a server that the
		// permissions step has yet to create.
		Client_Auth auth = getClientAuth(((ConnectVolumeModel) getStep().getModel()).getAuthGroupName(), sidModel);	
		iscsi_panel.setValues(auth,true,sidModel);
		
		if(((ConnectVolumeModel) getStep().getModel()).getUserIscsiUpdated())
			iscsi_panel.setLoadBalancing(((ConnectVolumeModel) getStep().getModel()).getLoadBalancing());
		
		((ConnectVolumeModel) getStep().getModel())._helpID="s__server_connections_to_management_groups_201206211507";
		
	
		SwingUtilities.invokeLater(new Runnable() {
		  public void run() {
		    iscsi_panel.iqn_name_val.requestFocusInWindow();
		  }
		});
		
  }
	
	
	/**
	 * Linear scan comparing each entry's name string with clientName. It returns the first match,
	 * or null when none matches or the array is empty.
	 */
	private Client_Auth getClientAuth(String clientName, systemIdDataModel sysIdModel) {
		Client_Auth newClient = null;
		Client_Auth[] allClients = sysIdModel.getGlobal().getClientAuth();
		for (int i=0; i < allClients.length; i++) {
			if ((allClients[i].getClient_AuthName().toString()).equals(clientName))
				return allClients[i];
		}
		return newClient;
	}
	
	
  public void determineIfComplete() {
    // The page is always complete here; the access and node-name checks happen in
    // AuthGroupSettingsStep.applyState.
    setComplete(true);
  }

	public void updateModel() {
		((ConnectVolumeModel) getStep().getModel()).setUserIscsiUpdated(true);
		((ConnectVolumeModel) getStep().getModel()).setIscsiPanel(iscsi_panel);
		((ConnectVolumeModel) getStep().getModel()).setLoadBalancing(iscsi_panel.getLoadBalancing());
	}

  	
}
