// Stand-in storage node program: the performance statistics that the node's CIM service answers
// (LHN_PerformanceStatisticsService.GatherStatistics), worked out from the node's state. Each volume
// of the node's management group carries a load that its size and replication set, swinging slowly
// around its mean; the counters of the volumes, clusters, servers, storage systems and NICs grow by it.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A statistic key is "Name" for the node itself (Nsm...) or "Name:object" (a cluster, volume or
 * server id, a store id, a NIC name). Counters (I/Os, bytes, latency in ms summed over the I/Os,
 * cache hits) start at 0 when the program starts; their sequence number is that start time, so a
 * new run tells the console that the counters began anew. Queue depths, percentages, memory use and
 * a store's latency are current values. A key naming nothing the node has is answered "N/A".
 */
final class CimStatistics
{
	/** The time the counters start from; also their sequence number. */
	static final long START = System.currentTimeMillis();
	/** The load of a volume swings by this share of its mean, once in this many seconds. */
	private static final double SWING = 0.3;
	private static final double PERIOD = 60;
	private static final long READ_SIZE = 8192;
	private static final long WRITE_SIZE = 4096;
	/** Milliseconds a read takes; a write takes one a copy (the volume's replication). */
	private static final double READ_LATENCY = 6;
	private static final double CACHE_HITS = 0.4;
	/** Unmaps are this share of the writes, taking this many milliseconds each. */
	private static final double UNMAPS = 0.05;
	private static final double UNMAP_LATENCY = 1;

	private CimStatistics()
	{
	}

	/** "value:timestamp:seqno" for the key at the time now, or null when the node has no such statistic. */
	static String answer(CimModel m, String key, long now)
	{
		String v = value(m, key, Math.max(0, now - START) / 1000.0);
		return v == null ? null : v + ":" + now + ":" + START;
	}

	/** The load of one volume: reads and writes a second, and their latencies in ms. */
	private static final class Load
	{
		final double reads, writes, writeLatency, phase;
		final double share;

		Load(Map<String, String> volume, double share)
		{
			boolean idle = ConfigCommands.yes(volume.get("readOnly")) || ConfigCommands.yes(volume.get("scratch"));
			reads = idle ? 0 : 100 + ManagerGroup.l(volume, "len", 0) / 256.0;
			writes = reads / 2;
			writeLatency = 2 * Math.max(1, ManagerGroup.l(volume, "replication", 1));
			phase = ManagerGroup.l(volume, "id", 0);
			this.share = share;
		}

		/** The seconds of mean load done by time t. */
		double done(double t)
		{
			double w = 2 * Math.PI / PERIOD;
			return share * (t + SWING / w * (Math.cos(phase) - Math.cos(w * t + phase)));
		}

		/** The load at time t, as a share of the mean. */
		double now(double t)
		{
			return share * (1 + SWING * Math.sin(2 * Math.PI / PERIOD * t + phase));
		}
	}

	private static String value(CimModel m, String key, double t)
	{
		int colon = key.indexOf(':');
		String name = colon < 0 ? key : key.substring(0, colon);
		String object = colon < 0 ? null : key.substring(colon + 1);
		if (name.startsWith("Nsm")) {
			String metric = name.substring(3);
			List<Load> loads = loads(m, "Store", store(m));
			if (metric.equals("CpuUptime") || metric.equals("CpuIdle"))
				return String.valueOf(cpu(m, loads, t, metric.equals("CpuIdle")));
			if (metric.equals("MemoryUtilization")) {
				double total = number(m.node.get("/lhn/public/system/info/meminfo/MemTotal"));
				return total <= 0 ? null : String.valueOf(100 * (total - number(m.node.get("/lhn/public/system/info/meminfo/MemFree"))) / total);
			}
			if (metric.equals("NicReadBytes") || metric.equals("NicWriteBytes")) {
				Map<String, String> nic = object == null ? null : m.node.find("nic", "name", object);
				if (nic == null)
					return null;
				boolean iscsi = ConfigCommands.yes(nic.get("iscsi"));
				// what the servers write comes in, what they read goes out
				return iscsi ? counter(metric.equals("NicReadBytes") ? "WriteBytes" : "ReadBytes", loads, t) : "0";
			}
			return counter(metric, loads, t);
		}
		for (String kind : new String[] { "Cluster", "Volume", "Server", "Store" })
			if (name.startsWith(kind) && object != null) {
				List<Load> loads = loads(m, kind, object);
				if (loads == null)
					return null;
				String metric = name.substring(kind.length());
				if (kind.equals("Store") && metric.equals("TotalLatency")) {
					double ios = rate(loads, t, true, true);
					return Long.toString(Math.round(ios == 0 ? 0 : (rate(loads, t, true, false) * READ_LATENCY + writeTime(loads, t)) / ios));
				}
				if (kind.equals("Volume") && metric.endsWith("Pct"))
					return percent(m, object, metric.substring(0, metric.length() - 3), t);
				return counter(metric, loads, t);
			}
		return null;
	}

