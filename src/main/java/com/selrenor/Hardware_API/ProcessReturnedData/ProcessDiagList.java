/*
 * Fetches either the safe-test or the support-test diagnostics list, chosen by safeTest, and
 * parses it into Info_Diag objects. Hardware rejected by isHardwareVersion50Capable gets an empty
 * list with no query sent.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Diag;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessDiagList 
{
	public ArrayList<Info_Diag> doProcess(NetworkConnection nc, boolean safeTest, String hardwareVersion) throws IOException, CommandFailedException
	{
		ArrayList<Info_Diag> diags = new ArrayList<Info_Diag>();
		
		//check the HW Version of the box
		if (!(new HardwareVersion().isHardwareVersion50Capable(hardwareVersion)))
			return diags;
		
		String s = null;
		if (safeTest)
			s = new ProcessString().doProcess(nc, "get:/lhn/public/system/diag/getListSafeTest/");
		else
			s = new ProcessString().doProcess(nc, "get:/lhn/public/system/diag/getListSupportTest/");
		
		// Entries are separated by semicolons and their fields by commas. For example,
		// "mem,Memory,true;disk,Disk,false" yields two diagnostics, with only the first selected.
		StringTokenizer stList = new StringTokenizer(s, ";");
		while (stList.hasMoreTokens())
		{
			// StringTokenizer collapses adjacent commas, so an entry with an empty field has only
			// two tokens and is skipped, as is an entry with more than three.
			StringTokenizer al = new StringTokenizer(stList.nextToken(), ",");
			
			// Each entry is a triple: name, display text, selected flag
			if (al.countTokens() == 3)
			{
				Info_Diag mydiag = new Info_Diag("","",false,"");
				mydiag.setName(al.nextToken());
				mydiag.setDisplay(al.nextToken());
				String sel = al.nextToken();
				if (sel.compareToIgnoreCase("true") == 0)
				{
					mydiag.setSelected(true);
				} else 
				{
					mydiag.setSelected(false);
				}
				diags.add(mydiag);
			} 
		}

		return diags;
	}
}
