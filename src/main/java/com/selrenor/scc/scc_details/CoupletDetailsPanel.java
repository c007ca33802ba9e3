/*
 * Builds a Swing detail panel for one couplet: its name, pair status, HA status, raw and usable
 * space, and a table with a row for the device and, when one is found, a row for its peer. The
 * constructor creates the widgets and jbInit lays them out and wires their listeners.
 * setAllValuesInThisPanel (called by CoupletPanel on each refresh) reads HydraDataModel and
 * CoupletUtilities to fill the widgets and set the tab status. Clicking a space value or a
 * module-table cell starts a login through dataBaseActions, and a table click refreshes the panel
 * after logging in. Clicking a status label opens a dialog that explains the possible status
 * values.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.HyperLinkToolTipLabel;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.scc_display.CoupletMenu;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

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

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * details panel for a couplet: name, status, space values and a table
 * of the storage node modules that make up the couplet
 * 
 */
public class CoupletDetailsPanel extends uniqueId_panel implements updatePanel_interface {

	private static final long serialVersionUID = 1736637011133216567L;

	/**
	 * Help button bound to this panel's help topic; jbInit puts it in the top-right cell, beside
	 * the details box.
	 */
	protected LhnHelpBtn jButtonHelp;

	private JPanel detailsPanel;
	/**
	 * Spans two columns and two rows at the top of the details grid; its icon is set on every
	 * refresh rather than here.
	 */
	private javax.swing.JLabel coupletImage;

	private LHN_Label_Highlight coupletNameLabel;
	/**
	 * Declared as a plain JLabel but built as a ToolTipLabel in the constructor.
	 */
	private javax.swing.JLabel coupletNameValue;

	/**
	 * The four label buttons open explanation dialogs, while the two space values are clickable
	 * and start a couplet login.
	 */
	private HyperLink_JButton coupletStatusLabel;
	private ToolTipLabel coupletStatusValue;
	private HyperLink_JButton coupletHAStatusLabel;
	private ToolTipLabel coupletHAStatusValue;
	private HyperLink_JButton coupletRawSpaceLabel;
	private HyperLinkToolTipLabel coupletRawSpaceValue;
	private HyperLink_JButton coupletUsableSpaceLabel;
	private HyperLinkToolTipLabel coupletUsableSpaceValue;

	private LHN_ScrollPane nsmModuleScrollPane;
	/**
	 * Each row of the model holds unique_Id_Base objects, which checkLoggedInForModules casts back
	 * when a cell is clicked.
	 */
	private NsmModuleTable nsmModuleTable;


	/**
	 * creates the panel for the given id
	 */
	public CoupletDetailsPanel(unique_Id_Base ubase) {
		// The inherited ubase field that setAllValuesInThisPanel and attemptCoupletLogin read is
		// the one the superclass keeps from these three strings.
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
		
		jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().CoupletDetailsPanel);
		detailsPanel = new JPanel();

		coupletImage = new JLabel();
		coupletNameLabel = new LHN_Label_Highlight();
		coupletNameValue = new ToolTipLabel();

		coupletStatusLabel = new HyperLink_JButton();
		coupletStatusValue = new ToolTipLabel();
		coupletHAStatusLabel = new HyperLink_JButton();
		coupletHAStatusValue = new ToolTipLabel();
		
		coupletRawSpaceLabel = new HyperLink_JButton();
		coupletRawSpaceValue = new HyperLinkToolTipLabel();
		coupletUsableSpaceLabel = new HyperLink_JButton();
		coupletUsableSpaceValue = new HyperLinkToolTipLabel();

		nsmModuleScrollPane = new LHN_ScrollPane();
		nsmModuleTable = new NsmModuleTable(true, null);

