// Stand-in storage node program: the get/set/add/del/commit commands of the configuration service,
// answered from the node's state in the forms that the hardware API's parsers read.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request is "verb:path". The entry with the longest prefix of the path for that verb answers
 * it; the rest of the path is its argument (for get without the closing '/'). Paths no entry
 * takes are answered from the node's values: a path named in ALIASES reads and writes the value
 * of that name, a path the data file gives as a key ("/lhn/...") reads and writes that value, and
 * "/lhn/private/hal/{info,status}/<list>/count" and ".../<list>/<field>/<i>" read the records of
 * the list. A set stores the rest of the path after the value's path, a del empties the value, a
 * commit is accepted (every change applies at once). Anything else is refused with its name.
 */
public final class ConfigCommands
{
	/** One command; arg is the part of the path after the entry's prefix. */
	public interface Handler
	{
		String[] run(Node node, ConfigService.Session session, String arg) throws Exception;
	}

	private static final class Entry
	{
		final String verb;
		final String prefix;
		final Handler handler;

		Entry(String verb, String prefix, Handler handler)
		{
			this.verb = verb;
			this.prefix = prefix;
			this.handler = handler;
		}
	}

	private static final List<Entry> TABLE = new ArrayList<Entry>();
	private static final Map<String, String> ALIASES = new LinkedHashMap<String, String>();
	private static final Pattern HAL_COUNT = Pattern.compile("/lhn/private/hal/(?:info|status)/([^/]+)/count");
	private static final Pattern HAL_FIELD = Pattern.compile("/lhn/private/hal/(?:info|status)/([^/]+)/([^/]+)/(\\d+)");

	private ConfigCommands()
	{
	}

	/** Adds a command, or replaces the one with the same verb and prefix. Other services add theirs here. */
	public static synchronized void on(String verb, String prefix, Handler handler)
	{
		for (int i = 0; i < TABLE.size(); i++)
			if (TABLE.get(i).verb.equals(verb) && TABLE.get(i).prefix.equals(prefix)) {
				TABLE.set(i, new Entry(verb, prefix, handler));
				return;
			}
		TABLE.add(new Entry(verb, prefix, handler));
	}

	private static synchronized Entry lookup(String verb, String path)
	{
		Entry best = null;
		for (Entry e : TABLE)
			if (e.verb.equals(verb) && path.startsWith(e.prefix) && (best == null || e.prefix.length() > best.prefix.length()))
				best = e;
		return best;
	}

	static String[] run(Node node, ConfigService.Session session, String request)
	{
		int colon = request.indexOf(':');
		if (colon < 1)
			return err("Unknown command " + request);
		String verb = request.substring(0, colon);
		String path = request.substring(colon + 1);
		Entry e = lookup(verb, path);
		try {
			synchronized (node) {
				if (e == null)
					return generic(node, verb, path, request);
				String arg = path.substring(e.prefix.length());
				if (verb.equals("get") && arg.endsWith("/"))
					arg = arg.substring(0, arg.length() - 1);
				return e.handler.run(node, session, arg);
			}
		} catch (Exception ex) {
			return err(ex.getMessage() == null ? ex.toString() : ex.getMessage());
		}
	}

	static String[] ok(Object value)
	{
		return new String[] { "OK:" + value };
	}

	static String[] err(String message)
	{
		return new String[] { "ERROR:" + message };
	}

	// ---------------------------------------------------------------- values without a command of their own

	private static String[] generic(Node node, String verb, String path, String request)
	{
		if (verb.equals("commit"))
			return ok("");
		String key = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		if (verb.equals("get")) {
			String v = ALIASES.containsKey(key) ? node.get(ALIASES.get(key)) : null;
			if (v != null)
				return ok(v);
			Matcher m = HAL_COUNT.matcher(key);
			if (m.matches() && node.lists.containsKey(m.group(1)))
				return ok(node.list(m.group(1)).size());
			m = HAL_FIELD.matcher(key);
			if (m.matches() && node.lists.containsKey(m.group(1))) {
				List<Map<String, String>> l = node.list(m.group(1));
				int i = Integer.parseInt(m.group(3));
				if (i < l.size() && l.get(i).containsKey(m.group(2)))
					return ok(l.get(i).get(m.group(2)));
			}
			if (node.values.containsKey(key))
				return ok(node.values.get(key));
		} else if (verb.equals("set") || verb.equals("del")) {
			String name = null;
			String rest = "";
			for (String k : ALIASES.keySet())
				if ((path.equals(k) || path.startsWith(k + "/")) && (name == null || k.length() > name.length())) {
					name = k;
					rest = path.substring(Math.min(path.length(), k.length() + 1));
				}
			for (String k : node.values.keySet())
				if (k.startsWith("/") && (path.equals(k) || path.startsWith(k + "/")) && (name == null || k.length() > name.length())) {
					name = k;
					rest = path.substring(Math.min(path.length(), k.length() + 1));
				}
			if (name != null) {
				node.set(ALIASES.containsKey(name) ? ALIASES.get(name) : name, verb.equals("set") ? rest : "");
				return ok("");
			}
		}
		return err("Unknown command " + request);
	}

	private static void alias(String name, String... paths)
	{
		for (String p : paths)
			ALIASES.put(p, name);
	}

	// ---------------------------------------------------------------- helpers

	static String f(Map<String, String> rec, String field)
	{
		String v = rec.get(field);
		return v == null ? "" : v;
	}

	static boolean yes(String v)
	{
		return v != null && (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equals("1") || v.equalsIgnoreCase("on"));
	}

	static List<String> split(String csv)
	{
		List<String> out = new ArrayList<String>();
		if (csv != null)
			for (String s : csv.split(","))
				if (s.trim().length() > 0)
					out.add(s.trim());
		return out;
	}

	static String join(List<String> items, String sep)
	{
		StringBuilder sb = new StringBuilder();
		for (String s : items) {
			if (sb.length() > 0)
				sb.append(sep);
			sb.append(s);
		}
		return sb.toString();
	}

	static Map<String, String> record(Node node, String list, int index)
	{
		List<Map<String, String>> l = node.list(list);
		if (index < 0 || index >= l.size())
			throw new IllegalArgumentException("No entry " + index + " in " + list);
		return l.get(index);
	}

	private static Map<String, String> named(Node node, String list, String name, String what)
	{
		Map<String, String> r = node.find(list, "name", name);
		if (r == null)
			throw new IllegalArgumentException(what + " " + name + " does not exist");
		return r;
	}

	private static String version(Node node)
	{
		return node.get("version", "");
	}

	/** true when the node's version is at least major.minor */
	static boolean atLeast(Node node, int major, int minor)
	{
		String[] s = version(node).split("[._]");
		int ma = num(s, 0), mi = num(s, 1);
		return ma > major || (ma == major && mi >= minor);
	}

