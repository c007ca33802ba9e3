/*
 * Builds a panel of common first tasks: a welcome heading, then two task rows, one for discovering
 * devices and one for creating a volume. Each row is made of an icon button, a wrapping hyperlink
 * title and a description. The button and the title of a row call the same static launcher in
 * LaunchPad and pass this panel as the parent, so the owning window can be found. The addIcon flag
 * adds a side splash image, a longer description and a getting-started menu bar; LaunchPad builds
 * the panel with false, which leaves only the headings and task rows.
 */
package com.selrenor.scc.lhn_wizard.commontask;

import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.lhn_wizard.WizardLaunchButton;
import com.selrenor.scc.lhn_wizard.create_volume.create_volume_wizard;
import com.selrenor.scc.nsmConfigGUI.DeviceIPList_Dialog;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_display.GettingStartedMenu;
import com.selrenor.scc.scc_interface.LaunchBrowserAdapter;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.updateUI_panel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JMenuBar;

public class LaunchPadPanel extends updateUI_panel {
  
  private static final long serialVersionUID = -8534961085206408182L;

  /**
   * Loaded once when the class is initialized; LaunchPad also uses it as its dialog title.
   */
  public final static String strTITLE = ApplicationMessages.getString("LaunchPadPanel.Title");

  private final static String strDESCRIPTION = ApplicationMessages.getHtmlString("LaunchPadPanel.Description");
  /**
   * The discovery description is formatted with the shared GUI name from Multi_Use_Strings_Res,
   * filled in once at class load.
   */
  private final static String strDESCRIPTIONDiscovery = ApplicationMessages.getFormattedHtmlString(
      "LaunchPadPanel.DescriptionDiscovery", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name });
  private final static String strDESCRIPTIONCreate = ApplicationMessages.getHtmlString("LaunchPadPanel.DescriptionCreate");

  private JLabel splashIconLabel = new JLabel();
  
  private JMenuBar getStartedMenuBar = new JMenuBarFontIncrease();

  /**
   * The highlight label takes its font from a getter instead of a fixed font; here the getter
   * always returns the bold 16 style from LhnLookAndFeel.
   */
  private JLabel lblTitleWelcome = new LHN_Label_Highlight(new LHN_Label_Highlight.FontGetter() {
    @Override
    public Font getFont() {
      return LhnLookAndFeel.getBold_16();
    }
  });
  private JLabel lblTitleDescription = new JLabel();
  private JLabel lblLargeDescription = new JLabel();
  
  protected WizardLaunchButton discoverNSMButton = new WizardLaunchButton();
  private HyperLink_JButton discoverNSMTitleLabel1 = new HyperLink_JButton(true);
  private JLabel discoverNSMDescLabel = new JLabel();

  protected WizardLaunchButton newVolumeButton = new WizardLaunchButton();
  private HyperLink_JButton newVolumeTitleLabel = new HyperLink_JButton(true);
  private JLabel newVolumeDescLabel = new JLabel();

  /**
   * addIcon selects the fuller layout; if jbInit throws, the trace is printed and the panel is
   * left partly built.
   */
  public LaunchPadPanel(boolean addIcon) {
    try {
      jbInit(addIcon);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit(boolean addIcon) throws Exception {
    this.setLayout(new GridBagLayout());
    
    lblTitleWelcome.setText(ApplicationMessages.getHtmlString("LaunchPadPanel.TitleWelcome2"));
    lblTitleDescription.setText(ApplicationMessages.getHtmlString("LaunchPadPanel.TitleDescription2"));
    lblLargeDescription.setText(strDESCRIPTION);

    // Each launch button shows its down icon while pressed and its up icon otherwise.
    discoverNSMButton.setIcon(IconNames.getIconNames().wizard_discover_nsms_up);
    discoverNSMButton.setPressedIcon(IconNames.getIconNames().wizard_discover_nsms_down);
    discoverNSMTitleLabel1.setWrapText(true);
    discoverNSMTitleLabel1.setText(DeviceIPList_Dialog.strGENERIC_DEFAULT_TITLE);
    discoverNSMDescLabel.setText(LaunchPadPanel.strDESCRIPTIONDiscovery);

    newVolumeButton.setIcon(IconNames.getIconNames().wizard_new_volume_up);
    newVolumeButton.setPressedIcon(IconNames.getIconNames().wizard_new_volume_down);
    newVolumeTitleLabel.setWrapText(true);
    newVolumeTitleLabel.setText(create_volume_wizard.strTITLE_LONG);
    newVolumeDescLabel.setText(LaunchPadPanel.strDESCRIPTIONCreate);
    

    splashIconLabel.setIcon(IconNames.getIconNames().wizard_side_splash);
    
    // The menu bar is filled even when addIcon is false, though it is added to the panel only when
    // addIcon is true.
    getStartedMenuBar.add(new GettingStartedMenu());

    // The splash icon sits in column 0 and spans nine rows, 0 to 8, so the headings and task rows
    // in columns 1 and 2 sit to its right.
    if (addIcon)
      this.add(splashIconLabel, new GridBagConstraints(0, 0, 1, 9, 0.0, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // The welcome heading spans columns 1 and 2 with weightx 1.0, which gives horizontal growth to
    // the columns it covers.
    this.add(lblTitleWelcome, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

    this.add(lblTitleDescription, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 10, 5, 5), 0, 0));

    // Without addIcon row 2 stays empty and collapses, so the task rows follow the title
    // description directly.
    if (addIcon)
      this.add(lblLargeDescription, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    // Each launch button spans two rows, here 3 and 4, so its title link sits in row 3 and its
    // description in row 4 beside it; the 35 pixel left inset indents the buttons under the
    // headings.
    this.add(discoverNSMButton, new GridBagConstraints(1, 3, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(25, 35, 5, 5), 0, 0));

    // The title's top inset of 24 nearly matches the button's 25, so both start at about the same
    // height in row 3.
    this.add(discoverNSMTitleLabel1, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(24, 5, 0, 5), 0, 0));

    // The 25 pixel left inset indents the description under its title link.
    this.add(discoverNSMDescLabel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 25, 5, 5), 0, 0));

    // Same pattern for the volume task in rows 5 and 6, but with a top gap of 5 instead of 25; its
    // title's inset of 4 keeps the same one-pixel offset.
    this.add(newVolumeButton, new GridBagConstraints(1, 5, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(5, 35, 5, 5), 0, 0));

    this.add(newVolumeTitleLabel, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(4, 5, 0, 5), 0, 0));

    this.add(newVolumeDescLabel, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 25, 5, 5), 0, 0));

    // Add a spacer panel that grows as we need space, to force components to the top of the panel.
    UIUtilities.addSpacerComponent(this, 0, 9, 4, 1);
 
    // The getting-started bar goes in row 10, below every other row, spans four columns and
    // stretches horizontally along the bottom left.
    if (addIcon)
      this.add(getStartedMenuBar, new GridBagConstraints(0, 10, 4, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 4, 5, 5), 0, 0));
    
    // The link and the button of each task run the same action, and both pass this panel so
    // LaunchPad can find the window that holds it.
    discoverNSMTitleLabel1.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        LaunchPad.launchDiscovery(LaunchPadPanel.this);
      }
    });
    
    discoverNSMButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        LaunchPad.launchDiscovery(LaunchPadPanel.this);
      }
    });
    
    newVolumeTitleLabel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Every option of launchCreate is off or empty here; the returned wizard, or null when no
        // devices exist, is ignored.
        LaunchPad.launchCreate(LaunchPadPanel.this, false, false, "", false, "");
      }
    });
    
    newVolumeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        LaunchPad.launchCreate(LaunchPadPanel.this, false, false, "", false, "");
      }
    });
    
    // The browser adapter is attached to the splash label whatever addIcon is, though the label
    // only appears when addIcon is true.
    LaunchBrowserAdapter.createAdapter(splashIconLabel, "http://www.storage-vendor.example/go/StoreVirtual");

}
}
