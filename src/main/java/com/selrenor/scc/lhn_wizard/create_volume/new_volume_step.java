/*
 * Drives the last page of the create-volume wizard: it checks the volume settings typed on the
 * panel and, on finish, brings a management group, its cluster, sites and managers into shape
 * before creating the volume on it. applyState calls validateVolume, which fills the page-count
 * fields and the model sizes, and then doApplyState; any InvalidStateException from either closes
 * the wizard and is rethrown. doApplyState follows a fixed order: start storage servers and
 * managers on each node, wait for group health, apply DNS and NTP or clock settings, add virtual
 * or failover managers, create or edit sites, create the cluster and its VIPs, create the volume,
 * then wait, log out and back in, and apply email settings. The fields _tempSysIdModel and
 * _cluster carry the group model and cluster between these stages and into later
 * createAnotherVolume runs. prepare must run before applyState so that _wizard is available as the
 * dialog parent.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_NTP;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Choices;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_IscsiModeVSA;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_StoragePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.cim.CIM_SetDnsConfiguration;
import com.selrenor.scc.cim.CIM_SetEmailConfiguration;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.GlobalTime;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dialog.AddSetProperty_Invis;
import com.selrenor.scc.dialog.AddVirtualManager_Invis;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.dialog.ClusterCreate_Invis;
import com.selrenor.scc.dialog.ClusterSetVip_Invis;
import com.selrenor.scc.dialog.ClusterVIPAdd_Invis;
import com.selrenor.scc.dialog.ClusterVIPSet_Invis;
import com.selrenor.scc.dialog.Noop_Invis;
import com.selrenor.scc.dialog.SetAutoGrow_Invis;
import com.selrenor.scc.dialog.SetVolumeAvailability_Invis;
import com.selrenor.scc.dialog.SiteCreate_Invis;
import com.selrenor.scc.dialog.SiteEdit_Invis;
import com.selrenor.scc.dialog.VolumeCreate_Invis;
import com.selrenor.scc.event.CIMCredentials;
import com.selrenor.scc.event.CIMEventManager;
import com.selrenor.scc.lhn_wizard.LHNButtonBar;
import com.selrenor.scc.lhn_wizard.LHNWizard;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.lhn_wizard.UpgradeWizard_70.SetPasswordsStep;
import com.selrenor.scc.nsmConfigGUI.ActiveSearch;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.JPnl_AddAdminUser;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.nsmConfigGUI.UpdateCommMode;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_dialogs.WaitFor;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_dialogs.nsmJoinSystem_dialog;
import com.selrenor.scc.scc_display.ManagementGroupLogoutAction;
import com.selrenor.scc.scc_display.ManagementGroupTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.DataConsistancyChecker;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.pietschy.wizard.InvalidStateException;

/**
 * @class new_volume_step The last panel in the CreateVolume wizard. Gathers
 *        volume information and optionally additional hardware information.
 * 
 */
public class new_volume_step extends LHNWizardStep {

	// Variables to hold up values between applyState calls.
	private systemIdDataModel _tempSysIdModel = null;

	/**
	 * Cluster the volume is created in, looked up by cluster name in doApplyState and kept so that
	 * a later createAnotherVolume run can reuse it without rebuilding the group.
	 */
	private Cluster _cluster = null;

	/**
	 * Set only in prepare, and only when getWizard returns non-null, so an earlier value survives
	 * a null. applyState uses it as the parent of the wait dialog and closes it on failure.
	 */
	private LHNWizard _wizard;

	// Used to pass the sizes to the Volume_Invis created later.
	private long length = -2147483648L;

	/**
	 * Hard threshold in pages. validateVolume fills it from the panel and requires softQuota <=
	 * hardQuota <= length before VolumeCreate_Invis receives it.
	 */
	private long hardQuota = -2147483648L;

	/**
	 * Soft threshold in pages, filled from the panel by validateVolume. Its start value is
	 * negative, so it means nothing until validation has run.
	 */
	private long softQuota = -2147483648L;

	/**
	 * @param stepName
	 *            Label to place on the previous button.
	 * @param description
	 *            Summary of this step.
	 * @param _panel
	 *            Panel associated with this step.
	 */
	public new_volume_step(String stepName, String description,
			LhnWizardPanel _panel) {
		// Only hands the label, description and panel to the base step; model and panel are
		// reached later through inherited fields and cast to the create-volume types.
		super(stepName, description, _panel);
	}

	/**
	 * Handles actions that ensure to get rolled back if there is a error in
	 * applying the state.
	 * 
	 * @throws InvalidStateException
	 */
	public void applyState() throws InvalidStateException {
		// Declared outside the try so the finally block can hide and dispose the dialog whether
		// doApplyState succeeds, throws an InvalidStateException, or throws something unchecked.
		JDialog waitForMgToFinishDialog = null;
		try {
			// Validation runs first. It throws before any dialog is shown or any node is touched,
			// so a bad size or name costs nothing on the cluster side.
			validateVolume();
			create_volume_model ourmodel = (create_volume_model) model;
			// The notice is shown only when a new management group is being built, because only
			// that path starts servers and managers node by node and can take a long time.
			if (ourmodel.newManagementGroup) {
				String msg = ApplicationMessages.getFormattedString(
						"new_volume_step.mgCreateLongWaitMsg",
						new Object[] { ourmodel.managementGroupName });
				JOptionPane pane = new JOptionPane(msg,
						JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
						null, new Object[] { ApplicationMessages
								.getString("CommonText.Close") });
				// The pane is turned into a dialog owned by the wizard window and titled with the
				// shared GUI name, so the notice stays tied to the wizard.
				waitForMgToFinishDialog = pane.createDialog(_wizard, Multi_Use_Strings_Res
						.getMulti_Use_Strings_Res().gui_name);
				waitForMgToFinishDialog.setName("WaitForMgToFinishDialog");
				// Non-modal, so setVisible returns at once and doApplyState can run while the
				// notice is on screen. A modal dialog would block here until the user pressed
				// Close.
				waitForMgToFinishDialog.setModal(false);
				waitForMgToFinishDialog.setVisible(true);
			}
			// doApplyState reports every failure as an InvalidStateException, usually after it has
			// already shown its own error dialog, so the catch below adds no message of its own.
			doApplyState();
		} catch (InvalidStateException e) {
			// The wizard is closed before the exception is rethrown, so the user cannot go back
			// and retry on a group that may already be partly built.
			_wizard.close();
			throw e;
		} finally {
			// The notice may already have been closed by the user, so it is hidden only if still
			// visible and then disposed to free its native window.
			if (waitForMgToFinishDialog != null) {
				if (waitForMgToFinishDialog.isVisible()) {
					waitForMgToFinishDialog.setVisible(false);
				}
				// Disposed in finally, so the window is released on success and on both checked
				// and unchecked failures.
				waitForMgToFinishDialog.dispose();
				waitForMgToFinishDialog = null;
			}
		}
	}

	private void validateVolume() throws InvalidStateException {
		create_volume_model ourmodel = (create_volume_model) model;
		new_volume_panel ourpanel = (new_volume_panel) panel;
		// When the user chose to skip volume creation, all size checks are bypassed and only the
		// name field is cleared and the panel locked.
		if (!ourpanel.isSkipVolumeCreation()) {

			if (!ourmodel.newManagementGroup) {
				// If we're using an existing MG, check for the existence of the
				// volume and prompt to re-enter a name if we find one.
				systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel()
						.getSystemIdModel(ourmodel.managementGroupName);
				// A missing group model or missing global data is treated the same as a name
				// clash: the user sees the name-in-use warning and the step stays open.
				if (sysIdModel == null || sysIdModel.getGlobal() == null
						|| sysIdModel.getGlobal().containsVolume(
								new Name(ourmodel.volumeName))) {
					new GUI_ErrorDialog()
							.ShowErrorDlg(
									panel,
									ApplicationMessages
											.getString("new_volume_step.volumeNameInUseError"),
									JOptionPane.WARNING_MESSAGE);
					throw new InvalidStateException("", false);
				}
			}
			// retrieve all our GUI values.
			length = BaseDialog.getSizeInPages(ourpanel.lengthTextField,
					ourpanel.lengthUnitsComboBox);
			// getSizeInPages converts each text field together with its unit combo into pages, so
			// all later comparisons are made in one unit whatever units the user picked.
			hardQuota = BaseDialog.getSizeInPages(
					ourpanel.hardQuotaTextField,
					ourpanel.hardQuotaUnitsComboBox);
			softQuota = BaseDialog.getSizeInPages(
					ourpanel.softQuotaTextField,
					ourpanel.softQuotaUnitsComboBox);

			// bounds checking
			if (!ourmodel._isRemoteVolume
					&& length < 4L) {
				// Remote volumes skip this check. A local volume below 4 pages is rejected, and
				// the message shows a 1 MB minimum formatted with zero decimals and HALF_UP
				// rounding.
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								panel,
								ApplicationMessages
										.getFormattedString(
												"new_volume_step.volumeSizeTooSmallError",
												new Object[] { (new LengthUnitCombo(
														1.0,
														UnitConversion.UNITS.MB))
														.toString(
																0,
																RoundingMode.HALF_UP) }),
								JOptionPane.WARNING_MESSAGE);
				throw new InvalidStateException("", false);
			}

			// Zero or negative values are rejected for local volumes only. Remote volumes can pass
			// with zero sizes but must still satisfy the ordering checks below.
			if (!ourmodel._isRemoteVolume && (length <= 0 || hardQuota <= 0 || softQuota <= 0)) {
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								panel,
								ApplicationMessages
										.getString("new_volume_step.sizeOrThresholdZeroError"),
								JOptionPane.WARNING_MESSAGE);
				throw new InvalidStateException("", false);
			}

