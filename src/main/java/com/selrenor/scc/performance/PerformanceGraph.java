package com.selrenor.scc.performance;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.ui.RectangleInsets;

/**
 * This class draws the 2D line charts. 
 */

public class PerformanceGraph extends JPanel {

    /**
     * Generated serialVersionUID
     */
	private static final long serialVersionUID = -8913796464412368452L;
	private XYLineAndShapeRenderer _renderer; 
	
    private TimeSeriesCollection _dataset = new TimeSeriesCollection(); 

    /**
     * The axis label is taken from the dashboard's local format at construction; updatePlot and
     * getChart later relabel it from _dateFormat, which setDateFormat may have replaced.
     */
    private DateAxis _domain = new DateAxis(getTimeZoneLabel(PerformanceDashboard.df_LOCAL_DATE_FORMAT.getTimeZone()));
    
    private NumberAxis _range = new NumberAxis(""); 
    private XYPlot _plot = new XYPlot();
    
    private ChartPanel _chartPanel; 
    private JFreeChart _chart; 
    
    private static final String PERFORMANCE_TITLE = ApplicationMessages.getString("PerformanceGraph.performanceTitle");
    
    private String _title;

    /** 
     * Date format
     */
    private DateFormat _dateFormat = PerformanceDashboard.df_LOCAL_DATE_FORMAT;
    
    
    private PerfDashboard _dashboard; 
    
    public PerformanceGraph(PerfDashboard dashboard) {
        super(); 
        _title = PERFORMANCE_TITLE; 
        
        _dashboard = dashboard; 

        init(); 
        
        // Starts with an empty list and a reset, so the chart is cleared once on the event thread
        // before any real data arrives.
        update(new ArrayList<PerformanceStatistic>(), true); 
    }
    
    
    /** 
     * Sets the date format of the Graph
     */
    public void setDateFormat(DateFormat format) {
    	_dateFormat = format; 
    }
    
    /** 
     * Gets the date format of the graph.
     */
    public DateFormat getDateFormat() {
    	return _dateFormat;
    }
    
    /**
     * Gets the time zone's label.
     */
    public static String getTimeZoneLabel(TimeZone tz) {
        if (tz == null) return ApplicationMessages.getString("CommonText.notApplicable");
            
        return ApplicationMessages.getFormattedString("PerformanceGraph.timeZoneLabelText", 
                new Object[] {tz.getDisplayName(), tz.getID()});
    }
 
