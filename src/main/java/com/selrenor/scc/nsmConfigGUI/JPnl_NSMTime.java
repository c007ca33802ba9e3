/*
 * A Swing panel that shows one device's clock, its last-refresh text, whether NTP is on, and a
 * table of its NTP servers, with menus to change the date, time and zone, to add, edit or remove
 * servers, and to refresh the time. Each action looks the device up again by serial number through
 * HydraDataModel. It then calls GUIDataSetter_TimePanel or the add-server dialog and finishes with
 * fireNsmChanged for that serial number. setAllValuesInThisPanel rebuilds every displayed value
 * from the device's time-panel data. The two static helpers turn the device's box time and zone
 * name into a GregorianCalendar.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BoxTime;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_NTP;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_TimePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Passing this to the table lets a double-click reach doDoubleAction; setAllValuesInThisPanel is
 * the update entry point.
 */
public class JPnl_NSMTime extends uniqueId_panel implements LHN_Table_DoubleClickInterface, updatePanel_interface {
	private static final long		serialVersionUID			= 5769519675100891567L;

	/**
	 * Label/value pairs laid out side by side on grid row 2 of the date-time box; the values are
	 * filled only by setAllValuesInThisPanel.
	 */
	private LHN_Label_Highlight		lastRefreshed				= new LHN_Label_Highlight();
	
	private JLabel					lastRefreshed_val			= new JLabel();

	private LHN_Label_Highlight		timeLabel					= new LHN_Label_Highlight();
	private JLabel					timeLabel_val				= new JLabel();

	private LhnHelpBtn				jButtonHelp;

	/**
	 * Two headers, server and preferred; every row puts the same Info_NTP in both cells and the
	 * renderer picks the text by column.
	 */
	private String[]				columnNames;

	private LHN_Table				jList_NTP_Servers;

	private LHN_ScrollPane			jScrollPane_ntp_servers;

	private JPanel					modePanel;

	/**
	 * Holds the HTML-wrapped not-applicable, NTP-on or NTP-off message.
	 */
	private JLabel					ntpStateLabel;

	/**
	 * The children are created before jbInit because jbInit adds and wires them; an exception
	 * during layout is reported through SCC.DisplayAndWriteException, so construction still
	 * completes with whatever was laid out.
	 */
	public JPnl_NSMTime(unique_Id_Base baseU) {
		super(baseU.getIdString(), baseU.systemID, baseU.serialNum);

		jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().SetDateTime);

		columnNames = new String[] { ApplicationMessages.getString("JPnl_NSMTime.ntpServerColumn"),
				ApplicationMessages.getString("JPnl_NSMTime.preferredColumn") };

