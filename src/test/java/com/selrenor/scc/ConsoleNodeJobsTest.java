/*
 * Each test drives one node job of the console and checks what it left behind. A fresh
 * ConsoleStandIn with its own nodes and user folder is started before each test and removed after
 * it. A test calls run with a job name and its arguments, which starts ConsoleJob in a JVM of its
 * own. It then checks the exit code and the "JOB " lines that run collected. It may also check the
 * node data that the running nodes share, or files in the user folder.
 */
package com.selrenor.scc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The node jobs of the console's main window against the stand-in nodes, each in a console
 * program of its own (ConsoleJob): finding nodes, logging in and viewing a node, changing its host
 * name and the flow control of an interface, deleting part of a text field, help, the DNS servers
 * dialog with no list at hand, the glass panes of a task, and the preferences and window place
 * that Exit keeps for the next start.
 */
public class ConsoleNodeJobsTest
{
	/**
	 * Replaced for every test, so no node change or folder content carries over from one test to
	 * the next.
	 */
	private ConsoleStandIn nodes;

	@Before
	public void start() throws Exception
	{
		// forNodeJobs runs no managers and leaves Boulder-1 in no group; its user folder lists
		// Denver and Boulder in ipList.txt and turns off automatic discovery in preferences.txt.
		nodes = ConsoleStandIn.forNodeJobs().start();
	}

	@After
	public void stop() throws Exception
	{
		// Closes the running nodes, then deletes the user folder deepest path first, so each
		// folder is empty by the time it is deleted.
		nodes.stop();
	}

	@Test
	public void findSystemsOpensWhenNoNodeIsListedAndFindsOne() throws Exception
	{
		// With no address list the console has nothing to search, so the find dialog must open;
		// the job is given Boulder's address to search for.
		nodes.file("ipList.txt").delete();
		ConsoleStandIn.Run run = nodes.run("find", nodes.boulder);
		// run.toString() puts the whole console output into each failure message.
		assertEquals(run.toString(), 0, run.exit);
		assertTrue(run.toString(), run.has("find systems open true"));
		// A found row begins with Boulder's address and carries the host name between " | "
		// separators.
		assertTrue(run.toString(), run.lines.stream().anyMatch(l -> l.startsWith("found " + nodes.boulder + " | ") && l.contains(" | Boulder-1 | ")));
		assertTrue(run.toString(), run.has("node Boulder-1"));
		// After the find, the list holds only Boulder's address, with the trailing newline
		// trimmed.
		assertEquals(nodes.boulder, nodes.read("ipList.txt").trim());
	}

	@Test
	public void logsInToANodeAndShowsItsViews() throws Exception
	{
		ConsoleStandIn.Run run = nodes.run("tabs");
		assertEquals(run.toString(), 0, run.exit);
		assertTrue(run.toString(), run.has("login true"));
		// module, storage and RAID, network, time, administration, SNMP, alerts
		for (String shown : new String[] { "NsmAvailableNode 0 label 9.0.00.3560.0", "StorageNode 0 row md0 | ",
				"NetworkNode 0 row eth0 | ", "NetworkNode 2 row 127.0.0.53", "TimeNode 0 panel JPnl_NSMTime",
				"AdminNode 0 row admin | ", "SnmpNode 0 label Rack 2", "AlertsNode 0 panel JPnl_SMTP" })
			assertTrue(shown + "\n" + run, run.lines.stream().anyMatch(l -> l.startsWith(shown)));
	}

	@Test
	public void changesTheHostNameOfANode() throws Exception
	{
		// The job is given the new host name to enter.
		ConsoleStandIn.Run run = nodes.run("hostname", "Boulder-7");
		assertEquals(run.toString(), 0, run.exit);
		assertTrue(run.toString(), run.has("hostname Boulder-7"));
		assertTrue(run.toString(), run.has("node Boulder-7"));
		// start hands the running nodes a copy of the list but the same Node objects, so node()
		// sees the change the console made.
		assertEquals("Boulder-7", nodes.node(nodes.boulder).get("hostname"));
	}

