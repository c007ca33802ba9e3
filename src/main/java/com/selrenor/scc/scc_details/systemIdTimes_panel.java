/*
 * A Swing panel that shows the clock of every device in one system ID group, the group's shared
 * time and, when the group's global data reports canDo70Stuff, its NTP servers.
 * setAllValuesInThisPanel rebuilds both tables from HydraDataModel and restores the earlier row
 * selections. Two cell renderers turn the objects stored in each row into text, chosen by column.
 * The timeTasksMenu and NtpMenu rebuild their items whenever they are created and pass edits on to
 * dialog classes such as Noop_Invis, AddSetProperty_Invis, PropertyDelete and JPnl_AddNTPServer.
 * Those actions set the buttonHit_refresh and refreshCount fields, and the next table rebuild
 * reads them.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_NTP;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocale;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.GlobalTime;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dialog.AddSetProperty_Invis;
import com.selrenor.scc.dialog.Noop_Invis;
import com.selrenor.scc.dialog.PropertyDelete;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.DatePickerDialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.JPnl_AddNTPServer;
import com.selrenor.scc.nsmConfigGUI.JPnl_NSMTime;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_display.NsmMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * A tab panel for one group, identified by the systemID and serialNum taken from the
 * unique_Id_Base passed to the constructor. It implements LHN_Table_DoubleClickInterface so that a
 * double click on the NTP table, which gets this panel as its handler, opens the edit dialog for
 * the selected server.
 */
