// Stand-in storage node program: the manager of the node's management group on the node's
// manager port (TLS from software 10.0 on), in the framing that scc.framework.GuiClient and
// scc.dbd read and write. The group's database is a ManagerGroup, read from the "[group <name>]"
// sections of the data file (standin/groups.txt unless the node data file has its own group
// sections).
package standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;

/**
 * A session on a node whose software is 10.0 or later (TLS): the client writes
 * "login:user:password" (no length, no end mark) and reads an 8-byte answer; before 10.0 the
 * connection is plain TCP without a login, as the console connects to such a node. From then on
 * both sides send frames: a 32-bit little-endian length, then that many bytes, the first being
 * the message type. The manager sends VERSION (its protocol version), STATUS (quorum and the
 * running managers), GLOBAL (the whole database), SEQNO (the database's sequence number) and,
 * when the client asks for them, STATISTICS (the use of the stores' devices); the client answers
 * VERSION with the version it speaks, sends SEQNO back (one that is not the current number, 0
 * included, asks for the GLOBAL), and sends OP (an operation), INFO (answered by INFO_REPLY) or
 * COMMAND (recover quorum). Each OP gets an OP_RESULT with the request number and, when it
 * succeeds, a new GLOBAL with a higher sequence number, a STATUS and a SEQNO go to every session
 * of the group (an operation that changes nothing, NOP, included); a delete that the console
 * sends unforced gets a warning instead. An empty frame is sent every 20 seconds, since a client
 * gives up after 60 silent seconds.
 */
public class ManagerService implements Closeable
{
	public static final String DEFAULT_DATA = "standin/groups.txt";

	static final int VERSION = 0, STATUS = 1, SEQNO = 2, STATISTICS = 3, OP = 4, GLOBAL = 5, OP_RESULT = 6, INFO = 7, INFO_REPLY = 8,
		COMMAND = 9, COMMAND_REPLY = 10;
	static final int RESULT_OK = 0, RESULT_FAILED = 2, RESULT_WARNING = 4;
	/** The success mask bit of an operation that the console sends again after a warning, and the console's creator byte. */
	private static final long FORCED = 0x10, CREATED_BY_GUI = 2;
	private static final int MAX_FRAME = 16 * 1024 * 1024;

	private static List<Section> defaultGroups;
	private static final Map<ManagerGroup, List<Session>> SESSIONS = new HashMap<ManagerGroup, List<Session>>();
	private static final Timer KEEP_ALIVE = new Timer("manager keep-alive", true);

	static {
		KEEP_ALIVE.schedule(new TimerTask() {
			public void run()
			{
				for (Session s : allSessions())
					s.send(new byte[0]);
			}
		}, 20000, 20000);
		// the node leaves its group: its storage system goes out of the group's database
		ConfigCommands.on("set", "/lhn/public/system/saniq/storage/remove", (n, s, a) -> {
			ManagerGroup g = ManagerGroup.get(n.managementGroup(), groups(n));
			if (g == null)
				return ConfigCommands.err("The storage system is in no management group");
			if (n.managerPort() > 0)
				return ConfigCommands.err("The storage system runs a manager of management group " + g.name);
			synchronized (g) {
				g.list("store").remove(g.find("store", "address", n.address()));
			}
			n.set("managementGroup", "");
			changed(g);
			return ConfigCommands.ok("");
		});
	}

	private final Node node;
	private final SSLContext tls;
	private final ManagerGroup group;
	private ServerSocket server;

	/**
	 * The manager of the node's group. groups are the group sections of the node data file; when
	 * there are none, those of standin/groups.txt are used (ManagerGroup.get).
	 */
	public ManagerService(Node node, SSLContext tls, List<Section> groups) throws IOException
	{
		this.node = node;
		this.tls = tls;
		ManagerGroup g = ManagerGroup.get(node.managementGroup(), groups);
		if (g == null)
			throw new IOException("Node " + node.address() + ": no [group " + node.managementGroup() + "] section in the data file");
		this.group = g;
	}

