package com.selrenor.scc.scc_details.homestatus;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.prefs.CmcLocalePreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.StatusTreeTableNode;
import com.selrenor.scc.scc_details.homestatus.model.VolumeNavigation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicTextFieldUI;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;

/**
 * This class implements the GUI pane for the Volume Data Protection View pane
 */
public class VolumeDataProtectionPane extends StatusPane {
	/*
	 * For sorting the volumes for header column labels
	 */
	private static final String NAME_COLUMN = "nameColumn";
	private static final String RAID_LEVEL_COLUMN = "raidLevelColumn";
	private static final String STATUS_COLUMN = "statusColumn";

	public static final String FILTER_MSG = ApplicationMessages.getString("VolumeDataProtectionPane.volumeNameFilterMsg2");

	/**
	 * These indexes must match the cases in getContentSection and getHighAvailabilityChart. Index
	 * 0 is handled as the listing view as well.
	 */
	private static final int VOLUME_LISTING_VIEW_INDEX = 1;
	private static final int HGIH_AVAILABILIRY_NUMBER_VIEW_INDEX = 2;
	private static final int HGIH_AVAILABILIRY_DATA_VIEW_INDEX = 3;
	private static final int HGIH_AVAILABILIRY_RAID_VIEW_INDEX = 4;

	/*
	 * This is the view options combo box that lets the user pick which type of content to
	 * show
	 */
	private ViewCombo viewCombo;

	// Entry for filtering volumes when doing a volume list view
	private JTextField filterTextField;

	/*
	 * This is a list of all top volumes of the logged-in systems.
	 * Each pair is a Global and a volume stack.
	 */
	private List<Pair<Global, VolumeStack>> allVolumes = new ArrayList<Pair<Global, VolumeStack>>();

	/*
	 * This can be null if a non Volume Listing view is being used
	 */
	private JPanel volumeListingPane;

	/*
	 * This list tracks information about each row.
	 */
	private List<VolumeRowInfo> volumeRows = new ArrayList<VolumeRowInfo>();

	// Index into volumeRows for the curently highlighted row or -1 if no row is hilighted
	private int highlightedRow = -1;
	// Stored so that we can reset the background to the original color after a hilite
	private Color origHighlightedRowColor = null;

	// 1 for ascending, -1 for descending
	private int sortDirection = 1;
	/**
	 * Holds one of NAME_COLUMN, RAID_LEVEL_COLUMN or STATUS_COLUMN by reference. sortVolumes
	 * compares it with ==, so it must never be assigned a copied or built string.
	 */
	private String columnSort = NAME_COLUMN;

	// The font to use for a text field that is NOT showing the "prompt" message
	private Font normalTextFieldFont;
	// The font to use for a text field that IS showing the "prompt" message
	private Font italicTextFieldFont;

	public VolumeDataProtectionPane(HomeStatusPage homeStatusPage) {
		super(homeStatusPage,
				ApplicationMessages.getString("VolumeDataProtectionPane.title"),
				IconNames.getIconNames().clusterVolsTreeNode);

		String[] options = { ApplicationMessages.getString("VolumeDataProtectionPane.volumeListingView"),
				 ApplicationMessages.getString("VolumeDataProtectionPane.highAvailNumberView"),
				 ApplicationMessages.getString("VolumeDataProtectionPane.highAvailDataView"),
				 ApplicationMessages.getString("VolumeDataProtectionPane.networkRaidView") };
		// The combo and filter field are created only after the super call. Overridden methods
		// that read them must tolerate null until this point.
		viewCombo = new ViewCombo(options,this);
		constructVolumeListFilter();

		addMouseMotionTracker(new Class[] { NavigationWindow.class }, NavigableLabel.class);
	}

	@Override
	protected boolean isUserBrowsingInPane() {
		/*
		 * The user is browsing while a row is highlighted, the view combo popup is open or
		 * the filter field has the focus.
		 */
		if ((highlightedRow == -1) && !viewCombo.isPopupVisible() &&
				((filterTextField == null) || !filterTextField.hasFocus())) {
			return super.isUserBrowsingInPane();
		} else {
			return true;
		}
	}

	@Override
	public void reLoad() {
		if (checkReloadAbility()) {
			super.reLoad();
		}
	}

