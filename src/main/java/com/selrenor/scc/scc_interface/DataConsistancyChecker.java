/*
 * Watches the shared device data model and warns the user when the nodes it has seen disagree with
 * what their management groups report. The constructor registers this object as a model listener
 * and starts a repeating timer that runs an active search seeded with every known device address.
 * A node being added, or the first global data arriving after a system login, runs checkAllNsms
 * and then checkAllSystems; the two share three lists so the second pass does not repeat entries
 * the first already showed. The login path also searches for unknown node addresses, runs
 * upgrades, pairs remote copy info between management groups, refreshes the upgrade panels, and
 * reports duplicate names and repaired admin groups. The public shouldCheck flag stops the login
 * handler from arming these checks while a status change forces a re-login.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.AddSetProperty_Invis;
import com.selrenor.scc.dialog.RemoteCopyMGInfoDlg;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.ActiveSearch;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IPJTextField;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.UpdateCommMode;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * This class will attempt to check any system we log into.. It could do some steps to see if there are any inconsistencies that we could fix.
 */
public class DataConsistancyChecker implements dataModelChangedListener_Interface
{
  /**singleton class object*/
  private static DataConsistancyChecker ourDataConsistancyChecker = null;

  /** Any object can set this to false to tell the checker to not run since other code is manipulating the data. */
  public boolean shouldCheck = true;

  /** get the instance of this class only 1 ever needed */
  public static DataConsistancyChecker getDataConsistancyChecker()
  {
    // Created on first call and reused afterwards, so the listener registration and the search
    // timer in the constructor happen once for the one instance.
    if (ourDataConsistancyChecker == null) ourDataConsistancyChecker = new DataConsistancyChecker();
    return ourDataConsistancyChecker;
  }

  /** the constructor that starts the timer to search for new cnus's every 14 minutes */
  private DataConsistancyChecker()
  {
    // Registering here is what causes the data model to call the modelChanged_ methods below;
    // without it none of the checks run.
    HydraDataModel.getOurDataModel().addModelChangedListener(this);
    //timer that runs the search for all IPs that we can see
    Timer t2 = new Timer(14 * 60 * 1000, new ActionListener()
    {
      // Runs on the Swing event thread every 14 minutes (14 * 60 * 1000 = 840000 ms). A Swing
      // timer repeats by default, and its first firing also waits the full delay rather than
      // running at start-up.
      public void actionPerformed(ActionEvent ev)
      {
        // Every so often perform an active search for NSMs that we may have missed
        ArrayList<String> badIps = new ArrayList<String>();
        // Collects the connection address of every device currently in the model and passes these
        // to ActiveSearch along with an empty badIps list.
        ArrayList<String> cnusinlist = new ArrayList<String>();
        // The count is read once before the loop. Null slots are skipped so they add nothing to
        // the address list.
        int numberofdevices = HydraDataModel.getOurDataModel().GetNumberOfDevices();
        for (int II_indexnumberofdevices = 0; II_indexnumberofdevices < numberofdevices; II_indexnumberofdevices++)
        {
          CNUSDevice cnusdevice = HydraDataModel.getOurDataModel().GetDevice(II_indexnumberofdevices);
          if (cnusdevice != null)
          {
            cnusinlist.add(cnusdevice.getConnectionAddress());
          }
        }
        new ActiveSearch(MasterComponent.getMasterComponent(), badIps, cnusinlist, false, false, true);
      }
    });
    // No field keeps the timer. Once started it stays queued by Swing and fires for as long as the
    // application runs.
    t2.start();
  }



  /** this is called when an NSM or CNUS is added to the data model */
  public void modelChanged_NsmAdded(ArrayList<String> CNUStobelogged)
  {
    // Filled by checkAllNsms and then read by checkAllSystems, which leaves out any entry that is
    // equal (same hostname, address and group name) to one already reported here.
    ArrayList<checkInfo> missingNodes = new ArrayList<checkInfo>();
    ArrayList<checkInfo> nonVNodes = new ArrayList<checkInfo>();
    ArrayList<checkInfo> VNodes = new ArrayList<checkInfo>();
    // checkAllNsms takes its lists in a different order than checkAllSystems, so they are passed
    // to it in that order.
    checkAllNsms(missingNodes, VNodes, nonVNodes);

    // Check each systems a node reports connected to it
    ArrayList<String> systemIds = HydraDataModel.getOurDataModel().getSystemIdList();
    // Unlike the login path, which checks only the system that logged in, this path checks every
    // system id the model holds.
    checkAllSystems(missingNodes, nonVNodes, VNodes, systemIds);
  }

