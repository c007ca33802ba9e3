/*
 * Keeps the application's preferences in two places: a flat Properties store loaded from
 * preferences.txt in the user storage directory, and a tree of preference nodes built by
 * reflection from a table of parent and child class names. Reads and writes of a key go to the
 * first node in the tree that lists that key, and fall back to the flat store when no node does.
 * Saving collects each node's persisted properties, parents before children, and writes them
 * either on a new thread or on the caller's thread. The single instance comes from get(), which
 * builds the tree and then adds a default listener; events are named after a node class's simple
 * name.
 */
package com.selrenor.scc.prefs;

import com.hp.lhn.util.CmcCommFile;
import com.hp.lhn.util.Pair;
import com.selrenor.scc.nsmConfigGUI.FileIO;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.beans.PropertyChangeSupport;
import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Properties;

public class PreferenceService extends PropertyChangeSupport {
	/**
	 * Created lazily by get() and never replaced afterwards.
	 */
	private static PreferenceService instance;
	/**
	 * A single updater serves every save; each save swaps in its own snapshot before running it.
	 */
	private final PreferencesUpdater prefsUpdater = new PreferencesUpdater();

	// <parent class, child class>
	private PreferenceDisvovery[] prefs = new PreferenceDisvovery[] { 
			new PreferenceDisvovery("com.selrenor.scc.prefs.CmcRootPreference", "com.selrenor.scc.prefs.CmcUserPreference"), 
			new PreferenceDisvovery("com.selrenor.scc.prefs.CmcUserPreference", "com.selrenor.scc.prefs.CmcSystemPreference"), 
            new PreferenceDisvovery("com.selrenor.scc.prefs.CmcSystemPreference", "com.selrenor.scc.prefs.CmcLayoutPreference"), 
            new PreferenceDisvovery("com.selrenor.scc.prefs.CmcUserPreference", "com.selrenor.scc.prefs.CmcUpgradePreference"), 
            new PreferenceDisvovery("com.selrenor.scc.prefs.CmcSystemPreference", "com.selrenor.scc.prefs.CmcPerformanceMonitorPreference"), 
			new PreferenceDisvovery("com.selrenor.scc.prefs.CmcSystemPreference", "com.selrenor.scc.prefs.CmcAOMonitorPreference"),
			new PreferenceDisvovery("com.selrenor.scc.prefs.CmcSystemPreference", "com.selrenor.scc.prefs.CmcConnectivityPreference"),
			new PreferenceDisvovery("com.selrenor.scc.prefs.CmcSystemPreference", "com.selrenor.scc.prefs.CmcSmartClonePreference"),					
			new PreferenceDisvovery("com.selrenor.scc.prefs.CmcSystemPreference", "com.selrenor.scc.prefs.CmcSchedulePreference"),
			new PreferenceDisvovery("com.selrenor.scc.prefs.CmcSystemPreference", "com.selrenor.scc.prefs.CmcPrefDialogPreference"),
			new PreferenceDisvovery("com.selrenor.scc.prefs.CmcSystemPreference", "com.selrenor.scc.prefs.CmcSnapshotPreference"),
            new PreferenceDisvovery("com.selrenor.scc.prefs.CmcUserPreference", "com.selrenor.scc.prefs.CmcNamingPreference"),
            new PreferenceDisvovery("com.selrenor.scc.prefs.CmcUserPreference", "com.selrenor.scc.prefs.CmcFontPreference"),
            new PreferenceDisvovery("com.selrenor.scc.prefs.CmcUserPreference", "com.selrenor.scc.prefs.CmcLocalePreference"),
            new PreferenceDisvovery("com.selrenor.scc.prefs.CmcSystemPreference", "com.selrenor.scc.prefs.CmcMapViewPreference"),
            new PreferenceDisvovery("com.selrenor.scc.prefs.CmcSystemPreference", "com.selrenor.scc.prefs.CmcAlarmEventPreference")
	};

	/**
	 * Holds every key that was loaded or applied. The same object is handed to every node through
	 * setPreferencesData, so keys that no node owns live only here.
	 */
	private  Properties preferencesData;
	/**
	 * Stays null until discoverPreferences runs inside get().
	 */
	private CmcRootPreference rootPreference;


