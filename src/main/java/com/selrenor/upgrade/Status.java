package com.selrenor.upgrade;

import java.nio.charset.StandardCharsets;

/**
 * The install server's answer to a request (the magic number, a package, a stage-two start):
 * an error flag and a text such as "Bad MD5".
 */
public class Status {
	private byte[] data;
	private boolean error;

	Status(byte[] data, boolean error) {
		this.data = (data == null) ? new byte[0] : data;
		this.error = error;
	}

	public byte[] getData() {
		return data;
	}

	public boolean getError() {
		return error;
	}

	public boolean isError() {
		return error;
	}

	public String toString() {
		return (error ? "error: " : "ok: ") + new String(data, StandardCharsets.UTF_8);
	}
}
