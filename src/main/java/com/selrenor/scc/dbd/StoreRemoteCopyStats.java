/*
 * Gathers and formats progress figures for one remote snapshot copy between two management groups,
 * for display. The constructor and update look up the remote snapshot's VolumeStack through the
 * shared HydraDataModel. They cache state, percent, start time, elapsed time, copied pages and a
 * current rate, which the string getters then format; some getters query the data model again
 * instead. Each update keeps the previous elapsed time and page count, so the current rate is the
 * change between two consecutive updates. Remaining time blends that rate with the whole-copy
 * average, and falls back to a percent-based estimate when page counts are unavailable.
 */
package com.selrenor.scc.dbd;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.framework.DurationMS;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.JPnl_NSMTime;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.DiskUsageSummaryChartPanel;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.io.Serializable;
import java.text.NumberFormat;

public class StoreRemoteCopyStats implements Serializable
{
   private static final long serialVersionUID = -6503613112764916631L;
   
   /**
    * Status labels are resolved once, when the class is initialised; getState returns these exact
    * instances, and the getters compare against COPYING and COMPLETE with equals.
    */
   private static final String ERROR = ApplicationMessages.getString("StoreRemoteCopyStats.errorStatus"); //$NON-NLS-1$
   private static final String STARTING = ApplicationMessages.getString("StoreRemoteCopyStats.startingStatus"); //$NON-NLS-1$
   public static final String COPYING = ApplicationMessages.getString("StoreRemoteCopyStats.copyingStatus"); //$NON-NLS-1$
   public static final String COMPLETE = ApplicationMessages.getString("StoreRemoteCopyStats.completeStatus"); //$NON-NLS-1$
   private static final String STALLED = ApplicationMessages.getString("StoreRemoteCopyStats.stalledStatus"); //$NON-NLS-1$
   private static final String TIMEOUT = ApplicationMessages.getString("StoreRemoteCopyStats.waitingStatus"); //$NON-NLS-1$
   
   /**
    * Messages for copy statuses 26 to 40, chosen by getStalledState.
    */
   private static final String COPY_PRIMARY_NO_GLOBAL = ApplicationMessages.getString("StoreRemoteCopyStats.primaryNoGlobalStatus"); //$NON-NLS-1$
   private static final String COPY_PRIMARY_RIPC_NOT_SUPPORTED = ApplicationMessages.getString("StoreRemoteCopyStats.primaryRemoteCopyNotSupportedStatus"); //$NON-NLS-1$
   private static final String COPY_PRIMARY_LICENSE_VIOLATION = ApplicationMessages.getString("StoreRemoteCopyStats.primaryLicenseViolationStatus"); //$NON-NLS-1$
   private static final String COPY_PRIMARY_NOT_FOUND = ApplicationMessages.getString("StoreRemoteCopyStats.primaryNotFoundStatus"); //$NON-NLS-1$
   private static final String COPY_PRIMARY_NOT_SNAPSHOT = ApplicationMessages.getString("StoreRemoteCopyStats.primaryNotSnapshotStatus"); //$NON-NLS-1$
   private static final String COPY_PRIMARY_UNFINISHED_COPY = ApplicationMessages.getString("StoreRemoteCopyStats.primaryUnfinishedCopyStatus"); //$NON-NLS-1$
   private static final String COPY_PRIMARY_NOT_AVAILABLE = ApplicationMessages.getString("StoreRemoteCopyStats.primaryNotAvailableStatus"); //$NON-NLS-1$
   private static final String COPY_PRIMARY_RESTRIPING = ApplicationMessages.getString("StoreRemoteCopyStats.primaryRestripingStatus"); //$NON-NLS-1$
   private static final String COPY_PRIMARY_LTIME_CHANGED = ApplicationMessages.getString("StoreRemoteCopyStats.primaryLtimeChangedStatus"); //$NON-NLS-1$
   private static final String COPY_REMOTE_LICENSE_VIOLATION = ApplicationMessages.getString("StoreRemoteCopyStats.remoteLicenseViolationStatus"); //$NON-NLS-1$
   private static final String COPY_REMOTE_NOT_AVAILABLE = ApplicationMessages.getString("StoreRemoteCopyStats.remoteNotAvailableStatus"); //$NON-NLS-1$
   private static final String COPY_REMOTE_RESTRIPING = ApplicationMessages.getString("StoreRemoteCopyStats.remoteRestripingStatus"); //$NON-NLS-1$
   private static final String COPY_REMOTE_LTIME_CHANGED = ApplicationMessages.getString("StoreRemoteCopyStats.remoteLtimeChangedStatus"); //$NON-NLS-1$
   private static final String COPY_REMOTE_NOT_SYNCED = ApplicationMessages.getString("StoreRemoteCopyStats.remoteNotSyncedStatus"); //$NON-NLS-1$
   private static final String COPY_REMOTE_WORKING_WINDOW_CHANGED = ApplicationMessages.getString("StoreRemoteCopyStats.remoteWorkingWindowChangedStatus"); //$NON-NLS-1$
   
   public static final String NOT_AVAILABLE = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
   private static final String UNITS_KBSEC = ApplicationMessages.getString("StoreRemoteCopyStats.dataRateFormat"); //$NON-NLS-1$
   /**
    * Bound above which getAvgDataRate and getCurrentRate throw instead of returning a figure.
    */
   private static final int INFINITE_RATE = 1000000000;
   private static final String MANUAL_SNAPSHOT = ApplicationMessages.getString("StoreRemoteCopyStats.manualSnapshot"); //$NON-NLS-1$
   private static final String SCHEDULED_SNAPSHOT = ApplicationMessages.getString("StoreRemoteCopyStats.scheduledSnapshot"); //$NON-NLS-1$
   
