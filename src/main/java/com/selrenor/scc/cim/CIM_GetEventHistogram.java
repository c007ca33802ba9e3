/*
 * Fetches the event histogram for one system by invoking GetRecords on the first
 * LHN_AlertAndEventLog instance in /root/cimv2. The option array asks for all events in client
 * format, standard verbosity and the histogram flag, plus an NsmIpAddresses entry when
 * CIMEventManager has one for the system. Each returned record string is parsed into the same
 * EventHistogram object, which getEventHistogram() exposes. execute wraps the call in a
 * progress-dialog callback with a 30-minute timeout timer, keeps any failure in _exception, and
 * returns true only when that field is still null.
 */
package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.event.CIMEventManager;
import com.selrenor.scc.event.EventHistogram;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.sblim.wbem.cim.CIMArgument;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.client.CIMClient;

public class CIM_GetEventHistogram extends GUI_Thread implements CIMOperation_Interface
{
    private static final String strNAMESPACE = "/root/cimv2";
    private static final String strEVENT_LOG = "LHN_AlertAndEventLog";
    private static final String strMETHOD_GET_RECORDS = "GetRecords";
    private static final String strMETHOD_GET_NEXT_RECORDS = "GetNextRecords";
    private static final String strREQ_TYPE = "Type=";
    private static final String strREQ_TYPE_ALL_EVENTS = "Type=AllEvents";
    private static final String strREQ_FORMAT = "Format=";
    private static final String strREQ_FORMAT_CLIENT = "Format=Client";
    private static final String strREQ_VERBOSITY = "Verbosity=";
    private static final String strREQ_VERBOSITY_STANDARD = "Verbosity=Standard";
    private static final String strFLAGS = "Flags=";
    private static final String strFLAGS_HISTOGRAM = "Flags=1";
    private static final String strNSM_IP_ADDRESSES = "NsmIpAddresses=";

    private String _systemID;
    /**
     * Created once per object and never replaced here, so records from every successful call are
     * parsed into this same instance.
     */
    private EventHistogram _histogram = new EventHistogram();
    private Exception _exception;
    private Timer _timeoutTimer;
    private TimeoutTimerTask _timeoutTimerTask;
    
    public CIM_GetEventHistogram( String systemID )
    {
        setName("HP CIM_GetEventHistogram");
        _systemID = systemID;
    }
    
    public EventHistogram getEventHistogram()
    {
        return _histogram;
    }
    
    public String getSystemID()
    {
        return _systemID;
    }
    
    /**
     * The callback goes into the inherited al field before the dialog is created. A true result
     * from GUIProgressDialog.Create is treated as cancellation and overrides the callback's
     * outcome.
     */
    public boolean execute( Component parent, CIMClient cimClient)
    {
        // 1000 * 1800 ms is 1,800,000 ms, or 30 minutes, before the timer interrupts the thread
        // and closes the client.
        startTimeoutTimer(cimClient);
        _exception = null;
        
        al = new GUI_Interface()
        {
            public boolean actionPerformed()
            {
                try
                {
                    updateState(ApplicationMessages.getString("CIM_GetEventHistogram.getEventHistogram"));
                    // The result lands in _histogram rather than in a return value.
                    getEventHistogram( cimClient );
                }
                catch ( CIMException e )
                {
                    CmcCommFile.get().writeThrowable(e);
                    _exception = e;
                    updateError(ApplicationMessages.getString("CIM_GetEventHistogram.failedGetHistogram"), e);
                    return false;
                }
                catch ( Exception e )
                {
                    _exception = e;
                    updateError(ApplicationMessages.getString("CIM_GetEventHistogram.failedHistogramException"), e);
                    return false;
                }
                catch ( Throwable e )
                {
                    // An Error or other non-Exception Throwable is kept only by its message.
                    _exception = new Exception( e.getMessage() );
                    updateError(ApplicationMessages.getString("CIM_GetEventHistogram.failedHistogramException"), e);
                    return false;
                }
                updateState(ApplicationMessages.getString("CIM_GetEventHistogram.completedGetHistogram"));
                return true;
            }
        };

        if ( GUIProgressDialog.Create( parent, this, false, false ))
            _exception = new Exception(ApplicationMessages.getString("CIM_GetEventHistogram.cancelledGetHistogram"));

        cancelTimer();
        return (_exception == null);
    }

