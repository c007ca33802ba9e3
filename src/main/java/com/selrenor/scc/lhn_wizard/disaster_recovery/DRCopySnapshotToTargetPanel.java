/*
 * Lets the user choose the remote management group, volume and snapshot name that receive a copy
 * of the new primary snapshot, using an embedded RemoteCopyOneOff_Panel. setDynamicValues rebuilds
 * the content from the failover model. It creates the embedded panel with a BaseDialog subclass
 * tied to the enclosing window, preselects the first remote management group of the primary, and
 * attaches a listener so that each combo or text change reruns determineIfComplete.
 * determineIfComplete checks the selection in a fixed order and puts the first error on the button
 * bar. The getters read the current choices back and return null when the embedded panel or the
 * management group is missing.
 */
package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.dialog.RC_MG_Vol_SS_Panel;
import com.selrenor.scc.dialog.RemoteCopyOneOff_Panel;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.LHNButtonBar;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DRCopySnapshotToTargetPanel extends LhnWizardPanel {
   private static final long serialVersionUID = -1352616982341519467L;

   private JLabel _stepOverviewLabel = new JLabel();

   /**
    * Stays null until setDynamicValues builds it, and is set back to null when no dialog or
    * primary volume is available. In that case the getters return null and determineIfComplete
    * returns without changing the completion state.
    */
   private RemoteCopyOneOff_Panel mainPanel = null;

   public DRCopySnapshotToTargetPanel() {
      try {
         jbInit();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void jbInit() throws Exception {
      this.setLayout(new GridBagLayout());
   }

   public void setDynamicValues() {

      if (this.getStep() != null) {
         DRFailoverFailbackModel myDRFailoverFailbackModel = (DRFailoverFailbackModel) this.getStep().getModel();

         systemIdDataModel myPrimarySystemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(myDRFailoverFailbackModel._primarySystemID);
         // Without a primary system model with global data, the method returns early and keeps the
         // previous content. The early return also skips the focus request.
         if (myPrimarySystemIdModel == null || myPrimarySystemIdModel.getGlobal() == null)
            return;

         // RemoteCopyOneOff_Panel needs a BaseDialog, so a BogusBaseDialog parented to this
         // panel's window is supplied.
         BaseDialog bogusDialog = getBogusDialog(myPrimarySystemIdModel);

         Volume primaryVolume = myDRFailoverFailbackModel.getPrimaryVolume();
         // Cleared first so that a panel from an earlier call is not shown again if the new one
         // cannot be built.
         mainPanel = null;
         if (bogusDialog != null && primaryVolume != null) {

            mainPanel = new RemoteCopyOneOff_Panel(myDRFailoverFailbackModel._primarySystemID, bogusDialog,
                  primaryVolume.getId(), null, false);
            mainPanel.populatePrimarySnapshotLabel(myDRFailoverFailbackModel._newSnapshotName);
            // A single listener serves the management group combo, the volume combo and the
            // snapshot-name document.
            ChangeListener changeListener = new ChangeListener();

            // listen for changes to the ss
            mainPanel.getRemoteSSPanel().getRemoteMgCombo().addActionListener(changeListener);
            mainPanel.getRemoteSSPanel().getRemoteVolumeCombo().addActionListener(changeListener);
            mainPanel.getRemoteSSPanel().getRemoteNsapshotField().getDocument().addDocumentListener(changeListener);

            // for convenience, just select the first remote MG of our primary
            systemIdDataModel primaryIDModel = myDRFailoverFailbackModel.getPrimaryMGIDModel();

            if (primaryIDModel != null) {
               RemoteManagementGroup remoteMgList[] = myDRFailoverFailbackModel.getRemoteManagementGroups(primaryIDModel);
               // With no remote management groups, populateMGBox is not called and the combo keeps
               // whatever it already holds.
               if (remoteMgList.length > 0) {
                  String remoteMgName = remoteMgList[0].getRMGName().toString();
                  mainPanel.getRemoteSSPanel().populateMGBox(remoteMgName);
               }
            }
         }

         // Clearing everything before re-adding keeps repeated calls from stacking embedded panels
         // and labels.
         this.removeAll();

         if (mainPanel != null)
            this.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                  ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

         _stepOverviewLabel.setText(ApplicationMessages.getString("DRCopySnapshotToTargetPanel.buttonInfoLabelText"));
         this.add(_stepOverviewLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
               GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      }

      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            getStep().getWizard().getButtonBar().getNextButton().requestFocusInWindow();
         }
      });

   }

   public String getRemoteMGID() {
      systemIdDataModel rcMG;

      if (mainPanel != null && mainPanel.getRemoteSSPanel() != null) {
         rcMG = mainPanel.getRemoteSSPanel().getRC_MG(false);
         if (rcMG == null)
            return null;

         return rcMG.getSystemID();
      }

      return null;
   }

   public String getRemoteVolumeName() {
      return getRemoteVolumeName(false);
   }

   /**
    * The create flag is passed through to getRC_vol. determineIfComplete passes true, and the
    * no-argument overload passes false.
    */
   public String getRemoteVolumeName(boolean create) {
      systemIdDataModel rcMG;
      Volume rcVol;

      if (mainPanel != null && mainPanel.getRemoteSSPanel() != null) {
         RC_MG_Vol_SS_Panel rcSSPanel = mainPanel.getRemoteSSPanel();

         rcMG = rcSSPanel.getRC_MG(false);
         if (rcMG == null)
            return null;

         rcVol = rcSSPanel.getRC_vol(rcMG, false, create);
         if (rcVol == null)
            return null;

         return rcVol.getVolumeName().toString();
      }

      return null;
   }

   public String getRemoteSnapshotName() {
      systemIdDataModel rcMG;
      String rcSS;

      if (mainPanel != null && mainPanel.getRemoteSSPanel() != null) {
         RC_MG_Vol_SS_Panel rcSSPanel = mainPanel.getRemoteSSPanel();

         rcMG = rcSSPanel.getRC_MG(false);
         if (rcMG == null)
            return null;

         rcSS = rcSSPanel.getRC_Snap_name(rcMG, false);

         return rcSS;
      }

      return null;
   }

   public String getRemoteSnapshotDesc() {
      systemIdDataModel rcMG;
      String rcSSDesc;

      if (mainPanel != null && mainPanel.getRemoteSSPanel() != null) {
         RC_MG_Vol_SS_Panel rcSSPanel = mainPanel.getRemoteSSPanel();

         rcMG = rcSSPanel.getRC_MG(false);
         if (rcMG == null)
            return null;

         rcSSDesc = rcSSPanel.getRC_Snap_desc(false);

         return rcSSDesc;
      }

      return null;
   }

   /**
    * A window that is not a Dialog is cast to Frame for the other constructor.
    */
   private BogusBaseDialog getBogusDialog(systemIdDataModel model) {
      Window window = new GUI_Utilities().getWindowForComponent(this);
      if (window instanceof Dialog)
         return new BogusBaseDialog((Dialog) window, model);
      else
         return new BogusBaseDialog((Frame) window, model);
   }

   /**
    * The checks run in order: no management group selected, management group without global data,
    * empty volume name, then empty snapshot name. Only the first failure is reported. For example,
    * with a group and a volume chosen but an empty snapshot field, the "enter snapshot name"
    * message is shown and the panel is marked incomplete.
    */
   @Override
   public void determineIfComplete() {
      LHNButtonBar buttonBar;
      String errorMessage = null;
      String selectedMG;
      systemIdDataModel rcMG;

      if (this.getStep() == null || this.getStep().getWizard() == null || mainPanel == null
            || mainPanel.getRemoteSSPanel() == null)
         return;

      buttonBar = this.getStep().getWizard().getButtonBar();

      assert buttonBar != null;

      // Clearing first stops a message from an earlier failed check from staying after the
      // selection becomes valid.
      buttonBar.clearMessage();

      JComboBox remoteMgCombo = mainPanel.getRemoteSSPanel().getRemoteMgCombo();

      assert remoteMgCombo != null;

      selectedMG = (String) remoteMgCombo.getSelectedItem();
      if (selectedMG == null)
         errorMessage = ApplicationMessages.getString("RC_MG_Vol_SS_Panel.noManagementGroupSelectedError");
      else {
         rcMG = HydraDataModel.getOurDataModel().getSystemIdModel(selectedMG);
         if (rcMG == null || rcMG.getGlobal() == null)
            errorMessage = ApplicationMessages.getString("RC_MG_Vol_SS_Panel.logInError");
         else if (StringUtils.isEmpty(getRemoteVolumeName(true)))
            errorMessage = ApplicationMessages.getString("RC_MG_Vol_SS_Panel.noVolumeSelectedError");
         else if (StringUtils.isEmpty(getRemoteSnapshotName())) {
            // When the snapshot name comes back empty, the raw field text is tested with
            // safeLengthString to tell a name that is too long from a missing one.
            if (!StringUtils.safeLengthString(mainPanel.getRemoteSSPanel().getRemoteNsapshotField().getText()))
               errorMessage = ApplicationMessages.getString("BaseDialog.snapshotNameTooLongError");
            else
               errorMessage = ApplicationMessages.getString("BaseDialog.enterSnapshotNameError");
         }
      }

      if (errorMessage != null) {
         buttonBar.setMessage(errorMessage);
         setComplete(false);
      }

      else
         setComplete(true);

      return;
   }

   /**
    * ChangeListener listens to changes in the remote copy selection UI.
    */
   private class ChangeListener implements DocumentListener, ActionListener {
      /**
       * Every combo selection and every document edit revalidates, so the Next state follows each
       * keystroke.
       */
      @Override
      public void actionPerformed(ActionEvent e) {
         determineIfComplete();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
         determineIfComplete();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
         determineIfComplete();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
         determineIfComplete();
      }
   }

   /**
    * Exists only to meet the BaseDialog constructor argument of RemoteCopyOneOff_Panel, and passes
    * an empty title.
    */
   class BogusBaseDialog extends BaseDialog {
      private static final long serialVersionUID = -5678295502137073011L;

      private BogusBaseDialog(Frame parentFrame, systemIdDataModel myNMS_StartingSystemIdModel) {
         super(parentFrame, myNMS_StartingSystemIdModel, "");
      }

      private BogusBaseDialog(Dialog parentFrame, systemIdDataModel myNMS_StartingSystemIdModel) {
         super(parentFrame, myNMS_StartingSystemIdModel, "");
      }
   }

}