	@Override
	protected JComponent getContentSectionToolbar() {
		if (!isVolumeListingView()) {
			return getContentToolbarWithViewCombo(viewCombo);
		}

		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalStrut(20));
		JPanel panel = new JPanel(new GridBagLayout()) {
			@Override
			public Dimension getPreferredSize() {
				// Grow the toolbar to match the ViewCombo height
				Dimension viewComboPrefSize = viewCombo.getPreferredSize();
				if (isVolumeListingView()) {
					Dimension superPrefSize = super.getPreferredSize();
					// The view is re-checked on every call because the combo selection can change
					// after this panel is built. In either case the height is the combo's
					// preferred height plus 2.
					superPrefSize.height = viewComboPrefSize.height + 2;
					return superPrefSize;
				} else {
					viewComboPrefSize.height = viewComboPrefSize.height + 2;
					viewComboPrefSize.width = viewComboPrefSize.width + 10;
					return viewComboPrefSize;
				}
			}

			@Override
			public Dimension getMinimumSize() {
				// Grow the toolbar to match the ViewCombo height
				Dimension viewComboPrefSize = viewCombo.getPreferredSize();
				if (isVolumeListingView()) {
					Dimension superMinSize = super.getMinimumSize();
					superMinSize.height = viewComboPrefSize.height + 2;
					return superMinSize;
				} else {
					viewComboPrefSize.height = viewComboPrefSize.height + 2;
					viewComboPrefSize.width = viewComboPrefSize.width + 10;
					return viewComboPrefSize;
				}
			}

			@Override
			public Dimension getMaximumSize() {
				// Grow the toolbar to match the ViewCombo height
				Dimension viewComboPrefSize = viewCombo.getPreferredSize();
				if (isVolumeListingView()) {
					Dimension superMaxSize = super.getMaximumSize();
					superMaxSize.height = viewComboPrefSize.height + 2;
					return superMaxSize;
				} else {
					viewComboPrefSize.height = viewComboPrefSize.height + 2;
					viewComboPrefSize.width = viewComboPrefSize.width + 10;
					return viewComboPrefSize;
				}
			}
		};
		GridBagConstraints gBC = new GridBagConstraints();
		gBC.anchor = GridBagConstraints.NORTHWEST;
		panel.add(viewCombo,gBC);

		gBC = new GridBagConstraints();
		gBC.fill = GridBagConstraints.HORIZONTAL;
		gBC.anchor = GridBagConstraints.NORTH;
		gBC.weightx = 0.30;
		panel.add(new JLabel(),gBC);

		gBC = new GridBagConstraints();
		gBC.fill = GridBagConstraints.HORIZONTAL;
		gBC.anchor = GridBagConstraints.NORTHEAST;
		gBC.gridwidth = GridBagConstraints.REMAINDER;
		gBC.weightx = 0.70;
		panel.add(filterTextField,gBC);

