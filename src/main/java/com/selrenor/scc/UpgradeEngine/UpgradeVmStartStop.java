/*
 * Stops and starts the virtual manager of the management group that holds the first node in the
 * upgrade list. stopVirtualManager and pickWhereToStartTheVirtualManager both find that group by
 * the first entry's serial number, log in, and read the group's Global database record. They
 * return quietly when the qualification flags are not both true, when the node is not in a group,
 * or when the group has no virtual manager. startVirtualManager lets the picker choose a node,
 * then starts the manager there and waits for it through a health dialog. Every stage writes to
 * the console and to the comm file, and calls checkCancelState, which throws on cancellation.
 */
package com.selrenor.scc.UpgradeEngine;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dialog.stopVirtualManager;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_dialogs.WaitFor;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_display.VirtualManagerMenu;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.util.PerformanceTimer;

import java.awt.Component;
import java.util.ArrayList;

public class UpgradeVmStartStop
{
    /**
     * Returns normally when nothing needs stopping, and throws when the group, the login, the
     * database or the running manager cannot be confirmed or the stop dialog reports a failure.
     */
    public static void stopVirtualManager(Component inComp, UpgradeProcess upProcess, ArrayList<NsmAndItsPackages> inNsmAndPackages) throws Exception
    {
        boolean doPreTest = BasePackage.doPreQualTest(inComp, inNsmAndPackages);
        boolean doPostTest = BasePackage.doPostQualTest(inComp, inNsmAndPackages);
        // The stop goes ahead only when both doPreQualTest and doPostQualTest return true; any
        // other combination returns with no action.
        if (!(doPreTest && doPostTest))
            return; // only in prequal and post qual testing.
        // The first entry stands for the whole group, so only its serial number is looked up.
        CNUSDevice deviceNode = HydraDataModel.getOurDataModel().GetDeviceBySN(inNsmAndPackages.get(0).getSerialNumber());
        if (deviceNode == null) throw new Exception(ApplicationMessages.getString("UpgradeProcess.stopVirtManagerNodeNotFoundError"));
        if (!deviceNode.isInManagementGroup()) return; // not in a group, skip it.
        
        systemIdDataModel sIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(deviceNode.getDBManagerId());
        if (sIdModel == null) throw new Exception(ApplicationMessages.getString("UpgradeProcess.stopVirtManagerGroupNotFoundError"));
        // A failed login throws, and a login that reports success is still checked with isLoggedIn
        // before the database record is read.
        if (!dataBaseActions.getdataBaseActions().loginToSystem(sIdModel.getSystemID(), inComp))
        {
            throw new Exception(ApplicationMessages.getFormattedString("UpgradeProcess.stopVirtManagerLoginError", new Object[] {sIdModel.getSystemID()}));
        }
        if (!sIdModel.isLoggedIn()) throw new Exception(ApplicationMessages.getString("UpgradeProcess.stopVirtManagerGroupNotLoggedInError"));
        Global dbGlobal = sIdModel.getGlobal();
        if (dbGlobal == null) throw new Exception(ApplicationMessages.getString("UpgradeProcess.stopVirtManagerDBNotFoundError"));
        Manager virtDbManager = dbGlobal.getVirtualManager();
        // A group with no virtual manager returns without error, but a virtual manager that exists
        // and is not running throws on the next line.
        if (virtDbManager == null) return; // no virtual manager, nothing to do.
        if (!virtDbManager.isVirtualAndRunning()) throw new Exception(ApplicationMessages.getString("UpgradeProcess.stopVirtManagerNotRunningError"));
        String vmSerialNum = VirtualManagerMenu.getVMSerialNum(sIdModel.getSystemID());// Virtual Manager Serial Number or "" or null.
        // A null serial number and one that is blank after trimming, such as "  ", are both
        // treated as a manager that is not running.
        if (vmSerialNum == null || vmSerialNum.trim().length() <= 0) throw new Exception(ApplicationMessages.getString("UpgradeProcess.stopVirtManagerNotRunningError2"));
        
        // This is the last cancellation check, so a cancel made once the stop dialog has started
        // is not seen here.
        upProcess.checkCancelState(); // throws exception if cancelled
        PerformanceTimer pt = new UpgradePerformanceTimer();

        String message = "About to stop the virtual manager on " + vmSerialNum;
        System.out.println(message);
        SCC.commFile.writeStringWithNewLine("Online Upgrade: " + message, null);
        stopVirtualManager stopVM = stopVirtualManager.Create(inComp, new StringBuffer(vmSerialNum), new StringBuffer(""), new StringBuffer(""), true);
        // The timer covers only the Create call, which runs the stop.
        pt.finish("stop virtual manager for SN: " + vmSerialNum);
        // A null dialog or any one of the three failure flags or the cancel flag fails the stop,
        // and its message is logged before it is thrown.
        if (stopVM == null || stopVM.anyFaliures() || stopVM.cumFailures() || stopVM.wasCancelled())
        {
            message = ApplicationMessages.getString("UpgradeProcess.stopVirtManagerFailedError");
            System.out.println(message);
            SCC.commFile.writeStringWithNewLine("Online Upgrade: " + message, null);
            throw new Exception(message);
        }
        message = "Stopped the virtual manager on " + vmSerialNum;
        System.out.println(message);
        SCC.commFile.writeStringWithNewLine("Online Upgrade: " + message, null);
    }

