/*
 * Wraps single requests to the device layer `dr` so that each runs behind a progress dialog and
 * reports status and errors through localized messages. Each public method follows one pattern. It
 * puts a `GUI_Interface` worker in the inherited `al` field and resets its result field to null.
 * It then calls `GUIProgressDialog.Create` with `this`, calls `ThrowExceptionIfItWasSet`, and
 * returns the field the worker filled in. The worker reports its progress with `updateState` and
 * reports a caught `Throwable` with `updateError`, returning false. Since `al` and the result
 * fields are instance state that later calls overwrite, one instance should run only one request
 * at a time. `getUpgradeSoftwareInfo_notSwingSafe` is the one exception: it calls `dr` directly on
 * the caller's thread, with no dialog.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Diag;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_InstallSoftware;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_PairedBay;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_ProcessIfRemoveDiskStopsStore;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_UnmapMemory;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * <p>Title: GUIDataRetriever_misc</p>
 * <p>Description: This class extends GUIDataRetriever. It's purpose is to separate
 * functionality that doesn't seem appropriate to go in any of the other GUIDataRetrieve classes.</p>
 */
public class GUIDataRetriever_Misc extends GUIDataRetriever
{
	/**
	 * Shared buffer for `getLogFile`, `getMonitorLogFile` and `getBackUpFile`. Each of them resets
	 * it to null before its dialog, so whichever call ran last owns the contents.
	 */
	private byte[] fileBytes                            = null;
	private ArrayList<Info_Diag> diagResultList         = null;
	/**
	 * Written by both `getUpgradeSoftwareInfo` variants, so running them together would let one
	 * overwrite the other's result.
	 */
	private Info_InstallSoftware info_install           = null;
    private Info_ProcessIfRemoveDiskStopsStore WillRemoveDisksStopStore = null;
    private String upgradeTest                          = null;
    private String memoryTotal                          = null;
    private ArrayList<String> fileList                  = null;
	/**
	 * Public, and replaced on every `getPingResult` call by the boolean that the progress dialog
	 * returned for that call.
	 */
	public boolean pingWasCancelClicked                 = false;
    private Info_PairedBay pairedBay                    = null;
    private Info_UnmapMemory unmapMemory                = null;

    //------------------------------------------------------------------------------
	public GUIDataRetriever_Misc(GUIDataSetter aDSetter)
	{
		super(aDSetter);
	}

	//-----------------------------------------------------------------------------------------------------
	public boolean getPingResult(Component parent, final String sourceIP, final String DestinationIp,
            final int mtuNum, final int countNum, final StringBuffer pingBuf, boolean isCancellable) throws Throwable
	{
		//Set up the interface that GUIProgressDialog will call
        al = new GUI_Interface()
        {
        	// Returns true only when the ping and both status updates complete. Any `Throwable`
        	// from `dr` is reported through `updateError` and becomes false.
        	public boolean actionPerformed()
			{
        		try
				{
	        		updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getPingResultState",new Object[]{dSetter.getLocation()}));
					// The ping output is appended, not assigned, so text already in the caller's
					// buffer stays ahead of this result.
					pingBuf.append(dr.getPingResult(sourceIP, DestinationIp, mtuNum, countNum));
				}
				catch(Throwable t)
				{
					updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getPingResultError1",new Object[]{dSetter.getLocation()}),t);
					return false;
				}
				updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.finishedGetState",new Object[]{dSetter.getLocation()}));
        		return true;
			}
		};
		// `isCancellable` is passed for both of the trailing flags. The dialog's boolean result is
		// kept in the public field as well as returned.
		pingWasCancelClicked = GUIProgressDialog.Create(parent, this, true, isCancellable, isCancellable);
        // The worker's catch blocks pass the `Throwable` to `updateError` and return false, so
        // this call is the point where a recorded failure can reach the caller. It runs only after
        // the dialog has returned.
        ThrowExceptionIfItWasSet();
		return pingWasCancelClicked;
	}

    //-----------------------------------------------------------------------------------------------------
    public String getMemoryTotal(Component parent) throws Throwable
    {
        //Set up the interface that GUIProgressDialog will call
        al = new GUI_Interface()
        {
            public boolean actionPerformed()
            {
                try
                {
                    updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getMemoryTotalState",new Object[]{dSetter.getLocation()}));
                    memoryTotal = dr.getMemTotal();
               }
               catch(Throwable t)
               {
               	   updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_PassiveReporting.getMemoryTotalError1",new Object[]{dSetter.getLocation()}),t);
                   return false;
               }
               updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.finishedGetState",new Object[]{dSetter.getLocation()}));
                return true;
            }
        };
        // Reset before the dialog so that a failed or skipped fetch returns null rather than the
        // total left over from an earlier call.
        memoryTotal = null;
        GUIProgressDialog.Create(parent, this, true);
        ThrowExceptionIfItWasSet();
        return memoryTotal;
    }

