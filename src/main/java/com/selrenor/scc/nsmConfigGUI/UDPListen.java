/*
 * Feeds device replies into HydraDataModel. BeginToListen first adds one made-up reply for each
 * simulated device, then starts a Swing Timer that every second drains UDPCollect's queue into the
 * model. Each pass collects new and changed IPs through AddDevice and fires one added and one
 * changed notification. The timer runs on the event dispatch thread, so the model is updated
 * there, while UDPCollect's thread only fills the queue.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.System_String_Res;
import com.selrenor.scc.scc_interface.sim_object;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Timer;

public class UDPListen 
{
	/**
	 * Timer period in milliseconds.
	 */
	private final static int TASKPERIOD = 1000;
	private Timer timer = null;

	/**
	 * Receive buffer size used by UDPCollect; also the starting capacity of the simulated record.
	 */
	public static final int DGP_BUFF_SIZE = 8192;
	public static final String REPLYCODE = System_String_Res.getSystem_String_Res().lhn_str_794;

	public static final String ALERTCODE = System_String_Res.getSystem_String_Res().lhn_str_795;

	public static final String SnForSim = "";
	/**
	 * Static and never reset, so successive calls return 1, 2, 3 and so on for the life of the
	 * process, across all instances.
	 */
	private static int simSnCount = 0;
	private static String getSNforSim()
	{
		simSnCount += 1;
		return simSnCount + "";
	}
	
	// Builds a fake discovery reply for a simulated device and adds it to the model
	public static void addSimMg ( Component c, int row, ArrayList<String> newIPlist, ArrayList<String> updateIPlist)
	{
		int port;
		StringBuilder simConfigLine = new StringBuilder(DGP_BUFF_SIZE);
		simConfigLine.append (SnForSim + getSNforSim() + "");
		simConfigLine.append ("" + "block" + "");
		simConfigLine.append ("" + sim_object.getsim_object(c).sim_list.get(row).sim_ip + "");
		simConfigLine.append ("" + "Normal" + "");
		simConfigLine.append ("" + "" + "");
		simConfigLine.append ("" + "" + "");
		simConfigLine.append ("" + "MirrorAndStripe" + "");
		simConfigLine.append ("" + "" + "");
		simConfigLine.append ("" + "" + "");
		simConfigLine.append ("" + "" + "");

		simConfigLine.append ("" + sim_object.getsim_object(c).sim_list.get(row).sim_name + "");
			// Manager Port
		port = sim_object.getsim_object(c).sim_list.get(row).sim_port;
		simConfigLine.append ("" + port + "");
		simConfigLine.append ("" + "" + "");
		simConfigLine.append ("" + "" + "");
		simConfigLine.append ("" + "FALSE" + "");
		simConfigLine.append ("" + "" + "");
		
		// Each character is stored in one byte
		String simConfigString = simConfigLine.toString();
		// Casting each char to byte keeps only its low 8 bits; for example 'A' (65) stays 65, but
		// characters above 255 lose their high bits.
		byte[] simConfigBytes = new byte[simConfigString.length()];
		for(int k = 0; k < simConfigBytes.length; k++)
		{	simConfigBytes[k] = (byte) simConfigString.charAt(k);
		}
		
		// Marked with REPLYCODE, the same code collectPacket accepts for real replies.
		UDPMessage udpm = new UDPMessage( simConfigBytes, sim_object.getsim_object(c).sim_list.get(row).sim_ip, REPLYCODE , "", c , "xTest Sim Connection 1");
		HydraDataModel.getOurDataModel().AddDevice( udpm, c, newIPlist, updateIPlist );

	}
	
	public void BeginToListen( final UDPCollect udpCollect, final Component comp )
	{
		ArrayList<String> newNodeIPs = new ArrayList<String>();
		ArrayList<String> changedNodeIPs = new ArrayList<String>();
		int i;
			// Add the simulated devices
		for(i=0; i< sim_object.getsim_object(comp).sim_list.size(); i++)
		{	addSimMg(comp, i, newNodeIPs, changedNodeIPs);
		}
		
		// Fired once, after every simulated device has been added.
		HydraDataModel.getOurDataModel().fireNsmAdded(newNodeIPs);
		HydraDataModel.getOurDataModel().fireNsmChanged(changedNodeIPs);

		
		timer = new Timer(TASKPERIOD, new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				UsePacket(udpCollect, comp, true);
			}
		} );
		// Zero initial delay makes the first drain happen immediately instead of after one period.
		timer.setInitialDelay(0);
		timer.start();
	}
	
	
	public void ShutDown()
	{
		if (timer != null)
		{
			timer.stop();
			timer = null;
		}
	}
	
	
	public void UsePacket( final UDPCollect udpCollect, final Component comp, boolean bCheckTaskList)
	{
		if(udpCollect == null)
			return;
		
		// Do not add new nodes to the list when we are running a task.
		if( bCheckTaskList && (MasterComponent.getMasterComponent().tasksPanel.getTasks(false).size() > 0))
			return;
		
		ArrayList<String> newIPlist	= new ArrayList<String>();
		ArrayList<String> updateIPlist	= new ArrayList<String>();
		
		// Do the nodes 
		for(UDPMessage small = udpCollect.getNextPacket(); small != null; small = udpCollect.getNextPacket())
		{	
			// Add this to the model.
			HydraDataModel.getOurDataModel().AddDevice( small, comp, newIPlist, updateIPlist );
		}

		// Fired on every tick, even when both lists are empty.
		HydraDataModel.getOurDataModel().fireNsmAdded(newIPlist);
		HydraDataModel.getOurDataModel().fireNsmChanged(updateIPlist);

	}

}
