package com.selrenor.scc.nus.beans.data.models;

import com.selrenor.scc.nus.comm.CommComponent;

import java.awt.Component;

/**
 * Implemented by setter models that can add a row to a table key. Such a model must throw back to
 * the user when the base bean is a dummy rather than real device data.
 */
public interface AddableTableModel
{
   static final String CVS_INFO_STR = 
      "$Id: AddableTableModel.java,v 1.4 2005/01/14 23:49:35 devuser Exp $";
   /**
    * When a new key is added, this method is called with the key value
    * in addedKeyValue.
    * 
    * @param comm is the comm object to communictate with the device 
    * @param addedKeyValue is a bean that will be added to this table
    * @param baseBean is the bean object, before the addedKeyValue is added
    * @param keyPropertyName is the name of the property that holds the table
    *    of interest to this model.
    * 
    * @throws Exception if the key came from a dummy object.  All setter models 
    * that can handle table key additions must check whether the baseBean is in 
    * real, and throw an exception back to the user if not.   
    */
   void addItemToTable(
      CommComponent comm,
      Object baseBean,
      Object addedKeyValue,
      String keyPropertyName,
      Component parent)
      throws Exception;
}
