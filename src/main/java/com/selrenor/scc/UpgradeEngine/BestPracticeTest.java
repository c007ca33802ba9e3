package com.selrenor.scc.UpgradeEngine;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.VolumeLockInfo;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.event.SystemEvent;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.BestPracticeAnalyzerRootNode;
import com.selrenor.scc.scc_dialogs.WaitFor;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_interface.DataConsistancyChecker;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Pre-upgrade validation. It fills in each NsmAndItsPackages entry from its device and checks the
 * packages. It also checks that all devices share one management group, logs in, checks critical
 * alarms and runs the best practice analyzer. Finally it sorts the list into upgrade order. The
 * first failure throws an Exception carrying a localized message.
 */
class BestPracticeTest {
    public void runTest(Component parent, ArrayList<NsmAndItsPackages> testThese, UpgradeProcess process) throws Exception {

        process.checkCancelState();

        // An empty list is rejected here; later steps read entry 0 unconditionally.
        if (testThese.size() <= 0)
            throw (new Exception(ApplicationMessages.getString("BestPracticeTest.noNodesTestFailed")));

        // do some initialization on all nsms being upgraded
        process.checkCancelState();
        for (int i = 0; i <= testThese.size() - 1; i++) {
            CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(testThese.get(i).getSerialNumber());

            if (device == null)
                throw (new Exception(ApplicationMessages.getFormattedString("BestPracticeTest.snNodeNotFoundTestFailed", new Object[] { testThese.get(i).getSerialNumber() })));

            process.checkCancelState();
            // check for login status for this device because we will need this information in a few tests.
            if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(device.getSerialNumber(), parent, false, true, false, true)) {
                SCC.commFile.writeStringWithNewLine("Online Upgrade: Best Practice tried to ensure login and failed.", null);
                throw (new Exception(ApplicationMessages.getFormattedString("BestPracticeTest.cannotLoginSnNodeTestFailed", new Object[] { testThese.get(i).getSerialNumber() })));
            }

            // get all the MAC addresses for this device
            ArrayList macList = device.getHDR_NetworkPanel(parent).getNicList();

            // put that MAC list this current nsm and its packages later for update purposes
            testThese.get(i).setMacList(macList);
            // Entries are changed in place, so the caller's list comes back holding device data
            // and, at the end, in sorted order.
            testThese.get(i).setSerialNumber(device.getSerialNumber());
            testThese.get(i).setHostname(device.getHostname());
            testThese.get(i).setIP(device.getConnectionAddress());

            // This branch always ends in an exception. The second login attempt only decides which
            // message is thrown.
            if (device.isInManagementGroup()
                    && (device.getNsmUserName().trim().length() <= 0 || device.getNsmUserPassword().trim().length() <= 0)) {
                // organize multiple logins to the management group because we will not have the user name and password
                // we need.
                if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(device.getSerialNumber(), parent, false, true, false, true)) {
                    SCC.commFile.writeStringWithNewLine("Online Upgrade: Best Practice tried to ensure login and failed.", null);
                    throw (new Exception(ApplicationMessages.getFormattedString("BestPracticeTest.cannotLoginSnNodeTestFailed", new Object[] { testThese.get(i).getSerialNumber() })));
                }

                // the user name and password are still missing so throw an error
                throw (new Exception(ApplicationMessages.getFormattedString("BestPracticeTest.cannotGetUserAndPass",
                        new Object[] { device.getHostname() })));
            }

            // get this device's user name and password for later authentication purposes
            testThese.get(i).setUser(device.getNsmUserName());
            testThese.get(i).setPass(new String(device.getNsmUserPassword()));

