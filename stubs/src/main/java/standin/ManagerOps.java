// Stand-in storage node program: the operations that the command line, the SRM adapter and the
// console send to a management group's manager, read in the layouts that the Operation builders
// write and applied to the group's database (ManagerGroup).
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An operation either changes the database as asked or fails with the reason the manager gives
 * and changes nothing. A create adds the record, a set changes it, a delete removes it. Operations
 * that this stand-in does not know fail with their number.
 */
final class ManagerOps
{
	/** The reason an operation cannot be done; the text goes back in the operation result. */
	static class Failure extends Exception
	{
		private static final long serialVersionUID = 1L;

		Failure(String reason)
		{
			super(reason);
		}
	}

	/** What the operation would remove; the console asks its user and sends it again, forced. */
	static final class Warning extends Failure
	{
		private static final long serialVersionUID = 1L;

		Warning(String text)
		{
			super(text);
		}
	}

	static final int STORE_DELETE = 1, VOLUME_ADD = 10, VOLUME_SNAPSHOT = 11, SNAPSHOT_RESTORE = 12, VOLUME_CLUSTER = 15,
		VOLUME_DESCRIPTION = 16, VOLUME_LEN_SET = 17, VOLUME_NREPLICA_SET = 18, VOLUME_DELETE = 19, VOLUME_SET_CHECKSUM = 21,
		CLUSTER_ADD = 22, CLUSTER_SET = 23, CLUSTER_DELETE = 24, SYNC_BANDWIDTH_SET = 28, MANAGER_DELETE = 34, VERSION_SET = 36,
		AUTH_CLIENT_DEL = 39, VOLUME_ACL_ADD = 40, VOLUME_ACL_SET = 41, VOLUME_ACL_DEL = 42, NOP = 46, GLOBAL_VERSION_SET = 47,
		SNAP_SCHEDULE_ADD = 48, SNAP_SCHEDULE_SET = 49, SNAP_SCHEDULE_DEL = 50, VIRTUAL_MANAGER_FEATURE_SET = 51,
		VIRTUAL_MANAGER_ADD = 52, VIRTUAL_MANAGER_STOP = 54, GLOBAL_TIME_SET = 55, REMOTE_MANAGEMENT_GROUP_ADD = 56,
		REMOTE_MANAGEMENT_GROUP_SET = 57, REMOTE_MANAGEMENT_GROUP_DEL = 58, REMOTE_VOLUME_SNAPSHOT = 60,
		REMOTE_VOLUME_SNAPSHOT_ABORT = 61, VOLUME_SNAPSHOT_BACKUP = 63, VOLUME_ADD_BACKUP = 64, VOLUME_BACKUP_SPLIT = 65,
		NEW_REMOTE_COPY_SCHEDULE = 66, REMOTE_SNAPSHOT_SCHEDULE_ID_SET = 69, BURY_NSM = 74, VOLUME_NAVAIL_SET = 75,
		SET_LICENSE_STRING = 77, NEW_REMOTE_COPY_SCHEDULE_WITH_SUFFIX = 79, SET_CLUSTER_ISCSI_VIP = 80,
		REMOTE_MANAGEMENT_GROUP_BANDWIDTH_SET = 82, SET_CLUSTER_ISCSI_ISNS = 85, SET_AUTO_GROW = 86,
		STORE_FEATURE_KEY_SET = 89, SCRIPT_ENABLE_SET = 90, VOLUME_LEN_SET_2 = 92, VOLUME_PRIMARY_STATUS_SET = 94,
		VOLUME_LIST_ADD = 95, VOLUME_LIST_SET = 96, VOLUME_LIST_DEL = 97, USER_ADD = 98, USER_SET = 99,
		VOLUME_ACL_ADD_VOLUMELIST = 100, VOLUME_ACL_SET_VOLUMELIST = 101, VOLUME_ACL_DEL_VOLUMELIST = 102, COMPOSE = 112,
		MGROUP_AVAIL_MODE_SET = 114, USER_ISCSI_LOAD_BALANCE_SET = 119, VOLUME_SNAPSHOT_NO_ACL = 127, VOLUME_ADD2 = 134,
		SITE_ADD = 136, SITE_DELETE = 137, SITE_SET = 138, VOLUME_SET2 = 139, PROPERTY_ADD = 144, PROPERTY_DELETE = 145,
		PROPERTY_SET = 146, CLUSTER_VIP_ADD = 148, CLUSTER_VIP_SET = 149, AUTO_UPGRADE_SET = 154,
		SNAPSHOT_SCHEDULE_SET2 = 160, ROLL_BACK_VOLUME2 = 167, CONVERT_TEMPORARY_SPACE = 168, VOLUME_BRANCH_2 = 171,
		BATCH = 172, VOLUME_SET3 = 176, SNAPSHOT_SCHEDULE_ADD2 = 182, SNAPSHOT_SCHEDULE_SET3 = 183,
		VOLUME_SNAPSHOT_MULTI = 184, SNAPSHOT_SCHEDULE_ADD3 = 185, REMOTE_VOLUME_SNAPSHOT_2 = 186, USER_SITE_SET = 191,
		CLUSTER_NO_AUTO_REBALANCE_SET = 197, USER_ADD2 = 200, USER_SET2 = 201, USER_ADD3 = 215, USER_SET3 = 216,
		VOLUME_SET4 = 220, UNMAP_SET = 224, CLUSTER_SET3 = 225, STORE_BACKUP_PREFERRED_SET = 230;

	/** Copy status of a finished remote copy (VolumeStack.COPY_DONE). */
	private static final String COPY_DONE = "25";

	private ManagerOps()
	{
	}

	/**
	 * Applies the operation whose body the reader is at, all or nothing: a failure restores the
	 * database as it was. With warn, an operation that would remove data or access is not done
	 * but answered with a Warning. What it changes on the group's nodes is done once it has
	 * succeeded, out of the group's lock (a node's commands lock the node, then the group).
	 */
	static void apply(ManagerGroup g, int code, ManagerWire.In in, boolean warn) throws Failure
	{
		List<Runnable> toNodes;
		synchronized (g) {
			String warning = warn ? warning(g, code, in.copy()) : null;
			if (warning != null)
				throw new Warning(warning);
			Map<String, List<Map<String, String>>> lists = g.saveLists();
			Map<String, String> values = new LinkedHashMap<String, String>(g.data.values);
			long version = g.version;
			long internalVersion = g.internalVersion;
			g.requestStart = g.newId();
			g.toNodes.clear();
			try {
				one(g, code, in);
				if (in.left() != 0)
					throw new Failure("The request for operation " + code + " has " + in.left() + " bytes that the manager does not read.");
			} catch (Failure f) {
				g.restoreLists(lists, values);
				g.version = version;
				g.internalVersion = internalVersion;
				throw f;
			} catch (RuntimeException e) {
				g.restoreLists(lists, values);
				g.version = version;
				g.internalVersion = internalVersion;
				throw new Failure("The request for operation " + code + " cannot be read: " + e.getMessage());
			}
			toNodes = new ArrayList<Runnable>(g.toNodes);
		}
		for (Runnable r : toNodes)
			r.run();
	}

