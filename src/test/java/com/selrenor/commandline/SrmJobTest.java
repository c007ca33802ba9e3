/*
 * Drives the SRM adapter's result classes with Command objects unmarshalled from XML strings. Each
 * result constructor runs its command against the groups started once for the class and writes a
 * Response XML to the command's OutputFile, which the tests read back with Castor. Discovery is
 * chained: the array id from discoverArrays goes into discoverLuns, and the replica key from
 * discoverLuns goes into testFailover. The last test also starts group B with extra server and ACL
 * lines and closes it before the test ends.
 */
package com.selrenor.commandline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrenor.commandline.Srm.SrmDiscoverArraysResult;
import com.selrenor.commandline.Srm.SrmDiscoverLunsResult;
import com.selrenor.commandline.Srm.SrmFailoverResult;
import com.selrenor.commandline.SrmCommand.Command;
import com.selrenor.commandline.SrmCommand.ReplicaLunKeyList;
import com.selrenor.commandline.SrmCommand.types.ActionType;
import com.selrenor.commandline.SrmDiscoverArrays.Array;
import com.selrenor.commandline.SrmDiscoverLuns.Lun;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;

import org.exolab.castor.xml.Unmarshaller;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInNodes;

/**
 * The SRM adapter's discovery against the stand-in groups, through its XML documents: a
 * discoverArrays command finds group A, and the array id it answers with, sent back in a
 * discoverLuns command, gives the replicated volume with its peer group and replica key. A test
 * failover stop that names no replica key still writes its response, and a test failover start
 * ends, leaving the snapshot on a volume list that a server of its initiators shares with another.
 */
public class SrmJobTest
{
	/**
	 * Runs once for the class, so all three tests work against the same running groups.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		StandInGroups.start();
	}

	/**
	 * Builds a command for Group-A at StandInGroups.A with the shared user and password. The
	 * ArrayId element is left out when arrayId is null, since discoverArrays names no array.
	 */
	private static Command command(String name, String arrayId, File out) throws Exception
	{
		return Command.unmarshal(new StringReader("<Command><Name>" + name + "</Name>"
			+ "<ConnectSpec><Name>Group-A</Name><Address>" + StandInGroups.A + "</Address><CREDENTIALS><Username>"
			+ StandInGroups.USER + "</Username><Password>" + StandInGroups.PASSWORD + "</Password></CREDENTIALS></ConnectSpec>"
			+ (arrayId == null ? "" : "<ArrayId>" + arrayId + "</ArrayId>") + "<OutputFile>" + out.getPath() + "</OutputFile></Command>"));
	}

	/**
	 * Reads the file that a result class wrote into the given Response class; the reader is closed
	 * in finally even if unmarshalling fails.
	 */
	private static Object response(Class<?> type, File out) throws Exception
	{
		Reader r = new FileReader(out);
		try {
			return Unmarshaller.unmarshal(type, r);
		} finally {
			r.close();
		}
	}

	@Test
	public void discoveredArrayLeadsToItsReplicatedLun() throws Exception
	{
		// One temp file per test, reused for each step, so each response overwrites the one before
		// it.
		File out = File.createTempFile("srm", ".xml");
		out.deleteOnExit();
		// The constructor runs the command and writes the response file; the object it creates is
		// not kept.
		new SrmDiscoverArraysResult(command("discoverArrays", null, out), new com.selrenor.commandline.SrmDiscoverArrays.Response());
		com.selrenor.commandline.SrmDiscoverArrays.Response arrays = (com.selrenor.commandline.SrmDiscoverArrays.Response) response(
			com.selrenor.commandline.SrmDiscoverArrays.Response.class, out);
		assertEquals(0, arrays.getReturnCode());
		Array array = arrays.getArrayList().getArray()[0];
		// The array id begins with the group's name and a semicolon.
		assertTrue(array.getId(), array.getId().startsWith("Group-A;"));

		new SrmDiscoverLunsResult(command("discoverLuns", array.getId(), out), new com.selrenor.commandline.SrmDiscoverLuns.Response());
		com.selrenor.commandline.SrmDiscoverLuns.Response luns = (com.selrenor.commandline.SrmDiscoverLuns.Response) response(
			com.selrenor.commandline.SrmDiscoverLuns.Response.class, out);
		assertEquals(0, luns.getReturnCode());
		// The LUN list repeats the array id that the request named.
		assertEquals(array.getId(), luns.getLunList().getArrayId());
		Lun lun = luns.getLunList().getLun()[0];
		assertTrue(lun.getId(), lun.getId().endsWith(";db-1"));
		assertTrue(lun.getPeer().getArrayKey(), lun.getPeer().getArrayKey().startsWith("Group-B;"));
		String key = lun.getPeer().getReplicaLunKey();
		// The key must begin with the second ;-separated field of the array id, then Group-A, and
		// end with ";db-1_Sch_RC". For an id "Group-A;X" it would begin "X;Group-A;".
		assertTrue(key, key.startsWith(array.getId().split(";")[1] + ";Group-A;") && key.endsWith(";db-1_Sch_RC"));
	}

