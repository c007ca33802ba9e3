package com.selrenor.commandline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.selrenor.scc.ConsoleStandIn;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.PropertyEntry;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_dialogs.ClusterEditData;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Operations built by the console's Operation with the arguments its dialogs pass, sent to the
 * stand-in's manager of Group-A and read back through the GLOBAL the console parses: a cluster's
 * virtual IP (EditIscsiDialog), a roll back (RollbackVolume_Invis), a property set (the Time
 * tab's NTP servers) and a new server cluster whose volume list is id 0 (ServerClusterEdit). A
 * connection that the manager closes is reported as a problem.
 */
public class ConsoleOperationWireTest
{
	private interface Op
	{
		DbdMessage make(systemIdDataModel m, Global g) throws Exception;
	}

	private String address;

	/** Sends the operation over a new connection, as the command line does; the GLOBAL after it. */
	private Global send(Op op) throws Throwable
	{
		MessageListener l = new MessageListener(60);
		try {
			systemIdDataModel m = l.getSysIdDataModel(address, StandInGroups.USER, StandInGroups.PASSWORD);
			long seqno = l.getSeqno();
			l.getClient().sendMessage(op.make(m, m.getGlobal()), true);
			while (!l.haveResponse())
				l.checkTimeoutAndProblems_AndSleep();
			assertFalse(l.getResponseString(), l.isOperationFAILED());
			while (l.getSeqno() <= seqno)
				l.checkTimeoutAndProblems_AndSleep();
			return l.getGlobal();
		} finally {
			l.logout();
		}
	}

	@Test
	public void operationsAsTheDialogsSendThem() throws Throwable
	{
		ConsoleStandIn standIn = ConsoleStandIn.forGroupJobs(false).start();
		Operation.checkForQuorum = false;
		try {
			address = standIn.denver;
			// virtual IPs first, masks second
			Global g = send((m, x) -> {
				ClusterEditData c = new ClusterEditData(m, x.getClusters()[0]);
				return Operation.clusterVIPSet(c.getCluster().getId(), "Cluster-A", null, c.getStores(), c.getDgroups(), "", false,
					new System_Inet[] { new System_Inet("127.0.0.21") }, new System_Inet[] { new System_Inet("255.255.255.0") }, m, false);
			});
			Cluster c = g.getCluster(new Name("Cluster-A"));
			assertEquals("127.0.0.21 255.255.255.0", c.getVirtualIPs()[0].fromLongToString() + " " + c.getSubnetMasks()[0].fromLongToString());

			// the volume first, the snapshot second
			g = send((m, x) -> Operation.rollbackVolume(m, x.getVolume(new Name("data-1")).getId(), x.getVolume(new Name("data-1_ss1")).getId()));
			assertEquals("data-1_ss1", ((VolumeStack) g.getVolume(new Name("data-1"))).getNextChildStack(g).getVolumeName().toString());

			// the value where the builder names the name, the property's time where it names the value
			g = send((m, x) -> Operation.propertyAdd("ntp-server", "127.0.0.5:1", m, false));
			g = send((m, x) -> {
				PropertyEntry p = x.getPropertyList()[0];
				return Operation.propertySet(p.getId(), "127.0.0.6:1", p.getlTime().getUsecs(), m, false);
			});
			assertEquals("ntp-server 127.0.0.6:1", g.getPropertyList()[0].getName() + " " + g.getPropertyList()[0].getValue());

			// a volume list made in the same request is volume list 0
			g = send((m, x) -> {
				Client_Auth s = x.getClientAuth(new Name("esx-1"));
				return Operation.composeOperations(new ArrayList<DbdMessage>(Arrays.asList(
					Operation.addVolumeList(false, new Name("cluster-1"), new Name(""), m, false),
					Operation.setUser2(false, s.getId(), s.getDescription(), new Id(0L), false, new Name(""), false, new ArrayList<>(),
						s.is_iSCSI_Enabled(), s.getClient_IQNName(), s.is_chap_required(), s.getClient_CHAPName(), s.getClient_Target_Secret(),
						s.getClient_Initiator_Secret(), false, new ArrayList<String>(), new DbString(s.getIpAddress()), m, false),
					Operation.addClientVolumeList(false, new Id(0L), x.getVolume(new Name("db-1")).getId(), true, true, false, new long[0], m, false))),
					"", m, false);
			});
			VolumeList list = g.getVolumeList(new Name("cluster-1"));
			assertEquals(list.getId(), g.getClientAuth(new Name("esx-1")).getVolumeListId());
			assertEquals("db-1", list.getListOfVolumes(g).get(0).getVolumeName().toString());
		} finally {
			standIn.stop();
		}
	}

	@Test
	public void aClosedManagerConnectionIsReported() throws Throwable
	{
		ConsoleStandIn standIn = ConsoleStandIn.forGroupJobs(false).start();
		MessageListener l = new MessageListener(60);
		try {
			l.getSysIdDataModel(standIn.denver, StandInGroups.USER, StandInGroups.PASSWORD);
		} finally {
			standIn.stop();
		}
		try {
			for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;)
				l.checkTimeoutAndProblems_AndSleep();
			fail("the manager closed the connection and the client waited on");
		} catch (Exception e) {
			assertEquals("of the problem stated above so we are bailing out.", e.getMessage());
		} finally {
			l.logout();
		}
	}
}
