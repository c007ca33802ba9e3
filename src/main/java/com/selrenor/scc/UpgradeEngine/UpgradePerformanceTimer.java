/*
 * PerformanceTimer for upgrade steps. It passes the upgrade instrumentation prefix and the
 * upgrade-instrumentation boolean preference, read from PreferenceService each time a timer is
 * built.
 */
package com.selrenor.scc.UpgradeEngine;

import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.util.PerformanceTimer;

public class UpgradePerformanceTimer
   extends PerformanceTimer
{
   public final static String UPGRADE_PERFORMANCE_INSTRUMENTATION_PREFIX = 
      "Performance Instrumentation -- Upgrade: ";


   public UpgradePerformanceTimer()
   {
      super(
            UPGRADE_PERFORMANCE_INSTRUMENTATION_PREFIX,
            PreferenceService
               .get()
               .getPreferenceValueAsBoolean(
                     "CmcUpgradePreference.instrumentUpgradePerformance"));
   }
}
