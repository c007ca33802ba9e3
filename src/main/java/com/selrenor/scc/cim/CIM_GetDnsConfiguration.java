/*
 * Reads a system's DNS settings over CIM while a progress dialog is shown and keeps them as a
 * DNSConfiguration. execute arms a 30-minute timeout and hands a GUI_Interface callback to
 * GUIProgressDialog. The callback calls getDnsGlobalConfig(CIMClient), which reads the domain name
 * and suffixes from the first LHN_DNSProtocolEndpoint instance and the server list from every
 * LHN_DNSRemoteServiceAccessPoint instance. Any failure or cancellation is kept in _exception,
 * which getExceptionMessage and getCommLogDetailMessage turn into user text and log text.
 */
package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.DNSConfiguration;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.client.CIMClient;

public class CIM_GetDnsConfiguration extends GUI_Thread implements CIMOperation_Interface
{
  private static final String strNAMESPACE                  = "/root/cimv2";
  private static final String strDNS_PROTOCOL_ENDPOINT      = "LHN_DNSProtocolEndpoint";
  private static final String strDNS_REMOTE_SERVICE_ACCESS_POINT = "LHN_DNSRemoteServiceAccessPoint";
  private static final String strDNS_DOMAIN_NAME            = "DomainName";
  private static final String strDNS_SUFFIXES               = "DNSSuffixesToAppend";
  private static final String strDNS_SERVER_INFO            = "AccessInfo";
  private                String _systemID;
  /**
   * Starts as an empty configuration for the system, so the getter does not return null before a
   * read; it is replaced only when the read succeeds.
   */
  private DNSConfiguration _dnsGlobalConfig = null;
  private                Exception _exception;
  private                Timer _timeoutTimer;
  private                TimeoutTimerTask _timeoutTimerTask;
  public CIM_GetDnsConfiguration (String systemID)
  {
    super ();
    setName ("HP CIM_GetDnsConfiguration");
    _systemID = systemID;
    _dnsGlobalConfig = new DNSConfiguration (_systemID);
  }
  
  public DNSConfiguration getDnsGlobalConfig ()
  {
    return _dnsGlobalConfig;
  }
  
  public String getSystemID ()
  {
  	return _systemID;  
  }
  
  /**
   * Returns true only when the callback finished without error and the dialog was not aborted. The
   * callback closes the client in its finally block whatever the outcome, and the timer is
   * cancelled once Create returns.
   */
  public boolean execute (Component parent, final CIMClient cimClient)
  {
    startTimeoutTimer (cimClient);
    _exception = null;
    al = new GUI_Interface ()
    {
    public boolean actionPerformed ()
    {
      try
      {
        updateState (ApplicationMessages.getString ("CIM_GetDnsConfiguration.gettingDnsConfig"));
        _dnsGlobalConfig = getDnsGlobalConfig (cimClient);
      }
      catch (CIMException e)
      {
        // Only this CIM branch also writes the throwable to the comm file before reporting the
        // error.
        CmcCommFile.get().writeThrowable(e);
        _exception = e;
        updateError (ApplicationMessages.getString ("CIM_GetDnsConfiguration.cimErrorGetDnsConfig"), e);
        return false;
      }
      catch (Exception e)
      {
        _exception = e;
        updateError (ApplicationMessages.getString ("CIM_GetDnsConfiguration.errorGetDnsConfig"), e);
        return false;
      }
      catch (Throwable t)
      {
        // Throwables that are not Exceptions are wrapped, keeping only their message.
        _exception = new Exception (t.getMessage ());
        updateError (ApplicationMessages.getString ("CIM_GetDnsConfiguration.errorGetDnsConfig"), t);
        return false;
      }
      finally
      {
        closeCimClient (cimClient);
      }
      updateState (ApplicationMessages.getString ("CIM_GetDnsConfiguration.completedGetDnsConfig"));
      return true;
    }
    };
    
    // A true result means the user aborted; this is recorded as an exception so that execute
    // returns false.
    boolean abort = GUIProgressDialog.Create (parent, this, false, false);
    if (abort)
    {
      _exception = new Exception (ApplicationMessages.getString ("CIM_GetDnsConfiguration.cancelledGetDnsConfig"));
    }
    cancelTimer ();
    return (_exception == null);
  }
  
