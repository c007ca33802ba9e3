// Stand-in storage node program: the database of one management group, as its manager keeps it:
// read from a "[group <name>]" section of the data file, changed by the operations the clients
// send (ManagerOps), and written out whole in the layout of the manager's GLOBAL message.
package standin;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Records are the field maps of Section. Every record has an "id"; a record field that names
 * another record ("cluster", "volumeList", ...) holds that record's id once the group is loaded
 * (the data file may give a name instead). Volumes, snapshots and temporary spaces are all
 * records of the list "volume": a volume's "child" is its newest snapshot, whose "child" is the
 * next older one; a temporary space is a "scratch" record whose "child" is its snapshot.
 * Sizes and quotas are in pages of 256 KB (4 per MB); times in microseconds.
 *
 * Every access holds the group's lock (synchronized on the group).
 */
public class ManagerGroup
{
	/** Database versions by the name the data file gives ("9.5"), and their internal versions. */
	static final String[][] VERSIONS = {
		{ "4.0", "0", "0" }, { "4.1", "1", "0" }, { "4.2", "2", "0" }, { "5.0", "05000000", "0" },
		{ "6.0", "06000000", "0" }, { "6.1", "06010000", "0" }, { "6.3", "06030000", "20050407" },
		{ "6.5", "06050000", "20060127" }, { "6.6", "06060000", "20060719" }, { "7.0", "07000000", "20070123" },
		{ "7.1", "07000001", "20071219" }, { "8.0", "08000000", "20080612" }, { "8.5", "08050000", "20090908" },
		{ "9.0", "09000000", "20100824" }, { "9.5", "09050000", "20110125" }, { "10.0", "0a000000", "20111027" },
		{ "10.5", "0a050000", "20121120" }, { "11.0", "0b000000", "20130406" }, { "11.5", "0b050000", "20131113" },
		{ "12.0", "0c000000", "20140929" } };

	/** The record lists of a loaded group. */
	static final String[] LISTS = { "manager", "store", "cluster", "site", "volumeList", "server", "volume", "acl",
		"schedule", "remoteGroup", "rcInfo", "property", "adminUser", "adminGroup" };

	/** The lists of the data file whose records have ids. */
	private static final String[] FILE_LISTS = { "manager", "store", "cluster", "site", "volumeList", "server", "volume", "snapshot",
		"tempSpace", "schedule", "remoteGroup", "rcInfo", "property" };

	/** The groups loaded so far, by their sections. */
	private static final Map<Section, ManagerGroup> GROUPS = new IdentityHashMap<Section, ManagerGroup>();

	public final String name;
	final Section data;
	/** The groups of the same data file by name, so that one group can find another's MD5 and ids. */
	private final Map<String, ManagerGroup> family;
	long version;
	long internalVersion;
	long seqno;
	/** The first id given out in the operation that is being applied (ManagerOps). */
	long requestStart;
	/** What the operation that is being applied changes on the group's nodes once it has succeeded (ManagerOps). */
	final List<Runnable> toNodes = new ArrayList<Runnable>();
	private long nextId = 1;

	private ManagerGroup(Section data, Map<String, ManagerGroup> family)
	{
		this.name = data.name;
		this.data = data;
		this.family = family;
	}

	/**
	 * The group of this name among the group sections, all of which are loaded at the first call
	 * for them; without group sections, among those of standin/groups.txt. Null if none names it.
	 */
	public static ManagerGroup get(String name, List<Section> sections)
	{
		synchronized (GROUPS) {
			return family(sections).get(name);
		}
	}

	/**
	 * A new group that a node of this software version creates by joining it (the newest database
	 * version the software runs), in the family of these group sections; the group of that name
	 * when there is one.
	 */
	static ManagerGroup create(String name, String software, List<Section> sections)
	{
		synchronized (GROUPS) {
			Map<String, ManagerGroup> family = family(sections);
			if (family.get(name) != null)
				return family.get(name);
			String[] v = software.split("[._]");
			double wanted = Double.parseDouble(v[0] + "." + (v.length > 1 ? v[1] : "0"));
			String version = VERSIONS[0][0];
			for (String[] e : VERSIONS)
				if (Double.parseDouble(e[0]) <= wanted)
					version = e[0];
			Section s = new Section("group", name);
			s.set("version", version);
			s.set("softwareVersion", software);
			ManagerGroup g = new ManagerGroup(s, family);
			g.load();
			family.put(name, g);
			GROUPS.put(s, g);
			return g;
		}
	}

