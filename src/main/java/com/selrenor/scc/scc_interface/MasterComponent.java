/*
 * Builds the main window content as a horizontal split pane with a tree view on the left and, on
 * the right, a vertical split of a details panel over an alarm and alert panel, and lays it into
 * the given frame above a one-pixel rule and a tasks panel. The constructor stores the new
 * instance in a static field, so getMasterComponent returns the latest one and static helpers such
 * as getVolumeIdAsString read the tree selection through it. After construction, doOtherStuff must
 * be called to initialise the tree, start the UDP collector and listener, and either search saved
 * device addresses or launch discovery. Divider positions are read from preferences and written
 * back as they move. shutdown stops the dashboards and UDP classes, saves preferences, and closes
 * the log and the database.
 */
package com.selrenor.scc.scc_interface;

import com.hp.lhn.db.DatabaseManager;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.TimeZoneUtilities;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.Notifications.NotificationFrame;
import com.selrenor.scc.UpgradeXML.UpgradeSoftwarePanelOldStyle;
import com.selrenor.scc.autotiering.AODashboard;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPad;
import com.selrenor.scc.nsmConfigGUI.AboutDialog;
import com.selrenor.scc.nsmConfigGUI.ActiveSearch;
import com.selrenor.scc.nsmConfigGUI.DefaultLHNTheme;
import com.selrenor.scc.nsmConfigGUI.DeviceIPList_Panel;
import com.selrenor.scc.nsmConfigGUI.FileIO;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.UDPCollect;
import com.selrenor.scc.nsmConfigGUI.UDPListen;
import com.selrenor.scc.performance.PerformanceDashboard;
import com.selrenor.scc.prefs.CmcConnectivityPreference;
import com.selrenor.scc.prefs.CmcLayoutPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.EventsDetailsPanel;
import com.selrenor.scc.scc_details.mainDetails_Panel;
import com.selrenor.scc.scc_display.GettingStartedTreeNode;
import com.selrenor.scc.scc_display.SnapshotTreeNode;
import com.selrenor.scc.scc_display.StatusTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_display.VolumeTreeNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Acts as the left/right split itself; its right component is a second split pane built in the
 * constructor.
 */
public class MasterComponent extends JSplitPane {
    private static final long serialVersionUID = -7539215958952127931L;
    private GridBagLayout gridBagLayout_frame = new GridBagLayout();
    private LHN_ScrollPane jScrollPane_graphical = new LHN_ScrollPane();
    private LHN_ScrollPane jScrollPane_details = new LHN_ScrollPane();
    private TreeViewPanel jPanel_graphical    = null;
    private mainDetails_Panel jPanel_details = null;
    /**
     * Field initialisers run in source order, so alerts exists before alarmAlertsPanel is built
     * from it on the next line; doOtherStuff also registers it with the collector for forwarded
     * alerts.
     */
    public udpAlerts_panel alerts = new udpAlerts_panel();
    private AlarmAlertsPanel alarmAlertsPanel = new AlarmAlertsPanel(alerts);
    
    public TasksPanel tasksPanel = new TasksPanel();
    /**
     * Created in the constructor; holds the details scroll pane on top and the alarm panel below.
     */
    private JSplitPane splitRightTopAndBottom = null;
    
    /**
     * The listener and collector start in doOtherStuff, and shutdown stops both and sets them to
     * null.
     */
    private UDPListen udpL = new UDPListen();
    private UDPCollect udpCollect = new UDPCollect();
    
    /**
     * False until the first divider-location event on the right split; that event re-applies the
     * stored location instead of saving the one layout chose.
     */
    private boolean dividerLocationInitialized = false;
    
    private JFrame parent;

    /**
     * Null until the first constructor run; each construction overwrites it with the newest
     * instance.
     */
    private static MasterComponent ourMasterComponent = null;

    public static MasterComponent getMasterComponent() {
        return ourMasterComponent;
    }

    /**
     * Panels to refresh on a UI change; registerFontPanel ignores duplicates, so each panel is
     * refreshed once per updateUiOnAllPanels call.
     */
    private ArrayList<updateUI_panel> fontPanels = new ArrayList<updateUI_panel>();
    public void registerFontPanel(updateUI_panel newFontPanel)
    {
        if (!fontPanels.contains(newFontPanel))
            fontPanels.add(newFontPanel);
    }
    
