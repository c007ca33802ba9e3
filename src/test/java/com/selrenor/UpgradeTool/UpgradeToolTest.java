package com.selrenor.UpgradeTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrenor.Hardware_API.DataRetrieverAndSetter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Node;
import standin.Section;
import standin.StandInNodes;

/**
 * UpgradeTool pushes the shipped package to a stand-in node: it asks the node for the install port
 * and magic number, sends the package, prints the node's status, and the node then reports the new
 * version.
 */
public class UpgradeToolTest
{
	/** A loopback address of its own, as UpgradeTool reaches the configuration service on 13838. */
	private static final String ADDRESS = "127.0.0.15";
	private static final String PACKAGE = "stubs/downloads/SN-4500_12.0.00.0200.0.upgrade";

	private StandInNodes nodes;
	private Node node;

	@Before
	public void start() throws Exception
	{
		Node denver = (Node) StandInNodes.defaultData().get(0);
		node = new Node(ADDRESS);
		node.values.putAll(denver.values);
		node.lists.putAll(denver.lists);
		node.set("securePort", String.valueOf(freePort()));
		node.set("discoveryPort", String.valueOf(freePort()));
		node.set("installPort", String.valueOf(freePort()));
		List<Section> data = new ArrayList<Section>();
		data.add(node);
		nodes = new StandInNodes(data).start();
	}

	@After
	public void stop()
	{
		nodes.close();
	}

	@Test
	public void pushesAPackageAndPrintsTheNodesStatus() throws Throwable
	{
		assertEquals("12.0.00.0155.0", node.get("version"));
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		int result;
		try {
			result = new UpgradeTool().send("admin", "stand-in", ADDRESS, PACKAGE);
		} finally {
			System.setOut(console);
		}
		assertEquals(printed.toString("UTF-8"), 0, result);
		assertTrue(printed.toString("UTF-8").contains("Upgrade status: Installed 12.0.00.0200.0"));

		DataRetrieverAndSetter dr = new DataRetrieverAndSetter(true);
		dr.connect("admin", "stand-in", ADDRESS, node.hydraPort(), node.securePort(), 5000, null, false);
		assertEquals("12.0.00.0200.0", dr.getSoftwareVersion());
		dr.disconnect();
	}

	private static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(ADDRESS))) {
			return s.getLocalPort();
		}
	}
}