	/** The groups of the same data file as these sections, loaded at the first call for them. */
	private static Map<String, ManagerGroup> family(List<Section> sections)
	{
		boolean any = false;
		for (Section s : sections)
			any |= s.kind.equals("group");
		if (!any)
			try {
				sections = ManagerService.defaultData();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		synchronized (GROUPS) {
			Map<String, ManagerGroup> family = null;
			for (Section s : sections)
				if (GROUPS.get(s) != null)
					family = GROUPS.get(s).family;
			if (family == null) {
				family = new HashMap<String, ManagerGroup>();
				for (Section s : sections)
					if (s.kind.equals("group")) {
						ManagerGroup g = new ManagerGroup(s, family);
						g.load();
						family.put(s.name, g);
						GROUPS.put(s, g);
					}
				for (ManagerGroup g : family.values())
					g.link();
			}
			return family;
		}
	}

	/** Another group of the same data file, or null. */
	ManagerGroup loaded(String other)
	{
		return family.get(other);
	}

	// --- reading the data file

	private synchronized void load()
	{
		String v = data.get("version", "9.5");
		String[] known = null;
		for (String[] e : VERSIONS)
			if (e[0].equals(v))
				known = e;
		if (known == null)
			throw new IllegalArgumentException("Group " + name + ": no database version " + v);
		version = Long.parseLong(known[1], 16);
		internalVersion = Long.parseLong(known[2]);
		if (data.get("internalVersion") != null)
			internalVersion = Long.parseLong(data.get("internalVersion"));
		seqno = Long.parseLong(data.get("seqno", "1"));
		if (data.get("md5", "").length() != 32)
			data.set("md5", ManagerWire.hex(digest(name)));
		for (String l : FILE_LISTS)
			for (Map<String, String> r : data.list(l))
				if (r.get("id") != null)
					nextId = Math.max(nextId, Long.parseLong(r.get("id")) + 1);
		for (String l : FILE_LISTS)
			for (Map<String, String> r : data.list(l))
				if (r.get("id") == null)
					r.put("id", Long.toString(newId()));
		long now = now();
		for (Map<String, String> r : data.list("cluster")) {
			r.put("stores", refs("store", r.get("stores")));
			r.put("site", ref("site", r.get("site")));
		}
		for (Map<String, String> r : data.list("site")) {
			r.put("members", refs("store", r.get("members")));
			r.put("failoverManager", ref("manager", r.get("failoverManager")));
		}
		for (Map<String, String> r : data.list("server")) {
			r.put("volumeList", ref("volumeList", r.get("volumeList")));
			r.put("site", ref("site", r.get("site")));
		}
		for (Map<String, String> r : data.list("volume")) {
			r.put("cluster", ref("cluster", r.get("cluster")));
			putDefault(r, "created", Long.toString(now));
		}
		// A snapshot of the file is taken after the ones before it, so the newest comes last.
		for (Map<String, String> s : data.list("snapshot")) {
			Map<String, String> vol = find("volume", "id", ref("volume", s.get("volume")));
			if (vol == null)
				throw new IllegalArgumentException("Group " + name + ": snapshot " + s.get("name") + " names no volume");
			s.remove("volume");
			Map<String, String> snap = snapshotOf(vol, s.get("name"), s.get("description"));
			snap.putAll(s);
			vol.put("child", snap.get("id"));
		}
		data.list("snapshot").clear();
		for (Map<String, String> t : data.list("tempSpace")) {
			Map<String, String> snap = find("volume", "id", ref("volume", t.get("snapshot")));
			if (snap == null)
				throw new IllegalArgumentException("Group " + name + ": temporary space " + t.get("name") + " names no snapshot");
			t.remove("snapshot");
			Map<String, String> temp = copyOf(snap);
			temp.putAll(t);
			temp.put("scratch", "true");
			temp.put("readOnly", "false");
			temp.put("child", snap.get("id"));
			putDefault(temp, "created", Long.toString(now));
			data.list("volume").add(temp);
		}
		data.list("tempSpace").clear();
		for (Map<String, String> r : data.list("acl")) {
			r.put("volume", ref("volume", r.get("volume")));
			r.put("volumeList", ref("volumeList", r.get("volumeList")));
		}
		for (Map<String, String> r : data.list("schedule"))
			r.put("volume", ref("volume", r.get("volume")));
	}

	/** The references that need other groups: remote copies, remote schedules, remote MD5s. */
	private synchronized void link()
	{
		for (Map<String, String> r : data.list("remoteGroup")) {
			ManagerGroup other = loaded(r.get("name"));
			if (other != null && r.get("md5") == null)
				r.put("md5", other.data.get("md5"));
		}
		for (Map<String, String> r : data.list("volume"))
			if (r.get("copyGroup") != null && !isId(r.get("copyGroup"))) {
				Map<String, String> rg = find("remoteGroup", "name", r.get("copyGroup"));
				ManagerGroup other = loaded(r.get("copyGroup"));
				r.put("copyGroup", rg == null ? "0" : rg.get("id"));
				Map<String, String> src = other == null ? null : other.find("volume", "name", r.get("copyOf"));
				r.put("copyOfId", src == null ? "0" : src.get("id"));
			} else if (r.get("copyOf") != null && r.get("copyOfId") == null) {
				Map<String, String> src = find("volume", "name", r.get("copyOf"));
				r.put("copyOfId", src == null ? "0" : src.get("id"));
			}
		for (Map<String, String> r : data.list("schedule"))
			if (r.get("pairGroup") != null && !isId(r.get("pairGroup"))) {
				Map<String, String> rg = find("remoteGroup", "name", r.get("pairGroup"));
				ManagerGroup other = loaded(r.get("pairGroup"));
				Map<String, String> peer = other == null ? null : other.find("schedule", "name", r.get("pairSchedule"));
				r.put("pairGroup", rg == null ? "0" : rg.get("id"));
				r.put("pairScheduleId", peer == null ? "0" : peer.get("id"));
			}
	}

	private String ref(String list, String value)
	{
		if (value == null || value.length() == 0)
			return "0";
		if (isId(value))
			return value;
		Map<String, String> r = find(list, "name", value);
		if (r == null)
			throw new IllegalArgumentException("Group " + name + ": no " + list + " named " + value);
		return r.get("id");
	}

	private String refs(String list, String values)
	{
		StringBuilder out = new StringBuilder();
		for (String v : split(values))
			out.append(out.length() > 0 ? "," : "").append(ref(list, v));
		return out.toString();
	}

	static boolean isId(String s)
	{
		return s != null && s.matches("[0-9]+");
	}

	static List<String> split(String s)
	{
		List<String> out = new ArrayList<String>();
		if (s != null)
			for (String p : s.split(","))
				if (p.trim().length() > 0)
					out.add(p.trim());
		return out;
	}

	static void putDefault(Map<String, String> r, String key, String value)
	{
		if (r.get(key) == null)
			r.put(key, value);
	}

	// --- records

	synchronized long newId()
	{
		return nextId++;
	}

	synchronized List<Map<String, String>> list(String l)
	{
		return data.list(l);
	}

	synchronized Map<String, String> find(String list, String field, String value)
	{
		for (Map<String, String> r : data.list(list))
			if (value != null && value.equals(r.get(field)))
				return r;
		return null;
	}

	synchronized Map<String, String> byId(String list, long id)
	{
		return find(list, "id", Long.toString(id));
	}

	static Map<String, String> copyOf(Map<String, String> r)
	{
		Map<String, String> c = new LinkedHashMap<String, String>(r);
		c.remove("id");
		return c;
	}

	/** A new snapshot of vol: the newest in its chain, with the volume's settings. */
	synchronized Map<String, String> snapshotOf(Map<String, String> vol, String snapName, String description)
	{
		Map<String, String> snap = copyOf(vol);
		snap.put("id", Long.toString(newId()));
		snap.put("name", snapName);
		snap.put("description", description == null ? vol.get("description") : description);
		snap.put("created", Long.toString(now()));
		snap.put("readOnly", "true");
		snap.put("remote", "false");
		snap.put("child", vol.get("child") == null ? "0" : vol.get("child"));
		snap.remove("iqn");
		vol.put("child", snap.get("id"));
		data.list("volume").add(snap);
		return snap;
	}

	/** The records whose "child" is the given id (a volume's parents). */
	synchronized List<Map<String, String>> parentsOf(String id)
	{
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : data.list("volume"))
			if (id.equals(r.get("child")))
				out.add(r);
		return out;
	}

