package com.selrenor.scc.nus.beans.data.models;

import com.selrenor.scc.nus.comm.CommComponent;

import java.awt.Component;

/**
  * GetTableModel can be subclassed to provide the
  * specific details that a load table model needs to load a table key.
  */
public abstract class GetTableModel
{
   /**
    * Instead of setting a table, implementations must set an array of objects
    * of class arrayClass.getComponentType()
    * 
    * @param comm is the bi-directional communication  
    * @param target is the bean passed to the Grow model
    * @param keyName is the key passed to the Grow model
    * @param arrayClass is the class of array that should be inserted into 
    *     the key passed as an argument.
    */
   public abstract void loadTableProperty(
      CommComponent comm,
      Object target,
      String keyName,
      Class arrayClass,
      Component parent)
      throws Exception;
}
