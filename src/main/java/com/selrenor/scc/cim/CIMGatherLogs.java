/*
 * Builds one zip of support logs fetched over CIM from one storage module, or from every module
 * sharing a system id, plus local CommLog files, and reports the outcome in non-modal dialogs.
 * Callers set the output directory and normally call getSupportBundleFileName first, which records
 * the first reachable device and the bundle name; run then opens the zip under that directory. For
 * each device, setConnectionInfo replaces the shared connection and ipAddress fields, and
 * gatherLogs streams command output into one entry, repeating the command while the device reports
 * more data. A group entry comes first when built from a system model, then device entries, then
 * CommLog files.
 */
package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.sblim.wbem.cim.CIMArgument;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.client.CIMClient;

/**
 * This class will gather the logs from the connected NSM or the configured Management Group
 * and write them as entries of a single zip file into an identified output directory.
 * The gather activity runs as a <code>Runnable</code>.
 *
 * <h4>
 *    Large file
 * </h4>
 *
 * Each device bundle is written to the zip output stream chunk by chunk as it is
 * returned, so the whole bundle never has to be held in memory.
 */
public class CIMGatherLogs implements Runnable
{

	/**
	 * Credentials used for devices that are not in a management group.
	 */
	private static final String DEFAULT_NSM_USER_NAME = "admin";
	private static final String DEFAULT_NSM_PASSWORD = "admin";
    /**
     * Folder name under the user's home directory that gatherCMCCommLog scans; only files whose
     * names start with LOG_FILE_NAME are copied from it.
     */
    private static final String STORAGE_SYSTEM = ".storage_system";
    private static final String USER_HOME = "user.home";
    private static final String LOG_FILE_NAME = "CommLog";
    /**
     * Entry name for the group support output, which is fetched with gZip true, so the stored
     * bytes are the Base64-decoded data as the device sent it.
     */
    private static final String GROUP_SUPPORT_ZIP_ENTRY_NAME = "Group.xml.gz";


    /**
     * The set of devices that are targets for log gathering. When built from a
     * system model, the list holds every NSM that shares the same system id.
     */
    List<CNUSDevice> allDevices = new ArrayList<CNUSDevice>();
	/**
	 * Replaced by each setConnectionInfo call that passes the login check, and read by gatherLogs
	 * and getSupportBundleFileName; it refers to the last device connected that way.
	 */
	private CIMConnection connection;
	private File outputDir;
	/**
	 * Connection address of the last device passed to setConnectionInfo past its login check;
	 * getZipEntryName builds the device entry name from it.
	 */
	private String ipAddress;
	/**
	 * Opened in run and shared by gatherLogs, writeOutError and gatherCMCCommLog; each of them
	 * opens an entry, writes and closes it, so one entry is open at a time.
	 */
	private ZipOutputStream zos;
    /**
     * Set only by the system-model constructor; it switches the bundle name query to the group
     * method and makes run write the group entry before the device entries.
     */
    private boolean dumpGlobalLogs = false;
    /**
     * Bundle name without the .zip suffix; while it is null, getOutputZipFile fetches it from a
     * device.
     */
    private String supportBundleFileName = null;
    /**
     * Hidden and disposed in run's finally block, so it is closed whether gathering succeeds or
     * fails once the zip step is reached.
     */
    private JDialog progressDialog = null;
    /**
     * the connected device to the storage system management gui console GUI
     */
    private CNUSDevice connectedDevice = null;

    /**
     * NSM support bundle retrieval initializer.
     * @param device Identified device whose logs are gathered.
     */
    public CIMGatherLogs(
            CNUSDevice device)
    {
        // A null device is rejected here rather than failing later in setConnectionInfo;
        // dumpGlobalLogs stays false, so only this device's logs and no group entry are gathered.
        if (device == null)
        {
            throw new IllegalArgumentException("The device cannot be null");
        }
        allDevices.add(device);
    }

