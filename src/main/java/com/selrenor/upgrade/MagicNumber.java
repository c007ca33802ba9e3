package com.selrenor.upgrade;

/**
 * The first message on an install connection: the magic number the node handed out (through its
 * configuration service) for this install. The server answers it with a Status.
 */
public class MagicNumber {
	private byte[] data = new byte[0];

	public void setData(byte[] data) {
		this.data = (data == null) ? new byte[0] : data;
	}

	byte[] getData() {
		return data;
	}
}
