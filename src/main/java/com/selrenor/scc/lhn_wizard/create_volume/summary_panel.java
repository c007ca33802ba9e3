/*
 * Builds the last page of the volume wizard: a two-column name/value table summarising the choices
 * held in the shared create_volume_model, an optional fibre channel note, and two links to run
 * again. Before the page is shown, setDynamicValues rebuilds the table through setTableValues,
 * sets the visibility of the note and the links, and queues focus onto the close button. Each
 * lookup helper finds the system-id model by the model's management group name. When that model or
 * its global object is missing, the helper returns false, an empty string or an empty list. The
 * create-another link clears the per-volume fields and steps back, while the repeat link asks
 * whether to reuse values and then resets the whole wizard.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.dbd.TransportPort;
import com.selrenor.scc.dbd.TransportServer;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.WorldWideName;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.pietschy.wizard.WizardModel;

public class summary_panel extends LhnWizardPanel
{
	private static final long serialVersionUID = -3696322318552747911L;
	private JLabel text1 = new JLabel();
	private LHN_ScrollPane _scrollPane1 = new LHN_ScrollPane();
	/**
	 * Header texts for the table's two columns; the renderer makes column 0 (the label) bold and
	 * column 1 (the value) plain.
	 */
	private final String[] _columnNames = {ApplicationMessages.getString("summary_panel.nameColumn"), //$NON-NLS-1$
										   ApplicationMessages.getString("summary_panel.valueColumn") //$NON-NLS-1$
	};
	/**
	 * Rows are added through the table's model cast to DefaultTableModel in setTableValues, so the
	 * table must keep that model type or every cast there throws.
	 */
	private LHN_Table _summaryTable = new LHN_Table(_columnNames, true, null);
	private String fcWwnSummaryText = ApplicationMessages.getString("summary_panel.fibreChannelWwnInfo"); //$NON-NLS-1$
	/**
	 * The note text is wrapped to HTML at width 140 and stays hidden until setDynamicValues finds
	 * fibre channel support.
	 */
	private JLabel fcWwnSummary = new JLabel(new GUI_ErrorDialog().CreateHtmlBrokenString(fcWwnSummaryText, 140, false),
											 IconNames.getIconNames().imgInfoIcon,
											 SwingConstants.LEADING);
	private HyperLink_JButton createAnotherVolume = new HyperLink_JButton();
	private HyperLink_JButton repeat = new HyperLink_JButton();

	/**
	 * Exceptions from jbInit are printed and swallowed, so a failure during layout leaves a partly
	 * built panel instead of failing construction.
	 */
	public summary_panel()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Component initialization
	private void jbInit() throws Exception
	{
		// Grid rows: heading 0, table 1 to 4, fibre channel note 5, create-another link 6, repeat
		// link 7; every component spans both grid columns.
		setLayout(new GridBagLayout());
		
		createAnotherVolume.setText(ApplicationMessages.getString("summary_panel.createAnotherVolumeLinkText")); //$NON-NLS-1$
		repeat.setText(ApplicationMessages.getString("summary_panel.repeatWizardLinkText")); //$NON-NLS-1$

		String summaryString = ApplicationMessages.getFormattedHtmlString("summary_panel.summaryLabelText", //$NON-NLS-1$
																		  new Object[]{create_volume_wizard.title});
		text1.setText(summaryString);

		_scrollPane1.getViewport().add(_summaryTable);

		// The same renderer class is installed on each column, and it picks the font from the
		// column index.
		for (int i = 0; i < _summaryTable.getColumnCount(); i++)
		{
			_summaryTable.getColumnModel().getColumn(i).setCellRenderer(new SummaryTableRenderer());
		}

		// table dimension
		Dimension dim1 = new Dimension(440, 155);
		// Giving preferred, minimum and maximum the same 440x155 size pins the scroll pane, so a
		// long summary scrolls instead of growing the page.
		_scrollPane1.setPreferredSize(dim1);
		_scrollPane1.setMinimumSize(dim1);
		_scrollPane1.setMaximumSize(dim1);

		add(text1,
			new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
								   new Insets(5, 5, 5, 5), 0, 0));
		// This is the only component with a vertical weight (1.0), so any extra height goes to the
		// table.
		add(_scrollPane1,
			new GridBagConstraints(0, 1, 2, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
								   new Insets(10, 5, 5, 5), 0, 0));
		add(fcWwnSummary,
			new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
								   GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// The note starts hidden; setDynamicValues decides on each visit whether it appears.
		fcWwnSummary.setVisible(false);
		add(createAnotherVolume,
			new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
								   new Insets(5, 5, 5, 5), 0, 0));
		add(repeat,
			new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
								   new Insets(5, 5, 5, 5), 0, 0));

		// The adapters forward to the public handlers below.
		createAnotherVolume.addActionListener(new createAnotherVolume_actionAdapter());
		repeat.addActionListener(new repeat_actionAdapter());
	}


	/**
	 * Clears the per-volume inputs (name, description, size, quotas, skip flags) and sets the
	 * replication level and priority back to 1, but keeps the management group and cluster names.
	 * It then steps back so the previous page can collect a new volume. createAnotherVolume stays
	 * true, and setTableValues reads it to decide on the fibre channel rows.
	 */
	public void createAnotherVolume_actionPerformed(ActionEvent e)
	{
		create_volume_model model = (create_volume_model) getStep().getModel();
		if (model != null)
		{
			model.createAnotherVolume = true;
			model.newManagementGroup = false;
			model.volumeName = ""; //$NON-NLS-1$
			model.volumeSize = null;
			model.volumeHardQuota = null;
			model.volumeSoftQuota = null;
			model.volumeDesc = ""; //$NON-NLS-1$
			model.repLevel = 1;
			model.repPriority = 1;
			model.volumeNameUpdated = false;
			model._skipVolumeCreation = false;
			model._skipVolumeCreationUpdated = false;
			// Runs after the reset so the page it returns to reads the cleared values.
			model.previousStep();
		}//endif
	}//end createAnotherVolume_actionPerformed()


	/**
	 * YES sets repeatSmarter; NO or closing the dialog leaves it false. Either way, the model
	 * flags are written before the wizard reset, so they are already in place when the wizard
	 * starts over.
	 */
	public void repeat_actionPerformed(ActionEvent e)
	{
		boolean repeatSmarterSelected = false;
		String msg = new GUI_ErrorDialog().CreateHtmlBrokenString(ApplicationMessages.getFormattedString(
			"summary_panel.reuseValuesPrompt", //$NON-NLS-1$
			new Object[]{create_volume_wizard.title}), 45, false);
		int choice = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), msg,
												   ApplicationMessages.getString("summary_panel.repeatWizardDialogTitle"), //$NON-NLS-1$
												   JOptionPane.YES_NO_OPTION,
												   JOptionPane.WARNING_MESSAGE);
		if (choice == JOptionPane.YES_OPTION)
		{
			repeatSmarterSelected = true;
		}//endif

		create_volume_model model = (create_volume_model) getStep().getModel();

		model.newManagementGroupName = ""; //$NON-NLS-1$
		model.createAnotherVolume = false;
		model.repeatSmarter = repeatSmarterSelected;
		getStep().resetButtonBar();
		getStep().getWizard().reset();
	}


	/**
	 * True when the system-id model and its global object exist and the global object reports
	 * support. The result gates the sites, VIP and provisioning rows, and it replaces the
	 * hard/soft threshold rows.
	 */
	private boolean canDo70Stuff(create_volume_model model)
	{
		systemIdDataModel ourSysIdModel =
			HydraDataModel.getOurDataModel().getSystemIdModel(model.managementGroupName);
		if (ourSysIdModel == null)
		{
			return false;
		}
		if (ourSysIdModel.getGlobal() == null)
		{
			return false;
		}

		if (ourSysIdModel.getGlobal().canDo70Stuff())
		{
			return true;
		}
		return false;
	} // end canDo70Stuff()


	/**
	 * Support is asked of the system-id model itself, but a missing global object still yields
	 * false.
	 */
	private boolean canDoFibreChannel(create_volume_model model)
	{
		systemIdDataModel ourSysIdModel =
			HydraDataModel.getOurDataModel().getSystemIdModel(model.managementGroupName);
		if (ourSysIdModel == null)
		{
			return false;
		}
		if (ourSysIdModel.getGlobal() == null)
		{
			return false;
		}

		if (ourSysIdModel.canDoFibreChannel())
		{
			return true;
		}
		return false;
	} // end canDoFibreChannel()


	/**
	 * Returns the management group's target IQN when IET is enabled, otherwise an empty string;
	 * setTableValues adds the IQN row only when the result is non-empty.
	 */
	private String getIETServer(create_volume_model model)
	{
		systemIdDataModel ourSysIdModel =
			HydraDataModel.getOurDataModel().getSystemIdModel(model.managementGroupName);
		if (ourSysIdModel == null)
		{
			return ""; //$NON-NLS-1$
		}
		if (ourSysIdModel.getGlobal() == null)
		{
			return ""; //$NON-NLS-1$
		}
		if (ourSysIdModel.isIETEnabled())
		{
			return ourSysIdModel.getGlobal().getIETIscsiIqn();
		}
		return ""; //$NON-NLS-1$
	} // end getIETServer()


	/**
	 * Returns an empty string when the models or the WWNN are missing; the WWNN row is still
	 * added, with an empty value.
	 */
	private String getTargetWWNN(create_volume_model model)
	{
		systemIdDataModel ourSysIdModel =
			HydraDataModel.getOurDataModel().getSystemIdModel(model.managementGroupName);
		WorldWideName wwnn;

		if (ourSysIdModel == null) return ""; //$NON-NLS-1$
		if (ourSysIdModel.getGlobal() == null) return ""; //$NON-NLS-1$
		wwnn = ourSysIdModel.getGlobal().getTargetWWNN();
		if(wwnn != null) {
			return wwnn.toString();  
		}
	  return ""; //$NON-NLS-1$
	}

	/**
	 * Returns an empty list rather than null when the models or the transport server for this
	 * serial are missing, so the caller can test the size directly.
	 */
	private ArrayList<TransportPort> getTargetPorts(create_volume_model model, String serial) {
		systemIdDataModel ourSysIdModel =
			HydraDataModel.getOurDataModel().getSystemIdModel(model.managementGroupName);

		if (ourSysIdModel == null || ourSysIdModel.getGlobal() == null) {
			return new ArrayList<TransportPort>();
		}

		TransportServer ts = ourSysIdModel.getGlobal().getTransportServer(serial);
		if (ts == null) {
			return new ArrayList<TransportPort>();
		}

		return ts.getFCPorts();
	}

	/**
	 * Converts the named cluster's usable pages to the largest fitting unit and formats it with
	 * precision 3, rounding down so the size is never overstated. The result is empty when the
	 * cluster is not found.
	 */
	private String getClusterSize(create_volume_model model) {
		systemIdDataModel ourSysIdModel =
			HydraDataModel.getOurDataModel().getSystemIdModel(model.managementGroupName);
		Cluster cluster;

		if (ourSysIdModel == null) return ""; //$NON-NLS-1$
		if (ourSysIdModel.getGlobal() == null) return ""; //$NON-NLS-1$
		cluster = ourSysIdModel.getGlobal().getCluster(new Name(model.clusterName));
		if (cluster == null) {
			return "";
		}

		long pages = cluster.getUsablePages(ourSysIdModel);
		LengthUnitCombo uq = new UnitConversion().fromPagesToLargestUnits(pages);
		return uq.toString(3, RoundingMode.DOWN);
	}

	/**
	 * Clearing every row first lets this run on each visit without duplicating rows. Rows follow a
	 * fixed order: group, cluster, optional size, sites, VIPs, IQN, fibre channel, then volume
	 * rows.
	 */
	private void setTableValues(create_volume_model model)
	{
		((DefaultTableModel) _summaryTable.getModel()).setRowCount(0);

		String[] columnData = {
			ApplicationMessages.getString("summary_panel.managementGroupLabelText"), //$NON-NLS-1$
			model.managementGroupName};
		((DefaultTableModel) _summaryTable.getModel()).addRow(columnData);

		columnData = new String[]{ApplicationMessages.getString("summary_panel.clusterLabelText"), //$NON-NLS-1$
								  model.clusterName};
		((DefaultTableModel) _summaryTable.getModel()).addRow(columnData);

		// These flags are read from the step's model, not the parameter; the two are the same
		// object when called from setDynamicValues. A cluster size row appears for new clusters.
		if (((create_volume_model) getStep().getModel()).newStandardCluster ||
				((create_volume_model) getStep().getModel()).newMultiSiteSANCluster) {

			columnData = new String[]{
					ApplicationMessages.getString("summary_panel.clusterSizeLabelText"), getClusterSize(model)};
			((DefaultTableModel) _summaryTable.getModel()).addRow(columnData);
		}


		boolean canDo70Stuff = canDo70Stuff(model);
		if (canDo70Stuff)
		{
			if (model.convertToMultiSiteSANCluster ||
					model.newMultiSiteSANCluster) {

				// A multi-site layout counts as having a failover manager when any site is a
				// single-FOM site.
				boolean hasFOM = false;
				ArrayList<Site> sites = model._sites;
				for (Site site : sites) {
					if (site.isSingleFOMSite()) {
						hasFOM = true;
						break;
					}
				}
				// Example with FOM: three sites, the first holding two nodes. This gives the
				// data-sites text built from the total text for 3 and the count 2, then the nodes
				// text with 2 nodes, then the FOM suffix. Without FOM, the plural form is keyed on
				// the node count, not the site count.
				int numOfSites = sites.size();
				String sitesText = PluralMessage.getFormattedString("summary_panel.sitesValueText", numOfSites);

				if (hasFOM) {
					String sitesCount = PluralMessage.getFormattedString("summary_panel.sitesTotalValueText", numOfSites);
					sitesText = PluralMessage.getFormattedString("summary_panel.sitesWithDataSitesValueText",
						numOfSites, new Object[] {sitesCount, numOfSites - 1});
				}

				if (numOfSites > 0) {
					String firstSiteText = sitesText;
					// The node count shown comes from the first site's module list alone.
					int numOfNodes = sites.get(0).getModuleIds().size();

					if (numOfNodes > 0) {
						if (hasFOM) {
							sitesText = PluralMessage.getFormattedString("summary_panel.sitesWithDataSitesNodesValueText",
									numOfSites, new Object[] {firstSiteText, numOfNodes});
						} else {
							sitesText = PluralMessage.getFormattedString("summary_panel.sitesWithNodesValueText",
									numOfNodes, new Object[] {firstSiteText, numOfNodes});
						}
					}
				}

				if (hasFOM) {
					sitesText += ApplicationMessages.getString("summary_panel.sites1FOMValueText");
				}

				String[] sitesValue =
					{ApplicationMessages.getString("summary_panel.sitesLabelText"), sitesText};
				((DefaultTableModel) _summaryTable.getModel()).addRow(sitesValue);
			}

			// VIPs and masks are read as parallel arrays by index, so the mask array must be at
			// least as long as the VIP array. A pair is listed when both the address and the mask
			// are non-zero.
			if (model.System_Inet_VIPs != null) {
				for (int i = 0; i < model.System_Inet_VIPs.length; i++) {
					System_Inet tmpVIP = model.System_Inet_VIPs[i];
					System_Inet tmpVip_Mask = model.System_Inet_Vmasks[i];
					if (tmpVIP.isNonZero() && tmpVip_Mask.isNonZero()) {
						String[] vipValue = {ApplicationMessages.getString("summary_panel.vipLabelText"),
											     ApplicationMessages.getFormattedString("summary_panel.vipSubnetMaskFormat",
												     new Object[]{tmpVIP.fromLongToString(), tmpVip_Mask.fromLongToString()}
											     )
						};
						((DefaultTableModel) _summaryTable.getModel()).addRow(vipValue);
					} //endif
				} // end for
			} // endif
		} //end 70 stuff CANDO

		final String mgmtText = getIETServer(model);
		if (!mgmtText.isEmpty())
		{
			final String[] vipValue = {
				ApplicationMessages.getString("summary_panel.managementGroupTargetIQN"), //$NON-NLS-1$
				mgmtText};
			((DefaultTableModel) _summaryTable.getModel()).addRow(vipValue);
		} //endif

		// Fibre channel rows appear when the group supports it, unless the wizard is both adding
		// to an existing cluster and on a create-another pass.
		if ((!model.addVolumeToExistingCluster || !model.createAnotherVolume) &&
			canDoFibreChannel(model)) {
			String[] nodeValues = {ApplicationMessages.getString("summary_panel.tableFcTargetWWNN"), //$NON-NLS-1$
								   getTargetWWNN(model)};
			((DefaultTableModel) _summaryTable.getModel()).addRow(nodeValues);

			// Counts fibre-channel-capable nodes; serials with no device or no FC capability are
			// skipped and not counted.
			int nodeCnt = 0;
			for(String serial : model.nsmsInMg) {
				CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(serial);
				if(nsm == null || !nsm.isFibreChannelCapable()) {
					continue;
				}

				nodeCnt++;

				String hdrStr = ApplicationMessages.getString("summary_panel.tableFcTargetWWPNs"); //$NON-NLS-1$

				// Only show header once
				if(nodeCnt > 1) {
				    hdrStr = ""; //$NON-NLS-1$
				}

				// Value format is "hostname: wwn1, wwn2". The second port is appended when exactly
				// two ports exist; with three or more, only the first appears.
				String wwpn = nsm.getHostname() + ": "; //$NON-NLS-1$

				final ArrayList<TransportPort> ports = getTargetPorts(model, serial);

				if(ports.size() > 0) {
					TransportPort tp = ports.get(0);
					wwpn += tp.getWWN();
				}

				if(ports.size() == 2) {
					TransportPort tp = ports.get(1);
					wwpn += ", " + tp.getWWN();
				}

				final String[] serverValues = {
				    hdrStr, wwpn};
				((DefaultTableModel) _summaryTable.getModel()).addRow(serverValues);
			}
		}

		// A blank or null name means volume creation was skipped; the else branch then shows the
		// same labels with a placeholder, under the same conditions.
		if (model.volumeName != null && model.volumeName.trim().length() > 0)
		{
			String[] volumeValues =
				{ApplicationMessages.getString("summary_panel.volumeNameLabelText"), //$NON-NLS-1$
					model.volumeName};
			((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);

			volumeValues = new String[]{
				ApplicationMessages.getString("summary_panel.volumeDescriptionLabelText"), //$NON-NLS-1$
				model.volumeDesc};
			((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);

			volumeValues = new String[]{
				ApplicationMessages.getString("summary_panel.volumeSizeLabelText"), //$NON-NLS-1$
				model.volumeSize.toString()};
			((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);
			// Hard/soft thresholds are shown only without 7.0 support; with it, the provisioning
			// row takes their place.
			if (!canDo70Stuff)
			{ // in 70 we don't care about hard/soft anymore
				volumeValues = new String[]{
					ApplicationMessages.getString("summary_panel.volumeHardThresholdLabelText"), //$NON-NLS-1$
					model.volumeHardQuota.toString()};
				((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);

				volumeValues = new String[]{
					ApplicationMessages.getString("summary_panel.volumeSoftThresholdLabelText"), //$NON-NLS-1$
					model.volumeSoftQuota.toString()};
				((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);
			} //endif 70
			if (canDo70Stuff)
			{
				String allocation = ApplicationMessages.getString("summary_panel.provisionFull"); //$NON-NLS-1$
				if (model.isThinProvisioned)
				{
					allocation = ApplicationMessages.getString("summary_panel.provisionThin"); //$NON-NLS-1$
				}//endif thin
				volumeValues = new String[]{
					ApplicationMessages.getString("summary_panel.volumeProvisioningLabelText"), //$NON-NLS-1$
					allocation};
				((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);
			} //endif can 70
			// Get the original volume for the desired replication level
			String repLevelPolicyText;
			// If a volume with this name already exists as a VolumeStack, its own replication text
			// is shown. Otherwise, or when the models are missing, the text comes from
			// model.repLevel.
			systemIdDataModel ourSysIdModel =
				HydraDataModel.getOurDataModel().getSystemIdModel(model.managementGroupName);
			Volume origVol;
			if (ourSysIdModel != null && ourSysIdModel.getGlobal() != null) {
			origVol = ourSysIdModel.getGlobal().getVolume(new Name(
				model.volumeName));
			if (origVol instanceof VolumeStack) {
				VolumeStack vs = (VolumeStack) origVol;
				repLevelPolicyText = vs.getNetworkRaidText(ourSysIdModel.getGlobal());
			} else {
				// Get the plain replication text
				repLevelPolicyText = Volume.getNetworkRaidText(model.repLevel);
			}
			} else {
				// Get the plain replication text
				repLevelPolicyText = Volume.getNetworkRaidText(model.repLevel);
			}


			volumeValues = new String[]{
				ApplicationMessages.getString("summary_panel.volumeReplicationLevelLabelText"), //$NON-NLS-1$
				repLevelPolicyText};
			((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);

			volumeValues = new String[]{
				ApplicationMessages.getString("summary_panel.volumeTypeLabelText"), //$NON-NLS-1$
				(model._isRemoteVolume ? ApplicationMessages.getString("summary_panel.volumeTypeRemote") //$NON-NLS-1$
					: ApplicationMessages.getString("summary_panel.volumeTypePrimary")) //$NON-NLS-1$
			};
			((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);

			// The auto-tiering row appears when the model's canDo110 flag is set.
			if (model.canDo110) {
				volumeValues = new String[]{
					ApplicationMessages.getString("summary_panel.volumeAutoTieringLabelText"), //$NON-NLS-1$
					(model.isAutoTieringPermitted ?
					ApplicationMessages.getString("VolumeBase_Panel_2.autoTieringRBPermitText") //$NON-NLS-1$
					:
					ApplicationMessages.getString("VolumeBase_Panel_2.autoTieringRBNotPermitText")) //$NON-NLS-1$
				};
				((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);
			}
		}
		else
		{
			// One placeholder value fills every volume row when creation was skipped.
			final String noneString =
				ApplicationMessages.getString("summary_panel.skippedVolumeCreationValue"); //$NON-NLS-1$

			String[] volumeValues =
				{ApplicationMessages.getString("summary_panel.volumeNameLabelText"), noneString}; //$NON-NLS-1$
			((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);

			volumeValues = new String[]{
				ApplicationMessages.getString("summary_panel.volumeDescriptionLabelText"), noneString}; //$NON-NLS-1$
			((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);

			volumeValues = new String[]{
				ApplicationMessages.getString("summary_panel.volumeSizeLabelText"), noneString}; //$NON-NLS-1$
			((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);
			if (!canDo70Stuff)
			{ // in 70 we don't care about hard/soft anymore
				volumeValues = new String[]{
					ApplicationMessages.getString("summary_panel.volumeHardThresholdLabelText"), noneString}; //$NON-NLS-1$
				((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);

				volumeValues = new String[]{
					ApplicationMessages.getString("summary_panel.volumeSoftThresholdLabelText"), noneString}; //$NON-NLS-1$
				((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);
			} //endif 70
			if (canDo70Stuff)
			{
				volumeValues = new String[]{
					ApplicationMessages.getString("summary_panel.volumeProvisioningLabelText"), noneString}; //$NON-NLS-1$
				((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);
			} //endif 70
			volumeValues = new String[]{
				ApplicationMessages.getString("summary_panel.volumeReplicationLevelLabelText"), noneString}; //$NON-NLS-1$
			((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);

			volumeValues = new String[]{
				ApplicationMessages.getString("summary_panel.volumeTypeLabelText"), noneString}; //$NON-NLS-1$
			((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);

			if (model.canDo110) {
				volumeValues = new String[]{
					ApplicationMessages.getString("summary_panel.volumeAutoTieringLabelText"), noneString}; //$NON-NLS-1$
				((DefaultTableModel) _summaryTable.getModel()).addRow(volumeValues);
			}
		}
	} // end setTableValues()


	/**
	 * Refreshes the page from the model before it is shown. The table, the note and the repeat
	 * link text are updated when the step has a create_volume_model. Then the help ID is set, and
	 * the create-another link is hidden when volume creation was skipped.
	 */
	public void setDynamicValues()
	{
		LHNWizardStep step = getStep();
		if (step != null)
		{
			WizardModel ifaceModel = step.getModel();
			if (ifaceModel != null && (ifaceModel instanceof create_volume_model))
			{
				setTableValues((create_volume_model) ifaceModel);
				fcWwnSummary.setVisible(canDoFibreChannel((create_volume_model) ifaceModel));
				if(((create_volume_model) ifaceModel)._hideRepeatNextLinks) {
					repeat.setText("");
				}
				// Lays the page out again after the visibility and text changes above.
				validate();
			} //endif
		} //endif

		((create_volume_model) this.getStep().getModel())
			._helpID = LhnJavaHelpStrings.getLhnJavaHelpStrings().CreateVolFinishWiz;

		createAnotherVolume.setVisible(!((create_volume_model) this.
			getStep().getModel())._skipVolumeCreation);

		// Deferred to the event queue so the focus request runs after the current work finishes,
		// once the page is shown.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				getStep().getWizard().getButtonBar().getCloseButton().
					requestFocusInWindow();
			}
		});
	}

	/**
	 * Nothing on this page needs input, so it is complete as soon as it is shown.
	 */
	public void determineIfComplete()
	{
		setComplete(true);
	};


	/**
	 * Cells holding null get the default rendering; others are cast to String, which holds because
	 * every row added above is a String array.
	 */
	private class SummaryTableRenderer extends DefaultHtmlTableCellRenderer
	{
		private static final long serialVersionUID = 2712946052678297974L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
													   boolean hasFocus, int row, int column)
		{

			final JLabel label =
				(JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
															 column);

			if (value == null) // if value is null, just do the default renderer
			{
				return (label);
			} // endif

			label.setText((String) value);

			if (column == 0)
			{
				label.setFont(LhnLookAndFeel.getBold_11());
			}
			else if (column == 1)
			{
				label.setFont(LhnLookAndFeel.getPlain_11());
			}

			return (label);
		} // getTableCellRendererComponent
	} // SummaryTableRenderer

	/**
	 * Forwards clicks on the repeat link to repeat_actionPerformed.
	 */
	class repeat_actionAdapter implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			summary_panel.this.repeat_actionPerformed(e);
		}
	}

	/**
	 * Forwards clicks on the create-another link to createAnotherVolume_actionPerformed.
	 */
	class createAnotherVolume_actionAdapter implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			summary_panel.this.createAnotherVolume_actionPerformed(e);
		}
	}

}//end class summary_panel
