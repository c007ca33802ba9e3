package com.selrenor.scc.persistence;

import com.hp.lhn.util.CmcCommFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * This service persists key/value pairs of GUI state.
 * <p>
 * The map is serialized to "${user.home}/.storage_system/viewState.ser".
 * <p>
 * Writing the file is guarded by a lock object.
 */
public class PersistenceService {
	/**
	 * Key under which GUI state is expected to be stored; nothing in this class reads it.
	 */
	public static final String HOME_STATUS_PAGE_KEY = "homeStatusPageKey";

	public static final String VIEW_STATE_FILE_NAME = "viewState.ser";

	private Map<String, Serializable> persistenceInfo = new Hashtable<String, Serializable>();

	private static PersistenceService instance = new PersistenceService();

	private Object lock = new Object();

	private static boolean loadFailure = false;

	private PersistenceService() {
	}

	static {

		// This block must stay below the declarations of instance and loadFailure. Static
		// initializers run in source order, so a later "loadFailure = false" initializer would
		// overwrite the flag set here.
		try {
			instance.load();
		} catch (Exception e) {
			// Once set, every later setPersietenceInfo still updates the in-memory map but never
			// writes the file during this run.
			loadFailure = true;
			e.printStackTrace();
			CmcCommFile.get().writeStringWithNewLine("Problem loading presitence file:::", null);
			CmcCommFile.get().writeThrowable(e);
		}
	}

	/**
	 * @return The File object that represents the file system location where the
	 *         file is serialized
	 * @throws IllegalStateException
	 *             if the System Property 'user.home' is undefined
	 */
	private File getFile() {
		String userHomeDir = System.getProperty("user.home");
		if (userHomeDir == null)
			throw new IllegalStateException("System property user.home is undefined");

		return new File(new StringBuilder(userHomeDir).append(System.getProperty("file.separator")).append(".storage_system")
				.append(System.getProperty("file.separator")).append(VIEW_STATE_FILE_NAME).toString());
	}

	/**
	 * populates map with stored data (if it exists) from the serialized file
	 * 
	 * @throws Exception
	 *             if failed to create file, no write permission OR
	 *             deserialization exceptions
	 */
	@SuppressWarnings("unchecked")
	private void load() throws Exception {
		File file = getFile();

		// A missing .storage_system directory is created here before the file itself.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		}
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("Could not write to the file " + file.getPath() + " because the file could not be created.");
		}

		if (!file.canWrite()) {
			throw new IOException("Could not write to the file " + file.getPath() + " because this directory does not have "
					+ "write permission.");
		}

		// no data to load if the file is empty
		if (file.length() == 0L)
			return;

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);

			Object o = ois.readObject();

			// Checked only with assertions enabled. Otherwise a wrong type fails with
			// ClassCastException on the next line, which the static block also catches.
			assert o instanceof Hashtable : "Expected the object in the presistenc file to be of Hashtable, but it is : "
					+ o.getClass().getName();

			this.persistenceInfo = (Hashtable<String, Serializable>) o;

		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {/*
										 * nothing we can do about it while
										 * loading in
										 */
				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {/* nothing we can do about it while loading in */
				}
			}
		}
	}

	public static PersistenceService get() {
		return instance;
	}

	/**
	 * @param key
	 * @return the value, null if key is not found
	 */
	public Serializable getPersietenceInfo(String key) {
		// A null key throws NullPointerException, because the map is a Hashtable.
		Serializable s = this.persistenceInfo.get(key);

		return s;
	}

	public void setPersietenceInfo(String key, Serializable value) {
		// Stored outside the lock, so the value is visible to getPersietenceInfo even when the
		// write below is skipped or fails. A null key or value throws NullPointerException here,
		// before anything is written.
		this.persistenceInfo.put(key, value);

		// persist the key/value pair
		synchronized (lock) {
			
			if (loadFailure) {
				CmcCommFile.get().writeStringWithNewLine("Cannot persist key(" + key + ")/value pair due a file load issue", null);
				return;
			}
			
			ObjectOutputStream oos = null;
			try {
				File file = getFile();
				// Opening the stream truncates the file, so the whole map is rewritten on every
				// call.
				oos = new ObjectOutputStream(new FileOutputStream(file));
				oos.writeObject(this.persistenceInfo);

			} catch (Exception e) {
				CmcCommFile.get().writeStringWithNewLine("Cannot persist key(" + key + ")/value pair due an exception:::", null);
				CmcCommFile.get().writeThrowable(e);
			} finally {
				if (oos != null) {
					try {
						oos.close();
					} catch (IOException e) {/*
											 * nothing we can do about it while
											 * saving
											 */
					}
				}
			}
		}

	}
}