    /**
     * Order matters: axes and plot are configured first, and getChart must run before the
     * ChartPanel is built, because the panel wraps the chart it returns.
     */
    private void init() {    
        
        _domain.setAutoRange(true);
        // Zero margins let the first and last samples touch the plot edges instead of leaving
        // blank space.
        _domain.setLowerMargin(0.0);
        _domain.setUpperMargin(0.0);
        _domain.setTickLabelsVisible(true);
        _domain.setDateFormatOverride(_dateFormat);
        _domain.setLabelFont(LhnLookAndFeel.getPlain_11());
        
        // The vertical axis is fixed at 0 to 100, matching the cap in getScaledValue, so scaled
        // values always fit.
        _range.setUpperBound(100.0);
        _range.setLowerBound(0.0);
        _range.setTickLabelFont(LhnLookAndFeel.getPlain_11());
        _range.setLabelFont(LhnLookAndFeel.getPlain_11());
        
        _plot.setRangeGridlinePaint(Color.white);
        _plot.setDomainGridlinesVisible(true);
        _plot.setDomainGridlinePaint(Color.white);

        // Grey area on the chart template that the lines are "drawn" upon...
        _plot.setBackgroundPaint(Color.lightGray); 
        
        _plot.setAxisOffset(new RectangleInsets(0.0, 0.0, 0.0, 0.0));
        _plot.setDomainAxis(_domain);
        _plot.setRangeAxis(_range);

        setLayout(new GridBagLayout());
        
        _chart = getChart(new ArrayList<PerformanceStatistic>());
        
        // Create the panel where the chart "will be drawn" on and sets up some options....
        _chartPanel = new ChartPanel(_chart); 
        // Zoom is disabled so the fixed 0 to 100 range and the full time span stay in place.
        _chartPanel.setDomainZoomable(false); 
        _chartPanel.setRangeZoomable(false); 
        _chartPanel.setMouseZoomable(false); 
        
        // Replace the default popup menu with our own. 
        _chartPanel.setPopupMenu(new SaveImagePopupMenu()); 
        
        add(_chartPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        // Just a call to repaint, for good measure. 
        repaint();
    }
    
    public void setTitle(String title) {
        _title = title;
    }
    
    public String getTitle() {
        return _title;
    }
    
    /**
     * Optionally clears any existing series on the plot and updates 
     * the plot using the specified list of chart statistics.
     */
    private void updatePlot(ArrayList<PerformanceStatistic> stats, boolean redrawing) {
        
        /** 
         * If we're redrawing the graph, like after a reset, then we have to 
         * erase all series from memory. 
         */
        if (redrawing) {
        	// Clearing happens before the size check below, so a reset with more than 250
        	// statistics leaves the graph empty.
        	_dataset.removeAllSeries(); 
        }
        
        // Maximum is 250, if that is exceeded, don't update the graph.  
        int n = stats.size();
        // More than 250 statistics skips the whole update, including removals and axis changes.
        if (n > 250) {
        	return;
        }
        
        // Cycle through each statistic and add or update them. 
        for (PerformanceStatistic stat : stats) {	
        	addOrUpdateStatistic(stat); 
        }
        // Remove any unsupported series (e.g. row unselected).
        removeStatistics(stats); 
        
        // Update the Date format and re-set the new domain
        _domain.setDateFormatOverride(_dateFormat);
        // The date format can change through setDateFormat, so its format and time zone label are
        // reapplied on every update.
        _domain.setLabel(getTimeZoneLabel(_dateFormat.getTimeZone()));
        _plot.setDomainAxis(_domain);     
        _plot.setDataset(_dataset);
        _plot.setRenderer(_renderer);
    }
    
	/**
	 * Adds a new one if no matching statistic (serie in the graph) is 
	 * currently on the graph. Otherwise updates the existing statistic. 
	 */
    private void addOrUpdateStatistic(PerformanceStatistic stat) {
    	if (stat == null) {
    		return; 
    	}
    	
    	String seriesId = stat.getSeriesId();
    	// Every series in _dataset is a PerformanceTimeSeries, because only addStatistic adds
    	// series and it adds the result of getScaledSeries; the cast below relies on this.
    	TimeSeries existingSeries = _dataset.getSeries(seriesId);
    	
        if (existingSeries != null) {
            // Series exists for this serie! 
            PerformanceTimeSeries existingPerfSeries = ((PerformanceTimeSeries) existingSeries);
            boolean lineChanged = isLineChanged(existingPerfSeries.getLine(), stat.getLine());
            // Scales are compared exactly, as doubles. Only a different scale rebuilds the whole
            // series; an equal scale just appends or replaces the newest sample.
            if (existingPerfSeries.getScale() == stat.getScale()) {
            	// If we have the same scale and the same serie, we simply update the latest serie
            	// issue is that we need to make sure if we changed the line
            	updateStatistic(stat, existingPerfSeries, lineChanged);
            } else {
                // Rescaling the graph since the scale of the new statistic is different.
            	// same as above, just check if the line needs to be updated. 
            	rescaleStatistic(stat, seriesId, lineChanged); 
            }
           
        } else {
            // New statistic (series) that is not currently on the graph nor  in the _dataset. 
            // (always add the series and redraw)
            addStatistic(stat, _dataset.getSeriesCount());
        }
    }
    
    /**
     * Checks if the two lines are the same. 
     * @return true if the lines are not the same.  
     */
    private boolean isLineChanged(PerformanceLine line1, PerformanceLine line2) {
    	boolean isChanged = false; 
    	// A null on either side counts as unchanged, so the existing line is kept.
    	if (line1 == null || line2 == null) {
    		return isChanged;
    	}
	    
    	isChanged = !line1.equals(line2);    	
    	return isChanged;
    }

    /**
     * Updates an existing stat with the new one. 
     */
    private void updateStatistic(PerformanceStatistic newStat, PerformanceTimeSeries existingPerfSeries, boolean isLineChanged) {
		// The sample index comes from the existing series' maximum item count, not from the new
		// statistic's own size.
		TimeSeriesDataItem lastSample = newStat.getSamples().getDataItem(
		        existingPerfSeries.getMaximumItemCount() - 1);
		double newValue = getScaledValue(lastSample.getValue().doubleValue(), newStat.getScale());
		existingPerfSeries.addOrUpdate(lastSample.getPeriod(), newValue);
		
		// Update line stroke if necessary 
		// Find index of the series to set its line and visibility
		int indexSeries = _dataset.indexOf(existingPerfSeries); 
		// The renderer stores settings by position, so a series that is no longer in the dataset
		// (index -1) gets no stroke or visibility change.
		if (indexSeries >= 0) {
			if (isLineChanged) {
				// A fresh PerformanceLine is built from the new statistic's values, so the stored
				// line does not share the statistic's own line object.
				existingPerfSeries.setLine(new PerformanceLine(
				        newStat.getLine().getColor(), 
				        newStat.getLine().getShape(),
				        newStat.getLine().getWidth(),
				        newStat.getLine().getStyle(),
				        newStat.getLine().isHighlighted()));			
				updateRenderer(existingPerfSeries.getLine(), indexSeries);
			}
			
			// Update visibility
			updateVisibility(newStat, indexSeries);
		}
    }
    
    /**
     * Rescales an existing stat. Calls getScaledSeries which 
     * accounts for the new line. 
     */
    private void rescaleStatistic(PerformanceStatistic newStat,
                                  String seriesId, 
                                  boolean lineChanged) {
        PerformanceTimeSeries rescaledSeries = 
            getScaledSeries(newStat.getSamples(), newStat.getLine());
        
        // redraw using new graph scale 
        if (rescaledSeries != null) {
            // Replace existing statistic series with scaled series
        	// get the existing series from the dataset by ID.
        	PerformanceTimeSeries existingSeries = (PerformanceTimeSeries) _dataset.getSeries(seriesId);
            // The existing series object stays in place, so its position in the dataset, and the
            // renderer settings keyed by it, do not change.
            existingSeries.updateSeries(rescaledSeries); 
            
            // Find index of the series to set its line and visibility
			int indexSeries = _dataset.indexOf(existingSeries); 
			if (indexSeries >= 0) {
				if (lineChanged) {
					existingSeries.setLine(new PerformanceLine(
					        newStat.getLine().getColor(), 
					        newStat.getLine().getShape(),
					        newStat.getLine().getWidth(),
					        newStat.getLine().getStyle(),
					        newStat.getLine().isHighlighted()));	
					updateRenderer(existingSeries.getLine(), indexSeries);	
				}
				
				// Update visibility
				updateVisibility(newStat, indexSeries);
			}       
        }
    }
    
    /**
     * Adds a new statistic (series). 
     * @param seriesIndex
     *            the index of the series as it will appear in the dataset and
     *            renderer.
     */
    private void addStatistic(PerformanceStatistic newStat, int seriesIndex) {
        PerformanceTimeSeries rescaledSeries = 
            getScaledSeries(newStat.getSamples(), newStat.getLine());
        
        // new series 
        if (rescaledSeries != null) {
            _dataset.addSeries(rescaledSeries);
            
            // udpate the line.
            if (seriesIndex >= 0) {
            	PerformanceLine line = new PerformanceLine(
                        rescaledSeries.getLine().getColor(), 
                        rescaledSeries.getLine().getShape(),
                        rescaledSeries.getLine().getWidth(),
                        rescaledSeries.getLine().getStyle(),
                        rescaledSeries.getLine().isHighlighted());
                  
	            updateRenderer(line, seriesIndex);
	    
	            // Update visibility
	            updateVisibility(newStat, seriesIndex);
            }
        }
    }
    
    /*
     * Removes a statistic (series) that does not exist in specified list.
     * _dataset.removeSeries(series)) does the deed.
     */
    private void removeStatistics(ArrayList<PerformanceStatistic> stats) {
        
        // Ends as the lowest removed index, because the loop runs from the highest index down.
        int startingIndexToRemove = -1;
        
        // Go through all the current series and see which ones should be removed.
        int numSeries = _dataset.getSeriesCount();
        // Removals are looked for only when there are more series than statistics.
        if (numSeries > 0 && numSeries > stats.size()) {
        	// Run backwards 
            for (int i = numSeries - 1; i >= 0; i--) {
                TimeSeries series = _dataset.getSeries(i);
                String seriesId = (String)series.getKey();
                
                if (seriesId != null && !isStatisticFound(stats, seriesId)) {
                	// Remove statistic.
                	_dataset.removeSeries(series);
                	
                	// Update Statistic removed. 
                    startingIndexToRemove = i;
                }
            }
        }
        
        // Update renderer for any subsequent series.
        if (startingIndexToRemove != -1) {	// We must have removed something.
            // Renderer settings are keyed by position. Series after a removed one shift down, so
            // their lines are reapplied from the lowest removed index onward.
            for (int i = startingIndexToRemove; i < _dataset.getSeriesCount(); i++) {
                PerformanceTimeSeries series = (PerformanceTimeSeries) _dataset.getSeries(i);
                PerformanceLine line = series.getLine();
                updateRenderer(line, i);
            }
        }
    }
    
    /*
     * Checks to see if a PerformanceStatistic is found in Collection stats. 
     * Main reason is to see if a series is in the _dataset or not.
     * Returns true if found, false otherwise.
     */
    private boolean isStatisticFound(ArrayList<PerformanceStatistic> stats, String seriesId) {
    	boolean result = false; 
    	// A null or empty list finds nothing, so every series counts as missing.
    	if (seriesId == null || stats == null || stats.size() == 0) {
    		return result; 
    	}
    	
    	for (PerformanceStatistic stat : stats) {
    		 if (stat.getSeriesId().equals(seriesId)) { 
    			 result = true;  
    			 break;
    		 }
    	}
    	
    	return result; 
    }
    
    /**
     * Multiplies the value by the scale, capped at 100.
     */
    private double getScaledValue(double originalValue, double scale) {
        double scaledValue = originalValue * scale;
        if (scaledValue > 100.0) { 
            scaledValue = 100.0;
        }
        return scaledValue;
    }
    
    /**
     * Creates a scaled series from stats using PerformanceTimeSeries and 
     * sets the line.
     * @return rescaledSeries 
     */
    private PerformanceTimeSeries getScaledSeries(PerformanceTimeSeries series, 
    											  PerformanceLine line) {
        if (series == null) return null;
        
        // The new series keeps the source key, so getSeries(seriesId) and isStatisticFound match
        // it afterwards.
        String statisticKey = (String)series.getKey();
        
        PerformanceTimeSeries rescaledSeries = null;     
        
        rescaledSeries = new PerformanceTimeSeries(
                statisticKey, 
                FixedMillisecond.class, 
                series.getScale(), 
                line); 
        
        // Add each and every serie, visibility will depend on statistic. 
        // re-compute each of the statistic's samples. 
        for (int i = 0; i < 100; i++) {
            double origValue = series.getDataItem(i).getValue().doubleValue();
            double newValue = getScaledValue(origValue, series.getScale());
            rescaledSeries.add((FixedMillisecond)series.getDataItem(i).getPeriod(), newValue); 
        }
        
        return rescaledSeries;
    }
    
    /** 
     * Sets certain parameters for the line (width, color, etc.).
     */
    private void updateRenderer(PerformanceLine line, int index) {
        _renderer.setSeriesPaint(index, line.getDisplayColor());
        _renderer.setSeriesShape(index, line.getShape());
        // A width of zero or less clears the per-series stroke, so the renderer falls back to its
        // default stroke.
        if (line.getWidth() > 0)
            _renderer.setSeriesStroke(index, new BasicStroke(
                    line.getWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2.0f, line
                            .getStyle().getDashStyle(), line.getStyle()
                            .getDashPhase()));
        else
            _renderer.setSeriesStroke(index, null);

        // Drawing each series as a single path keeps dash patterns continuous across the segments
        // between samples.
        _renderer.setDrawSeriesLineAsPath(true);
    }
    
    /**
     * Shows the series only if the statistic is displayed and not hidden.
     */
    private void updateVisibility(PerformanceStatistic stat, int indexSerie) {
		boolean setVisible = stat.isDisplayed() && !stat.isHidden();
		// The renderer is changed only when visibility actually differs, which avoids extra change
		// events.
		if (setVisible != _renderer.isSeriesVisible(indexSerie)) {
			_renderer.setSeriesVisible(indexSerie, setVisible);
		}
    }
    
    /**
     * Returns a chart built from the specified statistics.
     */
    private JFreeChart getChart(ArrayList<PerformanceStatistic> stats) {
        
        // A new renderer drops all earlier per-series settings. It must exist before addStatistic,
        // which writes to it through updateRenderer and updateVisibility.
        _renderer = new XYLineAndShapeRenderer(); 
        
        // Reset the dataset to initial state.
        _dataset.removeAllSeries(); 
        
        // Add statistics. 
        for (int i = 0; i < stats.size(); i++) {
            PerformanceStatistic stat = stats.get(i);
            
            if (stat != null) {	
                // The list position is used as the series index, so a null entry still uses up an
                // index.
                addStatistic(stat, i);
            }
        }

        // Update the Date format and re-set the new domain
        _domain.setDateFormatOverride(_dateFormat);
        _domain.setLabel(getTimeZoneLabel(_dateFormat.getTimeZone()));
        _plot.setDomainAxis(_domain);     
        _plot.setDataset(_dataset);
        _plot.setRenderer(_renderer);
     
        JFreeChart chart = new JFreeChart(_title, LhnLookAndFeel.getBold_14(), _plot, true);
        chart.setBackgroundPaint(Color.white);
        // Removes the legend created by the constructor's last argument.
        chart.clearSubtitles();
        
        return chart;    
    }
    
    /**
     * Updates the graph with the specified statistics on the event dispatch thread.
     */
    public void update(final ArrayList<PerformanceStatistic> stats,
                       final boolean resetDataset) {
        // This may be called from any thread; the work runs later on the event thread. The list is
        // read at that later time, so changes made to it after this call are seen.
        SwingUtilities.invokeLater(new Runnable() {
            
            public void run() {
            	// We turn the event-dispatching off to avoid redrawing the chart all the time. 
                _chart.setNotify(false);
            	updatePlot(stats, resetDataset);
            	
            	// Prevents updating the title unnecessarily. 
            	if (!_chart.getTitle().getText().equals(_title)) {
            		_chart.setTitle(_title);
            	}
            	
               // We turn back the event-dispatching on to show the changes..
               	_chart.setNotify(true);
            }
        });
    }
    
    // Pop-up menu that is shown when the user right clicks on the chart panel of the performance monitor. 
	class SaveImagePopupMenu extends JPopupMenu implements PopupMenuListener {
		
		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = -1546425263570916668L;
		
		
		public SaveImagePopupMenu() {
			super();
			this.addPopupMenuListener(this); 
		}
	
		public void popupMenuCanceled(PopupMenuEvent ev) {}
	
		public void popupMenuWillBecomeInvisible(PopupMenuEvent ev) {}
	
		/**
		 * The menu is rebuilt every time it opens, so its items and enabled states follow the
		 * dashboard's state at that moment.
		 */
		public void popupMenuWillBecomeVisible(PopupMenuEvent ev) {
			try {
				jbInit(); 
			} catch (Exception ex) {
				// Failures while building the menu are reported instead of propagated into Swing's
				// popup handling.
				SCC.DisplayAndWriteException(ex); 
			}
		}
	
		private void jbInit() {
			// get rid of existing menu items.
			removeAll();
			
			JMenuItem saveImage = new JMenuItem(ApplicationMessages
					.getString("SaveImagePopupMenu.saveImageMenu"));
			JMenuItem openInNewWindow = new JMenuItem(ApplicationMessages
					.getString("SaveImagePopupMenu.openInWindowMenu"));
			JMenuItem pauseMonitoring = new JMenuItem(ApplicationMessages
					.getString("SaveImagePopupMenu.pauseMonitoringMenu"));
			JMenuItem resumeMonitoring = new JMenuItem(ApplicationMessages
					.getString("SaveImagePopupMenu.resumeMonitoringMenu"));
			JMenuItem reset = new JMenuItem(ApplicationMessages
					.getString("SaveImagePopupMenu.resetMenu"));
			JMenuItem clearSamples = new JMenuItem(ApplicationMessages
					.getString("SaveImagePopupMenu.clearSamplesMenu"));
			JMenuItem clearDisplay = new JMenuItem(ApplicationMessages
					.getString("SaveImagePopupMenu.clearDisplayMenu"));
			JMenuItem displayAll = new JMenuItem(ApplicationMessages
					.getString("SaveImagePopupMenu.displayAllMenu"));
			JMenuItem help = new JMenuItem(ApplicationMessages
					.getString("CommonText.Help"));
			
			// Are we initializing? 
			boolean initializing = _dashboard.isInitializing();
			
	        saveImage.addActionListener(new ActionListener() {
        		public void actionPerformed(ActionEvent evt) {
        			_dashboard.saveImage();
        		}
        	});
	        add(saveImage);
			if(!_dashboard.inWindowMode()) {
				addSeparator();
				add(openInNewWindow);
				openInNewWindow.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						_dashboard.openInNewWindow();
					}
				});
			}
			addSeparator();
			