	private static void one(ManagerGroup g, int code, ManagerWire.In in) throws Failure
	{
		switch (code) {
		case NOP:
		case GLOBAL_TIME_SET:
			return;
		case COMPOSE:
		case BATCH: {
			long n = in.u32();
			for (long i = 0; i < n; i++)
				one(g, in.u8(), in);
			return;
		}

		// --- volumes
		case VOLUME_ADD2: {
			Map<String, String> v = newVolume(g, in.name(), in.u64());
			v.put("replication", Long.toString(in.u32()));
			v.put("avail", Long.toString(in.u32()));
			v.put("stride", Long.toString(in.u32()));
			v.put("len", positive(in.u64(), "The volume size"));
			v.put("initialQuota", Long.toString(in.u64()));
			v.put("reserveQuota", Long.toString(in.u64()));
			v.put("autogrow", Long.toString(in.u64()));
			v.put("scratchQuota", Long.toString(in.u64()));
			v.put("checksum", Boolean.toString(in.bool()));
			v.put("thin", Boolean.toString(in.bool()));
			v.put("description", in.name());
			checkReplication(g, v);
			return;
		}
		case VOLUME_ADD: {
			Map<String, String> v = newVolume(g, in.name(), in.u64());
			v.put("replication", Long.toString(in.u32()));
			v.put("len", positive(in.u64(), "The volume size"));
			v.put("quotaSoft", Long.toString(in.u64()));
			v.put("quotaHard", Long.toString(in.u64()));
			v.put("thin", Boolean.toString(in.bool()));
			v.put("description", in.name());
			checkReplication(g, v);
			return;
		}
		case VOLUME_ADD_BACKUP: {
			Map<String, String> v = newVolume(g, in.name(), in.u64());
			v.put("replication", Long.toString(in.u32()));
			v.put("thin", Boolean.toString(in.bool()));
			v.put("description", in.name());
			v.put("remote", "true");
			v.put("len", "0");
			checkReplication(g, v);
			return;
		}
		case VOLUME_SET2:
		case VOLUME_SET3:
		case VOLUME_SET4: {
			Map<String, String> v = stack(g, created(g, in.u64()));
			in.u64();
			String cluster = Long.toString(in.u64());
			if (!cluster.equals("0") && g.find("cluster", "id", cluster) == null)
				throw new Failure("Cluster " + cluster + " does not exist.");
			if (!cluster.equals("0"))
				chain(g, v, "cluster", cluster);
			chain(g, v, "replication", Long.toString(in.u32()));
			chain(g, v, "avail", Long.toString(in.u32()));
			chain(g, v, "stride", Long.toString(in.u32()));
			long len = in.u64();
			// a remote volume takes its size from its copies; size 0 leaves it
			if (len != 0 || !ManagerGroup.b(v, "remote", false))
				v.put("len", positive(len, "The volume size"));
			v.put("initialQuota", Long.toString(in.u64()));
			v.put("reserveQuota", Long.toString(in.u64()));
			v.put("autogrow", Long.toString(in.u64()));
			v.put("scratchQuota", Long.toString(in.u64()));
			chain(g, v, "checksum", Boolean.toString(in.bool()));
			v.put("thin", Boolean.toString(in.bool()));
			v.put("description", in.name());
			if (code != VOLUME_SET2) {
				in.bool();
				in.u32();
				in.u32();
				in.bool();
				if (code == VOLUME_SET4)
					v.put("unmap", Boolean.toString(in.bool()));
			}
			checkReplication(g, v);
			bump(v, "attributeLtime");
			return;
		}
		case VOLUME_DESCRIPTION:
			stack(g, in.u64()).put("description", in.name());
			return;
		case VOLUME_CLUSTER: {
			Map<String, String> v = stack(g, in.u64());
			chain(g, v, "cluster", record(g, "cluster", in.u64(), "Cluster").get("id"));
			return;
		}
		case VOLUME_LEN_SET:
		case VOLUME_LEN_SET_2: {
			Map<String, String> v = stack(g, in.u64());
			if (code == VOLUME_LEN_SET_2)
				in.u64();
			v.put("len", positive(in.u64(), "The volume size"));
			v.put("quotaSoft", Long.toString(in.u64()));
			v.put("quotaHard", Long.toString(in.u64()));
			return;
		}
		case VOLUME_NREPLICA_SET: {
			Map<String, String> v = stack(g, in.u64());
			chain(g, v, "replication", Long.toString(in.u32()));
			checkReplication(g, v);
			return;
		}
		case VOLUME_NAVAIL_SET: {
			Map<String, String> v = stack(g, in.u64());
			chain(g, v, "avail", Long.toString(in.u32()));
			return;
		}
		case VOLUME_SET_CHECKSUM: {
			Map<String, String> v = stack(g, in.u64());
			chain(g, v, "checksum", Boolean.toString(in.bool()));
			return;
		}
		case SET_AUTO_GROW: {
			Map<String, String> v = stack(g, in.u64());
			chain(g, v, "autogrow", Long.toString(in.u64()));
			return;
		}
		case VOLUME_PRIMARY_STATUS_SET:
			stack(g, in.u64()).put("primaryStatus", Integer.toString(in.u8()));
			return;
		case VOLUME_DELETE:
			delete(g, stack(g, in.u64()));
			return;

		// --- snapshots
		case VOLUME_SNAPSHOT:
		case VOLUME_SNAPSHOT_NO_ACL: {
			Map<String, String> vol = top(g, in.u64());
			String name = in.name();
			long size = in.u64();
			long max = in.u64();
			Map<String, String> snap = snapshot(g, vol, name, in.name(), code == VOLUME_SNAPSHOT);
			if (!g.can(ManagerGroup.V70) && size != 0) {
				snap.put("quotaSoft", Long.toString(size));
				snap.put("quotaHard", Long.toString(max));
			}
			return;
		}
		case VOLUME_SNAPSHOT_MULTI: {
			long n = in.u32();
			for (long i = 0; i < n; i++) {
				Map<String, String> vol = top(g, in.u64());
				String name = in.name();
				snapshot(g, vol, name, in.name(), true);
				in.bool();
			}
			return;
		}
		case SNAPSHOT_RESTORE: {
			Map<String, String> snap = snapshotRecord(g, in.u64());
			String name = in.name();
			in.u64();
			in.u64();
			rollback(g, snap, name, in.name());
			return;
		}
		case ROLL_BACK_VOLUME2: {
			Map<String, String> vol = stack(g, in.u64());
			Map<String, String> snap = snapshotRecord(g, in.u64());
			if (!vol.get("id").equals(topOf(g, snap).get("id")))
				throw new Failure("Snapshot " + snap.get("name") + " is not a snapshot of volume " + vol.get("name") + ".");
			rollback(g, snap, vol.get("name"), vol.get("description"));
			return;
		}
		case CONVERT_TEMPORARY_SPACE: {
			Map<String, String> temp = stack(g, in.u64());
			if (!ManagerGroup.b(temp, "scratch", false))
				throw new Failure(temp.get("name") + " is not a temporary space.");
			String name = in.name();
			unique(g, name, null);
			temp.put("name", name);
			temp.put("description", in.name());
			temp.put("scratch", "false");
			temp.put("readOnly", "false");
			temp.put("created", Long.toString(ManagerGroup.now()));
			return;
		}
		case VOLUME_BRANCH_2: {
			Map<String, String> snap = snapshotRecord(g, in.u64());
			String name = in.name();
			unique(g, name, null);
			boolean thin = in.bool();
			Map<String, String> clone = ManagerGroup.copyOf(snap);
			clone.put("id", Long.toString(g.newId()));
			clone.put("name", name);
			clone.put("thin", Boolean.toString(thin));
			clone.put("description", in.name());
			clone.put("child", snap.get("id"));
			clone.put("readOnly", "false");
			clone.put("created", Long.toString(ManagerGroup.now()));
			clone.remove("iqn");
			g.list("volume").add(clone);
			return;
		}

		// --- remote copy
		case REMOTE_VOLUME_SNAPSHOT: {
			remoteSnapshot(g, in);
			if (in.u64() != 0)
				throw new Failure("The last field of a remote snapshot request must be 0.");
			return;
		}
		case REMOTE_VOLUME_SNAPSHOT_2: {
			long n = in.u32();
			for (long i = 0; i < n; i++)
				remoteSnapshot(g, in);
			return;
		}
		case REMOTE_VOLUME_SNAPSHOT_ABORT: {
			Map<String, String> snap = stack(g, in.u64());
			throw new Failure("The copy to " + snap.get("name") + " has already finished.");
		}
		case VOLUME_BACKUP_SPLIT: {
			Map<String, String> v = stack(g, in.u64());
			if (!ManagerGroup.b(v, "remote", false) || !g.parentsOf(v.get("id")).isEmpty())
				throw new Failure("Volume " + v.get("name") + " is not a remote volume.");
			long size = in.u64();
			in.u64();
			v.put("remote", "false");
			Map<String, String> newest = g.byId("volume", ManagerGroup.l(v, "child", 0));
			long len = size != 0 ? size : newest != null ? ManagerGroup.l(newest, "len", 0) : ManagerGroup.l(v, "len", 0);
			v.put("len", Long.toString(len));
			bump(v, "attributeLtime");
			return;
		}
		case VOLUME_SNAPSHOT_BACKUP: {
			Map<String, String> v = top(g, in.u64());
			String name = in.name();
			snapshot(g, v, name, in.name(), true);
			v.put("remote", "true");
			return;
		}
		case REMOTE_MANAGEMENT_GROUP_ADD: {
			String name = in.name();
			if (name.equals(g.name))
				throw new Failure("A management group cannot be its own remote management group.");
			if (g.find("remoteGroup", "name", name) != null)
				throw new Failure("Management group " + name + " is already a remote management group of " + g.name + ".");
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("id", Long.toString(g.newId()));
			r.put("name", name);
			remoteGroupInfo(r, in);
			g.list("remoteGroup").add(r);
			return;
		}
		case REMOTE_MANAGEMENT_GROUP_SET:
			remoteGroupInfo(record(g, "remoteGroup", in.u64(), "Remote management group"), in);
			return;
		case REMOTE_MANAGEMENT_GROUP_DEL: {
			Map<String, String> r = record(g, "remoteGroup", in.u64(), "Remote management group");
			for (Map<String, String> s : g.list("schedule"))
				if (r.get("id").equals(s.get("pairGroup")))
					throw new Failure("Schedule " + s.get("name") + " still copies to management group " + r.get("name") + ".");
			g.list("remoteGroup").remove(r);
			return;
		}
		case REMOTE_MANAGEMENT_GROUP_BANDWIDTH_SET:
			record(g, "remoteGroup", in.u64(), "Remote management group").put("bandwidth", Long.toString(in.u64()));
			return;

		// --- access: volume lists, servers and their volumes
		case VOLUME_ACL_ADD_VOLUMELIST:
		case VOLUME_ACL_SET_VOLUMELIST: {
			long n = in.u32();
			String lun = null;
			for (long i = 0; i < n; i++)
				lun = Long.toString(in.u64());
			boolean read = in.bool();
			boolean write = in.bool();
			in.bool();
			acl(g, in.u64(), in.u64(), code == VOLUME_ACL_ADD_VOLUMELIST, read, write, lun);
			return;
		}
		case VOLUME_ACL_ADD:
		case VOLUME_ACL_SET: {
			if (g.can(ManagerGroup.V100)) {
				String lun = Long.toString(in.u64());
				boolean read = in.bool();
				boolean write = in.bool();
				in.bool();
				acl(g, in.u64(), in.u64(), code == VOLUME_ACL_ADD, read, write, lun);
				in.u8();
			} else {
				boolean a = in.bool();
				boolean b = in.bool();
				in.bool();
				acl(g, in.u64(), in.u64(), code == VOLUME_ACL_ADD, a, b, null);
			}
			return;
		}
		case VOLUME_ACL_DEL:
		case VOLUME_ACL_DEL_VOLUMELIST: {
			Map<String, String> a = findAcl(g, in.u64(), in.u64());
			if (a == null)
				throw new Failure("The volume is not in that volume list.");
			g.list("acl").remove(a);
			return;
		}
		case VOLUME_LIST_ADD: {
			String name = in.name();
			if (name.length() == 0)
				throw new Failure("A volume list needs a name.");
			if (g.find("volumeList", "name", name) != null)
				throw new Failure("The name \"" + name + "\" is already in use by a volume list.");
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("id", Long.toString(g.newId()));
			r.put("name", name);
			r.put("description", in.name());
			g.list("volumeList").add(r);
			return;
		}
		case VOLUME_LIST_SET: {
			Map<String, String> r = record(g, "volumeList", in.u64(), "Volume list");
			String name = in.name();
			Map<String, String> other = g.find("volumeList", "name", name);
			if (other != null && other != r)
				throw new Failure("The name \"" + name + "\" is already in use by a volume list.");
			r.put("name", name);
			return;
		}
		case VOLUME_LIST_DEL: {
			Map<String, String> r = record(g, "volumeList", in.u64(), "Volume list");
			g.list("volumeList").remove(r);
			for (Iterator<Map<String, String>> it = g.list("acl").iterator(); it.hasNext();)
				if (r.get("id").equals(it.next().get("volumeList")))
					it.remove();
			for (Map<String, String> s : g.list("server"))
				if (r.get("id").equals(s.get("volumeList")))
					s.put("volumeList", "0");
			return;
		}
		case USER_ADD:
		case USER_ADD2:
		case USER_ADD3: {
			String name = in.name();
			if (name.length() == 0)
				throw new Failure("A server needs a name.");
			if (g.find("server", "name", name) != null)
				throw new Failure("The name \"" + name + "\" is already in use by a server.");
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("id", Long.toString(g.newId()));
			r.put("name", name);
			server(g, r, in, code);
			g.list("server").add(r);
			return;
		}
		case USER_SET:
		case USER_SET2:
		case USER_SET3:
			server(g, record(g, "server", in.u64(), "Server"), in, code);
			return;
		case AUTH_CLIENT_DEL:
			g.list("server").remove(record(g, "server", in.u64(), "Server"));
			return;
		case USER_ISCSI_LOAD_BALANCE_SET:
			record(g, "server", in.u64(), "Server").put("loadBalancing", Boolean.toString(in.bool()));
			return;
		case USER_SITE_SET: {
			Map<String, String> s = record(g, "server", in.u64(), "Server");
			long site = in.u64();
			if (site != 0)
				record(g, "site", site, "Site");
			s.put("site", Long.toString(site));
			return;
		}

		// --- clusters, sites, storage systems and managers
		case CLUSTER_ADD:
		case CLUSTER_VIP_ADD: {
			String name = in.name();
			if (name.length() == 0)
				throw new Failure("A cluster needs a name.");
			if (g.find("cluster", "name", name) != null)
				throw new Failure("The name \"" + name + "\" is already in use by a cluster.");
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("id", Long.toString(g.newId()));
			c.put("name", name);
			clusterStores(g, c, in);
			if (code == CLUSTER_VIP_ADD)
				c.put("vips", vips(in));
			g.list("cluster").add(c);
			return;
		}
		case CLUSTER_SET:
		case CLUSTER_VIP_SET:
		case CLUSTER_SET3: {
			Map<String, String> c = record(g, "cluster", in.u64(), "Cluster");
			if (code != CLUSTER_SET) {
				String name = in.name();
				Map<String, String> other = g.find("cluster", "name", name);
				if (other != null && other != c)
					throw new Failure("The name \"" + name + "\" is already in use by a cluster.");
				if (name.length() > 0)
					c.put("name", name);
			}
			clusterStores(g, c, in);
			if (code != CLUSTER_SET)
				c.put("vips", vips(in));
			if (code == CLUSTER_SET3) {
				in.u32();
				in.u32();
				in.bool();
			}
			return;
		}
		case CLUSTER_DELETE: {
			Map<String, String> c = record(g, "cluster", in.u64(), "Cluster");
			for (Map<String, String> v : g.list("volume"))
				if (c.get("id").equals(v.get("cluster")))
					throw new Failure("Cluster " + c.get("name") + " still holds volume " + v.get("name") + ".");
			g.list("cluster").remove(c);
			return;
		}
		case SET_CLUSTER_ISCSI_VIP: {
			Map<String, String> c = record(g, "cluster", in.u64(), "Cluster");
			String vip = in.inet();
			String mask = in.inet();
			in.inet();
			c.put("vips", vip.equals("0.0.0.0") ? "" : vip + "/" + mask);
			return;
		}
		case SET_CLUSTER_ISCSI_ISNS: {
			Map<String, String> c = record(g, "cluster", in.u64(), "Cluster");
			long n = in.u32();
			StringBuilder isns = new StringBuilder();
			for (long i = 0; i < n; i++)
				isns.append(i > 0 ? "," : "").append(in.str());
			c.put("isns", isns.toString());
			return;
		}
		case CLUSTER_NO_AUTO_REBALANCE_SET:
			record(g, "cluster", in.u64(), "Cluster").put("noAutoRebalance", Boolean.toString(in.bool()));
			return;
		case SITE_ADD: {
			String name = in.name();
			if (name.length() == 0)
				throw new Failure("A site needs a name.");
			if (g.find("site", "name", name) != null)
				throw new Failure("The name \"" + name + "\" is already in use by a site.");
			Map<String, String> s = new LinkedHashMap<String, String>();
			s.put("id", Long.toString(g.newId()));
			s.put("name", name);
			site(g, s, in);
			g.list("site").add(s);
			return;
		}
		case SITE_SET: {
			Map<String, String> s = record(g, "site", in.u64(), "Site");
			String name = in.name();
			Map<String, String> other = g.find("site", "name", name);
			if (other != null && other != s)
				throw new Failure("The name \"" + name + "\" is already in use by a site.");
			s.put("name", name);
			site(g, s, in);
			return;
		}
		case SITE_DELETE: {
			Map<String, String> s = record(g, "site", in.u64(), "Site");
			g.list("site").remove(s);
			for (Map<String, String> srv : g.list("server"))
				if (s.get("id").equals(srv.get("site")))
					srv.put("site", "0");
			return;
		}
		case STORE_DELETE:
		case BURY_NSM: {
			Map<String, String> st = record(g, "store", in.u64(), "Storage system");
			for (Map<String, String> c : g.list("cluster"))
				if (ManagerGroup.split(c.get("stores")).contains(st.get("id")))
					throw new Failure("Storage system " + st.get("name") + " is still in cluster " + c.get("name") + ".");
			// a running node leaves by itself (storage/remove), which takes its store out
			if (code == BURY_NSM || !ManagerService.runs(st.get("address")))
				g.list("store").remove(st);
			return;
		}
		case STORE_FEATURE_KEY_SET: {
			Map<String, String> st = record(g, "store", in.u64(), "Storage system");
			st.put("featureKey", in.str());
			in.u32();
			return;
		}
		case STORE_BACKUP_PREFERRED_SET:
			record(g, "store", in.u64(), "Storage system").put("preferred", Boolean.toString(in.bool()));
			return;
		case MANAGER_DELETE:
		case VIRTUAL_MANAGER_STOP: {
			Map<String, String> m = record(g, "manager", in.u64(), "Manager");
			if (code == VIRTUAL_MANAGER_STOP && !ManagerGroup.b(m, "virtual", false))
				throw new Failure("Manager " + m.get("name") + " is not a virtual manager.");
			g.list("manager").remove(m);
			return;
		}
		case VIRTUAL_MANAGER_ADD: {
			for (Map<String, String> m : g.list("manager"))
				if (ManagerGroup.b(m, "virtual", false))
					throw new Failure("The management group already has a virtual manager.");
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("id", Long.toString(g.newId()));
			m.put("name", "Virtual Manager");
			m.put("virtual", "true");
			g.list("manager").add(m);
			return;
		}
		case VIRTUAL_MANAGER_FEATURE_SET:
			in.name();
			in.bool();
			return;

		// --- schedules (the Operation builders' argument names do not match what their callers
		// put in; the fields are named here by what the callers send and Schedule reads)
		case SNAP_SCHEDULE_ADD: {
			Map<String, String> s = newSchedule(g, stack(g, in.u64()), "0");
			scheduleTimes(s, in);
			s.put("description", in.name());
			s.put("name", scheduleName(g, in.name(), null));
			return;
		}
		case SNAP_SCHEDULE_SET:
		case SNAPSHOT_SCHEDULE_SET2: {
			Boolean pause = code == SNAPSHOT_SCHEDULE_SET2 ? in.bool() : null;
			Map<String, String> s = new LinkedHashMap<String, String>();
			scheduleTimes(s, in);
			s.put("description", in.name());
			Map<String, String> sched = record(g, "schedule", in.u64(), "Schedule");
			sched.putAll(s);
			if (pause != null)
				sched.put("pause", Boolean.toString(pause));
			return;
		}
		case SNAPSHOT_SCHEDULE_ADD2: {
			Map<String, String> v = stack(g, in.u64());
			Map<String, String> s = new LinkedHashMap<String, String>();
			s.put("retainTime", Long.toString(in.u64()));
			s.put("retainMax", Long.toString(in.u64()));
			s.put("retainMethod", retainMethod(in.u8()));
			s.put("recur", Long.toString(in.u64()));
			s.put("start", Long.toString(in.u64()));
			s.put("managed", Boolean.toString(!in.bool()));
			s.put("description", in.name());
			s.put("name", scheduleName(g, in.name(), null));
			long n = in.u32();
			for (long i = 0; i < n; i++)
				in.u64();
			newSchedule(g, v, in.bool() ? "1" : "0").putAll(s);
			return;
		}
		case SNAPSHOT_SCHEDULE_SET3: {
			Map<String, String> s = new LinkedHashMap<String, String>();
			s.put("pause", Boolean.toString(in.bool()));
			s.put("retainTime", Long.toString(in.u64()));
			s.put("retainMax", Long.toString(in.u64()));
			s.put("retainMethod", retainMethod(in.u8()));
			s.put("recur", Long.toString(in.u64()));
			s.put("start", Long.toString(in.u64()));
			in.bool();
			s.put("description", in.name());
			String name = in.name();
			long n = in.u32();
			for (long i = 0; i < 2 * n; i++)
				in.u64();
			Map<String, String> sched = record(g, "schedule", in.u64(), "Schedule");
			sched.putAll(s);
			sched.put("name", scheduleName(g, name, sched));
			return;
		}
		case SNAPSHOT_SCHEDULE_ADD3: {
			Map<String, String> s = new LinkedHashMap<String, String>();
			pair(g, s, in);
			Map<String, String> v = stack(g, in.u64());
			s.put("retainTime", Long.toString(in.u64()));
			s.put("retainMax", Long.toString(in.u64()));
			s.put("retainMethod", retainMethod(in.u8()));
			s.put("description", in.name());
			s.put("name", scheduleName(g, in.name(), null));
			long n = in.u32();
			for (long i = 0; i < 2 * n; i++)
				in.u64();
			newSchedule(g, v, "2").putAll(s);
			return;
		}
		case NEW_REMOTE_COPY_SCHEDULE:
		case NEW_REMOTE_COPY_SCHEDULE_WITH_SUFFIX: {
			in.u8();
			Map<String, String> s = new LinkedHashMap<String, String>();
			pair(g, s, in);
			Map<String, String> v = stack(g, in.u64());
			scheduleTimes(s, in);
			s.put("description", in.name());
			s.put("name", scheduleName(g, in.name(), null));
			if (code == NEW_REMOTE_COPY_SCHEDULE_WITH_SUFFIX)
				s.put("suffix", Long.toString(in.u64()));
			newSchedule(g, v, "1").putAll(s);
			return;
		}
		case REMOTE_SNAPSHOT_SCHEDULE_ID_SET: {
			Map<String, String> s = record(g, "schedule", in.u64(), "Schedule");
			pair(g, s, in);
			return;
		}
		case SNAP_SCHEDULE_DEL:
			g.list("schedule").remove(record(g, "schedule", in.u64(), "Schedule"));
			return;

		// --- the group as a whole
		case MGROUP_AVAIL_MODE_SET: {
			int mode = in.u8();
			if (mode > 2)
				throw new Failure("Available mode " + mode + " does not exist.");
			g.data.set("availableMode", Integer.toString(mode));
			return;
		}
		case GLOBAL_VERSION_SET:
			setVersion(g, in.u32());
			return;
		case VERSION_SET: {
			String v = in.str();
			if (!v.startsWith("global"))
				throw new Failure("Version " + v + " is not a database version.");
			setVersion(g, Long.parseLong(v.substring("global".length())));
			return;
		}
		case SYNC_BANDWIDTH_SET:
			g.data.set("managerSyncBandwidth", Long.toString(in.u64()));
			g.data.set("storeSyncBandwidth", Long.toString(in.u64()));
			return;
		case SET_LICENSE_STRING:
			g.data.set("licence", in.str());
			return;
		case SCRIPT_ENABLE_SET:
			g.data.set("scriptingMask", Long.toString(in.u32()));
			return;
		case AUTO_UPGRADE_SET:
			g.data.set("autoUpgrade", Boolean.toString(in.bool()));
			return;
		case UNMAP_SET:
			in.bool();
			g.data.set("unmap", Boolean.toString(in.bool()));
			return;
		case PROPERTY_ADD: {
			Map<String, String> p = new LinkedHashMap<String, String>();
			p.put("id", Long.toString(g.newId()));
			p.put("name", in.str());
			p.put("value", in.str());
			g.list("property").add(p);
			zone(g, p);
			nodeUser(g, p, false);
			return;
		}
		case PROPERTY_SET: {
			// the callers send the property's new value where the builder names the name, and the
			// time of the property they read where it names the value
			long id = in.u64();
			for (String l : new String[] { "adminUser", "adminGroup" })
				if (g.byId(l, id) != null) {
					// a user or group of the data file becomes the property that the client wrote
					g.list(l).remove(g.byId(l, id));
					Map<String, String> p = new LinkedHashMap<String, String>();
					p.put("id", Long.toString(id));
					p.put("name", l.equals("adminUser") ? "admin-user" : "admin-group");
					g.list("property").add(p);
				}
			Map<String, String> p = record(g, "property", id, "Property");
			p.put("value", in.str());
			in.u64();
			bump(p, "ltime");
			zone(g, p);
			nodeUser(g, p, false);
			return;
		}
		case PROPERTY_DELETE: {
			long id = in.u64();
			for (String l : new String[] { "property", "adminUser", "adminGroup" }) {
				Map<String, String> p = g.byId(l, id);
				if (p != null) {
					g.list(l).remove(p);
					nodeUser(g, p, true);
					return;
				}
			}
			throw new Failure("Property " + id + " does not exist.");
		}
		default:
			throw new Failure("Operation " + code + " is not supported by this manager.");
		}
	}