    //-----------------------------------------------------------------------------------------------------
    public String getRaidUpgradeTest(Component parent) throws Throwable
    {

        //Set up the interface that GUIProgressDialog will call
        al = new GUI_Interface()
        {
            public boolean actionPerformed()
            {
                try
                {
                    updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getRaidTestState",new Object[]{dSetter.getLocation()}));
                    upgradeTest = dr.getRaidUpgradeTest();
                    System.out.println("just called hydra upgrade test -->" + upgradeTest);
               }
               catch(Throwable t)
               {
                   updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getRaidTestError1",new Object[]{dSetter.getLocation()}),t);
                   return false;
               }
               updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.finishedGetState",new Object[]{dSetter.getLocation()}));
                return true;
            }
        };
        // Same reset as in `getMemoryTotal`. If the worker fails, the caller gets null.
        upgradeTest = null;
        GUIProgressDialog.Create(parent, this, true);
        ThrowExceptionIfItWasSet();
        return upgradeTest;
    }

    //-----------------------------------------------------------------------------------------------------
    public Info_ProcessIfRemoveDiskStopsStore getWillRemoveDisksStopStore(final String disksToRemove, Component parent)
            throws Throwable
    {
        //Set up the interface that GUIProgressDialog will call
        al = new GUI_Interface()
        {
            public boolean actionPerformed()
            {
                try
                {
                    updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getRemoveFlagState",new Object[]{dSetter.getLocation()}));
                    // `disksToRemove` is handed to `dr` unchanged, and the answer object replaces
                    // the field.
                    WillRemoveDisksStopStore = dr.getWillRemoveDisksStopStore(disksToRemove);
                }
                catch(Throwable t)
                {
                    updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getRemoveFlagError1",new Object[]{dSetter.getLocation()}),t);
                    return false;
                }
                updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.finishedGetState",new Object[]{dSetter.getLocation()}));
                return true;
            }
        };
        // Cleared so a failed check yields null, not a previous check's answer.
        WillRemoveDisksStopStore = null;
        GUIProgressDialog.Create(parent, this, true);
        ThrowExceptionIfItWasSet();
        return WillRemoveDisksStopStore;
    }

    //-----------------------------------------------------------------------------------------------------
    public Info_InstallSoftware getUpgradeSoftwareInfo_notSwingSafe(final String localIPStr) throws Throwable
    {
        // Runs on the calling thread with no progress dialog. Clearing the field first means a
        // failure returns null.
        info_install = null;
        //update destination on panel then executes getUpgradeSoftwareInfo()
        try
        {
            updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getInstallDestinationState",new Object[]{dSetter.getLocation()}));
            info_install = dr.getUpgradeSoftwareInfo(localIPStr);
            updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.finishedGetState",new Object[]{dSetter.getLocation()}));
        }
        catch(Throwable t)
        {
            // Unlike the dialog-based methods, there is no early return here. Control falls
            // through to `ThrowExceptionIfItWasSet` with `info_install` still null.
            updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getInstallDestinationError1",new Object[]{dSetter.getLocation()}),t);
        }
        ThrowExceptionIfItWasSet();
        return info_install;
    }
    
    //-----------------------------------------------------------------------------------------------------
    public Info_InstallSoftware getUpgradeSoftwareInfo(final String localIPStr, Component parent) throws Throwable
    {
        //Set up the interface that GUIProgressDialog will call
        al = new GUI_Interface()
        {
            public boolean actionPerformed()
            {
                //update destination on panel then executes getUpgradeSoftwareInfo()

				try
				{
					updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getInstallDestinationState",new Object[]{dSetter.getLocation()}));
					// Uses the same `dr` call and message keys as the not-Swing-safe variant. Only
					// the execution path through the progress dialog differs.
					info_install = dr.getUpgradeSoftwareInfo(localIPStr);
				}
				catch(Throwable t)
				{
					updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getInstallDestinationError1",new Object[]{dSetter.getLocation()}),t);
					return false;
				}
				updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.finishedGetState",new Object[]{dSetter.getLocation()}));
                return true;
            }
        };
        // The reset comes after the worker is built but before the dialog runs it, so only this
        // call's fetch can fill the field.
        info_install = null;
        GUIProgressDialog.Create(parent, this, true);
        ThrowExceptionIfItWasSet();
        return info_install;
    }

