/*
 * Builds and fills a Swing details tab for one storage node, showing its identity, space, RAID,
 * site, management-group, couplet-peer and best-practice status. The constructor creates the
 * widgets, and jbInit sets the captions and listeners, then calls layoutLabels(true) to place
 * everything. setAllValuesInThisPanel rebuilds the grid with layoutLabels(false) and then fills
 * each value from HydraDataModel, the device (CNUSDevice) and the management-group model
 * (systemIdDataModel). Values that need a login show a login-to-view link handled by one shared
 * LogInToViewNSMListener. The public static helpers getNsmStatus, getPeerStatus's inputs,
 * getIscsiInterfaceAddress, getNsmVipMaskStatus and getClusterContainingThisNsm build status text
 * and can be called without a panel instance.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_PairedBay;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.All;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.dbd.WorldWideName;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.dialog.VolumeBase_Panel_2;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.HyperLinkToolTipLabel;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.lhn_wizard.create_volume.new_volume_panel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.FeatureKeyUtils;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.JPnl_TCP;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.nsmConfigGUI.keyPair;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.status.BestPracticeObjectDoubleClick;
import com.selrenor.scc.scc_details.status.BestPracticeObjectStatusModel;
import com.selrenor.scc.scc_details.status.BestPracticeObjectStatusPanel;
import com.selrenor.scc.scc_details.status.BestPracticeObjectTableCellRenderer;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.NsmMenu;
import com.selrenor.scc.scc_display.StorageNode;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

// "NSM Details" tab
public class unconfiguredNsmPanel extends uniqueId_panel implements updatePanel_interface
{
	private static final long serialVersionUID = -7116321986779538328L;
	/**
	 * Fields ending in _l are captions and fields ending in _v hold the values. jbInit sets each
	 * caption once, and setAllValuesInThisPanel rewrites the values on every refresh.
	 */
	private LHN_Label_Highlight jLabel_hostname_l = new LHN_Label_Highlight();
	private JLabel jLabel_hostname_v = new ToolTipLabel();
	private LHN_Label_Highlight jLabel_ip_l = new LHN_Label_Highlight();
	private JLabel jLabel_ip_v = new ToolTipLabel();
	private LHN_Label_Highlight jLabel_sn_l = new LHN_Label_Highlight();
	private JLabel jLabel_sn_v = new ToolTipLabel();
	private LHN_Label_Highlight jLabel_raidconfig_l = new LHN_Label_Highlight();
	private JLabel jLabel_raidconfig_v = new ToolTipLabel();
	private LHN_Label_Highlight jLabel_softwareVersion_l = new LHN_Label_Highlight();
	private JLabel jLabel_softwareVersion_v = new ToolTipLabel();
