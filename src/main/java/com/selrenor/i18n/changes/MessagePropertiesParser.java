/*
 * Rewrites a properties-style text file line by line, replacing the value of each key that also
 * appears in a second UTF-8 properties file and copying every other line unchanged. The first
 * argument supplies the replacement values, the second is the file being updated and the third
 * receives the result.
 */
package com.selrenor.i18n.changes;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

public class MessagePropertiesParser
{
	public static void main(String[] args) throws UnsupportedEncodingException, IOException
	{
		// Exits with status 1 unless exactly three paths are given, before any file is opened.
		if (args.length != 3) {
			System.out.println("Need three file arguments");
			System.exit(1);
		}

		FileInputStream messageProperties = new FileInputStream(args[0]);
		InputStreamReader messagePropertiesReader = new InputStreamReader(messageProperties, "UTF8");
		ResourceBundle messageBundle = new PropertyResourceBundle(messagePropertiesReader);

		FileInputStream inputStream = new FileInputStream(args[1]);
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF8");
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

		OutputStreamWriter outputFile = new OutputStreamWriter(new FileOutputStream(args[2]), "UTF8");

		Set keySet = messageBundle.keySet();

		int lineCount = 1;
		String line = bufferedReader.readLine();
		while (line != null) {
			int eqPos = -1;
			// A blank line has no '=', so it is reported again below and still copied through.
			if (line.equals("")) System.out.println("Found blank line: Line " + lineCount);
			// Splits at the first '=', so "a=b=c" gives key "a"; a key followed by spaces, or
			// separated by ':', will not match a bundle key.
			eqPos = line.indexOf('=');
			if (eqPos < 0) {
				System.out.println("Found line (Line " + lineCount + ") with no key/value pair, retained but not processed: " + line);
			}
			else if (eqPos == 0) {
				System.out.println("WARNING Found value with no key (Line " + lineCount + "), retained but not processed: " + line);
			}
			else {
				String key = line.substring(0, eqPos);
				if (keySet.contains(key)) {
					System.out.println("  REPLACING value for key " + key);
					// Re-escape backslashes and newlines so the value reads back as it is and stays
					// on a single line
					String newValue = messageBundle.getString(key).replace("\\", "\\\\").replace("\n", "\\n");
					// The rebuilt line drops any spacing around '='.
					line = key + "=" + newValue;
				}
			}
			// Every line is ended with "\n", whatever line endings the input used.
			outputFile.write(line + "\n");
			line = bufferedReader.readLine();
			lineCount++;
		}

		bufferedReader.close();
		outputFile.close();
	}
}
