// Stand-in storage node program: the node's event log. It lives in the node's state (the list
// "event", one record an event) so that every service of the node can add to it; the CIM service
// reads it for the console (LHN_AlertAndEventLog) and tells subscribed listeners of new events.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * An event record holds the fields of the event line that the console parses: "key=value" pairs
 * joined by '|', a '|' inside a value written as "\|". The time "ts" is GMT, yyyyMMddHHmmss and
 * four digits of ten-thousandths of a second. The data file may seed events with "ago" (seconds
 * before the start) in place of "ts". Events of severity Critical or Warning are the node's
 * alerts. When the ageing policy (eventAgingMonths) is set, older events are dropped.
 */
final class CimEvents
{
	static final String[] KEYS = { "ts", "eid", "esym", "etyp", "ecmp", "otyp", "_otyp", "oattr", "state", "sev",
		"onam", "user", "mmsg", "smsg", "vmsg", "cluster", "mgroup", "tag", "host" };

	private CimEvents()
	{
	}

	/** Adds an event to the node's log and returns its record. */
	static Map<String, String> add(Node node, String sev, String eid, String esym, String component, String objectType,
		String object, String user, String message)
	{
		Map<String, String> r = new LinkedHashMap<String, String>();
		synchronized (node) {
			r.put("ts", timestamp(System.currentTimeMillis()));
			r.put("eid", eid);
			r.put("esym", esym);
			r.put("etyp", isAlert(sev) ? "Alarm" : "Event");
			r.put("ecmp", component);
			r.put("otyp", objectType);
			r.put("_otyp", objectType);
			r.put("onam", object);
			r.put("sev", sev);
			r.put("user", user == null ? "" : user);
			r.put("mmsg", message);
			r.put("smsg", message);
			r.put("vmsg", message);
			r.put("mgroup", group(node));
			r.put("host", node.get("hostname", ""));
			node.list("event").add(r);
			age(node);
		}
		return r;
	}

	static boolean isAlert(String sev)
	{
		return "Critical".equalsIgnoreCase(sev) || "Warning".equalsIgnoreCase(sev);
	}

	static String group(Node node)
	{
		return node.managementGroup().equals(Node.NO_GROUP) ? "" : node.managementGroup();
	}

	/** GMT yyyyMMddHHmmss and ten-thousandths of a second. */
	static String timestamp(long millis)
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(millis)) + String.format("%04d", (millis % 1000) * 10);
	}

	static long millis(String ts)
	{
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			f.setTimeZone(TimeZone.getTimeZone("GMT"));
			return f.parse(ts.substring(0, 14)).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** The event line of a record. */
	static String line(Map<String, String> r)
	{
		StringBuilder sb = new StringBuilder();
		for (String k : KEYS) {
			String v = r.get(k);
			if (v == null)
				continue;
			if (sb.length() > 0)
				sb.append('|');
			sb.append(k).append('=').append(v.replace("\\", "").replace("|", "\\|"));
		}
		return sb.toString();
	}

	/** At the start of the node: the seeded events get their times, and the policy is applied. */
	static void prepare(Node node)
	{
		synchronized (node) {
			long now = System.currentTimeMillis();
			for (Map<String, String> r : node.list("event")) {
				String ago = r.remove("ago");
				if (r.get("ts") == null)
					r.put("ts", timestamp(now - 1000L * Long.parseLong(ago == null ? "0" : ago.trim())));
				if (r.get("host") == null)
					r.put("host", node.get("hostname", ""));
				if (r.get("mgroup") == null)
					r.put("mgroup", group(node));
			}
			age(node);
		}
	}

	/** Drops the events older than the ageing policy allows. */
	static void age(Node node)
	{
		synchronized (node) {
			int months = node.getInt("eventAgingMonths", 0);
			if (months <= 0)
				return;
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			c.add(Calendar.MONTH, -months);
			String oldest = timestamp(c.getTimeInMillis());
			List<Map<String, String>> kept = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : node.list("event"))
				if (r.get("ts") != null && r.get("ts").compareTo(oldest) >= 0)
					kept.add(r);
			node.list("event").retainAll(kept);
		}
	}

	/**
	 * The records that GetRecords answers for the options of its OptionArray: Type=AllAlerts or
	 * AllEvents, Filter=Time:And:from:to (GMT yyyyMMddHHmmss, both ends included),
	 * NsmIpAddresses=a;b (the running nodes named, else the gateway alone) and Flags=1 (a histogram:
	 * "yyyyMMdd|events|bytes" for each day with events). Oldest first.
	 */
	static List<String> select(Node gateway, List<String> options)
	{
		boolean alertsOnly = false;
		boolean histogram = false;
		String from = null;
		String to = null;
		List<Node> nodes = new ArrayList<Node>();
		for (String o : options) {
			int eq = o.indexOf('=');
			String key = eq < 0 ? o : o.substring(0, eq);
			String value = eq < 0 ? "" : o.substring(eq + 1);
			if (key.equals("Type")) {
				if (!value.equals("AllAlerts") && !value.equals("AllEvents"))
					throw new IllegalArgumentException("Unknown record type \"" + value + "\"");
				alertsOnly = value.equals("AllAlerts");
			} else if (key.equals("Filter")) {
				String[] p = value.split(":");
				if (p.length != 4 || !p[0].equals("Time") || !p[1].equals("And"))
					throw new IllegalArgumentException("Unknown filter \"" + value + "\"");
				from = p[2];
				to = p[3];
			} else if (key.equals("NsmIpAddresses")) {
				for (String a : value.split(";")) {
					Node n = StandInNodes.node(a.trim());
					if (n != null && !nodes.contains(n))
						nodes.add(n);
				}
			} else if (key.equals("Flags")) {
				histogram = value.trim().equals("1");
			}
		}
		if (nodes.isEmpty())
			nodes.add(gateway);
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		for (Node n : nodes) {
			synchronized (n) {
				age(n);
				for (Map<String, String> r : n.list("event")) {
					String ts = r.get("ts");
					if (alertsOnly && !isAlert(r.get("sev")))
						continue;
					if (from != null && (ts.substring(0, 14).compareTo(from) < 0 || ts.substring(0, 14).compareTo(to) > 0))
						continue;
					records.add(new LinkedHashMap<String, String>(r));
				}
			}
		}
		records.sort((a, b) -> a.get("ts").compareTo(b.get("ts")));
		List<String> out = new ArrayList<String>();
		if (!histogram) {
			for (Map<String, String> r : records)
				out.add(line(r));
			return out;
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		Map<String, long[]> days = new TreeMap<String, long[]>();
		for (Map<String, String> r : records) {
			String d = day.format(new Date(millis(r.get("ts"))));
			long[] c = days.get(d);
			if (c == null)
				days.put(d, c = new long[2]);
			c[0]++;
			c[1] += line(r).length();
		}
		for (Map.Entry<String, long[]> e : days.entrySet())
			out.add(e.getKey() + "|" + e.getValue()[0] + "|" + e.getValue()[1]);
		return out;
	}
}
