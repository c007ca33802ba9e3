package com.selrenor.Hardware_API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selrenor.i18n.UserLocale;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The client's framing against a stand-in node: text whose UTF-8 length differs from its length
 * in characters, the locale request (sent transformed, answered in clear), and an EXTENDED reply
 * whose parts are the answers of both controllers of a couplet.
 */
public class HydraFramingTest
{
	private StandInForTests nodes;

	@Before
	public void start() throws Exception
	{
		nodes = new StandInForTests();
		nodes.node(StandInForTests.DENVER).set("peer", StandInForTests.BOULDER);
		nodes.start();
	}

	@After
	public void stop()
	{
		nodes.stop();
		UserLocale.getInstance().setCurrentLocale(null);
	}

	@Test
	public void textOutsideAsciiKeepsItsBytes() throws Throwable
	{
		DataRetrieverAndSetter dr = nodes.login(StandInForTests.BOULDER, "admin", "stand-in", false);
		dr.setHostName("Zürich-Öst-東京");
		assertEquals("Zürich-Öst-東京", dr.getHostName());
		dr.disconnect();
	}

	@Test
	public void sessionLocaleComesFromTheLocaleRequest() throws Throwable
	{
		UserLocale.getInstance().setCurrentLocale(Locale.JAPAN);
		DataRetrieverAndSetter dr = nodes.login(StandInForTests.BOULDER, "admin", "stand-in", false);
		assertEquals("ja_JP.utf8", dr.getSessionLocale());
		dr.disconnect();

		// A locale that the node does not offer: the client falls back to en_US.
		UserLocale.getInstance().setCurrentLocale(Locale.GERMANY);
		dr = nodes.login(StandInForTests.BOULDER, "admin", "stand-in", false);
		assertEquals("en_US.utf8", dr.getSessionLocale());
		dr.disconnect();
	}

	@Test
	public void extendedReplyFailsWhenOnePartFails() throws Throwable
	{
		DataRetrieverAndSetter dr = nodes.login(StandInForTests.DENVER, "admin", "stand-in", false);
		dr.setCoupletName("Pair-A");
		assertEquals("Pair-A", dr.getCoupletName());
		assertEquals("Pair-A", nodes.node(StandInForTests.BOULDER).get("coupletName"));

		nodes.node(StandInForTests.DENVER).set("peer", "127.0.0.99");
		try {
			dr.setCoupletName("Pair-B");
			fail("a couplet name was set with the peer controller down");
		} catch (CommandFailedException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("127.0.0.99"));
		}
		dr.disconnect();
	}
}
