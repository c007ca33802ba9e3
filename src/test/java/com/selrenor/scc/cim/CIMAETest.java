/*
 * Runs CIMAE.main in this JVM against a node that CimStandIn serves. The run helper swaps
 * System.out so it can return the printed lines. The counts the test expects come from the node's
 * own event list, so events the node already holds are counted as well.
 */
package com.selrenor.scc.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.CimService;
import standin.Node;

/**
 * The command line CIMAE against a stand-in node, over plain HTTP as its own connection goes:
 * "alarms" prints the node's alerts, "events" the events of a time window.
 */
public class CIMAETest
{
	private CimStandIn nodes;

	@Before
	public void start() throws Exception
	{
		nodes = new CimStandIn().start();
	}

	@After
	public void stop()
	{
		nodes.stop();
	}

	@Test
	public void printsAlarmsAndEvents() throws Exception
	{
		Node denver = nodes.node(CimStandIn.DENVER);
		// Adds a Critical and an Info event after any the node already has; the last printed alarm
		// and the last printed event are checked against these two.
		CimService.raise(denver, "Critical", "20002", "DISK_FAILED", "Hardware", "Disk", "Disk 2", "", "Disk 2 of Denver-1 failed");
		CimService.raise(denver, "Info", "20001", "VOLUME_GREW", "Storage", "Volume", "data-1", "admin", "Volume data-1 grew");
		// CIMAE is given the plain URL and the node name, joined by a semicolon.
		String gateway = nodes.plainUrl(CimStandIn.DENVER) + ";" + CimStandIn.DENVER;

		// Only events that are not Info count as alarms, so with one Critical and one Info added,
		// the count is one more than the node's own non-Info events.
		int alerts = 0;
		for (Map<String, String> e : denver.list("event"))
			if (!e.get("sev").equals("Info"))
				alerts++;

		List<String> alarms = run("alarms", gateway, CimStandIn.USER, CimStandIn.PASSWORD);
		assertEquals(alerts, alarms.size());
		String last = alarms.get(alarms.size() - 1);
		assertTrue(last, last.contains("|sev=Critical|") && last.contains("onam=Disk 2|"));

		List<String> events = run("events", gateway, CimStandIn.USER, CimStandIn.PASSWORD);
		assertEquals(denver.list("event").size(), events.size());
		last = events.get(events.size() - 1);
		assertTrue(last, last.contains("onam=data-1|"));
		// A one-day window between two fourteen-digit times that holds none of the node's events
		// must print nothing.
		assertEquals(0, run("events", gateway, CimStandIn.USER, CimStandIn.PASSWORD, "20100404155101:20100405155101").size());
	}

	/** The lines that CIMAE.main prints. */
	private static List<String> run(String... args)
	{
		PrintStream was = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			CIMAE.main(args);
		} finally {
			// Restored in finally so that a throwing main does not leave System.out captured for
			// the tests that follow.
			System.setOut(was);
		}
		List<String> lines = new ArrayList<String>();
		// Trimming drops carriage returns and spaces at the ends of each line; blank lines are
		// skipped so that only printed records are counted.
		for (String l : out.toString().split("\n"))
			if (l.trim().length() > 0)
				lines.add(l.trim());
		return lines;
	}
}
