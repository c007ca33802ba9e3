/*
 * Lets the user choose, for one management group or a set of systems named by serial number,
 * either one upgrade version or a set of patches, and turns that choice into per-system package
 * lists. The constructor resolves the group's current version, builds the version list with
 * findUniqueVersions and lays out radio buttons whose listeners call setMainLevelRadioButtons.
 * After the dialog closes, callers read isUserCancelled and then getSelectedPackages, which walks
 * the parallel per-system arrays, gathers packages and runs memory, remote-group, 64-bit,
 * page-limit and warning checks, returning null to abort. isUpgradeVersionAllowable applies the
 * allowed and disallowed tables, and MemoryRequirements sets memory minimums.
 */
package com.selrenor.scc.UpgradeXML;

import com.hp.lhn.ou.model.Version;
import com.hp.lhn.util.CmcCommFile;
import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeEngine.NsmAndItsPackages;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.dialog.Remote_MG_Table_Panel;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.ActiveSearch;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.UpgradesPanel;
import com.selrenor.scc.scc_details.homestatus.DetailsWindow;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class UpgradeSelectionDialog extends CancelOpOnClose_dialog
{
   /**
    * Pairs a management-group version threshold (first) with a target version (second);
    * isUpgradeVersionAllowable reads these rows to block targets above the second value when the
    * current version is at or below the first.
    */
   private static class DisallowedUpgrades extends Pair<String, String>
   {
      private DisallowedUpgrades(String gdbVersion, String upgradeDisallowedVersion)
      {
         super(gdbVersion, upgradeDisallowedVersion);
      }

      private String getGdbVersion()
      {
         return super.getFirst();
      }

      private String getUpgradeDisallowedVersion()
      {
         return super.getSecond();
      }
   }

   /**
    * Same pairing as DisallowedUpgrades but for permitted targets; isUpgradeVersionAllowable
    * consults these rows only when the current version string is exactly "10.0.00", and there the
    * row's verdict replaces the disallowed-table result.
    */
   private static class AllowedUpgrades extends Pair<String, String>
   {
      private AllowedUpgrades(String gdbVersion, String upgradeAllowedVersion)
      {
         super(gdbVersion, upgradeAllowedVersion);
      }

      private String getGdbVersion()
      {
         return super.getFirst();
      }

      private String getUpgradeAllowedVersion()
      {
         return super.getSecond();
      }
   }

   /**
    * With this single row, a current version of exactly "10.0.00" that compares at or below
    * "10.0.99.9999.9" allows only a target that Version.equals treats as "11.5.00"; every other
    * target is refused, whatever the disallowed table said.
    */
   private static AllowedUpgrades[] AllowedUpgrades_2 = { new AllowedUpgrades("10.0.99.9999.9", "11.5.00") };

   /**
    * isUpgradeVersionAllowable scans these rows in order and stops at the first row whose
    * threshold the current version compares at or below and whose listed version the target
    * compares strictly above; a target equal to the listed version is not blocked by that row, so
    * "12.0.00" itself passes the "12.0.00" rows.
    */
   private static final DisallowedUpgrades[] disallowedUpgrades = 
      { // Format is gdbVersion PriorTo newVersionInTheCollection is not allowed
          new DisallowedUpgrades("9.0.99.9999.9", "11.0.00") , 
          new DisallowedUpgrades("9.5.99.9999.9", "11.5.00") ,
          new DisallowedUpgrades("9.5.99.9999.9", "12.0.00") ,
          new DisallowedUpgrades("10.0.99.9999.9", "12.0.00"),
          new DisallowedUpgrades("10.0.99.9999.9", "10.5.00")
      };

   static final long serialVersionUID = 1L;

   /**
    * Serves both as display text and as the sentinel stored in currentGDVersion_ when no
    * management group is given; isUpgradeVersionAllowable and the warning texts test for it with
    * equals, so a real version string equal to this text would be treated as having no group.
    */
   private static final String NONE = ApplicationMessages.getString("UpgradeSelectionDialog.none");

   private static final String MB_STRING = ApplicationMessages.getString("UnitConversion.megabyte");

   private static final String GB_STRING = ApplicationMessages.getString("UnitConversion.gigabyte");

   private LHN_Label_Highlight mgLabel_;

   private JLabel mgValueLabel_;

   private LHN_Label_Highlight versionLabel_;

   private JLabel versionValueLabel_;

   private JRadioButton upgradeRadio_;

   private JRadioButton patchRadio_;

   private JRadioButton[] upgradeRadios_;

   private JButton okBut_;

   private JButton cancelBut_;

   /**
    * Mixes upgrade packages, which have a non-null filename, with patch containers, which have
    * none; findUniqueVersions, findMatchingPatch and the five-argument findPkgsForVersion each
    * branch on getFilename to tell them apart.
    */
   private ArrayList<UpgradePkg> upgrades_;

   /**
    * Set true by window closing, Cancel and a failed re-login in the constructor, and false by
    * Continue; getSelectedPackages returns null straight away while it is true.
    */
   private boolean userCancelled_ = false;

   /**
    * Serial numbers of the selected systems. Index i here lines up with currentVersions_,
    * currentPatches_, modelNameAndBitArchForUpgrades_ and the patchesToDo list passed to
    * getSelectedPackages; loops bounded by nsms_.length index the others directly, so all must be
    * at least as long.
    */
   private String[] nsms_;

   private String[] modelNameAndBitArchForUpgrades_;

   private String[] currentVersions_;

   private String[] currentPatches_;

   /**
    * Current version of the management group as text, possibly cut to three sections by the
    * constructor, or NONE without a group; it feeds the version label and every
    * isUpgradeVersionAllowable call.
    */
   private String currentGDVersion_;

   /**
    * Upgrade targets offered, in the order produced by findUniqueVersions; entry i is the version
    * behind upgradeRadios_[i], and every lookup from a radio back to its version relies on that
    * shared index.
    */
   private ArrayList<String> uniqueVersions_;

   private LhnHelpBtn helpBut_ = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().UpgradeStorageSystems);

   private Frame frame_;

   /**
    * Written by getSelectedPackages from findFOMAfterUpgrade after the warning dialog closes.
    */
   private boolean fomGood_ = false;

   private String mgId_;

   /**
    * Null when createPatchList found no applicable patch; the patch radio is then disabled and the
    * patch-collecting methods return early.
    */
   private PatchCheckBoxList patchesList_;

   private UpgradesPanel upPanel_;
   
   /**
    * Hover popup for an upgrade radio; non-null only between a mouseEntered that opened it and the
    * following mouseExited, which disposes it and resets it to null.
    */
   private DetailsWindow detailsWindow_;

   /**
    * currentGDVersion_ and uniqueVersions_ must be set before createMainPanel runs, because the
    * panel reads both to build the labels and to decide which version radios are enabled and
    * preselected.
    */
   public UpgradeSelectionDialog(Frame frame, ArrayList<UpgradePkg> upgrades, String[] nsms, String[] currentVersions, String[] currentPatches,
         boolean isDataBase, String mgId, UpgradesPanel upPanel, String[] modelNameAndBitArchForUpgrades)
   {
      super(frame, ApplicationMessages.getString("PackageSelectionDialog.dialogTitle"));

      frame_ = frame;
      upgrades_ = upgrades;
      nsms_ = nsms;
      modelNameAndBitArchForUpgrades_ = modelNameAndBitArchForUpgrades;      
      currentVersions_ = currentVersions;
      currentPatches_ = currentPatches;
      mgId_ = mgId;
      upPanel_ = upPanel;

      if (mgId_ != null)
      {
         // The system model is looked up by group id and used without a null check, so the group
         // must already be known to HydraDataModel when the dialog is built.
         systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(mgId_);
         Global global = sysModel.getGlobal();
         if (global == null)
         {
            // A missing Global means the group data is not loaded; one login attempt is made and
            // the Global is read again, and only a second null counts as a lost connection.
            boolean lost = true;
            if (dataBaseActions.getdataBaseActions().loginToSystem(mgId_, frame_))
            {
               global = sysModel.getGlobal();
               if (global != null)
               {
                  lost = false;
               }
            }
            if (lost)
            {
               String str = ApplicationMessages.getHtmlString("UpgradeSelectionDialog.connectionLost");
               JOptionPane.showMessageDialog(frame_, str, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE);
               userCancelled_ = true;
               // Returning here leaves the dialog with no panels and userCancelled_ true, so
               // callers must check isUserCancelled before calling the other public methods, which
               // read radio buttons that were never created.
               return;
            }
         }
         
         // Global turns the stored database version number into text; later checks compare that
         // text with package version strings.
         currentGDVersion_ = Global.convertDataBaseVersionToString(global.getDataBaseVersionNumber());

         String findMinimum = findMinimumNSMVersion();
         // When compareMajorVersions of the group version against the version picked by
         // findMinimumNSMVersion is positive, that member version, cut to three sections, is shown
         // and used instead, so the permission checks follow it.
         if (new ExpireCompare().compareMajorVersions(currentGDVersion_, findMinimum) > 0)
         {
            currentGDVersion_ = getFirstThreeSections(findMinimum);
         }
         
      }
      else
      {
         // Without a management group there is no group database version; the NONE sentinel makes
         // isUpgradeVersionAllowable check each system's own software version instead.
         currentGDVersion_ = NONE;
      }

      // Only upgrade packages that suit at least one selected system's version and platform
      // contribute; the result drives the radio list and the parallel index used by the hover and
      // selection code.
      uniqueVersions_ = findUniqueVersions(upgrades_, nsms_, currentVersions_, modelNameAndBitArchForUpgrades_);

      setLayout(new BorderLayout());
      add(createMainPanel(), BorderLayout.CENTER);
      add(createButtonPanel(), BorderLayout.SOUTH);

      // doClick fires the upgrade radio's listener, so setMainLevelRadioButtons applies the
      // licensed-version cap and the enable rules once before the user sees the dialog;
      // createMainPanel on its own does not apply that cap.
      if (uniqueVersions_.size() > 0)
      {
         upgradeRadio_.doClick();
      }

      // Closing the window through its frame decoration counts as a cancel, the same as the Cancel
      // button.
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent ev)
         {
            userCancelled_ = true;
            dispose();
         }
      });
   }

   /**
    * Returns just the First three sections of the string. Add a break
    * character between the sections
    */
   public static String getFirstThreeSections(String versionNumber)
   {
      String newVersionNumber = "";
      int counter = 0;
      // Example: "10.5.00.1234.0" gives "10.5.00". Each token is trimmed, and an input with fewer
      // than three sections keeps a trailing dot, so "9.5" gives "9.5." and an empty string gives
      // an empty string.
      StringTokenizer tokens = new StringTokenizer(versionNumber, ".");
      while (tokens.hasMoreTokens())
      {
         newVersionNumber += tokens.nextToken().trim();
         counter++;
         if (counter >= 3)
         {
            break;
         }
         newVersionNumber += ".";
      }
      return newVersionNumber;
   }

   public boolean isUserCancelled()
   {
      return userCancelled_;
   }

   /**
    * Creates the Continue and Cancel buttons and hands them to the base class for Enter and Escape
    * handling; createButtonPanel adds listeners to these same instances, so this must run before
    * the button panel is built.
    */
   public void childInitEnterAndEscBehavior()
   {
      okBut_ = new JButton(ApplicationMessages.getString("UpgradeSelectionDialog.continue"));
      cancelBut_ = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
      parentInitEnterAndEscBehavior(okBut_, cancelBut_);
   }

   /**
    * Describes the current selections of the dialog as text.
    */
   public String getDialogSettings()
   {
      // In upgrade mode it names the first selected version radio; in patch mode it lists the
      // checked patch versions separated by commas, e.g. "Patch radio button selected: A, B" for
      // two checked patches A and B.
      if (upgradeRadio_.isSelected())
      {
         for (int i = 0; i < upgradeRadios_.length; i++)
         {
            if (upgradeRadios_[i].isSelected())
            {
               return "Upgrade radio button " + upgradeRadios_[i].getText() + " selected";
            }
         }
         return "Upgrade sub radio button NOT selected!";
      }
      else if (patchRadio_.isSelected())
      {
         String str = "Patch radio button selected: ";
         if (patchesList_ != null)
         {
            ArrayList selected = patchesList_.getSelected();
            for (int i = 0; i < selected.size(); i++)
            {
               str += ((Patch) selected.get(i)).getVersion();
               if (i < selected.size() - 1)
               {
                  str += ", ";
               }
            }
         }
         return str;
      }
      return "Upgrade or Patch radio buttons NOT selected!";
   }

   /**
    * Rows are placed top to bottom in a GridBagLayout with yPos advanced after each row, so
    * optional rows (the version row, the per-version radios, the placeholder labels) push later
    * rows down without leaving gaps.
    */
   private JPanel createMainPanel()
   {
      JPanel ret = new JPanel();
      ret.setLayout(new GridBagLayout());
      int yPos = 0;
      int bottomSpace = 0;

      if (mgId_ != null)
      {
         mgLabel_ = new LHN_Label_Highlight(ApplicationMessages.getString("UpgradeSelectionDialog.managementGroup"));
         mgValueLabel_ = new JLabel(mgId_);
      }
      else
      {
         mgLabel_ = new LHN_Label_Highlight(ApplicationMessages.getString("UpgradeSelectionDialog.availableFolder"));
         mgValueLabel_ = new JLabel("");
      }
      versionLabel_ = new LHN_Label_Highlight(ApplicationMessages.getString("UpgradeSelectionDialog.currentVersion"));
      versionValueLabel_ = new JLabel(currentGDVersion_);

      // The first row gets more bottom space when it is the last header row, i.e. when there is no
      // management group and the version row below is skipped.
      bottomSpace = 5;
      if (mgId_ == null)
      {
         bottomSpace = 15;
      }
      ret.add(mgLabel_, new GridBagConstraints(0, yPos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, bottomSpace,
            5), 0, 0));
      ret.add(mgValueLabel_, new GridBagConstraints(1, yPos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
            bottomSpace, 5), 0, 0));
      ret.add(helpBut_, new GridBagConstraints(2, yPos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      ++yPos;

      // The current-version row appears only for a management group; without one currentGDVersion_
      // holds NONE and the row is omitted.
      if (mgId_ != null)
      {
         ret.add(versionLabel_, new GridBagConstraints(0, yPos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
               new Insets(5, 5, 15, 5), 0, 0));
         ret.add(versionValueLabel_, new GridBagConstraints(1, yPos, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
               5, 15, 5), 0, 0));
         ++yPos;
      }

      // Created selected, so upgrade mode is the default whenever versions exist; later steps in
      // this method deselect or disable it when there are none or a license forbids upgrading.
      upgradeRadio_ = new JRadioButton(ApplicationMessages.getString("UpgradeSelectionDialog.upgradeRadio"), true);
      upgradeRadio_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ev)
         {
            setMainLevelRadioButtons();
         }
      });
      patchRadio_ = new JRadioButton(ApplicationMessages.getString("UpgradeSelectionDialog.patchRadio"));
      patchRadio_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ev)
         {
            setMainLevelRadioButtons();
         }
      });

      // Grouping makes upgrade and patch mutually exclusive; both listeners call
      // setMainLevelRadioButtons so the sub-controls follow whichever is chosen.
      ButtonGroup group = new ButtonGroup();
      group.add(upgradeRadio_);
      group.add(patchRadio_);

      LinePanel topLine = new LinePanel();
      ret.add(topLine, new GridBagConstraints(0, yPos, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,
            0));
      ++yPos;

      ret.add(upgradeRadio_, new GridBagConstraints(0, yPos, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));
      ++yPos;

      if (uniqueVersions_.size() > 0)
      {
         // A special license means a 1 TB type or an expired license was found. The licensed
         // version acts as a cap only when overriding is allowed and some system is still below
         // that version; otherwise licensedVersion keeps its default value and is not consulted.
         boolean hasSpecialLicense = has1TBVSA() || hasExpiredLicenseVSA();
         boolean useLicensedVersion = hasSpecialLicense && isOverrideUpgradable() && isLicenseUpgradeVersionApplicable();
         Version licensedVersion = new Version();
         if (useLicensedVersion)
         {
            licensedVersion = new Version(Integer.toString(getLicensedUpgradeVersion()));
         }
         
         upgradeRadios_ = new JRadioButton[uniqueVersions_.size()];
         // The default is the first allowed version; with a licensed cap it is the first allowed
         // version not above the cap, and with a special license that cannot be overridden there
         // is none. -1 means nothing is preselected.
         int defaultUpgradeSelection = -1;
         for (int i = 0; i < uniqueVersions_.size(); i++)
         {
            // Radio text is the version plus a resource suffix, so upgradeRadios_[i] always shows
            // uniqueVersions_.get(i).
            upgradeRadios_[i] = new JRadioButton(uniqueVersions_.get(i) + " " + ApplicationMessages.getString("UpgradeSelectionDialog.addedUpgradeRadioText")); 
            boolean upgradeIsAllowed = isUpgradeVersionAllowable(currentGDVersion_, uniqueVersions_.get(i)); 
            if (upgradeIsAllowed)
            {
               if (defaultUpgradeSelection == -1)
               {
                  if (useLicensedVersion)
                  {
                     if ((licensedVersion.compareTo(new Version(uniqueVersions_.get(i)))) >= 0)
                     {
                        defaultUpgradeSelection = i;
                     }
                  }
                  else if(hasSpecialLicense)
                  {
                     // no default selection for a special license that cannot be overridden
                     defaultUpgradeSelection = -1;
                  }
                  else
                  {
                     defaultUpgradeSelection = i;
                  }
               }
            }
            // At this point a radio is enabled by the allow tables only; the licensed cap is
            // applied afterwards by setMainLevelRadioButtons through the constructor's doClick.
            upgradeRadios_[i].setEnabled(upgradeIsAllowed);            
            // Each radio gets a hover listener that opens a DetailsWindow: for a disallowed
            // version it explains why, for an allowed one it shows the description of the first
            // matching package that has both a filename and a release date.
            upgradeRadios_[i].addMouseListener(new MouseAdapter() 
            {
               @Override
               public void mouseExited(MouseEvent e)
               {
                  // Disposing and nulling the popup on exit keeps one popup alive at a time, since
                  // mouseEntered assigns a new window to the field without closing the previous
                  // one.
                  if(detailsWindow_ != null)
                  {
                     detailsWindow_.setVisible(false);
                     detailsWindow_.dispose();
                     detailsWindow_ = null;
                     ((JRadioButton)e.getSource()).setBackground(Color.WHITE);
                  }
               }
    
               @Override
               public void mouseEntered(MouseEvent e)
               {
                  // The listener code is shared by all radios, so it finds its own index by
                  // comparing the event source with each entry of upgradeRadios_; index 0 is the
                  // fallback if none matches.
                  int toDoUpgradeIndex = 0;
                  for (int j=0; j<upgradeRadios_.length; j++) 
                  {
                     if ( e.getSource().equals(upgradeRadios_[j]) )
                     {
                        toDoUpgradeIndex = j;
                        break;
                     }
                  }
                  ArrayList<UpgradePkg> pkgs = null;
                  
                  // Permission is recomputed here rather than read from isEnabled, so a radio
                  // disabled only by mode or by the license cap still shows package details.
                  String upgradeVersion = uniqueVersions_.get(toDoUpgradeIndex);
                  boolean upgradeIsAllowed = isUpgradeVersionAllowable(currentGDVersion_, upgradeVersion); 
                  if (!upgradeIsAllowed)
                  {
                     String textToDisplay;           
                     detailsWindow_ = new DetailsWindow();
                     String disalllowedUpgradesHeaderMsg = ApplicationMessages.getString("UpgradeSelectionDialog.disalllowedUpgradesHeaderMsg");
                     // The message depends on the case: without a group, a generic text naming the
                     // target; for a group at exactly "10.0.00", a dedicated text when the target
                     // is "10.5.00" and a group-specific one otherwise; for other groups, a text
                     // naming both versions.
                     if (NONE.equals(currentGDVersion_) )
                     {
                         textToDisplay = disalllowedUpgradesHeaderMsg + ApplicationMessages.getFormattedString("UpgradeSelectionDialog.disallowedUpgradeMsg", new Object[]{upgradeVersion});
                     }
                     else 
                     if (currentGDVersion_.equals("10.0.00"))                  
                     {
                        if (upgradeVersion.equals("10.5.00"))
                        {
                           textToDisplay = disalllowedUpgradesHeaderMsg + ApplicationMessages.getString("UpgradeSelectionDialog.disallowedMg10To10Dot5UpgradeMsg");
                        }
                        else
                        {
                           textToDisplay = disalllowedUpgradesHeaderMsg + ApplicationMessages.getFormattedString("UpgradeSelectionDialog.disallowedMg10UpgradeMsg", new Object[]{currentGDVersion_, upgradeVersion});
                        }
                     }
                     else
                     {
                        textToDisplay = disalllowedUpgradesHeaderMsg + ApplicationMessages.getFormattedString("UpgradeSelectionDialog.disallowedMgUpgradeMsg", new Object[]{currentGDVersion_, upgradeVersion});
                     }
                     JLabel label = detailsWindow_.convertToHTMLAndAddLabel(textToDisplay);                     
                     upgradeRadios_[toDoUpgradeIndex].setBackground(DetailsWindow.BORDER_COLOR);
                     detailsWindow_.increaseWindowSize(label);
                     detailsWindow_.setVisibleRelativeTo(upgradeRadios_[toDoUpgradeIndex]);
                  }
                  else
                  {
                     // findPkgsForVersion compares each package's first three version sections
                     // with the hovered version, so upgrade and patch containers for that version
                     // are both collected; only entries with a filename and a release date
                     // qualify, and the listener returns after showing the first.
                     pkgs = new ArrayList<UpgradePkg>();
                     String []currentVersions = new String[1];
                     currentVersions[0] = upgradeVersion;
                     findPkgsForVersion(pkgs, currentVersions);                     
                     if (pkgs != null && pkgs.size() > 0)
                     {
                        for (int j = 0; j < pkgs.size(); j++)
                        {
                           UpgradePkg pkg = pkgs.get(j);
                           if (pkg.getFilename() != null && pkg.getReleaseDate() != null)
                           {
                              detailsWindow_ = new DetailsWindow();
                              // The static convertToHTMLAndAddLabel wraps the description at 75
                              // characters under a bold heading; the radio background changes only
                              // when a label came back.
                              JLabel description = convertToHTMLAndAddLabel("<b>Description</b><p/>", pkg.getDescription());
                              detailsWindow_.addConvertedHTMLLabel(description);
                              if (description != null)
                              {
                                 upgradeRadios_[toDoUpgradeIndex].setBackground(DetailsWindow.BORDER_COLOR);
                                 detailsWindow_.increaseWindowSize(description);
                              }
                              detailsWindow_.setVisibleRelativeTo(upgradeRadios_[toDoUpgradeIndex]);
                              return;
                           }
                        }                       
                     }                     
                  }
               }
            });
            ret.add(upgradeRadios_[i], new GridBagConstraints(0, yPos, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 25,
                  5, 5), 0, 0));
            ++yPos;
         }
         // Preselection happens after all radios exist so the index is valid; with no default, no
         // version radio is selected and getSelectedPackages will tell the user that nothing was
         // chosen.
         if (defaultUpgradeSelection > -1)
         {
            upgradeRadios_[defaultUpgradeSelection].setSelected(true);
         }
         // A second group makes the version radios exclusive among themselves, independent of the
         // upgrade/patch pair.
         ButtonGroup secondGroup = new ButtonGroup();
         for (int i = 0; i < upgradeRadios_.length; i++)
         {
            secondGroup.add(upgradeRadios_[i]);
         }
      }
      else
      {
         // With no upgrade version the upgrade radio is disabled and patch mode is preselected;
         // setSelected fires no action event, so the patch list is enabled separately further
         // down.
         upgradeRadio_.setEnabled(false);
         patchRadio_.setSelected(true);
         JLabel dummy = new JLabel(ApplicationMessages.getString("UpgradeSelectionDialog.noUpgradesAvailable"));
         dummy.setEnabled(false);
         ret.add(dummy, new GridBagConstraints(0, yPos, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 25, 5, 15), 0,
               0));
         ++yPos;
      }

      ret.add(patchRadio_, new GridBagConstraints(0, yPos, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
            0));
      ++yPos;

      patchesList_ = createPatchList();
      // A null list means no patch applies; the placeholder text then depends on whether every
      // selected system passes isHardwareVersion80Capable.
      if (patchesList_ == null)
      {
         patchRadio_.setEnabled(false);
         JLabel dummy = null;

         // The scan stops at the first system whose version fails isHardwareVersion80Capable, and
         // one such system selects the second message.
         HardwareVersion hardwareVersion = new HardwareVersion();
         boolean qualifies80 = true;
         for (int i = 0; i < currentVersions_.length; i++)
         {
            if (!hardwareVersion.isHardwareVersion80Capable(currentVersions_[i]))
            {
               qualifies80 = false;
               break;
            }
         }
         if (qualifies80)
         {
            dummy = new JLabel(ApplicationMessages.getString("UpgradeSelectionDialog.noPatches"));
         }
         else
         {
            dummy = new JLabel(ApplicationMessages.getHtmlString("UpgradeSelectionDialog.lessThan70"));
         }
         dummy.setEnabled(false);
         ret.add(dummy, new GridBagConstraints(0, yPos, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 15),
               0, 0));
         ++yPos;
      }
      else
      {
         // The patch list starts disabled and fully checked because upgrade mode is the default;
         // setMainLevelRadioButtons enables it when patch mode is chosen.
         patchesList_.enableAll(false);
         patchesList_.selectAll();
         ret.add(patchesList_, new GridBagConstraints(0, yPos, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
               new Insets(0, 25, 0, 5), 0, 0));
         ++yPos;
      }

      // In patch-only mode no radio click happens, so the list is enabled here directly.
      if (uniqueVersions_.size() <= 0 && patchesList_ != null)
      {
         patchesList_.enableAll(true);
      }

      // The empty label takes all remaining weight so the rows stay packed at the top when the
      // dialog grows.
      ret.add(new JLabel(" "), new GridBagConstraints(0, yPos, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
            0, 0));
      ++yPos;

      // Repeats the special-license test: if the restriction cannot be overridden or no system is
      // below the licensed version, every upgrade control is disabled, patch mode is forced and
      // locked, and the list is switched by enableAndSelectUrgent.
      if (has1TBVSA() || hasExpiredLicenseVSA())
      {
         if (!isOverrideUpgradable() || !isLicenseUpgradeVersionApplicable())
         {
            upgradeRadio_.setEnabled(false);
            // The bound is uniqueVersions_.size(), so with no versions the loop body never runs
            // and the null upgradeRadios_ array is not touched.
            for (int i = 0; i < uniqueVersions_.size(); i++)
            {
               upgradeRadios_[i].setEnabled(false);
            }
            // make patch the default
            patchRadio_.setSelected(true);
            // don't allow the user to override this!
            patchRadio_.setEnabled(false);
            if (patchesList_ != null)
            {
               patchesList_.enableAndSelectUrgent();
            }
         }
      }

      return ret;
   }

   //  returns true if the AGN/VSA has a version that is less than the "licensed upgrade version" 
   private boolean isLicenseUpgradeVersionApplicable()
   {
      // getLicensedUpgradeVersion returns a plain integer that is turned into a Version through
      // its decimal text; 0 means no licensed version and gives false. One system whose version
      // compares below it is enough for true.
      if (getLicensedUpgradeVersion() > 0)
      {
         Version licensedUpgradeVer = new Version(Integer.toString(getLicensedUpgradeVersion()));
         for (String currentVersion : currentVersions_)
         {
            if (licensedUpgradeVer.compareTo(new Version(currentVersion)) > 0)
            {
               return true;
            }
         }
      }
      return false;
   }

   // Without a management group, the lowest non-zero licensed upgrade version of the selected systems is used
   private int getLicensedUpgradeVersion()
   {
      // With a group, the value comes from the group's Global and stays 0 when the model or its
      // Global is missing.
      int upgradeVersion = 0;
      if (mgId_ != null)
      {
         systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(mgId_);
         if (systemIdModel != null && systemIdModel.getGlobal() != null)
         {
            upgradeVersion = systemIdModel.getGlobal().getLicensedUpgradeVersion();
         }
      }
      else
      {
         int minLicensedUpgradeVersion = Integer.MAX_VALUE;
         int deviceLicensedUpgradeVersion = 0;
         CNUSDevice dev = null;
         for (String SN : nsms_)
         {
            dev = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
            if (dev != null)
            {
               deviceLicensedUpgradeVersion = dev.getLicensedUpgradeVersion(this);
               if (deviceLicensedUpgradeVersion != 0 && minLicensedUpgradeVersion > deviceLicensedUpgradeVersion)
               {
                   minLicensedUpgradeVersion = deviceLicensedUpgradeVersion;
               }
            }
         }      
         // Example: devices reporting 0, 12 and 11 give 11; if every device reports 0 or no device
         // is found, the MAX_VALUE start value is left and 0 is returned.
         upgradeVersion = minLicensedUpgradeVersion == Integer.MAX_VALUE ? 0 : minLicensedUpgradeVersion;
      }
      return upgradeVersion;
   }

   // Returns false if any of the selected systems cannot override the license restrictions on upgrading
   private boolean isOverrideUpgradable()
   {
      // For a group the Global's flag decides, and a missing model or Global falls through to
      // true. Without a group every found device must allow overriding; serials with no device are
      // skipped, so an empty or unknown set also yields true.
      if (mgId_ != null)
      {
         systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(mgId_);
         if (systemIdModel != null && systemIdModel.getGlobal() != null)
         {
            return systemIdModel.getGlobal().isOverrideUpgradable();
         }
      }
      else
      {
         CNUSDevice dev = null;
         for (String SN : nsms_)
         {
            dev = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
            if (dev != null)
            {
               if(!dev.isOverrideUpgradable(this))
               {
                  return false;
               }
            }
         }
      }
      return true;
   }

   
   private boolean has1TBVSA()
   {
      // For a group the Global's flag decides; otherwise one device of the 1 TB type among the
      // selected serials is enough. A missing model, Global or device counts as false.
      if (mgId_ != null)
      {
         systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(mgId_);
         if (systemIdModel != null && systemIdModel.getGlobal() != null)
         {
            return systemIdModel.getGlobal().has1TBVSA();
         }
      }
      else
      {
         CNUSDevice dev = null;      
         for (String SN : nsms_)
         {
            dev = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
            if (dev != null)
            {
               if(dev.is1TBVSAType(this))
               {
                  return true;
               }
            }
         }
      }
      return false;
   }

   private boolean hasExpiredLicenseVSA()
   {
      // Same structure as has1TBVSA: the group's Global flag, or else any found device whose
      // license is not active.
      if (mgId_ != null)
      {
         systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(mgId_);
         if (systemIdModel != null && systemIdModel.getGlobal() != null)
         {
            return systemIdModel.getGlobal().hasExpiredLicensedVSA();
         }
      }
      else
      {
         CNUSDevice dev = null;      
         for (String SN : nsms_)
         {
            dev = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
            if (dev != null)
            {
               if(!dev.isLicenseActive(this))
               {
                  return true;
               }
            }
         }
      }
      return false;
   }
      
   
   private boolean isUpgradeVersionAllowable(String currentGDVersion, String upgradeVersion)
   {
      // NONE means there is no group version, so each selected system's software version is
      // checked by a recursive call and one refusal refuses the target. A null or empty serial
      // list, or serials with no device, allow it.
      if (NONE.equals(currentGDVersion) )
      {
          if (nsms_ == null || nsms_.length == 0)
          {
              return true;
          }
          for (String SN : nsms_)
          {
             CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
             if (dev != null)
             {
                 if (!isUpgradeVersionAllowable(dev.getNsmSoftwareVersion(), upgradeVersion))
                 {
                    return false;
                 }
             }             
          }
          return true;
      }
      // The disallowed scan may mark the upgrade refused; the "10.0.00" block below can then
      // overturn that result in either direction.
      Version compareVersion = new Version(upgradeVersion);
      Version currentSANiQVersion = new Version(currentGDVersion);
      boolean upgradePermitted = true;
      for (DisallowedUpgrades disallowedUpgrade : disallowedUpgrades)
      {
         if (currentSANiQVersion.compareTo(new Version(disallowedUpgrade.getGdbVersion())) <= 0 
             && compareVersion.compareTo(new Version(disallowedUpgrade.getUpgradeDisallowedVersion())) > 0)
         {
            upgradePermitted = false;
            break;
         }
      }
      // This branch keys on the literal string, so it runs only when the version passed in is
      // exactly "10.0.00", whether that is the group version or, in the NONE case, a system's own
      // version.
      if (currentGDVersion.equals("10.0.00"))
      {
         for (AllowedUpgrades allowedUpgrade : AllowedUpgrades_2)
         {
            if (currentSANiQVersion.compareTo(new Version(allowedUpgrade.getGdbVersion())) <= 0 && compareVersion.equals(new Version(allowedUpgrade.getUpgradeAllowedVersion()))) 
            {
               upgradePermitted = true;
            }
            else
            {
               upgradePermitted = false;
            }
         }
      }
      
      return upgradePermitted;      
   }

   
   public void displayDisallowedUpgradeWarningIfNecessary() 
   {
      // Nothing to report when no upgrade version is offered.
      if (uniqueVersions_ == null || uniqueVersions_.size() == 0)
      {
         return;
      }
 
      StringBuffer textToDisplay = new StringBuffer();
      // Versions are checked in list order and the scan stops at the first allowed one, so only
      // the disallowed versions before it are listed; if the first version is allowed, no warning
      // appears.
      for (String upgradeVersion : uniqueVersions_)
      {
         boolean upgradeIsAllowed = isUpgradeVersionAllowable(currentGDVersion_, upgradeVersion);
         if (upgradeIsAllowed)
         {
            break;
         }
         // The header goes in once, ahead of the first message.
         if (textToDisplay.length() == 0)
         {
            textToDisplay.append(ApplicationMessages.getString("UpgradeSelectionDialog.disalllowedUpgradesHeaderMsg"));
         }

         String disallowedUpgradeText;
         if (NONE.equals(currentGDVersion_) )
         {
             disallowedUpgradeText = ApplicationMessages.getFormattedString("UpgradeSelectionDialog.disallowedUpgradeMsg", new Object[]{upgradeVersion});
         }
         else 
         if (currentGDVersion_.equals("10.0.00"))                  
         {
            disallowedUpgradeText = ApplicationMessages.getFormattedString("UpgradeSelectionDialog.disallowedMg10UpgradeMsg", new Object[]{currentGDVersion_, upgradeVersion});
         }
         else
         {
            disallowedUpgradeText = ApplicationMessages.getFormattedString("UpgradeSelectionDialog.disallowedMgUpgradeMsg", new Object[]{currentGDVersion_, upgradeVersion});
         }
         textToDisplay.append(disallowedUpgradeText);         
      }
      if (textToDisplay.length() > 0)
      {
         // CreateHtmlBrokenString breaks the text into lines of about 120 characters, shown as a
         // warning over the main window.
         GUI_Utilities util = new GUI_Utilities();
         final int breakCnt = 120;   
         JOptionPane.showMessageDialog(util.getWindowForComponent(MasterComponent.getMasterComponent()), new GUI_ErrorDialog().CreateHtmlBrokenString(textToDisplay.toString(), breakCnt, false), 
                                       Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE);
      }          
   }   
   
   
   /**
    * Called by both top-level radio listeners and, through doClick, by the constructor; a version
    * radio ends up enabled only when upgrade mode is on, the allow tables accept its version and,
    * under a licensed cap, the version does not compare above the licensed number.
    */
   private void setMainLevelRadioButtons()
   {
      if (upgradeRadios_ != null && upgradeRadios_.length > 0)
      {
         boolean hasSpecialLicense = has1TBVSA() || hasExpiredLicenseVSA();
         // The license state is read from the data model again on every call rather than kept from
         // createMainPanel.
         boolean useLicensedVersion = hasSpecialLicense && isOverrideUpgradable() && isLicenseUpgradeVersionApplicable();
         Version licensedVersion = new Version();
         if (useLicensedVersion)
         {
            licensedVersion = new Version(Integer.toString(getLicensedUpgradeVersion()));
         }
         
         // upgradable versions are enabled if allowed and an upgrade is checked. Otherwise they are disabled.
         boolean isUpgradeChecked = upgradeRadio_.isSelected();
         for (int i = 0; i < upgradeRadios_.length; i++)
         {
            upgradeRadios_[i].setEnabled(isUpgradeChecked && isUpgradeVersionAllowable(currentGDVersion_, uniqueVersions_.get(i)));
            // if the licensed upgrade version is less than the one we will try to enable, then this shall be disabled
            if (useLicensedVersion && upgradeRadios_[i].isEnabled())
            {
               if ((licensedVersion.compareTo(new Version(uniqueVersions_.get(i)))) < 0)
               {
                  upgradeRadios_[i].setEnabled(false);
               }
            }
         }
      }
      if (patchesList_ != null)
      {
         patchesList_.enableAll(patchRadio_.isSelected());
      }
   }

   private JPanel createButtonPanel()
   {
      JPanel ret = new JPanel();
      ret.setLayout(new GridBagLayout());

      // Continue and Cancel both close the dialog; only userCancelled_ tells the caller which one
      // was pressed.
      okBut_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ev)
         {
            userCancelled_ = false;
            dispose();
         }
      });
      cancelBut_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ev)
         {
            userCancelled_ = true;
            dispose();
         }
      });

      ret.add(okBut_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
      ret.add(cancelBut_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));

      return ret;
   }

   private PatchCheckBoxList createPatchList()
   {
      PatchCheckBoxList ret = null;

      // Patches are drawn from packages whose version matches some system's current version cut to
      // three sections, so a system at "10.5.00.1234.0" draws from packages versioned "10.5.00" in
      // their first three sections.
      ArrayList pkgs = new ArrayList();
      String[] firstThreeVersions = new String[currentVersions_.length];
      for (int i = 0; i < firstThreeVersions.length; i++)
      {
         firstThreeVersions[i] = getFirstThreeSections(currentVersions_[i]);
      }
      findPkgsForVersion(pkgs, firstThreeVersions);
      if (pkgs == null || pkgs.size() <= 0)
      {
         return null;
      }

      ArrayList goodPatches = new ArrayList();
      int i, j;
      for (i = 0; i < pkgs.size(); i++)
      {
         UpgradePkg pkg = (UpgradePkg) pkgs.get(i);

         ArrayList patches = pkg.getPatches();
         if (patches == null || patches.size() <= 0)
         {
            continue;
         }
         for (j = 0; j < patches.size(); j++)
         {
            Patch patch = (Patch) patches.get(j);

            // A patch is kept as soon as one selected system qualifies, and the break ends the
            // scan over systems for that patch. contains stops a patch carried by several packages
            // from being added twice, and patches for which isApplyable is false are never listed.
            for (int k = 0; k < nsms_.length; k++)
            {
               if (isPatchGoodForCurrentVersion(patch, nsms_[k], currentVersions_[k], modelNameAndBitArchForUpgrades_[k], currentPatches_[k]))
               {

                  if (goodPatches.contains(patch) == false && patch.isApplyable())
                  { // Does this patch need to have a special method invoked for it to qualify
                     if (patch.doesHaveSpecialMethodCall() == false)
                     {
                        goodPatches.add(patch);
                        break;
                     }
                     else
                     { // Invoke this method for the patch
                        SpecialMethodCallInvoker smci = new SpecialMethodCallInvoker();
                        if (smci.doesPatchPassSpecialMethodCall(patch, nsms_[k], currentVersions_[k], modelNameAndBitArchForUpgrades_[k],
                              currentPatches_[k], upPanel_) == true)
                        {
                           goodPatches.add(patch);
                           break;
                        }
                     }
                  } // End of GP.cont && isapplyable
               }
            }
         }
      }

      if (goodPatches == null || goodPatches.size() <= 0)
      {
         return null;
      }
      // findUniquePatches reduces the good patches to the entries shown as check boxes; each label
      // lists every platform seen for that version among the good patches, so version V on
      // platforms P1 and P2 reads "V (P1, P2)". Every box starts checked.
      ArrayList uniquePatches = XMLReader.findUniquePatches(goodPatches);
      JCheckBox[] cboxes = new JCheckBox[uniquePatches.size()];
      Patch[] patches = new Patch[uniquePatches.size()];
      for (i = 0; i < uniquePatches.size(); i++)
      {
         patches[i] = (Patch) uniquePatches.get(i);
         StringBuffer sb = new StringBuffer(" (");
         boolean firstPlatform = false;
         for (j = 0; j < goodPatches.size(); j++)
         {
            Patch p = (Patch) goodPatches.get(j);
            if (patches[i].getVersion().equals(p.getVersion()) && !alreadyContainsPlatform(sb, p.getPlatform()))
            {
               if (firstPlatform)
               {
                  sb.append(", ");
               }
               firstPlatform = true;
               sb.append(p.getPlatform());
            }
         }
         sb.append(")");

         cboxes[i] = new JCheckBox(patches[i].getVersion() + sb.toString());
         cboxes[i].setSelected(true);
      }

      ret = new PatchCheckBoxList(cboxes, patches);

      return ret;
   }

   /**
    * Collects the packages to install on each of the selected systems.
    * 
    * @return Null if the user cancelled or there is a problem
    */
   public ArrayList<NsmAndItsPackages> getSelectedPackages(ArrayList<Boolean> patchesToDo)
   {
      // In patch mode versionToUpgradeTo stays null; findNonApplicablePatches(null) then falls
      // back to the systems' current versions.
      String versionToUpgradeTo = null;
      if (upgradeRadio_.isSelected())
      {
         if (userCancelled_)
         {
             return null;
         }
         for (int i = 0; i < upgradeRadios_.length; i++)
         {
            if (upgradeRadios_[i].isSelected())
            {
               versionToUpgradeTo = uniqueVersions_.get(i);
            }
         }
         // No version radio selected, so the user is told that nothing was chosen and null is
         // returned.
         if (versionToUpgradeTo == null)
         {
             String str = ApplicationMessages.getString("PackageSelectionDialog.noSelectedPackages");
             JOptionPane.showMessageDialog(frame_, new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(str, 90, false,
                                           GUI_ErrorDialog.HardBreakType.Newline), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                           JOptionPane.INFORMATION_MESSAGE);
             return null;
         }
      }
      else if (patchRadio_.isSelected())
      {
         if (userCancelled_)
         {
             return null;
         }
         if (areSomePatchesChecked() == false)
         {
             String str = ApplicationMessages.getString("PackageSelectionDialog.noSelectedPackages");
             JOptionPane.showMessageDialog(frame_, new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(str, 90, false,
                                           GUI_ErrorDialog.HardBreakType.Newline), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                           JOptionPane.INFORMATION_MESSAGE);
             return null;
         }
      }

      String filepath = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.downloadDirectory");
      ArrayList<NsmAndItsPackages> packagesList = new ArrayList<NsmAndItsPackages>();
      int totalPackageCounts = 0;

      for (int i = 0; i < nsms_.length; i++)
      {
         NsmAndItsPackages updateGroup = new NsmAndItsPackages(nsms_[i]);

         // patchesToDo is indexed by system position like nsms_; a false entry adds the
         // upgrade-server patch to this system first, and failing to add it, by a false result or
         // an exception, aborts the whole selection with a warning.
         boolean downloadIt = patchesToDo.get(i).booleanValue();

         if (!downloadIt)
         {
            try
            {
               boolean successful = XMLReader.addNewUpgradeServerPatch(updateGroup, filepath);
               if (!successful)
               {
                  new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("UpgradeSoftwarePanelOldStyle.noUpgradeServerPatch"),
                        JOptionPane.WARNING_MESSAGE);
                  return null;
               }
            }
            catch (Exception e1)
            {
               new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("UpgradeSoftwarePanelOldStyle.noUpgradeServerPatchException"),
                     JOptionPane.WARNING_MESSAGE);
               return null;
            }
         }

         if (upgradeRadio_.isSelected())
         {
            try
            {
               getSelectedUpgradesAndPatches(updateGroup, i);
               // In upgrade mode, if this system received neither an upgrade nor a required patch,
               // the checked patches are collected instead so it is not left empty.
               if (updateGroup.getNumberOfPackages() == 0)
               { // also get the patches
                  getSelectedPatches(updateGroup, i);
               }
            }
            catch (Exception e1)
            {
               e1.printStackTrace();
               return null;
            }
         }

         // Upgrade and patch radios share a button group, so at most one of these two blocks adds
         // packages for a system.
         if (patchRadio_.isSelected())
         {
            getSelectedPatches(updateGroup, i);
         }

         if (updateGroup != null)
         {
            packagesList.add(updateGroup);
            totalPackageCounts += updateGroup.getNumberOfPackages();
         }
      }

      // totalPackageCounts sums the packages of every system; a zero total means nothing to
      // install, which the user is told before null is returned.
      if (totalPackageCounts <= 0)
      {
          String str = ApplicationMessages.getString("UpgradesPanel.NoPatchesRequired");
          JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent()), new GUI_ErrorDialog()
                                        .CreateHtmlBrokenStringUseHardBreak(str, 90, false, GUI_ErrorDialog.HardBreakType.Newline),
                                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.INFORMATION_MESSAGE);
          return null;
      }

      if (upgradeRadio_.isSelected())
      {
         ArrayList<String> notesToWarnAbout = new ArrayList<String>();
         for (int i = 0; i < packagesList.size(); i++)
         {
            NsmAndItsPackages updateGroup = packagesList.get(i);
            if (updateGroup.containsUpgrade())
            {
               CNUSDevice currentDev = HydraDataModel.getOurDataModel().GetDeviceBySN(updateGroup.getSerialNumber());
               // Memory is checked only for systems receiving an upgrade that are VSA or
               // failover-manager devices. The raw space is divided by 1,048,576 and truncated to
               // int to pick a MemoryRequirements row, and each check is also written to the
               // communication file.
               if ((currentDev.isVsa() || currentDev.isFailoverManager()) && notesToWarnAbout.contains(currentDev.getLocation()) == false)
               {
                  // get the disk capacity to get the mem requirement
                  int maxDiskCapacityToDetermineIfUpgradeable = (int) ((long) SpaceAndTierUtilities.getRawSpace(this, currentDev) / (long) (1024 * 1024));
                  // now based on the size or just the mem, find the mem requirement
                  MemoryRequirements.RequiredMemory currentRequiredMem = MemoryRequirements.getRequiredMemory(versionToUpgradeTo,
                                                                                                             maxDiskCapacityToDetermineIfUpgradeable,
                                                                                                             currentDev.isFailoverManager());
                  // now get the current memory, in megs
                  int occupiedMemoryMTU = getNsmMemory(currentDev);
                  String str = "system=" + currentDev.getConnectionAddress() + "; system memory=" + occupiedMemoryMTU + 
                               "; required memory=" + currentRequiredMem.getMinMemory() + "; disk capacity=" + maxDiskCapacityToDetermineIfUpgradeable;
                  CmcCommFile.get().writeStringWithNewLine(str, null);
                  // fulfillsMinMemory accepts 85% of the base requirement. On failure the message
                  // also names the AO requirement when it differs from the base and is non-zero,
                  // which only table rows can supply, since the single-value constructor makes
                  // both equal.
                  if (!currentRequiredMem.fulfillsMinMemory(occupiedMemoryMTU))
                  {
                     if (currentRequiredMem.getMinMemory() != currentRequiredMem.getAOMinMemory() &&
                        currentRequiredMem.getAOMinMemory() != 0)
                     {
                        notesToWarnAbout.add(ApplicationMessages.getFormattedString("UpgradeSelectionDialog.requiredBaseAndAOMinMemory", 
                                                new Object[]{currentDev.getLocation(), MemoryRequirements.RequiredMemory.toString(currentRequiredMem.getMinMemory()),
                                                MemoryRequirements.RequiredMemory.toString(currentRequiredMem.getAOMinMemory())}));
                     }
                     else
                     {
                        notesToWarnAbout.add(ApplicationMessages.getFormattedString("UpgradeSelectionDialog.requiredBaseMinMemory", 
                                                new Object[]{currentDev.getLocation(), MemoryRequirements.RequiredMemory.toString(currentRequiredMem.getMinMemory())}));
                     }
                  }
               }
            }
         }
         // Any memory shortfall stops the whole selection with one error listing every collected
         // message; no partial list is returned.
         if (notesToWarnAbout.size() > 0)
         {
            String str = ApplicationMessages.getString("UpgradeSelectionDialog.noMinMemory");
            for (int i = 0; i < notesToWarnAbout.size(); i++)
            {
               String line = notesToWarnAbout.get(i);
               str += line;
            }
            GUI_Utilities util = new GUI_Utilities();
            final int breakCnt = 120;   
            JOptionPane.showMessageDialog(util.getWindowForComponent(MasterComponent.getMasterComponent()), new GUI_ErrorDialog().CreateHtmlBrokenString(str, breakCnt, false), 
                                          Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.ERROR_MESSAGE);
            return null;
         }
         
         // Remote groups that hold remote volumes are listed by name for confirmation.
         // showOptionDialog returns the chosen button's index and the continue button sits at
         // index 0, which equals YES_OPTION, so choosing cancel or closing the dialog returns
         // null.
         systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(mgId_);
         if (systemIdModel != null && systemIdModel.getGlobal() != null)
         {
            RemoteManagementGroup[] rmgs = systemIdModel.getGlobal().getRemoteGrpArray(); 
            if (rmgs != null && rmgs.length > 0) 
            {
               ArrayList<RemoteManagementGroup> rmgsWithRVols = Remote_MG_Table_Panel.getRemoteGrpHasRemoteVol(mgId_, rmgs);
               if (rmgsWithRVols != null && rmgsWithRVols.size() > 0)
               {
                  String str = "";
                  for (int i = 0; i < rmgsWithRVols.size(); i++)
                  {
                     String nextName = rmgsWithRVols.get(i).getRMGName().toString();
                     str += nextName;
                     if (i < rmgsWithRVols.size() - 1)
                     {
                        str += ApplicationMessages.getString("UpgradeSelectionDialog.noMinMemoryComma");
                     }
                  }
                  String rmgScreen = ApplicationMessages.getFormattedHtmlString("UpgradeSelectionDialog.rmtMgs1", new Object[]{mgId_, str});
                  String continRM = ApplicationMessages.getString("UpgradeSelectionDialog.continueRmtGrps2");
                  String abortRM = ApplicationMessages.getString("UpgradeSelectionDialog.cancelRmtGrps");
                  String answer[] = { continRM, abortRM };
                  int option = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent()), rmgScreen, 
                                  Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.DEFAULT_OPTION, 
                                  JOptionPane.WARNING_MESSAGE, null, answer, continRM);
                  if (option != JOptionPane.YES_OPTION)
                  {
                      return null;
                  }
               }   
            }
         }
         // =============== Check HW ========
         ArrayList<String> listOf64BitsHW = new ArrayList<String>();
         ArrayList<String> listOfNot64BitsHW = new ArrayList<String>();            
         ExpireCompare vsaVerChecker = new ExpireCompare();
         // The target is compared with "9.0.00" once. VSA systems failing
         // isHardwareVersion90Capable are sorted by whether their hardware reports 64-bit, but
         // only when that comparison is zero or less.
         int vsaVersionComparisonChange = vsaVerChecker.compareMajorVersions(versionToUpgradeTo, "9.0.00");
         for (int i = 0; i < packagesList.size(); i++)
         {
            CNUSDevice devRef = HydraDataModel.getOurDataModel().GetDeviceBySN(packagesList.get(i).getSerialNumber());
            // fail early if selected system is not 64bit under certain conditions
            if (devRef.isVsa())
            {
               HardwareVersion vsaHWVer = new HardwareVersion();
               if (vsaHWVer.isHardwareVersion90Capable(devRef.getNsmSoftwareVersion()) == false &&
                   vsaVersionComparisonChange <= 0)
               {
                  // The current version is less than v9.0
                  if (devRef.getHDR_LoginStuff(new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent())).getHardware64Bit())
                  {
                     listOf64BitsHW.add(devRef.getLocation());
                  }
                  else
                  {
                     listOfNot64BitsHW.add(devRef.getLocation());
                  }
               }
            }
         }
         // Any non-64-bit system blocks the upgrade with an error; only when every listed system
         // is 64-bit is the user asked to confirm, with Continue as the preselected first option.
         if (listOfNot64BitsHW.size() > 0)
         {
            StringBuffer nextLine = new StringBuffer();
            nextLine.append(ApplicationMessages.getString("UpgradeSelectionDialog.not64BitHw1"));
            for (int i = 0; i < listOfNot64BitsHW.size(); i++)
            {
               String loc = listOfNot64BitsHW.get(i);
               nextLine.append(loc);
               if (i < listOfNot64BitsHW.size() - 1)
               {
                  nextLine.append(ApplicationMessages.getString("UpgradeSelectionDialog.not64BitHwComma"));
               }
               else
               {
                  nextLine.append(ApplicationMessages.getString("UpgradeSelectionDialog.not64BitHwPeriod"));
               }
            }
            // ================== Second paragraph
            nextLine.append(ApplicationMessages.getString("UpgradeSelectionDialog.not64BitHw2"));
            // ============ build warning
            String warning = nextLine.toString();
            
            GUI_Utilities gu = new GUI_Utilities();
            JOptionPane.showMessageDialog(gu.getWindowForComponent(MasterComponent.getMasterComponent()), 
                                          new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(warning, 90, false, GUI_ErrorDialog.HardBreakType.Newline), 
                                          Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.ERROR_MESSAGE);
            return null;
         }
         else if (listOf64BitsHW.size() > 0)
         {
            StringBuffer nextLine = new StringBuffer();
            nextLine.append(ApplicationMessages.getString("UpgradeSelectionDialog.64BitHw1"));
            for (int i = 0; i < listOf64BitsHW.size(); i++)
            {
               String loc = listOf64BitsHW.get(i);
               nextLine.append(loc);
               if (i < listOf64BitsHW.size() - 1)
               {
                  nextLine.append(ApplicationMessages.getString("UpgradeSelectionDialog.64BitHwComma"));
               }
               else
               {
                  nextLine.append(ApplicationMessages.getString("UpgradeSelectionDialog.64BitHwPeriod"));
               }
            }
            // ================== Second paragraph
            nextLine.append(ApplicationMessages.getString("UpgradeSelectionDialog.64BitHw2"));
            
            // ============ build warning
            String warning = nextLine.toString();
            
            String[] options = { ApplicationMessages.getString("UpgradeSelectionDialog.64BitHwContinue"),
                                 ApplicationMessages.getString("UpgradeSelectionDialog.64BitHwCancel") };
            GUI_Utilities util = new GUI_Utilities();
            int option = JOptionPane.showOptionDialog(util.getWindowForComponent(MasterComponent.getMasterComponent()), 
                                                      new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(warning, 90, false, GUI_ErrorDialog.HardBreakType.Newline), 
                                                      Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.DEFAULT_OPTION, 
                                                      JOptionPane.WARNING_MESSAGE, null, options, options[0]);
            if (option != JOptionPane.YES_OPTION)
            {
               return null;
            }
         }
      }
      // The page-limit check runs for any group, in both upgrade and patch mode; the dialog's
      // cancel flag is read once setVisible returns.
      if (mgId_ != null)
      {
         ArrayList badVolumes = Global.checkMaxPagesPerStorePerVolumeLimit(HydraDataModel.getOurDataModel().getSystemIdModel(mgId_));
         if (badVolumes != null && badVolumes.size() > 0)
         {
            MaxPagesDialog dialog = new MaxPagesDialog(frame_, badVolumes);
            CenterFrame.CenterThisComponent(dialog);
            dialog.setVisible(true);
            if (dialog.isUserCancelled())
            {
               return null;
            }
         }
      }
      try
      {
         // Final warnings: with a group model, non-NSM packages for the target and non-applicable
         // patches go to a CMCWarningDialog, and a failover manager returned by have70FOM must be
         // found again afterwards. An exception anywhere here is printed and the collected list is
         // still returned.
         systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(mgId_);
         if (systemIdModel != null)
         {
            ArrayList<NonNSMPkg> nonNsmPkgs = XMLReader.findNonNSMPackages(versionToUpgradeTo);

            // find out if 70 fom.
            CNUSDevice myDev = have70FOM();
            String location = null;
            String serialNumber = null;
            boolean has70FOM = false;
            if (myDev != null)
            {
               location = myDev.getConnectionAddress();
               serialNumber = myDev.getSerialNumber();
               has70FOM = true;
            }
            ArrayList<Patch> nonApplicable = findNonApplicablePatches(versionToUpgradeTo);

            CMCWarningDialog dialog = null;
            dialog = new CMCWarningDialog(frame_, nonNsmPkgs, GuidanceDialog.WhatToShow.BEFORE, has70FOM, mgId_, nonApplicable, packagesList);
            // A dialog that reports cancelled right after construction is never shown and the list
            // is returned unchanged; only a cancel after showing it aborts.
            if (!dialog.isUserCancelled())
            {
               CenterFrame.CenterThisComponent(dialog);
               dialog.setVisible(true);
               if (dialog.isUserCancelled())
               { // User cancelled, so abandon the process
                  return null;
               }
               else if (myDev != null)
               { // Let's find out if the FOM is fine now. I need
                  // to re-add it then
                  fomGood_ = findFOMAfterUpgrade(this, location, serialNumber);
                  // For a group with such a failover manager, success depends on finding it again
                  // at its address with a version passing isHardwareVersion80Capable; otherwise an
                  // error dialog is shown and null returned.
                  if (fomGood_)
                  {
                     return packagesList;
                  }
                  else
                  {
                     // FOM is broken. Tell the user and cancel the process
                     FOMErrorDialog fomDialog = new FOMErrorDialog(frame_);
                     CenterFrame.CenterThisComponent(fomDialog);
                     fomDialog.setVisible(true);
                     return null;
                  }
               }
            }
         }
         else
         { // Let's do for non-mg
            // Without a group model the warning dialog gets no non-NSM packages and no
            // failover-manager flag, and the non-applicable patches come from the systems' current
            // versions.
            ArrayList<Patch> nonApplicable = findNonApplicablePatches();
            CMCWarningDialog dialog = new CMCWarningDialog(frame_, null, GuidanceDialog.WhatToShow.BEFORE, false, mgId_, nonApplicable, packagesList);
            if (dialog.isUserCancelled())
            {
               return packagesList;
            }
            else
            {
               CenterFrame.CenterThisComponent(dialog);
               dialog.setVisible(true);
               if (dialog.isUserCancelled())
               {
                  // User cancelled, so abandon the process
                  return null;
               }
            }
         }
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      return packagesList;
   }

   private int getNsmMemory(CNUSDevice myDev)
   {
      // Parses a total such as "4046848 kB" by removing "kB" and dividing by 1024, giving 3952
      // with integer division. Any failure, including a null or non-numeric reply, yields 0, which
      // fails fulfillsMinMemory for every minimum defined in MemoryRequirements.
      int occupiedMemoryMTU = 0;
      try
      {
         GUIDataRetriever_Misc smallPacketRetriever = new GUIDataRetriever_Misc(myDev);
         String memoryTotal = smallPacketRetriever.getMemoryTotal(frame_);
         String replaceAll =  memoryTotal.replaceAll("kB", "");
         int smallPacket = Integer.parseInt(replaceAll.trim());
         occupiedMemoryMTU = smallPacket/1024;
         
         // in megs
       }
      catch (Throwable e)
      { 
          occupiedMemoryMTU = 0;
      }
      return occupiedMemoryMTU;
   }
   
   /**
    * Builds the upgrade for one system: each candidate from findPkgsForVersion whose platform
    * matches gets its qualifying required patches added first, then the package itself flagged
    * true, then the upgrade-server patch. Afterwards the non-optional patches of the last matching
    * package are added when they suit the hardware.
    */
   private void getSelectedUpgradesAndPatches(NsmAndItsPackages updateGroup, int currentPos) throws Exception
   {
      String versionToUpgradeTo = null;
      for (int i = 0; i < upgradeRadios_.length; i++)
      {
         if (upgradeRadios_[i].isSelected())
         {
            versionToUpgradeTo = uniqueVersions_.get(i);
         }
      }

      // Required patch filenames are prefixed with this directory and the platform file separator;
      // upgrade packages keep their filename unchanged.
      String filepath = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.downloadDirectory");

      ArrayList pkgs = new ArrayList<UpgradePkg>();
      String currentVersion = currentVersions_[currentPos];
      String nsmSN = nsms_[currentPos];
      String modelStringToCheck = modelNameAndBitArchForUpgrades_[currentPos];
      // Candidates come from the five-argument findPkgsForVersion in install order; its boolean
      // result is ignored, an empty list adds nothing, and an exception reaches
      // getSelectedPackages, which prints it and returns null.
      findPkgsForVersion(pkgs, versionToUpgradeTo, currentVersion, nsmSN, modelStringToCheck);

      int i, j;
      boolean foundTheUpgrade = false;
      ArrayList<UpgradePkg> foundPackages = new ArrayList<UpgradePkg>();

      for (i = 0; i < pkgs.size(); i++)
      {
         UpgradePkg pkg = (UpgradePkg) pkgs.get(i);
         if (isPlatformGoodForNSM(pkg, currentVersion, nsms_[currentPos], modelNameAndBitArchForUpgrades_[currentPos]))
         {
            // check the package requirements
            ArrayList<Patch> upgradeRequiredPatches = XMLReader.getRequiredPatchesToUpgrade(pkg, filepath, currentPatches_[currentPos]);
            // Required patches come from XMLReader, given the download folder and this system's
            // installed patches; each must still suit the current version and platform before it
            // is added.
            if (upgradeRequiredPatches != null && upgradeRequiredPatches.size() > 0)
            {
               for (j = 0; j < upgradeRequiredPatches.size(); j++)
               {
                  Patch rPatch = upgradeRequiredPatches.get(j);
                  if (isPatchGoodForCurrentVersion(rPatch, nsms_[currentPos], currentVersion, modelNameAndBitArchForUpgrades_[currentPos],
                        currentPatches_[currentPos]))
                  {
                     String patchPathFileName = rPatch.getFilename();
                     if (filepath != null)
                     {
                        patchPathFileName = filepath + System.getProperty("file.separator") + patchPathFileName;
                     }
                     // Does this patch need to have a special method invoked
                     // for it to qualify
                     if (rPatch.doesHaveSpecialMethodCall() == false)
                     {
                        updateGroup.addPackage(patchPathFileName, rPatch.getVersion(), rPatch.getMD5(), rPatch.getDescription(), 
                                               rPatch.getReleaseDate(), false, rPatch.getRequired(), rPatch.getCategory());
                     }
                     else
                     { // Invoke this method for the patch
                        SpecialMethodCallInvoker smci = new SpecialMethodCallInvoker();
                        if (smci.doesPatchPassSpecialMethodCall(rPatch, nsms_[currentPos], currentVersion, modelNameAndBitArchForUpgrades_[currentPos],
                              currentPatches_[currentPos], upPanel_))
                        {
                           updateGroup.addPackage(patchPathFileName, rPatch.getVersion(), rPatch.getMD5(), rPatch.getDescription(), 
                                                  rPatch.getReleaseDate(), false, rPatch.getRequired(), rPatch.getCategory());
                        }
                     }
                  }
               }
            }

            updateGroup.addPackage(pkg.getFilename(), pkg.getVersion(), pkg.getMD5(), pkg.getDescription(), 
                                   pkg.getReleaseDate(), true, pkg.getRequired(), null);
            foundTheUpgrade = true;
            foundPackages.add(pkg);
            // A failure to add the server patch here is only printed; unlike the same call in
            // getSelectedPackages it does not abort.
            try
            {
               XMLReader.addNewUpgradeServerPatch(updateGroup, filepath);
            }
            catch (Exception e1)
            {
               e1.printStackTrace();
            }
         }
      }
      if (foundPackages.size() > 0)
      {
         ArrayList<Patch> patchesToDo = new ArrayList<Patch>();
         // Only the last matching package's patches are used; findPkgsForVersion inserts the
         // chosen upgrade after its required packages.
         UpgradePkg lastPackage = foundPackages.get(foundPackages.size() - 1);
         ArrayList patches = lastPackage.getPatches();

         if (patches != null && patches.size() > 0)
         {
            for (j = 0; j < patches.size(); j++)
            {
               Patch patch = (Patch) patches.get(j);
               patchesToDo.add(patch);
            }
         }

         if (patchesToDo != null && patchesToDo.size() > 0)
         {
            // Patches whose category is "Optional" are removed before the unique pass, so they are
            // not added automatically with an upgrade.
            ArrayList<Patch> SansOptionalPatches = removeOptionalPatches(patchesToDo);
            ArrayList uniquePatches = XMLReader.findUniquePatches(SansOptionalPatches);

            if (foundTheUpgrade == false)
            { // Remove the patches that are already installed
               XMLReader.removeAlreadyInstalledPatches(uniquePatches, currentPatches_[currentPos], currentVersion);
            }
            for (i = 0; i < uniquePatches.size(); i++)
            {
               Patch patch = (Patch) uniquePatches.get(i);
               if (isPatchGoodForHardware(patch, nsms_[currentPos], modelNameAndBitArchForUpgrades_[currentPos]))
               { // Does this patch need to have a special method invoked for
                  // it to qualify
                  if (patch.doesHaveSpecialMethodCall() == false)
                  {
                     updateGroup.addPatch(patch);
                  }
                  else
                  { // Invoke this method for the patch
                     SpecialMethodCallInvoker smci = new SpecialMethodCallInvoker();
                     if (smci.doesPatchPassSpecialMethodCall(patch, nsms_[currentPos], currentVersion, modelNameAndBitArchForUpgrades_[currentPos],
                           currentPatches_[currentPos], upPanel_))
                     {
                        updateGroup.addPatch(patch);
                     }
                  }
               } // end of hardware method
            }
         }
      }
   }

   /**
    * Maps each checked patch, which may belong to another platform, to this system's own copy
    * through findMatchingPatch, then re-checks version, installation and platform before adding
    * it; a system with no matching copy gets nothing for that patch.
    */
   private void getSelectedPatches(NsmAndItsPackages updateGroup, int k)
   {
      int i;
      if (patchesList_ == null)
      {
         return;
      }

      ArrayList selected = patchesList_.getSelected();
      if (selected == null || selected.size() <= 0)
      {
         return;
      }
      for (i = 0; i < selected.size(); i++)
      {
         Patch typicalPatch = (Patch) selected.get(i);
         Patch patchToUse = findMatchingPatch(typicalPatch, nsms_[k], currentVersions_[k], modelNameAndBitArchForUpgrades_[k], currentPatches_[k]);
         if (patchToUse != null && isPatchGoodForCurrentVersion(patchToUse, nsms_[k], currentVersions_[k], modelNameAndBitArchForUpgrades_[k],
               currentPatches_[k]))
         {
            // Does this patch need to have a special method invoked for it
            // to qualify
            if (patchToUse.doesHaveSpecialMethodCall() == false)
            {
               updateGroup.addPackage(patchToUse.getFilename(), patchToUse.getVersion(), patchToUse.getMD5(), patchToUse.getDescription(), 
                                      patchToUse.getReleaseDate(), false, patchToUse.getRequired(), patchToUse.getCategory());
            }
            else
            { // Invoke this method for the patch
               SpecialMethodCallInvoker smci = new SpecialMethodCallInvoker();
               if (smci.doesPatchPassSpecialMethodCall(patchToUse, nsms_[k], currentVersions_[k], modelNameAndBitArchForUpgrades_[k], currentPatches_[k],
                     upPanel_))
               {
                  updateGroup.addPackage(patchToUse.getFilename(), patchToUse.getVersion(), patchToUse.getMD5(), patchToUse.getDescription(), 
                                         patchToUse.getReleaseDate(), false, patchToUse.getRequired(), patchToUse.getCategory());
               }
            }
         }
      }
   }

   /**
    * Only the platform string decides; the version and nsm arguments are not consulted.
    */
   private boolean isPlatformGoodForNSM(UpgradePkg pkg, String version, String nsm, String platform)
   {
      String pkgPlatform = pkg.getPlatform();
      if (platform.equals(pkgPlatform) == true)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Accepts a package when VersionCompare.compareVersions(package version, current version) is
    * negative and its platform equals the system's; findUniqueVersions relies on this to decide
    * which versions to offer.
    */
   private static boolean isVersionAndPlatformGoodForNSM(UpgradePkg pkg, String currentVersion, String nsm, String platform)
   {
      VersionCompare versionCompare = new VersionCompare(false);
      if (versionCompare.compareVersions(pkg.getVersion(), currentVersion) < 0)
      { // Version is fine. Is the platform compatible
         String pkgPlatform = pkg.getPlatform();
         if (platform.equals(pkgPlatform) == true)
         {
            return true;
         }
         else
         {
            return false;
         }
      }
      else
      {
         return false;
      }
   }

   /**
    * A patch qualifies in three steps: version, not already installed, platform. The version test
    * passes when the current version's first three sections equal one of the patch's saniq
    * versions, or when compareMajorVersions puts the current version negative against that entry
    * and positive against the expire version.
    */
   public static boolean isPatchGoodForCurrentVersion(Patch patch, String nsm, String currentVersion, String platform, String currentPatches)
   {
      boolean versionGood = false;
      String current = getFirstThreeSections(currentVersion);
      ExpireCompare expireCompare = new ExpireCompare();
      for (int i = 0; i < patch.getSaniq().size(); i++)
      {
         // Both sides are cut to three sections, so a saniq entry "10.5.00.0001" matches a current
         // version "10.5.00.9999".
         String saniqVersion = getFirstThreeSections(patch.getSaniqVersion(i));
         String expireVersion = patch.getVersionExpire();

         if (current.equals(saniqVersion) == true)
         {
            versionGood = true;
            break;
         }
         else if (saniqVersion != null && expireVersion != null)
         {
            int currentExpire = expireCompare.compareMajorVersions(current, expireVersion);
            if (expireCompare.compareMajorVersions(current, saniqVersion) < 0 && currentExpire > 0)
            {
               versionGood = true;
               break;
            }
         }
      }
      if (versionGood == false)
      {
         return false;
      }

      ArrayList<Patch> patches = new ArrayList<Patch>();
      patches.add(patch);
      // Patches with a special method call skip the installed check here; the callers in this
      // class run the invoker for them. A one-element list is passed so
      // removeAlreadyInstalledPatches can drop it, and an empty list means already installed.
      if (patch.doesHaveSpecialMethodCall() == false)
      {
         XMLReader.removeAlreadyInstalledPatches(patches, currentPatches, currentVersion);
         if (patches.size() <= 0)
         { // Patch is already installed
            return false;
         }
      }

      String platformInPatch = patch.getPlatform();
      if (platform.equals(platformInPatch))
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   // Also accepts the patch if the baseVersion has not passed the expire version
   public static boolean isPatchGoodForCurrentVersion(Patch patch, String nsm, String currentVersion, String platform, String currentPatches,
         String baseVersion)
   {
      // Same as the five-argument version, plus a third way to pass the version test for a saniq
      // entry: compareMajorVersions of baseVersion against the expire version is zero or less.
      boolean versionGood = false;
      String current = getFirstThreeSections(currentVersion);
      ExpireCompare expireCompare = new ExpireCompare();
      for (int i = 0; i < patch.getSaniq().size(); i++)
      {
         String saniqVersion = getFirstThreeSections(patch.getSaniqVersion(i));
         String expireVersion = patch.getVersionExpire();

         if (current.equals(saniqVersion) == true)
         {
            versionGood = true;
            break;
         }
         else if (saniqVersion != null && expireVersion != null)
         {
            int currentExpire = expireCompare.compareMajorVersions(current, expireVersion);
            if (expireCompare.compareMajorVersions(current, saniqVersion) < 0 && currentExpire > 0)
            {
               versionGood = true;
               break;
            }
            else
            { // Compare the base version with the expire version
               currentExpire = expireCompare.compareMajorVersions(baseVersion, expireVersion);
               if (currentExpire <= 0)
               {
                  versionGood = true;
                  break;
               }
            }
         }
      }
      if (versionGood == false)
      {
         return false;
      }

      ArrayList<Patch> patches = new ArrayList<Patch>();
      patches.add(patch);
      if (patch.doesHaveSpecialMethodCall() == false)
      {
         XMLReader.removeAlreadyInstalledPatches(patches, currentPatches, currentVersion);
         if (patches.size() <= 0)
         { // Patch is already installed
            return false;
         }
      }

      String platformInPatch = patch.getPlatform();
      if (platform.equals(platformInPatch))
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Searches only patch containers (null filename) in upgrades_ for a patch with the same version
    * text on the requested platform; the first match that needs no special call, or passes it, is
    * returned, otherwise null.
    */
   private Patch findMatchingPatch(Patch typicalPatch, String nsm, String currentVersion, String platform, String currentPatches)
   {
      for (int i = 0; i < upgrades_.size(); i++)
      {
         UpgradePkg pkg = upgrades_.get(i);
         if (pkg.getFilename() != null)
         { // This is an upgrade package, not a patch package. Skip it
            continue;
         }
         ArrayList patches = pkg.getPatches();
         for (int j = 0; j < patches.size(); j++)
         {
            Patch patch = (Patch) patches.get(j);
            if (patch.getPlatform().equals(platform) && patch.getVersion().equals(typicalPatch.getVersion()))
            {
               // Does this patch need to have a special method invoked for
               // it to qualify
               if (patch.doesHaveSpecialMethodCall() == false)
               {
                  return patch;
               }
               else
               {
                  SpecialMethodCallInvoker smci = new SpecialMethodCallInvoker();
                  if (smci.doesPatchPassSpecialMethodCall(patch, nsm, currentVersion, platform, currentPatches, upPanel_))
                  {
                     return patch;
                  }
               }
            }
         }
      }
      return null;
   }

   private boolean isPatchGoodForHardware(Patch patch, String nsm, String platform)
   {
      String platformInPatch = patch.getPlatform();
      if (platform.equals(platformInPatch))
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Drops patches whose category is exactly "Optional"; the comparison is case-sensitive and
    * keeps the input order.
    */
   private ArrayList<Patch> removeOptionalPatches(ArrayList<Patch> patchesToDo)
   {
      ArrayList<Patch> ret = new ArrayList<Patch>();
      for (int i = 0; i < patchesToDo.size(); i++)
      {
         Patch patch = patchesToDo.get(i);
         if (patch.getCategory().equals("Optional") == true)
         { // Optional patch, we should not doing anything with it
            continue;
         }
         ret.add(patch);
      }
      return ret;
   }

   /**
    * Backs the no-selection message in getSelectedPackages: false when there is no list or nothing
    * is checked.
    */
   private boolean areSomePatchesChecked()
   {
      if (patchesList_ == null)
      {
         return false;
      }
      ArrayList selected = patchesList_.getSelected();
      if (selected == null || selected.size() == 0)
      {
         return false;
      }
      else
      {
         return true;
      }
   }

   /**
    * Collects patches for the current versions whose isApplyable is false and that pass the
    * invoker's check across all systems, then reduces them with findUniquePatches; an empty result
    * is returned without that step.
    */
   private ArrayList<Patch> findNonApplicablePatches() throws Exception
   {
      SpecialMethodCallInvoker smci = new SpecialMethodCallInvoker();
      ArrayList<Patch> ret = new ArrayList<Patch>();

      ArrayList patches = XMLReader.findPatchesForVersion(currentVersions_, modelNameAndBitArchForUpgrades_);
      if (patches == null || patches.size() <= 0)
      {
         return ret;
      }
      for (int i = 0; i < patches.size(); i++)
      {
         Patch patch = (Patch) patches.get(i);
         if (patch.isApplyable() == false)
         {
            if (smci.doesNonApplicableDoesPatchPassSpecialMethodCall(patch, nsms_, currentVersions_, modelNameAndBitArchForUpgrades_, currentPatches_,
                  upPanel_) == true)
            {
               ret.add(patch);
            }
         }
      }
      if (ret.size() <= 0)
      {
         return ret;
      }
      ret = XMLReader.findUniquePatches(ret);
      return ret;
   }

   /**
    * Same as the no-argument version but looks up patches as if every system already ran the given
    * version; the special-call check still receives the current versions, and a null version falls
    * back to the current-version lookup.
    */
   private ArrayList<Patch> findNonApplicablePatches(String version) throws Exception
   {
      if (version == null)
      {
         return findNonApplicablePatches();
      }
      ArrayList<Patch> ret = new ArrayList<Patch>();

      String[] versions = new String[currentVersions_.length];
      for (int i = 0; i < versions.length; i++)
      {
         versions[i] = version;
      }

      SpecialMethodCallInvoker smci = new SpecialMethodCallInvoker();
      ArrayList patches = XMLReader.findPatchesForVersion(versions, modelNameAndBitArchForUpgrades_);

      if (patches == null || patches.size() <= 0)
      {
         return ret;
      }
      for (int i = 0; i < patches.size(); i++)
      {
         Patch patch = (Patch) patches.get(i);
         if (patch.isApplyable() == false)
         {
            if (smci.doesNonApplicableDoesPatchPassSpecialMethodCall(patch, nsms_, currentVersions_, modelNameAndBitArchForUpgrades_, currentPatches_,
                  upPanel_) == true)
            {
               ret.add(patch);
            }
         }
      }
      if (ret.size() <= 0)
      {
         return ret;
      }
      ret = XMLReader.findUniquePatches(ret);
      return ret;
   }

   /**
    * For each upgrade package, its three-section version is added once if any system accepts it
    * through isVersionAndPlatformGoodForNSM; the break fires only after an add, so a version
    * already present is simply checked again for the remaining systems.
    */
   public static ArrayList<String> findUniqueVersions(ArrayList<UpgradePkg> pkgs, String[] nsms, String[] currentVersions, String[] modelsToCheck)
   {
      ArrayList<String> uniqueVersions = new ArrayList<String>();
      for (int i = 0; i < pkgs.size(); i++)
      {
         UpgradePkg pkg = pkgs.get(i);
         if (pkg.getFilename() == null)
         { // This is a patch. skip it
            continue;
         }
         String upgradeVersion = getFirstThreeSections(pkg.getVersion());
         for (int j = 0; j < nsms.length; j++)
         {
            if (UpgradeSelectionDialog.isVersionAndPlatformGoodForNSM(pkg, currentVersions[j], nsms[j], modelsToCheck[j]))
            {
               if (uniqueVersions.contains(upgradeVersion) == false)
               {
                  uniqueVersions.add(upgradeVersion);
                  break;
               }
            }
         }
      }

      final VersionCompare vc = new VersionCompare(false);
      // Sorting uses the same VersionCompare as the acceptance test; the radio order, the default
      // selection and the warning scan all follow this order.
      Collections.sort(uniqueVersions, new Comparator<String>() {
         public int compare(String s1, String s2)
         {
            return vc.compareVersions(s1, s2);
         }
      });
      return uniqueVersions;
   }

   /**
    * Appends every entry of upgrades_, upgrade or patch container, whose three-section version
    * equals one of the given strings, which must already be in three-section form. A package is
    * appended once per matching string, so two systems both at "10.5.00" add each matching package
    * twice.
    */
   private void findPkgsForVersion(ArrayList<UpgradePkg> pkgs, String[] currentVersions)
   {
      for (int j = 0; j < currentVersions.length; j++)
      {
         for (int i = 0; i < upgrades_.size(); i++)
         {
            UpgradePkg upgrade = upgrades_.get(i);
            String pkgVersion = getFirstThreeSections(upgrade.getVersion());
            if (pkgVersion.equals(currentVersions[j]))
            {
               pkgs.add(upgrade);
            }
         }
      }
   }

   // Used when the full software is being upgrade
   private boolean findPkgsForVersion(ArrayList<UpgradePkg> pkgs, String version, String currentVersion, String nsmSerialNumber, String modelStringToCheck)
         throws Exception
   {
      // ignoreCount counts entries already placed at the front of pkgs; required packages are
      // inserted at that position and the chosen upgrade after them, so the order is front
      // entries, required packages, then the upgrade.
      int ignoreCount = 0;
      ExpireCompare expireCompare = new ExpireCompare();
      VersionCompare versionCompare = new VersionCompare(false);

      CNUSDevice ourDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerialNumber);
      // When needsToHaveLsmdInstalled is true, addLSMDUpgrade fills the list first and ignoreCount
      // is raised so later insertions land after that entry.
      if (ourDevice.needsToHaveLsmdInstalled())
      {
         String dlDir = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.downloadDirectory");
         XMLReader.addLSMDUpgrade(pkgs, dlDir, modelStringToCheck);
         ignoreCount++;
      }
      for (int i = 0; i < upgrades_.size(); i++)
      {
         UpgradePkg pkg = upgrades_.get(i);
         // The first pass considers only packages listed for this serial number and stops at the
         // first one that passes every filter.
         if (nsmSerialNumber.equals(pkg.getNsm()) == false)
         { // This package is not for this NSM
            continue;
         }
         if (pkg.getFilename() == null)
         { // This is patch package, not an upgrade package
            continue;
         }

         if (pkg.getReleaseDate() == null)
         { // this field is always needed
            continue;
         }
         if (pkg.getMinUpgradeFrom() == null)
         { // Minimum version cannot be null
            continue;
         }
         if (pkg.getMaxUpgradeFrom() == null)
         { // max version cannot be null
            continue;
         }

         // A package that VersionCompare finds equal to the current version is skipped.
         if (versionCompare.compareVersions(pkg.getVersion(), currentVersion) == 0)
         {
            continue;
         }

         String pkgVersion = getFirstThreeSections(pkg.getVersion());
         if (pkgVersion.equals(version) == false)
         { // These upgrades are for different level upgrades
            continue;
         }

         if (modelStringToCheck.equals(pkg.getPlatform()) == false)
         { // The package is for a different platform
            continue;
         }

         String minApply = pkg.getMinUpgradeFrom();
         String maxApply = pkg.getMaxUpgradeFrom();

         // The current version is normalized by Global_Upgrade_Paths before comparison; a package
         // is used only when the minimum compares zero or more and the maximum zero or less
         // against it.
         int minComparision = expireCompare.compareMajorVersions(minApply, new Global_Upgrade_Paths().getNormalizedVersionNumber(currentVersion));
         int maxComparision = expireCompare.compareMajorVersions(maxApply, new Global_Upgrade_Paths().getNormalizedVersionNumber(currentVersion));
         // now compare maxversion with current version
         if (minComparision < 0 || maxComparision > 0)
         { // Don't have the right version. But we could also match this with the
           // patch
            continue;
         }

         List requiredPatches = pkg.getRequired();
         if (requiredPatches.size() > 0)
         {
            try
            {
               ignoreCount = addInRequiredUpgrades(pkgs, requiredPatches, modelStringToCheck, ignoreCount);
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }
         // The package and its required packages are inserted only after the range check above.
         pkgs.add(ignoreCount, pkg);
         return true;
      }
      // Let's find if we could have the paths that are most current instead of
      // using the specified versions in the title
      MajorVersionCompare vc = new MajorVersionCompare();
      // Fallback when no package matched: if compareMajorVersions of the current version against
      // the requested one is positive, upgrades_ is scanned from the end without the serial-number
      // and target-version filters, and the first entry found there that meets the platform and
      // range checks is used.
      int result = vc.compareMajorVersions(currentVersion, version);
      if (result > 0)
      {
         for (int i = upgrades_.size() - 1; i >= 0; i--)
         {
            UpgradePkg pkg = upgrades_.get(i);
            if (pkg.getFilename() == null || pkg.getReleaseDate() == null || pkg.getMinUpgradeFrom() == null || pkg.getMaxUpgradeFrom() == null)
            {
               continue;
            }

            String minApply = pkg.getMinUpgradeFrom();
            String maxApply = pkg.getMaxUpgradeFrom();

            int minComparison = expireCompare.compareMajorVersions(minApply, new Global_Upgrade_Paths().getNormalizedVersionNumber(currentVersion));
            int maxComparison = expireCompare.compareMajorVersions(maxApply, new Global_Upgrade_Paths().getNormalizedVersionNumber(currentVersion));
            if (modelStringToCheck.equals(pkg.getPlatform()) == false)
            {
               continue;
            }

            // now compare maxversion with current version
            if (minComparison < 0 || maxComparison > 0)
            { // Don't have the right version. But we could also match this with
              // the patch
               continue;
            }
            List requiredPatches = pkg.getRequired();
            if (requiredPatches.size() > 0)
            {
               try
               {
                  ignoreCount = addInRequiredUpgrades(pkgs, requiredPatches, modelStringToCheck, ignoreCount);
               }
               catch (Exception e)
               {
                  e.printStackTrace();
               }
            }
            pkgs.add(ignoreCount, pkg);
            return true;
         }
      }
      return false;
   }

   /**
    * Each required filename may resolve to several packages; each gets the string passed as
    * currentVersion as its platform (callers pass the model string) and is inserted at
    * ignoreCount, which advances to keep the list order. Example: ignoreCount 1 with two packages
    * found fills slots 1 and 2 and returns 3.
    */
   private int addInRequiredUpgrades(ArrayList<UpgradePkg> pkgs, List<String> requiredPackages, String currentVersion, int ignoreCount) throws Exception
   {
      String filepath = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.downloadDirectory");
      for (int k = 0; k < requiredPackages.size(); k++)
      {
         String fileName = requiredPackages.get(k);
         ArrayList<UpgradePkg> availableRequiredPackages = XMLReader.findSpecificUpgradePackages(fileName, filepath);
         for (int j = 0; j < availableRequiredPackages.size(); j++)
         {
            UpgradePkg rePkg = availableRequiredPackages.get(j);
            rePkg.setPlatform(currentVersion);
            pkgs.add(ignoreCount, rePkg);
            ignoreCount++;
         }
      }
      return ignoreCount;
   }

   /**
    * Finds the first selected serial that the data model marks as a failover manager and returns
    * its device only when its current version fails isHardwareVersion80Capable; later failover
    * managers are not examined, and null means none needs the after-upgrade check.
    */
   private CNUSDevice have70FOM()
   {
      int bSearch = -1;
      for (int i = 0; i < nsms_.length; i++)
      {
         if (HydraDataModel.getOurDataModel().isFailoverManager(nsms_[i]))
         {
            bSearch = i;
            break;
         }
      }
      if (bSearch >= 0)
      {
         HardwareVersion ourHardwareVersion = new HardwareVersion();
         if (ourHardwareVersion.isHardwareVersion80Capable(currentVersions_[bSearch]) == false)
         {
            return HydraDataModel.getOurDataModel().GetDeviceBySN(nsms_[bSearch]);
         }
         else
         {
            return null;
         }
      }
      else
      {
         return null;
      }
   }

   /**
    * Runs an ActiveSearch against the saved address, then re-reads the device by serial number; it
    * passes when the device is found and its software now passes isHardwareVersion80Capable.
    */
   private boolean findFOMAfterUpgrade(Component component, String location, String serialNumber)
   {
      try
      {
         ArrayList<String> possibleNewAgnsLocations = new ArrayList<String>();
         possibleNewAgnsLocations.add(location);
         ActiveSearch ourSearcher = new ActiveSearch(component, new ArrayList<String>(), possibleNewAgnsLocations, false, true, false);
         CNUSDevice myDev = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
         if (myDev == null)
         {
            System.out.println("FOM not found. Need to abandon the process");
            return false;
         }
         HardwareVersion ourHardwareVersion = new HardwareVersion();
         if (ourHardwareVersion.isHardwareVersion80Capable(myDev.getNsmSoftwareVersion()))
         {
            return true;
         }
         else
         {
            System.out.println("Not upgraded. Need to abandon the process");
            return false;
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
         return true;
      }
   }

   /**
    * Substring test on the label being built, so a platform whose name occurs inside one already
    * listed is treated as present.
    */
   private boolean alreadyContainsPlatform(StringBuffer sb, String platform)
   {
      if (sb.toString().contains(platform))
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Starts from the string "99.9.99" and replaces the candidate whenever
    * compareMajorVersions(candidate, version) is zero or less; with no versions the start string
    * is returned.
    */
   private String findMinimumNSMVersion()
   {
      String result = "99.9.99";
      ExpireCompare ec = new ExpireCompare();
      for (int i = 0; i < currentVersions_.length; i++)
      {
         if (ec.compareMajorVersions(result, currentVersions_[i]) <= 0)
         {
            result = currentVersions_[i];
         }
      }
      return result;
   }

   /**
    * Builds a JLabel holding HTML: the optional prefix, then the label text broken into lines of
    * at most 75 characters with <br/> after each. label must be non-null because replace is called
    * on it first, and one fixed spelling in it is rewritten before breaking.
    */
   public static JLabel convertToHTMLAndAddLabel(String htmlString, String label)
   {
      label = label.replace("SAN/iQ", "SANiQ");
      EnumSet<GUI_ErrorDialog.StringBreakOption> breakoptions = EnumSet.of(GUI_ErrorDialog.StringBreakOption.PreserveCharacterCount);
      StringBuffer str = new StringBuffer("<html><body>");
      if(htmlString != null)
         str.append(htmlString);    
     
      if (!StringUtils.isEmpty(label))
      {
         String[] lines = new GUI_ErrorDialog().BreakStringIntoArray(label, 75, GUI_ErrorDialog.HardBreakType.Newline, breakoptions);
         int breakLength = lines.length;
         for(int i=0; i<breakLength; i++)
         {
            str.append(lines[i]).append("<br/>");
         }
      }
      str.append("</body></html>");
      return new JLabel(str.toString());
   }


   // =============== Inner Class ============
   public static final class MemoryRequirements
   {
      /**
       * Unit factors: table values and results are in MiB, so 1 TiB is 1,048,576 MiB and 1 GiB is
       * 1024 MiB. The fixed minimums below serve failover managers and targets that match neither
       * version test.
       */
      private static final int TIB2MIBS = 1048576; // 1024 * 1024
      private static final int GIB2MIBS = 1024;
      private static final int MIB_UNITS = 1; 
      private static final int FOM_V10_MIN_MEMORY = 1024; // Megs
      private static final int FOM_V11_MIN_MEMORY = 2048; // Megs
      private static final int VSA_V85_MIN_MEMORY = 384; // Megs
      // Used to make all constants easy to inspect with each memory req region being one line.
      private static final int DISK_CAPACITY = 0;
      private static final int REQUIRED_MEMORY = 1;
      private static final int AO_REQUIRED_MEMORY = 2;
      
      /**
       * Rows must stay in ascending capacity order because getMemoryPair takes the first row whose
       * limit covers the disk. Example: 3 TiB is 3,145,728 MiB, above the first limit of 1,048,576
       * and within 4,194,304, so it needs 5120 MiB with or without AO.
       */
      static final int[][] v110DiskMemoryInfo = // maxDiskSpaceMTU, requiredMemoryMTU, requiredMemoryWithAOMTU
      {
         { 1 * TIB2MIBS,  4 * GIB2MIBS,  4 * GIB2MIBS },
         { 4 * TIB2MIBS,  5 * GIB2MIBS,  5 * GIB2MIBS },
         { 10 * TIB2MIBS, 7 * GIB2MIBS,  8 * GIB2MIBS },
         { 20 * TIB2MIBS, 9 * GIB2MIBS,  12 * GIB2MIBS },
         { 30 * TIB2MIBS, 12 * GIB2MIBS,  17 * GIB2MIBS },
         { 40 * TIB2MIBS, 15 * GIB2MIBS,  21 * GIB2MIBS }, 
         { 50 * TIB2MIBS, 18 * GIB2MIBS,  26 * GIB2MIBS}
      };
      
      
      /**
       * The third column is 0, so these targets have no AO figure and getSelectedPackages shows
       * the base-only message for them. Example: 600,000 MiB exceeds 500,000 but not 5,120,000,
       * giving 4096 MiB.
       */
      static final int[][] v105DiskMemoryInfo = // maxDiskSpaceMTU, requiredMemoryMTU
      {
         { 10             * 1024,  768 * MIB_UNITS, 0},
         { 500 * 1000,      3 * GIB2MIBS, 0},
         { 5 * 1024 * 1000, 4 * GIB2MIBS, 0},
         { 10100 * 1024, 5 * GIB2MIBS, 0},
         { 15100 * 1024, 6 * GIB2MIBS, 0},
         { 20100 * 1024, 7 * GIB2MIBS, 0},
         { 25100 * 1024, 8 * GIB2MIBS, 0},
         { 50 * 1024 * 1000, 9 * GIB2MIBS, 0},
      };
      
      
      
      /**
       * Keep the 11.0 test first, since a target matching both tests gets the 11.x table. FOMs get
       * FOM_V11_MIN_MEMORY for 11.x and FOM_V10_MIN_MEMORY for 10.x, and a target matching neither
       * test gets VSA_V85_MIN_MEMORY.
       */
      static public RequiredMemory getRequiredMemory(String toUpgradeTo, int maxDiskSpaceMTU, boolean isFOM)
      {
         ExpireCompare verCheck = new ExpireCompare();
         if(verCheck.compareMajorVersions(toUpgradeTo, "11.0") <= 0)
         {
            if (isFOM)
            {
               return new RequiredMemory(FOM_V11_MIN_MEMORY);
            }
            else
            {
               return getMemoryPair(v110DiskMemoryInfo, maxDiskSpaceMTU);
            }
         }         
         else if(verCheck.compareMajorVersions(toUpgradeTo, "10.0") <= 0)
          {
             // like 10
             if (isFOM)
             {
                return new RequiredMemory(FOM_V10_MIN_MEMORY);
             }
             else
             {
                return getMemoryPair(v105DiskMemoryInfo, maxDiskSpaceMTU);
             }
         }
         // Not trying to handle pre-9.0 now
         return new RequiredMemory(VSA_V85_MIN_MEMORY);
      }
      
      /**
       * Limits are inclusive: with the 11.x table, exactly 1,048,576 MiB matches the first row and
       * needs 4096 MiB.
       */
      static private RequiredMemory getMemoryPair(int[][] memoryPairs, int maxDiskSpaceMTU )
      {
          for (int i = 0; i < memoryPairs.length; i++)
          {  // Use the first range whose maximum disk capacity covers the disk space
              if (maxDiskSpaceMTU <= memoryPairs[i][DISK_CAPACITY])
              {
                  return new RequiredMemory(memoryPairs[i]);
              }
          }
          // A disk larger than the last limit gets the last row's figures rather than an error; 60
          // TiB on the 11.x table needs 18 GiB, or 26 GiB with AO.
          return new RequiredMemory(memoryPairs[memoryPairs.length - 1]);
      }
      
   //=====
      // AO = Adaptive optimization
      static public final class RequiredMemory
      {
         /**
          * Base minimum and minimum with AO enabled, both in MiB; equal when built from a single
          * value.
          */
         private final int reqMemory;
         private final int aoReqMemory;

         public RequiredMemory(int reqMemory)
         {
            this.reqMemory = this.aoReqMemory = reqMemory;
         }

         public RequiredMemory(int []reqMemoryPair)
         {
            this.reqMemory = reqMemoryPair[REQUIRED_MEMORY];
            this.aoReqMemory = reqMemoryPair[AO_REQUIRED_MEMORY];
         }
         
         public final int getMinMemory()
         {
            return this.reqMemory;
         }
         
         public final int getAOMinMemory()
         {
            return this.aoReqMemory;
         }                 
          
         // If actualMemory/reqMemory ends up in range 0 to 84%, this returns false else true.   
         public final boolean fulfillsMinMemory(int actualPhysicalMemoryMTU)
         {
            // Example: a 4096 MiB requirement gives 4096 * 85 / 100 = 3481 with integer division,
            // so 3481 MiB passes and 3480 fails.
            return actualPhysicalMemoryMTU >= ( this.reqMemory * 85 / 100);
         }
         
         /**
          * Values under 1024 are shown in MB, others in whole GB by integer division, so 768 gives
          * "768" plus the MB word and 1536 gives "1" plus the GB word; both unit words come from
          * the resource bundle.
          */
         public final static String toString(int memory) 
         {
             
            if (memory < GIB2MIBS)
            {
               return memory + " " + MB_STRING;
            }                        
            return memory / GIB2MIBS + " " + GB_STRING;
         }
      }
      
      /**
       * The constructor is private and never called here, so all use goes through the static
       * methods; its argument is ignored.
       */
      private MemoryRequirements(String currentVersion)
      {
         
      }
   }
}