	/**
	 * The manager of a node for the program that runs the node: started now when the node runs a
	 * manager, or later when the console starts one on it (start); closing it stops the manager.
	 */
	static Closeable of(Node node, SSLContext tls, List<Section> groups) throws IOException
	{
		Slot slot = new Slot(node, tls, groups);
		synchronized (SLOTS) {
			SLOTS.put(node, slot);
		}
		if (node.managerPort() > 0)
			slot.service = new ManagerService(node, tls, groups).start();
		return slot;
	}

	/** What a running node needs to start its manager later. */
	private static final class Slot implements Closeable
	{
		final Node node;
		final SSLContext tls;
		final List<Section> groups;
		ManagerService service;

		Slot(Node node, SSLContext tls, List<Section> groups)
		{
			this.node = node;
			this.tls = tls;
			this.groups = groups;
		}

		public synchronized void close()
		{
			synchronized (SLOTS) {
				SLOTS.remove(node);
			}
			if (service != null)
				service.close();
			service = null;
		}
	}

	private static final Map<Node, Slot> SLOTS = new HashMap<Node, Slot>();

	private static Slot slot(Node node) throws IOException
	{
		synchronized (SLOTS) {
			if (SLOTS.get(node) == null)
				throw new IOException("Node " + node.address() + " is not running");
			return SLOTS.get(node);
		}
	}

	/** The group sections of the program that runs the node. */
	static List<Section> groups(Node node) throws IOException
	{
		return slot(node).groups;
	}

	/** Starts the manager of the node's group on the node's manager port, unless it runs. */
	static void start(Node node) throws IOException
	{
		Slot slot = slot(node);
		synchronized (slot) {
			if (slot.service == null)
				slot.service = new ManagerService(node, slot.tls, slot.groups).start();
		}
	}

	/** Whether a node of this program that runs has this address. */
	static boolean runs(String address)
	{
		synchronized (SLOTS) {
			for (Node n : SLOTS.keySet())
				if (n.address().equals(address))
					return true;
		}
		return false;
	}

	/** Stops the manager of each node of the group that the group no longer lists (Stop Manager). */
	private static void stopUnlisted(ManagerGroup g)
	{
		List<Slot> slots;
		synchronized (SLOTS) {
			slots = new ArrayList<Slot>(SLOTS.values());
		}
		for (Slot slot : slots) {
			ManagerService stopped = null;
			synchronized (slot) {
				if (slot.service != null && slot.service.group == g && g.find("manager", "address", slot.node.address()) == null) {
					stopped = slot.service;
					slot.service = null;
				}
			}
			if (stopped != null) {
				slot.node.set("managerPort", "-1");
				stopped.stop();
			}
		}
	}

	/** A change made outside an operation: a new sequence number, sent to the group's sessions. */
	static void changed(ManagerGroup g)
	{
		synchronized (g) {
			g.seqno++;
		}
		publish(g);
	}

	/** The sections of standin/groups.txt, read once, so that the nodes of a group share its database. */
	public static synchronized List<Section> defaultData() throws IOException
	{
		if (defaultGroups != null)
			return defaultGroups;
		InputStream in = ManagerService.class.getClassLoader().getResourceAsStream(DEFAULT_DATA);
		if (in == null)
			throw new IOException("No resource " + DEFAULT_DATA);
		Reader r = new InputStreamReader(in, "UTF-8");
		try {
			return defaultGroups = Section.read(r);
		} finally {
			r.close();
		}
	}

	public ManagerGroup group()
	{
		return group;
	}