	/**
	 * Whether an administrative user of the group has this name and password: a user of the data
	 * file, or an "admin-user" property that a client added or changed.
	 */
	synchronized boolean admits(String user, String password)
	{
		Map<String, String> u = find("adminUser", "name", user);
		if (u != null)
			return password.equals(u.get("password"));
		for (Map<String, String> p : data.list("property"))
			if ("admin-user".equals(p.get("name")) && s(p, "value", "").startsWith(user + ":" + written(password) + ":"))
				return true;
		return false;
	}

	/** Whether the group has an administrative user (a new group has none until a client adds one). */
	synchronized boolean hasUsers()
	{
		if (!data.list("adminUser").isEmpty())
			return true;
		for (Map<String, String> p : data.list("property"))
			if ("admin-user".equals(p.get("name")))
				return true;
		return false;
	}

	/** A password as an "admin-user" property holds it: hex of RC4 under a key of 16 zero bytes, as the console writes and reads it. */
	static String written(String password)
	{
		try {
			Cipher rc4 = Cipher.getInstance("RC4");
			rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "RC4"));
			return ManagerWire.hex(rc4.doFinal(ManagerWire.utf8(password))).toLowerCase();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static long now()
	{
		return System.currentTimeMillis() * 1000L;
	}

	static byte[] digest(String text)
	{
		try {
			return MessageDigest.getInstance("MD5").digest(ManagerWire.utf8(text));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The deep copy that an operation works on, so that a failed one changes nothing. */
	synchronized Map<String, List<Map<String, String>>> saveLists()
	{
		Map<String, List<Map<String, String>>> copy = new LinkedHashMap<String, List<Map<String, String>>>();
		for (Map.Entry<String, List<Map<String, String>>> e : data.lists.entrySet()) {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : e.getValue())
				l.add(new LinkedHashMap<String, String>(r));
			copy.put(e.getKey(), l);
		}
		return copy;
	}

	synchronized void restoreLists(Map<String, List<Map<String, String>>> copy, Map<String, String> values)
	{
		data.lists.clear();
		data.lists.putAll(copy);
		data.values.clear();
		data.values.putAll(values);
	}

	// --- the GLOBAL message

	boolean can(long v)
	{
		return version >= v;
	}

	static final long V41 = 1, V42 = 2, V50 = 0x05000000L, V60 = 0x06000000L, V61 = 0x06010000L, V63 = 0x06030000L,
		V65 = 0x06050000L, V66 = 0x06060000L, V70 = 0x07000000L, V71 = 0x07000001L, V80 = 0x08000000L,
		V85 = 0x08050000L, V90 = 0x09000000L, V95 = 0x09050000L, V100 = 0x0a000000L, V110 = 0x0b000000L,
		V115 = 0x0b050000L, V120 = 0x0c000000L;

	/** The whole database as the body of a GLOBAL message (without its type byte). */
	public synchronized byte[] global()
	{
		ManagerWire.Out m = new ManagerWire.Out(can(V80));
		m.u32(version);
		if (can(V63))
			m.u32(internalVersion);
		m.u64(seqno);
		m.name(name);
		m.bytes(ManagerWire.md5(data.get("md5")));
		m.u64(now());
		m.u64(0);
		m.u64(0);
		m.u32(list("manager").size());
		for (Map<String, String> r : list("manager"))
			manager(m, r);
		m.u32(list("store").size());
		for (Map<String, String> r : list("store"))
			store(m, r);
		m.u32(list("cluster").size());
		for (Map<String, String> r : list("cluster"))
			cluster(m, r);
		m.u32(list("volume").size());
		for (Map<String, String> r : list("volume"))
			volume(m, r);
		if (can(V120))
			m.u32(0);
		m.u32(0); // storage clients of the group database
		m.u32(list("server").size());
		for (Map<String, String> r : list("server"))
			server(m, r);
		if (can(V120))
			for (int i = 0; i < list("server").size(); i++)
				m.u32(0);
		if (can(V41)) {
			m.u32(list("schedule").size());
			for (Map<String, String> r : list("schedule"))
				schedule(m, r);
		}
		if (can(V42)) {
			m.u32(list("remoteGroup").size());
			for (Map<String, String> r : list("remoteGroup"))
				remoteGroup(m, r);
			m.u32(list("rcInfo").size());
			for (Map<String, String> r : list("rcInfo")) {
				m.u64(l(r, "volume", 0)).u64(l(r, "group", 0)).u64(l(r, "remoteVolume", 0)).name(s(r, "remoteName", ""));
				if (can(V63))
					m.bool(b(r, "synchronized", true));
			}
		}
		if (can(V70)) {
			m.u32(list("site").size());
			for (Map<String, String> r : list("site"))
				site(m, r);
		}
		m.bool(false);
		m.u64(Long.parseLong(data.get("managerSyncBandwidth", "4194304")));
		m.u64(Long.parseLong(data.get("storeSyncBandwidth", "4194304")));
		if (can(V41))
			m.bool(false);
		if (can(V42)) {
			m.u64(0);
			if (can(V90))
				m.str("");
		}
		if (can(V50))
			m.str(data.get("licence", ""));
		if (can(V60)) {
			m.u64(Long.parseLong(data.get("timeBomb", "0")));
			m.u8(Integer.parseInt(data.get("timeBombStatus", "0")));
			m.u32(Long.parseLong(data.get("scriptingMask", "0")));
			m.str("");
		}
		if (can(V61)) {
			m.u32(list("volumeList").size());
			for (Map<String, String> r : list("volumeList")) {
				m.u64(l(r, "id", 0)).name(s(r, "name", "")).name(s(r, "description", ""));
				if (can(V120))
					m.bool(false);
			}
			if (can(V63)) {
				if (can(V70))
					m.u32(0); // live components
				m.u8(Integer.parseInt(data.get("availableMode", "0")));
			}
			m.u16(0).u64(0).u32(0);
		}
		if (can(V70)) {
			List<String[]> props = properties();
			m.u32(props.size());
			for (String[] p : props)
				m.u64(Long.parseLong(p[0])).str(p[1]).str(p[2]).u64(Long.parseLong(p[3]));
			if (can(V80))
				m.u32(0).bool(false);
			m.bool(Boolean.parseBoolean(data.get("autoUpgrade", "true")));
			m.u32(0); // upgrade clients
			m.u64(Long.parseLong(data.get("defaultAutoGrow", "1200")));
			if (can(V90))
				m.u64(0);
			m.u64(Long.parseLong(data.get("defaultInitialQuota", "2048")));
			m.u64(Long.parseLong(data.get("defaultReserveQuota", "2048")));
			m.u64(Long.parseLong(data.get("defaultScratchQuota", "16")));
			m.u32(Long.parseLong(data.get("defaultStride", "1")));
			if (can(V90) && internalVersion >= 20091119)
				m.u64(0).u32(0);
			m.u64(0).u64(0);
			if (can(V80))
				m.u32(0);
		}
		if (can(V100))
			m.u32(0).u64(Long.parseLong(data.get("wwnn", "0")));
		if (can(V110))
			m.u32(0).u64(0);
		if (can(V115))
			m.bool(Boolean.parseBoolean(data.get("unmap", "false")));
		if (can(V120))
			m.str(data.get("ietIqn", "")).u32(0);
		return m.toByteArray();
	}

	private void manager(ManagerWire.Out m, Map<String, String> r)
	{
		m.u64(l(r, "id", 0)).name(s(r, "name", ""));
		m.str(s(r, "version", data.get("softwareVersion", "")));
		m.bytes(managerMd5(r));
		m.name(s(r, "serial", s(r, "name", "")));
		if (can(V41)) {
			m.bool(b(r, "virtual", false));
			if (can(V70))
				m.bool(b(r, "failover", false));
			if (can(V120))
				m.bool(false);
			m.bytes(new byte[16]);
		}
		if (can(V42))
			m.addr(s(r, "address", ""), (int) l(r, "port", 0));
		if (can(V65)) {
			List<String> x = split(s(r, "xgrade", Long.toString(version)));
			m.u32(x.size());
			for (String v : x)
				m.u32(Long.parseLong(v));
		}
	}

	private byte[] managerMd5(Map<String, String> r)
	{
		return ManagerWire.md5(s(r, "md5", ManagerWire.hex(digest(name + "/" + s(r, "name", "")))));
	}

	/**
	 * The body of a STATUS message: quorum is held (the flag), and the managers that run (status
	 * "up", the default) are members, each by name and MD5. Names are 128 bytes here at every
	 * database version.
	 */
	public synchronized byte[] status()
	{
		ManagerWire.Out m = new ManagerWire.Out(false);
		List<Map<String, String>> up = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : list("manager"))
			if (s(r, "status", "up").equals("up"))
				up.add(r);
		m.bool(true).u32(0).u32(up.size());
		for (Map<String, String> r : up)
			m.str("").name(s(r, "name", "")).bytes(managerMd5(r)).bool(false);
		return m.toByteArray();
	}

