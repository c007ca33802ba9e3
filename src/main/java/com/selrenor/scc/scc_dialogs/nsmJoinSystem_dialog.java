package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ManagementGroup;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.lhn_wizard.create_volume.new_management_group_step;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.JPnl_AddAdminUser;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.nsmConfigGUI.UpdateCommMode;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.Registration_Info_Panel;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.DataConsistancyChecker;
import com.selrenor.scc.scc_interface.LaunchBrowserAdapter;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog for adding a storage system to an existing management group.
 *
 */

public class nsmJoinSystem_dialog extends CancelOpOnClose_dialog {

	private static final long serialVersionUID = -7680346631441342231L;

	/* GUI objects */
	private JLabel jLabel_Main = new JLabel();
	private LhnHelpBtn jButtonHelp = new LhnHelpBtn("MgtGroupModuleAdd");
	private LHN_Label_Highlight jLabel_existingName = new LHN_Label_Highlight();
	private DefaultComboBoxModel existingSysId_model = new DefaultComboBoxModel();
	private LHN_ComboBox jComboBox_existingSysId = new LHN_ComboBox(
			existingSysId_model);

	private JButton jButton_add;
	private JButton jButton_cancel;

	private boolean nsmAdded = false;
	private String addedToManagementGroup = null;

	
	/**
	 * Picks the constructor that matches the owning window so the dialog stays attached to it. Any
	 * window that is not a Dialog is cast to Frame.
	 */
	public static nsmJoinSystem_dialog Create(
		   Component initialCompnent, String jsSn) {

        GUI_Utilities guiUtil = new GUI_Utilities();
        Window window = guiUtil.getWindowForComponent(initialCompnent);
		
		if (window instanceof Dialog) {
			return new nsmJoinSystem_dialog((Dialog) window, jsSn);
		} else {
			return new nsmJoinSystem_dialog((Frame) window, jsSn);
		}
		
		
		
	}

