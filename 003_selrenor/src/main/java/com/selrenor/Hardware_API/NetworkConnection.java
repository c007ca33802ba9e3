package com.selrenor.Hardware_API;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

@SuppressWarnings("restriction")
public class NetworkConnection
{
    /**
     * Defines for particular connection types
     */
    static final int TRANSFORM_REQUEST = 16;
    static final int COMMAND = 20;
    static final int LOCALE_REQUEST = 22;


    private Socket sock = new Socket(Proxy.NO_PROXY);
    
    public static Socket getNewSocket(boolean bSecure)
    {
        if (bSecure)
        {
            try
            {
                return _sslSocketFactory.createSocket();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e.getMessage());  // shouldn't really ever happen.
            }
        }

        return new Socket(Proxy.NO_PROXY); // Insecure = plain Socket
    }
    
    /*
    * Trust manager that accepts any certificate the server presents.
    */
    private final static TrustManager[] trustAllCerts =
        new TrustManager[] { new X509TrustManager()
    {
        public java.security.cert.X509Certificate[] getAcceptedIssuers()
        {
            return null;
        }
        public void checkClientTrusted(X509Certificate[] certs, String authType)
        {
            return;
        }
        public void checkServerTrusted(X509Certificate[] certs, String authType)
        {
            return;
        }
    } };
        
    private static SSLSocketFactory _sslSocketFactory;

    static
    {
        try{
            Security.addProvider(new Provider());

            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());
            _sslSocketFactory = sc.getSocketFactory();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    protected void openTcpIp(final InetSocketAddress inetSockAddr, final boolean connectionSecure, 
        final int timeout, final String version, final StringBuilder locale)
        throws IOException, CommandFailedException
    {
        
        // Initialize socket
        
        sock = getNewSocket(connectionSecure);

        sock.setSoTimeout(timeout);

        // If the connection times out before it connects, a SocketTimeoutException is
        // thrown
        sock.connect(inetSockAddr, timeout);
        
        // turn off nagle algorithm
        sock.setTcpNoDelay(true);

        // Ask which transforms are supported
        WriteMsg("Request transforms", TRANSFORM_REQUEST);

        // Read the response
        ReturnedData rd = new ReturnedData(sock, false, null);
        
        String responseString = new String(rd.before);

        if (responseString.indexOf("Response transforms") == -1)
        {
            throw new IOException(ApplicationMessages.getString("NetworkConnection.transformRequestFailedError"));
        }

        if (responseString.indexOf("XOR") == -1)
        {
            throw new IOException(ApplicationMessages.getString("NetworkConnection.xorNotSupportedError"));
        }

        WriteMsg("New transform: XOR", TRANSFORM_REQUEST);

        rd = new ReturnedData(sock, false, null);

        String tmpRep = new String(rd.before).toString();


        if (tmpRep.indexOf("OK") == -1)
        {
            throw new IOException(ApplicationMessages.getString("NetworkConnection.transformNegotiationFailedError"));
        }

        // Locale-aware hydra versions need the locale negotiated to get the right messages
        if ((version != null) &&
            (new HardwareVersion().isHardwareVersionLocaleAware(version)))
        {

            WriteMsg("Request locale", LOCALE_REQUEST);

            rd = new ReturnedData(sock, false, null);

            final String localesResponseString = new String(rd.before);

            final String localesResponseHeader = "Response locale: ";

            if (!localesResponseString.startsWith(localesResponseHeader))
            {
                throw new IOException(ApplicationMessages.getString("NetworkConnection.requestLocalesFailedError"));
            }

            String hydraSafeLocaleRequested = UserLocale.toHydraLocale(UserLocale.getInstance().getCurrentLocale());

            if (hydraSafeLocaleRequested != null)
            {
                boolean matchingHydraLocaleFound = false;
                final String[] hydraSafeLocalesAvailable =
                    localesResponseString.substring(localesResponseHeader.length()).split(",");

                for (final String availableLocale : hydraSafeLocalesAvailable)
                {
                    if (hydraSafeLocaleRequested.equals(availableLocale))
                    {
                        matchingHydraLocaleFound = true;
                        break;
                    }
                }

                if (matchingHydraLocaleFound)
                {
                    locale.append(hydraSafeLocaleRequested);
                }
            }

            if (locale.length() == 0)
            {
                locale.append(UserLocale.toHydraLocale(Locale.US));
            }
        }

        sock.setSoTimeout(0);

    }
    
    protected void closeTcpIp()
    {
        try
        {
            sock.close();
        }
        catch (Exception e)
        {
            // NOTE: We don't want to give up or complain about this
            // exception if one is thrown, because it probably means the
            // TCP connection was abruptly terminated via TCP RST.
        }
    }
    
    protected boolean isSocketConnected()
    {
        if (sock == null)
        {
            return false;
        }
        else if (sock.isClosed())
        {
            return false;
        }
        else
        {
            return sock.isConnected();
        }
    }
    
    /**
     * Gets the <code>InetSockAddr</code> from the last
     * <code>openTcpIp()</code> call
     *
     * @return The <code>InetSockAddr</code>
     */
    protected SocketAddress getRemoteSocketAddress()
    {
        return sock.getRemoteSocketAddress();
    }
    
    protected String getLocalAddress()
    {
        return sock.getLocalAddress().getHostAddress();
    }
    
    /**
     * Sends command to Hydra and waits for the response
     * 
     * @param message
     * @param noResponse if true, don't wait for a response from Hydra
     * @return response from hydra
     * @throws IOException
     * @throws CommandFailedException
     */
    public byte[] sendHydraCmd(String message,boolean noResponse)
        throws IOException, CommandFailedException
    {
        return sendHydraCmd(message, noResponse, null);
    }
    
    /**
     * Sends command to Hydra and waits for the response
     * 
     * @param message
     * @param noResponse if true, don't wait for a response from Hydra
     * @param file if non-null, then data from hydra will be streamed into this file. otherwise it will be buffered into a byte[].
     * @return response from hydra
     * @throws IOException
     * @throws CommandFailedException
     */
    public synchronized byte[] sendHydraCmd(String message, boolean noResponse, FileOutputStream file)
        throws IOException, CommandFailedException
    {
        
        WriteMsg(message, COMMAND);
        // if we are sending a read configuration command, then there
        // is a chance the response will be large and cause a delay.
        // So we return if we know that we are not expecting a response.
        if (noResponse)
        {
            return new byte[0];
        }

        // wait for return
        ReturnedData rd = new ReturnedData(sock, true, file);

        if (rd.isOk())
        {
            return rd.after;
        }
        else if (!rd.isExtended())
        {
            throw new CommandFailedException(checkForEmptyErrorString(rd.after));
        }
        else
        {
            CommandFailedException failure = null;
            int msgCount = Integer.parseInt(new String(rd.after));

            for (int i = 0; i < msgCount; i++)
            {
                ReturnedData rd2 = new ReturnedData(sock, true, null);
                if (!rd2.isOk())
                {
                    failure = new CommandFailedException(checkForEmptyErrorString(rd2.after));
                }
            }

            if (failure != null)
            {
                throw failure;
            }
            else
            {
                return new byte[0];
            }
        }
    }

    private String checkForEmptyErrorString(byte[] b) 
    {
        if (b != null) {
            String result = null;
            try {
                result = new String(b, "UTF8");
                if (result.trim().length() > 0) return result;
            } catch (UnsupportedEncodingException e) {
                result = new String(b);
                if (result.trim().length() > 0) return result;
            }
        }
        
        // If we are here, either b was null or its string was blank
        return ApplicationMessages.getString("NetworkConnection.unspecifiedError");
    }

    private void WriteMsg(String cmd,int type) 
        throws IOException
    {
        // Write the command to the CMC Logfile, keeping login credentials out of it
        String loggedCmd = cmd.startsWith("login:") ? "login:/<credentials hidden>" : cmd;
        CmcCommFile.get().writeStringWithNewLine(loggedCmd, getRemoteSocketAddress());

        byte[] b1 = cmd.getBytes("UTF8");
        byte[] b2 = { 0 };

        ReturnedData.encrypt(b1,type);

        DataOutputStream dos = new DataOutputStream(sock.getOutputStream());

        dos.writeInt(1);
        dos.writeInt(1);
        dos.writeInt(b1.length + b2.length);
        dos.writeInt(b1.length + b2.length);
        dos.writeInt(0);
        dos.writeInt(0);
        dos.writeInt(type);
        dos.writeInt(0);
        dos.write(b1);
        dos.write(b2);
        dos.flush();

    }
    
}
