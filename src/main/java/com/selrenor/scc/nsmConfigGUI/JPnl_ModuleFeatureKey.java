/*
 * Builds a Swing tab that shows one device's feature key, the serial number tied to that key, and
 * a list of feature lines marked as licensed, not licensed or expired. The constructor lays out
 * the widgets once and adds a menu bar whose menu fills itself in createThis.
 * setAllValuesInThisPanel is the refresh path. It looks the device up by serial number, fills the
 * key fields, and sets each feature label from the decoded key. For a device in a management group
 * with a matching store, it then sets the labels again from that store's status. The feature
 * labels and the IsVSA and Is110Running flags are fields shared by the refresh method and its
 * handle helpers, so the helpers rely on the refresh having set those flags first.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.featureregistration.KeyBuilder;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.ImportFeatureKeyDialog;
import com.selrenor.scc.dialog.LicenseInput_Dlg;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.LicNode;
import com.selrenor.scc.scc_details.ManagementGroup_Upgrade_Panel;
import com.selrenor.scc.scc_details.Registration_Info_Panel;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.LaunchBrowserAdapter;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * The Registration Information panel showing a module's feature key and its licensed features.
 */
public class JPnl_ModuleFeatureKey extends uniqueId_panel implements updatePanel_interface {
  private static final long serialVersionUID = -5461482725037637023L;
  /**
   * Localized menu title. The menu constructor and the registration description both use it, so
   * the text tells the user the same menu name they see in the menu bar.
   */
  private static final String strMenuTITLE = ApplicationMessages.getString("JPnl_ModuleFeatureKey.menuTitle");
  private LHN_Label_Highlight serialNumLabel = new LHN_Label_Highlight();
  private LHN_BaseTextField serialNumber_val = new LHN_BaseTextField();  // in this case it is a feature key sn
  private LHN_Label_Highlight keyLabel = new LHN_Label_Highlight();
  /**
   * Holds the feature key text. setAllValuesInThisPanel compares it with the device's key before
   * writing, and the edit menu item writes the dialog's result straight into it.
   */
  private LHN_TextArea key_val = new LHN_TextArea();
  
  /**
   * Set on each refresh from the system model's global object. If that lookup is skipped or
   * throws, it keeps its previous value. It decides whether the auto-tier line is shown, both in
   * the key-based path and in the management-group path.
   */
  private boolean Is110Running = false;
  /**
   * Read from the device on each refresh. handleCapacityInfo and handleExpirationInfo show their
   * labels only while it is true.
   */
  private boolean IsVSA = false;
  
  /**
   * Carries the HTML registration description and is made clickable by LaunchBrowserAdapter in
   * jbInit.
   */
  private JLabel labS = new JLabel();
  private JLabel clusteringLabel = new JLabel();
  private JLabel rmtCopyLabel = new JLabel();
  private JLabel snapSchLabel = new JLabel();
  private JLabel multiSiteSANLabel = new JLabel();
  /**
   * Shows the message of a key that fails testKey. Each refresh hides it and clears its text until
   * a new failure.
   */
  private JLabel invalidLabel = new JLabel();
  private JLabel autoTierLabel = new JLabel();
  private JLabel capacityLabel = new JLabel();
  private JLabel expirationLabel = new JLabel();
  private JLabel eonLabel = new JLabel();
  /**
   * Switched on each management-group refresh between the normal description and the Instant-On
   * description.
   */
  private JLabel featureDescription = new JLabel();


  private LhnHelpBtn jButtonInfoHelp;
  /**
   * Public so other code can use the same wording. It labels the edit menu item and is also passed
   * into the registration description.
   */
  public static final String editTitle = ApplicationMessages.getString("JPnl_ModuleFeatureKey.editTitle");

