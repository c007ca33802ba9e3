/*
 * Reads a device's kernel log to find the reported capacity of disks sda and sdb and checks those
 * sizes. The constructor downloads kernel.info from the device, keeps every line that checkLine
 * accepts for each disk, and, if either disk has no line, also reads kernel.info.1.gz into the
 * same lists. isDiskSizeOneGB and areFirstTwoDisksOneGbAndTheSameSize then size each disk from the
 * last kept line and return the device hostname on failure or null on success. Download and
 * log-reading errors are caught and printed, leaving the lists empty or partial.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_FileList;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.FileIO;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.PreferenceService;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class ParseKernelFile {

	private CNUSDevice nas_;

	private Component comp_;

	private ArrayList<String> foundLinesFor_sda = new ArrayList<String>();

	private ArrayList<String> foundLinesFor_sdb = new ArrayList<String>();

	public ParseKernelFile(CNUSDevice nas, Component comp) {
		nas_ = nas;
		comp_ = comp;

		parse(foundLinesFor_sda, foundLinesFor_sdb);
		
		/*
		 * If no lines were found in kernel.info, fall back to the gzipped
		 * kernel.info.1.gz log.
		 */
		if ((foundLinesFor_sda.size()<=0) || (foundLinesFor_sdb.size()<=0)) {
			// Appends to both lists, so if only sdb was missing, the sda list now ends with a line
			// from the gzipped log, and that is the line calcDiskSizeInGb uses.
			parseGZipFile(foundLinesFor_sda, foundLinesFor_sdb);
		}
	}
	
	/**
	 * Checks that the first disk is at least 1 GB.
	 * 
	 * @return Hostname - this should return null if everything is ok or a hostname
	 *         if it failed the check
	 */

	public String isDiskSizeOneGB() {
		String sdaStr = "sda";
		String hostname = null;

		// An sda with no matching lines measures 0 GB here, so a missing log also reports the
		// hostname as failing.
		if(calcDiskSizeInGb(sdaStr, foundLinesFor_sda) < 1) {
			hostname = nas_.getHostname();
			System.out.println(sdaStr + " Too small: isDiskSizeOneGB() "
					+nas_.getHostname());
			SCC.commFile.writeStringWithNewLine(sdaStr + " Too small: isDiskSizeOneGB() "
					+ nas_.getHostname(), null);
		}
	    return hostname;
	}
	
	public String areFirstTwoDisksOneGbAndTheSameSize() {
		String sdaStr = "sda";
		String sdbStr = "sdb";
		String hostname = null;
		// The sda check runs first and, if it fails, its hostname is returned without comparing
		// sdb.
		String errorString = isDiskSizeOneGB();
		if(errorString != null) {
			return errorString;
		}
		// Sizes are compared as exact doubles: 239780 MB and 239781 MB give 234.16015625 and
		// 234.1611328... GB, which differ, so the host fails.
		if(calcDiskSizeInGb(sdaStr, foundLinesFor_sda) != calcDiskSizeInGb(sdbStr, foundLinesFor_sdb)) {
			hostname = nas_.getHostname();
			System.out.println(sdaStr + " not equal to "+sdbStr+": "
					+ "areFirstTwoDisksOneGbAndTheSameSize() "+ nas_.getHostname());
			SCC.commFile.writeStringWithNewLine(sdaStr + " not equal to "+sdbStr+": "
					+ "areFirstTwoDisksOneGbAndTheSameSize() " + nas_.getHostname(), null);
		}
	    return hostname;
	}

	private double calcDiskSizeInGb(String sdStr, ArrayList<String> foundLinesToParse) {
		double diskSizeGb = 0;
		String subStr = "";

		if (foundLinesToParse.size() <= 0) {
			System.out.println("No lines found: isDiskSizeGood() "+ nas_.getHostname());
			SCC.commFile.writeStringWithNewLine("No lines found: isDiskSizeGood() "
					+ nas_.getHostname(), null);
			return 0;
		}

		// Only the last matching line is used; beginDx is the first "(" in that line, which in the
		// documented formats opens the size.
		String lineFound = foundLinesToParse.get(foundLinesToParse.size() - 1);
		int beginDx = lineFound.indexOf("(");
		int endDx = lineFound.indexOf("MB)");

		// For "... sectors (239780 MB)" this takes "239780" and divides by 1024, giving about
		// 234.16 GB.
		if (beginDx >= 0 && endDx >= 0) {
			subStr = lineFound.substring(beginDx + 1, endDx).trim();
			diskSizeGb = Double.valueOf(Double.parseDouble(subStr)) / 1024;
			System.out.println(sdStr + ", Num: " + subStr + ", GB: "
					+ diskSizeGb + ", " + nas_.getHostname());
			SCC.commFile.writeStringWithNewLine(sdStr + ", Num: " + subStr
					+ ", GB: " + diskSizeGb + ", " + nas_.getHostname(), null);
		} else {
			// Expects a size given directly in GB, such as "(400 GB)", or in TB or MB, such as
			// "(1.00 TB/932 GiB)" or "(500 MB/477 MiB)". A line with none of these makes substring
			// throw StringIndexOutOfBoundsException, which this method does not catch.
			String tmpStr = "GB";
			double unitGb = 1;
			// Traces: "(400 GB)" keeps GB and gives 400; "(1.00 TB/932 GiB)" has no "GB" because
			// GiB differs, so it takes "1.00" times 1024 = 1024 GB; "(500 MB/477 MiB)" reaches
			// this branch because it lacks "MB)" and gives 500 / 1024, about 0.49 GB.
			if (lineFound.indexOf(tmpStr) < 0 && lineFound.indexOf("TB") >= 0) {
				tmpStr = "TB";
				unitGb = 1024;
			} else if (lineFound.indexOf(tmpStr) < 0 && lineFound.indexOf("MB") >= 0) {
				tmpStr = "MB";
				unitGb = 1.0 / 1024;
			}
			beginDx = lineFound.indexOf("(");
			endDx = lineFound.indexOf(tmpStr);
			subStr = lineFound.substring(beginDx + 1, endDx).trim();
			// Non-numeric text between the bracket and the unit throws NumberFormatException out
			// to the caller.
			diskSizeGb = Double.parseDouble(subStr) * unitGb;
			System.out.println(sdStr + ", Num: " + subStr + ", GB: "
					+ diskSizeGb + ", " + nas_.getHostname());
			SCC.commFile.writeStringWithNewLine(sdStr + ", Num: " + subStr
					+ ", GB: " + diskSizeGb + ", " + nas_.getHostname(), null);
		}
		return diskSizeGb;
	}

	/**
	 * Example lines:
	 * [main] SCSI device sda: 468320256 512-byte hdwr sectors (239780 MB)
	 * [main] sd 0:0:0:0: [sda] 781935216 512-byte hardware sectors (400350 MB)
	 */
	private void parse(ArrayList<String> foundLinesForSda, ArrayList<String> foundLinesForSdb) {

		String filename = "kernel.info";
		Info_FileList fileList;
		try {
			fileList = nas_.getHDR_ReportPanel_logMain(comp_).getFileList();
			boolean logFileFound = false;

			// With no file list the method returns and leaves the lists untouched, which, for the
			// first file, makes the constructor try the gzipped log.
			if (fileList == null || fileList.getList() == null){
				return;
			}
			else if (fileList.getList().contains(filename)) {
				logFileFound = true;
			}

			if (logFileFound) {
				String destDir = PreferenceService.get().getPreferenceValue(
						"CmcUpgradePreference.downloadDirectory");
				String sep = System.getProperty("file.separator");
				String destFileName = destDir + sep + filename;
				File destFile = new File(destFileName);
				if (destFile.exists())
					destFile.delete();
				FileOutputStream fos = new FileIO().getFileOutputStream(comp_,
						destFile);

				// When no output stream is obtained nothing is downloaded; the deleted file then
				// cannot be opened below, and that exception is caught at the end of the method.
				if (fos != null) {
					try {
						new GUIDataRetriever_Misc(nas_).getLogFile(
								filename, comp_, fos);
						fos.flush();
					} finally {
						fos.close();
					}
				}

				String line;
				BufferedReader fis = new BufferedReader(new FileReader(destFile));
				while ((line = fis.readLine()) != null) {
					// Each line is tested for both disks independently, so each list keeps its
					// matching lines in log order.
					if (checkLine("sda", line)) {
						foundLinesForSda.add(line);
					}

					if (checkLine("sdb", line)) {
						foundLinesForSdb.add(line);
					}
				}
				fis.close();
				destFile.delete();
			}
		} catch (Throwable t) {
			// Catching Throwable keeps this method from throwing on a download or read problem;
			// the checks then see fewer lines or none.
			t.printStackTrace();
		}
	}
	
	private void parseGZipFile(ArrayList<String> foundLinesForSda, ArrayList<String> foundLinesForSdb) {

		String filename = "kernel.info.1.gz";
		Info_FileList fileList;
		try {
			fileList = nas_.getHDR_ReportPanel_logMain(comp_).getFileList();
			boolean logFileFound = false;

			if (fileList == null || fileList.getList() == null){
				return;
			}
			else if (fileList.getList().contains(filename)) {
				logFileFound = true;
			}

			if (logFileFound) {
				String destDir = PreferenceService.get().getPreferenceValue(
						"CmcUpgradePreference.downloadDirectory");
				String sep = System.getProperty("file.separator");
				String destFileName = destDir + sep + filename;
				File destFile = new File(destFileName);
				if (destFile.exists())
					destFile.delete();
				
				// The decompressed output reuses the local name kernel.info, so any leftover copy
				// from parse is deleted first.
				String tempName = destDir + sep + "kernel.info";
				File tempFile = new File(tempName);
				if (tempFile.exists())
					tempFile.delete();
				
				FileOutputStream fos = new FileIO().getFileOutputStream(comp_,
						destFile);

				if (fos != null) {
					try {
						new GUIDataRetriever_Misc(nas_).getLogFile(
								filename, comp_, fos);
						fos.flush();
					} finally {
						fos.close();
					}
				}

		        FileInputStream gzIn = new FileInputStream(destFile);
		        OutputStream out = null;
		        try {
		        GZIPInputStream in = new GZIPInputStream(gzIn);
		        out = new FileOutputStream(tempName);
		        // make a buffer 1MB big
		        byte[] buf = new byte[1048576];
		        int len;
		        while ((len = in.read(buf)) >= 0)
		           out.write(buf, 0, len);

		        in.close();
		        out.flush();
		        } finally {
		        	if (out != null)
		        		out.close();
		        	gzIn.close();
		        }
 
				String line;
				BufferedReader fis = new BufferedReader(new FileReader(tempFile));
				while ((line = fis.readLine()) != null) {
					if (checkLine("sda", line)) {
						foundLinesForSda.add(line);
					}

					if (checkLine("sdb", line)) {
						foundLinesForSdb.add(line);
					}
				}
				fis.close();
				tempFile.delete();
				destFile.delete();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Matches three capacity line formats: the "SCSI device sda:" form with "hdwr sectors", and
	 * the bracketed "[sda]" form with either "hardware sectors" or "logical blocks"; the brackets
	 * keep "[sda1]" from matching sda.
	 */
	private boolean checkLine(String startStr, String contains) {
		
		// SCSI device sda: 4000000792 512-byte hdwr sectors
		if (contains.contains("SCSI device " + startStr + ":") && contains.contains("512-byte hdwr sectors")) {
			return true;
		} else if (contains.contains("[" + startStr + "]") && contains.contains("512-byte hardware sectors")) {
			return true;
		} else if (contains.contains("[" + startStr + "]") && contains.contains("512-byte logical blocks")) {
			return true;
		}
		return false;
	}
}
