package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.CustomFileFilter;
import com.selrenor.scc.prefs.CmcConnectivityPreference;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_dialogs.MG_Config_File_Filter;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * File helpers for the console. They read and write line lists and byte arrays, load and save the
 * preferences file as UTF-8 properties, and show save dialogs. Failures are reported through error
 * dialogs rather than thrown.
 */
public class FileIO {
    public final String			ipListFile		 = "ipList.txt";
    public final String			preferencesFileName = "preferences.txt";
    private static final int UTF8_BOM_LENGTH = 3;
	
	/**
	 * Any exception while checking counts as "does not exist"; its message goes to standard error.
	 */
	public boolean fileExists(final String filename) {
		try {
			final File filePtr = new File(filename);
			if (!filePtr.exists()) {
				return false;
			}
			return true;
		} catch (final Exception e) {
			System.err.println(e.getMessage());
			return false;
		}
	}	
	
	/*--------------------------------------------------------------------------
	 * Move the lines from a file into the passed in string array list.
	 * --------------------------------------------------------------------------*/
	public void ReadListFromFile(final Component parent, final ArrayList<String> list, final String filePath, boolean uniqueOnly) {
		// Appends to the caller's list and never clears it. A missing file returns silently,
		// logged only when debug output is on. An unreadable or failing file shows a dialog and
		// keeps any lines already added.
		FileInputStream fstream = null;
		File file = new File(filePath);
		BufferedReader br;			
		String strLine;
			
		try {
			// Check to make sure that the file exists.
			if (!file.exists()) {
				if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY)) {
                    System.out.println("Could not read the file " + file.getPath().toString() + " because the file does not exist.");
                }
				return;
			}

			// Check to make sure that the file can be read.
			if (!file.canRead()) {				
				new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotReadFilePermissionError", new Object[] {
						file.getPath().toString(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name } ), JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			// Open the file.
			fstream = new FileInputStream(file);
			
			// Read the first 3 bytes to check for the UTF-8 BOM
			PushbackInputStream pcheck = new PushbackInputStream(fstream, UTF8_BOM_LENGTH);
			
