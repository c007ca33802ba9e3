package com.selrenor.scc.UpgradeXML;

import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcPreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Downloads upgrades.xml and stores it in the download directory.
 */
public class DownloadXML {
	
	public DownloadXML() {
	}
	
	/** 
	 * Attempts to download upgrades.xml from the given base URL, using the proxy from the
	 * preferences if one is configured.
	 * The downloaded bytes are handed to XMLReader.
	 * On success the download directory is determined (created if necessary), stored in the
	 * preferences, the xml is written there and files the xml marks as obsolete are deleted.
	 * 
	 * @param baseURL, the base location of the FOM server to download from
	 * @return the download directory, or null if the download failed
	 */
	@SuppressWarnings("resource")
	public String downloadXML(String baseURL) throws Exception {
		
		SCC.commFile.writeStringWithNewLine("DownloadXML used this URL: "+baseURL, null);
		// Clears the previous XML first, so a failed download leaves XMLReader holding null rather
		// than stale bytes.
		XMLReader.setXmlByteArray(null);
		///////////////////////////////////////////////////////////////
		//////              Download upgrades.xml                 /////
		///////////////////////////////////////////////////////////////
		String xmlSource = null;
		BufferedInputStream bufferedInputStream = null;
		ArrayList<Byte> byteArrayList = null;
		try {
			// The file name is appended with no separator, so baseURL must already end with "/".
			xmlSource = baseURL+"upgrades.xml";
			//get the proxy information:
			String proxyHostText = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.proxyHost");
			String proxyPortText = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.proxyPort");

			//open the connection:
			URLConnection connection = null;
			URL url = new URL(xmlSource);
			
			//if the proxy exists in the preferences:
			if (proxyHostText != null && !proxyHostText.isEmpty() && proxyPortText != null && !proxyPortText.isEmpty()) {
				//check for SOCKS vs HTTP type
				boolean isSOCKS = Proxy.Type.SOCKS.name().equals(PreferenceService.get().getPreferenceValue("CmcUpgradePreference.proxyType"));
				
				// A port that is not a number throws NumberFormatException here, which the general
				// catch below turns into a null return.
				InetSocketAddress sAddr = new InetSocketAddress(proxyHostText, new Integer(proxyPortText) );
				// Any proxy type other than SOCKS, including an unset one, falls back to HTTP.
				Proxy proxy = new Proxy(isSOCKS ? Proxy.Type.SOCKS : Proxy.Type.HTTP, sAddr);

				connection = url.openConnection(proxy);
			    connection.setConnectTimeout(10000);  //time out after 10 seconds
			    connection.setReadTimeout(10000);  //time out after 10 seconds
			    connection.setDefaultUseCaches(false);
			} else {
				//no proxy exists, just open a normal connection:
				connection = url.openConnection();
				connection.setConnectTimeout(10000);  //time out after 10 seconds
				connection.setReadTimeout(10000);  //time out after 10 seconds
			}
			
			//get the streams 
			InputStream inputStream = connection.getInputStream();
			bufferedInputStream = new BufferedInputStream(inputStream);
			
			////////////////////////////////////////////////////////
			////         Read through the whole xml            /////
			////////////////////////////////////////////////////////
			
			byte[] bContents = new byte[1024*1024];
            int read = 0;
            byteArrayList = new ArrayList<Byte>();
            
            // The 1 MB buffer is reused on every pass, so only its first "read" bytes are valid
            // each time.
            while((read = bufferedInputStream.read(bContents)) != -1) {
            	// Copy the bytes read into the array list. 
			    //  When done, the array list is handed to 
            	//   our XMLReader
                for (int i = 0; i < read; i++) {
                    byteArrayList.add(bContents[i]);
                }
			}

            // XMLReader gets the bytes only after the whole stream is read, so it never sees a
            // partial file.
            XMLReader.setXmlByteArray(byteArrayList);
            SCC.commFile.writeStringWithNewLine("SUCCESSFUL download of uprgades.xml", null);
            

		} catch (SocketException se) {
			// Both failure paths return null before anything is written to disk or stored in the
			// preferences.
			SCC.commFile.writeStringWithNewLine("Socket Timeout in DownloadXML. Check URL and proxy", null);
			SCC.commFile.writeThrowable(se);
			return null;
		} catch (Exception e) {
			SCC.commFile.writeStringWithNewLine("Connection problem in DownloadXML", null);
			SCC.commFile.writeThrowable(e);
			return null;
		} finally {
			// Runs on success and failure alike; an IOException from close propagates out of this
			// method.
			if (bufferedInputStream != null) {
				bufferedInputStream.close();
			}
		}
		
		//If we got here the download was a success.
		//Check for directory, create if necessary,
		//Store the directory path in the preferences.
		final String downloadDirectory = createTargetDir();
		
		// This point is reached only after a complete download, so a failed attempt never changes
		// the stored directory or the files in it.
		final CmcPreference downloadDirPref = PreferenceService.get().findPreferenceForKey("CmcUpgradePreference.downloadDirectory");
		// The stored path is the one createTargetDir tries first next time; it changes when a
		// fallback directory had to be used.
		PreferenceService.get().applyPreference(downloadDirPref, "CmcUpgradePreference.downloadDirectory", downloadDirectory);
		
		//write the xml file to the location
		saveXmlToDirectory(downloadDirectory, byteArrayList);
		
		//delete the files that the new xml marks as obsolete
		deleteAllNonXMLFiles(downloadDirectory);

		// The obsolete names come from XMLReader, which already holds the new bytes, so deletion
		// follows the freshly downloaded list.
		return downloadDirectory;
	}
	
