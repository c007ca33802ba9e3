/*
 * Builds a Swing panel that shows space usage for one cluster: a 3D pie of volume, snapshot and
 * free pages, a stacked 3D bar of individual volume and snapshot sizes, and a table of cluster,
 * storage module, volume and snapshot rows. setAllValuesInThisPanel drives each refresh. First
 * getPieDataSet walks the cluster's top volumes and their snapshots and fills name and size lists
 * and a name-keyed StorageSpace map. createVolsVsSnapDataSet and the two chart builders then read
 * that state, so the pie step must run first. The table is rebuilt from the same data model with
 * the domain object itself in the Name column, which the cell renderer shows as an indented name
 * and doDoubleAction uses to open an editor. doLongWithUnits turns page counts into unit strings,
 * and doPercent turns them into truncated percentages.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.dbd.All;
import com.selrenor.scc.dbd.ChainInStorePages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.DefaultLHNTheme;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.CombinedMenu;
import com.selrenor.scc.scc_interface.Master_String_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.AbstractCategoryItemLabelGenerator;
import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleInsets;
import org.jfree.util.Rotation;

/**
 *  Cluster usage tab: disk usage charts and a usage table for the cluster,
 *  its storage modules, volumes and snapshots.
 */
public class systemIdStatistics2_panel extends uniqueId_panel implements updatePanel_interface, LHN_Table_DoubleClickInterface
{
    private final String CVS_INFO_STR = "$Id: systemIdStatistics2_panel.java,v 1.52 2006/07/27 00:05:13 devuser Exp $";
    /**
     * Prepended once for storage module and volume rows and twice for snapshot rows. It appears
     * both in the cell text built by setAllValuesInThisPanel and in the names drawn by
     * stats_TableRenderer, so the table reads as a tree.
     */
    private final String INDENT = "  ";
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
    /**
     * Each table row is an Object array of this length. Index 1 holds the Cluster, Store or Volume
     * itself rather than text; stats_TableRenderer turns it into a name and doDoubleAction reads
     * it back.
     */
    private String[] columnNames = {
        "Type",
        "Name",
        "Space",
        "Max Used",
        "Max % Full",
        "Misc."
    };

    /**
     * The panel is passed as the double-click handler, so a double click on a row ends up in
     * doDoubleAction.
     */
    private LHN_Table jTable1 = new LHN_Table(columnNames, false, this);
    private LhnHelpBtn jButtonHelp = new LhnHelpBtn("ClusterTabView");
    private JLabel     infoText1 = new JLabel("\"" + "Max Used" + "\" and \"" + "Max % Full" + "\" can temporarily exceed 100% during data migration.");
    private JLabel     infoText2 = new JLabel("\"" + "Max % Full" + "\" for snapshots is: (Max Used + Writable Max Used) / (Hard Threshold + Writable Hard Threshold)");
    private ChartPanel diskUsageChartPanel;
    private ChartPanel volsVsSnapsChartPanel;
    /**
     * Preferred chart size. The bordered panels around the charts are sized 10 wider and 25
     * taller, 280 by 200 with these values, to leave room for the titled border.
     */
    private int chartWidth = 270;
    private int chartHeight = 175;
    private int volSnapChartHeight = 175;
    private TitledBorder pieChartBorder, barGraphBorder;
    //---------------------------------------
    private Color backgroundColor = Color.white;
    private Color freeColor = Color.green;
    /**
     * The volume and snapshot colors are shared by the pie sections and by VolumeRenderer, so both
     * charts use matching colors for the same kind of space.
     */
    private Color volumeColor = new Color(55, 116, 197);
    private Color snapshotColor = new Color(146, 206, 255);
    /**
     * Each getPieDataSet call rebuilds these four lists. Sizes and names at the same index
     * describe the same volume or snapshot, and createVolsVsSnapDataSet and
     * MyCategoryToolTipGenerator rely on that index pairing.
     */
    private ArrayList<Double> volumeSizes = new ArrayList<Double>();
    private ArrayList<Double> snapshotSizes = new ArrayList<Double>();
    private ArrayList<String> volumeNames = new ArrayList<String>();
    private ArrayList<String> snapshotNames = new ArrayList<String>();
    /**
     * Unit text chosen by createVolsVsSnapDataSet from the larger of the volume and snapshot
     * totals. It labels the bar chart axis and is appended to bar tool tips.
     */
    private String maxVolSnapUnits = "";
    /**
     * Maps a name to its StorageSpace: one entry per volume and snapshot, plus the three summary
     * entries keyed by the label constants. A later put with an existing name replaces the earlier
     * entry, so a volume named like a label is overwritten by the summary entry put after the
     * loop.
     */
    private HashMap<String, StorageSpace> storageSpace = new HashMap<String, StorageSpace>();
    //-----------------------------------------
    private static final String VOLUMES_LABEL = "Volumes";
    /**
     * These strings serve at once as pie section keys, bar chart category keys and storageSpace
     * keys, which is how the label generators find the matching StorageSpace.
     */
    private static final String SNAPSHOTS_LABEL = "Snapshots";
    private static final String FREE_SPACE_LABEL = "Free Space";
    //---------------------------
    private String totalSpace, freeSpace, volumesSpace, snapshotsSpace;

    /**
     * Copies the identity of the given base and builds the components. The charts and table stay
     * empty until setAllValuesInThisPanel runs.
     */
    public systemIdStatistics2_panel(unique_Id_Base ourbase)
    {
        super(ourbase.uniqueID, ourbase.systemID, ourbase.serialNum);
        try
        {
            this.jbInit();
        }
        catch (Exception ex)
        {
            // A failure while building the layout is reported and swallowed, so the constructor
            // still returns, possibly with only part of the components added.
            SCC.DisplayAndWriteException(ex);
        }
    }