    /**
     * The ctor will fill up the list of devices from the passed in datamodel
     * and request the group logs as well.
     *
     * @param system the model of devices.
     */
    public CIMGatherLogs(
            systemIdDataModel system)
    {
        if (system == null)
        {
            throw new IllegalArgumentException("The model cannot be null");
        }
        assert system.getGlobal() != null;
        // Serial numbers for every module with the model's system id; a serial with no matching
        // device is skipped, so allDevices may be shorter than this list or empty, in which case
        // run returns without writing anything.
        final List<String> deviceSerialNumberList
                = HydraDataModel.getOurDataModel()
                .getDeviceListForSystemId(system.getGlobal().getSystemId());
        for (String sn : deviceSerialNumberList)
        {
            CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
            if (dev != null)
            {
                allDevices.add(dev);
            }
        }
        // Makes getSupportBundleFileName ask for the group bundle name and makes run write the
        // group support entry first.
        dumpGlobalLogs = true;
    }

    /**
     * Sets output directory for support bundles.
     * @param outputDir
     */
    public void setOutputDir(File outputDir)
    {
        // run builds the zip path from this field, so a null directory is refused up front.
        if (outputDir == null)
        {
            throw new IllegalArgumentException("The output directory cannot be null");
        }
        this.outputDir = outputDir;
    }

	public File getOutputDir()
	{
		return outputDir;
	}

    /**
     * Method to gather files like CommLog*.txt that are present under
     * the .storage_system folder of the user.home directory, to include them
     * in the zip file.
     * For each file in the source folder whose name starts with the
     * log file name, a zip item is created and written.
     */
    private void gatherCMCCommLog()
    {
        // Called from run after all device entries and before the zip is closed, so zos must
        // already be open with no entry in progress.
        CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: Obtaining logs while adding CMC Commlog.txt files to support bundle ", null);
        InputStream bin = null;
        try {
            // Each file is copied in 2048-byte reads, so a large log is never held in memory
            // whole.
            byte[] buffer = new byte[2048];
            int read = -1;
            StringBuilder srcDirPathName = new StringBuilder();
            srcDirPathName.append(System.getProperty(USER_HOME));
            srcDirPathName.append(System.getProperty("file.separator"));
            srcDirPathName.append(STORAGE_SYSTEM);

            // If the folder does not exist or is not a directory, listFiles returns null and the
            // loop throws; the catch below logs it and no CommLog entries are added.
            File srcDir = new File(srcDirPathName.toString());

            for (File srcFile : srcDir.listFiles())
            {
                // Only regular files whose names begin with CommLog qualify; for example
                // CommLog1.txt is copied under its own name, while a folder named CommLogs is
                // skipped.
                if (srcFile.isFile() && srcFile.getName().startsWith(LOG_FILE_NAME))
                {
                    ZipEntry ze = new ZipEntry(srcFile.getName());
                    bin = new BufferedInputStream(new FileInputStream(srcFile));
                    zos.putNextEntry(ze);
                    while ((read = bin.read(buffer)) != -1)
                    {
                        zos.write(buffer, 0, read);
                    }
                    zos.closeEntry();
                    // The stream is closed and cleared right after its entry, so the finally block
                    // only closes a stream left open by an exception in the middle of a copy.
                    bin.close();
                    bin = null;
                }
            }
        }
        catch (Exception e) {
                // Any failure stops the copy of the remaining files, but files already completed
                // stay in the zip and run still closes it afterwards.
                CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: Exception while writing CMC Commlog.txt files to support bundle is [" + e.getMessage() + "]", null);
                CmcCommFile.get().writeThrowable(e);		
        }
        finally
        {
            try
            {
                if (bin != null)
                    bin.close();
            }
            catch (IOException e)
            {
                CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: IOException while closing I/O in gatherCMCCommLog() method is [" + e.getMessage() + "]", null);
                CmcCommFile.get().writeThrowable(e);		
            }
        }
    }


