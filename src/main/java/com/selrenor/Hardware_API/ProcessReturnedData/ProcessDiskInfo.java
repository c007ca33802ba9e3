/*
 * Builds one Info_Disk per storage device by asking the node for the device count, then fetching a
 * slash-separated description for each index. Fields are read by position, and each one is set
 * only when the one before it was present. A short reply therefore leaves the later fields unset
 * rather than throwing.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Disk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessDiskInfo 
{
	/**
	 * Returns an ArrayList of Info_Disk objects - one for each disk
	 * 
	 * @param nc - NetworkConnection to Hydra
	 * @return ArrayList of Info_Disk objects
	 * @throws IOException 			All socket read/write errors
	 * @throws CommandFailedException 	Return code from Node wasn't 0
	 */
	public ArrayList<Info_Disk> doProcess(NetworkConnection nc) throws IOException,CommandFailedException
	{
		ArrayList<Info_Disk> disks = new ArrayList<Info_Disk>();
			
		String cmd_DiskCount = "get:/lhn/public/storage/device-count/"; 
		
		int diskCount = new ProcessInt().doProcess(nc, cmd_DiskCount);

		ProcessString ui_String = new ProcessString();
		
		for(int i=0; i < diskCount; i++)
		{
			Info_Disk tmpInfo = new Info_Disk();	
			// The object is added before parsing, so every index yields a list entry even when its
			// reply is empty.
			disks.add(tmpInfo);
				
			String disk = ui_String.doProcess(nc, "get:/lhn/public/storage/device/" + i + "/");
			// StringTokenizer skips empty fields, so in "model//class" the class text lands in the
			// serial number slot; each field is trimmed after splitting.
			StringTokenizer st = new StringTokenizer(disk, "/");

			if(st.hasMoreTokens())
			{
				tmpInfo.setModel(st.nextToken().trim());
				
				if(st.hasMoreTokens())
				{
					tmpInfo.setSerialNumber(st.nextToken().trim());
					
					if(st.hasMoreTokens())
					{
						tmpInfo.setClassString(st.nextToken().trim());

						if(st.hasMoreTokens())
						{
							tmpInfo.setDiskCapacityRaw(st.nextToken().trim());
							
							if(st.hasMoreTokens())
							{
								tmpInfo.setStatus(st.nextToken().trim());
								// When isAllDashes holds for the model, the status is replaced by
								// a copy of the model string; sigStatus gets the same override
								// further down.
								if (tmpInfo.isAllDashes(tmpInfo.getModel()))
									tmpInfo.setStatus(new String(tmpInfo.getModel()));
								
								if(st.hasMoreTokens())
								{
									tmpInfo.setChain(st.nextToken().trim());

									if(st.hasMoreTokens())
									{
										String sigStatusOut =st.nextToken().trim();
										// The seventh field is colon-separated: "a:b:c" sets
										// sigStatus to a, discards b and sets outPosition to c.
										StringTokenizer sigStatOutTokens = new StringTokenizer(sigStatusOut, ":");
										if(sigStatOutTokens.hasMoreTokens())
										{
											tmpInfo.setSigStatus(sigStatOutTokens.nextToken().trim());
											if (tmpInfo.isAllDashes(tmpInfo.getModel()))
												tmpInfo.setSigStatus(new String(tmpInfo.getModel()));

											if(sigStatOutTokens.hasMoreTokens())
											{
												sigStatOutTokens.nextToken().trim();

												if(sigStatOutTokens.hasMoreTokens())
												{
													tmpInfo.setOutPosition(sigStatOutTokens.nextToken().trim());
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return disks;
	}
}