	/**
	 * From database version 8.0 on, the text of the warning for a delete that removes data (a
	 * volume with its snapshots, a snapshot, a temporary space) or a server's access to volumes;
	 * null for any other operation.
	 */
	private static String warning(ManagerGroup g, int code, ManagerWire.In in)
	{
		if (!g.can(ManagerGroup.V80) || (code != VOLUME_DELETE && code != AUTH_CLIENT_DEL))
			return null;
		List<String> names = new ArrayList<String>();
		if (code == AUTH_CLIENT_DEL) {
			Map<String, String> srv = g.byId("server", in.u64());
			for (Map<String, String> a : g.list("acl")) {
				Map<String, String> v = g.byId("volume", ManagerGroup.l(a, "volume", 0));
				if (srv != null && v != null && a.get("volumeList").equals(srv.get("volumeList")))
					names.add(v.get("name"));
			}
			return names.isEmpty() ? null : "Server " + srv.get("name") + " will lose access to " + String.join(", ", names) + ".";
		}
		Map<String, String> v = g.byId("volume", in.u64());
		if (v == null)
			return null;
		for (Map<String, String> c : removed(g, v))
			names.add(c.get("name"));
		List<String> servers = new ArrayList<String>();
		for (Map<String, String> a : g.list("acl"))
			for (Map<String, String> srv : g.list("server"))
				if (v.get("id").equals(a.get("volume")) && srv.get("volumeList").equals(a.get("volumeList")))
					servers.add(srv.get("name"));
		return "The data of " + String.join(", ", names) + " will be deleted."
			+ (servers.isEmpty() ? "" : " Servers " + String.join(", ", servers) + " will lose access to " + v.get("name") + ".");
	}

