/*
 * Builds and sends NUL-separated request datagrams over UDP to a fixed destination port. One
 * DatagramSocket is opened on a system-chosen local port in the constructor and shared by every
 * SendRequest call until dispose closes it. If opening the socket fails, the instance still
 * exists, but each SendRequest throws. SendRequest resolves the target name, formats the payload
 * through the static createRequestPacket, and sends one datagram. Failures surface as localized
 * exception messages and, when the debug preference is on, as console output.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.awt.Component;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class UDPSearch {
    /**
     * Destination port for every request; the local socket is not bound to this port.
     */
    public static final int   HYDRA_UDP_PORT               = 27491;
    /**
     * Sent as the first NUL-terminated field of each payload.
     */
    private static final String REQUESTCODE =  "NSMRequest:ver0.01";
    /**
     * Written as the third payload field, after the local port number.
     */
    public static final int EXPIRATIONTIME = 15;

    //
    // ////////////////////////////////////////////////////////////////////
    // Member Variables
    // ////////////////////////////////////////////////////////////////////
    //

    private DatagramSocket    socket               = null;

    //
    // ////////////////////////////////////////////////////////////////////
    // Public Constructor
    // ////////////////////////////////////////////////////////////////////
    //

    /**
     * Create the UDP Socket. Note that the attempt to create a socket may fail.
     */
    public UDPSearch() {
        try {
            // With no port argument the system picks any free local port.
            socket = new DatagramSocket();
        }
        catch (Exception ex) {
            // The failure is swallowed here, so callers learn of it only when SendRequest throws.
            if (PreferenceService.get().getPreferenceValueAsBoolean(
                    CmcSystemPreference.PRINT_DEBUG_INFO_KEY)) {
                System.out.println("UDP Socket FAILED: port " + HYDRA_UDP_PORT);
                System.out.println("    UDP failed reason: A UDP socket could "
                        + "not be created.");
            }
        }
    }

    /**
     * Public class destructor method.
     */
    @Override
    protected void finalize() throws Throwable {
        dispose();
    }

    /**
     * Public method to dispose all resources created in the class.
     */
    public void dispose() {
        // Clearing the field makes a second dispose, including the one from finalize, do nothing.
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    //
    // ////////////////////////////////////////////////////////////////////
    // Search Request Sending Method
    // ////////////////////////////////////////////////////////////////////
    //
    /**
     *    Creates a UDP search or Notify packet.
     */
    public static byte[] createRequestPacket(TYPES type,
            String targetAddress) {

            String packetString = REQUESTCODE + '\0';    
  
            packetString += Integer
            .toString(MasterComponent.getMasterComponent().GetPortNumber())
            + '\0';
            packetString += EXPIRATIONTIME + "\0";

        // When type matches none of the three constants, for example null, the payload ends after
        // the expiration field with no target field.
        if (type == UDPSearch.TYPES.TCP_DIRECT) {
            packetString += "TCP_DIRECT:" + targetAddress + '\0';
        }
        else if (type == UDPSearch.TYPES.UDP_DIRECT){
               packetString += "UDP_DIRECT:" + targetAddress + '\0';
        }
        else if (type == UDPSearch.TYPES.UDP_BROADCAST) {
        	  packetString += "UDP_BROADCAST:" + targetAddress + '\0';
        }
        // Converted to bytes with the platform default charset.
        return  packetString.getBytes();
    }
    
    /**
     * Public method to send a UDP search request.
     * This is a convenience method which allows a string representation of the
     * address to be passed.
     */
    public void SendRequest(Component parent, UDPSearch.TYPES type, String targetAddress)
            throws Exception {
        // The socket is null if creation failed in the constructor or dispose has already run.
        if (socket == null) {
            throw new Exception(ApplicationMessages.getString(
                    "UDPSearch.createSocketError"));
        }

        InetAddress addrObject = null;
        
        try {
            // Accepts either a host name or a literal address; a name is resolved, which may
            // involve a DNS lookup.
            addrObject = InetAddress.getByName(targetAddress);
        }
        catch (UnknownHostException ex) {
            String msg = ApplicationMessages.getFormattedString(
                    "UDPSearch.unknownHostError", new Object[] { targetAddress });
            if (PreferenceService.get().getPreferenceValueAsBoolean(
                    CmcSystemPreference.PRINT_DEBUG_INFO_KEY)) {
                System.out.println("UDP Packet FAILED: address "
                        + targetAddress + ", port " + HYDRA_UDP_PORT);
                System.out.println("    UDP failed reason: " + msg);
            }
            throw new Exception(msg);
        }
        
        // The resolved numeric address, not the name passed in, is embedded in the payload.
        byte[] data = createRequestPacket(type, addrObject.getHostAddress());
        DatagramPacket packet = new DatagramPacket(data, data.length,
                addrObject, HYDRA_UDP_PORT);
        try {
            // Exactly one datagram is sent; no reply is awaited and no retry is made.
            socket.send(packet);
        }
        catch (Exception e) {
           String msg = ApplicationMessages.getString(
                    "UDPSearch.sendPacketError");
            if (PreferenceService.get().getPreferenceValueAsBoolean(
                    CmcSystemPreference.PRINT_DEBUG_INFO_KEY)) {
                System.out.println("UDP Packet FAILED: address " + addrObject
                        + ", port " + HYDRA_UDP_PORT);
                System.out.println("    UDP failed reason: " + msg);
            }
            throw new Exception(msg);
        }
 
    }
    //
    // ////////////////////////////////////////////////////////////////////
    // Enumerated Type for packet type
    // ////////////////////////////////////////////////////////////////////
    //
    /**
     * Hydra Types.
     */
    public enum TYPES {
    	/**
    	 * Each constant selects the prefix of the target field that createRequestPacket writes.
    	 */
    	TCP_DIRECT,   
        UDP_DIRECT,
        UDP_BROADCAST
   }
}
