/*
 * Sends configuration changes and control commands to a node over the inherited connection
 * netConn. Nearly every method builds one or more command strings prefixed set:, add:, del: or
 * commit: and passes them to a ProcessString (or ProcessOneWay) instance. Most follow the same
 * sequence: an optional HardwareVersion gate on getSoftwareVersion, a CmcCommFile log header, the
 * commands, usually a commit, then inherited reset calls for the values that were touched.
 * Failures take one of two routes: an IOException disconnects and is rethrown as it is, while any
 * other Throwable triggers resetAllValues and is usually reworded by wrapPartialErrorMessage. Many
 * commands choose between an older public path and a private hal path when the node is
 * 9.0-capable, and the interface-changing network commands end by disconnecting and sleeping
 * DisconnectWaitTime.
 */
package com.selrenor.Hardware_API;

import com.hp.lhn.util.CmcCommFile;
import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessInt;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessOneWay;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessString;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Community;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Diag;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Choices;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SNMPTrap;
import com.selrenor.Hardware_API.Utilities.ArrayUtils;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.beans.BeanUtils;
import com.selrenor.Hardware_API.beans.MonitorEntryCollectionBean;
import com.selrenor.i18n.ApplicationMessages;

import java.io.IOException;
import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Retrieves, does basic processing, and sets data to and from a hardware node
 */

public class DataRetrieverAndSetter extends DataRetriever {
    /**
     * 20 * 1000 gives 20,000 milliseconds. This is the pause taken by Thread.sleep after
     * setEthSpeed, delEthEntry, createEthEntry, setEthEntry, addVLANTaggedDevice and
     * deleteVLANTaggedDevice have dropped the connection, so each of these blocks its calling
     * thread for at least twenty seconds on success.
     */
    private static final int DisconnectWaitTime = 20 * 1000;

    /**
     * quickLoad is handed straight to the DataRetriever constructor; this class adds no instance
     * state of its own, only the DisconnectWaitTime constant.
     */
    public DataRetrieverAndSetter(boolean quickLoad) {
        super(quickLoad);
    }


    /*----------------------------------------------------------------------------*/
    /* the following set methods modify data on the devices */
    /*----------------------------------------------------------------------------*/

    public void setMonitorEntries(MonitorEntryCollectionBean dataBean) throws IOException, Throwable {
        // Replaces the whole monitor entry list: every existing entry is deleted by index, every
        // entry held by the bean is added, and one commit follows both steps. The header is
        // written only when CmcCommFile reports it can write to file, the same guard that opens
        // almost every method below.
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending delete and add to ", netConn.getRemoteSocketAddress());

        try {
            // First delete all the monitor entries
            ProcessString returnData = new ProcessString();
            // The device reports a count, and subtracting 1 turns it into the highest zero-based
            // index.
            ProcessInt processMonitorEntryCount = new ProcessInt();
            // Example: a count of 3 gives 2, so the loop below deletes indices 2, 1 and 0. A count
            // of 0 gives -1, so no delete is sent and only the adds follow.
            int entryCount = processMonitorEntryCount.doProcess(netConn,
                    "get:/lhn/public/system/monitor/config/monitor-entry-count/").intValue() - 1;

            // Deletion runs from the highest index down to 0, so every index sent is still below
            // all the indices removed before it.
            for (int i = entryCount; i >= 0; i--)
                returnData.doProcess(netConn, "del:/lhn/public/system/monitor/config/monitor-entry/" + i + "");

            // Get an array of all the monitor entries
            Object monitorEntriesObj = BeanUtils.getProperty(dataBean, "monitorEntries");

            // Array.getLength accepts any array type, including primitive arrays, and throws
            // IllegalArgumentException when the property is not an array. That exception lands in
            // the Throwable handler below.
            int mLength = Array.getLength(monitorEntriesObj);

            // Payloads are collected first, so every element has been converted before any add is
            // sent.
            ArrayList<String> entriesArray = new ArrayList<String>();

            // toString of each element is used as the add payload, so the element type defines the
            // wire form of a monitor entry. A null element throws NullPointerException here, after
            // the deletes were sent but before any add or commit.
            for (int i = 0; i < mLength; i++)
                entriesArray.add(Array.get(monitorEntriesObj, i).toString());

            // Add all new monitor entries
            for (int i = 0; i < entriesArray.size(); i++)
                returnData.doProcess(netConn, "add:/lhn/public/system/monitor/config/monitor-entry/" + entriesArray.get(i));

            // A single commit follows both the deletes and the adds; no commit is sent between the
            // two phases.
            returnData.doProcess(netConn, "commit:/");
            resetMonitorEntries();

        } catch (IOException ex) {
            // A broken connection is closed and the IOException is rethrown unchanged, without
            // rewording. Java requires this narrower catch to come before the Throwable catch.
            disconnect();
            throw ex;
        } catch (Throwable t) {
            // Any other failure resets every value held by the retriever before the error
            // propagates, since some commands in the sequence may already have been sent.
            resetAllValues();
            // This is the only setter that reports errors through prettyPrintErrorMessage. On
            // 9.0-capable nodes the original Throwable is rethrown; on older ones its message
            // passes through BeanUtils.prettyPrint into a CommandFailedException.
            throw prettyPrintErrorMessage(t);
        }
    }

    public void setSMTPServer(String dataValue, int dataValue2) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();

            // An empty server string deletes entry 0, and dataValue2 is then ignored. Otherwise
            // both values become path segments, server first. dataValue must be non-null, because
            // length() is called on it.
            if (dataValue.length() <= 0)
                returnData.doProcess(netConn, "del:/lhn/public/network/smtp/server/0");
            else
                returnData.doProcess(netConn, "set:/lhn/public/network/smtp/server/" + dataValue + "/" + dataValue2);

