/*
 * Runs a wizard page on which the user chooses between a new cluster (standard or multi-site) and
 * an existing cluster (add a volume, or convert it to multi-site). Three button groups each hold a
 * "None" radio button that relayoutComponents does not place on the panel, so selecting it clears
 * the visible choices in that group. setDynamicValues reads the step's create_volume_model and
 * rebuilds the layout. It then restores earlier choices, disables the new-cluster option when
 * every storage system already belongs to a cluster, and finally enables buttons and recomputes
 * completeness. Radio clicks go through the adapter classes to determineIfComplete, and through a
 * shared listener to setHaInfoVisible, which shows or hides the multi-site reminder panel.
 * getStep() must return a step whose model is a create_volume_model before setDynamicValues or any
 * click handler runs, since each casts it.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_interface.LaunchBrowserAdapter;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class SelectClusterType_Panel extends LhnWizardPanel {
	private static final long serialVersionUID = 218580526252173480L;

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel clusterType_label = new JLabel();
	/**
	 * Hidden "None" member of the new/existing group; selecting it leaves neither
	 * jRadioButton_newCluster nor jRadioButton_existingCluster selected.
	 */
	private JRadioButton jRadioButton_NoneNewExCluster = new JRadioButton();
	private JRadioButton jRadioButton_newCluster = new JRadioButton();
	private JRadioButton jRadioButton_existingCluster = new JRadioButton();
	private ButtonGroup buttonGroup_newExisting = new ButtonGroup();
	private HyperLink_JButton differenceMultiSiteSAN = new HyperLink_JButton();

	private JRadioButton jRadioButton_NoneNewCluster = new JRadioButton();
	private JRadioButton jRadioButton_standardCluster = new JRadioButton();
	private JRadioButton jRadioButton_multiSiteSanCluster = new JRadioButton();
	private ButtonGroup buttonGroup_newType = new ButtonGroup();

	private JRadioButton jRadioButton_NoneExistingCluster = new JRadioButton();
	private JRadioButton jRadioButton_addVolumeToExistingCluster = new JRadioButton();
	private JRadioButton jRadioButton_convertToMultiSiteSAN = new JRadioButton();
	private ButtonGroup buttonGroup_existingType = new ButtonGroup();
	/**
	 * Computed once, when the class is initialised, from the message bundle and
	 * create_volume_wizard.nameMultiSite; it serves both as the hyperlink text and as the title of
	 * the help dialog in multiSiteSAN_actionPerformed.
	 */
	private static final String whatsDiffMultiSiteClusters =
		ApplicationMessages.getFormattedString("SelectClusterType_Panel.multiSiteHelpLinkText", new Object[] {create_volume_wizard.nameMultiSite});
	private JLabel clusterInfoLabel = new JLabel();

	private JLabel buttonInfoLabel = new JLabel();

	/**
	 * Reminder panel with an info icon, reminder text and a download link, hidden until a
	 * multi-site choice is made.
	 */
	private JPanel haMsgPanel = new JPanel(new GridBagLayout());

	/**
	 * Copied from the model near the end of setDynamicValues; in local mode it gates the
	 * multi-site and convert options in enableNewClusterRadioButtons.
	 */
	private boolean canDo70 = false;
	/**
	 * True when the model's management group is a couplet group with exactly two entries in
	 * nsmsInMg; while true, the multi-site and convert buttons are disabled.
	 */
	private boolean singleCoupletMG = false;

	public SelectClusterType_Panel() {
		try {
			// Any exception from building the components is printed and swallowed, so construction
			// still completes.
			jbInit();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isMultiSiteSANCluster()
	{
		// Unlike isNewMultiSiteSANCluster, this ignores whether the button is enabled, so a
		// selected but disabled multi-site button still reports true.
		return jRadioButton_multiSiteSanCluster.isSelected();
	}

	private void jbInit() throws Exception {
		// One listener shared by all six visible cluster radios, so the reminder panel is
		// re-evaluated after any choice changes.
		ActionListener haInfoListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setHaInfoVisible();
			}
		};

		clusterType_label.setText(ApplicationMessages.getHtmlString("SelectClusterType_Panel.clusterTypeLabelText"));

		jRadioButton_newCluster.setText(ApplicationMessages.getHtmlString("SelectClusterType_Panel.newClusterOption"));
		jRadioButton_newCluster.addActionListener(new newExistingCluster_actionAdapter(this));
		jRadioButton_existingCluster.setText(ApplicationMessages.getHtmlString("SelectClusterType_Panel.existingClusterOption"));
		jRadioButton_existingCluster.addActionListener(new newExistingCluster_actionAdapter(this));
		// The hidden None button joins each group first; reset and setNewCluster select it to
		// clear the group.
		buttonGroup_newExisting.add(jRadioButton_NoneNewExCluster);
		buttonGroup_newExisting.add(jRadioButton_newCluster);
		buttonGroup_newExisting.add(jRadioButton_existingCluster);
		jRadioButton_standardCluster.setText(ApplicationMessages.getHtmlString("SelectClusterType_Panel.standardClusterOption"));
		jRadioButton_standardCluster.addActionListener(new standardVsMultiSiteSANCluster_actionAdapter(this));
		jRadioButton_multiSiteSanCluster.setText(ApplicationMessages.getFormattedHtmlString("SelectClusterType_Panel.multiSiteClusterOption", new Object[] {create_volume_wizard.nameMultiSite}));
		jRadioButton_multiSiteSanCluster.addActionListener(new standardVsMultiSiteSANCluster_actionAdapter(this));

		buttonGroup_newType.add(jRadioButton_NoneNewCluster);
		buttonGroup_newType.add(jRadioButton_standardCluster);
		buttonGroup_newType.add(jRadioButton_multiSiteSanCluster);
		// These three buttons also carry the completeness adapters added above, so one click both
		// updates completeness and re-evaluates the reminder panel.
		jRadioButton_newCluster.addActionListener(haInfoListener);
		jRadioButton_standardCluster.addActionListener(haInfoListener);
		jRadioButton_multiSiteSanCluster.addActionListener(haInfoListener);
		
		differenceMultiSiteSAN.setText(whatsDiffMultiSiteClusters);
		// Clicking the link opens an information dialog instead of a browser.
		differenceMultiSiteSAN.addActionListener(new multiSiteSAN_actionAdapter());

		jRadioButton_addVolumeToExistingCluster.setText(ApplicationMessages.getHtmlString("SelectClusterType_Panel.addVolumeOption"));
		// Add-volume and convert use the new/existing adapter, so clicking them also reruns
		// enableNewClusterRadioButtons before checking completeness.
		jRadioButton_addVolumeToExistingCluster.addActionListener(new newExistingCluster_actionAdapter(this));
		jRadioButton_convertToMultiSiteSAN.setText(ApplicationMessages.getFormattedHtmlString("SelectClusterType_Panel.convertClusterOption", new Object[] {create_volume_wizard.nameMultiSite}));
		jRadioButton_convertToMultiSiteSAN.addActionListener(new newExistingCluster_actionAdapter(this));
		buttonGroup_existingType.add(jRadioButton_NoneExistingCluster);
		buttonGroup_existingType.add(jRadioButton_addVolumeToExistingCluster);
		buttonGroup_existingType.add(jRadioButton_convertToMultiSiteSAN);
		jRadioButton_addVolumeToExistingCluster.addActionListener(haInfoListener);
		jRadioButton_convertToMultiSiteSAN.addActionListener(haInfoListener);
		jRadioButton_existingCluster.addActionListener(haInfoListener);

		String noAvailableNodesText = ApplicationMessages.getHtmlString("SelectClusterType_Panel.noAvailableNodesError");
		// This label is shown only when an existing management group is used; see the last part of
		// setDynamicValues.
		clusterInfoLabel.setText(noAvailableNodesText);

		String buttonInfoText = ApplicationMessages.getHtmlString("SelectClusterType_Panel.buttonInfoLabelText");
		buttonInfoLabel.setText(buttonInfoText);

		// Information panel shown when a multi-site cluster is chosen:
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 0, 5, 5);
		// The icon takes the first cell; the next constraints use REMAINDER to finish the row with
		// the text, pushing the link onto a new row.
		haMsgPanel.add(new JLabel(IconNames.getIconNames().info15Icon), gbc);

		gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 0, 5, 0);
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;

		String fomReminderText = ApplicationMessages.getHtmlString("SelectClusterType_Panel.fomMultiSiteReminderText");

		haMsgPanel.add(new JLabel(fomReminderText), gbc);

		// Download link for the installer:
		JLabel linkToFomJLabel = new JLabel();

		String url = "http://www.vendor.example/go/downloads";
		
		
		// The address is wrapped in blue underlined font markup and placed into the localized
		// sentence.
		String linkText =
			ApplicationMessages.getFormattedHtmlString("welcome_panel.linkToFomInstallerTest",
					new Object[] {UserLocaleMessageFormat.format("<font color=\"blue\"><u>{0}</u></font>", new Object[]{url})});

		// Make link active:
		LaunchBrowserAdapter.createAdapter(linkToFomJLabel, url);
		// The label is clickable through the browser adapter created just above, which receives
		// the same address.
		linkToFomJLabel.setText(linkText);

		gbc = new GridBagConstraints();

		gbc.gridwidth = GridBagConstraints.REMAINDER;

		gbc.insets = new Insets(5, 15, 5, 5);

		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.weightx = 1.0;

		gbc.fill = GridBagConstraints.HORIZONTAL;

		haMsgPanel.add(linkToFomJLabel, gbc);

		// An empty title gives the panel only a plain outline.
		haMsgPanel.setBorder(new TitledBorder(""));

		// Starts hidden; setHaInfoVisible and setDynamicValues decide when it appears.
		haMsgPanel.setVisible(false);
	}

	/**
	 * Used to handle differences in layout based on whether a new management group
	 * is being created or not.
	 * @param newManagementGroup
	 */
	public void relayoutComponents(boolean newManagementGroup)
	{
		// Clean out panel since we will re-add the components:
		this.removeAll();

		// Define our layout manager:
		this.setLayout(gridBagLayout1);

		// Always starts with this label:
		this.add(clusterType_label,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

		// A new management group has no clusters, so neither the new/existing buttons nor the
		// existing-cluster options are added; they still keep their selection state off screen.
		// Row 3 is left unused.
		if (newManagementGroup)
		{
			// Only new cluster types are offered for a new management group:
			this.add(jRadioButton_standardCluster,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 5), 0, 0));
			// Indented 20 here, but 40 in the other branch, where these sit under
			// jRadioButton_newCluster.
			this.add(jRadioButton_multiSiteSanCluster,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 5), 0, 0));
			// The link shares row 4 with the other layout but uses a smaller left inset because
			// there is no parent radio to nest under.
			this.add(differenceMultiSiteSAN,
				new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 8, 0, 5), 0, 0));
		}
		else
		{
			// First…  options used for a new cluster:
			this.add(jRadioButton_newCluster,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 5), 0, 0));
			// Rows 2 and 3 nest the cluster types under "new cluster"; rows 6 and 7 nest the
			// existing-cluster actions under "existing cluster".
			this.add(jRadioButton_standardCluster,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 40, 0, 5), 0, 0));
			this.add(jRadioButton_multiSiteSanCluster,
				new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 40, 0, 5), 0, 0));
			this.add(differenceMultiSiteSAN,
				new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 60, 0, 5), 0, 0));
			// Next options used for an existing cluster:
			this.add(jRadioButton_existingCluster,
				new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 5), 0, 0));
			this.add(jRadioButton_addVolumeToExistingCluster,
				new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 40, 0, 5), 0, 0));
			this.add(jRadioButton_convertToMultiSiteSAN,
				new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 40, 0, 5), 0, 0));
		}
		// Common layout for both cases:
		this.add(clusterInfoLabel,
			new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
		// Rows 8 to 10 are shared by both layouts; buttonInfoLabel alone has weighty 1.0, so it
		// takes the spare height and its SOUTHWEST anchor keeps it at the bottom.
		this.add(haMsgPanel,
			new GridBagConstraints(0, 9, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
		this.add(buttonInfoLabel,
			new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	}

	private void setHaInfoVisible()
	{
		// Requires the step's model to be a create_volume_model; any other model throws
		// ClassCastException here.
		create_volume_model model = (create_volume_model) this.getStep().getModel();

		// For a new management group, only the multi-site button decides visibility, and the
		// choice is written straight back to the model.
		if (model.newManagementGroup)
		{
			boolean visible = jRadioButton_multiSiteSanCluster.isSelected();
			haMsgPanel.setVisible(visible);

			// isNewStandardCluster needs the button enabled, while isMultiSiteSANCluster does not,
			// so a disabled but selected multi-site button still sets newMultiSiteSANCluster.
			model.newStandardCluster = isNewStandardCluster();
			model.newMultiSiteSANCluster = isMultiSiteSANCluster();
		}
		else
		{
			// && binds tighter than ||, so the panel shows for existing+convert or for
			// new+multi-site. Example: new cluster chosen while convert is still selected in its
			// own group gives false || false, so the panel is hidden.
			haMsgPanel.setVisible(
				jRadioButton_existingCluster.isSelected()
					&&
					jRadioButton_convertToMultiSiteSAN.isSelected()
					||
					jRadioButton_newCluster.isSelected()
					&&
					jRadioButton_multiSiteSanCluster.isSelected());
		}
	}

	public void reset() {
		// Selecting each hidden None button clears all three groups; enabled states and the
		// reminder panel are left as they were.
		jRadioButton_NoneNewExCluster.setSelected(true);
		jRadioButton_NoneNewCluster.setSelected(true);
		jRadioButton_NoneExistingCluster.setSelected(true);
	}

	public boolean isNewStandardCluster() {
		// A choice counts only while its button is enabled, so a selection left on a disabled
		// button reads as false.
		return (jRadioButton_standardCluster.isSelected() && jRadioButton_standardCluster.isEnabled());
	}

	public boolean isNewMultiSiteSANCluster() {
		return (jRadioButton_multiSiteSanCluster.isSelected() && jRadioButton_multiSiteSanCluster.isEnabled());
	}

	public boolean isAddVolumeToExistingCluster() {
		return (jRadioButton_addVolumeToExistingCluster.isSelected() && jRadioButton_addVolumeToExistingCluster.isEnabled());
	}

	public boolean isConvertToMultiSiteSANCluster() {
		return (jRadioButton_convertToMultiSiteSAN.isSelected() && jRadioButton_convertToMultiSiteSAN.isEnabled());
	}

	/**
	 * enable is true when "new cluster" is chosen. Remote volumes skip the canDo70 checks and
	 * never allow conversion.
	 */
	public void enableNewClusterRadioButtons(boolean enable, boolean isRemote) {
		if (isRemote) {
			jRadioButton_standardCluster.setEnabled(enable);
			jRadioButton_multiSiteSanCluster.setEnabled(enable && !singleCoupletMG);
			jRadioButton_addVolumeToExistingCluster.setEnabled(!enable);
			// For a remote volume with an existing cluster chosen, add-volume is the only usable
			// action, so it is selected automatically.
			jRadioButton_addVolumeToExistingCluster.setSelected(!enable);
			jRadioButton_convertToMultiSiteSAN.setEnabled(false);
		} else {
			jRadioButton_standardCluster.setEnabled(enable);
			// Standard is set selected only when enable is true and canDo70 is false. Example:
			// enable true, canDo70 false disables multi-site and selects standard.
			jRadioButton_standardCluster.setSelected(enable && !canDo70);
			jRadioButton_multiSiteSanCluster.setEnabled(enable && canDo70 && !singleCoupletMG);
			jRadioButton_addVolumeToExistingCluster.setEnabled(!enable);
			// Convert needs an existing cluster, canDo70 and a group that is not a single couplet;
			// enable false, canDo70 true, singleCoupletMG false enables it.
			jRadioButton_convertToMultiSiteSAN.setEnabled(!enable && canDo70 && !singleCoupletMG);
		}
	}

	public void setNewCluster(boolean theValue) {
		// Both sub-groups are cleared first, so no earlier type or action survives the switch.
		jRadioButton_NoneNewCluster.setSelected(true);
		jRadioButton_NoneExistingCluster.setSelected(true);
		jRadioButton_standardCluster.setEnabled(theValue);
		jRadioButton_multiSiteSanCluster.setEnabled(theValue && !singleCoupletMG);
		jRadioButton_addVolumeToExistingCluster.setEnabled(!theValue);
		jRadioButton_convertToMultiSiteSAN.setEnabled(!theValue && !singleCoupletMG);
		jRadioButton_newCluster.setSelected(theValue);
		jRadioButton_existingCluster.setSelected(!theValue);
		// Choosing a new cluster defaults its type to standard.
		if (theValue) {
			jRadioButton_standardCluster.setSelected(true);
		}
		// Existing-cluster options are hidden for a new cluster and shown otherwise.
		setExtsingClusterVisibility(!theValue);
	}

	public void setDynamicValues() {
		create_volume_model model = (create_volume_model)this.getStep().getModel();

		// The layout is rebuilt before any selection is restored, since it depends on
		// newManagementGroup.
		relayoutComponents(model.newManagementGroup);

		// If the user cannot go back to the management groups page then disable the previous button
		if (model._bSkipMGSelection) {
			this.getStep().setPreviousEnabled(false);
		}
		// The single & evaluates both sides, so nsmsInMg.size() is called even when the group is
		// not a couplet.
		this.singleCoupletMG = model.isCoupletMG() & model.nsmsInMg.size() == 2;
		// repeatSmarter restores the previous run's choices from the model flags.
		if (model.repeatSmarter) {
			if (model.newStandardCluster) {
				jRadioButton_standardCluster.setSelected(true);
				jRadioButton_newCluster.setSelected(true);
				haMsgPanel.setVisible(false);
			}
			// If both new-cluster flags are true, multi-site wins because it is applied last.
			if (model.newMultiSiteSANCluster) {
				jRadioButton_multiSiteSanCluster.setSelected(true);
				jRadioButton_newCluster.setSelected(true);
				haMsgPanel.setVisible(true);
			}

			// Stored existing-cluster actions cannot apply to a new group; the fallback in the
			// next block handles that.
			if(model.newManagementGroup) {
				// A new management group has no existing clusters, so fall back
				// to a new standard cluster if only existing-cluster choices were stored:
				if (!model.newStandardCluster
					&&
					!model.newMultiSiteSANCluster
					&&
					(
					model.addVolumeToExistingCluster
					||
					model.convertToMultiSiteSANCluster
					))
				{
					jRadioButton_newCluster.setSelected(true);
					jRadioButton_standardCluster.setSelected(true);
					haMsgPanel.setVisible(false);
				}
				if (singleCoupletMG) {
					jRadioButton_multiSiteSanCluster.setEnabled(false);
				}
			} else if (model.addVolumeToExistingCluster) {
				jRadioButton_addVolumeToExistingCluster.setSelected(true);
				jRadioButton_existingCluster.setSelected(true);
			} else if (model.convertToMultiSiteSANCluster) {
				jRadioButton_convertToMultiSiteSAN.setSelected(true);
				jRadioButton_existingCluster.setSelected(true);
			} else {
				// No stored choice for an existing group: only the reminder panel is hidden and
				// the selections stay as they are.
				haMsgPanel.setVisible(false);
			}
		} else {
			// First visit: fill defaults from the model flags instead of a repeat.
			if (model.newManagementGroup) {
				jRadioButton_newCluster.setSelected(true);
				// Standard is the default whenever multi-site was not requested, including when
				// neither flag is set.
				if (model.newStandardCluster || !model.newMultiSiteSANCluster) {
					jRadioButton_standardCluster.setSelected(true);
					haMsgPanel.setVisible(false);
				}

				if (model.newMultiSiteSANCluster) {
					jRadioButton_multiSiteSanCluster.setSelected(true);
					haMsgPanel.setVisible(true);
				}
				if (singleCoupletMG) {
					jRadioButton_multiSiteSanCluster.setEnabled(false);
				}
			} else {
				// No new-cluster flag set, so prefer existing-cluster actions if the group has
				// clusters.
				if (!model.newStandardCluster && !model.newMultiSiteSANCluster) {
					if (isExistingClusters()) {
						jRadioButton_existingCluster.setSelected(true);
						if (model.addVolumeToExistingCluster) {
							jRadioButton_addVolumeToExistingCluster.setSelected(true);
						}
						if (model.convertToMultiSiteSANCluster) {
							jRadioButton_convertToMultiSiteSAN.setSelected(true);
						} else {
							haMsgPanel.setVisible(false);
						}
					} else {
						// No clusters exist yet, so only a new cluster can be chosen:
						jRadioButton_existingCluster.setEnabled(false);
						// Same standard-by-default rule as for a new management group.
						jRadioButton_newCluster.setSelected(true);
						if (model.newStandardCluster || !model.newMultiSiteSANCluster) {
							jRadioButton_standardCluster.setSelected(true);
						}

						if (model.newMultiSiteSANCluster) {
							jRadioButton_multiSiteSanCluster.setSelected(true);
						}
					}
				} else {
					// A new-cluster flag is set for an existing group, so the new-cluster branch
					// is restored.
					jRadioButton_newCluster.setSelected(true);
					if ((model.newStandardCluster)) {
						jRadioButton_standardCluster.setSelected(true);
					}

					if ((model.newMultiSiteSANCluster)) {
						jRadioButton_multiSiteSanCluster.setSelected(true);
					}
				}
			}
		}

		// A new cluster needs at least one storage system outside every cluster; a new management
		// group skips this check.
		if (! model.newManagementGroup) {
			// A new cluster is only possible if some storage system is not yet in a cluster:
			int freeFound = 0;
			systemIdDataModel sysId = HydraDataModel.getOurDataModel().getSystemIdModel(model.managementGroupName);
			if (sysId != null && sysId.getGlobal() != null) {
				Store[] stores = (sysId.getGlobal()).getStores();
				if (stores != null) {
					for (int i = 0;i < stores.length;i++) {
						// A null result marks a store not connected to any cluster; the first such
						// store ends the search.
						if (sysId.getGlobal().isStoreConnectedToCluster(stores[i].getId()) == null) {
							freeFound = 1;
							break;
						}
					}
				}
			}
			// Example: three stores, all in clusters, leave freeFound at 0, so new cluster is
			// disabled and existing cluster is forced.
			if (freeFound == 1) {
				jRadioButton_newCluster.setEnabled(true);
			} else {
				// Clearing all three groups before selecting existing cluster removes any restored
				// new-cluster type.
				jRadioButton_NoneNewExCluster.setSelected(true);
				jRadioButton_newCluster.setEnabled(false);
				jRadioButton_NoneNewCluster.setSelected(true);
				jRadioButton_existingCluster.setSelected(true);
			}
		}

		// The no-available-nodes message appears only for an existing management group.
		clusterInfoLabel.setVisible(!model.newManagementGroup);

		// Assigned before the call below, so enableNewClusterRadioButtons reads the current model
		// value.
		this.canDo70 = model.canDo70;

		// Button enablement follows whatever new/existing choice the steps above produced.
		enableNewClusterRadioButtons(jRadioButton_newCluster.isSelected(), model._isRemoteVolume);

		// Completeness is recomputed last, after every selection change above.
		determineIfComplete();

		model._helpID = "CreateClusterWiz";
	}

	private boolean isExistingClusters() {
		create_volume_model model = (create_volume_model)this.getStep().getModel();
		systemIdDataModel sysId = HydraDataModel.getOurDataModel().getSystemIdModel(model.managementGroupName);
		// A group counts as having clusters only if its system-id model and global data exist and
		// list at least one cluster.
		if (sysId != null && sysId.getGlobal() != null && sysId.getGlobal().getClusters().length > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void determineIfComplete() {
		// Complete only when a parent choice and one of its own sub-choices are both selected.
		// Example: new cluster with the type group on None is incomplete.
		if (jRadioButton_newCluster.isSelected() && (jRadioButton_standardCluster.isSelected() || jRadioButton_multiSiteSanCluster.isSelected())) {
			setComplete(true);
		} else if (jRadioButton_existingCluster.isSelected() && (jRadioButton_addVolumeToExistingCluster.isSelected() || jRadioButton_convertToMultiSiteSAN.isSelected())) {
			setComplete(true);
		} else {
			setComplete(false);
		}
	}

	public void newExisting_actionPerformed(ActionEvent e) {
		create_volume_model model = (create_volume_model)this.getStep().getModel();
		// Switching between new and existing re-enables the matching sub-options before
		// completeness is checked.
		enableNewClusterRadioButtons(jRadioButton_newCluster.isSelected(), model._isRemoteVolume);

		determineIfComplete();
	}

	public void clusterType_actionPerformed(ActionEvent e) {
		determineIfComplete();
	}

	public void addVolumeConvertMultiSiteSANCluster_actionPerformed(ActionEvent e) {
		determineIfComplete();
	}

	/**
	 * Routes link clicks to the help dialog.
	 */
	class multiSiteSAN_actionAdapter implements java.awt.event.ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			multiSiteSAN_actionPerformed();
		}
	}

	/**
	 * Forwards new/existing and add-volume/convert clicks to newExisting_actionPerformed.
	 */
	class newExistingCluster_actionAdapter implements java.awt.event.ActionListener {
		private SelectClusterType_Panel adaptee;
		newExistingCluster_actionAdapter(SelectClusterType_Panel adaptee) {
			this.adaptee = adaptee;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			adaptee.newExisting_actionPerformed(e);
		}
	}

	/**
	 * Forwards standard/multi-site clicks to clusterType_actionPerformed.
	 */
	class standardVsMultiSiteSANCluster_actionAdapter implements java.awt.event.ActionListener {
		private SelectClusterType_Panel adaptee;
		standardVsMultiSiteSANCluster_actionAdapter(SelectClusterType_Panel adaptee) {
			this.adaptee = adaptee;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			adaptee.clusterType_actionPerformed(e);
		}
	}

	class addVolumeConvertMultiSiteSANCluster_actionAdapter implements java.awt.event.ActionListener {
		private SelectClusterType_Panel adaptee;
		addVolumeConvertMultiSiteSANCluster_actionAdapter(SelectClusterType_Panel adaptee) {
			this.adaptee = adaptee;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			adaptee.addVolumeConvertMultiSiteSANCluster_actionPerformed(e);
		}
	}

	public void multiSiteSAN_actionPerformed() {
		GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
		String output = ApplicationMessages.getFormattedString("SelectClusterType_Panel.multiSiteClusterHelpMessage", new Object[] {create_volume_wizard.nameMultiSite});
		// The formatted help text is split into an array, which JOptionPane shows as stacked
		// lines.
		String[] error = errorDialog.BreakStringIntoArray(output);
		JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this), error, whatsDiffMultiSiteClusters, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows or hides the three existing-cluster buttons together.
	 */
	public void setExtsingClusterVisibility(boolean visible) {
		this.jRadioButton_existingCluster.setVisible(visible);
		this.jRadioButton_addVolumeToExistingCluster.setVisible(visible);
		this.jRadioButton_convertToMultiSiteSAN.setVisible(visible);
		if (!visible) {
			// Hiding the existing options forces the new-cluster choice, since it is then the only
			// visible one.
			this.jRadioButton_newCluster.setSelected(true);
		}
	}
}
