package com.selrenor.commandline;

import static com.selrenor.commandline.Srm.SrmSaniqResult.EXIT_TYPES.OP_FAILED;
import static com.selrenor.commandline.Srm.SrmSaniqResult.EXIT_TYPES.SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The command line against the stand-in management group: a volume is created, snapshotted,
 * listed, given an auto-grow size that reads back, and deleted with its snapshot; a second create
 * with the same name fails with the manager's reason.
 */
public class CommandLineJobTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		StandInGroups.start();
	}

	@Test
	public void volumeLifeCycle()
	{
		String a = StandInGroups.A;
		assertEquals(SUCCESS, StandInGroups.run(a, "create_volume", "job-vol", "Cluster-A", "1024").exit);
		StandInGroups.Run taken = StandInGroups.run(a, "create_volume", "job-vol", "Cluster-A", "1024");
		assertEquals(OP_FAILED, taken.exit);
		assertTrue(taken.message, taken.message.contains("already in use"));
		assertEquals(SUCCESS, StandInGroups.run(a, "volume_snapshot", "job-vol", "job-vol_ss1").exit);
		StandInGroups.Run list = StandInGroups.run(a, "print_volumes_snapshot_list", "job-vol");
		assertEquals(SUCCESS, list.exit);
		assertTrue(list.out, list.out.startsWith("job-vol_ss1    "));
		assertEquals(SUCCESS, StandInGroups.run(a, "volume_autogrow_set", "job-vol", "512").exit);
		assertEquals("512", StandInGroups.run(a, "volume_autogrow_get", "job-vol").out.trim());
		assertEquals(SUCCESS, StandInGroups.run(a, "volume_delete", "job-vol_ss1").exit);
		assertEquals(SUCCESS, StandInGroups.run(a, "volume_delete", "job-vol").exit);
		assertEquals(OP_FAILED, StandInGroups.run(a, "print_volumes_snapshot_list", "job-vol").exit);
		StandInGroups.Run info = StandInGroups.run(a, "print_management_group_information");
		assertEquals(SUCCESS, info.exit);
		assertFalse(info.out.contains("job-vol"));
	}
}
