/*
 * Pushes a DNS configuration to a managed system over CIM. The domain name and search suffixes
 * live in one DNS protocol endpoint instance, and each DNS server is one remote service access
 * point instance. execute starts a 30-minute timeout timer, then a progress dialog runs a callback
 * that checks the user's permission before calling setDnsConfiguration. The client is closed when
 * the callback ends, and the timer is cancelled afterwards. setDnsConfiguration compares the
 * existing instances with the DNSConfiguration and deletes, updates or creates instances from the
 * differences. Failures are kept in _exception, which getExceptionMessage and
 * getCommLogDetailMessage turn into user text and log text.
 */
package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.DNSConfiguration;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.sblim.wbem.cim.CIMClass;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.client.CIMClient;

/**
 * Set System DNS information  
 *
 */
public class CIM_SetDnsConfiguration extends GUI_Thread implements CIMOperation_Interface
{
    private static final String NAMESPACE = "/root/cimv2";

    private static final String DNS_PROTOCOL_ENDPOINT = "LHN_DNSProtocolEndpoint";
    private static final String DNS_REMOTE_SERVICE_ACCESS_POINT = "LHN_DNSRemoteServiceAccessPoint";

    private static final String DNS_DOMAIN_NAME = "DomainName";
    private static final String DNS_SUFFIXES = "DNSSuffixesToAppend";
    private static final String DNS_SERVER_INFO = "AccessInfo";

    /**
     * Wanted configuration; a null value is rejected by setDnsConfiguration before any CIM call.
     */
    private DNSConfiguration _dnsGlobalConfig;
    private String _systemID;
    private Exception _exception;

    private Timer _timeoutTimer;
    private TimeoutTimerTask _timeoutTimerTask;

    /**
     * Affects only the text getExceptionMessage builds for CIM errors other than an invalid
     * parameter; false appends an extra action line.
     */
    private boolean showWaitWarning = true;

    public CIM_SetDnsConfiguration(DNSConfiguration globalConfig, String systemID)
    {
        super();
        setName("HP CIM_SetDnsConfiguration");
        _dnsGlobalConfig = globalConfig;
        _systemID = systemID;
    }

    public CIM_SetDnsConfiguration(DNSConfiguration globalConfig, String systemID, boolean showWaitWarning)
    {
        this(globalConfig, systemID);
        this.showWaitWarning = showWaitWarning;
    }

    /**
     * Returns true only when no exception was recorded and the dialog did not report cancellation.
     * The timer covers the whole dialog and is cancelled on every path.
     */
    public boolean execute(Component parent, final CIMClient cimClient)
    {
        // create and start the timeout timer
        startTimeoutTimer(cimClient);

        _exception = null;

        al = new GUI_Interface() {
            public boolean actionPerformed()
            {
                try
                {
                    // Permission is checked before any CIM request, so a missing data model or
                    // missing permission changes nothing on the system. The plain Exception thrown
                    // here lands in the generic catch, and the client is still closed in finally.
                    systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
                    if (dataModel == null || !dataModel.havePermissionFor(2))
                    {
                        String str = ApplicationMessages.getString("CIM_SetDnsConfiguration.permissionsWarning");

                        throw new Exception(str);
                    }

                    updateState(ApplicationMessages.getString("CIM_SetDnsConfiguration.settingDnsConfig"));

                    setDnsConfiguration(cimClient);
                }
                catch (CIMException cimE)
                {
                    CmcCommFile.get().writeThrowable(cimE);
                    _exception = cimE;
                    updateError(ApplicationMessages.getString("CIM_SetDnsConfiguration.cimErrorSetttingDnsConfig"), cimE);
                    return false;
                }
                catch (Exception e)
                {
                    _exception = e;
                    updateError(ApplicationMessages.getString("CIM_SetDnsConfiguration.errorSettingDnsConfig"), e);
                    return false;
                }
                catch (Throwable err)
                {
                    _exception = new Exception(err.getMessage());
                    updateError(ApplicationMessages.getString("CIM_SetDnsConfiguration.errorSettingDnsConfig"), err);
                    return false;
                }
                finally
                {
                    closeCimClient(cimClient);
                }
                updateState(ApplicationMessages.getString("CIM_SetDnsConfiguration.completedSettingDnsConfig"));
                return true;
            }
        };

        // A true result is treated as cancellation and overwrites any error the callback recorded.
        if (GUIProgressDialog.Create(parent, this, false, false))
        {
            _exception = new Exception(ApplicationMessages.getString("CIM_SetDnsConfiguration.cancelledSettingDnsConfig")); // gui interrupt
        }

        cancelTimer();

        return _exception == null;
    }

