/*
 * Builds a home-status pane that rolls up every logged-in management group from the shared
 * HydraDataModel into seven collapsible lists: management groups, clusters, volumes, storage
 * systems, server clusters, servers and sites. Each list pairs a SimulatedTreeContainer section,
 * which owns a header label showing a count, with a Box of details that builds one
 * TreePanelNavigationLabel per item. getSanSummaryInfo reloads the sections in a fixed order,
 * stacks them in a GridBagLayout, and then fills three space labels from totals that the cluster
 * details gathered while building. Mouse movement over the scroller is turned into a hit test
 * across the visible detail lists. The label that is hit gets a background highlight and a
 * navigation popup built from that label's navigation model.
 */
package com.selrenor.scc.scc_details.homestatus;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.scc_details.DiskUsageSummaryChart;
import com.selrenor.scc.scc_details.homestatus.model.ClusterNavigation;
import com.selrenor.scc.scc_details.homestatus.model.ManagementGroupNavigation;
import com.selrenor.scc.scc_details.homestatus.model.ServerClusterNavigation;
import com.selrenor.scc.scc_details.homestatus.model.ServerNavigation;
import com.selrenor.scc.scc_details.homestatus.model.SiteNavigation;
import com.selrenor.scc.scc_details.homestatus.model.StorageSystemNavigation;
import com.selrenor.scc.scc_details.homestatus.model.VolumeNavigation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Display pane whose content is rebuilt by getSanSummaryInfo; the inner section classes reach back
 * into it through SanRollupPane.this for their labels and hover handling.
 */
public class SanRollupPane extends StatusPane {

	/**
	 * Sections are created lazily on the first build and then kept, so later rebuilds reuse the
	 * same section objects. The hit test checks each one for null because it can run before the
	 * first build.
	 */
	private MgSummarySection mgSummarySection = null;
	private ClusterSummarySection clusterSummarySection = null;
	private VolumeSummarySection volumeSummarySection = null;
	private StorageSystemsSection storageSystemSection = null;
	
	private ServerSummarySection serverSummarySection = null;
	private SiteSummarySection siteSummarySection = null;
	private ServerClusterSummarySection serverClusterSection = null;
	
	/**
	 * Three labels are created once and carry their icons for the life of the pane;
	 * updateSpaceLabels only replaces their text on each rebuild.
	 */
	private JLabel totalSpaceLabel = new JLabel(IconNames.getIconNames().rawSpace);
	private JLabel availableSpaceLabel = new JLabel(IconNames.getIconNames().availableSpace);
	private JLabel usedSpaceLabel = new JLabel(IconNames.getIconNames().usedSpace);

	
	/**
	 * Registers a mouse-motion tracker with the NavigationWindow class and the
	 * TreePanelNavigationLabel class; the latter is the only type that highlightWidget accepts.
	 */
	public SanRollupPane(HomeStatusPage page) {
		super(page, ApplicationMessages.getString("SanRollupPane.title"),
				  IconNames.getIconNames().sanSummaryIcon);
		addMouseMotionTracker(new Class[]{NavigationWindow.class}, TreePanelNavigationLabel.class);
	}

	
	protected JComponent getContentSection() {
		return getSanSummaryInfo();
	}

	
	/**
	 * The reload goes ahead only when checkReloadAbility returns true; otherwise nothing changes
	 * and the current content stays as it is.
	 */
	public void reLoad() {
		if (checkReloadAbility()) {
			super.reLoad();

		}
	}
	
	
	
	/**
	 * Each call makes a new panel, but the sections in it are the kept instances, reloaded before
	 * they are added. The order of the blocks below sets both the order on screen and the order
	 * the hit test walks. The space labels must be filled last, because their numbers come from
	 * the cluster details that clusterSummarySection.reLoad builds.
	 */
	private JComponent getSanSummaryInfo() {		
		JPanel sanSummaryInfoPanel = new JPanel(new GridBagLayout());
                
		{   // Management Groups section.
			if (mgSummarySection == null) {		mgSummarySection = new MgSummarySection();	}
			mgSummarySection.reLoad();
			sanSummaryInfoPanel.add(mgSummarySection, getStandardGridBagConstraints());	
		
		}
		
		{   // Clusters section.
			if (clusterSummarySection == null) {		clusterSummarySection = new ClusterSummarySection();	}
			clusterSummarySection.reLoad();
			sanSummaryInfoPanel.add(clusterSummarySection, getStandardGridBagConstraints());	
		
		}
		
		{   // Volumes section.
			if (volumeSummarySection == null) {		volumeSummarySection = new VolumeSummarySection();	}
			volumeSummarySection.reLoad();
			sanSummaryInfoPanel.add(volumeSummarySection, getStandardGridBagConstraints());	
		}
		
		{   // Storage Systems section.
			if (storageSystemSection == null) {		storageSystemSection = new StorageSystemsSection();	}
			storageSystemSection.reLoad();
			sanSummaryInfoPanel.add(storageSystemSection, getStandardGridBagConstraints());	
		}

		{   // Server Clusters section.
			if (serverClusterSection == null) {		serverClusterSection = new ServerClusterSummarySection();	}
			serverClusterSection.reLoad();
			sanSummaryInfoPanel.add(serverClusterSection, getStandardGridBagConstraints());	
		}
		
		{   // Servers section.
			if (serverSummarySection == null) {		serverSummarySection = new ServerSummarySection();	}
			serverSummarySection.reLoad();
			sanSummaryInfoPanel.add(serverSummarySection, getStandardGridBagConstraints());	
		}
		
		{   // Sites section.
			if (siteSummarySection == null) {		siteSummarySection = new SiteSummarySection();	}
			siteSummarySection.reLoad();
			sanSummaryInfoPanel.add(siteSummarySection, getStandardGridBagConstraints());	
		}
		
		{   // space numbers.
			// Each space label sits in a default one-cell column with WEST anchor. The empty label
			// added after it takes the standard REMAINDER constraints, so it closes the row and
			// each space figure gets a line of its own.
			GridBagConstraints tempConstraints = new GridBagConstraints();
	    	tempConstraints.insets = new Insets(5, 0, 0, 5);
	    	tempConstraints.anchor = GridBagConstraints.WEST;
			sanSummaryInfoPanel.add(totalSpaceLabel, tempConstraints);
			sanSummaryInfoPanel.add(new JLabel(), getStandardGridBagConstraints());
			
			tempConstraints = new GridBagConstraints();
	    	tempConstraints.insets = new Insets(5, 0, 0, 5);
	    	tempConstraints.anchor = GridBagConstraints.WEST;
			sanSummaryInfoPanel.add(availableSpaceLabel, tempConstraints);
			sanSummaryInfoPanel.add(new JLabel(), getStandardGridBagConstraints());
			
			tempConstraints = new GridBagConstraints();
	    	tempConstraints.insets = new Insets(5, 0, 0, 5);
	    	tempConstraints.anchor = GridBagConstraints.WEST;
			sanSummaryInfoPanel.add(usedSpaceLabel, tempConstraints);

			sanSummaryInfoPanel.add(new JLabel(), getStandardGridBagConstraints());
		}
		
		{   // Last, the filler.
			// The final empty label spans the row with weighty 1 and vertical fill, so it takes
			// all spare height and keeps the sections and figures packed at the top of the panel.
			GridBagConstraints tempConstraints;
	    	tempConstraints = new GridBagConstraints();
	    	tempConstraints.gridwidth = GridBagConstraints.REMAINDER;
	    	tempConstraints.weighty = 1;
	    	tempConstraints.fill = GridBagConstraints.VERTICAL;
	    	tempConstraints.insets = new Insets(0, 0, 5, 0);
			sanSummaryInfoPanel.add(new JLabel(), tempConstraints);
		}
		
		// Has to follow the section reloads; clusterSummarySection.clusterSummaryDetails is read
		// here and is set only by that section's establishDetails.
		updateSpaceLabels();
		
		return sanSummaryInfoPanel;
	}
	
	
	
