package com.selrenor.scc.nus.beans.data.events;

import com.selrenor.scc.nus.comm.CommComponent;

/**
 * Signals a save request. It has the same shape as LoadDataEvent and is told apart only by its
 * class.
 */
public class SaveDataEvent extends DataCommEvent
{
   /**
    * Creates an event that indicates a save has been requested.
    * 
    * @param source is the component that is requesting the save.  This should
    * be a DataKeyComponent or similar.
    * @param comm is the communication object with the Left Hand device.
    */
   public SaveDataEvent(Object source, CommComponent comm)
   { super(source, comm); }
}
