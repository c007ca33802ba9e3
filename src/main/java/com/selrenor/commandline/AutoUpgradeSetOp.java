/*
 * Sets the manager's automatic upgrade flag: parseArgs reads true or false and an optional
 * timeout, and makeMessage wraps the stored flag in one operation message.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

class AutoUpgradeSetOp extends Op{
	
  private boolean autoUpgrade;

  public long parseArgs(String[] args, int index) throws Exception {
    long result = 0;
    int args_len = args.length;
    int nargs_left = args_len - index;
    if  (nargs_left != 1 && nargs_left != 2)
      throw new Exception("not enough args");

    if (args[index].compareToIgnoreCase("true") != 0 && args[index].compareToIgnoreCase("false") != 0)
    	throw new Exception("the auto upgrade value must be the word \"true\" or \"false\"");

    Boolean val = null;
	val = Boolean.parseBoolean(args[index]);
	autoUpgrade = val;
    
    // A second word is the failure timeout in seconds returned to the caller; "60" returns 60,
    // otherwise the result stays 0.
    if (nargs_left == 2) {
    	result = Long.parseLong(args[++index]);
    }
    
    return result;
  }

  
  public DbdMessage makeMessage(systemIdDataModel data) throws Exception{
    operationMessage = Operation.setManagerAutoUpgrade(autoUpgrade, data, true);
    return operationMessage;
  }

}	// Class AutoUpgradeSetOp
