/*
 * Searches every .java file under a folder tree for a text, counting hits only inside
 * double-quoted string literals. main hands the root to searchFolder, which recurses into
 * subfolders and passes each file to searchFile; searchFile reads it line by line into searchLine,
 * which cuts out each quoted span and counts hits in it with searchSubLine. A static counter keeps
 * the total across all files for the closing summary.
 */
package com.selrenor.scc.tool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class JavaStringSearch {
	
	//
	// static members
	//
	
	private static int			_iNumberOfMatches;
	
	
	//
	// final static members
	//
	
	private final static String	strIndexSearch	= "\"";
	
	//
	// static functions
	//
	
	public static void main (final String[] args){
		// Exactly two arguments are needed: the root folder, then the text to look for.
		if(args.length != 2){
			System.out.println("usage: JavaStringSearch <fully qualified folder name> <string to search for>");
			return;
		}
		
		final String strFolder = args[0];
		final String strStringToSearch = args[1];
		System.out.println("Start of Program (searching for " + strStringToSearch + ")");
		System.out.println();
		
		try{
			final File file = new File(strFolder);
			searchFolder(file, strStringToSearch);
		}
		catch(final Exception e){
			System.out.println(e.getMessage());
		}
		
		System.out.println();
		// Adds "es" for zero or several matches, so 1 gives "1 match" and 0 gives "0 matches".
		System.out.println(
			"End of Program (" +
			_iNumberOfMatches +
			" match" +
			((_iNumberOfMatches == 0 || _iNumberOfMatches > 1) ? "es" : "") +
			")");
	}
	
	private static void searchFolder(
		final File file,
		final String strStringToSearch)
		throws Exception {
		if(!file.exists()){
			throw new Exception("Folder '" + file.getAbsolutePath() + "' does not exist.");
		}
		
		final File[] afileFiles = file.listFiles();
		if(afileFiles != null){
			for(int i = 0; i < afileFiles.length; i++){
				final File fileSubFile = afileFiles[i];
				if(fileSubFile.isDirectory()){
					// Folders named ".svn" are skipped with everything below them.
					if(!fileSubFile.getName().equals(".svn")){
						searchFolder(fileSubFile, strStringToSearch);
					}
				}
				else{
					searchFile(fileSubFile, strStringToSearch);
				}
			}
		}
	}
	
	private static void searchFile(
		final File file,
		final String strStringToSearch)
		throws Exception {
		final String strName = file.getName();
		final int iDotIndex = strName.indexOf(".");
		// Takes the name from its first dot, so "Foo.java" is searched but "Foo.test.java"
		// (".test.java") is not.
		if(!(iDotIndex != -1 && strName.substring(iDotIndex).equals(".java"))){
			return;
		}
		
		final FileReader fileReader = new FileReader(file);
		final BufferedReader bufferedReader = new BufferedReader(fileReader);
		try{
			int iLine = 0;
			for(
				String strLine = bufferedReader.readLine(); strLine != null;
				strLine = bufferedReader.readLine()) {
				iLine++;
				searchLine(file, strLine, iLine, strStringToSearch);
			}
		}
		finally{
			bufferedReader.close();
		}
	}
	
	private static void searchLine(
		final File file,
		String strLine,
		final int iLine,
		final String strStringToSearch)
		throws Exception {
			
		int iOccurences = 0;
		
		// Escaped quotes become "~" so they do not end a literal; a search text containing an
		// escaped quote therefore never matches.
		strLine = strLine.replace("\\\"", "~");
		StringBuffer stringBuffer = new StringBuffer(strLine);
		while(stringBuffer.length() > 0){
			final int iIndex1 = stringBuffer.indexOf(strIndexSearch);
			// If no opening quote exists, this search starts at 0 and also returns -1, so
			// validateIndices passes.
			final int iIndex2 = stringBuffer.indexOf(strIndexSearch, iIndex1 + 1);
			
			validateIndices(iIndex1, iIndex2);
			
			if(iIndex1 != -1 && iIndex2 != -1){
				final String strSubLine =
					stringBuffer.substring(
						iIndex1 + strIndexSearch.length(),
						iIndex2);
				
				iOccurences += searchSubLine(strSubLine, strStringToSearch);
				// Deleting through the closing quote makes the next pass pair the following two
				// quotes. For `x = "ab" + "cab";` and "ab": "ab" gives 1, then "cab" gives 1, then
				// ";" is cleared, 2 in all.
				stringBuffer = stringBuffer.delete(0, iIndex2 + 1);
			}
			else{
				stringBuffer = stringBuffer.delete(0, stringBuffer.length());
			}
		}
		
		if(iOccurences > 0){
			System.out.println(
				"File = " +
				file.getAbsolutePath() +
				"; Line Number = " +
				iLine +
				"; Occurrences = " +
				iOccurences);
		}
	}
	
	private static int searchSubLine(
		String strLine,
		final String strStringToSearch) {
		int iOccurences = 0;
		int iIndex = strLine.indexOf(strStringToSearch);
		while(iIndex != -1){
			iOccurences++;
			// Shared static total, read by main after the whole tree is searched.
			_iNumberOfMatches++;
			// Resumes after the match, so hits do not overlap: "aaa" searched for "aa" counts 1.
			strLine = strLine.substring(iIndex + strStringToSearch.length());
			iIndex = strLine.indexOf(strStringToSearch);
		}
		
		return iOccurences;
	}
	
	private static void validateIndices(
		final int iIndex1,
		final int iIndex2)
		throws Exception {
		if(iIndex1 == -1 && iIndex2 != -1){
			throw new Exception("iIndex1 = " + iIndex1 + " and iIndex2 = " + iIndex2);
		}
		else if(iIndex1 != -1 && iIndex2 != -1){
			if(!(iIndex1 < iIndex2)){
				throw new Exception("iIndex1 = " + iIndex1 + " and iIndex2 = " + iIndex2);
			}
		}
	}
}