	private PreferenceService() {
		// The event source is the PreferenceService Class object, not this instance.
		super(PreferenceService.class);
		FileIO io = new FileIO();
		// The same path is used when saving.
		preferencesData = io.loadPreferences(MasterComponent.getMasterComponent(), SCC.userStorageSystemDir+System.getProperty("file.separator") + "preferences.txt");

		// When the load yields null, an empty store is used, so later lookups return null instead
		// of failing.
		if (preferencesData == null) {
			preferencesData = new Properties();
		}
	}

	/**
	 * Synchronized on the class, so concurrent first calls build exactly one instance, and it is
	 * returned only after the tree exists and the listener is attached.
	 */
	public synchronized static PreferenceService get() {
		if (instance == null) {
			instance = new PreferenceService();
			instance.discoverPreferences();
			instance.addPropertyChangeListener(new PreferencePropertyChangeListener()); // add a default listener
		}
		return instance;
	}

	public CmcPreference getRootNode() {
		return rootPreference;
	}


	/**
	 * Matches on the fully qualified class name, not instanceof, so a subclass instance does not
	 * match its superclass.
	 */
	public CmcPreference getPreferenceForClass(Class<?> clazz) {
		if (clazz == null) return null;
		return findPreferenceWithClassNamed(rootPreference, clazz);
	}


	/**
	 * Searches depth-first with the parent first, and returns the first node whose runtime class
	 * has the same name.
	 */
	private CmcPreference findPreferenceWithClassNamed(CmcPreference node, Class<?> clazz) {
		assert clazz != null;
		if (node == null) return null;
		if (node.getClass().getName().equals(clazz.getName())) {
			return node;
		}
		for (CmcPreference childNode : node.getChildren()) {
			CmcPreference prefForNode = findPreferenceWithClassNamed(childNode, clazz);
			if (prefForNode != null) {
				return prefForNode;
			}
		}
		return null;
	}


	/**
	 * The flat store is written first and the owning node second. If no node lists the key, the
	 * value stays only in the flat store, and getPreferenceValue reads it from there.
	 */
	public void applyPreference(String preferenceKey, String value) {
		if (preferenceKey == null || value == null) {	
			throw new IllegalArgumentException("Neither the key nor value can be null");
		}
		preferencesData.setProperty(preferenceKey, value);
		
		CmcPreference pref = findPreferenceForKey(preferenceKey);
		if (pref != null) {
			pref.putValue(preferenceKey, value);
		}
	}

	public void applyPreference(String key, boolean value) {
		applyPreference(key, Boolean.toString(value));
	}

	public void applyPreference(String key, int value) {
		applyPreference(key, Integer.toString(value));
	}

	public void applyPreference(String key, long value) {
		applyPreference(key, Long.toString(value));
	}

	/**
	 * Stores name(), which getPreferenceValueAsEnum turns back into a constant with Enum.valueOf.
	 */
	public <T extends Enum<T>> void applyPreference(String key, Enum<T> value) {
		assert value != null;
		applyPreference(key, value.name());
	}




	/**
	 * A node that lists the key wins over the flat store. If neither has the key, the result is
	 * null.
	 */
	public String getPreferenceValue(String key) {
		if (key == null) {
			throw new IllegalArgumentException("The key cannot be null");
		}
		CmcPreference pref = findPreferenceForKey(key);
		if (pref != null) {
			return pref.getValue(key);
		}
		return preferencesData.getProperty(key);
	}
	
	/**
	 * Wrapper around Boolean.parseBoolean()
	 */
	public boolean getPreferenceValueAsBoolean(String key) {
		// A missing key gives null, which parseBoolean turns into false.
		return Boolean.parseBoolean(getPreferenceValue(key));
	}
	
	/**
	 * Wrapper around Integer.parseInt()
	 */
	public int getPreferenceValueAsInt(String key) {
		// A missing key passes null to parseInt, which throws NumberFormatException. The same
		// holds for non-numeric text.
		return Integer.parseInt(getPreferenceValue(key));
	}

	/**
	 * Wrapper around Long.parseLong()
	 */
	public long getPreferenceValueAsLong(String key) {
		return Long.parseLong(getPreferenceValue(key));
	}
	
