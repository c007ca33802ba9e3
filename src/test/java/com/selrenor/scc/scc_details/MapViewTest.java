package com.selrenor.scc.scc_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selrenor.scc.ConsoleStandIn;

import org.junit.Test;

/**
 * The map view tab of the stand-in group Group-B: the remote copies view draws the group, its
 * cluster, its remote volume and the copied snapshot, and the group it copies from; the sites
 * view draws the storage system and the server.
 */
public class MapViewTest
{
	@Test
	public void drawsTheGroupsObjects() throws Exception
	{
		ConsoleStandIn nodes = ConsoleStandIn.forGroupJobs(false).start();
		ConsoleStandIn.Run run;
		try {
			run = nodes.run("map", "Group-B");
		} finally {
			nodes.stop();
		}
		assertEquals(run.toString(), 0, run.exit);
		String copies = run.line("view Remote Copies:");
		assertNotNull(run.toString(), copies);
		for (String node : new String[] { "Group-B", "Cluster-B", "db-1_remote", "db-1_Sch_RC_Pri.1", "Group-A (not logged in)" })
			assertTrue(copies, copies.contains(" " + node + "|"));
		String sites = run.line("view Sites:");
		assertNotNull(run.toString(), sites);
		assertTrue(sites, sites.contains(" Boulder-1|") && sites.contains(" esx-2|"));
	}
}