   private String primaryMG;
   private String primarySnapshot;
   private String remoteMG;
	private String remoteSnapshot;
	private String originalMG;
	private String originalSnapshot;
	private boolean isScheduledSnapshot;
	private String nextOccurrence;
	/**
	 * Cached by update; stays NOT_AVAILABLE until a VolumeStack is found.
	 */
	private String state = NOT_AVAILABLE; 
	/**
	 * Set to -1 when getPercentCopied throws, which getPercentS then reports as null.
	 */
	private float percent = 0;
	private long startTime = 0; //msecs
	private long elapsedTime = 0; //msecs
	/**
	 * The ...Last fields hold the values from the previous update; getDeltaTime and
	 * getDeltaPagesCopied subtract them from the current ones.
	 */
	private long elapsedTimeLast = 0L;
	private long totalPages = 0;
	private long totalPagesLast = 0;
	private float currentRate = 0;
	/**
	 * Last nonzero rate seen while COPYING, shown by getCurrentDataRateS when the current rate
	 * drops to zero.
	 */
	private float currentRateLast = 0L; //Kb/sec
	
	public StoreRemoteCopyStats(String primaryMGName, String primarySnapshotName, String secondaryMGName, String secondarySnapshotName, Component parent)
	{
		primaryMG = primaryMGName;
		primarySnapshot = primarySnapshotName;
		remoteMG = secondaryMGName;
		remoteSnapshot = secondarySnapshotName;
		// Fills the cached fields straight away when the remote snapshot is found. On this first
		// call the ...Last fields are still zero, so the first current rate covers the whole copy
		// so far.
		update(parent);
	}
	
	public void update(Component parent)
	{
      // Reads the remote group's snapshot; if it is not found, every cached field keeps its
      // previous value.
      VolumeStack volumeStack = getVolumeStack(remoteMG, remoteSnapshot, parent);
		if (volumeStack != null)
		{
		   //Set Scheduled Status and Next Occurrence
		   isScheduledSnapshot = volumeStack.isScheduledSnapshot();
		   if (isScheduledSnapshot)
		   {
		      // Left unchanged for manual snapshots, so it stays null unless a scheduled snapshot
		      // was seen before.
		      nextOccurrence = getNextOccurrence(volumeStack, remoteMG, parent);
		   }
		   
		   //Set Original Snap and MG
		   originalMG = volumeStack.getOriginalMG().toString();
         originalSnapshot = volumeStack.getOriginalSnap().toString();
		   
		   state = getState(remoteMG, volumeStack);
		   try
			{
		      percent = getPercentCopied(volumeStack);
		   }
			catch (Exception ex)
			{		   
		      percent = -1;
			}
	      startTime = getStartTime(volumeStack);
		   // The previous values must be saved before the new ones are read; otherwise
		   // getDeltaTime and getDeltaPagesCopied would return zero.
		   elapsedTimeLast = elapsedTime;
	      elapsedTime = getElapsedTime(volumeStack);
	      totalPagesLast = totalPages;
		   totalPages = getDataCopiedPages(volumeStack);
		   // Remembered before currentRate is recomputed, and only while copying with a nonzero
		   // rate, so a later zero reading can fall back to it.
		   if (state.equals(COPYING) && (currentRate != 0))
		   {
		      currentRateLast = currentRate;
		   }
		   try
         {
			   // Depends on the elapsed time and page fields set just above, so it must run after
			   // them.
			   currentRate = getCurrentRate();
			}
         catch (Exception ex)
         {
		      // currentRate keeps its previous value.
         }
		}
	}
	
	/**
	 * Returns null when either name is null, the group has no data model or Global, the Global
	 * fails canDo42Stuff, the named volume is not a VolumeStack, or the lookup throws. The stack
	 * trace is printed only when the debug preference is on.
	 */
	public static VolumeStack getVolumeStack(String remoteMGName, String secondarySnapshotName, Component parent)
	{
	   VolumeStack volumeStack = null;
	   if ((remoteMGName != null) && (secondarySnapshotName != null))
	   {
			systemIdDataModel dmSystemId = HydraDataModel.getOurDataModel().getSystemIdModel(remoteMGName);
			if ((dmSystemId != null) && (dmSystemId.getGlobal() != null) && dmSystemId.getGlobal().canDo42Stuff())
			{
			   try
		      { 
					Volume volume = dmSystemId.getGlobal().getVolume(new Name(secondarySnapshotName));
					if ((volume != null) && (volume instanceof VolumeStack))
		         {
		            volumeStack = (VolumeStack) volume;
		         }
		         else
		         {
		            volumeStack = null;
		         }
	         }
		      catch (Exception ex)
		      { 
			       if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
			       { ex.printStackTrace();
			       }
			       volumeStack = null;
		      }
			}
	   }
		return volumeStack;
	}
		
	/**
	 * Computes the state afresh for any named snapshot without assigning this object's cached
	 * fields; a snapshot that is not found gives NOT_AVAILABLE.
	 */
	public String getStateS(String primaryMGName, String primarySnapshotName, Component parent)
	{
	   String stateS = NOT_AVAILABLE;
      VolumeStack volumeStack = getVolumeStack(primaryMGName, primarySnapshotName, parent);
      if (volumeStack != null)
	   {
	      stateS = getState(primaryMGName, volumeStack);
		}
      return stateS;
	}
	
