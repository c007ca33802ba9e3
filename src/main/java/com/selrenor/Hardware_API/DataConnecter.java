package com.selrenor.Hardware_API;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminUser;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessString;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API.Utilities.PackageInfo;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.util.PerformanceTimer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.StringTokenizer;

public abstract class DataConnecter 
{   
    protected final NetworkConnection netConn;
    
    // Used to indicate that this subclass can connect via SSL
    private final boolean _bSecureCapable;

    private volatile boolean isLoggedIn;
        

    public DataConnecter(boolean bSecureCapable)
    {
        _bSecureCapable = bSecureCapable;
        netConn = new NetworkConnection();
    }
    
    /**
     * connect to hydra
     * 
     * @param username
     *           Username
     * @param password
     *           Password
     * @param hostname
     *           Hostname
     * @param port
     *           Port
     * @param securePort
     * 
     * @param timeout
     *          Timeout
     * @param version
     *          Version
     * @param secure
     * 
     * @return Info_AdminUser
     * 
     * @throws IOException
     * @throws CommandFailedException
     */

    public Info_AdminUser connect(String username, String password,
        String hostname, int port, int securePort, int timeout, 
        String version, boolean secure) 
        throws IOException, CommandFailedException 
        {
        final Info_AdminUser admin;
        int tmpPort;
        boolean _secure = false;

        if (isSocketConnected()) 
        {
            throw new CommandFailedException(ApplicationMessages.getString("DataConnecter.alreadyConnectedError"));
        }

        if (isLoggedIn()) 
        {
            throw new CommandFailedException(ApplicationMessages.getString("DataConnecter.alreadyLoggedInError"));
        }

        final PerformanceTimer timer = new PerformanceTimer("Performance Instrumentation -- Log in to System: ");
        try 
        {
            
            if (_bSecureCapable && secure)
            {
                tmpPort = securePort;
                _secure = true;
            }
            else
            {
                tmpPort = port;
                _secure = false;
            }
            String result = attemptLogin(username,
                                         password,
                                         hostname,
                                         tmpPort,
                                         _secure,
                                         timeout,
                                         version);

            if (_bSecureCapable && secure)
            {
                disconnect();

                String tmpToken = getToken(result);

                if (tmpToken != null && tmpToken.trim().length() > 0)
                {
                    result = attemptLogin(username,
                                          tmpToken,
                                          hostname,
                                          port,
                                          false,
                                          timeout, 
                                          version);
                }
            }

            admin = secure ? (new ProcessAdminUser()).doProcess(netConn, username) : null;
            
            isLoggedIn = true;

        }
        catch (ConnectException ce) 
        {
            disconnect();

            throw new ConnectException(ApplicationMessages.getString("DataConnecter.connectionRefusedError"));

        }
        catch (IOException ioe) 
        {
            disconnect();
            throw ioe;
        }
        catch (CommandFailedException cfe) 
        {
            disconnect();
            throw cfe;
        }
        finally 
        {
            timer.finish("Log in to hostname: " + hostname + " connect time out " + timeout + " version = " + version);
        }

        return admin;

    }

    /**
     * @param username Username
     * @param passwordOrToken Password or token
     * @param hostname The hostname to connect.
     * @param port The port to connect to.
     * @param connectionSecure If truthy, then Do we want a secure connection?
     * @param timeout Response timeout in milliseconds.
     * @param version hydra version
     * @return The response to the login command.
     * @throws IOException
     * @throws CommandFailedException
     */
    private String attemptLogin(String username, String passwordOrToken, 
        String hostname, int port, boolean connectionSecure, 
        int timeout, String version) 
        throws IOException, CommandFailedException
    {
        final StringBuilder locale = new StringBuilder();
        final InetSocketAddress _inetSockAddr = new InetSocketAddress(hostname, port);

        // Now connect
        CmcCommFile.get().writeHeaderBeforeCommand("Connecting to ", _inetSockAddr);

        netConn.openTcpIp(_inetSockAddr, connectionSecure, timeout, version, locale);

        final ProcessString applyUserGroupProps = new ProcessString();
        final String loginReturnValue;

        if (locale.length() > 0)
        {
            final String loginString = "login:/"
                    + username + "/"
                    + passwordOrToken + "/"
                    + locale.toString() + "/"
                    + getConnectionType() + new PackageInfo().getAPIVersionAndBuild();
            loginReturnValue = applyUserGroupProps.doProcess(netConn, loginString);
        }
        else
        {
            final String loginString = "login:/"
                    + username + "/"
                    + passwordOrToken + "/"
                    + getConnectionType() + new PackageInfo().getAPIVersionAndBuild();
            loginReturnValue = applyUserGroupProps.doProcess(netConn, loginString);
        }

        return loginReturnValue;
        
    }

    /**
     * Get the Token from the return String of Log in process. Token is delimited
     * by colon
     * 
     * @param buf
     *              Return String of Log In
     *              
     * @return Token
     */

    private String getToken(String buf) 
    {

        final StringBuffer _strBuffer = new StringBuffer();

        // break out the return string into a list of line items
        StringTokenizer _st = new StringTokenizer(buf, ":");
        String _s;

        int _count = 0;

        while (_st.hasMoreTokens()) 
        {
            ++_count;
            _s = _st.nextToken().trim();
            if (_count == 2) 
            {
                _strBuffer.append(_s);
                break;
            }

        }

        return _strBuffer.toString();

    }

    private String getConnectionType() 
    {
        if (_bSecureCapable) return "CMC/"; else return "";
    }


    /**
     * disconnect from connection
     * 
     * @return void
     */

    public synchronized void disconnect() 
    {
        resetAllValues();
        
        isLoggedIn = false;
        
        

        if (!isSocketConnected()) 
        {
            return;
        }

        CmcCommFile.get().writeHeaderBeforeCommand("Disconnecting from ", netConn.getRemoteSocketAddress());

        netConn.closeTcpIp();

    }

    /*
     * Reset all local data to null. This is called by disconnect. If we do
     * not do this then it is possible that there will be stale data
     * left around which could confuse the user.
     */
    public abstract void resetAllValues();


    /**
     * @return is loggedIn
     */
    public synchronized boolean isLoggedIn() 
    {
        return isLoggedIn;
    }
    
    
    public boolean isSocketConnected()
    {
        return netConn.isSocketConnected();
    }


    public String getLocalAddress()
    {
        return netConn.getLocalAddress();
    }
    
    
}
