/*
 * Shows the snapshot schedules of one volume in a sortable Swing table, with a menu bar and a
 * right-click popup for creating, editing, pausing, resuming and deleting them.
 * setAllValuesInThisPanel refreshes the table: it clears the rows, looks up the management group
 * model for ubase.systemID, loads the volume into currentVolume and, only when that volume is a
 * VolumeStack, passes the group to the inner data model, which then reads the schedule list and
 * flags any schedule errors. Table cells are computed on demand in getValueAt. For a schedule of
 * type 2, the timing columns come from a matching schedule located through bk_rc_schedule_info,
 * and a log-in link is shown when no match is found. The menu actions take the Schedule object
 * from column 0 of each selected row and dispatch on its type (0, 1 or 2) to dataBaseActions or
 * Set_Schedule_Invis.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.NumAndUnit;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.Set_Schedule_Invis;
import com.selrenor.scc.dialog.bk_rc_schedule_info;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.JPnl_NSMTime;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.nsmConfigGUI.nonEditableTableModel;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * This panel shows the list of snapshop scheduler.
 *
 */
public class Volume_AutoSnap_Panel extends uniqueId_panel implements updatePanel_interface, LHN_Table_DoubleClickInterface
{
	private static final long serialVersionUID = 8967821047770120973L;

	/**
	 * Start At cell value returned when a type 2 schedule has no matching schedule. Both the click
	 * listener and the hyperlink renderer detect the link by testing a cell value for equality
	 * with this exact string.
	 */
	private static final String LOG_INTO_PRIMARY_MG_MSG = ApplicationMessages.getString("Volume_AutoSnap_Panel.logInToPrimary");

	/**
	 * Model column indices. They must match the order of columnNames1 and the cases in getValueAt,
	 * and they pick the sort comparators and renderers set up in jbInit.
	 */
	private static final int START_AT_COLUMN = 2;
	private static final int RECUR_EVERY_COLUMN = 3;
	private static final int NEXT_OCCURRENCE_COLUMN = 4;

	/**
	 * Last column, index 6. It holds a StringAndColor or null and is drawn by
	 * autoSnapTableRenderer.
	 */
	private static final int ERROR_COLUMN = 6;

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	/**
	 * Header order fixes model columns 0 to 6. getColumnCount returns this length, so any column
	 * added here needs a matching case in getValueAt, or the cell falls through to the assert and
	 * shows null.
	 */
	private String[] columnNames1 = new
	String[]
	{
		ApplicationMessages.getString("Volume_AutoSnap_Panel.nameColumn"),
		ApplicationMessages.getString("Volume_AutoSnap_Panel.volumeSetColumn"),
		ApplicationMessages.getString("Volume_AutoSnap_Panel.startAtColumn"),
		ApplicationMessages.getString("Volume_AutoSnap_Panel.recurEveryColumn"),
		ApplicationMessages.getString("Volume_AutoSnap_Panel.nextOccurColumn"),
		ApplicationMessages.getString("Volume_AutoSnap_Panel.retainColumn"),
		ApplicationMessages.getString("Volume_AutoSnap_Panel.errorsColumn")
	};

