/*
 * Shows how one cluster's page space splits between volumes, snapshots and free space, as a 3D pie
 * chart beside a horizontal stacked 3D bar chart of each volume's and each snapshot's allocation.
 * The constructor lays out both charts with empty data. Each refresh through
 * setAllValuesInThisPanel walks the system data model in getPieDataSet. That step fills the
 * per-item name and size lists, the name-keyed StorageSpace map and the pie title, and both charts
 * are then rebuilt from this shared state. The inner label, tool tip and renderer classes read the
 * same map and lists, so they always reflect the latest refresh.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.scc.dbd.All;
import com.selrenor.scc.dbd.ChainInStorePages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.Master_String_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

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
import org.jfree.util.Rotation;

/**
 * Panel bound to one cluster: the cluster is found from the unique id and the data model from the
 * system id, both taken from the unique_Id_Base given to the constructor.
 */
public class JPnl_Storage_Disk_Space extends uniqueId_panel
{

    /**
     * Both chart panels are created once in jbInit and kept; each refresh only swaps the chart
     * they display.
     */
    private ChartPanel diskUsageChartPanel;
    private ChartPanel volsVsSnapsChartPanel;
    /**
     * Starts as a fixed title and is replaced by the cluster name and total size inside
     * getPieDataSet. The pie chart is built after that call, so it picks up the new title.
     */
    private String diskUsageChartName = "Disk Usage";
    private int chartWidth = 392;
    private int chartHeight = 190;
    /**
     * The bar chart is given a shorter preferred height than the pie chart.
     */
    private int volSnapChartHeight = 165;
    private Color backgroundColor = Color.white;
    private Color freeColor = Color.green;
    private Color volumeColor = new Color(55, 116, 197);
    private Color snapshotColor = new Color(146, 206, 255);
    /**
     * Parallel lists: index i of volumeSizes and volumeNames describe the same volume, and
     * likewise for snapshots. Sizes are allocated page counts. Position i becomes bar series i and
     * also the row used to find tool tip names.
     */
    private ArrayList<Double> volumeSizes = new ArrayList<Double>();
    private ArrayList<Double> snapshotSizes = new ArrayList<Double>();
    private ArrayList<String> volumeNames = new ArrayList<String>();
    private ArrayList<String> snapshotNames = new ArrayList<String>();
    /**
     * Unit text shared by every bar value, the range-axis label and the tool tip generator. It is
     * set in createVolsVsSnapDataSet and stays empty until that method finds both totals.
     */
    private String maxVolSnapUnits = "";

    /**
     * Keyed by display name: each volume, each snapshot, and the three pie totals under the label
     * constants. Entries with equal names overwrite one another. The totals are put last, so they
     * win over any volume or snapshot with the same name.
     */
    private HashMap<String, StorageSpace> storageSpace = new HashMap<String, StorageSpace>();

    /**
     * These labels serve as both pie keys and map keys. They are also category keys in the bar
     * dataset, where Volumes is added first and so becomes column 0.
     */
    private static final String VOLUMES_LABEL = "Volumes";
    private static final String SNAPSHOTS_LABEL = "Snapshots";
    private static final String FREE_SPACE_LABEL = "Free Space";

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

//------------------------------------------------------------------------------------------------------------
    public JPnl_Storage_Disk_Space(unique_Id_Base ubase)
    {
        // The superclass receives the ids, and this class later reads them back through ubase.
        super(ubase.uniqueID, ubase.systemID, ubase.serialNum);

        try
        {
            // An exception from building the layout is reported through
            // SCC.DisplayAndWriteException instead of being thrown, so the constructor still
            // returns a panel.
            jbInit();
        }
        catch (Exception ex)
        {
            SCC.DisplayAndWriteException(ex);
        }

    }
//------------------------------------------------------------------------------------------------------------