	private static int num(String[] s, int i)
	{
		try {
			return i < s.length ? Integer.parseInt(s[i]) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- the commands

	static {
		alias("hostname", "/lhn/public/network/hostname");
		alias("version", "/lhn/public/system/info/software/version");
		alias("timezone", "/lhn/public/network/time/gettimezone");
		alias("dnsDomain", "/lhn/public/network/dns/domain");
		alias("snmpEnabled", "/lhn/public/network/snmp/enabled");
		alias("snmpLocation", "/lhn/public/network/snmp/syslocation");
		alias("snmpContact", "/lhn/public/network/snmp/syscontact");
		alias("snmpUser", "/lhn/public/network/snmp/username");
		alias("snmpPassword", "/lhn/public/network/snmp/password");
		alias("trapCommunity", "/lhn/public/network/snmp/traps/community");
		alias("smtpSender", "/lhn/public/network/smtp/sender");
		alias("bondTypes", "/lhn/public/network/bondTypes");
		alias("portSettings", "/lhn/public/network/portSettings");
		alias("featureKey", "/lhn/public/system/saniq/featurekey");
		alias("partnerSerial", "/lhn/public/system/info/partner/sn");
		alias("virtualManager", "/lhn/public/system/saniq/virtualmgrConfigured");
		alias("hal", "/lhn/public/system/info/feature/HAL/enabled");
		alias("arch", "/lhn/public/system/arch");
		alias("raidStatus", "/lhn/private/hal/status/system/raidState", "/lhn/public/storage/raid/status");
		alias("raidMode", "/lhn/private/hal/info/system/raidMode");
		alias("raidDescription", "/lhn/private/hal/info/system/raidDescription", "/lhn/public/storage/raid/config_description");
		alias("minRebuildSpeed", "/lhn/private/hal/info/system/minRebuildSpeed", "/lhn/private/hal/control/system/minRebuildSpeed", "/lhn/public/storage/raid/min_rebuild_speed");
		alias("maxRebuildSpeed", "/lhn/private/hal/info/system/maxRebuildSpeed", "/lhn/private/hal/control/system/maxRebuildSpeed", "/lhn/public/storage/raid/max_rebuild_speed");
		alias("coupletName", "/lhn/private/hal/info/system/coupletName");
		alias("peer", "/lhn/private/hal/info/system/peerNode", "/lhn/private/hal/config/system/peerNode");
		alias("coupletCommStatus", "/lhn/private/hal/status/system/coupletCommStatus");
		alias("coupletUuid", "/lhn/private/hal/info/controller/uuid/0");
		alias("peerCoupletUuid", "/lhn/private/hal/info/controller/peerUuid");
		alias("sensorLevels", "/lhn/public/system/info/sensors/currentlevels");
		alias("sensorLimits", "/lhn/public/system/info/sensors/currentlimits");
		alias("remoteLogHosts", "/lhn/public/system/info/externalLogHostList");
		alias("remoteLogTypes", "/lhn/public/system/info/externalLogTypes");
		alias("udpOptions", "/lhn/public/system/saniq/udp_options");
		alias("iscsiMode", "/lhn/public/system/saniq/iscsiMode");
		alias("unmap", "/lhn/public/system/saniq/unmap/enable");
		alias("capacityLimit", "/lhn/private/hal/control/system/capacityLimit");

		// --- session, management group

		on("get", "/lhn/public/system/locale/current_locale/", (n, s, a) -> ok(s.locale));
		on("get", "/lhn/public/system/saniq/system_id/", (n, s, a) -> ok(n.managementGroup()));
		on("get", "/lhn/public/system/saniq/gui2mgrPort/", (n, s, a) -> ok(n.managerPort()));
		on("get", "/lhn/public/system/saniq/storage/running/", (n, s, a) -> ok(n.managementGroup().equals(Node.NO_GROUP) ? "FALSE" : "TRUE"));
		on("get", "/lhn/public/system/saniq/manager/running/", (n, s, a) -> ok(n.managerPort() > 0 ? "TRUE" : "FALSE"));
		// joining a group (<uuid>/<group>) adds the node's storage system to it, and the first
		// node creates it; starting a manager (<uuid>/<group>/<uuid>/first|not_first) adds the
		// node's manager and runs it on port 13841
		on("set", "/lhn/public/system/saniq/storage/join/", (n, s, a) -> {
			String name = a.substring(a.lastIndexOf('/') + 1);
			if (!n.managementGroup().equals(Node.NO_GROUP))
				return err("The storage system is already in management group " + n.managementGroup());
			ManagerGroup g = ManagerGroup.create(name, version(n), ManagerService.groups(n));
			synchronized (g) {
				g.list("store").add(member(n, g));
			}
			n.set("managementGroup", name);
			n.set("md5", g.data.get("md5"));
			ManagerService.changed(g);
			return ok("");
		});
		on("set", "/lhn/public/system/saniq/manager/start/", (n, s, a) -> {
			String[] p = a.split("/");
			if (p.length < 2 || !p[1].equals(n.managementGroup()))
				return err("The storage system is not in management group " + (p.length < 2 ? "" : p[1]));
			if (n.managerPort() > 0)
				return err("A manager already runs on the storage system");
			n.set("managerPort", "13841");
			ManagerGroup g = ManagerGroup.get(p[1], ManagerService.groups(n));
			synchronized (g) {
				g.list("manager").add(member(n, g));
			}
			ManagerService.start(n);
			ManagerService.changed(g);
			return ok("");
		});
		// a node that joined the group takes the group's directory settings from this node
		on("set", "/lhn/public/network/ldap/sync/master/", (n, s, a) -> {
			Node to = StandInNodes.node(a);
			if (to == null || n.managementGroup().equals(Node.NO_GROUP) || !to.managementGroup().equals(n.managementGroup()))
				return err("No storage system of management group " + n.managementGroup() + " at " + a);
			synchronized (to) {
				for (String k : new String[] { "adUser", "adPassword", "adHosts", "adBaseDn", "adContexts" })
					to.set(k, n.get(k, ""));
			}
			return ok("");
		});
		// "mode/unicast list" as the last set left it (none: mode off, no list), with the closing ';'
		on("get", "/lhn/public/system/saniq/udp_options/", (n, s, a) -> {
			String v = n.get("udpOptions", "");
			return ok((v.length() == 0 ? "off/" : v) + ";");
		});

		// --- shutdown: the node keeps "poweringoff:<seconds>" or "rebooting:<seconds>" until cancelled

		on("get", "/lhn/public/system/shutdown/", (n, s, a) -> {
			String v = n.get("shutdown", "");
			return ok(atLeast(n, 7, 0) ? v : String.valueOf(v.startsWith("poweringoff")));
		});
		on("set", "/lhn/public/system/shutdown/", (n, s, a) -> {
			String[] p = a.split("/");
			if (p[0].equals("cancel"))
				n.set("shutdown", "");
			else if (p[0].equals("power-off") || p[0].equals("reboot"))
				n.set("shutdown", (p[0].equals("reboot") ? "rebooting:" : "poweringoff:") + (p.length > 1 ? p[1] : "0"));
			else
				return err("Unknown shutdown command " + p[0]);
			return ok("");
		});

		// --- time: the node's clock is this machine's clock plus the offset that setgmttime leaves

		on("get", "/lhn/public/network/time/getgmttime/", (n, s, a) -> {
			SimpleDateFormat fmt = new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy", Locale.US);
			fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			return ok(fmt.format(new Date(System.currentTimeMillis() + Long.parseLong(n.get("clockOffset", "0")))));
		});
		on("set", "/lhn/public/network/time/setgmttime/", (n, s, a) -> {
			SimpleDateFormat fmt = new SimpleDateFormat("MM:dd:yyyy:HH:mm:ss", Locale.US);
			fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			fmt.setLenient(false);
			try {
				long t = fmt.parse(a.replaceFirst(":GMT$", "")).getTime();
				n.set("clockOffset", String.valueOf(t - System.currentTimeMillis()));
			} catch (ParseException e) {
				return err("Bad time " + a);
			}
			return ok("");
		});
		on("get", "/lhn/public/network/time/gettimezonelist/", (n, s, a) -> ok(join(zones(n), ",")));
		on("set", "/lhn/public/network/time/settimezone/", (n, s, a) -> {
			if (!zones(n).contains(a))
				return err("Unknown time zone " + a);
			n.set("timezone", a);
			return ok("");
		});

		// --- NTP: records server=, prefer=

		on("get", "/lhn/public/network/ntp/count/", (n, s, a) -> ok(n.list("ntp").size()));
		on("get", "/lhn/public/network/ntp/server/", (n, s, a) -> {
			int i = Integer.parseInt(a);
			Map<String, String> r = record(n, "ntp", i);
			return ok(i + "/" + f(r, "server") + (yes(r.get("prefer")) ? "/prefer" : ""));
		});
		on("add", "/lhn/public/network/ntp/server/", (n, s, a) -> {
			String[] p = a.split("/");
			if (n.find("ntp", "server", p[0]) != null)
				return err("NTP server " + p[0] + " is already in the list");
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("server", p[0]);
			r.put("prefer", String.valueOf(p.length > 1 && p[1].equals("prefer")));
			n.list("ntp").add(r);
			return ok("");
		});
		on("set", "/lhn/public/network/ntp/modify/server/", (n, s, a) -> {
			String[] p = a.split("/");
			Map<String, String> r = n.find("ntp", "server", p[0]);
			if (r == null)
				return err("NTP server " + p[0] + " is not in the list");
			r.put("prefer", String.valueOf(p.length > 1 && p[1].equals("prefer")));
			return ok("");
		});
		on("del", "/lhn/public/network/ntp/", (n, s, a) -> {
			Map<String, String> r = n.find("ntp", "server", a);
			if (r == null)
				return err("NTP server " + a + " is not in the list");
			n.list("ntp").remove(r);
			return ok("");
		});

		// --- DNS: the servers and suffixes go as space-separated lists

		on("get", "/lhn/public/network/dns/server/", (n, s, a) -> ok(n.get("dnsServers", "")));
		on("set", "/lhn/public/network/dns/server/", (n, s, a) -> {
			n.set("dnsServers", a.replace('/', ' ').trim());
			return ok("");
		});
		on("del", "/lhn/public/network/dns/server/", (n, s, a) -> {
			n.set("dnsServers", "");
			return ok("");
		});
		on("get", "/lhn/public/network/dns/suffixes/list/", (n, s, a) -> ok(n.get("dnsSuffixes", "")));
		on("set", "/lhn/public/network/dns/suffixes/list/", (n, s, a) -> {
			n.set("dnsSuffixes", a.trim());
			return ok("");
		});
		on("del", "/lhn/public/network/dns/suffixes/", (n, s, a) -> {
			n.set("dnsSuffixes", "");
			return ok("");
		});

		// --- routes: records interface=, address=, gateway=, mask=; "if,network,gateway,mask,flags/..."
		// (the flags, U for up, G through a gateway and H for a host, follow from the route)

		on("get", "/lhn/public/network/routing/list/", (n, s, a) -> {
			List<String> rows = new ArrayList<String>();
			for (Map<String, String> r : n.list("route")) {
				String gw = f(r, "gateway");
				rows.add(f(r, "interface") + "," + f(r, "address") + "," + gw + "," + f(r, "mask") + ",U"
						+ (gw.length() > 0 && !gw.equals("0.0.0.0") ? "G" : "") + (f(r, "mask").equals("255.255.255.255") ? "H" : ""));
			}
			return ok(join(rows, "/"));
		});
		on("set", "/lhn/public/network/routing/list/", (n, s, a) -> {
			List<Map<String, String>> routes = new ArrayList<Map<String, String>>();
			for (String row : a.split("/")) {
				String[] p = row.split(",", -1);
				if (p.length < 4)
					return err("Bad route " + row);
				Map<String, String> r = new LinkedHashMap<String, String>();
				r.put("interface", p[0].trim());
				r.put("address", p[1].trim());
				r.put("gateway", p[2].trim());
				r.put("mask", p[3].trim());
				routes.add(r);
			}
			n.list("route").clear();
			n.list("route").addAll(routes);
			return ok("");
		});

		// --- ping: <source>/<destination>[/<size>/<count>], each packet a reachability check of the
		// destination from this machine

		on("get", "/lhn/public/network/ping/", (n, s, a) -> {
			String[] p = a.split("/");
			if (p.length < 2)
				return err("Bad ping " + a);
			// The size and the source are only printed here. The check at each packet sends
			// nothing of that size and nothing from that source, whereas a ping sends packets of
			// the given size.
			int size = p.length > 3 ? Integer.parseInt(p[2]) : 56;
			int count = p.length > 3 ? Integer.parseInt(p[3]) : 5;
			InetAddress to;
			try {
				to = InetAddress.getByName(p[1]);
			} catch (UnknownHostException e) {
				return err("ping: unknown host " + p[1]);
			}
			StringBuilder out = new StringBuilder("PING " + p[1] + " (" + to.getHostAddress() + ") " + size + " bytes of data.\n");
			int received = 0;
			long start = System.currentTimeMillis();
			for (int i = 1; i <= count; i++) {
				long t = System.nanoTime();
				boolean up;
				try {
					// Java's isReachable waits up to 1000 ms each time and may try a TCP
					// connection to the echo port instead of sending an ICMP echo, which is what a
					// ping sends. A host that answers pings can therefore still be listed as
					// unreachable here.
					up = to.isReachable(1000);
				} catch (IOException e) {
					up = false;
				}
				if (up) {
					received++;
					out.append(String.format(Locale.US, "%d bytes from %s: icmp_seq=%d time=%.3f ms\n", size + 8, to.getHostAddress(), i, (System.nanoTime() - t) / 1e6));
				} else
					out.append("From " + p[0] + " icmp_seq=" + i + " Destination Host Unreachable\n");
			}
			out.append("\n--- " + p[1] + " ping statistics ---\n" + count + " packets transmitted, " + received + " received, "
					+ (count - received) * 100 / count + "% packet loss, time " + (System.currentTimeMillis() - start) + "ms\n");
			return ok(out);
		});

		// --- network interfaces: records of the list "nic"

		on("get", "/lhn/public/network/device/", (n, s, a) -> nicGet(n, a));
		on("set", "/lhn/public/network/device/", (n, s, a) -> nicSet(n, a));
		on("add", "/lhn/public/network/device/aggregate/", (n, s, a) -> bondAdd(n, a));
		on("del", "/lhn/public/network/device/aggregate/", (n, s, a) -> bondDel(n, a.split("/")[0]));

		// --- SNMP

		on("get", "/lhn/public/network/snmp/status/", (n, s, a) -> ok(yes(n.get("snmpEnabled")) ? n.get("snmpStatus", "snmpd is running") : "snmpd is disabled"));
		on("set", "/lhn/public/network/snmp/restart", (n, s, a) -> yes(n.get("snmpEnabled")) ? ok("") : err("The SNMP agent is disabled"));
		on("get", "/lhn/public/network/snmp/community-count/", (n, s, a) -> ok(n.list("snmpCommunity").size()));
		on("get", "/lhn/public/network/snmp/community/", (n, s, a) -> {
			Map<String, String> r = record(n, "snmpCommunity", Integer.parseInt(a));
			return ok(f(r, "community") + "/" + f(r, "host"));
		});
		on("add", "/lhn/public/network/snmp/community/", (n, s, a) -> {
			int slash = a.indexOf('/');
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("community", slash < 0 ? a : a.substring(0, slash));
			r.put("host", slash < 0 ? "" : a.substring(slash + 1));
			n.list("snmpCommunity").add(r);
			return ok("");
		});
		on("del", "/lhn/public/network/snmp/community/", (n, s, a) -> {
			n.list("snmpCommunity").remove(record(n, "snmpCommunity", Integer.parseInt(a)));
			return ok("");
		});
		on("get", "/lhn/public/network/snmp/traps/sink-count/", (n, s, a) -> ok(n.list("trapSink").size()));
		on("get", "/lhn/public/network/snmp/traps/sink/", (n, s, a) -> {
			Map<String, String> r = record(n, "trapSink", Integer.parseInt(a));
			return ok(f(r, "host") + (f(r, "version").length() > 0 ? "/" + f(r, "version") : ""));
		});
		on("add", "/lhn/public/network/snmp/traps/sink/", (n, s, a) -> {
			String[] p = a.split("/");
			if (n.find("trapSink", "host", p[0]) != null)
				return err("Trap destination " + p[0] + " is already in the list");
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("host", p[0]);
			r.put("version", p.length > 1 ? p[1] : "");
			n.list("trapSink").add(r);
			return ok("");
		});
		on("del", "/lhn/public/network/snmp/traps/sink/", (n, s, a) -> {
			Map<String, String> r = n.find("trapSink", "host", a);
			if (r == null)
				return err("Trap destination " + a + " is not in the list");
			n.list("trapSink").remove(r);
			return ok("");
		});

		// --- e-mail: "host/port"

		on("get", "/lhn/public/network/smtp/server/", (n, s, a) -> ok(n.get("smtpServer", "") + "/" + n.get("smtpPort", "")));
		on("set", "/lhn/public/network/smtp/server/", (n, s, a) -> {
			String[] p = a.split("/");
			if (p.length > 1 && !p[1].matches("\\d+"))
				return err("Bad port " + p[1]);
			n.set("smtpServer", p[0]);
			n.set("smtpPort", p.length > 1 ? p[1] : "25");
			return ok("");
		});
		on("del", "/lhn/public/network/smtp/server/", (n, s, a) -> {
			n.set("smtpServer", "");
			return ok("");
		});

		// --- RAID

		on("get", "/lhn/private/hal/info/system/raidModes/", (n, s, a) -> ok(raidChoices(n)));
		on("get", "/lhn/public/storage/raid/config_list/", (n, s, a) -> ok(raidChoices(n)));
		on("get", "/lhn/public/storage/raid/config/", (n, s, a) -> ok(atLeast(n, 6, 3) ? n.get("raidMode", "") : n.get("raidMode", "") + "/" + f(raidArray(n, 0), "level")));
		on("set", "/lhn/private/hal/config/system/configureRaid/", (n, s, a) -> configureRaid(n, a.split("/")[0]));
		on("set", "/lhn/public/storage/raid/config/", (n, s, a) -> configureRaid(n, a));
		on("set", "/lhn/public/storage/raid/start/", (n, s, a) -> {
			if (n.get("raidMode", "None").equals("None"))
				return err("RAID is not configured");
			if (n.get("raidStatus", "Off").equals("Off"))
				n.set("raidStatus", "Normal");
			return ok("");
		});
		// the RAID test after an installation: nothing to report while the RAID is normal
		on("get", "/lhn/public/storage/raid/upgradeOk/", (n, s, a) -> ok(n.get("raidStatus", "Off").equals("Normal") ? "" : "The RAID is " + n.get("raidStatus", "Off")));
		on("get", "/lhn/public/storage/raid/count/", (n, s, a) -> ok(n.list("raid").size()));
		on("get", "/lhn/private/hal/info/system/arrayCount/", (n, s, a) -> ok(n.list("raid").size()));
		on("get", "/lhn/public/storage/raid/device_name/", (n, s, a) -> ok("/" + f(record(n, "raid", Integer.parseInt(a)), "name")));
		on("get", "/lhn/public/storage/raid/raid_level/", (n, s, a) -> ok(a + "/" + f(named(n, "raid", a, "RAID device"), "level")));
		on("get", "/lhn/public/storage/raid/raid_diskno/", (n, s, a) -> ok(a + "/" + f(named(n, "raid", a, "RAID device"), "disks")));

		// --- disks: records of the list "disk" (the HAL paths read them field by field)

		on("get", "/lhn/public/storage/device-count/", (n, s, a) -> ok(n.list("disk").size()));
		on("get", "/lhn/public/storage/device/", (n, s, a) -> {
			int i = Integer.parseInt(a);
			Map<String, String> d = record(n, "disk", i);
			return ok(f(d, "modelNumber") + "/" + f(d, "serialNumber") + "/" + f(d, "class") + "/" + f(d, "capacity") + "/"
					+ f(d, "status") + "/" + f(d, "chain") + "/" + f(d, "health") + ":" + f(d, "state") + ":" + (i + 1));
		});

		// --- LEDs: backplane records carry idLed=on|off, disk records idLed=on|off

		on("get", "/lhn/private/hal/status/backplane/led/", (n, s, a) -> {
			String[] p = a.split("/");
			Map<String, String> b = record(n, "backplane", Integer.parseInt(p[0]));
			if (p.length > 1 && p[1].equals("idLed"))
				return ok(f(b, "idLed").toUpperCase());
			if (p.length > 1 && p[1].equals("driveIdLed")) {
				List<String> leds = new ArrayList<String>();
				for (Map<String, String> d : n.list("disk"))
					leds.add(yes(d.get("idLed")) ? "ON" : "OFF");
				return ok(join(leds, ","));
			}
			return err("Unknown LED " + a);
		});
		on("set", "/lhn/private/hal/control/backplane/led/", (n, s, a) -> {
			String[] p = a.split("/");
			if (p.length < 4)
				return err("Bad LED command " + a);
			if (p[1].equals("idLed"))
				record(n, "backplane", Integer.parseInt(p[0])).put("idLed", p[2]);
			else if (p[1].equals("driveIdLed"))
				record(n, "disk", Integer.parseInt(p[3])).put("idLed", p[2]);
			else
				return err("Unknown LED " + p[1]);
			return ok("");
		});

		// --- couplet: the name belongs to the couplet, so both controllers answer (EXTENDED)

		on("set", "/lhn/private/hal/config/system/coupletName/", (n, s, a) -> {
			String peer = n.get("peer", "");
			Node other = StandInNodes.node(peer);
			if (peer.length() == 0)
				return err("The node is not in a couplet");
			n.set("coupletName", a);
			if (other == null)
				return new String[] { "EXTENDED:2", "OK:", "ERROR:Peer controller " + peer + " does not answer" };
			synchronized (other) {
				other.set("coupletName", a);
			}
			return new String[] { "EXTENDED:2", "OK:", "OK:" };
		});

		// --- admin users (records name=, password=, description=, groups=a,b, type=) and groups
		// (records name=, description=, subgroups=a,b, access=<path>:<mode>,...)

		on("get", "/lhn/public/security/admin/user/users/", (n, s, a) -> {
			List<String> names = new ArrayList<String>();
			for (Map<String, String> u : n.list("adminUser"))
				names.add(f(u, "name"));
			return ok(join(names, ","));
		});
		on("get", "/lhn/public/security/admin/user/user/", (n, s, a) -> {
			Map<String, String> u = named(n, "adminUser", a, "User");
			return ok(f(u, "description") + ":" + f(u, "groups") + ":" + (f(u, "type").length() > 0 ? f(u, "type") : "0"));
		});
		on("add", "/lhn/public/security/admin/user/user/", (n, s, a) -> {
			String[] p = a.split(":", 4);
			if (p.length < 3 || p[0].length() == 0)
				return err("Bad user " + a);
			if (n.find("adminUser", "name", p[0]) != null)
				return err("User " + p[0] + " already exists");
			List<String> groups = p.length > 3 ? split(p[3]) : new ArrayList<String>();
			for (String g : groups)
				named(n, "adminGroup", g, "Group");
			Map<String, String> u = new LinkedHashMap<String, String>();
			u.put("name", p[0]);
			u.put("description", p[1]);
			u.put("password", p[2]);
			u.put("groups", join(groups, ","));
			n.list("adminUser").add(u);
			return ok("");
		});
		on("del", "/lhn/public/security/admin/user/user/", (n, s, a) -> {
			n.list("adminUser").remove(named(n, "adminUser", a, "User"));
			return ok("");
		});
		on("set", "/lhn/public/security/admin/user/password/", (n, s, a) -> {
			String[] p = a.split("/", 3);
			Map<String, String> u = named(n, "adminUser", p[0], "User");
			if (p.length < 3 || !p[1].equals(f(u, "password")))
				return err("The old password is not correct");
			u.put("password", p[2]);
			return ok("");
		});
		on("set", "/lhn/private/security/admin/user/password-nocheck/", (n, s, a) -> {
			String[] p = a.split("/", 2);
			named(n, "adminUser", p[0], "User").put("password", p.length > 1 ? p[1] : "");
			return ok("");
		});
		on("set", "/lhn/public/security/admin/user/desc/", (n, s, a) -> {
			String[] p = a.split("/", 2);
			named(n, "adminUser", p[0], "User").put("description", p.length > 1 ? p[1] : "");
			return ok("");
		});
		on("add", "/lhn/public/security/admin/user/group/", (n, s, a) -> userGroups(n, a, true));
		on("del", "/lhn/public/security/admin/user/group/", (n, s, a) -> userGroups(n, a, false));
		on("get", "/lhn/public/security/admin/group/allgroupAttributes/", (n, s, a) -> {
			List<String> groups = new ArrayList<String>();
			for (Map<String, String> g : n.list("adminGroup")) {
				List<String> users = new ArrayList<String>();
				for (Map<String, String> u : n.list("adminUser"))
					if (split(u.get("groups")).contains(f(g, "name")))
						users.add(f(u, "name"));
				StringBuilder access = new StringBuilder();
				for (String pair : split(g.get("access"))) {
					int c = pair.lastIndexOf(':');
					access.append(',').append(c < 0 ? pair : pair.substring(0, c)).append(',').append(c < 0 ? "" : pair.substring(c + 1));
				}
				groups.add(f(g, "name") + ":" + f(g, "description") + ":" + (users.isEmpty() ? "" : "," + join(users, ",")) + ":" + access);
			}
			return ok(join(groups, ";"));
		});
		on("add", "/lhn/public/security/admin/group/group/", (n, s, a) -> {
			String[] p = a.split(":", 3);
			if (p[0].length() == 0)
				return err("Bad group " + a);
			if (n.find("adminGroup", "name", p[0]) != null)
				return err("Group " + p[0] + " already exists");
			List<String> users = p.length > 2 ? split(p[2]) : new ArrayList<String>();
			for (String u : users)
				named(n, "adminUser", u, "User");
			Map<String, String> g = new LinkedHashMap<String, String>();
			g.put("name", p[0]);
			g.put("description", p.length > 1 ? p[1].trim() : "");
			g.put("subgroups", "");
			g.put("access", "");
			n.list("adminGroup").add(g);
			for (String u : users)
				memberOf(named(n, "adminUser", u, "User"), p[0], true);
			return ok("");
		});
		on("del", "/lhn/public/security/admin/group/group/", (n, s, a) -> {
			n.list("adminGroup").remove(named(n, "adminGroup", a, "Group"));
			for (Map<String, String> u : n.list("adminUser"))
				memberOf(u, a, false);
			return ok("");
		});
		on("set", "/lhn/public/security/admin/group/name/", (n, s, a) -> {
			String[] p = a.split("/", 2);
			Map<String, String> g = named(n, "adminGroup", p[0], "Group");
			if (p.length < 2 || p[1].length() == 0 || n.find("adminGroup", "name", p[1]) != null)
				return err("Group name " + (p.length < 2 ? "" : p[1]) + " is empty or taken");
			g.put("name", p[1]);
			for (Map<String, String> u : n.list("adminUser"))
				if (memberOf(u, p[0], false))
					memberOf(u, p[1], true);
			return ok("");
		});
		on("set", "/lhn/public/security/admin/group/desc/", (n, s, a) -> {
			String[] p = a.split("/", 2);
			named(n, "adminGroup", p[0], "Group").put("description", p.length > 1 ? p[1] : "");
			return ok("");
		});
		on("add", "/lhn/public/security/admin/group/user/", (n, s, a) -> groupUsers(n, a, true));
		on("del", "/lhn/public/security/admin/group/user/", (n, s, a) -> groupUsers(n, a, false));
		on("add", "/lhn/public/security/admin/group/subgroup/", (n, s, a) -> subgroups(n, a, true));
		on("del", "/lhn/public/security/admin/group/subgroup/", (n, s, a) -> subgroups(n, a, false));
		on("del", "/lhn/public/security/admin/group/allaccess/", (n, s, a) -> {
			named(n, "adminGroup", a, "Group").put("access", "");
			return ok("");
		});
		on("add", "/lhn/public/security/admin/group/access/", (n, s, a) -> {
			int slash = a.indexOf('/');
			if (slash < 0 || a.lastIndexOf(':') < slash)
				return err("Bad access " + a);
			Map<String, String> g = named(n, "adminGroup", a.substring(0, slash), "Group");
			List<String> access = split(g.get("access"));
			access.add(a.substring(slash + 1));
			g.put("access", join(access, ","));
			return ok("");
		});

		// --- alert definitions: records xml=

		on("get", "/lhn/public/system/monitor/config/monitor-entry-count/", (n, s, a) -> ok(n.list("monitorEntry").size()));
		on("get", "/lhn/public/system/monitor/config/monitor-entry/", (n, s, a) -> ok(f(record(n, "monitorEntry", Integer.parseInt(a)), "xml")));
		on("add", "/lhn/public/system/monitor/config/monitor-entry/", (n, s, a) -> {
			if (!a.trim().startsWith("<monitor-entry"))
				return err("Bad monitor entry " + a);
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("xml", a);
			n.list("monitorEntry").add(r);
			return ok("");
		});
		on("del", "/lhn/public/system/monitor/config/monitor-entry/", (n, s, a) -> {
			n.list("monitorEntry").remove(record(n, "monitorEntry", Integer.parseInt(a)));
			return ok("");
		});

		// --- log files: the names of loglist; "messages" holds the node's events, the others the
		// node's start

		on("get", "/lhn/public/system/info/logfile/", (n, s, a) -> {
			if (!split(n.get("/lhn/public/system/info/loglist")).contains(a))
				return err("No log file " + a);
			return ok(a.equals("messages") ? messages(n) : startLog(n));
		});

		// --- diagnostics: the tests are entries "<list>,<display>,<selected>" of the test lists;
		// a test checks the records of the node's hardware list <list>, or "sensors" the levels
		// against the limits

		on("get", "/lhn/public/system/diag/runCmcTest/", (n, s, a) -> ok(diagnose(n, a)));

		// --- reports

		on("get", "/lhn/public/system/info/report/diskSetup/", (n, s, a) -> ok(Reports.diskSetup(n)));
		on("get", "/lhn/public/system/info/report/raidSetup/", (n, s, a) -> ok(Reports.raidSetup(n)));
		on("get", "/lhn/public/system/info/report/hardware/", (n, s, a) -> ok(Reports.hardware(n)));
		on("get", "/lhn/public/network/group/xml/tcpIp/", (n, s, a) -> ok(Reports.tcpIp(n)));
		on("get", "/lhn/public/network/group/xml/tcpStatus/", (n, s, a) -> ok(Reports.tcpStatus(n)));
	}

	// ---------------------------------------------------------------- parts of the commands above

	/** The node as a storage system or manager record of the group. */
	private static Map<String, String> member(Node n, ManagerGroup g)
	{
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("id", Long.toString(g.newId()));
		r.put("name", n.get("hostname", n.address()));
		r.put("serial", n.get("serial", ""));
		r.put("regName", n.get("hostname", n.address()));
		r.put("version", version(n));
		r.put("address", n.address());
		r.put("port", "13841");
		// the space of the node's storage (MB) in pages of 256 KB
		r.put("pages", Long.toString(Long.parseLong(n.get("/lhn/private/hal/info/system/saniqCapacity", "0").trim()) * 4));
		return r;
	}

	private static List<String> zones(Node n)
	{
		String listed = n.get("timezones");
		return listed != null ? split(listed) : Arrays.asList(TimeZone.getAvailableIDs());
	}

	private static String raidChoices(Node n)
	{
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> c : n.list("raidChoice"))
			sb.append(f(c, "mode")).append('\t').append(f(c, "description")).append('\n');
		return sb.toString();
	}

	private static Map<String, String> raidArray(Node n, int i)
	{
		List<Map<String, String>> l = n.list("raid");
		return i < l.size() ? l.get(i) : new LinkedHashMap<String, String>();
	}

	private static String[] configureRaid(Node n, String mode)
	{
		Map<String, String> c = n.find("raidChoice", "mode", mode);
		if (c == null)
			return err("RAID mode " + mode + " is not available on this node");
		n.set("raidMode", mode);
		n.set("raidDescription", f(c, "description"));
		n.set("raidStatus", mode.equals("None") ? "Off" : "Normal");
		return ok("");
	}

	private static boolean memberOf(Map<String, String> user, String group, boolean add)
	{
		List<String> groups = split(user.get("groups"));
		boolean was = groups.remove(group);
		if (add)
			groups.add(group);
		user.put("groups", join(groups, ","));
		return was;
	}

	/** user/<groups> */
	private static String[] userGroups(Node n, String a, boolean add)
	{
		String[] p = a.split("/", 2);
		Map<String, String> u = named(n, "adminUser", p[0], "User");
		for (String g : split(p.length > 1 ? p[1] : "")) {
			named(n, "adminGroup", g, "Group");
			memberOf(u, g, add);
		}
		return ok("");
	}

	/** group/<users> */
	private static String[] groupUsers(Node n, String a, boolean add)
	{
		String[] p = a.split("/", 2);
		named(n, "adminGroup", p[0], "Group");
		for (String u : split(p.length > 1 ? p[1] : ""))
			memberOf(named(n, "adminUser", u, "User"), p[0], add);
		return ok("");
	}

	/** group/<subgroups> */
	private static String[] subgroups(Node n, String a, boolean add)
	{
		String[] p = a.split("/", 2);
		Map<String, String> g = named(n, "adminGroup", p[0], "Group");
		List<String> subs = split(g.get("subgroups"));
		for (String sub : split(p.length > 1 ? p[1] : "")) {
			named(n, "adminGroup", sub, "Group");
			subs.remove(sub);
			if (add)
				subs.add(sub);
		}
		g.put("subgroups", join(subs, ","));
		return ok("");
	}

	/**
	 * A bond "&lt;type&gt;/&lt;if&gt;,&lt;if&gt;.../settings/&lt;ip&gt;/&lt;mask&gt;/&lt;gateway&gt;/&lt;mode&gt;" is a record of the
	 * list "nic" named bond&lt;n&gt; whose type is the bond type; its interfaces follow it with its
	 * name as parent, mode slave and its address.
	 */
	private static String[] bondAdd(Node n, String a)
	{
		String[] p = a.split("/", -1);
		if (p.length < 7 || !p[2].equals("settings") || !split(n.get("bondTypes")).contains(p[0]))
			return err("Bad bond " + a);
		List<Map<String, String>> nics = n.list("nic");
		List<Map<String, String>> members = new ArrayList<Map<String, String>>();
		for (String name : split(p[1])) {
			Map<String, String> nic = n.find("nic", "name", name);
			if (nic == null || !f(nic, "type").equals("NIC") || f(nic, "parent").length() > 0)
				return err("The interface " + name + " cannot be bonded");
			members.add(nic);
		}
		if (members.size() < 2)
			return err("A bond needs two interfaces or more");
		int i = 0;
		while (n.find("nic", "name", "bond" + i) != null)
			i++;
		Map<String, String> bond = new LinkedHashMap<String, String>(members.get(0));
		bond.put("name", "bond" + i);
		bond.put("type", p[0]);
		bond.put("description", "Bond of " + join(split(p[1]), ", "));
		bond.put("bondsSupported", "false");
		nics.add(nics.indexOf(members.get(0)), bond);
		nics.removeAll(members);
		nics.addAll(nics.indexOf(bond) + 1, members);
		for (Map<String, String> m : members) {
			bond.put("primary", String.valueOf(yes(bond.get("primary")) || yes(m.get("primary"))));
			bond.put("iscsi", String.valueOf(yes(bond.get("iscsi")) || yes(m.get("iscsi"))));
			m.put("parent", "bond" + i);
			m.put("mode", "slave");
			m.put("primary", "false");
			m.put("iscsi", "false");
		}
		members.add(bond);
		for (Map<String, String> m : members) {
			m.put("address", p[3]);
			m.put("mask", p[4]);
			m.put("gateway", p[5]);
		}
		bond.put("mode", p[6]);
		return ok("");
	}

	/** Deletes a bond: its first interface takes its settings back, the others are disabled. */
	private static String[] bondDel(Node n, String name)
	{
		Map<String, String> bond = n.find("nic", "name", name);
		if (bond == null || !split(n.get("bondTypes")).contains(f(bond, "type")))
			return err("No bond " + name);
		boolean first = true;
		for (Map<String, String> nic : n.list("nic"))
			if (f(nic, "parent").equals(name)) {
				nic.put("parent", "");
				for (String field : new String[] { "address", "mask", "gateway", "mode", "primary", "iscsi" })
					nic.put(field, first ? f(bond, field) : "");
				if (!first)
					nic.put("mode", "disabled");
				first = false;
			}
		n.list("nic").remove(bond);
		return ok("");
	}

	private static SimpleDateFormat logDate(Node n)
	{
		SimpleDateFormat fmt = new SimpleDateFormat("MMM d HH:mm:ss", Locale.US);
		fmt.setTimeZone(TimeZone.getTimeZone(n.get("timezone", "GMT")));
		return fmt;
	}

	/** The node's events as log lines, in the node's time zone. */
	private static String messages(Node n)
	{
		SimpleDateFormat fmt = logDate(n);
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> e : n.list("event"))
			sb.append(fmt.format(new Date(CimEvents.millis(f(e, "ts"))))).append(' ').append(n.get("hostname", "")).append(' ').append(f(e, "ecmp"))
				.append('[').append(f(e, "eid")).append("]: ").append(f(e, "sev")).append(": ").append(f(e, "vmsg")).append('\n');
		return sb.toString();
	}

