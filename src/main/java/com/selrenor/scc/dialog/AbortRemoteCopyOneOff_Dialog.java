/*
 * Shows a confirmation dialog that, once accepted, queues a cancel operation for the secondary
 * snapshot of one volume stack. Both constructors run init, which checks the model, records the
 * volume and builds a one-label panel. On OK the operation is built from that recorded volume,
 * queued with addActionToDo and then passed to the base OK handling.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AbortRemoteCopyOneOff_Dialog extends BaseDialog {

	private static final long serialVersionUID = -4847878099941780560L;

  /**
   * Volume stack whose secondary snapshot is cancelled on OK; init assigns it only after both of
   * its early checks pass.
   */
  private VolumeStack backUpVol = null;

  /**
   * A Dialog parent window selects the Dialog constructor; any other window is cast to Frame, so a
   * window of another type fails that cast.
   */
  public static AbortRemoteCopyOneOff_Dialog Create(Component parent,
      systemIdDataModel dataModel, VolumeStack stashedVol) {
    Window win = new GUI_Utilities().getWindowForComponent(parent);
    if (win instanceof Dialog) {
      return new AbortRemoteCopyOneOff_Dialog((Dialog) win, dataModel, stashedVol);
    } else {
      return new AbortRemoteCopyOneOff_Dialog((Frame) win, dataModel, stashedVol);
    }
  }

  private AbortRemoteCopyOneOff_Dialog(Frame frame, systemIdDataModel dataModel,
      VolumeStack stashedVol) {
    super(frame, dataModel, ApplicationMessages
        .getString("AbortRemoteCopyOneOff_Dialog.title"));
    init(stashedVol);
  }

  private AbortRemoteCopyOneOff_Dialog(Dialog dialog, systemIdDataModel dataModel,
      VolumeStack stashedVol) {
    super(dialog, dataModel, ApplicationMessages
        .getString("AbortRemoteCopyOneOff_Dialog.title"));
    init(stashedVol);
  }

  // ////////////////////////////////////////////////
  // Initialization
  // ////////////////////////////////////////////////
  private void init(VolumeStack ss) {
    if (anyFaliures())
      return;
    // dialogDone is used as the data model here; when its global settings report canDo42Stuff as
    // false, a warning is shown and init stops before the help ID, volume or panel are set.
    if (!((systemIdDataModel) dialogDone).getGlobal().canDo42Stuff()) {
      GUI_ErrorDialog eDialog = new GUI_ErrorDialog();
      eDialog.ShowErrorDlg(this, ApplicationMessages
          .getString("AbortRemoteCopyOneOff_Dialog.versionUpgradeError"),
          JOptionPane.WARNING_MESSAGE);
      return;
    }
    jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().RemoteCopySnapshotManualCancel);

    backUpVol = ss;

    JPanel entryPanel = new JPanel();
    entryPanel.setLayout(new GridBagLayout());
    // Confirm message
    int row = 0;
    JLabel label = new JLabel(ApplicationMessages
        .getString("AbortRemoteCopyOneOff_Dialog.confirmationPrompt"));
    // The label fills one cell in column 0 with a 5-pixel inset on every side; row moves to 1, but
    // no second row is added.
    entryPanel.add(label, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 5), 0, 0));
    addCenterComponent(entryPanel);
    setPosition();
  }

  /**
   * Overridden to add operations
   * 
   * @param actionEvent
   */
  @Override
  protected void b_ok_actionPerformed(ActionEvent actionEvent) {
    DbdMessage action = null;

    try {
      action = Operation.cancelSecondarySnapshot(
          (systemIdDataModel) dialogDone, backUpVol, false);
    } catch (Exception ex) {
      // When building the operation fails, nothing is queued and the base OK handler is not
      // called.
      bailBecauseCommunicationFailed(ex);
      return;
    }

    // Reached only when the operation was built; it is queued and then the base OK handling runs
    // with a null event.
    addActionToDo(action);
    super.b_ok_actionPerformed(null);
  }

}
