package com.selrenor.upgrade;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The client end of the connection to a node's install server.
 * <p>
 * The connection carries records. Each record is one type byte, a four-byte big-endian length
 * and that many bytes of body:
 * <ul>
 * <li>1 magic number (to the server): the magic number's bytes. It must be the first record.</li>
 * <li>2 status (to the client): one error byte (0 or 1), then the text in UTF-8.</li>
 * <li>3 message (to the server): a command in UTF-8, e.g. "STARTSTAGETWO".</li>
 * <li>4 file header (to the server): the package size (eight bytes), the file name and the MD5
 * in hex (each a two-byte length and UTF-8; the MD5 is empty when not to be checked).</li>
 * <li>5 file data (to the server): the next bytes of the package; the blocks follow the header
 * until the size is reached.</li>
 * <li>6 finished, 7 script status, 8 server status (to the client): the status stream; 7 and 8
 * begin with an error byte like the status.</li>
 * </ul>
 * The server answers the magic number, the package and each message with a status; while it
 * installs it sends status stream records until "finished".
 */
public class InterProcessCom {
	static final int MAGIC_NUMBER = 1;
	static final int STATUS = 2;
	static final int MESSAGE = 3;
	static final int FILE_HEADER = 4;
	static final int FILE_DATA = 5;
	static final int FINISHED = 6;
	static final int SCRIPT_STATUS = 7;
	static final int SERVER_STATUS = 8;

	/** Bodies larger than this are refused as a broken stream. */
	private static final int MAX_BODY = 16 * 1024 * 1024;
	private static final int CONNECT_TIMEOUT = 30000;

	private String socketIP = null;
	private int port = 0;
	private Socket socket = null;
	private DataInputStream in = null;
	private DataOutputStream out = null;

	public void setSocketIP(String socketIP) {
		this.socketIP = socketIP;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Connects to the install server at the address and port set before. A socket still open is
	 * closed first.
	 */
	public synchronized void openSocket() throws IOException {
		closeSocket();
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(socketIP, port), CONNECT_TIMEOUT);
			in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
		} catch (IOException x) {
			s.close();
			throw x;
		}
		socket = s;
	}

	/**
	 * Closes the connection; does nothing when none is open.
	 */
	public synchronized void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException x) {
				// closed anyway
			}
		}
		socket = null;
		in = null;
		out = null;
	}

	/**
	 * The node's end of the connection, or null when no connection is open.
	 */
	public SocketAddress getRemoteAddress() {
		Socket s = socket;
		return (s == null) ? null : s.getRemoteSocketAddress();
	}

	/**
	 * Sends a MagicNumber or an UpgradeMessage.
	 */
	public void send(Object msg) throws IOException {
		if (msg instanceof MagicNumber) {
			writeRecord(MAGIC_NUMBER, ((MagicNumber) msg).getData());
		} else if (msg instanceof UpgradeMessage) {
			writeRecord(MESSAGE, ((UpgradeMessage) msg).getMessage().getBytes(StandardCharsets.UTF_8));
		} else {
			throw new IllegalArgumentException("Cannot send " + msg);
		}
	}

	/**
	 * Waits as long as it takes for the next record from the server: a Status or a StreamRecord.
	 * Throws EOFException when the server has closed the connection.
	 */
	public Object receive() throws IOException {
		return receive(0);
	}

	/**
	 * As receive(), but throws SocketTimeoutException when no record begins within timeout
	 * milliseconds. A record that has begun is always read whole.
	 */
	public Object receive(int timeout) throws IOException {
		DataInputStream din = in;
		Socket s = socket;
		if (din == null || s == null) {
			throw new IOException("The install connection is not open");
		}
		synchronized (din) {
			s.setSoTimeout(timeout);
			int type = din.read();
			if (type < 0) {
				throw new EOFException("The install server closed the connection");
			}
			s.setSoTimeout(0);
			int length = din.readInt();
			if (length < 0 || length > MAX_BODY) {
				throw new IOException("Bad record from the install server (length " + length + ")");
			}
			byte[] body = new byte[length];
			din.readFully(body);
			switch (type) {
			case STATUS:
				return new Status(text(body), errorFlag(body));
			case FINISHED:
				return new UpgradeFinished(body);
			case SCRIPT_STATUS:
				return new UpgradeScriptStatus(text(body), errorFlag(body));
			case SERVER_STATUS:
				return new UpgradeServerStatus(text(body), errorFlag(body));
			default:
				throw new IOException("Unexpected record type " + type + " from the install server");
			}
		}
	}

	/**
	 * Writes one record and flushes it.
	 */
	void writeRecord(int type, byte[] body) throws IOException {
		writeRecord(type, body, 0, body.length);
	}

	void writeRecord(int type, byte[] body, int offset, int length) throws IOException {
		DataOutputStream dout = out;
		if (dout == null) {
			throw new IOException("The install connection is not open");
		}
		synchronized (dout) {
			dout.writeByte(type);
			dout.writeInt(length);
			dout.write(body, offset, length);
			dout.flush();
		}
	}

	private static boolean errorFlag(byte[] body) {
		return body.length > 0 && body[0] != 0;
	}

	private static byte[] text(byte[] body) {
		if (body.length == 0) {
			return body;
		}
		byte[] t = new byte[body.length - 1];
		System.arraycopy(body, 1, t, 0, t.length);
		return t;
	}
}
