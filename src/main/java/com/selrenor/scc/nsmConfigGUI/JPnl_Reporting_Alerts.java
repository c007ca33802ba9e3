package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_FileList;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class JPnl_Reporting_Alerts extends uniqueId_panel implements updatePanel_interface
{
	private static final long serialVersionUID = 7566242311703574653L;
	//File to report on
	private static final String ALERT_FILE_NAME = "Alerts.log";

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private LhnHelpBtn jButton_help = new LhnHelpBtn("ReportingAlerts");

	private LHN_Label_Highlight lastRefreshed = new LHN_Label_Highlight();
	private JLabel lastRefreshed_val = new JLabel();

	/**
	 * Must stay declared above jTable_alerts, because field initializers run in textual order and
	 * the table is built from this array. There is a single column, titled with the alert file
	 * name.
	 */
	private String[] columnNames = { ApplicationMessages.getFormattedString(
			"JPnl_Reporting_Alerts.alertFileColumn", ALERT_FILE_NAME) }; //$NON-NLS-1$

	/**
	 * Every cell placed in this model is a String, which the mouse handler's cast relies on.
	 */
	private LHN_Table jTable_alerts = new LHN_Table(columnNames, false, null);

	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();

	//This constant is shown in Row0, Col0 while no file content has been fetched
	private static final String strCLICK_TO_REFRESH = ApplicationMessages
			.getString("JPnl_Reporting_Alerts.refreshButtonText"); //$NON-NLS-1$

	public JPnl_Reporting_Alerts(unique_Id_Base ubase_in)
	{
		super(ubase_in.getIdString(), ubase_in.systemID, ubase_in.serialNum);

		try
		{
			// Failures are reported rather than rethrown, so the panel is still constructed,
			// possibly only partly laid out.
			jbInit();
		}
		catch (Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit() throws Exception
	{

		this.setLayout(gridBagLayout1);

		jScrollPane1.getViewport().add(jTable_alerts, null);

		//Preferred size of the table area; the scroll bars will be visible if needed.
		jScrollPane1.setPreferredSize(new Dimension(275, 275));

		lastRefreshed.setText(ApplicationMessages.getString("JPnl_Reporting_Alerts.lastRefreshedLabelText")); //$NON-NLS-1$
		lastRefreshed_val.setHorizontalAlignment(SwingConstants.LEFT);

		// Row 0 holds the label, its value and the help button. Row 1 is the table, spanning all
		// three columns with full weight so it takes the extra space. Row 2 is the menu bar added
		// by doMenu.
		this.add(lastRefreshed, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 3, 0, 5), 0, 0));
		this.add(lastRefreshed_val, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 2), 0, 0));
		this.add(jButton_help, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		this.add(jScrollPane1, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 3, 5, 2), 0, 0));

		//Build the menu bar and place it in the third row of the grid bag, spanning two columns
		doMenu(null, this, 0, 2, 2);

		jTable_alerts.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent arg0)
			{
				if (arg0.getClickCount() == 1)
				{
					if (jTable_alerts.getColumnModel().getColumnIndexAtX(arg0.getX()) == 0)
					{

						// Only row 0 is checked, not the clicked row. So any single click in
						// column 0 refreshes while the placeholder row is showing, and it is the
						// only row then.
						String tableCellClicked = (String) jTable_alerts.getValueAt(0, 0);
						if (tableCellClicked != null)
						{
							// indexOf rather than equals, because the placeholder cell wraps the
							// text in HTML markup.
							if (tableCellClicked.indexOf(strCLICK_TO_REFRESH) != -1)
							{
								//If the single row is selected, go fetch the data
								jButton_refresh_actionPerformed(null);
							}
						}
					}
				}
			}
		});
		for (int i = 0; i < jTable_alerts.getColumnCount(); i++)
		{
			jTable_alerts.getColumnModel().getColumn(i).setCellRenderer(new HyperLink_TableCellRenderer());
		}

		// A second menu instance, separate from the one in the menu bar. Both run the same refresh
		// and save actions.
		jTable_alerts.setBaseMenu(new AlertLogFileMenu());

	}

	/**
	 * Adds a menu bar holding the alert file tasks menu to the given panel.
	 */
	private void doMenu(unique_Id_Base ubase, JPanel pnl_in, int placeX_in, int placeY_in, int placeWidth_in)
	{

		JMenuBar menuBar = new JMenuBarFontIncrease();

		menuBar.add(new AlertLogFileMenu());

		pnl_in.add(menuBar, new GridBagConstraints(placeX_in, placeY_in, placeWidth_in, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5), 0, 0));
	}

	// On panel change, this will change the screen, basically turn it on
	@Override
	public void setAllValuesInThisPanel()
	{

		//Remember which row is selected in the GUI (if any)
		RememberListSelection remember2 = new RememberListSelection(jTable_alerts);

		//Clear everything out
		((DefaultTableModel) jTable_alerts.getModel()).setRowCount(0);

		//Now each time the user returns to the panel, We set the last time the data
		// has been fetched and show it to the user
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(this.ubase.serialNum);
		// The rows were already cleared above, so a missing device leaves an empty table and an
		// unchanged refreshed label.
		if (device == null)
		{
			return;
		}
		lastRefreshed_val.setText(device.getLastRefreshedForAlertFile());

		//Alert file requires the 5.0 release
		HardwareVersion hwVer = new HardwareVersion();
		// Older software gets a single message row instead of content. No fetch or cache read
		// happens here.
		if (hwVer.isHardwareVersion50Capable(device.getNsmSoftwareVersion()) == false)
		{
			//If the user is still on an old version, we add a message to
			//the GUI indicating they need to upgrade the software
			String strFirstRowText[] = new String[] { ApplicationMessages.getFormattedString(
					"JPnl_Reporting_Alerts.availableInVersion", "5.0") }; //$NON-NLS-1$ //$NON-NLS-2$
			((DefaultTableModel) jTable_alerts.getModel()).addRow(strFirstRowText);

		}
		else
		{
			//Attempt to get the file content from the cache
			byte[] fileContent = device.getAlertFileContent_cached();

			//If there is no content, then allow the user to refresh the panel on demand.
			if (fileContent == null || fileContent.length < 1)
			{
				// This row's text must keep containing strCLICK_TO_REFRESH, or the mouse handler
				// will no longer trigger a fetch.
				String strFirstRowText[] = new String[] { "<html><div style=\"font-weight:normal\"><u>" //$NON-NLS-1$
						+ strCLICK_TO_REFRESH + "</font></u></div></html>" }; //$NON-NLS-1$
				((DefaultTableModel) jTable_alerts.getModel()).addRow(strFirstRowText);
			}
			else
			{
				//There is existing content. We need to figure out how many lines we have and
				// put it in the JTable for the user to see
				String fileAsString = new String(fileContent);
				// StringTokenizer drops empty tokens, so blank lines produce no rows. "a\n\nb\n"
				// gives two rows, "a" and "b". A "\r" before each "\n" stays at the end of its
				// row. The bytes are decoded with the platform default charset.
				StringTokenizer strTok = new StringTokenizer(fileAsString, "\n"); //$NON-NLS-1$
				while (strTok.hasMoreTokens())
				{
					String theRowData[] = new String[] { strTok.nextToken() };
					((DefaultTableModel) jTable_alerts.getModel()).addRow(theRowData);
				}
				//(Try to) Re-select whatever the user has selected when they leave the panel
				remember2.reselectRows(jTable_alerts);

			}
		}
	}

	/**
	 * Saves only what is already cached and never fetches. The user must refresh first, or the
	 * empty-content error is shown.
	 */
	private void jButton_save_actionPerformed(ActionEvent e)
	{

		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(this.ubase.serialNum);
		if (device == null)
		{
			(new GUI_ErrorDialog()).ShowErrorDlg(
					(new GUI_Utilities()).getWindowForComponent(JPnl_Reporting_Alerts.this), ApplicationMessages
							.getFormattedString("JPnl_Reporting_Alerts.upgradeRequired", "5.0"), //$NON-NLS-1$ //$NON-NLS-2$
					2);
			return;
		}
		byte[] fileContent = device.getAlertFileContent_cached();
		// Null and zero-length content are treated alike as nothing fetched.
		if (fileContent == null || fileContent.length < 1)
		{
			(new GUI_ErrorDialog()).ShowErrorDlg(
					(new GUI_Utilities()).getWindowForComponent(JPnl_Reporting_Alerts.this), ApplicationMessages
							.getString("JPnl_Reporting_Alerts.fileNotSavedError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return;
		}

		//Get SaveFile Name
		File saveFileName = (new FileIO()).getSaveFileName(ALERT_FILE_NAME, (new GUI_Utilities())
				.getWindowForComponent(JPnl_Reporting_Alerts.this));

		//Actually write the file to the user's chosen location
		(new FileIO()).WriteListToFile((new GUI_Utilities()).getWindowForComponent(JPnl_Reporting_Alerts.this),
				fileContent, saveFileName, true);

	}//close method

	/**
	 * Public entry point that performs the same fetch as the refresh menu item.
	 */
	public void refresh()
	{
		this.jButton_refresh_actionPerformed(null);
	}

	private void jButton_refresh_actionPerformed(ActionEvent e)
	{

		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(this.ubase.serialNum);
		if (device == null)
		{
			return;
		}

		//Alert file requires the 5.0 release
		HardwareVersion hwVer = new HardwareVersion();
		if (!hwVer.isHardwareVersion50Capable(device.getNsmSoftwareVersion()))
		{
			(new GUI_ErrorDialog()).ShowErrorDlg(JPnl_Reporting_Alerts.this, ApplicationMessages.getFormattedString(
					"JPnl_Reporting_Alerts.upgradeRequired", "5.0"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		//Get the list of files on the storage node
		Info_FileList toFileList = device.getHDR_ReportPanel_logMain(JPnl_Reporting_Alerts.this).getFileList();
		// A null file list ends the refresh silently, with no dialog and no change event.
		if (toFileList != null && toFileList.getList() != null)
		{

			//Check to make sure that the alert file exists
			if (!toFileList.getList().contains(ALERT_FILE_NAME))
			{
				(new GUI_ErrorDialog()).ShowErrorDlg(
						JPnl_Reporting_Alerts.this,
						ApplicationMessages.getFormattedString("JPnl_Reporting_Alerts.fileNotExistError",
								ALERT_FILE_NAME), JOptionPane.WARNING_MESSAGE);
				// Nothing is fetched and no change event is fired when the file is absent.
				return;
			}

			//File exists - Everything is OK
			//So we go and fetch content for the user
			device.getAlertFileContent(JPnl_Reporting_Alerts.this, ALERT_FILE_NAME);

			//We call our magic 'Event' The center of the MVC model
			HydraDataModel.getOurDataModel().fireNsmChanged(this.ubase.serialNum);

		}
		return;
	}

	public class AlertLogFileMenu extends BaseMenu
	{
		private static final long serialVersionUID = -7374544313260050809L;

		public AlertLogFileMenu()
		{
			this(null, false);
		}

		public AlertLogFileMenu(JTable tbl_in, boolean sort)
		{
			super(ApplicationMessages.getString("AlertLogFileMenu.alertFileTasks"), tbl_in, sort); //$NON-NLS-1$
		}

		@Override
		protected void createThis(Component invoker, List<Object> items)
		{
			// Items are rebuilt on each call. Clearing first keeps them from piling up when the
			// menu is recreated.
			removeAll();

			final JMenuItem refreshItem = new JMenuItem(ApplicationMessages
					.getString("AlertLogFileMenu.refreshMenuText")); //$NON-NLS-1$
			final JMenuItem saveItem = new JMenuItem(
					ApplicationMessages.getString("AlertLogFileMenu.saveMenuText")); //$NON-NLS-1$
			final JMenuItem helpItem = new JMenuItem(ApplicationMessages.getString("CommonText.Help")); //$NON-NLS-1$

			this.add(refreshItem);
			this.add(saveItem);

			refreshItem.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					jButton_refresh_actionPerformed(e);
				}
			});
			saveItem.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					jButton_save_actionPerformed(e);
				}
			});

			this.addSeparator();
			this.add(helpItem);
			helpItem.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(
							"ReportingAlerts", JPnl_Reporting_Alerts.this); //$NON-NLS-1$
				}
			});

		}
	}
}
