/*
 * Runs one package, chosen by index, on several nodes at once under a progress dialog, and keeps
 * the dialog text current. spinThread stores the node indexes, the node list and the package index
 * in fields, which updateState reads. Those fields start null, so spinThread must run before
 * updateState. Its GUI_Interface callback starts every node's doInstallation thread first and then
 * joins each one. The first error is kept in a holder and rethrown after the dialog returns.
 */
package com.selrenor.scc.UpgradeEngine;

import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.util.PerformanceTimer;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.ArrayList;

public class threadStageTwosAndSingleStagesInTheBackGround extends InstallStagesThreadBase
{
    /**
     * Positions in nsmAndPackages of the nodes being installed; set by spinThread.
     */
    private ArrayList<Integer> stageTwoOrSingleStageIndexes = null;
    private ArrayList<NsmAndItsPackages> nsmAndPackages = null;
    /**
     * Index of the package within each node's package list that is being installed.
     */
    private int packageIndex = 0;

    public threadStageTwosAndSingleStagesInTheBackGround()
    {
        super(); 
        // 15 × 60 × 1000 gives 900000 milliseconds, stored in the field inherited from the base
        // class.
        timeBeforeShowCloseBtn = (15 /*num minutes*/) * (60 /* 60 seconds in a minute*/) * (1000); // 15 minutes    
    }

    /**
     * The message argument is replaced in every branch. Copies still running produce a list of
     * per-node percentages; all copies done but some installs unfinished produce the hostnames
     * still installing; all finished produce the continuing message.
     */
    public void updateState(String message)
    {
        boolean allstageTwoAReDone = true;
        for (int i = 0; i < stageTwoOrSingleStageIndexes.size(); i++)
            if (!nsmAndPackages.get(stageTwoOrSingleStageIndexes.get(i)).getPackage(packageIndex).packageProgress.isCopyDone())
            {
                allstageTwoAReDone = false; // the copies aren't all done yet
                break;
            }
        
        String hostNamesSoFar = "";
        if (allstageTwoAReDone)
        {
            // also check if installation is finished.
            boolean allFinishedSingleOrSecondStage = true;
            for (int i = 0; i < stageTwoOrSingleStageIndexes.size(); i++)
                if (!nsmAndPackages.get(stageTwoOrSingleStageIndexes.get(i)).getPackage(packageIndex).packageProgress.isFinishedSingleOrSecondStage())
                {
                    allFinishedSingleOrSecondStage = false; // still waiting for multiple items to finish installation.
                    break;
                }
            if (allFinishedSingleOrSecondStage) // all the items are done.
                message = ApplicationMessages.getString("threadStageTwosAndSingleStagesInTheBackGround.installingSoftwareCont");
            else
            {
                // display which ones we are still waiting finish installing
                boolean isFirst = true;
                for (int i = 0; i < stageTwoOrSingleStageIndexes.size(); i++)
                {
                    // Nodes with a blank hostname are left out of the waiting list, so this list
                    // can be empty even when some nodes are unfinished.
                    if (!nsmAndPackages.get(stageTwoOrSingleStageIndexes.get(i)).getPackage(packageIndex).packageProgress.isFinishedSingleOrSecondStage() && nsmAndPackages.get(stageTwoOrSingleStageIndexes.get(i)).getHostname().trim().length() > 0)
                    {
                        if (isFirst)
                        {
                            isFirst = false; // first is done.
                            hostNamesSoFar = nsmAndPackages.get(stageTwoOrSingleStageIndexes.get(i)).getHostname().trim();
                        }
                        else
                            hostNamesSoFar = ApplicationMessages.getFormattedString("threadTheStageOnesInTheBackGround.concatHostNames", new Object[]{hostNamesSoFar, nsmAndPackages.get(stageTwoOrSingleStageIndexes.get(i)).getHostname().trim()});
                    }
                }

    	        message =  ApplicationMessages.getFormattedString("threadStageTwosAndSingleStagesInTheBackGround.multiStageSingleOrTwoStage", new Object[]{hostNamesSoFar});       	            
            }
        }
        else
        {
            boolean isFirst = true;
            for (int i = 0; i < stageTwoOrSingleStageIndexes.size(); i++)
            {
                if (!nsmAndPackages.get(stageTwoOrSingleStageIndexes.get(i)).getPackage(packageIndex).packageProgress.isCopyDone())
                {
                    // Divided by 100 because the percent formatter multiplies by 100; for example,
                    // 42 becomes 0.42, which formats as "42%" in a US locale.
                    double percent = (nsmAndPackages.get(stageTwoOrSingleStageIndexes.get(i)).getPackage(packageIndex).packageProgress.getPercentCopyDone() / 100.0);
                    String formatedPercent = NumberFormat.getPercentInstance(UserLocale.getInstance().getCurrentLocale()).format(percent);
                    // The hostname is attached to the percentage only when it is not blank;
                    // otherwise the bare percentage is listed.
                    if (nsmAndPackages.get(stageTwoOrSingleStageIndexes.get(i)).getHostname().trim().length() > 0)
                        formatedPercent = ApplicationMessages.getFormattedString("threadTheStageOnesInTheBackGround.concatHostName", new Object[]{formatedPercent, nsmAndPackages.get(stageTwoOrSingleStageIndexes.get(i)).getHostname().trim()});

                    if (isFirst)
                    {
                        isFirst = false; // first is done.
                        hostNamesSoFar = formatedPercent;
                    }
                    else
                        hostNamesSoFar = ApplicationMessages.getFormattedString("threadTheStageOnesInTheBackGround.concatPercentages", new Object[]{hostNamesSoFar, formatedPercent});
                }
            }
            message =  ApplicationMessages.getFormattedString("threadTheStageOnesInTheBackGround.multiNodes", new Object[]{hostNamesSoFar});           
        }
        super.updateState(message);
    }