	public ManagerService start() throws IOException
	{
		InetAddress at = InetAddress.getByName(node.address());
		server = secure() ? tls.getServerSocketFactory().createServerSocket(node.managerPort(), 50, at) : new ServerSocket(node.managerPort(), 50, at);
		Thread t = new Thread("manager " + group.name + " " + node.address() + ":" + node.managerPort()) {
			public void run()
			{
				while (!server.isClosed()) {
					try {
						final Session s = new Session(server.accept());
						Thread c = new Thread("manager client " + s.socket.getRemoteSocketAddress()) {
							public void run()
							{
								s.serve();
							}
						};
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return this;
	}

	/** Whether the node's software (10.0 or later) has its manager speak TLS with a login. */
	private boolean secure()
	{
		return ConfigCommands.atLeast(node, 10, 0);
	}

	/**
	 * Stops taking clients now, and ends the sessions a little later, once their clients have
	 * read the result of the operation that stopped the manager.
	 */
	private void stop()
	{
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
		KEEP_ALIVE.schedule(new TimerTask() {
			public void run()
			{
				close();
			}
		}, 3000);
	}

	public void close()
	{
		try {
			server.close();
		} catch (Exception e) {
			// already closed
		}
		List<Session> mine = new ArrayList<Session>();
		synchronized (SESSIONS) {
			List<Session> l = SESSIONS.get(group);
			if (l != null)
				for (Session s : l)
					if (s.service == this)
						mine.add(s);
		}
		for (Session s : mine)
			s.end();
	}

	private static List<Session> allSessions()
	{
		List<Session> all = new ArrayList<Session>();
		synchronized (SESSIONS) {
			for (List<Session> l : SESSIONS.values())
				all.addAll(l);
		}
		return all;
	}

	/** Sends the group's database and quorum status to every session of the group. */
	static void publish(ManagerGroup g)
	{
		byte[] global = globalMessage(g);
		byte[] status = statusMessage(g);
		byte[] seqno = seqnoMessage(g);
		List<Session> l;
		synchronized (SESSIONS) {
			l = SESSIONS.get(g) == null ? new ArrayList<Session>() : new ArrayList<Session>(SESSIONS.get(g));
		}
		for (Session s : l) {
			s.send(global);
			s.send(status);
			s.send(statisticsMessage(g, s.protocol));
			s.send(seqno);
		}
	}

	/** A SEQNO message: the type byte, then the database's sequence number. */
	static byte[] seqnoMessage(ManagerGroup g)
	{
		synchronized (g) {
			return new ManagerWire.Out(false).u8(SEQNO).u64(g.seqno).toByteArray();
		}
	}

	/** A GLOBAL message: the type byte, then the group's database. */
	public static byte[] globalMessage(ManagerGroup g)
	{
		byte[] body = g.global();
		byte[] msg = new byte[body.length + 1];
		msg[0] = GLOBAL;
		System.arraycopy(body, 0, msg, 1, body.length);
		return msg;
	}

	/** A STATUS message: the type byte, then the group's quorum status. */
	public static byte[] statusMessage(ManagerGroup g)
	{
		byte[] body = g.status();
		byte[] msg = new byte[body.length + 1];
		msg[0] = STATUS;
		System.arraycopy(body, 0, msg, 1, body.length);
		return msg;
	}

	/**
	 * A STATISTICS message for a client of this protocol version: the type byte, then (from 6 on,
	 * in tables) the pages of each store's device, none of them used; no volume or session
	 * statistics.
	 */
	static byte[] statisticsMessage(ManagerGroup g, long protocol)
	{
		ManagerWire.Out m = new ManagerWire.Out(false).u8(STATISTICS).u64(0);
		if (protocol >= 5)
			m.u32(0);
		if (protocol < 6)
			return m.u32(0).u32(0).toByteArray();
		// store, device, len, pages, pages used; from 8 on up to the tier columns (11 to 13)
		int columns = protocol >= 8 ? 14 : 5;
		m.u64(System.currentTimeMillis() * 1000).u32(columns);
		for (int i = 0; i < columns; i++)
			m.str("c" + i).u8(4);
		synchronized (g) {
			List<Map<String, String>> stores = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : g.list("store"))
				if (r.get("device") != null)
					stores.add(r);
			m.u32(stores.size());
			for (Map<String, String> r : stores) {
				m.u64(ManagerGroup.l(r, "id", 0)).u64(ManagerGroup.l(r, "device", 0)).u64(ManagerGroup.l(r, "pages", 0)).u64(ManagerGroup.l(r, "pages", 0));
				for (int i = 4; i < columns; i++)
					m.u64(0);
			}
		}
		return m.u32(0).u32(0).u32(0).u32(0).toByteArray();
	}

	/**
	 * The INFO_REPLY to an INFO request: the request's tag, the database's sequence number, and an
	 * answer to each item of the request. A store's item (type 0 with a text for each reason, type
	 * 3 with reason codes) lists the volumes that would become unavailable if the store stopped; a
	 * cluster's (type 1) or volume's (type 2) gives, for a replication level, the size that a new
	 * volume of the cluster, or the volume, can have in the cluster's free space.
	 */
	static byte[] infoMessage(ManagerGroup g, ManagerWire.In in)
	{
		ManagerWire.Out m = new ManagerWire.Out(false).u8(INFO_REPLY).u64(in.u64());
		long n = in.u32();
		synchronized (g) {
			m.u64(g.seqno).u32(n);
			for (long i = 0; i < n; i++) {
				int type = in.u8();
				long id = in.u64();
				m.u8(type);
				if (type == 1 || type == 2) {
					long stride = in.u32(), replication = in.u32();
					Map<String, String> v = type == 2 ? g.byId("volume", id) : null;
					Map<String, String> c = g.byId("cluster", v == null ? id : ManagerGroup.l(v, "cluster", 0));
					boolean ok = c != null && (type == 1 || v != null) && replication <= ManagerGroup.split(c.get("stores")).size();
					long[] space = ok ? g.space(c) : new long[3];
					m.u32(replication).u32(stride).u64(id).u8(ok ? 0 : 1);
					m.u64(ok ? Math.max(0, space[0] - space[1] - space[2]) / replication + (v == null ? 0 : ManagerGroup.l(v, "len", 0)) : 0);
					continue;
				}
				Map<String, String> st = g.byId("store", id);
				m.u64(id).u8(st == null ? 1 : 0);
				if (st == null)
					continue;
				Map<String, List<long[]>> lost = new LinkedHashMap<String, List<long[]>>();
				for (Map<String, String> v : g.list("volume")) {
					Map<String, String> c = g.byId("cluster", ManagerGroup.l(v, "cluster", 0));
					if (c != null && ManagerGroup.split(c.get("stores")).contains(st.get("id")))
						lost.put(v.get("id"), reasons(g, v, st, c));
				}
				lost.values().removeIf(List::isEmpty);
				int entries = 0;
				for (List<long[]> r : lost.values())
					entries += type == 3 ? 1 : r.size();
				m.u32(entries);
				for (Map.Entry<String, List<long[]>> e : lost.entrySet()) {
					long vol = Long.parseLong(e.getKey());
					if (type == 3)
						m.u64(vol).u32(e.getValue().size());
					for (long[] r : e.getValue())
						if (type != 3)
							m.u64(vol).str(reasonText(g, r));
						else if (r[0] == 8)
							m.u8(8).u64(r[1]);
						else
							m.u8((int) r[0]);
				}
			}
		}
		return m.toByteArray();
	}

	/**
	 * Why the volume would become unavailable if the store stopped, in the codes of the console's
	 * InfoMessageUtility: each code with the id of the store it names (8), or 0.
	 */
	private static List<long[]> reasons(ManagerGroup g, Map<String, String> v, Map<String, String> st, Map<String, String> c)
	{
		List<long[]> r = new ArrayList<long[]>();
		long mode = Long.parseLong(g.data.get("availableMode", "0"));
		if (mode > 0)
			r.add(new long[] { mode + 1, 0 });
		if (ManagerGroup.s(st, "status", "up").equals("down"))
			r.add(new long[] { 1, 0 });
		if (ManagerGroup.b(v, "scratch", false))
			r.add(new long[] { 15, 0 });
		else if (ManagerGroup.l(v, "replication", 1) < 2)
			r.add(new long[] { 6, 0 });
		for (String other : ManagerGroup.split(c.get("stores")))
			if (!other.equals(st.get("id")) && ManagerGroup.s(g.byId("store", Long.parseLong(other)), "status", "up").equals("down"))
				r.add(new long[] { 8, Long.parseLong(other) });
		return r;
	}

	/** A reason as the text that a reply of type 0 gives. */
	private static String reasonText(ManagerGroup g, long[] r)
	{
		switch ((int) r[0]) {
		case 1:
			return "The volume is already unavailable.";
		case 2:
			return "The management group is in safe mode.";
		case 3:
			return "The management group is powering down.";
		case 6:
			return "The volume is not replicated.";
		case 8:
			return "Storage system " + ManagerGroup.s(g.byId("store", r[1]), "name", "") + " is down.";
		default:
			return "A temporary space is not replicated.";
		}
	}

	/** One client connection. */
	final class Session
	{
		final Socket socket;
		final ManagerService service = ManagerService.this;
		private OutputStream out;
		private long protocol;

		Session(Socket socket)
		{
			this.socket = socket;
			this.protocol = Long.parseLong(group.data.get("protocolVersion", "6"));
		}

		void serve()
		{
			try {
				socket.setTcpNoDelay(true);
				InputStream in = socket.getInputStream();
				out = socket.getOutputStream();
				if (secure() && !login(in))
					return;
				synchronized (SESSIONS) {
					List<Session> l = SESSIONS.get(group);
					if (l == null)
						SESSIONS.put(group, l = new ArrayList<Session>());
					l.add(this);
				}
				// the console shows the group's data as the GLOBAL comes, and reads the STATUS then
				send(new ManagerWire.Out(false).u8(VERSION).u32(protocol).toByteArray());
				send(statusMessage(group));
				send(globalMessage(group));
				send(seqnoMessage(group));
				DataInputStream din = new DataInputStream(in);
				while (true) {
					byte[] len = new byte[4];
					din.readFully(len);
					long n = new ManagerWire.In(len, 0).u32();
					if (n == 0)
						continue;
					if (n > MAX_FRAME)
						return;
					byte[] body = new byte[(int) n];
					din.readFully(body);
					handle(body);
				}
			} catch (EOFException e) {
				// the client closed the connection
			} catch (SocketException e) {
				// the client dropped the connection
			} catch (IOException e) {
				System.err.println("Stand-in manager " + group.name + ": " + e);
			} finally {
				end();
			}
		}

		/** Reads the login line, answers with 8 bytes, and tells whether the user may go on. */
		private boolean login(InputStream in) throws IOException
		{
			byte[] buf = new byte[4096];
			int n = in.read(buf);
			String line = n <= 0 ? "" : ManagerWire.text(java.util.Arrays.copyOf(buf, n));
			boolean ok = false;
			if (line.startsWith("login:")) {
				String rest = line.substring("login:".length());
				int colon = rest.indexOf(':');
				String user = colon < 0 ? rest : rest.substring(0, colon);
				String password = colon < 0 ? "" : rest.substring(colon + 1);
				ok = admitted(user, password);
			}
			byte[] answer = new byte[8];
			System.arraycopy(ManagerWire.utf8(ok ? "OK" : "FAILED"), 0, answer, 0, ok ? 2 : 6);
			out.write(answer);
			out.flush();
			return ok;
		}

		/**
		 * The group's administrative users decide; a group that lists none (a new group, which the
		 * console logs in to before it adds the first user) lets the console in.
		 */
		private boolean admitted(String user, String password)
		{
			return !group.hasUsers() || group.admits(user, password);
		}

		private void handle(byte[] body)
		{
			int type = body[0] & 0xff;
			ManagerWire.In in = new ManagerWire.In(body, 1);
			if (type == VERSION) {
				long v = in.u32();
				if (v >= 1 && v <= protocol)
					protocol = v;
			} else if (type == OP) {
				operation(in);
			} else if (type == COMMAND) {
				command(in);
			} else if (type == SEQNO) {
				long n = in.u64();
				synchronized (group) {
					if (n == group.seqno)
						return;
				}
				send(globalMessage(group));
				send(statusMessage(group));
			} else if (type == STATISTICS) {
				// the client reads statistics only once it has the VERSION, so they come when asked
				send(statisticsMessage(group, protocol));
			} else if (type == INFO) {
				send(infoMessage(group, in));
			}
		}

		private void operation(ManagerWire.In in)
		{
			long request = 0;
			String error = null;
			int result = RESULT_FAILED;
			try {
				// the console's operations not yet forced are warned of what they remove
				boolean warn = false;
				if (protocol >= 2) {
					long mask = in.u32();
					int creator = in.u8();
					warn = (mask & FORCED) == 0 && creator == CREATED_BY_GUI;
				}
				request = in.u64();
				in.u32();
				if (protocol >= 7) {
					in.str();
					in.str();
				}
				int code = in.u8();
				ManagerOps.apply(group, code, in, warn);
			} catch (ManagerOps.Warning w) {
				error = w.getMessage();
				result = RESULT_WARNING;
			} catch (ManagerOps.Failure f) {
				error = f.getMessage();
			} catch (RuntimeException e) {
				error = "The operation cannot be read: " + e.getMessage();
			}
			long seqno;
			synchronized (group) {
				if (error == null)
					group.seqno++;
				seqno = group.seqno;
			}
			ManagerWire.Out r = new ManagerWire.Out(false).u8(OP_RESULT).u64(request).u32(group.version);
			r.u8(error == null ? RESULT_OK : result).str(error == null ? "" : error);
			if (protocol >= 4)
				r.u64(seqno);
			send(r.toByteArray());
			if (error == null) {
				publish(group);
				stopUnlisted(group);
			}
		}

		/** Recover quorum: the offline managers are deleted and the offline storage systems leave their clusters. */
		private void command(ManagerWire.In in)
		{
			long tag = in.u64();
			int command = in.u8();
			String text;
			boolean ok = command == 1;
			if (ok) {
				int managers = 0, stores = 0;
				synchronized (group) {
					for (Map<String, String> m : new ArrayList<Map<String, String>>(group.list("manager")))
						if (ManagerGroup.s(m, "status", "up").equals("down")) {
							group.list("manager").remove(m);
							managers++;
						}
					for (Map<String, String> st : group.list("store"))
						if (ManagerGroup.s(st, "status", "up").equals("down"))
							for (Map<String, String> c : group.list("cluster")) {
								List<String> ids = ManagerGroup.split(c.get("stores"));
								if (ids.remove(st.get("id"))) {
									c.put("stores", String.join(",", ids));
									stores++;
								}
							}
					group.seqno++;
				}
				text = "Quorum recovered in management group " + group.name + ": " + managers + " offline manager(s) deleted, " + stores
					+ " offline storage system(s) removed from their clusters.";
			} else {
				text = "Command " + command + " is not supported by this manager.";
			}
			send(new ManagerWire.Out(false).u8(COMMAND_REPLY).u64(tag).u8(ok ? RESULT_OK : RESULT_FAILED).str(text).u8(0).toByteArray());
			if (ok)
				publish(group);
		}

		/** One frame; a failed write ends the session. */
		void send(byte[] msg)
		{
			try {
				synchronized (this) {
					if (out == null)
						return;
					out.write(new ManagerWire.Out(false).u32(msg.length).toByteArray());
					out.write(msg);
					out.flush();
				}
			} catch (IOException e) {
				end();
			}
		}

		void end()
		{
			synchronized (SESSIONS) {
				List<Session> l = SESSIONS.get(group);
				if (l != null)
					l.remove(this);
			}
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
