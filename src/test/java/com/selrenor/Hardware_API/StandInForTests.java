package com.selrenor.Hardware_API;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.Node;
import standin.Section;
import standin.StandInNodes;

/**
 * Starts the stand-in nodes of the shipped data file (standin/nodes.txt) for a test, each on its
 * own loopback address as in the file but on free ports, so that a stand-in already running on
 * this machine is not in the way.
 */
class StandInForTests
{
	static final String DENVER = "127.0.0.1";
	static final String BOULDER = "127.0.0.2";

	final List<Section> data;
	StandInNodes running;

	StandInForTests() throws Exception
	{
		data = StandInNodes.defaultData();
		List<ServerSocket> held = new ArrayList<ServerSocket>();
		for (Section s : data)
			if (s instanceof Node) {
				s.set("hydraPort", String.valueOf(freePort(s.name, held)));
				s.set("securePort", String.valueOf(freePort(s.name, held)));
				s.set("discoveryPort", String.valueOf(freePort(s.name, held)));
				s.set("installPort", String.valueOf(freePort(s.name, held)));
				if (((Node) s).managerPort() > 0)
					s.set("managerPort", String.valueOf(freePort(s.name, held)));
			}
		for (ServerSocket h : held)
			h.close();
	}

	Node node(String address)
	{
		for (Section s : data)
			if (s instanceof Node && s.name.equals(address))
				return (Node) s;
		throw new IllegalArgumentException(address);
	}

	StandInForTests start() throws Exception
	{
		running = new StandInNodes(new ArrayList<Section>(data)).start();
		return this;
	}

	void stop()
	{
		if (running != null)
			running.close();
	}

	/** Connects as the console does for the node's version. */
	DataRetrieverAndSetter login(String address, String user, String password, boolean secure) throws Exception
	{
		Node n = node(address);
		String version = n.get("version");
		DataRetrieverAndSetter dr = new DataRetrieverAndSetter(Integer.parseInt(version.split("\\.")[0]) >= 10);
		dr.connect(user, password, address, n.hydraPort(), n.securePort(), 5000, version, secure);
		return dr;
	}

	/** A free port of the address, held open until all are picked so that no two are the same. */
	private static int freePort(String address, List<ServerSocket> held) throws Exception
	{
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(address));
		held.add(s);
		return s.getLocalPort();
	}
}
