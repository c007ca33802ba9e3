// Stand-in storage node program: the primitive encodings of the management group service's
// messages (little-endian integers, fixed and counted names, addresses), in both directions.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Integers are little-endian, addresses and ports big-endian. A name the manager sends is 128
 * bytes, zero padded, before database version 8.0 and a counted string from 8.0 on; a name the
 * client sends is always 128 bytes.
 */
final class ManagerWire
{
	static final int NAME_LEN = 128;

	private ManagerWire()
	{
	}

	/** Writes fields in wire order. */
	static final class Out
	{
		private final ByteArrayOutputStream b = new ByteArrayOutputStream(4096);
		private final boolean countedNames;

		Out(boolean countedNames)
		{
			this.countedNames = countedNames;
		}

		Out u8(int v)
		{
			b.write(v & 0xff);
			return this;
		}

		Out bool(boolean v)
		{
			return u8(v ? 1 : 0);
		}

		Out u16(int v)
		{
			return u8(v).u8(v >> 8);
		}

		Out u32(long v)
		{
			for (int i = 0; i < 4; i++)
				u8((int) (v >> (8 * i)));
			return this;
		}

		Out u64(long v)
		{
			for (int i = 0; i < 8; i++)
				u8((int) (v >> (8 * i)));
			return this;
		}

		Out bytes(byte[] v)
		{
			b.write(v, 0, v.length);
			return this;
		}

		Out str(String s)
		{
			byte[] v = utf8(s);
			return u32(v.length).bytes(v);
		}

		Out name(String s)
		{
			if (countedNames)
				return str(s);
			byte[] v = utf8(s);
			byte[] fixed = new byte[NAME_LEN];
			System.arraycopy(v, 0, fixed, 0, Math.min(v.length, NAME_LEN - 1));
			return bytes(fixed);
		}

		/** An IPv4 address in network byte order; "" is 0.0.0.0. */
		Out inet(String ip)
		{
			return bytes(ipv4(ip));
		}

		/** System_Inet then the port, both in network byte order. */
		Out addr(String ip, int port)
		{
			return inet(ip).u8(port >> 8).u8(port);
		}

		int size()
		{
			return b.size();
		}

		byte[] toByteArray()
		{
			return b.toByteArray();
		}
	}

	/** Reads the body of a message the client sent, in wire order. */
	static final class In
	{
		private final byte[] b;
		private int pos;

		In(byte[] b, int pos)
		{
			this.b = b;
			this.pos = pos;
		}

		int left()
		{
			return b.length - pos;
		}

		/** A reader of the same message from where this one is, which leaves this one where it is. */
		In copy()
		{
			return new In(b, pos);
		}

		int u8()
		{
			if (pos >= b.length)
				throw new IllegalArgumentException("the message ends early");
			return b[pos++] & 0xff;
		}

		boolean bool()
		{
			return u8() != 0;
		}

		long u32()
		{
			long v = 0;
			for (int i = 0; i < 4; i++)
				v |= (long) u8() << (8 * i);
			return v;
		}

		long u64()
		{
			long v = 0;
			for (int i = 0; i < 8; i++)
				v |= (long) u8() << (8 * i);
			return v;
		}

		byte[] bytes(int n)
		{
			if (n < 0 || n > left())
				throw new IllegalArgumentException("the message ends early");
			byte[] v = new byte[n];
			System.arraycopy(b, pos, v, 0, n);
			pos += n;
			return v;
		}

		String str()
		{
			return text(bytes((int) u32()));
		}

		String name()
		{
			byte[] v = bytes(NAME_LEN);
			int n = 0;
			while (n < v.length && v[n] != 0)
				n++;
			return text(java.util.Arrays.copyOf(v, n));
		}

		String inet()
		{
			byte[] v = bytes(4);
			return (v[0] & 0xff) + "." + (v[1] & 0xff) + "." + (v[2] & 0xff) + "." + (v[3] & 0xff);
		}
	}

	static byte[] utf8(String s)
	{
		try {
			return (s == null ? "" : s).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String text(byte[] v)
	{
		try {
			return new String(v, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] ipv4(String ip)
	{
		if (ip == null || ip.trim().length() == 0)
			return new byte[4];
		try {
			byte[] a = InetAddress.getByName(ip.trim()).getAddress();
			return a.length == 4 ? a : new byte[4];
		} catch (UnknownHostException e) {
			return new byte[4];
		}
	}

	/** 32 hex digits to 16 bytes; anything else gives 16 zero bytes. */
	static byte[] md5(String hex)
	{
		byte[] v = new byte[16];
		if (hex != null && hex.matches("[0-9a-fA-F]{32}"))
			for (int i = 0; i < 16; i++)
				v[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return v;
	}

	static String hex(byte[] v)
	{
		StringBuilder s = new StringBuilder();
		for (byte x : v)
			s.append(String.format("%02X", x & 0xff));
		return s.toString();
	}
}