    /**
     * Returns an empty string when the picker returns null, meaning nothing was started; otherwise
     * returns the serial number of the node the manager was started on.
     */
    public static String startVirtualManager(Component inComp, UpgradeProcess upProcess, ArrayList<NsmAndItsPackages> inNsmAndPackages, ArrayList<Integer> skipIndexes, ArrayList<String> usedSerialNumbers) throws Exception
    {
        VmStartInfo vmInfo = pickWhereToStartTheVirtualManager(inComp,  upProcess, inNsmAndPackages, skipIndexes, usedSerialNumbers);
        if (vmInfo == null) return "";

        boolean needToDoAgain = false;
        do
        {
            // The flag is cleared on each pass so that only the current wait's timeout can cause
            // another attempt on the same node.
            needToDoAgain = false;
            
            upProcess.checkCancelState(); // throws exception if cancelled
    
            String message = "About to start a virtual manager on " + vmInfo.SnToStartOn;
            System.out.println(message);
            SCC.commFile.writeStringWithNewLine("Online Upgrade: " + message, null);
            // A false result from the start request ends the method with an exception and no
            // retry.
            if (!dataBaseActions.getdataBaseActions().startVirtualManager(inComp, vmInfo.SnToStartOn))
            {
                message = ApplicationMessages.getString("UpgradeProcess.startVirtManagerFailed");
                System.out.println(message);
                SCC.commFile.writeStringWithNewLine("Online Upgrade: " + message, null);
                throw new Exception(message);
            }
           
            upProcess.checkCancelState(); // throws exception if cancelled
            
            // wait for the virtual manager to start
            WaitFor waitFor =  new WaitFor( inComp,  vmInfo.sysId, 
                                            0,
                                            vmInfo.numManagers, 
                                            false,
                                            true,
                                            true, 
                                            0,
                                            false, false,
                                            null, null, 
                                            false, false, true, false, false,
                                            upProcess);
            // The flag is set after the WaitFor is built and before the dialog that runs the wait
            // is created from it.
            waitFor.waitForVmToStart = true;
            WaitForMGHealth_Dialog waitGUI = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(waitFor);
            // A retry happens only when the wait timed out with no error string; a non-null error
            // string throws below even if the time also ran out.
            if (waitGUI.errorString == null && waitFor.waitForVmToStartTimeElapsed)
            {
                // there was no error, but the time ran out.  that means the virtual manager was never started.
                needToDoAgain = true; // try again.
                message = "Online Upgrade: Could not start the virtual manager - trying to start it again";
                SCC.commFile.writeStringWithNewLine(message, null);
                System.out.println(message);
            }
           
            // Checking cancellation first means a cancelled upgrade throws the cancel exception
            // instead of the wait error.
            upProcess.checkCancelState(); // throws exception if cancelled - check right before we throw exception
            if (waitGUI.errorString != null)
            {
                throw new Exception(ApplicationMessages.getFormattedString("UpgradeProcess.startVirtManagerFailedError", new Object[] {waitGUI.errorString}));
            }
        }
        while (needToDoAgain);

        String message = "Started a virtual manager on " + vmInfo.SnToStartOn;
        System.out.println(message);
        SCC.commFile.writeStringWithNewLine("Online Upgrade: " + message, null);
        
        return vmInfo.SnToStartOn; // the serial number they started the virtual manager on, pass it back.
    }
    