    public AlarmAlertsPanel getAlarmAlertsPanel(){
        return alarmAlertsPanel;
    }
    
    /**
     * Forwards the call to every registered panel in registration order.
     */
    public void updateUiOnAllPanels()
    {
        for (int iPanel = 0; iPanel < fontPanels.size(); iPanel++)
            fontPanels.get(iPanel).updateUiOnAllPanels();
    }
    
    /**
     * Hands collected UDP packets to the listener; does nothing once shutdown has set the listener
     * to null.
     */
    public void useAllUdpMessages(Component parentComponent, boolean removeSelectedAlarms)
    {
        if (udpL != null)
            udpL.UsePacket(udpCollect, parentComponent, removeSelectedAlarms);
    }
    
    /**
     * The frame must not be null. It is given a GridBagLayout whose rows are this split pane (row
     * 0, taking all extra space), a one-pixel rule (row 1) and the tasks panel (row 2).
     */
    public MasterComponent(JFrame parent) {
        if(null == parent)
        {
            throw new IllegalArgumentException("The JFrame parent cannot be null");
        }
        
        this.parent = parent;
        
        // Published before the rest of construction, so any call to getMasterComponent made from
        // here on returns this partly built instance.
        ourMasterComponent = this;
        
        //need this singleton created as early as possible to get on all events and keep up with consistancy for all
        DataConsistancyChecker.getDataConsistancyChecker();
        
        jPanel_graphical    = new TreeViewPanel();
        
        ToolTipManager.sharedInstance().registerComponent(jPanel_graphical);
        
        jPanel_details = new mainDetails_Panel();
        
        // Writes a session header to the communication log: a blank line, the GUI name with
        // version and build, the current time in a locale-independent form, another blank line and
        // a separator row.
        SCC.commFile.writeStringWithNewLine("", null);
        SCC.commFile.writeStringWithNewLine(Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name + " Started" + 
                                            ", " + AboutDialog.getGUIVersionAndBuild(), null);
        SCC.commFile.writeStringWithNewLine(FormattedCalendar.fromCalendar(new GregorianCalendar()).toLocaleIndependentString(), null);
        SCC.commFile.writeStringWithNewLine("", null);
        SCC.commFile.writeStringWithNewLine("//////////////////////////////////////////////////////////////////////////", null);
        
        parent.setLayout(gridBagLayout_frame);
        
        this.setContinuousLayout(true);
        
        //vertical for this split pane will be horizontal for the other one
        splitRightTopAndBottom = new JSplitPane(JSplitPane.VERTICAL_SPLIT, jScrollPane_details, alarmAlertsPanel);
        splitRightTopAndBottom.setContinuousLayout(true);
        // A resize weight of 1.0 gives all extra height to the details pane on top, so the alarm
        // panel keeps its height when the window grows.
        splitRightTopAndBottom.setResizeWeight(1.0);
        
        setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        setLeftComponent(jScrollPane_graphical);
        setRightComponent(splitRightTopAndBottom);
        
        // Weights of 1.0 in both directions with BOTH fill let the split pane take all spare
        // space; the rule and the tasks panel below have zero vertical weight and stretch only
        // horizontally.
        parent.add(this, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        parent.add(new UnderlinedLabel(),   new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER,
                                                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        parent.add(tasksPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        jScrollPane_graphical.getViewport().add(jPanel_graphical, null);
        jScrollPane_details.getViewport().add(jPanel_details, null);
        
        // The alarm panel prefers 131 pixels of height and may shrink to 90.
        alarmAlertsPanel.setPreferredSize(new Dimension(600, 131));
        alarmAlertsPanel.setMinimumSize(new Dimension(600, 90));
        
        jPanel_details.setPreferredSize(new Dimension(597, 397));//the extra size is used to make the scroll bars disappear on exit the bottom pane will get made smaller instead of popping up a scroll bar
        jScrollPane_details.setPreferredSize(new Dimension(600, 400));

        jScrollPane_graphical.setPreferredSize(new Dimension(178, 500));

        // The stored vertical divider location is applied now, but layout can move the divider
        // again, so the listener below applies it once more on the first change.
        int dividerLocation = PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.VERTICAL_DIVIDER_LOCATION_KEY);

        splitRightTopAndBottom.setDividerLocation(dividerLocation);
        splitRightTopAndBottom.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                // The first divider event is taken as layout's own placement and is overridden
                // with the stored value; later events count as user moves and are saved. Example:
                // stored 400, layout moves the divider to 250, the listener sets it back to 400
                // and flips the flag, and the event this causes saves 400.
                if(evt.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY))
                {
                    if(false == dividerLocationInitialized)
                    {
                        dividerLocationInitialized = true;
                        
                        int dividerLocation = PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.VERTICAL_DIVIDER_LOCATION_KEY);
                        
                        splitRightTopAndBottom.setDividerLocation(dividerLocation);
                    }
                    else
                    {
                        int vDividerLocation = splitRightTopAndBottom.getDividerLocation();
                        
                        PreferenceService.get().applyPreference(CmcLayoutPreference.VERTICAL_DIVIDER_LOCATION_KEY, vDividerLocation);
                    }
                }
            }
        });

        // Unlike the vertical divider, the horizontal one has no first-event guard: every location
        // change, including any made by layout, is saved straight away.
        int width = PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.HORIZONTAL_DIVIDER_LOCATION_KEY);
        this.setDividerLocation(width);
        this.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)) {
                    int horizontalDividerLocation = getDividerLocation();
                    PreferenceService.get().applyPreference(CmcLayoutPreference.HORIZONTAL_DIVIDER_LOCATION_KEY,
                                                            horizontalDividerLocation);
                }
            }
        });
        
        // Registers the details panel to receive selection events from the tree.
        jPanel_graphical.AddSelectionListener(jPanel_details);
        
    }

    /**
     * Finds the volume by id in the given system's global data and, only when it is a volume stack
     * flagged as a remote backup, returns the id of that stack's next child stack. Returns null
     * when the system model, its global data, the volume or the next child is missing, or when the
     * volume is not a remote-backup stack.
     */
    public static String getSnapshotIdForRemoteVolume(String remoteVolId, String IdSystem) {
        VolumeStack remoteVolNextChild = null;
        VolumeStack remoteVolStack_RC = null;
        systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(IdSystem);
        if (null != model && null != model.getGlobal()) {
            Id remoteVolId_id = new Id(remoteVolId);
            
            Volume remoteVol = model.getGlobal().getVolume(remoteVolId_id);
            
            if (remoteVol instanceof VolumeStack) {
                remoteVolStack_RC = (VolumeStack) remoteVol;
                if (remoteVolStack_RC.isRemoteBackup_RC())
                    remoteVolNextChild = remoteVolStack_RC.getNextChildStack(model.getGlobal());
            }
        }
        
        return (null != remoteVolNextChild) ? remoteVolNextChild.getId().getIdAsString() : null;
    }
    
    /**
     * Returns a top of the stack volume id.
     * 
     * <b>Description:</b><br />
     * Returns null in cases where there is ambiguity as to the current volume stack top.<br />
     * It will only return a not null result if the tree node selected has a single volume associated with it.
     * 
     * Get an id string for the top level volume or an associated snapshot.  A one->one
     * relationship must exist between the selected item in the CMC tree and the returned
     * volume id string.
     * 
     * @param IdSystem that you are getting this information for.  
     * @param IdVolume that you are interested in.
     * @return null or a top level volume id string.
     */
    public static String getVolumeIdAsString(String IdSystem, String IdVolume) {

        // Without a model for the system or its global data, no volume can be resolved.
        systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(IdSystem);
        if (null == model || null == model.getGlobal()) {
            return null;
        }

        Id id = new Id(IdVolume);

        Volume vol = model.getGlobal().getVolume(id);
        if (vol instanceof VolumeStack) {
            VolumeStack volStack = (VolumeStack) vol;
            
            //check to see if volume is not part of a rc backup
            VolumeStack[] topLevelVolumeStacks = volStack.getTopLevelVolumeStacks(model.getGlobal());
        	// A single top-level stack is unambiguous, so it is returned whatever is selected in
        	// the tree.
        	if(null != topLevelVolumeStacks && 
               1 == topLevelVolumeStacks.length)
        	{
                return topLevelVolumeStacks[0].getId().getIdAsString();
        	}

            //they are getting a not initialized remote copy volume but that does not mean the operation user
            //selected has to be starting on it.  They might have selected anything connected to the rc_vol
            // so lets find out what they have selected in the tree

            //if ok then the current selection is associated with the top of the remote backup volume stack
            TreePath tp = getMasterComponent().getTreeView().getSelectionPath();

            // With zero or several top-level stacks the tree selection decides, which needs a
            // constructed MasterComponent; no selection gives null.
            if(null != tp)
            {
                Object lastObj = tp.getLastPathComponent();

                // For a selected snapshot, climb through any nested snapshot nodes to the owning
                // volume node, and return its id only if it matches one of the top-level stacks.
                // Example: stacks A and B, and a snapshot under a snapshot under volume node B,
                // gives B.
                if(lastObj instanceof SnapshotTreeNode)
                {
                    SnapshotTreeNode snapTreeNode = (SnapshotTreeNode) lastObj;

                    //find its parent as a volume or snap
                    TreeNode parent = snapTreeNode.getParent();

                    while(parent instanceof SnapshotTreeNode)
                    {
                        //just keep working up till this is not a snapshot and get to the volume top
                        parent = ((SnapshotTreeNode)parent).getParent();
                    }

                    if(parent instanceof VolumeTreeNode)
                    {
                        VolumeTreeNode volTreeNode = (VolumeTreeNode) parent;

                        if(null != topLevelVolumeStacks)
                        {
                            for(VolumeStack volumeStack : topLevelVolumeStacks)
                            {
                                if(null != volumeStack)
                                {
                                    if(volumeStack.getId().getIdAsString().equals(
                                    								volTreeNode.ubase.getIdString()))
                                    {
                                        return volTreeNode.ubase.getIdString();
                                    }
                                }
                            }
                        }
                    }
                }
                else if(lastObj instanceof VolumeTreeNode)
                {
                    // A selected volume node's id is returned without checking it against the
                    // top-level stacks.
                    VolumeTreeNode volTreeNode = (VolumeTreeNode) lastObj;

                    return volTreeNode.ubase.getIdString();
                }
            }            
        }

        // Reached when the volume is not a stack, or when the selection does not resolve to a
        // matching volume.
        return null;
    }
    
    public mainDetails_Panel getMainDetails()
    {
        return jPanel_details;
    }

    public TreeViewPanel getTreeView() {
        return jPanel_graphical;
    }
    
    /**
     * Resets the old-style upgrade panel if there is one, removes every root child except the
     * getting-started and status nodes, reselects the permanent node and clears the remembered
     * searched addresses.
     */
    public void clearAllFound()
    {
        UpgradeSoftwarePanelOldStyle uSPO = MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().getUpgradePanel();
        if(null != uSPO)
        {
            uSPO.clearAllFound();
        }
        
        assert (jPanel_graphical.getModel() instanceof DefaultTreeModel);
        DefaultTreeModel dTM = (DefaultTreeModel) jPanel_graphical.getModel();
        
        Object nodeToChangeObj = dTM.getRoot();
        assert (nodeToChangeObj instanceof DefaultMutableTreeNode);
        DefaultMutableTreeNode nodeToChange = (DefaultMutableTreeNode) nodeToChangeObj;
        int childCount = nodeToChange.getChildCount(); 
        if (childCount > 0) {
            //getting started and status nodes are kept, everything else is removed
            int childToRemove = 0;
            // childToRemove is the index of the next child to examine: kept nodes advance it and
            // removed ones do not, because removal shifts later children down. Example: children
            // [GettingStarted, X, Status, Y] run four passes (keep index 0, remove X, keep Status
            // now at 1, remove Y), leaving [GettingStarted, Status].
            for (int childIdx = 0; childIdx < childCount; childIdx++) {
                DefaultMutableTreeNode nextChild = (DefaultMutableTreeNode) nodeToChange.getChildAt(childToRemove);
                if(nextChild instanceof GettingStartedTreeNode ||
                   nextChild instanceof StatusTreeNode)
                {
                    ++childToRemove;
                }
                else
                {
                    dTM.removeNodeFromParent(nextChild);
                }
            }
            
            
            // Tells the tree that the root's children changed as a whole, so views rebuild it once
            // instead of per removal.
            dTM.nodeStructureChanged(nodeToChange);
        }
        
        jPanel_graphical.itemsClearedReslectPermanentNode();

        ActiveSearch.clearSearchedIPs();
    }
    
    /**
     * Not usable after shutdown, which sets the collector to null.
     */
    public int GetPortNumber(){
        return udpCollect.getLocalPort();
    }
    
    /**
     * A null dimension is ignored, keeping the current preferred size.
     */
    public void setDetailsDimension(Dimension newDimension){
        if (newDimension != null) {
            jScrollPane_details.setPreferredSize(newDimension);
        }
    }
    
    /**
     * Second startup step, run after the constructor. The alert panel is registered with the
     * collector before the collector starts, so forwarded alerts reach it from the first packet.
     */
    public void doOtherStuff() {
        
        jPanel_graphical.init();

        ////put the alert ui here so that it can listen for the the udp forwarded alerts
        ////to put them into their on table
        udpCollect.addAlertMessageListener(alerts);

        // The collector starts before the listener, which is given the collector to feed.
        udpCollect.StartUp(this);
        udpL.BeginToListen(udpCollect, this);
        
        //now that the udp classes are all started we can setup this status udp.
        //before it would try to recording things in the udp classes before they were even running
        if (PreferenceService.get().getPreferenceValueAsBoolean(
                "CmcUpgradePreference.useOldUpgrades"))
        {
            // The old-style upgrade table is filled only when the stored preference asks for it;
            // the new upgrade panel is updated in every case.
            MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().getUpgradePanel().lookUpFtpDataAndFillInTable(false);
        }
        MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().getUpgradePanelNew().UpDatePanel();
        
        // Discovery is launched when there are neither saved addresses nor auto-discover entries
        // to search, or when a search started but the data model still holds no devices.
        boolean readWrittenFile = searchForNodes();
        
        if(readWrittenFile){
            if(HydraDataModel.getOurDataModel().GetNumberOfDevices() <=0){
                LaunchPad.launchDiscovery(this);
            }
        }
        else
        {
            LaunchPad.launchDiscovery(this);
        }
    
        // Tells the tree view that startup is done, after the search or discovery has been
        // started.
        jPanel_graphical.broadcastComplete();
    }
        
    /**
     * Reads the saved device address list from the user storage folder or, if it is not there yet,
     * from the program folder, copying it to the user folder for later runs. Auto-discover entries
     * are added when that preference is on. Returns false without searching when both lists are
     * empty; otherwise it starts an ActiveSearch over them and returns true.
     */
    public boolean searchForNodes() {
        ArrayList<String> IPs = new ArrayList<String>();
        if (new FileIO().fileExists(SCC.userStorageSystemDir + System.getProperty("file.separator") + new FileIO().ipListFile)) {
            //This is under the cmc folder under the Application Data
            new FileIO().ReadListFromFile(this, IPs, SCC.userStorageSystemDir + 
                                           System.getProperty("file.separator") +
                                           new FileIO().ipListFile, true);
        } else {
            new FileIO().ReadListFromFile(this, IPs, SCC.currentCmcDir + System.getProperty("file.separator") + new FileIO().ipListFile
                                               , true);
            
            //Write the file into the user folder so that it can be manipulated an kept there for next time
            File writenFile = new File(SCC.userStorageSystemDir + System.getProperty("file.separator") + new FileIO().ipListFile);
            new FileIO().WriteListToFile(this, IPs, writenFile, false);     
        }

        ArrayList autoDiscoverInfoList = new ArrayList();
        
        boolean autoDiscovery = PreferenceService.get().getPreferenceValueAsBoolean(CmcConnectivityPreference.AUTO_DISCOVER_KEY);
        
        if (autoDiscovery)
            DeviceIPList_Panel.addAutoDiscoverInfo(autoDiscoverInfoList);
        
        if (IPs.size() <= 0 && autoDiscoverInfoList.size() <= 0) {
            return false;
        }

        new ActiveSearch(this, autoDiscoverInfoList, IPs, false, true, false);
        return true;
    }
    
    /**
     * Exits the process with status 0 only when shutdown completes; if the user cancels, the
     * application keeps running.
     */
    public void jMenuFileExit_actionPerformed(ActionEvent e)
    {
        if(shutdown(e))
        {
            System.exit(0);
        }
    }
    
    /**
     * 
     * @param e
     * @return true if the application was shut down, false if the user chose to go back
     */
    public boolean shutdown(ActionEvent e)
    {
        // Stays true unless the user cancels at the export-in-progress prompt.
        boolean done = true;
        
        // Notifications are shut down before the prompt, so this runs whether or not the user then
        // cancels.
        NotificationFrame.shutdown();
        
        PerformanceDashboard perfDB = PerformanceDashboard.getMainDashboard();
        AODashboard aoDB = AODashboard.getMainDashboard();
        
        if((null != perfDB && perfDB.isExportingLogs()) || 
           (null != aoDB && aoDB.isExportingLogs()))
        {
            String htmlString = ApplicationMessages.getFormattedHtmlStringWithoutTags("MasterComponent.exportMessage",
                            new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name});
            GUI_ErrorDialog m_GUI_ErrorDialog = new GUI_ErrorDialog();
            String formattedErrorMessage =  m_GUI_ErrorDialog.CreateHtmlBrokenStringUseHardBreak(htmlString, 90, 
                                                                                                false, GUI_ErrorDialog.HardBreakType.Html);
            
            Object[] options = {ApplicationMessages.getString("MasterComponent.exit"), 
                                            ApplicationMessages.getString("CommonText.Cancel")};
            // Cancel is the default button; any reply other than Exit, including closing the
            // dialog, keeps the application running.
            int reply = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this), formattedErrorMessage, 
                        ApplicationMessages.getString("MasterComponent.exportInProgress"), 
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
            
            //not want to exit just go back to program, we can stop later
            if(reply != JOptionPane.YES_OPTION)
            {
                done = false;
            }
        }
        
        if(done)
        {
            // Export details are saved while the dashboard still reports an active export, and
            // only then are all dashboards stopped; the same order applies to the tiering
            // dashboard below.
            if(null != perfDB)
            {
                if(perfDB.isExportingLogs())
                    perfDB.saveExportLogsInfo(PerformanceDashboard._exportLogs);
                perfDB.stopAllDashboards();
            }
                
            if(null != aoDB)
            {
                if(aoDB.isExportingLogs())
                    aoDB.saveExportLogsInfo(AODashboard._exportLogs);
                aoDB.stopAllDashboards();
            }

            ((scc_Frame)parent).dispose();
            
            // The UDP classes are set to null after being shut down, so useAllUdpMessages and a
            // second shutdown call skip them.
            if(null != udpL){
                udpL.ShutDown();
                udpL = null;
            }

            if(null != udpCollect){
                udpCollect.ShutDown();
                udpCollect = null;
            }

            TimeZoneUtilities.getInstance().shutDown();
            
            assert (parent instanceof scc_Frame);
            ((scc_Frame)parent).applyLocationPreferences();
            
            // Window location and all other preferences are persisted after the frame is disposed
            // and the background services are stopped.
            PreferenceService.get().persistPreferencesOnClose();
            
            EventsDetailsPanel.getEventDetails().cleanupAlarmsEvents();
            
            SCC.commFile.close();
            
            // Each step of the chain is checked for null before the home status page saves its
            // state.
            if(null != MasterComponent.getMasterComponent() &&
               null != MasterComponent.getMasterComponent().getMainDetails() &&
               null != MasterComponent.getMasterComponent().getMainDetails().getHomeStatusPage())
            {
                MasterComponent.getMasterComponent().getMainDetails().getHomeStatusPage().persistState();
            }
            
            // The database is closed after all the other cleanup here.
            DatabaseManager.closeDatabase();
        }
        
        return done;
    }
    
    /**
     * Returns null only without a parent frame, which the constructor does not allow.
     */
    public JMenuBar getMenuBar() {
    	if(parent != null){
    		return parent.getJMenuBar();
    	}
        return null;
    }
    
    public LHN_ScrollPane getTreeViewScroller()
    {
        return jScrollPane_graphical;
    }

    public JFrame getMainFrame(){
        return parent;
    }
    
    /**
     * A strip one pixel high in the theme blue, placed between the split pane and the tasks panel;
     * preferred, minimum and maximum sizes all fix the height at 1, while the grid bag's
     * horizontal fill sets the width.
     */
    class UnderlinedLabel extends JPanel
    {
        private static final long serialVersionUID = 7775159828521809131L;

        private static final int iHEIGHT = 1;
        
        public UnderlinedLabel()
        {
            //setSize doesn't really click with preferred size
            Dimension dim = new Dimension(getSize().width, iHEIGHT);
            setSize(dim);
            
            //setting all of these down
            setPreferredSize(dim);
            setMinimumSize(dim);
            setMaximumSize(dim);
            
            setOpaque(true);
            
            this.setBackground(DefaultLHNTheme.NsmBlue1);
        }
    }
}