	/**
	 * Validation runs before jbInit. When the device is unknown or already in a group, an error is
	 * shown and the constructor returns without packing or showing the dialog. isNsmAdded then
	 * stays false.
	 */
	private nsmJoinSystem_dialog(Frame f, String jsSn) {
		// Title
		super(f, ApplicationMessages.getString("nsmJoinSystem_dialog.addToMgmtGroupTitle"));

		try {
			final CNUSDevice jsDev = HydraDataModel.getOurDataModel()
					.GetDeviceBySN(jsSn);
			if (jsDev == null) {
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								this,
								ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.nodeNotFoundError",
										new Object[] { jsSn } ),
								JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (jsDev.isInManagementGroup()) {
				new GUI_ErrorDialog().ShowErrorDlg(
						this,
						ApplicationMessages
								.getFormattedString("nsmJoinSystem_dialog.alreadyInManagementGroupError",
										new Object[] { GuiClient
												.formatStorageModuleAndAddress(
														jsDev.getHostname(),
														jsDev.getConnectionAddress()) }),
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			
			// Call builder method after essential data has been validated.
			jbInit(jsDev);
								

			pack();
			CenterFrame.CenterThisComponent(this);
			this.setVisible(true);
		} catch (Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}
	
	
	/**
	 * Same flow as the Frame-owned constructor. Keep the two in step.
	 */
	private nsmJoinSystem_dialog(Dialog f, String jsSn) {
		// Title
		super(f, ApplicationMessages.getString("nsmJoinSystem_dialog.addToMgmtGroupTitle"));

		try {
			final CNUSDevice jsDev = HydraDataModel.getOurDataModel()
					.GetDeviceBySN(jsSn);
			if (jsDev == null) {
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								this,
								ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.nodeNotFoundError",  
										new Object[] { jsSn } ),
								JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (jsDev.isInManagementGroup()) {
				new GUI_ErrorDialog().ShowErrorDlg(
						this,
						ApplicationMessages
								.getFormattedString("nsmJoinSystem_dialog.alreadyInManagementGroupError",
										new Object[] { GuiClient
												.formatStorageModuleAndAddress(
														jsDev.getHostname(),
														jsDev.getConnectionAddress()) }),
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			
			// Call builder method after essential data has been validated.
			jbInit(jsDev);
								

			pack();
			CenterFrame.CenterThisComponent(this);
			this.setVisible(true);
		} catch (Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}

	/**
	 * Creates the two buttons that jbInit later lays out and wires, and hands the same instances
	 * to the Enter/Escape handling. The button fields are declared without initializers. If this
	 * runs from the superclass constructor, a field initializer would replace the buttons
	 * registered here.
	 */
	@Override
	public void childInitEnterAndEscBehavior() {
		 jButton_add = new JButton();
		 jButton_cancel = new JButton();
		 parentInitEnterAndEscBehavior(jButton_add, jButton_cancel);
	}

	/**
	 * Lays out the components.
	 * 
	 * @param jsDev
	 * @throws Exception
	 */
	private void jbInit(final CNUSDevice jsDev) throws Exception {

//		 Initialize the layout
		this.setLayout(new GridBagLayout());

//		 Initialize the preferred size for the combo box.
		Dimension size = new Dimension(10, 18);
		// The small preferred width lets the HORIZONTAL fill with weightx 1.0 size the combo from
		// the layout. Long group names then do not widen the dialog.
		jComboBox_existingSysId.setPreferredSize(size);

//		 Set string labels.
		jLabel_Main.setText(ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.selectNodeToJoin",
				new Object[]{GuiClient
				.formatStorageModuleAndAddress(jsDev.getHostname(), jsDev
						.getConnectionAddress())}  ));
		jLabel_existingName.setText(ApplicationMessages.getString("nsmJoinSystem_dialog.groupNameLabelText"));

		// Layout the main text
		Insets insets5 = new Insets(5, 5, 5, 5);
		this.add(
				jLabel_Main,
				new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						insets5, 0, 0));
		
		this.add(
				jButtonHelp,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
						insets5, 0, 0));
		
		// Layout the existing system name label.
		this.add(
				jLabel_existingName,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						insets5, 0, 0));

		// Layout the existing system name combo.
		this.add(
				jComboBox_existingSysId,
				new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						insets5, 0, 0));

		// Layout the buttons.
		Insets insets_add = new Insets(5, 4, 5, 5);
		// Layout the buttons.
		this.add(
				jButton_add,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
						insets_add, 0, 0));

		Insets insets_cancel = new Insets(5, 5, 5, 4);
		this.add(
				jButton_cancel,
				new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
						GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
						insets_cancel, 0, 0));
		// Set the text for the add button.
		jButton_add.setText(ApplicationMessages.getString("nsmJoinSystem_dialog.addButtonText"));
		// set up the method to call
		jButton_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only a successful add records the selection and closes the dialog. On failure
				// the dialog stays open so another group can be chosen.
				if (jButton_add_actionPerformed(nsmJoinSystem_dialog.this,
						(String) jComboBox_existingSysId.getSelectedItem(), jsDev
								.getSerialNumber())) {
					nsmAdded = true;
					addedToManagementGroup = (String)jComboBox_existingSysId.getSelectedItem();
					
					// The dialog is disposed before the license check. That is why the license
					// help uses the master component as its parent.
					dispose();
					
                    // Handle license registration.
                    if (!jsDev.isFailoverManager()
                            && !checkNsmLicensesSN(jsDev.getDBManagerId(), jsDev
                                    .getSerialNumber())) {
                        showLicenseHelp(MasterComponent
                                .getMasterComponent());
                    }
				}
			}
		});

		// Set the text for the cancel button.
		jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		// set up the method to call
		jButton_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nsmJoinSystem_dialog.this.dispose();
			}
		});

		/*
		 * Load the existing systems names.
		 */
		String[] systemName_array = new String[HydraDataModel.getOurDataModel()
				.getSystemIdList().size()];
		systemName_array = HydraDataModel.getOurDataModel()
				.getSystemIdList().toArray(systemName_array);

		// Case-insensitive order, e.g. "Beta", "alpha", "gamma" is listed as "alpha", "Beta",
		// "gamma".
		Arrays.sort(systemName_array, new Comparator(){
	       public int compare(Object o1, Object o2) {
	            return ((String)o1).compareToIgnoreCase((String)o2);
	        }
		});
		
		for (int i = 0; i < systemName_array.length; i++) {
			existingSysId_model.addElement(systemName_array[i]);
		}
	}

	/**
	 * True when the group is unknown or has no Global. Otherwise it is false as soon as any store
	 * fails the feature check.
	 */
	public static boolean checkNsmLicensesMG(String existingSystemName) {
		systemIdDataModel mg = HydraDataModel.getOurDataModel()
				.getSystemIdModel(existingSystemName);

		if (mg != null && mg.getGlobal() != null) {

			Store stores[] = mg.getGlobal().getStores();
			for (int nStores = 0; nStores < stores.length; nStores++) {
				if (!checkNsmLicenses(stores[nStores], mg.getGlobal())) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * True when the group is unknown, has no Global, or has no store for this serial number.
	 */
	public static boolean checkNsmLicensesSN(String existingSystemName,
			String sn) {
		systemIdDataModel mg = HydraDataModel.getOurDataModel()
				.getSystemIdModel(existingSystemName);

		if (mg != null && mg.getGlobal() != null) {
			if (!checkNsmLicenses(mg.getGlobal().getStoreBySn(sn), mg
					.getGlobal())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * A null store passes. Otherwise clustering, remote copy, snapshot scheduling and multi-site
	 * SAN must all report OK.
	 */
	public static boolean checkNsmLicenses(Store store, Global global) {
		if (store != null) {
			if (!Registration_Info_Panel.getClusteringNode(store, global).status.equals(ItemStatus.OK)) {
				return false;
			}

			if (!Registration_Info_Panel.getRemoteCopyNode(store, global).status.equals(ItemStatus.OK)) {
				return false;
			}

			if (!Registration_Info_Panel.getSnapSchNode(store, global).status.equals(ItemStatus.OK)) {
				return false;
			}

			if (!Registration_Info_Panel
					.getMultiSiteSANNode(store, global).status.equals(ItemStatus.OK)) {
				return false;
			}
		}

		return true;
	}

	public static void showLicenseHelp(Component parent) {
		// Show error.
		JPanel error_message = new JPanel();
		error_message.setLayout(new GridBagLayout());

		JLabel mainMessage = new JLabel(ApplicationMessages.getString("nsmJoinSystem_dialog.registrationRequired"));
		JLabel secondMessage = new JLabel();
		String webAddress = "https://www.licensing.example";
		// The <nobr> wrapper keeps the address on one line when the message is broken into HTML
		// lines. The replace then styles the address as a blue underlined link. Both steps match
		// the exact webAddress text, so it must not change between them.
		String urlDisplay = (new GUI_ErrorDialog())
				.CreateHtmlBrokenString(ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.getLicenseKeyMsg",
						new Object[]{	UserLocaleMessageFormat
						.format("<nobr>{0}</nobr>", new Object[] {webAddress })} ),
						70, false).replace(webAddress,
						UserLocaleMessageFormat.format(
								"<font color=\"blue\"><u>{0}</u></font>",
								new Object[] { webAddress }));

		// Add a mouse listener to launch the help on demand.
		LaunchBrowserAdapter.createAdapter(secondMessage, urlDisplay);
		secondMessage.setText(urlDisplay);

		error_message.add(mainMessage, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 10, 5), 0, 0));
		error_message.add(secondMessage, new GridBagConstraints(0, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		JOptionPane.showMessageDialog(parent, error_message,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Validates the user selection and adds the storage system to the
	 * management group.
	 * 
	 * @param comp
	 * @param existingSystemName
	 * @param jsSerialNumber
	 * @return
	 */
	public static boolean jButton_add_actionPerformed(Component comp,
			String existingSystemName, String jsSerialNumber) {
		return nsmJoinSystem_dialog.jButton_add_actionPerformed(comp, existingSystemName, jsSerialNumber, false);
	}
	
	/**
	 * Check order matters: group name, device lookup, membership, NIC status, then the join
	 * itself. Each failure shows its own error and returns false, and only the join changes
	 * anything.
	 */
	public static boolean jButton_add_actionPerformed(Component comp,
			String existingSystemName, String jsSerialNumber, boolean ignoreIfAlreadyInManagementGroup) {
		// A null or empty group name means the combo had no groups to choose from.
		if ((existingSystemName == null) || (existingSystemName.length() < 1)) {
			(new GUI_ErrorDialog())
					.ShowErrorDlg(
							comp,
							ApplicationMessages.getString("nsmJoinSystem_dialog.noGroupToAddNodesError"),
							JOptionPane.WARNING_MESSAGE);
			return false;
		}
		final CNUSDevice jsDev = HydraDataModel.getOurDataModel()
				.GetDeviceBySN(jsSerialNumber);
		if (jsDev == null) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(
							comp,
							ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.nodeNotFoundError",
									new Object[] { jsSerialNumber } ),
							JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (jsDev.isInManagementGroup() && !ignoreIfAlreadyInManagementGroup) {
			new GUI_ErrorDialog().ShowErrorDlg(
						comp,
						ApplicationMessages
								.getFormattedString("nsmJoinSystem_dialog.alreadyInManagementGroupError",
										new Object[] { GuiClient
												.formatStorageModuleAndAddress(
														jsDev.getHostname(),
														jsDev.getConnectionAddress()) }),
						JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Returns false without a message here because validateSANIQCommNICStatus shows its own.
		if (!jsDev.validateSANIQCommNICStatus()) {
			// MsgBox was done in the method call above.
			return false;
		}

		if (!doOldMG(comp, jsDev.getSerialNumber(), existingSystemName, ignoreIfAlreadyInManagementGroup)) {
			return false;
		}

		// If the management group supports 7.0 features the selected node
		// needs to log in to the NSM so we can access the MG data
		systemIdDataModel mg = HydraDataModel.getOurDataModel()
				.getSystemIdModel(existingSystemName);
		if (mg != null && mg.getGlobal() != null) {
			// For groups with 7.0 support the device is logged out and logged back in through the
			// group. It uses the credentials of another member so the group data can be read.
			if (mg.getGlobal().canDo70Stuff()) {
				// Logout so the new node can login.
				final boolean isGroupLevelOperation = true;
				jsDev.moduleLogout(isGroupLevelOperation);

				// Now log into the MG
				// Get the userName and password of another system
				String userName = "";
				String userPassword = "";
				ArrayList sns = HydraDataModel.getOurDataModel()
						.getDeviceListForSystemId(existingSystemName);
				// Takes the first other member that is logged in and has a non-empty user name and
				// password. The joining device itself is skipped.
				for (int nSns = 0; nSns < sns.size(); nSns++) {
					CNUSDevice dev = HydraDataModel.getOurDataModel()
							.GetDeviceBySN((String) sns.get(nSns));
					if (!jsDev.getSerialNumber().equals(sns.get(nSns))) {
						if (dev != null) {
							if (dev.moduleIsLogedIn()) {
								if (dev.getNsmUserName() != null
										&& dev.getNsmUserName().length() > 0) {
									if (dev.getNsmUserPassword() != null
											&& dev.getNsmUserPassword().length() > 0) {
										userName = dev.getNsmUserName();
										userPassword = dev.getNsmUserPassword();
										break;
									}
								}
							}
						}
					}
				}

				// If no member supplied credentials, no group login or health wait is done. The
				// add still reports success.
				if (userName != null && userName.length() > 0
						&& userPassword != null && userPassword.length() > 0) {
					final boolean lockFramesAndSaveRecipInfo = false;
					final boolean quorumWarning = true;
					final boolean setTopoViewMG = false;
					final boolean forceLoginDialog = false;
					final boolean skipLogin = false;
					final boolean systemLockdown = true;
					final boolean doNSMWizardLogin = false;
					final boolean forceGlobal100StuffUpdate = false;
					// A wait time of 0 means no limit.
					final long max_wait_time = 0;
				
					WaitForMGHealth_Dialog
							.Create_WaitForMGHealth_Dialog(new WaitFor(comp,
									mg.getSystemID(), 0, 0, setTopoViewMG,
									forceLoginDialog, forceGlobal100StuffUpdate,
									max_wait_time, doNSMWizardLogin,
									lockFramesAndSaveRecipInfo, userName,
									userPassword, quorumWarning, skipLogin,
									systemLockdown, false,
									false));
				}
			}
		}

		// Selects the newly added device in the tree so the user sees where it landed.
		TreeViewPanel treeView = MasterComponent.getMasterComponent()
				.getTreeView();
		treeView.selectTreeNode(treeView.getNsmNode(jsDev.getSerialNumber()),
				false);

		return true;
	}

	// Add a system to the selected management group.
	private static boolean doOldMG(Component comp, String serialNumber,
			String existingSystemName, boolean ignoreIfAlreadyInManagementGroup) {
		systemIdDataModel mg;

		mg = tryToLogInToMG(comp, existingSystemName);
		if (mg == null) {
			return false;
		}

		if (mg.getGlobal() != null && !mg.getGlobal().canDo70Stuff()) {

			if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(
					serialNumber, comp)) {
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								comp,
								ApplicationMessages
										.getString("nsmJoinSystem_dialog.notLoginAddError"),
								JOptionPane.WARNING_MESSAGE);
				return false;
			}

			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(
					serialNumber);

			// Test for 7.0 level of storage module
			if (new HardwareVersion().isHardwareVersion70Capable(dev
					.getNsmSoftwareVersion())) {

				// Check for Admin Users, if none, then add admin user
				ArrayList adminData = dev
						.getHDR_AdminUsersAndGroupsPanel(comp, false).getAdminUsers();

				// A null or empty admin list both lead to creating an admin user.
				if (adminData == null
						|| (adminData != null && adminData.size() == 0)) {
					if (!createAdminUser(comp, serialNumber,
							mg.getSystemID())) {
						return false;
					}
				}
			}
		}

		// get existing computer count for quorum later.
		int existingComps = mg.getGlobal().getManagerArray().length + 1;

		if (!startStorageServer(comp, serialNumber, mg.getSystemID(),
				true, ignoreIfAlreadyInManagementGroup)) {
			return false;
		}

		if (!UpdateCommMode.getSetCommMode(comp, mg.getSystemID())) {
			return false;
		}

		// Wait for quorum to start
		if (HydraDataModel.getOurDataModel().isFailoverManager(serialNumber)) {
			// Only failover managers wait for quorum here. An error from the wait is shown but
			// does not fail the join. The comm mode is set again afterwards.
			WaitForMGHealth_Dialog waitFor = WaitForMGHealth_Dialog
					.Create_WaitForMGHealth_Dialog(new WaitFor(comp, mg.getSystemID(),
					0,
					existingComps, // wait until new node is there
					false, // Don't change comm mode
					false, // do not forceLoginDialog
					true, // Force 6.5 stuff update
					0L, // max_wait_time = no limit
					false, // doNSMWizardLogin
					false, // do not lock frames and save recip
					null, // use getLoggedInUserName
					null, // use getLoggedInPassword
					false, // do not warn on quorum missing
					false, // do not skip login
					true, // system lockdown
					false,
					false));

			if (waitFor.errorString != null)
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								comp,
								ApplicationMessages
										.getFormattedString("nsmJoinSystem_dialog.operationError",
												new Object[] { waitFor.errorString } ),
								JOptionPane.WARNING_MESSAGE);

			if (!UpdateCommMode.getSetCommMode(comp, mg.getSystemID())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Create NSM admin user.
	 * 
	 * @param comp
	 * @param serialNumber
	 * @param systemId_DN
	 * @return true if the user was added
	 */
	protected static boolean createAdminUser(final Component comp,
			final String serialNumber, final String systemId_DN) {
		
		// The new admin user is preset to the full_administrator group.
		Info_AdminUser info = new Info_AdminUser();
		
		ArrayList groupList = new ArrayList();
        groupList.add("full_administrator");
		info.setAdminGroupList(groupList);
		
		if (JPnl_AddAdminUser.Create(comp, true, info,
				serialNumber, HydraDataModel.getOurDataModel()
						.getSystemIdModel(systemId_DN), false, true, false).userAdded) {
			// Fires the change only when a user was actually added, so views refresh their data
			// for this device.
			HydraDataModel.getOurDataModel().fireNsmChanged(serialNumber);
			return true;
		}
		return false;
	}

	/**
	 * Checks run in this order: device exists, not already in a group unless
	 * ignoreIfAlreadyInManagementGroup, compatible software, logged in, RAID configured, RAID
	 * healthy for storage modules. The group-level checks come next only when checkFor100Stuff is
	 * set, and then the join itself.
	 */
	public static boolean startStorageServer(Component comp,
			String serialNumber, String systemId,
			boolean checkFor100Stuff, boolean ignoreIfAlreadyInManagementGroup) {
		CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(
				serialNumber);

		if (dev == null) {
			new GUI_ErrorDialog().ShowErrorDlg( comp,
					ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.cannotFindSnNodeError", new Object[] { serialNumber } ),
							JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (dev.isInManagementGroup() && !ignoreIfAlreadyInManagementGroup) {
			new GUI_ErrorDialog().ShowErrorDlg(
					comp,
					ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.alreadyInManagementGroupError",
							new Object[] { GuiClient
									.formatStorageModuleAndAddress(
											dev.getHostname(), dev
													.getConnectionAddress()) }), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (!dataBaseActions.getdataBaseActions()
				.ensureSoftwareVersionCompatable(serialNumber, comp)) {

			return false;
		}

		if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(serialNumber,
				comp)) {

			return false;
		}

		// Do a raid config in case we come back here and we didn't do the
		// auto-add.
		if (!new_management_group_step.autoConfigRaid(comp, dev)) {
			new GUI_ErrorDialog().ShowErrorDlg(comp, ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.configureRaidRequiredError", new Object[]{dev.getHostname()} ), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (!HydraDataModel.getOurDataModel().isFailoverManager(serialNumber)) {
			// this is a storage module.
			// validate that raid is ok.
			if (!dataBaseActions.getdataBaseActions().ensureRaidIsOK(
					serialNumber, comp, false)) {
				return false;
			}
		}

		
		if (checkFor100Stuff) {

			systemIdDataModel mg = tryToLogInToMG(comp, systemId);
			if (mg == null || mg.getGlobal() == null) {
				return false;
			}
			
			if (!mg.havePermissionFor(2)) {
				String err = ApplicationMessages.getString("nsmJoinSystem_dialog.noPermissionToAddError");
				new GUI_ErrorDialog().ShowErrorDlg(comp, err,
						JOptionPane.WARNING_MESSAGE);
				return false;
			}

			// A failover manager needs a group with 7.0 support and no virtual or failover manager
			// already present. The group must also hold at least 2 storage systems.
			if (HydraDataModel.getOurDataModel().isFailoverManager(serialNumber)) {
				if (!mg.getGlobal().canDo70Stuff()) {
					new GUI_ErrorDialog().ShowErrorDlg(
							comp,
							ApplicationMessages
									.getString("nsmJoinSystem_dialog.cannotAddFailoverMgr"),
							JOptionPane.WARNING_MESSAGE);
					return false;
				}

				// no other failover mgr already in the MG.
				if (mg.getGlobal().getVirtualManager() != null) {
					new GUI_ErrorDialog().ShowErrorDlg(
							comp,
							ApplicationMessages
									.getString("nsmJoinSystem_dialog.vitualManagerPresentError"),
							JOptionPane.WARNING_MESSAGE);
					return false;
				}
				if (mg.getGlobal().getFailoverManager() != null) {
					new GUI_ErrorDialog().ShowErrorDlg(
							comp,
							ApplicationMessages
									.getString("nsmJoinSystem_dialog.failoverManagerPresentError"),
							JOptionPane.WARNING_MESSAGE);
					return false;
				}

				// make sure there are ample number of nodes to join it to.
				if (mg.getGlobal().getStores().length < 2) {
					new GUI_ErrorDialog().ShowErrorDlg(
							comp,
							ApplicationMessages
									.getString("nsmJoinSystem_dialog.notEnoughNodesError"),
							JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}

			// Check software versions.

			boolean versionsAreOK = PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_MODE_KEY);
			if (!versionsAreOK) {
				Global_Upgrade_Paths versionCheckerObj = new Global_Upgrade_Paths();
				String normalizedNsmSoftwareVersion = versionCheckerObj
						.getNormalizedVersionNumber(dev
								.getNsmSoftwareVersion());
				// A version that cannot be normalized is rejected outright, because it cannot be
				// compared with the group's database version.
				if (normalizedNsmSoftwareVersion == null) {
					String longError = ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.versionsIncompatible", new Object[] {HydraDataModel
							.getOurDataModel().getNsmOrStoreHostName(
									dev.getSerialNumber(), "", ""), dev
							.getNsmSoftwareVersion() , Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name});
					new GUI_ErrorDialog().ShowErrorDlg(comp,
							longError,
							JOptionPane.WARNING_MESSAGE);
					return false;
				}
				String dataBaseVersion = Global
						.convertDataBaseVersionToString(mg.getGlobal()
								.getDataBaseVersionNumber());

				// Accepted only when the versions match exactly or the pair is listed below. E.g.
				// database 9.5.00 with node 11.0.00 is accepted, but 9.5.00 with 11.5.00 is not. A
				// new release needs its own pairs here.
				if (normalizedNsmSoftwareVersion.equals(dataBaseVersion)) {
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("6.5.00")
						&& normalizedNsmSoftwareVersion.equals("6.6.00")) {
					// Special case where the customer only went from 6.5.00 to
					// 6.6.00
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("6.6.00")
						&& normalizedNsmSoftwareVersion.equals("7.0.00")) {
					// Special case where the customer only want to add a 7.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("7.0.00")
						&& normalizedNsmSoftwareVersion.equals("7.0.01")) {
					// Special case where the customer only want to add a 7.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("6.6.00")
						&& normalizedNsmSoftwareVersion.equals("7.0.01")) {
					// Special case where the customer only want to add a 7.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("7.0.01")
						&& normalizedNsmSoftwareVersion.equals("8.0.00")) {
					// Special case where the customer only want to add an 8.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("7.0.00")
						&& normalizedNsmSoftwareVersion.equals("8.0.00")) {
					// Special case where the customer only want to start using 8.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("8.0.00")
						&& normalizedNsmSoftwareVersion.equals("8.5.00")) {
					// Special case where the customer only want to add a 8.5.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("7.0.01")
						&& normalizedNsmSoftwareVersion.equals("8.5.00")) {
					// Special case where the customer only want to add a 8.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("8.0.00")
						&& normalizedNsmSoftwareVersion.equals("9.0.00")) {
					// Special case where the customer only want to add a 9.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("8.5.00")
						&& normalizedNsmSoftwareVersion.equals("9.0.00")) {
					// Special case where the customer only want to add a 9.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("8.5.00")
						&& normalizedNsmSoftwareVersion.equals("9.5.00")) {
					// Special case where the customer only want to add a 9.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("9.0.00")
						&& normalizedNsmSoftwareVersion.equals("9.5.00")) {
					// Special case where the customer only want to add a 9.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("9.0.00")
						&& normalizedNsmSoftwareVersion.equals("10.0.00")) {
					// Special case where the customer only want to add a 10.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("9.5.00")
						&& normalizedNsmSoftwareVersion.equals("10.0.00")) {
					// Special case where the customer only want to add a 10.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("9.5.00")
						&& normalizedNsmSoftwareVersion.equals("10.5.00")) {
					// Special case where the customer only want to add a 10.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("10.0.00")
						&& normalizedNsmSoftwareVersion.equals("10.5.00")) {
					// Special case where the customer only want to add a 10.5.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("10.0.00")
						&& normalizedNsmSoftwareVersion.equals("11.0.00")) {
					// Special case where the customer only want to add a 11.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("10.5.00")
						&& normalizedNsmSoftwareVersion.equals("11.0.00")) {
					// Special case where the customer only want to add a 11.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("9.5.00")
						&& normalizedNsmSoftwareVersion.equals("11.0.00")) {
					// Special case where the customer only want to add a 11.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("11.0.00")
						&& normalizedNsmSoftwareVersion.equals("11.5.00")) {
					// Special case where the customer only want to add a 11.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("10.0.00")
						&& normalizedNsmSoftwareVersion.equals("11.5.00")) {
					// Special case where the customer only want to add a 11.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("10.5.00")
						&& normalizedNsmSoftwareVersion.equals("11.5.00")) {
					// Special case where the customer only want to add a 11.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("10.5.00")
						&& normalizedNsmSoftwareVersion.equals("12.0.00")) {
					// Special case where the customer only want to add a 12.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("11.0.00")
						&& normalizedNsmSoftwareVersion.equals("12.0.00")) {
					// Special case where the customer only want to add a 12.x
					versionsAreOK = true;
				} else if (dataBaseVersion.equals("11.5.00")
						&& normalizedNsmSoftwareVersion.equals("12.0.00")) {
					// Special case where the customer only want to add a 12.x
					versionsAreOK = true;
				} 

				if (!versionsAreOK) {
					// Tell the user whether the storage system's version is
					// lower or higher than the group's database version.
					String longError = "";

					int compareResult = TableSorter
							.getSoftwareVersionComparator(false).compare(
							normalizedNsmSoftwareVersion, dataBaseVersion);
					// A negative result means the node's version is lower than the database
					// version, and that picks the "2" message. Any other result uses the
					// higher-version message.
					if (compareResult < 0) {
						// dev version is lower then the existing data base
						// version.
						longError = ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.softwareAndGroupVersionsIncompatible2", new Object[]{HydraDataModel
								.getOurDataModel().getNsmOrStoreHostName(
										dev.getSerialNumber(), "", ""), dev
								.getNsmSoftwareVersion(), dataBaseVersion});
					} else {
						longError = ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.softwareAndGroupVersionsIncompatible", new Object[]{HydraDataModel
								.getOurDataModel().getNsmOrStoreHostName(
										dev.getSerialNumber(), "", ""), dev
								.getNsmSoftwareVersion(), dataBaseVersion});
					}

					new GUI_ErrorDialog().ShowErrorDlg(comp, longError,
							JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}

			// A 7.0-capable node joining a group without 7.0 support is logged out and logged back
			// in with different flags before the join.
			if (!mg.getGlobal().canDo70Stuff()) {
				if (new HardwareVersion().isHardwareVersion70Capable(dev
						.getNsmSoftwareVersion())) {

					dev.moduleLogout(true);
					if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(
							serialNumber, comp, true, false, true, true)) {
						return false;
					}
				}
			}
		}

		// This is the start of the actual join management group operation.
		try {

			String partnerSN = null;
			String partnerHostName = null;

			// The couplet partner is passed along with the join. If the device reports a couplet
			// but none is found, partner serial number and host name stay null.
			if (dev.isInCouplet()) {
				Couplet couplet = dev.getCouplet();
				if (couplet != null) {
					CNUSDevice partnerDev = couplet.getOtherDevice(dev);
					partnerSN = partnerDev.getSerialNumber();
					partnerHostName = partnerDev.getHostname();
				}
			}

			new GUIDataSetter_ManagementGroup(dev).joinManagementGroup(comp,
					serialNumber,
					HydraDataModel.getOurDataModel().isFailoverManager(serialNumber),
					dev.getHostname(), systemId, dev.isInCouplet(), partnerSN,
					partnerHostName, ignoreIfAlreadyInManagementGroup);

			// Refreshes the device's management group data after the join. The catch block does
			// the same on failure, before showing the error.
			dev.getHDR_ManagementGroup(comp);

		} catch (Throwable e) {

			dev.getHDR_ManagementGroup(comp);
			new GUI_ErrorDialog().ShowErrorDlg(comp,
					ApplicationMessages
							.getFormattedString("nsmJoinSystem_dialog.nodeDidnotJoinGroupError",
									new Object[] { GuiClient
									.formatStorageModuleAndAddress(dev
											.getHostname(), dev
											.getConnectionAddress()), systemId, e.getMessage() }),
					JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(e, comp, dev.getSerialNumber());
			return false;
		}

		return true;
	}

	/**
	 * Only groups with 10.0 support are synced. It throws if the group has no stores. When the
	 * joining node is the only store, the loop does not run and nothing is thrown.
	 */
	public static void syncSystem(Component comp, String existingSystemName,
			CNUSDevice jsDev) throws Exception {
		systemIdDataModel mg = HydraDataModel.getOurDataModel()
				.getSystemIdModel(existingSystemName);

		// Only groups that support 10.0 features are synced.
		if (mg != null && mg.getGlobal() != null && mg.getGlobal().canDo100Stuff()) {
			Store[] existingStores = mg.getGlobal().getStores();
			if (existingStores != null && existingStores.length != 0) {
				Store[] otherStores = getArrayOfStoresToSyncFrom(existingStores, jsDev);

				for (int nStores = 0; nStores < otherStores.length; nStores++) {
					Store store = otherStores[nStores];
					
					if (store == null) { 
						throw new Exception(ApplicationMessages.getString("nsmJoinSystem_dialog.cannotFindStorageServer"));
					}
					// Tries each other store in turn and stops at the first that syncs. A store
					// whose device is not found fails here with a NullPointerException, which is
					// caught and treated like a failed sync.
					try {
						CNUSDevice dev = HydraDataModel.getOurDataModel()
								.GetDeviceBySN(store.getNsmSN().toString());

						// Sync the AD configuration from this server to the new system.
						dev.syncAdConfig(comp, jsDev.getConnectionAddress(), 
								mg.getLoggedInUserName(),
								mg.getLoggedInPassword());
						break;
					} catch (Throwable y) {
						// Only after the last store has failed does it fall back to the failover
						// manager. That is skipped when the joining device is itself the failover
						// manager, and then an exception is thrown.
						if (nStores == otherStores.length - 1) {
							// all the existing servers to sync from have failed and this is the
							// last attempt. so we'll try to use the failover manager.
							Manager virtualMgr = mg.getGlobal()
									.getFailoverManager(); // check for failover manager
							if (virtualMgr != null && !jsDev.isFailoverManager()) {
								
								String virtualManagerSerialNumber = virtualMgr.getSerialId().toString(); //get SN for failover manager
								CNUSDevice virtualManager = HydraDataModel.getOurDataModel().GetDeviceBySN(virtualManagerSerialNumber); // get Device for SN
								
								if (virtualManager != null) {
									try {
										virtualManager.syncAdConfig(comp, jsDev.getConnectionAddress(), mg.getLoggedInUserName(),
											mg.getLoggedInPassword());
									} catch (Throwable ignored) {
										throw new Exception(ApplicationMessages.getString("nsmJoinSystem_dialog.failedToSyncNewlyAddedSystem"));
									}
								} else {
									// was not able to find the failover manager by the serial number above
									throw new Exception(ApplicationMessages.getString("nsmJoinSystem_dialog.failedToSyncNewlyAddedSystem"));
								}
							} else {
								//there was no failover manager found, or the failover manager was the new system
								throw new Exception(ApplicationMessages.getString("nsmJoinSystem_dialog.failedToSyncNewlyAddedSystem"));
							}										
						}
					}
				}
			} else {
				throw new Exception(ApplicationMessages.getString("nsmJoinSystem_dialog.cannotFindAnyStorageServersInMg"));
			}
		}
	}

	/**
	 * Get all the storage servers from the set that are not the system that just joined. 
	 * 
	 * @param mgStores
	 * @param jsDev
	 * @return
	 */
	private static Store[] getArrayOfStoresToSyncFrom(Store[] mgStores, CNUSDevice jsDev) {
		// Excludes the joining system by connection address, not serial number. Stores whose
		// device is not in the data model are dropped.
		List serversToSyncFrom = new ArrayList();
		for (int i = 0; i < mgStores.length; i++) {
			Store store = mgStores[i];
			
			// if not in the list  then add it to the array
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(store.getNsmSN().toString());
			if (dev != null) {
				if (!dev.getConnectionAddress().equals(jsDev.getConnectionAddress())) {
					serversToSyncFrom.add(store);
				}
			}
		}
		
		return (Store[])serversToSyncFrom.toArray(new Store[0]);
	}
	
	/**
	 * Returns null after showing an error in each of these cases: unknown group, failed login,
	 * failed health wait, or missing quorum. The health wait runs even when the group was already
	 * logged in.
	 */
	public static systemIdDataModel tryToLogInToMG(Component comp,
			String systemId) {
		systemIdDataModel mg;
		mg = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (mg == null) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(
							comp,
							ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.cannotFindGroup", new Object[] {systemId}),
							JOptionPane.WARNING_MESSAGE);
			return null;
		}

		if (!mg.isLoggedIn()) {
			// Consistency checks are paused while logging in and waiting for group health. Every
			// exit path after this point turns them back on.
			DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = false;
			if (!dataBaseActions.getdataBaseActions().loginToSystem(systemId,
					comp)) {
				DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
				new GUI_ErrorDialog().ShowErrorDlg(comp,
						ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.loginRequiredError", new Object[] { systemId } ),
						JOptionPane.WARNING_MESSAGE);
				return null;
			}
		}
		// Wait for the management group to be ready.
		WaitForMGHealth_Dialog waitFor = WaitForMGHealth_Dialog
				.Create_WaitForMGHealth_Dialog(new WaitFor(comp, mg.getSystemID(),
				0, 0, false, true, false, 0L, false,
				false, null, null, false, false, true, false, false));

		DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
		if (waitFor.errorString != null) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(
							comp,
							ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.unableToStartServerError1", new Object[] {waitFor.errorString} ),
							JOptionPane.WARNING_MESSAGE);
			return null;
		}

		// Make sure quorum is not missing.
		if (!mg.getStatus().isEnabled(mg.getGlobal())) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(comp,
							ApplicationMessages.getString("nsmJoinSystem_dialog.quorumMissingError"),
							JOptionPane.WARNING_MESSAGE);
			return null;
		}

		return mg;
	}

	/**
	 * True only after Add succeeded.
	 */
	public boolean isNsmAdded() {
		return nsmAdded;
	}

	/**
	 * Null unless Add succeeded. Then it holds the group name selected at that time.
	 */
	public String getAddedToManagementGroup() {
		return addedToManagementGroup;
	}

}
