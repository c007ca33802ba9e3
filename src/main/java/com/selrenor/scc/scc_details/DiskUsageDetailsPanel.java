/*
 * Shows the volumes of one cluster as a tree table: each volume stack in the cluster is a
 * top-level row, its snapshots are child rows, and columns show replication, provisioning type and
 * consumed space. setAllValuesInThisPanel rebuilds the node tree from the system data model while
 * keeping expanded rows and the selection, and it runs before every mouse click in the table is
 * handled. A selection listener widens each selection to other rows that carry the same snapshot
 * name. Double-clicking a row opens the cluster, volume or snapshot editor, and clicking a
 * provisioning cell of a top volume opens a provisioning details dialog.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_display.ClusterMenu;
import com.selrenor.scc.scc_display.CombinedMenu;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.treetable.JTreeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

/**
* This panel displays disk usage info for volumes and snapshots in a cluster.
*/
public class DiskUsageDetailsPanel extends uniqueId_panel implements updatePanel_interface, LHN_Table_DoubleClickInterface
 
{
	private static final long serialVersionUID = -2237599240940842108L;
	
    /**
     * Help button placed at the top right of the grid, in row 0.
     */
    private LhnHelpBtn btnHelp;
    /**
     * Hidden root of the tree, because setRootVisible(false) is called in jbInit;
     * generateTreeTable replaces its children on every rebuild instead of building a new model.
     */
    private final DiskUsageDetailsNode _dudnRootNode;
    /**
     * The same model instance is kept for the life of the panel, so rebuilds change the root node
     * it wraps, not the model itself.
     */
    private final DiskUsageDetailsTreeTableModel _treeTableModel;
    /**
     * Built with this panel as an argument; the panel implements the double-click interface
     * through doDoubleAction.
     */
    private final JTreeTable _treeTable;
    /**
     * Scroll pane whose viewport receives the tree table in jbInit.
     */
    private final LHN_ScrollPane _treeTableScrollPane;
    
