/*
 * Fetches hardware and system status readings from the connected unit while a progress dialog is
 * shown, then serves the cached results through getters. The second constructor picks what to
 * fetch from the hardware version string. A version that passes isHardwareVersion70Capable gets a
 * single hardware report. Any other version gets a long chain of individual readings. In both
 * branches the work is wrapped in a GUI_Interface stored in the inherited al field and handed to
 * GUIProgressDialog.Create. The getters never fetch anything: they only return what the dr object
 * has cached, so they return fresh data only after that fetch step has run.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_CPU;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IDE;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_MdStat;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;

/**
 * Subclass of GUIDataRetriever that relies on the inherited dr, al and dSetter members and the
 * updateState and updateError helpers; it declares no fields of its own.
 */
public class GUIDataRetriever_PassiveReporting extends GUIDataRetriever {
	
	/**
	 * Builds a retriever with no progress dialog and no fetch task, so the getters return whatever
	 * dr already has cached.
	 */
	public GUIDataRetriever_PassiveReporting(GUIDataSetter dSetter) {
		super(dSetter);
	}

	/**
	 * Schedules a fetch of whatever dr reports as not yet cached. driveCount is captured by the
	 * anonymous task and passed to the drive temperature and drive status calls. hardwareVersion
	 * only chooses between the report path and the per-item path.
	 */
	public GUIDataRetriever_PassiveReporting(GUIDataSetter setter, Component parent, int driveCount, String hardwareVersion) {
		super(setter);

		// Stops before any version check or dialog when the socket is not connected or the session
		// is not logged in, so no task is built and no dialog appears; the getters then serve only
		// existing cache contents.
		if (!dr.isSocketConnected() || !dr.isLoggedIn()) return;
		
		HardwareVersion hv = new HardwareVersion();

		// Selects the single hardware-report fetch for version-70-capable units. In that case none
		// of the per-item readings below are fetched by this constructor.
		if (hv.isHardwareVersion70Capable(hardwareVersion)) {

			// No dialog is created when the hardware report is already cached; the constructor
			// simply ends.
			if (dr.getReportHardware_GetNeeded()) {
				// The task returns true on success and false on failure; the failure result comes
				// after updateError has reported the cause.
				al = new GUI_Interface() {
					public boolean actionPerformed() {
						try {
							// The status text is built with the location from dSetter so the
							// dialog names which unit is being read.
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getHwInfoState", new Object[]{dSetter.getLocation()}));
							dr.getReportHardware();
						} catch (Throwable t) {
			                updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getHwInfoError1", new Object[]{dSetter.getLocation()}), t);
			                return false;
						}
						
						// The finished message is only reached when the report call did not throw.
						updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.finishedGetState", new Object[]{dSetter.getLocation()}));

						return true;
					}
				};
				// The task is stored in al before this object is passed to the dialog, so it is
				// already in place when the dialog receives it.
				GUIProgressDialog.Create(parent, this, true);
			}
		} else {
			//If any of these pieces of info are not cached, make a progress dialog
			//that fetches all of them; if everything is cached, don't make one.
			if (dr.getMemShared_GetNeeded() || dr.getMemBuffer_GetNeeded() || dr.getSwapTotal_GetNeeded() || dr.getMemCache_GetNeeded() || dr.getSwapFree_GetNeeded() || dr.getCPUInfo_GetNeeded() || dr.getStatCpu_GetNeeded() || dr.getStatPage_GetNeeded() || dr.getStatSwap_GetNeeded() || dr.getStatCtxt_GetNeeded() || dr.getStatBtime_GetNeeded() || dr.getStatProc_GetNeeded() || dr.getLoadAvg_GetNeeded() || dr.getUpTime_GetNeeded() || dr.getCmdLine_GetNeeded() || dr.getDma_GetNeeded() || dr.getMemTotal_GetNeeded() || dr.getMemFree_GetNeeded() || dr.getMdsUnDevice_GetNeeded() || dr.getMdsReadAh_GetNeeded() || dr.getFirmVer_GetNeeded() || dr.getMdStat_GetNeeded() || dr.getPciCt_GetNeeded() || dr.getSupportKey_GetNeeded() || dr.getSensorLimits_GetNeeded() || dr.getSensorLevels_GetNeeded() || dr.getIDE_GetNeeded() || dr.getActivePowerSupply_GetNeeded() || dr.getDriveTemp_GetNeeded() || dr.getDriveStatus_GetNeeded() || dr.getNumberOfPowerSupplies_GetNeeded() || dr.getFibreChannel_GetNeeded() || dr.getThreeWare_GetNeeded() || dr.getNvram_GetNeeded()) {
				// Each reading below has a matching flag in the condition above. Once any single
				// flag is set, this task refetches every item, cached or not. For example, if only
				// swap-free is missing, all the readings run again, starting with the support key.
				al = new GUI_Interface() {
					public boolean actionPerformed() {
						try {
							// Every step follows the same pattern: post a status message with the
							// location, call the fetch, and on any Throwable report it and return
							// false. The first failure therefore aborts the rest, and later items
							// keep their previous cache state.
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getSupportKeyState", new Object[]{dSetter.getLocation()}));
							dr.getSupportKey();
						} catch (Throwable t) {
							// Unlike the hardware-report path, the error texts in this branch use
							// getString with no location argument.
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getSupportKeyError"), t);
							return false;
						}

						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getSensorLevelsState", new Object[]{dSetter.getLocation()}));
							dr.getSensorLevels();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getSensorLevelsError"), t);
							return false;
						}

						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getIdeState", new Object[]{dSetter.getLocation()}));
							dr.getIDE();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getIdeError"), t);
							return false;
						}

						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getActivePowerSupplyState", new Object[]{dSetter.getLocation()}));
							dr.getActivePowerSupply();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getActivePowerSupplyError"), t);
							return false;
						}

						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getDriveTemperatureState", new Object[]{dSetter.getLocation()}));
							// Uses the driveCount given to the constructor. The number of drives
							// queried here, and so the size of what getDriveTemp later returns,
							// follows that argument.
							dr.getDriveTemp(driveCount);
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getDriveTemperatureError"), t);
							return false;
						}

						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getDriveStatusState", new Object[]{dSetter.getLocation()}));
							// Takes the same driveCount as the temperature step, so both per-drive
							// readings cover the same drives.
							dr.getDriveStatus(driveCount);
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getDriveStatusError"), t);
							return false;
						}

						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getPowerSuppliesState", new Object[]{dSetter.getLocation()}));
							dr.getNumberOfPowerSupplies();
						} catch (Throwable t) {
			                updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getPowerSuppliesError"), t);
			                return false;
						}
            				
						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getFibreChannelState", new Object[]{dSetter.getLocation()}));
							// If fibre channel fails, the chain stops here, and NVRAM plus all the
							// memory and stat readings after it are not fetched in this run.
							dr.getFibreChannel();
						} catch (Throwable t) {
			                updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getFibreChannelError"), t);
			                return false;
						}
            				
						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getNvramState", new Object[]{dSetter.getLocation()}));
							dr.getNvram();
						} catch (Throwable t) {
			                updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getNvramError"), t);
			                return false;
						}            				
		
						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getFreeMemoryState", new Object[]{dSetter.getLocation()}));
							dr.getMemFree();
						} catch (Throwable t) {
			                updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getFreeMemoryError"), t);
			                return false;
						}
		

						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getMdsUnusedDeviceState", new Object[]{dSetter.getLocation()}));
							dr.getMdsUnDevice();
						} catch (Throwable t) {
			                updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getMdsUnusedDeviceError"), t);
			                return false;
						}
		

						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getMdsReadAheadState", new Object[]{dSetter.getLocation()}));
							dr.getMdsReadAh();
						} catch (Throwable t) {
                			updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getMdsReadAheadError"), t);
                			return false;
				        }
		

						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getFwVersionState", new Object[]{dSetter.getLocation()}));
							dr.getFirmVer();
						} catch (Throwable t) {
                			updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getFwVersionError"), t);
                			return false;
			        	}

		
						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getMdStatState", new Object[]{dSetter.getLocation()}));
							// The RAID status read here is exposed later as a list of Info_MdStat
							// objects by getMdStat.
							dr.getMdStat();
						} catch (Throwable t) {
				            updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getMdStatError"), t);
				            return false;
				        }

				        try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getPciState", new Object[]{dSetter.getLocation()}));
							dr.getPciCt();
						} catch (Throwable t) {
				            updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getPciError"), t);
			                return false;
						}


					        
						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getSensorLimitsState", new Object[]{dSetter.getLocation()}));
							dr.getSensorLimits();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getSensorLimitsError"), t);
							return false;						
				        }

				        try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getLoadAverageState", new Object[]{dSetter.getLocation()}));
							dr.getLoadAvg();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getLoadAverageError"), t);
			                return false;
						}

				        try {
							// No status message is posted for this step, so the load-average
							// message stays visible while uptime is fetched.
							dr.getUpTime();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getUpTimeError"), t);
			                return false;
						}

				        try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getCommandLineState", new Object[]{dSetter.getLocation()}));
							dr.getCmdLine();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getCommandLineError"), t);
			                return false;
						}

				        try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getDmaState", new Object[]{dSetter.getLocation()}));
							dr.getDma();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getDmaError"), t);
			                return false;
						}

				        try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getMemoryTotalState", new Object[]{dSetter.getLocation()}));
							dr.getMemTotal();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getMemoryTotalError"), t);
			                return false;
						}
				        // Steps 225 through 281 read the kernel stat fields one by one; each can
				        // fail on its own and stop the chain at that point.
				        try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getStatPageState", new Object[]{dSetter.getLocation()}));
							dr.getStatPage();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getStatPageError"), t);
			                return false;
						}

					        				        				        				        				        
				        try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getStatSwapState", new Object[]{dSetter.getLocation()}));
							dr.getStatSwap();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getStatSwapError"), t);
			                return false;
						}

				       
				        try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getStatCtxtState", new Object[]{dSetter.getLocation()}));
							dr.getStatCtxt();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getStatCtxtError"), t);
			                return false;
						}

		        
				        try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getStatBtimeState", new Object[]{dSetter.getLocation()}));
							dr.getStatBtime();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getStatBtimeError"), t);
			                return false;
						}

		       
				        try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getStatProcState", new Object[]{dSetter.getLocation()}));
							dr.getStatProc();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getStatProcError"), t);
			                return false;
						}

				        
				        try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getStatCpuState", new Object[]{dSetter.getLocation()}));
							dr.getStatCpu();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getStatCpuError"), t);
			                return false;
						}

			        	
				        try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getCpuInfoState", new Object[]{dSetter.getLocation()}));
							dr.getCPUInfo();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getCpuInfoError"), t);
			                return false;
						}


				        try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getMemorySharedState", new Object[]{dSetter.getLocation()}));
							dr.getMemShared();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getMemorySharedError"), t);
			                return false;
						}

				        
				        try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getMemoryBufferState", new Object[]{dSetter.getLocation()}));
							dr.getMemBuffer();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getMemoryBufferError"), t);
			                return false;
						}

			     							
				    	try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getSwapTotalState", new Object[]{dSetter.getLocation()}));
							dr.getSwapTotal();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getSwapTotalError"), t);
			                return false;
						}

						
				    	try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getMemoryCacheState", new Object[]{dSetter.getLocation()}));
							dr.getMemCache();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getMemoryCacheError"), t);
			                return false;
						}
	
				    	
				    	try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getSwapFreeState", new Object[]{dSetter.getLocation()}));
							dr.getSwapFree();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.getSwapFreeError"), t);
			                return false;
						}

				    	
				    	try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.get3WareState", new Object[]{dSetter.getLocation()}));
							// The 3ware reading runs last. A failure here still returns false even
							// though every other item was fetched successfully.
							dr.getThreeWare();
						} catch (Throwable t) {
							updateError(ApplicationMessages.getString("GUIDataRetriever_PassiveReporting.get3WareError"), t);
			                return false;
						}

				    	// Reached only when every step above returned normally.
				    	updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.finishedGetState", new Object[]{dSetter.getLocation()}));
						return true;
					}
				}; //end of GUI_Interface instantiation
				// Same hand-off as the report path. This branch is skipped entirely when every
				// flag above is false, so a fully cached unit opens no dialog.
				GUIProgressDialog.Create(parent, this, true);
			}
		}
	}

	/**
	 * Filled only by the version-70 branch of the constructor. With the per-item branch, or after
	 * an early return, it gives whatever dr cached earlier.
	 */
	public HALReport_XML getReportHardware() {
		return dr.getReportHardware_Cached();
	}

	/**
	 * The sensor getters return lists of strings exactly as cached; the limits and levels are
	 * fetched in separate steps, so one can be fresh while the other is stale after a failed run.
	 */
	public ArrayList<String> getSensorLimits() {
		return dr.getSensorLimits_Cached();
	}

	public ArrayList<String> getSensorLevels() {
		return dr.getSensorLevels_Cached();
	}

	/**
	 * Returns the cached drive-controller entries as Info_IDE objects rather than raw strings.
	 */
	public ArrayList<Info_IDE> getIDE() {
		return dr.getIDE_Cached();
	}

	public String getActivePowerSupply() {
		return dr.getActivePowerSupply_Cached();
	}

	/**
	 * Holds data for as many drives as driveCount requested in the most recent fetch, not
	 * necessarily the current drive count.
	 */
	public ArrayList<String> getDriveTemp() {
		return dr.getDriveTemp_Cached();
	}

	public ArrayList<String> getDriveStatus() {
		return dr.getDriveStatus_Cached();
	}

	/**
	 * Returned as a list of strings even though the name suggests a single count; callers get the
	 * cached list unchanged.
	 */
	public ArrayList<String> getNumberOfPowerSupplies() {
		return dr.getNumberOfPowerSupplies_Cached();
	}

	public ArrayList<String> getFibreChannel() {
		return dr.getFibreChannel_Cached();
	}

	public ArrayList<String> getThreeWare() {
		return dr.getThreeWare_Cached();
	}

	public ArrayList<String> getNvram() {
		return dr.getNvram_Cached();
	}

	/**
	 * This and the following memory and stat getters are filled only by the per-item branch of the
	 * constructor.
	 */
	public String getMemFree() {
		return dr.getMemFree_Cached();
	}

	public String getMdsUnDevice() {
		return dr.getMdsUnDevice_Cached();
	}

	public String getMdsReadAh() {
		return dr.getMdsReadAh_Cached();
	}

	public String getFirmVer() {
		return dr.getFirmVer_Cached();
	}

	/**
	 * Returns the cached RAID status objects. If the chain stopped before the mdstat step, this is
	 * the value from any earlier successful run.
	 */
	public ArrayList<Info_MdStat> getMdStat() {
		return dr.getMdStat_Cached();
	}

	public ArrayList<String> getPciCt() {
		return dr.getPciCt_Cached();
	}

	/**
	 * The support key is the first item fetched, so it is the most likely to be fresh when a later
	 * step fails.
	 */
	public String getSupportKey() {
		return dr.getSupportKey_Cached();
	}

	public String getLoadAvg() {
		return dr.getLoadAvg_Cached();
	}

	/**
	 * Fetched right after load average, without its own status message, but cached the same way as
	 * the other readings.
	 */
	public String getUpTime() {
		return dr.getUpTime_Cached();
	}

	public String getCmdLine() {
		return dr.getCmdLine_Cached();
	}

	public String getDma() {
		return dr.getDma_Cached();
	}

	public String getMemTotal() {
		return dr.getMemTotal_Cached();
	}

	/**
	 * The stat getters here each return one cached string; they are fetched in a different order
	 * from the one they are listed in.
	 */
	public String getStatPage() {
		return dr.getStatPage_Cached();
	}

	public String getStatSwap() {
		return dr.getStatSwap_Cached();
	}

	public String getStatCtxt() {
		return dr.getStatCtxt_Cached();
	}

	public String getStatBtime() {
		return dr.getStatBtime_Cached();
	}

	public String getStatProc() {
		return dr.getStatProc_Cached();
	}

	public String getStatCpu() {
		return dr.getStatCpu_Cached();
	}

	public String getMemShared() {
		return dr.getMemShared_Cached();
	}

	public String getMemBuffer() {
		return dr.getMemBuffer_Cached();
	}

	public String getSwapTotal() {
		return dr.getSwapTotal_Cached();
	}

	public String getMemCache() {
		return dr.getMemCache_Cached();
	}

	public String getSwapFree() {
		return dr.getSwapFree_Cached();
	}

	/**
	 * Returns the cached CPU details as Info_CPU objects. It is filled by the per-item branch just
	 * before the shared-memory reading.
	 */
	public ArrayList<Info_CPU> getCPUInfo() {
		return dr.getCPUInfo_Cached();
	}
}