	/**
	 * A fresh constraints object on each call. REMAINDER ends the grid row, so each component
	 * added with it fills a full row, and weightx 1 with horizontal fill stretches it across the
	 * panel width.
	 */
	private GridBagConstraints getStandardGridBagConstraints() {
		GridBagConstraints c = new GridBagConstraints();
    	c.anchor = GridBagConstraints.WEST;
    	c.gridwidth = GridBagConstraints.REMAINDER;

    	c.weightx = 1.0;
    	c.fill = GridBagConstraints.HORIZONTAL;
		
    	return c;
	}
	
	
	
	/**
	 * Turns the byte totals from the cluster details into display units. The used figure is total
	 * minus available. At 262144 bytes per page, 4096 usable pages give 1,073,741,824 total bytes
	 * and 1024 unprovisioned pages give 268,435,456 available bytes, which leaves 805,306,368 used
	 * bytes. All three go through the same UnitConversion call with GB as its unit argument and
	 * then through DiskUsageSummaryChart.formatValue.
	 */
	private void updateSpaceLabels() {
		   LengthUnitCombo rawSpaceCombo = new UnitConversion().fromBytesToLargestUnits(clusterSummarySection.clusterSummaryDetails.totalSpace, UnitConversion.UNITS.GB);
		   totalSpaceLabel.setText(ApplicationMessages.getString("SanRollupPane.totalSpaceText")
				                   + DiskUsageSummaryChart.formatValue(rawSpaceCombo));
		   LengthUnitCombo availableSpaceCombo = new UnitConversion().fromBytesToLargestUnits(clusterSummarySection.clusterSummaryDetails.availableSpace, UnitConversion.UNITS.GB);
		   availableSpaceLabel.setText(ApplicationMessages.getString("SanRollupPane.availableSpaceText")
                                       + DiskUsageSummaryChart.formatValue(availableSpaceCombo));
		   LengthUnitCombo usedSpaceCombo = new UnitConversion().fromBytesToLargestUnits(clusterSummarySection.clusterSummaryDetails.totalSpace - clusterSummarySection.clusterSummaryDetails.availableSpace, UnitConversion.UNITS.GB);
		   usedSpaceLabel.setText(ApplicationMessages.getString("SanRollupPane.usedSpaceText")
	                                       + DiskUsageSummaryChart.formatValue(usedSpaceCombo));
	}
	
	
	
	/**
	 * The assert is checked only when assertions are enabled. Without that check, an argument of
	 * another type fails at the cast with a ClassCastException.
	 */
	public void highlightWidget(Object xComponent) {
		assert xComponent instanceof TreePanelNavigationLabel;
		highlightSummaryLabel((TreePanelNavigationLabel)xComponent);		
	}
		
	
	