  /**
   * Passes the id string, system id and serial number of lic_info to the base panel, which the
   * menu and refresh code later read through ubase. An exception while building the layout is
   * reported through SCC and not thrown, so the caller may get a partly built panel.
   */
  public JPnl_ModuleFeatureKey(unique_Id_Base lic_info) {
    super( lic_info.getIdString(), lic_info.systemID, lic_info.serialNum);
   jButtonInfoHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().ModuleRegistrationTab);
    try {
      jbInit();
    }
    catch(Exception e) {
      SCC.DisplayAndWriteException(e);
    }
  }

  /**
   * Builds the widget tree once and loads no device data. The key, serial number and feature lines
   * stay empty until setAllValuesInThisPanel runs.
   */
  private void jbInit() {
    // The icon is set only here; refreshes change only the text and visibility of this label.
    invalidLabel.setIcon(IconNames.getIconNames().critical11Icon);

    serialNumLabel.setText(ApplicationMessages.getString("JPnl_ModuleFeatureKey.featureKeyLabelText"));
    serialNumber_val.setText("");
    // A one-column preferred width keeps the field from forcing the panel wider; GridBagLayout's
    // HORIZONTAL fill and weightx then size it.
    serialNumber_val.setColumns(1);
    serialNumber_val.setEditable(false);
    
    final String ibmLicenseUrl = Multi_Use_Strings_Res.getMulti_Use_Strings_Res().COMPANY_SALES_CONTACT;
    
    // Argument {0} is the contact string wrapped in blue underlined HTML so it looks like a link.
    // editTitle and strMenuTITLE fill the next two slots, so the text names the exact menu and
    // item to use.
    String registerLabelText = ApplicationMessages.getFormattedHtmlString("JPnl_ModuleFeatureKey.registrationDescription",
        new Object[] {
            UserLocaleMessageFormat.format("<font color=\"blue\"><u>{0}</u></font>", new Object[]{ibmLicenseUrl}),
            editTitle,
            strMenuTITLE,
        });
    // The HTML only styles the text; this adapter is what opens the contact string in a browser
    // when the label is clicked.
    LaunchBrowserAdapter.createAdapter(labS, ibmLicenseUrl);
    labS.setText(registerLabelText);

    
    // A black one-pixel line outside a two-pixel empty inset, so the read-only key area still
    // reads as a box.
    CompoundBorder myOutPutBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK, 1),
        BorderFactory.createEmptyBorder(2, 2, 2, 2));
    
    keyLabel.setText(ApplicationMessages.getString("JPnl_ModuleFeatureKey.licenseKeyLabelText"));
    key_val.setText("");
    key_val.setColumns(1);
    // With wrapping on and four rows, a long key wraps inside the box instead of stretching the
    // panel sideways.
    key_val.setLineWrap(true);
    key_val.setRows(4);
    key_val.setEditable(false);
    key_val.setBorder(myOutPutBorder);
    
    setLayout(new GridBagLayout());

    JPanel licensePanel = new JPanel();
    TitledBorder licenseTitleBorder = new TitledBorder(ApplicationMessages.getString("JPnl_ModuleFeatureKey.registrationInfoBorderText"));
    licensePanel.setLayout(new GridBagLayout());
    licensePanel.setBorder(licenseTitleBorder);
    // GridBagLayout uses only relative cell order and empty rows take no height, so starting at
    // row 1 leaves no visible gap.
    licensePanel.add(labS, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    licensePanel.add(serialNumLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    licensePanel.add(serialNumber_val, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    licensePanel.add(keyLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    licensePanel.add(key_val, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    // The registration box spans columns 0 and 1 and rows 0 to 3. The help button sits alone at
    // column 2, row 0, in the top-right corner.
    add(licensePanel, new GridBagConstraints(0, 0, 2, 4, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 0, 0), 0, 0));
    add(jButtonInfoHelp,new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    JPanel specialFeaturePanel = new JPanel();
    TitledBorder specialTitle = new TitledBorder(ApplicationMessages.getString("JPnl_ModuleFeatureKey.featuresBorderText"));
    specialFeaturePanel.setLayout(new GridBagLayout());
    specialFeaturePanel.setBorder(specialTitle);
    featureDescription.setText(ApplicationMessages.getHtmlString("JPnl_ModuleFeatureKey.featureDescription"));
    // Feature rows run top to bottom: description, EON, expiration, clustering, remote copy,
    // snapshot, multi-site, auto-tier, capacity, then the invalid-key message.
    specialFeaturePanel.add(featureDescription, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 1, 5), 0, 0));
    specialFeaturePanel.add(eonLabel, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 1, 5), 0, 0));
    specialFeaturePanel.add(expirationLabel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 1, 5), 0, 0));
    specialFeaturePanel.add(clusteringLabel, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 1, 5), 0, 0));
    specialFeaturePanel.add(rmtCopyLabel, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 1, 5), 0, 0));
    specialFeaturePanel.add(snapSchLabel, new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 1, 5), 0, 0));
    specialFeaturePanel.add(multiSiteSANLabel, new GridBagConstraints(0, 6, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 1, 5), 0, 0));
    specialFeaturePanel.add(autoTierLabel, new GridBagConstraints(0, 7, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 1, 5), 0, 0));
    specialFeaturePanel.add(capacityLabel, new GridBagConstraints(0, 8, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 1, 5), 0, 0));
    // Only this last row has weighty 1.0. Any spare height inside the box therefore goes below the
    // invalid-key message, and the rows above stay packed at the top.
    specialFeaturePanel.add(invalidLabel, new GridBagConstraints(0, 9, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 1, 5), 0, 0));

    // Placed below the registration box, whose rows run from 0 to 3.
    add(specialFeaturePanel, new GridBagConstraints(0, 5, 2, 5, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 0, 0), 0, 0));
    
    // Row 10 puts the menu bar below both boxes. doMenu gives it weighty 1.0 and a SOUTHWEST
    // anchor, so it ends up at the bottom of the panel.
    doMenu(this,0,10,1);    
 }

  /**
   * A non-static inner class, so its listeners reach key_val, ubase and the outer panel instance
   * directly.
   */
  private class FeatureRegistrationMenu extends BaseMenu {
    private static final long serialVersionUID = -7773604176614472754L;

    public FeatureRegistrationMenu() {
      super(strMenuTITLE,null,false);
    }

    /** Rebuilds the edit, import, save and help items for the current device.
     */
    protected void createThis(Component inComp, List<Object> infoList) {
      // Clears the items from the previous build; without this, each call would append another
      // copy of every item.
      removeAll();
      
      CNUSDevice theNSM = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
      // If no device matches the serial number, the menu stays empty and no listeners are
      // attached.
      if (theNSM == null) {
        return;
      }

      final JMenuItem editItem = new JMenuItem(editTitle);
      final JMenuItem importItem = new JMenuItem(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[]{ImportFeatureKeyDialog.strTITLE}));
      final JMenuItem saveInfo = new JMenuItem(ApplicationMessages.getString("FeatureRegistrationMenu.saveInfoMenuText"));
      final JMenuItem help = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

      this.add(editItem);
      this.add(importItem);
      this.add(saveInfo);
      
      // Save info is enabled only for a device in a management group. Otherwise it stays in the
      // menu but is disabled.
      if (!theNSM.isInManagementGroup()) {
        saveInfo.setEnabled(false);
      }

      this.addSeparator();

      this.add(help);

      help.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().ModuleRegistrationTab, inComp);
        }
      });

      editItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The dialog receives the current key text, the host name looked up by serial number
          // (with empty strings as the other two arguments) and the serial number. A null result
          // leaves the key text and model untouched. Any other result is shown at once, and
          // fireNsmChanged notifies the model for that serial number.
          String newKeyValue = LicenseInput_Dlg.ShowLicenseInput_Dlg(inComp, key_val.getText(), HydraDataModel.getOurDataModel()
              .getNsmOrStoreHostName(ubase.serialNum, "", ""), ubase.serialNum);
          if (newKeyValue != null) {
            key_val.setText(newKeyValue);
            HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
          }
        }
      });

      importItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Passes the outer panel, not this menu, as the dialog's owner, together with the system
          // id.
          ImportFeatureKeyDialog.createImportFeatureKeyDialog(JPnl_ModuleFeatureKey.this, ubase.systemID);
        }
      });

      saveInfo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Builds a new id base that uses the system id for both of its first two arguments, then
          // a separate upgrade panel that is filled and written to a file. None of this tab's
          // widgets are read.
          unique_Id_Base infoBase = new unique_Id_Base(ubase.systemID, ubase.systemID, ubase.serialNum);
          ManagementGroup_Upgrade_Panel savedPrefs = new ManagementGroup_Upgrade_Panel(infoBase);
          savedPrefs.setAllValuesInThisPanel();
          savedPrefs.saveInformationToFile();
        }
      });

      // Only edit and import go into this list; save info and help are left out.
      List<Object> disableList = new ArrayList<Object>();

      disableList.add(editItem);
      disableList.add(importItem);

      // The group id is set before the item list is handed over, and both are handed to BaseMenu.
      setManagementGroupId(ubase.systemID);
      setDisabledMenuItems(disableList);
    }
  }

  /**
   * Wraps the menu in a JMenuBarFontIncrease and adds it at the given grid cell. weightx and
   * weighty of 1.0 with a SOUTHWEST anchor keep it stretched across and pinned to the bottom-left
   * of its cell.
   */
  private void doMenu(JPanel panelToGetMenu, int x, int y, int width) {
    JMenuBar menuBar = new JMenuBarFontIncrease();
    menuBar.add(new FeatureRegistrationMenu());

    panelToGetMenu.add(menuBar, new GridBagConstraints(x, y, width, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5), 0, 0));
  }

  /**
   * Refreshes the tab from the data model in a fixed order: reset all labels, read the flags, fill
   * the key and serial fields, set not-licensed defaults, apply the decoded key, then overlay
   * store status for a management group. Because the reset runs first, each early return leaves
   * blank labels and OK status rather than text from a previous device.
   */
  public void setAllValuesInThisPanel() {
    // Copies keyLabel's color so each label returns to the normal text color; earlier refreshes
    // may have changed it.
    clusteringLabel.setForeground(keyLabel.getForeground());
    rmtCopyLabel.setForeground(keyLabel.getForeground());
    snapSchLabel.setForeground(keyLabel.getForeground());
    multiSiteSANLabel.setForeground(keyLabel.getForeground());
    autoTierLabel.setForeground(keyLabel.getForeground());
    capacityLabel.setForeground(keyLabel.getForeground());
    expirationLabel.setForeground(keyLabel.getForeground());
    eonLabel.setForeground(keyLabel.getForeground());

    // Status starts at OK; only the management-group branch below sets any other value.
    setTabStatus(ItemStatus.OK);

    clusteringLabel.setText("");
    rmtCopyLabel.setText("");
    snapSchLabel.setText("");
    multiSiteSANLabel.setText("");
    autoTierLabel.setText("");
    capacityLabel.setText("");
    expirationLabel.setText("");
    eonLabel.setText("");
    invalidLabel.setText("");
    invalidLabel.setVisible(false);

    CNUSDevice theNSM = HydraDataModel.getOurDataModel().GetDeviceBySN( ubase.serialNum);
    
    // With no device for the serial number, every feature label stays blank and invisible lines
    // stay hidden.
    if (theNSM == null) {
      return;
    }
    
    // Both flags are read in one try block. If isVsa succeeds and the model lookup then throws,
    // IsVSA is updated while Is110Running keeps its previous value.
    try {
      IsVSA = theNSM.isVsa();
      
      systemIdDataModel waitForMainDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(theNSM.getDBManagerId());
      if ((waitForMainDataModel != null) && (waitForMainDataModel.getGlobal() != null)) {
        Is110Running = waitForMainDataModel.getGlobal().canDo110Stuff();
      }
    } catch (Exception ignore) {}

    // A null key ends the refresh with the labels blank. An empty key continues and shows the
    // not-licensed defaults.
    String featureKey = theNSM.getHDR_ModulePanel(this).getFeatureKey();
    if (featureKey == null) {
      return;
    }
    
    // The text is written only when it differs from the device's key. When it already matches and
    // the field has highlights, the field gets focus instead.
    if ((key_val.getText() != null) && !key_val.getText().equals(featureKey)) {
      key_val.setText(featureKey);
    } else if (key_val.getHighlighter().getHighlights().length > 0) {
      key_val.requestFocus();
    }

    // The serial number comes from FeatureKeyUtils for the device, not from the key text, and its
    // sn field is compared with the field in the same way as the key.
    keyPair theSerialNum = new FeatureKeyUtils().getNSMLicenseKeySerialNumber(theNSM, this);
    if ((serialNumber_val.getText() != null) && (!serialNumber_val.getText().equals(theSerialNum.sn))) {
      serialNumber_val.setText(theSerialNum.sn);
    } else if (serialNumber_val.getHighlighter().getHighlights().length > 0) {
      serialNumber_val.requestFocus();
    }
    
    // Defaults for the four main features are the not-licensed texts with the not-licensed icon.
    // The key branches below replace only those the key grants.
    clusteringLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.notLicensedForVirtualization", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Node_Virtualization_and_Clustering}));
    clusteringLabel.setIcon(IconNames.getIconNames().feature_not_licensed_not_used);
    rmtCopyLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.notLicensedForRemoteCopy", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy}));
    rmtCopyLabel.setIcon(IconNames.getIconNames().feature_not_licensed_not_used);
    snapSchLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.notLicensedForManagedSnapshot", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Managed_Snapshot}));
    snapSchLabel.setIcon(IconNames.getIconNames().feature_not_licensed_not_used);
    multiSiteSANLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.notLicensedForMultiSiteSAN", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site_Sync}));
    multiSiteSANLabel.setIcon(IconNames.getIconNames().feature_not_licensed_not_used);
    
    // The auto-tier default is shown only when Is110Running is set; otherwise the line is hidden.
    if (Is110Running) {
      autoTierLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.notLicensedForAutoTier", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auto_Tiering}));
      autoTierLabel.setIcon(IconNames.getIconNames().feature_not_licensed_not_used);
      autoTierLabel.setVisible(true);
    } else {
      autoTierLabel.setVisible(false);
    }

    // Capacity, expiration and EON start hidden. Only the key helpers and the management-group
    // branch make them visible again.
    capacityLabel.setVisible(false);
    expirationLabel.setVisible(false);
    eonLabel.setVisible(false);

    // An empty key skips validation and decoding and keeps the defaults.
    if (featureKey.length() > 0) {
      try {
        // If testKey throws, the key counts as invalid. Its message is shown as HTML with line
        // breaks, and the return skips decoding and the management-group branch, so store status
        // never hides the error.
        new FeatureKeyUtils().testKey(featureKey, theNSM, this);
      } catch (Exception badKey) {
        invalidLabel.setText(convertToHtmlString(badKey.getMessage()));
        invalidLabel.setVisible(true);
        return;
      }

      // Any exception while decoding is swallowed. Labels already set keep their values, and the
      // refresh moves on to the management-group branch.
      try {
        KeyBuilder kb = new KeyBuilder(featureKey);
        // Versions 2 and 3 grant clustering, remote copy and snapshot only. Version 4 adds
        // multi-site, auto-tier and capacity. Version 5 also checks whether the license is active
        // and adds expiration and EON. Any other version keeps the not-licensed defaults.
        if (kb.getExternalVersionNumber() == 2) {
          if (kb.isLicensedForClustering()) {
            clusteringLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForVirtualization", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Node_Virtualization_and_Clustering}));
            clusteringLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
          }
          if (kb.isLicensedForRemoteCopy()) {
            rmtCopyLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForRemoteCopy", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy}));
            rmtCopyLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
          }
          if (kb.isLicensedForSnapSch()) {
            snapSchLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForManagedSnapshot", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Managed_Snapshot}));
            snapSchLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
          }
        } else if (kb.getExternalVersionNumber() == 3) {
          boolean useManualSnapshot = kb.isLicensedForManualSnapshot();

          if (kb.isLicensedForClustering()) {
            clusteringLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForVirtualization", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Node_Virtualization_and_Clustering}));
            clusteringLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
          }
          if (kb.isLicensedForRemoteCopy()) {
            rmtCopyLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForRemoteCopy", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy}));
            rmtCopyLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
          }
          if (kb.isLicensedForSnapSch()) {
            snapSchLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForManagedSnapshot", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Managed_Snapshot}));
            snapSchLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
          }
        } else if (kb.getExternalVersionNumber() == 4) {
          boolean useManualSnapshot = kb.isLicensedForManualSnapshot();

          if (kb.isLicensedForClustering()) {
            clusteringLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForVirtualization", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Node_Virtualization_and_Clustering}));
            clusteringLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
          }
          if (kb.isLicensedForRemoteCopy()) {
            rmtCopyLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForRemoteCopy", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy}));
            rmtCopyLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
          }
          if (kb.isLicensedForSnapSch()) {
            snapSchLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForManagedSnapshot", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Managed_Snapshot}));
            snapSchLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
          }
          if (kb.isLicensedForMultiSiteSAN()) {
            multiSiteSANLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForMultiSiteSAN", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site_Sync}));
            multiSiteSANLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
          }

          // Version 4 has no active or expired state here, so licenseOK is passed as true and the
          // auto-tier and capacity lines can only show licensed or not-licensed text.
          handleAutoTierInfo(true, kb, Is110Running);
          handleCapacityInfo(true, kb);
        } else if (kb.getExternalVersionNumber() == 5) {
          // licenseOK starts true, so a group member whose system model or global object is
          // missing counts as active. Inside a group, the store record's status is used; outside
          // one, the device is asked directly.
          boolean licenseOK = true;
          if (theNSM.isInManagementGroup()) {
            // Get this store's Management Group License Status
            systemIdDataModel waitForMainDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(theNSM.getDBManagerId());
            if ((waitForMainDataModel != null) && (waitForMainDataModel.getGlobal() != null)) {
              licenseOK = waitForMainDataModel.getGlobal().getStoreBySn(theNSM.getSerialNumber()).isLicenseActive(waitForMainDataModel.getGlobal());
            }
          }else {
            licenseOK = theNSM.isLicenseActive(this);
          }

          boolean useManualSnapshot = kb.isLicensedForManualSnapshot();
          
          if (kb.isLicensedForClustering()) {
            // Each feature the key grants shows expired text with the not-licensed-but-used icon
            // when licenseOK is false, and licensed text otherwise. Features the key does not
            // grant keep the not-licensed default.
            if( !licenseOK) {

              clusteringLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licenseExpiredForVirtualization", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Node_Virtualization_and_Clustering}));
              clusteringLabel.setIcon(IconNames.getIconNames().feature_not_licensed_is_used);
            }else {
              clusteringLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForVirtualization", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Node_Virtualization_and_Clustering}));
              clusteringLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
            }
          }
          if (kb.isLicensedForRemoteCopy()) {
            if( licenseOK == false) {
              rmtCopyLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licenseExpiredForRemoteCopy", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy}));
              rmtCopyLabel.setIcon(IconNames.getIconNames().feature_not_licensed_is_used);
            }else {
              rmtCopyLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForRemoteCopy", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy}));
              rmtCopyLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
            }
          }
          if (kb.isLicensedForSnapSch()) {
            if( !licenseOK) {
              snapSchLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licenseExpiredForManagedSnapshot", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Managed_Snapshot}));
              snapSchLabel.setIcon(IconNames.getIconNames().feature_not_licensed_is_used);
            }else {
              snapSchLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForManagedSnapshot", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Managed_Snapshot}));
              snapSchLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
            }
          }
          if (kb.isLicensedForMultiSiteSAN()) {
            if( !licenseOK) {
              multiSiteSANLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licenseExpiredForMultiSiteSAN", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site_Sync}));
              multiSiteSANLabel.setIcon(IconNames.getIconNames().feature_not_licensed_is_used);
            }else {
              multiSiteSANLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForMultiSiteSAN", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site_Sync}));
              multiSiteSANLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
            }
          }
          // auto-tier info is hidden for license type 8
          if (kb.getLicenseType() != 8) {
            handleAutoTierInfo(licenseOK, kb, Is110Running);
          } else {
            handleAutoTierInfo(licenseOK, kb, false);
          }

          handleCapacityInfo(licenseOK, kb);
          // Expiration needs the device to find the end date. EON depends only on the key and
          // ignores licenseOK.
          handleExpirationInfo(licenseOK, theNSM, kb);
          handleEONInfo(kb);
        }
      } catch (Exception ignore) {
      }
    }

    // For a group member, store status from the group model overwrites the four main feature
    // labels and may also set auto-tier, capacity and expiration. This branch also sets the tab
    // status.
    if (theNSM.isInManagementGroup()) {
      // Stays false when the model, its global object or the store record is missing, which
      // selects the log-in wording below.
      boolean licensedArrayFound = false;

      systemIdDataModel ourDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(theNSM.getDBManagerId());
      
      if ((ourDataModel != null) && (ourDataModel.getGlobal() != null)) {
        Store theStore = ourDataModel.getGlobal().getStoreBySn(theNSM.getSerialNumber());

        if (theStore != null) {
          // Starts null; each getHighestSeverity call folds in one shown node's status, so the
          // result is the most severe status among the lines displayed.
          ItemStatus statusOverall = null;
          licensedArrayFound = true;
          
          // show Instant-On message when there is not a feature key and the management group Instant-On license is active
          if ((featureKey.length() == 0) && ourDataModel.getGlobal().isTimeBombRunning()) {
            featureDescription.setText(ApplicationMessages.getHtmlString("JPnl_ModuleFeatureKey.featureDescriptionInstantOnLicense"));
          } else {
            featureDescription.setText(ApplicationMessages.getHtmlString("JPnl_ModuleFeatureKey.featureDescription"));
          }
          
          LicNode nodeStatus = Registration_Info_Panel.getClusteringNode(theStore, ourDataModel.getGlobal());
          clusteringLabel.setText(nodeStatus.toString());
          clusteringLabel.setIcon(ItemStatus.getIconWithStatus(nodeStatus.displayIcon, nodeStatus.status));
          statusOverall = ItemStatus.getHighestSeverity(statusOverall,nodeStatus.status);

          nodeStatus = Registration_Info_Panel.getRemoteCopyNode(theStore, ourDataModel.getGlobal());
          rmtCopyLabel.setText(nodeStatus.toString());
          rmtCopyLabel.setIcon(ItemStatus.getIconWithStatus(nodeStatus.displayIcon, nodeStatus.status));
          statusOverall = ItemStatus.getHighestSeverity(statusOverall,nodeStatus.status);

          nodeStatus = Registration_Info_Panel.getSnapSchNode(theStore, ourDataModel.getGlobal());
          snapSchLabel.setText(nodeStatus.toString());
          snapSchLabel.setIcon(ItemStatus.getIconWithStatus(nodeStatus.displayIcon, nodeStatus.status));
          statusOverall = ItemStatus.getHighestSeverity(statusOverall,nodeStatus.status);
          
          nodeStatus = Registration_Info_Panel.getMultiSiteSANNode(theStore, ourDataModel.getGlobal());
          multiSiteSANLabel.setText(nodeStatus.toString());
          multiSiteSANLabel.setIcon(ItemStatus.getIconWithStatus(nodeStatus.displayIcon, nodeStatus.status));
          statusOverall = ItemStatus.getHighestSeverity(statusOverall,nodeStatus.status);
          
          // Auto-tier is skipped for stores where is1TBVSAType is true, even when Is110Running is
          // set, and then adds nothing to statusOverall.
          if (Is110Running && !theStore.is1TBVSAType()) {
            autoTierLabel.setVisible(true);
            nodeStatus = Registration_Info_Panel.getAutoTierNode(theStore, ourDataModel.getGlobal());
            autoTierLabel.setText(nodeStatus.toString());
            autoTierLabel.setIcon(ItemStatus.getIconWithStatus(nodeStatus.displayIcon, nodeStatus.status));
            statusOverall = ItemStatus.getHighestSeverity(statusOverall,nodeStatus.status);
          } else {
            autoTierLabel.setVisible(false);
          }

          // Capacity and expiration each show only when the store reports that information. Hidden
          // lines do not affect statusOverall.
          if (theStore.hasCapacityInfo(ourDataModel.getGlobal())) {
            capacityLabel.setVisible(true);
            nodeStatus = Registration_Info_Panel.getCapacityNode(theStore, ourDataModel.getGlobal());
            capacityLabel.setText(nodeStatus.toString());
            capacityLabel.setIcon(ItemStatus.getIconWithStatus(nodeStatus.displayIcon, nodeStatus.status));
            statusOverall = ItemStatus.getHighestSeverity(statusOverall,nodeStatus.status);
          } else {
            capacityLabel.setVisible(false);
          }

          if (theStore.hasLicenseEndDate(ourDataModel.getGlobal())) {
            expirationLabel.setVisible(true);
            // Unlike the other node helpers, this one takes the whole system model, not only its
            // global object.
            nodeStatus = Registration_Info_Panel.getExpirationNode(theStore, ourDataModel);
            expirationLabel.setText(nodeStatus.toString());
            expirationLabel.setIcon(ItemStatus.getIconWithStatus(nodeStatus.displayIcon, nodeStatus.status));
            statusOverall = ItemStatus.getHighestSeverity(statusOverall,nodeStatus.status);
          } else {
            expirationLabel.setVisible(false);
          }

          // Example: if clustering is OK and remote copy has a more severe status, the tab shows
          // the remote copy status.
          setTabStatus(statusOverall);
        }
      }
      
      // With no store record found, the four main labels keep their key-based or default text
      // wrapped in the log-in format. Auto-tier, capacity and expiration are left as they are.
      if (!licensedArrayFound) {
        // The pattern is fetched once, and each label's current text is passed as {0}.
        String waitForMessage = ApplicationMessages.getStringForFormat("JPnl_ModuleFeatureKey.logInFormat");
        clusteringLabel.setText(UserLocaleMessageFormat.format(waitForMessage, new Object[]{clusteringLabel.getText()}));
        rmtCopyLabel.setText(UserLocaleMessageFormat.format(waitForMessage, new Object[]{rmtCopyLabel.getText()}));
        snapSchLabel.setText(UserLocaleMessageFormat.format(waitForMessage, new Object[]{snapSchLabel.getText()}));
        multiSiteSANLabel.setText(UserLocaleMessageFormat.format(waitForMessage, new Object[]{multiSiteSANLabel.getText()}));
      }
    }
  }
  
  /**
   * Visible only for VSA devices. The text carries the key's VSA license size as its argument,
   * with expired or licensed wording chosen by licenseOK.
   */
  private void handleCapacityInfo(boolean licenseOK, KeyBuilder kb) {
    capacityLabel.setVisible(IsVSA);
    
    if (IsVSA) {
      if (!licenseOK) {
        capacityLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licenseExpiredForCapacity", new Object[]{kb.getVSALicenseSize()}));
        capacityLabel.setIcon(IconNames.getIconNames().feature_not_licensed_is_used);
      } else {
        capacityLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForCapacity", new Object[]{kb.getVSALicenseSize()}));
        capacityLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
      }
    }
  }

  /**
   * Visible only for VSA devices whose key version is 5 or higher. A group member takes the
   * store's license end date from the group model. Otherwise getValidDates fills the end date from
   * the key, and the calendar is set to the device's time zone. If a group member's model or
   * global object is missing, the date stays at the current time from Calendar.getInstance.
   */
  private void handleExpirationInfo(boolean licenseOK, CNUSDevice device, KeyBuilder kb) {
    expirationLabel.setVisible(IsVSA);
    
    if (IsVSA) {
      if (kb.getExternalVersionNumber() >= 5) {
        Calendar nsmKeyEndDate = Calendar.getInstance();
        
        // Get this store's Management Group License Status
        if (device.isInManagementGroup()) {
          systemIdDataModel waitForMainDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(device.getDBManagerId());
          if ((waitForMainDataModel != null) && (waitForMainDataModel.getGlobal() != null)) {
            Store theStore = waitForMainDataModel.getGlobal().getStoreBySn(device.getSerialNumber());
            nsmKeyEndDate = theStore.getLicenseEndDate(waitForMainDataModel);
            // Java asserts run only when assertions are enabled, so without them a null end date
            // is not caught here.
            assert(nsmKeyEndDate != null);
          }
        } else {
          // The first calendar is a throwaway argument; the second, nsmKeyEndDate, is the one
          // formatted below.
          kb.getValidDates(Calendar.getInstance(), nsmKeyEndDate);
          nsmKeyEndDate.setTimeZone(TimeZone.getTimeZone(device.getTimeZone(this)));
        }
        
        // The date pattern comes from the message bundle, read through getFormattedString with an
        // empty argument array.
        SimpleDateFormat sdf = new SimpleDateFormat(ApplicationMessages.getFormattedString("Registration_Info_Panel.dateFormat", new Object[]{}));
        
        if (!licenseOK) {
          expirationLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licenseExpired", new Object[]{sdf.format(nsmKeyEndDate.getTime())}));
          expirationLabel.setIcon(IconNames.getIconNames().feature_not_licensed_is_used);
        } else {
          expirationLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licenseExpiration", new Object[]{sdf.format(nsmKeyEndDate.getTime())}));
          expirationLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
        }
      } else {
        expirationLabel.setVisible(false);
      }
    }
  }
  
  /**
   * Visibility follows isEONAvailable, and the icon is cleared so the line shows text only. An
   * exception from the key leaves the label as it was; in a refresh that means hidden, since
   * setAllValuesInThisPanel hid it first.
   */
  private void handleEONInfo(KeyBuilder kb) {
    try {
      eonLabel.setVisible(kb.isEONAvailable());
      eonLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licenseEON", new Object[]{kb.getEONValue()}));
      eonLabel.setIcon( null);
    } catch(Exception error) {
    }
  }
  
  /**
   * showIt controls visibility. When the line is shown there are three outcomes: the key does not
   * grant auto-tier, giving the not-licensed icon; it is granted with licenseOK true, giving
   * licensed; or it is granted with licenseOK false, giving the expired text and the
   * not-licensed-but-used icon.
   */
  private void handleAutoTierInfo(boolean licenseOK, KeyBuilder kb, boolean showIt) {
    autoTierLabel.setVisible(showIt);
    
    if (showIt) {
      if (kb.isLicensedForAutoTier()) {
        if (!licenseOK) {
          autoTierLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licenseExpiredForAutoTier", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auto_Tiering}));
          autoTierLabel.setIcon(IconNames.getIconNames().feature_not_licensed_is_used);
        } else {
          autoTierLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.licensedForAutoTier", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auto_Tiering}));
          autoTierLabel.setIcon(IconNames.getIconNames().feature_is_licensed);
        }
      } else {
        autoTierLabel.setText(ApplicationMessages.getFormattedString("JPnl_ModuleFeatureKey.notLicensedForAutoTier", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auto_Tiering}));
        autoTierLabel.setIcon(IconNames.getIconNames().feature_not_licensed_not_used);
      }
    }
  }
  
  /**
   * Wraps the text in html tags so a JLabel renders it as HTML, then turns each newline into a
   * break tag. For example, "Bad key\nCall support" becomes "<html>Bad key<br>Call
   * support</html>".
   */
  private String convertToHtmlString( String noHTMLTags) {
    String genericHTMLMsg = UserLocaleMessageFormat.format("<html>{0}</html>", new Object[]{noHTMLTags});

    return genericHTMLMsg.replace("\n", "<br>");
  }
}
