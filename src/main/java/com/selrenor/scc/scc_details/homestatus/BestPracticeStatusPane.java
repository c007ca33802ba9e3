/*
 * Builds the home-page pane that lists best-practice checks for every logged-in management group
 * and opens hover popups for them. getBestPracticesInfo creates or reuses one
 * BestPraticeDetailsPane per logged-in system id. Each pane's header label wraps a fresh
 * ManagementGroupNode, and its BpaDetails box runs the checks and adds one BpaLabel per leaf node,
 * counting failures into numWarnings. Pointer hits found by highlightWidgetAtPoint go to
 * highlightBestPractice, which shows a details window and a navigation window picked by the
 * NavigationWindowDeterminant classes from the node type and its object violations.
 * highlightedLabel, detailsWindow and navigationWindow are shared state that
 * dismissHoverPopupWindows clears on the event queue.
 */
package com.selrenor.scc.scc_details.homestatus;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.BestPracticeDetailsDialog;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.scc_details.BPObject;
import com.selrenor.scc.scc_details.BestPracticeAnalyzerRootNode;
import com.selrenor.scc.scc_details.BestPracticeAnalyzerTreeNode;
import com.selrenor.scc.scc_details.ClusterDataProtectionNode;
import com.selrenor.scc.scc_details.ClusterNICBondingNode;
import com.selrenor.scc.scc_details.ClusterNICFlowControlNode;
import com.selrenor.scc.scc_details.ClusterRAIDLevelNode;
import com.selrenor.scc.scc_details.DiskRaidLargeDrivesReliabilityNode;
import com.selrenor.scc.scc_details.DiskRaidProtectionNode;
import com.selrenor.scc.scc_details.LargeSingleSataClusterNode;
import com.selrenor.scc.scc_details.MGEthernetFrameSizeNode;
import com.selrenor.scc.scc_details.ManagementGroupNode;
import com.selrenor.scc.scc_details.NetworkSpeedBandwidthNode;
import com.selrenor.scc.scc_details.RunningManagersNode;
import com.selrenor.scc.scc_details.VolumeAccessNode;
import com.selrenor.scc.scc_details.VolumeDataProtectionNode;
import com.selrenor.scc.scc_details.homestatus.model.ClusterNavigation;
import com.selrenor.scc.scc_details.homestatus.model.ListNavigationModel;
import com.selrenor.scc.scc_details.homestatus.model.ManagementGroupNavigation;
import com.selrenor.scc.scc_details.homestatus.model.NavigationPopupItem;
import com.selrenor.scc.scc_details.homestatus.model.StorageSystemNavigation;
import com.selrenor.scc.scc_details.homestatus.model.VolumeNavigation;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.util.CompoundIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class BestPracticeStatusPane extends StatusPane
{
    /**
     * Holds a single view entry. It is assigned in the constructor body after the superclass
     * constructor returns, so it is still null during that call.
     */
    private ViewCombo viewCombo;
    private DetailsWindow detailsWindow;
    /**
     * Shared root from which each details pane creates its management group node on every header
     * rebuild.
     */
    private BestPracticeAnalyzerRootNode rootNode = new BestPracticeAnalyzerRootNode();
    /**
     * Panes from the last build, in system-id order. It is null until getBestPracticesInfo first
     * runs, and it serves both for reusing panes across rebuilds and for hit-testing the pointer.
     */
    private List<BestPraticeDetailsPane> bpaPanes;
    /**
     * Label currently painted with the highlight background; while non-null, the open hover popups
     * belong to it.
     */
    private BpaLabel highlightedLabel = null;
    /**
     * Count of failing leaf checks across all panes. BpaDetails.buildLabels only ever increments
     * it, so reLoad must zero it.
     */
    private int numWarnings = 0;
    private JLabel warningsLabel = new JLabel();
    /**
     * Starts selected. When cleared, hovering still highlights the label and opens navigation, but
     * no details window is created.
     */
    private JCheckBox showDetailsCheckBox = new JCheckBox(ApplicationMessages.getString("BestPracticeStatusPane.showDetailsText")); 
    
    public BestPracticeStatusPane(HomeStatusPage parent)
    {
        super(parent, ApplicationMessages.getString("BestPracticeStatusPane.title"),
                IconNames.getIconNames().bestPracticesCheckIcon);

        // The combo has one entry, so the only index it can report is 0.
        viewCombo = new ViewCombo(new String[] { ApplicationMessages.getString("ClusterUtilizationPane.mgView"),  }, this);
        // Passes the hover window classes and the label class to the inherited mouse tracking.
        addMouseMotionTracker(new Class[] { DetailsWindow.class, NavigationWindow.class }, BpaLabel.class);
        
        // Add the "Show Details" checkbox label and properties
        showDetailsCheckBox.setSelected(true);
        // Toggling closes any open popups, so the next hover is built under the new setting.
        showDetailsCheckBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    dismissHoverPopupWindows();
                }
            } );
    }

    /**
     * Reports browsing while a label is highlighted or the combo list is open; otherwise the
     * superclass decides.
     */
    protected boolean isUserBrowsingInPane()
    {
        if (highlightedLabel != null || viewCombo.isPopupVisible())
        {
            return true;
        }
        else
        {
            return super.isUserBrowsingInPane();
        }
    }

    /**
     * Zeroes numWarnings before the inherited reload because the count is only incremented as
     * labels are built. Any labels built during the reload are counted afresh, and the title then
     * shows, for example, "(2)" when two leaf checks fail. Nothing changes when checkReloadAbility
     * refuses.
     */
    public void reLoad()
    {
        if (checkReloadAbility())
        {
            numWarnings = 0;
            super.reLoad();
            warningsLabel.setText("(" + numWarnings + ")");
        }
    }

    /**
     * Puts the warnings count, with the minor icon, beside the title; reLoad sets its text.
     */
    protected JComponent getAugmentedTitleComponent()
    {
        Box b = Box.createHorizontalBox();
        warningsLabel.setIcon(IconNames.getIconNames().minor11Icon);
        b.add(warningsLabel);
        return b;
    }
    
    /**
     * Toolbar row indented 20 pixels, holding the combo on the left and the details checkbox on
     * the right, with glue and a 5-pixel strut after it.
     */
    protected JComponent getContentSectionToolbar()
    {
        Box b = Box.createHorizontalBox();
        b.add(Box.createHorizontalStrut(20));

        // Every size query keeps the width the grid layout computes but pins the height to the
        // combo's preferred height plus 2. A combo 22 pixels high gives a 24-pixel row.
        JPanel comboBoxPanel = new JPanel(new GridBagLayout()) 
        {
            public Dimension getPreferredSize()
            {
                Dimension viewComboSize = viewCombo.getPreferredSize();
                
                Dimension thisSize = super.getPreferredSize();
                return new Dimension(thisSize.width, viewComboSize.height + 2);
            }
            
            public Dimension getMinimumSize()
            {
                Dimension viewComboSize = viewCombo.getPreferredSize();
                
                Dimension thisSize = super.getMinimumSize();
                return new Dimension(thisSize.width, viewComboSize.height + 2);
            }
            
            public Dimension getMaximumSize()
            {
                Dimension viewComboSize = viewCombo.getPreferredSize();
                
                Dimension thisSize = super.getMaximumSize();
                return new Dimension(thisSize.width, viewComboSize.height + 2);
            }
        };
        
        // Three cells: the combo anchored left, an empty label with weightx 1 taking the spare
        // width, then the checkbox as the last cell, anchored right.
        GridBagConstraints gridbag = new GridBagConstraints();
        gridbag.anchor = GridBagConstraints.NORTHWEST;
        comboBoxPanel.add(viewCombo, gridbag);
        
        gridbag = new GridBagConstraints();
        gridbag.weightx = 1.0;
        gridbag.fill = GridBagConstraints.HORIZONTAL;
        gridbag.anchor = GridBagConstraints.NORTH;
        gridbag.insets = new Insets(0, 0, 0, 5);
        // Filler that absorbs horizontal space so the checkbox stays against the right edge; the
        // 5-pixel right inset separates it from the checkbox.
        comboBoxPanel.add(new JLabel(), gridbag);
        
        gridbag = new GridBagConstraints();
        gridbag.anchor = GridBagConstraints.NORTHEAST;
        gridbag.gridwidth = GridBagConstraints.REMAINDER; // last
        comboBoxPanel.add(showDetailsCheckBox, gridbag);
        
        b.add(comboBoxPanel);

        b.add(Box.createHorizontalGlue());
        b.add(Box.createHorizontalStrut(5));

        return b;
    }

    protected JComponent getContentSection()
    {
        return getBestPracticesInfo();
    }

    /**
     * Returns 0 when the combo is not yet assigned, which is the case while the superclass
     * constructor runs.
     */
    protected int getCurrentViewIndex()
    {
        return ((viewCombo == null) ? 0 : viewCombo.getSelectedIndex());
    }

    protected void setCurrentViewIndex(int index)
    {
        if (viewCombo != null)
        {
            viewCombo.setSelectedIndex(index);
        }
    }

    /**
     * Walks the ordered system ids and skips any with no model, not logged in, or without a
     * Global. For each remaining id it reuses the pane found by getCurrentPaneForMg or creates
     * one, reloading it either way, and stacks it full width. The new list replaces bpaPanes only
     * after the loop, so lookups during the loop still search the previous build. Panes of systems
     * that were skipped are not carried into the new list.
     */
    private JPanel getBestPracticesInfo()
    {
        JPanel panel= new JPanel(new GridBagLayout());
        
        // Created a GUI for the BPA's (1 per MG)
        List orderedSystemIdList=HydraDataModel.getOurDataModel().getOrderedSystemIdList();        
        List tempBpaPanes = new ArrayList();
        for(int i=0; i < orderedSystemIdList.size(); i++)
        {
            // Create the system id
            String systemId = (String)orderedSystemIdList.get(i);
            systemIdDataModel systemData = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
            
            // If the system id is not logged in, then omit from the MG tree
            if (systemData == null || !systemData.isLoggedIn() || systemData.getGlobal() == null)
            {
                continue;
            }
            
            // The lookup compares the id with each previous pane's name, which comes from its
            // management group node.
            BestPraticeDetailsPane comp = getCurrentPaneForMg(systemData.getSystemID());

            if (comp != null)
            {
                comp.reLoad();
            }
            else
            {
                comp = new BestPraticeDetailsPane(systemData);
                comp.reLoad();
            }
            
            // REMAINDER with weightx 1 and horizontal fill puts each pane on its own row at full
            // width.
            GridBagConstraints gridbag = new GridBagConstraints();
            gridbag.gridwidth = GridBagConstraints.REMAINDER;
            gridbag.weightx = 1.0;
            gridbag.fill = GridBagConstraints.HORIZONTAL;
            panel.add(comp, gridbag);
            
            tempBpaPanes.add(comp);
        }
        
        // Set the BPA panes for this class
        bpaPanes = tempBpaPanes;
        
        // Last filler row with weighty 1 takes the leftover height, so the panes stay packed at
        // the top.
        GridBagConstraints gridbag = new GridBagConstraints();
        gridbag.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.weighty = 1.0;
        gridbag.fill = GridBagConstraints.BOTH;
        gridbag.insets = new Insets(0, 0, 5, 0);
        panel.add(new JLabel(), gridbag);
        
        return panel;
    }
    
    /**
     * Linear search of the previous build. It returns null when there is no id, no previous build,
     * or no pane whose getName equals the id, which includes panes whose node has not been created
     * yet.
     */
    private BestPraticeDetailsPane getCurrentPaneForMg(String systemId)
    {
        if (systemId == null || bpaPanes == null)
        {
            return null;
        }
        
        Iterator iter = bpaPanes.iterator();
        while (iter.hasNext())
        {
            BestPraticeDetailsPane nextPane = (BestPraticeDetailsPane)iter.next();
            if (systemId.equals(nextPane.getName()))
            {
                return nextPane;
            }
        }
        
        return null;
    }

    /**
     * The assertion records that only BpaLabel instances are passed here; the cast would fail for
     * anything else.
     */
    public void highlightWidget(Object widget)
    {
        assert widget instanceof BpaLabel;
        highlightBestPractice((BpaLabel)widget);
    }

    /**
     * Ignores points outside the scrolling region. It then highlights the label under the point
     * only if that label differs from the current one, so moving within one label does not rebuild
     * its popups.
     */
    public void highlightWidgetAtPoint(Point globalPoint)
    {
        if (!super.isPointInScroller(globalPoint))
        {
            return; // Don't process since the mouse is over the fixed part of the pane
        }
        
        BpaLabel nextLabel = getLabelAtBpaPoint(globalPoint);
        if (nextLabel != null && nextLabel != highlightedLabel)
        {
            highlightBestPractice(nextLabel);
        }
    }
    
    /**
     * Queued with invokeLater rather than run at once. The event queue runs tasks in order, so a
     * dismissal queued by highlightBestPractice always completes before the show task queued right
     * after it. Each window is hidden, disposed and nulled, and the highlight background returns
     * to white.
     */
    public void dismissHoverPopupWindows()
    {
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    if (detailsWindow != null)
                    {
                        detailsWindow.setVisible(false);
                        detailsWindow.dispose();
                        detailsWindow = null;
                    }
                    
                    if (navigationWindow != null)
                    {
                        navigationWindow.setVisible(false);
                        navigationWindow.dispose();
                        navigationWindow = null;
                    }
                    
                    // Remove background on highlighted widget
                    if (highlightedLabel != null)
                    {
                        highlightedLabel.setBackground(Color.white);
                        highlightedLabel = null;
                    }
                }
            });
    }
    
    /**
     * Asks each pane in build order and returns the first label hit, or null when none contains
     * the point.
     */
    private BpaLabel getLabelAtBpaPoint(Point globalPoint)
    {
        Iterator iter = bpaPanes.iterator();
        while (iter.hasNext())
        {
            BestPraticeDetailsPane pane = (BestPraticeDetailsPane)iter.next();
            BpaLabel label = pane.getLabelAtBpaPoint(globalPoint);
            if (label != null)
            {
                return label;
            }
        }
        
        return null;
    }
    
    /**
     * Closes the current popups first, then queues the work of showing new ones behind that
     * dismissal, so old and new windows never coexist.
     */
    private void highlightBestPractice(BpaLabel bestPractice)
    {
        dismissHoverPopupWindows();

        // Allow the text to be formatted and icons to be loaded 
        // before we try to display anything, otherwise sizes may
        // be inaccurate
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    // The highlight is set before any window is built, so isUserBrowsingInPane
                    // already reports browsing.
                    highlightedLabel = bestPractice;
                    highlightedLabel.setBackground(DetailsWindow.BORDER_COLOR);

                    // Check if the tree node is a management group node, and if so,
                    // dont display the detail window.
                    boolean isManagementGroup = bestPractice.treeNode instanceof ManagementGroupNode;
                    // Management group header labels never get a details window, but they still
                    // get a navigation window below.
                    if (showDetailsCheckBox.isSelected() && !isManagementGroup)
                    {
                        // The window grows as content is added. increaseWindowSize is used for the
                        // practice text and each generated violation, increaseWindowHeight for
                        // section titles and the combined violations string.
                        detailsWindow = new DetailsWindow();
                        String titleText = ApplicationMessages.getString("BestPracticeStatusPane.bestPracticeLabelText");
                        String HTML_START = "<b>" + titleText + "</b><p/>";
                        JLabel tempLabel = detailsWindow.convertToHTMLAndAddLabel(HTML_START, bestPractice.treeNode.getBestPracticeText());
                        if (tempLabel != null)
                        {
                            detailsWindow.increaseWindowSize(tempLabel);
                        }
        
                        // Get the best practice object violations for the objects
                        List objectViolations = bestPractice.treeNode.getObjectViolations();
            
                        // Display the object violations
                        if (objectViolations.size() > 0)
                        {
                            String titleText2 = ApplicationMessages.getString("BestPracticeStatusPane.violationsText");
                            String HTML_START2 = "<b>" + titleText2 + "</b><p/>";
                            
                            // See if there is a tool tip generator for this child
                            BestPracticeDetailsDialog.BestPracticeNodeToolTipGenreator toolTipGen = BestPracticeDetailsDialog.getToolTipGeneratorForBpaType(bestPractice.treeNode.getClass());
                            
                            // With a generator, each violation object becomes its own label from
                            // getToolTip. Without one, the node's combined violations string is
                            // shown as a single block under the title.
                            if (toolTipGen != null)
                            {
                                // A tool tip generator exists for this type of node
                                
                                // Add the title for the list
                                JLabel tempLabel2 = detailsWindow.convertToHTMLAndAddLabel(HTML_START2, null);
                                if (tempLabel2 != null)
                                {
                                    detailsWindow.increaseWindowHeight(tempLabel2);
                                }
                                
                                Iterator iter = objectViolations.iterator();
                                while (iter.hasNext())
                                {
                                    BPObject nextObjectViolation = (BPObject)iter.next();
                                    // One label per violation, each added and then used to enlarge
                                    // the window in turn.
                                    JLabel nextLabel = new JLabel(toolTipGen.getToolTip(nextObjectViolation));
                                    detailsWindow.addConvertedHTMLLabel(nextLabel);
                                    detailsWindow.increaseWindowSize(nextLabel);
                                }
                            }
                            else
                            {
                                // No tool tip generator exists for this child
                                
                                JLabel tempLabel2 = detailsWindow.convertToHTMLAndAddLabel(HTML_START2, bestPractice.treeNode.getObjectViolationsString());
                                if (tempLabel2 != null)
                                {
                                    detailsWindow.increaseWindowHeight(tempLabel2);
                                }
                            }
                        }
                        
                        // Show the details window next to the label
                        detailsWindow.setVisibleRelativeTo(highlightedLabel);
                    }
                    
                    // Chosen from the node's type regardless of the checkbox; when the determinant
                    // returns null, no navigation window is shown.
                    navigationWindow = new NavigationWindowDeterminant(highlightedLabel).getNavigationWindow();
                    if (navigationWindow != null)
                    {
                        navigationWindow.setVisibleRelativeTo(highlightedLabel, -31);
                    }
                }
            });
    }
    
    /**
     * Return true if the given name exists in the object violations
     */
    private static boolean doViolationsContainName(List<BPObject> objectViolations, String compareName)
    {
        // A null name, a null list or an empty list all give false; otherwise each object's name
        // is compared with exact, case-sensitive equals.
        if (compareName == null || objectViolations == null || objectViolations.size() == 0)
        {
            return false;
        }
        
        Iterator<BPObject> iter = objectViolations.iterator();
        while (iter.hasNext())
        {
            BPObject object = iter.next();
            if (compareName.equals(object.getName()))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Maps a label's tree node to a navigation window by node class. Group-level checks go to the
     * management group itself, as does any check whose group has no Global. Cluster, volume and
     * storage-system checks go to the matching determinant, and any other node type gets null.
     */
    public class NavigationWindowDeterminant
    {
        private final BpaLabel bpaLabel;
        
        public NavigationWindowDeterminant(BpaLabel bpaLabel)
        {
            // Fails fast because getNavigationWindow dereferences the label's tree node straight
            // away.
            if (bpaLabel == null)
            {
                throw new IllegalArgumentException("The BPA label cannot be null");
            }
            
            this.bpaLabel = bpaLabel;
        }
        
        /**
         * Order matters: the Global and group-level tests come first, so an offline group goes to
         * group navigation whatever its node type. This also keeps a null Global out of the
         * determinants below, which assert it is non-null.
         */
        public NavigationWindow getNavigationWindow()
        {
            // No data model for the node's system id means there is nothing to navigate to.
            systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(bpaLabel.treeNode.getSystemID());
            if (dataModel == null)
            {
                return null;
            }
            
            Global global = dataModel.getGlobal();
            if (global == null || // Management Group is offline
                RunningManagersNode.class.isInstance(bpaLabel.treeNode)
                || MGEthernetFrameSizeNode.class.isInstance(bpaLabel.treeNode))
            {
                return getManagementGroupNavigation(bpaLabel);
            }
            
            if (ClusterDataProtectionNode.class.isInstance(bpaLabel.treeNode) 
                    || ClusterNICBondingNode.class.isInstance(bpaLabel.treeNode) 
                    || ClusterNICFlowControlNode.class.isInstance(bpaLabel.treeNode)
                    || ClusterRAIDLevelNode.class.isInstance(bpaLabel.treeNode)
                    || LargeSingleSataClusterNode.class.isInstance(bpaLabel.treeNode))
            {
                return new ClusterNavigationWindowDeterminant(bpaLabel, dataModel, global).getNavigationWindow();
            }
            
            if (VolumeAccessNode.class.isInstance(bpaLabel.treeNode) 
                    || VolumeDataProtectionNode.class.isInstance(bpaLabel.treeNode))
            {
                return new VolumeNavigationWindowDeterminant(bpaLabel, dataModel, global).getNavigationWindow();
            }
            
            if (DiskRaidProtectionNode.class.isInstance(bpaLabel.treeNode)
                    || NetworkSpeedBandwidthNode.class.isInstance(bpaLabel.treeNode)
                    || DiskRaidLargeDrivesReliabilityNode.class.isInstance(bpaLabel.treeNode))
            {
                return new SystemNavigationWindowDeterminant(bpaLabel, dataModel, global).getNavigationWindow();
            }
            
            return null;
        }
    }
    
    /**
     * Picks the cluster target. No clusters goes to the group, and exactly one opens that cluster
     * directly regardless of violations; with several clusters, the violations decide. For
     * example, clusters A, B and C with violations naming A and C give a popup listing A and C. A
     * single violation naming B opens B, and no violations lists all three.
     */
    public class ClusterNavigationWindowDeterminant
    {
        private final BpaLabel bpaLabel;
        private final systemIdDataModel dataModel;
        private final Global global;
        
        public ClusterNavigationWindowDeterminant(BpaLabel bpaLabel, systemIdDataModel dataModel, Global global)
        {
            // Assertions only; the dispatcher has already ruled out a null data model and Global
            // before constructing this.
            assert bpaLabel != null;
            assert dataModel != null;
            assert global != null;
            
            this.bpaLabel = bpaLabel;
            this.dataModel = dataModel;
            this.global = global;
        }
        
        public NavigationWindow getNavigationWindow()
        {
            Cluster[] clusters = global.getClusters();
            if (clusters.length == 0)
            {
                return getManagementGroupNavigation(bpaLabel); // No clusters
            }
            else if (clusters.length == 1)
            {
                return new TreeViewPanelNavigationWindow(BestPracticeStatusPane.this,
                        new ClusterNavigation(bpaLabel.treeNode.getSystemID(), clusters[0].getId().getIdAsString()));
            }
            
            // Go through each object violation and find the cluster that matches the violation name.
            List objectViolations = bpaLabel.treeNode.getObjectViolations();
            if (objectViolations.size() == 1)
            {
                // Returns null when no cluster's name-id name equals the violation name, so no
                // navigation window appears.
                return getClusterNavigationForViolation(clusters, (BPObject)objectViolations.get(0));
            }
            else if (objectViolations.size() > 1)
            {
                return getClusterNavigationForViolations(dataModel, clusters, objectViolations);
            }

            // There were no object violations, so go through every cluster.
            ListNavigationModel model = new ListNavigationModel();
            // With an empty violation list, every cluster gets an item that opens it, with its
            // tooltip from the data model.
            for (Cluster cluster : clusters)
            {
                NavigationPopupItem item = new NavigationPopupItem(
                        new ClusterNavigation(bpaLabel.treeNode.getSystemID(), cluster.getId().getIdAsString()),
                        cluster.getClusterName().toString(), IconNames.getIconNames().clusterTreeNode);
                item.setToolTipText(cluster.getToolTipText(dataModel));
                item.setStatusPane(BestPracticeStatusPane.this);
                model.add(item);
            }
            
            return new NavigationPopup(BestPracticeStatusPane.this, model);
        }
        
        /**
         * Matches on getNameIdName, while the popup items display getClusterName.
         */
        private NavigationWindow getClusterNavigationForViolation(Cluster[] clusters, BPObject bpaObject)
        {
            for (Cluster cluster : clusters)
            {
                if (cluster.getNameIdName().toString().equals(bpaObject.getName()))
                {
                    return new TreeViewPanelNavigationWindow(BestPracticeStatusPane.this,
                            new ClusterNavigation(bpaLabel.treeNode.getSystemID(), cluster.getId().getIdAsString()));
                }
            }
            
            return null;
        }
        
        /**
         * Keeps the clusters in Global order and includes only those named by some violation; if
         * none match, the popup model is empty.
         */
        private NavigationWindow getClusterNavigationForViolations(systemIdDataModel dataModel, Cluster[] clusters, List<BPObject> objectViolations)
        {
            ListNavigationModel model = new ListNavigationModel();
            for (Cluster cluster : clusters)
            {
                if (doViolationsContainName(objectViolations, cluster.getNameIdName().toString()))
                {
                    NavigationPopupItem item = new NavigationPopupItem(
                                new ClusterNavigation(bpaLabel.treeNode.getSystemID(), cluster.getId().getIdAsString()),
                            cluster.getClusterName().toString(), IconNames.getIconNames().clusterTreeNode);
                    item.setToolTipText(cluster.getToolTipText(dataModel));
                    item.setStatusPane(BestPracticeStatusPane.this);
                    model.add(item);
                }
            }
            
            return new NavigationPopup(BestPracticeStatusPane.this, model);
        }
    }
    
    /**
     * Same decision as for clusters, but the candidates are only the VolumeStack entries for which
     * volumeIsTop is true. A Global with volumes but no top stacks leaves the list empty. The
     * single-violation path then returns null, and the list paths produce an empty popup.
     */
    public class VolumeNavigationWindowDeterminant
    {
        private final BpaLabel bpaLabel;
        private final systemIdDataModel dataModel;
        private final Global global;
        
        public VolumeNavigationWindowDeterminant(BpaLabel bpaLabel, systemIdDataModel dataModel, Global global)
        {
            assert bpaLabel != null;
            assert dataModel != null;
            assert global != null;
            
            this.bpaLabel = bpaLabel;
            this.dataModel = dataModel;
            this.global = global;
        }
        
        public NavigationWindow getNavigationWindow()
        {
            Volume[] volumes = global.getVolumes();
            // Only an empty volume array falls back to group navigation, and this test is made
            // before filtering to top stacks.
            if (volumes.length == 0)
            {
                return getManagementGroupNavigation(bpaLabel); // No volumes
            }
            
            // Collect the top-level volumes
            List<VolumeStack> topVolumes = new ArrayList<VolumeStack>();
            // Volumes that are not stacks, and stacks that are not on top, are skipped.
            for (Volume volume : volumes)
            {
                if (volume instanceof VolumeStack)
                {
                    VolumeStack vol = (VolumeStack)volume;
                    if (vol.volumeIsTop(global))
                    {
                        topVolumes.add(vol);
                    }
                }
            }
            
            // One top stack is opened directly, even when the violations name something else.
            if (topVolumes.size() == 1)
            {
                return new TreeViewPanelNavigationWindow(BestPracticeStatusPane.this,
                        new VolumeNavigation(bpaLabel.treeNode.getSystemID(), topVolumes.get(0).getId().getIdAsString()));
            }
            
            // Go through each object violation and find the volume that matches the violation name.
            List objectViolations = bpaLabel.treeNode.getObjectViolations();
            if (objectViolations.size() == 1)
            {
                return getVolumeNavigationForViolation(topVolumes, (BPObject)objectViolations.get(0));
            }
            else if (objectViolations.size() > 1)
            {
                return getVolumeNavigationForViolations(dataModel, topVolumes, objectViolations);
            }
            
            // There were no object violations, so go through every volume
            ListNavigationModel model = new ListNavigationModel();
            // With no violations, every top stack gets an item showing its table icon and
            // data-model tooltip.
            for (VolumeStack vol : topVolumes)
            {
                NavigationPopupItem item = new NavigationPopupItem(
                        new VolumeNavigation(bpaLabel.treeNode.getSystemID(), vol.getId().getIdAsString()),
                    vol.getVolumeName().toString(), vol.getIcon(global, VolumeStack.IconContext.Table));
                item.setToolTipText(vol.getToolTipText(dataModel));
                item.setStatusPane(BestPracticeStatusPane.this);
                model.add(item);
            }
            
            return new NavigationPopup(BestPracticeStatusPane.this, model);
        }
        
        /**
         * Compares the stack's volume name with the violation name and returns null when none
         * matches.
         */
        private NavigationWindow getVolumeNavigationForViolation(List<VolumeStack> volumes, BPObject bpaObject)
        {
            for (VolumeStack volume : volumes)
            {
                if (volume.getVolumeName().toString().equals(bpaObject.getName()))
                {
                    return new TreeViewPanelNavigationWindow(BestPracticeStatusPane.this,
                            new VolumeNavigation(bpaLabel.treeNode.getSystemID(), volume.getId().getIdAsString()));
                }
            }
                
            return null;
        }
        
        /**
         * Lists only the top stacks whose volume name appears among the violations, keeping their
         * order.
         */
        private NavigationWindow getVolumeNavigationForViolations(systemIdDataModel dataModel, List<VolumeStack> volumes, List<BPObject> objectViolations)
        {
            ListNavigationModel model = new ListNavigationModel();
            for (VolumeStack volume : volumes)
            {
                if (doViolationsContainName(objectViolations, volume.getVolumeName().toString()))
                {
                    NavigationPopupItem item = new NavigationPopupItem(
                            new VolumeNavigation(bpaLabel.treeNode.getSystemID(), volume.getId().getIdAsString()),
                        volume.getVolumeName().toString(), volume.getIcon(global, VolumeStack.IconContext.Table));
                    item.setToolTipText(volume.getToolTipText(dataModel));
                    item.setStatusPane(BestPracticeStatusPane.this);
                    model.add(item);
                }
            }
            
            return new NavigationPopup(BestPracticeStatusPane.this, model);
        }
    }
    
    /**
     * Storage-system version of the same rules, over the Global's stores. Stores are matched to
     * violations by a hostname-and-address string formatted from a message pattern, and navigation
     * targets are keyed by getNsmSN as a string.
     */
    public class SystemNavigationWindowDeterminant
    {
        private final BpaLabel bpaLabel;
        private final systemIdDataModel dataModel;
        private final Global global;
        
        public SystemNavigationWindowDeterminant(BpaLabel bpaLabel, systemIdDataModel dataModel, Global global)
        {
            assert bpaLabel != null;
            assert dataModel != null;
            assert global != null;
            
            this.bpaLabel = bpaLabel;
            this.dataModel = dataModel;
            this.global = global;
        }
        
        public NavigationWindow getNavigationWindow()
        {
            // No stores falls back to the group.
            Store[] systems = global.getStores();
            if (systems.length == 0)
            {
                return getManagementGroupNavigation(bpaLabel); // No systems
            }
            else if (systems.length == 1)
            {
                // With one store it is opened directly, without consulting violations.
                return new TreeViewPanelNavigationWindow(BestPracticeStatusPane.this,
                        new StorageSystemNavigation(systems[0].getNsmSN().toString()));
            }
            
            // Go through each object violation and find the system that matches the violation name.
            List objectViolations = bpaLabel.treeNode.getObjectViolations();
            if (objectViolations.size() == 1)
            {
                return getSystemNavigationForViolation(systems, (BPObject)objectViolations.get(0));
            }
            else if (objectViolations.size() > 1)
            {
                return getSystemNavigationForViolations(dataModel, systems, objectViolations);
            }
            
            // There were no object violations, so go through every system.
            ListNavigationModel model = new ListNavigationModel();
            // Each item shows the host name for the node's system id and a small model icon. A
            // tooltip is added only when the data model has a device for that store.
            for (Store store : systems)
            {
                NavigationPopupItem item = new NavigationPopupItem(
                        new StorageSystemNavigation(store.getNsmSN().toString()),
                        store.getHostName(bpaLabel.treeNode.getSystemID()),
                        IconsByModelName.getIconsByModelName().getSmallIcon(store.getNsmSN().toString(), false));
                CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(store.getNsmSN().toString());
                if (device != null)
                {
                    item.setToolTipText(device.getToolTipText());
                }
                item.setStatusPane(BestPracticeStatusPane.this);
                model.add(item);
            }
            
            return new NavigationPopup(BestPracticeStatusPane.this, model);
        }
        
        /**
         * Builds the hostname-and-address string for each store in turn and opens the first store
         * whose string equals the violation name; null when none does.
         */
        private NavigationWindow getSystemNavigationForViolation(Store[] systems, BPObject bpaObject)
        {
            for (Store store : systems)
            {
                // Use the hostname and IP as the name
                String hostnameIP = ApplicationMessages.getFormattedString("BestPracticesTreeTableNode.hostnameIPFormat", new Object[] {
                        store.getHostName(bpaLabel.treeNode.getSystemID()), store.getStoreAddress() });
                if (hostnameIP.equals(bpaObject.getName()))
                {
                    return new TreeViewPanelNavigationWindow(BestPracticeStatusPane.this,
                        new StorageSystemNavigation(store.getNsmSN().toString()));
                }
            }
            
            return null;
        }
        
        /**
         * Lists stores whose formatted string appears among the violations; if none match, the
         * popup model is empty.
         */
        private NavigationWindow getSystemNavigationForViolations(systemIdDataModel dataModel, Store[] systems, List<BPObject> objectViolations)
        {
            ListNavigationModel model = new ListNavigationModel();
            for (Store store : systems)
            {
                // Use the hostname and IP as the name
                String hostnameIP = ApplicationMessages.getFormattedString("BestPracticesTreeTableNode.hostnameIPFormat", new Object[] {
                        store.getHostName(bpaLabel.treeNode.getSystemID()), store.getStoreAddress() });
                if (doViolationsContainName(objectViolations, hostnameIP))
                {
                    NavigationPopupItem item = new NavigationPopupItem(new StorageSystemNavigation(store.getNsmSN().toString()),
                            store.getHostName(bpaLabel.treeNode.getSystemID()),
                            IconsByModelName.getIconsByModelName().getSmallIcon(store.getNsmSN().toString(), false));
                    CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(store.getNsmSN().toString());
                    if (device != null)
                    {
                        item.setToolTipText(device.getToolTipText());
                    }
                    item.setStatusPane(BestPracticeStatusPane.this);
                    model.add(item);
                }
            }
            
            return new NavigationPopup(BestPracticeStatusPane.this, model);
        }
    }
    
    /**
     * Shared fallback that opens the management group of the label's node.
     */
    private NavigationWindow getManagementGroupNavigation(BpaLabel bpaLabel)
    {
        return new TreeViewPanelNavigationWindow(BestPracticeStatusPane.this,
                new ManagementGroupNavigation(bpaLabel.treeNode.getSystemID()));
    }
    
    /**
     * Label bound to one tree node. It is opaque so the highlight background set by
     * highlightBestPractice is painted, and white is the unhighlighted state that dismissal
     * restores.
     */
    class BpaLabel extends JLabel
    {
        private final BestPracticeAnalyzerTreeNode treeNode;
        
        private BpaLabel(BestPracticeAnalyzerTreeNode treeNode)
        {
            setOpaque(true);
            setBackground(Color.WHITE);
            
            assert treeNode != null;
            this.treeNode = treeNode;
            
            setText(this.treeNode.getName());
            updateIcon();
        }
        
        /**
         * OK status gets the normal icon and anything else the minor icon; group header labels
         * override this.
         */
        protected void updateIcon()
        {
            setIcon(treeNode.isStatusOK() ? 
                    IconNames.getIconNames().normal15Icon : IconNames.getIconNames().minor15Icon);
        }
        
        /**
         * Converts the label's origin from its parent's coordinates into the pane's, so the given
         * point must be in the pane's coordinate space. Bounds are inclusive: a label at y 40 with
         * height 20 matches y from 40 to 60, and x is then checked the same way against the width.
         */
        private boolean containsBpaPoint(Point globalPoint)
        {
            Dimension dim = getSize();
            Point labelLoc = getLocation();
            labelLoc = SwingUtilities.convertPoint(getParent(), labelLoc, BestPracticeStatusPane.this);
            
            boolean isWithinYBounds = (globalPoint.y >= labelLoc.y &&
                                        globalPoint.y <= labelLoc.y + dim.getHeight());
            if (!isWithinYBounds)
            {
                return false;
            }
            
            // The label Y bounds are within a certain y value. Now check the x-bounds.
            return isWithinAcceptbaleXBounds(globalPoint, labelLoc);
        }
        
        private boolean isWithinAcceptbaleXBounds(Point globalPoint, Point labelLoc)
        {
            return globalPoint.x >= labelLoc.x && globalPoint.x <= labelLoc.x + getSize().width;
        }
    }

    /**
     * Vertical box of one management group's leaf-check labels. Each label is indented 30 pixels,
     * and 2-pixel gaps separate the rows.
     */
    private class BpaDetails extends Box
    {
        private List<BpaLabel> bestPracticeLabels = new ArrayList<BpaLabel>();
        
        private BpaDetails(String sysId, ManagementGroupNode mgNode)
        {
            super(BoxLayout.Y_AXIS);

            // Just add a small space at the top
            add(Box.createVerticalStrut(2));
            
            // Add the best practice info.
            mgNode.reloadChildren();
            // Order matters: buildLabels reads each leaf's name and isStatusOK, which must reflect
            // the children just reloaded and checked.
            mgNode.checkBestPractices();
            buildLabels(mgNode);
        }
        
        /**
         * Adds one label per leaf and increments the outer numWarnings for each leaf that is not
         * OK. The labels are kept in bestPracticeLabels for hit-testing.
         */
        private void buildLabels(ManagementGroupNode mgNode)
        {
            List<BestPracticeAnalyzerTreeNode> leafNodes = new ArrayList<BestPracticeAnalyzerTreeNode>();
            populateLeafNodes(mgNode, leafNodes);
            
            Iterator<BestPracticeAnalyzerTreeNode> iter = leafNodes.iterator();
            while (iter.hasNext())
            {
                // Offset the horizontal space for the label to tie in with the tree
                Box labelBox = Box.createHorizontalBox();
                BestPracticeAnalyzerTreeNode nextLeafNode = iter.next();
                
                if (!nextLeafNode.isStatusOK())
                {
                    ++numWarnings;
                }
                BpaLabel nextLabel = new BpaLabel(nextLeafNode);
                labelBox.add(Box.createHorizontalStrut(30));
                labelBox.add(nextLabel);
                labelBox.add(Box.createHorizontalGlue());
                labelBox.add(Box.createHorizontalStrut(5));

                add(labelBox);
                add(Box.createVerticalStrut(2));
                
                bestPracticeLabels.add(nextLabel);
            }
        }
        
        /**
         * Depth-first collection of nodes with no children, in child order. For a group with
         * children X (itself with children a and b) and Y (no children), the list is a, b, Y; a
         * group with no children adds itself.
         */
        private void populateLeafNodes(BestPracticeAnalyzerTreeNode theNode, List<BestPracticeAnalyzerTreeNode> leafNodes)
        {
            if (theNode == null)
            {
                return;
            }
            
            Enumeration children = theNode.children();
            if (!children.hasMoreElements())
            {
                leafNodes.add(theNode);
                return;
            }
            
            while (children.hasMoreElements())
            {
                BestPracticeAnalyzerTreeNode nextNode = (BestPracticeAnalyzerTreeNode)children.nextElement();
                populateLeafNodes(nextNode, leafNodes);
            }
        }
    } // End private class

    /**
     * One management group's section: a header label for the group plus a BpaDetails box.
     * getHeaderRowLabel must run before establishDetails, which asserts the node that
     * getHeaderRowLabel sets.
     */
    private class BestPraticeDetailsPane extends SimulatedTreeContainer
    {
        /**
         * The system id is fixed at construction; the node, the header label and the details box
         * are replaced on rebuild.
         */
        private final String sysId;
        private BpaLabel mgLabel;
        private ManagementGroupNode mgNode;
        private BpaDetails bpaDetails;
        
        private BestPraticeDetailsPane(systemIdDataModel systemData)
        {
            super(BestPracticeStatusPane.this);
            
            if (systemData == null)
            {
                throw new IllegalArgumentException("The systemIdDataModel cannot be null");
            }
            
            sysId = systemData.getSystemID();
        }

        /**
         * Builds a new details box from the current node, refreshes the header icon and tooltip,
         * and applies the visibility flag. When the system has gone or lost its Global, an empty
         * box is returned and bpaDetails keeps its previous value.
         */
        public Box establishDetails(boolean showDetails)
        {
            systemIdDataModel systemData = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
            if (systemData != null && systemData.getGlobal() != null)
            {
                String sysIdStr = systemData.getSystemID();
                assert mgNode != null;
                
                // Add only if the SystemId is logged in
                bpaDetails = new BpaDetails(sysIdStr, mgNode);
                // Refreshed after BpaDetails has run the checks on the node this label wraps.
                mgLabel.updateIcon();
                mgLabel.setToolTipText(systemData.getToolTipText());
                bpaDetails.setVisible(showDetails);

                return bpaDetails;
            }
            else
            {
                return Box.createVerticalBox();
            }
        }

        /**
         * Creates a new group node from the shared root on every call. For a system with a Global,
         * the label gets an icon built from the node's status; otherwise it is a plain BpaLabel
         * without a tooltip. Either way, its text is replaced by the system id.
         */
        public JComponent getHeaderRowLabel()
        {
            mgNode = rootNode.newManagementGroupNode(sysId);
            
            // Add only if the SystemId is logged in
            systemIdDataModel systemData = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
            if (systemData != null && systemData.getGlobal() != null)
            {
                // The override tests mgLabel for null because the BpaLabel constructor calls
                // updateIcon before this assignment completes. The icon is therefore first set
                // when establishDetails calls updateIcon.
                mgLabel = new BpaLabel(mgNode)
                {
                    protected void updateIcon()
                    {
                        if (mgLabel == null)
                        {
                            return; // Not initialized yet
                        }
                        
                        // Update icon that conglomrates the icons of the children
                        if (!mgLabel.treeNode.isStatusOK())
                        {
                            // Not OK shows the minor icon beside the group icon in one compound
                            // icon; OK shows the group icon alone.
                            mgLabel.setIcon(new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.0f, 0.0f,
                                new Icon[] {
                                    IconNames.getIconNames().minor15Icon, 
                                    IconNames.getIconNames().mgTreeNode
                                }));
                        }
                        else
                        {
                            mgLabel.setIcon(IconNames.getIconNames().mgTreeNode);
                        }
                    }
                };
                mgLabel.setToolTipText(systemData.getToolTipText());
            }
            else
            {
                mgLabel = new BpaLabel(mgNode);
                mgLabel.setToolTipText(null);
            }
             
            mgLabel.setText(sysId);
            return mgLabel;
        }

        /**
         * Name that getCurrentPaneForMg matches against system ids; null until getHeaderRowLabel
         * has created the node.
         */
        public String getName()
        {
            return (mgNode != null ? mgNode.getName() : null);
        }
        
        /**
         * Tests the header label first, then the detail labels only while the details box is
         * visible, so collapsed rows cannot be hit.
         */
        private BpaLabel getLabelAtBpaPoint(Point globalPoint)
        {
            if (mgLabel.containsBpaPoint(globalPoint))
            {
                return mgLabel;
            }
            
            if (bpaDetails.isVisible())
            {
                Iterator<BpaLabel> iter = bpaDetails.bestPracticeLabels.iterator();
                while (iter.hasNext())
                {
                    BpaLabel nextLabel = iter.next();
                    if (nextLabel.containsBpaPoint(globalPoint))
                    {
                        return nextLabel;
                    }
                }
            }
            
            return null;
        }
    } // End private class
}
