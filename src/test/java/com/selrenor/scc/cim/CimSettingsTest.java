/*
 * Each test starts a fresh CimStandIn and takes the Denver node from it. A setting is read through
 * a CIM_Get class, changed, and written back through the matching CIM_Set class. The test checks
 * the node's own fields and then reads the setting again. The same Node object is shared with the
 * running service, so the node's fields reflect what the CIM calls did.
 */
package com.selrenor.scc.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selrenor.scc.event.DNSConfiguration;
import com.selrenor.scc.event.EmailConfiguration;
import com.selrenor.scc.event.EmailRecipient;
import com.selrenor.scc.event.SystemEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.sblim.wbem.cim.CIMAuthenticationException;

import standin.Node;

/**
 * The console's e-mail and DNS settings, read and changed over CIM (the CIM_Get/Set operations
 * on the console's CIM connection) against a stand-in node: the node's own state changes, so its
 * configuration service sees the same values, and the change is an event of the node's log.
 */
public class CimSettingsTest
{
	private CimStandIn nodes;
	private Node denver;

	@Before
	public void start() throws Exception
	{
		// A new CimStandIn for each test, so changed settings and logged events never leak into
		// the next test.
		nodes = new CimStandIn().start();
		denver = nodes.node(CimStandIn.DENVER);
	}

	@After
	public void stop()
	{
		nodes.stop();
	}

	@Test
	public void emailSettingsAreReadAndChanged() throws Exception
	{
		EmailConfiguration read = new CIM_GetEmailConfiguration(CimStandIn.GROUP).getEmailConfig(nodes.client(CimStandIn.DENVER));
		// Values the node holds before any change.
		assertEquals("127.0.0.1", read.getServerAddress());
		assertEquals(25, read.getServerPort());
		assertEquals("denver-1@stand-in.local", read.getSenderAddress());
		assertEquals("storage-admin@stand-in.local", read.getEmailRecipients().get(0).getAddress());

		read.setServerAddress("mail.stand-in.local");
		read.setServerPort(587);
		EmailRecipient ops = new EmailRecipient();
		ops.setAddress("ops@stand-in.local");
		ops.setSeverityList(new ArrayList<SystemEvent.SeverityLevel>(Arrays.asList(SystemEvent.SeverityLevel.CRITICAL, SystemEvent.SeverityLevel.WARNING)));
		ops.setMessageType(SystemEvent.MessageType.VERBOSE);
		// Replaces the whole recipient list with one recipient for Critical and Warning in verbose
		// form.
		read.setEmailRecipients(new ArrayList<EmailRecipient>(Arrays.asList(ops)));
		new CIM_SetEmailConfiguration(read, CimStandIn.GROUP, CimStandIn.DENVER).setEmailConfiguration(nodes.client(CimStandIn.DENVER));

		// The node keeps the port as text, so 587 reads back as "587".
		assertEquals("mail.stand-in.local", denver.get("smtpServer"));
		assertEquals("587", denver.get("smtpPort"));
		EmailConfiguration again = new CIM_GetEmailConfiguration(CimStandIn.GROUP).getEmailConfig(nodes.client(CimStandIn.DENVER));
		assertEquals("mail.stand-in.local", again.getServerAddress());
		assertEquals(587, again.getServerPort());
		// Exactly one recipient means the set replaced the earlier recipient rather than adding to
		// it.
		assertEquals(1, again.getEmailRecipients().size());
		EmailRecipient back = again.getEmailRecipient("ops@stand-in.local");
		assertEquals(Arrays.asList(SystemEvent.SeverityLevel.CRITICAL, SystemEvent.SeverityLevel.WARNING), back.getSeverityList());
		assertEquals(SystemEvent.MessageType.VERBOSE, back.getMessageType());
		// The change must be the newest entry of the node's log, made as user admin and naming the
		// e-mail policy in its message.
		Map<String, String> last = denver.list("event").get(denver.list("event").size() - 1);
		assertEquals("admin", last.get("user"));
		assertTrue(last.get("smsg"), last.get("smsg").contains("LHN_EmailNotificationPolicy"));
	}

	@Test
	public void dnsSettingsAreReadAndChanged() throws Exception
	{
		DNSConfiguration read = new CIM_GetDnsConfiguration(CimStandIn.GROUP).getDnsGlobalConfig(nodes.client(CimStandIn.DENVER));
		assertEquals("stand-in.local", read.getDomainName());
		assertEquals(Arrays.asList("127.0.0.53"), read.getDnsServerList());

		read.setDomainName("lab.stand-in.local");
		read.setDnsSuffixList(new ArrayList<String>(Arrays.asList("lab.stand-in.local", "stand-in.local")));
		read.setDnsServerList(new ArrayList<String>(Arrays.asList("127.0.0.54", "127.0.0.53")));
		new CIM_SetDnsConfiguration(read, CimStandIn.GROUP).setDnsConfiguration(nodes.client(CimStandIn.DENVER));

		// The node stores suffixes and servers as one space-separated string, in the order the
		// lists were given.
		assertEquals("lab.stand-in.local", denver.get("dnsDomain"));
		assertEquals("lab.stand-in.local stand-in.local", denver.get("dnsSuffixes"));
		assertEquals("127.0.0.54 127.0.0.53", denver.get("dnsServers"));
		DNSConfiguration again = new CIM_GetDnsConfiguration(CimStandIn.GROUP).getDnsGlobalConfig(nodes.client(CimStandIn.DENVER));
		assertEquals(Arrays.asList("127.0.0.54", "127.0.0.53"), again.getDnsServerList());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception
	{
		try {
			// A new connection over the secure URL with the right user but a wrong password; any
			// exception other than CIMAuthenticationException fails the test.
			new CIM_GetDnsConfiguration(CimStandIn.GROUP).getDnsGlobalConfig(
				new CIMConnection(nodes.secureUrl(CimStandIn.DENVER), CimStandIn.USER, "wrong").getCIMClient());
			fail("read with a wrong password");
		} catch (CIMAuthenticationException e) {
			// refused
		}
	}
}