    private void jbInit() throws Exception
    {
        // Both charts share one GridBagLayout row: the pie at column 0 and the bar chart at column
        // 1.
        this.setLayout(gridBagLayout1);

        // A placeholder pie with an empty dataset, shown until the first refresh replaces it
        // through setChart.
        JFreeChart chart3d = ChartFactory.createPieChart3D(diskUsageChartName, // chart title
                new DefaultPieDataset(), // data
                true, // include legend
                true, false);

        diskUsageChartPanel = new ChartPanel(chart3d);
        // Weight 1.0 in both directions lets the pie take its full share of any extra space.
        this.add(diskUsageChartPanel, new GridBagConstraints(
                0, // X
                0, // Y
                1, // gridwidth
                1, // gridheight
                1.0, // across extra space
                1.0, // up/down extra space
                GridBagConstraints.CENTER, // where to anchor stuff
                GridBagConstraints.BOTH, // which direction(s) to expand
                // to if they get more space
                new Insets(0, 0, 0, 0),
                0,
                0));
        // The preferred size is set again after every refresh, because the chart is replaced each
        // time.
        diskUsageChartPanel.setPreferredSize(new Dimension(chartWidth, chartHeight));
        diskUsageChartPanel.setDisplayToolTips(true);

        // A placeholder bar chart with an empty dataset and no legend. The refreshed chart adds
        // the unit to the range label.
        JFreeChart chartVolsVsSnaps = ChartFactory.createStackedBarChart3D(
                "Volumes vs. Snapshots", // chart title
                "", // domain axis label
                "Allocated", // range axis label
                new DefaultCategoryDataset(), // data
                PlotOrientation.HORIZONTAL, // orientation
                false, // include legend
                true, // tooltips?
                false // URLs?
                );
        volsVsSnapsChartPanel = new ChartPanel(chartVolsVsSnaps);
        // A vertical weight of 0.8 and a 30-pixel bottom inset keep the bar chart shorter than the
        // pie beside it.
        this.add(volsVsSnapsChartPanel, new GridBagConstraints(
                1, // X
                0, // Y
                1, // gridwidth
                1, // gridheight
                1.0, // across extra space
                0.8, // up/down extra space
                GridBagConstraints.CENTER, // where to anchor stuff
                GridBagConstraints.BOTH, // which direction(s) to expand
                // to if they get more space
                new Insets(0, 0, 30, 0),
                0,
                0));
        volsVsSnapsChartPanel.setPreferredSize(new Dimension(chartWidth, volSnapChartHeight));
        volsVsSnapsChartPanel.setDisplayToolTips(true);

        // Disable popup menus on the charts:
        diskUsageChartPanel.setPopupMenu(null);
        // A null popup menu removes the chart panel's right-click menu, so only the display and
        // tool tips remain.
        volsVsSnapsChartPanel.setPopupMenu(null);
    }

//------------------------------------------------------------------------------------------------------------
    /**
     Refreshes the charts when the statistics of this panel's system change.
     */
    public void modelChanged_SystemStatisticsChanged(String compareString)
    {
        // A statistics change for a different system is ignored. Only a matching system id
        // triggers the rebuild.
        if (ubase.systemID.equals(compareString))
        {
            setAllValuesInThisPanel();
        }
    }

//------------------------------------------------------------------------------------------------------------
    public void setAllValuesInThisPanel()
    {
        DefaultPieDataset dataSet;

        // Must run first: it resets and refills the lists, the map and the title that both chart
        // builders read.
        dataSet = getPieDataSet();
        createDiskUsage3dPieChart(dataSet);
        // The argument is evaluated before the call, so createVolsVsSnapDataSet sets
        // maxVolSnapUnits before createVolsVsSnapsChart uses it in the axis label and tool tips.
        createVolsVsSnapsChart(createVolsVsSnapDataSet());
    }

//------------------------------------------------------------------------------------------------------------
    private DefaultPieDataset getPieDataSet()
    {
        // Running totals for the whole cluster. Allocated totals feed the pie, and used totals
        // feed only the label text.
        long pagesAvail = 0;
        long pagesVolsAlloc = 0;
        long pagesVolsUsed = 0;
        long pagesSnapsAlloc = 0;
        long pagesSnapsUsed = 0;

        // Reset the values accumulated by a previous refresh.
        volumeSizes = new ArrayList<Double>();
        // New objects replace the old ones rather than being cleared. Each early return below
        // therefore leaves empty lists and map, but diskUsageChartName keeps its previous value.
        snapshotSizes = new ArrayList<Double>();
        volumeNames = new ArrayList<String>();
        snapshotNames = new ArrayList<String>();
        maxVolSnapUnits = "";
        storageSpace = new HashMap<String, StorageSpace>();

        DefaultPieDataset pieDataSet = new DefaultPieDataset();
        try
        {
            // A missing model, global data or cluster returns the empty dataset.
            // createVolsVsSnapDataSet then finds no totals in the map and returns an empty bar
            // dataset too.
            systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
            if (model == null || model.getGlobal() == null)
            {
                return pieDataSet;
            }
            Cluster this_cluster = null;
            try
            {
                // Any exception during the cluster lookup is treated like a missing cluster.
                this_cluster = model.getGlobal().getCluster(new Id(ubase.uniqueID));
            }
            catch (Exception ex)
            {
                return pieDataSet;
            }
            if (this_cluster == null)
            {
                return pieDataSet;
            }

            All fn_all = model.getAll();
            // Total pages of the cluster; free space is what remains after volume and snapshot
            // allocations are subtracted.
            long clusterTotal = fn_all.clusterPagesTotal(this_cluster, model.getGlobal());
            // Resolves the cluster's store references into Store objects, so used-page counts can
            // be limited to this cluster's stores.
            Store[] these_stores = new Store[this_cluster.getStores().length];
            for (int i = 0; i < these_stores.length; i++)
            {
                these_stores[i] = model.getGlobal().getStore(this_cluster.getStores()[i].getStore());
            }
            Volume[] these_volumes = model.getGlobal().getVolumes();
            for (int v = 0; v < these_volumes.length; v++)
            {
                long pagesVolAlloc = 0;
                long pagesVolUsed = 0;
                String volumeName = "";

                // Only VolumeStack entries that belong to this cluster and are the top of their
                // stack count as volumes. Snapshots are reached only through their top volume
                // below.
                if (these_volumes[v] instanceof VolumeStack)
                {
                    if (((VolumeStack) these_volumes[v]).getCluster(model.getGlobal()).equals(this_cluster.getId()))
                    {
                        if (these_volumes[v].volumeIsTop(model.getGlobal()))
                        {
                            // The allocated pages are added to the total and stored under the
                            // volume's name at the same index in both lists, which keeps the lists
                            // parallel.
                            pagesVolAlloc = fn_all.VolumePagesTotalHQ((VolumeStack) these_volumes[v], model.getGlobal());
                            pagesVolsAlloc += pagesVolAlloc;
                            volumeName = these_volumes[v].getVolumeName().toString();
                            volumeNames.add(volumeName);
                            volumeSizes.add(new Double(pagesVolAlloc));
                            if (fn_all != null)
                            {
                                try
                                {
                                    // Used pages are counted only within this cluster's stores. A
                                    // null result or a NullPointerException leaves the volume's
                                    // used count at zero.
                                    ChainInStorePages vol_stores_used = fn_all.VolumePagesUsedInStores(
                                            (VolumeStack) these_volumes[v],
                                            model.getGlobal(),
                                            these_stores);
                                    if (vol_stores_used != null)
                                    {
                                        pagesVolUsed = vol_stores_used.pages;
                                        pagesVolsUsed += pagesVolUsed;
                                    }
                                }
                                catch (NullPointerException ex)
                                {
                                    System.out.println("NULL1: " + ex.getMessage());
                                }
                            }

                            // Accumulate a HashMap for the label and Tool Tip text:
                            StorageSpace space = new StorageSpace(volumeName, pagesVolAlloc, pagesVolUsed);
                            // One map entry per volume name, read later by the bar tool tips.
                            storageSpace.put(volumeName, space);

                            // Snapshot ids are looked up by this volume's id, and each one is
                            // resolved through the global model. Ids that do not resolve are
                            // skipped.
                            ArrayList mySnaps = Volume.getSnapshotIds(these_volumes[v].getId().getIdAsString(), ubase.systemID);
                            for (int sn = 0; sn < mySnaps.size(); sn++)
                            {
                                Volume this_snap_volume = model.getGlobal().getVolume((Id) mySnaps.get(sn));
                                if (this_snap_volume != null)
                                {
                                    String labelA = this_snap_volume.getVolumeName().toString();
                                    // The snapshot is cast to VolumeStack, so only a VolumeStack
                                    // reaches this call without a ClassCastException.
                                    long pagesSnapAlloc = fn_all.VolumePagesTotalHQ((VolumeStack) this_snap_volume, model.getGlobal());
                                    long pagesSnapUsed = 0;
                                    pagesSnapsAlloc += pagesSnapAlloc;
                                    long pagesOldsAlloc = 0;
                                    // Get all of the scratch volumes to accumulate allocated totals
                                    ArrayList oldSnapVolsToBeDeleted = model.getGlobal().getEachScratchVolumeStack((VolumeStack) this_snap_volume);
                                    // Each scratch volume stack tied to the snapshot adds its
                                    // allocation. For example, a snapshot of 100 pages with two
                                    // scratch stacks of 20 and 30 pages records 150 allocated
                                    // pages.
                                    for (int d = 0; d < oldSnapVolsToBeDeleted.size(); d++)
                                    {
                                        pagesOldsAlloc += fn_all.VolumePagesTotalHQ((VolumeStack) oldSnapVolsToBeDeleted.get(d), model.getGlobal());
                                    }
                                    // The snapshot's own pages were added to the total just above,
                                    // so this adds only the scratch share.
                                    pagesSnapsAlloc += pagesOldsAlloc;

                                    long pagesOldsUsed = 0;
                                    if (fn_all != null)
                                    {
                                        ChainInStorePages snap_stores_used = fn_all.VolumePagesUsedInStores(
                                                (VolumeStack) this_snap_volume,
                                                model.getGlobal(),
                                                these_stores);
                                        // A null result counts as no used pages, as for volumes.
                                        if (snap_stores_used != null)
                                        {
                                            pagesSnapUsed = snap_stores_used.pages;
                                            pagesSnapsUsed += pagesSnapUsed;
                                        }

                                        // Get all of the used scratch volumes to accumulate totals
                                        for (int d = 0; d < oldSnapVolsToBeDeleted.size(); d++)
                                        {
                                            // Same store-limited used count as for the snapshot
                                            // itself. Null results add nothing.
                                            ChainInStorePages snap_stores_used2 = fn_all.VolumePagesUsedInStores(
                                                    (VolumeStack) oldSnapVolsToBeDeleted.get(d),
                                                    model.getGlobal(),
                                                    these_stores);
                                            if (snap_stores_used2 != null)
                                            {
                                                pagesOldsUsed += snap_stores_used2.pages;
                                            }
                                        }
                                        pagesSnapsUsed += pagesOldsUsed;
                                    }
                                    // Keep records for setting the Volume vs Snapshots display:
                                    double snapAllocDouble = pagesSnapAlloc + pagesOldsAlloc;
                                    // One bar entry per snapshot, including its scratch
                                    // allocation, under the snapshot's own name.
                                    snapshotSizes.add(new Double(snapAllocDouble));
                                    snapshotNames.add(labelA);

                                    // Accumulate a HashMap for the label and Tool Tip text:
                                    StorageSpace space2 = new StorageSpace(labelA, pagesSnapAlloc + pagesOldsAlloc, pagesSnapUsed + pagesOldsUsed);
                                    // The map entry pairs the combined allocation with the
                                    // combined used pages, so the tool tip percentage covers
                                    // scratch stacks too.
                                    storageSpace.put(labelA, space2);
                                }
                            }
                        }
                    }
                }
            }
            // Example: a cluster of 1000 pages with 600 pages of volumes and 150 of snapshots
            // gives 250 free pages.
            pagesAvail = clusterTotal - pagesVolsAlloc - pagesSnapsAlloc;
            // The insertion order Volumes, Snapshots, Free Space sets the section indexes 0, 1 and
            // 2 that createDiskUsage3dPieChart colours.
            pieDataSet.setValue(VOLUMES_LABEL, new Float(pagesVolsAlloc));
            pieDataSet.setValue(SNAPSHOTS_LABEL, new Float(pagesSnapsAlloc));
            pieDataSet.setValue(FREE_SPACE_LABEL, new Float(pagesAvail));

            // Accumulate a HashMap for the label and Tool Tip text:
            StorageSpace volStorage = new StorageSpace(VOLUMES_LABEL, pagesVolsAlloc, pagesVolsUsed);
            // The totals go in after the per-item entries, so they replace any item entry that
            // shares a label.
            storageSpace.put(volStorage.getName(), volStorage);

            StorageSpace snapStorage = new StorageSpace(SNAPSHOTS_LABEL, pagesSnapsAlloc, pagesSnapsUsed);
            storageSpace.put(snapStorage.getName(), snapStorage);

            // For free space the fields mean something else: allocated holds the cluster total and
            // used holds the free pages. getPercentage therefore gives the free share, which the
            // label shows as Avail.
            StorageSpace freeStorage = new StorageSpace(FREE_SPACE_LABEL, clusterTotal, pagesAvail);
            storageSpace.put(freeStorage.getName(), freeStorage);

            LengthUnitCombo LUCClusterTot = (new UnitConversion().fromPagesToLargestUnits(clusterTotal));
            // Only a successful pass reaches this line, so the title changes only when the cluster
            // was found.
            diskUsageChartName = this_cluster.getClusterName().toString() + " - Total Alloc: " + LUCClusterTot.toString();

        }
        catch (NullPointerException ex)
        {
            // A NullPointerException anywhere in the walk is printed. Whatever was added before
            // it, to the dataset, lists and map, is returned as it stands.
            System.out.println("NULL2: " + ex.getMessage());
        }
        return pieDataSet;
    }

//------------------------------------------------------------------------------------------------------------
    private void createDiskUsage3dPieChart(DefaultPieDataset dataSet)
    {
        try
        {
            // A new chart is built on every refresh, and its title is the one set during the last
            // successful data pass.
            JFreeChart chart = ChartFactory.createPieChart3D(
                    diskUsageChartName,
                    dataSet,
                    true,
                    true, // boolean can create tooltips
                    false);

            chart.setBackgroundPaint(backgroundColor);
            PiePlot plot = (PiePlot) chart.getPlot();
            // The section indexes follow the insertion order in getPieDataSet: 0 volumes, 1
            // snapshots, 2 free space.
            plot.setSectionPaint(0, volumeColor);
            plot.setSectionPaint(1, snapshotColor);
            plot.setSectionPaint(2, freeColor);
            plot.setBaseSectionOutlinePaint(Color.black);
            plot.setLabelBackgroundPaint(snapshotColor);
            // Anticlockwise from 180 degrees, the first section, volumes, starts on the left side
            // of the pie.
            plot.setDirection(Rotation.ANTICLOCKWISE);
            plot.setStartAngle(180.0);
            // Section labels come from storageSpace, looked up by section key, rather than from
            // the dataset values.
            plot.setLabelGenerator(new MyPieItemLabelGenerator());

            // Replaces the placeholder or previous chart in the same panel, so the layout is not
            // rebuilt.
            diskUsageChartPanel.setChart(chart);

            diskUsageChartPanel.setPreferredSize(new Dimension(chartWidth, chartHeight));
        }
        catch (Exception ex)
        {
            System.err.println(ex.getMessage());
        }
    }
//------------------------------------------------------------------------------------------------------------

