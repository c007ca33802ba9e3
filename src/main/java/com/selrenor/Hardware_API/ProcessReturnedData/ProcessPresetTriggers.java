/*
 * Fetches every preset trigger from the node as a string, reading the count first and then each
 * index. It then turns each string into a VariablePreset bean through BeanUtils, packs the beans
 * into a typed array and stores that array as the presetTriggers property of a new
 * VariablePresetCollection. All strings are read before any conversion starts, so a failed read
 * returns no collection at all.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.beans.BeanUtils;
import com.selrenor.Hardware_API.beans.VariablePreset;
import com.selrenor.Hardware_API.beans.VariablePresetCollection;
import com.selrenor.i18n.ApplicationMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * ProcessPresetTriggers.java
 */
public class ProcessPresetTriggers {
    public ProcessPresetTriggers() {
        super();
    }

    public VariablePresetCollection doProcess(NetworkConnection conn) throws IOException, CommandFailedException,
            Exception {
        
        ProcessInt procint = new ProcessInt();
        ProcessString procstr = new ProcessString();
       
        ArrayList<String> presettriggers = new ArrayList<String>();
        int size;
        {
            // This count bounds the first loop, and the list it fills bounds the second; a count
            // of zero leaves temp empty when createArray is called.
            size = procint.doProcess( conn, "get:/lhn/public/system/monitor/config/preset-trigger-count/" );
            for( int i = 0; i < size; i++ ) {
                String mib = "get:/lhn/public/system/monitor/config/preset-trigger/" + i + "/";        
                String line = procstr.doProcess( conn, mib );
                presettriggers.add( line );
            }
        }
        
        //
        // start transfer strings to VariablePresetCollection.
        Vector<Object> temp = new Vector<Object>();
        for( int i = 0; i < presettriggers.size(); i++ ) {
            // A null reply at any index stops the whole load with a localized message that carries
            // that index, so a null third entry reports 2.
            if( presettriggers.get(i) == null ) {
                throw new Exception( ApplicationMessages.getFormattedString(
                                        "ProcessPresetTriggers.entryNullError", 
                                        new Object[] {
                                          Integer.valueOf(i)
                                        }));
            }
            
            // VariablePreset[].class.getComponentType() is VariablePreset.class, so each string
            // becomes one VariablePreset, kept in index order.
            temp.addElement( BeanUtils.loadPropertyValue( VariablePreset[].class.getComponentType(), presettriggers.get(i) ) );
        }
        Object presets = 
            BeanUtils.createArray( temp, VariablePreset[].class.getComponentType() );
        
        VariablePresetCollection col = new VariablePresetCollection();
        // The property is set by its name, so the string "presetTriggers" must match the
        // collection's property name.
        BeanUtils.setProperty( col, "presetTriggers", presets);
          
        return col;
    }
}
