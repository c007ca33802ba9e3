package com.selrenor.commandline.Srm;

import com.selrenor.commandline.SrmCommand.Command;
import com.selrenor.commandline.SrmCommand.types.ActionType;
import com.selrenor.commandline.SrmCommand.types.NameType;
import com.selrenor.commandline.SrmDiscoverArrays.Response;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;

/**
 * Reads one XML command, dispatches it by name, and saves the volume/snap map after a test
 * failover start.
 */
public class Srm {
	// this controls whether the xml response is also sent to the stdout (true);
	// it is always written to the filename specified in the xml input
	public static boolean DumpXMLToConsole = false;
	/**
	 * Writes do nothing until openFile succeeds.
	 */
	public static SraLogger logger = new SraLogger();

	private static final String PASSWORD_BEGIN_ELEMENT = "<Password>";
	private static final String PASSWORD_END_ELEMENT = "</Password>";
	
	public static void main(String[] args) {

		Operation.checkForQuorum = Operation.checkForQuorum;

		Reader reader = null;
		try{
			// if called with a filename, use that; otherwise use standard in
			if (args.length == 1){
				// call the command from a file
				DumpXMLToConsole = true;
				// With a file argument the response XML is also echoed to stdout.
				File f = new File(args[0]);
				if (!f.exists()){
					throw new Exception("Cannot find file: " + f.getAbsolutePath());
				}
				reader = new FileReader(f);
				new Srm(reader);
			}else{
				// call command from stdin
				new Srm(new InputStreamReader(System.in));
			}

		}catch(Exception e){
			// The process still exits with status 0 after this, so callers see the failure only in
			// this text.
			System.out.println("SRM command failed because "+e.getMessage());
		}finally{
			// Closed here because System.exit follows and skips any later cleanup.
			logger.closeFile();
			try{
				if (null != reader){
					reader.close();
				} 
			}catch(Exception e){}
		}
   		
		// hand code in shutdown order for now.
		System.exit(0);
	
	}
	
	private Srm(Reader reader) throws Exception  {
		// log the command to a logfile
		try {

			// When this preference is off, the log file is never opened and every writeStringToLog
			// call is ignored.
			boolean enableSraLogging = PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.ENABLE_SRA_LOGGING_KEY);
			if ( enableSraLogging) {
				logger.openFile();
			}
			
			// read the input from the reader and write it to a String
			StringBuffer sb = new StringBuffer();
			// The whole input is buffered because the reader can be consumed only once. It is
			// needed both for the log and for unmarshal.
			int c = 0;

			while ( (c = reader.read()) != -1 ) {
				sb.append(Character.toString((char)c));
			}
			
			logger.writeStringToLog("----------------   INPUT -----------");
			writeCommandToLog(sb.toString());
			logger.writeStringToLog("-----END OF ----   INPUT -----------");
			
			// rewind reader to the start (close input and open a reader from the buffer)
			reader.close();
			reader = new StringReader(sb.toString());
		} catch (IOException e){
			// Any IOException while opening the log or reading the input ends the process with
			// status -1.
			System.err.println("Unable to create log file::: ");
			e.printStackTrace();
			System.exit(-1);
		} // logging

		// unmarshall the command from the provided reader.
		Command command = Command.unmarshal(reader);
		
		logger.writeStringToLog("Sra:: Processing command " + command.getName());
		
		SrmFailoverResult failoverResult = null;

		// Names other than these four are logged but produce no response.
		if ( command.getName().equals(NameType.DISCOVERARRAYS)){
			new SrmDiscoverArraysResult(command, new Response());
		}else if (command.getName().equals(NameType.DISCOVERLUNS)){
			new SrmDiscoverLunsResult(command, new com.selrenor.commandline.SrmDiscoverLuns.Response());
		} else if (command.getName().equals(NameType.TESTFAILOVER)){
			// Read out the persisted information about which volume-key / snapshot combination
			// to use
			FailoverVolumeNameToSnapIdMap.readMappingFromFile();
			
			// The map must be loaded before the failover runs so that a clean-up can look up snaps
			// stored by an earlier start. getInstanceForWrite later returns this same loaded
			// instance.
			failoverResult = new SrmFailoverResult(command, new com.selrenor.commandline.SrmFailover.Response());
		} else if (command.getName().equals(NameType.FAILOVER)){
			// A real failover neither loads nor saves the map.
			new SrmFailoverResult(command, new com.selrenor.commandline.SrmFailover.Response());
		}
		logger.writeStringToLog("Sra:: Processing command " + command.getName() + " complete ");
		
