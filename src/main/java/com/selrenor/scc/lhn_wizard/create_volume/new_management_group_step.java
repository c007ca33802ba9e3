/*
 * Checks the new management group form and the storage nodes chosen for it before the
 * create-volume wizard moves on, then writes the results into the shared wizard model. applyState
 * runs the checks in a fixed order: the name, then each node in the model's nsmsInMg, then the
 * counts of selected table rows, then confirmation dialogs. Any failed check shows a message and
 * throws InvalidStateException. Only when all checks pass does it rewrite the model's node and
 * failover-manager lists, sorted by hostname, and set the version-capability flags. prepare resets
 * or refreshes the panel each time the step is entered.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Choices;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_dialogs.ConfigureRAID_Dialog;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.pietschy.wizard.InvalidStateException;

/**
 * Shares state through the inherited model field, always cast to create_volume_model, and the
 * inherited panel field, always cast to new_management_group_panel.
 */
public class new_management_group_step extends LHNWizardStep {

	/**
	 * Passes everything to LHNWizardStep unchanged.
	 */
	public new_management_group_step(String name, String description, LhnWizardPanel panel) {
		
		super(name, description, panel);
	}

	/**
	 * Validates in sequence and stops at the first failure, so a later check never runs when an
	 * earlier one fails. Model fields are only rewritten after every check and dialog has passed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void applyState() throws InvalidStateException {

		new_management_group_panel cpanel = (new_management_group_panel)panel; 
		// Names up to 127 characters pass; a 128-character name is rejected.
		if(cpanel.jTextField_Name.getText().length() > 127){
			new GUI_ErrorDialog().ShowErrorDlg(panel, ApplicationMessages
					.getString("new_management_group_step.managementGroupNameTooLongError"),
					JOptionPane.WARNING_MESSAGE);
			throw new InvalidStateException("", false);
		}
		// The name must not match any system ID already known to the data model. Focus returns to
		// the name field so the user can edit it.
		if (HydraDataModel.getOurDataModel().containsSystemId(cpanel.jTextField_Name.getText())) {
			new GUI_ErrorDialog().ShowErrorDlg(panel, ApplicationMessages
					.getString("new_management_group_step.managementGroupNameInUseError"),
					JOptionPane.WARNING_MESSAGE);
			cpanel.jTextField_Name.requestFocus();
			throw new InvalidStateException("", false);
		}

		// couldBePre90Node becomes true if any node is not 9.0 capable. pre90Nodes collects each
		// node that passes the 8.5 SP1 check, and later feeds the mixed 1TB VSA check.
		boolean couldBePre90Node = false;
		ArrayList<CNUSDevice> pre90Nodes = new ArrayList<CNUSDevice>();
		for (int i = 0; i < ((create_volume_model) model).nsmsInMg.size(); ++i) {
			String strSN = ((create_volume_model) model).nsmsInMg.get(i);
			// A null result means the serial is not known to the data model, and the step stops.
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(strSN);
			if (dev == null) {
				new GUI_ErrorDialog().ShowErrorDlg(panel, ApplicationMessages.getFormattedString(
						"new_management_group_step.missingStorageNodeError", new Object[] { strSN }),
						JOptionPane.WARNING_MESSAGE);
				throw new InvalidStateException("", false);
			}
			// The login state is read before ensureLoggedIn, because that call can log the node
			// in. Raw space is then fetched only for nodes that were logged in just now.
			boolean wasInitiallyLoggedIn = dev.moduleIsLogedIn();
			if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(strSN, panel)) {
				new GUI_ErrorDialog().ShowErrorDlg(panel, ApplicationMessages.getFormattedString(
						"new_management_group_step.logInToNodeError", new Object[] { dev.getHostname() }),
						JOptionPane.WARNING_MESSAGE);
				throw new InvalidStateException("", false);
			}
			if (!wasInitiallyLoggedIn){
				SpaceAndTierUtilities.getRawSpace(panel, dev);
			}
			// A node that already belongs to a management group cannot start a new one.
			if (dev.isInManagementGroup()) {
				new GUI_ErrorDialog().ShowErrorDlg(panel, ApplicationMessages.getFormattedString(
						"new_management_group_step.alreadyInManagementGroupError", new Object[] { HydraDataModel
								.getOurDataModel().getNsmOrStoreHostName(strSN, "", "") }), JOptionPane.WARNING_MESSAGE);
				throw new InvalidStateException("", false);
			}
			
			// Protect SAN IQ Comm NIC
			if (dev != null && dev.isSanIqConfigMismatch(MasterComponent.getMasterComponent())) {
				throw new InvalidStateException("", false);
			}
			else if (!dev.validateSANIQCommNICStatus()) {
				new GUI_ErrorDialog().ShowErrorDlg(panel, ApplicationMessages.getFormattedString(
						"NsmMenu.addNSMSANIQCommNICFailed", new Object[] { dev.getHostname() }),
						JOptionPane.ERROR_MESSAGE);
				throw new InvalidStateException("", false);
			}
			else if (!autoConfigRaid(panel, dev)) {
				new GUI_ErrorDialog().ShowErrorDlg(panel, ApplicationMessages.getFormattedString(
						"new_management_group_step.raidNotConfiguredError", new Object[] { HydraDataModel
								.getOurDataModel().getNsmOrStoreHostName(strSN, "", "") }), JOptionPane.WARNING_MESSAGE);
				throw new InvalidStateException("", false);
			}
			// These checks apply only when the ALLOW_BAD_RAID_KEY preference is off. In that case
			// a RAID config of "None" or a RAID status of "Off" rejects the node.
			if (!PreferenceService.get().getPreferenceValueAsBoolean(
					CmcSystemPreference.ALLOW_BAD_RAID_KEY)) {
				if (dev.getRAIDConfig().GetHydraString().equals("None")) {
					new GUI_ErrorDialog().ShowErrorDlg(panel, ApplicationMessages.getFormattedString(
							"new_management_group_step.raidNotConfiguredError", new Object[] { HydraDataModel
									.getOurDataModel().getNsmOrStoreHostName(strSN, "", "") }),
							JOptionPane.WARNING_MESSAGE);
					throw new InvalidStateException("", false);
				} else if (dev.getRAIDStatus().getHydraString().equals("Off")) {
					new GUI_ErrorDialog().ShowErrorDlg(panel, ApplicationMessages.getFormattedString(
							"new_management_group_step.raidOffError", new Object[] { HydraDataModel
									.getOurDataModel().getNsmOrStoreHostName(strSN, "", "") }), JOptionPane.WARNING_MESSAGE);
					throw new InvalidStateException("", false);
				}
			}
			// One node below 9.0 is enough to force the ASCII-only name rule below.
			if (!((new HardwareVersion()).isHardwareVersion90Capable(dev.getNsmSoftwareVersion()))) {
				couldBePre90Node = true;
			}
			boolean canDo85SP1 = (new HardwareVersion()).isHardwareVersion85SP1Capable(dev.getNsmSoftwareVersion());
			if (canDo85SP1) {
				pre90Nodes.add(dev);
			}
		}
		// nodes older than 9.0 only accept ASCII group names
		if (couldBePre90Node) {
			char[] c_arr = cpanel.jTextField_Name.getText().toCharArray();
			for (char c : c_arr) {
				// Any char above 127 fails. For example, 'é' (233) is rejected, while 'z' (122)
				// passes.
				if ((int) c > 127) { // not ASCII
					new GUI_ErrorDialog().ShowErrorDlg(panel, ApplicationMessages.getFormattedString(
							"new_management_group_step.asciiOnlyError", new Object[] { "9.0" }),
							JOptionPane.WARNING_MESSAGE);
					throw new InvalidStateException("", false);
				}
			}
		}
		/*
		 * Now just check the total number of each selected items.
		 */
		int NSMCount = 0;
		// Counts only selected rows. A row counts toward FOMCount if its device is missing,
		// already grouped, a non-VManager, a virtual manager or a failover manager; every other
		// selected row counts toward NSMCount.
		int FOMCount = 0;
		LHN_Table jTable1 = cpanel.getjTable1();
		for (int i = 0; i < jTable1.getRowCount(); i++) {
			String strSN = (String) jTable1.getValueAt(i, 0);
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(strSN);
			if ((dev == null) || dev.isInManagementGroup()
					|| HydraDataModel.getOurDataModel().isNonVManager(dev.getSerialNumber()) || dev.isVirtualManager()
					|| dev.isFailoverManager()) {
				if (jTable1.isRowSelected(i)) {
					FOMCount++;
				}
			} else {
				if (jTable1.isRowSelected(i)) {
					NSMCount++;
				}
			}
		}
		// At most one selected row may fall into the FOMCount class.
		if (FOMCount > 1) {
			new GUI_ErrorDialog().ShowErrorDlg(panel, ApplicationMessages.getFormattedString(
					"new_management_group_step.multipleFOMError", new Object[] {}), JOptionPane.WARNING_MESSAGE);
			throw new InvalidStateException("", false);
		}
		// Two NSMs without exactly one FOM are rejected when the panel flags call for a FOM,
		// unless the skip box is checked. For example, NSMCount=2 and FOMCount=0 with nodeSelected
		// true and isCoupletMG false fails here.
		if ((NSMCount == 2)
				&& (((cpanel.nodeSelected && !cpanel.isCoupletMG) || (!cpanel.nodeSelected && cpanel.nonDuetSelected)) && (FOMCount != 1))
				&& !cpanel.isSkipFomRequiredChecked()) {
			String strMessage;
			strMessage = ApplicationMessages.getFormattedHtmlString(
					"new_management_group_step.FOMRequiredBy2nsmMG", new Object[] {});
			String html = new GUI_ErrorDialog().CreateHtmlBrokenString(strMessage,
					80, false);
			new GUI_ErrorDialog().ShowErrorDlg(panel, html, JOptionPane.WARNING_MESSAGE,
					false);
			throw new InvalidStateException("", false);
		} else if ((FOMCount == 1) && (NSMCount <= 1)) {
			new GUI_ErrorDialog().ShowErrorDlg(panel, ApplicationMessages.getFormattedString(
					"new_management_group_step.NSMRequiredByMG2", new Object[] {}), JOptionPane.WARNING_MESSAGE);
			throw new InvalidStateException("", false);
		}
		else if (FOMCount == 1 && NSMCount == 3) {
			// In case the user is making a vsa only group, he will be allowed to create a new MG with 1 VSA stand alone configuration
			boolean vsaOnlyMgWith1FOM = confirmNewMG3VSAOnly();
			// On OK, the model's first FOM is deselected in the panel and creation goes on without
			// it; Cancel or closing the dialog stops the step.
			if (vsaOnlyMgWith1FOM) {
				cpanel.deselectFOM(((create_volume_model) model).FOMsInMg.get(0));
			} else {
				throw new InvalidStateException("", false);
			}
		}

