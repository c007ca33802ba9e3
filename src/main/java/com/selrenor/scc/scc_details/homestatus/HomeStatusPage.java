package com.selrenor.scc.scc_details.homestatus;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.HyperLink_Base;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPad;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.persistence.PersistenceService;
import com.selrenor.scc.scc_details.PanelSpecificLayoutHandler;
import com.selrenor.scc.scc_details.homestatus.dnd.StatusPaneDataFlavor;
import com.selrenor.scc.scc_details.homestatus.dnd.StatusPaneTransferHandler;
import com.selrenor.scc.scc_display.HomeStatusPageTreeNode;
import com.selrenor.scc.scc_interface.LogIntoMgAction;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreePath;

/**
 * This is a stateful and mutable object -- it's meant to live only within the
 * Swing GUI-dispatch thread. Don't access any of the mutable attributes
 * from other threads!
 * 
 */
public class HomeStatusPage {

	/**
	 * Upper limit on the number of content panes that may be persisted.
	 */
	private static final int MAX_NUMBER_CONTENT_PANES = 8;
	
	public static final Color DEFAULT_BG_COLOR = 
		new Color(194, 206, 219, 255);
	
	/**
	 * Main panel: holds the tool-bar on top and the grid of status-pane
	 * columns below it.
	 * 
	 */
	private HomeStatusPageMainPanel mainHBox= new HomeStatusPageMainPanel();
	
	/**
	 * When the HomeStatusPage is floating, this is what appears in the 
	 * right-hand pane of SCC. It reminds the user that the HomeStatusPage
	 * is indeed floating, and provides a means to dock it (i.e. return
	 * it to the right-hand pane).
	 */
	private HomeStatusPageFloatingMsg homeStatusPageFloating = null;

	/**
	 * Each column is represented by a vector of status-panes.
	 */
	private List<Vector<StatusPane>> gridData = new ArrayList<Vector<StatusPane>>();
	
	/**
	 * When homeStatusPage is floating, is wrapped inside this frame.
	 * This frame and the homeStatusPageFloating should be either/or, never both.
	 */
	private JFrame frame = null;
	
	private Point floatingLocation = null;
	
	private Dimension floatingSize = null;
	
	/**
	 * Container for buttons at top of the page. It really isn't a JToolBar,
	 * but I like to use that name by convention.
	 */
	private JPanel toolBar;
	private JButton dockButton = new JButton(	
			IconNames.getIconNames().undockHomeStatusPageIcon);
	private JButton loginToMgButton = new JButton	(	
			IconNames.getIconNames().homeStatusPageLoginMgIcon);
	private JButton createNewMgButton = new JButton	(	
			IconNames.getIconNames().mainToolBar_managementGroupCreate);
	private JButton refreshButton = new JButton(
			IconNames.getIconNames().refreshIcon);
	
	/**
	 * Status panes can be removed from the layout and made to "float"
	 * above the grid. When floated, the pane is added to this collection so
	 * it still gets updates.
	 */
	private List<StatusPane> floatingPanes = new ArrayList<StatusPane>();
	
	/**
	 * Calculate the state changes :|
	 */
	private MgStateChangedAnalyzer mgChangeAnalyzer = new MgStateChangedAnalyzer();
	
	private dataModelChangedListener_Interface updateListener = new dataModelChangedListener_Interface() {

		public void modelChanged_NsmAdded(ArrayList<String> nsmID) {
			forceUpdate();
		}

		public void modelChanged_NsmRemoved(ArrayList<String> nsmID) {
			forceUpdate();
		}

		public void modelChanged_NsmChanged(ArrayList<String> nsmID) {
			forceUpdate();
		}

		public void modelChanged_NsmSystemIdChanged(ArrayList<String> dataModel_having_NsmSystemIdChanged) { /*nothing to do*/ }

		public void modelChanged_SystemIdLogin(final String systemName) {
			// The global isn't likely added. Watch for it to arrive:
			Runnable doRun = new Runnable(){
				/**
				 * How many milliseconds to wait for global to arrive.
				 */
				private final long MAX_WAIT_MILLIS = 1000 * 5;
				
				public void run(){
					long timezero = java.lang.System.currentTimeMillis();
					while( true ){
						// Polls every 500 ms for at most 5 s, so the global is checked about ten
						// times before giving up and logging.
						if( (java.lang.System.currentTimeMillis() - timezero) < MAX_WAIT_MILLIS ){
							// We're within our wait time.
							
							// Is the global added yet?
							systemIdDataModel att = HydraDataModel.getOurDataModel().getSystemIdModel(systemName);
							if( att != null && 
									att.isLoggedIn() && 
									att.getGlobal() != null ){
								// The global now exists... hurray!
								SwingUtilities.invokeLater(new Runnable(){
									public void run(){
										// is a real data model at this point
										if( mgChangeAnalyzer.updateMgState(systemName) ){							
											forceUpdate();
										}
									}
								});
								return;
							}else{
								// wait a little while.
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									// An interrupt ends the wait quietly, without the "unable to
									// obtain a global" log line.
									return;
								}
							}
						}else{
							break;
						}
					}
					// If we get here, we weren't able to obtain the
					// global object for the new model.
					CmcCommFile.get().writeStringWithNewLine("Unable to obtain a global for new data model: "+systemName, null);
				}					
			};
			// Runs on its own thread so the listener callback is not held up for up to 5 seconds
			// of sleeping; this thread only reads the data model.
			new Thread(doRun).start();
		}

