/*
 * Builds the performance dashboard's context menu from scratch each time. It reads the dashboard's
 * state and the rows selected in the table passed to the base class, read back as _tblTarget, to
 * decide which items appear and which are enabled. Each listener forwards to a dashboard method.
 * For paired actions (highlight and remove highlight, export and stop export, show and hide graph,
 * pause and resume) only the one that fits the current state is added. While the dashboard is
 * initializing, most items are disabled. Actions that change the interval, the timer, the defaults
 * or the samples are refused with a warning dialog while a log export is running.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.performance.PerformanceDashboard;
import com.selrenor.scc.performance.PerformanceStatistic;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class PerformanceMenu extends BaseMenu {

	/**  Serial number for Serializable interface. */
	private static final long serialVersionUID = -8077952189700478260L;

	/**
	 * Kept so that createThis can pass it to create. createThis ignores the selected ids.
	 */
	private PerformanceDashboard _dashboard;
	private static final String PERFORMANCE_TASKS_TITLE = ApplicationMessages.getString("PerformanceMenu.performanceMonitorTasks");

	public PerformanceMenu(PerformanceDashboard inDashboard) {
		// The dashboard's table becomes the target table, and its selection drives the
		// row-dependent items below.
		super(PERFORMANCE_TASKS_TITLE, inDashboard.getTable(), false);
		_dashboard = inDashboard;
	}
	
	protected void createThis(Component inComp, List<Object> inUnique_IDs) {
		create(this, inComp, _dashboard);
	}

	/**
	 * The selection always comes from this menu's _tblTarget, not from inMenu, and the
	 * save-settings listener uses _dashboard rather than the dashboard parameter. createThis
	 * passes this and _dashboard, so the two agree there.
	 */
	public void create(BaseMenu inMenu, final Component inComp, final PerformanceDashboard dashboard) {
		inMenu.removeAll();
		JMenuItem addStatistics = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.addStatisticsMenu"));
		JMenuItem removeStatistics = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.removeStatisticsMenu"));
		JMenuItem highlightItem = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.highlightMenu"));
		JMenuItem removeHighlight = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.removeHighlightMenu"));
		JMenuItem viewDetailsItem = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.viewStatDetailsMenu"));
		JMenuItem editLineItem = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.editLineMenu"));
		JMenuItem exportLogItem = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.exportLogMenu"));
		JMenuItem stopExportLogItem = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.stopExportLogMenu"));
		JMenuItem showGraphItem = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.showGraphMenu"));
		JMenuItem hideGraphItem = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.hideGraphMenu"));
		JMenuItem saveImageItem = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.saveImageMenu"));
		JMenuItem openInNewWindow = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.openInWindowMenu"));
		JMenuItem editTimeItem = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.editMonitorIntMenu"));
		JMenuItem pauseMonitoringItem = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.pauseMonitoringMenu"));
		JMenuItem startMonitoring = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.resumeMonitoringMenu"));
		JMenuItem resetDefaultsItem = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.resetDefaultsMenu"));
		JMenuItem clearSamplesItem = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.clearSamplesMenu"));
		JMenuItem clearDisplayItem = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.clearDisplayMenu"));
		JMenuItem displayAllItem = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.displayAllMenu"));
		JMenuItem helpItem = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
		JMenuItem saveSettings = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.saveStatsSettingsMenu"));

		// Get state of dashboard whether it is initializing or not.
		boolean bInitializing = dashboard.isInitializing();

		inMenu.add(addStatistics);
		addStatistics.setEnabled(!bInitializing);
		addStatistics.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dashboard.addStatistic();
			}
		});

		inMenu.add(removeStatistics);
		// Disabled by default. It is enabled and given a listener only when at least one row is
		// selected, so with no selection it stays disabled and inert.
		removeStatistics.setEnabled(false);
		if (_tblTarget != null && _tblTarget.getSelectedRows() != null && _tblTarget.getSelectedRows().length > 0) {
			removeStatistics.setEnabled(!bInitializing);
			removeStatistics.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dashboard.deleteStatistics();
				}
			});
		}
		
		// Needs exactly one selected row. Column 0 of that row must hold a PerformanceStatistic,
		// or the cast throws ClassCastException. For example, selected rows {3} read getValueAt(3,
		// 0).
		if (_tblTarget != null && _tblTarget.getSelectedRows() != null && 
			_tblTarget.getSelectedRows().length == 1) {
			
			final PerformanceStatistic selectedStat = (PerformanceStatistic)_tblTarget.getValueAt(_tblTarget.getSelectedRows()[0], 0);
			
			if (selectedStat != null) {
				// If the selected statistic is not already highlighted.
				if (!selectedStat.isHighlighted()) {
					inMenu.add(highlightItem);
					highlightItem.setEnabled(!bInitializing);
					highlightItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							selectedStat.setHighlighted(true);
							dashboard.refreshView();
						}
					});
				}
			}
		}
		
		// Tests the same single selection again with the opposite isHighlighted result, so at most
		// one of highlight and remove highlight is added. With zero rows or several rows, neither
		// is added.
		if (_tblTarget != null && _tblTarget.getSelectedRows() != null && 
			_tblTarget.getSelectedRows().length == 1) {
			
			final PerformanceStatistic selectedStat = (PerformanceStatistic)_tblTarget.getValueAt(_tblTarget.getSelectedRows()[0], 0);
			
			if (selectedStat != null) {
				// If the selected statistic is highlighted.
				if (selectedStat.isHighlighted()) {
					inMenu.add(removeHighlight);
					removeHighlight.setEnabled(!bInitializing);
					removeHighlight.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							selectedStat.setHighlighted(false);
							dashboard.refreshView();
						}
					});
				}
			}
		}

		inMenu.add(viewDetailsItem);
		// Enabled only for exactly one selected row, because details are shown for a single
		// statistic.
		viewDetailsItem.setEnabled(false);
		if (_tblTarget != null && _tblTarget.getSelectedRows() != null && 
			_tblTarget.getSelectedRows().length == 1) {
			viewDetailsItem.setEnabled(!bInitializing);
			final PerformanceStatistic selectedStat = (PerformanceStatistic)_tblTarget.getValueAt(_tblTarget.getSelectedRows()[0], 0);
			
			if (selectedStat != null) {
				viewDetailsItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dashboard.viewStatisticsDetails(selectedStat);
					}
				});
			}
		}
		
		inMenu.add(saveSettings);
		saveSettings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// If the settings were successfully saved.
				if (_dashboard.saveSettings()) {
					JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(), 
							ApplicationMessages.getString("PerformanceMenu.saveStatsSuccessful"),
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.PLAIN_MESSAGE);
				} else {
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(MasterComponent.getMasterComponent(), 
							ApplicationMessages.getString("PerformanceMenu.saveStatsFailure"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		inMenu.add(editLineItem);
		editLineItem.setEnabled(false);
		// Unlike view details, editing line properties accepts any number of selected rows above
		// zero.
		if (_tblTarget != null && _tblTarget.getSelectedRows() != null && _tblTarget.getSelectedRows().length > 0) {
			editLineItem.setEnabled(!bInitializing);
			editLineItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dashboard.editLineProperties();
				}
			});
		}
		
		inMenu.addSeparator();

		// Exactly one of stop export and export is added, chosen by whether a log export is
		// running when the menu is built.
		if (dashboard.isExportingLog()) {
			inMenu.add(stopExportLogItem);
			stopExportLogItem.setEnabled(!bInitializing);
			stopExportLogItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dashboard.stopExportLog();
				}
			});
		} else {
			inMenu.add(exportLogItem);
			exportLogItem.setEnabled(!bInitializing);
			exportLogItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dashboard.exportLog();
				}
			});
		}

		// The graph items are not tied to the initializing state, so they stay usable while the
		// dashboard initializes.
		if (dashboard.isGraphShowing()) {
			inMenu.add(hideGraphItem);
			hideGraphItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dashboard.hideGraph();
				}
			});
		} else {
			// If there are too many statistics to support on the graph.
			if (dashboard.getCurrentDataModel().getAllStats().size() > 250) {
				showGraphItem.setEnabled(false);
			}
			
			inMenu.add(showGraphItem);
			showGraphItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dashboard.showGraph();
				}
			});
		}

		inMenu.add(saveImageItem);
		saveImageItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dashboard.saveImage();
			}
		});

		// If the dashboard is not shown in its own window.
		if (!dashboard.inWindowMode()) {
			inMenu.addSeparator();

			inMenu.add(openInNewWindow);
			openInNewWindow.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dashboard.openInNewWindow();
				}
			});
		}

		inMenu.addSeparator();

		inMenu.add(editTimeItem);
		editTimeItem.setEnabled(!bInitializing);
		editTimeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// If the log is being exported.
				if (dashboard.isExportingLog()) {
					String inMsg = ApplicationMessages.getFormattedString("PerformanceMenu.exportInProgressMessage",
							new Object[] { ApplicationMessages.getString("PerformanceMenu.editMonitorIntMenu") });
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(PerformanceDashboard.getMainDashboard(), inMsg, JOptionPane.WARNING_MESSAGE, true,
							GUI_ErrorDialog.HardBreakType.Html);
				} else {
					// Edit the time interval.
					dashboard.editTime();
				}
			}
		});

		// The choice between pause and resume follows the running state at build time.
		if (dashboard.isRunning()) {
			inMenu.add(pauseMonitoringItem);
			pauseMonitoringItem.setEnabled(!bInitializing);
			pauseMonitoringItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Checks isRunning again at click time because the state may have changed
					// since the menu was built. If the dashboard is no longer running, the click
					// does nothing.
					if (dashboard.isRunning()) {
						// If the log is being exported.
						if (dashboard.isExportingLog()) {
							String inMsg = ApplicationMessages.getFormattedString("PerformanceMenu.exportInProgressMessage",
									new Object[] { ApplicationMessages.getString("PerformanceMenu.pauseMonitoringMenu") });
							GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
							errDlg.ShowErrorDlg(PerformanceDashboard.getMainDashboard(), inMsg, JOptionPane.WARNING_MESSAGE, true,
									GUI_ErrorDialog.HardBreakType.Html);
						} else {
							dashboard.pauseTimer();
						}
					}
				}
			});
		} else {
			inMenu.add(startMonitoring);
			startMonitoring.setEnabled(!bInitializing);
			startMonitoring.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Resuming goes through resetTimer. It is skipped if monitoring already
					// restarted after the menu was built, and refused while an export runs.
					if (!dashboard.isRunning()) {
						// If the log is being exported.
						if (dashboard.isExportingLog()) {
							String inMsg = ApplicationMessages.getFormattedString("PerformanceMenu.exportInProgressMessage",
									new Object[] { ApplicationMessages.getString("PerformanceMenu.resumeMonitoringMenu") });
							GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
							errDlg.ShowErrorDlg(PerformanceDashboard.getMainDashboard(), inMsg, JOptionPane.WARNING_MESSAGE, true,
									GUI_ErrorDialog.HardBreakType.Html);
						} else {
							dashboard.resetTimer();
						}
					}
				}
			});
		}
		
		inMenu.addSeparator();
		
		inMenu.add(resetDefaultsItem);
		resetDefaultsItem.setEnabled(!bInitializing);
		resetDefaultsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// If the log is being exported.
				if (dashboard.isExportingLog()) {
					String inMsg = ApplicationMessages.getFormattedString("PerformanceMenu.exportInProgressMessage",
							new Object[] { ApplicationMessages.getString("PerformanceMenu.resetDefaultsMenu") });
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(PerformanceDashboard.getMainDashboard(), inMsg, JOptionPane.WARNING_MESSAGE, true,
							GUI_ErrorDialog.HardBreakType.Html);
				} else {
					dashboard.resetToDefaults();
				}
			}
		});
		
		inMenu.add(clearSamplesItem);
		clearSamplesItem.setEnabled(!bInitializing);
		clearSamplesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// If the log is being exported.
				if (dashboard.isExportingLog()) {
					String inMsg = ApplicationMessages.getFormattedString("PerformanceMenu.exportInProgressMessage",
							new Object[] { ApplicationMessages.getString("PerformanceMenu.clearSamplesMenu") });
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(PerformanceDashboard.getMainDashboard(), inMsg, JOptionPane.WARNING_MESSAGE, true,
							GUI_ErrorDialog.HardBreakType.Html);
				} else {
					dashboard.clearSamples();
				}
			}
		});
		
		// If one or more lines are currently being displayed.
		if (dashboard.isDisplayShowingAny()) {
			inMenu.add(clearDisplayItem);
			clearDisplayItem.setEnabled(!bInitializing);
			clearDisplayItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dashboard.clearDisplay();
				}
			});
		}
		
		// If one or more lines are being hidden.
		if (dashboard.isDisplayMissingAny()) {
			inMenu.add(displayAllItem);
			displayAllItem.setEnabled(!bInitializing);
			displayAllItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dashboard.displayAll();
				}
			});
		}

		inMenu.addSeparator();

		inMenu.add(helpItem);
		helpItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens the help topic keyed "PerfMonOverview", positioned relative to the
				// component the menu was built for.
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("PerfMonOverview", inComp);
			}
		});
	}
}
