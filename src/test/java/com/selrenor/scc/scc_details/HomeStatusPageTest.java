package com.selrenor.scc.scc_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selrenor.scc.ConsoleStandIn;

import org.junit.Test;

/**
 * The home status page of a console logged in to the stand-in group Group-B (node Boulder-1): its
 * panes list the group, and the SAN summary and the volume pane are built from the group's
 * database.
 */
public class HomeStatusPageTest
{
	@Test
	public void showsTheLoggedInGroup() throws Exception
	{
		ConsoleStandIn nodes = ConsoleStandIn.forGroupJobs(false).start();
		ConsoleStandIn.Run run;
		try {
			run = nodes.run("home", "Group-B");
		} finally {
			nodes.stop();
		}
		assertEquals(run.toString(), 0, run.exit);
		assertNotNull(run.toString(), run.line("label Management groups (1)"));
		assertNotNull(run.toString(), run.line("label Clusters (1)"));
		assertNotNull(run.toString(), run.line("label Volumes: (1)"));
		assertNotNull(run.toString(), run.line("label Servers (1)"));
		assertNotNull(run.toString(), run.line("label db-1_remote"));
		assertTrue(run.toString(), run.has("label Group-B"));
	}
}