	/**
	 * Formats the next run of the snapshot's schedule, or returns NOT_AVAILABLE when the group,
	 * its Global or the schedule is missing.
	 */
	private String getNextOccurrence(VolumeStack volumeStack, String primaryMGName, Component parent)
	{
	   String nextOccurrence = NOT_AVAILABLE;
	   if ((volumeStack != null) && (primaryMGName != null))
	   {
	   	systemIdDataModel dmSystemId = HydraDataModel.getOurDataModel().getSystemIdModel(primaryMGName);
	   	if ((dmSystemId != null) && (dmSystemId.getGlobal() != null))
	   	{
	   	   Schedule schedule = dmSystemId.getGlobal().getSchedule(volumeStack.getScheduleId());
	   	   if (schedule != null)
	   	   {
	   			NumAndUnit biggest = Schedule.getBiggestUnits(schedule.recurNum);
	   	      // A zero count from getBiggestUnits gives the nextOccurrenceNever message instead of
	   	      // a time.
	   	      if (biggest.num == 0)
	   	      {
	   	         nextOccurrence = ApplicationMessages.getString("StoreRemoteCopyStats.nextOccurrenceNever"); //$NON-NLS-1$
	   	      }
	   	      else
	   	      {
	   	         // The schedule start and the group's current time are both moved into the zone
	   	         // for the connected address before the next time is computed, so both are in one
	   	         // zone.
	   	         FormattedCalendar nextOccuranceTime = FormattedCalendar.fromCalendar(Schedule.getNextOccurrenceTime(
	   	         JPnl_NSMTime.changeZoneToNSMZone(dmSystemId.getConnectedAddress(), schedule.startDateTime.getAsGregCal(), parent),
	   	         JPnl_NSMTime.changeZoneToNSMZone(dmSystemId.getConnectedAddress(), dmSystemId.getGlobal().getCurrentTime().getAsGregCal(), parent),
	   	         biggest));
	   	         nextOccurrence = nextOccuranceTime.toString();
	   	      }  
	   	   }   
	   	}
	   }
	   return nextOccurrence;
	}
	
	/**
	 * Maps a VolumeStack to a display label. A non-empty error code wins over the copy status.
	 * Otherwise, status 0 means complete only when the percent is exactly 100, and any nonzero
	 * status is first checked for incompatible managers.
	 */
	public String getState(String primaryMGName, VolumeStack volumeStack)
	{
	   String state = NOT_AVAILABLE;
	   if (volumeStack.getError_RC().length() > 0)
	   {
	      systemIdDataModel dmSystemId = HydraDataModel.getOurDataModel().getSystemIdModel(primaryMGName);
			// Groups passing canDo90Stuff get a pointer to the alarms; others show the raw error
			// code.
			if ((dmSystemId != null) && (dmSystemId.getGlobal() != null) && dmSystemId.getGlobal().canDo90Stuff())
         {
				state = new StringAndColor(ApplicationMessages.getString("StoreRemoteCopyStats.errorSeeAlarms"), ItemStatus.Warning).getStr(); //$NON-NLS-1$
         }
         else
         {
            state = new StringAndColor(volumeStack.getError_RC(), ItemStatus.Warning).getStr();
         }
		}
	   else
	   {
	      long copyStatus = volumeStack.getCopyStatus();
		   if (copyStatus == 0)
		   {
	         try
				{
		         double percentCopied = getPercentCopied(volumeStack);
		         // Only exactly 100 counts as complete here; any lower value, such as 99.9, gives
		         // NOT_AVAILABLE.
		         if (percentCopied == 100.0)
		         {
		            state = COMPLETE;
		         }
		         else
		         {
		            state = NOT_AVAILABLE;
		         }
		      }
				catch (Exception ex)
				{
					state = NOT_AVAILABLE;
				}
		   }
	      else
	      {
	         // A manager mismatch returns at once and overrides every status code below.
	         StringAndColor mismatchStatus = getBadManagerVersionStatus(primaryMGName, volumeStack);
			   if (mismatchStatus != null)
			   {
			      return mismatchStatus.getStr();
			   }
	      
	         // The checks run in order, so 7, 6 and 15 are caught before the general below-20
	         // error case, which also takes negative codes. 21 to 24 is copying, 25 is complete,
	         // and 26 and above go to getStalledState.
	         if (copyStatus == 7)
		      {
		         state = TIMEOUT;
		      }
	         else if ((copyStatus == 6) || (copyStatus == 15))
	         {
	            state = ApplicationMessages.getString("StoreRemoteCopyStats.delayDueToRestripingStatus"); //$NON-NLS-1$
	         }
	         else if ((copyStatus < 20))
		      {
		         state = new StringAndColor(ERROR, ItemStatus.Warning).getStr();
		      }
		      else if ((copyStatus == 20))
		      {
		         state = STARTING;
		      }
		      else if ((copyStatus > 20) && (copyStatus < 25))
		      {
		         state = COPYING;
		      }
		      else if ((copyStatus == 25))
		      {
		         state = COMPLETE;
		      }
		      else if ((copyStatus > 25))
		      {
		         state = new StringAndColor(getStalledState(copyStatus), ItemStatus.Warning).getStr();
		      }	
		   }
	   }
	   return state;
	}
	
