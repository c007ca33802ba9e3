package com.selrenor.scc.scc_details.homestatus;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.event.SystemEvent;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_details.homestatus.model.AlarmsPanelNavigationModel;
import com.selrenor.scc.scc_details.homestatus.model.ManagementGroupNavigation;
import com.selrenor.scc.scc_details.homestatus.model.NavigationModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AlarmsStatusPane extends StatusPane
{
	private final static int MG_VIEW_INDEX = 1;
	private final static int ALARM_TYPE_VIEW_INDEX = 2;
	
	private ViewCombo viewCombo;
	
	/* summary containers built for the current view */
	private List<AlarmsSummaryContainer> alarmsSummaryPanes;

	/* counts displayed in the severity labels */
	private int numCriticals = 0;
	private int numWarnings = 0;
	
	/* severity label text displayed at/near titlebar */
	private JLabel criticalsLabel;
	private JLabel warningsLabel;
	
	public AlarmsStatusPane(HomeStatusPage statusPage)
	{
		super(statusPage, ApplicationMessages.getString("AlarmsWindow.alarmsWindowTitle"), IconNames.getIconNames().alarmsIcon);
		
		criticalsLabel = new JLabel();
		warningsLabel = new JLabel();
		
		String[] viewComboStrings = new String[] {
				ApplicationMessages.getString("ConfigSummaryStatusPane.mgView")
		};
		
		viewCombo = new ViewCombo(viewComboStrings, this);
		
		addMouseMotionTracker(new Class[] { NavigationWindow.class }, NavigableComponent.class);
	}
	
	@Override
	protected boolean isUserBrowsingInPane()
	{
		// An open view combo popup counts as user browsing in this pane.
		if (viewCombo.isPopupVisible())
			return true;
		
		return super.isUserBrowsingInPane();
	}
	
	public void reLoad()
	{
		if (checkReloadAbility() == false)
			return;
		
		// Chained assignment resets both tallies to 0.
		numCriticals = numWarnings = 0;
		
		super.reLoad();
		
		// numCriticals and numWarnings are only ever incremented in getAlarmsCollections, while
		// alarm details are rebuilt. They are zeroed first so totals from earlier loads do not
		// pile up, and the labels are set only after super.reLoad() so they show the new totals.
		criticalsLabel.setText("("+numCriticals+")");
		warningsLabel.setText("("+numWarnings+")");
	}

	@Override
	protected JComponent getAugmentedTitleComponent() 
	{
		/* we want the following:
		 *   <alarmsIcon> <title/>                        <criticalsIcon>(x) <warningsIcon>(y)
		 */
		Box titleBar = Box.createHorizontalBox();
		
		// Only icons are set here. The label text "(n)" is filled in by reLoad.
		criticalsLabel.setIcon(IconNames.getIconNames().critical11Icon);
		titleBar.add(criticalsLabel);
		warningsLabel.setIcon(IconNames.getIconNames().minor11Icon);
		titleBar.add(Box.createHorizontalStrut(3));
		titleBar.add(warningsLabel);
		
		return titleBar;
	}
	
	/** 
	 * This panel currently needs to override the default <code>protected JComponent getContentSectionToolbar()</code> 
	 * so that it can include a <code>ViewCombo</code>.
	 */
	@Override
	protected JComponent getContentSectionToolbar()
	{
		return getContentToolbarWithViewCombo(viewCombo);
	}
	
	/**
	 * @see com.selrenor.scc.scc_details.homestatus.StatusPane#getContentSection()
	 */
	@Override
	protected JComponent getContentSection()
	{
		return getAlarmsInfo();
	}

	@Override
	protected int getCurrentViewIndex()
	{
		// The StatusPane constructor runs before viewCombo is assigned, so any call made during
		// super construction sees null. Returning 0 then selects the MG view in getAlarmsInfo.
		return viewCombo == null ? 0 : viewCombo.getSelectedIndex();
	}

	@Override
	protected void setCurrentViewIndex(int index)
	{
		if (viewCombo != null)
			viewCombo.setSelectedIndex(index);
	}
	
	private JPanel getAlarmsInfo()
	{
		JPanel alarmsPane = new JPanel(new GridBagLayout());
		
		List<AlarmsSummaryContainer> panes = new ArrayList<AlarmsSummaryContainer>();
		
		/* construct the proper panes based on selected view */
		switch(viewCombo.getSelectedIndex())
		{
			// The combo holds a single entry, so its only selectable index is 0. Index 0 and
			// MG_VIEW_INDEX both build the management group view.
			case 0:  // we'll display a MGView (same as MG view) if view hasn't been set up at all yet.
			case MG_VIEW_INDEX:  // same as default / base case
				buildMgViewPanes(alarmsPane, panes);
				
				break;
				
			case ALARM_TYPE_VIEW_INDEX:  
				// not implemented - nothing is displayed if selected
				break;
			default:
				// Only fires when assertions are enabled. Otherwise an unknown index leaves the
				// pane empty apart from the filler.
				assert false : "Invalid view combo item " + viewCombo.getSelectedIndex();
		}
		
		/* save the created alarmsSummary containers from the proper view */
		alarmsSummaryPanes = panes;
		
		// Trailing empty label takes all spare vertical space (weighty 1.0), which pushes the
		// summary containers to the top of the pane.
		GridBagConstraints gbc = new GridBagConstraints(); 
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weighty = 1.0; 
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0,0,5,0);
		alarmsPane.add(new JLabel(), gbc);
		
		return alarmsPane;
	}

	/**
	 * 
	 * @param statusPane the container to which the params will be added for display
	 * @param alarmsPanes must not be null - it is the collection to which the similated tree containers will be added
	 */
	private void buildMgViewPanes(JPanel statusPane, List<AlarmsSummaryContainer> alarmsPanes)
	{
		List<String> sysList = HydraDataModel.getOurDataModel().getOrderedSystemIdList();
		systemIdDataModel systemIdModel;

		for (int i=0; i<sysList.size(); i++)
		{
			String sysId = sysList.get(i);
	
			systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
			// Systems with no model, not logged in, or without global data get no container. The
			// same conditions in establishDetails and getHeaderRowLabel handle a system that loses
			// its data later.
			if ((systemIdModel == null) || (systemIdModel.isLoggedIn() == false) || (systemIdModel.getGlobal() == null))
				continue;
			
			/* build or refresh this MG items details */
			AlarmsSummaryContainer alarmsTreeContainer = getCurrentPaneForUniqueId(systemIdModel.getSystemID());
			// An existing container for the same system id is reused rather than recreated. Only
			// containers added to alarmsPanes survive, so systems no longer listed are dropped
			// when getAlarmsInfo replaces alarmsSummaryPanes.
			if (alarmsTreeContainer == null)  // make new details collection
			{
				alarmsTreeContainer = new MgAlarmsTreeContainer(systemIdModel);
			}

			alarmsTreeContainer.reLoad();
					
			/* add the appropriate new details collection to the statusPane */
			GridBagConstraints gbc = new GridBagConstraints(); 
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			statusPane.add(alarmsTreeContainer, gbc);
			
			/* collect the new or reloaded details collection for possible later use */
			alarmsPanes.add(alarmsTreeContainer);
		}  // end of mg system id loop
	}
	
	/**
	 * @param uniqueId must not be null - must match <code>alarmSummaryPanes.getUniqueId().equals(uniqueId)</code> in order to be returned.
	 * @return the current pane in <code>alarmSummaryPanes</code> - if it exists, the pane that have a <code>uniqueId</code> for which <code>pane.getUniqueId().equals(uniqueId) == true</code>; otherwise, returns null if it cannot be found.
	 */
	private AlarmsSummaryContainer getCurrentPaneForUniqueId(String uniqueId)
	{
		// alarmsSummaryPanes is null until the first getAlarmsInfo call, so the first build always
		// creates new containers.
		if ((uniqueId == null) || (alarmsSummaryPanes == null))
			return null;
		
		Iterator<AlarmsSummaryContainer> alarmPanesIter = alarmsSummaryPanes.iterator();
		AlarmsSummaryContainer alarmsPane;

		while (alarmPanesIter.hasNext())
		{
			alarmsPane = alarmPanesIter.next();
			
			if (uniqueId.equals(alarmsPane.getUniqueId()))
				return alarmsPane;
		}
		
		return null;
	}

	
	/*
	 * Mouse tracking / navigation window manipulation handlers 
	 */
	@Override
	public void highlightWidget(Object childComponent)
	{
		assert childComponent instanceof NavigableComponent;
		
		NavigableComponent nc = (NavigableComponent) childComponent;
		
		highlightAlarm(nc);
	}
	
	@Override
	public void highlightWidgetAtPoint(Point location) 
	{
		if (super.isPointInScroller(location) == false)
			return;
		
		NavigableComponent newNC = getAlarmsSummaryAtPoint(location);
		
		// Returning when the component is already highlighted keeps the navigation window from
		// being rebuilt on every mouse move over the same component.
		if ((newNC == null)  || (newNC == highlightedComponent))
			return;
		
		/* display a navigationWindow for selection */
		highlightAlarm(newNC);
	}
	
	/*
	 * helper methods for mouse tracking/navigation window manipulation handlers
	 */
	
	private NavigableComponent getAlarmsSummaryAtPoint(Point location)
	{
		if (alarmsSummaryPanes == null)
			return null;
		
		Iterator<AlarmsSummaryContainer> alarmPanesIter = alarmsSummaryPanes.iterator();
		AlarmsSummaryContainer alarmsPane;
		NavigableComponent nc;
		
		// iterate over the alarms summary panes of the individual mgs
		while(alarmPanesIter.hasNext())
		{
			alarmsPane = alarmPanesIter.next();
			nc = alarmsPane.getNavigableComponentAtPoint(location);
			if (nc != null)
				return nc;   // located a child within this pane
		}
		
		return null;
	}
	
	private void highlightAlarm(final NavigableComponent comp)
	{
		// Hover popups are dismissed immediately, but highlightedComponent and the new window are
		// set later on the event dispatch thread. Between the two, highlightedComponent still
		// refers to the previous component.
		this.dismissHoverPopupWindows();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				highlightedComponent = comp;
				
				highlightedComponent.setBackground(DetailsWindow.BORDER_COLOR);
				
				/* the navigation destination is derived from the selected component */
				NavigationModel destination;
				
				// An alarm row navigates to the alarms panel filtered to its alarm type. Any other
				// component, such as the management group header label, navigates to the group
				// itself.
				if (highlightedComponent instanceof AlarmLabel)
				{
					AlarmLabel al = (AlarmLabel) highlightedComponent;
					destination = new AlarmsPanelNavigationModel(highlightedComponent.getSystemId(), al.alarmCollection.alarmType);
				} else
				{
					destination = new ManagementGroupNavigation((highlightedComponent).getSystemId());
				}
				
				navigationWindow = new TreeViewPanelNavigationWindow(AlarmsStatusPane.this, destination);
				
				navigationWindow.setVisibleRelativeTo((JComponent) highlightedComponent, -31);
			}
		});
	}

	/**
	 * This class is designed to keep track of SystemEvents that have the same alarmType.
	 */
	private class AlarmsCollection extends ArrayList<SystemEvent>
	{
		private String alarmType;
		private String alarmTypeDisplayString;
		
		private AlarmsCollection(SystemEvent alarm)
		{
			// alarmType and display string come from the first alarm, so a constructed collection
			// is never empty.
			if (alarm == null)
				throw new IllegalArgumentException("the alarm type cannot be null");
			alarmType = alarm.getObjectType();
			alarmTypeDisplayString = alarm.getObjectTypeDisplayString();
			add(alarm);
		}
		
		/**
		 * This method finds the most recent SystemEvent in it by using <code>SystemEvent.DATE_COMPARATOR</code>.
		 * If no SystemEvents can be found, a null <code>String</code> is returned.
		 * @return the formatted timestamp of the most recent SystemEvent, or null if there is none
		 */
		private String getMostRecentAlarm()
		{
			// Only reachable if elements were removed after construction.
			if (size() == 0)  // invalid object
				return null;
			
			SystemEvent retVal = get(0);
			if (size() > 1)
			{
				SystemEvent candidate;
				for (int i=1; i<size(); i++)
				{
					candidate = get(i);
					// The candidate replaces retVal whenever the comparator returns 0 or less, so
					// ties go to the later element. For three events that compare equal, the third
					// one's timestamp is returned.
					if (SystemEvent.DATE_COMPARATOR.compare(retVal, candidate) < 1)
						retVal = candidate;
					// else, do nothing - retVal is still more recent
				}
			}
			
			return retVal.getTimestampFormatted();
		}
	}

	/**
	 * This class is for just the <code>JLabel</code>s we need to manage inside an <code>AlarmsCollection</code>.
	 */
	private class AlarmLabel extends NavigableLabel
	{
		final private AlarmsCollection alarmCollection;
		
		private AlarmLabel(AlarmsCollection alarmCollection)
		{
			// The count is fixed at construction, e.g. a collection of 3 alarms shows "<display
			// string> (3)". Later additions do not update the text.
			super(AlarmsStatusPane.this, alarmCollection.alarmTypeDisplayString+" ("+alarmCollection.size()+")");
			this.alarmCollection = alarmCollection;
		}
	}

	protected class MgAlarmsSummaryDetails extends Box
	{
		protected List<AlarmLabel> alarmLabels = new ArrayList<AlarmLabel>();
		protected final String sysId;
		
		protected MgAlarmsSummaryDetails(systemIdDataModel systemIdModel)
		{
			super(BoxLayout.Y_AXIS);
			
			if (systemIdModel == null)
				throw new IllegalArgumentException("The systemIdDataModel cannot be null");
			
			// this code adds a component for each AlarmsCollection (e.g. group of things with like alarmTypes).
			sysId = systemIdModel.getSystemID();
			
			final AlarmDataModel dataModel = AlarmDataModel.getAlarmDataModel(sysId);
			// With no alarm data model the details box stays empty and no tallies are added.
			if (dataModel != null)
			{
				JComponent rowComponent;
				
				Set<AlarmsCollection> alarmCollections = getAlarmsCollections(dataModel);
				Iterator<AlarmsCollection> collIter = alarmCollections.iterator();
				AlarmsCollection alarmsCollection;
				
				while (collIter.hasNext())
				{
					alarmsCollection = collIter.next();
				
					rowComponent = buildAlarmRow(alarmsCollection);
					this.add(rowComponent);
					// Each alarm type row is followed by a 2 pixel gap.
					this.add(Box.createVerticalStrut(2));
				}
			}
		}
		
		/* groups the Alarms in dataModel into a sorted set based on alarmType values */
		private Set<AlarmsCollection> getAlarmsCollections(AlarmDataModel dataModel)
		{
			SortedSet<AlarmsCollection> collections = new TreeSet<AlarmsCollection>(
					new Comparator<AlarmsCollection>()
					{
						public int compare(AlarmsCollection a, AlarmsCollection b)
						{
							// The set is ordered by alarmType ignoring case, so rows appear in
							// that order regardless of the order getAlarms() returns.
							int c = a.alarmType.compareToIgnoreCase(b.alarmType);
							return c != 0 ? c : a.alarmType.compareTo(b.alarmType);
						}
					});
			String objectType;
			AlarmsCollection collection;
			
			List<SystemEvent> alarms = dataModel.getAlarms();
			Iterator<SystemEvent> alarmsIter = alarms.iterator();
			SystemEvent alarm;
			while (alarmsIter.hasNext())
			{
				alarm = alarmsIter.next();
				
				// maintain a tally for the detail panel
				SystemEvent.SeverityLevel severityLevel = alarm.getSeverityLevel();
				if (severityLevel == SystemEvent.SeverityLevel.CRITICAL)
					numCriticals++;
				else if (severityLevel == SystemEvent.SeverityLevel.WARNING)
					numWarnings++;
				
				objectType = alarm.getObjectType();
				
				// look for the alarmType in question - update and move on.
				collection = findAlarmsCollectionForType(collections, objectType);
				if (collection == null)  // just make a new entry for the new alarmType
					collections.add(new AlarmsCollection(alarm));
				else  // allow existing alarmType to receive this alarm
					collection.add(alarm);
			}	
			return collections;
		}
		
		/**
		 * @param existingAlarms the <code>Set</code> to search for a matching <code>Event</code>
		 * @param alarmType the value/alarmType to look for
		 * @return the <code>AlarmsCollection</code> that matches <code>alarmType</code> or <code>null</code> if none matches.
		 */
		private AlarmsCollection findAlarmsCollectionForType(Set<AlarmsCollection> existingAlarms, String alarmType)
		{
			assert existingAlarms != null;
			assert alarmType != null;
			
			Iterator<AlarmsCollection> iter = existingAlarms.iterator();
			AlarmsCollection collection;
			
			while (iter.hasNext())
			{
				collection = iter.next();
				if (collection.alarmType.equals(alarmType))
					return collection;
				// else, just keep iterating
			}
			
			return null;
		}
		
		protected JComponent buildAlarmRow(AlarmsCollection alarmsCollection)
		{
			assert alarmsCollection != null;
			
			Box alarmRowBox = Box.createHorizontalBox();
			
			// 30 pixel indent places alarm rows under the management group header.
			alarmRowBox.add(Box.createHorizontalStrut(30));
			AlarmLabel alarmLabel = new AlarmLabel(alarmsCollection);
			alarmLabel.setIcon(IconNames.getIconNames().alarmsIcon);
			alarmLabel.setSystemId(sysId);
			// alarmLabels is the only list consulted for hit testing, so a label not added here
			// can never be highlighted.
			alarmLabels.add(alarmLabel);  // save for later use when determining the component under the hover pos.
			alarmRowBox.add(alarmLabel);
			
			alarmRowBox.add(Box.createHorizontalGlue());
			
			alarmRowBox.add(Box.createHorizontalStrut(5));
			return alarmRowBox;
		}
	}
	
	private class MgAlarmsTreeContainer extends AlarmsSummaryContainer
	{
		private final String sysId;
		private NavigableLabel label;

		private MgAlarmsTreeContainer(systemIdDataModel systemIdModel)
		{
			if (systemIdModel == null)
				throw new IllegalArgumentException("systmeIdDataModel cannot be null");

			sysId = systemIdModel.getSystemID();

			label = new NavigableLabel(AlarmsStatusPane.this, systemIdModel.getSystemID());
			label.setIcon(IconNames.getIconNames().mgTreeNode);
			label.setToolTipText(systemIdModel.getToolTipText());
			label.setSystemId(systemIdModel.getSystemID());
		}
	
		@Override
		public Box establishDetails(boolean visible)
		{
			systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
			// Without system data a new empty box is returned and alarmsSummaryDetails keeps
			// whatever it held before.
			if ((systemIdModel == null) || (systemIdModel.getGlobal() == null))  // assume the box is empty by default
				return Box.createVerticalBox();
			else
				alarmsSummaryDetails = new MgAlarmsSummaryDetails(systemIdModel);

			alarmsSummaryDetails.setVisible(visible);
			return alarmsSummaryDetails;
		}

		public JComponent getHeaderRowLabel()
		{
			systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
			if ((systemIdModel == null) || (systemIdModel.getGlobal() == null))
			{
				// A cleared tooltip is restored from the model on a later call once data returns.
				this.label.setToolTipText(null);  // this will prevent the tooltip from arriving in status bar when there's no data.
				return this.label;
			}
			else
			{
				this.label.setToolTipText(systemIdModel.getToolTipText());
				return this.label;
			}
		}

		@Override
		public String getUniqueId()
		{
			return sysId;
		}
		
		/**
		 * @param location a point relative to the pane in which all AlarmsSummaryContainer objects are contained
		 */
		protected NavigableComponent getNavigableComponentAtPoint(Point location)
		{
			// first ask the header row component
			if (label.containsPoint(location))
				return label;

			// ask the parent what it has
			return super.getNavigableComponentAtPoint(location);
		}

	}  // end of inner class MgAlarmsTreeContainer

	
	/**
	 * This class is intended to be used as a superclass for simulated tree containers whose content, in the treeView,
	 * is alarms data. The class provides a set of core methods, and subclasses should implement their own 
	 * model-specific methods - such as re/building the specific contents of the pane, and establishing the tooltip,
	 * if needed.
	 */
	protected abstract class AlarmsSummaryContainer extends SimulatedTreeContainer
	{
		protected MgAlarmsSummaryDetails alarmsSummaryDetails;
		
		protected AlarmsSummaryContainer()
		{
			super(AlarmsStatusPane.this);
		}
		
		abstract String getUniqueId();

		/** 
		 * @return the navigable alarm label at the indicated <code>location</code> or null if none exists.
		 * @param location the value to test in order to find the <code>NavigableComponent</code>.
		 */
		protected NavigableComponent getNavigableComponentAtPoint(Point location)
		{
			// Collapsed details cannot be under the mouse, so hidden alarm labels are never
			// returned.
			if ((alarmsSummaryDetails == null) || (alarmsSummaryDetails.isVisible() == false))
				return null;  // cannot be within details, since it's invisible
			
			Iterator<AlarmLabel> alarmLabelsIter = alarmsSummaryDetails.alarmLabels.iterator();
			NavigableLabel nLabel;
			
			while (alarmLabelsIter.hasNext())
			{
				nLabel = alarmLabelsIter.next();
				if (nLabel.containsPoint(location))
					return nLabel;
			}
			
			return null;
		}
		
	}

	
}
