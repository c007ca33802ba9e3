/*
 * Lets the user pick one or more servers to add to a site, from the servers the site-server
 * interface reports as available but not yet in the site. The static factory picks a Dialog or
 * Frame owner. Each constructor builds the seven column headings and the table, then init stores
 * the system ID and interface, lays out the window and shows it. The OK and Cancel buttons come
 * from childInitEnterAndEscBehavior and must exist before jbInit adds and wires them. After the
 * dialog is disposed, callers read getOkPressed, and getSelectedServers reads the Ids back out of
 * column 0 of the selected rows.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.SiteServer_Interface;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.scc_details.SystemClientTableRenderer;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class AddServerToSiteDialog extends CancelOpOnClose_dialog implements
		LHN_Table_DoubleClickInterface {

	private static final long serialVersionUID = 1L;

	private static final String strTITLE = ApplicationMessages
			.getString("AddServerToSiteDialog.addServersTitle");

	private LhnHelpBtn jButtonNewSiteHelp = new LhnHelpBtn("SiteNew");

	private JLabel _overviewLabel = new JLabel();
	private JPanel _siteServersPanel = new JPanel();
	private TitledBorder titledBorder;
	private String[] _columnNames;
	private LHN_Table _serversTable;
	private LHN_ScrollPane _scrollPane1;
	private String _systemID;
	/**
	 * Supplies both the list of available server Ids and the in-site check that initTable uses to
	 * decide which servers become rows.
	 */
	private SiteServer_Interface _siteServerInterface;
	/**
	 * Becomes true only when OK is pressed, or a row is double-clicked, while at least one row is
	 * selected; Cancel leaves it false.
	 */
	private boolean okPressed = false;
	private JButton btnOK;
	private JButton btnCancel;

	public static AddServerToSiteDialog create(
			final Component p_parent, String p_systemID,
			SiteServer_Interface p_siteServerInterface) {
		// Resolves the window that holds p_parent. Anything that is not a Dialog is cast to Frame,
		// so the owner must be one of the two.
		Window theWindow = (new GUI_Utilities()).getWindowForComponent(p_parent);

		if (theWindow instanceof Dialog)
			return new AddServerToSiteDialog((Dialog) theWindow,
					p_systemID, p_siteServerInterface);

		return new AddServerToSiteDialog((Frame) theWindow,
				p_systemID, p_siteServerInterface);
		
	}

	private AddServerToSiteDialog(final Frame p_frameParent, String p_systemID,
			SiteServer_Interface p_siteServerInterface) {
		super(p_frameParent, strTITLE);

		// Seven headings. initTable builds each row as an array of the same length, so a heading
		// added or removed here must be matched there.
		_columnNames = new String[] {
				ApplicationMessages
						.getString("AddServerToSiteDialog.nameColumn"),
				ApplicationMessages
						.getString("AddServerToSiteDialog.descriptionColumn"),
				ApplicationMessages
						.getString("systemIdClients_panel.controllingServerIpAddressColumn"),
				ApplicationMessages
						.getString("AddServerToSiteDialog.iSCSIModeColumn"),
				Client_Auth.INITIATOR_NAME,
				ApplicationMessages
						.getString("AddServerToSiteDialog.chapNameColumn"),
				ApplicationMessages
						.getString("AddServerToSiteDialog.loadBalancingColumn") };

		// Passing this registers the dialog as the double-click handler, so a double-click on a
		// row runs doDoubleAction.
		_serversTable = new LHN_Table(_columnNames, true,this);
		_scrollPane1 = new LHN_ScrollPane();

		init(p_systemID, p_siteServerInterface);
	}

	private AddServerToSiteDialog(final Dialog p_frameParent,
			String p_systemID, SiteServer_Interface p_siteServerInterface) {
		super(p_frameParent, strTITLE);

		// These are the same headings as in the Frame constructor; keep the two lists in step.
		_columnNames = new String[] {
				ApplicationMessages
						.getString("AddServerToSiteDialog.nameColumn"),
				ApplicationMessages
						.getString("AddServerToSiteDialog.descriptionColumn"),
				ApplicationMessages
						.getString("systemIdClients_panel.controllingServerIpAddressColumn"),
				ApplicationMessages
						.getString("AddServerToSiteDialog.iSCSIModeColumn"),
				Client_Auth.INITIATOR_NAME,
				ApplicationMessages
						.getString("AddServerToSiteDialog.chapNameColumn"),
				ApplicationMessages
						.getString("AddServerToSiteDialog.loadBalancingColumn") };

		_serversTable = new LHN_Table(_columnNames, true,this);
		_scrollPane1 = new LHN_ScrollPane();

		init(p_systemID, p_siteServerInterface);
	}

	public boolean getOkPressed() {
		return okPressed;
	}

	/**
	 * Every cell of a row holds the same unique_Id_Base, so column 0 is enough to recover the
	 * server's Id. The list is empty when nothing is selected, and it follows the ascending order
	 * of the selected row indices.
	 */
	public ArrayList<Id> getSelectedServers() {
		ArrayList<Id> selectedServers = new ArrayList<Id>();
		int[] selectedRows = _serversTable.getSelectedRows();

		for (int i = 0; i < selectedRows.length; i++) {
			selectedServers.add(((unique_Id_Base) _serversTable.getValueAt(selectedRows[i], 0)).getId());
		}
		
		return selectedServers;
	}
	
	private void init(String p_systemID, SiteServer_Interface p_siteServerInterface) {
		try {
			// the systemID is attached to every row of the server table
			_systemID = p_systemID;

			_siteServerInterface = p_siteServerInterface;

			jbInit();
			CenterFrame.CenterThisComponent(this);

			// Showing the window is the last step, after layout and centering are done.
			this.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() {
		// A width of 750 leaves room for the seven 100-pixel columns (700 pixels) set in initTable
		// before the table has to scroll sideways.
		setSize(750, 350);
		setLayout(new GridBagLayout());

		_overviewLabel
				.setText(ApplicationMessages
						.getString("AddServerToSiteDialog.selectServersLabelText"));

		initTable();

		add(_overviewLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		this.add(jButtonNewSiteHelp, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		// The servers panel spans all three grid columns and has both weights at 1.0, so it takes
		// any extra space when the dialog is resized.
		this.add(_siteServersPanel, new GridBagConstraints(0, 1, 3, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 3), 0, 0));

		// Grid rows 2 and 3 hold nothing, so the buttons sit directly below the servers panel: OK
		// at the bottom left, Cancel at the bottom right under the help button's column.
		this.getContentPane().add(
				btnOK,
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
						new Insets(5, 4, 5, 5), 0, 0));
		this.getContentPane().add(
				btnCancel,
				new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 4), 0, 0));

		// An empty selection shows a warning and keeps the dialog open. Otherwise okPressed is set
		// before dispose, so callers see it once the window has closed.
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selectedRows = _serversTable.getSelectedRows();

				if (selectedRows == null || selectedRows.length == 0) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog
							.ShowErrorDlg(
									AddServerToSiteDialog.this,
									ApplicationMessages
											.getString("AddServerToSiteDialog.serverRequiredError"),
									JOptionPane.WARNING_MESSAGE);
				} else {
					okPressed = true;
					dispose();
				}
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	/**
	 * Creates the OK and Cancel buttons and hands them to the parent class for its Enter and
	 * Escape handling. jbInit later adds these buttons and attaches their listeners, so they must
	 * exist by then.
	 */
	@Override
	public void childInitEnterAndEscBehavior() {
		btnOK = new JButton(ApplicationMessages.getString("CommonText.OK"));
		btnCancel = new JButton(ApplicationMessages
				.getString("CommonText.Cancel"));
		super.parentInitEnterAndEscBehavior(btnOK, btnCancel);
	}
	
	/**
	 * Double-clicking goes through btnOK.doClick, so it gets the same empty-selection check and
	 * okPressed handling as pressing OK.
	 */
	public void doDoubleAction() {
		btnOK.doClick();
	}

	private void initTable() {
		_siteServersPanel.setLayout(new GridBagLayout());
		titledBorder = new TitledBorder(ApplicationMessages
				.getString("AddServerToSiteDialog.siteServersTitle"));
		_siteServersPanel.setBorder(titledBorder);

		_scrollPane1.getViewport().add(_serversTable);
		// Multiple-interval selection lets the user add several servers in one pass.
		_serversTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// With auto-resize off, each column keeps its 100-pixel width and the scroll pane scrolls
		// horizontally instead of squeezing the columns.
		_serversTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		for (int i = 0; i < _serversTable.getColumnCount(); i++) {
			// A renderer is set on every column. Because every cell in a row holds the same
			// object, what a column shows depends on the renderer.
			_serversTable.getColumnModel().getColumn(i).setCellRenderer(
					new SystemClientTableRenderer());
			_serversTable.getColumnModel().getColumn(i).setPreferredWidth(100);
		}

		_siteServersPanel.add(_scrollPane1, new GridBagConstraints(0, 0, 3, 2,
				1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		// populate the Site Servers table
		ArrayList<Id> serverIds = _siteServerInterface.getAvailableServerIds();

		// Example: if the interface returns servers A, B and C and only B is already in the site,
		// the table gets two rows, A and C.
		for (int i = 0; i < serverIds.size(); i++) {
			Id serverId = serverIds.get(i);

			unique_Id_Base serverBase = new unique_Id_Base();

			serverBase.setId(serverId.getIdAsString());
			serverBase.systemID = _systemID;

			// check whether the server already exists in the site
			if (serverId != null
					&& !_siteServerInterface.isServerInSite(serverId)) {
				// One cell per column. All seven cells point to the same serverBase, which is also
				// what getSelectedServers reads back from column 0.
				unique_Id_Base[] prop = new unique_Id_Base[  7 ];

				for (int c = 0; c < prop.length; c++) {
					prop[c] = serverBase;
				}

				// Create the row that is to be added
				((DefaultTableModel) _serversTable.getModel()).addRow(prop);
			}
		}
	}

}
