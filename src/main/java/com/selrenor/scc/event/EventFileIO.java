package com.selrenor.scc.event;

import com.hp.lhn.db.model.Event;
import com.hp.lhn.db.reader.EventReader;
import com.hp.lhn.db.writer.EventWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class EventFileIO
{
    /**
     * Same as the three-argument form with no append file name.
     */
    public static void writeEventDataToFile( String strMgGuidIn
                                           , Vector<SystemEvent> vecEvents )
    { writeEventDataToFile(strMgGuidIn, null, vecEvents); }
    
    /**
     * Events that already carry a non-blank management group keep it; only blank or
     * whitespace-only groups take strMgGuidIn. Null or empty input, or a null group id, writes
     * nothing.
     */
    public static void writeEventDataToFile( String strMgGuidIn
                                           , String strTempAppendFileNameIn
                                           , Vector<SystemEvent> vecEvents )
    {
        // If our Vector is null or we have no data, exit...
        if(vecEvents == null || vecEvents.size() == 0) { return; }
        
        // If there is no management group specified, skip...
        if(strMgGuidIn == null) { return; }
        
        // Call to bulk insert of event collection
        List<Event> lstEvents = new ArrayList<Event>();
        
        // Get all of the events in the vector as Event objects and stuff them into a List for Derby
        for(SystemEvent systemevent : vecEvents)
        {
            Event event = systemevent.getEvent();
            
            if (event.getManagementGroup() == null || event.getManagementGroup().trim().length() == 0)
            {
                // Add the management group
                event.setManagementGroup(strMgGuidIn);
            }
            
            // Add event to the list
            lstEvents.add(event);
        }
        
        // Send the list off to Derby to be inserted in a single batch.
        EventWriter.requestInsertCollectionIntoDerby(lstEvents);
    }
    
    /**
     * Block numbers are zero-based with 100 records each, so block 3 asks for records 300 to 399.
     * The request object is changed in place. Always returns a Vector, which is empty on bad input
     * or when nothing is found.
     */
    public static Vector<SystemEvent> requestEventDataBlock(EventReader.EventRequestInfo eriRequestIn, int iReqBlockNumIn)
    {
        Vector<SystemEvent> vecEvents = new Vector<SystemEvent>();
        
        // Make sure we have a request and a valid block number...
        if (eriRequestIn == null || iReqBlockNumIn < 0)
        {
            return vecEvents;
        }
        
        // Get the records starting at the block...

        final int BLOCK_SIZE = 100;
        
        int iReqRecStart = iReqBlockNumIn * BLOCK_SIZE;
        
        eriRequestIn.setNumberOfRecords(BLOCK_SIZE);
        eriRequestIn.setStartAtRecord(iReqRecStart);
      
        // Request the events from Derby
        List<Event> lstEvents = EventReader.requestGetEventsStartingAtRecordFromDerby(eriRequestIn);
        
        // A null result from the reader becomes an empty Vector rather than null.
        if (lstEvents == null)
        {
            return vecEvents;
        }
        
        // Wrap each Event from Derby in a SystemEvent
        for(Event event : lstEvents)
        {
            vecEvents.add(new SystemEvent(event));
        }
        
        return vecEvents;
    }
    
    public static int requestCountOfEvents(EventReader.EventRequestInfo eriRequestIn)
    {
        return EventReader.requestGetEventCountFromDerby(eriRequestIn);
    }
    
    /**
     *  Delete the event data for the management group specified.
     *  This deletes all data for the specified management group.
     */
    public static void deleteEventFiles(String strMgGuidIn)
    {
        EventWriter.requestRemoveEventsWithMgFromDerby(strMgGuidIn);
    }
}
