/*
 * Sets a volume's automatic grow size: parseArgs converts the megabyte argument to the internal
 * value and reads an optional timeout, and makeMessage resolves the volume and sends the new size
 * with the volume's id and logical time.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

class AutogrowSetOp extends Op {
    protected VolumeStack volume;
    private String volumeName;
    private long growAmount = 0;

    
    public long parseArgs(String[] args, int index) throws Exception {
    	long result = 0;
    	int args_len = args.length;
    	int nargs_left = args_len - index;
    	if  (nargs_left != 2 && nargs_left != 3)
    		throw new Exception("not enough args");
    	volumeName = args[index];

    	String growstr = args[++index];
    	try {
    		// convert string: grow_mb;  change value to internal representation;
    		growAmount = Long.parseLong(growstr);
    		// Example: "256" becomes 1024, matching the divide by 4 in AutogrowGetOp.
    		growAmount *= 4;
    	} catch (NumberFormatException e) {
    		// Any unparsable word fails, such as "1.5"; the word "auto" in any case gets its own
    		// message saying that option is gone.
    		if (growstr.equalsIgnoreCase("auto")) {
    			throw new Exception("the auto grow option \"Auto\" is no longer supported. " +
    					"The auto grow size must be a positive " +
    					"integer only, not a decimal number.");
    		}
    		throw new Exception("the auto grow size must be a positive " +
    				"integer only, not a decimal number.");
    	}

    	// A third word is the timeout in seconds returned to the caller.
    	if (nargs_left == 3) {
    		String nstr = args[++index];
    		result = Long.parseLong(nstr);
    	}

    	return result;
    }


    public DbdMessage makeMessage(systemIdDataModel data)
    throws Exception {
        volume = getVolume(data.getGlobal(), volumeName);
        if (volume == null) {
            throw new Exception("volume " + volumeName + " doesn't exist.");
        }

        operationMessage = Operation.setAutoGrow(growAmount, volume.getId(),
                                                 volume.getLogicalTime(), data,
                                                true);

        return operationMessage;
    }
}