		jList_NTP_Servers = new LHN_Table(columnNames, true, this);
		jScrollPane_ntp_servers = new LHN_ScrollPane();
		modePanel = new JPanel();
		ntpStateLabel = new JLabel();
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	/**
	 * Outer grid: help button at row 0 column 3, date-time box over rows 1-2, NTP mode box at row
	 * 3, menu bar at row 5.
	 */
	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());

		JPanel dateTimePanel = new JPanel();
		TitledBorder dateTimeBorder = new TitledBorder(ApplicationMessages.getString("JPnl_NSMTime.dateTimeTitle"));
		dateTimePanel.setLayout(new GridBagLayout());
		dateTimePanel.setBorder(dateTimeBorder);

		lastRefreshed.setText(ApplicationMessages.getString("JPnl_NSMTime.lastRefreshedLabelText"));
		timeLabel.setText(ApplicationMessages.getString("JPnl_NSMTime.timeLabelText"));

		dateTimePanel.add(timeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		dateTimePanel.add(timeLabel_val, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		dateTimePanel.add(lastRefreshed, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 50, 5, 5), 0, 0));
		dateTimePanel.add(lastRefreshed_val, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		// Spans four columns and two rows with weightx 1.0 so the box stretches across the panel
		// width but not vertically.
		this.add(dateTimePanel, new GridBagConstraints(0, 1, 4, 2, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 3), 0, 0));

		modePanel.setLayout(new GridBagLayout());
		modePanel.setBorder(new TitledBorder(ApplicationMessages.getString("JPnl_NSMTime.ntpModeBorderText")));

		modePanel.add(ntpStateLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		modePanel.add(jScrollPane_ntp_servers, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		// The only outer child with weighty 1.0, so it takes all spare height and the server table
		// grows with the window.
		this.add(modePanel, new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 3, 3, 3), 0, 0));

		// Several rows may be selected for deletion, while edit insists on exactly one.
		jList_NTP_Servers.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Each column gets its own renderer instance; the column index passed at render time
		// decides the text.
		for (int i = 0; i < jList_NTP_Servers.getColumnCount(); i++) {
			ntp_TableRenderer ntp_renderer = new ntp_TableRenderer();
			jList_NTP_Servers.getColumnModel().getColumn(i).setCellRenderer(ntp_renderer);
		}

		jScrollPane_ntp_servers.getViewport().add(jList_NTP_Servers, null);
		// A zero preferred size keeps the table's row count from dictating the panel size; the
		// BOTH fill and weights inside modePanel size it instead.
		jScrollPane_ntp_servers.setPreferredSize(new Dimension(0, 0));

		// NtpMenu offers edit and delete for the selected rows; its items go through
		// setDisabledMenuItems.
		jList_NTP_Servers.addMouseListener(new NtpMenu());

		// Places the TimeMenu bar at column 0, row 5, two columns wide.
		doMenu(null, this, 0, 5, 2);

		this.add(jButtonHelp, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * Wraps a TimeMenu in a JMenuBarFontIncrease and adds it to thePanel at cell (x, y) with the
	 * given grid width, stretched horizontally.
	 */
	private void doMenu(unique_Id_Base baseU, JPanel thePanel, int x, int y, int width) {
		JMenuBar thisMenu = new JMenuBarFontIncrease();
		thisMenu.add(new TimeMenu());
		thePanel.add(thisMenu, new GridBagConstraints(x, y, width, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
	}

	//-------------------------------------------------------------------------------------------
	public void doDoubleAction() {
		// A double-click edits the selected server, the same as the Edit menu items.
		createNTPServer(false);
	}

	//-------------------------------------------------------------------------------------------
	private void createNTPServer(boolean create) {
		// With create true the add-server dialog gets this fresh, empty Info_NTP; with false it is
		// replaced by the selected row's object.
		Info_NTP ntp = new Info_NTP();

		if (!create) {
			int[] rowindexS = jList_NTP_Servers.getSelectedRows();
			// Editing needs exactly one selected row; selecting zero or two rows shows a warning
			// and opens nothing.
			if (rowindexS.length != 1) {
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getString("JPnl_NSMTime.selectOneItemError"),
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Column 0 holds the Info_NTP itself, which is why the cast works.
			ntp = (Info_NTP) jList_NTP_Servers.getValueAt(rowindexS[0], 0);
		}

		// An unknown serial number ends the action silently, with no dialog and no change event.
		CNUSDevice theDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (theDevice == null)
			return;

		ArrayList<String> theSNList = new ArrayList<String>();

		// When the device's DB manager id has no system model, only this serial number is offered;
		// otherwise the dialog receives every device listed for that system id.
		if (HydraDataModel.getOurDataModel().getSystemIdModel(theDevice.getDBManagerId()) == null)
			theSNList.add(this.ubase.serialNum);
		else
			theSNList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(theDevice.getDBManagerId());
		JPnl_AddNTPServer.Create(this, create, ntp, ubase.serialNum, null, true, theSNList);

		// Fires for this serial number once Create returns, whatever was done in the dialog.
		HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
	}

	//-------------------------------------------------------------------------------------------
	private void removeNTPServerButtonActionPerformed(ActionEvent e, String confirmMessage) {
		int[] rowindexS = jList_NTP_Servers.getSelectedRows();
		// Deletion accepts one or more rows; with none selected it warns and returns.
		if (rowindexS.length < 1) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getString("JPnl_NSMTime.selectOneOrMoreItemsError"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Any answer other than OK, including closing the dialog, aborts before the device is
		// looked up.
		if (javax.swing.JOptionPane.showConfirmDialog(
				new GUI_Utilities().getWindowForComponent(this),
				new GUI_ErrorDialog().BreakStringIntoArray(confirmMessage),
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, javax.swing.JOptionPane.CANCEL_OPTION,
				javax.swing.JOptionPane.WARNING_MESSAGE) != javax.swing.JOptionPane.OK_OPTION) {
			return;
		}
		
		CNUSDevice theDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (theDevice == null)
			return;

		ArrayList<String> ntpServerS = new ArrayList<String>();
		// Walks the selection backwards, so rows 0 and 2 produce the list [row 2's server, row 0's
		// server]; all names go to the device in one delNTPServer call.
		for (int x = rowindexS.length - 1; x >= 0; x--) {
			Info_NTP thentp = (Info_NTP) jList_NTP_Servers.getValueAt(rowindexS[x], 0);
			ntpServerS.add(thentp.getServer());
		}

		// On failure the message is shown and the throwable goes to MainForm.onIOExceptionClose;
		// the change event below fires either way.
		try {
			new GUIDataSetter_TimePanel(theDevice).delNTPServer(this, ntpServerS);
		} catch (Throwable ioe) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
					"JPnl_NSMTime.removeNTPError", new Object[] { ioe.getMessage() }),
					JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(ioe, this, theDevice.getSerialNumber());
		}
		
		HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
	}

	public void setAllValuesInThisPanel() {
		// Captured before the rows are cleared so that reselectRows at the end can restore the
		// selection.
		RememberListSelection rememberListSelection = new RememberListSelection(jList_NTP_Servers);

		((DefaultTableModel) jList_NTP_Servers.getModel()).setRowCount(0);

		// When the device is missing the method returns with an empty table and the labels left as
		// they were.
		CNUSDevice theDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (theDevice == null)
			return;

		// The displayed time is the device's box time expressed in the device's zone, without
		// clearing any stored time data.
		GregorianCalendar theTime = createNewCalFromNSMFromGMT(theDevice, false, this);
		String caltext = FormattedCalendar.fromCalendar(theTime).toString();
		timeLabel_val.setText(caltext);

		Info_BoxTime bt = theDevice.getHDR_TimePanel(this).getBoxTime();
		if (bt != null)
			lastRefreshed_val.setText(bt.getLastRefreshed());
		else
			lastRefreshed_val.setText(ApplicationMessages.getString("CommonText.notApplicable"));

		// A null list shows not-applicable and adds no rows; an empty list shows the NTP-off text;
		// a non-empty list shows NTP-on and one row per server.
		ArrayList<Info_NTP> ntpList = theDevice.getHDR_TimePanel(this).getNTPList();
		if (ntpList == null) {
			//show n/a
			String val = new GUI_ErrorDialog().CreateHtmlBrokenString(
					ApplicationMessages.getString("CommonText.notApplicable"), 90, false);
			ntpStateLabel.setText(val);
		} else {
			if (ntpList.size() > 0) {
				String state_val_str = new GUI_ErrorDialog().CreateHtmlBrokenString(
						ApplicationMessages.getString("JPnl_NSMTime.ntpOnMessage"), 90, false);
				ntpStateLabel.setText(state_val_str);
			} else {
				String state_val_str = new GUI_ErrorDialog().CreateHtmlBrokenString(
						ApplicationMessages.getString("JPnl_NSMTime.ntpOffMessage"), 90, false);
				ntpStateLabel.setText(state_val_str);
			}
			((DefaultTableModel) jList_NTP_Servers.getModel()).setRowCount(0);
			for (int i = 0; i < ntpList.size(); i++) {
				// The same object goes in both cells so ntp_TableRenderer can derive each column's
				// text from it.
				Info_NTP[] tmp = new Info_NTP[] { ntpList.get(i), ntpList.get(i) };
				((DefaultTableModel) jList_NTP_Servers.getModel()).addRow(tmp);
			}
		}
		rememberListSelection.reselectRows(jList_NTP_Servers);
	}

	/**
	 * Finds the device by IP; when it is unknown or not logged in, cal comes back untouched.
	 * Otherwise the same calendar object gets the device's zone, or GMT when the device reports
	 * none, and is returned.
	 */
	public static GregorianCalendar changeZoneToNSMZone(String theIP, GregorianCalendar cal, Component component) {
		CNUSDevice theDevice = HydraDataModel.getOurDataModel().GetDeviceByIP(theIP);

		if (theDevice == null || !theDevice.moduleIsLogedIn())
			return cal;

		String timeZone = "GMT";
		String temptz = theDevice.getHDR_TimePanel(component).getTimeZone();
		if (temptz != null)
			timeZone = temptz;

		cal.setTimeZone(TimeZone.getTimeZone(timeZone));
		return cal;
	}

	/**
	 * Starts from the current instant in GMT, which is also the result when the device is missing
	 * or not logged in. With clearTimeCache true, resetBoxTime and resetTimeZone run on the device
	 * before the time and zone are read.
	 */
	public static GregorianCalendar createNewCalFromNSMFromGMT(CNUSDevice theDevice, boolean clearTimeCache,
			Component component) {
		GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

		if (theDevice == null || !theDevice.moduleIsLogedIn()) {
			return cal;
		}

		if (clearTimeCache) {
			theDevice.resetBoxTime();
			theDevice.resetTimeZone();
		}
		//first get time without zone.
		//then set zone then on second time it readjust with the time.
		//avoids offset stuff.
		Info_BoxTime bt = theDevice.getHDR_TimePanel(component).getBoxTime();
		String temptz = theDevice.getHDR_TimePanel(component).getTimeZone();
		// The box time is set as GMT wall-clock fields; with no box time the calendar keeps the
		// current instant.
		if (bt != null)
			cal.set(bt.getYear(), bt.getMonth(), bt.getDay(), bt.getHour(), bt.getMin(), bt.getSec());
		// Reading the millis makes Calendar compute the instant from the GMT fields now. Without
		// it the pending fields would be reinterpreted in the new zone, so changing the zone here
		// shifts only how the same instant is viewed. Example: box 12:00:00 with zone "EST" reads
		// back as 07:00:00.
		long test = cal.getTimeInMillis();
		String timeZone = "GMT";
		if (temptz != null)
			timeZone = temptz;
		cal.setTimeZone(TimeZone.getTimeZone(timeZone));

		return cal;
	}

	/**
	 * Returns false after a warning when the device is missing, and false with no dialog when the
	 * calendar is null; otherwise true only if setGMTTime does not throw.
	 */
	private boolean dateTimeApply(GregorianCalendar timePickerCal) {
		CNUSDevice theDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (theDevice == null) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getString("JPnl_NSMTime.configRetrieveError"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (timePickerCal == null)
			return false;

		// Reading the fields fixes the instant in the picker's zone before switching to GMT.
		int hour = timePickerCal.get(GregorianCalendar.HOUR_OF_DAY);
		int min = timePickerCal.get(GregorianCalendar.MINUTE);
		int sec = timePickerCal.get(GregorianCalendar.SECOND);

		// After the switch, get returns the GMT fields of the same instant: 10:30 picked in a
		// UTC+2 zone is sent as 08:30, and the date moves back a day when the shift crosses
		// midnight.
		timePickerCal.setTimeZone(TimeZone.getTimeZone("GMT"));

		//Set the new GMT date/time.
		try {
			// MONTH comes from Calendar and is zero-based, so January is sent as 0.
			new GUIDataSetter_TimePanel(theDevice).setGMTTime(this, timePickerCal.get(GregorianCalendar.YEAR),
					timePickerCal.get(GregorianCalendar.MONTH), timePickerCal.get(GregorianCalendar.DAY_OF_MONTH),
					timePickerCal.get(GregorianCalendar.HOUR_OF_DAY), timePickerCal.get(GregorianCalendar.MINUTE),
					timePickerCal.get(GregorianCalendar.SECOND));

			return true;

		} catch (Throwable e) {
			// A failure shows the message, hands the throwable to MainForm.onIOExceptionClose and
			// returns false.
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
					"JPnl_NSMTime.calendarUpdateError", new Object[] { e.getMessage() }),
					JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(e, this, theDevice.getSerialNumber());
			return false;
		}
	}

	/**
	 * Sends the zone's short standard-time name, from getDisplayName(false, SHORT) in the default
	 * locale, so a New York zone is sent as "EST" even in summer. Returns false when the device is
	 * missing or the name is null.
	 */
	private boolean timeZoneApply(GregorianCalendar timePickerCal) {
		CNUSDevice theDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (theDevice == null) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getString("JPnl_NSMTime.configRetrieveError"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		TimeZone tz = timePickerCal.getTimeZone();
		String abrev = tz.getDisplayName(false, TimeZone.SHORT);
		if (abrev == null)
			return false;

		try {
			// A thrown error is shown and passed to MainForm.onIOExceptionClose.
			new GUIDataSetter_TimePanel(theDevice).setTimeZone(this, abrev);
		} catch (Throwable e) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
					.getFormattedString("JPnl_NSMTime.timeZoneUpdateError", new Object[] { e.getMessage() }),
					JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(e, this, theDevice.getSerialNumber());
		}

		return true;
	}

	/**
	 * A null value keeps the base renderer's output; column 0 shows the server name, column 1
	 * shows Yes or No from getPrefer, and any other column shows not-applicable.
	 */
	class ntp_TableRenderer extends DefaultHtmlTableCellRenderer {
		private static final long	serialVersionUID	= 6102643956227137486L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value == null)
				return c;
			String val = ApplicationMessages.getString("CommonText.notApplicable");

			Info_NTP ntp = (Info_NTP) value;

			if (column == 0) {
				val = ntp.getServer();
			} else if (column == 1) {
				if (ntp.getPrefer())
					val = ApplicationMessages.getString("CommonText.Yes");
				else
					val = ApplicationMessages.getString("CommonText.No");
			}

			c.setText(val);
			return c;
		}
	}

	/**
	 * Rebuilt on every createThis. The first element of ownerList must be a unique_Id_Base, whose
	 * serial number chooses the device.
	 */
	public class TimeMenu extends BaseMenu {
		private static final long	serialVersionUID	= -5673568135875971801L;

		public TimeMenu() {
			this(null, false);
		}

		public TimeMenu(JTable tab, boolean isMult) {
			super(ApplicationMessages.getString("TimeMenu.title"), tab, isMult);
		}

		protected void createThis(Component comp, List<Object> ownerList) {

			final unique_Id_Base baseU = (unique_Id_Base) ownerList.get(0);
			// Clears the old items first, so a missing device below leaves the menu empty.
			this.removeAll();

			JMenuItem item = new JMenuItem(ApplicationMessages.getString("TimeMenu.editDateTimeMenuText"));
			JMenuItem item2 = new JMenuItem(ApplicationMessages.getString("TimeMenu.editTimeZoneMenuText"));

			JMenuItem item3 = new JMenuItem(ApplicationMessages.getString("TimeMenu.addNtpServerMenuText"));
			JMenuItem item4 = new JMenuItem(ApplicationMessages.getString("TimeMenu.editMenuText"));
			JMenuItem item5 = new JMenuItem(ApplicationMessages.getString("TimeMenu.deleteMenuText"));

			JMenuItem item6 = new JMenuItem(ApplicationMessages.getString("TimeMenu.refreshTimeMenuText"));

			CNUSDevice theDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(baseU.serialNum);
			if (theDevice == null)
				return;

			// Every item except refresh goes to setDisabledMenuItems together with this panel's
			// system id.
			List<JMenuItem> disabledMenuS = new ArrayList<JMenuItem>();

			disabledMenuS.add(item3);
			disabledMenuS.add(item4);
			disabledMenuS.add(item5);

			disabledMenuS.add(item);
			disabledMenuS.add(item2);

			setManagementGroupId(baseU.systemID);

			setDisabledMenuItems(disabledMenuS);

			ArrayList<Info_NTP> ntpList = theDevice.getHDR_TimePanel(this).getNTPList();
			
			// A null list disables date/time, edit and delete. A non-empty list disables manual
			// date/time, so with two servers only date/time is greyed. An empty list disables edit
			// and delete.
			if (ntpList == null) {
				item.setEnabled(false);
				item4.setEnabled(false);
				item5.setEnabled(false);
			} else {
				if (ntpList.size() > 0) {
					item.setEnabled(false);
				} 
				if (ntpList.size() <= 0) {
					item4.setEnabled(false);
					item5.setEnabled(false);
				}
			}

			this.add(item);
			this.add(item2);
			this.add(item3);
			this.add(item4);
			this.add(item5);
			this.add(item6);

			// Fetches the device's calendar without clearing stored time, lets the user pick, then
			// applies date/time followed by zone; both results are ignored and the change event
			// fires after OK.
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					CNUSDevice theDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(baseU.serialNum);
					if (theDevice == null)
						return;

					GregorianCalendar cal = createNewCalFromNSMFromGMT(theDevice, false, JPnl_NSMTime.this);
					if (cal == null)
						return;

					ArrayList<String> theSNList = new ArrayList<String>();
					theSNList.add(baseU.serialNum);
					DatePickerDialog dpd = DatePickerDialog.showDatePickerDialog(JPnl_NSMTime.this, cal, false, true,
							theSNList);
					if (dpd.okButtonClicked) {
						JPnl_NSMTime.this.dateTimeApply(dpd.getCalendar());
						JPnl_NSMTime.this.timeZoneApply(dpd.getCalendar());
						HydraDataModel.getOurDataModel().fireNsmChanged(baseU.serialNum);
					}
				}
			});
			// Same flow as the date/time item, but the third picker argument is true and only the
			// zone is applied.
			item2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					CNUSDevice theDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(baseU.serialNum);
					if (theDevice == null)
						return;

					GregorianCalendar cal = createNewCalFromNSMFromGMT(theDevice, false, JPnl_NSMTime.this);
					if (cal == null)
						return;

					ArrayList<String> theSNList = new ArrayList<String>();
					theSNList.add(baseU.serialNum);
					DatePickerDialog dpd = DatePickerDialog.showDatePickerDialog(JPnl_NSMTime.this, cal, true, true,
							theSNList);
					if (dpd.okButtonClicked) {
						JPnl_NSMTime.this.timeZoneApply(dpd.getCalendar());
						HydraDataModel.getOurDataModel().fireNsmChanged(baseU.serialNum);
					}
				}
			});
			// Add passes create=true, so no row selection is needed.
			item3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					createNTPServer(true);
				}
			});
			item4.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					createNTPServer(false);
				}
			});
			item5.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					removeNTPServerButtonActionPerformed(e, ApplicationMessages
							.getString("TimeMenu.confirmRemoveText"));
				}
			});
			// Refresh resets only the box time, not the zone, and relies on the change event for
			// the panel to be rebuilt.
			item6.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					CNUSDevice theDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(baseU.serialNum);
					if (theDevice == null)
						return;

					theDevice.resetBoxTime();
					HydraDataModel.getOurDataModel().fireNsmChanged(baseU.serialNum);
				}
			});
		}
	}

	/**
	 * A two-item menu, edit and delete, rebuilt on each createThis; both items are passed to
	 * setDisabledMenuItems with the panel's system id.
	 */
	private class NtpMenu extends BaseMenu {
		private static final long	serialVersionUID	= 5157036863835648864L;

		public NtpMenu() {
			super(ApplicationMessages.getString("NtpMenu.title"), null, false);
		}

		protected void createThis(Component comp, List<Object> ownerList) {
			this.removeAll();

			JMenuItem item = new JMenuItem(ApplicationMessages.getString("NtpMenu.editMenuText"));
			JMenuItem item2 = new JMenuItem(ApplicationMessages.getString("NtpMenu.deleteMenuText"));

			this.add(item);
			this.add(item2);

			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Edit follows the single-selection rule of createNTPServer.
					createNTPServer(false);
				}
			});
			item2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Delete uses this menu's own confirmation text but the same removal path as
					// the TimeMenu delete item.
					removeNTPServerButtonActionPerformed(e, ApplicationMessages
							.getString("NtpMenu.confirmRemoveText"));
				}
			});

			List<Object> list = new ArrayList<Object>();
			list.add(item);
			list.add(item2);

			this.setManagementGroupId(JPnl_NSMTime.this.ubase.systemID);
			this.setDisabledMenuItems(list);

		}
	}
}
