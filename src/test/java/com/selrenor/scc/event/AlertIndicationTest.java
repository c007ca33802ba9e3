package com.selrenor.scc.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selrenor.scc.cim.CIMConnection;
import com.selrenor.scc.cim.CimStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.CimService;
import standin.Node;

/**
 * The console's indication listener (EventIndication, as its command line starts it) subscribes
 * at a stand-in node; an alert raised on the node then reaches it as an "alarm" indication, which
 * marks the management group's alarms for a refresh.
 */
public class AlertIndicationTest
{
	private CimStandIn nodes;

	@Before
	public void start() throws Exception
	{
		nodes = new CimStandIn().start();
	}

	@After
	public void stop()
	{
		nodes.stop();
		EventIndication.stopServer();
	}

	@Test
	public void anAlertReachesTheConsole() throws Exception
	{
		Node denver = nodes.node(CimStandIn.DENVER);
		CIMConnection connection = new CIMConnection(nodes.secureUrl(CimStandIn.DENVER), CimStandIn.USER, CimStandIn.PASSWORD);
		EventIndication listener = new EventIndication(connection.getCIMClient(), CimStandIn.DENVER, null, CimStandIn.GROUP, connection.getUser(), true);
		listener.setLocalHost("127.0.0.1");
		listener.listenForIndications();
		for (int i = 0; i < 100 && listener.isBusy(); i++)
			Thread.sleep(100);
		assertTrue(listener.isListening());
		assertEquals(1, denver.list("indicationSubscription").size());

		AlarmDataModel alarms = AlarmDataModel.getAlarmDataModel(CimStandIn.GROUP);
		alarms.setAlarmsSignal(false);
		CimService.raise(denver, "Critical", "20002", "DISK_FAILED", "Hardware", "Disk", "Disk 2", "", "Disk 2 of Denver-1 failed");
		for (int i = 0; i < 100 && !alarms.hasAlarmsSignal(); i++)
			Thread.sleep(100);
		assertTrue(alarms.hasAlarmsSignal());

		listener.stopListening();
		assertFalse(listener.isListening());
		assertEquals(0, denver.list("indicationSubscription").size());
	}
}