	private void store(ManagerWire.Out m, Map<String, String> r)
	{
		m.u64(l(r, "id", 0)).name(s(r, "name", ""));
		m.str(s(r, "version", data.get("softwareVersion", "")));
		if (can(V90))
			m.str(s(r, "regName", ""));
		m.u8(s(r, "status", "up").equals("up") ? 1 : 0);
		m.u64(0);
		if (!can(V71))
			m.bool(b(r, "ready", true));
		else
			m.u8((int) l(r, "condition", 3));
		if (can(V61))
			m.bool(b(r, "initing", false));
		m.u32(0);
		if (can(V66))
			m.u32(0);
		m.u32(0);
		m.addr(s(r, "address", ""), 0);
		m.addr("", 0).addr(s(r, "address", ""), (int) l(r, "port", 0)).addr("", 0);
		m.u64(0).u64(0).u64(0);
		if (can(V120))
			m.u64(0).u64(0);
		m.name(s(r, "serial", s(r, "name", "")));
		// the storage of the store: one device point on one device (with a journal) in one
		// device group, the ids given out once
		for (String k : new String[] { "devicePoint", "device", "deviceGroup" })
			putDefault(r, k, Long.toString(newId()));
		m.u32(1).u64(l(r, "devicePoint", 0)).name("dp0").name("normal").bool(true).name("").u64(l(r, "pages", 0)).u64(l(r, "device", 0)).u64(0).name("");
		m.u32(1).u64(l(r, "device", 0)).name("device0").bool(true);
		if (can(V66))
			m.bool(false);
		m.u64(l(r, "pages", 0)).u64(l(r, "pages", 0));
		if (can(V61))
			m.u16(0).u16(0);
		if (can(V70))
			m.u8(0);
		m.u32(1).u64(l(r, "deviceGroup", 0)).name("dg0").u32(1).u64(l(r, "device", 0));
		if (can(V60))
			m.u32(l(r, "featureMask", 0)).str(s(r, "featureKey", ""));
		if (can(V66))
			m.str("");
		if (can(V100))
			m.u64(0);
		if (can(V110))
			m.u8(0).u32(l(r, "tiers", 1));
		if (can(V120))
			m.name(s(r, "backupName", "")).u8(0).bool(false).bool(false).bool(false).bool(false).bool(false);
	}