    //-----------------------------------------------------------------------------------------------------
    public ArrayList<Info_Diag> getDiagTestResults(final ArrayList<Info_Diag> tests, Component parent) throws Throwable
    {
        //Set up the interface that GUIProgressDialog will call
        al = new GUI_Interface()
        {
            public boolean actionPerformed()
            {
                try
                {
                    updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getDiagnosticsResultsState",new Object[]{dSetter.getLocation()}));
                    // The caller's list of tests is passed straight through, and the list `dr`
                    // returns replaces `diagResultList`.
                    diagResultList = dr.getDiagTestResults(tests);
               }
               catch(Throwable t)
               {
        		   updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getDiagnosticsResultsError1",new Object[]{dSetter.getLocation()}),t);
                   return false;
               }
               updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.finishedGetState",new Object[]{dSetter.getLocation()}));
                return true;
            }
        };
        // Ensures a failed diagnostics run returns null rather than stale results.
        diagResultList = null;
        GUIProgressDialog.Create(parent, this, true);
        ThrowExceptionIfItWasSet();
        return diagResultList;
    }
    
	//-----------------------------------------------------------------------------------------------------
	public byte[] getLogFile(final String inFileName, Component parent, final FileOutputStream outStream) throws Throwable
	{
	    //Set up the interface that GUIProgressDialog will call
	    al = new GUI_Interface()
	    {
	        public boolean actionPerformed()
	        {
	            try
	            {
	                updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getFileState",new Object[]{inFileName,dSetter.getLocation()}));
	                // The caller's `FileOutputStream` is handed straight to `dr`. This class
	                // neither opens nor closes it, and it stores whatever byte array `dr` returns.
	                fileBytes = dr.getLogFile(inFileName, outStream);
	            }
				catch(Throwable t)
				{
					 updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getFileError1",new Object[]{inFileName,dSetter.getLocation()}),t);
					return false;
				}
				updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.finishedGetState",new Object[]{dSetter.getLocation()}));
				return true;
	        }
	    };
	    // `fileBytes` is shared with the monitor-log and backup downloads, so it is cleared here
	    // to keep their results out of this one.
	    fileBytes = null;
	    GUIProgressDialog.Create(parent, this, true);
        ThrowExceptionIfItWasSet();
	    return fileBytes;
	}

	//-----------------------------------------------------------------------------------------------------
	public byte[] getMonitorLogFile(final String inFileName, Component parent, final FileOutputStream outStream) throws Throwable
	{
	    //Set up the interface that GUIProgressDialog will call
	    al = new GUI_Interface()
	    {
	        public boolean actionPerformed()
	        {
	            try
	            {
	                updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getFileState",new Object[]{inFileName,dSetter.getLocation()}));
	                // Same flow and message keys as `getLogFile`; only the `dr` method called
	                // differs.
	                fileBytes = dr.getMonitorLogFile(inFileName, outStream);
	            }
				catch(Throwable t)
				{
					 updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getFileError1",new Object[]{inFileName,dSetter.getLocation()}),t);
					return false;
				}
				updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.finishedGetState",new Object[]{dSetter.getLocation()}));
				return true;
	        }
	    };
	    // Cleared for the same reason as in `getLogFile`, since the buffer is shared.
	    fileBytes = null;
	    GUIProgressDialog.Create(parent, this, true);
        ThrowExceptionIfItWasSet();
	    return fileBytes;
	}

