/*
 * Builds the right-click menu for the adaptive-optimization performance dashboard, rebuilding it
 * from scratch each time it is shown. createThis hands off to create, which reads the dashboard's
 * current state (initializing, exporting a log, graph shown, running, window mode, what the
 * display shows) and the selection in the inherited _tblTarget table. It adds only the items that
 * fit that state, and usually enables them only when the dashboard is not initializing. Each
 * item's listener calls straight back into the AODashboard. Actions that change timing, sampling
 * or defaults first check for an active log export and show a warning instead.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.autotiering.AODashboard;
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

/**
 * A BaseMenu whose items are all worked out in create from the dashboard's state; the dashboard
 * also receives the actions.
 */
public class AOMenu extends BaseMenu {
    private static final long serialVersionUID = -6377506072551348908L;
    /**
     * Dashboard given to the constructor; createThis passes it to create, and the save-settings
     * action calls it directly.
     */
    private AODashboard _dashboard;    

    private static final String PERFORMANCE_TASKS_TITLE = ApplicationMessages.getString("AOMenu.adaptiveOptimizationTasks"); //$NON-NLS-1$

    
    /**
     * Passes the title, the dashboard's table and false to BaseMenu, then keeps the dashboard for
     * later menu builds.
     */
    public AOMenu(AODashboard  perfMon) {
        super(PERFORMANCE_TASKS_TITLE, perfMon.getTable(), false);

        _dashboard = perfMon;
    }


