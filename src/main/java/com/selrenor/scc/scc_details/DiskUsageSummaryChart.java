package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.framework.FileUtils;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_dialogs.ClusterUseDialog;

import external.CustomCategoryTextAnnotation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.GregorianCalendar;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAnchor;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultIntervalCategoryDataset;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;

/**
 * This is the class that both draws and handles saving the image in PNG/JPG.
 */
@SuppressWarnings("restriction")
public class DiskUsageSummaryChart extends ChartPanel {
	private static final long serialVersionUID = -8630775319491301482L;
	/**
	 * Cap on the provisionable bar, as a multiple of total space. For example, with a total of 100
	 * GB and 400 GB provisionable, the bar is drawn to 125 GB.
	 */
	private static final double MAX_ABOVE_TOTAL_SPACE = 1.25;
	private static final String MAX_PROVISIONED_SPACE = ApplicationMessages.getString("DiskUsageSummaryChart.provisionableSpace");
	private static final int iIMAGE_WIDTH = 800;
	private static final int iIMAGE_HEIGHT = 600;
	
	final static Color MAX_PROVISIONED_SPACE_BAR_COLOR = new Color(141,141,141);
	final static Color TOTAL_SPACE_BAR_COLOR = new Color(70, 255, 70);
	
	/**
	 * Static, so the folder picked in the save dialog is shared by every chart. It is null until
	 * the first save.
	 */
	private static String _strCurrentFolder = null;

	private DiskUsageSummaryChart(JFreeChart chart) {
		super(chart);
	}

	/**
	 * Builds one series of interval bars, one per category, each drawn from start to end. With
	 * used 30, unprovisioned 20 and total 100, the bars are [0,30], [30,50] and [0,100], so the
	 * unprovisioned bar starts where the provisioned one ends.
	 */
	private static CategoryDataset createDataset(double dUsedSpace, double dUnprovisionedSpace, double dTotalSpace,
			double dProvisionableSpace, boolean bCreateProvisionableSpace) {
		String[] categoryNames;
		String[] seriesNames = {ApplicationMessages.getString("DiskUsageSummaryChart.seriesOne")};
		Double[][] airStatusStartEnd;
		Double[][] airStatusEnd;
		
		// The bar height is capped here. Labels still show the uncapped value, which createChart
		// takes from its own values array.
		if (dProvisionableSpace > (dTotalSpace * MAX_ABOVE_TOTAL_SPACE)) {
			dProvisionableSpace = (dTotalSpace * MAX_ABOVE_TOTAL_SPACE);
		}

		// Set up the chart data
		if (bCreateProvisionableSpace) {
			categoryNames = new String[] {ApplicationMessages.getString("DiskUsageSummaryChart.provisioned"),
				ApplicationMessages.getString("DiskUsageSummaryChart.notProvisioned2"), 	
				ApplicationMessages.getString("DiskUsageSummaryChart.totalSpace"),
				MAX_PROVISIONED_SPACE};

			// The start and end rows are index-aligned with categoryNames, so all three must have
			// the same length.
			airStatusStartEnd = new Double [][] {{new Double(0),
				new Double(dUsedSpace),
				new Double(0),
				new Double(0)}};
			
			airStatusEnd = new Double [][] {{new Double(dUsedSpace),
				new Double(dUsedSpace + dUnprovisionedSpace),
				new Double(dTotalSpace),
				new Double(dProvisionableSpace)}};
		
		} else {
			categoryNames = new String[] {ApplicationMessages.getString("DiskUsageSummaryChart.provisioned"),
				ApplicationMessages.getString("DiskUsageSummaryChart.notProvisioned2"), 	
				ApplicationMessages.getString("DiskUsageSummaryChart.totalSpace")};

			airStatusStartEnd = new Double [][] {{new Double(0),
				new Double(dUsedSpace),
				new Double(0)}};
			
			airStatusEnd = new Double [][] {{new Double(dUsedSpace),
				new Double(dUsedSpace + dUnprovisionedSpace),
				new Double(dTotalSpace)}};
		}
		

		return new DefaultIntervalCategoryDataset(seriesNames, categoryNames, airStatusStartEnd, airStatusEnd);
	}
	
