/*
 * A wizard step that copies the remote target choices from its DRCopySnapshotToTargetPanel into
 * the shared DRFailoverFailbackModel and checks them before the wizard moves on. applyState writes
 * the panel values first, then checks them. So the model holds the latest entries even when a
 * check throws InvalidStateException and keeps the user on the step. prepare fills the panel's
 * dynamic values only on the first visit, so returning to the step keeps what the user entered.
 */
package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import org.pietschy.wizard.InvalidStateException;

public class DRCopySnapshotToTargetStep extends LHNWizardStep
{
  public DRCopySnapshotToTargetStep(String name, String description, LhnWizardPanel panel)
  {
    super(name, description, panel);
  }

  /**
   * The checks run in a fixed order: remote group model, remote volume, snapshot name, primary
   * group model, then the lookup of the primary group's MD5 on the remote group. The first failure
   * is the one reported. setNextFinished is reached only when every check passes.
   */
  public void applyState()
    throws InvalidStateException
  {
    ((DRFailoverFailbackModel)this.model)._remoteSystemID = ((DRCopySnapshotToTargetPanel)this.panel).getRemoteMGID();
    ((DRFailoverFailbackModel)this.model)._remoteVolumeName = ((DRCopySnapshotToTargetPanel)this.panel).getRemoteVolumeName();
    ((DRFailoverFailbackModel)this.model)._remoteSnapshotName = ((DRCopySnapshotToTargetPanel)this.panel).getRemoteSnapshotName();
    ((DRFailoverFailbackModel)this.model)._remoteSnapshotDesc = ((DRCopySnapshotToTargetPanel)this.panel).getRemoteSnapshotDesc();

    systemIdDataModel RemoteMGIDModel = ((DRFailoverFailbackModel)this.model).getRemoteMGIDModel();
    if (RemoteMGIDModel == null) {
      throw new InvalidStateException(ApplicationMessages.getString("DRCopySnapshotToTargetStep.invalidRemoteManagementGroupNameError"));
    }
    if (((DRFailoverFailbackModel)this.model).getRemoteVolume() == null) {
      throw new InvalidStateException(ApplicationMessages.getString("DRCopySnapshotToTargetStep.invalidVolumeError"));
    }
    // Unlike the other checks, a missing snapshot name throws without a localized message.
    if (((DRFailoverFailbackModel)this.model)._remoteSnapshotName == null) {
      throw new InvalidStateException();
    }

    systemIdDataModel PrimaryMGIDModel = ((DRFailoverFailbackModel)this.model).getPrimaryMGIDModel();
    if (PrimaryMGIDModel == null) {
      throw new InvalidStateException(ApplicationMessages.getString("DRCopySnapshotToTargetStep.invalidPrimaryManagementGroupNameError"));
    }
    // Any failure while looking up the primary group's entry on the remote side rejects the step
    try {
      // The remote group's global data is searched by the MD5 of the primary group's global data.
      RemoteManagementGroup remoteMg = RemoteMGIDModel.getGlobal().getRemoteMGInfo(PrimaryMGIDModel.getGlobal().getMD5());
      if (remoteMg != null)
        remoteMg.getId();
    }
    catch (Exception e) {
      throw new InvalidStateException(ApplicationMessages.getString("DRCopySnapshotToTargetStep.invalidPrimaryEntryError"));
    }
    setNextFinished();
  }

  public void prepare() {
    // hasBeenVisited guards the panel reset, so later visits do not overwrite the user's edits.
    if (!this.hasBeenVisited) {
      ((DRCopySnapshotToTargetPanel)this.panel).setDynamicValues();
      this.hasBeenVisited = true;
    }
    super.prepare();
  }
}