    /**
     * Construct the panel.
     */
    public DiskUsageDetailsPanel(unique_Id_Base ubaseIn)
    {
        // Passes the id string, system id and serial number of the given object to the base panel.
        super(ubaseIn.getIdString(), ubaseIn.systemID, ubaseIn.serialNum);
        btnHelp = new LhnHelpBtn("ClusterVolumeUseTab");
        // The root, model and table are created here before jbInit, because jbInit attaches menus,
        // the header and listeners to them.
        _dudnRootNode = new DiskUsageDetailsNode();
        _treeTableModel = new DiskUsageDetailsTreeTableModel(_dudnRootNode);
        _treeTable = new JTreeTable(_treeTableModel, this);
        _treeTableScrollPane = new LHN_ScrollPane();
        try
        {
            // A layout failure is reported through SCC instead of being thrown, so construction
            // still finishes even if the panel is only partly laid out.
            jbInit();
        }
        catch (Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Builds the HTML tooltip for the replication column: a bold title over a header line,
     * followed by six bullet texts. The third argument is null here, where
     * getProvisioningTypeDescription passes extra text.
     */
    private String getDataRedundancyLevelDescription()
    {
        String strDataRedundancyDescriptionTemp = new GUI_ErrorDialog().DisplayMessageWithBullets(
                UserLocaleMessageFormat.format("<b>{0}</b><br>{1}",
                        new Object[] {
                                ApplicationMessages.getString("DiskUsageDetailsPanel.replicationColumnTooltipTitle"),
                                ApplicationMessages.getString("DiskUsageDetailsPanel.replicationColumnTooltipHeader2")
                        }),
                Arrays
                        .asList(new String[] {
                                ApplicationMessages.getString("DiskUsageDetailsPanel.replicationColumnTooltipBullet5"),
                                ApplicationMessages.getString("DiskUsageDetailsPanel.replicationColumnTooltipBullet6"),
                                ApplicationMessages.getString("DiskUsageDetailsPanel.replicationColumnTooltipBullet7"),
                                ApplicationMessages.getString("DiskUsageDetailsPanel.replicationColumnTooltipBullet8"),
                                ApplicationMessages.getString("DiskUsageDetailsPanel.replicationColumnTooltipBullet9"),
                                ApplicationMessages
                                        .getString("DiskUsageDetailsPanel.replicationColumnTooltipBullet10") }), null,
                false, 100, false, GUI_ErrorDialog.HardBreakType.Html);

        return strDataRedundancyDescriptionTemp;
    }

    /**
     * Builds the provisioning-type header tooltip in the same shape as the replication one, but
     * with two bullets. Its third argument joins the thin-provisioning best-practice text and a
     * footer text, separated by a blank line.
     */
    private String getProvisioningTypeDescription()
    {
        String strProvisionTypeDescriptionTemp = new GUI_ErrorDialog().DisplayMessageWithBullets(
                UserLocaleMessageFormat.format("<b>{0}</b><br>{1}",
                        new Object[] {
                                ApplicationMessages.getString("DiskUsageDetailsPanel.provisioningTypeColumnToolTipTitle"),
                                ApplicationMessages.getString("DiskUsageDetailsPanel.provisioningTypeColumnToolTipHeader") }),
                Arrays
                        .asList(new String[] {
                                ApplicationMessages
                                        .getString("DiskUsageDetailsPanel.provisioningTypeColumnToolTipBullet1"),
                                ApplicationMessages
                                        .getString("DiskUsageDetailsPanel.provisioningTypeColumnToolTipBullet2") }),
                ApplicationMessages.getHtmlStringWithoutTags("VolSnapDetailsBase.thinBestPractice")
                        + "<br><br>"
                        + ApplicationMessages
                                .getHtmlStringWithoutTags("DiskUsageDetailsPanel.provisioningTypeColumnToolTipFooter"),
                false, 100, false, GUI_ErrorDialog.HardBreakType.Html);

        return strProvisionTypeDescriptionTemp;
    }

    /** Returns the string to display in a tool tip for consumed space */
    public static String getConsumedSpaceDescription()
    {
        // Wraps a bold title and three paragraphs, each split by a blank line, in one html
        // element.
        String consumedSpaceTooltip = UserLocaleMessageFormat.format(
                "<html><b>{0}</b><br>{1}<br><br>{2}<br><br>{3}</html>", new Object[] {
                        ApplicationMessages.getString("DiskUsageDetailsPanel.consumedSpaceColumnTooltipTitle"),
                        ApplicationMessages.getString("DiskUsageDetailsPanel.consumedSpaceColumnTooltipDescription"),
                        ApplicationMessages.getString("DiskUsageDetailsPanel.consumedSpaceColumnTooltipDescription2"),
                        ApplicationMessages
                                .getString("DiskUsageDetailsPanel.consumedSpaceColumnTooltipDescriptionTiers") });

        // Passes the joined HTML through GUI_ErrorDialog's line-breaking helper, with 90 and false
        // as its arguments.
        consumedSpaceTooltip = new GUI_ErrorDialog().CreateHtmlBrokenString(consumedSpaceTooltip, 90, false);

        return consumedSpaceTooltip;
    }

    /** Initializes and lays out the components of the panel. */
    private void jbInit() throws Exception
    {
        // Grid rows: 0 holds the help button, 1 holds the scroll pane and 2 holds the menu bar
        // added by doMenu. Each spans three columns.
        this.setLayout(new GridBagLayout());

        // add a menu to the top of the table, with selection listener
        CombinedMenu volumeBasedMenu = new CombinedMenu(_treeTable, 1, this, false, null);
        // The same CombinedMenu is registered both as a mouse listener and as the table's base
        // menu.
        _treeTable.addMouseListener(volumeBasedMenu);
        _treeTable.setBaseMenu(volumeBasedMenu);
        
        // set root visible to false
        _treeTable.getTree().setRootVisible(false);

        // The array names the same model columns (1, 2, 3) that getDefinition below gives custom
        // text for.
        DiskUsageDetailsTableHeader dudthTableHeader = new DiskUsageDetailsTableHeader(_treeTable.getColumnModel(),
                new int[] { 1, 2, 3 })
        {

            private static final long serialVersionUID = 7460359908867087475L;

            public String getDefinition(MouseEvent e)
            {
                int col;
                Point tablePt = e.getPoint();
                // The x position gives a view column. It is converted to its model index below, so
                // the right text is still found after columns are dragged into a new order.
                col = columnModel.getColumnIndexAtX(tablePt.x);
                // -1 means the pointer is to the right of the last column.
                if (col == -1)
                    return null;
                int modelCol = columnModel.getColumn(col).getModelIndex();
                switch (modelCol)
                {
                case 1: // replication
                    return getDataRedundancyLevelDescription();
                case 2: // provisioning type
                    return getProvisioningTypeDescription();
                case 3: // consumed space
                    return getConsumedSpaceDescription();
                default:
                    // Any other column uses its own header text as its definition.
                    return getColumnModel().getColumn(col).getHeaderValue().toString();
                }
            }
        };
        _treeTable.setTableHeader(dudthTableHeader);

        // Whenever the selection changes, the rows that should be selected (including rows of snapshots with
        // the names of the selected snapshots) are reselected.
        ListSelectionListener listSelectionListener = new ListSelectionListener()
        {
            // Guard flag. Each addRowSelectionInterval call inside run fires valueChanged again.
            // While the flag is true those nested events schedule nothing, which stops the
            // listener from feeding itself in an endless loop.
            private boolean bValueChangedIsExecuting = false;

            public void valueChanged(ListSelectionEvent lse)
            {
                if (!bValueChangedIsExecuting)
                {
                    // Deferred to the event queue, so the selection model finishes its current
                    // change before the selected rows are read.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            if (!bValueChangedIsExecuting)
                            {
                                bValueChangedIsExecuting = true;

                                // Example: the user selects snapshot row "snapA" under volume V1,
                                // and volume V2 also has an unselected snapshot named "snapA".
                                // That V2 row is returned by getRowsToSelect and added to the
                                // selection.
                                List<String> lstNamesOfSelectedSnapshots = getNamesOfSelectedSnapshots();
                                List<Integer> lstRows = getRowsToSelect(lstNamesOfSelectedSnapshots);

                                for (int i = 0; i < lstRows.size(); ++i)
                                {
                                    int nRow = lstRows.get(i);
                                    // Adds each row to the current selection instead of replacing
                                    // it. Rows that are already selected are included in lstRows
                                    // too, so their selection is kept.
                                    _treeTable.addRowSelectionInterval(nRow, nRow);
                                }

                                // Cleared only after all rows are added, so the selection events
                                // caused by the loop are ignored.
                                bValueChangedIsExecuting = false;
                            }
                        }
                    });
                }
            }
        };

