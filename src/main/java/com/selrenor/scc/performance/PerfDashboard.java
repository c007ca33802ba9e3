/*
 * Declares what a performance dashboard view offers to its callers. This covers sampling control,
 * showing or clearing the plotted statistics and graph, adding, deleting and inspecting
 * statistics, saving settings and exporting logs, opening a separate window or saving an image,
 * and access to its Swing table, toolbar and title.
 */
package com.selrenor.scc.performance;

import javax.swing.JTable;
import javax.swing.JToolBar;

public interface PerfDashboard
{

	public abstract boolean isInitializing();
	
	public abstract void saveImage();
	
	public abstract boolean inWindowMode();
	
	public abstract void openInNewWindow();
	
	public abstract boolean isRunning();
	
	public abstract void pauseTimer();
	
	public abstract void resetTimer();
	
	public abstract void resetToDefaults();
	
	public abstract void clearSamples();
	
	public abstract boolean isDisplayShowingAny();
	
	public abstract void clearDisplay();
	
	public abstract boolean isDisplayMissingAny();
	
	public abstract void displayAll();
	
	public abstract void editLineProperties();
	
	public abstract void refreshView();
	
	public abstract JTable getTable();
	
	public abstract void addStatistic();
	
	public abstract void deleteStatistics();
	
	public abstract void viewStatisticsDetails(PerformanceStatistic stat);
	
	public abstract boolean saveSettings();
	
	public abstract boolean isExportingLog();
	
	public abstract boolean stopExportLog();
	
	public abstract boolean isGraphShowing();

    public abstract boolean exportLog();

    public abstract void hideGraph();

    public abstract void showGraph();

	public abstract void editTime();

	/**
	 * Receives a PerformanceInterval to apply, where editTime takes no argument.
	 */
	public abstract void applyTime(PerformanceInterval pint);

	public abstract String getTitle();

	public abstract JToolBar getToolBar();
	
}