			// Display the right version, whether it's paused or not. 
			if (_dashboard.isRunning()) {
				add(pauseMonitoring);
		        pauseMonitoring.setEnabled(!initializing);
				pauseMonitoring.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// Do a check in case...
						if (_dashboard.isRunning()) {
							_dashboard.pauseTimer();
						}
					}
				});
			} else {
		        add(resumeMonitoring);
		        resumeMonitoring.setEnabled(!initializing);
		        resumeMonitoring.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// Do a check in case...
						if (!_dashboard.isRunning()) {
							// Resuming is done through resetTimer; there is no separate resume
							// call here.
							_dashboard.resetTimer();
						}
					}
				});
			}
			addSeparator();
			
			// Reset the graph.
			add(reset);
	        reset.setEnabled(!initializing);	
	        reset.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					_dashboard.resetToDefaults();
				}
			});
				   		
	        // clear the samples on the graph
	        add(clearSamples);
	        clearSamples.setEnabled(!initializing);
	        clearSamples.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					_dashboard.clearSamples();
				}
			});
	        
		        
	        // If any graph series are being displayed, show the option to clear the display. 
	        if (_dashboard.isDisplayShowingAny()) {
	        	add(clearDisplay);
	        	clearDisplay.setEnabled(!initializing);
	        	clearDisplay.addActionListener(new ActionListener() {
		        	public void actionPerformed(ActionEvent evt) {
		        		_dashboard.clearDisplay(); 
		        	}
		        });
	        }
	        
	        // If any of the displayed series are missing (i.e. clearDisplay was used) show the option to "display all"
	        if (_dashboard.isDisplayMissingAny()) {
	        	add(displayAll);
	        	// Unlike the other actions, this one stays enabled while the dashboard is
	        	// initializing.
	        	displayAll.setEnabled(true);
	        	displayAll.addActionListener(new ActionListener() {
		        	public void actionPerformed(ActionEvent evt) {
		        		_dashboard.displayAll(); 
		        	}
		        });
	        }
	      
	        addSeparator();
	        add(help); 
	        help.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent evt) {
	        		ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(
	        				"PerfMonOverview", 
	        				PerformanceGraph.this);
	        	}
	        });
		}	
	}
}