	private void cluster(ManagerWire.Out m, Map<String, String> r)
	{
		m.u64(l(r, "id", 0)).name(s(r, "name", ""));
		List<String> stores = split(r.get("stores"));
		m.u32(stores.size());
		for (String st : stores)
			m.u64(Long.parseLong(st)).u64(0).bool(false);
		m.u64(0);
		m.name(s(r, "description", ""));
		if (can(V50)) {
			m.u64(0);
			List<String> vips = split(r.get("vips"));
			if (can(V70)) {
				m.bool(b(r, "disableVip", false));
				m.u32(vips.size());
				for (String v : vips)
					lock(m.inet(ip(v)).inet(mask(v)), holder(stores));
			} else {
				String v = vips.isEmpty() ? "" : vips.get(0);
				lock(m.inet(ip(v)).inet(mask(v)).inet(s(r, "gateway", "")), holder(stores));
			}
			List<String> isns = split(r.get("isns"));
			m.u32(isns.size());
			for (String i : isns)
				m.str(i);
			if (can(V85)) {
				long[] space = space(r);
				m.u64(0).u64(space[0]).u64(0).u64(0).u64(0).u64(space[1]).u64(space[2]);
			}
			if (can(V80))
				m.bool(b(r, "multiSite", false));
			if (can(V90))
				m.bool(false);
			if (can(V110))
				m.bool(b(r, "autoTiering", false));
			if (can(V115)) {
				m.bool(false);
				if (can(V120))
					m.bool(false);
				m.u32(l(r, "maxVolumes", 0)).u32(0);
			}
		}
	}

