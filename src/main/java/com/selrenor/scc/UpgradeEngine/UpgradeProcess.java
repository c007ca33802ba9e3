package com.selrenor.scc.UpgradeEngine;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeXML.UpgradeMessageDialog;
import com.selrenor.scc.UpgradeXML.UpgradeProgressDialog;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dialog.ClusterEdit_AutoRebalancer;
import com.selrenor.scc.dialog.Set_Schedule_Pause_Invis;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.util.PerformanceTimer;
import com.selrenor.upgrade.UpgradeCanceledInterface;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UpgradeProcess implements UpgradeCanceledInterface
{
    // Timing of the upgrade across all of the nodes.
    private long startTime = 0;
    private long endTime = 0;
	private long initializationTime = 0;
	private long installationTime = 0;
	public long getStartTime() { return startTime; }
	public long getEndTime() { return endTime; }
	public long getInitializationTime() { return initializationTime; }
	public long getInstallationTime() { return installationTime; }

    // Lets the user cancel the entire upgrade process
    private boolean cancel;

    // Lets the user set if he wants to cancel the upgrade process
    public void setCancel(boolean cancel)
    {
        this.cancel = cancel;
    }

    // Is the user trying to cancel the upgrade process?
    public boolean isCanceled()
    {
        return cancel;
    }

 /**
  * Throws once cancel is set, after writing the localized message to the comm file and the message
  * dialog. The stages call this between steps, so a cancel takes effect at the next check, not in
  * the middle of a background install. The catch in loopThroughTheNsmsAndTheirPackages then
  * resumes the paused schedules and calls setClusterAutoRebalancer(false) before rethrowing.
  */
 public void checkCancelState() throws Exception
 {
	 if (cancel) {
		String message = ApplicationMessages.getString("UpgradeProcess.installCancelledByUser");
		SCC.commFile.writeStringWithNewLine("", null);
		SCC.commFile.writeStringWithNewLine("Online Upgrade: " + message, null);
		UpgradeMessageDialog.getInstance().append(message);
		throw new Exception(message);
	 }
 }

    // Listeners that receive package progress and NSM state updates
    private ArrayList<UpgradeListener> upListeners = new ArrayList<UpgradeListener>();
    public void addUpgradeListener(UpgradeListener toAdd)
    {
        // Adding a listener that is already registered (by equals) is ignored, so it is notified
        // only once.
        if (upListeners.contains(toAdd) == false)
            upListeners.add(toAdd);
    }

    public void removeUpgradeListener(UpgradeListener toRemove)
    {
        upListeners.remove(toRemove);
    }

    public void test(Component parent)
    {
        ArrayList<NsmAndItsPackages> nsmAndPackages = new ArrayList<NsmAndItsPackages>();

        // The second NSM gets two packages, so this run has a max depth of 2 and only that NSM
        // takes part in the second iteration.
        NsmAndItsPackages nap = new NsmAndItsPackages("00:0C:29:18:D9:4F");
        NsmAndItsPackages nap2 = new NsmAndItsPackages("00:0C:29:6B:4C:5F");

        String upgradeLoc = "D:\\General\\upgrade files\\null_reboot.tar.gz.upgrade\\";
        nap.addPackage(upgradeLoc, "", null, "", new Date(), true, new ArrayList<>(), null);
        nap2.addPackage(upgradeLoc, "", null, "", new Date(), true, new ArrayList<>(), null);
        nap2.addPackage(upgradeLoc, "", null, "", new Date(), true, new ArrayList<>(), null);

        nsmAndPackages.add(nap);
        nsmAndPackages.add(nap2);

        try
        {
            // A null dialog leaves the cancel button untouched throughout the run.
            loopThroughTheNsmsAndTheirPackages(parent, nsmAndPackages, null);
        }
        catch (Throwable e)
        {
            System.out.println("Upgrade failed because " + e);
            e.printStackTrace();
        }
    }

    /*
     * This is for when NSMs in the ArrayList will run concurrently with each other. The only stage here is stage one.
     * The indexes it runs on are returned so serial stages can be started
     */
    private ArrayList<Integer> spinStageOnes(Component parent, ArrayList<NsmAndItsPackages> nsmAndPackages, int currentDepth,
            UpgradeLayer upLayer, UpgradeProgressDialog upDia) throws Throwable
    {
        checkCancelState();

        // What are the indexes that will get to install packages this iteration? That is the packages that still
        // have upgrades at stage one or further. If we have 8 packages and we are on iteration/depth 0, index 0
        // will get included. If we are on depth 1, then index 0 would not get included if it does not have a
        // second package.
        ArrayList<Integer> indexesToParallelInstall = new ArrayList<Integer>();
        for (int x = 0; x < nsmAndPackages.size(); x++)
        {
            checkCancelState();

            if (nsmAndPackages.get(x).getPackage(currentDepth) != null)
                indexesToParallelInstall.add(x);
        }

        // With no NSM at this depth nothing is marked, tested or installed, and an empty list is
        // returned.
        if (indexesToParallelInstall.size() <= 0)
        {
            System.out.println("Finished parallel with nodes - none to run");
            System.out.println("");
            return indexesToParallelInstall;
        }

        checkCancelState();

        // Set all of the stage one packages to be started.
        for (int x = 0; x < indexesToParallelInstall.size(); x++)
        {
            // All participating packages are marked started before the pre-upgrade tests, so
            // updateNsmStates reports them as initing from this point on.
            nsmAndPackages.get(indexesToParallelInstall.get(x)).getPackage(currentDepth).packageProgress
                    .setStartedStageOne_i(true, this);
        }

        // Run the pre-upgrade tests for each group of this layer, one after the other.
        for (int groupIndex = 0; groupIndex < upLayer.getGroups().size(); groupIndex++)
        {
            // The pre-upgrade tests get true here and false in spinStageTwosAndSingleStages. They
            // cover every group of the layer, not only indexesToParallelInstall.
            PreUpgradeTest.performPreUpgradeTest(parent, nsmAndPackages, this, true, upLayer.getGroups().get(groupIndex)
                    .getIndexes());
        }

        checkCancelState();

        // The upgrade cannot be cancelled while the stage ones are running.
        if (upDia != null)
        {
            // upDia is null when run from test(), so the cancel button is toggled only when a
            // dialog exists.
            upDia.setCanCancel(
                    false,
                    ApplicationMessages
                            .getString("UpgradeProgressDialog.cancelInstallationButtonText3"));
        }
        // Cancel is re-enabled as soon as spinThread returns, so the post-upgrade tests below run
        // with cancel allowed.
        new threadTheStageOnesInTheBackGround().spinThread(parent, this, indexesToParallelInstall, nsmAndPackages,
                currentDepth);
        // After we are done installing stage ones, make the software cancel allowed again.
        if (upDia != null)
        {
            upDia.setCanCancel(
                    true,
                    ApplicationMessages
                            .getString("UpgradeProgressDialog.cancelInstallationButtonText3"));

        }
        checkCancelState();


        PostUpgradeTest.performPostUpgradeTest(parent, false, indexesToParallelInstall, this, nsmAndPackages,
                currentDepth);


        System.out.println("Finished parallel with nodes");
        System.out.println("");

        return indexesToParallelInstall;
    }

    /*
     * This is for when NSMs will run concurrently with each other. All of the NSMs here will run concurrently with
     * respect to each other, meaning they will all run stage 2 - or all run getSingleStage() - at the same time.
     */
    private void spinStageTwosAndSingleStages(Component parent, boolean isLastIteration,
            ArrayList<NsmAndItsPackages> nsmAndPackages, int currentDepth, UpgradeLayer upLayer,
            UpgradeProgressDialog upDia) throws Throwable
    {
        checkCancelState();
        // This list is shared by all groups of this layer and is filled by startVirtualManager.
        ArrayList<String> indexesToLogoutANDlogin = new ArrayList<String>();

        for (int groupIndex = 0; groupIndex < upLayer.getGroups().size(); groupIndex++)
        {
            // Mark the packages of this group as started
            for (int y = 0; y < upLayer.getGroups().get(groupIndex).getIndexes().size(); y++)
            {
                // Packages are marked per group, just before that group's turn. Groups not yet
                // reached are therefore not reported as installing.
                nsmAndPackages.get(upLayer.getGroups().get(groupIndex).getIndexes().get(y)).getPackage(currentDepth).packageProgress
                        .setStartedSingleOrSecondStage_i(true, this);
            }

            checkCancelState();

			PerformanceTimer startVMTimer = new UpgradePerformanceTimer();
            // The returned string is used only in the timer message.
            String vmSerialNumber = UpgradeVmStartStop.startVirtualManager(parent, this, nsmAndPackages, upLayer.getGroups().get(
                    groupIndex).getIndexes(), indexesToLogoutANDlogin);
			startVMTimer.finish("Start virtual manager for SN: " + vmSerialNumber);

            checkCancelState();

            PreUpgradeTest.performPreUpgradeTest(parent, nsmAndPackages, this, false, upLayer.getGroups().get(
                    groupIndex).getIndexes());

            checkCancelState();

            PreUpgradeMgLogout logoutObject = new PreUpgradeMgLogout();
            logoutObject.doWork(parent, this, upLayer.getGroups().get(groupIndex).getIndexes(), nsmAndPackages,
                    currentDepth);

            checkCancelState();

            // If this is the last group
            boolean lastGroup = (groupIndex == upLayer.getGroups().size() - 1);
            // False only for the last group of the last iteration
            boolean stageTwoAndNotLastStage2 = !isLastIteration || !lastGroup;
            // only start if there is no MD5 error
            if (!upLayer.getGroups().get(groupIndex).anyMd5Errors(nsmAndPackages, currentDepth))
            {
                // The cancel button text depends on position. The last group of the last iteration
                // gets the Text4 message, the last group of any other iteration gets Text2, and
                // every other group gets Text3. Cancel is disabled only while the background
                // install runs.
                if (upDia != null)
                {
                    if (!stageTwoAndNotLastStage2)
                    {
                        upDia.setCanCancel(
                                false,
                                ApplicationMessages
                                        .getString("UpgradeProgressDialog.cancelInstallationButtonText4"));
                    }
                    else if (lastGroup)
                    {
                        upDia.setCanCancel(
                                false,
                                ApplicationMessages
                                        .getString("UpgradeProgressDialog.cancelInstallationButtonText2"));
                    }
                    else
                    {
                        upDia.setCanCancel(
                                false,
                                ApplicationMessages
                                        .getString("UpgradeProgressDialog.cancelInstallationButtonText3"));

                    }
                }

                // start upgrades
                new threadStageTwosAndSingleStagesInTheBackGround().spinThread(parent, this, upLayer.getGroups().get(
                        groupIndex).getIndexes(), nsmAndPackages, currentDepth);

                if (upDia != null)
                {
                    if (!stageTwoAndNotLastStage2)
                    {
                        upDia.setCanCancel(
                                true,
                                ApplicationMessages
                                        .getString("UpgradeProgressDialog.cancelInstallationButtonText4"));
                    }
                    else if (lastGroup)
                    {
                        upDia.setCanCancel(
                                true,
                                ApplicationMessages
                                        .getString("UpgradeProgressDialog.cancelInstallationButtonText2"));
                    }
                    else
                    {
                        upDia.setCanCancel(
                                true,
                                ApplicationMessages
                                        .getString("UpgradeProgressDialog.cancelInstallationButtonText3"));
                    }

                }
            }
            // A group with MD5 errors skips the install above, but rediscovery, the post-upgrade
            // tests and the virtual manager stop still run for it.
            checkCancelState();

            // Rediscover the nodes of this group after the upgrade
            new PostUpgradeDiscovery()
                    .runTest(parent, upLayer.getGroups().get(groupIndex).getIndexes(), this, nsmAndPackages, currentDepth);

            checkCancelState();

            // true is passed only for the last group of the last iteration.
            PostUpgradeTest.performPostUpgradeTest(parent, !stageTwoAndNotLastStage2, upLayer.getGroups().get(groupIndex).getIndexes(), this,
                    nsmAndPackages, currentDepth);

            checkCancelState();


            // Stop the virtual manager after installing this group
            PerformanceTimer stopTimer = new UpgradePerformanceTimer();
            // The virtual manager is stopped after every group. The next group starts it again
            // through startVirtualManager.
            UpgradeVmStartStop.stopVirtualManager(parent, this, nsmAndPackages);
            stopTimer.finish("Stop Virtual manager (nsmAndPackages)");
        }

        System.out.println("Finished serial with nodes");
        System.out.println("");
    }

    /*
     * This method iterates through multiple NsmAndItsPackages objects and starts upgrades. Each ArrayList index
     * corresponds to a different NSM. The most packages is the depth.
     */
    public ArrayList<String> loopThroughTheNsmsAndTheirPackages(Component parent,
            ArrayList<NsmAndItsPackages> nsmAndPackages, UpgradeProgressDialog upDia) throws Throwable
    {
        ArrayList<Id> scheduleIds = null;
        try
        {
    		// Must be set before anything else, because updateNsmStates and
    		// updateNumberOfPackagesAndNumberOfPackagesFinished read this field.
    		this.nsmAndPackages_ = nsmAndPackages;

        	startTime = System.currentTimeMillis();
			PerformanceTimer bestPracticeTimer = new UpgradePerformanceTimer();

            // These checks run before any schedule is paused or the rebalancer is changed.
            new BestPracticeTest().runTest(parent, nsmAndPackages, this);

            UserNameLengthTest.runTest(parent, nsmAndPackages, this);
            
            FirmwareTest.runTest(parent, nsmAndPackages, this);

            // Calculate the max depth, that is the maximum number of packages among all of the packages
            int maxDepth = 0;
            // maxDepth is the largest package count. For example, NSMs with 1, 3 and 2 packages
            // give 3 layers, and the NSM with a single package takes part only in layer 0.
            for (int nsmIndex = 0; nsmIndex < nsmAndPackages.size(); nsmIndex++)
                maxDepth = Math.max(maxDepth, nsmAndPackages.get(nsmIndex).getNumberOfPackages());

            ArrayList<UpgradeLayer> layers = new ArrayList<UpgradeLayer>();

            for (int depth = 0; depth < maxDepth; depth++)
                layers.add(UpgradeLayer.createUpgradeLayer(nsmAndPackages, depth));

            // Pick where to start the virtual manager for each group of each layer
            for (int layerIndex = 0; layerIndex < layers.size(); layerIndex++)
            {
                // A fresh list per layer, so it accumulates across the groups of that layer only.
                ArrayList<String> indexesToStartedStageTwo = new ArrayList<String>();

                for (int groupIndex = 0; groupIndex < layers.get(layerIndex).getGroups().size(); groupIndex++)
                {
                    try
                    {
                        UpgradeVmStartStop.pickWhereToStartTheVirtualManager(parent, this, nsmAndPackages, layers.get(
                                layerIndex).getGroups().get(groupIndex).getIndexes(), indexesToStartedStageTwo);
                    }
                    catch (Exception e)
                    {
                        // If there was already a virtual manager running (someone else has the mutex and we could
                        // not get the lock
                        if (e.getMessage() != null && e.getMessage().equals(
                                ApplicationMessages
                                        .getString("UpgradeProcess.startVirtManagerAlreadyRunningError")))
                        {
                            // Do nothing, It is tough to manage unless this works this way. We are safe and
                            // lucky by having a single thread running this.
                        }
                        else
                            throw e;
                    }
                }

            }

            // Schedules are paused and the rebalancer flag set only after all checks and virtual
            // manager placement succeed. Both are undone on the success path and in the catch
            // below.
            scheduleIds = pauseAllSchedules(parent, nsmAndPackages);
            setClusterAutoRebalancer(true, nsmAndPackages);

            MasterComponent.getMasterComponent().getTreeView().saveExpandedStates();
            updateNsmStates();
            updateNumberOfPackagesAndNumberOfPackagesFinished();

			ArrayList<String> nodeListFailedHydraSpecError=new ArrayList<String>();
            boolean md5Error = false;

            // The loop stops after the iteration in which an MD5 error or a hydra key spec failure
            // shows up. That iteration's stage twos and single stages still run, and so does the
            // global database upgrade.
            for (int currentIteration = 0; currentIteration < maxDepth; currentIteration++)
            {
                checkCancelState();
                long startInitialization = System.currentTimeMillis();
                ArrayList<Integer> indexesToSerial = spinStageOnes(parent, nsmAndPackages, currentIteration,
                        layers.get(currentIteration), upDia);
                // check if any node failed MD5 error or setup hykey spec error. If there is MD5 error then set flag
                // so that upgrades are not further started on nodes. If setup hydra key spec failed then we continue to see if others fail
                for (int indexId = 0; indexId < indexesToSerial.size(); indexId++)
                {
                    // The scan stops at the first MD5 error, so hydra key spec failures on later
                    // indexes of that iteration are not added to the returned list.
                    UpgradeInfo pi = nsmAndPackages.get(indexesToSerial.get(indexId)).getPackage(
                            currentIteration).upInfo;
                    if (pi.hasMD5Error())
                    {
                        md5Error = true;
                        break;
                    }    
                    else if(pi.getHydraKeySpecToSetupFailed()!=null)
                    	nodeListFailedHydraSpecError.add(nsmAndPackages.get(indexesToSerial.get(indexId)).getHostname());
                }
				// Both counters add up across iterations and across calls on the same instance.
				// Only startTime and endTime are reassigned on each run.
				initializationTime += System.currentTimeMillis() - startInitialization;

				checkCancelState();
                long startStage2 = System.currentTimeMillis();

                // Run the stage twos and single stages of this iteration
                spinStageTwosAndSingleStages(parent, currentIteration == maxDepth - 1, nsmAndPackages,
                        currentIteration, layers.get(currentIteration), upDia);

                // check if any of the stage two upgrades failed because of MD5 error. If so, then remember it.
                for (int layerIndex = 0; layerIndex < layers.get(currentIteration).getGroups().size(); layerIndex++)
                {
                    // Any group of this layer with an MD5 error ends the run after this iteration.
                    if (layers.get(currentIteration).getGroups().get(layerIndex).anyMd5Errors(nsmAndPackages,
                            currentIteration))
                    {
                        md5Error = true;
                        break;
                    }
                }
				installationTime += System.currentTimeMillis() - startStage2;

                checkCancelState();
                // Perform the upgrade paths of the management group's global database
                systemIdDataModel idModel = HydraDataModel.getOurDataModel().getSystemIdModel(
                        HydraDataModel.getOurDataModel().GetDeviceBySN(nsmAndPackages.get(0).getSerialNumber())
                                .getDBManagerId());
                // The management group is taken from the first NSM. The global database upgrade
                // paths run after every iteration. A non-empty message is shown in an error dialog
                // without stopping the loop.
                if (idModel != null && idModel.isLoggedIn() && idModel.getGlobal() != null)
                {
                    String msg = new Global_Upgrade_Paths().PerformUpgrades(idModel, true, parent, null, true);
                    if (msg.length() > 0)
                        new GUI_ErrorDialog().ShowErrorDlg(parent, msg, JOptionPane.WARNING_MESSAGE);
                }

                if (md5Error)
                    break;
                if(nodeListFailedHydraSpecError.size()>0)
                    break;
                                       
            }
            
            MasterComponent.getMasterComponent().getTreeView().restoreExpandedStates();

			endTime = System.currentTimeMillis();
			bestPracticeTimer.finish("Time (MS) it took to do " + nsmAndPackages.size() + " nodes with max depth of " + maxDepth + ".");

			int numberOfPackages = 0;
			int numberOfSinglePackages = 0;
			int numberOfTwoStagePackages = 0;
			for (int nsmIndex=0; nsmIndex < nsmAndPackages.size(); nsmIndex++)
			{
				SCC.commFile.writeStringWithNewLine("Node " + nsmIndex +" had " + nsmAndPackages.get(nsmIndex).getNumberOfPackages() + " packages.", null);
				UpgradeMessageDialog.getInstance().append("Node " + nsmIndex +" had " + nsmAndPackages.get(nsmIndex).getNumberOfPackages() + " packages.");
				numberOfPackages += nsmAndPackages.get(nsmIndex).getNumberOfPackages();

				for (int pkgIndex=0; pkgIndex < nsmAndPackages.get(nsmIndex).getNumberOfPackages(); pkgIndex++)
				{
					BasePackage onlinePackage = nsmAndPackages.get(nsmIndex).getPackage(pkgIndex);
					// Any package that is not a OneStagePackage is counted as two-stage.
					if (onlinePackage instanceof OneStagePackage)
						numberOfSinglePackages ++;
					else
						numberOfTwoStagePackages ++;
				}
			}

			// show timing info in log as well as messages window
			SCC.commFile.writeStringWithNewLine("Online Upgrade: Total number of packages was " + numberOfPackages, null);
			SCC.commFile.writeStringWithNewLine("Online Upgrade: Total number of single stage packages was " + numberOfSinglePackages, null);
			SCC.commFile.writeStringWithNewLine("Online Upgrade: Total number of two stage packages was " + numberOfTwoStagePackages, null);
			// Integer division truncates to whole minutes: 150000 ms logs as 2, and anything under
			// 60000 ms logs as 0.
			SCC.commFile.writeStringWithNewLine("Online Upgrade: " + initializationTime/60/1000 + " minutes of that was stage ones.", null);
			SCC.commFile.writeStringWithNewLine("Online Upgrade: " + installationTime/60/1000 + " minutes of that was stage twos and single stages.", null);
			UpgradeMessageDialog mdw = UpgradeMessageDialog.getInstance();
			mdw.append("Total number of packages was " + numberOfPackages);
			mdw.append("Total number of single stage packages was " + numberOfSinglePackages);
			mdw.append("Total number of two stage packages was " + numberOfTwoStagePackages);
			mdw.append(initializationTime/60/1000 + " minutes of that was stage ones.");
			mdw.append(installationTime/60/1000 + " minutes of that was stage twos and single stages.");

            resumeAllSchedules(parent, nsmAndPackages, scheduleIds);
            setClusterAutoRebalancer(false, nsmAndPackages);
            // Hostnames whose hydra key spec setup failed in stage one. The list is empty when
            // every node passed.
            return nodeListFailedHydraSpecError;
        }
        catch (Throwable t)
        {
            // scheduleIds is still null if the failure came before pauseAllSchedules, and then
            // resumeAllSchedules does nothing. setClusterAutoRebalancer(false) runs in either
            // case, and the original Throwable is rethrown.
            resumeAllSchedules(parent, nsmAndPackages, scheduleIds);
            setClusterAutoRebalancer(false, nsmAndPackages);
            throw t;
        }

	}

    /**
     * The first NSM decides the management group, so nap must not be empty. Only schedules that
     * are not already paused are recorded and paused. resumeAllSchedules later unpauses just
     * those, so schedules the user had paused stay paused. Outside a management group an empty
     * list is returned and nothing is paused.
     */
    private ArrayList<Id> pauseAllSchedules(Component parent, ArrayList<NsmAndItsPackages> nap)
    {
        ArrayList<Id> pausedSchedulesIds = new ArrayList<Id>();
        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(nap.get(0).getSerialNumber());
        if (!dev.isInManagementGroup())
            return pausedSchedulesIds;

        systemIdDataModel idModel = HydraDataModel.getOurDataModel().getSystemIdModel(dev.getDBManagerId());
        if (idModel == null || idModel.getGlobal() == null)
            return pausedSchedulesIds;

        // Get all schedules
        Schedule s[] = idModel.getGlobal().getSchedules();
        for (int i = 0; i < s.length; i++)
        {
            if (!s[i].pause)
            {
                pausedSchedulesIds.add(s[i].getId());
            }
        }

        Set_Schedule_Pause_Invis.Create(parent, pausedSchedulesIds, true, idModel);
        return pausedSchedulesIds;

    }

    private void resumeAllSchedules(Component parent, ArrayList<NsmAndItsPackages> nap, ArrayList<Id> pausedSchedulesIds)
    {
        // A null or empty list means nothing was paused, so there is nothing to resume.
        if (pausedSchedulesIds == null || pausedSchedulesIds.size() <= 0)
            return;

        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(nap.get(0).getSerialNumber());
        if (dev == null || !dev.isInManagementGroup())
            return;

        systemIdDataModel idModel = HydraDataModel.getOurDataModel().getSystemIdModel(dev.getDBManagerId());
        if (idModel == null || idModel.getGlobal() == null)
            return;

        Set_Schedule_Pause_Invis.Create(parent, pausedSchedulesIds, false, idModel);
    }

    private ArrayList<NsmAndItsPackages> nsmAndPackages_;

    /**
     * Notifies the listeners of the total and the finished progress of all of the packages.
     */
    public void updateNumberOfPackagesAndNumberOfPackagesFinished()
    {
        // Each package is worth 400 progress units. It counts 400 once its single or second stage
        // is finished, 200 after stage one, 100 once the copy is done, and otherwise its copy
        // percentage. For NSMs with 1 and 2 packages the total is 1200. With one package finished,
        // one past stage one and one at 40% copy, the finished count is 400 + 200 + 40 = 640.
        // nsmAndPackages_ is only set by loopThroughTheNsmsAndTheirPackages, so this must not run
        // before that.
        int final_totalNumberOfPackages = 0;
        int final_totalNumberOfPackagesFinished = 0;

        // How many packages does each NSM have?
        for (int x = 0; x < nsmAndPackages_.size(); x++)
            final_totalNumberOfPackages += 400 * nsmAndPackages_.get(x).getNumberOfPackages();

        // Add up all of the finished progress of each package
        for (int nsmIndex = 0; nsmIndex < nsmAndPackages_.size(); nsmIndex++)
        {
            for (int pkgIndex = 0; pkgIndex < nsmAndPackages_.get(nsmIndex).getNumberOfPackages(); pkgIndex++)
            {
                if (nsmAndPackages_.get(nsmIndex).getPackage(pkgIndex).packageProgress
                        .isFinishedSingleOrSecondStage_i() == true)
                    final_totalNumberOfPackagesFinished += 400;
                else if (nsmAndPackages_.get(nsmIndex).getPackage(pkgIndex).packageProgress.isFinishedStageOne() == true)
                    final_totalNumberOfPackagesFinished += 200;
                else if (nsmAndPackages_.get(nsmIndex).getPackage(pkgIndex).packageProgress.isCopyDone() == true)
                    final_totalNumberOfPackagesFinished += 100;
                else
                    final_totalNumberOfPackagesFinished += nsmAndPackages_.get(nsmIndex).getPackage(pkgIndex).packageProgress
                            .getPercentCopyDone();
            }
        }

        // The sums are copied into finals so the Runnable posted to the event thread reports the
        // values of this call, not of a later one.
        final int final_totalNumberOfPackages1 = final_totalNumberOfPackages;
        final int final_totalNumberOfPackagesFinished1 = final_totalNumberOfPackagesFinished;
        // Notify all of the listeners about the change
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                for (int x = 0; x < upListeners.size(); x++)
                    upListeners.get(x).updateNumberOfPackagesAndNumberOfPackagesFinished(
                            final_totalNumberOfPackages1, final_totalNumberOfPackagesFinished1);
            }
        });

    }

    /**
	 * This part looks through nsmAndPackages_ and figures out where all of the NsmAndItsPackage objects are. If the
	 * object is currently verifying files or installing packages it is put in one list. If it is fully done, put it in
	 * another list. The lists are then passed so that they can be displayed in the progress dialog.
	 */
	public void updateNsmStates()
	{
		// An NSM and its packages can be in three main states. It is totally finished, or it currently is either
		// installing the next package or verifying the next package.
		ArrayList<Integer> listOfTotallyFinishedIndexes = new ArrayList<Integer>();
		ArrayList<Integer> listOfInitingNsmIndexes = new ArrayList<Integer>();
		ArrayList<Integer> listOfInitingPackageIndexes = new ArrayList<Integer>();

		ArrayList<Integer> listOfInstallingNsmIndexes = new ArrayList<Integer>();
		ArrayList<Integer> listOfInstallingPackageIndexes = new ArrayList<Integer>();

		// Sometimes NSMs are waiting to do things, like when some NSMs in a layer run stage ones and other ones do not
		ArrayList<Integer> listOfWaitingIndexes = new ArrayList<Integer>();

		// Are these NSMs all totally finished with all of their packages?
		boolean allTotallyFinished;

		// Each NSM gets one state, in this priority: totally finished, installing, initing,
		// waiting. An NSM with no packages counts as totally finished. When several packages of
		// one NSM match, the highest package index is the one reported.
		for (int nsmIndex = 0; nsmIndex < nsmAndPackages_.size(); nsmIndex++)
		{
			// Does the nsm and it's packages object have all of the packages totally finished?
			allTotallyFinished = true;

			// If one of the packages is in the installing state, then put this index in there
			int indexOfInstalledPackage = -1;

			// If one of the packages is in the verifying and starting install routine state, then put this index in
			// there
			int indexOfVerified = -1;

			// Go through this NSM and its packages
			for (int pkgIndex = 0; pkgIndex < nsmAndPackages_.get(nsmIndex).getNumberOfPackages(); pkgIndex++)
			{
				if (nsmAndPackages_.get(nsmIndex).getPackage(pkgIndex).packageProgress.isFinishedSingleOrSecondStage_i() == false)
					allTotallyFinished = false;

				// If the single or second stage is not finished and this package is installing
				if (nsmAndPackages_.get(nsmIndex).getPackage(pkgIndex).packageProgress.isFinishedSingleOrSecondStage_i() == false
						&& nsmAndPackages_.get(nsmIndex).getPackage(pkgIndex).packageProgress.isStartedSingleOrSecondStage_i())
					indexOfInstalledPackage = pkgIndex;

				// If finished stage one is false and this is being verified and started
				if (nsmAndPackages_.get(nsmIndex).getPackage(pkgIndex).packageProgress.isFinishedStageOne() == false
						&& nsmAndPackages_.get(nsmIndex).getPackage(pkgIndex).packageProgress.isStartedStageOne_i())
					indexOfVerified = pkgIndex;
			}

			// If this NSM is totally finished
			if (allTotallyFinished)
				listOfTotallyFinishedIndexes.add(nsmIndex);
			else if (indexOfInstalledPackage >= 0)
			{
				// Since we know that there is a package that can be installed right now (its whole portion is on
				// the NSM)
				listOfInstallingNsmIndexes.add(nsmIndex);
				listOfInstallingPackageIndexes.add(indexOfInstalledPackage);
			}
			else if (indexOfVerified >= 0)
			{
				// Since we know that there is a package that is getting verified and/or has gotten an install command
				// issued to it
				listOfInitingNsmIndexes.add(nsmIndex);
				listOfInitingPackageIndexes.add(indexOfVerified);
			}
			else
				listOfWaitingIndexes.add(nsmIndex);
		}

		// Listeners are always called on the Swing event thread, some time after this method has
		// returned.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Notify all of the listeners about the change
				for (int x = 0; x < upListeners.size(); x++)
					upListeners.get(x).updateNsmStates(nsmAndPackages_, listOfTotallyFinishedIndexes,
							listOfInitingNsmIndexes, listOfInitingPackageIndexes, listOfInstallingNsmIndexes,
							listOfInstallingPackageIndexes, listOfWaitingIndexes);
			}
		});
	}

    public static void logUpgradeConfiguration(final Component parent, final List<NsmAndItsPackages> nsmAndPackages)
    {
        assert nsmAndPackages != null;

        // Logging happens only for a non-empty list with the instrumentUpgradePerformance
        // preference on. The first NSM decides whether the management group is logged as well.
        if (nsmAndPackages.size() > 0 && PreferenceService.get().getPreferenceValueAsBoolean("CmcUpgradePreference.instrumentUpgradePerformance"))
        {
            final CNUSDevice selectedDevice = HydraDataModel.getOurDataModel()
                                                            .GetDeviceBySN(nsmAndPackages.get(0)
                                                                                         .getSerialNumber());
            assert selectedDevice != null;

            if (!selectedDevice.isInManagementGroup())
            {
                logNsmCollection(nsmAndPackages);
            }
            else
            {
                logMgAndNsmCollection(selectedDevice.getDBManagerId(), nsmAndPackages);
            }
        }
    }

    private static void logNsmCollection(final List<NsmAndItsPackages> nsmAndPackages)
    {
        UpgradeMessageDialog mdw = UpgradeMessageDialog.getInstance();
        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  --NSM Configuration--", null);
        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Number of NSMs:  " + nsmAndPackages.size(), null);
        mdw.append("Performance Instrumentation -- Upgrade:  --NSM Configuration--");
        mdw.append("Performance Instrumentation -- Upgrade:  Number of NSMs:  " + nsmAndPackages.size());

        for (final NsmAndItsPackages nsmAndPackage : nsmAndPackages)
        {
            final CNUSDevice selectedDevice = HydraDataModel.getOurDataModel()
                                                            .GetDeviceBySN(nsmAndPackage.getSerialNumber());

            SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  NSM Model Name: "
                    + selectedDevice.getModelName(), null);
            SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  NSM Software Version: "
                    + selectedDevice.getNsmSoftwareVersion(), null);
            SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  NSM Host Name: "
                    + selectedDevice.getHostname(), null);
            SCC.commFile.writeStringWithNewLine(
                    "Performance Instrumentation -- Upgrade:  NSM IP Address: "
                            + selectedDevice.getConnectionAddress(), null);
            SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  NSM Serial Number: "
                    + selectedDevice.getSerialNumber(), null);

            mdw.append("Performance Instrumentation -- Upgrade:  NSM Model Name: " + selectedDevice.getModelName());
            mdw.append("Performance Instrumentation -- Upgrade:  NSM Software Version: "
                    + selectedDevice.getNsmSoftwareVersion());
            mdw.append("Performance Instrumentation -- Upgrade:  NSM Host Name: " + selectedDevice.getHostname());
            mdw.append("Performance Instrumentation -- Upgrade:  NSM IP Address: " + selectedDevice.getConnectionAddress());
            mdw.append("Performance Instrumentation -- Upgrade:  NSM Serial Number: " + selectedDevice.getSerialNumber());
        }
        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  --End Of NSM Configuration--", null);
        mdw.append("Performance Instrumentation -- Upgrade:  --End Of NSM Configuration--");
    }

    private static void logMgAndNsmCollection(final String selectedSystemIdKey, final List<NsmAndItsPackages> nsmAndPackages)
    {
		UpgradeMessageDialog mdw = UpgradeMessageDialog.getInstance();
		assert selectedSystemIdKey != null;

		final systemIdDataModel selectedSystemId = HydraDataModel.getOurDataModel()
                                                                 .getSystemIdModel(selectedSystemIdKey);

        assert selectedSystemId != null;

		SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  --MG Configuration, ID: "
				+ selectedSystemIdKey + " --", null);
		// The comm file gets the MG fields, then the NSM section, then the end marker. The message
		// dialog gets the MG header, then the NSM section, and only then the remaining MG fields.
		mdw.append("Performance Instrumentation -- Upgrade:  --MG Configuration, ID: " + selectedSystemIdKey + " --");

		SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Regular Manager Count: "
				+ selectedSystemId.getRegularManagerCount(), null);
		SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Manager's Status: "
				+ selectedSystemId.getManagersStatusString(), null);
		SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  systemIdDataModel Version: "
				+ selectedSystemId.getVersion().getVersionNumber(), null);
		SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Has Failover Manager: "
				+ selectedSystemId.hasFailoverManager(), null);
		SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Has Virtual Manager: "
				+ selectedSystemId.hasVirtualManager(), null);

        Global globalDb = selectedSystemId.getGlobal();

        assert globalDb != null;

        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Global Database Version: "
					+ globalDb.getDataBaseVersionNumber(), null);
        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Number Admin Groups: "
					+ globalDb.getAdminGroups().size(), null);
        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Number Admin Users: "
					+ globalDb.getAdminUsers().size(), null);
        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Number Admin Users: "
					+ globalDb.getAdminUsers().size(), null);
        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Global Internal Version: "
					+ globalDb.getInternalVersion(), null);
        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Number of Clusters: "
					+ globalDb.getClusters().length, null);
        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Number of Managers: "
					+ globalDb.getManagerArray().length, null);
        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Number of Schedules: "
					+ globalDb.getSchedules().length, null);
        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Number of Scratch Volumes: "
					+ globalDb.getScratchVolumes().length, null);
        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Number of Sites: "
					+ globalDb.getSites().length, null);
        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Number of Stores: "
					+ globalDb.getStores().length, null);
        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  Number of Volumes and Snapshots: "
					+ globalDb.getVolumes().length, null);

		logNsmCollection(nsmAndPackages);
        
        SCC.commFile.writeStringWithNewLine("Performance Instrumentation -- Upgrade:  --End Of MG Configuration--", null);


		mdw.append("Performance Instrumentation -- Upgrade:  Regular Manager Count: "
				+ selectedSystemId.getRegularManagerCount());
		mdw.append("Performance Instrumentation -- Upgrade:  Manager's Status: "
				+ selectedSystemId.getManagersStatusString());
		mdw.append("Performance Instrumentation -- Upgrade:  systemIdDataModel Version: "
				+ selectedSystemId.getVersion().getVersionNumber());
		mdw.append("Performance Instrumentation -- Upgrade:  Has Failover Manager: "
				+ selectedSystemId.hasFailoverManager());
		mdw.append("Performance Instrumentation -- Upgrade:  Has Virtual Manager: "
				+ selectedSystemId.hasVirtualManager());
		mdw.append("Performance Instrumentation -- Upgrade:  Global Database Version: "
				+ globalDb.getDataBaseVersionNumber());
		mdw.append("Performance Instrumentation -- Upgrade:  Number Admin Groups: "
				+ globalDb.getAdminGroups().size());
		mdw.append("Performance Instrumentation -- Upgrade:  Number Admin Users: "
				+ globalDb.getAdminUsers().size());
		mdw.append("Performance Instrumentation -- Upgrade:  Number Admin Users: "
				+ globalDb.getAdminUsers().size());
		mdw.append("Performance Instrumentation -- Upgrade:  Global Internal Version: "
				+ globalDb.getInternalVersion());
		mdw.append("Performance Instrumentation -- Upgrade:  Number of Clusters: "
				+ globalDb.getClusters().length);
		mdw.append("Performance Instrumentation -- Upgrade:  Number of Managers: "
				+ globalDb.getManagerArray().length);
		mdw.append("Performance Instrumentation -- Upgrade:  Number of Schedules: "
				+ globalDb.getSchedules().length);
		mdw.append("Performance Instrumentation -- Upgrade:  Number of Scratch Volumes: "
				+ globalDb.getScratchVolumes().length);
		mdw.append("Performance Instrumentation -- Upgrade:  Number of Sites: "
				+ globalDb.getSites().length);
		mdw.append("Performance Instrumentation -- Upgrade:  Number of Stores: "
				+ globalDb.getStores().length);
		mdw.append("Performance Instrumentation -- Upgrade:  --End Of MG Configuration--");
    }

    /**
     * Enables or disables the cluster auto rebalancer for all of the clusters involved in this upgrade
     * @param newFlag the new flag value.  <code>true</code> tells the routine to enable this for the clusters.
     * <code>false</code> tells the routine to disable it for the clusters.
     */
    private void setClusterAutoRebalancer(final boolean newFlag, final List<NsmAndItsPackages> nsmAndPackages)
    {
        systemIdDataModel idModel = null;
        // Ordered by cluster id so that each cluster is updated once, even when several NSMs
        // belong to it. TreeSet uses compare only; the equals below concerns comparing
        // comparators, not clusters.
        Set<Cluster> uniqueClusterSet = new TreeSet<Cluster>(new Comparator<Cluster>()
        {
            public boolean equals(Object ignored)
            {
                return false;
            }

            public int compare(Cluster cluster0,
                               Cluster cluster1)
            {
                assert cluster0 != null;
                assert cluster1 != null;
                return (int) (cluster0.getId().getLong() - cluster1.getId().getLong());
            }
        });

        for (int index = 0; index < nsmAndPackages.size(); index++)
        {
            NsmAndItsPackages napInfo = nsmAndPackages.get(index);
            CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(napInfo.getSerialNumber());
            // NSMs that are unknown or outside a management group are skipped, as are NSMs whose
            // cluster is null.
            if (dev == null || !dev.isInManagementGroup())
                continue;
            // The system id model of the first NSM found in a management group is reused for all
            // later NSMs.
            if (idModel == null)
                idModel = HydraDataModel.getOurDataModel().getSystemIdModel(dev.getDBManagerId());
            if (idModel == null || idModel.getGlobal() == null)
                continue;

            Cluster cluster = dev.getCluster();
            if (cluster != null && !uniqueClusterSet.contains(cluster))
            {
                ClusterEdit_AutoRebalancer autoRebalance = new ClusterEdit_AutoRebalancer(null,
                                                                                          cluster,
                                                                                          idModel);
                autoRebalance.updateClusterLoadBalancing(newFlag);
                uniqueClusterSet.add(cluster);
            }
        }
    }

}
