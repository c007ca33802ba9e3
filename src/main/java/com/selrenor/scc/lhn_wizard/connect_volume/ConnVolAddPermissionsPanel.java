/*
 * Lets the user choose what access the server (auth group) gets to the selected volume in the
 * connect-volume wizard. The embedded VolumeListPermissions_Panel is built once. On each entry,
 * setDynamicValues points it at the management group's system-id model and then either restores
 * the permissions already held in ConnectVolumeModel or builds new ones from the volume and the
 * server's current volume list. Each completeness check also copies the current permissions into
 * the model, and ConnVolAddPermissionsStep reads them through getPermissionsForVolume.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.VolumeListPermissions_Panel;
import com.selrenor.scc.dialog.permissionsForVolume;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class ConnVolAddPermissionsPanel extends LhnWizardPanel {
	private static final long serialVersionUID = 1683236300288895785L;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private VolumeListPermissions_Panel permissionsPanel;
  private JLabel infoLabel = new JLabel();
  private JLabel buttonInfoLabel = new JLabel();

  public ConnVolAddPermissionsPanel() {
    super();
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    String InfoLabelText = com.selrenor.i18n.ApplicationMessages.getHtmlString("ConnVolAddPermissionsPanel.selectPermissionLabelText");
    this.infoLabel.setText(InfoLabelText);
    InfoLabelText = com.selrenor.i18n.ApplicationMessages.getHtmlString("ConnVolAddPermissionsPanel.buttonInfoLabelText");
    this.buttonInfoLabel.setText(InfoLabelText);

    permissionsPanel = new VolumeListPermissions_Panel(null    // no parent panel
                                                       , true
        );
    permissionsPanel.wizListener = this;
    this.add(infoLabel,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 5, 5), 0, 0));
    this.add(permissionsPanel,
             new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                    new Insets(5, 0, 0, 5), 0, 0));
    this.add(buttonInfoLabel,
             new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(15, 10, 5, 5), 0, 0));
  }

  public void reset() {
    // The listener is unhooked while resetting and hooked back after, so change callbacks raised
    // by resetVolPermissions do not reach this page.
    permissionsPanel.wizListener = null;
    permissionsPanel.resetVolPermissions();
    permissionsPanel.wizListener = this;
  }

  public void setDynamicValues() {
    systemIdDataModel sidModel = HydraDataModel.getOurDataModel().getSystemIdModel(((ConnectVolumeModel) getStep().getModel()).getManagementGroupName());
    permissionsPanel.updateSystemID(sidModel);
    VolumeStack vol = getVolumeStack(((ConnectVolumeModel) getStep().getModel()).getSelectedVolume(), sidModel);
    // I want to preserve previous settings...
    ConnectVolumeModel model = (ConnectVolumeModel) getStep().getModel();
    // Earlier edits or repeat mode take priority over the live configuration. Only on a first
    // visit are permissions derived from the group.
    if (model.getPermissionsUpdated() || model.getRepeatSmarter())
      permissionsPanel.setVolPermissions(model.getPermissions());
    else {
      // When the named volume is not a VolumeStack in this group, nothing is loaded and the panel
      // keeps what it held after reset.
      if (vol != null) {
        Client_Auth auth = sidModel.getGlobal().getClientAuth(new Name(model.getAuthGroupName()));
        VolumeList list = null;
        // list stays null when the auth group does not exist yet, so permissionsForVolume is built
        // without an existing volume list.
        if (auth != null)
          list = getVolumeList(auth.getVolumeListId(), sidModel);
        permissionsForVolume perms = new permissionsForVolume(vol, sidModel, list);
        permissionsPanel.setVolPermissions(perms);
      }
    }
    model._helpID="EditServer";
    // This is checked here so the Next button reflects the loaded permissions straight away.
    determineIfComplete();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        getStep().getWizard().getButtonBar().getNextButton().requestFocusInWindow();
      }
    });
  }
  
  public permissionsForVolume getPermissionsForVolume() throws Exception {
    return permissionsPanel.getVolPermissions();
  }

  /**
   * Scans every volume and keeps the last VolumeStack whose name equals selNode. Plain Volume
   * entries with that name are ignored, and the result is null when the model or its global data
   * is missing.
   */
  private VolumeStack getVolumeStack(String selNode, systemIdDataModel sidModel) {
    VolumeStack sel = null;
    if (sidModel != null && sidModel.getGlobal() != null) {
      Volume[] volList = sidModel.getGlobal().getVolumes();
      for (int i = 0; i < volList.length; i++) {
        if ( (volList[i] instanceof VolumeStack)
            && (volList[i].getVolumeName().toString().equals(selNode)))
          sel = (VolumeStack) volList[i];
      }
    }
    return sel;
  }

  /**
   * Returns the first volume list whose Id equals id, or null.
   */
  private VolumeList getVolumeList(Id id, systemIdDataModel sidModel) {
    if (sidModel != null && sidModel.getGlobal() != null) {
      VolumeList[] favs = sidModel.getGlobal().getVolumeListArray();
      for (int i = 0; i < favs.length; i++) {
        if (favs[i].getId().equals(id))
          return favs[i];
      }
    }
    return null;
  }

  public void updateModel() {
    try {
      ConnectVolumeModel model = (ConnectVolumeModel) getStep().getModel();
      // The flag is set before the permissions are read. If getVolPermissions throws, the flag
      // stays true, the model keeps its previous permissions and the exception is dropped.
      model.setPermissionsUpdated(true);
      model.setPermissions(permissionsPanel.getVolPermissions());
    }
    catch (Exception ex) {}
  }

  public void determineIfComplete() {
    // Returns without changing completeness while the step has no model.
    if (getStep().getModel() == null)
      return;
    // Each check also saves the current choice, so the model follows the panel as the user edits.
    updateModel();
    if(permissionsPanel.permissionLevelOk())
      setComplete(true);
    else
      setComplete(false);
  }
}
