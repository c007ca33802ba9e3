/*
 * Parses a mode code and an optional timeout, then builds a set-available-mode operation message
 * from the parsed mode.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

public class AvailableModeSetOp extends Op
{
   /**
    * Set only by parseArgs and read by makeMessage, so parseArgs must succeed before makeMessage
    * is called.
    */
   private Operation.AvailMode inMode;

   public long parseArgs(String[] argv, int offset) throws Exception
   {
      long timeout = 0;
      int numArgs = argv.length - offset;

      // we need one or two args
      if( numArgs != 1 && numArgs != 2)
      {
	 throw new Exception("not enough args");
      }

      byte paramMode = 0;
      try
      {
	 paramMode = Byte.parseByte(argv[offset]);
	 if( paramMode == 0 )
	 {
	    inMode = Operation.AvailMode.Normal;
	 }
	 else if ( paramMode == 1 )
	 {
	    inMode = Operation.AvailMode.Safe;
	 }
	 else if( paramMode == 2 )
	 {
	    inMode = Operation.AvailMode.PowerDown;
	 }
	 else
	    throw new Exception("available mode must be 0, 1, or 2");
      }
      catch(Exception e )
      {
	 throw new Exception("available mode must be 0, 1, or 2");
      }
      
      // The second argument is the timeout; for example, "1 500" selects Safe with timeout 500.
      if (numArgs == 2 )
      {
	 timeout = Long.parseLong(argv[offset+1]);
      }

      return timeout;
   }

   public DbdMessage makeMessage(systemIdDataModel queue) throws Exception
   {
      operationMessage = Operation.setAvailableMode(inMode,queue,true);
      return operationMessage;
   }

}