		// Runs only when exactly one system is FC capable. The inserted text depends on whether
		// any system is FC enabled. Only OK, at index 0, continues; Cancel (1) or closing the
		// dialog (-1) stops.
		if (cpanel.getNumFcCapableSystems() == 1) {
			String AppStr = (cpanel.getNumFcEnabledSystems() == 0) ? ApplicationMessages
					.getString("new_management_group_step.capableText") : ApplicationMessages
					.getString("new_management_group_step.enabledText");
			String message = ApplicationMessages.getFormattedString(
					"new_management_group_step.singleFcSystemWarningMessage", new Object[] { AppStr });
			String html = new GUI_ErrorDialog().CreateHtmlBrokenString(message,
					80, false, null,
					GUI_ErrorDialog.HardBreakType.Newline);
			Object[] options = { ApplicationMessages.getString("CommonText.OK"),
					ApplicationMessages.getString("CommonText.Cancel") };
			int iReturn = JOptionPane.showOptionDialog(panel, html,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, // icon
					options, options[1]);
			if (iReturn != 0) {
				throw new InvalidStateException("", false);
			}
		}
		// Asks for an explicit acknowledgement when pre90Nodes mixes 1TB VSA and other nodes.
		// Continue starts disabled and is enabled only while the checkbox is ticked.
		if (isGroupWith1TBVSAAndNon1TBVSA(pre90Nodes)) {
			final JButton continueButton = new JButton(ApplicationMessages
					.getString("new_management_group_step.continueButtonText"));
			continueButton.setEnabled(false);
			continueButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// walk up to the enclosing option pane
					Object o = e.getSource();
					// Climbs the component parents to the JOptionPane hosting the button. setValue
					// closes the pane, and showOptionDialog then returns this button's index in
					// ARpriority, which is 0 for Continue.
					while (!(o instanceof JOptionPane)) {
						o = ((JComponent) o).getParent();
					}
					((JOptionPane) o).setValue(continueButton);
				}
			});
			final JButton cancelButton = new JButton(ApplicationMessages
					.getString("CommonText.Cancel"));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// walk up to the enclosing option pane
					Object o = e.getSource();
					while (!(o instanceof JOptionPane)) {
						// Same climb for Cancel, so showOptionDialog returns index 1.
						o = ((JComponent) o).getParent();
					}
					((JOptionPane) o).setValue(cancelButton);
				}
			});
			String message = ApplicationMessages.getFormattedHtmlStringWithoutTags(
					"new_management_group_step.yesChk", new Object[] {});
			String html = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(message,
					80, false,
					GUI_ErrorDialog.HardBreakType.Html);
			// The checkbox text is placed above the box so the wrapped HTML reads first.
			JCheckBox checkBox = new JCheckBox(html);
			checkBox.setVerticalTextPosition(AbstractButton.TOP);
			checkBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						continueButton.setEnabled(true);
					} else {
						continueButton.setEnabled(false);
					}
				}
			});
			String messageStr = ApplicationMessages.getFormattedHtmlStringWithoutTags(
					"new_management_group_step.createGroupWithOneTBVSAAndNonOneTBVSAMessage",
					new Object[] {});
			String htmlMessage = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(
					messageStr, 80, false,
					GUI_ErrorDialog.HardBreakType.Html);
			// JOptionPane renders the message array as stacked components: first the HTML text,
			// then the checkbox.
			Object[] options = { htmlMessage, checkBox };
			Object[] ARpriority = { continueButton, cancelButton };
			int iReturn = JOptionPane.showOptionDialog(panel, options,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, // icon
					ARpriority, ARpriority[0]);
			// Only Continue, at index 0, passes; Cancel (1) or closing the dialog (-1) stops.
			if (iReturn != 0) {
				throw new InvalidStateException("", false);
			}
		}
		// Rebuilds nsmsInMg in hostname order, dropping unresolved serials and failover managers.
		// For example, serials for hosts "b", "a" and a FOM "c" become [a, b].
		String[] NSMarr = new String[((create_volume_model) model).nsmsInMg.size()];
		NSMarr = copySort(((create_volume_model) model).nsmsInMg.toArray(NSMarr));
		((create_volume_model) model).nsmsInMg = new ArrayList<String>();
		for (int i = 0; i < NSMarr.length; ++i) {
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(NSMarr[i]);
			if (dev != null) {
				if (!dev.isFailoverManager()) {
					((create_volume_model) model).nsmsInMg.add(NSMarr[i]);
				}
			}
		}
		// Rebuilds FOMsInMg the same way, but keeps only failover managers.
		String[] FOMarr = new String[((create_volume_model) model).FOMsInMg.size()];
		FOMarr = copySort(((create_volume_model) model).FOMsInMg.toArray(FOMarr));
		((create_volume_model) model).FOMsInMg = new ArrayList<String>();
		for (int i = 0; i < FOMarr.length; ++i) {
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(FOMarr[i]);
			if (dev != null) {
				if (dev.isFailoverManager()) {
					((create_volume_model) model).FOMsInMg.add(FOMarr[i]);
				}
			}
		}
		((create_volume_model) model).managementGroupName = cpanel.jTextField_Name.getText();
		((create_volume_model) model).newManagementGroupName = cpanel.jTextField_Name.getText();
		
		((create_volume_model) model).canDo70 = canNsmsSoftwareDo70(((create_volume_model) model).nsmsInMg);
		((create_volume_model) model).canDo80 = canNsmsSoftwareDo80(((create_volume_model) model).nsmsInMg);
		((create_volume_model) model).canDo85 = canNsmsSoftwareDo85(((create_volume_model) model).nsmsInMg);
		((create_volume_model) model).canDo90 = canNsmsSoftwareDo90(((create_volume_model) model).nsmsInMg);
		((create_volume_model) model).canDo110 = canNsmsSoftwareDo110(((create_volume_model) model).nsmsInMg);
		// A null sender address is replaced so later steps get a non-null string.
		if (((create_volume_model) model)._emailConfig.getSenderAddress() == null) {
			((create_volume_model) model)._emailConfig.setSenderAddress("");
		}
	}

	/**
	 * Builds the three-storage-systems-only confirmation as a column of JLabels, one for each
	 * piece that BreakStringIntoArray returns. Message1 pieces come before MessageBody pieces.
	 * Returns true only when OK, at index 0, is chosen.
	 */
	private boolean confirmNewMG3VSAOnly() {
		// Ask the user to confirm creating the group with the storage systems only.
		String Message1 = ApplicationMessages.getHtmlStringWithoutTags("new_management_group_step.3NSM1FOMBlockedByMG") + "<br><br>";
		
		String MessageBody = ApplicationMessages.getFormattedHtmlStringWithoutTags("new_management_group_step.createNewMGwith3VSAOK", new Object[]{BaseDialog.strOK}) + "<br><br>" + ApplicationMessages.getFormattedHtmlStringWithoutTags("new_management_group_step.createNewMGwith3VSACancel", new Object[]{BaseDialog.strCancel});
		
		String[] StringArr1 = new GUI_ErrorDialog().BreakStringIntoArray(Message1, 80, GUI_ErrorDialog.HardBreakType.Html);
		String[] StringArr2 = new GUI_ErrorDialog().BreakStringIntoArray(MessageBody, 80, GUI_ErrorDialog.HardBreakType.Html);
		// Sized to the total of both arrays, so iMessage ends exactly at MessageArr.length.
		Object[] MessageArr = new Object[StringArr1.length + StringArr2.length];
		int iMessage = 0;
		for (int i = 0; i < StringArr1.length; i++) {
			MessageArr[iMessage] = new JLabel(StringArr1[i]);
			iMessage++;
		}
		for (int i = 0; i < StringArr2.length; i++) {
			MessageArr[iMessage] = new JLabel(StringArr2[i]);
			iMessage++;
		}
		
		Object[] options = { BaseDialog.strOK, BaseDialog.strCancel };
		
		// The dialog is parented to the window of the master component, not to this step's panel.
		int iSelection = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent()), MessageArr,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, // icon
				options, JOptionPane.CANCEL_OPTION);
		if (iSelection == 0) {
			return true;
		} else {
			return false;
		}
		
	}

	/**
	 * Returns true without changes when the preference allows bad RAID, when the device is a
	 * failover manager, or when RAID is already configured; a null device returns false. Otherwise
	 * it applies RAID only when there is exactly one non-"None" choice, either alone or paired
	 * with "None", and returns the dialog action's result. For example, ["None","RAID5"] applies
	 * RAID5. Two real choices, three or more choices, a lone "None", or an empty or null list all
	 * return false.
	 */
	public static boolean autoConfigRaid(Component Parent, CNUSDevice nsmToBeConfigured) {
		if (PreferenceService.get().getPreferenceValueAsBoolean(
				CmcSystemPreference.ALLOW_BAD_RAID_KEY)) {// Don't force
																				// RAID
			return true;
		}
		if (nsmToBeConfigured == null) {
			return false;
		}
		if (nsmToBeConfigured.isFailoverManager()) {
			return true;
		}
		if (!nsmToBeConfigured.getRAIDConfig().GetHydraString().equals("None")) {
			return true;
		}
		// Choices come from the device's storage panel, built with Parent as its owner.
		List raidChoices = nsmToBeConfigured.getHDR_StoragePanel(Parent).getRAIDChoices();
		if (raidChoices == null) {
			return false;
		} else if (raidChoices.size() <= 0) {
			return false;
		} else if (raidChoices.size() == 1) {
			if (!((Info_RAID_Choices) raidChoices.get(0)).GetHydraString().equals("None")) {
				return ConfigureRAID_Dialog.btnOK_actionPerformed(nsmToBeConfigured,
						(Info_RAID_Choices) raidChoices.get(0), Parent);
			}
		} else if (raidChoices.size() == 2) {
			// With two entries, at least one must be "None". When both are "None", neither inner
			// branch matches and the method falls through to false.
			if (((Info_RAID_Choices) raidChoices.get(0)).GetHydraString().equals("None")
					|| ((Info_RAID_Choices) raidChoices.get(1)).GetHydraString().equals("None")) {
				if (!((Info_RAID_Choices) raidChoices.get(0)).GetHydraString().equals("None")) {
					return ConfigureRAID_Dialog.btnOK_actionPerformed(nsmToBeConfigured,
							(Info_RAID_Choices) raidChoices.get(0), Parent);
				} else if (!((Info_RAID_Choices) raidChoices.get(1)).GetHydraString().equals("None")) {
					return ConfigureRAID_Dialog.btnOK_actionPerformed(nsmToBeConfigured,
							(Info_RAID_Choices) raidChoices.get(1), Parent);
				}
			}
		}
		return false;
	}

	/**
	 * Returns true only if every serial resolves to a device that is 7.0 capable. An empty list
	 * returns true.
	 */
	private boolean canNsmsSoftwareDo70(
			ArrayList<String> NSMsToBeChecked) { // return false if a single node is not 7.0 and above
		for (int i = 0; i < NSMsToBeChecked.size(); ++i) {
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(NSMsToBeChecked.get(i));
			if (dev == null) {
				return false;
			}
			if (!((new HardwareVersion()).isHardwareVersion70Capable(dev.getNsmSoftwareVersion()))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same rule as canNsmsSoftwareDo70, using the 8.0 capability test.
	 */
	private boolean canNsmsSoftwareDo80(
			ArrayList<String> NSMsToBeChecked) { // return false if a single node is not 8.0 and above
		for (int i = 0; i < NSMsToBeChecked.size(); ++i) {
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(NSMsToBeChecked.get(i));
			if (dev == null) {
				return false;
			}
			if (!((new HardwareVersion()).isHardwareVersion80Capable(dev.getNsmSoftwareVersion()))) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Same rule, using the 8.5 capability test.
	 */
	private boolean canNsmsSoftwareDo85(
			ArrayList<String> NSMsToBeChecked) { // return false if a single node is not 8.5 and above
		for (int i = 0; i < NSMsToBeChecked.size(); ++i) {
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(NSMsToBeChecked.get(i));
			if (dev == null) {
				return false;
			}
			if (!((new HardwareVersion()).isHardwareVersion85Capable(dev.getNsmSoftwareVersion()))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same rule, using the 9.0 capability test.
	 */
	private boolean canNsmsSoftwareDo90(
			ArrayList<String> NSMsToBeChecked) { // return false if a single node is not 9.0 and above
		for (int i = 0; i < NSMsToBeChecked.size(); ++i) {
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(NSMsToBeChecked.get(i));
			if (dev == null) {
				return false;
			}
			if (!((new HardwareVersion()).isHardwareVersion90Capable(dev.getNsmSoftwareVersion()))) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Same rule, using the 11.0 capability test.
	 */
	private boolean canNsmsSoftwareDo110(
			ArrayList<String> NSMsToBeChecked) { // return false if a single node is not 11.0 and above
		for (int i = 0; i < NSMsToBeChecked.size(); ++i) {
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(NSMsToBeChecked.get(i));
			if (dev == null) {
				return false;
			}
			if (!((new HardwareVersion()).isHardwareVersion110Capable(dev.getNsmSoftwareVersion()))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares serial numbers by their devices' hostnames using String.compareTo, which is case
	 * sensitive: "Zeta" sorts before "alpha". Returns 0 when either serial does not resolve.
	 */
	private static Comparator hostnameComparator() {
		return (new Comparator() {
					public int compare(Object o1, Object o2) {
						CNUSDevice CNusDev1 = HydraDataModel.getOurDataModel().GetDeviceBySN((String) o1);
						if (CNusDev1 == null)
							return 0;
						CNUSDevice CNusDev2 = HydraDataModel.getOurDataModel().GetDeviceBySN((String) o2);
						if (CNusDev2 == null)
							return 0;
						return (CNusDev1.getHostname().compareTo(CNusDev2.getHostname()));
					}
				});
	}

	/**
	 * Sorts a clone, so the caller's array keeps its order. applyState assigns the sorted copy
	 * back.
	 */
	public static String[] copySort(String[] arr) {
		String[] copy = arr.clone();
		Arrays.sort(copy, hostnameComparator());
		return copy;
	}

	/**
	 * Clears the panel only when both repeatSmarter and managementGroupUpdated are false, so a
	 * repeat pass or an updated group keeps its earlier selections. setDynamicValues runs before
	 * super.prepare in either case.
	 */
	public void prepare() {
		// clear earlier selections unless the model asks to keep them
		if (!((create_volume_model) model).repeatSmarter && !((create_volume_model) model).managementGroupUpdated) {
			((new_management_group_panel) panel).reset();
		}
		((new_management_group_panel) panel).setDynamicValues();
		// Focus is requested through invokeLater, so it runs on the event thread after prepare
		// returns.
		super.prepare();
		// put the focus on the group name field
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((new_management_group_panel) panel).jTextField_Name.requestFocus();
			}
		});
	}
	/**
	 * Returns true as soon as both kinds have been seen. For example, [1TB, 1TB, other] returns
	 * true on the third device; a list of one kind, or an empty list, returns false.
	 */
	private boolean isGroupWith1TBVSAAndNon1TBVSA(List<CNUSDevice> cnusDevices) {
		boolean oneTBVSAExists = false;
		boolean nonOneTBVSAExists = false;
		for (CNUSDevice device : cnusDevices) {
			if (device.is1TBVSAType(panel)) {
				oneTBVSAExists = true;
			} else {
				nonOneTBVSAExists = true;
			}
			if (oneTBVSAExists && nonOneTBVSAExists) return true;
		}
		return false;
	}
}