		public void modelChanged_SystemIdChanged(String dataModel_having_systemNameChanged) {
			// System-name changes are ignored.
		}

		public void modelChanged_SystemIdRemoved(String systemName) {
			forceUpdate();
		}

		public void modelChanged_SystemStatusChanged(String dataModel_having_updated_Status) {
			if( mgChangeAnalyzer.updateMgState(dataModel_having_updated_Status) ){
				forceUpdate();
			}
		}

		public void modelChanged_SystemStatisticsChanged(String dataModel_having_updated_Statistics) {
			// nope; doesn't notice statistics
		}

		public void modelChanged_SystemInfoChanged(String dataModel_having_updated_SystemInfo) {
			// Refresh on any notification of an info-change.
			forceUpdate();
		}
	};
	
	/**
	 * Simple state machine which keeps track of MG state; updates state,
	 * and returns <code>true</code> if the state changed. Returns <code>false</code>
	 * if the state is updated, but is the same as the previous state.
	 * 
	 */
	public static class MgStateChangedAnalyzer {
		private enum MgState{
			LoggedIn, LoggedOut;
		};
		
		private Map<String,MgState> mgState = new HashMap<String,MgState>();
		
		public boolean updateMgState(String systemName){
			if( systemName == null ){ return false; }
			
			MgState existingMgState = mgState.get(systemName);
			
			systemIdDataModel dm = HydraDataModel.getOurDataModel().getSystemIdModel(systemName);
			if( dm == null ){
				if( existingMgState == null ){
					// it was already removed.
					return false;
				}else{
					// has gone away; state has changed.
					mgState.remove(systemName);
					
					// A vanished group counts as a change only if it was last seen logged in;
					// removing one that was logged out returns false.
					return (existingMgState == MgState.LoggedIn);
				}
			}
			
			// Counts as logged in only when both the login flag is set and the global exists; a
			// login whose global has not arrived yet still reads as logged out.
			if( dm.isLoggedIn() && (dm.getGlobal() != null) ){
				if( existingMgState == MgState.LoggedIn ){
					// State hasn't changed.
					return false;
				}else{
					// state changed (performed login)
					mgState.put(systemName, MgState.LoggedIn);
					
					return true;
				}
			}else if ( existingMgState != MgState.LoggedOut && existingMgState != null ){
				// state has changed to logged-out
				mgState.put(systemName, MgState.LoggedOut);
				return true;
			}else{
				// state hasn't changed: still logged out, or never logged in.
				return false;
			}
		}
		
	}
	
	public HomeStatusPage(){
		HydraDataModel.getOurDataModel().addModelChangedListener(updateListener);
		
		initWidgets();
		addToolBar();
		
		
		Box mainGrid = Box.createHorizontalBox();
		// The same key is written by persistState, so a layout saved there is what is read back
		// here.
		Serializable persistenceObj = PersistenceService.get().getPersietenceInfo("homeStatusPageKey");
		if( persistenceObj instanceof PersistenceStore ){
			try{
				loadPanesFromStore((PersistenceStore)persistenceObj, mainGrid);
			}catch(Exception ex){
				// The error dialog is posted for later, after the page has been built and can be
				// its parent.
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
						errDlg.ShowErrorCloseDlg(
								mainHBox, 
								new String[]{ApplicationMessages.getString("HomeStatusPage.cannotRestoreSanLayout")}, 
								JOptionPane.WARNING_MESSAGE);
					}
				});
				
				// A fresh box is used because panes restored before the failure were already added
				// to the old one.
				mainGrid = Box.createHorizontalBox();
				gridData.clear();
				floatingPanes.clear();
				loadPaneDefaults(mainGrid);
				// Overwrites the unrestorable layout with the defaults, so the same error is not
				// shown at the next start.
				persistState();
			}
		}else{
			loadPaneDefaults(mainGrid);
		}		
		
		mainHBox.add(mainGrid);		
	}
	
	private void loadPaneDefaults(Box mainGrid){
		// Add home status pages. This way of adding is not granular,
		// but it is extensible.
		int[] numInCols = {3, 3, 3};
		for( int col = 0; col < numInCols.length; col++ ){
			Vector<StatusPane> row = new Vector<StatusPane>();
			Box colBox = Box.createVerticalBox();
			colBox.setBorder(new EmptyBorder(10, 10, 10, 10));
			for( int rowIdx = 0; rowIdx < numInCols[col]; rowIdx++ ){
				StatusPane colItem = null;
				if( rowIdx == 0 && col == 0 ){
					colItem = new BestPracticeStatusPane(this);
					((BestPracticeStatusPane)colItem).addTitleBar();
					((BestPracticeStatusPane)colItem).addSeparator();
					((BestPracticeStatusPane)colItem).addContentSection();
				}else if ( rowIdx == 0 && col == 1 ){
					colItem = new ConfigSummaryStatusPane(this);
					((ConfigSummaryStatusPane)colItem).addTitleBar();
					((ConfigSummaryStatusPane)colItem).addSeparator();
					((ConfigSummaryStatusPane)colItem).addContentSection();
				}else if ( rowIdx == 1 && col == 0 ){
					colItem = new ClusterUtilizationPane(this);
					((ClusterUtilizationPane)colItem).addTitleBar();
					((ClusterUtilizationPane)colItem).addSeparator();
					((ClusterUtilizationPane)colItem).addContentSection();
				}else if ( rowIdx == 1 && col == 1 ){
					colItem = new VolumeDataProtectionPane(this);
					((VolumeDataProtectionPane)colItem).addTitleBar();
					((VolumeDataProtectionPane)colItem).addSeparator();
					((VolumeDataProtectionPane)colItem).addContentSection();
				}else if ( rowIdx == 2 && col == 0 ){
					colItem = new AlarmsStatusPane(this);
					((AlarmsStatusPane)colItem).addTitleBar();
					((AlarmsStatusPane)colItem).addSeparator();
					((AlarmsStatusPane)colItem).addContentSection();
				}else if ( rowIdx == 2 && col == 1 ){
					colItem = new SanStatusUpgradePane(this);
					((SanStatusUpgradePane)colItem).addTitleBar();
					((SanStatusUpgradePane)colItem).addSeparator();
					((SanStatusUpgradePane)colItem).addContentSection();
				}else if ( rowIdx == 0 && col == 2 ){
					colItem = new SanRollupPane(this);
					((SanRollupPane)colItem).addTitleBar();
					((SanRollupPane)colItem).addSeparator();
					((SanRollupPane)colItem).addContentSection();
				}else if ( rowIdx == 1 && col == 2 ){
					colItem = new ActiveTasksPane(this);
					((ActiveTasksPane)colItem).addTitleBar();
					((ActiveTasksPane)colItem).addSeparator();
					((ActiveTasksPane)colItem).addContentSection();
				}
				
				// Slots with no pane are skipped, so row indexes only count panes that were added.
				if( colItem != null ){
					row.add(colItem);
					colItem.col = col;
					colItem.row = rowIdx;
					colBox.add(colItem);
					// The spacer goes between panes, not after the last slot of a column.
					if( rowIdx < numInCols[col]-1 ){ colBox.add(Box.createVerticalStrut(10)); }
				}
			}
			gridData.add(row);
			mainGrid.add(colBox);
		}
	}
	
	/**
	 * Rebuild this page from its persisted (pickled) state. 
	 * @param persistenceState
	 * @throws Exception if the page is not valid. For example, too many
	 * panes are displayed.
	 */
	private void loadPanesFromStore(
			PersistenceStore persistenceState, 
			Box mainGrid) throws Exception{
		
		/*
		 * Validate the pickled object, signaling exception if somehow it's
		 * not valid (for example, displaying more panes than this build allows).
		 */
		verifyValidPersistenceState(persistenceState);
		
		Vector<StatusPane> row = null;
		Box colBox = null;
		int col = 0;
		
		for( Vector<PersistenceStore.ContentPaneStore> cvtr : persistenceState.gridPersistenceData ){
			row = new Vector<StatusPane>();
			colBox = Box.createVerticalBox();
			colBox.setBorder(new EmptyBorder(10, 10, 10, 10));
			
			int rowIdx = 0;
			StatusPane pane;
			int numPanes = cvtr.size();
			for( PersistenceStore.ContentPaneStore qhpStore : cvtr ){			
				// Create from qhpStore.
				try{
					// contentPaneName is the fully qualified class name stored by
					// ContentPaneStore. Each pane class needs a public constructor taking a
					// HomeStatusPage. Renaming or moving a pane class makes older stores fail here
					// and fall back to the defaults.
					pane = (StatusPane)Class.forName(
														qhpStore.contentPaneName).
																getConstructor(
																		new Class[]{HomeStatusPage.class}).
																				newInstance(new Object[]{this});
					
					pane.initFromPersistenceStore(qhpStore);
					
					row.add(pane);
					pane.col = col;
					pane.row = rowIdx;					
					colBox.add(pane);
					
					if( rowIdx < numPanes - 1 ){ colBox.add(Box.createVerticalStrut(10)); }
				}catch(Exception ex){
					CmcCommFile.get().writeStringWithNewLine("Problem re-hydrating content pane: "+qhpStore.contentPaneName, null);
					CmcCommFile.get().writeThrowable(ex);
					// Rethrown so the constructor drops the whole stored layout and loads the
					// defaults, instead of showing a partial grid.
					throw ex;
				}
				++rowIdx;
			}
			gridData.add(row);
			mainGrid.add(colBox);			
			
			++col;
		}
		
		// Restore floating panes
		StatusPane pane;
		for( PersistenceStore.ContentPaneStore persistQhp : persistenceState.floatedPresistenceData ){
			try{
				pane = (StatusPane)Class.forName(
												persistQhp.contentPaneName).
															getConstructor(
															new Class[]{HomeStatusPage.class}).
															newInstance(new Object[]{this});
				
				pane.initFromPersistenceStore(persistQhp);
				
				floatingPanes.add(pane);
			}catch(Exception ex){
				CmcCommFile.get().writeStringWithNewLine("Problem re-hydrating content pane: "+persistQhp.contentPaneName, null);
				CmcCommFile.get().writeThrowable(ex);
				throw ex;				
			}
		}
		
		/*
		 * If the ActiveTasksPane isn't already added to the screen, then we 
		 * add it at the end of the right-hand side.
		 */
		if( row != null && colBox != null ){
			checkForNewPanes(row, colBox, mainGrid);
		}
		
		// Restore the docking state
		if( !persistenceState.isDocked ){
			floatingLocation = persistenceState.floatingLocation;
			floatingSize = persistenceState.floatingSize;
			floatPage();
		}
	}
	
	/**
	 * Validates the supplied persistence-store, throwing an exception if
	 * too many panes were persisted.
	 * 
	 * @param storedPage
	 * @throws Exception
	 */
	private void verifyValidPersistenceState(PersistenceStore storedPage) throws Exception{
		// Verify that not too many panes are displayed
		int numPanes = 0;
		for( Vector<PersistenceStore.ContentPaneStore> cvtr : storedPage.gridPersistenceData ){
			numPanes += cvtr.size();
		}
		numPanes += storedPage.floatedPresistenceData.size();
		
		// Grid and floated panes are counted together. For example, 3+3+1 in the grid plus 2
		// floated gives 9, which is over the limit of 8 and is rejected.
		if( numPanes > MAX_NUMBER_CONTENT_PANES ){
			throw new Exception("Redundant panes persisted");
		}
		
	}
	
	/**
	 * The ActiveTasksPane may be missing from a persisted layout. If so,
	 * it is added at the end of the right-hand column.
	 * 
	 */
	private void checkForNewPanes(Vector<StatusPane> row, Box colBox, Box mainGrid){
		// If the action task pane isn't there, add it to the last column
		boolean hasActionTaskPane = false;
		int len = gridData.size();
		outer:
		for( int col = 0; col < len; col++ ){
			Vector<StatusPane> vect = gridData.get(col);
			for( StatusPane pane : vect ){
				// A single ActiveTasksPane anywhere in the grid or among floated panes is enough
				// to skip adding one.
				if( pane instanceof ActiveTasksPane ){
					hasActionTaskPane = true;
					break outer;
				}				
			}
		}
		if( !hasActionTaskPane ){
			for( StatusPane pane : floatingPanes ){
				if( pane instanceof ActiveTasksPane ){
					hasActionTaskPane = true;
					break;
				}
			}
		}		
		if( !hasActionTaskPane ){
			assert( row != null );
			assert( colBox != null );
			
			ActiveTasksPane pane = new ActiveTasksPane(this);
			pane.addTitleBar();
			pane.addSeparator();
			pane.addContentSection();
			
			// Placed after the panes already in the last column; its column is the index of the
			// last column box in mainGrid.
			pane.row = row.size();
			pane.col = mainGrid.getComponentCount()-1;
			
			row.add(pane);
			colBox.add(Box.createVerticalStrut(10));
			colBox.add(pane);
		}
		
	}
	
	/**
	 * Saves the current state of the layout to a persistent store.
	 * 
	 */
	public void persistState(){
		// Building the store reads Swing components, so it must run on the event-dispatch thread.
		// invokeAndWait cannot be called from that thread, which is why it is checked first. Off
		// that thread, the caller blocks until the save has run.
		if( SwingUtilities.isEventDispatchThread() ){
			PersistenceService.get().setPersietenceInfo("homeStatusPageKey", new PersistenceStore(this));
		}else{
			try{
				SwingUtilities.invokeAndWait(new Runnable(){
					public void run(){
						PersistenceService.get().setPersietenceInfo("homeStatusPageKey", new PersistenceStore(HomeStatusPage.this));
					}
				});
			}catch(Exception ex){
				CmcCommFile.get().writeThrowable(ex);
			}
		}
		
	}
	
	private void initWidgets(){				
		dockButton.setToolTipText(ApplicationMessages.getString("HomeStatusPage.undock"));
		dockButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {
				if( frame != null ){
					// Currently floating, dock it
					dockPage();
				}else{
					// Currently docked, swap it
					floatPage();					
				}
			}});
		
		refreshButton.setEnabled(false);
		refreshButton.setToolTipText(ApplicationMessages.getString("StatusPane.upToDateMsg"));
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				forceUpdate();
			}
		});

		loginToMgButton.setToolTipText(ApplicationMessages.getString("HomeStatusPage.logIntoMgToolTip"));
		loginToMgButton.addActionListener(new LogIntoMgAction());
				
		createNewMgButton.setToolTipText(ApplicationMessages.getString("HomeStatusPage.createNewMgToolTip"));
		createNewMgButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				LaunchPad.launchCreate(MasterComponent.getMasterComponent(), false, false, "", false, "");				
			}			
		});
	}
	
	private void addToolBar(){
		JToolBar toolBar_orig = new JToolBar();
		toolBar_orig.setAlignmentY(JToolBar.CENTER_ALIGNMENT);		
		
		// Wrap the tool-bar inside another panel, so that we have more
		// control over the layout (sized etc)
		toolBar = new JPanel(new GridBagLayout()){
			// The height is pinned to the dock button's height plus 4 so the vertical Box does not
			// stretch the tool-bar. Only the width follows the layout.
			public Dimension getPreferredSize(){
				Dimension prefButton = dockButton.getPreferredSize();
				Dimension prefHBox = super.getPreferredSize();
				return new Dimension(prefHBox.width, prefButton.height+4);
			}
			
			public Dimension getMinimumSize(){
				Dimension prefButton = dockButton.getPreferredSize();
				Dimension prefHBox = super.getMinimumSize();
				return new Dimension(prefHBox.width, prefButton.height+4);
			}
			
			public Dimension getMaximumSize(){
				Dimension prefButton = dockButton.getPreferredSize();
				Dimension prefHBox = super.getMaximumSize();
				return new Dimension(prefHBox.width, prefButton.height+4);
			}
		};
		GridBagConstraints toolBarConstraints = new GridBagConstraints();
		
		JLabel spLabel = new JLabel();
		spLabel.setIcon(IconNames.getIconNames().homeStatusPageIcon);
		spLabel.setText(ApplicationMessages.getString("HomeStatusPageTreeNode.name"));
		spLabel.setBorder(new EmptyBorder(0,5,0,10));
		spLabel.setFont(spLabel.getFont().deriveFont(Font.BOLD));
		toolBar_orig.add(spLabel);
		toolBar_orig.add(dockButton);
		toolBar_orig.add(refreshButton);
		toolBar_orig.addSeparator();
		toolBar_orig.add(loginToMgButton);
		toolBar_orig.add(createNewMgButton);
		toolBar_orig.add(Box.createHorizontalGlue());
		LhnHelpBtn helpButton = new LhnHelpBtn("HomeStatusPage");
		helpButton.setBorder(new EmptyBorder(0,5,0,10));
		toolBar_orig.add(helpButton);
		
		toolBarConstraints.fill = GridBagConstraints.HORIZONTAL;
		toolBarConstraints.weightx = 1;
		toolBarConstraints.anchor = GridBagConstraints.WEST;
		toolBarConstraints.gridwidth = GridBagConstraints.REMAINDER;
		toolBarConstraints.insets = new Insets(0, 5, 0, 5);
		toolBar.add(toolBar_orig, toolBarConstraints);
		mainHBox.add(toolBar);
	}
		
	/**
	 * Returns the JComponent which should be placed in the main 
	 * detail-display area.
	 */
	public JComponent getMainContainer(){
		// frame being non-null is what marks the page as floating here. It is set later, on the
		// dispatch thread, than homeStatusPageFloating.
		if( frame != null ){
			// We're floating.
			return homeStatusPageFloating;
		}else{
			return mainHBox;
		}
	}

	List<Vector<StatusPane>> getGridData() {
		return gridData;
	}
	
	void reLayout(){
		// Get rid of all components in the main box; rebuild
		mainHBox.removeAll();
		addToolBar();
		Box mainGrid = Box.createHorizontalBox();
		for( int col = 0; col < gridData.size(); col++ ){
			List<StatusPane> row = gridData.get(col);
			Box colBox = Box.createVerticalBox();
			colBox.setBorder(new EmptyBorder(10, 10, 20, 10));
			for( int rowIdx = 0; rowIdx < row.size(); rowIdx++ ){
				StatusPane colItem = row.get(rowIdx);
				// Detaches the pane from its previous column box before it is re-added to the new
				// one.
				if( colItem.getParent() != null ){ colItem.getParent().remove(colItem); }
				colBox.add(colItem);
				colItem.col = col;
				colItem.row = rowIdx;
				colBox.add(Box.createVerticalStrut(10));
			}
			colBox.add(Box.createVerticalGlue());
			mainGrid.add(colBox);
		}
		mainHBox.add(mainGrid);
		
		mainHBox.revalidate();
	}
	
	/**
	 * The pane is removed by its current row and col. Those values are left unchanged so
	 * requestDockPane can put it back in the same place.
	 */
	protected void requestFloatPane(StatusPane pane){
		assert( pane != null );
		List<StatusPane> row = gridData.get(pane.col);
		row.remove(pane.row);
		
		floatingPanes.add(pane);
		reLayout();
	}
	
	protected void requestDockPane(StatusPane pane){
		assert( pane != null );
		floatingPanes.remove(pane);
		
		// Status pane has its original row/col. Make sure that
		// this column still exists:
		if( pane.col >= gridData.size() ){
			Vector<StatusPane> newCol = new Vector<StatusPane>();
			newCol.add(pane);
			gridData.add(newCol);
		}else{
			if( pane.row >= gridData.get(pane.col).size() ){
				gridData.get(pane.col).add(pane);
			}else{
				gridData.get(pane.col).insertElementAt(pane, pane.row);
			}
		}
		
		reLayout();
	}
	
	/**
	 * Posted to the dispatch thread so model listeners on any thread can call this.
	 */
	public void forceUpdate(){
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				mainHBox.forceUpdate();
			}			
		});		
	}
	
	private void floatPage(){
		// Set at once, so isFloated becomes true before the frame exists; the frame itself is
		// created later, in the posted task.
		homeStatusPageFloating = new HomeStatusPageFloatingMsg();
		
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				dockButton.setToolTipText(ApplicationMessages.getString("HomeStatusPage.dock"));
				dockButton.setIcon(IconNames.getIconNames().dockHomeStatusPageIcon);				
				
				Container parent = mainHBox.getParent();
				if( parent != null ){
					parent.remove(mainHBox);
					parent.validate();
				}	
				
				frame = new JFrame(ApplicationMessages.getString("HomeStatusPage.hspTitle"));
				// Stored geometry defaults to (0,0) with size 0x0, so the first float, or any
				// saved width under 100, uses 800x600 at (100,300).
				if( floatingLocation == null || 
						floatingSize == null ||
						(floatingSize.width < 100) ){

					frame.setSize(800,600);
					frame.setLocation(100,300);
				}else{
					frame.setSize(floatingSize);
					frame.setLocation(floatingLocation);
				}
				// Hiding on close leaves windowClosing to record the geometry and dock the page;
				// dockPage then disposes the frame.
				frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);		
				frame.addWindowListener(new WindowAdapter(){
					public void windowClosing(WindowEvent arg0) {
						// Saved before docking, so the next float reopens the frame where the user
						// left it.
						floatingLocation = frame.getLocation();
						floatingSize = frame.getSize();
						dockPage();
					}

					public void windowClosed(WindowEvent arg0) {
						// nothing to do
					}
				});
				
				if ( IconNames.getIconNames().WindowTitleBar_0 != null ){ 
					frame.setIconImage(IconNames.getIconNames().WindowTitleBar_0.getImage());
				}

				JScrollPane scrollPane = new JScrollPane(mainHBox);				
				scrollPane.setMinimumSize(new Dimension(400,400));
				frame.getContentPane().add(scrollPane);	
				frame.setVisible(true);
				
				/*
				 * If the home-status page node is selected, refresh the
				 * detail panel so it shows the floating message instead of
				 * being left blank.
				 */
				TreePath path = MasterComponent.getMasterComponent().getTreeView().getSelectionPath();
				if( path != null ){
					if( path.getLastPathComponent() instanceof HomeStatusPageTreeNode ){
						MasterComponent.getMasterComponent().getMainDetails().selectionChanged(
								MasterComponent.getMasterComponent().getTreeView().getHomeStatusPageTreeNode());
					}
				}
			}
		});
	}
	
	private void dockPage(){		
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				if( frame != null ){
					frame.dispose();
					frame = null;
				}
				
				dockButton.setToolTipText(ApplicationMessages.getString("HomeStatusPage.undock"));
				dockButton.setIcon(IconNames.getIconNames().undockHomeStatusPageIcon);
				
				// Depends on floatPage having set homeStatusPageFloating; it is cleared right
				// after.
				JComponent parent = (JComponent)homeStatusPageFloating.getParent();
				if( parent != null ){
					parent.remove(homeStatusPageFloating);
				}	
				homeStatusPageFloating = null;					
				MasterComponent.getMasterComponent().getMainDetails().selectionChanged(
						MasterComponent.getMasterComponent().getTreeView().getHomeStatusPageTreeNode());
				
				/*
				 * Make sure that the JTree is also pointing to the home-status
				 * page tree-node, so that the tree and the detail view agree.
				 */
				MasterComponent.getMasterComponent().getTreeView().setSelectionPath(
						new TreePath(
								MasterComponent.getMasterComponent().getTreeView().getHomeStatusPageTreeNode().getPath()));
			}
		});
		
	}
	
	public boolean isFloated(){
		return (homeStatusPageFloating != null);
	}
	
	public JFrame getFloatingFrame(){
		return this.frame;
	}

	/**
	 * Class that is 'persisted' between closings of the application. Its 
	 * job is to store enough state about HomeStatusPage, so you can handle either
	 * docked or floating modes. 
	 * 
	 */
	public static class PersistenceStore implements Serializable{
		/**
		 * This is an inner, non-static class, so each instance holds a reference to its enclosing
		 * PersistenceStore, and that store is serialized along with it.
		 */
		public class ContentPaneStore implements Serializable{
			private static final long serialVersionUID = 694508441566278526L;
			private boolean isExpanded = false;
			private int viewIndex = 0;
			private String contentPaneName;
			private boolean isFloating = false;
			private java.awt.Point location = new java.awt.Point(0,0);
			private java.awt.Dimension size = new java.awt.Dimension(0,0);
			private int originalRow;
			private int originalColumn;
			
			public ContentPaneStore(StatusPane cvtrItem){
				assert( cvtrItem != null );
				contentPaneName = cvtrItem.getClass().getName();
				isExpanded = cvtrItem.contentSection != null && cvtrItem.contentSection.isVisible();
				viewIndex = cvtrItem.getCurrentViewIndex();
				isFloating = cvtrItem.popoutFrame != null;
				// Location, size and the original row and column are only recorded for popped-out
				// panes. For other panes they stay (0,0), 0x0, 0 and 0.
				if( isFloating ){
					location = cvtrItem.popoutFrame.getLocation();
					size = cvtrItem.popoutFrame.getSize();
					originalRow = cvtrItem.row;
					originalColumn = cvtrItem.col;
				}
			}
			
			public boolean isViewExpanded(){
				return this.isExpanded;
			}
			
			/**
			 * @return the index of the view that was shown in the pane
			 */
			public int getViewIndex(){
				return this.viewIndex;
			}
			
			public boolean isFloating(){
				return this.isFloating;
			}
			
			public java.awt.Point getLocation(){
				return this.location;
			}
			
			public java.awt.Dimension getSize(){
				return this.size;
			}
			
			public int getOriginalRow(){
				return this.originalRow;
			}
			
			public int getOriginalColumn(){
				return this.originalColumn;
			}
			
		}
		
		private static final long serialVersionUID = -2615144648038493339L;
		
		private List<Vector<ContentPaneStore>> gridPersistenceData = new ArrayList<Vector<ContentPaneStore>>();
		/**
		 * Panes in this vector are floating, regardless of what their
		 * gridPresistenceData says (e.g. what column or row they are in).
		 */
		private List<ContentPaneStore> floatedPresistenceData = new ArrayList<ContentPaneStore>();
		private boolean isDocked = true;
		private java.awt.Point floatingLocation = new java.awt.Point(0,0);
		private java.awt.Dimension floatingSize = new java.awt.Dimension(0,0);
		
		public PersistenceStore(HomeStatusPage page){
			// Docked state comes from frame, not from homeStatusPageFloating.
			isDocked = page.frame == null; 
			if( !isDocked ){
				floatingLocation = page.frame.getLocation();
				floatingSize = page.frame.getSize();
			}
			
			for( Vector<StatusPane> row : page.gridData ){
				Vector<ContentPaneStore> persRow = new Vector<ContentPaneStore>();
				gridPersistenceData.add(persRow);
				
				for( StatusPane item : row ){
					persRow.add(item.getPersistenceStore(this));
				}
			}
			
			for( StatusPane qhp : page.floatingPanes ){
				floatedPresistenceData.add(qhp.getPersistenceStore(this));
			}
		}
	}
	
	/**
	 * The main panel for the HomeStatusPage. It accepts drag-and-drop of
	 * status panes.
	 *
	 */
	public class HomeStatusPageMainPanel extends Box implements DropTargetListener, PanelSpecificLayoutHandler{
		public HomeStatusPageMainPanel(){
			super(BoxLayout.Y_AXIS);
			
			// Catches incoming DnD requests.		
			setDropTarget(new DropTarget(
					this,
					DnDConstants.ACTION_COPY_OR_MOVE,
					this,
					true,
					null));				// use default FlavorMap
			
			// Enables DnD requests from this panel.
			setTransferHandler(new StatusPaneTransferHandler());			
		}
		
		public void setAllValuesInThisPanel(){
			forceUpdate();
		}
		
		/**
		 * Reloads all panes, unless the user is browsing in one of them.
		 * 
		 */
		private void forceUpdate(){
			/*
			 * If the user is browsing, only flag that updates are pending
			 * so the user's expanded content panes aren't disturbed.
			 */
			if( isUserBrowsingInAnyPane() ){
				refreshButton.setEnabled(true);
				refreshButton.setToolTipText(ApplicationMessages.getString("StatusPane.updatesPendingMsg"));
				return;
			}else{
				refreshButton.setToolTipText(ApplicationMessages.getString("StatusPane.upToDateMsg"));
				refreshButton.setEnabled(false);
			}			
			
			for( Vector<StatusPane> row : gridData ){
				for( StatusPane item : row ){
					item.reLoad();
				}
			}
			
			/*
			 * Floating panes should also be updated -- they are also
			 * listeners to events.
			 */
			for( StatusPane floatingPane : floatingPanes ){
				floatingPane.reLoad();
			}
		}
		
		/**
		 * Whether the user is browsing in any of the docked panes.
		 */
		private boolean isUserBrowsingInAnyPane(){
			for( Vector<StatusPane> row : gridData ){
				for( StatusPane item : row ){
					if( item.isUserBrowsingInPane() ){
						return true;
					}
				}
			}
			return false;
		}
		
		@Override
		public void dragEnter(DropTargetDragEvent dtde) {
			// Is this a supported dataflavor?
			if (dtde.isDataFlavorSupported(StatusPaneDataFlavor.instance())) {
				// A drag is accepted only over an existing column or to the right of the last one;
				// see getNewDroppedColumn.
				int newCol = getNewDroppedColumn(dtde.getLocation());
				if( newCol == -1 ){
					dtde.rejectDrag();
				}else{
					dtde.acceptDrag(DnDConstants.ACTION_MOVE);
				}
			} else {
				dtde.rejectDrag();
			}			
		}
		
		@Override
		public void dragExit(DropTargetEvent dtde) {

		}
		
		@Override
		public void dragOver(DropTargetDragEvent dtde) {
			// We can drop onto pane iff they are inside an existing column,
			// or they are to the right of the last column.
			int newColumn = getNewDroppedColumn(dtde.getLocation());
			if( newColumn == -1 ){
				dtde.rejectDrag();
			}
		}
		
		@Override
		public void drop(DropTargetDropEvent dtde) {
		    if (dtde.isDataFlavorSupported(StatusPaneDataFlavor.instance())) {
		    	try{
		    		Point clickPoint = dtde.getLocation();
		    		
			    	// Make sure that this spot aligns with an existing zone.
			    	int newCol = getNewDroppedColumn(clickPoint);
					if( newCol == -1 ){
						dtde.rejectDrop();
						return;
					}			
					dtde.acceptDrop(DnDConstants.ACTION_MOVE);
					    		
					Transferable tr = dtde.getTransferable();
		    		Object data = tr.getTransferData(StatusPaneDataFlavor.instance());
		    		assert( data instanceof ColRowPair );
		    		ColRowPair colRowPair = (ColRowPair)data;
		    		
		    		// Get the panel from our collection
		    		StatusPane pane = getGridData().get(colRowPair.col).remove(colRowPair.row);
		    		if( pane == null ){
		    			CmcCommFile.get().writeStringWithNewLine("Unable to reposition status pane: trying to move from "+colRowPair.row+","+colRowPair.col, null);
		    			dtde.rejectDrop();
		    			return;		    			
		    		}
		    		
		    		// Check if the vertical postion is larger than any panes in the
		    		// chosen column
		    		int newRow = getNewDroppedRow(newCol, clickPoint);
		    		
		    		// An index equal to the column count means the drop landed to the right of the
		    		// last column.
		    		if( newCol == gridData.size() ){
		    			// This is a new column -- at the far right. Add an
		    			// index.
		    			Vector<StatusPane> newCvtr = new Vector<StatusPane>();
		    			newCvtr.add(pane);
		    			gridData.add(newCvtr);
		    		}else{
		    			gridData.get(newCol).insertElementAt(pane, newRow);		    		
		    		}
		    		
		    		// Check if we removed the last from a column -- if we did,
		    		// remove that column from the collection
		    		Iterator<Vector<StatusPane>> itr = getGridData().iterator();
		    		while( itr.hasNext() ){
		    			Vector<StatusPane> cvtr = itr.next();
		    			if( cvtr.size() == 0 ){
		    				itr.remove();
		    			}		    			
		    		}
		    		
		    		reLayout();
		    		
		    	}catch(Exception ex){
		    		CmcCommFile.get().writeThrowable(ex);
		    	}
		    } else {
		    	dtde.rejectDrop();
		    }
		}
		
		/**
		 * Determines if the instance would lie within any existing column.
		 * If it lies to the right of the last existing column, then we
		 * return the index of a new column (i.e. one past all existing
		 * columns). If the drag-instance would lie outside any of the
		 * existing columns, then return -1.
		 * 
		 * @param dragInstance
		 */
		private int getNewDroppedColumn(Point dragInstance){		
			int len = getGridData().size();
			for( int col = 0; col < len; col++ ){
				Vector<StatusPane> cvtr = getGridData().get(col);
				if( cvtr.size() == 0 ){ continue; }
				// Check its position against the top panel of the column
				StatusPane qhp = cvtr.get(0);
				Point loc = SwingUtilities.convertPoint(qhp.getParent(), qhp.getLocation(), HomeStatusPageMainPanel.this);
				Dimension size = qhp.getSize();
				// Only the x-range of the top pane of each column is tested. For example, a pane
				// at x=10 with width 300 matches drops from 10 to 310.
				if( dragInstance.x >= loc.x && dragInstance.x <= loc.x+size.width ){
					return col;
				}else if( col == getGridData().size() - 1 && dragInstance.x > loc.x + size.width ){
					return col + 1; 
				}
			}
			
			return -1;			
		}
		
		/**
		 * Gets the row within <code>column</code> which should be
		 * active based on the vertical position. If <code>column</code>
		 * exeeds the current number of columns, then this should be
		 * a new column.
		 * 
		 * @param column
		 * @param dragInstance
		 */
		private int getNewDroppedRow(int column, Point dragInstance){
			// A new column has no panes, so the dropped pane becomes its first row.
			if( column >= getGridData().size() ){ return 0; } 
			
			Vector<StatusPane> cvtr = getGridData().get(column);
			int i = 0;
			for(i = 0; i < cvtr.size(); i++ ){
				StatusPane qhp = cvtr.get(i);
				Point loc = SwingUtilities.convertPoint(qhp.getParent(), qhp.getLocation(), HomeStatusPageMainPanel.this);
				// Size doesn't matter -- if the drag instance is above the
				// top (y) position of this pane, then we choose this row.
				if( dragInstance.y < loc.y ){
					break;
				}
			}
			
			return i;
		}

		@Override
		public void dropActionChanged(DropTargetDragEvent dtde) {
			// Not supported
			
		}		
	}
	
	/**
	 * Replaces the HomeStatusPageTreeNode's header in the right-hand pane when
	 * the HomeStatusPage is floating.
	 * 
	 */
	public class HomeStatusPageFloatingMsg extends JPanel {
		public HomeStatusPageFloatingMsg(){
			add(new JLabel(ApplicationMessages.getString("HomeStatusPageFloatingMsg.floatingHspMsg")));
			HyperLink_Base hyperlink = new HyperLink_Base(false){
				
				@Override
				public void mouseClicked(MouseEvent arg0) { /* ignore */ }
				
				@Override
				public void mousePressed(MouseEvent arg0) {
					// Hides the frame first so it disappears at once; dockPage disposes it later
					// on the dispatch thread.
					if( frame != null && frame.isVisible() ){
						frame.setVisible(false);
						dockPage();
					}
				}
				
			};
			hyperlink.setText(ApplicationMessages.getString("HomeStatusPageFloatingMsg.clickToDockMsg"));
			add(hyperlink);
		}
		
	}

}
