/*
 * Displays a heading and an HTML description of a selected upgrade or patch package inside a
 * lowered bevel panel. setDescription builds the text through the static createDescriptionString,
 * which joins the required items into one sentence and picks a message template by package type;
 * clearAll replaces the text with a fixed formatted message.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Shows the description of an upgrade package.
 */
public class UpgradeDescriptionPanel extends JPanel {
  static final long       serialVersionUID = 1L;

  /**
   * Chooses the message template in createDescriptionString; a null type matches neither branch
   * and yields a null string.
   */
  public enum PACKAGE_TYPE {
    UPGRADE,
    PATCH;
  }

  private LHN_Label_Highlight descLabel_;
  private JLabel            textLabel_;
  private Border            border_;

  public UpgradeDescriptionPanel() {
    this.setLayout(new GridBagLayout());
    descLabel_ = new LHN_Label_Highlight();
    descLabel_.setText(ApplicationMessages.getString("UpgradeDescriptionPanel.description"));
    textLabel_ = new JLabel();
    border_ = BorderFactory.createLoweredBevelBorder();
    this.setBorder(border_);
    setBackground(UIManager.getColor("MenuBar.background"));
    jbInit();
    this.setPreferredSize(new Dimension(200, 10));
  }

  private void jbInit() {
    this.add(descLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));
    this.add(textLabel_, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    // An empty filler row with weighty 1.0 and fill BOTH absorbs the spare height, keeping the
    // heading and the text pinned to the top.
    this.add(new JLabel(" "), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Reset the display to the mouse-over hint text.
   */
  public void clearAll() {
    textLabel_.setText(ApplicationMessages.getFormattedHtmlString("UpgradeDescriptionPanel.descriptionMouseOver",
        new Object[0]));
  }

  public void setDescription(String packageDescription, Date packageDate, String packageVersion, PACKAGE_TYPE packageType,
      List<String> requiredList) {

    textLabel_.setText(createDescriptionString(packageDescription, packageDate, packageVersion, packageType, requiredList));
    // Reapplied here so each shown description restores the same border and background that the
    // constructor set.
    setBorder(border_);
    setBackground(UIManager.getColor("MenuBar.background"));
  }

  /**
   * Create the description string based on the set of passed parameters.
   * 
   * @return the HTML string to display in the description area.
   */
  public static String createDescriptionString(String packageDescription, Date packageDate, String packageVersion,
      PACKAGE_TYPE packageType, List<String> requiredList) {

    // Stays empty when the list is null or empty, so the templates receive an empty string for the
    // requirements argument.
    String requires = "";

    if (requiredList != null && requiredList.size() > 0) {
      requires = ApplicationMessages.getString("UpgradeDescriptionPanel.requires");
      for (int i = 0; i < requiredList.size(); i++) {
        // The prefix text is added only once, because each entry builds on the accumulated string:
        // with items A and B the result is prefix + A + separator + B + period text.
        String entry = requires + requiredList.get(i);
        // don't add a separator on the last entry
        if (i < requiredList.size() - 1) {
          requires = entry + ApplicationMessages.getString("UpgradeDescriptionPanel.requires_sep");
        } else {
          requires = entry + ApplicationMessages.getString("UpgradeDescriptionPanel.requires_period");
        }
      }
    }

    DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, UserLocale.getInstance().getCurrentLocale());

    String msg = null;
    if (packageType == PACKAGE_TYPE.UPGRADE) {
      // This one exact version gets its own template, which shows the package description in place
      // of the version number. A null packageVersion with type UPGRADE throws NullPointerException
      // here.
      if(packageVersion.equals("7.0.01.0000.0")){
        msg = ApplicationMessages.getFormattedHtmlString("UpgradeDescriptionPanel.lsmdMessage", new Object[]{packageDescription,
            df.format(packageDate), requires});          
      } else {
        msg = ApplicationMessages.getFormattedHtmlString("UpgradeDescriptionPanel.upgradeMessage", new Object[]{packageVersion,
            df.format(packageDate), requires});
      }
     
    } else if (packageType == PACKAGE_TYPE.PATCH) {
      // Patch messages carry both the version and the description, plus the date in the user's
      // short locale style and the requirements sentence.
      msg = ApplicationMessages.getFormattedHtmlString("UpgradeDescriptionPanel.patchMessage", new Object[]{packageVersion,
          df.format(packageDate), packageDescription, requires});
    }

    return msg;
  }
}