	// --- helpers for volumes and snapshots

	private static Map<String, String> record(ManagerGroup g, String list, long id, String what) throws Failure
	{
		Map<String, String> r = g.byId(list, id);
		if (r == null)
			throw new Failure(what + " " + id + " does not exist.");
		return r;
	}

	/** Any volume, snapshot or temporary space. */
	private static Map<String, String> stack(ManagerGroup g, long id) throws Failure
	{
		return record(g, "volume", id, "Volume");
	}

	/** Volume 0 is the volume that the same request created last. */
	private static long created(ManagerGroup g, long id)
	{
		List<Map<String, String>> vols = g.list("volume");
		return id == 0 && !vols.isEmpty() ? ManagerGroup.l(vols.get(vols.size() - 1), "id", 0) : id;
	}

	/** Volume list 0 is the volume list that the same request created, when it created one. */
	private static long createdList(ManagerGroup g, long id)
	{
		List<Map<String, String>> lists = g.list("volumeList");
		long last = lists.isEmpty() ? 0 : ManagerGroup.l(lists.get(lists.size() - 1), "id", 0);
		return id == 0 && last > g.requestStart ? last : id;
	}

	/** A volume that snapshots can be taken of: no snapshot, temporary space or remote volume. */
	private static Map<String, String> top(ManagerGroup g, long id) throws Failure
	{
		Map<String, String> v = stack(g, id);
		if (ManagerGroup.b(v, "scratch", false) || !g.parentsOf(v.get("id")).isEmpty())
			throw new Failure(v.get("name") + " is a snapshot, not a volume.");
		if (ManagerGroup.b(v, "remote", false))
			throw new Failure("Volume " + v.get("name") + " is a remote volume.");
		return v;
	}