	/**
	 * Returns without acting when the point lies outside the scroller. It also skips the label
	 * that is already highlighted, so moving the mouse within one label does not dismiss and
	 * rebuild its popup on every event.
	 */
	public void highlightWidgetAtPoint(Point p) {
		// Was the tracker triggered by a mouse event in the JScrollPane?
		if (!super.isPointInScroller(p)) { return; }
			
		TreePanelNavigationLabel xComponent = getNavigableComponentAtPoint(p);
		if ((xComponent != null) && (xComponent != this.highlightedComponent)) {	
			highlightSummaryLabel(xComponent);	
		}
	}


	
	/**
	 * Walks the sections in their display order and tests a section only if its details box exists
	 * and is visible, so labels in a collapsed list are never hit. The first label that contains
	 * the point wins, and null means the point touched no label.
	 */
	private TreePanelNavigationLabel getNavigableComponentAtPoint(Point p) {	
		TreePanelNavigationLabel targetLabel;
		
		if (mgSummarySection != null && mgSummarySection.mgSummaryDetails != null && mgSummarySection.mgSummaryDetails.isVisible()) {
			targetLabel = getLabelForPointInCollection(mgSummarySection.mgSummaryDetails.mgLabels, p);
			if (targetLabel != null) { return targetLabel; }
		}
		
		if (clusterSummarySection != null && clusterSummarySection.clusterSummaryDetails != null && clusterSummarySection.clusterSummaryDetails.isVisible()) {
			targetLabel = getLabelForPointInCollection(clusterSummarySection.clusterSummaryDetails.clusterLabels, p);
			if (targetLabel != null) { return targetLabel; }
		}
		
		if (volumeSummarySection != null && volumeSummarySection.volumeSummaryDetails != null && volumeSummarySection.volumeSummaryDetails.isVisible()) {
			targetLabel = getLabelForPointInCollection(volumeSummarySection.volumeSummaryDetails.volumeLabels, p);
			if (targetLabel != null) { return targetLabel; }
		}
		
		if (storageSystemSection != null && storageSystemSection.storageSystemDetails != null && storageSystemSection.storageSystemDetails.isVisible()) {
			targetLabel = getLabelForPointInCollection(storageSystemSection.storageSystemDetails.storageSystemLabels, p);
			if (targetLabel != null) { return targetLabel; }
		}
		
		if (serverClusterSection != null && serverClusterSection.serverClusterSummaryDetails != null && serverClusterSection.serverClusterSummaryDetails.isVisible()) {
			targetLabel = getLabelForPointInCollection(serverClusterSection.serverClusterSummaryDetails.serverClusterLabels, p);
			if (targetLabel != null) { return targetLabel; }
		}
		
		if (serverSummarySection != null && serverSummarySection.serverSummaryDetails != null && serverSummarySection.serverSummaryDetails.isVisible()) {
			targetLabel = getLabelForPointInCollection(serverSummarySection.serverSummaryDetails.serverLabels, p);
			if (targetLabel != null) { return targetLabel; }
		}
		
		if (siteSummarySection != null && siteSummarySection.siteSummaryDetails != null && siteSummarySection.siteSummaryDetails.isVisible()) {
			targetLabel = getLabelForPointInCollection(siteSummarySection.siteSummaryDetails.siteLabels, p);
			if (targetLabel != null) { return targetLabel; }
		}
		
		return null;
	}
	
	
	
	/**
	 * A null list gives null. The cast holds for every list in this class because each detail
	 * builder creates its labels as TreePanelNavigationLabel.
	 */
	private TreePanelNavigationLabel getLabelForPointInCollection(List<NavigableLabel> xLabels, Point p) {
		if (xLabels == null) { return null; }
		
		for (NavigableLabel xLabel : xLabels) {
			if (xLabel.containsPoint(p)) { return (TreePanelNavigationLabel)xLabel; }
		}
		
		return null;
	}
	
	
	
	/**
	 * The old popups are dismissed at once. The new highlight and window are set up later on the
	 * event thread, so the highlighted field, the label background and the new navigation window
	 * all change together inside one queued Runnable.
	 */
	private void highlightSummaryLabel(final TreePanelNavigationLabel xComponent) {
		dismissHoverPopupWindows();  // get rid of any existing.
		
		// Show a hover navigation window next to the highlighted label.
		SwingUtilities.invokeLater(new Runnable() {		
			public void run() {
				highlightedComponent  = xComponent;
				highlightedComponent.setBackground(DetailsWindow.BORDER_COLOR);
				// The popup gets this pane and the label's own navigation model, so what the popup
				// leads to depends only on the model fixed when the label was built.
				navigationWindow = new TreeViewPanelNavigationWindow(SanRollupPane.this, xComponent.getNavigationModel());
				// The -31 offset is passed as it is to setVisibleRelativeTo, along with the
				// highlighted label as the anchor.
				navigationWindow.setVisibleRelativeTo((JComponent)highlightedComponent, -31);  
			}
		});
	}
	
	
	
	/**
	 * Section for volume lists that have more than one user. Its header shows the count of built
	 * labels in parentheses.
	 */
	private class ServerClusterSummarySection extends SimulatedTreeContainer {	
		private ServerClusterSummaryDetails serverClusterSummaryDetails;   
		private JLabel headerLabel;
		
		private ServerClusterSummarySection() {
			super(SanRollupPane.this);	
		}
		
		 /**
		  * Makes a new header label on each call. The count is 0 until establishDetails has built
		  * the details box.
		  */
		 public JComponent getHeaderRowLabel() {
			    headerLabel = new JLabel(IconNames.getIconNames().serverClusterTreeNode, SwingConstants.LEADING);
			    updateHeaderLabel();
		        return headerLabel;        
		        
		    } 
		  
		  /**
		   * Builds a new details box on each call, which replaces the one the hit test reads, and
		   * then refreshes the header count. inWindow sets whether the box starts visible.
		   */
		  public Box establishDetails(boolean inWindow) {
			  serverClusterSummaryDetails = new ServerClusterSummaryDetails();
			  updateHeaderLabel();  
			  serverClusterSummaryDetails.setVisible(inWindow);
			  return serverClusterSummaryDetails;
		  }
		  
		  /**
		   * Does nothing until getHeaderRowLabel has made the label. With 3 server-cluster labels
		   * the text is the looked-up message followed by " (3)".
		   */
		  private void updateHeaderLabel() {
			  if (headerLabel != null) {
				  int nodeCount = 0;
				  if (serverClusterSummaryDetails != null && serverClusterSummaryDetails.serverClusterLabels != null) {
					  nodeCount = serverClusterSummaryDetails.serverClusterLabels.size();
				  }
				  String nodeText = ApplicationMessages.getString("systemIdClients_panel.serverClusters")
				                    + " (" + nodeCount + ")";
				  headerLabel.setText(nodeText); 
			  }
		  }
	}
	
	
	
	/**
	 * Vertical Box holding one indented row per server cluster. serverClusterLabels keeps the same
	 * labels in row order for the hit test and the header count.
	 */
	private class ServerClusterSummaryDetails extends Box {
		private List<NavigableLabel> serverClusterLabels;
		
		private ServerClusterSummaryDetails() {
			super(BoxLayout.Y_AXIS);
			serverClusterLabels = new ArrayList<NavigableLabel>();
		
			add(Box.createVerticalStrut(2));
			buildLabels();
		}
		
		
		
