// Stand-in storage node program: the node's discovery service on port 27491, UDP and TCP, which
// answers the console's search request (UDPSearch, DirectDiscover) with the node's reply (UDPMessage).
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

/**
 * Request: "NSMRequest:ver0.01", reply port, expiry, "&lt;UDP_BROADCAST|UDP_DIRECT|TCP_DIRECT&gt;:&lt;address&gt;",
 * each closed by a 0 byte. A UDP reply goes to the sender's address at the reply port; a TCP reply
 * goes back on the connection, which is then closed. Reply: 0-separated UTF-8 fields; the index of
 * each is the one UDPMessage reads it from.
 */
public class Discovery implements Closeable
{
	public static final int PORT = 27491;
	static final String REQUEST = "NSMRequest:ver0.01";
	static final String REPLY = "NSMReply:ver0.01";
	static final String ALERT = "NSMAlert:ver0.01";

	private final Node node;
	private DatagramSocket udp;
	private ServerSocket tcp;

	public Discovery(Node node)
	{
		this.node = node;
	}

	public Discovery start() throws IOException
	{
		InetAddress addr = InetAddress.getByName(node.address());
		int port = node.getInt("discoveryPort", PORT);
		udp = new DatagramSocket(new InetSocketAddress(addr, port));
		tcp = new ServerSocket(port, 50, addr);
		Thread u = new Thread("discovery udp " + node.address()) {
			public void run()
			{
				byte[] buf = new byte[8192];
				while (!udp.isClosed()) {
					try {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						udp.receive(p);
						String[] req = fields(p.getData(), p.getLength());
						if (answers(req, "UDP_")) {
							byte[] reply = reply(REPLY, "");
							udp.send(new DatagramPacket(reply, reply.length, p.getAddress(), Integer.parseInt(req[1].trim())));
						}
					} catch (IOException e) {
						// closed, or one bad packet
					} catch (RuntimeException e) {
						// a request without a reply port
					}
				}
			}
		};
		Thread t = new Thread("discovery tcp " + node.address()) {
			public void run()
			{
				while (!tcp.isClosed()) {
					try (Socket s = tcp.accept()) {
						s.setSoTimeout(5000);
						InputStream in = s.getInputStream();
						byte[] buf = new byte[8192];
						int n = in.read(buf);
						if (n > 0 && answers(fields(buf, n), "TCP_")) {
							OutputStream out = s.getOutputStream();
							out.write(reply(REPLY, ""));
							out.flush();
						}
					} catch (IOException e) {
						// closed, or the client went away
					}
				}
			}
		};
		u.setDaemon(true);
		t.setDaemon(true);
		u.start();
		t.start();
		return this;
	}

	public void close()
	{
		if (udp != null)
			udp.close();
		try { if (tcp != null) tcp.close(); } catch (IOException e) {}
	}

	private static String[] fields(byte[] data, int length)
	{
		try {
			return new String(data, 0, length, "UTF-8").split("\0", -1);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A search request of the right kind, addressed to this node or broadcast. */
	private boolean answers(String[] req, String kind)
	{
		if (req.length < 4 || !req[0].equals(REQUEST) || !req[3].startsWith(kind))
			return false;
		String target = req[3].substring(req[3].indexOf(':') + 1);
		return req[3].startsWith("UDP_BROADCAST") || target.equals(node.address());
	}

	/** The reply (or, with type ALERT and a text, an alert) from the node's state. */
	public byte[] reply(String type, String alertText)
	{
		synchronized (node) {
			Map<String, String> raid = node.find("raidChoice", "mode", node.get("raidMode", "None"));
			String[] f = new String[27];
			f[0] = type;
			f[1] = "";
			f[2] = String.valueOf(node.hydraPort());
			f[3] = node.get("serial", "");
			f[4] = node.get("storageMode", "");
			f[5] = node.get("hostname", "");
			f[6] = node.get("raidStatus", "Off");
			f[7] = "";
			// From 6.3 on, the console reads the mode and its description separated by a tab.
			f[8] = node.get("raidMode", "None") + (raid == null || !ConfigCommands.atLeast(node, 6, 3) ? "" : "\t" + ConfigCommands.f(raid, "description"));
			f[9] = node.get("version", "");
			f[10] = alertText;
			f[11] = node.managementGroup();
			f[12] = String.valueOf(node.managerPort());
			f[13] = node.get("model", "");
			f[14] = String.valueOf(ConfigCommands.yes(node.get("virtualManager")));
			f[15] = node.get("partnerSerial", "");
			f[16] = node.get("refresh", "");
			f[17] = String.valueOf(ConfigCommands.yes(node.get("failoverManager")));
			f[18] = "false";
			f[19] = node.get("chassisType", "");
			f[20] = node.get("controllerType", "");
			f[21] = String.valueOf(node.securePort());
			f[22] = node.get("md5", "");
			f[23] = node.get("marketingModel", "");
			f[24] = node.get("coupletName", "");
			f[25] = node.get("coupletUuid", "");
			f[26] = node.get("peerCoupletUuid", "");
			StringBuilder sb = new StringBuilder();
			for (String s : f)
				sb.append(s).append('\0');
			try {
				return sb.toString().getBytes("UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