	/**
	 * Checks the managers of this object's primary and remote groups for remote-copy
	 * compatibility. It returns null when the stack is null, the status is 0, the primary group or
	 * its Global is missing, the remote group is missing, or the managers are compatible.
	 */
	public StringAndColor getBadManagerVersionStatus(String primaryMGName, VolumeStack volumeStack)
	{
	   StringAndColor mismatchStatus = null; 
	   if ((volumeStack != null) && (volumeStack.getCopyStatus() != 0))
		{
	      systemIdDataModel dmSystemId = HydraDataModel.getOurDataModel().getSystemIdModel(primaryMG);
			if ((dmSystemId != null) && (dmSystemId.getGlobal() != null))
			{
		      systemIdDataModel dmSystemId2 = HydraDataModel.getOurDataModel().getSystemIdModel(remoteMG);
				if (dmSystemId2 != null)
				{
				   boolean areCompatible = new Global_Upgrade_Paths().areManagersRemoteCopyCompatible(dmSystemId, dmSystemId2); 
				   if (!areCompatible)
			      {
				      mismatchStatus = new StringAndColor(ApplicationMessages.getString("StoreRemoteCopyStats.badRemoteCopyManager2"), ItemStatus.Warning); //$NON-NLS-1$
			      }
				}
			}
	   }
	   return mismatchStatus;
	}
	
	private static String getStalledState(long copyStatus)
	{
	   String state;
	   // The long code is narrowed to int for the switch; 26 to 40 each have their own message,
	   // and any other value gets the generic stalled label.
	   switch ((int)copyStatus)
	   {
			case 26:  state = COPY_PRIMARY_NO_GLOBAL; break;
	      case 27:  state = COPY_PRIMARY_RIPC_NOT_SUPPORTED; break;
	      case 28:  state = COPY_PRIMARY_LICENSE_VIOLATION; break;
	      case 29:  state = COPY_PRIMARY_NOT_FOUND; break;
	      case 30:  state = COPY_PRIMARY_NOT_SNAPSHOT; break;
	      case 31:  state = COPY_PRIMARY_UNFINISHED_COPY; break;
	      case 32:  state = COPY_PRIMARY_NOT_AVAILABLE; break;
	      case 33:  state = COPY_PRIMARY_RESTRIPING; break;
	      case 34:  state = COPY_PRIMARY_LTIME_CHANGED; break;
	      case 35:  state = COPY_REMOTE_LICENSE_VIOLATION; break;
	      case 36:  state = COPY_REMOTE_NOT_AVAILABLE; break;
			case 37:  state = COPY_REMOTE_RESTRIPING; break;
	      case 38:  state = COPY_REMOTE_LTIME_CHANGED; break;
	      case 39:  state = COPY_REMOTE_NOT_SYNCED; break;
	      case 40:  state = COPY_REMOTE_WORKING_WINDOW_CHANGED; break;
			default:  state = STALLED; break;
	   }
	   return state;
	}
	
	/**
	 * Adds the copy window length to the working window length scaled by the cursor's position in
	 * the volume, then divides by ten. For example, window 500, working window 100, cursor 50 and
	 * length 100 give (500 + 100 × 0.5) / 10 = 55. A non-positive length returns 0, and a result
	 * outside 0 to 100 throws.
	 */
	public static float getPercentCopied(VolumeStack volumeStack) throws Exception
	{
	   float percent = 0;
		float copyWindow = volumeStack.getCopyWindow().getLen();
		float copyWorkingWindow = volumeStack.getCopyWorkingWindow().getLen();
		float copyWorkingCursor = volumeStack.getCopyWorkingCursor();
		float windowSize = volumeStack.getLen();
		
		if (windowSize > 0)
		{
		   percent = (copyWindow + (copyWorkingWindow * (copyWorkingCursor/windowSize)))/10.0f;
		   if ((percent < 0) || (percent > 100))
		   {
		      throw new Exception(ApplicationMessages.getFormattedString(
		      "StoreRemoteCopyStats.percentOutOfRangeError", //$NON-NLS-1$
		      new Object[]{percent}));
		   }
		}
		return percent;
	}
		
	/**
	 * Finds the snapshot's cluster in the primary group, maps each of its store entries to a
	 * Store, and asks All for the pages the volume uses in those stores. Returns 0 when anything
	 * along the way is missing or throws.
	 */
	private static long getVolumePagesUsed(String primaryMGName, String primarySnapshotName, Component parent)
	{
      long pagesUsed = 0L;
      if ((primaryMGName!=null) && (primarySnapshotName!=null))
      {
         systemIdDataModel dmSystemId = HydraDataModel.getOurDataModel().getSystemIdModel(primaryMGName);
         if ((dmSystemId != null) && (dmSystemId.getGlobal() != null) && (dmSystemId.getGlobal().canDo42Stuff()))
         {
            try
            {
               Volume volume = dmSystemId.getGlobal().getVolume(new Name(primarySnapshotName));
               if ((volume != null) && (volume instanceof VolumeStack))
               {
                  Cluster cluster = null;
                  try
                  {
                     Id clusterId = ((VolumeStack)volume).getCluster(dmSystemId.getGlobal());
                     // A cluster id of none leaves cluster null, which also yields 0 pages.
                     if (!clusterId.isNone())
                     {
                        cluster = dmSystemId.getGlobal().getCluster(clusterId);
                     }
                  }
                  catch (Exception ex)
                  {
                     if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
                     {
                        ex.printStackTrace();
                     }
                     cluster = null;
                  }
                  if (cluster != null)
                  {
                     All all = dmSystemId.getAll();
                     if (all != null)
                     {
                        Store[] storeArray = new Store[cluster.getStores().length];
                        for (int index = 0; index < storeArray.length; index++)
                        {
                           storeArray[index] = dmSystemId.getGlobal().getStore(cluster.getStores()[index].getStore());
                        }
                        pagesUsed = all.VolumePagesUsedInStores((VolumeStack)volume, dmSystemId.getGlobal(), storeArray).pages;
                     }
                  }
               }
            }
            catch (Exception ex)
            {
               if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
               {
                  ex.printStackTrace();
               }
            }
         }
      }
      return pagesUsed;
   }
	