// tiering changes section for label
	private HyperLink_JButton autoTieringLabel = new HyperLink_JButton();	
	private HyperLinkToolTipLabel jLabelAutoTieringValue = new HyperLinkToolTipLabel();

	/**
	 * The raw and usable space captions are buttons that open an information dialog. Their value
	 * labels are hyperlink labels, so they can show a clickable login-to-view text when the node
	 * is not logged in.
	 */
	private HyperLink_JButton jLabel_totalSpace_l = new HyperLink_JButton();
	private HyperLinkToolTipLabel jLabel_totalSpace_v = new HyperLinkToolTipLabel();
	private HyperLink_JButton jLabel_netSpace_l = new HyperLink_JButton();
	private HyperLinkToolTipLabel jLabel_netSpace_v = new HyperLinkToolTipLabel();
	private LHN_Label_Highlight lblSite = new LHN_Label_Highlight();
	private JLabel lblSiteValue = new ToolTipLabel();
	/**
	 * Built in the constructor with the "ModuleDetailsTab" key and placed at the top right of the
	 * outer grid by jbInit.
	 */
	private LhnHelpBtn jButtonHelp;
	private LHN_Label_Highlight jLabel_model_l;
	private JLabel jLabel_model_v;
	private LHN_Label_Highlight jLabel_loggedIn_l;
	private HyperLinkToolTipLabel jLabel_loggedIn_v;
	private LHN_Label_Highlight jLabel_locale_l;
	private HyperLinkToolTipLabel jLabel_locale_v;
	private JLabel jLabel_largeImage;
	private LHN_Label_Highlight jLabel_storeStatus_l;
	private ToolTipLabel jLabel_storeStatus_v;
	private LHN_Label_Highlight jLabel_sysid_l;
	private JLabel jLabel_sysid_v;
	private LHN_Label_Highlight jLabel_manager_l;
	private JLabel jLabel_manager_v;
	private LHN_Label_Highlight jLabel_vman_l;
	private JLabel jLabel_vman_v;
	private LHN_Label_Highlight jLabel_migrating_l;
	private JLabel jLabel_migrating_v;
	private LHN_Label_Highlight jLabel_IdLed_l;
	private HyperLinkToolTipLabel jLabel_IdLed_v;
	
	private LHN_Label_Highlight jLabelCoupletNameLabel;
	private JLabel jLabelCoupletNameValue;
	
	private LHN_Label_Highlight jLabelPeerNameLabel;
	private JLabel jLabelPeerNameValue;
	
	private LHN_Label_Highlight jLabelPeerIPLabel;
	private JLabel jLabelPeerIPValue;
	
	private LHN_Label_Highlight jLabelPeerStatusLabel;
	private JLabel jLabelPeerStatusValue;
	
	/**
	 * detailsPanel is cleared and refilled on every refresh. coupletPanel is attached to this
	 * panel only when the node or its group is part of a couplet. groupPanel is attached on every
	 * layout pass.
	 */
	private JPanel detailsPanel;
	private JPanel coupletPanel;
	private JPanel groupPanel;
	/**
	 * One listener instance is shared by every login-to-view value label. Its serial number is
	 * reset on each refresh, so it keeps pointing at ubase.serialNum.
	 */
	private LogInToViewNSMListener logInToView;
	private LHN_Label_Highlight jLabel_paired_ip_l;
	private HyperLinkToolTipLabel jLabel_paired_ip_v;
	private LHN_Label_Highlight jLabel_FibreChannel_l;
	private HyperLinkToolTipLabel jLabel_FibreChannel_v;
	private LHN_Label_Highlight jLabel_FibreChannelTargetWWN_l;
	private JLabel jLabel_FibreChannelTargetWWN_v;
	private LHN_Table bestPracticesTable_;
	private BestPracticeObjectStatusModel bestPracticesTableModel_;
	/**
	 * Index 0 holds the disk RAID protection node and index 1 the network speed node.
	 * setAllValuesInThisPanel casts by index, so this order must stay fixed. The array, the table
	 * model and the table are all recreated on each layoutLabels call.
	 */
	private BestPracticeAnalyzerTreeNode[] bpaNodes_;
	private BestPracticeObjectStatusPanel bestPracticeLabel_;
	
	/**
	 * Copies the id string, system id and serial number from base into the superclass. It then
	 * creates the widgets that are not built at field declaration, before jbInit lays them out.
	 */
	public unconfiguredNsmPanel(unique_Id_Base base)
	{
		super(base.getIdString(), base.systemID, base.serialNum);
		LhnJavaHelpStrings.getLhnJavaHelpStrings();
		jButtonHelp = new LhnHelpBtn("ModuleDetailsTab");
		jLabel_model_l = new LHN_Label_Highlight();
		jLabel_model_v = new ToolTipLabel();
		jLabel_loggedIn_l = new LHN_Label_Highlight();
		jLabel_loggedIn_v = new HyperLinkToolTipLabel();
		jLabel_locale_l = new LHN_Label_Highlight();
		jLabel_locale_v = new HyperLinkToolTipLabel();
		jLabel_largeImage = new JLabel();
		jLabel_storeStatus_l = new LHN_Label_Highlight();
		jLabel_storeStatus_v = new ToolTipLabel();
		jLabel_sysid_l = new LHN_Label_Highlight();
		jLabel_sysid_v = new ToolTipLabel();
		jLabel_manager_l = new LHN_Label_Highlight();
		jLabel_manager_v = new ToolTipLabel();
		jLabel_vman_l = new LHN_Label_Highlight();
		jLabel_vman_v = new ToolTipLabel();
		jLabel_migrating_l = new LHN_Label_Highlight();
		jLabel_migrating_v = new ToolTipLabel();
		jLabel_IdLed_l = new LHN_Label_Highlight();
		jLabel_IdLed_v = new HyperLinkToolTipLabel();
		jLabelCoupletNameLabel = new LHN_Label_Highlight();
		jLabelCoupletNameValue = new ToolTipLabel();
		jLabelPeerNameLabel = new LHN_Label_Highlight();
		jLabelPeerNameValue = new ToolTipLabel();
		jLabelPeerIPLabel = new LHN_Label_Highlight();
		jLabelPeerIPValue = new ToolTipLabel();
		jLabelPeerStatusLabel = new LHN_Label_Highlight();
		jLabelPeerStatusValue = new ToolTipLabel();
		detailsPanel = new JPanel();
		coupletPanel = new JPanel();
		groupPanel = new JPanel();
		jLabel_paired_ip_l = new LHN_Label_Highlight();
		jLabel_paired_ip_v = new HyperLinkToolTipLabel();
		jLabel_FibreChannel_l = new LHN_Label_Highlight();
		jLabel_FibreChannel_v = new HyperLinkToolTipLabel();
		jLabel_FibreChannelTargetWWN_l = new LHN_Label_Highlight();
		jLabel_FibreChannelTargetWWN_v = new JLabel();
		bestPracticeLabel_ = new BestPracticeObjectStatusPanel();
	    // Any exception from layout is reported through SCC.DisplayAndWriteException rather than
	    // thrown. In that case the panel is left with whatever was added before the failure.
	    try
        {
            jbInit();
        }
        catch(Exception e)
		{
			SCC.DisplayAndWriteException(e);
	   }
	}
	
	/**
	 * The steps must run in this order: captions, then listeners, then layoutLabels(true) for
	 * detailsPanel and the couplet/group placement, then the group rows, the outer grid, the menu,
	 * and finally the first label scaling.
	 */
	private void jbInit() throws Exception
	{
		this.setLayout(new GridBagLayout());
		jLabel_hostname_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.hostnameLabelText"));
		jLabel_ip_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.ipAddressLabelText"));
		jLabel_paired_ip_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.ipAddressPairedLabelText"));
		jLabel_sn_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.serialNumberLabelText"));
		jLabel_raidconfig_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.raidLabelText"));
		jLabel_softwareVersion_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.versionLabelText"));
		jLabel_model_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.modelLabelText"));
		jLabel_loggedIn_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.loggedInUserLabelText"));
		jLabel_locale_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.loggedInLocaleLabelText"));
		jLabel_totalSpace_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.rawSpaceLabelText"));
		jLabel_netSpace_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.usableSpaceLabelText"));
		jLabel_IdLed_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.idLedLabelText"));
		jLabel_storeStatus_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.statusLabelText"));
		jLabel_manager_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.managerLabelText"));
		jLabel_sysid_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.nameLabelText"));
		jLabel_vman_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.virtualManagerLabelText"));
		jLabel_migrating_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.migratingDataLabelText"));
		lblSite.setText(ApplicationMessages.getString("unconfiguredNsmPanel.siteLabelText"));
		// Site starts as not applicable. setAllValuesInThisPanel replaces it only when a
		// management-group model and a device are both available.
		lblSiteValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		jLabel_FibreChannel_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.fibreChannelLabelText"));
		jLabel_FibreChannelTargetWWN_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.targetWwnnLableText"));
// tiering changes section for label setting text
		this.autoTieringLabel.setText(ApplicationMessages.getString("VolumeBase_Panel_2.autoTieringLabelText"));		

// Peer section
		jLabelCoupletNameLabel.setText(ApplicationMessages.getString("unconfiguredNsmPanel.coupletNameLabelText"));
		jLabelPeerNameLabel.setText(ApplicationMessages.getString("unconfiguredNsmPanel.peerNameLabelText"));
		jLabelPeerIPLabel.setText(ApplicationMessages.getString("unconfiguredNsmPanel.peerIPLabelText"));
		jLabelPeerStatusLabel.setText(ApplicationMessages.getString("unconfiguredNsmPanel.peerStatusLabelText"));
		// The listener is created here because ubase is only usable after the superclass
		// constructor has run.
		logInToView = new LogInToViewNSMListener(ubase.serialNum, this);
		jLabel_loggedIn_v.addActionListener(logInToView);
		jLabel_locale_v.addActionListener(logInToView);
		jLabel_totalSpace_v.addActionListener(logInToView);
		jLabel_netSpace_v.addActionListener(logInToView);
		jLabel_IdLed_v.addActionListener(logInToView);
		jLabel_paired_ip_v.addActionListener(logInToView);
		jLabel_FibreChannel_v.addActionListener(logInToView);
		// tiering changes adding action listeners
		jLabelAutoTieringValue.addActionListener(logInToView);
		// Only the auto-tiering caption opens the explanation dialog. Its value label joins the
		// login listener like the other hyperlink values.
		autoTieringLabel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                VolumeBase_Panel_2.showAOExplanation(unconfiguredNsmPanel.this);
            }
        });
		// Both space captions open the same kind of information dialog, each with its own
		// description string taken from DiskUsageDetailsPanel2.
		jLabel_totalSpace_l.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new GUI_ErrorDialog().ShowErrorCloseDlg(unconfiguredNsmPanel.this,
					new String[] {DiskUsageDetailsPanel2.getRawSpaceDescription()},
					JOptionPane.INFORMATION_MESSAGE);
			}
		});
		jLabel_netSpace_l.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new GUI_ErrorDialog().ShowErrorCloseDlg(unconfiguredNsmPanel.this,
					new String[] {DiskUsageDetailsPanel2.getUsableSpaceDescription()},
					JOptionPane.INFORMATION_MESSAGE);
			}
		});
		// Status text can combine several messages, so this label wraps instead of growing wider.
		jLabel_storeStatus_v.setWrapText(true);
		TitledBorder tb = new TitledBorder(ApplicationMessages.getString("unconfiguredNsmPanel.storageNodeBorderText"));
		TitledBorder tb2 = new TitledBorder(ApplicationMessages.getString("unconfiguredNsmPanel.coupletBorderText"));
		detailsPanel.setLayout(new GridBagLayout());
		detailsPanel.setBorder(tb);
		// This runs before groupPanel receives its layout manager and rows. It decides whether
		// coupletPanel is attached and fills detailsPanel using the tall arrangement that
		// first=true forces.
		layoutLabels(true);
		TitledBorder tb3 = new TitledBorder(ApplicationMessages.getString("unconfiguredNsmPanel.managementGroupBorderText"));
		groupPanel.setLayout(new GridBagLayout());
		groupPanel.setBorder(tb3);
		groupPanel.add(jLabel_sysid_l,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		groupPanel.add(jLabel_sysid_v,  new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		groupPanel.add(jLabel_manager_l,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		groupPanel.add(jLabel_manager_v,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// The device is looked up only so that showOrHideVM can decide whether the virtual-manager
		// pair is visible. It may be null.
		CNUSDevice d = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		groupPanel.add(jLabel_vman_l,  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		groupPanel.add(jLabel_vman_v,  new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// Called after the virtual-manager pair is added to groupPanel, so the visibility it sets
		// applies to components that are already placed.
		showOrHideVM(d);
		groupPanel.add(jLabel_migrating_l,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		groupPanel.add(jLabel_migrating_v,  new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		// The target WWN pair occupies columns 2-3 of group row 2 only when the group exists, has
		// a global object, passes canDo100Stuff and passes canDoFibreChannel. layoutLabels applies
		// the same test. Swing moves a component that is added again rather than duplicating it.
		if (mg != null && mg.getGlobal() != null && mg.getGlobal().canDo100Stuff() && mg.canDoFibreChannel())
		{
			groupPanel.add(jLabel_FibreChannelTargetWWN_l,  new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			groupPanel.add(jLabel_FibreChannelTargetWWN_v,  new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}
		coupletPanel.setLayout(new GridBagLayout());
        coupletPanel.setBorder(tb2);
		// Outer grid: the details box sits at (0,0) and takes all extra space, the help button is
		// at (1,0), the group box is at (0,2), a spacer fills row 3, and the menu bar occupies row
		// 4.
		this.add(detailsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 1, 5, 0), 0, 0));
	    this.add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
		   GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(groupPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 5, 0), 0, 0));
		UIUtilities.addSpacerComponent(this,0, 3, 1, 1);
		
		// Places the node menu at the bottom-left, on the row just below the spacer.
		doMenu(ubase, this, 0, 4, 1, GridBagConstraints.SOUTHWEST);
		// Each resize rescales the captions and values, so that widths track the panel size.
		addComponentListener(new ComponentAdapter() 
		{
			public void componentResized(ComponentEvent e) 
			{
				scaleLabels();
				super.componentResized(e);
			};
		});
		// Scales once immediately, because no resize event may arrive before the panel is first
		// shown.
		scaleLabels();
	}

	/**
	 * Wraps a new NsmMenu in a font-increasing menu bar and adds it to panel at column gx, row gy.
	 * gh is used as the grid width, and gam sets the anchor. The bar stretches horizontally with
	 * weight 1. ubase is not read here.
	 */
	public void doMenu(unique_Id_Base ubase, JPanel panel, int gx, int gy, int gh, int gam)
	{
		JMenuBar menu = new JMenuBarFontIncrease();
		NsmMenu nsmMenu = new NsmMenu();
		menu.add(nsmMenu);
		panel.add(menu, new GridBagConstraints(gx, gy, gh, 1, 1.0, 0.0,
			gam, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5), 0, 0));
	}
	
	/**
	 * With first true it fills the empty panels built by jbInit. With first false it first clears
	 * detailsPanel and the target WWN pair so they can be added again for the current device. The
	 * tall arrangement is used when first is true or when the device is 85SP1 paired-bay capable.
	 * Otherwise the compact arrangement is used.
	 */
	private void layoutLabels(boolean first)
	{
		// On refresh the old rows, including the previous best-practice table, are discarded, so
		// no component keeps stale grid constraints.
		if (!first)
		{
			detailsPanel.removeAll();
			groupPanel.remove(jLabel_FibreChannelTargetWWN_l);
			groupPanel.remove(jLabel_FibreChannelTargetWWN_v);
		}
		// vers stays empty when the device is unknown, and the HardwareVersion checks below then
		// receive an empty version string.
		CNUSDevice d = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		String vers = "";
		if (d != null)
			vers = d.getNsmSoftwareVersion();
		systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		// coupletPanel is always removed first, so a node that has left a couplet does not keep
		// showing the peer box.
		remove(coupletPanel);
		// Couplet case: peer rows 1-4 go into coupletPanel, which takes outer row 2 and pushes
		// groupPanel down to row 3. Otherwise groupPanel takes row 2.
		if ((d != null && d.isInCouplet()) ||
			(mg != null && mg.getGlobal() != null && mg.getGlobal().isCoupletMG()))
		{
		coupletPanel.add(jLabelCoupletNameLabel,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		coupletPanel.add(jLabelCoupletNameValue,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		coupletPanel.add(jLabelPeerNameLabel,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		coupletPanel.add(jLabelPeerNameValue,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		coupletPanel.add(jLabelPeerIPLabel,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		coupletPanel.add(jLabelPeerIPValue,  new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		coupletPanel.add(jLabelPeerStatusLabel,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		coupletPanel.add(jLabelPeerStatusValue,  new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		this.add(coupletPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 5, 0), 0, 0));
		this.add(groupPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 5, 0), 0, 0));
		}
		else
		{
			this.add(groupPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 5, 0), 0, 0));
		}
		// row is the first details row below the image block. It is 2 in the compact arrangement
		// and 3 in the tall one, and every later row offset is counted from it.
		int row = 2;
		// Tall arrangement (row = 3): the image spans rows 0-2 of columns 0-1, model and version
		// take rows 3-4 on the left, and hostname, IP and paired IP fill rows 0-2 of columns 2-3.
		if ((new HardwareVersion().isHardwareVersion85SP1Capable(vers) && 
			d.is85SP1PairedBayEnclosureSupported()) ||
			first)
		{
			row = 3;
			detailsPanel.add(jLabel_largeImage, new GridBagConstraints(0, 0, 2, row, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
			detailsPanel.add(jLabel_model_l,  new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_model_v,  new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_softwareVersion_l,  new GridBagConstraints(0, row + 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_softwareVersion_v,  new GridBagConstraints(1, row + 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_hostname_l,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_hostname_v,  new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_ip_l,  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_ip_v,  new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_paired_ip_l,  new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_paired_ip_v,  new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}
		else
		{
			// Compact arrangement (row = 2): the image spans rows 0-1, model and version sit
			// beside it in columns 2-3, and hostname and IP drop to rows 2-3 on the left. The
			// paired IP row is not added at all.
			detailsPanel.add(jLabel_largeImage, new GridBagConstraints(0, 0, 2, row, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
			detailsPanel.add(jLabel_model_l,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_model_v,  new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_softwareVersion_l,  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_softwareVersion_v,  new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_hostname_l,  new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_hostname_v,  new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_ip_l,  new GridBagConstraints(0, row + 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_ip_v,  new GridBagConstraints(1, row + 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}
		// Login user and locale always follow the left column at row+2 and row+3. For example, in
		// the tall case they land on rows 5 and 6, and in the compact case on rows 4 and 5.
		detailsPanel.add(jLabel_loggedIn_l,  new GridBagConstraints(0, row + 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		detailsPanel.add(jLabel_loggedIn_v,  new GridBagConstraints(1, row + 2, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		detailsPanel.add(jLabel_locale_l,  new GridBagConstraints(0, row + 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		detailsPanel.add(jLabel_locale_v,  new GridBagConstraints(1, row + 3, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		detailsPanel.add(jLabel_sn_l,  new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		detailsPanel.add(jLabel_sn_v,  new GridBagConstraints(3, row, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
// tiering changes: on tiering capable versions the auto tiering row goes above
// "Total Space", which together with the following rows moves down by one.
	    
	int extraTierSpace = 0;
	// extraTierSpace shifts every right-column row below it down by one. With row 3 and a
	// 110-capable version, auto-tiering is at row 4, total space at 5, usable space at 6 and ID
	// LED at 7. Without that version they sit at rows 4, 5 and 6.
	if (new HardwareVersion().isHardwareVersion110Capable(vers))
	{
		extraTierSpace = 1;
		detailsPanel.add(autoTieringLabel, new GridBagConstraints(2, row + 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		detailsPanel.add(jLabelAutoTieringValue, new GridBagConstraints(3, row + 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}
	// The total, usable and ID LED rows share column 2-3 and are offset by extraTierSpace so they
	// sit below the auto-tiering row whenever it is present.
	detailsPanel.add(jLabel_totalSpace_l, new GridBagConstraints(2, row + 1 + extraTierSpace, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	detailsPanel.add(jLabel_totalSpace_v, new GridBagConstraints(3, row + 1 + extraTierSpace, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	detailsPanel.add(jLabel_netSpace_l,  new GridBagConstraints(2, row + 2 + extraTierSpace, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	detailsPanel.add(jLabel_netSpace_v,  new GridBagConstraints(3, row + 2 + extraTierSpace, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	detailsPanel.add(jLabel_IdLed_l,  new GridBagConstraints(2, row + 3 + extraTierSpace, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	detailsPanel.add(jLabel_IdLed_v,  new GridBagConstraints(3, row + 3 + extraTierSpace, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			int fibreChannelRow = row + 3;
		int column2 = 2;
		// The Fibre Channel row is placed below the ID LED row. For example, with row 2 and
		// extraTierSpace 1 it lands on row 7.
		int fibreChannelRow2 = row + 4 + extraTierSpace;
		// In the tall arrangement the Fibre Channel row is fixed at row+5. With row 3 that is row
		// 8, whether or not the auto-tiering row exists.
		if ((new HardwareVersion().isHardwareVersion85SP1Capable(vers) && 
			d.is85SP1PairedBayEnclosureSupported()) ||
			first)
		{
			fibreChannelRow2 = row + 5;
		}
		// The Fibre Channel pair is shown only for isHardwareVersion10Capable versions. Within
		// those, it appears when there is no group model at all, or when the group's global object
		// passes canDo100Stuff.
		if (new HardwareVersion().isHardwareVersion10Capable(vers))
		{
			if (mg == null || (mg.getGlobal() != null && mg.getGlobal().canDo100Stuff()))
			{
				detailsPanel.add(jLabel_FibreChannel_l,  new GridBagConstraints(column2, fibreChannelRow2, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
				detailsPanel.add(jLabel_FibreChannel_v,  new GridBagConstraints(column2 + 1, fibreChannelRow2, 3, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			}
		}
	      // The tall arrangement puts RAID and site on row+4 and status on row+5, then advances
	      // row by 5. For example, row 3 gives RAID on 7, status on 8 and a final row of 8.
	      if ((new HardwareVersion().isHardwareVersion85SP1Capable(vers) && d.is85SP1PairedBayEnclosureSupported()) || first)
	      {
			detailsPanel.add(jLabel_raidconfig_l, new GridBagConstraints(0, row + 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_raidconfig_v, new GridBagConstraints(1, row + 4, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 5, 5), 0, 0));
			detailsPanel.add(lblSite,         new GridBagConstraints(2, row + 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(lblSiteValue,    new GridBagConstraints(3, row + 4, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_storeStatus_l,  new GridBagConstraints(0, row + 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_storeStatus_v,  new GridBagConstraints(1, row + 5, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			row += 5;
	      }
	      else
	      {
			// The compact arrangement stacks site, RAID and status on rows row+4 to row+6 in the
			// left column, then advances row by 6. For example, row 2 gives site on 6, status on 8
			// and a final row of 8.
			detailsPanel.add(lblSite,         new GridBagConstraints(0, row + 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(lblSiteValue,    new GridBagConstraints(1, row + 4, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_raidconfig_l, new GridBagConstraints(0, row + 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_raidconfig_v, new GridBagConstraints(1, row + 5, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 5, 5), 0, 0));
			detailsPanel.add(jLabel_storeStatus_l,  new GridBagConstraints(0, row + 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			detailsPanel.add(jLabel_storeStatus_v,  new GridBagConstraints(1, row + 6, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			row += 6;
	      }
		  
	      // Best practice summary for this node
	  	bpaNodes_ = new BestPracticeAnalyzerTreeNode[2];
	  	// Both nodes start with only the system id. setAllValuesInThisPanel later supplies the
	  	// system id again together with the device before any values are shown.
	  	bpaNodes_[0] = new SpecificDiskRaidProtectionNode(ubase.systemID, null);
	  	bpaNodes_[1] = new SpecificNetworkSpeedBandwidthNode(ubase.systemID, null);
		// The model is created from the node array, and the table then reads its rows from that
		// model.
		bestPracticesTableModel_ = new BestPracticeObjectStatusModel(bpaNodes_);
		// Create a doubleClick event handler and pass in the bpaTable
		BestPracticeObjectDoubleClick doubleClickHandler = new BestPracticeObjectDoubleClick();
		// The table gets the doubleClickHandler so that double clicks on its items
		// reach the handler
		bestPracticesTable_ = new LHN_Table(null, false, doubleClickHandler, bestPracticesTableModel_);
		// The handler receives the table after construction, because the table itself needs the
		// handler as a constructor argument.
		doubleClickHandler.setTable(bestPracticesTable_);
		// Removing the header keeps the table as a plain list under the best-practice summary
		// label.
		bestPracticesTable_.setTableHeader(null);
		bestPracticesTable_.getColumnModel().getColumn(0).setCellRenderer(new BestPracticeObjectTableCellRenderer());
		JScrollPane bestPract = new JScrollPane(bestPracticesTable_);
		// The summary label spans all four columns on the row just below the last detail row, and
		// the scrolled table fills the row after it. Only the table takes the remaining space,
		// with weight 1 in both directions.
		detailsPanel.add(bestPracticeLabel_, new GridBagConstraints(0, row + 1, 4, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 5, 0, 5), 0, 0));	// top pad 7 to line up labels 
		detailsPanel.add(bestPract, new GridBagConstraints(0, row + 2, 4, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(3, 5, 5, 5), 0, 0));	// top pad 3 to line up values
	// Same capability test as jbInit. It restores the target WWN pair that the refresh branch
	// removed at the top of this method.
	if (mg != null && mg.getGlobal() != null && mg.getGlobal().canDo100Stuff() && mg.canDoFibreChannel())
	{
		groupPanel.add(jLabel_FibreChannelTargetWWN_l,  new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		groupPanel.add(jLabel_FibreChannelTargetWWN_v,  new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}
	}

	/**
	 * Refresh entry point. It relays out the grid for the current device, resets the values to
	 * defaults or not-applicable, then overwrites them from the device, the group model and the
	 * stores, and finally sets the tab's status severity.
	 */
	public void setAllValuesInThisPanel()
	{
		// The layout is rebuilt first because the rows depend on the device's software version and
		// couplet state, which may have changed since the last refresh.
		layoutLabels(false);
		logInToView.setSerialNum(ubase.serialNum);
		String login2view = ApplicationMessages.getString("CommonText.LogInToView");
		// Hostname and connection address come from the data model using serial number, id string
		// and system id. This lets them resolve even when no device object exists.
		jLabel_hostname_v.setText(HydraDataModel.getOurDataModel().getNsmOrStoreHostName(ubase.serialNum, ubase.getIdString(), ubase.systemID));
		String ip = HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(ubase.serialNum, ubase.getIdString(), ubase.systemID);
		jLabel_ip_v.setText(ip);
		// These values are reset to not applicable, so fields that the branches below do not reach
		// never keep data from a previous refresh.
		jLabel_sn_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		jLabel_raidconfig_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		jLabel_softwareVersion_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		jLabel_model_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		// Manager and virtual-manager status strings come from static systemIdDataModel helpers
		// and need no device object.
		jLabel_manager_v.setText(systemIdDataModel.getManagerStatusString(ubase.serialNum, true, ubase.systemID).getStr());
		jLabel_sysid_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		jLabel_vman_v.setText(systemIdDataModel.getVirtualManagerStatusString(ubase.serialNum, true, ubase.systemID).getStr());
		jLabel_migrating_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		lblSiteValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		jLabelCoupletNameValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		jLabelPeerStatusValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		jLabel_raidconfig_v.setIcon(null);
		// Both the small and the large model icon are looked up by serial number alone.
		jLabel_hostname_v.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(ubase.serialNum));
		jLabel_largeImage.setIcon(IconsByModelName.getIconsByModelName().getNormalIcon(ubase.serialNum));
		String storeUUid = null;
		systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		CNUSDevice d = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		// The peer name and peer IP come from the same helper, told apart by its final flag: true
		// gives the name and false gives the IP.
		jLabelPeerNameValue.setText(CoupletUtilities.getAssociatedString(d, ubase.systemID, ubase.serialNum, true));
		jLabelPeerIPValue.setText(CoupletUtilities.getAssociatedString(d, ubase.systemID, ubase.serialNum, false));
		jLabelCoupletNameValue.setText(CoupletUtilities.getCoupletName(ubase.serialNum, ubase.systemID, false));
		// Device path: fills the serial/MAC number, version, model, the login-dependent values,
		// space, RAID and best practice. When there is no device, the else branch falls back to
		// store data from the group model.
		if (d != null)
		{
			showOrHideVM(d);
		keyPair kp = new FeatureKeyUtils().getNSMLicenseKeySerialNumber(d, this);
		// A license serial containing exactly five colons, such as "aa:bb:cc:dd:ee:ff", switches
		// the caption to the unconfiguredNsmPanel.macAddressLabelText text. Any other value keeps
		// the serial-number caption.
		if (StringUtils.isCharacterCountMatch(kp.sn, ':', 5))
			jLabel_sn_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.macAddressLabelText"));
		else
			jLabel_sn_l.setText(ApplicationMessages.getString("unconfiguredNsmPanel.serialNumberLabelText"));
		jLabel_sn_v.setText(kp.sn);
		String vers = d.getNsmSoftwareVersion();
		jLabel_softwareVersion_v.setText(vers);
		// The model text is compared before it is set, so an unchanged model name is not written
		// again.
		if (!jLabel_model_v.getText().equals(d.getDisplayMarketingModelName()))
			jLabel_model_v.setText(d.getDisplayMarketingModelName());
		// Logged-in path: fills paired IP, user, locale, raw space, tiering, ID LED and Fibre
		// Channel status. The else branch shows the login-to-view link in each of these, passing
		// true, whereas real values pass false.
		if (d.moduleIsLogedIn())
		{
			if (new HardwareVersion().isHardwareVersion85SP1Capable(vers) && 
				d.is85SP1PairedBayEnclosureSupported())
			{
				// The paired-bay search runs only for 85SP1-capable versions on hardware that
				// supports paired-bay enclosures. Otherwise the paired IP value is not changed
				// here.
				Info_PairedBay pb = d.getHDR_ModulePanel(this).getPairedBayInformation();
				if (pb != null && pb.getSupport())
				{
					// When the chassis is reported as "unknown" (case-insensitive), its name is
					// used instead. This node's bay is taken from index 1 of its bay list.
					String chassis = pb.getChassis();
					if (chassis.equalsIgnoreCase("unknown"))
						chassis = pb.getName();
					Integer bay = pb.getBayByIndex(1);
					int count = HydraDataModel.getOurDataModel().GetNumberOfDevices();
					boolean found = false;
					// Scans every device in the data model and stops at the first match. Only
					// logged-in devices with a different serial number are considered.
					for (int i = 0; found == false && i < count; i++)
					{
						CNUSDevice d2 = HydraDataModel.getOurDataModel().GetDevice(i);
						if (d2 != null && d2.moduleIsLogedIn())
						{
							if (!d2.getSerialNumber().equalsIgnoreCase(d.getSerialNumber()))
							{
								Info_PairedBay pb2 = d2.getHDR_ModulePanel(this).getPairedBayInformation();
								// If both nodes are in the same management group (equal system
								// ids) and the other node has no paired-bay data yet, a retrieval
								// is requested. Any failure from that request is ignored outside
								// assertion-enabled runs.
								if (d.isInManagementGroup() && d2.isInManagementGroup() &&
										d.getHDR_ManagementGroup(this).getSystemID().equals(
										d2.getHDR_ManagementGroup(this).getSystemID()))
								{
									if (pb2 == null)
									{
										try
										{
											new GUIDataRetriever_Misc(d2).getPairedBayInfo(d2.getHostname(), this);
										}
										catch (Throwable exc)
										{
											assert false;
										}
									}
								}
								// A device matches when its chassis (with the same unknown-to-name
								// fallback) equals this node's chassis and its bay at index 0
								// equals this node's bay at index 1. The matching device's
								// connection address then becomes the paired IP.
								if (pb2 != null && pb2.getSupport())
								{
									String chassis2 = pb2.getChassis();
									if (chassis2.equalsIgnoreCase("unknown"))
										chassis2 = pb2.getName();
									if (chassis2.equals(chassis) && pb2.getBayByIndex(0).equals(bay))
									{
										jLabel_paired_ip_v.setText(d2.getConnectionAddress(), false);
										found = true;
									}
								}
							}
						}
					}
					// When no device matches, or the paired-bay data is missing or unsupported,
					// the value asks the user to log in to the paired blade.
					if (!found)
					{
						jLabel_paired_ip_v.setText(ApplicationMessages.getString("unconfiguredNsmPanel.loginToPairedBladeLabelText"), false);
					}
				}
				else
				{
					jLabel_paired_ip_v.setText(ApplicationMessages.getString("unconfiguredNsmPanel.loginToPairedBladeLabelText"), false);
				}
			}
			// An empty user name is shown as the default-user text instead of a blank value.
			if (d.getNsmUserName().length() > 0)
			{
				jLabel_loggedIn_v.setText(d.getNsmUserName(), false);
			}
			else
			{
				jLabel_loggedIn_v.setText(ApplicationMessages.getString("unconfiguredNsmPanel.defaultUser"), false);
			}
			jLabel_locale_v.setText(d.getUserLocalAsString(), false);
						
            // Raw space and tiering are filled only when the module panel reports HAL as enabled.
            // A null flag counts as disabled, and in that case these labels keep their earlier
            // text.
            if (d.getHDR_ModulePanel(this).getHalEnabled() != null && 
                 d.getHDR_ModulePanel(this).getHalEnabled() == true)
            {
			      HALReport_XML hal = d.getHDR_StoragePanel(this).getReportDiskSetup();
                  if (hal != null)
                  {
					  // Total disk capacity is reduced to this node's side of a couplet, converted
					  // to the largest unit, and followed by the per-tier breakdown when that
					  // breakdown is not empty.
					  double tmp = SpaceAndTierUtilities.getCoupletOneSideValue(d,hal.getTotalDiskCapacityNumber());
					  String tvalue = ((new UnitConversion().fromBytesToLargestUnits(tmp, null)).toString());
					  String tmpVal = SpaceAndTierUtilities.getRawSpaceByTierString(this, d);
					  if(!StringUtils.isEmpty(tmpVal))
					   	  tvalue += " " + tmpVal;
					  jLabel_totalSpace_v.setText(tvalue, false);
					  // A HAL report listing more than one tier shows auto-tiering as capable. One
					  // tier or none shows it as not capable.
					  if (hal.getTierColumnTierList().size() > 1)
						    jLabelAutoTieringValue.setText(ApplicationMessages.getString("clusterPanelDetails_panel.autoTieringCapable"),false);
					  else
						    jLabelAutoTieringValue.setText(ApplicationMessages.getString("clusterPanelDetails_panel.autoTieringNotCapable"),false);
                  }
                  else
                  {
					    jLabel_totalSpace_v.setText(ApplicationMessages.getString("CommonText.notApplicable"), false);
					    jLabelAutoTieringValue.setText(ApplicationMessages.getString("CommonText.notApplicable"), false);
                  }
            } 
			jLabel_IdLed_v.setText(d.getIdLedAsString(), false);
			// An empty Fibre Channel status is replaced by not applicable.
			String status = d.getFibreChannelStatus();
			if (status.equals(""))
				status = ApplicationMessages.getString("CommonText.notApplicable");
			jLabel_FibreChannel_v.setText(status, false);
			}
			else
			{
				jLabel_loggedIn_v.setText(login2view, true);
				jLabel_locale_v.setText(login2view, true);
				jLabel_totalSpace_v.setText(login2view, true);
				jLabel_IdLed_v.setText(login2view, true);
				jLabel_paired_ip_v.setText(login2view, true);
				jLabel_FibreChannel_v.setText(login2view, true);
					jLabelAutoTieringValue.setText(login2view, true);
				
			}
			// netSpace starts as the not-applicable text, and createNewMessage keeps the same
			// value so the code can later tell whether any source replaced it.
			String netSpace = ApplicationMessages.getString("CommonText.notApplicable");
			String createNewMessage = netSpace;
			// When the RAID status reads "Off" (case-insensitive), usable space is not computed,
			// and the RAID-off text is shown further below.
			boolean raidOff = d.getRAIDStatus().getHydraString().equalsIgnoreCase("Off");
			if (!raidOff)
			{
				if (sidm != null && sidm.getGlobal() != null)
				{
					Store[] sa = new Store[] {};
					// Uses the group's stores for this serial number. When at least one store
					// exists, usable space is summed across them with tiers, and auto-tiering is
					// shown as enabled only if the first store has it on and its cluster is
					// capable with the one-volume setting on.
					sa = sidm.getGlobal().getFirstOrInLayoutStoresBySn(d.getSerialNumber());
					if (sa.length > 0)
					{
						netSpace = SpaceAndTierUtilities.getStoresUsableSpaceWithTiers(sa, sidm);
						// check for autotier
						if (sa[0].isAutoTierEnabled())
						{
							Cluster cluster = getClusterContainingThisNsm(sidm, sa[0]);
							if ((null != cluster) && cluster.isAutoTieringCapable() && cluster.isAutoTieringOneVolumeOn())
							{
								jLabelAutoTieringValue.setText(ApplicationMessages.getString("clusterPanelDetails_panel.autoTieringEnabled"),false);
							}
						}
					}
				}
				// Still not applicable after the store lookup, and the node is logged in and is
				// not a failover manager: the value is computed from the node itself.
				if (netSpace.equals(createNewMessage)
					&& d != null && d.moduleIsLogedIn() && !d.isFailoverManager())
				{
					// RAID config "None" gives the configure-RAID prompt. 110-capable versions
					// take usable pages plus a tier breakdown. Older versions take the maximum
					// volume pages for a one-node list holding this serial number.
					if (d.getRAIDConfig().GetHydraString().equals("None"))
						netSpace = ApplicationMessages.getString("unconfiguredNsmPanel.usableSpaceConfigureRAID");
					else if(new HardwareVersion().isHardwareVersion110Capable(vers))
					{
						long pages = SpaceAndTierUtilities.getNsmUsablePages(this, d);
						netSpace = ((new UnitConversion().fromPagesToLargestUnits(pages)).toString());
						String tmpVal = SpaceAndTierUtilities.getNsmUsableSpaceByTierString(this, d);
						if(!StringUtils.isEmpty(tmpVal))
							netSpace += " " + tmpVal;
					}
					else
					{
						ArrayList<String> list = new ArrayList<String>();
						list.add(d.getSerialNumber());
						long round = new_volume_panel.calcMaxPages(this,1, list);
						netSpace = ((new UnitConversion().fromPagesToLargestUnits(round)).toString());
					}
				}
			}
				// Login link only when the node is logged out, no store value was found, and it is
				// not a failover manager. Otherwise the computed value is shown, or the RAID-off
				// text, which also replaces the auto-tiering value, when the node is logged in
				// with RAID off.
				if ((!d.moduleIsLogedIn() && netSpace.equals(createNewMessage)
						&& !d.isFailoverManager()))
						jLabel_netSpace_v.setText(login2view, true);
				else
				{
					if (d.moduleIsLogedIn() && raidOff)
					{
						jLabelAutoTieringValue.setText(ApplicationMessages.getString("unconfiguredNsmPanel.usableSpaceRAIDOffLabelText"),false);
					    netSpace = ApplicationMessages.getString("unconfiguredNsmPanel.usableSpaceRAIDOffLabelText");
					}
					jLabel_netSpace_v.setText(netSpace, false);
				}
			// The name value shows the device's manager id only when the node is in a management
			// group. Otherwise it stays not applicable.
			if (d.isInManagementGroup())
			{
			jLabel_sysid_v.setText(d.getDBManagerId());
			}
			// The target WWN stays not applicable unless the group's global object returns a WWN.
			String str = ApplicationMessages.getString("CommonText.notApplicable");
			if (sidm != null && sidm.getGlobal() != null)
			{
				WorldWideName wwn = sidm.getGlobal().getTargetWWNN();
				if (wwn != null)
				{
					str = wwn.toString();
				}
			}
			jLabel_FibreChannelTargetWWN_v.setText(str);
			// The RAID icon follows the RAID status. When the config display string equals the
			// not-configured text, status and config are shown together through the
			// raidStatusFormat pattern. Otherwise only the status is shown.
			StorageNode.setRaidIcon(d.getRAIDStatus().getHydraString(), jLabel_raidconfig_v);
			if (d.getRAIDConfig().GetDisplayString().equals(ApplicationMessages.getString("Info_RAID.raidNotConfigured")))
				jLabel_raidconfig_v.setText(ApplicationMessages.getFormattedString("unconfiguredNsmPanel.raidStatusFormat", new Object[]{d.getRAIDStatus(), d.getRAIDConfig().GetDisplayString()}));
			else
				jLabel_raidconfig_v.setText(d.getRAIDStatus().toString());
			// Peer status is computed only when the device belongs to a couplet object. Otherwise
			// it keeps the not-applicable text set earlier.
			if (d.getCouplet() != null)
			{
				jLabelPeerStatusValue.setText(getPeerStatus(d, sidm, ubase.serialNum).getStr());
			}
			// Both best-practice nodes are pointed at this device and system id before the model
			// and the summary label read them.
			SpecificDiskRaidProtectionNode diskNode = (SpecificDiskRaidProtectionNode) bpaNodes_[0];
			diskNode.setSystemID(ubase.systemID);
			diskNode.setThisDevice(d);
			SpecificNetworkSpeedBandwidthNode netNode = (SpecificNetworkSpeedBandwidthNode) bpaNodes_[1];
			netNode.setSystemID(ubase.systemID);
			netNode.setThisDevice(d);
			// Outside a management group, null is passed to both the model and the summary label,
			// so no best-practice results are shown for a standalone node.
			if (d.isInManagementGroup())
			{
				bestPracticesTableModel_.updateValues(bpaNodes_);
				bestPracticeLabel_.updateStatus(bpaNodes_);
			}
			else
			{
				bestPracticesTableModel_.updateValues(null);
				bestPracticeLabel_.updateStatus(null);
			}
		}
		else
		{
			// With no device object, the RAID icon is cleared with an empty status and the text
			// says the RAID config is unknown.
			StorageNode.setRaidIcon("", jLabel_raidconfig_v);
			jLabel_raidconfig_v.setText(ApplicationMessages.getString("unconfiguredNsmPanel.raidConfigUnknown"));
			if (sidm != null && sidm.getGlobal() != null)
			{
				// The store found under this panel's id string supplies the serial number and
				// version that the missing device cannot provide.
				Store store = sidm.getGlobal().getStore(new Id(ubase.getIdString()));
				if (store != null)
				{
					jLabel_sn_v.setText(store.getNsmSN().toString());
					jLabel_softwareVersion_v.setText(store.getStoreVersion().toString());
				}
				// In a couplet group, peer status is still computed. getPeerStatus then finds the
				// peer through the group's couplet stores because there is no device.
				if (sidm.getGlobal().isCoupletMG())
				{
					jLabelPeerStatusValue.setText(getPeerStatus(d, sidm, ubase.serialNum).getStr());
				}
			}
		}
		// Site and other-volumes information need the group model. Without it, these values keep
		// the defaults set above.
		if (sidm != null && sidm.getGlobal() != null)
		{
			if (d != null)
			{
			    // An unassigned site is shown as italic, non-wrapping HTML text.
			    Site site = d.getSite(true);
			    if (site != null)
				lblSiteValue.setText(site.getSiteName());
			    else
				lblSiteValue.setText(UserLocaleMessageFormat.format("<html><nobr><i>{0}</i></nobr></html>", new Object[]{
				    ApplicationMessages.getString("unconfiguredNsmPanel.siteUnassigned")}));
			}
			// The other-volumes text is built from the global object, this store, all objects and
			// the store's cluster. An empty result is shown as "No".
			Store store = sidm.getGlobal().getStore(new Id(ubase.getIdString()));
			All all = sidm.getAll();
			if (store != null && all != null)
			{
				Cluster cluster = getClusterContainingThisNsm(sidm, store);
				String str = DiskUsageSummaryChartPanel.otherVolumesString(sidm.getGlobal(), store, all, cluster);
				jLabel_migrating_v.setText(str);
				if (jLabel_migrating_v.getText().length() <= 0)
					jLabel_migrating_v.setText(ApplicationMessages.getString("CommonText.No"));
			}
		}
		// Node status joins the device, quorum, store, manager and subnet messages using this
		// separator format. A note is added when the device is outside any management group, and
		// not applicable is used when nothing was set.
		String storeStatusFormat = ApplicationMessages.getStringForFormat("unconfiguredNsmPanel.statusSeparatorFormat");
		StringAndColor stns = getNsmStatus(this, d, sidm, ubase.serialNum, ubase.getIdString());
		ItemStatus staObjectItemStatus = stns.getStatus();
		if (d != null && !d.isInManagementGroup())
			stns.combine(new StringAndColor(ApplicationMessages.getString("unconfiguredNsmPanel.statusNotInAManagementGroup")), storeStatusFormat);
		if (!stns.isSet())
			stns.combine(new StringAndColor(ApplicationMessages.getString("CommonText.notApplicable")), storeStatusFormat);
		jLabel_storeStatus_v.setText(stns.getStr());
		
		// The alarm item type depends on whether the device is a failover manager. With no device,
		// the alarm status stays null and only the node status decides the severity.
		ItemStatus objItemStatus = null;
		if(d != null)
		{
			if (d.isFailoverManager()) 
			{
				objItemStatus = ItemStatus.getItemStatus(new AlarmDataModel.FailoverManagerAlarmItem(
					d.getSerialNumber()),
					d.getDBManagerId());
			}
			else 
			{
				objItemStatus = ItemStatus.getItemStatus(new AlarmDataModel.StorageNodeAlarmItem(
					d.getSerialNumber()),
					d.getDBManagerId());
			}
		}
		// The tab shows the more severe of the status-string severity and the alarm severity.
		setTabStatus(ItemStatus.getHighestSeverity(staObjectItemStatus, objItemStatus));
	}
	
	/**
	  * if support mode then show virtual manager.
	 */
	private void showOrHideVM(CNUSDevice d)
	{
		// Support mode always shows the virtual-manager pair. Otherwise a couplet member hides it
		// and a non-couplet node shows it. A null device outside support mode leaves the
		// visibility unchanged.
		if(PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_MODE_KEY))
		{
			jLabel_vman_l.setVisible(true);
			jLabel_vman_v.setVisible(true);
		}
		else if(d != null)
		{
			if(d.isInCouplet())
			{
				if(jLabel_vman_l.isVisible())
				{
					jLabel_vman_l.setVisible(false);
					jLabel_vman_v.setVisible(false);
				}
			}
			else
			{
				jLabel_vman_l.setVisible(true);
				jLabel_vman_v.setVisible(true);
			}
		}
	}
	
	/**
	 * Returns the address of the first top-level NIC (parent name "NULL") marked iSCSI. Failing
	 * that, it returns the last top-level primary NIC seen. For example, the list [primary eth0,
	 * iSCSI bond0] returns bond0's address. A null device, a null list or no such NIC returns
	 * null.
	 */
	public static String getIscsiInterfaceAddress(CNUSDevice d, Component c)
	{
		if (d != null)
		{
			Info_Network secondaryINfo = null;
			ArrayList niclist = d.getHDR_NetworkPanel(c).getNicList();
			if (niclist != null)
			{
				Iterator<Info_Network> i = niclist.iterator();
				while (i.hasNext())
				{
					Info_Network info = i.next();
					// The iSCSI match returns immediately. A primary match is only remembered, and
					// any later top-level primary NIC replaces it.
					if (info.getParentName().equals("NULL") && info.isIscsi())
					{
						return info.getNicAddress(); 
					}
					else if (info.getParentName().equals("NULL") && info.isIsPrimary())
						secondaryINfo = info;
				}
				if (secondaryINfo != null)
					return secondaryINfo.getNicAddress(); 
			}
		}
		return null;
	}
	
	/**
	 * Returns an empty StringAndColor unless the address is non-blank, the store's cluster is
	 * found, and the subnet check fails. In that case it adds the not-reachable message with Error
	 * status.
	 */
	public static StringAndColor getNsmVipMaskStatus(systemIdDataModel mgmt, String ipAddress, Store s)
	{
		StringAndColor stvm = new StringAndColor("");
		if (ipAddress != null && ipAddress.trim().length() > 0)
		{
			String str = ApplicationMessages.getString("unconfiguredNsmPanel.nodeNotReachableError");
			//next check to see if this NSM is actually connected to the cluster i.e. can see cluster VIP
			Cluster cluster = getClusterContainingThisNsm(mgmt, s);
			if (cluster != null)
			{
				// Groups passing canDo70Stuff check the node against all of the cluster's virtual
				// IPs and masks. Other groups check it against the single VIP and mask.
				if(mgmt.getGlobal().canDo70Stuff())
				{
					if(!JPnl_TCP.checkNodeVsVipsSubnets(new System_Inet(ipAddress), cluster.getVirtualIPs(),
						cluster.getSubnetMasks()))
					{
						stvm.combine(new StringAndColor(str, ItemStatus.Error), ApplicationMessages.getString("unconfiguredNsmPanel.messageFormat"));
					}
				}
				else if (!JPnl_TCP.checkNodeVsVipSubnet(new System_Inet(ipAddress),
					cluster.get_VIP(), cluster.get_Vmask()))
				{
					stvm.combine(new StringAndColor(str, ItemStatus.Error), ApplicationMessages.getString("unconfiguredNsmPanel.messageFormat"));
				}
			}
		}
		return stvm;
	}
	
	/**
	 * Captions are scaled in two groups, left-column and right-column, and the value labels in a
	 * third, so that labels within each group share one width.
	 */
	public void scaleLabels()
	{
		UIUtilities.scaleLabels(
			new JLabel[] {jLabel_hostname_l, jLabel_ip_l, jLabel_loggedIn_l, jLabel_locale_l,
			lblSite, jLabel_raidconfig_l, jLabel_storeStatus_l,  
			jLabel_sysid_l, jLabel_manager_l, jLabel_migrating_l, });
		UIUtilities.scaleLabels(
			new JLabel[] {jLabel_model_l, jLabel_softwareVersion_l,  
			jLabel_sn_l, autoTieringLabel, jLabel_totalSpace_l, jLabel_netSpace_l, jLabel_IdLed_l, jLabel_vman_l,
		    jLabel_FibreChannel_l});
		UIUtilities.scaleLabels(
			new JLabel[] {jLabel_hostname_v, jLabel_ip_v, jLabel_loggedIn_v, jLabel_locale_v, 
			jLabel_manager_v, jLabel_model_v, jLabel_softwareVersion_v, jLabel_sn_v, jLabelAutoTieringValue,
			jLabel_totalSpace_v, jLabel_netSpace_v, jLabel_IdLed_v, jLabel_vman_v, jLabel_FibreChannel_v});
	}

	/**
	 * Looks for the peer through the device's couplet: first the other device, then the peer
	 * couplet UUID. If that fails, it searches the group's couplet stores for the store paired
	 * with serialNum. It then builds the peer's status with getNsmStatus.
	 */
	private StringAndColor getPeerStatus(CNUSDevice d, systemIdDataModel sidm, String serialNum)
	{
		StringAndColor stpeer = new StringAndColor("");
		String storeStatusFormat = ApplicationMessages.getStringForFormat("unconfiguredNsmPanel.statusSeparatorFormat");
		CNUSDevice peer = null;
		systemIdDataModel peerModel = null;
		String peerSN = "";
		String peerId = "";
		// The peer store id is taken from the primary store for the peer's serial number, or from
		// its backup store when there is no primary.
		if (d != null && d.getCouplet() != null)
		{
			peer = d.getCouplet().getOtherDevice(d);
			if (peer == null)
				peer = HydraDataModel.getOurDataModel().GetDeviceByUUID(d.getPeerCoupletUUID());
			if (peer != null)
			{
				peerSN = peer.getSerialNumber();
				peerModel = HydraDataModel.getOurDataModel().getSystemIdModel(peer.getDBManagerId());
				if (peerModel != null && peerModel.getGlobal() != null)
				{
					Store s = peerModel.getGlobal().getPrimaryStoreBySn(peer.getSerialNumber());
					if (s == null)
						s = peerModel.getGlobal().getBackupStoreBySn(peer.getSerialNumber());
					if (s != null)
						peerId = s.getId().getIdAsString();
				}
			}
		}
		// Fallback for a missing device or peer: the first couplet containing serialNum gives the
		// peer store's id and serial number. The device is looked up from that serial number, and
		// peerModel is taken to be this group.
		if (peer == null && sidm != null && sidm.getGlobal() != null && sidm.getGlobal().isCoupletMG())
		{
			peerModel = sidm;	
			for (CoupletStores couplet : sidm.getGlobal().getCoupletStores())
			{
				if (couplet.containsNsmSn(serialNum))
				{
					Store s = couplet.getOtherStore(serialNum);
					if (s != null)
					{
						peerId = s.getId().getIdAsString();
						peerSN = s.getNsmSN().toString();
						peer = HydraDataModel.getOurDataModel().GetDeviceBySN(peerSN);
					}
				}
			}
		}
		// Called even when no peer was found. In that case getNsmStatus receives a null device and
		// empty serial and id values.
		StringAndColor stnsPeer = getNsmStatus(this, peer, peerModel, peerSN, peerId);
		// Model objects are compared by identity. A peer whose model object differs from this
		// node's model is flagged with an Error message saying it is not in the same management
		// group.
		if (peerModel != null && sidm != null && peerModel != sidm)
		{
			stnsPeer.combine(new StringAndColor(ApplicationMessages.getString("unconfiguredNsmPanel.peerNotInSameManagementGroup"), ItemStatus.Error), storeStatusFormat);
		}
		if (peer != null && !peer.isInManagementGroup())
			stnsPeer.combine(new StringAndColor(ApplicationMessages.getString("unconfiguredNsmPanel.statusNotInAManagementGroup")), storeStatusFormat);
		if (!stnsPeer.isSet())
			stnsPeer.combine(new StringAndColor(ApplicationMessages.getString("CommonText.notApplicable")), storeStatusFormat);
		return stnsPeer;
	}
	
	/**
	 * Swing calls this on look-and-feel changes, and the labels are rescaled after the new UI is
	 * installed.
	 */
	public void updateUI()
	{
		super.updateUI();
		scaleLabels();
	}
	
	/**
	 * Combines the status parts in a fixed order: device, quorum, store, manager, then the
	 * VIP/subnet check. When the group is logged in through this device's address, it appends a
	 * backend-connection note naming the back end.
	 */
	public static StringAndColor getNsmStatus(Component component, CNUSDevice d, systemIdDataModel sidm, String serialNum, String storeId)
	{
		StringAndColor stns = null;
		StringAndColor stqr = null;
		StringAndColor stst = null;
		StringAndColor stms = null;
		StringAndColor stvm = null;
		if (d != null)
			stns = d.buildStatusString();
		// Manager, store and quorum parts need the group's global object. The subnet check also
		// needs the store and all objects, and uses the node's iSCSI or primary NIC address.
		if (sidm != null && sidm.getGlobal() != null)
		{
			stms = sidm.buildManagerStatusString(serialNum);
			stst = sidm.buildStoreStatusString(storeId, false);
			stqr = sidm.noQuorum();
			Store s = sidm.getGlobal().getStore(new Id(storeId));
			All all = sidm.getAll();
			if (s != null && all != null)
				stvm = getNsmVipMaskStatus(sidm, getIscsiInterfaceAddress(d, component), s);
		}
		StringAndColor stnsRet = new StringAndColor("");
		String storeStatusFormat = ApplicationMessages.getStringForFormat("unconfiguredNsmPanel.statusSeparatorFormat");
		stnsRet.combine(stns, storeStatusFormat);
		stnsRet.combine(stqr, storeStatusFormat);
		stnsRet.combine(stst, storeStatusFormat);
		stnsRet.combine(stms, storeStatusFormat);
		stnsRet.combine(stvm, storeStatusFormat);
		if (d != null && sidm != null && sidm.isLoggedIn() && sidm.getConnectedAddress().equals(d.getConnectionAddress()))
		{
			stnsRet.combine(new StringAndColor(ApplicationMessages.getFormattedString("unconfiguredNsmPanel.statusBackendConnection", new Object[]{
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName})), storeStatusFormat);
		}
		return stnsRet;
	}
	
	/**
	 * Returns null when the model, its global object or the store is missing. Otherwise it returns
	 * the cluster that the global object reports for the store's id.
	 */
	public static Cluster getClusterContainingThisNsm(systemIdDataModel sm, Store store)
	{
		Cluster ret = null;
		if (sm != null && sm.getGlobal() != null && store != null)
			ret = sm.getGlobal().isStoreConnectedToCluster(store.getId());
		return ret;
	}
}
