package com.selrenor.scc.scc_details;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
		GroupConsole run = GroupConsole.run("Group-B", "home");
		assertNotNull(run.toString(), run.line("label Management groups (1)"));
		assertNotNull(run.toString(), run.line("label Clusters (1)"));
		assertNotNull(run.toString(), run.line("label Volumes: (1)"));
		assertNotNull(run.toString(), run.line("label Servers (1)"));
		assertNotNull(run.toString(), run.line("label db-1_remote"));
		assertTrue(run.toString(), run.lines.contains("label Group-B"));
	}
}