	/**
	 * Live lookup for any named snapshot. Since getElapsedTime never returns below zero, only a
	 * missing stack gives NOT_AVAILABLE.
	 */
	public static String getElapsedTimeS(String primaryMGName, String primarySnapshotName, Component parent)
	{
	   String elapsedTime = NOT_AVAILABLE;
	   VolumeStack volumeStack = getVolumeStack(primaryMGName, primarySnapshotName, parent);
	   if (volumeStack != null)
		{
	      long elapsedTimeL = getElapsedTime(volumeStack);
			if (elapsedTimeL >= 0)
			{
			   elapsedTime = formatTime(elapsedTimeL);
			}
		}
		return elapsedTime;
	}
	
	/**
	 * Same pattern as getElapsedTimeS, handing the copied page count to doLongWithUnits.
	 */
	public static String getDataCopiedS(String primaryMGName, String primarySnapshotName, Component parent)
	{
	   String dataCopied = NOT_AVAILABLE;
	   VolumeStack volumeStack = getVolumeStack(primaryMGName, primarySnapshotName, parent);
	   if (volumeStack != null)
		{
	      long dataCopiedL = getDataCopiedPages(volumeStack);
			if (dataCopiedL >= 0)
			{
			   dataCopied = DiskUsageSummaryChartPanel.doLongWithUnits(dataCopiedL, false);
			}
		}
		return dataCopied;
	}
	
	private static long getDataCopiedPages(VolumeStack volumeStack)
	{
	   long dataCopiedPages = 0;
	   if (volumeStack != null)
		{
	      // Adds the copied page count and the working page value; a null stack gives 0.
	      dataCopiedPages = volumeStack.getCopyPages() + volumeStack.getCopyWorkingPage();
		}
		return dataCopiedPages;
	}
	
	public String getDataRemainingS(Component parent)
	{
	   String dataRemaining;
	   // Uses the state cached by update, not a fresh lookup.
	   if (getStateS().equals(NOT_AVAILABLE))
	   {
	      dataRemaining = NOT_AVAILABLE;
	   }
	   else
	   {
	      dataRemaining = getDataRemaining(
			remoteMG,
			remoteSnapshot,
			primaryMG,
			primarySnapshot, parent);
	   }
	   return dataRemaining;
	}

	private String getDataRemaining(String remoteMGName, String remoteSnapshotName, String primaryMGName, String primarySnapshotName, Component parent)
	{
	   String dataRemaining = NOT_AVAILABLE;
	   VolumeStack volumeStack = getVolumeStack(remoteMGName, remoteSnapshotName, parent);
	   if (volumeStack != null)
		{
	      dataRemaining = getDataRemaining(volumeStack, primaryMGName, primarySnapshotName, parent);
		}
		return dataRemaining;
	}
	
	/**
	 * A COMPLETE state, judged by getState on the remote stack, shows zero data. Otherwise the
	 * remaining pages are formatted, and any throw from getDataRemainingPages, including the one
	 * for nothing left, leaves NOT_AVAILABLE.
	 */
	private String getDataRemaining(VolumeStack volumeStack, String primaryMGName, String primarySnapshotName, Component parent)
	{
		String dataRemaining;
		String primaryState = getState(primaryMGName, volumeStack);
		if (primaryState.equals(COMPLETE))
		{
			dataRemaining = DiskUsageSummaryChartPanel.doLongWithUnits(0, false);
		}
		else
		{
			dataRemaining = NOT_AVAILABLE;
			long dataRemainingPages = 0;
			try
			{
				dataRemainingPages = getDataRemainingPages(volumeStack, primaryMGName, primarySnapshotName, parent);
				if (dataRemainingPages >= 0)
				{
					dataRemaining = DiskUsageSummaryChartPanel.doLongWithUnits(dataRemainingPages, false);
				}
			}
			catch (Exception ex)
			{  // Just show NOT_AVAILABLE - no error message.
			}
		}
		return dataRemaining;
	}
	
	/**
	 * Divides the primary snapshot's used pages by its replica count and subtracts the pages
	 * already copied. For example, 1200 used pages with 3 replicas gives 400 per replica; with 150
	 * copied, 250 remain. If the copied pages exceed the per-replica figure, or the result is
	 * zero, it throws so that callers fall back.
	 */
	private static long getDataRemainingPages(VolumeStack volumeStack, String primaryMGName, String primarySnapshotName, Component parent) throws Exception
	{
	   long dataRemainingPages = 0;
	   if (volumeStack != null)
		{
	      long dataCopiedPages = getDataCopiedPages(volumeStack);
			long volumePagesUsed = getVolumePagesUsed(primaryMGName,primarySnapshotName, parent);
			// Stays 1 unless the primary group passes canDo42Stuff and its snapshot is found.
			int numReplicas = 1;
			VolumeStack tempVolumeStack = getVolumeStack(primaryMGName, primarySnapshotName, parent);
			systemIdDataModel dmSystemId = HydraDataModel.getOurDataModel().getSystemIdModel(primaryMGName);
			if ((dmSystemId != null) && (dmSystemId.getGlobal() != null) && (dmSystemId.getGlobal().canDo42Stuff()) && (tempVolumeStack != null))
	      {
				numReplicas = tempVolumeStack.getNReplica(dmSystemId.getGlobal());
	      }
			long numPagesPerReplica = volumePagesUsed/(long)numReplicas;
			if ((dataCopiedPages >= 0) && (numPagesPerReplica >= dataCopiedPages))
			{
			   dataRemainingPages = numPagesPerReplica - dataCopiedPages;
			}
		   if (dataRemainingPages <= 0)
		   {
		      throw new Exception ("Sparse Snapshot");
		   }
		}
		return dataRemainingPages;
	}
	