	/**
	 * The cluster's pages: those of its stores' storage (the cluster's "pages" when they give
	 * none), those its volumes and snapshots take, and those its temporary spaces take.
	 */
	long[] space(Map<String, String> c)
	{
		long[] space = new long[3];
		for (String id : split(c.get("stores"))) {
			Map<String, String> st = find("store", "id", id);
			space[0] += st == null ? 0 : l(st, "pages", 0);
		}
		if (space[0] == 0)
			space[0] = l(c, "pages", 0);
		for (Map<String, String> v : list("volume"))
			if (c.get("id").equals(v.get("cluster")))
				space[b(v, "scratch", false) ? 2 : 1] += provisioned(v);
		return space;
	}

	/**
	 * The pages a stack takes, its replicas together: a full volume its length; a thin volume, a
	 * snapshot or a temporary space its reserve, up to its length.
	 */
	static long provisioned(Map<String, String> r)
	{
		long len = l(r, "len", 0);
		boolean full = !b(r, "thin", false) && !b(r, "readOnly", false) && !b(r, "scratch", false);
		return (full ? len : Math.min(l(r, "reserveQuota", 0), len)) * l(r, "replication", 1);
	}

	private static String ip(String vip)
	{
		int slash = vip.indexOf('/');
		return slash < 0 ? vip : vip.substring(0, slash);
	}

	private static String mask(String vip)
	{
		int slash = vip.indexOf('/');
		return slash < 0 ? "255.255.255.0" : vip.substring(slash + 1);
	}

	/** An unlocked VolumeLockInfo. */
	private void lock(ManagerWire.Out m)
	{
		lock(m, "");
	}

	/** A lock held by this client; a VIP's is held by the address of the cluster's first store. */
	private void lock(ManagerWire.Out m, String client)
	{
		m.u64(0).u8(0).bytes(new byte[16]).name(client).u64(0);
	}

	private String holder(List<String> stores)
	{
		Map<String, String> st = stores.isEmpty() ? null : find("store", "id", stores.get(0));
		return st == null ? "" : s(st, "address", "");
	}

