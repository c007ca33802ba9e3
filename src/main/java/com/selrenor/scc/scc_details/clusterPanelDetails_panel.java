/*
 * Shows the details of one storage cluster in a Swing panel: its name, description, status, type,
 * auto-tiering state, best-practice checks, disk usage, and either a per-site node table or the
 * virtual IP and iSNS settings. The constructor builds the fixed layout once through jbInit, and
 * setAllValuesInThisPanel is then called to refresh it from the data model looked up by the
 * panel's systemID and cluster Id string. Each refresh removes the optional sections and adds back
 * those the cluster's Global supports (canDo110Stuff, canDo70Stuff), so the panel's grid rows
 * change with the Global's capabilities. Status text that contains the overprovisioned phrase is
 * wrapped in underlined HTML. A mouse handler recolours that phrase on hover and shows an
 * explanation when it is clicked.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.VolumeBase_Panel_2;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.scc_details.status.BestPracticeObjectDoubleClick;
import com.selrenor.scc.scc_details.status.BestPracticeObjectStatusModel;
import com.selrenor.scc.scc_details.status.BestPracticeObjectStatusPanel;
import com.selrenor.scc.scc_details.status.BestPracticeObjectTableCellRenderer;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_display.ClusterMenu;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.NsmMenu;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * The panel's component fields are filled in two stages: captions, listeners and the fixed grid
 * are set in jbInit, and value labels, tables and optional sections are rewritten on every call to
 * setAllValuesInThisPanel.
 */
public class clusterPanelDetails_panel extends uniqueId_panel implements updatePanel_interface
{
	private static final long serialVersionUID = -9105228592322449725L;
	/**
	 * Layout of this panel itself: column 0 holds the cluster section (row 0), disk usage (row 1),
	 * either the node-sites or the VIP and iSNS sections (rows 2 and 3), and the menu bar (row 4),
	 * while column 1 holds only the help button.
	 */
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Each LHN_Label_Highlight caption is paired with a ToolTipLabel value beside it in the same
	 * grid row; the value starts as the not-applicable text and is replaced once a cluster is
	 * found.
	 */
	private LHN_Label_Highlight jLabel_name = new LHN_Label_Highlight();
	private JLabel jLabel_name_v = new ToolTipLabel();

	private LHN_Label_Highlight jLabel_desc = new LHN_Label_Highlight();
	private JLabel jLabel_desc_v = new ToolTipLabel();
	
	private LHN_Label_Highlight jLabel_status = new LHN_Label_Highlight();
	private ToolTipLabel jLabel_status_v = new ToolTipLabel();
	
	private LHN_Label_Highlight clusterType_label = new LHN_Label_Highlight();
	private JLabel clusterType_value = new ToolTipLabel();
	
	private LHN_Label_Highlight jLabel_vip_nsm = new LHN_Label_Highlight();
	private JLabel jLabel_vip_nsm_val = new ToolTipLabel();
	
	/**
	 * Clickable caption that opens the auto-tiering explanation; it and its value are shown only
	 * when the Global reports canDo110Stuff.
	 */
	private HyperLink_JButton autoTieringLabel = new HyperLink_JButton(); 
	private JLabel jLabelAutoTieringValue = new ToolTipLabel();
	
	private LHN_Label_Highlight totalAllocLabel = new LHN_Label_Highlight();
	private JLabel totalAllocValue = new ToolTipLabel();
	
	/**
	 * Clickable caption for the free-space row; a click shows the clusterAvailableSpace
	 * explanation dialog.
	 */
	private HyperLink_JButton freeAllocLabel = new HyperLink_JButton(true);
	private JLabel freeAllocValue = new ToolTipLabel();

	private HyperLink_JButton usedSpaceLabel = new HyperLink_JButton();
	private JLabel usedSpaceValue = new ToolTipLabel();

