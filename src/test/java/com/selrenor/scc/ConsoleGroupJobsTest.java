package com.selrenor.scc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import standin.Section;

/**
 * The management group jobs of the console's main window against the stand-in nodes and their
 * groups, each in a console program of its own (ConsoleJob): the Create Volume wizard making
 * a group of a free node, and the failover managers of a new multi-site cluster in it;
 * logging in to Group-B and creating, editing and deleting a volume, a
 * snapshot and a schedule; a new server with a volume assigned, and a server cluster of it; a
 * remote copy from Group-C to a new remote volume of Group-B; deleting two iSNS servers of a
 * cluster; the sessions tab of a cluster of a group with IET, as a status link opens it; a double
 * click on the server a volume is assigned to; the check of a group's nodes after its log-in; the
 * node table of Edit Site; the bandwidth that the remote bandwidth editor starts with; the servers
 * of the tree once one of a server cluster's two servers is deleted; New SmartClone of a volume's
 * Snapshot Tasks menu; closing the repair prompt of a removal from a cluster; the volume list for
 * all groups after one for a single group; the message that refuses nodes of two groups;
 * exchanging the system of a multi-site cluster with its site kept; a server taken off its
 * volume list; the map view of a server that boots from an iSCSI volume its list does not hold;
 * the row of the node summary for a node of a group that the console has not found, and the file
 * that the summary exports.
 */
public class ConsoleGroupJobsTest
{
	private ConsoleStandIn nodes;

	private ConsoleStandIn.Run run(boolean aspenInGroupC, String job) throws Exception
	{
		nodes = ConsoleStandIn.forGroupJobs(aspenInGroupC).start();
		ConsoleStandIn.Run run = nodes.run(job);
		assertEquals(run.toString(), 0, run.exit);
		return run;
	}

	@After
	public void stop() throws Exception
	{
		if (nodes != null)
			nodes.stop();
	}

	@Test
	public void wizardCreatesAGroupWithAClusterAndAVolume() throws Exception
	{
		ConsoleStandIn.Run run = run(false, "wizard");
		assertTrue(run.toString(), run.has("wizard done true"));
		// the questions on the way: no DNS, no e-mail server, a virtual IP that answers (loopback)
		assertEquals(run.toString(), 3, run.lines.stream().filter(l -> l.startsWith("dialog ")).count());
		assertTrue(run.toString(), run.has("cluster Cluster-C stores 1"));
		// 5 GB in pages of 256 KB
		assertTrue(run.toString(), run.has("volume Group-C vol-c | 20480 | Wizard volume | volume |"));
		assertEquals("Group-C", nodes.node(nodes.aspen).managementGroup());
		assertEquals(13841, nodes.node(nodes.aspen).managerPort());
	}

	@Test
	public void newMultiSiteClusterHoldsNoNodeAsFailoverManager() throws Exception
	{
		ConsoleStandIn.Run run = run(false, "multisite");
		assertTrue(run.toString(), run.has("foms []"));
	}

	@Test
	public void volumeSnapshotAndScheduleAreCreatedEditedAndDeleted() throws Exception
	{
		ConsoleStandIn.Run run = run(false, "volumes");
		assertTrue(run.toString(), run.has("login Group-B true"));
		assertTrue(run.toString(), run.has("volume Group-B vol-b | 4096 | New volume | volume |"));
		assertTrue(run.toString(), run.has("volume Group-B vol-b | 8192 | Edited volume | volume |"));
		assertTrue(run.toString(), run.has("volume Group-B vol-b_ss1 | 8192 | Edited snapshot | snapshot |"));
		assertTrue(run.toString(), run.has("schedules Group-B [db-1_Sch_RC_Remote Remote side of db-1_Sch_RC 3600, vol-b_sch Daily 86400]"));
		assertTrue(run.toString(), run.has("schedules Group-B [db-1_Sch_RC_Remote Remote side of db-1_Sch_RC 3600, vol-b_sch Every two days 172800]"));
		assertTrue(run.toString(), run.has("schedules Group-B [db-1_Sch_RC_Remote Remote side of db-1_Sch_RC 3600]"));
		assertTrue(run.toString(), run.lines.get(run.lines.size() - 1).startsWith("volume Group-B db-1_Sch_RC_Pri.1 "));
		// each delete asks first, with the manager's warning of the data that goes
		assertEquals(run.toString(), 2, run.lines.stream().filter(l -> l.startsWith("dialog ")).count());
		assertTrue(run.toString(), run.lines.stream().anyMatch(l -> l.startsWith("dialog The data of vol-b_ss1 will be deleted.")));
		assertTrue(run.toString(), run.lines.stream().anyMatch(l -> l.startsWith("dialog The data of vol-b will be deleted.")));
	}

	@Test
	public void serverIsCreatedAndAVolumeAssignedToIt() throws Exception
	{
		ConsoleStandIn.Run run = run(false, "servers");
		assertTrue(run.toString(), run.has("server esx-b | New server | iqn.1998-01.com.vmware:esx-b"));
		assertTrue(run.toString(), run.has("volume Group-B vol-esx | 4096 | New volume | volume | esx-b"));
	}