    /**
     * This method will submit a command (to the NSM), retrieve a chunk of data and append it to the
     * ZIP file. If the NSM says, "keep going", the command is re-submitted (using the known context)
     * until the context indicates the NSM has no more data to yield.
     * <p>
     * The zip output stream is assumed to be positioned for writing - which will be the case when the
     * calling context is:
     * <pre>
     * for ( every device )
     * {
     *     gatherLogs(....)
     * }
     * </pre>
     * @param command
     * @param gZip
     * @param zipFileName
     * @throws Exception
     */
    public void gatherLogs(String command, boolean gZip, String zipFileName) throws Exception
{
	// Relies on setConnectionInfo having set connection for the target device; run calls it just
	// before each gatherLogs call.
	assert connection != null;

    CIMClient client = connection.getCIMClient();

    // With no client nothing is written and no entry is opened; the call returns normally, so run
    // still counts the device as a success.
    if ( client != null )
    {
    	try
    	{
    		// args starts with only the Command argument; its size is how the loop below tells
    		// whether the continuation context has been saved yet.
    		Vector<CIMArgument> args = new Vector<CIMArgument>();
    		args.add(new CIMArgument("Command", new CIMValue((Object) command, new CIMDataType(CIMDataType.STRING))));

    		boolean done;
    		CIMValue output;
            // One zip entry is opened per call, and the chunks from every round of the command are
            // appended to it in order.
            ZipEntry ze = new ZipEntry(zipFileName);

            try
    		{
                zos.putNextEntry(ze);
                done = false;
    			do
    			{
    				// Each round ends the loop unless it returns an Output argument together with
    				// the CIM_EXIT_CONTINUES code; an empty result list or any other normal code
    				// finishes the entry. Example: codes 158, 158, 0 give three calls, the last
    				// two carrying the saved context.
    				done = true;

    				// Invoke the command...
    				Vector<CIMArgument> results = issueCommand(client, args);

    				// Process the results.
                    if ( results.size() > 0 )
    				{
    					// Every code in CIMOutputArgument's known list, including the failure
    					// codes, counts as normal here; only an unknown or missing exit code
    					// reaches the throw below.
    					if ( CIMOutputArgument.isNormalExitCode(results) == true )
    					{
    						output = CIMOutputArgument.getCIMArgOutput(results);
                            if ( output != null )
                            {
                                // The Output value is taken as a vector of strings, each one a
                                // chunk of the bundle that is written to the zip as soon as it is
                                // decoded.
                                Vector logData = (Vector) output.getValue();

                                Enumeration it = logData.elements();
                                while (it.hasMoreElements() == true)
                                {
                                    String next = (String)it.nextElement();

                                    byte[] decoded;
                                    // gZip true means each string is MIME Base64 text, which may
                                    // contain line breaks, decoded to raw bytes; otherwise the
                                    // text is written in the platform default charset.
                                    if ( gZip == true )
                                    {
                                        decoded = java.util.Base64.getMimeDecoder().decode(next);
                                    }
                                    else
                                    {
                                        decoded = next.getBytes();
                                    }
                                    zos.write(decoded);
                                }

								if ( CIMOutputArgument.getExitCode( results ) ==
									  CIMOutputArgument.CIM_EXIT_CONTINUES )
    							{
    								done = false;

    								// If we haven't already, save the continuation context.
    								if ( args.size() < 2 )
    								{
    									// Only the first continuation round stores the context,
    									// taken from the third output argument by position; later
    									// rounds resend that same saved argument.
    									args.add(new CIMArgument( "ContinuationContext",
											results.get(2).getValue() ));
									}
    							}
    						}
    					}
						else
						{
						    // The Output text becomes the exception message; run catches this type
						    // separately to show an abnormal-exit dialog.
						    throw new CIMAbnormalExitCodeException( CIMOutputArgument.getCIMArgOutputText(results) );
						}
					}
                }
                while ( done == false );
            }
    		finally
    		{
    	    	// Closing the entry even on failure lets the next writer, such as writeOutError,
    	    	// open a new entry on the same stream.
    	    	zos.closeEntry();
    		}
        }
    	finally
    	{
    		// The client is closed after every call, so each gatherLogs call works with the client
    		// of the connection set just before it.
    		closeCimClient(client);
		}
	}
}

