/*
 * Reads the number of mdstat entries, then fetches each entry by index and wraps its raw text in
 * an Info_MdStat, keeping index order. A count of zero returns an empty list, and a non-numeric
 * count throws from ProcessInt.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_MdStat;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.util.ArrayList;

public class ProcessMdStat
{
	public ArrayList<Info_MdStat> doProcess(NetworkConnection nc, String hardwareVersion) throws java.io.IOException, CommandFailedException
	{
		Info_MdStat mdstat;
		ArrayList<Info_MdStat> mdStatInfo = new ArrayList<Info_MdStat>();

		//Get mdstat info
		int mdstatCount = new ProcessInt().doProcess(nc,("get:/lhn/public/system/info/mdstat/count/"));

		for (int i = 0; i < mdstatCount; i++)
		{
			mdstat = new Info_MdStat();
			
			//Get the mdstat
			String cmd = "get:/lhn/public/system/info/mdstat/" + i + "/";
			// The entry text is stored unparsed.
			mdstat.setMdStat(new ProcessString().doProcess(nc, cmd));
			mdStatInfo.add(mdstat);

			if(new HardwareVersion().isHardwareVersion63Capable(hardwareVersion))
			{
			}
		} //end loop through mdstats

		return mdStatInfo;
	}
}