	@Test
	public void serverClusterTakesTheServersAndTheirOldListsGo() throws Exception
	{
		ConsoleStandIn.Run run = run(false, "cluster");
		assertTrue(run.toString(), run.has("list cluster-b | esx-2 esx-b"));
		assertEquals(run.toString(), 1, run.lines.stream().filter(l -> l.startsWith("list ")).count());
	}

	@Test
	public void serverLeftAloneInAServerClusterIsShownOnceAsAServer() throws Exception
	{
		ConsoleStandIn.Run run = run(false, "uncluster");
		assertTrue(run.toString(), run.has("servers Servers (1) | esx-2"));
	}

	@Test
	public void volumeListForAllGroupsFollowsOneForASingleGroup() throws Exception
	{
		ConsoleStandIn.Run run = run(false, "lists");
		assertTrue(run.toString(), run.has("volumes [data-1 | Group-A, db-1 | Group-A]"));
		assertTrue(run.toString(), run.lines.stream().anyMatch(l -> l.startsWith("volumes ") && l.contains("db-1_remote | Group-B")));
	}

	@Test
	public void removingNodesOfTwoGroupsNamesTheGroupToLogInTo() throws Exception
	{
		ConsoleStandIn.Run run = run(false, "leave");
		assertTrue(run.toString(), run.lines.stream().anyMatch(l -> l.startsWith("dialog Log in to this management group first: Group-A ")));
	}

	@Test
	public void exchangeOnAMultiSiteClusterKeepsTheSiteAndExchangesTheSystem() throws Exception
	{
		nodes = ConsoleStandIn.forGroupJobs(false);
		for (Section s : nodes.data)
			if (s.name.equals("Group-A")) {
				s.list("cluster").get(0).put("multiSite", "true");
				s.list("store").add(Section.record("name=Aspen-1; serial=NODE0000000000003; address=" + nodes.aspen + "; port=13841; regName=Aspen-1; pages=2400000"));
			}
		nodes.node(nodes.aspen).set("managementGroup", "Group-A");
		ConsoleStandIn.Run run = nodes.start().run("swap");
		assertEquals(run.toString(), 0, run.exit);
		assertTrue(run.toString(), run.has("cluster Cluster-A NODE0000000000003 | site Denver"));
	}

	@Test
	public void snapshotIsCopiedToARemoteVolumeOfTheSecondGroup() throws Exception
	{
		ConsoleStandIn.Run run = run(true, "remote");
		assertTrue(run.toString(), run.has("login Group-C true"));
		assertTrue(run.toString(), run.has("login Group-B true"));
		assertTrue(run.toString(), run.has("volume Group-B vol-c_copy | 0 | New volume | volume |"));
		assertTrue(run.toString(), run.lines.stream().anyMatch(l -> l.startsWith("copy ") && l.endsWith(" | remote true | of Group-C/vol-c_ss1 | 4096")));
	}

	@Test
	public void newSmartCloneOfTheSnapshotTasksMenuOpensOneDialog() throws Exception
	{
		ConsoleStandIn.Run run = run(false, "clone");
		assertTrue(run.toString(), run.has("clone dialogs 1"));
	}

	@Test
	public void deletingTwoISNSServersAsksForAndDeletesEachSelectedOne() throws Exception
	{
		ConsoleStandIn.Run run = run(false, "isns");
		assertTrue(run.toString(), run.has("dialog Delete the iSNS server 10.0.0.3?"));
		assertTrue(run.toString(), run.has("dialog Delete the iSNS server 10.0.0.1?"));
		assertTrue(run.toString(), run.has("isns [10.0.0.2]"));
	}

	@Test
	public void closingTheRepairPromptLeavesTheClusterAsItWas() throws Exception
	{
		ConsoleStandIn.Run run = run(false, "remove");
		assertTrue(run.toString(), run.has("login Group-B true"));
		assertTrue(run.toString(), run.has("cluster Cluster-B stores 1"));
	}

	@Test
	public void sessionsLinkOpensTheSessionsTabOfAGroupWithIet() throws Exception
	{
		nodes = ConsoleStandIn.forGroupJobs(false);
		for (Section s : nodes.data)
			if (s.name.equals("Group-A"))
				s.set("ietIqn", "iqn.2003-01.org.example:group-a");
		ConsoleStandIn.Run run = nodes.start().run("sessions", "Group-A");
		assertEquals(run.toString(), 0, run.exit);
		assertTrue(run.toString(), run.has("tab iSCSI Sessions"));
	}

	@Test
	public void doubleClickOnAnAssignedServerOfAVolumeEditsThatServer() throws Exception
	{
		ConsoleStandIn.Run run = run(false, "serverlist");
		assertTrue(run.toString(), run.has("edit esx-1"));
	}