	private static Map<String, String> snapshotRecord(ManagerGroup g, long id) throws Failure
	{
		Map<String, String> s = stack(g, id);
		if (ManagerGroup.b(s, "scratch", false) || g.parentsOf(s.get("id")).isEmpty())
			throw new Failure(s.get("name") + " is not a snapshot.");
		return s;
	}

	/** The volume at the head of the snapshot's chain. */
	private static Map<String, String> topOf(ManagerGroup g, Map<String, String> snap)
	{
		Map<String, String> cur = snap;
		while (true) {
			Map<String, String> up = null;
			for (Map<String, String> p : g.parentsOf(cur.get("id")))
				if (!ManagerGroup.b(p, "scratch", false))
					up = p;
			if (up == null)
				return cur;
			cur = up;
		}
	}

	private static void unique(ManagerGroup g, String name, Map<String, String> self) throws Failure
	{
		if (name.length() == 0)
			throw new Failure("A volume needs a name.");
		Map<String, String> other = g.find("volume", "name", name);
		if (other != null && other != self)
			throw new Failure("The name \"" + name + "\" is already in use by a volume or snapshot.");
	}

	private static Map<String, String> newVolume(ManagerGroup g, String name, long cluster) throws Failure
	{
		unique(g, name, null);
		Map<String, String> c = record(g, "cluster", cluster, "Cluster");
		Map<String, String> v = new LinkedHashMap<String, String>();
		v.put("id", Long.toString(g.newId()));
		v.put("name", name);
		v.put("cluster", c.get("id"));
		v.put("created", Long.toString(ManagerGroup.now()));
		g.list("volume").add(v);
		return v;
	}