    /**
     * Applies the same group, login and database checks as the stop path but needs an existing
     * manager that is not running, and it checks for cancellation between steps. It adds the
     * chosen serial number to usedSerialNumbers, so a later call with the same list picks a
     * different node.
     */
    public static VmStartInfo pickWhereToStartTheVirtualManager(Component inComp, UpgradeProcess upProcess, ArrayList<NsmAndItsPackages> inNsmAndPackages, ArrayList<Integer> skipIndexes, ArrayList<String> usedSerialNumbers) throws Exception
    {
        boolean doPreTest = BasePackage.doPreQualTest(inComp, inNsmAndPackages);
        boolean doPostTest = BasePackage.doPostQualTest(inComp, inNsmAndPackages);
        if (!(doPreTest && doPostTest))
            return null; // only in prequal and post qual testing.
        upProcess.checkCancelState(); // throws exception if cancelled
        CNUSDevice deviceNode = HydraDataModel.getOurDataModel().GetDeviceBySN(inNsmAndPackages.get(0).getSerialNumber());
        if (deviceNode == null) throw new Exception(ApplicationMessages.getString("UpgradeProcess.startVirtManagerNodeNotFoundError"));
        if (!deviceNode.isInManagementGroup()) return null; // not in a group, skip it.
        systemIdDataModel sIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(deviceNode.getDBManagerId());
        if (sIdModel == null) throw new Exception(ApplicationMessages.getString("UpgradeProcess.startVirtManagerGroupNotFoundError"));
        upProcess.checkCancelState(); // throws exception if cancelled
        if (!dataBaseActions.getdataBaseActions().loginToSystem(sIdModel.getSystemID(), inComp))
        {
            throw new Exception(ApplicationMessages.getFormattedString("UpgradeProcess.startVirtManagerLoginError", new Object[] {sIdModel.getSystemID()}));
        }
        upProcess.checkCancelState(); // throws exception if cancelled
        if (!sIdModel.isLoggedIn()) throw new Exception(ApplicationMessages.getString("UpgradeProcess.startVirtManagerGroupNotLoggedInError"));
        Global dbGlobal = sIdModel.getGlobal();
        if (dbGlobal == null) throw new Exception(ApplicationMessages.getString("UpgradeProcess.startVirtManagerDBNotFoundError"));
        Manager virtDbManager = dbGlobal.getVirtualManager();
        if (virtDbManager == null) return null; // no virtual manager, nothing to do.
        if (virtDbManager.isVirtualAndRunning()) throw new Exception(ApplicationMessages.getString("UpgradeProcess.startVirtManagerAlreadyRunningError"));
        
        // pick the last node that is not skipped, not already used and not a failover manager.
        for (int i = inNsmAndPackages.size()-1; i >=0; i--)
        {
            // Entries are checked from the end. For example, with four entries, skipIndexes [3]
            // and the serial at index 2 already used, index 1 is checked first; if it is a
            // failover manager, index 0 is checked next.
            if (skipIndexes.contains(i) || usedSerialNumbers.contains(inNsmAndPackages.get(i).getSerialNumber())) continue;
                
            deviceNode = HydraDataModel.getOurDataModel().GetDeviceBySN(inNsmAndPackages.get(i).getSerialNumber());
            // A serial number with no device in the data model throws instead of being skipped.
            if (deviceNode == null) throw new Exception(ApplicationMessages.getString("UpgradeProcess.startVirtManagerMissingNodeError"));
            if (!deviceNode.isFailoverManager())
            {
                usedSerialNumbers.add(inNsmAndPackages.get(i).getSerialNumber()); // we will use this node for the virtual manager.
                VmStartInfo vmInfo = new VmStartInfo();
                vmInfo.sysId = sIdModel.getSystemID();
                // The WaitFor in startVirtualManager receives this count of the group's managers.
                vmInfo.numManagers = dbGlobal.getManagerArray().length;
                vmInfo.SnToStartOn = inNsmAndPackages.get(i).getSerialNumber();
                return vmInfo;
            }
        }
        // Reached when every entry is skipped, already used or a failover manager.
        throw new Exception(ApplicationMessages.getString("UpgradeProcess.startVirtManagerNoNodesError"));
    }
}
