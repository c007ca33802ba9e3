package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.scc.prefs.CmcConnectivityPreference;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.ArrayList;

/**
    This is the TCP connection thread used to initiate
     a connection to a NSM using TCP. The socket is closed
     in a try catch block.
 */
public class DirectDiscover extends Thread {
	private byte[] dataIn = null;

	/**
	 * Stays 0 if anything fails before the read, and becomes -1 if the peer closes without sending
	 * data.
	 */
	private int amountRecieved = 0;
	/**
	 * this holds the local in variable to use
	 */
	private String inIpAddress;
	private Component comp;

	public DirectDiscover(String ip,Component component ) {

			inIpAddress = ip;
			comp = component;
	}

	public void run() {
		Socket sock = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try {
			// Don't use a proxy
			sock = new Socket(Proxy.NO_PROXY);

			// Instantiate address
			InetSocketAddress socketAddress = new InetSocketAddress(inIpAddress, 27491);

			// The same value bounds both connect and each read; per the Socket API, 0 means wait
			// forever.
			int timeout = PreferenceService.get().getPreferenceValueAsInt(CmcConnectivityPreference.DISCOVER_TIMEOUT_KEY);

			// TCP Using TIMEOUT
			sock.connect(socketAddress,timeout);
			sock.setSoTimeout(timeout); // Set read timeout to same value as
										// connect timeout...
			out = new DataOutputStream(sock.getOutputStream());

			// Build the discovery request packet for a direct TCP query
			byte[] requestPacket = UDPSearch.createRequestPacket(UDPSearch.TYPES.TCP_DIRECT,inIpAddress);

			out.write(requestPacket, 0, requestPacket.length);
			out.flush();

			in = new DataInputStream(sock.getInputStream());

			// Only the first 8192 bytes of a reply can be kept, and only what a single read
			// returns.
			dataIn = new byte[8192];

			amountRecieved = in.read(dataIn);
			if ( PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY) ) {
				System.out.println(	"TCP Packet received:"
								+ " address "
								+ sock.getInetAddress().getHostAddress()
								+ ", port "
								+ sock.getPort()
								+ ", data length "
								+ amountRecieved);

				byte[] data = new byte[amountRecieved];

				System.arraycopy(dataIn, 0, data, 0, data.length);
				String dataStr = new String(data);
				System.out.println("    TCP raw string: " + dataStr);
			}

		} catch (Exception e) {
			/* Ignore errors -- not all hosts will respond */
			 if ( PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY) ) {
				System.out.println(			  "TCP Packet FAILED:"
								+ " address "
								+ inIpAddress
								+ ", port "
								+ 27491
								+ ", data length "
								+ amountRecieved);
			  System.out.println("    TCP failed reason: " + e);
			}

		} finally {

			// This replaces a host name passed in with the numeric address actually connected to,
			// which addDevice then uses. getInetAddress is null when the connect never succeeded.
			if (sock != null && sock.getInetAddress() != null)
				inIpAddress = sock.getInetAddress().getHostAddress();

			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
			try {
				if (sock != null)
					sock.close();
			} catch (Exception e) {
			}
			sock = null;
			out = null;
			in = null;
		}
	}

	/*
	 * See if the thread was successful in updating our rawData buffer with
	 * discovery data.
	 */
	public boolean didWeGetData() {
		// Both 0 (failure before the read) and -1 (end of stream) count as no data.
		if (amountRecieved > 0)
			return true;
		else
			return false;
	}

	/*
	 * Now that we have data in dataIn, actually process it into our data model.
	 */
	public void addDevice(ArrayList<String> slistAdded, ArrayList<String> slistUpdated) {

		// Leaves both lists untouched when nothing was received.
		if (didWeGetData() == false)
			return;

		UDPMessage msg = new UDPMessage(dataIn, inIpAddress, "NSMReply:ver0.01", "",comp,"Direct TCP/IP Connection");

		HydraDataModel.getOurDataModel().AddDevice(msg,comp,slistAdded,slistUpdated);
	}
}
