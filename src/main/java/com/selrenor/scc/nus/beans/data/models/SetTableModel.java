package com.selrenor.scc.nus.beans.data.models;

import com.selrenor.scc.nus.comm.CommComponent;

import java.awt.Component;

/**
 * Base for models that write a table key back to the device. The table is read from the target
 * bean.
 */
public abstract class SetTableModel
{
   /**
    * When gui data is handed back for setting, this method is called.
    * 
    * @param comm is the bi-directional communication  
    * @param target is the bean holding the table to save
    * @param keyName is the key passed to the Set model 
    * @param parent is the component used for centering event windows, if any
    */
   public abstract void saveTableProperty(CommComponent comm, Object target,
      String keyName, Component parent) throws Exception;
}