	/**
	 * Closes a client while ignoring any exception, so a close failure never replaces the result
	 * or error of the operation before it.
	 */
	private void closeCimClient(CIMClient client)
	{
		try
		{
			if ( client != null )
			{
				client.close();
			}
		}
		catch (Exception e)
		{
		}
	}

    /**
     * Issues a command to the NSM through the "RunUtility" method of the
     * LHN_ModuleUtilitiesService class.
     *
     * @param client
     * @param args
     * @return
     */
	private Vector<CIMArgument> issueCommand(CIMClient client, Vector<CIMArgument> args)
{
	// Defaults the CIM method name to RunUtility, the one gatherLogs uses to pass Command and
	// ContinuationContext.
	return issueCommand(client, args, "RunUtility");
}

	private Vector<CIMArgument> issueCommand(CIMClient client, Vector<CIMArgument> args, String command)
{
	Vector<CIMArgument> outputs = new Vector<CIMArgument>();
	// Only the first instance of the service found in the /root/cimv2 namespace is used; if none
	// exists the outputs vector comes back empty, which gatherLogs treats as done and
	// getSupportBundleFileName rejects as an unexpected response.
	Enumeration<CIMObjectPath> e = client.enumerateInstanceNames(new CIMObjectPath("LHN_ModuleUtilitiesService","/root/cimv2"));
	if (e.hasMoreElements())
		{
			// invokeMethod fills outputs in place with the output arguments, such as ExitCode and
			// Output, that CIMOutputArgument reads.
			client.invokeMethod(e.nextElement(), command,
				args, outputs);
	}

    return outputs;
}

    private String getZipEntryName()
	{
		assert ipAddress != null;
		return ipAddress + ".tar.gz";
	}

    /**
     * Obtain the zip output file from the retrieved support bundle
     * file name prefix and the output directory.
     *
     * @return
     * @throws ExportBundleException
     */
    private File getOutputZipFile() throws ExportBundleException
    {
        // Fetching the name here also runs the device search in getSupportBundleFileName, which
        // sets connectedDevice and connection.
        if ( supportBundleFileName == null )
        {
            supportBundleFileName = getSupportBundleFileName();
        }
        assert supportBundleFileName != null;
        String fileName = supportBundleFileName + ".zip";
		String outDir = outputDir.getAbsolutePath();
		// Adds a trailing separator only when missing, so a directory path like /tmp/out becomes
		// /tmp/out/ before the file name is appended.
		if ( outDir.endsWith(File.separator) == false )
		{
			outDir += File.separator;
        }
        File outFile = new File(outDir + fileName);
        try
        {
            // Both paths are resolved with getCanonicalPath, which removes .. segments and links,
            // and the file must stay inside the output directory. Example: a name a/../../b
            // resolves one level above outputDir and is rejected.
            String baseDir = outputDir.getCanonicalPath();
            if ( baseDir.endsWith(File.separator) == false )
            {
                // The trailing separator keeps a sibling such as /tmp/outer from passing as a
                // child of /tmp/out.
                baseDir += File.separator;
            }
            if ( outFile.getCanonicalPath().startsWith(baseDir) == false )
            {
                throw new ExportBundleException(
                        com.selrenor.i18n.ApplicationMessages.getString(
                           "CIMGatherLogs.unexpectedResponseError"));
            }
        }
        catch (IOException e)
        {
            // Failure to resolve either path is reported with the same message as a path that
            // leaves the directory.
            throw new ExportBundleException(
                    com.selrenor.i18n.ApplicationMessages.getString(
                       "CIMGatherLogs.unexpectedResponseError"));
        }
        return outFile;
    }

