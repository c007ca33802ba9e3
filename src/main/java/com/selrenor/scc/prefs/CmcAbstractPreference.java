package com.selrenor.scc.prefs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Base for nodes in the preference tree: string properties, a parent link, and children kept
 * sorted by name.
 */
public abstract class CmcAbstractPreference implements
		CmcPreference {
	protected Properties properties = new Properties();

	protected CmcPreference parent;

	/**
	 * A TreeSet treats a comparator result of 0 as a duplicate. A child whose name equals an
	 * existing child's name is therefore not added. The equals below affects only comparator
	 * equality, not how elements are matched.
	 */
	protected SortedSet<CmcPreference> childPreferences = new TreeSet<CmcPreference>(new Comparator<CmcPreference>() {

		public int compare(CmcPreference o1, CmcPreference o2) {

			assert o1 != null;
			assert o2 != null;
			// o2's name must also be non-null, or compareTo throws NullPointerException.
			assert o1.getName() != null;

			return o1.getName().compareTo(o2.getName());
		}

		// never say that any two preference nodes are equal to each other
		public boolean equals(Object o) {
			return false;
		}

	});

	protected CmcAbstractPreference(CmcPreference parent) {
		this.parent = parent;
	}

	public void addChild(CmcPreference child) {
		this.childPreferences.add(child);
	}

	public void flush() {
	}

	/**
	 * A path begins with the left-most key and continues to further keys
	 * separated by periods.
	 * <p>
	 * <code>parent.parent.parent</code> Parents with an empty name are left
	 * out of the path.
	 * <p>
	 * This method walks up the parent nodes to obtain the absolute path
	 * 
	 * @return The names from the top-most named parent down to this
	 *         preference, separated by periods
	 */
	public String getAbsolutePath() {
		// This node's own name is always included, even if empty. Parent names must be non-null.
		// Example: parents "" then "A", and this node "B", give "A.B".
		StringBuilder absolutePath = new StringBuilder(getName());

		CmcPreference parent = this.parent;

		while (parent != null) {
			String keyPart = parent.getName();

			// skip unnamed nodes such as the root
			if (!keyPart.equals(""))
				absolutePath.insert(0, keyPart + ".");

			parent = parent.getParent();
		}

		return absolutePath.toString();
	}

	public CmcPreference getChild(String key) {
		if (key == null)
			return null;

		for (CmcPreference preference : childPreferences) {
			if (key.equals(preference.getName()))
				return preference;
		}

		return null;
	}

	public CmcPreference getParent() {
		return this.parent;
	}

	public Set<CmcPreference> getChildren() {
		// Returns the live set, so changes made by callers alter this node's children.
		return this.childPreferences;
	}

	public Set<String> getKeys() {
		// Only entries whose key and value are both Strings are listed.
		return this.properties.stringPropertyNames();
	}

	public String getValue(String key) {
		return this.properties.getProperty(key);
	}

	public void putValue(String key, String value) {
		this.properties.setProperty(key, value);
	}

	public List<String> getLegacyKeys() {
		// null rather than an empty list.
		return null;
	}

	public void setPreferencesData(Properties p) {
		assert p != null;

		Object value = null;

		Set<String> propertyKeys = getKeys();

		// Keys in p that this node does not already hold are ignored, so subclasses must put their
		// defaults first. Values are copied as-is; a non-String value is hidden from getValue and
		// getKeys.
		for (String key : propertyKeys) {

			value = p.get(key);

			if (value != null) {
				this.properties.put(key, value);
			}
		}
	}

	public Properties getProperties() {
		return this.properties;
	}

	public int hashCode() {
		assert getName() != null;
		return getName().hashCode();
	}

	/**
	 * Must override since the name and keys for two preference objects may be
	 * the same but we do not want them to be equal
	 */
	public boolean equals(Object o) {
		if (!(o instanceof CmcAbstractPreference))
			return false;
		// Two nodes with the same name under different parents are not equal.
		return getAbsolutePath().equals(((CmcAbstractPreference) o).getAbsolutePath());
	}

	/**
	 * By default return a JLabel that is populated with the name of this
	 * preference.
	 */
	public CmcPreferenceUI getCmcPreferenceUI() {
		return new CmcPreferenceUI() {

			public String getLabel() {
				return CmcAbstractPreference.this.getName();
			}

			public JComponent getUI() {
				JLabel label = new JLabel(getLabel());
				label.setVerticalAlignment(SwingConstants.TOP);

				return label;
			}

			public void setPreferecesDialog(CmcPreferencesDialog prefDialog) {
				/* do nothing */
			}

		};
	}

	/**
	 * The default is to not have defaults
	 */
	public boolean hasDefaults() {
		return false;
	}

	public void applyChanges() {
	}

	public void restoreDefaults() {
	}

	public void checkForLegacyKeys(Properties p) {

	}

	public Properties getPersistedPrefs() {
		List<String> dangerousKeys = getDangerousToChangeKeys();

		// Collect the key/value pairs
		Properties p = new Properties();

		for (Map.Entry<Object, Object> property : this.properties.entrySet()) {

			assert property.getKey() != null;
			assert property.getValue() != null;

			String key = property.getKey().toString();

			// A dangerous key still at its default is left out, so only a changed value is
			// written. Example: a timeout of "4000" equal to the default is omitted, "5000" is
			// written. getDefaultValue must return non-null for every dangerous key, or this
			// throws NullPointerException.
			if (dangerousKeys.contains(key) && getDefaultValue(key).equals(property.getValue())) {
				continue;
			}

			p.put(property.getKey(), property.getValue());
		}

		return p;
	}

	public List<String> getDangerousToChangeKeys() {
		return new ArrayList<String>();
	}

	public String getHelpId() {
		return "";
	}
}