	@Test
	public void deleteOfTheTextMenuRemovesOnlyTheSelectedText() throws Exception
	{
		ConsoleStandIn.Run run = nodes.run("delete");
		assertEquals(run.toString(), 0, run.exit);
		assertTrue(run.toString(), run.has("field Boulder"));
	}

	@Test
	public void listsANodeThatIsInACouplet() throws Exception
	{
		// Set before the run on the shared Node object, so the node reports the couplet type and
		// both UUIDs when the console asks; the node must still appear in the tree.
		nodes.node(nodes.boulder).set("chassisType", "Couplet");
		nodes.node(nodes.boulder).set("coupletUuid", "UUID-B1");
		nodes.node(nodes.boulder).set("peerCoupletUuid", "UUID-B2");
		ConsoleStandIn.Run run = nodes.run("start");
		assertEquals(run.toString(), 0, run.exit);
		assertTrue(run.toString(), run.has("node Boulder-1"));
	}

	@Test
	public void setsTheFlowControlOfANodeBelow95() throws Exception
	{
		ConsoleStandIn.Run run = nodes.run("flow");
		assertEquals(run.toString(), 0, run.exit);
		assertTrue(run.toString(), run.has("flow shown on false off true"));
		// find picks the nic entry whose name is eth0.
		assertEquals(run.toString(), "enabled", nodes.node(nodes.boulder).find("nic", "name", "eth0").get("flowControl"));
	}

	@Test
	public void helpOpensAtTheTopicOfTheDialog() throws Exception
	{
		ConsoleStandIn.Run run = nodes.run("help");
		assertEquals(run.toString(), 0, run.exit);
		// Only the end of the help address is checked; the part before the topic path depends on
		// where the console runs.
		assertTrue(run.toString(), run.lines.stream().anyMatch(l -> l.startsWith("help ") && l.endsWith("/OnlineHelp/topics/FindNSMIPHostName.html")));
	}

	@Test
	public void dnsServersWithNoListAtHandOfferNoMoveUpOrDown() throws Exception
	{
		ConsoleStandIn.Run run = nodes.run("dns");
		assertEquals(run.toString(), 0, run.exit);
		assertTrue(run.toString(), run.has("dns up false down false"));
	}

	@Test
	public void glassPanesOfATaskStopClicksOnTheMainWindow() throws Exception
	{
		ConsoleStandIn.Run run = nodes.run("glass");
		assertEquals(run.toString(), 0, run.exit);
		assertTrue(run.toString(), run.has("clicked while blocked 0"));
	}

	@Test
	public void exitKeepsThePreferencesAndWindowForTheNextStart() throws Exception
	{
		// The prefix Snap_ is given to the job to save; the run must end on its own, with no
		// "still running" line.
		ConsoleStandIn.Run run = nodes.run("prefs", "Snap_");
		assertEquals(run.toString(), 0, run.exit);
		assertFalse(run.toString(), run.has("still running"));
		assertTrue(nodes.read("preferences.txt"), nodes.read("preferences.txt").contains("CmcNamingPreference.snapshotsCustomPrefix=Snap_"));

		// Order matters: the exit run starts in the same user folder and must read the prefix and
		// window bounds that the earlier run left there.
		run = nodes.run("exit");
		assertEquals(run.toString(), 0, run.exit);
		assertTrue(run.toString(), run.has("prefix Snap_"));
		assertTrue(run.toString(), run.has("bounds java.awt.Rectangle[x=100,y=50,width=1100,height=800]"));
	}

	@Test
	public void subnetSearchAfterAChangeAsksForNoAddress() throws Exception
	{
		ConsoleStandIn.Run run = nodes.run("flow", "subnet");
		assertEquals(run.toString(), 0, run.exit);
		assertTrue(run.toString(), run.has("subnet search"));
		// line returns null when no line starts with the address prompt, so the assertion holds
		// only if that dialog never opened.
		assertNull(run.toString(), run.line("dialog Enter a hostname or an IP address."));
	}
}
