/*
 * Builds the upgrade-status section of the home status page as a column of NavigableLabel rows.
 * The first row is the application itself, taken from the CMC upgrade info. Next comes the
 * available-systems folder when it holds any systems. Then there is one row per logged-in system
 * id that has upgrade status. Each row's text, badge icon and counts come from an ItemDisplayInfo
 * subclass that reads the shared SanStatusUpgradeWorker. getUpgradeInfo adds those counts into
 * numWarnings and numUrgents, which reLoad shows beside the title. Hovering over or selecting a
 * row highlights it and opens a navigation window next to it.
 */
package com.selrenor.scc.scc_details.homestatus;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeXML.UpgradePanelWorker;
import com.selrenor.scc.UpgradeXML.UpgradeSelectionDialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.homestatus.model.SanStatusUpgradeWorker;
import com.selrenor.scc.scc_details.homestatus.model.UpgradePanelNavigation;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.util.CompoundIcon;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SanStatusUpgradePane extends StatusPane
{
  /**
   * Running totals summed from each row's ItemDisplayInfo while the content is built; reLoad
   * zeroes them first and writes them into the title labels afterwards.
   */
  private int numWarnings = 0;
  private int numUrgents = 0;
  /**
   * Shown in the title by getAugmentedTitleComponent, urgent count first; their text is only ever
   * set in reLoad.
   */
  private JLabel warningsLabel = new JLabel();
  private JLabel urgentsLabel = new JLabel();
  /**
   * Rebuilt on each getUpgradeInfo call and kept so getNavigableComponentAtPoint can search its
   * rows; null before the first build.
   */
  private JPanel mgUpgradesPanel;
  /**
   * Replaced on each build, and read by CmcDisplayInfo and AvailSystemsDisplayInfo through the
   * outer instance.
   */
  private SanStatusUpgradeWorker upgradeWorker;
  /**
   * Read here and again at the start of each build, so a changed preference takes effect on the
   * next rebuild.
   */
  private boolean isAdvancedMode = PreferenceService.get().getPreferenceValueAsBoolean(
    "CmcUpgradePreference.advancedUpgradeMode");

  public SanStatusUpgradePane(HomeStatusPage hsPage)
  {
    super(hsPage, ApplicationMessages.getString("SanStatusUpgradePane.title"), IconNames.getIconNames().upgradeCompleteIcon);
    
    this.warningsLabel.setIcon(IconNames.getIconNames().minor11Icon);
    this.urgentsLabel.setIcon(IconNames.getIconNames().urgent11Icon);

    addMouseMotionTracker(new Class[] { NavigationWindow.class }, NavigableComponent.class);
  }

  protected JComponent getAugmentedTitleComponent()
  {
    Box titleLabels = Box.createHorizontalBox();
    titleLabels.add(this.urgentsLabel);
    titleLabels.add(Box.createHorizontalStrut(3));
    titleLabels.add(this.warningsLabel);
    return titleLabels;
  }

  public void reLoad()
  {
    if (checkReloadAbility()) {
       // The counters must be zeroed before the rebuild because getUpgradeInfo only adds to them;
       // without the reset each reload would stack onto the previous totals. Example: a CMC row
       // with upgrades available and one system row with urgent patches give "(1)" on both labels.
       this.numWarnings = 0;
       this.numUrgents = 0;
       super.reLoad(); 
       this.warningsLabel.setText("(" + this.numWarnings + ")");
       this.urgentsLabel.setText("(" + this.numUrgents + ")");
     }    
  }

  protected JComponent getContentSection()
  {
    return getUpgradeInfo();
  }

  private JComponent getUpgradeInfo()
  {
    this.mgUpgradesPanel = new JPanel(new GridBagLayout());
    // The worker has to exist before CmcDisplayInfo is built on the next lines, since its
    // constructor calls getCMCUpgradeInfo on this field.
    this.upgradeWorker = new SanStatusUpgradeWorker();
    this.isAdvancedMode = PreferenceService.get().getPreferenceValueAsBoolean(
      "CmcUpgradePreference.advancedUpgradeMode");

    CmcDisplayInfo cmcDisplayInfo = new CmcDisplayInfo();
    NavigableLabel cmcLabel = new NavigableLabel(this, cmcDisplayInfo.getMessage());
    cmcLabel.setIcon(cmcDisplayInfo.getIcon());
    this.numWarnings += cmcDisplayInfo.getNumWarnings();
    this.numUrgents += cmcDisplayInfo.getNumUrgents();

    GridBagConstraints constraints = new GridBagConstraints();
    // Every label gets its own row; rows stretch across and stay left-aligned. There is a 5-pixel
    // gap below each row.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1.0D;
    constraints.insets = new Insets(0, 0, 5, 0);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;

    this.mgUpgradesPanel.add(cmcLabel, constraints);

    // The folder row appears only when its upgrade info lists at least one system; an empty folder
    // adds no row and no count.
    if (this.upgradeWorker.getAvailFolderUpgradeInfo().nsms.size() > 0) {
      AvailSystemsDisplayInfo availSystemsDisplayInfo = new AvailSystemsDisplayInfo();
      NavigableLabel availSystemsLabel = new NavigableLabel(this, availSystemsDisplayInfo.getMessage());
      availSystemsLabel.setIcon(availSystemsDisplayInfo.getIcon());
      this.numWarnings += availSystemsDisplayInfo.getNumWarnings();
      this.numUrgents += availSystemsDisplayInfo.getNumUrgents();

      GridBagConstraints cstrs = new GridBagConstraints();
      cstrs.gridwidth = GridBagConstraints.REMAINDER;
      cstrs.weightx = 1.0D;
      cstrs.insets = new Insets(0, 0, 5, 0);
      cstrs.fill = GridBagConstraints.HORIZONTAL;
      cstrs.anchor = GridBagConstraints.WEST;

      this.mgUpgradesPanel.add(availSystemsLabel, cstrs);
    }

    // Rows follow the data model's ordered id list. Ids are skipped when they have no model, are
    // not logged in or have null global data, or when the worker returns no status for them.
    List mgList = HydraDataModel.getOurDataModel().getOrderedSystemIdList();

    int arrayIndex = 0;
    while (arrayIndex < mgList.size()) {
      systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(
        (String)mgList.get(arrayIndex));

      if ((sysIdModel != null) && (sysIdModel.isLoggedIn()) && (sysIdModel.getGlobal() != null)) {
        UpgradePanelWorker.ItemUpgradeStatus mgItemInfo = this.upgradeWorker.getManagementGroupUpgradeInfo(sysIdModel.getSystemID());

        if (mgItemInfo != null) {
          GridBagConstraints constr = new GridBagConstraints();
          constr.gridwidth = GridBagConstraints.REMAINDER;
          constr.weightx = 1.0D;
          constr.insets = new Insets(0, 0, 5, 0);
          constr.fill = GridBagConstraints.HORIZONTAL;
          constr.anchor = GridBagConstraints.WEST;

          MgDisplayInfo displayInfo = new MgDisplayInfo(sysIdModel, mgItemInfo);
          String message = displayInfo.getMessage();
          Icon icon = displayInfo.getIcon();
          this.numWarnings += displayInfo.getNumWarnings();
          this.numUrgents += displayInfo.getNumUrgents();

          NavigableLabel itemInfoLabel = new NavigableLabel(this, message);
          itemInfoLabel.setIcon(icon);
          // Only system rows carry a system id; the application and folder rows get none.
          itemInfoLabel.setSystemId(sysIdModel.getSystemID());

          this.mgUpgradesPanel.add(itemInfoLabel, constr);
        }
      }
      arrayIndex++;
    }

    // empty filler label that takes up the remaining vertical space
    GridBagConstraints fillerConstraints = new GridBagConstraints();
    fillerConstraints.gridwidth = GridBagConstraints.REMAINDER;
    fillerConstraints.weighty = 1.0D;
    fillerConstraints.fill = GridBagConstraints.BOTH;
    fillerConstraints.insets = new Insets(0, 0, 5, 0);
    this.mgUpgradesPanel.add(new JLabel(), fillerConstraints);

    return this.mgUpgradesPanel;
  }

  public void highlightWidget(Object widget)
  {
    // Only NavigableComponents are expected; with assertions disabled, any other type fails at the
    // cast instead.
    assert ((widget instanceof NavigableComponent));
    highlightUpgradeLabel((NavigableComponent)widget);
  }

  public void highlightWidgetAtPoint(Point point)
  {
    if (!isPointInScroller(point)) {
      return;
    }
    NavigableComponent navigComp = getNavigableComponentAtPoint(point);
    // Returning early on the already highlighted row keeps mouse movement inside one row from
    // dismissing and rebuilding its navigation window on every event.
    if ((navigComp == null) || (navigComp == this.highlightedComponent)) {
      return;
    }
    highlightUpgradeLabel(navigComp);
  }

  private NavigableComponent getNavigableComponentAtPoint(Point point)
  {
    // Before the first build there are no rows to search.
    if (this.mgUpgradesPanel == null) {
      return null;
    }
    Component[] components = this.mgUpgradesPanel.getComponents();
    // Only NavigableLabel rows are checked, so the trailing filler JLabel is never returned; the
    // first row whose containsPoint accepts the point wins.
    for (Component comp : components) {
      if ((comp instanceof NavigableLabel)) {
        NavigableLabel navigLabel = (NavigableLabel)comp;
        if (navigLabel.containsPoint(point)) {
          return navigLabel;
        }
      }
    }
    return null;
  }

  private void highlightUpgradeLabel(final NavigableComponent comp)
  {
    // Popups are dismissed at once, while the highlight and the new navigation window are applied
    // later on the event queue, after the current event has been handled.
    dismissHoverPopupWindows();

    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
    	  SanStatusUpgradePane.this.highlightedComponent = comp;
    	  SanStatusUpgradePane.this.highlightedComponent.setBackground(DetailsWindow.BORDER_COLOR);

    	  SanStatusUpgradePane.this.navigationWindow = new TreeViewPanelNavigationWindow(SanStatusUpgradePane.this, new UpgradePanelNavigation());
    	  SanStatusUpgradePane.this.navigationWindow.setVisibleRelativeTo((JComponent)SanStatusUpgradePane.this.highlightedComponent, -18);
      }
    });
  }

  /**
   * Holds one row's message, icon and the counts it contributes. Each subclass fills these in its
   * constructor through setProperties and adds at most one to the two counts together, so each row
   * counts as at most one warning or one urgent.
   */
  protected abstract class ItemDisplayInfo
  {
    protected String message;
    protected Icon icon;
    protected int numWarnings = 0;
    protected int numUrgents = 0;

    protected ItemDisplayInfo()
    {
    }

    protected String getMessage() {
      return this.message;
    }
    protected Icon getIcon() {
      return this.icon;
    }
    protected int getNumWarnings() {
      return this.numWarnings; } 
    protected int getNumUrgents() { return this.numUrgents; }

  }

  /**
   * Describes one system's upgrade state, prefixing the message with its system id.
   */
  private class MgDisplayInfo extends SanStatusUpgradePane.ItemDisplayInfo
  {
    private MgDisplayInfo(systemIdDataModel mgModel, UpgradePanelWorker.ItemUpgradeStatus mgUpgradeStatus)
    {
      super();
      setProperties(mgModel, mgUpgradeStatus);
    }

    private void setProperties(systemIdDataModel mgModel, UpgradePanelWorker.ItemUpgradeStatus mgUpgradeStatus)
    {
      this.message = (mgModel.getSystemID() + " - ");
      this.icon = IconNames.getIconNames().mgTreeNode;

      // Branches are tried in order and the first match wins: missing nodes, then a needed login,
      // then the status values. Missing nodes, available upgrades and the three patch levels add a
      // count; an unknown status or a needed login only shows the unknown badge. Example:
      // anyNodesMissing true with status PATCHES_URGENT adds one warning and no urgent.
      if (mgUpgradeStatus.anyNodesMissing) {
        this.numWarnings += 1;
        this.message += ApplicationMessages.getString("UpgradesPanel.MissingStorageSystems");
        this.icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.0F, 0.0F, new Icon[] { IconNames.getIconNames().unknown15Icon, 
          IconNames.getIconNames().mgTreeNode });
      }
      else if (mgUpgradeStatus.anyNodesNeedToBeLoggedIn) {
        this.message += ApplicationMessages.getString("CommonText.LogInToView");
        this.icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.0F, 0.0F, new Icon[] { IconNames.getIconNames().unknown15Icon, 
          IconNames.getIconNames().mgTreeNode });
      }
      else if (mgUpgradeStatus.isStatusThis(UpgradePanelWorker.UpgradeStatus.UPGRADES_UNKNOWN)) {
        this.message += ApplicationMessages.getString("UpgradesPanel.checkForUpgrades2");
        this.icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.0F, 0.0F, new Icon[] { IconNames.getIconNames().unknown15Icon, 
          IconNames.getIconNames().mgTreeNode });
      }
      else if (mgUpgradeStatus.isStatusThis(UpgradePanelWorker.UpgradeStatus.UPGRADES_AVAILABLE)) {
        this.numWarnings += 1;
        this.icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.0F, 0.0F, new Icon[] { IconNames.getIconNames().minor15Icon, 
          IconNames.getIconNames().mgTreeNode });
        this.message += ApplicationMessages.getString("UpgradesPanel.upgradesAvailableButton");
      }
      else if (mgUpgradeStatus.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_URGENT)) {
        this.message += ApplicationMessages.getString("MasterMenuBar.urgentAvailable");
        this.numUrgents += 1;
        this.icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.0F, 0.0F, new Icon[] { IconNames.getIconNames().urgentIcon, 
          IconNames.getIconNames().mgTreeNode });
      }
      else if (mgUpgradeStatus.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_RECOMMENDED)) {
        this.numWarnings += 1;
        this.message += ApplicationMessages.getString("MasterMenuBar.recommendedAvailable");
        this.icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.0F, 0.0F, new Icon[] { IconNames.getIconNames().minor15Icon, 
          IconNames.getIconNames().mgTreeNode });
      }
      else if (mgUpgradeStatus.isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_OPTIONAL)) {
        this.numWarnings += 1;
        this.message += ApplicationMessages.getString("MasterMenuBar.optionalAvailable");
        this.icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.0F, 0.0F, new Icon[] { IconNames.getIconNames().info15Icon, 
          IconNames.getIconNames().mgTreeNode });
      }
      else {
        // Any other status keeps the plain tree-node icon and adds no count.
        this.message += ApplicationMessages.getString("UpgradesPanel.upToDate"); }
    }
  }

  /**
   * Describes the application's own upgrade state from getCMCUpgradeInfo, adding one warning only
   * when upgrades are available.
   */
  private class CmcDisplayInfo extends SanStatusUpgradePane.ItemDisplayInfo {
    private CmcDisplayInfo() {
      super();
      setProperties();
    }
    private void setProperties() {
      this.message = (ApplicationMessages.getString("MultiUseStrings.GUI_Name") + " - ");
      this.icon = IconNames.getIconNames().WindowTitleBar_0;
      if (SanStatusUpgradePane.this.upgradeWorker.getCMCUpgradeInfo().isStatusThis(UpgradePanelWorker.UpgradeStatus.UPGRADES_AVAILABLE))
      {
        // The advanced-mode text is built first and replaced below when advanced mode is off.
        String availMessage = ApplicationMessages.getString("CmcUpgradePreferenceUI.advanced");
        availMessage = ApplicationMessages.getFormattedString("UpgradesPanel.upgradesAvailable2", new Object[] { availMessage });

        // outside advanced mode, show the version of the available package instead
        if (!SanStatusUpgradePane.this.isAdvancedMode) {
          // When the worker lists packages, the first package's version, cut by
          // getFirstThreeSections, is shown; with an empty list a fixed unknown-version text is
          // used instead.
          if (SanStatusUpgradePane.this.upgradeWorker.getCMCUpgradeInfo().cmcPkg.size() > 0) {
            String version = SanStatusUpgradePane.this.upgradeWorker.getCMCUpgradeInfo().cmcPkg.get(0).getVersion();
            version = UpgradeSelectionDialog.getFirstThreeSections(version);
            availMessage = ApplicationMessages.getFormattedString("UpgradesPanel.upgradesAvailable2", new Object[] { version });
          }
          else {
            availMessage = ApplicationMessages.getFormattedString("UpgradesPanel.upgradesAvailable2", new Object[] { ApplicationMessages.getString("UpgradesPanel.upgradesAvailableCmcUnknown") });
          }
        }

        this.message += availMessage;
        this.numWarnings += 1;
        this.icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.0F, 0.0F, new Icon[] { IconNames.getIconNames().minor15Icon, 
          IconNames.getIconNames().WindowTitleBar_0 });
      }
      else if (SanStatusUpgradePane.this.upgradeWorker.getCMCUpgradeInfo().isStatusThis(UpgradePanelWorker.UpgradeStatus.UPGRADES_UNKNOWN)) {
        // An unknown state shows the minor badge but, unlike available upgrades, adds no warning.
        this.message += ApplicationMessages.getString("UpgradesPanel.checkForUpgrades2");
        this.icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.0F, 0.0F, new Icon[] { IconNames.getIconNames().minor15Icon, 
          IconNames.getIconNames().WindowTitleBar_0 });
      }
      else {
        this.message += ApplicationMessages.getString("UpgradesPanel.upToDate");
      }
    }
  }

  /**
   * Describes the available-systems folder from getAvailFolderUpgradeInfo; getUpgradeInfo creates
   * it only when that folder holds systems.
   */
  private class AvailSystemsDisplayInfo extends SanStatusUpgradePane.ItemDisplayInfo
  {
    private AvailSystemsDisplayInfo()
    {
      super();
      setProperties();
    }

    private void setProperties() {
      this.message = (ApplicationMessages.getString("UpgradesPanel.availFolder1") + " - ");
      this.icon = IconNames.getIconNames().clusterModsTreeNode;

      // A needed login is checked before any status and leaves the plain folder icon with no
      // count. The status checks then run as available upgrades, optional, urgent and recommended
      // patches, then unknown, and only the first four add a count.
      if (SanStatusUpgradePane.this.upgradeWorker.getAvailFolderUpgradeInfo().anyNodesNeedToBeLoggedIn) {
        this.message += ApplicationMessages.getString("CommonText.LogInToView");
      }
      else if (SanStatusUpgradePane.this.upgradeWorker.getAvailFolderUpgradeInfo().isStatusThis(UpgradePanelWorker.UpgradeStatus.UPGRADES_AVAILABLE))
      {
        this.numWarnings += 1;
        this.message += ApplicationMessages.getString("UpgradesPanel.upgradesAvailableButton");
        this.icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.0F, 0.0F, new Icon[] { IconNames.getIconNames().minor15Icon, 
          IconNames.getIconNames().clusterModsTreeNode });
      }
      else if (SanStatusUpgradePane.this.upgradeWorker.getAvailFolderUpgradeInfo().isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_OPTIONAL))
      {
        this.numWarnings += 1;
        this.icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.0F, 0.0F, new Icon[] { IconNames.getIconNames().info15Icon, 
          IconNames.getIconNames().clusterModsTreeNode });

        this.message = ApplicationMessages.getString("MasterMenuBar.optionalAvailable");
      }
      else if (SanStatusUpgradePane.this.upgradeWorker.getAvailFolderUpgradeInfo().isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_URGENT)) {
        this.icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.0F, 0.0F, new Icon[] { IconNames.getIconNames().urgentIcon, 
          IconNames.getIconNames().clusterModsTreeNode });

        this.numUrgents += 1;
        this.message = ApplicationMessages.getString("MasterMenuBar.urgentAvailable");
      }
      else if (SanStatusUpgradePane.this.upgradeWorker.getAvailFolderUpgradeInfo().isStatusThis(UpgradePanelWorker.UpgradeStatus.PATCHES_RECOMMENDED)) {
        this.icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.0F, 0.0F, new Icon[] { IconNames.getIconNames().minor15Icon, 
          IconNames.getIconNames().clusterModsTreeNode });

        this.message = ApplicationMessages.getString("MasterMenuBar.recommendedAvailable");
        this.numWarnings += 1;
      }
      else if (SanStatusUpgradePane.this.upgradeWorker.getAvailFolderUpgradeInfo().isStatusThis(UpgradePanelWorker.UpgradeStatus.UPGRADES_UNKNOWN)) {
        this.message += ApplicationMessages.getString("UpgradesPanel.checkForUpgrades2");
        this.icon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.0F, 0.0F, new Icon[] { IconNames.getIconNames().unknown15Icon, 
          IconNames.getIconNames().clusterModsTreeNode });
      }
      else {
        this.message += ApplicationMessages.getString("UpgradesPanel.upToDate");
      }
    }
  }
}