public class systemIdTimes_panel extends uniqueId_panel implements
		updatePanel_interface, LHN_Table_DoubleClickInterface {

	private static final long serialVersionUID = 6780653825749109672L;
	/**
	 * The ntp_TableRenderer matches these raw status substrings against Info_NTP.getStatus() and
	 * maps them to localized text. The CONNECTED test runs first; "Connection Failed" does not
	 * contain "Connected", so the two tests never both match.
	 */
	private static final String CONNECTED = "Connected";
	private static final String CONNECTION_FAILED = "Connection Failed";
	private static final String WAITING = "Waiting to connect";

	/**
	 * Four columns: device name, device time, standard manager state and special (failover or
	 * virtual) manager state. The renderer and the width loop in jbInit both use these column
	 * indexes.
	 */
	private String[] columnNames_times = { ApplicationMessages
			.getString("systemIdTimes_panel.nameColumn"), ApplicationMessages
			.getString("systemIdTimes_panel.timeColumn"), ApplicationMessages
			.getString("systemIdTimes_panel.managerColumn"),
			ApplicationMessages
					.getString("systemIdTimes_panel.specialManagerColumn") };
	/**
	 * The third constructor argument is null here, while the NTP table passes this panel, so only
	 * the NTP table gets double-click handling.
	 */
	private LHN_Table jTable_times = new LHN_Table(columnNames_times,
			true, null);
	private LHN_ScrollPane jScrollPane1_times = new LHN_ScrollPane();
	private LhnHelpBtn jButtonHelp = new LhnHelpBtn("MgtGroupTimeTab");
	private JLabel jLabel1 = new JLabel();
	private LHN_Label_Highlight mg_time = new LHN_Label_Highlight();
	private JLabel mg_time_val = new JLabel();
	private LHN_Label_Highlight lastRefreshed = new LHN_Label_Highlight();
	private JLabel lastRefreshed_val = new JLabel();

	// NTP server stuff
	private String[] columnNames_ntp = {
			ApplicationMessages.getString("systemIdTimes_panel.ntpServerColumn"),
			ApplicationMessages.getString("systemIdTimes_panel.preferredColumn"),
			ApplicationMessages.getString("systemIdTimes_panel.statusColumn")};
	/**
	 * Every row in this table holds the same Info_NTP object in all three cells, and
	 * ntp_TableRenderer picks the server, prefer flag or status from it by column index.
	 */
	private LHN_Table jTable_NTP_Servers = new LHN_Table(columnNames_ntp,
			true, this);
	private LHN_ScrollPane jScrollPane_ntp_servers = new LHN_ScrollPane();

	/**
	 * Titled box that holds ntpStateLabel and, when shown, the NTP server scroll pane. It is
	 * removed and re-added on every refresh, depending on canDo70Stuff.
	 */
	private JPanel modePanel = new JPanel();
	private JLabel ntpStateLabel = new JLabel();

	/**
	 * Set by the refresh and reset actions and cleared at the end of setAllValuesInThisPanel, so
	 * one press affects only the next rebuild pass.
	 */
	private boolean buttonHit_refresh = false;
	/**
	 * Set to 5 after a global time change. setAllValuesInThisPanel takes one off for each device
	 * it processes, not once per call, so with 3 devices the first pass uses 3 and the second pass
	 * uses the other 2.
	 */
	private int refreshCount = 0;

	/**
	 * The warning is split into an array because JOptionPane shows each element of an Object[]
	 * message on its own line. It is built once and shared by both date-change actions.
	 */
	private static final String[] str_INFO_MSG = new GUI_ErrorDialog().BreakStringIntoArray(
			ApplicationMessages.getString("systemIdTimes_panel.updateTimeWarning"));

	/**
	 * Copies the id string, systemID and serialNum from the given base into the superclass, which
	 * makes them available as ubase. The tables stay empty until setAllValuesInThisPanel runs.
	 */
	public systemIdTimes_panel(unique_Id_Base base) {
		super(base.getIdString(), base.systemID, base.serialNum);

		// Any failure during layout setup is reported through SCC.DisplayAndWriteException and not
		// rethrown, so the caller still gets a panel that may be only partly built.
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	/**
	 * Builds a GridBagLayout grid: the help button at column 4 of row 0, the group time in row 0,
	 * the last refresh time in row 1, the device times table across row 2, and the menu bar across
	 * row 5. Row 3 (modePanel) and jLabel1 are placed later by setAllValuesInThisPanel.
	 */
	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());

		// Wraps the long localized text into HTML broken at width 115 so that the label can span
		// the full row without stretching the panel.
		String text = new GUI_ErrorDialog().CreateHtmlBrokenString(
				ApplicationMessages.getString("systemIdTimes_panel.sameTimeLabelText"), 
				115, false);
		jLabel1.setText(text);
		mg_time.setText(ApplicationMessages.getString("systemIdTimes_panel.groupTimeLabelText"));
		lastRefreshed.setText(ApplicationMessages.getString("systemIdTimes_panel.lastRefreshedLabelText"));

		add(jButtonHelp, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(mg_time, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0));
		add(mg_time_val, new GridBagConstraints(1, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0));
		add(lastRefreshed, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 3, 5, 5), 0, 0));
		add(lastRefreshed_val, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 3, 5, 5), 0, 0));
		// Weight 1.0 on both axes lets the times table take all the spare space when the panel is
		// resized.
		add(jScrollPane1_times, new GridBagConstraints(0, 2, 5, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						5, 3, 5, 2), 0, 0));
		modePanel.setLayout(new GridBagLayout());
		modePanel.setBorder(new TitledBorder(ApplicationMessages.getString("systemIdTimes_panel.ntpModeBorderText")));
		modePanel.add(ntpStateLabel, new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 5, 0, 5), 0, 0));

		jScrollPane1_times.getViewport().add(jTable_times, null);
		jScrollPane_ntp_servers.getViewport().add(jTable_NTP_Servers, null);

		// Single selection matters because checkLoggedIn acts only when exactly one row is
		// selected.
		jTable_times.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		// Column 1 normally holds FormattedCalendar values, so a calendar comparator sorts by time
		// and not by display text.
		jTable_times.setSortingComparator(1, TableSorter.CALENDAR_COMPARATOR);

		// on the times table column 1 links to logging in for nodes that
		// are not logged in yet
		for (int i = 0; i < jTable_times.getColumnCount(); i++) {
			jTable_times.getColumnModel().getColumn(i).setCellRenderer(
					new times_TableRenderer());
		}

		// Any click on the table is passed to checkLoggedIn, which then tests the selected column
		// itself. Clicking the "log in to view" link in column 1 starts a login.
		jTable_times.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				checkLoggedIn(jTable_times);
			}
		});

		for (int i = 0; i < jTable_NTP_Servers.getColumnCount(); i++) {
			jTable_NTP_Servers.getColumnModel().getColumn(i).setCellRenderer(
					new ntp_TableRenderer());
		}

		// Preferred widths only set the starting proportions (80:200:10:10). The table still
		// resizes the columns to fill the viewport.
		for (int i = 0; i < jTable_times.getColumnCount(); i++) {
			TableColumn tc = jTable_times.getColumnModel().getColumn(i);
			if (i == 0) {
				tc.setPreferredWidth(80);
			} else if (i == 1) {
				tc.setPreferredWidth(200);
			} else if (i == 2) {
				tc.setPreferredWidth(10);
			} else if (i == 3) {
				tc.setPreferredWidth(10);
			}
		}

		// Places the tasks menu bar at column 0, row 5, across 4 columns, below the tables.
		doMenu(this, 0, 5, 4);
		// add column headers popups to table
		jTable_times.setBaseMenu(new NsmMenu(jTable_times, false));
		jTable_NTP_Servers.setBaseMenu(new NtpMenu());
	}

	/**
	 * Puts a menu bar holding a single timeTasksMenu onto thisPanel at the given grid cell. The
	 * bar fills the width horizontally and is anchored to the south-west.
	 */
	private void doMenu(final JPanel thisPanel, final int gridx, final int gridy,
			final int width) {
		final JMenuBar jmnub = new JMenuBarFontIncrease();

		jmnub.add(new timeTasksMenu());

		thisPanel.add(jmnub, new GridBagConstraints(gridx, gridy, width, 1,
				1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 3, 2, 5), 0, 0));

	}

	/**
	 * Acts only when exactly one row is selected and the click was in column 1 (the time column).
	 * Column 0 of the model holds the row's unique_Id_Base, which gives the serial number to look
	 * up.
	 */
	private void checkLoggedIn(JTable j) {
		if (j.getSelectedRows().length != 1)
			return;

		int col = j.getSelectedColumn();
		if (col == 1) {
			int row = j.getSelectedRow();

			// Reads the model by view row without converting the index, so it relies on the view
			// and model rows having the same order.
			unique_Id_Base id = (unique_Id_Base) ((DefaultTableModel) j
					.getModel()).getValueAt(row, 0);

			String serNum = id.serialNum;

			CNUSDevice sm = HydraDataModel.getOurDataModel().GetDeviceBySN(serNum);

			// The device may have left the data model since the table was filled; in that case a
			// warning naming the serial number is shown and nothing else happens.
			if (sm == null) {
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								this,
								ApplicationMessages.getFormattedString(
										"systemIdTimes_panel.nodeNotFoundError",
										new Object[] { serNum }),
								JOptionPane.WARNING_MESSAGE);
				return;
			}

			// A login is requested only for devices that are not yet logged in. Clicking an
			// already logged-in device's time does nothing.
			if (!sm.moduleIsLogedIn()) {
				dataBaseActions.getdataBaseActions().ensureLoggedIn(serNum, this);
			}
		}
	}

	@Override
	public void setAllValuesInThisPanel() {
		int i;

		// Selections are saved before the row counts are reset to 0 and restored at the end, so a
		// refresh does not lose what the user had selected.
		RememberListSelection rlsSCC = new RememberListSelection(jTable_times);
		RememberListSelection rlsNTP = new RememberListSelection(
				jTable_NTP_Servers);

		// get the array of serial Nums so we have all in one block for a setRow
		// count on table
		ArrayList<String> devs = HydraDataModel.getOurDataModel()
				.getDeviceListForSystemId(ubase.systemID);

		// Missing devices are skipped. While refreshCount is positive, each device found is called
		// with true and the count drops by one. Example: with refreshCount 5 and 2 devices, this
		// pass uses 2 and leaves 3.
		for (i = 0; i < devs.size(); i++) {
			unique_Id_Base id = new unique_Id_Base("", ubase.systemID, devs.get(i));

			CNUSDevice sm = HydraDataModel.getOurDataModel().GetDeviceBySN(id.serialNum);

			if (sm == null)
				continue;

			if (refreshCount > 0) {
				JPnl_NSMTime.createNewCalFromNSMFromGMT(sm, true, this);
				refreshCount--;
			}

			else
				JPnl_NSMTime.createNewCalFromNSMFromGMT(sm, buttonHit_refresh,
						this);
		}

		((DefaultTableModel) jTable_times.getModel()).setRowCount(0);

		// loop through again and update the screen with the times
		for (i = 0; i < devs.size(); i++) {
			// Each row holds the same unique_Id_Base in columns 0, 2 and 3. Column 1 holds either
			// the same id or a FormattedCalendar, and times_TableRenderer depends on this layout.
			unique_Id_Base id = new unique_Id_Base("", ubase.systemID, devs.get(i));
			// falls back to the id when the time can't be shown
			Object theTime = id;

			CNUSDevice sm = HydraDataModel.getOurDataModel().GetDeviceBySN(id.serialNum);

			if (sm != null && sm.moduleIsLogedIn())
				theTime = FormattedCalendar.fromCalendar(JPnl_NSMTime.createNewCalFromNSMFromGMT(sm, false, this));

			Object[] values = { id, theTime, id, id };

			((DefaultTableModel) jTable_times.getModel()).addRow(values);
		}

		// Both optional parts are removed first so that re-adding below never leaves two copies.
		// If the system model or its global data is missing, both stay removed.
		this.remove(jLabel1);
		this.remove(modePanel);
		modePanel.remove(jScrollPane_ntp_servers);

		systemIdDataModel aSystemModel = HydraDataModel.getOurDataModel()
				.getSystemIdModel(ubase.systemID);
		// Without a system model or global data, the group time, the last refresh text and the NTP
		// table keep their earlier values.
		if (aSystemModel != null && aSystemModel.getGlobal() != null) {
			// The current group time is formatted with the connected address, so it appears in
			// that device's zone and not the local one.
			mg_time_val.setText(aSystemModel.getGlobal().getCurrentTime()
					.toString(aSystemModel.getConnectedAddress(), this));

			((DefaultTableModel) jTable_NTP_Servers.getModel()).setRowCount(0);

			ArrayList<Info_NTP> ntpAr = aSystemModel.getGlobal().getNtpArray();
			for (i = 0; i < ntpAr.size(); i++) {
				Info_NTP[] row = new Info_NTP[] { ntpAr.get(i), ntpAr.get(i),
						ntpAr.get(i) };
				((DefaultTableModel) jTable_NTP_Servers.getModel()).addRow(row);
			}

			// With canDo70Stuff the NTP box replaces the explanatory label. Otherwise only jLabel1
			// is shown in row 1 and the NTP servers are not displayed, even though the table was
			// filled.
			if (aSystemModel.getGlobal().canDo70Stuff()) {
				this.add(modePanel, new GridBagConstraints(
						0, 3, 5, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
								0, 1, 3, 0), 0, 0));
				// The label text depends on whether any NTP servers exist. The scroll pane is
				// added in both cases; only the top inset differs (5 or 4).
				if (ntpAr.size() > 0) {
					String sString = ApplicationMessages.getHtmlString("systemIdTimes_panel.ntpOnMessage");
					ntpStateLabel.setText(sString);
					modePanel.add(jScrollPane_ntp_servers,
									new GridBagConstraints(
											0 ,1 ,1 ,1 ,1.0 ,1.0,
											GridBagConstraints.CENTER ,GridBagConstraints.BOTH,
											new Insets(5 ,5 ,5 ,5) ,0 ,0));
				} else {

					String sString = ApplicationMessages.getHtmlString("systemIdTimes_panel.ntpOffMessage");
					ntpStateLabel.setText(sString);
					modePanel.add(jScrollPane_ntp_servers,
									new GridBagConstraints(
											0 ,1 ,1 ,1 ,1.0 ,1.0,
									GridBagConstraints.CENTER ,GridBagConstraints.BOTH,
											new Insets(4 ,5 ,5 ,5) ,0 ,0));
				}
			} else {
				this.add(jLabel1,
						new GridBagConstraints(0 ,1 ,5 ,1 ,1.0 ,0.0,
											GridBagConstraints.WEST ,GridBagConstraints.HORIZONTAL,
											new Insets(5 ,5 ,5 ,5) ,0 ,0));
			}

			lastRefreshed_val.setText(aSystemModel.getLastRefreshedForMGTime());
		}

		// Resets the one-shot refresh request after both passes. refreshCount keeps whatever was
		// not used up.
		buttonHit_refresh = false;
		rlsSCC.reselectRows(jTable_times);
		rlsNTP.reselectRows(jTable_NTP_Servers);
	}

	/**
	 * Renders the times table. Column 0 shows the hostname (or a serial number text) with a model
	 * icon, column 1 shows the time or a "log in to view" link, and columns 2 and 3 show the
	 * manager status. A value that none of these branches handles shows the localized
	 * not-applicable text.
	 */
	private class times_TableRenderer extends
			DefaultHtmlTableCellRenderer {
		private static final long serialVersionUID = 8026616401637224366L;
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			JLabel c = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);

			// Empty cells keep the default rendering from the superclass.
			if (value == null)
				return c;

			// The foreground is reset on every call because the renderer's label is reused between
			// cells and column 1 may have set the link color.
			c.setForeground(Color.BLACK);
			String sString = ApplicationMessages.getString("CommonText.notApplicable");

			// A non-id value in column 1 is the FormattedCalendar stored by
			// setAllValuesInThisPanel. Every other value here is assumed to be a unique_Id_Base,
			// since rows are only built that way.
			if (column == 1 && (value instanceof unique_Id_Base == false))
				sString = value.toString();
			else {
				unique_Id_Base id = (unique_Id_Base) value;
				CNUSDevice sm = HydraDataModel.getOurDataModel().GetDeviceBySN(id.serialNum);

				if (column == 0) {

					if (sm != null)
						sString = sm.getHostname();
					else
						sString = ApplicationMessages.getFormattedString(
								"times_TableRenderer.serialNumber",
								new Object[] { id.serialNum });

					c.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(id.serialNum));
				} else if (column == 1) {
					// Covers a row that was stored as an id but whose device is logged in by the
					// time it is painted: the time is fetched again and shown through toString,
					// with a note printed to stderr.
					if (sm != null && sm.moduleIsLogedIn()) {
						System.err.println("Falling back to string " +
								"representation of calendar in times_TableRenderer. " +
								"FormattedCalendar should be used to support locales.");
						sString = FormattedCalendar.fromCalendar(JPnl_NSMTime.createNewCalFromNSMFromGMT(
										sm, false, this)).toString();
					} else {
						// A device that is not logged in shows underlined text in the table's
						// hyperlink color. checkLoggedIn handles the click on it.
						c.setForeground(((LHN_Table) table).getHyperlinkColor(
								row, column));
						sString = UserLocaleMessageFormat
								.format("<html><div style=\"font-weight:normal\"><u>{0}" +
										"</u></div></html>",
										new Object[] { ApplicationMessages.getString("CommonText.LogInToView") });
					}
				} else if (column == 2) {
					// std manager
					sString = systemIdDataModel.getManagerStatusString(
							id.serialNum, false, id.systemID).getStr();

				} else if (column == 3) {
					// special manager.
					if (HydraDataModel.getOurDataModel().isFailoverManager(
							id.serialNum)) {
						// For a failover manager, a status equal to NORMAL or YES (ignoring case
						// and surrounding spaces) is replaced by the failover text. Any other
						// status string is shown as is.
						sString = systemIdDataModel.getManagerStatusString(
								id.serialNum, false, id.systemID).getStr();
						if (sString.trim().equalsIgnoreCase(
								systemIdDataModel.NORMAL)
								|| sString.trim().equalsIgnoreCase(
										systemIdDataModel.YES))
							sString = new StringAndColor(
									ApplicationMessages.getString("times_TableRenderer.failover")).getStr();
					} else {
						// Devices that are not failover managers use the virtual manager status,
						// and NORMAL or YES is replaced by the virtual text in the same way.
						sString = systemIdDataModel.getVirtualManagerStatusString(
								id.serialNum, false, id.systemID).getStr();
						if (sString.trim().equalsIgnoreCase(
								systemIdDataModel.NORMAL)
								|| sString.trim().equalsIgnoreCase(
										systemIdDataModel.YES))
							sString = new StringAndColor(
									ApplicationMessages.getString("times_TableRenderer.virtual")).getStr();
					}
				}
			}

			c.setText(sString);
			return c;
		}

	}

	/**
	 * Marks the next rebuild as a requested refresh and hands the group's system model to
	 * Noop_Invis.
	 */
	private void jButton_updateTimes_actionPerformed(ActionEvent e) {
		buttonHit_refresh = true;
		Noop_Invis.Create(this,
				HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID));
	}

	/**
	 * Same refresh marking, but asks dataBaseActions to set the global time for the whole group.
	 */
	private void jButton_resetGlobalTime_actionPerformed(ActionEvent e) {
		// reset the global time globally
		buttonHit_refresh = true;
		dataBaseActions.getdataBaseActions().SetGlobalTime(this, ubase.systemID);
	}

	/**
	 * The Tasks menu on the panel's menu bar. createThis clears it and rebuilds every item, so the
	 * enabled states follow the current NTP selection and row count each time.
	 */
	private class timeTasksMenu extends BaseMenu {
		private static final long serialVersionUID = 4711469487354917764L;

		public timeTasksMenu() {
			this(null, false);
		}

		public timeTasksMenu(JTable pThisTable, boolean okToAddColumHide) {
			super(ApplicationMessages.getString("timeTasksMenu.title"),
					pThisTable, okToAddColumHide);
		}

		@Override
		protected void createThis(Component c, List<Object> muids) {
			// Clearing first keeps items from piling up when the menu is rebuilt. Without a system
			// model or global data the menu stays empty.
			removeAll();
			systemIdDataModel aSystemModel = HydraDataModel
					.getOurDataModel().getSystemIdModel(ubase.systemID);
			if (aSystemModel == null || aSystemModel.getGlobal() == null)
				return;
			// The permission result only changes the refresh item's label and whether that item
			// also refreshes the NTP servers.
			boolean writePermissions = aSystemModel
					.havePermissionFor(2);

			JMenuItem jmJmi_refreshAll = null;
			if (writePermissions) {
				jmJmi_refreshAll = new JMenuItem(ApplicationMessages.getString("timeTasksMenu.refreshAllMenuText"));
			} else {
				jmJmi_refreshAll = new JMenuItem(ApplicationMessages.getString("timeTasksMenu.refreshMGNSMTimeMenuText"));
			}
			final JMenuItem jmJmi_refreshTimeToSystemTime = new JMenuItem(ApplicationMessages.getString("timeTasksMenu.resetTimeMenuText"));
			final JMenuItem jmJmi_addNtpServer = new JMenuItem(ApplicationMessages.getString("timeTasksMenu.addNtpServerMenuText"));
			final JMenuItem jmJmi_editNtpServer = new JMenuItem(ApplicationMessages.getString("timeTasksMenu.editNtpServerMenuText"));
			final JMenuItem jmJmi_deleteNtpServer = new JMenuItem(ApplicationMessages.getString("timeTasksMenu.deleteNtpServerMenuText"));
			final JMenuItem jmJmi_setGlobalTime = new JMenuItem(ApplicationMessages.getString("timeTasksMenu.editDateTimeMenuText"));
			final JMenuItem jmJmi_setGlobalTimeWithZone = new JMenuItem(ApplicationMessages.getString("timeTasksMenu.editTimeZoneMenuText"));
			final JMenuItem jmJmi_doHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));;

			// Groups without canDo70Stuff get the reset-to-system-time item. Groups with it get
			// the NTP and date/time items instead.
			if (!aSystemModel.getGlobal().canDo70Stuff())
				add(jmJmi_refreshTimeToSystemTime);

			add(jmJmi_refreshAll);
			if (aSystemModel.getGlobal().canDo70Stuff()) {
				addSeparator();
				add(jmJmi_addNtpServer);
				add(jmJmi_editNtpServer);
				add(jmJmi_deleteNtpServer);
				addSeparator();
				add(jmJmi_setGlobalTime);
				add(jmJmi_setGlobalTimeWithZone);
				
				/* Edit needs exactly one selected Time Server,
				 delete needs one or more */
				jmJmi_editNtpServer
						.setEnabled(jTable_NTP_Servers.getSelectedRows().length == 1);
				// Example: with 3 NTP rows selected, edit is disabled and delete is enabled.
				jmJmi_deleteNtpServer
						.setEnabled(jTable_NTP_Servers.getSelectedRows().length >= 1);
				/* Date and time can only be edited by hand
				 when no Time Server is configured */
				jmJmi_setGlobalTime
						.setEnabled(((DefaultTableModel) jTable_NTP_Servers
										.getModel()).getRowCount() <= 0);
				// These five items are given to BaseMenu together with the group ID, and
				// setDisabledMenuItems then decides their final state.
				List<Object> actions = new ArrayList<Object>();
				actions.add(jmJmi_addNtpServer);
				actions.add(jmJmi_editNtpServer);
				actions.add(jmJmi_deleteNtpServer);
				actions.add(jmJmi_setGlobalTime);
				actions.add(jmJmi_setGlobalTimeWithZone);
				
				setManagementGroupId(aSystemModel.getSystemID());
				setDisabledMenuItems(actions);
			}

			addSeparator();
			add(jmJmi_doHelp);

			// With write permission, every NTP row is selected and each server is refreshed before
			// the time refresh. The selectAll changes what the user sees as selected.
			jmJmi_refreshAll.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(
								java.awt.event.ActionEvent e) {
							//refresh all times so do the ntps
							if (writePermissions) {
								jTable_NTP_Servers.selectAll();
								refreshAllNTPServers();
							}
							jButton_updateTimes_actionPerformed(e);
						}
					});

			jmJmi_refreshTimeToSystemTime
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							jButton_resetGlobalTime_actionPerformed(e);
						}
					});

			jmJmi_addNtpServer
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							createNTPServer(true);
						}
					});

			jmJmi_editNtpServer
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							createNTPServer(false);
						}
					});

			jmJmi_deleteNtpServer
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							removeNTPServerButtonActionPerformed(e);
						}
					});

			jmJmi_setGlobalTime
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							//refresh them before we set anything
							jButton_updateTimes_actionPerformed(e);

							//Need to make sure that the time is latest one always.
							systemIdDataModel aSystemModel = HydraDataModel
									.getOurDataModel().getSystemIdModel(ubase.systemID);
							if (aSystemModel == null || aSystemModel.getGlobal() == null)
								return;
							GregorianCalendar refreshed = aSystemModel.getGlobal().getCurrentTime().getAsGregCal();
							refreshed = JPnl_NSMTime.changeZoneToNSMZone(aSystemModel.getConnectedAddress(), refreshed, systemIdTimes_panel.this);
							DatePickerDialog dialog = DatePickerDialog.showDatePickerDialog(
									systemIdTimes_panel.this, refreshed, false, true,
									HydraDataModel.getOurDataModel()
											.getDeviceListForSystemId(ubase.systemID));
							
							// After OK, the warning is shown with a single OK button, and the
							// picked calendar is then sent as the GlobalTime property through
							// AddSetProperty_Invis.
							if(dialog.okButtonClicked == true){
								Object[] options = {ApplicationMessages.getString("CommonText.OK")};
								JOptionPane.showOptionDialog(
										new GUI_Utilities().getWindowForComponent(systemIdTimes_panel.this), 
										str_INFO_MSG,
										ApplicationMessages.getString("timeTasksMenu.timeUpdateDialogTitle"),
										JOptionPane.YES_NO_OPTION,
										JOptionPane.INFORMATION_MESSAGE,
										null,
										options,
										options[0]);
								GregorianCalendar cal = dialog.getCalendar();
								
								// With no stored globalTime, the id stays null and usecs stays 0,
								// so the property is sent without an existing id.
								Id id = null;
								long usecs = 0;
								if (aSystemModel.getGlobal().globalTime != null) {
									id = aSystemModel.getGlobal().globalTime.getId();
									usecs = aSystemModel.getGlobal().globalTime.getlTime().getUsecs();
								}
								AddSetProperty_Invis.CreateAddSetProperty_Invis(
										systemIdTimes_panel.this,
										id, 
										GlobalTime.getPropertyName(),
										GlobalTime.getPropertyValue(cal),
										usecs,
										aSystemModel);
								// The next 5 device lookups in setAllValuesInThisPanel are forced
								// to refresh so the changed time shows.
								refreshCount = 5;
							}
						}
					});
			
			jmJmi_setGlobalTimeWithZone.addActionListener(
					new java.awt.event.ActionListener() {
						// Same flow as the date/time item, but the picker is opened with its third
						// argument set to true and the value is built with getPropertyValue(cal,
						// true).
						public void actionPerformed(java.awt.event.ActionEvent e) {
							//refresh them before we set anything
							jButton_updateTimes_actionPerformed(e);
							systemIdDataModel aSystemModel = HydraDataModel
									.getOurDataModel().getSystemIdModel(ubase.systemID);
							if (aSystemModel == null || aSystemModel.getGlobal() == null)
								return;
							GregorianCalendar refreshed = aSystemModel.getGlobal().getCurrentTime().getAsGregCal();
							refreshed = JPnl_NSMTime.changeZoneToNSMZone(aSystemModel.getConnectedAddress(), refreshed, systemIdTimes_panel.this);
							DatePickerDialog dialog = DatePickerDialog.showDatePickerDialog(systemIdTimes_panel.this, refreshed, true, true, HydraDataModel.getOurDataModel()
									.getDeviceListForSystemId(ubase.systemID));
							if(dialog.okButtonClicked == true){
								Object[] options = {ApplicationMessages.getString("CommonText.OK")};
								JOptionPane.showOptionDialog(
										new GUI_Utilities().getWindowForComponent(systemIdTimes_panel.this), 
										str_INFO_MSG,
										ApplicationMessages.getString("timeTasksMenu.timeUpdateDialogTitle"),
										JOptionPane.YES_NO_OPTION,
										JOptionPane.INFORMATION_MESSAGE,
										null,
										options,
										options[0]);

								GregorianCalendar cal = dialog.getCalendar();
								Id id = null;
								long usecs = 0;
								if (aSystemModel.getGlobal().globalTime != null) {
									id = aSystemModel.getGlobal().globalTime.getId();
									usecs = aSystemModel.getGlobal().globalTime.getlTime().getUsecs();
								}
								AddSetProperty_Invis.CreateAddSetProperty_Invis(
										systemIdTimes_panel.this,
										id, 
										GlobalTime.getPropertyName(),
										GlobalTime.getPropertyValue(cal, true),
										usecs,
										aSystemModel);
								refreshCount = 5;
							}
						}
					}
					);
			
			jmJmi_doHelp.addActionListener(new java.awt.event.ActionListener() {
			            public void actionPerformed(java.awt.event.ActionEvent e) {
			                ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(
			                        "MgtGroupTimeTab", systemIdTimes_panel.this);
			            }
			            });
		}
	}
	
	

	@Override
	public void doDoubleAction() {
		createNTPServer(false);
	}

	/**
	 * Asks JPnl_AddNTPServer to refresh each selected server, one call per row, using this panel's
	 * serial number and the group model. Does nothing if no row is selected.
	 */
	private void refreshAllNTPServers() {
		int[] rows = jTable_NTP_Servers.getSelectedRows();

		if (rows.length <= 0)
			return;

		// refresh each selected server
		for (int i = 0; i < rows.length; i++) {
			Info_NTP ntpSvr = (Info_NTP) jTable_NTP_Servers.getValueAt(rows[i],
					0);

			JPnl_AddNTPServer.refreshNTP(this, ntpSvr, ubase.serialNum,
					HydraDataModel.getOurDataModel().getSystemIdModel(
							ubase.systemID), true, null);

		}
	}

	/**
	 * Renders NTP rows. Column 0 shows the server name, column 1 shows Yes or No for prefer, and
	 * column 2 maps the raw status to localized text.
	 */
	class ntp_TableRenderer extends DefaultHtmlTableCellRenderer {
		private static final long serialVersionUID = 2881670970721933823L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			JLabel c = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);

			if (value == null)
				return c;

			String sString = ApplicationMessages.getString("CommonText.notApplicable");
			Info_NTP ntp = (Info_NTP) value;

			if (column == 0) {
				sString = ntp.getServer();
			} else if (column == 1) {
				if (ntp.getPrefer()) {
					sString = ApplicationMessages.getString("CommonText.Yes");
				} else {
					sString = ApplicationMessages.getString("CommonText.No");
				}
			} else if (column == 2) {
				String status = ntp.getStatus();
				if(status != null){

					// A status matching none of the three known strings, or a null status, keeps
					// the not-applicable text.
					if (status.contains(CONNECTED)) {
						sString = ApplicationMessages.getString("systemIdTimes_panel.connected");
						int in = status.indexOf("(");
						if (in >= 0) {
							sString = parseNTPTime(status, sString, in);
						}
					}
					else {
						if (status.contains(CONNECTION_FAILED)) {
							sString = ApplicationMessages.getString("systemIdTimes_panel.connectionFailed");
							int in = status.indexOf("(");
							if (in >= 0) {
								sString = parseNTPTime(status, sString, in);
							}
						}
						else {
							if (status.contains(WAITING)) {
								sString = ApplicationMessages.getString("systemIdTimes_panel.waitingToConnect");
							}
						}
					}
				}
			}

			c.setText(sString);
			return c;
		}
	}

	/**
	 * Reads the digits between the "(" at index in and the next ")" as seconds and appends them to
	 * sString as a short date and time in the user's locale. Example: "Connected (60)" gives
	 * "connected text (" plus the formatted time 60 seconds after the epoch and ")".
	 */
	private String parseNTPTime(String str, String sString, int in) {
		int ine = str.indexOf(")", in);
		String sTime = str.substring(in + 1, ine);

		// The text inside the parentheses must be a whole number; anything else makes the Long
		// constructor throw NumberFormatException.
		Long val = new Long(sTime);

		DateFormat df = 
			DateFormat
			.getDateTimeInstance(
					DateFormat.SHORT, DateFormat.SHORT, 
					UserLocale.getInstance().getCurrentLocale());
		
		// the status holds the time in seconds
		Date dd = new Date(val * 1000L);

		sString += " ("
			+ df.format(dd) + ")";

		return sString;
	}

	/**
	 * For an add, an empty Info_NTP is passed on. For an edit, exactly one selected row is
	 * required, and its Info_NTP from column 0 is passed on. The dialog receives this panel's
	 * serial number and the group model either way.
	 */
	private void createNTPServer(boolean isNew) {
		Info_NTP ntpSvr = new Info_NTP();

		if (!isNew) { // if it is not the add option
			// only one can be selected at a time to go beyond here so reject
			// others
			int[] rows = jTable_NTP_Servers.getSelectedRows();

			if (rows.length != 1) {
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								this,
								ApplicationMessages.getString("ntp_TableRenderer.selectOneItemError"),
								JOptionPane.WARNING_MESSAGE);
				return;
			}

			// edit the selected server
			ntpSvr = (Info_NTP) jTable_NTP_Servers.getValueAt(rows[0], 0);

		}

		JPnl_AddNTPServer.Create(
				this,
				isNew,
				ntpSvr,
				ubase.serialNum,
				HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID),
				true, null);
	}

	/**
	 * Needs at least one selected row and shows an error dialog otherwise. The Id of each selected
	 * server is collected, starting from the last selected row, and the whole list is passed to
	 * one PropertyDelete with prompts worded for the count.
	 */
	private void removeNTPServerButtonActionPerformed(ActionEvent e) {

		int[] rows = jTable_NTP_Servers.getSelectedRows();
		if (rows.length < 1) {
			new GUI_ErrorDialog()
			.ShowErrorDlg(
					this,
					ApplicationMessages.getString("ntp_TableRenderer.selectOneOrMoreItemsError"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		ArrayList<Id> ids = new ArrayList<Id>();

		// collect the ids from the last selected row to the first
		for (int i=rows.length -1; i>=0; i--) {
			Info_NTP ntpSvr = (Info_NTP) jTable_NTP_Servers.getValueAt(rows[i], 0);
			ids.add(new Id(ntpSvr.getId()));
		}
		systemIdDataModel us = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		// The ids are already collected at this point, but with no system model or global data the
		// delete is dropped without a message.
		if(us == null || us.getGlobal() == null){
			return;
		}
		String dBoldText = PluralMessage.getString(
				"ntp_TableRenderer.deletePromptTitle", ids.size());

		PropertyDelete.Create(this,
				us, 
				ids,
				PluralMessage.getString("ntp_TableRenderer.deletePromptText", ids.size()),
				dBoldText,
				PropertyDelete.PropertyType.NtpServer);
	}

	/**
	 * Popup menu for the NTP table. Edit and delete are added only for groups with canDo70Stuff.
	 * Help is always added.
	 */
	private class NtpMenu extends BaseMenu {
		private static final long serialVersionUID = 612818465441536301L;

		public NtpMenu() {
			super(ApplicationMessages.getString("NtpMenu.title"), null, false);
		}

		@Override
		protected void createThis(Component c, List<Object> muids) {
			removeAll();
			final JMenuItem jmiEditNtp = new JMenuItem(ApplicationMessages.getString("NtpMenu.editMenuText"));			
			final JMenuItem jmiDeleteNtp = new JMenuItem(ApplicationMessages.getString("NtpMenu.deleteMenuText"));			
			final JMenuItem jmJmi_doHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));		
			systemIdDataModel aSystemModel = 
				HydraDataModel
				.getOurDataModel()
				.getSystemIdModel(ubase.systemID);

			if(aSystemModel != null && aSystemModel.getGlobal() != null){
				if(aSystemModel.getGlobal().canDo70Stuff()){
					add(jmiEditNtp);
					add(jmiDeleteNtp);
					addSeparator();
					List<Object> actions = new ArrayList<Object>();
					actions.add(jmiEditNtp);
					actions.add(jmiDeleteNtp);
					setManagementGroupId(aSystemModel.getSystemID());
					setDisabledMenuItems(actions);
				}
			}
			add(jmJmi_doHelp);

			// Edit is enabled only for exactly one selected row. Delete is not gated here;
			// removeNTPServerButtonActionPerformed shows an error when nothing is selected.
			jmiEditNtp.setEnabled(jTable_NTP_Servers.getSelectedRows().length == 1);
			jmiEditNtp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					createNTPServer(false);
				}
			});

			jmiDeleteNtp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					removeNTPServerButtonActionPerformed(e);
				}
			});
			
			jmJmi_doHelp.addActionListener(new ActionListener() {
			            public void actionPerformed(ActionEvent e) {
			                ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(
			                        "MgtGroupTimeTab", systemIdTimes_panel.this);
			            }
			            });			                
		}
	}
}