  /**
   * Empty handlers kept to satisfy the listener interface; removal, change and statistics events
   * trigger no checks.
   */
  public void modelChanged_NsmRemoved(ArrayList<String> CNUStobelogged)
  {
  }

  public void modelChanged_NsmChanged(ArrayList<String> CNUStobelogged)
  {
  }

  public void modelChanged_NsmSystemIdChanged(ArrayList<String> sn)
  {
  }

  public void modelChanged_SystemIdChanged(String systemId)
  {
    // A one-element list, so checkAllSystems looks only at the stores of the system whose id
    // changed.
    ArrayList<String> systemsToCheck = new ArrayList<String>();
    systemsToCheck.add(systemId);
    systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
    // The block runs once per login. The flag is set by modelChanged_SystemIdLogin and cleared
    // first, so later global updates for the same system skip it. Requiring a non-null global also
    // lets every step below read dataModel.getGlobal() without checking it.
    if(dataModel != null && dataModel.isFirstGlobalAfterLogin() && dataModel.getGlobal() != null)
    {
      dataModel.setFirstGlobalAfterLogin(false);
      // check for new NSMs to add to the data model
      searchForMissingNSMs(dataModel);

      ArrayList<checkInfo> missingNodes = new ArrayList<checkInfo>();
      ArrayList<checkInfo> nonVNodes = new ArrayList<checkInfo>();
      ArrayList<checkInfo> VNodes = new ArrayList<checkInfo>();
      // Unlike the next call, this one scans every device in the model, not only those of the
      // system being logged into.
      checkAllNsms(missingNodes, VNodes, nonVNodes);

      // Check each systems a node reports connected to it
      checkAllSystems(missingNodes, nonVNodes, VNodes, systemsToCheck);

      // attempt upgrades
      Global_Upgrade_Paths upgrades = new Global_Upgrade_Paths();
      // A non-empty returned string is shown to the user as a warning. An empty string means
      // nothing needs reporting.
      String msg = upgrades.PerformUpgrades(dataModel, true, MasterComponent.getMasterComponent(), null, true);
      if(msg.length() > 0)
        new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), msg, JOptionPane.WARNING_MESSAGE);
  
      // correct inconsistencies in putting management groups in their remote copy properties
      CordinateMagementGroupRemoteCopyInfo();

      // update the upgrade node comboboxes in the all status panel
      if(PreferenceService.get().getPreferenceValueAsBoolean("CmcUpgradePreference.useOldUpgrades"))
        MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().getUpgradePanel().setAllValuesInThisPanel();
      // The older upgrade panel is refreshed only when the preference selects it; the newer panel
      // is always refreshed.
      MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().getUpgradePanelNew().setAllValuesInThisPanel();