	/** The node's start, at the time its uptime gives: its software, memory, disks and interfaces. */
	private static String startLog(Node n)
	{
		long start = System.currentTimeMillis() - 1000L * Long.parseLong(n.get("/lhn/public/system/info/uptime", "0").trim());
		List<String> lines = new ArrayList<String>();
		lines.add("software " + version(n) + " on " + n.get("model", ""));
		lines.add("memory " + n.get("/lhn/public/system/info/meminfo/MemTotal", "") + " kB");
		for (Map<String, String> d : n.list("disk"))
			lines.add(f(d, "name") + ": " + f(d, "modelNumber") + " " + f(d, "serialNumber") + " " + f(d, "capacity") + " bytes " + f(d, "state"));
		for (Map<String, String> nic : n.list("nic"))
			lines.add(f(nic, "name") + ": " + f(nic, "mac") + " " + f(nic, "status"));
		String head = logDate(n).format(new Date(start)) + " " + n.get("hostname", "") + " ";
		return head + join(lines, "\n" + head) + "\n";
	}

	/**
	 * Runs a test of the node's test lists: one line a record of its hardware list with state and
	 * status, or for "sensors" one line a sensor level with its limit (a fan turns at least at its
	 * limit, the others stay at most at theirs), after the verdict.
	 */
	private static String diagnose(Node n, String test)
	{
		String listed = ";" + n.get("/lhn/public/system/diag/getListSafeTest", "") + ";" + n.get("/lhn/public/system/diag/getListSupportTest", "");
		if (!listed.contains(";" + test + ","))
			throw new IllegalArgumentException("No test " + test);
		List<String> lines = new ArrayList<String>();
		boolean pass = true;
		if (test.equals("sensors")) {
			List<String> levels = split(n.get("sensorLevels"));
			List<String> limits = split(n.get("sensorLimits"));
			for (int i = 0; i + 1 < levels.size(); i += 2) {
				int j = limits.indexOf(levels.get(i));
				if (j < 0 || j + 1 >= limits.size())
					continue;
				double level = Double.parseDouble(levels.get(i + 1));
				double limit = Double.parseDouble(limits.get(j + 1));
				boolean ok = levels.get(i).startsWith("fan") ? level >= limit : level <= limit;
				pass &= ok;
				lines.add(levels.get(i) + ": " + levels.get(i + 1) + " (limit " + limits.get(j + 1) + ") " + (ok ? "pass" : "fail"));
			}
		} else {
			for (Map<String, String> r : n.list(test)) {
				String status = r.containsKey("status") ? f(r, "status") : f(r, "bbuStatus");
				pass &= status.equalsIgnoreCase("pass");
				lines.add(f(r, "name") + ": " + (r.containsKey("state") ? f(r, "state") : f(r, "bbuState")) + " " + status);
			}
		}
		lines.add(0, pass ? "Passed" : "Failed");
		return join(lines, "\n");
	}

