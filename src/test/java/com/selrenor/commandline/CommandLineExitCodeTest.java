/*
 * Starts the shared groups once for the class, then runs one command line per bad-input case
 * through StandInGroups and asserts the EXIT_TYPES value each returns.
 */
package com.selrenor.commandline;

import static org.junit.Assert.assertEquals;

import com.selrenor.commandline.Srm.SrmSaniqResult.EXIT_TYPES;

import org.junit.BeforeClass;
import org.junit.Test;

/** The exit codes of the command line for bad input: usage, names, numbers, login and the manager's refusals. */
public class CommandLineExitCodeTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		StandInGroups.start();
	}

	@Test
	public void badInputGivesItsExitCode()
	{
		String a = StandInGroups.A;
		// Credentials and an address but no command give USAGE.
		assertEquals(EXIT_TYPES.USAGE, StandInGroups.runAs("admin", "stand-in", a).exit);
		assertEquals(EXIT_TYPES.UNKNOWN_COMMAND, StandInGroups.run(a, "volume_explode", "data-1").exit);
		// "auto" is not a number, so the command fails to parse.
		assertEquals(EXIT_TYPES.PARSE, StandInGroups.run(a, "volume_autogrow_set", "data-1", "auto").exit);
		assertEquals(EXIT_TYPES.AUTHENTICATION_FAILED, StandInGroups.runAs("admin", "wrong", a, "get_available_mode").exit);
		assertEquals(EXIT_TYPES.OP_FAILED, StandInGroups.run(a, "volume_snapshot", "no-such-volume", "x").exit);
		assertEquals(EXIT_TYPES.OP_FAILED, StandInGroups.run(a, "volume_make_primary", "data-1").exit);
		// The viewer's credentials are accepted but the delete is refused, which gives OP_FAILED
		// and not AUTHENTICATION_FAILED.
		assertEquals(EXIT_TYPES.OP_FAILED, StandInGroups.runAs("viewer", "viewer-1", a, "volume_delete", "data-1").exit);
	}
}