    /**
     * Blocks until the progress dialog's callback returns, rethrows any error the callback stored,
     * then shows the waiting-for-reboot text.
     */
    public void spinThread(final Component inComp, final UpgradeProcess upProcess,final ArrayList<Integer> inStageTwoOrSingleStageIndexes, final ArrayList<NsmAndItsPackages> inNsmAndPackages, final int inP) throws Throwable
    {
        stageTwoOrSingleStageIndexes = inStageTwoOrSingleStageIndexes;
        nsmAndPackages = inNsmAndPackages;
        packageIndex = inP;        
        // A final one-slot list lets the anonymous callback pass an error back, because it cannot
        // assign to a local variable; slot 0 starts as null.
        final ArrayList<Throwable> errorHolder = new ArrayList<Throwable>();
        errorHolder.add(null); // load with default.
        
        // The callback is stored in the inherited field, which the progress dialog created below
        // runs.
        al = new GUI_Interface()
        {
            public boolean actionPerformed()
            {
                threadStageTwosAndSingleStagesInTheBackGround.this.updateState(ApplicationMessages.getString("threadStageTwosAndSingleStagesInTheBackGround.installingSoftware"));
                try
                {
                    ArrayList<Thread> runningSecondStages = new ArrayList<Thread>();
                    // All installations start before any join, so they run at the same time.
                    for (int k = 0; k < inStageTwoOrSingleStageIndexes.size(); k++)      
                    {
                        upProcess.checkCancelState(); // throws exception if cancelled
                        PerformanceTimer pt = new UpgradePerformanceTimer();
                        // doInstallation returns the thread that runs that node's install, which
                        // is joined below.
                        runningSecondStages.add(inNsmAndPackages.get(inStageTwoOrSingleStageIndexes.get(k)).getPackage(inP).doInstallation(inComp, threadStageTwosAndSingleStagesInTheBackGround.this, upProcess));
                        pt.finish("doInstallation");
                    }

                    // now wait for them all to finish.
                    for (int k = 0; k < runningSecondStages.size(); k++)
                    {
                        upProcess.checkCancelState(); // throws exception if cancelled                    
                        PerformanceTimer pt = new UpgradePerformanceTimer();
                        // Threads are joined in list order, with a cancellation check before and
                        // after each join.
                        runningSecondStages.get(k).join(); // wait until its finished.
                        pt.finish("waiting for doStageTwo or doStage thread (" + k + ") to finish:");

                        upProcess.checkCancelState(); // throws exception if cancelled
                        BasePackage basePackage = inNsmAndPackages.get(inStageTwoOrSingleStageIndexes.get(k)).getPackage(inP); 
                        // The first package that reports an exception stops the wait, and threads
                        // later in the list are not joined.
                        if (basePackage.getReturnException() != null)
                        {
                            errorHolder.set(0, basePackage.getReturnException());
                            return false;
                        }
                    }
                }
                catch (Exception e)
                {
                    // Cancellation and other exceptions from the start or join loops are stored
                    // the same way as package errors.
                    errorHolder.set(0, e);
                    return false;
                }
                return true;
            }
        };
        // The error holder is read only after Create returns.
        GUIProgressDialog.Create(inComp, this, false); // this will perform the actionPerformed() function.
        if (errorHolder.get(0) != null)
            throw errorHolder.get(0);
        upProcess.checkCancelState(); // throws exception if cancelled
        updateState(ApplicationMessages.getString("threadStageTwosAndSingleStagesInTheBackGround.waitingForReboot"));
    }

    
}