      ArrayList<CNUSDevice> sysIds = HydraDataModel.getOurDataModel().getNSMsLoggedInto(systemId);
      if( PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SNIFF_GOSSIP_LIST_KEY) && sysIds.size() > 0 && !UpdateCommMode.getSetCommMode(MasterComponent.getMasterComponent(),
                                         dataModel.getSystemID()))
      {
      }
      // The duplicate checks scan the whole model, so names shared between devices of different
      // systems are reported too.
      checkForDupHostNames(); // need to check for duplicates in the data model
      checkForDupCoupletNames();
      // Needs the global loaded, which the guard above ensures.
      checkForMissingPermissionLevel(dataModel);
    }
  }
  /**
   * Returns null when the global is missing or canDo100Stuff() is false. Otherwise it returns the
   * external group, with null turned into "". Example: a global that passes and a null group give
   * "", while a group "ops" gives "ops".
   */
  public static String getExternalGroupName(Global global, String externalGroup)
  {
    String ret = null;
    if(global != null && global.canDo100Stuff())
    {
      ret = (externalGroup != null) ? externalGroup : "";
    }
    return ret;
  }
  /**
   * For each admin group marked wasFixed, logs its name after a blank line to the communication
   * file, then re-sends its property. The value is built from name, access, description and
   * external group, and the group's id and lTime are passed with it.
   */
  private void checkForMissingPermissionLevel(systemIdDataModel dataModel)
  {
    ArrayList<Info_AdminGroup> groups = dataModel.getGlobal().getAdminGroups();
    for(int i = 0; i < groups.size(); i++)
    {
      Info_AdminGroup ag = groups.get(i);
      if(ag.wasFixed)
      {
        SCC.commFile.writeStringWithNewLine("", null);
        // The remote address of the system's client is written along with the line, so the log
        // shows which system the group came from.
        SCC.commFile.writeStringWithNewLine("Group that was fixed: " + ag.getAdminGroupName(), dataModel.client.getRemoteAddress());
        AddSetProperty_Invis.CreateAddSetProperty_Invis(MasterComponent.getMasterComponent(),
          new Id(ag.getId()), Info_AdminGroup.getPropertyName(),
          Info_AdminGroup.getPropertyValue(ag.getAdminGroupName(), ag.getAccess(),
          ag.getDescription(), getExternalGroupName(dataModel.getGlobal(), ag.getExternalGroup())),
         ag.getlTime(), dataModel);
      }
    }
  }
  /**
   * Collects each hostname held by more than one device, once per name. Example: devices named a,
   * a, b give the list [a], and the count 1 goes into the plural messages. Nothing is shown when
   * the list is empty.
   */
  private void checkForDupHostNames()
  {
    ArrayList<String> dupHostnameList = new ArrayList<String>();
    for(int  m = 0; m < HydraDataModel.getOurDataModel().GetNumberOfDevices(); m++)
    {
      CNUSDevice oneCnus = HydraDataModel.getOurDataModel().GetDevice(m);
      // Checking the list before adding stops the second and later devices with the same name from
      // adding that name again.
      if(HydraDataModel.getOurDataModel().CountDevicesByHostname(oneCnus.getHostname()) > 1 &&
        !dupHostnameList.contains(oneCnus.getHostname()))
      {
        dupHostnameList.add(oneCnus.getHostname());
      }
    }
    if(dupHostnameList.size() > 0)
    {
      String msg = PluralMessage.getFormattedString(
        "DataConsistancyChecker.hostnameMultipleUsed", dupHostnameList.size());
      String msg2 = PluralMessage.getFormattedString(
        "DataConsistancyChecker.editHostnameMsg", dupHostnameList.size());
      String messageTemp = new GUI_ErrorDialog().DisplayMessageWithBullets(msg, dupHostnameList, msg2,
        false, 60, false);
      // A plain warning dialog with no choice to make; the user is only told to edit the names.
      JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(),
        messageTemp,
        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
        JOptionPane.WARNING_MESSAGE);

    }
  }
  /**
   * Same pattern as checkForDupHostNames, applied to couplet names. Example: couplets x, y, x
   * produce [x] and one warning dialog.
   */
  private void checkForDupCoupletNames()
  {
    ArrayList<String> dupCoupletNameList = new ArrayList<String>();
    for(int  m = 0; m < HydraDataModel.getOurDataModel().GetNumberOfCouplets(); m++)
    {
      Couplet oneCouplet = HydraDataModel.getOurDataModel().GetCouplet(m);
      if(HydraDataModel.getOurDataModel().CountCoupletsByCoupletName(oneCouplet.getCoupletName()) > 1 &&
        !dupCoupletNameList.contains(oneCouplet.getCoupletName()))
      {
        dupCoupletNameList.add(oneCouplet.getCoupletName());
      }
    }
    if(dupCoupletNameList.size() > 0)
    {
      String msg = PluralMessage.getFormattedString(
        "DataConsistancyChecker.coupletNameMultipleUsed", dupCoupletNameList.size());
      String msg2 = PluralMessage.getFormattedString(
        "DataConsistancyChecker.editCoupletNameMsg", dupCoupletNameList.size());
      String messageTemp = new GUI_ErrorDialog().DisplayMessageWithBullets(msg, dupCoupletNameList, msg2,
        false, 60, false);
      JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(),
        messageTemp,
        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
        JOptionPane.WARNING_MESSAGE);

    }
  }

  public void modelChanged_SystemIdRemoved(String systemID)
  {
  }

  /** marks the system so the checks run when its first global after login arrives */
  @SuppressWarnings("unchecked")
  public void modelChanged_SystemIdLogin(String systemID)
  {
    // The flag is armed only while shouldCheck is true. During the forced re-login in
    // modelChanged_SystemStatusChanged, shouldCheck is false, so that login does not trigger the
    // checks in modelChanged_SystemIdChanged.
    systemIdDataModel systemID_model = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
    if (systemID_model!= null && shouldCheck == true)
    {
      systemID_model.setFirstGlobalAfterLogin(true);
    }
  }


  /** log out and back into a system whose status is no longer enabled */
  public void modelChanged_SystemStatusChanged(String systemID)
  {
    // Acts only when the global is loaded and the status is not enabled for that global. It then
    // logs out and logs straight back into the same system.
    systemIdDataModel systemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
    if( systemIdDataModel != null && systemIdDataModel.getGlobal() != null &&
      !systemIdDataModel.getStatus().isEnabled(systemIdDataModel.getGlobal()))
    {
      // Cleared before logging in again so the login event does not arm the first-global flag. It
      // is set back to true afterwards whether or not the login succeeded.
      shouldCheck = false;
      // The selected rows and expanded states are captured before logout removes the nodes. They
      // are restored only when the login succeeds, because otherwise the tree holds nothing to
      // restore.
      int[] selrows = MasterComponent.getMasterComponent().getTreeView().getSelectionRows();
      
      MasterComponent.getMasterComponent().getTreeView().saveExpandedStates();
      systemIdDataModel.logout();
      boolean success = dataBaseActions.getdataBaseActions().loginToSystem(
        systemIdDataModel.getSystemID(),
        MasterComponent.getMasterComponent());
      if(success)
      {
        MasterComponent.getMasterComponent().getTreeView().restoreExpandedStates();
        MasterComponent.getMasterComponent().getTreeView().selectTreeNode(selrows);
      }
      shouldCheck = true;
    }
  }



  public void modelChanged_SystemStatisticsChanged(String systemID)
  {
  }

  public void modelChanged_SystemInfoChanged(String systemID)
   {
   }

  /** this method handles moving the CMs with the same MD5 as one management groups remote copy info to
   * the management group's internal remote copy info. If there is a management group with not md5, and another
   * mmanagement group with the same name, we attempt to make the management group implement the control manager's
   * remote copy info */
  @SuppressWarnings("unchecked")
  private void CordinateMagementGroupRemoteCopyInfo()
  {
    // loop all logged it managemnet groups to see if the same name as another local management group
    ArrayList<String> localIds = HydraDataModel.getOurDataModel().getSystemIdList();
    // Visits each unordered pair once (b starts at a+1). Systems without a global, or where
    // canDo42Stuff() is false, are skipped on both sides.
    for(int a = 0; a < localIds.size(); a++)
    {
      // don't check for the same site to site copy more than twice
      systemIdDataModel systemA = HydraDataModel.getOurDataModel().getSystemIdModel(localIds.get(a));
      if(systemA == null || systemA.getGlobal() == null || !systemA.getGlobal().canDo42Stuff())
      {
        continue;
      }
      for(int b = a+1; b < localIds.size(); b++)
      {

        systemIdDataModel systemB = HydraDataModel.getOurDataModel().getSystemIdModel(localIds.get(b));
        if(systemB != null && systemB.getGlobal() != null && systemB.getGlobal().canDo42Stuff())
        {
          // Two ids can map to the same model object. Such a pair is skipped so a group is never
          // paired with itself.
          if(systemA == systemB)
          {
            continue;
          }
          // FoundByNameNotMD5_overwrite puts its match in this list. The code goes on only when it
          // returns true and the first entry is non-null, then runs the same lookup in the other
          // direction.
          ArrayList<RemoteManagementGroup> mgInfoList1 = new ArrayList<RemoteManagementGroup>();
          // automatically create the remote copy if appropriate
          if(RemoteCopyMGInfoDlg.FoundByNameNotMD5_overwrite(systemA, systemB, mgInfoList1, MasterComponent.getMasterComponent())
            && mgInfoList1.get(0) != null)
          {
            ArrayList<RemoteManagementGroup> mgInfoList2 = new ArrayList<RemoteManagementGroup>();
            if(RemoteCopyMGInfoDlg.FoundByNameNotMD5_overwrite(systemB, systemA, mgInfoList2, MasterComponent.getMasterComponent()))
            {
              boolean response = true;
              // A null first entry from the reverse lookup means the user must confirm first.
              // Cancel, or closing the dialog, leaves both systems unchanged.
              if(mgInfoList2.get(0) == null)
              {
                GUI_Utilities pgu = new GUI_Utilities();
                // The confirmation text names both system ids and is broken into lines of up to 90
                // characters before it is shown.
                String[] splitMessage = new GUI_ErrorDialog().BreakStringIntoArray(
                  ApplicationMessages.getFormattedHtmlStringWithoutTags(
                  "DataConsistancyChecker.associateManagementGroupsConfirm",
                    new Object[]{systemA.getSystemID(), systemB.getSystemID()}),
                  90, GUI_ErrorDialog.HardBreakType.Html);
                response = JOptionPane.showConfirmDialog(pgu.getWindowForComponent(MasterComponent.getMasterComponent()), splitMessage,
                                 Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                         JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
                                         == javax.swing.JOptionPane.OK_OPTION;
              }
              if(response == true)
              {
                // Both directions are created together, so each system ends up pointing at the
                // other's management group. Example: with A and B confirmed, A gets mgInfoList1's
                // entry and B gets mgInfoList2's entry.
                RemoteCopyMGInfoDlg.Create(MasterComponent.getMasterComponent(), systemA, systemB, mgInfoList1.get(0) );
                RemoteCopyMGInfoDlg.Create(MasterComponent.getMasterComponent(), systemB, systemA, mgInfoList2.get(0) );
              }
            }
          }
        }
      }
    }
  }


  /**
   * One node reported in a warning: its hostname, its connection address, and the name of the
   * management group system it was checked against.
   */
  private class checkInfo
  {
    String hostName = "";
    String address = "";
    String mgName = "";
    public checkInfo(String _hostName,
    String _address,
    String _mgName)
    {
      this.hostName = _hostName;
      this.address = _address;
      this.mgName = _mgName;
    }
    @Override
    public String toString()
    {
      // The rendered bullet text: the formatted hostname and address, followed by the group name.
      return ApplicationMessages.getFormattedString("checkInfo.toStringFormat",
        new Object[]{GuiClient.formatStorageModuleAndAddress(hostName, address), mgName});
    }
    @Override
    public boolean equals(Object o2)
    {
      // Equal only to another checkInfo whose three fields all match, with a null field matching
      // only null. The contains() calls in checkAllSystems rely on this to skip nodes already
      // reported.
      boolean result = false;
      if(((o2 instanceof checkInfo)))
      {
        checkInfo info2 = (checkInfo)o2;
        result =
          UIUtilities.equalsOrNull(hostName, info2.hostName) &&
          UIUtilities.equalsOrNull(address, info2.address) &&
          UIUtilities.equalsOrNull(mgName, info2.mgName);
      }
      return result;
    }
  }
  /**
   * The list parameters come in the order missing, V, non-V. Callers pass them in that order,
   * which differs from checkAllSystems.
   */
  private void checkAllNsms(ArrayList<checkInfo> missingNodes, ArrayList<checkInfo> VNodes,
    ArrayList<checkInfo> nonVNodes)
  {
    // check nsm's that we have seen.. Are they intended to be in that management group?
    for(int m = 0; m < HydraDataModel.getOurDataModel().GetNumberOfDevices(); m++)
    {
      CNUSDevice testDev = HydraDataModel.getOurDataModel().GetDevice(m);
      systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(
        testDev.getDBManagerId());
      if(systemIdModel != null && systemIdModel.getGlobal() != null)
      {
        boolean foundme = false;
        // A device whose system id matches any sim_name in this list is left out of all three
        // lists.
        int numberofcontactaddresseswithping = sim_object.getsim_object(MasterComponent.getMasterComponent()).sim_list.size();
        for (int II_indexnumberofcontactaddressesswithping = 0; II_indexnumberofcontactaddressesswithping < numberofcontactaddresseswithping; II_indexnumberofcontactaddressesswithping++)
        {
          if (systemIdModel.getSystemID().equals
              (sim_object.getsim_object(MasterComponent.getMasterComponent()).sim_list.get(II_indexnumberofcontactaddressesswithping).sim_name))
          {
            foundme = true;
          }
        }
        if(!foundme)
        {
          // Failover managers are never reported as missing. Any other device counts as missing
          // when its system's global has no store with its serial number.
          if(!HydraDataModel.getOurDataModel().isFailoverManager(testDev.getSerialNumber()))
          {
            // determine if the manager already has the node in their store_array
            if(systemIdModel.getGlobal().getStoreBySn(testDev.getSerialNumber()) == null)
            {
              missingNodes.add(new checkInfo(testDev.getHostname(), testDev.getConnectionAddress(),
                systemIdModel.getSystemID()));
            }
          }
          // Two opposite mismatches. A device that runs a manager not listed as non-V goes to
          // VNodes. A device that runs no manager but is listed as non-V goes to nonVNodes. A
          // device that matches neither goes to neither list.
          if(testDev.isManager() && !systemIdModel.getGlobal().isNonVManagerBySn(testDev.getSerialNumber()))
          {
            VNodes.add(new checkInfo(testDev.getHostname(), testDev.getConnectionAddress(), systemIdModel.getSystemID()));
          }
          else if(!testDev.isManager() && systemIdModel.getGlobal().isNonVManagerBySn(testDev.getSerialNumber()))
          {
            nonVNodes.add(new checkInfo(testDev.getHostname(), testDev.getConnectionAddress(), systemIdModel.getSystemID()));
          }
        }
      }
    }
    if(missingNodes.size() > 0 || VNodes.size() > 0 || nonVNodes.size() > 0)
    {
      // Only the missing-node section sets this flag, so a blank line appears only right after
      // that section. Example: missing plus non-V entries give the missing section, a blank line,
      // the non-V section, then the support text. V entries alone go straight to the support text.
      boolean newLineVisible = false;
      ArrayList<String> dlgMessage = new ArrayList<String>();
      if(missingNodes.size() > 0)
      {
        String[] message1 = new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString(
          "DataConsistancyChecker.nodeGroupDiscrepancy"));
        for(int g = 0; g < message1.length; g++)
          dlgMessage.add(message1[g]);
        ArrayList<String> messages = new ArrayList<String>();
        for(int f = 0; f < missingNodes.size(); f++)
          messages.add( missingNodes.get(f).toString());
        // Each list entry is rendered through checkInfo.toString and added as one bulleted block.
        String mess2 = new GUI_ErrorDialog().DisplayMessageWithBullets(messages, false);
        dlgMessage.add(mess2);
        message1 = new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString(
          "DataConsistancyChecker.joinProcessOngoing"));
        for(int c = 0; c < message1.length; c++)
          dlgMessage.add(message1[c]);
        dlgMessage.add(" ");
        message1 = new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString(
          "DataConsistancyChecker.unjoinedInstruction"));
        for(int c = 0; c < message1.length; c++)
          dlgMessage.add(message1[c]);
        newLineVisible = true;
      }
      if(VNodes.size() > 0)
      {
        if(newLineVisible == true)
        {
          dlgMessage.add(" ");
          newLineVisible = false;
        }
        String[] s = new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString(
          "DataConsistancyChecker.runManagersNodeError"));
        for(int u = 0; u < s.length; u++)
          dlgMessage.add(s[u]);
        ArrayList<String> messages = new ArrayList<String>();
        for(int f = 0; f < VNodes.size(); f++)
        {
          messages.add(VNodes.get(f).toString());
        }
        dlgMessage.add(new GUI_ErrorDialog().DisplayMessageWithBullets(messages, false));

      }
      if(nonVNodes.size() > 0)
      {
        if(newLineVisible == true)
        {
          dlgMessage.add(" ");
          newLineVisible = false;
        }
        String[] s = new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString(
          "DataConsistancyChecker.notRunningManagersError2"));
        for(int u = 0; u < s.length; u++)
          dlgMessage.add(s[u]);
        ArrayList<String> messages = new ArrayList<String>();
        for(int f = 0; f < nonVNodes.size(); f++)
        {
          checkInfo oneNode = nonVNodes.get(f);
          
          messages.add(oneNode.toString());
        }
        dlgMessage.add( new GUI_ErrorDialog().DisplayMessageWithBullets(messages, false));
        
      }
      // Still set only when the missing section was the last one shown, so the support text is
      // spaced from it.
      if(newLineVisible)
      {
        dlgMessage.add(" ");
        newLineVisible = false;
      }
      // The support contact text is always appended last whenever any section was shown.
      String[] s = new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedString(
        "DataConsistancyChecker.contactTechSupport",
        new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().COMPANY_SUPPORT_CONTACT}));
      for(int cc = 0; cc < s.length; cc++)
      {
        dlgMessage.add(s[cc]);
      }
      // All sections are shown together in a single warning dialog, not one dialog per problem.
      String[] message = dlgMessage.toArray(new String[dlgMessage.size()]);
      new GUI_ErrorDialog().ShowErrorDlg(
        MasterComponent.getMasterComponent(),
        message,
        JOptionPane.WARNING_MESSAGE, true);
    }
  }


  private void checkAllSystems(ArrayList<checkInfo> missingNodes, ArrayList<checkInfo> nonVNodes,
    ArrayList<checkInfo> VNodes, ArrayList<String> systemIds)
  {
    // Fills three lists of its own from the stores each checked system lists. Entries already in
    // the lists from checkAllNsms are skipped, so a node is not reported twice.
    ArrayList<checkInfo> wrongSystemBecauseOBDAddressName = new ArrayList<checkInfo>();
    ArrayList<checkInfo> nonVmanagerList = new ArrayList<checkInfo>();
    ArrayList<checkInfo> VNodesList2 = new ArrayList<checkInfo>();
    // we can assume that these system Ids are loaded properly since we get here only when we log into them
    Store stores[];
    // Check each systems a node reports connected to it
    for(int h = 0; h < systemIds.size(); h++)
    {
      systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemIds.get(h));
      if(systemIdModel == null || systemIdModel.getGlobal() == null)
      {
        continue;
      }
      // Works from the management group's side: each listed store is matched to a known device by
      // serial number. Stores whose serial matches no device are ignored.
      stores = systemIdModel.getGlobal().getStores();
      for(int m = 0; m < stores.length; m++)
      {
        String testSer = stores[m].getNsmSN().toString();
        CNUSDevice oneDev = HydraDataModel.getOurDataModel().GetDeviceBySN(testSer);
        if(oneDev != null)
        {
          // the node reports a different management group than the one that lists it as a store
          if(!oneDev.getDBManagerId().equals(systemIdModel.getSystemID()))
          {
            checkInfo ci = new checkInfo(oneDev.getHostname(), oneDev.getConnectionAddress(), systemIdModel.getSystemID());
            if(!missingNodes.contains(ci))
            {
              wrongSystemBecauseOBDAddressName.add(ci);
            }
          }
          // The same two manager mismatches as in checkAllNsms, judged against this listing
          // system's global. Each entry is added only when no equal entry is already in VNodes or
          // nonVNodes.
          if(oneDev.isManager() && !systemIdModel.getGlobal().isNonVManagerBySn(oneDev.getSerialNumber()))
          {
            checkInfo ci = new checkInfo(oneDev.getHostname(), oneDev.getConnectionAddress(), systemIdModel.getSystemID());
            if(!VNodes.contains(ci))
            {
              VNodesList2.add(ci);
            }
          }
          else if(!oneDev.isManager() && systemIdModel.getGlobal().isNonVManagerBySn(oneDev.getSerialNumber()))
          {
            checkInfo ci = new checkInfo(oneDev.getHostname(), oneDev.getConnectionAddress(), systemIdModel.getSystemID());
            if(!nonVNodes.contains(ci))
            {
              nonVmanagerList.add(ci);
            }
          }
        }

      }

     
    }
    // Sections go in the order wrong system, non-V, V, with no blank lines between them, and the
    // support text is appended at the end.
    if(wrongSystemBecauseOBDAddressName.size() > 0 || VNodesList2.size() > 0 || nonVmanagerList.size() > 0)
    {
      ArrayList<String> dlgMessage = new ArrayList<String>();
      if(wrongSystemBecauseOBDAddressName.size() > 0)
      {
        String[] s = new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("DataConsistancyChecker.mgrGroupNodeContainError"));
        for(int u = 0; u < s.length; u++)
        {
          dlgMessage.add(s[u]);
        }
        ArrayList<String> messages = new ArrayList<String>();
        for(int f = 0; f < wrongSystemBecauseOBDAddressName.size(); f++)
        {
          messages.add(wrongSystemBecauseOBDAddressName.get(f).toString());
        }
        dlgMessage.add(new GUI_ErrorDialog().DisplayMessageWithBullets(messages, false));
      }
      if(nonVmanagerList.size() > 0)
      {
        String[] s = new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString(
          "DataConsistancyChecker.nodeRunManagerError"));
         for(int u = 0; u < s.length; u++)
        {
          dlgMessage.add(s[u]);
        }
        ArrayList<String> messages = new ArrayList<String>();
        for(int f = 0; f < nonVmanagerList.size(); f++)
        {
          checkInfo oneCi = nonVmanagerList.get(f);
          messages.add(oneCi.toString());
        }
      
        dlgMessage.add(new GUI_ErrorDialog().DisplayMessageWithBullets(messages, false));
      }
      if(VNodesList2.size() > 0)
      {
        String[] s = new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString(
          "DataConsistancyChecker.nodeNotRunMgrError"));
         for(int u = 0; u < s.length; u++)
        {
          dlgMessage.add(s[u]);
        }
        ArrayList<String> messages = new ArrayList<String>();
        for(int f = 0; f < VNodesList2.size(); f++)
        {
          messages.add(VNodesList2.get(f).toString());
        }
        dlgMessage.add(new GUI_ErrorDialog().DisplayMessageWithBullets(messages, false));
      }
      String[] s = new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedString(
        "DataConsistancyChecker.contactTechSupport",
        new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().COMPANY_SUPPORT_CONTACT}));
      for(int cc = 0; cc < s.length; cc++)
      {
        dlgMessage.add(s[cc]);
      }
      String[] message = dlgMessage.toArray(new String[dlgMessage.size()]);
      new GUI_ErrorDialog().ShowErrorDlg(
        MasterComponent.getMasterComponent(),
        message,
        JOptionPane.WARNING_MESSAGE, true);
    }


  }



  /**
   * Adds the store and manager addresses the management group reports for this serial number to the list
   * of addresses to search at, when they are valid and not already known for the device
   */
  public void findOtherIpToSearchAt(systemIdDataModel dataModel1, String nsmSerial,
          ArrayList<String> IpsToSearchFor)
  {
    // Does nothing when the model or its global is missing. Otherwise it checks the store address
    // and the manager address the global holds for this serial.
    if(dataModel1 !=null  && dataModel1.getGlobal() != null)
    {
      Store storeBySn = dataModel1.getGlobal().getStoreBySn(nsmSerial);
      if(storeBySn != null)
      {
        String otherAddress = storeBySn.getStoreAddress();
        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerial);
        boolean otherNic = searchMultipleNic(dev, otherAddress);
        if((dev == null ||
          (dev != null &&
          !otherNic &&
          !dev.getConnectionAddress().equals(otherAddress))) &&
          !otherAddress.equals("0.0.0.0") &&
          !IpsToSearchFor.contains(otherAddress) &&
          IPJTextField.isValidIP(otherAddress, IPJTextField.validIPSection1, IPJTextField.TYPES.INCLUSIVE,
            IPJTextField.validIPSection2, IPJTextField.TYPES.INCLUSIVE, IPJTextField.validIPSection3, IPJTextField.TYPES.INCLUSIVE,
            IPJTextField.validIPSection4, IPJTextField.TYPES.INCLUSIVE) != null )
        {
          IpsToSearchFor.add(otherAddress);
        }
      }
      Manager managerBySn = dataModel1.getGlobal().getAnyManagerBySn(nsmSerial);
      if(managerBySn != null)
      {
        // The manager's address is its stored system address converted to a string, then filtered
        // by the same rules as the store address.
        String otherAddressMG = managerBySn.ipAndPort.getSystemInet().fromLongToString();
        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerial);
        boolean otherNic = searchMultipleNic(dev, otherAddressMG);
        if((dev == null ||
          (dev != null &&
          !otherNic &&
          !dev.getConnectionAddress().equals(otherAddressMG))) &&
          !otherAddressMG.equals("0.0.0.0") &&
          !IpsToSearchFor.contains(otherAddressMG) &&
          IPJTextField.isValidIP(otherAddressMG, IPJTextField.validIPSection1, IPJTextField.TYPES.INCLUSIVE,
            IPJTextField.validIPSection2, IPJTextField.TYPES.INCLUSIVE, IPJTextField.validIPSection3, IPJTextField.TYPES.INCLUSIVE,
            IPJTextField.validIPSection4, IPJTextField.TYPES.INCLUSIVE) != null )
        {
          IpsToSearchFor.add(otherAddressMG);
        }
      }
    }
  }

  /**
   * Returns false when dev is null or otherAddress is its connection address. Otherwise it returns
   * true if a NIC carries that address, or if the NIC list is null. The null case therefore keeps
   * the address off the search list.
   */
  private boolean searchMultipleNic(CNUSDevice dev, String otherAddress)
  {
    boolean result = false;
    if(dev != null && !dev.getConnectionAddress().equals(otherAddress))
    {
      ArrayList<Info_Network> allNics = dev.getHDR_NetworkPanel(
        MasterComponent.getMasterComponent()).getNicList();
      if(allNics != null)
      {
        for(Info_Network oneNic : allNics)
        {
          if (oneNic.getNicAddress().equals(otherAddress))
          {
            result = true;
            break;
          }
        }
      }
      else
      {
        result = true;
      }
    }
    return result;
  }

  /**
   * Searches the addresses the management group reports for its stores and managers for nodes we do not know yet.
   * @see ActiveSearch */
  public void searchForMissingNSMs(systemIdDataModel dataModel)
  {
    // Every store serial and manager serial in the global is passed to findOtherIpToSearchAt,
    // which adds each acceptable address once to this shared list. The caller must ensure
    // getGlobal() is non-null.
    ArrayList<String> IpsToSearchFor2 = new ArrayList<String>();
    Store[] storearray = dataModel.getGlobal().getStores();
    for(int k = 0; k < storearray.length; k++)
    {
      Store store1 = storearray[k];
      findOtherIpToSearchAt(dataModel, store1.getNsmSN().toString(), IpsToSearchFor2);
    }
    Manager[] allManagers =  dataModel.getGlobal().getManagerArray();
    for (int a1 = 0; a1 < allManagers.length; a1++)
    {
      Manager man1 = allManagers[a1];
      findOtherIpToSearchAt(dataModel, man1.getSerialId().toString(), IpsToSearchFor2);
    }


    // An active search starts only when at least one address was found. Its second flag is true,
    // unlike the search the timer starts.
    if(IpsToSearchFor2.size() > 0)
    {
      new ActiveSearch(
        MasterComponent.getMasterComponent(), new ArrayList<String>(), IpsToSearchFor2,
        false, true, true
        );
    }
  }
}