    private CategoryDataset createVolsVsSnapDataSet()
    {
        DefaultCategoryDataset volsvssnapsdataset = new DefaultCategoryDataset();
        // Both totals come from the map filled by getPieDataSet. Without them the bar chart is
        // left empty.
        StorageSpace vols = storageSpace.get(VOLUMES_LABEL);
        StorageSpace snaps = storageSpace.get(SNAPSHOTS_LABEL);
        if (vols == null || snaps == null)
        {
            return volsvssnapsdataset;
        }

        // One unit, taken from the larger of the two totals, is used for every bar so the bars can
        // be compared on one axis.
        maxVolSnapUnits = getMaxUnits(vols.getPagesAllocated(), snaps.getPagesAllocated());
        // Loops to the longer list. The shorter side gets 0.0 for the missing rows, so every
        // series has both a volume and a snapshot value.
        int valueLen = volumeSizes.size();
        if (snapshotSizes.size() > valueLen)
        {
            valueLen = snapshotSizes.size();
        }

        for (int i = 0; i < valueLen; i++)
        {
            if (i < volumeSizes.size())
            {
                // Pages are multiplied by 262,144 (256 × 1024) and passed as a byte count, then
                // expressed in maxVolSnapUnits. Series i holds volume i and snapshot i side by
                // side.
                double scaledVol = volumeSizes.get(i).doubleValue() * 256.0 * 1024.0;
                volsvssnapsdataset.addValue(
                        (new UnitConversion().fromBytesToLargestUnits(
                        scaledVol,
                        maxVolSnapUnits)).getValueDouble(),
                        "Series " + i + 1,
                        VOLUMES_LABEL);
            }
            else
            {
                // Padding value: with three volumes and one snapshot, rows 1 and 2 get a snapshot
                // value of 0.0.
                volsvssnapsdataset.addValue(0.0, "Series " + i + 1, VOLUMES_LABEL);
            }

            if (i < snapshotSizes.size())
            {
                double scaledSnap = snapshotSizes.get(i).doubleValue() * 256.0 * 1024.0;
                volsvssnapsdataset.addValue(
                        (new UnitConversion().fromBytesToLargestUnits(
                        scaledSnap,
                        maxVolSnapUnits)).getValueDouble(),
                        "Series " + i + 1,
                        SNAPSHOTS_LABEL);
            }
            else
            {
                volsvssnapsdataset.addValue(0.0, "Series " + i + 1, SNAPSHOTS_LABEL);
            }
        }

        return volsvssnapsdataset;
    }

//------------------------------------------------------------------------------------------------------------

