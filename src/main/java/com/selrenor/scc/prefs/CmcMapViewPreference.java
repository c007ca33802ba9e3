/*
 * Stores the layout and orientation defaults for five map views as string preferences, under ten
 * keys that each begin with this class's simple name. The constructor seeds every key with its
 * default enum constant's name through putValue, and getDefaultValue maps the same keys back to
 * those names. checkForLegacyKeys moves two older, unprefixed volume-view entries out of a
 * Properties object into the current keys, replacing the seeded defaults. Values are kept as enum
 * constant names, not the localized text that MapViewLayout.toString returns.
 */
package com.selrenor.scc.prefs;

import com.selrenor.i18n.ApplicationMessages;

import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class CmcMapViewPreference extends CmcAbstractPreference {

	/**
	 * Layout choices for a view; toString gives a localized label from ApplicationMessages for
	 * display, while storage uses name().
	 */
	public static enum MapViewLayout {
		Tree, Organic, Hierarchic, Orthogonal, Balloon;

		public String toString() {
			switch (this) {
			case Tree:
				return ApplicationMessages.getString("MapViewLayout.tree");
			case Organic:
				return ApplicationMessages.getString("MapViewLayout.organic");
			case Hierarchic:
				return ApplicationMessages.getString("MapViewLayout.hierarchic");
			case Orthogonal:
				return ApplicationMessages.getString("MapViewLayout.orthogonal");
			case Balloon:
				return ApplicationMessages.getString("MapViewLayout.balloon");
			}
			// Reached by no listed constant; the compiler needs a return after a switch on the
			// enum.
			return "?";
		}
	}

	public static enum MapViewOrientation {
		TOP, LEFT, BOTTOM, RIGHT
	}

	/**
	 * Each key is built as simple class name plus a dot plus the suffix, e.g.
	 * "CmcMapViewPreference.volumeViewLayout", so renaming the class changes every stored key.
	 */
	public static final String VOLUME_VIEW_LAYOUT_KEY = CmcMapViewPreference.class.getSimpleName() + "." + "volumeViewLayout";
	public static final String VOLUME_VIEW_ORIENTATION_KEY = CmcMapViewPreference.class.getSimpleName() + "." + "volumeViewOrientation";
	public static final String REMOTE_COPY_VIEW_LAYOUT_KEY = CmcMapViewPreference.class.getSimpleName() + "." + "remoteCopyViewLayout";
	public static final String REMOTE_COPY_VIEW_ORIENTATION_KEY = CmcMapViewPreference.class.getSimpleName() + "." + "remoteCopyViewOrientation";

	public static final String SERVERS_TO_NODES_VIEW_LAYOUT_KEY = CmcMapViewPreference.class.getSimpleName() + "." + "serversToNodesViewLayout";
	public static final String SERVERS_TO_NODES_VIEW_ORIENTATION_KEY = CmcMapViewPreference.class.getSimpleName() + "."
			+ "serversToNodesViewOrientation";

	public static final String SERVERS_TO_VOLUMES_VIEW_LAYOUT_KEY = CmcMapViewPreference.class.getSimpleName() + "."
			+ "serversToVolumesViewLayout";
	public static final String SERVERS_TO_VOLUMES_VIEW_ORIENTATION_KEY = CmcMapViewPreference.class.getSimpleName() + "."
			+ "serversToVolumesViewOrientation";

	public static final String SITES_VIEW_LAYOUT_KEY = CmcMapViewPreference.class.getSimpleName() + "." + "sitesViewLayout";
	public static final String SITES_VIEW_ORIENTATION_KEY = CmcMapViewPreference.class.getSimpleName() + "." + "sitesViewOrientation";

	/**
	 * These constants must agree with both populatePrefs and getDefaultValue; changing one place
	 * alone makes the seeded value differ from the reported default.
	 */
	private static final MapViewLayout VOLUME_VIEW_LAYOUT_DEFAULT = MapViewLayout.Tree;
	private static final MapViewOrientation VOLUME_VIEW_ORIENTATION_DEFAULT = MapViewOrientation.LEFT;
	private static final MapViewLayout REMOTE_COPY_VIEW_LAYOUT_DEFAULT = MapViewLayout.Hierarchic;
	private static final MapViewOrientation REMOTE_COPY_VIEW_ORIENTATION_DEFAULT = MapViewOrientation.LEFT;
	private static final MapViewLayout SERVERS_TO_NODES_VIEW_LAYOUT_DEFAULT = MapViewLayout.Hierarchic;
	private static final MapViewOrientation SERVERS_TO_NODES_VIEW_ORIENTATION_DEFAULT = MapViewOrientation.TOP;
	private static final MapViewLayout SERVERS_TO_VOLUMES_VIEW_LAYOUT_DEFAULT = MapViewLayout.Hierarchic;
	private static final MapViewOrientation SERVERS_TO_VOLUMES_VIEW_ORIENTATION_DEFAULT = MapViewOrientation.TOP;
	private static final MapViewLayout SITES_VIEW_LAYOUT_DEFAULT = MapViewLayout.Balloon;
	private static final MapViewOrientation SITES_VIEW_ORIENTATION_DEFAULT = MapViewOrientation.LEFT;

	/**
	 * Older property names used before the volume view keys carried the class prefix; only
	 * checkForLegacyKeys reads them.
	 */
	private static final String LEGACY_VOLUME_VIEW_LAYOUT_KEY = "mapViewLayout";
	private static final String LEGACY_VOLUME_VIEW_ORIENTATION_KEY = "mapViewOrientation";

	public CmcMapViewPreference(CmcPreference preferences) {
		super(preferences);
		// Seeds the defaults as soon as the base class is built, so every key has a value even if
		// no saved properties are later applied.
		populatePrefs();
	}

	private void populatePrefs() {
		putValue(VOLUME_VIEW_LAYOUT_KEY, VOLUME_VIEW_LAYOUT_DEFAULT.name());
		putValue(VOLUME_VIEW_ORIENTATION_KEY, VOLUME_VIEW_ORIENTATION_DEFAULT.name());
		putValue(REMOTE_COPY_VIEW_LAYOUT_KEY, REMOTE_COPY_VIEW_LAYOUT_DEFAULT.name());
		putValue(REMOTE_COPY_VIEW_ORIENTATION_KEY, REMOTE_COPY_VIEW_ORIENTATION_DEFAULT.name());
		putValue(SERVERS_TO_NODES_VIEW_LAYOUT_KEY, SERVERS_TO_NODES_VIEW_LAYOUT_DEFAULT.name());
		putValue(SERVERS_TO_NODES_VIEW_ORIENTATION_KEY, SERVERS_TO_NODES_VIEW_ORIENTATION_DEFAULT.name());
		putValue(SERVERS_TO_VOLUMES_VIEW_LAYOUT_KEY, SERVERS_TO_VOLUMES_VIEW_LAYOUT_DEFAULT.name());
		putValue(SERVERS_TO_VOLUMES_VIEW_ORIENTATION_KEY, SERVERS_TO_VOLUMES_VIEW_ORIENTATION_DEFAULT.name());
		putValue(SITES_VIEW_LAYOUT_KEY, SITES_VIEW_LAYOUT_DEFAULT.name());
		putValue(SITES_VIEW_ORIENTATION_KEY, SITES_VIEW_ORIENTATION_DEFAULT.name());
	}

	@Override
	public String getDefaultValue(String key) {
		// A null key fails fast; otherwise the key is matched by equals against the ten known keys
		// in order.
		if (key == null)
			throw new IllegalArgumentException("Cannot handle null property keys");

		if (key.equals(VOLUME_VIEW_LAYOUT_KEY)) {
			return VOLUME_VIEW_LAYOUT_DEFAULT.name();
		}
		if (key.equals(VOLUME_VIEW_ORIENTATION_KEY)) {
			return VOLUME_VIEW_ORIENTATION_DEFAULT.name();
		}
		if (key.equals(REMOTE_COPY_VIEW_LAYOUT_KEY)) {
			return REMOTE_COPY_VIEW_LAYOUT_DEFAULT.name();
		}
		if (key.equals(REMOTE_COPY_VIEW_ORIENTATION_KEY)) {
			return REMOTE_COPY_VIEW_ORIENTATION_DEFAULT.name();
		}
		if (key.equals(SERVERS_TO_NODES_VIEW_LAYOUT_KEY)) {
			return SERVERS_TO_NODES_VIEW_LAYOUT_DEFAULT.name();
		}
		if (key.equals(SERVERS_TO_NODES_VIEW_ORIENTATION_KEY)) {
			return SERVERS_TO_NODES_VIEW_ORIENTATION_DEFAULT.name();
		}
		if (key.equals(SERVERS_TO_VOLUMES_VIEW_LAYOUT_KEY)) {
			return SERVERS_TO_VOLUMES_VIEW_LAYOUT_DEFAULT.name();
		}
		if (key.equals(SERVERS_TO_VOLUMES_VIEW_ORIENTATION_KEY)) {
			return SERVERS_TO_VOLUMES_VIEW_ORIENTATION_DEFAULT.name();
		}
		if (key.equals(SITES_VIEW_LAYOUT_KEY)) {
			return SITES_VIEW_LAYOUT_DEFAULT.name();
		}
		if (key.equals(SITES_VIEW_ORIENTATION_KEY)) {
			return SITES_VIEW_ORIENTATION_DEFAULT.name();
		}

		// An unknown key trips this only when assertions are enabled; otherwise the method returns
		// null.
		assert (false) : "Unsupported property key: " + key;
		return null;
	}

	@Override
	public String getName() {
		return "Map Views";
	}

	@Override
	public boolean isUserPreference() {
		// Reports these settings as not being user preferences.
		return false;
	}

	@Override
	public CmcPreferenceUI getCmcPreferenceUI() {
		// Each call builds a new anonymous UI whose panel is a single fixed label; the dialog
		// passed to setPreferecesDialog is not kept.
		return new CmcPreferenceUI() {
			@Override
			public String getLabel() {
				return "Map Views";
			}

			@Override
			public JComponent getUI() {
				return new JLabel("Map Views");
			}

			@Override
			public void setPreferecesDialog(CmcPreferencesDialog dialog) {
			}
		};
	}

	@Override
	public void checkForLegacyKeys(Properties properties) {
		// Runs over the loaded properties, so legacy values overwrite the defaults seeded by the
		// constructor.
		Object obj = null;

		// remove both reads and deletes the old entry, so it is not carried forward under its old
		// name; the value is copied as text via toString, e.g. "Tree" becomes the volume view
		// layout.
		obj = properties.remove(LEGACY_VOLUME_VIEW_LAYOUT_KEY);
		if (obj != null) {
			putValue(VOLUME_VIEW_LAYOUT_KEY, obj.toString());
		}

		obj = properties.remove(LEGACY_VOLUME_VIEW_ORIENTATION_KEY);
		if (obj != null) {
			putValue(VOLUME_VIEW_ORIENTATION_KEY, obj.toString());
		}

	}
}