    /**
     * lstBases is not used here: every item is decided from the dashboard and from _tblTarget's
     * own selection instead.
     */
    protected void createThis(Component inComp, List<Object> lstBases) {

        create(this, inComp, _dashboard);
    }

    
    /**
     * Create this right click menu.
     */
    public void create(BaseMenu rightClickMenu, Component inComp, final AODashboard perfMon) {
        // Clearing first lets the same menu object be rebuilt on each show; every item and
        // listener below is new, so listeners from earlier builds do not pile up on reused items.
        rightClickMenu.removeAll();
        // All items are created up front, but each one is added to the menu only when its
        // condition below holds, so unused items are simply dropped.
        JMenuItem miAddStats = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.addStatisticsMenu"));    //$NON-NLS-1$
        JMenuItem miRemoveStats = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.removeStatisticsMenu")); //$NON-NLS-1$
        JMenuItem miHighlightStat = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.highlightMenu")); //$NON-NLS-1$
        JMenuItem miRemoveHighlight = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.removeHighlightMenu")); //$NON-NLS-1$
        JMenuItem miViewStatDetails = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.viewStatDetailsMenu")); //$NON-NLS-1$
        JMenuItem miEditLineProps = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.editLineMenu")); //$NON-NLS-1$
        JMenuItem miExportLog = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.exportLogMenu")); //$NON-NLS-1$
        JMenuItem miStopExportLog = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.stopExportLogMenu")); //$NON-NLS-1$
        JMenuItem miShowGraph = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.showGraphMenu")); //$NON-NLS-1$
        JMenuItem miHideGraph = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.hideGraphMenu")); //$NON-NLS-1$
        JMenuItem miSaveImage = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.saveImageMenu")); //$NON-NLS-1$
        JMenuItem miOpenInWindow = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.openInWindowMenu")); //$NON-NLS-1$
        JMenuItem miEditTime = new JMenuItem(ApplicationMessages.getString("AOMenu.editMonitorIntMenu")); //$NON-NLS-1$
        JMenuItem miPauseMonitoring = new JMenuItem(ApplicationMessages.getString("AOMenu.pauseMonitoringMenu")); //$NON-NLS-1$
        JMenuItem miResumeMonitoring = new JMenuItem(ApplicationMessages.getString("AOMenu.resumeMonitoringMenu")); //$NON-NLS-1$
        JMenuItem miResetDefaults = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.resetDefaultsMenu")); //$NON-NLS-1$
        JMenuItem miClearSamples = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.clearSamplesMenu")); //$NON-NLS-1$
        JMenuItem miClearDisplay = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.clearDisplayMenu")); //$NON-NLS-1$
        JMenuItem miDisplayAll = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.displayAllMenu")); //$NON-NLS-1$
        JMenuItem miHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help")); //$NON-NLS-1$
        JMenuItem miSaveSettings = new JMenuItem(ApplicationMessages.getString("PerformanceMenu.saveStatsSettingsMenu")); //$NON-NLS-1$
        
        // Most actions are disabled while the dashboard is initializing.
        final boolean isDashInit = perfMon.isInitializing();

        rightClickMenu.add(miAddStats);
        // Adding statistics needs no selection, only a dashboard that has finished initializing.
        miAddStats.setEnabled(!isDashInit);
        miAddStats.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                perfMon.addStatistic();
            }
        });

        rightClickMenu.add(miRemoveStats);
        // Shown greyed out by default; the block below enables it and attaches the listener only
        // when at least one row is selected, so with no selection the item stays disabled and has
        // no action.
        miRemoveStats.setEnabled(false);

        // If any statistics are selected then provide means to remove them.
        if (_tblTarget != null && _tblTarget.getSelectedRows() != null && _tblTarget.getSelectedRows().length > 0)
        {
            miRemoveStats.setEnabled(!isDashInit);
            miRemoveStats.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // No rows are passed in; which statistics are removed is left to the
                    // dashboard.
                    perfMon.deleteStatistics();
                }
            });
        }

        // If only one line item is selected then display the highlight option.
        if (_tblTarget != null && _tblTarget.getSelectedRows() != null && _tblTarget.getSelectedRows().length == 1)
        {
            // Column 0 of the selected row is expected to hold the PerformanceStatistic object
            // itself; any other type there makes this cast throw ClassCastException.
            final PerformanceStatistic stat = 
                (PerformanceStatistic)_tblTarget.getValueAt(_tblTarget.getSelectedRows()[0], 0);
            
            // Highlight and remove-highlight exclude each other: for a single selection at most
            // one of them is added, chosen by the statistic's current flag, and neither appears
            // for zero or several rows.
            if (stat != null && !stat.isHighlighted())
            {
                rightClickMenu.add(miHighlightStat);
                miHighlightStat.setEnabled(!isDashInit);
                miHighlightStat.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // stat was captured when the menu was built, so the click acts on that
                        // statistic even if the table selection has changed since; refreshView
                        // redraws so the new highlight shows.
                        stat.setHighlighted(true);
                        perfMon.refreshView();
                    }
                });
            }
        }

        // If only one line item is selected then display the remove highlight option.
        if (_tblTarget != null && _tblTarget.getSelectedRows() != null && _tblTarget.getSelectedRows().length == 1)
        {
            final PerformanceStatistic stat = 
                (PerformanceStatistic)_tblTarget.getValueAt(_tblTarget.getSelectedRows()[0], 0);
            
            if (stat != null && stat.isHighlighted())
            {
                rightClickMenu.add(miRemoveHighlight);
                miRemoveHighlight.setEnabled(!isDashInit);
                miRemoveHighlight.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Uses the same build-time statistic as the highlight case; refreshView
                        // makes the cleared highlight visible.
                        stat.setHighlighted(false);
                        perfMon.refreshView();
                    }
                });
            }
        }
        
        rightClickMenu.add(miViewStatDetails);
        // Greyed out unless exactly one row is selected and the dashboard is not initializing.
        miViewStatDetails.setEnabled(false);

        // If one statistic is selected then allow them to view the details of
        // that statistic.
        if (_tblTarget != null 
                && _tblTarget.getSelectedRows() != null 
                && _tblTarget.getSelectedRows().length == 1)
        {
            miViewStatDetails.setEnabled(!isDashInit);

            final PerformanceStatistic stat = 
                (PerformanceStatistic)_tblTarget.getValueAt(_tblTarget.getSelectedRows()[0], 0);
            if (stat != null)
            {
                miViewStatDetails.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Opens details for the statistic captured when the menu was built.
                        perfMon.viewStatisticsDetails(stat);
                    }
                });
            }
        }
        
        rightClickMenu.add(miSaveSettings);
        // User can always save stats settings. Enable always.
        miSaveSettings.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The result of saveSettings picks the feedback: true shows a plain confirmation
                // titled with the shared GUI name, false shows an error dialog; both are parented
                // to the master component.
                if( _dashboard.saveSettings())
                {
                    JOptionPane.showMessageDialog( MasterComponent.getMasterComponent(), 
                            ApplicationMessages.getString("PerformanceMenu.saveStatsSuccessful"), //$NON-NLS-1$
                            Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
                            JOptionPane.PLAIN_MESSAGE );
                }
                else
                {
                    new GUI_ErrorDialog().ShowErrorDlg( MasterComponent.getMasterComponent(), 
                            ApplicationMessages.getString("PerformanceMenu.saveStatsFailure"), //$NON-NLS-1$
                            0);
                }
            }
        });

        rightClickMenu.add(miEditLineProps);
        miEditLineProps.setEnabled(false);

        // Unlike view details, editing line properties is offered for any non-empty selection, so
        // three selected rows still enable it.
        if (_tblTarget != null && _tblTarget.getSelectedRows() != null && _tblTarget.getSelectedRows().length > 0)    // Something is selected.
        {
            miEditLineProps.setEnabled(!isDashInit);
            miEditLineProps.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    perfMon.editLineProperties();
                }
            });
        }

        rightClickMenu.addSeparator();

        // Export and stop-export swap on isExportingLog, so only the action that fits the current
        // export state is listed.
        if (perfMon.isExportingLog())
        {
            rightClickMenu.add(miStopExportLog);
            miStopExportLog.setEnabled(!isDashInit);
            miStopExportLog.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    perfMon.stopExportLog();
                }
            });
        }
        else
        {
            rightClickMenu.add(miExportLog);
            miExportLog.setEnabled(!isDashInit);
            miExportLog.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    perfMon.exportLog();
                }
            });
        }

        // Hide and show graph swap on isGraphShowing; neither one is gated by initialization.
        if (perfMon.isGraphShowing() )
        {
            rightClickMenu.add(miHideGraph);
            miHideGraph.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    perfMon.hideGraph();
                }
            });
        }
        else
        {
            // Do not allow graphs to be displayed if there are more than 250 statistics.
            if (perfMon.getCurrentDataModel().getAllStats().size() > 250)
                miShowGraph.setEnabled(false);

            // The graph is refused above 250 statistics: 251 disables Show Graph, while exactly
            // 250 still allows it. The item is still added and keeps its listener, only greyed
            // out.
            rightClickMenu.add(miShowGraph);
            miShowGraph.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    perfMon.showGraph();
                }
            });
        }

        // Saving an image is always listed and enabled, whatever the graph or initialization
        // state.
        rightClickMenu.add(miSaveImage);
        miSaveImage.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                perfMon.saveImage();
            }
        });

        // If not already in a window mode then allow them to open
        // "this" in a separate window.
        if (!perfMon.inWindowMode())
        {
            // The separator sits inside this branch so no extra divider appears when the window
            // item is left out.
            rightClickMenu.addSeparator();
            rightClickMenu.add(miOpenInWindow);
            miOpenInWindow.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    perfMon.openInNewWindow();
                }
            });
        }

        rightClickMenu.addSeparator();

        rightClickMenu.add(miEditTime);
        miEditTime.setEnabled(!isDashInit);
        miEditTime.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Checked at click time rather than build time, since an export may have started
                // after the menu opened; while exporting, a warning built from this item's own
                // label is shown instead of changing the interval.
                if (perfMon.isExportingLog())
                {
                    String exportMsg = ApplicationMessages.getFormattedString("PerformanceMenu.exportInProgressMessage", //$NON-NLS-1$
                            new Object[] { ApplicationMessages.getString("AOMenu.editMonitorIntMenu") }); //$NON-NLS-1$
                    new GUI_ErrorDialog().ShowErrorDlg( 
                            AODashboard.getMainDashboard(),
                            exportMsg,
                            JOptionPane.WARNING_MESSAGE, 
                            true, 
                            GUI_ErrorDialog.HardBreakType.Html);
                }
                else 
                {
                    perfMon.editTime();
                }
            }
        });

        // Create one toggle button for pausing and another for resuming. 
        // If pause is displayed then don't display resume, and vice versa.
        if (perfMon.isRunning())    // Then they can pause it, not resume it.
        {
            rightClickMenu.add(miPauseMonitoring);
            miPauseMonitoring.setEnabled(!isDashInit);
            miPauseMonitoring.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Rechecks isRunning at click time; if monitoring has already stopped since
                    // the menu was built, the click does nothing.
                    if (perfMon.isRunning())
                    {
                        // Pausing is also blocked during a log export, with the same warning
                        // formatted from the pause label.
                        if (perfMon.isExportingLog())
                        {
                            String exportMsg = ApplicationMessages.getFormattedString("PerformanceMenu.exportInProgressMessage", //$NON-NLS-1$
                                    new Object[] { ApplicationMessages.getString("AOMenu.pauseMonitoringMenu") }); //$NON-NLS-1$
                            new GUI_ErrorDialog().ShowErrorDlg( 
                                    AODashboard.getMainDashboard(),
                                    exportMsg,
                                    JOptionPane.WARNING_MESSAGE, 
                                    true, 
                                    GUI_ErrorDialog.HardBreakType.Html);
                        }
                        else 
                        {
                            perfMon.pauseTimer();
                        }
                    }
                }
            });
        }
        else
        {
            rightClickMenu.add(miResumeMonitoring);
            miResumeMonitoring.setEnabled(!isDashInit);
            miResumeMonitoring.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!perfMon.isRunning())    // Not running, so resume.
                    {
                        if (perfMon.isExportingLog())
                        {
                            String exportMsg = ApplicationMessages.getFormattedString("PerformanceMenu.exportInProgressMessage", //$NON-NLS-1$
                                    new Object[] { ApplicationMessages.getString("AOMenu.resumeMonitoringMenu") }); //$NON-NLS-1$
                            new GUI_ErrorDialog().ShowErrorDlg( 
                                    AODashboard.getMainDashboard(),
                                    exportMsg,
                                    JOptionPane.WARNING_MESSAGE, 
                                    true, 
                                    GUI_ErrorDialog.HardBreakType.Html);
                        }
                        else 
                        {
                            // Resuming goes through resetTimer, and only after the export check
                            // above has passed.
                            perfMon.resetTimer();
                        }
                    }
                }
            });
        }

        rightClickMenu.addSeparator();

        rightClickMenu.add(miResetDefaults);
        miResetDefaults.setEnabled(!isDashInit);
        miResetDefaults.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Resetting to defaults is refused during an export, like the other actions that
                // alter monitoring.
                if (perfMon.isExportingLog())
                {
                    String exportMsg = ApplicationMessages.getFormattedString("PerformanceMenu.exportInProgressMessage", //$NON-NLS-1$
                            new Object[] { ApplicationMessages.getString("PerformanceMenu.resetDefaultsMenu") }); //$NON-NLS-1$
                    new GUI_ErrorDialog().ShowErrorDlg( 
                            AODashboard.getMainDashboard(),
                            exportMsg,
                            JOptionPane.WARNING_MESSAGE, 
                            true, 
                            GUI_ErrorDialog.HardBreakType.Html);
                }
                else 
                {
                    perfMon.resetToDefaults();
                }
            }
        });

        rightClickMenu.add(miClearSamples);
        miClearSamples.setEnabled(!isDashInit);
        miClearSamples.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (perfMon.isExportingLog())
                {
                    String exportMsg = ApplicationMessages.getFormattedString("PerformanceMenu.exportInProgressMessage", //$NON-NLS-1$
                            new Object[] { ApplicationMessages.getString("PerformanceMenu.clearSamplesMenu") }); //$NON-NLS-1$
                    new GUI_ErrorDialog().ShowErrorDlg( 
                            AODashboard.getMainDashboard(),
                            exportMsg,
                            JOptionPane.WARNING_MESSAGE, 
                            true, 
                            GUI_ErrorDialog.HardBreakType.Html);
                }
                else 
                {
                    // Samples are cleared only when no export is running; otherwise the warning
                    // above is shown with the clear-samples label.
                    perfMon.clearSamples();
                }
            }
        });

        // Clear display and display all are separate checks, so when some but not all statistics
        // are shown, both items appear.
        if (perfMon.isDisplayShowingAny())
        {
            rightClickMenu.add(miClearDisplay);
            miClearDisplay.setEnabled(!isDashInit);
            miClearDisplay.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    perfMon.clearDisplay();
                }
            });
        }

        if (perfMon.isDisplayMissingAny())
        {
            rightClickMenu.add(miDisplayAll);
            miDisplayAll.setEnabled(!isDashInit);
            miDisplayAll.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Display all statistics and events on the graph.
                    perfMon.displayAll();
                }
            });
        }

        rightClickMenu.addSeparator();

        rightClickMenu.add(miHelp);
        miHelp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Opens the help topic keyed PerfMonOverview, anchored on the component the menu
                // was invoked on.
                ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp( "PerfMonOverview", inComp ); //$NON-NLS-1$
            }
        });
    }    
}