            returnData.doProcess(netConn, "commit:/");
            resetSMTPServer();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            // appendColon is true for the three SMTP methods, so an older node's failure reads
            // "The command failed because: ...". The other wrapping setters pass false and get no
            // colon.
            throw wrapPartialErrorMessage(t, true);
        }
    }

    public void setSMTPSender(String dataValue) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();

            // Same empty-means-delete rule as setSMTPServer: an empty sender deletes entry 0
            // instead of sending an empty segment.
            if (dataValue.length() <= 0)
                returnData.doProcess(netConn, "del:/lhn/public/network/smtp/sender/0");
            else
                returnData.doProcess(netConn, "set:/lhn/public/network/smtp/sender/" + dataValue);

            returnData.doProcess(netConn, "commit:/");
            resetSMTPSender();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, true);
        }
    }

    public void sendTestEmail(String destinationAddress) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();
            // The destination address is the final path segment. Only a commit follows; no stored
            // value is reset.
            returnData.doProcess(netConn, "set:/lhn/public/network/smtp/test/" + destinationAddress);
            returnData.doProcess(netConn, "commit:/");

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, true);
        }
    }

    public void setSNMPTraps(List<Info_SNMPTrap> dataValue, List<Info_SNMPTrap> previousValue) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            // The version is read once before any command is sent, so every add below uses the
            // same format.
            boolean isHW850OrHigher = new HardwareVersion().isHardwareVersion85Capable(getSoftwareVersion());
            // All previous sinks are deleted by host before any new one is added, so a trap
            // present in both lists is removed and then re-added. 8.5-capable nodes get
            // host/version in each add; older nodes get the host alone, and the trap's version is
            // not sent.
            ProcessString returnData = new ProcessString();

            // Delete the old entries
            for (Info_SNMPTrap sTrap : previousValue)
                returnData.doProcess(netConn, "del:/lhn/public/network/snmp/traps/sink/" + sTrap.getIpAddressOrHost());

            // Add the new entries
            for (Info_SNMPTrap sTrap : dataValue)
                if (isHW850OrHigher)
                    returnData.doProcess(netConn, "add:/lhn/public/network/snmp/traps/sink/" + sTrap.getIpAddressOrHost() + "/" + sTrap.getVersion());
                else
                    returnData.doProcess(netConn, "add:/lhn/public/network/snmp/traps/sink/" + sTrap.getIpAddressOrHost());

            // One commit covers all the deletes and adds above.
            returnData.doProcess(netConn, "commit:/");
            resetSNMPTraps();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setCommunityTrap(String communityNameValue) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();

            // An empty name deletes entry 0, so the community segment is never sent blank.
            if (communityNameValue.length() <= 0)
                returnData.doProcess(netConn, "del:/lhn/public/network/snmp/traps/community/0");
            else
                returnData.doProcess(netConn, "set:/lhn/public/network/snmp/traps/community/" + communityNameValue);

            returnData.doProcess(netConn, "commit:/");
            resetCommunityTrap();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setHostName(String dataValue) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();
            // The hostname is committed through the network commit path, not the bare "commit:/"
            // used by the SMTP and SNMP trap setters.
            returnData.doProcess(netConn, "set:/lhn/public/network/hostname/" + dataValue);
            returnData.doProcess(netConn, "commit:/lhn/public/network/commit/");
            resetHostName();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setIdLedStatus(int enclosureId, Boolean dataValue) throws IOException,
            Throwable {
        HardwareVersion hwVer = new HardwareVersion();
        String swVer = getSoftwareVersion();
        // Version gates sit outside the try block. A CommandFailedException for an unsupported
        // version therefore skips resetAllValues and the rewording, and nothing is logged or sent.
        if (!hwVer.isHardwareVersion63SP1Capable(swVer)) {
            throw new CommandFailedException(ApplicationMessages.getFormattedString("DataRetrieverAndSetter.featureVersionError",new Object[] {
                            ApplicationMessages.getFormattedString("DataRetrieverAndSetter.sp1Version",new Object[] {"6.3"})
                        }));
        }

        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();

            // 9.0-capable nodes address the LED per enclosure on the private hal path, with no
            // commit. Older nodes use one public path that ignores enclosureId and needs a system
            // commit. dataValue is a Boolean, so a null unboxes into a NullPointerException that
            // reaches the Throwable handler.
            if (hwVer.isHardwareVersion90Capable(swVer)) {
                if (dataValue)
                    returnData.doProcess(netConn, "set:/lhn/private/hal/control/backplane/led/" + enclosureId
                            + "/idLed/on/0");
                else
                    returnData.doProcess(netConn, "set:/lhn/private/hal/control/backplane/led/" + enclosureId
                            + "/idLed/off/0");
            } else {
                if (dataValue) {
                    returnData.doProcess(netConn, "set:/lhn/public/system/dsp/ledControl/ID/ON/0");
                    returnData.doProcess(netConn, "commit:/lhn/public/system/commit/");
                }
                else {
                    returnData.doProcess(netConn, "set:/lhn/public/system/dsp/ledControl/ID/OFF/0");
                    returnData.doProcess(netConn, "commit:/lhn/public/system/commit/");
                }
            }
            // The ID LED information is reset on both branches.
            resetIdLedInformation();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Turns the drive ID LED on the given drive on or off.
     * @param driveEntry the drive entry to have its ID LED set
     * @param dataValue true to turn the LED on, false to turn it off
     * @throws IOException
     * @throws Throwable
     */
    public void setDriveIdLedStatus(int driveEntry, Boolean dataValue) throws IOException,
            Throwable {
        HardwareVersion hwVer = new HardwareVersion();
        String swVer = getSoftwareVersion();
        // Requires 8.5 SP1 capability; like the other gates, this check runs before anything is
        // logged or sent.
        if (!hwVer.isHardwareVersion85SP1Capable(swVer)) {
            throw new CommandFailedException(ApplicationMessages.getFormattedString("DataRetrieverAndSetter.featureVersionError",new Object[] {
                            ApplicationMessages.getFormattedString("DataRetrieverAndSetter.sp1Version",new Object[] {"8.5"})
                        }));
        }

        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();

                // The enclosure is fixed at 0 and driveEntry is the last segment, so turning on
                // drive 4 sends .../led/0/driveIdLed/on/4. No commit is sent on this path.
                if (dataValue)
                    returnData.doProcess(netConn, "set:/lhn/private/hal/control/backplane/led/0/driveIdLed/on/" + driveEntry);
                else
                    returnData.doProcess(netConn, "set:/lhn/private/hal/control/backplane/led/0/driveIdLed/off/" + driveEntry);

            // Only the drive ID LED information is reset, not the enclosure ID LED reset by
            // setIdLedStatus.
            resetDriveIdLedInformation();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            Throwable hwEx = t;
            // A message containing "HAL function failed" is replaced with the localized drive ID
            // LED error. Any other Throwable is rethrown as it is, without
            // wrapPartialErrorMessage, so older nodes also see the raw message.
            if (hwEx.getMessage() != null && hwEx.getMessage().contains("HAL function failed"))
                hwEx = new Throwable(ApplicationMessages.getString("JPnl_Storage_Disks.SetDriveIdLedError"));
            throw hwEx;
        }
    }


    /**
     * Power commands that can be sent to the module
     */
    public enum PowerCommand {
        /**
         * PowerTheModule sends "cancel" for Cancel and "reboot" for Reboot. Anything else,
         * including PowerOff and a null command, becomes "power-off".
         */
        PowerOff,
        Reboot,
        Cancel
    }

    public void PowerTheModule(PowerCommand command, int waitTime) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            // The default is "power-off", overridden only for Cancel or Reboot. The == comparisons
            // are exact for enum constants and simply false for null.
            String cmd = "power-off";
            if (command == PowerCommand.Cancel)
                cmd = "cancel";
            else if (command == PowerCommand.Reboot)
                cmd = "reboot";
            ProcessString returnData = new ProcessString();
            // waitTime is the final segment, so Reboot with 30 sends shutdown/reboot/30.
            returnData.doProcess(netConn, "set:/lhn/public/system/shutdown/" + cmd + "/" + waitTime);
            returnData.doProcess(netConn, "commit:/");

            // The shutting-down value is reset only for a positive wait. With 0 or a negative
            // value it is left as it was.
            if (waitTime > 0)
                resetShuttingDown();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setFeatureKeyString(String dataValue, int capacityLimitInt, boolean applyLimit) throws IOException,
            Throwable {
        // Hardware Notes:
        // 1. Available in SAN/iQ v6.1+

        if (!new HardwareVersion().isHardwareVersion61Capable(getSoftwareVersion()))
            throw new CommandFailedException(ApplicationMessages.getFormattedString("DataRetrieverAndSetter.featureVersionError",new Object[]{"6.1"}));

        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending delete or set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();

            // An empty key deletes the stored feature key, and a non-empty key is sent as one
            // segment. dataValue must be non-null.
            if (dataValue.length() <= 0)
                returnData.doProcess(netConn, "del:/lhn/public/system/saniq/featurekey");
            else
                returnData.doProcess(netConn, "set:/lhn/public/system/saniq/featurekey/" + dataValue);

            // The capacity limit is sent only when the node is 11.0-capable and applyLimit is
            // true; otherwise capacityLimitInt has no effect. It goes on the private hal path but
            // still comes before the saniq commit, so one commit follows both commands.
            if (new HardwareVersion().isHardwareVersion110Capable(getSoftwareVersion())) {
                String capacityLimitStr = Integer.toString(capacityLimitInt);
                if (applyLimit)
                    returnData.doProcess(netConn, "set:/lhn/private/hal/control/system/capacityLimit/"
                            + capacityLimitStr);
            }

            // The commit uses the saniq commit path, shared with nothing else in the key setter.
            returnData.doProcess(netConn, "commit:/lhn/public/system/saniq/commit/");
            resetFeatureKey();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setUserNameAndPasswordForUpgrade(String userNameValue, String passwordValue) throws IOException,
            Throwable {
        // Hardware Notes:
        // 1. Available in SAN/iQ v6.3+

        if (!new HardwareVersion().isHardwareVersion63Capable(getSoftwareVersion()))
            throw new CommandFailedException(ApplicationMessages.getFormattedString("DataRetrieverAndSetter.featureVersionError",new Object[]{"6.3"}));

        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();
            // User name and password are joined with a colon into one segment. Only this set is
            // sent: there is no commit and no reset.
            returnData.doProcess(netConn, "set:/lhn/public/version/upgrade/up/" + userNameValue + ":" + passwordValue);

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setSNMPAgentStatus(boolean enable) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();
            // The flag is sent in upper case as TRUE or FALSE. setUnmapEnabled sends its flag in
            // lower case.
            returnData.doProcess(netConn, "set:/lhn/public/network/snmp/enabled/" + (enable ? "TRUE" : "FALSE"));
            returnData.doProcess(netConn, "commit:/lhn/public/network/commit/");
            resetSnmpEnabled();
        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            // This setter rethrows the original Throwable without wrapPartialErrorMessage, so
            // every version sees the raw message.
            throw t;
        }
    }

    public void restartSNMPAgent() throws IOException, Throwable {
        // Hardware Notes:
        // 1. Available in SAN/iQ v8.5+

        if (!new HardwareVersion().isHardwareVersion85Capable(getSoftwareVersion()))
            throw new CommandFailedException(ApplicationMessages.getFormattedString("DataRetrieverAndSetter.featureVersionError",new Object[]{"8.5"}));

        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();
            // The restart is committed on the network path, and afterwards the SNMP-enabled value
            // is reset, the same reset setSNMPAgentStatus uses.
            returnData.doProcess(netConn, "set:/lhn/public/network/snmp/restart");
            returnData.doProcess(netConn, "commit:/lhn/public/network/commit/");
            resetSnmpEnabled();
        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setSNMPUser(String newUser, String newPw) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());
        // At least one of user and password must be non-null, and this check runs after the header
        // is written but outside the try, so the exception is not wrapped.
        if (newUser == null && newPw == null)
            throw new CommandFailedException(ApplicationMessages.getString("DataRetrieverAndSetter.nullUserAndPasswordError"));

        try {
            ProcessString returnData = new ProcessString();

            // Each non-null value gets its own set, so a password can change while the user name
            // is left alone.
            if (newUser != null)
                returnData.doProcess(netConn, "set:/lhn/public/network/snmp/username/" + newUser);
            if (newPw != null)
                returnData.doProcess(netConn, "set:/lhn/public/network/snmp/password/" + newPw);

            // One commit on the SNMP path follows both sets.
            returnData.doProcess(netConn, "commit:/lhn/public/network/snmp/");
            resetSnmpUserName();
        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void deleteSNMPUser() throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending delete to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();
            // The user is deleted through index 0 and committed on the same SNMP path used by
            // setSNMPUser.
            returnData.doProcess(netConn, "del:/lhn/public/network/snmp/username/0");
            returnData.doProcess(netConn, "commit:/lhn/public/network/snmp/");
            resetSnmpUserName();
        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setSNMPSettings(String ReadWriteCommunityName, String[] newCommunity, String newLocation,
                                String newContact, ArrayList<Info_Community> oldCommunityList) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());
        // The read-write name is borrowed from the first existing community only when new
        // communities are to be added. If none exist, the call fails before anything is sent. With
        // an empty newCommunity array, a null name is never used.
        if (ReadWriteCommunityName == null && newCommunity.length > 0) {
            // find the read-write community name if it already exists. If not,
            // throw an exception
            if (oldCommunityList.size() == 0)
                throw new CommandFailedException(ApplicationMessages.getString("DataRetrieverAndSetter.communityNameError"));
            else
                // grab one of the existing community names as the read write community
                ReadWriteCommunityName = oldCommunityList.get(0).getCommunity();
        }

        try {
            ProcessString returnData = new ProcessString();

            // Each old community is removed by deleting index 0 once per list entry, so a list of
            // 3 sends three identical deletes.
            int numOldCommunity = oldCommunityList.size();
            for (int i = 0; i < numOldCommunity; i++)
                returnData.doProcess(netConn, "del:/lhn/public/network/snmp/community/0");

            int numNewCommunity = newCommunity.length;
            // Every add pairs the same read-write name with one new entry, giving
            // community/RW/entry.
            for (int i = 0; i < numNewCommunity; i++)
                returnData.doProcess(netConn, "add:/lhn/public/network/snmp/community/" + ReadWriteCommunityName
                        + "/" + newCommunity[i]);

            // A null location is left untouched, an empty string deletes it using the placeholder
            // segment "1", and any other string sets it.
            if (newLocation != null) {
                boolean clearField = newLocation.equals("");
                //We are either deleting this value or setting it.
                //If we are deleting it, we need to send some data (not "", thou)
                returnData.doProcess(netConn, (clearField ? "del" : "set") + ":/lhn/public/network/snmp/syslocation/" + (clearField ? "1" : newLocation));
            }

            // The contact field uses the same null, empty and set rules as the location.
            if (newContact != null) {
                boolean clearField = newContact.equals("");
                //We are either deleting this value or setting it.
                //If we are deleting it, we need to send some data (not "", thou)
                returnData.doProcess(netConn, (clearField ? "del" : "set") + ":/lhn/public/network/snmp/syscontact/" + (clearField ? "1" : newContact));
            }

            // One commit covers the community, location and contact changes, and then all three
            // values are reset.
            returnData.doProcess(netConn, "commit:/lhn/public/network/snmp/");
            resetSnmpCommunityList();
            resetSnmpSystemLocation();
            resetSnmpSystemContact();
        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Sets the management module's GMT time.
     * @param year The year to use (4-digit)
     * @param month The month to use (0-11)
     * @param day The day to use (1-31)
     * @param hour The hour to use (0-23)
     * @param min The minute to use (0-59)
     * @param sec The second to use (0-59)
     * @throws IOException
     * @throws Throwable
     */
    public void setGMTTime(int year, int month, int day, int hour, int min, int sec) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        // Only the month is adjusted. The other values are sent as given and are not
        // range-checked.
        try {
            // Fix the month so it's sent in the range 1-12
            month++;

            // Conver the values to a string for the command
            String yearStr = year + "";
            // month was incremented just above, so a caller's 0 becomes 1 here, and "01" after
            // padding.
            String monthStr = month + "";
            String dayStr = day + "";
            String hourStr = hour + "";
            String minStr = min + "";
            String secStr = sec + "";

            // Pad any numbers less than 10 with an initial zero
            if (month < 10)
                monthStr = "0" + monthStr;

            // Padding adds a single leading zero below 10. A negative value skips padding and is
            // sent with its minus sign.
            if (day < 10)
                dayStr = "0" + dayStr;

            if (hour < 10)
                hourStr = "0" + hourStr;

            if (min < 10)
                minStr = "0" + minStr;

            if (sec < 10)
                secStr = "0" + secStr;

            // Get the date string in the format the cmc accepts
            String formattedTime = monthStr + ":" + dayStr + ":" + yearStr + ":" + hourStr + ":" + minStr + ":"
                    + secStr + ":GMT";

            // With month 2, day 5, hour 9, min 7 and sec 30, the command ends in
            // 03:05:<year>:09:07:30:GMT, with the month first and the year third.
            ProcessString returnData = new ProcessString();
            returnData.doProcess(netConn, "set:/lhn/public/network/time/setgmttime/" + formattedTime);
            returnData.doProcess(netConn, "commit:/");
            resetBoxTime();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setTimeZone(String timeZoneValue) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();
            // The time zone value is sent verbatim as the last segment and committed on the root
            // path.
            returnData.doProcess(netConn, "set:/lhn/public/network/time/settimezone/" + timeZoneValue);
            returnData.doProcess(netConn, "commit:/");
            resetTimeZone();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setNTPServerPref(String addressToModify, String newPref) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            // combonate address and pref if a pref is given, otherwise use just the address
            String addressAndPref = addressToModify.trim();
            // With an empty preference only the trimmed address is sent. For example, " ntp1 "
            // with "2" becomes ntp1/2. Only the address is trimmed, not the preference.
            if (!newPref.equals(""))
                addressAndPref = addressAndPref + "/" + newPref;

            ProcessString returnData = new ProcessString();

            // Modify the NTP server settings
            returnData.doProcess(netConn, "set:/lhn/public/network/ntp/modify/server/" + addressAndPref);
            returnData.doProcess(netConn, "commit:/lhn/public/network/ntp/commit/");
            resetNTPList();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void addNTPServer(String addressToAdd, String newPref) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending add to ", netConn.getRemoteSocketAddress());

        try {
            // combonate address and pref if not nopref, otherwise use just the address
            String addressAndPref = addressToAdd.trim();
            // The no-preference marker here is the literal "nopref", not the empty string
            // setNTPServerPref uses. An empty newPref is therefore appended, giving address/.
            if (!newPref.equals("nopref"))
                addressAndPref = addressAndPref + "/" + newPref;

            ProcessString returnData = new ProcessString();

            // Add the NTP server
            returnData.doProcess(netConn, "add:/lhn/public/network/ntp/server/" + addressAndPref);
            returnData.doProcess(netConn, "commit:/lhn/public/network/ntp/commit/");
            resetNTPList();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void delNTPServer(ArrayList<String> addressesToDelete) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending delete to ", netConn.getRemoteSocketAddress());

        try {
            // An empty list sends nothing at all: no delete, no commit and no reset.
            if (addressesToDelete.size() >= 1) {
                ProcessString returnData = new ProcessString();

                // Delete each of the given NTP servers
                for (int i = 0; i < addressesToDelete.size(); i++)
                    returnData.doProcess(netConn, "del:/lhn/public/network/ntp/"
                            + addressesToDelete.get(i).toString().trim());

                returnData.doProcess(netConn, "commit:/lhn/public/network/ntp/commit/");
                resetNTPList();
            }
        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void addDiskToRaid(int[] diskEntries, boolean couplet) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending add to ", netConn.getRemoteSocketAddress());

        try {
            // Zero is the base for the new hardware, but one was the base for old
            // hardware. Have to check which one before fumbling with the id's
            int base = 1;
            // The choice of base and the add path below both depend on the same version check,
            // made once for each.
            if (new HardwareVersion().isHardwareVersion90Capable(getSoftwareVersion()))
                base = 0;

            // Build a string of the disk numbers, separated by "/"
            String diskEntryString = "";
            // Example: entries {0, 2, 3} become "1/3/4" with base 1 and "0/2/3" with base 0. A
            // slash follows every entry except the last, and an empty array gives an empty string.
            for (int i = 0; i < diskEntries.length; i++) {
                diskEntryString += (diskEntries[i] + base);

                if (i < diskEntries.length - 1)
                    diskEntryString += "/";
            }

            ProcessString returnData = new ProcessString();
            // couplet takes the private addToRaid_couplet path on every version, but the base
            // still depends on the version. Neither the couplet path nor the 9.0 addToRaid path is
            // followed by a commit; only the older public hotadd path is committed.
            if (couplet)
                returnData.doProcess(netConn, "set:/lhn/private/hal/config/system/addToRaid_couplet/" + diskEntryString);
            else {
                if (new HardwareVersion().isHardwareVersion90Capable(getSoftwareVersion()))
                    returnData.doProcess(netConn, "set:/lhn/private/hal/config/system/addToRaid/" + diskEntryString);
                else {
                    returnData.doProcess(netConn, "set:/lhn/public/storage/raid/hotadd/" + diskEntryString);
                    returnData.doProcess(netConn, "commit:/lhn/public/storage/raid/commit/");
                }
            }

            // The same nine disk and RAID resets run whichever path was taken.
            resetRaidStatus();
            resetRaidType();
            resetRAIDInfo();
            resetDiskList();
            resetReportDiskSetup();
            resetReportRaidSetup();
            resetSaniqPartitionSize();
            resetSaniqNumberOfDevices();
            resetDiskListPreQual();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setRAIDConfig(Info_RAID_Choices newConfig, boolean supportMode) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();
            if (new HardwareVersion().isHardwareVersion90Capable(getSoftwareVersion())) {
                String cmd = "set:/lhn/private/hal/config/system/configureRaid/" + newConfig.GetHydraString();
                // The "/supportMode" suffix exists only on the 9.0 private path. On older nodes
                // supportMode is ignored.
                if (supportMode) {
                    cmd += "/supportMode";
                }
                returnData.doProcess(netConn, cmd);
            } else {
                returnData.doProcess(netConn, "set:/lhn/public/storage/raid/config/" + newConfig.GetHydraString());
                returnData.doProcess(netConn, "commit:/lhn/public/storage/raid/commit/");
            }
            resetRaidValues();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void startRaid() throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();
            returnData.doProcess(netConn, "set:/lhn/public/storage/raid/start/0");
            returnData.doProcess(netConn, "commit:/lhn/public/storage/raid/commit/");
            resetRaidStatus();
            resetRaidType();
            resetRAIDInfo();
            resetDiskList();
            resetReportDiskSetup();
            resetReportRaidSetup();
            resetSaniqPartitionSize();
            resetSaniqNumberOfDevices();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Set the max and min values for the raid speed.
     * <br>This consumes the DecimalFormat function
     * @param maxVal the max value
     * @param minVal the min value
     * @throws IOException
     * @throws Throwable
     */
    public void setRaidSpeeds(int maxVal, int minVal) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            // Ask java to format the numbers
            DecimalFormat dFormat = (DecimalFormat) DecimalFormat.getInstance();
            // Pattern "#" prints integers with no grouping separator, so 100000 becomes "100000"
            // rather than "100,000" and no separator enters the path. The cast assumes the
            // default-locale NumberFormat is a DecimalFormat.
            dFormat.applyPattern("#");

            // Format the values
            String maxValStr = dFormat.format(maxVal);
            String minValStr = dFormat.format(minVal);

            ProcessString returnData = new ProcessString();
            // The minimum is sent before the maximum on both paths, and only the older public path
            // is followed by a commit.
            if (new HardwareVersion().isHardwareVersion90Capable(getSoftwareVersion())) {
                returnData.doProcess(netConn, "set:/lhn/private/hal/control/system/minRebuildSpeed/" + minValStr);
                returnData.doProcess(netConn, "set:/lhn/private/hal/control/system/maxRebuildSpeed/" + maxValStr);
            } else {
                returnData.doProcess(netConn, "set:/lhn/public/storage/raid/min_rebuild_speed/" + minValStr);
                returnData.doProcess(netConn, "set:/lhn/public/storage/raid/max_rebuild_speed/" + maxValStr);
                returnData.doProcess(netConn, "commit:/lhn/public/storage/raid/commit/");
            }
            resetMinRaidRebuild();
            resetMaxRaidRebuild();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void powerOnDisk(int enclosureIndex) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            // Send the command to power up the disk
            ProcessString returnData = new ProcessString();
            if (new HardwareVersion().isHardwareVersion90Capable(getSoftwareVersion()))
                returnData.doProcess(netConn, "set:/lhn/private/hal/control/system/bayPowerUp/" + enclosureIndex);
            else {
                // Older nodes receive the index plus one, written twice, so index 2 sends
                // powerUp/3/3. 9.0-capable nodes receive the index unchanged, once.
                enclosureIndex = enclosureIndex + 1;
                returnData.doProcess(netConn, "set:/lhn/public/system/dsp/powerUp/" + enclosureIndex + "/"
                        + enclosureIndex);
            }

            resetRaidStatus();
            resetRaidType();
            resetRAIDInfo();
            resetDiskList();
            resetReportDiskSetup();
            resetReportRaidSetup();
            resetSaniqPartitionSize();
            resetSaniqNumberOfDevices();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void powerOffDisk(int enclosureIndex) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            // Send the command to power down the disk
            ProcessString returnData = new ProcessString();
            if (new HardwareVersion().isHardwareVersion90Capable(getSoftwareVersion()))
                returnData.doProcess(netConn, "set:/lhn/private/hal/control/system/bayPowerDown/" + enclosureIndex);
            else {
                // Same numbering as powerOnDisk: index 2 sends powerDown/3/3 on older nodes and
                // bayPowerDown/2 on 9.0-capable ones.
                enclosureIndex = enclosureIndex + 1;
                returnData.doProcess(netConn, "set:/lhn/public/system/dsp/powerDown/" + enclosureIndex + "/"
                        + enclosureIndex);
            }

            resetRaidStatus();
            resetRaidType();
            resetRAIDInfo();
            resetDiskList();
            resetReportDiskSetup();
            resetReportRaidSetup();
            resetSaniqPartitionSize();
            resetSaniqNumberOfDevices();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Sets the current speed for the given ethernet entry
     */
    public void setEthSpeed(String ethEntry, String speed, boolean setFrameSize, String frameSize) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();
            // The speed is skipped when it is null or equals the localized "not applicable" text.
            if (speed != null && !speed.equals(ApplicationMessages.getString("CommonText.notApplicable")))
                returnData.doProcess(netConn, "set:/lhn/public/network/device/" + ethEntry + "/current/" + speed);

            // If both the speed and the frame size are skipped, the commit is still sent.
            if (setFrameSize)
                returnData.doProcess(netConn, "set:/lhn/public/network/device/frameSize/" + ethEntry + "/" + frameSize);

            // The commit uses the doProcess overload with an extra true argument. All six
            // interface-changing methods that disconnect afterwards use it.
            returnData.doProcess(netConn, "commit:/lhn/public/network/", true);

            // Disconnect and give the node time to apply the network change
            disconnect();
            // disconnect runs before the sleep. If the sleep is interrupted, the
            // InterruptedException reaches the Throwable handler, which resets all values and
            // wraps it.
            Thread.sleep(DisconnectWaitTime);

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Deletes the given aggregated ethernet entry
     */
    public void delEthEntry(String ethEntry) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending delete to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();
            // The aggregate is identified by ethEntry, followed by a fixed "/0" segment.
            returnData.doProcess(netConn, "del:/lhn/public/network/device/aggregate/" + ethEntry + "/0");
            returnData.doProcess(netConn, "commit:/lhn/public/network/", true);

            // Disconnect and give the node time to apply the network change
            disconnect();
            Thread.sleep(DisconnectWaitTime);

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Creates a new aggregated ethernet entry
     */
    public void createEthEntry(String ethOne, String ethTwo, String aggregateType, String priIP, String priNM, String priBC) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending add to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();
            // Segment order is first interface, second interface, the literal "settings", IP,
            // netmask, broadcast, and finally the aggregate type.
            returnData.doProcess(netConn, "add:/lhn/public/network/device/aggregate/" + ethOne + "/" + ethTwo
                    + "/settings/" + priIP + "/" + priNM + "/" + priBC + "/" + aggregateType);
            returnData.doProcess(netConn, "commit:/lhn/public/network/", true);

            // Disconnect and give the node time to apply the network change
            disconnect();
            Thread.sleep(DisconnectWaitTime);

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Sets the given IP settings for the given ethernet interface
     */
    public void setEthEntry(String ethEntry, String mtuSize, String ip, String netmask, String broadcast) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();
            // Segment order is interface, "settings", IP, netmask, broadcast, then MTU last. This
            // is the reverse of the parameter order, where mtuSize comes second.
            returnData.doProcess(netConn, "set:/lhn/public/network/device/" + ethEntry + "/settings/" + ip + "/"
                    + netmask + "/" + broadcast + "/" + mtuSize);
            returnData.doProcess(netConn, "commit:/lhn/public/network/", true);

            // Disconnect and give the node time to apply the network change
            disconnect();
            Thread.sleep(DisconnectWaitTime);

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Sets the given VLAN tag settings on the given ethernet interface
     */
    public void addVLANTaggedDevice(String ethEntry, String mtuSize, String priIP, String priNM, String priBC, String vlanID) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();
            // Segment order is interface, VLAN id, "settings", IP, netmask, broadcast, then MTU
            // last.
            returnData.doProcess(netConn, "add:/lhn/public/network/device/vlantag/" + ethEntry + "/" + vlanID
                    + "/settings/" + priIP + "/" + priNM + "/" + priBC + "/" + mtuSize);
            returnData.doProcess(netConn, "commit:/lhn/public/network/", true);

            // Disconnect and give the node time to apply the network change
            disconnect();
            Thread.sleep(DisconnectWaitTime);

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Deletes the VLAN tag setting on the given ethernet interface
     */
    public void deleteVLANTaggedDevice(String ethEntry, String vlanID) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending delete to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();
            // The tagged device is identified by interface and VLAN id, with nothing after them.
            returnData.doProcess(netConn, "del:/lhn/public/network/device/vlantag/" + ethEntry + "/" + vlanID);
            returnData.doProcess(netConn, "commit:/lhn/public/network/", true);

            // Disconnect and give the node time to apply the network change
            disconnect();
            Thread.sleep(DisconnectWaitTime);

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setTrafficType(String ethEntry, String trafficType) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();
            // The traffic type is always sent with "/true". This commit uses the two-argument
            // doProcess, and no disconnect or wait follows; the NIC list and TCP/IP report are
            // reset instead.
            returnData.doProcess(netConn, "set:/lhn/public/network/device/datatype/" + ethEntry + "/" + trafficType + "/true");
            returnData.doProcess(netConn, "commit:/lhn/public/network/");
            resetNicList();
            resetReportTCPIPStatus();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Sets the given ethernet interface as the primary interface.
     * @param ethEntry The eth interface to use as primary
     * @throws IOException
     * @throws Throwable if the operation is unsuccessful
     */
    public void setEthPrimary(String ethEntry) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();
            // Only one interface is named, with a fixed "/true", and no previous primary is
            // cleared by this call.
            returnData.doProcess(netConn, "set:/lhn/public/network/device/primary/" + ethEntry + "/true");
            returnData.doProcess(netConn, "commit:/lhn/public/network/");
            resetNicList();
            resetReportTCPIPStatus();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Enables or disables iSCSI on the given ethernet.
     * @param ethEntry
     * @param enable
     * @throws IOException
     * @throws Throwable
     */
    public void setEthIscsi(String ethEntry, boolean enable) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            // enable picks between the "/true" and "/false" suffix; the path is otherwise
            // identical.
            ProcessString returnData = new ProcessString();
            // Set the command based on the enable value
            if (enable)
                returnData.doProcess(netConn, "set:/lhn/public/network/device/iSCSI/" + ethEntry + "/true");
            else
                returnData.doProcess(netConn, "set:/lhn/public/network/device/iSCSI/" + ethEntry + "/false");

            // Commit the changes
            returnData.doProcess(netConn, "commit:/lhn/public/network/");

            // Make sure the nic list is reloaded
            resetNicList();
            resetReportTCPIPStatus();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setFlowControl(String ethEntry, boolean txEnabled, boolean rxEnabled,
                               boolean autoNegotiate, boolean separateValues) throws IOException, Throwable {
        // Requires 7.0 capability, checked before anything is logged or sent.
        if (!(new HardwareVersion().isHardwareVersion70Capable(getSoftwareVersion())))
            throw new CommandFailedException(ApplicationMessages.getFormattedString("DataRetrieverAndSetter.featureVersionError",new Object[] {"7.0"}));

        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();

            // Auto-negotiation takes precedence and ignores both flags. With separateValues, tx
            // and rx are joined by a comma, for example enable,disable. Otherwise only txEnabled
            // is sent and rxEnabled is ignored.
            if (autoNegotiate)
                returnData.doProcess(netConn, "set:/lhn/public/network/device/flowControl/" + ethEntry + "/auto");
            else if (separateValues)
                returnData.doProcess(netConn, "set:/lhn/public/network/device/flowControl/" + ethEntry + "/"
                        + (txEnabled ? "enable" : "disable") + "," + (rxEnabled ? "enable" : "disable"));
            else
                returnData.doProcess(netConn, "set:/lhn/public/network/device/flowControl/" + ethEntry + "/"
                        + (txEnabled ? "enable" : "disable"));

            returnData.doProcess(netConn, "commit:/lhn/public/network/");
            resetNicList();
            resetReportTCPIPStatus();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Creates a list of commands to send to the servers, then sends them
     * @param newVals
     */
    public void setRoutingInfo(Vector<Vector<String>> newVals) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            // ip,netmask,gateway,interface,metric
            String execString = "";
            // Each row needs at least five elements. The first four are always written, each
            // followed by a comma. For example, rows a,b,c,d,5 and e,f,g,h,null give
            // "a,b,c,d,5/e,f,g,h,/" before the trailing slash is cut.
            for (int i = 0; i < newVals.size(); i++) {
                Vector<String> curEntry = newVals.get(i);
                execString += curEntry.get(0) + "," + curEntry.get(1) + "," + curEntry.get(2) + ","
                        + curEntry.get(3) + ",";
                // A null fifth element leaves an empty last field rather than the text "null".
                if (curEntry.get(4) != null)
                    execString += curEntry.get(4);
                execString += "/";
            }

            // strip out the trailing "/"
            execString = execString.substring(0, execString.length() - 1);

            // Run the command
            ProcessString returnData = new ProcessString();
            // The whole table goes out as one set, with no commit. An empty vector leaves
            // execString empty, so the substring above throws StringIndexOutOfBoundsException,
            // which the Throwable handler resets and wraps.
            returnData.doProcess(netConn, "set:/lhn/public/network/routing/list/" + execString);
            resetRoutingList();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setDnsDomain(String dataValue) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending delete or set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();

            // dataValue must be non-null, because length() is called on it. The delete and the set
            // share the DNS commit path.
            if (dataValue.length() <= 0)
                // a dummy zzz is sent on the end so the command does not carry a blank value
                returnData.doProcess(netConn, "del:/lhn/public/network/dns/domain/zzz");
            else
                returnData.doProcess(netConn, "set:/lhn/public/network/dns/domain/" + dataValue);

            returnData.doProcess(netConn, "commit:/lhn/public/network/dns/commit/");
            resetDNSDomain();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setDNSServerInfo(String[] dataValue) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            // build the command, then run it
            if (dataValue.length > 0) {
                // Each server is prefixed with a slash and appended directly to "server", so {x,
                // y} sends server/x/y. An empty array deletes using the zzz placeholder instead.
                String commandString = "";

                for (int i = 0; i < dataValue.length; i++)
                    commandString += "/" + dataValue[i];

                ProcessString returnData = new ProcessString();
                returnData.doProcess(netConn, "set:/lhn/public/network/dns/server" + commandString);
                returnData.doProcess(netConn, "commit:/lhn/public/network/dns/commit/");
            } else {
                ProcessString returnData = new ProcessString();
                returnData.doProcess(netConn, "del:/lhn/public/network/dns/server/zzz");
                returnData.doProcess(netConn, "commit:/lhn/public/network/dns/commit/");
            }
            resetDNSServerList();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setDNSSuffixInfo(String[] dataValue) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            // build the command, then run it
            if (dataValue.length > 0) {
                // Suffixes are joined by spaces, each with a leading space, so {a, b} sends "list/
                // a b" as one segment. An empty array deletes using the zzz placeholder.
                String commandString = "";

                for (int i = 0; i < dataValue.length; i++)
                    commandString += " " + dataValue[i];

                ProcessString returnData = new ProcessString();
                returnData.doProcess(netConn, "set:/lhn/public/network/dns/suffixes/list/" + commandString);
                returnData.doProcess(netConn, "commit:/lhn/public/network/dns/commit/");
            } else {
                ProcessString returnData = new ProcessString();
                returnData.doProcess(netConn, "del:/lhn/public/network/dns/suffixes/zzz");
                returnData.doProcess(netConn, "commit:/lhn/public/network/dns/commit/");
            }
            resetDNSSuffixesList();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setSpecificNsmUdpOptions(String setting, String dataValue) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();

            // setting and dataValue are concatenated with no separator, so any slash has to be
            // part of one of them. No commit is sent.
            returnData.doProcess(netConn, "set:/lhn/public/system/saniq/udp_options/" + setting + dataValue);
            resetUdpOptions();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void modifyAdminUserPassword(String username, String newPw) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();
            // This overload uses the private password-nocheck path and takes no old password. The
            // three-argument overload sends the old password on the public path.
            returnData.doProcess(netConn, "set:/lhn/private/security/admin/user/password-nocheck/" + username + "/"
                    + newPw);
            returnData.doProcess(netConn, "commit:/lhn/public/security/admin/commit/");
            resetAdminUsers();
            resetAdminGroups();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void addAdminUser(String userNameValue, String passwordValue, String description,
                             ArrayList<String> grpList) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending add to ", netConn.getRemoteSocketAddress());

        try {
            // Check for group membership
            String addInfo = userNameValue + ":" + description + ":" + passwordValue;
            // The payload is user:description:password, and :g1,g2 is appended only when groups
            // are given. ArrayUtils.ConvertToStr joins the list with commas.
            if (grpList.size() > 0)
                addInfo += ":" + new ArrayUtils().ConvertToStr(grpList, ",");

            ProcessString returnData = new ProcessString();
            returnData.doProcess(netConn, "add:/lhn/public/security/admin/user/user/" + addInfo);
            returnData.doProcess(netConn, "commit:/lhn/public/security/admin/commit/");
            resetAdminUsers();
            resetAdminGroups();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void delAdminUser(ArrayList<String> userNames) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending delete to ", netConn.getRemoteSocketAddress());

        try {
            // An empty list sends nothing and resets nothing. Otherwise there is one delete per
            // name and a single commit.
            if (userNames.size() >= 1) {
                ProcessString returnData = new ProcessString();
                for (int i = 0; i < userNames.size(); i++)
                    returnData.doProcess(netConn, "del:/lhn/public/security/admin/user/user/" + userNames.get(i));

                returnData.doProcess(netConn, "commit:/lhn/public/security/admin/commit/");
                resetAdminUsers();
                resetAdminGroups();
            }

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void modifyAdminUserPassword(String username, String oldPw, String newPw)
            throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();
            // The user name, old password and new password each take their own segment, in that
            // order.
            returnData.doProcess(netConn, "set:/lhn/public/security/admin/user/password/" + username + "/" + oldPw
                    + "/" + newPw);
            returnData.doProcess(netConn, "commit:/lhn/public/security/admin/commit/");
            resetAdminUsers();
            resetAdminGroups();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void adminGroup_ModifyAccess(String groupToModify, int[] newVals, int[] oldVals) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending delete/add to ", netConn.getRemoteSocketAddress());

        try {
            // Only update the permissions if something changed
            if (oldVals != null && newVals.length == oldVals.length) {
                // The early return applies only when oldVals is non-null, has the same length as
                // newVals and matches it element by element. A null oldVals or a length change
                // always rewrites the permissions. An early return resets nothing.
                boolean permissionsUnchanged = true;

                for (int i = 0; i < newVals.length; i++)
                    if (newVals[i] != oldVals[i])
                        permissionsUnchanged = false;
                if (permissionsUnchanged)
                    return;
            }

            // Delete the old permissions
            ProcessString returnData = new ProcessString();
            // All access entries for the group are deleted in one call before any are added, so
            // every section is rewritten even when only one value changed.
            returnData.doProcess(netConn, "del:/lhn/public/security/admin/group/allaccess/" + groupToModify);

            // Then add the new permissions
            String curPerm;
            ProcessAdminGroups pAdminGroups = new ProcessAdminGroups();

            // Exactly five sections, 0 to 4, are written, so newVals must hold at least five
            // values. Otherwise an ArrayIndexOutOfBoundsException reaches the Throwable handler
            // after the delete was already sent. Each section's mode from Info_AdminGroup.getMode
            // is paired with every key that ProcessAdminGroups.getKeys returns for that section.
            for (int i = 0; i < 5; i++) {
                curPerm = Info_AdminGroup.getMode(newVals[i]);

                // Grab the keys for the section
                String[] execVals = pAdminGroups.getKeys(i);

                // Process each of them
                for (int j = 0; j < execVals.length; j++)
                    returnData.doProcess(netConn, "add:/lhn/public/security/admin/group/access/"
                            + groupToModify + "/" + execVals[j] + ":" + curPerm);
            }

            returnData.doProcess(netConn, "commit:/lhn/public/security/admin/commit/");
            resetAdminUsers();
            resetAdminGroups();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void adminGroup_ModifyUsers(String groupToModify, ArrayList<String> oldUsers,
                                       ArrayList<String> newUsers) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending delete/add to ", netConn.getRemoteSocketAddress());

        try {

            // Removals come from createDeltaList(old, new) and additions from the same call with
            // the arguments swapped. Each result is joined with commas and sent as one del or add,
            // and an empty join skips that command. The commit is sent even when neither command
            // is.
            ProcessString returnData = new ProcessString();
            // Check for deleted users
            String modifyString = new ArrayUtils().ConvertToStr(new ArrayUtils().createDeltaList(oldUsers, newUsers), ",");
            // Delete them!
            if (modifyString.length() > 0)
                returnData.doProcess(netConn, "del:/lhn/public/security/admin/group/user/" + groupToModify + "/"
                        + modifyString);

            // Check for added users
            modifyString = new ArrayUtils().ConvertToStr(new ArrayUtils().createDeltaList(newUsers, oldUsers), ",");
            // Add them!
            if (modifyString.length() > 0)
                returnData.doProcess(netConn, "add:/lhn/public/security/admin/group/user/" + groupToModify + "/"
                        + modifyString);

            returnData.doProcess(netConn, "commit:/lhn/public/security/admin/commit/");
            resetAdminUsers();
            resetAdminGroups();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void addAdminGroup(String groupNameValue, String description, ArrayList<String> userList) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending add to ", netConn.getRemoteSocketAddress());

        try {
            // Create the command string
            if (description.equals(""))
                description = " ";
            // An empty description has already been replaced by one space, so the second field is
            // never empty. For example, group ops with no description and users u1 and u2 gives
            // "ops: :u1,u2".
            String addInfo = groupNameValue + ":" + description;

            // Get the user list
            if (userList.size() > 0)
                addInfo += ":" + new ArrayUtils().ConvertToStr(userList, ",");

            ProcessString returnData = new ProcessString();
            returnData.doProcess(netConn, "add:/lhn/public/security/admin/group/group/" + addInfo);
            returnData.doProcess(netConn, "commit:/lhn/public/security/admin/commit/");
            resetAdminUsers();
            resetAdminGroups();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void modifyAdminUserDesc(String username, String desc) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending add to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();
            returnData.doProcess(netConn, "set:/lhn/public/security/admin/user/desc/" + username + "/" + desc);
            returnData.doProcess(netConn, "commit:/lhn/public/security/admin/commit/");
            resetAdminUsers();
            resetAdminGroups();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void adminUser_ModifyGroups(String userToModify, ArrayList<String> oldGroups,
                                       ArrayList<String> newGroups) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending delete to ", netConn.getRemoteSocketAddress());

        try {

            // Same delta pattern as adminGroup_ModifyUsers, applied from the user's side to the
            // group list.
            ProcessString returnData = new ProcessString();
            // Check for deleted groups
            String modifyString = new ArrayUtils().ConvertToStr(new ArrayUtils().createDeltaList(oldGroups, newGroups), ",");
            // Delete them!
            if (modifyString.length() > 0)
                returnData.doProcess(netConn, "del:/lhn/public/security/admin/user/group/" + userToModify + "/"
                        + modifyString);

            // Check for added groups
            modifyString = new ArrayUtils().ConvertToStr(new ArrayUtils().createDeltaList(newGroups, oldGroups), ",");
            // Add them!
            if (modifyString.length() > 0)
                returnData.doProcess(netConn, "add:/lhn/public/security/admin/user/group/" + userToModify + "/"
                        + modifyString);

            returnData.doProcess(netConn, "commit:/lhn/public/security/admin/commit/");
            resetAdminUsers();
            resetAdminGroups();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void delAdminGroup(ArrayList<String> nameOfGroup) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending delete to ", netConn.getRemoteSocketAddress());

        try {
            // An empty list sends nothing and resets nothing. Otherwise there is one delete per
            // group and a single commit.
            if (nameOfGroup.size() >= 1) {
                ProcessString returnData = new ProcessString();
                for (int i = 0; i < nameOfGroup.size(); i++)
                    returnData.doProcess(netConn, "del:/lhn/public/security/admin/group/group/" + nameOfGroup.get(i));

                returnData.doProcess(netConn, "commit:/lhn/public/security/admin/commit/");
                resetAdminUsers();
                resetAdminGroups();
            }

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void adminGroup_ModifyName(String oldGroupName, String newGroupName) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();
            // Old and new names occupy consecutive segments. Users and groups are both reset
            // afterwards, as with every admin change here.
            returnData.doProcess(netConn, "set:/lhn/public/security/admin/group/name/" + oldGroupName + "/"
                    + newGroupName);
            returnData.doProcess(netConn, "commit:/lhn/public/security/admin/commit/");
            resetAdminUsers();
            resetAdminGroups();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void adminGroup_ModifyDesc(String groupToModify, String newDesc) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();
            returnData.doProcess(netConn, "set:/lhn/public/security/admin/group/desc/" + groupToModify + "/"
                    + newDesc);
            returnData.doProcess(netConn, "commit:/lhn/public/security/admin/commit/");
            resetAdminUsers();
            resetAdminGroups();
        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Modifies the sub-group names associated with the given group.
     * @param groupToModify the original group to use
     * @param oldSubGroups the original list of sub-groups associated with the group
     * @param newSubGroups the new list of sub-groups to use
     * @throws IOException if there is a general IO error during the run
     * @throws Throwable if there was an error with sending the command, processing the
     * return values, or something else
     */
    public void adminGroup_ModifySubGroups(String groupToModify, ArrayList<String> oldSubGroups,
                                           ArrayList<String> newSubGroups) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending delete/add to ", netConn.getRemoteSocketAddress());

        try {

            // Same delta pattern as adminGroup_ModifyUsers, applied to sub-groups.
            ProcessString returnData = new ProcessString();
            // Check for deleted sub-groups
            String modifyString = new ArrayUtils().ConvertToStr(new ArrayUtils().createDeltaList(oldSubGroups, newSubGroups), ",");
            // Delete them!
            if (modifyString.length() > 0)
                returnData.doProcess(netConn, "del:/lhn/public/security/admin/group/subgroup/" + groupToModify + "/"
                        + modifyString);

            // Check for added sub-groups
            modifyString = new ArrayUtils().ConvertToStr(new ArrayUtils().createDeltaList(newSubGroups, oldSubGroups), ",");
            // Add them!
            if (modifyString.length() > 0)
                returnData.doProcess(netConn, "add:/lhn/public/security/admin/group/subgroup/" + groupToModify + "/"
                        + modifyString);

            returnData.doProcess(netConn, "commit:/lhn/public/security/admin/commit/");
            resetAdminUsers();
            resetAdminGroups();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void startOrInitTNQProcess(String thisManagerHost, String thisManagerName,
                                      String execType, String simplePort) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();

            // Now we need to create a unique id. We are starting with a random
            // number, followed by this manager's name then it's host address
            Random randomGenerator = new Random();
            // nextLong can be negative, so the id may begin with a minus sign. This id is not cut
            // to a maximum length.
            String uuid = randomGenerator.nextLong() + "_" + thisManagerName + "_" + thisManagerHost;

            // execType is the first segment. The four resets below run only for "start", matched
            // case-insensitively, so any other type resets nothing.
            returnData.doProcess(netConn, "set:/lhn/public/system/saniq/tnqControl/" + execType + "/" + uuid
                    + "/" + simplePort);

            // Reset values!
            if (execType.equalsIgnoreCase("start")) {
                resetSplitbrainRunning();
                resetQuorumWitness();
                resetManagerPort();
                resetSystemID();
            }

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void startSplitbrainProcess(String executionHost, String executionName, String thisManagerPort,
                                       String managerToPing) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();

            // Now we need to create a unique id. We are starting with a random
            // number, followed by this manager's name then it's host address
            Random randomGenerator = new Random();
            // The id joins five parts with underscores: the random number, execution name,
            // execution host, manager to ping and this manager's port. It is sent with a fixed
            // trailing "/0".
            String uuid = randomGenerator.nextLong() + "_" + executionName + "_" + executionHost + "_"
                    + managerToPing + "_" + thisManagerPort;
            returnData.doProcess(netConn, "set:/lhn/public/system/saniq/splitbrain/start/" + uuid + "/0");

            // Reset values!
            resetManagerPort();
            resetSystemID();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void stopTNQSplitbrainProcess(String identifier) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();

            // An empty identifier is replaced by "0", so the stop command never ends in an empty
            // segment. A null identifier throws NullPointerException in isEmpty.
            if (identifier.isEmpty())
                identifier = "0";

            returnData.doProcess(netConn, "set:/lhn/public/system/saniq/tnqControl/stop/" + identifier);

            // Reset values!
            resetSplitbrainRunning();
            resetQuorumWitness();
            resetManagerPort();
            resetSystemID();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void stopSplitbrainProcess() throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            ProcessString returnData = new ProcessString();
            returnData.doProcess(netConn, "set:/lhn/public/system/saniq/splitbrain/stop/0");

            // Reset values!
            resetManagerPort();
            resetSystemID();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void leaveManagementGroup(boolean volAttached) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            // volAttached selects remove_couplet instead of remove. Neither command is followed by
            // a commit.
            ProcessString returnData = new ProcessString();

            // Send the command based on if there's a volume attached
            if (!volAttached)
                returnData.doProcess(netConn, "set:/lhn/public/system/saniq/storage/remove");
            else
                returnData.doProcess(netConn, "set:/lhn/public/system/saniq/storage/remove_couplet");

            // Reset values!
            resetManagerPort();
            resetSystemID();
            resetVirtualManager();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void joinManagementGroup(String myHostName, boolean isAVirtualMgr, String mgrIP, String simplePort,
                                    boolean volAttached, String mgrName, String volMgrIP, boolean writeOnly) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            // writeOnly skips every command, but the three resets after this block still run.
            if (!writeOnly) {
                ProcessString returnData = new ProcessString();

                // Now we need to create a unique id. We are starting with a random
                // number, followed by the manager's IP then this host's name
                Random randomGenerator = new Random();
                // Command shapes: a virtual manager sends witness/start/port/uuid, with the port
                // first. A plain join sends storage/join/uuid/port. A volume-attached join sends
                // join_couplet/uuid/uuid2/port.
                String uuid = randomGenerator.nextLong() + "_" + mgrIP + "_" + myHostName;
                // The id is cut to its first 127 characters, so it is never longer than that.
                if (uuid.length() > 127)
                    uuid = uuid.substring(0, 127);

                // Create the command based on if it's a virtual manager or not
                if (isAVirtualMgr)
                    returnData.doProcess(netConn, "set:/lhn/public/system/saniq/witness/start/" + simplePort + "/"
                            + uuid);
                else if (!volAttached)
                    returnData.doProcess(netConn, "set:/lhn/public/system/saniq/storage/join/"
                            + uuid + "/" + simplePort);
                else {
                    // Need to create a second uuid for the peer
                    if (mgrName != null && volMgrIP != null) {
                        // The peer id comes from a fresh Random, the volume manager's IP and the
                        // manager name, and it is not cut to 127 characters. If mgrName or
                        // volMgrIP is null, no join command is sent at all, yet the resets still
                        // run.
                        randomGenerator = new Random();
                        String uuid2 = randomGenerator.nextLong() + "_" + volMgrIP + "_" + mgrName;
                        returnData.doProcess(netConn, "set:/lhn/public/system/saniq/storage/join_couplet/"
                                + uuid + "/" + uuid2 + "/" + simplePort);
                    }
                }
            }

            // Reset values!
            resetManagerPort();
            resetSystemID();
            resetVirtualManager();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Starts a new regular manager.
     * @param currentName the current managers nodename to start with
     * @param currentIP the current managers IP address to start with
     * @param managerPort the port to use
     * @param firstManager indicates whether this is the first manager being added
     * @throws IOException
     * @throws Throwable
     */
    public void startManager(String currentName, String currentIP, String managerPort,
                             boolean firstManager) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            // Parse/process the first manager info
            String firstManStr = "not_first";
            if (firstManager)
                firstManStr = "first";

            // Create the first manager uuid
            String firstManID = new Random().nextLong() + "_" + currentIP + "_" + currentName;
            // firstManID and mgrUUID are built from the same IP and name but from separate Random
            // instances, so their numeric prefixes almost always differ. Each is capped at 127
            // characters.
            if (firstManID.length() > 127)
                firstManID = firstManID.substring(0, 127);

            // Create the manager uuid
            String mgrUUID = new Random().nextLong() + "_" + currentIP + "_" + currentName;
            if (mgrUUID.length() > 127)
                mgrUUID = mgrUUID.substring(0, 127);

            // Run the command
            ProcessString returnData = new ProcessString();
            // Segment order is manager id, port, first-manager id, then "first" or "not_first".
            returnData.doProcess(netConn, "set:/lhn/public/system/saniq/manager/start/" + mgrUUID
                    + "/" + managerPort + "/" + firstManID + "/" + firstManStr);

            // Reset values!
            resetManagerPort();
            resetSystemID();
            resetVirtualManager();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            // The Throwable is rethrown unwrapped, so the original message reaches the caller on
            // every version.
            throw t;
        }
    }

    /**
     * Starts a new virtual manager.
     * @param currentName the current managers nodename to start with
     * @param currentIP the current managers IP address to start with
     * @param peerName the peers node name to start with
     * @param primaryName the primary managers node name to start with
     * @param primaryIP the primary managers IP address to start with
     * @throws IOException
     * @throws Throwable
     */
    public void startVirtualManager(String currentName, String currentIP, String peerName,
                                    String primaryName, String primaryIP) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {

            // Create the peer uuid
            String peerUUID = new Random().nextLong() + "_" + currentIP + "_" + currentName;
            // The peer id is built from the current manager's IP and name, not from peerName, and
            // is capped at 127 characters.
            if (peerUUID.length() > 127)
                peerUUID = peerUUID.substring(0, 127);

            // Run the command
            ProcessString returnData = new ProcessString();
            // Segment order is peer id, peer name, primary name, then primary IP.
            returnData.doProcess(netConn, "set:/lhn/public/system/saniq/virtualmanager/start/" + peerUUID
                    + "/" + peerName + "/" + primaryName + "/" + primaryIP);

            // Reset values!
            resetManagerPort();
            resetSystemID();
            resetVirtualManager();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            // As in startManager, the original Throwable is rethrown without rewording.
            throw t;
        }
    }

    /**
     * Sets the remote logging list.
     * @param dataValue
     * @throws IOException
     * @throws Throwable
     */
    public void setRemoteLogList(String dataValue) throws IOException, Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();
            // dataValue is sent as one segment, so the list format is entirely the caller's. Both
            // the remote type list and the remote log list are reset.
            returnData.doProcess(netConn, "set:/lhn/public/system/info/externalLogHostList/" + dataValue);
            returnData.doProcess(netConn, "commit:/lhn/public/system/info/commit/");
            resetRemoteTypeList();
            resetRemoteLogList();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Toggles enabling the diagnostic tests for the given array
     * of diagnostic info.
     * @param diagValues the diagnostic values to check against
     * @param forSupport true to set the support test list, false for the safe test list
     * @throws IOException
     * @throws Throwable
     */
    public void setDiagnosticTestEnabled(ArrayList<Info_Diag> diagValues, boolean forSupport) throws IOException,
            Throwable {
        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            StringBuffer diagString = new StringBuffer();

            // Create the diagnostic string
            for (int i = 0; i < diagValues.size(); i++) {
                // Each entry is name,display followed by true or false, and entries are joined
                // with semicolons, so two entries give a,A,true;b,B,false. An empty list sends an
                // empty payload.
                Info_Diag curDiag = diagValues.get(i);

                // Create the entry
                diagString.append(curDiag.getName() + "," + curDiag.getDisplay() + ",");

                // Add the true/false
                if (curDiag.getSelected())
                    diagString.append("true");
                else
                    diagString.append("false");

                // Separate the entries
                if (i < diagValues.size() - 1)
                    diagString.append(";");
            }

            ProcessString returnData = new ProcessString();
            // forSupport selects the support-test list path instead of the safe-test list path.
            // Both share one commit.
            if (forSupport)
                returnData.doProcess(netConn, "set:/lhn/public/system/diag/getListSupportTest/" + diagString);
            else
                returnData.doProcess(netConn, "set:/lhn/public/system/diag/getListSafeTest/" + diagString);
            returnData.doProcess(netConn, "commit:/lhn/public/system/diag/commit/");

            resetDiagList();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void sendTestTrap() throws IOException, Throwable {
        try {
            // ProcessOneWay is used here instead of ProcessString. No log header, commit or reset
            // accompanies the test trap.
            ProcessOneWay returnData = new ProcessOneWay();
            returnData.doProcess(netConn, "set:/lhn/public/network/snmp/traps/testTrap");
        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    public void setFibreChannelEnabled(boolean enable) throws IOException, Throwable {
        try {
            ProcessString returnData = new ProcessString();
            // new Boolean(enable).toString() gives "true" or "false". No log header or commit is
            // sent, and both fibre channel values are reset.
            returnData.doProcess(netConn, "set:/lhn/public/network/fc/status/enabled/" + new Boolean(enable).toString());

            resetFibreChannelCapable();
            resetFibreChannelEnabled();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Sets the storage tiering of specific devices.
     * @param deviceTierPairs The pair of deviceId to tier.
     * @throws IOException
     * @throws Throwable
     */
    public void setTierForDevice(List<Pair<String, String>> deviceTierPairs) throws IOException, Throwable {
        // Null checks
        if (deviceTierPairs == null)
            throw new NullPointerException("deviceTierPairs");

        // A null list throws before the try and escapes unwrapped. A null pair element throws
        // inside the try, so resetAllValues runs and the NullPointerException goes through
        // wrapPartialErrorMessage.
        try {
            // Form the array of tiers
            String command = "set:/lhn/public/system/saniq/arrayTiers/";
            // Pairs are written as first=second, separated by slashes, so (d1, t1) and (d2, t2)
            // give arrayTiers/d1=t1/d2=t2. An empty list sends the bare prefix ending in a slash.
            // No commit is sent.
            for (int i = 0; i < deviceTierPairs.size(); i++) {
                // Null checks on each pair value
                Pair<String, String> pair = deviceTierPairs.get(i);
                if (pair.getFirst() == null)
                    throw new NullPointerException("pair.getFirst()");
                if (pair.getSecond() == null)
                    throw new NullPointerException("pair.getSecond()");

                // Add the pair data
                command += pair.getFirst() + "=" + pair.getSecond();

                // Make sure there is a separator between each entry
                if (i < deviceTierPairs.size() - 1)
                    command += "/";
            }

            ProcessString returnData = new ProcessString();
            returnData.doProcess(netConn, command);
            resetReportRaidSetup();
            resetReportDiskSetup();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }


    /**
     * Adds disks to the array and sets the tiering simultaneously.
     * @param deviceTierPairs
     * @throws IOException
     * @throws Throwable
     */
    public void addDiskAndSetTierForDevice(List<Pair<String, String>> deviceTierPairs) throws IOException, Throwable {
        // Null checks
        if (deviceTierPairs == null)
            throw new NullPointerException("deviceTierPairs");

        // Uses the same pair encoding and null checks as setTierForDevice, but on the private
        // addToRaid path, so each device is added and tiered in one command.
        try {
            // Form the array of tiers
            String command = "set:/lhn/private/hal/config/system/addToRaid/";
            for (int i = 0; i < deviceTierPairs.size(); i++) {
                // Null checks on each pair value
                Pair<String, String> pair = deviceTierPairs.get(i);
                if (pair.getFirst() == null)
                    throw new NullPointerException("pair.getFirst()");
                if (pair.getSecond() == null)
                    throw new NullPointerException("pair.getSecond()");

                // Add the pair data
                command += pair.getFirst() + "=" + pair.getSecond();

                // Make sure there is a separator between each entry
                if (i < deviceTierPairs.size() - 1)
                    command += "/";
            }

            ProcessString returnData = new ProcessString();
            // No commit follows. The resets after it cover the RAID and disk values that
            // addDiskToRaid resets.
            returnData.doProcess(netConn, command);
            resetReportRaidSetup();

            // same resets as addDiskToRaid
            resetRaidStatus();
            resetRaidType();
            resetRAIDInfo();
            resetDiskList();
            resetReportDiskSetup();
            resetReportRaidSetup();
            resetSaniqPartitionSize();
            resetSaniqNumberOfDevices();
            resetDiskListPreQual();
        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Enables or disables UNMAP support.
     */
    public void setUnmapEnabled(boolean enable) throws IOException, Throwable {
        // hardware notes:
        // 1. requires 12.0

        if (!new HardwareVersion().isHardwareVersion120Capable(getSoftwareVersion()))
            throw new CommandFailedException(ApplicationMessages.getFormattedString("DataRetrieverAndSetter.featureVersionError",new Object[] {
                            "12.0"
                        }));

        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();
            // Requires 12.0 capability. The flag is sent in lower case, and no commit or reset
            // follows.
            returnData.doProcess(netConn, "set:/lhn/public/system/saniq/unmap/enable/" + (enable ? "true" : "false"));

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Sets a new couplet name
     */
    public void setCoupletName(String newName) throws IOException, Throwable {
        // hardware notes:
        // 1. requires 12.0

        if (!new HardwareVersion().isHardwareVersion120Capable(getSoftwareVersion()))
            throw new CommandFailedException(ApplicationMessages.getFormattedString("DataRetrieverAndSetter.featureVersionError",new Object[] {
                            "12.0"
                        }));

        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();
            // Sent on the private hal path with no commit; only the couplet name is reset.
            returnData.doProcess(netConn, "set:/lhn/private/hal/config/system/coupletName/" + newName);
            resetCoupletName();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Sets the IP for the peer node
     */
    public void setPeerIP(String newIP) throws IOException, Throwable {
        // hardware notes:
        // 1. requires 12.0

        if (!new HardwareVersion().isHardwareVersion120Capable(getSoftwareVersion()))
            throw new CommandFailedException(ApplicationMessages.getFormattedString("DataRetrieverAndSetter.featureVersionError",new Object[] {
                            "12.0"
                        }));

        if (CmcCommFile.get().canWriteToFile())
            CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());

        try {
            ProcessString returnData = new ProcessString();
            // Sent with no commit; both the peer IP and the couplet communication status are
            // reset.
            returnData.doProcess(netConn, "set:/lhn/private/hal/config/system/peerNode/" + newIP);
            resetPeerIP();
            resetCoupletCommStatus();

        } catch (IOException ex) {
            disconnect();
            throw ex;
        } catch (Throwable t) {
            resetAllValues();
            throw wrapPartialErrorMessage(t, false);
        }
    }

    /**
     * Returns rather than throws, so callers write "throw prettyPrintErrorMessage(t)". On
     * 9.0-capable versions t comes back as it is. Otherwise t's message passes through
     * BeanUtils.prettyPrint into a new CommandFailedException. It calls getSoftwareVersion, so it
     * runs after the caller's resetAllValues.
     */
    private Throwable prettyPrintErrorMessage(Throwable t) throws IOException,
            Throwable {
        HardwareVersion hwVer = new HardwareVersion();
        if (hwVer.isHardwareVersion90Capable(getSoftwareVersion())) {
            return t;
        } else {
            return new CommandFailedException(BeanUtils.prettyPrint(t.getMessage()));
        }
    }


    /**
     * Returns the Throwable to throw. On 9.0-capable versions this is t itself. On older ones it
     * is a CommandFailedException whose message starts with "The command failed". appendColon only
     * adds a colon after "because".
     */
    private Throwable wrapPartialErrorMessage(Throwable t, boolean appendColon) throws IOException, Throwable {
        HardwareVersion hwVer = new HardwareVersion();
        if(hwVer.isHardwareVersion90Capable(getSoftwareVersion())) {
            return t;
        } else {
            String message;
            if(t.getMessage() != null) {
                String msg = t.getMessage().trim();
                // The end check uses the trimmed text. A message ending in "." or "!" gets no
                // extra period.
                boolean appendPeriod = !msg.endsWith(".") && !msg.endsWith("!");
                // Argument {2} is the colon placed after "because", {0} is the untrimmed message
                // and {1} the optional period. "disk busy" with appendColon true gives "The
                // command failed because: disk busy.", and "Stopped!" with false gives "The
                // command failed because Stopped!".
                message = MessageFormat.format("The command failed because{2} {0}{1}", t.getMessage(), appendPeriod ? "." : "", appendColon ? ":" : "");
            } else {
                // A null message gets a fixed sentence, and appendColon has no effect on it.
                message = "The command failed for an unknown reason.";
            }

            return new CommandFailedException(message);
        }
    }

}
