package com.selrenor.scc.nus.beans.data.models;

import com.selrenor.scc.nus.comm.CommComponent;

import java.awt.Component;

/**
 * Implemented by setter models that can remove table rows. Rows are named by index into the table
 * held in keyPropertyName, and a dummy base bean must be refused by throwing.
 */
public interface DeletableTableModel
{
   static final String CVS_INFO_STR = 
      "$Id: DeletableTableModel.java,v 1.4 2005/01/14 23:49:35 devuser Exp $";
   /**
    * When a table item is deleted, this method is called with the key value
    * to be deleted passed in indices.
    * 
    * @param comm is the comm object to communictate with the device 
    * @param deletedKeysIndicies are the indicies of the entries to delete
    * @param baseBean is the bean object, before the deletions
    * @param keyPropertyName is the name of the property that holds the table
    *    of interest to this model.
    * 
    * @throws Exception if the key came from a dummy object.  All setter models 
    * that can handle table key deletions must check whether the baseBean is in 
    * real, and throw an exception back to the user if not.   
    */
   void deleteItemFromTable(
      CommComponent comm,
      int[] deletedKeysIndicies,
      Object baseBean,
      String keyPropertyName,
      Component parent)
      throws Exception;
}