		/**
		 * The comparator orders by list name and then by system ID, both ignoring case. Because a
		 * TreeSet drops any element that compares equal, two pairs whose name and system ID match
		 * up to case produce only one label.
		 */
		private void buildLabels() {
			TreeSet<Pair<systemIdDataModel, VolumeList>> sortedServerClusters = new TreeSet<Pair<systemIdDataModel, VolumeList>>(
					   new Comparator<Pair<systemIdDataModel, VolumeList>>() {
						public int compare(Pair<systemIdDataModel, VolumeList> xDataModel1, Pair<systemIdDataModel, VolumeList> xDataModel2) {
							int retVal = xDataModel1.getSecond().getNameIdName().toString().compareToIgnoreCase(xDataModel2.getSecond().getNameIdName().toString());
							if (retVal != 0) { return retVal; }
							
							return xDataModel1.getFirst().getSystemID().compareToIgnoreCase(xDataModel2.getFirst().getSystemID());
						}
			});
			
			// Groups are visited in the data model's ordered ID list. Any ID with no model, not
			// logged in, or without a Global is skipped, so its items appear nowhere in this list.
			java.util.List<String> orderedIdList = HydraDataModel.getOurDataModel().getOrderedSystemIdList();
			for (int idIndex=0; idIndex<orderedIdList.size(); idIndex++) {
				systemIdDataModel xModel = HydraDataModel.getOurDataModel().getSystemIdModel(orderedIdList.get(idIndex));
				if (xModel == null || !xModel.isLoggedIn() || xModel.getGlobal() == null) { continue; }
				
				com.selrenor.scc.dbd.Global tempGlobal = xModel.getGlobal();
				VolumeList[] volumeLists = tempGlobal.getVolumeListArray();
				for (VolumeList xServerCluster : volumeLists) { 
					// Only volume lists whose getListOfUsers result holds two or more entries are
					// kept; a list with exactly one user is left out.
					if (xServerCluster.getListOfUsers(tempGlobal).size() > 1) { // each server having volume-list access.	
						sortedServerClusters.add(new Pair<systemIdDataModel, VolumeList>(xModel, xServerCluster));
					}
				}
			}
			
			Iterator<Pair<systemIdDataModel, VolumeList>> iterator = sortedServerClusters.iterator();
			while (iterator.hasNext()) {
				Pair<systemIdDataModel, VolumeList> tempServerClusterPair = iterator.next();
				// The message takes the list name and its user count. A list named "web" with 3
				// users passes {"web", 3} to the formatter.
				String serverListName = ApplicationMessages.getFormattedString("ServerclusterTreeNode.serverClusterNodeString",
						new Object[] {tempServerClusterPair.getSecond().getVolumeListName(), tempServerClusterPair.getSecond().getListOfUsers(tempServerClusterPair.getFirst().getGlobal()).size()} );
				NavigableLabel tempLabel = new TreePanelNavigationLabel(SanRollupPane.this, serverListName,
						new ServerClusterNavigation(tempServerClusterPair.getFirst().getSystemID(), tempServerClusterPair.getSecond().getId()));
		        tempLabel.setIcon(IconNames.getIconNames().serverClusterTreeNode);
		        tempLabel.setToolTipText(tempServerClusterPair.getSecond().getToolTipText(tempServerClusterPair.getFirst()));
				serverClusterLabels.add(tempLabel);
		        // Row layout shared by every list here: 30 pixels of indent, the label, glue that
		        // takes the slack, then 5 pixels at the right edge. A 2-pixel strut follows each
		        // row and one sits at the top, so n labels give 2n + 1 children.
		        Box tempBox = Box.createHorizontalBox();
				tempBox.add(Box.createHorizontalStrut(30));
				tempBox.add(tempLabel);
				tempBox.add(Box.createHorizontalGlue());
				tempBox.add(Box.createHorizontalStrut(5));	
				add(tempBox);
				add(Box.createVerticalStrut(2));
			}
		}
	}
	
	
	
	/**
	 * Section for sites across all logged-in groups. Its header adds the label count in
	 * parentheses to the sites title.
	 */
	private class SiteSummarySection extends SimulatedTreeContainer {
		private SiteSummaryDetails siteSummaryDetails;   
		private JLabel headerLabel;
		
		private SiteSummarySection() {
			super(SanRollupPane.this);	
		}
		
		 public JComponent getHeaderRowLabel() {
			    headerLabel = new JLabel(IconNames.getIconNames().sitesParentIcon, SwingConstants.LEADING);
			    updateHeaderLabel();
		        return headerLabel;        
		        
		    } 
		  
		  /**
		   * Each call replaces siteSummaryDetails with a fresh box built from the current model,
		   * then updates the header count.
		   */
		  public Box establishDetails(boolean inWindow) {
			  siteSummaryDetails = new SiteSummaryDetails();
			  updateHeaderLabel();  
			  siteSummaryDetails.setVisible(inWindow);
			  return siteSummaryDetails;
		  }
		  
		  private void updateHeaderLabel() {
			  if (headerLabel != null) {
				  int nodeCount = 0;
				  if (siteSummaryDetails != null && siteSummaryDetails.siteLabels != null) {
					  nodeCount = siteSummaryDetails.siteLabels.size();
				  }
				  String nodeText = ApplicationMessages.getString("SitesTreeNode.title")
				                    + " (" + nodeCount + ")";
				  headerLabel.setText(nodeText);  
			  }
		  }
	}
	
	
	
	/**
	 * Vertical Box of site rows. siteLabels holds the same labels that the hit test scans.
	 */
	private class SiteSummaryDetails extends Box {
		private List<NavigableLabel> siteLabels;
		