    /**
     * A null or blank system ID fetches nothing and leaves the histogram as it was. Failures in
     * the CIM call are printed here and rethrown as unchecked exceptions.
     */
    private void getEventHistogram( CIMClient cimClient )
    {
        // Returns without touching _histogram, and execute counts this as success.
        if ( _systemID == null || _systemID.trim().length() == 0 )
            return;

        try
        {
            String methodName = strMETHOD_GET_RECORDS;
            boolean doGetNextRecords = true;
            
            CIMValue cimValue = null;

            while ( doGetNextRecords )
            {
                Vector optionArray = new Vector();
                // The four fixed options always go first. The NsmIpAddresses entry is appended
                // only when CIMEventManager returns a non-null string, and then it is
                // "NsmIpAddresses=" followed by that string.
                optionArray.add( strREQ_TYPE_ALL_EVENTS );
                optionArray.add( strREQ_FORMAT_CLIENT );
                optionArray.add( strREQ_VERBOSITY_STANDARD );
                optionArray.add( strFLAGS_HISTOGRAM );
                
                String nsmIPaddrs = CIMEventManager.getNsmIpAddresses(_systemID);
                if ( nsmIPaddrs != null )
                    optionArray.add(strNSM_IP_ADDRESSES + nsmIPaddrs);
                
                Vector inArgs = new Vector();
                // All option strings are passed together as one array argument named OptionArray.
                CIMArgument cimArg = new CIMArgument("OptionArray", 
                        new CIMValue(optionArray.toArray(), new CIMDataType(24)));
                inArgs.add(cimArg);

                // The IterationIdentifier argument is sent only with GetNextRecords, never with
                // GetRecords.
                if ( methodName.equals(strMETHOD_GET_NEXT_RECORDS))
                {
                    cimArg = new CIMArgument("IterationIdentifier", cimValue);
                    inArgs.add(cimArg);
                }

                Vector outArgs = new Vector();
                invokeMethodOnFirstInstance(cimClient, strEVENT_LOG, methodName, inArgs, outArgs);
                
                // The first output argument must hold a Vector of records. Null entries are
                // skipped, and every other entry is passed as a string to parseHistogram.
                CIMValue outArgVal = ((CIMArgument)outArgs.get(0)).getValue();
                Vector recs = (Vector)outArgVal.getValue();
                for ( int i = 0; i < recs.size(); i++ )
                {
                    Object obj = recs.get(i);
                    if ( obj != null )
                    {
                        String eventRec = obj.toString();
                        _histogram.parseHistogram(eventRec);
                    }
                }

                methodName = strMETHOD_GET_NEXT_RECORDS;
                doGetNextRecords = false;
            }
        }
        catch (Exception e)
        {
            // Runtime exceptions are rethrown unchanged, so their type still selects the catch
            // block in execute. Checked ones, such as the no-instance Exception, are wrapped in a
            // RuntimeException and land in the generic Exception branch.
            e.printStackTrace();
            if ( e instanceof RuntimeException )
                throw (RuntimeException)e;
            throw new RuntimeException(e);
        }
    }
        
    /**
     * Sets the client's locale to the user's current locale, then invokes the method on the first
     * instance name the enumeration yields. Throws when no instance exists; the client call fills
     * outArgs.
     */
    private CIMValue invokeMethodOnFirstInstance( CIMClient cimClient, String className, String methodName,
            Vector<CIMArgument> inArgs, Vector<CIMArgument> outArgs ) throws Exception
    {
        cimClient.setLocale(UserLocale.getInstance().getCurrentLocale());
        
        Enumeration enumeration = cimClient.enumerateInstanceNames(new CIMObjectPath(className, strNAMESPACE));
        if (( enumeration == null ) || ( !enumeration.hasMoreElements()))
            throw new Exception( "No object found to invoke method" );

        CIMObjectPath objPath = (CIMObjectPath)enumeration.nextElement();
        return cimClient.invokeMethod(objPath, methodName, inArgs, outArgs);
    }

    public String getCIMOperationDescription()
    {
        return "CIM GET EVENT LOG POLICY";
    }

    public Exception getException()
    {
        return _exception;
    }

    private void startTimeoutTimer(CIMClient cimClient)
    {
        _timeoutTimerTask = new TimeoutTimerTask(cimClient);
        _timeoutTimer = new Timer("HP CIM_GetEventHistogram Timer");
        _timeoutTimer.schedule(_timeoutTimerTask, 1000 * 1800); // 30 minutes
    }

    private void cancelTimer()
    {
        if ( _timeoutTimer != null )
        {
            _timeoutTimer.cancel();
            _timeoutTimer = null;
        }
    }
    
    /**
     * Scheduled once per execute. When it fires, it calls the inherited interrupt() and closes the
     * client passed to execute.
     */
    class TimeoutTimerTask extends TimerTask
    {
        CIMClient _cimClient;

        public TimeoutTimerTask( CIMClient cimClient )
        {
            _cimClient = cimClient;
        }

        public void run()
        {
            interrupt();
            closeCimClient( _cimClient );
        }
    }

    /**
     * Any exception from close is swallowed, since the timeout task may close a client the caller
     * also holds.
     */
    private void closeCimClient( CIMClient cimClient )
    {
        try
        {
            if ( cimClient != null )
                cimClient.close();
        }
        catch ( Exception e ) {}
    }
}