	private LHN_Table jTable1 = new LHN_Table(columnNames1, true, this);
	/**
	 * Wrapped in a TableSorter in jbInit, so jTable1.getModel() returns the sorter rather than
	 * this object.
	 */
	private ScheduledSnapshotsDataModel snapshotDataModel = new ScheduledSnapshotsDataModel();
	private LhnHelpBtn jButton_help = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().VolumeSchedulesTab);
	private JLabel tableLabel = new JLabel(ApplicationMessages.getString("Volume_AutoSnap_Panel.remoteSSLabelText"));
	/**
	 * Set on each refresh by setAllValuesInThisPanel and read by
	 * ScheduledSnapshotsDataModel.setSysId. It stays null until the first refresh and whenever the
	 * volume lookup throws.
	 */
	private Volume currentVolume = null;

	/**
	 * Copies the id string, system id and serial number from base. Any exception from jbInit is
	 * reported and swallowed, so the panel can end up only partly built.
	 */
	public Volume_AutoSnap_Panel(unique_Id_Base base)
	{
		super(base.getIdString(),base.systemID, base.serialNum);
		
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit() throws Exception
	{
		// Grid layout: the label sits at row 0 column 0, the help button at row 0 column 2, the
		// scroll pane on row 1 spanning three columns, and doMenu puts the menu bar on row 2.
		this.setLayout(gridBagLayout1);
		tableLabel.setIcon(IconNames.getIconNames().schedule);
         
		this.add(tableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 5), 0, 0));
		this.add(jScrollPane1, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 5, 2), 0, 0));
		jScrollPane1.getViewport().add(jTable1, null);
		this.add(jButton_help, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		// The sorter wraps the data model. Columns 2 and 4 sort as calendars and column 3 by
		// recurrence length. The other columns keep the sorter's default ordering.
		jTable1.setModel(new TableSorter(snapshotDataModel, jTable1.getTableHeader()));
		jTable1.setSortingComparator(START_AT_COLUMN, TableSorter.CALENDAR_COMPARATOR);
		jTable1.setSortingComparator(NEXT_OCCURRENCE_COLUMN, TableSorter.CALENDAR_COMPARATOR);
		jTable1.setSortingComparator(RECUR_EVERY_COLUMN, TableSorter.RECUR_EVERY_COMPARATOR);
		
		// A single click on a Start At cell whose value is the log-in message opens the log-in for
		// the group that owns the matching primary schedule. Other clicks are ignored here.
		jTable1.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
		        if (e.getClickCount() == 1)
		        {
		        	Point p = e.getPoint();
		    		int col = jTable1.columnAtPoint(p);

		        	if (col == START_AT_COLUMN)
		        	{
			    		int row = jTable1.rowAtPoint(p);
			    		Object obj = jTable1.getModel().getValueAt(row, col);

			    		if (LOG_INTO_PRIMARY_MG_MSG.equals(obj))
			    		{
			    			// The group name comes from the clicked row's Schedule, through its
			    			// matching_primary_schedule.grp_id. actionPerformed is then invoked
			    			// directly with a null event to start the log-in.
			    			systemIdDataModel bk_mg = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
			    			Schedule clickedSchedule = (Schedule) jTable1.getValueAt(row, 0);
			    			String groupName = VolumeStack.getRemoteGroupNameString(bk_mg, clickedSchedule.matching_primary_schedule.grp_id);

				    		LogInToViewMGListener logInToViewMGListener = new LogInToViewMGListener(
				    				groupName, Volume_AutoSnap_Panel.this);

				    		logInToViewMGListener.actionPerformed(null);
			    		}
		        	}
		        }
			} // mouseClicked()
		});

		// Column 0 shows the schedule name with a type icon and alarm overlay instead of the
		// Schedule object's toString.
		jTable1.getColumnModel().getColumn(0).setCellRenderer(new autoSnapTableRenderer());

		// Column 'Start At' shows a log-in link when the primary group is not available
		DefaultTableCellRenderer hyperlinkCellRenderer = new DefaultTableCellRenderer()
		{
			// Plain values are drawn by the default renderer. A cell equal to the log-in message
			// is replaced by a new HyperLink_JButton in the table's hyperlink colour. It gets the
			// selection background when the row is selected, so the link row does not look
			// unselected.
			@Override
			public Component getTableCellRendererComponent(
											JTable table, Object aValue, boolean isSelected,
											boolean hasFocus, int rowIdx, int vColIndex)
			{
				Component result = super.getTableCellRendererComponent(table, aValue
														, isSelected, hasFocus, rowIdx, vColIndex);

				if (!Volume_AutoSnap_Panel.LOG_INTO_PRIMARY_MG_MSG.equals(aValue))
					return result;

				HyperLink_JButton hyperlink = new HyperLink_JButton();

				hyperlink.setText(Volume_AutoSnap_Panel.LOG_INTO_PRIMARY_MG_MSG);
				hyperlink.setForeground(jTable1.getHyperlinkColor(rowIdx, vColIndex));

				if (isSelected || table.getSelectedRow() == rowIdx)
				{
					hyperlink.setOpaque(true);
					hyperlink.setBackground(jTable1.getSelectionBackground());
				}

				return hyperlink;
			} // getTableCellRendererComponent()
		}; // DefaultTableCellRenderer()

		jTable1.getColumnModel().getColumn(START_AT_COLUMN).setCellRenderer(hyperlinkCellRenderer);
		// The same renderer class serves column 0 and the error column and tells them apart by
		// column index.
		jTable1.getColumnModel().getColumn(ERROR_COLUMN).setCellRenderer(new autoSnapTableRenderer());
		// Places the menu bar on grid row 2 across two columns. The popup listener is attached
		// after the hyperlink click listener.
		doMenu(this, 0, 2, 2);
		jTable1.addMouseListener(new SchedulesPopupListener());
	}

	/**
	 * x and y are the grid cell, and ht is used as the grid width.
	 */
	private void doMenu(JPanel parent, int x, int y, int ht)
	{
		JMenuBar menuBar1 = new JMenuBarFontIncrease();
		menuBar1.add(new SnapshotScheduleMenu(jTable1, false));
		parent.add(menuBar1, new GridBagConstraints(x, y, ht, 1, 1.0, 0.0
				, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5), 0, 0));
	}

	/**
	 * Menu-bar menu. createThis rebuilds every item on each call, so the enabled states follow the
	 * table's current selection.
	 */
	private class SnapshotScheduleMenu extends BaseMenu
	{
		private static final long serialVersionUID = 7964980895491259512L;

		private SnapshotScheduleMenu()
		{
			// Delegates with no target table and ncFlag false.
			this(null, false);
		}

		private SnapshotScheduleMenu(JTable target, boolean ncFlag)
		{
			super(ApplicationMessages.getString("SnapshotScheduleMenu.scheduleTasks"), target, ncFlag);
		}

		@Override
		protected void createThis(Component parent, List<Object> targets)
		{
			// Clears the items from the previous build so that repeated builds do not pile up
			// duplicate items.
			this.removeAll();

			JMenuItem jMenuItem1 = new JMenuItem(ApplicationMessages.getString("SnapshotScheduleMenu.newScheduleSSVolumeMenu"));
			JMenuItem jMenuItem6 = new JMenuItem(ApplicationMessages.getString("SnapshotScheduleMenu.newSchedRemoteSSVolMenu"));
			JMenuItem jMenuItem_pause = new JMenuItem(ApplicationMessages.getString("SnapshotScheduleMenu.pauseScheduleMenu"));
			JMenuItem jMenuItem_resume = new JMenuItem(ApplicationMessages.getString("SnapshotScheduleMenu.resumeScheduleMenu"));
			JMenuItem jMenuItem2 = new JMenuItem(ApplicationMessages.getString("SnapshotScheduleMenu.editScheduleMenu"));
			JMenuItem jMenuItem3 = new JMenuItem(ApplicationMessages.getString("SnapshotScheduleMenu.deleteSchedule"));
			JMenuItem jMenuItem4 = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

			this.add(jMenuItem1);
			this.add(jMenuItem6);
			this.addSeparator();
			this.add(jMenuItem_pause);
			this.add(jMenuItem_resume);
			this.add(jMenuItem2);
			this.add(jMenuItem3);
			this.addSeparator();
			this.add(jMenuItem4);

			// Pause, resume, edit and delete start disabled. Edit needs exactly one selected row.
			// Delete needs at least one and uses the plural label above one. Pause and resume also
			// need a group whose global supports canDo70Stuff and approval from addPauseResume.
			int[] intRows = jTable1.getSelectedRows();
			jMenuItem_pause.setEnabled(false);
			jMenuItem_resume.setEnabled(false);
			jMenuItem2.setEnabled(false);
			jMenuItem3.setEnabled(false);

			systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

			if (mg != null && mg.getGlobal() != null && mg.getGlobal().canDo70Stuff() &&
								intRows != null && intRows.length == 1)
			{
				// executeActionListener is false here, so addPauseResume shows no warning dialog
				// while the menu is being built.
				if (addPauseResume(_tblTarget, ubase.systemID, true, parent, false))
				{
					jMenuItem_pause.setEnabled(true);
				}
				if (addPauseResume(_tblTarget, ubase.systemID, false, parent, false))
				{
					jMenuItem_resume.setEnabled(true);
				}
			}
			
			// Two or more selected rows keep edit disabled, because doDoubleAction only handles a
			// single row.
			if ((intRows != null) && (intRows.length == 1))
				jMenuItem2.setEnabled(true);

			// Enable deleting the selected scheduled snapshots
			if ((intRows != null) && (intRows.length >= 1))
			{
				if (intRows.length > 1)
					jMenuItem3.setText(ApplicationMessages.getString("SnapshotScheduleMenu.deleteSchedules"));

				jMenuItem3.setEnabled(true);
			}

			jMenuItem1.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButton_new_actionPerformed(e);
				}
			});

			jMenuItem6.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButton_new_remote_actionPerformed(e);
				}
			});

			jMenuItem_pause.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					pauseSnapshotSchedule(true);
				}
			});

			jMenuItem_resume.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					pauseSnapshotSchedule(false);
				}
			});

			jMenuItem2.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doDoubleAction();
				}
			});

			jMenuItem3.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButton_del_actionPerformed(e);
				}
			});

			jMenuItem4.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(
							LhnJavaHelpStrings.getLhnJavaHelpStrings().VolumeSchedulesTab,
							Volume_AutoSnap_Panel.this);
				}
			});

			// process 'target' and 'disabledComponents'
			List<Object> disabledComponents = new ArrayList<Object>();
			// Help is left out of this list. Only the schedule actions are handed to BaseMenu with
			// the group id.
			disabledComponents.add(jMenuItem1);
			disabledComponents.add(jMenuItem6);
			disabledComponents.add(jMenuItem_pause);
			disabledComponents.add(jMenuItem_resume);
			disabledComponents.add(jMenuItem2);
			disabledComponents.add(jMenuItem3);

			setManagementGroupId(ubase.systemID);
			setDisabledMenuItems(disabledComponents);
		} // createThis()
	} // class SnapshotScheduleMenu

	/**
	 * Table model over the volume's Schedule list. Each getValueAt call looks up the group model
	 * again and derives the cell, so displayed values follow the current state of the data model.
	 */
	private class ScheduledSnapshotsDataModel extends nonEditableTableModel
	{
		private static final long serialVersionUID = 8967921047770120973L;

		/**
		 * Replaced as a whole by setSysId and emptied by setRowCount(0).
		 */
		private List<Schedule> schedules = new ArrayList<Schedule>();
		/**
		 * Set by setRed, read by shouldSetToRed, and drives the tab warning in
		 * setAllValuesInThisPanel.
		 */
		private boolean setToRed = false; // true if the red color should be used on the tab

		/**
		 * Group whose global data serves volume and time lookups in getValueAt. It is null until
		 * setSysId is first called.
		 */
		private systemIdDataModel sysId;

		/**
		 * Reads the schedules from currentVolume, so currentVolume must be non-null whenever
		 * system and its global are present. The caller checks this before calling. If system or
		 * its global is null, the old list is kept. The red flag is recomputed in every case.
		 */
		private void setSysId(systemIdDataModel system)
		{
			sysId = system;
			if (sysId != null && sysId.getGlobal() != null)
				schedules = currentVolume.getSchedules(sysId.getGlobal());
			setRed();
		}

		/**
		 * Stops at the first schedule with a non-empty errorStr. For example, with three schedules
		 * where only the second has an error, two iterations run and the flag ends true. An empty
		 * list leaves it false.
		 */
		private void setRed()
		{
			setToRed = false;

			for (Schedule schedule : schedules)
			{
				if ((schedule.errorStr != null) && !schedule.errorStr.toString().isEmpty())
				{
					setToRed = true;
					break;
				}
			}
		}

		private boolean shouldSetToRed()
		{
			return setToRed;
		}

		public int getColumnCount()
		{
			return columnNames1.length;
		}

		public int getRowCount()
		{
			// Guards against a null list; the model then has no rows.
			if (schedules == null)
				return 0;

			return schedules.size();
		}

		/**
		 * Returns null for rows past the end of the list. For a type 2 schedule, it looks up the
		 * matching schedule. noPriMGInSCC becomes true when the lookup gives no info or gives info
		 * without BkEditSch, and the timing columns then show the log-in link or blank text.
		 */
		public Object getValueAt(int row, int column)
		{
			if (schedules == null || row >= schedules.size())
				return null;

			Schedule driverSchedule = schedules.get(row);
			Schedule bk_grp_schedule = null;
			boolean noPriMGInSCC = false;
			
			systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

			if (driverSchedule.GetScheduleType() == 2) // get remote snapshot from the backgroup mg if it is a Primary RC schedule
			{
				bk_rc_schedule_info driverInfo = bk_rc_schedule_info.findPriRcSceduleInfo(getParent(),	mg, driverSchedule, false);

				if (driverInfo != null)
				{
					bk_grp_schedule = driverInfo.BkEditSch;
					noPriMGInSCC = bk_grp_schedule == null;
				}
				else
				{
					noPriMGInSCC = true;
				}
			}

			// Start At, Recur Every and Next Occurrence read from this schedule. Every other
			// column reads driverSchedule itself.
			Schedule schedule = (bk_grp_schedule != null) ? bk_grp_schedule : driverSchedule;

			switch (column)
			{
				// Returns the Schedule object itself. The renderers, the click listener and every
				// menu action cast column 0 back to Schedule.
				case 0: return driverSchedule;

				case 1: //Volume Set
				{
					// Stays the "none" text when there are no targets. Otherwise it starts from
					// the owner volume's name (plain for type 2, formatted otherwise) and appends
					// each target that differs from the owner. For example, owner A with targets
					// [A, B, C] gives volumeList(volumeList(owner(A), B), C).
					String volumeSet = ApplicationMessages.getString("ScheduledSnapshotsDataModel.volumeSetNone");

					if (driverSchedule.volumeTargets != null && driverSchedule.volumeTargets.length > 0)
					{
						Volume onwerVolume = sysId.getGlobal().getVolume(driverSchedule.volumeId);
						assert onwerVolume != null;

						if (driverSchedule.GetScheduleType() == 2) // Remote
						{
							volumeSet = onwerVolume.getVolumeName().toString();
						}
						else
						{
							String ownerVolumeName = onwerVolume.getVolumeName().toString();
							volumeSet = ApplicationMessages.getFormattedString("ScheduledSnapshotsDataModel.ownerVolumeFormat", new Object[]{ownerVolumeName});
						}

						for (int j = 0; j < driverSchedule.volumeTargets.length; j++)
						{
							if (!driverSchedule.volumeTargets[j].equals(driverSchedule.volumeId))
							{
								Volume vol = sysId.getGlobal().getVolume(driverSchedule.volumeTargets[j]);
								assert vol != null;
								String volumeName = vol.getVolumeName().toString();
								volumeSet = ApplicationMessages.getFormattedString("ScheduledSnapshotsDataModel.volumeListFormat", 
										new Object[]{volumeSet, volumeName});
							}
						}
					}

					return volumeSet;
				}

				case START_AT_COLUMN:
				{
					if (noPriMGInSCC)
						return LOG_INTO_PRIMARY_MG_MSG;

					String gregCalString = schedule.startDateTime.toString(sysId.getConnectedAddress(), Volume_AutoSnap_Panel.this);

					return gregCalString;
				}

				case RECUR_EVERY_COLUMN:
				{
					if (noPriMGInSCC)
						return "";

					// A recurrence of zero units shows the "never" text. Otherwise the NumAndUnit
					// object itself is returned, which RECUR_EVERY_COMPARATOR sorts and
					// getDisplayObj turns into text.
					NumAndUnit highestSuitableUnit = Schedule.getBiggestUnits(schedule.recurNum);

					if (highestSuitableUnit.num == 0)
						return ApplicationMessages.getString("ScheduledSnapshotsDataModel.recurNever");

					return highestSuitableUnit;
				}

				case NEXT_OCCURRENCE_COLUMN:
				{
					if (noPriMGInSCC)
						return "";

					String nextOccurrence = "";

					// A paused schedule shows the paused text, even when its recurrence is never.
					if (schedule.pause)
						nextOccurrence = ApplicationMessages.getString("ScheduledSnapshotsDataModel.schedulePaused");
					//we don't calculate the next occurrence when the interval is Never
					else
					{
						NumAndUnit recur = Schedule.getBiggestUnits(schedule.recurNum);
						if (recur.num == 0)
						{
							nextOccurrence = ApplicationMessages.getString("ScheduledSnapshotsDataModel.recurNever");
						}
						else
						{
							// Both the start time and the group's current time are moved into the
							// zone for the group's connected address before the next run is
							// computed, so the result is consistent with the Start At column.
							nextOccurrence = FormattedCalendar.fromCalendar(Schedule.getNextOccurrenceTime(
									JPnl_NSMTime.changeZoneToNSMZone(sysId.getConnectedAddress(), schedule.startDateTime.getAsGregCal(), Volume_AutoSnap_Panel.this),
									JPnl_NSMTime.changeZoneToNSMZone(sysId.getConnectedAddress(), sysId.getGlobal().getCurrentTime().getAsGregCal(), Volume_AutoSnap_Panel.this),
									recur)).toString();
						}							
					}

					return nextOccurrence;
				}

				case 5: //Retain Save
				{					
					// retainMethod 1 shows a maximum count and 0 shows a time span in its biggest
					// units. Any other value gives null, so the cell is blank.
					if (driverSchedule.retainMethod == 1) // retain a maximum number of snapshots
					{
						return ApplicationMessages.getFormattedString("ScheduledSnapshotsDataModel.retainMax", new Object[]{driverSchedule.retainMax});
					}
					else if (driverSchedule.retainMethod == 0) // retain for a period of time
					{
						return Schedule.getBiggestUnits(driverSchedule.retainTime);
					}
					else
						return null;
				}

				case ERROR_COLUMN: //Error
				{
					// Only a non-empty errorStr produces a cell value. Groups that support
					// canDo90Stuff get a generic review message instead of the raw error text. The
					// Warning status is what gives the renderer its icon.
					String errorStr = (driverSchedule.errorStr != null) ? driverSchedule.errorStr.toString() : null;

					if (errorStr != null && !errorStr.isEmpty())
					{
						boolean newerVersion = mg.getGlobal().canDo90Stuff();

						return new StringAndColor(
								newerVersion 
									? ApplicationMessages.getString("ScheduledSnapshotsDataModel.reviewScheduleErrorStatus")
									: errorStr,
								ItemStatus.Warning);
					}
					
					return null;
				}
			} // switch(column)

			// we should not reach here
			assert(false) : "Unexpected table column: " + column;
			// Reached only for a column index with no case. The assert reports it when assertions
			// are enabled.
			return null;
		}

		public String getColumnName(int column)
		{
			return columnNames1[column];
		}

		/**
		 * Text form of a cell: null stays null, a String is returned as is, a Schedule gives its
		 * name, and anything else (NumAndUnit, StringAndColor) uses toString.
		 */
		public String getDisplayObj(int row, int col, JTable table)
		{
			Object obj = getValueAt(row, col);
			if (obj == null)
				return null;

			if (obj instanceof String)
				return (String) obj;

			if (obj instanceof Schedule)
			{
				assert(col == 0);
				return schedules.get(row).getScheduleName().toString();
			}

			// for any other objects, simply just use their string representation
			return obj.toString();
		}

		/**
		 * A zero row count also empties the schedule list, so getRowCount returns 0 until setSysId
		 * loads a new list. setAllValuesInThisPanel depends on this to clear the table.
		 */
		@Override
		public void setRowCount(int rowCount)
		{
			super.setRowCount(rowCount);
			if (rowCount == 0 && schedules != null)
				schedules.clear();
		}

		public boolean isCellEditable(int row, int col)
		{
			 return false;
		}
	}// ScheduledSnapshotsDataModel

	/**
	 * Decides whether pause (isPause true) or resume fits the selection. Rows are scanned from
	 * last to first, and for type 2 the matching schedule is checked instead. The method returns
	 * true at the first schedule whose pause state allows the action. It returns false at once if
	 * a match is missing or a recurrence is never. For example, pausing with rows [unpaused,
	 * paused] skips the paused row and returns true on the unpaused one.
	 */
	private boolean addPauseResume(JTable target, String systemId, boolean isPause
            ,Component parent
			,boolean executeActionListener)
	{
		int[] intRows = target.getSelectedRows();
		if(intRows != null && intRows.length > 0)
		{
			for(int j = intRows.length - 1;j >= 0; j--)
			{
				
				int index = intRows[j];
				Object driverSchedule = target.getValueAt(index, 0);
				
				assert driverSchedule instanceof Schedule;
				Schedule sch = (Schedule) driverSchedule;	
				
				systemIdDataModel bk_mg = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
				Schedule bk_grp_schedule = null;
				
				if(sch.GetScheduleType() == 2) // must be a Primary RC schedule
				{
					bk_rc_schedule_info driverInfo = bk_rc_schedule_info.findPriRcSceduleInfo(this, bk_mg, sch, true);

					if(driverInfo == null)
						return false;
					bk_mg = driverInfo.bk_mg;
					bk_grp_schedule = driverInfo.BkEditSch;
					sch = bk_grp_schedule;

				}
				if(sch == null) return false;
				
				if (Schedule.getBiggestUnits(sch.recurNum).num == 0L)
					return false;
				
				if(isPause)
				{
					if(!sch.pause)
						return true;
				}
				else
				{
					if(sch.pause)
						return true;
				}
				
			}
		}
		else
		{
			// The "schedule required" warning appears only when the caller asks for it. The result
			// is false either way.
			if(executeActionListener)
			{
				GUI_ErrorDialog mgErr = new GUI_ErrorDialog();
				String EReason = ApplicationMessages.getString("Volume_AutoSnap_Panel.scheduleRequiredError");
				mgErr.ShowErrorDlg(parent , EReason, JOptionPane.WARNING_MESSAGE);	
			}
			
			return false;
		}
		return false;
	}
	
	public void setAllValuesInThisPanel()
	{
		// The selection is remembered before the rows are cleared, so reselectRows can restore it
		// after reloading.
		RememberListSelection listSelection = new RememberListSelection(jTable1);

		DefaultTableModel dm = (DefaultTableModel) jTable1.getModel();
		dm.setRowCount(0);

		// OK is an interim status. It is replaced below by the higher of the alarm status and the
		// error warning.
		setTabStatus(ItemStatus.OK);

		// Get the alarm status and set to tab
		AlarmDataModel.SchedulesTabAlarmItem item = new AlarmDataModel.SchedulesTabAlarmItem(ubase.getId(), ubase.systemID);
		ItemStatus status1 = ItemStatus.getItemStatus(item, ubase.systemID);
		
		ItemStatus status2 = null;

		systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if(mg != null && mg.getGlobal() != null)
		{
			// Get the time panel if the connected device is logged in.
			CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceByIP(mg.getConnectedAddress());
			if(cnus != null && cnus.moduleIsLogedIn())
			{
				cnus.getHDR_TimePanel(this);
			}
			
			// Reset first so that a failed lookup or a missing group does not leave the previous
			// volume in place. An exception is treated as no volume.
			currentVolume = null;
			try
			{
				currentVolume = mg.getGlobal().getVolume(new Id(ubase.getIdString()));
			}
			catch (Exception e)
			{
				// fail quietly
				currentVolume = null;
			}
			// Only a VolumeStack loads schedules. Any other volume leaves the table empty because
			// the rows were just cleared.
			if(currentVolume instanceof VolumeStack)
			{
				snapshotDataModel.setSysId(mg);
				// null means no schedule error, so getHighestSeverity takes only the alarm status.
				status2 = snapshotDataModel.shouldSetToRed() ? ItemStatus.Warning : null;
			}
		}

		setTabStatus(ItemStatus.getHighestSeverity(status1, status2));

		listSelection.reselectRows(jTable1);
		
		// The label shows the number of rows in the table after reloading.
		tableLabel.setText(ApplicationMessages.getFormattedString("Volume_AutoSnap_Panel.schedulesLabelText", new Object[]{jTable1.getRowCount()}));  
	}

	/**
	 * Handles the selected rows from last to first. A type 2 schedule is swapped for its matching
	 * schedule and that schedule's group. The first row already in the requested state, and any
	 * "No" answer, ends the whole loop. Each remaining row is confirmed, its partner schedule is
	 * located, and both are re-saved with the new pause flag.
	 */
	private void pauseSnapshotSchedule(boolean pause)
	{
		int[] intRows = this.jTable1.getSelectedRows();
		
		if ((intRows != null) && (intRows.length > 0))
		{
			for (int j = intRows.length - 1; j >= 0; j--)
			{
				Object driverSchedule = jTable1.getValueAt(intRows[j], 0);
				assert driverSchedule instanceof Schedule;
				Schedule sp = (Schedule) driverSchedule;
				systemIdDataModel bk_mg = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
				
				if(sp.GetScheduleType() == 2) // tell the back grp need to pause.
				{
					bk_rc_schedule_info driverInfo = bk_rc_schedule_info.findPriRcSceduleInfo(this, bk_mg, sp, true);
					// With no info found, the whole action stops without a message.
					if(driverInfo == null)
						return;
					bk_mg = driverInfo.bk_mg;
					sp = driverInfo.BkEditSch;
				}

				if(pause)
				{
					if (sp.pause)
					{
						String error = ApplicationMessages.getFormattedString("Volume_AutoSnap_Panel.schedulePausedError", new Object[]{sp.getScheduleName().toString()});
						GUI_ErrorDialog mgErr = new GUI_ErrorDialog();
						mgErr.ShowErrorDlg(this, error, JOptionPane.WARNING_MESSAGE);
						return;
					}
					else
					{
						String q1 = ApplicationMessages.getFormattedString("Volume_AutoSnap_Panel.pauseScheduleConfirm", new Object[]{sp.getScheduleName().toString()});
						int n1 = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), new GUI_ErrorDialog().BreakStringIntoArray(q1), ApplicationMessages.getString("Volume_AutoSnap_Panel.pauseScheduleTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						if (n1 != JOptionPane.YES_OPTION)
							return;
					}
				}
				else
				{
					if (!sp.pause)
					{
						String error = ApplicationMessages.getFormattedString("Volume_AutoSnap_Panel.scheduleResumedError", new Object[]{sp.getScheduleName().toString()});
						GUI_ErrorDialog mgErr = new GUI_ErrorDialog();
						mgErr.ShowErrorDlg(this, error, JOptionPane.WARNING_MESSAGE);
						return;
					}
					else
					{
						String q1 = ApplicationMessages.getFormattedString("Volume_AutoSnap_Panel.resumeScheduleConfirm", new Object[]{sp.getScheduleName().toString()});
						int n1 = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), new GUI_ErrorDialog().BreakStringIntoArray(q1), ApplicationMessages.getString("Volume_AutoSnap_Panel.resumeScheduleTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						if (n1 != JOptionPane.YES_OPTION)
							return;
					}
				}	
				
				bk_rc_schedule_info bk_info = null;
				// The partner is looked up by the type of sp after any swap. For type 1 when
				// pausing, a missing partner can be skipped after a warning. For type 1 when
				// resuming, and for type 2, a missing partner cancels the action.
				if( sp.GetScheduleType() == 1 && pause) // pausing: the backup schedule is paused too, if it can be found
				{
					// we search a backgroup mg.
					bk_info = bk_rc_schedule_info.findBackUpRcSceduleInfo(this, bk_mg, sp, false);
					if(bk_info == null)
					{
						String q2 = ApplicationMessages.getString("Volume_AutoSnap_Panel.pauseScheduleConfirmRemoteManagementGroupNotLoggedIn");
						String[] options = new String[]{ApplicationMessages.getString("Volume_AutoSnap_Panel.ContinuePauseButtonText"), ApplicationMessages.getString("Volume_AutoSnap_Panel.CancelButtonText")};
						int n2 = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),new GUI_ErrorDialog().BreakStringIntoArray(q2),
								Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
								JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
						// Only the first option, Continue, goes ahead. Cancel or closing the
						// dialog (-1) returns.
						if (n2 != 0)
						{
							return;
						}
					}
				}
				else if(sp.GetScheduleType() == 1)
				{
					bk_info = bk_rc_schedule_info.findBackUpRcSceduleInfo(this, bk_mg, sp, true);
					if(bk_info == null)
						return;
				}
				else if( sp.GetScheduleType() == 2) // for primary RC schedule, search for backup schedule
				{
					bk_info = bk_rc_schedule_info.findPriRcSceduleInfo(this, bk_mg, sp, true);
					if(bk_info == null)
						return;
				}
								
				// Re-saves the schedule with all of its current fields and only the pause flag
				// changed. When sp is type 2 the flag is forced to false.
				Set_Schedule_Invis.Create(this, sp.getId(), sp.description.toString(), sp.ht, sp.st, sp.startDateTime.getUsecs(), sp.recurNum.getUsecs(), sp.retainMethod, sp.retainMax, sp.retainTime.getUsecs(),  sp.GetScheduleType() == 2 ? false : pause, bk_mg);
				
				if(bk_info != null)
				{
					// Applies the same pause flag to the partner schedule in its own group.
					Set_Schedule_Invis.Create(this, bk_info.BkEditSch.getId(), bk_info.BkEditSch.description.toString(), bk_info.BkEditSch.ht, bk_info.BkEditSch.st, bk_info.BkEditSch.startDateTime.getUsecs(), bk_info.BkEditSch.recurNum.getUsecs(), bk_info.BkEditSch.retainMethod, bk_info.BkEditSch.retainMax, bk_info.BkEditSch.retainTime.getUsecs(), sp.GetScheduleType() == 2 ? false : pause, bk_info.bk_mg);
				} // pause primary and background schedules together
			}
		}
		else
		{	
			GUI_ErrorDialog mgErr = new GUI_ErrorDialog();
			String EElse = ApplicationMessages.getString("Volume_AutoSnap_Panel.scheduleRequiredError");
			mgErr.ShowErrorDlg(this, EElse, JOptionPane.WARNING_MESSAGE);
		}
	} // pauseSnapshotSchedule()

	void jButton_new_actionPerformed(ActionEvent e)
	{
		// New local schedule for this panel's volume in its group.
		dataBaseActions.getdataBaseActions().createSnapSchedual( ubase.getIdString(), ubase.systemID, this); 
	}

	void jButton_new_remote_actionPerformed(ActionEvent e)
	{
		// New remote copy schedule, given the group id, this panel and the volume id.
		dataBaseActions.getdataBaseActions().NewRemoteCopySchedual(ubase.systemID, this, ubase.getIdString());
	}
	
	/**
	 * Edits only when exactly one row is selected, so the loop runs once. Type 0 opens the local
	 * schedule editor, types 1 and 2 open the remote copy editor, and any other type does nothing.
	 */
	public void doDoubleAction()
	{
		int[] intRows = this.jTable1.getSelectedRows();
		
		if ((intRows != null) && (intRows.length == 1))
		{
			for (int j = intRows.length - 1; j >= 0; j--)
			{
				Object driverSchedule = jTable1.getValueAt(intRows[j], 0);
				assert driverSchedule instanceof Schedule;
				Schedule sp = (Schedule) driverSchedule;
				
				// edit the schedule exactly accordingly
				if( sp.GetScheduleType() == 0 )
					dataBaseActions.getdataBaseActions().editSnapSchedual(sp.getId().getIdAsString(), ubase.systemID, ubase.getIdString(), this); 
				else if( sp.GetScheduleType() ==1 || sp.GetScheduleType() == 2) // background is editable can be the primary copy half.
					dataBaseActions.getdataBaseActions().EditRemoteCopySchedual(ubase.systemID, this, sp.getId().getIdAsString());
			}
		}		
		else
		{
			GUI_ErrorDialog mgErr = new GUI_ErrorDialog();
			String EEdit = ApplicationMessages.getString("Volume_AutoSnap_Panel.scheduleRequiredError");
			mgErr.ShowErrorDlg(this, EEdit, JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Deletes each selected row from last to first, choosing the call by type as doDoubleAction
	 * does. This method asks for no confirmation itself. Types other than 0, 1 and 2 are skipped.
	 */
	void jButton_del_actionPerformed(ActionEvent e)
	{
		int[] intRows = this.jTable1.getSelectedRows();
		if ((intRows != null) && (intRows.length > 0))
		{
			for (int j = intRows.length - 1; j >= 0; j--)
			{
				Object driverSchedule = jTable1.getValueAt(intRows[j], 0);
				assert driverSchedule instanceof Schedule;
				Schedule sp = (Schedule) driverSchedule;
				
				// delete the schedule according to its type
				if( sp.GetScheduleType() == 0 )
					dataBaseActions.getdataBaseActions().deleteSnapSchedual(sp.getId().getIdAsString(), ubase.systemID, ubase.getIdString(), this); 
				else if( sp.GetScheduleType() ==1 || sp.GetScheduleType() == 2)
					dataBaseActions.getdataBaseActions().DeleteRemoteCopySchedual(ubase.systemID, this, sp.getId().getIdAsString());
				
			}
		}
		else
		{
			GUI_ErrorDialog mgErr = new GUI_ErrorDialog();
			String EDel = ApplicationMessages.getString("Volume_AutoSnap_Panel.scheduleRequiredError");
			mgErr.ShowErrorDlg(this, EDel, JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Right-click popup with no title or target table. Like the menu bar it rebuilds itself each
	 * time, but it leaves edit and delete enabled with an empty selection, in which case those
	 * actions show the "schedule required" warning.
	 */
	class SchedulesPopupListener extends BaseMenu
	{
		private static final long serialVersionUID = 8441353467588136974L;

		public SchedulesPopupListener()
		{
			super("", null, false);
		}

		@Override
		protected void createThis(Component parent, List<Object> targets)
		{
			this.removeAll();

			JMenuItem jMenuItem1 = new JMenuItem(ApplicationMessages.getString("SchedulesPopupListener.pauseScheduleMenu"));
			JMenuItem jMenuItem2 = new JMenuItem(ApplicationMessages.getString("SchedulesPopupListener.resumeScheduleMenu"));
			JMenuItem jMenuItem3 = new JMenuItem(ApplicationMessages.getString("SchedulesPopupListener.editScheduleMenu"));
			JMenuItem jMenuItem4 = new JMenuItem(ApplicationMessages.getString("SchedulesPopupListener.deleteSchedule"));
			JMenuItem jMenuItem5 = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

			this.add(jMenuItem1);
			this.add(jMenuItem2);
			this.add(jMenuItem3);
			this.add(jMenuItem4);
			this.addSeparator();
			this.add(jMenuItem5);

			jMenuItem1.setEnabled(false);
			jMenuItem2.setEnabled(false);

			// Do not allow edit if multiple schedules are selected.
			int rows[] = jTable1.getSelectedRows();
			// Edit is turned off only when more than one row is selected.
			if (rows != null && rows.length > 1)
			{
				jMenuItem3.setEnabled(false);
				jMenuItem4.setText(ApplicationMessages.getString("SchedulesPopupListener.deleteSchedules"));
			}

			systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

			if (mg != null && mg.getGlobal() != null && mg.getGlobal().canDo70Stuff())
			{
				// addPauseResume is reached here only with a single row selected, so its warning
				// branch is not used even though true is passed.
				if (rows != null && rows.length == 1)
				{
					if (addPauseResume(jTable1
							, ubase.systemID, true, this, true))
					{
						jMenuItem1.setEnabled(true);
					}
					if (addPauseResume(jTable1
							, ubase.systemID, false, this, true))
					{
						jMenuItem2.setEnabled(true);
					}
				}
			}

			jMenuItem1.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					pauseSnapshotSchedule(true);
				}
			});

			jMenuItem2.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					pauseSnapshotSchedule(false);
				}
			});

			jMenuItem3.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doDoubleAction();
				}
			});

			jMenuItem4.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButton_del_actionPerformed(e);
				}
			});

			jMenuItem5.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(
							LhnJavaHelpStrings.getLhnJavaHelpStrings().VolumeSchedulesTab,
							Volume_AutoSnap_Panel.this);
				}
			});

			// process 'target' and 'disabledComponents'
			List<Object> disabledComponents = new ArrayList<Object>();
			disabledComponents.add(jMenuItem1);
			disabledComponents.add(jMenuItem2);
			disabledComponents.add(jMenuItem3);
			disabledComponents.add(jMenuItem4);

			setManagementGroupId(ubase.systemID);
			setDisabledMenuItems(disabledComponents);
		} // createThis()
	} // class SchedulesPopupListener

	/**
	 * Used for columns 0 and 6. It returns the label from DefaultHtmlTableCellRenderer with its
	 * icon and text adjusted.
	 */
	private class autoSnapTableRenderer extends DefaultHtmlTableCellRenderer
	{
		private static final long serialVersionUID = -6407559743513128436L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column)
		{
			JLabel label = (JLabel)super.getTableCellRendererComponent(table, value
							, isSelected, hasFocus, row, column);

			// The renderer label is shared by all cells it paints, so the icon has to be cleared
			// for null values and other columns, or an earlier cell's icon would show.
			if (value == null || (column != 0 && column != ERROR_COLUMN))
			{
				label.setIcon(null);
				return label;
			}

			if (column == ERROR_COLUMN)
			{
				// Error cells hold a StringAndColor from getValueAt. Its status icon is shown and
				// its text is stripped of tags.
				assert value instanceof StringAndColor;
				StringAndColor errorStatus = (StringAndColor)value;
				label.setIcon(errorStatus.getIcon());
				label.setText(errorStatus.getStringWithoutAnyTags());
				return label;
			}

			assert value instanceof Schedule;
			Schedule mySchedule = (Schedule)value;

			// Type 0 gets the schedule icon and every other type the remote icon, overlaid with
			// the schedule's alarm status for this group.
			Icon snapIcon = (mySchedule.GetScheduleType() == 0) ? 
							IconNames.getIconNames().schedule : IconNames.getIconNames().remoteSchedule;
			label.setIcon(ItemStatus.getIconWithStatus(snapIcon, ItemStatus.getItemStatus(
					new AlarmDataModel.SnapshotScheduleAlarmItem(
								mySchedule.getId(), ubase.systemID), ubase.systemID)));
			label.setText(mySchedule.getScheduleName().toString());

			return label;
		} // getTableCellRendererComponent()
	} // autoSnapTableRenderer
}
