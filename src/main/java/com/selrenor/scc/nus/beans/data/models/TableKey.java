/*
 * Adapts table keys to the key-descriptor interface by forwarding each load and save call,
 * arguments unchanged, to the get or set model given at construction.
 */
package com.selrenor.scc.nus.beans.data.models;

import com.selrenor.scc.nus.comm.CommComponent;

import java.awt.Component;

public class TableKey extends KeyDescriptor
{
   private SetTableModel _setModel;

   private GetTableModel _getModel;

   public TableKey(GetTableModel getModel, SetTableModel setModel)
   {
      _getModel = getModel;
      _setModel = setModel;
   }

   public SetTableModel getSetModel() {return _setModel;}

   public GetTableModel getGetModel() {return _getModel;}

   public void loadProperty(CommComponent comm, Object target, String keyName,
      Class type, Component parent) throws Exception
   {
      // Here type must be an array class; the get model builds elements of its component type.
      _getModel.loadTableProperty(comm, target, keyName, type, parent);
   }

   public void saveProperty(CommComponent comm, Object target, String keyName,
      Component parent) throws Exception
   {
      _setModel.saveTableProperty(comm, target, keyName, parent);
   }          
}