    /**
     * Close errors are ignored so that an exception from the finally block cannot replace the
     * callback's outcome; this is also called from the timer thread.
     */
    private void closeCimClient(CIMClient cimClient)
    {
        try
        {
            if (cimClient != null)
            {
                cimClient.close();
            }
        }
        catch (Exception e)
        {}
    }

    /**
     * Order matters. Existing endpoint and server instances are found first, and the deletions for
     * an empty configuration are done before the endpoint is written and the servers are
     * reconciled. An exception from any client call stops the sequence part-way, and deletions
     * already made stay in effect.
     */
    public void setDnsConfiguration(CIMClient cimClient) throws Exception
    {
        if (_dnsGlobalConfig == null)
        {
            throw new Exception(ApplicationMessages.getString("CIM_SetDnsConfiguration.errorNullDnsConfig"));
        }

        // find the existing protocol endpoint
        CIMObjectPath cimEndpointPath = null;
        CIMObjectPath endpoint = new CIMObjectPath(DNS_PROTOCOL_ENDPOINT, NAMESPACE);
        Enumeration e = cimClient.enumerateInstanceNames(endpoint);
        if (e != null && e.hasMoreElements())
        {
            // Only the first endpoint instance is used; any further ones are neither updated nor
            // deleted.
            cimEndpointPath = (CIMObjectPath) e.nextElement();
            // For an empty configuration the endpoint is removed. cimEndpointPath still refers to
            // it but is never used afterwards, because the method returns below.
            if (_dnsGlobalConfig.isEmpty())
            {
                cimClient.deleteInstance(cimEndpointPath);
            }
        }

        ArrayList cimInstancePaths = new ArrayList();

        // collect or remove the existing dns server endpoints
        CIMObjectPath cimRemoteServicePath = new CIMObjectPath(DNS_REMOTE_SERVICE_ACCESS_POINT, NAMESPACE);
        e = cimClient.enumerateInstanceNames(cimRemoteServicePath);
        if (e != null)
        {
            boolean removeDnsServers = false;
            // When no servers are wanted, each existing server instance is deleted here and
            // cimInstancePaths stays empty, so the later loops touch no existing servers.
            if (_dnsGlobalConfig.getDnsServerList() == null || _dnsGlobalConfig.getDnsServerList().size() == 0)
            {
                removeDnsServers = true;
            }
            while (e.hasMoreElements())
            {
                CIMObjectPath instance = (CIMObjectPath) e.nextElement();
                if (removeDnsServers)
                {
                    cimClient.deleteInstance(instance);
                }
                else
                {
                    cimInstancePaths.add(instance);
                }
            }
        }

        // there is nothing else to process if the user has removed all the dns name suffixes
        // and the server list.
        if (_dnsGlobalConfig.isEmpty())
        {
            return;
        }

        // With no endpoint yet, one is created from the class definition with the domain name and
        // suffix list; a null suffix list is sent as an empty one.
        if (cimEndpointPath == null)
        {
            Vector properties = new Vector();
            properties.add(new CIMProperty(DNS_DOMAIN_NAME, new CIMValue(_dnsGlobalConfig.getDomainName(), new CIMDataType(8))));
            Vector options = new Vector();
            if (_dnsGlobalConfig.getDnsSuffixList() != null)
            {
                options.addAll(_dnsGlobalConfig.getDnsSuffixList());
            }
            properties.add(new CIMProperty(DNS_SUFFIXES, new CIMValue(options, new CIMDataType(24))));

            CIMClass cimClass = cimClient.getClass(endpoint, true, true, true, null);
            CIMInstance newInstance = cimClass.newInstance();
            newInstance.setProperties(properties);

            cimClient.createInstance(new CIMObjectPath(), newInstance);
        }
        else
        {
            // An existing endpoint is rewritten only when hasDnsNameSuffixesChanged reports a
            // difference; otherwise no setInstance call is made.
            CIMInstance instance = cimClient.getInstance(cimEndpointPath);
            if (hasDnsNameSuffixesChanged(_dnsGlobalConfig, instance))
            {
                Vector properties = new Vector();
                properties.add(new CIMProperty(DNS_DOMAIN_NAME, new CIMValue(_dnsGlobalConfig.getDomainName(), new CIMDataType(8))));
                Vector options = new Vector();
                if (_dnsGlobalConfig.getDnsSuffixList() != null)
                {
                    options.addAll(_dnsGlobalConfig.getDnsSuffixList());
                }
                properties.add(new CIMProperty(DNS_SUFFIXES, new CIMValue(options, new CIMDataType(24))));
                instance.setProperties(properties);

                cimClient.setInstance(cimEndpointPath, instance);
            }
        }

        // Working copy of the wanted servers. Servers already present are removed from it, and
        // whatever remains is created below, leaving the configuration's own list untouched.
        ArrayList dnsServersCopy = new ArrayList();
        dnsServersCopy.addAll(_dnsGlobalConfig.getDnsServerList());

        // True means the existing servers differ from the wanted list in order. In that case every
        // existing server is deleted below, and all wanted servers are created again in list
        // order.
        boolean changed = hasDnsServerListChanged(dnsServersCopy, cimClient);

        // update or delete the existing servers
        Iterator it = cimInstancePaths.iterator();
        while (it.hasNext())
        {
            CIMObjectPath path = (CIMObjectPath) it.next();
            CIMInstance instance = cimClient.getInstance(path);
            CIMProperty prop = instance.getProperty(DNS_SERVER_INFO);
            // An existing server without an AccessInfo property is neither deleted nor matched.
            if (prop != null)
            {
                String server = prop.getValue().getValue().toString();
                // Example: wanted [a, c, b], existing [a, c]: changed is false, so a and c are
                // kept and taken out of the copy, and only b is created. Wanted [b, a], existing
                // [a, b]: changed is true, so both are deleted and then created as b, a.
                if (changed || !dnsServersCopy.contains(server))
                {
                    cimClient.deleteInstance(path);
                }
                else
                {
                   // remove(Object) drops only the first match, so a server listed twice but
                   // present once is created once more.
                   dnsServersCopy.remove(server);
                }
            }
        }

        // add the new servers
        it = dnsServersCopy.iterator();
        while (it.hasNext())
        {
            String ipAddress = (String) it.next();
            Vector properties = new Vector();
            properties.add(new CIMProperty(DNS_SERVER_INFO, new CIMValue(ipAddress, new CIMDataType(8))));
            // The class definition is fetched again for each new server.
            CIMClass class1 = cimClient.getClass(cimRemoteServicePath, true, true, true, null);
            CIMInstance instance = class1.newInstance();
            instance.setProperties(properties);
            cimClient.createInstance(new CIMObjectPath(), instance);
        }

    }

