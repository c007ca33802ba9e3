package com.selrenor.scc.nus.beans.data.events;

import java.awt.Component;
import java.util.EventListener;

/**
 * Receives load requests. The parent component is passed beside the event rather than inside it,
 * and any load failure is reported by throwing.
 */
public interface LoadDataListener extends EventListener
{
   static final String CVS_INFO_STR = 
      "$Id: LoadDataListener.java,v 1.5 2005/02/15 23:14:28 devuser Exp $";

   /**
    * Implementations of this method should load data requested.
    * 
    * @param evt contains a reference to the calling component, and a reference
    * to the communication object to use for load.
    * 
    * @throws Exception if there was a failure to load the data.
    */
   void loadDataRequested(LoadDataEvent evt, Component parent) throws Exception;
}