		box.add(panel);
		box.add(Box.createHorizontalGlue());
		box.add(Box.createHorizontalStrut(5));
		return box;
	}

	@Override
	protected int getCurrentViewIndex() {
		// viewCombo is null until the constructor has passed the super call. Returning 0 then
		// selects the listing view.
		return (viewCombo == null) ? 0 : viewCombo.getSelectedIndex();
	}

	@Override
	protected void setCurrentViewIndex(int index) {
		if (viewCombo != null)
			viewCombo.setSelectedIndex(index);
	}

	private void constructVolumeListFilter() {
		filterTextField = new JTextField(20);
		filterTextField.setUI(new BasicTextFieldUI());
		normalTextFieldFont = filterTextField.getFont();
		italicTextFieldFont = normalTextFieldFont.deriveFont(Font.ITALIC);
		filterTextField.setFont(italicTextFieldFont);
		filterTextField.setText(FILTER_MSG);

		filterTextField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				rebuildVolumeListing();
			}
			public void removeUpdate(DocumentEvent e) {
				rebuildVolumeListing();
			}
			public void changedUpdate(DocumentEvent e) {
				rebuildVolumeListing();
			}
		});

		filterTextField.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// Only the prompt is cleared on focus, so text the user typed stays. setText("")
				// fires removeUpdate and rebuilds the listing unfiltered.
				if (filterTextField.getText().equals(FILTER_MSG)) {
					filterTextField.setFont(normalTextFieldFont);
					filterTextField.setText("");
				}
			}
			public void focusLost(FocusEvent e) {
				// Whitespace-only text counts as empty and is replaced by the prompt, which fires
				// the document listener again.
				if (filterTextField.getText().trim().length() == 0) {
					filterTextField.setFont(italicTextFieldFont);
					filterTextField.setText(FILTER_MSG);
				}
			}
		});
	}

	/**
	 * Requires volumeListingPane to exist and to have a parent. It reuses the cached allVolumes
	 * without fetching again, so it shows the data from the last load, filtered and sorted.
	 */
	private void rebuildVolumeListing() {
		assert volumeListingPane != null;
		JComponent parent = (JComponent)volumeListingPane.getParent();
		// The old pane is removed and a new one is added to the same parent. Labels from the old
		// rows are dropped along with volumeRows, which addVolumes clears.
		parent.remove(volumeListingPane);
		volumeListingPane = new JPanel(new GridBagLayout());
		addHeaders();
		addVolumes();
		parent.add(volumeListingPane);
		parent.revalidate();
	}

	private boolean isVolumeListingView() {
		// Index 0 and VOLUME_LISTING_VIEW_INDEX both mean the listing view. getContentSection maps
		// them the same way, so keep both in step.
		return (viewCombo.getSelectedIndex() == 0) || (viewCombo.getSelectedIndex() == VOLUME_LISTING_VIEW_INDEX);
	}

	@Override
	protected JComponent getContentSection() {
		JPanel panel = null;
		switch (viewCombo.getSelectedIndex()) {
		case 0:
		case VOLUME_LISTING_VIEW_INDEX:
			// Show the default volume data info
			panel = getVolumeDataInfo();
			break;
		case HGIH_AVAILABILIRY_NUMBER_VIEW_INDEX:
		case HGIH_AVAILABILIRY_DATA_VIEW_INDEX:
		case HGIH_AVAILABILIRY_RAID_VIEW_INDEX:
			// Show the high volume availability chart
			panel = getHighAvailabilityChart();
			break;
		default:
			assert false : "Unexpected view index " + viewCombo.getSelectedIndex();
			break;
		}

		return panel;
	}

	private JPanel getVolumeDataInfo() {
		// The field must be assigned before addHeaders and addVolumes, because both add to
		// volumeListingPane. Volumes are fetched and sorted before the rows are built.
		volumeListingPane = new JPanel(new GridBagLayout());
		addHeaders();
		retrieveCurrentVolumes();
		addVolumes();
		return volumeListingPane;
	}

	/**
	 * This method assumes that viewCombo.getSelectedIndex() is one of these values \: <br>
	 * <br>
	 * HGIH_AVAILABILIRY_NUMBER_VIEW_INDEX HGIH_AVAILABILIRY_DATA_VIEW_INDEX
	 * HGIH_AVAILABILIRY_RAID_VIEW_INDEX
	 *
	 * @return the panel holding the chart
	 */
	private JPanel getHighAvailabilityChart() {
		JPanel panel = new JPanel(new GridBagLayout());
		// The chart builders count from allVolumes, so it must be refreshed first.
		retrieveCurrentVolumes();
		JFreeChart chart = null;
		switch (viewCombo.getSelectedIndex()) {
		case HGIH_AVAILABILIRY_NUMBER_VIEW_INDEX:
			chart = getVolumeNumberChart();
			break;
		case HGIH_AVAILABILIRY_DATA_VIEW_INDEX:
			chart = getVolumeSizeChart();
			break;
		case HGIH_AVAILABILIRY_RAID_VIEW_INDEX:
		default:
			chart = getNetworkRaidChart();
			break;
		}

		ChartPanel chartPanel = new ChartPanel(chart) {
			@Override
			public Dimension getPreferredSize() {
				Dimension prefSize = super.getPreferredSize();
				// Shrinks whatever size ChartPanel prefers by 150 in width and 100 in height.
				prefSize.height = prefSize.height - 100;
				prefSize.width = prefSize.width - 150;
				return prefSize;
			}
		};
		chartPanel.setBorder(null);
		chartPanel.setBackground(Color.white);

		GridBagConstraints gBC = new GridBagConstraints();
		gBC.gridwidth = GridBagConstraints.REMAINDER;
		gBC.fill = GridBagConstraints.HORIZONTAL;
		panel.add(chartPanel, gBC);

		gBC = new GridBagConstraints();
		gBC.anchor = GridBagConstraints.WEST;
		gBC.fill = GridBagConstraints.VERTICAL;
		gBC.weighty = 1; // Expand vertically.
		gBC.gridwidth = GridBagConstraints.REMAINDER;
		// This weighted filler takes all spare height, which keeps the chart at the top.
		panel.add(new JLabel(), gBC); // Fill up the area under the chart panel.

		return panel;
	}

	private JFreeChart getVolumeNumberChart() {
		// Create a single-series dataset.
		int nonHaVolumesCount = 0;
		for (Pair<Global, VolumeStack> volume : allVolumes) {
			// A replica count of 1 is counted as non-HA. Every other volume goes to the HA slice
			// as total minus this count.
			if (volume.getSecond().getNReplica(volume.getFirst()) == 1) {
				nonHaVolumesCount++;
			}
		}

		DefaultPieDataset data = new DefaultPieDataset();
		final String HA_SECTION_TEXT = ApplicationMessages.getString("VolumeDataProtectionPane.haSectionText");
		final String NON_HA_SECTION_TEXT = ApplicationMessages.getString("VolumeDataProtectionPane.nonHaSectionText");
		// With no volumes, both slices are 0.
		data.setValue(HA_SECTION_TEXT, allVolumes.size() - nonHaVolumesCount);
		data.setValue(NON_HA_SECTION_TEXT, nonHaVolumesCount);

		// Pie section labels are formatted with the locale of the current preferences.
		Locale locale = new Locale(PreferenceService.get().getPreferenceValue(
				CmcLocalePreference.LOCALE_KEY));
		// create a plot object with the data
		PiePlot plot = new PiePlot(data);
		plot.setLabelGenerator(new StandardPieSectionLabelGenerator(locale));
		plot.setInsets(new RectangleInsets(0, 5, 5, 5));

		// Now get the chart with our locale based pie section labels
		JFreeChart chart = new JFreeChart("", viewCombo.getFont(), plot, true);
		chart.setBackgroundPaint(Color.white);

		// Now make the non HA section dominant in color, size, and slight explosion
		plot.setSectionPaint(HA_SECTION_TEXT, HomeStatusPage.DEFAULT_BG_COLOR);
		plot.setSectionPaint(NON_HA_SECTION_TEXT, StatusTreeTableNode.RedC);
		// Only the non-HA slice is pulled out from the pie, by 20% of the radius.
		plot.setExplodePercent(NON_HA_SECTION_TEXT, 0.20);

		// Create tool tips
		plot.setToolTipGenerator(new PieToolTipGenerator() {
			@Override
			public String generateToolTip(PieDataset dataset, Comparable key) {
				return ApplicationMessages.getFormattedString(
						"VolumeDataProtectionPane.volumeNumberToolTip",
						new Object[] { key, dataset.getValue(key).intValue() });
			}
		});

		return chart;
	}
	@SuppressWarnings("serial")
	private JFreeChart getVolumeSizeChart() {
		// Create a single-series dataset.
		double totalVolumesSizeGB = 0;
		double nonHaVolumesSizeGB = 0;
		UnitConversion unitConv = new UnitConversion();
		for (Pair<Global, VolumeStack> volume : allVolumes) {
			VolumeStack volumeStack = volume.getSecond();
			Global global = volume.getFirst();
			// The double literal keeps the product in floating point, so a large length cannot
			// overflow an integer type. For example, a length of 4096 gives 1,073,741,824.0 bytes.
			double volSizeBytes = volumeStack.getLen() * 262144.0;
			LengthUnitCombo volSizeGB = unitConv.fromBytesToLargestUnits(volSizeBytes, UnitConversion.UNITS.GB);
			totalVolumesSizeGB += volSizeGB.getValueDouble();
			// The same replica-count rule as the number chart decides which sizes go to the non-HA
			// slice.
			if (volumeStack.getNReplica(global) == 1) {
				nonHaVolumesSizeGB += volSizeGB.getValueDouble();
			}
		}

		DefaultPieDataset data = new DefaultPieDataset();
		final String HA_SECTION_TEXT = ApplicationMessages.getString("VolumeDataProtectionPane.haSectionText");
		final String NON_HA_SECTION_TEXT = ApplicationMessages.getString("VolumeDataProtectionPane.nonHaSectionText");
		data.setValue(HA_SECTION_TEXT, totalVolumesSizeGB - nonHaVolumesSizeGB);
		data.setValue(NON_HA_SECTION_TEXT, nonHaVolumesSizeGB);

		// Pie section labels are formatted with the locale of the current preferences.
		Locale locale = new Locale(PreferenceService.get().getPreferenceValue(
				CmcLocalePreference.LOCALE_KEY));
		// create a plot object with the data
		PiePlot plot = new PiePlot(data);
		plot.setLabelGenerator(new StandardPieSectionLabelGenerator(locale));
		plot.setInsets(new RectangleInsets(0, 5, 5, 5));

		// Now get the chart with our locale based pie section labels
		JFreeChart chart = new JFreeChart("", viewCombo.getFont(), plot, true);
		chart.setBackgroundPaint(Color.white);

		// Now make the non HA section dominant in color, size, and slight explosion
		plot.setSectionPaint(HA_SECTION_TEXT, HomeStatusPage.DEFAULT_BG_COLOR);
		plot.setSectionPaint(NON_HA_SECTION_TEXT, StatusTreeTableNode.RedC);
		plot.setExplodePercent(NON_HA_SECTION_TEXT, 0.20);

		// Create tool tips
		class VolumeSizeToolTipGenerator implements PieToolTipGenerator {
			private final double totalVolumeSize;
			VolumeSizeToolTipGenerator(double totalVolumeSize) {
				this.totalVolumeSize = totalVolumeSize;
			}
			@Override
			public String generateToolTip(PieDataset dataset, Comparable key) {
				Number value = dataset.getValue(key);
				// When the total is 0 this divides zero by zero and gives NaN. Math.round(NaN)
				// returns 0, so the tooltip shows 0 percent rather than failing.
				double percent = (value.doubleValue() / totalVolumeSize) * 100;
				String convertedValStr = value.toString();
				int decimalIndex = convertedValStr.indexOf('.');
				// Truncates rather than rounds. For example, "12.34567" becomes "12.345", "12.3"
				// and "5.0" are kept as they are, and a value with no '.' is left unchanged.
				if (decimalIndex > -1) {
					// Keep at most three digits after the decimal point
					int numDigitsAfterDecimal = Math.min(convertedValStr.length() - decimalIndex - 1, 3);
					// Keep the decimal point followed by the number of places after it
					convertedValStr = convertedValStr.substring(0, decimalIndex + 1 + numDigitsAfterDecimal);
				}
				return ApplicationMessages.getFormattedString(
						"VolumeSizeToolTipGenerator.volumeSizeToolTip",
						new Object[] { key, convertedValStr,
						UnitConversion.UnitsToString(UnitConversion.UNITS.GB), Math.round(percent) });
			}
		}
		// The total is captured when the chart is built. Later changes to the dataset do not
		// update the percentage base.
		plot.setToolTipGenerator(new VolumeSizeToolTipGenerator(totalVolumesSizeGB));

		return chart;
	}

	private JFreeChart getNetworkRaidChart() {
		int numRaid0Volumes = 0;
		int numRaid10Volumes = 0;
		int numRaid10Plus1Volumes = 0;
		int numRaid10Plus2Volumes = 0;
		int numRaid5Volumes = 0;
		int numRaid6Volumes = 0;

		for (Pair<Global, VolumeStack> volume : allVolumes) {
			VolumeStack volumeStack = volume.getSecond();
			Global global = volume.getFirst();
			Volume.RaidType raidType = VolumeStack.getRaidType(volumeStack, global,
					volumeStack.getNReplica(global));
			// Ignore unknown raid types.
			switch (raidType) {
			case Raid0:
				numRaid0Volumes++;
				break;
			case Raid10:
				numRaid10Volumes++;
				break;
			case Raid10Plus1:
				numRaid10Plus1Volumes++;
				break;
			case Raid10Plus2:
				numRaid10Plus2Volumes++;
				break;
			case Raid5:
				numRaid5Volumes++;
				break;
			case Raid6:
				numRaid6Volumes++;
				break;
			default:
				break;
			}
		}

		// row keys
		final String series1 = "";
		// column keys
		final String RAID_0 = "0";
		final String RAID_5 = "5";
		final String RAID_6 = "6";
		final String RAID_10 = "10";
		final String RAID_10PLUS1 = "10+1";
		final String RAID_10PLUS2 = "10+2";

		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// Columns are indexed in the order they are added, so RAID_0 becomes category 0.
		// CustomRenderer paints category 0 red, so RAID_0 must stay the first column added.
		dataset.addValue(numRaid0Volumes, series1, RAID_0);
		dataset.addValue(numRaid5Volumes, series1, RAID_5);
		dataset.addValue(numRaid6Volumes, series1, RAID_6);
		dataset.addValue(numRaid10Volumes, series1, RAID_10);
		dataset.addValue(numRaid10Plus1Volumes, series1, RAID_10PLUS1);
		dataset.addValue(numRaid10Plus2Volumes, series1, RAID_10PLUS2);

		// create the X and Y axis
		CategoryAxis categoryAxis = new CategoryAxis(ApplicationMessages.getString(
				"VolumeDataProtectionPane.raidBarGraphHorizontalAxisText"));
		NumberAxis valueAxis = new NumberAxis(ApplicationMessages.getString(
				"VolumeDataProtectionPane.raidBarGraphVerticalAxisText"));

		// create a bar renderer
		BarRenderer renderer = new BarRenderer();
		renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(
				ItemLabelAnchor.OUTSIDE12, TextAnchor.BOTTOM_CENTER));
		renderer.setBaseNegativeItemLabelPosition(new ItemLabelPosition(
				ItemLabelAnchor.OUTSIDE6, TextAnchor.TOP_CENTER));

		// create the plot
		CategoryPlot plot = new CategoryPlot(dataset, categoryAxis, valueAxis, renderer);
		plot.setOrientation(PlotOrientation.VERTICAL);

		// Now get the chart
		JFreeChart chart = new JFreeChart(ApplicationMessages.getString("VolumeDataProtectionPane.title"),
				viewCombo.getFont(), plot, false);

		NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
		// Counts are whole numbers, so only integer ticks are used. The 15% upper margin leaves
		// space above the tallest bar. For example, a maximum of 20 extends the axis to about 23.
		yAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		yAxis.setUpperMargin(0.15);

		/**
		 * Paints the RAID 0 bar red and the other bars in the default color, and supplies
		 * the bar tool tips.
		 */
		final class CustomRenderer extends BarRenderer {
			private CategoryToolTipGenerator toolTipGenerator =  new CategoryToolTipGenerator() {
				@Override
				public String generateToolTip( CategoryDataset categoryDataset, int series, int category) {
					// The tooltip shows the column key, one of the RAID label strings, and the
					// count as an integer.
					return ApplicationMessages.getFormattedString(
							"VolumeDataProtectionPane.barChartToolTip",
							new Object[] { categoryDataset.getColumnKey(category),
							categoryDataset.getValue(series, category).intValue() });
				}
			};
			@Override
			public Paint getItemPaint(int series, int category) {
				 // Category 0 is the RAID_0 column only because of the order of the addValue calls
				 // above.
				 return (category == 0) ? Color.red : HomeStatusPage.DEFAULT_BG_COLOR;
			}
			@Override
			public CategoryToolTipGenerator getToolTipGenerator(int series, int category) {
				return toolTipGenerator;
			}
		}
		// Replaces the renderer passed to the CategoryPlot constructor above.
		plot.setRenderer(new CustomRenderer());

		return chart;
	}

	private void addHeaders() {
		GridBagConstraints gBC = new GridBagConstraints();
		gBC.insets = new Insets(0, 0, 0, 5);
		gBC.anchor = GridBagConstraints.WEST;
		gBC.fill = GridBagConstraints.HORIZONTAL;
		volumeListingPane.add(new HeaderLabel(NAME_COLUMN,
				" " + ApplicationMessages.getString("VolumeDataProtectionPane.volumeNameColumn") + " "), gBC);

		gBC = new GridBagConstraints();
		gBC.insets = new Insets(0, 0, 0, 5);
		gBC.fill = GridBagConstraints.HORIZONTAL;
		gBC.weightx = 1;
		gBC.anchor = GridBagConstraints.CENTER;
		volumeListingPane.add(new HeaderLabel(RAID_LEVEL_COLUMN,
				" " + ApplicationMessages.getString("VolumeDataProtectionPane.replicationLevelColumn") + " "), gBC);

		gBC = new GridBagConstraints();
		gBC.insets = new Insets(0, 0, 0, 0);
		gBC.anchor = GridBagConstraints.CENTER;
		gBC.fill = GridBagConstraints.HORIZONTAL;
		gBC.gridwidth = GridBagConstraints.REMAINDER;
		volumeListingPane.add(new HeaderLabel(STATUS_COLUMN,
				" " + ApplicationMessages.getString("VolumeDataProtectionPane.volumeStatusColumn") + " "), gBC);
	}

	private void retrieveCurrentVolumes() {
		// Clearing first makes each load replace the list rather than append to it.
		allVolumes.clear();

		List<String> sortedSystems = HydraDataModel.getOurDataModel().getOrderedSystemIdList();
		for (int systemCount = 0; systemCount < sortedSystems.size(); systemCount++) {
			systemIdDataModel systemModel = HydraDataModel.getOurDataModel().getSystemIdModel(
					sortedSystems.get(systemCount));
			// Systems that are missing, not logged in or without a Global contribute no volumes.
			if (systemModel != null && systemModel.isLoggedIn() && systemModel.getGlobal() != null) {
				Global global = systemModel.getGlobal();
				for (Volume volume : global.getVolumes()) {
					if (volume instanceof VolumeStack) {
						VolumeStack volumeStack = (VolumeStack) volume;
						/*
						 * Only remember the volume stack if this is the 'top' volume for this
						 * Global
						 */
						if (volumeStack.volumeIsTop(global)) {
							allVolumes.add(new Pair<Global, VolumeStack>(global, volumeStack));
						}
					}
				}
			}
		}

		// Now sort 'em.
		sortVolumes();
	}

	private void addVolumes() {
		volumeRows.clear();
		highlightedRow = -1;

		String volFilter = "";
		if (filterTextField != null) {
			// Prepare the volume name filter text.
			volFilter = filterTextField.getText().trim().toLowerCase();
		}
		// The prompt text is shown in the field when it is empty and unfocused. Text equal to the
		// prompt, ignoring case, therefore means no filter.
		boolean doFiltering = (volFilter.length() > 0) 
		&& !volFilter.equals(FILTER_MSG.toLowerCase());

		// visibleRow is the visible row number (not the same as the index into allVolumes
		// if the user is filtering volumes)
		int visibleRow = 0;
		for (Pair<Global, VolumeStack> volume : allVolumes) {
			String volName = volume.getSecond().getVolumeName().toString();
			// Prefix match that ignores case. For example, "vol" matches "Vol01" but not "myvol".
			if ( doFiltering && !volName.toLowerCase().startsWith(volFilter)) {
				continue;
			}

			// Alternation follows the visible row number rather than the position in allVolumes,
			// so rows still alternate light and dark when some are filtered out.
			Color color = ((visibleRow % 2) == 0) ? LHN_Table.LIGHT_ROW_COLOR : LHN_Table.DARK_ROW_COLOR;
			// 1st column contains volume name and icon.
			GridBagConstraints gBC = new GridBagConstraints();
			gBC.insets = new Insets(0, 0, 0, 5);
			gBC.anchor = GridBagConstraints.WEST;
			gBC.fill = GridBagConstraints.HORIZONTAL;

			NavigableLabel volNameLabel = new NavigableLabel(this,volName);
			volNameLabel.setOpaque(true);
			volNameLabel.setBackground(color);
			volNameLabel.setIcon(volume.getSecond().getIcon(volume.getFirst(), VolumeStack.IconContext.Table));
			// Use the passed in Global to get the latest version of the data model
			// associated with the current Global.
			systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(
					volume.getFirst().getSystemId());
			// The check comes before any label of the row is added. A removed system therefore
			// leaves no partial row and does not shift the three-column grid.
			if (dataModel == null) {
				// The cluster/iSCSI target must have been removed.
				continue;
			}
			visibleRow++;
			volNameLabel.setToolTipText( volume.getSecond().getToolTipText(dataModel));
			volumeListingPane.add(volNameLabel, gBC);

			// 2nd column contains high availability setting
			gBC = new GridBagConstraints();
			gBC.insets = new Insets(0, 0, 0, 5);
			gBC.fill = GridBagConstraints.HORIZONTAL;
			gBC.weightx = 1;
			gBC.anchor = GridBagConstraints.WEST;
			String networkRaidText = volume.getSecond().getNetworkRaidText(volume.getFirst());
			// Everything from the first '(' onward is dropped, and the space before it is kept.
			// For example, "abc (x)" becomes "abc ".
			int parenthesisIndex = networkRaidText.indexOf('(');
			if (parenthesisIndex > -1) {
				/*
				 * The additional data in parenthesis is of no interest when browsing all
				 * volumes.
				 */
				networkRaidText = networkRaidText.substring(0, parenthesisIndex);
			}
			NavigableLabel raidLevelLabel = new NavigableLabel(this,networkRaidText);
			raidLevelLabel.setOpaque(true);
			raidLevelLabel.setBackground(color);
			volumeListingPane.add(raidLevelLabel, gBC);

			// 3rd column contains the status.
			gBC = new GridBagConstraints();
			gBC.insets = new Insets(0, 0, 0, 0);
			gBC.anchor = GridBagConstraints.WEST;
			gBC.fill = GridBagConstraints.HORIZONTAL;
			gBC.gridwidth = GridBagConstraints.REMAINDER;
			NavigableLabel statusLabel = new NavigableLabel(this,
					volume.getSecond().getStatusString().getStr());
			statusLabel.setOpaque(true);
			statusLabel.setBackground(color);
			volumeListingPane.add(statusLabel, gBC);

			// Remember information about this row
			volumeRows.add(new VolumeRowInfo(volume.getFirst().getSystemId(), volume.getSecond().getId()
					.getIdAsString(), volNameLabel, raidLevelLabel, statusLabel));
		}

		// Add a fill-up empty label to the last row for controlling vertical spacing.
		GridBagConstraints gBC = new GridBagConstraints();
		gBC.insets = new Insets(0, 0, 0, 0);
		gBC.anchor = GridBagConstraints.WEST;
		gBC.fill = GridBagConstraints.VERTICAL;
		gBC.weighty = 1;
		gBC.gridwidth = GridBagConstraints.REMAINDER;
		// Same filler role for the listing. It also takes up the space when no row passes the
		// filter.
		volumeListingPane.add(new JLabel(), gBC); // Fill up the area under the volume rows.
	}

	private void sortVolumes() {
		// The direction reverses the column key and the name key alike. Collections.sort is
		// stable, so equal names keep the system order.
		Collections.sort(allVolumes, new Comparator<Pair<Global, VolumeStack>>() {
			@Override
			public int compare(Pair<Global, VolumeStack> o1, Pair<Global, VolumeStack> o2) {
				int val;
				// Sort by column
				if (columnSort == RAID_LEVEL_COLUMN) {
					if (sortDirection == 1) {
						val = o1.getSecond().getNetworkRaidText(o1.getFirst()).compareToIgnoreCase(
								o2.getSecond().getNetworkRaidText(o2.getFirst()));
					} else {
						val = o2.getSecond().getNetworkRaidText(o2.getFirst()).compareToIgnoreCase(
								o1.getSecond().getNetworkRaidText(o1.getFirst()));
					}
					if (val != 0) {
						return val;
					}
				} else if (columnSort == STATUS_COLUMN) {
					if (sortDirection == 1) {
						val = o1.getSecond().getStatusString().getStr().compareToIgnoreCase(
								o2.getSecond().getStatusString().getStr());
					} else {
						val = o2.getSecond().getStatusString().getStr().compareToIgnoreCase(
								o1.getSecond().getStatusString().getStr());
					}
					if (val != 0) {
						return val;
					}
				}

				// Sort by name always. If the current column is not the name column then
				// use the name as a secondary key.
				if (sortDirection == 1) {
					return o1.getSecond().getVolumeName().toString().compareToIgnoreCase(
							o2.getSecond().getVolumeName().toString());
				} else {
					return o2.getSecond().getVolumeName().toString().compareToIgnoreCase(
							o1.getSecond().getVolumeName().toString());
				}
			}
		});
	}

	/**
	 * Highlights the row that contains the given widget. The object should be a
	 * NavigableLabel.
	 */
	@Override
	public void highlightWidget(final Object obj) {
		assert obj instanceof NavigableLabel;
		int row = getVolumeRowForLabel((NavigableLabel) obj);
		assert row != -1;
		// Re-highlighting the row that is already highlighted would close and reopen its popup.
		if (row != highlightedRow) {
			highlightVolumeRow(row);
		}
	}

	/**
	 * Highlights the row at the given point, if the point lies in the scroll pane and on a
	 * volume row.
	 */
	@Override
	public void highlightWidgetAtPoint(final Point pt) {
		// Points outside the scroll pane never change the highlight.
		if (!super.isPointInScroller(pt)) {
			/*
			 * Navigation should not occur if the widget position is not in the StatusPane's
			 * scroll pane.
			 */
			return;
		}
		int row = getVolumeRowAtPoint(pt);
		if (row == -1) {
			/*
			 * This might occur if the mouse is over empty volume space or the column
			 * header.
			 */
			return;
		}

		if (row != highlightedRow) {
			highlightVolumeRow(row);
		}
	}

	/**
	 * Hides the NavigationWindow popup and restores the colors of the highlighted row.
	 */
	@Override
	public void dismissHoverPopupWindows() {
		/*
		 * Use invokeLater() so that the NavigationWindow is disposed of after anything that
		 * is queued up.
		 */
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (navigationWindow != null) {
					navigationWindow.setVisible(false);
					navigationWindow.dispose();
					navigationWindow = null;
				}
				/*
				 * Also restore the original color for the row that is currently highlighted.
				 */
				if (highlightedRow != -1) {
					assert origHighlightedRowColor != null;
					// highlightedRow indexes the volumeRows built by the last addVolumes.
					NavigableLabel navLabels[] = (volumeRows.get(highlightedRow)).navLabels;
					for (NavigableLabel label : navLabels) {
						label.setBackground(origHighlightedRowColor);
					}
				}
				// Reset even when no window was open, so the next highlight starts clean.
				highlightedRow = -1;
			}
		});
	}

	/**
	 * Returns the index into volumeRows for the row that contains the point <code>pt</code>.
	 * Returns -1 if there is no row at pt.
	 *
	 * @param pt
	 *            in the coordinate system of the volume pane
	 * @return index into volumeRows for the row that contains pt or -1 if there is no row at
	 *         pt
	 */
	private int getVolumeRowAtPoint(final Point pt) {
		// An empty list means no row can match, and -1 is returned.
		if (volumeRows == null || volumeRows.size() == 0) {
			// The volume rows have not been set up yet.
			return -1;
		}
		for (int i=0; i<volumeRows.size(); i++) {
			NavigableLabel navLabels[] = (volumeRows.get(i)).navLabels;
			for (NavigableLabel label : navLabels) {
				if (label.containsPoint(pt)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the index into volumeRows for the row that contains the NavigableLabel
	 * <code>navLabel</code>. Returns -1 if navLabel isn't found.
	 *
	 * @param navLabel
	 * @return index into volumeRows for the row that contains the NavigableLabel or -1 if
	 *         not found
	 */
	private int getVolumeRowForLabel(final NavigableLabel navLabel) {
		// Identity is compared, so only the exact label instances built by addVolumes match.
		assert navLabel != null;
		if (volumeRows == null || volumeRows.size() == 0) {
			// The volume rows have not been set up yet.
			return -1;
		}
		for (int i=0; i<volumeRows.size(); i++) {
			NavigableLabel navLabels[] = (volumeRows.get(i)).navLabels;
			for (NavigableLabel label : navLabels) {
				if (label == navLabel) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Change the background color for the row <code>row</code> so that this row will stand
	 * out from other rows. A popup NavigationWindow will also appear near the row giving
	 * more information about this row. If another row is currently highlighted then it is
	 * un-highlighted first.
	 *
	 * @param row
	 *            index into volumeRows array
	 */
	private void highlightVolumeRow(final int row) {
		// Remove any existing highlighting before highlighting this new row
		dismissHoverPopupWindows();

		// Highlight the row asynchronously, after the dismissal above has run.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				highlightedRow = row;

				NavigableLabel navLabels[] = (volumeRows.get(highlightedRow)).navLabels;
				assert navLabels != null;

				// All three labels of a row share one background colour, so the first label's
				// colour is enough to restore the whole row.
				origHighlightedRowColor = navLabels[0].getBackground();
				for (NavigableLabel label : navLabels) {
					label.setBackground(DetailsWindow.BORDER_COLOR);
				}

				// Now put up the popup window with more details about this row
				VolumeRowInfo rowInfo = volumeRows.get(highlightedRow);
				navigationWindow = new TreeViewPanelNavigationWindow(VolumeDataProtectionPane.this,new VolumeNavigation(rowInfo.systemId,rowInfo.volumeId));
				navigationWindow.setVisibleRelativeTo(navLabels[0], -18);
			}
		});
	}

	private class HeaderLabel extends JLabel {
		private String columnSort;

		private HeaderLabel(String columnSort, String text) {
			super(text);

			this.columnSort = columnSort;
			Font f = getFont();
			setFont(f.deriveFont(Font.BOLD));
			// Only the active sort column shows the arrow. A direction of -1 selects the
			// descending arrow.
			if (columnSort.equals(VolumeDataProtectionPane.this.columnSort)) {
				setIcon(new TableSorter.Arrow(sortDirection == -1, f.getSize(), 0));
				setHorizontalTextPosition(JLabel.LEFT);
			}
			setOpaque(true);
			setBackground(HomeStatusPage.DEFAULT_BG_COLOR);

			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(final MouseEvent e) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}

				@Override
				public void mouseExited(final MouseEvent e) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}

				@Override
				public void mouseReleased(final MouseEvent event) {

					if (HeaderLabel.this.columnSort.equals(VolumeDataProtectionPane.this.columnSort)) {
						// Clicking the active column toggles the direction. Clicking another
						// column sorts it ascending.
						sortDirection = (sortDirection == 1) ? -1 : 1;
					} else {
						// Copies the constant reference the header was built with, which keeps the
						// == tests in sortVolumes valid.
						VolumeDataProtectionPane.this.columnSort = HeaderLabel.this.columnSort;
						sortDirection = 1;
					}

					// Re-sort and rebuild the listing asynchronously
					SwingUtilities.invokeLater(new Runnable() {
						// The popup is dismissed before sorting. rebuildVolumeListing recreates
						// the headers, so the arrow moves to the new column.
						public void run() {
							dismissHoverPopupWindows();
							sortVolumes();
							rebuildVolumeListing();
						}
					});

					// Stops other listeners from handling the release again.
					event.consume();
				}
			});
		}
	}
}