	/**
	 * True only when both groups and their Globals exist, each holds remote info for the other,
	 * and both directions report zero bandwidth; any missing piece gives false.
	 */
	public static boolean isPausedDueToZeroBandwidth(String primaryMGName, String secondaryMGName)
	{
	   boolean isPaused = false;
	   systemIdDataModel primaryDM = HydraDataModel.getOurDataModel().getSystemIdModel(primaryMGName);
		if (primaryDM == null)
		{
	      return false;
		}
		Global primaryGlobal = primaryDM.getGlobal();
		if (primaryGlobal == null)
		{
	      return false;
		}
		
	   systemIdDataModel secondaryDM = HydraDataModel.getOurDataModel().getSystemIdModel(secondaryMGName);
		if (secondaryDM == null)
		{
	      return false;
		}
		Global secondaryGlobal = secondaryDM.getGlobal();
		if (secondaryGlobal == null)
		{
	      return false;
		}
	
		RemoteManagementGroup primaryRemoteMGInfo = primaryGlobal.getRemoteMGInfo(new Name(secondaryMGName));
		RemoteManagementGroup secondaryRemoteMGInfo = secondaryGlobal.getRemoteMGInfo(new Name(primaryMGName));
		if ((primaryRemoteMGInfo != null) && (secondaryRemoteMGInfo !=null))
		{
	      isPaused = (primaryRemoteMGInfo.getBandwidth() == 0L) && 
		     	     	 (secondaryRemoteMGInfo.getBandwidth() == 0L);
		}
	   return isPaused;
	}
	
	public String getPrimaryMG()
	{
		return primaryMG;
	}

	public String getPrimarySnapshot()
	{
		return primarySnapshot;
	}

	public String getRemoteMG()
	{
		return remoteMG;
	}

	public String getRemoteSnapshot()
	{
		return remoteSnapshot;
	}
	public String getOriginalMG()
	{
		// Null or blank names show NOT_AVAILABLE.
		if (originalMG == null || originalMG.trim().equals(""))
		{
			return NOT_AVAILABLE;
		}
		else
		{	  
	   		return originalMG;
		}

	}
	public String getOriginalSnapshot()
	{
		if (originalSnapshot == null || originalSnapshot.trim().equals(""))
		{
			return NOT_AVAILABLE;
		}
		else
		{
			return originalSnapshot;
		}
	}
	
	public String getManualVsScheduled()
	{
		if (isScheduledSnapshot)
		{
			return SCHEDULED_SNAPSHOT;
		}
		else
		{
			return MANUAL_SNAPSHOT;
		}
	}
	 
	public boolean isScheduledSnapshot()
	{
		return isScheduledSnapshot;
	}
	
	public String getStateS()
	{
	   return state;
	}
	
	public Double getPercentS()
	{
	   // Covers the -1 that update stores when the percent could not be computed.
	   if ((percent < 0) || (percent > 100))
	   {
	      return null;
	   }
	   return new Double(percent);
	}
	
	/**
	 * Wraps the copy start value in a Time and returns its getMsecs; a null stack gives 0, which
	 * getElapsedTime treats as not started.
	 */
	private static long getStartTime(VolumeStack volumeStack)
   {
      long startTimeL = 0L;
      if (volumeStack != null)
		{
         Time startTime = new Time(volumeStack.getCopyStartTime());
			startTimeL = startTime.getMsecs();			
		}
		return startTimeL;
	}
	
	public String getNextOccurrence()
	{
		return nextOccurrence;
	}	
	public String getStartTimeS(Component parent)
	{
	   String startTimeS = NOT_AVAILABLE;
	   systemIdDataModel dmSystemId = HydraDataModel.getOurDataModel().getSystemIdModel(remoteMG);
	   // A zero start time, or a remote group without a data model or Global, leaves
	   // NOT_AVAILABLE.
	   if ((startTime > 0) && (dmSystemId!=null) && (dmSystemId.getGlobal()!=null))
	   {
         startTimeS = new Time(startTime*1000).toString(dmSystemId.getConnectedAddress(), parent);
      }
		return startTimeS;
	}
	
	public String getCompleteTimeS(Component parent)
	{
	   String completeTimeS = NOT_AVAILABLE;
	   // The completion time is start plus elapsed, shown only when the cached state is COMPLETE.
	   long completeTime = elapsedTime+startTime;
	   systemIdDataModel dmSystemId = HydraDataModel.getOurDataModel().getSystemIdModel(remoteMG);
	   if (getStateS().equals(COMPLETE) && (completeTime > 0) && (dmSystemId!=null) && (dmSystemId.getGlobal()!=null))
	   {
         completeTimeS = new Time(completeTime*1000).toString(dmSystemId.getConnectedAddress(), parent);
      }
		return completeTimeS;
	}
	
	private static long getElapsedTimeSecs(VolumeStack volumeStack)
	{
	   return getElapsedTimeSecs(getElapsedTime(volumeStack));
	}
	
	/**
	 * Truncates to whole seconds: 2500 ms gives 2.5, then 2.
	 */
	private static long getElapsedTimeSecs(long millis)
	{
		float fractionalNum = (float)millis/1000.0f;
		return (long)fractionalNum;
	}

