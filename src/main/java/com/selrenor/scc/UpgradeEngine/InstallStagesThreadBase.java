/*
 * A GUI_Thread base type for install stages, with a 900,000-millisecond cancel threshold.
 */
package com.selrenor.scc.UpgradeEngine;

import com.selrenor.Hardware_API_GUI.GUI_Thread;

public class InstallStagesThreadBase  extends GUI_Thread {

	
	public static final int TIME_BEFORE_CANCEL_TASK_ALLOWED = 15 * 60000;

	



} //end class
