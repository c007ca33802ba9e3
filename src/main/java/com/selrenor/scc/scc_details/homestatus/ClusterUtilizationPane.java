/*
 * Builds the cluster utilization section of the home status page in one of two layouts chosen
 * through the view combo: one collapsible container per logged-in system id listing its clusters,
 * or one flat list of every cluster sorted by utilization. reLoad zeroes the warning and critical
 * counters, and getClusterUtilizationRow raises them while the rows are rebuilt, so the title
 * labels show counts for the current rows. Mouse movement is hit-tested against the active layout,
 * and the row or system label under the pointer is highlighted and gets a navigation window.
 * Containers from the previous per-system build are kept in mgViews and reused by system id.
 */
package com.selrenor.scc.scc_details.homestatus;

import com.hp.lhn.util.Pair;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_details.StatusTreeTableNode;
import com.selrenor.scc.scc_details.homestatus.model.ClusterNavigation;
import com.selrenor.scc.scc_details.homestatus.model.ManagementGroupNavigation;
import com.selrenor.scc.scc_details.homestatus.model.TreePanelNavigationModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Class responsible for populating the "Cluster Utilization" content section of
 * the HomeStatusPage and setting up mouse tracking with hovering
 * 
 */
public class ClusterUtilizationPane extends StatusPane {

	/**
	 * Both index constants are compared with viewCombo.getSelectedIndex() in
	 * getClusterUtilizationInfo.
	 */
	private static final int PERCENT_UTILIZATION_INDEX = 2;

	private static final int MG_VIEW_INDEX = 1;

	private ViewCombo viewCombo;

	private PercentUtilizationView percentUtilizationView;
	
	/**
	 * Containers placed by the last per-system build. They are searched by hit-testing and reused
	 * by the next build. Null until that build first runs.
	 */
	private List<MgClustersTreeContainer> mgViews;

	/**
	 * Counts rows at 90% or more; numWarnings counts rows from 80% to 89%. Both are raised by
	 * getClusterUtilizationRow while rows are built.
	 */
	private int numCriticals = 0;

	private int numWarnings = 0;

	/**
	 * These labels are created once and placed in the title box, so reLoad only has to change
	 * their text for the counts to update.
	 */
	private JLabel criticalsLabel = new JLabel();

	private JLabel warningsLabel = new JLabel();

	public ClusterUtilizationPane(HomeStatusPage homeStatusPage) {
		super(homeStatusPage, ApplicationMessages
				.getString("ClusterUtilizationPane.title"), IconNames
				.getIconNames().clusterUtilizationContentPaneIcon);
		viewCombo = new ViewCombo(new String[] {
				ApplicationMessages.getString("ClusterUtilizationPane.mgView"),
				ApplicationMessages
						.getString("ClusterUtilizationPane.percentUtilView") },
				this);

		addMouseMotionTracker(new Class[] { NavigationWindow.class },
				NavigableComponent.class);
	}

	@Override
	protected boolean isUserBrowsingInPane() {
		// An open combo popup counts as browsing, in addition to whatever the base class checks.
		if (viewCombo.isPopupVisible()) {
			return true;
		}
		return super.isUserBrowsingInPane();
	}

	public void reLoad() {
		// When reloading is refused, the counters and labels keep their previous values.
		if (!checkReloadAbility()) {
			return;
		}
		// The counters must be zeroed before rows are rebuilt; otherwise counts from earlier
		// reloads would add up. For example, three rows at 85% give a warnings label of "(3)".
		numCriticals = 0;
		numWarnings = 0;
		super.reLoad(); //This call eventually builds the ContentSection panel with the util bars
		criticalsLabel.setText("(" + numCriticals + ")");
		warningsLabel.setText("(" + numWarnings + ")");
	}

	protected JComponent getAugmentedTitleComponent() {
		Box titleBox = Box.createHorizontalBox();
		criticalsLabel.setIcon(IconNames.getIconNames().critical11Icon);
		titleBox.add(criticalsLabel);
		warningsLabel.setIcon(IconNames.getIconNames().minor11Icon);
		titleBox.add(Box.createHorizontalStrut(3));
		titleBox.add(warningsLabel);
		return titleBox;
	}