	/**
	 * Measures from the copy start to an end time chosen by the working window. When the window's
	 * length and offset are both zero, the copy update time is used; otherwise the working update
	 * time is used. An end at or before the start gives 0, so the result is never negative.
	 */
	private static long getElapsedTime(VolumeStack volumeStack)
	{
      long elapsedTime = 0;
      if (volumeStack != null)
		{
	      long startTime = getStartTime(volumeStack);
			if (startTime == 0)
			{
			   return 0;
			}
			long elapsedTimeEnd;
			Window copyWorkingWindow = volumeStack.getCopyWorkingWindow();
			if ((copyWorkingWindow.getLen() == 0) && (copyWorkingWindow.getOfs() == 0))
			{
	         Time completeTime = new Time(volumeStack.getCopyUpdate());
				elapsedTimeEnd = completeTime.getMsecs();
			}
			else
			{
			   Time lastUpdate = new Time(volumeStack.getCopyWorkingUpdate());
			   elapsedTimeEnd = lastUpdate.getMsecs();
			}
			if (elapsedTimeEnd > startTime)
			{
			   elapsedTime = elapsedTimeEnd - startTime;
			}
		}
		return elapsedTime;
	}

	public String getElapsedTimeS()
	{
		String elapsedTimeS;
		if (this.elapsedTime < 0)
		{
			elapsedTimeS = NOT_AVAILABLE;
		}
		else
		{
			elapsedTimeS = formatTime(this.elapsedTime);
		}
		return elapsedTimeS;
	}
	public String getRemainingTimeS(Component parent)
	{
		String remainingTime;
		long remainingTimeL = getRemainingTime(parent);
		// A COMPLETE state forces zero, whatever the estimate.
		if (getStateS().equals(COMPLETE))
		{
			remainingTimeL = 0;
		}
		if (remainingTimeL < 0)
		{
			remainingTime = NOT_AVAILABLE;
		}
		else
		{
			remainingTime = formatTime(remainingTimeL);
		}
		return remainingTime;
	}
	
	static String formatTime(long millis)
	{
	   return DurationMS.formatTime(millis);	
	}
	
	/**
	 * Scales the elapsed time by the share still to copy, then halves it: 60000 ms at 25 percent
	 * gives 60000 / 25 × 75 / 2 = 90000 ms. A percent of zero or below gives 0.
	 */
	private long getRemainingTimePercent()
	{
	   double remainingD = 0;
		if (percent > 0)
		{
		   remainingD = ((double)elapsedTime/percent) * (100.0-percent)/2.0;
		}
		return (long)remainingD;
	}

	
	/**
	 * Estimates the remaining time from the remaining data in Kb and a blended rate. Without a
	 * remote stack it returns 0. When remaining pages cannot be found it uses
	 * getRemainingTimePercent, and when the rate is zero or cannot be computed it returns 0.
	 */
	private long getRemainingTime(Component parent)
	{
	   long remainingTime = 0;
	   VolumeStack volumeStack = getVolumeStack(remoteMG, remoteSnapshot, parent);
	   if (volumeStack == null)
		{
	      return 0;
		}
			
		long dataRemaining = 0;
		double dataRemainingKb = 0;
		try
		{	   
		   long dataRemainingPages = getDataRemainingPages(volumeStack, primaryMG, primarySnapshot, parent);
		   LengthUnitCombo dataRemainingKbL = new UnitConversion().fromPagesToLargestUnits(dataRemainingPages, UnitConversion.UNITS.Kb);
		   dataRemainingKb = dataRemainingKbL.getValueDouble();
		}
		catch (Exception ex)
		{
		   return getRemainingTimePercent();
		}
		float rateKbSec = 0;
		try
		{
		   float avgDataRate = getAvgDataRate(volumeStack);
		   float dataRate = getCurrentRate();
		   float finalRate = 0;
		   // While copying, a zero current rate is ignored and the average is used alone.
		   // Otherwise the average has twice the weight: an average of 300 and a current rate of
		   // 600 give (600 + 600) / 3 = 400.
		   if ((dataRate==0) && (getStateS().equals(COPYING)))
		   {
		      finalRate = avgDataRate;
		   }
		   else
		   {
		      finalRate = (2*avgDataRate+dataRate)/3.0f;
		   }
		   if (finalRate == 0)
		   {
		      throw new Exception(ApplicationMessages.getString("StoreRemoteCopyStats.zeroDenominatorError")); //$NON-NLS-1$
		   }
		   rateKbSec = finalRate;
		}
		catch (Exception ex)
		{
		   return 0;
		}
		// Kb divided by Kb per second gives seconds, which are then scaled to milliseconds.
		double RemainingTimeS = dataRemainingKb/rateKbSec;
		double RemainingTimeMs = 1000*RemainingTimeS;
		remainingTime = (long)RemainingTimeMs;
		return remainingTime;
	}
	
	public String getDataCopiedS(Component parent)
	{
	   // Reports the remote side's copy progress; NOT_AVAILABLE if either remote name is null.
	   if ((remoteMG != null) && (remoteSnapshot != null))
		{
	      return getDataCopiedS(remoteMG, remoteSnapshot, parent);
		}
		else
		{
		   return NOT_AVAILABLE;
		}
	}