			// Setup a reader for UTF8 data, prefaced with byte order marker.
			br = new BufferedReader(new InputStreamReader(pcheck, "UTF8"));			
			if (br == null) {
				new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotReadFileCreateError", new Object[] { file.getPath().toString() } ), JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			// Check for UTF-8 byte order marker, and skip over it if present.
			byte[] possibleBOMBytes = new byte[UTF8_BOM_LENGTH];
			// The reader wraps pcheck but pulls no bytes until readLine, so the BOM is consumed or
			// pushed back before decoding starts. The read may return fewer than three bytes for a
			// short file, or -1 for an empty one.
			int numBytesRead = pcheck.read(possibleBOMBytes);
			// Everything read is pushed back unless it was exactly the three-byte BOM. A file
			// starting with "abc" reads 3 non-matching bytes, and all 3 are unread. An empty file
			// reads -1, and nothing is unread.
			if (!((numBytesRead == UTF8_BOM_LENGTH) &&
					(possibleBOMBytes[0] == (byte) 0xef) &&
					(possibleBOMBytes[1] == (byte) 0xbb) &&
					(possibleBOMBytes[2] == (byte) 0xbf)) &&
					(numBytesRead > 0)) {
				pcheck.unread(possibleBOMBytes, 0, numBytesRead);				
			}
			
			// Read the lines and add them to the array list. (UTF8 BOM already skipped over.)
			strLine = br.readLine();
			// Lines are trimmed and blank lines dropped. With uniqueOnly, a line is skipped if the
			// list already holds it, including entries the caller put there before the call.
			while (strLine != null) {
				// Trim the whitespace on the line in case of windows/unix issues
				strLine = strLine.trim();
				// If the line is not empty then add it to the array list.
				if (strLine.length() > 0) {
					// Unique only check
					if (uniqueOnly) {
						if (!list.contains(strLine)) {
							list.add(strLine);	
						}					
					} else { // Do not check to see if the entry exists already
						list.add(strLine);
					}
				}				
				strLine = br.readLine();
			}

			// Close the reader.
			br.close();
		} catch (final IOException error) {
			closeQuietly(fstream);
			new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotReadFileError", new Object[] {
					file.getPath().toString(), error.getMessage() } ), JOptionPane.WARNING_MESSAGE);
			return;
		}
	}
	/*--------------------------------------------------------------------------
	 * Correct the windows and unix issues with the line returns in the file reads.
	 * --------------------------------------------------------------------------*/
	public void CorrectLineReturns(final ArrayList<String> list) {
		// Each "\n" becomes the platform separator; on Windows that is "\r\n". A string that
		// already holds "\r\n" comes out with "\r\r\n".
		for (int x = 0; x < list.size(); x++) {
			// Correct the \n line returns.			
			list.set(x, list.get(x).replaceAll("\n", System.getProperty("line.separator")));
		}
	}

	/*--------------------------------------------------------------------------
	 * Write the passed in array list to the specified file.
	 * --------------------------------------------------------------------------*/
	public boolean WriteListToFile(final Component parent, final ArrayList<String> list, File file, boolean confirmOverwrite) {
		// Default to not write the byte order mark to the file.
		return WriteListToFile(parent, list, file, confirmOverwrite, false);
	}
	
	/*--------------------------------------------------------------------------
	 * Write the passed in array list to the specified file.
	 * --------------------------------------------------------------------------*/
	public boolean WriteListToFile(final Component parent, final ArrayList<String> list, File file, boolean confirmOverwrite, boolean writeByteOrderMark) {		
		// A null file or list returns false without showing any dialog.
		boolean	return_code = false;
		FileOutputStream fos = null;
		
		if ((file == null) || (list == null)) return(return_code);
		
		try {			
			if (file.exists() && confirmOverwrite) {
				int answer = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(parent), 
					(Object)(new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedString("FileIO.overwritePrompt", new Object[] {
							file.getPath().toString() } ) ) ), 
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				// Declining the overwrite prompt returns true and leaves the file unchanged, the
				// same result as a successful write.
				if (answer != JOptionPane.OK_OPTION) return (true);
			}		
	
			if (!file.exists()) {
				if (!file.createNewFile()) {
					new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotWriteFileCreateError", new Object[] {
							file.getPath().toString() } ), JOptionPane.WARNING_MESSAGE);
					return (false);
				}
			}
			
			if (!file.canWrite()) {
				new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotWriteFilePermissionError", new Object[] {
						file.getPath().toString(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name } ), JOptionPane.WARNING_MESSAGE);
				return (false);			
			}
			
			// Create a file output stream.
			fos = new FileOutputStream(file.getPath().toString(), false);
			
			// Now wrap it in a buffered UTF-8 writer.
			final BufferedWriter BW = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
			if (BW == null) {
				new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotWriteFileOpenError", new Object[] {
						file.getPath().toString() } ), JOptionPane.WARNING_MESSAGE);
				return (false);
			}
			
			// Write a byte order mark to indicate we are using UTF8.
			if (writeByteOrderMark) {
				// These bytes go straight to fos while BW has buffered nothing yet, so the BOM
				// lands at the very start of the file, ahead of the text.
				byte[] byte_order_mark = new byte[]{(byte)0xef,(byte)0xbb,(byte)0xbf};
				fos.write(byte_order_mark);
			}
			
			// Every line, including the last, is followed by the platform line separator.
			for(int i = 0; i < list.size(); i++) {
				BW.write(list.get(i));
				BW.newLine();
			}
			
			BW.flush();
			BW.close();
			
			return (true);
		} catch (final IOException error) {
			closeQuietly(fos);
			new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotWriteFileError", new Object[] {
					file.getPath().toString(), error.getMessage() } ), JOptionPane.WARNING_MESSAGE);
			return (false);
		}
	}
	
	/*--------------------------------------------------------------------------
	 * Open an output stream for the specified file, asking before overwriting.
	 * --------------------------------------------------------------------------*/
	public FileOutputStream getFileOutputStream(final Component parent, File file) {		
		// Returns null for a null file, a declined overwrite, or a failure, showing a dialog in
		// the failure cases. On success the caller owns the open stream and must close it. Unlike
		// the list writer, an existing file always triggers the prompt.
		if (file == null) return(null);
		
		try {			
			if (file.exists()) {
				int answer = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(parent), 
					(Object)(new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedString("FileIO.overwritePrompt", new Object[] {
							file.getPath().toString() } ) ) ), 
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				if (answer != JOptionPane.OK_OPTION) return (null);
			}		
	
			if (!file.exists()) {
				if (!file.createNewFile()) {
					new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotWriteFileCreateError", new Object[] {
							file.getPath().toString() } ), JOptionPane.WARNING_MESSAGE);
					return (null);
				}
			}
			
			if (!file.canWrite()) {
				new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotWriteFilePermissionError", new Object[] {
						file.getPath().toString(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name } ), JOptionPane.WARNING_MESSAGE);
				return (null);			
			}
			
			// Create a file output stream.
			FileOutputStream fos = new FileOutputStream(file.getPath().toString());
			
			final FileOutputStream BW = fos;
			if (BW == null) {
				new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotWriteFileOpenError", new Object[] {
						file.getPath().toString() } ), JOptionPane.WARNING_MESSAGE);
				return (null);
			}
			
			return (BW);
		} catch (final IOException error) {
			new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotWriteFileError", new Object[] {
					file.getPath().toString(), error.getMessage() } ), JOptionPane.WARNING_MESSAGE);
			return (null);
		}		
	}
	
	/**
	 * Byte variant: the bytes are written unchanged, with no BOM and no encoding. Null arguments
	 * return false, and a declined overwrite returns true, as in the list version.
	 */
	public boolean WriteListToFile(final Component parent, final byte[] list, File file, boolean confirmOverwrite) {		
		boolean	return_code = false;
		
		if ((file == null) || (list == null)) return(return_code);
		
		try {			
			if ((file.exists() && (confirmOverwrite))) {
				int answer = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(parent), 
					(Object)(new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedString("FileIO.overwritePrompt", new Object[] {
							file.getPath().toString() } ) ) ),
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				if (answer != JOptionPane.OK_OPTION) return (true);				
			}		
			
			if (!file.exists()) {
				if (!file.createNewFile()) {
					new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotWriteFileCreateError", new Object[] {
							file.getPath().toString() } ), JOptionPane.WARNING_MESSAGE);
					return (false);
				}
			}
			
			if (!file.canWrite()) {
				new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotWriteFilePermissionError", new Object[] {
						file.getPath().toString(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name } ), JOptionPane.WARNING_MESSAGE);
				return (false);			
			}

			// Create a file output stream.
			FileOutputStream fos = new FileOutputStream(file.getPath().toString());
			final FileOutputStream BW = fos;
			if (BW == null) {
				new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotWriteFileOpenError", new Object[] {
						file.getPath().toString() } ), JOptionPane.WARNING_MESSAGE);
				return (false);
			}

			try {
				BW.write(list);
				BW.flush();
			} finally {
				BW.close();
			}

			return_code = true;
		} catch (final IOException error) {
			new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotWriteFileError", new Object[] {
					file.getPath().toString(), error.getMessage() } ), JOptionPane.WARNING_MESSAGE);
			return (false);
		}

		return (return_code);
	}

	/*--------------------------------------------------------------------------
	 * Load the config data for the console from the specified file.
	 * --------------------------------------------------------------------------*/
	public Properties loadPreferences(final Component parent, final String pref_file_name) {
		// A Properties object is always returned. It is empty when the file is missing or
		// unreadable, and a failed load may leave the keys read before the error.
		java.util.Properties props = new java.util.Properties();
		File file = new File(pref_file_name);
	
		try {
			// Load the previous state from some file.
			if (!file.exists()) {
				// Inform the user that the preferences file does not exist.
				SCC.commFile.writeStringWithNewLine("Preferences file does not exist.", null);
				// Return an empty props object.
				return(props);				
			}

			// Check to make sure that the file can be read.
			if (!file.canRead()) {				
				new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotReadFileAppPermissionError", new Object[] {
						file.getPath().toString() } ), JOptionPane.WARNING_MESSAGE);
				return(props);
			}
											
			// Open the file.
			java.io.Reader READER = new java.io.InputStreamReader(new java.io.FileInputStream(pref_file_name), "UTF-8");
			// Read through a UTF-8 reader to match savePreferences, instead of the ISO 8859-1 that
			// Properties.load uses for a raw stream.
			try {
				props.load(READER);
			} finally {
			
				// Close the reader.
				READER.close();
			}
		} catch (final java.io.IOException error) {
			new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotReadFileError", new Object[] {
					file.getPath().toString(), error.getMessage() } ), JOptionPane.WARNING_MESSAGE);
			return(props);
		}		
		
		return(props);
	}
	
	private static void closeQuietly(final java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (final IOException e) {
			// Nothing more can be done here.
		}
	}

	private static String getComment() {
		// Builds the header line for props.store. The number shown is the discover timeout
		// preference as it stands at save time.
		int discoverTimeout = PreferenceService.get().getPreferenceValueAsInt(CmcConnectivityPreference.DISCOVER_TIMEOUT_KEY);
		return "Note that " + CmcConnectivityPreference.DISCOVER_TIMEOUT_KEY + " supports a maximum value of " +
			Integer.toString(discoverTimeout);
	}
	/*--------------------------------------------------------------------------
	 * Save the config data for the console to a this file.
	 * --------------------------------------------------------------------------*/
	public void savePreferences(final Component parent, final Properties props, final String pref_file_name) {
		File				file = null;
		Writer				w = null;
		
		// Null arguments return silently. Unlike the list writers, an existing preferences file is
		// overwritten without a prompt.
		if ((props == null) || (pref_file_name == null)) return;
		
		// Save the preferences to the given file.
		file = new File(pref_file_name);
				
		try {
			if (!file.exists()) {
				if (!file.createNewFile()) {
					new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotWriteFileCreateError", new Object[] {
							file.getPath().toString() } ), JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
			
			if (!file.canWrite()) {
				new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("FileIO.cannotWriteFilePermissionError", new Object[] {
						file.getPath().toString(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name } ), JOptionPane.WARNING_MESSAGE);
				return;			
			}

			// The props class is desinged to use ISO 8859-1 character encoding which is
			// capable of handling Latin-1 characters.  Unfortunately, if you enter
			// Cyrillic, Greek, or Complex characters, these will get munged.  To address this
			// You can use the java code below to use UTF-8 character encoding.
			w = new OutputStreamWriter(new FileOutputStream(pref_file_name), "UTF-8");
			props.store(w, getComment());
			
		} catch (IOException e) {
			// Check the file store space to see if that is the issue we are running into
			File tmpFile = file.getParentFile();
			// getParentFile is null for a bare file name, so free space is then queried on the
			// file itself.
			tmpFile = (tmpFile != null) ? tmpFile : file;
			// Below 1000 free bytes the failure is reported as a disk space problem instead of the
			// raw IO message.
			String message = null;
			// If less than 1000 bytes free
			if (tmpFile.getFreeSpace() < 1000) {
				message = ApplicationMessages.getString("FileIO.freeDiskSpaceMsg");
			} else { 
				message = ApplicationMessages.getFormattedString("FileIO.cannotWriteFileError", new Object[] {
					file.getPath().toString(), e.getMessage() } );	
			}			
			new GUI_ErrorDialog().ShowErrorDlg(parent, message, JOptionPane.WARNING_MESSAGE);
		} finally {
			// The writer is closed whether or not store succeeded; errors from close are ignored.
			try {
				if (w != null) {
					w.close();
				}
			} catch (IOException e) {
				// Nothing to do - we've done our best.
			}
		}
		return;		
	}
	
	// This routine will use the "Save File Dialog" window to get the user's requested file's name.
	public File getSaveFileName(final String description, final Component parent) {
		return (getSaveFileNameMulti(description, parent, new ArrayList<FileFilter>()));
	}
	
	public File getSaveFileNameMulti(final String description, final Component parent, ArrayList<FileFilter> filters) {
		// This indicates to let the user type in the name if they so desire. (Not that the file actually exists)
		return (getSaveFileNameMulti(description, parent, filters, false));
	}
	
	/**
	 * Returns null on cancel, or after an error dialog when the chosen name or parent directory is
	 * empty. Both extension blocks below can apply to the same name.
	 */
	public File getSaveFileNameMulti(final String description, final Component parent, ArrayList<FileFilter> filters, boolean allowFileTypeOverride) {
		String	file_name;
		String	dir_name;
		File	save_file = null;
		FileFilter filter;
		
		JFileChooser chooser = new JFileChooser();
		// description pre-fills the file name box.
		chooser.setSelectedFile(new File(description));
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		if (filters.size() > 0) {
			// When filters are supplied, the accept-all choice is removed, so one of the supplied
			// filters is always selected.
			chooser.setAcceptAllFileFilterUsed(false);
		}
		for (int i=0; i<filters.size(); i++) {
			chooser.addChoosableFileFilter(filters.get(i));			
		}
		
	    // Get the name of the file to look at.
		int result = chooser.showDialog(parent, null);
		
		if (result != JFileChooser.APPROVE_OPTION) {
			return(null);
		}
		    
        save_file  = chooser.getSelectedFile();
        
        // Brute force check to validate the parent directory is valid and the file name is valid.
		file_name = save_file.getName();
		// getParent is null when the chosen file has no directory part; that case is rejected
		// below.
		dir_name  = save_file.getParent();
		
		if ((file_name == null) || (file_name.length() < 1)) {
			new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getString("FileIO.filesaveNameLengthError"), 
													   JOptionPane.WARNING_MESSAGE);
			return(null);
		}
		if ((dir_name == null) || (dir_name.length() < 1)) {
			new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getString("FileIO.filesaveDirNameEmptyError"), 
					   								   JOptionPane.WARNING_MESSAGE);
			return(null);			
		}
		
		// Compare existing user-chosen extension to extension in filter, simply append file extension if doesn't match.  This 
		// will allow for users to override the extension if desired but will still make save fool-proof.
		if (filters.size() > 1) {
			// Applied only with more than one filter. When the extension reported for the chosen
			// file differs from the filter's, "." plus the filter extension is appended; any
			// existing extension is not replaced.
			filter = chooser.getFileFilter();
			if (filter instanceof MG_Config_File_Filter) {
				// Determine if user entered extension if applicable
				String userExt = ((MG_Config_File_Filter) filter).getExtension(save_file);
				String filterExt = ((MG_Config_File_Filter) filter).getExtension();
				
				if (!filterExt.equals(userExt)) {
					// User either didn't enter extension or entered different extension than filter.  Override & append filter extension.
					file_name += "." + filterExt;
					save_file = new File(dir_name, file_name);
				}
			}
		}
		
		// Appends the file type if not already present.
		if (allowFileTypeOverride) {
			filter = chooser.getFileFilter();
			if (filter instanceof CustomFileFilter) {
				String fileType = ((CustomFileFilter) filter).getFileType();
				// With type ".txt", the name "log." drops its trailing dot and becomes "log.txt",
				// and "log" also becomes "log.txt".
				if (!file_name.endsWith(fileType)) {
					// Check to remove the duplicate '.' 
					if (file_name.endsWith(".") && fileType.startsWith(".")) {
						file_name = file_name.substring(0, file_name.length() - 1);
					}
					file_name += fileType;
					save_file = new File(dir_name, file_name);
				}
			}
		}
		
		return(save_file);
	}
	
	public File getSaveFileDirectory(final String description, final Component parent) {
		JDirectoryChooser chooser = new JDirectoryChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setApproveButtonText(ApplicationMessages.getString("FileIO.saveButtonText"));

		// Get the name of the directory to look at.
	    if (chooser.showDialog(new GUI_Utilities().getWindowForComponent(parent), null) != JFileChooser.APPROVE_OPTION) {
	    	return(null);
	    }

	    // Return the user's selection.
	    return(chooser.getSelectedFile());
	}
	
}
