package com.selrenor.Hardware_API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selrenor.Hardware_API.ProcessReturnedData.ProcessString;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;

import java.net.InetSocketAddress;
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
			assertEquals("Invalid user name or password", e.getMessage());
		}
	}

	@Test
	public void aTokenIsGoodForOneLogin() throws Exception
	{
		NetworkConnection tls = new NetworkConnection();
		tls.openTcpIp(new InetSocketAddress(StandInForTests.DENVER, denver.securePort()), true, 5000, null, new StringBuilder());
		String reply = new ProcessString().doProcess(tls, "login:/admin/stand-in/Version \"99.9.99\", Build \"9999\"");
		tls.closeTcpIp();
		String token = reply.split(":")[1];

		assertEquals("", plainLogin(token));
		try {
			plainLogin(token);
			fail("a token was taken twice");
		} catch (CommandFailedException e) {
			assertEquals("Invalid user name or password", e.getMessage());
		}
	}

	private String plainLogin(String token) throws Exception
	{
		NetworkConnection plain = new NetworkConnection();
		plain.openTcpIp(new InetSocketAddress(StandInForTests.DENVER, denver.hydraPort()), false, 5000, null, new StringBuilder());
		try {
			return new ProcessString().doProcess(plain, "login:/admin/" + token + "/Version \"99.9.99\", Build \"9999\"");
		} finally {
			plain.closeTcpIp();
		}
	}
}
