/*
 * Runs pre-qualification checks for an online upgrade on each selected node and turns any findings
 * into a single HTML error message. performPreUpgradeTest walks the node list in order and calls
 * runTest on a new instance for each node. runTest looks the node up and logs in to it, and for a
 * management-group member also logs in to the group. When pre-qualification is enabled it then
 * waits twice on group health and checks the manager layout, ghost stores, quorum, VIPs, RAID and
 * hardware sensors. runTest returns plain text lines, and the node's formatted name marks where
 * node-specific text begins; lines before that marker are treated as group-wide and deduplicated.
 * upgradeProcess.checkCancelState is called between steps, so a cancel surfaces as an exception
 * that stops the whole run.
 */
package com.selrenor.scc.UpgradeEngine;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BBU;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Backplane;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BootDevices;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskPreQual;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Fan;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Temperature;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Voltage;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_PreQual;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.UpgradePostQualDialog;
import com.selrenor.scc.scc_dialogs.WaitFor;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.DataConsistancyChecker;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.util.PerformanceTimer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds no state: the constructor is empty, and runTest and the check helpers are instance
 * methods, so performPreUpgradeTest creates one instance per node just to call them.
 */
class PreUpgradeTest {

    /**
	 * Runs the pre-qualification checks on all given nodes and throws an exception
	 * carrying an HTML summary of the problems if any check failed.
	 */
	public static void performPreUpgradeTest(Component thisParent, ArrayList<NsmAndItsPackages> nsmsAndPackages, UpgradeProcess upgradeProcess, boolean isVirtualUpgrade, ArrayList<Integer> selectedNsmIndexes) throws Exception {
        // The cancel check runs right after this log line, so a cancelled upgrade throws before
        // any node is looked at.
        SCC.commFile.writeStringWithNewLine("Online Upgrade: preparing for pre-qualification analysis.", null);
        upgradeProcess.checkCancelState();
        
        // An empty node list counts as a failure and throws with a localized message, so "nothing
        // checked" is never returned as a pass.
        if( nsmsAndPackages.size() <= 0 ) {
            throw new Exception( ApplicationMessages.getString("PreUpgradeTest.preInstallNoNodesError"));
        }
          
        // The returned flag is decided once for the whole run and passed to every runTest call.
        // When it is false, runTest still does the node lookup, node login, IP checks and group
        // login, but skips the health waits, group checks, RAID and hardware diagnostics.
        boolean performPreQualTestsForCurrentUpgrade = BasePackage.doPreQualTest(thisParent, nsmsAndPackages);
        
        // textToDisplay collects per-node blocks, each starting with the node's formatted name and
        // ending with a blank line. mgWideErrors collects deduplicated lines that were not tied to
        // a node name, and these are later put in front of the blocks.
        ArrayList<String> textToDisplay = new ArrayList<String>();
        ArrayList<String> mgWideErrors  = new ArrayList<String>();
        
        ArrayList<String> tempList4;
        int pos;
        PreUpgradeTest tempClass;
        int testCounter;
        
        // Nodes are checked strictly in list order. A cancel or any exception thrown inside
        // runTest stops the loop and propagates, and no summary is built in that case.
        for ( testCounter=0; testCounter<nsmsAndPackages.size(); testCounter++ ) {
            
            // Abort check.
            upgradeProcess.checkCancelState();
            
            
            // Each node's timer is finished after its result has been sorted into the two lists,
            // so the logged time covers the whole runTest call.
            PerformanceTimer performanceTimer = new UpgradePerformanceTimer();
            tempClass = new PreUpgradeTest();
            tempList4 = tempClass.runTest(thisParent, performPreQualTestsForCurrentUpgrade, testCounter, nsmsAndPackages, upgradeProcess, isVirtualUpgrade, selectedNsmIndexes);
            
            // Now see if there were any special error messages that apply to all devices in the group.
            // Update the textToDisplay ArrayList, but make sure the text isn't a duplicate of something that's already there.
            // Initially only check the last few lines - but if something goes wrong,
            // try to note all errors for all devices in the big message.
            pos = tempList4.indexOf( nsmsAndPackages.get(testCounter).getFormattedName() );
            // pos is where the node's formatted name appears in runTest's result; runTest adds
            // that name only in front of node-specific text, so pos < 0 means every returned line
            // is group-wide. Example: for ["IP error"], pos is -1 and "IP error" goes to
            // mgWideErrors unless it is already there.
            if ( pos<0 ) {
                
                Iterator<String> itt = tempList4.iterator();
                
                while (itt.hasNext()) {
                    
                    String tempStr2 = itt.next();
                    
                    if ( ! mgWideErrors.contains( tempStr2 ) ) {
                        mgWideErrors.add( tempStr2 );
                    }
                }
            }
            // When the name is found further down, the lines before it are group-wide too; with
            // pos of -1 or 0 this loop does nothing. Example: ["ghost msg", "nodeA", "diag msg"]
            // gives pos 1, so only "ghost msg" moves to mgWideErrors.
            for ( int swCounter2=0; swCounter2<pos; swCounter2++ ) {
                if (! mgWideErrors.contains( tempList4.get(swCounter2) )) {
                    mgWideErrors.add( tempList4.get(swCounter2) );
                }
            }
            // Now add the non-common-error text for this device into the display text list.
            if (pos>=0) {
                // Lines from the name onward stay with the node, repeats included, because only
                // the group-wide list is deduplicated. A blank line separates this node's block
                // from the next one.
                textToDisplay.addAll( tempList4.subList( pos, tempList4.size() ));
                textToDisplay.add( "" );        // Blank line.
            }
            // The label prints the whole selected index list, not just the index of the node that
            // was checked.
            performanceTimer.finish("pre upgrade test on index of devices: "+selectedNsmIndexes);
        }
        
        // Now that all NSM's have been checked,
        // add in the aggregated Management-Group-wide warning message(s).
        for ( testCounter=0; testCounter<mgWideErrors.size(); testCounter++ ) {
            
            // Inserting at index testCounter places the group-wide lines at the front in their
            // original order, and a blank line is inserted after the last one. Example:
            // mgWideErrors [A, B] with textToDisplay [N1, x, ""] becomes [A, B, "", N1, x, ""].
            textToDisplay.add( testCounter, mgWideErrors.get(testCounter) );
            if (testCounter==(mgWideErrors.size()-1)) {
                textToDisplay.add( testCounter+1, "" );
            }
        }
        
        // Any collected text means failure. The lines are wrapped in one HTML block with a
        // localized lead-in and a br after each line, so the blank separator lines become empty
        // rows. The whole block is thrown as the exception message.
        if ( textToDisplay.size() > 0 ) {
            StringBuffer tempStr = new StringBuffer("<HTML>");
            tempStr.append( ApplicationMessages.getString("PreUpgradeTest.prequalErrosLeadintext") + "<br>" );
            
            for (Iterator<String> itt = textToDisplay.iterator();itt.hasNext();){
                tempStr.append(itt.next()+"<br>");
            }
            tempStr.append("</HTML>");
            throw new Exception(tempStr.toString());
            
        } if ( !performPreQualTestsForCurrentUpgrade ) {
            // Reached only when nothing failed, since the block above throws; it logs that the
            // checks were switched off for this run.
            SCC.commFile.writeStringWithNewLine("Online Upgrade: Pre-Qualification Test Has Been Disabled.", null);
        }
        
        SCC.commFile.writeStringWithNewLine("Online Upgrade: Completed iteration through all devices with possible pre-qualification test invocation.", null);
    }
    