        _treeTable.getSelectionModel().addListSelectionListener(listSelectionListener);
        // Every click first rebuilds the table from the data model, so the click handler and the
        // provisioning dialog work on current data.
        _treeTable.addMouseListener(new MouseAdapter()
        {
        	@Override
			public void mouseClicked(MouseEvent e)
        	{
				setAllValuesInThisPanel();
				handleMouseClicked(e); 				
        	}
        });
        
        _treeTableScrollPane.getViewport().add(_treeTable);
        
        // add help
        this.add(btnHelp, new GridBagConstraints(0,0, 3, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));

        // Weights of 1 in both directions let the scroll pane take all extra space, while the help
        // button and menu bar keep their preferred sizes.
        this.add(_treeTableScrollPane, new GridBagConstraints(0,1, 3, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 3, 0, 2), 0, 0));

        // Add a menu.
        doMenu(0, 2, 3);
    }

    /**
     * Method called when a table cell is double-clicked.
     */
    @Override
    public void doDoubleAction()
    {
        // Acts only when exactly one row is selected; column 0 of that row holds its
        // DiskUsageDetailsNode.
        int nSelectedRow;

        int[] aSelectedRows = _treeTable.getSelectedRows();
        if (aSelectedRows == null || aSelectedRows.length != 1)
        {
            GUI_ErrorDialog dReport = new GUI_ErrorDialog();
            String strError = ApplicationMessages.getString("DiskUsageDetailsPanel.selectOneError");
            dReport.ShowErrorDlg(this, strError, JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            nSelectedRow = aSelectedRows[0];

            // Column 0 is read no matter which cell was double-clicked.
            DiskUsageDetailsNode dudnSelectedRowSelectedColumn = (DiskUsageDetailsNode) _treeTable.getValueAt(
                    nSelectedRow, 0);

            unique_Id_Base ubaseClusterForEdit;
            if (dudnSelectedRowSelectedColumn == null)
            {
                GUI_ErrorDialog dReport = new GUI_ErrorDialog();
                String strError = ApplicationMessages.getString("DiskUsageDetailsPanel.missingObjectToEditError");
                dReport.ShowErrorDlg(this, strError, JOptionPane.WARNING_MESSAGE);
            }
            else if (dudnSelectedRowSelectedColumn.isForCluster())
            {
                ubaseClusterForEdit = dudnSelectedRowSelectedColumn.getClusterUniqueIdBase();
                if (ubaseClusterForEdit != null)
                {
                    systemIdDataModel sysidDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(
                            ubaseClusterForEdit.systemID);
                    if (sysidDataModel != null && sysidDataModel.getGlobal() != null)
                    {
                    	Cluster clusterForEdit = Cluster.getCluster(sysidDataModel.getGlobal(), dudnSelectedRowSelectedColumn.getClusterUniqueIdBase().getIdString());
                        if (clusterForEdit == null)
                        {
                            GUI_ErrorDialog dReport = new GUI_ErrorDialog();
                            String strError = ApplicationMessages
                                    .getString("DiskUsageDetailsPanel.missingClusterToEditError");
                            dReport.ShowErrorDlg(this, strError, JOptionPane.WARNING_MESSAGE);
                        }
                        else
                        {
                            // The editor is opened with the panel's own system id and id string.
                            dataBaseActions.getdataBaseActions().editCluster(ubase.systemID, ubase.getIdString(), this);
                        }
                    }
                }
            }
            else
            {
                // Rows that are not cluster rows carry a volume id. volumeIsTop below decides
                // whether the volume editor or the snapshot editor opens.
                ubaseClusterForEdit = dudnSelectedRowSelectedColumn.getVolumeUniqueIdBase();

                if (ubaseClusterForEdit != null)
                {
                    systemIdDataModel sysidDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(
                            ubaseClusterForEdit.systemID);
                    if (sysidDataModel != null && sysidDataModel.getGlobal() != null)
                    {
                        Volume volumeForEdit = sysidDataModel.getGlobal().getVolume(
                                new Id(ubaseClusterForEdit.getIdString()));
                        if (volumeForEdit == null)
                        {
                            GUI_ErrorDialog dReport = new GUI_ErrorDialog();
                            String strError = ApplicationMessages
                                    .getString("DiskUsageDetailsPanel.missingVolumeToEditError");
                            dReport.ShowErrorDlg(this, strError, JOptionPane.WARNING_MESSAGE);
                        }
                        else if (volumeForEdit.volumeIsTop(sysidDataModel.getGlobal()))
                        {
                            dataBaseActions.getdataBaseActions().editVolume(ubaseClusterForEdit.systemID,
                                    ubaseClusterForEdit.getIdString(), this);
                        }
                        else
                        {
                            // The snapshot's id string is passed in both id positions.
                            dataBaseActions.getdataBaseActions().editSnapshot(ubaseClusterForEdit.systemID,
                                    ubaseClusterForEdit.getIdString(), ubaseClusterForEdit.getIdString(), this);
                        }
                    }
                }
            }
        }
    }

    /**
     * A mouse listener on the JTreeTable used to display a popup with more details about provisioning type.
     * 
     * @param e The mouse click event.
     */
    private void handleMouseClicked(MouseEvent e)
    {
        {
            int nRow;
            int nColumn;
            // -1 means the click fell below the last row.
            nRow = _treeTable.rowAtPoint(e.getPoint());
            if (nRow == -1)
            {
                return;
            }

            nColumn = _treeTable.getColumnModel().getColumnIndexAtX(e.getX());
            // Compares the model index, so the provisioning column is still recognised after
            // columns are reordered.
            if (_treeTable.convertColumnIndexToModel(nColumn) == 2) // provisioning type
            {
                systemIdDataModel sysidDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
                if (sysidDataModel == null || sysidDataModel.getGlobal() == null)
                {
                    return;
                }

                // The node at the clicked cell. Rows with no volume id end the handler here.
                unique_Id_Base ubaseVolumeStack = ((DiskUsageDetailsNode) _treeTable.getValueAt(nRow, nColumn))
                        .getVolumeUniqueIdBase();
                if (ubaseVolumeStack == null)
                {
                    return;
                }

                Volume volStack = sysidDataModel.getGlobal().getVolume(
                        new Id(ubaseVolumeStack.getIdString()));
                // Only top volumes that are VolumeStacks open the dialog, and snapshot rows are
                // ignored. This matches the renderer, which draws the underlined provisioning link
                // only for top volumes.
                if (volStack instanceof VolumeStack && volStack.volumeIsTop(sysidDataModel.getGlobal()))
                {
                    String[] aProvisionedMessage = VolSnapDetailsBase.getProvisionMessage((VolumeStack) volStack,
                            sysidDataModel.getGlobal());
                    GUI_ErrorDialog dialog = new GUI_ErrorDialog();
                    dialog.ShowErrorDlg(this, aProvisionedMessage, JOptionPane.INFORMATION_MESSAGE, true);
                }
            }
        }
    }

    /** Returns a list of all of the rows that should be selected. */
    private List<Integer> getRowsToSelect(List<String> lstNamesOfSelectedSnapshots)
    {
        // Keeps every row that is already selected and adds each unselected row whose snapshot
        // name is in the list. Volume rows give a null name, and getNamesOfSelectedSnapshots never
        // adds null, so volume rows are never added this way.
        List<Integer> lstRows = new ArrayList<Integer>();

        int nRowCount = _treeTable.getRowCount();

        for (int i = 0; i < nRowCount; ++i)
        {
            if (_treeTable.isRowSelected(i))
            {
                lstRows.add(i);
            }
            else
            {
                // Each unselected row is cast and asked for its volume id, so every row in the
                // table is expected to hold a DiskUsageDetailsNode in column 0.
                DiskUsageDetailsNode dNode = (DiskUsageDetailsNode) _treeTable.getValueAt(i, 0);
                String strSnapshotName = getSnapshotName(dNode.getVolumeUniqueIdBase());
                if (lstNamesOfSelectedSnapshots.contains(strSnapshotName))
                {
                    lstRows.add(i);
                }
            }
        }

        return lstRows;
    }

    /** Returns the name of the snapshot. Null is returned if the unique id is for a volume. */
    private String getSnapshotName(unique_Id_Base ubaseVolume)
    {
        // Gives a name only for a VolumeStack that is not the top of its stack. Top volumes,
        // volumes that are not stacks, ids not found, and a missing model all give null.
        String strSnapshotName = null;

        if (ubaseVolume != null)
        {
            // Looks the volume up in the panel's own system model, not in the system named by the
            // given id.
            systemIdDataModel sysidDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
            if (sysidDataModel != null && sysidDataModel.getGlobal() != null)
            {
                Volume volume = sysidDataModel.getGlobal().getVolume(new Id(ubaseVolume.getIdString()));
                if (volume != null && volume instanceof VolumeStack)
                {
                    VolumeStack volumeStack = (VolumeStack) volume;
                    if (!volumeStack.volumeIsTop(sysidDataModel.getGlobal()))
                    {
                        strSnapshotName = volumeStack.getVolumeName().toString();
                    }
                }
            }
        }

        return strSnapshotName;
    }
    
    /** Returns a list of the names of the selected snapshots. */
    private List<String> getNamesOfSelectedSnapshots()
    {
        // Duplicate names can appear when several selected rows share a snapshot name. contains in
        // getRowsToSelect is not affected by this.
        List<String> lstSelectedSnapshotNames = new ArrayList<String>();

        int aRows[] = _treeTable.getSelectedRows();
        for (int nRow : aRows)
        {
            DiskUsageDetailsNode dudn = (DiskUsageDetailsNode) _treeTable.getValueAt(nRow, 0);
            
            String strSnapshotName = getSnapshotName(dudn.getVolumeUniqueIdBase());

            if (strSnapshotName != null)
            {
                lstSelectedSnapshotNames.add(strSnapshotName);
            }
        }

        return lstSelectedSnapshotNames;
    }

    /**
     * Adds a menu bar holding a ClusterMenu at grid cell (x, y), spanning width columns. jbInit
     * calls it with 0, 2, 3, which puts it in the row below the scroll pane.
     */
    private void doMenu(int x, int y, int width)
    {
        JMenuBar jmbMenuBar = new JMenuBarFontIncrease();

        jmbMenuBar.add(new ClusterMenu());

       this.add(jmbMenuBar, new GridBagConstraints(x, y, width, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 3, 2, 5), 0, 0));
    }
    
    /**
     * Public entry point that refreshes the panel's table from the data model of the panel's
     * system id. A null model still reaches generateTreeTable, which then builds a root with no
     * rows.
     */
    public void setAllValuesInThisPanel()
    {
        systemIdDataModel sysidDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

        generateTreeTable(sysidDataModel);
    }
    
    /**
     * Generates a tree table for all volume and volume stacks in the cluster.
     * 
     * @param sysidDataModel the systemIdDataModel
     */
    private void generateTreeTable(systemIdDataModel sysidDataModel)
    {
        // Captured before the nodes change, so reselectRows at the end can restore the user's
        // selection.
        RememberListSelection rememberListSelection = new RememberListSelection(_treeTable, true);

        List<DiskUsageDetailsNode> lstNodes = new ArrayList<DiskUsageDetailsNode>();

        // If the model, its global data or the cluster is missing, lstNodes stays empty and the
        // table is cleared.
        if (sysidDataModel != null && sysidDataModel.getGlobal() != null)
        {
            Cluster clusterSelected = Cluster.getCluster(sysidDataModel.getGlobal(),
                    ubase.getIdString());
            if (clusterSelected != null)
            {
                List<VolumeStack> lstVolumeStacksInCluster = clusterSelected.getVolumeStacksInList(sysidDataModel
                        .getGlobal(), true);
                if (lstVolumeStacksInCluster != null)
                {
                    // Sorted with the shared volume-stack comparator, so the top-level row order
                    // stays the same from one rebuild to the next.
                    Collections.sort(lstVolumeStacksInCluster, TableSorter.VOLUME_STACK_COMPARATOR);

                    for (VolumeStack volumeStack : lstVolumeStacksInCluster)
                    {
                        // Each row gets a new unique_Id_Base holding the stack's id and the
                        // panel's system id. The renderer and editors later look the volume up
                        // through it.
                        unique_Id_Base volumeUniqueIdBase = new unique_Id_Base();
                        volumeUniqueIdBase.setId(volumeStack.getId().getIdAsString());
                        volumeUniqueIdBase.systemID = ubase.systemID;

                        List<DiskUsageDetailsNode> lstNodesSnapshot = new ArrayList<DiskUsageDetailsNode>();
                        // The snapshot list starts empty and is filled in the loop below, because
                        // each snapshot node needs dudnVolume as its parent.
                        DiskUsageDetailsNode dudnVolume = new DiskUsageDetailsNode(null, false, ubase, volumeUniqueIdBase,
                                lstNodesSnapshot);

                        List<Id> lstVolumes = Volume.getSnapshotIds(volumeStack.getId().getIdAsString(),
                                ubase.systemID);
                        if (lstVolumes != null)
                        {
                            for (Id volId : lstVolumes)
                            {
                                // Snapshot ids with no matching volume in the global model are
                                // skipped.
                                Volume volume = sysidDataModel.getGlobal().getVolume(volId);

                                if (volume != null)
                                {
                                    unique_Id_Base snapshotUniqueIdBase = new unique_Id_Base();
                                    snapshotUniqueIdBase.setId(volume.getId().getIdAsString());
                                    snapshotUniqueIdBase.systemID = ubase.systemID;
                                    DiskUsageDetailsNode dudnSnapshot = new DiskUsageDetailsNode(dudnVolume, false,
                                            ubase, snapshotUniqueIdBase, null);
                                    lstNodesSnapshot.add(dudnSnapshot);
                                }
                            }
                        }

                        lstNodes.add(dudnVolume);
                    }
                }
            }
        }

        // Get all of the open nodes.
        List<Object> lstExpandedPathComponents = new ArrayList<Object>();
        Enumeration<TreePath> exPaths = _treeTable.getTree().getExpandedDescendants(
                new TreePath(_treeTable.getTree().getModel().getRoot()));
        if (exPaths != null)
        {
            while (exPaths.hasMoreElements())
            {
                TreePath treePath = exPaths.nextElement();
                Object objPathComponent = treePath.getLastPathComponent();
    
                // The hidden root is left out because it is not one of the children being
                // restored.
                if (objPathComponent instanceof DiskUsageDetailsNode
                        && !objPathComponent.equals(_treeTable.getTree().getModel().getRoot()))
                {
                    lstExpandedPathComponents.add(objPathComponent);
                }
            }
        }

        // The root should be just a gathering place for the nodes in the cluster.
        _dudnRootNode.setForCluster(false); // it's for the nodes
        _dudnRootNode.setClusterUniqueIdBase(ubase);
        _dudnRootNode.setVolumeUniqueIdBase(null);
        _dudnRootNode.setNodes(lstNodes);

        // Forces the table and its tree to pick up the replaced children before the saved paths
        // are expanded.
        refreshTreeTable();

        // Expand all of the nodes that were already open.
        for (Object objExpandedtnode : lstExpandedPathComponents)
        {
            _treeTable.getTree().expandPath(
                    new TreePath(new Object[] { _treeTable.getTree().getModel().getRoot(), objExpandedtnode }));
        }

        // Starts at column 1, so the tree column 0 keeps its own renderer. The header and cell
        // renderers are installed again on each rebuild.
        for (int ii = 1; ii < _treeTable.getColumnModel().getColumnCount(); ++ii)
        {
            _treeTable.getColumnModel().getColumn(ii).setHeaderRenderer(new DefaultHtmlTableCellHeaderRenderer());
            _treeTable.getColumnModel().getColumn(ii).setCellRenderer(new DiskUsageTableCellRenderer());
        }

        // Make sure that nodes that were selected are still selected.
        rememberListSelection.reselectRows(_treeTable);
    }

    /**
     * Causes the tree table to repaint itself.
     */
    private void refreshTreeTable()
    {
        _treeTable.updateUI();
    }
    
    // Table cell renderer that adds...
    // Provisioning type column - adds saved space
    // Consumed space column - adds tiers
    private class DiskUsageTableCellRenderer extends ProgressBarRenderer
    {

        private static final long serialVersionUID = -2178821843595820855L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column)
        {
            JLabel jlabel = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                    column);

            // An empty cell keeps the label from the superclass unchanged.
            if (value == null)
            {
                return jlabel;
            }

            // Forces black text after the superclass has styled the label.
            jlabel.setForeground(Color.BLACK);

            DiskUsageDetailsNode dtnRow = (DiskUsageDetailsNode) value;
            systemIdDataModel sysidDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(
                    dtnRow.getClusterUniqueIdBase().systemID);
            if (sysidDataModel == null)
            {
                return jlabel;
            }

            // Finds the row's volume stack. Cluster rows with no stack skip the check below and
            // end up with empty text.
            VolumeStack volStack = VolumeStack
                    .getVolumeStack(sysidDataModel.getGlobal(), dtnRow.getVolumeUniqueIdBase());

            // no volume stack found for a volume row - display "not applicable"
            if (volStack == null && !dtnRow.isForCluster())
            {
                jlabel.setText(ApplicationMessages.getString("CommonText.notApplicable") );
                jlabel.setToolTipText((jlabel.getText() != null && (jlabel.getText().trim().length() > 0) ? jlabel
                        .getText() : null));
                return jlabel;
            }

            String strTemp = null;

            // Switches on the model index, so reordering columns does not change which value is
            // shown.
            switch (table.convertColumnIndexToModel(column))
            {
            case 1: // replication
                strTemp = "";
                if (volStack != null && volStack.volumeIsTop(sysidDataModel.getGlobal()))
                {
                    strTemp = volStack.getNetworkRaidText(sysidDataModel.getGlobal());
                }
            break;
            case 2: // provisioning type
                strTemp = ""; //$NON-NSL-$
                if (volStack != null && volStack.volumeIsTop(sysidDataModel.getGlobal()))
                {
                    // Uses the table's link colour for this cell, so the thin-provisioning text
                    // looks like the link that handleMouseClicked responds to.
                    String strThinProvisionedLinkColor = _treeTable.getHyperlinkColorString(row, column); 
                    // get the saved space string
                    String strSavedSpace = volStack.getSavedSpace(sysidDataModel.getGlobal());
                    // if the saved space string exists,
                    if (strSavedSpace != null && !strSavedSpace.equals(""))
                    {
                        strTemp = ApplicationMessages.getFormattedHtmlString(
                            "DiskUsageTableCellRenderer.provisioningTypeWithSavedSpaceFormat", //$NON-NSL-$
                            // add the saved space string to the cell's contents
                            new Object[]{UserLocaleMessageFormat.format("<font color=\"{0}\"><u>{1}</u></font>",  //$NON-NSL-$
                            new Object[]{strThinProvisionedLinkColor, volStack.getThinProvisonedString(sysidDataModel.getGlobal())}), //$NON-NSL-$
                            strSavedSpace});                        
                    }
                    else
                    {
                        strTemp = UserLocaleMessageFormat.format("<html><font color=\"{0}\"><u>{1}</u></font></html>", //$NON-NSL-$
                                new Object[]{strThinProvisionedLinkColor, volStack.getThinProvisonedString(sysidDataModel.getGlobal())}); 
                    }
                }
            break;
            case 3: // consumed space
                strTemp = "";
                if (volStack != null && volStack.volumeIsTop(sysidDataModel.getGlobal()))
                {
                    // Add tier information
                    strTemp = SpaceAndTierUtilities.getVolumeConsumedSpaceWithTiers(volStack);
                }
                break;
            default:
                break;
            }
            jlabel.setText(strTemp);
            // Text that is empty or only whitespace gives a null tooltip, so no tooltip pops up
            // over blank cells.
            jlabel.setToolTipText((strTemp != null && (strTemp.trim().length() > 0) ? strTemp : null));

            return jlabel;
        }
    }
}
