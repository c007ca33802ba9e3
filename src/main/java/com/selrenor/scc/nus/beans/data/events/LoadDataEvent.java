package com.selrenor.scc.nus.beans.data.events;

import com.selrenor.scc.nus.comm.CommComponent;

/**
 * Signals a load request. It adds nothing to DataCommEvent, so listeners tell load from save by
 * event type alone.
 */
public class LoadDataEvent extends DataCommEvent
{
   /**
    * Creates an event that indicates a data load has been requested.
    * 
    * @param source is the component that is requesting the load.  This should
    * be a DataKeyComponent or similar.  Used in LoadDataListener.
    * @param comm is the communication object with the Left Hand device.  Used
    * in LoadDataListener.
    */
   public LoadDataEvent(Object source, CommComponent comm)
   { super(source, comm); }
}