	private void volume(ManagerWire.Out m, Map<String, String> r)
	{
		m.u64(l(r, "id", 0)).u64(l(r, "child", 0)).u64(l(r, "created", 0));
		if (can(V61)) {
			m.u64(0).u64(0);
			if (can(V90))
				m.u32(0);
		}
		m.u64(l(r, "ltime", 1));
		lock(m);
		if (can(V120))
			m.u32(0).u32(0).u32(0);
		m.bool(b(r, "readOnly", false)).bool(b(r, "deleting", false));
		if (can(V61))
			m.bool(b(r, "scratch", false));
		if (can(V90) && internalVersion >= 20091119)
			m.bool(b(r, "automatic", false));
		m.u8(1); // a stack
		m.name(s(r, "name", ""));
		m.u64(l(r, "cluster", 0)).u32(l(r, "replication", 1)).u64(l(r, "len", 0));
		if (can(V70))
			m.u64(provisioned(r));
		m.u64(l(r, "quotaSoft", l(r, "initialQuota", l(r, "len", 0))));
		m.u64(l(r, "quotaHard", b(r, "thin", false) ? l(r, "initialQuota", 0) : l(r, "len", 0)));
		if (can(V70))
			m.u64(l(r, "initialQuota", 0)).u64(l(r, "reserveQuota", 0)).u64(l(r, "scratchQuota", 0)).bool(b(r, "thin", false));
		m.bool(b(r, "checksum", false));
		if (can(V65))
			m.name("");
		m.name(s(r, "description", ""));
		List<Map<String, String>> acls = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : list("acl"))
			if (r.get("id").equals(a.get("volume")))
				acls.add(a);
		m.u32(acls.size());
		for (Map<String, String> a : acls) {
			if (can(V100))
				m.u64(l(a, "lun", 0));
			else if (a.get("lun") == null)
				m.u32(0);
			else
				m.u32(1).u64(l(a, "lun", 0));
			m.bool(b(a, "read", true)).bool(b(a, "write", true)).bool(false).u64(l(a, "volumeList", 0));
		}
		if (can(V65))
			m.u32(0); // iSCSI sessions
		if (can(V41))
			m.u64(l(r, "schedule", 0));
		if (can(V42)) {
			m.bool(b(r, "remote", false));
			m.u64(l(r, "copyGroup", 0)).u64(l(r, "copyOfId", 0)).name(s(r, "copyOf", ""));
			if (can(V65)) {
				String[] w = watermark(r);
				m.bytes(ManagerWire.md5(w[0])).u64(Long.parseLong(w[1])).name(w[2]).name(w[3]);
			}
			if (can(V63))
				m.u64(l(r, "copyStart", 0)).u8((int) l(r, "copyStatus", 0));
			m.u32(0).u32(l(r, "copyOfId", 0) != 0 ? 1000 : 0); // copy window, in tenths of a percent
			if (can(V63))
				m.u64(0).u64(0).u64(0).u32(0).u32(0).u64(0).u64(0).u64(0);
			m.name(s(r, "copyMessage", ""));
			m.u64(0);
		}
		if (can(V63))
			m.str("").bool(false).u64(0);
		if (can(V65))
			m.u64(0).u32(0).u32(0);
		if (can(V50))
			m.u32(l(r, "avail", 1)).str(s(r, "targetSecret", ""));
		if (can(V60))
			m.str(iqn(r)).u64(l(r, "wwn", 0));
		if (can(V50))
			m.u64(l(r, "autogrow", 0));
		if (can(V90))
			m.u64(0);
		if (can(V60))
			m.u8(0).u32(featureUsage(r)).u8((int) l(r, "primaryStatus", 0));
		if (can(V61))
			m.bool(false);
		if (can(V80))
			m.bool(false);
		if (can(V90))
			m.bool(false);
		if (can(V70)) {
			m.u64(l(r, "attributeLtime", 1)).u32(l(r, "stride", 0)).u32(0).u8((int) l(r, "lunStatus", 2));
			if (can(V85)) {
				m.u8(0).u32(0).u32(0);
				if (can(V90))
					m.bool(false);
				m.u8(0).u64(0);
			}
		}
		if (can(V90))
			m.u64(0).u32(0).u64(0);
		if (can(V120))
			m.u32(0);
		if (can(V100))
			m.u64(0).u8(0).u64(0).u64(0).u8(0);
		if (can(V110))
			m.bool(false).u8(0).bool(false);
		if (can(V120))
			m.u32(0);
	}

	/**
	 * Where the stack's data was first written: MD5 and name of the group, id and name of the
	 * snapshot. A remote copy names its source; anything else names itself.
	 */
	private String[] watermark(Map<String, String> r)
	{
		if (l(r, "copyOfId", 0) == 0)
			return new String[] { data.get("md5"), r.get("id"), name, s(r, "name", "") };
		Map<String, String> rg = l(r, "copyGroup", 0) == 0 ? null : find("remoteGroup", "id", r.get("copyGroup"));
		return new String[] { rg == null ? data.get("md5") : s(rg, "md5", ""), r.get("copyOfId"), rg == null ? name : s(rg, "name", ""), s(r, "copyOf", "") };
	}

	/** The volume's iSCSI target name, made up from the group and the volume as a node would. */
	String iqn(Map<String, String> r)
	{
		if (r.get("iqn") != null)
			return r.get("iqn");
		if (b(r, "scratch", false))
			return "";
		return "iqn.2003-10.com.stand-in:" + name.toLowerCase().replaceAll("[^a-z0-9.-]", "") + ":" + r.get("id") + ":" + s(r, "name", "").toLowerCase().replaceAll("[^a-z0-9.-]", "");
	}

	/** 0x02 scheduled snapshots, 0x04 remote copy, 0x08 manual snapshots, as the volume uses them. */
	private int featureUsage(Map<String, String> r)
	{
		int bits = 0;
		for (Map<String, String> sc : list("schedule"))
			if (r.get("id").equals(sc.get("volume")))
				bits |= l(sc, "type", 0) == 0 ? 0x02 : 0x04;
		if (b(r, "remote", false) || l(r, "copyOfId", 0) != 0)
			bits |= 0x04;
		if (l(r, "child", 0) != 0 && !b(r, "scratch", false))
			bits |= 0x08;
		return bits;
	}

	private void server(ManagerWire.Out m, Map<String, String> r)
	{
		m.u64(l(r, "id", 0)).name(s(r, "name", "")).name(s(r, "description", ""));
		if (!can(V100))
			m.bool(false);
		m.bool(false).bool(false).u32(0);
		if (can(V50)) {
			if (!can(V100))
				m.bool(false);
			m.bool(b(r, "iscsi", true)).bool(b(r, "chap", false));
			if (!can(V100))
				m.u32(0);
		}
		if (can(V60)) {
			if (!can(V100))
				m.bool(false);
			List<String> wwns = split(r.get("wwns"));
			m.bool(b(r, "fc", false)).bool(false).u32(wwns.size() / 2);
			for (int i = 0; i + 1 < wwns.size(); i += 2)
				m.str(wwns.get(i)).str(wwns.get(i + 1));
		}
		if (can(V61))
			m.u64(l(r, "volumeList", 0)).name("").str(s(r, "iqn", "")).str(s(r, "chapName", "")).str(s(r, "initiatorSecret", "")).str(s(r, "targetSecret", ""));
		if (can(V65))
			m.bool(b(r, "loadBalancing", true));
		if (can(V90))
			m.u64(l(r, "site", 0));
		if (can(V95)) {
			m.bool(false).str(s(r, "ip", ""));
			if (can(V100))
				m.u64(0).bool(false).bool(false).bool(false).u64(l(r, "bootVolume", 0)).u64(l(r, "bootLun", 0));
		}
		if (can(V120))
			m.bool(b(r, "mpio", false));
	}

	private void schedule(ManagerWire.Out m, Map<String, String> r)
	{
		m.u64(l(r, "id", 0)).name(s(r, "name", ""));
		if (can(V42))
			m.u8((int) l(r, "type", 0));
		if (can(V85))
			m.u8(b(r, "managed", false) ? 0 : 1);
		m.u64(0);
		if (can(V42))
			m.u64(l(r, "suffix", 0));
		m.u64(l(r, "ht", 0)).u64(l(r, "st", 0));
		m.name(s(r, "description", ""));
		m.u64(l(r, "start", 0)).u64(l(r, "recur", 86400000000L));
		m.u64(l(r, "volume", 0));
		if (can(V85))
			m.u32(0);
		m.u8((int) l(r, "retainMethod", 1)).u64(l(r, "retainMax", 1)).u64(l(r, "retainTime", 0));
		m.name(s(r, "error", ""));
		if (can(V42)) {
			m.u64(l(r, "pairGroup", 0)).u64(l(r, "pairScheduleId", 0)).name(s(r, "pairSchedule", ""));
			m.u64(0).u64(0).name("");
			m.u64(0).u64(0);
		}
		if (can(V70))
			m.bool(b(r, "pause", false));
		if (can(V80))
			m.bool(false).u8(0);
		if (can(V85))
			m.u32(0);
	}

	private void remoteGroup(ManagerWire.Out m, Map<String, String> r)
	{
		m.u64(l(r, "id", 0)).name(s(r, "name", ""));
		m.bytes(ManagerWire.md5(s(r, "md5", "")));
		List<String> mgrs = split(r.get("managers"));
		m.u32(mgrs.size());
		for (String a : mgrs) {
			int c = a.lastIndexOf(':');
			m.name("").name("").u32(1).addr(c < 0 ? a : a.substring(0, c), c < 0 ? 0 : Integer.parseInt(a.substring(c + 1)));
		}
		if (can(V42))
			m.bool(b(r, "connected", true));
		if (can(V50))
			m.u64(l(r, "bandwidth", 2048));
	}

	private void site(ManagerWire.Out m, Map<String, String> r)
	{
		m.u64(l(r, "id", 0)).name(s(r, "name", "")).name(s(r, "description", ""));
		m.bool(b(r, "primary", false)).u64(l(r, "failoverManager", 0));
		List<String> members = split(r.get("members"));
		m.u32(members.size());
		for (String id : members)
			m.u64(Long.parseLong(id));
	}

	/**
	 * The property list: the records of "property", then the group's administrative users and
	 * groups as the properties "admin-user" (name:password:groups:description) and
	 * "admin-group" (name:path,mode;...:description).
	 */
	private List<String[]> properties()
	{
		List<String[]> out = new ArrayList<String[]>();
		for (Map<String, String> r : list("property"))
			out.add(new String[] { r.get("id"), s(r, "name", ""), s(r, "value", ""), Long.toString(l(r, "ltime", 1)) });
		for (Map<String, String> u : list("adminUser")) {
			putDefault(u, "id", Long.toString(newId()));
			out.add(new String[] { u.get("id"), "admin-user", s(u, "name", "") + ":" + written(s(u, "password", "")) + ":"
				+ s(u, "groups", "") + ":" + s(u, "description", ""), "1" });
		}
		for (Map<String, String> g : list("adminGroup")) {
			putDefault(g, "id", Long.toString(newId()));
			StringBuilder access = new StringBuilder();
			for (String pair : split(g.get("access"))) {
				int c = pair.lastIndexOf(':');
				access.append(access.length() > 0 ? ";" : "").append(c < 0 ? pair : pair.substring(0, c) + "," + pair.substring(c + 1));
			}
			out.add(new String[] { g.get("id"), "admin-group", s(g, "name", "") + ":" + access + ":" + s(g, "description", ""), "1" });
		}
		return out;
	}

	static String s(Map<String, String> r, String key, String otherwise)
	{
		String v = r.get(key);
		return v == null ? otherwise : v;
	}

	static long l(Map<String, String> r, String key, long otherwise)
	{
		String v = r.get(key);
		return v == null || v.length() == 0 ? otherwise : Long.parseLong(v);
	}

	static boolean b(Map<String, String> r, String key, boolean otherwise)
	{
		String v = r.get(key);
		return v == null || v.length() == 0 ? otherwise : Boolean.parseBoolean(v);
	}
}
