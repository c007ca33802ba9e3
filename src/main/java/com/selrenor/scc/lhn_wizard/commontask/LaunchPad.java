/*
 * Shows the launch pad panel in a small dialog with a single close button, and offers static entry
 * points that open the device discovery dialog, the create-volume wizard and the upgrade wizard
 * from any component. Create finds the window that contains the given component and uses it as
 * owner. Each constructor then builds, packs, centers and shows the dialog in one go.
 * LaunchPadPanel calls launchDiscovery and launchCreate from its buttons, and launchCreate may
 * offer launchDiscovery instead when the data model holds no devices.
 */
package com.selrenor.scc.lhn_wizard.commontask;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LHNWizard;
import com.selrenor.scc.lhn_wizard.UpgradeWizard_70.UpgradeWizard;
import com.selrenor.scc.lhn_wizard.create_volume.create_volume_wizard;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.DeviceIPList_Dialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_dialogs.nsmJoinSystem_dialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class LaunchPad extends CancelOpOnClose_dialog {
  
  private static final long serialVersionUID = 6742781222558058517L;
  
  /**
   * Declared without an initializer, so a button assigned while the superclass constructor runs is
   * not reset afterwards; jbInit only configures it and relies on childInitEnterAndEscBehavior
   * having created it first.
   */
  private JButton btnClose;

  /**
   * Picks the constructor by owner type: a Dialog owner uses the Dialog constructor and any other
   * window is cast to Frame, so the window found for c must be one of the two.
   */
  public static LaunchPad Create(Component c) {
    Window rw = new GUI_Utilities().getWindowForComponent(c);
    if (rw instanceof Dialog)
      return new LaunchPad((Dialog) rw);
    return new LaunchPad((Frame) rw);
  }

  private LaunchPad(Frame frame) {
    super(frame, LaunchPadPanel.strTITLE);
    // If jbInit throws, the trace is printed and pack, centering and showing are all skipped, so
    // the dialog is never made visible.
    try {
      jbInit();
      pack();
      CenterFrame.CenterThisComponent(this);
      setVisible(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same build-and-show sequence as the Frame constructor, for owners that are dialogs.
   */
  private LaunchPad(Dialog frame) {
    super(frame, LaunchPadPanel.strTITLE);
    try {
      jbInit();
      pack();
      CenterFrame.CenterThisComponent(this);
      setVisible(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Creates the close button here rather than in jbInit and passes the same button for both
   * parameters of parentInitEnterAndEscBehavior.
   */
  @Override
  public void childInitEnterAndEscBehavior() {
    btnClose = new JButton();
    parentInitEnterAndEscBehavior(btnClose,btnClose);
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(new GridBagLayout());
    // The mnemonic is the first character of the localized string, so that message must not be
    // empty or charAt throws.
    btnClose.setText(ApplicationMessages.getString("LaunchPad.closeButtonText"));
    btnClose.setMnemonic(ApplicationMessages.getString("LaunchPad.closeButtonMnemonic").charAt(0));

    LaunchPadPanel lhnWP = new LaunchPadPanel(false);

    // The dialog may not shrink below 600 by 220, while the panel asks for 660 by 220; with its 5
    // pixel side insets, pack makes the dialog wider than that minimum.
    this.setMinimumSize(new Dimension(600, 220));
    lhnWP.setPreferredSize(new Dimension(660, 220));

    // The panel in row 0 has both weights at 1.0 and fills its cell, so it takes all extra space
    // on resize; the close button in row 1 keeps its own size, centered with a 15 pixel gap above
    // it.
    this.add(lhnWP, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 5), 0, 0));
    this.add(btnClose, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0));

    btnClose.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnClose_actionPerformed(e);
      }
    });

  }

  /**
   * Disposing hides the dialog and releases its window resources.
   */
  private void btnClose_actionPerformed(ActionEvent e) {
    dispose();
  }

  public static void launchDiscovery(Component parent) {
    DeviceIPList_Dialog.Create(parent);
  }

  /**
   * Returns the wizard after showing it, or null when the data model has no devices, so callers
   * must allow for null. The five trailing arguments are passed unchanged to the wizard
   * constructor.
   */
  public static create_volume_wizard launchCreate(Component parent, boolean applianceWizard,
      boolean StartFromVolumes, String volume, boolean snapshot, String lastMG) {
    // grab the list of devices
    // if we have no devices we have to stop and get new devices.
    int devCount = HydraDataModel.getOurDataModel().GetNumberOfDevices();
    // With zero devices the wizard is never created; either answer to the prompt, including
    // closing it, ends this call with null.
    if (devCount == 0) {
      // throw up a yes/no dialog asking whether to do another discovery.
      String strMsg = ApplicationMessages.getFormattedHtmlStringWithoutTags("LaunchPad.noNodesFoundError", new Object[]{ 
          create_volume_wizard.title, DeviceIPList_Dialog.title });

      GUI_ErrorDialog geng = new GUI_ErrorDialog();
      // The formatted message is rewrapped into HTML with hard breaks before the option pane shows
      // it.
      String strMyDialogString = geng.CreateHtmlBrokenStringUseHardBreak(strMsg,
          90, false, GUI_ErrorDialog.HardBreakType.Html);
      Component thisDialog = new GUI_Utilities().getWindowForComponent(parent);
      String strTitle = ApplicationMessages.getString("LaunchPad.noNodesFoundDialogTitle");
      int askOne = JOptionPane.showConfirmDialog(thisDialog, strMyDialogString, strTitle,
          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if (askOne == JOptionPane.YES_OPTION) {
        // Discovery is opened on the parent of the window containing parent, not on that window
        // itself, so when it is the launch pad dialog its owner receives the discovery dialog.
        Component looseTab = new GUI_Utilities().getWindowForComponent(parent).getParent();
        launchDiscovery(looseTab);
      }
      return null;
    }

    create_volume_wizard crv_wiz = new create_volume_wizard(applianceWizard, StartFromVolumes,
        volume, snapshot, lastMG);
    crv_wiz.showInWindow(parent, create_volume_wizard.title);

    // check for enabled features on newly created MGs
    if (crv_wiz.newManagamentGroupCreated()) {
      // Licenses are checked only when the wizard reports a newly created management group, read
      // right after showInWindow returns; a failed check shows license help owned by parent's
      // window.
      if (!nsmJoinSystem_dialog.checkNsmLicensesMG(crv_wiz.getMgmtGroupName())) {
        nsmJoinSystem_dialog.showLicenseHelp(new GUI_Utilities()
            .getWindowForComponent(parent));
      }
    }

    return crv_wiz;
  }

  /**
   * Wraps the given hotfix path in an upgrade wizard and shows it anchored to parent; nothing is
   * checked or returned.
   */
  public static void launchUpgrade(Component parent, String strFile_hotfix) {
    LHNWizard upgrade = new UpgradeWizard(strFile_hotfix);
    upgrade.showInWindow(parent, UpgradeWizard.title);
  }

}
