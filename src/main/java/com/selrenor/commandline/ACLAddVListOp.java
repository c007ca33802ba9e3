/*
 * Grants a volume list access to a volume from the command line: parseArgs stores the two names,
 * the read and write flags and an optional LUN in fields, and makeMessage later looks both names
 * up in the session's global data and builds the add message from their ids, so parseArgs must run
 * first.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

public class ACLAddVListOp extends Op{
	
    protected VolumeStack _volume;
    protected VolumeList _volumeList;
    private String _volumeName;
    private String _volumeListName;
    private boolean _read, _write;
    private long[] _luns;
    
    public long parseArgs(String[] args, int index) throws Exception {
    	
    	long result = 0;
    	
        if ((args.length - index != 4) && (args.length - index != 5) )
            throw new Exception("not enough args");
       
        _volumeName = args[index];
        _volumeListName = args[index+1];
        
        // The word check comes first because Boolean.parseBoolean turns any other text, such as
        // "yes", into false without error.
        if (args[index+2].compareToIgnoreCase("true") != 0 && args[index+2].compareToIgnoreCase("false") != 0)
        	throw new Exception("the <read> value must be the word \"true\" or \"false\"");
        else
          _read = Boolean.parseBoolean(args[index+2]);
 
        if (args[index+3].compareToIgnoreCase("true") != 0 && args[index+3].compareToIgnoreCase("false") != 0)
        	throw new Exception("the <write> value must be the word \"true\" or \"false\"");
        else
          _write = Boolean.parseBoolean(args[index+3]);
        
        
        // A fifth word gives a one-element array, "3" giving {3}; without it the array is empty,
        // never null.
        if (args.length - index == 5) {
        	_luns = new long[1];
        	_luns[0] = Long.parseLong(args[index+4]);
        } else {
        	_luns = new long[0];
        }
                
        
        return result;
    	
    } // parseArgs

    public DbdMessage makeMessage(systemIdDataModel data) throws Exception {
        _volume = getVolume(data.getGlobal(), _volumeName);

        if (_volume == null) {
            throw new Exception("volume " + _volumeName + " doesn't exist.");
        }

        _volumeList = getVolumeList(data.getGlobal(), _volumeListName);

        if (_volumeList == null) {
            throw new Exception("volume list " + _volumeListName + " doesn't exist.");
        }
        

        // The flags come from read/write: true/true gives true, true, false; true/false gives
        // true, false, false; false/false gives false, false, true.
        operationMessage = Operation.addClientVolumeList(true,
                                       _volumeList.getId(), _volume.getId(),
                                       _read, (_read && _write), (!_read && !_write), _luns, data, true);
        
        return operationMessage;
        
    }    //makeMessage


}    //ACLAddVListOp
