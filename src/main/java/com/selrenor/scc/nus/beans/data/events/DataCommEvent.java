/*
 * Base event that carries, besides its source, the communication component handed to load and save
 * listeners.
 */
package com.selrenor.scc.nus.beans.data.events;

import com.selrenor.scc.nus.comm.CommComponent;

import java.util.EventObject;

public abstract class DataCommEvent extends EventObject
{
   protected CommComponent _comm;

   public DataCommEvent(Object source, CommComponent comm)
   {
      super(source);
      _comm = comm;
   }

   public CommComponent getComm() {return _comm;}

}
