package com.selrenor.scc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrenor.scc.nsmConfigGUI.SCC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The console's start (SCC) on the display of the test: without arguments the main window opens
 * and its search puts the stand-in nodes of the address list into the tree; "-version" prints the
 * version and any other argument is refused.
 */
public class ConsoleStartTest
{
	private ConsoleStandIn nodes;

	@Before
	public void start() throws Exception
	{
		nodes = ConsoleStandIn.forNodeJobs().start();
	}

	@After
	public void stop() throws Exception
	{
		nodes.stop();
	}

	@Test
	public void mainWindowOpensWithTheNodesInItsTree() throws Exception
	{
		ConsoleStandIn.Run run = nodes.run("start");
		assertEquals(run.toString(), 0, run.exit);
		assertTrue(run.toString(), run.has("window true"));
		assertTrue(run.toString(), run.has("node Boulder-1"));
		assertTrue(run.toString(), run.has("node Group-A"));
	}

	@Test
	public void versionIsPrintedAndOtherArgumentsAreRefused() throws Exception
	{
		String version = nodes.java(SCC.class.getName(), "-version").all.toString().trim();
		assertTrue(version, version.matches("[^\n]*\\d+(\\.\\d+)+[^\n]*"));
		String refused = nodes.java(SCC.class.getName(), "-window").all.toString().trim();
		assertEquals("The only argument that is allowed is -version or version.", refused);
	}
}