		private SiteSummaryDetails() {
			super(BoxLayout.Y_AXIS);
			siteLabels = new ArrayList<NavigableLabel>();
		
			add(Box.createVerticalStrut(2));
			buildLabels();
		}
		
		
		/**
		 * Sorted by site name and then by system ID, both ignoring case. Equal pairs collapse to
		 * one entry in the TreeSet.
		 */
		private void buildLabels() {
			TreeSet<Pair<systemIdDataModel, Site>> sortedSites = new TreeSet<Pair<systemIdDataModel, Site>>(
					   new Comparator<Pair<systemIdDataModel, Site>>() {
						public int compare(Pair<systemIdDataModel, Site> xDataModel1, Pair<systemIdDataModel, Site> xDataModel2) {
							int retVal = xDataModel1.getSecond().getSiteName().compareToIgnoreCase(xDataModel2.getSecond().getSiteName());
							if (retVal != 0) { return retVal; }
							
							return xDataModel1.getFirst().getSystemID().compareToIgnoreCase(xDataModel2.getFirst().getSystemID());
						}
			});
			
			java.util.List<String> orderedIdList = HydraDataModel.getOurDataModel().getOrderedSystemIdList();
			for (int idIndex=0; idIndex<orderedIdList.size(); idIndex++) {
				systemIdDataModel xModel = HydraDataModel.getOurDataModel().getSystemIdModel(orderedIdList.get(idIndex));
				if (xModel == null || !xModel.isLoggedIn() || xModel.getGlobal() == null) { continue; }
				
				com.selrenor.scc.dbd.Global tempGlobal = xModel.getGlobal();
				Site[] sites = tempGlobal.getSites();
				for (Site xSite : sites) { 
					sortedSites.add(new Pair<systemIdDataModel, Site>(xModel, xSite));
				}
			}
			
			Iterator<Pair<systemIdDataModel, Site>> iterator = sortedSites.iterator();
			while (iterator.hasNext()) {
				Pair<systemIdDataModel, Site> tempSitePair = iterator.next();
				// The label text is the site name, but the SiteNavigation model gets only the
				// owning group's system ID.
				NavigableLabel tempLabel = new TreePanelNavigationLabel(SanRollupPane.this, tempSitePair.getSecond().getSiteName(),
						new SiteNavigation(tempSitePair.getFirst().getSystemID()));
		        tempLabel.setIcon(IconNames.getIconNames().sitesTreeNode);
		        tempLabel.setToolTipText(tempSitePair.getSecond().getToolTipText(tempSitePair.getFirst().getGlobal()));
				siteLabels.add(tempLabel);
		        Box tempBox = Box.createHorizontalBox();
				tempBox.add(Box.createHorizontalStrut(30));
				tempBox.add(tempLabel);
				tempBox.add(Box.createHorizontalGlue());
				tempBox.add(Box.createHorizontalStrut(5));	
				add(tempBox);
				add(Box.createVerticalStrut(2));
			}
		}
	}
	
	
	
	/**
	 * Section for servers. Unlike most headers here, the count is passed as an argument to a
	 * formatted message instead of being appended as " (n)".
	 */
	private class ServerSummarySection extends SimulatedTreeContainer {
		private ServerSummaryDetails serverSummaryDetails;   
		private JLabel headerLabel;
		
		private ServerSummarySection() {
			super(SanRollupPane.this);	
		}
		
		 public JComponent getHeaderRowLabel() {
			    headerLabel = new JLabel(IconNames.getIconNames().manGroupAuthGroupTreeNode, SwingConstants.LEADING);
			    updateHeaderLabel();
		        return headerLabel;        
		        
		    } 
		  
		  /**
		   * Builds fresh server details, refreshes the header count and applies the initial
		   * visibility.
		   */
		  public Box establishDetails(boolean inWindow) {
			  serverSummaryDetails = new ServerSummaryDetails();
			  updateHeaderLabel();  
			  serverSummaryDetails.setVisible(inWindow);
			  return serverSummaryDetails;
		  }
		  
		  private void updateHeaderLabel() {
			  if (headerLabel != null) {
				  int nodeCount = 0;
				  if (serverSummaryDetails != null && serverSummaryDetails.serverLabels != null) {
					  nodeCount = serverSummaryDetails.serverLabels.size();
				  }
				  String nodeText = ApplicationMessages.getFormattedString(
		                  "ManGroupAuthGroupTreeNode.title", new Object[]{nodeCount});
				  headerLabel.setText(nodeText); 
			  }
		  }
	}
	
	
	
	/**
	 * Vertical Box of server rows, one per entry that a logged-in group's Global returns from
	 * getClientAuth.
	 */
	private class ServerSummaryDetails extends Box {
		private List<NavigableLabel> serverLabels;
		
		private ServerSummaryDetails() {
			super(BoxLayout.Y_AXIS);
			serverLabels = new ArrayList<NavigableLabel>();
		
			add(Box.createVerticalStrut(2));
			buildLabels();
		}
		
		
		/**
		 * Orders by the server's name string and then by system ID, both ignoring case. The
		 * TreeSet keeps only the first of any pairs that compare equal.
		 */
		private void buildLabels() {
			TreeSet<Pair<systemIdDataModel, Client_Auth>> sortedServers = new TreeSet<Pair<systemIdDataModel, Client_Auth>>(
					   new Comparator<Pair<systemIdDataModel, Client_Auth>>() {
						public int compare(Pair<systemIdDataModel, Client_Auth> xDataModel1, Pair<systemIdDataModel, Client_Auth> xDataModel2) {
							int retVal = xDataModel1.getSecond().getClient_AuthName().toString().compareToIgnoreCase(xDataModel2.getSecond().getClient_AuthName().toString());
							if (retVal != 0) { return retVal; }
							
							return xDataModel1.getFirst().getSystemID().compareToIgnoreCase(xDataModel2.getFirst().getSystemID());
						}
			});
			
			java.util.List<String> orderedIdList = HydraDataModel.getOurDataModel().getOrderedSystemIdList();
			for (int idIndex=0; idIndex<orderedIdList.size(); idIndex++) {
				systemIdDataModel xModel = HydraDataModel.getOurDataModel().getSystemIdModel(orderedIdList.get(idIndex));
				if (xModel == null || !xModel.isLoggedIn() || xModel.getGlobal() == null) { continue; }
				
				com.selrenor.scc.dbd.Global tempGlobal = xModel.getGlobal();
				Client_Auth[] clients = tempGlobal.getClientAuth();
				for (Client_Auth xServer : clients) { 
					sortedServers.add(new Pair<systemIdDataModel, Client_Auth>(xModel, xServer));
				}
			}
			
			Iterator<Pair<systemIdDataModel, Client_Auth>> iterator = sortedServers.iterator();
			while (iterator.hasNext()) {
				Pair<systemIdDataModel, Client_Auth> tempClientAuthPair = iterator.next();
				// The navigation model carries the system ID and the server's ID as a string,
				// which is enough to locate the entry again later.
				NavigableLabel tempLabel = new TreePanelNavigationLabel(SanRollupPane.this, tempClientAuthPair.getSecond().getClient_AuthName().toString(),
						new ServerNavigation(tempClientAuthPair.getFirst().getSystemID(), tempClientAuthPair.getSecond().getId().getIdAsString()));
		        tempLabel.setIcon(IconNames.getIconNames().authGroupTreeNode);
		        tempLabel.setToolTipText(tempClientAuthPair.getSecond().getToolTipText(tempClientAuthPair.getFirst().getGlobal()));
				serverLabels.add(tempLabel);
		        Box tempBox = Box.createHorizontalBox();
				tempBox.add(Box.createHorizontalStrut(30));
				tempBox.add(tempLabel);
				tempBox.add(Box.createHorizontalGlue());
				tempBox.add(Box.createHorizontalStrut(5));	
				add(tempBox);
				add(Box.createVerticalStrut(2));
			}
		}
	}
	
	
	