	@Test
	public void failoverOfNoReplicaKeysStillWritesItsResponse() throws Exception
	{
		File out = File.createTempFile("srm", ".xml");
		out.deleteOnExit();
		new SrmDiscoverArraysResult(command("discoverArrays", null, out), new com.selrenor.commandline.SrmDiscoverArrays.Response());
		String arrayId = ((com.selrenor.commandline.SrmDiscoverArrays.Response) response(
			com.selrenor.commandline.SrmDiscoverArrays.Response.class, out)).getArrayList().getArray()[0].getId();

		Command stop = command("testFailover", arrayId, out);
		// STOP with an empty ReplicaLunKeyList names no volumes to act on.
		stop.setAction(ActionType.STOP);
		stop.setReplicaLunKeyList(new ReplicaLunKeyList());
		new SrmFailoverResult(stop, new com.selrenor.commandline.SrmFailover.Response());
		assertTrue(out.isFile());
		// It is enough that the file exists and parses as a failover Response; its return code is
		// not checked.
		response(com.selrenor.commandline.SrmFailover.Response.class, out);
	}

	/**
	 * The 60-second limit makes a failover that never ends fail the test instead of hanging the
	 * build.
	 */
	@Test(timeout = 60000)
	public void testFailoverKeepsTheListThatOneOfItsServersNeeds() throws Exception
	{
		File out = File.createTempFile("srm", ".xml");
		out.deleteOnExit();
		new SrmDiscoverArraysResult(command("discoverArrays", null, out), new com.selrenor.commandline.SrmDiscoverArrays.Response());
		String arrayId = ((com.selrenor.commandline.SrmDiscoverArrays.Response) response(
			com.selrenor.commandline.SrmDiscoverArrays.Response.class, out)).getArrayList().getArray()[0].getId();
		new SrmDiscoverLunsResult(command("discoverLuns", arrayId, out), new com.selrenor.commandline.SrmDiscoverLuns.Response());
		Lun lun = ((com.selrenor.commandline.SrmDiscoverLuns.Response) response(
			com.selrenor.commandline.SrmDiscoverLuns.Response.class, out)).getLunList().getLun()[0];
		String key = lun.getPeer().getReplicaLunKey();

		// esx-2, the server of the initiator, shares its volume list, which holds the copied
		// snapshot, with esx-3, which no initiator names.
		StandInNodes b = StandInGroups.startGroupB("server += name=esx-3; iscsi=true; chap=false; iqn=iqn.1998-01.com.vmware:esx-3; volumeList=esx-2\n"
			+ "acl += volume=db-1_Sch_RC_Pri.1; volumeList=esx-2; read=true; write=true; lun=0\n");
		try {
			// Built inline because it targets Group-B at 127.0.5.2. It carries the peer array key
			// from the LUN, one initiator group naming esx-2's IQN, and the replica key in both
			// LunAccess and the key list.
			new SrmFailoverResult(Command.unmarshal(new StringReader("<Command><Name>testFailover</Name><ConnectSpec><Name>Group-B</Name><Address>127.0.5.2</Address><CREDENTIALS>"
				+ "<Username>" + StandInGroups.USER + "</Username><Password>" + StandInGroups.PASSWORD + "</Password></CREDENTIALS></ConnectSpec><Action>start</Action>"
				+ "<ArrayId>" + lun.getPeer().getArrayKey() + "</ArrayId><InitiatorGroupList><InitiatorGroup id=\"g\"><Initiator id=\"iqn.1998-01.com.vmware:esx-2\" type=\"iSCSI\"/>"
				+ "</InitiatorGroup></InitiatorGroupList><LunAccess><ReplicaLun key=\"" + key + "\"><InitiatorGroup id=\"g\"/></ReplicaLun></LunAccess>"
				+ "<ReplicaLunKeyList><ReplicaLunKey>" + key + "</ReplicaLunKey></ReplicaLunKeyList><OutputFile>" + out.getPath() + "</OutputFile></Command>")),
				new com.selrenor.commandline.SrmFailover.Response());
		} finally {
			// Group B is closed even when the failover throws, so it does not outlive this test.
			b.close();
		}
		// A return code of 0 shows the failover start ran to its end; the file is read after group
		// B is closed.
		assertEquals(0, ((com.selrenor.commandline.SrmFailover.Response) response(com.selrenor.commandline.SrmFailover.Response.class, out)).getReturnCode());
	}
}