			// The ordering rule softQuota <= hardQuota <= length is checked in two steps. Soft is
			// checked first, so a soft threshold that is too large reports that error even when
			// the hard threshold is also too large.
			if (softQuota > hardQuota) {
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								panel,
								ApplicationMessages
										.getString("new_volume_step.softThresholdLargerThanHardThresholdError"),
								JOptionPane.WARNING_MESSAGE);
				throw new InvalidStateException("", false);
			}

			// The hard threshold may equal the volume size. Only a larger value is rejected.
			if (hardQuota > length) {
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								panel,
								ApplicationMessages
										.getString("new_volume_step.hardThresholdLargerThanVolumeError"),
								JOptionPane.WARNING_MESSAGE);
				throw new InvalidStateException("", false);
			}

			// Verify that the gap between the hard and soft quotas is large
			// enough.
			if (length > hardQuota) {
				// The required gap between the thresholds comes from a shared size constant in
				// BaseDialog, converted to pages and truncated to a long.
				long autoGrowInPages = (long) (new UnitConversion()
						.fromLargestUnitsToPages(BaseDialog.luc_SNAP_HT_ST_AUTOGROW_DELTA));
				// The warning appears only when the volume is bigger than the hard threshold.
				// Example: length 2000, hard 1000, soft 900 and a gap of 200 pages give 1000 <
				// 1100, so the user must confirm. With hard equal to length, no prompt appears.
				if (hardQuota < softQuota + autoGrowInPages) {
					// Prompt for confirmation that the difference between the
					// hard and soft quotas is INCORRECT
					String dialogMessage = new GUI_ErrorDialog()
							.CreateHtmlBrokenStringUseHardBreak(
									ApplicationMessages
											.getFormattedHtmlStringWithoutTags(
													"new_volume_step.thresholdDifferenceWarning",
													new Object[] { BaseDialog.luc_SNAP_HT_ST_AUTOGROW_DELTA
															.toString() }),
									80, false,
									GUI_ErrorDialog.HardBreakType.Html);
					Object[] options = {
							ApplicationMessages
									.getString("new_volume_step.applyThresholdSettingsButtonText"),
							ApplicationMessages
									.getString("CommonText.Cancel") };
					// The first option is the confirm button and Cancel is the initial selection.
					// Closing the window returns CLOSED_OPTION, which the check below treats the
					// same as Cancel.
					int n = JOptionPane.showOptionDialog(
							(new GUI_Utilities())
									.getWindowForComponent(panel),
							dialogMessage,
							ApplicationMessages
									.getString("new_volume_step.confirmThresholdSettingsDialogTitle"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE, null, options,
							options[1]); // Cancel is the default

					// Any answer other than the confirm button puts focus on the hard threshold
					// field and selects its text so the user can correct it at once.
					if (n != JOptionPane.YES_OPTION) {
						ourpanel.hardQuotaTextField.requestFocus();
						ourpanel.hardQuotaTextField.selectAll();

						// The HTML warning text travels in the exception. The false flag matches
						// every other throw here, which are all shown through the same path.
						throw new InvalidStateException(dialogMessage, false);
					}
				}
			}

			// Set the volSize parameter of the model based on the current
			// values.
			ourmodel.volumeSize = new UnitConversion()
					.fromPagesToLargestUnits(length);
			// The model keeps the sizes in the largest fitting units for display, while the page
			// counts stay in the fields for VolumeCreate_Invis.
			ourmodel.volumeHardQuota = new UnitConversion()
					.fromPagesToLargestUnits(hardQuota);
			ourmodel.volumeSoftQuota = new UnitConversion()
					.fromPagesToLargestUnits(softQuota);

			// Set the values in the model based on the combo box selections
			ourmodel.repLevel = Integer
					.parseInt((String) ourpanel.nreplicaComboBox
							.getSelectedItem());
			int t = ourmodel.repLevel;
			int priority = 2;

			if (t == 2147483646) {
				priority = 2;
			} else if (t == Integer.MAX_VALUE) {
				priority = 3;
			}
			// Thin provisioning is read straight from the panel and is later passed to
			// VolumeCreate_Invis along with the replication level parsed from the combo box.
			ourmodel.isThinProvisioned = ourpanel.getIsThinProvisioned();
			// repPriority is later handed to SetVolumeAvailability_Invis, which runs only for
			// groups that can do 5.0 features but not 7.0 features.
			ourmodel.repPriority = 1;

		} else {
			// Clearing the volume name marks that no volume is to be created.
			ourpanel.jTextField_volName.setText(null);
		}
		// Both branches end here, so after a successful validation the skip checkbox and the
		// volume fields are locked until prepare runs the panel setup again.
		ourpanel.setChkSkipVolumeCreationEnabled(false);
		ourpanel.setVolumeFieldsEnabled(false);
	}

	/**
	 * Computes how many regular managers to start from the node count, the failover-manager count
	 * and the multi-site flag. Traced: 5 or more nodes give 5, or 4 with a failover manager; 4
	 * nodes give 4 when the cluster is new multi-site or has a failover manager, and 3 otherwise;
	 * 3 nodes give 3; 2 nodes give 2; 0 or 1 node gives 1.
	 */
	private int getNumManagers(create_volume_model ourmodel) {
		int nManagers = 1;

		if (ourmodel.nsmsInMg.size() >= 5) {
			if (ourmodel.FOMsInMg.size() > 0) {
				nManagers = 4;
			} else {
				nManagers = 5;
			}
		} else if (ourmodel.nsmsInMg.size() >= 3) {
			// For 3 or 4 nodes the result is 3 unless there are exactly 4 nodes and either a new
			// multi-site cluster or a failover manager in the group.
			if (ourmodel.newMultiSiteSANCluster && ourmodel.nsmsInMg.size() == 4)
				nManagers = 4;
			else
				nManagers = (!ourmodel.newMultiSiteSANCluster
						&& ourmodel.nsmsInMg.size() == 4
						&& ourmodel.FOMsInMg.size() > 0) ? 4 : 3;
		} else if (ourmodel.nsmsInMg.size() == 2) {
			nManagers = 2;
		}

		return nManagers;
	}

	/**
	 * Apply the state of the model information into the actual NSMs. Called
	 * when clicking the finish button.
	 */
	public void doApplyState() throws InvalidStateException {
		create_volume_model ourmodel = (create_volume_model) model;
		new_volume_panel ourpanel = (new_volume_panel) panel;

		// Balloon tips are hidden before the long operation so they do not float over the progress
		// and error dialogs.
		ourpanel.hideBalloonTips();

		// All buttons are disabled while nodes are changed. Only Help is enabled again, at the
		// very end and only on success; a failure leaves the rest disabled and applyState closes
		// the wizard.
		setCancelEnabled(false);
		setHelpEnabled(false);
		setPreviousEnabled(false);
		setFinishEnabled(false);

		// If the NSM/Cluster have already been set while creating previous
		// volumes then
		// there is no need to redo the following, therefore skip over setting
		// up the
		// NSM

		if (ourmodel.createAnotherVolume) {
			// A follow-on volume skips all group, site and cluster setup and reuses the group and
			// cluster by name. The group model is assumed to exist, since an earlier pass built
			// it.
			_tempSysIdModel = HydraDataModel.getOurDataModel()
					.getSystemIdModel(ourmodel.managementGroupName);
			_cluster = _tempSysIdModel.getGlobal().getCluster(
					new Name(ourmodel.clusterName));
		} else {
			// create a new MG
			if (ourmodel.newManagementGroup) {
				
				// The iSCSI mode string is chosen once for the whole group and applied below only
				// to virtual appliances.
				String enabledISCSIMode = ourmodel.isMutltiLunCapable ? "iet" : "legacy";

				// First pass over the selected nodes. Each must be known to the data model and
				// logged in; multi-LUN virtual appliances get the iSCSI mode, RAID 6 is applied if
				// requested, and nodes not yet in a group must pass the RAID checks.
				for (int i = 0; i < ourmodel.nsmsInMg.size(); i++) {
					CNUSDevice nd = HydraDataModel.getOurDataModel()
							.GetDeviceBySN(ourmodel.nsmsInMg.get(i));
					if (nd == null) {
						new GUI_ErrorDialog()
								.ShowErrorDlg(
										panel,
										ApplicationMessages
												.getFormattedString(
														"new_volume_step.missingStorageNodeError",
														new Object[] { HydraDataModel
																.getOurDataModel()
																.getNsmOrStoreHostName(
																		ourmodel.nsmsInMg
																				.get(i),
																		"", "") }),
										JOptionPane.WARNING_MESSAGE);
						throw new InvalidStateException("", false);
					}

					// Ensure we're logged into the NSM
					if (!dataBaseActions
							.getdataBaseActions()
							.ensureLoggedIn(nd.getSerialNumber(), panel)) {
						new GUI_ErrorDialog()
								.ShowErrorDlg(
										panel,
										ApplicationMessages
												.getFormattedString(
														"new_volume_step.logInError",
														new Object[] { HydraDataModel
																.getOurDataModel()
																.getNsmOrStoreHostName(
																		nd.getSerialNumber(),
																		"", "") }),
										JOptionPane.WARNING_MESSAGE);
						throw new InvalidStateException("", false);
					}

					// Set the iSCSI mode on VSAs that are multi-LUN capable.
					if (nd.isVsa() && ourmodel.isMutltiLunCapable) {
						// A failure to set the iSCSI mode is shown and handed to the I/O-close
						// handler, but the loop goes on and the wizard does not stop.
						try{ 
							GUIDataSetter_IscsiModeVSA base = new GUIDataSetter_IscsiModeVSA(nd);
							base.setIscsiMode(null, enabledISCSIMode);
						} catch (Throwable t) {
							new GUI_ErrorDialog().ShowErrorDlg(null, ApplicationMessages
									.getFormattedString("ConfigureIscsiModeVsa_Dialog.settingISCSIModeError",
											new Object[] {t.getMessage()}),
													 JOptionPane.WARNING_MESSAGE);
							MainForm.onIOExceptionClose(t, null, nd.getSerialNumber());
						}
					}
					if (ourmodel.convertSingleNsmToRaid6) {
						
						try{
							// The RAID choice is built from a fixed configuration name. The
							// storage panel setter applies it, and the configuration is then read
							// back from the node's storage panel.
							Info_RAID_Choices raid = new Info_RAID_Choices("DoubleParityAndStripe", "");
							
							GUIDataSetter_StoragePanel base = new GUIDataSetter_StoragePanel(nd);
							
							base.setRAIDConfig(null, raid);
							
							nd.getHDR_StoragePanel(null).getRAIDConfig();
							
						} catch (Throwable t) {
							new GUI_ErrorDialog().ShowErrorDlg(null, ApplicationMessages
									.getFormattedString("ConfigureRAID_Dialog.settingRaidConfigError",
											new Object[] {t.getMessage()}),
													 JOptionPane.WARNING_MESSAGE);
							MainForm.onIOExceptionClose(t, null, nd.getSerialNumber());
						}
					}

					// Validate to make sure we can create a 'legal' manager.
					if (!nd.isInManagementGroup()) {
						// A system preference can turn off both RAID checks, letting nodes with no
						// RAID or with RAID off join the new group.
						boolean bypassSetup = PreferenceService.get().getPreferenceValueAsBoolean(
								CmcSystemPreference.ALLOW_BAD_RAID_KEY);
						
						if(!bypassSetup){
							// Nodes already in a group skip these checks. Otherwise, a RAID
							// configuration of "None" or a RAID status of "Off" stops the wizard
							// before any server is started.
							if (nd.getRAIDConfig().GetHydraString().equals("None")) {
								new GUI_ErrorDialog()
										.ShowErrorDlg(
												panel,
												ApplicationMessages
														.getFormattedString(
																"new_volume_step.raidNotConfiguredError",
																new Object[] { HydraDataModel
																		.getOurDataModel()
																		.getNsmOrStoreHostName(
																				nd.getSerialNumber(),
																				"",
																				"") }),
												JOptionPane.WARNING_MESSAGE);
								throw new InvalidStateException("", false);
							}
							if (nd.getRAIDStatus().getHydraString().equals("Off")) {
								new GUI_ErrorDialog()
										.ShowErrorDlg(
												panel,
												ApplicationMessages
														.getFormattedString(
																"new_volume_step.raidOffError",
																new Object[] { HydraDataModel
																		.getOurDataModel()
																		.getNsmOrStoreHostName(
																				nd.getSerialNumber(),
																				"",
																				"") }),
												JOptionPane.WARNING_MESSAGE);
								throw new InvalidStateException("", false);
							}
						}
						
					}
				}
			}
			if (ourmodel.newManagementGroup) {
				int nManagers = getNumManagers(ourmodel);
				// put master elsewhere
				boolean masterDone = true;

				// sort the storage nodes by software version so the newest one
				// goes in first.

				String[] nsmsSNs = new String[ourmodel.nsmsInMg.size()];
				// Sorting happens on a copied array and the model list is then rebuilt in that
				// order, so the node started first, which becomes the first manager, is the one
				// the comparator places first.
				nsmsSNs = softwareVersionSort(ourmodel.nsmsInMg
						.toArray(nsmsSNs));

				// update the arrayList of nsms in the model to accurately
				// reflect the state.
				ourmodel.nsmsInMg = new ArrayList<String>();
				for (int x = 0; x < nsmsSNs.length; x++)
					ourmodel.nsmsInMg.add(nsmsSNs[x]);

				String currentSN = "";
				// Collects serial numbers of nodes that have joined, plus the other half of each
				// couplet, so that the second half of a couplet can be flagged as a double blade
				// when its turn comes.
				ArrayList<String> nsmsHandled = new ArrayList<String>();
				for (int i = 0; i < ourmodel.nsmsInMg.size(); i++) {
					currentSN = ourmodel.nsmsInMg.get(i);
					CNUSDevice nd = HydraDataModel.getOurDataModel()
							.GetDeviceBySN(currentSN);
					// The other device of this node's couplet, if any.
					CNUSDevice couplet = null;

					// do not do this step if we are joining an existing
					// management group
					if (nd.isInManagementGroup()) {
						// do nothing
					} else {
						// For groups not yet able to do 7.0 features, the node must be logged in
						// and, if its software is 7.0-capable but has no admin users, the user is
						// asked to create one before it can join.
						_tempSysIdModel = HydraDataModel.getOurDataModel()
								.getSystemIdModel(ourmodel.managementGroupName);
						if (_tempSysIdModel != null
								&& _tempSysIdModel.getGlobal() != null
								&& !_tempSysIdModel.getGlobal().canDo70Stuff()) {
							if (!dataBaseActions.getdataBaseActions()
									.ensureLoggedIn(currentSN, panel)) {
								new GUI_ErrorDialog()
										.ShowErrorDlg(
												panel,
												ApplicationMessages
														.getString("new_volume_step.logInToAddNodeError"),
												JOptionPane.WARNING_MESSAGE);
								throw new InvalidStateException("", false);
							}
							HardwareVersion version = new HardwareVersion();
							if (version.isHardwareVersion70Capable(nd
									.getNsmSoftwareVersion())) {
								ArrayList<Info_AdminUser> adminUsers = nd
										.getHDR_AdminUsersAndGroupsPanel(panel,
												false)
										.getAdminUsers();

								// A null list and an empty list are treated alike; if the user
								// cancels the add-admin dialog, the step fails.
								if (adminUsers == null
										|| (adminUsers != null && adminUsers
												.size() == 0)) {
									if (!createAdminUser(panel, currentSN,
											ourmodel.managementGroupName))
										throw new InvalidStateException("",
												false);
								}
							}

						}

						// A couplet member whose partner joined earlier in this loop is flagged as
						// a double blade. The argument i > 0 is true for every node after the
						// first in the sorted order, so the first node is the one that founds the
						// group.
						boolean isDoubleBlade = nd.isInCouplet()
								&& nsmsHandled.contains(nd.getSerialNumber());

						// Start the NSM with the small dialog

						if (!nsmJoinSystem_dialog.startStorageServer(panel,
								currentSN, ourmodel.managementGroupName, i > 0,
								isDoubleBlade))
							throw new InvalidStateException("", false);

						nsmsHandled.add(nd.getSerialNumber());

						// After a couplet member joins, its partner is recorded too, so the
						// partner's own turn sees itself in nsmsHandled and gets the double-blade
						// flag.
						if (nd.isInCouplet()) {
							Couplet pair = nd.getCouplet();
							if (pair != null) {
								couplet = pair.getOtherDevice(nd);
								if (couplet != null
										&& !nsmsHandled.contains(couplet.getSerialNumber()))
									nsmsHandled.add(couplet.getSerialNumber());
							}
						}

					}
					// Failover managers never get a regular manager. Because i also counts
					// failover nodes, a failover node at a low index takes up one of the first
					// nManagers places without starting a manager.
					if (nd.isFailoverManager()) {
						// do nothing
					} else if (i < nManagers) {
						// masterDone starts true, so the first manager is started with true and
						// then gets doFirstManagerWork. Every later manager is started with false.
						// A node the data model reports as non-V manager counts as started without
						// a call.
						if ((HydraDataModel.getOurDataModel()
								.isNonVManager(currentSN) || dataBaseActions
								.getdataBaseActions().startManager(panel,
										currentSN, masterDone)))
						{
							if (masterDone)
								doFirstManagerWork(currentSN);

							// With a two-manager couplet, the second manager start begins the
							// split-brain process between the two halves. Its failure is only
							// printed and does not stop the wizard.
							if (nd.isInCouplet() && nManagers == 2
									&& !masterDone) {

								if (couplet == null) {
									Couplet pair = nd.getCouplet();
									if (pair != null)
										couplet = pair.getOtherDevice(nd);
								}
								if (couplet != null) {


									try{ 
										
										GUIDataSetter_ModulePanel base = new GUIDataSetter_ModulePanel(nd);
										base.startSplitbrainProcess(null,  nd.getSerialNumber(), nd.getHostname(),
												couplet.getSerialNumber(), couplet.getHostname());
									}
									catch(Throwable t)
									{
										t.printStackTrace();
									}
								}
							}
							// Cleared after the first successful start, so doFirstManagerWork runs
							// at most once per pass and later managers start as non-master.
							masterDone = false;
						} else {
							throw new InvalidStateException("", false);
						}
					} else {
						// Nodes past the manager count only refresh the group's communication
						// list; if that fails the step stops.
						if (!UpdateCommMode.getSetCommMode(panel,
								ourmodel.managementGroupName)) {
							new GUI_ErrorDialog()
									.ShowErrorDlg(
											panel,
											ApplicationMessages
													.getString("new_volume_step.updateIPListFailedError"),
											JOptionPane.WARNING_MESSAGE);
							throw new InvalidStateException("", false);
						}
					}
				}

				// Verify that we successfully created the management group
				// before proceeding.
				// The systemIdDataModel may have been replaced above -- that's
				// why it is looked up by name
				_tempSysIdModel = HydraDataModel.getOurDataModel()
						.getSystemIdModel(ourmodel.managementGroupName);
				// Looked up again by name because joining nodes may have replaced the group's
				// model object, so an earlier reference could be stale.
				if (_tempSysIdModel == null) {
					new GUI_ErrorDialog()
							.ShowErrorDlg(
									panel,
									ApplicationMessages
											.getFormattedString(
													"new_volume_step.missingManagementGroupError",
													new Object[] { ourmodel.managementGroupName }),
									JOptionPane.WARNING_MESSAGE);
					throw new InvalidStateException("", false);
				}

				// hide login failures during startup loop
				DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = false;
				// Consistency checks are paused so login failures while managers come up are not
				// reported. The flag is turned back on in both branches.
				if (dataBaseActions.getdataBaseActions().loginToSystem(
						ourmodel.managementGroupName, panel)) {
					// Waits until the group reports the expected node count and nManagers
					// managers. Any error string stops the step after it is shown.
					WaitForMGHealth_Dialog etime = WaitForMGHealth_Dialog
							.Create_WaitForMGHealth_Dialog(new WaitFor(panel,
									_tempSysIdModel.getSystemID(),
									ourmodel.nsmsInMg.size(), nManagers, true,
									true, true, 0, false, false, null, null,
									false, false, true, false, false));
					DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
					if (etime.errorString != null) {
						new GUI_ErrorDialog()
								.ShowErrorDlg(
										panel,
										ApplicationMessages
												.getFormattedString(
														"new_volume_step.operationFailedError",
														new Object[] { etime.errorString }),
										JOptionPane.WARNING_MESSAGE);
						throw new InvalidStateException("", false);
					}
				} else {
					DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
				}
			}
		
			// Verify that we successfully created the management group before
			// proceeding.
			_tempSysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(
					ourmodel.managementGroupName);

			// This check runs for both new and existing groups, so the existing-group path also
			// fails early when the named group is unknown.
			if (_tempSysIdModel == null) {
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								panel,
								ApplicationMessages
										.getFormattedString(
												"new_volume_step.missingManagementGroupError",
												new Object[] { ourmodel.managementGroupName }),
								JOptionPane.WARNING_MESSAGE);
				throw new InvalidStateException("", false);
			}
			
			// Converting to multi-site adds the first failover manager listed for the cluster
			// through the join dialog before site work begins.
			if (ourmodel.convertToMultiSiteSANCluster
					&& ourmodel.FOMsInCluster.size() > 0) {
				nsmJoinSystem_dialog.jButton_add_actionPerformed(panel,
						_tempSysIdModel.getSystemID(),
						ourmodel.FOMsInCluster.get(0));
			}
			// A group model without global data has no login yet. It is logged in and waited on
			// with one node and no manager target, and the result is checked again below.
			if (_tempSysIdModel.getGlobal() == null) {
				// hide login failures during startup loop
				DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = false;
				if (dataBaseActions.getdataBaseActions().loginToSystem(
						ourmodel.managementGroupName, panel)) {
					WaitForMGHealth_Dialog etime = WaitForMGHealth_Dialog
							.Create_WaitForMGHealth_Dialog(
								new WaitFor(panel, _tempSysIdModel
										.getSystemID(), 1, 0, true, true,
										true, 0, false, false, null, null,
										false, false, true, false, false));
					DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
					if (etime.errorString != null) {
						new GUI_ErrorDialog()
								.ShowErrorDlg(
										panel,
										ApplicationMessages
												.getFormattedString(
														"new_volume_step.operationFailedError",
														new Object[] { etime.errorString }),
										JOptionPane.WARNING_MESSAGE);
						throw new InvalidStateException("", false);
					}
				} else {
					DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
				}
			}

			if (_tempSysIdModel.getGlobal() == null) {
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								panel,
								ApplicationMessages
										.getFormattedString(
												"new_volume_step.logInToCreateVolumeError",
												new Object[] { ourmodel.managementGroupName }),
								JOptionPane.WARNING_MESSAGE);
				throw new InvalidStateException("", false);
			}

			// DNS settings are pushed only to new groups able to do 9.0 features, and only when
			// the DNS configuration is empty or valid. With no gateway address the DNS step is
			// skipped without a message.
			if (ourmodel.newManagementGroup
					&& _tempSysIdModel.getGlobal().canDo90Stuff()) {
				ArrayList<String> gateWays = CIMEventManager
						.getGatewayAddresses(ourmodel.managementGroupName);
				if (ourmodel.dnsConfig.isEmpty()
						|| ourmodel.dnsConfig.isValid(null)) {
					if (gateWays.size() > 0) {
						// The connection uses the first gateway address and the credentials
						// entered in the wizard. A failure is written to the communication log and
						// stops the step after its message is shown.
						String destination = gateWays.get(0); // Picks the first
																// gateway
						CIMCredentials cred = new CIMCredentials(
								ourmodel.userName, ourmodel.userPass_orig);
						CIMEventManager eventManager = new CIMEventManager(
								ourmodel.managementGroupName, destination,
								cred.getUsername(), cred.getPassword());
						CIM_SetDnsConfiguration dnsConfig = new CIM_SetDnsConfiguration(
								ourmodel.dnsConfig,
								ourmodel.managementGroupName, false);
						dnsConfig.execute(panel, eventManager
								.getCIMConnection().getCIMClient());
						if (dnsConfig.getException() != null) {
							SCC.commFile
									.writeStringWithNewLine(
											"CIM_applyDNSConfiguration, system ID: = "
													+ _tempSysIdModel
															.getSystemID()
													+ ", Gateway: "
													+ destination
													+ ", "
													+ ApplicationMessages
															.getString("CIM_DNSConfiguration.applyDNSConfig")
													+ " "
													+ dnsConfig
															.getCommLogDetailMessage(),
											null);
							new GUI_ErrorDialog()
									.ShowErrorDlg(
											panel,
											dnsConfig.getExceptionMessage(),
											JOptionPane.WARNING_MESSAGE);
							throw new InvalidStateException("", false);
						}
					}
				}
			}
			
			// Either add/update the NTP servers from the model or set the
			// calendar time directly.

			if (ourmodel.newManagementGroup
					&& _tempSysIdModel.getGlobal().canDo70Stuff()) {

				// A no-op request is sent to the group before the time settings are applied.
				Noop_Invis.Create(panel, _tempSysIdModel);

				if (ourmodel.doNtp) {

					// Each NTP server from the model is matched by server string against the
					// group's existing entries. A new entry is added with no id and a zero time,
					// while a match is updated by its id and its current time stamp.
					for (int run = 0; run < ourmodel.ntpServers.size(); run++) {
						try {
							boolean exists = false;
							
							Info_NTP foundValue = null;
							
							ArrayList<Info_NTP> allValues =_tempSysIdModel
							.getGlobal().getNtpArray();
							
							for(int i = 0; i < allValues.size(); i++) {
								if(allValues.get(i).getServer().equals( 
										ourmodel.ntpServers.get(run).getServer())) {
									
									exists = true;
									foundValue = allValues.get(i);
									break;
								}
							}
							
							AddSetProperty_Invis setProperty = null;
							
							if (!exists) {
								
								setProperty = AddSetProperty_Invis.CreateAddSetProperty_Invis(
										panel, 
										null, 
										Info_NTP.getPropertyName(), 
										Info_NTP.getPropertyValue(ourmodel.ntpServers.get(run)),
										0,
										_tempSysIdModel);
							} else {
								setProperty = AddSetProperty_Invis.CreateAddSetProperty_Invis(
										panel, 
										new Id(foundValue.getId()), 
										null, 
										Info_NTP.getPropertyValue(ourmodel.ntpServers.get(run)),
										foundValue.getlTime(),
										_tempSysIdModel);
							}
							// A failure reported by the property request, or any other exception,
							// stops the step. InvalidStateException is rethrown as it is so it
							// does not get a second error dialog from the generic catch.
							if (setProperty.anyFaliures()) {
								new GUI_ErrorDialog()
										.ShowErrorDlg(
												panel,
												ApplicationMessages
														.getString("new_volume_step.setNTPServersFailedError"),
												JOptionPane.WARNING_MESSAGE);
								throw new InvalidStateException("", false);
							}

						} catch (InvalidStateException ise) {
							throw ise;
						} catch (Exception exp) {
							new GUI_ErrorDialog()
									.ShowErrorDlg(
											panel,
											ApplicationMessages
													.getFormattedString(
															"new_volume_step.setNTPServersFailedWithErrorError",
															new Object[] { exp
																	.getMessage() }),
											JOptionPane.WARNING_MESSAGE);
							throw new InvalidStateException("", false);
						}
					}
				} else {
					// Without NTP the calendar value from the model is written as the group time:
					// added when no time property exists, otherwise updated using the existing id
					// and its microsecond time stamp.
					try { // Calendar & Time
						AddSetProperty_Invis setProperty = null;
						if (_tempSysIdModel.getGlobal().globalTime == null) {
							setProperty = AddSetProperty_Invis
									.CreateAddSetProperty_Invis(
											panel,
											null,
											GlobalTime.getPropertyName(),
											GlobalTime
													.getPropertyValue(ourmodel.calendar),
											0L, _tempSysIdModel);
						} else {
							setProperty = AddSetProperty_Invis
									.CreateAddSetProperty_Invis(
											panel,
											_tempSysIdModel.getGlobal().globalTime
													.getId(),
											null,
											GlobalTime
													.getPropertyValue(ourmodel.calendar),
											(_tempSysIdModel.getGlobal().globalTime
													.getlTime().getUsecs()),
											_tempSysIdModel);
						}
						if (setProperty.anyFaliures()) {
							new GUI_ErrorDialog()
									.ShowErrorDlg(
											panel,
											ApplicationMessages
													.getString("new_volume_step.setTimeFailedError"),
											JOptionPane.WARNING_MESSAGE);
							throw new InvalidStateException("", false);
						}
					} catch (InvalidStateException ise) {
						throw ise;
					} catch (Exception exp) {
						new GUI_ErrorDialog()
								.ShowErrorDlg(
										panel,
										ApplicationMessages
												.getFormattedString(
														"new_volume_step.setTimeFailedWithErrorError",
														new Object[] { exp
																.getMessage() }),
										JOptionPane.WARNING_MESSAGE);
						throw new InvalidStateException("", false);
					}
				}
			}
	
			// Wait for the last SetProperties to finish and cluster to
			// resync.
			WaitForMGHealth_Dialog mgdlg = null;
			// After the property updates, a new group is waited on to settle. An error here is
			// shown but the step goes on.
			if (ourmodel.newManagementGroup) {
				mgdlg = WaitForMGHealth_Dialog
						.Create_WaitForMGHealth_Dialog(new WaitFor(panel,
								_tempSysIdModel.getSystemID(), 0, 0, true,
								false, false, 0, false, false, null, null,
								false, false, true, false, false, true));
				if (mgdlg.errorString != null) {
					new GUI_ErrorDialog()
							.ShowErrorDlg(
									panel,
									ApplicationMessages
											.getFormattedHtmlStringWithoutTags(
													"new_volume_step.actionDidNotCompleteError",
													new Object[] { mgdlg
															.errorString }),
									JOptionPane.WARNING_MESSAGE);
				}// Non-fatal error
			}

			// Set only when a failover manager joins below. It later decides whether
			// single-failover-manager sites are created and whether a four-node conversion expects
			// an extra manager.
			Id failoverLocationId = null;
			if (ourmodel.newManagementGroup) {
				
				// With no failover manager, a virtual manager is added for a two-node group able
				// to do 4.1 features that has none yet, or for a new four-node multi-site cluster,
				// as long as the first node is not part of a couplet.
				if(ourmodel.FOMsInMg.size() == 0) {

					if (((ourmodel.nsmsInMg.size() == 2) && _tempSysIdModel
							.getGlobal().canDo41Stuff() && _tempSysIdModel
							.getGlobal().getVirtualManager() == null)
							|| (ourmodel.newMultiSiteSANCluster && ourmodel.nsmsInMg.size() == 4)) {
						String currentVmSN = ourmodel.nsmsInMg.get(0);
						CNUSDevice nd = HydraDataModel.getOurDataModel()
							.GetDeviceBySN(currentVmSN);
						if (nd != null && !nd.isInCouplet()) {
							// Waits until the manager count equals the node count before adding
							// the virtual manager; an error here stops the step.
							WaitForMGHealth_Dialog etime = WaitForMGHealth_Dialog
								.Create_WaitForMGHealth_Dialog(new WaitFor(panel,
																		   _tempSysIdModel
																		   .getSystemID(),
																		   0, ourmodel.nsmsInMg.size(), false,
																		   false, true, 0, false,
																		   false, null,
																		   null, false, false,
																		   true, false, false));
         
							if (etime.errorString != null) {
								new GUI_ErrorDialog()
									.ShowErrorDlg(
												  panel,
												  ApplicationMessages
												  .getFormattedString(
																	  "new_volume_step.addVirtualManagerFailedError",
																	  new Object[] { etime
																	  .errorString }),
												  JOptionPane.WARNING_MESSAGE);
								throw new InvalidStateException("", false);
							}
         
         AddVirtualManager_Invis virtualDialog = AddVirtualManager_Invis
         .CreateVirtualManager_Invis(panel, _tempSysIdModel);
         if (virtualDialog.anyFaliures()) {
         	throw new InvalidStateException("", false);
         }								
     }
 }
					
					}else{
					
						// A new multi-site cluster takes its failover manager from the cluster
						// list; otherwise the group list is used. Only the first entry is ever
						// joined.
						ArrayList<String> listFailoverMgrs = ourmodel.newMultiSiteSANCluster ? ourmodel.FOMsInCluster
								: ourmodel.FOMsInMg;
					
						if ((listFailoverMgrs.size() > 0)) {
							int nManagers = getNumManagers(ourmodel);
						
							// Waits for the regular managers counted by getNumManagers to be up
							// before the failover node joins.
							WaitForMGHealth_Dialog etime = WaitForMGHealth_Dialog
								.Create_WaitForMGHealth_Dialog(new WaitFor(panel,
																		   _tempSysIdModel
																		   .getSystemID(),
																		   0, nManagers, false,
																		   false, true, 0, false,
																		   false, null,
																		   null, false, false,
																		   true, false, false));
       
       if (etime.errorString != null) {
       	new GUI_ErrorDialog()
       	.ShowErrorDlg(
       			panel,
       			ApplicationMessages
       			.getFormattedString(
       					"new_volume_step.addFOMFailedError",
       					new Object[] { etime
   	    			.errorString }),
   	    JOptionPane.WARNING_MESSAGE);
       	throw new InvalidStateException("", false);
       }
       
       String currentSN = listFailoverMgrs.get(0);
       
       CNUSDevice nd = HydraDataModel.getOurDataModel()
       .GetDeviceBySN(currentSN);
       
       // A failover node already in a group gets no further handling here, and failoverLocationId
       // stays null.
       if (!nd.isInManagementGroup()) {
       	_tempSysIdModel = HydraDataModel.getOurDataModel()
       	.getSystemIdModel(
       			ourmodel.managementGroupName);
       	if (_tempSysIdModel != null
       			&& _tempSysIdModel.getGlobal() != null
       			&& !_tempSysIdModel.getGlobal().canDo70Stuff()) {
       		
       		if (!dataBaseActions.getdataBaseActions()
       				.ensureLoggedIn(currentSN, panel)) {
       			new GUI_ErrorDialog()
       			.ShowErrorDlg(
       					panel,
       					ApplicationMessages
       					.getString("new_volume_step.logInToAddNodeError"),
       					JOptionPane.WARNING_MESSAGE);
       			throw new InvalidStateException("", false);
       		}
       		
       		HardwareVersion version = new HardwareVersion();
       		
       		if (version.isHardwareVersion70Capable(nd
       				.getNsmSoftwareVersion())) {
       			ArrayList<Info_AdminUser> adminUsers = nd
       			.getHDR_AdminUsersAndGroupsPanel(panel,
       					false)
       			.getAdminUsers();
       			
       			if (adminUsers == null
       					|| (adminUsers != null && adminUsers
       							.size() == 0)) {
       				if (!createAdminUser(panel,
       						currentSN,
       						ourmodel.managementGroupName))
       					throw new InvalidStateException("",
       							false);
       			}
       		}
       	}
       	
       	// Start the NSM with the small dialog
       	
       	if (!nsmJoinSystem_dialog
       			.startStorageServer(
       					panel,
       					nd.getSerialNumber(),
       					ourmodel.managementGroupName, true,
       					false))
       		throw new InvalidStateException("", false);

       		// The communication list is refreshed both before and after the wait so that both
       		// steps see the failover node.
       		if (!UpdateCommMode.getSetCommMode(panel, _tempSysIdModel.getSystemID())) {
       			throw new InvalidStateException("", false);
       		}
				
       		// The expected manager count after the join is the regular count plus one for the
       		// failover manager. Example: 4 nodes with a failover manager give 4 + 1 = 5.
       		int nManagersAfterJoin = getNumManagers(ourmodel);
       
       		WaitForMGHealth_Dialog wmgDialog = WaitForMGHealth_Dialog
					.Create_WaitForMGHealth_Dialog(new WaitFor(panel,
							_tempSysIdModel.getSystemID(), 0,
							nManagersAfterJoin + 1, false, false, true, 0,
							false, false, null, null, false, false,
							true, false, false));   
       	// A failed wait after the join is shown but does not stop the step.
       	if (wmgDialog.errorString != null) {
       			new GUI_ErrorDialog()
								.ShowErrorDlg(
										panel,
										ApplicationMessages
												.getFormattedString(
														"nsmJoinSystem_dialog.operationError",
														new Object[] { wmgDialog
																.errorString }),
										JOptionPane.WARNING_MESSAGE);

			}							
       	
       	if (!UpdateCommMode.getSetCommMode(panel, _tempSysIdModel.getSystemID())) {
       		throw new InvalidStateException("", false);
       	}		
       	
       	// On 7.0-capable groups the failover node is logged out, and the code looks through the
       	// group's devices for a logged-in device whose stored user name and password are both
       	// non-empty.
       	if (_tempSysIdModel.getGlobal().canDo70Stuff()) {
       		nd.moduleLogout(true);
       	
       		String username = "";
       		String passwd = "";
       	
       		ArrayList<String> serialNumbers = HydraDataModel
    		.getOurDataModel().getDeviceListForSystemId(
    				_tempSysIdModel.getSystemID());
       		
       		for (int i = 0; i < serialNumbers.size(); i++) {
       			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumbers.get(i));

       			if ( !device.getSerialNumber().equals(serialNumbers.get(i))) {
       				if (device != null && device.moduleIsLogedIn()
       						&& device.getNsmUserName() != null
       						&& device.getNsmUserName().length() > 0
       						&& device.getNsmUserPassword() != null
       						&& device.getNsmUserPassword().length() > 0) {
       					username = device.getNsmUserName();
       					passwd = device.getNsmUserPassword();
       					break;
       				}
       			}
       		}
       	
       		// The credentialed wait runs only when both a user name and a password were found;
       		// otherwise this wait is skipped.
       		if ((username != null && username.length() > 0)
       				&& (passwd != null && passwd.length() > 0)) {
       			WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(new WaitFor(
       					panel, _tempSysIdModel.getSystemID(), 0, 0,false, false,
       					false, 0, false, false, username, passwd, true, false, 
       					true, false, false));
       		}
       	}
       	// Records the failover manager's id in the group for the site step. The lookup by serial
       	// number is expected to succeed after the join.
       	failoverLocationId = _tempSysIdModel.getGlobal()
       	.getFailoverManagerBySn(currentSN).getId();
       }
   }
					
					
				}
			}

			/**
	Figure out where our failover manager is, if applicable
			 */
			if (failoverLocationId == null) {
				// Without a failover id from the join, multi-site setups fall back to whatever
				// failover manager the group already has, if any.
				if (ourmodel.convertToMultiSiteSANCluster
						|| ourmodel.newMultiSiteSANCluster) {
					Manager mgr = _tempSysIdModel.getGlobal()
							.getFailoverManager();
					if (mgr != null) {
						failoverLocationId = mgr.getId();
					}
				}
			}

			/**
	Create the site for this MG
			 */
			if (ourmodel.newMultiSiteSANCluster
					|| ourmodel.convertToMultiSiteSANCluster) {
				// Each site in the model is either edited, when its id already exists in the
				// group, or created.
				for (int i = 0; i < ((create_volume_model) model)._sites.size(); i++) {
					Site site = ((create_volume_model) model)._sites
							.get(i);
					// For a new multi-site cluster in a new group, module serial numbers become
					// ids only now, because the nodes had no ids before they joined.
					if (ourmodel.newMultiSiteSANCluster && ourmodel.newManagementGroup) {
						ArrayList<Id> sn = Site.convertSNsToIds(
								site.getNewModuleSNs(),
								((create_volume_model) model).managementGroupName);
						site.setModuleIds(sn);
					}
					if ((site.getId() != null)
							&& _tempSysIdModel.getGlobal().getSite(site.getId()) != null) {
						// When converting an existing cluster, the site is edited as the model
						// holds it. A new multi-site cluster instead merges module lists with the
						// group's current site.
						if (!ourmodel.newMultiSiteSANCluster) {
							SiteEdit_Invis site_inv = SiteEdit_Invis.EditSite(
									panel, _tempSysIdModel, site, null);
							if (site_inv.anyFaliures())
								throw new InvalidStateException(
										ApplicationMessages
												.getString("new_volume_step.siteSetFailureError"),
										false);
						} else {
							Site newSite = Site.copySite(site);
							// Ids claimed by the other sites in the model, so that a module is not
							// left listed under two sites.
							ArrayList<Id> usedModuleIds = getModuleIdsOnOthersites(newSite);
							systemIdDataModel current = HydraDataModel
									.getOurDataModel()
									.getSystemIdModel(
											((create_volume_model) model).managementGroupName);
							if (current != null && current.getGlobal() != null) {
								Site currentSite = null;
								currentSite = current.getGlobal().getSite(site
										.getId());
								ArrayList<Id> currentModIds = currentSite
										.getModuleIds();
								// commonIds is the part of the site's current modules that other
								// sites also claim; any overlap forces an edit.
								ArrayList<Id> commonIds = new ArrayList<Id>();
								commonIds.addAll(currentModIds);
								commonIds.retainAll(usedModuleIds);
								ArrayList<Id> ids = newSite.getModuleIds();
								// Example: the current site has modules A and B, the model site
								// has A and C, and another site claims B. C is added, B is
								// removed, and the site is saved with A and C.
								if (!currentModIds.containsAll(ids)
										|| commonIds.size() > 0) {
									for (Id id : ids) {
										if (!currentModIds.contains(id)) {
											currentModIds.add(id);
										}
									}
									currentModIds.removeAll(usedModuleIds);
									newSite.setModuleIds(currentModIds);
									SiteEdit_Invis site_inv = SiteEdit_Invis
											.EditSite(panel, _tempSysIdModel,
													newSite, null);
									if (site_inv.anyFaliures())
										throw new InvalidStateException(
												ApplicationMessages
														.getString("new_volume_step.siteSetFailureError"),
												false);
								}
								// A site whose module set is already complete is still saved when
								// its name, description or primary flag differ.
								if (currentModIds.containsAll(ids)
										&& hasSitePropertiesChanged(currentSite,
												newSite)) {
									SiteEdit_Invis site_inv = SiteEdit_Invis
											.EditSite(panel, _tempSysIdModel,
													newSite, null);
									if (site_inv.anyFaliures())
										throw new InvalidStateException(
												ApplicationMessages
														.getString("new_volume_step.siteSetFailureError"),
												false);
								}
							}
						}
					} else {
						SiteCreate_Invis site_inv = null;
						// A site holding only a failover manager is created only when a failover
						// id is known; otherwise it is skipped with no error.
						if (!site.isSingleFOMSite()) {
							site_inv = SiteCreate_Invis.CreateSite(panel,
									_tempSysIdModel, site, null);
						} else {
							if (failoverLocationId != null
									&& !failoverLocationId.isNone()) {
								site.setFailoverManager(failoverLocationId);
								site_inv = SiteCreate_Invis.CreateSite(panel,
										_tempSysIdModel, site, null);
							}
						}
						if (site_inv != null) {
							if (site_inv.anyFaliures())
								throw new InvalidStateException(
										ApplicationMessages
												.getString("new_volume_step.siteCreationFailureError"),
										false);
						}
					}
				}

				// Converting a two- or four-node cluster to multi-site makes sure every node runs
				// a manager and that the group has a virtual or failover manager.
				if (ourmodel.convertToMultiSiteSANCluster
						&& (ourmodel.nsmsInMg.size() == 2 || ourmodel.nsmsInMg
								.size() == 4)) {
					String vmgrSN = null;
					if (_tempSysIdModel.calculateNumberOfManagersNeeded() != null) {
						if (_tempSysIdModel.getGlobal().getManagerArray() == null) {
							throw new InvalidStateException(
									ApplicationMessages
											.getFormattedString(
													"new_volume_step.convertClusterFailedError",
													new Object[] { Multi_Use_Strings_Res
															.getMulti_Use_Strings_Res().Multi_Site }));
						} else {
							// Expected manager count is the node count, plus one for a four-node
							// cluster with a failover manager. Example: 4 nodes and a failover id
							// give 5.
							int nManagers = ourmodel.nsmsInMg.size();
							if (ourmodel.nsmsInMg.size() == 4
									&& failoverLocationId != null
									&& !failoverLocationId.isNone()) {
								nManagers++;
							}
							// When the group has fewer managers than expected, a manager is
							// started on every node; non-V managers are skipped, and any failed
							// start stops the step.
							if (_tempSysIdModel.getGlobal().getManagerArray().length < nManagers) {
								for (int i = 0; i < ourmodel.nsmsInMg.size(); i++) {
									vmgrSN = ourmodel.nsmsInMg.get(i);
									if ((HydraDataModel.getOurDataModel()
											.isNonVManager(vmgrSN) || dataBaseActions
											.getdataBaseActions().startManager(
													panel, vmgrSN, false))) {
										// Do nothing
									} else {
										throw new InvalidStateException(
												ApplicationMessages
														.getFormattedString(
																"new_volume_step.startManagerMultiSiteFailedError",
																new Object[] { Multi_Use_Strings_Res
																		.getMulti_Use_Strings_Res().Multi_Site }),
												false);
									}
								}
							}
							WaitForMGHealth_Dialog etime = WaitForMGHealth_Dialog
									.Create_WaitForMGHealth_Dialog(new WaitFor(
											panel, _tempSysIdModel
													.getSystemID(), 0,
											nManagers, false, false, true, 0,
											false, false, null, null, false,
											false, true, false, false));
							if (etime.errorString != null) {
								new GUI_ErrorDialog()
										.ShowErrorDlg(
												panel,
												ApplicationMessages
														.getFormattedString(
																"new_volume_step.addVirtualManagerFailedError",
																new Object[] { etime
																		.errorString }),
												JOptionPane.WARNING_MESSAGE);
								throw new InvalidStateException("", false);
							}
							// A virtual manager is added only when the group has neither a virtual
							// nor a failover manager.
							if (!_tempSysIdModel.hasVirtualOrFailoverManager()) {
								AddVirtualManager_Invis virtualDialog = AddVirtualManager_Invis
										.CreateVirtualManager_Invis(panel,
												_tempSysIdModel);
								if (virtualDialog.anyFaliures()) {
									throw new InvalidStateException("", false);
								}
							}
						}
					}
				}

			}

			// Find the cluster which should correspond to the cluster
			// we've just created or have been told to use.

			_cluster = _tempSysIdModel.getGlobal().getCluster(
					new Name(ourmodel.clusterName));
			// No cluster with the chosen name exists yet, so it is created here; for a new group
			// this first waits for all nodes to report.
			if (_cluster == null) {
			
				// Added wait for here for creating new cluster and volume
				// with a new management group
				if (ourmodel.newManagementGroup) {
					mgdlg = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(new WaitFor(
							panel, _tempSysIdModel.getSystemID(),
							ourmodel.nsmsInMg.size(), 0, true, true, true, 0,
							false, false, null, null, false, false, true, false, false));
					if (mgdlg.errorString != null) {
						new GUI_ErrorDialog()
								.ShowErrorDlg(
										panel,
										ApplicationMessages
												.getFormattedString(
														"new_volume_step.createClusterFailedError",
														new Object[] { mgdlg
																.errorString }),
										JOptionPane.WARNING_MESSAGE);
						throw new InvalidStateException("", false);
					}
				}
				// Groups able to do 7.0 features create the cluster with its virtual IP subnets in
				// one request; older groups create the cluster first and set the single VIP
				// further down.
				if (_tempSysIdModel.getGlobal().canDo70Stuff()) {
					// Create virtual cluster subnet.
					ClusterVIPAdd_Invis dlg70 = ClusterVIPAdd_Invis
							.createClusterVIPSubnet(panel, _tempSysIdModel,
									ourmodel.nsmsInCluster,
									ourmodel.clusterName,
									ourmodel.dontUseVip,
									ourmodel.System_Inet_VIPs,
									ourmodel.System_Inet_Vmasks);
					if (dlg70.anyFaliures()) {
						throw new InvalidStateException("", false);
					}
				} else {
					// older management groups use this path
					ClusterCreate_Invis dlg = ClusterCreate_Invis
							.CreateCluster(panel, _tempSysIdModel,
									ourmodel.nsmsInCluster, ourmodel.clusterName);
					if (dlg.anyFaliures()) {
						throw new InvalidStateException("", false);
					}
				}
			}

			// Fetched again because creation may have replaced the group data; a still missing
			// cluster stops the step.
			_cluster = _tempSysIdModel.getGlobal().getCluster(new Name(ourmodel.clusterName));
			if (_cluster == null) {
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								panel,
								ApplicationMessages
										.getFormattedString(
												"new_volume_step.missingClusterError",
												new Object[] { ourmodel.clusterName }),
								JOptionPane.WARNING_MESSAGE);
				throw new InvalidStateException("", false);
			}
			// The model's node list for the cluster is rebuilt from the cluster's stores, keeping
			// each node's serial number once, so repeated passes start from what the cluster
			// actually holds.
			if (_tempSysIdModel.getGlobal().canDo70Stuff()) {

				// Keep track of what we've included in the cluster for use
				// later if we
				// happen to run through the process again.
				ourmodel.nsmsInCluster = new ArrayList<String>();
				ArrayList<Id> storeIds = new ArrayList<Id>();
				for (int i = 0; i < _cluster.getStores().length; i++) {
					storeIds.add(_cluster.getStores()[i].getStore());
					String sn = _tempSysIdModel.getGlobal()
							.getStore(_cluster.getStores()[i].getStore())
							.getNsmSN().toString();
					if (!ourmodel.nsmsInCluster.contains(sn)) {
						ourmodel.nsmsInCluster.add(sn);
					}
				}
				
				// A converted cluster has its VIP subnets set again using the store ids collected
				// above.
				if (ourmodel.convertToMultiSiteSANCluster) {
					ClusterVIPSet_Invis dlg70 = ClusterVIPSet_Invis
							.setClusterVIPSubnet(panel, 
												 _tempSysIdModel, 
					 				 			 storeIds,
												 _cluster.getId(), 
												 ourmodel.clusterName, 
												 ourmodel.dontUseVip,
												 ourmodel.System_Inet_VIPs,
												 ourmodel.System_Inet_Vmasks);
					if(dlg70.anyFaliures()) {
						throw new InvalidStateException("", false);
					}
				}
			} else {
				// Older groups set one virtual IP, mask and gateway on the cluster.
				ClusterSetVip_Invis ourInvis = ClusterSetVip_Invis.CreateClusterSetVip_Invis(
						panel, 
						_cluster.getId(), 
						((create_volume_model) model).System_Inet_VIP,
						((create_volume_model) model).System_Inet_Vmask,
						((create_volume_model) model).System_Inet_Vgate, 
						_tempSysIdModel);
				if (ourInvis.anyFaliures()) {
					throw new InvalidStateException("", false);
				}

			}
		}
		if (!ourpanel.isSkipVolumeCreation()) {
			// The cluster id is used to wait for this cluster's information on clusters that
			// include the version the method checks for.
			String cId = _cluster.getId().getIdAsString();
			if (_cluster.clusterContains85SP1(_tempSysIdModel.getGlobal())) {

				// Wait for the cluster information of this cluster before
				// creating the volume.
				WaitFor waitFor = new WaitFor(panel,
						_tempSysIdModel.getSystemID(), 0, 0, false, false,
						false, 0, false, false, null, null, false, false,
						true, false, false, cId);

				WaitForMGHealth_Dialog waitForMGHealth_Dialog = WaitForMGHealth_Dialog
						.Create_WaitForMGHealth_Dialog(waitFor);
			}

			// Verify that we don't already have a volume with this name on this
			// system Id
			if (_tempSysIdModel.getGlobal().getVolume(
					new Name(ourmodel.volumeName)) != null) {
				// Checked again against the live group even though validateVolume checked existing
				// groups, because a new group had no data to check at that time.
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								panel,
								ApplicationMessages
										.getFormattedString(
												"new_volume_step.volumeNameExistsError",
												new Object[] { ourmodel.volumeName }),
								JOptionPane.WARNING_MESSAGE);
				throw new InvalidStateException("", false);
			}
			// now create the volume
			VolumeCreate_Invis volumeCreate = VolumeCreate_Invis.CreateVolume(
					panel, _tempSysIdModel, _cluster, length, hardQuota,
					softQuota, ourmodel.repLevel, ourmodel.volumeName,
					ourmodel.volumeDesc, ourmodel._isRemoteVolume,
					ourmodel.isThinProvisioned, ourmodel.isAutoTieringPermitted);
			// Receives the page counts kept by validateVolume, not the display sizes stored in the
			// model.
			if (volumeCreate.anyFaliures()) {
				throw new InvalidStateException("", false);
			}

			// Only groups able to do 5.0 but not 7.0 features get the availability priority and an
			// auto-grow setting after creation.
			if (_tempSysIdModel.getGlobal().canDo50Stuff()
					&& !_tempSysIdModel.getGlobal().canDo70Stuff()) {
				// set availability parameters
				// First, find our volume

				Volume vol = _tempSysIdModel.getGlobal().getVolume(
						new Name(ourmodel.volumeName));
				if (vol == null) {
					new GUI_ErrorDialog()
							.ShowErrorDlg(
									panel,
									ApplicationMessages
											.getFormattedString(
													"new_volume_step.missingVolumeError",
													new Object[] { ourmodel.volumeName }),
									JOptionPane.WARNING_MESSAGE);
					throw new InvalidStateException("", false);
				}

				SetVolumeAvailability_Invis ourinvis = SetVolumeAvailability_Invis
						.CreateSetVolumeAvailability_Invis(panel, vol,
								ourmodel.repPriority, _tempSysIdModel);
				if (ourinvis.anyFaliures()) {
					throw new InvalidStateException("", false);
				}
				// give the volume its auto-growth amount
				SetAutoGrow_Invis invis = SetAutoGrow_Invis
						.CreateSetAutoGrow_Invis(panel, _tempSysIdModel, 1L,
								((create_volume_model) model).volumeName);
				if (invis.anyFaliures()) {
					throw new InvalidStateException("", false);
				}
			}
		}

		// We're all done. Wait for the management group to settle before
		// finishing.
		if (!ourmodel.createAnotherVolume) {
			// The final settle runs only when this is not a follow-on volume. New groups able to
			// do 7.0 features also get a forced logout and login again.
			WaitForMGHealth_Dialog mgdlg = null;
			if (ourmodel.newManagementGroup
					&& _tempSysIdModel.getGlobal().canDo70Stuff()) {
				mgdlg = WaitForMGHealth_Dialog
						.Create_WaitForMGHealth_Dialog(new WaitFor(panel,
								_tempSysIdModel.getSystemID(), 0, 0, false,
								false, false, 0, false, false, null, null,
								false, true, true, false, false));
				/**
				 * Here we will force a logout to re-establish trust to new
				 * nodes.
				 */
				ManagementGroupLogoutAction logoutAction = new ManagementGroupLogoutAction(
						_tempSysIdModel.getSystemID(), panel);
				// Logging out of the group is done so that trust with the new nodes is set up
				// again on the next login.
				logoutAction.actionPerformed(null);
				if (mgdlg.errorString == null) {
					// Runs one credentialed wait per node using the wizard's user name and
					// password, stopping at the first error.
					for (int i = 0; i < ourmodel.nsmsInMg.size(); i++) {
						mgdlg = WaitForMGHealth_Dialog
								.Create_WaitForMGHealth_Dialog(new WaitFor(
										panel, _tempSysIdModel.getSystemID(), 0,
										0, false, false, false, 0, false,
										false, ourmodel.userName,
										ourmodel.userPass_orig, true, false,
										true, false, false));
						if (mgdlg.errorString != null) {
							break;
						}
					}
					// The connection address of each known node is handed to ActiveSearch so the
					// nodes are found again after the logout.
					ArrayList<String> addrs1 = new ArrayList<String>();
					ArrayList<String> addrs2 = new ArrayList<String>();
					for (int i = 0; i < ourmodel.nsmsInMg.size(); i++) {
					
						CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(
								ourmodel.nsmsInMg.get(i));
						if (device != null) {
							addrs1.add(device.getConnectionAddress());
						}
					}

					new ActiveSearch(panel, addrs2, addrs1, false, true, false);
	
					// to reselect the appropriate tree node
					dataBaseActions.getdataBaseActions().loginToSystem(
							ourmodel.managementGroupName, panel);
				}
			}

			// A last wait with no node or manager targets runs for every run that is not a
			// follow-on volume.
			mgdlg = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(new WaitFor(
					panel, _tempSysIdModel.getSystemID(), 0, 0, false, false,
					false, 0, false, false, null, null, false, false, 
					true, false, false)); 
		}
		
		
		// Email settings go only to new groups able to do 9.0 features with a valid email
		// configuration, using the first gateway address. A failure is logged and stops the step.
		if (ourmodel.newManagementGroup
				&& _tempSysIdModel.getGlobal().canDo90Stuff()) {
			ArrayList<String> gateWays = CIMEventManager.getGatewayAddresses(ourmodel.managementGroupName);
			if (ourmodel._emailConfig.isValid(null)) {
				if (gateWays.size() > 0) {
					String destination = gateWays.get(0); // Picks the first gateway
					CIMCredentials cred = new CIMCredentials(ourmodel.userName,
							ourmodel.userPass_orig);
					CIMEventManager eventManager = new CIMEventManager(
							ourmodel.managementGroupName, destination, cred
									.getUsername(), cred.getPassword());
					CIM_SetEmailConfiguration emailConfig = new CIM_SetEmailConfiguration(
							ourmodel._emailConfig,
							ourmodel.managementGroupName, destination, false);
					emailConfig.execute(panel, eventManager.getCIMConnection()
							.getCIMClient());
					if (emailConfig.getException() != null) {
						SCC.commFile.writeStringWithNewLine(
								"CIM_applyEmailConfiguration, system ID: = "
										+ _tempSysIdModel.getSystemID()
										+ ", Gateway: " + destination + ", "
										+ ApplicationMessages
												.getString("CIM_EmailConfiguration.applyEmailConfiguration")
										+ " "
										+ emailConfig
												.getCommLogDetailMessage(),
								null);
						new GUI_ErrorDialog()
								.ShowErrorDlg(
										panel,
										emailConfig.getExceptionMessage(),
										JOptionPane.WARNING_MESSAGE);
						throw new InvalidStateException("", false);
					}
				}
			}
		}

		// Selecting the new volume in the tree happens only for local volumes. When creation was
		// skipped, a new group's tree node is selected instead, if the tree has one.
		if (!ourpanel.isSkipVolumeCreation()) { // Upgrade is not being performed

			// Select our new volume so that a click on finish triggers the
			// volume help dialog.
			// Don't bother for iSCSI volumes.
			if (!ourmodel._isRemoteVolume)
				selectVolumeNode();
		} else if (ourmodel.newManagementGroup) {
			// If we are performing the upgrade then we want to select the new
			// NSMs management group node
			TreeViewPanel treeView = MasterComponent.getMasterComponent()
					.getTreeView();
			ManagementGroupTreeNode mGNode = treeView
					.getMgTreeNode(ourmodel.managementGroupName);
			if (mGNode != null)
				treeView.selectTreeNode(mGNode);

		}

		// The flag records that the group now exists, for code that reads the model after the
		// step.
		if (ourmodel.newManagementGroup) {
			ourmodel.newManagementGroupCreated = true;
		}

		// Help is the only button enabled again; the others stay as they were set at the start of
		// the method.
		setHelpEnabled(true);
	}
	
	/**
	 * Reports a change unless the name, description and primary flag all match. Descriptions are
	 * compared with equals, so the current site's description must not be null.
	 */
	private boolean hasSitePropertiesChanged(Site currentSite, Site newSite) {
		boolean changed = true;
		if (currentSite.getNameIdName().equals(newSite.getNameIdName())
				&& currentSite.getDescription().equals(newSite.getDescription())
				&& (currentSite.isPrimary() == newSite.isPrimary())) {
			changed = false;
		}
		return changed;
	}
	
	/**
	 * Gathers the module ids of every model site except the one being updated. Sites with a null
	 * id are never skipped, so a site being created keeps its modules in the result.
	 */
	private ArrayList<Id> getModuleIdsOnOthersites(Site siteToFilter){
		ArrayList<Site> sites = ((create_volume_model)model)._sites;
		
		ArrayList<Id> rv = new ArrayList<Id>();
		for (Site site : sites) {
			// The site which is being updated
			if(site.getId() != null && site.getId().equals(siteToFilter.getId()))
				continue;
			else
				rv.addAll(site.getModuleIds());
		}
		return rv  ;
	}

	/**
	 * Creates users defined if the user chooses so.
	 * 
	 * @throws InvalidStateException
	 */
	private void createUsersAndGroups() throws InvalidStateException {
		// Called from doFirstManagerWork after the first manager is up. It creates the full and
		// view-only admin groups and the wizard's user on a new group able to do 7.0 features.
		create_volume_model ourmodel = (create_volume_model) model;
		systemIdDataModel current = HydraDataModel.getOurDataModel()
				.getSystemIdModel(ourmodel.managementGroupName);
		if (current == null) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(
							panel,
							ApplicationMessages
									.getFormattedString(
											"new_volume_step.missingManagementGroupError",
											new Object[] { ourmodel.managementGroupName }),
							JOptionPane.WARNING_MESSAGE);
			throw new InvalidStateException("", false);
		}
		if (ourmodel.newManagementGroup
				&& current.getGlobal().canDo70Stuff()) {
			// A no-op request is sent to the group before the users and groups are created.
			Noop_Invis noop = Noop_Invis.Create(panel, current);
			ArrayList<Info_AdminGroup> groups = new ArrayList<Info_AdminGroup>();
			Info_AdminGroup adminGroup1 = new Info_AdminGroup(true);
			adminGroup1.setAdminGroupName("full_administrator");
			adminGroup1.setDescription(ApplicationMessages
					.getString("new_volume_step.fullAdminGroupDescription"));
			groups.add(adminGroup1);
			Info_AdminGroup adminGroup2 = new Info_AdminGroup(false);
			adminGroup2.setAdminGroupName("view_only_administrator");
			adminGroup2.setDescription(ApplicationMessages
					.getString("new_volume_step.viewOnlyAdminGroupDescription"));
			groups.add(adminGroup2);
			ArrayList<Info_AdminUser> users = new ArrayList<Info_AdminUser>();
			Info_AdminUser user1 = new Info_AdminUser();
			user1.setAdminUserName(ourmodel.userName);
			user1.setDescription(ourmodel.userDesc);
			user1.setAdminGroupList(ourmodel.userGroups);
			// The user is created with the original password from the wizard and with the groups
			// chosen in the model.
			user1.setPassword(ourmodel.userPass_orig, false);
			
			users.add(user1);
			SetPasswordsStep.createUsersAndGroups(current, panel, users,
					groups);
			
		
		}
	}

	/**
	 * @param firstManagerSN
	 *            The serial number of the manager that we are starting on.
	 * @throws InvalidStateException
	 */
	private void doFirstManagerWork(String firstManagerSN)
			throws InvalidStateException {
		// Runs once, on the first manager started. It refreshes the communication list, makes sure
		// the group is logged in, waits for one node and one manager, upgrades the group, waits
		// for the expected database version, and then creates users and groups.
		create_volume_model ourmodel = (create_volume_model) model;
		// The first time that we add an NSM to the managmement group then the
		// systemIdDataModel does not have a cluster associated with it. So we
		// need to retrive the new info adn reassign it.
		if (!UpdateCommMode.getSetCommMode(panel,
				ourmodel.managementGroupName)) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(
							panel,
							ApplicationMessages
									.getString("new_volume_step.updateIPListFailedError"),
							JOptionPane.WARNING_MESSAGE);
			throw new InvalidStateException("", false);
		}
		systemIdDataModel current = HydraDataModel.getOurDataModel()
				.getSystemIdModel(ourmodel.managementGroupName);

		if (current == null) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(
							panel,
							ApplicationMessages
									.getFormattedString(
											"new_volume_step.missingManagementGroupError",
											new Object[] { ourmodel.managementGroupName }),
							JOptionPane.WARNING_MESSAGE);
			throw new InvalidStateException("", false);
		}

		// hide login failures during startup loop
		if (current.getGlobal() == null) {
			// Consistency checks are paused during login so startup login failures are not
			// reported, and turned back on in both branches.
			DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = false;
			if (dataBaseActions.getdataBaseActions().loginToSystem(
					ourmodel.managementGroupName, panel)) {
				WaitForMGHealth_Dialog etime = WaitForMGHealth_Dialog
						.Create_WaitForMGHealth_Dialog(new WaitFor(panel,
								current.getSystemID(), 0, 0, false, false,
								false, 0, false, false, null, null, false,
								false, true, false, false));
				DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
				if (etime.errorString != null) {
					new GUI_ErrorDialog()
							.ShowErrorDlg(
									panel,
									ApplicationMessages
											.getFormattedString(
													"new_volume_step.operationFailedError",
													new Object[] { etime
															.errorString }),
									JOptionPane.WARNING_MESSAGE);
					throw new InvalidStateException("", false);
				}
			} else {
				DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
			}
		}
		
		if (current.getGlobal() == null) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(
							panel,
							ApplicationMessages
									.getFormattedString(
											"new_volume_step.logInToCreateVolumeError",
											new Object[] { ourmodel.managementGroupName }),
							JOptionPane.WARNING_MESSAGE);
			throw new InvalidStateException("", false);
		}

		// Waits for one node and one manager; an error string from this wait is ignored.
		WaitForMGHealth_Dialog etime = WaitForMGHealth_Dialog
				.Create_WaitForMGHealth_Dialog(new WaitFor(panel, current
						.getSystemID(), 1, 1, true, false, true, 0, false,
						false, null, null, false, false, true, false, false));
		if (etime.errorString != null) {
		}
		// upgrade the first manager even if the user didnt choose
		String message = new Global_Upgrade_Paths().PerformUpgrades(current,
				true, panel, null, false);
		// A non-empty message from the upgrade is shown and stops the step.
		if (message != null && message.length() > 0) {
			new GUI_ErrorDialog().ShowErrorDlg(panel, message,
					JOptionPane.WARNING_MESSAGE);
			throw new InvalidStateException("", false);
		}
		// wait some more
		long correctGDBValue = new Global_Upgrade_Paths()
				.whatGdbVersionShouldWeWaitFor(current, firstManagerSN);
		// Waits until the group reaches the database version worked out for this manager; an error
		// from this wait is ignored as well.
		etime = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(new WaitFor(
				panel, current.getSystemID(), 0, 0, false, false, false,
				correctGDBValue, false, false, null, null, false, false, 
				true, false, false));
		if (etime.errorString != null) {
		}

		createUsersAndGroups();

	}

	/**
	 * Selects our newly created volume node. If we're creating an iSCSI volume,
	 * then this does nothing.
	 */
	private void selectVolumeNode() {
		// Each lookup returns quietly when a name, the group, the volume or its id is missing, so
		// a failure to select never affects the wizard result.
		create_volume_model ourmodel = (create_volume_model) model;
		String volumeName = ourmodel.volumeName;
		if (volumeName == null)
			return;
		String mgName = ourmodel.managementGroupName;
		if (mgName == null)
			return;
		systemIdDataModel tempSysIdModel = HydraDataModel.getOurDataModel()
				.getSystemIdModel(mgName);
		if (tempSysIdModel == null || tempSysIdModel.getGlobal() == null)
			return;
		Volume vol = tempSysIdModel.getGlobal().getVolume(new Name(volumeName));
		if (vol == null)
			return;
		Id id = vol.getId();
		if (id == null)
			return;
		TreeViewPanel treeView = MasterComponent.getMasterComponent()
				.getTreeView();
		treeView.selectTreeNode(treeView.getVolumeNode(mgName,
				id.getIdAsString()));
	}

	/**
	 * Overridden method to set initial data. Does necessary setup on the panel,
	 * including handling on whether we skip volume creation so that volume
	 * information isn't reset on back. Also sets an internal _wizard variable
	 * to the wizard parent of the panel. This is later used to allow control of
	 * the button bar state and behavior.
	 */
	public void prepare() {
		// Runs each time the page is shown. It adapts the fields to the group version and decides
		// whether to keep or reset what the user entered.
		create_volume_model ourmodel = (create_volume_model) model;	
		new_volume_panel ourpanel = (new_volume_panel)panel;
		
		ourpanel.changeFieldsBasedOnManagementGroupVersion();
				
		// If the name was updated, the skip choice was updated, or repeatSmarter is set, the
		// entries are kept, and the name is cleared unless it was the updated item; otherwise the
		// whole panel is reset.
		if(ourmodel.volumeNameUpdated || ourmodel._skipVolumeCreationUpdated || ourmodel.repeatSmarter) {
			if(!ourmodel.volumeNameUpdated) 
				((new_volume_panel) panel).jTextField_volName.setText("");
		}
		else
			((new_volume_panel) panel).reset();
				
		// Focus is requested later on the event thread so it lands after the page has been laid
		// out and shown.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((new_volume_panel)panel).jTextField_volName.requestFocus();
			}
		});

		// Set up some dynamic values that depend on the volume settings.
		ourpanel.setDynamicValues();

		LHNWizard wizard = getWizard();

		// Only update our internal _wizard variable if the wizard is not null.

		if (wizard != null)
			_wizard = wizard;

		// For a follow-on volume, Previous is disabled, Next becomes Finish and Cancel is enabled,
		// since the group setup before this page must not be run again.
		if (ourmodel.createAnotherVolume) {
			if (_wizard != null) {
				LHNButtonBar buttonBar = _wizard.getButtonBar();
				
				_wizard.getButtonBar().getPreviousButton().setEnabled(false);
				
				buttonBar.setNextFinished();
				
				_wizard.getButtonBar().getCancelButton().setEnabled(true);
		
			}
		}
		
		// The base prepare runs last, after the panel and button bar have been adjusted.
		super.prepare();

	}
	
	/**
	 * Opens the add-admin-user panel for one node with the full administrator group preselected,
	 * and returns true only when a user was added, after notifying the data model that the node
	 * changed.
	 */
	private static boolean createAdminUser(Component parent, String serialNumber,
			String mgName) {
		ArrayList<String> thisAdminGroupList = new ArrayList<String>();
    	thisAdminGroupList.add("full_administrator");
    	Info_AdminUser info_AdminUser = new Info_AdminUser();
    	info_AdminUser.setAdminGroupList(thisAdminGroupList);
    	JPnl_AddAdminUser newAdminUserPanel = JPnl_AddAdminUser.Create (parent, 
    			true, info_AdminUser, serialNumber, 
    			HydraDataModel.getOurDataModel().getSystemIdModel(mgName), 
    			false, true, false);
		if(newAdminUserPanel.userAdded) {
		     	HydraDataModel.getOurDataModel().fireNsmChanged(serialNumber);
		     	return true;
		}
		return false;
	}
	
	private static String[] softwareVersionSort(String[] sns) {
		// Sorts a copy so the caller's array stays in its original order; Arrays.sort on objects
		// is stable, so nodes the comparator ranks as equal keep their relative order.
		String[] sorder = sns.clone();      
		Arrays.sort(sorder, TableSorter.getSoftwareVersionComparator(true));
		return sorder;
	}


}