    private String getMaxUnits(long pagesVols, long pagesSnaps)
    {
        long pagesMax = pagesVols;
        // Picks the larger total. On a tie either value gives the same unit.
        if (pagesSnaps >= pagesMax)
        {
            pagesMax = pagesSnaps;
        }
        // Only the unit text is kept; the converted number is discarded.
        LengthUnitCombo myLucc = (new UnitConversion().fromPagesToLargestUnits(pagesMax));
        return myLucc.getUnit();
    }

//------------------------------------------------------------------------------------------------------------

    private void createVolsVsSnapsChart(CategoryDataset dataSet)
    {
        // The range label reads the unit that createVolsVsSnapDataSet has just set.
        JFreeChart chart = ChartFactory.createStackedBarChart3D(
                "Volumes vs. Snapshots",
                "",
                "Allocated (" + maxVolSnapUnits + ")",
                dataSet,
                PlotOrientation.HORIZONTAL,
                false,
                true, // boolean can create tooltips
                false);

        chart.setBackgroundPaint(backgroundColor);

        // The custom renderer colours bars by category, not by series, and attaches the name-aware
        // tool tips.
        VolumeRenderer thisRenderer = new VolumeRenderer();
        MyCategoryToolTipGenerator myTipGenerator = new MyCategoryToolTipGenerator(maxVolSnapUnits);
        thisRenderer.setToolTipGenerator(myTipGenerator);

        CategoryPlot plot = (CategoryPlot) chart.getPlot();

        // The renderer replaces the one that ChartFactory installed at index 0.
        plot.setRenderer(0, thisRenderer);
        plot.setRangeGridlinePaint(Color.black);
        plot.setOutlinePaint(Color.black);

        volsVsSnapsChartPanel.setChart(chart);

        volsVsSnapsChartPanel.setPreferredSize(new Dimension(chartWidth, volSnapChartHeight));
    }

//------------------------------------------------------------------------------------------------------------

