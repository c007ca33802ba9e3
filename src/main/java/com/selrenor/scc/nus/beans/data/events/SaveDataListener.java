package com.selrenor.scc.nus.beans.data.events;

import java.awt.Component;
import java.util.EventListener;

/**
 * Receives save requests. The parent component is passed beside the event rather than inside it,
 * and any save failure is reported by throwing.
 */
public interface SaveDataListener extends EventListener
{
   static final String CVS_INFO_STR = 
      "$Id: SaveDataListener.java,v 1.5 2005/02/15 23:50:55 devuser Exp $";

   /**
    * Implementations of this method should save data requested.
    * 
    * @param evt contains a reference to the calling component, and a reference
    * to the communication object to use for save.
    * 
    * @throws Exception if there was a failure to save the data.
    */
   void saveDataRequested(SaveDataEvent evt, Component parent) throws Exception;
}
