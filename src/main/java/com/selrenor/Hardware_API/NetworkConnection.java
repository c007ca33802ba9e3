/*
 * Holds one client socket to a device, opens it as plain TCP or TLS, and negotiates the XOR
 * transform and, for locale-aware firmware, a locale. After that it sends framed commands and
 * reads the replies through ReturnedData. openTcpIp must run before sendHydraCmd, because WriteMsg
 * and every reply read use the shared sock field, which openTcpIp replaces. Each outgoing message
 * is eight big-endian ints, then the transformed UTF-8 payload, then one zero byte.
 */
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
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class NetworkConnection
{
  /**
   * Until openTcpIp replaces it, this is the unconnected socket made by the constructor, so
   * isSocketConnected reports false.
   */
  private Socket sock = null;

  /**
   * These transform codes go into the message header and are also passed to ReturnedData.encrypt.
   * Handshake messages use TRANSFORM_REQUEST or LOCALE_REQUEST, and sendHydraCmd uses COMMAND.
   */
  static final int TRANSFORM_REQUEST = 16;
  static final int COMMAND = 20;
  static final int LOCALE_REQUEST = 22;

  public NetworkConnection() {
    sock = new Socket(Proxy.NO_PROXY);
  }  

  private static SSLSocketFactory _sslSocketFactory;
  private static final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
    @Override
    public X509Certificate[] getAcceptedIssuers() { return null;
    }
    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) {
    }
    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) {
    }
  }};
  
  static {
    try {
    	Security.addProvider(new Provider());
    	SSLContext sslc = SSLContext.getInstance("TLSv1.2");
      sslc.init( null, trustAllCerts, new SecureRandom() );
      _sslSocketFactory = sslc.getSocketFactory();
    }
    catch (Exception e) {
    	e.printStackTrace();
    }
  }

  
  /**
   * Returns an unconnected socket. A secure one enables TLSv1.2 and TLSv1, and any failure
   * creating it is rethrown as a RuntimeException that carries only the message text.
   */
  public static Socket getNewSocket( boolean isSecure ) {
    if(isSecure) {
      try {
        SSLSocket sock = (SSLSocket)_sslSocketFactory.createSocket();
        sock.setEnabledProtocols(new String[] {"TLSv1.2","TLSv1"});
        return sock;
      }
      catch(Exception e) {
        throw new RuntimeException( e.getMessage() );
      }
    }
    else {
      return new Socket(Proxy.NO_PROXY);
    }
  }

  /**
   * openTcpIp uses this overload. It limits the socket to TLSv1.2 only when is125Capable is set;
   * otherwise the factory's default protocols remain.
   */
  public static Socket getNewSocket( boolean isSecure, boolean is125Capable ) {
    if(isSecure) {
      try {
        SSLSocket sock = (SSLSocket)_sslSocketFactory.createSocket();
        if(is125Capable) {
        	sock.setEnabledProtocols(new String[]{"TLSv1.2"});
        }
        return sock;
      }
      catch(Exception e) {
        throw new RuntimeException( e.getMessage() );
      }
    }
    else {
      return new Socket(Proxy.NO_PROXY);
    }
  }
  
  /**
   * If firmwareVersion is null, the socket keeps the factory's default protocols, the locale step
   * is skipped and connectLocale is left untouched. The US fallback is appended only when
   * connectLocale is still empty after matching.
   */
  protected void openTcpIp( InetSocketAddress socketAddress, boolean sig, int connectTimeOutMS, String firmwareVersion, StringBuilder connectLocale ) throws IOException, CommandFailedException {
    boolean is125Capable = false;
    if(firmwareVersion != null) {
      HardwareVersion  hv = new HardwareVersion();
      is125Capable = hv.isHardwareVersion125Capable( firmwareVersion );
    }
    sock = getNewSocket( sig, is125Capable );
    // The connect timeout also bounds each handshake read, so a silent device makes the handshake
    // fail instead of blocking.
    sock.setSoTimeout( connectTimeOutMS );
    sock.connect(socketAddress, connectTimeOutMS);
    sock.setTcpNoDelay(true);
    
    // Negotiate transforms
    String xorString = "XOR";

    WriteMsg( "Request transforms", TRANSFORM_REQUEST );
    ReturnedData returnData = new ReturnedData(sock, false, null);
    String message = new String(returnData.before);
    // Both checks are substring matches on the first reply. It must mention "Response transforms"
    // and list XOR somewhere.
    if (message.indexOf( "Response transforms" ) == -1) {
      throw new IOException( ApplicationMessages.getString("NetworkConnection.transformRequestFailedError")); //$NON-NLS-1$
    }
    if (message.indexOf( xorString ) == -1) {
      throw new IOException( ApplicationMessages.getString("NetworkConnection.xorNotSupportedError")); //$NON-NLS-1$
    }
    
    // This confirms the choice of transform. The reply only has to contain "OK".
    WriteMsg("New transform: " + xorString, TRANSFORM_REQUEST);
    returnData = new ReturnedData(sock, false, null);
    StringBuilder buf = new StringBuilder();
    buf.append(new String(returnData.before));
    if (buf.toString().indexOf("OK") == -1) {
      throw new IOException( ApplicationMessages.getString("NetworkConnection.transformNegotiationFailedError")); //$NON-NLS-1$
    }
    
    //Locale (if needed)
    if( (firmwareVersion != null) && new HardwareVersion().isHardwareVersionLocaleAware( firmwareVersion ) ) {
      // Request locales
      WriteMsg("Request locale", LOCALE_REQUEST);
      returnData = new ReturnedData(sock, false, null);
      String tmpLocale = new String(returnData.before);
      String req = "Response locale: ";
      if (!tmpLocale.startsWith(req)) 
        throw new IOException( ApplicationMessages.getString("NetworkConnection.requestLocalesFailedError")); //$NON-NLS-1$
      else {
        String desiredLocale = UserLocale.toHydraLocale( UserLocale.getInstance().getCurrentLocale() );
        if( desiredLocale != null ) {
          boolean localeMatches = false;
          // A reply of "Response locale: A,B" splits into ["A","B"]. desiredLocale must equal one
          // entry exactly, so a space after a comma would prevent a match.
          String[] localesArray = tmpLocale.substring(req.length()).split(",");
          for(int i=0; i < localesArray.length; i++) {
            if(desiredLocale.equals(localesArray[i])) {
              localeMatches = true;
              break;
            }
          }
          if(localeMatches) {
            connectLocale.append( desiredLocale );
          }
        }

        // Arbitrarily default to the US locale if no match is found
        if( connectLocale.length() == 0 ) connectLocale.append( UserLocale.toHydraLocale( Locale.US ) );
      }
    }
    // A timeout of 0 means no limit, so command replies read later can take as long as the device
    // needs.
    sock.setSoTimeout( 0 );
  }

  protected void closeTcpIp() {
    // Close errors are ignored. sock stays non-null, so isSocketConnected falls to the isClosed
    // check.
    try { sock.close(); } catch (Exception e) {}
  }
  
  protected boolean isSocketConnected() {
    if(sock == null) {
      return false;
    }
    if(sock.isClosed()) {
      return false;
    }
    return sock.isConnected();
  }
  
  protected SocketAddress getRemoteSocketAddress() {
    return sock.getRemoteSocketAddress();
  }

  protected String getLocalAddress() {
    return sock.getLocalAddress().getHostAddress();
  }  
  
  public byte[] sendHydraCmd( String cmd, boolean isFailOver ) throws IOException, CommandFailedException {
    return sendHydraCmd( cmd, isFailOver, null );
  }
  /**
   * Sends a command and returns the response data
   */
  public synchronized byte[] sendHydraCmd( String cmd, boolean isFailOver, FileOutputStream fos ) throws IOException, CommandFailedException {
    // The method holds the instance lock, so one command's write and all its reply reads cannot
    // interleave with another thread's on the same stream.
    WriteMsg(cmd, COMMAND);
    // On failover the reply is never read and an empty array is returned.
    if(isFailOver) {
      return new byte[0];
    }

    ReturnedData rdata =  new ReturnedData(sock, true, fos);

    if (rdata.isOk()) {
      return rdata.after;
    }
    else {
      // For an extended failure, after holds a decimal count with one further reply per blade.
      // With "3", three more replies are read; if the first and third fail, the third's message is
      // thrown. All replies are read before throwing, and if none fail an empty array is returned.
      if (!rdata.isExtended()) {
        throw new CommandFailedException( checkForEmptyErrorString(rdata.after) );
      }
      else {
        CommandFailedException cfe = null;
        String thisError = new String(rdata.after);
        int numBlades = Integer.parseInt( thisError );
        for(int i = 0; i < numBlades; i ++) {
          rdata = new ReturnedData(sock, true, null);
          if (!rdata.isOk()) {
            cfe = new CommandFailedException( checkForEmptyErrorString(rdata.after) );
          }
        }
        if(cfe != null) {
          throw cfe;
        }
      }
      return new byte[0];
    }
  }

  /**
   * The bytes are decoded as UTF-8, or in the platform charset if UTF8 is unsupported. Null, empty
   * or whitespace-only input yields the localized generic message.
   */
  private String checkForEmptyErrorString(byte[] err) {
    if(err != null) {
      try {
        String str = new String(err, "UTF8");
        if(str.trim().length() > 0) {
          return str;
        }
      } catch (UnsupportedEncodingException e) {
        String str = new String(err);
        if(str.trim().length() > 0) {
          return str;
        }
      }
    }
    return ApplicationMessages.getString("NetworkConnection.unspecifiedError"); // DEFAULT ERROR MESSAGE //$NON-NLS-1$
  }
  
  private void WriteMsg( String mesg, int transform) throws IOException {
    // Write the command to the CMC Logfile, keeping login credentials out of it
    String loggedMesg = mesg.startsWith("login:") ? "login:/<credentials hidden>" : mesg;
    CmcCommFile.get().writeStringWithNewLine(loggedMesg, getRemoteSocketAddress());
    byte[] bytes = mesg.getBytes("UTF8");
    byte [] terminator =  {0};
    
    // The same array that goes to ReturnedData.encrypt is written below without reassignment, so
    // the transform has to change it in place.
    ReturnedData.encrypt(bytes, transform);

    DataOutputStream out = new DataOutputStream(sock.getOutputStream());
    out.writeInt(1);                          // Constant 1 for version 1
    out.writeInt(1);                          // Cmd Header Type == 1 for CCC Command
    // Both length fields count the payload plus the one-byte terminator, which is not transformed.
    // For example, "get:/x/" is 7 UTF-8 bytes, giving 8.
    out.writeInt(bytes.length + terminator.length);      // Time remaining
    out.writeInt(bytes.length + terminator.length);      // Data length
    out.writeInt(0);                          // Unused file Handle
    out.writeInt(0);                          // Reserved Fields
    out.writeInt(transform);                  // Transform used in encrypting/decrypting data
    out.writeInt(0);                          // Transform Fields
    out.write(bytes);
    out.write(terminator);
    out.flush();
  }
}
