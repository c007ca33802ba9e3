/*
 * Shows a warning made of four HTML message rows beside a warning icon, with an upgrade button and
 * a Cancel button, and stores the user's choice as one of the public status codes. Each button,
 * and the window's close box, sets the status and then disposes the window, so a caller reads
 * getUserStatus afterwards. The Cancel button must be created by childInitEnterAndEscBehavior
 * before the constructor reaches createButtonPanel, while the upgrade button is created inside
 * createButtonPanel itself.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class UpgradeCMCFirstDialog extends CancelOpOnClose_dialog {
  static final long serialVersionUID = 1L;
  public static final int            INSTALL_CMC  = 0;
  public static final int            CONTINUE   = 1;
  public static final int            CANCEL     = 2;
  private JButton                    upgradeCMCBut_;
  private JButton                    cancelBut_;
  /**
   * -1 means no choice has been recorded yet; it matches none of the status constants, so a caller
   * reading it before the window closes can tell the difference.
   */
  private int                        userStatus_ = -1;
  private JPanel                     mainPanel_;

  public UpgradeCMCFirstDialog(Frame f) {
    super(f, ApplicationMessages.getString("MultiUseStrings.GUI_Name"));
    this.setLayout(new BorderLayout());
    mainPanel_ = createPanel();
    this.add(mainPanel_, BorderLayout.CENTER);
    this.add(createButtonPanel(), BorderLayout.SOUTH);
    Border border = (Border) UIManager.get("OptionPane.borderWarn");
    ((JPanel) this.getContentPane()).setBorder(border);
    this.setSize(new Dimension(575, 350));

    // if the user clicks on the close X then we want to treat any user closing as a CANCEL event.
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        userStatus_ = CANCEL;
        dispose();
      }
    });
  }

  @Override
  public void childInitEnterAndEscBehavior() {
    cancelBut_ = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
    // The Cancel button fills both arguments, so the upgrade button is never handed to the
    // parent's key handling.
    parentInitEnterAndEscBehavior(cancelBut_, cancelBut_);
  }

  /**
   * In this class only INSTALL_CMC, CANCEL or the initial -1 are ever stored; read it after the
   * window has been disposed.
   */
  public int getUserStatus() {
    return userStatus_;
  }

  private JPanel createPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    JLabel iconLabel = new JLabel(UIManager.getIcon("OptionPane.warningIcon"));
    JLabel upgradeLabel = new JLabel(ApplicationMessages.getHtmlString("UpgradeCMCFirstDialog.upgradeCMC"));
    JLabel label2 = new JLabel(ApplicationMessages.getHtmlString("UpgradeCMCFirstDialog.mainLabel"));
    JLabel label3 = new JLabel(ApplicationMessages.getHtmlString("UpgradeCMCFirstDialog.clickCMC"));
    JLabel label4 = new JLabel(ApplicationMessages.getHtmlString("UpgradeCMCFirstDialog.cancel"));

    // The icon occupies column 0 of the first row, and the four text rows start at column 1 with
    // weightx 1.0, so they widen with the window; 15-pixel bottom insets space them apart.
    panel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    panel.add(upgradeLabel, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 15, 5), 0, 0));
    panel.add(label2, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 15, 5), 0, 0));
    panel.add(label3, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 15, 5), 0, 0));
    panel.add(label4, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 15, 5), 0, 0));

    return panel;
  }

  private JPanel createButtonPanel() {

    JPanel b_panel = new JPanel();
    b_panel.setLayout(new GridBagLayout());

    upgradeCMCBut_ = new JButton(ApplicationMessages.getString("UpgradeCMCFirstDialog.upgradeButton"));

    upgradeCMCBut_.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        userStatus_ = INSTALL_CMC;
        dispose();
      }
    });

    // cancelBut_ is not created here; it must already exist from childInitEnterAndEscBehavior, or
    // this line throws NullPointerException.
    cancelBut_.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        userStatus_ = CANCEL;
        dispose();
      }
    });

    // Equal weights split the row in half, and the WEST and EAST anchors place the two buttons at
    // opposite edges.
    b_panel.add(upgradeCMCBut_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    b_panel.add(cancelBut_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));

    return b_panel;

  }
}