    /**
     * run the pre qual test on an NSM
     */
    private ArrayList<String> runTest(Component thisParent, boolean performPreQualTestsForCurrentUpgrade, int nsmToStagefor, ArrayList<NsmAndItsPackages> nsmsAndPackages, UpgradeProcess upgradeProcess, boolean isVirtualUpgrade, ArrayList<Integer> indexesToStageTest) throws Exception {
        // Returns an empty list when the node passed everything. Otherwise it returns messages,
        // with the node's formatted name inserted just before node-specific ones so the caller can
        // split group-wide text from per-node text.
        ArrayList<String> textToReturn = new ArrayList<String>();
        String tempStr;
          
        tempStr = nsmsAndPackages.get(nsmToStagefor).getFormattedName();
          
        // The node is looked up by serial number in the shared HydraDataModel. A miss returns the
        // name and a not-found message at once, and every later check is skipped.
        CNUSDevice tempDevice = HydraDataModel.getOurDataModel().GetDeviceBySN( nsmsAndPackages.get(nsmToStagefor).getSerialNumber() );

        if (tempDevice == null) {
            textToReturn.add( tempStr );
            textToReturn.add (ApplicationMessages.getFormattedString("PreUpgradeTest.preInstallSnNodeNotFoundError", new Object[] {nsmsAndPackages.get(nsmToStagefor).getSerialNumber()}));
            return textToReturn;
        }

        // Abort check.
        upgradeProcess.checkCancelState();
        
        // ensure that we are logged in to the node....
        PerformanceTimer performanceTimer = new UpgradePerformanceTimer();
        // A failed login ends this node's checks with its name and a login error. The timer is
        // finished only on success, so failed attempts are not logged with a time.
        if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(tempDevice.getSerialNumber(), thisParent, false, true, false, true)) {
            SCC.commFile.writeStringWithNewLine("Online Upgrade: Pre Qual tried to ensure login and failed.", null);
            textToReturn.add( tempStr );
            textToReturn.add (ApplicationMessages.getFormattedString ("PreUpgradeTest.preInstallSnNodeLoginError", new Object[] {tempDevice.getSerialNumber()}));
            return textToReturn;
        }
        performanceTimer.finish("ensure logged in for pre qual test, SN:  "+tempDevice.getSerialNumber());
        upgradeProcess.checkCancelState();
        
