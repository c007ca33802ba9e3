/*
 * Shows the add-on packages and patches the user must install around an upgrade, and records
 * whether the user went on or backed out. The constructor filters the given packages by
 * WhatToShow, drops Failover Manager entries unless showFOM is set, and keeps one entry per
 * description before building any UI. When nothing is left to show, no UI is built and the dialog
 * reports itself as cancelled. Otherwise createPanel fills a table with packages first and then
 * patches. createButtonPanel wires the buttons. The continue button stays disabled until the done
 * check box is ticked, except in ALL mode, where a single Close button is always enabled.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.prefs.PreferenceService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the non-NSM packages and patches the user has to install around an upgrade.
 */
public class GuidanceDialog extends CancelOpOnClose_dialog {
  static final long serialVersionUID = 1l;

  /**
   * BEFORE keeps packages whose isAfterUpgrade is false, AFTER keeps those where it is true, and
   * ALL keeps every package; the mode also picks the texts and the button layout.
   */
  public static enum WhatToShow {
    BEFORE, AFTER, ALL
  };

  private JButton okBut_;

  private JButton cancelBut_;

  private JButton enableBut_;

  private JPanel mainPanel_;

  private JLabel mainText_;

  private JCheckBox doneCheck_;

  private ArrayList<NonNSMPkg> packages_;

  private LHN_Table pkgTable_;

  /**
   * Read by the caller through isUserCancelled. It is true when there was nothing to show or the
   * cancel was confirmed, and false after the continue button is pressed.
   */
  private boolean userCancelled_ = false;

  private WhatToShow whatToShow_;

  private boolean showFOM_ = false;

  private ArrayList<Patch> nonAppPatches_;

  private Frame parentFrame_;