    /**
     * Lays out the panel on a grid. Row 0 holds the pie panel, bar panel and help button, row 1 a
     * caption, and rows 2 to 7 the table; rows 8 and 9 hold the two notes and row 10 the menu bar.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);

        // create pie chart panel (+ border) for disk usage pie chart
        JPanel diskPanel = new JPanel();
        pieChartBorder = new TitledBorder("Usage Graphs");
        diskPanel.setLayout(new GridBagLayout());
        diskPanel.setBorder(pieChartBorder);
        // Both chart panels use this size as their minimum, and the pie panel also uses it as its
        // preferred size.
        Dimension cPanelSize = new Dimension(this.chartWidth + 10, this.chartHeight + 25);
        diskPanel.setPreferredSize(cPanelSize);
        diskPanel.setMinimumSize(cPanelSize);

        // create chart panel and add to disk usage panel
        JFreeChart diskChart = ChartFactory.createPieChart3D("Disk Usage", new DefaultPieDataset(), true, true, false);
        // The chart made here has an empty dataset. Each refresh builds a new chart and swaps it
        // in with setChart, so only this panel, its size and its popup menu persist.
        this.diskUsageChartPanel = new ChartPanel(diskChart);
        diskPanel.add(this.diskUsageChartPanel, new GridBagConstraints(0, 0, 2, 2, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        // setup diskUsageChartPanel
        this.diskUsageChartPanel.setPreferredSize(new Dimension(this.chartWidth, this.chartHeight));
        // Setting minimum, preferred and maximum to one size keeps the pie from stretching, since
        // its grid cell uses NONE fill.
        this.diskUsageChartPanel.setMinimumSize(new Dimension(this.chartWidth, this.chartHeight));
        this.diskUsageChartPanel.setMaximumSize(new Dimension(this.chartWidth, this.chartHeight));
        this.diskUsageChartPanel.setDisplayToolTips(true);

        // create bar graph panel (+ border) for volumes vs. snapshots bar graph
        JPanel barPanel = new JPanel();
        barGraphBorder = new TitledBorder("Volumes vs. Snapshots");
        barPanel.setLayout(new GridBagLayout());
        barPanel.setBorder(barGraphBorder);
        barPanel.setMinimumSize(cPanelSize);

        // create bar graph chart panel and add to volumes vs. snapshots bar panel
        JFreeChart barChart = ChartFactory.createStackedBarChart3D("", "", "Space", new DefaultCategoryDataset(), PlotOrientation.HORIZONTAL, false, true, false);
        // Placeholder bar chart, replaced on every refresh by createVolsVsSnapsChart.
        this.volsVsSnapsChartPanel = new ChartPanel(barChart);
        barPanel.add(this.volsVsSnapsChartPanel, new GridBagConstraints(2, 0, 2, 2, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

        // setup volsVsSnapsChartPanel
        this.volsVsSnapsChartPanel.setMinimumSize(new Dimension(this.chartWidth, this.volSnapChartHeight));
        this.volsVsSnapsChartPanel.setDisplayToolTips(true);

        // Each chart panel gets its own popup menu bound to that panel in place of the chart
        // panel's default menu.
        this.diskUsageChartPanel.setPopupMenu(new PrintImagePopupMenu(this, this.diskUsageChartPanel));
        this.volsVsSnapsChartPanel.setPopupMenu(new PrintImagePopupMenu(this, this.volsVsSnapsChartPanel));
        this.infoText1.setFont(DefaultLHNTheme.getDefaultLHNTheme().getPlain_9());
        this.infoText2.setFont(DefaultLHNTheme.getDefaultLHNTheme().getPlain_9());

        this.add(diskPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // The bar panel is the only top-row cell with horizontal weight, so extra width goes to
        // the bar chart while the pie keeps its fixed size.
        this.add(barPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        this.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(new JLabel("Usage Details:"), new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        // With a vertical weight of 6 the table takes six sevenths of any extra height; the menu
        // bar's weight of 1 takes the rest.
        this.add(jScrollPane1, new GridBagConstraints(0, 2, 2, 6, 1.0, 6.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        this.add(this.infoText1, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1, 5, 1, 5), 0, 0));
        this.add(this.infoText2, new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(1, 5, 5, 5), 0, 0));
        doMenu(0, 10, 1);

        // Every column gets its own stats_TableRenderer instance, though only column 1 renders
        // differently from the default.
        for (int i = 0; i < this.jTable1.getColumnCount(); i++)
        {
            this.jTable1.getColumnModel().getColumn(i).setCellRenderer(new stats_TableRenderer());
        }

        jScrollPane1.getViewport().add(this.jTable1, null);
        // The table's own menu is a second CombinedMenu over the same table, built with the extra
        // false argument. It is separate from the one placed in the menu bar.
        jTable1.setBaseMenu(new CombinedMenu(this.jTable1, 1, this, false));
    }

    // add menu to our panel as a JMenuBar
    private void doMenu(int initial_x, int initial_y, int width_x)
    {
        // Wraps a CombinedMenu for the table in a menu bar and adds it at the given grid cell, one
        // row high and with weight 1 in both directions.
        JMenuBar bar = new JMenuBar();
        bar.add(new CombinedMenu(this.jTable1, 1, this));
        this.add(bar, new GridBagConstraints(initial_x, initial_y, width_x, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    }

    // space summaries computed by the last pie chart update
    public String getTotalSpace()
    {
        // Null until the first getPieDataSet call that reaches its end. An early return there
        // leaves the value from the previous refresh; the same holds for the three getters below.
        return totalSpace;
    }
    public String getFreeSpace()
    {
        return freeSpace;
    }
    public String getVolumesSpace()
    {
        return volumesSpace;
    }
    public String getSnapshotsSpace()
    {
        return snapshotsSpace;
    }

    // opens the editor for the selected cluster, storage module, volume or snapshot
    //------------------------------------------
    public void doDoubleAction()
    {
        // The row's column 1 holds the domain object, and its type picks the editor. Anything but
        // exactly one selected row is refused with a message.
        int rlist[] = this.jTable1.getSelectedRows();
        if (rlist == null || rlist.length != 1)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, "Select a single item to edit.", 2);
            return;
        }

        // The check above leaves exactly one row, so this loop runs once. The breaks leave without
        // action when the model or its global data is missing.
        for (int i = rlist.length - 1; i >= 0; i--)
        {
            systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(this.ubase.systemID);
            if (model == null)
            {
                break;
            }

            if (model.getGlobal() == null)
            {
                break;
            }

            Object obj = this.jTable1.getValueAt(rlist[i], 1);
            // Clusters, volumes and snapshots are edited by their id string, storage modules by
            // the serial number their Store reports.
            if (obj instanceof Cluster)
            {
                dataBaseActions.getdataBaseActions().editCluster(this.ubase.systemID, ((Cluster) obj).getId().getIdAsString(), this);
            }
            else if (obj instanceof Store)
            {
                dataBaseActions.getdataBaseActions().editNsmConfiguration(((Store) obj).getNsmSN().toString(), this);
            }
            else if (obj instanceof Volume)
            {
                // A top volume opens the volume editor; any other Volume in the table comes from a
                // snapshot row and opens the snapshot editor.
                if (((Volume) obj).volumeIsTop(model.getGlobal()))
                {
                    dataBaseActions.getdataBaseActions().editVolume(this.ubase.systemID, ((Volume) obj).getId().getIdAsString(), this);
                }
                else
                {
                    dataBaseActions.getdataBaseActions().editSnapshot(this.ubase.systemID, ((Volume) obj).getId().getIdAsString(), this);
                }
            }
        }
    }

    //----------------------------------------
    // get data for disk usage pie chart
    //----------------------------------------
    private DefaultPieDataset getPieDataSet()
    {
        // reset volume size, snapshot size, volume name, and snapshot name ArrayLists + StorageSpace HashMap so no
        // left over values are contained in them
        volumeSizes = new ArrayList<Double>();
        // Clearing before any early return means a failed lookup leaves the bar data and tool tips
        // empty instead of showing the previous refresh's values.
        snapshotSizes = new ArrayList<Double>();
        volumeNames = new ArrayList<String>();
        snapshotNames = new ArrayList<String>();
        maxVolSnapUnits = "";
        storageSpace = new HashMap<String, StorageSpace>();

        // Stays empty when the model, its global data or the cluster cannot be found.
        DefaultPieDataset dataColumn = new DefaultPieDataset();
        try
        {

            // The model is fetched anew on every refresh, by the panel's system ID.
            systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(this.ubase.systemID);
            if (model == null)
            {
                return dataColumn;
            }

            if (model.getGlobal() == null)
            {
                return dataColumn;
            }

            Cluster ThisCluster = null;

            try
            {
                // The id is built from the panel's unique ID. Any exception from that or from the
                // lookup is treated as a missing cluster.
                ThisCluster = model.getGlobal().getCluster(new Id(this.ubase.uniqueID));
            }
            catch (Exception ex)
            {
                return dataColumn;
            }

            if (ThisCluster == null)
            {
                return dataColumn;
            }

            // All counts are in pages. volumeTotal and snapshotTotal sum sizes from
            // VolumePagesTotalHQ, while the two Alloc sums count pages in use in this cluster's
            // stores.
            StorageSpace spaceEntry;
            long clusterTotal;
            long volumeTotal = 0;
            long volumeAlloc = 0;
            long snapshotTotal = 0;
            long snapshotAlloc = 0;
            long freeTotal;
            long tempSize;

            All allObj = model.getAll();
            // Whole cluster capacity in pages; free space is derived from it after the loop.
            clusterTotal = All.clusterPagesTotal(ThisCluster, model.getGlobal());

            //get an array of stores that are in the selected cluster
            Store[] StoresInCluster = new Store[ThisCluster.getStores().length];
            // Store objects of this cluster, used to limit usage counts to its stores. Entries are
            // null for ids the global model does not know.
            for (int i = 0; i < StoresInCluster.length; i++)
            {
                StoresInCluster[i] = model.getGlobal().getStore(ThisCluster.getStores()[i].getStore());
            }

            Volume[] vArray = model.getGlobal().getVolumes();

            // Counts only VolumeStack entries of this cluster that are top volumes. Their
            // snapshots are reached through each volume below, not through this loop.
            for (int i = 0; i < vArray.length; i++)
            {
                long tempVol = 0;
                long allocVol = 0;
                String tempVolName = "";
                if (vArray[i] instanceof VolumeStack)
                {
                    if (((VolumeStack)vArray[i]).getCluster(model.getGlobal()).equals(ThisCluster.getId()))
                    {
                        if (vArray[i].volumeIsTop(model.getGlobal()))
                        {
                            // The volume's size goes into the total, the bar lists and its
                            // StorageSpace entry.
                            tempSize = All.VolumePagesTotalHQ(((VolumeStack)vArray[i]), model.getGlobal());
                            volumeTotal += tempSize;
                            tempVol = tempSize;
                            tempVolName = vArray[i].getVolumeName().toString();
                            volumeNames.add(tempVolName);
                            volumeSizes.add(new Double(tempVol));

                            // Without usage data allocVol stays 0, so the volume's entry reports 0
                            // pages used.
                            if (allObj != null)
                            {
                                try
                                {
                                    ChainInStorePages cisp = allObj.VolumePagesUsedInStores((VolumeStack)vArray[i], model.getGlobal(), StoresInCluster);
                                    if (cisp != null)
                                    {
                                        allocVol = cisp.pages;
                                        volumeAlloc += allocVol;
                                    }
                                }
                                catch (NullPointerException ex)
                                {
                                    // A NullPointerException here is printed and skipped, so one
                                    // volume without usage data does not stop the others; allocVol
                                    // then keeps 0.
                                    System.out.println("NULL1: " + ex.getMessage());
                                }
                            }

                            // Having an entry under the volume's name is what lets the bar tool
                            // tip print that name with the bar value.
                            spaceEntry = new StorageSpace(tempVolName, tempVol, allocVol);
                            storageSpace.put(tempVolName, spaceEntry);

                            // loop through array of snapshot ids for current volume
                            ArrayList snaps = Volume.getSnapshotIds(vArray[i].getId().getIdAsString(), this.ubase.systemID);
                            // A snapshot's size counts its own pages plus those of its writable
                            // snapshots. The sum goes into snapshotTotal and into its bar and map
                            // entry.
                            for (int j = 0; j < snaps.size(); j++)
                            {
                                long tempSnap = 0;
                                long allocSnap = 0;
                                String tempSnapName = "";
                                // Ids that do not resolve to a Volume are skipped and add nothing.
                                Volume snap = model.getGlobal().getVolume((Id)snaps.get(j));
                                if (snap != null)
                                {
                                    tempSnapName = snap.getVolumeName().toString();
                                    tempSnap = All.VolumePagesTotalHQ((VolumeStack)snap, model.getGlobal());
                                    snapshotTotal += tempSnap;

                                    /*
                                     * Add the size of this snapshot's writable snapshots to the total snapshot
                                     * capacity.
                                     * */