	/**
	 * Section for storage systems. Its header text comes from a formatted message that takes the
	 * label count as its argument.
	 */
	private class StorageSystemsSection extends SimulatedTreeContainer {
		private StorageSystemDetails storageSystemDetails;   
		private JLabel headerLabel;
		
		private StorageSystemsSection() {
			super(SanRollupPane.this);	
		}
		
		 public JComponent getHeaderRowLabel() {
			    headerLabel = new JLabel(IconNames.getIconNames().clusterModsTreeNode, SwingConstants.LEADING);
			    updateHeaderLabel();
		        return headerLabel;        
		        
		    } 
		  
		  /**
		   * Each call rebuilds the device rows from the data model as it is at that moment.
		   */
		  public Box establishDetails(boolean inWindow) {
			  storageSystemDetails = new StorageSystemDetails();
			  updateHeaderLabel();  
			  storageSystemDetails.setVisible(inWindow);
			  return storageSystemDetails;
		  }
		  
		  private void updateHeaderLabel() {
			  if (headerLabel != null) {
				  int nodeCount = 0;
				  if (storageSystemDetails != null && storageSystemDetails.storageSystemLabels != null) {
					  nodeCount = storageSystemDetails.storageSystemLabels.size();
				  }
			      String nodeText = ApplicationMessages.getFormattedString("ClusterModulesTreeNode.storageNodes", new Object[] { nodeCount } );
				  headerLabel.setText(nodeText); 
			  }
		  }
	}
	
	
	
	/**
	 * Vertical Box of device rows, built without any sorting.
	 */
	private class StorageSystemDetails extends Box {
		private List<NavigableLabel> storageSystemLabels;
		