    /**
     * Sets the support bundle name, so it does not have to be
     * retrieved from the device.
     *
     * @param supportBundleFileName
     */
    public void setSupportBundleFileName(String supportBundleFileName)
    {
        // A null value makes getOutputZipFile query a device for the name again.
        this.supportBundleFileName = supportBundleFileName;
    }

    /**
     * Call the CIM method to get the server file name when written to the
     * OS. The returned name has ":" and spaces replaced by "_" chars.
     * @return
     * @throws ExportBundleException
     */
    public String getSupportBundleFileName() throws ExportBundleException
{
        // Holds the error from the latest failed device; it is thrown only when no device
        // connects.
        ExportBundleException ebe = null;
            for (CNUSDevice dev : allDevices)
            {
                try
                {
                    // Tries devices in list order and stops at the first one that yields a
                    // connection, which becomes connectedDevice for the group logs in run.
                    setConnectionInfo( dev);
                }
                catch (ExportBundleException e)
                {
                    ebe = e;
                    // Clearing connection keeps the failed device's connection object from being
                    // taken for a later device's success.
                    connection = null;
                    continue;
                }
                // Here connection is null when setConnectionInfo returned early because
                // ensureLoggedIn failed, and that case is recorded as a connectivity error.
                if ( connection == null )
                {
                   ebe = new ExportBundleException(
                           com.selrenor.i18n.ApplicationMessages.getString(
                                "CIMGatherLogs.obtainConnectivityFailedError"));
                }
                else
                {
                    connectedDevice = dev;
                    break;
                }
            }

        // When no device connects, the last recorded error is thrown; with devices A and B both
        // failing, B's error is the one reported.
        if ( connectedDevice == null )
        {
            assert ebe != null;
            throw ebe;
        }

    	CIMClient client = connection.getCIMClient();
    if ( client == null )
    {
        throw new ExportBundleException(
            com.selrenor.i18n.ApplicationMessages.getString(
            "CIMGatherLogs.obtainConnectivityFailedError"));
    }
    	Vector<CIMArgument> outputs;
    	String	methodName = "GetNsmSupportBundleFileName";

    	// The system-model constructor switches the query from the single-module name to the group
    	// name.
    	if ( dumpGlobalLogs == true )
    	{
    		methodName = "GetGroupSupportBundleFileName";
    	}

    	try
    	{
    		// An empty argument vector is passed because these name queries take no input.
    		outputs = issueCommand(client,new Vector<CIMArgument>(), methodName);
    	}
    	finally
    	{
    		closeCimClient(client);
    	}

        if ( outputs == null || outputs.size() == 0 )
        {
            throw new ExportBundleException(
                    com.selrenor.i18n.ApplicationMessages.getString(
                       "CIMGatherLogs.unexpectedResponseError"));
        }
        else
        {
            CIMValue output = outputs.get(0).getValue();
            assert output != null;
            assert output.getValue() != null;
            // Only the first output argument is read; colons and spaces become underscores, so a
            // returned name such as Group 1:log becomes Group_1_log.
            return output.getValue().toString().replace(':', '_').replace(' ', '_');
        }
}

    /**
     * The dialog passed here is hidden and disposed in run's finally block once the zip has been
     * attempted.
     */
    public void setProgressDialog(JDialog pd)
  {
	this.progressDialog = pd;
  }