        // After ensureLoggedIn reports success, the device's own logged-in state is checked again;
        // a module that is not logged in ends the checks, and the message names its location.
        if (!tempDevice.moduleIsLogedIn()) {
            textToReturn.add( tempStr );
            textToReturn.add( ApplicationMessages.getFormattedString ("PreUpgradeTest.preInstallNsmNotConnectedError", new Object[] {tempDevice.getLocation()}) );
            return textToReturn;
        }
        
        // Abort check.
        upgradeProcess.checkCancelState();
        
        // The IP checks return their message without the node's name, so the caller files them as
        // group-wide. An empty address and the loopback address each end this node's checks.
        String ip2Use = tempDevice.getThisComputersIP();
        
        if ( ip2Use.length() <=0 ) {
            textToReturn.add( ApplicationMessages.getString ("PreUpgradeTest.preInstallGetIPError"));
            return textToReturn;
        } if ( ip2Use.equals("127.0.0.1") ) {
            textToReturn.add( ApplicationMessages.getString ("PreUpgradeTest.preInstallIPNotSetError"));
            return textToReturn;
        }
        
        // Only management-group members get the group login, the health waits and the group-level
        // checks. A standalone node goes straight to the RAID and hardware checks below.
        if ( tempDevice.isInManagementGroup() ) {
            
            // The group model is found through the node's DBManagerId. If it is absent, an error
            // without the node name ends the checks.
            systemIdDataModel tempSysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(tempDevice.getDBManagerId());
              
            if (tempSysIdModel == null) {
                textToReturn.add( ApplicationMessages.getFormattedString ("PreUpgradeTest.preInstallGroupNotFoundError", new Object[] {tempDevice.getDBManagerId()}) );
                
                return textToReturn;
            }
            
            // The group login runs only when the model is not logged in or has no Global loaded,
            // because the checks below read managers, stores and clusters through getGlobal.
            if ( ! tempSysIdModel.isLoggedIn() || tempSysIdModel.getGlobal() == null ) {
                // Abort check.
                upgradeProcess.checkCancelState();
                
                // Consistency checking is switched off here across the group login and the first
                // health wait. It is switched back on when the login fails, on a cancel, when the
                // first health wait throws, after the first health wait, or in the else branch
                // when pre-qualification is off.
                DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = false;
                
                PerformanceTimer performanceTimer2 = new UpgradePerformanceTimer();
                if( !dataBaseActions.getdataBaseActions().loginToSystem( tempSysIdModel.getSystemID(), thisParent )) {
                    
                    DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
                    
                    textToReturn.add( ApplicationMessages.getFormattedString ("PreUpgradeTest.preInstallGroupLoginError", new Object[] {tempDevice.getDBManagerId()}) );
                    return textToReturn;
                }
                // The label records whether pre-qualification is being skipped, because this login
                // happens either way.
                performanceTimer2.finish("loginToSystem for pre qual test, sysId:  "+tempSysIdModel.getSystemID() +"skip pre qual = "+(!performPreQualTestsForCurrentUpgrade)+") ");
            }
            
            // Abort check.
            try {
                // The cancel check is wrapped so that a cancel here sets shouldCheck back to true
                // before the exception propagates.
                upgradeProcess.checkCancelState();
            } catch (Exception e) {
                DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
                throw e;
            }
            
            if (performPreQualTestsForCurrentUpgrade) {
                //
                // Before operating on anything, make sure everything in the management group is ok.
                SCC.commFile.writeStringWithNewLine( "Online Upgrade: Starting Pre-Qualification Test for device with ip address: " +
                tempDevice.getConnectionAddress(), null );
                PerformanceTimer performanceTimer2 = new UpgradePerformanceTimer();
                WaitForMGHealth_Dialog waitFor;
                try {
                    // First health wait over the whole group; afterwards the dialog's errorString
                    // is checked for null. Any exception while creating it sets shouldCheck back
                    // to true before it is rethrown.
                    waitFor = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(
                        new WaitFor(thisParent, tempSysIdModel.getSystemID(),
                        0, 0, false, true, false,
                        0L, false, false, null, null, false, false, true, false, false, upgradeProcess ));
                } catch (Exception e) {
                    DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
                    throw e;
                }
                performanceTimer2.finish(" WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog for pre qual test, sysId:  "+tempSysIdModel.getSystemID());
                
                // Consistency checking is switched back on here, before the second health wait, so
                // the second wait needs no cleanup path of its own.
                DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
                
                // Abort check.
                upgradeProcess.checkCancelState();
                
                // A health error ends this node's checks with the group id and the dialog's text.
                // No node name is added, so identical messages from several nodes in the same
                // group collapse into one group-wide line.
                if ( waitFor.errorString != null ) {
                    
                    textToReturn.add( ApplicationMessages.getFormattedString ("PreUpgradeTest.preInstallGroupHasIssuesError", new Object[] {tempDevice.getDBManagerId(), waitFor.errorString}) );
                    return textToReturn;
                }
                
                // Abort check.
                upgradeProcess.checkCancelState();

                // Second, stricter health wait that also waits for store data migration and alarms.
                PerformanceTimer performanceTimer3 = new UpgradePerformanceTimer();
                // The second wait differs from the first in several constructor flags. It also
                // sets waitForStoreDataMigration and waitForAlarms before the dialog is created.
                WaitFor wf = new WaitFor(thisParent, tempSysIdModel.getSystemID(),
                        0, 0, true, true, true, 0L, true, false,
                        null, null, false, false, true, false, false, upgradeProcess );
                wf.waitForStoreDataMigration = true;
                wf.waitForAlarms = true;
                WaitForMGHealth_Dialog waitFor2 = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(wf);
                performanceTimer3.finish(" 2nd WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog for pre qual test, sysId:  "+tempSysIdModel.getSystemID());
                
                // Abort check.
                upgradeProcess.checkCancelState();
                
                // Handled like the first wait: the error text goes out with the group id and no
                // node name, and the checks end here.
                if ( waitFor2.errorString != null ) {
                    textToReturn.add( ApplicationMessages.getFormattedString ("PreUpgradeTest.preInstallGroupHasIssuesError", new Object[] {tempDevice.getDBManagerId(), waitFor2.errorString}) );
                    return textToReturn;
                }
                
                // Abort check.
                upgradeProcess.checkCancelState();
                // Having both a failover manager and a virtual manager is reported, but the checks
                // continue so that later findings are collected in the same pass.
                if ( tempSysIdModel.getGlobal().getFailoverManager() != null && tempSysIdModel.getGlobal().getVirtualManager() != null) {
                    textToReturn.add( ApplicationMessages.getString("PreUpgradeTest.vmAndFomError"));
                }
                
                // see if there are any ghost stores in the group
                Store[] storeArray = tempSysIdModel.getGlobal().getStores();
                // One message is added per ghost store, so several ghosts give repeated lines. The
                // caller drops the repeats when they land in the group-wide list.
                for (int i = 0; i < storeArray.length; i++ ) {
                    if (storeArray[i].isAGhost()) {
                        //failing the check because there are ghost stores in the group
                        textToReturn.add( ApplicationMessages.getString("PreUpgradeTest.repairNsmError"));
                    } 
                }
                
                // Check that taking the node(s) down won't break quorum, depending on the virtual manager state.
                Manager tempManager = tempSysIdModel.getGlobal().getVirtualManager();
                // thisNsmIndex holds only this node's position in nsmsAndPackages, while
                // indexesToStageTest holds every selected position. Which list is passed decides
                // whether quorum is tested for this node alone or for all selected nodes removed
                // together.
                ArrayList<Integer> thisNsmIndex = new ArrayList<Integer>();
                thisNsmIndex.add( Integer.valueOf(nsmToStagefor) );
                // Running virtual manager: a virtual upgrade is an error, otherwise all selected
                // nodes are tested non-virtually. Stopped virtual manager: a virtual upgrade tests
                // this node alone in virtual mode, otherwise it is an error. No virtual manager: a
                // virtual upgrade tests this node alone, otherwise all selected nodes are tested.
                if ( tempManager != null ) {
                    if ( tempManager.isVirtualAndRunning() ) {
                        if (isVirtualUpgrade) {
                            textToReturn.add( ApplicationMessages.getString("PreUpgradeTest.VirtManagerRunningError1"));
                        } else {
                            textToReturn.addAll( checkQuorumForNsm(nsmsAndPackages, tempSysIdModel, false, indexesToStageTest) );
                        }
                    } else if (isVirtualUpgrade) {
                        textToReturn.addAll( checkQuorumForNsm(nsmsAndPackages, tempSysIdModel, true, thisNsmIndex) );
                    } else {
                        textToReturn.add( ApplicationMessages.getString("PreUpgradeTest.VirtManagerRunningError2"));
                    }
                } else if (isVirtualUpgrade) {
                    textToReturn.addAll( checkQuorumForNsm(nsmsAndPackages, tempSysIdModel, true, thisNsmIndex) );
                } else {
                    textToReturn.addAll( checkQuorumForNsm(nsmsAndPackages, tempSysIdModel, false, indexesToStageTest) );
                }
                
                // See if any VIP's are down.
                Global tempGlobal = tempSysIdModel.getGlobal();
                assert( tempGlobal != null );
                
                for (Cluster vipCluster : tempGlobal.getClusters()) {
                    // A cluster counts as failing when its VIP status compares at or above
                    // ItemStatus.Warning. One message per failing cluster is added, using that
                    // cluster's out-of-network text.
                    if (vipCluster.buildVIPStatusString(tempSysIdModel.getSystemID(), thisParent).getStatus().compareTo( ItemStatus.Warning ) >= 0) {
                        textToReturn.add( ApplicationMessages.getFormattedString ("PreUpgradeTest.preInstallGroupHasIssuesError", new Object[] {tempDevice.getDBManagerId(), vipCluster.getVipOutOfNetworkErrorMessage()}) );
                    }
                }
                
                // This log line is written once the group checks finish, even if they added
                // messages.
                SCC.commFile.writeStringWithNewLine(
                "Online Upgrade: Completed Successful Pre-Qualification Test for device with ip address: " + tempDevice.getConnectionAddress(), null );
                
            } else 
                DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
        }
        upgradeProcess.checkCancelState();
        