	//-----------------------------------------------------------------------------------------------------
    public ArrayList<String> getMonitorLogFileList(Component parent) throws Throwable
	{
	    //Set up the interface that GUIProgressDialog will call
	    al = new GUI_Interface()
	    {
	        public boolean actionPerformed()
	        {
	            try
	            {
	                updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getMonitoringFileListState",new Object[]{dSetter.getLocation()}));
	                // The list returned by `dr` is stored as is; no copying or filtering happens
	                // here.
	                fileList = dr.getMonitorLogFileList();
	           }
	           catch(Throwable t)
	           {
				updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getMonitoringFileListError1",new Object[]{dSetter.getLocation()}),t);
	               return false;
	           }
	           updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.finishedGetState",new Object[]{dSetter.getLocation()}));
	            return true;
	        }
	    };
	    // Gives null, not an earlier listing, when the fetch fails.
	    fileList = null;
	    GUIProgressDialog.Create(parent, this, true);
        ThrowExceptionIfItWasSet();
	    return fileList;
	}
	
//-----------------------------------------------------------------------------------------------------
	public byte[] getBackUpFile(Component parent, final FileOutputStream outStream) throws Throwable
	{
	    //Set up the interface that GUIProgressDialog will call
	    al = new GUI_Interface()
	    {
	        public boolean actionPerformed()
	        {
	            try
	            {
	                updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getHardwareConfigState",new Object[]{dSetter.getLocation()}));
	                // The backup download reports its progress with the hardware-config message
	                // keys and writes into the caller's stream.
	                fileBytes = dr.getBackUpFile(outStream);
	            }
				catch(Throwable t)
				{
					 updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.getHardwareConfigError1",new Object[]{dSetter.getLocation()}),t);
					return false;
				}
				updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.finishedGetState",new Object[]{dSetter.getLocation()}));
				return true;
	        }
	    };
	    // Reset of the shared byte buffer, as in the other download methods.
	    fileBytes = null;
	    GUIProgressDialog.Create(parent, this, true);
        ThrowExceptionIfItWasSet();
	    return fileBytes;
	}

    //-----------------------------------------------------------------------------------------------------
    public void sendTestTrap(Component parent) throws Throwable
    {
        //Set up the interface that GUIProgressDialog will call
        al = new GUI_Interface()
        {
            public boolean actionPerformed()
            {
                try
                {
                    updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.updateSendTestTrap1",new Object[]{dSetter.getLocation()}));
                    // No result is kept. The caller learns of success only from the status
                    // messages and from `ThrowExceptionIfItWasSet` not throwing.
                    dr.sendTestTrap();
                }
                catch(Throwable t)
               {
                	updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.failedSendTestTrap1",new Object[]{dSetter.getLocation()}),t);
                    return false;
                }
                // Ends with a send-completed message instead of the shared `finishedGetState` key
                // used by the fetch methods.
                updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.completedSendTestTrap1",new Object[]{dSetter.getLocation()}));
                return true;
            }
        };
        GUIProgressDialog.Create(parent, this, true);
        ThrowExceptionIfItWasSet();
    }

    //-----------------------------------------------------------------------------------------------------
    public Info_PairedBay getPairedBayInfo(String bayNum, Component parent) throws Throwable
    {
        //Set up the interface that GUIProgressDialog will call
        al = new GUI_Interface()
        {
            public boolean actionPerformed()
            {
                try
                {
                    updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_ModulePanel.getPairedBayState",new Object[]{dSetter.getLocation()}));
                    // The paired-bay result from `dr` replaces the field; its message keys are
                    // shared with the module panel retriever.
                    pairedBay = dr.getPairedBay();
               }
               catch(Throwable t)
               {
               	   updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_ModulePanel.getPairedBayError1",new Object[]{dSetter.getLocation()}),t);
                   return false;
               }
               updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.finishedGetState",new Object[]{dSetter.getLocation()}));
                return true;
            }
        };
        // Cleared so that a failure yields null.
        pairedBay = null;
        GUIProgressDialog.Create(parent, this, true);
        ThrowExceptionIfItWasSet();
        return pairedBay;
    }

    //-----------------------------------------------------------------------------------------------------
    public Info_UnmapMemory getUnmapMemoryInfo(Component parent) throws Throwable
    {
        //Set up the interface that GUIProgressDialog will call
        al = new GUI_Interface()
        {
            public boolean actionPerformed()
            {
                try
                {
                    updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_ModulePanel.getUnmapMemoryState",new Object[]{dSetter.getLocation()}));
                    // Uses the module panel's message keys; the result from `dr` replaces
                    // `unmapMemory`.
                    unmapMemory = dr.getUnmapMemory();
               }
               catch(Throwable t)
               {
                   updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_ModulePanel.getUnmapMemoryError1",new Object[]{dSetter.getLocation()}),t);
                   return false;
               }
               updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_Misc.finishedGetState",new Object[]{dSetter.getLocation()}));
                return true;
            }
        };
        // Reset before the dialog so a failed fetch returns null rather than an earlier value.
        unmapMemory = null;
        GUIProgressDialog.Create(parent, this, true);
        ThrowExceptionIfItWasSet();
        return unmapMemory;
    }  
}