	/**
	 * Sets a setting of the volume's data, which its snapshots share: on the stack and on every
	 * stack below it (a client reads such a setting from the oldest stack of the chain).
	 */
	private static void chain(ManagerGroup g, Map<String, String> v, String key, String value)
	{
		for (Map<String, String> c = v; c != null; c = g.byId("volume", ManagerGroup.l(c, "child", 0)))
			c.put(key, value);
	}

	private static void checkReplication(ManagerGroup g, Map<String, String> v) throws Failure
	{
		Map<String, String> c = g.find("cluster", "id", v.get("cluster"));
		int stores = c == null ? 0 : ManagerGroup.split(c.get("stores")).size();
		long repl = ManagerGroup.l(v, "replication", 1);
		if (repl < 1 || repl > Math.max(stores, 1))
			throw new Failure("Replication level " + repl + " needs " + repl + " storage systems; cluster " + (c == null ? "" : c.get("name")) + " has " + stores + ".");
	}

	private static String positive(long v, String what) throws Failure
	{
		if (v <= 0)
			throw new Failure(what + " must be more than 0.");
		return Long.toString(v);
	}

	private static void bump(Map<String, String> r, String key)
	{
		r.put(key, Long.toString(ManagerGroup.l(r, key, 1) + 1));
	}

	private static Map<String, String> snapshot(ManagerGroup g, Map<String, String> vol, String name, String description,
		boolean withAcl) throws Failure
	{
		unique(g, name, null);
		Map<String, String> snap = g.snapshotOf(vol, name, description.length() == 0 ? vol.get("description") : description);
		if (withAcl)
			for (Map<String, String> a : new ArrayList<Map<String, String>>(g.list("acl")))
				if (vol.get("id").equals(a.get("volume"))) {
					Map<String, String> copy = new LinkedHashMap<String, String>(a);
					copy.put("volume", snap.get("id"));
					g.list("acl").add(copy);
				}
		return snap;
	}

	/**
	 * Rolls the snapshot's volume back to it: the snapshots newer than it and the volume are
	 * deleted, and a volume of the given name with the old volume's settings takes its place.
	 */
	private static void rollback(ManagerGroup g, Map<String, String> snap, String name, String description) throws Failure
	{
		Map<String, String> vol = topOf(g, snap);
		unique(g, name, vol);
		Map<String, String> fresh = ManagerGroup.copyOf(vol);
		fresh.put("id", Long.toString(g.newId()));
		fresh.put("name", name);
		fresh.put("description", description);
		fresh.put("created", Long.toString(ManagerGroup.now()));
		fresh.put("child", snap.get("id"));
		for (Map<String, String> a : new ArrayList<Map<String, String>>(g.list("acl")))
			if (vol.get("id").equals(a.get("volume"))) {
				Map<String, String> copy = new LinkedHashMap<String, String>(a);
				copy.put("volume", fresh.get("id"));
				g.list("acl").add(copy);
			}
		for (Map<String, String> s : g.list("schedule"))
			if (vol.get("id").equals(s.get("volume")))
				s.put("volume", fresh.get("id"));
		List<Map<String, String>> gone = new ArrayList<Map<String, String>>();
		for (Map<String, String> v = vol; v != null && v != snap; v = g.byId("volume", ManagerGroup.l(v, "child", 0)))
			gone.add(v);
		for (Map<String, String> v : gone)
			remove(g, v);
		g.list("volume").add(fresh);
	}

	/**
	 * Deletes a volume with its snapshots, a snapshot, or a temporary space. A snapshot's parents
	 * then point to the snapshot's child, but its temporary space goes with it; a snapshot that
	 * another volume still uses stays.
	 */
	private static void delete(ManagerGroup g, Map<String, String> v) throws Failure
	{
		List<Map<String, String>> parents = g.parentsOf(v.get("id"));
		boolean scratch = ManagerGroup.b(v, "scratch", false);
		if (!scratch && !parents.isEmpty()) {
			for (Map<String, String> p : parents)
				if (!ManagerGroup.b(p, "scratch", false))
					p.put("child", ManagerGroup.s(v, "child", "0"));
			remove(g, v);
			return;
		}
		for (Map<String, String> s : g.list("schedule"))
			if (v.get("id").equals(s.get("volume")))
				throw new Failure("Volume " + v.get("name") + " has schedule " + s.get("name") + "; delete the schedule first.");
		for (Map<String, String> x : removed(g, v))
			remove(g, x);
	}