	public <T extends Enum<T>> T getPreferenceValueAsEnum(String key, Class<T> clazz) {
		String val = getPreferenceValue(key);
		if (val != null) {
			// Throws IllegalArgumentException if the stored text is not a constant name of clazz.
			// Null is returned only when the key has no value.
			return Enum.valueOf(clazz, val);
		}
		return null;
	}
	
	/**
	 * Only nodes know defaults, so a key that no node lists gives null.
	 */
	public String getDefaultPreferenceValue(String key) {
		if (key == null) {
			throw new IllegalArgumentException("The key cannot be null");
		}
		CmcPreference pref = findPreferenceForKey(key);
		if (pref != null) {
			return pref.getDefaultValue(key);
		}
		return null;
	}
	
	/**
	 * The caller picks the node, so no tree search happens, and the key need not be one the node
	 * lists. The node is updated before the flat store.
	 */
	public void applyPreference(CmcPreference pref, String key, String value) {
		if (pref == null) {
			throw new IllegalArgumentException("The preference cannot be null");
		}
		if (key == null) {
			throw new IllegalArgumentException("The preference key cannot be null");
		}
		pref.putValue(key, value);
		
		// Properties.setProperty throws NullPointerException on a null value, and by then the node
		// already holds it.
		preferencesData.setProperty(key, value);
	}
	
	/**
	 * A null key gives null without searching.
	 */
	public CmcPreference findPreferenceForKey(String key) {
		if (key == null) return null;
		return findPreferenceForKey(rootPreference, key);
	}

	/**
	 * Fire a change event for the preference specified.
	 */
	public void firePropertyChange(Class<? extends CmcPreference> pref) {
		assert pref != null;
		// PropertyChangeSupport delivers an event whenever either value is null, so this always
		// notifies listeners of the name, for example "CmcFontPreference".
		firePropertyChange(pref.getSimpleName(), null, null);
	}

	/**
	 * Returns the first owner in parent-first, depth-first order. If two nodes list the same key,
	 * a parent wins over its child, and an earlier-added sibling wins over a later one.
	 */
	private CmcPreference findPreferenceForKey(CmcPreference parent, String key) {
		assert parent != null;
		if (parent.getKeys().contains(key)) {
			return parent;
		}
		for (CmcPreference childNode : parent.getChildren()) {
			CmcPreference prefForNode = findPreferenceForKey(childNode, key);
			if (prefForNode != null) {
				return prefForNode;
			}
		}
		return null;
	}

	/**
	 * Persists the preferences on shutdown. This is a non-asynchronous
	 * persistence.
	 */
	public void persistPreferencesOnClose() {
		persistPreferences(false);
	}

	public void persistPreferences() {
		persistPreferences(true);
	}
	
	private void persistPreferences(boolean useThread) {
		// collect the properties
		Properties persistedPrefs = new Properties();
		// The snapshot is built on the caller's thread before any save starts.
		mergeCmcPreference(rootPreference, persistedPrefs);

		// now persist them, in a separate thread if requested
		prefsUpdater.setPropertiesToPersist(persistedPrefs);
		// Each threaded call starts a new Thread on the same updater. That thread saves whichever
		// snapshot is current when it gets the lock.
		if (useThread) {
			new Thread(prefsUpdater, "HP Preference Service").start();	
		} else {
			// Runs on the caller's thread, so the file is written before this returns.
			prefsUpdater.run();
		}
	}
	
	/**
	 * putAll runs parent first, so a child's value replaces its parent's for the same key.
	 */
	private void mergeCmcPreference(CmcPreference pref, Properties mergeTo) {
		assert pref != null;

		Properties props = pref.getPersistedPrefs();
		if (props != null) {
			mergeTo.putAll(props);
		}
		for (CmcPreference childPref : pref.getChildren()) {
			mergeCmcPreference(childPref, mergeTo);
		}
	}

	private void discoverPreferences() {
		rootPreference = new CmcRootPreference();
		
		// The root gets the same steps as each child: legacy check first, then the shared store.
		rootPreference.checkForLegacyKeys(preferencesData);
		rootPreference.setPreferencesData(preferencesData);
		loadPreferences();
	}