		private StorageSystemDetails() {
			super(BoxLayout.Y_AXIS);
			storageSystemLabels = new ArrayList<NavigableLabel>();
		
			add(Box.createVerticalStrut(2));
			buildLabels();
		}
		
		
		/**
		 * Devices are read by index from 0 up to GetNumberOfDevices, and null entries are skipped.
		 * The rows keep the data model's device order, and there is no logged-in check here,
		 * unlike the other lists.
		 */
		private void buildLabels() {
					
			int numberOfDevices = HydraDataModel.getOurDataModel().GetNumberOfDevices();

			for (int i=0; i<numberOfDevices; i++) {
				CNUSDevice tempDevice = HydraDataModel.getOurDataModel().GetDevice(i);
				if (tempDevice == null) { continue; }
				
				// Hostname becomes the label text, while both the navigation model and the small
				// icon lookup key on the serial number.
				NavigableLabel tempLabel = new TreePanelNavigationLabel(SanRollupPane.this, tempDevice.getHostname(),
						new StorageSystemNavigation(tempDevice.getSerialNumber()));
		        tempLabel.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(tempDevice.getSerialNumber(), false) );
		        tempLabel.setToolTipText(tempDevice.getToolTipText());
				storageSystemLabels.add(tempLabel);
		        Box tempBox = Box.createHorizontalBox();
				tempBox.add(Box.createHorizontalStrut(30));
				tempBox.add(tempLabel);
				tempBox.add(Box.createHorizontalGlue());
				tempBox.add(Box.createHorizontalStrut(5));	
				add(tempBox);
				add(Box.createVerticalStrut(2));
			}
		}
	}
	
	
	
	/**
	 * Section for top-level volume stacks. Its header appends the count in parentheses to the
	 * volumes title.
	 */
	private class VolumeSummarySection extends SimulatedTreeContainer {
		private VolumeSummaryDetails volumeSummaryDetails;   
		private JLabel headerLabel;
		
		private VolumeSummarySection() {
			super(SanRollupPane.this);	
		}
		
		 public JComponent getHeaderRowLabel() {
			    headerLabel = new JLabel(IconNames.getIconNames().clusterVolsTreeNode, SwingConstants.LEADING);
			    updateHeaderLabel();
		        return headerLabel;        
		        
		    } 
		  
		  /**
		   * Each call replaces volumeSummaryDetails, refreshes the header count and sets the
		   * initial visibility.
		   */
		  public Box establishDetails(boolean inWindow) {
			  volumeSummaryDetails = new VolumeSummaryDetails();
			  updateHeaderLabel();  
			  volumeSummaryDetails.setVisible(inWindow);
			  return volumeSummaryDetails;
		  }
		  
		  private void updateHeaderLabel() {
			  if (headerLabel != null) {
				  int nodeCount = 0;
				  if (volumeSummaryDetails != null && volumeSummaryDetails.volumeLabels != null) {
					  nodeCount = volumeSummaryDetails.volumeLabels.size();
				  }
				  String nodeText = ApplicationMessages.getString("Cluster.volumes")
				                    + " (" + nodeCount + ")";
				  headerLabel.setText(nodeText); 
			  }
		  }
	}
	
	
	
	/**
	 * Vertical Box of volume rows. volumeLabels feeds both the hit test and the header count.
	 */
	private class VolumeSummaryDetails extends Box {
		private List<NavigableLabel> volumeLabels;
		
		private VolumeSummaryDetails() {
			super(BoxLayout.Y_AXIS);
			volumeLabels = new ArrayList<NavigableLabel>();
		
			add(Box.createVerticalStrut(2));
			buildLabels();
		}
		
		/**
		 * Orders by volume name and then by system ID, both ignoring case. A pair equal to one
		 * already present is dropped by the TreeSet.
		 */
		private void buildLabels() {
			TreeSet<Pair<systemIdDataModel, VolumeStack>> sortedVolumes = new TreeSet<Pair<systemIdDataModel, VolumeStack>>(
					   new Comparator<Pair<systemIdDataModel, VolumeStack>>() {
						public int compare(Pair<systemIdDataModel, VolumeStack> xDataModel1, Pair<systemIdDataModel, VolumeStack> xDataModel2) {
							int retVal = xDataModel1.getSecond().getVolumeName().toString().compareToIgnoreCase(xDataModel2.getSecond().getVolumeName().toString());
							if (retVal != 0) { return retVal; }
							
							return xDataModel1.getFirst().getSystemID().compareToIgnoreCase(xDataModel2.getFirst().getSystemID());
						}
			});
			
			java.util.List<String> orderedIdList = HydraDataModel.getOurDataModel().getOrderedSystemIdList();
			for (int idIndex=0; idIndex<orderedIdList.size(); idIndex++) {
				systemIdDataModel xModel = HydraDataModel.getOurDataModel().getSystemIdModel(orderedIdList.get(idIndex));
				if (xModel == null || !xModel.isLoggedIn() || xModel.getGlobal() == null) { continue; }
				// Only the top-level volume stacks are gathered.
				
				com.selrenor.scc.dbd.Global tempGlobal = xModel.getGlobal();
				Volume[] volumes = tempGlobal.getVolumes();
				for (Volume tempOneLevelVolume : volumes) { 
					// Entries that are not VolumeStack instances are ignored outright, and stacks
					// for which volumeIsTop is false are skipped.
					if (tempOneLevelVolume instanceof VolumeStack) {
						VolumeStack xVolStack = (VolumeStack)tempOneLevelVolume;
						if (!xVolStack.volumeIsTop(tempGlobal)) {continue;}
						
						sortedVolumes.add(new Pair<systemIdDataModel, VolumeStack>(xModel, (VolumeStack)tempOneLevelVolume));
					}
				}
			}
			
			Iterator<Pair<systemIdDataModel, VolumeStack>> iterator = sortedVolumes.iterator();
			while (iterator.hasNext()) {
				Pair<systemIdDataModel, VolumeStack> tempVolumePair = iterator.next();
				
				// The Global is fetched again from the pair's model at label time and handed to
				// getIcon with the Table context.
				Global tempGlobal = tempVolumePair.getFirst().getGlobal();  // done to get icon.
				assert (tempGlobal != null);
								
				NavigableLabel tempLabel = new TreePanelNavigationLabel(SanRollupPane.this, tempVolumePair.getSecond().getVolumeName().toString(),
						new VolumeNavigation(tempVolumePair.getFirst().getSystemID(), tempVolumePair.getSecond().getId().getIdAsString()));
				tempLabel.setIcon(tempVolumePair.getSecond().getIcon(tempGlobal, VolumeStack.IconContext.Table));
		        tempLabel.setToolTipText(tempVolumePair.getSecond().getToolTipText(tempVolumePair.getFirst()));
				volumeLabels.add(tempLabel);
		        Box tempBox = Box.createHorizontalBox();
				tempBox.add(Box.createHorizontalStrut(30));
				tempBox.add(tempLabel);
				tempBox.add(Box.createHorizontalGlue());
				tempBox.add(Box.createHorizontalStrut(5));	
				add(tempBox);
				add(Box.createVerticalStrut(2));		
			}
		}
	}
	

	
	
	/**
	 * Section for clusters. Besides the list, its details carry the byte totals that
	 * updateSpaceLabels reads for the whole pane.
	 */
	private class ClusterSummarySection extends SimulatedTreeContainer {
		
		private ClusterSummaryDetails clusterSummaryDetails;   
		private JLabel headerLabel;
		
		private ClusterSummarySection() {
			super(SanRollupPane.this);	
		}
		
		 public JComponent getHeaderRowLabel() {
			    headerLabel = new JLabel(IconNames.getIconNames().clustersParentIcon, SwingConstants.LEADING);
			    updateHeaderLabel();
		        return headerLabel;        
		        
		    } 
		  
		  /**
		   * The totals start at zero in each new details box, so replacing the box here recomputes
		   * them instead of adding to old figures.
		   */
		  public Box establishDetails(boolean inWindow) {
			  clusterSummaryDetails = new ClusterSummaryDetails();
			  updateHeaderLabel();  
			  clusterSummaryDetails.setVisible(inWindow);
			  return clusterSummaryDetails;
		  }
		  
		  private void updateHeaderLabel() {
			  if (headerLabel != null) {
				  int nodeCount = 0;
				  if (clusterSummaryDetails != null && clusterSummaryDetails.clusterLabels != null) {
					  nodeCount = clusterSummaryDetails.clusterLabels.size();
				  }
				  String nodeText = ApplicationMessages.getString("EventFilterPanel.strFilterClusters")
				                    + " (" + nodeCount + ")";
				  headerLabel.setText(nodeText);  
			  }
		  }
	}
	
	
	
	/**
	 * availableSpace and totalSpace are byte counts added up over every cluster label built. They
	 * are doubles because each page count is multiplied by a double constant.
	 */
	private class ClusterSummaryDetails extends Box {
		private List<NavigableLabel> clusterLabels;
		private double availableSpace = 0;
		private double totalSpace = 0;
		
		private ClusterSummaryDetails() {
			super(BoxLayout.Y_AXIS);
			clusterLabels = new ArrayList<NavigableLabel>();
		
			add(Box.createVerticalStrut(2));
			buildLabels();
		}
		
		
		
		/**
		 * Sorted by cluster name and then by system ID, both ignoring case. A pair that compares
		 * equal to one already present is dropped, and its pages are then not counted in the
		 * totals either.
		 */
		private void buildLabels() {
			TreeSet<Pair<systemIdDataModel, Cluster>> sortedClusters = new TreeSet<Pair<systemIdDataModel, Cluster>>(
					   new Comparator<Pair<systemIdDataModel, Cluster>>() {
						public int compare(Pair<systemIdDataModel, Cluster> xDataModel1, Pair<systemIdDataModel, Cluster> xDataModel2) {
							int retVal = xDataModel1.getSecond().getClusterName().toString().compareToIgnoreCase(xDataModel2.getSecond().getClusterName().toString());
							if (retVal != 0) { return retVal; }
							
							return xDataModel1.getFirst().getSystemID().compareToIgnoreCase(xDataModel2.getFirst().getSystemID());
						}
			});
			
			java.util.List<String> orderedIdList = HydraDataModel.getOurDataModel().getOrderedSystemIdList();
			for (int idIndex=0; idIndex<orderedIdList.size(); idIndex++) {
				systemIdDataModel xModel = HydraDataModel.getOurDataModel().getSystemIdModel(orderedIdList.get(idIndex));
				if (xModel == null || !xModel.isLoggedIn() || xModel.getGlobal() == null) { continue; }
				
				Cluster[] clusters = xModel.getGlobal().getClusters();
				// A null or empty cluster array simply adds nothing for that group.
				if(clusters != null && clusters.length > 0){
					for (Cluster tempCluster : clusters) { 
						sortedClusters.add(new Pair<systemIdDataModel, Cluster>(xModel, tempCluster));
					}
				}
			}
			
			Iterator<Pair<systemIdDataModel, Cluster>> iterator = sortedClusters.iterator();
			while (iterator.hasNext()) {
				Pair<systemIdDataModel, Cluster> tempClusterPair = iterator.next();
				// Now space numbers; each page is 256 KB.
				availableSpace += tempClusterPair.getSecond().getNotProvisionedPages(tempClusterPair.getFirst()) * (256.0 * 1024);
				totalSpace += tempClusterPair.getSecond().getUsablePages(tempClusterPair.getFirst()) * (256.0 * 1024);
				
				NavigableLabel tempLabel = new TreePanelNavigationLabel(SanRollupPane.this, tempClusterPair.getSecond().getClusterName().toString(),
						new ClusterNavigation(tempClusterPair.getFirst().getSystemID(), tempClusterPair.getSecond().getId().getIdAsString()));
		        tempLabel.setIcon(IconNames.getIconNames().clusterTreeNode);
		        tempLabel.setToolTipText(tempClusterPair.getSecond().getToolTipText(tempClusterPair.getFirst()));
				clusterLabels.add(tempLabel);
		        Box tempBox = Box.createHorizontalBox();
				tempBox.add(Box.createHorizontalStrut(30));
				tempBox.add(tempLabel);
				tempBox.add(Box.createHorizontalGlue());
				tempBox.add(Box.createHorizontalStrut(5));	
				add(tempBox);
				add(Box.createVerticalStrut(2));		
			}
		}
	}
	
	
	
	/**
	 * Section for management groups. Its header appends the count of logged-in groups in
	 * parentheses.
	 */
	private class MgSummarySection extends SimulatedTreeContainer {
		
		private MgSummaryDetails mgSummaryDetails;   
		private JLabel headerLabel;
		
		private MgSummarySection() {
			super(SanRollupPane.this);	
		}
		
		 public JComponent getHeaderRowLabel() {
			    headerLabel = new JLabel(IconNames.getIconNames().managementGroupsIcon, SwingConstants.LEADING);
			    updateHeaderLabel();
		        return headerLabel;        
		        
		    } 
		  
		  /**
		   * Builds a fresh group list, refreshes the header count and sets the initial visibility
		   * from inWindow.
		   */
		  public Box establishDetails(boolean inWindow) {
			  mgSummaryDetails = new MgSummaryDetails();
			  updateHeaderLabel();  
			  mgSummaryDetails.setVisible(inWindow);
			  return mgSummaryDetails;
		  }
		  
		  private void updateHeaderLabel() {
			  if (headerLabel != null) {
				  int nodeCount = 0;
				  if (mgSummaryDetails != null && mgSummaryDetails.mgLabels != null) {
					  nodeCount = mgSummaryDetails.mgLabels.size();
				  }
				  String nodeText = ApplicationMessages.getString("PreferencesDialog.managementGroupsLabel")
				                    + " (" + nodeCount + ")";
				  headerLabel.setText(nodeText);  
			  }
		  }
	}
	
	
	
	/**
	 * Vertical Box of one row per logged-in management group.
	 */
	private class MgSummaryDetails extends Box {
		private List<NavigableLabel> mgLabels;
		
		private MgSummaryDetails() {
			super(BoxLayout.Y_AXIS);
			mgLabels = new ArrayList<NavigableLabel>();
		
			add(Box.createVerticalStrut(2));
			buildLabels();
		}
		
		
		
		/**
		 * No sorting is done here; rows follow the data model's ordered ID list, and the same skip
		 * rule as the other lists applies.
		 */
		private void buildLabels() {
			List<String> orderedSystemIdList = HydraDataModel.getOurDataModel().getOrderedSystemIdList();
			for (int idIndex = 0; idIndex<orderedSystemIdList.size(); idIndex++) {
				systemIdDataModel tempDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(orderedSystemIdList.get(idIndex));
				
				if (tempDataModel == null || !tempDataModel.isLoggedIn() || tempDataModel.getGlobal() == null) { continue; }

				// The system ID serves as the label text and also as the only key given to
				// ManagementGroupNavigation.
				NavigableLabel tempLabel = new TreePanelNavigationLabel(SanRollupPane.this, tempDataModel.getSystemID(),
	        		                                                    new ManagementGroupNavigation(tempDataModel.getSystemID()));	
				tempLabel.setIcon(IconNames.getIconNames().mgTreeNode);
				tempLabel.setToolTipText(tempDataModel.getToolTipText());
				mgLabels.add(tempLabel);
		        Box tempBox = Box.createHorizontalBox();
				tempBox.add(Box.createHorizontalStrut(30));
				tempBox.add(tempLabel);
				tempBox.add(Box.createHorizontalGlue());
				tempBox.add(Box.createHorizontalStrut(5));	
				add(tempBox);
				add(Box.createVerticalStrut(2));			
			}
		}
	}
		
}
