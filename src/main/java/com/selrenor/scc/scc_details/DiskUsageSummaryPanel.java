/*
 * Shows a Swing summary of one cluster's disk space. The summary has a storage-size table (usable,
 * provisioned, not provisioned), a saved-space table (thin provisioning, smart cloning, total), an
 * overprovisioning warning box, a help button, a chart and a cluster menu bar. The constructor
 * builds the fixed layout once through jbInit and doMenu. setAllValuesInThisPanel then reads the
 * cluster for this panel's system and id string from the shared data model, fills every value
 * label, picks the warning tier in analyseOverprovionedState and replaces the chart. The "more"
 * link works out which tier is showing by comparing the warning text with the static message
 * strings, so both methods must use those same constants.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.scc_display.ClusterMenu;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel for the cluster named by the inherited id string on the system given by systemID, both
 * taken from the unique_Id_Base passed to the constructor; all values stay "not applicable" until
 * setAllValuesInThisPanel runs.
 */
public class DiskUsageSummaryPanel extends uniqueId_panel implements updatePanel_interface {

	private static final long serialVersionUID = -3092224811311024477L;
	
	
	private LhnHelpBtn btnHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().ClusterUseSummaryTab);

	private JPanel pnlClusterStorageSize = new JPanel();
	private LHN_Label_Highlight lblProvisionedSpace = new LHN_Label_Highlight(ApplicationMessages.getString("DiskUsageSummaryPanel.provisionedLabelText"));
	private ToolTipLabel lblProvisionedSpaceValue = new ToolTipLabel(ApplicationMessages.getString("CommonText.notApplicable"));
	/**
	 * A hyperlink button rather than a plain label, so clicking the "not provisioned" caption
	 * opens the explanation in handleAvailableClicked.
	 */
	private HyperLink_JButton lblNotProvisionedSpace = new HyperLink_JButton(true);
	private ToolTipLabel lblNotProvisionedSpaceValue = new ToolTipLabel(ApplicationMessages.getString("CommonText.notApplicable"));
	private LHN_Label_Highlight lblTotalClusterSize = new LHN_Label_Highlight(ApplicationMessages.getString("DiskUsageSummaryPanel.totalLabelText"));
	private ToolTipLabel lblTotalClusterSizeValue = new ToolTipLabel(ApplicationMessages.getString("CommonText.notApplicable"));
	private JPanel pnlSavedSpace = new JPanel();
	private LHN_Label_Highlight lblSavedSpaceFromThinProvisioning = new LHN_Label_Highlight(ApplicationMessages.getString("DiskUsageSummaryPanel.thinProvisioningLabelText"));
	private ToolTipLabel lblSavedSpaceFromThinProvisioningValue = new ToolTipLabel(ApplicationMessages.getString("CommonText.notApplicable"));
	private LHN_Label_Highlight lblSavedSpaceFromSmartCloning = new LHN_Label_Highlight(
			ApplicationMessages.getFormattedString(
			"DiskUsageSummaryPanel.smartCloneLabelText",
			new Object[]{ Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone } ) );
	private ToolTipLabel lblSavedSpaceFromSmartCloningValue = new ToolTipLabel(ApplicationMessages.getString("CommonText.notApplicable"));
	private LHN_Label_Highlight lblTotalSavedSpace = new LHN_Label_Highlight(ApplicationMessages.getString("DiskUsageSummaryPanel.totalLabelText"));
	private ToolTipLabel lblTotalSavedSpaceValue = new ToolTipLabel(ApplicationMessages.getString("CommonText.notApplicable"));

	/**
	 * Box that holds the overprovisioning warning; analyseOverprovionedState hides it when the
	 * cluster is not overprovisioned and recolours it by tier otherwise.
	 */
	private JPanel pnlOverprovisionedMessage = new JPanel();
	
	private JLabel lblOverprovisionedWarningMessage = new JLabel();
	private JLabel lblOverprovisionedMessage = new JLabel();
	
	/**
	 * Link that opens OverprovisionedMessageDialog for the tier currently shown.
	 */
	private HyperLink_JButton lblMore = new HyperLink_JButton();
	private JPanel pnlChart = new JPanel();

	
	
	/**
	 * Rebuilt and swapped into pnlChart on every refresh; null until the first call to
	 * setAllValuesInThisPanel.
	 */
	private DiskUsageSummaryChart _diskUsageChartPanel;
	
	/**
	 * The four tier messages are built once and assigned as label text unchanged, because
	 * handleMoreClicked finds the tier by an equals check against them.
	 */
	private static final String strOVERPROVISIONED_MESSAGE = ApplicationMessages.getHtmlString("DiskUsageSummaryPanel.overprovisioned");
	/**
	 * Each message argument is one minus the threshold in the constant's name, for example 0.25
	 * for the 75 tier.
	 */
	private static final String strOVERPROVISIONED_MESSAGE_75 = ApplicationMessages.getFormattedHtmlString("DiskUsageSummaryPanel.overprovisionedAndSpaceLow", new Object[]{ 0.25 });
	private static final String strOVERPROVISIONED_MESSAGE_90 = ApplicationMessages.getFormattedHtmlString("DiskUsageSummaryPanel.overprovisionedAndSpaceLow", new Object[]{ 0.1 });
	private static final String strOVERPROVISIONED_MESSAGE_95 = ApplicationMessages.getFormattedHtmlString("DiskUsageSummaryPanel.overprovisionedAndSpaceLow", new Object[]{ 0.05 });
	
	
	
	public DiskUsageSummaryPanel (unique_Id_Base base)
	{
		super (base.getIdString(),base.systemID,base.serialNum);
		// A layout failure is reported and not rethrown, so the panel still gets created, though
		// it may be only partly built.
		try {
			jbInit ();
		} catch (Exception e) {
			SCC.DisplayAndWriteException (e);
		}
	}


	/**
	 * Grid of the outer panel: row 0 holds the storage table, saved-space table, warning box and
	 * help button in columns 0 to 3. Rows 1 and 2 hold the chart across all four columns, and row
	 * 3 holds the menu bar.
	 */
	private void jbInit () throws Exception {
	
		this.setLayout(new GridBagLayout());
		pnlChart.setLayout(new BorderLayout());
		pnlClusterStorageSize.setLayout(new GridBagLayout());
		pnlSavedSpace.setLayout(new GridBagLayout());
		
		// The warning box uses a titled border plus an inner empty border, keeping its text a few
		// pixels off the frame.
		TitledBorder titledBorder = new TitledBorder( clusterPanelDetails_panel.OVERPROVISIONED );
		CompoundBorder cb = BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(0, 3, 2, 3));

		pnlClusterStorageSize.setBorder(new TitledBorder(ApplicationMessages.getString("DiskUsageSummaryPanel.storageSpaceHeader")));
		pnlOverprovisionedMessage.setBorder(cb);
		pnlSavedSpace.setBorder(new TitledBorder(ApplicationMessages.getString("DiskUsageSummaryPanel.savedSpaceHeader")));
		
		pnlOverprovisionedMessage.setLayout(new GridBagLayout());
		
		lblOverprovisionedWarningMessage.setVerticalAlignment(SwingConstants.TOP);
		lblOverprovisionedMessage.setVerticalAlignment(SwingConstants.TOP);
		lblNotProvisionedSpace.setText(ApplicationMessages.getString("DiskUsageSummaryPanel.notProvisionedLabelText2"));
		lblNotProvisionedSpace.addActionListener(new ActionListener() { public void actionPerformed (ActionEvent event){DiskUsageSummaryPanel.this.handleAvailableClicked();}});
		
		lblMore.setHorizontalAlignment(SwingConstants.RIGHT);
		lblMore.setVerticalAlignment(SwingConstants.BOTTOM);
		lblMore.setText(ApplicationMessages.getString("DiskUsageSummaryPanel.moreLabelText"));
		lblMore.addActionListener(new ActionListener() { public void actionPerformed (ActionEvent event){DiskUsageSummaryPanel.this.handleMoreClicked();}});
		
		// Warning line, message and "more" link stack in rows 0, 1 and 2. Only the link has zero
		// vertical weight, so the two text labels take the spare height.
		pnlOverprovisionedMessage.add(lblOverprovisionedWarningMessage, new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		pnlOverprovisionedMessage.add(lblOverprovisionedMessage, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		pnlOverprovisionedMessage.add(lblMore, new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		lblTotalClusterSizeValue.setHorizontalAlignment(SwingConstants.RIGHT);
		lblProvisionedSpaceValue.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNotProvisionedSpaceValue.setHorizontalAlignment(SwingConstants.RIGHT);
		lblSavedSpaceFromThinProvisioningValue.setHorizontalAlignment(SwingConstants.RIGHT);
		lblSavedSpaceFromSmartCloningValue.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTotalSavedSpaceValue.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// The first row of each table uses a -5 top inset, pulling it up toward the titled border.
		pnlClusterStorageSize.add(lblTotalClusterSize, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(-5, 5, 2, 0), 0, 0));
		pnlClusterStorageSize.add(lblTotalClusterSizeValue, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(-5, 5, 2, 5), 0, 0));
		pnlClusterStorageSize.add(lblProvisionedSpace, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5), 0, 0));
		pnlClusterStorageSize.add(lblProvisionedSpaceValue, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5), 0, 0));
		
		// Row 2 spans three columns and sits between the rows above and the total row, so each
		// total is set apart from its parts.
		pnlClusterStorageSize.add(new UnderlinedLabel(), new GridBagConstraints(0, 2, 3, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(3, 5, 2, 5), 0, 0));
			
		pnlClusterStorageSize.add(lblNotProvisionedSpace, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5), 0, 0));
		pnlClusterStorageSize.add(lblNotProvisionedSpaceValue, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5), 0, 0));

		pnlSavedSpace.add(lblSavedSpaceFromThinProvisioning, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(-5, 5, 2, 0), 0, 0));
		pnlSavedSpace.add(lblSavedSpaceFromThinProvisioningValue, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(-5, 5, 2, 5), 0, 0));
		pnlSavedSpace.add(lblSavedSpaceFromSmartCloning, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5), 0, 0));
		pnlSavedSpace.add(lblSavedSpaceFromSmartCloningValue, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5), 0, 0));

		pnlSavedSpace.add(new UnderlinedLabel(), new GridBagConstraints(0, 2, 3, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(3, 5, 2, 5), 0, 0));
			
		pnlSavedSpace.add(lblTotalSavedSpace, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5), 0, 0));
		
		pnlSavedSpace.add(lblTotalSavedSpaceValue, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5), 0, 0));

		this.add(pnlClusterStorageSize, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 1, 0, 5), 0, 0));
		this.add(pnlSavedSpace, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		
		// Only the warning box has horizontal weight in row 0, so it alone absorbs extra width
		// while the two tables keep their preferred size.
		this.add(pnlOverprovisionedMessage, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));


		this.add(btnHelp, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets (5,  0, 5,  5), 0, 0));
		
		// Weight 1.0 both ways makes the chart take all remaining space below the first row.
		this.add(pnlChart, new GridBagConstraints(0, 1, 4, 2, 1.0, 1.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		doMenu(this, 0, 3, 4);
		
	}
	
	/**
	 * Adds a menu bar with a ClusterMenu to the given panel at (offsetX, offsetY), spanning
	 * fillLimit columns and stretched horizontally; jbInit places it in row 3 across all four
	 * columns.
	 */
	private void doMenu (JPanel panel, int offsetX, int offsetY, int fillLimit) {
		JMenuBar menubar = new JMenuBarFontIncrease();
		
		menubar.add(new ClusterMenu());

		panel.add(menubar, new GridBagConstraints (offsetX, offsetY, fillLimit, 1, 1.0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 2, 5), 0, 0));
	}
	

	private void handleAvailableClicked () {
		new GUI_ErrorDialog ().ShowErrorDlg (this,
				ApplicationMessages.getString("clusterPanelDetails_panel.clusterAvailableSpace"),JOptionPane.INFORMATION_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
	}
	
	/**
	 * Defaults to the plain overprovisioned state, which is the tier used when the label text
	 * matches none of the three low-space messages.
	 */
	private void handleMoreClicked () {
		StringBuffer moreDetailsMessage = new StringBuffer ();
		OverprovisionedMessageDialog.State state = OverprovisionedMessageDialog.State.OVERPROVISIONED;
		
		if (lblOverprovisionedMessage.getText().equals(strOVERPROVISIONED_MESSAGE_75))
			state = OverprovisionedMessageDialog.State.OVERPROVISIONED_75;
		else if (lblOverprovisionedMessage.getText().equals(strOVERPROVISIONED_MESSAGE_90))
			state = OverprovisionedMessageDialog.State.OVERPROVISIONED_90;
		else if (lblOverprovisionedMessage.getText().equals(strOVERPROVISIONED_MESSAGE_95))
			state = OverprovisionedMessageDialog.State.OVERPROVISIONED_95;

		// The details string passed on is always empty here, since nothing is appended to the
		// buffer.
		OverprovisionedMessageDialog.create(this, state, moreDetailsMessage.toString());
	}

	
	/**
	 * Reloads every value from the data model and must run before the panel shows real numbers.
	 * Page counts from the cluster are turned into GB by DiskUsageSummaryContainer.getInGBs and
	 * into text by DiskUsageSummaryChart.formatValue. Because the chart is replaced, each call
	 * creates a new chart panel.
	 */
	public void setAllValuesInThisPanel ()
	{
        
		// The model is looked up by the system id inherited from the unique_Id_Base, and the
		// cluster by the panel's id string.
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel (ubase.systemID);
		Cluster cluster = Cluster.getCluster(model.getGlobal(), ubase.getIdString());

		
		// the available space is Cluster.getUsablePages(model)
		LengthUnitCombo availableSpaceLUC = DiskUsageSummaryContainer.getInGBs(cluster.getUsablePages(model));
		lblTotalClusterSizeValue.setText(DiskUsageSummaryChart.formatValue(availableSpaceLUC));

		LengthUnitCombo notProvisionedLUC = DiskUsageSummaryContainer.getInGBs(cluster.getNotProvisionedPages(model));
		String notProvisionedValue = DiskUsageSummaryChart.formatValue(notProvisionedLUC);

		
		// provisionedLUC is kept for the chart; the label text is formatted from the same page
		// count.
		LengthUnitCombo provisionedLUC = DiskUsageSummaryContainer.getInGBs(cluster.getProvisionedPages(model));

		String provisionedValue = DiskUsageSummaryChart.formatValue(DiskUsageSummaryContainer.getInGBs(cluster.getProvisionedPages(model)));
		lblProvisionedSpaceValue.setText(provisionedValue);


		
		// Long.MIN_VALUE marks a value that could not be computed
		long totalProvisioned = getTotalProvisionedInClusterWithoutThinProvisioningAndWithoutScratchSpace (model);
		
		// Long.MIN_VALUE stays in place when the total cannot be computed, so the code below can
		// tell "unknown" apart from a real zero saving.
		long savedSpaceThinProvisioningLUC = Long.MIN_VALUE;
		
		if (totalProvisioned != Long.MIN_VALUE) {
			// Saving is the total without thin provisioning minus what the cluster actually
			// provisions. For example, 1500 pages counted fully against 1000 pages provisioned
			// gives 500 pages saved.
			savedSpaceThinProvisioningLUC = totalProvisioned - cluster.getProvisionedPagesWithoutScratchSpace();
		
			lblSavedSpaceFromThinProvisioningValue.setText(DiskUsageSummaryChart.formatValue(DiskUsageSummaryContainer.getInGBs(savedSpaceThinProvisioningLUC)));
		}
		else {
			lblSavedSpaceFromThinProvisioningValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		}
		
		totalProvisioned = getTotalProvisionedInClusterWithoutSmartClonesAndWithoutScratchSpace (model);
		
		long savedSpaceSmartCloningLUC = Long.MIN_VALUE;
		
		if (totalProvisioned != Long.MIN_VALUE) {
			// The same subtraction, with the total counted over top-of-stack volumes by their
			// complete provisioned size.
			savedSpaceSmartCloningLUC = totalProvisioned - cluster.getProvisionedPagesWithoutScratchSpace();
		
			lblSavedSpaceFromSmartCloningValue.setText(DiskUsageSummaryChart.formatValue(DiskUsageSummaryContainer.getInGBs(savedSpaceSmartCloningLUC)));
		}
		else {
			lblSavedSpaceFromSmartCloningValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		}

		// The total shows "not applicable" when neither saving could be computed.
		if ( (savedSpaceThinProvisioningLUC == Long.MIN_VALUE) && (savedSpaceSmartCloningLUC == Long.MIN_VALUE) )
		{
			lblTotalSavedSpaceValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		}
		else
		{
			lblTotalSavedSpaceValue.setText(DiskUsageSummaryChart.formatValue(DiskUsageSummaryContainer.getInGBs(savedSpaceThinProvisioningLUC + savedSpaceSmartCloningLUC)));
		}

		lblNotProvisionedSpaceValue.setText(notProvisionedValue);
		
		StringBuffer provisionedPercentFullSB = new StringBuffer();
		// Both percentages are returned by appending to the passed StringBuffer, not as return
		// values.
		cluster.getClusterProvisionedPercentFull(model,provisionedPercentFullSB);
		
		StringBuffer notProvisionedPercentFullSB = new StringBuffer();
		cluster.getClusterNotProvisionedPercentFull(model,notProvisionedPercentFullSB);

		// Tooltips pair the formatted size with its percentage, for example a value with its
		// percent-full figure, through the capacityPercentageFormat message.
		lblProvisionedSpaceValue.setToolTipText(ApplicationMessages.getFormattedString("DiskUsageSummaryPanel.capacityPercentageFormat", new Object[]{ provisionedValue, provisionedPercentFullSB.toString() }));
		lblNotProvisionedSpaceValue.setToolTipText(ApplicationMessages.getFormattedString("DiskUsageSummaryPanel.capacityPercentageFormat", new Object[]{ notProvisionedValue, notProvisionedPercentFullSB.toString() }));
		
		analyseOverprovionedState (cluster, model);
		
		// The provisionable size is expressed in its largest unit and rounded up, so 2.3 of a unit
		// becomes 3 of the same unit; the result is passed to the chart as a text label.
		LengthUnitCombo clusterLUC = new UnitConversion().fromPagesToLargestUnits(cluster.getProvisionablePages());
		LengthUnitCombo clusterCeiling = new LengthUnitCombo(Math.ceil(clusterLUC.getValueDouble()), clusterLUC.getUnit());
		
		_diskUsageChartPanel = DiskUsageSummaryChart.getChartPanel (provisionedLUC.getValueDouble(), notProvisionedLUC.getValueDouble(), availableSpaceLUC.getValueDouble(), DiskUsageSummaryContainer.getInGBs(cluster.getProvisionablePages()).getValueDouble(), clusterCeiling.toString(), cluster.getClusterName().toString(), ubase.systemID, ubase.getIdString(), FormattedCalendar.fromCalendar(new GregorianCalendar()).toString(), false);

		// The old chart is removed before the new one is added, so repeated refreshes do not stack
		// charts in the BorderLayout.
		pnlChart.removeAll();
		pnlChart.add(_diskUsageChartPanel);
		
		// Components changed after the panel may already be showing, so the layout is redone and
		// the panel repainted.
		this.revalidate();
		this.repaint();
	}
	
	/**
	 * Sums getTotalProvisionedWithoutThinProvisioning over every VolumeStack whose cluster id
	 * equals this panel's id string. Returns Long.MIN_VALUE when the model or its global data is
	 * null, and 0 when there are no volumes or none match.
	 */
	private long getTotalProvisionedInClusterWithoutThinProvisioningAndWithoutScratchSpace (systemIdDataModel model)
	{
		if ( (model == null) || (model.getGlobal() == null) )
		{
			return Long.MIN_VALUE;
		}

		long totalProvisioned = 0;
		Volume[] volumes = model.getGlobal().getVolumes();
		
		if (volumes != null)
		{
			for (Volume volume : volumes)
			{
				// The instanceof check comes first, so volumes that are not stacks are skipped
				// before the cast.
				if ( (volume instanceof VolumeStack) && ((VolumeStack)volume).getCluster(model.getGlobal()).equals(new Id( ubase.getIdString() )) )
				{
					totalProvisioned += ((VolumeStack)volume).getTotalProvisionedWithoutThinProvisioning(model.getGlobal());
				}
			}
		}
		
		return totalProvisioned;
	}
	
	/**
	 * Like the thin-provisioning sum, but it also requires volumeIsTop and adds
	 * getCompleteTotalProvisioned. Each matching stack is therefore counted once, through its top
	 * volume, and the same Long.MIN_VALUE and 0 results apply.
	 */
	private long getTotalProvisionedInClusterWithoutSmartClonesAndWithoutScratchSpace (systemIdDataModel model)
	{
		if ( (model == null) || (model.getGlobal() == null) )
		{
			return Long.MIN_VALUE;
		}

		long totalProvisioned = 0;
		Volume[] volumes = model.getGlobal().getVolumes();
		
		if (volumes != null)
		{
			for (Volume volume : volumes)
			{
				if ( (volume instanceof VolumeStack) && ((VolumeStack)volume).getCluster(model.getGlobal()).equals(new Id( ubase.getIdString() )) && (volume.volumeIsTop(model.getGlobal())) )
				{
					totalProvisioned += ((VolumeStack)volume).getCompleteTotalProvisioned(model.getGlobal());
				}
			}
		}
		
		return totalProvisioned;
	}
	
	/**
	 * Hides the warning box when usable pages cover all provisionable pages. Otherwise it chooses
	 * one tier, checking 95 then 90 then 75 percent, so the highest matching tier wins. For
	 * example, a cluster above 90 percent but not above 95 gets the 90 tier and
	 * strOVERPROVISIONED_MESSAGE_90.
	 */
	private void analyseOverprovionedState (Cluster cluster, systemIdDataModel model)
	{
		if (cluster.getUsablePages(model) >= cluster.getProvisionablePages())
		{
			// Only the box is hidden here; its labels keep whatever the previous refresh set, and
			// they are not visible while the box is hidden.
			pnlOverprovisionedMessage.setVisible(false);
		}
		else
		{
			StringBuffer provisionedPercentFull = new StringBuffer();
			cluster.getClusterProvisionedPercentFull(model,provisionedPercentFull);
		
			if (cluster.isAbove95Percent(model))
			{
				// The 95 tier uses the critical icon, black text and an opaque box in
				// OVERPROVISIONED_95_COLOR; setOpaque(true) is needed for the background colour to
				// be painted.
				lblOverprovisionedWarningMessage.setIcon(IconNames.getIconNames().critical15Icon);
				lblOverprovisionedWarningMessage.setText(UserLocaleMessageFormat.format("<html><b><u><font color=\"black\">{0}</font></u></b></html>", new Object[]{ ApplicationMessages.getFormattedString("DiskUsageSummaryPanel.clusterSpaceWarning", new Object[]{ provisionedPercentFull.toString() }) }));
				lblOverprovisionedWarningMessage.setVisible(true);
				lblOverprovisionedMessage.setText(strOVERPROVISIONED_MESSAGE_95);
				pnlOverprovisionedMessage.setOpaque(true);
				pnlOverprovisionedMessage.setBackground(OverprovisionedMessageDialog.OVERPROVISIONED_95_COLOR);
				lblMore.setHoverOverColor(Color.RED);
				pnlOverprovisionedMessage.setVisible(true);
			}
			else if (cluster.isAbove90Percent(model))
			{
				// The 90 tier uses the minor icon and an opaque box in OVERPROVISIONED_90_COLOR.
				lblOverprovisionedWarningMessage.setIcon(IconNames.getIconNames().minor15Icon);
				lblOverprovisionedWarningMessage.setText(UserLocaleMessageFormat.format("<html><b><u>{0}</u></b></html>", new Object[]{ ApplicationMessages.getFormattedString("DiskUsageSummaryPanel.clusterSpaceWarning", new Object[]{ provisionedPercentFull.toString() }) }));
				lblOverprovisionedWarningMessage.setVisible(true);
				lblOverprovisionedMessage.setText(strOVERPROVISIONED_MESSAGE_90);
				pnlOverprovisionedMessage.setOpaque(true);
				pnlOverprovisionedMessage.setBackground(OverprovisionedMessageDialog.OVERPROVISIONED_90_COLOR);
				lblMore.setHoverOverColor(Color.RED);
				pnlOverprovisionedMessage.setVisible(true);
			}
			else if (cluster.isAbove75Percent(model))
			{
				// The 75 tier uses the informational message and a transparent box, so any
				// background colour set by an earlier refresh is not painted.
				lblOverprovisionedWarningMessage.setIcon(IconNames.getIconNames().minor15Icon);
				lblOverprovisionedWarningMessage.setText(UserLocaleMessageFormat.format("<html><b><u>{0}</u></b></html>", new Object[]{ ApplicationMessages.getFormattedString("DiskUsageSummaryPanel.clusterSpaceInfo", new Object[]{ provisionedPercentFull.toString() }) }));
				lblOverprovisionedWarningMessage.setVisible(true);
				lblOverprovisionedMessage.setText(strOVERPROVISIONED_MESSAGE_75);
				pnlOverprovisionedMessage.setOpaque(false);
				lblMore.setHoverOverColor(Color.RED);
				pnlOverprovisionedMessage.setVisible(true);
			}
			else
			{
				// Overprovisioned without a low-space tier: the warning line is cleared and
				// hidden, and only the general message and "more" link stay visible.
				lblOverprovisionedWarningMessage.setIcon(null);
				lblOverprovisionedWarningMessage.setText(null);
				lblOverprovisionedWarningMessage.setVisible(false);
				lblOverprovisionedMessage.setText(strOVERPROVISIONED_MESSAGE);
				pnlOverprovisionedMessage.setOpaque(false);
				lblMore.setHoverOverColor(Color.RED);
				pnlOverprovisionedMessage.setVisible(true);
			}
		}
	}
	
	
}
