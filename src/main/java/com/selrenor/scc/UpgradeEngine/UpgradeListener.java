/*
 * Callback interface for upgrade progress. It receives the counts of packages finished and needed,
 * plus the NSM list with index lists for the pending, upgrading, finished, failed, waiting and
 * skipped states.
 */
package com.selrenor.scc.UpgradeEngine;

import java.util.ArrayList;

public interface UpgradeListener
   {
      public void updateNumberOfPackagesAndNumberOfPackagesFinished(int numberOfPackagesFinished, int numberOfPackagesNeeded);
      public void updateNsmStates(ArrayList<NsmAndItsPackages> nsmAndItsPackages, ArrayList<Integer> pendingUpgradeIndexes, ArrayList<Integer> currentlyUpgradingIndexes, 
                                  ArrayList<Integer> finishedUpgradeIndexes, ArrayList<Integer> upgradeFailedIndexes, ArrayList<Integer> waitingUpgradeIndexes,
                                  ArrayList<Integer> upgradeWasSkippedIndexes);
   }
