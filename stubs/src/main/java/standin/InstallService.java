// Stand-in storage node program: the node's install service ("upgrade server"), which takes an
// upgrade package over the install protocol, reports its progress and applies it to the node.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Listens on the node's install port (value installPort, 13850 when the data file gives none).
 * The configuration service hands out that port and a new magic number on
 * "set:/lhn/public/version/upgrade/<console address>" (before 6.4 "get:"), answering
 * "<console address>/<port>/<magic number>"; "set:/lhn/public/version/upgrade/up/<user>:<password>"
 * names the user the install runs as.
 *
 * Records, both ways: a type byte, a big-endian int length, the body. To the node: 1 magic number,
 * 3 message (UTF-8, e.g. STARTSTAGETWO), 4 file header (long size, then the file name and the MD5
 * in hex as Java UTF strings; an empty MD5 is not checked), 5 file data. To the console: 2 status,
 * 7 script status and 8 server status (each an error byte, then UTF-8 text), 6 finished (text).
 *
 * A connection sends the magic number (answered with a status), then a package (answered with a
 * status; "Bad MD5" when its MD5 does not match). A package is a zip with the text entries name,
 * version and description. A one-stage package is installed at once: heartbeat, script output,
 * the node's state changes, finished. A two-stage package (its name is the install XML, beginning
 * "<?xml+version=") finishes its first stage, and is applied when STARTSTAGETWO follows. A version
 * "nnnnn-nn" is a patch and joins the node's patch list; any other becomes the node's software
 * version.
 */
public class InstallService implements Closeable
{
	static final int MAGIC_NUMBER = 1;
	static final int STATUS = 2;
	static final int MESSAGE = 3;
	static final int FILE_HEADER = 4;
	static final int FILE_DATA = 5;
	static final int FINISHED = 6;
	static final int SCRIPT_STATUS = 7;
	static final int SERVER_STATUS = 8;

	static final String TWO_STAGE_NAME = "<?xml+version='1.0'+encoding='UTF-8'?>";
	static final String PATCHES = "/lhn/public/system/info/patches";

	private static final int MAX_RECORD = 16 * 1024 * 1024;
	private static final int MAX_PACKAGE = 256 * 1024 * 1024;
	private static final SecureRandom RANDOM = new SecureRandom();

	static {
		ConfigCommands.Handler info = (n, s, a) -> ConfigCommands.ok(a + "/" + port(n) + "/" + newMagicNumber(n));
		ConfigCommands.on("set", "/lhn/public/version/upgrade/", info);
		ConfigCommands.on("get", "/lhn/public/version/upgrade/", info);
		// the user the console installs as ("<user>:<password>"); kept as the install's user
		ConfigCommands.on("set", "/lhn/public/version/upgrade/up/", (n, s, a) -> {
			n.set("installUser", a.substring(0, Math.max(0, a.indexOf(':'))));
			return ConfigCommands.ok("");
		});
	}

	private final Node node;
	private ServerSocket server;

	public InstallService(Node node)
	{
		this.node = node;
	}

	static int port(Node node)
	{
		return node.getInt("installPort", 13850);
	}

	/** A new magic number; only the last one handed out opens the install service. */
	static String newMagicNumber(Node node)
	{
		String magic = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
		node.set("installMagic", magic);
		return magic;
	}