	private LHN_Label_Highlight jLabel_utilization = new LHN_Label_Highlight();
	/**
	 * Range 0 to 100, so the refresh scales the cluster's provisioned fraction by 100 before
	 * setting it.
	 */
	private JProgressBar jProgressbar_utilization_v = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);

	/**
	 * Section for the VIP-lock node, virtual IP, mask and gateway; it is added to the panel only
	 * when the Global cannot do 70 stuff.
	 */
	private JPanel vipPanel = new JPanel(); 
	private GridBagLayout gridBagLayout2 = new GridBagLayout();

	private TitledBorder titledBorder1;

	private LHN_Label_Highlight jLabel_iscsi_vip_l = new LHN_Label_Highlight();
	private LHN_Label_Highlight jLabel_mask_l = new LHN_Label_Highlight();
	private LHN_Label_Highlight jLabel_gate_l = new LHN_Label_Highlight();

	private JLabel jLabel_iscsi_vip_v = new ToolTipLabel();
	private JLabel jLabel_mask_v = new ToolTipLabel();
	private JLabel jLabel_gate_v = new ToolTipLabel();

	private String[] columnNames1 = {ApplicationMessages.getString("clusterPanelDetails_panel.iSNSColumn")};
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	/**
	 * One-column table of the cluster's iSNS entries, emptied and refilled on each refresh and
	 * shown only together with vipPanel.
	 */
	private LHN_Table jTable1 = new LHN_Table(columnNames1,true,null);

	/**
	 * Starts empty; updateModuleSiteTable replaces it with the current site headings and compares
	 * against it so column identifiers are reset only when the headings change.
	 */
	private String[] columnNames = new String[0];
	/**
	 * Replaced by a new panel on each refresh that supports sites, so the remove at the start of a
	 * refresh has to detach whichever instance was added last.
	 */
	private JPanel moduleSites_panel = new JPanel();
	private LHN_ScrollPane moduleSites_ScrollPane1 = new LHN_ScrollPane();
	private LHN_Table moduleSites_Table = new LHN_Table(columnNames,false,null);

	private LhnHelpBtn jButtonHelp;
	private SitesModule_CellRenderer sitesCellRenderer;
	private SitesModule_HeaderRenderer sitesHeaderRenderer;
	private LHN_Table bestPracticesTable_;
	private BestPracticeObjectStatusModel  bestPracticesTableModel_;
	/**
	 * Exactly four nodes in a fixed order (RAID level, data protection, NIC bonding, NIC flow
	 * control); the refresh casts each index back to its concrete type, so the order must match in
	 * both places.
	 */
	private BestPracticeAnalyzerTreeNode[] bpaNodes_;
	private BestPracticeObjectStatusPanel bestPracticeLabel_;
	private JPanel clusterPanel;
	/**
	 * Scroll pane around the best-practice table; it is removed and re-added on refresh because
	 * its grid row depends on whether the auto-tiering row is present.
	 */
	private JScrollPane scroller;


	/**
	 * Phrase searched for in status text to find the overprovisioned warning;
	 * OVERPROVISIONED_CLUSTER is the explanation shown when that phrase is clicked.
	 */
	static public final String OVERPROVISIONED = ApplicationMessages.getString("clusterPanelDetails_panel.overprovisioned");
	static public final String OVERPROVISIONED_CLUSTER = ApplicationMessages.getString("clusterPanelDetails_panel.overprovisionedHelp");

	/**
	 * The help button, site renderers and best-practice label are created before jbInit because
	 * jbInit adds or installs them; an exception from jbInit is reported through SCC and the panel
	 * is left partly built.
	 */
	public clusterPanelDetails_panel(unique_Id_Base ub)
	{
		super(ub.getIdString(),ub.systemID,ub.serialNum);
		
		jButtonHelp = new LhnHelpBtn("ClusterDetailsTab");
		sitesCellRenderer = new SitesModule_CellRenderer();
		sitesHeaderRenderer = new SitesModule_HeaderRenderer();
		bestPracticeLabel_ = new BestPracticeObjectStatusPanel();
		try
		{
			jbInit();
		}catch (Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}
	/**
	 * Builds the parts that do not change between refreshes: caption texts, click listeners, the
	 * cluster, disk usage and VIP sections, the best-practice table and the menu bar. The VIP,
	 * iSNS and node-sites sections are not added here; setAllValuesInThisPanel adds them once it
	 * knows the Global's capabilities.
	 */
	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);

		jLabel_name.setText(ApplicationMessages.getString("clusterPanelDetails_panel.nameLabelText"));
		jLabel_desc.setText(ApplicationMessages.getString("clusterPanelDetails_panel.descriptionLabelText"));
		jLabel_status.setText(ApplicationMessages.getString("clusterPanelDetails_panel.statusLabelText"));
		clusterType_label.setText(ApplicationMessages.getString("clusterPanelDetails_panel.typeLabelText"));
		jLabel_vip_nsm.setText(ApplicationMessages.getString("clusterPanelDetails_panel.storageNodeLabelText"));
		autoTieringLabel.setText(ApplicationMessages.getString("VolumeBase_Panel_2.autoTieringLabelText"));

		totalAllocLabel.setText(ApplicationMessages.getString("clusterPanelDetails_panel.totalSpaceLabelText"));
		freeAllocLabel.setText(ApplicationMessages.getString("clusterPanelDetails_panel.freeSpaceLabelText2"));
		usedSpaceLabel.setText(ApplicationMessages.getString("clusterPanelDetails_panel.usedSpaceLabelText"));
		jLabel_utilization.setText(ApplicationMessages.getString("clusterPanelDetails_panel.utilization"));

		// Paints the bar's own percentage text over it; the more precise figure goes into the
		// tooltip during refresh.
		jProgressbar_utilization_v.setStringPainted(true);
		jProgressbar_utilization_v.setPreferredSize(new Dimension(40,18));
		jProgressbar_utilization_v.setMinimumSize(new Dimension(40,18));

		jLabel_status_v.setWrapText(true);

		freeAllocLabel.addActionListener(new
				ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleProvisionedSpaceClicked();
			}
		});

		autoTieringLabel.addActionListener(new
				ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				VolumeBase_Panel_2.showAOExplanation(clusterPanelDetails_panel.this);
			}
		});

		usedSpaceLabel.addActionListener(new 
				ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new GUI_ErrorDialog().ShowErrorDlg(clusterPanelDetails_panel.this,ApplicationMessages.getString("clusterPanelDetails_panel.usedSpaceExplanation"),
						JOptionPane.INFORMATION_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
			}
		});

		clusterPanel = new JPanel();
		TitledBorder clusterTitledBorder = new TitledBorder(ApplicationMessages.getString("clusterPanelDetails_panel.clusterHeading"));

		clusterPanel.setLayout(new GridBagLayout());
		clusterPanel.setBorder(clusterTitledBorder);
		// Generic cluster icon shown until a refresh replaces it with the cluster's own icon.
		jLabel_name_v.setIcon(IconNames.getIconNames().clusterTreeNode);

		clusterPanel.add(jLabel_name, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		clusterPanel.add(jLabel_name_v, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 5, 5), 0, 0));
		clusterPanel.add(jLabel_desc, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		clusterPanel.add(jLabel_desc_v, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		clusterPanel.add(jLabel_status, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		clusterPanel.add(jLabel_status_v, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		clusterPanel.add(clusterType_label, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		clusterPanel.add(clusterType_value, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		clusterPanel.add(autoTieringLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		clusterPanel.add(jLabelAutoTieringValue, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		// The nodes start with a null cluster; each refresh sets the system ID and the found
		// cluster on every node before updating the model and the summary label.
		bpaNodes_ = new BestPracticeAnalyzerTreeNode[4];
		bpaNodes_[0] = new SpecificClusterRAIDLevelNode(ubase.systemID,null);
		bpaNodes_[1] = new SpecificClusterDataProtectionNode(ubase.systemID,null);
		bpaNodes_[2] = new SpecificClusterNICBondingNode(ubase.systemID,null);
		bpaNodes_[3] = new SpecificClusterNICFlowControlNode(ubase.systemID,null);
		bestPracticesTableModel_ = new BestPracticeObjectStatusModel(bpaNodes_);
		BestPracticeObjectDoubleClick doubleClick = new BestPracticeObjectDoubleClick();
		// The double-click handler must exist when the table is built and also needs the table, so
		// it is wired to the table right after construction.
		bestPracticesTable_ = new LHN_Table(null,false,doubleClick,bestPracticesTableModel_);
		doubleClick.setTable(bestPracticesTable_);
		// No header is shown; column 0 is drawn by the best-practice renderer.
		bestPracticesTable_.setTableHeader(null);
		bestPracticesTable_.getColumnModel().getColumn(0).setCellRenderer(
				new BestPracticeObjectTableCellRenderer());
		scroller = new JScrollPane(bestPracticesTable_);
		
		// Initial placement assumes the auto-tiering row occupies row 4; a refresh moves these two
		// up to rows 4 and 5 when auto-tiering is not supported.
		clusterPanel.add(bestPracticeLabel_, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 5, 0, 5), 0, 0));
		clusterPanel.add(scroller
				, new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0
						,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH
						, new Insets(3, 5, 5, 5), 0, 0));

		// Gives the status value hover and click behaviour for the overprovisioned phrase.
		jLabel_status_v.addMouseListener(new OverprovisionedTextMouseHandler(jLabel_status_v));

		JPanel spacePanel = new JPanel();
		spacePanel.setLayout(new GridBagLayout());
		TitledBorder spaceTitledBorder = new TitledBorder(ApplicationMessages.getString("clusterPanelDetails_panel.diskUsageHeading"));
		spacePanel.setBorder(spaceTitledBorder);

		spacePanel.add(totalAllocLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		spacePanel.add(totalAllocValue, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		spacePanel.add(freeAllocLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		spacePanel.add(freeAllocValue, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		spacePanel.add(usedSpaceLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		spacePanel.add(usedSpaceValue, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		spacePanel.add(jLabel_utilization, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
						,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		spacePanel.add(jProgressbar_utilization_v, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0
																		,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		//-------------- VIP panel
		vipPanel.setLayout(gridBagLayout2);

		// Fixed preferred and minimum size keep the two-column VIP grid from collapsing when space
		// is short.
		Dimension vipPanelDim = new Dimension(480, 75);
		vipPanel.setPreferredSize(vipPanelDim);
		vipPanel.setMinimumSize(vipPanelDim);

		titledBorder1 = new TitledBorder(ApplicationMessages.getString("clusterPanelDetails_panel.virtualIPHeading"));
		vipPanel.setBorder(titledBorder1);

		jLabel_iscsi_vip_l.setText(ApplicationMessages.getString("clusterPanelDetails_panel.ipAddressLabelText"));
		jLabel_mask_l.setText(ApplicationMessages.getString("clusterPanelDetails_panel.subnetMaskLabelText"));
		jLabel_gate_l.setText(ApplicationMessages.getString("clusterPanelDetails_panel.gatewayLabelText"));

		// Placeholder text until a cluster with VIP settings is read.
		jLabel_iscsi_vip_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		jLabel_mask_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		jLabel_gate_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));

		vipPanel.add(jLabel_vip_nsm, new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		vipPanel.add(jLabel_vip_nsm_val, new GridBagConstraints(
				1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		vipPanel.add(jLabel_iscsi_vip_l, new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		vipPanel.add(jLabel_iscsi_vip_v, new GridBagConstraints(
				1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		vipPanel.add(jLabel_gate_l, new GridBagConstraints(
				2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		vipPanel.add(jLabel_gate_v, new GridBagConstraints(
				3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		vipPanel.add(jLabel_mask_l, new GridBagConstraints(
				2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		vipPanel.add(jLabel_mask_v, new GridBagConstraints(
				3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		jScrollPane1.getViewport().add(jTable1, null);
		
		// Single selection, because the site context menu acts on the one selected row.
		moduleSites_Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		SiteModuleMenu siteModuleMenu = new SiteModuleMenu(moduleSites_Table);
		moduleSites_Table.addMouseListener(siteModuleMenu);
		
		this.add(clusterPanel		, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 1, 0, 0), 0, 0));
		this.add(jButtonHelp,    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(spacePanel		, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 0, 0), 0, 0));
		// Menu bar goes in column 0, row 4, one column wide, below the section rows 2 and 3.
		doMenu(ubase, this, 0, 4, 1);
		
		// Labels are rescaled on every resize and once now, so they are sized correctly before the
		// first resize event arrives.
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				scaleLabels();
				super.componentResized(e);
			}
			
		});
		
		scaleLabels();
		
	}
	/**
	 * Wraps a new ClusterMenu in a JMenuBarFontIncrease and places it at grid cell (x, y) of v,
	 * spanning cols columns and stretching horizontally.
	 */
	private void doMenu(unique_Id_Base ubase,JPanel v,int x,int y,int cols)
	{
		JMenuBar m = new JMenuBarFontIncrease();
		m.add(new ClusterMenu());
		v.add(m, new GridBagConstraints(x, y, cols, 1, 1.0, 0.0, GridBagConstraints.WEST
				, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 2, 5), 0, 0));
	}
	/**
	 * Shared handler for the free-space caption; shows an information dialog with hard newline
	 * breaks.
	 */
	private void handleProvisionedSpaceClicked()
	{
		new GUI_ErrorDialog().ShowErrorDlg(clusterPanelDetails_panel.this,ApplicationMessages.getString("clusterPanelDetails_panel.clusterAvailableSpace")
				,JOptionPane.INFORMATION_MESSAGE, true,
				GUI_ErrorDialog.HardBreakType.Newline);
	}
	/**
	 * Refreshes every value from the data model in a fixed order: reset values to not-applicable,
	 * detach optional sections, remember table selections, rebuild the layout for the Global's
	 * capabilities, read the cluster, then set tab status and status text, and reselect rows last
	 * because the tables were repopulated.
	 */
	public void setAllValuesInThisPanel()
	{
		//create blank fields.
		jLabel_name_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		jLabel_desc_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		jLabel_vip_nsm_val.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		clusterType_value.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		jLabelAutoTieringValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		
		// Removing these first keeps repeated refreshes from adding the same section twice;
		// removing a component that is not a child does nothing.
		remove(moduleSites_panel);
		remove(vipPanel);
		remove(jScrollPane1);
		
		// Stays null when no cluster is found, so the tab status then comes from the alarm status
		// alone.
		ItemStatus stat = null;
		String statStr = ApplicationMessages.getString("CommonText.notApplicable");
		
		// Selections are captured before the iSNS rows are cleared and the site rows rebuilt, and
		// restored at the end of the method.
		RememberListSelection rls1 = new RememberListSelection(jTable1);
		RememberListSelection rls2 = new RememberListSelection(moduleSites_Table,false);
		( (DefaultTableModel) jTable1.getModel() ).setRowCount(0);
		
		systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		// Without a data model or Global the layout and cluster values are skipped; only the reset
		// labels, tab status and status text are updated.
		if(sm!=null && sm.getGlobal()!=null){
			// These four are always detached and re-added so their rows can shift with the
			// auto-tiering capability.
			clusterPanel.remove(autoTieringLabel);
			clusterPanel.remove(jLabelAutoTieringValue);
			clusterPanel.remove(bestPracticeLabel_);
			clusterPanel.remove(scroller);
			// With canDo110Stuff, auto-tiering sits in row 4 and the best-practice label and table
			// in rows 5 and 6; otherwise auto-tiering is left out and the best-practice parts move
			// up to rows 4 and 5.
			if(sm.getGlobal().canDo110Stuff())	{
				clusterPanel.add(autoTieringLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
						,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
				clusterPanel.add(jLabelAutoTieringValue, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
						, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
				clusterPanel.add(bestPracticeLabel_, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
						,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 5, 0, 5), 0, 0));
				clusterPanel.add(scroller
						, new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0
								,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH
								, new Insets(3, 5, 5, 5), 0, 0));

				
			}	else	{
				clusterPanel.add(bestPracticeLabel_, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
						,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 5, 0, 5), 0, 0));
				clusterPanel.add(scroller
						, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0
								,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH
								, new Insets(3, 5, 5, 5), 0, 0));
			}
			// With canDo70Stuff a fresh node-sites panel spans rows 2 and 3; otherwise vipPanel
			// takes row 2 and the iSNS table row 3, with a vertical weight of 2.0 so it takes most
			// of the spare height.
			if(sm.getGlobal().canDo70Stuff())
			{
				moduleSites_panel = new JPanel();
				moduleSites_panel.setBorder(new TitledBorder(ApplicationMessages.getString("clusterPanelDetails_panel.nodeSitesFormat")));
				moduleSites_panel.setLayout(new GridBagLayout());
				add(moduleSites_panel, 
						new GridBagConstraints(0, 2, 1, 2, 1.0, 1.0,
								GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 1, -2, 0), 0, 20));
				// True only when at least one site has nodes in this cluster; otherwise the panel
				// holds a single no-nodes label instead of the table.
				if(updateModuleSiteTable())
				{
					moduleSites_ScrollPane1 = new LHN_ScrollPane();
					moduleSites_ScrollPane1.getViewport().add(moduleSites_Table, null);
					moduleSites_panel.add(moduleSites_ScrollPane1,
							new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
									GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
				} else
				{
					moduleSites_panel.add(new JLabel(ApplicationMessages.getString("clusterPanelDetails_panel.noNodes"))
					,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
							GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
				}
			}	else	{
				add(vipPanel, 
						new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 0, 1), 0, 0));
				add(jScrollPane1, 
						new GridBagConstraints(0, 3, 1, 1, 1.0, 2.0,
								GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 3, 0, 3), 0, 0));
			}

			// A failed lookup is ignored and leaves clu null, which skips every cluster-specific
			// value below.
			Cluster clu = null;
			try
			{
				clu = sm.getGlobal().getCluster(new Id(ubase.getIdString()));
			}catch (Exception e1)
			{
			}
			
			if(clu!=null){
				jLabel_desc_v.setText(clu.getDescription().toString());
				jLabel_name_v.setText(clu.getClusterName().toString());
				jLabel_name_v.setIcon(clu.getIcon(sm.getGlobal()));
				// The returned value is multiplied by 100 and truncated by the int cast, so 0.756
				// shows as 75 on the bar.
				jProgressbar_utilization_v.setValue((int)(clu.getClusterProvisionedPercentFull(sm)*100.0));
				StringBuffer percentStr = new StringBuffer();
				// This overload writes a formatted percentage into the buffer, which becomes the
				// bar's tooltip.
				clu.getClusterProvisionedPercentFull(sm, percentStr);
				jProgressbar_utilization_v.setToolTipText(percentStr.toString());
				
				// The status string is marked up here and again by handleOverprovisioned before
				// display; the second pass first strips the earlier markup, so the phrase is
				// wrapped only once.
				StringAndColor sc = clu.buildStatusString(ubase.systemID, this);
				stat = sc.getStatus();
				// Null or whitespace-only status text falls back to the not-applicable text.
				if(sc.getStr()!=null && sc.getStr().trim().length()>0){
					statStr = handleOverprovisioned(sc.getStr(),ColorEnum.blue);
				}else	{
					statStr = ApplicationMessages.getString("CommonText.notApplicable");
				}
				
				String multisite = "";
				if(sm.getGlobal().isMultiSiteSANCluster(clu))
				{
					multisite = Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site;
				}	else
				{
					multisite = ApplicationMessages.getString("clusterPanelDetails_panel.clusterTypeStandard");
				}
				clusterType_value.setText(multisite);
				
				// Three states: capable and enabled on at least one volume, capable but not
				// enabled, or not capable.
				if(clu.isAutoTieringCapable())	{
					if(clu.isAutoTieringOneVolumeOn())	{
						jLabelAutoTieringValue.setText(ApplicationMessages.getString("clusterPanelDetails_panel.autoTieringEnabled"));									
					}	else	{
						jLabelAutoTieringValue.setText(ApplicationMessages.getString("clusterPanelDetails_panel.autoTieringCapable"));			
					}
				}	else	{
					jLabelAutoTieringValue.setText(ApplicationMessages.getString("clusterPanelDetails_panel.autoTieringNotCapable"));										
				}
				
				// VIP and iSNS values are filled only in the mode where vipPanel and the iSNS
				// table are shown.
				if(!sm.getGlobal().canDo70Stuff())
				{
					// With a non-zero VIP, the hostname of the first store in the cluster whose
					// address matches the VIP lock is shown; no match gives the lock-failed text,
					// and a zero VIP gives the not-set text.
					if(clu.get_VIP().isNonZero())
					{
						boolean found = false;

						// Find the VIP-lock node stuff.
						if (!found)
						{
							for (int i = 0; i < clu.getStores().length; i++)
							{
								// Stores that the Global cannot resolve are skipped rather than
								// counted as a mismatch.
								Store s = sm.getGlobal().getStore(clu.getStores()[i].getStore());
								if (s != null)
								{
									if (clu.DoesIpMatchVipLock(s.getAddress()))
									{
										jLabel_vip_nsm_val.setText(s.getHostName(sm.getGlobal().getSystemId()));
										found = true;
										break;
									}
								}
							}
						}
						if (!found)
						{
							jLabel_vip_nsm_val.setText(ApplicationMessages.getString("clusterPanelDetails_panel.vipLockFailed"));
							found = true;
						}
					} else 
					{
						jLabel_vip_nsm_val.setText(ApplicationMessages.getString("clusterPanelDetails_panel.vipNotSet"));
					}
					// The VIP, mask and gateway are shown even when the VIP is zero, in the form
					// fromLongToString gives.
					jLabel_iscsi_vip_v.setText(clu.get_VIP().fromLongToString());
					jLabel_mask_v.setText(clu.get_Vmask().fromLongToString());
					jLabel_gate_v.setText(clu.get_Vgate().fromLongToString());

					// One table row per iSNS entry, in array order; an empty array leaves the
					// table empty.
					DbString[] ars = clu.get_iSNS_array();
					for(int i = 0; i < ars.length; i++) 
					{
						String[] vals = { ars[i].toString() };
						( (DefaultTableModel) jTable1.getModel() ).addRow(vals);
					}
				}
				
				// These casts depend on the node order set in jbInit; a different order would
				// throw ClassCastException here.
				SpecificClusterRAIDLevelNode raidNode =  (SpecificClusterRAIDLevelNode) bpaNodes_[0];
				raidNode.setSystemID(ubase.systemID);
				raidNode.setCluster(clu);
				
				SpecificClusterDataProtectionNode dataProtectionNode = (SpecificClusterDataProtectionNode) bpaNodes_[1];
				dataProtectionNode.setSystemID(ubase.systemID);
				dataProtectionNode.setCluster(clu);

				SpecificClusterNICBondingNode nicBondingNode = (SpecificClusterNICBondingNode) bpaNodes_[2];
				nicBondingNode.setSystemID(ubase.systemID);
				nicBondingNode.setCluster(clu);

				SpecificClusterNICFlowControlNode nicFlowControlNode = (SpecificClusterNICFlowControlNode) bpaNodes_[3];
				nicFlowControlNode.setSystemID(ubase.systemID);
				nicFlowControlNode.setCluster(clu);
				
				// The model and the summary label are updated only after all four nodes point at
				// the current cluster and system.
				bestPracticesTableModel_.updateValues(bpaNodes_);
				bestPracticeLabel_.updateStatus(bpaNodes_);
			}

			if(clu!=null)
			{
				// Total is the cluster's usable pages, free is its not-provisioned pages and used
				// is the pages the cluster uses, each converted to GB and formatted; a non-empty
				// per-tier breakdown is appended to the used value after a space.
				String usedSpaceStr = DiskUsageSummaryChart.formatValue(DiskUsageSummaryContainer.getInGBs(clu.getUsablePages(sm)));
				String freeSpaceStr = DiskUsageSummaryChart.formatValue(DiskUsageSummaryContainer.getInGBs(clu.getNotProvisionedPages(sm)));
				String usedStr = DiskUsageSummaryChart.formatValue(
						DiskUsageSummaryContainer.getInGBs(sm.getAll().clusterPagesUsed(clu, sm.getGlobal())));
				if(!StringUtils.isEmpty(clu.getUsedSpaceByTier()))	{
					usedStr += " " + clu.getUsedSpaceByTier();
				}

				totalAllocValue.setText(usedSpaceStr);
				freeAllocValue.setText(freeSpaceStr);
				usedSpaceValue.setText(usedStr);
			}
			
		}
		// The tab shows the more severe of the cluster's alarm status and the status from
		// buildStatusString.
		ItemStatus alarm = ItemStatus.getItemStatus(new AlarmDataModel.ClusterAlarmItem(ubase.getId(), ubase.systemID), ubase.systemID);
		setTabStatus(ItemStatus.getHighestSeverity(alarm, stat));
		jLabel_status_v.setText(handleOverprovisioned(statStr, ColorEnum.blue));
		rls1.reselectRows(jTable1);
		rls2.reselectRows(moduleSites_Table);
	}

	/**
	 * Plain substring test, so it also matches text already wrapped in markup, because the phrase
	 * itself stays intact; null gives false.
	 */
	public static boolean isOverprovisioned(String status)
	{
		if (status == null)
		{
			return false;
		}
		int oIdx = status.indexOf(OVERPROVISIONED);
		return oIdx != -1;
	}
	/**
	 * The constant names are written directly into the HTML font colour attribute, so they must
	 * stay valid colour names.
	 */
	public enum ColorEnum{
		blue,
		red
	}
	/**
	 * Wraps the first occurrence of the overprovisioned phrase in an underlined font tag of the
	 * given colour and returns any text without the phrase, including null, unchanged. Previously
	 * wrapped text is unwrapped first, so calling it again only changes the colour. For example,
	 * with P as the phrase, A<font color="blue"><u>P</u></font>B becomes APB and then A<font
	 * color="red"><u>P</u></font>B.
	 */
	public static String handleOverprovisioned(String status, ColorEnum color)
	{
		int oIdx = -1;
		if (status != null)
		{
			oIdx = status.indexOf(OVERPROVISIONED);
		}
		if (oIdx == -1)
		{
			return status;
		}
		StringBuffer st = new StringBuffer("<font color=\"").append(color).append("\"><u>");


		// Finding the phrase followed by the closing tags shows that the text was wrapped before.
		int cIdx = status.indexOf(OVERPROVISIONED + "</u></font>");
		if (cIdx != -1)
		{
			// oTEC is the text with only the closing tags after the phrase cut out; it matches
			// status up to cIdx, so taking it from cIdx gives the phrase and everything after it.
			String oTEC = status.substring(0, cIdx + OVERPROVISIONED.length())
			+ status.substring(cIdx + OVERPROVISIONED.length() + "</u></font>".length());
			// The old opening tag may be red or blue; the text before it is joined to the phrase
			// onward, which drops the old wrapper.
			int priorIdx = status.indexOf("<font color=\"red\"><u>" + OVERPROVISIONED);
			if (priorIdx == -1)
			{
				priorIdx = status.indexOf("<font color=\"blue\"><u>" + OVERPROVISIONED);
			}
			if (priorIdx != -1)
			{
				status = status.substring(0, priorIdx) + oTEC.substring(cIdx);
			}
		}
		// Searched again because unwrapping moved the phrase.
		oIdx = status.indexOf(OVERPROVISIONED);
		String preStr = status.substring(0, oIdx);
		String postStr = status.substring(oIdx + OVERPROVISIONED.length());

		return preStr + st + OVERPROVISIONED + "</u></font>" + postStr;      
	}
	/**
	 * Fills the node-sites table and returns true if any site has nodes in this cluster. Each site
	 * contributes a list of module Ids (the couplet variant when the Global is couplet-managed).
	 * Only sites with at least one module become columns, and the row count is the largest list
	 * size. Every cell in a column holds that site's Id, and the cell renderer picks the module by
	 * row index. For example, sites with 3, 1 and 0 modules give two columns and three rows.
	 */
	private boolean updateModuleSiteTable()
	{
		boolean rc = false;
		systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if(sm!=null && sm.getGlobal()!=null)
		{
			Global global = sm.getGlobal();
			Site sites[] = sm.getGlobal().getSites();
			ArrayList<ArrayList<Id>> sitesModules = new ArrayList<ArrayList<Id>>();
			
			Cluster clu = sm.getGlobal().getCluster(new Id(ubase.getIdString()));
			if(clu!=null){
				int colCount = 0;
				int j = 0;
				ArrayList<Site> sitesNew = new ArrayList<Site>();
				for(int i = 0; i<sites.length;i++)
				{
					if(!global.isCoupletMG()){
						sitesModules.add(sites[i].getModuleIdsInCluster(clu));
					}	else{
						sitesModules.add(sites[i].getCoupletModuleIdsInCluster(clu,ubase.systemID));						
					}
					// sitesModules gets exactly one entry per site, so index i matches sites[i].
					int sl = sitesModules.get(i).size(); // sl is now the number of modules
					if(sl>0)
					{
						sitesNew.add(sites[i]);
						if(sl > colCount) 
						{
							colCount = sl;
						}
					}
					
				}
				( (DefaultTableModel) moduleSites_Table.getModel() ).setRowCount(0);
				// Rows were cleared above, so when no site has nodes the table is left empty and
				// false is returned.
				if(sitesNew.size()>0)
				{
					rc = true;
					
					String[] newColumnNames = new String[sitesNew.size()];
					for(int i = 0; i<sitesNew.size();i++){
						newColumnNames[i] = sitesNew.get(i).getSiteName();
						if(sitesNew.get(i).isPrimary() == true)	{
							// The primary site's heading is formatted with the primarySiteFormat
							// message.
							newColumnNames[i] = ApplicationMessages.getFormattedString("clusterPanelDetails_panel.primarySiteFormat"
									,new Object[] { newColumnNames[i] });
						}
					}
					if(!Arrays.equals(this.columnNames,newColumnNames))	{
						this.columnNames = newColumnNames;
						( (DefaultTableModel) moduleSites_Table.getModel() ).setColumnIdentifiers(columnNames);
					}	
					
					for(int i = 0; i<colCount ; i++) // for loop to process each row.
					{
						Id[] rowData = new Id[sitesNew.size()];
						for(j = 0; j < sitesNew.size(); j++)
						{
							rowData[j]= sitesNew.get(j).getId();
						}
						( (DefaultTableModel) moduleSites_Table.getModel() ).addRow(rowData);
					}
				}


				// Renderers are set again on every refresh, which also covers columns recreated
				// when the identifiers were reset.
				for(j = 0; j < sitesNew.size(); j++) // now set the renderers of the columns
				{
					moduleSites_Table.getColumnModel().getColumn(j).setCellRenderer(sitesCellRenderer);
					moduleSites_Table.getColumnModel().getColumn(j).setHeaderRenderer(sitesHeaderRenderer);
				}
			}	// end null cluster check
		}
		return rc;
	}

	/**
	 * Resolves a site Id against the current Global; null when the system has no data model or
	 * Global.
	 */
	private Site getSite(Id id)
	{
		systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if(sm!=null && sm.getGlobal()!=null)
		{
			return sm.getGlobal().getSite(id);
		}
		return null;
		
	}
	
	/**
	 * Looks up this panel's cluster fresh on each call; null when the model, the Global or the
	 * lookup is unavailable, and lookup exceptions are ignored.
	 */
	private Cluster getThisCluster()
	{
		systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if(sm!=null && sm.getGlobal()!=null)
		{
			try
			{
				return sm.getGlobal().getCluster(new Id(ubase.getIdString()));
			} catch (Exception e)
			{
			}
		}
		return null;
	}
	
	/**
	 * Draws one node of a site: the cell value is the site Id, and the row index picks which of
	 * the site's nodes in this cluster to show, by hostname and model icon.
	 */
	private class SitesModule_CellRenderer extends DefaultHtmlTableCellRenderer{
		
		private static final long serialVersionUID = 8357620417594221498L;
		
		/**
		 * True only for the single cell at the selected row and column, so selecting a row
		 * highlights one cell rather than the whole row.
		 */
		private boolean isSelected(JTable jTable, int row, int col){
			
			int selectedColumn = jTable.getSelectedColumn();
			int selectedRow = jTable.getSelectedRow();
			
			return (selectedColumn == col && selectedRow == row);
		}
		
		public Component getTableCellRendererComponent(JTable jTable, Object arg1,
				boolean arg2, boolean arg3, int row, int col) {
			
			// The selected flag is passed on only for the exact selected cell.
			JLabel jtr = (JLabel) super.getTableCellRendererComponent(jTable, arg1, isSelected(jTable,row,col) ? arg2 : false, arg3, row, col);
			
			// Empty cells keep the default rendering without text changes.
			if(arg1==null)
			{
				return jtr;
			}
			
			Id mySiteId = (Id) arg1;
			String txt = "";
			Site s = getSite(mySiteId);
			
			if(s != null && getThisCluster()!=null)
			{
				systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
			 	Cluster clu = getThisCluster();
				ArrayList<Id> MCs =  new ArrayList<Id>();
				if(! sm.getGlobal().isCoupletMG()) {
					MCs = s.getModuleIdsInCluster(clu);
				} else {
					MCs = s.getCoupletModuleIdsInCluster(clu,ubase.systemID);
				} 
				// A site with no nodes in this cluster shows the zero-nodes text in every row.
				if(MCs.size()==0)
				{
					txt = ApplicationMessages.getString("SitesModule_CellRenderer.zeroNodes");
				} else
				{
					if(row < MCs.size()){ // other sites may have more nodes, so rows can exceed this site's count
						// The store Id is mapped to a serial number, which is used both for the
						// device lookup and the small model icon; a missing device gives the
						// not-applicable text but keeps the icon.
						String moduleId = Site.getSNbyStoreId(MCs.get(row),ubase.systemID);
						CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(moduleId);
						if(dev!=null){
							txt = dev.getHostname();
						}else{
							txt = ApplicationMessages.getString("CommonText.notApplicable");
						}
						jtr.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(moduleId));
					}
				}
				
			}
			jtr.setText(txt);
			return jtr;
		}
		
	}
	/**
	 * Uses the table header's own default renderer for the text and style and adds the sites icon;
	 * the cast assumes that renderer returns a JLabel.
	 */
	private class SitesModule_HeaderRenderer extends DefaultHtmlTableCellRenderer{
		
		private static final long serialVersionUID = 7357620417594221498L;
		
		public Component getTableCellRendererComponent(JTable jTable, Object arg1,
				boolean arg2, boolean arg3, int row, int col){
			
			TableCellRenderer defaultRenderer = jTable.getTableHeader().getDefaultRenderer();
			JLabel jtr = (JLabel) defaultRenderer.getTableCellRendererComponent(jTable, arg1, arg2, arg3, row, col);
			jtr.setIcon(IconNames.getIconNames().sitesTreeNode);
			
			return jtr;
		}
		
	}
	/**
	 * Labels are rescaled after a look-and-feel change, since fonts and sizes may have changed.
	 */
	public void updateUI()
	{
		super.updateUI();
		scaleLabels();
	}

	/**
	 * Only these six captions are scaled; other captions keep their own sizes.
	 */
	private void scaleLabels()
	{
		UIUtilities
				.scaleLabels(new JLabel[]
				{
					  jLabel_name
					, jLabel_desc
					, jLabel_status
					, clusterType_label
					, totalAllocLabel
					, freeAllocLabel
				});

	}

	/**
	 * Makes the overprovisioned phrase in a label act like a link: on entry it turns red and the
	 * cursor becomes a hand, on exit it turns blue and the cursor is restored, and a press shows
	 * the explanation dialog.
	 */
	public static class OverprovisionedTextMouseHandler extends MouseAdapter
	{
		private JLabel label;
		private Cursor origCursor;

		public OverprovisionedTextMouseHandler(final JLabel inLabel)
		{
			if (inLabel == null)
			{
				throw new IllegalArgumentException("The label cannot be null");
			}
			label = inLabel;
		}
		public void mousePressed(final MouseEvent event)
		{
			// The dialog is opened after the current mouse event finishes, and the check runs on
			// the label text at that moment.
			SwingUtilities.invokeLater(new Runnable(){
				public void run()
				{
					if (isOverprovisioned(label.getText()))
					{
						new GUI_ErrorDialog().ShowErrorDlg(label, OVERPROVISIONED_CLUSTER, JOptionPane.INFORMATION_MESSAGE);
					}
				}
			});
		}
		/**
		 * The cursor is saved only when the phrase is present; otherwise origCursor stays null or
		 * keeps an earlier value.
		 */
		public void mouseEntered(final MouseEvent inE)
		{
			if (isOverprovisioned(label.getText()))
			{
				origCursor = label.getCursor();
				label.setCursor(SCC.CURSOR_LEFT_HAND);
				label.setText(handleOverprovisioned(label.getText(), ColorEnum.red));
			}
		}
		/**
		 * Runs even without the phrase, since handleOverprovisioned then returns the text
		 * unchanged; a null origCursor makes the label inherit its parent's cursor.
		 */
		public void mouseExited(final MouseEvent inE)
		{
			label.setText(handleOverprovisioned(label.getText(), ColorEnum.blue));
			label.setCursor(origCursor);
		}
	}
	
	/**
	 * Context menu for the node-sites table that shows the node menu for the module at the
	 * selected row of the clicked site column.
	 */
	public class SiteModuleMenu extends BaseMenu{

		private static final long serialVersionUID = 1292066389434095058L;

		public SiteModuleMenu(JTable parent) {
			super("", parent, true, true);
		}

		@Override
		protected void createThis(Component jc, List<Object> objects)
		{
			create(this,jc,objects);
		}
		/**
		 * Clears the menu and leaves it empty when no object is given, the site cannot be
		 * resolved, the site has no nodes, or the selected row is past that site's node count.
		 * Otherwise it builds an identifier with this panel's system ID, the module's serial
		 * number and an empty Id string, and lets NsmMenu fill the menu.
		 */
		public void create(final BaseMenu retVal, Component jc, List<Object> objects)
		{
			retVal.removeAll();
			if(objects==null || objects.size()<=0)
			{
				return;
			}
			Id mySiteId = (Id) objects.get(0);
			Site s = getSite(mySiteId);
			if(s != null)
			{
				// getSite returned non-null, so the data model and its Global existed when it ran.
				systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
				ArrayList<Id> MCs = sm.getGlobal().isCoupletMG()
						? s.getCoupletModuleIdsInCluster(getThisCluster(), ubase.systemID)
						: s.getModuleIdsInCluster(getThisCluster());
				if(MCs.size()>0)
				{
					int sl = MCs.size();
					int si = moduleSites_Table.getSelectedRow();
					if(si < sl)
					{
						String moduleId = Site.getSNbyStoreId(MCs.get(si),ubase.systemID);
						unique_Id_Base unique_Id_Base= new unique_Id_Base();
						unique_Id_Base.systemID = clusterPanelDetails_panel.this.ubase.systemID;
						unique_Id_Base.serialNum = moduleId;
						unique_Id_Base.setId("");
						List list = new ArrayList();
						list.add(unique_Id_Base);

						NsmMenu.create(retVal, jc, list);
					}
				}
			}
		}




	}
}