	/**
	 * The loads of a cluster, volume, server or store of the node's group (a store bears its share
	 * of each cluster it is in), or null when the group has no such object. Outside a group the
	 * node's own store has no load.
	 */
	private static List<Load> loads(CimModel m, String kind, String id)
	{
		ManagerGroup g = m.group();
		List<Load> loads = new ArrayList<Load>();
		if (g == null)
			return kind.equals("Store") && id == null ? loads : null;
		synchronized (g) {
			if (kind.equals("Volume")) {
				Map<String, String> v = g.find("volume", "id", id);
				if (v == null)
					return null;
				loads.add(new Load(v, 1));
			} else if (kind.equals("Cluster")) {
				if (g.find("cluster", "id", id) == null)
					return null;
				for (Map<String, String> v : g.list("volume"))
					if (id.equals(v.get("cluster")))
						loads.add(new Load(v, 1));
			} else if (kind.equals("Server")) {
				Map<String, String> s = g.find("server", "id", id);
				if (s == null)
					return null;
				for (Map<String, String> acl : g.list("acl"))
					if (ConfigCommands.f(acl, "volumeList").equals(s.get("volumeList")) && g.find("volume", "id", acl.get("volume")) != null)
						loads.add(new Load(g.find("volume", "id", acl.get("volume")), 1));
			} else {
				if (id == null)
					return loads;
				if (g.find("store", "id", id) == null)
					return null;
				for (Map<String, String> c : g.list("cluster")) {
					List<String> stores = ManagerGroup.split(c.get("stores"));
					if (stores.contains(id))
						for (Map<String, String> v : g.list("volume"))
							if (c.get("id").equals(v.get("cluster")))
								loads.add(new Load(v, 1.0 / stores.size()));
				}
			}
		}
		return loads;
	}

	/** The id of the node's store in its group, or null. */
	private static String store(CimModel m)
	{
		ManagerGroup g = m.group();
		if (g == null)
			return null;
		Map<String, String> s = g.find("store", "serial", m.node.get("serial", ""));
		if (s == null)
			s = g.find("store", "name", m.node.get("hostname", ""));
		return s == null ? null : s.get("id");
	}

	private static String counter(String metric, List<Load> loads, double t)
	{
		double reads = 0, writes = 0, readTime = 0, writeTime = 0;
		for (Load l : loads) {
			reads += l.reads * l.done(t);
			writes += l.writes * l.done(t);
			writeTime += l.writes * l.done(t) * l.writeLatency;
		}
		readTime = reads * READ_LATENCY;
		double readsNow = rate(loads, t, true, false);
		double writesNow = rate(loads, t, false, true);
		double v;
		if (metric.equals("IoReads"))
			v = reads;
		else if (metric.equals("IoWrites"))
			v = writes;
		else if (metric.equals("IoTotal"))
			v = reads + writes;
		else if (metric.equals("ReadBytes"))
			v = reads * READ_SIZE;
		else if (metric.equals("WriteBytes"))
			v = writes * WRITE_SIZE;
		else if (metric.equals("TotalBytes"))
			v = reads * READ_SIZE + writes * WRITE_SIZE;
		else if (metric.equals("ReadLatency"))
			v = readTime;
		else if (metric.equals("WriteLatency"))
			v = writeTime;
		else if (metric.equals("TotalLatency"))
			v = readTime + writeTime;
		else if (metric.equals("CacheHits"))
			v = reads * CACHE_HITS;
		else if (metric.equals("ReadQDepth"))
			v = Math.round(readsNow * READ_LATENCY / 1000);
		else if (metric.equals("WriteQDepth"))
			v = Math.round(writeTime(loads, t) / 1000);
		else if (metric.equals("TotalQDepth"))
			v = Math.round((readsNow * READ_LATENCY + writeTime(loads, t)) / 1000);
		else if (metric.equals("IOUnmaps"))
			v = writes * UNMAPS;
		else if (metric.equals("LatencyUnmaps"))
			v = writes * UNMAPS * UNMAP_LATENCY;
		else if (metric.equals("QDepthUnmaps"))
			v = Math.round(writesNow * UNMAPS * UNMAP_LATENCY / 1000);
		else
			return null;
		return Long.toString((long) v);
	}

	/** I/Os a second at time t: the reads, the writes or both. */
	private static double rate(List<Load> loads, double t, boolean reads, boolean writes)
	{
		double r = 0;
		for (Load l : loads)
			r += ((reads ? l.reads : 0) + (writes ? l.writes : 0)) * l.now(t);
		return r;
	}

	/** The milliseconds the writes in progress at time t take, summed (Little's law). */
	private static double writeTime(List<Load> loads, double t)
	{
		double w = 0;
		for (Load l : loads)
			w += l.writes * l.now(t) * l.writeLatency;
		return w;
	}

	/** A volume's share of its cluster's reads, writes or I/Os now, in percent. */
	private static String percent(CimModel m, String volume, String metric, double t)
	{
		boolean reads = !metric.equals("IoWrites");
		boolean writes = !metric.equals("IoReads");
		ManagerGroup g = m.group();
		String cluster;
		synchronized (g) {
			cluster = ConfigCommands.f(g.find("volume", "id", volume), "cluster");
		}
		List<Load> all = loads(m, "Cluster", cluster);
		double total = all == null ? 0 : rate(all, t, reads, writes);
		return String.valueOf(total == 0 ? 0 : 100 * rate(loads(m, "Volume", volume), t, reads, writes) / total);
	}

	/**
	 * The node's seconds up, or of them those idle: the load average keeps the processors busy,
	 * and the I/Os of the node's store add to it (at most 70% of what is left).
	 */
	private static double cpu(CimModel m, List<Load> loads, double t, boolean idle)
	{
		String avg = m.node.get("/lhn/public/system/info/loadavg", "0").trim();
		double load = Math.min(1, number(avg.split("\\s+")[0]));
		double up = number(m.node.get("/lhn/public/system/info/uptime")) + t;
		if (!idle)
			return up;
		double mean = 0, ios = 0;
		for (Load l : loads) {
			mean += (l.reads + l.writes) * l.share;
			ios += (l.reads + l.writes) * l.done(t);
		}
		return up - load * up - (1 - load) * 0.7 * ios / (mean + 1000);
	}

	private static double number(String s)
	{
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