                                    tempSize = 0;
                                    // The writable snapshots of this snapshot. Their sizes are
                                    // summed in tempSize and added to snapshotTotal after
                                    // tempSnap.
                                    ArrayList vS = model.getGlobal().getEachScratchVolumeStack((VolumeStack)snap);

                                    for (int k = 0; k < vS.size(); k++)
                                    {
                                        tempSize += All.VolumePagesTotalHQ(((VolumeStack)vS.get(k)), model.getGlobal());
                                    }
                                    snapshotTotal += tempSize;

                                    long tempSize2 = 0;
                                    if (allObj != null)
                                    {
                                        // No NullPointerException is caught locally here. One that
                                        // occurs goes to the outer catch, which ends the
                                        // computation before any pie value is set.
                                        allocSnap = allObj.VolumePagesUsedInStores((VolumeStack)snap, model.getGlobal(), StoresInCluster).pages;

                                        for (int k = 0; k < vS.size(); k++)
                                        {
                                            tempSize2 += allObj.VolumePagesUsedInStores((VolumeStack)vS.get(k), model.getGlobal(), StoresInCluster).pages;
                                        }
                                        snapshotAlloc += (allocSnap + tempSize2);
                                    }

                                    // Example: a 100-page snapshot with two 50-page writable
                                    // snapshots is listed as 200 pages.
                                    snapshotSizes.add(new Double(tempSnap + tempSize));
                                    snapshotNames.add(tempSnapName);

