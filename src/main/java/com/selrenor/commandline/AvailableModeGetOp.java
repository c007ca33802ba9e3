/*
 * Accepts an optional timeout as its only argument and builds a Nop operation message, held in
 * operationMessage. After the base verify, it prints the available mode as text, taken from the
 * listener's global state.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

public class AvailableModeGetOp extends Op
{
    public long parseArgs(String[] argv, int offset) throws Exception
    {
	long timeout = 0;
	int numArgs = argv.length - offset;

	// only an optional timeout is accepted
	if( numArgs != 0 && numArgs != 1)
	{
	    throw new Exception("not enough args");
	}

	if (numArgs == 1 )
	{
	    timeout = Long.parseLong(argv[offset]);
	}

	return timeout;
    }

    public DbdMessage makeMessage(systemIdDataModel queue) throws Exception
    {
	// The request itself carries no mode; the mode that gets printed comes from the listener in
	// verify.
	operationMessage = Operation.Nop(queue, true);

	return operationMessage;
    }

    public void verify(MessageListener listener, systemIdDataModel queue)
	throws Exception
    {
	super.verify(listener, queue);

	System.out.println(listener.getGlobal().getAvailableMode_AsString());
    }

}