		// A failure in jbInit is reported through SCC.DisplayAndWriteException and not rethrown,
		// so construction completes even if layout stops part way.
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	/**
	 * GUI Initialization
	 * 
	 * @exception Exception
	 */
	private void jbInit() throws Exception {
		// make elements for display
		this.setLayout(new GridBagLayout());

		// Label captions come from the message bundle, so the visible text follows the user's
		// locale.
		coupletNameLabel.setText(ApplicationMessages.getString("CoupletDetailsPanel.nameLabelText"));
		coupletStatusLabel.setText(ApplicationMessages.getString("CoupletDetailsPanel.statusLabelText"));
		coupletHAStatusLabel.setText(ApplicationMessages.getString("CoupletDetailsPanel.statusHALabelText"));
		coupletRawSpaceLabel.setText(ApplicationMessages.getString("CoupletDetailsPanel.rawSpaceLabelText"));
		coupletUsableSpaceLabel.setText(ApplicationMessages.getString("CoupletDetailsPanel.usableSpaceLabelText"));

		TitledBorder detailsOuterBorder = new TitledBorder(ApplicationMessages.getString("CoupletDetailsPanel.detailsBorderText"));

		
		
		detailsPanel.setLayout(new GridBagLayout());
		detailsPanel.setBorder(detailsOuterBorder);
		
		// Status strings can combine several parts joined by a separator, so these two values wrap
		// instead of widening the grid.
		coupletStatusValue.setWrapText(true); // long text with wrap
		coupletHAStatusValue.setWrapText(true); // long text with wrap
		
		// use grid bag to layout components
		detailsPanel.add(coupletImage, new GridBagConstraints(0, 0, 2,
				2, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0,
				0));
		
		// Label cells (columns 0 and 2) have zero x-weight and no fill, while value cells (columns
		// 1 and 3) have weight 1.0 and fill horizontally, so extra width goes to the values.
		detailsPanel.add(coupletNameLabel, new GridBagConstraints(0, 2, 1,
				1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
				0));
		detailsPanel.add(coupletNameValue, new GridBagConstraints(1, 2, 1,
				1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,
				0));

		// Raw space sits on the same row as the name, and usable space on the same row as the pair
		// status, giving a two-pair-per-row grid.
		detailsPanel.add(coupletRawSpaceLabel, new GridBagConstraints(2, 2, 1,
				1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
				0));
		detailsPanel.add(coupletRawSpaceValue, new GridBagConstraints(3, 2, 1,
				1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,
				0));

		detailsPanel.add(coupletUsableSpaceLabel, new GridBagConstraints(2, 3, 1,
				1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
				0));
		detailsPanel.add(coupletUsableSpaceValue, new GridBagConstraints(3, 3, 1,
				1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,
				0));

		detailsPanel.add(coupletStatusLabel, new GridBagConstraints(0, 3, 1,
				1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
				0));
		detailsPanel.add(coupletStatusValue, new GridBagConstraints(1, 3, 1,
				1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,
				0));
		
		detailsPanel.add(coupletHAStatusLabel, new GridBagConstraints(0, 4, 1,
				1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
				0));
		// Row 4 has no space entry, so the HA status value spans columns 1 and 2 to give its
		// wrapped text more width.
		detailsPanel.add(coupletHAStatusValue, new GridBagConstraints(1, 4, 2,
				1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,
				0));


		// setup listeners
		coupletRawSpaceLabel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Shows only a fixed description of raw space taken from DiskUsageDetailsPanel2;
				// it does not depend on this couplet's data.
				new GUI_ErrorDialog().ShowErrorCloseDlg(CoupletDetailsPanel.this, new String[] { DiskUsageDetailsPanel2.getRawSpaceDescription() }, JOptionPane.INFORMATION_MESSAGE);
			}
		});
		coupletUsableSpaceLabel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new GUI_ErrorDialog().ShowErrorCloseDlg(CoupletDetailsPanel.this, new String[] { DiskUsageDetailsPanel2.getUsableSpaceDescription() }, JOptionPane.INFORMATION_MESSAGE);
			}
		});

		// The space values can show the log-in-to-view prompt (see setAllValuesInThisPanel), so
		// clicking either one tries to log in to the couplet.
		coupletRawSpaceValue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				attemptCoupletLogin();
			}
		});
		coupletUsableSpaceValue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				attemptCoupletLogin();
			}
		});

		coupletStatusLabel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showCoupletStatusExplanation();
			}
		});
		coupletHAStatusLabel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showHAStatusExplanation();
			}
		});


		// filler below the detail rows
		UIUtilities.addSpacerComponent(detailsPanel, 0, 5, 4, 1);

		//add table for coupletMG modules
		nsmModuleScrollPane.getViewport().add(nsmModuleTable, null);
		// Minimum height is the table height for one row plus the height for two rows. For
		// example, if these come to 40 and 60 pixels, the scroll pane is kept at least 100 pixels
		// tall and 200 wide.
		final int rowHeight = nsmModuleTable.getRequiredTableHeightForNumRows(1);
		final int extraPadding = nsmModuleTable.getRequiredTableHeightForNumRows(2);
		nsmModuleScrollPane.setMinimumSize(new Dimension(200, rowHeight+extraPadding));
		nsmModuleScrollPane.addComponentListener(new ComponentAdapter() {
			// Column widths are refitted to the viewport's inner width on every resize of the
			// scroll pane.
			public void componentResized(ComponentEvent evt) {
				nsmModuleTable.adjustColumnsToViewport(nsmModuleScrollPane.getViewportBorderBounds().width);
			}
		});
		nsmModuleTable.addMouseListener(new MouseAdapter() {
			// Every click runs the check, and the method itself returns early unless a row and a
			// clickable column are selected.
			public void mouseClicked(MouseEvent e) {
				checkLoggedInForModules();
			}
		});
		

		// The details box and the table both have y-weight 1.0, so extra height is split between
		// them. The help button keeps its preferred size.
		this.add(detailsPanel,       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,1,5,0), 0,0));
		this.add(jButtonHelp,        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0,0));
		this.add(nsmModuleScrollPane,new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1,3,3,2), 0,0));
		// The menu bar goes in row 3 of this panel and leaves row 2 empty; GridBagLayout gives
		// empty rows no height.
		this.doMenu(ubase, this, 0, 3, 1, GridBagConstraints.SOUTHWEST);
	}

	/**
	 * Adds a menu bar holding a CoupletMenu to the parent at cell (x, y), spanning w columns and
	 * one row. It fills horizontally with x-weight 1.0 and is placed by the given anchor.
	 */
	public void doMenu(unique_Id_Base ubase, JPanel parent, int x, int y, int w, int anchor) {
		JMenuBar menuBar = new JMenuBarFontIncrease(); 
		JMenu cpMenu = new CoupletMenu();

		menuBar.add(cpMenu);
		parent.add(menuBar,new GridBagConstraints(x, y, w, 1, 1.0, 0, anchor, GridBagConstraints.HORIZONTAL, new Insets(0,3,2,5), 0,0));
	}

	
	
	// helper methods to handle our components and logins
	
	private void checkLoggedInForModules() {
		// A click with no selected row, for example on empty space below the rows, does nothing.
		if (nsmModuleTable.getSelectedRows().length == 0)
			return; // no module row selected

		int selCol = nsmModuleTable.getSelectedColumn();
		// The table decides which columns act as links; clicks in any other column are ignored.
		boolean actionOK = nsmModuleTable.isClickableColumn(selCol);
		if (! actionOK)
			return; // non-clickable column

		int selRow = nsmModuleTable.getSelectedRow();
		DefaultTableModel model = (DefaultTableModel) nsmModuleTable.getModel();

		// setAllValuesInThisPanel fills every cell of a row with the same unique_Id_Base, so any
		// clickable cell gives that row's system ID and serial number, either the device's own or
		// its peer's.
		unique_Id_Base ubaseCol = (unique_Id_Base) model.getValueAt(selRow, selCol);
		String serialNum = ubaseCol.serialNum;
		String systemId = ubaseCol.systemID;
		systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);

		// only a known system that is not logged in yet needs a login
		boolean needToTryLogin = sysIdModel != null && ! sysIdModel.isLoggedIn();
		if (needToTryLogin) {
			// The login result replaces actionOK, so a failed or cancelled system login stops the
			// method here.
			actionOK = dataBaseActions.getdataBaseActions().loginToSystem(systemId, CoupletDetailsPanel.this);
		}
		if (! actionOK)
			return; // login failed

		// The system-level login is done first; this call then makes sure the specific storage
		// node of the clicked row is logged in.
		dataBaseActions.getdataBaseActions().ensureLoggedIn(serialNum, CoupletDetailsPanel.this);

		// setting everything will uncover any new data user just logged into
		setAllValuesInThisPanel();
	}

	
	
	
	/**
	 * Only forwards to the superclass; CoupletPanel calls this to retarget the panel before it
	 * refreshes.
	 */
	public void setUniqueID(String idString, String systemId, String serialnumber) {
		super.setUniqueID(idString, systemId, serialnumber);
	}
	
	
	/**
	 * main function for putting data into GUI widgets
	 */
	public void setAllValuesInThisPanel() {
		// get basic objects from which to display
		systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		// Either lookup can fail: sysIdModel is null for an unknown system and aSN is null for an
		// unknown serial. couplet is then null too, and each later step checks for these cases.
		CNUSDevice aSN = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		Couplet couplet = aSN == null ? null : aSN.getCouplet();

		// set rawSpace
		String rawSpace = CoupletUtilities.getRawSpace(this, ubase.serialNum, sysIdModel);
		// A value equal to the localized log-in-to-view text is flagged to the label as a login
		// prompt rather than real data; usable space below follows the same rule.
		boolean logInToViewOnly = rawSpace.equals(ApplicationMessages.getString("CommonText.LogInToView"));
		coupletRawSpaceValue.setText(rawSpace, logInToViewOnly);

		// set usableSpace
		String usableSpace = CoupletUtilities.getUsableSpace(this, ubase.serialNum, sysIdModel);
		logInToViewOnly = usableSpace.equals(ApplicationMessages.getString("CommonText.LogInToView"));
		coupletUsableSpaceValue.setText(usableSpace, logInToViewOnly);

		//set coupletMgColumn visibility
		boolean hideCoupletMgColumn = sysIdModel == null;
		nsmModuleTable.changeHideableColumnsVisibility(hideCoupletMgColumn, 
				new ArrayList<Integer>(Arrays.asList(NsmModuleTable.coupletMGColumns)));
		
		// now add correct values to NsmModuleTable
		RememberListSelection   selectionSer = new RememberListSelection(nsmModuleTable);
		DefaultTableModel     modelForTable = (DefaultTableModel) nsmModuleTable.getModel();
		modelForTable.setRowCount(0);

		// row for yourself
		unique_Id_Base ubaseData = new unique_Id_Base("", ubase.systemID, ubase.serialNum);
		// The row holds 19 entries, all the same object with an empty id string, so every column
		// resolves to this device.
		unique_Id_Base[] table_data = {ubaseData, ubaseData, ubaseData, ubaseData, ubaseData,
				ubaseData, ubaseData, ubaseData, ubaseData, ubaseData, ubaseData,ubaseData,
				ubaseData, ubaseData, ubaseData, ubaseData, ubaseData, ubaseData, ubaseData };
		modelForTable.addRow(table_data);

		// couplet name
		coupletNameValue.setText(CoupletUtilities.getCoupletName(ubase.serialNum, ubase.systemID, false));
		// An empty couplet name is shown as the localized not-applicable text rather than left
		// blank.
		if (StringUtils.isEmpty(coupletNameValue.getText()))
			coupletNameValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));

		// row for peer
		String peerSerialNum = null;
		boolean havePeer = false;
		// The peer comes from the in-memory couplet's other device if possible. Otherwise the
		// serial is looked up with getOtherStoreSnFromGDB, and an empty result means no peer row,
		// so the table has one or two rows.
		if (couplet != null && couplet.getOtherDevice(aSN) != null) {
			peerSerialNum = couplet.getOtherDevice(aSN).getSerialNumber();
			havePeer = true;
		} else {
			// last-ditch effort to find the peer of a CoupletMG
			String peerSn = CoupletUtilities.getOtherStoreSnFromGDB(ubase.serialNum, sysIdModel);
			if (! StringUtils.isEmpty(peerSn)) {
				peerSerialNum = peerSn;
				havePeer = true;
			}
		}
		if (havePeer) {
			ubaseData = new unique_Id_Base("", ubase.systemID, peerSerialNum);
			unique_Id_Base[] table_dataPeer = {ubaseData, ubaseData, ubaseData, ubaseData, ubaseData,
					ubaseData, ubaseData, ubaseData, ubaseData, ubaseData, ubaseData,ubaseData,
					ubaseData, ubaseData, ubaseData, ubaseData, ubaseData, ubaseData, ubaseData };
			modelForTable.addRow(table_dataPeer);
		}
	
		// restore the rows that had been selected
		selectionSer.reselectRows(nsmModuleTable);
		
		
		coupletImage.setIcon(IconNames.getIconNames().coupletDetailsPanelIcon);

		// couplet status
		StringAndColor couplStatus = new StringAndColor("");
		StringAndColor couplHAStatus = new StringAndColor("");
		final String sepBetweenComponentsOfCouplet = ApplicationMessages.getStringForFormat("Couplet.statusSeparatorFormat");
		if (couplet != null)
			couplStatus = couplet.buildStatusString();
		CoupletUtilities.buildCoupletHAStatus(couplHAStatus, ubase.serialNum, ubase.systemID);

		ItemStatus    CoupletPairStatus = couplStatus.getStatus();
		ItemStatus    CoupletHAStatus = couplHAStatus.getStatus();
		// The severities are read before the management-group note and the not-applicable fallback
		// change the status objects below, so those text changes do not feed into the tab status.
		ItemStatus    CoupletOverallStatus = ItemStatus.getHighestSeverity(CoupletPairStatus, CoupletHAStatus);

		// The note is added only when the device is known and reports that it is not in a
		// management group; it is joined with the localized separator.
		if (aSN != null && ! aSN.isInManagementGroup())
			couplHAStatus.combine(new StringAndColor(ApplicationMessages.getString("CoupletDetailsPanel.statusNotInAManagementGroup")), sepBetweenComponentsOfCouplet);

		if (! couplStatus.isSet())
			couplStatus = new StringAndColor(ApplicationMessages.getString("CommonText.notApplicable"));
		if (! couplHAStatus.isSet())
			couplHAStatus = new StringAndColor(ApplicationMessages.getString("CommonText.notApplicable"));
		coupletStatusValue.setText(couplStatus.getStr());
		coupletHAStatusValue.setText(couplHAStatus.getStr());

		ItemStatus serverItemStatus = null;
		// The storage node's own alarm status is looked up only when the device is known;
		// otherwise null is passed to getHighestSeverity.
		if (aSN != null)
			serverItemStatus = ItemStatus.getItemStatus(new AlarmDataModel.StorageNodeAlarmItem(aSN.getSerialNumber()), aSN.getDBManagerId());

		ItemStatus TabOverallStatus = ItemStatus.getHighestSeverity(CoupletOverallStatus, serverItemStatus);
		// The tab shows the most severe of the pair status, the HA status and the storage node's
		// alarm status.
		this.setTabStatus(TabOverallStatus);
	}

	// when user hits a LoginRequired link we make sure we are logged in to the couplet
	public void attemptCoupletLogin() {
		// Tries this panel's own serial first. If the device is not in the data model, the peer's
		// serial from getOtherStoreSnFromGDB is used when one is found; otherwise the own serial
		// is kept.
		String serialNum = ubase.serialNum;
		CNUSDevice aSN = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (aSN == null) {
			String  peerSn = CoupletUtilities.getOtherStoreSnFromGDB(serialNum, HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID));
			if (! StringUtils.isEmpty(peerSn))
				serialNum = peerSn;
		}

		dataBaseActions.getdataBaseActions().ensureCoupletLoggedIn(serialNum, CoupletDetailsPanel.this);
	}

	private void showCoupletStatusExplanation() {
		// Six localized paragraphs: an introduction, then five descriptions, each formatted with
		// the exact status text it explains, so the dialog wording matches what the status value
		// shows.
		String status1 = ApplicationMessages.getString("CoupletDetailsPanel.statusDescriptionTopParagraph");
		String status2 = ApplicationMessages.getFormattedString("CoupletDetailsPanel.statusDescriptionPaired", new Object[] { ApplicationMessages.getString("Couplet.commStatusUp") });
		String status3 = ApplicationMessages.getFormattedString("CoupletDetailsPanel.statusDescriptionDown", new Object[] { ApplicationMessages.getString("Couplet.commStatusDown") });
		String status4 = ApplicationMessages.getFormattedString("CoupletDetailsPanel.statusDescriptionMismatch", new Object[] { ApplicationMessages.getString("Couplet.commStatusMismatch") });
		String status5 = ApplicationMessages.getFormattedString("CoupletDetailsPanel.statusDescriptionNotPaired", new Object[] { ApplicationMessages.getString("Couplet.commStatusNotPaired") });
		String status6 = ApplicationMessages.getFormattedString("CoupletDetailsPanel.statusDescriptionPeerNotFound", new Object[] { ApplicationMessages.getString("Couplet.statusPairNotFound") });

		// The paragraphs are joined in HTML with a blank line between each and passed through
		// CreateHtmlBrokenString with 120 and false before being shown in an information dialog.
		String unfinishedMessage = UserLocaleMessageFormat.format(
				"<html>{0}<br><br>{1}<br><br>{2}<br><br>{3}<br><br>{4}<br><br>{5}</html>",
				new Object[] {status1, status2, status3, status4, status5, status6});
		String message = new GUI_ErrorDialog().CreateHtmlBrokenString(unfinishedMessage, 120, false);
		new GUI_ErrorDialog().ShowErrorCloseDlg(this, new String[] { message }, JOptionPane.INFORMATION_MESSAGE);
	}

	private void showHAStatusExplanation() {
		// Follows the same pattern as showCoupletStatusExplanation, but for the five HA states,
		// each described with the exact HA status text the panel can display.
		String status1 = ApplicationMessages.getString("CoupletDetailsPanel.HAstatusDescriptionLeadingParagragh");
		String status2 = ApplicationMessages.getFormattedString("CoupletDetailsPanel.HAstatusDescriptionHA", new Object[] { ApplicationMessages.getString("CoupletDetailsPanel.statusDataServingNormal") });
		String status3 = ApplicationMessages.getFormattedString("CoupletDetailsPanel.HAstatusDescriptionFailedover", new Object[] { ApplicationMessages.getString("CoupletDetailsPanel.statusFailedover") });
		String status4 = ApplicationMessages.getFormattedString("CoupletDetailsPanel.HAstatusDescriptionDegraded", new Object[] { ApplicationMessages.getString("CoupletDetailsPanel.statusDataServingBackupDegraded") });
		String status5 = ApplicationMessages.getFormattedString("CoupletDetailsPanel.HAstatusDescriptionBothFailed", new Object[] { ApplicationMessages.getString("CoupletDetailsPanel.statusDown") });
		String status6 = ApplicationMessages.getFormattedString("CoupletDetailsPanel.HAstatusDescriptionFailoverPending", new Object[] { ApplicationMessages.getString("CoupletDetailsPanel.statusDataServingPendingFailover") });

		String unfinishedMessage = UserLocaleMessageFormat.format(
				"<html>{0}<br><br>{1}<br><br>{2}<br><br>{3}<br><br>{4}<br><br>{5}</html>",
				new Object[] {status1, status2, status3, status4, status5, status6});
		String message = new GUI_ErrorDialog().CreateHtmlBrokenString(unfinishedMessage, 120, false);
		new GUI_ErrorDialog().ShowErrorCloseDlg(this, new String[] { message }, JOptionPane.INFORMATION_MESSAGE);
	}

}
