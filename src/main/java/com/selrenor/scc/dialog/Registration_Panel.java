/*
 * Builds the content of Registration_Dialog: a title and an instructions label above a tabbed pane
 * whose tabs depend on the node's capabilities. The constructor creates either the
 * Registration_Panel_60 tab or the Registration_Panel_sec_snap and Registration_Panel_vman pair,
 * then jbInit lays them out. The dialog reads the entered keys directly from these protected
 * fields.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.JPnl_ModuleFeatureKey;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.LaunchBrowserAdapter;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class Registration_Panel extends JPanel
{
  private static final long serialVersionUID = -4461213824648670416L;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  /**
   * If construction completes, either jPanel_60 is set for canDo60Stuff nodes, or jPanel_50 and
   * jPanel_vman are set.
   */
  protected Registration_Panel_sec_snap jPanel_50 = null;
  protected Registration_Panel_vman jPanel_vman = null;
  protected Registration_Panel_60 jPanel_60 = null;
  private systemIdDataModel sysIdDataModel = null;

  public Registration_Panel(systemIdDataModel sysIdDataModel)
  {
    // Any exception, including one from a null global, goes to SCC.DisplayAndWriteException and is
    // swallowed, so the panel may be left partly built.
    try
    {
        this.sysIdDataModel = sysIdDataModel;
        if (this.sysIdDataModel.getGlobal().canDo60Stuff())
        {
        	jPanel_60 = new Registration_Panel_60(this.sysIdDataModel);
        }
        else
        {
            jPanel_50 = new Registration_Panel_sec_snap(this.sysIdDataModel);
            jPanel_vman = new Registration_Panel_vman(this.sysIdDataModel);
        }
        jbInit();
        this.setPreferredSize(new Dimension(600, 400));
    }
    catch(Exception e)
    {
      SCC.DisplayAndWriteException(e);
    }
  }

  void jbInit() throws Exception
  {
    // Three rows in one column: title, instructions, then the tabs. Only the tab pane has weight
    // 1.0, so it takes all the extra space.
    this.setLayout(gridBagLayout1);
    int row = 0;
    JLabel jLabel1 = new JLabel(ApplicationMessages.getString("Registration_Panel.registrationRequired")); //$NON-NLS-1$
    this.add(jLabel1, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 10, 5), 0, 0));
    row++;
    final JLabel jLabel2 = new JLabel();
    // The link is wrapped in nobr so it does not break across lines and is inserted into the
    // instructions. Every occurrence is then replaced by a blue underlined copy, and the browser
    // adapter opens the link when the label is clicked.
    String link = "https://www.myhplicensing.hp.com"; //$NON-NLS-1$
    String myLicenseServerURL  = ApplicationMessages.getFormattedHtmlString("Registration_Panel.registrationInstructions",   //$NON-NLS-1$
  		  new Object[]{UserLocaleMessageFormat.format("<nobr>{0}</nobr>", new Object[]{link}) , JPnl_ModuleFeatureKey.editTitle}) //$NON-NLS-1$
  		  .replace(link, "<font color=\"blue\"><u>" + link + "</u></font>");  //$NON-NLS-1$ //$NON-NLS-2$
    LaunchBrowserAdapter.createAdapter(jLabel2, link);
    jLabel2.setText(myLicenseServerURL);
    this.add(jLabel2, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    row++;
    this.add(jTabbedPane1, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
    row++;
    // Repeats the constructor's capability choice so the tabs added match the panels that were
    // created.
    if ((sysIdDataModel.getGlobal() != null) && sysIdDataModel.getGlobal().canDo60Stuff())
    {
    	jTabbedPane1.add(jPanel_60, ApplicationMessages.getString("Registration_Panel.featureRegistrationTab")); //$NON-NLS-1$
    }
    else
    {
        jTabbedPane1.add(jPanel_50, ApplicationMessages.getString("Registration_Panel.featureRegistrationTab")); //$NON-NLS-1$
        jTabbedPane1.add(jPanel_vman, ApplicationMessages.getString("Registration_Panel.virtualManagerTab")); //$NON-NLS-1$
    }
  }
}
