/*
 * Backs a management group's registration tab: a registration panel, a customer info panel shown
 * only for groups that pass canDo70Stuff, a help button and an admin menu bar. Every action looks
 * up the group's systemIdDataModel afresh from the inherited ubase id and treats a missing model
 * or missing Global as "not logged in". Both the public saveInformationToFile and the menu's save
 * item open a .txt file chooser and end in handleSaveInformationToFile, which writes a date stamp
 * followed by customer, registration and per-store feature key sections. setUniqueID and
 * setAllValuesInThisPanel pass their work on to both child panels, so the children always follow
 * this panel's group.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.CustomerInfo;
import com.selrenor.scc.dbd.CustomerInfo2;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.ChangeManagerAutoUpgrade_Invis;
import com.selrenor.scc.dialog.EditCustomerInfo;
import com.selrenor.scc.dialog.ImportFeatureKeyDialog;
import com.selrenor.scc.dialog.SetGlobalVersion;
import com.selrenor.scc.framework.FileUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

public class ManagementGroup_Upgrade_Panel extends uniqueId_panel implements updatePanel_interface{

  private static final long serialVersionUID = 6101881114183919078L;

	/**
	 * Uses the same help topic id as the menu's Help item, so both open the same page.
	 */
	private LhnHelpBtn jButton_help = new LhnHelpBtn("MgtGroupRegistrationTab");

	private Registration_Info_Panel regPanel = null;
	/**
	 * Built in the constructor but only placed in the layout by setAllValuesInThisPanel, and only
	 * when the group passes canDo70Stuff.
	 */
	private CustomerInfoPanel custPanel = null;

	public ManagementGroup_Upgrade_Panel(unique_Id_Base ubase) {
		
		// The child panels must exist before jbInit runs, because jbInit adds regPanel to the
		// layout. A failure here is displayed and logged, and the constructor still returns, so
		// the panel can end up only partly built.
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
		
		try {
			regPanel = new Registration_Info_Panel(ubase);
      custPanel = new CustomerInfoPanel(ubase, false);
			jbInit();
		} catch (Exception exception) {
			SCC.DisplayAndWriteException(exception);
		}
		
	}

	private void jbInit() throws Exception {

		setLayout(new GridBagLayout());

		// The GridBag rows are the help button at column 2 of row 0, regPanel across all three
		// columns of row 1 (the only row with vertical weight, so it takes the extra height), row
		// 2 left for custPanel, and the menu bar in row 3.
		int iX = 0;

		// Set up the location of the help button
		this.add(jButton_help, new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0));

		// now set up the reg info panel
		this.add(regPanel, new GridBagConstraints(iX, 1, 3, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						2, 1, 0, 0), 0, 0));

		// add Menu to this panel
		doMenu(this, 0, 3, 2);

	}

  /**
   * Puts a menu bar holding a single AdminMenu at (iX, iY), spanning iSpace columns. It stretches
   * sideways only, and its zero vertical weight keeps it at its natural height at the bottom-left.
   */
  private void doMenu(JPanel jpnl, int iX, int iY, int iSpace) {
    // Create a new JMenu Bar
    final JMenuBar menu = new JMenuBarFontIncrease();
    // Add the our new menu to this menu
    menu.add(new AdminMenu());
    // Set up the panel for the above properties
    jpnl.add(menu, new GridBagConstraints(iX, iY, iSpace, 1, 1.0, 0.0,
            GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                    3, 3, 2, 5), 0, 0));
  }

	/**
	 * Returns the length of the longest non-null string, or 0 for a null array or one with only
	 * nulls; for example {"Name", null, "Email"} gives 5.
	 */
	private static int getMaxStringLength(String[] array) {
		int retVal = 0;
		if (array != null) {
			for (String s : array) {
				if (s != null && s.length() > retVal)
					retVal = s.length();
			}
		}
		return retVal;
	}
	
	/**
	 * If the file already exists, any answer other than OK, closing the dialog included, returns
	 * before the file is opened, so the old contents stay as they were. Exceptions from opening or
	 * writing pass to the caller, which displays them.
	 */
	private void handleSaveInformationToFile(File file) throws Exception {
		if (file.exists()) {
			int retValForOverWriteMsgDlg = JOptionPane
					.showConfirmDialog(
							new GUI_Utilities()
									.getWindowForComponent(MasterComponent
											.getMasterComponent()),
							new GUI_ErrorDialog()
									.BreakStringIntoArray(ApplicationMessages
											.getFormattedString(
													"ManagementGroup_Upgrade_Panel.overwritePrompt",
													new Object[] { file.getPath().toString() })),
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (retValForOverWriteMsgDlg != JOptionPane.OK_OPTION)
				return;
		}

		// PrintWriter(File) creates the file or truncates an existing one, so the overwrite prompt
		// above is the only guard against losing it.
		final PrintWriter writer = new PrintWriter(file);
		writer.println();
		writer.println(new Date());
		writer.println();

		// The sections are written in this fixed order, and each one ends with its own blank line
		// or trailing text.
		handleCustomerInformationSave(writer);
		handleRegistrationInformationSave(writer);
		handleFeatureRegistrationSave(writer);

		writer.close();

	}

	/**
	 * Writes nothing at all, not even the heading, when the group is not logged in. Otherwise it
	 * writes a heading followed by a table of label and value rows, or a "no customer info" line
	 * when the Global has no custInfo.
	 */
	private void handleCustomerInformationSave(PrintWriter writer) {
		final systemIdDataModel sysIdModel = HydraDataModel

				.getOurDataModel().getSystemIdModel(ubase.getIdString());

		// Only when logged in to the group
		if (sysIdModel == null || sysIdModel.getGlobal() == null)
			return;

		final CustomerInfo custInfo = sysIdModel.getGlobal().custInfo;
		if (custInfo != null) {
			// Get labels
			final String strSiteId = ApplicationMessages
					.getString("ManagementGroup_Upgrade_Panel.customerSupportID");
			final String strCustomerName = ApplicationMessages
					.getString("ManagementGroup_Upgrade_Panel.customerName");
			final String strContactName = ApplicationMessages
					.getString("ManagementGroup_Upgrade_Panel.contactName");
			final String strContactEmail = ApplicationMessages
					.getString("ManagementGroup_Upgrade_Panel.contactEmail");
			final String strContactPhone = ApplicationMessages
					.getString("ManagementGroup_Upgrade_Panel.contactPhoneNumber");
			final String strContactAddress = ApplicationMessages
					.getString("ManagementGroup_Upgrade_Panel.contactAddress");

			// Values line up in one column: each label is followed by (space - label length)
			// blanks. For example, if the longest label is 16 characters, space is 21, so a
			// 10-character label gets 11 blanks and every value starts at column 21.
			final int space = getMaxStringLength(new String[] { strSiteId,
					strCustomerName, strContactName, strContactEmail,
					strContactPhone, strContactAddress })
					+ 5;// Need 5 spaces

			writer.println(ApplicationMessages
					.getString("ManagementGroup_Upgrade_Panel.customerInfo"));
			writer.println();

			// Write out the information
			writer.print(strSiteId);
			writer.print(Global.createXSpaces(space - strSiteId.length(), 1));
			writer.println(custInfo.siteId);
			writer.print(strCustomerName);
			writer.print(Global.createXSpaces(space - strCustomerName.length(),
					1));
			writer.println(custInfo.customerName);
			writer.print(strContactName);
			writer.print(Global
					.createXSpaces(space - strContactName.length(), 1));
			writer.println(custInfo.contactName);
			writer.print(strContactEmail);
			writer.print(Global.createXSpaces(space - strContactEmail.length(),
					1));
			writer.println(custInfo.contactEmail);
			writer.print(strContactPhone);
			writer.print(Global.createXSpaces(space - strContactPhone.length(),
					1));
			writer.println(custInfo.contactPhone);
			writer.print(strContactAddress);
			writer.print(Global.createXSpaces(space
					- strContactAddress.length(), 1));
			writer.println(custInfo.contactAddress_street);
			// A second street line is written only for CustomerInfo2. It has no label, so it is
			// padded by the full width to land in the value column.
			if (custInfo instanceof CustomerInfo2) {
				writer.print(Global.createXSpaces(space, 1));
				writer.println(((CustomerInfo2) custInfo).contactAddress_street2);
			}

			// The city, state and country line is indented into the value column. A city, state or
			// country that is null or only whitespace is replaced by a localized "unknown" text,
			// while a blank zip becomes an empty string; all four then fill one formatted message.
			writer.print(Global.createXSpaces(space, 1));

			String strCity = ApplicationMessages
					.getString("ManagementGroup_Upgrade_Panel.unknownCity");
			if (custInfo.contactAddress_city != null
					&& custInfo.contactAddress_city.trim().length() > 0)
				strCity = custInfo.contactAddress_city;

			String strState = ApplicationMessages
					.getString("ManagementGroup_Upgrade_Panel.unknownState");
			if (custInfo.contactAddress_state != null
					&& custInfo.contactAddress_state.trim().length() > 0)
				strState = custInfo.contactAddress_state;

			String strCountry = ApplicationMessages
					.getString("ManagementGroup_Upgrade_Panel.unknownCountry");
			if (custInfo.contactAddress_country != null
					&& custInfo.contactAddress_country.trim().length() > 0)
				strCountry = custInfo.contactAddress_country;

			String strZip = "";
			if (custInfo.contactAddress_zip != null
					&& custInfo.contactAddress_zip.trim().length() > 0)
				strZip = custInfo.contactAddress_zip;

			writer.println(ApplicationMessages
					.getFormattedString(
							"ManagementGroup_Upgrade_Panel.contactCityStateInfo",
							new Object[] { strCity, strState, strCountry,
									strZip }));
		} else
			writer
					.println(ApplicationMessages
							.getString("ManagementGroup_Upgrade_Panel.noCustomerInfo"));

		// Written both after the customer table and after the "no customer info" line, which keeps
		// this section separated from the next.
		writer.println();

	}

	private void handleRegistrationInformationSave(PrintWriter writer) {
		writer.println(ApplicationMessages
				.getString("ManagementGroup_Upgrade_Panel.registrationInfo"));
		writer.println();
		// The registration text is whatever the registration panel currently shows, so it is only
		// as fresh as that panel's last refresh.
		writer.println(regPanel.getRegistrationInformationTree());
	}

	/**
	 * The heading is always written. Store lines follow only when a device with this panel's
	 * serial number is known and the group is logged in; with neither, the section is just the
	 * heading and a blank line. A logged-in group with no stores gets a "no store info" line.
	 */
	private void handleFeatureRegistrationSave(PrintWriter writer) {
		writer.println(ApplicationMessages
				.getString("ManagementGroup_Upgrade_Panel.featureRegistration"));
		writer.println();

		final CNUSDevice d = HydraDataModel.getOurDataModel().GetDeviceBySN(
				ubase.serialNum);
		final systemIdDataModel sysIdModel = HydraDataModel
				.getOurDataModel().getSystemIdModel(ubase.getIdString());

		if (d != null && sysIdModel != null &&
            sysIdModel.getGlobal() != null) {
			final Store[] stores = sysIdModel.getGlobal().getStores();
			if (stores != null && stores.length > 0) {
				for (Store store : stores) {
					String strServerName = store.getHostName(ubase.getIdString());
					String strSN = store.getNsmSN().toString();
					String strKey = store.getFeatureKeyString();
					// Each store writes its host name, with a -Standby or -Active suffix when the
					// looked-up device is in a couplet, then its serial and its feature key each
					// indented one space, then a blank line.
					String strStoreId = strServerName;

					// write server name
					writer.print(strStoreId);
					// Add In Appropriate Couplet info if needed
					if (d.isInCouplet()) {
						if (store.isInStandby()) {
							writer.print("-Standby");
						} else {
							writer.print("-Active");
						}
					}
					writer.println();

					// Write strSN and strKey indented by one space each
					writer.println(Global.createXSpaces(1) + strSN);
					writer.println(Global.createXSpaces(1) + strKey);

					// write our a blank line
					writer.println();

				}

			} else
				writer
						.println(ApplicationMessages
								.getString("ManagementGroup_Upgrade_Panel.noStoreInfo"));
		}
	}

	// update all information in this panel
	public void setUniqueID(String _StrID, String _systemID, String _strSNum) {
	  // Keeps both child panels on the same group as this panel, so their later refreshes and the
	  // save report draw on the same ids.
	  super.setUniqueID(_StrID, _systemID, _strSNum);
		regPanel.setUniqueID(_StrID, _systemID, _strSNum);
		custPanel.setUniqueID(_StrID, _systemID, _strSNum);
	}

	public void setAllValuesInThisPanel() {
		final systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(
				ubase.getIdString());

		// When the group is not logged in, this returns with nothing refreshed, and the children
		// keep their earlier contents.
		if (sysIdModel == null || sysIdModel.getGlobal() == null)
			return;

		final Global g = sysIdModel.getGlobal();

		// custPanel is removed first and added again only when the group passes canDo70Stuff.
		// Repeated refreshes therefore never stack it twice, and it goes away if the group no
		// longer qualifies.
		remove(custPanel);
		if (g.canDo70Stuff()) {
			// now set up the customer info panel
			add(custPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(5, 1, 0, 0), 0, 0));
			custPanel.setAllValuesInThisPanel();
		}
		regPanel.setAllValuesInThisPanel();
	}

	/**
	 * A warning is shown instead of the upgrade dialog when the group is not logged in. After the
	 * dialog, its error text is shown only when it reports failures and that text is not empty.
	 */
	private void jButton_upgrade_actionPerformed(ActionEvent e) {
	    final systemIdDataModel sysIdModel = HydraDataModel
	            .getOurDataModel().getSystemIdModel(ubase.getIdString());

	    // Must be logged in to the group
        if (sysIdModel == null || sysIdModel.getGlobal() == null) {
            final GUI_ErrorDialog guiErrorDlg = new GUI_ErrorDialog();
            guiErrorDlg
                    .ShowErrorDlg(
                            this,
                            ApplicationMessages
                                    .getString("ManagementGroup_Upgrade_Panel.logInFirstError"),
                            JOptionPane.WARNING_MESSAGE);
            return;
        }

	    SetGlobalVersion mgSet = SetGlobalVersion.Create_SetGlobalVersion(this, sysIdModel,
	        null, true, true);

	    if (mgSet.anyFaliures()){
	      String sFaliures = mgSet.getErrorString();
	      if (sFaliures.length() > 0){
	        final GUI_ErrorDialog guiErrorDlg = new GUI_ErrorDialog();
	        guiErrorDlg.ShowErrorDlg(this, sFaliures, JOptionPane.WARNING_MESSAGE );        
	      }      
	    }
	}

	/**
	 * Registration is handed to the shared dataBaseActions, keyed by this group's id and using
	 * this panel as its parent.
	 */
	private void jButton_register_actionPerformed(ActionEvent e) {
		dataBaseActions.getdataBaseActions().createRegisterVManDialog(
				ubase.getIdString(), this);
	}

	/**
	 * The chooser starts in the folder from this method's last use (null at first) and lists .txt
	 * files. The callback stores the chosen folder for next time and writes the report, and it
	 * displays and logs any exception instead of letting it escape.
	 */
	public void saveInformationToFile() {
		FileUtils.handleSaveFile(_strCurrentFolder, "", new String[] { ".txt" },
				MasterComponent.getMasterComponent(), new FileUtils.SaveFile() {
							public void setCurrentFolder(String currentFolder) {
								_strCurrentFolder = currentFolder;
							}

							public void handleSaveFile(File currentFile) {
								try {
									handleSaveInformationToFile(currentFile);
								} catch (Exception exception) {
									SCC.DisplayAndWriteException(exception);
								}
							}
						});
	}
	
	/**
	 * The last folder used by saveInformationToFile; the menu's save item keeps its own separate
	 * folder.
	 */
	private String _strCurrentFolder;
	/**
	 * The admin menu for this group. Its items are built by createThis, which reads the group's
	 * current state each time it runs.
	 */
	private class AdminMenu extends BaseMenu {
		
		private static final long serialVersionUID = -5250443811433442764L;
		/**
		 * This field hides the outer _strCurrentFolder, so the menu's save item remembers its
		 * folder apart from the panel's public save.
		 */
		private String _strCurrentFolder;

		public AdminMenu() {
			this(null, false);
		}
		
		public AdminMenu(JTable selectedTable, boolean independentParent) {
			super(ApplicationMessages.getString("AdminMenu.title"), selectedTable, independentParent);
		}

		/**
		 * removeAll comes first so that each rebuild starts empty and items are never duplicated.
		 */
		protected void createThis(final Component inComp, List<Object> selectedItems) {
			removeAll();
			final JMenuItem mi_AutoUpgrade = new JMenuItem(
					ApplicationMessages
							.getString("AdminMenu.autoUpgradeOffMenuText"));
			mi_AutoUpgrade.setName("AutoUpgradeOnOffMenu");

			final JMenuItem mi_Upgrade = new JMenuItem(ApplicationMessages
					.getString("AdminMenu.upgradeMenuText"));
			mi_Upgrade.setName("UpgradeDowngradeMenu");

			final JMenuItem mi_Register = new JMenuItem(ApplicationMessages
					.getString("AdminMenu.registerMenuText"));

			final JMenuItem mi_ImpFeatureKey = new JMenuItem(ApplicationMessages
					.getFormattedString("CommonText.ellipsisFormat",
							new Object[] { ImportFeatureKeyDialog.strTITLE }));

			final JMenuItem mi_EditCustInfo = new JMenuItem(
					ApplicationMessages
							.getString("AdminMenu.editCustInfoMenuText"));

			final JMenuItem mi_SaveInfo = new JMenuItem(ApplicationMessages
					.getString("AdminMenu.saveInfoMenuText"));
	
      final JMenuItem jmiSccTopicHelp = new JMenuItem(
          ApplicationMessages.getString("CommonText.Help"));
			
			// Disable some of the menu item based on Version
			final systemIdDataModel tempSysIdModel = HydraDataModel
					.getOurDataModel().getSystemIdModel(ubase.getIdString());

			// Toggle to proper state
			if (tempSysIdModel != null && tempSysIdModel.getGlobal() != null
					&& !tempSysIdModel.getGlobal().getManagersAreInAutoUpgradeMode()) {
				mi_AutoUpgrade.setText(ApplicationMessages
						.getString("AdminMenu.autoUpgradeOnMenuText"));
			}


			// Show the upgrade items if the user may upgrade or managers are not in auto upgrade mode
			if( PreferenceService.get().getPreferenceValueAsBoolean("CmcUpgradePreference.userUpgrade") || 
			    tempSysIdModel != null && tempSysIdModel.getGlobal() != null && 
			    !tempSysIdModel.getGlobal().getManagersAreInAutoUpgradeMode() )
			{
				add(mi_AutoUpgrade);
				add(mi_Upgrade);	
			}
			
			// These apply for all host types
			add(mi_Register);
			add(mi_ImpFeatureKey);

			// The edit item is shown only for groups that pass canDo70Stuff, the same test that
			// decides whether custPanel is shown.
			if (tempSysIdModel != null && tempSysIdModel.getGlobal() != null
					&& tempSysIdModel.getGlobal().canDo70Stuff())
				add(mi_EditCustInfo);
			
			add(mi_SaveInfo);
			
			addSeparator();
      
			// Add help
      add(jmiSccTopicHelp);
			
			// Add ability to edit customer information dialog box
			mi_EditCustInfo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The group model is looked up again at click time, unlike the auto-upgrade
					// toggle below, which uses the model captured when the menu was built.
					EditCustomerInfo.Create(inComp, HydraDataModel
							.getOurDataModel().getSystemIdModel(ubase.getIdString()));
				}
			});

			// Toggle the managers' auto upgrade mode
			mi_AutoUpgrade.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ChangeManagerAutoUpgrade_Invis.Create(inComp, tempSysIdModel);
				}
			});

			// Add ability to upgrade
			mi_Upgrade.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButton_upgrade_actionPerformed(e);
				}
			});
			
			mi_SaveInfo.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Works like saveInformationToFile, but the chooser's parent window is the one
					// holding this panel and the starting folder is the menu's own.
					FileUtils.handleSaveFile(_strCurrentFolder, "", new String[] { ".txt" },
							new GUI_Utilities().getWindowForComponent(ManagementGroup_Upgrade_Panel.this), new FileUtils.SaveFile() {
								public void setCurrentFolder(String currentFolder) {
									_strCurrentFolder = currentFolder;
								}

								public void handleSaveFile(File currentFile) {
									try {
										handleSaveInformationToFile(currentFile);
									} catch (Exception exception) {
										SCC.DisplayAndWriteException(exception);
									}
								}
							});
				}
			});

			mi_Register.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Will add another dialog
					jButton_register_actionPerformed(e);
				}
			});

			mi_ImpFeatureKey.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ImportFeatureKeyDialog.createImportFeatureKeyDialog(ManagementGroup_Upgrade_Panel.this, ubase.getIdString());
				}
			});

      jmiSccTopicHelp.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp( "MgtGroupRegistrationTab", ManagementGroup_Upgrade_Panel.this );
        }
      }); 
			
			// These items, together with the group id, are handed to BaseMenu's disabling logic.
			// The save and help items are left out of the list.
			final List disabledMenuItems = new ArrayList();
			disabledMenuItems.add(mi_AutoUpgrade);
			disabledMenuItems.add(mi_Upgrade);
			disabledMenuItems.add(mi_EditCustInfo);
			disabledMenuItems.add(mi_ImpFeatureKey);
			disabledMenuItems.add(mi_Register);
			setManagementGroupId(ubase.getIdString());
			setDisabledMenuItems(disabledMenuItems);
		}
		
	}
	

}