	public InstallService start() throws IOException
	{
		server = new ServerSocket(port(node), 50, InetAddress.getByName(node.address()));
		Thread t = new Thread("install " + node.address() + ":" + server.getLocalPort()) {
			public void run()
			{
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						Thread c = new Thread("install client " + s.getRemoteSocketAddress()) {
							public void run()
							{
								serve(s);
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
		try { server.close(); } catch (Exception e) {}
	}

	private void serve(Socket s)
	{
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			Record magic = read(in);
			String expected = node.get("installMagic");
			if (magic.type != MAGIC_NUMBER || expected == null || !expected.equals(new String(magic.body, StandardCharsets.UTF_8))) {
				status(out, STATUS, true, "Bad magic number");
				return;
			}
			status(out, STATUS, false, "Magic number accepted");
			Map<String, String> pending = null;
			while (true) {
				Record r = read(in);
				if (r.type == FILE_HEADER) {
					pending = null;
					Map<String, String> pkg = receive(in, r);
					if (pkg.containsKey("error")) {
						status(out, STATUS, true, pkg.get("error"));
						continue;
					}
					status(out, STATUS, false, "Package " + pkg.get("file") + " received");
					if (pkg.get("name").trim().startsWith(TWO_STAGE_NAME)) {
						status(out, SCRIPT_STATUS, false, "Unpacked " + pkg.get("version") + "; waiting for the second stage");
						status(out, FINISHED, false, "First stage of " + pkg.get("version") + " finished");
						pending = pkg;
					} else {
						install(out, pkg, "only stage of one stage package");
					}
				} else if (r.type == MESSAGE && new String(r.body, StandardCharsets.UTF_8).equals("STARTSTAGETWO") && pending != null) {
					status(out, STATUS, false, "Starting the second stage");
					install(out, pending, "second stage of two stage package");
					pending = null;
				} else {
					status(out, STATUS, true, "Unexpected record " + r.type);
				}
			}
		} catch (EOFException e) {
			// the console is done
		} catch (Exception e) {
			System.err.println("Install service " + node.address() + ": " + e);
		} finally {
			try { s.close(); } catch (IOException e) {}
		}
	}

	/** Reads a package after its header; the map holds file, version, name, or error. */
	private Map<String, String> receive(DataInputStream in, Record header) throws Exception
	{
		DataInputStream h = new DataInputStream(new ByteArrayInputStream(header.body));
		long size = h.readLong();
		String file = h.readUTF();
		String md5 = h.readUTF();
		Map<String, String> pkg = new HashMap<String, String>();
		pkg.put("file", file);
		if (size < 0 || size > MAX_PACKAGE)
			throw new IOException("Package size " + size + " refused");
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		while (data.size() < size) {
			Record r = read(in);
			if (r.type != FILE_DATA)
				throw new IOException("Package " + file + " ended after " + data.size() + " of " + size + " bytes");
			data.write(r.body);
		}
		byte[] bytes = data.toByteArray();
		if (md5.length() > 0 && !md5.equalsIgnoreCase(hex(MessageDigest.getInstance("MD5").digest(bytes)))) {
			pkg.put("error", "Bad MD5 for " + file);
			return pkg;
		}
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
		ZipEntry e;
		while ((e = zip.getNextEntry()) != null) {
			if (e.getName().equals("name") || e.getName().equals("version")) {
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = zip.read(buf)) > 0)
					text.write(buf, 0, n);
				pkg.put(e.getName(), new String(text.toByteArray(), StandardCharsets.UTF_8).trim());
			}
		}
		if (!pkg.containsKey("version") || !pkg.containsKey("name"))
			pkg.put("error", file + " is not an upgrade package");
		return pkg;
	}

	/** Applies the package to the node, reporting as the node's install script would. */
	private void install(DataOutputStream out, Map<String, String> pkg, String stage) throws IOException
	{
		String version = pkg.get("version");
		status(out, SERVER_STATUS, false, "Heart beat to the client..." + stage);
		status(out, SCRIPT_STATUS, false, "Installing " + version + " on " + node.get("hostname", node.address()));
		synchronized (node) {
			if (version.matches("\\d+-\\d+")) {
				String patches = node.get(PATCHES, "").trim();
				if (!ConfigCommands.split(patches).contains(version))
					node.set(PATCHES, patches.length() == 0 ? version : patches + "," + version);
			} else {
				node.set("version", version);
			}
		}
		status(out, FINISHED, false, "Installed " + version);
	}

	private static final class Record
	{
		int type;
		byte[] body;
	}

	private static Record read(DataInputStream in) throws IOException
	{
		Record r = new Record();
		r.type = in.readUnsignedByte();
		int length = in.readInt();
		if (length < 0 || length > MAX_RECORD)
			throw new IOException("Bad record length " + length);
		r.body = new byte[length];
		in.readFully(r.body);
		return r;
	}

	/** A status, script status or server status record (error byte and text), or a finished record (text). */
	private static void status(DataOutputStream out, int type, boolean error, String text) throws IOException
	{
		byte[] t = text.getBytes(StandardCharsets.UTF_8);
		boolean flagged = type != FINISHED;
		out.writeByte(type);
		out.writeInt(t.length + (flagged ? 1 : 0));
		if (flagged)
			out.writeByte(error ? 1 : 0);
		out.write(t);
		out.flush();
	}

	private static String hex(byte[] b)
	{
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}
}
