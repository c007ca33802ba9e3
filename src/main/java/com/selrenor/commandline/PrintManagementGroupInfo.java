/*
 * Issues a Nop operation and, once it is confirmed, prints the listener's Global as text.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

public class PrintManagementGroupInfo extends Op
	{
	public long
	parseArgs(String As[], int index)
		throws Exception
		{	
		long timeout = 0;

		int len = As.length - index;
		// Accepts zero or one argument after index: one is parsed as the timeout in seconds, so
		// "30" gives 30, none gives 0, and more throws.
		if(len == 0 || len == 1)
			{
			if(len == 1)
				{
				timeout = Long.parseLong(As[index]);
				}
			}
		else
			{
			throw new Exception("not enough args");
			}

		return timeout;
		}

	public DbdMessage
	makeMessage(systemIdDataModel sys_id)
		throws Exception
		{
		operationMessage = 
			Operation.Nop(sys_id, true);
	
		return operationMessage;
		}

	public void
	verify (MessageListener mlistener, systemIdDataModel data)
	throws Exception	
		{
		// Printing waits until the Nop is reported OK.
		super.verify(mlistener, data);
		System.out.println(mlistener.getGlobal().toString("", null, null, null));
		}
	}
