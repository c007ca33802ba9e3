/*
 * Records one package's install progress on a node as a copy percentage and a set of stage flags,
 * each changed only through a setter that also notifies the objects following the upgrade. Every
 * setter compares the new value with the stored one and returns at once when they match, so
 * repeating a value triggers no refresh. On a real change, a setter passes an empty string to
 * stagesBase.updateState and/or calls refresh methods on upProc. Either argument may be null to
 * skip that notification. The setters differ in which of these they call, so changing a field's
 * setter changes who hears about it.
 */
package com.selrenor.scc.UpgradeEngine;

/*
 * This is the per node data regarding its stages.
 */
public class PackageProgress {
	/**
	 * No range is enforced; any long passed to setPercentCopyDone is stored as is.
	 */
	private long percentCopyDone = 0;
	private boolean copyDone = false;
	private boolean finishedStageOne = false;
	private boolean finishedSingleOrSecondStage = false;
	private boolean startedStageOne_i = false;
	private boolean startedSingleOrSecondStage_i = false;
	private boolean finishedSingleOrSecondStage_i = false;

	public long getPercentCopyDone() {
		return percentCopyDone;
	}

	public void setPercentCopyDone(long newPercentCopyDone,
			InstallStagesThreadBase stagesBase, UpgradeProcess upProc) {
		// Equal values return before any notification, so callers that report the same percentage
		// again trigger no refresh.
		if (percentCopyDone == newPercentCopyDone)
			return;
		percentCopyDone = newPercentCopyDone;
		if (stagesBase != null)
			stagesBase.updateState("");
		// Unlike the flag setters, a percentage change refreshes only the package counts on
		// upProc, not updateNsmStates.
		if (upProc != null)
			upProc.updateNumberOfPackagesAndNumberOfPackagesFinished();
	}

	public boolean isCopyDone() {
		return copyDone;
	}

	public void setCopyDone(boolean newCopyDone,
			InstallStagesThreadBase stagesBase, UpgradeProcess upProc) {
		if (copyDone == newCopyDone)
			return;
		copyDone = newCopyDone;
		if (stagesBase != null)
			stagesBase.updateState("");
		if (upProc != null) {
			upProc.updateNsmStates();
			upProc.updateNumberOfPackagesAndNumberOfPackagesFinished();
		}
	}

	public boolean isFinishedStageOne() {
		return finishedStageOne;
	}

	public void setFinishedStageOne(boolean newFinishedStageOne,
			InstallStagesThreadBase stagesBase, UpgradeProcess upProc) {
		if (finishedStageOne == newFinishedStageOne)
			return;
		finishedStageOne = newFinishedStageOne;
		if (stagesBase != null)
			stagesBase.updateState("");
		if (upProc != null) {
			upProc.updateNsmStates();
			upProc.updateNumberOfPackagesAndNumberOfPackagesFinished();
		}
	}

	public boolean isFinishedSingleOrSecondStage() {
		return finishedSingleOrSecondStage;
	}

	/**
	 * This setter takes no UpgradeProcess, so a change here reaches only stagesBase.
	 */
	public void setFinishedSingleOrSecondStage(
			boolean newFinishedSingleOrSecondStage,
			InstallStagesThreadBase stagesBase) {
		if (finishedSingleOrSecondStage == newFinishedSingleOrSecondStage)
			return;
		finishedSingleOrSecondStage = newFinishedSingleOrSecondStage;
		if (stagesBase != null)
			stagesBase.updateState("");
	}

	public boolean isStartedStageOne_i() {
		return startedStageOne_i;
	}

	/**
	 * The _i setters take no InstallStagesThreadBase; they notify only upProc, first
	 * updateNsmStates and then the package counts.
	 */
	public void setStartedStageOne_i(boolean newStartedStageOne_i,
			UpgradeProcess upProc) {
		if (startedStageOne_i == newStartedStageOne_i)
			return;
		startedStageOne_i = newStartedStageOne_i;
		if (upProc != null) {
			upProc.updateNsmStates();
			upProc.updateNumberOfPackagesAndNumberOfPackagesFinished();
		}
	}

	public boolean isStartedSingleOrSecondStage_i() {
		return startedSingleOrSecondStage_i;
	}

	public void setStartedSingleOrSecondStage_i(
			boolean newStartedSingleOrSecondStage_i, UpgradeProcess upProc) {
		if (startedSingleOrSecondStage_i == newStartedSingleOrSecondStage_i)
			return;
		startedSingleOrSecondStage_i = newStartedSingleOrSecondStage_i;
		if (upProc != null) {
			upProc.updateNsmStates();
			upProc.updateNumberOfPackagesAndNumberOfPackagesFinished();
		}
	}

	public boolean isFinishedSingleOrSecondStage_i() {
		return finishedSingleOrSecondStage_i;
	}

	public void setFinishedSingleOrSecondStage_i(
			boolean newFinishedSingleOrSecondStage_i, UpgradeProcess upProc) {
		if (finishedSingleOrSecondStage_i == newFinishedSingleOrSecondStage_i)
			return;
		finishedSingleOrSecondStage_i = newFinishedSingleOrSecondStage_i;
		if (upProc != null) {
			upProc.updateNsmStates();
			upProc.updateNumberOfPackagesAndNumberOfPackagesFinished();
		}
	}
}
