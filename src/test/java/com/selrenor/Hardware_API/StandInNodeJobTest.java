package com.selrenor.Hardware_API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BoxTime;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskPreQual;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_NTP;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The hardware API, as the console joins it (DataRetrieverAndSetter), against a stand-in node:
 * log in, read the node's identity, RAID, disks, NICs and time, change the host name and the NTP
 * servers and read them back.
 */
public class StandInNodeJobTest
{
	private StandInForTests nodes;

	@Before
	public void start() throws Exception
	{
		nodes = new StandInForTests().start();
	}

	@After
	public void stop()
	{
		nodes.stop();
	}

	@Test
	public void readsAndChangesANode() throws Throwable
	{
		// The node's version begins with 9, and 9 < 10, so StandInForTests.login builds the client
		// with false.
		DataRetrieverAndSetter dr = nodes.login(StandInForTests.BOULDER, "admin", "stand-in", false);
		assertEquals("Boulder-1", dr.getHostName());
		assertEquals("9.0.00.3560.0", dr.getSoftwareVersion());
		assertEquals("Normal", dr.getRaidStatus().getHydraString());
		assertEquals("ParityAndStripe", dr.getRAIDConfig().GetHydraString());
		List<Info_DiskPreQual> disks = dr.getDiskListPreQual();
		assertEquals(3, disks.size());
		assertEquals("Disk 2", disks.get(1).getDiskName());
		assertEquals("Active", disks.get(1).getDiskState());
		Info_Network eth0 = dr.getNicList().get(0);
		assertEquals("eth0", eth0.getInterfaceName());
		assertEquals("127.0.0.2", eth0.getNicAddress());
		assertEquals("02:00:7F:00:00:02", eth0.getNicMacAddress());
		// The node reports its current GMT time, so only year and month are compared with this
		// machine's clock; both months are zero-based.
		Info_BoxTime t = dr.getBoxTime();
		Calendar now = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		assertEquals(now.get(Calendar.YEAR), t.getYear());
		assertEquals(now.get(Calendar.MONTH), t.getMonth());
		assertEquals("Europe/Berlin", dr.getTimeZone());
		// The node's zone list has as many entries as the JVM's available zone IDs.
		assertEquals(TimeZone.getAvailableIDs().length, dr.getTimeZoneList().size());

		dr.setHostName("Boulder-2");
		dr.addNTPServer("127.0.0.125", "prefer");
		dr.delNTPServer(new ArrayList<String>(Arrays.asList("127.0.0.123")));
		assertEquals("Boulder-2", dr.getHostName());
		List<Info_NTP> ntp = dr.getNTPList();
		assertEquals(2, ntp.size());
		assertEquals("127.0.0.124", ntp.get(0).getServer());
		assertFalse(ntp.get(0).getPrefer());
		assertEquals("127.0.0.125", ntp.get(1).getServer());
		assertTrue(ntp.get(1).getPrefer());
		// Disconnects before the second login, which then sees the host name written above.
		dr.disconnect();

		// A new session sees the changed node.
		dr = nodes.login(StandInForTests.BOULDER, "admin", "stand-in", false);
		assertEquals("Boulder-2", dr.getHostName());
		dr.disconnect();
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception
	{
		DataRetrieverAndSetter dr = new DataRetrieverAndSetter(false);
		try {
			// With secure false, the secure port is passed as 0 and the version as null.
			dr.connect("admin", "not-the-password", StandInForTests.BOULDER, nodes.node(StandInForTests.BOULDER).hydraPort(), 0, 5000, null, false);
			fail("logged in with a wrong password");
		} catch (CommandFailedException e) {
			assertEquals("Invalid user name or password", e.getMessage());
		}
		// A refused login leaves the client neither logged in nor holding an open socket.
		assertFalse(dr.isLoggedIn());
		assertFalse(dr.isSocketConnected());
	}
}