  public GuidanceDialog(Frame parent, ArrayList<NonNSMPkg> packages, WhatToShow whatToShow, boolean showFOM,
          String productName, ArrayList<Patch> nonAppPatches) {
    super(parent, ApplicationMessages.getString("GuidanceDialog.titleActionRequired"));
    parentFrame_ = parent;
    whatToShow_ = whatToShow;
    showFOM_ = showFOM;
    nonAppPatches_ = nonAppPatches;
    packages_ = new ArrayList<NonNSMPkg>();

    // Builds a fresh list so that the later removals never touch the caller's list; a null or
    // empty input leaves packages_ empty.
    if (packages != null && packages.size() > 0) {
      for (int i = 0; i < packages.size(); i++) {
        NonNSMPkg pkg = packages.get(i);
        if (whatToShow_.equals(WhatToShow.ALL)) {
          packages_.add(pkg);
        } else if (whatToShow_.equals(WhatToShow.BEFORE)) {
          if (!pkg.isAfterUpgrade()) {
            packages_.add(pkg);
          }
        } else if (whatToShow_.equals(WhatToShow.AFTER)) {
          if (pkg.isAfterUpgrade()) {
            packages_.add(pkg);
          }
        }
      }
    }

    // Patches alone are enough to show the dialog, even when the filter leaves no packages.
    if (packages_.size() > 0 || (nonAppPatches != null && nonAppPatches.size() > 0)) {
      if (!showFOM_) {
        removeFOM();
      }
      // remove older packages so we only display the most recent version of any package
      onlyShowLatestVersions();

      setLayout(new BorderLayout());
      mainPanel_ = createPanel();
      add(mainPanel_, BorderLayout.CENTER);
      add(createButtonPanel(), BorderLayout.SOUTH);
      this.setSize(new Dimension(650, 300));
      // This screen wont proceed unless user selects ok / cancel
      this.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent evt) {
          // Closing the window counts as a cancel; the dialog is disposed only if showCancelDialog
          // confirms it.
          userCancelled_ = showCancelDialog();
          if (userCancelled_) {
            dispose();
          }
        }
      });
    } else {
      // Nothing to install, so the dialog is left empty and the caller sees a cancel.
      userCancelled_ = true;
    }
  }

  /**
   * Creates the two buttons that createButtonPanel later wires and lays out; createButtonPanel
   * dereferences both, so they must already exist when the constructor reaches it.
   */
  public void childInitEnterAndEscBehavior() {
    okBut_ = new JButton(ApplicationMessages.getString("GuidanceDialog.continueButtonText"));
    cancelBut_ = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
    parentInitEnterAndEscBehavior(okBut_, cancelBut_);
  }

  public boolean isUserCancelled() {
    return userCancelled_;
  }

  public JPanel getMainPanel() {
    return mainPanel_;
  }

  /**
   * Changes which button the done check box enables. createButtonPanel sets it to okBut_ during
   * construction, so only a call made after the constructor takes lasting effect.
   */
  public void setEnableButton(JButton enableBut_) {
    this.enableBut_ = enableBut_;
  }

  public JButton getEnableButton() {
    return enableBut_;
  }

  public JCheckBox getDoneCheck() {
    return doneCheck_;
  }

  /**
   * Builds a three-row column: the main text, a label about install order, and the package table.
   * The done check box is created here, but this method does not add it to the panel; getDoneCheck
   * returns it.
   */
  private JPanel createPanel() {

    JPanel p = new JPanel();
    p.setLayout(new GridBagLayout());
    String mainString = null;
    String checkString = null;
    String afterStr = null;

    mainString = ApplicationMessages.getHtmlString("GuidanceDialog.singularMainText3");
    checkString = ApplicationMessages.getHtmlString("GuidanceDialog.singularCheckText2");
    afterStr = ApplicationMessages.getHtmlString("GuidanceDialog.singularAfterText2");

    // The main text depends on the mode: BEFORE uses the singular main text, ALL the up-to-date
    // text, and AFTER the after-upgrade text. The check box text is the same in every mode.
    if (whatToShow_.equals(WhatToShow.BEFORE)) {
      mainText_ = new JLabel(mainString);
      doneCheck_ = new JCheckBox(checkString);
    }

    if (whatToShow_.equals(WhatToShow.ALL)) {
      mainText_ = new JLabel(ApplicationMessages.getHtmlString("GuidanceDialog.upToDate"));
      doneCheck_ = new JCheckBox(checkString);
    } else if (whatToShow_.equals(WhatToShow.AFTER)) {
      mainText_ = new JLabel(afterStr);
      doneCheck_ = new JCheckBox(checkString);
    }

    // fall back to the default texts
    if (mainText_ == null) {
      mainText_ = new JLabel(mainString);
      doneCheck_ = new JCheckBox(checkString);
    }

    // Ticking the box enables enableBut_ and unticking disables it. The listener reads the field
    // when it fires, so it follows any later setEnableButton.
    if (doneCheck_ != null) {
      doneCheck_.setName("GuidanceDialogDoneCheck");
      doneCheck_.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
          if (doneCheck_.isSelected()) {
            enableBut_.setEnabled(true);
          } else {
            enableBut_.setEnabled(false);
          }
        }
      });
    }

    JLabel ordJLabel_;
    // The default label covers BEFORE; AFTER and ALL replace it with their own wording.
    ordJLabel_ = new JLabel(ApplicationMessages.getHtmlString("GuidanceDialog.upgradeSoftwareFirst"));
    if (whatToShow_.equals(WhatToShow.AFTER)) {
      ordJLabel_ = new JLabel(ApplicationMessages.getHtmlString("GuidanceDialog.upgradeSoftwareLast"));
    } else if (whatToShow_.equals(WhatToShow.ALL)) {
      String anotherStr = ApplicationMessages.getHtmlString("GuidanceDialog.tableBelowWhenNoUps");
      ordJLabel_ = new JLabel(anotherStr);
    }

    LHN_ScrollPane sp = createTable(nonAppPatches_);
    p.add(mainText_,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    p.add(ordJLabel_,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 5), 0, 0));
    // Only the table row has a vertical weight, so extra height goes to the table rather than to
    // the labels.
    p.add(sp,
            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.2, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    return p;
  }

  /**
   * Each row is description, version and full file path. Package rows come first, in packages_
   * order after filtering and de-duplication, followed by the patch rows.
   */
  private LHN_ScrollPane createTable(ArrayList<Patch> patches) {

    String[] columnNames = { ApplicationMessages.getString("GuidanceDialog.nameColumn"),
            ApplicationMessages.getString("GuidanceDialog.versionColumn2"), ApplicationMessages.getString("GuidanceDialog.locationColumn") };

    pkgTable_ = new LHN_Table(columnNames, true, null);
    DefaultTableModel tModel = (DefaultTableModel) pkgTable_.getModel();

    for (int i = 0; i < packages_.size(); i++) {
      NonNSMPkg pkg = packages_.get(i);
      // The location is the download-directory preference joined to the file name with the
      // platform separator, so each row shows the full path of the file to install.
      String[] row = new String[] { pkg.getDescription(), pkg.getVersion(), PreferenceService.get().getPreferenceValue("CmcUpgradePreference.downloadDirectory")
              + System.getProperty("file.separator") + pkg.getFilename() };
      tModel.addRow(row);
    }

    if (patches != null && patches.size() > 0) {
      for (int i = 0; i < patches.size(); i++) {

        Patch patch = patches.get(i);
        String version = null;
        // A non-empty firmware value takes the place of the version. For example, firmware "3.1"
        // on platform "x86" shows as "3.1 (x86)"; with empty firmware, the patch version is shown
        // instead.
        if (patch.getFirmware() != null && !patch.getFirmware().isEmpty()) {
          version = patch.getFirmware() + " (" + patch.getPlatform() + ")";
        } else {
          version = patch.getVersion() + " (" + patch.getPlatform() + ")";
        }
        String[] row = new String[] { patch.getDescription(), version, PreferenceService.get().getPreferenceValue("CmcUpgradePreference.downloadDirectory")
                + System.getProperty("file.separator") + patch.getFilename() };
        tModel.addRow(row);
      }
    }

    LHN_ScrollPane sp = new LHN_ScrollPane(pkgTable_);
    return sp;
  }

  private JPanel createButtonPanel() {
    JPanel pBut = new JPanel();
    pBut.setLayout(new GridBagLayout());

    // In ALL mode the dialog is informational only, so the button reads Close and needs no tick.
    // In the other modes it starts disabled until the done check box is ticked.
    if (whatToShow_.equals(WhatToShow.ALL)) {
      okBut_.setText(ApplicationMessages.getString("CommonText.Close"));
      okBut_.setEnabled(true);
    } else {
      okBut_.setEnabled(false);
    }

    // Continuing clears the cancel flag before disposing, so isUserCancelled returns false.
    okBut_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        userCancelled_ = false;
        dispose();
      }
    });
    // The check box listener toggles this button, so it has to refer to okBut_ before the user can
    // tick the box.
    enableBut_ = okBut_;

    cancelBut_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        userCancelled_ = showCancelDialog();
        if (userCancelled_) {
          dispose();
        }
      }
    });
    // The Cancel button is laid out only outside ALL mode; in ALL mode the single Close button is
    // centred.
    if (!whatToShow_.equals(WhatToShow.ALL)) {
      pBut.add(okBut_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
              0));
      pBut.add(cancelBut_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
              0));
    } else {
      pBut.add(okBut_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
              0));
    }

    return pBut;
  }

  /**
   * In ALL mode the cancel is accepted with no question asked. Otherwise a confirmation dialog is
   * centred and shown, and its answer is read once setVisible returns.
   */
  private boolean showCancelDialog() {
    if (whatToShow_.equals(WhatToShow.ALL)) {
      return true;
    } else {
      GuidanceCancelDialog dlg = new GuidanceCancelDialog(parentFrame_);
      CenterFrame.CenterThisComponent(dlg);
      dlg.setVisible(true);
      return dlg.isUserCancelled();
    }
  }

  /*
   * Drops the Failover Manager packages from the list
   */
  private void removeFOM() {
    // Matches are collected first and removed afterwards, so the index loop never skips an element
    // because of a removal. The description is matched case-insensitively.
    ArrayList<NonNSMPkg> fomList = new ArrayList<NonNSMPkg>();

    for (int i = 0; i < packages_.size(); i++) {
      NonNSMPkg pkg = packages_.get(i);
      if (pkg.getDescription().equalsIgnoreCase("Failover Manager")) {
        fomList.add(pkg);
      }
    }
    if (fomList.size() > 0) {
      for (int i = 0; i < fomList.size(); i++) {
        NonNSMPkg remPkg = fomList.get(i);
        packages_.remove(remPkg);
      }
    }
  }

  /**
   * Keeps one package per exact description: the one with the greatest version string. Versions
   * compare component by component, numerically where both components are digits.
   */
  private void onlyShowLatestVersions() {
    // first determine the different package types
    ArrayList<String> distList = new ArrayList<String>();
    // Collects each exact description once, in first-seen order; these are case-sensitive, unlike
    // the check in removeFOM.
    for (int i = 0; i < packages_.size(); i++) {
      NonNSMPkg pkg = packages_.get(i);
      if (!distList.contains(pkg.getDescription())) {
        distList.add(pkg.getDescription());
      }
    }
    // for each distinct package type determine which version is highest
    for (int i = 0; i < distList.size(); i++) {
      ArrayList<NonNSMPkg> pkgList = new ArrayList<NonNSMPkg>();
      String pkgType = distList.get(i);
      // find all packages that matches distinct list order
      for (int j = 0; j < packages_.size(); j++) {
        NonNSMPkg pkg = packages_.get(j);
        if (pkgType.equals(pkg.getDescription())) {
          pkgList.add(pkg);
        }
      }
      // find pkgVersion that has the higest version
      NonNSMPkg higherVersion = pkgList.get(0);
      for (int k = 1; k < pkgList.size(); k++) {
        NonNSMPkg testHigher = pkgList.get(k);
        // On equal versions the later entry wins and the earlier one is removed.
        if (compareVersions(testHigher.getVersion(), higherVersion.getVersion()) >= 0) {
          // found a higher version, remove the previous one
          packages_.remove(higherVersion);
          higherVersion = testHigher;
        } else {
          packages_.remove(testHigher);
        }
      }
    }
  }

  /**
   * Splits both strings on '.', '-' and '_' and compares the parts pairwise. The result is
   * negative, zero or positive, as with compareTo.
   */
  private static int compareVersions(String a, String b) {
    String[] pa = a.split("[.\\-_]");
    String[] pb = b.split("[.\\-_]");
    for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
      int c;
      if (pa[i].matches("\\d+") && pb[i].matches("\\d+")) {
        // Strips leading zeros but keeps at least one digit, so "007" becomes "7" and "000"
        // becomes "0".
        String na = pa[i].replaceFirst("^0+(?!$)", "");
        String nb = pb[i].replaceFirst("^0+(?!$)", "");
        // Comparing lengths first and then characters orders digit strings of any size numerically
        // without parsing them, so "10" beats "9" and very long numbers cannot overflow. Parts
        // that are not both numeric compare as plain strings; for example, "rc1" sorts above "10".
        c = na.length() != nb.length() ? na.length() - nb.length() : na.compareTo(nb);
      } else {
        c = pa[i].compareTo(pb[i]);
      }
      if (c != 0) {
        return c;
      }
    }
    // When all shared parts are equal, the version with more parts is greater, so "1.2.1" ranks
    // above "1.2".
    return pa.length - pb.length;
  }

}