	/** What deleting v removes: a snapshot or temporary space, or a volume with the snapshots no other volume uses. */
	private static List<Map<String, String>> removed(ManagerGroup g, Map<String, String> v)
	{
		List<Map<String, String>> gone = new ArrayList<Map<String, String>>();
		gone.add(v);
		if (!ManagerGroup.b(v, "scratch", false) && g.parentsOf(v.get("id")).isEmpty())
			for (Map<String, String> c = g.byId("volume", ManagerGroup.l(v, "child", 0)); c != null; c = g.byId("volume", ManagerGroup.l(c, "child", 0))) {
				int users = 0;
				for (Map<String, String> p : g.parentsOf(c.get("id")))
					if (!ManagerGroup.b(p, "scratch", false))
						users++;
				if (users > 1)
					break;
				gone.add(c);
			}
		return gone;
	}

	/** Removes one record of "volume" with its access and the temporary spaces on it. */
	private static void remove(ManagerGroup g, Map<String, String> v)
	{
		g.list("volume").remove(v);
		for (Iterator<Map<String, String>> it = g.list("acl").iterator(); it.hasNext();)
			if (v.get("id").equals(it.next().get("volume")))
				it.remove();
		for (Map<String, String> p : new ArrayList<Map<String, String>>(g.list("volume")))
			if (v.get("id").equals(p.get("child"))) {
				if (ManagerGroup.b(p, "scratch", false))
					remove(g, p);
				else
					p.put("child", "0");
			}
	}

	/** One remote snapshot: pair, source length, remote volume, name, description. */
	private static void remoteSnapshot(ManagerGroup g, ManagerWire.In in) throws Failure
	{
		long group = in.u64();
		long source = in.u64();
		String sourceName = in.name();
		long len = in.u64();
		Map<String, String> vol = stack(g, in.u64());
		String name = in.name();
		String description = in.name();
		if (!ManagerGroup.b(vol, "remote", false) || !g.parentsOf(vol.get("id")).isEmpty())
			throw new Failure("Volume " + vol.get("name") + " is not a remote volume.");
		if (group == 0) {
			if (g.byId("volume", source) == null)
				throw new Failure("Snapshot " + sourceName + " does not exist.");
		} else if (g.byId("remoteGroup", group) == null) {
			throw new Failure("Remote management group " + group + " does not exist.");
		} else {
			// the copy is read from the source group when this program runs it
			ManagerGroup from = g.loaded(g.byId("remoteGroup", group).get("name"));
			Map<String, String> snap = from == null ? null : from.byId("volume", source);
			if (from != null && (snap == null || from.parentsOf(snap.get("id")).isEmpty()))
				throw new Failure("Snapshot " + sourceName + " does not exist in management group " + from.name + ".");
			if (snap != null)
				len = ManagerGroup.l(snap, "len", len);
		}
		unique(g, name, null);
		Map<String, String> snap = g.snapshotOf(vol, name, description);
		snap.put("remote", "true");
		snap.put("copyGroup", Long.toString(group));
		snap.put("copyOfId", Long.toString(source));
		snap.put("copyOf", sourceName);
		snap.put("copyStatus", COPY_DONE);
		snap.put("copyStart", Long.toString(ManagerGroup.now()));
		snap.put("len", Long.toString(len));
		vol.put("len", Long.toString(len));
	}

	private static void remoteGroupInfo(Map<String, String> r, ManagerWire.In in)
	{
		r.put("md5", ManagerWire.hex(in.bytes(16)));
		long n = in.u32();
		StringBuilder mgrs = new StringBuilder();
		for (long i = 0; i < n; i++) {
			in.name();
			in.name();
			long k = in.u32();
			for (long j = 0; j < k; j++) {
				String ip = in.inet();
				int port = (in.u8() << 8) | in.u8();
				mgrs.append(mgrs.length() > 0 ? "," : "").append(ip).append(':').append(port);
			}
		}
		r.put("managers", mgrs.toString());
	}

	/** Finds the acl of a volume and a volume list given in either order. */
	private static Map<String, String> findAcl(ManagerGroup g, long a, long b)
	{
		for (Map<String, String> x : g.list("acl"))
			if ((ManagerGroup.l(x, "volume", 0) == a && ManagerGroup.l(x, "volumeList", 0) == b)
				|| (ManagerGroup.l(x, "volume", 0) == b && ManagerGroup.l(x, "volumeList", 0) == a))
				return x;
		return null;
	}

	/**
	 * Adds or sets a volume's access through a volume list. The two ids may come in either order; a
	 * server stands for its volume list, and volume 0 or volume list 0 for the one that the same
	 * request created.
	 */
	private static void acl(ManagerGroup g, long a, long b, boolean add, boolean read, boolean write, String lun) throws Failure
	{
		boolean aList = a == 0 ? g.byId("volume", b) != null : g.byId("volumeList", a) != null || g.byId("server", a) != null;
		long list = aList ? a : b;
		long vol = aList ? b : a;
		if (g.byId("server", list) != null)
			list = ManagerGroup.l(g.byId("server", list), "volumeList", 0);
		list = createdList(g, list);
		List<Map<String, String>> vols = g.list("volume");
		if (vol == 0 && !vols.isEmpty())
			vol = ManagerGroup.l(vols.get(vols.size() - 1), "id", 0);
		Map<String, String> l = record(g, "volumeList", list, "Volume list");
		Map<String, String> v = stack(g, vol);
		Map<String, String> x = findAcl(g, list, vol);
		if (add && x != null)
			throw new Failure("Volume " + v.get("name") + " is already in volume list " + l.get("name") + ".");
		if (!add && x == null)
			throw new Failure("Volume " + v.get("name") + " is not in volume list " + l.get("name") + ".");
		if (x == null) {
			x = new LinkedHashMap<String, String>();
			x.put("volume", v.get("id"));
			x.put("volumeList", l.get("id"));
			g.list("acl").add(x);
		}
		x.put("read", Boolean.toString(read));
		x.put("write", Boolean.toString(write));
		if (lun != null)
			x.put("lun", lun);
	}

	/** The fields of a server after its name or id, in every form of USER_ADD and USER_SET. */
	private static void server(ManagerGroup g, Map<String, String> r, ManagerWire.In in, int code) throws Failure
	{
		r.put("description", in.name());
		long list = createdList(g, in.u64());
		if (list != 0)
			record(g, "volumeList", list, "Volume list");
		r.put("volumeList", Long.toString(list));
		in.bool();
		in.name();
		in.bool();
		long pairs = in.u32();
		for (long i = 0; i < pairs; i++) {
			in.inet();
			in.inet();
		}
		r.put("iscsi", Boolean.toString(in.bool()));
		r.put("iqn", in.str());
		r.put("chap", Boolean.toString(in.bool()));
		r.put("chapName", in.str());
		r.put("initiatorSecret", in.str());
		r.put("targetSecret", in.str());
		r.put("fc", Boolean.toString(in.bool()));
		long n = in.u32();
		StringBuilder wwns = new StringBuilder();
		for (long i = 0; i < n; i++)
			wwns.append(i > 0 ? "," : "").append(in.str()).append(',').append(in.str());
		r.put("wwns", wwns.toString());
		if (code == USER_ADD2 || code == USER_SET2 || code == USER_ADD3 || code == USER_SET3) {
			r.put("ip", in.str());
			in.bool();
		}
		if (code == USER_ADD3 || code == USER_SET3) {
			r.put("bootVolume", Long.toString(in.u64()));
			r.put("bootLun", Long.toString(in.u64()));
			in.u8();
		}
	}

