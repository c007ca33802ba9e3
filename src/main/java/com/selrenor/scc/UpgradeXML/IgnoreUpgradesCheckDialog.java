/*
 * Lets the user choose whether to keep ignoring the major-upgrade risk warning, and saves that
 * choice as preferences. The check box starts from the stored preference. OK writes the flag
 * together with an expiry time 30 days ahead, or "0" when the box is unticked, and updates the
 * label on the given UpgradesPanel. Cancel and closing the window dispose the dialog without
 * saving anything.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.UpgradesPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * User selects whether the ignore risk of major upgrades warning choice is applied
 */
public class IgnoreUpgradesCheckDialog extends CancelOpOnClose_dialog {
  static final long serialVersionUID = 1l;

  private JButton closeBut_;

  private JButton cancelBut_;

  private JPanel mainPanel_;

  private JCheckBox ignoreCheck_;

  /**
   * Panel whose ignore label is updated when OK is pressed; it is not read anywhere else.
   */
  private UpgradesPanel upPanel_;

  public IgnoreUpgradesCheckDialog(Frame parent, UpgradesPanel upPanel) {
    super(parent, ApplicationMessages.getString("IgnoreUpgradesCheckDialog.title"));
    upPanel_ = upPanel;
    setLayout(new BorderLayout());
    mainPanel_ = createPanel();
    add(mainPanel_, BorderLayout.CENTER);
    add(createButtonPanel(), BorderLayout.SOUTH);
    // Setup border for dialog
    CompoundBorder finalBorderConstraint = new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(Color.blue, 1));
    JPanel panelBorder = (JPanel) this.getContentPane();
    panelBorder.setBorder(finalBorderConstraint);
    this.setSize(new Dimension(550, 365));
    // Closing the window is treated like Cancel: no preference is written.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        dispose();
      }
    });
  }

  /**
   * Creates the buttons that createButtonPanel adds listeners to, so they must exist before the
   * constructor reaches that call.
   */
  public void childInitEnterAndEscBehavior() {
    closeBut_ = new JButton(ApplicationMessages.getString("CommonText.OK"));
    cancelBut_ = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
    parentInitEnterAndEscBehavior(closeBut_, cancelBut_);
  }

  private JPanel createPanel() {
    JPanel p = new JPanel();
    p.setLayout(new GridBagLayout());
    JLabel iconLabel1 = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));
    JLabel iconLabel2 = new JLabel(UIManager.getIcon("OptionPane.warningIcon"));
    JLabel mainLabel = new JLabel(ApplicationMessages.getHtmlString("IgnoreUpgradesCheckDialog.mainText"));

    JLabel iconLabel2Text = new JLabel(ApplicationMessages.getHtmlString("IgnoreUpgradesCheckDialog.iconText"));
    JLabel bottomText = new JLabel(ApplicationMessages.getHtmlString("IgnoreUpgradesCheckDialog.bottomText"));
    ignoreCheck_ = new JCheckBox(ApplicationMessages.getString("IgnoreUpgradesCheckDialog.ignoreCheckBox"));
    // initialize the checkbox to match the preference
    boolean ignoreMUpgrades = new Boolean(PreferenceService.get().getPreferenceValue("CmcUpgradePreference.ignoreMajorUpgrades")).booleanValue();
    if (ignoreMUpgrades) {
      ignoreCheck_.setSelected(true);
    } else {
      ignoreCheck_.setSelected(false);
    }
    // all componetns are within this panel so we're going to use a GridBagLayout
    p.add(iconLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    p.add(mainLabel,
            new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 15, 5), 0, 0));
    p.add(ignoreCheck_,
            new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 15, 5), 0, 0));
    p.add(iconLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    p.add(iconLabel2Text,
            new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 15, 5), 0, 0));
    p.add(bottomText,
            new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 15, 5), 0, 0));
    p.add(new InfoLinePanel(Color.blue), new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
            5, 15, 5), 0, 0));
    return p;
  }

  /**
   * Separator drawn as a single horizontal line in the given colour across the full width.
   */
  public class InfoLinePanel extends JPanel {
    static final long serialVersionUID = 1l;

    private Color c_;

    public InfoLinePanel(Color c) {
      c_ = c;
    }

    public void paint(Graphics g) {
      Dimension s = getSize();
      // Integer division puts the line at the vertical middle; for example, a height of 11 draws
      // it at y = 5.
      int liney = (int) (s.getHeight() / 2);
      g.setColor(c_);
      g.drawLine(0, liney, (int) (s.getWidth()), liney);
    }
  }

  private JPanel createButtonPanel() {
    JPanel pBut = new JPanel();
    pBut.setLayout(new GridBagLayout());

    // Saves the flag first and then its expiry, so both preferences are written before the label
    // is updated and the dialog closes.
    closeBut_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {

        // Save checkbox Preference
        PreferenceService prefService = PreferenceService.get();
        prefService.applyPreference("CmcUpgradePreference.ignoreMajorUpgrades", ignoreCheck_.isSelected());
        // if ignore than setup expiration date
        if (ignoreCheck_.isSelected()) {
          // The expiry is the current time plus 30 calendar days, stored as epoch milliseconds in
          // a string.
          Calendar date = Calendar.getInstance();
          date.add(Calendar.DAY_OF_MONTH, 30);
          String expireDate = Long.toString(date.getTimeInMillis());
          prefService.applyPreference("CmcUpgradePreference.ignoreMajorUpgradesExpire", expireDate);
        } else {
          // Unticking stores an expiry of "0" in place of a date.
          prefService.applyPreference("CmcUpgradePreference.ignoreMajorUpgradesExpire", Long.toString(0));
        }
        upPanel_.setIgnoreLabel(ignoreCheck_.isSelected());
        dispose();
      }
    });

    cancelBut_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        dispose();
      }
    });

    pBut.add(closeBut_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
    pBut.add(cancelBut_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    return pBut;
  }

}
