/*
 * Collects in-progress storage tasks from every logged-in system id model and shows them in one
 * home status pane, either as a tree of management groups with their tasks or as a flat two-column
 * table that can be sorted. buildTaskMap scans volumes, remote copy pairs and device RAID states
 * into taskMap, keyed by system id, and each view panel reads that map when it is constructed, so
 * the map must be rebuilt before any panel is created. The filterOptions array is shared by both
 * views, the filter popup and the persistence store, and it decides which task names are
 * displayed. When a filter changes or a column header is clicked, the current view is rebuilt on
 * the event thread. Hovering highlights a label or table row and opens a navigation window, and
 * dismissHoverPopupWindows undoes the highlight.
 */
package com.selrenor.scc.scc_details.homestatus;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Status;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.cim.CIMOperation;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_details.homestatus.model.ManagementGroupNavigation;
import com.selrenor.scc.scc_details.homestatus.model.NavigationModel;
import com.selrenor.scc.scc_details.homestatus.model.StorageSystemStorageNavigation;
import com.selrenor.scc.scc_details.homestatus.model.StorageTaskRowInfo;
import com.selrenor.scc.scc_details.homestatus.model.TabularViewRowInfo;
import com.selrenor.scc.scc_details.homestatus.model.VolumeNavigation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ActiveTasksPane extends StatusPane {
	
   /**
    * Key of the pseudo management group. buildTaskMap seeds it with an empty list on every
    * rebuild. MgViewPanel shows a group only when getSystemIdModel returns a logged-in model with
    * a Global for the key.
    */
   private final static String AVAILABLE_SYSTENS_KEY = "_LHN_Available Systems_KEY90";
   /**
    * getContentSection renders index 0 and this index as the management group view.
    */
   private final static int MG_VIEW_INDEX = 1;
   private final static int TASK_LISTING_VIEW = 2;
   /**
    * Column ids are compared by reference in sortTasks, so callers must pass these constants and
    * not equal strings.
    */
   private final static String ELEMENT_COLUMN = "nameColumn";
   private final static String TASK_COLUMN = "taskColumn";
   
   private MgViewPanel mgViewPanel = null;
   private TaskListingPanel taskListingPane;
   /**
    * A value of -1 means no table row is highlighted. Any other value is an index into
    * taskListingPane.taskRows, and isUserBrowsingInPane treats that as active browsing.
    */
   private int highlightedRow = -1;
   /**
    * Background of the highlighted row before it was painted, kept so dismissHoverPopupWindows can
    * restore it.
    */
   private Color origHighlightedRowColor = null;
   /**
    * A value of 1 sorts ascending and -1 sorts descending. Header clicks flip it, and a new
    * TaskListingPanel reads it when sorting.
    */
   private int sortDirection = 1;
   private String columnSort = ELEMENT_COLUMN;
   private JLabel numTasksLabel = new JLabel();
   private ViewCombo viewCombo;
   /**
    * Containers from the last built management group view. getCurrentPaneForUniqueId reuses them
    * across rebuilds, and getTaskAtPoint hit-tests them.
    */
   private List<MgTasksContainer> mgTasksPanes = null;
   private PopupFilter popupFilter = null;
   /**
    * Holds one option per task type, each selected at first. The names come from throwaway tasks
    * built with a null volume, because getTaskName only reads a message. includeTaskInList matches
    * tasks to these options by name, so a task whose name is missing here gets a null option.
    */
   private PopupFilter.FilterOption[] filterOptions = new PopupFilter.FilterOption[]{
      new PopupFilter.FilterOption((new InProgressAppManagedSnapshot(null)).getTaskName(), true),
      new PopupFilter.FilterOption((new InProgressSnapshotDelete(null)).getTaskName(), true),
      new PopupFilter.FilterOption((new InProgressRemoteCopy(null)).getTaskName(), true),
      new PopupFilter.FilterOption((new InProgressVolumeResynching(null)).getTaskName(), true),
      new PopupFilter.FilterOption((new InProgressVolumeRestriping(null)).getTaskName(), true),
      new PopupFilter.FilterOption((new InProgressRaidRebuild(null)).getTaskName(), true)};
   private final JLabel filterButton; //filterNormalIcon
   private JPanel filterPanel;
   
   //This is a map of lists. The key for the map is the systemIdDataModel id.
   //The value is a list of SaniqTask's.
   private Map<String, List<SaniqTask>> taskMap = new HashMap<String, List<SaniqTask>>();
   
   //Debug counter used to cycle through sample tasks
   static int volNum = 0;
   
   /**
    * Creates the filter button and the view combo before prepareFilterPane wires the button, and
    * the toolbar places the button later.
    */
   public ActiveTasksPane(HomeStatusPage parent) {
      super(parent, ApplicationMessages.getString("ActiveTasksPane.title"), IconNames.getIconNames().activeTasksIcon);
      this.filterButton = new JLabel(IconNames.getIconNames().filterNormalIcon);
      this.filterPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
      
      String[] viewNames = {ApplicationMessages.getString("ClusterUtilizationPane.mgView"), ApplicationMessages.getString("ActiveTasksPane.taskViewName")};
      viewCombo = new ViewCombo(viewNames, this);
      
      prepareFilterPane();
      
      addMouseMotionTracker(new Class[]{NavigationWindow.class}, NavigableLabel.class);
   }
   
   /**
    * The pane counts as in use while a row is highlighted, the combo popup is open, the filter
    * popup is showing, or the superclass reports browsing.
    */
   protected boolean isUserBrowsingInPane() {
      return (highlightedRow != -1 || viewCombo.isPopupVisible() || (popupFilter != null && popupFilter.isVisible()) || super.isUserBrowsingInPane());
   }
   
   
   public void reLoad() {
      if (checkReloadAbility())
         super.reLoad();
   }
   
   /**
    * Returns a box holding the shared count label. setNumTasks later changes its text without
    * rebuilding the title.
    */
   protected JComponent getAugmentedTitleComponent() {
      Box temp = Box.createHorizontalBox();
      temp.add(numTasksLabel);
      numTasksLabel.setIcon(IconNames.getIconNames().info11Icon);
      return temp;
   }
   
   /**
    * Wires the filter button. Each click on an option changes the shared filterOptions in place
    * and then rebuilds whichever view is current.
    */
   private void prepareFilterPane() {
      //Add the actionable filter definitions
      final PopupFilter.OptionClickListener clickListener = new PopupFilter.OptionClickListener() {
         public void optionClicked(String taskName, boolean selected) {
            PopupFilter.FilterOption filterOption = findFilterOptionForTaskNamed(taskName);
            assert filterOption != null : "Could not locate FilterOption for task named " + taskName;
            // Records the new selection state on the shared option, so both views and the
            // persistence store see it.
            filterOption.setSecond(selected);
            newFilterSelected();
         }
         public void selectAllClicked() {
            for (PopupFilter.FilterOption filterOption: filterOptions) {
               filterOption.setSecond(true);
            }
            newFilterSelected();
         }
         public void deselectAllClicked() {
            for (PopupFilter.FilterOption filterOption: filterOptions) {
               filterOption.setSecond(false);
            }
            newFilterSelected();
         }
         // The rebuild is deferred to the event thread while the icon updates at once. Both
         // rebuild methods assert that their panel was built before, so the current view must
         // already exist.
         private void newFilterSelected() {
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  // Index 0 and MG_VIEW_INDEX both fall through to the management group rebuild.
                  if (getCurrentViewIndex() == TASK_LISTING_VIEW)
                     rebuildTaskListing();
                  else
                     rebuildMgListing();
               }
            });
            updateFilterButton();
         }
      };
      
      filterPanel.add(filterButton);
      filterButton.addMouseListener(new MouseAdapter() {
         public void mouseReleased(MouseEvent e) {
            // A new popup is made on every release. It is given the same filterOptions array that
            // the listener changes.
            popupFilter = new PopupFilter(clickListener, filterOptions);
            popupFilter.show(filterButton, 0, ActiveTasksPane.this);
         }
      });
   }
   
   /**
    * The normal icon shows only when every option is selected. Clearing any single option, for
    * example RAID rebuild, switches to the clicked icon.
    */
   private void updateFilterButton() {
      Icon icon = IconNames.getIconNames().filterNormalIcon;
      for (PopupFilter.FilterOption filterOption: filterOptions) {
         if (!filterOption.isSelected()) {
            icon = IconNames.getIconNames().filterClickedIcon;
            break;
         }
      }
      filterButton.setIcon(icon);
   }
   
   /**
    * For example, a count of 3 shows as "(3)".
    */
   private void setNumTasks(int numTasks) {
      numTasksLabel.setText("(" + numTasks + ")");
   }
   
   /**
    * Lays out a 20 pixel indent and then one row: the view combo at the left, a spacer taking 30%
    * of the spare width, and the filter panel taking 70% on the right.
    */
   protected JComponent getContentSectionToolbar() {
      Box temp = Box.createHorizontalBox();
      temp.add(Box.createHorizontalStrut(20));
      
      // Preferred, minimum and maximum heights are all pinned to the combo's preferred height plus
      // 2. The horizontal Box respects maximum sizes, so the row is not stretched vertically.
      JPanel namesTogglePanel = new JPanel(new GridBagLayout()) {
         public Dimension getPreferredSize() {
            Dimension comboPref = viewCombo.getPreferredSize();
            Dimension stdPref = super.getPreferredSize();
            stdPref.height = comboPref.height + 2;
            return stdPref;
         }
         public Dimension getMinimumSize() {
            Dimension comboPref = viewCombo.getPreferredSize();
            Dimension stdMin = super.getMinimumSize();
            stdMin.height = comboPref.height + 2;
            return stdMin;
         }
         public Dimension getMaximumSize() {
            Dimension comboPref = viewCombo.getPreferredSize();
            Dimension stdMax = super.getMaximumSize();
            stdMax.height = comboPref.height + 2;
            return stdMax;
         }
      };
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.NORTHWEST;
      namesTogglePanel.add(viewCombo, gbc);
      
      gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTH;
      gbc.weightx = .3;
      // This empty label absorbs part of the extra width so the filter panel stays pushed right.
      namesTogglePanel.add(new JLabel(), gbc);
      
      gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTHEAST;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = .7;
      namesTogglePanel.add(filterPanel, gbc);
      
      temp.add(namesTogglePanel);
      temp.add(Box.createHorizontalGlue());
      temp.add(Box.createHorizontalStrut(5));
      
      return temp;
   }
   
   /**
    * Returns 0 before the combo exists, and getContentSection treats 0 as the management group
    * view.
    */
   protected int getCurrentViewIndex() {
      return (viewCombo == null ? 0 : viewCombo.getSelectedIndex());
   }
   
   protected void setCurrentViewIndex(int idx) {
      if (viewCombo != null)
         viewCombo.setSelectedIndex(idx);
   }
   
   /**
    * Rebuilds the map and swaps in a new table at the same parent. The new panel picks up the
    * current filter, sort column and sort direction.
    */
   private void rebuildTaskListing() {
      assert taskListingPane != null : "We should only rebuild task listing if we've already built it once";
      buildTaskMap();
      
      // The panel must already be attached to a JComponent parent, or the cast and removal fail.
      JComponent parent = (JComponent)taskListingPane.getParent();
      parent.remove(taskListingPane);
      taskListingPane = new TaskListingPanel();
      parent.add(taskListingPane);
      parent.revalidate();
   }
   
   /**
    * Same swap as rebuildTaskListing. The new MgViewPanel reuses containers from mgTasksPanes for
    * groups that still appear.
    */
   private void rebuildMgListing() {
      assert mgViewPanel != null : "We should only rebuild management group listing if we've already built it once";
      buildTaskMap();
      
      JComponent parent = (JComponent)mgViewPanel.getParent();
      parent.remove(mgViewPanel);
      mgViewPanel = null;
      mgViewPanel = (MgViewPanel)getMgViewPanel();
      parent.add(mgViewPanel);
      parent.revalidate();
   }
   
   /**
    * For each logged-in model that has a Global, volume tasks and RAID rebuild tasks are filed
    * under that model's system id. Remote copy tasks are filed under the system id of the task's
    * own Global, which is the remote group.
    */
   private void buildTaskMap() {
      //Build out the task list
      taskMap = new HashMap<String, List<SaniqTask>>();
      //Leave an empty entry in the taskMap for the pseudo-management group to hold tasks for Storage Systems which
      // are not currently associated to any management group.
      taskMap.put(AVAILABLE_SYSTENS_KEY, new ArrayList<SaniqTask>());
      // The ordered list fixes only the scan order. taskMap is a HashMap, so the views iterate its
      // keys in hash order.
      List<String> allSysIds = HydraDataModel.getOurDataModel().getOrderedSystemIdList();
      for (String sysId: allSysIds) {
         systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
         if (dataModel == null || !dataModel.isLoggedIn() || dataModel.getGlobal() == null)
            continue;
         //Add in any tasks required for this management group (ie: snapshot deletions, resyncs, etc).
         for (Volume volume: dataModel.getGlobal().getVolumes()) {
            // Only VolumeStack volumes can yield tasks. Any other Volume subtype is skipped.
            if (!(volume instanceof VolumeStack))
               continue;
            insertTasksIntoMap(sysId, getTaskListForVolume(dataModel, (VolumeStack)volume));
         }
         //Add in any remote copy tasks for the current management group
         List<SaniqTask> rcTasks = new ArrayList<SaniqTask>();
         retrieveRemoteCopyTasksForSysId(rcTasks, dataModel);
         if (rcTasks.size() > 0) {
            //Remote copy tasks will be keyed by the receiving management group.
            for (SaniqTask rcTask: rcTasks) {
               // getGlobal throws IllegalStateException when unset.
               // retrieveRemoteCopyTasksForSysId sets the remote Global before adding each task,
               // so the call is valid here.
               insertTaskIntoMap(rcTask.getGlobal().getSystemId(), rcTask);
            }
         }
         //Add in any storage system related tasks (ie: raid rebuilding)
         List<SaniqTask> cnusTasks = new ArrayList<SaniqTask>();
         retrieveStorageSystemTasks(cnusTasks, dataModel);
         // The list may be empty, but insertTasksIntoMap still creates an entry, so every scanned
         // group gets a key even when it has no tasks.
         insertTasksIntoMap(sysId, cnusTasks);
      }
   }
   
   /**
    * Wraps one task in a new list. A null task adds nothing and creates no key.
    */
   private void insertTaskIntoMap(String sysId, SaniqTask anyTask) {
      if (anyTask == null)
         return;
      List<SaniqTask> allTasks = new ArrayList<SaniqTask>();
      allTasks.add(anyTask);
      insertTasksIntoMap(sysId, allTasks);
   }
   
   /**
    * The first list for a key is stored as given and becomes the map's own list, which later calls
    * extend with addAll. Callers must therefore pass a fresh list they will not reuse.
    */
   private void insertTasksIntoMap(String sysId, List<SaniqTask> allVolumeTasks) {
      if (allVolumeTasks == null) 
         return;
      assert sysId != null;
      
      List<SaniqTask> tasksForMg = taskMap.get(sysId);
      if (tasksForMg == null) {
         //New management group, add it as a set of new tasks
         taskMap.put(sysId, allVolumeTasks);
      } else {
         //Some existing tasks in this management group, add these tasks to that list
         tasksForMg.addAll(allVolumeTasks);
      }
   }
   
   /**
    * Rebuilds the map on every call and returns the panel for the selected view. Any Throwable is
    * logged and replaced by an empty label so the rest of the page still loads.
    */
   protected JComponent getContentSection() {
      try {         
         buildTaskMap();
         
         JComponent temp = null;
         // Reads the combo directly, unlike getCurrentViewIndex, so viewCombo must already be
         // constructed.
         switch (viewCombo.getSelectedIndex()) {
            case 0:
            case MG_VIEW_INDEX:  //Tuck the default view into this index
               temp = getMgViewPanel();
               break;
            case TASK_LISTING_VIEW: 
               temp = getTaskListingPanel();
               break;
            default:
               assert false : "Unexpected view index " + viewCombo.getSelectedIndex();
         }
         
         return temp;
      } catch (Throwable t) {
         CmcCommFile.get().writeThrowable(t);
         //Return the empty panel to allow the surrounding portions of the UI load
         return new JLabel();
      }
   }
   
   /**
    * Each call builds a new panel from the current taskMap and stores it in the field used by
    * rebuilds and highlighting.
    */
   private JComponent getMgViewPanel() {
      mgViewPanel = new MgViewPanel();
      return mgViewPanel;
   }
   
   /**
    * Stores the new table in taskListingPane, which the highlight and dismiss code index into by
    * row.
    */
   private JComponent getTaskListingPanel() {
      taskListingPane = new TaskListingPanel();
      return taskListingPane;
   }
   
   /**
    * One volume can yield several tasks. A volume that is both restriping and resyncing returns
    * two entries. The list is empty, never null, when the volume, model or Global is missing.
    */
   private List<SaniqTask> getTaskListForVolume(systemIdDataModel dataModel, VolumeStack volume) {
      List<SaniqTask> tasks = new ArrayList<SaniqTask>();
      if (volume == null || dataModel == null || dataModel.getGlobal() == null)
         return tasks;
      Global global = dataModel.getGlobal();
      
      if (volume.isVolumeRestriping(dataModel) != null)
         tasks.add(new InProgressVolumeRestriping(volume, global));
      
      if (volume.isVolumeResyncing(dataModel) != null)
         tasks.add(new InProgressVolumeResynching(volume, global));
      
      // A deleting snapshot is listed only when it is not the top one, so deleting the top
      // snapshot adds no task.
      if (volume.isDeleting()) {
         //Is this the top snapshot?
         boolean isTopSnap = volume.volumeIsTop(dataModel.getGlobal());
         if (!isTopSnap)
            tasks.add(new InProgressSnapshotDelete(volume, global));
      }
      
      CIMOperation.ConcreteJobFromServer job = dataModel.getServerInfo().getConcreteJob(volume);
      // An app-managed snapshot counts as in progress only while a concrete job exists for the
      // volume and has not completed.
      if (job != null && !job.hasJobCompleted())
         tasks.add(new InProgressAppManagedSnapshot(volume, global));
      
      //If nothing has been added to the list yet, and the debug flag is set, then just throw the specified task in the list 
      if (tasks.size() == 0 && System.getProperty("activeTasks.debug") != null) {
         VolumeTask temp = null;
         switch(++volNum % 5) {
            case 0:
               temp = new InProgressAppManagedSnapshot(volume, global);
               break;
            case 1:
               temp = new InProgressSnapshotDelete(volume, global);
               break;
            case 2:
               // InProgressRemoteCopy has no constructor that takes a Global, so the Global is set
               // separately to keep getGlobal from throwing.
               temp = new InProgressRemoteCopy(volume);
               temp.setGlobal(global);
               break;
            case 3:
               temp = new InProgressVolumeResynching(volume, global);
               break;
            case 4:
               temp = new InProgressVolumeRestriping(volume, global);
               break;
            default:
               // If volNum passes Integer.MAX_VALUE, the remainder turns negative, temp stays null
               // and nothing is added.
               assert false : "Unexpected mod value " + volNum % 5;
         }
         if (temp != null)
            tasks.add(temp);
      }
      
      return tasks;
   }
   
   /**
    * For each remote copy volume, the code finds the paired group through copy_of_rc.grp_id and
    * the paired volume through other_id. A task is created on the remote volume while the local
    * percent done is below 100, for example 40, but not at 100. Pairs are skipped when the remote
    * model, its Global or a VolumeStack counterpart is missing.
    */
   private void retrieveRemoteCopyTasksForSysId(List<SaniqTask> tasks, systemIdDataModel dataModel) {
      assert tasks != null;
      assert dataModel != null;
      Global global = dataModel.getGlobal();
      assert global != null;
      
      //Run through all the volumes in the current global. When a volume identified as being part of 
      // a remote copy volume is found, retrieve its remote counterpart (if it exists and is part of 
      // a different management group) to find out the in-progress status.
      for (Volume vol: global.getVolumes()) {
         if (!(vol instanceof VolumeStack))
            continue;
         VolumeStack volume = (VolumeStack)vol;
         if (!volume.isRemoteCopy_RC(global))
            continue;
         String remoteSysId = VolumeStack.getRemoteGroupNameString(dataModel, volume.copy_of_rc.grp_id);
         systemIdDataModel remoteDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(remoteSysId);
         if (remoteDataModel == null || remoteDataModel.getGlobal() == null)
            continue;
         Volume remoteVol = remoteDataModel.getGlobal().getVolume(volume.copy_of_rc.other_id);
         if (!(remoteVol instanceof VolumeStack))
            continue;
         VolumeStack remoteVolume = (VolumeStack)remoteVol;
         if (volume.getPercentDone_RC() < 100) {
            InProgressRemoteCopy task = new InProgressRemoteCopy(remoteVolume);
            // The remote Global makes buildTaskMap file this task under the receiving group.
            task.setGlobal(remoteDataModel.getGlobal());
            tasks.add(task);
         }
      }
   }
   
   /**
    * Adds a RAID rebuild task for each device of the system whose RAID state is Rebuilding. With
    * activeTasks.debug set, every device with any RAID status gets one. Devices with no status are
    * skipped, and a null list or model adds nothing.
    */
   private void retrieveStorageSystemTasks(List<SaniqTask> tasks, systemIdDataModel dataModel) {
      if (tasks == null || dataModel == null)
         return;
      assert dataModel.isLoggedIn();
      String sysId = dataModel.getSystemID();
      Global global = dataModel.getGlobal();
      assert global != null;
      List<String> devSerialNums = HydraDataModel.getOurDataModel().getDeviceListForSystemId(sysId);
      for (String deviceId: devSerialNums) {
         CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(deviceId);
         if (device == null || device.getRAIDStatus() == null)
            continue;
         if (System.getProperty("activeTasks.debug") != null) {
            InProgressRaidRebuild task = new InProgressRaidRebuild(device.getSerialNumber());
            task.setGlobal(global);
            tasks.add(task);
            continue;
         }
         if (device.getRAIDStatus().getCurrentState() == Info_RAID_Status.State.Rebuilding) {
            InProgressRaidRebuild task = new InProgressRaidRebuild(device.getSerialNumber());
            task.setGlobal(global);
            tasks.add(task);
         }
      }
   }
   
   /**
    * A null task is excluded. Otherwise the task is shown when its name's filter option is
    * selected.
    */
   private boolean includeTaskInList(SaniqTask task) {
      if (task == null)
         return false;
      PopupFilter.FilterOption filterOption = findFilterOptionForTaskNamed(task.getTaskName());
      assert filterOption != null : "Could not locate FilterOption for task named " + task.getTaskName();
      return filterOption.isSelected();
   }
   
   /**
    * Linear search by exact name equality that returns null when nothing matches. Task names and
    * option names come from the same getTaskName methods, so they line up.
    */
   private PopupFilter.FilterOption findFilterOptionForTaskNamed(String name) {
      assert name != null;
      for (PopupFilter.FilterOption filterOption: filterOptions) {
         if (filterOption.getName().equals(name))
            return filterOption;
      }
      return null;
   }
   
   /**
    * Fixed element-name ascending order, used by the management group view regardless of the
    * table's header state.
    */
   private void sortTasks(List<SaniqTask> tasks) {
      sortTasks(tasks, ELEMENT_COLUMN, 1);
   }
   
   /**
    * Sorts in place. When sorting by task column, task name comes first and ties break on element
    * name in the same direction. Otherwise only element names count. For example, two restripe
    * tasks on volumes "a" and "B", sorted descending by task, come out "B" then "a" because the
    * comparison ignores case.
    */
   private void sortTasks(List<SaniqTask> tasks, final String columnSort, final int sortDirection) {
      Collections.sort(tasks, new Comparator<SaniqTask>() {
         public int compare(SaniqTask o1, SaniqTask o2) {
            // This is a reference comparison. It holds because every caller passes the TASK_COLUMN
            // or ELEMENT_COLUMN constant.
            if (columnSort == TASK_COLUMN) {
               int temp;
               if (sortDirection == 1)
                  temp = o1.getTaskName().compareToIgnoreCase(o2.getTaskName()); 
               else
                  temp = o2.getTaskName().compareToIgnoreCase(o1.getTaskName());
               if (temp != 0)
                  return temp;
            }
            if (sortDirection == 1)
               return o1.getElementName().compareToIgnoreCase(o2.getElementName());
            else
               return o2.getElementName().compareToIgnoreCase(o1.getElementName());
         }
      });
   }
   
   /**
    * Finds a container from the previous build by its system id, so the same container object is
    * kept across rebuilds. Returns null on a null id or before the first build.
    */
   private MgTasksContainer getCurrentPaneForUniqueId(String uniqueId) {
       if(uniqueId == null || mgTasksPanes == null)
          return null;
       for(MgTasksContainer curCont : mgTasksPanes){
           if(uniqueId.equals(curCont.getName()))
               return curCont;
            }
       //If we made it out here, we didn't find it
       return null;
   }
   
   /**
    * In the table view, the label is mapped to its row and the row is highlighted unless it
    * already is. In the group view, the label itself is highlighted.
    */
   public void highlightWidget(Object widget) {
      assert widget instanceof NavigableLabel;
      if (getCurrentViewIndex()== TASK_LISTING_VIEW) {
         assert taskListingPane != null;
         int rowIndex = taskListingPane.getTaskRowForLabel((NavigableLabel)widget);
         assert rowIndex != -1 : "All labels on an activetasks pane should be associated to a row";
         if (rowIndex != highlightedRow)
            highlightTaskRow(rowIndex);
      } else {
         //Highlight the label in the management group view.
         highlighTaskInMgView((NavigableLabel)widget);
      }
   }
   
   /**
    * Points outside the scroller are ignored. A point between rows gives -1 and is ignored, and
    * re-hovering the current row or component does nothing.
    */
   public void highlightWidgetAtPoint(Point p) {
      if (!super.isPointInScroller(p))
         return;
      if (getCurrentViewIndex() == TASK_LISTING_VIEW) {
         assert taskListingPane != null;
         int rowIndex = taskListingPane.getTaskRowAtPoint(p);
         if (rowIndex == -1)
            return;
         if (rowIndex != highlightedRow)
            highlightTaskRow(rowIndex);
      } else {
         NavigableComponent navComp = getTaskAtPoint(p);
         if (navComp != null && navComp != highlightedComponent)
            highlighTaskInMgView(navComp);
      }
   }
   
   /**
    * Returns the first header or visible task label under the point, searching containers in the
    * order they were added.
    */
   private NavigableComponent getTaskAtPoint(Point p) {
      if (mgTasksPanes == null)
         return null;
      for (MgTasksContainer mgTasksPane: mgTasksPanes) {
         NavigableComponent temp = mgTasksPane.getNavigableComponentAtPoint(p);
         if (temp != null)
            return temp;
      }
      return null;
   }
   
   /**
    * The dismiss call runs first so the previous highlight and window close before the new ones
    * open. A TaskLabel brings its own navigation model, and a group header label navigates to its
    * management group.
    */
   private void highlighTaskInMgView(final NavigableComponent comp) {
      dismissHoverPopupWindows();
      
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            highlightedComponent = comp;
            highlightedComponent.setBackground(DetailsWindow.BORDER_COLOR);
            NavigationModel model;
            if (highlightedComponent instanceof TaskLabel)
               model = ((TaskLabel)highlightedComponent).navModel;
            else
               model = new ManagementGroupNavigation(highlightedComponent.getSystemId());
            
            navigationWindow = new TreeViewPanelNavigationWindow(ActiveTasksPane.this, model);
            navigationWindow.setVisibleRelativeTo((JComponent)highlightedComponent, -31);
         }
      });
   }
   
   /**
    * In the table view this pane clears its own row state instead of calling the superclass.
    * Because the work is queued with invokeLater, and highlightTaskRow queues its own runnable
    * after calling this, the restore always runs before the next highlight.
    */
   public void dismissHoverPopupWindows() {
      //Don't call supper class if using the listing view
      if (getCurrentViewIndex() == TASK_LISTING_VIEW) {
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               if (navigationWindow != null) {
                  navigationWindow.setVisible(false);
                  navigationWindow.dispose();
                  navigationWindow = null;
               }
               if (highlightedRow != -1) {
                  //Restore the original color
                  assert origHighlightedRowColor != null;
                  // Every label in the row gets the saved color back, which undoes the border
                  // color applied in highlightTaskRow.
                  TabularViewRowInfo rowInfo = taskListingPane.taskRows.get(highlightedRow);
                  for (NavigableLabel label: rowInfo.navLabels) {
                     label.setBackground(origHighlightedRowColor);
                  }
               }
               highlightedRow = -1;
            }
         });
      } else {
         super.dismissHoverPopupWindows();
      }
   }
   
   /**
    * Saves the row's color, paints every label in the row, and opens the navigation window beside
    * the first label, all on the event thread after the earlier dismiss.
    */
   private void highlightTaskRow(final int row) {
      dismissHoverPopupWindows();
      
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            highlightedRow = row;
            TabularViewRowInfo rowInfo = taskListingPane.taskRows.get(highlightedRow);
            NavigableLabel[] labels = rowInfo.navLabels;
            assert labels != null;
            // addTasksToContainer gives every label in a row the same alternating color, so the
            // first label's background stands for the whole row.
            origHighlightedRowColor = labels[0].getBackground();
            for (NavigableLabel label: labels) {
               label.setBackground(DetailsWindow.BORDER_COLOR);
            }
            
            navigationWindow = new TreeViewPanelNavigationWindow(ActiveTasksPane.this, rowInfo.getNaviagtionModel());
            navigationWindow.setVisibleRelativeTo(labels[0], -18);
         }
      });
   }
   
   /**
    * Saved options are copied by position, not by name, so the stored array must list options in
    * the same order as filterOptions. The filter icon is refreshed before the superclass restores
    * the rest.
    */
   protected void initFromPersistenceStore(HomeStatusPage.PersistenceStore.ContentPaneStore store) {
      if (store instanceof ActiveTasksStore) {
         ActiveTasksStore savedState = (ActiveTasksStore)store;
         for (int i = 0; i < savedState.filterOptions.length; i++) {
            filterOptions[i].setSecond(savedState.filterOptions[i].isSelected());
         }
         updateFilterButton();
      }
      super.initFromPersistenceStore(store);
   }
   
   /**
    * Snapshots the current filter selections for saving.
    */
   public HomeStatusPage.PersistenceStore.ContentPaneStore getPersistenceStore(HomeStatusPage.PersistenceStore store) {
      return new ActiveTasksStore(store, this);
   }
   
   /**
    * Copies each option's name and selection into new FilterOption objects, so later changes on
    * the pane do not alter a stored snapshot. parent.super(pane) calls the constructor of the
    * inner ContentPaneStore on the given PersistenceStore.
    */
   public static class ActiveTasksStore extends HomeStatusPage.PersistenceStore.ContentPaneStore implements Serializable {
      private static final long serialVersionUID = 5057218012007879900L;
      private PopupFilter.FilterOption[] filterOptions;
      
      public ActiveTasksStore(HomeStatusPage.PersistenceStore parent, ActiveTasksPane pane) {
         parent.super(pane);
         filterOptions = new PopupFilter.FilterOption[pane.filterOptions.length];
         for (int i = 0; i < pane.filterOptions.length; i++) {
            filterOptions[i] = new PopupFilter.FilterOption(pane.filterOptions[i].getName(), pane.filterOptions[i].isSelected());
         }
      }
   }
   
   /**
    * Base class which holds details for a specific task.
    */
   protected static abstract class SaniqTask {
      /**
       * Set by setGlobal or by the two-argument constructors. getGlobal throws when it is unset,
       * so every task that reaches the views must have it set first.
       */
      protected Global global;
      
      /**
       * Must match a filterOptions name, because includeTaskInList looks options up by this text.
       */
      protected abstract String getTaskName();
      /**
       * Shown in the first column and used as the sort key and tie-breaker in sortTasks.
       */
      protected abstract String getElementName();
      
      public Global getGlobal() {
         if (global == null) 
            throw new IllegalStateException("Global cannot be null");
         return global;
      }
      
      public void setGlobal(Global global) {
         this.global = global;
      }
      
      /**
       * The default of null gives the row label no icon, and subclasses override this.
       */
      public Icon getIcon() {
         return null;
      }
      
      public String getToolTipText() {
         return null;
      }
   }
   
   /**
    * Base class which handles a volume based task
    */
   protected static abstract class VolumeTask extends SaniqTask {
      /**
       * Null only in the name-only instances built for filterOptions. getIcon and getToolTipText
       * need both a volume and a Global.
       */
      private final VolumeStack volume;
      
      /**
       * Private, but the nested subclasses below can still call it because they sit in the same
       * top-level class.
       */
      private VolumeTask(VolumeStack volume) {
         this.volume = volume;
      }
      
      /**
       * The "N/A" fallback covers the null-volume instances used only for their names.
       */
      protected String getElementName() {
         return (volume != null ? volume.getVolumeName().toString() : "N/A");
      }
      
      public Icon getIcon() {
         assert global != null;
         return volume.getIcon(global, VolumeStack.IconContext.Table);
      }
      
      /**
       * Falls back to the base null tooltip when no model is found for this task's system id.
       */
      public String getToolTipText() {
         systemIdDataModel dataModel = getDataModel();
         if (dataModel != null)
            return volume.getToolTipText(dataModel);
         return super.getToolTipText();
      }
      
      /**
       * Resolves the model on every call from the Global's system id, so the result follows the
       * current data model.
       */
      protected systemIdDataModel getDataModel() {
         assert global != null;
         return HydraDataModel.getOurDataModel().getSystemIdModel(global.getSystemId());
      }
   }
   
   /**
    * The one-argument constructor serves only the filter name lookup. Real tasks use the
    * constructor that sets the Global.
    */
   private static class InProgressAppManagedSnapshot extends VolumeTask {
      private InProgressAppManagedSnapshot(VolumeStack volume) {
         super(volume);
      }
      
      private InProgressAppManagedSnapshot(VolumeStack volume, Global global) {
         super(volume);
         setGlobal(global);
      }
      
      protected String getTaskName() {
         return ApplicationMessages.getString("InProgressAppManagedSnapshot.appManagedTaskName");
      }
   }
   
   private static class InProgressSnapshotDelete extends VolumeTask {
      private InProgressSnapshotDelete(VolumeStack volume) {
         super(volume);
      }
      
      private InProgressSnapshotDelete(VolumeStack volume, Global global) {
         super(volume);
         setGlobal(global);
      }
      
      protected String getTaskName() {
         return ApplicationMessages.getString("InProgressSnapshotDelete.deleteSnapshotTaskName");
      }
   }
   
   /**
    * Has only the volume constructor, so callers call setGlobal with the remote Global after
    * creating it.
    */
   private static class InProgressRemoteCopy extends VolumeTask {
      private InProgressRemoteCopy(VolumeStack volume) {
         super(volume);
      }
      
      protected String getTaskName() {
         return ApplicationMessages.getString("InProgressRemoteCopy.remoteCopyTaskName");
      }
   }
   
   private static class InProgressVolumeResynching extends VolumeTask {
      private InProgressVolumeResynching(VolumeStack volume) {
         super(volume);
      }
      
      private InProgressVolumeResynching(VolumeStack volume, Global global) {
         super(volume);
         setGlobal(global);
      }
      
      protected String getTaskName() {
         return ApplicationMessages.getString("InProgressVolumeResynching.resyncVolumeTaskName");
      }
   }
   
   private static class InProgressVolumeRestriping extends VolumeTask {
      private InProgressVolumeRestriping(VolumeStack volume) {
         super(volume);
      }
      
      private InProgressVolumeRestriping(VolumeStack volume, Global global) {
         super(volume);
         setGlobal(global);
      }
      
      protected String getTaskName() {
         return ApplicationMessages.getString("InProgressVolumeRestriping.restripeVolumeTaskName");
      }
   }
   
   /**
    * Identified by the device serial number. The device is looked up again on every call, so a
    * device that disappears leaves the task showing its serial with no icon or tooltip.
    */
   private static class InProgressRaidRebuild extends SaniqTask {
      private final String deviceId;
      
      private InProgressRaidRebuild(String deviceId) {
         this.deviceId = deviceId;
      }
      
      protected String getTaskName() {
         return ApplicationMessages.getString("InProgressRaidRebuild.rebuildRaidTaskName");
      }

      protected String getElementName() {
         CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(deviceId);
         // If the lookup fails, the serial number is shown in place of a hostname.
         return (device == null ? deviceId : device.getHostname());
      }

      public Icon getIcon() {
         CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(deviceId);
         return (device == null ? null : IconsByModelName.getIconsByModelName().getSmallIcon(device.getSerialNumber(), false));
      }

      public String getToolTipText() {
         CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(deviceId);
         return (device == null ? null : device.getToolTipText());
      }
   }
   
   /**
    * Panel listing the tasks grouped by management group.
    */
   private class MgViewPanel extends JPanel {
      /**
       * Built entirely from the current taskMap when it is constructed, so buildTaskMap must run
       * first.
       */
      private MgViewPanel() {
         super(new GridBagLayout());
         createWidgets();
      }
      
      /**
       * Adds one container per map key whose model is logged in and has a Global, reusing and
       * reloading containers from the last build. The counter adds each shown group's full list
       * size before MgTasksDetails applies the filter, and a group with no tasks still gets a
       * container.
       */
      private void createWidgets() {
         int numTasks = 0;
         List<MgTasksContainer> panes = new ArrayList<MgTasksContainer>();
         for (Map.Entry<String, List<SaniqTask>> taskEntry: taskMap.entrySet()) {
            systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(taskEntry.getKey());
            if (dataModel == null || !dataModel.isLoggedIn() || dataModel.getGlobal() == null)
               continue;
            //Reuse an existing container for this management group when one is available
            MgTasksContainer container = getCurrentPaneForUniqueId(dataModel.getSystemID());
            if (container == null)
               container = new MgTasksContainer(dataModel);
            container.reLoad();
            
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(container, gbc);
            panes.add(container);
            numTasks += taskEntry.getValue().size();
         }
         // Keeps only the containers added in this build, so hit-testing never reaches a group
         // that is no longer shown.
         mgTasksPanes = panes;
         
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.weighty = 1.0;
         gbc.fill = GridBagConstraints.BOTH;
         gbc.insets = new Insets(0, 0, 5, 0);
         // A filler with all the vertical weight keeps the group containers packed at the top.
         add(new JLabel(), gbc);
         
         //Update the task counter
         setNumTasks(numTasks);
      }
   }
   
   /**
    * Flattens every group's tasks into one table. The count shows all tasks before filtering,
    * while only the selected task types get rows.
    */
   private class TaskListingPanel extends JPanel {
      /**
       * Holds one entry per displayed row in display order. The entry's index is the row number
       * stored in highlightedRow.
       */
      private List<TabularViewRowInfo> taskRows = new ArrayList<TabularViewRowInfo>();
      
      private TaskListingPanel() {
         super(new GridBagLayout());
         addHeaders();
         
         //Build a view without any management group info, listing all of the tasks.
         List<SaniqTask> allTasks = new ArrayList<SaniqTask>();
         for (Map.Entry<String, List<SaniqTask>> taskEntry: taskMap.entrySet()) {
            assert taskEntry.getValue() != null;
            allTasks.addAll(taskEntry.getValue());
         }
         
         //Add tasks into container
         addTasksToContainer(allTasks);
         
         //Update the task counter
         setNumTasks(allTasks.size());
      }
      
      /**
       * The element column takes all spare width, and the task column ends the grid row.
       */
      private void addHeaders() {
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.insets = new Insets(0, 0, 0, 5);
         gbc.anchor = GridBagConstraints.WEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.weightx = 1.0;
         add(new HeaderLabel(ELEMENT_COLUMN, " " + ApplicationMessages.getString("TaskListingPanel.elementNameColumnHeader") + " "), gbc);
         
         gbc = new GridBagConstraints();
         gbc.insets = new Insets(0, 0, 0, 0);
         gbc.anchor = GridBagConstraints.CENTER;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         add(new HeaderLabel(TASK_COLUMN, " " + ApplicationMessages.getString("TaskListingPanel.runningTaskColumnHeader") + " "), gbc);
      }
      
      /**
       * Sorts in place by the current column and direction, then rebuilds the row records and
       * clears any highlight. Colors alternate over shown rows only, so rows 0 and 2 are light and
       * row 1 is dark even when a filtered task fell between them.
       */
      private void addTasksToContainer(List<SaniqTask> tasks) {
         sortTasks(tasks, columnSort, sortDirection);
         taskRows.clear();
         highlightedRow = -1;
         int cnt = 0;
         for (SaniqTask task : tasks) {
            if (!includeTaskInList(task))
               continue;
            String elementName = task.getElementName();
            Color color = (cnt++ % 2 == 0) ? LHN_Table.LIGHT_ROW_COLOR : LHN_Table.DARK_ROW_COLOR;
            
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(0, 0, 0, 5);
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            
            NavigableLabel volNameLabel = new NavigableLabel(ActiveTasksPane.this, elementName);
            volNameLabel.setOpaque(true);
            volNameLabel.setBackground(color);
            volNameLabel.setIcon(task.getIcon());
            volNameLabel.setToolTipText(task.getToolTipText());
            add(volNameLabel, gbc);
            
            gbc = new GridBagConstraints();
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            NavigableLabel taskAreaLabel = new NavigableLabel(ActiveTasksPane.this, task.getTaskName());
            taskAreaLabel.setOpaque(true);
            taskAreaLabel.setBackground(color);
            add(taskAreaLabel, gbc);
            
            if (task instanceof VolumeTask) {
               VolumeTask volTask = (VolumeTask)task;
               // Records the owning system id and the volume id as a string so the row can open
               // volume navigation. getGlobal must be set here or it throws.
               taskRows.add(new VolumeRowInfo(task.getGlobal().getSystemId(), volTask.volume.getId().getIdAsString(), volNameLabel, taskAreaLabel));
            } else if (task instanceof InProgressRaidRebuild) {
               InProgressRaidRebuild raidTask = (InProgressRaidRebuild)task;
               // RAID rows navigate by device serial number.
               taskRows.add(new StorageTaskRowInfo(raidTask.deviceId, volNameLabel, taskAreaLabel));
            }
         }
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.insets = new Insets(0, 0, 0, 0);
         gbc.anchor = GridBagConstraints.WEST;
         gbc.fill = GridBagConstraints.VERTICAL;
         gbc.weighty = 1.0;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         // A filler with all the vertical weight pins the rows to the top.
         add(new JLabel(), gbc);
      }
      
      /**
       * Returns the index of the first row with a label containing the point, or -1 when there are
       * no rows or no hit.
       */
      private int getTaskRowAtPoint(Point p) {
         if (taskRows == null || taskRows.size() == 0)
            return -1;
         for (int i=0; i < taskRows.size(); i++) {
            TabularViewRowInfo temp = taskRows.get(i);
            NavigableLabel[] labels = temp.navLabels;
            for (NavigableLabel label: labels) {
               if (label.containsPoint(p))
                  return i;
            }
         }
         return -1;
      }
      
      /**
       * Matches by reference, so only labels built for this panel instance are found. Otherwise
       * returns -1.
       */
      private int getTaskRowForLabel(NavigableLabel navLabel) {
         assert navLabel != null;
         if (taskRows == null || taskRows.size() == 0)
            return -1;
         for (int i=0; i < taskRows.size(); i++) {
            TabularViewRowInfo temp = taskRows.get(i);
            NavigableLabel[] labels = temp.navLabels;
            for (NavigableLabel label: labels) {
               if (label == navLabel)
                  return i;
            }
         }
         return -1;
      }

      /**
       * Bold header that shows a sort arrow when it is the active column, pointing descending when
       * sortDirection is -1.
       */
      private class HeaderLabel extends JLabel {
         private String columnSort;
         
         private HeaderLabel(String columnSort, String text) {
            super(text);
            this.columnSort = columnSort;
            
            Font font = getFont();
            setFont(font.deriveFont(Font.BOLD));
            if (columnSort.equals(ActiveTasksPane.this.columnSort)) {
               setIcon(new TableSorter.Arrow((sortDirection == -1), font.getSize(), 0));
               setHorizontalTextPosition(SwingConstants.LEFT);
            }
            setOpaque(true);
            setBackground(HomeStatusPage.DEFAULT_BG_COLOR);
            
            addMouseListener(new MouseAdapter() {
               public void mouseEntered(MouseEvent e) {
                  HeaderLabel.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
               }
               public void mouseExited(MouseEvent e) {
                  HeaderLabel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               }
               // Clicking the active column reverses the order. Clicking the other column makes it
               // active and ascending: starting from element ascending, a click on the element
               // header gives descending, and a click on the task header gives task ascending.
               public void mouseReleased(MouseEvent e) {
                  //1 - See if the column represents a different column.  If so, mark it as the new one.
                  //2 - If the same column was clicked on, then reversed the sort order
                  if (HeaderLabel.this.columnSort.equals(ActiveTasksPane.this.columnSort)) {
                     sortDirection = -sortDirection;
                  } else {
                     ActiveTasksPane.this.columnSort = HeaderLabel.this.columnSort;
                     sortDirection = 1;
                  }
                  //Redisplay the tasks to the user in the order they proffer
                  SwingUtilities.invokeLater(new Runnable() {
                     // The rebuild is deferred, and the old highlight is dismissed before the
                     // panel is replaced.
                     public void run() {
                        dismissHoverPopupWindows();
                        rebuildTaskListing();
                     }
                  });
                  e.consume();
               }
            });
         }
      }
   }
   
   /**
    * This class is used to display a management group/source update pair.  Ie: the management group will be displayed
    * along with a bullet list underneath which will represent a list of tasks identified for the management group.
    */
   private class MgTasksContainer extends SimulatedTreeContainer {
      /**
       * The system id is the container's identity. getName returns it, and
       * getCurrentPaneForUniqueId matches on it.
       */
      private final String sysId;
      private NavigableLabel label;
      protected MgTasksDetails mgTasksDetails;
      
      public MgTasksContainer(systemIdDataModel dataModel) {
         super(ActiveTasksPane.this);
         if (dataModel == null) 
            throw new IllegalArgumentException("systmeIdDataModel cannot be null");
         sysId = dataModel.getSystemID();
         label = new NavigableLabel(ActiveTasksPane.this, getName());
         label.setSystemId(dataModel.getSystemID());
         label.setToolTipText(dataModel.getToolTipText());
      }
      
      public String getName() {
         return sysId;
      }
      
      /**
       * Builds fresh details from the current taskMap for this system id. The field keeps the
       * latest details so point lookups search the rows that are displayed.
       */
      public Box establishDetails(boolean startVisible) {
         mgTasksDetails = new MgTasksDetails(sysId);
         mgTasksDetails.setVisible(startVisible);
         return mgTasksDetails;
      }
      
      /**
       * Recomputes the tooltip each time, clearing it while the model or its Global is missing.
       */
      public JComponent getHeaderRowLabel() {
         //Update the icon on the label.
         label.setIcon(IconNames.getIconNames().mgTreeNode);
         systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
         //Show the ToolTip for the label if this Global has been retrieved.
         //This ToolTip can't be created without access to the Global.
         if (dataModel != null && dataModel.getGlobal() != null)
            label.setToolTipText(dataModel.getToolTipText());
         else
            label.setToolTipText(null);
         return label;
      }
      
      /**
       * The header label is tested first. Task labels count only while the details box is visible,
       * so a collapsed group hits only its header.
       */
      protected NavigableComponent getNavigableComponentAtPoint(Point p) {
         if (label.containsPoint(p))
            return label;
         if (mgTasksDetails == null || !mgTasksDetails.isVisible())
            return null;
         for (NavigableLabel label: mgTasksDetails.taskLabels) {
            if (label.containsPoint(p))
               return label;
         }
         return null;
      }
   }
   
   protected class MgTasksDetails extends Box {
      protected List<TaskLabel> taskLabels = new ArrayList<TaskLabel>();
      
      private MgTasksDetails(String sysId) {
         super(BoxLayout.Y_AXIS);
         if (sysId == null) {
            throw new IllegalArgumentException("The sysId cannot be null");
         }
         buildRows(sysId);
      }
       
      /**
       * Expects a list under sysId in taskMap, sorts it in place by element name, and adds a row
       * for each task that passes the filter.
       */
      private void buildRows(String sysId) {
         List<SaniqTask> taskList = taskMap.get(sysId);
         sortTasks(taskList);
         for (SaniqTask task: taskList) {
            if (!includeTaskInList(task))
               continue;
            add(buildTaskRow(task));
         }
      }
      
      /**
       * The row holds a 30 pixel indent, the task label and trailing glue. The label is recorded
       * so getNavigableComponentAtPoint can hit-test it.
       */
      protected JComponent buildTaskRow(SaniqTask task) {
         Box temp = Box.createHorizontalBox();
         temp.add(Box.createHorizontalStrut(30));
         
         TaskLabel label = new TaskLabel(task);
         taskLabels.add(label);
         temp.add(label);
         
         temp.add(Box.createHorizontalGlue());
         temp.add(Box.createHorizontalStrut(5));
         return temp;
      }  
   }
   
   /**
    * Label for a task.  It is constructed using {@link SaniqTask} objects.
    */
   private class TaskLabel extends NavigableLabel {
      /**
       * Chosen once at construction: a RAID task navigates to its storage system by device serial,
       * and any other task must be a VolumeTask and navigates to its volume by system id and
       * volume id.
       */
      private final NavigationModel navModel;
      
      private TaskLabel(SaniqTask task) {
         // The text is the element name, then " -- ", then the task name.
         super(ActiveTasksPane.this, task.getElementName() + " -- " + task.getTaskName());
         setIcon(task.getIcon());
         setToolTipText(task.getToolTipText());
         if (task instanceof InProgressRaidRebuild) {
            navModel = new StorageSystemStorageNavigation(((InProgressRaidRebuild)task).deviceId);
         }
         else {
            assert task instanceof VolumeTask;
            VolumeTask volTask = (VolumeTask)task;
            navModel = new VolumeNavigation(volTask.global.getSystemId(), volTask.volume.getId().getIdAsString());
         }
      }
   }
}