	/*
	 * Writes the downloaded bytes to upgrades.xml in the download directory.
	 */
	private void saveXmlToDirectory(final String downloadDirectory, final ArrayList<Byte> byteArrayList) throws Exception {
		@SuppressWarnings("resource")
		FileOutputStream fos = null;
		File outputFile = null;
		
		// FileOutputStream truncates, so any existing upgrades.xml is replaced.
		String fileName = downloadDirectory+System.getProperty("file.separator")+"upgrades.xml";
		outputFile = new File(fileName);
		fos = new FileOutputStream(outputFile);
		try {
		//convert byteArrayList to a byte[], then write from it to the fos
		byte[] byteArray = new byte[byteArrayList.size()];
		for (int i = 0; i < byteArrayList.size(); i++) {
			// Unboxes each Byte; the list holds exactly the bytes received, in order.
			byteArray[i] = byteArrayList.get(i).byteValue();
		}
		fos.write(byteArray, 0, byteArray.length);
		fos.flush();
		} finally {
			fos.close();
		}
	}

	/*********************************************************
	 * Deletes the files that the xml lists as obsolete from the download directory.
	 * @param downloadDirectory
	 */
	private void deleteAllNonXMLFiles(final String downloadDirectory) throws Exception {
		//the filenames the xml marks as obsolete:
		final ArrayList<String> obsoleteFilenames = XMLReader.getObsoleteFilenames();
		
		//only the filename, not full path, need be stored in the xml:
		final ArrayList<File> obsoleteFiles = new ArrayList<File>();
		// The names come from the downloaded XML and may contain "..". Each path is checked after
		// canonicalising, and names that resolve outside this directory are logged and skipped.
		final File downloadDir = new File(downloadDirectory);
		for (int i = 0; i<obsoleteFilenames.size(); i++) {
			String obsoleteFilePath = downloadDirectory+System.getProperty("file.separator")+obsoleteFilenames.get(i);
			File obsoleteFile = new File(obsoleteFilePath);
			if ( isInsideDirectory(downloadDir, obsoleteFile) ) {
				obsoleteFiles.add(obsoleteFile);
			} else {
				SCC.commFile.writeStringWithNewLine("Skipped an obsolete file outside the download directory: "+obsoleteFilenames.get(i), null);
			}
		}
		
		//delete each file in obsoleteFiles
		for (int i = 0; i < obsoleteFiles.size(); i++) {
			File obFile = obsoleteFiles.get(i);
			//if we can get the file, delete it:
			if ( obFile.exists() ) {
				if ( obFile.delete() == true ) {
					System.out.println("Deleted a file that was obsolete in the xml: "+obFile.toString());
					SCC.commFile.writeStringWithNewLine("Deleted a file that was obsolete in the xml: "+obFile.toString(), null);
				} else {//the delete failed:
					System.out.println("Tried to delete a file that was obsolete in the xml and failed: "+obFile.toString());
					SCC.commFile.writeStringWithNewLine("Tried to delete a file that was obsolete in the xml and failed: "+obFile.toString(), null);
				}
			}
		}
	}
	
	/*
	 * Tells whether the file lies within the given directory.
	 */
	private static boolean isInsideDirectory(final File dir, final File file) throws IOException {
		final String dirPath = dir.getCanonicalPath();
		final String filePath = file.getCanonicalPath();
		// The trailing separator stops a sibling such as "downloads2" from matching "downloads".
		// The directory itself never matches, because its canonical path has no trailing
		// separator.
		final String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.startsWith(prefix);
	}

	/**
	 * Check the preference, try to create the directory from the preference
	 * If unable to do that, try "downloads" under the working directory,
	 * then under the user's home, then under the temporary directory
	 * If unable to do that, throw exception (we can't do anything anyway)
	 * @throws Exception - 
	 */
	public static String createTargetDir() throws Exception {
		// Try the preference directory
		final String downloadDir = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.downloadDirectory");
		// Candidates in order: the preference, then "downloads" under user.dir, user.home and
		// java.io.tmpdir. The first one that is usable wins.
		if ( createDir( downloadDir ) ) {
			return downloadDir;
		}
		final String fSep = System.getProperty("file.separator");
		
		// Relative to currently executing directory
		final String parentDow = System.getProperty("user.dir")+fSep+"downloads";
		if ( createDir(parentDow) ) {
			return parentDow;
		}
	
		// Relative to user's home dir
		final String homeDow = System.getProperty("user.home")+fSep+"downloads";
		if ( createDir( homeDow ) ) {
			return homeDow;
		}

		//try the system temporary directory
		final String tempDow = System.getProperty("java.io.tmpdir")+fSep+"downloads";
		if ( createDir( tempDow ) ) {
			return tempDow;
		}

		// Nothing worked, throw something
		throw new SecurityException();
	}

	/**
	 * If the directory does not exist, it is created.
	 * Then readability and writability of the directory are checked.
	 * @param dow The directory to try
	 * @return true if directory exists (or could be created) AND is readable and writeable
	 */
	public static boolean createDir(final String dow) {
		try {
			// An unset or empty preference counts as unusable, which lets createTargetDir move on
			// to the next candidate.
			if ( dow == null || dow.isEmpty() ) {
				return false;
			}
			File dowDir = new File(dow);
			if ( dowDir.exists() ) {
				// return whether we can write to it
				return dowDir.canWrite() && dowDir.canRead();
			} else {
				// mkdir creates only the last path component, so a missing parent makes this
				// candidate fail.
				return dowDir.mkdir() ? dowDir.canWrite() && dowDir.canRead() : false;
			}
		} catch (Exception e) {
			// If something failed, the directory is not usable
		}
		// Any exception while checking, such as a SecurityException, also counts as unusable.
		return false;
	}
}
