package com.selrenor.scc.nus.beans.data.models;

import com.selrenor.scc.nus.comm.CommComponent;

import java.awt.Component;

/**
  * Key descriptor describes a particular key in a .ui file.  It provides
  * the interface for aquiring new key values from a device, and saving values
  * to the device.
  */
public abstract class KeyDescriptor
{
   /**
    * Implementations of this class should load the property passed in
    * argument target.  
    * 
    * @param comm is the bi-directional communication  
    * @param target is the bean passed to the Grow model
    * @param keyName is the key passed to the Grow model
    * @param type is the type property passed to the Grow model
    */
   public abstract void loadProperty(
      CommComponent comm,
      Object target,
      String keyName,
      Class type,
      Component parent)
      throws Exception;

   /**
    * Implementations of this class should save the property passed in target
    * @param comm is the bi-directional communication  
    * @param target is the bean passed to the Grow model
    * @param keyName is the key passed to the Grow model
    */
   public abstract void saveProperty(
      CommComponent comm,
      Object target,
      String keyName,
      Component parent)
      throws Exception;
}
