/*
 * Polls one storage node after an upgrade until the node can be found, can be logged into and,
 * optionally, has healthy RAID. doInBackground runs once on the worker thread: it builds a Swing
 * timer, posts start-up messages, starts the timer and returns. Each 60-second tick runs doTest on
 * the event thread. A non-null result restarts the timer; null drops the timer and queues the
 * caller's Runnable. Progress text reaches the UpdateListener through notifyUpdateListener on the
 * event thread. Counters, saved rebuild speeds and credentials persist across ticks, so the
 * rebuild rate is raised once and restored only after the RAID check passes.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_MdStat;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Choices;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Rebuild;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Status;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_StoragePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.framework.GuiClient;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

public class UpgradePostQualDialog extends SwingWorker<Object, Object>
{
    /**
     * Holds the result of the latest doTest call: null after the check that passed, otherwise the
     * message for the last failure.
     */
    public String errorString = null;

    /**
     * Counts ticks on which the node was missing from the data model; from 60 on, the listener is
     * also told to reboot the node manually.
     */
    private int discoverCount = 0;

    /**
     * Counts failed login attempts, reported to the listener after each failure.
     */
    private int loginCount = 0;

    /**
     * Counts ticks that reached the RAID check, including the one that passes.
     */
    private int raidCount = 0;

    /**
     * Created in doInBackground. Its listener stops it before each test and starts it again only
     * on failure, so tests never overlap. Set to null once the node passes.
     */
    private javax.swing.Timer timerForTests = null;

    private Component _component;

    private Runnable _runnable;

    private UpdateListener _updateListener;

    private String SN = "";

    private String _strHostname = null;

    private String IP = "";

    /**
     * User and Pass can be replaced with empty strings during a tick and then stay empty on all
     * later ticks.
     */
    private String User = "";

    private String Pass = "";

    /**
     * When false, the node passes as soon as it is found and logged in, and the RAID check and
     * rebuild-rate changes are skipped.
     */
    private boolean doExtraTest = false;

    /**
     * Rebuild speeds read from the node before they are raised. They are written back only when
     * both are non-null, and they are cleared when raising fails or the rebuild type is not
     * recognised.
     */
    private Integer speedMax = null;

    private Integer speedMin = null;

    /**
     * Makes maxTheRaidRebuildRate run once: the flag is set before any checks, so an early return
     * on one tick is not retried on a later one.
     */
    private boolean triedToSetMax = false;

    public interface UpdateListener
    {
        public abstract void update(UpdateEvent event);
    }

    /**
     * Pairs a serial number with a message text for the listener; both fields are final.
     */
    public class UpdateEvent
    {
        private final String _strSn;

        private final String _strText;

        public UpdateEvent(String strSn, String strText)
        {
            _strSn = strSn;
            _strText = strText;
        }

        public String getSn()
        {
            return _strSn;
        }

        public String getText()
        {
            return _strText;
        }
    }

    /**
     * Only stores its arguments; no network work happens until the worker runs.
     */
    public UpgradePostQualDialog(Component component, Runnable runnable,
            UpdateListener updateListener, String SN_Val,
            String _strHostname_Val, String IP_Address, String loginUser,
            String loginPass, boolean doExtraTest)
    {
        super();
        try
        {
            _component = component;
            _runnable = runnable;
            _updateListener = updateListener;

            SN = SN_Val;
            _strHostname = _strHostname_Val;
            IP = IP_Address;
            User = loginUser;
            Pass = loginPass;
            this.doExtraTest = doExtraTest;
        }
        catch (Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Delivers directly when already on the event thread. From any other thread it reposts itself
     * with invokeLater, so the reposted call takes the direct branch.
     */
    private void notifyUpdateListener(final UpdateEvent ev)
    {
        if (SwingUtilities.isEventDispatchThread() == true)
        {
            _updateListener.update(ev);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    notifyUpdateListener(ev);
                }
            });
        }
    }

    @Override
    public Object doInBackground()
    {
        timerForTests = new javax.swing.Timer(60000, new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Stopping first keeps a slow doTest from being overlapped by the next tick; the
                // timer restarts only if the test failed.
                timerForTests.stop();

                errorString = doTest();
                if (errorString == null)
                {
                    // On success the timer is dropped for good, and the completion Runnable is
                    // queued instead of being run inline.
                    timerForTests = null;
                    if (_runnable != null)
                    {
                        SwingUtilities.invokeLater(_runnable);
                    }
                }
                else
                {
                    timerForTests.start();
                }
            }
        });
        notifyUpdateListener(new UpdateEvent(SN, ApplicationMessages
                .getFormattedString("UpgradePostQualDialog.checkingNode",
                        GuiClient.formatStorageModuleAndAddress(_strHostname,
                                IP))));
        // The interval shown is the timer delay in seconds: 60000 ms / 1000 = 60.
        notifyUpdateListener(new UpdateEvent(SN, PluralMessage
                .getFormattedString(
                        "UpgradePostQualDialog.testWillBePerformedEvery",
                        timerForTests.getDelay() / 1000)));
        notifyUpdateListener(new UpdateEvent(SN, PluralMessage
                .getFormattedString("UpgradePostQualDialog.testedTimes",
                        discoverCount)));
        timerForTests.start();
        return null;
    }

    /**
     * Runs the checks in order: the node is in the data model, the node is logged in, then RAID
     * health if doExtraTest is set. A failing stage posts messages and returns a failure string so
     * the timer retries. Null means every required stage passed.
     */
    private String doTest()
    {
        CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
        if (device == null)
        {
            ArrayList<String> junkList = new ArrayList<String>();
            ArrayList<String> arrayOfIPsToSearch = new ArrayList<String>();
            arrayOfIPsToSearch.add(IP);
            // Starts a network search limited to this node's address. Neither the search object
            // nor junkList is used afterwards, so a node that is found shows up only on a later
            // tick, through the data model.
            new ActiveSearch(_component, junkList,
                    arrayOfIPsToSearch, false, true, false);
            discoverCount++;
            notifyUpdateListener(new UpdateEvent(SN, ApplicationMessages
                    .getFormattedString("UpgradePostQualDialog.waitingForReboot",
                            GuiClient.formatStorageModuleAndAddress(_strHostname,
                                    IP))));
            notifyUpdateListener(new UpdateEvent(SN, PluralMessage
                    .getFormattedString(
                            "UpgradePostQualDialog.performNetworkSearchEvery",
                            timerForTests.getDelay() / 1000)));
            // With a 60-second delay, 60 searches means about an hour without the node reappearing
            // (60 × 60 s = 3600 s). The reboot hint repeats on every tick after that.
            if (discoverCount >= 60)
            {
                notifyUpdateListener(new UpdateEvent(
                        SN,
                        ApplicationMessages.getFormattedString(
                                "UpgradePostQualDialog.rebootNodeManually",
                                discoverCount)));
            }
            notifyUpdateListener(new UpdateEvent(SN, PluralMessage
                    .getFormattedString(
                            "UpgradePostQualDialog.searchedNumTimes",
                            discoverCount)));
            return ApplicationMessages
                    .getString("UpgradePostQualDialog.nodeNotFound");
        }
        else
        {
            if (device.moduleIsLogedIn() == false)
            {
                // Nodes outside a management group on 7.0+ are logged into with empty credentials
                if (device.isInManagementGroup() == false)
                {
                    HardwareVersion swVersion = new HardwareVersion();
                    if (swVersion.isHardwareVersion70Capable(device
                            .getNsmSoftwareVersion()))
                    {
                        User = "";
                        Pass = "";
                    }
                }
                StringBuffer returnStringFail = new StringBuffer();
                // Any return other than OK counts as a failure; returnStringFail collects the
                // reason shown to the user.
                if (device.moduleLogin(User, Pass, returnStringFail, _component,
                        true) != CNUSDevice.LOGIN_RETURNS.OK)
                {
                    loginCount++;
                    notifyUpdateListener(new UpdateEvent(
                            SN,
                            ApplicationMessages.getFormattedString(
                                    "UpgradePostQualDialog.logIntoNodeFailed",
                                    GuiClient.formatStorageModuleAndAddress(
                                            _strHostname, IP),
                                    returnStringFail)));
                    notifyUpdateListener(new UpdateEvent(SN, PluralMessage
                            .getFormattedString(
                                    "UpgradePostQualDialog.attemptWillBeMadeEvery",
                                    timerForTests.getDelay() / 1000)));
                    notifyUpdateListener(new UpdateEvent(SN, PluralMessage
                            .getFormattedString(
                                    "UpgradePostQualDialog.triedLoginTimes",
                                    loginCount)));
                    return ApplicationMessages.getFormattedString(
                            "UpgradePostQualDialog.nodeLoginFailed",
                            returnStringFail);
                }
            }

            // Without the extra test, finding the node and logging into it is enough to pass.
            if (doExtraTest == false)
            {
                return null;
            }

            // Acts only on the first tick that reaches this point; later calls return at once.
            maxTheRaidRebuildRate(device);

            raidCount++;
            // isRAIDok returns an empty string when the array is acceptable; any other text is the
            // reason it is not.
            String raidFailure = isRAIDok(_component, device.getSerialNumber());
            if (raidFailure.length() > 0)
            {
                int recheck = timerForTests.getDelay() / 1000;
                notifyUpdateListener(new UpdateEvent(SN, ApplicationMessages
                        .getFormattedString(
                                "UpgradePostQualDialog.raidStatusNotSatifactory",
                                GuiClient.formatStorageModuleAndAddress(
                                        _strHostname, IP))));
                notifyUpdateListener(new UpdateEvent(SN, PluralMessage
                        .getFormattedString("UpgradePostQualDialog.recheckEvery",
                                recheck, raidFailure, recheck)));
                notifyUpdateListener(new UpdateEvent(SN, PluralMessage
                        .getFormattedString(
                                "UpgradePostQualDialog.triedRaidRecheck",
                                raidCount)));
                return ApplicationMessages.getFormattedString(
                        "UpgradePostQualDialog.raidStatusNotSatisfactory",
                        raidFailure);
            }

            // Reached only when the RAID check passed, so the raised speeds stay in effect on
            // every tick until then.
            returnTheRaidRebuildRateToOriginalValue(device);

            return null;
        }
    }

    /**
     * Saves the node's current max and min rebuild speeds, then sets both to half the top of its
     * rebuild scale. For example, a percent scale gives 100 / 2 = 50 and a min-and-max scale gives
     * 100000 / 2 = 50000. A priority scale uses the last entry of its priority list, parsed as an
     * integer.
     */
    private void maxTheRaidRebuildRate(CNUSDevice device)
    {
        if (triedToSetMax == true)
        {
            return;
        }
        triedToSetMax = true;

        if (device == null || device.moduleIsLogedIn() == false)
        {
            return;
        }

        Info_RAID_Rebuild rebuildType = device
                .getHDR_StoragePanel(_component).getRaidRebuildType();
        if (rebuildType == null)
        {
            return;
        }

        // The original values must be captured before setRaidSpeeds overwrites them, because they
        // are what returnTheRaidRebuildRateToOriginalValue writes back.
        speedMax = device.getHDR_StoragePanel(_component).getMaxRaidRebuild();
        if (speedMax == null)
        {
            return;
        }

        speedMin = device.getHDR_StoragePanel(_component).getMinRaidRebuild();
        if (speedMin == null)
        {
            return;
        }

        int max = 0;
        if (rebuildType.isMinAndMax() == true)
        {
            max = 100000;
        }
        else if (rebuildType.isPercent() == true)
        {
            max = 100;
        }
        else if (rebuildType.isPriority() == true)
        {
            // Relies on the list holding its highest priority last and on val being numeric text.
            Info_RAID_Rebuild.PriorityPair priorityPair = rebuildType
                    .getPriorityList().get(
                            rebuildType.getPriorityList().size() - 1);
            max = Integer.parseInt(priorityPair.val);
        }
        else
        {
            // For an unrecognised rebuild type the saved speeds are cleared, so no restore is
            // attempted later.
            speedMax = null;
            speedMin = null;
            return;
        }
        // Both min and max rebuild rates are set to half of the allowed maximum
        max = max / 2;

        try
        {
            GUIDataSetter_StoragePanel dataSetterStoragePanel = new GUIDataSetter_StoragePanel(
                    device);
            dataSetterStoragePanel.setRaidSpeeds(_component, max, max);
        }
        catch (Throwable e)
        {
            // Clearing the saved speeds on failure keeps the restore step from writing back values
            // that were never changed here.
            speedMax = null;
            speedMin = null;
            new GUI_ErrorDialog().ShowErrorDlg(
                    _component,
                    ApplicationMessages.getFormattedString(
                            "UpgradePostQualDialog.maxRaidRebuiltRatesError",
                            e.getMessage()), JOptionPane.WARNING_MESSAGE);
            MainForm.onIOExceptionClose(e, _component, device
                    .getSerialNumber());
        }
    }

    /**
     * Writes the saved speedMax and speedMin back to the node. It does nothing if the node is
     * missing or logged out, or if either saved value is null. On failure it shows a warning and
     * passes the exception to MainForm.onIOExceptionClose.
     */
    private void returnTheRaidRebuildRateToOriginalValue(CNUSDevice device)
    {
        if (device == null || device.moduleIsLogedIn() == false)
        {
            return;
        }

        if (speedMax == null)
        {
            return;
        }
        if (speedMin == null)
        {
            return;
        }

        try
        {
            GUIDataSetter_StoragePanel dataSetterStoragePanel = new GUIDataSetter_StoragePanel(
                    device);
            dataSetterStoragePanel.setRaidSpeeds(_component, speedMax, speedMin);
        }
        catch (Throwable e)
        {
            new GUI_ErrorDialog().ShowErrorDlg(
                    _component,
                    ApplicationMessages.getFormattedString(
                            "UpgradePostQualDialog.resetRaidRebuildRatesError",
                            e.getMessage()), JOptionPane.WARNING_MESSAGE);
            MainForm.onIOExceptionClose(e, _component, device
                    .getSerialNumber());
        }
    }

    /**
     * Returns an empty string when the node's RAID is acceptable and a readable reason otherwise.
     * Nodes with 6.3-capable software are judged by RAID state and the node's own upgrade RAID
     * test; other nodes are judged by parsing mdstat lines.
     */
    public static String isRAIDok(Component component, String SN)
    {
        CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(SN);
        if (device == null)
        {
            return ApplicationMessages.getFormattedString(
                    "UpgradePostQualDialog.unableToFindNode", SN);
        }
        else if (device.moduleIsLogedIn() == false)
        {
            return ApplicationMessages.getFormattedString(
                    "UpgradePostQualDialog.nodeNotLoggedIn", device
                            .getHostname());
        }

        HardwareVersion hv = new HardwareVersion();
        if (hv.isHardwareVersion63Capable(device.getNsmSoftwareVersion()) == true)
        {
            Info_RAID_Status status = device.getRAIDStatus();
            if (status == null)
            {
                return ApplicationMessages
                        .getString("UpgradePostQualDialog.raidIssueNull");
            }
            // Any state other than Normal fails at once, with the state name appended to the
            // message.
            if (status.getCurrentState() != Info_RAID_Status.State.Normal)
            {
                return ApplicationMessages
                        .getString("UpgradePostQualDialog.raidIssue")
                        + status.getCurrentState().toString();
            }
            String postResults = null;
            try
            {
                GUIDataRetriever_Misc dataRetrieverMisc = new GUIDataRetriever_Misc(
                        device);
                // An exception here is swallowed and leaves postResults null, which is reported as
                // a failed test below. Otherwise the text is returned unchanged, so an empty
                // result counts as a pass.
                postResults = dataRetrieverMisc.getRaidUpgradeTest(component);
            }
            catch (Throwable e)
            {
            }
            if (postResults == null)
            {
                return ApplicationMessages
                        .getString("UpgradePostQualDialog.getInstallRaidTestFailed");
            }
            return postResults;
        }

        device.resetMdStat();
        ArrayList<Info_MdStat> mdStats = device.getHDR_ReportPanel_Passive(
                component).getMdStat();
        if (mdStats == null)
        {
            return ApplicationMessages.getFormattedString(
                    "UpgradePostQualDialog.unableToCollectRaidInfo",
                    device.getHostname());
        }
        // raidstatus and raidtypes are read before the loop but used only if no mdstat line ends
        // the method early.
        String raidstatus = device.getRAIDStatus().getHydraString();
        Info_RAID_Choices raidtypes = device.getRAIDConfig();

        // Lines are examined in order, and the first line that shows a percentage or a missing
        // disk ends the method. For example, "md1 ... [U_] ... recovery = 37.2% ... finish=12.5min
        // ..." gives "md1 disk 2 at 37.2% 12.5min ".
        for (int i = 0; i < mdStats.size(); i++)
        {
            int start = 0, end = 0;
            char temp;
            String mdStat = mdStats.get(i).getMdStat();

            String devStr = "";
            // The device name is the text before the first space; it stays empty when the line
            // starts with a space or has no space at all.
            int tempInt = mdStat.indexOf(" ");
            if (tempInt > 0)
            {
                devStr = mdStat.substring(0, tempInt);
                if (devStr.equals("md200") == true)
                {
                    devStr = "OS";
                }
            }

            // A '_' in the disk map marks a missing disk; its offset from '[' is the disk number
            String diskNum = "1";
            int underscorePos = mdStat.indexOf("_");
            // The backward walk expects a '[' somewhere before the first '_'. In "[U_]" the '['
            // sits two characters before the underscore, which gives disk "2". With no underscore
            // the disk number stays "1".
            if (underscorePos > 0)
            {
                start = underscorePos;
                temp = mdStat.charAt(start);
                while (temp != '[')
                {
                    start--;
                    temp = mdStat.charAt(start);
                }
                diskNum = Integer.toString(underscorePos - start);
            }

            String percent = "";
            String time_left = "";
            String q = mdStat;

            String p = "finish=";
            int pos = q.indexOf(p);
            if (pos >= 0)
            {
                start = pos + p.length();
                // end is the first space after the value. If no space follows, end is -1 and no
                // time is added. For example, "finish=12.5min speed" gives " 12.5min ".
                end = q.indexOf(' ', start);

                if (start < q.length() && start >= 0 && end < q.length()
                        && end >= 0)
                {
                    time_left = " " + q.substring(start, end) + " ";
                }
            }

            tempInt = mdStat.indexOf("%");
            if (tempInt >= 0)
            {
                temp = mdStat.charAt(tempInt);
                // Collects characters backwards from '%' to the previous space or the start of the
                // line, so "= 37.2%" yields "37.2%".
                while (temp != ' ')
                {
                    percent = temp + percent;
                    if (--tempInt >= 0)
                    {
                        temp = mdStat.charAt(tempInt);
                    }
                    else
                    {
                        temp = ' ';
                    }
                }
                return devStr + " disk " + diskNum + " at " + percent
                        + time_left;
            }

            if (underscorePos > 0)
            {
                return devStr + " disk " + diskNum + " is offline" + time_left;
            }
        }

        // Reached when no line showed progress or a missing disk. A status of "Normal", or a RAID
        // configuration of "None", counts as healthy; any other status is quoted back.
        if (raidstatus.equals("Normal") || raidtypes.GetHydraString().equals("None"))
        {
            return "";
        }
        else
        {
            return "RAID status is \"" + raidstatus + "\"";
        }
    }
}
