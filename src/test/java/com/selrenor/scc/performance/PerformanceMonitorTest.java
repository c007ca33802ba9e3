package com.selrenor.scc.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.scc.cim.CIMConnection;
import com.selrenor.scc.cim.CimStandIn;
import com.selrenor.scc.dbd.VolumeStack;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import org.jfree.data.time.FixedMillisecond;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;

/**
 * The performance monitor's collection for a volume of the stand-in group, as a PerformanceWorker
 * and the data model do it: the statistics of the volume's PerformanceObject are gathered from the
 * node through CIMStatisticsSource, stamped with one time and handed to the object; a rate comes
 * from two samples of the node's moving counters, and a store's unmap latency from two counters.
 */
public class PerformanceMonitorTest
{
	private CimStandIn nodes;
	private CIMStatisticsSource source;

	@Before
	public void start() throws Exception
	{
		nodes = new CimStandIn().start();
		source = new CIMStatisticsSource(new CIMConnection(nodes.secureUrl(CimStandIn.DENVER), CimStandIn.USER, CimStandIn.PASSWORD));
	}

	@After
	public void stop()
	{
		nodes.stop();
	}

	@Test
	public void gathersTheRateOfAVolume() throws Exception
	{
		VolumePerfObject volume = new VolumePerfObject(volumeId("data-1"), "data-1", VolumeStack.Type.PRIMARY_VOLUME);
		PerformanceStatistic iops = add(volume, VolumePerfObject.IOPS_TOTAL_INFO);
		PerformanceStatistic depth = add(volume, VolumePerfObject.QUEUE_DEPTH_TOTAL_INFO);
		gather(volume);
		Thread.sleep(1500);
		gather(volume);
		// data-1 (40960 pages) does 260 reads and 130 writes a second, swinging by up to 30%
		assertFalse(iops.hasError());
		assertTrue("IOPS " + iops.getCurrentValue(), iops.getCurrentValue() > 390 * 0.69 && iops.getCurrentValue() < 390 * 1.31);
		assertFalse(depth.hasError());
		assertTrue("queue depth " + depth.getCurrentValue(), depth.getCurrentValue() >= 1);
	}

	@Test
	public void gathersTheUnmapLatencyOfAStore() throws Exception
	{
		// the group's records take ids in file order: its manager 1, the store of Denver-1 2
		ModulePerfObject node = new ModulePerfObject("Denver-1", "SN-1", "127.0.0.1", null, "2", true, "1");
		PerformanceStatistic latency = add(node, ModulePerfObject.TOTAL_LATENCY_UNMAP_INFO);
		gather(node);
		Thread.sleep(1500);
		gather(node);
		// each unmap of the stand-in takes 1 ms
		assertFalse(latency.hasError());
		assertEquals(1.0, latency.getCurrentValue(), 0.2);
	}

	@Test
	public void aVolumeTheNodeDoesNotHaveIsNotAvailable() throws Exception
	{
		VolumePerfObject gone = new VolumePerfObject("999999", "gone", VolumeStack.Type.PRIMARY_VOLUME);
		PerformanceStatistic depth = add(gone, VolumePerfObject.QUEUE_DEPTH_TOTAL_INFO);
		gather(gone);
		assertTrue(depth.hasError());
		assertEquals(0.0, depth.getCurrentValue(), 0.0);
	}

	@Test
	public void aNicEnabledAfterTheStartGetsOneSetOfStatistics() throws Exception
	{
		ModulePerfObject node = new ModulePerfObject("Denver-1", "SN-1", "127.0.0.1", ports("disabled"), "1", true, "1");
		node.updateNicList(ports("static"));
		node.updateNicList(ports("static"));
		assertEquals(1, node.getNetworkStatInfos(ModulePerfObject.NETWORK_UTILIZATION).size());
	}

	private static ArrayList<Info_Network> ports(String mode)
	{
		Info_Network eth0 = new Info_Network();
		eth0.setInterfaceName("eth0");
		eth0.setInterfaceType(Info_Network.TYPENIC);
		eth0.setIMode(mode);
		ArrayList<Info_Network> list = new ArrayList<Info_Network>();
		list.add(eth0);
		return list;
	}

	private static PerformanceStatistic add(PerformanceObject o, PerformanceStatisticInfo info)
	{
		PerformanceStatistic s = PerformanceStatistic.getStatistic(info, o, true);
		o.addStatistic(s);
		return s;
	}

	private void gather(PerformanceObject o) throws Exception
	{
		ArrayList<StatisticsValue> values = new ArrayList<StatisticsValue>();
		for (PerformanceStatistic s : o.getStatistics())
			values.addAll(s.getStatisticsList());
		FixedMillisecond now = new FixedMillisecond(new Date());
		for (StatisticsValue v : source.requestStatistics(values)) {
			v.setTime(now);
			// the data model hands a value to the object of the value's object id
			if (o.getId().equals(v.getObjectId()))
				o.updateStatistic(v);
		}
	}

	/** The id of the volume of this name in the node's group, as the node's CIM service lists it. */
	private String volumeId(String name) throws Exception
	{
		Enumeration<?> e = nodes.client(CimStandIn.DENVER).enumerateInstances(new CIMObjectPath("LHN_StorageVolume", "/root/cimv2"));
		while (e.hasMoreElements()) {
			CIMInstance i = (CIMInstance) e.nextElement();
			if (name.equals(i.getProperty("ElementName").getValue().getValue()))
				return String.valueOf(i.getProperty("DeviceID").getValue().getValue());
		}
		throw new AssertionError("no volume " + name);
	}
}
