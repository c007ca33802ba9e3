package com.selrenor.upgrade;

import java.nio.charset.StandardCharsets;

/**
 * One record of the status stream that a node's install server sends while it installs a
 * package. The text of the record is its data.
 */
public abstract class StreamRecord {
	private byte[] data;

	StreamRecord(byte[] data) {
		this.data = (data == null) ? new byte[0] : data;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * The data as text, e.g. "Heart beat to the client...only stage of one stage package".
	 */
	public String toString() {
		return new String(data, StandardCharsets.UTF_8);
	}
}