    /**
     * Re-reads the server addresses on the system in enumeration order and compares them position
     * by position with the wanted list, up to the shorter length only. A length difference alone
     * is no change: wanted [a, b] against existing [a] returns false, and b is then just added.
     */
    private boolean hasDnsServerListChanged(ArrayList dnsServerList, CIMClient client)
    {
        ArrayList copy = new ArrayList();

        CIMObjectPath cimRemoteServicePath = new CIMObjectPath(DNS_REMOTE_SERVICE_ACCESS_POINT, NAMESPACE);
        Enumeration e = client.enumerateInstanceNames(cimRemoteServicePath);
        if (e != null)
        {
            while (e.hasMoreElements())
            {
                CIMObjectPath path = (CIMObjectPath) e.nextElement();
                CIMInstance instance = client.getInstance(path);
                CIMProperty prop = instance.getProperty(DNS_SERVER_INFO);
                if (prop != null)
                {
                    String server = prop.getValue().getValue().toString();
                    copy.add(server);
                }
            }
        }

        int min = Math.min(dnsServerList.size(), copy.size());
        for (int i = 0; i < min; i++)
        {
            if (!(dnsServerList.get(i).equals(copy.get(i))))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Also compares the domain name. Returns true at the first difference, and also when the
     * instance, either property or either suffix list is missing, so any uncertain case leads to a
     * rewrite. Suffixes are compared in order, so [x, y] against [y, x] counts as changed.
     */
    private boolean hasDnsNameSuffixesChanged(DNSConfiguration dnsConfiguration, CIMInstance instance)
    {
        if (instance == null)
        {
            return true;
        }

        CIMProperty prop = instance.getProperty(DNS_DOMAIN_NAME);
        if (prop == null)
        {
            return true;
        }

        String domainFromCim = (prop.getValue() == null || prop.getValue().getValue() == null) ? null : prop.getValue().getValue().toString();
        // A null domain name on both sides counts as equal; otherwise the strings must match
        // exactly, including case.
        if ((domainFromCim == null && dnsConfiguration.getDomainName() != null) || (domainFromCim != null && !domainFromCim.equals(dnsConfiguration.getDomainName())))
        {
            return true;
        }

        prop = instance.getProperty(DNS_SUFFIXES);
        if (prop == null)
        {
            return true;
        }

        Vector suffixesFromCim = (Vector) prop.getValue().getValue();

        ArrayList suffixesFromSCC = dnsConfiguration.getDnsSuffixList();

        if (suffixesFromCim == null || suffixesFromSCC == null)
        {
            return true;
        }

        ArrayList copy = new ArrayList();
        copy.addAll(suffixesFromCim);

        if (copy.size() != suffixesFromSCC.size())
        {
            return true;
        }

        for (int i = 0; i < copy.size(); i++)
        {
            Object suffixFromCim = copy.get(i);
            // Null-aware check: a null suffix matches only a null suffix at the same position.
            if (suffixFromCim == null ? suffixesFromSCC.get(i) != null : !suffixFromCim.equals(suffixesFromSCC.get(i)))
            {
                return true;
            }
        }

        return false;
    }

    public String getCIMOperationDescription()
    {
        return "CIM SET DNS CONFIGURATION";
    }

    public Exception getException()
    {
        return _exception;
    }

    // timer tasks ----------------------------------------------------------------

    class TimeoutTimerTask extends TimerTask
    {
        CIMClient _cimClient;

        public TimeoutTimerTask(CIMClient cimClient)
        {
            super();

            _cimClient = cimClient;
        }

        public void run()
        {
            interrupt();
            closeCimClient(_cimClient);
        }
    }

    private void startTimeoutTimer(CIMClient cimClient)
    {
        // 1000 ms × 30 × 60 = 1,800,000 ms, that is 30 minutes.
        int iTimeout = 1000 * 30 * 60; // timeout in msec

        _timeoutTimerTask = new TimeoutTimerTask(cimClient);

        // A new Timer thread is created on every execute, and cancelTimer must run for it to end.
        _timeoutTimer = new Timer("HP CIM_SetDnsConfiguration Timer");
        _timeoutTimer.schedule(_timeoutTimerTask, iTimeout);
    }

    private void cancelTimer()
    {
        if (_timeoutTimer != null)
        {
            _timeoutTimer.cancel();
            _timeoutTimer = null;
        }
    }

    /**
     * Returns an exception message based on the CIM error information.
     *
     * @return Returns the exception message
     */
    public String getExceptionMessage()
    {
        // Stays empty when no exception was recorded.
        String message = "";
        if (_exception != null)
        {
            if (_exception instanceof CIMException)
            {
                CIMException cimEx = (CIMException) _exception;
                String exceptionMessage = _exception.getMessage();
                String description = (cimEx.getDescription() == null) ? "" : cimEx.getDescription();
                // Decided by the exception's message text, compared ignoring case.
                if (exceptionMessage.equalsIgnoreCase("CIM_ERR_INVALID_PARAMETER"))
                {
                    // For CIM_ERR_INVALID_PARAMETER, the description contains the entry that
                    // could not be configured, so it should be extracted to be included in
                    // the message.
                    String errPrefixStr = "CIM_ERR_INVALID_PARAMETER:";
                    // Falls back to the whole description when neither form below matches. Both
                    // checks need their marker after index 0, so a description that begins with a
                    // quote or with the prefix is used whole.
                    String badServerName = description;
                    // Quoted form: when a double quote appears after the first character and a
                    // later one exists, the text between the first and last quote is used. For bad
                    // entry "abc" the result is abc.
                    if (description.indexOf('"') > 0 && description.indexOf('"') < description.lastIndexOf('"'))
                    {
                        badServerName = description.substring(description.indexOf('"') + 1, description.lastIndexOf('"'));
                    }
                    else if (description.lastIndexOf(errPrefixStr) > 0)
                    {
                        // Prefix form: in (CIM_ERR_INVALID_PARAMETER: abc) the 26-character prefix
                        // starts at index 1, so text is taken from index 28, skipping one
                        // character. That gives abc), and cutting the closing parenthesis leaves
                        // abc.
                        badServerName = description.substring(description.lastIndexOf(errPrefixStr) + errPrefixStr.length() + 1);
                        if (badServerName.endsWith(")"))
                        {
                            badServerName = badServerName.substring(0, badServerName.length() - 1);
                        }
                    }
                    message = badServerName;
                }
                else
                {
                    // Both branches start with the same gateway failure text; only false adds the
                    // action line.
                    if (showWaitWarning)
                    {
                        message = ApplicationMessages.getString("CIM_DNSConfiguration.failureCimGateway");
                    }
                    else
                    {
                        message = ApplicationMessages.getString("CIM_DNSConfiguration.failureCimGateway");
                        message += ApplicationMessages.getString("CIM_NewMGErrorMessageActionText");
                    }

                }
            }
            else
            {
                // Non-CIM errors, including the permission failure raised in execute, show the
                // failure text followed by the exception's own message.
                message = ApplicationMessages.getString("CIM_DNSConfiguration.failure") + _exception.getMessage();
            }
        }
        return message;
    }

    /**
     * Returns a detailed message based on the CIM error information.  It is used
     * to write the CIM comm error to the comm log.
     *
     * @return Returns the detailed message
     */
    public String getCommLogDetailMessage()
    {
        String detailMessage = "";
        if (_exception != null)
        {
            if (_exception instanceof CIMException)
            {
                CIMException cimEx = (CIMException) _exception;
                String exceptionMessage = _exception.getMessage();
                String description = cimEx.getDescription();
                if (description == null)
                {
                    description = "";
                }
                // Message and description are joined by one space, so an absent description leaves
                // a trailing space.
                detailMessage = exceptionMessage + " " + description;
            }
            else
            {
                detailMessage = _exception.getMessage();
            }
        }
        return detailMessage;
    }

}
