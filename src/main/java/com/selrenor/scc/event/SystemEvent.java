package com.selrenor.scc.event;

import com.hp.lhn.db.model.Event;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.Icon;

/**
 * SystemEvent
 *
 * Container for information about a system event
 */
public class SystemEvent
    {
    /**
     * These values reach the database through SeverityLevel.getValue() and are mapped back by
     * SeverityLevel.getSeverityLevel(int); a higher number is more severe.
     */
    public static final int CRITICAL_3      = 3;    // A critical/alarm condition, requiring immediate attention
    public static final int WARNING_2       = 2;    // A warning/alarm condition, requiring attention in a reasonable
                                                    //    amount of time
    public static final int INFORMATIONAL_1 = 1;    // No alarm condition (i.e. an informational or "clearing" event)
    
    /**
     * These use the same numbers as the severity constants but form a separate scale, used only by
     * MessageType.
     */
    public static final int VERBOSE_3   = 3;        // Verbose message
    public static final int STANDARD_2  = 2;        // Standard message
    public static final int BRIEF_1     = 1;        // Brief message
    
    /**
     * These are the values of the "sev" key in the event line. toEventKeyValueString() writes
     * them, and parsing matches them case-insensitively.
     */
    public static final String strINTERNAL_SEVERITY_CRITICAL = "Critical";  
    public static final String strINTERNAL_SEVERITY_WARNING = "Warning";  
    public static final String strINTERNAL_SEVERITY_INFORMATIONAL = "Info";   
    
    /**
     * These are localized when the class loads. strOBJECT_CLUSTER is also compared with the object
     * type in updateCluster().
     */
    public final static String strCOMPONENT_HYDRA = ApplicationMessages.getString("SystemEvent.componentHAL");
    public final static String strCOMPONENT_SYSTEM = ApplicationMessages.getString("SystemEvent.componentSystem");
    public final static String strCOMPONENT_SANIQ= ApplicationMessages.getString("SystemEvent.componentBackend");
    public final static String strCOMPONENT_EVENT_MANAGER = ApplicationMessages.getString("SystemEvent.componentEventManager");
    public final static String strOBJECT_CLUSTER = ApplicationMessages.getString("SystemEvent.componentCluster");
    public final static String strOBJECT_VOLUME = ApplicationMessages.getString("SystemEvent.componentVolume");
    
    /**
     * These are the key names of the '|'-separated key=value event line. parseEvent matches them
     * exactly, case included.
     */
    public static final String strKEY_TS = "ts";
    public static final String strKEY_EID = "eid";                  // Event ID
    public static final String strKEY_ESYM = "esym";                // Event symbol
    public static final String strKEY_ETYP = "etyp";                // Event type
    public static final String strKEY_ECMP = "ecmp";                // Component
    public static final String strKEY_OTYP = "otyp";                // Object type
    public static final String strKEY__OTYP = "_otyp";              // Object type (display string)
    public static final String strKEY_OATTR = "oattr";              // Object status attribute
    public static final String strKEY_STATE = "state";              // Object state
    public static final String strKEY_SEV = "sev";                  // Severity level
    public static final String strKEY_ONAM = "onam";
    public static final String strKEY_USER = "user";                // User
    public static final String strKEY_LOCALE = "loc";                // Locale language
    public static final String strKEY_MMSG = "mmsg";                // Brief message
    public static final String strKEY_SMSG = "smsg";                // Standard message
    public static final String strKEY_VMSG = "vmsg";                // Verbose message
    public static final String strKEY_CLUSTER = "cluster";          // Cluster Name
    public static final String strKEY_MGROUP = "mgroup";            // Management Group
   
    public static final String strKEY_TAG = "tag";                  // Tag 
       
    public static final String strKEY_HOST = "host";                // Host name
    private String _eventID = "";
    private String _eventSymbol = "";
    private String _eventType = "";
    private String _component = "";
    private String _objectType = "";
    private String _objectTypeDisplayString = "";
    private String _object = "";
    private String _objectStatusAttribute = "";
    private String _objectState = "";
    private String _tag = "";
    private String _source = "";
    private String _localeLanguage = "";
    private String _managementGroup = "";
    private String _cluster = "";
    private String _hostname = "";    

    // Date and time format string definitions
    public static final String GMT_TIME_ZONE = "GMT";
    public static final String TIMESTAMP_PATTERN = "yyyyMMddHHmmss";
    public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat(TIMESTAMP_PATTERN);
    public static final int SUBSECOND_LENGTH = 4;
    /**
     * 14 pattern characters plus 4 subsecond digits gives 18. The helpers below accept only raw
     * timestamps of exactly this length.
     */
    public static final int TIMESTAMP_LENGTH = TIMESTAMP_PATTERN.length() + SUBSECOND_LENGTH;
    public static final SimpleDateFormat EXPORT_GMT_TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    static
    {
        // Both formats work in GMT, the zone of the raw event timestamp, so parsing gives GMT
        // instants and export prints GMT text.
        TIMESTAMP_FORMAT.setTimeZone(TimeZone.getTimeZone(GMT_TIME_ZONE));
        EXPORT_GMT_TIMESTAMP_FORMAT.setTimeZone(TimeZone.getTimeZone(GMT_TIME_ZONE));
    }
    
    private String _timestamp = "";                                 // Raw event timestamp string "yyyyMMddHHmmssSSSS" (GMT)
    private String _timestampFormatted = "";
    private String _date = "";
    private String _time = "";
    private SeverityLevel _severityLevel = SeverityLevel.INFORMATIONAL;
    private MessageType _messageType = MessageType.STANDARD;
    private String _standardMessage = "";
    private String _briefMessage = "";
    private String _verboseMessage = "";
 

    
    /**
    * Constructor - set all fields to default values
    */
    public SystemEvent()
        {
        }

      
    /**
     * Constructor - convert an event derived from the database into a SystemEvent instance 
     * 
     * @throws IllegalArgumentException if the event parameter is null
     * @param event
     */
     public SystemEvent(Event event)
         {
         if(event == null)
             {
             throw new IllegalArgumentException("The database event cannot be null");    
             }
         
         setEventID(event.getEventID());
         setEventSymbol(event.getEventSymbol());
         setEventType(event.getEventType());
         setComponent(event.getComponent());
         setObjectType(event.getObjectType());
         setObjectTypeDisplayString(event.getObjectTypeDisplayString());
         setObject(event.getObject());
         setObjectStatusAttribute(event.getObjectStatusAttribute());
         setObjectState(event.getObjectState());
         setTag(event.getTag());
         setSource(event.getSource());
         setLocaleLanguage(event.getLocaleLanguage());
         setManagementGroup(event.getManagementGroup());
         setCluster(event.getCluster());
         setHostname(event.getHostname());
         // The single-argument setter stores the raw value without the length check. The formatted
         // text is copied as stored rather than rebuilt from the raw timestamp.
         setTimestamp(event.getTimestamp());
         setTimestampFormatted(event.getTimestampFormatted());
         // getSeverityLevel(int) returns null for any value other than 1, 2 or 3, and that null is
         // stored as is. With a null severity, getEvent() throws and isAlarm() is false.
         setSeverityLevel(SeverityLevel.getSeverityLevel(event.getSeverityLevel()));
         setStandardMessage(event.getStandardMessage());
         setBriefMessage(event.getBriefMessage());
         setVerboseMessage(event.getVerboseMessage());
         }
        
     @Override
     public Object clone()
         {
         // This builds a new SystemEvent rather than calling super.clone(), so a subclass instance
         // clones to a plain SystemEvent. The single-argument timestamp setter copies the raw
         // value without re-checking or re-formatting it. Strings and enum values are shared
         // between original and copy.
         SystemEvent copy = new SystemEvent();
         copy.setEventID(_eventID);
         copy.setEventSymbol(_eventSymbol);
         copy.setEventType(_eventType);
         copy.setComponent(_component);
         copy.setObjectType(_objectType);
         copy.setObjectTypeDisplayString(_objectTypeDisplayString);
         copy.setObject(_object);
         copy.setObjectStatusAttribute(_objectStatusAttribute);
         copy.setObjectState(_objectState);
         copy.setTag(_tag);
         copy.setSource(_source);
         copy.setLocaleLanguage(_localeLanguage);
         copy.setManagementGroup(_managementGroup);
         copy.setCluster(_cluster);
         copy.setHostname(_hostname);
         copy.setTimestamp(_timestamp);
         copy.setTimestampFormatted(_timestampFormatted);
         copy.setSeverityLevel(_severityLevel);
         copy.setMessageType(_messageType);
         copy.setStandardMessage(_standardMessage);
         copy.setBriefMessage(_briefMessage);
         copy.setVerboseMessage(_verboseMessage);
         return copy;
         }
     
     /**
      * Comparator by timestamp - this should only be used for sorting so a return value of 0
      * doesn't necessarily indicate equality
      */
      public static final Comparator<SystemEvent> DATE_COMPARATOR = new Comparator<SystemEvent>()
          {
          @Override
          public int compare(SystemEvent event, SystemEvent otherEvent)
              {
              // A null event, or a timestamp that does not parse, compares as 0 against any other
              // event.
              if(event == null || otherEvent == null)
                  {
                  return 0;
                  }
              // These dates have whole-second precision, so events within the same second tie here
              // and are ordered by the subsecond digits below.
              Date date = event.getDateFromTimestamp();
              Date otherDate = otherEvent.getDateFromTimestamp();
              if(date == null || otherDate == null)
                  {
                  return 0;
                  }
              int compareValue = date.compareTo(otherDate);
              if(compareValue == 0)
                  {
                  // An invalid timestamp gives subsecond 0 and writes a log line on every
                  // comparison it takes part in.
                  Integer subsecond = event.getSubsecondFromTimestamp();
                  Integer otherSubsecond = otherEvent.getSubsecondFromTimestamp();
                  return subsecond.compareTo(otherSubsecond);
                  }
              return compareValue;
              }
          };
      
      /**
       * Comparator by severity level - this should only be used for sorting so a return value of 0
       * doesn't necessarily indicate equality
       */
       public static final Comparator<SystemEvent> SEVERITY_COMPARATOR = new Comparator<SystemEvent>()
           {
           @Override
           public int compare(SystemEvent event, SystemEvent otherEvent)
               {
               // A null event or a null severity on either side compares as 0.
               if(event == null || otherEvent == null)
                   {
                   return 0;
                   }
               SeverityLevel severity = event.getSeverityLevel();
               SeverityLevel otherSeverity = otherEvent.getSeverityLevel();
               if(severity != null && otherSeverity != null)
                   {
                   // Enum compareTo follows declaration order, not getValue(): CRITICAL, then
                   // WARNING, then INFORMATIONAL. An ascending sort with this comparator puts
                   // critical events first. Reordering the enum constants changes the sort order.
                   return severity.compareTo(otherSeverity);
                   }
               else
                   {
                   return 0;
                   }
               }
           };
      
      /**
       * Implement Object
       */
      @Override
      public boolean equals(Object object)
          {
          // Events are equal only when every field matches, including the selected message type
          // and the formatted timestamp. Most setters turn null into "", but locale language,
          // severity and message type can hold null, and null matches only null. instanceof also
          // accepts subclasses and rejects null.
          if(!(object instanceof SystemEvent))
              {
              return false;
              }
          else
              {
              if
                  (
                      (getEventID() == null && ((SystemEvent)object).getEventID() == null)
                      ||
                      (getEventID() != null && (getEventID().equals(((SystemEvent)object).getEventID())))
                  )
                  {
                  if
                      (
                          (getEventSymbol() == null && ((SystemEvent)object).getEventSymbol() == null)
                          ||
                          (getEventSymbol() != null && (getEventSymbol().equals(((SystemEvent)object).getEventSymbol())))
                      )
                      {
                      if
                          (
                              (getEventType() == null && ((SystemEvent)object).getEventType() == null)
                              ||
                              (getEventType() != null && (getEventType().equals(((SystemEvent)object).getEventType())))
                          )
                          {
                          if
                              (
                                  (getComponent() == null && ((SystemEvent)object).getComponent() == null)
                                  ||
                                  (getComponent() != null && (getComponent().equals(((SystemEvent)object).getComponent())))
                              )
                              {
                              if
                                  (
                                      (getObjectType() == null && ((SystemEvent)object).getObjectType() == null)
                                      ||
                                      (getObjectType() != null && (getObjectType().equals(((SystemEvent)object).getObjectType())))
                                  )
                                  {
                                  if
                                      (
                                          (getObjectTypeDisplayString() == null && ((SystemEvent)object).getObjectTypeDisplayString() == null)
                                          ||
                                          (getObjectTypeDisplayString() != null && (getObjectTypeDisplayString().equals(((SystemEvent)object).getObjectTypeDisplayString())))
                                      )
                                      {
                                      if
                                          (
                                              (getObject() == null && ((SystemEvent)object).getObject() == null)
                                              ||
                                              (getObject() != null && (getObject().equals(((SystemEvent)object).getObject())))
                                          )
                                          {
                                          if
                                              (
                                                  (getObjectStatusAttribute() == null && ((SystemEvent)object).getObjectStatusAttribute() == null)
                                                  ||
                                                  (getObjectStatusAttribute() != null && (getObjectStatusAttribute().equals(((SystemEvent)object).getObjectStatusAttribute())))
                                              )
                                              {
                                              if
                                                  (
                                                      (getObjectState() == null && ((SystemEvent)object).getObjectState() == null)
                                                      ||
                                                      (getObjectState() != null && (getObjectState().equals(((SystemEvent)object).getObjectState())))
                                                  )
                                                  {
                                                  if
                                                      (
                                                          (getTag() == null && ((SystemEvent)object).getTag() == null)
                                                          ||
                                                          (getTag() != null && (getTag().equals(((SystemEvent)object).getTag())))
                                                      )
                                                      {
                                                      if
                                                          (
                                                              (getSource() == null && ((SystemEvent)object).getSource() == null)
                                                              ||
                                                              (getSource() != null && (getSource().equals(((SystemEvent)object).getSource())))
                                                          )
                                                          {
                                                          if
                                                              (
                                                                  (getLocaleLanguage() == null && ((SystemEvent)object).getLocaleLanguage() == null)
                                                                  ||
                                                                  (getLocaleLanguage() != null && (getLocaleLanguage().equals(((SystemEvent)object).getLocaleLanguage())))
                                                              )
                                                              {
                                                              if
                                                                  (
                                                                      (getManagementGroup() == null && ((SystemEvent)object).getManagementGroup() == null)
                                                                      ||
                                                                      (getManagementGroup() != null && (getManagementGroup().equals(((SystemEvent)object).getManagementGroup())))
                                                                  )
                                                                  {
                                                                  if
                                                                      (
                                                                          (getCluster() == null && ((SystemEvent)object).getCluster() == null)
                                                                          ||
                                                                          (getCluster() != null && (getCluster().equals(((SystemEvent)object).getCluster())))
                                                                      )
                                                                      {
                                                                      if
                                                                          (
                                                                              (getHostname() == null && ((SystemEvent)object).getHostname() == null)
                                                                              ||
                                                                              (getHostname() != null && (getHostname().equals(((SystemEvent)object).getHostname())))
                                                                          )
                                                                          {
                                                                          if
                                                                              (
                                                                                  (getTimestamp() == null && ((SystemEvent)object).getTimestamp() == null)
                                                                                  ||
                                                                                  (getTimestamp() != null && (getTimestamp().equals(((SystemEvent)object).getTimestamp())))
                                                                              )
                                                                              {
                                                                              if
                                                                                  (
                                                                                      (getTimestampFormatted() == null && ((SystemEvent)object).getTimestampFormatted() == null)
                                                                                      ||
                                                                                      (getTimestampFormatted() != null && (getTimestampFormatted().equals(((SystemEvent)object).getTimestampFormatted())))
                                                                                  )
                                                                                  {
                                                                                  if
                                                                                     ( 
                                                                                         (getSeverityLevel() == null && ((SystemEvent)object).getSeverityLevel() == null)
                                                                                         ||
                                                                                         (getSeverityLevel() != null && (getSeverityLevel().equals(((SystemEvent)object).getSeverityLevel())))
                                                                                     )
                                                                                      {
                                                                                      if
                                                                                          (
                                                                                              (getMessageType() == null && ((SystemEvent)object).getMessageType() == null)
                                                                                              ||
                                                                                              (getMessageType() != null && (getMessageType().equals(((SystemEvent)object).getMessageType())))
                                                                                          )
                                                                                          {
                                                                                          if
                                                                                              (
                                                                                                  (getStandardMessage() == null && ((SystemEvent)object).getStandardMessage() == null)
                                                                                                  ||
                                                                                                  (getStandardMessage() != null && (getStandardMessage().equals(((SystemEvent)object).getStandardMessage())))
                                                                                              )
                                                                                              {
                                                                                              if
                                                                                                  (
                                                                                                      (getBriefMessage() == null && ((SystemEvent)object).getBriefMessage() == null)
                                                                                                      ||
                                                                                                      (getBriefMessage() != null && (getBriefMessage().equals(((SystemEvent)object).getBriefMessage())))
                                                                                                  )
                                                                                                  {
                                                                                                  if
                                                                                                      (
                                                                                                          (getVerboseMessage() == null && ((SystemEvent)object).getVerboseMessage() == null)
                                                                                                          ||
                                                                                                          (getVerboseMessage() != null && (getVerboseMessage().equals(((SystemEvent)object).getVerboseMessage())))
                                                                                                      )
                                                                                                      {
                                                                                                      return true;
                                                                                                      }
                                                                                                  else
                                                                                                      {
                                                                                                      return false;
                                                                                                      }
                                                                                                  }
                                                                                              else
                                                                                                  {
                                                                                                  return false;
                                                                                                  }
                                                                                              }
                                                                                          else
                                                                                              {
                                                                                              return false;
                                                                                              }
                                                                                          }
                                                                                      else
                                                                                          {
                                                                                          return false;
                                                                                          }
                                                                                      }
                                                                                  else
                                                                                      {
                                                                                      return false;
                                                                                      }
                                                                                  }
                                                                              else
                                                                                  {
                                                                                  return false;
                                                                                  }
                                                                              }
                                                                          else
                                                                              {
                                                                              return false;
                                                                              }
                                                                          }
                                                                      else
                                                                          {
                                                                          return false;
                                                                          }
                                                                      }
                                                                  else
                                                                      {
                                                                      return false;
                                                                      }
                                                                  }
                                                              else
                                                                  {
                                                                  return false;
                                                                  }
                                                              }
                                                          else
                                                              {
                                                              return false;
                                                              }
                                                          }
                                                      else
                                                          {
                                                          return false;
                                                          }
                                                      }
                                                  else
                                                      {
                                                      return false;
                                                      }
                                                  }
                                              else
                                                  {
                                                  return false;
                                                  }
                                              }
                                          else
                                              {
                                              return false;
                                              }
                                          }
                                      else
                                          {
                                          return false;
                                          }
                                      }
                                  else
                                      {
                                      return false;
                                      }
                                  }
                              else
                                  {
                                  return false;
                                  }
                              }
                          else
                              {
                              return false;
                              }
                          }
                      else
                          {
                          return false;
                          }
                      }
                  else
                      {
                      return false;
                      }
                  }
              else
                  {
                  return false;
                  }
              }
          }
      
      @Override
      public int hashCode()
          {
          return (_eventID == null ? 0 : _eventID.hashCode()) * 31 + (_timestamp == null ? 0 : _timestamp.hashCode());
          }
      
      /**
       * Determine if the event has an event ID
       *
       *@return true if the eventID is not blank
       */
      public boolean isValidEventID()
          {
          // getEventID() is never null because setEventID stores "" in place of null. A
          // whitespace-only ID counts as missing.
          if(getEventID().trim().length() > 0)
              {
              return true;
              }
          else
              {
              return false;
              }
          }

    
    /**
     * @param eventLine     a string containing the name/value pairs of an event message
     * 
     * @param strDefaultCluster - used as the time zone id when formatting the event timestamp
     * 
     * @param strReplacementGroup - not used
     *  
     * @return a SystemEvent object or null if the event name/value pairs could not be
     * retrieved from the eventLine
     */
    public static SystemEvent parseEvent(String eventLine, 
                                         String strDefaultCluster, 
                                         String strReplacementGroup)
        {
        // Only a null or blank line gives null. Any other line yields an event, even when no key
        // is recognised and every field keeps its default.
        if(eventLine == null || eventLine.trim().length() == 0)
            {
            return null;
            }
        
        SystemEvent event = new SystemEvent();
        String value;
        int equalsSymbolIndex;
        ArrayList<String> eventElementArray = getKeyValuePairs(eventLine);
        
        for(String element : eventElementArray)
            {
            if(element != null)
                {
                equalsSymbolIndex = element.indexOf("=");
                if(equalsSymbolIndex > 0)  // greater than 0 because the key must have at least one character
                    {
                    // Only the first '=' separates key from value; any later '=' stays in the
                    // value. Keys are matched exactly, including case and any surrounding
                    // whitespace.
                    String key = element.substring(0, equalsSymbolIndex);
                    value = removeBackslash(element.substring(equalsSymbolIndex + 1, element.trim().length()));
                    // A key that appears more than once is applied each time, so its last
                    // occurrence wins.
                    if(key.equals(strKEY_TS))
                        {
                        // strDefaultCluster is passed on as a time zone id for the formatted
                        // timestamp. A timestamp that is not exactly 18 characters long clears
                        // both the raw and the formatted timestamp.
                        event.setTimestamp(value, strDefaultCluster);
                        }
                    else if(key.equals(strKEY_EID))
                        {
                        event.setEventID(value);
                        }
                    else if(key.equals(strKEY_ESYM))
                        {
                        event.setEventSymbol(value);
                        }
                    else if(key.equals(strKEY_ETYP))
                        {
                        event.setEventType(value);
                        }
                    else if(key.equals(strKEY_ECMP))
                        {
                        event.setComponent(value);
                        }
                    else if(key.equals(strKEY_OTYP))
                        {
                        event.setObjectType(value);
                        }
                    else if(key.equals(strKEY__OTYP))
                        {
                        event.setObjectTypeDisplayString(value);
                        }
                    else if(key.equals(strKEY_OATTR))
                        {
                        event.setObjectStatusAttribute(value);
                        }
                    else if(key.equals(strKEY_STATE))
                        {
                        event.setObjectState(value);
                        }
                    else if(key.equals(strKEY_SEV))
                        {
                        // The value is matched case-insensitively against "Critical", "Warning"
                        // and "Info". Any other text leaves the severity unchanged, which is
                        // INFORMATIONAL for a new event.
                        event.setSeverityLevel(value);
                        }
                    else if(key.equals(strKEY_ONAM))
                        {
                        event.setObject(value);
                        }
                    else if(key.equals(strKEY_USER))
                        {
                        event.setSource(value);
                        }
                    else if(key.equals(strKEY_LOCALE))
                        {
                        // The locale field is ignored
                        continue;
                        }
                    else if(key.equals(strKEY_MMSG))
                        {
                        event.setBriefMessage(value);
                        }
                    else if(key.equals(strKEY_SMSG))
                        {
                        event.setStandardMessage(value);
                        }
                    else if(key.equals(strKEY_VMSG))
                        {
                        event.setVerboseMessage(value);
                        }
                    else if(key.equals(strKEY_CLUSTER))
                        {
                        event.setCluster(value);
                        }
                    else if(key.equals(strKEY_MGROUP))
                        {
                        event.setManagementGroup(value);    
                        }      
                    else if(key.equals(strKEY_TAG))
                        {
                        event.setTag(value);
                        }
                    else if(key.equals(strKEY_HOST))
                        {
                        event.setHostname(value);
                        }
                    else
                        {
                        // Unrecognized fields ignored, no action taken
                        }
                    }
                }
            }
        // This runs after the loop because it reads the object type, object name, hostname and
        // management group, which may appear in any order in the line.
        event.updateCluster();
        return event;
        }
    
    /**
     * Subroutine of parseEvent(); Deconstruct a compound "key=value" character string into a set of key/value pairs
     * separated by '|'; a '|' preceded by a backslash is treated as part of the value
     * 
     * @param eventLine         event message line
     * @return list of Strings, i.e. key/value pairs (the backslash chars are not removed here)
     */
    private static ArrayList<String> getKeyValuePairs(String eventLine)
        {
        // Example: "eid=5|esym=a\|b|sev=Info" gives "eid=5", "esym=a\|b" and "sev=Info". "a||b"
        // gives "a", "" and "b"; parseEvent skips the empty element because it has no '='.
        ArrayList<String> eventElementArray = new ArrayList<String>();
        if(eventLine != null)
            {
            int startKVIndex = 0;
            int stopKVIndex = eventLine.indexOf('|', startKVIndex);
            while (stopKVIndex > 0)                  // i.e. !=-1 && !=0  
                {
                // A '|' right after a backslash belongs to the value. The search moves on to the
                // next '|' while startKVIndex stays put, so the escaped separator remains inside
                // the element. Only the one preceding character is checked, so a '|' after an
                // escaped backslash is also kept.
                if (eventLine.charAt(stopKVIndex-1) == '\\')
                    {
                    stopKVIndex = eventLine.indexOf('|', stopKVIndex+1);
                    }
                else
                    {
                    eventElementArray.add(eventLine.substring(startKVIndex, stopKVIndex));
                    startKVIndex = stopKVIndex+1;
                    stopKVIndex = eventLine.indexOf('|', startKVIndex);
                    }
                }
             // After a trailing '|', startKVIndex equals the length, so no empty last element is
             // added. A line that starts with '|' never enters the loop, because index 0 ends it,
             // and the whole line becomes a single element.
             if (startKVIndex < eventLine.length())
                 {
                 eventElementArray.add(eventLine.substring(startKVIndex, eventLine.length()));
                 }
            }
        
        return eventElementArray;
        }
    

    /**
     * Subroutine of parseEvent(); after breaking up the compound String into a set of key/value pairs,
     * remove any escaping '\' from the extracted strings
     * @param rawString
     * @return copy of parameter with escaping '\' characters removed
     */
    private static String removeBackslash(String rawString)
        {
        if (rawString == null) return null;
        
        StringBuffer parensString = new StringBuffer();

        for (int i=0; i < rawString.length(); i++)
            {
            char nextChar = rawString.charAt(i);
            
            // Every backslash is dropped, not only those escaping a '|'. "a\\b" becomes "ab", so a
            // value cannot carry a literal backslash.
            if (nextChar != '\\')
                {
                parensString.append(nextChar);
                }
            }
                
        return parensString.toString();
        }
    
    
    /**
     * Convert the fields of this instance of a SystemEvent into a string of the form:
     * ts=...|eid=123|esym=abc|etyp=def|... 
     * 
     * @return the event data in key=value string format
     */
    public String toEventKeyValueString()
        {
        // This method must not call getTimesampSubstring(), getSubsecondFromTimestamp() or
        // setTimestamp(String, String). Each of them calls back here to log an invalid timestamp,
        // so a call from here would recurse without end.
        StringBuffer buffer = new StringBuffer();
        String separator = "=";
        // The keys written are those parseEvent reads, except loc and mgroup, which are left out.
        // The message type is not written either. Host comes last, with no trailing '|'.
        buffer.append(strKEY_TS + separator + getTimestamp() + "|");
        buffer.append(strKEY_EID + separator + getEventID() + "|");
        buffer.append(strKEY_ESYM + separator + getEventSymbol() + "|");
        buffer.append(strKEY_ETYP + separator + getEventType() + "|");
        buffer.append(strKEY_ECMP + separator + getComponent() + "|");
        buffer.append(strKEY_OTYP + separator + getObjectType() + "|");
        buffer.append(strKEY__OTYP + separator + getObjectTypeDisplayString() + "|");
        buffer.append(strKEY_OATTR + separator + getObjectStatusAttribute() + "|");
        buffer.append(strKEY_STATE + separator + getObjectState() + "|");
        if (getSeverityLevel() != null)
            {
            // The severity is written as its internal text ("Critical", "Warning", "Info"), which
            // setSeverityLevel(String) accepts on parsing. The pair is left out entirely when the
            // severity is null.
            buffer.append(strKEY_SEV + separator + getSeverityLevel().getInternalText() + "|");
            }
        buffer.append(strKEY_ONAM + separator + getObject() + "|");
        buffer.append(strKEY_USER + separator + getSource() + "|");
        buffer.append(strKEY_MMSG + separator + getBriefMessage() + "|");
        buffer.append(strKEY_SMSG + separator + getStandardMessage() + "|");
        buffer.append(strKEY_VMSG + separator + getVerboseMessage() + "|");
        buffer.append(strKEY_CLUSTER + separator + getCluster() + "|");
        buffer.append(strKEY_TAG + separator + getTag() + "|");
        buffer.append(strKEY_HOST + separator + getHostname());
        
        return buffer.toString();
        }
  
    /**
     * Return the subsecond value stored in the event timestamp
     * 
     * @return the subsecond value or 0 if not available
     */
    public int getSubsecondFromTimestamp()
        {        
        if(_timestamp != null && _timestamp.length() == TIMESTAMP_LENGTH)
            {
            try
                {
                // These are the last four characters, indices 14 to 17; a timestamp ending in
                // "0042" gives 42. Non-digit characters fall through to 0 without a log entry;
                // only a wrong length is logged.
                return Integer.parseInt(_timestamp.substring(
                                        TIMESTAMP_LENGTH - SUBSECOND_LENGTH, 
                                        TIMESTAMP_LENGTH));
                }
            catch (NumberFormatException e)
                {
                }
            }
        else
            {
            SCC.commFile.writeStringWithNewLine("SystemEvent.getSubsecondFromTimestamp(): invalid timestamp = " + _timestamp + ", event data -> " + toEventKeyValueString(), null);
            }
        return 0;        
        }

  
    /**
     * Return a Date object equivalent to the timestamp received from the Backend
     *
     * @returns the date and time (non-subsecond precision) of the SystemEvent, or null if the timestamp is invalid
     */
    public Date getDateFromTimestamp()
        {
        // Returns null when the timestamp is not 18 characters long or does not parse.
        // parseTimestamp accepts the null from getTimesampSubstring().
        String subsecond = getTimesampSubstring();
        return parseTimestamp(subsecond);
        }
    
 
    /**
     * Getter for the raw "yyyyMMddHHmmssSSSS" timestamp string
     * 
     * @return raw timestamp string "yyyyMMddHHmmssSSSS" (GMT)
     */
    public String getTimestamp()
        {
        return _timestamp;
        }
    
    /**
     * Get the leading substring of the timestamp string; the last "SUBSECOND_LENGTH" chars of the raw
     * timestamp string in the format "yyyyMMddHHmmssSSSS" are the subsecond part
     * 
     * @return yyyyMMddHHmmss (without subsecond), or null if the timestamp is invalid
     */
    public String getTimesampSubstring()
        {
        // An 18-character timestamp yields its first 14 characters, the yyyyMMddHHmmss part. Any
        // other length, or null, gives null and a log line.
        if(_timestamp != null && _timestamp.length() == TIMESTAMP_LENGTH)
            {
            return _timestamp.substring(0, TIMESTAMP_PATTERN.length());
            }
        else
            {
            SCC.commFile.writeStringWithNewLine("SystemEvent.getSubsecondFromTimestamp(): invalid timestamp = " + _timestamp + ", event data -> " + toEventKeyValueString(), null);
            }
        return null;        
        }
    
    /**
     * Get a string containing the timestamp from a calendar in format yyyyMMddHHmmss.
     * 
     * @return The calendar timestamp
     */
    public static String getCalendarTimestamp(Calendar calendar)
        {
        // Fields are read in the calendar's own zone. The raw timestamps in this class are GMT, so
        // the result matches them only for a GMT calendar.
        StringBuffer buffer = new StringBuffer();
        
        // Add year to the buffer
        buffer.append(calendar.get(Calendar.YEAR));
        
        // Add month to the buffer
        int month = calendar.get(Calendar.MONTH) + 1;
        // Calendar.MONTH counts from 0, hence the +1 above. Each field below 10 gets one leading
        // zero, so hour 7, minute 8 and second 9 become "070809". The year is appended unpadded.
        // The 14-character result has no subsecond digits, so four must be appended before
        // setTimestamp(String, String) accepts it.
        if(month < 10)
            {
            buffer.append("0");
            }
        buffer.append(month);
            
        // Add day to the buffer
        int day = calendar.get(Calendar.DATE);
        if(day < 10)
            {
            buffer.append("0");
            }
        buffer.append(day);
        
        // Add hour to the buffer
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if(hour < 10)
            {
            buffer.append("0");
            }
        buffer.append(hour);
        
        // Add minute to the buffer
        int minute = calendar.get(Calendar.MINUTE);
        if(minute < 10)
            {
            buffer.append("0");
            }
        buffer.append(minute);
        
        // Add second to the buffer
        int second = calendar.get(Calendar.SECOND);
        if(second < 10)
            {
            buffer.append("0");
            }
        buffer.append(second);
        
        // Return the resulting timestamp
        return buffer.toString();
        }
    
    /**
     * Getter for the formatted Date/time string (no subsecond precision) of the SystemEvent's timestamp
     * 
     * @return the formatted Date/time string (no subsecond) of the SystemEvent's timestamp
     */
    public String getTimestampFormatted()
        {
        return _timestampFormatted;
        }
    
    /**
     * Obtain the GMT Date/time string of the SystemEvent's timestamp for export; returns "Not Applicable"
     * if there is no timestamp
     */
    public String getExportGmtTimestampFormatted()
        {
        String timestamp = getTimesampSubstring();
        Date date = parseTimestamp(timestamp);
        if (date != null)
            {
            // Export text is always GMT in "yyyy-MM-dd HH:mm:ss" form, whatever zone was used for
            // getTimestampFormatted().
            return EXPORT_GMT_TIMESTAMP_FORMAT.format(date);
            }
        else
            {
            // Reached when the timestamp is missing, has the wrong length or is not a date.
            return ApplicationMessages.getString("CommonText.notApplicable");
            }
        }
    
    /**
     * Setter for the raw timestamp String, stored without validation
     * 
     * @param timestamp - raw timestamp string "yyyyMMddHHmmssSSSS"
     */
    public void setTimestamp(String timestamp)
        {
        // Stores the value as is, null included, and leaves the formatted timestamp unchanged. The
        // constructor and clone() set the formatted timestamp separately.
        _timestamp = timestamp;
        }
    
    /**
     * Setter for the timestamp String originally from the manager's raw String representation
     * of the timestamp; an invalid timestamp clears the raw and formatted timestamps
     * 
     * @param timestampIncludingDefaultSubsecond - formatted timestamp string "yyyyMMddHHmmssSSSS" with the
     *                                        subsecond part of the string included
     * @param strDefaultCluster - used as the time zone id for the formatted timestamp
     */
    public void setTimestamp(String timestampIncludingDefaultSubsecond, String strDefaultCluster)
        {
        if(timestampIncludingDefaultSubsecond != null && timestampIncludingDefaultSubsecond.length() == TIMESTAMP_LENGTH)
            {
            // The field is assigned before the formatted value is built because
            // getTimesampSubstring() reads _timestamp, not the argument.
            _timestamp = timestampIncludingDefaultSubsecond;
            setTimestampFormatted(getTimesampSubstring(), strDefaultCluster);
            }
        else
            {
            // When reached from parseEvent, the logged event data holds only the pairs that came
            // before "ts" in the line, because pairs are applied in line order.
            SCC.commFile.writeStringWithNewLine("SystemEvent.getSubsecondFromTimestamp(): invalid timestamp = " + timestampIncludingDefaultSubsecond + ", event data -> " + toEventKeyValueString(), null);
            _timestamp = "";
            _timestampFormatted = "";
            }
        }
    
    /**
     * Setter for the formatted timestamp that is displayed to SCC users in Date/Time format (i.e. not the raw
     * String representation of the timestamp used to formulate the timestamp);  if formattedTimeStamp is null
     * is it replaced with an empty string "" 
     * 
     * @param timestamp - parse String
     */
    public void setTimestampFormatted(String timestamp)
        {
        if(timestamp != null)
            {
            _timestampFormatted = timestamp;
            }
        else
            {
            _timestampFormatted = "";
            }
        }
    public void setTimestampFormatted(String timestamp, String strDefaultCluster)
        {
        // A timestamp that does not parse stores the localized "not applicable" text, not "".
        // _timestamp still keeps the raw value.
        Date date = parseTimestamp(timestamp);
        String formattedTimestamp = getTimestampWithZone(date, strDefaultCluster); // the cluster argument is used as the time zone id
        _timestampFormatted = formattedTimestamp;
        }
  
    public static Calendar getCalendarWithZone(Date dateGmt, String zoneName)
    	{
    	return getCalendarWithZone(dateGmt, zoneName, false);
    	}
    public static Calendar getCalendarWithZone(Date dateGmt, String zoneName, boolean bHandleMismatch)
        {
        // Convert the GMT date into a calendar in the given zone; bHandleMismatch is not used
    	Calendar gmtCalendar = new GregorianCalendar(TimeZone.getTimeZone(GMT_TIME_ZONE));
    	// dateGmt must not be null; getTimestampWithZone checks this before calling.
    	gmtCalendar.setTimeInMillis(dateGmt.getTime());
    	
    	TimeZone tz = TimeZone.getTimeZone(zoneName);
    	// Changing the zone keeps the instant and recomputes the fields in the new zone. An id
    	// that TimeZone does not recognise yields GMT.
    	gmtCalendar.setTimeZone(tz);
    	    	
    	return gmtCalendar;
        }
    public static String getTimestampWithZone(Date dateGmt, String zoneName)
        {
        // A null date gives the localized "not applicable" text instead of a formatted time.
        if(dateGmt != null)
            {
            Calendar cldr = getCalendarWithZone(dateGmt, zoneName );
            
            return FormattedCalendar.fromCalendar(cldr).toString();
            }
        else
            {
            return ApplicationMessages.getString("CommonText.notApplicable");
            }
        }
    
    /**
     * Parse a timestamp string;
     * 
     * @param timestamp - timeStamp string (format "yyyyMMddHHmmss")
     * @return the Date representation of the input string timeStamp or null if there
     *          is a parsing error
     */
    public static Date parseTimestamp(String timestamp)
        {
        Date date;
        try
            {
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // over into the next year instead of failing.
            date = SystemEvent.TIMESTAMP_FORMAT.parse(timestamp);
            }
        catch (Exception ex)
            {
            // Any exception, not only a parse error, gives null, so callers need no separate null
            // check on the argument.
            date = null;
            }
        return date;
        }

    /**
     * Getter for the Manager-assigned event ID;
     *
     *@return the manager-assigned event ID (string representation of an integer)
     */
    public String getEventID()
        {
        return _eventID;
        }

    /**
     * Setter for the Manager-assigned event ID;
     * 
     * @param eventID eventID (string representation of an integer)
     */
    public void setEventID(String eventID)
        {
        if(eventID != null)
            {
            _eventID = eventID;
            }
        else
            {
            _eventID = "";
            }
        }

     /**
      * Getter for the event symbol
      *
      *@return eventSymbol
      */
    public String getEventSymbol()
        {
        return _eventSymbol;
        }

    /**
     * Setter for the event symbol
     *
     * @param eventSymbol
     */
    public void setEventSymbol(String eventSymbol)
        {
        if(eventSymbol != null)
            {
            _eventSymbol = eventSymbol;
            }
        else
            {
            _eventSymbol = "";
            }
        }

    /**
     * Getter for the eventID and event symbol
     * 
     * @return the eventID and event symbol
     */
    public String getEventIdAndSymbol()
        {
        // An ID of "123" and a symbol of "abc" give "123:abc". An unset part leaves its side
        // empty, as in ":abc".
        return _eventID + ":" + _eventSymbol;
        }
    
    /**
     * Getter for the event type that describes the component type of the manager that generated the event, e.g.
     * "event.component.volMgr.virtualVol";
     *
     *@return eventType
     */
    public String getEventType()
        {
        return _eventType;
        }

    /**
     * Setter for the event type (component)
     * 
     * @param eventType
     */
    public void setEventType(String eventType)
       {
       if(eventType != null)
           {
           _eventType = eventType;
           }
       else
           {
           _eventType = "";
           }
       }

    /**
     * Getter for the component, the subsystem of the manager that generated the event (e.g HAL, SAN/iQ Manager etc);
     *
     *@return component
     */
    public String getComponent()
        {
        return _component;
        }

    /**
     * Setter for the component, the subsystem of the manager that generated the event (e.g HAL, SAN/iQ Manager etc);
     *
     * @param component
     */
    public void setComponent(String component)
        {
        if(component != null)
            {
            _component = component;
            }
        else
            {
            _component = "";
            }
        }

    /**
     * Getter for the object type
     *
     *@return the object type
     */
    public String getObjectType()
        {
        return _objectType;
        }

    /**
     * Setter for the object type, protocol-defined string (e.g. "cluster", "volume")
     * 
     * @param objectType
     */
    public void setObjectType(String objectType)
        {
        if(objectType != null)
            {
            _objectType = objectType;
            }
        else
            {
            _objectType = "";
            }
        }

    /**
     * Getter for the object type display string
     *
     *@return the object type display string
     */
    public String getObjectTypeDisplayString()
        {
        return _objectTypeDisplayString;
        }

    /**
     * Setter for the object type display string
     *
     * @param objectTypeString
     */
    public void setObjectTypeDisplayString(String objectTypeString)
        {
        if(objectTypeString != null)
            {
            _objectTypeDisplayString = objectTypeString;
            }
        else
            {
            _objectTypeDisplayString = "";
            }
        }

    /**
     * Getter for the object
     *
     *@return _object the name of the object associated with the event
     */
    public String getObject()
        {
        return _object;
        }

    /**
     * Setter for the object name string
     *
     */
    public void setObject(String object)
        {
        if(object != null)
            {
            _object = object;
            }
        else
            {
            _object = "";
            }
        }

    /**
     * Getter for the object status attribute
     *
     *@return the attribute of the object
     */
    public String getObjectStatusAttribute()
        {
        return _objectStatusAttribute;
        }

    /**
     * Setter for the object status attribute
     * 
     */
    public void setObjectStatusAttribute(String attribute)
        {
        if(attribute != null)
            {
            _objectStatusAttribute = attribute;
            }
        else
            {
            _objectStatusAttribute = "";
            }
        }


    /**
     * Getter for the object state
     *
     *@return the state of the object
     */
    public String getObjectState()
        {
        return _objectState;
        }

    /**
     * Setter for the object state
     *
     */
    public void setObjectState(String objectState)
        {
        if(objectState != null)
            {
            _objectState = objectState;
            }
        else
            {
            _objectState = "";
            }
        }

    /**
     * Getter for the tag
     *
     *@return the tag
     */
    public String getTag()
        {
        return _tag;
        }

    /**
     * Setter for the tag
     * 
     */
    public void setTag(String tag)
        {
        if(tag != null)
            {
            _tag = tag;
            }
        else
            {
            _tag = "";
            }
        }


    /**
     * Getter for the Management Group
     *
     *@return the management group
     */
    public String getManagementGroup()
        {
        return _managementGroup;
        }

    /**
     * Setter for the Management Group
     * 
     * @param managementGroup
     */
    public void setManagementGroup(String managementGroup)
        {
        if(managementGroup != null)
            {
            _managementGroup = managementGroup;
            }
        else
            {
            _managementGroup = "";
            }
        }

    /**
     * Getter for the cluster
     *
     *@return the cluster
     */
    public String getCluster()
        {
        return _cluster;
        }

    /**
     * Setter for the cluster
     * 
     * @param cluster
     */
    public void setCluster(String cluster)
        {
        if(cluster != null)
            {
            _cluster = cluster;
            }
        else
            {
            _cluster = "";
            }
        }
 
    /**
     * If the SystemEvent contains no cluster name, use the object name for cluster events or try to
     * find the cluster name from the hostname of the node that the event applies to
     */
    public void updateCluster()
        {
        // Only a blank cluster is filled in; a cluster that is already set is never replaced.
        if((_cluster == null) || (_cluster.trim().length() == 0))
            {
            // The object type is compared with the localized text in strOBJECT_CLUSTER. This
            // branch applies only when otyp carries exactly that text, and then the object name
            // becomes the cluster.
            if(_objectType != null && _objectType.equals(SystemEvent.strOBJECT_CLUSTER))
                {
                setCluster(_object);
                }
            else
                {
                if(_hostname != null && _hostname.trim().length() > 0)
                    {
                    // The lookup is scoped to the management group, so both hostname and group
                    // must be non-blank. If nothing matches, the cluster stays blank.
                    if(_managementGroup != null && _managementGroup.trim().length() > 0)
                        {
                        String strClusterName = getClusterNameFromHostname(_managementGroup, _hostname);
                        if(strClusterName != null)
                            {
                            setCluster(strClusterName);
                            }
                        }
                    }
                }
            // if still unresolved
            if ( _cluster == null )
                {
                _cluster = "" ;
                }
            }
        }
    
   /**
    * Getter for the hostname 
    *
    *@return the hostname
    */
   public String getHostname()
       {
       return _hostname;
       }

   /**
    * Setter for the hostname
    * 
    * @param hostname
    */
   public void setHostname(String hostname)
       {
       if(hostname != null)
           {
           _hostname = hostname;
           }
       else
           {
           _hostname = "";
           }
       }
    
   /**
    * Getter for the source of the event, e.g. SCC, CMC or SAN/iQ Manager
    * 
    * @return the source of the event
    */
    public String getSource()
        {
        return _source;
        }

   /**
    * Setter for the source of the event
    * 
    * @param source
    */
    public void setSource(String source)
        {
        if(source != null)
            {
            _source = source;
            }
        else
            {
            _source = "";
            }
        }

   /**
    * Getter for the locale language of the message
    * 
    * @return the locale language of the message
    */
    public String getLocaleLanguage()
        {
        return _localeLanguage;
        }

   /**
    * Setter for the locale language of the message
    * 
    * @param localeLanguage
    */
    public void setLocaleLanguage(String localeLanguage)
        {
        // Unlike the other setters, this one stores null as is, so getLocaleLanguage() can return
        // null.
        _localeLanguage = localeLanguage;
        }

   /**
    * Getter for the formatted date and time of the event
    * 
    * @return the date and time string
    */
    public String getDateAndTime()
        {
        return ApplicationMessages.getFormattedString("SystemEvent.dateAndTimeFormat", new Object[]{_date, _time});
        }

    /**
     * Getter for the severity level of the event
     * 
     * @return the severity level of the event
     */
    public SeverityLevel getSeverityLevel()
        {
        return _severityLevel;
        }
    public void setSeverityLevel(SeverityLevel severityLevel)
        {
        _severityLevel = severityLevel;
        }
    public void setSeverityLevel(String severityLevel)
        {
        // Matched case-insensitively. Null resets the severity to INFORMATIONAL, while unknown
        // text leaves the previous severity in place.
        if(severityLevel != null)
            {
            if(severityLevel.equalsIgnoreCase(strINTERNAL_SEVERITY_CRITICAL))
                {
                _severityLevel = SeverityLevel.CRITICAL;
                }
            else if(severityLevel.equalsIgnoreCase(strINTERNAL_SEVERITY_WARNING))
                {
                 _severityLevel = SeverityLevel.WARNING;   
                }
            else if(severityLevel.equalsIgnoreCase(strINTERNAL_SEVERITY_INFORMATIONAL))
                {
                 _severityLevel = SeverityLevel.INFORMATIONAL;   
                }
            }
        else
            {
            _severityLevel = SeverityLevel.INFORMATIONAL; 
            }
        }
    
    /**
     * Determine whether the event is an alarm (defined as having a severity of Critical or Warning)
     * 
     * @return true if the event is an alarm
     */
    public boolean isAlarm()
        {
        // A null severity is not an alarm.
        return (_severityLevel == SeverityLevel.CRITICAL || _severityLevel == SeverityLevel.WARNING);    
        }
    
    /**
     * Getter for the message type for the currently selected message
     * 
     * @return the setting for the message type
     */
    public MessageType getMessageType()
        {
        return _messageType;
        }
    
    public void setMessageType(MessageType messageType)
        {
        _messageType = messageType;
        }
    
    /**
     * Getter for the currently selected (by the system or the user) message
     * 
     * @return one of the event message strings (brief, standard or verbose)
     */
    public String getMessage()
        {
        // A null message type gives a null message rather than any of the three strings.
        if(_messageType == null)
            {
            return null;
            }
        else
            {
            switch(_messageType)
                {
                case BRIEF:
                    return _briefMessage;
                case STANDARD:
                    return _standardMessage;
                case VERBOSE:
                    return _verboseMessage;
                default:
                    return null;
                }
            }
        }
    
    /**
     * Setter for the verbose message string
     * 
     * @param message - string (will replace a null string with "")
     */
    public void setVerboseMessage(String message)
        {
        if(message != null)
            {
            _verboseMessage = message;
            }
        else
            {
            _verboseMessage = "";
            }
        }
    
    /**
     * getter for the verbose message string
     * 
     * @return the verbose message string
     */
    public String getVerboseMessage()
        {
        return _verboseMessage;
        }


    /**
     * Setter for the standard message string
     *
     * @param message - string (will replace a null string with "")
     */
    public void setStandardMessage(String message)
        {
        if(message != null)
            {
            _standardMessage = message;
            }
        else
            {
            _standardMessage = "";
            }
        }
    
    /**
     * getter for the standard message string
     * 
     * @return the standard message string
     */
    public String getStandardMessage()
        {
        return _standardMessage;
        }

    /**
     * Setter for the brief message string
     *
     * @param message - string (will replace a null string with "")
     */
    public void setBriefMessage(String message)
        {
        if(message != null)
            {
            _briefMessage = message;
            }
        else
            {
            _briefMessage = "";
            }
        }
    
    /**
     * getter for the brief message string
     * 
     * @return the brief message string
     */
    public String getBriefMessage()
        {
        return _briefMessage;
        }
    
    /**
     * Getter for the event representing the event status that can be used to retrieve an icon;
     * currently this is the event symbol
     * 
     * @return the event representing the event status
     */
    public String getEventStatus()
        {
        return _eventSymbol;
        }
    
    /**
     * Enum describing the severity levels supported by the manager and their display strings.
     *
     */
    public enum SeverityLevel implements Comparable<SeverityLevel>
        {
        /**
         * Declaration order is the natural order that SEVERITY_COMPARATOR sorts by. The numbers
         * are what getEvent() stores and getSeverityLevel(int) reads back, so changing the order
         * alters sorting and changing the numbers alters stored meaning.
         */
        CRITICAL(SystemEvent.CRITICAL_3),
        WARNING(SystemEvent.WARNING_2),
        INFORMATIONAL(SystemEvent.INFORMATIONAL_1);
        
        private int _value;
        
        private SeverityLevel(int aValue)
            {
            _value = aValue;
            }
        
        /**
         * Returns null for any value other than 1, 2 or 3.
         */
        public static SeverityLevel getSeverityLevel(int value)
            {
            switch(value)
                {
                case  CRITICAL_3:
                    return CRITICAL;
                case WARNING_2:
                    return WARNING;
                case INFORMATIONAL_1:
                    return INFORMATIONAL;
                default:
                    return null;
                }
            }
        
        public int getValue()
            {
            return _value;
            }
        
        /**
         * This two-argument method is an overload. Comparable and SEVERITY_COMPARATOR never call
         * it. It orders by getValue(), so INFORMATIONAL (1) comes before CRITICAL (3), the reverse
         * of the enum's natural order. If either argument is null it returns 0.
         */
        public int compareTo(SeverityLevel severityLevel, SeverityLevel otherSeverityLevel)
            {
            if(severityLevel != null && otherSeverityLevel != null)
                {
                if(severityLevel.getValue() < otherSeverityLevel.getValue())
                    {
                    return -1;
                    }
                if(severityLevel.getValue() > otherSeverityLevel.getValue())
                    {
                    return 1;
                    }
                else
                    {
                    return 0;
                    }
                }
            else
                {
                return 0;
                }
            }
        
       public String getText()
           {
           switch(this)
               {
               case CRITICAL:
                   return ApplicationMessages.getString("SystemEvent.severityCritical");
               case WARNING:
                   return ApplicationMessages.getString("SystemEvent.severityWarning");
               case INFORMATIONAL:
                   return ApplicationMessages.getString("SystemEvent.severityInformational");
               default:
                   return ApplicationMessages.getString("CommonText.notApplicable");
               }
           }
       
       /**
        * This text is fixed for the event line and independent of locale; getText() gives the
        * localized display text instead.
        */
       public String getInternalText()
           {
           switch(this)
               {
               case CRITICAL:
                   return SystemEvent.strINTERNAL_SEVERITY_CRITICAL;
               case WARNING:
                   return SystemEvent.strINTERNAL_SEVERITY_WARNING;
               case INFORMATIONAL:
                   return SystemEvent.strINTERNAL_SEVERITY_INFORMATIONAL;
               default:
                   return ApplicationMessages.getString("CommonText.notApplicable");
               }
           }
       
       @Override
       public String toString()
           {
           return getText();
           }

       
       /**
        * WARNING is shown with the minor icon.
        */
       public Icon getIcon()
           {
           switch(this)
               {
               case CRITICAL:
                   return IconNames.getIconNames().critical15Icon;
               case WARNING:
                   return IconNames.getIconNames().minor15Icon;
               case INFORMATIONAL:
                   return IconNames.getIconNames().info15Icon;
               default:
                   return null;
               }
           } 
        }
    
    /**
     * Enum describing the levels of reporting verbosity (brief, standard, verbose) for messages
     * 
     *
     */
    public enum MessageType
        {
        BRIEF(SystemEvent.BRIEF_1),
        STANDARD(SystemEvent.STANDARD_2),
        VERBOSE(SystemEvent.VERBOSE_3);
        
        private int _value;
        
        private MessageType(int aMessageType)
            {
            _value = aMessageType;
            }
        
        public int getValue()
            {
            return _value;
            }
        
        /**
         * Returns null for any value other than 1, 2 or 3.
         */
        public static MessageType getMessageType(int value)
            {
            switch(value)
                {
                case BRIEF_1:
                    return BRIEF;
                case STANDARD_2:
                    return STANDARD;
                case VERBOSE_3:
                    return VERBOSE;
                default:
                    return null;
                }
            }
        
        @Override
        public String toString()
            {
            // This is localized display text. getEvent() stores it in the database, so the stored
            // value depends on the active language.
            switch(this)
                {
                case BRIEF:
                    return ApplicationMessages.getString("SystemEvent.messageBrief");
                case STANDARD:
                    return ApplicationMessages.getString("SystemEvent.messageStandard");
                case VERBOSE:
                    return ApplicationMessages.getString("SystemEvent.messageVerbose");
                default:
                    return ApplicationMessages.getString("CommonText.notApplicable");
                }
            }
        }
    
    /**
     * Find the name of the cluster containing the node with the given hostname, by matching the
     * node's address against the store addresses of the clusters in the management group.
     * 
     * @param systemId - the management group to find the cluster name in
     * @param hostname - the hostname of the node that we want to find the cluster
     *                    from
     * @return the cluster name, if found, or null if not found 
     */
    public static String getClusterNameFromHostname(String systemId, String hostname)
        {
        // The lookup has two steps: hostname to the device's connection address, then that address
        // to the cluster owning a store with the same address.
        String appID = getNodeIpAddressFromHostname(systemId, hostname);
        String strClusterName= null;
                
        if ( appID != null )
            {
            systemIdDataModel ourSysIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
            // A management group with no data model, or no global data, gives null.
            if ( ourSysIdDataModel != null  &&  ourSysIdDataModel.getGlobal() != null )
                {
                Cluster[] clusters = ourSysIdDataModel.getGlobal().getClusters();
                Cluster	 cluster;
                for(int i = 0; i < clusters.length ; i++)
                    {
                    cluster  = clusters[i];

                    // check whether one of the data stores has the node's address
                    Cluster.Store[] stores = cluster.getStores();
                    for(int j = 0; j < stores.length; j++ )
                        {
                        Id storeID = stores[j].getStore(); 
                        Store ourGlobalStore = ourSysIdDataModel.getGlobal().getStore(storeID);
                        // The first cluster in array order that holds a store with an exactly
                        // equal address wins.
                        if ( ourGlobalStore != null  &&  ourGlobalStore.getStoreAddress().equals(appID) )
                            {
                            strClusterName =  clusters[i].getNameIdName().toString();
                            return strClusterName;
                            }
                        }
                    } 
                }
            }     
        return strClusterName;
        }
    
    /**
     * Find the connection address of the device with the given hostname in the management group.
     * 
     * @param systemId - the management group to search in
     * @param hostname - the hostname of the node
     * @return the connection address of the node, if found, or null if not found 
     */
    public static String getNodeIpAddressFromHostname(String systemId, String hostname)
        {
        if(systemId != null && hostname != null)
            {
            // Obtain the list of all deviceSNs for the systemId Management Group
            ArrayList deviceSNList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemId);
            
            String strDeviceSN;
            // Devices are scanned in list order. The first whose hostname matches by exact,
            // case-sensitive String.equals gives the address; if none matches, the result is null.
            for(int i = 0; i < deviceSNList.size(); i++)
                {
                strDeviceSN = (String)deviceSNList.get(i);
                CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(strDeviceSN);
                if((device != null))
                    {
                    if(device.getHostname().equals(hostname))
                        {
                        return device.getConnectionAddress(); 
                        }
                    }
                }
            return null;
            }
        else
            {
            return null;
            }
        }
    
    /**
     * Obtain the database Event representation of the instance of the SystemEvent
     * 
     * @return the database Event representation of the instance of the SystemEvent
     */
    public Event getEvent()
        {
        Event event = new Event();
                
        event.setEventID(_eventID);
        event.setEventSymbol(_eventSymbol);
        event.setEventType(_eventType);
        event.setComponent(_component);
        event.setObjectType(_objectType);
        event.setObjectTypeDisplayString(_objectTypeDisplayString);
        event.setObject(_object);
        event.setObjectStatusAttribute(_objectStatusAttribute);
        event.setObjectState(_objectState);
        event.setTag(_tag);
        event.setSource(_source);
        event.setLocaleLanguage(_localeLanguage);
        event.setManagementGroup(_managementGroup);
        event.setCluster(_cluster);
        event.setHostname(_hostname);
        event.setTimestamp(_timestamp);
        event.setTimestampFormatted(_timestampFormatted);
        // Preconditions: severity level and message type must be non-null, and the timestamp must
        // be 18 characters long and parse as a date. Otherwise a NullPointerException is thrown
        // here, on the next line or at date.getTime() below.
        event.setSeverityLevel(_severityLevel.getValue());
        // The message type is stored as its localized display text from toString(). The
        // constructor from Event does not read it back, so a round trip through the database
        // resets it to STANDARD.
        event.setMessageType(_messageType.toString());
        event.setStandardMessage(_standardMessage);
        event.setBriefMessage(_briefMessage);
        event.setVerboseMessage(_verboseMessage);
        Date date = this.getDateFromTimestamp();
        long timeMillis = date.getTime();
        event.setTimeMillis(timeMillis);
        return event;
        }
    }