		// Write out saved information
		// if a the failoverResult is not NULL, then a TEST FAILOVER was performed
		if ( failoverResult != null ) {
			// Only the start action saves the map; other actions leave the file untouched.
			if ( ActionType.START.equals(command.getAction()) ) {
				// Save the volume key and the snap/clone to use for restoring
				logger.writeStringToLog("!!! Persisting FailoverVolumeNameToSnapIdMap");
				FailoverVolumeNameToSnapIdMap fvns = FailoverVolumeNameToSnapIdMap.getInstanceForWrite();
				fvns.persist();
			}
		}

	}
	// <Password></Password>
	private void writeCommandToLog(String command) {
		// Tags are matched ignoring case, so <PASSWORD> is found too. Every password
		// element is removed. For example "a<Password>x</Password>b" is logged as "ab".
		String toLower = command.toLowerCase();
		
		int start = toLower.indexOf(PASSWORD_BEGIN_ELEMENT.toLowerCase());
		int end = toLower.indexOf(PASSWORD_END_ELEMENT.toLowerCase());
		
		if ( start == -1 || end == -1 || ( end < start) ) {
			// cannot fine the element or the start and end haven't been found correctly
			logger.writeStringToLog("Unable to locate the " + PASSWORD_BEGIN_ELEMENT + " element in the command (or its format is unexpected) -- writing out of th entire command" + "\n");
			logger.writeStringToLog(command);
		} else {
			logger.writeStringToLog("Removing the " + PASSWORD_BEGIN_ELEMENT +" element in the command" + "\n");
			String commandToWrite = command;
			while ( start != -1 && end != -1 && end > start ) {
				commandToWrite = commandToWrite.substring(0, start) + commandToWrite.substring(end + PASSWORD_END_ELEMENT.length());
				toLower = commandToWrite.toLowerCase();
				start = toLower.indexOf(PASSWORD_BEGIN_ELEMENT.toLowerCase());
				end = toLower.indexOf(PASSWORD_END_ELEMENT.toLowerCase(), Math.max(start, 0));
			}
			logger.writeStringToLog(commandToWrite);
		}
	}
	
	public static class SraLogger {
		private BufferedWriter buffWriter = null;

		private SraLogger() {
		}
		
		private void openFile() throws IOException {

			// get time stamp
			File f = new File("." + System.getProperty("file.separator") + System.currentTimeMillis() + ".log");
			System.out.println("file out put = " + f.getAbsolutePath());
			
	        // Does the file exist and can we write to it?
	        if (!f.exists() && !f.createNewFile()) {
	            throw new IOException("Could not write to the file " + f.getPath() +
	                " because the file could not be created.");
	        }
	        if (!f.canWrite()) {
	            throw new IOException("Could not write to the file " + f.getPath() +
	                " because this software does not have write permission.");
	        }
	        
	        // overwrite any existing content
	        OutputStreamWriter outWriter = new OutputStreamWriter(new FileOutputStream(f, false), "UTF8");
	        buffWriter = new BufferedWriter(outWriter);
		}

		
		public void writeStringToLog(String msg){
			if (null == buffWriter) { return; };
			try {
				if (null != msg){
					buffWriter.append(msg);
					buffWriter.append("\n");
					// Flushed after every line so the log is complete even though the process ends
					// with System.exit.
					buffWriter.flush();
				}
			} catch (IOException e) {
			}
		}
		
		private void closeFile() {
			try {
				if (null != buffWriter) { buffWriter.close(); };	
			} catch ( IOException e) {
				// give up. Oh well
			}
		}
	}
}
