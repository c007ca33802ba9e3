/*
 * Starts the initialization of one package on each selected device in parallel threads behind a
 * progress dialog, waits for them all, and passes back the first failure. spinThread stores the
 * index list, device list and package position in fields so that updateState can rebuild the
 * status line from each package's copy and stage-one progress. The work runs in the GUI_Interface
 * action handed to GUIProgressDialog. Its outcome travels back through a one-slot list and is
 * rethrown after the dialog call returns.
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

/**
 * Runs the initialization of the selected packages in background threads
 * behind a progress dialog and waits for all of them to finish, reporting copy
 * progress and the hosts still running their first stage.
 */
public class threadTheStageOnesInTheBackGround extends InstallStagesThreadBase {

	/**
	 * Positions in nsmAndPackages of the devices taking part; every loop in this class walks this
	 * list rather than the whole device list.
	 */
	private ArrayList<Integer> stagesOneIndexes;

	private ArrayList<NsmAndItsPackages> nsmAndPackages;
	private int packageIndex;

	public threadTheStageOnesInTheBackGround() {
		timeBeforeShowCloseBtn = 900000; // 15 minutes
	}

	/**
	 * Ignores the passed text and builds its own from three cases. While any copy is unfinished,
	 * it lists the percentage of each unfinished copy. Once all copies are done but some first
	 * stage is still running, it lists those hosts. When every first stage is done, it shows the
	 * copied message.
	 */
	@Override
	public void updateState(String StatusString) {

		NumberFormat perF;
		String retS = "";
		boolean allComplete = true;
		for (int packNum = 0; packNum < stagesOneIndexes.size(); packNum++) {
			if (!nsmAndPackages.get(stagesOneIndexes.get(packNum)).getPackage(packageIndex).packageProgress
					.isCopyDone()) {
				allComplete = false;
				break;
			}
		}
		if (allComplete) {
			// now we need to know if stageOne has finished...
			allComplete = true;
			for (int packNum = 0; packNum < stagesOneIndexes.size(); packNum++) {
				if (!nsmAndPackages.get(stagesOneIndexes.get(packNum)).getPackage(packageIndex).packageProgress
						.isFinishedStageOne()) {
					allComplete = false;
					break;
				}
			}
			if (allComplete) {
				retS = ApplicationMessages.getString("BasePackage.packageCopied");
			} else {
				String hostName = "";
				boolean firstFlag = true;
				// Hosts with blank names are skipped, so the list can come out empty while devices
				// are still running.
				for (int packNum = 0; packNum < stagesOneIndexes.size(); packNum++) {
					if (!nsmAndPackages.get(stagesOneIndexes.get(packNum)).getPackage(packageIndex).packageProgress
							.isFinishedStageOne()) {
						// only add to list if there is a hostname
						if (nsmAndPackages.get(stagesOneIndexes.get(packNum)).getHostname().trim().length() > 0) {
							if (firstFlag) {
								firstFlag = false;
								hostName = nsmAndPackages.get(stagesOneIndexes.get(packNum)).getHostname().trim();
							} else {
								hostName = ApplicationMessages.getFormattedString(
										"threadTheStageOnesInTheBackGround.concatHostNames",
										new Object[] { hostName,
										nsmAndPackages.get(stagesOneIndexes.get(packNum)).getHostname().trim() });
							}
						}
					}
				}
				retS = ApplicationMessages.getFormattedString("threadTheStageOnesInTheBackGround.multiStageOnes",
						new Object[] { hostName });
			}
		} else {
			boolean firstFlag = true;
			for (int packNum = 0; packNum < stagesOneIndexes.size(); packNum++) {
				if (!nsmAndPackages.get(stagesOneIndexes.get(packNum)).getPackage(packageIndex).packageProgress
						.isCopyDone()) {
					// The progress value runs from 0 to 100, so it is divided by 100 for the
					// percent formatter; 45 becomes 0.45 and prints as 45% in an English locale.
					perF = NumberFormat.getPercentInstance(UserLocale.getInstance().getCurrentLocale());
					String percentage = perF.format(nsmAndPackages.get(stagesOneIndexes.get(packNum)).getPackage(packageIndex).packageProgress
							.getPercentCopyDone() / 100.0);
					if (nsmAndPackages.get(stagesOneIndexes.get(packNum)).getHostname().trim().length() > 0) {
						percentage = ApplicationMessages.getFormattedString(
								"threadTheStageOnesInTheBackGround.concatHostName",
								new Object[] { percentage,
								nsmAndPackages.get(stagesOneIndexes.get(packNum)).getHostname().trim() });
					}
					if (firstFlag) {
						firstFlag = false;
						retS = percentage;
					} else {
						retS = ApplicationMessages.getFormattedString(
								"threadTheStageOnesInTheBackGround.concatPercentages",
								new Object[] { retS,
								percentage });
					}
				}
			}
			retS = ApplicationMessages.getFormattedString("threadTheStageOnesInTheBackGround.multiNodes",
					new Object[] { retS });
		}
		super.updateState(retS);

	}

	public void spinThread(final Component inComp, final UpgradeProcess upProcess, ArrayList<Integer> stagesOneIndexes,
			ArrayList<NsmAndItsPackages> nsmAndPackages, int packageIndex) throws Throwable {
		final ArrayList<Integer> locStageOneIndexList = this.stagesOneIndexes = stagesOneIndexes;
		this.nsmAndPackages = nsmAndPackages;
		this.packageIndex = packageIndex;
		// One-slot holder, pre-filled with null, that lets the anonymous action pass a failure
		// out; a non-null entry afterwards means the run failed.
		final ArrayList<Throwable> retElist = new ArrayList<Throwable>();
		retElist.add(0, null);

		al = new GUI_Interface() {
			@Override
			public boolean actionPerformed() {
				threadTheStageOnesInTheBackGround.this.updateState(ApplicationMessages.getString("threadTheStageOnesInTheBackGround.initializingInstallation"));
				try {
					ArrayList<Thread> threadAL = new ArrayList<Thread>();
					// Each doInitialization call returns the Thread doing that package's work, so
					// all devices start before any is awaited.
					for (int i = 0; i < locStageOneIndexList.size(); i++) {
						upProcess.checkCancelState();
						threadAL.add(nsmAndPackages.get(locStageOneIndexList.get(i)).getPackage(packageIndex)
								.doInitialization(inComp, threadTheStageOnesInTheBackGround.this, upProcess));
					}
					// Joins in list order, so the total wait is set by the slowest thread; the
					// timer logs how long each join blocked.
					for (int i = 0; i < threadAL.size(); i++) {
						upProcess.checkCancelState();
						PerformanceTimer upPT = new UpgradePerformanceTimer();
						threadAL.get(i).join();
						upPT.finish("waiting for doStageRun thread (" + i + ") to finish:");
					}

					// Packages are checked only after every thread has ended; the first stored
					// exception is kept and any later ones are not reported.
					for (int i = 0; i < threadAL.size(); i++) {
						upProcess.checkCancelState();
						// now do a package specific check and return error if needed.
						BasePackage bP = nsmAndPackages.get(locStageOneIndexList.get(i)).getPackage(packageIndex);
						if (bP.getReturnException() != null) {
							retElist.set(0, bP.getReturnException());
							return false;
						}
					}
					return true;
				} catch (Exception ex) {
					retElist.set(0, ex);
					return false;
				}
			}
		};
		GUIProgressDialog.Create(inComp, this, false);
		if (retElist.get(0) != null) {
			throw retElist.get(0);
		}

	}
}