	protected JComponent getContentSectionToolbar() {
		return getContentToolbarWithViewCombo(viewCombo);
	}

	protected JComponent getContentSection() {
		return getClusterUtilizationInfo();
	}

	private JPanel getClusterUtilizationInfo() {

		JPanel clusterUtilizationInfo = new JPanel(new GridBagLayout());
		
		percentUtilizationView = null; // indicates to getClusterUtilizationAtPoint which view is currently active

		// Index 0 and MG_VIEW_INDEX both build the per-system layout; only
		// PERCENT_UTILIZATION_INDEX builds the sorted list.
		switch (viewCombo.getSelectedIndex()) {
		case 0:
		case MG_VIEW_INDEX:
			buildMgView(clusterUtilizationInfo);
			break;
		case PERCENT_UTILIZATION_INDEX:
			buildPercentUtilizationView(clusterUtilizationInfo);
			break;
		default:
			assert false :(
				      "Invalid view combo item "
				          + viewCombo.getSelectedIndex());
		}
		
		// An empty filler label with weighty 1 and fill BOTH takes all spare vertical space, so
		// the rows above stay packed at the top.
		GridBagConstraints gbConstraint2 = new GridBagConstraints();
		gbConstraint2.gridwidth = GridBagConstraints.REMAINDER;
		gbConstraint2.weighty = 1;
		gbConstraint2.fill = GridBagConstraints.BOTH;
		gbConstraint2.insets = new Insets(0, 0, 5, 0);
		clusterUtilizationInfo.add(new JLabel(), gbConstraint2);
		
		return clusterUtilizationInfo;
	}

	protected int getCurrentViewIndex() {
		// Returns 0 while viewCombo has not yet been assigned.
		return viewCombo == null ? 0 : viewCombo.getSelectedIndex();
	}
	
	protected void setCurrentViewIndex(int newValue) {
		// A new index is ignored while viewCombo is still null.
		if(viewCombo != null){
		viewCombo.setSelectedIndex(newValue);
		}
	}

	private void buildPercentUtilizationView(JPanel clusterUtilizationInfo) {
		// build the sorted list of cluster rows
		TreeSet<Pair<systemIdDataModel,Cluster>> clusters = 
			new TreeSet<Pair<systemIdDataModel,Cluster>>(new Comparator<Pair<systemIdDataModel,Cluster>>() {
				// Sorts by whole percent, highest first, because o1's value is subtracted from
				// o2's. For example, 0.91 gives 91 and 0.876 gives 87, so the 91 row comes first.
				// The TreeSet treats a result of 0 as a duplicate, so equal percent, name
				// (ignoring case) and system id would keep only one row.
				public int compare(Pair<systemIdDataModel,Cluster> o1,
						Pair<systemIdDataModel,Cluster> o2) {
					int thisDouble = (int) (o1.getSecond()
							.getClusterProvisionedPercentFull(o1.getFirst()) * 100);
					int compare = (int) (o2.getSecond()
							.getClusterProvisionedPercentFull(o2.getFirst()) * 100) - thisDouble;
					if (compare != 0) {
						return compare;
					}
					// break tie on name
					compare = o1.getSecond().getClusterName().toString()
							.compareToIgnoreCase(o2.getSecond().getClusterName().toString());
					if (compare != 0) {
						return compare;
					}
					// break tie on system id
					return o1.getFirst().getSystemID()
							.compareToIgnoreCase(o2.getFirst().getSystemID());
				}
			});
		
		// Only system ids whose model exists, is logged in and has a global object contribute
		// clusters. The final row order comes from the comparator, not from this list.
		List<String> systemIdList = HydraDataModel.getOurDataModel().getOrderedSystemIdList();
		for(int i = 0; i < systemIdList.size(); i++){
			systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemIdList.get(i));
			if(systemIdModel != null && systemIdModel.isLoggedIn() &&
			      systemIdModel.getGlobal() != null){
				    Cluster[] System_IdClusters = systemIdModel.getGlobal().getClusters();
					if(System_IdClusters != null && System_IdClusters.length > 0){
				    for(Cluster cluster:System_IdClusters){
				    	clusters.add(new Pair(systemIdModel,cluster));
				     }
					}
			   }
		}
			   	
