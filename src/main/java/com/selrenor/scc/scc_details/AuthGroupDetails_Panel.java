/*
 * Shows the details of one client authentication record (Client_Auth) in a Swing panel: name,
 * description, controlling server IP address, site, alarm status, iSCSI settings and a table of
 * Fibre Channel initiators. The constructor builds the fixed layout once through jbInit.
 * setAllValuesInThisPanel later fills the values: it resets every value label, looks the record up
 * in the data model for this panel's systemID, then rebuilds the table. Each table row stores the
 * same TransportNexus object in all six cells, and the inner FCServerInitiatorTableRenderer turns
 * it into the text for the column being drawn.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.scc_display.AuthGroupPopupMenu;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * The record is identified by the id string, systemID and serialNum of the unique_Id_Base handed
 * to the constructor; setAllValuesInThisPanel and the renderer read them back through the
 * inherited ubase.
 */
public class AuthGroupDetails_Panel extends uniqueId_panel implements
		updatePanel_interface
{

	private static final long serialVersionUID = -3867256946794018462L;
	/**
	 * Each LHN_Label_Highlight caption is paired with the ToolTipLabel after it, which holds the
	 * value; jbInit sets only the captions and setAllValuesInThisPanel sets only the values.
	 */
	private LHN_Label_Highlight jLabel_name = new LHN_Label_Highlight();
	private JLabel jLabel_name_v = new ToolTipLabel();
	private LHN_Label_Highlight jLabel_desc = new LHN_Label_Highlight();
	private JLabel jLabel_desc_v = new ToolTipLabel();
	private LHN_Label_Highlight lblControllingServerIpAddress = new LHN_Label_Highlight();
	private JLabel lblControllingServerIpAddressValue = new ToolTipLabel();
	private LHN_Label_Highlight jLabel_site = new LHN_Label_Highlight();
	private JLabel jLabel_site_v = new ToolTipLabel();
	private LHN_Label_Highlight jLabel_status = new LHN_Label_Highlight();
	private JLabel jLabel_status_v = new ToolTipLabel();

	// iSCSI parent panel holding the following panels
	private JPanel jPanel_iSCSI = new JPanel();

	// Frames the authentication settings in their own panel
	private JPanel jPanel_auth = new JPanel();

	/**
	 * Load-balancing and CHAP pairs; whether CHAP is required decides which of the initiator-name
	 * and CHAP-name pairs is enabled.
	 */
	private LHN_Label_Highlight jLabel_allow = new LHN_Label_Highlight();
	private JLabel jLabel_allow_v = new ToolTipLabel();
	private LHN_Label_Highlight jLabel_lb = new LHN_Label_Highlight();
	private JLabel jLabel_lb_v = new ToolTipLabel();
	private LHN_Label_Highlight jLabel_chap = new LHN_Label_Highlight();
	private JLabel jLabel_chap_v = new ToolTipLabel();
	private LHN_Label_Highlight jLabel_inn = new LHN_Label_Highlight();
	private JLabel jLabel_inn_v = new ToolTipLabel();
	private LHN_Label_Highlight jLabel_chapName = new LHN_Label_Highlight();
	private JLabel jLabel_chapName_v = new ToolTipLabel();

	// Parent panel holding the Fibre Channel initiator table
	private JPanel jPanel_FibreChannel = new JPanel();
	/**
	 * Replaced in jbInit by a scroll pane that wraps jTableFCInitiators; this first instance is
	 * never added to the panel.
	 */
	private LHN_ScrollPane jScrollPane = new LHN_ScrollPane();
	/**
	 * The column order must agree with the TABLE_*_COLUMN indexes below and with the six preferred
	 * widths set in jbInit.
	 */
	private String[] columnNames = {
			ApplicationMessages.getString("AuthGroupDetails_Panel.Initiator_WWNN"), //$NON-NLS-1$
			ApplicationMessages.getString("AuthGroupDetails_Panel.Initiator_WWPN"), //$NON-NLS-1$
			ApplicationMessages.getString("AuthGroupDetails_Panel.Port_ID"), //$NON-NLS-1$
			ApplicationMessages.getString("AuthGroupDetails_Panel.LUNS"), //$NON-NLS-1$
			ApplicationMessages.getString("AuthGroupDetails_Panel.Status"), //$NON-NLS-1$
			ApplicationMessages.getString("AuthGroupDetails_Panel.HostnameColumn")//$NON-NLS-1$
	};

	/**
	 * setAllValuesInThisPanel casts this table's model to DefaultTableModel to clear and add rows,
	 * so the table has to keep a DefaultTableModel.
	 */
	private LHN_Table jTableFCInitiators = new LHN_Table(columnNames, true,
			null);

	/**
	 * Indexes into columnNames; the renderer uses them to decide which TransportNexus property to
	 * show.
	 */
	private static final int TABLE_INIT_WWNN_COLUMN = 0;
	private static final int TABLE_INIT_WWPN_COLUMN = 1;
	private static final int TABLE_INIT_PORT_ID_COLUMN = 2;
	private static final int TABLE_LUNS_COLUMN = 3;
	private static final int TABLE_STATUS_COLUMN = 4;
	private static final int TABLE_HOSTNAME_COLUMN = 5;
	/**
	 * Created in the constructor before jbInit runs, because jbInit adds it to the panel and
	 * Container.add rejects a null component.
	 */
	private LhnHelpBtn jButtonHelp;

	/**
	 * If jbInit throws, the exception is shown and logged through SCC.DisplayAndWriteException and
	 * construction still completes, leaving only the components added before the failure.
	 */
	public AuthGroupDetails_Panel(unique_Id_Base ubase) {
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);

		jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().ServerDetailsTab);

		try {
			jbInit();
		}
		catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	/**
	 * Layout of this panel's grid: rows 0 to 4 hold the caption/value pairs in columns 0 and 1,
	 * with the help button at column 2 of row 0. Row 5 holds the iSCSI panel, which nests the
	 * authentication panel. Row 11 holds the Fibre Channel table and row 12 the menu bar.
	 * GridBagLayout gives the empty rows 6 to 10 no height.
	 */
	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());

		jPanel_iSCSI.setBorder(new TitledBorder(ApplicationMessages
				.getString("AuthGroupDetails_Panel.iSCSISecurityTitle"))); //$NON-NLS-1$
		jPanel_iSCSI.setLayout(new GridBagLayout());

		jPanel_auth.setBorder(new TitledBorder(ApplicationMessages
				.getString("AuthGroupDetails_Panel.authenticationTitle"))); //$NON-NLS-1$
		jPanel_auth.setLayout(new GridBagLayout());

		jLabel_name.setText(ApplicationMessages
				.getString("AuthGroupDetails_Panel.nameLabelText")); //$NON-NLS-1$
		jLabel_desc.setText(ApplicationMessages
				.getString("AuthGroupDetails_Panel.descriptionLabelText")); //$NON-NLS-1$

		lblControllingServerIpAddress
				.setText(ApplicationMessages
						.getString("AuthGroupDetails_Panel.ControllingServerIpAddress")); //$NON-NLS-1$
		jLabel_site.setText(ApplicationMessages
				.getString("AuthGroupDetails_Panel.siteLabelText"));//$NON-NLS-1$
		jLabel_status.setText(ApplicationMessages
				.getString("AuthGroupDetails_Panel.statusLabelText")); //$NON-NLS-1$
		jLabel_allow.setText(ApplicationMessages
				.getString("AuthGroupDetails_Panel.allowLabelText")); //$NON-NLS-1$
		jLabel_lb.setText(ApplicationMessages
				.getString("AuthGroupDetails_Panel.loadBalancingLabelText")); //$NON-NLS-1$
		jLabel_chap.setText(ApplicationMessages
				.getString("AuthGroupDetails_Panel.chapLabelText")); //$NON-NLS-1$
		// The caption is a formatted message with Client_Auth.INITIATOR_NAME filled into its
		// placeholder, not a fixed string.
		jLabel_inn.setText(ApplicationMessages.getFormattedString(
				"AuthGroupDetails_Panel.initiatorNameFormat", new Object[] { Client_Auth.INITIATOR_NAME })); //$NON-NLS-1$
		jLabel_chapName.setText(ApplicationMessages
				.getString("AuthGroupDetails_Panel.chapNameLabelText")); //$NON-NLS-1$
		jLabel_name_v.setIcon(IconNames.getIconNames().authGroupTreeNode);

		jPanel_FibreChannel.setBorder(new TitledBorder(ApplicationMessages.getString("AuthGroupDetails_Panel.FibreChannel"))); //$NON-NLS-1$
		jPanel_FibreChannel.setLayout(new GridBagLayout());

		// The table must be wrapped here, before the size is set and before jPanel_FibreChannel
		// adds jScrollPane, or the pane without the table would be sized and shown.
		jScrollPane = new LHN_ScrollPane(jTableFCInitiators);

		// Keep the scroll pane short to save space; the user can scroll
		// to see further rows
		Dimension dim = jScrollPane.getPreferredSize();
		// Only the height is forced, to 55 pixels; the width stays at the scroll pane's own
		// preferred width. Setting the minimum as well stops GridBagLayout from shrinking the pane
		// below that height.
		int twoRows = 55;
		dim.height = twoRows;
		jScrollPane.setMinimumSize(dim);
		jScrollPane.setPreferredSize(dim);

		jTableFCInitiators.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Setting the table column size as needed
		jTableFCInitiators.getColumnModel().getColumn(0).setPreferredWidth(120);
		jTableFCInitiators.getColumnModel().getColumn(1).setPreferredWidth(120);
		jTableFCInitiators.getColumnModel().getColumn(2).setPreferredWidth(80);
		jTableFCInitiators.getColumnModel().getColumn(3).setPreferredWidth(80);
		jTableFCInitiators.getColumnModel().getColumn(4).setPreferredWidth(80);
		jTableFCInitiators.getColumnModel().getColumn(5).setPreferredWidth(80);

		// Using our own cell renderer so that we can handle
		// alignment
		jTableFCInitiators.getColumnModel().getColumn(TABLE_INIT_WWNN_COLUMN)
				.setCellRenderer(new FCServerInitiatorTableRenderer());
		jTableFCInitiators.getColumnModel().getColumn(TABLE_INIT_WWPN_COLUMN)
				.setCellRenderer(new FCServerInitiatorTableRenderer());
		jTableFCInitiators.getColumnModel().getColumn(TABLE_INIT_PORT_ID_COLUMN)
				.setCellRenderer(new FCServerInitiatorTableRenderer());
		jTableFCInitiators.getColumnModel().getColumn(TABLE_LUNS_COLUMN)
				.setCellRenderer(new FCServerInitiatorTableRenderer());
		jTableFCInitiators.getColumnModel().getColumn(TABLE_STATUS_COLUMN)
				.setCellRenderer(new FCServerInitiatorTableRenderer());
		jTableFCInitiators.getColumnModel().getColumn(TABLE_HOSTNAME_COLUMN)
				.setCellRenderer(new FCServerInitiatorTableRenderer());

		// Anchored NORTHEAST in column 2, so the button sits at the top right beside the name row.
		this.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5,
				5), 0, 0));

		this.add(jLabel_name, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 5),
				0, 0));
		// Only the value column has weightx 1.0, so it takes all extra width while the caption
		// column keeps its preferred size.
		this.add(jLabel_name_v, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
				5, 5), 0, 0));
		this.add(jLabel_desc, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 3, 5, 5), 0, 0));
		this.add(jLabel_desc_v, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
				5, 5, 5), 0, 0));

		this.add(lblControllingServerIpAddress, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 3, 5, 5), 0, 0));
		this.add(lblControllingServerIpAddressValue, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		this.add(jLabel_site, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 3, 5, 5), 0, 0));
		this.add(jLabel_site_v, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
				5, 5, 5), 0, 0));

		this.add(jLabel_status, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 3, 5, 5), 0, 0));
		this.add(jLabel_status_v, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
				5, 5, 5, 5), 0, 0));

		// Adding iSCSI parent panel
		this.add(jPanel_iSCSI, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,1,
				5, 0), 0, 0));

		jPanel_iSCSI.add(jLabel_allow, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,
				5, 5, 5), 0, 0));
		jPanel_iSCSI.add(jLabel_allow_v, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,
				5, 5, 5), 0, 0));
		jPanel_iSCSI.add(jLabel_lb, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5,
				5, 5), 0, 0));
		jPanel_iSCSI.add(jLabel_lb_v, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,
				5, 5, 5), 0, 0));

		// jPanel_auth being added to jPanel_iSCSI
		jPanel_iSCSI.add(jPanel_auth, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
													 new Insets(3, 3, 3, 3), 0, 0));

		jPanel_auth.add(jLabel_chap, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,5
				, 5, 5), 0, 0));
		jPanel_auth.add(jLabel_chap_v, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,
				2, 5, 5), 0, 0));
		// The left inset of 15 against 5 on the CHAP row indents the initiator-name and CHAP-name
		// rows under the CHAP setting they depend on.
		jPanel_auth.add(jLabel_inn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,
				15, 5, 5), 0, 0));
		jPanel_auth.add(jLabel_inn_v, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 2, 5, 5), 0, 0));

		jPanel_auth.add(jLabel_chapName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
				5, 15, 5, 5), 0, 0));
		jPanel_auth.add(jLabel_chapName_v, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 2, 5, 5), 0, 0));

		jPanel_FibreChannel.add(jScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		// weighty 1.0 gives this row any spare vertical space, but fill is HORIZONTAL, so the
		// panel keeps its height and is anchored NORTHWEST instead of stretching.
		this.add(jPanel_FibreChannel, new GridBagConstraints(0, 11, 2, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 0), 0, 0));

		// Places the menu bar in row 12 across both columns, below the Fibre Channel panel.
		doMenu(this, 0, 12, 2);

	}

	/**
	 * Adds a one-item menu bar holding an AuthGroupPopupMenu to the given panel at the given grid
	 * position, one row high, stretched horizontally.
	 */
	private void doMenu(JPanel jPanel, int gridx, int gridy, int gridwidth) {

		JMenuBar menubar = new JMenuBarFontIncrease();
		menubar.add(new AuthGroupPopupMenu(AuthGroupPopupMenu.SERVER_TITLE,
				null));
		jPanel.add(menubar, new GridBagConstraints(gridx, gridy, gridwidth, 1,
				1.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 3, 2, 5), 0, 0));

	}

	/**
	 * Every value label is reset to the not-applicable text first, so an early return below never
	 * leaves values from an earlier record on screen. Each early return also empties the table for
	 * the same reason.
	 */
	public void setAllValuesInThisPanel() {

		String na = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$

		jLabel_name_v.setText(na);
		jLabel_desc_v.setText(na);
		lblControllingServerIpAddressValue.setText(na);
		jLabel_site_v.setText(na);
		jLabel_allow_v.setText(na);
		jLabel_lb_v.setText(na);
		jLabel_chap_v.setText(na);
		jLabel_inn_v.setText(na);
		jLabel_chapName_v.setText(na);
		jLabel_status_v.setText(na);
		jLabel_status_v.setIcon(null);

		// The model is chosen by the panel's systemID; with no model or no global data nothing
		// more can be shown.
		systemIdDataModel _SystemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (_SystemIdModel == null || _SystemIdModel.getGlobal() == null) {
			((DefaultTableModel) jTableFCInitiators.getModel()).setRowCount(0);
			return;
		}

		// Finds the record by turning the panel's id string into an Id; a record that no longer
		// exists leaves the panel showing not-applicable.
		Client_Auth cauth = _SystemIdModel.getGlobal().getClientAuth(new Id(ubase.getIdString()));

		if (cauth == null) {
			((DefaultTableModel) jTableFCInitiators.getModel()).setRowCount(0);
			return;
		}

		// Status comes from the alarms raised against a Fibre Channel server alarm item for this
		// id and system. Its highest severity sets the tab status and chooses between the normal
		// text and the see-alarms text.
		ItemStatus status = ItemStatus.getItemStatus(
				new AlarmDataModel.FibreChannelServerAlarmItem(ubase.getId(), ubase.systemID), ubase.systemID);

		ItemStatus highestItemStatus = ItemStatus.getHighestSeverity(status);
		setTabStatus(highestItemStatus);

		if (ItemStatus.getHighestSeverity(status).equals(ItemStatus.OK)) {
			jLabel_status_v.setText(ApplicationMessages.getString("Cluster.clusterNormal")); //$NON-NLS-1$
			jLabel_status_v.setIcon(null);
		} else {
			// The icon shown comes from status itself, not from highestItemStatus.
			jLabel_status_v.setText(ApplicationMessages.getString("Cluster.seeAlarms"));
			jLabel_status_v.setIcon(status.getLargeIcon());
		}
		lblControllingServerIpAddressValue.setText(cauth.getIpAddress());
		
		jLabel_desc_v.setText(cauth.getDescription().toString());
		jLabel_name_v.setText(cauth.getClient_AuthName().toString());

		// When canDo90Stuff is false the site label is disabled and shows the upgrade text.
		// Otherwise a null site id or one whose long value is 0 counts as unassigned. An id with
		// no matching Site shows the unknown-site text.
		if (_SystemIdModel.getGlobal().canDo90Stuff() ) {
			jLabel_site_v.setEnabled(true);
			if (cauth.getSiteId() != null && cauth.getSiteId().getLong() != 0) {
				Site site = _SystemIdModel.getGlobal().getSite(cauth.getSiteId());
				if (site != null) {
					jLabel_site_v.setText(site.getSiteName());
				} else {
					jLabel_site_v.setText(ApplicationMessages.getString("AuthGroupDetails_Panel.siteUnknownLabelText")); //$NON-NLS-1$
				}
			} else {
				String siteName = ApplicationMessages.getString("AuthGroupDetails_Panel.siteUnassigned"); //$NON-NLS-1$
				// JLabel renders text that starts with an HTML tag as HTML, which is how the
				// unassigned text appears in italics.
				jLabel_site_v.setText(UserLocaleMessageFormat.format(
						"<HTML><I>{0}</I></HTML>", new Object[] { siteName })); //$NON-NLS-1$
			}
			
		} else {
			jLabel_site_v.setEnabled(false);
			jLabel_site_v.setText(ApplicationMessages.getString("AuthGroupDetails_Panel.siteUpgradeLabelText")); //$NON-NLS-1$
		}

		String yesText = ApplicationMessages.getString("CommonText.Yes");
		String noText = ApplicationMessages.getString("CommonText.No");
		// Both boolean settings are shown as the localized yes or no text.
		if(cauth.is_iSCSI_Enabled()){
			jLabel_allow_v.setText(yesText); //$NON-NLS-1$
		} else {
			jLabel_allow_v.setText(noText); //$NON-NLS-1$
		}
		
		if(cauth.isLoadBalancingEnabled()){
			jLabel_lb_v.setText(yesText); //$NON-NLS-1$
		} else {
			jLabel_lb_v.setText(noText); //$NON-NLS-1$
		}

		// Required CHAP enables the CHAP-name pair and greys out the initiator-name pair;
		// otherwise the reverse. Both values are still filled in below, so the greyed-out one
		// stays readable.
		if (cauth.is_chap_required()) {
			jLabel_chap_v.setText(ApplicationMessages.getString("AuthGroupDetails_Panel.chapRequired")); //$NON-NLS-1$
			jLabel_inn.setEnabled(false);
			jLabel_inn_v.setEnabled(false);
			jLabel_chapName.setEnabled(true);
			jLabel_chapName_v.setEnabled(true);
		} else {
			jLabel_chap_v.setText(ApplicationMessages.getString("AuthGroupDetails_Panel.chapNotRequired")); //$NON-NLS-1$
			jLabel_inn.setEnabled(true);
			jLabel_inn_v.setEnabled(true);
			jLabel_chapName.setEnabled(false);
			jLabel_chapName_v.setEnabled(false);

		}

		jLabel_inn_v.setText(cauth.getClient_IQNName().toString());
		jLabel_chapName_v.setText(cauth.getClient_CHAPName().toString());

		// This is to make the table keep the current selection so that re-sorting the
		// tables time after time does not loose the selection the user has made
		RememberListSelection remListSel = new RememberListSelection(jTableFCInitiators);

		// Remove all the rows that are currently in the table!!
		((DefaultTableModel) jTableFCInitiators.getModel()).setRowCount(0);

		// WWNNs and WWPNs are paired by index, so rows are built only when both lists have the
		// same length; if the lengths differ the table stays empty.
		ArrayList<String> wwNNs = cauth.getWWNNs();
		ArrayList<String> wwPNs = cauth.getWWPNs();

		if (wwNNs.size() == wwPNs.size()) {
			// Each WWPN from the record is compared with the formatted WWPN of every nexus the
			// model reports, and the first match replaces the bare TransportNexus(nn, pn).
			// Example: wwNNs [A, B], wwPNs [P, Q], and the model has one nexus whose formatted
			// WWPN equals Q. Row 1 then gets a new TransportNexus(A, P) and row 2 gets the model's
			// nexus.
			ArrayList<TransportNexus> fcInitiator = cauth.getNexus(_SystemIdModel);
			for (int i = 0; i < wwPNs.size(); i++) {
				String nn = wwNNs.get(i);
				String pn = wwPNs.get(i);

				// Start out by making the wwpn and the wwnn equal to the
				// one read from Auth Group
				TransportNexus nexus = new TransportNexus(nn, pn);

				// try to find the wwpn in the data model that matches this
				// wwpn
				for (TransportNexus nxs : fcInitiator) {
					if (nxs.getWWPNFormatted().equals(pn)) {
						// Use the information from the model, it has port id and
						// status information, as well as LUN information
						nexus = nxs;
						break;
					}
				}

				// The same nexus fills all six cells; the renderer chooses the property to show by
				// column index.
				Object[] data =	{
						nexus, nexus, nexus, nexus, nexus, nexus };
				
				((DefaultTableModel) jTableFCInitiators.getModel()).addRow(data);
			}

		}

		// Row heights are computed only after all rows are added, and the selection is restored
		// last, once the rows exist again.
		MultiLineCellRenderer.setAllRowHeights(jTableFCInitiators);
		remListSel.reselectRows(jTableFCInitiators);

	}

	/**
	 * An inner, non-static class so that it can read the outer panel's ubase.systemID when it
	 * looks up the data model.
	 */
	private class FCServerInitiatorTableRenderer extends DefaultHtmlTableCellRenderer
	{
		private static final long serialVersionUID = -1629244633320265396L;

		public FCServerInitiatorTableRenderer() {
			super();
		}

		/** Make a special cell renderer for the initiator names section. */
		@Override
		public Component getTableCellRendererComponent(JTable table,
														Object value, boolean isSelected, boolean hasFocus,
														int row, int column)
		{

			// The superclass call applies the normal selection and focus colors; a null cell keeps
			// whatever that call produced.
			JLabel jLabel = (JLabel) super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);

			if (value == null) {
				return jLabel;
			}

			String returnVal = "";

			// Every non-null cell is a TransportNexus, because setAllValuesInThisPanel adds only
			// nexus objects.
			TransportNexus nx = (TransportNexus) value;

			if (column == TABLE_INIT_WWNN_COLUMN) {
				returnVal = nx.getWWNNFormatted();
			} else if (column == TABLE_INIT_WWPN_COLUMN) {
				returnVal = nx.getWWPNFormatted();
			} else if (column == TABLE_INIT_PORT_ID_COLUMN) {
				returnVal = nx.getPortIdFormatted();
			} else if (column == TABLE_LUNS_COLUMN) {
				// LUNs are listed only when the system model and its global data exist and the
				// nexus reports itself connected; otherwise the cell stays empty.
				systemIdDataModel _SystemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
				if (_SystemIdModel != null && _SystemIdModel.getGlobal() != null && nx.isConnected()) {
					returnVal = nx.getLUNsAsString(_SystemIdModel.getGlobal());
				}
			} else if (column == TABLE_STATUS_COLUMN) {
				returnVal = nx.getStatusString();
			} else if (column == TABLE_HOSTNAME_COLUMN) {
				// The hostname column shows the active node name the nexus resolves from the
				// system model; with no model the cell is empty.
				systemIdDataModel _SystemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
				if (_SystemIdModel != null) {
					returnVal = nx.getActiveFCNode(_SystemIdModel);
				}
			} 

			// Turns a null from any getter into an empty string so the blank check below always
			// has a string to work on.
			if (returnVal == null) {
				returnVal = "";
			}

			// Show no text when there is nothing to display
			if (GUI_ErrorDialog.removeHtmlFormatting(returnVal).trim().length() == 0) {

				returnVal = null;
			}

			jLabel.setText(returnVal);

			// Alignment is set through MultiLineCellRenderer for every cell, matching the row
			// heights set by setAllRowHeights.
			MultiLineCellRenderer.setAlignment(table, row, jLabel);

			return jLabel;
		}

	}

}