	/**
	 * NIC reads: list, count, &lt;if&gt;/status, &lt;if&gt;/avail_combo, &lt;if&gt;/settings, &lt;if&gt;/info/&lt;x&gt;,
	 * and current, current_combo, primary, frameSize, iSCSI, flowControl followed by &lt;if&gt;.
	 */
	private static String[] nicGet(Node n, String a)
	{
		List<Map<String, String>> nics = n.list("nic");
		if (a.equals("list")) {
			List<String> items = new ArrayList<String>();
			for (Map<String, String> nic : nics)
				items.add(f(nic, "name") + ";" + f(nic, "type") + ";" + f(nic, "parent"));
			return ok(join(items, ","));
		}
		if (a.equals("count"))
			return ok(nics.size());
		String[] p = a.split("/");
		Map<String, String> nic = n.find("nic", "name", p[0]);
		if (nic != null && p.length > 1) {
			if (p[1].equals("status"))
				return ok(f(nic, "status"));
			if (p[1].equals("avail_combo"))
				return ok(f(nic, "combos").replace('|', ';'));
			if (p[1].equals("settings"))
				return ok(f(nic, "address") + "/" + f(nic, "mask") + "/" + f(nic, "gateway") + "/" + f(nic, "mode"));
			if (p[1].equals("info") && p.length > 2) {
				String field = p[2].equals("driver-name") ? "driver" : p[2].equals("firmware-version") ? "firmware" : p[2];
				if (nic.containsKey(field))
					return ok(nic.get(field));
			}
			return err("Unknown command get:/lhn/public/network/device/" + a + "/");
		}
		nic = p.length > 1 ? n.find("nic", "name", p[1]) : null;
		if (nic == null)
			return err("No network interface " + (p.length > 1 ? p[1] : p[0]));
		if (p[0].equals("current"))
			return ok(f(nic, "speedMethod") + "," + f(nic, "speed") + "," + f(nic, "duplexMethod") + "," + f(nic, "duplex"));
		if (p[0].equals("current_combo"))
			return ok(f(nic, "combo"));
		if (p[0].equals("primary"))
			return ok(yes(nic.get("primary")) ? "TRUE" : "FALSE");
		if (p[0].equals("frameSize"))
			return ok(f(nic, "frameSize") + "," + f(nic, "frameMin") + "," + f(nic, "frameMax"));
		if (p[0].equals("iSCSI"))
			return ok(yes(nic.get("iscsi")) ? "TRUE" : "FALSE");
		if (p[0].equals("flowControl"))
			return ok(f(nic, "flowControl"));
		return err("Unknown command get:/lhn/public/network/device/" + a + "/");
	}