	@Test
	public void aNodeRunningAManagerThatItsGroupDoesNotListIsReportedOnce() throws Exception
	{
		nodes = ConsoleStandIn.forGroupJobs(false);
		nodes.node(nodes.aspen).set("managementGroup", "Group-A");
		nodes.node(nodes.aspen).set("managerPort", "13841");
		for (Section s : nodes.data)
			if (s.name.equals("Group-A"))
				s.list("store").add(Section.record("name=Aspen-1; serial=NODE0000000000003; address=" + nodes.aspen + "; port=13841; regName=Aspen-1"));
		ConsoleStandIn.Run run = nodes.start().run("check", "Group-A");
		assertEquals(run.toString(), 0, run.exit);
		assertEquals(run.toString(), 1, run.lines.stream().filter(l -> l.startsWith("dialog ") && l.contains("Aspen-1")).count());
	}

	@Test
	public void editSiteShowsTheGroupAndClusterOfItsNode() throws Exception
	{
		ConsoleStandIn.Run run = run(false, "site");
		assertTrue(run.toString(), run.lines.stream().anyMatch(l -> l.startsWith("site row Denver-1 | ") && l.contains(" | Group-A | Cluster-A | ")));
	}

	@Test
	public void remoteBandwidthEditorShowsTheBandwidthOfTheEditedGroup() throws Exception
	{
		nodes = ConsoleStandIn.forGroupJobs(false);
		for (Section s : nodes.data)
			if (s.name.equals("Group-B"))
				s.find("remoteGroup", "name", "Group-A").put("bandwidth", "1024");
		ConsoleStandIn.Run run = nodes.start().run("bandwidth");
		assertEquals(run.toString(), 0, run.exit);
		// Group-A's 2048 bytes a second to Group-B, not Group-B's 1024 to Group-A
		assertTrue(run.toString(), run.has("bandwidth | Custom: | 16 Kb/sec"));
	}

	@Test
	public void serverTakenOffAVolumeListKeepsItsFibreChannel() throws Exception
	{
		nodes = ConsoleStandIn.forGroupJobs(false);
		for (Section s : nodes.data)
			if (s.name.equals("Group-A")) {
				// the stand-in takes the description that the list's edit sends for the list's name
				s.find("volumeList", "name", "esx-1").put("description", "esx-1");
				s.find("server", "name", "esx-1").put("fc", "true");
				s.find("server", "name", "esx-1").put("wwns", "port-1,10:00:00:00:c9:00:00:01");
			}
		ConsoleStandIn.Run run = nodes.start().run("userlist");
		assertEquals(run.toString(), 0, run.exit);
		assertTrue(run.toString(), run.has("server esx-1 | list 0 | fc true | [port-1, 10:00:00:00:c9:00:00:01]"));
	}

	@Test
	public void serverMapViewDrawsTheISCSIVolumeTheServerBootsFrom() throws Exception
	{
		nodes = ConsoleStandIn.forGroupJobs(false);
		for (Section s : nodes.data)
			if (s.name.equals("Group-A")) {
				s.list("volume").add(Section.record("id=900; name=boot-1; cluster=Cluster-A; replication=1; len=4096; initialQuota=4096; reserveQuota=4096; stride=1"));
				s.find("server", "name", "esx-1").put("bootVolume", "900");
			}
		ConsoleStandIn.Run run = nodes.start().run("servermap", "Group-A", "esx-1");
		assertEquals(run.toString(), 0, run.exit);
		assertNull(run.toString(), run.line("exception "));
		String view = run.line("view ");
		assertNotNull(run.toString(), view);
		assertTrue(view, view.contains(" boot-1|") && view.contains(" data-1|") && view.contains(" esx-1|"));
	}

	@Test
	public void nodeSummaryShowsANodeOfTheGroupThatTheConsoleHasNotFound() throws Exception
	{
		nodes = ConsoleStandIn.forGroupJobs(false);
		for (Section s : nodes.data)
			if (s.name.equals("Group-A"))
				s.list("store").add(Section.record("name=Vail-1; serial=NODE0000000000004; address=" + nodes.aspen.replaceAll("3$", "4") + "; port=13841; regName=Vail-1; status=down"));
		ConsoleStandIn.Run run = nodes.start().run("summary");
		assertEquals(run.toString(), 0, run.exit);
		String row = run.lines.stream().filter(l -> l.startsWith("summary row ") && l.contains("NODE0000000000004")).findFirst().orElse(null);
		assertTrue(run.toString(), row != null);
		// its group, and the log-in prompt in the manager and special manager columns
		String[] cells = row.split(" \\| ");
		assertEquals(row, "Group-A", cells[13]);
		assertTrue(row, cells[14].contains("<u>") && cells[15].contains("<u>"));
	}

	@Test
	public void nodeSummaryExportKeepsEachValueInTheColumnOfItsHeader() throws Exception
	{
		nodes = ConsoleStandIn.forGroupJobs(false);
		ConsoleStandIn.Run run = nodes.start().run("summary", "export");
		assertEquals(run.toString(), 0, run.exit);
		assertTrue(run.toString(), run.lines.stream().anyMatch(l -> l.startsWith("csv Denver-1,")));
		// Denver-1's RAID configuration, "RAID 10: mirrored pairs, striped", holds a comma of its own
		for (String line : run.lines)
			if (line.startsWith("csv "))
				assertEquals(line, 27, line.split(",", -1).length);
	}
}