    private String doLongWithUnits(long inValue, boolean displayNoneIfZeroBoolean)
    {
        // Zero or negative values show the shared None text only when the flag is true. Every call
        // in this class passes false, so values are always formatted from pages.
        if (displayNoneIfZeroBoolean && inValue <= 0)
        {
            return (Master_String_Res.getMaster_String_Res().None);
        }
        return (new UnitConversion().fromPagesToLargestUnits(inValue)).toString();
    }
//------------------------------------------------------------------------------------------------------------

    /**
     * Inner class to accumulate volume space allocation and used values
     */
    private class StorageSpace
    {

        /**
         * For volumes and snapshots, allocated and used hold page counts. The free-space entry
         * reuses them for the cluster total and the free pages.
         */
        String name;
        long allocated;
        long used;

        public StorageSpace(String n, long alloc, long used)
        {
            this.name = n;
            this.allocated = alloc;
            this.used = used;
        }

        public String getName()
        {
            return this.name;
        }

        public long getPagesAllocated()
        {
            return allocated;
        }

        public long getPagesUsed()
        {
            return this.used;
        }

        public int getPercentage()
        {
            // The used/allocated ratio, truncated to a whole percent: 75 used of 200 allocated
            // gives 37. When allocated is zero, the double division gives NaN for zero used, which
            // casts to 0, or infinity otherwise, which casts to Integer.MAX_VALUE.
            return (int) (((double) this.used / this.allocated) * 100.0);
        }
    }// End of the inner class StorageSpace
//------------------------------------------------------------------------------------------------------------

