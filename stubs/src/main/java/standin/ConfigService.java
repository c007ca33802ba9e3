// Stand-in storage node program: the node's configuration service ("hydra"), plain TCP on the
// node's hydra port (13838) and TLS on its secure port (13845), in the framing that the hardware
// API's NetworkConnection and ReturnedData use. The commands themselves are in ConfigCommands.
package standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * Frames in both directions: eight big-endian ints (the client sends 1, 1, N, N, 0, 0, type, 0;
 * N counts the payload and its closing 0 byte), then the payload, then one 0 byte. Types: 16
 * transform negotiation (never transformed), 20 command, 22 locale request. The payload of every
 * other frame is XORed with 0x52 once the XOR transform is agreed. Replies carry the request's
 * type in the status field; a locale reply goes back untransformed, a command reply transformed.
 *
 * A connection agrees the transform, may ask for the locales, logs in, then sends commands. A
 * login over the TLS port is the first half of a secure login: it answers "OK:token:<token>", and
 * the token, used once as the password of a login on the plain port, is the second half.
 */
public class ConfigService implements Closeable
{
	static final int TRANSFORM = 16;
	static final int COMMAND = 20;
	static final int LOCALE = 22;

	private static final int MAX_FRAME = 16 * 1024 * 1024;

	/** One client connection, as the command handlers see it. */
	public static class Session
	{
		public final boolean overTls;
		public boolean xor;
		/** Null until a login succeeds; "" after the login that a node outside a group allows. */
		public String user;
		public String locale;

		Session(boolean overTls)
		{
			this.overTls = overTls;
		}
	}

	private final Node node;
	private final SSLContext tls;
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private ServerSocket plain;
	private ServerSocket secure;
	private int transactionId;

	public ConfigService(Node node, SSLContext tls)
	{
		this.node = node;
		this.tls = tls;
	}

	public ConfigService start() throws IOException
	{
		InetAddress addr = InetAddress.getByName(node.address());
		plain = new ServerSocket(node.hydraPort(), 50, addr);
		secure = tls.getServerSocketFactory().createServerSocket(node.securePort(), 50, addr);
		accept(plain, false);
		accept(secure, true);
		return this;
	}

	public void close()
	{
		try { plain.close(); } catch (Exception e) {}
		try { secure.close(); } catch (Exception e) {}
	}

	private void accept(final ServerSocket server, final boolean overTls)
	{
		Thread t = new Thread("hydra " + node.address() + ":" + server.getLocalPort()) {
			public void run()
			{
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						Thread c = new Thread("hydra client " + s.getRemoteSocketAddress()) {
							public void run()
							{
								serve(s, overTls);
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
	}

	private void serve(Socket s, boolean overTls)
	{
		Session session = new Session(overTls);
		session.locale = firstLocale();
		try {
			s.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				int[] head = new int[8];
				for (int i = 0; i < head.length; i++)
					head[i] = in.readInt();
				int n = head[3];
				if (n < 1 || n > MAX_FRAME)
					return;
				byte[] body = new byte[n];
				in.readFully(body);
				int type = head[6];
				byte[] text = new byte[n - 1];
				System.arraycopy(body, 0, text, 0, text.length);
				if (type == TRANSFORM) {
					write(out, TRANSFORM, false, transform(session, new String(text, "UTF-8")));
				} else if (!session.xor) {
					write(out, type, false, "ERROR:No transform has been agreed");
				} else {
					xor(text);
					String request = new String(text, "UTF-8");
					if (type == LOCALE)
						write(out, LOCALE, false, request.trim().equals("Request locale") ? "Response locale: " + node.get("locales", "en_US.utf8") : "ERROR:Unknown locale request");
					else if (type == COMMAND)
						for (String reply : command(session, request))
							write(out, COMMAND, true, reply);
					else
						write(out, type, true, "ERROR:Unknown request type " + type);
				}
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (SocketException e) {
			// the client dropped the connection
		} catch (IOException e) {
			System.err.println("Stand-in node " + node.address() + ": " + e);
		} finally {
			try { s.close(); } catch (IOException e) {}
		}
	}

	private String transform(Session session, String request)
	{
		request = request.trim();
		if (request.equals("Request transforms"))
			return "Response transforms: XOR";
		if (request.startsWith("New transform:")) {
			if (request.substring("New transform:".length()).trim().equals("XOR")) {
				session.xor = true;
				return "OK";
			}
			return "ERROR: transform not supported: " + request.substring("New transform:".length()).trim();
		}
		return "ERROR: unknown transform request: " + request;
	}

	private String[] command(Session session, String request)
	{
		if (request.startsWith("login:"))
			return new String[] { login(session, request) };
		if (session.user == null)
			return new String[] { "ERROR:Not logged in" };
		String[] reply = ConfigCommands.run(node, session, request);
		CimService.nodeAction(node, session.user, request, reply);
		return reply;
	}

	/** login:/user/passwordOrToken/[locale/][CMC/]Version "x", Build "y" */
	private String login(Session session, String request)
	{
		String[] seg = request.substring("login:".length()).replaceFirst("^/", "").split("/", -1);
		String user = seg[0];
		String password = seg.length > 1 ? seg[1] : "";
		String locale = null;
		for (int i = 2; i < seg.length; i++)
			if (seg[i].length() > 0 && !seg[i].equals("CMC") && !seg[i].startsWith("Version "))
				locale = seg[i];
		if (locale != null && !("," + node.get("locales", "en_US.utf8") + ",").contains("," + locale + ","))
			return "ERROR:Locale not supported: " + locale;
		String reply = "OK:";
		synchronized (node) {
			session.user = null;
			Map<String, String> admin = node.find("adminUser", "name", user);
			boolean known = node.admits(user, password);
			if (session.overTls) {
				if (!known)
					return "ERROR:" + node.get("loginError", "Invalid user name or password");
				String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
				tokens.put(token, user);
				session.user = user;
				reply = "OK:token:" + token;
			} else if (known || user.equals(tokens.remove(password))) {
				session.user = user;
			} else if (admin == null && node.managementGroup().equals(Node.NO_GROUP) && major(node.get("version", "")) >= 7) {
				// A 7.0 node outside any management group lets the console in without an admin user.
				session.user = "";
			} else {
				return "ERROR:" + node.get("loginError", "Invalid user name or password");
			}
			if (locale != null)
				session.locale = locale;
			return reply;
		}
	}

	private String firstLocale()
	{
		return node.get("locales", "en_US.utf8").split(",")[0].trim();
	}

	static int major(String version)
	{
		try {
			return Integer.parseInt(version.split("[._]")[0]);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private synchronized void write(DataOutputStream out, int status, boolean transformed, String reply) throws IOException
	{
		byte[] body = reply.getBytes("UTF-8");
		if (transformed)
			xor(body);
		int[] head = { ++transactionId, 1, body.length + 1, body.length + 1, 0, 0, status, 0 };
		for (int v : head)
			out.writeInt(v);
		out.write(body);
		out.write(0);
		out.flush();
	}

	static void xor(byte[] b)
	{
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) (b[i] ^ 0x52);
	}
}
