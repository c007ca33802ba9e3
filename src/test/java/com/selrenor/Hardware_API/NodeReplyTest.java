/*
 * Runs a one-connection node on a loopback ServerSocket thread, opens a NetworkConnection to it,
 * and drives the ProcessReturnedData parsers against canned replies. Each test puts reply bodies
 * into replies, keyed by the exact command text, before calling a parser, because the server
 * thread looks the command up as each request arrives. The server answers a transform request
 * itself, "OK:" to any login, "OK:" plus the mapped body to a known command, and an ERROR reply to
 * anything else. It also records every command that is not a transform request in received.
 */
package com.selrenor.Hardware_API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBoxTime;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessNTPList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSMTPServer;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessString;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BoxTime;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_NTP;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SMTPServer;
import com.selrenor.Hardware_API.Utilities.CommunicationsFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The hardware API's connection and parsers against a node on this machine that answers in the
 * node's framing (XOR transform, OK:/ERROR: replies).
 */
public class NodeReplyTest {
	/**
	 * Written by the test thread and read by the server thread; a missing key makes the server
	 * answer "ERROR:not supported".
	 */
	private final Map<String, String> replies = new HashMap<String, String>();
	/**
	 * Synchronized because the server thread appends to it while the test thread runs.
	 */
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private ServerSocket server;
	private NetworkConnection node;

	@Before
	public void startNode() throws Exception {
		// Port 0 picks a free port. The backlog of 1 and the loopback bind suit the single client
		// this server accepts.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread t = new Thread() {
			public void run() {
				try (Socket s = server.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					// Serves one request per pass until a read or write throws, which the catch
					// below takes as the client closing.
					while (true) {
						// The header is eight ints: slot 2 holds the body length and slot 6 the
						// transform type.
						int[] head = new int[8];
						for (int i = 0; i < 8; i++)
							head[i] = in.readInt();
						byte[] body = new byte[head[2]];
						in.readFully(body);
						int type = head[6];
						// Drops the last byte of the body, the terminating 0 that the reply writer
						// below also appends, before decrypting.
						byte[] text = new byte[body.length - 1];
						System.arraycopy(body, 0, text, 0, text.length);
						// Decrypts in place with the header's type, so each request is read with
						// the transform the client applied to it.
						ReturnedData.decrypt(text, type);
						String cmd = new String(text, "UTF-8");
						String reply;
						// Transform negotiation is answered here and never recorded; "Request
						// transforms" is answered by naming XOR.
						if (type == NetworkConnection.TRANSFORM_REQUEST)
							reply = cmd.startsWith("Request transforms") ? "Response transforms: XOR" : "OK";
						else {
							received.add(cmd);
							// Any login succeeds whatever its credentials, so the tests need no
							// password setup.
							reply = cmd.startsWith("login:") ? "OK:" : replies.containsKey(cmd) ? "OK:" + replies.get(cmd) : "ERROR:not supported";
						}
						byte[] r = reply.getBytes("UTF-8");
						ReturnedData.encrypt(r, type);
						// Slots 2 and 3 carry the length including the trailing zero, so a 3-byte
						// "OK:" sends 4. Slot 6 echoes the type so the client decrypts with the
						// same transform.
						for (int v : new int[] { 0, 0, r.length + 1, r.length + 1, 0, 0, type, 0 })
							out.writeInt(v);
						out.write(r);
						out.write(0);
						out.flush();
					}
				} catch (Exception e) {
					// the client closed the connection
				}
			}
		};
		// Daemon, so a thread still blocked in accept or read cannot keep the JVM alive after the
		// tests.
		t.setDaemon(true);
		t.start();
		node = new NetworkConnection();
		// A new connection for each test, matched by the new server socket and thread created just
		// above.
		node.openTcpIp(new InetSocketAddress("127.0.0.1", server.getLocalPort()), false, 5000, null, new StringBuilder());
	}

	@After
	public void stopNode() throws Exception {
		// Closing the client first makes the server's next read throw and its loop end; closing
		// the server then frees the port.
		node.closeTcpIp();
		server.close();
	}

	@Test
	public void boxTimeIsParsedFromTheDateReply() throws Exception {
		// There are two spaces before the single-digit day, the padding the parser has to accept.
		replies.put("get:/lhn/public/network/time/getgmttime/", "Thu Mar  5 14:03:09 UTC 2015");
		Info_BoxTime t = new ProcessBoxTime().doProcess(node);
		assertEquals(2015, t.getYear());
		// March is 2 because months are zero-based, as in Calendar.
		assertEquals(2, t.getMonth());
		assertEquals(5, t.getDay());
		assertEquals(14, t.getHour());
		assertEquals(3, t.getMin());
		assertEquals(9, t.getSec());
	}

	@Test
	public void smtpReplyWithPortOnlyKeepsNoServer() throws Exception {
		// The text before the slash is the server, empty here, and the number after it is the
		// port.
		replies.put("get:/lhn/public/network/smtp/server/", "/2525");
		Info_SMTPServer smtp = new ProcessSMTPServer().doProcess(node);
		assertEquals("", smtp.getServer());
		assertEquals(2525, smtp.getPort());
	}

	@Test
	public void ntpListMarksThePreferredServer() throws Exception {
		replies.put("get:/lhn/public/network/ntp/count/", "2");
		// Each server reply is index/host, with an optional third field "prefer".
		replies.put("get:/lhn/public/network/ntp/server/0/", "0/time1.example/prefer");
		replies.put("get:/lhn/public/network/ntp/server/1/", "1/time2.example");
		ArrayList<Info_NTP> list = new ProcessNTPList().doProcess(node);
		assertEquals(2, list.size());
		assertEquals("time1.example", list.get(0).getServer());
		assertTrue(list.get(0).getPrefer());
		assertEquals("time2.example", list.get(1).getServer());
		assertFalse(list.get(1).getPrefer());
	}

	@Test
	public void errorReplyFailsWithTheNodesText() throws Exception {
		try {
			new ProcessString().doProcess(node, "get:/lhn/public/network/time/gettimezone/");
			fail("an ERROR reply must fail the command");
		} catch (CommandFailedException e) {
			// The text after "ERROR:" becomes the exception message.
			assertEquals("not supported", e.getMessage());
		}
	}

	@Test
	public void communicationsLogHidesLoginCredentials() throws Exception {
		File log = File.createTempFile("CommLog", ".txt");
		CommunicationsFile commFile = new CommunicationsFile();
		commFile.OpenCommunicationsFile(log, false);
		try {
			// The user and password follow "login:/"; the server answers OK: to it regardless.
			new ProcessString().doProcess(node, "login:/admin/secret/Version \"1\", Build \"1\"");
			replies.put("get:/lhn/public/network/time/gettimezone/", "UTC");
			new ProcessString().doProcess(node, "get:/lhn/public/network/time/gettimezone/");
		} finally {
			// Closed in finally so the log is complete on disk before it is read, even if a
			// command throws.
			commFile.close();
		}
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		log.delete();
		// The log keeps the login verb but masks everything after "login:/", while ordinary
		// commands appear in full.
		assertTrue(text.contains("login:/<credentials hidden>"));
		assertTrue(text.contains("get:/lhn/public/network/time/gettimezone/"));
		assertFalse(text.contains("secret"));
	}
}