    private class VolumeRenderer extends StackedBarRenderer3D
    {

        /**
         * Column 0 is the Volumes category and column 1 the Snapshots category, following the
         * order of addValue calls, so each category has one colour whatever its series.
         */
        @Override
        public Paint getItemPaint(int row, int column)
        {
            // Any other column falls back to the per-series paint.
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
                return getSeriesPaint(row);
            }
        }

        /**
         * Every bar segment gets a black outline, which separates stacked series of the same
         * colour.
         */
        @Override
        public Paint getItemOutlinePaint(int row, int column)
        {
            return Color.black;
        }
    }
//------------------------------------------------------------------------------------------------------------

    private class MyPieItemLabelGenerator extends StandardPieSectionLabelGenerator
    {

        public MyPieItemLabelGenerator()
        {
            super();
        }

        @Override
        public String generateSectionLabel(PieDataset dataset, Comparable key)
        {
            // Returns an empty label when the key is null or has no map entry, for example when
            // the dataset outlives a reset map.
            StringBuffer buf = new StringBuffer();
            if (key == null)
            {
                return buf.toString(); //didn't identify the section
            }

            // Section keys are the label constants, so this finds the totals entries that
            // getPieDataSet put last.
            StorageSpace skey = storageSpace.get(key);
            if (skey == null)
            {
                return buf.toString(); //didn't find a section
            }

            String label = skey.getName();
            // Compares the name with the Free Space text, the same value as FREE_SPACE_LABEL. That
            // entry's used field holds free pages, so it is labelled Free and Avail instead of
            // Alloc, Used and Full.
            if (label.equals("Free Space"))
            {
                String usedLong = (String) ("Free:" + doLongWithUnits(skey.getPagesUsed(), false));
                String percentLong = (String) ("Avail:" + skey.getPercentage() + "%");
                buf.append(usedLong);
                buf.append("\n ");
                buf.append(percentLong);
            }
            else
            {
                String allocLong = (String) ("Alloc:" + doLongWithUnits(skey.getPagesAllocated(), false));
                String usedLong = (String) ("Used:" + doLongWithUnits(skey.getPagesUsed(), false));
                String percentLong = (String) ("Full:" + skey.getPercentage() + "%");
                buf.append(label);
                buf.append("\n");
                buf.append(allocLong);
                buf.append("\n");
                buf.append(usedLong);
                buf.append("\n");
                buf.append(percentLong);
            }
            return buf.toString();
        }

        /**
         * The pie section tool tips come from this null result.
         */
        public String generateToolTip(PieDataset data, Comparable key)
        {

            return null;
        }
    }

