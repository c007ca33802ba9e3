/*
 * Builds a status pane that summarizes configuration-limit status nodes for every logged-in
 * management group, shown either per system, per configuration type, or as one list sorted by
 * severity. Each content build clears rootStatusNode, adds a fresh ManagementGroupStatusNode for
 * each usable system id, then lays out containers or rows according to the view combo. Every row
 * comes from getConfigSummaryRow, which also bumps the critical and warning counters that reLoad
 * zeroes beforehand and writes into the title labels afterwards. Containers are kept in
 * configSummaryPanes between builds and reused by unique id. Mouse hover finds the component under
 * the pointer through those containers and opens a navigation window for it on the event thread.
 */
package com.selrenor.scc.scc_details.homestatus;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_details.StatusTreeTableNode;
import com.selrenor.scc.scc_details.homestatus.model.ListNavigationModel;
import com.selrenor.scc.scc_details.homestatus.model.ManagementGroupNavigation;
import com.selrenor.scc.scc_details.homestatus.model.NavigationModel;
import com.selrenor.scc.scc_details.status.ClusterLimitStatusNode;
import com.selrenor.scc.scc_details.status.IscsiLimitStatusNode;
import com.selrenor.scc.scc_details.status.ManagementGroupStatusNode;
import com.selrenor.scc.scc_details.status.MgLimitStatusNode;
import com.selrenor.scc.scc_details.status.VolumeLimitStatusNode;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ConfigSummaryStatusPane extends StatusPane {
    private static final int MG_VIEW_INDEX = 1;
    private static final int CONFIG_TYPE_VIEW_INDEX = 2;
    private static final int SEVERITY_VIEW_INDEX = 3;

    /**
     * The limit node classes used by the per-type layout; panes appear in this array order, and
     * isAssignableFrom means subclasses of each class are grouped with it too.
     */
    private static Class<?>[] ConfigTypes = new Class<?>[]{
        ClusterLimitStatusNode.class,
        IscsiLimitStatusNode.class,
        MgLimitStatusNode.class,
        VolumeLimitStatusNode.class
    };
    /**
     * Unnamed root that is emptied and refilled with one ManagementGroupStatusNode per usable
     * system on every content build; all three layouts read its children.
     */
    private StatusTreeTableNode rootStatusNode = new StatusTreeTableNode("");
    /**
     * Containers from the most recent build, used both to reuse containers on the next build and
     * for hover hit-testing; null until the first build.
     */
    private List<ConfigSummaryContainer> configSummaryPanes;
    private ViewCombo viewCombo;
    /**
     * Counts of error and warning rows, incremented only inside getConfigSummaryRow.
     */
    private int numCriticals = 0;
    private int numWarnings = 0;
  
    private JLabel criticalsLabel = new JLabel();
    private JLabel warningsLabel = new JLabel();
    
    public ConfigSummaryStatusPane(HomeStatusPage homePage) {
        super(homePage,
              ApplicationMessages.getString("ConfigSummaryStatusPane.title"),
              IconNames.getIconNames().Config_Ok_TreeNode);
        
        viewCombo = new ViewCombo(
              new String[] {
                    ApplicationMessages.getString("ConfigSummaryStatusPane.mgView"),
                    ApplicationMessages.getString("ConfigSummaryStatusPane.configTypeView"),
                    ApplicationMessages.getString("ConfigSummaryStatusPane.optimumNumber")},
              this);

        // Track mouse motion over navigation windows and navigable components
        addMouseMotionTracker(new Class<?>[] {
              NavigationWindow.class,
        
        }, NavigableComponent.class);

    }

    @Override
    protected boolean isUserBrowsingInPane() {
        // An open combo dropdown counts as browsing, so the pane is treated as busy while the user
        // picks a view.
        if (viewCombo.isPopupVisible())
            return true;
        
        return super.isUserBrowsingInPane();
    }
    
    @Override
    public void reLoad() {
        if (checkReloadAbility()) {
            // Counters are zeroed before the superclass reload, so the labels set afterwards show
            // only rows built during this call rather than a running total.
            numCriticals = 0;
            numWarnings = 0;
            super.reLoad();
            criticalsLabel.setText("(" + numCriticals + ")");
            warningsLabel.setText("(" + numWarnings + ")");
        }
    }

    @Override
    protected JComponent getAugmentedTitleComponent() {
        // Title add-on: critical count then warning count, each with its severity icon and a 3
        // pixel gap between them.
        Box b = Box.createHorizontalBox();
        criticalsLabel.setIcon(IconNames.getIconNames().critical11Icon);
        b.add(criticalsLabel);
        warningsLabel.setIcon(IconNames.getIconNames().minor11Icon);
        b.add(Box.createHorizontalStrut(3));
        b.add(warningsLabel);
        return b;
    }
    
    protected JComponent getContentSectionToolbar() {
        return getContentToolbarWithViewCombo(viewCombo);
    }

    protected JComponent getContentSection() {
        return getConfigSummaryInfo();
    }

    protected int getCurrentViewIndex() {
        // viewCombo is assigned in the constructor body after super() returns, so any call made
        // before then gets 0 instead of a NullPointerException.
        return viewCombo == null ? 0 : viewCombo.getSelectedIndex(); 
    }

    @Override
    protected void setCurrentViewIndex(int index) {
        if (viewCombo != null)
            viewCombo.setSelectedIndex(index);
    }

    private JComponent getConfigSummaryInfo() {
        // Old children are removed through the iterator so that status nodes from the previous
        // build are not mixed with the new ones.
        for (Iterator<StatusTreeTableNode> itr = rootStatusNode.getChildren().iterator(); itr.hasNext();) {
            itr.next();
            itr.remove();
        }

        JPanel overallPanel = new JPanel(new GridBagLayout());
        
        List<String> orderedSysIdList = HydraDataModel.getOurDataModel().getOrderedSystemIdList();
        List<ConfigSummaryContainer> newPanes = new ArrayList<ConfigSummaryContainer>();
        // Load MgStatusNodes
        for (int i=0;i<orderedSysIdList.size();i++) {
            systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(orderedSysIdList.get(i));
            // Systems that are unknown, logged out or lack global data get no node, so they appear
            // in no layout.
            if (sysIdModel != null && sysIdModel.isLoggedIn() && sysIdModel.getGlobal() != null) {
                ManagementGroupStatusNode mgStatusNode = new ManagementGroupStatusNode(sysIdModel.getSystemID());
                rootStatusNode.add(mgStatusNode);
                // updateInfo is called after the node is attached to the root, filling in its
                // limit children before any layout reads them.
                mgStatusNode.updateInfo();
            }
        }
        
        // Index 0 and MG_VIEW_INDEX both select the per-system layout; the severity layout adds
        // nothing to newPanes.
        switch(viewCombo.getSelectedIndex()) {
            case 0:
            case MG_VIEW_INDEX:
                buildMgViewPanes(overallPanel, newPanes);
                break;
            
            case CONFIG_TYPE_VIEW_INDEX:
                buildConfigTypePanes(overallPanel, newPanes);
                break;

            case SEVERITY_VIEW_INDEX:
                buildSeverityListPane(overallPanel);
                break;
            
            default:
                assert false: "Invalid view combo item " + viewCombo.getSelectedIndex();
        }

        // The swap happens only after building, so the builders above still see the previous
        // containers when looking for ones to reuse; after a severity-list build the list is
        // empty, so hover hit-testing finds nothing through it.
        configSummaryPanes = newPanes;
        
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0,0,5,0);
        // An empty label that takes all spare vertical weight, pushing the real rows to the top of
        // the panel.
        overallPanel.add(new JLabel(), c);

        return overallPanel;
    }

    private void buildMgViewPanes(JPanel overallPanel, List<ConfigSummaryContainer> newPanes) {
        for (Iterator<StatusTreeTableNode> itr = rootStatusNode.getChildren().iterator(); itr.hasNext();) {
            StatusTreeTableNode node = itr.next();
            assert node instanceof ManagementGroupStatusNode;
            ManagementGroupStatusNode mgStatusNode = (ManagementGroupStatusNode) node;
            
            systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(mgStatusNode.getSysId());
            
            // A system whose model vanished or lost its global data since the node was created is
            // skipped rather than shown with stale data.
            if (dataModel == null || dataModel.getGlobal() == null)
                continue;
        
            // Re-use old containers, if possible
            MgSummaryTreeContainer newContainer = null;
            // Containers are keyed by system id; one left over from another layout is a different
            // class, so the instanceof check makes a new container instead.
            ConfigSummaryContainer oldContainer = getCurrentPaneForUniqueId(dataModel.getSystemID());
            if (oldContainer instanceof MgSummaryTreeContainer)
                newContainer = (MgSummaryTreeContainer) oldContainer;
            if (newContainer == null)
                newContainer = new MgSummaryTreeContainer(dataModel);
            
            // Load the fresh data
            newContainer.setStatusNode(mgStatusNode);
            // setStatusNode must come before reLoad, because the container's details and header
            // label both read the node.
            newContainer.reLoad();
            
            GridBagConstraints c = new GridBagConstraints();
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            overallPanel.add(newContainer, c);

            newPanes.add(newContainer);
        }
    }

    /**
     * One pane per config type, holding the nodes of that type across all Mgs
     * 
     * @param overallPanel
     */
    private void buildConfigTypePanes(JPanel overallPanel, List<ConfigSummaryContainer> newPanes) {
        for (Class<?> configType : ConfigTypes) {
            // First there is a huge mess to determine all configTypeNodes of this configType, across all Mgs
            List<StatusTreeTableNode> typeForAllNodes = new ArrayList<StatusTreeTableNode>();
            // Scans the limit children of every management group and keeps those whose class
            // matches the current type, so one pane can span all groups.
            for (Iterator<StatusTreeTableNode> itr1 = rootStatusNode.getChildren().iterator(); itr1.hasNext();) {
                StatusTreeTableNode node1 = itr1.next();
                assert node1 instanceof ManagementGroupStatusNode;
                ManagementGroupStatusNode mgStatusNode = (ManagementGroupStatusNode) node1;
                
                for (Iterator<StatusTreeTableNode> itr2 = mgStatusNode.getChildren().iterator(); itr2.hasNext();) {
                    StatusTreeTableNode configTypeNode = itr2.next();
                    if (configType.isAssignableFrom(configTypeNode.getClass()))
                        typeForAllNodes.add(configTypeNode);
                }
            }
            // Types with no matching node in any group get no pane at all, which also satisfies
            // setStatusNodes' non-empty requirement.
            if (typeForAllNodes.size() <= 0)
                continue;
            
            // Re-use old containers, if possible
            ConfigTypeSummaryTreeContainer newContainer = null;
            // The class name is the unique id, matching getUniqueId of
            // ConfigTypeSummaryTreeContainer, so the same type's container is reused across
            // builds.
            ConfigSummaryContainer oldContainer = getCurrentPaneForUniqueId(configType.getName());
            if (oldContainer instanceof ConfigTypeSummaryTreeContainer)
                newContainer = (ConfigTypeSummaryTreeContainer) oldContainer;
            if (newContainer == null)
                newContainer = new ConfigTypeSummaryTreeContainer(configType.getName());
            
            // Load the fresh data
            newContainer.setStatusNodes(typeForAllNodes);
            newContainer.reLoad();

            GridBagConstraints c = new GridBagConstraints();
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            overallPanel.add(newContainer, c);

            newPanes.add(newContainer);
        }
    }

    /**
     * These are sorted by severity, sub-sorted by issue
     * 
     * @param overallPanel
     */
    private void buildSeverityListPane(JPanel overallPanel) {
        // First collect all panes then sort them
        Set<NavigableProgressBarPane> sortedPanes = new TreeSet<NavigableProgressBarPane>(
            new Comparator<NavigableProgressBarPane>() {
                // Orders fuller bars first, then by bar text ignoring case, then by system id
                // ignoring case. For example 18 of 20 (0.9) against 5 of 10 (0.5) gives 0.5 - 0.9
                // < 0, so -1 and the 0.9 row comes first. Because a TreeSet keeps only one of any
                // rows that compare as 0, rows equal on all three keys appear once.
                public int compare(NavigableProgressBarPane np1, NavigableProgressBarPane np2) {
                    JProgressBar pb1 = np1.getProgressBar();
                    JProgressBar pb2 = np2.getProgressBar();
                    float fullness2 = (float) pb2.getValue() / pb2.getMaximum();
                    float fullness1 = (float) pb1.getValue() / pb1.getMaximum();
                    if (fullness2 != fullness1)
                        return (fullness2 - fullness1) < 0 ? -1 : 1;
                    
                    int cmpr = np1.getProgressBar().getString()
                                   .compareToIgnoreCase(np2.getProgressBar().getString());
                    if (cmpr != 0)
                        return cmpr;
                    
                    return np1.getSystemId().compareToIgnoreCase(np2.getSystemId());
                    
                }
            });
        
        for (Iterator<StatusTreeTableNode> itr = rootStatusNode.getChildren().iterator(); itr.hasNext();) {
            StatusTreeTableNode node = itr.next();
            assert node instanceof ManagementGroupStatusNode;
            ManagementGroupStatusNode mgStatusNode = (ManagementGroupStatusNode) node;
            
            for (Iterator<StatusTreeTableNode> itr2 = mgStatusNode.getChildren().iterator(); itr2.hasNext();) {
                StatusTreeTableNode configTypeForMgNode = itr2.next();
                // Every limit node of every group becomes a row here, and building the row also
                // updates the severity counters.
                sortedPanes.add(getConfigSummaryRow(configTypeForMgNode));
            }
        }
        
        // TreeSet iteration follows the comparator, so rows are added to the panel from fullest to
        // emptiest.
        for (Iterator<NavigableProgressBarPane> itr = sortedPanes.iterator(); itr.hasNext();) {
            NavigableProgressBarPane navProgBar = itr.next();
            
            GridBagConstraints c = new GridBagConstraints();
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1;
            c.anchor = GridBagConstraints.WEST;
            c.fill = GridBagConstraints.HORIZONTAL;
            overallPanel.add(navProgBar, c);
        }
    }

    private ConfigSummaryContainer getCurrentPaneForUniqueId(String uniqueId) {
        // Returns null before the first build or for a null id, so callers create a new container.
        if (uniqueId == null || configSummaryPanes == null)
            return null;
        
        for (Iterator<ConfigSummaryContainer> itr = configSummaryPanes.iterator(); itr.hasNext();) {
            ConfigSummaryContainer configPane = itr.next();
            if (uniqueId.equals(configPane.getUniqueId())) {
                return configPane;
            }
        }
        return null;
    }

    /**
     * Measures the percentage of an obscure limit that has been reached. Shows 
     * the number numeric string that corresponds to that limit.
     */
    protected NavigableProgressBarPane getConfigSummaryRow(StatusTreeTableNode cNode) {
        // The progress value is recovered by parsing the node's column-1 text, since the node
        // exposes no numeric value.
        int progressVal = 0;  // TODO what a hack, we need to store Progress information right here this is gross
        String limitText = new String();
        try {
            String limit = cNode.toString(1);
            // Parses with the user's locale, so for example "1,234" in an English locale becomes
            // 1234. On any failure the exception is logged, the value stays 0 and limitText stays
            // empty.
            progressVal = NumberFormat.getIntegerInstance(UserLocale.getInstance().getCurrentLocale()).parse(limit).intValue();
            
            // [18] snapshots
            limitText = limit + " " + cNode.getName() + " ";
        } catch (Exception ex) {
            CmcCommFile.get().writeThrowable(ex);
        }

        // The navigation model travels with the row so that highlighting can pick which kind of
        // navigation window to open.
        NavigableProgressBarPane navProgPane = new NavigableProgressBarPane(this, limitText, cNode.getIcon());
        navProgPane.setNavigationModel(cNode.getNavigationModel(this));
        
        // Tooltip is an HTML two-row table: management group label with the system id, then
        // configuration header with the limit text.
        StringBuffer buf = new StringBuffer("<html><table cellpadding=0>");
        buf.append("<tr><td><b>");
        buf.append(ApplicationMessages.getString("AutoSnapPolicyConfigure_panel.managementGroupLabelText"));
        buf.append("</b></td><td>&nbsp;&nbsp;");
        buf.append(cNode.getSysId());
        buf.append("</td></tr>");
        buf.append("<tr><td><b>");
        buf.append(ApplicationMessages.getString("ConfigSummaryStatusPane.configurationTooltipHeader"));
        buf.append("</b></td><td>&nbsp;&nbsp;");
        buf.append(limitText);
        buf.append("</td></tr></table></html>");
        navProgPane.setToolTipText(buf.toString());
        navProgPane.setSystemId(cNode.getSysId());

        Color progressColor = null;
        // Error outranks warning: an error node is red and counted only as critical; a node that
        // is neither keeps a null colour and is not counted.
        if (cNode.isError()) {
            progressColor = StatusTreeTableNode.RedC;
            numCriticals++;
        } else if (cNode.isWarn()) {
            progressColor = StatusTreeTableNode.OrangeC;
            numWarnings++;
        }
        // The bar range is progressVal out of cNode.getLimit(), which gives the fullness used by
        // the severity sort.
        navProgPane.setProgressBarAttributes(progressColor,  progressVal, cNode.getLimit());
        
        return navProgPane;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    //  Highlighting components within this pane:
    //  the point here is to confirm that the point is within the pane, then try to find
    //  the right component "on the fly" and if it differs from the current one, execute.
    //  

    public void highlightWidget(Object navComp) {   // throws ClassCastException
        // Only NavigableComponent values are accepted; anything else fails the cast below.
        assert navComp instanceof NavigableComponent;
        highlightConfigurationSummary((NavigableComponent) navComp);
    }
    
    /**
     * Can override one part of this method knowing that the pane's screen
     * location is correct
     */
    public void highlightWidgetAtPoint(Point point) {
        // Points outside the scroll area are ignored before any hit-testing.
        if (!super.isPointInScroller(point)) {
            return;
        }
        
        NavigableComponent navComp = getConfigurationSummaryAtPoint(point);
        // Hovering the already highlighted component does nothing, so moving within a row does not
        // reopen its window.
        if (navComp == null || navComp == highlightedComponent)
            return;
        
        highlightConfigurationSummary(navComp);
    }
    
    private NavigableComponent getConfigurationSummaryAtPoint(Point point) {
        if (configSummaryPanes == null)
            return null;
        
        // Returns the first hit in container order, asking each container for its header label or
        // visible detail rows.
        for (Iterator<ConfigSummaryContainer> itr = configSummaryPanes.iterator(); itr.hasNext();) {
            ConfigSummaryContainer cfgContainer = itr.next();
            NavigableComponent navComp = cfgContainer.getNavigableComponentAtPoint(point);
            if (navComp != null)
                return navComp;
        }
        
        return null;
    }
    
    /**
     * Highlights the given component and opens the navigation window that
     * fits its navigation model.
     */
    private void highlightConfigurationSummary(final NavigableComponent comp) {
        // Existing popups are dismissed at once, while the new highlight and window are set up
        // later on the event thread.
        dismissHoverPopupWindows();
        
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                highlightedComponent = comp;
                highlightedComponent.setBackground(DetailsWindow.BORDER_COLOR);

                // Rows without a model and all non-row components, such as a group's header label,
                // navigate to their management group; list models get a popup and any other model
                // gets a tree view.
                if (highlightedComponent instanceof NavigableProgressBarPane) {
                    NavigationModel model = ((NavigableProgressBarPane) highlightedComponent).getNavigationModel();
                    if (model == null)
                        navigationWindow = new TreeViewPanelNavigationWindow(ConfigSummaryStatusPane.this,
                            new ManagementGroupNavigation(highlightedComponent.getSystemId()));
                    else if (model instanceof ListNavigationModel)
                        navigationWindow = new NavigationPopup(ConfigSummaryStatusPane.this, (ListNavigationModel) model);
                    else
                        navigationWindow = new TreeViewPanelNavigationWindow(ConfigSummaryStatusPane.this, model);
                } else
                    navigationWindow = new TreeViewPanelNavigationWindow(ConfigSummaryStatusPane.this, new ManagementGroupNavigation(highlightedComponent.getSystemId()));
                
                // The window is shown next to the highlighted component, with a vertical offset
                // that depends on whether the severity list view is selected.
                navigationWindow.setVisibleRelativeTo((JComponent) highlightedComponent,
                    viewCombo.getSelectedIndex() == SEVERITY_VIEW_INDEX ? -18 : -31);
            }
        });
    }
    //
    ///////////////////////////////////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////////////////////////
    // CONTAINER SUBCLASSES    
    
    protected class MgSummaryDetails extends ConfigSummaryDetails {
        /**
         * Rejects a null node up front because building rows iterates its children.
         */
        private MgSummaryDetails(ManagementGroupStatusNode mgStatusNode) {
            super();

            if (mgStatusNode == null)
                throw new IllegalArgumentException("The ManagementGroupStatusNode cannot be null");

            buildRows(mgStatusNode);
        }

        /**
         * One row per limit child of the group, in child order.
         */
        private void buildRows(ManagementGroupStatusNode mgStatusNode) {
            for (Iterator<StatusTreeTableNode> itr = mgStatusNode.getChildren().iterator(); itr.hasNext();) {
                StatusTreeTableNode configTypeNode = itr.next();
                add(buildSingleConfigSummaryRow(configTypeNode));
            }
        }
    }

    protected class ConfigTypeSummaryDetails extends ConfigSummaryDetails {
        private ConfigTypeSummaryDetails(List<StatusTreeTableNode> statusNodes) {
            super();
            // Callers pass only non-empty lists; buildConfigTypePanes skips empty types and
            // setStatusNodes rejects them.
            assert statusNodes != null && statusNodes.size() > 0;
            buildRows(statusNodes);
        }

        private void buildRows(List<StatusTreeTableNode> statusNodes) {
            for (Iterator<StatusTreeTableNode> itr = statusNodes.iterator(); itr.hasNext();) {
                StatusTreeTableNode configTypeNode = itr.next();
                add(buildSingleConfigSummaryRow(configTypeNode));
            }
        }
    }

    /**
     * Vertical box of rows; configurationSummaries records each row's progress pane so hover
     * hit-testing can search them without walking the box.
     */
    protected class ConfigSummaryDetails extends Box {
        protected List<NavigableProgressBarPane> configurationSummaries = new ArrayList<NavigableProgressBarPane>();
        
        protected ConfigSummaryDetails() {
            super(BoxLayout.Y_AXIS);
        }
        
        protected JComponent buildSingleConfigSummaryRow(StatusTreeTableNode configTypeNode) {
            Box rowBox = Box.createHorizontalBox();
            // Rows are indented by 30 pixels under the container header and padded 5 pixels on the
            // right.
            rowBox.add(Box.createHorizontalStrut(30));

            // Building a row here goes through getConfigSummaryRow, so the pane's severity
            // counters rise each time details are built.
            NavigableProgressBarPane rowView = getConfigSummaryRow(configTypeNode);
            configurationSummaries.add(rowView);
            rowBox.add(rowView);
            rowBox.add(Box.createHorizontalStrut(5));
            return rowBox;
        }
    }

    /**
     * The rows for one config type across all MgNodes
     */
    private class ConfigTypeSummaryTreeContainer extends ConfigSummaryContainer {
        private JLabel label = null;
        private String configTypeAsLabel;
        private List<StatusTreeTableNode> statusNodes;
        /**
         * The configuration class name, used both as the container name and as its unique id.
         */
        private String configType;

        public ConfigTypeSummaryTreeContainer(String configType) {
            super();
            if (configType == null)
                throw new IllegalArgumentException("configType cannot be null");
            this.configType = configType;
        }

        private void setStatusNodes(List<StatusTreeTableNode> statusNodes) {
            if (statusNodes == null)
                throw new IllegalArgumentException("statusNodes cannot be null");
            if (statusNodes.size() < 1)
                throw new IllegalArgumentException("Expected at least one statusNode");

            // Calc various objects that may be reused anyway
            this.statusNodes = statusNodes;
            // Header text and icon come from the first node; the text is cut at the first
            // apostrophe, so a name like "Volume's limit" becomes "Volume".
            StatusTreeTableNode firstNode = this.statusNodes.get(0);
            this.configTypeAsLabel = firstNode.getName();
            int ix = this.configTypeAsLabel.indexOf("'");
            if (ix > -1)
                this.configTypeAsLabel = this.configTypeAsLabel.substring(0, ix);

            // Construct the objects if not already since they can be reused
            if (label == null)
                label = new JLabel(configTypeAsLabel);
            label.setIcon(firstNode.getIcon());
        }

        public String getName() {
            return configType;
        }

        public Box establishDetails(boolean visible) {
            // Details are rebuilt from the current node list each time, replacing any earlier
            // details box.
            configSummaryDetails = new ConfigTypeSummaryDetails(statusNodes);
            configSummaryDetails.setVisible(visible);
            return configSummaryDetails;
        }
        
        public JComponent getHeaderRowLabel() {
            return label;
        }

        public String getUniqueId() {
            return getName();
        }
    }
    
    /**
     * This is really just the information for one MgNode -- so the name is a little misleading
     */
    private class MgSummaryTreeContainer extends ConfigSummaryContainer {
        /**
         * Fixed at construction from the data model, and used as name, unique id and the key for
         * looking the model up again.
         */
        private final String sysId;   // as (mg) name
        private NavigableLabel label;
        private ManagementGroupStatusNode mgStatusNode;

        public MgSummaryTreeContainer(systemIdDataModel dataModel) {
            super();
            if (dataModel == null)
                throw new IllegalArgumentException("systmeIdDataModel cannot be null");
            this.sysId = dataModel.getSystemID();
            label = new NavigableLabel(ConfigSummaryStatusPane.this, getName());
            label.setSystemId(dataModel.getSystemID());
            label.setToolTipText(dataModel.getToolTipText());
        }

        public String getName() {
            return sysId;
        }

        public Box establishDetails(boolean visible) {
            // Requires setStatusNode to have been called first; with a null node MgSummaryDetails
            // throws IllegalArgumentException.
            configSummaryDetails = new MgSummaryDetails(mgStatusNode);
            configSummaryDetails.setVisible(visible);
            return configSummaryDetails;
        }
        
        public JComponent getHeaderRowLabel() {
            // The icon and tooltip are refreshed on every call; the tooltip is cleared when the
            // system's model or its global data is no longer available.
            label.setIcon(mgStatusNode.getIcon());
            systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
            if (dataModel != null && dataModel.getGlobal() != null) {
                label.setToolTipText(dataModel.getToolTipText());
            }
            else {
                label.setToolTipText(null);
            }
            return label;
        }

        public void setStatusNode(ManagementGroupStatusNode mgStatusNode) {
            assert mgStatusNode != null;
            this.mgStatusNode = mgStatusNode;
        }

        public String getUniqueId() {
            return getName();
        }

        protected NavigableComponent getNavigableComponentAtPoint(Point point) {
            // The header label is tested before the detail rows, so hovering it navigates to the
            // whole management group.
            if (label.containsPoint(point)) {
                return label;
            }
            
            return super.getNavigableComponentAtPoint(point);
        }
    }
    
    protected abstract class ConfigSummaryContainer extends SimulatedTreeContainer {
        protected ConfigSummaryDetails configSummaryDetails;
        
        protected ConfigSummaryContainer() {
            super(ConfigSummaryStatusPane.this);
        }

        abstract String getUniqueId();

        protected NavigableComponent getNavigableComponentAtPoint(Point point) {
            // Collapsed or not-yet-built details yield no hit, so hidden rows cannot be
            // highlighted.
            if (configSummaryDetails != null && configSummaryDetails.isVisible()) {
                for (Iterator<NavigableProgressBarPane> itr = configSummaryDetails.configurationSummaries.iterator(); itr.hasNext();) {
                    NavigableProgressBarPane comp = itr.next();
                    if (comp.containsPoint(point))
                        return comp;
                }
            }
            
            return null;
        }
    }
}