	/**
	 * NIC writes: &lt;if&gt;/current/&lt;combo&gt;, &lt;if&gt;/settings/&lt;ip&gt;/&lt;mask&gt;/&lt;gateway&gt;/&lt;mode&gt;, and frameSize,
	 * primary, iSCSI, flowControl, datatype followed by &lt;if&gt;/&lt;value&gt;.
	 */
	private static String[] nicSet(Node n, String a)
	{
		String[] p = a.split("/", -1);
		Map<String, String> nic = n.find("nic", "name", p[0]);
		if (nic != null && p.length > 2 && p[1].equals("current")) {
			String combo = a.substring(p[0].length() + "/current/".length());
			List<String> combos = Arrays.asList(f(nic, "combos").split("\\|"));
			if (!combos.contains(combo))
				return err("Speed and duplex " + combo + " are not available on " + p[0]);
			String[] sd = combo.split("/");
			// what auto leaves open the link takes at the best combination offered (listed first)
			String[] link = sd;
			for (String c : combos)
				if (!c.contains("auto")) {
					link = c.split("/");
					break;
				}
			nic.put("combo", combo);
			nic.put("speedMethod", sd[0].equals("auto") ? "auto" : "manual");
			nic.put("speed", sd[0].equals("auto") ? link[0] : sd[0]);
			nic.put("duplexMethod", sd.length > 1 && sd[1].equals("auto") ? "auto" : "manual");
			nic.put("duplex", sd.length > 1 && !sd[1].equals("auto") ? sd[1] : link.length > 1 ? link[1] : "");
			return ok("");
		}
		if (nic != null && p.length > 5 && p[1].equals("settings")) {
			nic.put("address", p[2]);
			nic.put("mask", p[3]);
			nic.put("gateway", p[4]);
			nic.put("mode", p[5]);
			return ok("");
		}
		nic = p.length > 2 ? n.find("nic", "name", p[1]) : null;
		if (nic == null)
			return err("Unknown command set:/lhn/public/network/device/" + a);
		if (p[0].equals("frameSize")) {
			// "Default" is kept as the reader's name of the interface's default size
			int size = p[2].equals("Default") ? Integer.parseInt(f(nic, "frameMin")) : Integer.parseInt(p[2]);
			if (size < Integer.parseInt(f(nic, "frameMin")) || size > Integer.parseInt(f(nic, "frameMax")))
				return err("Frame size " + size + " is out of range on " + p[1]);
			nic.put("frameSize", p[2]);
		} else if (p[0].equals("primary")) {
			for (Map<String, String> other : n.list("nic"))
				other.put("primary", String.valueOf(other == nic && yes(p[2])));
		} else if (p[0].equals("iSCSI")) {
			nic.put("iscsi", String.valueOf(yes(p[2])));
		} else if (p[0].equals("datatype")) {
			nic.put("trafficType", p[2]);
		} else if (p[0].equals("flowControl")) {
			String[] txrx = p[2].split(",");
			boolean auto = p[2].equals("auto");
			boolean tx = auto || txrx[0].equals("enable");
			boolean rx = auto || (txrx.length > 1 ? txrx[1].equals("enable") : tx);
			nic.put("autoNegotiate", auto ? "on" : "off");
			nic.put("txFlowControl", tx ? "on" : "off");
			nic.put("rxFlowControl", rx ? "on" : "off");
			nic.put("flowControl", tx || rx ? "enabled" : "disabled");
		} else {
			return err("Unknown command set:/lhn/public/network/device/" + a);
		}
		return ok("");
	}
}