//------------------------------------------------------------------------------------------------------------

    private class MyCategoryToolTipGenerator extends AbstractCategoryItemLabelGenerator implements CategoryToolTipGenerator
    {

        /**
         * Pattern of name = value, filled from createItemArray when the tool tip falls back to the
         * default.
         */
        public static final String DEFAULT_TOOL_TIP_FORMAT_STRING = "{0} = {1}";

        /**
         * Only the single-argument constructor sets these fields. With the other constructors both
         * stay null, so createItemArray leaves the value slot null.
         */
        private NumberFormat numberFormat;

        private DateFormat dateFormat;

        /**
         * Creates a tool tip generator using the default number formatter.
         */
        public MyCategoryToolTipGenerator(String unitString)
        {
            // The unit argument is not read; tool tip text gets its units from doLongWithUnits.
            super(DEFAULT_TOOL_TIP_FORMAT_STRING, NumberFormat.getInstance());
            this.numberFormat = NumberFormat.getInstance();
            this.dateFormat = DateFormat.getInstance();
        }

        /**
         * Constructs a new tool tip generator.
         *
         * @param labelFormat the format string (<code>null</code> not permitted).
         */
        public MyCategoryToolTipGenerator(String labelFormat, NumberFormat formatter)
        {
            // This constructor and the next pass the format straight to the superclass.
            super(labelFormat, formatter);
        }

        /**
         * Constructs a tool tip generator using the specified format string.
         *
         * @param labelFormat the label format string (<code>null</code> not permitted).
         * @param formatter a number formatter (<code>null</code> not permitted).
         */
        public MyCategoryToolTipGenerator(String labelFormat, DateFormat formatter)
        {
            super(labelFormat, formatter);
        }

        /**
         * Builds the tool tip for a bar from the storage space recorded for its volume or snapshot.
         */
        @Override
        public String generateToolTip(CategoryDataset dataset, int row, int column)
        {
            // The row is the series index, which matches the position in the name lists. The
            // column picks volumes (0) or snapshots. A row past the list's end leaves the name
            // empty.
            String vsname = "";
            if (column == 0)
            {
                if (row < volumeNames.size())
                {
                    vsname = volumeNames.get(row);
                }
            }
            else
            {
                if (row < snapshotNames.size())
                {
                    vsname = snapshotNames.get(row);
                }
            }
            // An empty or unknown name has no entry, and the tool tip falls back to the default
            // name = value format.
            StorageSpace skey = (StorageSpace) storageSpace.get(vsname);
            if (skey == null)
            {
                return generateLabelString(dataset, row, column);
            }
            else
            {
                // Example result: "vol1 = [Alloc:…, Used:…, Full:40%]", with sizes converted from
                // pages to units.
                String displayText = vsname + " = [" +
                        "Alloc:" + doLongWithUnits(skey.getPagesAllocated(), false) +
                        ", Used:" + doLongWithUnits(skey.getPagesUsed(), false) +
                        ", Full:" + skey.getPercentage() + "%]";
                return displayText;
            }
        }

        /**
         * Creates the array of items that can be passed to a {@link MessageFormat} for
         * supplying values to the tool tip.
         *
         * @param dataset the dataset (<code>null</code> not permitted).
         * @param row the row index.
         * @param column the column index.
         *
         * @return The items (never <code>null</code>).
         */
        @Override
        protected Object[] createItemArray(CategoryDataset dataset, int row, int column)
        {
            // Slot 0 holds the item name and slot 1 the formatted value, matching {0} and {1} in
            // the format string.
            Object[] result = new Object[2];
            if (column == 0)
            {
                // Padding rows past the end of a list get an empty name instead of an index error.
                if (row > volumeNames.size() - 1)
                {
                    result[0] = "";
                }
                else
                {
                    result[0] = volumeNames.get(row);
                }
            }
            else
            {
                if (row > snapshotNames.size() - 1)
                {
                    result[0] = "";
                }
                else
                {
                    result[0] = snapshotNames.get(row);
                }
            }
            try
            {
                // A row or column outside the dataset, or a null value, is printed. Slot 1 stays
                // null in that case.
                Number value = dataset.getValue(row, column);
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
//------------------------------------------------------------------------------------------------------------

}// END - JPnl_Storage_Disk_Space
	//------------------------------------------------------------------------------------------------------------
