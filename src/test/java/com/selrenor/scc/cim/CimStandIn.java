package com.selrenor.scc.cim;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.sblim.wbem.client.CIMClient;

import standin.Node;
import standin.Section;
import standin.StandInNodes;

/**
 * Starts the stand-in nodes of the shipped data file for a CIM test, each on its own loopback
 * address but on free ports. The user's folder (where the console keeps its event store and
 * preferences) is a new temporary folder for the whole test run.
 */
public class CimStandIn
{
	public static final String DENVER = "127.0.0.1";
	public static final String GROUP = "Group-A";
	public static final String USER = "admin";
	public static final String PASSWORD = "stand-in";

	private static File home;

	public final List<Section> data;
	private StandInNodes running;

	public CimStandIn() throws Exception
	{
		synchronized (CimStandIn.class) {
			if (home == null) {
				home = Files.createTempDirectory("cim-test-home").toFile();
				System.setProperty("user.home", home.getPath());
			}
		}
		data = StandInNodes.defaultData();
		for (Section s : data)
			if (s instanceof Node)
				for (String port : new String[] { "hydraPort", "securePort", "discoveryPort", "installPort", "managerPort", "cimPort", "cimSecurePort" })
					if (!port.equals("managerPort") || ((Node) s).managerPort() > 0)
						s.set(port, String.valueOf(freePort(s.name)));
	}

	public Node node(String address)
	{
		for (Section s : data)
			if (s instanceof Node && s.name.equals(address))
				return (Node) s;
		throw new IllegalArgumentException(address);
	}

	public CimStandIn start() throws Exception
	{
		running = new StandInNodes(new ArrayList<Section>(data)).start();
		return this;
	}

	public void stop()
	{
		if (running != null)
			running.close();
	}

	/** The node's CIM server as CIMConnection takes it: https://address:port. */
	public String secureUrl(String address)
	{
		return "https://" + address + ":" + node(address).get("cimSecurePort");
	}

	public String plainUrl(String address)
	{
		return "http://" + address + ":" + node(address).get("cimPort");
	}

	/** A client of the console's CIM connection to the node, logged in as its admin. */
	public CIMClient client(String address)
	{
		return new CIMConnection(secureUrl(address), USER, PASSWORD).getCIMClient();
	}

	private static int freePort(String address) throws Exception
	{
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(address))) {
			return s.getLocalPort();
		}
	}
}
