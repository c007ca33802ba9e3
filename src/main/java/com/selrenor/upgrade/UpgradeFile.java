package com.selrenor.upgrade;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads and sends upgrade packages.
 * <p>
 * A package is a zip archive. Its entry "name" holds the name field (for a two-stage package the
 * XML that tells how to install it), "version" the version it installs and "description" the
 * text shown to the user (UTF-8 each); the other entries are what the node installs.
 */
public class UpgradeFile {
	private static final int BLOCK = 64 * 1024;

	private Version version = null;

	/**
	 * The version read from the package by the last receiveName, receiveVersion or
	 * receiveDescription, or null before any.
	 */
	public Version getVersion() {
		return version;
	}

	public UpgradeName receiveName(String packageFile) throws Exception {
		return new UpgradeName(readEntry(packageFile, "name", true));
	}

	public Version receiveVersion(String packageFile) throws Exception {
		readEntry(packageFile, "version", true);
		return version;
	}

	public UpgradeDescription receiveDescription(String packageFile) throws Exception {
		return new UpgradeDescription(readEntry(packageFile, "description", false));
	}

	/**
	 * Sends the package to the install server on the open connection: a header with its size, name
	 * and md5 (null: the server does not check it), then the package in blocks. Progress goes to
	 * percent, and cancel, when given, is asked between blocks.
	 */
	public void send(String packageFile, InterProcessCom ipc, PercentCompleteInterface percent, String md5,
			UpgradeCanceledInterface cancel) throws Exception {
		File file = new File(packageFile);
		long size = file.length();
		if (!file.isFile()) {
			throw new IOException("No package file " + packageFile);
		}
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream dh = new DataOutputStream(header);
		dh.writeLong(size);
		dh.writeUTF(file.getName());
		dh.writeUTF(md5 == null ? "" : md5);
		dh.flush();
		ipc.writeRecord(InterProcessCom.FILE_HEADER, header.toByteArray());

		InputStream is = new FileInputStream(file);
		try {
			byte[] buf = new byte[BLOCK];
			long sent = 0;
			long lastPercent = -1;
			int n;
			while (sent < size && (n = is.read(buf, 0, (int) Math.min(buf.length, size - sent))) > 0) {
				if (cancel != null) {
					cancel.checkCancelState();
				}
				ipc.writeRecord(InterProcessCom.FILE_DATA, buf, 0, n);
				sent += n;
				long p = (sent * 100) / size;
				if (p != lastPercent && percent != null) {
					lastPercent = p;
					percent.updatePercentComplete(p);
				}
			}
			if (sent < size) {
				throw new IOException("Package file " + packageFile + " shrank while it was sent");
			}
		} finally {
			is.close();
		}
		if (percent != null) {
			percent.copyComplete();
		}
	}

	/**
	 * Reads one text entry of the package and, on the way, its version.
	 */
	private String readEntry(String packageFile, String entry, boolean required) throws Exception {
		ZipFile zip = new ZipFile(packageFile);
		try {
			String v = read(zip, "version");
			if (v == null) {
				throw new Exception(packageFile + " is not an upgrade package");
			}
			version = new Version(v.trim());
			String text = read(zip, entry);
			if (text == null) {
				if (required) {
					throw new Exception(packageFile + " has no " + entry);
				}
				text = "";
			}
			return text;
		} finally {
			zip.close();
		}
	}

	private static String read(ZipFile zip, String name) throws IOException {
		ZipEntry e = zip.getEntry(name);
		if (e == null) {
			return null;
		}
		InputStream is = zip.getInputStream(e);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			is.close();
		}
	}
}