	/** Cluster members (setClusterData): count, then store, device group and force flag each; description. */
	private static void clusterStores(ManagerGroup g, Map<String, String> c, ManagerWire.In in) throws Failure
	{
		long n = in.u32();
		StringBuilder stores = new StringBuilder();
		for (long i = 0; i < n; i++) {
			Map<String, String> st = record(g, "store", in.u64(), "Storage system");
			in.u64();
			in.bool();
			for (Map<String, String> other : g.list("cluster"))
				if (other != c && ManagerGroup.split(other.get("stores")).contains(st.get("id")))
					throw new Failure("Storage system " + st.get("name") + " is already in cluster " + other.get("name") + ".");
			stores.append(i > 0 ? "," : "").append(st.get("id"));
		}
		c.put("stores", stores.toString());
		c.put("description", in.name());
		long pages = 0;
		for (String st : ManagerGroup.split(stores.toString()))
			pages += ManagerGroup.l(g.byId("store", Long.parseLong(st)), "pages", 0);
		if (pages > 0)
			c.put("pages", Long.toString(pages));
	}

	/**
	 * Virtual IPs (setClusterVIPsSubnets): classful flag, count, then address and mask each (the
	 * callers pass the addresses where the builder names the masks).
	 */
	private static String vips(ManagerWire.In in)
	{
		in.bool();
		long n = in.u32();
		StringBuilder vips = new StringBuilder();
		for (long i = 0; i < n; i++)
			vips.append(i > 0 ? "," : "").append(in.inet()).append('/').append(in.inet());
		return vips.toString();
	}

	/** The running nodes of the group's storage systems. */
	private static List<Node> nodes(ManagerGroup g)
	{
		List<Node> nodes = new ArrayList<Node>();
		for (Map<String, String> st : g.list("store")) {
			Node n = StandInNodes.node(ManagerGroup.s(st, "address", ""));
			if (n != null && n.managementGroup().equals(g.name))
				nodes.add(n);
		}
		return nodes;
	}

	/** A "time-settings" property (month:day:year:hour:min:sec:flag,zone) sets the group's nodes to its zone. */
	private static void zone(ManagerGroup g, Map<String, String> p)
	{
		String v = p.get("value");
		if ("time-settings".equals(p.get("name")) && v.indexOf(',') >= 0)
			g.toNodes.add(() -> {
				for (Node n : nodes(g))
					n.set("timezone", v.substring(v.lastIndexOf(',') + 1).trim());
			});
	}

	/**
	 * An "admin-user" property (name:password:groups:description) puts the user on the user lists
	 * of the group's nodes that do not have a user of that name, or takes it off; such a user has
	 * no password on the node, which asks the group for it (Node.admits).
	 */
	private static void nodeUser(ManagerGroup g, Map<String, String> p, boolean gone)
	{
		if (!"admin-user".equals(p.get("name")))
			return;
		String[] f = p.get("value").split(":", 4);
		g.toNodes.add(() -> {
			for (Node n : nodes(g))
				synchronized (n) {
					Map<String, String> u = n.find("adminUser", "name", f[0]);
					if (u != null && u.get("password") != null)
						continue; // the node's own user
					if (gone) {
						n.list("adminUser").remove(u);
						continue;
					}
					if (u == null) {
						u = new LinkedHashMap<String, String>();
						n.list("adminUser").add(u);
					}
					u.put("name", f[0]);
					u.put("description", f.length > 3 ? f[3] : "");
					u.put("groups", f.length > 2 ? f[2].trim() : "");
					u.put("type", "0");
				}
		});
	}

	private static void site(ManagerGroup g, Map<String, String> s, ManagerWire.In in) throws Failure
	{
		s.put("description", in.name());
		s.put("primary", Boolean.toString(in.bool()));
		s.put("failoverManager", Long.toString(in.u64()));
		long n = in.u32();
		StringBuilder members = new StringBuilder();
		for (long i = 0; i < n; i++)
			members.append(i > 0 ? "," : "").append(record(g, "store", in.u64(), "Storage system").get("id"));
		s.put("members", members.toString());
		if (Boolean.parseBoolean(s.get("primary")))
			for (Map<String, String> other : g.list("site"))
				if (other != s)
					other.put("primary", "false");
	}

	private static Map<String, String> newSchedule(ManagerGroup g, Map<String, String> v, String type)
	{
		Map<String, String> s = new LinkedHashMap<String, String>();
		s.put("id", Long.toString(g.newId()));
		s.put("type", type);
		s.put("volume", v.get("id"));
		g.list("schedule").add(s);
		return s;
	}

	/**
	 * The fields of setInternalSchedule up to its name: retention time, count and method, the
	 * recurrence and start (microseconds), and the two space thresholds.
	 */
	private static void scheduleTimes(Map<String, String> s, ManagerWire.In in) throws Failure
	{
		s.put("retainTime", Long.toString(in.u64()));
		s.put("retainMax", Long.toString(in.u64()));
		s.put("retainMethod", retainMethod(in.u8()));
		s.put("recur", Long.toString(in.u64()));
		s.put("start", Long.toString(in.u64()));
		s.put("st", Long.toString(in.u64()));
		s.put("ht", Long.toString(in.u64()));
	}

	/** 0 keeps snapshots for a time, 1 keeps a number of them. */
	private static String retainMethod(int method) throws Failure
	{
		if (method > 1)
			throw new Failure("Retention method " + method + " does not exist.");
		return Integer.toString(method);
	}

	private static String scheduleName(ManagerGroup g, String name, Map<String, String> self) throws Failure
	{
		if (name.length() == 0)
			throw new Failure("A schedule needs a name.");
		Map<String, String> other = g.find("schedule", "name", name);
		if (other != null && other != self)
			throw new Failure("The name \"" + name + "\" is already in use by a schedule.");
		return name;
	}

	/** A schedule's matching schedule in another group: group, schedule id, schedule name. */
	private static void pair(ManagerGroup g, Map<String, String> s, ManagerWire.In in) throws Failure
	{
		long group = in.u64();
		if (group != 0)
			record(g, "remoteGroup", group, "Remote management group");
		s.put("pairGroup", Long.toString(group));
		s.put("pairScheduleId", Long.toString(in.u64()));
		s.put("pairSchedule", in.name());
	}

	private static void setVersion(ManagerGroup g, long v) throws Failure
	{
		String[] match = null;
		for (String[] e : ManagerGroup.VERSIONS)
			if (Long.parseLong(e[1], 16) == v)
				match = e;
		if (match == null)
			throw new Failure("Database version " + Long.toHexString(v) + " does not exist.");
		if (v < g.version)
			throw new Failure("The database version cannot go down.");
		g.version = v;
		g.internalVersion = Long.parseLong(match[2]);
		g.data.set("version", match[0]);
	}
}
