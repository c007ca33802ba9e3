/*
 * Removes a volume list's access to a volume: parseArgs keeps the two names, and makeMessage
 * resolves both in the session's global data and builds the delete message from their ids.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

public class ACLDeleteVList extends Op{

    protected VolumeStack _volume;
    protected VolumeList _volumeList;
    private String _volumeName;
    private String _volumeListName;
    
    public long parseArgs(String[] args, int index) throws Exception {
    	
    	long result = 0;
    	
        // Exactly two words must follow index, so three or more also throw; no timeout word is
        // accepted, so 0 is returned.
        if (args.length - index != 2)
            throw new Exception("not enough args");
       
        _volumeName = args[index];
        _volumeListName = args[index+1];
                
        
        return result;
    	
    } // parseArgs

    public DbdMessage makeMessage(systemIdDataModel data) throws Exception {
        _volume = getVolume(data.getGlobal(), _volumeName);

        // The volume is looked up and checked before the list, so when both are missing the error
        // names the volume.
        if (_volume == null) {
            throw new Exception("volume " + _volumeName + " doesn't exist.");
        }

        _volumeList = getVolumeList(data.getGlobal(), _volumeListName);

        if (_volumeList == null) {
            throw new Exception("volume list " + _volumeListName + " doesn't exist.");
        }
        

        operationMessage = Operation.delClientVolumeList(true,
                                       _volumeList.getId(), _volume.getId(),
                                       data, true);
        
        return operationMessage;
        
    }    //makeMessage

}
