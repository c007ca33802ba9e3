package com.hp.lhn.hydra;

import com.selrenor.scc.nsmConfigGUI.UDPSearch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

/**
 * A TCP connection to a storage node's configuration service (hydra) that asks it requests and
 * keeps their answers. The connection is opened by the constructor and closed by close().
 */
public class HydraAdapter
{
	private final InetSocketAddress address;
	private final Socket socket;

	/**
	 * The discovery request: the node answers with its discovery record, which holds its name and
	 * software version.
	 */
	public final HydraByteResultInvocation Discover = new HydraByteResultInvocation()
	{
		protected byte[] request()
		{
			return UDPSearch.createRequestPacket(UDPSearch.TYPES.TCP_DIRECT, address.getAddress().getHostAddress());
		}
	};

	/**
	 * Connects to the node; timeout (milliseconds) bounds the connect and each read. direct: never
	 * through a proxy. Throws SocketTimeoutException or ConnectException when the node does not
	 * answer.
	 */
	public HydraAdapter(InetSocketAddress address, int timeout, boolean direct) throws IOException
	{
		this.address = address;
		Socket s = direct ? new Socket(Proxy.NO_PROXY) : new Socket();
		try
		{
			s.connect(address, timeout);
			s.setSoTimeout(timeout);
		}
		catch (IOException x)
		{
			s.close();
			throw x;
		}
		socket = s;
	}

	public void close()
	{
		try
		{
			socket.close();
		}
		catch (IOException x)
		{
			// closed anyway
		}
	}

	/**
	 * One request whose answer is a block of bytes.
	 */
	public abstract class HydraByteResultInvocation
	{
		private byte[] result = null;

		protected abstract byte[] request();

		/**
		 * Sends the request and reads the answer: everything the node sends until it stops
		 * sending or closes (at most 64 KiB).
		 */
		public void invocationRequest() throws IOException
		{
			OutputStream out = socket.getOutputStream();
			byte[] req = request();
			out.write(req, 0, req.length);
			out.flush();

			InputStream in = socket.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n = in.read(buf);
			while (n > 0)
			{
				answer.write(buf, 0, n);
				if (answer.size() >= 65536 || in.available() <= 0)
					break;
				n = in.read(buf);
			}
			result = answer.toByteArray();
		}

		/**
		 * The answer of the last invocationRequest, a byte[]; null before one.
		 */
		public Object getResult()
		{
			return result;
		}
	}
}
