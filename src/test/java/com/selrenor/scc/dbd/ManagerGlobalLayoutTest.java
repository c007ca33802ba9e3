package com.selrenor.scc.dbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.io.InputStream;
import java.io.StringReader;
import java.util.Scanner;

import org.junit.Test;

import standin.ManagerGroup;
import standin.ManagerService;
import standin.Section;

/**
 * The stand-in manager's GLOBAL message for every database version the client accepts, read by
 * the client's own parser (DbdMessage, Global and the record classes): every byte is consumed, and
 * the records come back with their names, links and settings; its STATUS gives quorum with the
 * group's managers running.
 */
public class ManagerGlobalLayoutTest
{
	private static final String[] VERSIONS = { "4.0", "4.1", "4.2", "5.0", "6.0", "6.1", "6.3", "6.5", "6.6", "7.0", "7.1",
		"8.0", "8.5", "9.0", "9.5", "10.0", "10.5", "11.0", "11.5", "12.0" };

	/** The shipped groups, renamed for the version (each version loads its own) and set to it. */
	private static ManagerGroup group(String version, String which) throws Exception
	{
		InputStream in = ManagerGlobalLayoutTest.class.getClassLoader().getResourceAsStream("standin/groups.txt");
		String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		text = text.replaceAll("(?m)^version = .*$", "version = " + version).replace("Group-A", "A" + version).replace("Group-B", "B" + version);
		return ManagerGroup.get(which + version, Section.read(new StringReader(text)));
	}

	private static Global parse(ManagerGroup g) throws Exception
	{
		DbdMessage msg = new DbdMessage(ManagerService.globalMessage(g));
		assertEquals(DbdMessage.GLOBAL, msg.getType());
		return new Global(msg, false);
	}

	@Test
	public void everyVersionParsesWithItsRecords() throws Exception
	{
		for (String v : VERSIONS) {
			ManagerGroup g = group(v, "A");
			Global a = parse(g);
			assertEquals(v, "A" + v, a.getSystemId());
			DbdMessage status = new DbdMessage(ManagerService.statusMessage(g));
			assertEquals(DbdMessage.STATUS, status.getType());
			assertTrue(v, new Status(status, null).isEnabled(a));
			VolumeStack db = (VolumeStack) a.getVolume(new Name("db-1"));
			assertEquals(v, 20480, db.getLen());
			assertEquals(v, "db-1_Sch_RC.1", db.getNextChildStack(a).getVolumeName().toString());
			assertEquals(v, "Cluster-A", a.getCluster(db.getCluster(a)).getNameIdName().toString());
			assertEquals(v, 1, db.getAclArray().length);
			if (a.canDo61Stuff()) {
				assertEquals(v, a.getVolumeList(new Name("esx-1")).getId(), db.getAclArray()[0].getAuthId());
				assertEquals(v, "iqn.1998-01.com.vmware:esx-1", a.getClientAuth(new Name("esx-1")).getClient_IQNName().toString());
				VolumeStack snap = (VolumeStack) a.getVolume(new Name("data-1_ss1"));
				assertEquals(v, "data-1_ss1_tmp", a.getEachScratchVolumeStack(snap).get(0).getVolumeName().toString());
			}
			if (a.canDo42Stuff()) {
				Schedule copy = a.getSchedules()[0];
				assertEquals(v, Schedule.PRIMARY_COPY_SCHEDULE, copy.GetScheduleType());
				Global b = parse(group(v, "B"));
				assertEquals(v, b.getMD5().toHexString(), a.getRemoteMGInfo(copy.matching_primary_schedule.grp_id).getMD5().toHexString());
				assertEquals(v, b.getSchedules()[0].getId(), copy.matching_primary_schedule.other_id);
				VolumeStack copied = ((VolumeStack) b.getVolume(new Name("db-1_remote"))).getNextChildStack(b);
				assertTrue(v, copied.isRemoteCopy_RC(b));
				assertEquals(v, 100, copied.getPercentDone_RC());
				if (a.canDo65Stuff())
					assertEquals(v, a.getMD5().toHexString(), copied.getOriginalMgMd5().toHexString());
			}
		}
	}

	/** Before 4.2 a group has no remote copy record, before 6.0 its servers no fibre channel names. */
	@Test
	public void everyVersionBuildsItsStatusAndServerTips() throws Exception
	{
		for (String v : VERSIONS) {
			Global a = parse(group(v, "A"));
			a.buildAllStatusStrings(new systemIdDataModel(a.getSystemId(), a, 3, null));
			assertEquals(v, "Normal", ((VolumeStack) a.getVolume(new Name("db-1"))).getStatusString().toString());
			assertTrue(v, a.getClientAuth(new Name("esx-1")).getToolTipText(a).contains("esx-1"));
		}
	}
}
