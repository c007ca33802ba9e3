/*
 * Receives UDP datagrams on a background thread and queues the accepted ones for another thread to
 * drain. StartUp opens a socket on a free local port and starts a loop that repeatedly calls
 * collectPacket. collectPacket reads one datagram through fillDataBuffer, wraps it in a UDPMessage
 * and keeps it only if it is a reply or alert that does not come close to filling the buffer.
 * Alerts also go to the registered listeners. ShutDown sets the stop flag and closes the socket,
 * which ends the loop.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.udpAlertListener_interface;

import java.awt.Component;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Listens for UDP packets on an automatically assigned local port and queues
 * them for retrieval with getNextPacket().
 *
 */
public class UDPCollect 
{
	private DatagramSocket dgs = null;
	/**
	 * Synchronized because the collector thread adds to this list while getNextPacket removes from
	 * it on another thread.
	 */
	private List<UDPMessage> udpMessages = Collections.synchronizedList(new ArrayList<UDPMessage>());
	private ArrayList<udpAlertListener_interface> listenerList = new ArrayList<udpAlertListener_interface>();

	private boolean shutDown = false;
	
	public void addAlertMessageListener(udpAlertListener_interface a)
	{	listenerList.add(a);
	}

	
	/**
	 * Oldest message first; returns null when the queue is empty.
	 */
	public UDPMessage getNextPacket()
	{	if(udpMessages.isEmpty())
			return null;
		return (udpMessages.remove(0));
	}
	
	
	public int getLocalPort()
	{
		// -1 before StartUp, after ShutDown, or when the socket could not be created.
		if(dgs == null)
			return -1;
		return dgs.getLocalPort();
	}
	
	
	public void StartUp(final Component c)
	{
		udpMessages.clear();
		
		try
		{	dgs = new DatagramSocket();
		}
		catch(Exception e)
		{	new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("UDPCollect.createUDPsocketError", new Object[] {e.getMessage()}), JOptionPane.WARNING_MESSAGE);
			dgs = null;
		}
		
		// Exceptions from one packet are printed and the loop carries on until ShutDown sets the
		// flag.
		Thread t = new Thread(new Runnable() 
			{	
				public void run()
				{	while(shutDown == false)
					{	try {
							collectPacket(c);
						} 
						catch (Exception e) 
						{	e.printStackTrace();
						}						
					}
				}
			}, "HP UDP Collect");
		t.start();
	}
	
	
	public void ShutDown()
	{
		shutDown = true;
		if (dgs != null)
		{	dgs.close();
			dgs = null;
		}
		udpMessages.clear();
	}

	
	private void collectPacket(Component c)
	{
		DatagramPacket dgp = fillDataBuffer(c);
		if(dgp == null)
			return;
		
		if(dgp.getLength() < 1)
			return;

		UDPMessage m = new UDPMessage(dgp, c, "Indirect UDP Packet");
		
		// Any other message type is dropped here, before the size check and the queue.
		if (true == m.messageType.equalsIgnoreCase(UDPListen.REPLYCODE) || true == m.messageType.equalsIgnoreCase(UDPListen.ALERTCODE))
			;
		else
			return;


		// With 8192 bytes and a 50-byte margin, a packet of 8143 bytes or more is logged and
		// dropped. A datagram larger than the buffer is cut short by receive, so a nearly full
		// buffer is not trusted.
		int safetyZone = 50;
		if(dgp.getLength() > (UDPListen.DGP_BUFF_SIZE - safetyZone))
		{
			String errorMsg = "The datagram packet above had " + dgp.getLength() + " bytes in it. This was within " + safetyZone + " bytes of the buffer size of " + UDPListen.DGP_BUFF_SIZE + ". It was discarded...";
			SCC.commFile.writeStringWithNewLine("" , null);
		    SCC.commFile.writeStringWithNewLine( errorMsg , null )  ;
		    SCC.commFile.writeStringWithNewLine("" , null);
		    SCC.commFile.writeStringWithNewLine("//////////////////////////////////////////////////////////////////////////" , null )  ;
			
			if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
				System.out.println("    " + errorMsg);
			return;
		}
		
		// Listeners run on the collector thread before the alert is queued, and alerts are queued
		// as well.
		if (true == m.messageType.equalsIgnoreCase(UDPListen.ALERTCODE))
		{
			for(int i = 0; i < listenerList.size(); i++)
			{	listenerList.get(i).AlertReceived(m);
			}
		}
		// Save the whole message
		udpMessages.add(m);
	}

	
	private DatagramPacket fillDataBuffer(Component c)
	{
		DatagramPacket dgp = null;
		if(dgs == null)
			return dgp;
		
		try 
		{	byte buffer[] = new byte[UDPListen.DGP_BUFF_SIZE];
			dgp = new DatagramPacket(buffer, buffer.length);

			dgs.receive(dgp);
			
			if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
			{
				System.out.println("UDP Packet received: address " + dgp.getAddress().getHostAddress() + ", port " + dgp.getPort() + ", data length " +	dgp.getLength());
				// Print the received data as a string
				byte[] actualData = new byte[dgp.getLength()];
				System.arraycopy(dgp.getData(), 0, actualData, 0, actualData.length);
				String rawString = new String(actualData);
				System.out.println("    UDP raw string: " + rawString);
			}
		} 
		catch(Exception e)
		{
			// Interrupted and socket errors are not reported
			if(e instanceof InterruptedIOException || e instanceof SocketException)
				return null;
			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("UDPCollect.getUDPpacketFailedError", new Object[] {e.getMessage()}), JOptionPane.WARNING_MESSAGE);
			return null;
		}
		
		return dgp;
	}
	

}