    /**
     * This method does the work of connecting to each input device for this activity
     * and writing out the zip file which will be returned to the user. Errors and the
     * final result are reported through non-modal message dialogs.
     */
    @Override
    public void run()
    {
    	// Must run off the event dispatch thread, because its dialogs use
    	// SwingUtilities.invokeAndWait, which throws when called from that thread.
    	CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: Running export support bundle thread ", null);

        // With no devices nothing is created and no dialog is shown.
        if ( allDevices.size() == 0 )
        {
            return;
        }

        assert outputDir != null;
        // connectedDevice is set only by getSupportBundleFileName, so that method is expected to
        // have completed before run.
        assert connectedDevice != null;

        int devSuccessCount = 0;
        File f = null;

        try
        {
            try
            {
                // Creating the zip may itself contact a device when the bundle name is not yet
                // known, which is why an ExportBundleException here is reported as lost
                // connectivity.
                f = getOutputZipFile();
                FileOutputStream fos = new FileOutputStream(f);
                zos = new ZipOutputStream(fos);
                // BEST_COMPRESSION applies to every entry written later.
                zos.setLevel(Deflater.BEST_COMPRESSION);
            }
            catch (ExportBundleException e)
        {
        	CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: exception occurred " + e.getMessage(), null);
        	CmcCommFile.get().writeThrowable(e);		
 
            final String connLost = ApplicationMessages.getHtmlStringWithoutTags(
                    "ExportServiceBundleAction.connectivityLost" );
            displayErrorMessage(
                new GUI_ErrorDialog().CreateHtmlBrokenString(connLost, 90, false));
			return;
        }
        catch (Exception e)
        {
        	// Other failures here come from opening the output file and are reported as being
        	// unable to write to it.
        	CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: exception occurred " + e.getMessage(), null);
        	CmcCommFile.get().writeThrowable(e);		

            final String cantWriteToFile = ApplicationMessages.getFormattedString(
                    "CIMGatherLogs.cannotWriteToFile", new Object[] {f.getAbsolutePath()} );
            displayErrorMessage(
                new GUI_ErrorDialog().CreateHtmlBrokenString(cantWriteToFile, 90, false));
			return;
        }

        // Group logs are fetched once, through connectedDevice, before any device entry; any
        // failure here ends run, and the finally block closes the partial zip.
        if (dumpGlobalLogs == true)
        {
            try
            {
        	CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: Obtaining MG logs via gatherLogs(groupsupportinfo)", null);
                // A fresh connection is made here; the client used by getSupportBundleFileName was
                // closed after its query.
                setConnectionInfo(connectedDevice);
                gatherLogs("groupsupportinfo", true, GROUP_SUPPORT_ZIP_ENTRY_NAME);
        	CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: Just obtained MG logs via gatherLogs(groupsupportinfo)", null);
            }
            catch (CIMAbnormalExitCodeException e)
            {
            	CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: exception occurred " + e.getMessage(), null);
            	CmcCommFile.get().writeThrowable(e);		

                final String abnormalExitCode = ApplicationMessages.getHtmlStringWithoutTags(
                        "ExportServiceBundleAction.abnormalExitCode");
                displayErrorMessage(
                    new GUI_ErrorDialog().CreateHtmlBrokenString(
                    abnormalExitCode, 90, false));
				return;
            }
            catch (Exception e)
            {
            	CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: exception occurred " + e.getMessage(), null);
            	CmcCommFile.get().writeThrowable(e);		

                final String connLost = ApplicationMessages.getHtmlStringWithoutTags(
                        "ExportServiceBundleAction.connectivityLost" );
                displayErrorMessage(
                    new GUI_ErrorDialog().CreateHtmlBrokenString(connLost, 90, false));
				return;
			}
        }

        // Per-device failures do not stop the loop: an abnormal exit code shows a dialog, other
        // errors add an error entry, and only successes are counted.
        for (CNUSDevice dev : allDevices)
        {
            try
            {
                	CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: Obtaining NSM logs via gatherLogs(nsmsupportinfo) for NSM " + dev.getHostname(), null);
                setConnectionInfo(dev);
                // setConnectionInfo must come first, since getZipEntryName reads the ipAddress it
                // stores.
                gatherLogs("nsmsupportinfo", true, getZipEntryName());
                devSuccessCount++;
                	CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: Just obtained NSM logs via gatherLogs(nsmsupportinfo) for NSM " 
                		+ dev.getHostname() + " number of dev successes = " + devSuccessCount, null);
            }
            catch (CIMAbnormalExitCodeException e)
            {
            	CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: exception occurred " + e.getMessage(), null);
            	CmcCommFile.get().writeThrowable(e);		

                final String abnormalExitCode =
                    ApplicationMessages.getFormattedHtmlString(
                        "ExportServiceBundleAction.abnormalSingleNSMExitCode",
                        new Object[] {
                            GuiClient.formatStorageModuleAndAddress(
                                dev.getHostname(), dev.getConnectionAddress())});
                // The dialog is non-modal, so this call returns once it is shown and the loop
                // moves on to the next device while it is open.
                displayErrorMessage(
                    new GUI_ErrorDialog().CreateHtmlBrokenString(
                    abnormalExitCode, 90, false));
            }
            catch (Exception e)
            {
                	CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: exception occurred " + e.getMessage(), null);
                	CmcCommFile.get().writeThrowable(e);		
                // The device gets a text entry named after its address instead of a log entry.
                writeOutError(dev, e);
            }
        }
    	CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: JCompleted log gatherings::::  number of dev successes = " + devSuccessCount, null);
        // CommLog files are added after every device, so they come last in the zip.
        gatherCMCCommLog();
            try
            {
                // Closing writes out the end of the zip; if it fails, the write error dialog
                // replaces the success dialog.
                zos.close();
            }
            catch (IOException e)
            {
            	CmcCommFile.get().writeStringWithNewLine("Export Support Bundle Log: exception occurred " + e.getMessage(), null);
            	CmcCommFile.get().writeThrowable(e);
                final String cantWriteToFile = ApplicationMessages.getFormattedString(
                        "CIMGatherLogs.cannotWriteToFile", new Object[] {f.getAbsolutePath()} );
                displayErrorMessage(
                    new GUI_ErrorDialog().CreateHtmlBrokenString(cantWriteToFile, 90, false));
                return;
            }
            // The dialog tells full success from partial success by comparing devSuccessCount with
            // the device count.
            displaySuccessMessage(f, devSuccessCount);
        }
        finally
        {
            // Covers the early returns above, which leave the stream open; exceptions from this
            // second close are ignored.
            if (zos != null)
            {
                try
                {
                    zos.close();
                }
                catch(Exception e)
                {}
            }
            if(progressDialog != null)
            {
            	if(progressDialog.isVisible())
					progressDialog.setVisible(false);
            	progressDialog.dispose();
            }

        }
    }

    private void setConnectionInfo(CNUSDevice dev) throws ExportBundleException
{
        // When ensureLoggedIn returns false the method returns without error and leaves connection
        // and ipAddress as they were; getSupportBundleFileName detects this through a null
        // connection.
        if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(dev.getSerialNumber(),com.selrenor.scc.scc_interface.MasterComponent.getMasterComponent()))
        return;

		ipAddress = dev.getConnectionAddress();
		String userName;
        String password;
        // Group members use their own stored credentials; other devices use the default pair
        // defined above.
        if (dev.isInManagementGroup())
        {
            userName = dev.getNsmUserName();
            password = dev.getNsmUserPassword();
        }
        else
        {
            userName = DEFAULT_NSM_USER_NAME;
            password = DEFAULT_NSM_PASSWORD;
        }
        // The new connection replaces the field before the checks, so after a failure connection
        // still holds the failed object; getSupportBundleFileName clears it.
        connection = new CIMConnection(ipAddress, userName, password);
        if ( connection.isConnectionFailed() == true )
    	{
            throw new ExportBundleException(
                    com.selrenor.i18n.ApplicationMessages.getString(
                    "CIMGatherLogs.logInError"));
    	}
    	// Connection failure is checked before bad credentials, so a device failing both reports
    	// the log-in error.
    	if ( connection.isCredentialsBad() == true )
		{
            throw new ExportBundleException(
                    com.selrenor.i18n.ApplicationMessages.getString(
                    "CIMGatherLogs.credentialsError"));
		}
	}

    /**
     * Shows a non-modal warning on the event dispatch thread and returns once it is visible, not
     * when it is closed; any invocation failure is rethrown unchecked.
     */
    private void displayErrorMessage(final String msg)
  {
        try
    {
            SwingUtilities.invokeAndWait(new Runnable()
        {
            @Override
			public void run()
            {
                // A single localized Close button replaces the default option buttons.
                JOptionPane messageWindow =
                    new JOptionPane(
                        new JLabel(msg),
                        JOptionPane.WARNING_MESSAGE,
                        JOptionPane.DEFAULT_OPTION,
                        null,
                        new Object[] {
                            com.selrenor.i18n.ApplicationMessages.getString(
                            "CommonText.Close")
                        },
                        "");

                // The dialog is parented to the application's master component and titled with the
                // GUI name.
                JDialog dialog =
                    messageWindow.createDialog(
                        com.selrenor.scc.scc_interface.MasterComponent.getMasterComponent(),
                        com.selrenor.scc.scc_interface.Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name );
                dialog.setModal(false);
                dialog.setVisible(true);
            }
        });
        }
        catch (Exception e)
    {
        throw new RuntimeException(e);
    }
  }

    /**
     * display success message
     * @param supportBundle -- the written zip file.
     * @param numberOfDeviceSuccess -- number of devices that actually had support bundles obtained.
     */
    private void displaySuccessMessage(
            final File supportBundle,
            final int numberOfDeviceSuccess)
	{
        try
    {
            SwingUtilities.invokeAndWait(new Runnable()
        {
            @Override
			public void run()
            {
                // Example: three devices with two successes give a warning with the review
                // message; three of three give an information message with the bundle path.
                boolean success = numberOfDeviceSuccess == allDevices.size();

                String message;
                if ( success == true )
                {
                    message = ApplicationMessages.getFormattedHtmlString(
                            "CIMGatherLogs.exportSuccessful",
                            new Object[] { supportBundle.getAbsolutePath() });
                }
                else
                {
                    message = ApplicationMessages.getFormattedHtmlString(
                            "CIMGatherLogs.reviewBundleError",
                            new Object[] { supportBundle.getAbsolutePath() });
                }

                JOptionPane messageWindow =
                    new JOptionPane(
                            new JLabel(message),
                        success == true ?
                        JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE,
                        JOptionPane.DEFAULT_OPTION,
                        null,
                        new Object[] {
                            ApplicationMessages.getString("CommonText.Close")
                        },
                        "");

                JDialog dialog =
                    messageWindow.createDialog(
                        com.selrenor.scc.scc_interface.MasterComponent.getMasterComponent(),
                        com.selrenor.scc.scc_interface.Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name );
                dialog.setModal(false);
                dialog.setVisible(true);
            }
        });
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private void writeOutError(CNUSDevice dev, final Exception e)
    {
            // Called only while zos is open, between other entries.
            assert zos != null;
            final String errFileName = dev.getConnectionAddress() + ".error";
            final ZipEntry ze = new ZipEntry(errFileName);
            try
            {
                zos.putNextEntry(ze);
                String err =
                    ApplicationMessages.getFormattedString(
                        "CIMGatherLogs.obtainLogError",
                        new Object[] { dev.getConnectionAddress() });
                err = err + "\r\n" + e.getMessage();
                zos.write(err.getBytes());
            }
            catch (IOException ioe)
            {
        	CmcCommFile.get().writeStringWithNewLine("Exception writing out error", null);
        	CmcCommFile.get().writeThrowable(ioe);		
            }
            finally
            {
                try
                {
                    // The entry is closed even after a write failure, so later entries such as the
                    // next device or the CommLog files can still be added.
                    zos.closeEntry();
                }
                catch(IOException ioe)
                {}
            }
    }

    /**
     * Checked error for connection, login, credential, response and output path failures; run
     * reports it as lost connectivity when it arises while creating the zip.
     */
    public static class ExportBundleException extends Exception {
        public ExportBundleException(String msg) {
            super(msg);
        }
    }
}