        // Check RAID status, so as to catch any ongoing disk rebuilds etc.
        if ( performPreQualTestsForCurrentUpgrade ) {
            SCC.commFile.writeStringWithNewLine ("Online Upgrade: Starting Pre-Qualification RAID Verification Test for device with ip address: " +
            tempDevice.getConnectionAddress(), null);
            
            PerformanceTimer raidTimer = new UpgradePerformanceTimer();
            // isRAIDok returns an empty string when RAID is fine. Any text it returns is wrapped
            // in two localized messages along with the hostname and address, and is added without
            // the node name, so the caller places it in the group-wide list.
            String raidStatus = UpgradePostQualDialog.isRAIDok(thisParent, tempDevice.getSerialNumber() );
            raidTimer.finish("UpgradePostQualDialog.isRAIDok for pre qual test, SN:  "+tempDevice.getSerialNumber());
            
            if ( raidStatus.length() >0 ) {
                String raidError = ApplicationMessages.getFormattedString ("PreUpgradeTest.raidStatusError", new Object[] {raidStatus, tempDevice.getHostname(), tempDevice.getConnectionAddress()});
                textToReturn.add( ApplicationMessages.getFormattedString ("PreUpgradeTest.preInstallFailRaidStatusError", new Object[] {raidError}) );
            }
            // Logged after the RAID check whatever its outcome.
            SCC.commFile.writeStringWithNewLine ("Online Upgrade: Successful Completion of Pre-Qualification RAID Verification Test for device with ip address: " +
            tempDevice.getConnectionAddress(), null);
        
            // Run the cabinet check only if the device in question isn't a VSA node.
            if ( ! tempDevice.isVsa() ) {
                GUIDataRetriever_PreQual dataRetriever =  new GUIDataRetriever_PreQual(tempDevice, thisParent);
                
                // Each helper returns "" when all its items are fine. Their results are appended
                // one after another, with no separator between helpers.
                String diagStatus = checkBBUStatus(tempDevice, dataRetriever) ;  
                
                // Failover managers only get the disk check on hardware capable of it.
                if(tempDevice.isFailoverManager())
                {	
                	HardwareVersion version = new HardwareVersion();
                	// The gate is the node's reported software version as judged by
                	// HardwareVersion; non-failover nodes always get the disk check.
                	if(version.isHardwareVersion85Capable(tempDevice.getNsmSoftwareVersion()))
                	{
                		diagStatus += checkDiskStatus(tempDevice, dataRetriever) ;
                	}
                }
                else
                	diagStatus += checkDiskStatus(tempDevice, dataRetriever) ;
                
                diagStatus += checkBackplaneStatus(tempDevice, dataRetriever) ;
                diagStatus += checkBootDevicesStatus(tempDevice, dataRetriever);
                diagStatus += checkFanStatus(tempDevice, dataRetriever) ;
                diagStatus += checkTemperatureStatus(tempDevice, dataRetriever) ;
                diagStatus += checkVoltageStatus(tempDevice, dataRetriever) ;
                
                // Trimming makes a whitespace-only result count as a pass. On failure, the
                // device's file list is reset and a change event is fired for its serial number
                // before the name and the localized failure are added; the name here lets the
                // caller attach this block to the node.
                if (diagStatus.trim().length() > 0) { 
                    tempDevice.resetFileList();
                    HydraDataModel.getOurDataModel().fireNsmChanged(tempDevice.getSerialNumber());
                    textToReturn.add( tempStr );
                    textToReturn.add( ApplicationMessages.getFormattedString ("PreUpgradeTest.failedTheDiagListError", new Object[] {tempDevice.getLocation(), diagStatus}) );
                }
            }
        }
        return textToReturn;      
    }

    /**
     * Returns an empty list unless removing the given nodes would break quorum; in that case it
     * returns one localized message naming the group and the hostnames. nodesToStageTest holds
     * positions in nsmsAndPackages, and isVirtualUpgrade is passed through to
     * willOperationBreakQuorum.
     */
    private ArrayList<String> checkQuorumForNsm(ArrayList<NsmAndItsPackages> nsmsAndPackages, systemIdDataModel sysModel, boolean isVirtualUpgrade, ArrayList<Integer> nodesToStageTest) throws Exception {
          ArrayList<String> errorsFromChecks = new ArrayList<String>();
          
          PerformanceTimer performanceTimer = new UpgradePerformanceTimer();
          
          // The quorum test is skipped only for a group with exactly one manager and one store
          // where that manager is neither a failover nor a virtual manager; every other layout is
          // tested.
          if (sysModel.getGlobal().getManagerArray().length != 1 ||
                sysModel.getGlobal().getStores().length != 1 ||
                sysModel.getGlobal().getManagerArray()[0].isFailoverManager() ||
                sysModel.getGlobal().getManagerArray()[0].isVirtual() ) {
            
            ArrayList<String> snsToRemove = new ArrayList<String>();
            for (int i=0; i < nodesToStageTest.size(); i++) {
                // Positions are turned into serial numbers, which is the form
                // willOperationBreakQuorum takes.
                snsToRemove.add( nsmsAndPackages.get(nodesToStageTest.get(i).intValue()).getSerialNumber());
            }
            
            // check for quorum breaking
            if ( sysModel.getStatus().willOperationBreakQuorum(sysModel.getGlobal(), snsToRemove, isVirtualUpgrade)) {
                
                CNUSDevice tempDevice;
                
                boolean firstOneReached = true;
                String hostnameConcat = "";
                // Hostnames are chained through the localized concat pattern. Serials with no
                // device in the data model are left out, and if none is found the name part stays
                // empty. Example: hosts a, b, c give concat(concat(a, b), c).
                for( int j=0;j<snsToRemove.size();j++ ){
                
                    tempDevice = HydraDataModel.getOurDataModel().GetDeviceBySN( snsToRemove.get(j) );
                    if (tempDevice != null) {
                    
                        if ( firstOneReached ) {
                            hostnameConcat = tempDevice.getHostname();
                            firstOneReached = false;
                        } else 
                            hostnameConcat = ApplicationMessages.getFormattedString("threadTheStageOnesInTheBackGround.concatHostNames", new Object[] {hostnameConcat, tempDevice.getHostname()});
                    }
                }
                hostnameConcat = ApplicationMessages.getFormattedString ("PreUpgradeTest.preInstallFailOtherError", new Object[] {sysModel.getSystemID(), hostnameConcat});
                if ( ! errorsFromChecks.contains( hostnameConcat )) {
                    errorsFromChecks.add( hostnameConcat );
                }
            }
          }
          
          // The timer is finished whether or not the quorum test ran, so skipped layouts are
          // logged too.
          performanceTimer.finish("checkQuorumForNsm for pre qual test, sysId:  "+sysModel.getSystemID());
          
          return errorsFromChecks;
    }

    public PreUpgradeTest() {

    }
    /**
     * returns empty string if good..else returns error message
     * @param dataRetriever 
     */
    private String checkBBUStatus(CNUSDevice tempDevice, GUIDataRetriever_PreQual dataRetriever){
        // A reset of the battery data is attempted before the list is read. Any Throwable from the
        // reset is printed and ignored, and the read below runs anyway.
        try{    
            dataRetriever.resetBBU();
        }catch (Throwable t) {
            t.printStackTrace();
        }
        String stat = "";
        
        ArrayList<Info_BBU> bbuList = dataRetriever.getBatteryListPreQual();
        // A null or empty list gives "". Only entries whose isOk is false contribute their
        // toString, and the separator goes only between failures. Example: [ok, bad1, bad2] yields
        // "bad1" + separator + "bad2".
        if(bbuList != null && bbuList.size() > 0){
            for (int i=0; i<bbuList.size(); i++) {
                Info_BBU bbu = bbuList.get(i);        
                if( !bbu.isOk() ){
                    // The separator is added only once something has been collected, so a single
                    // failure has no leading separator.
                    if(stat.trim().length() > 0)
                        stat += ApplicationMessages.getFormattedString("PreUpgradeTest.failedTheDiagListSep", new Object[] {});
                    stat += bbu.toString();
                }                
            }
        }
        
        return stat; 
    }    
    
    /**
     * check the status of the disks, returns empty string if good..else returns error message
     * 
     * @param tempDevice 
     * @param dataRetriever 
     */
    private String checkDiskStatus(CNUSDevice tempDevice, GUIDataRetriever_PreQual dataRetriever){
        String retVal = "";                          
        ArrayList<Info_DiskPreQual> diskDataList = dataRetriever.getDiskListPreQual();     
        // Uses the same joining as the battery check; only disks whose isOk is false are listed,
        // and a null or empty list gives "".
        if(diskDataList != null && diskDataList.size() > 0) {            
            for (int i=0; i<diskDataList.size(); i++) {            	
            	Info_DiskPreQual diskData =  diskDataList.get(i);		   
            	if(!diskData.isOk()){             		
                    if(retVal.trim().length() > 0)
                        retVal += ApplicationMessages.getFormattedString("PreUpgradeTest.failedTheDiagListSep", new Object[] {});
                    retVal += diskData.toString(); 
            	}
            }
        }
        
        return retVal; 
    }        
    
    /**
     * check status of all backplanes, returns empty string if good..else returns error message
     *
     * @param tempDevice 
     * @param dataRetriever 
     */
    private String checkBackplaneStatus(CNUSDevice tempDevice, GUIDataRetriever_PreQual dataRetriever){
        String stat = "";
        
        ArrayList<Info_Backplane> backList = dataRetriever.getBackplaneList();
        // Unlike the battery check, no reset is made before reading; the backplane list is read as
        // is and failing entries are joined with the separator.
        if(backList != null && backList.size() > 0){
            for (int i=0; i<backList.size(); i++) {
                Info_Backplane back = backList.get(i);        
                if( !back.isOk() ){
                    if(stat.trim().length() > 0)
                        stat += ApplicationMessages.getFormattedString("PreUpgradeTest.failedTheDiagListSep", new Object[] {});
                    stat += back.toString();
                }                
            }
        }
        
        return stat; 
    }
    
    /**
     * check status of NSM's boot devices, returns empty string if good..else returns error message
     *
     * @param tempDevice 
     * @param dataRetriever 
     */
    private String checkBootDevicesStatus(CNUSDevice tempDevice, GUIDataRetriever_PreQual dataRetriever){
        String retVal = "";
        
        ArrayList<Info_BootDevices> bootDevicesData = dataRetriever.getBootDevicesPreQual();
        // Failing boot devices are joined the same way; a null or empty list gives "", which
        // counts as a pass.
        if(bootDevicesData != null && bootDevicesData.size() > 0){
            for ( int i=0; i<bootDevicesData.size(); i++) {
                Info_BootDevices bootDevice = bootDevicesData.get(i);
                if( !bootDevice.isOk() ){
                    if( retVal.trim().length()>0 ) {
                        retVal += ApplicationMessages.getFormattedString("PreUpgradeTest.failedTheDiagListSep", new Object[] {});
                    }
                    retVal += bootDevice.toString();
                }
            }
        }
        
        return retVal; 
    }
    
    /**
     * check status of NSM's fans, returns empty string if good..else returns error message
     *
     * @param tempDevice 
     * @param dataRetriever 
     */
    private String checkFanStatus(CNUSDevice tempDevice, GUIDataRetriever_PreQual dataRetriever){
        String stat = "";        
        
        ArrayList<Info_Fan> fanList = dataRetriever.getFanList();
        // Fans whose isOk is false are listed by their toString, separated by the localized
        // separator.
        if(fanList != null && fanList.size() > 0){
            for (int i=0; i<fanList.size(); i++) {
                Info_Fan fan = fanList.get(i);        
                if( !fan.isOk() ){
                    if(stat.trim().length() > 0)
                        stat += ApplicationMessages.getFormattedString("PreUpgradeTest.failedTheDiagListSep", new Object[] {});
                    stat += fan.toString();
                }                
            }
        }
        
        return stat; 
    }
    
    /**
     * check status of NSM's temperature, returns empty string if good..else returns error message
     *
     * @param tempDevice 
     * @param dataRetriever 
     */
    private String checkTemperatureStatus(CNUSDevice tempDevice, GUIDataRetriever_PreQual dataRetriever){
        String stat = "";
        
        ArrayList<Info_Temperature> tempList = dataRetriever.getTemperatureList();
        // Temperature sensors that fail isOk are joined the same way; "" means every reading
        // passed or none was returned.
        if(tempList != null && tempList.size() > 0){
            for (int i=0; i<tempList.size(); i++) {
                Info_Temperature temperature = tempList.get(i);        
                if( !temperature.isOk() ){
                    if(stat.trim().length() > 0)
                        stat += ApplicationMessages.getFormattedString("PreUpgradeTest.failedTheDiagListSep", new Object[] {});
                    stat += temperature.toString();
                }                
            }
        }
        
        return stat; 
    }
    
    /**
     * check status of NSM's voltage, returns empty string if good..else returns error message
     *
     * @param tempDevice 
     * @param dataRetriever 
     */
    private String checkVoltageStatus(CNUSDevice tempDevice, GUIDataRetriever_PreQual dataRetriever){
        String stat = "";
        
        ArrayList<Info_Voltage> voltageList = dataRetriever.getVoltageList();
        // Voltage readings that fail isOk are joined the same way; "" means every reading passed
        // or none was returned.
        if(voltageList != null && voltageList.size() > 0){
            for (int i=0; i<voltageList.size(); i++) {
                Info_Voltage voltage = voltageList.get(i);        
                if( !voltage.isOk() ){
                    if(stat.trim().length() > 0)
                        stat += ApplicationMessages.getFormattedString("PreUpgradeTest.failedTheDiagListSep", new Object[] {});
                    stat += voltage.toString();
                }                
            }
        }
        
        return stat; 
    }
}