  private void closeCimClient (CIMClient cimClient )
  {
    try
    {
      if (cimClient != null)
      {
        cimClient.close ();
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * Builds a fresh configuration on each call. A list stays unset when its enumeration returns
   * null, but an enumeration with no instances still sets an empty server list.
   */
  public DNSConfiguration getDnsGlobalConfig (CIMClient cimClient) 
  {   
    DNSConfiguration result = new DNSConfiguration (_systemID);
    CIMProperty prop;
        
    Enumeration instances = cimClient.enumerateInstances (new CIMObjectPath (strDNS_PROTOCOL_ENDPOINT, strNAMESPACE));
    if (instances != null)
    {
        while (instances.hasMoreElements ())   
        {
            // Null instances are skipped; the loop stops at the first non-null one.
            CIMInstance d = (CIMInstance)instances.nextElement ();       
            if (d != null)
            {
                prop = d.getProperty (strDNS_DOMAIN_NAME);
                           
                if (prop != null)
                {
                    String domain = prop.getValue ().getValue ().toString ();              
                    result.setDomainName (domain); 
                }
            
                prop = d.getProperty (strDNS_SUFFIXES);
            
                if (prop != null)
                {
                    // Suffixes arrive as a Vector and are copied into a new ArrayList before being
                    // stored.
                    Vector dnsSuffixes = (Vector) prop.getValue ().getValue (); 
                
                    if (dnsSuffixes != null)
                    {
                        ArrayList dnsSuffixList = new ArrayList ();
                        dnsSuffixList.addAll (dnsSuffixes);
                        result.setDnsSuffixList (dnsSuffixList);     
                    }
                }
            
                // Consider only the first instance of the DNS Protocol Endpoint
                break;
            }
        }
    }
               
    instances = cimClient.enumerateInstances (new CIMObjectPath (strDNS_REMOTE_SERVICE_ACCESS_POINT, strNAMESPACE));
    if (instances != null)
    {
      ArrayList dnsServers = new ArrayList ();
           
      while (instances.hasMoreElements ())   
      {
        CIMInstance d = (CIMInstance)instances.nextElement ();
        if (d != null)
        {                    
            // Each access point contributes its AccessInfo string in enumeration order; instances
            // without that property are skipped.
            prop =  d.getProperty (strDNS_SERVER_INFO);
            if (prop != null)
            {
                dnsServers.add (prop.getValue ().getValue ().toString ());
            }                    
        }             
      }    
      result.setDnsServerList (dnsServers);   
    }  // if instances 
       
    return result;   
  } 
  
  public String getCIMOperationDescription ()
  {
    return "CIM GET DNS CONFIGURATION";
  }
  
  public Exception getException ()
  {
    return _exception;
  }
  
  private void startTimeoutTimer (CIMClient cimClient)
  {
    _timeoutTimerTask = new TimeoutTimerTask (cimClient);
    _timeoutTimer = new Timer ("HP CIM_GetDnsConfiguration");
    _timeoutTimer.schedule (_timeoutTimerTask, (1800 * 1000));
  }
  
  private void cancelTimer ()
  {
    if (_timeoutTimer != null)
    {
      _timeoutTimer.cancel();
      _timeoutTimer = null;
    }
  }
  
  /**
   * For a CIM_ERR_INVALID_PARAMETER error whose description has at least two double quotes,
   * returns the text between the first and last quote: the description value "a.b" rejected gives
   * a.b. With one quote or none, the two indexes are equal, so the generic gateway message is
   * used. Non-CIM errors get the failure prefix followed by their message, or by nothing when the
   * message is null. Returns "" when there is no error.
   */
  public String getExceptionMessage()
  {
  	String result = "";
  	
  	if (_exception != null)
  	{
  	  if (_exception instanceof CIMException)
  	  {
  	  	CIMException ce = (CIMException) _exception;
  	  	
  	  	String message     = _exception.getMessage ();
  	  	String description = ce.getDescription ();
  	  	
  	  	if (message.equalsIgnoreCase ("CIM_ERR_INVALID_PARAMETER") && description != null
  	  	    && description.indexOf ((int) '\"') < description.lastIndexOf ((int) '\"'))
  	  	{
  	  	  result = description.substring (description.indexOf ((int) '\"') + 1, description.lastIndexOf ((int) '\"'));
  	  	}
  	  	else
  	  	{
  	    	
  	    	// Cannot determine failure; set result to generic cim failure message
  	    	result = ApplicationMessages.getString ("CIM_GetDNSConfiguration.failureCimGateway");
  	  	}
  	  }
  	  else
  	  {
  	    // Non-cim exception occurred. Set result to the exception's message.
  	    result = (ApplicationMessages.getString ("CIM_GetDNSConfiguration.failure"))
  	             .concat(_exception.getMessage() == null ? "" : _exception.getMessage());
  	  }
  	}
  	
  	return result;
  }
  
  /**
   * Log text is the CIM message and description joined by a space, or the plain message for other
   * errors; it is "" when there is no error.
   */
  public String getCommLogDetailMessage()
  {
  	String result = "";
  	
  	if (_exception != null)
  	{
  	  if (_exception instanceof CIMException)
  	  {
  	  	CIMException ce = (CIMException) _exception;
  	  	
  	  	String message     = _exception.getMessage ();
  	  	String description = ce.getDescription ();
  	  	
  	  	result = message + " " + (description != null ? description : "");
  	  }
  	  else
  	  {
  	    // Non-cim exception occurred. Set result to the exception's message.
  	    result = _exception.getMessage();
  	  }
  	}
  	
  	return result;
  }
 
  
  class TimeoutTimerTask extends TimerTask
  {
    CIMClient _cimClient;
  
    public TimeoutTimerTask (CIMClient client)
    {
      _cimClient = client;
    }
    
    /**
     * Fires after 30 minutes: it calls interrupt() on the enclosing operation and closes the
     * client it was created with.
     */
    public void run ()
    {
      interrupt ();
      closeCimClient (_cimClient);
    }
  }  
}