	public String getAvgDataRateS(Component parent)
	{
	   VolumeStack volumeStack = getVolumeStack(remoteMG, remoteSnapshot, parent);
	   if (volumeStack == null)
		{
	      return NOT_AVAILABLE;
		}
			
		try
		{
	      return formatRate(getAvgDataRate(volumeStack));
		}
		catch (Exception ex)
		{
		   return NOT_AVAILABLE;
		}
	}
	public static String getAvgDataRateS(String primaryMGName, String primarySnapshotName, Component parent)
	{
	   VolumeStack volumeStack = getVolumeStack(primaryMGName, primarySnapshotName, parent);
	   if (volumeStack == null)
		{
	      return NOT_AVAILABLE;
		}
			
		try
		{
	      return formatRate(getAvgDataRate(volumeStack));
		}
		catch (Exception ex)
		{
		   return NOT_AVAILABLE;
		}
	}
	
	/**
	 * Averages over the whole copy: copied pages converted to Kb, divided by the elapsed whole
	 * seconds. With zero seconds and some data copied, the division gives infinity, which exceeds
	 * INFINITE_RATE and throws. The result is truncated to a whole number.
	 */
	private static long getAvgDataRate(VolumeStack volumeStack) throws Exception
	{
	   long dataCopiedPages = getDataCopiedPages(volumeStack);
	   if (dataCopiedPages < 0)
		{
	      throw new Exception(ApplicationMessages.getString("StoreRemoteCopyStats.noDataCopiedError")); //$NON-NLS-1$
		}
		LengthUnitCombo dataCopiedKb = new UnitConversion().fromBytesToLargestUnits(dataCopiedPages * 262144.0, UnitConversion.UNITS.Kb);
		float elapsedTimeSecs = getElapsedTimeSecs(volumeStack);
		{
	      double avgDataRateD = dataCopiedKb.getValueDouble()/elapsedTimeSecs;
	      if (avgDataRateD > INFINITE_RATE)
	      {
	         throw new Exception(ApplicationMessages.getFormattedString(
	        "StoreRemoteCopyStats.infiniteAverageRateError", //$NON-NLS-1$
			new Object[]{avgDataRateD}));
	      }
	      return (long)avgDataRateD;
		}
	}
	
	/**
	 * Picks the first usable figure. Unknown or complete copies give NOT_AVAILABLE, and so does a
	 * negative rate. Next come the current rate, then the last nonzero rate, and finally the
	 * average from a fresh lookup, which is also used if anything throws.
	 */
	public String getCurrentDataRateS(Component parent)
	{
	   String currentDataRate;
	   try
		{
	      if (getStateS().equals(NOT_AVAILABLE) ||getStateS().equals(COMPLETE))
         {
	         currentDataRate = NOT_AVAILABLE;
         }
         else if (this.currentRate < 0)
         {
	         currentDataRate = NOT_AVAILABLE;
         }
         else if (this.currentRate > 0)
         {
	         currentDataRate = formatRate(this.currentRate);
         }
         else if (this.currentRateLast != 0)
         {
	         currentDataRate = formatRate(this.currentRateLast);
         }
         else
      	{
	         currentDataRate = getAvgDataRateS(parent);
         }
	   }
	   catch (Exception ex)
		{
         if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
         {
            ex.printStackTrace();
         }
	   	currentDataRate = getAvgDataRateS(parent);
	   }
		return currentDataRate;
	}

	private static String formatRate(float dataRate)
	{
	   // Whole numbers with grouping in the user's locale; for example, 12345.6 formats as 12,346
	   // under an English locale and is then placed into the rate message.
	   NumberFormat fmt = java.text.NumberFormat.getNumberInstance(UserLocale.getInstance().getCurrentLocale());
	   fmt.setMaximumFractionDigits(0);
	   fmt.setGroupingUsed(true);
      return UserLocaleMessageFormat.format(UNITS_KBSEC, new Object[]{fmt.format(dataRate)});
	}
	
	
	/**
	 * Computes the rate between the last two updates: the page delta converted to Kb, divided by
	 * the time delta in whole seconds. Negative deltas throw. A delta under 1000 ms becomes 0
	 * seconds, so any copied pages give an infinite rate that throws, while no pages give NaN,
	 * which passes the check and truncates to 0.
	 */
	private float getCurrentRate() throws Exception
	{
		long deltaTime = getDeltaTime();
		long deltaPagesCopied = getDeltaPagesCopied();
		if (deltaTime < 0)
		{
         throw new Exception(ApplicationMessages.getString("StoreRemoteCopyStats.timeDeltaNegativeError")); //$NON-NLS-1$
		}
		if (deltaPagesCopied < 0)
		{
		   throw new Exception(ApplicationMessages.getString("StoreRemoteCopyStats.pagesCopiedNegativeError")); //$NON-NLS-1$
		}
		LengthUnitCombo dataCopiedKb = new UnitConversion().fromBytesToLargestUnits(deltaPagesCopied * 262144.0, UnitConversion.UNITS.Kb);
		long elapsedTimeSecs = getElapsedTimeSecs(deltaTime);
		
		float dataRateF = ((float)dataCopiedKb.getValueDouble())/((float)elapsedTimeSecs);
		if (dataRateF > INFINITE_RATE)
      {
         throw new Exception(ApplicationMessages.getFormattedString(
                "StoreRemoteCopyStats.infiniteCurrentRateError", //$NON-NLS-1$
				new Object[]{dataRateF}));
      }
		return (long)dataRateF;
	}

	/**
	 * Difference between the elapsed times of the last two updates; zero if nothing advanced.
	 */
	private long getDeltaTime()
	{
		return elapsedTime-elapsedTimeLast;
	}
	
	private long getDeltaPagesCopied()
	{
		return totalPages-totalPagesLast;
	}
}