            // set this device's management group ID for later
            testThese.get(i).setMGNamed(device.getDBManagerId());
        }

        // verify that each nsm package is qualified to be run
        process.checkCancelState();
        // Any exception from testMinCmcPass aborts the whole run.
        for (int i = 0; i <= testThese.size() - 1; i++)
            // test each upgrade package in the current nsm
            for (int ii = 0; ii <= testThese.get(i).getNumberOfPackages() - 1; ii++)
                // check to see if the Cmc version hosts can use this package
                testThese.get(i).getPackage(ii).testMinCmcPass();

        // quality check each package with the current software version and remote version numbers. Also determines the
        // final package to be used for its nsm.
        process.checkCancelState();
        // The result decides whether the group health wait and the best practice analysis run
        // further down.
        boolean doPreQualTest = BasePackage.doPreQualTest(parent, testThese);

        // test validity of the best practice test engine
        process.checkCancelState();
        SCC.commFile.writeStringWithNewLine("Online Upgrade: Iterating through all devices during best practice analysis.", null);
        // The first entry, in the caller's order because sorting comes later, is the reference.
        // Every other entry must have the same DBManagerId.
        CNUSDevice firstDeviceToBeUpgraded = HydraDataModel.getOurDataModel().GetDeviceBySN(
                testThese.get(0).getSerialNumber());

        for (int i = 1; i <= testThese.size() - 1; i++) {
            CNUSDevice currentDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(
                    testThese.get(i).getSerialNumber());

            if (!firstDeviceToBeUpgraded.getDBManagerId().equals(currentDevice.getDBManagerId())) {
                // The message depends only on whether the reference device is in a management
                // group.
                if (firstDeviceToBeUpgraded.isInManagementGroup()) {
                    // two different management group names detected so throw an error
                    throw (new Exception(ApplicationMessages.getFormattedString(
                            "BestPracticeTest.nodesNotInGroupTestFailed", new Object[] { firstDeviceToBeUpgraded.getDBManagerId() })));
                } else {
                    // two different category names detected so throw an error
                    throw (new Exception(ApplicationMessages.getString("BestPracticeTest.nodesNotInCategoryTestFailed")));
                }
            }
        }

        // if we're about to upgrade a group of devices log into that management group if we aren't already. Then verify
        // the critical alarm status of that management group. Then do all of the verification and setup required for the
        // device.
        process.checkCancelState();
        // Only devices in a group get the login, alarm and analyzer steps. Devices outside a group
        // go straight to logging and sorting.
        if (firstDeviceToBeUpgraded.isInManagementGroup()) {
            systemIdDataModel sm = HydraDataModel.getOurDataModel()
                    .getSystemIdModel(firstDeviceToBeUpgraded.getDBManagerId());

            if (sm == null) {
                // this should have never happened so throw an error
                throw (new Exception(ApplicationMessages.getFormattedString(
                        "BestPracticeTest.mgmtGroupNotFoundTestFailed", new Object[] { firstDeviceToBeUpgraded.getDBManagerId() })));
            }

            if (!sm.isLoggedIn() || sm.getGlobal() == null) {
                process.checkCancelState();
                // Consistency checking is turned off while logging in and waiting. It is turned
                // back on both before the failed-login throw and after the wait dialog.
                DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = false;
                if (!dataBaseActions.getdataBaseActions().loginToSystem(sm.getSystemID(), parent)) {
                    DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
                    throw (new Exception(ApplicationMessages.getFormattedString(
                            "BestPracticeTest.cannotLoginGroupTestFailed", new Object[] { firstDeviceToBeUpgraded.getDBManagerId() })));
                }

                // now wait for all of the Logins to return for the mananagement group we are about to upgrade
                WaitFor wf = new WaitFor(parent, sm.getSystemID(), 0, 0, false, true, false, 0L, false, false, null,
                        null, false, false, true, false, false, process);
                wf.waitForAll = true;
                WaitForMGHealth_Dialog dlg = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(wf);
                DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;

                // if an error occured bail here
                process.checkCancelState();
                // A non-null errorString from the wait dialog means the group did not become
                // usable.
                if (dlg.errorString != null)
                    throw (new Exception(ApplicationMessages.getFormattedString(
                            "BestPracticeTest.MgLoginHasIssuesError", new Object[] { firstDeviceToBeUpgraded.getDBManagerId(),
                                    dlg.errorString })));
            }

            // The critical alarm check is skipped in support mode.
            if (!PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_MODE_KEY)) {
                // check for critical alarms for the management group.
                AlarmDataModel alarmModel = AlarmDataModel.getAlarmDataModel(sm.getSystemID());
                if (alarmModel != null) {
                    Vector alarms = alarmModel.getAlarms();
                    // Critical alarms with these two event IDs do not block the upgrade.
                    List ignoreableAlarms = Arrays.asList(new String[] { "E00020504", "E00020604" });
                    for (int i = 0; i < alarms.size(); i++) {
                        SystemEvent alarm = (SystemEvent) alarms.get(i);
                        // Only CRITICAL alarms count. The first one not in the ignore list aborts.
                        if (alarm.getSeverityLevel() == SystemEvent.SeverityLevel.CRITICAL) {
                            if (!ignoreableAlarms.contains(alarm.getEventID()))
                                throw (new Exception(ApplicationMessages.getFormattedString(
                                        "PreUpgradeTest.preInstallGroupHasIssuesError", new Object[] {
                                                firstDeviceToBeUpgraded.getDBManagerId(),
                                                ApplicationMessages.getString("BestPracticeTest.criticalAlarms") })));
                        }
                    }
                }
            }

            // wait for the Store and Manager arrays to be initialized
            if (doPreQualTest == true) {
                DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = false;
                WaitFor wf = new WaitFor(parent, sm.getSystemID(), sm.getGlobal().getStores().length, sm
                        .getGlobal().getManagerArray().length, true, true, true, 0L, true, false, null, null, false,
                        false, true, true, true, process);
                wf.bailOutIfNoVersion = true;

                // let the maching wait for the data migration throughout the group.
                wf.waitForStoreDataMigration = true;

                // make sure we only test the best practice analyzer a single time.
                wf.doTestOnce = true;

                // load all alarms for the management and be sure ther aren't any critical alarms
                wf.waitForAlarms = true;

                // fire up the wait for dialog so we repopulate our NSMs so we can access some really important data for
                // later.
                WaitForMGHealth_Dialog dlg = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(wf);
                DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;

                // if an error occured bail here
                process.checkCancelState();
                if (dlg.errorString != null)
                    throw (new Exception(ApplicationMessages.getFormattedString(
                            "BestPracticeTest.MgHasIssuesError", new Object[] { firstDeviceToBeUpgraded.getDBManagerId(),
                                    dlg.errorString })));

                // Test for Best Practice Violations.
                SCC.commFile.writeStringWithNewLine("Online Upgrade: Starting Best Practice Test", null);
                String mgid = sm.getSystemID();
                BestPracticeAnalyzerRootNode testBPobject = new BestPracticeAnalyzerRootNode();
                testBPobject.newManagementGroupNode(mgid).reloadChildren();
                testBPobject.checkBestPractices();
                // Only the first violation is reported. A null or empty string means no violations
                // were found.
                String errors = testBPobject.getFirstObjectViolationAsString();
                if (errors != null && errors.length() > 0) {
                    throw (new Exception(errors));
                }
                SCC.commFile.writeStringWithNewLine("Online Upgrade: Completed Successful Best Practice Test", null);
            } else {
                SCC.commFile.writeStringWithNewLine("Online Upgrade: Best Practice Test Has Been Disabled", null);
            }
        }
        // Log the state of the system before we begin with our upgrade
        UpgradeProcess.logUpgradeConfiguration(parent, testThese);

        // all tests have passed at this point so order the testThese list to make upgrading grouped by management
        // group, cluster, manager status, VIP, software version number, hostname
        process.checkCancelState();
        // The comparator looks devices up in the data model on every comparison.
        Collections.sort(testThese, new DeviceComparator());
        SCC.commFile.writeStringWithNewLine(
                "Online Upgrade: Completed iteration through all devices during best practice analysis.", null);
    }

    // takes an nsm serial number and returns "Yes" if that nsm holds a cluster VIP, otherwise an empty string
    private String getClusterVIP(String sn) {
        CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
        if (cnus == null)
            return "";

        if (!cnus.isInManagementGroup())
            return "";

        systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(cnus.getDBManagerId());
        if (sm == null || sm.getGlobal() == null)
            return "";

        Cluster lcs[] = sm.getGlobal().getClusters();

        if (lcs != null) {
            for (Cluster lc : lcs) {

                Cluster.Store st[] = lc.getStores();

                if (st != null) {
                    for (Cluster.Store s : st) {
                        Store actualStore = sm.getGlobal().getStore(s.getStore());

                        if (actualStore != null && actualStore.getNsmSN().toString().equals(sn)) {
                            // this store is associated with this sn so take a look at the vips to see if they are in
                            // this nsm
                            VolumeLockInfo lcx[] = lc.getVolumeLocks();

                            // report whether any vip lock matches this nsm's address
                            if (lcx != null) {
                                for (int i = 0; i < lcx.length; i++)
                                    if (lc.DoesIpMatchMultiVipLocks(actualStore.getAddress(), i))
                                        return "Yes";
                            }
                        }
                    }
                }

            }
        }

        return "";
    }

    // Used to order the testThese list so that upgrading goups by VIP and software
    // version will be easy.
    private class DeviceComparator implements Comparator<NsmAndItsPackages> {

        public int compare(NsmAndItsPackages x, NsmAndItsPackages y) {
            NsmAndItsPackages i1 = x;
            NsmAndItsPackages i2 = y;

            CNUSDevice i1cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(i1.getSerialNumber());
            CNUSDevice i2cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(i2.getSerialNumber());

            // Entries whose device is missing sort before all others.
            if (i1cnus == null && i2cnus == null)
                return 0;
            else if (i1cnus != null && i2cnus == null)
                return 1;
            else if (i1cnus == null && i2cnus != null)
                return -1;

            // sort by management group first
            String i1MG = "";
            if (i1cnus != null && i1cnus.isInManagementGroup())
                i1MG = i1cnus.getDBManagerId();
            String i2MG = "";
            if (i2cnus != null && i2cnus.isInManagementGroup())
                i2MG = i2cnus.getDBManagerId();

            if (!i1MG.equals(i2MG))
                return i1MG.compareTo(i2MG);

            // compare our cluster comparisons
            systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(i1MG);
            // Cluster names are compared only when both devices' stores belong to clusters. Both
            // devices have the same group id at this point.
            if (sm != null && sm.isLoggedIn() && sm.getGlobal() != null) {
                Cluster c1 = null;
                Cluster c2 = null;

                Store myStore = sm.getGlobal().getStoreBySn(i1cnus.getSerialNumber());
                if (myStore != null)
                    c1 = sm.getGlobal().isStoreConnectedToCluster(myStore.getId());

                Store herStore = sm.getGlobal().getStoreBySn(i2cnus.getSerialNumber());
                if (herStore != null)
                    c2 = sm.getGlobal().isStoreConnectedToCluster(herStore.getId());

                if (c1 != null && c2 != null) {
                    if (!c1.getClusterName().toString().equals(c2.getClusterName().toString())) {
                        return c1.getClusterName().toString().compareTo(c2.getClusterName().toString());
                    }
                }
            }

            // sort by manager status next
            String i1MgStatus = "";
            if (i1cnus != null && i1cnus.isInManagementGroup())
                i1MgStatus = systemIdDataModel.getManagerStatusString(
                        i1cnus.getSerialNumber(), false, i1cnus.getDBManagerId()).getStr();

            String i2MgStatus = "";
            if (i2cnus != null && i2cnus.isInManagementGroup())
                i2MgStatus = systemIdDataModel.getManagerStatusString(
                        i2cnus.getSerialNumber(), false, i2cnus.getDBManagerId()).getStr();

            if (!i1MgStatus.equals(i2MgStatus))
                return -1 * i1MgStatus.compareTo(i2MgStatus);

            // sort by VIP next
            String vip1 = getClusterVIP(i1cnus.getSerialNumber());
            String vip2 = getClusterVIP(i2cnus.getSerialNumber());
            // "" sorts before "Yes", so VIP holders come last within their tier.
            if (!vip1.equals(vip2))
                return vip1.compareTo(vip2);

            // sort by Software version
            String v1 = i1cnus.getNsmSoftwareVersion();
            String v2 = i2cnus.getNsmSoftwareVersion();

            // Plain string comparison, so "10.0" sorts before "9.5".
            if (!v1.equals(v2))
                return v1.compareTo(v2);

            // sort by hostname if the software versions are equal.
            String u1 = i1cnus.getHostname();
            String u2 = i2cnus.getHostname();

            if (!u1.equals(u2))
                return u1.compareTo(u2);

            return 0;
        }

    }
}
