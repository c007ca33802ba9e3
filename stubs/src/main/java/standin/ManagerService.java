// Stand-in storage node program: the manager of the node's management group, TLS on the node's
// manager port, in the framing that scc.framework.GuiClient and scc.dbd read and write. The
// group's database is a ManagerGroup, read from the "[group <name>]" sections of the data file
// (standin/groups.txt unless the node data file has its own group sections).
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
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;

/**
 * A session: the client writes "login:user:password" (no length, no end mark) and reads an
 * 8-byte answer. From then on both sides send frames: a 32-bit little-endian length, then that
 * many bytes, the first being the message type. The manager sends VERSION (its protocol
 * version), GLOBAL (the whole database), STATUS (quorum and the running managers) and SEQNO (the
 * database's sequence number); the client answers VERSION with the version it speaks, sends SEQNO
 * back (one that is not the current number, 0 included, asks for the GLOBAL), and sends OP (an
 * operation) or COMMAND (recover quorum). Each OP gets an OP_RESULT with the request number and,
 * when it succeeds, a new GLOBAL with a higher sequence number, a STATUS and a SEQNO go to every
 * session of the group (an operation that changes nothing, NOP, included). An empty frame is sent every 20
 * seconds, since a client gives up after 60 silent seconds.
 */
public class ManagerService implements Closeable
{
	public static final String DEFAULT_DATA = "standin/groups.txt";

	static final int VERSION = 0, STATUS = 1, SEQNO = 2, OP = 4, GLOBAL = 5, OP_RESULT = 6, COMMAND = 9, COMMAND_REPLY = 10;
	static final int RESULT_OK = 0, RESULT_FAILED = 2;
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
		server = tls.getServerSocketFactory().createServerSocket(node.managerPort(), 50, InetAddress.getByName(node.address()));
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
				if (!login(in))
					return;
				synchronized (SESSIONS) {
					List<Session> l = SESSIONS.get(group);
					if (l == null)
						SESSIONS.put(group, l = new ArrayList<Session>());
					l.add(this);
				}
				send(new ManagerWire.Out(false).u8(VERSION).u32(protocol).toByteArray());
				send(globalMessage(group));
				send(statusMessage(group));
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

		/** The group's administrative users decide; a group that lists none leaves it to the node's. */
		private boolean admitted(String user, String password)
		{
			Section users = group.list("adminUser").isEmpty() ? node : group.data;
			Map<String, String> u = users.find("adminUser", "name", user);
			return u != null && password.equals(u.get("password"));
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
			}
			// INFO requests need no answer from the stand-in.
		}

		private void operation(ManagerWire.In in)
		{
			long request = 0;
			String error = null;
			try {
				if (protocol >= 2) {
					in.u32();
					in.u8();
				}
				request = in.u64();
				in.u32();
				if (protocol >= 7) {
					in.str();
					in.str();
				}
				int code = in.u8();
				ManagerOps.apply(group, code, in);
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
			r.u8(error == null ? RESULT_OK : RESULT_FAILED).str(error == null ? "" : error);
			if (protocol >= 4)
				r.u64(seqno);
			send(r.toByteArray());
			if (error == null)
				publish(group);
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