                                    // The entry's used pages likewise combine the snapshot and its
                                    // writable snapshots, matching the formula in the second info
                                    // note.
                                    spaceEntry = new StorageSpace(tempSnapName, tempSnap + tempSize, allocSnap + tempSize2);
                                    storageSpace.put(tempSnapName, spaceEntry);
                                }
                            }	// for (int j = 0; j < snaps.size(); j++)
                        }
                    }
                }
            }

            // Example: 1000 cluster pages, 600 in volumes and 200 in snapshots leave 200 free. The
            // subtraction is not clamped, so sizes above capacity give a negative value.
            freeTotal = clusterTotal - volumeTotal - snapshotTotal;

            // add disk space usage data to the pie data set
            dataColumn.setValue(VOLUMES_LABEL, new Float(volumeTotal));
            // Values are set in the order volumes, snapshots, free. That order gives the sections
            // the indices 0, 1 and 2 that createDiskUsage3dPieChart colors.
            dataColumn.setValue(SNAPSHOTS_LABEL, new Float(snapshotTotal));
            dataColumn.setValue(FREE_SPACE_LABEL, new Float(freeTotal));

            // Summary entries use the cluster capacity as total and the section size as used, so
            // getPercentage gives the share of the cluster. With the numbers above, volumes give
            // 60 and snapshots 20.
            StorageSpace volSpace = new StorageSpace(VOLUMES_LABEL, clusterTotal, volumeTotal);
            storageSpace.put(volSpace.getName(), volSpace);

            StorageSpace snapSpace = new StorageSpace(SNAPSHOTS_LABEL, clusterTotal, snapshotTotal);
            storageSpace.put(snapSpace.getName(), snapSpace);

            StorageSpace freeSpaceObj = new StorageSpace(FREE_SPACE_LABEL, clusterTotal, freeTotal);
            storageSpace.put(freeSpaceObj.getName(), freeSpaceObj);

            /* get total and free space summaries */
            LengthUnitCombo value = (new UnitConversion()).fromPagesToLargestUnits(clusterTotal);
            // The pie panel's border title shows the cluster capacity as converted by
            // fromPagesToLargestUnits.
            pieChartBorder.setTitle("Total: " + value.toString());
            this.totalSpace = value.toString();
            // Example: with 1000 cluster pages and 200 free, this reads as the unit string for 200
            // pages followed by ", 20% Total".
            freeSpace = doLongWithUnits(freeSpaceObj.getPagesAlloc(), false) + ", " + freeSpaceObj.getPercentage() + "% Total";
            volumesSpace = doLongWithUnits(volSpace.getPagesAlloc(), false) + ", " + volSpace.getPercentage() + "% Full";
            snapshotsSpace = doLongWithUnits(snapSpace.getPagesAlloc(), false) + ", " + snapSpace.getPercentage() + "% Full";
        }
        catch (NullPointerException ex)
        {
            // Any other NullPointerException lands here. Values already set stay in the dataset,
            // and summary strings not yet assigned keep their previous values.
            System.out.println("NULL2: " + ex.getMessage());
        }

        return dataColumn;
    }

    // private helper class holding total and allocated pages for the charts
    private class StorageSpace
    {
        /**
         * Names a volume, snapshot or summary section with two page counts. Their meaning depends
         * on the creator: size and used pages for a volume or snapshot, cluster capacity and
         * section size for a summary.
         */
        String name;
        long total;    // Pages
        long alloc;    // Pages

        public StorageSpace(String n, long t, long a)
        {
            name = n;
            total = t;
            alloc = a;
        }

        public String getName()
        {
            return name;
        }

        public long getPagesTotal()
        {
            return total;
        }

        public long getPagesAlloc()
        {
            return alloc;
        }

        /**
         * Truncates toward zero: 600 of 1000 gives 60 and 2 of 3 gives 66. With total 0 the double
         * division yields infinity for positive alloc or NaN for 0, which the int cast turns into
         * Integer.MAX_VALUE or 0.
         */
        public int getPercentage()
        {
            return (int) ((double) alloc / total * 100.00);
        }
    }

    // create the 3D pie chart for viewing 'Disk Usage'
    private void createDiskUsage3dPieChart(DefaultPieDataset dataColumn)
    {
        try
        {
            // A new chart is built on every refresh rather than updating the old chart's dataset.
            // Legend and tooltips are requested, URLs are not.
            JFreeChart pieChart = ChartFactory.createPieChart3D("", dataColumn, true, true, false);

            //set the background and axisPlot colors
            pieChart.setBackgroundPaint(backgroundColor);

            //Color section colors in pie chart
            PiePlot axisPlot = (PiePlot)pieChart.getPlot();
            // Section indices follow the order in which getPieDataSet set the values: volumes,
            // snapshots, free.
            axisPlot.setSectionPaint(0, volumeColor);
            axisPlot.setSectionPaint(1, snapshotColor);
            axisPlot.setSectionPaint(2, freeColor);
            axisPlot.setBaseSectionOutlinePaint(Color.black);
            axisPlot.setLabelBackgroundPaint(snapshotColor);
            axisPlot.setDirection(Rotation.ANTICLOCKWISE);
            axisPlot.setStartAngle(180.0);
            axisPlot.setInsets(new RectangleInsets(0.0, 0.0, 0.0, 0.0), true);
            // Section labels get the full multi-line text, while the legend uses the brief form
            // that holds only the name.
            axisPlot.setLabelGenerator(new MyPieItemLabelGenerator());
            axisPlot.setLegendLabelGenerator(new MyPieItemLabelGenerator(true));
            axisPlot.setLegendItemShape(new Rectangle(10, 10));
            axisPlot.setOutlinePaint(null);    // remove shadow frame from 3D pie

            // add chart to disk usage chart panel
            this.diskUsageChartPanel.setChart(pieChart);
            // The preferred size is set again after the chart swap so the pie keeps the fixed size
            // chosen in jbInit.
            this.diskUsageChartPanel.setPreferredSize(new Dimension(this.chartWidth, this.chartHeight));
        }
        catch (Exception ex)
        {
            // On failure only the message is printed, and the previous chart stays in place.
            System.err.println(ex.getMessage());
        }
    }

    // 'Disk Usage' label generator class
    private class MyPieItemLabelGenerator extends StandardPieSectionLabelGenerator
    {
        /**
         * True for legend labels, which show only the section name.
         */
        private boolean isBriefLabels = false;

        public MyPieItemLabelGenerator()
        {
            super();
        }

        public MyPieItemLabelGenerator(boolean isBrief)
        {
            super();
            this.isBriefLabels = isBrief;
        }

        /**
         * Looks up the section key in storageSpace; this works because the dataset keys are the
         * label constants used for the summary entries. A null or unknown key yields an empty
         * label.
         */
        public String generateSectionLabel(PieDataset dataset, Comparable key)
        {
            StringBuffer buf = new StringBuffer();
            if (key != null)
            {
                StorageSpace spaceEntry = (StorageSpace)storageSpace.get(key);
                if (spaceEntry != null)
                {
                    String tmp = spaceEntry.getName();
                    String deviderSection = "\n ";
                    if (isBriefLabels)
                    {
                        buf.append(tmp);
                    }
                    else
                    {
                        // Example for free space with 1000 cluster pages and 200 free: the name,
                        // the unit string for 200 pages and "Avail:20%", separated by a newline
                        // and a space. Other sections use plain newlines and "Alloc:".
                        if (tmp.equals(FREE_SPACE_LABEL))
                        {
                            String tmpSize = doLongWithUnits(spaceEntry.getPagesAlloc(), false);
                            String tmpPercent = "Avail:" + spaceEntry.getPercentage() + "%";
                            buf.append(tmp).append(deviderSection).append(tmpSize).append(deviderSection).append(tmpPercent);
                        }
                        else
                        {
                            String tmpSize = "" + doLongWithUnits(spaceEntry.getPagesAlloc(), false);
                            String tmpPercent = "Alloc:" + spaceEntry.getPercentage() + "%";
                            buf.append(tmp).append("\n").append(tmpSize).append("\n").append(tmpPercent);
                        }
                    }
                }
            }
            return buf.toString();
        }

        /**
         * Returns spaceAmount blanks; zero or a negative count gives an empty string.
         */
        private String spacePad(int spaceAmount)
        {
            StringBuffer spaceStr = new StringBuffer();
            for (int i = 0; i < spaceAmount; i++)
            {
                spaceStr.append(' ');
            }
            return spaceStr.toString();
        }

        public String generateToolTip(PieDataset dataset, Comparable key)
        {
            return null;
        }
    }

    //--------------------------
	// private classes for 'Volumes vs. Snapshots' bar chart
    //--------------------------
    private class VolumeRenderer extends StackedBarRenderer3D
    {

        /**
         * Renders the stacked bars with color chosen by category instead of by series, so every
         * volume segment shares one color and every snapshot segment another.
         */
        public VolumeRenderer()
        {
            super();
        }

        //Override this method so that we can set the fill colors for a series.
        public Paint getItemPaint(int row, int column)
        {
            // Column 0 is the Volumes category and column 1 the Snapshots category, the order in
            // which createVolsVsSnapDataSet adds them. Any other column falls back to the series
            // paint.
            if (column == 0)
            {
                return volumeColor;
            }
            else if (column == 1)
            {
                return snapshotColor;
            }
            else
            {
                return this.getSeriesPaint(row);
            }
        }

        // override basic outline paint
        public Paint getItemOutlinePaint(int row, int column)
        {
            // A black outline on every item is what separates the same-colored segments within a
            // bar.
            return Color.black;
        }
    }

    /**
     * Builds bar tool tips from the volume and snapshot names kept by getPieDataSet, since the
     * dataset's series keys carry only an index.
     */
    private class MyCategoryToolTipGenerator extends AbstractCategoryItemLabelGenerator
    implements CategoryToolTipGenerator
    {

        /**
         * The default format string.
         */
        public static final String DEFAULT_TOOL_TIP_FORMAT_STRING = "{0} = {1}";

        /**
         * The number formatter.
         */
        private NumberFormat numberFormat;

        /**
         * The date formatter.
         */
        private DateFormat dateFormat;

        /**
         * Uses the "{0} = {1}" pattern with the default number format. It also sets this class's
         * own number and date formats, which createItemArray checks.
         */
        public MyCategoryToolTipGenerator(String label)
        {

            super(DEFAULT_TOOL_TIP_FORMAT_STRING, NumberFormat.getInstance());
            this.numberFormat = NumberFormat.getInstance();
            this.dateFormat = DateFormat.getInstance();

        }

        /**
         * This form and the next leave this class's own numberFormat and dateFormat null, so
         * createItemArray then fills only the name.
         */
        public MyCategoryToolTipGenerator(String label, NumberFormat formatter)
        {

            super(label, formatter);

        }

        public MyCategoryToolTipGenerator(String label, DateFormat formatter)
        {

            super(label, formatter);

        }

        // returns a string with the series value
        public String generateToolTip(CategoryDataset dataset, int series, int category)
        {
            // The series index picks the name: from volumeNames in category 0, otherwise from
            // snapshotNames. A name found in storageSpace gives the name, " = ", the dataset value
            // and maxVolSnapUnits.
            String tmp = "";
            if (category == 0)
            {
                if (series < volumeNames.size())
                {
                    tmp = (String) volumeNames.get(series);
                }
            }
            else
            {
                if (series < snapshotNames.size())
                {
                    tmp = (String) snapshotNames.get(series);
                }
            }
            StorageSpace obj = (StorageSpace)storageSpace.get(tmp);
            if (obj == null)
            {
                // An index past the list end or a name missing from storageSpace falls back to the
                // library's label string, built through createItemArray.
                return generateLabelString(dataset, series, category);
            }
            else
            {
                Number tmpNum = dataset.getValue(series, category);
                return tmp + " = " + tmpNum + " " + maxVolSnapUnits;
            }
        }

        /**
         * Fills the two arguments of the "{0} = {1}" pattern. The first is the name for this
         * series and category, or an empty string past the list end; the second is the formatted
         * value.
         */
        protected Object[] createItemArray(CategoryDataset dataset, int series, int category)
        {

            Object[] result = new Object[2];
            if (category == 0)
            {
                if (series > volumeNames.size() - 1)
                {
                    result[0] = "";
                }
                else
                {
                    result[0] = volumeNames.get(series);
                }
            }
            else
            {
                if (series > snapshotNames.size() - 1)
                {
                    result[0] = "";
                }
                else
                {
                    result[0] = snapshotNames.get(series);
                }
            }

            // A missing value or an index problem is printed and leaves result[1] null.
            try
            {
                Number value = dataset.getValue(series, category);
                if (this.numberFormat != null)
                {
                    result[1] = this.numberFormat.format(value);
                }
                else if (this.dateFormat != null)
                {
                    result[1] = this.dateFormat.format(value);
                }
            }
            catch (NullPointerException ex)
            {
                System.out.println("NULL: " + ex.getMessage());
            }
            catch (IndexOutOfBoundsException ex)
            {
                System.out.println("INDEX: " + ex.getMessage());
            }

            return result;

        }

    }

    // get max units (GB, TB, etc.) for volume and snapshot sizes
    private String getMaxUnits(long volumeLimit, long snapLimit)
    {
        // Picks the unit for the larger page count; equal counts give the same unit either way.
        long higherPages = volumeLimit;
        if (snapLimit >= volumeLimit)
        {
            higherPages = snapLimit;
        }

        UnitConversion curUnit = new UnitConversion();
        LengthUnitCombo lengthUnits = curUnit.fromPagesToLargestUnits(higherPages);

        return lengthUnits.getUnit();
    }

    //----------------------------------------
    // get data for volumes vs. snapshots bar chart
    //----------------------------------------
    private CategoryDataset createVolsVsSnapDataSet()
    {
        // Needs the summary entries from getPieDataSet. Without them an empty dataset is returned
        // and maxVolSnapUnits stays as getPieDataSet left it.
        DefaultCategoryDataset data = new DefaultCategoryDataset();
        StorageSpace tmpVolSpace = (StorageSpace)storageSpace.get(VOLUMES_LABEL);
        StorageSpace tmpSnapSpace = (StorageSpace)storageSpace.get(SNAPSHOTS_LABEL);
        if (tmpVolSpace == null || tmpSnapSpace == null)
        {
            return data;
        }

        //get max units, GB, TB, etc. for values we are charting
        maxVolSnapUnits = getMaxUnits(tmpVolSpace.getPagesAlloc(), tmpSnapSpace.getPagesAlloc());

        // One series per index up to the longer list. With 2 volumes and 3 snapshots there are 3
        // series, and the third series' volume value is 0.0.
        int numSeries = this.volumeSizes.size();
        if (snapshotSizes.size() > numSeries)
        {
            numSeries = snapshotSizes.size();
        }

        String tmp = "";
        for (int i = 0; i < numSeries; i++)
        {
            tmp = "Series " + i + 1;

            // Each page is counted as 262144 bytes before conversion, so 4 pages become 1048576
            // bytes. The value is expressed in the shared unit so all segments use one scale.
            if (i < volumeSizes.size())
            {
                // pages to bytes
                double tempVolDouble = volumeSizes.get(i).doubleValue() * 262144.0;

                // convert value to a real unit - GB, TB, etc.
                LengthUnitCombo value = (new UnitConversion()).fromBytesToLargestUnits(tempVolDouble, maxVolSnapUnits);
                data.addValue(value.getValueDouble(), tmp, VOLUMES_LABEL);

            }
            else
            {
                data.addValue(0.0, tmp , VOLUMES_LABEL);
            }

            // The two categories form the two bars, and within each bar the series stack. So the
            // Volumes bar sums all volume sizes and the Snapshots bar all snapshot sizes; a shared
            // index i does not tie snapshot i to volume i.
            if (i < snapshotSizes.size())
            {
                // pages to bytes
                double tempSnapDouble = snapshotSizes.get(i).doubleValue() * 262144.0;

                // convert value to a real unit - GB, TB, etc.
                LengthUnitCombo value = (new UnitConversion()).fromBytesToLargestUnits(tempSnapDouble, maxVolSnapUnits);
                data.addValue(value.getValueDouble(), tmp , SNAPSHOTS_LABEL);
            }
            else
            {
                data.addValue(0.0, tmp , SNAPSHOTS_LABEL);
            }
        }

        return data;
    }

    // create the 3D bar graph for viewing 'Volumes vs. Snapshots'
    private void createVolsVsSnapsChart(CategoryDataset dataColumn)
    {
        // create the bar graph
        JFreeChart barGraph = ChartFactory.createStackedBarChart3D(
            "", "",
            "Space (" + maxVolSnapUnits + ")",
            dataColumn,
            PlotOrientation.HORIZONTAL,
            false,  // create legend
            true,	// generate tooltips
            false	// generate URLs
        );

        //set the background color
        barGraph.setBackgroundPaint(backgroundColor);

        //Color section colors in bar chart
        VolumeRenderer vRenderer = new VolumeRenderer();
        // The tool tip generator reads the name lists and maxVolSnapUnits, which
        // createVolsVsSnapDataSet has already set for this refresh.
        vRenderer.setToolTipGenerator(new MyCategoryToolTipGenerator(maxVolSnapUnits));

        //Color section colors in bar chart
        CategoryPlot vsPlot = (CategoryPlot)barGraph.getPlot();
        // Replacing renderer 0 brings in VolumeRenderer's category-based colors and black
        // outlines.
        vsPlot.setRenderer(0, vRenderer);
        vsPlot.setRangeGridlinePaint(Color.black);
        vsPlot.setOutlinePaint(Color.black);

        // The axis starts at 0, and its automatic range spans at least 2 units, so an all-zero
        // dataset still draws a usable axis.
        vsPlot.getRangeAxis(0).setAutoRangeMinimumSize(2.0);
        vsPlot.getRangeAxis(0).setLowerBound(0.0);

        vsPlot.setInsets(new RectangleInsets(10, 10, 10, 10));

        // set the chart into the volumes vs. snapshots chart panel
        this.volsVsSnapsChartPanel.setChart(barGraph);
    }

    /**
     * Counts stores outside the cluster that hold chains of this volume and sums the pages there.
     * Null entries of curStores, for stores absent from the global model, are skipped in the
     * comparison.
     */
    private String otherStoresString(Global global, Store[] curStores, VolumeStack volume, All all)
    {
        int otherStoresCount = 0;
        long otherStoresPages = 0;
        // Every store in the global model is tested on its own. A store holding chains of the
        // volume adds one to the count, and its pages add to the sum.
        Store[] anyStores = global.getStores();
        for (int i = 0; i < anyStores.length; i++)
        {
            boolean found = false;
            for (int j = 0; j < curStores.length; j++)
            {
                if (curStores[j] != null && curStores[j].getId().equals(anyStores[i].getId()))
                {
                    found = true;
                    break;
                }
            }
            // If the current store is not in this cluster...
            if (found == false)
            {
                Store[] storeArray = new Store[1];
                storeArray[0] = anyStores[i];
                ChainInStorePages allocatedPages = all.VolumePagesUsedInStores(volume, global, storeArray);
                // Chains and pages are counted separately, so a store with chains but no pages
                // raises the count without adding pages.
                if (allocatedPages.numOfChains > 0)
                {
                    otherStoresCount++;
                }
                if (allocatedPages.pages > 0)
                {
                    otherStoresPages += allocatedPages.pages;
                }
            }
        }	// for (int i = 0; i < anyStores.length; i++)

        // There some pages that are allocated in other Storage Modules
        if (otherStoresPages > 0)
        {
            String str_pages = doLongWithUnits(otherStoresPages, false);
            // Callers put this text directly before other Misc text, such as the replication
            // level.
            return (str_pages + " on " + otherStoresCount + Master_String_Res.getMaster_String_Res().lhn_str_1778);
        }
        // The volume has no pages allocated, but it has chains in other Storage Modules
        else if (otherStoresCount > 0)
        {
            // Example: chains on 2 outside stores with no pages give "On 2 Storage Modules not in
            // this cluster, ".
            return ("On " + otherStoresCount + " Storage Module" + "s not in this cluster, ");
        }
        else	// There are no pages allocated
        {
            return "";
        }
    }

    // refresh the charts and the usage table
    @Override
    public void setAllValuesInThisPanel()
    {
        // Order matters here. getPieDataSet fills the lists, the map and the summary strings that
        // the bar dataset, the unit text and both charts then read.
        createDiskUsage3dPieChart(getPieDataSet());
        createVolsVsSnapsChart(createVolsVsSnapDataSet());

        // The selection is captured before the rows are cleared and restored on every exit path,
        // so any new return must also call reselectRows.
        RememberListSelection rls = new RememberListSelection(this.jTable1, 1);

        ((DefaultTableModel) this.jTable1.getModel()).setRowCount(0);

        // A missing model, global data or cluster leaves the charts as just built and the table
        // empty.
        systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(this.ubase.systemID);
        if (model == null)
        {
            rls.reselectRows(this.jTable1);
            return;
        }

        if (model.getGlobal() == null)
        {
            rls.reselectRows(this.jTable1);
            return;
        }

        //get the selected cluster
        Cluster ThisCluster = null;

        try
        {
            ThisCluster = model.getGlobal().getCluster(new Id(this.ubase.uniqueID) );
        }
        catch (Exception ex)
        {
            ThisCluster = null;
        }

        if (ThisCluster == null)
        {
            rls.reselectRows(this.jTable1);
            return;
        }

        long tempColValue;

        All allObj = model.getAll();

        //pages allocated for the cluster
        tempColValue = All.clusterPagesAllocatedForHQ(ThisCluster, model.getGlobal());

        // With usage data, the cluster row's Max Used is the used page count measured against
        // capacity, and Misc shows the allocated share. Without usage data the usage columns hold
        // "*" and Misc shows the allocated size.
        long clusterTotal = All.clusterPagesTotal(ThisCluster, model.getGlobal());
        if (allObj != null)
        {
            Object[] tempData = new Object[columnNames.length];
            tempData[0] = "Cluster";
            tempData[1] = ThisCluster;
            tempData[2] = doLongWithUnits(clusterTotal, true);

            long tempFreeSpace = allObj.clusterPagesUsed(ThisCluster, model.getGlobal());
            tempData[3] = doLongWithUnits(tempFreeSpace, true);
            tempData[4] = doPercent(tempFreeSpace, clusterTotal, true);
            // Example: 1000 pages of capacity, 250 used and 400 allocated give "25%" as Max % Full
            // and "40% Allocated" in Misc.
            tempData[5] = doPercent(tempColValue, clusterTotal, false) + " Allocated";
            ((DefaultTableModel) this.jTable1.getModel()).addRow(tempData);
        }
        // Pages used are not available
        else
        {
            Object[] tempData = new Object[columnNames.length];

            tempData[0] = "Cluster";
            tempData[1] = ThisCluster;
            tempData[2] = doLongWithUnits( clusterTotal, true);
            tempData[3] = "*";
            tempData[4] = "*";
            tempData[5] = doLongWithUnits( tempColValue, false ) + " Allocated";
            ((DefaultTableModel) this.jTable1.getModel()).addRow(tempData);
        }

        // One row per storage module of the cluster; ids missing from the global model are
        // skipped.
        Cluster.Store[] storeIds = ThisCluster.getStores();
        for (int i = 0; i < storeIds.length; i++)
        {
            Id storeId = storeIds[i].getStore();
            Store theStore = model.getGlobal().getStore(storeId);
            if (theStore == null)
            {
                continue;
            }
            // Module capacity in pages; Max % Full divides the used pages by it.
            long storeTotal = All.storePagesTotal(theStore);

            String strHotSpare = "";
            // For hot spare stores this text is appended after any other Misc text.
            if ((storeIds[i]).isSpare() )
            {
                strHotSpare = " ," + "Hot Spare";
            }

            if (allObj != null)
            {
                long tempFreeSpace = allObj.storePagesUsed(theStore);

                // Misc lists the pages this store holds for volumes of other clusters.
                String otherVolumes = otherVolumesString(model.getGlobal(), theStore, allObj, ThisCluster);

                tempColValue = storeTotal;

                Object[] tempData = new Object[columnNames.length];
                tempData[0] = INDENT + "Storage Module" + "";
                tempData[1] = theStore;
                tempData[2] = INDENT + doLongWithUnits(tempColValue, true);
                tempData[3] = INDENT + doLongWithUnits(tempFreeSpace, true);
                tempData[4] = INDENT + doPercent(tempFreeSpace, tempColValue, true);
                tempData[5] = otherVolumes + strHotSpare;

                ((DefaultTableModel) this.jTable1.getModel()).addRow(tempData);
            }
            else
            {

                //create data row for each store
                Object[] tempData = new Object[columnNames.length];
                tempData[0] = INDENT + "Storage Module" + "";
                tempData[1] = theStore;
                tempData[2] = INDENT + doLongWithUnits(storeTotal, true);
                tempData[3] = INDENT + "*";
                tempData[4] = INDENT + "*";
                tempData[5] = strHotSpare;
                ((DefaultTableModel) this.jTable1.getModel()).addRow(tempData);
            }
        }	// for (int i = 0; i < storeIds.length; i++)

        //get the stores in this cluster
        Store[] StoresInCluster = new Store[ThisCluster.getStores().length];
        // Rebuilt here the same way as in getPieDataSet, so volume and snapshot usage counts only
        // this cluster's stores.
        for (int i = 0; i < StoresInCluster.length; i++)
        {
            // Get the store objects
            StoresInCluster[i] = model.getGlobal().getStore(((ThisCluster.getStores()[i]).getStore()));
        }

        //-------- volumes -----------
        long tempSize = 0;
        Volume[] vArray = model.getGlobal().getVolumes();
        for (int i = 0; i < vArray.length; i++)
        {
            if (vArray[i] instanceof VolumeStack)
            {
                // Same filter as getPieDataSet: VolumeStack entries of this cluster that are top
                // volumes. Snapshots follow under each volume row.
                if (((VolumeStack)vArray[i]).getCluster(model.getGlobal()).equals(ThisCluster.getId()))
                {
                    if (vArray[i].volumeIsTop(model.getGlobal()))
                    {
                        tempSize = All.VolumePagesTotalHQ(((VolumeStack)vArray[i]), model.getGlobal());

                        Object[] tempData = new Object[columnNames.length];
                        if (allObj != null)
                        {
                            // Max Used counts pages only in this cluster's stores;
                            // otherStoresString reports pages elsewhere in Misc.
                            long allocVol = allObj.VolumePagesUsedInStores(((VolumeStack)vArray[i]), model.getGlobal(), StoresInCluster).pages;
                            String otherStores = otherStoresString(model.getGlobal(), StoresInCluster, (VolumeStack)vArray[i], allObj);

                            tempData[0] = INDENT + "Volume";
                            tempData[1] = vArray[i];
                            tempData[2] = INDENT + doLongWithUnits(tempSize, false) + " (" + "Hard Threshold * Replication Level" + ")";
                            tempData[3] = INDENT + doLongWithUnits(allocVol, true);
                            tempData[4] = INDENT + doPercent(allocVol, tempSize, true);
                            tempData[5] = otherStores + "Replication Level " + ((VolumeStack) vArray[i]).getNReplicaTextDisplay(model.getGlobal());
                        }
                        else
                        {
                            tempData[0] = INDENT + "Volume";
                            tempData[1] = vArray[i];
                            tempData[2] = INDENT + doLongWithUnits(tempSize, false) + " (" + "Hard Threshold * Replication Level" + ")";
                            tempData[3] = INDENT + "*";
                            tempData[4] = INDENT + "*";
                            tempData[5] = "Replication Level " + ((VolumeStack) vArray[i]).getNReplicaTextDisplay(model.getGlobal());
                        }

                        ((DefaultTableModel) this.jTable1.getModel()).addRow(tempData);

                        /*
                         * Get all Snapshots for this volume. Get each snapshot's Volume object in loop, and get the
                         * total Snapshot size and allocated Snapshot pages for the Snapshot and its writable snapshot
                         * information.
                         * */

                        // loop through array of snapshot ids for current volume
                        ArrayList snaps = Volume.getSnapshotIds(vArray[i].getId().getIdAsString(), ubase.systemID);
                        // Snapshot rows are added right after their volume's row, so the table
                        // lists each volume followed by its snapshots.
                        for (int j = 0; j < snaps.size(); j++)
                        {
                            Volume snap = model.getGlobal().getVolume((Id)snaps.get(j));
                            if (snap != null)
                            {

                                tempSize = All.VolumePagesTotalHQ((VolumeStack)snap, model.getGlobal());

                                /*
                                 * Get this snapshot's writable snapshot size. This uses Volume Tree -
                                 * getEachScratchVolumeStack( VolumeStack )
                                 * */
                                ArrayList vS = model.getGlobal().getEachScratchVolumeStack((VolumeStack)snap);
                                // size2 is the combined size of the snapshot's writable snapshots,
                                // shown after the slash in the Space column.
                                long size2 = 0;
                                for (int k = 0; k < vS.size(); k++)
                                {
                                    size2 += All.VolumePagesTotalHQ(((VolumeStack)vS.get(k)), model.getGlobal());
                                }

                                if (allObj != null)
                                {
                                    // Used pages for the snapshot and, in tempSize2, for its
                                    // writable snapshots, both limited to this cluster's stores.
                                    long allocSnap = allObj.VolumePagesUsedInStores((VolumeStack)snap, model.getGlobal(), StoresInCluster).pages;

                                    // pages used by this snapshot's writable snapshots
                                    long tempSize2 = 0;
                                    for (int ii = 0; ii < vS.size(); ii++)
                                    {
                                        tempSize2 += allObj.VolumePagesUsedInStores((VolumeStack)vS.get(ii), model.getGlobal(), StoresInCluster).pages;
                                    }

                                    String oStores = otherStoresString(model.getGlobal(), StoresInCluster, (VolumeStack)snap,
                                                                       allObj);
                                    String str_snap = doLongWithUnits(
                                        allocSnap, true);
                                    String str_scratch = doLongWithUnits(
                                        tempSize2, true);
                                    //"Max Used / Writable Max Used"    - for capacity pane GUI
                                    String divider = " / ";
                                    String tDiv = " (Max Used / Writable Max Used)";
                                    // no separators when both values are empty
                                    if (str_snap.length() < 1 && str_scratch.length() < 1)
                                    {
                                        // The separators are dropped only when both unit strings
                                        // are empty.
                                        divider = "";
                                        tDiv = "";
                                    }
                                    tempData = new Object[columnNames.length];
                                    tempData[0] = INDENT + INDENT + "Snapshot";
                                    tempData[1] = snap;
                                    tempData[2] = INDENT + INDENT + doLongWithUnits(tempSize, false) + " / " + doLongWithUnits(size2, false) + " ((Hard Threshold * Replication Level) / (Writable Hard Threshold * Writable Replication Level))";
                                    tempData[3] = INDENT + INDENT + str_snap + divider + str_scratch + tDiv;
                                    // Example: 30 used plus 10 writable used, over a size of 100
                                    // plus 100, gives "20%".
                                    tempData[4] = INDENT + INDENT + doPercent(allocSnap + tempSize2,
                                                                              tempSize + size2, true);
                                    // The replication level shown is that of the parent volume
                                    // vArray[i], not of the snapshot.
                                    tempData[5] = oStores + "Replication Level " + ((VolumeStack) vArray[i]).getNReplicaTextDisplay(model.getGlobal());
                                }
                                else
                                {
                                    tempData = new Object[columnNames.length];
                                    tempData[0] = INDENT + INDENT + "Snapshot";
                                    tempData[1] = snap;
                                    tempData[2] = INDENT + INDENT + doLongWithUnits(tempSize, false) + " / " + doLongWithUnits(size2, false) + " ((Hard Threshold * Replication Level) / (Writable Hard Threshold * Writable Replication Level))";
                                    tempData[3] = INDENT + INDENT + "*";
                                    tempData[4] = INDENT + INDENT + "*";
                                    tempData[5] = "Replication Level " + ((VolumeStack) vArray[i]).getNReplicaTextDisplay(model.getGlobal());
                                }

                                ((DefaultTableModel) this.jTable1.getModel()).addRow(tempData);
                            }
                        }
                    }
                }
            }
        }
        // Restores the selection now that the table is rebuilt.
        rls.reselectRows(this.jTable1);
    }

    //------------------------------
    // other volumes strings
    //------------------------------
    public static String otherVolumesString(Global global, Store store, All all, Cluster cluster)
    {
        // Sums, for one store, the pages used by volumes outside the given cluster; with a null
        // cluster every VolumeStack counts. Each volume is queried with a one-element store array.
        Store[] storeArray = new Store[1];
        storeArray[0] = store;
        int otherVolumesCount = 0;
        long otherVolumesPages = 0;
        Volume[] vArray = global.getVolumes();
        for (int i = 0; i < vArray.length; i++)
        {
            if (vArray[i] instanceof VolumeStack)
            {
                // Volumes assigned to the given cluster are skipped, so only other clusters' use
                // of this store is summed.
                if (cluster != null )
                {
                    if (((VolumeStack)vArray[i]).getCluster( global ).equals( cluster.getId() ))
                    {
                        continue;
                    }
                }
                // A volume with chains in the store adds one to the count, and its pages add to
                // the sum; chains without pages raise only the count.
                ChainInStorePages allocatedPages = all.VolumePagesUsedInStores(((VolumeStack)vArray[i]), global, storeArray);
                if (allocatedPages.numOfChains > 0)
                {
                    otherVolumesCount++;
                }
                if (allocatedPages.pages > 0)
                {
                    otherVolumesPages += allocatedPages.pages;
                }
            }
        }
        // There some pages that are allocated to other Volumes
        if (otherVolumesPages > 0)
        {
            String str_pages =
                doLongWithUnits(otherVolumesPages,	false );
            if (cluster != null)
            {
                // Example: 3 such volumes and a cluster named A give the unit string followed by "
                // for 3 volumes not in cluster A.".
                return (str_pages + " for " + otherVolumesCount + " volumes not in cluster " + cluster.getClusterName() + ".");
            }
            else
            {
                return (str_pages + " for " + otherVolumesCount + " volumes.");
            }

        }

        // There some chains that are not fully converted
        else if (otherVolumesCount > 0)
        {
            // Chains present with no pages yield this message instead of a count.
            return ("Migration in progress.");
        }
        else    // There are no pages in Store
        {
            return "";
        }
    }

    /**
     * Replaces column 1's text with an indented name read from the domain object; other columns
     * keep the default rendering.
     */
    class stats_TableRenderer extends DefaultTableCellRenderer
    {

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int nRow, int nCol)
        {

            Component c =
                super.getTableCellRendererComponent(table, value, isSelected,
                                                    hasFocus, nRow, nCol);

            // The default renderer returns a JLabel, so the cast holds, and the label keeps its
            // selection and focus styling.
            if (nCol == 1)
            {
                JLabel tableL = (JLabel) c;

                String tmp = "Unknown";

                // Without a model or its global data, or for a value of another type, the cell
                // shows "Unknown".
                systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
                if (model != null && model.getGlobal() != null)
                {
                    if (value instanceof Cluster )
                    {
                        tmp = ((Cluster) value).getClusterName().toString();
                    }
                    else if (value instanceof Store)
                    {
                        // Storage modules and top volumes get one indent and snapshots two,
                        // matching the row nesting.
                        tmp = INDENT + ((Store)value).getHostName(ubase.systemID);
                    }
                    else if (value instanceof Volume)
                    {
                        if (((Volume)value).volumeIsTop(model.getGlobal()))
                        {
                            tmp = INDENT + ((Volume)value).getVolumeName().toString();
                        }
                        else
                        {
                            tmp = INDENT + INDENT + ((Volume)value).getVolumeName().toString();
                        }
                    }
                }
                tableL.setText(tmp);

                return tableL;
            }
            else
            {
                return c;
            }
        }	// getTableCellRendererComponent( ...
    }	// class stats_TableRenderer extends DefaultTableCellRenderer {

    //-------------------------------
    // doLongWithUnits
    //-------------------------------
    public static String doLongWithUnits(long tempvalue, boolean ignore)
    {
        // Converts a page count with fromPagesToLargestUnits and returns the combo's text. It is
        // static so otherVolumesString can use it too.
        UnitConversion curUnit = new UnitConversion();
        LengthUnitCombo lengthUnits = curUnit.fromPagesToLargestUnits(tempvalue);
        return lengthUnits.toString();
    }

    //--------------------------------------------------------------
    // doPercent
    //--------------------------------------------------------------
    private String doPercent( long numerator, long denominator, boolean showAll )
    {
        // The percentage is truncated, not rounded, to two decimals. 1 of 3 gives 33.333..., shown
        // as "33.33%", and 1 of 2 gives "50%" because the # digits drop trailing zeros.
        String formatStringValue = "###.##";
        DecimalFormat df2 = new DecimalFormat(formatStringValue);
        double percent = 0.0;
        // A zero denominator leaves the percentage at 0.0, so the result is "0%".
        if (denominator != 0)
        {
            percent = (double) numerator / denominator * 100.0;
        }

        BigDecimal bd = new BigDecimal(percent);
        // ROUND_DOWN truncates toward zero, so the DecimalFormat that follows has no digits beyond
        // the second decimal left to round.
        BigDecimal bd2 = bd.setScale(2, BigDecimal.ROUND_DOWN);
        String result = df2.format(bd2.doubleValue());
        if (showAll && percent > 0.0 && result.equals("0"))
        {
            return result + "%";
        }
        return result + "%";
    }
}	// public class systemIdStatistics2_panel extends uniqueId_panel implements updatePanel_interface
