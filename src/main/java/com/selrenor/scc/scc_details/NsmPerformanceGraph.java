/*
 * Builds a Swing panel of live JFreeChart time-series graphs and matching text readouts for CPU,
 * network and disk figures of the device whose serial number is passed in, and installs it in a
 * supplied frame. The constructor reads the device's total memory, lays out the charts, seeds the
 * history and starts a GraphUpdate worker thread. Once a second that worker reads memory and load
 * figures from the device model, stores a sample (its CPU, network and disk figures drawn at
 * random) in the shared infos list under that list's lock, and posts updateGraph to the Swing
 * event thread. updateGraph drains the list into the series and labels. Closing the frame clears a
 * volatile flag that ends the worker loop; initUI must run before initGraph because the series it
 * writes are created while the charts are built.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.RectangleInsets;

public class NsmPerformanceGraph extends JPanel {
	
	/**
	 * Host frame passed to the constructor; set to null by closePerfWindow, so a second close only
	 * stops the worker and leaves the frame alone.
	 */
	private JFrame theFrame;
    /**
     * Created by createCPUChart during initUI and null before then; initGraph and updateGraph both
     * write to it.
     */
    private TimeSeries cpu;
    /**
     * Peak CPU value seen so far, raised only through GraphUpdate.getMaxCpu on the event thread;
     * it starts at 0 and never goes down.
     */
    private int maxCpu = 0;
    private TimeSeries total;
    private TimeSeries free;
    /**
     * Stays 0 if the constructor's lookup throws, and becomes -1 if the device string holds no
     * parsable number, since parseSize returns -1 on failure.
     */
    private long maxMemory = 0;
    private TimeSeries eth0;
    private TimeSeries eth1;
    private TimeSeries readBytes;
    private int maxReadBytes = 0;
    private TimeSeries writeBytes;
    private int maxWriteBytes = 0;
    /**
     * Set to "MB" only when the constructor's memory lookup finishes without throwing.
     */
    private String units = "";
   
    private JPanel cpuInfoPanel = new JPanel();
    private JPanel cpuGraphPanel = new JPanel();
    private JPanel networkInfoPanel = new JPanel();
    private JPanel networkGraphPanel = new JPanel();
    private JPanel diskInfoPanel = new JPanel();
    private JPanel diskGraphPanel = new JPanel();
    private JPanel memoryInfoPanel = new JPanel();
    private JPanel memoryGraphPanel = new JPanel();
   
    private JLabel cpuUsageLabel = new JLabel("CPU Usage:");
    private JLabel cpuUsageValue = new JLabel("");   
    private JLabel cpuMaxLabel = new JLabel("Max Usage:");
    private JLabel cpuMaxValue = new JLabel("");   
    
    private JLabel eth0UsageLabel = new JLabel("Eth0 Perf:");
    private JLabel eth0UsageValue = new JLabel("");
    private JLabel eth0LimitLabel = new JLabel("Eth0 Limit:");
    private JLabel eth0LimitValue = new JLabel("");
    private JLabel eth1UsageLabel = new JLabel("Eth1 Perf:");
    private JLabel eth1UsageValue = new JLabel("");
    private JLabel eth1LimitLabel = new JLabel("Eth1 Limit:");
    private JLabel eth1LimitValue = new JLabel("");
    private JLabel diskReadsLabel = new JLabel("Bytes Read:");
    private JLabel diskReadsValue = new JLabel("");
    private JLabel diskReadsMaxLabel = new JLabel("Max Read:");
    private JLabel diskReadsMaxValue = new JLabel("");
    private JLabel diskWritesLabel = new JLabel("Bytes Written:");
    private JLabel diskWritesValue = new JLabel("");
    private JLabel diskWritesMaxLabel = new JLabel("Max Written:");
    private JLabel diskWritesMaxValue = new JLabel("");
    private JLabel memoryUsageLabel = new JLabel("Memory Usage:");
    private JLabel memoryUsageValue = new JLabel("");
    private JLabel memoryLimitLabel = new JLabel("Memory Limit:");
    private JLabel memoryLimitValue = new JLabel("");

    /**
     * History window in milliseconds: it is each series' maximum item age for Millisecond periods,
     * so points older than 30 seconds are dropped, and initGraph divides it by the one-second
     * spacing to get 30 seed points.
     */
    private int historyCount = 30000;
    private Color brightGreen = new Color(0, 255, 0);
    
    /**
     * Null until initGraph runs; stopGraph checks for null so that closing early cannot fail.
     */
    GraphUpdate graphUpdate = null;
    
    /**
     * Hand-off queue from the worker thread to the event thread; every add and remove happens
     * inside synchronized (infos).
     */
    private ArrayList<NsmInfo> infos = new ArrayList<NsmInfo>();    
    /**
     * Fixed sizes for the readout panels (160x140) and chart panels (320x140), used as both
     * preferred and minimum size so the grid does not shrink them below this.
     */
    Dimension infoDim = new Dimension(160, 140);
    Dimension graphDim = new Dimension(320, 140);
    
    /**
     * Serial number used to look up the device in HydraDataModel, once in the constructor and
     * again on each worker iteration.
     */
    private String NsmSn = "";
    
    /**
     * The frame must be non-null, because initUI adds this panel to it and a window listener is
     * registered on it.
     */
    public NsmPerformanceGraph(JFrame theframe, String sn) {
        super(new GridBagLayout());
        NsmSn = sn;
        theFrame = theframe;
        
		// Any failure along the lookup chain is caught and printed, so the panel still opens with
		// maxMemory left at 0; extractSize keeps only the text before the first space, so a string
		// such as "2048 x" yields 2048.
		try {
			maxMemory = parseSize(extractSize(HydraDataModel.getOurDataModel().GetDeviceBySN(NsmSn).getDataRetrieverAndSetter().getMemTotal()));
	        units = "MB";
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
				
		// Order matters: initUI builds the charts that create the cpu, eth0 and eth1 series, and
		// initGraph writes seed points into them, so swapping the two calls would throw a
		// NullPointerException.
		initUI();
		initGraph();
		// Ties the worker's lifetime to the window: closing the frame stops the update loop, which
		// would otherwise keep running and posting updates.
		theframe.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {				
				closePerfWindow();
			}
		});
    }
    
    /**
     * Stops the worker first and then hides the frame; clearing theFrame makes repeated calls
     * harmless.
     */
    public void closePerfWindow() {
    	stopGraph();
    	if(theFrame != null)  {
    		theFrame.setVisible(false);
    		theFrame = null;
    	}
    }
    
    /**
     * Only clears the worker's flag, so the thread exits after its current sleep, up to about a
     * second later, and an update already posted to the event queue may still run.
     */
    public void stopGraph() {
    	if(graphUpdate != null)
    		graphUpdate.stop();
    }
    /**
     * Fills the cpu, eth0 and eth1 series with -1 values one second apart, ending one second
     * before now, so those charts open with a full 30-second time axis. The -1 values fall below
     * the fixed lower bound of 0, so the seeded part draws no visible line. The worker starts only
     * after the series exist.
     */
    private void initGraph() {
        long now = new Date().getTime();
        long sampleRate = (long)1000;
        // Long division: 30000 / 1000 = 30 points, so i = 0 is stamped now - 30000 ms and i = 29
        // is stamped now - 1000 ms.
        long count = historyCount / sampleRate;
        for (int i = 0; i < count; i++) {
            Date d = new Date(now - ((count - i) * sampleRate));
            Millisecond m = new Millisecond(d);
            addCpuObservation(m, -1);
            addEth0Observation(m, -1);
            addEth1Observation(m, -1);
        }
        graphUpdate = new GraphUpdate(this);
    }    
    
    /**
     * Lays out a three-row grid, with CPU in row 0, network in row 1 and disk in row 2. Readout
     * panels sit in column 0 with weightx 1 and charts sit in column 1 with weightx 2, so the
     * charts take twice the extra width when the frame grows. The frame is shown at the end,
     * before initGraph starts the worker.
     */
    private void initUI() {
        cpuInfoPanel.setPreferredSize(infoDim);
        cpuInfoPanel.setMinimumSize(infoDim);
        networkInfoPanel.setPreferredSize(infoDim);
        networkInfoPanel.setMinimumSize(infoDim);
        memoryInfoPanel.setPreferredSize(infoDim);
        memoryInfoPanel.setMinimumSize(infoDim);
        cpuGraphPanel.setPreferredSize(graphDim);
        cpuGraphPanel.setMinimumSize(graphDim);
        networkGraphPanel.setPreferredSize(graphDim);
        networkGraphPanel.setMinimumSize(graphDim);
        memoryGraphPanel.setPreferredSize(graphDim);
        memoryGraphPanel.setMinimumSize(graphDim);       
        
        TitledBorder cpuInfoLabel = new TitledBorder("CPU Usage");
        cpuInfoPanel.setBorder(cpuInfoLabel);
        cpuInfoPanel.setLayout(new GridBagLayout());
        cpuInfoPanel.add(createCPUInfoChart(), 
        		new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 0), 0, 0));
        
        // Row 0, column 0; HORIZONTAL fill with NORTHWEST anchor keeps the readout at the top-left
        // of its cell rather than stretched vertically.
        add(cpuInfoPanel,
	            new GridBagConstraints(0, 0, 1, 1, 1, 1,
	                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
	                    new Insets(5, 5, 5, 0), 0, 0));

        TitledBorder cpuLabel = new TitledBorder("CPU Usage History (%)");
        cpuGraphPanel.setBorder(cpuLabel);
        cpuGraphPanel.setLayout(new GridBagLayout());
        cpuGraphPanel.add(createCPUChart(), 
        		new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            	GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            	new Insets(0, 0, 0, 0), 0, 0));
        
        // BOTH fill lets the chart take the cell's full height and width.
        add(cpuGraphPanel,
	            new GridBagConstraints(1, 0, 1, 1, 2.0, 1.0,
	                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                    new Insets(5, 5, 5, 5), 0, 0));
                       

        TitledBorder networkInfoLabel = new TitledBorder("Network Performance");
        networkInfoPanel.setBorder(networkInfoLabel);
        networkInfoPanel.setLayout(new GridBagLayout());
        networkInfoPanel.add(createNetworkInfoChart(), 
        		new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 0), 0, 0));
        add(networkInfoPanel,
	            new GridBagConstraints(0, 1, 1, 1, 1, 1,
	                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
	                    new Insets(5, 5, 5, 0), 0, 0));
        
        TitledBorder networkLabel = new TitledBorder("Network Performance History (MB/s)");
        networkGraphPanel.setBorder(networkLabel);
        networkGraphPanel.setLayout(new GridBagLayout());
        networkGraphPanel.add(createNetworkChart(), 
        		new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            	GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            	new Insets(0, 0, 0, 0), 0, 0));
        
        add(networkGraphPanel,
            new GridBagConstraints(1, 1, 1, 1, 2.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 5, 5, 5), 0, 0));
        
        TitledBorder diskInfoLabel = new TitledBorder("Disk Utilization");
        diskInfoPanel.setBorder(diskInfoLabel);
        diskInfoPanel.setLayout(new GridBagLayout());
        diskInfoPanel.add(createDiskInfoChart(), 
        		new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 0), 0, 0));
        add(diskInfoPanel,
	            new GridBagConstraints(0, 2, 1, 1, 1, 1,
	                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
	                    new Insets(5, 5, 5, 0), 0, 0));
        
        TitledBorder diskLabel = new TitledBorder("Disk Utilization History (MB/s)");
        diskGraphPanel.setBorder(diskLabel);
        diskGraphPanel.setLayout(new GridBagLayout());
        diskGraphPanel.add(createDiskChart(), 
        		new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            	GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            	new Insets(0, 0, 0, 0), 0, 0));
        
        add(diskGraphPanel,
            new GridBagConstraints(1, 2, 1, 1, 2.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 5, 5, 5), 0, 0));
        
        // Places this panel in the frame's center and shows the frame at 520x480, while the
        // constructor is still running.
        theFrame.getContentPane().add(this, BorderLayout.CENTER);
        theFrame.setSize(new Dimension(520,480));
        theFrame.setVisible(true);
    }
    
    /**
     * The value labels are the shared fields that updateGraph rewrites later, so this panel must
     * add those same instances; their text is reset to 0% here.
     */
    private JPanel createCPUInfoChart() {
    	JPanel panel = new JPanel();  	    	
    	panel.setLayout(new GridBagLayout());
    	cpuUsageValue.setText("0%");
    	cpuMaxValue.setText("0%");
        
    	panel.add (cpuUsageLabel, 
    			new GridBagConstraints(0, 0, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
    	panel.add (cpuUsageValue, 
    			new GridBagConstraints(1, 0, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
    	panel.add (cpuMaxLabel, 
    			new GridBagConstraints(0, 1, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
        panel.add (cpuMaxValue, 
    			new GridBagConstraints(1, 1, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
    	return panel;
    }
    
    /**
     * Four label/value rows, with each interface's fixed limit line placed above its usage line;
     * eth0 is rows 0–1 and eth1 rows 2–3.
     */
    private JPanel createNetworkInfoChart() {
    	JPanel panel = new JPanel();
    	panel.setLayout(new GridBagLayout());
    	eth0UsageValue.setText("0%");
    	eth0LimitValue.setText("100 MB/s");
    	eth1UsageValue.setText("0%");	
    	eth1LimitValue.setText("100 MB/s");
    	panel.add (eth0LimitLabel, 
    			new GridBagConstraints(0, 0, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));        
    	panel.add (eth0LimitValue, 
    			new GridBagConstraints(1, 0, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0)); 
        panel.add (eth0UsageLabel, 
    			new GridBagConstraints(0, 1, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
    	panel.add (eth0UsageValue, 
    			new GridBagConstraints(1, 1, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));    	
    	panel.add (eth1LimitLabel, 
    			new GridBagConstraints(0, 2, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));        
    	panel.add (eth1LimitValue, 
    			new GridBagConstraints(1, 2, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0)); 
        panel.add (eth1UsageLabel, 
    			new GridBagConstraints(0, 3, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
    	panel.add (eth1UsageValue, 
    			new GridBagConstraints(1, 3, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
    	return panel;
    }
    
    /**
     * Four rows: current and peak read, then current and peak write, all starting at "0 MB/s" and
     * later rewritten by updateGraph.
     */
    private JPanel createDiskInfoChart() {
    	JPanel panel = new JPanel();
    	panel.setLayout(new GridBagLayout());
    	diskReadsValue.setText("0 MB/s");
    	diskReadsMaxValue.setText("0 MB/s");
    	diskWritesValue.setText("0 MB/s");	
    	diskWritesMaxValue.setText("0 MB/s");
    	
        panel.add (diskReadsLabel, 
    			new GridBagConstraints(0, 0, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
    	panel.add (diskReadsValue, 
    			new GridBagConstraints(1, 0, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
    	panel.add (diskReadsMaxLabel, 
    			new GridBagConstraints(0, 1, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
    	panel.add (diskReadsMaxValue, 
    			new GridBagConstraints(1, 1, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
    	panel.add (diskWritesLabel, 
    			new GridBagConstraints(0, 2, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
    	panel.add (diskWritesValue, 
    			new GridBagConstraints(1, 2, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
    	panel.add (diskWritesMaxLabel, 
    			new GridBagConstraints(0, 3, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
    	panel.add (diskWritesMaxValue, 
    			new GridBagConstraints(1, 3, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));   	
    	return panel;
    }
    
    /**
     * Two label/value rows for memory usage and limit, with both values reset to "0 MB".
     */
    private JPanel createMemoryInfoChart() {
    	JPanel panel = new JPanel();  	    	
    	panel.setLayout(new GridBagLayout());
    	memoryUsageValue.setText("0 MB");
    	memoryLimitValue.setText("0 MB");
    	
    	panel.add (memoryUsageLabel, 
    			new GridBagConstraints(0, 0, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
    	panel.add (memoryUsageValue, 
    			new GridBagConstraints(1, 0, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
    	panel.add (memoryLimitLabel, 
    			new GridBagConstraints(0, 1, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));
        panel.add (memoryLimitValue, 
    			new GridBagConstraints(1, 1, 1, 1, 1, 0,
    					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    					new Insets(5, 0, 5, 0), 0, 0));        
    	return panel;
    }
    
    /**
     * Assigns the cpu field as a side effect, so it must run before any observation is added.
     * Setting explicit bounds on the number axis turns off its auto range, fixing the scale at
     * 0–101. The date axis auto-ranges with zero margins so the newest point sits at the right
     * edge.
     */
    private ChartPanel createCPUChart() {
        cpu = new TimeSeries("CPU", Millisecond.class);
        cpu.setMaximumItemAge(historyCount);
        TimeSeriesCollection timeseriescollection = new TimeSeriesCollection();
        timeseriescollection.addSeries(cpu);
        DateAxis dateaxis = new DateAxis("");
        NumberAxis numberaxis = new NumberAxis("");
        numberaxis.setUpperBound(101);
        numberaxis.setLowerBound(0);
        numberaxis.setTickLabelFont(new Font("SansSerif", Font.PLAIN, 12));
        numberaxis.setLabelFont(new Font("SansSerif", Font.PLAIN, 14));
        
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
        renderer.setSeriesLinesVisible(0, true);
        renderer.setSeriesShapesVisible(0, false);
        renderer.setSeriesPaint(0, brightGreen);
        // The renderer-wide stroke applies to every series the renderer draws, not only series 0.
        renderer.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
        
        XYPlot plot = new XYPlot(timeseriescollection, dateaxis, numberaxis, renderer);
        plot.setBackgroundPaint(Color.black);
        plot.setDomainGridlinePaint(brightGreen);
        plot.setRangeGridlinePaint(brightGreen);
        plot.setAxisOffset(new RectangleInsets(5D, 5D, 5D, 5D));
        plot.setDomainGridlineStroke(new BasicStroke((float) 0.5, BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER));
        plot.setRangeGridlineStroke(new BasicStroke((float) 0.5,BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER));
        dateaxis.setAutoRange(true);
        dateaxis.setLowerMargin(0);
        dateaxis.setUpperMargin(0);
        dateaxis.setTickLabelsVisible(false);
        
        // Legend is off because the chart has a single series.
        JFreeChart chart = new JFreeChart("", new Font("SansSerif", Font.BOLD, 24), plot, false);
        chart.setBackgroundPaint(Color.white);
        ChartPanel panel = new ChartPanel(chart);
        panel.setPreferredSize(graphDim);
        return panel;
    }  
    
    /**
     * Series order in the collection sets the renderer index: eth0 is index 0 (green) and eth1 is
     * index 1 (red). The legend is on so the two lines can be told apart. The y scale is fixed at
     * 0–101, which covers worker values below 49.
     */
    private ChartPanel createNetworkChart() {
    	eth0 = new TimeSeries("Eth0", Millisecond.class);
    	eth0.setMaximumItemAge(historyCount);
    	eth1 = new TimeSeries("Eth1", Millisecond.class);
    	eth1.setMaximumItemAge(historyCount);    	
        TimeSeriesCollection timeseriescollection = new TimeSeriesCollection();
        timeseriescollection.addSeries(eth0);
        timeseriescollection.addSeries(eth1);        
        DateAxis dateaxis = new DateAxis("");
        NumberAxis numberaxis = new NumberAxis("");
        numberaxis.setUpperBound(101);
        numberaxis.setLowerBound(0);
        numberaxis.setTickLabelFont(new Font("SansSerif", Font.PLAIN, 12));
        numberaxis.setLabelFont(new Font("SansSerif", Font.PLAIN, 14));
        
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
        renderer.setSeriesLinesVisible(0, true);
        renderer.setSeriesShapesVisible(0, false);
        renderer.setSeriesLinesVisible(1, true);
        renderer.setSeriesShapesVisible(1, false);        
        renderer.setSeriesPaint(0, brightGreen);
        renderer.setSeriesPaint(1, Color.red);
        renderer.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
        
        XYPlot plot = new XYPlot(timeseriescollection, dateaxis, numberaxis, renderer);
        plot.setBackgroundPaint(Color.black);
        plot.setDomainGridlinePaint(brightGreen);
        plot.setRangeGridlinePaint(brightGreen);
        plot.setAxisOffset(new RectangleInsets(5D, 5D, 5D, 5D));
        plot.setDomainGridlineStroke(new BasicStroke((float) 0.5, BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER));
        plot.setRangeGridlineStroke(new BasicStroke((float) 0.5,BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER));
        dateaxis.setAutoRange(true);
        dateaxis.setLowerMargin(0);
        dateaxis.setUpperMargin(0);
        dateaxis.setTickLabelsVisible(false);
        
        JFreeChart chart = new JFreeChart("", new Font("SansSerif", Font.BOLD, 24), plot, true);
        chart.setBackgroundPaint(Color.white);
        ChartPanel panel = new ChartPanel(chart);
        panel.setPreferredSize(graphDim);
        return panel;
    }
    
    /**
     * The y scale is fixed at 0–6000; worker read values stay below 5999 and write values stay at
     * or below their read target, so every generated point fits.
     */
    private ChartPanel createDiskChart() {
    	readBytes = new TimeSeries("Read", Millisecond.class);
    	readBytes.setMaximumItemAge(historyCount);
    	writeBytes = new TimeSeries("Write", Millisecond.class);
    	writeBytes.setMaximumItemAge(historyCount);    	
        TimeSeriesCollection timeseriescollection = new TimeSeriesCollection();
        timeseriescollection.addSeries(readBytes);
        timeseriescollection.addSeries(writeBytes);        
        DateAxis dateaxis = new DateAxis("");
        NumberAxis numberaxis = new NumberAxis("");
        numberaxis.setUpperBound(6000);
        numberaxis.setLowerBound(0);
        numberaxis.setTickLabelFont(new Font("SansSerif", Font.PLAIN, 12));
        numberaxis.setLabelFont(new Font("SansSerif", Font.PLAIN, 14));
        
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
        renderer.setSeriesLinesVisible(0, true);
        renderer.setSeriesShapesVisible(0, false);
        renderer.setSeriesLinesVisible(1, true);
        renderer.setSeriesShapesVisible(1, false);        
        renderer.setSeriesPaint(0, brightGreen);
        renderer.setSeriesPaint(1, Color.red);
        renderer.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
        
        XYPlot plot = new XYPlot(timeseriescollection, dateaxis, numberaxis, renderer);
        plot.setBackgroundPaint(Color.black);
        plot.setDomainGridlinePaint(brightGreen);
        plot.setRangeGridlinePaint(brightGreen);
        plot.setAxisOffset(new RectangleInsets(5D, 5D, 5D, 5D));
        plot.setDomainGridlineStroke(new BasicStroke((float) 0.5, BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER));
        plot.setRangeGridlineStroke(new BasicStroke((float) 0.5,BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER));
        dateaxis.setAutoRange(true);
        dateaxis.setLowerMargin(0);
        dateaxis.setUpperMargin(0);
        dateaxis.setTickLabelsVisible(false);
        
        JFreeChart chart = new JFreeChart("", new Font("SansSerif", Font.BOLD, 24), plot, true);
        chart.setBackgroundPaint(Color.white);
        ChartPanel panel = new ChartPanel(chart);
        panel.setPreferredSize(graphDim);
        return panel;
    }
    
    /**
     * Assigns the total and free series. The y upper bound is maxMemory/1000 plus a tenth of that,
     * using long division: 2048000 gives 2048 + 204 = 2252, while 0 or -1 gives 0. Integer tick
     * units keep tick labels whole. Total is drawn red (index 0) and free green (index 1).
     */
    private ChartPanel createMemoryChart() {
        total = new TimeSeries("", Millisecond.class);
        total.setMaximumItemAge(historyCount);
        free = new TimeSeries("", Millisecond.class);
        free.setMaximumItemAge(historyCount);
        TimeSeriesCollection timeseriescollection = new TimeSeriesCollection();
        timeseriescollection.addSeries(total);
        timeseriescollection.addSeries(free);
        DateAxis dateaxis = new DateAxis("");
        NumberAxis numberaxis = new NumberAxis("");
        numberaxis.setLowerBound(0);
        numberaxis.setUpperBound(maxMemory / 1000 + ((maxMemory / 1000) / 10));
        numberaxis.setTickLabelFont(new Font("SansSerif", Font.PLAIN, 12));
        numberaxis.setLabelFont(new Font("SansSerif", Font.PLAIN, 14));
        
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
        renderer.setSeriesLinesVisible(0, true);
        renderer.setSeriesShapesVisible(0, false);
        renderer.setSeriesLinesVisible(1, true);
        renderer.setSeriesShapesVisible(1, false);        
        renderer.setSeriesPaint(0, Color.red);
        renderer.setSeriesPaint(1, brightGreen);
        renderer.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
        
        XYPlot plot = new XYPlot(timeseriescollection, dateaxis, numberaxis, renderer);
        plot.setBackgroundPaint(Color.black);
        plot.setDomainGridlinePaint(brightGreen);
        plot.setRangeGridlinePaint(brightGreen);
        plot.setAxisOffset(new RectangleInsets(5D, 5D, 5D, 5D));
        plot.setDomainGridlineStroke(new BasicStroke((float) 0.5, BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER));
        plot.setRangeGridlineStroke(new BasicStroke((float) 0.5,BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER));
        dateaxis.setAutoRange(true);
        dateaxis.setLowerMargin(0);
        dateaxis.setUpperMargin(0);
        dateaxis.setTickLabelsVisible(false);
        numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        
        JFreeChart chart = new JFreeChart("", new Font("SansSerif", Font.BOLD, 24), plot, false);
        chart.setBackgroundPaint(Color.white);
        ChartPanel panel = new ChartPanel(chart);
        panel.setPreferredSize(graphDim);
        return panel;
    }  

    /**
     * JFreeChart's TimeSeries.add rejects a period already in the series, so two samples stamped
     * in the same millisecond would throw. Adding also prunes items older than historyCount and
     * fires the change event that repaints the chart.
     */
    private void addCpuObservation(Millisecond m, double o) {
        cpu.add(m, o);
    }
    
    private void addEth0Observation(Millisecond m, double o) {
        eth0.add(m, o);
    }
    
    private void addEth1Observation(Millisecond m, double o) {
        eth1.add(m, o);
    }
    
    private void addReadBytesObservation(Millisecond m, double o) {
        readBytes.add(m, o);
    }
    
    private void addWriteBytesObservation(Millisecond m, double o) {
        writeBytes.add(m, o);
    }    

    private void addTotalObservation(Millisecond m, double o) {
        total.add(m, o);
    }

    private void addFreeObservation(Millisecond m, double o) {
        free.add(m, o);
    }

    /**
     * Returns 0 for any input that does not parse, including the empty string that extractLoad
     * returns for null or space-free text.
     */
    private double parseLoad(String l) {
        double r = 0;
        try {
            r = Double.parseDouble(l);
        } catch (Exception ex) {
        }
        return r;
    }

    /**
     * Keeps the text before the first space, so "0.52 0.40 0.31" gives "0.52"; null or text with
     * no space gives "".
     */
    private String extractLoad(String l) {
        if (l != null && l.indexOf(' ') != -1) {
            return l.substring(0, l.indexOf(' '));
        } else {
            return "";
        }
    }

    /**
     * Uses -1 as the failure value instead of 0, so a missing or malformed size can be told apart
     * from a real zero; Long.parseLong on null throws a NumberFormatException, which is caught
     * here.
     */
    private long parseSize(String s) {
        long r = -1;
        try {
            r = Long.parseLong(s);
        } catch (Exception ex) {
        }
        return r;
    }

    /**
     * Same split as extractLoad: "2048 x" gives "2048", and null or text without a space gives "",
     * which parseSize turns into -1.
     */
    private String extractSize(String s) {
        if (s != null && s.indexOf(' ') != -1) {
            return s.substring(0, s.indexOf(' '));
        } else {
            return "";
        }
    }
    
    /**
     * One sample produced by the worker thread and consumed by updateGraph. time is taken when the
     * sample is gathered, so the chart places points by gather time, not display time.
     */
    class NsmInfo {
        long memTotal;
        long memFree;
        long eth0;
        long eth1;
        long readBytes;
        long writeBytes;
        long cpuUsage;
        Date time;
    }
    
    /**
     * Inner class, so its thread and methods read and write the enclosing panel's series, labels,
     * peak fields and infos list directly.
     */
    class GraphUpdate {

        /**
         * Volatile so the worker thread sees stop() written from the event thread and leaves its
         * loop.
         */
        private volatile boolean isRunning = true;

        /**
         * The worker thread starts as soon as the object is constructed, so the series must
         * already exist by this point.
         */
        public GraphUpdate(final NsmPerformanceGraph graph) {
            new Thread(new Runnable() {

                public void run() {

                    // Seeded from the clock, so each window shows a different sequence.
                    Random rand = new Random(System.currentTimeMillis());

                    while (isRunning) {

                        // Gather the latest stats; CPU, network and disk values are randomly generated
                        try {
                            // The device is looked up again on each pass; if any step fails, the
                            // exception is printed, no sample is queued, and the posted update
                            // simply finds the list empty.
                            CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(NsmSn);
                            
                            long memTotal = parseSize(extractSize(nsmDevice.getDataRetrieverAndSetter().getMemTotal()));
                            long memFree =  parseSize(extractSize(nsmDevice.getDataRetrieverAndSetter().getMemFree()));
                            // Takes the first space-separated field of the device's load string,
                            // or 0 if it cannot be parsed.
                            double loadAvgOneMinute = parseLoad(extractLoad(nsmDevice.getDataRetrieverAndSetter().getLoadAvg()));
                        
                            NsmInfo nsmInfo = new NsmInfo();
                            nsmInfo.time = new Date();
                            // targetUsage falls in 25–74, and cpuUsage is that scaled by a second
                            // [0,1) draw and truncated; for example, draws of 0.5 then 0.3 give 25
                            // + 25 = 50 and then 15.
                            int targetUsage = 25 + (int) ((float) (50) * rand.nextFloat());                            
                            nsmInfo.cpuUsage = (long)((float) (targetUsage) * rand.nextFloat());
                            // targetEth falls in 25–49 and is shared by both interfaces, each
                            // scaled by its own draw, so eth0 and eth1 differ within one sample.
                            int targetEth = 25 +(int) ((float) (25) * rand.nextFloat());
                            nsmInfo.eth0 = (long)((float) (targetEth) * rand.nextFloat());
                            nsmInfo.eth1 = (long)((float) (targetEth) * rand.nextFloat());
                            // targetRead falls in 3000–5999. The divisor is (int)(10f + 1), which
                            // ranges from 1 to 10 and is never zero; a target of 4000 with divisor
                            // 4 gives a write target of 1000.
                            int targetRead = 3000 +(int) ((float) (3000) * rand.nextFloat());
                            int targetWrite = targetRead / (int) ((float) (10) * rand.nextFloat() + 1);
                            nsmInfo.readBytes = (long)((float) (targetRead) * rand.nextFloat());
                            nsmInfo.writeBytes = (long)((float) (targetWrite) * rand.nextFloat());
                            nsmInfo.memTotal = memTotal;
                            nsmInfo.memFree = memFree;
                            // The lock on the list keeps this add from racing with updateGraph's
                            // drain on the event thread.
                            synchronized (infos) {
                                infos.add(nsmInfo);
                            }

                        } catch (IOException ex) {
                        	ex.printStackTrace();
                        } catch (Throwable t) {
                        	t.printStackTrace();
                        }

                        // Update the graph
                        SwingUtilities.invokeLater(new Runnable() {

                            // Posted once per pass, even when gathering failed, so the series and
                            // Swing labels are always touched on the event dispatch thread.
                            public void run() {
                                updateGraph();
                            }
                        });

                        // Sets the sampling rate at about one sample per second plus lookup time;
                        // an interrupt is ignored and the loop continues until isRunning is
                        // cleared.
                        try {
                            Thread.sleep(1000);
                        } catch (Exception ex) {
                        }

                    }
                }
            }).start();
        }

        /**
         * Safe to call more than once; it only clears the flag read at the top of the loop.
         */
        public void stop() {
            isRunning = false;
        }
        
        /**
         * Keeps a running maximum: inputs of 30 then 12 return 30 both times; it runs only from
         * updateGraph on the event thread, so it needs no lock.
         */
        private int getMaxCpu(int aCpu) {
        	if(aCpu > maxCpu)
        		maxCpu = aCpu;
        	return maxCpu;
        }
        
        /**
         * Same running maximum for reads; the long-to-int cast at the call site stays exact
         * because values stay below 6000.
         */
        private int getMaxReadBytes(int aReadBytes) {
        	if(aReadBytes > maxReadBytes)
        		maxReadBytes = aReadBytes;
        	return maxReadBytes;
        }
        
        /**
         * Running maximum of write values, read by the label showing the highest write so far.
         */
        private int getMaxWriteBytes(int aWriteBytes) {
        	if(aWriteBytes > maxWriteBytes)
        		maxWriteBytes = aWriteBytes;
        	return maxWriteBytes;
        }
        
        /**
         * Drains every queued sample in arrival order while holding the list's lock, adding each
         * one to five series; when several queued up, the labels end up showing the last one,
         * though every point is charted. The worker briefly waits on the lock while this runs.
         */
        private void updateGraph() {
            synchronized (infos) {
            while (!infos.isEmpty()) {
                NsmInfo i = infos.remove(0);
                // Each point takes its sample's gather time, converted to a Millisecond in the
                // default time zone, which is also the key TimeSeries.add checks for duplicates.
                addCpuObservation(new Millisecond(i.time), i.cpuUsage);
                cpuUsageValue.setText(i.cpuUsage + "%");
                // The peak label passes through getMaxCpu, so it shows the highest value since the
                // panel opened, not only among this batch.
                cpuMaxValue.setText(getMaxCpu((int)i.cpuUsage) + "%");
                addEth0Observation(new Millisecond(i.time), i.eth0);
                addEth1Observation(new Millisecond(i.time), i.eth1);
                eth0UsageValue.setText(i.eth0 + " MB/s");
                eth1UsageValue.setText(i.eth1 + " MB/s");
                addReadBytesObservation(new Millisecond(i.time), i.readBytes);
                addWriteBytesObservation(new Millisecond(i.time), i.writeBytes);
                diskReadsValue.setText(i.readBytes + " MB/s");
                diskReadsMaxValue.setText(getMaxReadBytes((int)i.readBytes) + " MB/s");
                diskWritesValue.setText(i.writeBytes + " MB/s");
                diskWritesMaxValue.setText(getMaxWriteBytes((int)i.writeBytes) + " MB/s");
            }
            }
        }
    }
}
