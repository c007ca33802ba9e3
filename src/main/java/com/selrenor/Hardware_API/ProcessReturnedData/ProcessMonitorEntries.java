/*
 * Loads the monitor configuration entries and packages them into a MonitorEntryCollectionBean. Raw
 * entry strings are fetched by index up to the reported count. BeanUtils.loadPropertyValue turns
 * each string into a MonitorEntryBean, the beans are packed into an array, and that array is set
 * as the collection's monitorEntries property. A null entry aborts the whole load with a localized
 * message naming its index.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.beans.BeanUtils;
import com.selrenor.Hardware_API.beans.MonitorEntryBean;
import com.selrenor.Hardware_API.beans.MonitorEntryCollectionBean;
import com.selrenor.i18n.ApplicationMessages;

import java.util.ArrayList;
import java.util.Vector;

public class ProcessMonitorEntries
{
	public MonitorEntryCollectionBean doProcess(NetworkConnection nc) 
						throws java.io.IOException, CommandFailedException, Exception
	{
		ArrayList<String> monitorEntries = new ArrayList<String>();
		
		//Get the monitor entries from SAN IQ
		int monitorentry_count = 
			new ProcessInt().doProcess
			(nc, "get:/lhn/public/system/monitor/config/monitor-entry-count/");
		for (int i = 0; i < monitorentry_count; i++)
		{
			String cmd = "get:/lhn/public/system/monitor/config/monitor-entry/" + i + "/";
			monitorEntries.add(new ProcessString().doProcess(nc, cmd));
		}
		
		//Put monitors into an array of MonitorEntryBean beans
		Vector<Object> monitorEntryBeans = new Vector<Object>();
		for (int i = 0; i < monitorEntries.size(); i++)
		{
			if (monitorEntries.get(i) == null)
			{
				throw new Exception(
					ApplicationMessages.getFormattedString
						("ProcessMonitorEntries.entryNullError", new Object []{i}));
			}		
			
			// MonitorEntryBean[].class.getComponentType() is MonitorEntryBean.class, which tells
			// BeanUtils what type to build from the entry string.
			Object obj = BeanUtils.loadPropertyValue
			((Class<?>)MonitorEntryBean[].class.getComponentType(), monitorEntries.get(i));
			monitorEntryBeans.addElement(obj);		
		}
				
		//Convert the vector to an array
		Object cobj = BeanUtils.createArray(monitorEntryBeans, 
					(Class<?>)MonitorEntryBean[].class.getComponentType());				
		
		//Put the array of MonitorEntryBean objects into this collection bean
		MonitorEntryCollectionBean monitorEntryCollection =	new MonitorEntryCollectionBean();																									
		BeanUtils.setProperty(monitorEntryCollection, 
				"monitorEntries", cobj);				
		
		return(monitorEntryCollection);
	}
}
