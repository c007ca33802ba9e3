/*
 * Builds a VariableConfigurationCollectionBean describing each monitoring variable the device
 * supports. A comma-separated list of trigger names is fetched first, then one configuration reply
 * for each trigger, and each reply is paired with its trigger in an
 * Info_MonitoringVariablesSupported. Each pair is loaded into a VariableConfigurationBean and
 * given its trigger as variableName. The beans are packed into an array and set as the
 * collection's variableConfigurations property, keeping the order of the trigger list.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_MonitoringVariablesSupported;
import com.selrenor.Hardware_API.beans.BeanUtils;
import com.selrenor.Hardware_API.beans.VariableConfigurationBean;
import com.selrenor.Hardware_API.beans.VariableConfigurationCollectionBean;
import com.selrenor.i18n.ApplicationMessages;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class ProcessMonitoringVariablesSupported
{
	public VariableConfigurationCollectionBean doProcess(NetworkConnection nc) throws java.io.IOException, CommandFailedException, Exception
	{
		//First get trigger list
		Info_MonitoringVariablesSupported mvs = null;
		ArrayList<Info_MonitoringVariablesSupported> variables = new ArrayList<Info_MonitoringVariablesSupported>();

		String cmd = "get:/lhn/public/system/monitor/config/variables-supported/";
		String triggers = new ProcessString().doProcess(nc, cmd);
		StringTokenizer st = new StringTokenizer(triggers, ",");
		while (st.hasMoreTokens())
		{
			// The trigger name goes into the command path exactly as tokenized, without trimming.
			String trigger = st.nextToken().toString();

			//Get info about trigger
			
			cmd = "get:/lhn/public/system/monitor/config/variable-configuration/" + trigger + "/";
			String vars = new ProcessString().doProcess(nc, cmd);
			mvs = new Info_MonitoringVariablesSupported();
			mvs.setTrigger(trigger);
			mvs.setVars(vars);
			variables.add(mvs);
		}
		
		
		Object obj = null;
		Object cobj;
		
		//Put variables into an array of beans
		Vector<Object> r1Array = new Vector<Object>();
		for (int i = 0; i < variables.size(); i++)
		{
			// A null configuration for any trigger aborts the whole load. The message is formatted
			// with the list index, not the trigger name.
			if (variables.get(i).getVars() == null)
			{
				throw new Exception(
					ApplicationMessages.getFormattedString
						("ProcessMonitoringVariablesSupported.variableNullError", new Object []{i}));
			}		
			
			obj = BeanUtils.loadPropertyValue
				((Class<?>)VariableConfigurationBean[].class.getComponentType(), variables.get(i).getVars());
			r1Array.addElement(obj);		
			
			//Set the values to include the trigger
			BeanUtils.setProperty(obj, "variableName", variables.get(i).getTrigger());
			
		}

		//Convert the vector to an array
		obj = BeanUtils.createArray(r1Array, (Class<?>) VariableConfigurationBean[].class.getComponentType());		
			
		//Put the array of VariableConfigurationBean objects into this collection bean						
		cobj = new VariableConfigurationCollectionBean();	 
		BeanUtils.setProperty(cobj, 
				"variableConfigurations", obj);			

		// cobj is declared as Object, hence the cast; it holds the collection created just above.
		return(VariableConfigurationCollectionBean) cobj;
	}
}