			// A non-null percentUtilizationView marks the sorted layout as active, both for
			// hit-testing and for the popup offset in highlightClusterUtil.
			percentUtilizationView = new PercentUtilizationView(clusters);
			GridBagConstraints gbConstraint = new GridBagConstraints();
			gbConstraint.gridwidth = GridBagConstraints.REMAINDER;
			gbConstraint.weightx = 1;
			gbConstraint.fill = GridBagConstraints.HORIZONTAL;
			clusterUtilizationInfo.add(percentUtilizationView, gbConstraint);
		
	}

	// building the cluster utilization view under each MG node
	private void buildMgView(JPanel clusterUtilizationInfo) {
		// The first pass keeps only logged-in systems that have at least one cluster. The second
		// pass builds or reuses one container for each of them.
		List<systemIdDataModel> fullMGPalette = new ArrayList<systemIdDataModel>();
		
		List<String> systemIdList = HydraDataModel.getOurDataModel().getOrderedSystemIdList();
		List<MgClustersTreeContainer> newMgViews = new ArrayList<MgClustersTreeContainer>();

		for(int i = 0; i < systemIdList.size(); i++){
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemIdList.get(i));
		if(systemIdModel != null && systemIdModel.isLoggedIn() && 
			systemIdModel.getGlobal() != null){
			    Cluster[] System_IdClusters = systemIdModel.getGlobal().getClusters();
			    if(System_IdClusters != null && System_IdClusters.length > 0){
			          fullMGPalette.add(systemIdModel);
			    }
			 }
		}
		
		for (systemIdDataModel systemModel : fullMGPalette) {
			
			Cluster[] manyClusters = systemModel.getGlobal().getClusters();
			assert manyClusters != null && manyClusters.length > 0;

			// try to reuse the current pane
			MgClustersTreeContainer clustersPane = getCurrentPaneForMg(systemModel.getSystemID());
			if (clustersPane == null) {
				clustersPane = new MgClustersTreeContainer(systemModel);
			}
			
			// ensure the current clusters are displayed in the current
			// pane
			clustersPane.reLoad();
			
			 GridBagConstraints gbConstraint = new GridBagConstraints();
			 gbConstraint.gridwidth = GridBagConstraints.REMAINDER;
			 gbConstraint.weightx = 1;
			 gbConstraint.fill = GridBagConstraints.HORIZONTAL;
			 clusterUtilizationInfo.add(clustersPane, gbConstraint);
			 newMgViews.add(clustersPane);
			}
		// The list is replaced, not merged, so containers for systems that no longer qualify drop
		// out of reuse and hit-testing.
		mgViews = newMgViews;
		}

	private MgClustersTreeContainer getCurrentPaneForMg(String systemId) {
		// mgViews is null until the per-system layout has been built once.
		if(systemId == null || mgViews == null){
			return null;
		}
			for (MgClustersTreeContainer pane : mgViews) {
				if (systemId.equals(pane.sysId)) {
					return pane;
				}
			}
			return null;
		}

	private NavigableProgressBarPane getClusterUtilizationRow(
			systemIdDataModel systemModel,Cluster cluster) {
		// The provisioned fraction is scaled by 100 and truncated. For example, 0.899 becomes 89,
		// which is a warning, not a critical.
		int percentFull = (int) (cluster
				.getClusterProvisionedPercentFull(systemModel) * 100);

		String clusterStatus = percentFull + "% " + cluster.getClusterName();
		ClusterUtilizationProgressBar result = new ClusterUtilizationProgressBar(
				cluster, clusterStatus);
		// The system id is stored so that highlighting can build a ClusterNavigation for this row.
		result.setSystemId(systemModel.getSystemID());
		result.getProgressBar().setValue(percentFull);
		// Rows below 80% keep the default bar color and are not counted.
		if (percentFull >= 80 && percentFull < 90) {
			numWarnings++;
			result.getProgressBar().setForeground(StatusTreeTableNode.OrangeC);
		} else if (percentFull >= 90) {
			numCriticals++;
			result.getProgressBar().setForeground(StatusTreeTableNode.RedC);
		}
		result.setToolTipText(cluster.getToolTipText(systemModel));

		return result;
	}

	public void highlightWidget(Object keyToComponent) {
		assert keyToComponent instanceof NavigableComponent;

		highlightClusterUtil((NavigableComponent) keyToComponent);
	}

	public void highlightWidgetAtPoint(Point point) {
		// Points outside the scroller are ignored.
		if (!super.isPointInScroller(point)) {
			return;
		}
		NavigableComponent clusterUtilizationAtPoint = getClusterUtilizationAtPoint(point);
		// Moving within the already highlighted component does not highlight it again or reopen
		// its window.
		if (clusterUtilizationAtPoint != null && clusterUtilizationAtPoint != highlightedComponent) {
			highlightClusterUtil(clusterUtilizationAtPoint);
		}
	}

	private NavigableComponent getClusterUtilizationAtPoint(Point point) {
		// Dispatches on which layout was last built.
		if (percentUtilizationView != null) {
			return percentUtilizationView.getClusterUtilizationAtPoint(point);
		} else {
			return getNavigableComponentAtPoint(point);
		}
	}

	private NavigableComponent getNavigableComponentAtPoint(
			Point point) {
		
		if (mgViews == null){
			return null;
		}
			// The first container that claims the point wins; its label is checked before its
			// rows.
			for (MgClustersTreeContainer pane : mgViews) {
			NavigableComponent clusterUtil = pane
					.getNavigableComponentAtPoint(point);
			if (clusterUtil != null) {
				return clusterUtil;
			}
		}
		return null;
	}

	private void highlightClusterUtil(NavigableComponent comp) {
		// Existing hover popups are dismissed immediately. The highlight and the new navigation
		// window are then applied later on the event thread.
		dismissHoverPopupWindows();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				highlightedComponent = comp;
				highlightedComponent.setBackground(DetailsWindow.BORDER_COLOR);
				final TreePanelNavigationModel model;

				// A progress bar opens navigation to its cluster, identified by system id and
				// cluster id. Otherwise the component is a system label and opens navigation to
				// that management group.
				if (highlightedComponent instanceof ClusterUtilizationProgressBar) {
					ClusterUtilizationProgressBar component = (ClusterUtilizationProgressBar) highlightedComponent;
					model = new ClusterNavigation(component.getSystemId(),component.clusterId);
					} else {
					        assert highlightedComponent instanceof NavigableLabel;
					        NavigableLabel component = (NavigableLabel) highlightedComponent;
					        model = new ManagementGroupNavigation(component.getSystemId());
				}

					navigationWindow = new TreeViewPanelNavigationWindow(ClusterUtilizationPane.this, model);
					navigationWindow.setVisibleRelativeTo(
						      (JComponent) highlightedComponent,
						      percentUtilizationView != null ? -16 : -31);
			}
		});
	}

	private class ClusterUtilizationProgressBar extends
			NavigableProgressBarPane {
		private final String clusterId;

		private ClusterUtilizationProgressBar(Cluster clusterToRepresent,
				String clusterUtilizationString) {
			super(ClusterUtilizationPane.this, clusterUtilizationString,
					IconNames.getIconNames().clusterTreeNode);
			assert clusterToRepresent != null;
			// Only the cluster's id string is kept, for building ClusterNavigation.
			clusterId = clusterToRepresent.getId().getIdAsString();
		}
	}

	private class PercentUtilizationView extends Box {
		private PercentUtilizationView(TreeSet<Pair<systemIdDataModel,Cluster>> clusters) {
			super(BoxLayout.Y_AXIS);
			assert clusters != null;
			// Each row is followed by a 2-pixel strut. That is why getClusterUtilizationAtPoint
			// filters components by type.
			for (Pair<systemIdDataModel,Cluster> cluster : clusters) {
				add(getClusterUtilizationRow(cluster.getFirst(),cluster.getSecond()));
				add(Box.createVerticalStrut(2));
			}
		}

		private NavigableComponent getClusterUtilizationAtPoint(
				Point point) {
			for (Component comp : getComponents()) {
				if (comp instanceof NavigableProgressBarPane) {
					NavigableProgressBarPane clusterUtilizationPane = (NavigableProgressBarPane) comp;
					if (clusterUtilizationPane.containsPoint(point)) {
						return clusterUtilizationPane;
					}
				}
			}
			return null;
		}

	}

	protected class MgClusterUtilizationDetails extends Box {
		/**
		 * Holds the same progress bars that are placed in the rows, so MgClustersTreeContainer can
		 * hit-test them without walking the boxes.
		 */
		List<NavigableProgressBarPane> clusterUtilizations = new ArrayList<NavigableProgressBarPane>();

		protected MgClusterUtilizationDetails(systemIdDataModel systemModel,Cluster[] manyClusters) {
			super(BoxLayout.Y_AXIS);
			buildRows(systemModel, manyClusters);
		}

		private void buildRows(systemIdDataModel systemModel, Cluster[] manyClusters) {
			Cluster[] arrayOfCluster = manyClusters;
			for (Cluster cluster:arrayOfCluster) {
				this.add(buildSingleClusterUtilizationRow(systemModel, cluster));
				this.add(Box.createVerticalStrut(2));
			}
			}

		protected JComponent buildSingleClusterUtilizationRow(systemIdDataModel systemModel,
				Cluster cluster) {
			Box box = Box.createHorizontalBox();
			// A 30-pixel strut indents each row under its system label, and a 5-pixel strut pads
			// its right side.
			box.add(Box.createHorizontalStrut(30));
			NavigableProgressBarPane navigableProgressBarPane = getClusterUtilizationRow(
					systemModel, cluster);
			clusterUtilizations.add(navigableProgressBarPane);
			box.add(navigableProgressBarPane);
			box.add(Box.createHorizontalStrut(5));
			return box;
		}

	}

	private class MgClustersTreeContainer extends SimulatedTreeContainer {

		/**
		 * The system id is the reuse key in getCurrentPaneForMg and, through getName, the label
		 * text.
		 */
		private final String sysId;

		private MgClusterUtilizationDetails clusterUtilDetails = null;

		private NavigableLabel label;

		public MgClustersTreeContainer(systemIdDataModel systemModel) {
			super(ClusterUtilizationPane.this);
			if( systemModel == null ){
			    throw new IllegalArgumentException("systmeIdDataModel cannot be null");
			}
			this.sysId = systemModel.getSystemID(); 
			
			// getName returns sysId, so sysId must be assigned before this line or the label text
			// would be null.
			label = new NavigableLabel(ClusterUtilizationPane.this, getName());
			label.setIcon(IconNames.getIconNames().mgTreeNode);
			label.setSystemId(systemModel.getSystemID());
			label.setToolTipText(systemModel.getToolTipText());
		}

		public String getName() {
			return sysId;
		}
		
		public Box establishDetails(boolean detailsShowing) {
			// The model is fetched again by system id on each call, so the details show the
			// system's current clusters. If the model or its global object is missing, an empty
			// box is returned.
			systemIdDataModel mgToDisplay = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
			if(mgToDisplay != null && mgToDisplay.getGlobal() != null){
			Cluster[] clusters = mgToDisplay.getGlobal().getClusters();
			clusterUtilDetails = new MgClusterUtilizationDetails(mgToDisplay,clusters);
			clusterUtilDetails.setVisible(detailsShowing);
			return clusterUtilDetails;
			} else {
			return Box.createVerticalBox();
			}
		}

		public JComponent getHeaderRowLabel() {
			// The tooltip is refreshed on each call and cleared when the system's model is
			// unavailable.
			systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
			if(systemIdModel != null && systemIdModel.getGlobal() != null){
			       label.setToolTipText(systemIdModel.getToolTipText());
			} else {
		     	label.setToolTipText(null);
			}
			return label;
		}

		private NavigableComponent getNavigableComponentAtPoint(Point point) {
			if (label.containsPoint(point)) {
				return label;
			}
			// Cluster rows are hit-tested only while the details box is visible, so collapsed rows
			// are not highlighted.
			if (clusterUtilDetails != null && clusterUtilDetails.isVisible()) {
				for (NavigableProgressBarPane progressBarPane : clusterUtilDetails.clusterUtilizations) {
					if (progressBarPane.containsPoint(point)) {
						return progressBarPane;
					}
				}
			}
			return null;
		}
	}
}