	private void loadPreferences() {

		// Order matters because each row's parent must already be in the tree when the row is
		// reached. The first row hangs CmcUserPreference under the root, and the next hangs
		// CmcSystemPreference under it. A row whose parent is not found is reported and skipped.
		for (PreferenceDisvovery preferenceDisvovery : prefs) {
			CmcPreference parent = findParentPreference(preferenceDisvovery.getParentClass());
			if (parent == null) {
				// could not find the parent, let's let someone know
				CmcCommFile.get().writeStringWithNewLine("Unable to find parent preference " + preferenceDisvovery.getParentClass(), null);
			} else {
				// add the child
				CmcPreference child;
				try {
					// instantiate the class
					Class<?> clazz = Class.forName(preferenceDisvovery.getChildClass());
					// Each child class needs a public constructor that takes a CmcPreference, and
					// the found parent is passed to it.
					Constructor<?> constructor = clazz.getConstructor(new Class[] { CmcPreference.class });
					child = (CmcPreference)constructor.newInstance(new Object[]{parent});
					// Any exception in this block is printed and the loop goes on to the next row.
					// Because addChild runs before the legacy check, a failure after it leaves the
					// child in the tree.
					parent.addChild(child);
					child.checkForLegacyKeys(preferencesData);
					child.setPreferencesData(preferencesData);
				} catch (Exception e) {
					System.out.println("Exception trying to instantiate class: " + preferenceDisvovery.getChildClass());
					e.printStackTrace();
				}
			}
		}
	}

	private CmcPreference findParentPreference(String className) {
		return findParentPreference(rootPreference, className);
	}

	/**
	 * Matches on the fully qualified name, parent first and depth-first, like
	 * findPreferenceWithClassNamed, but takes a String.
	 */
	private CmcPreference findParentPreference(CmcPreference prefToCheck, String className) {
		if (prefToCheck == null) {
			return null;
		}
		if (prefToCheck.getClass().getName().equals(className)) {
			return prefToCheck;
		}
		for (CmcPreference pref : prefToCheck.getChildren()) {
			CmcPreference parent = findParentPreference(pref, className);
			if (parent != null) {
				return parent;
			}
		}
		return null;
	}
	 
	public Properties getPreferencesData() {
		// Returns the live store itself, so changes made by callers skip the nodes.
		return preferencesData;
	}


	/**
	 * Writes the node's properties and then those of every descendant, depth-first, to
	 * SCC.commFile.
	 */
	public void dumpPreference(CmcPreference pref) {
        SCC.commFile.writeStringWithNewLine("Dumping Prefs For " + pref.getClass().getSimpleName(), null);
		dumpProperties(pref.getProperties());
		for (CmcPreference childPref : pref.getChildren()) {
			dumpPreference(childPref);
		}
	}

	private void dumpProperties(Properties properties) {
		assert properties != null;
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			SCC.commFile.writeStringWithNewLine("   Property Key: " + entry.getKey() + " Value: " + entry.getValue(), null);
		}
	}

	private class PreferenceDisvovery extends Pair<String,String> {

		private PreferenceDisvovery(String parent, String child) {
			super(parent, child);
		}

		private String getParentClass() {
			return getFirst();
		}

		private String getChildClass() {
			return getSecond();
		}


	}

	private class PreferencesUpdater implements Runnable {
		/**
		 * Shared by the setter and run, so the snapshot cannot be swapped while a save is in
		 * progress.
		 */
		private final Object lockObj = new Object();
		private Properties persistedPrefs;

		@Override
		public void run() {
			synchronized (lockObj) {
				assert persistedPrefs != null;
				FileIO io = new FileIO();
				io.savePreferences(MasterComponent.getMasterComponent(), persistedPrefs, SCC.userStorageSystemDir+System.getProperty("file.separator") + "preferences.txt");
				// After saving, the whole tree is dumped. This calls get(), which synchronizes on
				// the class and so waits for any first-time construction to finish.
				PreferenceService.get().dumpPreference(PreferenceService.get().getRootNode());
			}
		}

		/**
		 * Replaces the snapshot that the next run will save.
		 */
		private void setPropertiesToPersist(Properties persistedPrefs) {
			synchronized(lockObj) {
				this.persistedPrefs = persistedPrefs;
			}
		}

	}


}