	/**
	 * Method to save this chart as a PNG
	 * 
	 * @param destFile
	 */
	public static void saveAsPNG(File destFile, JFreeChart chart) {
		// Failures are reported through SCC and not rethrown, so the caller cannot tell whether
		// the file was written.
		try {
			ChartUtilities.saveChartAsPNG(destFile, chart, iIMAGE_WIDTH, iIMAGE_HEIGHT);
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}
	
	/**
	 * Method to save this chart as a JPEG
	 * 
	 * @param destFile
	 */
	public static void saveAsJPG(File destFile, JFreeChart chart) {
		try {
			ChartUtilities.saveChartAsJPEG(destFile, chart, iIMAGE_WIDTH, iIMAGE_HEIGHT);
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}
	
	/**
	 * aValues holds the uncapped values indexed by category column. Bar labels and tooltips read
	 * it, so a capped bar still shows its real size.
	 */
	private static JFreeChart createChart(String strTitle, CategoryDataset oStatusDataset, double dTotalSpace,
			double dProvisionableSpace, final double[] aValues, String strY2Display, String strStoreId,
			String strDateString, boolean bVerbose, boolean bCreateProvisionableSpace) {

		// The 100% label sits at the height of dTotalSpace, beside the last category.
		CustomCategoryTextAnnotation oCatAnnotation = new CustomCategoryTextAnnotation(
				NumberFormat.getPercentInstance(UserLocale.getInstance().getCurrentLocale()).format(1.0),
				bCreateProvisionableSpace ? MAX_PROVISIONED_SPACE : ApplicationMessages.getString("DiskUsageSummaryChart.totalSpace"),
                dTotalSpace, .0155);
		
        oCatAnnotation.setCategoryAnchor(CategoryAnchor.END);
        oCatAnnotation.setFont(LhnLookAndFeel.getPlain_9());
        oCatAnnotation.setTextAnchor(TextAnchor.CENTER_LEFT);

        //  Create the axis...
		CategoryAxis oChartCategoryAxis = new CategoryAxis(bVerbose ? strDateString : "");
		oChartCategoryAxis.setTickLabelFont(LhnLookAndFeel.getPlain_9());
		oChartCategoryAxis.setCategoryMargin(0);
		oChartCategoryAxis.setMaximumCategoryLabelLines(3);
		oChartCategoryAxis.setUpperMargin(0.01);
		oChartCategoryAxis.setLowerMargin(0.01);
		
		// and the range
		NumberAxis oChartRangeAxis = new NumberAxis(ApplicationMessages.getString("DiskUsageSummaryChart.GBs"));
		oChartRangeAxis.setLabelFont(LhnLookAndFeel.getPlain_9());
		oChartRangeAxis.setTickLabelFont(LhnLookAndFeel.getPlain_9());
		oChartRangeAxis.setLabelInsets(new RectangleInsets(0.0, 0.0, 0.0, 0.0));
		// Integer tick units keep the GB axis on whole numbers.
		oChartRangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		
		// set up the Renderer...
		CustomIntervalBarRenderer oRenderer = new CustomIntervalBarRenderer();
		
		// Now,  the plot
		CategoryPlot oChartPlot = new CategoryPlot(oStatusDataset, oChartCategoryAxis,
		                oChartRangeAxis, oRenderer);
		
		oChartPlot.addAnnotation(oCatAnnotation);
		oChartPlot.setRangeGridlinePaint(Color.WHITE);
		oChartPlot.setDomainGridlinesVisible(true);
		oChartPlot.setDomainGridlinePaint(Color.WHITE);
		oChartPlot.setBackgroundPaint(Color.LIGHT_GRAY);
		oChartPlot.setInsets(new RectangleInsets(5.0, 0.0, 10.0, 45.0));

		// Handle the case where the bar extends beyond the end of the plot, by overriding with some
		// cleverness 	
		if (dProvisionableSpace > (dTotalSpace * MAX_ABOVE_TOTAL_SPACE)) {
			// This recomputes the same cap that createDataset applied. Removing the upper margin
			// lets the capped bar reach the top of the plot. The grey annotation then labels the
			// bar with strY2Display at the capped height.
			oChartRangeAxis.setUpperMargin(0);
			dProvisionableSpace = (dTotalSpace * MAX_ABOVE_TOTAL_SPACE);
			
	        CustomCategoryTextAnnotation maxProvisionedAnnotation = new CustomCategoryTextAnnotation(strY2Display,
	        		MAX_PROVISIONED_SPACE, dProvisionableSpace, .0155);
	        maxProvisionedAnnotation.setCategoryAnchor(CategoryAnchor.END);
	        maxProvisionedAnnotation.setFont(LhnLookAndFeel.getPlain_9());
	        maxProvisionedAnnotation.setTextAnchor(TextAnchor.CENTER_LEFT);
	        maxProvisionedAnnotation.setPaint(MAX_PROVISIONED_SPACE_BAR_COLOR);
			oChartPlot.addAnnotation(maxProvisionedAnnotation);
		}
		
		// set up the range markers
		final ValueMarker oAirTotalSpaceMarker = new ValueMarker(dTotalSpace, TOTAL_SPACE_BAR_COLOR, new BasicStroke(1.0f),
				TOTAL_SPACE_BAR_COLOR, new BasicStroke(1.0f), 1.0f);
		
		// Foreground layer, so the total-space line is drawn over the bars.
		oChartPlot.addRangeMarker(oAirTotalSpaceMarker, Layer.FOREGROUND);
		
		// add the tooltips
	    oRenderer.setBaseToolTipGenerator(new CategoryToolTipGenerator()
        {
	       		@Override
	       		public String generateToolTip(CategoryDataset oDataset, int iRow, int iColumn)
       			{
	       			// iColumn indexes aValues, so aValues needs one entry per category or this
	       			// throws ArrayIndexOutOfBoundsException.
	       			return formatValue(new LengthUnitCombo(aValues[iColumn], UnitConversion.UNITS.GB)); 
	       		}
        });
		
		// Specify where the text goes in the bar
	    ItemLabelPosition oItemLabelPosition = new ItemLabelPosition(
                ItemLabelAnchor.CENTER, TextAnchor.CENTER, TextAnchor.CENTER, 0.0);
	    
    	// Add the text to the bar
	    final int iSeriesCount = ((DefaultIntervalCategoryDataset) oStatusDataset).getSeriesCount();
		// The dataset has a single series, so this loop runs once. The outline colour has alpha 0,
		// which makes bar outlines invisible.
		for (int i = 0; i < iSeriesCount; i++) {
			oRenderer.setSeriesPositiveItemLabelPosition(i, oItemLabelPosition);
			oRenderer.setBaseOutlinePaint(new Color(255, 255, 255, 0));
			oRenderer.setSeriesItemLabelGenerator(i, new StandardCategoryItemLabelGenerator()
			{
				private static final long serialVersionUID = -1556431901739821646L;

				@Override
				public String generateLabel(CategoryDataset oDataset, int iRow, int iColumn) {
					return formatValue(new LengthUnitCombo(aValues[iColumn], UnitConversion.UNITS.GB)); 
				}
			});
			
			oRenderer.setSeriesItemLabelsVisible(i, true);
		}
		
		// Removing the width cap lets each bar fill its category, since the category margin is 0.
		oRenderer.setMaximumBarWidth(Double.MAX_VALUE);
		
	    // Finally, the chart
		JFreeChart chart = new JFreeChart(bVerbose ? strTitle : "", JFreeChart.DEFAULT_TITLE_FONT, oChartPlot, false);
		
		chart.setAntiAlias(true);
		chart.setBackgroundPaint(Color.WHITE);
		if (bVerbose) {
			chart.addSubtitle(new TextTitle(strStoreId));
		}

		return chart;
	}
	
	/**
	 * Truncates instead of rounding, so 12.349 GB shows as "12.34 GB". For MB the truncated value
	 * is then rounded by the formatter to no decimals, so 512.78 becomes "513 MB". A NaN value
	 * makes the BigDecimal constructor throw NumberFormatException.
	 */
	public static String formatValue(final LengthUnitCombo oLengthCombo) {
		// Truncate to two digits right of the decimal
		double dScaledValue = new BigDecimal(oLengthCombo.getValueDouble()).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
		
		// Finally get the NumberFormat
		final NumberFormat oFormatter = NumberFormat.getNumberInstance(UserLocale.getInstance().getCurrentLocale());
		oFormatter.setGroupingUsed(true);
		oFormatter.setMinimumIntegerDigits(1);
		if (oLengthCombo.getUnit().equals(UnitConversion.UNITS.MB)) {
			oFormatter.setMinimumFractionDigits(0);
			oFormatter.setMaximumFractionDigits(0);
		} else {
			oFormatter.setMinimumFractionDigits(2);
			oFormatter.setMaximumFractionDigits(2);
		}
		
		return oFormatter.format(dScaledValue) + " " + oLengthCombo.getUnit().toString();
	}

	/**
	 * This creates a PercentageChart containing a single bar of total disk space used,
	 * with a color coded percentage bar showing amount of disk space used by either
	 * provisioned/not-provisioned (distinguished by color) and no higher than the total size
	 * bar.
	 *
	 * @param dUsedSpace The amount of used space
	 * @param dUnprovisionedSpace The amount of unprovisioned space
	 * @param dTotalSpace The total amount of space
	 * @param dProvisionableSpace The maximum amount that can be provisioned
	 * @param strY2Display The string to display at the right side of the chart
	 * @param strTitle The title for the chart
	 * @param strStoreId The store id
	 * @param strUniqueId The unique id for the chart
	 * @param strDateTime A date/time stamp
	 * @param bVerbose Whether this is a verbose chart (which uses the actual size of the
	 * image) or a compact chart, which is downsized
	 * @return A DiskUsageSummaryChart panel promptly decorated and with the specified
	 * popup menu
	 */
	@SuppressWarnings("restriction")
	public static DiskUsageSummaryChart getChartPanel(double dUsedSpace, double dUnprovisionedSpace, double dTotalSpace,
			double dProvisionableSpace, String strY2Display, String strTitle, String strStoreId, String strUniqueId,
			String strDateTime, boolean bVerbose) {

		double values[];
		// The fourth, provisionable bar appears only when provisionable space exceeds total; when
		// they are equal, three bars are drawn.
		boolean bCreateProvisionableSpace = dProvisionableSpace > dTotalSpace;
		
		if (bCreateProvisionableSpace) {
			// Keeps the uncapped provisionable value for labels and tooltips.
			values = new double[] { dUsedSpace, dUnprovisionedSpace, dTotalSpace, dProvisionableSpace };
		} else {
			values = new double[] { dUsedSpace, dUnprovisionedSpace, dTotalSpace};
		}

		// Create the chart
		JFreeChart chart = createChart(strTitle, createDataset(dUsedSpace, dUnprovisionedSpace,
				dTotalSpace, dProvisionableSpace, bCreateProvisionableSpace), dTotalSpace, dProvisionableSpace,
				values, strY2Display, strStoreId, strDateTime, bVerbose, bCreateProvisionableSpace);

		DiskUsageSummaryChart oPanel = new DiskUsageSummaryChart(chart);
		oPanel.setRangeZoomable(false);
		
		// The menu gets the negated flag, so only compact charts offer the full-size view item.
		PrintImagePopupMenu menu = oPanel.new PrintImagePopupMenu(dUsedSpace, dUnprovisionedSpace, dTotalSpace,
				dProvisionableSpace, strY2Display, strTitle, strStoreId, strUniqueId, !bVerbose);
		oPanel.setPopupMenu(menu);
		return oPanel;
	}
	
	/**
	 * This is the popup menu that handles the save file menu command.
	 */
	class PrintImagePopupMenu extends JPopupMenu {
		private static final long serialVersionUID = 7360000185908124828L;

		/**
		 * The raw, uncapped inputs are kept so that saving rebuilds a verbose chart instead of
		 * reusing the on-screen one.
		 */
		private final double _dProvisionedSpace;
		private final double _dNotProvisionedSpace;
		private final double _dTotalSpace;
		private final double _dProvisionableSpace;
		private final String _strY2Display;
		private final String _strTitle;
		private final String _strSystemId;
		private final String _strUniqueId;
		private final boolean _bVerbose;
		private final String _strDateTime;

		/**
		 * This will create the popup menu that lets the user save the image
		 * and, when verbose, open the full size view.
		 */
		public PrintImagePopupMenu(double dProvisionedSpace, double dNotProvisionedSpace,
				double dTotalSpace, double dProvisionableSpace, String strY2Display, String strTitle,
				String strSystemId, String strUniqueId, boolean bVerbose) {
			
			_dProvisionedSpace = dProvisionedSpace;
			_dNotProvisionedSpace = dNotProvisionedSpace;
			_dTotalSpace = dTotalSpace;
			_dProvisionableSpace = dProvisionableSpace;
			_strY2Display = strY2Display;
			_strTitle = strTitle;
			_strSystemId = strSystemId;
			_strUniqueId = strUniqueId;
			_bVerbose = bVerbose;
			
			// The timestamp is taken when the menu is built, not at save time. It appears in the
			// default file name and on the saved chart's axis.
			_strDateTime = FormattedCalendar.fromCalendar(new GregorianCalendar()).toString();
			
			// If jbInit fails, the error is shown and the menu may be left with fewer items.
			try {
				jbInit();
			} catch (Exception actionException) {
				SCC.DisplayAndWriteException(actionException);
			}
		}

		/**
		 * This initialises the menu
		 */
		private void jbInit() {
			// The save image menu item
			final JMenuItem mnuSaveImage = new JMenuItem(
					ApplicationMessages.getString("PrintImagePopupMenu.saveImageMenu"));
			mnuSaveImage.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					mnuSaveImage_actionPerformed(e);
				}
			});
			add(mnuSaveImage);
			
			if (_bVerbose) {
				final JMenuItem mnuSeeVolumes = new JMenuItem(
						ApplicationMessages.getString("PrintImagePopupMenu.viewFullSizeMenu"));
				mnuSeeVolumes.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ClusterUseDialog.create(PrintImagePopupMenu.this, _strSystemId, _strUniqueId);
					}
				});
				add(mnuSeeVolumes);
			}
		}

		/**
		 * Action to take when the "Save image" menu item is clicked
		 * 
		 * @param actionEvent
		 */
		private void mnuSaveImage_actionPerformed(ActionEvent actionEvent) {
			// Spaces, colons and slashes become underscores, so "Use 1/2 10:05" becomes
			// "Use_1_2_10_05".
			final String strDefaultFileName =
					((_strTitle + "_" + _strSystemId + "_" + _strDateTime)).replace(' ', '_').replace(':', '_').replace('/', '_');

			final String[] astrFileSuffix = new String[] {".png", ".jpg"};

			final GUI_Utilities oGUI_Utilities = new GUI_Utilities();
			FileUtils.handleSaveFile(_strCurrentFolder, strDefaultFileName, astrFileSuffix,
					oGUI_Utilities.getWindowForComponent(DiskUsageSummaryChart.this), new FileUtils.SaveFile() {
						@Override
						public void setCurrentFolder(String strCurrentFolder) {
							// This writes the static field, so the next save from any chart starts
							// in this folder.
							_strCurrentFolder = strCurrentFolder;
						}

						@Override
						public void handleSaveFile(File destFile) {
							handleChartSave(destFile);
						}
					});
		}
		
		/**
		 * This will actually handle the saving of the chart to the specified
		 * destFile
		 * 
		 * @param destFile
		 */
		private void handleChartSave(File destFile) {
			// The saved image is always rendered verbose at 800x600, whatever the size of the
			// panel the menu belongs to.
			final ChartPanel oPanel = getChartPanel(_dProvisionedSpace, _dNotProvisionedSpace, _dTotalSpace,
					_dProvisionableSpace, _strY2Display, _strTitle, _strSystemId, _strUniqueId, _strDateTime, true);
			
			// The match is case-insensitive. Any suffix other than .jpg or .png, including .jpeg,
			// writes nothing and shows an error.
			final String strFileSuffix = FileUtils.getExtension(destFile);
			
			if (strFileSuffix.equalsIgnoreCase(".jpg")) {
				DiskUsageSummaryChart.saveAsJPG(destFile, oPanel.getChart());
			} else if (strFileSuffix.equalsIgnoreCase(".png")) {
				DiskUsageSummaryChart.saveAsPNG(destFile, oPanel.getChart());
			} else {
				new GUI_ErrorDialog().ShowErrorDlg(
						(new GUI_Utilities()).getWindowForComponent(DiskUsageSummaryChart.this), ApplicationMessages.getString("PrintImagePopupMenu.invalidFileTypeError"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
