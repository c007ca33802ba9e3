/*
 * Starts the shipped nodes on free ports before each test and stops them after. One test connects
 * through DataRetrieverAndSetter.connect with the secure flag set and checks the returned admin
 * user and a later read on the session. The other shows that a wrong password fails on the secure
 * path with the node's own message.
 */
package com.selrenor.Hardware_API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Node;

/**
 * The secure login: the password goes to the node's TLS port, the node answers with a token, and
 * the session on the plain port logs in with the token.
 */
public class SecureLoginTest
{
	private StandInForTests nodes;
	private Node denver;

	@Before
	public void start() throws Exception
	{
		// start returns the same object, so creating and starting can be chained.
		nodes = new StandInForTests().start();
		denver = nodes.node(StandInForTests.DENVER);
	}

	@After
	public void stop()
	{
		nodes.stop();
	}

	@Test
	public void secureLoginReturnsTheAdminUser() throws Throwable
	{
		DataRetrieverAndSetter dr = new DataRetrieverAndSetter(true);
		// The last argument true selects the secure login; the ports and version are taken from
		// the node's data.
		Info_AdminUser user = dr.connect("admin", "stand-in", StandInForTests.DENVER, denver.hydraPort(), denver.securePort(), 5000, denver.get("version"), true);
		assertTrue(dr.isLoggedIn());
		assertEquals("admin", user.getAdminUserName());
		assertEquals("Administrator", user.getDescription());
		assertEquals(Arrays.asList("Full_Administrator"), user.getAdminGroupList());
		assertEquals("Denver-1", dr.getHostName());
		dr.disconnect();
	}

	@Test
	public void wrongPasswordIsRefusedOnTheTlsPort() throws Exception
	{
		try {
			nodes.login(StandInForTests.DENVER, "admin", "stand-in-wrong", true);
			fail("logged in with a wrong password");
		} catch (CommandFailedException e) {
			// The message is the node's refusal text, passed through unchanged.
			assertEquals("Invalid user name or password", e.getMessage());
		}
	}
}
